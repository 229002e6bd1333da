package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Vector;

public class scTemplateSchedLogic {

    public static PamsData getCourses(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        PamsData rPD = new PamsData();
        PamsData recsPD = new PamsData();
        String errorS = "";
        
        try{
            Vector hV = new Vector(1,1);
            hV.addElement("error");
            hV.addElement("permission");
            hV.addElement("dataPD");

            rPD.set_HEADER((Vector)hV.clone());
            hV = null;
        }
        catch(Exception h){
            h.printStackTrace();   
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getCourses().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", h.getMessage(), h.getStackTrace()); 
        }
        
        try{
            String permS = "";
            if (inHM.containsKey("permissions")) {
                permS = StringUtil.scrub((String)inHM.get("permissions"));
            }

            if (!permS.equals("RW")) {
                Vector errV = new Vector(1,1);
                errV.addElement("m001911");
                errV.addElement(permS);
                errV.addElement(new PamsData());
                
                try{
                    rPD.set_ROWS((Vector)errV.clone());
                    errV = null;
                    return rPD;
                }
                catch(Exception vec){
                    vec.printStackTrace();   
                    miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getCourses().");
                    miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", vec.getMessage(), vec.getStackTrace()); 
                    errV = null;
                    return rPD;
                }
            }    
                    
                    boolean debugBool = false;
                    boolean activeOnlyBool = true;
                    
                    try{
                    if (inHM.containsKey("debugBool")) {				
                        debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
                    }
                    }
                    catch(Exception debug){
                        debug.printStackTrace();
                        miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getCourses().");
                        miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", debug.getMessage(), debug.getStackTrace()); 
                    }
                    
                    try{
                    if (inHM.containsKey("activeOnlyBool")) {				
                        activeOnlyBool = Boolean.parseBoolean(inHM.get("activeOnlyBool").toString());
                    }
                    }
                    catch(Exception active){
                        active.printStackTrace();
                        miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getCourses().");
                        miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", active.getMessage(), active.getStackTrace()); 
                    }
                    
                    if (debugBool) {
                        miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->getCourses...'permS' is:  (" + permS + ")");
                    }
                    
                    String distS = "";
                    String schoolS = "";
                    String grplistS = "";
                    
                    if (inHM.containsKey("district")) {
                        distS = StringUtil.scrub((String)inHM.get("district"));
                    }

                    if (inHM.containsKey("school")) {
                        schoolS = StringUtil.scrub((String)inHM.get("school"));
                    }
                    
                    if (inHM.containsKey("tgroupList")) {   //--pass the group list in the HashMap to the makeCalls
                        grplistS = (String)inHM.get("tgroupList");                           
                    }

                    grplistS = (grplistS == null ? "" : grplistS.trim());
                    
                	// an empty quoted list is passed on as blank, i.e. without a group filter
                    if (grplistS.equals("''") || grplistS.equals("``")) {
                			grplistS = "";                    		
                    }
                	// else, a list without single quotes is formatted with formatCSV()
                	else if (grplistS.contains("'") == false) {
                		grplistS = StringUtil.formatCSV(grplistS);                		
                	}
                	
                	
                    //---course information is read through scCourseUtility, which takes its parameters in a HashMap

                    HashMap cHM = new HashMap();
                    cHM.put("readCoursesForGridDisplay", "");    //---instructs makeCalls to call the appropriate callback method
                    cHM.put("viewsch", schoolS);
                    cHM.put("activeonly", activeOnlyBool);
                    cHM.put("gdlist", "");
                    cHM.put("district", distS);
                    cHM.put("elements", "cocorlocal,cogdfrom,cocredit,cocomm,costd,cosemesters,coperiods,coprereq1,coprereq2,cogroup,cocorcode,'' as cocourseid,coschool ");
                    cHM.put("orderby", "cocorlocal,cogdfrom");
                    cHM.put("readtype", 0);
                    cHM.put("showdelColumnBool", false);
                    cHM.put("useExistHMapBool", false);
                    cHM.put("addSelColBool", false);
                    cHM.put("tgrouplist", grplistS);   //--pass the group list in the HashMap to the makeCalls

                    scCourseUtility cutil = new scCourseUtility();
                    recsPD = cutil.makeCalls(cHM, dlink.getConnection(), SA);
                    cutil = null;
        }
        
        catch(Exception e){
            e.printStackTrace();   
            errorS = "m001912";   //---course record could not be retrieved
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getCourses().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());            
        }

        
        try{
            Vector errV = new Vector(1,1);
            errV.addElement(errorS);
            errV.addElement("");
            errV.addElement(recsPD);
            
            rPD.set_ROWS((Vector)errV.clone());
            errV = null;
        }
        catch(Exception err){
            err.printStackTrace();   
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getCourses().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", err.getMessage(), err.getStackTrace());              
        }

