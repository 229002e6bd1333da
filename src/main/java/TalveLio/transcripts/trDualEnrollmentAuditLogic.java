/*
 * Builds a dual-enrollment audit list for one district and year. It reads the filter parameters,
 * queries transcript rows joined to student rows, and can union in current grade rows. It keeps
 * rows whose own comment or whose catalog course carries D, J or K, then drops repeats per
 * student, course and term. List filters become bind parameters, while district and year are
 * embedded as quoted literals. Grade rows are filled in from master schedule section records and
 * site names, both cached for the call. Because the SQL missing-field filters bind only to the
 * transcript half, grade rows are re-checked in Java.
 */
package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.sched.scMastSchedUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

public class trDualEnrollmentAuditLogic {
    /**
     * Constant false turns off every debug print in this class; all debug output is gated through
     * this method.
     */
    private static boolean DEBUG(){
		return false;
	}
    
    
    /**
     * This method is used to get data from the database for the <code>trDualEnrollmentAuditWeb</code> web component.
     * @param con The connection to the database
     * @param param HashMap containing input parameters
     * @param sa secAdd object
     * @return PamsData object containing required data
     */
    
    public static PamsData getData(Connection con, HashMap param, secAdd sa){
        String missing = "";
        String year;
        try {
            // A missing key yields null and toString throws, so each read falls back to an empty
            // string.
            year = param.get("year").toString();
        } catch (Exception e1) {
            year = "";
        }
        String district;
        try{
            district = param.get("district").toString();
        }catch (Exception e){
            district = "";
        }
        String school;
        try{
          // School, grades, eth and gen go through formatCSV. getMainList skips the grade, ethnic
          // and gender filters only when the value is exactly two single quotes, so this format
          // decides whether a filter applies.
          school = StringUtil.formatCSV(param.get("school").toString());
        }catch (Exception e){
            school = "";
        }
        String grade;
        try{
            grade = StringUtil.formatCSV(param.get("grades").toString());
        }catch (Exception e){
            grade = "";
        }
        String ethnic;
        try{
            ethnic = StringUtil.formatCSV(param.get("eth").toString());
        }catch (Exception e){
            ethnic = "";
        }
        String gender;
        try{
            gender = StringUtil.formatCSV(param.get("gen").toString());
        }catch (Exception e){
            gender = "";
        }
        try{
            // Comma-separated labels such as college hours or honors; getMainList compares them
            // exactly, so spelling and case must match.
            missing = StringUtil.scrub((String)param.get("missing"));
        }catch (Exception e){
            missing = "";
        }
        boolean useCurrentGrades = false;
        try{
            // An absent key unboxes null and a non-Boolean value fails the cast; either way the
            // exception is swallowed and the flag stays false.
            useCurrentGrades = (Boolean)param.get("useCurrentGrades");
        }catch (Exception e){}
        PamsData DECourses = getMainList(con, sa, year, district, school, grade, ethnic, gender, missing, useCurrentGrades);
        return DECourses;
    }
    private static PamsData getMainList(Connection con, secAdd sa,String year, String district, String school, String grade, String ethnic, String gend, String missing, Boolean useCurrentGrades){
        // Splitting an empty string gives one empty element, which matches no label; the grade-row
        // check further down tests for that case explicitly.
        String[] missingList = StringUtil.scrub(missing).split(",");
        // The vector holds catalog course codes whose comment has D, J or K. The map holds those
        // codes with their comment, used to fill honors on grade rows.
        Vector DECourses = getDECourses(con,sa,district);
        HashMap courses = getDECoursesHash(con,sa,district);
        // Keyed by year|district|school|section, so each section's schedule record is loaded at
        // most once per call when found.
        HashMap masterSchedRecordMap = new HashMap(); 
        HashMap siteNameMap = new HashMap();
        PCLDataLink dLink = new PCLDataLink(con);
        // Site names are read once here, before any rows are processed.
        loadSiteNames(sa, dLink, siteNameMap);
        String sql = "";
        Vector sqlParams = new Vector();
        // Every inList call appends its values to sqlParams in call order. Filters must therefore
        // be added in the same order their placeholders appear in the SQL text, or values bind to
        // the wrong columns.
        sql = "SELECT trsidno, trgrade, trschyear, trcorlocal, trenrolldistrict, trenrollschool, trremark, trcollegehour, trcomm, trrectype, trrecperiod, " +
        "coalesce(stlname, ' ')||', '||coalesce(stfname, ' ')||' '||coalesce(stmidname,' ') as name, ststateid, stgender, stethnic, stdistrict, stschool, styear, stsidno, stu0001.recnum as recno, btrim(trrectype)||btrim(trrecperiod) as term, trsection, stsisschool, stgrade, 'T' as source  " +
        " FROM transcpt, stu0001 WHERE  " +
        " stdistrict = '"+district.replace("'", "''")+"'" +
        " and trdistrict = stdistrict" +
        " and " + "styear='"+year.replace("'", "''")+"'" + " and stschool in ("+inList(school, sqlParams)+") ";
        if(!grade.equals("''")){
            sql += "and stgrade in ("+inList(grade, sqlParams)+") ";
        }
        if(!ethnic.equals("''")){
            sql += "and stethnic in ("+inList(ethnic, sqlParams)+") ";
        }
        if(! gend.equals("''")){
            sql += "and stgender in ("+inList(gend, sqlParams)+") ";
        }
        // Each recognised label adds an AND condition, so several labels keep only rows missing
        // all of them; unknown labels add nothing. Honors also counts as missing when trcomm does
        // not match D, J or K by regular expression.
        if(missingList.length >0){
            for( int k=0;k<missingList.length;k++){
                if(missingList[k].equals("college hours")){
                    sql +=" and trcollegehour is null ";
                }else if(missingList[k].equals("post secondary site")){
                    sql +=" and (trremark is null or btrim(trremark) = '') ";
                }else if(missingList[k].equals("enrollment school")){
                    sql +=" and (trenrollschool is null or btrim(trenrollschool) = '') ";
                }else if(missingList[k].equals("enrollment district")){
                    sql +=" and (trenrolldistrict is null or btrim(trenrolldistrict) = '') ";
                }else if(missingList[k].equals("dual enrollment course")){
                    sql +=" and (trcorlocal is null or btrim(trcorlocal) = '') ";
                }else if(missingList[k].equals("honors")){
                    sql +=" and (trcomm is null or btrim(trcomm) = '' or trcomm !~ '(D|J|K)') ";
                }
            }
        }
        // The join condition comes after the missing-field filters, so those filters stay inside
        // the transcript SELECT and never reach the grades half.
        sql += "and  " + "trsidno = stsidno ";
        if(useCurrentGrades){
        // The grades half aliases its columns to the transcript names so UNION lines them up by
        // position. Remark and comment are blank and college hours 0, and the per-row loop refills
        // them. Only courses whose catalog comment has D, J or K are included.
        sql += " UNION " +  "SELECT grsidno as trsidno, grgrade as trgrade, grschyear as trschyear, grcorlocal as trcorlocal,  grdistrict as trenrolldistrict, grschool as trenrollschool,'' as trremark,"+
        "0 as trcollegehour,'' as trcomm, grrectype as trrectype, grrecperiod as trrecperiod, coalesce(stlname, ' ')||', '||coalesce(stfname, ' ')||' '||coalesce(stmidname,' ') as name," +
        "ststateid, stgender, stethnic, stdistrict, stschool, styear, stsidno, stu0001.recnum as recno, btrim(grrectype)||btrim(grrecperiod) as term, grsection as trsection, stsisschool, stgrade, 'G' as source  " +
        " FROM grades, stu0001 WHERE  " +
        " stdistrict = '"+district.replace("'", "''")+"'" +
        " and grdistrict = stdistrict" +
        " and " + "styear = '"+year.replace("'", "''")+"'" + " and grschyear = styear and stschool in ("+inList(school, sqlParams)+")" +
        " and grschool = stschool ";
        if(!grade.equals("''")){
            sql += "and stgrade in ("+inList(grade, sqlParams)+") ";
        }
        if(!ethnic.equals("''")){
            sql += "and stethnic in ("+inList(ethnic, sqlParams)+") ";
        }
        if(! gend.equals("''")){
            sql += "and stgender in ("+inList(gend, sqlParams)+") ";
        }
        sql += "and grsidno = stsidno and grcorlocal in (select distinct cocorlocal from courses where grcorlocal = cocorlocal and cocomm ~'(D|J|K)') ";
        }
        // The ORDER BY covers the whole union and uses the first SELECT's column names.
        sql +="order by name, trcorlocal, trrectype desc, trrecperiod asc";
        ResultSet rs = null;
        Vector noDups = new Vector();
        PamsData DECoursesPD = new PamsData();
        PamsData checkCrsPD = new PamsData();
        Vector headerV = new Vector(1,1);
        
        try{
            if(DEBUG()){
                System.out.println("Transcript SQL: "+sql);
            }
            // A scrollable result is needed because the loop calls last() and beforeFirst().
            PreparedStatement pstmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for(int p=0;p<sqlParams.size();p++){
                // Types.OTHER leaves the parameter type for the server to infer from the compared
                // column.
                pstmt.setObject(p+1, sqlParams.get(p), Types.OTHER);
            }
            rs = pstmt.executeQuery();
            // last() is false on an empty result, so the header stays empty and no rows are added.
            if(rs.last()){
                // The header comes from result column names. Later indexOf lookups for trremark,
                // trcomm, trcorlocal and term depend on these aliases; a renamed alias would make
                // indexOf return -1.
                for (int c = 1;c <= rs.getMetaData().getColumnCount();c++){
                    String col = rs.getMetaData().getColumnName(c);
                    col=(col==null)?"":col.trim();
                    headerV.addElement(col);
                }
                DECoursesPD.set_HEADER(headerV);
                checkCrsPD.set_HEADER(headerV);
                rs.beforeFirst();
                int numCol = rs.getMetaData().getColumnCount();
                while(rs.next()){
                    Vector v = new Vector();
                    for(int i=0;i<numCol;i++){
                        String st = rs.getString(i+1);
                        // Null columns become empty strings and the rest are trimmed, so every
                        // cell in a row is a non-null String.
                        st=(st==null)?"":st.trim();
                        v.add(st);
                    }
                    boolean use = true;
                    if(useCurrentGrades){
                        String source = StringUtil.scrub(rs.getString("source"));
                    // Only grade rows are enriched and re-filtered; transcript rows keep their
                    // stored values and were already filtered in SQL.
                    if(source.equals("G")){
                         String tyear = StringUtil.scrub(rs.getString("trschyear"));
                         String tdistrict = StringUtil.scrub(rs.getString("trenrolldistrict"));
                         String tschool = StringUtil.scrub(rs.getString("trenrollschool"));
                         String tsisschool = StringUtil.scrub(rs.getString("stsisschool"));
                         String tsection = StringUtil.scrub(rs.getString("trsection"));
                         String tcourse = StringUtil.scrub(rs.getString("trcorlocal"));
                         scMastSchedRecord mastSchedRecord = getMasterSchedRecord(sa,tyear, tdistrict, tschool, tsection, dLink, masterSchedRecordMap);
                         // Default site code is district plus SIS school, or plus school when SIS
                         // school is blank: district 01 and school 005 give 01005. A non-blank
                         // post-secondary site on the schedule record replaces it, and the result
                         // is then mapped to a site name.
                         String sitecode = tdistrict + (tsisschool.isEmpty()? tschool : tsisschool);
                         sitecode = StringUtil.scrub(mastSchedRecord.getPostSecondarySite()).isEmpty() ? sitecode:StringUtil.scrub(mastSchedRecord.getPostSecondarySite());
                         sitecode = get_sitename_from_sitecodes(sitecode, siteNameMap);
                         v.setElementAt(sitecode, headerV.indexOf("trremark"));
                         if(!tsisschool.isEmpty())
                         v.setElementAt(tsisschool, headerV.indexOf("trenrollschool"));
                         String hours = StringUtil.scrub(mastSchedRecord.getCollegeHours());
                         v.setElementAt(hours, headerV.indexOf("trcollegehour"));
                         String honors = StringUtil.scrub((String)courses.get(tcourse));
                         v.setElementAt(honors, headerV.indexOf("trcomm"));
                         // Runs only when at least one non-empty label was given. A grade row is
                         // kept only if every listed label is matched, mirroring the AND logic of
                         // the transcript SQL. A label not recognised below stays false, so it
                         // excludes every grade row.
                         if(missingList.length>0 && (missingList.length!=1 || !missingList[0].equals(""))){
                             Boolean [] matchMissing = new Boolean [missingList.length];
                             for(int k=0;k<missingList.length;k++){
                                 matchMissing[k] = false;
                             }
                                 for( int k=0;k<missingList.length;k++){
                                    if(missingList[k].equals("college hours")){
                                        if(StringUtil.scrub(hours).equals("")){
                                            matchMissing[k] = true;
                                        }
                                    }else if(missingList[k].equals("post secondary site")){
                                        if(StringUtil.scrub(sitecode).equals("")){
                                            matchMissing[k] = true;
                                        }
                                     }else if(missingList[k].equals("enrollment school")){
                                        // Enrollment school counts as missing only when both SIS
                                        // school and school are blank, since either one fills that
                                        // column.
                                        if(tsisschool.isEmpty() &&  StringUtil.scrub(tschool).equals("")){
                                            matchMissing[k] = true;
                                        }
                                     }else if(missingList[k].equals("enrollment district")){
                                         if(StringUtil.scrub(tdistrict).equals("")){
                                             matchMissing[k] = true;
                                        }
                                     }else if(missingList[k].equals("dual enrollment course")){
                                       if(StringUtil.scrub(tcourse).equals("")){
                                           matchMissing[k] = true;
                                        }
                                     }else if(missingList[k].equals("honors")){
                                       // Honors counts as missing when blank or when it contains
                                       // none of D, J and K; for example "H" counts as missing.
                                       if(StringUtil.scrub(honors).equals("") || (!(StringUtil.scrub(honors).contains("D")) && !(StringUtil.scrub(honors).contains("J")) && !(StringUtil.scrub(honors).contains("K")))){
                                         matchMissing[k] = true;
                                        }
                                     }
                                 }
                                 for(int k=0;k<missingList.length;k++){
                                 use = use && matchMissing[k];
                                 }
                             
                         }
                    }
                }
                // A kept row is added once if its own comment has D, J or K, and again if its
                // course code is a catalog D/J/K course. Rows meeting neither are dropped, and the
                // double copies are removed by the pass below.
                if(use){
                    String honorsCheck = (String)v.elementAt(headerV.indexOf("trcomm"));
                    if(honorsCheck.contains("D") || honorsCheck.contains("J") || honorsCheck.contains("K")){
                    if(DEBUG())System.out.println("Transcript Honors fields contains D,J, or K: "+honorsCheck);
                        DECoursesPD.addRow(v);
                    }
                    if(DECourses.contains(((String)v.elementAt(headerV.indexOf("trcorlocal"))).trim())){
                        if(DEBUG())System.out.println("Course Honors field contains D,J, or K");
                        DECoursesPD.addRow(v);
                    }
                }
            }
            if(DEBUG())System.out.println("DE Records: "+DECoursesPD.get_ROWS().toString());
        }
        // The key joins student id, course and term with no separator, e.g. 123 + ENG1 + S1. The
        // first row in query order wins, and i-- re-examines the row that shifts into the removed
        // slot.
        for(int i=0;i<DECoursesPD.getRowCount();i++){
            Vector v = DECoursesPD.getRow(i);
            String dupKey = v.elementAt(headerV.indexOf("trsidno")).toString().trim()+
            v.elementAt(headerV.indexOf("trcorlocal")).toString().trim()+
            v.elementAt(headerV.indexOf("term")).toString().trim();
            if(noDups.contains(dupKey)){
                DECoursesPD.get_ROWS().remove(i);
                i--;
            }
            noDups.add(dupKey);
        }
        }catch (Exception e) {
            // On any exception the stack trace is printed and the rows gathered so far are still
            // returned.
            System.out.println("Problem putting data into distinctTea");
            e.printStackTrace();
        }
        
        return DECoursesPD;
    }
    
