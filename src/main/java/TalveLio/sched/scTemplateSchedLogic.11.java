package TalveLio.sched;

import TalveLio.misc.FindOne;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * STATIC HELPERS THAT GATHER GRADUATION TEMPLATE DATA FOR A SCHOOL AND STUDENT. EACH RETURNS A
 * PamsData WITH A HEADER AND ONE ROW, AND MOST FAILURES ARE REPORTED IN THAT ROW INSTEAD OF BEING
 * THROWN.
 */
public class scTemplateSchedLogic {
       
    
    /**
     * RETURNS ONE ROW OF SIX ELEMENTS IN THIS ORDER: ERROR TEXT, PERMISSION, TEMPLATE IDS FOR THE
     * SCHOOL, TEMPLATE SCHEDULE RECORDS, COURSES TAKEN AND THE STUDENT'S CURRENT TEMPLATE ID.
     * EVERY RETURN PATH BUILDS THIS SAME LAYOUT SO CALLERS CAN READ BY POSITION. AN EMPTY ERROR
     * TEXT ONLY MEANS NO STEP REPORTED ONE, BECAUSE FAILURES IN THE COURSES TAKEN AND CURRENT
     * TEMPLATE STEPS ARE ONLY LOGGED.
     */
    public static PamsData getTemplateIdSchedRecords(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        PamsData retPD = new PamsData();
        String errorS ="";
        String permS = "NA";
        PamsData tempidPD = new PamsData();
        PamsData tempschedPD = new PamsData();
        Vector coursestakenV = new Vector(1,1);
        String currtemplidS = "";
        
        //SET UP HEADER VECTOR TO BE RETURNED
        try{
            Vector hV = new Vector(1,1);
            hV.addElement("error");
            hV.addElement("permission");
            hV.addElement("tempidPD");            
            hV.addElement("tempschedPD");  
            hV.addElement("coursestakenV");
            retPD.set_HEADER((Vector)hV.clone());
            hV = null;
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
        }
        
        try{
            // A MISSING 'permissions' KEY LEAVES "NA". THAT FAILS THE CHECK BELOW, SO THE METHOD
            // RETURNS m001909 BEFORE ANY LOOKUP IS DONE.
            if(inHM.containsKey("permissions"))
                permS = (StringUtil.scrub((String)inHM.get("permissions")));
            
            //ONLY READ-ONLY OR READ-WRITE USERS MAY CONTINUE
            if(!permS.equals("RO") && !permS.equals("RW")){
                Vector errV = new Vector(1,1);
                errV.addElement("m001909"); 
                errV.addElement(permS); 
                errV.addElement(tempidPD);            
                errV.addElement(tempschedPD);
                errV.addElement((Vector)coursestakenV.clone());
                errV.addElement(currtemplidS);
                try{
                    retPD.set_ROWS((Vector)errV.clone());
                    errV = null;                
                    return retPD;
                }catch (Exception e){
                    e.printStackTrace();
                    miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords().");
                    miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
                    errV = null; 
                    return retPD;
                }
            }
                        
            boolean debugBool = false;
            try{
                if(inHM.containsKey("debugBool"))
                    debugBool = (Boolean.parseBoolean((inHM.get("debugBool")).toString()));
            }catch (Exception e){
                e.printStackTrace();
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords().");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
            }   
            
            if(debugBool)
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->getTemplateIdSchedRecords...'permS' is:  ("+permS+")");
            
            
            String yrS = "";
            String distS = "";
            String schoolS = "";
            String templateidS = "";
            String sidnoS = "";
            String sturecnumS = "";
            
            if(inHM.containsKey("year"))
                yrS = StringUtil.scrub((String)inHM.get("year"));
            if(inHM.containsKey("district"))
                distS = StringUtil.scrub((String)inHM.get("district"));
            if(inHM.containsKey("school"))
                schoolS = StringUtil.scrub((String)inHM.get("school"));
            
            if(inHM.containsKey("sidno"))
                sidnoS = StringUtil.scrub((String)inHM.get("sidno"));
            if(inHM.containsKey("sturecnum"))
                sturecnumS = StringUtil.scrub((String)inHM.get("sturecnum"));
            
            int templateidI = 0;
            if(inHM.containsKey("templateid")){
                templateidS = StringUtil.scrub((String)inHM.get("templateid"));
                // QUOTES AND BACKTICKS ARE STRIPPED BEFORE THE ID IS PASSED ON, SO "'12'" BECOMES
                // "12".
                templateidS = templateidS.replaceAll("'", "");
                templateidS = templateidS.replaceAll("`", "");
            }
            // A MISSING OR EMPTY ID IS SENT ON AS "0". THE LITERAL "skipid" SKIPS THE PARSE AND IS
            // SENT ON UNCHANGED.
            if(templateidS.equals(""))
                templateidS ="0";
            // A NON-NUMERIC ID IS ONLY LOGGED HERE. THE STRING IS STILL PASSED TO
            // readTemplateRecords AS IT IS.
            try{
                if(!templateidS.equals("skipid"))
                    templateidI = Integer.parseInt(templateidS);
            }catch (Exception e){
                e.printStackTrace();
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords().");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
            }
           
            
            //NEXT GET THE TEMPLATE IDS ASSIGNED TO THIS SCHOOL
            try{
                // ANY FAILURE IN THIS STEP RETURNS e002486 WITH THE EXCEPTION MESSAGE AND STOPS
                // BEFORE THE SCHEDULE RECORDS ARE READ.
                HashMap idHM = new HashMap();
                idHM.put("year", yrS);
                idHM.put("district", distS);
                idHM.put("school", schoolS);
                tempidPD = FindOne.getGraduationTemplates(new PCLDataLink(dlink.getConnection()), idHM, SA);
                idHM = null;
            }catch (Exception e){
                e.printStackTrace();
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords() while getting the 'templateid' records.");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
                
                //WRITE ERROR AND RETURN PAMSDATA...DON'T CONTINUE FURTHER DOWN
                Vector errV = new Vector(1,1);
                errV.addElement("e002486  "+e.getMessage());
                errV.addElement(permS); 
                errV.addElement(tempidPD); 
                errV.addElement(tempschedPD);
                errV.addElement((Vector)coursestakenV.clone());
                errV.addElement(currtemplidS);
                try{
                    retPD.set_ROWS((Vector)errV.clone());
                    errV = null;                
                    return retPD;
                }catch (Exception e2){
                    e2.printStackTrace();
                    miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords() while storing the 'return error' rows for template id error.");
                    miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e2.getMessage(), e2.getStackTrace());
                }   
                errV = null; 
                return retPD;
            }
            
            
            
            String rerrorS = "";
            String newpermS = "";
            //NEXT TRY AND GET THE TEMPLATE RECORDS FOR THIS STUDENT.
            try{        
                //PASS ALONG THE USER'S PERMISSIONS
                HashMap bHM = new HashMap();
                bHM.put("year", yrS);
                bHM.put("district", distS);
                bHM.put("school", schoolS);
                bHM.put("debugBool", debugBool);
                bHM.put("permissions", permS);
                bHM.put("templateid", templateidS);
                // THESE TWO KEYS ARE ALWAYS PUT, SO A MISSING ONE ARRIVES AS A NULL VALUE. THE
                // OPTIONAL FLAGS BELOW ARE ONLY PUT WHEN THE CALLER SENT THEM.
                bHM.put("adddelcol", inHM.get("adddelcol"));
                bHM.put("addsavecol", inHM.get("addsavecol"));
                
                if(inHM.containsKey("setupDefRowBool"))
                    bHM.put("setupDefRowBool", inHM.get("setupDefRowBool"));
                if(inHM.containsKey("setDefValuesBool"))
                    bHM.put("setDefValuesBool", inHM.get("setDefValuesBool"));
                if(inHM.containsKey("addBlankRowsBool"))
                    bHM.put("addBlankRowsBool", inHM.get("addBlankRowsBool"));
                if(inHM.containsKey("blankrowcnt"))
                    bHM.put("blankrowcnt", inHM.get("blankrowcnt"));
                if(inHM.containsKey("maxyrtaken"))
                    bHM.put("maxyrtaken", inHM.get("maxyrtaken"));
                
                if(inHM.containsKey("templatename"))
                    bHM.put("templatename", StringUtil.scrub((String)inHM.get("templatename")));


                // THE readTemplateRecords ROW IS READ BY POSITION: 0 ERROR TEXT, 1 PERMISSION, 2
                // THE SCHEDULE PamsData. A SHORT OR EMPTY ROW THROWS HERE, IS ONLY LOGGED BY THE
                // OUTER CATCH, AND THE METHOD STILL RETURNS AN EMPTY ERROR TEXT.
                PamsData bPD = readTemplateRecords(bHM, dlink, SA);
                rerrorS = (StringUtil.scrub(bPD.get_ROWS().elementAt(0).toString()));
                newpermS = (StringUtil.scrub(bPD.get_ROWS().elementAt(1).toString()));
                tempschedPD = (PamsData)bPD.get_ROWS().elementAt(2);
                bHM = null;
                bPD = null;
                
                // ON ERROR THE PERMISSION FROM readTemplateRecords IS RETURNED. ON SUCCESS THE
                // CALLER'S OWN PERMISSION IS RETURNED INSTEAD.
                if(!rerrorS.equals("")){
                    Vector errV = new Vector(1,1);
                    errV.addElement(rerrorS); 
                    errV.addElement(newpermS); 
                    errV.addElement(tempidPD);            
                    errV.addElement(tempschedPD);
                    errV.addElement((Vector)coursestakenV.clone());
                    errV.addElement(currtemplidS);
                    try{
                        retPD.set_ROWS((Vector)errV.clone());
                    }catch (Exception e){
                        e.printStackTrace();
                        miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords() while storing 'error' rows.");
                        miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
                    }                    
                    errV = null; 
                    return retPD;
                }
            
                //NOW TRY AND GET THE COURSES STUDENT HAS TAKEN/STUDYING
                try{        
                    bHM = new HashMap();
                    bHM.put("year", yrS);
                    bHM.put("district", distS);
                    bHM.put("school", schoolS);
                    bHM.put("sidno", sidnoS);
                    bHM.put("debugBool", debugBool);
                    // AN EXCEPTION IN THIS STEP IS ONLY LOGGED. THE COURSE LIST KEEPS WHAT IT HAD,
                    // EMPTY IF NOT YET SET, AND PROCESSING GOES ON TO THE CURRENT TEMPLATE LOOKUP.
                    PamsData cPD = getStuTranscriptsAndCurrGrades(bHM, dlink, SA);
                    String cerrorS = (StringUtil.scrub(cPD.get_ROWS().elementAt(0).toString()));
                    
                    coursestakenV = (Vector)cPD.get_ROWS().elementAt(1); 
                    //IF THEY DON'T HAVE ANY COURSES TAKEN SET TO BLANK VECTOR
                    if(coursestakenV == null)
                        coursestakenV = new Vector(1,1);
                    
                    bHM = null;
                    cPD = null;
                    
                    if(!cerrorS.equals("")){
                        Vector errV = new Vector(1,1);
                        errV.addElement(cerrorS); 
                        errV.addElement(permS); 
                        errV.addElement(tempidPD);            
                        errV.addElement(tempschedPD);
                        errV.addElement((Vector)coursestakenV.clone());
                        errV.addElement(currtemplidS);
                        try{
                            retPD.set_ROWS((Vector)errV.clone());
                        }catch (Exception e){
                            e.printStackTrace();
                            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords() while storing 'error' rows.");
                            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
                        }                    
                        errV = null; 
                        return retPD;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords() while getting the courses taken.");
                    miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
                }
                
                
                            
                //FIND OUT IF STUDENT HAS A CURRENT TEMPLATE ID ASSIGNED TO THEM
                try{
                    // THE CURRENT TEMPLATE IS ONLY LOOKED UP WHEN A STUDENT RECORD NUMBER IS
                    // GIVEN. A NON-NUMERIC NUMBER OR NO MATCHING ROW THROWS, IS LOGGED, AND LEAVES
                    // THE CURRENT TEMPLATE ID EMPTY.
                    if(!sturecnumS.equals("")){
                        String selS = "select sttemplate from stu0001 where recnum=?";
                        PreparedStatement rPS = dlink.prepareStatement(selS, true);
                        rPS.setInt(1, Integer.parseInt(sturecnumS));
                        ResultSet rRS = rPS.executeQuery();
                        if(rRS != null){
                            // ONLY THE FIRST ROW IS READ. first() NEEDS A SCROLLABLE RESULT SET.
                            rRS.first();
                            currtemplidS = StringUtil.scrub(rRS.getString("sttemplate"));
                        }
                        try{
                           rRS.close();
                           rRS = null; 
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        try{
                           rPS.close();
                           rPS = null; 
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords() while getting the student's current template id.");
                    miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
                }
            }catch (Exception e){
                e.printStackTrace();
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords() while getting the the courses taken.");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
            }
        }catch (Exception e){
            e.printStackTrace();
            // ONLY EXCEPTIONS THAT NO INNER STEP CATCHES REACH HERE. FOR EXAMPLE, A NON-STRING
            // 'year' VALUE FAILS ITS CAST AND ENDS UP HERE.
            errorS = "e002487  "+e.getMessage();
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Main error in the method getTemplateIdSchedRecords().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
        }
        // THIS BLOCK RUNS WHENEVER NO EARLY RETURN HAPPENED, INCLUDING AFTER THE MAIN CATCH, SO
        // THE SIX-ELEMENT LAYOUT IS STILL RETURNED. THE COURSE LIST IS CLONED SO THE ROW HOLDS ITS
        // OWN VECTOR.
        try{
            Vector rV = new Vector(1,1);
            rV.addElement(errorS);
            rV.addElement(permS); 
            rV.addElement(tempidPD);            
            rV.addElement(tempschedPD);
            rV.addElement((Vector)coursestakenV.clone());
            rV.addElement(currtemplidS);
            retPD.set_ROWS((Vector)rV.clone());
            rV = null;
        }catch(Exception e){
            e.printStackTrace();
        }
        return retPD;
    }

        
    //GRAB A LIST OF COURSES STUDENT HAS TAKEN
    public static PamsData getStuTranscriptsAndCurrGrades(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        PamsData retPD = new PamsData();
        String errorS ="";
        Vector coursesV = new Vector(1,1);
        
        //SET UP HEADER VECTOR TO BE RETURNED
        try{
            Vector hV = new Vector(1,1);
            hV.addElement("error");
            hV.addElement("coursesV");
            retPD.set_HEADER((Vector)hV.clone());
            hV = null;
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getStuTranscriptsAndCurrGrades().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
        }
        
        try{
            //NOW ATTEMPT TO GET THE INFO TRANSCRIPTDATA AND GRADES
            boolean debugBool = false;
            try{
                if(inHM.containsKey("debugBool"))
                    debugBool = (Boolean.parseBoolean((inHM.get("debugBool")).toString()));
            }catch (Exception e){
                e.printStackTrace();
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method readTemplateRecords().");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
            }   
            
            //DO A QUERY TO GRAB THE TRANSCRIPT COURSES IF THERE ARE ANY
            String distS = "";
            String sidnoS = "";
            

            if(inHM.containsKey("district"))
                distS = StringUtil.scrub((String)inHM.get("district"));
            if(inHM.containsKey("sidno"))
                sidnoS = StringUtil.scrub((String)inHM.get("sidno"));
            

            PreparedStatement tPS = null;
            ResultSet tRS = null;
            // A MISSING district OR sidno IS BOUND AS AN EMPTY STRING. THE QUERIES STILL RUN
            // RATHER THAN BEING SKIPPED.
            String selS = "select distinct trcorlocal from transcpt where trdistrict=? and trsidno=? ";
            tPS = dlink.prepareStatement(selS, true);
            tPS.setString(1, distS);
            tPS.setString(2, sidnoS);
            tRS = tPS.executeQuery();
            if(tRS != null){
                // TRANSCRIPT VALUES ARE ADDED FIRST, THEN GRADE VALUES NOT ALREADY PRESENT. FOR
                // EXAMPLE, TRANSCRIPT {A,B} AND GRADES {B,C} GIVE [A,B,C]. SQL DISTINCT DOES NOT
                // MERGE VALUES ACROSS THE TWO TABLES OR ONES THAT ONLY MATCH AFTER SCRUB, SO
                // contains() IS STILL NEEDED. beforeFirst() NEEDS A SCROLLABLE RESULT SET.
                tRS.beforeFirst();
                while(tRS.next()){
                    String courseS = StringUtil.scrub(tRS.getString("trcorlocal"));
                    if(!courseS.equals("") && !coursesV.contains(courseS))
                        coursesV.addElement(courseS);
                }
            }
            //ALSO GET THE STUDENTS CURRENT GRADES
            selS = "select distinct grcorlocal from grades where grdistrict=? and grsidno=? ";
            tPS = dlink.prepareStatement(selS, true);
            tPS.setString(1, distS);
            tPS.setString(2, sidnoS);
            tRS = tPS.executeQuery();
            if(tRS != null){
                tRS.beforeFirst();
                while(tRS.next()){
                    String courseS = StringUtil.scrub(tRS.getString("grcorlocal"));
                    if(!courseS.equals("") && !coursesV.contains(courseS))
                        coursesV.addElement(courseS);
                }
            }
            
            try{
               tRS.close(); 
               tRS = null;
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
               tPS.close(); 
               tPS = null;
            }catch (Exception e){
                e.printStackTrace();
            }
            
            
        }catch (Exception e){
            e.printStackTrace();
            errorS = "e002487  "+e.getMessage();
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Main error in the method getStuTranscriptsAndCurrGrades().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
        }
        try{
            Vector rV = new Vector(1,1);
            rV.addElement(errorS);
            rV.addElement((Vector)coursesV.clone());
            retPD.set_ROWS((Vector)rV.clone());
            
            rV = null;
        }catch(Exception e){
            e.printStackTrace();
        }
        return retPD;
    }
    
    
}
