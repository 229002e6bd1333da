package TalveLio.sped;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class seSpedMasterLogic {
  
    
    /**
     * Copies the student's name, demographics, guardian name and guardian address into the
     * specialed row given by params "recnum", then propagates the state UID. Returns an HTML list
     * item describing the failure, or an empty string on success.
     */
    public static String UpdateStuPIIAddress(PCLDataLink dlink, HashMap params, studentRecord stuData, secAdd sa){
       
        // When the caller has no student record, it is loaded from params.
        if(stuData==null) stuData = gatherStudentRecordData(dlink,params,sa);
        
        String lastName="",firstName="",midName="",suffix="",stuStateID="",SSN="";
        String homeLang="";
        String curgfname="",curglname="",curgmidname="",curgsuffix="",curgaddress="",curgcity="",curgstate="",curgzip="";
        String ErrorMessage="";
        String glnameT="",gfnameT="",flnameT="",ffnameT="",mlnameT="",mfnameT="";
        String currecnum="", currace="",curgender="",curbdate="",curgrade="";
        StringUtil.scrub(stuData.getStsidno());
        StringBuilder MessageBuilder = new StringBuilder("");
        try{
            StringUtil.scrub((String) params.get("Year"));
            StringUtil.scrub((String) params.get("District"));
            StringUtil.scrub((String) params.get("sesidno"));
            StringUtil.scrub((String) params.get("serefernum"));
            currecnum = StringUtil.scrub((String) params.get("recnum"));            
            lastName =StringUtil.scrub(stuData.getStlname());
            firstName=StringUtil.scrub(stuData.getStfname());
            midName=StringUtil.scrub(stuData.getStmidname());
            suffix=StringUtil.scrub(stuData.getStsuffix());
            currace = StringUtil.scrub(stuData.getStethnic());            
            curgender = StringUtil.scrub(stuData.getStgender());
            curbdate = StringUtil.scrub(stuData.getStbirthdate());
            curgrade = StringUtil.scrub(stuData.getStgrade());
            homeLang = StringUtil.scrub(stuData.getSthomelangcode());
            homeLang = convertLangCodeToSpedCode(homeLang);            
            SSN = StringUtil.scrub(stuData.getStssn());
            // Dashes are removed before the value is stored as sestateidnum. For example
            // "123-45-6789" becomes "123456789". updateStateUID later matches rows on this stored
            // form.
            if(SSN.contains("-")){
               SSN = StringUtil.scrub(SSN.replaceAll("-", ""));
            }            
            glnameT = StringUtil.scrub(stuData.getStglname());
            gfnameT = StringUtil.scrub(stuData.getStgfname());            
            flnameT = StringUtil.scrub(stuData.getStflname());
            ffnameT = StringUtil.scrub(stuData.getStffname());
            mlnameT = StringUtil.scrub(stuData.getStmlname());
            mfnameT = StringUtil.scrub(stuData.getStmfname());
            
            curgaddress=StringUtil.scrub(stuData.getStaddress1911());
            curgcity=StringUtil.scrub(stuData.getStcity911());
            curgstate=StringUtil.scrub(stuData.getStstate911());
            curgzip=StringUtil.scrub(stuData.getStzip911());
            
            // The address sources are tried in order: 911 address, student address, guardian,
            // father, mother, first mailing address row. Only the address line decides a fallback.
            // City, state and zip always come from the same source as the address line, even when
            // they are blank.
            if(curgaddress.equals("")){
                curgaddress=StringUtil.scrub(stuData.getStaddress1());
                curgcity=StringUtil.scrub(stuData.getStcity());
                curgstate=StringUtil.scrub(stuData.getStstate());
                curgzip=StringUtil.scrub(stuData.getStzip());
            }
            if(curgaddress.equals("")){
                curgaddress=StringUtil.scrub(stuData.getStgaddress1());
                curgcity=StringUtil.scrub(stuData.getStgcity());
                curgstate=StringUtil.scrub(stuData.getStgstate());
                curgzip=StringUtil.scrub(stuData.getStgzip());
            }
            if(curgaddress.equals("")){
                curgaddress=StringUtil.scrub(stuData.getStfaddress1());
                curgcity=StringUtil.scrub(stuData.getStfcity());
                curgstate=StringUtil.scrub(stuData.getStfstate());
                curgzip=StringUtil.scrub(stuData.getStfzip());                
            }
            if(curgaddress.equals("")){
                curgaddress=StringUtil.scrub(stuData.getStmaddress1());
                curgcity=StringUtil.scrub(stuData.getStmcity());
                curgstate=StringUtil.scrub(stuData.getStmstate());
                curgzip=StringUtil.scrub(stuData.getStmzip());                
            }            
            if(curgaddress.equals("")){
                PamsData MailAddr=stuData.getFullMailingAddress();
                // Only the first mailing address row is used.
                if(MailAddr.first()){
                    curgaddress=StringUtil.scrub(MailAddr.getString("address1"));
                    curgcity=StringUtil.scrub(MailAddr.getString("city"));
                    curgstate=StringUtil.scrub(MailAddr.getString("state"));
                    curgzip=StringUtil.scrub(MailAddr.getString("zip1"));                    
                }
            }            
            // A parent's name is used only when both first and last names are present. Middle name
            // and suffix come from that same person.
            if(!glnameT.equals("") && !gfnameT.equals("")){
                curgfname = StringUtil.scrub(stuData.getStgfname());
                curglname = StringUtil.scrub(stuData.getStglname());
                curgmidname = StringUtil.scrub(stuData.getStgmidname());
                curgsuffix = StringUtil.scrub(stuData.getStgsuffix());                
            }else if(!flnameT.equals("") && !ffnameT.equals("")){
                curgfname = StringUtil.scrub(stuData.getStffname());
                curglname = StringUtil.scrub(stuData.getStflname());
                curgmidname = StringUtil.scrub(stuData.getStfmidname());
                curgsuffix = StringUtil.scrub(stuData.getStfsuffix());
            }else if(!mlnameT.equals("") && !mfnameT.equals("")){
                curgfname = StringUtil.scrub(stuData.getStmfname());
                curglname = StringUtil.scrub(stuData.getStmlname());
                curgmidname = StringUtil.scrub(stuData.getStmmidname());
                curgsuffix = StringUtil.scrub(stuData.getStmsuffix());
            }else{
                curgfname = "Unknown";
                curglname = "Unknown";
                curgmidname = "Unknown";
                curgsuffix = "Unknown";
            }           
            //Convert ethnic codes
            if(currace.length()>1){
                currace=currace.substring(0,1);
            }
            currace = convertEthnicCodes(currace);
            stuStateID = StringUtil.scrub(stuData.getStstateid());
            //Write the student data into the specialed record.
            if(!currecnum.equals("")){
                String updateSASID="";
                // sestateuid is set only when the student has a state ID, so an empty ID never
                // blanks a stored one.
                if(!stuStateID.equals("")) updateSASID= "sestateuid = " + prepareSave(stuStateID,10) + ", ";                
                String updatesql = "update specialed set "
                        + updateSASID
                        + "selname = "  + prepareSave(lastName,25) + ", "
                        + "sefname = " + prepareSave(firstName,25) + ", "
                        + "semidname = " + prepareSave(midName,25) + ", "
                        + "sesuffix = " + prepareSave(suffix,5) + ", "
                        + "secbdate = " + prepareSave(curbdate,0) + ", "
                        + "sestateidnum = " + prepareSave(SSN,0) + ", "
                        + "seethnic = " + prepareSave(currace,2) + ", "
                        + "sesethnic = '" + StringUtil.scrub(convertjSpedEthnicCodes(convertEthnicCodes(StringUtil.scrub(stuData.getStethnic())))).replace("'", "''") + "', "
                        + "sedomhomelangcode = '" + StringUtil.scrub(homeLang).replace("'", "''") + "', "
                        + "segender = " + prepareSave(curgender,1) + ", "
                        + "segrade = " + prepareSave(curgrade,2) + ", "
                        + "seguardlname = " + prepareSave(curglname,20) + ", "
                        + "seguardfname = " + prepareSave(curgfname,15) + ", "
                        + "seguardmidname = " + prepareSave(curgmidname,15) + ", "
                        + "seguardsuffix = " + prepareSave(curgsuffix,3) + ", "
                        + "seguardaddress = " + prepareSave(curgaddress,35) + ", "
                        + "seguardcity = " + prepareSave(curgcity,30) + ", "
                        + "seguardstate = " + prepareSave(curgstate,2) + ", "
                        + "seguardzip = " + prepareSave(curgzip,5) + " "
                        + "where recnum = '" + currecnum.replace("'", "''") + "'";
                // The statement is logged before it runs, so it is on record even if execution
                // fails.
                miscLogFile.log(sa.getUserName(),get_Class() + ".UpdateStuPIIAddress()",updatesql);
                dlink.executeUpdate(updatesql,true);                
            }
            
            // This runs after the update above and also when recnum is empty. It reads back the
            // sestateuid just written, so it compares against the stored row, not the student
            // record.
            updateStateUID(dlink,stuStateID,currecnum,sa);
        }catch(Exception e){
            // The error text is formatted as an HTML list item.
            MessageBuilder.append("<li>An error was encountered while updating the student info in the Special Ed Record: ");
            MessageBuilder.append(e.getLocalizedMessage()).append("</li>");          
            miscLogFile.log(sa.getUserName(),get_Class()+".UpdateStuPIIAddress()"," Error updating the specialed record data: " +e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(),e.getStackTrace());
        }       
        ErrorMessage = MessageBuilder.toString();
        return ErrorMessage;
    }    
  
    /**
     * Copies the student's state UID to every special ed table whose rows share this record's
     * sestateidnum. Errors are printed and swallowed, so callers never see a failure. A failure
     * partway leaves the earlier tables updated and the later ones not.
     */
    private static void updateStateUID(PCLDataLink dlink,String stuStateID, String SpedRecnum,secAdd sa){
        String query;
        try{
            String spedStateID="";
            String SSNStateID="";
            try{
            // A failed lookup is ignored, which leaves both IDs empty.
            query = "select sestateuid, sestateidnum from specialed where recnum = '" + SpedRecnum.replace("'", "''") + "'";
            ResultSet rs = dlink.executeQuery(query);
            if(rs.first()){
                spedStateID = StringUtil.scrub(rs.getString("sestateuid"));
                SSNStateID = StringUtil.scrub(rs.getString("sestateidnum"));
            }
            }catch(Exception e){
               
            }
            // All three must hold: the stored state UID differs, a new UID exists, and the record
            // has an sestateidnum to key on. If the lookup above failed, SSNStateID stays empty
            // and nothing is changed.
            if(!spedStateID.equals(stuStateID) && !stuStateID.equals("") && !SSNStateID.equals("")){
                String safeStateID = stuStateID.replace("'", "''");
                String safeSSNStateID = SSNStateID.replace("'", "''");
                dlink.executeUpdate("update specialedhistory set shstateuid = '" + safeStateID + "' where sestateidnum = '" + safeSSNStateID + "'",false);
                dlink.executeUpdate("update specialedifsp set sfstateuid = '" + safeStateID + "' where sestateidnum = '" + safeSSNStateID + "'",false);
                dlink.executeUpdate("update specialedservices set ssstateuid = '" + safeStateID + "' where sestateidnum = '" + safeSSNStateID + "'",false);
                dlink.executeUpdate("update specialediep set sistateuid = '" + safeStateID + "' where sestateidnum = '" + safeSSNStateID + "'",false);
                dlink.executeUpdate("update specialedeval set svstateuid = '" + safeStateID + "' where sestateidnum = '" + safeSSNStateID + "'",false);
                // This updates every specialed row with the same sestateidnum, not only
                // SpedRecnum. It runs last, so the stored UID changes only after the dependent
                // tables.
                dlink.executeUpdate("update specialed set sestateuid = '" + safeStateID + "' where sestateidnum = '" + safeSSNStateID + "'",false);                
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    
    //Transmit the information in the SaveData parameter to SER.
    private static HashMap TransmitToSER(PCLDataLink dlink,String YearS, String DistrictS, String Sidno, 
                                         String referralNum, PamsData SaveData,studentRecord stuData, boolean isNewStudent,boolean isNewStudentInSER, 
                                         boolean ProductionTransmit,boolean IgnorWarnings, secAdd sa){
        HashMap returnData = new HashMap();
        StringBuilder MessageBuilder = new StringBuilder("");
        PamsData TransmissionErrorsPD = new PamsData();
        Vector transErrorHeaderV = new Vector();
        transErrorHeaderV.addElement("errorMessage");
        TransmissionErrorsPD.set_HEADER(transErrorHeaderV);
        boolean useproxy=false;
        String proxyhost="",proxyport="";        
        int NumberOfChanges=0;
        boolean testTransmit = false;        
        String OriginalRefNum = referralNum;
        try{
            // A student new to SER is sent with referral number "0" rather than the local one.
            if(isNewStudentInSER){
                referralNum = "0";
            }
            boolean hasErrors=false;
            // An empty SaveData leaves NumberOfChanges at 0.
            if(SaveData.first()){
               NumberOfChanges = SaveData.getRowCount();
            }
            String IEPAuthoritySSN="";      
            seHttpsConnectionJTS doeconnection=null;
            Vector errorV = new Vector();
            Vector WarningV = new Vector();
            seSpedTransmissionBuilder xmlbuilder = new seSpedTransmissionBuilder(dlink, DistrictS, Sidno,false, SaveData, referralNum, 
                                                   StringUtil.scrub(stuData.getStgrade()),IEPAuthoritySSN);           
            if (isNewStudent || isNewStudentInSER){
                String headerxml = xmlbuilder.generateHeader(isNewStudent,isNewStudentInSER);
                // With testTransmit set, no connection is opened and the generated XML is only
                // logged.
                if(testTransmit){
                   miscLogFile.log(sa.getUserName(),get_Class() + ".TransmitToSER()",headerxml); 
                }
                try{
                    if (!testTransmit){
                      doeconnection = new seHttpsConnectionJTS(dlink,false,Sidno,StringUtil.scrub(stuData.getStlname()),
                                                       StringUtil.scrub(stuData.getStfname()),StringUtil.scrub(stuData.getStmidname()),DistrictS,useproxy,proxyhost,proxyport,sa,ProductionTransmit);
                      String issueMessage = doeconnection.beginTransmission(headerxml);
                      if(!issueMessage.equals("")){
                         hasErrors=true;
                         MessageBuilder.append(issueMessage);
                      }
                      errorV = doeconnection.getErrors();                   
                      WarningV = doeconnection.getWarnings(); 
                    }
                }catch(Exception e){
                   miscLogFile.logStackTrace(sa.getUserName(), get_Class(), "Error transmitting the header data: " + e.getMessage(),e.getStackTrace());
                }           
                // Header errors set hasErrors and so block the body transmission. Header warnings
                // never do.
                if(errorV!=null && errorV.size()>=1){
                    hasErrors = true;
                    for(int i=0;i<errorV.size();i++){
                        // Each entry is a Vector laid out as [message id, code, message, block id,
                        // type]. Only code and message are shown here.
                        Vector errorDataV = (Vector)(errorV.elementAt(i));                        
                        String errorcode = (String)errorDataV.elementAt(1);
                        String errormsg = (String)errorDataV.elementAt(2);
                        String errorStr = "Error: #" + errorcode + ", " + errormsg;
                        Vector row = new Vector();
                        row.addElement(errorStr);
                        TransmissionErrorsPD.addRow(row);
                    }
                }
                //Only list warnings when they are not ignored
                if(WarningV!=null && !IgnorWarnings && WarningV.size()>=1){
                    for(int i=0;i<WarningV.size();i++){
                        Vector warningDataV = (Vector)(WarningV.elementAt(i));
                        String errorcode = (String)warningDataV.elementAt(1);
                        String errormsg = (String)warningDataV.elementAt(2);
                        String errorStr = "Warning: #" + errorcode + ", " + errormsg;
                        Vector row = new Vector();
                        row.addElement(errorStr);
                        TransmissionErrorsPD.addRow(row);
                    }
                }
            }

            String xml="";
            // With no rows in SaveData and no new SER record, the no-argument form is used and no
            // SSN is passed.
            if(isNewStudentInSER || NumberOfChanges>0){
              xml = xmlbuilder.generateXML(isNewStudentInSER,StringUtil.scrub(stuData.getStssn()));
            }else{
             xml = xmlbuilder.generateXML();
            }
            
            if(testTransmit){
               miscLogFile.log(sa.getUserName(),get_Class() + ".TransmitToSER()",xml);
            }
            if(!hasErrors){  
                // The connection and message lists are reset, so body results are not mixed with
                // header results. Header messages are already copied into TransmissionErrorsPD.
                doeconnection=null;
                errorV = new Vector();
                WarningV = new Vector();
                try{                   
                    try{                       
                        if(!testTransmit){
                             doeconnection = new seHttpsConnectionJTS(dlink,false,Sidno,
                                 StringUtil.scrub(stuData.getStlname()),StringUtil.scrub(stuData.getStfname()),StringUtil.scrub(stuData.getStmidname()),DistrictS,
                                 useproxy,proxyhost,proxyport,sa,ProductionTransmit);
                            String issueMessage = doeconnection.beginTransmission(xml); 
                            if(!issueMessage.equals("")){
                                hasErrors=true;
                                MessageBuilder.append(issueMessage);
                            }
                            errorV = doeconnection.getErrors(); 
                            WarningV = doeconnection.getWarnings();
                        }
                    }catch(Exception e){
                        miscLogFile.logStackTrace(sa.getUserName(), get_Class(), "Error transmitting the xml data: " + e.getMessage(),e.getStackTrace());
                    }    
                    Vector errorNewV;
                    Vector tempV = new Vector();

                    if(errorV!=null){
                        hasErrors = true;
                        for(int i=0;i<errorV.size();i++){
                            Vector errorDataV = (Vector)(errorV.elementAt(i));
                            String origmsgid = (String)errorDataV.elementAt(0);
                            String errorcode = (String)errorDataV.elementAt(1);
                            String errormsg  = (String)errorDataV.elementAt(2);
                            String blockID  = (String)errorDataV.elementAt(3);
                            String errorType = (String)errorDataV.elementAt(4); 
                            errorNewV = reviseErrorMSG(origmsgid,errorcode,errormsg,blockID,errorType);
                            tempV.addElement(errorNewV);
                        }
                        for(int i=0;i<tempV.size();i++){
                            Vector errordataV = (Vector)(tempV.elementAt(i));
                            String errorcode = (String)errordataV.elementAt(1);
                            String errormsg = (String)errordataV.elementAt(2);
                            String errorType = (String)errordataV.elementAt(3);
                            String errorStr = "";
                            // reviseErrorMSG can reclassify an SER error as "WS", so an entry from
                            // errorV may be shown as a warning.
                            if(errorType.equals("WS")){
                                errorStr = "Warning: #" + errorcode + ", " + errormsg;
                            }else{
                                errorStr = "Error: #" + errorcode + ", " + errormsg;
                            }
                            Vector row = new Vector();
                            row.addElement(errorStr);
                            TransmissionErrorsPD.addRow(row);
                        }
                    }
                    tempV = new Vector();
                    //List the warnings unless they are ignored
                    if(WarningV!=null && !IgnorWarnings){                       
                        for(int i=0;i<WarningV.size();i++){
                            Vector warningDataV = (Vector)(WarningV.elementAt(i));
                            String origmsgid = (String)warningDataV.elementAt(0);
                            String errorcode = (String)warningDataV.elementAt(1);
                            String errormsg  = (String)warningDataV.elementAt(2);
                            String blockID   = (String)warningDataV.elementAt(3);
                            String errorType = (String)warningDataV.elementAt(4); 
                            errorNewV = reviseErrorMSG(origmsgid,errorcode,errormsg,blockID,errorType);
                            tempV.addElement(errorNewV);
                        }
                        for(int i=0;i<tempV.size();i++){
                            Vector errordataV = (Vector)(tempV.elementAt(i));
                            String errorcode = (String)errordataV.elementAt(1);
                            String errormsg = (String)errordataV.elementAt(2);
                            String errorType = (String)errordataV.elementAt(3);
                            String errorStr = "";
                            if(errorType.equals("WS")){
                                errorStr = "Warning: #" + errorcode + ", " + errormsg;
                            }else{
                                errorStr = "Error: #" + errorcode + ", " + errormsg;
                            }
                            Vector row = new Vector();
                            row.addElement(errorStr);
                            TransmissionErrorsPD.addRow(row);
                        }
                    }
                }catch(Exception e){
                    miscLogFile.logStackTrace(sa.getUserName(), get_Class(), "Error transmitting the data: " + e.getMessage(),e.getStackTrace());
                }                   
            }            
        }catch(Exception e){
            MessageBuilder.append("<li>An error was encountered while trying to transmit the Special Ed Record data to SER: ");
            MessageBuilder.append(e.getLocalizedMessage()).append("</li>");
            miscLogFile.log(sa.getUserName(),get_Class()+".TransmitToSER()"," Error trying to transmit the specialed record data: " +e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(),e.getStackTrace());
        }     
        // substring(0) returns the whole builder contents.
        returnData.put("ErrorMessage", MessageBuilder.substring(0));
        returnData.put("TransmissionMessages", TransmissionErrorsPD);        
        return returnData;
    }

    /**
     * Rewrites known SER message texts into user-facing wording and may change the type code. It
     * matches case-sensitive substrings, and the first match wins. Unmatched messages pass through
     * unchanged. The returned Vector keeps the input order: [message id, code, message, block id,
     * type].
     */
    private static Vector reviseErrorMSG(String origmsgid,String errorcode,String errorMsg,String blockID,String errType){
        // Starts with capacity 1 and grows by one per element, up to the five added below.
        Vector myError = new Vector(1,1);
        if(errorMsg.indexOf("Record not found in SER.")>=0){
            errorMsg="A CHANGE was transmitted to SER for Group " + blockID + ". The original record could not be found on SER. SER was NOT updated.";
           errType = "ES";
        }else if(errorMsg.indexOf("Record specified by foreign key fields not found in SER.")>=0){
           errorMsg = "The Group " + blockID + " was not updated on SER. The data for Group " + blockID + " does not exist.";
           errType = "ES";
        }else if(errorMsg.indexOf("Block with action code A already exists with different data than submitted")>=0){
           errorMsg = "The information for Group " + blockID + " was successfully transmitted to SER " +                    
                      "and saved in JSPED. Note that the data transmitted already existed at SER with different values. " + 
                      "Please verify that the data is correct.";
           errType = "WS";            
        }else if(errorMsg.indexOf("Block with action code A already exists with same data as submitted")>=0){
           errorMsg = "The information for Group " + blockID + " was successfully transmitted to SER " + 
                      "and saved in JSPED. Note that the data transmitted already existed at SER with same values. " +
                      "Please verify that the data is correct.";
           errType = "WS";            
        }
        myError.addElement(origmsgid);
        myError.addElement(errorcode);
        myError.addElement(errorMsg);
        myError.addElement(blockID);
        myError.addElement(errType);
        return myError;
    }
}
