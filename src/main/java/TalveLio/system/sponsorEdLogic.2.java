package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SecAddLib;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class sponsorEdLogic {

  private static String _FAILED = "failed";
  private static String _SUCCEEDED = "succeeded";

  /*
   * Saves a grade scale record: checks permissions, builds the insert or update
   * statement, runs it, and returns the result.
   */
  static public PamsData SaveScaleRecord(Connection con, HashMap param, secAdd sa) {
    try {
	    param.remove("dlink");
    } catch (Exception ig) {}
    
    
    SecAddLib sal = new SecAddLib(sa);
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
        gsgradescaletype = (String) param.get("gsgradescaletype");
      } catch (Exception ig) {}

      PamsData selrecord = new PamsData();
      try {
        selrecord = (PamsData) param.get("record");
      } catch (Exception ig) {}
      
      PCLDataLink dlink = new PCLDataLink(con);
      String currec = "";
      try {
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
    	  InetAddress localaddr = InetAddress.getLocalHost();  	  
    	  ipaddressS = StringUtil.scrub(localaddr.getHostAddress()); 
      }
      catch (Exception ex) {
    	  miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: SaveScaleRecord() -1",ex.getStackTrace());
      }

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

    		  valuesSql = ") VALUES ('" + country + "', '" + state + "', '" + district + "',";
    		  valuesSql = valuesSql + " " + fixData(selrecord.getString("gstitle")) ;
    		  valuesSql = valuesSql + " " + fixData(gsgradescaletype) + fixData(selrecord.getString("gsgradesymbol")) ;
    		  valuesSql = valuesSql + " '" + fixData((Double) selrecord.getObject("gsqualitypoint")) + "',";
    		  valuesSql = valuesSql + " '" + fixData((Double) selrecord.getObject("gslowalpha")) + "',";
    		  valuesSql = valuesSql + " '" + fixData((Double) selrecord.getObject("gshighalpha")) + "',";
    		  valuesSql = valuesSql + " '" + fixData((Double) selrecord.getObject("gslownumeric")) + "',";
    		  valuesSql = valuesSql + " '" + fixData((Double) selrecord.getObject("gshighnumeric")) + "',";
    		  valuesSql = valuesSql + " " + fixData(selrecord.getString("gsuuid")) ;
    		  valuesSql = valuesSql + " " + fixData(user) ;
    		  valuesSql = valuesSql + " " + fixData(ipaddressS) + "(SELECT CURRENT_DATE)," ;
    		  valuesSql = valuesSql + " " + fixData(user) ;
    		  valuesSql = valuesSql + " " + fixData(ipaddressS) + "(SELECT CURRENT_DATE), " ;
    		  valuesSql = valuesSql + " " + (Boolean) selrecord.getObject("gsignore") + " ) ";
    		 
    	   }
    	   catch (Exception ex) {
    		   miscLogFile.logStackTrace(sa.getUserName(),"<sponsorEdLogic>","Error: SaveScaleRecord() -2",ex.getStackTrace());
    		   goodSave = false;
    		   
    	   }
    	   finalSql = insertSql + valuesSql;
      }	   
      else {
    	  try {
    		  // single quotes in text values are doubled so they stay inside the SQL literals
    		  updateSql = "update gradescale set ";
    		  updateSql = updateSql + " gstitle='" + String.valueOf(selrecord.getString("gstitle")).replace("'", "''") + "',";
    		  updateSql = updateSql + "gsgradescaletype='" + String.valueOf(gsgradescaletype).replace("'", "''") + "',";
    		  updateSql = updateSql + "gsgradesymbol='" + String.valueOf(selrecord.getString("gsgradesymbol")).replace("'", "''") + "',";
    		  updateSql = updateSql + "gsqualitypoint='" + (Double) selrecord.getObject("gsqualitypoint") + "',"; 
    		  updateSql = updateSql + "gslowalpha=" + (Double) selrecord.getObject("gslowalpha") + ",";
    		  updateSql = updateSql + "gshighalpha='" + (Double) selrecord.getObject("gshighalpha") + "',"; 
    		  updateSql = updateSql + "gslownumeric='" + (Double) selrecord.getObject("gslownumeric") + "',"; 
    		  updateSql = updateSql + "gshighnumeric='" + (Double) selrecord.getObject("gshighnumeric") + "',"; 
    		  updateSql = updateSql + "gschangewho='" + user + "',";
    		  updateSql = updateSql + "gschangeip='" + ipaddressS + "',";
    		  updateSql = updateSql + "gschangedate=CURRENT_DATE ";
    		  updateSql = updateSql + ", gsignore=" + (Boolean) selrecord.getObject("gsignore") + " ";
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
		  param.put("returnmsg",returnData);
		  returnData = buildCustomScalesRecords(con,param,sa);
	  } else {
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

}
