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
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class sponsorEdLogic {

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
        String currYear = StringUtil.scrub((String)param.get("curryear"));
        String nextYear = StringUtil.scrub((String)param.get("nextyear"));
        String dist = StringUtil.scrub((String)param.get("district"));
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            //get recs from sponsor table
            String getSql = "SELECT * FROM sponsor WHERE spyear = '"+currYear+"' AND spdistrict like '"+dist+"%'";                    
            ResultSet getRs = dlink.executeQuery(getSql, false);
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
                             for(int a=2; a<=columns; a++){
                                 //skip recnum columns
                                 column = getRs.getMetaData().getColumnName(a);
                                 if(!column.startsWith("recnum")){
                                     if(first) insertst.append(column); else insertst.append(","+column);
                                     if(column.equals("spyear")){
                                         if(first) values.append("?"); else values.append(",?");   
                                         insertArgs.addElement(nextYear);
                                     }else{
                                         data = getRs.getString(a);
                                         if(data==null&&!first) values.append(",null"); 
                                         else if(data==null&&first) values.append("null"); 
                                         else if(data!=null){
                                            data = data.trim();
                                            data = data.replace('/','\\');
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
                ResultSet getRs2 = dlink.executeQuery(getSql2, false);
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
        String[] selschool = toSite.split(",");
        PCLDataLink dlink = new PCLDataLink(con);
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
            String getSql2 = "SELECT * FROM switches "
                    + "WHERE swyear = '"+sourceYear+"' "
                    + "AND swdistrict = '" + dist+"' "
                    + "and swschool like ";
            getSql2 += "'"+(fromSite == null ? null : fromSite.replace("'", "''")) + "%' "
                    + "and swrectype in ("+rectypeList+")";                    
            miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Switches selectionquery: "+getSql2);
            ResultSet getRs2 = dlink.executeQuery(getSql2, false);
            for(int t = 0; t < selschool.length; t++){
              if(!StringUtil.scrub(fromSite).equals(StringUtil.scrub(selschool[t]))){
                //then delete desired records from target schools
                String delQuery = "delete from switches where swyear = '"+sourceYear+"' "+
                                "and swdistrict = '"+dist+"' "+
                                "and swschool = '"+selschool[t].replace("'", "''")+"' "+
                           "and swrectype in ("+rectypeList+")";
                miscLogFile.log(sa.getUserName(), "Sponsor Editor", "Switches delete query: "+ delQuery);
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
            if (elemnameS.endsWith(",")) {
                elemnameS = elemnameS.substring(0, elemnameS.length() - 1);
            }
            if ((!elemnameS.equals("")) && (!dbaseS.equals(""))) {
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
}
