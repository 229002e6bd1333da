/*
 * Manages course weight records in the courseweight table. Each record is scoped to the session's
 * country and state and to a district taken from the request, or from the session when the request
 * has none. getData is the only public entry: it dispatches on the "mode" parameter to insert,
 * update or delete, then always reloads the district's weights, so the returned grid reflects the
 * change just made. Insert and update share the same validation: checkTitle requires a non-empty
 * title that no other row in the district uses, and an exam rule stops a record from mixing
 * comprehensive and semester exam weights. Delete first runs checkDeletion against switches,
 * resources and courses. Each helper returns a message string where empty means no refusal; all
 * SQL runs as prepared statements on the caller's connection through PCLDataLink, and SQL errors
 * are logged rather than thrown.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

/**
 * Every method is static and works only on its arguments, so the connection, request map and
 * session object passed in carry all the context.
 */
public class syWeightManagerLogic {
    /**
     * Returns a two-row PamsData of name/value pairs: "messagePD" holds a table with either no
     * rows or one row of message text, and "mainPD" holds the weight grid from getWeights. A
     * missing mode defaults to "load", and any mode other than insert, update or delete also only
     * reads.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa)
    {
        PamsData returnPD = new PamsData();
        PamsData mainPD = new PamsData();
        PamsData messagePD = new PamsData();
        Vector data = new Vector();
        String mode = "";
        String message = "";
        
        mode = formatData(param.get("mode"), "load");
        // Only one action runs per call. A non-empty message means that action was refused. A
        // SQLException during the write is only logged, so it also leaves the message empty.
        if(mode.equals("insert")) message = insertWeights(con, param, sa);
        else if(mode.equals("update")) message = updateWeights(con, param, sa);
        else if(mode.equals("delete")) message = deleteWeights(con, param, sa);
        
        // The load runs after the write, so the grid shows the effect of this call's insert,
        // update or delete.
        mainPD = getWeights(con, param, sa);
        
        data = new Vector();
        // With no message, messagePD is still returned, but with no rows.
        if(!message.isEmpty())
        {
            try
            {
                data = new Vector();
                data.addElement(message);
                messagePD.addRow(data);
            }
            catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), "syWeightManagerLogic", e.getMessage(), e.getStackTrace());}
        }
        // Rows go in as name/value pairs, messagePD first and mainPD second.
        try 
        { 
            data = new Vector();
            data.addElement("messagePD");
            data.addElement(messagePD);
            returnPD.addRow(data);
            
            data = new Vector();
            data.addElement("mainPD");
            data.addElement(mainPD);
            returnPD.addRow(data);
        }
        catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), "syWeightManagerLogic",  e.getMessage(), e.getStackTrace());}
        
        return returnPD;
    }
    
    /**
     * Builds a grid of every courseweight row for the session country, session state and chosen
     * district, in the order the database returns them. The first grid row is an all-empty
     * template. On SQLException the grid is returned as far as it got, possibly with no header.
     */
    private static PamsData getWeights(Connection con, HashMap param, secAdd sa)
    {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        PamsData pd = new PamsData();
        String sql = "";
        String country = "";
        String state = "";
        String district = "";
        Vector header = null;
        Vector data = null;
        PCLDataLink dlink = null;
        int col = 0;
        
        country = sa.getCountry();
        state = sa.getState();
        // A district in the request overrides the session's district. Both are trimmed and passed
        // through StringUtil.scrub by formatData.
        district = formatData(param.get("district"), sa.getDistrict());
        
        dlink = new PCLDataLink(con);
        sql = "select * from courseweight where cwcountry = ? and cwstate = ? and cwdistrict = ?";
                
        try
        {
            pstmt = dlink.prepareStatement(sql, true);
            pstmt.setString(1, country);
            pstmt.setString(2, state);
            pstmt.setString(3, district);
            // The bound statement text is logged before it runs.
            miscLogFile.log(sa.getUserName(), "syWeightManagerLogic", pstmt.toString());
            rs = pstmt.executeQuery();
            
            // first row is an empty template row; "delete" and "save" wrap the table columns
            header = new Vector();
            data = new Vector();
            header.addElement("delete");
            data.addElement("");
            // Column names come from the result-set metadata, so a column added to courseweight
            // shows up in the grid with no code change. With N table columns, every row has N + 2
            // cells.
            for(col = 1; col <= rs.getMetaData().getColumnCount(); col++)
            {
                header.addElement(rs.getMetaData().getColumnName(col));
                data.addElement("");
            }
            header.addElement("save");
            data.addElement("");
            pd.set_HEADER(header);
            try{pd.addRow(data);}
            catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), "syWeightManagerLogic", e.getMessage(), e.getStackTrace());}
            // rs.last() is used as the emptiness test: it returns false when there are no rows,
            // and the loop is skipped. beforeFirst then rewinds so next() starts at the first row.
            // Both calls need a result set that is not forward-only.
            if(rs.last())
            {   
                rs.beforeFirst();
                while(rs.next())
                {
                    data = new Vector();
                    // Empty cell under the "delete" header.
                    data.addElement("");
                    for(col = 1; col <= rs.getMetaData().getColumnCount(); col++)
                    {
                        // cwactive is read as a boolean, so it reaches the grid as Boolean (a SQL
                        // NULL becomes false). Every other column, numbers included, is read as a
                        // string, and a SQL NULL there becomes a null cell.
                        data.addElement(rs.getMetaData().getColumnName(col).equals("cwactive") ? rs.getBoolean(col) : rs.getString(col));
                    }
                    // Empty cell under the "save" header, keeping each row as wide as the header.
                    data.addElement("");
                    try{pd.addRow(data);}
                    catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), "syWeightManagerLogic", e.getMessage(), e.getStackTrace());}
                }
            }
        }
        catch(SQLException e){miscLogFile.logStackTrace(sa.getUserName(), "syWeightManagerLogic", e.getMessage(), e.getStackTrace());}
        finally
        {
            if(rs != null){try {rs.close(); rs = null;}catch (Exception ignore){rs = null;}}
            if(pstmt != null) {try {pstmt.close(); pstmt = null;} catch (Exception ignore){ pstmt = null;}}
        }
        return pd;
    }
    
    /**
     * Adds one courseweight row under a newly generated UUID for the session country, session
     * state and chosen district. Values come from the "weightMap" entry of param, which must be
     * present, because the first weightMap.get would throw NullPointerException without it.
     * Returns a refusal message, or an empty string when validation passed.
     */
    private static String insertWeights(Connection con, HashMap param, secAdd sa)
    {
        String message = "";
        PCLDataLink dlink = null;
        PreparedStatement pstmt = null;
        HashMap weightMap = null;
        String sql = "";
        String country = "";
        String state = "";
        String district = "";
        boolean active = false;
        String title = "";
        UUID uuid = null;
        
        dlink = new PCLDataLink(con);
        
        country = sa.getCountry();
        state = sa.getState();
        district = formatData(param.get("district"), sa.getDistrict());
        // The UUID is made before validation so checkTitle has an id to exclude. No row has this
        // new id yet, so the title is in effect checked against every row in the district.
        uuid = UUID.randomUUID();
        
        weightMap = (HashMap) param.get("weightMap");
        // Boolean.parseBoolean gives true only for "true", ignoring case, so a missing key or any
        // other text stores false.
        active =Boolean.parseBoolean(formatData(weightMap.get("cwactive"), "false"));
        title = formatData(weightMap.get("cwtitle"), "");
        
        message = checkTitle(con, param, sa, title, uuid.toString());
        
        // A weight may use comprehensive exams (cwce1, cwce2) or semester exams (cwe1 to cwe4),
        // but not both. A field counts as used when parseDouble returns a value, so a blank,
        // unparsable or negative entry does not count. Example: cwce1 "20" with cwe2 "0" is
        // refused, because 0 parses to 0.0, but cwce1 "20" with cwe2 "" passes. The rule is
        // checked only when the title check gave no message, so at most one message comes back.
        if(message.isEmpty() &&
           (parseDouble(formatData(weightMap.get("cwce1"), "")) != null || parseDouble(formatData(weightMap.get("cwce2"), "")) != null) &&
           (parseDouble(formatData(weightMap.get("cwe1"), "")) != null || parseDouble(formatData(weightMap.get("cwe2"), "")) != null || parseDouble(formatData(weightMap.get("cwe3"), "")) != null || parseDouble(formatData(weightMap.get("cwe4"), "")) != null)
                ) message = "Course weight cannot have a semester exam and a comprehensive exam";
        
        if(message.isEmpty())
        {
            // The 27 placeholders are bound in column order below. cwuuid is written into the text
            // from UUID.toString, which yields only hex digits and hyphens. Both dates come from
            // the database's current date.
            sql = "insert into courseweight"+
                  "(cwcountry, cwstate, cwdistrict, cwtitle, cwactive, "+
                  "cwp1, cwp2, cwp3, cwp4, cwp5, cwp6, cwp7, cwp8, "+
                  "cwe1, cwe2, cwe3, cwe4, cwce1, cwce2, "+
                  "cws1, cws2, cws3, cws4, "+
                  "cwcreatewho, cwcreateip, cwchangewho, cwchangeip, "+
                  "cwuuid, cwcreatedate, cwchangedate)"+
                  " values "+
                  "("+
                  "?,?,?,?,?,?,?,?,?,?,"+
                  "?,?,?,?,?,?,?,?,?,?,"+
                  "?,?,?,?,?,?,?,'"+ uuid.toString() +"',(select current_date),(select current_date)"+
                  ")";
            try
            {
                pstmt = dlink.prepareStatement(sql, true);
                pstmt.setString(1, country);
                pstmt.setString(2, state);
                pstmt.setString(3, district);
                pstmt.setString(4, title);
                pstmt.setBoolean(5, active);
                // Each weight column gets a Double, or null when parseDouble rejects the entry;
                // setObject passes that value as given.
                pstmt.setObject(6, parseDouble(formatData(weightMap.get("cwp1"), "")));
                pstmt.setObject(7, parseDouble(formatData(weightMap.get("cwp2"), "")));
                pstmt.setObject(8, parseDouble(formatData(weightMap.get("cwp3"), "")));
                pstmt.setObject(9, parseDouble(formatData(weightMap.get("cwp4"), "")));
                pstmt.setObject(10, parseDouble(formatData(weightMap.get("cwp5"), "")));
                pstmt.setObject(11, parseDouble(formatData(weightMap.get("cwp6"), "")));
                pstmt.setObject(12, parseDouble(formatData(weightMap.get("cwp7"), "")));
                pstmt.setObject(13, parseDouble(formatData(weightMap.get("cwp8"), "")));
                pstmt.setObject(14, parseDouble(formatData(weightMap.get("cwe1"), "")));
                pstmt.setObject(15, parseDouble(formatData(weightMap.get("cwe2"), "")));
                pstmt.setObject(16, parseDouble(formatData(weightMap.get("cwe3"), "")));
                pstmt.setObject(17, parseDouble(formatData(weightMap.get("cwe4"), "")));
                pstmt.setObject(18, parseDouble(formatData(weightMap.get("cwce1"), "")));
                pstmt.setObject(19, parseDouble(formatData(weightMap.get("cwce2"), "")));
                pstmt.setObject(20, parseDouble(formatData(weightMap.get("cws1"), "")));
                pstmt.setObject(21, parseDouble(formatData(weightMap.get("cws2"), "")));
                pstmt.setObject(22, parseDouble(formatData(weightMap.get("cws3"), "")));
                pstmt.setObject(23, parseDouble(formatData(weightMap.get("cws4"), "")));
                // The creator and the last changer are both the current user, and the session ID
                // fills both ip columns.
                pstmt.setString(24, sa.getUserName());
                pstmt.setString(25, sa.getSessionID());
                pstmt.setString(26, sa.getUserName());
                pstmt.setString(27, sa.getSessionID());
                miscLogFile.log(sa.getUserName(), "syWeightManagerLogic", pstmt.toString());
                pstmt.executeUpdate();
                // Closing and nulling here leaves the finally block nothing to do on the success
                // path.
                pstmt.close(); pstmt = null;
            }
            catch(SQLException e){miscLogFile.logStackTrace(sa.getUserName(), "syWeightManagerLogic", e.getMessage(), e.getStackTrace());}
            finally{if(pstmt != null)
                    {try{pstmt.close(); pstmt = null;}catch(Exception e){}}}
        }
        
        return message;
    }
    
    /**
     * Rewrites the title, active flag, every weight column and the change audit columns of the row
     * whose cwuuid matches the map's, within the session country, session state and chosen
     * district. The create audit columns and cwcreatedate are left as they were. A cwuuid that
     * matches no row updates nothing and still returns an empty message.
     */
    private static String updateWeights(Connection con, HashMap param, secAdd sa)
    {
        String message = "";
        PCLDataLink dlink = null;
        PreparedStatement pstmt = null;
        HashMap weightMap = null;
        String sql = "";
        String country = "";
        String state = "";
        String district = "";
        String uuid = "";
        boolean active = false;
        String title = "";
        
        dlink = new PCLDataLink(con);
        
        country = sa.getCountry();
        state = sa.getState();
        district = formatData(param.get("district"), sa.getDistrict());        
        weightMap = (HashMap) param.get("weightMap");
        uuid = formatData(weightMap.get("cwuuid"), "");
        active =Boolean.parseBoolean(formatData(weightMap.get("cwactive"), "false"));
        title = formatData(weightMap.get("cwtitle"), "");
        
        // Passing the row's own UUID lets checkTitle skip this row, so saving without renaming
        // does not clash with itself.
        message = checkTitle(con, param, sa, title, uuid);
        
        // The same exam rule as insertWeights, written out again; the two copies must change
        // together.
        if(message.isEmpty() &&
           (parseDouble(formatData(weightMap.get("cwce1"), "")) != null || parseDouble(formatData(weightMap.get("cwce2"), "")) != null) &&
           (parseDouble(formatData(weightMap.get("cwe1"), "")) != null || parseDouble(formatData(weightMap.get("cwe2"), "")) != null || parseDouble(formatData(weightMap.get("cwe3"), "")) != null || parseDouble(formatData(weightMap.get("cwe4"), "")) != null)
                ) message = "Course weight cannot have a semester exam and a comprehensive exam";
        
        if(message.isEmpty())
        {
            sql = "update courseweight set "+
                  "cwtitle = ?, cwactive = ?, "+
                  "cwp1 = ?, cwp2 = ?, cwp3 = ?, cwp4 = ?, cwp5 = ?, cwp6 = ?, cwp7 = ?, cwp8 = ?, "+
                  "cwe1 = ?, cwe2 = ?, cwe3 = ?, cwe4 = ?, cwce1 = ?, cwce2 = ?, "+
                  "cws1 = ?, cws2 = ?, cws3 = ?, cws4 = ?, "+
                  "cwchangewho = ?, cwchangeip = ?, cwchangedate = (select current_date)"+
                  " where cwcountry = ? and cwstate = ? and cwdistrict = ? and cwuuid = ?";
            try
            {
                pstmt = dlink.prepareStatement(sql, true);
                pstmt.setString(1, title);
                pstmt.setBoolean(2, active);
                // The weight bindings follow the same field order as insertWeights, shifted down
                // by the three scope parameters that the insert binds first.
                pstmt.setObject(3, parseDouble(formatData(weightMap.get("cwp1"), "")));
                pstmt.setObject(4, parseDouble(formatData(weightMap.get("cwp2"), "")));
                pstmt.setObject(5, parseDouble(formatData(weightMap.get("cwp3"), "")));
                pstmt.setObject(6, parseDouble(formatData(weightMap.get("cwp4"), "")));
                pstmt.setObject(7, parseDouble(formatData(weightMap.get("cwp5"), "")));
                pstmt.setObject(8, parseDouble(formatData(weightMap.get("cwp6"), "")));
                pstmt.setObject(9, parseDouble(formatData(weightMap.get("cwp7"), "")));
                pstmt.setObject(10, parseDouble(formatData(weightMap.get("cwp8"), "")));
                pstmt.setObject(11, parseDouble(formatData(weightMap.get("cwe1"), "")));
                pstmt.setObject(12, parseDouble(formatData(weightMap.get("cwe2"), "")));
                pstmt.setObject(13, parseDouble(formatData(weightMap.get("cwe3"), "")));
                pstmt.setObject(14, parseDouble(formatData(weightMap.get("cwe4"), "")));
                pstmt.setObject(15, parseDouble(formatData(weightMap.get("cwce1"), "")));
                pstmt.setObject(16, parseDouble(formatData(weightMap.get("cwce2"), "")));
                pstmt.setObject(17, parseDouble(formatData(weightMap.get("cws1"), "")));
                pstmt.setObject(18, parseDouble(formatData(weightMap.get("cws2"), "")));
                pstmt.setObject(19, parseDouble(formatData(weightMap.get("cws3"), "")));
                pstmt.setObject(20, parseDouble(formatData(weightMap.get("cws4"), "")));
                pstmt.setString(21, sa.getUserName());
                pstmt.setString(22, sa.getSessionID());
                // The where clause binds country, state and district in the same scope as every
                // other query here, plus the row's cwuuid.
                pstmt.setString(23, country);
                pstmt.setString(24, state);
                pstmt.setString(25, district);
                pstmt.setString(26, uuid);
                miscLogFile.log(sa.getUserName(), "syWeightManagerLogic", pstmt.toString());
                pstmt.executeUpdate();
                pstmt.close(); pstmt = null;
            }
            catch(SQLException e){miscLogFile.logStackTrace(sa.getUserName(), "syWeightManagerLogic", e.getMessage(), e.getStackTrace());}
            finally{if(pstmt != null)
                    {try{pstmt.close(); pstmt = null;}catch(Exception e){}}}
        }
        
        return message;
    }
    
    /**
     * Removes the row with the map's cwuuid in the scoped district, but only after checkDeletion
     * finds nothing that still refers to it. The title is used only to build a refusal message.
     */
    private static String deleteWeights(Connection con, HashMap param, secAdd sa)
    {
        String message = "";
        PCLDataLink dlink = null;
        PreparedStatement pstmt = null;
        HashMap weightMap = null;
        String sql = "";
        String country = "";
        String state = "";
        String district = "";
        String uuid = "";
        String title = "";
        
        dlink = new PCLDataLink(con);
        
        country = sa.getCountry();
        state = sa.getState();
        district = formatData(param.get("district"), sa.getDistrict());        
        weightMap = (HashMap) param.get("weightMap");
        title = formatData(weightMap.get("cwtitle"), "");
        uuid = formatData(weightMap.get("cwuuid"), "");
        
        // An empty cwuuid makes checkDeletion skip its checks and return an empty message, so the
        // delete then runs with an empty cwuuid in its where clause.
        message = checkDeletion(con, param, sa, title, uuid);
        
        if(message.isEmpty())
        {
            sql = "delete from courseweight where cwcountry = ? and cwstate = ? and cwdistrict = ? and cwuuid = ?";
            try
            {
                pstmt = dlink.prepareStatement(sql, true);
                pstmt.setString(1, country);
                pstmt.setString(2, state);
                pstmt.setString(3, district);
                pstmt.setString(4, uuid);
                miscLogFile.log(sa.getUserName(), "syWeightManagerLogic", pstmt.toString());
                pstmt.executeUpdate();
                pstmt.close(); pstmt = null;
            }
            catch(SQLException e){miscLogFile.logStackTrace(sa.getUserName(), "syWeightManagerLogic", e.getMessage(), e.getStackTrace());}
            finally{if(pstmt != null)
                    {try{pstmt.close(); pstmt = null;}catch(Exception e){}}}
        }
        
        return message;
    }
    
    /**
     * Returns a refusal message when the title is empty, or when some row other than the one with
     * uuid, in the same country, state and district, has exactly this title. Otherwise it returns
     * an empty string.
     */
    private static String checkTitle(Connection con, HashMap param, secAdd sa, String title, String uuid)
    {
        String message = "";
        PCLDataLink dlink = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        String country = "";
        String state = "";
        String district = "";
        
        dlink = new PCLDataLink(con);
        
        country = sa.getCountry();
        state = sa.getState();
        district = formatData(param.get("district"), sa.getDistrict());        
        
        if(title.isEmpty()) message = "Course weight title cannot be empty<br>Please enter a valid weight title and try again.";
        else
        {
            // any other weight in the district with the same title is a conflict
            sql = "select * from courseweight where cwcountry = ? and cwstate = ? and cwdistrict = ? and cwtitle = ? and cwuuid != ?";
            try
            {
                pstmt = dlink.prepareStatement(sql, true);
                pstmt.setString(1, country);
                pstmt.setString(2, state);
                pstmt.setString(3, district);
                pstmt.setString(4, title);
                pstmt.setString(5, uuid);
                rs = pstmt.executeQuery();
                // One matching row is enough: rs.last() is true when at least one exists. If the
                // query throws, the error is logged and the message stays empty.
                if(rs.last()) message = "Course weight title, '"+ title +"', is already in use.<br>Please assign a unique title and try again.";
             }
            catch(SQLException e){miscLogFile.logStackTrace(sa.getUserName(), "syWeightManagerLogic", e.getMessage(), e.getStackTrace());}
            finally
            {
                if(rs != null){try {rs.close(); rs = null;}catch (Exception ignore){rs = null;}}
                if(pstmt != null) {try {pstmt.close(); pstmt = null;} catch (Exception ignore){ pstmt = null;}}
            }
        }
        return message;
    }
    
    /**
     * Checks three tables in turn and stops at the first one that refers to uuid in this district:
     * SWITCHES through swdefaultweight, limited to swrectype '15'; resource through
     * recourseweight; and courses through cocourseweight. Unlike checkTitle, these queries filter
     * only on district, not on country or state.
     */
    private static String checkDeletion(Connection con, HashMap param, secAdd sa, String title, String uuid)
    {
        String message = "";
        PCLDataLink dlink = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        String district = "";
        
        dlink = new PCLDataLink(con);
        
        district = formatData(param.get("district"), sa.getDistrict());        
        
        if(!uuid.isEmpty())
        {
            // a weight still referenced by switches, resources or courses cannot be deleted
            sql = "SELECT swschool, swyear, swdefaultweight FROM SWITCHES WHERE swdistrict = ? and swdefaultweight = ? AND swrectype = '15'";
            try
            {
                pstmt = dlink.prepareStatement(sql, true);
                pstmt.setString(1, district);
                pstmt.setString(2, uuid);
                rs = pstmt.executeQuery();
                // rs.first() moves to the first row and is false when there are none, so only the
                // first referring row's fields go into the message.
                if(rs.first())
                {
                    message = "Course weight title, '"+ title +"', is set as default for school '"+ rs.getString("swschool") +"' for year '"+ rs.getString("swyear") +"' and cannot be deleted.";
                }
                else
                {
                    sql = "SELECT reschool, reyear, resection, recourseweight FROM resource WHERE redistrict = ? and recourseweight = ?";
                    // The statement is closed before the variable is reused for the next query.
                    pstmt.close();
                    pstmt = dlink.prepareStatement(sql, true);
                    pstmt.setString(1, district);
                    pstmt.setString(2, uuid);
                    rs = pstmt.executeQuery();
                    if(rs.first())
                    {
                        message = "Course weight title, '"+ title +"', is set as default for school '"+ rs.getString("reschool") +"' for year '"+ rs.getString("reyear") +"' for section '"+ rs.getString("resection") +"' and cannot be deleted.";
                    }
                    else
                    {
                        // Reached only when neither SWITCHES nor resource refers to the weight.
                        // The course message names cocorlocal from the first matching course.
                        sql = "SELECT cocorlocal, cocourseweight FROM courses WHERE codistrict = ? and cocourseweight = ?";
                        pstmt.close();
                        pstmt = dlink.prepareStatement(sql, true);
                        pstmt.setString(1, district);
                        pstmt.setString(2, uuid);
                        rs = pstmt.executeQuery();
                        if(rs.first())
                        {
                            message = "Course weight title, '"+ title +"', is set as default for course '"+ rs.getString("cocorlocal") +"' and cannot be deleted.";
                        }                        
                    }
                }
             }
            catch(SQLException e){miscLogFile.logStackTrace(sa.getUserName(), "syWeightManagerLogic", e.getMessage(), e.getStackTrace());}
            finally
            {
                if(rs != null){try {rs.close(); rs = null;}catch (Exception ignore){rs = null;}}
                if(pstmt != null) {try {pstmt.close(); pstmt = null;} catch (Exception ignore){ pstmt = null;}}
            }
        }
        return message;
    }
    
    // returns null for empty, unparsable or negative values
    private static Object parseDouble(String value)
    {
        // Starting doub at -1 lets a parse failure fall into the null branch. Examples: "12.5"
        // gives 12.5, "0" gives 0.0, and "-3" and "abc" give null. NaN also gives null, because
        // NaN >= 0 is false, while "Infinity" parses and is kept.
        double doub = -1;
        
        try{doub = Double.parseDouble(value);}
        catch(NumberFormatException nfe){doub = -1;}
        
        
        return (doub >= 0) ? Double.valueOf(doub) : null;
    }
    
    /**
     * Returns object's trimmed text, otherwise sub's trimmed text, otherwise an empty string, and
     * passes the result through StringUtil.scrub. Example: object null and sub " 7 " gives
     * scrub("7"). An empty string in the request is not null, so it does not fall back to sub.
     */
    private static String formatData(Object object, Object sub)
    {
        String value = "";
        
        value = (object != null) ? object.toString().trim() : (sub != null) ? sub.toString().trim() : "";
        
        return StringUtil.scrub(value);
    }
    
    /**
     * Prints each key and its value to standard output between begin and end marker lines, in the
     * HashMap's iteration order.
     */
    private static void debugMap(HashMap map)
    {
        Set keySet = null;
        Iterator iterator = null;
        String nextKey = "";
        Object nextValue = null;

        keySet = map.keySet();
        iterator = keySet.iterator();

        System.out.println("syWeightManagerLogic.debugMap() begin");
        while(iterator.hasNext())
        {
            // Keys are turned into strings before the lookup, so a non-String key prints null as
            // its value unless the key equals its own string form.
            nextKey = iterator.next().toString();
            nextValue = map.get(nextKey);
            System.out.println(nextKey + " = " + nextValue);

        }
        System.out.println("syWeightManagerLogic.debugMap() end");
    }    
}