    /**
     * Distinct catalog course codes for the district whose comment matches D, J or K by regular
     * expression; on an empty result or error the vector is empty.
     */
    private static Vector getDECourses(Connection con, secAdd sa,String district){
        Vector DECourses = new Vector();
        String sql = "SELECT DISTINCT cocorlocal FROM courses WHERE cocomm ~ '(D|J|K)' and codistrict = '" + district.replace("'", "''") + "'";
        PCLDataLink dLink = new PCLDataLink(con);
        if(DEBUG())System.out.println("Courses SQL: "+sql);
        ResultSet rs = null;
        try {
                    rs = dLink.executeQuery(sql);
                    if(rs.first()){
                        rs.beforeFirst();
                        while(rs.next()){
                            DECourses.add(rs.getString("cocorlocal").trim());
                        }
                    }
        }catch (Exception e){
            e.printStackTrace();
        }
        return DECourses;
    }
    
     /**
      * Maps course code to catalog comment. If one code has several distinct matching comments,
      * the last one read replaces earlier ones.
      */
     private static HashMap getDECoursesHash(Connection con, secAdd sa,String district){
        HashMap courses = new HashMap();
        String sql = "SELECT DISTINCT cocorlocal, cocomm FROM courses WHERE cocomm ~ '(D|J|K)' and codistrict = '" + district.replace("'", "''") + "'";
        PCLDataLink dLink = new PCLDataLink(con);
        if(DEBUG())System.out.println("Courses SQL: "+sql);
        ResultSet rs = null;
        try {
                    rs = dLink.executeQuery(sql);
                    if(rs.first()){
                        rs.beforeFirst();
                        while(rs.next()){
                           String key = StringUtil.scrub(rs.getString("cocorlocal"));
                           String value = StringUtil.scrub(rs.getString("cocomm"));
                           courses.put(key,value);
                        }
                    }
        }catch (Exception e){
            e.printStackTrace();
        }
        return courses;
    }


