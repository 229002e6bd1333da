/*
 * Stores and serves the end-of-course grading scales kept in the EOCSCALES table, one row per
 * percent value with its low and high score range and its letter grade. getData is the only public
 * entry: it reads a "mode" from the request map and sends it to a reader, a scale builder, a
 * copier or a writer. Every path reads its key values (district, year, course, code, test type,
 * permissions) from the same parameter map, and the builder and copier overwrite entries in that
 * map before each insert, so the caller's map changes. A write needs permissions exactly "RW"; a
 * read needs permissions that contain "R". Write paths end by calling getScale, so the caller
 * always gets back the scale as it now stands.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.siSwitches;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class syEOCScalesLogic {

    /**
     * Every debug branch below checks this value; with it returning false, none of the SQL or
     * parameter logging runs.
     */
    private static boolean debug() {
        return false;
    }

    /**
     * Get the LEAP/EOC scale data
     * @param con database connection
     * @param param optional fields
     * @param sa security address
     * @return pams data
     */
    
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        
        // If the mode matches no branch, this empty PamsData is returned with no header and no
        // rows.
        PamsData pd = new PamsData();
        
        if(debug()) {
            debugMap(param, sa);
        }
        
        /**
         * Dispatch as indicated by property
         */
        String mode = formatData(param.remove("mode"),"");
        
        if(mode.equals("courses")) {
            pd = getCourses(con,param,sa);
        } else if(mode.equals("getScale")) {
            pd = getScale(con,param,sa);           
        } else if(mode.equals("checkScale")) {
            pd = getScale(con,param,sa);           
        } else if(mode.equals("newScale")) {
            pd = getNewScale(con,param,sa); 
        } else if(mode.equals("updateScale")) {
            // Without exactly "RW" this falls back to a read, so a user without write rights gets
            // the current scale back instead of an error.
            pd = formatData(param.get("permissions"),"").equals("RW") ? updateDataSet(con,param,sa) : getScale(con,param,sa);
        } else if(mode.equals("deleteScale")) {
            // The delete checks "RW" itself, so for a read-only user this leaves the data alone
            // and only the read below takes effect.
            deleteScale(con,param,sa);
            pd = getScale(con,param,sa);
        } else if(mode.equals("copyScale")) {
            pd = copyScale(con,param,sa);
        }       
        
        return pd;
    }
    
    /**
     * Builds the course picker: a blank first row, then the regular courses, then the alternate
     * courses with "-ALT" added to the name. That suffix is what the builder and the insert and
     * update methods later use to pick the alternate grade scale and to set EOALTERNATE.
     */
    private static PamsData getCourses(Connection con, HashMap param, secAdd sa) {
        
        ResultSet rs = null;
        ResultSet rs2 = null;
        PreparedStatement pstmt = null;
        
        // Falls back to the district in the security address when the request names none.
        String district = formatData(param.get("district"),sa.getDistrict());
        
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector<>(Arrays.asList("code", "course")));
        Vector rows = new Vector(1,1);
        
        //blank first row
        Vector data = new Vector<>(Arrays.asList("",""));
        rows.addElement(data);
                
        try {
            // Takes courses of this district or with no district, a positive final weight and a
            // cocomm that does not match the PostgreSQL regex 'A' (or is null). The second query
            // takes the matching ones, so each course lands in exactly one group.
            String testSQL = "select distinct coursestate.cocode, coursestate.cocorstate from courses, coursestate where (courses.codistrict = ? " +
                                "or courses.codistrict is null or courses.codistrict = '') " +
                                "and courses.cofinalweight > 0 and courses.cocorcode = coursestate.cocode " +
                                "and (courses.cocomm !~ 'A' or courses.cocomm is null) " +
                                "order by coursestate.cocorstate";
            
            if(debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "getCourses: " + testSQL);
            }
            
            // A scroll-insensitive result set is needed because rs.last() is called below, and a
            // forward-only cursor cannot move back.
            pstmt = con.prepareStatement(testSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setString(1, district);
            rs = pstmt.executeQuery();


            // last() returns false on an empty result, so the loop runs only when there are rows;
            // beforeFirst() then puts the cursor back to the start.
            if(rs.last()) {
                rs.beforeFirst();

                while(rs.next()) {
                    data = new Vector(1,1);
                    data.addElement(formatData(rs.getString("cocode"),""));
                    data.addElement(formatData(rs.getString("cocorstate"),""));
                    rows.addElement(data);
                }
            }
            
            // The first statement is closed here because pstmt and rs are reused for the second
            // query, and the finally block only closes whatever they point to at the end.
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;
            
            testSQL = "select distinct coursestate.cocode, coursestate.cocorstate from courses, coursestate where (courses.codistrict = ? " +
                                "or courses.codistrict is null or courses.codistrict = '') " +
                                "and courses.cofinalweight > 0 and courses.cocorcode = coursestate.cocode " +
                                "and courses.cocomm ~ 'A' " +
                                "order by coursestate.cocorstate";
            
            if(debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "getCourses: " + testSQL);
            }
            
            pstmt = con.prepareStatement(testSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setString(1, district);
            rs = pstmt.executeQuery();
            
            if(rs.last()) {
                rs.beforeFirst();

                while(rs.next()) {
                    data = new Vector(1,1);
                    data.addElement(formatData(rs.getString("cocode"),""));
                    // For example, a state course "Algebra I" in the 'A' group shows as "Algebra
                    // I-ALT" while its code stays the same.
                    data.addElement(formatData(rs.getString("cocorstate"),"") + "-ALT");
                    rows.addElement(data);
                }
            }
        } catch(Exception e) {
            // Errors are only logged; rows gathered before the failure are still returned, so the
            // picker may hold only the blank row and the regular courses.
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "getCourses Error: ", e.getStackTrace());
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) {}
            }
            if (rs2 != null) {
                try {
                    rs2.close();
                    rs2 = null;
                } catch (Exception e) {}
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e) {}
            }
        }
        
        
        pd.set_ROWS(rows);
        
        return pd;
    }
    
    /**
     * Reads one scale, picked by district, the fixed school "700", year, course code, course and
     * test type, highest percent first. Each row follows the column order of getHeaderVector, and
     * copyScale reads that order by index.
     */
    private static PamsData getScale(Connection con, HashMap param, secAdd sa) {
        
        PamsData pd = new PamsData();
        pd.set_HEADER(getHeaderVector());
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        String year = formatData(param.get("year"),sa.getCurrentYear());
        String district = formatData(param.get("district"),sa.getDistrict());
        // The school is always "700" in every read, insert, update and delete here, so all rows of
        // a scale share this value.
        String school = "700";
        String testtype = formatData(param.get("testtype"),"US-LA-EOC");
        String course = formatData(param.get("course"),"");
        String code = formatData(param.get("code"),"");
        String permissions = formatData(param.get("permissions"),"");
        // Without "R" in the permissions no query runs, and the result has the header but no rows.
        if(permissions.contains("R")) {
            try {
                String selectS = "SELECT * FROM EOCSCALES " +
                        "WHERE EODISTRICT = ? " +
                        "AND EOSCHOOL = ? " +
                        "AND EOYEAR = ? " +
                        "AND EOCORCODE = ? " +
                        "AND EOCOURSE = ? " +
                        "AND EOTESTTYPE = ? " +
                        "ORDER BY EOPERCENT desc";
                
                if(debug()) {
                    miscLogFile.log(sa.getUserName(), _Class(), "getScale: " + selectS);
                }                

                pstmt = con.prepareStatement(selectS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                pstmt.setString(4, code);
                pstmt.setString(5, course);
                pstmt.setString(6, testtype);
                rs = pstmt.executeQuery();

                // When the scale has no rows, ROWS is never set, so callers get the header only;
                // this is also what a read right after a delete returns.
                if (rs.last()) {
                    Vector rows = new Vector();
                    Vector data = new Vector();
                    rs.beforeFirst();
                    while (rs.next()) {
                        data = new Vector(1,1);
                        // Null columns become "0", or "" for the grade, so every row always has
                        // five string cells.
                        data.addElement(formatData(rs.getString("EOLOW"),"0"));
                        data.addElement(formatData(rs.getString("EOHIGH"),"0"));
                        data.addElement(formatData(rs.getString("EOPERCENT"),"0"));
                        data.addElement(formatData(rs.getString("EOGRADE"),""));
                        data.addElement(formatData(rs.getString("RECNUM"),"0"));
                        rows.addElement(data);
                    }
                    pd.set_ROWS(rows);
                }
            } catch (SQLException sqle2) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "getScale Error: ", sqle2.getStackTrace());
            }
            finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (SQLException sqle3) {}
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (SQLException sqle3) {}
                }
            }
        }
                
        return pd;
    }
    
    /**
     * Rebuilds a scale from scratch: it deletes the existing rows for the key, then inserts 101
     * rows for percents 100 down to 0. Each grade comes from the district's custom grade scale
     * when one is in use, and from the district's legacy thresholds otherwise.
     */
    private static PamsData getNewScale(Connection con, HashMap param, secAdd sa) {
        
        String permissions = formatData(param.get("permissions"),"");
        
        if(!permissions.equals("RW")) {
            return getScale(con, param, sa);
        }        
        
        String year = formatData(param.get("year"),sa.getCurrentYear());
        String district = formatData(param.get("district"),sa.getDistrict());
        String school = "700";
        String testtype = formatData(param.get("testtype"),"US-LA-EOC");
        String course = formatData(param.get("course"),"");
        String code = formatData(param.get("code"),"");
        // Only the top row (percent 100) gets this high bound; every other row is inserted with
        // eolow and eohigh of "0". The LEAP2025 test type uses 850 instead of 800.
        String highRange = "800";
        if(testtype.equals("US-LA-LEAP2025")) {
            highRange = "850";
        }
        PamsData pd = new PamsData();
        pd.set_HEADER(getHeaderVector());
        
        //scale logic uses gradescales
        siSwitches switches = new siSwitches(con, district, school, year, "9");
        gradeScaleUtility scaleUtil = switches.getGradeScaleUtility();

        if(scaleUtil.useCustomScale()) {// custom grade scales
            String standard = scaleUtil.getDefaultStandardScale();
            String alternate = scaleUtil.getDefaultAlternateScale();
            // A course name carrying the "-ALT" suffix set by getCourses selects the alternate
            // default scale; all other courses use the standard one.
            String scaleUUID = course.contains("-ALT") ? alternate : standard;

            System.out.println("<scaleUUID>" + scaleUUID);   

            // A scale whose identifier contains "Numerical Grade" cannot be turned into letter
            // grades, so the method returns an "error" header with one code row built from the
            // year, before anything is deleted.
            if(scaleUUID.contains("Numerical Grade")) { // numerical scale is active, cannot build a numerical scale
                pd.set_HEADER(new Vector<>(Arrays.asList("error")));
                Vector rowV = new Vector();
                rowV.add("e001746" + year);
                try{
                    pd.addRow(rowV);
                }catch(Exception e1){
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), e1.getMessage(), e1.getStackTrace());
                }
                return pd;
            }

            //delete old scale before building the new one
            deleteScale(con, param, sa);

            // Loop runs 101 times: times 0 gives eopercent "100" with eohigh = highRange, and
            // times 100 gives eopercent "0". recnum "0" sends each row to insertRecord through
            // updateDataSet.
            for(int times = 0; times <= 100;times++) { // build new scale
                param.put("recnum", "0");
                param.put("eolow", "0");
                param.put("eohigh", times == 0 ? highRange : "0");
                param.put("eopercent", "" + (100-times));
                // If the utility gives an empty symbol for a percent, updateDataSet skips that
                // row, so the built scale can have fewer than 101 rows.
                param.put( "eograde", scaleUtil.getSymbolForNumericValue(scaleUUID, 100-times));
                
                updateDataSet(con, param, sa);
            }
        }
        else {// legacy scales
            //delete old scale before building the new one
            deleteScale(con, param, sa);
            for(int times = 0; times <= 100;times++) {
                param.put("recnum", "0");
                param.put("eolow", "0");
                param.put("eohigh", (times == 0 ? highRange : "0"));
                param.put("eopercent", "" + (100-times));
                // Example: with district thresholds whose B low bound is 80 and A low bound is 90,
                // percent 85 gets "B".
                param.put("eograde", (course.contains("-ALT") ? getDistrictAltGrade(switches,100-times) : getDistrictGrade(switches,100-times)));
                
                updateDataSet(con, param, sa);
            }
        }
        // The map still holds the original year, course and code, so this reads back the scale
        // just built.
        return getScale(con, param, sa);
    }
    
    /**
     * Copies a scale to a new year, course and code. It reads the source scale first, then points
     * the map at the target key, clears the target and inserts each source row as a new record.
     * Source rows are left in place.
     */
    private static PamsData copyScale(Connection con, HashMap param, secAdd sa) {
        
        String permissions = formatData(param.get("permissions"),"");
        
        if(!permissions.equals("RW")) {
            return getScale(con, param, sa);
        }
        
        String newyear = formatData(param.get("newyear"),"");
        String newcourse = formatData(param.get("newcourse"),"");
        String newcode = formatData(param.get("newcode"),"");
        
        // The read must happen before the map is overwritten below, because getScale takes its key
        // from the same map.
        PamsData oldpd = getScale(con, param, sa);
        
        // A missing newyear is put into the map as "" rather than left out, so later calls use ""
        // instead of falling back to the current year.
        param.put("year", newyear);
        param.put("course", newcourse);
        param.put("code", newcode);
        deleteScale(con, param, sa);
        
        PamsData pd = new PamsData();
        pd.set_HEADER(getHeaderVector());
        
        try{
            
            if(oldpd.first()) {
                oldpd.beforeFirst();
                while(oldpd.next()) {
                    Vector vec = oldpd.getRow();
                    // recnum "0" forces an insert, so copies get new record numbers and the source
                    // rows are never updated.
                    param.put("recnum", "0");
                    param.put("year", newyear);
                    param.put("course", newcourse);
                    param.put("code", newcode);
                    // Indexes 0 to 3 rely on getScale's column order: eolow, eohigh, eopercent,
                    // eograde. The source recnum at index 4 is not carried over.
                    param.put("eolow", vec.elementAt(0).toString());
                    param.put("eohigh", vec.elementAt(1).toString());
                    param.put("eopercent", vec.elementAt(2).toString());
                    param.put("eograde", vec.elementAt(3).toString());
                    updateDataSet(con, param, sa);
                }
            }
            
        } catch(Exception e){
            // A failure part way leaves the rows inserted so far in the target, since the target
            // was already deleted and nothing rolls back here.
            e.printStackTrace();
        }
        
        return getScale(con, param, sa);
    }
        
    /**
     * Walks the five district thresholds from the top (A) down and returns the letter of the first
     * one that value reaches. For example, with low bounds 90, 80, 70, 60, 0, a value of 72 fails
     * 90 and 80, passes 70 and gets "C". A value below every threshold keeps the starting "A".
     */
    private static String getDistrictGrade(siSwitches switches, int value) {
        String grade = "A";
        for(int x=0;x < 5;x++) {
            if(value >= switches.getLowNumeric(x)) {
                if(x == 0)
                    grade = "A";
                else if(x == 1)
                    grade = "B";
                else if(x == 2)
                    grade = "C";
                else if(x == 3)
                    grade = "D";
                else if(x == 4)
                    grade = "F";
                break;
            }
        }
        return grade;
    }

    /**
     * Same walk as getDistrictGrade, but against the alternate thresholds from getLowAltNumeric,
     * used for "-ALT" courses.
     */
    private static String getDistrictAltGrade(siSwitches switches, int value) {
        String grade = "A";
        for(int x=0;x < 5;x++) {
            if(value >= switches.getLowAltNumeric(x)) {
                if(x == 0)
                    grade = "A";
                else if(x == 1)
                    grade = "B";
                else if(x == 2)
                    grade = "C";
                else if(x == 3)
                    grade = "D";
                else if(x == 4)
                    grade = "F";
                break;
            }
        }
        return grade;
    }
    
    /**
     * Sends a row write to insertRecord when recnum is "0" or missing, and to updateRecord
     * otherwise. When eograde is empty it writes nothing and returns only the "error" header with
     * no rows, so a missing grade is skipped without any signal.
     */
    private static PamsData updateDataSet(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector<>(Arrays.asList("error")));
        
        String recnum = formatData(param.get("recnum"),"0");
        String eograde = formatData(param.get("eograde"),"");
        
        if(!eograde.isEmpty()) {
            if(recnum.equals("0")) {
                pd = insertRecord(con, param, sa);
            } else {
                pd = updateRecord(con, param, sa);
            }
        }
        
        return pd;
    }
    
    /**
     * Inserts one scale row built from the map. It returns an "error" header with no rows on
     * success, or one row holding the code, the method tag and the driver message on an
     * SQLException.
     */
    private static PamsData insertRecord(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector<>(Arrays.asList("error")));
        
        PreparedStatement pstmt = null;
        
        String district = formatData(param.get("district"),sa.getDistrict());
        String year = formatData(param.get("year"),sa.getCurrentYear());
        String school = "700";
        String testtype = formatData(param.get("testtype"),"US-LA-EOC");
        String course = formatData(param.get("course"),"");
        String code = formatData(param.get("code"),"");
        String recnum = formatData(param.get("recnum"),"0");
        String eolow = formatData(param.get("eolow"),"0");
        String eohigh = formatData(param.get("eohigh"),"0");
        String eopercent = formatData(param.get("eopercent"),"0");
        String eograde = formatData(param.get("eograde"),"");
        String _USER_IP = "";
        try{
            // A missing _USER_IP key gives null, which is then bound as the IP; a value that is
            // not a String throws ClassCastException, which is caught, and the IP stays "".
            _USER_IP = (String)param.get("_USER_IP");
        } catch(Exception e){}

        PCLDataLink dlink = new PCLDataLink(con);
        
        try {
            // The two timestamps come from current_timestamp in the SQL, so only 15 placeholders
            // are bound even though 17 columns are listed.
            pstmt = dlink.prepareStatement("INSERT INTO EOCSCALES " +
                    "(EODISTRICT, EOSCHOOL, EOYEAR, EOLOW, EOHIGH, EOPERCENT, EOGRADE, EOTESTTYPE, " +
                    "EOCORCODE, EOCOURSE, EOALTERNATE, EOCREATEWHO, EOCREATEIP, EOCREATEDATE, EOCHANGEWHO, EOCHANGEIP, EOCHANGEDATE) " +
                    "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?," +
                    "(select current_timestamp),?,?,(select current_timestamp))" , true);

            pstmt.setString(1,district);
            pstmt.setString(2,school);
            pstmt.setString(3,year);
            // The numeric fields and the grade are bound with Types.OTHER rather than as text,
            // leaving the conversion of these string values to the database.
            pstmt.setObject(4,eolow,Types.OTHER);
            pstmt.setObject(5,eohigh,Types.OTHER);
            pstmt.setObject(6,eopercent,Types.OTHER);
            pstmt.setObject(7,eograde,Types.OTHER);
            pstmt.setString(8,testtype);
            pstmt.setString(9,code);
            pstmt.setString(10,course);
            // EOALTERNATE is true exactly when the course name has the "-ALT" suffix from
            // getCourses.
            pstmt.setBoolean(11,(course.indexOf("-ALT") > -1));
            pstmt.setString(12,sa.getUserName());
            pstmt.setString(13,_USER_IP);

            // On insert the change user and IP repeat the creator values, so a new row starts with
            // both audit pairs the same.
            pstmt.setString(14,sa.getUserName());
            pstmt.setString(15,_USER_IP);

            if(debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "<insertRecord>" + pstmt.toString());
            }

            pstmt.executeUpdate();

        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "insertRecord Error: ", sqle.getStackTrace());
            Vector rowV = new Vector();
            rowV.add("e000639" + " " + _Class() + ".updateNode(): " + sqle.getMessage());
            try{
                pd.addRow(rowV);
            }catch(Exception e1){
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), e1.getMessage(), e1.getStackTrace());
            }
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e4) {}
            }
        }
        
        return pd;
    }
    
    /**
     * Overwrites every data column of the row with this RECNUM, key columns included, from the
     * map; missing entries fall back to the same defaults as insertRecord. The create columns are
     * not touched, and only the change user, IP and time are refreshed.
     */
    private static PamsData updateRecord(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector<>(Arrays.asList("error")));
        
        PreparedStatement pstmt = null;
        PCLDataLink dlink = new PCLDataLink(con);
        
        String district = formatData(param.get("district"),sa.getDistrict());
        String year = formatData(param.get("year"),sa.getCurrentYear());
        String school = "700";
        String testtype = formatData(param.get("testtype"),"US-LA-EOC");
        String course = formatData(param.get("course"),"");
        String code = formatData(param.get("code"),"");
        String recnum = formatData(param.get("recnum"),"0");
        String eolow = formatData(param.get("eolow"),"0");
        String eohigh = formatData(param.get("eohigh"),"0");
        String eopercent = formatData(param.get("eopercent"),"0");
        String eograde = formatData(param.get("eograde"),"");
        String _USER_IP = "";
        try{
            _USER_IP = (String)param.get("_USER_IP");
        } catch(Exception e){}

        try {
            pstmt = dlink.prepareStatement("UPDATE EOCSCALES SET EODISTRICT = ?, EOSCHOOL = ?, EOYEAR = ?, EOLOW = ?, " +
                    "EOHIGH = ?, EOPERCENT = ?, EOGRADE = ?, " +
                    "EOTESTTYPE = ?, EOCORCODE = ?, EOCOURSE = ?, EOALTERNATE = ?, EOCHANGEWHO = ?, EOCHANGEIP = ?, EOCHANGEDATE = (select current_timestamp) " +
                    "WHERE RECNUM = ?" , true);

            pstmt.setString(1,district);
            pstmt.setString(2,school);
            pstmt.setString(3,year);
            pstmt.setObject(4,eolow,Types.OTHER);
            pstmt.setObject(5,eohigh,Types.OTHER);
            pstmt.setObject(6,eopercent,Types.OTHER);
            pstmt.setObject(7,eograde,Types.OTHER);
            pstmt.setString(8,testtype);
            pstmt.setString(9,code);
            pstmt.setString(10,course);
            pstmt.setBoolean(11,(course.contains("-ALT")));
            pstmt.setString(12,sa.getUserName());
            pstmt.setString(13,_USER_IP);
            // recnum is bound with Types.OTHER as well, so a value from the map that is not a
            // number fails in the database and comes back as an error row.
            pstmt.setObject(14,recnum,Types.OTHER);

            if(debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "<updateRecord>" + pstmt.toString());
            }

            pstmt.executeUpdate();

        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "updateRecord Error: ", sqle.getStackTrace());
            Vector rowV = new Vector();
            rowV.add("e000639" + " " + _Class() + "updateNode(): " + sqle.getMessage());
            try{
                pd.addRow(rowV);
            }catch(Exception e1){
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), e1.getMessage(), e1.getStackTrace());
            }
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e4) {}
            }
        }
        
        return pd;
    }
    
    /**
     * Deletes every row of the scale picked by the same six values getScale reads. Without exactly
     * "RW" it returns at once, which makes it safe to call from read paths; errors are only
     * logged, so callers cannot tell whether the delete happened.
     */
    private static void deleteScale(Connection con, HashMap param, secAdd sa) {
        
        String permissions = formatData(param.get("permissions"),"");
        
        if(!permissions.equals("RW")) {
            return;
        }
        
        PreparedStatement pstmt = null;
        PCLDataLink dlink = new PCLDataLink(con);
        
        String district = formatData(param.get("district"),sa.getDistrict());
        String year = formatData(param.get("year"),sa.getCurrentYear());
        String school = "700";
        String testtype = formatData(param.get("testtype"),"US-LA-EOC");
        String course = formatData(param.get("course"),"");
        String code = formatData(param.get("code"),"");
        
        try {
           pstmt = dlink.prepareStatement("DELETE FROM EOCSCALES WHERE EODISTRICT = ? AND EOSCHOOL = ? AND EOYEAR = ? AND EOTESTTYPE = ? AND " +
                    "EOCORCODE = ? AND EOCOURSE = ?", true);


            pstmt.setString(1,district);
            pstmt.setString(2,school);
            pstmt.setString(3,year);
            pstmt.setString(4,testtype);
            pstmt.setString(5,code);
            pstmt.setString(6,course);

            if(debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "<deleteScale>" + pstmt.toString());
            }
            pstmt.execute();

        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "deleteScale Error: ", sqle.getStackTrace());
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e4) {}
            }
        }
    }
    
    /**
     * These names match, in order, the five cells each getScale row holds.
     */
    private static Vector getHeaderVector() {
        return new Vector<>(Arrays.asList("eolow","eohigh","eopercent","eograde","recnum"));
    }
    
    /**
     * Uses the fallback only when the value is null, so an empty string stays empty; both values
     * are trimmed and passed through StringUtil.scrub.
     */
    private static String formatData(Object object, Object sub) {
        String value = (object != null ? object.toString().trim() : sub.toString().trim());
        return StringUtil.scrub(value);
    }
    
    /**
     * Hands the district (taken from the map, or from the security address) to
     * syCheckEocLeapScales.updateNow; any exception is printed and ignored.
     */
    private static void checkTableStructure(Connection con, HashMap param, secAdd sa) {
        
        String district = formatData(param.get("district"),sa.getDistrict());
                
        //update the table (if needed)
        try {
            syCheckEocLeapScales checkEocLeapScales = new syCheckEocLeapScales();
            checkEocLeapScales.updateNow(con, district);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void idc() {
        //ignore
    }
    
    /**
     * Logs every key and value of the request map between begin and end markers, under the current
     * user.
     */
    private static void debugMap(HashMap map, secAdd sa) {
        //debugging
        Set keySet = map.keySet();
        Iterator iterator = keySet.iterator();
        String nextKey;
        Object nextValue;
        
        miscLogFile.log(sa.getUserName(), _Class(), "debugMap() begin");
        while (iterator.hasNext())
        {
            nextKey = iterator.next().toString();
            nextValue = map.get(nextKey);
            miscLogFile.log(sa.getUserName(), _Class(), nextKey + " = " + nextValue);
        }
        miscLogFile.log(sa.getUserName(), _Class(), "debugMap() end");
    }
    
    /**
     * Used as the source name in every log entry and in the error text placed in result rows.
     */
    private static String _Class() {
        return "syEOCScalesLogic";
    }
}
