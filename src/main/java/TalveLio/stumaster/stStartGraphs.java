/*
 * Builds chart-ready tables of student counts for one school year as of a chosen date: either male
 * and female counts per grade, or counts per ethnic code. getData picks the builder from the
 * "mode" parameter. Each builder takes year, district, school and as-of date from the parameter
 * map, falling back to sa, and raises the as-of date to the school start date from SchoolCalendar.
 * It then runs a SQL query on stu0001 through dlink, and if that returns no rows it runs a second
 * query that counts students scheduled into sections marked reisremote for the school. Results
 * come back as a PamsData with a header vector and one row vector per group.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stStartGraphs {

    /**
     * Chooses a builder by the "mode" entry of param. Both builders take the same dlink, sa and
     * param and return a PamsData whose header has already been set.
     */
    public static PamsData getData(PCLDataLink dlink, secAdd sa, HashMap param) {
        PamsData pd = null;
        int mode = 0;
        try {
            // If "mode" is absent, unboxing null throws and the catch leaves mode at 0. A null
            // param map does the same, so the grade chart is the default.
            mode = (Integer)param.get("mode");
        } catch (Exception e) {
        }
        // Any mode other than 0 or 1 matches no case, so null is returned and callers must handle
        // it.
        switch (mode) {
            case 0:
                pd = getGradeCount(dlink, sa, param);
                break;
                
            case 1:
                pd = getEthnicCount(dlink, sa, param);
                break;
                
        }
        return pd;
    }
    
    /**
     * Returns one row per grade: a label with the grade and its total, then the male count, then
     * the female count. An empty result, or a query failure, still returns the header.
     */
    private static PamsData getGradeCount(PCLDataLink dlink, secAdd sa, HashMap param) {
        PamsData pd = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Each row vector added below must keep this order of three columns: label, male, female.
        Vector headerV = new Vector();
        headerV.add("Grade");
        headerV.add("Male");
        headerV.add("Female");
        pd.set_HEADER(headerV);
        String year = "";
        String district = "";
        String school = "";
        Date asofdate = null,  startDate = null;
        SchoolCalendar curCal = null;
        try {
            // The catch only runs when the lookup itself throws, for example on a null map or a
            // non-String value. An absent key simply gives null here.
            year = (String)param.get("year");
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }
        try {
            district = (String)param.get("district");
        } catch (Exception e) {
            district = sa.getDistrict();
        }
        // Needed because a missing "district" key yields null without throwing, so the catch above
        // would not supply the default.
        if (district == null) {
            district = sa.getDistrict();
        }
        try {
            school = (String)param.get("school");
        } catch (Exception e) {
            // When sa's district is "900", the school defaults to "700" rather than sa's school.
            // Later, these two values remove the district or school filter from the first query.
            school = sa.getDistrict().equals("900") ? "700" : sa.getSchool();
        }
        if (school == null) {
            school = sa.getDistrict().equals("900") ? "700" : sa.getSchool();
        }
        try {
            asofdate = (Date)param.get("asofdate");
        } catch (Exception e) {
            asofdate = new Date();
        }
        if (asofdate == null) {
            asofdate = new Date();
        }
        try {
            // The calendar is built from the unescaped values, before escapeSql runs. If it fails
            // for any reason, the start date becomes the current time.
            curCal = new SchoolCalendar(dlink.getConnection(), district, school, year);
            startDate = curCal.getSchoolStartDate();
        } catch (Exception e) {
            startDate = new Date();
        }
        // Quotes are doubled after the "900" and "700" defaults are chosen. Those codes contain no
        // quotes, so the equals checks below still match.
        year = escapeSql(year);
        district = escapeSql(district);
        school = escapeSql(school);
        // The count date is never earlier than the school start. For example, an as-of date a week
        // before the start is moved forward to the start date itself.
        if (asofdate.before(startDate)) {
            asofdate = startDate;
        }
        try {
            // The outer query groups the enrolled students by grade. The two correlated subqueries
            // count males and females for the same grade, b.stgrade, using the same year,
            // district, school and date filters.
            String sql = "select stgrade::int4,count(1) as total,";
            // A student counts when entry date stedate is empty or on or before the as-of date,
            // and leave date stldate is empty or after it. So a student is counted on the day they
            // enter but not on the day they leave.
            sql += "(select count(1) from stu0001 where styear='" + year + "' and stgrade=b.stgrade " + 
                    (district.equals("900") ? "" : " and stdistrict='" + district + "' ") + (school.equals("700") ? "" : " and stschool='" + school + "' ") + 
                    " AND stgender = 'M' AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) "+
                    " AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date )) AS male, ";
            sql += "(select count(1) from stu0001 where styear = '" + 
                    year + "' and stgrade = b.stgrade " + 
                    (district.equals("900") ? "" :" and stdistrict = '" + district +"' ") + 
                    (school.equals("700") ? "" : " and stschool = '" + school +"'") + 
                    "AND stgender = 'F' AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " +
                    "AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date )) AS female ";
            sql += " from stu0001 as b where b.styear = '" +
                    year + "' " + (school.equals("700") ? "" :" and b.stschool='" +
                    school + "'") + (district.equals("900") ? "" : " and stdistrict = '" + district +"' ") +
                    "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " + 
                    "AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date ) " + 
                    "GROUP BY stgrade ORDER BY stgrade";

            // The first call checks for at least one row and beforeFirst rewinds to it. This needs
            // a scrollable result set from executeQuery.
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                rs.beforeFirst();
                // The pattern groups thousands with commas and shows no decimals, so a total of
                // 1234 prints as "1,234".
                DecimalFormat myFormat = new DecimalFormat("###,###");
                while (rs.next()) {
                    Vector rowV = new Vector();
                    int male = rs.getInt("male"),  female = rs.getInt("female");
                    // The label joins the grade to the sum of the two counts. For example, grade 3
                    // with 12 males and 15 females gives "3 (27)", followed by the values 12 and
                    // 15.
                    rowV.add(StringUtil.scrub(rs.getString("stgrade")) + " (" + myFormat.format(male + female) + ")");
                    rowV.add(Integer.valueOf(male));
                    rowV.add(Integer.valueOf(female));
                    pd.addRow(rowV);
                }
            } else {
                // Used only when the first query finds no grade at all. A student counts if they
                // are enrolled at this district and school, or if they are scheduled (schedprd
                // joined to resource by section) into a section that resource marks reisremote for
                // this school, with revocdistrict and revocschool equal to this district and
                // school. Unlike the first query, the district and school filters here are always
                // applied, even for "900" or "700".
                String remoteSql = "select stgrade::int4,count(1) as total, (select count(1) from stu0001 " + 
                        "where (styear = '" + year + "' and stgrade = b.stgrade and stdistrict = '" + 
                        district + "' " + "and stschool = '" + school + "'  AND stgender = 'M' " +
                        "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " +
                        "AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date ))  " +
                        // students scheduled into remote sections
                        "OR (styear = '" + year + "' " +
                        "AND stgender='M' " + 
                        "AND stgrade = b.stgrade " + 
                        "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " +
                        "AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date ) " +
                        "AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
                        "WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " + 
                        "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " +
                        "AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date ) " +
                        "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = '" + 
                        district + "' " + "AND stschool = scschool AND scschool = reschool " +
                        "AND revocdistrict = '" + district + "' " + "AND revocschool = '" + school + 
                        "' AND resection = scsec AND stsidno = scsidno " +
                        "AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + 
                        year + "' " + "AND redistrict = '" + district + "' AND reschool = '" + school + 
                        "' AND reisremote = true)))) AS male, " +

                        "(select count(1) from stu0001 " +
                        "where (styear = '" + year + "' and stgrade = b.stgrade  and stdistrict = '" + 
                        district + "'  " + "and stschool = '" + school + "'AND stgender = 'F' " +
                        "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " +
                        "AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date ))  " +
                        // students scheduled into remote sections
                        "OR (styear = '" + year + "' " +
                        "AND stgender = 'F' " +
                        "AND stgrade = b.stgrade " +
                        "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " +
                        "AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date ) " +
                        "AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
                        "WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " +
                        "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " +
                        "AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date ) " +
                        "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = '" + 
                        district + "' " + "AND stschool = scschool AND scschool = reschool " +
                        "AND revocdistrict = '" + district + "' " + "AND revocschool = '" + school + 
                        "' AND resection = scsec AND stsidno = scsidno " +
                        "AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + 
                        year + "' " + "AND redistrict = '" + district + "' AND reschool = '" + school + 
                       "' AND reisremote = true)))) " +
                       "AS female from stu0001 as b " +
                       "where (b.styear = '" + year + "'  and b.stschool='" + school + "' and stdistrict = '" + 
                        district + "' " + 
                        "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " +
                        "AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date ) ) " +
                        // students scheduled into remote sections
                        "OR (styear = '" + year + "' " + 
                        "AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
                        "WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " + 
                        "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " +
                        "AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date ) " +
                        "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = '" + 
                        district + "' " + "AND stschool = scschool AND scschool = reschool " +
                        "AND revocdistrict = '" + district + "' " + "AND revocschool = '" + school + 
                        "' AND resection = scsec AND stsidno = scsidno " +
                        "AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + 
                        year + "' " + "AND redistrict = '" + district + "' AND reschool = '" + school + 
                        "' AND reisremote = true))) " +
                        "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " + 
                        "AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date ) " + 
                        "GROUP BY stgrade ORDER BY stgrade;";
                // If this query is also empty, no rows are added and the caller gets only the
                // header.
                ResultSet rs2 = dlink.executeQuery(remoteSql);
                if (rs2.first()) {
                    rs2.beforeFirst();
                    DecimalFormat myFormat = new DecimalFormat("###,###");
                    while (rs2.next()) {
                        Vector rowV = new Vector();
                        int male = rs2.getInt("male"),  female = rs2.getInt("female");
                        rowV.add(StringUtil.scrub(rs2.getString("stgrade")) + " (" + myFormat.format(male + female) + ")");
                        rowV.add(Integer.valueOf(male));
                        rowV.add(Integer.valueOf(female));
                        pd.addRow(rowV);
                    }
                }
            }
        } catch (Exception e) {
            // Errors from either query or from reading a row are printed and swallowed. Rows added
            // before the failure stay in pd.
            e.printStackTrace();
        }
        return pd;
    }
    
    /**
     * Returns one row per ethnic code: its description from manReader and the number of students
     * enrolled as of the date. The parameters, defaults and date clamping are the same as in
     * getGradeCount.
     */
    private static PamsData getEthnicCount(PCLDataLink dlink, secAdd sa, HashMap param) {
        manReader mmt = new manReader();
        PamsData pd = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String year = "";
        String district = "";
        String school = "";
        Date asofdate = null,  startDate = null;
        SchoolCalendar curCal = null;
        try {
            year = (String)param.get("year");
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }
        try {
            district = (String)param.get("district");
        } catch (Exception e) {
            district = sa.getDistrict();
        }
        if (district == null) {
            district = sa.getDistrict();
        }
        try {
            school = (String)param.get("school");
        } catch (Exception e) {
            school = sa.getDistrict().equals("900") ? "700" : sa.getSchool();
        }
        if (school == null) {
            school = sa.getDistrict().equals("900") ? "700" : sa.getSchool();
        }
        try {
            asofdate = (Date)param.get("asofdate");
        } catch (Exception e) {
            asofdate = new Date();
        }
        if (asofdate == null) {
            asofdate = new Date();
        }
        try {
            curCal = new SchoolCalendar(dlink.getConnection(), district, school, year);
            startDate = curCal.getSchoolStartDate();
        } catch (Exception e) {
            startDate = new Date();
        }
        year = escapeSql(year);
        district = escapeSql(district);
        school = escapeSql(school);
        if (asofdate.before(startDate)) {
            asofdate = startDate;
        }
        // Counts students per stethnic code, for the year, who are inside the enrollment window on
        // the as-of date.
        String sql = "select stethnic, count(1)::int4 as count from stu0001 where styear = '" + 
                year + "' "+
                "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " +
                "AND (stldate is null or stldate >'" + sdf.format(asofdate) + "') ";
        // School "700" and district "900" leave out their filters, so the count then covers every
        // school or district in the year.
        if (!school.equals("700")) {
            sql += "AND stschool = '" + school +"' ";
        }
        if (!district.equals("900")) {
            sql += "AND stdistrict = '" + district + "' ";
        }
        sql += "GROUP BY stethnic ORDER BY stethnic";
        Vector v = new Vector();
        v.add("Ethnic");
        v.add("Count");
        pd.set_HEADER(v);
        // Rows are collected here and attached once with set_ROWS at the end, not added one by one
        // as in the grade chart.
        Vector dataV = new Vector();
        try {
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector rowV = new Vector();
                    // The raw stethnic code is turned into its label from the "ethnic2010" list,
                    // so two codes with the same description still give two separate rows.
                    rowV.add(mmt.getDescription("ethnic2010", TalveLio.misc.StringUtil.scrub(rs.getString("stethnic"))));
                    rowV.add(Integer.valueOf(rs.getInt("count")));
                    dataV.add(rowV);
                }
            } else {
                // Runs only when the first query is empty. Unlike the grade fallback, it counts
                // only students scheduled into this school's reisremote sections, not students
                // enrolled at the school itself.
                String remoteSql = "SELECT stethnic, COUNT(1)::INT4 AS count FROM stu0001 WHERE styear = '" + 
                        year + "' " +
                        "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " +
                        "AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date ) " + 
                        "AND stsidno IN " +
                        "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
                        "WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " + 
                        "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " + 
                        "AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date ) " +
                        "AND stdistrict = scdistrict AND scdistrict = redistrict " + 
                        "AND redistrict = '" + district + "' AND stschool = scschool " +
                        "AND scschool = reschool AND revocdistrict = '" + district + "' " +
                        "AND revocschool = '" + school + "' AND resection = scsec " +
                        "AND stsidno = scsidno AND resection IN (SELECT DISTINCT resection " +
                        "FROM resource WHERE reyear = '" + year + "' AND redistrict = '" + district + 
                        "' " + "AND reschool = '" + school + "' AND reisremote = true)) " +
                        "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofdate) + "'::date ) " +
                        "AND (stldate IS NULL OR stldate > '" + sdf.format(asofdate) + "'::date ) " +
                        "GROUP BY stethnic ORDER BY stethnic";
                ResultSet rs2 = dlink.executeQuery(remoteSql);
                if (rs2.first()) {
                    rs2.beforeFirst();
                    while (rs2.next()) {
                        Vector rowV = new Vector();
                        rowV.add(mmt.getDescription("ethnic2010", TalveLio.misc.StringUtil.scrub(rs2.getString("stethnic"))));
                        rowV.add(Integer.valueOf(rs2.getInt("count")));
                        dataV.add(rowV);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even after an exception, so the caller gets the header plus any rows read
        // before the failure.
        pd.set_ROWS(dataV);
        return pd;
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal; for example,
     * "O'Neil" becomes "O''Neil". Null passes through as null.
     */
    private static String escapeSql(String s) {
        return s == null ? null : s.replace("'", "''");
    }
}
