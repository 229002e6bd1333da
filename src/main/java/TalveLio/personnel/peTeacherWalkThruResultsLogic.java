/*
 * Builds a ten-column table of published walkthrough results for one staff member within a date
 * range, returned as PamsData with a header row. getData dispatches on the mode parameter, and
 * only "getList" produces rows; any other or unreadable mode returns an empty PamsData. getList
 * resolves year, district, school and staff ID from the parameter map, falling back to the secAdd
 * values. It runs the main query, then for each result row runs three single-value lookups
 * (component label, section grade, evaluator name) before adding the row. Every query goes through
 * query, which binds string parameters on a scrollable result set.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class peTeacherWalkThruResultsLogic {

    public static PamsData getData(Connection con, HashMap param, secAdd sa){
        PamsData pd = new PamsData();
        new PCLDataLink(con);

        String mode = "";

        try{
            // A non-String mode value throws ClassCastException here and is treated as the empty
            // mode, so nothing is built.
            mode = StringUtil.scrub((String)param.get("mode"));
        }catch (Exception e){
            mode = "";
        }

        if (mode.equals("getList")){
            pd = getList(con, param, sa);
        }

        return pd;
    }
    
    /**
     * Each fallback below applies only when reading or scrubbing a parameter throws, for example
     * on a non-String value; the caller's secAdd then supplies the current year, district, school
     * or staff ID.
     */
    private static PamsData getList(Connection con, HashMap param, secAdd sa){
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        Vector rowV;
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        new SimpleDateFormat("yyyy-MM-dd HH:mm");
        
        String year = "";
        String district = "";
        String school = "";
        String teachID = "";
        String fromDate = "";
        String toDate = "";
        
        boolean gbook = false;
        
        try{
            year = StringUtil.scrub((String) param.get("year"));
        }catch (Exception e){
            year = sa.getCurrentYear();
        }
        
        try{
            district = StringUtil.scrub((String) param.get("district"));
        }catch (Exception e){
            district = sa.getDistrict();
        }
        
        try{
           school = StringUtil.scrub((String)param.get("school"));
        }catch(Exception e){
           school = sa.getSchool();
        }
       
        try{                                                                      
            teachID = StringUtil.scrub((String)param.get("teachID"));
        }catch(Exception e){
            teachID = sa.getStaffID();
        }
        
        try{
            // The cast-and-unbox throws when gbook is absent (null) or not a Boolean, so either
            // case leaves gbook false and the explicit fromDate and toDate parameters are used.
            gbook = (Boolean) param.get("gbook");
        }catch (Exception e){
            gbook = false;
        }

        // With gbook true the range is the school year from SchoolCalendar for the resolved
        // district, school and year; otherwise fromDate and toDate must be Date values in the map,
        // since this step sits outside any try block.
        if(gbook){
            SchoolCalendar sc = new SchoolCalendar(con, district, school, year);
            fromDate = sdf.format(sc.getSchoolStartDate());
            toDate = sdf.format(sc.getSchoolEndDate());            
        }else{
            fromDate = sdf.format((Date)param.get("fromDate"));
            toDate = sdf.format((Date)param.get("toDate"));
        }
     
        pd.set_HEADER(getHeaders());
        
        // The date range is spliced into the text as yyyy-MM-dd literals, while the other four
        // filters are bound in the order year, district, school, staff ID. Appending 23:59:59 to
        // toDate covers the whole last day, so a result created at 17:45 on that day still
        // matches. Only rows with wrpublish 'true' are returned, joined to personalinfo for the
        // staff member's name, newest first.
        String sql = "SELECT wrevalid, wrcontentuuid, wrcreatedate, wrrating, wrcomment, wrpubdate, wrsection, wruuid, "
                   + "BTRIM(COALESCE(pelastname, '') || ' ' || COALESCE(pefirstname, '') || ' ' || COALESCE(pemiddlename, '')) AS name "
                   + "FROM walkresults, personalinfo "
                   + "WHERE wryear = ? "
                   + "AND wrdistrict = ? AND wrschool = ? "
                   + "AND wrstaffid = ? AND (wrcreatedate >= '"+fromDate+"' "
                   + "AND wrcreatedate <= '"+toDate+" 23:59:59') AND wrpublish = 'true' "
                   + "AND wrstaffid = pesid ORDER BY wrcreatedate DESC";
        
        try{
            ResultSet rs = query(con, sql, year, district, school, teachID);
            // first() tests for at least one row and beforeFirst() rewinds so the loop starts on
            // that row; both need the scroll-insensitive result set that query creates.
            if (rs.first()){
                String course = "";
                String contuuid = "";
                String comp = "";
                String rate = "";
                String pubD = "";
                String cGrade = "";
                String evalID = "";
                String evalName = "";
                String wruuid = "";
                String comment = "";
                String date = "";
                String name = "";
                String temp = "";
                
                rs.beforeFirst();
                while (rs.next()){
                    course = StringUtil.scrub(rs.getString("wrsection"));
                    contuuid = StringUtil.scrub(rs.getString("wrcontentuuid"));
                    name = StringUtil.scrub(rs.getString("name"));
                    // Resetting per row makes a failed or empty lookup yield an empty cell instead
                    // of the previous row's value.
                    comp = "";
                    cGrade = "";
                    
                    // Only walkthru entries of type '3' are searched; the first match is used, and
                    // comp stays empty when none is found or the query fails.
                    String sql2 = "SELECT wtlabel FROM walkthru "
                                + "WHERE wtuuid = ? "
                                + "AND wttype = '3'";
                    
                    ResultSet rs2 = null;
                    try{
                        rs2 = query(con, sql2, contuuid);
                        if (rs2.first()){
                            comp = rs2.getString("wtlabel");
                        }
                    }catch (Exception e){
                        miscLogFile.logStackTrace("", "peTeacherWalkThruResultsLogic", "<Error in sql2> ", e.getStackTrace());
                    }
                    
                    // DISTINCT narrows the grades for this section and staff number, but only the
                    // first returned grade is kept.
                    String sql3 = "SELECT DISTINCT regrade FROM resource "
                                + "WHERE resection = ? "
                                + "AND restaffnum = ? ";
                    
                    ResultSet rs3 = null;
                    
                    try{
                        rs3 = query(con, sql3, course, teachID);
                        if (rs3.first()){
                            cGrade = StringUtil.scrub(rs3.getString("regrade"));
                        }
                    }catch (Exception e){
                        miscLogFile.logStackTrace("", "peTeacherWalkThruResultsLogic", "<Error in sql3> ", e.getStackTrace());
                    }
                    
                    evalID = StringUtil.scrub(rs.getString("wrevalid"));
                    evalName = "";
                    
                    String evalSql = "SELECT BTRIM(COALESCE(pelastname, '') || ' ' || COALESCE(pefirstname, '') || ' ' || COALESCE(pemiddlename, '')) AS name "
                                   + "FROM personalinfo "
                                   + "WHERE pesid = ? "
                                   + "AND pedistrict = ?";
                    
                    // When the evaluator ID has no personalinfo row in the district, first()
                    // returns false and getString throws; the empty catch then leaves evalName
                    // empty.
                    try{
                        ResultSet evalRS = query(con, evalSql, evalID, district);
                        evalRS.first();
                        evalName = StringUtil.scrub(evalRS.getString("name"));
                    }catch (Exception e){}
                    
                    date = sdf.format(rs.getDate("wrcreatedate"));
                    pubD = StringUtil.scrub(rs.getString("wrpubdate"));
                    
                    // A publication value longer than 16 characters is cut to its first 16, the
                    // length of a yyyy-MM-dd HH:mm form, so seconds and any fraction are dropped.
                    if (!pubD.equals("") && pubD.length() > 16){
                        pubD = pubD.substring(0, 16);
                    }

                    rate = StringUtil.scrub(rs.getString("wrrating"));
                    comment = StringUtil.scrub(rs.getString("wrcomment"));
                    wruuid = StringUtil.scrub(rs.getString("wruuid"));
                    
                    // Cells are added in the exact order of getHeaders; inserting or moving one
                    // here needs the same change there.
                    rowV = new Vector(1, 1);
                    rowV.add(evalName);//eval
                    rowV.add(date);//rdate
                    rowV.add(pubD); //pub date
                    rowV.add(rate); //rate
                    rowV.add(comp); //component
                    
                        // Comments over 30 characters are shortened to their first 30 with no
                        // marker; a 45-character comment shows only its first 30.
                        if (comment.length() > 30){
                            temp = comment.substring(0, 30);
                            rowV.add(temp);
                        }else{
                        rowV.add(comment); //comment
                        }
                    rowV.add(course); //section
                    rowV.add(cGrade);//grade
                    rowV.add(wruuid); //wruuid
                    rowV.add(name);
                    
                    pd.addRow(rowV);
                }
            }
        }catch (Exception e){
            miscLogFile.logStackTrace("", "peTeacherWalkThruResultsLogic.getList() ", " ", e.getStackTrace());
        }

        return pd;
    }
    
    /**
     * Binds each value as a string to placeholders 1..n in the given order, so the number of
     * values must equal the number of ? marks in sql. The scroll-insensitive, read-only type is
     * what lets callers use first() and beforeFirst().
     */
    private static ResultSet query(Connection con, String sql, String... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++){
            ps.setString(i + 1, values[i]);
        }
        return ps.executeQuery();
    }
    
    /**
     * Column names for the table, one per cell added in getList and in the same order.
     */
    private static Vector getHeaders(){
        Vector headersV = new Vector(1,1);
        headersV.addElement("eval");
        headersV.addElement("rdate");
        headersV.addElement("pubdate");
        headersV.addElement("rate");
        headersV.addElement("component");
        headersV.addElement("comment");
        headersV.addElement("section");
        headersV.addElement("grade");
        headersV.addElement("wruuid");
        headersV.addElement("name");
        return headersV;
    }
    
}
