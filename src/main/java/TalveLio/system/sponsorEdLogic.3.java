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
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class sponsorEdLogic {

    private static String _FAILED = "failed";
    private static String _SUCCEEDED = "succeeded";

    public static PamsData SaveScale(Connection con, HashMap param, secAdd sa) {
    	try {
       		 param.remove("dlink");
       	}
       	catch (Exception e) {}
         SecAddLib sal = new SecAddLib(sa);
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
                gtaveragetype = gtaveragetype.substring(gtaveragetype.indexOf(" ") + 1, gtaveragetype.length());
                if (gtaveragetype.length() > 7) {  gtaveragetype = gtaveragetype.substring(0, 7);  }
	        } catch (Exception e) {
                miscLogFile.log(" ","sponsorEdLogic","Error getting the average type");
                miscLogFile.log(sa.getUserName(),"<sponsorEdLogic>", "Error: " + e.getMessage() + " " + e.getCause());
                gtaveragetype = gtaveragetype.substring(0, gtaveragetype.indexOf(" "));
	        }
            Boolean gtincludeingpa = false;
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
                            updateSql = updateSql + "gttitle=?, gtuuid=?, "
                                           + "gtposttype=?, gtaveragetype=?, " + "gtincludeingpa=?" +
                                            " ,gtactive=?" +
                                            ", gtnogrades=? , gtchangewho=? , gtchangeip=?, " +
                                            "gtchangedate=CURRENT_DATE " + ", gtsemfinal=? ";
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
                        if(goodSave && gradescalerecs.first()){
                              gradescalerecs.beforeFirst();
                              while(gradescalerecs.next()){
                                    String gsuuid = StringUtil.scrub(gradescalerecs.getString("gsuuid"));
                                    miscLogFile.log(sa.getUserName(),"Sponsor Editor","gradescalerecs gsuuid:"+gsuuid);
                                    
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
}
