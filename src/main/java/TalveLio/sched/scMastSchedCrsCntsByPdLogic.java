/*
 * Counts scheduled resource rows per course, broken out by period and semester, and lists the
 * detail rows behind any one count. getList queries the resource table for one year, district, set
 * of schools and optional grades. It adds each row to a bucket for its course and to a shared
 * totals bucket, then emits one row per course with a nonzero sum, a Total row, and a header whose
 * ids (P1S1 … OSn) name each cell. cellClick re-queries the same table, joined to courses, for the
 * rows behind a clicked period and semester. Both build IN lists with bindList, whose values are
 * bound by position after year and district, so call order must match placeholder order.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.ResultSet;
import java.util.StringTokenizer;
import java.util.Vector;

public class scMastSchedCrsCntsByPdLogic {

    /**
     * Filters come from param; pdsI is the number of periods given their own columns and defaults
     * to 9, and the semester count defaults to 2. The grid is returned as the single row of an
     * outer PamsData headed Main.
     */
    public static PamsData getList(java.sql.Connection con, java.util.HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        java.util.Vector headerV = new java.util.Vector();
        String rpttype = "Course";
        
        String year = "";
        // Falls back to sa's current year only when reading the parameter throws, such as when the
        // value is not a String.
        try { year = StringUtil.scrub((String) param.get("year")); }
        catch (Exception e) { year = sa.getCurrentYear(); }
        
        String district = "";
        try { district = StringUtil.scrub((String) param.get("district")); }
        catch (Exception e) { district = sa.getDistrict(); }
        
        String schoolList = "";
        try { schoolList = StringUtil.formatCSV((String) param.get("school")); }
        catch (Exception e) { schoolList = ""; }
        
        String gradeList = "";
        // Strips each empty quoted entry followed by a comma; if only '' is left, the list counts
        // as empty below and no grade filter is added.
        try { gradeList = StringUtil.formatCSV((String) param.get("grades")); gradeList = gradeList.replaceAll("'',", "");

        }
        catch (Exception e) { gradeList = ""; }
        if (gradeList.equals("''")) {
        gradeList = "";
        }
        
        String numSemesters = "";
        try { numSemesters = StringUtil.scrub((String) param.get("semesters")); }
        catch (Exception e) {numSemesters = "";}
        
        int pdsI = 0;
        int semsI = 0;
        // pdsI must arrive as an Integer; a missing value or any other type, even a numeric
        // String, throws and falls back to 9.
        try { pdsI = ((Integer)param.get("pdsI")).intValue(); }
        catch (Exception e) { pdsI = 9; }
        
        // A missing or non-numeric count becomes 2; only exactly 4 enables the S3 and S4 tallies
        // below.
        try { semsI = Integer.parseInt(numSemesters); }
        catch (Exception e) { semsI = 2; }
        
        String rptelemS = "recourse ";
        String sqlelemS = "recourse";
        // rptelemS goes into the select list with a trailing space, while sqlelemS is read back
        // with trim, so both must name the same column.
        String sql = "select reperiod,resemester,resemester2,resemester3,resemester4,"+rptelemS+" from resource ";
        Vector inVals = new Vector();
        // School placeholders start at parameter 3; with no usable school value bindList still
        // emits one placeholder bound to an empty string, so the IN clause stays valid.
        sql += "where reyear = ? and redistrict = ? and reschool in (" + bindList(param.get("school"), inVals, true) + ") ";
        // Grade placeholders follow the school ones and are bound after them.
        if (!gradeList.equals("")) { sql += " and regrade in (" + bindList(param.get("grades"), inVals, false) + ")"; }
        // The string 2 selects only rows flagged for semester 1 or 2; any other value, even a
        // missing one, selects rows flagged for any of the four.
        if (numSemesters.equals("2")) { sql += "and (resemester='Y' or resemester2='Y') "; }
        else sql += "and (resemester='Y' or resemester2='Y' or resemester3='Y' or resemester4='Y') ";
        PamsBucket totalBucket = new PamsBucket();
        StringTokenizer st = null;
        // Keyed by course code; TreeMap keeps keys in ascending string order, so course rows come
        // out sorted.
        java.util.TreeMap bucketMap = new java.util.TreeMap();
        try {
            java.sql.ResultSet rs = null;
            java.sql.PreparedStatement ps = null;
            try {
                // The scrollable result set is needed for beforeFirst below. A failure here is
                // printed and leaves rs null, so nothing is tallied and the report holds only a
                // zero Total row.
                ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps.setString(1, year);
                ps.setString(2, district);
                // Bound in the order bindList appended values: schools, then grades.
                for (int v = 0; v < inVals.size(); v++) { ps.setString(3 + v, (String) inVals.get(v)); }
                rs = ps.executeQuery();
            }
            catch (Exception e) { e.printStackTrace(); }
            if (rs != null) {
                rs.beforeFirst();
                while (rs.next()) {
                    String elemS = StringUtil.scrub(rs.getString(sqlelemS.trim()));
                    PamsBucket bucket = null;
                    try {
                        // Fetches or creates the course's bucket, so all rows of one course add
                        // into one bucket.
                        if (bucketMap.containsKey(elemS)) { bucket = (PamsBucket) bucketMap.get(elemS); }
                        else { bucket = new PamsBucket(); bucketMap.put(elemS, bucket); }
                    }
                    catch (Exception e) { bucket = new PamsBucket(); bucketMap.put(elemS, bucket); }

                    // Each row adds exactly one per flagged semester, so the counts are numbers of
                    // resource rows.
                    Integer i = new Integer(1);
                    String period = StringUtil.scrub(rs.getString("reperiod"));
                    String s1S = StringUtil.scrub(rs.getString("resemester"));
                    String s2S = StringUtil.scrub(rs.getString("resemester2"));
                    String s3S = StringUtil.scrub(rs.getString("resemester3"));
                    String s4S = StringUtil.scrub(rs.getString("resemester4"));

                    // PERIOD
                    if (period.equals("01")||period.equals("02")||period.equals("03")||period.equals("04")||period.equals("05")||period.equals("06")||period.equals("07")||period.equals("08")||period.equals("09")) {
                        // Only the strings 01 through 09 reach here, so pdI is always 1 to 9; a
                        // period of 10 or an unpadded 7 goes to the OUTSIDE branch.
                        int pdI = 0;
                        try {
                            pdI = Integer.parseInt(period);
                            // Periods above pdsI share the O key. Example: with pdsI 6, period 08
                            // with resemester Y adds to OS1, while period 04 adds to P4S1.
                            String bucketKeyS = (pdI <= pdsI) ? "P"+pdI : "O";

                            if (pdI > 0) {
                                if (s1S.equals("Y")) { String keyS = bucketKeyS+"S1"; bucket.add(keyS, i.intValue()); totalBucket.add(keyS, i.intValue()); }
                                if (s2S.equals("Y")) { String keyS = bucketKeyS+"S2"; bucket.add(keyS, i.intValue()); totalBucket.add(keyS, i.intValue()); }
                                // Semesters 3 and 4 are tallied only when semsI is exactly 4,
                                // matching the columns emitted later.
                                if (s3S.equals("Y") && semsI == 4) { String keyS = bucketKeyS+"S3"; bucket.add(keyS, i.intValue()); totalBucket.add(keyS, i.intValue()); }
                                if (s4S.equals("Y") && semsI == 4) { String keyS = bucketKeyS+"S4"; bucket.add(keyS, i.intValue()); totalBucket.add(keyS, i.intValue()); }
                            }
                        }
                        catch (Exception e) { e.printStackTrace(); }
                    }
                    // OUTSIDE
                    else {
                        // Rows whose period is not 01 to 09, including empty or unpadded values,
                        // are counted under O with the same semester rules.
                        if (s1S.equals("Y")) { bucket.add("OS1", i.intValue()); totalBucket.add("OS1", i.intValue()); }
                        if (s2S.equals("Y")) { bucket.add("OS2", i.intValue()); totalBucket.add("OS2", i.intValue()); }
                        if (s3S.equals("Y") && semsI == 4) { bucket.add("OS3", i.intValue()); totalBucket.add("OS3", i.intValue()); }
                        if (s4S.equals("Y") && semsI == 4) { bucket.add("OS4", i.intValue()); totalBucket.add("OS4", i.intValue()); }
                    }
                }
            }
            // When rs is null this close throws, and the exception is swallowed.
            try { rs.close(); rs = null; }
            catch (Exception e) { }
            try { if (ps != null) { ps.close(); } ps = null; }
            catch (Exception e) { }
            // Each course row holds its key, then counts in the order P1S1..P1Sn, P2S1.., then
            // OS1..OSn; with pdsI 9 and semsI 2 that is 1 + 10 × 2 = 21 cells.
            java.util.Iterator it = bucketMap.keySet().iterator();

            while (it.hasNext()) {
                java.util.Vector rowV = new java.util.Vector();
                String keyS = StringUtil.scrub(it.next().toString());
                PamsBucket bucket = (PamsBucket) bucketMap.get(keyS);
                rowV.add(keyS);

                int sum = 0;
                
                // p runs to pdsI+1, and that last pass maps to the O key so the catch-all cells
                // follow the numbered periods.
                for (int p = 1; p < pdsI + 2; p++) {
                    try {
                        String pdkeyS = "P"+ String.valueOf(p);
                        if (p > pdsI) { pdkeyS ="O"; }

                        for (int s = 1; s <= semsI; s++) {
                            try {
                                String tkeyS = pdkeyS+"S"+String.valueOf(s);
                                rowV.add(String.valueOf(bucket.getCount(tkeyS)));
                                sum += bucket.getCount(tkeyS);
                            }
                            catch (Exception e) {}
                        }
                    }
                    catch (Exception e) {}
                }
                // Courses whose cells are all zero are dropped, which happens when a course's rows
                // flag only semesters 3 or 4 while semsI is not 4.
                try {if (sum > 0) {pd.addRow(rowV);} }
                catch (Exception e) { e.printStackTrace(); }
            }
            // totalBucket got every increment the course buckets did, so each Total cell is the
            // column sum; the row is added even when no course rows exist.
            java.util.Vector trowV = new java.util.Vector();
            trowV.add("Total");
            for (int p = 1; p < pdsI + 2; p++) {
                try {
                    String pdkeyS = "P"+ String.valueOf(p);
                    if (p > pdsI) { pdkeyS ="O"; }

                    for (int s = 1; s <= semsI; s++) {
                        try {
                            String tkeyS = pdkeyS+"S"+String.valueOf(s);
                            trowV.add(String.valueOf(totalBucket.getCount(tkeyS)));
                        }
                        catch (Exception e) {}
                    }
                }
                catch (Exception e) {}
            }
            try {pd.addRow(trowV);}
            catch (Exception e) { e.printStackTrace(); }
        }
        catch (Exception e) { e.printStackTrace(); }
        // Ids must follow the same order as the data cells: firstcol for the key, P<p>S<s> per
        // numbered period, OS<s> for the catch-all.
        java.util.Vector headerV2 = new java.util.Vector();
        headerV2.add("firstcol");

        for (int p = 1; p <= pdsI + 1; p++) {
            for (int s = 1; s <= semsI; s++) {
                String idS = "P";
                // Example: pdsI 2 and semsI 2 give firstcol, P1S1, P1S2, P2S1, P2S2, OS1, OS2.
                if (p <= pdsI) { idS += String.valueOf(p)+"S"+String.valueOf(s); }
                else { idS = "OS" + String.valueOf(s); }
                headerV2.add(idS);
            }
        }
        pd.set_HEADER(headerV2);

        PamsData returnpd = new PamsData();
        java.util.Vector returnheaderV = new java.util.Vector();
        returnheaderV.add("Main");
        returnpd.set_HEADER(returnheaderV);
        returnpd.get_ROWS().addElement(pd);
        return returnpd;
        
    }

    /**
     * Returns the rows behind one report cell: lookupval is matched against recourse unless it is
     * Total, period is a number or >N for the catch-all column, and semesterclicked selects the
     * semester flag. Year, district and period are read with toString without scrubbing.
     */
    public static PamsData cellClick(java.sql.Connection con, java.util.HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        java.util.Vector headerV = new java.util.Vector();
        
        String year = "";
        try {year = param.get("year").toString();}
        catch (Exception e) {year = sa.getCurrentYear();}
        
        String district = "";
        try {district = param.get("district").toString();}
        catch (Exception e) {district = sa.getDistrict();}
        
        String period = "";
        try {period = param.get("period").toString();}
        catch (Exception e) {period = "";}
        
        String gradeList = "";
        try {
            gradeList = StringUtil.formatCSV((String) param.get("grades")); 
            gradeList = gradeList.replaceAll("'',", "");
        }
        catch (Exception e) {gradeList = "";}
        if (gradeList.equals("''")) {
        gradeList = "";
        }
        String semesterList = "";
        try {semesterList = StringUtil.formatCSV((String) param.get("semesters"));}
        catch (Exception e) {semesterList = "";}
        
        String schoolList = "";
        try {schoolList = StringUtil.formatCSV((String) param.get("school"));}
        catch (Exception e) {schoolList = "";}
        
        String lookupval = "";
        try {lookupval = StringUtil.scrub((String) param.get("lookupval"));}
        catch (Exception e) {lookupval = "";}
        
        String semesterclicked="";
        try {semesterclicked = StringUtil.scrub((String) param.get("semesterclicked"));}
        catch (Exception e) {semesterclicked = "";}
        
        String rpttype = "";
        try { rpttype = StringUtil.scrub((String) param.get("rpttype")); }
        catch (Exception e) { rpttype = "Course"; }
        
        // gperiodS holds the lower bound for the catch-all form. A plain period is padded to two
        // digits (7 becomes 07); >9 gives a bound of 09.
        String gperiodS = "00";
        if (!period.startsWith(">")) {
            if (period.length() < 2) { period = "0" + period; }
        }
        else {
            try {
                gperiodS = StringUtil.scrub(period.substring(1));
                if (gperiodS.length() < 2) { gperiodS = "0" + gperiodS; }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        Vector inVals = new Vector();
        // The left outer join keeps resource rows with no matching course, leaving cogroup null. A
        // course matches on grade via to_number, local course code and a comment not containing O;
        // district and school must match or be null or empty, and the school may also be the
        // listed literal. distinct collapses rows repeated by several identical matches.
        String sql = "select distinct reperiod,recourse,resection,reteacher,remax,regrade,resemester,resemester2,resemester3,resemester4,cogroup from resource as r LEFT OUTER JOIN courses as c ON " +
                "(c.cogdfrom=to_number(r.regrade,'00') and c.cocorlocal=r.recourse and (c.cocomm is null or c.cocomm not like '%O%') and " +
                "(c.codistrict=r.redistrict or c.codistrict is null or c.codistrict='') and (c.coschool=r.reschool or c.coschool='" +
                "700' or c.coschool is null or c.coschool='')) " +
                "where reyear=? and redistrict=? and reschool in (" + bindList(param.get("school"), inVals, true) + ") ";
        if (!gradeList.equals("")) { sql += "and regrade in (" + bindList(param.get("grades"), inVals, false) + ") "; }
        // The course filter applies only for Course reports and when lookupval is not Total, so a
        // Total click lists every course for the period.
        boolean byCourse = !lookupval.equals("Total") && rpttype.equals("Course");
        if (byCourse) { sql += " and recourse = ?"; }
        // The greater-than form serves the catch-all column and is bound to the padded gperiodS.
        if (!period.startsWith(">")) {sql += " and reperiod = ?";}
        else {sql += " and reperiod > ? ";}
        // Only 1 to 4 add a semester flag filter; any other value lists the rows regardless of
        // semester.
        if (semesterclicked.equals("1")) { sql += " and resemester='Y' "; }
        else if (semesterclicked.equals("2")) { sql += " and resemester2='Y' "; }
        else if (semesterclicked.equals("3")) { sql += " and resemester3='Y' "; }
        else if (semesterclicked.equals("4")) { sql += " and resemester4='Y' "; }
        if (rpttype.equals("Course")) { sql += " order by recourse"; }
        try {
            java.sql.PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Bound in the order placeholders were appended: year, district, schools, grades,
            // course when byCourse, then period.
            int idx = 1;
            ps.setString(idx++, year);
            ps.setString(idx++, district);
            for (int v = 0; v < inVals.size(); v++) { ps.setString(idx++, (String) inVals.get(v)); }
            if (byCourse) { ps.setString(idx++, lookupval); }
            if (!period.startsWith(">")) { ps.setString(idx++, period); }
            else { ps.setString(idx++, gperiodS); }
            ResultSet rs = ps.executeQuery();
            // first() tests whether any row exists; beforeFirst then rewinds so the loop does not
            // skip that first row.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String rgrade = StringUtil.scrub(rs.getString("regrade"));
                    String course = StringUtil.scrub(rs.getString("recourse"));
                    String section = StringUtil.scrub(rs.getString("resection"));
                    String teacher = StringUtil.scrub(rs.getString("reteacher"));
                    String max = StringUtil.scrub(rs.getString("remax"));
                    String pdS = StringUtil.scrub(rs.getString("reperiod"));
                    // Pads a one-character period to two digits so it matches the padded form the
                    // query used.
                    if (!pdS.equals("") && pdS.length()<2) {pdS = "0"+pdS;}
                    
                    String s1 = StringUtil.scrub(rs.getString("resemester"));
                    // Semester flags become Y or empty, so the detail grid shows only the flagged
                    // semesters.
                    if (!s1.equals("Y")) {s1 = "";}
                    String s2 = StringUtil.scrub(rs.getString("resemester2"));
                    if (!s2.equals("Y")) { s2 = ""; }
                    String s3 = StringUtil.scrub(rs.getString("resemester3"));
                    if (!s3.equals("Y")) { s3 = ""; }
                    String s4 = StringUtil.scrub(rs.getString("resemester4"));
                    if (!s4.equals("Y")) { s4 = ""; }
                    String groupS = StringUtil.scrub(rs.getString("cogroup"));
                    
                    Vector rowV = new Vector();

                    // Cell order must match the header built below.
                    rowV.addElement(course);
                    rowV.addElement(section);
                    rowV.addElement(rgrade);
                    rowV.addElement(pdS);
                    rowV.addElement(teacher);
                    rowV.addElement(max);
                    rowV.addElement(s1);
                    rowV.addElement(s2);
                    rowV.addElement(s3);
                    rowV.addElement(s4);
                    rowV.addElement(groupS);
                    
                    try {pd.addRow((java.util.Vector) rowV.clone());}
                    catch (Exception ex) { ex.printStackTrace(); }
                }
            }
            try { ps.close(); }
            catch (Exception e) { }
        }
        catch (java.sql.SQLException sqle) {System.out.println("error at create_detail_vector "+sqle);}

        // The header is set even when the query failed, so the caller gets an empty grid with
        // these columns.
        headerV.add("course");
        headerV.add("sec");
        headerV.add("grade");
        headerV.add("period");
        headerV.add("tea");
        headerV.add("max");
        headerV.add("semester1");
        headerV.add("semester2");
        headerV.add("semester3");
        headerV.add("semester4");
        headerV.add("group");
        
        pd.set_HEADER(headerV);
        
        return pd;
    }

    /**
     * Turns a comma-separated value into a placeholder list, adding each trimmed, nonempty value
     * to vals in order. Example: "101, 102,,103" yields ?,?,? with vals 101, 102, 103; null yields
     * no tokens.
     */
    private static String bindList(Object raw, Vector vals, boolean keepEmpty) {
        StringBuffer sb = new StringBuffer();
        StringTokenizer t = new StringTokenizer(raw == null ? "" : raw.toString(), ",");
        while (t.hasMoreTokens()) {
            String v = t.nextToken().trim();
            if (v.equals("")) { continue; }
            if (sb.length() > 0) { sb.append(","); }
            sb.append("?");
            vals.add(v);
        }
        // With keepEmpty, an empty list becomes one placeholder bound to an empty string so the IN
        // clause is never empty; without it the result is an empty string.
        if (sb.length() == 0 && keepEmpty) { sb.append("?"); vals.add(""); }
        return sb.toString();
    }

}
