/*
 * Maintains sponsor activity rows in the sponsoractivities table, scoped by country, state,
 * district, school and year. getData reads a mode from the request map, runs an insert, update or
 * delete when one is asked for, and then always reloads the list, so the grid it returns reflects
 * the change just made. Each write first asks SecAddLib for the caller's access to the given
 * category and program and goes ahead only on "RW"; otherwise it returns a message for the user.
 * All SQL runs through prepare, which binds every value by position, and formatData turns missing
 * parameters into defaults.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SecAddLib;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Activity Manager
 */
public class syClubSportManagerLogic {

    /**
     * Returns a PamsData of two name/value rows, "messagePD" first and "mainPD" second. The write
     * runs before getActivity so the reload already sees it. With no mode, or any mode other than
     * insert, update or delete, nothing is written and messagePD has no rows.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PamsData returnPD = new PamsData();
        PamsData mainPD = new PamsData();
        PamsData messagePD = new PamsData();
        String message = "";
        
        String mode = formatData(param.get("mode"), "load");

        if (mode.equals("insert")) {
            message = insertActivity(con, param, sa);
        } else if (mode.equals("update")) {
            message = updateActivity(con, param, sa);
        } else if (mode.equals("delete")) {
            message = deleteActivity(con, param, sa);
        }

        mainPD = getActivity(con, param, sa);

        Vector data = new Vector();

        // A successful write returns an empty message, so messagePD gets a row only for a failure
        // or a refused permission; callers can test for rows instead of comparing text.
        if(!message.isEmpty()){
            try {
                data = new Vector();
                data.addElement(message);
                messagePD.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "syClubSportManagerLogic", e.getMessage(), e.getStackTrace());
            }
        }

        // Failures while adding these pairs are only logged, so the caller may get fewer than the
        // two named rows.
        try {
            data = new Vector();
            data.addElement("messagePD");
            data.addElement(messagePD);
            returnPD.addRow(data);

            data = new Vector();
            data.addElement("mainPD");
            data.addElement(mainPD);
            returnPD.addRow(data);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "syClubSportManagerLogic", e.getMessage(), e.getStackTrace());
        }

        return returnPD;
    }

    /**
     * Builds the grid for the screen: the header is "delete", then every column of the select,
     * then "save". The first row is a blank template with one empty cell per header entry,
     * followed by one row per stored record in scope. The query runs twice, first only to read the
     * column names, then again for the data.
     */
    private static PamsData getActivity(Connection con, HashMap param, secAdd sa) {
        PamsData retPD = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        ResultSet rs = null;
        PreparedStatement pstmt = null;

        // Each scope value comes from the request when present and falls back to the matching
        // value from the session object.
        String country = formatData(param.get("country"), sa.getCountry());
        String state = formatData(param.get("state"), sa.getState());
        String district = formatData(param.get("district"), sa.getDistrict());
        String year = formatData(param.get("year"), sa.getCurrentYear());
        String school = formatData(param.get("school"), sa.getSchool());
        String cat = formatData(param.get("cat"), "");
        String prog = formatData(param.get("prog"), "");

         String permission = formatData(param.get("permission"), "");

        Vector header = new Vector();
        Vector data = new Vector();

        String sql = "select satype, sacode, sagrade, sastaffid, sastaffname, satitle, sadescr, saperms, recnum, sauuid from sponsoractivities "
                + "where sacountry = ? and sastate = ? and sadistrict = ? and saschool = ?  and sayear = ?";

        miscLogFile.log(sa.getUserName(), "syClubSportManagerLogic", sql);

            // Every data row also starts with an empty cell, so the cells line up under this
            // leading "delete" header.
            header.addElement("delete");
            data.addElement("");

            // Only the metadata is used from this run; if it fails, the header holds just "delete"
            // and "save" and the error is logged.
            try {
                pstmt = prepare(con, sql, country, state, district, school, year);
                rs = pstmt.executeQuery();

                for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++) {
                    header.addElement(rs.getMetaData().getColumnName(col));
                    data.addElement("");

                }

            } catch (java.sql.SQLException ex) {
                Logger.getLogger(syClubSportManagerLogic.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (Exception e) {
                    }
                }
            }

