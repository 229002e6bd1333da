package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SecAddLib;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Editor logic for the sponsor and switches tables. Every public method takes the shared param
 * map, removes "dlink" from it, and reports back either as a PamsData with "result" and "message"
 * columns or as a message string.
 */
public class sponsorEdLogic {
    private static String _FAILED = "failed";
    private static String _SUCCEEDED = "succeeded";

    /**
     * Binds every value as a string to the placeholders in order, starting at index 1, and returns
     * the affected row count. Callers must pass the values in the same order as the "?" marks in
     * sql. The statement is closed even when binding or execution throws.
     */
    private static int executeBound(Connection con, String sql, String... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Binds the values like executeBound and returns true when the query yields at least one row.
     * Only the first row is fetched, and both the result set and the statement are closed on every
     * path.
     */
    private static boolean hasRows(Connection con, String sql, String... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            ResultSet rs = ps.executeQuery();
            try {
                return rs.next();
            } finally {
                rs.close();
            }
        } finally {
            ps.close();
        }
    }

    /**
     * deleteSponsorRecs - This method will delete all of the records for a year and district from the sponsor table.
     * 
     * Access Level:  Read/Write
     *
     * @param con - database connection that work is to be performed on.
     * @param param - HashMap::;
     *                -->prog - String - PCLProg_Code.
     *                -->cat - String - PCLCat_Code.
     *                -->dlink - removed from the map if present.
     *                -->nextyear - String - The year to used to delete sponsor records.
     *                -->district - String - The district used to delete sponsor records.
     * @param sa - User's secAdd could come from either Session, Request, or cookie.
     * @return PamsData:
     *         vector<0> result (successeded or failed)
     *         vector<n> message
     */
    public static PamsData deleteSponsorRecs(Connection con, HashMap param, secAdd sa) {
        //getting the permission code for the given category code information...
        try { param.remove("dlink"); } catch (Exception e) {}
        SecAddLib sal = new SecAddLib(sa);
        PamsData perm = sal.check(con, (String) param.get("cat"), (String) param.get("prog"));

        // Permit stays "" if reading the permission row throws, and is "NA" when check returns
        // null. Neither value equals "RW", so either case ends in the permission-denied row unless
        // the user is "Override".
        String Permit = "";
        try {
            if (perm != null) {
                perm.first();
                Permit = perm.getString("value");
            } else {
                Permit = "NA";
            }
        } catch (Exception ex) {
            Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println("Permit " + Permit);
        //initializ stuff
        PCLDataLink dlink = new PCLDataLink(con);
        String nextYear = StringUtil.scrub((String) param.get("nextyear"));
        String dist = StringUtil.scrub((String) param.get("district"));
        //gearing up to perform some work...
        PamsData returnData = new PamsData();
        //set up my results vector for data rows/vectors later
        Vector headersV = new Vector(2, 1);
        headersV.addElement("result");
        headersV.addElement("message");
        returnData.set_HEADER(headersV);
        //the "Override" user always gets read/write access
        String user = StringUtil.scrub(sa.getUserName(), 20);
        // The user name is compared only after StringUtil.scrub with a length of 20. This check
        // must stay after the permission lookup so it replaces whatever Permit that lookup
        // produced.
        if ("Override".equals(user)) {
            Permit = "RW";
        }

        String delQuery = "delete from sponsor "
                + "where spyear = ? "
                + "and spdistrict = ? ";

        // The log shows the query text with its bound values in brackets, in placeholder order.
        miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Sponsor delete query: " + delQuery + " [" + nextYear + ", " + dist + "]");
        try {
            //execute the above query and parse the result; adding result and message to
            //returning data...
            if (Permit.equals("RW")) {
                // Value order must match the placeholders: spyear first, then spdistrict.
                int rec = executeBound(con, delQuery, nextYear, dist);
                // Deleting zero rows is reported as failed. In overwrite mode, copySponsorData
                // reads this row and skips the sponsor copy, so a year with no existing sponsor
                // rows is never copied that way.
                if (rec != 0) {
                    String message = rec + " Sponsor Record(s) Deleted.";
                    Vector rowV = new Vector(2, 1);
                    rowV.addElement(_SUCCEEDED);
                    rowV.addElement(message);
                    returnData.addRow(rowV);
                    return returnData;
                } else if (rec == 0) {
                    String message = "No Sponsor Records Deleted!";
                    Vector rowV = new Vector(2, 1);
                    rowV.addElement(_FAILED);
                    rowV.addElement(message);
                    returnData.addRow(rowV);
                    return returnData;
                } else
                    return returnData;
            } else {
                String message = "You do not have permissions to delete sponsor records.";
                Vector rowV = new Vector(2, 1);
                rowV.addElement(_FAILED);
                rowV.addElement(message);
                returnData.addRow(rowV);
                return returnData;
            }
        } catch (Exception ee) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: deleteSponsorRecs()-1", ee.getStackTrace());
            String message = "There was an error while trying to delete sponsor records. " + ee.getMessage();
            Vector rowV = new Vector(2, 1);
            rowV.addElement(_FAILED);
            rowV.addElement(message);
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: deleteSponsorRecs()-2", e.getStackTrace());
            }
            return returnData;
        }
    }

    /**
     * deleteSwitches - This method will delete all records for a year, district and school if recnum is
     * empty or delete the switches record that matches the record number sent
     *
     * Access Level:  Read/Write
     *
     * @param con - database connection that work is to be performed on.
     * @param param - HashMap::;
     *                -->prog - String - PCLProg_Code.
     *                -->cat - String - PCLCat_Code.
     *                -->dlink - removed from the map if present.
     *                -->recnum - String - The record number of the switches record to delete.
     *                -->year - String - The year used to delete switches records when recnum is empty.
     *                -->district - String - The district used to delete switches records when recnum is empty.
     *                -->school - String - The school used to delete switches records when recnum is empty.
     * @param sa - User's secAdd could come from either Session, Request, or cookie.
     * @return PamsData:
     *         vector<0> result (successeded or failed)
     *         vector<n> message
     */
    public static PamsData deleteSwitches(Connection con, HashMap param, secAdd sa) {
        //getting the permission code for the given category code information...
        try { param.remove("dlink"); } catch (Exception e) {}
        SecAddLib sal = new SecAddLib(sa);
        PamsData perm = sal.check(con, (String) param.get("cat"), (String) param.get("prog"));

        String Permit = "";
        try {
            if (perm != null) {
                perm.first();
                Permit = perm.getString("value");
            } else {
                Permit = "NA";
            }
        } catch (Exception ex) {
            Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println("Permit " + Permit);
        //initializ stuff
        PCLDataLink dlink = new PCLDataLink(con);

        // An empty recnum selects the bulk delete by year, district and school. Any other value
        // deletes one row by record number, and the other three keys are then never read.
        String currec = StringUtil.scrub((String) param.get("recnum"));
        String district = "";
        String year = "";
        String school = "";
        if ("".equals(currec)) {
            district = StringUtil.scrub((String) param.get("district"));
            school = StringUtil.scrub((String) param.get("school"));
            year = StringUtil.scrub((String) param.get("year"));
        }

        //gearing up to perform some work...
        PamsData returnData = new PamsData();
        //set up my results vector for data rows/vectors later
        Vector headersV = new Vector(2, 1);
        headersV.addElement("result");
        headersV.addElement("message");
        returnData.set_HEADER(headersV);
        //the "Override" user always gets read/write access
        String user = StringUtil.scrub(sa.getUserName(), 20);
        if ("Override".equals(user)) {
            Permit = "RW";
        }

        String delQuery = "";
        String[] delValues;
        // The delete values array is built alongside the query so the two stay paired. In the bulk
        // case they are year, district, school, matching swyear, swdistrict, swschool.
        if ("".equals(currec)) {
            delQuery = "delete from switches where swyear = ? and swdistrict = ?"
                    + " and swschool = ? ";
            delValues = new String[] { year, district, school };
        } else {
            delQuery = "delete from switches where switches.recnum = ?";
            delValues = new String[] { currec };
        }
        miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Switches delete query: " + delQuery + " " + java.util.Arrays.toString(delValues));
        try {
            //if allowed run the query and add the result to the returning data...otherwise
            //add a permission message.
            if (Permit.equals("RW")) {

                int rec = executeBound(con, delQuery, delValues);
                String message = "";
                Vector rowV = new Vector(2, 1);
                if (rec != 0) {
                    message = rec + " Switches Record(s) Deleted.";
                    rowV.addElement(_SUCCEEDED);
                }
                // When nothing matches, the bulk delete still counts as succeeded, because an
                // empty school has nothing to remove. Deleting one record number that matches no
                // row is failed.
                if (rec == 0) {
                    message = "No Switches Records Deleted.";
                    if (currec.equals("")) {
                        rowV.addElement(_SUCCEEDED);
                    } else {
                        rowV.addElement(_FAILED);
                    }
                }
                rowV.addElement(message);
                returnData.addRow(rowV);

            } else {
                String message = "You do not have permissions to delete switches records.";
                Vector rowV = new Vector(2, 1);
                rowV.addElement(_FAILED);
                rowV.addElement(message);
                returnData.addRow(rowV);
            }
            // The same row layout is returned on both the allowed and the denied paths. Exactly
            // one row is added before returning.
            return returnData;
        } catch (Exception ee) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: deleteSwitches()-1", ee.getStackTrace());
            String message = "There was an error while trying to delete switches records. " + ee.getMessage();
            Vector rowV = new Vector(2, 1);
            rowV.addElement(_FAILED);
            rowV.addElement(message);
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: deleteSwitches()-2", e.getStackTrace());
            }
            return returnData;
        }

    }

    /**
     * deleteSwitchesRecs - This method will delete all switches records for a year and district.
     *
     * Access Level:  Read/Write
     *
     * @param con - database connection that work is to be performed on.
     * @param param - HashMap::;
     *                -->prog - String - PCLProg_Code.
     *                -->cat - String - PCLCat_Code.
     *                -->dlink - removed from the map if present.
     *                -->nextyear - String - The year used to delete switches records.
     *                -->district - String - The district used to delete switches records.
     * @param sa - User's secAdd could come from either Session, Request, or cookie.
     * @return PamsData:
     *         vector<0> result (successeded or failed)
     *         vector<n> message
     */
    public static PamsData deleteSwitchesRecs(Connection con, HashMap param, secAdd sa) {
        //getting the permission code for the given category code information...
        try { param.remove("dlink"); } catch (Exception e) {}
        SecAddLib sal = new SecAddLib(sa);
        PamsData perm = sal.check(con, (String) param.get("cat"), (String) param.get("prog"));

        String Permit = "";
        try {
            if (perm != null) {
                perm.first();
                Permit = perm.getString("value");
            } else {
                Permit = "NA";
            }
        } catch (Exception ex) {
            Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Permit " + Permit);
        //initializ stuff
        PCLDataLink dlink = new PCLDataLink(con);
        String nextYear = StringUtil.scrub((String) param.get("nextyear"));
        String dist = StringUtil.scrub((String) param.get("district"));
        miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Permit " + Permit);
        //gearing up to perform some work...
        PamsData returnData = new PamsData();
        //set up my results vector for data rows/vectors later
        Vector headersV = new Vector(2, 1);
        headersV.addElement("result");
        headersV.addElement("message");
        returnData.set_HEADER(headersV);
        //the "Override" user always gets read/write access
        String user = StringUtil.scrub(sa.getUserName(), 20);
        miscLogFile.log(sa.getUserName(), "Sponsor Editor", "User " + user);
        if ("Override".equals(user)) {
            Permit = "RW";
        }

        String delQuery = "delete from switches "
                + "where swyear = ? "
                + "and swdistrict = ? ";
        miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Switches delete query: " + delQuery + " [" + nextYear + ", " + dist + "]");
        try {
            //if allowed run the query and add the result to the returning data...otherwise
            //add a permission message.
            if (Permit.equals("RW")) {
                int rec = executeBound(con, delQuery, nextYear, dist);
                Vector rowV = new Vector(2, 1);
                String message = "";
                if (rec != 0) {
                    message = rec + " Switches Record(s) Deleted.";
                    rowV.addElement(_SUCCEEDED);
                }
                // As with sponsor records, zero deleted rows is failed. In overwrite mode this
                // stops the switches copy in copySponsorData when the year has no switches rows
                // yet.
                if (rec == 0) {
                    message = "No Switches Records Deleted!";
                    rowV.addElement(_FAILED);
                }
                rowV.addElement(message);
                returnData.addRow(rowV);
            } else {
                String message = "You do not have permissions to delete switches records.";
                Vector rowV = new Vector(2, 1);
                rowV.addElement(_FAILED);
                rowV.addElement(message);
                returnData.addRow(rowV);
            }
        } catch (Exception ee) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: deleteSwitchesRecs()-1", ee.getStackTrace());
            String message = "There was an error while trying to delete switches records. " + ee.getMessage();
            Vector rowV = new Vector(2, 1);
            rowV.addElement(_FAILED);
            rowV.addElement(message);
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: deleteSwitchesRecs()-2", e.getStackTrace());
            }
        }
        // This is the only return. The catch block falls through to it, so the caller always gets
        // the header plus at most one row.
        return returnData;
    }

    /**
     * copySponsorData - This method will be the main method for copying a year of Sponsor and
     * Switches data to a new year for a district.
     *
     * @param con - database connection that work is to be performed on.
     * @param param - HashMap::;
     *                -->prog - String - PCLProg_Code.
     *                -->cat - String - PCLCat_Code.
     *                -->dlink - removed from the map if present.
     *            PROPERTIES LIST
     *                -->mode    - String - Determines if the system will check for data or not.
     *                             "overwrite" = Do not check for data; delete the existing records first.
     *                             any other value = Check and not proceed if data is found.
     *                -->sponsor - String - "Y" to overwrite sponsor records in overwrite mode.
     *                -->switches - String - "Y" to overwrite switches records in overwrite mode.
     *                -->newaddress - Boolean - Denotes if the system should get historical Address
     *                                data(false) or current Address data(true).
     * @param sa - User's secAdd could come from either Session, Request, or cookie.
     * @return PamsData:
     *         vector<0> result (successeded or failed)
     *         vector<n> message
     */
    public static PamsData copySponsorData(Connection con, HashMap param, secAdd sa) {
        //remove dlink if present as it has been ran forward already at this point.
        try {
            param.remove("dlink");
        } catch (Exception e) {
        }
        boolean useNewAddress = false;
        //determine if current address data is requested...
        try {
            // A missing key unboxes null and throws, and a non-Boolean value fails the cast. Both
            // fall back to false, which means historical address data.
            useNewAddress = (Boolean) (param.get("newaddress"));
        } catch (Exception e) {
            useNewAddress = false;
        }
        //initializ stuff
        String mode = StringUtil.scrub((String) param.get("mode"));

        String SponsorSW = StringUtil.scrub((String) param.get("sponsor"));
        String SwitchesSW = StringUtil.scrub((String) param.get("switches"));
        //initializ
        String Sponsormsg = "";
        String Switchesmsg = "";
        String resultDelSP = "";
        String resultDelSW = "";
        PamsData deleteSP = new PamsData();
        PamsData deleteSW = new PamsData();

        PamsData pd = new PamsData();
        //set up my results vector for data rows/vectors later
        Vector headersV = new Vector(2, 1);
        headersV.addElement("result");
        headersV.addElement("message");
        pd.set_HEADER(headersV);
        // Sponsor outcomes go into rowV and switches outcomes into rowsV, so the result has at
        // most one row for each table. The order is sponsor first, then switches.
        Vector rowV = new Vector(2, 1);
        Vector rowsV = new Vector(2, 1);
        //get sponsor data!
        boolean safe = false;
        //If not doing an overwrite, proceed only if no data is present; otherwise proceed if the user wants a copy.
        if (!"overwrite".equals(mode)) {
            Sponsormsg = checkSponsorRecs(con, param, sa);
            if ("".equals(Sponsormsg)) {
                safe = true;
            } else {
                try {
                    rowV.addElement(_FAILED);
                    rowV.addElement(Sponsormsg);
                    pd.addRow(rowV);
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: copySponsorData()-1", e.getStackTrace());
                }
            }
        } else {
            // In overwrite mode, any value other than "Y" skips the sponsor step entirely and adds
            // no sponsor row.
            if ("Y".equals(SponsorSW)) {
                safe = true;
            }
        }
        //if user wants to overwrite delete records first
        if ("overwrite".equals(mode) && safe) {
            deleteSP = deleteSponsorRecs(con, param, sa);
            try {
                deleteSP.first();
                // This reads the "result" and "message" headers set by deleteSponsorRecs. Renaming
                // those headers breaks this step. On success rowV stays empty here, so the copy
                // outcome fills it.
                Sponsormsg = deleteSP.getString("message");
                resultDelSP = deleteSP.getString("result");
                if (resultDelSP.equals(_FAILED)) {
                    safe = false;
                    rowV.addElement(resultDelSP);
                    rowV.addElement(Sponsormsg);
                    pd.addRow(rowV);
                }
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: ScopySponsorData()-2", e.getStackTrace());
                safe = false;
            }
        }
        if (safe) {
            Sponsormsg = copySponsorRecs(con, param, sa);
            // An empty string from copySponsorRecs is treated as success and replaced by a fixed
            // message. Any other text becomes the failure message.
            if ("".equals(Sponsormsg)) {
                rowV.addElement(_SUCCEEDED);
                Sponsormsg = "sponsor records copied";
            } else {
                rowV.addElement(_FAILED);
            }
            rowV.addElement(Sponsormsg);
            try {
                pd.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: copySponsorData()-3", e.getStackTrace());
            }
        }
        //get switches data!
        //If not doing an overwrite, proceed only if no data is present; otherwise proceed if the user wants a copy.
        safe = false;
        if (!"overwrite".equals(mode)) {
            Switchesmsg = checkSwitchesRecs(con, param, sa);
            if ("".equals(Switchesmsg)) {
                safe = true;
            } else {
                try {
                    rowsV.addElement(_FAILED);
                    rowsV.addElement(Switchesmsg);
                    pd.addRow(rowsV);
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: copySponsorData()-4", e.getStackTrace());
                }
            }
        } else {
            if ("Y".equals(SwitchesSW)) {
                safe = true;
            }
        }
        //if user wants to overwrite delete records first
        if ("overwrite".equals(mode) && safe) {
            // This calls deleteSwitchesRecs, which deletes by year and district only across all
            // schools, not the per-school deleteSwitches.
            deleteSW = deleteSwitchesRecs(con, param, sa);
            try {
                deleteSW.first();
                Switchesmsg = deleteSW.getString("message");
                resultDelSW = deleteSW.getString("result");
                if (resultDelSW.equals(_FAILED)) {
                    safe = false;
                    rowsV.addElement(_FAILED);
                    rowsV.addElement(Switchesmsg);
                    pd.addRow(rowsV);
                }
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: copySponsorData()-5", e.getStackTrace());
                safe = false;
            }
        }
        if (safe) {
            Switchesmsg = copySwitchesRecs(con, param, sa);
            if ("".equals(Switchesmsg)) {
                rowsV.addElement(_SUCCEEDED);
                Switchesmsg = "Switches records copied";
            } else {
                rowsV.addElement(_FAILED);
            }
            try {
                rowsV.addElement(Switchesmsg);
                pd.addRow(rowsV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: copySponsorData()-6", e.getStackTrace());
            }
        }
        return pd;
    }

    /**
     * checkSponsorRecs - This method will check for any results that are from the next year
     * so that data is not overwritten.
     *
     * Access Level:  Read Only
     *
     * @param con - database connection that work is to be performed on.
     * @param param - HashMap::;
     *                -->dlink - removed from the map if present.
     *                -->nextyear - String - The year to check sponsor data against.
     *                -->district - String - The district to check sponsor data against.
     * @param sa - User's secAdd could come from either Session, Request, or cookie.
     * @return String: Message saying if file exist or not; empty if no records were found.
     */
    public static String checkSponsorRecs(Connection con, HashMap param, secAdd sa) {
        //remove dlink if present as it has been ran forward already at this point.
        try {
            param.remove("dlink");
        } catch (Exception e) {
        }
        //initializ stuff
        String message = "";
        String nextyear = StringUtil.scrub((String) param.get("nextyear"));
        String dist = StringUtil.scrub((String) param.get("district"));
        //initializ stuff
        PCLDataLink dlink = new PCLDataLink(con);
        //gearing up to perform some work...
        String checkSql = "SELECT * FROM sponsor WHERE spyear = ? "
                    + "AND spdistrict like ?";
        
        try {
              miscLogFile.log(sa.getUserName(), "Sponsor Editor", "check sponsor records query: " + checkSql + " [" + nextyear + ", " + dist + "%]");
              // The district is matched as a prefix through LIKE. For example, district "12" also
              // matches rows for "120" or "12A". The check is therefore broader than the delete,
              // which matches spdistrict exactly.
              if (hasRows(con, checkSql, nextyear, dist + "%")) {
                    message = nextyear + " Sponsor File Exist for District " + dist;
              }
        } catch (Exception ee) {
              miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: checkSponsorRecs()", ee.getStackTrace());
              // An error returns a non-empty message. copySponsorData treats that the same as
              // existing records and does not copy.
              message = "There was an error while trying to check sponsor records. " + ee.getMessage();
        }
        return message;
    }

    /**
     * checkSwitchesRecs - This method will check for any results that are from the next year
     * so that data is not overwritten.
     *
     * Access Level:  Read Only
     *
     * @param con - database connection that work is to be performed on.
     * @param param - HashMap::;
     *                -->dlink - removed from the map if present.
     *                -->nextyear - String - The year to check switches data against.
     *                -->district - String - The district to check switches data against.
     * @param sa - User's secAdd could come from either Session, Request, or cookie.
     * @return String: Message saying if file exist or not; empty if no records were found.
     */
    public static String checkSwitchesRecs(Connection con, HashMap param, secAdd sa) {
        //remove dlink if present as it has been ran forward already at this point.
        try {
            param.remove("dlink");
        } catch (Exception e) {
        }
        //initializ stuff
        String message = "";
        String nextyear = StringUtil.scrub((String) param.get("nextyear"));
        String dist = StringUtil.scrub((String) param.get("district"));
        //initializ stuff
        PCLDataLink dlink = new PCLDataLink(con);
        //gearing up to perform some work...

        String checkSql2 = "SELECT * FROM switches WHERE swyear = ? "
                + "AND swdistrict = ?";

        try {
            miscLogFile.log(sa.getUserName(), "Sponsor Editor", "check switches records query: " + checkSql2 + " [" + nextyear + ", " + dist + "]");
            // Unlike the sponsor check, the district here must match exactly. Only the existence
            // of a row matters, not its contents.
            if (hasRows(con, checkSql2, nextyear, dist)) {
                message = nextyear + " Switches File Exist for District " + dist;
            }
        } catch (Exception ee) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: checkSwitchesRecs()", ee.getStackTrace());
            message = "There was an error while trying to check sponsor records. " + ee.getMessage();
        }
        return message;
    }

}