     /**
      * Cache hit returns the stored record; a miss loads it, and the loader caches it when found.
      */
     private static scMastSchedRecord getMasterSchedRecord(secAdd sa, String year, String district, String school, String section, PCLDataLink dlink, HashMap masterSchedRecordMap) {
        scMastSchedRecord mastSchedRecord =
            (scMastSchedRecord)masterSchedRecordMap.get(year + "|" + district + "|" + school + "|" + section);
        if (mastSchedRecord == null) {
            mastSchedRecord = getMasterSchedRecordMap(sa, year, district, school, section, dlink, masterSchedRecordMap);
        }
        return mastSchedRecord;
    }

    /**
     * Tries loadSectionRecord with false and then with true. If both return null, a blank record
     * is returned and not cached, so that section is looked up again each time it appears.
     */
    private static scMastSchedRecord getMasterSchedRecordMap(secAdd sa, String year,
                                                             String district, 
                                                             String school,
                                                             String section, 
                                                             PCLDataLink dlink,
                                                             HashMap masterSchedRecordMap) {
        scMastSchedUtility mastSchedUtility = new scMastSchedUtility();
        scMastSchedRecord mastSchedRecord =
            mastSchedUtility.loadSectionRecord(year, district, school, section, dlink, "resource", false);
        if (mastSchedRecord == null) {
            mastSchedRecord =
                mastSchedUtility.loadSectionRecord(year, district, school, section, dlink, "resource", true);
        }
        if (mastSchedRecord == null) {
            System.out.println("No Resource Record Could Be Located For '" + section + "'.");
            mastSchedRecord = new scMastSchedRecord();
        } else {
            masterSchedRecordMap.put(year + "|" + district + "|" + school + "|" + section, mastSchedRecord);
        }
        return mastSchedRecord;
    }
    
