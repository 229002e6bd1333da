package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class webHRMaster extends java.lang.Object { 

    
   
    /**
     * Warnings must already hold "warnmessage", "exceptionError" and "errmessage"; a missing key
     * throws before any query runs. The Staff ID is checked across all districts.
     */
    public static HashMap checkUniqueStaffID(String sid, Connection con, String distS, HashMap Warnings, secAdd sa) {
        //Checks the personnel table personalinfo for an existing use of the Staff ID
        String warnmessage = Warnings.get("warnmessage").toString().trim();
        String exceptionError = Warnings.get("exceptionError").toString().trim();
        String errmessage = Warnings.get("errmessage").toString().trim();
        
        PreparedStatement ps = null;
        boolean newSID = false;
        ResultSet rs = null;
        String query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pesid = ?";
        try {
            // A scrollable result set is needed because rs.first() is used below.
            ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, String.valueOf(sid));
            rs = ps.executeQuery();
        }
        catch(Exception e) {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while executing sql query to check for existing Staff ID in the database, in checkUniqueStaffID(Connection, HashMap, HashMap):\n" + query);
            exceptionError = exceptionError + "<BR>e002633 checkUniqueStaffID(Connection, HashMap, HashMap) in webHRMaster:<BR>" + query;
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
        }

        try {
            // If the query failed, rs is still null and this throws, so the second catch also
            // appends its message and newSID stays false.
            if (rs.first()) {
                String name = (rs.getString("pelastName")).trim();
                // Builds the name as "Last Suffix, First Middle", e.g. "Doe Jr, Jane Ann"; the
                // suffix and middle name are left out when blank.
                if(!EmptyOrNull(StringUtil.scrub(rs.getString("pegenSuffix")))){  name = name + " " + (rs.getString("pegenSuffix")).trim() + ", " + (rs.getString("pefirstName")).trim();  }
                else {  name = name + ", " + (rs.getString("pefirstName")).trim();  }
                if(!EmptyOrNull(StringUtil.scrub(rs.getString("pemiddleName")))){  name = name + " " + (rs.getString("pemiddleName")).trim();  }
                String ssn = (rs.getString("pessn")).trim();
                miscLogFile.log(sa.getUserName(),"webHRMaster","\nThe Staff ID: '" + sid + "' is already in use by SSN: " + ssn + " " + name + ", in checkUniqueStaffID(Connection, HashMap, HashMap)!");
                // errmessage carries HTML such as <BR>, so the values taken from the database and
                // the input are encoded before being added.
                errmessage = errmessage + "<BR>e002674 '" + htmlEncode(String.valueOf(sid)) + "' e002675 " + htmlEncode(ssn) + " " + htmlEncode(name) + ", in checkUniqueStaffID(Connection, HashMap, HashMap) in webHRMaster!";
            }
            else {  newSID = true;  }

        }
        catch(Exception ex)   {
            miscLogFile.log(sa.getUserName(),"webHRMaster","\nAn error occurred while checking ResultSet newSIDRS, in checkUniqueStaffID(Connection, HashMap, HashMap), SQL Query:\n" + query);
            exceptionError = exceptionError + "<BR>e002634 newSIDRS, in checkUniqueStaffID(Connection, HashMap, HashMap) in webHRMaster, SQL Query:<BR>" + query;
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
        }
        try { rs.close(); ps.close(); }
        catch(Exception e) {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while closing ResultSet rs, in checkUniqueStaffID(Connection, HashMap, HashMap)!");
       }
        
        // The three message keys are replaced by the accumulated text, so existing messages are
        // kept and the new ones are appended.
        Warnings.remove("warnmessage");
        Warnings.put("warnmessage", warnmessage);
        Warnings.remove("errmessage");
        Warnings.put("errmessage",  errmessage);
        Warnings.remove("exceptionError");
        Warnings.put("exceptionError", exceptionError);
        // newSID is stored as the string "true" or "false", whereas checkUniqueSSN stores newSSN
        // as a Boolean.
        if(newSID) {  Warnings.put("newSID", "true");  }
        else {  Warnings.put("newSID", "false");  }
        
        return Warnings;
    }

     public static HashMap generateNextStaffID(Connection con, String distS, HashMap Warnings, secAdd sa){
         String exceptionError = Warnings.get("exceptionError").toString().trim();
        String nextSID = ""; //store to temp variable
        GregorianCalendar dateToday = new GregorianCalendar();  //get todays date
        //last digit of the current year prefixes the staff IDs
        String year = String.valueOf(dateToday.get(Calendar.YEAR)).substring(3);
        //query on db to get the highest SID starting with the year digit
        String sql = "select pesid from personalinfo where substring(pesid,1,1) = '" + year + "' order by pesid desc limit 1";
        ResultSet rs = null;
        PCLDataLink dlink=new PCLDataLink(con);
        try { 
            rs=dlink.executeQuery(sql,true);
        }
        catch(Exception e) {
            // sa may be null in this method; every log call is guarded, while exceptionError is
            // still collected.
            if(sa!=null)
                miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while executing sql query to check for existing Staff ID in the database, in generateNextStaffID(Connection, String, HashMap): " + sql);
            exceptionError = exceptionError + "<BR>e002633 generateNextStaffID(Connection, String, HashMap) in webHRMaster: <BR>" + sql;
            if(sa!=null) miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
        }
        
        try {
            //process results of query..get it out of db
            if(rs.first()) {
                if(sa!=null)
                    miscLogFile.log(sa.getUserName(),"webHRMaster","generateNextStaffID()::problem=  " + rs.getString("pesid"));
                String sidS = rs.getString("pesid");  //fetch value for key pesid
                if(sidS == null) {  sidS = "";  }
                sidS = sidS.trim(); //clean strings
                int idI = 0;   //set to zero
                try { //parse last staff id from db and make sure the value has an int value
                    // Any value that is not a plain integer, including an empty one, leaves idI at
                    // 0 and falls back to "100000" below.
                    idI = Integer.parseInt(sidS);
                    idI++;  //last ID + 1 = new SID
                }
                catch(Exception convid) {  idI = 0;  }  //just in case int conversion fails
                if(idI > 0) {   nextSID = String.valueOf(idI);  }    //newSid exist
                else { nextSID = ""; }        //possible failure
                if(sa!=null)
                    miscLogFile.log(sa.getUserName(),"webHRMaster","the first available sid is " + nextSID);
            }
            else { nextSID = "";  }         //no values exist
        }
        catch(Exception ex)  {
            if(sa!=null)
                miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while checking ResultSet rs, in generateNextStaffID(Connection, String, HashMap), SQL Query: " + sql);
            exceptionError = exceptionError + "<BR>e002634 rs, in generateNextStaffID(Connection, String, HashMap), SQL Query: <BR>" + sql;
            if(sa!=null)miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
         }
        
        try {
            rs.close();  //close result set
        }
        catch(Exception e) {
            if(sa!=null)
                miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while closing ResultSet rs, in generateNextStaffID(Connection, String, HashMap)!");
        }
        
        if(nextSID == null) { nextSID = "";  }  //as a precaution clean the SID
        nextSID = nextSID.trim();               //as a precaution trim nextSID
        // No result or a failed parse both end here and then take the year-prefixed fallback.
        if(nextSID.equals("")) { nextSID = "100000";  }    //as a precaution set the first id to 100000
        // A value over six digits, e.g. 999999 + 1 = 1000000, falls back to "100000" and then to
        // the year prefix below.
        if(nextSID.length() > 6) { nextSID = "100000";  }    //as a precaution set the first id to 100000
        // Pads short values to the six-character width, e.g. "12345" becomes "012345".
        if(!(nextSID.equals("")) && nextSID.length() < 6)   {
            do { nextSID = ("0" + nextSID);  }  //this SID does not have the correct length for the db, pad it
            while(nextSID.length() < 6);
        }
        // The "100000" fallback always ends up here and becomes the year digit followed by
        // "10000", e.g. "410000" when the year digit is 4.
        if(nextSID.substring(1).equals("00000") || nextSID.equals(""))  {     nextSID = year + "10000";      }
        if(!(nextSID.equals(""))) { 
            //keep incrementing until an SID not yet in use is found
            int intSid = Integer.parseInt(nextSID);
            boolean found = false;
            // Probes each candidate in turn and adds one while it is taken, e.g. "410000" taken
            // and "410001" free gives "410001". Nothing reserves the result, so it is only known
            // to be free at the moment of this check.
            while(!found){
                sql = "select pesid from personalinfo where pesid = '" + nextSID + "' ";
                try  { 
                    rs=dlink.executeQuery(sql);
                }
                catch(Exception e) {
                    if(sa!=null) miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while executing sql query to check for existing Staff ID in the database, in generateNextStaffID(Connection, String, HashMap): " + sql);
                    exceptionError = exceptionError + "<BR>e002633 generateNextStaffID(Connection, String, HashMap): <BR>" + sql;
                    if(sa!=null)miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
                    nextSID = "";
                    found = true;
                }
                try {
                    if(rs.first()) { 
                        intSid++;
                        nextSID = String.valueOf(intSid);
                        if(nextSID.length() < 6) {
                            do {  nextSID = "0" + nextSID;  }
                            while(nextSID.length() < 6);
                        }
                    }  
                    else {  found = true;  }
                }
                catch(Exception ex) {                    
                    if(sa!=null) miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while checking ResultSet rs, in generateNextStaffID(Connection, String, HashMap), SQL Query: " + sql);
                    exceptionError = exceptionError + "<BR>e002634 rs, in generateNextStaffID(Connection, String, HashMap), SQL Query: <BR>" + sql;
                    if(sa!=null) miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
                    nextSID = "";
                    found = true;
                }
                try {
                    rs.close();                       
                }
                catch(Exception e) {
                    if(sa!=null) miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while closing ResultSet rs, in generateNextStaffID(Connection, String, HashMap)!");
                    nextSID ="";
                    found = true;
                }
                
            }
        }
        
        // Any failure in the probe loop clears nextSID, so this padding turns it into "000000";
        // callers get that value, not an empty string, when the lookup could not finish.
        for(int i = nextSID.length();i<6;i++)
            nextSID = "0" + nextSID;

        Warnings.remove("exceptionError");
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("nextSID", nextSID);
        return Warnings;
    }
    
   
    /**
     * Unlike generateNextStaffID, sa must not be null here, because every log call uses it without
     * a check.
     */
    public static String generateNewStaffID(Connection con, String distS, secAdd sa) {
       if(distS == null) { distS = "";  } distS = distS.trim();
       String nextSID = "";              
      
        GregorianCalendar dateToday = new GregorianCalendar();  //get todays date
        //last digit of the current year prefixes the staff IDs
        String year = String.valueOf(dateToday.get(Calendar.YEAR)).substring(3);
        
        //query on db to get the highest SID starting with the year digit
        String sql = "select pesid from personalinfo where substring(pesid from 1 for 1) = '" + year + "' order by pesid desc limit 1";       
        ResultSet rs = null;
        PCLDataLink dlink2=new PCLDataLink(con);
        try { 
            rs=dlink2.executeQuery(sql,true);
            miscLogFile.log(sa.getUserName(),"webHRMaster","generateNewStaffID()::<SQL> "  + sql);
        }
        catch(Exception e) {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while executing sql query to check for existing Staff ID in the database, in generateNewStaffID(con, district) in WebHRMaster: " + sql);
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
        }
        
        try {
            //process results of query..get values
            if(rs.first()) {
                 String sidS = StringUtil.scrub(rs.getString("pesid"));
                 int idI = 0;   //set to zero
                 try { //parse last staff id from db
                      idI = Integer.parseInt(sidS);
                      idI++;  //last ID + 1 = new SID
                 }
                 catch(Exception convid) {  idI = 0;  }  //just in case int conversion fails
                 if(idI > 0) {   nextSID = String.valueOf(idI);  }    //newSid exist
                 else { nextSID = "";  }
                 
                 // Pads to six characters at once, so a parse failure here shows up as "000000"
                 // and is caught by the check below.
                 if(nextSID.length() < 6) {
                     do {  nextSID = "0" + nextSID;  }
                     while(nextSID.length() < 6);
                 }
            }
            else { nextSID = ""; }         //no values exist
        }
        catch(Exception ex)  {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while checking ResultSet rs, in generateNewStaffID(con, district) in WebHRMaster, SQL Query: " + sql);
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
        }
        
        try {
            rs.close(); //close result set
        }
        catch(Exception e) {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while closing ResultSet rs, in generateNewStaffID(con, district) in WebHRMaster!");
        }
        
        if(nextSID == null) { nextSID = "";  }  //as a precaution clean the SID
        nextSID = nextSID.trim();               //as a precaution trim nextSID
        // A failed parse gives 0, which was already padded to "000000" above, so that value is
        // treated the same as no result.
        if(nextSID.equals("") || nextSID.equals("000000")) { nextSID = "100000";  }    //as a precaution set the first id to 100000 when an SID of 000000 is generated
        if(nextSID.length() > 6) { nextSID = "100000";  }    //as a precaution set the first id to 100000
           
      
        if(nextSID.substring(1).equals("00000")) {     nextSID = year + "10000";      }          
        
         
        boolean found = false;
        String newstaffidS = nextSID;
        while(!found){
            sql = "select pesid from personalinfo where pesid = '" + newstaffidS + "' "; //check if pesid exists
            try  { 
                rs=dlink2.executeQuery(sql);
            }
            catch(Exception e) {
                miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while executing sql query to check for existing Staff ID in the database, in generateNewStaffID(con, district) in WebHRMaster: " + sql);
                nextSID = ""; found = true;
            }
            try {
                // The candidate is already in use, so parse it, add one and pad it back to six
                // characters, e.g. "012345" becomes "012346".
                if(rs.first()) { //the id exists in the db
                    int tmpidI = Integer.parseInt(newstaffidS);
                    tmpidI++;  
                    newstaffidS = String.valueOf(tmpidI);              
                    for(int i = newstaffidS.length();i<6;i++)
                         newstaffidS = "0" + newstaffidS;
                }
                else { found = true; nextSID = String.valueOf(newstaffidS); }
            }
            catch(Exception ex) {                    
                miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while checking ResultSet rs, in generateNewStaffID(con, district) in WebHRMaster, SQL Query: " + sql);
                miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
                nextSID = ""; found = true;
            }
            try { rs.close(); } //close result set
            catch(Exception e) {
                miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while closing ResultSet rs, in generateNewStaffID(con, district) in WebHRMaster!");
                nextSID = ""; found = true;
            }
            
        }
        
        // Any failure inside the loop clears nextSID, so this method then returns "000000".
        for(int i = nextSID.length();i<6;i++)
            nextSID = "0" + nextSID;
        
        miscLogFile.log(sa.getUserName(), "webHRMaster","<NEW SID> " + nextSID);
        return nextSID;
    }
    
    /**
     * params must contain "district" and "ssn", and Warnings must contain the three message keys;
     * a missing key throws at once.
     */
    public static HashMap checkUniqueSSN(Connection con, HashMap params, HashMap Warnings, secAdd sa) {
        String distS = StringUtil.scrub(params.get("district").toString());
        String SSN = StringUtil.scrub(params.get("ssn").toString());
        String warnmessage = Warnings.get("warnmessage").toString().trim();
        String exceptionError = Warnings.get("exceptionError").toString().trim();
        String errmessage = Warnings.get("errmessage").toString().trim();
        PreparedStatement ps = null;
        boolean newSSN = false;
        miscLogFile.log(sa.getUserName(),"webHRMaster","Validating Social Secutiry Number: '" + SSN + "', in checkUniqueSSN(Connection, HashMap, HashMap)!");
       
        ResultSet rs = null;
        // The SSN check is limited to one district, so the same SSN in another district is not
        // reported.
        String query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pedistrict = ? and pessn = ?";
        try {
            ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, String.valueOf(distS));
            ps.setString(2, String.valueOf(SSN));
            rs = ps.executeQuery();
        }
        catch(Exception rsEx) {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while executing SQL query to check for existing SSN in the database, in checkUniqueSSN(Connection, HashMap, HashMap), SQL Query: " + query);
            exceptionError = exceptionError + "<BR>e002635 checkUniqueSSN(Connection, HashMap, HashMap), SQL Query: <BR>" + query;
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",rsEx.getMessage(),rsEx.getStackTrace());
        }
        try {
            if (rs.first()) {
                
                String name = (rs.getString("pelastName")).trim();
                //if suffix is not empty or null add suffix, comma and first, else just add comma and first
                if(!EmptyOrNull(StringUtil.scrub(rs.getString("pegenSuffix")))){  name = name + " " + (rs.getString("pegenSuffix")).trim() + ", " + (rs.getString("pefirstName")).trim();  }
                else {  name = name + ", " + (rs.getString("pefirstName")).trim();  }
                //then if middle name is not empty or null append to name
                if(!EmptyOrNull(StringUtil.scrub(rs.getString("pemiddleName")))){  name = name + " " + (rs.getString("pemiddleName")).trim();  }
                String sid = (rs.getString("pesid")).trim();
                miscLogFile.log(sa.getUserName(),"webHRMaster","The Social Security Number: '" + SSN + "' is already in use by Staff ID: "  + sid + " " + name + ", in checkUniqueSSN(Connection, HashMap, HashMap)!");
                // Each value is encoded because errmessage is displayed as HTML.
                errmessage = errmessage + "<BR>e002667 '" + htmlEncode(SSN) + "' e002668 "  + htmlEncode(sid) + " " + htmlEncode(name) + ", in checkUniqueSSN(Connection, HashMap, HashMap)!";
            }
            else {  newSSN = true;  }  

        }
        catch(Exception ex)   {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while checking ResultSet personalRS, in checkUniqueSSN(Connection, HashMap, HashMap), SQL Query: " + query);
            exceptionError = exceptionError + "<BR>e002634 personalRS, in checkUniqueSSN(Connection, HashMap, HashMap), SQL Query:<BR> " + query;
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
        }
        try {  rs.close(); ps.close(); }
        catch(Exception e) {
            miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while closing ResultSet rs, in checkUniqueSSN(Connection, HashMap, HashMap)!");
         
        }
     
        Warnings.remove("warnmessage");
        Warnings.put("warnmessage",warnmessage);
        Warnings.remove("errmessage");
        Warnings.put("errmessage",errmessage);
        Warnings.remove("exceptionError");
        Warnings.put("exceptionError",exceptionError);
        // Stored as a Boolean object, not the "true"/"false" strings used for newSID.
        Warnings.put("newSSN",newSSN);
       return Warnings;
    }

    /**
     * Escapes the five HTML-special characters so database values cannot change the markup, e.g.
     * O'Neil becomes O&#39;Neil. Null gives an empty string.
     */
    private static String htmlEncode(String s) {
        if (s == null) { return ""; }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
