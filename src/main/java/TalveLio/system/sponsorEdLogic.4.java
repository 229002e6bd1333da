package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SecAddLib;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class sponsorEdLogic {

    private static String _FAILED = "failed";
    private static String _SUCCEEDED = "succeeded";

    public static PamsData DeleteScale(Connection con, HashMap p, secAdd sa) {

        PamsData returnData = null;
        try {
            p.remove("dlink");
        } catch (Exception e) {/* no dlink */ }
        //regional permission        
        SecAddLib sal = new SecAddLib(sa);
        PamsData perm = sal.check(con, (String) p.get("cat"), (String) p.get("prog"));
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

        String currec = ""; // serial
        try {
            currec = StringUtil.scrub((String) p.get("recnum"));
        } catch (Exception recE) {
        }
        String district = ""; // name
        try {
            district = StringUtil.scrub((String) p.get("district"));
        } catch (Exception distE) {
        }
        String country = ""; // name
        try {
            country = StringUtil.scrub((String) p.get("country"));
        } catch (Exception distE) {
        }
        String school = "";
        try {
            school = StringUtil.scrub((String) p.get("school"));
        } catch (Exception distE) {
        }
        String gsgradescaletype = ""; 
        try {
            gsgradescaletype = StringUtil.scrub((String) p.get("gsgradescaletype"));
        } catch (Exception distE) {
        }
        String year = "";
        try {
            year = StringUtil.scrub((String) p.get("year"));
        } catch (Exception distE) {
        }
        PCLDataLink dlink = new PCLDataLink(con);

        returnData = new PamsData();
        Vector headersV = new Vector(2, 1);
        headersV.addElement("result");
        headersV.addElement("message");
        returnData.set_HEADER(headersV);
        String user = StringUtil.scrub(sa.getUserName(), 20);
        if ("Override".equals(user)) {
            Permit = "RW";
        }
        
        String delQuery = "";
        String delQuery2 = "";
        if ("".equals(currec)) {
            delQuery = "delete from gradescaletype where gtuuid::text = '" + gsgradescaletype 
                + "' and gtdistrict = '" + district + "' and gtcountry = '" + country + "' "; 
        } else {
            delQuery = "delete from gradescaletype where gradescaletype.recnum = '" + currec + "'";
        }
        delQuery2 = "delete from gradescale where gsgradescaletype::text = '" + gsgradescaletype
            + "' and gsdistrict = '" + district + "' ";
        miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Grade Scale delete query: " + delQuery);
        try {
            // keep from deleting actual records being used
            if (Permit.equals("RW")) {
                // check records to make sure there are no records attached  
                String chkQuery1 = "select cogradetype from courses where cogradetype = '" 
                    + gsgradescaletype + "' and coyear >= '" + year + "' " 
                    + "and codistrict = '" + district + "' ";
                String chkQuery2 = "select regradetype from resource where regradetype = '" 
                    + gsgradescaletype + "' and reyear >= '" + year + "' " 
                    + "and redistrict = '" + district + "' ";
                String chkQuery3 = "select swgsstandard,swgsalternate from switches where "
                    + "swyear = '" + year + "' and swdistrict = '" + district + "' "
                    + "and swschool = '" + school + "' and swrectype = '15' and (swgsstandard = '" 
                    + gsgradescaletype + "'" + "or swgsalternate = '" + gsgradescaletype 
                    + "') order by swrectype";
                miscLogFile.log(sa.getUserName(), "Sponsor Editor DeleteScale", "chkQuery1 = " 
                    + chkQuery1);
                miscLogFile.log(sa.getUserName(), "Sponsor Editor DeleteScale", "chkQuery2 = " 
                    + chkQuery2);
                miscLogFile.log(sa.getUserName(), "Sponsor Editor DeleteScale", "chkQuery3 = " 
                    + chkQuery3);
                ResultSet rs1 = dlink.executeQuery(chkQuery1, false);
                ResultSet rs2 = dlink.executeQuery(chkQuery2, false);
                ResultSet rs3 = dlink.executeQuery(chkQuery3, false);
                boolean inactivate = false;
                String message = "";
                if (rs1 != null && rs1.first()) {
                    //  if there is a course record attached, make inactive and notify user     
                    message = "Grading Scale is in use.  Making inactive instead of deleting.";
                    inactivate = true;
                }

                if (rs2 != null && rs2.first()) {
                    //  if there is a resource record attached, make inactive and notify user     
                    message = "Grading Scale is in use.  Making inactive instead of deleting.";
                    inactivate = true;
                }

                if (rs3 != null && rs3.first()) {
                    //  if there is a switch record attached, make inactive and notify user     
                    message = "Grading Scale is in use.  Making inactive instead of deleting.";
                    inactivate = true;
                }

                if (inactivate) {
                    String inacQuery = "update gradescaletype set gtactive = false where gtuuid::text = '"
                        + gsgradescaletype + "' and gtdistrict = '" + district + "' ";
                    miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Grade Scale inactivate update query: "
                        + inacQuery);
                    int rec = dlink.executeUpdate(inacQuery, false);
                    String message2 = "";
                    Vector rowV = new Vector(2, 1);

                    if (rec != 0) {
                        message2 = rec + " Grade Scale Record type Deactivated.";
                        rowV.addElement(_SUCCEEDED);
                        rowV.addElement(message2);
                        returnData.addRow(rowV);
                    }
                    if (rec == 0) {
                        message2 = "Failed to deactivate the Grade Scale Record";
                        rowV.addElement(_FAILED);
                        rowV.addElement(message2);
                        returnData.addRow(rowV);
                    }
                } else {
                    Vector rowV = new Vector(2, 1);

                    int rec = dlink.executeUpdate(delQuery, false);
                    String message2 = "";
                    rowV = new Vector(2, 1);

                    if (rec != 0) {
                        message2 = rec + " Grade Scale Record type Deleted.";
                        rowV.addElement(_SUCCEEDED);
                    }
                    if (rec == 0) {
                        message2 = "No Grade Scale Record type Deleted.";
                        if (currec.equals("")) {
                            rowV.addElement(_SUCCEEDED);
                        } else {
                            rowV.addElement(_FAILED);
                        }
                    }
                    rowV.addElement(message2);
                    returnData.addRow(rowV);
                    int rec1 = dlink.executeUpdate(delQuery2, false);
                    String message3 = "";
                    rowV = new Vector(2, 1);

                    if (rec1 != 0) {
                        message3 = rec1 + " Grade Scale Records Deleted.";
                        rowV.addElement(_SUCCEEDED);
                    }
                    if (rec1 == 0) {
                        message3 = "No Grade Scale Records Deleted.";
                        if (currec.equals("")) {
                            rowV.addElement(_SUCCEEDED);
                        } else {
                            rowV.addElement(_FAILED);
                        }
                    }
                    rowV.addElement(message3);
                    returnData.addRow(rowV);
                }
            } else {/*Perm is NOT RW*/


                String message = "You do not have permissions to delete Grade Scale type records.";
                Vector rowV = new Vector(2, 1);


                rowV.addElement(_FAILED);
                rowV.addElement(message);
                returnData.addRow(rowV);
            }
        } catch (Exception ee) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: DeleteScale()-1", ee.getStackTrace());
            String message = "There was an error while trying to delete Grade Scale type records. " + ee.getMessage();
            Vector rowV = new Vector(2, 1);


            rowV.addElement(_FAILED);
            rowV.addElement(message);

            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: DeleteScale()-2", e.getStackTrace());
            }

        }
        p.put("returnmsg", returnData);
        // rebuild the grade scale list, carrying the result messages in "returnmsg"
        returnData = buildCustomScalesRecords(con, p, sa);
        return returnData;
    }

    public static PamsData DeleteScaleRecord(Connection con, HashMap p, secAdd sa) {

        PamsData returnData = null;
        try {
            p.remove("dlink");
        } catch (Exception e) {/* no dlink */ }
        //regional permission        
        SecAddLib sal = new SecAddLib(sa);
        PamsData perm = sal.check(con, (String) p.get("cat"), (String) p.get("prog"));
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

        String district = ""; // name
        String gsgradescaletype = "";
        String gsuuid = "";
        try {
            gsgradescaletype = StringUtil.scrub((String) p.get("gsgradescaletype"));
        } catch (Exception distE) {
        }
        try {
            gsuuid = StringUtil.scrub((String) p.get("gsuuid"));
        } catch (Exception distE) {
        }
        PCLDataLink dlink = new PCLDataLink(con);
        String currec = ""; // serial
        try {
            currec = StringUtil.scrub(p.get("recnum").toString());
        } catch (Exception recE) {
        }

        district = StringUtil.scrub((String) p.get("district"));

        returnData = new PamsData();
        Vector headersV = new Vector(2, 1);
        headersV.addElement("result");
        headersV.addElement("message");
        returnData.set_HEADER(headersV);
        String user = StringUtil.scrub(sa.getUserName(), 20);
        if ("Override".equals(user)) {
            Permit = "RW";
        }
        
        String delQuery = "";
        delQuery = "delete from gradescale where gsgradescaletype::text = '"
            + gsgradescaletype + "' and gsuuid::text = '" + gsuuid + "' and gsdistrict = '"
            + district + "' ";
        System.out.println("Grade Scale delete query: " + delQuery);
        try {
            if (Permit.equals("RW")) {

                int rec = dlink.executeUpdate(delQuery, false);
                String message = "";
                Vector rowV = new Vector(2, 1);

                if (rec != 0) {
                    message = rec + " Grade Scale Record Deleted.";
                    rowV.addElement(_SUCCEEDED);
                }
                if (rec == 0) {
                    message = "No Grade Scale Record Deleted.";
                    if (currec.equals("")) {
                        rowV.addElement(_SUCCEEDED);
                    } else {
                        rowV.addElement(_FAILED);
                    }
                }
                rowV.addElement(message);
                returnData.addRow(rowV);
            } else {
                String message = "You do not have permissions to delete Grade Scale records.";
                Vector rowV = new Vector(2, 1);


                rowV.addElement(_FAILED);
                rowV.addElement(message);
                returnData.addRow(rowV);
            }
        } catch (Exception ee) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: DeleteScaleRecord()-1", ee.getStackTrace());
            String message = "There was an error while trying to delete Grade Scale records. " + ee.getMessage();
            Vector rowV = new Vector(2, 1);

            rowV.addElement(_FAILED);
            rowV.addElement(message);
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: DeleteScaleRecord()", e.getStackTrace());
            }
        }

        p.put("returnmsg", returnData);
        // rebuild the grade scale list, carrying the result messages in "returnmsg"
        returnData = buildCustomScalesRecords(con, p, sa);
        return returnData;
    }

    public static PamsData getSponsorRecnums(Connection con, HashMap p, secAdd sa) {

        try {
            p.remove("dlink");
        } catch (Exception e) {/* no dlink */ }
        PamsData returnData = new PamsData();

        PCLDataLink dlink = new PCLDataLink(con);
        boolean useCustomScales = false;
        try {
            Boolean temp = (Boolean) p.get("usecustomscales");
            miscLogFile.log(sa.getUserName(), "Sponsor Editor", "use custom scales = " + temp);
            if ((temp != null) && temp) {
                useCustomScales = true;
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "Sponsor Editor", "error getting the scales: " + e.getMessage());
            useCustomScales = false;
        }

        String year = StringUtil.scrub(p.get("year").toString());
        String district = StringUtil.scrub(p.get("district").toString());

        String sponsorSql = "select recnum, spschool from sponsor ";
        String limit = "where spyear = '" + year + "' and spdistrict = '"
            + district + "' order by spschool asc";
        sponsorSql += limit;

        ResultSet rs = null;
        try {
            rs = dlink.executeQuery(sponsorSql, false);
        } catch (SQLException a) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: getSponsorRecnums()-1", a.getStackTrace());
        }

        try {
            Vector headerV = new Vector(1, 1);

            if (rs.first()) {
                for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                    headerV.addElement(rs.getMetaData().getColumnName(a));
                }
                returnData.set_HEADER(headerV);
            }
            rs.beforeFirst();
            Vector rowV;

            while (rs.next()) {
                rowV = new Vector(1, 1);

                rowV.addElement(rs.getString("recnum"));
                rowV.addElement(rs.getString("spschool"));

                returnData.addRow(rowV);
            }

        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: getSponsorRecnums()", e.getStackTrace());
        }

        p.put("returndata", returnData);
        if (useCustomScales) {
            returnData = buildCustomScalesRecords(con, p, sa);
        }

        PamsData SigList = buildSignaturesList(con, p, sa);
        Vector rowV = new Vector(1, 1);

        rowV.addElement("SigList");
        rowV.addElement(SigList);
        try {
            returnData.addRow(rowV);
        } catch (Exception e3) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: getSponsorRecnums() - get Signatures List", e3.getStackTrace());
        }
        return returnData;
    }
}