        return rPD;
    }
    
    public static PamsData deleteHeadDetailByRecnum(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        PamsData rPD = new PamsData();
        PamsData schedPD = new PamsData();
        PamsData headPD = new PamsData();
        String errorS = "";
        String permS = "";
        boolean debugBool = false;
        
        try{
            Vector hV = new Vector(1,1);
            hV.addElement("error");
            hV.addElement("permission");
            hV.addElement("schedPD");
            hV.addElement("headPD");

            rPD.set_HEADER((Vector)hV.clone());
            hV = null;
        }
        catch(Exception h){
            h.printStackTrace();   
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", h.getMessage(), h.getStackTrace()); 
        }
        
        try{                    
            if (inHM.containsKey("permissions")) {
                    permS = StringUtil.scrub((String)inHM.get("permissions"));
            }

            if (!permS.equals("RW")) {
                Vector rV = new Vector(1,1);
                rV.addElement("m001911");
                rV.addElement(permS);
                rV.addElement(schedPD);
                rV.addElement(headPD);

                try{
                    rPD.set_ROWS((Vector)rV.clone());
                    rV = null;
                    return rPD;
                }
                catch(Exception vec){
                    vec.printStackTrace();   
                    miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteHeadDetailByRecnum().");
                    miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", vec.getMessage(), vec.getStackTrace()); 
                    rV = null;
                    return rPD;
                }
            }
                    
            try{
                    if (inHM.containsKey("debugBool")) {
                            debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
                    }
            }        
            catch(Exception d){
                d.printStackTrace();   
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteHeadDetailByRecnum().");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", d.getMessage(), d.getStackTrace()); 
            }
                    
            if (debugBool) {
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->deleteHeadDetailByRecnum...'permS' is:  (" + permS + ")");
            }    
                    
                //--contains the recnums of the headers to be deleted from the templatesched table; 
                //  comma separated value (CSV) list, e.g.--'1', '2', '3'
            String delrecnumListS = "";
            if (inHM.containsKey("delrecnumList")) {
                    delrecnumListS = (String)inHM.get("delrecnumList");
                    delrecnumListS = (delrecnumListS == null ? "" : delrecnumListS.trim());
            }
            if (!delrecnumListS.equals("")) {
                    //--strip out the single quotes and back ticks before the list is used in the SQL 'IN' clause
                    delrecnumListS = delrecnumListS.replaceAll("'", "");
                    delrecnumListS = delrecnumListS.replaceAll("`", "");
                    if (debugBool) {
                        miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->deleteHeadDetailByRecnum...'query is:  delete from templatesched where recnum in (" + delrecnumListS + ")");
                    }
                    //--each recnum is bound as a parameter
                    String[] recnumsA = delrecnumListS.split(",");
                    StringBuilder markersSB = new StringBuilder();
                    for (int i = 0; i < recnumsA.length; i++) {
                        markersSB.append(i == 0 ? "?" : ",?");
                    }
                    try (PreparedStatement delPS = dlink.getConnection().prepareStatement("delete from templatesched where recnum in (" + markersSB + ")")) {
                        for (int i = 0; i < recnumsA.length; i++) {
                            delPS.setString(i + 1, recnumsA[i].trim());
                        }
                        delPS.executeUpdate();
                    }
        
            }  //-if delrecnumListS
        } 
        
        catch(Exception e){
            e.printStackTrace();   
            errorS = "m001913";   //---could not delete record
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());              
        }
        
        try{
            HashMap param = new HashMap();
            param.put("cat", StringUtil.scrub((String)inHM.get("cat")));
            param.put("prog", StringUtil.scrub((String)inHM.get("prog")));
            param.put("debugBool", debugBool);
            param.put("year", StringUtil.scrub((String)inHM.get("year")));
            param.put("district", StringUtil.scrub((String)inHM.get("district")));
            param.put("school", StringUtil.scrub((String)inHM.get("school")));
            param.put("templateid", StringUtil.scrub((String)inHM.get("templateid")));
            param.put("permissions", permS);
            if (inHM.containsKey("setupDefRowBool")) {
                    param.put("setupDefRowBool", inHM.get("setupDefRowBool"));
            }
            if (inHM.containsKey("setDefValuesBool")) {
                    param.put("setDefValuesBool", inHM.get("setDefValuesBool"));
            }
            if (inHM.containsKey("addBlankRowsBool")) {
                    param.put("addBlankRowsBool", inHM.get("addBlankRowsBool"));
            }
            if (inHM.containsKey("blankrowcnt")) {
                    param.put("blankrowcnt", inHM.get("blankrowcnt"));
            }
            if (inHM.containsKey("maxyrtaken")) {
                    param.put("maxyrtaken", inHM.get("maxyrtaken"));
            }
            if (inHM.containsKey("templatename")) {
                    param.put("templatename", StringUtil.scrub((String)inHM.get("templatename")));
            }
            if (inHM.containsKey("templateid")) {
                    param.put("templateid", StringUtil.scrub((String)inHM.get("templateid")));
            }

            PamsData iPD = getTemplateData(param, dlink, SA);
            param = null;
                    
            String ierrorS = StringUtil.scrub((String)iPD.get_ROWS().elementAt(0).toString());
            String ipermS = StringUtil.scrub((String)iPD.get_ROWS().elementAt(1).toString());
            schedPD = (PamsData)(PamsData)iPD.get_ROWS().elementAt(2);
            headPD = (PamsData)(PamsData)iPD.get_ROWS().elementAt(3);
                    
            iPD = null;
            
            if (!ierrorS.equals("")) {
                errorS = ierrorS;
                permS = ipermS;
            }       	
        } 
                
        catch(Exception f){
            f.printStackTrace();   
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", f.getMessage(), f.getStackTrace());        
        }
        
        try{
            Vector rV = new Vector(1,1);
            rV.addElement(errorS);
            rV.addElement(permS);
            rV.addElement(schedPD);
            rV.addElement(headPD);

            rPD.set_ROWS((Vector)rV.clone());
            rV = null;
        } 
                
        catch(Exception vec){
            vec.printStackTrace();   
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", vec.getMessage(), vec.getStackTrace());        
        }

        return rPD;
    }
    
    public static PamsData saveHeadDetailByRecnum(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
	    PamsData rPD = new PamsData();
	    PamsData schedPD = new PamsData();
	    PamsData headPD = new PamsData();
	    boolean debugBool = false;
	    String errorS = "";
	    String permS = "";
	    
	    try{
	        Vector hV = new Vector(1,1);
	        hV.addElement("error");
	        hV.addElement("permission");
	        hV.addElement("schedPD");
	        hV.addElement("headPD");
	        rPD.set_HEADER((Vector)hV.clone());
	        hV = null;
	    }
	    catch(Exception h){
            h.printStackTrace();   
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", h.getMessage(), h.getStackTrace()); 
        }
        
        try{
	            
            if (inHM.containsKey("permissions")) {
                permS = StringUtil.scrub((String)inHM.get("permissions"));
            }
            
            if (!permS.equals("RW")) {
                Vector rV = new Vector(1,1);
                rV.addElement("m001911");
                rV.addElement(permS);
                rV.addElement(schedPD);
                rV.addElement(headPD);
                
                try{
                    rPD.set_ROWS((Vector)rV.clone());
                    rV = null;
                    return rPD;
                }
                catch(Exception vec){
                    vec.printStackTrace();   
                    miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveHeadDetailByRecnum().");
                    miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", vec.getMessage(), vec.getStackTrace()); 
                    rV = null;
                    return rPD;
                }
            }
            
            try{
                if (inHM.containsKey("debugBool")) {
                    debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
                }
            }
            catch(Exception d){
                d.printStackTrace();   
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveHeadDetailByRecnum().");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", d.getMessage(), d.getStackTrace());
            }
            if (debugBool) {
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->saveHeadDetailByRecnum...'permS' is:  (" + permS + ")");
            }
            
            
            HashMap detailRecHM = new HashMap();
            if (inHM.containsKey("detailRecHM")) {
                detailRecHM = (HashMap)inHM.get("detailRecHM");
            }
            
            String recnumS = StringUtil.scrub((String)inHM.get("recnum"));
            
            if (recnumS.equals("")) {
                //--no recnum was passed in, so treat it as a new record
                PamsData iPD = insertNewDetailRecord(dlink, inHM, SA, debugBool);
                Vector iV = iPD.get_ROWS();
                String inserrorS = iV.elementAt(0).toString();
                inserrorS = (inserrorS == null ? "" : inserrorS.trim());
                if (!inserrorS.equals("")) {
                    errorS = inserrorS;
                }
                iV = null;
            }
            
            else {
                //--has a recnum, so update the existing record
                String keyS = detailRecHM.keySet().iterator().next().toString();
                keyS = (keyS == null ? "" : keyS);
                HashMap dHM = (HashMap)detailRecHM.get(keyS);

                //--add in the prereq and max other courses settings
                dHM.put("savePrereqsBool", Boolean.parseBoolean(inHM.get("savePrereqsBool").toString()));
                dHM.put("maxOtherCoursesI", Integer.parseInt(inHM.get("maxOtherCoursesI").toString()));

                updateDetailRecord(dlink, dHM, SA);
            }  //--else from if recnumS.equals("")
	            
            try{
             
                String hrecnumS = (String)inHM.get("headrecnum");
                hrecnumS = StringUtil.scrub(hrecnumS);
                String templateidS = (String)inHM.get("templateid");
                templateidS = StringUtil.scrub(templateidS);
                String templatenameS = (String)inHM.get("templatename");
                templatenameS = StringUtil.scrub(templatenameS);
                String templatedescS = (String)inHM.get("templatedesc");
                templatedescS = StringUtil.scrub(templatedescS);
                String yearS = (String)inHM.get("year");
                yearS = StringUtil.scrub(yearS);
                String districtS = (String)inHM.get("district");
                districtS = StringUtil.scrub(districtS);
                String schoolS = (String)inHM.get("school");
                schoolS = StringUtil.scrub(schoolS);
                String curruserS = (String)inHM.get("username");
                curruserS = StringUtil.scrub(curruserS);

                String userIPS = getUserIP(15, SA);  //--get the IP of the logged on user
                                
                HashMap alldetailrecsHM = (HashMap)inHM.get("detailRecHM");

                if (!hrecnumS.equals("")) {
                    PamsData uPD = updateHeaderRecord(dlink, inHM, SA, debugBool);
                    Vector uV = uPD.get_ROWS();
                    String uperrorS = uV.elementAt(0).toString();
                    uperrorS = (uperrorS == null ? "" : uperrorS.trim());
                    if (!uperrorS.equals("")) {
                        errorS = uperrorS;
                    }
                    else {
                        uPD = updateDetailWithHeader(dlink, inHM, SA, debugBool, new HashMap());
                        uV = uPD.get_ROWS();
                        uperrorS = uV.elementAt(0).toString();
                        uperrorS = (uperrorS == null ? "" : uperrorS.trim());
                        if (!uperrorS.equals("")) {
                            errorS = uperrorS;
                        }
                    }

                }  //--if !hrecnumS.equals("")
            }  //--try
            
            catch(Exception e){
                e.printStackTrace();   
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveHeadDetailByRecnum().");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
            }
        }        
        
        catch(Exception e){
            e.printStackTrace();   
            errorS = "m001914";   //---record not saved
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
        }

        
        try{
            HashMap param = new HashMap();
            param.put("cat", StringUtil.scrub((String)inHM.get("cat")));
            param.put("prog", StringUtil.scrub((String)inHM.get("prog")));
            param.put("debugBool", debugBool);
            param.put("year", StringUtil.scrub((String)inHM.get("year")));
            param.put("district", StringUtil.scrub((String)inHM.get("district")));
            param.put("school", StringUtil.scrub((String)inHM.get("school")));
            param.put("templateid", StringUtil.scrub((String)inHM.get("templateid")));
            param.put("permissions", permS);
            if (inHM.containsKey("setupDefRowBool")) {
		    param.put("setupDefRowBool", inHM.get("setupDefRowBool"));
            }
            if (inHM.containsKey("setDefValuesBool")) {
                param.put("setDefValuesBool", inHM.get("setDefValuesBool"));
            }
            if (inHM.containsKey("addBlankRowsBool")) {
                param.put("addBlankRowsBool", inHM.get("addBlankRowsBool"));
            }
            if (inHM.containsKey("blankrowcnt")) {
                param.put("blankrowcnt", inHM.get("blankrowcnt"));
            }
            if (inHM.containsKey("maxyrtaken")) {
                param.put("maxyrtaken", inHM.get("maxyrtaken"));
            }
            if (inHM.containsKey("templatename")) {
                param.put("templatename", StringUtil.scrub((String)inHM.get("templatename")));
            }
            if (inHM.containsKey("templateid")) {
                param.put("templateid", StringUtil.scrub((String)inHM.get("templateid")));
            }

            PamsData iPD = getTemplateData(param, dlink, SA);
            param = null;

            String ierrorS = StringUtil.scrub((String)iPD.get_ROWS().elementAt(0).toString());
            String ipermS = StringUtil.scrub((String)iPD.get_ROWS().elementAt(1).toString());
            schedPD = (PamsData)(PamsData)iPD.get_ROWS().elementAt(2);
            headPD = (PamsData)(PamsData)iPD.get_ROWS().elementAt(3);

            iPD = null;
            
            if (!ierrorS.equals("")) {
                errorS = ierrorS;
                permS = ipermS;
            }  //-if !ierrorS.equals  		
        }
        
        catch(Exception f){
            f.printStackTrace();  
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", f.getMessage(), f.getStackTrace());  
        }
        
        try{
            Vector rV = new Vector(1,1);
            rV.addElement(errorS);
            rV.addElement(permS);
            rV.addElement(schedPD);
            rV.addElement(headPD);

            rPD.set_ROWS((Vector)rV.clone());
            rV = null;
        }
        catch(Exception vec){
            vec.printStackTrace();  
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", vec.getMessage(), vec.getStackTrace());   
        }

        return rPD;
    }
                        
}
