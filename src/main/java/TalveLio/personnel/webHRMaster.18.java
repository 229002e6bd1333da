package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The master class for saving, deleting, and updating the Human Resources (HR) 
 * module.  <br>
 * This is designed to allow for saving, updating, and deleting all Personnel and 
 * Human Resource records within PAMS.  All information is either retrieved from 
 * data passed through the HashMap or retrieved directly from the database using 
 * the passed database connection.
 *  
 */
public class webHRMaster {

    /**
     * Updates the program fields of one peeducation row, matched by ref (DesiredRec) and rid
     * (recordID). A new record, with RowNum 0 and an empty recordID, is not inserted here, and the
     * result reports "failed". Every key read from params must be present; a missing key throws
     * NullPointerException before any result is built. The result is a single row under the
     * headers result and message.
     */
    public static PamsData SaveEducationProgramInfo(Connection Con, HashMap params, secAdd sa){  
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        boolean goodSave = false;

         String warnmessage = "";
         String exceptionError = "";
         String errmessage = "";
         HashMap Warnings = new HashMap();
            Warnings.put("warnmessage", warnmessage);
            Warnings.put("exceptionError", exceptionError);
            Warnings.put("errmessage", errmessage);
         String ErrorPlace = "before the first call";
        
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if(permissions.equals("RW")){  
            ErrorPlace = "before recordID";
            String recordID = StringUtil.scrub(params.get("recordID").toString());
            ErrorPlace = "before RowNum";
            int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
            ErrorPlace = "before DesiredRec";
            String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
            ErrorPlace = "before maxrid";
            int MaxEduRid = 0;
            // RowNum 0 with an empty recordID marks a new record. goodSave then stays false, so
            // the caller sees "failed" with a bare e002353.
            if((RowNum == 0) && (recordID.equals(""))){
                // nothing to update for a new record
            }                
            else{
                        miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the else statement for an update");                    
                        try{
                            String saveSql = "UPDATE peeducation set progtitle = ?, progdescription = ?, progparticipation = ?, ";
                                saveSql = saveSql + "progentrydate = ?, ";
                                saveSql = saveSql + "progwithdrawaldate = ?, ";
                                saveSql = saveSql + "progcompletedate = ?, ";
                                saveSql = saveSql + "progpurpose = ?, progrelevance = ? ";
                                saveSql = saveSql + "where ref = ? and rid = ?";
                            PreparedStatement prSt = dlink.prepareStatement(saveSql);   
                            prSt.setString(1, StringUtil.scrub(params.get("progtitle").toString()));
                            prSt.setString(2, StringUtil.scrub(params.get("progdescription").toString()));
                            prSt.setString(3, StringUtil.scrub(params.get("progparticipation").toString()));  
                            
                            // The date entries must be java.util.Date or null. A null binds SQL
                            // NULL. Any other type throws ClassCastException, which is reported as
                            // e002638.
                            if((java.util.Date) params.get("progentrydate") != null){
                                prSt.setDate(4, UtilDateToSQLDate((java.util.Date) params.get("progentrydate")));
                            }else{
                                prSt.setDate(4, null);
                            }
                            
                            if((java.util.Date) params.get("progwithdrawaldate") != null){
                                prSt.setDate(5, UtilDateToSQLDate((java.util.Date) params.get("progwithdrawaldate")));
                            }else{
                                prSt.setDate(5, null);
                            }
                            
                            if((java.util.Date) params.get("progcompletedate") != null){
                                prSt.setDate(6, UtilDateToSQLDate((java.util.Date) params.get("progcompletedate")));
                            }else{
                                prSt.setDate(6, null);
                            }
                            
                            prSt.setString(7, StringUtil.scrub(params.get("progpurpose").toString()));
                            prSt.setString(8, StringUtil.scrub(params.get("progrelevance").toString()));
                            // Placeholders 9 and 10 are the where clause: ref is DesiredRec and
                            // rid is recordID.
                            prSt.setString(9, desiredRec);
                            prSt.setString(10, recordID);
                           
                            miscLogFile.log(sa.getUserName(), "webHRMaster" ,"\n update query: " + prSt.toString());           
                            
                            Object execResult = prSt.execute();     
                            // The return of execute is not checked, so an update that matches no
                            // row still reports success.
                            goodSave = true;   
                        }catch(Exception e){ 
                            goodSave = false;
                            exceptionError = exceptionError + "e002638 " + e.getLocalizedMessage();
                            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());
                        }
            }            
            if(goodSave){
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            }
            else{
                rowV.addElement("failed");
                rowV.addElement("e002353 "+exceptionError);
            }   
        }else{            
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 "+permissions);
        }
        dataV.addElement(rowV); ;
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);      
        
        return result;        
    } 
    
    /**
     * Updates the support fields of one peeducation row, matched by ref (DesiredRec) and rid
     * (recordID), under the same rules as SaveEducationProgramInfo. A new record is not inserted,
     * and a missing key throws NullPointerException.
     */
    public static PamsData SaveProgramSupportInfo(Connection Con, HashMap params, secAdd sa){
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        boolean goodSave = false;

         String warnmessage = "";
         String exceptionError = "";
         String errmessage = "";
         HashMap Warnings = new HashMap();
            Warnings.put("warnmessage", warnmessage);
            Warnings.put("exceptionError", exceptionError);
            Warnings.put("errmessage", errmessage);
        
         String ErrorPlace = "before the first call";
        
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if(permissions.equals("RW")){  
            ErrorPlace = "before recordID";
            String recordID = StringUtil.scrub(params.get("recordID").toString());
            ErrorPlace = "before RowNum";
            int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
            ErrorPlace = "before DesiredRec";
            String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
            ErrorPlace = "before maxrid";
            int MaxEduRid = 0;
            if((RowNum == 0) && (recordID.equals(""))){
                // nothing to update for a new record
            }                
            else{
                        miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the else statement for an update");                    
                        try{
                            String[] fieldS = {"progcompensation", "progarrangement", "proganticipatedoutcome"};
                            String saveSql = "UPDATE peeducation set progcompensation = ?, progarrangement = ?, proganticipatedoutcome = ? ";
                                saveSql = saveSql + "where ref = ? and rid = ?";
                            PreparedStatement prSt = dlink.prepareStatement(saveSql);   
                            prSt.setString(1, StringUtil.scrub(params.get("progcompensation").toString()));
                            prSt.setString(2, StringUtil.scrub(params.get("progarrangement").toString()));
                            prSt.setString(3, StringUtil.scrub(params.get("proganticipatedoutcome").toString()));
                            // ref and rid fill placeholders 4 and 5, after the three field values.
                            prSt.setString(4, desiredRec);
                            prSt.setString(5, recordID);
                              
                            miscLogFile.log(sa.getUserName(), "webHRMaster" ,"\n update query: " + prSt.toString());           
                            
                            Object execResult = prSt.execute();     
                            goodSave = true;   
                        }catch(Exception e){
                            goodSave = false;
                            exceptionError = exceptionError + "e002638 " + e.getLocalizedMessage();
                            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());   
                        }
            }            
            if(goodSave){
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            }
            else{
                rowV.addElement("failed");
                rowV.addElement("e002353 "+exceptionError);
            }   
        }else{            
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 "+permissions);
        }
        dataV.addElement(rowV); ;
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);      
        
        return result;
    
    }
   
    
    /**
     * Saves data to the Qualification table (pecredential) based on the passed parameters.  <br>
     * <b>To insert:</b><br>
     * This method requires that parameter HashMap to have the DesiredRec value 
     * for the emplID, the QualificationData PamsData holding the row to save,
     * RowNum set to 0 and recordID set to an empty string. <br>
     * <b>To update:</b><br>
     * This method requires that parameter HashMap to have the DesiredRec value 
     * for the emplID, the QualificationData PamsData holding the row to save,
     * and the recordID of the record to update.<br>
     * @param Con The current database connection.
     * @param params The HashMap holding permissions, recordID, RowNum, DesiredRec and QualificationData.
     * @param sa The current user's security information.
     * @return Returns the saved status.
     */
    public static PamsData SaveUpdateQualificationTable(Connection Con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        boolean goodSave = false;
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        boolean debug = false;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            String warnmessage = "";
            String exceptionError = "";
            String errmessage = "";
            HashMap Warnings = new HashMap();
               Warnings.put("warnmessage", warnmessage);
               Warnings.put("exceptionError", exceptionError);
               Warnings.put("errmessage", errmessage);
               
        
        if(debug){miscLogFile.log(sa.getUserName(),"webHRMaster", " start of education rec save");}
        String saveSQL = "";
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        // Only the exact string "RW" allows a save. Anything else returns "failed" with e002624
        // followed by the permissions value.
        if(permissions.equals("RW")){
        PamsData data = (PamsData) params.get("QualificationData");
            
        if(debug){
            miscLogFile.log(sa.getUserName(),"webHRMaster", "headers in the pamsdata: "+data.get_HEADER());
            miscLogFile.log(sa.getUserName(),"webHRMaster", "data in the pamsdata: "+data.get_ROWS());
        }
       Vector header = data.get_HEADER(); //field names
       String recordID = StringUtil.scrub(params.get("recordID").toString());
       int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
       String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());//emplID
       int MaxEduRid = 0;
        try{
            // Only the insert branch uses MaxEduRid. A failure here is logged and leaves it at 0.
            MaxEduRid = GetMaxRid(Con, "Qualification", desiredRec, sa);
            
             miscLogFile.log(sa.getUserName(),"webHRMaster", " after getting the max rid: " + MaxEduRid);
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());
        }
       
        if((RowNum == 0) && (recordID.equals(""))){            
             miscLogFile.log(sa.getUserName(),"webHRMaster", "inside the if statement for an insert");
            try{
                // If the data has no first row, nothing is saved. goodSave stays false and the
                // result reports "failed" with only the e002353 code.
                if (data.first()){
                    Set<String> columns = getTableColumns(Con, "pecredential");
                    List<Object> values = new ArrayList<Object>();
                    saveSQL = "INSERT into pecredential (";
                    for (int i = 0; i < header.size(); i++){
                             String column = StringUtil.scrub(header.elementAt(i).toString());
                             // Header names go straight into the SQL text, so each is checked
                             // against the real columns of pecredential first. One unknown name
                             // aborts the whole insert before any statement runs, and the result
                             // reports e002650.
                             if(!columns.contains(column.toLowerCase())){
                                 throw new SQLException("Unknown column: " + column);
                             }
                             saveSQL += column;
                        if (i != header.size() - 1){
                             saveSQL += ", ";
                        }
                        else{ //if it's the last value in the list we do not want the comma
                            miscLogFile.log(sa.getUserName(),"webHRMaster"," don't need a comma: "+StringUtil.scrub(header.elementAt(i).toString()));
                        }
                    }
                    // ref and rid are always the last two columns, matching the ", ?, rid" tail
                    // added after the values loop.
                    saveSQL += ", ref, rid) values (" ;
                    // This loop walks the header in the same order as the column loop above, so
                    // the nth value lines up with the nth column.
                    for (int i = 0; i < header.size(); i++){
                        String temp = StringUtil.scrub(header.elementAt(i).toString());
                        String value = "";
                        // Any field whose name contains "date" goes through getDateforSave. This
                        // test runs before the combo box and numeric checks, so such a field never
                        // reaches them.
                        if(temp.contains("date")){
                            value = getDateforSave(data.getString(temp));
                        }else if(temp.equals("credtype") || temp.equals("teachingtype") 
                                || temp.equals("teachingbasis") || temp.equals("authinstruction") || temp.equals("autharea") 
                                || temp.equals("progsponsor") || temp.equals("initissreq") || temp.equals("renewreq") || temp.equals("backgroundtype")){//combo box
                                value = getCode(StringUtil.scrub(data.getString(temp)));                                           
                        }else if(temp.equals("unitreq") || temp.equals("unitattempt") || temp.equals("unitearned")){
                            // An empty unit count becomes "0" so the BigDecimal built below can
                            // parse it. Text that is not a number throws NumberFormatException,
                            // which the outer catch reports as e002650.
                            value = StringUtil.scrub(data.getString(temp)); 
                            if(value.equals("")){
                                value = "0";
                            }
                        }else if(temp.equals("feeamount") || temp.equals("feestatus")){
                            // An empty fee becomes "0.00" for the same reason; non-numeric text
                            // fails the whole save.
                            value = StringUtil.scrub(data.getString(temp)); 
                            if(value.equals("")){
                                value = "0.00";
                            }
                        }else {
                            value = StringUtil.scrub(data.getString(temp));                           
                        }                            
                        // A value of exactly "null" goes into the SQL as the NULL keyword. It gets
                        // no placeholder and adds nothing to values, so each ? stays matched to
                        // its bound value.
                        if(value.equals("null")){
                             saveSQL += ""+StringUtil.scrub(value)+"";
                        }else if(temp.equals("unitreq") || temp.equals("unitattempt") || temp.equals("unitearned") || temp.equals("feeamount") || temp.equals("feestatus")){
                            saveSQL += "?";
                            values.add(new BigDecimal(StringUtil.scrub(value)));
                        }else {
                             saveSQL += "?";
                             values.add(StringUtil.scrub(value));
                        }                     
                        if (i != header.size() - 1){//if it's not the last value in the list
                             saveSQL += ", ";
                        }
                        else{                            
                            miscLogFile.log(sa.getUserName(),"webHRMaster"," don't need a comma: "+temp);
                        }
                    }    
                    // The new row's rid is one past the highest rid already stored for this ref,
                    // so an employee's rids run 1 to n. With a current maximum of 3 the row gets
                    // rid 4. If GetMaxRid failed above, MaxEduRid is still 0 and the row gets rid
                    // 1. Only ref is bound; rid is written into the SQL text as a number.
                    saveSQL += ", ?, "+(MaxEduRid+1)+")";
                    values.add(desiredRec);
                    try{             
                        miscLogFile.log(sa.getUserName(),"webHRMaster","\n insert query: " + saveSQL);
                        PreparedStatement prSt = dlink.prepareStatement(saveSQL);
                        bindValues(prSt, values);
                        Object execResult = prSt.execute();
                        goodSave = true;
                    }
                    catch(Exception e){
                        goodSave = false;
                        exceptionError = exceptionError + "e002650 " + e.getMessage();
                        miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());   
                    }    
                }    
            }
            catch(Exception e){
                goodSave = false;
                exceptionError = exceptionError + "e002650 " + e.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());   
            }
        }
        else{
                 miscLogFile.log(sa.getUserName(),"webHRMaster", "inside the else statement for an update");
            try{
                if (data.first()){
                    //Create the save SQL string
                    Set<String> columns = getTableColumns(Con, "pecredential");
                    List<Object> values = new ArrayList<Object>();
                    saveSQL = "UPDATE pecredential set ";
                    for (int i = 0; i < header.size(); i++){
                        String temp = StringUtil.scrub(header.elementAt(i).toString());
                        // Each header name becomes part of the SET clause as written, so it is
                        // checked against the table's columns first. An unknown name aborts the
                        // update with e002651.
                        if(!columns.contains(temp.toLowerCase())){
                            throw new SQLException("Unknown column: " + temp);
                        }
                        String value = "";
                        if(temp.contains("date")){
                            value = getDateforSave(data.getString(temp));
                        }else if(temp.equals("credtype") || temp.equals("teachingtype") 
                                || temp.equals("teachingbasis") || temp.equals("authinstruction") || temp.equals("autharea") 
                                || temp.equals("progsponsor") || temp.equals("initissreq") || temp.equals("renewreq") || temp.equals("backgroundtype")){//combo box
                                value = getCode(StringUtil.scrub(data.getString(temp)));                                
                        }
                        else if(temp.equals("unitreq") || temp.equals("unitattempt") || temp.equals("unitearned")){
                            value = StringUtil.scrub(data.getString(temp));
                            if(value.equals("")){
                                value = "0";
                            }
                        }
                        else if(temp.equals("feeamount") || temp.equals("feestatus")){
                            value = StringUtil.scrub(data.getString(temp));                         
                            if(value.equals("")){
                                value = "0.00";
                            }
                        }
                        else{
                            value = StringUtil.scrub(data.getString(temp));
                        }                                
                        // As in the insert, a value of exactly "null" becomes "column = null" with
                        // no placeholder and no entry in values, which keeps the bind order in
                        // step.
                        if(value.equals("null")){
                             saveSQL += temp + " = " + StringUtil.scrub(value) + ""; 
                        }else if(temp.equals("unitreq") || temp.equals("unitattempt") || temp.equals("unitearned") || temp.equals("feeamount") || temp.equals("feestatus")){
                            saveSQL += temp + " = ?";
                            values.add(new BigDecimal(StringUtil.scrub(value)));
                        }else{
                            saveSQL += temp + " = ?";
                            values.add(StringUtil.scrub(value));
                        }                         
                        if (i != header.size() - 1){//if it's not the last value in the list
                            saveSQL += ", ";
                        }
                    }
                    // ref and rid are bound last, after every column value, matching the order of
                    // the two ? marks in the where clause.
                    saveSQL += " where ref = ? and rid = ?";
                    values.add(desiredRec);
                    values.add(StringUtil.scrub(recordID));
                    try{    
                        //Run the update SQL string.
                        miscLogFile.log(sa.getUserName(),"webHRMaster", "\n update query: " + saveSQL);
                        PreparedStatement prSt = dlink.prepareStatement(saveSQL);
                        bindValues(prSt, values);
                        Object execResult = prSt.execute();
                        goodSave = true;
                    }catch(Exception e){
                        goodSave = false;
                        exceptionError = exceptionError + "e002651 " + e.getMessage();
                        miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());   
                    }    
                }    
            }
            catch(Exception e){
                goodSave = false;
                exceptionError = exceptionError + "e002651 " + e.getLocalizedMessage();
                miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());   
            }
        }
        // On success the message column carries exceptionError. Each catch that adds to it also
        // clears goodSave, so here it is empty.
        if(goodSave){
            rowV.addElement("succeeded");
            rowV.addElement(exceptionError);
        }else{
            rowV.addElement("failed");
            rowV.addElement("e002353 "+exceptionError);            
        } 
        }
        else{
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 "+permissions);
        }   
        miscLogFile.log(sa.getUserName(),"webHRMaster","end of qualification save");
        dataV.addElement(rowV);
       result.set_HEADER(headerV);
       result.set_ROWS(dataV);
       return result;
    }
    
    /**
     * Deletes one pecredential row by ref (DesiredRec) and rid (recordID), then moves the later
     * rids for that ref down by one. A denied permission is reported with e002625 rather than
     * e002353.
     */
    public static PamsData DeleteQualificationRecord(Connection Con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        boolean goodSave = false;
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        String DesiredRec  = "";
        String Rid = "";
        miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the delete qualification");

        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";
        HashMap Warnings = new HashMap();
           Warnings.put("warnmessage", warnmessage);
           Warnings.put("exceptionError", exceptionError);
           Warnings.put("errmessage", errmessage);
           
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if(permissions.equals("RW")){      
        try{
            DesiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
            Rid = StringUtil.scrub(params.get("recordID").toString());   
        }
        catch(Exception e){
            // A failure here is only logged. The method goes on with whichever of DesiredRec and
            // Rid is still empty.
            miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to retrieve the data for the record delete: "+e.getMessage());        
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());   
            goodSave = false;
            exceptionError = exceptionError + "e002642 " + e.getMessage();
        }
        int MaxRid = 0;    
        try{
            MaxRid = GetMaxRid(Con, "Qualification", DesiredRec, sa);
             miscLogFile.log(sa.getUserName(),"webHRMaster", " after getting the max rid: " + MaxRid);
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", e.getMessage(), e.getStackTrace());
        }
        
        String deleteSQL1 = "DELETE from pecredential where ref = ? and rid = ?";
        // Rid is parsed outside any try, so an empty or non-numeric recordID throws
        // NumberFormatException out of this method and no result is returned. Parsing also
        // normalises the text, so "07" matches rid 7.
        String ridValue = String.valueOf(Integer.parseInt(Rid));
        try{
            miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: " + deleteSQL1);
            PreparedStatement delSt = dlink.prepareStatement(deleteSQL1);
            delSt.setString(1, DesiredRec);
            delSt.setString(2, ridValue);
            Object delEdu = delSt.execute();
            
            // Deleting from the middle closes the gap so this ref's rids stay contiguous. With
            // rids 1 to 5, deleting 3 turns 4 and 5 into 3 and 4. MaxRid was read before the
            // delete. If that read failed it is 0 and no shift happens.
            if(Integer.parseInt(Rid)<MaxRid){//not the last record, so shift the later rids down
                    String updateSQL = "";
                    updateSQL = "UPDATE pecredential set rid = rid-1 ";
                    updateSQL = updateSQL + "where rid > ? ";
                    updateSQL = updateSQL + "and ref = ?";
                    PreparedStatement updSt = dlink.prepareStatement(updateSQL);
                    updSt.setInt(1, Integer.parseInt(Rid));
                    updSt.setString(2, DesiredRec);
                    Object updateBal = updSt.executeUpdate();
            }   
            goodSave = true;
        }
        catch(Exception ex){
            miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to delete record from education table: "+ ex.getMessage());        
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster", ex.getMessage(), ex.getStackTrace());   
            goodSave = false;
            exceptionError = exceptionError + "e002643 " + ex.getMessage();
        }
        // A success can still carry an e002642 message when reading a key failed but the delete
        // itself ran.
        if (goodSave){
            rowV.addElement("succeeded");
            rowV.addElement(exceptionError);
        }
        else{
            rowV.addElement("failed");
            rowV.addElement("e002353 "+exceptionError);
        }        
        }else{
             rowV.addElement("failed");
            rowV.addElement("e002625 e002624 "+permissions);
        }
        dataV.addElement(rowV);
       result.set_HEADER(headerV);
       result.set_ROWS(dataV);
        
        return result;
    }

    private static Set<String> getTableColumns(Connection con, String table) throws SQLException {
        Set<String> columns = new HashSet<String>();
        // WHERE 1 = 0 returns no rows, but the result set metadata still lists every column of the
        // table. The table name is joined into the SQL as given; in this class it is only the
        // literal "pecredential".
        PreparedStatement ps = con.prepareStatement("SELECT * FROM " + table + " WHERE 1 = 0");
        try {
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            for (int c = 1; c <= md.getColumnCount(); c++) {
                // Names are stored lowercased, and callers lowercase the header name before the
                // lookup, so the check ignores case.
                columns.add(md.getColumnName(c).toLowerCase());
            }
            rs.close();
        } finally {
            ps.close();
        }
        return columns;
    }

    /**
     * Binds values in list order to parameters 1 to n, so the list must be built in the same order
     * as the ? marks in the SQL. A BigDecimal is bound as a number. Anything else is cast to
     * String, so any other type throws ClassCastException.
     */
    private static void bindValues(PreparedStatement prSt, List<Object> values) throws SQLException {
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            if (v instanceof BigDecimal) {
                prSt.setBigDecimal(i + 1, (BigDecimal) v);
            } else {
                prSt.setString(i + 1, (String) v);
            }
        }
    }
    
    
}
