/*
 * Server-side handlers for a sponsor editor: they save, load, delete and copy sponsor rows, their
 * switches rows and linked addresses, grade scale types and scale rows, signature uuids and
 * attendance-zone polygons, and they build a one-row print report. Every public method takes a
 * JDBC Connection, the caller's request HashMap and a secAdd, removes "dlink" from the map, builds
 * its own PCLDataLink, and returns a PamsData (or a message String) whose rows callers read by
 * position or by the "result" and "message" columns. Apart from the two result constants there is
 * no shared state, so calls do not affect each other. The grade scale saves and deletes hand their
 * messages to buildCustomScalesRecords through the "returnmsg" key, and getSponsorRecnums uses
 * "returndata". copySponsorData runs its helpers in a fixed order: check or delete the target year
 * first, then copy sponsor rows, then switches rows.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;
import TalveLio.misc.SecAddLib;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import TalveLio.misc.getAddressData;
import com.belbetec.PamsDataTypes.Types.switchesRecord;
import com.belbetec.PamsDataTypes.Util.sponsorUtility;
import com.belbetec.PamsDataTypes.Util.switchesUtility;
import java.sql.ResultSetMetaData;
import com.belbetec.PamsDataTypes.Types.SponsorRecord;
import javax.swing.JTable;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

/**
 * All members are static, so every call works only with its arguments and the two result constants
 * below.
 */
public class sponsorEdLogic {
    
    /**
     * Text placed in the "result" column of a failed row. copySponsorData compares the result cell
     * of the delete helpers against this value, so changing it changes what that method detects as
     * a failure.
     */
    private static String _FAILED = "failed";    
    /**
     * Text placed in the "result" column of a successful row. savePolygon writes the literal
     * "success" instead, and saveSponsorData writes this value or an empty string, so callers of
     * those two methods see other text.
     */
    private static String _SUCCEEDED = "succeeded";    

    /**
     * Turns a value into an SQL literal followed by a comma, ready to append to a VALUES or SET
     * list. Null or blank input becomes null, and other text is trimmed, has its single quotes
     * doubled and is wrapped in quotes: " O'Hara " gives 'O''Hara', and "  " gives null,. Every
     * result ends in a comma, so the caller must append a final element that has none.
     */
    private static String fixData(String data) {
        if (data == null) {
            data = "";
        }
        data = data.trim();
        if (data.equals("")) {
            data="null,";
        } else {
            data = "'"+data.replace("'", "''")+"',";
        }
        return data;
    }    
    /**
     * A null Double becomes 0.0, so a missing numeric cell is written as 0.0 rather than SQL null.
     * Any other value passes through unchanged.
     */
    private static Double fixData(Double data) {
        if (data == null) {
            data = 0.0;
        }
        return data;
    }        

    /**
     * Accepts a name that starts with a letter or underscore and goes on with letters, digits or
     * underscores. For example "spname" and "_x1" pass, while "sp name", "1x" and null fail. The
     * save loops use this test to decide whether an element name may be placed into the SQL text
     * as a column.
     */
    private static boolean isColumnName(String name) {
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    /**
     * Saves one sponsor row from a PamsData of element/item pairs. The recnum "0" inserts and any
     * other recnum updates. When "newaddress" is true, the mailing and physical AddressRecords are
     * first resolved to uuids by processAddress. After the write, a new record's recnum is looked
     * up again and any switches rows are saved. The result is one row with the columns result,
     * message and recnum.
     */
    public static PamsData saveSponsorData(Connection con, HashMap param, secAdd sa) {
        try {
            // Removing "dlink" changes the caller's own map, so the entry is gone after this
            // returns. This method, like the others here, works through a new PCLDataLink built
            // from the Connection instead.
            param.remove("dlink");
        } catch (Exception e) {
        }        
        // With mode "saveMap" only the attendance-zone polygon is stored, through savePolygon, and
        // none of the sponsor fields below are read.
        String mode = (String)param.get("mode"); //are we saving a mapped polygon?
        if (mode != null && mode.equals("saveMap")) {
            PamsData returnData = savePolygon(con, param, sa);
            return returnData;
        }               

        boolean useNewAddress = false;
        try {
            // A missing key unboxes null and throws, and a value of another type fails the cast.
            // The catch turns both cases into false.
            useNewAddress = (Boolean)param.get("newaddress");
        } catch (Exception e) {
            useNewAddress = false;
        }
        String exceptionError = "";
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con); //Get a link
        boolean goodSave = false;
        PamsData data = (PamsData)param.get("spdata");
        // recnum must be present, because toString on a missing key throws outside any try and the
        // exception reaches the caller.
        String recnum = param.get("recnum").toString();
        Date tdate = new java.util.Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat hf = new SimpleDateFormat("HH:mm:ss");
        String date = sdf.format(tdate);
        String time = hf.format(tdate);
        // year, district and school are used only in the recnum lookup after an insert. facility
        // and programs are written into spfacilitytype and spprograms.
        String year = StringUtil.scrub((String)param.get("year"));
        String district = StringUtil.scrub((String)param.get("district"));
        String school = StringUtil.scrub((String)param.get("school"));
        String user = sa.getUserName();
        String facility = StringUtil.scrub((String)param.get("facility"));
        String progs = StringUtil.scrub((String)param.get("programs"));
        PamsData switchesPD = (PamsData)param.get("switches");
  
        String mailuuid = "";
        String physuuid = "";
        // Addresses are resolved before the SQL is built so that their uuids can take the place of
        // the address elements. If processAddress throws, the catch logs it, and any uuid not yet
        // obtained stays empty, which fixData later writes as null.
        if (useNewAddress) {
            try {
                //Okay, we have new addresses, so here we go!
                AddressRecord mailAddr = (AddressRecord)param.get("mailAddressData");
                AddressRecord physAddr = (AddressRecord)param.get("physAddressData");
                //Send in mailing address data, that get a UUID
                mailuuid = processAddress(mailAddr.getAdhouseid(),mailAddr.getAdhouseno(),mailAddr.getAdstreetname(),mailAddr.getAdstreetsuffix(),mailAddr.getAdsubstreet1(),mailAddr.getAdsubstreet2(),mailAddr.getAdcity(),mailAddr.getAddistrict(),mailAddr.getAdsubdistrict(),mailAddr.getAdprovincestate(),mailAddr.getAdzip(),mailAddr.getAdzip4(),mailAddr.getAdcountry(),mailAddr.getAdtype(),con);
                //Send in physical address data, that get a UUID
                physuuid = processAddress(physAddr.getAdhouseid(),physAddr.getAdhouseno(),physAddr.getAdstreetname(),physAddr.getAdstreetsuffix(),physAddr.getAdsubstreet1(),physAddr.getAdsubstreet2(),physAddr.getAdcity(),physAddr.getAddistrict(),physAddr.getAdsubdistrict(),physAddr.getAdprovincestate(),physAddr.getAdzip(),physAddr.getAdzip4(),physAddr.getAdcountry(),physAddr.getAdtype(),con);
            } catch (Exception e) {
                miscLogFile.log(sa.getUserName(), "Sponsor Editor", "error getting new addresses:" + e.getMessage()+" "+ e.getCause());
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: saveSponsorData() - 1",
                        e.getStackTrace());
            }
        }
        // This guard keeps a null facility from being concatenated as the text null in the closing
        // column value.
        if (facility == null) {
            facility = "";
        }
        int _CURRREC = 0;
        boolean newrecord = false;
        // Only the exact text "0" after trimming marks a new record. Any other value must parse as
        // an integer, or parseInt throws here outside any try.
        if (recnum.trim().equals("0")) {
            newrecord = true;
            _CURRREC = 0;
        } else {
            _CURRREC = Integer.parseInt(recnum);
        }        
        