    /**
     * Emits one placeholder per parsed value and appends the values to params; for example
     * "'A','B'" gives "?,?". An empty list gives an empty string.
     */
    private static String inList(String list, Vector params){
        Vector values = listValues(list);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<values.size();i++){
            if(i>0) sb.append(",");
            sb.append("?");
            params.add(values.get(i));
        }
        return sb.toString();
    }
    
    /**
     * Skips commas and whitespace between values. A quoted value runs to its closing quote, with a
     * doubled quote kept as one quote; an unquoted value runs to the next comma and is trimmed.
     * Example: "'O''Neil', 09 ,'10'" gives O'Neil, 09 and 10.
     */
    private static Vector listValues(String list){
        Vector values = new Vector();
        if(list == null) return values;
        int i = 0;
        int n = list.length();
        while(i < n){
            char ch = list.charAt(i);
            if(ch == ',' || Character.isWhitespace(ch)){
                i++;
                continue;
            }
            StringBuilder sb = new StringBuilder();
            if(ch == '\''){
                i++;
                while(i < n){
                    char c = list.charAt(i);
                    if(c == '\''){
                        if(i+1 < n && list.charAt(i+1) == '\''){
                            sb.append('\'');
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    sb.append(c);
                    i++;
                }
                values.add(sb.toString());
            }else{
                while(i < n && list.charAt(i) != ','){
                    sb.append(list.charAt(i));
                    i++;
                }
                values.add(sb.toString().trim());
            }
        }
        return values;
    }
    
    /**
     * Looks up the site name by the scrubbed code and truncates it to 25 characters.
     */
    private static String get_sitename_from_sitecodes(String sitecode, HashMap siteNameMap){
        String site = StringUtil.scrub(sitecode);
        String siteName = (String)siteNameMap.get(site);
        return StringUtil.truncate(siteName,25);
    }
    
    /**
     * Maps each site code to the code followed by its name, truncated to 25 characters: 01005 and
     * Central High give 01005Central High. An SQL error prints the query and leaves the map partly
     * filled; the finally block closes the result set and statement.
     */
    private static void loadSiteNames(secAdd sa, PCLDataLink dlink, HashMap siteNameMap){
        PreparedStatement pstmt = null;
        ResultSet rs = null ;
        String sql="select school, schoolname from sitecodes";
        try {
            pstmt = dlink.prepareStatement(sql, false);
            rs=pstmt.executeQuery();
            while(rs.next()){
                String name =StringUtil.scrub(rs.getString("schoolname"));
                String site = StringUtil.scrub(rs.getString("school"));
                siteNameMap.put(site,StringUtil.truncate(site+name,25));
            }
        } catch (SQLException sqle) {
            System.out.println("sql error: " + sql);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception ignore) {
                    rs = null;
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ignore) {
                    pstmt = null;
                }
            }
        }
        
        
    }
}
