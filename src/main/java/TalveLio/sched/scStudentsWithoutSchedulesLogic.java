/*
 * Lists the students of one district and year who have no scheduled section, either as one row per
 * student or as per-school counts by grade. getList reads the request map and builds a
 * parameterized query on stu0001. Its subquery drops any student who has a non-empty section in
 * schedprd for the same year, district, school and student id, and the values are bound in the
 * order their placeholders appear. Students whose entry code is in the non-resident map from
 * processNRCodes are left out in both modes. Detail rows are built in getList; summary rows come
 * from getSummaryData, which rereads the same scrollable result set into per-school buckets.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * method to build list of students without schedules for summary or detail
 */

public class scStudentsWithoutSchedulesLogic {

    public scStudentsWithoutSchedulesLogic() {
    }

    /**
     * Returns a PamsData of per-student detail or per-school summary rows, chosen by the "type"
     * entry. Exactly "Summary" gives the summary, any other value gives detail, and an exception
     * while reading it gives summary. Missing or wrongly typed activeOnly and asOfDate entries
     * fall back to true and the current date. Any exception after this point is printed and the
     * PamsData filled so far is returned, so a failed detail run still carries its headers and any
     * rows already added.
     */
    public PamsData getList(Connection con, HashMap param, secAdd sa) {

        PamsData pd = new PamsData();

        PCLDataLink dlink = new PCLDataLink(con);

        String district = StringUtil.scrub((String) param.get("district"));
        String schools = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
        String grades = StringUtil.formatCSV(StringUtil.scrub((String) param.get("grades")));
        String year = StringUtil.scrub((String) param.get("year"));
        String type = "";
        boolean activeOnly = true;
        boolean detail = false;
        try {
            // A missing entry makes booleanValue throw on null; the empty catch keeps the default
            // of true, so only active students are listed unless false is passed.
            activeOnly = ((Boolean) param.get("activeOnly")).booleanValue();
        } catch (Exception e) {
        }

        Date asOfDate = new Date();
        try {
            // A value of another type makes the cast throw and leaves the current date in place; a
            // missing entry yields null, which the check below replaces.
            asOfDate = (Date) param.get("asOfDate");
        } catch (Exception e) {
        }
        if (asOfDate == null) {
            asOfDate = new Date();
        }
        try {
            type = StringUtil.scrub((String) param.get("type"));
            if (type.equals("Summary")) {
                detail = false;
            } else {
                detail = true;
            }
        } catch (Exception e) {
            detail = false;
        }

        if (detail) {
            // Summary output gets its own header row from getSummaryData, which replaces pd
            // entirely.
            pd.set_HEADER(getHeaders()); //only send headers if not summary
        }

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The date is bound as a yyyy-MM-dd string, so any time of day in asOfDate is dropped
            // before the comparison with stedate and stldate.
            String asOfDateS = sdf.format(asOfDate);

            Vector schoolValues = csvValues(schools);
            Vector gradeValues = csvValues(grades);
            // params holds the bind values in the same order as the ? marks appended to sql; each
            // clause below adds its text and its values together, and moving one without the other
            // shifts every later binding.
            Vector params = new Vector();

            String sql = "select recnum, stdistrict, stschool, stsidno, stlname, stfname, stmidname, stsuffix,";
            sql += "stgrade, stgender, stethnic, stedate, stldate, sthomeroom, stecode from stu0001 ";
            sql += " where stdistrict = ? ";
            params.addElement(district);
            sql += " and styear = ? ";
            params.addElement(year);

            // The school filter is applied only when the formatted list is not the two-quote
            // string; csvValues strips the quotes from each entry so they can be bound as plain
            // strings. The same values are added a second time for the subquery below.
            if (!schools.equals("''")) {
                sql += " and stschool in (" + placeholders(schoolValues.size()) + ") ";
                params.addAll(schoolValues);
            }

            if (!grades.equals("''")) {
                sql += " and stgrade in (" + placeholders(gradeValues.size()) + ")";
                params.addAll(gradeValues);
            }
            if (activeOnly) {
                // Active means entered on or before the as-of date and not yet left: a student
                // whose leave date is the as-of date itself is excluded, while a null entry or
                // leave date counts as open. The one date string is added twice because the clause
                // has two markers.
                sql += " and (stedate is null or stedate <= ?) and (stldate is null or stldate > ?)";
                params.addElement(asOfDateS);
                params.addElement(asOfDateS);
            }

            //exclude students that have a scheduled section
            sql += " and stsidno not in (select distinct scsidno from schedprd";
            // The subquery is tied to the outer row by school and student id, so a section
            // scheduled at a different school does not exclude the student, and rows whose scsec
            // is null or empty do not count as scheduled.
            sql += " where scyear = ? ";
            params.addElement(year);
            sql += " and scdistrict = ? ";
            params.addElement(district);
            if (!schools.equals("''")) {
                sql += " and scschool in (" + placeholders(schoolValues.size()) + ") ";
                params.addAll(schoolValues);
            }
            sql += "and scschool=stschool and (scsec is not null and scsec != '') and scsidno=stsidno) ";

            // The entry code list read through manReader becomes the non-resident map; students
            // with one of those codes are dropped after the query rather than in SQL, in both
            // detail and summary.
            manReader mr = new manReader(dlink);
            //setup non-resident codes map
            HashMap nrCodesMap = processNRCodes(mr.getVector("entry_codes"));

            miscLogFile.log("", getProgClass(), "sql = " + sql);

            // A scroll-insensitive result set is needed because both branches call beforeFirst,
            // and getSummaryData rewinds it again before counting.
            PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for (int i = 0; i < params.size(); i++) {
                // Every value, dates included, is bound as a string at position i + 1, since JDBC
                // parameters are numbered from 1.
                ps.setString(i + 1, (String) params.elementAt(i));
            }
            ResultSet rs = ps.executeQuery();

            if (detail) {
                rs.beforeFirst();

                while (rs.next()) {
                    String stsidno = StringUtil.scrub(rs.getString("stsidno"));
                    String stlname = StringUtil.scrub(rs.getString("stlname"));
                    String stfname = StringUtil.scrub(rs.getString("stfname"));
                    String stmname = StringUtil.scrub(rs.getString("stmidname"));
                    String stsuffix = StringUtil.scrub(rs.getString("stsuffix"));
                    String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
                    String stschool = StringUtil.scrub(rs.getString("stschool"));
                    String stgrade = StringUtil.scrub(rs.getString("stgrade"));
                    String stgender = StringUtil.scrub(rs.getString("stgender"));
                    String stethnic = StringUtil.scrub(rs.getString("stethnic"));
                    String stedate = StringUtil.scrub(rs.getString("stedate"));
                    String stldate = StringUtil.scrub(rs.getString("stldate"));
                    String sthomeroom = StringUtil.scrub(rs.getString("sthomeroom"));
                    String stecode = StringUtil.scrub(rs.getString("stecode"));
                    String recnum = StringUtil.scrub(rs.getString("recnum"));

                    // The name is last name, comma, space and suffix, trimmed, then first name, a
                    // space and middle name; with an empty suffix the trim removes the trailing
                    // space, so last name Smith, first Ann and middle Lee give Smith,Ann Lee.
                    String name = stlname + ", " + stsuffix;
                    name = name.trim();
                    name = name + stfname + " " + stmname;

                    // Non-resident students are fetched by the query but skipped here, so they
                    // never reach the output.
                    if (!nrCodesMap.containsKey(stecode)) {
                        // The twelve values follow the column order of getHeaders, with the
                        // combined name in place of stname and the requested year in place of
                        // styear.
                        Vector rowV = new Vector(1, 1);

                        //add to data
                        rowV.addElement(stdistrict); //0
                        rowV.addElement(stschool);//1
                        rowV.addElement(stsidno); //2
                        rowV.addElement(name); //3
                        rowV.addElement(stgrade);//4
                        rowV.addElement(stgender);//5
                        rowV.addElement(stethnic);//6
                        rowV.addElement(stedate);//7
                        rowV.addElement(stldate); //8
                        rowV.addElement(sthomeroom);//9
                        rowV.addElement(recnum);//10
                        rowV.addElement(year);//11

                        // A shallow copy of the row is added, so the local rowV itself is not
                        // shared with pd.
                        pd.addRow((Vector) rowV.clone());

                        rowV = null;
                    }
                }
            } else {
                // The summary receives the open result set and the non-resident map and builds a
                // new PamsData, discarding the pd created above.
                pd = getSummaryData(dlink, year, schools, district, rs, nrCodesMap, sa);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Header names for detail rows; their order must stay in step with the values added per
     * student in getList.
     */
    private Vector getHeaders() {
        Vector headersV = new Vector();

        headersV.addElement("stdistrict"); //0
        headersV.addElement("stschool");//1
        headersV.addElement("stsidno"); //2
        headersV.addElement("stname"); //3
        headersV.addElement("stgrade");//4
        headersV.addElement("stgender");//5
        headersV.addElement("stethnic");//6
        headersV.addElement("stedate");//7
        headersV.addElement("stldate"); //8
        headersV.addElement("sthomeroom");//9
        headersV.addElement("recnum");//10
        headersV.addElement("styear");//11

        return headersV;
    }

    /**
     * Two leading columns for school code and name, then a count column and a percentage column,
     * suffixed P, for each of PK, K and grades 01 to 12: thirty columns that getSummaryData fills
     * in the same order.
     */
    private static Vector getSummaryHeaders() {
        Vector headersV = new Vector();
        headersV.addElement("school");
        headersV.addElement("schname");

        headersV.addElement("PK");
        headersV.addElement("PKP");
        headersV.addElement("K");
        headersV.addElement("KP");
        headersV.addElement("01");
        headersV.addElement("01P");
        headersV.addElement("02");
        headersV.addElement("02P");
        headersV.addElement("03");
        headersV.addElement("03P");
        headersV.addElement("04");
        headersV.addElement("04P");
        headersV.addElement("05");
        headersV.addElement("05P");
        headersV.addElement("06");
        headersV.addElement("06P");
        headersV.addElement("07");
        headersV.addElement("07P");
        headersV.addElement("08");
        headersV.addElement("08P");
        headersV.addElement("09");
        headersV.addElement("09P");
        headersV.addElement("10");
        headersV.addElement("10P");
        headersV.addElement("11");
        headersV.addElement("11P");
        headersV.addElement("12");
        headersV.addElement("12P");
        return headersV;
    }

    /**
     * Builds one summary row per sponsor school of the year, plus a final Other row with code ?
     * for students at schools with no sponsor entry. For PK, K and grades 01 to 12 each row holds
     * the count of counted students and that count as a percentage of the school's counted total.
     * Errors are logged, and the returned PamsData keeps its headers and whatever rows were added.
     */
    private static PamsData getSummaryData(PCLDataLink dlink, String year, String schoolList, String dist, ResultSet rs, HashMap nrCodesMap, secAdd Sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(getSummaryHeaders());
        //define all grade vars
        int PK = 0;
        int K = 0;
        int g01 = 0;
        int g02 = 0;
        int g03 = 0;
        int g04 = 0;
        int g05 = 0;
        int g06 = 0;
        int g07 = 0;
        int g08 = 0;
        int g09 = 0;
        int g10 = 0;
        int g11 = 0;
        int g12 = 0;
        int Total = 0;

        //setup a number format
        NumberFormat nf = NumberFormat.getInstance();
        // Percent cells use the default locale's number format with exactly two decimals, as in
        // 25.00 or 8.33.
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);

        Vector schParams = new Vector();
        // The school filter is added only for a list that is neither empty nor the two-quote
        // string, and the district clause only when dist is not empty; the ORDER BY comes with the
        // district clause, so without a district none is added.
        String schSql = "select spschool, spname from sponsor where spyear = ? ";
        schParams.addElement(year);
        if (!schoolList.equals("") && !schoolList.equals("''")) {
            Vector schoolValues = csvValues(schoolList);
            schSql += "and spschool in (" + placeholders(schoolValues.size()) + ")  ";
            schParams.addAll(schoolValues);
        }
        if (!dist.equals("")) {
            schSql += "and spdistrict = ? order by spschool";
            schParams.addElement(dist);
        }

        PamsData schPD = new PamsData();

        HashMap bucketMap = new HashMap();
        try {
            //setup buckets per school
            PreparedStatement schPs = rs.getStatement().getConnection().prepareStatement(schSql);
            for (int i = 0; i < schParams.size(); i++) {
                schPs.setString(i + 1, (String) schParams.elementAt(i));
            }
            ResultSet schrs = schPs.executeQuery();
            Vector headerV = new Vector();
            headerV.addElement("school");
            headerV.addElement("schname");

            schPD.set_HEADER(headerV);

            while (schrs.next()) {
                String school = StringUtil.scrub(schrs.getString("spschool"));
                String name = StringUtil.scrub(schrs.getString("spname"));

                PamsBucket bucket = new PamsBucket();
                // Each sponsor school gets its own bucket keyed by its scrubbed code and a
                // matching row in schPD, which later drives the output order.
                bucketMap.put(school, bucket);

                Vector rowV = new Vector(1, 1);
                rowV.addElement(school);
                rowV.addElement(name);
                schPD.addRow(rowV);

            }
            // The Other bucket is added after the loop so it comes last in schPD; if the sponsor
            // query throws before this point, the catch below leaves no ? bucket and no Other row.
            PamsBucket bucket = new PamsBucket();
            bucketMap.put("?", bucket);
            Vector rowV = new Vector(1, 1);
            rowV.addElement("?");
            rowV.addElement("Other");
            schPD.addRow(rowV);

        } catch (Exception e) {
            miscLogFile.logStackTrace("", getProgClass(), "Error setting school bucket", e.getStackTrace());
        }

        try {
            // Rewinds the student result set, which getList has not read in summary mode.
            rs.beforeFirst();
            int count = 0;
            //count grades by school, skipping non-resident codes
            while (rs.next()) {
                String stschool = StringUtil.scrub(rs.getString("stschool"));
                String stgrade = StringUtil.scrub(rs.getString("stgrade"));
                String stecode = StringUtil.scrub(rs.getString("stecode"));

                if (!nrCodesMap.containsKey(stecode)) {

                    // Only sponsor schools for the year have buckets. A student at any other
                    // school is counted in the Other row, whose school code is "?".
                    if (!bucketMap.containsKey(stschool)) stschool = "?";
                    // If the sponsor query failed, ? has no bucket, so the first counted student
                    // makes add throw and the outer catch returns pd with headers and no rows.
                    PamsBucket bucket = (PamsBucket) bucketMap.get(stschool);
                    // Each counted student adds two keys to its school's bucket, school code plus
                    // grade and school code plus total: school 012 in grade 03 adds 01203 and
                    // 012total, and a student at an unlisted school adds ?03 and ?total.
                    bucket.add(stschool + stgrade);
                    bucket.add(stschool + "total");
                }
            }
            //set the data based on bucket values per school             
            if (schPD.first()) {
                schPD.beforeFirst(); //back up to start


                double percent = 0;
                double number = 0;
                while (schPD.next()) {

                    Vector rowV = new Vector(1, 1);
                    // The bucket is found by the trimmed school code of this row, and the same
                    // trimmed code prefixes every key read below.
                    PamsBucket bucket = (PamsBucket) bucketMap.get(schPD.getString("school").trim());

                    try {
                        int test = bucket.getCount("mainhm");
                        if (test != 0) {
                            System.out.println("HERE>>");
                        }
                    } catch (Exception e) {
                    }
                    if (bucket == null) {
                        System.out.println("bucket is null again");
                        System.out.println("|" + schPD.getString("school") + "|");
                        return pd;
                    }
                    rowV.add(schPD.getString("school"));
                    rowV.add(schPD.getString("schname"));

                    //get total vals 
                    String total = schPD.getString("school").trim() + "total";
                    // The total counts every counted student of the school, including any grade
                    // code with no column here, so the percentages in a row can sum to less than
                    // 100.
                    int totali = bucket.getCount(total);
                    double totalD = totali;

                    //PK vals
                    String pb = schPD.getString("school").trim() + "-1";
                    // PK is read from the grade key -1 and K from 00. A zero count leaves both
                    // cells empty; otherwise the percent is count over total times 100, so 3 of 12
                    // gives 25.00. Each student adds to both its grade and total keys, so a
                    // nonzero count always has a nonzero total.
                    int pbi = bucket.getCount(pb);
                    if (pbi == 0) {
                        rowV.add("");
                        rowV.add("");
                    } else {
                        rowV.add(fixZeros(String.valueOf(pbi)));
                        percent = ((pbi / totalD) * 100);
                        rowV.add(nf.format(percent));
                    }

                    //K vals
                    String kb = schPD.getString("school").trim() + "00";
                    int kbi = bucket.getCount(kb);
                    if (kbi == 0) {
                        rowV.add("");
                        rowV.add("");
                    } else {
                        rowV.add(fixZeros(String.valueOf(kbi)));
                        percent = ((kbi / totalD) * 100);
                        rowV.add(nf.format(percent));
                    }
                    //1st
                    String gb1 = schPD.getString("school").trim() + "01";
                    int gb1i = bucket.getCount(gb1);

                    if (gb1i == 0) {
                        rowV.add("");
                        rowV.add("");
                    } else {
                        rowV.add(fixZeros(String.valueOf(gb1i)));
                        percent = ((gb1i / totalD) * 100);
                        rowV.add(nf.format(percent));
                    }

                    //2nd
                    String gb2 = schPD.getString("school").trim() + "02";
                    int gb2i = bucket.getCount(gb2);
                    if (gb2i == 0) {
                        rowV.add("");
                        rowV.add("");
                    } else {
                        rowV.add(fixZeros(String.valueOf(gb2i)));
                        percent = ((gb2i / totalD) * 100);
                        rowV.add(nf.format(percent));
                    }
                    //3rd
                    String gb3 = schPD.getString("school").trim() + "03";
                    int gb3i = bucket.getCount(gb3);
                    if (gb3i == 0) {
                        rowV.add("");
                        rowV.add("");
                    } else {
                        rowV.add(fixZeros(String.valueOf(gb3i)));
                        percent = ((gb3i / totalD) * 100);
                        rowV.add(nf.format(percent));
                    }

                    //4th
                    String gb4 = schPD.getString("school").trim() + "04";
                    int gb4i = bucket.getCount(gb4);
                    if (gb4i == 0) {
                        rowV.add("");
                        rowV.add("");
                    } else {
                        rowV.add(fixZeros(String.valueOf(gb4i)));
                        percent = ((gb4i / totalD) * 100);
                        rowV.add(nf.format(percent));
                    }

                    //5th
                    String gb5 = schPD.getString("school").trim() + "05";
                    int gb5i = bucket.getCount(gb5);
                    if (gb5i == 0) {
                        rowV.add("");
                        rowV.add("");
                    } else {
                        rowV.add(fixZeros(String.valueOf(gb5i)));
                        percent = ((gb5i / totalD) * 100);
                        rowV.add(nf.format(percent));
                    }

                    //6th
                    String gb6 = schPD.getString("school").trim() + "06";
                    int gb6i = bucket.getCount(gb6);
                    if (gb6i == 0) {
                        rowV.add("");
                        rowV.add("");
                    } else {
                        rowV.add(fixZeros(String.valueOf(gb6i)));
                        percent = ((gb6i / totalD) * 100);
                        rowV.add(nf.format(percent));
                    }
                    //7th
                    String gb7 = schPD.getString("school").trim() + "07";
                    int gb7i = bucket.getCount(gb7);
                    if (gb7i == 0) {
                        rowV.add("");
                        rowV.add("");
                    } else {
                        rowV.add(fixZeros(String.valueOf(gb7i)));
                        percent = ((gb7i / totalD) * 100);
                        rowV.add(nf.format(percent));
                    }

                    //8th
                    String gb8 = schPD.getString("school").trim() + "08";
                    int gb8i = bucket.getCount(gb8);
                    if (gb8i == 0) {
                        rowV.add("");
                        rowV.add("");
                    } else {
                        rowV.add(fixZeros(String.valueOf(gb8i)));
                        percent = ((gb8i / totalD) * 100);
                        rowV.add(nf.format(percent));
                    }

                    //9th
                    String gb9 = schPD.getString("school").trim() + "09";
                    int gb9i = bucket.getCount(gb9);
                    if (gb9i == 0) {
                        rowV.add("");
                        rowV.add("");
                    } else {
                        rowV.add(fixZeros(String.valueOf(gb9i)));
                        percent = ((gb9i / totalD) * 100);
                        rowV.add(nf.format(percent));
                    }

                    //10th
                    String gb10 = schPD.getString("school").trim() + "10";
                    int gb10i = bucket.getCount(gb10);
                    if (gb10i == 0) {
                        rowV.add("");
                        rowV.add("");
                    } else {
                        rowV.add(fixZeros(String.valueOf(gb10i)));
                        percent = ((gb10i / totalD) * 100);
                        rowV.add(nf.format(percent));
                    }
                    //11th

                    String gb11 = schPD.getString("school").trim() + "11";
                    int gb11i = bucket.getCount(gb11);
                    if (gb11i == 0) {
                        rowV.add("");
                        rowV.add("");
                    } else {
                        rowV.add(fixZeros(String.valueOf(gb11i)));
                        percent = ((gb11i / totalD) * 100);
                        rowV.add(nf.format(percent));
                    }
                    //12th
                    String gb12 = schPD.getString("school").trim() + "12";
                    int gb12i = bucket.getCount(gb12);
                    if (gb12i == 0) {
                        rowV.add("");
                        rowV.add("");
                    } else {
                        rowV.add(fixZeros(String.valueOf(gb12i)));
                        percent = ((gb12i / totalD) * 100);
                        rowV.add(nf.format(percent));
                    }

                    // Each row has the two school columns and fourteen count and percent pairs,
                    // matching the thirty summary headers.
                    pd.addRow(rowV);
                }
                return pd;
            }

        } catch (Exception e) {
            miscLogFile.logStackTrace("", getProgClass(), "Error in summary ", e.getStackTrace());
        }
        return pd;
    }

    /**
     * Keeps entry code strings longer than eight characters whose fourth and fifth characters are
     * NR, storing the text before the first space as both key and value. For an entry such as X1
     * NR Transfer, characters 3 and 4 are NR and X1 is stored. An entry that passes the test but
     * has no space makes indexOf return -1, so substring throws and getList's catch ends the run.
     */
    private static HashMap processNRCodes(Vector eCodes) {
        HashMap nrCodes = new HashMap();
        for (int a = 0; a < eCodes.size(); a++) {
            String ecode = eCodes.elementAt(a).toString();
            if (ecode.length() > 8) {
                String nrTest = ecode.substring(3, 5);
                if (nrTest.equals("NR")) {
                    nrCodes.put(ecode.substring(0, ecode.indexOf(" ")), ecode.substring(0, ecode.indexOf(" ")));
                }
            }
        }
        return nrCodes;
    }

    /**
     * Splits a comma-separated list, trims each part and removes one pair of surrounding single
     * quotes, so '01', '02' becomes 01 and 02. An empty string yields one empty value, and the
     * number of values sets how many markers placeholders writes.
     */
    private static Vector csvValues(String csv) {
        Vector values = new Vector();
        String[] parts = csv.split(",");
        for (int i = 0; i < parts.length; i++) {
            String v = parts[i].trim();
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1);
            }
            values.addElement(v);
        }
        return values;
    }

    /**
     * Returns count comma-separated markers, such as ?,?,? for 3; zero gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * Blanks a cell that reads 0 or NaN; getSummaryData calls it only with nonzero counts, so
     * there it returns the count unchanged.
     */
    private static String fixZeros(String data) {
        if (data.equals("0")) {
            data = "";
        }
        if (data.equals("NaN")) {
            data = "";
        }
        return data;
    }

    /**
     * Tag passed to the log calls to identify entries from this class.
     */
    private static String getProgClass() {
        String pc = "<scStudentsWithoutSchedulesLogic>";
        return pc;
    }
}