        //Get data from the element/item rows and build the sql for table sponsor
        String insertSql = "insert into sponsor (";
        // The insert column list, the VALUES list and the update SET list grow side by side.
        // newrecord decides which of them is finally used.
        String valuesSql = ") VALUES (";
        String updateSql = "update sponsor set ";
        try {
            // Each spdata row supplies one column: "element" is the column name and "item" is its
            // value. The loop calls next() without rewinding, so the PamsData must arrive
            // positioned before its first row, or the rows before the cursor are skipped.
            while (data.next()) {
                boolean skip = false;
                String element = data.getString("element");
                String item = data.getString("item");
                // An element that is not a plain identifier is left out of the SQL. Blanking the
                // name also keeps the two address checks below from matching it.
                if (!isColumnName(element)) {
                    skip = true;
                    element = "";
                }
                 
                // The two address uuid columns always take the uuids computed above, replacing the
                // item the row carried. With "newaddress" off both uuids are empty, so those
                // columns are written as null.
                if (element.equalsIgnoreCase("spmaddrUUID")) {
                    item = mailuuid;
                }
                 
                if (element.equalsIgnoreCase("sppaddrUUID")) {
                    item = physuuid;
                } 
                if (!skip) {
                    
                    // Insert mode appends the column name and its literal in the same order. For
                    // example, element spname with item "Lee" adds "spname," to the column list
                    // and "'Lee'," to the values. Update mode adds "spname = 'Lee',".
                    if (newrecord) {
                        insertSql+=element+",";         
                        valuesSql+=fixData(item);                                 
                    } else {
                        updateSql+=element+" = "+fixData(item);                             
                    }
                }
               
            }
        } catch (Exception e) {
            // A failure part way through the rows is only logged, and the SQL built so far is
            // still executed below.
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: saveSponsorData() - 1",
                        e.getStackTrace());
        }
        String finalSql = "";        
        if (newrecord) {
            // The two closing columns carry no trailing comma, which ends both lists. For example:
            // insert into sponsor (spname,spfacilitytype, spprograms) VALUES ('Lee','F','P').
            insertSql +="spfacilitytype, spprograms";
            valuesSql +="'"+facility+"','"+progs+"'";
            finalSql = insertSql + valuesSql + ")";
        } else {
            // Facility and programs end the SET list, followed by the recnum condition. For
            // example: update sponsor set spname = 'Lee',spfacilitytype = 'F', spprograms = 'P'
            // where recnum = '12'.
            updateSql +="spfacilitytype = '"+facility+"', ";
            updateSql +="spprograms = '"+progs+"' ";            
            updateSql +="where recnum = '"+recnum+"'";
            finalSql = updateSql;
            
        }        
       
        // The full statement is written to the log before it runs.
        miscLogFile.log(sa.getUserName(), "Sponsor Editor", "finalSponsorSql = " + finalSql);
        try {
            Vector errs = new Vector();
            String errmessage = ""; //errors are fatal
            String warnmessage = ""; //warnings are informative
            //only commit records that do not throw errors
            miscLogFile.log(sa.getUserName(), "Sponsor Editor", "errmessage = " + errmessage);
            miscLogFile.log(sa.getUserName(), "Sponsor Editor", "warnmessage = " + warnmessage);
            if (!warnmessage.trim().equals("")) {
                exceptionError = "Record Saved \nWARNING! "+warnmessage;
            }

            //Check for fatal errors 
            if (!errmessage.trim().equals("")) {
                exceptionError = errmessage;
                goodSave = false;
            } else {
                // goodSave becomes true as soon as executeUpdate returns without throwing. The
                // affected row count is not checked, so an update that matches no recnum is still
                // reported as succeeded.
                dlink.executeUpdate(finalSql,false);
                goodSave = true;
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: saveSponsorData() -2",
                        e.getStackTrace());
            exceptionError = e.getMessage().toString();
            goodSave = false;
        }
        try {
            //if newrecord, get its new recnum
            if (newrecord) {
                // A district containing a space is cut at the first space, so "12 North" becomes
                // "12". The shortened value is used only in the lookup below.
                if(district.indexOf(" ") == -1) {
                    district = StringUtil.scrub(district);
                } else {
                    district = district.substring(0,district.indexOf(" "));                    
                }
                
                // The new row is found again by year, district and school, and the recnum of the
                // first match replaces "0" in the result. If several rows share those values, the
                // database decides which one comes first.
                String recSql = "select recnum from sponsor where spyear = '"+year+"' and spdistrict = '"+district+"' and spschool = '"+school+"'";
                miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Select new recnum sql: "+recSql);
                ResultSet rs = dlink.executeQuery(recSql,false);
                // With no match, recnum stays "0", so the caller can tell that the new key was not
                // found.
                if (rs.first()) {
                   recnum = rs.getString("recnum"); 
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: saveSponsorData() -3",
                        e.getStackTrace());
            exceptionError = e.getMessage().toString();
        }
        
        //Try to save switches
        try {
            
            // Switches are saved only when the switches PamsData is present and has at least one
            // row. The text returned by saveSwitches is appended after a space, so the message can
            // begin with a space even when nothing failed.
            if (switchesPD != null && switchesPD.first()) {
                exceptionError += " "+saveSwitches(switchesPD, sa, dlink);
            } else if (switchesPD == null) {
                System.out.println("Switches are null");
            } else {
                System.out.println("Found no switches");
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: saveSponsorData() -4",
                        e.getStackTrace());
        }
        
        
        //build return data
        Vector headerV = new Vector();
        // The result header is result, message, recnum. The result cell is "succeeded" or an empty
        // string, never "failed", so callers detect failure by the missing success text.
        headerV.add("result");
        headerV.add("message");
        headerV.add("recnum");         

        Vector messageV = new Vector(1,1);
        String message = "";
        // Without a successful write the result cell stays empty, and the message cell carries any
        // exception text.
        if (goodSave) 
            message = _SUCCEEDED;
        messageV.addElement(message);
        messageV.addElement(exceptionError);
        messageV.addElement(recnum);
         
        pd.set_HEADER(headerV);
        try {            
            pd.addRow(messageV);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: saveSponsorData() -5",
                        e.getStackTrace());
        }
        return pd;        
    }
    
    //Looks up the uuid of a matching address; if none exists,
    //inserts the address with a new random uuid
    private static String processAddress(String houseid,String houseno,String streetname,String streetsuffix,String substreet1,
                String substreet2, String city, String district, String subdistrict, String provincestate,String zip, 
                String zip4, String country, String type, Connection con) throws Exception {
        // Finds an address by comparing all fourteen fields and returns its aduuid. When none
        // matches, it inserts the address with a new random uuid and returns that uuid. Exceptions
        // from either statement propagate to the caller.
        String uuid = "";
        PCLDataLink dlink = new PCLDataLink(con);
        // Each field is compared through prepSql, so a blank field matches only null in that
        // column. For example, houseid "" gives "adhouseid is null", and houseid "12" gives
        // "adhouseid = '12'". Blank and null input are therefore treated alike.
        String findSql = "select aduuid from addresses where adhouseid "+prepSql(houseid)+
                " and adhouseno "+prepSql(houseno)+
                " and adstreetname "+prepSql(streetname)+
                " and adstreetsuffix "+prepSql(streetsuffix)+
                " and adsubstreet1 "+prepSql(substreet1)+
                " and adsubstreet2 "+prepSql(substreet2)+
                " and adcity "+prepSql(city)+
                " and addistrict "+prepSql(district)+
                " and adsubdistrict "+prepSql(subdistrict)+
                " and adprovincestate "+prepSql(provincestate)+
                " and adzip "+prepSql(zip)+ 
                " and adzip4 "+prepSql(zip4)+
                " and adtype "+ prepSql(type)+
                " and adcountry "+prepSql(country)+"";
        // Only the first matching row is used, so duplicate addresses all resolve to the same
        // uuid.
        ResultSet rs = dlink.executeQuery(findSql);
        if (rs.first()) {
            uuid = rs.getString("aduuid");
        } else {
            //no record exists so build one with a new uuid
            uuid = java.util.UUID.randomUUID().toString();
            String inserts =  "insert into addresses (adhouseid, adhouseno, adstreetname, adstreetsuffix, adsubstreet1, adsubstreet2, adcity, addistrict, adsubdistrict, adprovincestate, adzip, adzip4, adcountry, adtype, aduuid";
            String values = ") VALUES (";
            // Values follow the order of the column list above: adcountry comes before adtype
            // here. In the lookup the order of the terms does not matter.
            values+=prepData(houseid)+",";
            values+=prepData(houseno)+",";
            values+=prepData(streetname)+",";
            values+=prepData(streetsuffix)+",";
            values+=prepData(substreet1)+",";
            values+=prepData(substreet2)+",";
            values+=prepData(city)+",";
            values+=prepData(district)+",";
            values+=prepData(subdistrict)+",";
            values+=prepData(provincestate)+",";
            values+=prepData(zip)+",";
            values+=prepData(zip4)+",";
            values+=prepData(country)+",";
            values+=prepData(type)+",";
            values+=prepData(uuid)+"";
             
            String insertSql = inserts + values + ")";
            dlink.executeUpdate(insertSql);
        }
         
        // The uuid goes back to saveSponsorData, which places it in the spmaddrUUID or sppaddrUUID
        // column.
        return uuid;
    }
    
    /**
     * Works like fixData but without the trailing comma. Null or blank input gives the bare word
     * null, and other text is trimmed, has its quotes doubled and is wrapped in single quotes.
     */
    private static String prepData(String data) {
        if (data == null) {
            data = "";
        }
        data = data.trim();
        if (data.equals("")) {
            data="null";
        } else {
            data = "'"+data.replace("'", "''")+"'";
        }
        return data;
    }    
    
    /**
     * Builds the comparison half of a WHERE term. A blank value gives " is null", because "= null"
     * never matches in SQL. The value "A'B" gives " = 'A''B'".
     */
    private static String prepSql(String data) {
        data = prepData(data);
        if (data.equals("null")) {
            data = " is null";
        } else {
            data =  " = " + data +"";
        }
        return data;
    }
    
    /*
     * Save(add/update) switches records.
     */
    private static String saveSwitches(PamsData sw, secAdd sa, PCLDataLink dlink) {

        // Error text is set only when a row fails and a later success does not clear it, so the
        // last error seen is the one returned. An empty string means every row was written.
        String exceptionError = "";
        boolean goodSave = false;
        boolean newrecord = false;        
        try {
            // first() tests that at least one row exists, and beforeFirst() rewinds so that the
            // loop also visits the first row.
            if (sw.first()) {
                sw.beforeFirst();
                while (sw.next()) {
                    // A switches row whose recnum is empty after scrub is inserted. Any other
                    // recnum updates the row with that recnum.
                    String recnum = StringUtil.scrub(sw.getString("recnum"));
                    
                    if (recnum.equals("")) {
                        newrecord = true;
                    } else {
                        newrecord = false;
                    }    
                    
                    // Each switches row carries its own nested PamsData of element/item pairs,
                    // shaped like the sponsor data in saveSponsorData.
                    PamsData data = (PamsData)sw.getObject("data");            
                    String year = StringUtil.scrub(sw.getString("year"));
                    String dist = StringUtil.scrub(sw.getString("district"));
                    String sch = StringUtil.scrub(sw.getString("school"));

                    // The three SQL fragments are rebuilt for every switches row, so nothing
                    // carries over from the row before.
                    String insertSql = "insert into switches (";
                    String valuesSql = ") VALUES (";
                    String updateSql = "update switches set ";                    

                    //Get data from the element/item rows and build the sql for table switches
                    while (data.next()) {
                        // Each item has its own try, so one bad item is logged and skipped while
                        // the rest of the row is still built. In saveSponsorData, by contrast, a
                        // failure ends the loop.
                        try {
                            boolean skip = false;
                            String element = data.getString("element");
                            String item = data.getString("item");                  
                            if (!isColumnName(element)) {
                                skip = true;
                            }

                            if (!skip) {

                                if (newrecord) {
                                    insertSql+=element+",";         
                                    valuesSql+=fixData(item);                                 
                                } else {
                                    updateSql+=element+" = "+fixData(item);                             
                                }
                            }

                        } catch (Exception ex) {
                            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: saveSwitches() -1",
                            ex.getStackTrace());
                        }
                    }

                    String finalSql = "";        
                    if (newrecord) {

                        // swyear, swdistrict and swschool close both lists without trailing
                        // commas. For example: insert into switches (swrectype,swyear,
                        // swdistrict,swschool) VALUES ('01','Y','D','S').
                        insertSql +="swyear, swdistrict,swschool";
                        valuesSql +="'"+year+"','"+dist+"','"+sch+"'";
                        finalSql = insertSql + valuesSql + ")";
                    } else {
                        updateSql +="swyear = '"+year+"', ";
                        updateSql +="swdistrict = '"+dist+"', ";               
                        updateSql +="swschool = '"+sch+"' ";            
                        // Updates find the row by recnum and also rewrite year, district and
                        // school to the values this switches row carries.
                        updateSql +="where recnum = '"+recnum+"'";
                        finalSql = updateSql;                     
                    }        

                    System.out.println("Final switches: "+finalSql);

                    //Before write records, make sure not to write invalid records
                    try {
                        Vector errs = new Vector();
                        String errmessage = ""; //errors are fatal
                        String warnmessage = ""; //warnings are informative
                        miscLogFile.log(sa.getUserName(), "Sponsor Editor Switches", "errmessage = " + errmessage);                
                        miscLogFile.log(sa.getUserName(), "Sponsor Editor Switches", "warnmessage = " + warnmessage);
                        if (!warnmessage.trim().equals("")) {
                            exceptionError = "Record Saved Switches \nWARNING! "+warnmessage;
                        }
                        //Check for fatal errors 
                        if (!errmessage.trim().equals("")) {
                            exceptionError = errmessage;
                            goodSave = false;
                        } else {
                            System.out.println("finalSwitchesSql = " + finalSql);
                            // Each switches row is written on its own, so a failure affects only
                            // that row and the loop goes on to the next.
                            dlink.executeUpdate(finalSql,false);
                            goodSave = true;
                        }                	
                    } catch (Exception exc) {
                        miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: saveSwitches() -2",
                                exc.getStackTrace());
                        exceptionError = exc.getMessage().toString();
                        goodSave = false;
                    }
                } //While          
            } else {
                miscLogFile.log(sa.getUserName(), "Sponsor Editor", "No switches records");
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: saveSwitches() -3",
                    e.getStackTrace());
        }
        // saveSponsorData appends this text to its own message.
        return exceptionError;        
    }            

  /*
   * Saves a grade scale record: checks permissions, builds the insert or update
   * statement, runs it, and returns the result.
   */
  static public PamsData SaveScaleRecord(Connection con, HashMap param, secAdd sa) {
    // The dlink entry is removed from the caller's map before any other key is read.
    try {
	    param.remove("dlink");
    } catch (Exception ig) {}
    
    
    SecAddLib sal = new SecAddLib(sa);
    // The permission comes from the "value" column of the first row returned by sal.check. A null
    // result gives "NA", a read failure leaves "", and only "RW" lets the save go ahead.
    PamsData perm = sal.check(con, (String)param.get("cat"), (String)param.get("prog"));
    String Permit = "";
    try {
      if (perm != null) {
        perm.first();
        Permit = perm.getString("value");
      }
      else Permit = "NA";
    } catch (Exception ex) {
      Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
    }
    String user = StringUtil.scrub(sa.getUserName());
    // The user named "Override" gets RW whatever the stored permission says. The check runs after
    // the lookup, so it replaces the lookup's result.
    if ("Override".equals(user)) {
      Permit = "RW";
    }
    PamsData returnData = new PamsData();
	Vector headersV = new Vector(2,1);
	headersV.addElement("result");
	headersV.addElement("message");
	returnData.set_HEADER(headersV);

    if (Permit.equals("RW")) {
      String gsuuid = "";
      try {
        gsuuid = (String) param.get("gsuuid");
      } catch (Exception ig) {}

      String gsgradescaletype = ""; 
      try {
        // A missing key gives null here rather than "". An insert then writes SQL null through
        // fixData, and an update writes the text null through String.valueOf.
        gsgradescaletype = (String) param.get("gsgradescaletype");
      } catch (Exception ig) {}

      PamsData selrecord = new PamsData();
      try {
        selrecord = (PamsData) param.get("record");
      } catch (Exception ig) {}
      
      PCLDataLink dlink = new PCLDataLink(con);
      String currec = "";
      try {
        // recnum is read from the selected record's current row. If the record is missing or
        // unreadable, the catch leaves currec empty, and the save is treated as an insert.
        currec = StringUtil.scrub(selrecord.getString("recnum"));
      } catch (Exception ig) {}
      String district = "";
      district = StringUtil.scrub((String) param.get("district"));

      // save record instructions
      String exceptionError = "";
      boolean goodSave = false;
      boolean newrecord = false;
      String insertSql = "insert into gradescale (";
      String valuesSql = ") VALUES (";
      String updateSql = "update gradescale set ";
      String finalSql = "";
      ResultSet rs = null;
      UUID uuid = UUID.randomUUID();
      String uuidStr = "";
      String ipaddressS = "";
      try {
    	  // The create and change IP columns get this server's own host address, taken from
    	  // InetAddress.getLocalHost, not the client's address.
    	  InetAddress localaddr = InetAddress.getLocalHost();  	  
    	  ipaddressS = StringUtil.scrub(localaddr.getHostAddress()); 
      }
      catch (Exception ex) {
    	  miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: SaveScaleRecord() -1",ex.getStackTrace());
      }

      // An empty recnum chooses an insert. Any other value chooses an update, which finds the row
      // by gsuuid rather than by recnum.
      if (currec.equals("")) newrecord = true;
      else newrecord = false;
      if (newrecord) {
    	  try {
    		  insertSql = "INSERT INTO gradescale (";
    		  insertSql = insertSql + "gscountry, gsstate, gsdistrict, gstitle, gsgradescaletype, gsgradesymbol, gsqualitypoint, gslowalpha, gshighalpha, "
    				  + "gslownumeric, gshighnumeric, gsuuid, "
    				  + "gscreatewho, gscreateip, gscreatedate, "
    				  + "gschangewho, gschangeip, gschangedate, gsignore ";

    		  String country = sa.getCountry();
    		  String state = sa.getState();
    		  selrecord.first();

    		  // Country and state come from the caller's secAdd and district comes from the
    		  // request. These three are quoted directly, while the remaining text values go
    		  // through fixData.
    		  valuesSql = ") VALUES ('" + country + "', '" + state + "', '" + district + "',";
    		  valuesSql = valuesSql + " " + fixData(selrecord.getString("gstitle")) ;
    		  // fixData output already ends in a comma, so the scale type and the grade symbol are
    		  // joined with nothing between them.
    		  valuesSql = valuesSql + " " + fixData(gsgradescaletype) + fixData(selrecord.getString("gsgradesymbol")) ;
    		  // Numeric values are written as quoted text. A quality point of 4.0 becomes '4.0',
    		  // and a null becomes '0.0' through the Double overload of fixData.
    		  valuesSql = valuesSql + " '" + fixData((Double) selrecord.getObject("gsqualitypoint")) + "',";
    		  valuesSql = valuesSql + " '" + fixData((Double) selrecord.getObject("gslowalpha")) + "',";
    		  valuesSql = valuesSql + " '" + fixData((Double) selrecord.getObject("gshighalpha")) + "',";
    		  valuesSql = valuesSql + " '" + fixData((Double) selrecord.getObject("gslownumeric")) + "',";
    		  valuesSql = valuesSql + " '" + fixData((Double) selrecord.getObject("gshighnumeric")) + "',";
    		  valuesSql = valuesSql + " " + fixData(selrecord.getString("gsuuid")) ;
    		  valuesSql = valuesSql + " " + fixData(user) ;
    		  // The IP literal ends in a comma, and the sub-select after it fills gscreatedate
    		  // with the database's current date. The same pattern fills gschangedate two lines
    		  // below.
    		  valuesSql = valuesSql + " " + fixData(ipaddressS) + "(SELECT CURRENT_DATE)," ;
    		  valuesSql = valuesSql + " " + fixData(user) ;
    		  valuesSql = valuesSql + " " + fixData(ipaddressS) + "(SELECT CURRENT_DATE), " ;
    		  // gsignore is written as the bare word true or false, and a null Boolean becomes the
    		  // word null.
    		  valuesSql = valuesSql + " " + (Boolean) selrecord.getObject("gsignore") + " ) ";
    		 
    	   }
    	   catch (Exception ex) {
    		   miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: SaveScaleRecord() -2",ex.getStackTrace());
    		   goodSave = false;
    		   
    	   }
    	   // The statement is assembled here whether or not the block above finished. If it did
    	   // not, the execute step below reports the database's error.
    	   finalSql = insertSql + valuesSql;
      }	   
      else {
    	  try {
    		  // single quotes in text values are doubled so they stay inside the SQL literals
    		  updateSql = "update gradescale set ";
    		  // String.valueOf turns a null cell into the text null before its quotes are doubled.
    		  updateSql = updateSql + " gstitle='" + String.valueOf(selrecord.getString("gstitle")).replace("'", "''") + "',";
    		  updateSql = updateSql + "gsgradescaletype='" + String.valueOf(gsgradescaletype).replace("'", "''") + "',";
    		  updateSql = updateSql + "gsgradesymbol='" + String.valueOf(selrecord.getString("gsgradesymbol")).replace("'", "''") + "',";
    		  // Each Double is concatenated in its toString form, so 3.5 becomes 3.5 inside the
    		  // statement.
    		  updateSql = updateSql + "gsqualitypoint='" + (Double) selrecord.getObject("gsqualitypoint") + "',"; 
    		  updateSql = updateSql + "gslowalpha=" + (Double) selrecord.getObject("gslowalpha") + ",";
    		  updateSql = updateSql + "gshighalpha='" + (Double) selrecord.getObject("gshighalpha") + "',"; 
    		  updateSql = updateSql + "gslownumeric='" + (Double) selrecord.getObject("gslownumeric") + "',"; 
    		  updateSql = updateSql + "gshighnumeric='" + (Double) selrecord.getObject("gshighnumeric") + "',"; 
    		  updateSql = updateSql + "gschangewho='" + user + "',";
    		  updateSql = updateSql + "gschangeip='" + ipaddressS + "',";
    		  // CURRENT_DATE is evaluated by the database, so the change date follows the database
    		  // server's calendar.
    		  updateSql = updateSql + "gschangedate=CURRENT_DATE ";
    		  updateSql = updateSql + ", gsignore=" + (Boolean) selrecord.getObject("gsignore") + " ";
    		  // The ::text cast (PostgreSQL syntax) lets the uuid column be compared with a quoted
    		  // string.
    		  updateSql = updateSql + " where gsuuid::text = '" + String.valueOf(selrecord.getString("gsuuid")).replace("'", "''") + "' ";
    		  
    	  }
    	  catch (Exception ex) {
   		   miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: SaveScaleRecord()-3",ex.getStackTrace());
   		   goodSave = false;
   		   
    	  }
    	  finalSql = updateSql;


      }
      Vector rowV = null;

      miscLogFile.log(" ", "sponsorEdLogic", "SaveScaleRecord:  " + finalSql);
      miscLogFile.log(sa.getUserName(), "Sponsor Editor","Final gradescale: "+finalSql);
      
      
      try {
        Vector sqlV = new Vector();
        String errmessage = "";
        String warnmessage = "";
        
        miscLogFile.log(sa.getUserName(), "Sponsor Editor gradescale","errmessage = "+errmessage);
        miscLogFile.log(sa.getUserName(), "Sponsor Editor gradescale","warnmessage = "+warnmessage);
        
        if (!warnmessage.trim().equals("") ) {
          exceptionError = "Record Saved gradescale \nWARNING! " + warnmessage;
        }

        if (!errmessage.trim().equals("")) {
          exceptionError = errmessage;
          goodSave = false;
        } else {
          System.out.println("SaveScaleRecord finalSql = " + finalSql);
          dlink.executeUpdate(finalSql, false);
          goodSave = true;
        }
      } catch (Exception exc) {
        miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: SaveScaleRecord()-4",exc.getStackTrace());
        exceptionError = exc.getMessage().toString();
        goodSave = false;
        // When the write fails, this error row is added first, and the not-saved branch below adds
        // a second row. The failure result therefore has two rows.
        String message = "Error:" + exc.getMessage();
        rowV = new Vector(2,1);
        rowV.addElement(_FAILED);
		rowV.addElement(message);
		try {
		  returnData.addRow(rowV);
		}
		catch (Exception masked) {
		  Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, masked);
		}
	  }// end of write record
	  // On success, the success row goes into "returnmsg", and the result is replaced by the
	  // rebuilt scale list. buildCustomScalesRecords copies the header and first row of
	  // "returnmsg" into its first cell.
	  if (goodSave) {
		  String message2 = " Grade Scale Record saved.";
		  rowV = new Vector(2,1);
		  rowV.addElement(_SUCCEEDED);
		  rowV.addElement(message2);
		  try {
			returnData.addRow(rowV);
          }
	      catch (Exception ex) {
	        Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
	      }
		  // Storing the result in the caller's map is how the message reaches the rebuild. The key
		  // stays in the map after this method returns.
		  param.put("returnmsg",returnData);
		  returnData = buildCustomScalesRecords(con,param,sa);
	  } else {
        // The failure path returns only the message rows and does not rebuild the list, unlike
        // SaveScale.
        String message2 = " Grade Scale Record not saved.";
        rowV = new Vector(2,1);
        rowV.addElement(_FAILED);
		rowV.addElement(message2);
		try {
		  returnData.addRow(rowV);
		}
		catch (Exception ex) {
		  Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
		}
      }
    }
    else {
      String message = "You do not have permissions to update Grade Scale records.";
      Vector rowV = new Vector(2,1);
      rowV.addElement(_FAILED);
      rowV.addElement(message);
      try {
        returnData.addRow(rowV);
      }
      catch (Exception ex) {
        Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    return returnData;
  }

    /**
     * Saves a grade scale type and then its scale rows, using bound statements. Permission
     * handling is the same as in SaveScaleRecord. A new type gets a random uuid if none was sent,
     * and each scale row without a gsuuid is inserted under that type, while rows that have one
     * are updated. Every path ends by rebuilding the scale list through buildCustomScalesRecords,
     * with the outcome rows in "returnmsg".
     */
    public static PamsData SaveScale(Connection con, HashMap param, secAdd sa) {
    	try {
       		 param.remove("dlink");
       	}
       	catch (Exception e) {}
         SecAddLib sal = new SecAddLib(sa);
         // The category and program codes from the request select which permission sal.check
         // returns. Only "RW", or the user "Override", gets past the check below.
         PamsData perm = sal.check(con, (String)param.get("cat"), (String)param.get("prog"));
         String Permit = "";
         try {
             if(perm != null ){
                perm.first();
                Permit = perm.getString("value");
             }
             else{
                Permit = "NA";
             }
         } catch (Exception ex) {
            Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
         }

         String user = StringUtil.scrub(sa.getUserName());
         if("Override".equals(user))Permit = "RW";

         PCLDataLink dlink = new PCLDataLink(con);
         boolean goodSave = false;

         PamsData returnData = new PamsData();
         Vector headersV = new Vector(2,1);
         headersV.addElement("result");
         headersV.addElement("message");
         returnData.set_HEADER(headersV);

        if (Permit.equals("RW")) {

       	    String gttitle = "";
       	    try{ gttitle = (String)param.get("gttitle");} catch(Exception e){};
       	    String gtuuid = "";
	        try{ gtuuid = (String)param.get("gtuuid");} catch(Exception e){};
       	    String gtposttype = "";
	        try{ gtposttype = (String)param.get("gtposttype");} catch(Exception e){};
            try
            {
                  // Keeps the text after the first space, then at most 7 characters. For example,
                  // "1 Semester" becomes "Semester" and then "Semeste". A value with no space has
                  // indexOf -1, so the whole string is kept.
                  gtposttype = gtposttype.substring(gtposttype.indexOf(" ") + 1, gtposttype.length());
                  if (gtposttype.length() > 7) { gtposttype = gtposttype.substring(0, 7); }
            }
            catch (Exception e)
            {
                   miscLogFile.log(" ","sponsorEdLogic","Error getting the post type");
                   gtposttype = gtposttype.substring(0, gtposttype.indexOf(" "));
            }
       	    String gtaveragetype = (String)param.get("gtaveragetype");
	        try {
                // The average type is trimmed the same way as the post type: the text after the
                // first space, capped at 7 characters.
                gtaveragetype = gtaveragetype.substring(gtaveragetype.indexOf(" ") + 1, gtaveragetype.length());
                if (gtaveragetype.length() > 7) {  gtaveragetype = gtaveragetype.substring(0, 7);  }
	        } catch (Exception e) {
                miscLogFile.log(" ","sponsorEdLogic","Error getting the average type");
                miscLogFile.log(sa.getUserName(),"<sponsorEdLogic>", "Error: " + e.getMessage() + " " + e.getCause());
                gtaveragetype = gtaveragetype.substring(0, gtaveragetype.indexOf(" "));
	        }
            Boolean gtincludeingpa = false;
	    // A missing key gives null rather than false, because the cast to Boolean does not unbox.
	    // executeBound then binds that null as SQL null.
	    try{ gtincludeingpa = (Boolean)param.get("gtincludeingpa");} catch(Exception e){};
          Boolean gtactive = false;
	   try{ gtactive = (Boolean)param.get("gtactive");} catch(Exception e){};
            Boolean gtnogrades = false;
	    try{ gtnogrades = (Boolean)param.get("gtnogrades");} catch(Exception e){};
            Boolean gtsemfinal = false;
	    try{ gtsemfinal = (Boolean)param.get("gtsemfinal");} catch(Exception e){gtsemfinal = false;};
            String currec = "";
            try{currec = (StringUtil.scrub((String)param.get("recnum")));}catch(Exception e){};
            String gsgradescaletype = "";
            try{ gsgradescaletype = (String)param.get("gsgradescaletype");}catch(Exception e){};

            PamsData gradescalerecs = new PamsData();
            try{ gradescalerecs = (PamsData)param.get("gradescalerecs"); }catch(Exception e){};

            String district = "";
            String country, state;
            country = sa.getCountry();
            state = sa.getState();
            String empty = "";
            String ipaddressS = "";
            try {
                   InetAddress localaddr = InetAddress.getLocalHost();
                   ipaddressS = StringUtil.scrub(localaddr.getHostAddress());
            }
            catch (Exception e) 
            {
                miscLogFile.log(sa.getUserName(),"<sponsorEdLogic>",
                             "Error: SaveScale()-1: " + e.getMessage() + " " + e.getCause());
                miscLogFile.logStackTrace( sa.getUserName(),"<sponsorEdLogic>",
                            "Error: SaveScale()-1", e.getStackTrace());
            }
                        
            district = StringUtil.scrub((String)param.get("district"));
            String exceptionError = "";
            boolean newrecord = false;
            String insertSql = "insert into gradescaletype (";
            String valuesSql = ") VALUES (";
            String updateSql = "update gradescaletype set ";
            String finalSql = "";
            Object[] finalValues = new Object[0];
            UUID temp;
            if ( currec.equals("") )
                {newrecord = true;}
            else
                {newrecord = false;};
            if (newrecord) {
                  // A gtuuid sent by the caller is kept. Otherwise a random one is made and
                  // written back into the request map, and buildCustomScalesRecords later returns
                  // that map to the caller.
                  if(gtuuid.equals(""))
                  {
                        temp = UUID.randomUUID();
                        gtuuid = temp.toString();
                        param.put("gtuuid",gtuuid);
                  }
                  try {
                            insertSql = "INSERT INTO gradescaletype (gtcountry, gtstate, gtdistrict, gttitle, gtuuid," +
                                    " gtposttype, gtaveragetype, gtincludeingpa, gtactive, gtnogrades," +
                                    " gtcreatewho, gtcreateip, gtcreatedate," +
                                    " gtchangewho, gtchangeip, gtchangedate, gtsemfinal ";
                            // There are 15 placeholders, matched one to one, in order, with
                            // finalValues below. The two dates are sub-selects and take no value.
                            valuesSql =   ") VALUES (?,?,?,"
                                        + " ?,?,?,?,"
                                        + " ?,?,?,"
                                        + "?,?,(SELECT CURRENT_DATE),"
                                        + " ?,?,(SELECT CURRENT_DATE)"+ ","
                                        + "? ) ";
                            finalValues = new Object[] {country, state, district,
                                        gttitle, gtuuid, gtposttype, gtaveragetype,
                                        gtincludeingpa, gtactive, gtnogrades,
                                        user, ipaddressS, user, ipaddressS, gtsemfinal};
                  }
                  catch (Exception e)
                  {
                         miscLogFile.log(sa.getUserName(),"<sponsorEdLogic>",
                                       "Error: SaveScale()-2: " + e.getMessage() + " " + e.getCause());
                         miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>",
                                   "Error: SaveScale()-2", e.getStackTrace());
                  }
                  finalSql = insertSql + valuesSql;
            }
            else {
                  try {

                            updateSql = "update gradescaletype set ";
                            // There are eleven placeholders: ten SET values, then the uuid in the
                            // WHERE clause. gtuuid appears twice in finalValues, once to set the
                            // column and once to match the row, so the row keeps its uuid.
                            updateSql = updateSql + "gttitle=?, gtuuid=?, "
                                           + "gtposttype=?, gtaveragetype=?, " + "gtincludeingpa=?" +
                                            " ,gtactive=?" +
                                            ", gtnogrades=? , gtchangewho=? , gtchangeip=?, " +
                                            "gtchangedate=CURRENT_DATE " + ", gtsemfinal=? ";
                            // The update finds the type by gtuuid. The recnum only decided between
                            // insert and update.
                            updateSql = updateSql + "where gtuuid::text = ?";
                            finalValues = new Object[] {gttitle, gtuuid, gtposttype, gtaveragetype,
                                            gtincludeingpa, gtactive, gtnogrades, user, ipaddressS,
                                            gtsemfinal, gtuuid};
                  }
                  catch (Exception e)
                  {
                         miscLogFile.log(sa.getUserName(),"<sponsorEdLogic>",
                                         "Error: SaveScale()-3: " + e.getMessage() + " " + e.getCause());
                         miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>",
                                    "Error: SaveScale()-3", e.getStackTrace());
                  }
                  finalSql = updateSql;
            }
           miscLogFile.log(" ","sponsorEdLogic","SaveScaleRecord:  " + finalSql);
           miscLogFile.log(sa.getUserName(),"Sponsor Editor","Final gradescaletype: " + finalSql);

           try{
                   Vector msgsv = new Vector();
                   String errmessage = "";
                   String warnmessage = "";
                   miscLogFile.log(sa.getUserName(),"Sponsor Editor gradescale","errmessage = " + errmessage);
                   miscLogFile.log(sa.getUserName(),"Sponsor Editor gradescale","warnmessage = " + warnmessage);
                   
                  if(!warnmessage.trim().equals("") ){
                     exceptionError = "Record Saved gradescaletype \nWARNING! " + warnmessage;
                  }
                  if(!errmessage.trim().equals("")){
                     exceptionError = errmessage;
                     goodSave = false;
                  }
                  else{
                     miscLogFile.log(sa.getUserName(),"Sponsor Editor","SaveScaleRecord finalSql = " + finalSql);
                     // executeBound sends every value as untyped text, so Boolean true goes as
                     // "true" and the database converts it to the column's type.
                     executeBound(con, finalSql, finalValues); // put it into the database
                     goodSave = true;
                  }
             }
             catch (Exception exc) {
                   miscLogFile.log(sa.getUserName(),"<sponsorEdLogic>",
                                 "Error: SaveScale()-4: " + exc.getMessage() + " " + exc.getCause());
                   miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>",
                               "Error: SaveScale()-4", exc.getStackTrace());
                   exceptionError = exc.getMessage().toString();
                   goodSave = false;
             }
                  try{
                        // Scale rows are saved only after the type itself saved. goodSave is set
                        // again for every row, so after the loop it reflects only the last row's
                        // outcome.
                        if(goodSave && gradescalerecs.first()){
                              gradescalerecs.beforeFirst();
                              while(gradescalerecs.next()){
                                    String gsuuid = StringUtil.scrub(gradescalerecs.getString("gsuuid"));
                                    miscLogFile.log(sa.getUserName(),"Sponsor Editor","gradescalerecs gsuuid:"+gsuuid);
                                    
                                    // A blank gsuuid marks a new scale row, and the random uuid
                                    // made here is bound as that row's gsuuid.
                                    if (gsuuid.equals("")){
                                       temp = UUID.randomUUID();
                                       gsuuid = temp.toString();
                                       newrecord = true;
                                    }
                                    else{ newrecord = false; }

                                    System.out.println("gradescalerecs gsuuid:"+gsuuid);

                                    if (newrecord) {
                                       try {
                                          insertSql = "INSERT INTO gradescale (gscountry, gsstate, gsdistrict, gstitle," +
                                                      " gsgradescaletype, gsgradesymbol, gsqualitypoint, gslowalpha," +
                                                      " gshighalpha, gslownumeric, gshighnumeric, gsuuid," +
                                                      " gscreatewho, gscreateip, gscreatedate," +
                                                      " gschangewho, gschangeip, gschangedate, gsignore";
                                          valuesSql =   ") VALUES (?, ?, ?,";
                                          valuesSql += " ?, ?, ?,";
                                          valuesSql += " ?, ?, ?, ?, ?,";
                                          valuesSql += " ?,";
                                          valuesSql += " ?, ?, (SELECT CURRENT_DATE),";
                                          valuesSql += " ?, ?, (SELECT CURRENT_DATE), ";
                                          valuesSql += " ? ) ";
                                          // There are 17 placeholders, matched in order. New scale
                                          // rows take the type's gtuuid as their gsgradescaletype,
                                          // which ties them to the type just saved. The row's own
                                          // gsgradescaletype cell is used only by updates.
                                          finalValues = new Object[] {country, state, district,
                                                      gradescalerecs.getString("gstitle"),
                                                      gtuuid,
                                                      gradescalerecs.getString("gsgradesymbol"),
                                                      (Double)gradescalerecs.getObject("gsqualitypoint"),
                                                      (Double)gradescalerecs.getObject("gslowalpha"),
                                                      (Double)gradescalerecs.getObject("gshighalpha"),
                                                      (Double)gradescalerecs.getObject("gslownumeric"),
                                                      (Double)gradescalerecs.getObject("gshighnumeric"),
                                                      gsuuid,
                                                      user, ipaddressS,
                                                      user, ipaddressS,
                                                      (Boolean)gradescalerecs.getObject("gsignore")};
                                     }
                                    catch (Exception e) {
                                        exceptionError = e.getMessage().toString();
                                        miscLogFile.log(sa.getUserName(),"<sponsorEdLogic>",
                                                         "Error: SaveScale()-5: " + e.getMessage() + " " + e.getCause());
                                        miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>",
                                              "Error: SaveScale()-5", e.getStackTrace());
                                        goodSave = false;
                                    }
                                    finalSql = insertSql + valuesSql;
                              }
                              else { // existing record, update it in the table
                                    try {

                                          updateSql = "UPDATE gradescale set ";
                                          updateSql += " gstitle=? ";
                                          updateSql += ",gsgradescaletype=? ";
                                          updateSql += ",gsgradesymbol=? ";
                                          updateSql += ",gsqualitypoint=?, ";
                                          updateSql += "gslowalpha=? ";
                                          updateSql += ",gshighalpha=? ";
                                          updateSql += ",gslownumeric=? ";
                                          updateSql += ",gshighnumeric=?, ";
                                          updateSql += "gschangewho=? ";
                                          updateSql += ",gschangeip=? ";
                                          updateSql += ",gschangedate=CURRENT_DATE ";
                                          updateSql += ", gsignore=? ";
                                          updateSql += " where gsuuid::text = ? ";
                                          // There are 12 placeholders: eleven SET values, then the
                                          // row's own gsuuid in the WHERE clause. Existing rows
                                          // keep the gsgradescaletype they carry.
                                          finalValues = new Object[] {gradescalerecs.getString("gstitle"),
                                                      gradescalerecs.getString("gsgradescaletype"),
                                                      gradescalerecs.getString("gsgradesymbol"),
                                                      (Double)gradescalerecs.getObject("gsqualitypoint"),
                                                      (Double)gradescalerecs.getObject("gslowalpha"),
                                                      (Double)gradescalerecs.getObject("gshighalpha"),
                                                      (Double)gradescalerecs.getObject("gslownumeric"),
                                                      (Double)gradescalerecs.getObject("gshighnumeric"),
                                                      user,
                                                      ipaddressS,
                                                      (Boolean)gradescalerecs.getObject("gsignore"),
                                                      gradescalerecs.getString("gsuuid")};
                                    }
                                    catch (Exception e) {
                                        exceptionError = e.getMessage().toString();
                                        miscLogFile.log(sa.getUserName(),"<sponsorEdLogic>",
                                                "Error: SaveScale()-6: " + e.getMessage() + " " + e.getCause());
                                        miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>",
                                              "Error: SaveScale()-6", e.getStackTrace());
                                        goodSave = false;
                                    }
                                    finalSql = updateSql;
                              }
                            miscLogFile.log(" ","sponsorEdLogic","SaveScaleRecord:  " + finalSql);
                                try{
                                    // Each scale row is executed on its own. A failure adds a
                                    // failed row to returnData, and the loop goes on to the next
                                    // scale row.
                                    executeBound(con, finalSql, finalValues); // put it into the database
                                    goodSave = true;
                                 }
                                 catch (Exception exc) {
                                        exceptionError = exc.getMessage().toString();
                                        miscLogFile.log(sa.getUserName(),"<sponsorEdLogic>",
                                                      "Error: SaveScale()-7: " + exc.getMessage() + " " + exc.getCause());
                                        miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>",
                                                 "Error: SaveScale()-7", exc.getStackTrace());

                                        goodSave = false;
                                        String message = "Error:" + exc.getMessage();
                                        Vector rowV = new Vector(2, 1);
                                        
                                        rowV.addElement(_FAILED);
                                        rowV.addElement(message);
                                        try{
                                           returnData.addRow(rowV);
                                        }
                                        catch (Exception ex) {
                                            Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                    }
                           }
                        }
                    }
                    catch (Exception ex) {
                        Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
                    }
            // Both outcomes rebuild the scale list. The failure message adds exceptionError after
            // an HTML line break, so it is meant to be shown as HTML.
            if(goodSave)
            {
                Vector rowV = new Vector(2, 1);
                String message2 = " Grade Scale Record saved.";
                rowV.addElement(_SUCCEEDED);
                rowV.addElement(message2);
                try{  returnData.addRow(rowV); }
                catch (Exception ex) {
                    Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
                }
                param.put("returnmsg", returnData);
                returnData = buildCustomScalesRecords(con, param, sa);
            }
            else {
                Vector rowV = new Vector(2, 1);
                String message2 = " Grade Scale Record not saved.<BR>"+ exceptionError;
                rowV.addElement(_FAILED);
                rowV.addElement(message2);
                try{  returnData.addRow(rowV); }
                catch (Exception ex) {
                    Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
                }
                param.put("returnmsg", returnData);
                returnData = buildCustomScalesRecords(con, param, sa);
            };
       }
       else {
              // A permission denial is also passed through "returnmsg", so the caller still gets
              // the current scale list together with the message.
              String message = "You do not have permissions to update Grade Scale records.";
              Vector rowV = new Vector(2, 1);
              rowV.addElement(_FAILED);
              rowV.addElement(message);
              try{  returnData.addRow(rowV); }
              catch (Exception ex) {
                Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
              }
              param.put("returnmsg", returnData);
              returnData = buildCustomScalesRecords(con, param, sa);
         };

       return returnData;
    }

    /**
     * Binds each value as text with Types.OTHER, in array order, starting at position 1. A null
     * stays SQL null, and other objects use toString, so 3.5 becomes "3.5" and Boolean.TRUE
     * becomes "true". The affected row count is returned, and the statement is closed on every
     * path.
     */
    private static int executeBound(Connection con, String sql, Object[] values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                // values are passed untyped so the server converts them to the column types
                ps.setObject(i + 1, values[i] == null ? null : values[i].toString(), Types.OTHER);
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Deletes a grade scale type and its scale rows unless the type is in use. The request key
     * "gsgradescaletype" carries the type's uuid text. If any course, resource or rectype-15
     * switches row refers to it, the type is only set inactive. Every path rebuilds the scale list
     * with the outcome rows in "returnmsg".
     */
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
        // Without a recnum, the type row is found by uuid, district and country. With one, it is
        // found by recnum alone. The scale delete on the next line always goes by type uuid and
        // district.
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
                // The switches check covers only the request's school and rectype 15, and matches
                // the uuid in either the standard or the alternate scale column.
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
                // Any one of the three checks is enough to choose deactivation over deletion.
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

                // Deactivation sets gtactive to false for the type in this district. The scale
                // rows are kept.
                if (inactivate) {
                    String inacQuery = "update gradescaletype set gtactive = false where gtuuid::text = '"
                        + gsgradescaletype + "' and gtdistrict = '" + district + "' ";
                    miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Grade Scale inactivate update query: "
                        + inacQuery);
                    int rec = dlink.executeUpdate(inacQuery, false);
                    String message2 = "";
                    Vector rowV = new Vector(2, 1);

                    // A nonzero count is reported with the number of types deactivated, and zero
                    // is reported as failed.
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

                    // The type delete runs first, and its row is added before the scale delete
                    // runs, so a full delete returns two rows: type, then scales. Deleting one
                    // type that has four scales gives "1 Grade Scale Record type Deleted."
                    // followed by "4 Grade Scale Records Deleted."
                    int rec = dlink.executeUpdate(delQuery, false);
                    String message2 = "";
                    rowV = new Vector(2, 1);

                    if (rec != 0) {
                        message2 = rec + " Grade Scale Record type Deleted.";
                        rowV.addElement(_SUCCEEDED);
                    }
                    if (rec == 0) {
                        message2 = "No Grade Scale Record type Deleted.";
                        // When nothing was deleted, a request without a recnum still counts as
                        // succeeded, while a request that named a recnum is reported as failed.
                        if (currec.equals("")) {
                            rowV.addElement(_SUCCEEDED);
                        } else {
                            rowV.addElement(_FAILED);
                        }
                    }
                    rowV.addElement(message2);
                    returnData.addRow(rowV);
                    // Scale rows are deleted by type uuid and district even when the type delete
                    // removed nothing.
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

    /**
     * Deletes one scale row matched by type uuid, scale uuid and district. No usage check is made.
     * The outcome row goes through "returnmsg" into the rebuilt scale list.
     */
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
            // recnum is not part of the delete's WHERE clause. It only decides whether zero
            // deleted rows counts as succeeded (blank recnum) or failed.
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
        // All three values are matched exactly, so a scale in another district with the same uuids
        // is left alone.
        delQuery = "delete from gradescale where gsgradescaletype::text = '"
            + gsgradescaletype + "' and gsuuid::text = '" + gsuuid + "' and gsdistrict = '"
            + district + "' ";
        System.out.println("Grade Scale delete query: " + delQuery);
        try {
            if (Permit.equals("RW")) {

                // The number of rows removed decides the message. For example, 1 gives "1 Grade
                // Scale Record Deleted."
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

    /**
     * Lists the recnum and school of every sponsor for a year and district, ordered by school, and
     * appends the signature list as a final row. With custom scales on, the list is stored under
     * "returndata" and comes back inside the first cell of buildCustomScalesRecords's result
     * instead.
     */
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

        // year and district must both be present, because toString on a missing key throws before
        // any try.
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

            // The header is taken from the result columns only when a row exists. With no
            // sponsors, the header stays empty and no rows are added.
            if (rs.first()) {
                for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                    headerV.addElement(rs.getMetaData().getColumnName(a));
                }
                returnData.set_HEADER(headerV);
            }
            rs.beforeFirst();
            Vector rowV;

            // Each row holds only recnum and spschool, in the same order as the header.
            while (rs.next()) {
                rowV = new Vector(1, 1);

                rowV.addElement(rs.getString("recnum"));
                rowV.addElement(rs.getString("spschool"));

                returnData.addRow(rowV);
            }

        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: getSponsorRecnums()", e.getStackTrace());
        }

        // The list is always stored under "returndata". When that key is set,
        // buildCustomScalesRecords places the whole list as its first cell.
        p.put("returndata", returnData);
        if (useCustomScales) {
            returnData = buildCustomScalesRecords(con, p, sa);
        }

        // The signature list is appended as one more row, with the marker "SigList" in its first
        // cell and the nested PamsData in its second, so callers find it by that marker. With
        // custom scales on, it follows the single row of scale data.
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

    /**
     * Returns a one-row PamsData whose row is read by position: index 0 is the sponsor record, 1
     * to 15 are the switch vectors, then optionally three custom-scale tables, then optionally the
     * mailing and physical addresses.
     */
    public static PamsData buildSponsorRecord(Connection con, HashMap param, secAdd sa) {				
        try {
            param.remove("dlink");
        } catch (Exception e) {
        }
        
        PamsData returnData = new PamsData();
        
        String mode = (String)param.get("mode");
        // The zone-count mode skips the sponsor lookup entirely and returns getZoneCount's result
        // as it is.
        if (mode != null && mode.equals("getZoneCount")){
            returnData = getZoneCount(con, param, sa);
            return returnData;
        }
        boolean useNewAddress = false;
        try {
            // A missing or non-Boolean "newaddress" throws inside the cast and falls back to
            // false.
            useNewAddress = ((Boolean)param.get("newaddress")).booleanValue();
        } catch (Exception e){
            useNewAddress = false;
        }
        boolean useCustomScales = false;
        try {
            // A null value means false; a value of another type throws ClassCastException, which
            // is logged and also treated as false.
            Boolean temp = ((Boolean)param.get("usecustomscales"));
            miscLogFile.log(sa.getUserName(),"Sponsor Editor", "use custom scales = " +  temp);
            if(temp != null && temp.booleanValue()){
                useCustomScales = true;
            }
        } catch (Exception e){
            miscLogFile.log(sa.getUserName(),"Sponsor Editor","error getting the scales: " + e.getMessage());
            useCustomScales = false;
        }
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);      
        // A missing recnum throws NullPointerException here, outside any try, so it reaches the
        // caller.
        String recnum = param.get("recnum").toString();
        // The recnum is bound as a string parameter, so its text is compared with the recnum
        // column by the database.
        String sql = "select * from sponsor where recnum = ?";
        try {
            miscLogFile.log(sa.getUserName(),"Sponsor Editor","Sponsor FIND SQL = " +  sql);     
            PreparedStatement sponsorStmt = dlink.prepareStatement(sql, false);
            sponsorStmt.setString(1, recnum);
            ResultSet rs = sponsorStmt.executeQuery();
            // Only the first matching row is used; with no match pd stays empty.
            if (rs.first()){
                Vector rowV = new Vector(1,1);
                Vector headerV = new Vector(1,1);
                // Header names and values are read in the same pass, so both vectors stay aligned
                // by column position.
                for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++){
                    headerV.addElement(rs.getMetaData().getColumnName(col));
                    rowV.addElement(rs.getString(col));
                }
                pd.set_HEADER(headerV);
                pd.addRow(rowV);
            }
        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()-1",e.getStackTrace());            
        }
        sponsorUtility su = new sponsorUtility();
        su.setPamsData(pd);
        Vector rowV = new Vector(1,1);
        rowV.addElement(su.getSponsorRecord());        
        
        // Load the mailing and physical address records of the sponsor
        AddressRecord mailAddressRecord = new AddressRecord();
        AddressRecord physAddressRecord = new AddressRecord();

        // Without the flag, or when a lookup fails, the record stays the empty AddressRecord
        // created above.
        if (useNewAddress){
            try {		
                mailAddressRecord = getAddressData.getAddressRecord(dlink, su.getSponsorRecord().getSpmaddruuid());								
            } 
            catch (Exception e){ 
                miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()-address-mailing",e.getStackTrace());            
            }
            try {
                physAddressRecord = getAddressData.getAddressRecord(dlink, su.getSponsorRecord().getSppaddruuid());							
            }
            catch (Exception e){
                miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()-address-mailing",e.getStackTrace());            
            }						
        }								
        
        PamsData switchesPD = new PamsData();
        // Sorting by swrectype only groups the types; row order within one type is left to the
        // database.
        String switchesSql = "select * from switches where " +
            "swyear = ? and " + 						 
            "swdistrict = ? " + 
            "and swschool = ? " +
            "order by swrectype";
		  
        try {
            System.out.println("Switches FIND SQL = " +  switchesSql);     
            PreparedStatement switchesStmt = dlink.prepareStatement(switchesSql, false);
            switchesStmt.setString(1, String.valueOf(su.getSponsorRecord().getSpyear()));
            switchesStmt.setString(2, String.valueOf(su.getSponsorRecord().getSpdistrict()));
            switchesStmt.setString(3, String.valueOf(su.getSponsorRecord().getSpschool()));
            ResultSet rs = switchesStmt.executeQuery();
            if (rs.first()){
                Vector headerSwitchV = new Vector(1,1);
                for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++){
                    headerSwitchV.addElement(rs.getMetaData().getColumnName(col));
                }
                // rs.first() moved the cursor onto row one to test for data; rewinding here keeps
                // the loop from skipping that row. Both calls rely on the statement giving a
                // scrollable result set.
                rs.beforeFirst();
                while (rs.next()){
                    Vector rowSwitchV = new Vector(1,1);
                    for (int i=0; i < headerSwitchV.size(); i++){
                        // Values are fetched by the column names gathered above and scrubbed, so
                        // each row lines up with headerSwitchV.
                        rowSwitchV.addElement(StringUtil.scrub(rs.getString((String)headerSwitchV.elementAt(i))));
                    }
                    switchesPD.addRow(rowSwitchV);
                }
                // The header is set only when at least one switches row exists, so an empty query
                // leaves switchesPD with no header and no rows.
                switchesPD.set_HEADER(headerSwitchV);
            }
        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()-2",e.getStackTrace());            
        }	  
        
        switchesUtility sw = new switchesUtility();
        sw.setPamsData(switchesPD);
        switchesRecord[] swArray = sw.getSwitchesRecordArray();	
        Vector scalesV = new Vector();
        Vector flV = new Vector();
        Vector gpV = new Vector();
        Vector rcV = new Vector();
        Vector hrV = new Vector();
        Vector hoV = new Vector();
        Vector grPostV = new Vector();
        Vector weV = new Vector();
        Vector dpV = new Vector();
        Vector gcV = new Vector();
        Vector tbV = new Vector();
        Vector tbaV = new Vector();
        Vector trV = new Vector();
        Vector osV = new Vector();
        Vector csV = new Vector();
		  
        // Rectypes are trimmed before matching, and any code outside 01 to 15 is dropped. A null
        // rectype throws out of this method, since the loop is not in a try.
        for (int i=0; i < swArray.length; i++){
            if (swArray[i].getSwrectype().trim().equals("01")) {
                scalesV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("02")) {
                flV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("03")) {
                gpV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("04")) {
                rcV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("05")) {
                hrV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("06")) {
                hoV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("07")) {
                grPostV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("08")) {
                weV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("09")) {
                dpV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("10")) {
                gcV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("11")) {
                tbV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("12")) {
                tbaV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("13")) {
                trV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("14")) {
                osV.add(swArray[i]);
            } else if (swArray[i].getSwrectype().trim().equals("15")) {
                csV.add(swArray[i]);
            }
        }
		  
        // This order differs from the rectype codes: 0 sponsor, 1 scales (01), 2 gp (03), 3 rc
        // (04), 4 hr (05), 5 ho (06), 6 grPost (07), 7 we (08), 8 dp (09), 9 fl (02), 10 gc (10),
        // 11 tb (11), 12 tba (12), 13 tr (13), 14 os (14), 15 cs (15). Consumers index by
        // position, so reordering these shifts every later element.
        rowV.add(scalesV);
        rowV.add(gpV);
        rowV.add(rcV);
        rowV.add(hrV);
        rowV.add(hoV);
        rowV.add(grPostV);
        rowV.add(weV);
        rowV.add(dpV);        
        rowV.add(flV);
        rowV.add(gcV);
        rowV.add(tbV);
        rowV.add(tbaV);
        rowV.add(trV);
        rowV.add(osV);
        rowV.add(csV);
        
        // With custom scales on, the three tables take indexes 16 to 18 and the addresses 19 and
        // 20; with them off, the addresses take 16 and 17. An SQLException partway through leaves
        // only the tables added so far and skips the addresses.
        if (useCustomScales){
            PamsData scaletypesPD = new PamsData();
            PamsData scalesPD = new PamsData();
            PamsData weightPD = new PamsData();

            PreparedStatement pstmt = null;
            ResultSet rs = null;

            try {			
                // This puts the sponsor's country into the caller's map, so the caller sees it
                // after this method returns.
                param.put("country", su.getSponsorRecord().getSpcountry());					 	
                
                // These three lookups use the sponsor's own district and country from the loaded
                // record, not the request's values.
                pstmt = dlink.prepareStatement("SELECT * from gradescaletype where gtdistrict = ? and gtcountry = ?", false);
                pstmt.setString(1, su.getSponsorRecord().getSpdistrict());
                pstmt.setString(2, su.getSponsorRecord().getSpcountry());														
                rs = pstmt.executeQuery();													
                scaletypesPD = miscRS2PD(rs, "scaletype", "yes");
                rowV.add(scaletypesPD);					
                System.out.println("scale types - " + pstmt.toString());

                // Scales come ordered by title, then by quality point and high numeric value, both
                // descending.
                pstmt = dlink.prepareStatement("SELECT gradescale.* from gradescale, gradescaletype where gtdistrict = ? and gtdistrict = gsdistrict and gttitle = gstitle and gtuuid = gsgradescaletype and gtcountry = gscountry and gtcountry = ? order by gstitle, gsqualitypoint desc, gshighnumeric desc", false);
                pstmt.setString(1, su.getSponsorRecord().getSpdistrict());
                pstmt.setString(2, su.getSponsorRecord().getSpcountry());
                rs = pstmt.executeQuery();										
                scalesPD = miscRS2PD(rs, "gradescale", "yes");
                rowV.add(scalesPD);					
                System.out.println("scale - " + pstmt.toString());

                // Weights are read for the whole district and country, independent of any scale
                // type.
                pstmt = dlink.prepareStatement("SELECT * from courseweight where cwdistrict = ? and cwcountry = ? ", false);
                pstmt.setString(1, su.getSponsorRecord().getSpdistrict());
                pstmt.setString(2, su.getSponsorRecord().getSpcountry());
                rs = pstmt.executeQuery();										
                weightPD = miscRS2PD(rs, "courseweight", "yes");
                rowV.add(weightPD);					
                System.out.println("weights types - " + pstmt.toString());
            
                if (useNewAddress){					
                    rowV.addElement(mailAddressRecord);
                    rowV.addElement(physAddressRecord);
                }					 				
            } catch (SQLException sqle) {		
                miscLogFile.log(sa.getUserName(),"sponsorEdLogic", sqle.getMessage());    
                miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()-3",sqle.getStackTrace());            
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (SQLException sqlex) {
                    
                    }
                }		
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (SQLException sqlex) {
                    
                    }
                }
            }
        } else 						
            if (useNewAddress){					
                // This if is the whole else branch, so with custom scales off the addresses follow
                // the switch vectors directly.
                rowV.addElement(mailAddressRecord);
                rowV.addElement(physAddressRecord);
            }					 				
        try {
            // The whole assembled vector becomes the single row of the result.
            returnData.addRow(rowV);        
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()",e.getStackTrace());            
        }
        return returnData;
    }

    /**
     * Builds one signer row per school sponsor, plus three district signers, with the eight
     * columns named in the header below.
     */
    public static PamsData buildSignaturesList(Connection con, HashMap param, secAdd sa) {
        try {
            param.remove("dlink");
        } catch (Exception e) {
        }
        
        PamsData returnData = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);    
        String mode = (String)param.get("mode");
        // This default is overwritten: a missing key leaves district null, and String.valueOf then
        // binds the text "null".
        String district = "";
        try {
            district = (String)param.get("district");
        } catch (Exception e){
        }
        String year = "";
        try {
            year = (String)param.get("year");
        } catch (Exception e){
        }
    
							
        Vector rowV = new Vector(1,1);			
        try {	
            // sppresidentuuid, spprincipaluuid and attorneyuuid are the columns saveSignaturesList
            // writes. All three are read for school 700, and only spprincipaluuid is read for
            // other schools.
            String sql = "select recnum, spschool, spname, spprincfname, " +
                "spprinclname, spprincmidname, spprincsuffix, " +
                "sppresidentuuid, spprincipaluuid, attorneyuuid " +
                "from sponsor where " +
                "spdistrict = ? and spyear = ? ";		
            sql += " order by spschool ";
            miscLogFile.log(sa.getUserName(),"Sponsor Editor","Sponsor buildSignaturesList FIND SQL = " +  sql);     
            PreparedStatement sigStmt = dlink.prepareStatement(sql, false);
            sigStmt.setString(1, String.valueOf(district));
            sigStmt.setString(2, String.valueOf(year));
            ResultSet rs = sigStmt.executeQuery();						
            // Rewinds after the first() check for the same reason as in buildSponsorRecord, so the
            // first sponsor is not skipped.
            if (rs.first()){			
                Vector headerV = new Vector(1,1);		
                headerV.addElement("recnum");
                headerV.addElement("spschool");
                headerV.addElement("spname");
                headerV.addElement("label");
                headerV.addElement("sname");
                headerV.addElement("spuuid");
                headerV.addElement("view");		
                headerV.addElement("upload");
                returnData.set_HEADER(headerV);				
                rs.beforeFirst();			
                while (rs.next()) {		
                    // Each name part is scrubbed on its own, so a null part contributes an empty
                    // piece instead of the text null.
                    String school = StringUtil.scrub(rs.getString("spschool"));
                    String spprincfname = StringUtil.scrub(rs.getString("spprincfname"));
                    String spprinclname = StringUtil.scrub(rs.getString("spprinclname"));
                    String spprincmidname = StringUtil.scrub(rs.getString("spprincmidname"));
                    String spprincsuffix = StringUtil.scrub(rs.getString("spprincsuffix"));
                    // The full name is first, middle, last and suffix joined by spaces, with first
                    // and middle scrubbed together before the rest is added.
                    String sname = StringUtil.scrub(StringUtil.scrub(spprincfname + " " + spprincmidname) + " " + spprinclname + " " + spprincsuffix);						
                    // The school code is compared as trimmed text, so only the exact value "700"
                    // takes the district branch.
                    if (school.equals("700")){	
                    
                        rowV = new Vector(1,1);
                        rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spschool")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spname")));		
                        rowV.addElement("School Board President");
                        // Only the superintendent and principal rows carry a name; the president
                        // and attorney rows leave it empty.
                        rowV.addElement("");
                        rowV.addElement(StringUtil.scrub(rs.getString("sppresidentuuid")));						
                        // "view" is offered only when the stored uuid is non-empty after scrub;
                        // the upload column is always empty.
                        if (StringUtil.scrub(rs.getString("sppresidentuuid")).equals("")) {
                            rowV.addElement("");
                        } else {
                            rowV.addElement("view");
                        }
                        rowV.addElement("");						
                        // The district row, school 700, yields three signer rows put at positions
                        // 0, 1 and 2 so they head the list. With schools 100 and 200 already
                        // added, the result is president, superintendent, attorney, 100, 200.
                        returnData.addRow(0,rowV);		
				
                        rowV = new Vector(1,1);
                        rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spschool")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spname")));		
                        rowV.addElement("Superintendent");
                        rowV.addElement(sname);
                        rowV.addElement(StringUtil.scrub(rs.getString("spprincipaluuid")));						
                        if (StringUtil.scrub(rs.getString("spprincipaluuid")).equals("")) {
                            rowV.addElement("");
                        } else {
                            rowV.addElement("view");
                        }
                        rowV.addElement("");						
                        returnData.addRow(1,rowV);	
				
                        rowV = new Vector(1,1);
                        rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spschool")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spname")));		
                        rowV.addElement("District Attorney");
                        rowV.addElement("");
                        rowV.addElement(StringUtil.scrub(rs.getString("attorneyuuid")));						
                        if (StringUtil.scrub(rs.getString("attorneyuuid")).equals("")) {
                            rowV.addElement("");
                        } else {
                            rowV.addElement("view");
                        }
                        rowV.addElement("");						
                        returnData.addRow(2,rowV);									
                    } else {
                        rowV = new Vector(1,1);
                        rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spschool")));
                        rowV.addElement(StringUtil.scrub(rs.getString("spname")));		
                        rowV.addElement("Principal");
                        rowV.addElement(sname);
                        rowV.addElement(StringUtil.scrub(rs.getString("spprincipaluuid")));						
                        if (StringUtil.scrub(rs.getString("spprincipaluuid")).equals("")) {
                            rowV.addElement("");
                        } else {
                            rowV.addElement("view");
                        }
                        rowV.addElement("");
						
                        // Other schools are appended in query order after whatever rows already
                        // exist.
                        returnData.addRow(rowV);		
                    }					
                }			
            }                        
        } catch (Exception e){
            miscLogFile.log(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()-1" + e.getMessage());         
            miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: buildSponsorRecord()-1",e.getStackTrace());
        }
        return returnData;
    }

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
        // The returned PamsData never gets a header or rows, so callers learn nothing from it.
        // Failures show only in the log.
        PamsData returnData = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        
        String mode = (String) param.get("mode");
        String district = ""; try {district = (String) param.get("district");} catch (Exception nada){}
        String year = ""; try {year = (String) param.get("year");} catch (Exception nada){}
        String cat = ""; try {cat = (String) param.get("cat");} catch (Exception nada){}
        String prog = ""; try {prog = (String) param.get("prog");} catch (Exception nada){}
        String country = ""; try {country = (String) param.get("country");} catch (Exception nada){}

        PamsData sigsPD = new PamsData();
        // "table" must hold rows shaped like buildSignaturesList's output, with the columns
        // spschool, label, spuuid, recnum and view.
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
                    // A blank uuid becomes SQL null. Both forms end in a space, which is removed
                    // again below.
                    if (spuuid.equals("")) {
                        spuuid = "null ";
                    } else {
                        // Quotes are doubled so values cannot end the SQL literal
                        spuuid = "'"+spuuid.replace("'", "''")+"' ";
                    }
                    String updateSql = "update sponsor set ";
                    // For school 700, the label chooses the column, and Superintendent and
                    // Principal both write spprincipaluuid. Any other school always writes
                    // spprincipaluuid whatever its label says.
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
                    // Drops the last character, the trailing space. For example, "update sponsor
                    // set  spprincipaluuid = 'abc' " becomes "update sponsor set  spprincipaluuid
                    // = 'abc'".
                    updateSql = updateSql.substring(0, updateSql.length() - 1);
                    // The row is matched on recnum, school and the request's year, each with its
                    // quotes doubled.
                    updateSql += " where recnum = '" + String.valueOf(recnum).replace("'", "''") + "' and spschool = '" +
                                    String.valueOf(school).replace("'", "''") + "' and spyear = '" + String.valueOf(year).replace("'", "''") + "'";
                    miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Sponsor saveSignaturesList FIND SQL = "+updateSql);
                    dlink.executeUpdate(updateSql, false);
                
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "<sponsorEdLogic>", "Error: buildSponsorRecord()-1" + e.getMessage());
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: buildSponsorRecord()-1", e.getStackTrace());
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
        // In the zone-count mode the scales are skipped and getZoneCount's result is returned as
        // it is.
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
        // These keys are read without scrub, so values arrive as sent. A missing key gives null,
        // which String.valueOf later turns into the text null.
        String district = ""; try {district = (String) param.get("district");} catch (Exception nada){}
        String year = ""; try {year = (String) param.get("year");} catch (Exception nada){}
        String school = ""; try {school = StringUtil.scrub((String) param.get("school"));} catch (Exception nada){}
        String country = ""; try {country = (String) param.get("country");} catch (Exception nada){}
        boolean msg = false;
        
        PamsData returnmsg = new PamsData();
        
        try {
            // A non-null "returnmsg" switches on message mode: its header becomes this result's
            // header, and only its first row is carried into the first cell.
            returnmsg = (PamsData) param.get("returnmsg");
            if (returnmsg != null) {
                msg = true;
            }
        } catch (Exception nada){}
        
        
        try {
            PamsData returnmsgd = new PamsData();
            // A "returndata" entry overrides message mode, and the whole PamsData is placed in the
            // first cell as it is. If both keys are set, "returndata" wins.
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
                // In message mode, a message PamsData with no rows still fills the first cell,
                // with an empty Vector, so later cells keep their positions.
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
        // Switches are read only when a school is given. Without a school the row has no switches
        // cell, and every later cell moves forward by one.
        if (!school.equals("")) {
            // Each value has its quotes doubled before it is placed inside the literal.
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
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: buildCustomScalesRecord()", e.getStackTrace());
            }
            // Collect the custom scale switch records
            switchesUtility sw = new switchesUtility();
            sw.setPamsData(switchesPD);
            switchesRecord[] swArray = sw.getSwitchesRecordArray();
            Vector csV = new Vector();
            // The query already limits swrectype to 15. The loop applies the same test again to
            // the trimmed value.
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
                // Scale types, scales and weights use the request's district and country. A
                // failure partway leaves only the cells added before it.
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
                // The request map itself becomes the last cell, so the caller gets back its
                // parameters, including any gtuuid that SaveScale stored.
                rowV.add(param);
                
            } catch (Exception sqle) {
                System.out.println("Error getting custom scales: " + sqle.getMessage());
                miscLogFile.log(sa.getUserName(), "sponsorEdLogic", sqle.getMessage());
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: buildCustomScalesRecord()", sqle.getStackTrace());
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

        // With a school given and custom scales on, the single row's cells are: message or data,
        // switches vector, scale types, scales, weights and the request map.
        try {
            returnData.addRow(rowV);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: buildCustomScalesRecord()", e.getStackTrace());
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
            // The header is always built from the metadata, even when the result is empty.
            Vector headerV = new Vector();
            ResultSetMetaData rsmd = rs.getMetaData();
            for (int i=1; i<=rsmd.getColumnCount(); i++) {
                headerV.add(rsmd.getColumnName(i));
            }

            Vector dataV = new Vector();
            // With no rows, dataV stays empty and no blank row is added, so the blank row appears
            // only when data exists.
            if (rs.first()) {
                rs.beforeFirst();
                
                if (blank.equals("yes")) {
                    // Add blank row of data that the Data Grid needs for adding new records
                    Vector tmpv = new Vector();
                    // The blank row has 18 empty cells for "gradescale" and "scaletype", plus 3
                    // more for "gradescale", 21 in all. Any other name, such as "courseweight",
                    // gets an empty Vector. The count is fixed here and is not taken from the
                    // header.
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
                        // Bit and boolean columns become Boolean, and timestamp, date, integer,
                        // double and float columns keep Java types. Every other type, numeric and
                        // decimal included, is read with getString.
                        switch (type) {
                            case Types.BIT:
                                // getBoolean, getInt, getDouble and getFloat return false or 0 for
                                // a database null, so nulls in those columns are not kept.
                                // Timestamp, date and text columns do keep null.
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
            // set_ROWS takes dataV whole, with the blank row first when one was requested.
            pd.set_ROWS(dataV);
        } catch (Exception e) {
            miscLogFile.logStackTrace("", "<sponsorEdLogic>", "Error: miscRS2PD()", e.getStackTrace());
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
        // The header is set before any work, so every path returns a PamsData with the "count"
        // column, with or without a row.
        pd.get_HEADER().addElement("count");
        try {
            String year = (String) param.get("year");
            String district = (String) param.get("district");
            String polygon = (String) param.get("polygon");
            String rawGrades = (String) param.get("grades");
            // The formatted grades are used only to test for emptiness. The values actually bound
            // come from splitting the raw text.
            String grades = (rawGrades == null) ? null : StringUtil.formatCSV(rawGrades);
            // Counts stu0001 rows where stlcode is null, the year and district match, and the
            // point built as "lat,lon" from staddress911lat and staddress911lon lies inside the
            // polygon. The ::polygon cast and the @> contains operator are PostgreSQL syntax, and
            // the polygon text is bound as a string and cast there.
            String sql = "select count(1) from stu0001 "
                    + "where stlcode is null and styear = ? and stdistrict = ? " 
                    + "and ?::polygon @> ( (staddress911lat || ',' || staddress911lon)::point )";
            Vector gradeV = new Vector();
            // For example, grades "09, 10,,11" give the placeholders ?,?,? bound to 09, 10 and 11.
            // Blank parts are skipped, and if none remain no grade filter is added.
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
            // A missing polygon returns the header with no row before any query runs.
            if (polygon== null)return pd;
            miscLogFile.log(sa.getUserName(), "Sponsor Editor", sql);
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            // The binding order must follow the SQL: year, district, polygon, then each grade in
            // the order it appeared.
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
                // The column is read by the name "count", the name the database gives count(1)
                // here. The number is returned as scrubbed text.
                rowV.addElement(StringUtil.scrub(rs.getString("count")));
                pd.addRow(rowV);
            }            
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: getZoneCount()", e.getStackTrace());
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
        
        // The permission lookup follows the same rules as the grade scale methods: only "RW", or
        // the user "Override", may delete.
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
        // recnum is read without scrub. A missing key becomes the text null through String.valueOf
        // and matches no row.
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
        
        // The recnum is quote-doubled and compared as a quoted literal.
        String delQuery = "delete from sponsor where sponsor.recnum = '" + String.valueOf(currec).replace("'", "''") + "'";
        miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Sponsor delete query: " + delQuery);
        
        try {
            if (Permit.equals("RW")) {
                // A nonzero count is reported as succeeded with that count, and zero as failed.
                // Each branch returns at once.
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
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: deleteSponsor()-1", ee.getStackTrace());
            String message = "There was an error while trying to delete sponsor records. " + ee.getMessage();
            Vector rowV = new Vector(2, 1);
            rowV.addElement(_FAILED);
            rowV.addElement(message);

            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: deleteSponsor()-2", e.getStackTrace());
            }
            return returnData;
        }
        return returnData;
    }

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
        // nextyear, not curryear, chooses the year to clear. copySponsorData passes the same map,
        // so the target year of the copy is the one emptied.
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
        // Arrays.toString logs the bound values in placeholder order, for example [Y, D, 100].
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
        // As in deleteSponsorRecs, nextyear chooses the year cleared, so copySponsorData empties
        // the target year before it copies.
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
            // In checking mode, existing target rows or a failed check end the sponsor step with
            // that message as a failed row.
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
            // deleteSponsorRecs makes its own permission check, so a denial comes back as a failed
            // row and stops the sponsor copy.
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
        // safe is reset before the switches step, so switches are handled whatever the sponsor
        // step's outcome was.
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
            // copySwitchesRecs returns "" even when the source year has no switches rows, so that
            // case is reported as copied.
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
        // nextyear is the year that would receive the copy, so rows found there block a copy that
        // is not in overwrite mode.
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
        // nextyear and district are scrubbed, and the district is matched exactly below.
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

    /**
     * Copies every sponsor row of curryear whose district starts with the request's district into
     * nextyear, with one insert per row. Values are read from the source row and bound as text.
     * Returns "" on success, a message when no source rows exist, or the SQL error text.
     */
    public static String copySponsorRecs(Connection con, HashMap param, secAdd sa){
        //get params
        try{
            param.remove("dlink");  
        }catch(Exception e){}       
        boolean useNewAddress = false;
        try{
            useNewAddress = (Boolean)param.get("newaddress");
        }catch(Exception e){
        	useNewAddress = false;
        }
        String message = "";
        // curryear is the source year and nextyear the target year.
        String currYear = StringUtil.scrub((String)param.get("curryear"));
        String nextYear = StringUtil.scrub((String)param.get("nextyear"));
        String dist = StringUtil.scrub((String)param.get("district"));
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            //get recs from sponsor table
            String getSql = "SELECT * FROM sponsor WHERE spyear = '"+currYear+"' AND spdistrict like '"+dist+"%'";                    
            ResultSet getRs = dlink.executeQuery(getSql, false);
            // With no source rows the message below is returned non-empty, so copySponsorData
            // reports the sponsor step as failed.
            if(getRs.first()){
                getRs.beforeFirst();
                //push them into the next year
                while(getRs.next()){
                        int columns = getRs.getMetaData().getColumnCount();
                            String column = "";
                            String data = "";
                            StringBuffer insertst = new StringBuffer("INSERT INTO sponsor ("); 
                            StringBuffer values = new StringBuffer(") VALUES ("); 
                            Vector insertArgs = new Vector();
                            boolean first = true;
                             // Starting at column 2 leaves out the first column whatever its name,
                             // and names beginning with "recnum" are skipped as well.
                             for(int a=2; a<=columns; a++){
                                 //skip recnum columns
                                 column = getRs.getMetaData().getColumnName(a);
                                 if(!column.startsWith("recnum")){
                                     if(first) insertst.append(column); else insertst.append(","+column);
                                     // spyear is replaced by the target year, and every other
                                     // value comes from the source row.
                                     if(column.equals("spyear")){
                                         if(first) values.append("?"); else values.append(",?");   
                                         insertArgs.addElement(nextYear);
                                     }else{
                                         data = getRs.getString(a);
                                         // A null value is written as the literal null instead of
                                         // a placeholder, so insertArgs holds exactly one entry
                                         // per "?" and the bind positions stay aligned.
                                         if(data==null&&!first) values.append(",null"); 
                                         else if(data==null&&first) values.append("null"); 
                                         else if(data!=null){
                                            // Non-null values are trimmed, every "/" is replaced
                                            // by a backslash, and text is cut to the column's
                                            // length from getElementLength. For example, "1/2"
                                            // becomes "1\2".
                                            data = data.trim();
                                            data = data.replace('/','\\');
                                            // getElementLength runs a metadata query for each
                                            // column of each row, so copying R rows of C columns
                                            // makes about R×C extra queries.
                                            int dlenI = getElementLength(con,column,"sponsor", false);
                                            if(dlenI>0){
                                                data = com.belbetec.PamsDataTypes.Util.StringUtil.trimData(data,dlenI);
                                            }
                                            if(first) values.append("?"); else values.append(",?");   
                                            insertArgs.addElement(data);
                                         }
                                     }
                                     first = false;
                                 }
                             }values.append(")");
                             insertst.append(values.toString());
                             miscLogFile.log(sa.getUserName(),"Sponsor Editor","insertst: "+insertst.toString());
                             // Each row is inserted as soon as it is built. If a later row fails,
                             // the catch returns the error, and this method does not undo the
                             // earlier inserts.
                             executeInsert(con, insertst.toString(), insertArgs);
                }
            }else{message = "No Sponsor records found for District "+dist+" and Year "+currYear+", "+""+" Please check that there are records for the year "+currYear+" and that the source record(s) have a district.";}
            getRs.close();
            getRs = null;
        }catch(SQLException sqle){
            miscLogFile.log(sa.getUserName(),"Sponsor Editor","copySponsorRecs() "+sqle.getMessage());
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>",
                                          "Error: copySponsorRecs()", sqle.getStackTrace());
            message = "Error "+sqle+" while copying records from current year to next";
        }
        return message;
    }

    /**
     * Copies every switches row of curryear for exactly the request's district into nextyear. It
     * uses the same column walk as copySponsorRecs, but without the recnum skip: every column from
     * position 2 onward is copied.
     */
    public static String copySwitchesRecs(Connection con, HashMap param, secAdd sa){
            //get params
            try{
                param.remove("dlink");  
            }catch(Exception e){}
            String message = "";
            String currYear = StringUtil.scrub((String)param.get("curryear"));
            String nextYear = StringUtil.scrub((String)param.get("nextyear"));
            String dist = StringUtil.scrub((String)param.get("district"));
            PCLDataLink dlink = new PCLDataLink(con);
            try{
                //get recs from switches table
                String getSql2 = "SELECT * FROM switches "+
                                "WHERE swyear = '" +currYear+"' "+
                                "AND swdistrict = '"+dist+"'";                    
                // The district here must match exactly, as in checkSwitchesRecs.
                ResultSet getRs2 = dlink.executeQuery(getSql2, false);
                // last() and then beforeFirst() leave the cursor before the first row, so the loop
                // reads every row. No rows simply means no inserts and an empty message.
                getRs2.last();
                getRs2.beforeFirst();
                //push them into the next year
                while(getRs2.next()){
                     int columns2 = getRs2.getMetaData().getColumnCount();
                     String column2 = "";                            
                     String data2 = "";
                     StringBuffer insertst2 = new StringBuffer("INSERT INTO switches ("); 
                     StringBuffer values2 = new StringBuffer(") VALUES ("); 
                     String ending2 = ")";
                     boolean first2 = true;
                     Vector insertArgs2 = new Vector();
                         // Only the first column is left out. swyear is replaced by the target
                         // year.
                         for(int a=2;  a<=columns2; a++){
                             column2 = getRs2.getMetaData().getColumnName(a);
                             if(!first2) insertst2.append(","+column2);
                             if(first2) insertst2.append(column2);
                             if(column2.equals("swyear")){
                                 if(!first2) values2.append(",?");
                                 if(first2) values2.append("?");
                                 insertArgs2.addElement(nextYear);
                             }else{
                                 data2 = getRs2.getString(a);
                                 // A null becomes the literal null, as in copySponsorRecs. The two
                                 // tests on first2 exclude each other, so exactly one form is
                                 // appended.
                                 if(data2==null&&!first2) values2.append(",null"); 
                                 if(data2==null&&first2) values2.append("null"); 
                                 if(data2!=null){
                                       data2 = data2.trim();
                                       data2 = data2.replace('/','\\');
                                       int dlenI = getElementLength(con,column2,"switches", false);
                                       if(dlenI>0){
                                           data2 = com.belbetec.PamsDataTypes.Util.StringUtil.trimData(data2,dlenI);
                                       }
                                       if(!first2) values2.append(",?"); 
                                       if(first2) values2.append("?");
                                       insertArgs2.addElement(data2);
                                 }         
                             }
                             first2 = false;
                         }values2.append(ending2);
                         insertst2.append(values2.toString());
                         miscLogFile.log(sa.getUserName(),"Sponsor Editor",insertst2.toString());
                         // Each switches row is inserted as soon as it is built, and the first
                         // failure ends the loop through the catch.
                         executeInsert(con, insertst2.toString(), insertArgs2);
            }
        }catch(SQLException sqle){
            miscLogFile.log(sa.getUserName(),"Sponsor Editor","copySwitchesRecs() "+sqle.getMessage());
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>",
                                          "Error: copySwitchesRecs()", sqle.getStackTrace());
            message = "Error "+sqle+" while copying records from current year to next";
        }
        return message;
    }        

    /**
     * Copies chosen switches record types from one school to a list of schools, in the same year
     * and district. It first deletes those types from each target, then inserts every source row
     * once per target with swschool replaced. Targets are "tosite" split on commas, and a target
     * equal to "fromsite" after scrub is skipped. The result is one row with a single "message"
     * column, empty on success.
     */
    public static PamsData copySwitches(Connection con, HashMap param, secAdd sa) {
        //get params
        try {
            param.remove("dlink");
        } catch (Exception e) {
        }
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
        miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Permit "+Permit);

        String message = "";
        String dist = StringUtil.scrub((String) param.get("district"));
        String sourceYear = StringUtil.scrub((String) param.get("curryear"));
        String currYear = StringUtil.scrub((String) param.get("curryear"));
        String fromSite = (String) param.get("fromsite");
        String toSite = (String) param.get("tosite");
        // tosite must be present, because split on a missing key throws before any try and reaches
        // the caller.
        String[] selschool = toSite.split(",");
        PCLDataLink dlink = new PCLDataLink(con);
        // Every rec flag from rec01 to rec15 must be present: unboxing a missing one in the tests
        // below throws NullPointerException.
        Boolean rec01 = (Boolean) param.get("rec01");
        Boolean rec02 = (Boolean) param.get("rec02");
        Boolean rec03 = (Boolean) param.get("rec03");
        Boolean rec04 = (Boolean) param.get("rec04");
        Boolean rec05 = (Boolean) param.get("rec05");
        Boolean rec06 = (Boolean) param.get("rec06");
        Boolean rec07 = (Boolean) param.get("rec07");
        Boolean rec08 = (Boolean) param.get("rec08");
        Boolean rec09 = (Boolean) param.get("rec09");
        Boolean rec10 = (Boolean) param.get("rec10");
        Boolean rec11 = (Boolean) param.get("rec11");
        Boolean rec12 = (Boolean) param.get("rec12");
        Boolean rec13 = (Boolean) param.get("rec13");
        Boolean rec14 = (Boolean) param.get("rec14");
        Boolean rec15 = (Boolean) param.get("rec15");
        String rectypeList = "";
        // Builds a quoted list of the chosen codes in ascending order. For example, rec01, rec04
        // and rec15 set gives '01','04','15'.
        if (rec01) {
            rectypeList += "'01'";
        }
        if (rec02) {
            if (rectypeList == "") {
                rectypeList += "'02'";
            } else {
                rectypeList += ",'02'";
            }
        }
        if (rec03) {
            if (rectypeList == "") {
                rectypeList += "'03'";
            } else {
                rectypeList += ",'03'";
            }
        }
        if (rec04) {
            if (rectypeList == "") {
                rectypeList += "'04'";
            } else {
                rectypeList += ",'04'";
            }
        }
        if (rec05) {
            if (rectypeList == "") {
                rectypeList += "'05'";
            } else {
                rectypeList += ",'05'";
            }
        }
        if (rec06) {
            if (rectypeList == "") {
                rectypeList += "'06'";
            } else {
                rectypeList += ",'06'";
            }
        }
        if (rec07) {
            if (rectypeList == "") {
                rectypeList += "'07'";
            } else {
                rectypeList += ",'07'";
            }
        }
        if (rec08) {
            if (rectypeList == "") {
                rectypeList += "'08'";
            } else {
                rectypeList += ",'08'";
            }
        }
        if (rec09) {
            if (rectypeList == "") {
                rectypeList += "'09'";
            } else {
                rectypeList += ",'09'";
            }
        }
        if (rec10) {
            if (rectypeList == "") {
                rectypeList += "'10'";
            } else {
                rectypeList += ",'10'";
            }
        }
        if (rec11) {
            if (rectypeList == "") {
                rectypeList += "'11'";
            } else {
                rectypeList += ",'11'";
            }
        }
        if (rec12) {
            if (rectypeList == "") {
                rectypeList += "'12'";
            } else {
                rectypeList += ",'12'";
            }
        }
        if (rec13) {
            if (rectypeList == "") {
                rectypeList += "'13'";
            } else {
                rectypeList += ",'13'";
            }
        }
        if (rec14) {
            if (rectypeList == "") {
                rectypeList += "'14'";
            } else {
                rectypeList += ",'14'";
            }
        }
        if (rec15) {
            if (rectypeList == "") {
                rectypeList += "'15'";
            } else {
                rectypeList += ",'15'";
            }
        }
        try {
            //get recs from switches table
            boolean safe = true;
                            String user = StringUtil.scrub(sa.getUserName(),20);
            if("Override".equals(user)) Permit = "RW";
            // The source rows are selected before any delete, with swschool matched as a prefix of
            // fromsite, so "100" also matches "1001".
            String getSql2 = "SELECT * FROM switches "
                    + "WHERE swyear = '"+sourceYear+"' "
                    + "AND swdistrict = '" + dist+"' "
                    + "and swschool like ";
            getSql2 += "'"+(fromSite == null ? null : fromSite.replace("'", "''")) + "%' "
                    + "and swrectype in ("+rectypeList+")";                    
            miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Switches selectionquery: "+getSql2);
            ResultSet getRs2 = dlink.executeQuery(getSql2, false);
            // Every target other than the source has the chosen types deleted for the source year,
            // and a failed delete is ignored.
            for(int t = 0; t < selschool.length; t++){
              if(!StringUtil.scrub(fromSite).equals(StringUtil.scrub(selschool[t]))){
                //then delete desired records from target schools
                String delQuery = "delete from switches where swyear = '"+sourceYear+"' "+
                                "and swdistrict = '"+dist+"' "+
                                "and swschool = '"+selschool[t].replace("'", "''")+"' "+
                           "and swrectype in ("+rectypeList+")";
                miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Switches delete query: "+ delQuery);
                // Without RW, safe becomes false, so no inserts run and the permission message is
                // returned.
                if(Permit.equals("RW")){
                    try {
                        dlink.executeUpdate(delQuery, false);
                    } catch (Exception e) {
                        
                    }
                } else {
                  safe = false;
                  message = "You do not have permission to delete switches records.";
                }
              }
            }                        
            // Rewinds the source rows read earlier. Targets are nested inside rows, so 3 source
            // rows and 2 targets make 6 inserts.
            getRs2.beforeFirst();
            //copy each record to all target schools
            while (getRs2.next()) {
              for(int t = 0; t < selschool.length; t++){
                if(!StringUtil.scrub(fromSite).equals(StringUtil.scrub(selschool[t])) && safe){    
                     int columns2 = getRs2.getMetaData().getColumnCount();
                     String column2 = "";
                     String data2 = "";
                     StringBuffer insertst2 = new StringBuffer("INSERT INTO switches (");
                     StringBuffer values2 = new StringBuffer(") VALUES (");
                     String ending2 = ")";
                     boolean first2 = true;
                     Vector insertArgs2 = new Vector();
                     for (int a = 2; a <= columns2; a++) {
                         column2 = getRs2.getMetaData().getColumnName(a);
                         if (!first2) {
                             insertst2.append("," + column2);
                         }
                         if (first2) {
                             insertst2.append(column2);
                         }
                         // swschool takes the target school. Unlike copySwitchesRecs, swyear is
                         // copied unchanged, so the copies stay in the source year.
                         if (column2.equals("swschool")) {
                             if (!first2) {
                                 values2.append(",?");
                             }
                             if (first2) {
                                 values2.append("?");
                             }
                             insertArgs2.addElement(selschool[t]);
                         } else {
                             data2 = getRs2.getString(a);
                             if (data2 == null && !first2) {
                                 values2.append(",null");
                             }
                             if (data2 == null && first2) {
                                 values2.append("null");
                             }
                             if (data2 != null) {
                                 data2 = data2.trim();
                                 data2 = data2.replace('/', '\\');
                                 int dlenI = getElementLength(con, column2, "switches", false);
                                 if (dlenI > 0) {
                                     data2 = com.belbetec.PamsDataTypes.Util.StringUtil.trimData(data2, dlenI);
                                 }
                                 if (!first2) {
                                     values2.append(",?");
                                 }
                                 if (first2) {
                                     values2.append("?");
                                 }
                                 insertArgs2.addElement(data2);
                             }
                         }
                         first2 = false;
                     }
                     values2.append(ending2);
                     insertst2.append(values2.toString());
                     //finally, add the record to the target school
                     miscLogFile.log(sa.getUserName(),"Sponsor Editor",insertst2.toString());
                     executeInsert(con, insertst2.toString(), insertArgs2);
                    }
                }
            }
        } catch (SQLException sqle) {
            miscLogFile.log(sa.getUserName(), "Sponsor Editor", "copySwitches() " + sqle.getMessage());
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>",
                    "Error: copySwitches()", sqle.getStackTrace());
            message = "Error " + sqle + " while copying records for " + sourceYear + "from school " + fromSite + " to "
                    + "school(s) " + toSite
                    + " for record Types " + rectypeList;
        }
        // The result row holds the message: empty on success, or the permission or error text
        // otherwise.
        PamsData pd = new PamsData();
        Vector headersV = new Vector();
        headersV.addElement("message");
        pd.set_HEADER(headersV);
        Vector rowsV = new Vector();
        rowsV.addElement(message);
        try {
            pd.addRow(rowsV);
        } catch (Exception ex) {
            Logger.getLogger(sponsorEdLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        return pd;
    }

    /**
     * Binds each Vector element as a String in order, starting at position 1, runs the insert and
     * closes the statement even on failure. Every element must be a String, or the cast throws.
     */
    private static void executeInsert(Connection con, String sql, Vector args) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            for (int i = 0; i < args.size(); i++) {
                ps.setString(i + 1, (String) args.get(i));
            }
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Returns the display size of a CHAR or VARCHAR column, read from the metadata of "select *
     * from <table> limit 1". The result is -1 when the column is absent, has another type, or the
     * lookup fails. coBool is passed to executeQuery unchanged.
     */
    private static int getElementLength(Connection con, String elemnameS,
                                        String dbaseS, boolean coBool) {

    PCLDataLink dlink = new PCLDataLink(con);
        int elenI = -1;
        try {
            if (elemnameS == null) {
                elemnameS = "";
            }
            elemnameS = elemnameS.trim();
            if (dbaseS == null) {
                dbaseS = "";
            }
            dbaseS = dbaseS.trim();         
            // A trailing comma on the name is dropped, so "spname," finds spname.
            if (elemnameS.endsWith(",")) {
                elemnameS = elemnameS.substring(0, elemnameS.length() - 1);
            }
            if ((!elemnameS.equals("")) && (!dbaseS.equals(""))) {
                // The metadata describes every column even when the table has no rows, so an empty
                // table still gives lengths.
                String selS = "select * from " + dbaseS + " limit 1";
                ResultSet eRS = dlink.executeQuery(selS,coBool);
                ResultSetMetaData rmd = eRS.getMetaData();
                for (int rI = 1; rI <= rmd.getColumnCount(); rI++) {
                    String colnameS = rmd.getColumnName(rI);
                    if (colnameS == null) {
                        colnameS = "";
                    }
                    colnameS = colnameS.trim();
                    if (colnameS.equals(elemnameS)) {
                        int typeI = rmd.getColumnType(rI);
                        //only character columns have a usable length
                        if ((typeI==java.sql.Types.CHAR)||(typeI==java.sql.Types.VARCHAR)) {
                            elenI = rmd.getColumnDisplaySize(rI);
                        }
                        break;
                    } 
                }    
            }
        }
        catch (Exception getelemlen) {             
            miscLogFile.logStackTrace("", "<sponsorEdLogic>",
                                          "Error: getElementLength()", getelemlen.getStackTrace());
        }
        return elenI;
    }

	/**
	 * Build the PamsData report object from the given parameters.
	 * 
	 * @param con	The Database Connection.
	 * 
	 * @return PamsData object of the report
	 */
	public static PamsData print(Connection con,HashMap param,secAdd sa) {
		// Drops any "dlink" entry from the caller's own map, so the caller sees that change after
		// this returns.
		try {
			param.remove("dlink");
		}catch(Exception e) {		
		}
		boolean useNewAddress = false;
		try {
			// Unboxing a missing or null "newaddress" throws, as does a value of another type; the
			// catch turns both into false.
			useNewAddress = (Boolean) param.get("newaddress");			
		}catch(Exception e) {
			useNewAddress = false;
		}
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		// "rec" must hold a SponsorRecord. Its fields are read outside any try, so a missing
		// record throws and reaches the caller.
		SponsorRecord sp = (SponsorRecord) param.get("rec");
		String distName = (String) param.get("district");
		String instType = (String) param.get("inst");
		String fund = (String) param.get("fund");
		String opcontrol = (String) param.get("opcontrol");
		String relig = (String) param.get("relig");
		Boolean newgradelevel = false;
		try {	
			// A cast to Boolean does not unbox, so a missing key gives null without throwing. The
			// null check below supplies the default.
			newgradelevel = (Boolean) param.get("newgradelevel");
		}catch(Exception e) { 
		}
		//parameter doesn't exist, default to FALSE
		if(newgradelevel == null) {
			newgradelevel = false;
		}
		// Assemble the report
	    Vector headerV = new Vector();	
	    // The header list and the row built below must have the same length and order, because a
	    // cell's column is fixed only by its position. The new grade-level layout has one text
	    // column where the other layout has 18 Y/N grade columns.
	    if(newgradelevel) {
	    	String[] sReportH= {
                    "sFACILITY","sDISTRICT","sPRINCIPAL","sEMAIL","sPHONE","sFAX","sGradelevel","sPADDR",
                    "sPCITY","sPSTATE","sPZIP","sMADDR","sMCITY","sMSTATE","sMZIP","sCITYLIMITS","sSUBMITASR","sBUSINESSP",
                	"sTUITION","sSUBMITSIS","sCONGRESS","sORGPAT","sDAYCONT","sPRIFUND","sINSTTYPE","sRELIGION",
                	"sFACILITY01","sFACILITY02","sFACILITY03","sFACILITY04","sFACILITY05","sFACILITY06","sFACILITY07",
                	"sFACILITY08","sFACILITY09","sFACILITY10","sFACILITY11","sFACILITY12","sFACILITY13","sFACILITY14",
                	"sFACILITY15","sFACILITY16","sFACILITY17","sFACILITY18","sFACILITY19","sFACILITY20","sFACILITY21",
                	"sFACILITY22","sFACILITY23","sFACILITY24","sFACILITY99","sFACILITY26","sPROGRAMS01","sPROGRAMS02",
                	"sPROGRAMS03","sPROGRAMS04","sPROGRAMS05","sPROGRAMS06","sPROGRAMS07","sPROGRAMS08","sPROGRAMS09",
                	"sPROGRAMS10","sPROGRAMS11","sPROGRAMS12","sPROGRAMS13","sPROGRAMS14","sPROGRAMS15","sPROGRAMS16",
                	"sPROGRAMS17","sPROGRAMS18","sPROGRAMS19","sPROGRAMS20","sPROGRAMS21","sPROGRAMS22","sPROGRAMS23",
                	"sPROGRAMS24","sPROGRAMS25","sPROGRAMS26","sPROGRAMS27","sPROGRAMS28","sPROGRAMS29","sPROGRAMS30",
                	"sPROGRAMS31","sPROGRAMS32","sPROGRAMS33","sPROGRAMS34","sPROGRAMS35","sPROGRAMS36","sPROGRAMS37",
                	"sPROGRAMS38","sPROGRAMS39","sPROGRAMS40","sPROGRAMS41","sPROGRAMS42","sPROGRAMS43","sPROGRAMS44",
                	"sPROGRAMS45","sPROGRAMS46","sPROGRAMS47","sPROGRAMS99"
            	}; 	
            	// Both layouts put sFACILITY99 before sFACILITY26, and the row appends the flags
            	// in that same order.
            	for (int i=0;i<sReportH.length;i++) {
                	headerV.addElement(sReportH[i]);
            	}
	    }else {
	    	// sGRA35, sGRA15, sGRA20, sGRA24, sGRA25, sGRA01 to sGRA12 and sGRA40 are 18 columns.
	    	// They match the 18 grade flags added below, in that order.
	    	String[] sReportH= {
                    "sFACILITY","sDISTRICT","sPRINCIPAL","sEMAIL","sPHONE","sFAX","sGRA35","sGRA15",
                    "sGRA20","sGRA24","sGRA25","sGRA01","sGRA02","sGRA03","sGRA04","sGRA05","sGRA06","sGRA07",
                    "sGRA08","sGRA09","sGRA10","sGRA11","sGRA12","sGRA40","sPADDR","sPCITY","sPSTATE","sPZIP",
                	"sMADDR","sMCITY","sMSTATE","sMZIP","sCITYLIMITS","sSUBMITASR","sBUSINESSP","sTUITION","sSUBMITSIS",
                	"sCONGRESS","sORGPAT","sDAYCONT","sPRIFUND","sINSTTYPE","sRELIGION","sFACILITY01","sFACILITY02",
                	"sFACILITY03","sFACILITY04","sFACILITY05","sFACILITY06","sFACILITY07","sFACILITY08","sFACILITY09",
                	"sFACILITY10","sFACILITY11","sFACILITY12","sFACILITY13","sFACILITY14","sFACILITY15","sFACILITY16",
                	"sFACILITY17","sFACILITY18","sFACILITY19","sFACILITY20","sFACILITY21","sFACILITY22","sFACILITY23",
                	"sFACILITY24","sFACILITY99","sFACILITY26","sPROGRAMS01","sPROGRAMS02","sPROGRAMS03","sPROGRAMS04",
                	"sPROGRAMS05","sPROGRAMS06","sPROGRAMS07","sPROGRAMS08","sPROGRAMS09","sPROGRAMS10","sPROGRAMS11",
                	"sPROGRAMS12","sPROGRAMS13","sPROGRAMS14","sPROGRAMS15","sPROGRAMS16","sPROGRAMS17","sPROGRAMS18",
                	"sPROGRAMS19","sPROGRAMS20","sPROGRAMS21","sPROGRAMS22","sPROGRAMS23","sPROGRAMS24","sPROGRAMS25",
                	"sPROGRAMS26","sPROGRAMS27","sPROGRAMS28","sPROGRAMS29","sPROGRAMS30","sPROGRAMS31","sPROGRAMS32",
                	"sPROGRAMS33","sPROGRAMS34","sPROGRAMS35","sPROGRAMS36","sPROGRAMS37","sPROGRAMS38","sPROGRAMS39",
                	"sPROGRAMS40","sPROGRAMS41","sPROGRAMS42","sPROGRAMS43","sPROGRAMS44","sPROGRAMS45","sPROGRAMS46",
                	"sPROGRAMS47","sPROGRAMS99"
            	}; 	
            	for (int i=0;i<sReportH.length;i++) {
                	headerV.addElement(sReportH[i]);
            	}
	    }
	    //ok, here's where the fun begins, iteratively build the report using a Vector.
	    //the indexes to this vector are determined by the elements (columns) in the headerV vector
	    //iterate through the Sponsor fields and just add the values as needed.
	    Vector row = new Vector();
	    // Record and district text goes through StringUtil.scrub before it is added; the grade
	    // flags do not.
	    row.add(StringUtil.scrub(sp.getSpschool()) + " " + StringUtil.scrub(sp.getSpname()));
	    row.add(StringUtil.scrub(distName));
	    row.add(StringUtil.scrub(sp.getSpprincfname()) + " " + StringUtil.scrub(sp.getSpprincmidname()) + " " + StringUtil.scrub(sp.getSpprinclname()));
	    row.add(StringUtil.scrub(sp.getSpprincemail()));
	    // Phone and fax parts are joined with no separator, for example "555" and "1234" give
	    // "5551234".
	    row.add(StringUtil.scrub(sp.getSpphone1()) + StringUtil.scrub(sp.getSpphone2()));
	    row.add(StringUtil.scrub(sp.getSpareafax()) + StringUtil.scrub(sp.getSpfax()));	    
	    //new grade level: one text column; otherwise one Y/N column per grade
	    if(newgradelevel) {
	    	row.add(sp.getSpgrades());
	    }else {
	    	// Only an exact "Y" prints as Y; any other value, including "y", prints as N. Each
	    	// grade getter must return non-null, or print throws here.
	    	row.add(sp.getSpgrse().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgrpkinf().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgrpkse().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgrpk().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr0().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr1().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr2().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr3().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr4().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr5().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr6().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr7().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr8().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr9().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr10().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr11().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr12().equals("Y") ? "Y":"N");
	        row.add(sp.getSpgr15().equals("Y") ? "Y":"N");	       
	    }
	    // The new address path still adds eight cells so the address headers stay aligned. The
	    // whole formatted address goes in the address column, and city, state and zip are left
	    // blank.
	    if(useNewAddress) {
	    	//add the addresses using the format for viewing
	    	String maddress = getAddressData.getAddressFormat(sa,dlink,StringUtil.scrub(sp.getSpmaddruuid()));
	    	String paddress = getAddressData.getAddressFormat(sa,dlink,StringUtil.scrub(sp.getSppaddruuid()));
	    	row.add(StringUtil.scrub(paddress));
	    	row.add(StringUtil.scrub(""));
	    	row.add(StringUtil.scrub(""));
	    	row.add(StringUtil.scrub(""));
	    	row.add(StringUtil.scrub(maddress));
	    	row.add(StringUtil.scrub(""));
	    	row.add(StringUtil.scrub(""));
	    	row.add(StringUtil.scrub(""));
	    }else {
	    	row.add(StringUtil.scrub(sp.getSppaddress1()) + " " + StringUtil.scrub(sp.getSppaddress2()));
	    	row.add(StringUtil.scrub(sp.getSppcity()));
	    	row.add(StringUtil.scrub(sp.getSpstate()));
	    	row.add(StringUtil.scrub(sp.getSppzip()));
	    	row.add(StringUtil.scrub(sp.getSpmaddress1()) + " " + StringUtil.scrub(sp.getSpmaddress2()));
	    	row.add(StringUtil.scrub(sp.getSpmcity()));
	    	// The mailing state column takes the same getSpstate() value as the physical state
	    	// column.
	    	row.add(StringUtil.scrub(sp.getSpstate()));
	    	row.add(StringUtil.scrub(sp.getSpmzip()));
	    }
	    row.add(StringUtil.scrub(sp.getSpcitylimits()));
		row.add(StringUtil.scrub(sp.getSpasrflag()));
		row.add(StringUtil.scrub(sp.getSpbuspartner()));
		row.add(StringUtil.scrub(sp.getSptuition()));
		row.add(StringUtil.scrub(sp.getSpsisflag()));
		row.add(StringUtil.scrub(sp.getSpcongress()));
		row.add(StringUtil.scrub(sp.getSporgpatterncode()));
		// These four fill sDAYCONT, sPRIFUND, sINSTTYPE and sRELIGION, in that order.
		row.add(opcontrol);
		row.add(StringUtil.scrub(fund));
		row.add(StringUtil.scrub(instType));
		row.add(StringUtil.scrub(relig));
		//facilitytype
		String facTypes = StringUtil.scrub(sp.getSpfacilitytype());
		// Every flag starts as N, so an empty or null field prints all N.
		String sFACILITY01 = "N";  
                String sFACILITY02 = "N";
                String sFACILITY03 = "N";
                String sFACILITY04 = "N";
                String sFACILITY05 = "N";
                String sFACILITY06 = "N";
                String sFACILITY07 = "N";
                String sFACILITY08 = "N";
                String sFACILITY09 = "N";
                String sFACILITY10 = "N";
                String sFACILITY11 = "N";
                String sFACILITY12 = "N";
                String sFACILITY13 = "N";
                String sFACILITY14 = "N";
                String sFACILITY15 = "N";
                String sFACILITY16 = "N";
		String sFACILITY17 = "N";
		String sFACILITY18 = "N";
		String sFACILITY19 = "N";
		String sFACILITY20 = "N";
		String sFACILITY21 = "N";
		String sFACILITY22 = "N";
		String sFACILITY23 = "N";
		String sFACILITY24 = "N";
		String sFACILITY99 = "N";
		String sFACILITY26 = "N";
		
		//Parsing the Facility type field (two-digit codes) to check for an existance of a type!!
		try {
		// k walks the text two characters at a time while j counts pairs. For example, "0326"
		// gives the pairs 03 and 26, which set sFACILITY03 and sFACILITY26.
		int j = 0;
		int i = 0;
		int k = 0;
		int index=0;
		String arrayString = "";
		if(facTypes != null){
			facTypes = facTypes.trim();
			i = facTypes.length();   
			// i is the number of whole code pairs. An odd trailing character is ignored, so
			// "0103x" reads only 01 and 03.
			i = i/2;
			while(j<i) { 
				// Each pair is read as two characters from position k, so codes must be written as
				// two digits, such as 05 rather than 5.
				arrayString = facTypes.substring(k,k+2);
				// A pair that is not a number throws here, outside the inner try, and ends the
				// parse through the outer catch. Codes read before it stay Y, and codes after it
				// stay N.
				index = Integer.parseInt(arrayString);            
				try {
					// Codes 25, 0 and anything outside 1 to 24, 26 and 99 are ignored.
					switch(index) {
						case 1:
							sFACILITY01 = "Y";
							break;
						case 2:
							sFACILITY02 = "Y";  
							break;
						case 3:
							sFACILITY03 = "Y";
							break;
						case 4:
							sFACILITY04 = "Y";
							break;
						case 5:
							sFACILITY05 = "Y";
							break;
						case 6:
							sFACILITY06 = "Y";
							break;
						case 7:
							sFACILITY07 = "Y";
							break;
						case 8:
							sFACILITY08 = "Y";
							break;
						case 9:
							sFACILITY09 = "Y";
							break;
						case 10:
							sFACILITY10 = "Y";
							break;
						case 11:
							sFACILITY11 = "Y";
							break;
						case 12:
							sFACILITY12 = "Y";
							break;
						case 13:
							sFACILITY13 = "Y";   
							break;
						case 14:
							sFACILITY14 = "Y";
							break;
						case 15:
							sFACILITY15 = "Y";
							break;
						case 16:
							sFACILITY16  = "Y";
							break;
						case 17:
							sFACILITY17  = "Y";
							break;
						case 18:
							sFACILITY18  = "Y";
							break;
						case 19:
							sFACILITY19  = "Y";
							break;
						case 20:
							sFACILITY20  = "Y";
							break;
						case 21:
							sFACILITY21  = "Y";
							break;
						case 22:
							sFACILITY22  = "Y";
							break;
						case 23:
							sFACILITY23  = "Y";
							break;
						case 24:
							sFACILITY24  = "Y";
							break;
						case 26:
							sFACILITY26  = "Y";
							break;
						case 99:
							sFACILITY99  = "Y";
							break;
						default:
							break;
					}
				} catch (NumberFormatException nfe) {
						System.out.println(nfe.toString());
						index = 0;
					}
					j++;
					k+=2;
				}
	    }
	}catch(Exception e) {
		// Failures here are only logged; the row is still built, using whatever facility flags
		// were set.
		miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: Print()-1",e.getStackTrace());
	}
	
	// The facility flags are added in header order, with 99 before 26, as the header lists them.
	row.add(sFACILITY01);
	row.add(sFACILITY02);      
	row.add(sFACILITY03);
	row.add(sFACILITY04);
	row.add(sFACILITY05);
	row.add(sFACILITY06);
	row.add(sFACILITY07);
	row.add(sFACILITY08);  
	row.add(sFACILITY09);
	row.add(sFACILITY10);
	row.add(sFACILITY11);
	row.add(sFACILITY12);
	row.add(sFACILITY13);
	row.add(sFACILITY14);  
	row.add(sFACILITY15);
	row.add(sFACILITY16);
	row.add(sFACILITY17);
	row.add(sFACILITY18);
	row.add(sFACILITY19);
	row.add(sFACILITY20);  
	row.add(sFACILITY21);
	row.add(sFACILITY22);
	row.add(sFACILITY23);
	row.add(sFACILITY24);
	row.add(sFACILITY99);
	row.add(sFACILITY26);	
	//programtypes
	String sPrograms ="";
        // The program field uses the same two-digit code format as the facility field. Here a bad
        // pair is logged and skipped, and parsing goes on with the next pair. For example
        // "0147ab99" sets 01, 47 and 99 to Y and logs "ab".
        sPrograms = StringUtil.scrub(sp.getSpprograms());
	//Variable declarations
	String sPROGRAMS01 = "N";
	String sPROGRAMS02 = "N";
	String sPROGRAMS03 = "N";
	String sPROGRAMS04 = "N";
	String sPROGRAMS05 = "N";
	String sPROGRAMS06 = "N";
	String sPROGRAMS07 = "N";
	String sPROGRAMS08 = "N"; 
	String sPROGRAMS09 = "N";
	String sPROGRAMS10 = "N";
	String sPROGRAMS11 = "N";
	String sPROGRAMS12 = "N";
	String sPROGRAMS13 = "N";
	String sPROGRAMS14 = "N";
	String sPROGRAMS15 = "N";
	String sPROGRAMS16 = "N";
	String sPROGRAMS17 = "N";
	String sPROGRAMS18 = "N";
	String sPROGRAMS19 = "N";
	String sPROGRAMS20 = "N";
	String sPROGRAMS21 = "N";
	String sPROGRAMS22 = "N";
	String sPROGRAMS23 = "N";
	String sPROGRAMS24 = "N";
	String sPROGRAMS25 = "N";
	String sPROGRAMS26 = "N";
	String sPROGRAMS27 = "N";
	String sPROGRAMS28 = "N";
	String sPROGRAMS29 = "N";
	String sPROGRAMS30 = "N"; 
	String sPROGRAMS31 = "N";
	String sPROGRAMS32 = "N";
	String sPROGRAMS33 = "N";
	String sPROGRAMS34 = "N";
	String sPROGRAMS35 = "N";
	String sPROGRAMS36 = "N";
	String sPROGRAMS37 = "N";
	String sPROGRAMS38 = "N"; 
	String sPROGRAMS39 = "N";
	String sPROGRAMS40 = "N";
	String sPROGRAMS41 = "N";
	String sPROGRAMS42 = "N";
	String sPROGRAMS43 = "N";
	String sPROGRAMS44 = "N";
	String sPROGRAMS45 = "N";
	String sPROGRAMS46 = "N";
	String sPROGRAMS47 = "N"; 
	String sPROGRAMS99 = "N";	           
	
	
	int nLength = 0;
	int nTemp = 0;
	//check
		if (sPrograms.length() >= 2) {
	    // nLength stays 0 for a field shorter than two characters, so the loop below does not run
	    // and all program flags stay N.
	    nLength = sPrograms.length();
	}
	//Loop through the string
	for (int i=0;i<nLength-1;i+=2) {
	        
		// The loop stops at i < nLength-1, so an odd trailing character is ignored. For example,
		// "01479" reads 01 and 47.
		String sTemp1 = sPrograms.substring(i,i+2);
		try {
	            nTemp = Integer.parseInt(sTemp1);
			switch (nTemp) {
				// The literals 01 to 07 are octal but equal 1 to 7. 08 and 09 would not compile as
				// octal, which is why those cases are written 8 and 9.
				case 01:
					sPROGRAMS01 = "Y";
					break;
				case 02:
					sPROGRAMS02 = "Y";
					break;
				case 03:
					sPROGRAMS03 = "Y";
					break;
				case 04:
					sPROGRAMS04 = "Y";
					break;
				case 05:
					sPROGRAMS05 = "Y";
					break;
				case 06:
					sPROGRAMS06 = "Y";
					break;
				case 07:
					sPROGRAMS07 = "Y";
					break;
				case 8:
					sPROGRAMS08 = "Y";
					break;
				case 9:
					sPROGRAMS09 = "Y";
					break;
				case 10:
					sPROGRAMS10 = "Y";
					break;
				case 11:
					sPROGRAMS11 = "Y";
					break;
				case 12:
					sPROGRAMS12 = "Y";
					break;
				case 13:
					sPROGRAMS13 = "Y";
					break;
				case 14:
					sPROGRAMS14 = "Y";
					break;
				case 15:
					sPROGRAMS15 = "Y";
					break;
				case 16:
					sPROGRAMS16 = "Y";
					break;
				case 17:
					sPROGRAMS17 = "Y";
					break;
				case 18:
					sPROGRAMS18 = "Y";
					break;
				case 19:
					sPROGRAMS19 = "Y";
					break;
				case 20:
					sPROGRAMS20 = "Y";
					break;
				case 21:
					sPROGRAMS21 = "Y";
					break;
				case 22:
					sPROGRAMS22 = "Y";
					break;
				case 23:
					sPROGRAMS23 = "Y";
					break;
				case 24:
					sPROGRAMS24 = "Y";
					break;
				case 25:
					sPROGRAMS25 = "Y";
					break;
				case 26:
					sPROGRAMS26 = "Y";
					break;
				case 27:
					sPROGRAMS27 = "Y";
					break;
				case 28:
					sPROGRAMS28 = "Y";
					break;
				case 29:
					sPROGRAMS29 = "Y";
					break;
				case 30:
					sPROGRAMS30 = "Y";
					break;
				case 31:
					sPROGRAMS31 = "Y";
					break;
				case 32:
					sPROGRAMS32 = "Y";
					break;
				case 33:
					sPROGRAMS33 = "Y";
					break;
				case 34:
					sPROGRAMS34 = "Y";
					break;
				case 35:
					sPROGRAMS35 = "Y";
					break;
				case 36:
					sPROGRAMS36 = "Y";
					break;
				case 37:
					sPROGRAMS37 = "Y";
					break;
				case 38:
					sPROGRAMS38 = "Y";
					break;
				case 39:
			 		sPROGRAMS39 = "Y";
					break;
				case 40:
					sPROGRAMS40 = "Y";
					break;
				case 41:
					sPROGRAMS41 = "Y";
					break;
				case 42:
					sPROGRAMS42 = "Y";
					break;
				case 43:
					sPROGRAMS43 = "Y";
					break;
				case 44:
					sPROGRAMS44 = "Y";
					break;
				case 45:
					sPROGRAMS45 = "Y";
					break;
				case 46:
		 			sPROGRAMS46 = "Y";
					break;
				case 47:
					sPROGRAMS47 = "Y";
					break;
				case 99:
					sPROGRAMS99 = "Y";
					break;
				// Codes outside 1 to 47 and 99 are ignored.
				default:
					break;
				}
			}catch(NumberFormatException nfe) {
				miscLogFile.log(sa.getUserName(),"Sponsor Editor",nfe.toString());
				nTemp = 0;
			}			
	}
		//Add stuff to the VECTOR
		row.add(sPROGRAMS01); 
		row.add(sPROGRAMS02);
		row.add(sPROGRAMS03);  
		row.add(sPROGRAMS04);
		row.add(sPROGRAMS05);
		row.add(sPROGRAMS06);
		row.add(sPROGRAMS07);
		row.add(sPROGRAMS08);  
		row.add(sPROGRAMS09);
		row.add(sPROGRAMS10);
		row.add(sPROGRAMS11);
		row.add(sPROGRAMS12);
		row.add(sPROGRAMS13);
		row.add(sPROGRAMS14);  
		row.add(sPROGRAMS15);
		row.add(sPROGRAMS16);
		row.add(sPROGRAMS17);
		row.add(sPROGRAMS18);
		row.add(sPROGRAMS19);
		row.add(sPROGRAMS20);  
		row.add(sPROGRAMS21);
		row.add(sPROGRAMS22);
		row.add(sPROGRAMS23);
		row.add(sPROGRAMS24);
		row.add(sPROGRAMS25);
		row.add(sPROGRAMS26);
		row.add(sPROGRAMS27);
		row.add(sPROGRAMS28);
		row.add(sPROGRAMS29);
	    row.add(sPROGRAMS30); 
	    row.add(sPROGRAMS31);
		row.add(sPROGRAMS32);
		row.add(sPROGRAMS33);
		row.add(sPROGRAMS34);
		row.add(sPROGRAMS35);
		row.add(sPROGRAMS36);
		row.add(sPROGRAMS37);
		row.add(sPROGRAMS38);
		row.add(sPROGRAMS39);
		row.add(sPROGRAMS40);
		row.add(sPROGRAMS41);
		row.add(sPROGRAMS42);
		row.add(sPROGRAMS43);
		row.add(sPROGRAMS44); 
		row.add(sPROGRAMS45);
		row.add(sPROGRAMS46);
		row.add(sPROGRAMS47);
		row.add(sPROGRAMS99);
	
	//Add the column headers to the PamsData object
	pd.set_HEADER(headerV);
	
	//Add the row to the PamsData object
	try {
		// The row is added, then pd.first() positions on it so that getString can read each column
		// by its header name for the log.
		pd.addRow(row);

		//log the elements for us to manually check variables
		pd.first();
		// Every column name and value is written to the log on each print.
		for(int i=0;i < headerV.size();i++) {
			// Each log line is the column name followed by its value, for example "sFACILITY01 Y".
			miscLogFile.log(sa.getUserName(),"Sponsor Editor",headerV.elementAt(i).toString() + " " + pd.getString(headerV.elementAt(i).toString()));
		}
	
	}catch(Exception e1) {
		miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: Print()-2",e1.getStackTrace());
	}
	//wrap the row in a table model data source
	Vector vec = new Vector();
	vec.add(row);
	JTable jtReport = new JTable(vec, headerV);
	new JRTableModelDataSource(jtReport.getModel());
		
	//return the data
	PamsData returnPD = new PamsData();
	Vector v = new Vector();
	v.add(pd);
	try {
		returnPD.addRow(v);
	}catch(Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: Print()-3",e.getStackTrace());
	}
	return returnPD;
	}

    /*
     * Save Attendance Zone Polygon
     */
    private static PamsData savePolygon(Connection con, HashMap params, secAdd secInfo)
    {
       	//remove dlink from the parameters
	    try{ params.remove("dlink"); } catch(Exception e){}

        // The result always carries one row of two columns, result then message, so callers read
        // outcome from data rather than from an exception.
        PamsData pd = new PamsData();
	    pd.get_HEADER().addElement("result");
	    pd.get_HEADER().addElement("message");

	    // rs holds the update count, not a ResultSet.
	    int rs = 0;
	    try
	    {
	    	// A non-String value throws ClassCastException here and is reported through the catch
	    	// below as a "failed" row.
	    	String district = (String)params.get("district");
	    	String year = (String)params.get("curryear");
	    	String polygon = (String)params.get("polygon");
	    	String school = (String)params.get("school");

	        String updateSql  = "update sponsor ";
	        // spattzone receives the polygon text unchanged. The row is found by district, school
	        // and year, and the year comes from "curryear".
	        updateSql += "set spattzone = ?";
	        updateSql += " where spdistrict = ?";
	        updateSql += " and spschool = ?";
	        updateSql += " and spyear = ?";

	    	// The statement is closed in the finally block below, even when binding or execution
	    	// throws.
	    	PreparedStatement ps = con.prepareStatement(updateSql);
	    	try
	    	{
	    	    ps.setString(1, polygon);
	    	    // A null String becomes the text "null", which matches no sponsor row, so missing
	    	    // keys end as "No record found".
	    	    ps.setString(2, String.valueOf(district));
	    	    ps.setString(3, String.valueOf(school));
	    	    ps.setString(4, String.valueOf(year));
	    	    rs = ps.executeUpdate();
	    	}
	    	finally
	    	{
	    	    try{ ps.close(); } catch(Exception ce){}
	    	}


	    	//did record update?
		    if( rs > 0 )
		    {
			    // Any positive count means success, and if several rows match, all of them get the
			    // polygon.
			    Vector rowV = new Vector(1,1);
			    rowV.addElement("success");
			    rowV.addElement("Attendance Zone Saved!");
			    pd.addRow(rowV);
		    }
		    else //no record found to update
		    {
			    Vector rowV = new Vector(1,1);
			    rowV.addElement("failed");
			    rowV.addElement("No record found to update!  You must save the Sponsor Site record first, before drawing an attendance zone.");
			    pd.addRow(rowV);
		    }
	    }
	    catch(Exception e)
	    {
	        miscLogFile.logStackTrace(secInfo.getUserName(), "<sponsorEdLogic>", "Error: savePolygon()-1", e.getStackTrace());
	        Vector rowV = new Vector(1,1);
	        rowV.addElement("failed");
		    rowV.addElement("Error " + e.getMessage() + " while saving record.");
		    try{ pd.addRow(rowV); }catch(Exception ee){
		        miscLogFile.logStackTrace(secInfo.getUserName(), "<sponsorEdLogic>", "Error: savePolygon()-2", e.getStackTrace());
		    }
	    }

	    return pd;
    }
}
