/*
 * Serves three early-warning report views chosen by the "mode" entry of a parameter map: a
 * district summary, a detail list and a new-student list. Each builder resolves a run date with
 * getMaxDate, the latest editresults run date on or before a given day. It then hands district,
 * schools and that date to reEarlyWarnDistrictSummaryLogic or reDewsNewStudentListLogic, and wraps
 * the returned headers and rows in a PamsData.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.stumaster.reDewsNewStudentListLogic;
import TalveLio.stumaster.reEarlyWarnDistrictSummaryLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class sbDEWSLogic {
    
    /**
     * A missing "mode" throws a NullPointerException from the cast-and-equals. An unrecognised
     * mode returns null. The three modes are distinct strings, so at most one builder runs.
     */
    public static PamsData getDEWSList(Connection con, HashMap param, secAdd sa) {
        
        PamsData returnPD = null;
        //'mode' tells whether the user wants the Summary, the Detail List or the New Student List
        if( ( (String) param.get("mode")).equals("summary")) {
            returnPD = getSummaryList(con, param, sa);
        }
        if( ( (String) param.get("mode")).equals("list")) {
           returnPD = getDetailList(con, param, sa);
        }
        if( ( (String) param.get("mode")).equals("newstudent")) {
           returnPD = getNewStudentList(con, param, sa);
        }
        return returnPD;
    }
    
    /**
     * Expects "runDate" in the map as a java.util.Date, unlike the detail list, which reads a
     * "rundate" string.
     */
    private static PamsData getSummaryList(Connection con, HashMap param, secAdd sa) {
    
        PamsData pd = new PamsData();
        String district = StringUtil.scrub((String) param.get("district"));
        PCLDataLink dlink = new PCLDataLink(con);
        Date date = (Date) param.get("runDate");
        String runDate = getMaxDate(con, district, date);
        String grade = StringUtil.scrub((String) param.get("grade"));
        String schools = StringUtil.formatCSV((String) param.get("schools"));
        // A blank grade passes "" to the summary logic; any non-blank grade passes the fixed value
        // "09". In both cases the resolved run date is used as both bounds of the range.
        if(grade.equals("")){
            reEarlyWarnDistrictSummaryLogic reewsl = new reEarlyWarnDistrictSummaryLogic(con, runDate, runDate, "", schools, district);
            Vector tableV = reewsl.get_district_list(true);
            pd.set_ROWS(tableV);
        }else{
            reEarlyWarnDistrictSummaryLogic reewsl = new reEarlyWarnDistrictSummaryLogic(con, runDate, runDate, "09", schools, district);
            Vector tableV = reewsl.get_district_list(true);
            pd.set_ROWS(tableV);
        }
        
        // The 21 labels from create_headers are attached after the rows, whatever the summary
        // logic returned.
        Vector headersV = create_headers();
        pd.set_HEADER(headersV);
        return pd;
    }

    private static PamsData getDetailList(Connection con, HashMap param, secAdd sa) {
    
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        String district = StringUtil.scrub((String) param.get("district"));
        String schools = "";
        // "ALL" switches the report to the comma list in "schools"; any other value is used as a
        // single school.
        String school = StringUtil.scrub((String) param.get("school"));
        if(school.equals("ALL")){
            schools = StringUtil.formatCSV((String) param.get("schools"));
        }else{
            schools = StringUtil.scrub((String) param.get("school"));
        }
        String column = StringUtil.scrub((String) param.get("column"));
        // Percent signs are removed, so a column label such as "DI %" becomes "DI  " and then "DI"
        // after trimming.
        column = column.replace('%',' ');
        column = column.trim();
        String grade = StringUtil.scrub((String) param.get("grade"));
        String runDate = StringUtil.scrub((String) param.get("rundate"));
        // For "ALL", each school gets its own latest run date as of now. Schools with no run are
        // skipped, and the dates are joined and passed through formatCSV. For example, schools A
        // and B with dates d1 and none give "d1," and then "d1".
        if(school.equals("ALL")){
            String multiRDate = "";
            Date date = new Date();
            String tempSchools = StringUtil.scrub((String) param.get("schools"));
            PCLPamsTokenizer pToken = new PCLPamsTokenizer(tempSchools, ",");
            while(pToken.hasMoreTokens()){
                String tk = pToken.nextToken();
                String mxDate = getMaxDate(con, district, date, tk);
                if(!mxDate.equals("")){
                    multiRDate += mxDate + ",";
                }
            }
            if(!multiRDate.equals("")){
                multiRDate = multiRDate.substring(0, multiRDate.length() - 1);
                multiRDate = StringUtil.formatCSV(multiRDate,false);
            }
            runDate = multiRDate;
        }else if(runDate != null && !"".equals(runDate)){
            Date date = new Date();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
                date = sdf.parse(runDate);
                runDate = getMaxDate(con, district, date);
            } catch(Exception pars) {
                pars.printStackTrace();
            }
        }else{
            // With no date given, the latest district-wide run on or before today is used.
            Date date = new Date();
            runDate = getMaxDate(con, district, date);
        }
        // The same runDate value, a single date or for "ALL" a list, is passed as both bounds.
        reEarlyWarnDistrictSummaryLogic reewsl = new reEarlyWarnDistrictSummaryLogic(con, runDate, runDate, grade, schools, district);
        // The two branches differ only in the flag passed to getDetailData, true for the "ALL"
        // case.
        if(school.equals("ALL")){
            Vector tableV = reewsl.getDetailData(schools, column, Boolean.valueOf(true), param);
            Vector headersV = reewsl.getDetailHeaders(true);
            pd.set_HEADER(headersV);
            pd.set_ROWS(tableV);
        }else{
            Vector tableV = reewsl.getDetailData(schools, column, Boolean.valueOf(false), param);
            Vector headersV = reewsl.getDetailHeaders(true);
            pd.set_HEADER(headersV);
            pd.set_ROWS(tableV);
        }
        return pd;
    }

    private static PamsData getNewStudentList(Connection con, HashMap param, secAdd sa) {
    
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String district = StringUtil.scrub((String) param.get("district"));
        String schools = StringUtil.formatCSV((String) param.get("schools"));
        String column = StringUtil.scrub((String) param.get("column"));
        column = column.replace('%',' ');
        column = column.trim();
        Date date = (Date) param.get("runDate");
        // The new-student list always uses the latest district-wide run date on or before the
        // supplied date, whatever schools are selected.
        String runDate = getMaxDate(con, district, date);
        reDewsNewStudentListLogic logic = new reDewsNewStudentListLogic(con);
        Vector tableV = logic.create_results_data(district, schools, runDate, true, param);
        Vector headersV = logic.create_headers(true);
        pd.set_HEADER(headersV);
        pd.set_ROWS(tableV);
        return pd;
    }

    private static String getMaxDate(PCLDataLink dlink, String district, Date date, String school) {
        
        String runDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            runDate = sdf.format(date);
        } catch(Exception e) {
            e.printStackTrace();
        }
        String maxDate = "";
        String sql = "";
        if( !school.equals("")){
            sql = "select max(errundate) from editresults where erschool = '" + school + "' " +
                "and erdistrict = '" + district + "' and errundate <= '" + runDate + "'";
        }else{
            sql = "select max(errundate) from editresults where erdistrict = '" + district + "' " +
                "and errundate <= '" + runDate + "'";
        }
        try {
            ResultSet rs = dlink.executeQuery(sql,true);
            while(rs.next()){
                maxDate = StringUtil.scrub( rs.getString( 1 ) );
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return maxDate;
    }

    private static String getMaxDate(PCLDataLink dlink, String district, Date date) {
        
        String maxDate = getMaxDate(dlink, district, date, "");
        return maxDate;
    }

    /**
     * A blank school searches the whole district. The date is compared as a yyyy-MM-dd string.
     * max() returns a single row, so the loop keeps that one scrubbed value. Errors are printed
     * and leave the result as "".
     */
    private static String getMaxDate(Connection con, String district, Date date, String school) {
        
        String runDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            runDate = sdf.format(date);
        } catch(Exception e) {
            e.printStackTrace();
        }
        String maxDate = "";
        String sql = "";
        if( !school.equals("")){
            sql = "select max(errundate) from editresults where erschool = ? " +
                "and erdistrict = ? and errundate <= ?";
        }else{
            sql = "select max(errundate) from editresults where erdistrict = ? " +
                "and errundate <= ?";
        }
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(sql);
            int idx = 1;
            // idx places the bind values: with a school they fill positions 1 to 3, without one
            // the district is 1 and the date is 2.
            if( !school.equals("")){
                ps.setString(idx++, school);
            }
            ps.setString(idx++, district);
            ps.setString(idx, runDate);
            rs = ps.executeQuery();
            while(rs.next()){
                maxDate = StringUtil.scrub( rs.getString( 1 ) );
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // The result set and statement are closed separately, so a failure closing one does
            // not stop the other from closing.
            try { if(rs != null) rs.close(); } catch(Exception e) { e.printStackTrace(); }
            try { if(ps != null) ps.close(); } catch(Exception e) { e.printStackTrace(); }
        }
        return maxDate;
    }

    /**
     * The district-wide form used by all three builders except the per-school "ALL" detail loop.
     */
    private static String getMaxDate(Connection con, String district, Date date) {
        
        String maxDate = getMaxDate(con, district, date, "");
        return maxDate;
    }
    
    /**
     * Used only by the summary view; the 21 labels are attached as that report's headers in this
     * order.
     */
    private static Vector create_headers() {
    
        Vector myHeaders = new Vector();
        myHeaders.addElement("LEA");
        myHeaders.addElement("Name");
        myHeaders.addElement("Age >");
        myHeaders.addElement("Disc");
        myHeaders.addElement("DI %");
        myHeaders.addElement("Atnd");
        myHeaders.addElement("AT %");
        myHeaders.addElement("GPA");
        myHeaders.addElement("GPA %");
        myHeaders.addElement("AR");
        myHeaders.addElement("% AR");
        myHeaders.addElement("Enroll");
        myHeaders.addElement("Di/At");
        myHeaders.addElement("DI/At %");
        myHeaders.addElement("Di/GPA");
        myHeaders.addElement("DI/GPA %");
        myHeaders.addElement("At/GPA");
        myHeaders.addElement("AT/GPA %");
        myHeaders.addElement("Di/At/GPA");
        myHeaders.addElement("DI/AT/GPA %");
        myHeaders.addElement("Run Date");

        return myHeaders;
    }
}
