package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class heMedicationSystemLogic {

    private static PreparedStatement bind(PreparedStatement ps, String... values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        return ps;
    }

    private static PamsData UpdateAdminLogEntry(Connection con, HashMap params, secAdd sa) {
        
        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("ErrorMessage");
        result.set_HEADER(header);
        String message = "";
        String sql = "";
        try {
            PCLDataLink dlink = new PCLDataLink(con);
            
            String createWho = StringUtil.scrub(sa.getUserName());
            if (createWho.equals("") || createWho.equals("null")) {
                createWho = StringUtil.scrub(sa.getStaffID());
            }
            if (!createWho.equals("") && createWho.equals("null")) {
                
            }
            String createIp = "WebMedication-UpdateAdminLogEntry()";
            String Nurse = StringUtil.scrub(sa.getUserName());
            String NurseID = StringUtil.scrub(sa.getStaffID());
            String stRecnum = StringUtil.scrub((String)params.get("strecnum"));
            
            //____ The Recnum of the prescreip log Entry that we are useing
            String plrecnum = StringUtil.scrub((String)params.get("plrecnum"));
            String DailogStatus = StringUtil.scrub((String)params.get("DailogStatus"));
            String District = StringUtil.scrub((String)params.get("District"));
            String StuSite = StringUtil.scrub((String)params.get("StudentSchool"));
            String Sidno = StringUtil.scrub((String)params.get("StudentSidno"));

            String AdministeredQtyS = StringUtil.scrub((String)params.get("AdministeredQty"));
            StringUtil.scrub((String)params.get("prdosageqty"));
            StringUtil.scrub((String)params.get("prdosagetype"));

            String note = StringUtil.scrub((String)params.get("Comment"));
            String actionStatus = StringUtil.scrub((String)params.get("Action"));

            //___ we need to remove the code from the Action thing.
            String actionCode = actionStatus.substring(0, actionStatus.indexOf(" "));


            /*
             * Get the Date in format "yyyy-MM-dd"
             */
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            /*-----Get the Time****/
            String Time = StringUtil.scrub((String)params.get("AdministeredTime"));
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
            long ONE_MINUTE_IN_MILLIS = 60000;//millisecs

            //___ out time is the administered time plus 15 minutes
          String outTimeS = "";
            Date changeDate = null;
            try {
                changeDate = sdf2.parse(Time);
                Date afterAddingMins = new Date(changeDate.getTime() + (15 * ONE_MINUTE_IN_MILLIS));
                outTimeS = sdf2.format(afterAddingMins);
            } catch (ParseException ex) {
                Logger.getLogger(heMedicationSystemLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
          


            String Date1 = "";
            if (DailogStatus.equals("Admin") || params.containsKey("PostDateLabel")) {
                Date1 = StringUtil.scrub((String)params.get("PostDateLabel"));
            } else {
                Date tdate = new Date();
                try {
                    tdate = (Date) params.get("PostDateDI");

                    if (tdate != null) {
                        Date1 = sdf.format(tdate);
                    } else {
                        Date1 = sdf.format(new Date());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Date1 = sdf.format(new Date());
                }
            }

            //----Student Detail----------------------
            String stuQuery = "select stlname, stfname, stmidname, stsuffix, stsidno, stssn, stgrade from stu0001 " + "where recnum = ?";
            String firstName = "", lastName = "", midName = "", suffix = "", ssn = "", grade = "";
            ResultSet rs = bind(con.prepareStatement(stuQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY), stRecnum).executeQuery();
            if (rs.first()) {
                firstName = StringUtil.scrub(rs.getString("stfname"));
                lastName = StringUtil.scrub(rs.getString("stlname"));
                midName = StringUtil.scrub(rs.getString("stmidname"));
                suffix = StringUtil.scrub(rs.getString("stsuffix"));
                ssn = StringUtil.scrub(rs.getString("stssn"));
                grade = StringUtil.scrub(rs.getString("stgrade"));
            }
            //----End Student Detail-------------------   
            sql = "update prescriptionlog set " + "pllname = ?, " + "plfname = ?, " + "plssn = ?, " + "plsidno = ?, " + "pladministered = ?, " + "pladministeredtime = ?, " + "pldosage = ?, " + "plstatus = ?, " +
                    "plnote = ?, " + "plchangedate = ?, " + "plchangewho = ?, " + "plchangeip = ? where recnum = ?";

            PreparedStatement updatePs = bind(con.prepareStatement(sql), lastName, firstName, ssn, Sidno, Date1, Time, AdministeredQtyS, actionCode,
                    note, new Date().toString(), createWho, createIp, plrecnum);
            try {
                updatePs.executeUpdate();
            } finally {
                updatePs.close();
            }



            //Insert in Consultation Table
            if (params.containsKey("ConsultationAction")) {
                String lateEntry = "false";
                if (params.containsKey("LateEntryConsultation")) {
                    lateEntry = "true";
                }

                String ConsultationAction = StringUtil.scrub((String)params.get("ConsultationAction"));
                String updateRecord = "INSERT INTO consultation " + "(cosidno, " + "colname, " + "cofname," + "comidname, " + "cosuffix, " + "cossn, " + "coschool, " + "codistrict, " + "cograde, " + "coscreendate, " + "cotime, " + "coaction, " + "conurse, " + "colateentry, " + "cochangedate," + "conurseid, " + "cocreatedate, " + "cocreatewho) " + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                PreparedStatement insertPs = bind(con.prepareStatement(updateRecord), Sidno, lastName, firstName, midName, suffix, ssn, StuSite, District, grade, Date1, Time, ConsultationAction, Nurse, lateEntry, new Date().toString(), NurseID, new Date().toString(), createWho, outTimeS);
                try {
                    insertPs.executeUpdate();
                } finally {
                    insertPs.close();
                }
            }
        } catch (Exception e) {
            message += "<LI TYPE = disc>e002583: " + e.getLocalizedMessage() + "<BR>";
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", e.getMessage(), e.getStackTrace());
        }

        //______ include the message,Ok or Error
        try {
            Vector row = new Vector();
            row.addElement(message);
            result.addRow(row);
        } catch (Exception e) {
        }

        return result;
    }
    
    
    
    
    
        /**
     * ______ Builds the end of the year data from the status of the
     * active prescription.
     */
    private static PamsData buildEOYData(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();

        //__create Header for the pamsdata
        Vector head = new Vector();
        head.addElement("message");
        head.addElement("activePrescriptionID");
        head.addElement("activePrescriptionRecnum");
        head.addElement("activePrescriptionQtyOnHand");
        result.set_HEADER(head);

        //_____ Now build the row that you want to return

        try{
            HashMap activePrescMap = ValidatePrescriptionStatus(con,params,sa);

            Vector row = new Vector();

            row.addElement(StringUtil.scrub((String)activePrescMap.get("message")));  //__ message
            row.addElement(StringUtil.scrub((String)activePrescMap.get("activePrescriptionID")));
            row.addElement(StringUtil.scrub((String)activePrescMap.get("activePrescriptionRecnum")));
            row.addElement(StringUtil.scrub((String)activePrescMap.get("activePrescriptionQtyOnHand")));
            result.addRow(row);
        }catch (Exception e){
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.buildEOYData()", "Error trying to build Medication System's EOY Data.");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.buildEOYData()", e.getMessage(), e.getStackTrace());
        }

        return result;

    }

    public static PamsData SaveAdminOTC(Connection con,HashMap params,secAdd sa){

        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("ErrorMessage"); //__ Error Message
        result.set_HEADER(header);
            try{

                Vector row = new Vector();
                PCLDataLink dlink = new PCLDataLink(con);
                String prescriptionID = StringUtil.scrub((String)params.get("PrescriptionID"));
                String qtyS = StringUtil.scrub((String)params.get("AdministeredQty"));
                double tempDosage = 0;
                tempDosage = Double.parseDouble(qtyS);
                String message = insertPrescriptionLog(dlink,params,prescriptionID,tempDosage,sa);
                row.addElement(message);
                result.addRow(row);


            }catch(Exception e){
                miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.SaveAdminOTC()", e.getMessage(), e.getStackTrace());
            }
        return result;
    }

    
    /**
     * ____ This is used to get the list of recnum of the administration done on that day.
     * Use to review or undo administrations
     */
    public static PamsData loadUndoAdminData(Connection con,HashMap params,secAdd sa){

        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        //_____ need to do pamsdata header
        Vector header = new Vector();
        header.addElement("date"); //__ Date
        header.addElement("time"); //__ time
        header.addElement("delete"); //__ del
        header.addElement("recnum"); //__ recnum
        result.set_HEADER(header);
        try{
            String CurrentScriptUUID = StringUtil.scrub((String)params.get("CurrentScriptUUID"));
            StringUtil.scrub((String)params.get("PrescriptionID"));
            String date = StringUtil.scrub((String)params.get("selectedDate"));


            String Sidno = StringUtil.scrub((String)params.get("StudentSidno"));
            String District = StringUtil.scrub((String)params.get("District"));
            StringUtil.scrub((String)params.get("prdosage"));
            StringUtil.scrub((String)params.get("prdosageqty"));
            StringUtil.scrub((String)params.get("prdrugtype"));
            StringUtil.scrub((String)params.get("Route"));
            
            boolean includeCountAdjust = true;
            if (params.containsKey("CanUndoCountAdjust")){
                String test = StringUtil.scrub((String)params.get("CanUndoCountAdjust"));
                if(test.startsWith("f")){
                    includeCountAdjust = false;
                }
            }
            
            String exlcudeAdminActions = "";
            if(!includeCountAdjust){
                exlcudeAdminActions += ",CA";
            }
            
            String exlcudeAdminActionsSectionS = "";
            if(!exlcudeAdminActions.equals("")){
                exlcudeAdminActions = exlcudeAdminActions.substring(1);
                exlcudeAdminActionsSectionS = " AND plstatus not in ("+StringUtil.formatCSV(exlcudeAdminActions)+") ";
            }
            
           
            String sql = "SELECT pladministered, pladministeredtime, recnum, plprescriptionid FROM prescriptionlog "+
            "WHERE pldistrict = ? AND plsidno = ? AND plscriptuuid = ? "+
            "AND pladministered = ? "+exlcudeAdminActionsSectionS+ 
            "ORDER BY pladministered, pladministeredtime desc";


            ResultSet rs = bind(con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY), District, Sidno, CurrentScriptUUID, date).executeQuery();
            if(rs.first()){
                    rs.beforeFirst();
                    while(rs.next()){
                        //___ build our pamsdata
                        Vector row = new Vector();
                        row.addElement(StringUtil.scrub(rs.getString("pladministered")));  //__ date it was administered posting date
                        row.addElement(StringUtil.scrub(rs.getString("pladministeredtime"))); //__ administered time
                        row.addElement("");  //<-- used by title to indicate delete should happen
                        row.addElement(StringUtil.scrub(rs.getString("recnum"))); //__ recnum of the prescriptionlog to delete
                        result.addRow(row);
                    }

               
            }else{ //__ We still need one empty line.
                 Vector row = new Vector();
                row.addElement("");  //__ date
                row.addElement(""); //__ time
                row.addElement("");  //<-- used by title to indicate delete should happen
                row.addElement(""); //__ recnum 
                result.addRow(row);
            }



        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),"heMedicationSystemLogic.loadUndoAdminData()",e.getMessage(),e.getStackTrace());
        }

        return result;
    }
    
    
    /**
     * Use to delete the administration record
     * uses recnum, if this is switch to school/SidNo/date based deletion the
     * Register Entries must also be adjusted.
     */
    public static PamsData deleteAdministrationRecord(Connection con,HashMap params,secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);

        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("result"); //___ result from
        header.addElement("message"); //__ message if failed
        result.set_HEADER(header);

        String message = "";


        String recnum = StringUtil.scrub((String) params.get("recnum"));
        StringUtil.scrub((String) params.get("Year"));

        String District = StringUtil.scrub((String) params.get("District"));
        String Sidno = StringUtil.scrub((String) params.get("StudentSidno"));
        String scriptUID = StringUtil.scrub((String) params.get("CurrentScriptUUID"));
        
        
        //_________ Option to limit them to only deleting and editing items they created.
        boolean canEditOthers = true; //<-- default is they can edit
        boolean canEdit = true;
        boolean sendEmail = false;
        //<-- If they can't edit others check to make sure they are the creator
        try{
            String sql = "select wovalue from weboptions where wologin='System' and woparameter='canEditOthers' and woapplication='heMedicationSystemLogic'";
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()){
               canEditOthers = Boolean.parseBoolean(StringUtil.scrub(rs.getString("wovalue")));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        String createWho = "";
        String createDate = "";
        String sql = "select plcreatewho, plcreatedate from prescriptionlog where recnum = ?";
        try{
            ResultSet rs = bind(con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY), recnum).executeQuery();
            if (rs.first()){
                createWho = StringUtil.scrub(rs.getString("plcreatewho"));
                createDate = StringUtil.scrub(rs.getString("plcreatedate"));
            }    
        }catch(Exception e){
            e.printStackTrace();
        }
        if(canEditOthers){
            //<-- They can edit someone else's let them pass on through
        }else{
            //<-- They can only edit their own, see if they match
            if(createWho.equals(sa.getUserName())){
                
            }else{
                canEdit = false;
            }
        }
        
        //__ add in the check for 24 Hr thing
        if (webHealthSystemLogic.use24HourDeleteAudit(dlink, District, sa) && canEdit){
            if(!createDate.equals("")){
                canEdit = webHealthSystemLogic.canDeleteUsing24HrRule(dlink, District, "Medication", createDate, sa);
            }else{
                canEdit = false;
            }
            if(canEdit){
                sendEmail = true;
            }
        }
        
        if(!canEdit){
            try{
                Vector row = new Vector();
                message += "e002586 "+sa.getUserName()+" e002585";
                row.addElement("failed"); //___ <-- failed the delete operation**/
                row.addElement(message);

                result.addRow(row);

            }catch(Exception ee){}
            
            return result;
        }
        
        if(sendEmail){
            heEmailHealth SendEmail = new heEmailHealth();
            HashMap dataMap = gatherPrescriptionDataForDeleteNotification(dlink,"Admin",District,Sidno,scriptUID,recnum,sa);
            dataMap.putAll(params);
            dataMap.put("recnum", recnum);
            dataMap.put("emailtype", "MedicationAdmin");
            
            SendEmail.processEmail(con,dataMap,sa);
        }
        
        //____ Delete prescription log using the recnum

        try {
            String query = "delete from prescriptionlog where recnum = ?";
            PreparedStatement deletePs = bind(con.prepareStatement(query), recnum);
            try {
                deletePs.execute();
            } finally {
                deletePs.close();
            }
        } catch (Exception e) {
            try {
                Vector row = new Vector();

                message += "e002584: " + recnum + " :: " + e.getLocalizedMessage();
                row.addElement("failed");
                row.addElement(message);

                result.addRow(row);

            } catch (Exception ee) {
                miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.deleteAdministrationRecord()", e.getMessage(), e.getStackTrace());
            }
        }



        return result;
    }
    
    
    

}