            // With the ten selected columns the header has 12 entries and the template row holds
            // 12 empty strings.
            header.addElement("save");
            data.addElement("");

            retPD.set_HEADER(header);
            
            try {
                retPD.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "syClubSportManagerLogic", e.getMessage(), e.getStackTrace());
            }


        try {
            miscLogFile.log(sa.getUserName(), "syClubSportManagerLogic", "getActivity: " + sql);
            pstmt = prepare(con, sql, country, state, district, school, year);
            rs = pstmt.executeQuery();

            // last() returns false on an empty result, so no record rows are added; beforeFirst()
            // rewinds for the loop. Both need the scrollable cursor that prepare asks for.
            if (rs.last()) {
                rs.beforeFirst();

                while (rs.next()) {

                    data = new Vector();
                    data.addElement("");

                        for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++) {
                            // The saperms column holds a comma-separated list of permission uuids;
                            // it is shown as the published permission names, or as the stored text
                            // when no names are found.
                            if (rs.getMetaData().getColumnName(col).equals("saperms")) {
                                String  sapermsUuids = StringUtil.formatCSV(StringUtil.scrub(rs.getString(col)));
                                HashMap params = new HashMap();
                                
                                params.put("district", district);
                                params.put("sapermsUuids", sapermsUuids);
                                params.put("saperms", StringUtil.scrub(rs.getString(col)));
                                
                                String permNames = getPermissions(con, params, sa);
                                
                                data.addElement(StringUtil.scrub(permNames));
                            } else {
                                data.addElement(StringUtil.scrub(rs.getString(col)));
                            }
                        }

                    // Trailing empty cell under the "save" header.
                    data.addElement("");

                    try {
                        retPD.addRow(data);
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), "syClubSportManagerLogic", e.getMessage(), e.getStackTrace());
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "syClubSportManagerLogic", e.getMessage(), e.getStackTrace());
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e) {
                }
            }
        }


        return retPD;
    }

    /**
     * Returns an empty string on success, or a message when the caller lacks "RW" or the insert
     * fails. The new row gets a fresh random uuid, the caller as both creator and changer, this
     * host's address for both, and timestamps from the database.
     */
    private static String insertActivity(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        String msg = "";

        String cat = formatData(param.get("cat"), "");
        String prog = formatData(param.get("prog"), "");
        
        SecAddLib sal = new SecAddLib(sa);
        // The access level is the "value" column of the first row of the check result. A null
        // result becomes "NA"; if reading it throws, Permit stays empty. Anything other than "RW"
        // is refused.
        PamsData perm = sal.check(con, cat, prog);
        String Permit = "";
        try {
            if(perm!=null){
                perm.first();
                Permit = perm.getString("value");
            }else{
                Permit = "NA";            
            }
        } catch (Exception ex) {
            Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        String user = StringUtil.scrub(sa.getUserName());
        if (Permit.equals("RW")) {
            String country = formatData(param.get("country"), sa.getCountry());
            String state = formatData(param.get("state"), sa.getState());
            String district = formatData(param.get("district"), sa.getDistrict());
            String year = formatData(param.get("year"), sa.getCurrentYear());

            String school = formatData(param.get("school"), sa.getSchool());
            String permission = formatData(param.get("permission"), "");

            // Callers must supply the row fields in a map stored under "ActivityMap"; every field
            // read from it goes through formatData, so missing fields become empty strings.
            HashMap ActivityMap = (HashMap) param.get("ActivityMap");

            String satype = formatData((String) ActivityMap.get("satype"), "");
            String sacode = formatData((String) ActivityMap.get("sacode"), "");
            String sagrade = formatData((String) ActivityMap.get("sagrade"), "");
            String sastaffid = formatData((String) ActivityMap.get("sastaffid"), "");
            String sastaffname = formatData((String) ActivityMap.get("sastaffname"), "");
            String satitle = formatData((String) ActivityMap.get("satitle"), "");
            String sadescr = formatData((String) ActivityMap.get("sadescr"), "");
            String saperms = formatData((String) ActivityMap.get("saperms"), "");
            String recnum = formatData((String) ActivityMap.get("recnum"), "");
            String sauuid = formatData((String) ActivityMap.get("sauuid"), "");
            String sapermuuid = formatData((String) ActivityMap.get("sapermuuid"), "");

            // This is the address of the machine running this code, not of the client; it stays
            // empty if the lookup fails, and the insert still runs.
            String ipaddressS = "";
            try {
                InetAddress localaddr = InetAddress.getLocalHost();
                ipaddressS = StringUtil.scrub(localaddr.getHostAddress());
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<syClubSportManagerLogic>", "Error: insertActivity() -1", e.getStackTrace());
            }

            UUID uuid = UUID.randomUUID();

            String sql = "insert into sponsoractivities(sauuid, sacountry, sastate, sadistrict, saschool, sayear, satype, sacode, sagrade,"
                    + " sastaffid, sastaffname, satitle, sadescr, saperms, sacreatewho, sacreateip, sacreatedatetime, sachangewho, sachangeip, sachangedatetime) "
                    + " values (?, ?, ?, ?, ?, " + " ?, "
                    + "?, ?, ?, ?, ?, ?, "
                    + " ?, ?, ?, ?, (select current_timestamp), "
                    + " ?, ?, (select current_timestamp))";
            miscLogFile.log(sa.getUserName(), "syClubSportManagerLogic", "insert Activity: " + sql);

            // Eighteen values fill the eighteen placeholders in column order; the two timestamp
            // columns are filled by the database. The saperms column receives sapermuuid.
            try (PreparedStatement ps = prepare(con, sql, uuid.toString(), country, state, district, school, year,
                    satype, sacode, sagrade, sastaffid, sastaffname, satitle,
                    sadescr, sapermuuid, sa.getUserName(), ipaddressS,
                    sa.getUserName(), ipaddressS)) {
                ps.executeUpdate();
            } catch (java.sql.SQLException ex) {
                // The driver's message is appended and the text goes back through getData to the
                // user; the exception is also logged.
                msg = "Error:  Unable to save the Activity Entry. Please contact Examplesoft at 1-800-555-0100 for support. <BR>" + ex.getMessage();
                Logger.getLogger(syClubSportManagerLogic.class.getName()).log(Level.SEVERE, null, ex);
            }

        } else {
            msg = "You do not have permission to make changes.<br><br>If you feel this is incorrect, contact your<br>system administrator.";
        }

        return msg;
    }

    /**
     * Same permission gate as insertActivity, then rewrites the row matched by recnum and sauuid,
     * including its scope columns, which come from the request or the session. Unlike insert,
     * ActivityMap fields are used without formatData, so a missing field is bound as SQL NULL.
     */
    private static String updateActivity(Connection con, HashMap param, secAdd sa) {

        PCLDataLink dlink = new PCLDataLink(con);

        String cat = formatData(param.get("cat"), "");
        String prog = formatData(param.get("prog"), "");
        
        SecAddLib sal = new SecAddLib(sa);
        PamsData perm = sal.check(con, cat, prog);
        String Permit = "";
        try {
            if(perm!=null){
                perm.first();
                Permit = perm.getString("value");
            }else{
                Permit = "NA";            
            }
        } catch (Exception ex) {
            Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        String user = StringUtil.scrub(sa.getUserName());

        String msg = "";
        ResultSet rs = null;
        PreparedStatement pstmt = null;

        if (Permit.equals("RW")) {
            String country = formatData(param.get("country"), sa.getCountry());
            String state = formatData(param.get("state"), sa.getState());
            String district = formatData(param.get("district"), sa.getDistrict());
            String year = formatData(param.get("year"), sa.getCurrentYear());
            String school = formatData(param.get("school"), sa.getSchool());

            String user_id = StringUtil.scrub(sa.getUserName());
            String permission = formatData(param.get("permission"), "");

            HashMap ActivityMap = (HashMap) param.get("ActivityMap");
            String satype = (String) ActivityMap.get("satype");
            String sacode = (String) ActivityMap.get("sacode");
            String sagrade = (String) ActivityMap.get("sagrade");
            String sastaffid = (String) ActivityMap.get("sastaffid");
            String sastaffname = (String) ActivityMap.get("sastaffname");
            String satitle = (String) ActivityMap.get("satitle");
            String sadescr = (String) ActivityMap.get("sadescr");
            String saperms = (String) ActivityMap.get("saperms");
            String sarecnum = (String) ActivityMap.get("recnum");
            String sauuid = (String) ActivityMap.get("sauuid");
            String sapermuuid = (String) ActivityMap.get("sapermuuid");

            String ipaddressS = "";
            try {
                InetAddress localaddr = InetAddress.getLocalHost();
                ipaddressS = StringUtil.scrub(localaddr.getHostAddress());
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<syClubSportManagerLogic>", "Error: updateActivity() -1", e.getStackTrace());
            }



            // sauuid is cast to text so it can be compared with the string from the map. If no row
            // matches, zero rows change, no exception is raised, and the message stays empty.
            String sql = "update sponsoractivities  set satype = ?, sacode = ?, sagrade = ?, "
                    + " sastaffid = ?, sastaffname = ?, satitle = ?, sadescr = ?, "
                    + " saperms = ?, sacountry = ?, sastate = ?, sadistrict = ?,"
                    + " saschool = ?, sayear = ?, sachangewho = ?, sachangeip = ?,"
                    + " sachangedatetime = (select current_timestamp) "
                    + " where recnum = ? and sauuid::text = ? ";

            miscLogFile.log(sa.getUserName(), "syClubSportManagerLogic", "update Activity: " + sql);

            // The order here must follow the placeholders: seven field values, sapermuuid for
            // saperms, five scope values, the changer and address, then recnum and sauuid for the
            // where clause.
            try (PreparedStatement ps = prepare(con, sql, satype, sacode, sagrade,
                    sastaffid, sastaffname, satitle, sadescr,
                    sapermuuid, country, state, district,
                    school, year, sa.getUserName(), ipaddressS,
                    sarecnum, sauuid)) {
                ps.executeUpdate();
            } catch (java.sql.SQLException ex) {
                msg = "Error:  Unable to update the Activity Entry. Please contact Examplesoft at 1-800-555-0100 for support. <BR>" + ex.getMessage();
                Logger.getLogger(syClubSportManagerLogic.class.getName()).log(Level.SEVERE, null, ex);
            }

        } else {
            msg = "You do not have permission to make changes.<br><br>If you feel this is incorrect, contact your<br>system administrator.";
        }

        return msg;
    }

    /**
     * Same permission gate as the other writes, then removes the row matched by both recnum and
     * sauuid. A match on zero rows is not reported, so the result is an empty message just as for
     * a real delete.
     */
    private static String deleteActivity(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        String msg = "";

        String cat = formatData(param.get("cat"), "");
        String prog = formatData(param.get("prog"), "");
        
        SecAddLib sal = new SecAddLib(sa);
        PamsData perm = sal.check(con, cat, prog);
        String Permit = "";
        try {
            if(perm!=null){
                perm.first();
                Permit = perm.getString("value");
            }else{
                Permit = "NA";            
            }
        } catch (Exception ex) {
            Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
        }  
        
        String user = StringUtil.scrub(sa.getUserName());
        
        if (Permit.equals("RW")) {
            String permission = formatData(param.get("permission"), "");

            // Only recnum and sauuid are read from the map; both must be present, because a null
            // is bound as NULL and then matches no row.
            HashMap ActivityMap = (HashMap) param.get("ActivityMap");

            String sarecnum = (String) ActivityMap.get("recnum");
            String sauuid = (String) ActivityMap.get("sauuid");

            String sql = "delete from sponsoractivities where recnum = ? and sauuid::text = ? ";

            miscLogFile.log(sa.getUserName(), "<syClubSportManagerLogic>", "Error: deleteActivity(): " + sql);

            try (PreparedStatement ps = prepare(con, sql, sarecnum, sauuid)) {
                ps.executeUpdate();
            } catch (java.sql.SQLException ex) {
                msg = "Error:  Unable to delete the Activity Entry. Please contact Examplesoft at 1-800-555-0100 for support. <BR>" + ex.getMessage();
                Logger.getLogger(syClubSportManagerLogic.class.getName()).log(Level.SEVERE, null, ex);
            }

        } else {
            msg = "You do not have permission to make changes.<br><br>If you feel this is incorrect, contact your<br>system administrator.";
        }

        return msg;
    }
    
    /**
     * Turns a comma-separated list of quoted permission uuids into the published pmname values for
     * the district, joined with ", ". It returns the stored saperms text when the list is empty,
     * when no published names match, or when the query fails.
     */
    public static String getPermissions(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        ResultSet rs = null;
        
        String district = formatData(param.get("district"), "");        
        String sapermsUuids = formatData(param.get("sapermsUuids"), ""); 
        // Backticks become single quotes so that both quoting styles are stripped the same way
        // below. For example "`a`, 'b'" becomes "'a', 'b'", then splits and strips to "a" and "b".
        sapermsUuids = sapermsUuids.replaceAll("`", "'");
        String saperms = formatData(param.get("saperms"), ""); 
        
        String[] uuids = sapermsUuids.split(",");
        String marks = "";
        for (int i = 0; i < uuids.length; i++) {
            uuids[i] = uuids[i].trim().replaceAll("^'|'$", "");
            // One placeholder per uuid, so two uuids give "?, ?", and the count always matches the
            // array bound below.
            marks = marks + (i == 0 ? "?" : ", ?");
        }
        
        String sql = 
            "SELECT pmname from permission_control where pmdistrict = '" + district + "' "
            + "and permuuid in (" + marks + ") AND pmpublish = true " ;
                
        String perms = "";
        
        // An empty list skips the query, because split would still yield one empty element and
        // look up a blank uuid.
        if(!sapermsUuids.equals("")) {
            // The cast hands the array over as the varargs list itself, so each uuid fills one
            // placeholder.
            try (PreparedStatement ps = prepare(con, sql, (Object[]) uuids)) {
                miscLogFile.log(sa.getUserName(), "syClubSportManagerLogic", "getPermissions: " + sql);
                rs = ps.executeQuery();

                // The query has no ORDER BY, so the names come in whatever order the database
                // returns them.
                if (rs.last()) {

                 rs.beforeFirst();

                    while (rs.next()) {
                        if(perms.equals("")) {
                            perms = perms + StringUtil.scrub(rs.getString("pmname"));
                        } else {
                            perms = perms + ", " + StringUtil.scrub(rs.getString("pmname"));
                        }
                    }
                }
            }
        catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "syClubSportManagerLogic - getPermissions", e.getMessage(), e.getStackTrace());
        }
        } 
        
        // Fall back to the stored value when no published names were found
        if(perms.equals("")) {
            perms =  saperms;
        }
        
        return perms;
    }

    /**
     * The statement is scroll-insensitive and read-only so that callers can use last() and
     * beforeFirst(). Every value is bound as Types.OTHER, which leaves the type to the driver and
     * database, so string values can be compared with the uuid and number columns. The caller owns
     * the statement and must close it.
     */
    private static PreparedStatement prepare(Connection con, String sql, Object... values) throws java.sql.SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            ps.setObject(i + 1, values[i], Types.OTHER);
        }
        return ps;
    }

    /**
     * A null object falls back to sub, and a null sub gives an empty string. A value that is
     * present but blank stays blank and does not take the default. Values are trimmed before
     * scrub, so " 7 " becomes "7".
     */
    private static String formatData(Object object, Object sub) {
        String value = object != null ? object.toString().trim() : (sub != null ? sub.toString().trim() : "");
        return StringUtil.scrub(value);
    }
}
