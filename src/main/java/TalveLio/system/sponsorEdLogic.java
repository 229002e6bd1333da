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

public class sponsorEdLogic {
    
    private static String _FAILED = "failed";    
    private static String _SUCCEEDED = "succeeded";    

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
    private static Double fixData(Double data) {
        if (data == null) {
            data = 0.0;
        }
        return data;
    }        

    private static boolean isColumnName(String name) {
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    public static PamsData saveSponsorData(Connection con, HashMap param, secAdd sa) {
        try {
            param.remove("dlink");
        } catch (Exception e) {
        }        
        String mode = (String)param.get("mode"); //are we saving a mapped polygon?
        if (mode != null && mode.equals("saveMap")) {
            PamsData returnData = savePolygon(con, param, sa);
            return returnData;
        }               

        boolean useNewAddress = false;
        try {
            useNewAddress = (Boolean)param.get("newaddress");
        } catch (Exception e) {
            useNewAddress = false;
        }
        String exceptionError = "";
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con); //Get a link
        boolean goodSave = false;
        PamsData data = (PamsData)param.get("spdata");
        String recnum = param.get("recnum").toString();
        Date tdate = new java.util.Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat hf = new SimpleDateFormat("HH:mm:ss");
        String date = sdf.format(tdate);
        String time = hf.format(tdate);
        String year = StringUtil.scrub((String)param.get("year"));
        String district = StringUtil.scrub((String)param.get("district"));
        String school = StringUtil.scrub((String)param.get("school"));
        String user = sa.getUserName();
        String facility = StringUtil.scrub((String)param.get("facility"));
        String progs = StringUtil.scrub((String)param.get("programs"));
        PamsData switchesPD = (PamsData)param.get("switches");
  
        String mailuuid = "";
        String physuuid = "";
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
        if (facility == null) {
            facility = "";
        }
        int _CURRREC = 0;
        boolean newrecord = false;
        if (recnum.trim().equals("0")) {
            newrecord = true;
            _CURRREC = 0;
        } else {
            _CURRREC = Integer.parseInt(recnum);
        }        
        
        //Get data from the element/item rows and build the sql for table sponsor
        String insertSql = "insert into sponsor (";
        String valuesSql = ") VALUES (";
        String updateSql = "update sponsor set ";
        try {
            while (data.next()) {
                boolean skip = false;
                String element = data.getString("element");
                String item = data.getString("item");
                if (!isColumnName(element)) {
                    skip = true;
                    element = "";
                }
                 
                if (element.equalsIgnoreCase("spmaddrUUID")) {
                    item = mailuuid;
                }
                 
                if (element.equalsIgnoreCase("sppaddrUUID")) {
                    item = physuuid;
                } 
                if (!skip) {
                    
                    if (newrecord) {
                        insertSql+=element+",";         
                        valuesSql+=fixData(item);                                 
                    } else {
                        updateSql+=element+" = "+fixData(item);                             
                    }
                }
               
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: saveSponsorData() - 1",
                        e.getStackTrace());
        }
        String finalSql = "";        
        if (newrecord) {
            insertSql +="spfacilitytype, spprograms";
            valuesSql +="'"+facility+"','"+progs+"'";
            finalSql = insertSql + valuesSql + ")";
        } else {
            updateSql +="spfacilitytype = '"+facility+"', ";
            updateSql +="spprograms = '"+progs+"' ";            
            updateSql +="where recnum = '"+recnum+"'";
            finalSql = updateSql;
            
        }        
       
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
                if(district.indexOf(" ") == -1) {
                    district = StringUtil.scrub(district);
                } else {
                    district = district.substring(0,district.indexOf(" "));                    
                }
                
                String recSql = "select recnum from sponsor where spyear = '"+year+"' and spdistrict = '"+district+"' and spschool = '"+school+"'";
                miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Select new recnum sql: "+recSql);
                ResultSet rs = dlink.executeQuery(recSql,false);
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
        headerV.add("result");
        headerV.add("message");
        headerV.add("recnum");         

        Vector messageV = new Vector(1,1);
        String message = "";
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
        String uuid = "";
        PCLDataLink dlink = new PCLDataLink(con);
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
        ResultSet rs = dlink.executeQuery(findSql);
        if (rs.first()) {
            uuid = rs.getString("aduuid");
        } else {
            //no record exists so build one with a new uuid
            uuid = java.util.UUID.randomUUID().toString();
            String inserts =  "insert into addresses (adhouseid, adhouseno, adstreetname, adstreetsuffix, adsubstreet1, adsubstreet2, adcity, addistrict, adsubdistrict, adprovincestate, adzip, adzip4, adcountry, adtype, aduuid";
            String values = ") VALUES (";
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
         
        return uuid;
    }
    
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

        String exceptionError = "";
        boolean goodSave = false;
        boolean newrecord = false;        
        try {
            if (sw.first()) {
                sw.beforeFirst();
                while (sw.next()) {
                    String recnum = StringUtil.scrub(sw.getString("recnum"));
                    
                    if (recnum.equals("")) {
                        newrecord = true;
                    } else {
                        newrecord = false;
                    }    
                    
                    PamsData data = (PamsData)sw.getObject("data");            
                    String year = StringUtil.scrub(sw.getString("year"));
                    String dist = StringUtil.scrub(sw.getString("district"));
                    String sch = StringUtil.scrub(sw.getString("school"));

                    String insertSql = "insert into switches (";
                    String valuesSql = ") VALUES (";
                    String updateSql = "update switches set ";                    

                    //Get data from the element/item rows and build the sql for table switches
                    while (data.next()) {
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

                        insertSql +="swyear, swdistrict,swschool";
                        valuesSql +="'"+year+"','"+dist+"','"+sch+"'";
                        finalSql = insertSql + valuesSql + ")";
                    } else {
                        updateSql +="swyear = '"+year+"', ";
                        updateSql +="swdistrict = '"+dist+"', ";               
                        updateSql +="swschool = '"+sch+"' ";            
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
        return exceptionError;        
    }            
}
