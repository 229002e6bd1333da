package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>Title: scTemplateSchedLogic</p>
 * <p>Description: This class is a logic class for TEMPLATE Types of requests
 * coming from the schedule module.</p>
 */
public class scTemplateSchedLogic {

    //=========================================================================
    //this will save/insert all schedule records from the template screen
    public static PamsData saveAllRecords(HashMap inHM, PCLDataLink dlink,
                                          secAdd SA) throws Exception {
        PamsData rPD = new PamsData();
        PamsData schedPD = new PamsData();
        PamsData headPD = new PamsData();
        boolean debugBool = false;
        String errorS = "";
        String permS = "";
        String recnumS = StringUtil.scrub((String)inHM.get("headrecnum"));
        String templateidS = StringUtil.scrub((String)inHM.get("templateid"));
        String yearS = StringUtil.scrub((String)inHM.get("year"));
        String distS = StringUtil.scrub((String)inHM.get("district"));
        String schoolS = StringUtil.scrub((String)inHM.get("school"));
        StringUtil.scrub((String)inHM.get("username"));
        getUserIP(15, SA);

        //setup return vector/PamsData
        try {
            Vector hV = new Vector(1, 1);
            hV.addElement("error");
            hV.addElement("permission");
            hV.addElement("templateid");
            hV.addElement("schedPD");
            hV.addElement("headPD");
            rPD.set_HEADER( (Vector) hV.clone());
            hV = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method saveAllRecords().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }

        try {
            if(inHM.containsKey("permissions"))
                permS = StringUtil.scrub((String)inHM.get("permissions"));
            if(!permS.equals("RW")) {
                //if for some reason they should get here and do not have RW
                //permissions, we tell them this by return an error code for them to handle
                Vector rV = new Vector(1, 1);
                rV.addElement("m001911");  //this is the message id
                rV.addElement(permS);  //pass the permS they actually tried to update with
                rV.addElement("");
                rV.addElement(schedPD);
                rV.addElement(headPD);
                try {
                    rPD.set_ROWS( (Vector) rV.clone());
                    rV = null;
                    return rPD;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                    "Error in the method saveAllRecords().");
                    miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                               e.getMessage(), e.getStackTrace() );
                    rV = null;
                    return rPD;
                }
            }
            try {
                if (inHM.containsKey("debugBool"))
                    debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
            }
            catch (Exception e) {
                e.printStackTrace();
                miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                "Error in the method saveAllRecords().");
                miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                           e.getMessage(), e.getStackTrace() );
            }
            boolean savePrereqsBool = false;
            try {
                if (inHM.containsKey("savePrereqsBool"))
                    savePrereqsBool = Boolean.parseBoolean(inHM.get("savePrereqsBool").toString());
            }
            catch (Exception e) {
                e.printStackTrace();
                miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                "Error in the method saveAllRecords().");
                miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                           e.getMessage(), e.getStackTrace() );
            }
            if (debugBool) {
                miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic", "IN template logic-->saveAllRecords...'permS' is:  ("+permS+")" );
            }
            //get max number of courses to store for prerequisites
            //(if it isnt passed in, use a hard coded number here)
            int numcoursesI = 3;
            try {
                if (inHM.containsKey("maxOtherCoursesI"))
                    numcoursesI = Integer.parseInt(inHM.get("maxOtherCoursesI").toString());
            }
            catch (Exception e) {
                e.printStackTrace();
                miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                "Error in the method insertNewDetailRecord().");
                miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                           e.getMessage(), e.getStackTrace() );
            }

            //get information about any other details which were updated with the header
            //information, which may have an action associated with them
            HashMap alldetailrecsHM = new HashMap();
            if (inHM.containsKey("alldetailrecsHM"))
                alldetailrecsHM = (HashMap) inHM.get("alldetailrecsHM");


            if (!recnumS.equals("")) { //if recnum is bad we are in trouble
                //first update the header information           UPDATE HEADER QUERY
                PamsData uPD = updateHeaderRecord(dlink, inHM, SA, debugBool);
                Vector uV = uPD.get_ROWS();
                String uperrorS = uV.elementAt(0).toString();
                uperrorS = (uperrorS == null ? "" : uperrorS.trim());
                if (!uperrorS.equals(""))
                    errorS = uperrorS; //probably an error from missing params
                else {
                    //now update details from the header information           UPDATE DETAILS QUERY
                    //if there are any
                    uPD = updateDetailWithHeader(dlink, inHM, SA,
                                                 debugBool, alldetailrecsHM);
                    uV = uPD.get_ROWS();
                    uperrorS = uV.elementAt(0).toString();
                    uperrorS = (uperrorS == null ? "" : uperrorS.trim());
                    if (!uperrorS.equals(""))
                        errorS = uperrorS;
                } //end of else from - if the other is a problem
            } //end of if recnum is there
            else { //assumed that this is an INSERT situation

                try {
                    templateidS = ""; //set for use on the information being passed back out
                    //INSERT HEADER    INSERT QUERY
                    PamsData iPD = insertHeaderRecord(inHM, dlink, SA, debugBool);
                    Vector iV = iPD.get_ROWS();
                    iPD = null;
                    String ierrorS = iV.elementAt(0).toString(); //get the error coming back
                    //if no error get the templateid and use that for the detail creates
                    templateidS = iV.elementAt(1).toString(); //get the templateid coming back
                    iV = null;
                    ierrorS = (ierrorS == null ? "" : ierrorS.trim());
                    templateidS = (templateidS == null ? "" : templateidS.trim());
                    if (ierrorS.equals("success") && !templateidS.equals("")) {
                        try {
                            //place templateid in hashmap so that new detail
                            //record logic knows which templateid it belongs to
                            inHM.put("templateid", templateidS);
                            //INSERT DETAIL   INSERT QUERY
                            //set error to empty string if no problem, otherwise messageid
                            //pass it along to return from our method here
                            iPD = insertNewDetailRecord(dlink, inHM, SA, debugBool);
                            iV = iPD.get_ROWS();
                            String inserrorS = iV.elementAt(0).toString();
                            inserrorS = (inserrorS == null ? "" : inserrorS.trim());
                            if (!inserrorS.equals(""))
                                errorS = inserrorS; //probably an error from missing params
                            iV = null;
                            iPD = null;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                            "Error in the method saveAllRecords().");
                            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                                       e.getMessage(), e.getStackTrace() );
                        }
                    } //end of error on HEADER   var ierrorS
                }
                catch (Exception e) {
                    e.printStackTrace();
                    miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                    "Error in the method saveAllRecords().");
                    miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                               e.getMessage(), e.getStackTrace() );
                }
            } //end of else for insert situation for header + [details]
        } //end of try
        catch (Exception e) {
            e.printStackTrace();
            errorS = "m001915";
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method saveAllRecords().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }
        //setup vectors for logic that knows how to get schedule data
        try {
            HashMap param = new HashMap();
            param.put("cat", StringUtil.scrub((String)inHM.get("cat")));
            param.put("prog", StringUtil.scrub((String)inHM.get("prog")));
            param.put("debugBool", debugBool);
            param.put("year", yearS);
            param.put("district", distS);
            param.put("school", schoolS);
            param.put("templateid", templateidS);
            param.put("permissions", permS);
            if (inHM.containsKey("setupDefRowBool"))
                param.put("setupDefRowBool", inHM.get("setupDefRowBool"));
            if (inHM.containsKey("setDefValuesBool"))
                param.put("setDefValuesBool", inHM.get("setDefValuesBool"));
            if (inHM.containsKey("addBlankRowsBool"))
                param.put("addBlankRowsBool", inHM.get("addBlankRowsBool"));
            if (inHM.containsKey("blankrowcnt"))
                param.put("blankrowcnt", inHM.get("blankrowcnt"));
            if (inHM.containsKey("maxyrtaken"))
                param.put("maxyrtaken", inHM.get("maxyrtaken"));
            if (inHM.containsKey("templatename"))
                param.put("templatename", StringUtil.scrub((String)inHM.get("templatename")));
            if (inHM.containsKey("templateid"))
                param.put("templateid", StringUtil.scrub((String)inHM.get("templateid")));

            //call retrieval method to get data from any passed id values
            PamsData iPD = getTemplateData(param, dlink, SA);
            param = null;
            String ierrorS = StringUtil.scrub(iPD.get_ROWS().elementAt(0).toString()); //get the error coming back
            String ipermS = StringUtil.scrub(iPD.get_ROWS().elementAt(1).toString());
            schedPD = (PamsData) iPD.get_ROWS().elementAt(2);
            headPD = (PamsData) iPD.get_ROWS().elementAt(3);
            iPD = null;

            if (!ierrorS.equals("")) {
                errorS = ierrorS;
                permS = ipermS;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method saveAllRecords().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }
        try {
            Vector rV = new Vector(1, 1);
            rV.addElement(errorS);
            rV.addElement(permS);
            rV.addElement(templateidS);
            rV.addElement(schedPD);
            rV.addElement(headPD);
            rPD.set_ROWS( (Vector) rV.clone());
            rV = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method saveAllRecords().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }

        return rPD; //return vector
    } //end of method


    //=========================================================================
    //this will insert a new header record (creates NEW templateid number)
    public static PamsData insertHeaderRecord(HashMap inHM, PCLDataLink dlink,
                                              secAdd SA, boolean debugBool) {
        PamsData rPD = new PamsData();
        String errorS = "";
        String newtemplateidS = "";

        try {
            String templatenameS = truncval(StringUtil.scrub((String)inHM.get("templatename")), 128);
            String templatedescS = truncval(StringUtil.scrub((String)inHM.get("templatedesc")), 128);
            String yearS = truncval(StringUtil.scrub((String)inHM.get("year")), 4);
            String distS = truncval(StringUtil.scrub((String)inHM.get("district")), 6);
            String schoolS = truncval(StringUtil.scrub((String)inHM.get("school")), 9);
            String lognameS = truncval(StringUtil.scrub((String)inHM.get("username")), 25);
            String logipS = getUserIP(15, SA);

            //generate the next unique id
            //tmiid is the id column of the templateid table
            PamsData gPD = generateNextUniqueId(dlink, SA, "tmiid", "templateid",
                                                distS, schoolS);
            String gerrorS = "";
            int newtemplateidI = 0;
            try {
                gerrorS = StringUtil.scrub(gPD.get_ROWS().elementAt(0).toString());
                newtemplateidI = Integer.parseInt(StringUtil.scrub(gPD.get_ROWS().elementAt(1).toString()));
            }
            catch (Exception e) {
                e.printStackTrace();
                miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                "Error in the method insertHeaderRecord().");
                miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                           e.getMessage(), e.getStackTrace() );
            }

            gPD = null;

            //NOTE: a templateid number zero is never entered into the database

            if (newtemplateidI != 0 && gerrorS.equals("")) { //if there is a problem cant insert any records

                newtemplateidS = String.valueOf(newtemplateidI);
                String insS = "insert into templateid (tmiyear,tmidistrict,"
                    + "tmischool,tminame,tmiid,tmidesc,tmicreatewho,"
                    + "tmicreatedate, tmicreateip) ";

                insS += " values  ( ?,?,?,?,?,?,?,current_date, ?)";

                if (debugBool) {
                    miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic", "in 'insertHeaderRecord' insert statement is:  " + insS);
                }

                try {
                    PreparedStatement iPS = dlink.prepareStatement(insS, true);
                    iPS.setString(1, yearS);
                    iPS.setString(2, distS);
                    iPS.setString(3, schoolS);
                    iPS.setString(4, templatenameS);
                    iPS.setInt(5, newtemplateidI);
                    iPS.setString(6, templatedescS);
                    iPS.setString(7, lognameS);
                    iPS.setString(8, logipS);
                    iPS.executeUpdate();
                    errorS = "success";
                }
                catch (Exception e) {
                    e.printStackTrace();
                    errorS = e.getMessage();
                    miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                    "Error in the method insertHeaderRecord().");
                    miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                               e.getMessage(), e.getStackTrace() );
                }

            } //end of if new id is good
            else if (!gerrorS.equals(""))
                errorS = gerrorS;
            else
                errorS = "m001916";

        } //end of try
        catch (Exception e) {
            e.printStackTrace();
            errorS = "m001917";
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method insertHeaderRecord().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }
        //add the error and the new templateid to the return vector
        try {
            Vector rV = new Vector(1, 1);
            rV.addElement(errorS);
            rV.addElement(newtemplateidS);
            rPD.set_ROWS( (Vector) rV.clone());
            rV = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method insertHeaderRecord().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }
        return rPD;
    } //end of method


    //=========================================================================
    //this will update an existing header record
    public static PamsData updateHeaderRecord(PCLDataLink dlink, HashMap inHM,
                                              secAdd SA, boolean debugBool)
        throws Exception {

        PamsData rPD = new PamsData();
        String errorS = "";

        try {
            /////////////////////////////////////////////////////////////////////////////
            //get data from hashmap
            String recnumS = StringUtil.scrub((String)inHM.get("headrecnum"));
            String templatenameS = truncval(StringUtil.scrub((String)inHM.get("templatename")), 128);
            String templatedescS = truncval(StringUtil.scrub((String)inHM.get("templatedesc")), 128);
            String yearS = truncval(StringUtil.scrub((String)inHM.get("year")), 4);
            String distS = truncval(StringUtil.scrub((String)inHM.get("district")), 6);
            String schoolS = truncval(StringUtil.scrub((String)inHM.get("school")), 9);
            String lognameS = truncval(StringUtil.scrub((String)inHM.get("username")), 25);
            String logipS = getUserIP(15, SA);

            if (!recnumS.equals("")) { //if recnum is bad we are in trouble
                int recnumI = Integer.parseInt(recnumS);
                //send UPDATE TO DATABASE to update this header information
                PreparedStatement uPS = dlink.prepareStatement(
                    "update templateid set tmiyear=?, tmidistrict=?, tmischool=?," +
                    "tminame=?, tmidesc=?, tmichangewho=?, tmichangedate=current_date," +
                    "tmichangeip=? where recnum=?", true);
                uPS.setString(1, yearS);
                uPS.setString(2, distS);
                uPS.setString(3, schoolS);
                uPS.setString(4, templatenameS);
                uPS.setString(5, templatedescS);
                uPS.setString(6, lognameS);
                uPS.setString(7, logipS);
                uPS.setInt(8, recnumI);
                if (debugBool) {
                    miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic", "IN template logic-->updateHeaderRecord...update query is:  " + uPS.toString());
                }
                int cntI = uPS.executeUpdate();

                if (cntI < 1) {
                    errorS = "m001918";
                }
            }
            else { //we have a bad recnum
                errorS = "m001919";
            }
        } //end of big try
        catch (Exception e) {
            e.printStackTrace();
            errorS = "m001920";
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method updateHeaderRecord().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }
        //add the error to the return vector
        try {
            Vector eV = new Vector(1, 1);
            eV.addElement(errorS);
            rPD.set_ROWS( (Vector) eV.clone());
            eV = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method updateHeaderRecord().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }
        return rPD;
    } //end of method


    //=========================================================================
    //updates or inserts the detail records that came with the header
    public static PamsData updateDetailWithHeader(PCLDataLink dlink,
                                                  HashMap inHM, secAdd SA,
                                                  boolean debugBool,
                                                  HashMap alldetailrecsHM) throws Exception {
        PamsData rPD = new PamsData();
        String errorS = "";

        try {
            /////////////////////////////////////////////////////////////////////////////
            //get data from hashmap
            String templateidS = StringUtil.scrub((String)inHM.get("templateid"));
            String templatenameS = truncval(StringUtil.scrub((String)inHM.get("templatename")), 128);
            truncval(StringUtil.scrub((String)inHM.get("templatedesc")), 128);
            truncval(StringUtil.scrub((String)inHM.get("year")), 4);
            String distS = truncval(StringUtil.scrub((String)inHM.get("district")), 6);
            String schoolS = truncval(StringUtil.scrub((String)inHM.get("school")), 9);
            truncval(StringUtil.scrub((String)inHM.get("username")), 25);
            getUserIP(15, SA);

            if (alldetailrecsHM == null)
                alldetailrecsHM = new HashMap();
            if (alldetailrecsHM.size() > 0) {
                Iterator uIT = alldetailrecsHM.keySet().iterator();
                while (uIT.hasNext()) { //loop through all the detail records
                    String keyS = StringUtil.scrub( (String) uIT.next().toString());
                    if (!keyS.equals("")) { //should always be something in key string
                        //get the object which if good should be a hashmap of info
                        HashMap detHM = (HashMap) alldetailrecsHM.get(keyS);
                        if (detHM != null && detHM.size() > 0) {
                            //get the detail recnum here to know if this is an
                            //existing record (update) or a new one (insert)
                            String detrecnumS = StringUtil.scrub((String)detHM.get("recnum"));
                            if (!detrecnumS.equals("")) {
                                //add saveprereqsbool into the hashmap so that all other
                                //downstream methods will know where it is
                                detHM.put("savePrereqsBool",
                                          Boolean.parseBoolean(inHM.get("savePrereqsBool").toString()));
                                detHM.put("maxOtherCoursesI",
                                          Integer.parseInt(inHM.get("maxOtherCoursesI").toString()));

                                //send UPDATE TO DATABASE to update this detail information
                                updateDetailRecord(dlink, detHM, SA);
                            } //end of if detail rec id has a valid value
                            else { //detail record id passed in is empty
                                //this record has no id number, so it is added, not updated
                                try {
                                    //now insert the good data beginning with the line this all started on
                                    if (inHM.containsKey("alldetailrecsHM")) //no longer required for these queries
                                        inHM.remove("alldetailrecsHM");
                                    HashMap nHM = new HashMap();
                                    nHM.put("new", detHM);

                                    //set specific extra params back into hashmap sent into method
                                    inHM.put("detailRecHM", nHM);
                                    inHM.put("templateid", templateidS);
                                    //call method to insert detail record using hm passed in
                                    PamsData iPD = insertNewDetailRecord(
                                        dlink, inHM, SA, debugBool);
                                    Vector iV = iPD.get_ROWS();
                                    String inserrorS = iV.elementAt(0).toString();
                                    inserrorS = (inserrorS == null ? "" : inserrorS.trim());
                                    if (!inserrorS.equals(""))
                                        errorS = inserrorS; //probably an error from missing params
                                    iV = null;
                                    iPD = null;
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                    miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailWithHeader().");
                                    miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );
                                } //end of insert of detail record without id

                            } //end of else for empty detail record id number
                        } //end of if hashmap is good
                    } //end of if keystring is good
                } //end of while
            } //end of check to see if record has lines

            else { //we are only changing the header info and doing nothing else
                //other than updating the schedule name to match if it exists
                //should only ever be ONE thing (or nothing) but since there may be more than
                //one update all of them here with the header name
                try {
                    String upS = "update templatesched set "
                        + "tmsname=? "
                        + "where tmsdistrict=? "
                        + "and tmsschool=? "
                        + "and tmsid=? ";
                    PreparedStatement uPS = dlink.prepareStatement(upS, true);
                    uPS.setString(1, templatenameS);
                    uPS.setString(2, distS);
                    uPS.setString(3, schoolS);
                    uPS.setString(4, templateidS);
                    uPS.executeUpdate(); //this matches ALL records which match the
                                         //first part of the key (useful for header name changes)
                } catch (Exception e) {
                    e.printStackTrace();
                    miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic", "Error in the method updateDetailWithHeader().");
                    miscLogFile.logStackTrace( SA.getUserName(),"scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );
                }
            } //end of if there are detail records to worry about updating

        } //end of big try
                catch (Exception e) {
                    e.printStackTrace();
                    errorS = "m001921  "+e.getMessage();    //err msg
                    miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic", "Error in the method updateDetailWithHeader().");
                    miscLogFile.logStackTrace( SA.getUserName(),"scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );
                } //end of big catch

                //add the error to the return vector
                try {
                    Vector eV = new Vector(1, 1);
                    eV.addElement(errorS);
                    rPD.set_ROWS( (Vector) eV.clone());
                    eV = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic", "Error in the method updateDetailWithHeader().");
                    miscLogFile.logStackTrace( SA.getUserName(),"scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );
                }
                return rPD;
    } //end of method

  //=========================================================================
} //end of class
