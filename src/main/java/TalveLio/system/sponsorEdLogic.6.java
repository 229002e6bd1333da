package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SecAddLib;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.switchesRecord;
import com.belbetec.PamsDataTypes.Util.switchesUtility;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * System logic called from the Sponsor Editor.
 * These are methods called for saving data, deleting data, and other methods specific to the Sponsor Editor
 *
 */
public class sponsorEdLogic {
    private static String _FAILED = "failed";
    private static String _SUCCEEDED = "succeeded";
    
    /**
     * Only saves signature records
     * @param con
     * @param param
     * @param sa
     * @return 
     */
    public static PamsData saveSignaturesList(Connection con, HashMap param, secAdd sa) {
        // Parse out variables from the HashMap
        try {param.remove("dlink");} catch (Exception nada){}
        PamsData returnData = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        
        String mode = (String) param.get("mode");
        String district = ""; try {district = (String) param.get("district");} catch (Exception nada){}
        String year = ""; try {year = (String) param.get("year");} catch (Exception nada){}
        String cat = ""; try {cat = (String) param.get("cat");} catch (Exception nada){}
        String prog = ""; try {prog = (String) param.get("prog");} catch (Exception nada){}
        String country = ""; try {country = (String) param.get("country");} catch (Exception nada){}

        PamsData sigsPD = new PamsData();
        try {sigsPD = (PamsData) param.get("table");} catch (Exception nada){}

        try {
            if (sigsPD != null && sigsPD.first()) {
                // Loop over the signature rows passed in
                sigsPD.beforeFirst();
                while (sigsPD.next()) {
                    String school = StringUtil.scrub(sigsPD.getString("spschool"));
                    String label = StringUtil.scrub(sigsPD.getString("label"));
                    String spuuid = StringUtil.scrub(sigsPD.getString("spuuid"));
                    String recnum = StringUtil.scrub(sigsPD.getString("recnum"));
                    String viewst = StringUtil.scrub(sigsPD.getString("view"));
                    // Deleted rows clear the signature UUID
                    if (viewst.equalsIgnoreCase("delete")) {
                        spuuid = "";
                    }
                    if (spuuid.equals("")) {
                        spuuid = "null ";
                    } else {
                        // Quotes are doubled so values cannot end the SQL literal
                        spuuid = "'"+spuuid.replace("'", "''")+"' ";
                    }
                    String updateSql = "update sponsor set ";
                    if (school.equals("700")) {
                        if (label.equalsIgnoreCase("School Board President")) {
                            updateSql += " sppresidentuuid = "+spuuid;
                        }
                        if (label.equalsIgnoreCase("Superintendent")) {
                            updateSql += " spprincipaluuid = "+spuuid;
                        }
                        if (label.equalsIgnoreCase("Principal")) {
                            updateSql += " spprincipaluuid = "+spuuid;
                        }
                        if (label.equalsIgnoreCase("District Attorney")) {
                            updateSql += " attorneyuuid = "+spuuid;
                        }
                    } else {
                        updateSql += " spprincipaluuid = "+spuuid;
                    }
                    updateSql = updateSql.substring(0, updateSql.length() - 1);
                    updateSql += " where recnum = '" + String.valueOf(recnum).replace("'", "''") + "' and spschool = '" +
                                    String.valueOf(school).replace("'", "''") + "' and spyear = '" + String.valueOf(year).replace("'", "''") + "'";
                    miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Sponsor saveSignaturesList FIND SQL = "+updateSql);
                    dlink.executeUpdate(updateSql, false);
                
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "<sponsorEdLogic>", "Error: buildSponsorRecord()-1" + e.getMessage());
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: buildSponsorRecord()-1", (Object[]) e.getStackTrace());
        }

        return returnData;
    }
    
    
    /**
     * Builds the custom scales data returned to the Sponsor Editor
     * @param con
     * @param param
     * @param sa
     * @return 
     */
    public static PamsData buildCustomScalesRecords(Connection con, HashMap param, secAdd sa) {
        // Parse out variables from the HashMap
        try {param.remove("dlink");} catch (Exception nada){}
        PamsData returnData = new PamsData();
        String mode = (String) param.get("mode");
        if (mode != null && mode.equals("getZoneCount")) {
            returnData = sponsorEdLogic.getZoneCount(con, param, sa);
            return returnData;
        }
        boolean useCustomScales = false;
        try {
            Boolean temp = (Boolean) param.get("usecustomscales");
            miscLogFile.log(sa.getUserName(), "Sponsor Editor", "use custom scales = " + temp);
            if (temp != null && temp) {
                useCustomScales = true;
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "Sponsor Editor", "error getting the scales: " + e.getMessage());
            useCustomScales = false;
        }
        String district = ""; try {district = (String) param.get("district");} catch (Exception nada){}
        String year = ""; try {year = (String) param.get("year");} catch (Exception nada){}
        String school = ""; try {school = StringUtil.scrub((String) param.get("school"));} catch (Exception nada){}
        String country = ""; try {country = (String) param.get("country");} catch (Exception nada){}
        boolean msg = false;
        
        PamsData returnmsg = new PamsData();
        
        try {
            returnmsg = (PamsData) param.get("returnmsg");
            if (returnmsg != null) {
                msg = true;
            }
        } catch (Exception nada){}
        
        
        try {
            PamsData returnmsgd = new PamsData();
            returnmsgd = (PamsData) param.get("returndata");
            if (returnmsgd != null) {
                returnmsg = (PamsData) param.get("returndata");
                msg = false;
        }
        } catch (Exception nada){}
        

        PCLDataLink dlink = new PCLDataLink(con);

        // Set a vector that represents a row for the returned data.
        // Structure of the PD that will be returned:
        //			returnData.addRow-> returned message or data
        //								custom scale switches
        //								scale types
        //								scales records
        //								weight records
        //								request parameters
        Vector rowV = new Vector(1, 1);

        try {
            if (msg) {
                returnData.set_HEADER(returnmsg.get_HEADER());
                if (returnmsg.getRowCount() > 0) {
                    rowV.add(returnmsg.getRow(0));
                } else {
                    rowV.add(new Vector());
                }
            } else {
                rowV.add(returnmsg);
            }
        } catch (Exception ex) {
            Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // Get any custom scales that are in place for the selected school
        PamsData switchesPD = new PamsData();
        if (!school.equals("")) {
            String switchesSql = "select * from switches"
                    + " where swyear = '" + String.valueOf(year).replace("'", "''") + "' and swdistrict = '" + String.valueOf(district).replace("'", "''") + "' "
                    + "and swschool = '" + String.valueOf(school).replace("'", "''") + "' and swrectype = '15' order by swrectype";
            
            ResultSet rs;
            try {
                rs = dlink.executeQuery(switchesSql, false);
                if (rs.first()) {
                    Vector headerSwitchV = new Vector(1, 1);
                    for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++) {
                        headerSwitchV.addElement(rs.getMetaData().getColumnName(col));
                    }
                    rs.beforeFirst();
                    while (rs.next()) {
                        Vector rowSwitchV = new Vector(1, 1);
                        for (int i = 0; i < headerSwitchV.size(); i++) {
                            rowSwitchV.addElement(StringUtil.scrub(rs.getString((String) headerSwitchV.elementAt(i))));
                        }
                        switchesPD.addRow(rowSwitchV);
                    }
                    switchesPD.set_HEADER(headerSwitchV);
                }
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: buildCustomScalesRecord()", (Object[])e.getStackTrace());
            }
            // Collect the custom scale switch records
            switchesUtility sw = new switchesUtility();
            sw.setPamsData(switchesPD);
            switchesRecord[] swArray = sw.getSwitchesRecordArray();
            Vector csV = new Vector();
            for (int i = 0; i < swArray.length; i++) {
                if (swArray[i].getSwrectype().trim().equals("15")) {
                    csV.add(swArray[i]);
                }
            }
            rowV.add(csV);
        }

        // Get everything related to scales and weights
        if (useCustomScales) {
            PamsData scaletypesPD = new PamsData();
            PamsData scalesPD = new PamsData();
            PamsData weightPD = new PamsData();
            // Get the Scale Types
            PreparedStatement pstmt = null;
            ResultSet rs = null;
            try {
                pstmt = dlink.prepareStatement("SELECT * from gradescaletype where gtdistrict = ? and gtcountry = ? ", false);
                pstmt.setString(1, district);
                pstmt.setString(2, country);
                
                rs = pstmt.executeQuery();
                // Build the PamsData from the ResultSet
                scaletypesPD = miscRS2PD(rs, "scaletype", "yes");

                rowV.add(scaletypesPD);

                // Get the Scales
                pstmt = dlink.prepareStatement("SELECT gradescale.* from gradescale, gradescaletype "
                        + "where gtdistrict = ? and gtdistrict = gsdistrict and gttitle = gstitle "
                        + "and gtuuid = gsgradescaletype and gtcountry = gscountry and gtcountry = ? "
                        + "order by gstitle, gsqualitypoint desc, gshighnumeric desc", false);
                pstmt.setString(1, district);
                pstmt.setString(2, country);

                rs = pstmt.executeQuery();
                // Build the PamsData from the ResultSet
                scalesPD = miscRS2PD(rs, "gradescale", "yes");

                rowV.add(scalesPD);

                // Get the Weights
                pstmt = dlink.prepareStatement("SELECT * from courseweight where cwdistrict = ? and cwcountry = ? ", false);
                pstmt.setString(1, district);
                pstmt.setString(2, country);
                
                rs = pstmt.executeQuery();
                // Build the PamsData from the ResultSet
                weightPD = miscRS2PD(rs, "courseweight", "yes");

                rowV.add(weightPD);
                rowV.add(param);
                
            } catch (Exception sqle) {
                System.out.println("Error getting custom scales: " + sqle.getMessage());
                miscLogFile.log(sa.getUserName(), "sponsorEdLogic", sqle.getMessage());
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: buildCustomScalesRecord()", (Object[])sqle.getStackTrace());
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (SQLException sqle) {
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (SQLException sqle) {
                    }
                }
            }
        }

        try {
            returnData.addRow(rowV);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: buildCustomScalesRecord()", (Object[])e.getStackTrace());
        }

        return returnData;
    }


    /**
     * Uses ResultSet data to build a PamsData
     * @param rs
     * @param data
     * @param blank
     * @return 
     */
    public static PamsData miscRS2PD(ResultSet rs, String data, String blank) {
        PamsData pd = new PamsData();
        try {
            Vector headerV = new Vector();
            ResultSetMetaData rsmd = rs.getMetaData();
            for (int i=1; i<=rsmd.getColumnCount(); i++) {
                headerV.add(rsmd.getColumnName(i));
            }

            Vector dataV = new Vector();
            if (rs.first()) {
                rs.beforeFirst();
                
                if (blank.equals("yes")) {
                    // Add blank row of data that the Data Grid needs for adding new records
                    Vector tmpv = new Vector();
                    if (data.equals("gradescale") || data.equals("scaletype")) { 
                        tmpv.add("");//gsuuid
                        tmpv.add("");//gstitle
                        tmpv.add("");//gograduationyear
                        tmpv.add("");//gshighletter
                        tmpv.add("");//gslowletter
                        tmpv.add("");//gsgpa
                        tmpv.add("");//gcpa4
                        tmpv.add("");//gccredit
                        tmpv.add("");//gshighnumeric
                        tmpv.add("");//gslownumeric
                        tmpv.add("");//gqualitypoint
                        tmpv.add("");//gspercent
                        tmpv.add("");//gsotherfield0
                        tmpv.add("");//gsgradingonflag
                        tmpv.add("");//gsisoutofsequence
                        tmpv.add("");//gsin available
                        tmpv.add("");//gsremoveweight
                        tmpv.add("");//gsgradescaletype
                        if (data.equals("gradescale")) {
                            tmpv.add("");//gsyear
                            tmpv.add("");//gsdistrict
                            tmpv.add("");//gscountry
                        }
                    }
                    dataV.add(tmpv);
                }
                
                while (rs.next()) {
                    Vector aRow = new Vector();
                    for (int i=1; i<=rsmd.getColumnCount(); i++) {
                        int type = rsmd.getColumnType(i);
                        switch (type) {
                            case Types.BIT:
                                aRow.add(rs.getBoolean(i));
                                break;
                            case Types.BOOLEAN:
                                aRow.add(rs.getBoolean(i));
                                break;
                            case Types.TIMESTAMP:
                                aRow.add(rs.getTimestamp(i));
                                break;
                            case Types.INTEGER:
                                aRow.add(rs.getInt(i));
                                break;
                            case Types.DATE:
                                aRow.add(rs.getDate(i));
                                break;
                            case Types.DOUBLE:
                                aRow.add(rs.getDouble(i));
                                break;
                            case Types.FLOAT:
                                aRow.add(rs.getFloat(i));
                                break;
                            default:
                                aRow.add(rs.getString(i));
                        }
                    }
                    dataV.add(aRow);
                }
            }
            pd.set_HEADER(headerV);
            pd.set_ROWS(dataV);
        } catch (Exception e) {
            miscLogFile.logStackTrace("", "<sponsorEdLogic>", "Error: miscRS2PD()", (Object[])e.getStackTrace());
        }
        
        return pd;
    }
     
    /**
     * Get zone count based on polygon, grades, and other data- called from Sponsor Editor
     * @param con
     * @param param
     * @param sa
     * @return 
     */
    public static PamsData getZoneCount(Connection con, HashMap param, secAdd sa) {
        // Parse out variables from the HashMap
        try {param.remove("dlink");} catch (Exception nada){}
        
        PamsData pd = new PamsData();
        pd.get_HEADER().addElement("count");
        try {
            String year = (String) param.get("year");
            String district = (String) param.get("district");
            String polygon = (String) param.get("polygon");
            String rawGrades = (String) param.get("grades");
            String grades = StringUtil.formatCSV(rawGrades);
            String sql = "select count(1) from stu0001 "
                    + "where stlcode is null and styear = ? and stdistrict = ? " 
                    + "and ?::polygon @> ( (staddress911lat || ',' || staddress911lon)::point )";
            Vector gradeV = new Vector();
            if (grades != null && !grades.equals("''") && rawGrades != null) {
                StringBuilder placeholders = new StringBuilder();
                for (String part : rawGrades.split(",")) {
                    String grade = part.trim();
                    if (grade.equals("")) {
                        continue;
                    }
                    if (placeholders.length() > 0) {
                        placeholders.append(",");
                    }
                    placeholders.append("?");
                    gradeV.add(grade);
                }
                if (gradeV.size() > 0) {
                    sql += " and stgrade in (" + placeholders + ")";
                }
            }
            PCLDataLink dlink = new PCLDataLink(con);
            if (polygon== null)return pd;
            miscLogFile.log(sa.getUserName(), "Sponsor Editor", sql);
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            int idx = 1;
            pstmt.setString(idx++, year);
            pstmt.setString(idx++, district);
            pstmt.setString(idx++, polygon);
            for (int g = 0; g < gradeV.size(); g++) {
                pstmt.setString(idx++, (String) gradeV.elementAt(g));
            }
            ResultSet rs = pstmt.executeQuery();
            if (rs.first()) {
                Vector rowV = new Vector(1, 1);
                rowV.addElement(StringUtil.scrub(rs.getString("count")));
                pd.addRow(rowV);
            }            
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: getZoneCount()", (Object[])e.getStackTrace());
        }
        return pd;
    }
    
    
    /**
     * Delete a Sponsor
     * @param con
     * @param param
     * @param sa
     * @return 
     */
    public static PamsData deleteSponsor(Connection con, HashMap param, secAdd sa) {
        // Parse out variables from the HashMap
        try {param.remove("dlink");} catch (Exception nada){}
        
        boolean useNewAddress = false;
        try {
            useNewAddress = (Boolean) param.get("newaddress");
        } catch (Exception e) {
            useNewAddress = false;
        }
        
        SecAddLib sal = new SecAddLib(sa);
        PamsData perm = sal.check(con, (String) param.get("cat"), (String) param.get("prog"));
        String Permit ="";
        try {
            if (perm!=null) {
                perm.first();
                Permit = perm.getString("value");
            } else {
                Permit = "NA";
            }
        } catch (Exception ex) {
            Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
        }

        miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Permit " + Permit);
        PCLDataLink dlink = new PCLDataLink(con);
        String currec = (String) param.get("recnum");
        PamsData returnData = new PamsData();
        Vector headersV = new Vector(2, 1);
        headersV.addElement("result");
        headersV.addElement("message");
        returnData.set_HEADER(headersV);
        String user = StringUtil.scrub(sa.getUserName(),20);
        if ("Override".equals(user)) {
            Permit = "RW";
        }
        
        String delQuery = "delete from sponsor where sponsor.recnum = '" + String.valueOf(currec).replace("'", "''") + "'";
        miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Sponsor delete query: " + delQuery);
        
        try {
            if (Permit.equals("RW")) {
                int rec = dlink.executeUpdate(delQuery, false);
                if (rec != 0) {
                    
                    String message = rec + " Sponsor Record(s) Deleted.";
                    Vector rowV = new Vector(2, 1);
                    rowV.addElement(_SUCCEEDED);
                    rowV.addElement(message);
                    returnData.addRow(rowV);
                    return returnData;
                }
                if (rec == 0) {
                    String message = "No Sponsor Records Deleted!";
                    Vector rowV = new Vector(2, 1);
                    rowV.addElement(_FAILED);
                    rowV.addElement(message);
                    returnData.addRow(rowV);
                    return returnData;
                }
            } else {
                // User is not RW
                String message = "You do not have permissions to delete sponsor records.";
                Vector rowV = new Vector(2, 1);
                rowV.addElement(_FAILED);
                rowV.addElement(message);
                returnData.addRow(rowV);
                return returnData;
            }
        } catch (Exception ee) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: deleteSponsor()-1", (Object[])ee.getStackTrace());
            String message = "There was an error while trying to delete sponsor records. " + ee.getMessage();
            Vector rowV = new Vector(2, 1);
            rowV.addElement(_FAILED);
            rowV.addElement(message);

            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: deleteSponsor()-2", (Object[])e.getStackTrace());
            }
            return returnData;
        }
        return returnData;
    }
}
