/*
 * Rolls one or more schools' master schedule, the rows of the resource table, from one school year
 * into the next, undoes such a roll, and reports or records when each last happened in the audit
 * table. A request map enters through makeCalls, which picks one of three paths by key. The copy
 * path walks a comma-separated school list, checks the source and target years, and calls
 * createRecords, which builds one INSERT per source row and marks every copy with reundo '*'. The
 * undo path deletes exactly those '*' rows for the new year. Both paths call saveLastRunInfo,
 * which reads the previous audit message through getLastRunInfo and then inserts or updates one
 * audit row per school, so the two methods share the "run part^undo part" message layout.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscReadResourceRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Declares no fields: every method works only on its arguments and on the connection wrapper it is
 * handed, so nothing carries over from one request to the next.
 */
public class  scNewMastSchedLogic {

    public scNewMastSchedLogic() throws Exception {

    }

    /**
     * Dispatches on which key is present in param, not on its value. Undo is tested first, then
     * copy, then run information, so a map holding several of these keys runs only the first
     * match. The connection is wrapped once and that single link is passed to every database step
     * of the chosen action. The undo path is not given secadd, so its audit step cannot log
     * failures under a user name.
     */
    public PamsData makeCalls(HashMap param, Connection con, secAdd secadd) throws Exception {

        // Stays an empty PamsData and is returned as is when none of the three keys is present.
        PamsData pd = new PamsData();

        // create our record link
        PCLDataLink dlink = new PCLDataLink(con);


        if (param.containsKey("undoMasterSchedule"))
            pd = undoResourceRecords(param, dlink);
        else if (param.containsKey("copyMasterSchedule"))
            pd = copyMasterScheduleRecords(param, dlink, secadd);
        else if (param.containsKey("getRunInformation"))
            pd = getLastRunInfo(param, dlink, secadd);

        // terminate the dlink
        dlink = null;


        return pd;

    } // public PamsData makeCalls(HashMap param, Connection con, secAdd secadd) throws Exception {

//******************************************************************************

    public Vector getManVector(String indexS) throws Exception {

        // Starts as an empty vector so that a failure inside manReader, which the catch below only
        // prints, still ends in an empty vector rather than null.
        Vector classesV=new Vector(1,1);
        try {
            manReader mr=new manReader();
            classesV=mr.getVector(indexS);
            mr=null;
            // A null from getVector is replaced with an empty vector, so callers never receive
            // null.
            if (classesV==null) classesV=new Vector(1,1);
        } catch (Exception e) {e.printStackTrace();}

        // Callers get their own Vector instance. The elements themselves are shared, because
        // Vector.clone copies only the element references.
        return ((Vector)classesV.clone());

    } // public Vector getManVector(String indexS) throws Exception {
//******************************************************************************

    public PamsData undoResourceRecords(HashMap inHM,PCLDataLink dlink) throws Exception {

        // Deletes the rows a rollover created (reundo '*') in the new year for each school listed
        // in inHM "school", and can write one undo audit entry per school. Every reply pairs
        // header names with data values by position; the second data value always echoes the
        // permission text that was checked.
        String lognameS="";
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);

        String permS="NA";
        PCLPamsTokenizer ptok;

        try {

            // "logname" is required. When it is missing, toString throws before the try has set
            // anything else, and the catch logs under an empty name.
            lognameS=inHM.get("logname").toString();
            lognameS=StringUtil.scrub(lognameS);
            if (inHM.containsKey("permissions")) permS=inHM.get("permissions").toString();
            permS=StringUtil.scrub(permS);

            // The permission must be exactly "RW" after scrubbing. A missing "permissions" key
            // leaves "NA", so it also gets the permission-error reply, which echoes the value seen
            // under "newperm".
            if (!permS.equals("RW")) {
                headV.addElement("permerr");
                headV.addElement("newperm");
                dataV.addElement("m001334");
                dataV.addElement(permS);
                return new PamsData(headV,dataV);
            }

                // A missing "school" key makes toString throw. The outer catch turns that into the
                // "deleteerr" reply before any row is deleted.
                String schoolS=inHM.get("school").toString();
                if (schoolS==null) schoolS="";
                schoolS=schoolS.trim();
                try {
                    // Backticks and single quotes are stripped before splitting, so a list sent as
                    // '001','002' becomes the tokens 001 and 002.
                    schoolS=schoolS.replaceAll("`","");
                    schoolS=schoolS.replaceAll("'","");
                } catch (Exception e) {e.printStackTrace();}
                // Each trimmed token is one school and is handled on its own. An exception in one
                // school's delete jumps to the outer catch, and this method does not put back the
                // rows already deleted for the earlier schools.
                ptok=new PCLPamsTokenizer(schoolS,",");
                while (ptok.hasMoreTokens()) {
                    String delschS=ptok.nextToken();
                    if (delschS==null) delschS="";
                    delschS=delschS.trim();
                    // "newyear" and "district" are read again on every pass and scrubbed inside
                    // deleteFromResource. Its exceptions are rethrown, which ends the loop with
                    // the "deleteerr" reply.
                    deleteFromResource(inHM.get("newyear").toString(), inHM.get("district").toString(), delschS, dlink);
                    boolean writeToAuditBool=false;
                    // Parsed from text on each pass. Boolean.parseBoolean gives true only for
                    // "true" in any case, so a missing key or any other value leaves auditing off.
                    if (inHM.containsKey("writeToAuditBool")) writeToAuditBool=Boolean.parseBoolean(StringUtil.scrub(inHM.get("writeToAuditBool").toString()));
                    if (writeToAuditBool) {
                        // log information about this action
                        try {
                            // Uses the same keys saveLastRunInfo reads. runtype "undo" makes it
                            // keep the stored run part of the audit message and replace only the
                            // undo part. A non-String value under any of the cast keys throws
                            // ClassCastException. This inner catch only prints it, so the school's
                            // delete still counts as done.
                            HashMap rHM=new HashMap();
                            rHM.put("runtype","undo");
                            rHM.put("fromyear",StringUtil.scrub((String)inHM.get("fromyear")));
                            rHM.put("toyear",inHM.get("newyear").toString());
                            rHM.put("district",inHM.get("district").toString());
                            rHM.put("school",delschS);
                            rHM.put("cat",StringUtil.scrub((String)inHM.get("cat")));
                            rHM.put("auditrunprogname",StringUtil.scrub((String)inHM.get("auditrunprogname")));
                            rHM.put("logname",StringUtil.scrub((String)inHM.get("logname")));
                            rHM.put("progversion",StringUtil.scrub((String)inHM.get("progversion")));
                            rHM.put("permissions",permS);
                            // A null secAdd is passed, so saveLastRunInfo skips its logStackTrace
                            // calls on this path and its failures show up at most as printed stack
                            // traces.
                            saveLastRunInfo(rHM, dlink, null);
                            rHM=null;
                        } catch (Exception e) {e.printStackTrace();}
                    }
                }
            } catch (Exception e) {
                // The exception message plus a fixed code goes in the first data slot, and the
                // permission text in the second. The "deleteerr" header tells the caller which
                // reply this is.
                e.printStackTrace();
                miscLogFile.logStackTrace(lognameS,"Master Schedule rollover (deleting rollover deletion execution error)",e.getMessage(),e.getStackTrace());
                headV.addElement("deleteerr");
                headV.addElement("");
                dataV.addElement(e.getMessage()+"   e002302");
                dataV.addElement(permS);
                return new PamsData(headV,dataV);
            }

        ptok=null;

        // Reached only when every school token went through without an exception. A school with no
        // '*' rows still counts as success, because the delete count is never checked.
        headV.addElement("undoOkmsg");
        headV.addElement("");
            dataV.addElement("m001343 ");
            dataV.addElement(permS);

        // Clones are passed so the returned PamsData does not hold the same Vector objects this
        // method filled.
        return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());

    } // public PamsData undoResourceRecords(HashMap inHM,PCLDataLink dlink) throws Exception {

//******************************************************************************

    public void deleteFromResource(String toYrS,String distS,String schS,PCLDataLink dlink) throws Exception {

        // remove the undoable resource records of the new year for this school
        try {
            // scrub the incoming stuff
            toYrS=StringUtil.scrub(toYrS);
            distS=StringUtil.scrub(distS);
            schS=StringUtil.scrub(schS);

            // Removes only rows flagged reundo '*'. createRecords sets that flag on every row it
            // inserts, so rows that were already in the new year before a rollover, and were never
            // flagged, are kept. All three key values are bound as parameters.
            String delS="delete from resource where reyear = ? and redistrict = ? and reschool = ? and reundo = '*' ";

            // Any failure from here on is printed and then rethrown, so undoResourceRecords
            // reports it as "deleteerr" instead of treating the school as undone.
            PreparedStatement dPS = dlink.prepareStatement(delS,false);
            dPS.setString(1, toYrS);
            dPS.setString(2, distS);
            dPS.setString(3, schS);

            // The affected-row count is ignored, so zero matching rows is not an error.
            dPS.executeUpdate();

            delS=null;
            dPS=null;

        } catch (Exception e) {e.printStackTrace(); throw e;}


    } // public void deleteFromResource(String toYrS,String distS,String schS,PCLDataLink dlink) throws Exception {

//******************************************************************************

    public ResultSet fetchReundo(String toYrS,String distS,String schS,String elementS, PCLDataLink dlink) throws Exception {

        // Stays null when anything below throws, because the catch only prints.
        // copyMasterScheduleRecords treats a null result like an empty one, meaning no blocking
        // rows.
        ResultSet retRS=null;
        try {
                toYrS=StringUtil.scrub(toYrS);
                distS=StringUtil.scrub(distS);
                schS=StringUtil.scrub(schS);
                // elementS is written into the select list as given, only trimmed, so it must be a
                // column list or expression. copyMasterScheduleRecords passes "recnum". Only the
                // year, district and school are bound.
                if (elementS==null) elementS="";
                elementS=elementS.trim();

                String selS="select "+elementS+" from resource where "+
                                    "reyear=? and redistrict=? and reschool=? and reundo = '*' ";
                // The caller calls first() on the result, so the statement has to give a result
                // set that can be positioned.
                PreparedStatement rPS=dlink.prepareStatement(selS,true);
                rPS.setString(1, toYrS);
                rPS.setString(2, distS);
                rPS.setString(3, schS);
                // The result set is returned still open. Reading and closing it is left to the
                // caller.
                retRS = rPS.executeQuery();

        } catch (Exception e) {e.printStackTrace();}

        return retRS;

    } // public ResultSet fetchReundo(String toYrS,String distS,String schS,String elementS, PCLDataLink dlink) throws Exception {

//******************************************************************************

    public PamsData copyMasterScheduleRecords(HashMap inHM, PCLDataLink dlink,secAdd SA) throws Exception {

        // Rolls the schedule for each school in inHM "school" from "curryear" to "newyear". Every
        // reply pairs headers with data by position and ends with "existingschools" and
        // "displayObsoletePD". The first failing school in a single-school run, or any lookup or
        // creation failure in a multi-school run, returns at once; schools handled before it keep
        // their copies.
        String lognameS="";

        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);

        // Schools in a multi-school run that had no source-year rows. Each school appears once,
        // and the list is returned under "multschoolserror".
        Vector errorschoolsV=new Vector(1,1);
        Vector mscheddataV=new Vector(1,1);

        // Schools in a multi-school run that already had '*' rows in the new year and so were
        // skipped. They are joined with ", ", and a "<br>" is added after every eleventh school.
        String existingSchoolsS="";

        // Gets only its one-column header here. Its rows are set from mscheddataV at the end of
        // the method.
        PamsData displayObsoletePD=new PamsData();
        try {
                Vector dispheadV=new Vector(1,1);
                dispheadV.addElement("MSched Record");
                displayObsoletePD.set_HEADER((Vector)dispheadV.clone());
                dispheadV=null;
        } catch (Exception e) {e.printStackTrace();}

        miscReadResourceRecord rr;
        HashMap oHM;
        scMastSchedUtility scu;
        PCLPamsTokenizer ptok;

        try {
            // Same rule as the undo path: only "RW" after scrubbing passes, and a missing key is
            // treated as "NA". The reply carries an empty school list and an empty PamsData in the
            // last two slots, so its shape matches the other replies.
            String permS="NA";
            if (inHM.containsKey("permissions")) permS=inHM.get("permissions").toString();
            permS=StringUtil.scrub(permS);

            if (!permS.equals("RW")) {
                headV.addElement("permerr");
                headV.addElement("newperm");
                headV.addElement("existingschools");
                headV.addElement("displayObsoletePD");
                dataV.addElement("m001335");
                dataV.addElement(permS);
                dataV.addElement(existingSchoolsS);
                dataV.addElement(new PamsData());
                return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
            }

            // From here on a missing required key makes toString throw. The outer catch turns this
            // into the "copyerr" reply with the exception's localized message.
            lognameS=inHM.get("logname").toString();
            lognameS=StringUtil.scrub(lognameS);

            // create the miscReadResourceRecord object
            rr=new miscReadResourceRecord();

            // pull the important elements out of the input hashmap
            String logipS=inHM.get("logip").toString();
            // The source year comes from "curryear", whereas the undo path's audit entry reads
            // "fromyear"; the target is "newyear" on both paths.
            String fromYrS=inHM.get("curryear").toString();
            String toYrS=inHM.get("newyear").toString();
            String distS=inHM.get("district").toString();
            String schoolS=inHM.get("school").toString();
            logipS=StringUtil.scrub(logipS);
            fromYrS=StringUtil.scrub(fromYrS);
            toYrS=StringUtil.scrub(toYrS);
            distS=StringUtil.scrub(distS);
            schoolS=StringUtil.scrub(schoolS);

            // get the options off the new master schedule form
            boolean regenSectNumsB=false;
            // Defaults used when a key is absent: remote rows are rolled, including those pointing
            // at other districts. Rows not flagged remote that point elsewhere get no matching
            // pass, sections keep their numbers, and comments, grade types, weights, locks and
            // obsolete-skipping stay as they are.
            boolean rollRemoteB=true;
            boolean rollOthDistRemoteB=true;
            boolean rollInvalidRemoteB=false;

            boolean clearcommsB=false;

            boolean clrgdtypeBool=false;
            boolean clrwgtBool=false;
            boolean skipobsB = false;
            boolean clearlocksB = false;

            // Each option must be stored as a Boolean. Another type throws ClassCastException, and
            // a null value throws on unboxing; both are printed and the default stays. Several
            // input keys differ from the variable names, e.g. "regensections", "rollremote" and
            // "rollOtherRemote".
            try { if (inHM.containsKey("clrgdtypeB")) clrgdtypeBool=(Boolean)inHM.get("clrgdtypeB"); } catch (Exception e) {e.printStackTrace();}
            try { if (inHM.containsKey("clrwgtB")) clrwgtBool=(Boolean)inHM.get("clrwgtB"); } catch (Exception e) {e.printStackTrace();}
            try { if (inHM.containsKey("skipobsB")) skipobsB=(Boolean)inHM.get("skipobsB"); } catch (Exception e) {e.printStackTrace();}
            try { if (inHM.containsKey("clearlocksB")) clearlocksB=(Boolean)inHM.get("clearlocksB"); } catch (Exception e) {e.printStackTrace();}

            try { if (inHM.containsKey("clearcommsB")) clearcommsB=(Boolean)inHM.get("clearcommsB"); } catch (Exception e) {e.printStackTrace();}

            // These four decide which rows createRecords copies and whether it renumbers sections,
            // so they are passed to it unchanged for every school.
            try { if (inHM.containsKey("regensections")) regenSectNumsB=(Boolean)inHM.get("regensections"); } catch (Exception e) {e.printStackTrace();}
            try { if (inHM.containsKey("rollremote")) rollRemoteB=(Boolean)inHM.get("rollremote"); } catch (Exception e) {e.printStackTrace();}
            try { if (inHM.containsKey("rollOtherRemote")) rollOthDistRemoteB=(Boolean)inHM.get("rollOtherRemote"); } catch (Exception e) {e.printStackTrace();}
            try { if (inHM.containsKey("rollInvalidRemote")) rollInvalidRemoteB=(Boolean)inHM.get("rollInvalidRemote"); } catch (Exception e) {e.printStackTrace();}

            // set up schools
            // default is what was passed down
            if (schoolS==null) schoolS="";
            schoolS=schoolS.trim();
            // Quotes and backticks are stripped exactly as on the undo path, so both paths split
            // the same list the same way.
            try {
                schoolS=schoolS.replaceAll("`","");
                schoolS=schoolS.replaceAll("'","");
            } catch (Exception e) {e.printStackTrace();}

            ResultSet resfromRS, restoRS;

            String schS;
            // Counts schools on the current line of existingSchoolsS. It is reset to 0 after each
            // "<br>", and that reset is what stops a comma being written after the line break.
            int eschcntrI=0;

            boolean obsonlyB=false;

            PamsData tmpPD;

            // One map is shared by every fetchResourceRecord call and every createRecords call in
            // this run. The lock option is stored under "clearlocks", the key createRecords reads,
            // and not under the input key "clearlocksB".
            HashMap extrasHM = new HashMap();
            extrasHM.put("skipobsB",skipobsB);
            extrasHM.put("clearlocks",clearlocksB);

            oHM=new HashMap();

            scu=new scMastSchedUtility();

            // Loops over the schools. Single-school or multi-school handling is decided by whether
            // the whole list contains a comma, so "001," takes the multi-school branches even
            // though it names one school.
            ptok=new PCLPamsTokenizer(schoolS,",");
            while (ptok.hasMoreTokens()) {
                schS=ptok.nextToken();
                if (schS==null) schS="";
                schS=schS.trim();
                resfromRS = null;
                try {
                    // look for any existing records in this school for the "from" year
                    // if no records exist, tell the user
                    resfromRS=rr.fetchResourceRecord(fromYrS,distS,schS, dlink.getConnection(), "*", "", "", false, extrasHM);
                } catch (Exception ex) {
                    // A failed source-year lookup ends the whole run, even in a multi-school
                    // request. resfromRS is still null at this point, so the close attempt only
                    // throws, and that is ignored.
                    rr=null; ex.printStackTrace();
                    miscLogFile.logStackTrace(lognameS,"Master Schedule rollover (Problem testing for existing master schedule records)",ex.getMessage(),ex.getStackTrace());
                    try {resfromRS.close();} catch (Exception e) { }
                    headV.addElement("copyerr");
                    headV.addElement("");
                    headV.addElement("existingschools");
                    headV.addElement("displayObsoletePD");
                    dataV.addElement("copyerr");
                    dataV.addElement("e002308FROM:  "+ex.getMessage());
                    dataV.addElement(existingSchoolsS);
                    dataV.addElement(new PamsData());
                    return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
                }

                // first() both tests for a row and positions the cursor. createRecords reads this
                // same result set later, so it stays open until after that call.
                if (resfromRS!=null && resfromRS.first()) {

                    // then look for any existing records in this school for the new year
                    // if we find records, then we have a problem and an existing schedule needs to still be removed
                    restoRS = null;
                    try {
                        // Only rows already flagged '*' in the new year block the copy. If this
                        // lookup throws, the run ends with the "vererr" reply; if it merely
                        // returns null, the school is treated as free to copy.
                        restoRS = fetchReundo(toYrS, distS, schS, "recnum", dlink);
                    } catch (Exception ex) {
                        try {if (restoRS!=null) {restoRS.close();restoRS=null;}} catch (Exception e) { }
                        ex.printStackTrace();
                        miscLogFile.logStackTrace(lognameS,"Master Schedule rollover (Problem testing for the new year master schedule records)",ex.getMessage(),ex.getStackTrace());

                        headV.addElement("vererr");
                        headV.addElement("");
                        headV.addElement("existingschools");
                        headV.addElement("displayObsoletePD");
                        dataV.addElement("copyerr");
                        dataV.addElement("e002308TO");
                        dataV.addElement(existingSchoolsS);

                        dataV.addElement(new PamsData());

                        rr=null;

                        return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
                    }
                    // already have records therefore problem

                    if (restoRS != null && restoRS.first()) {

                        // if just a single school is being processed error
                        // and return
                        if (!schoolS.contains(",")) {
                            // With a single school, existing rollover rows end the request with
                            // "recsexist". The caller has to undo the earlier roll before trying
                            // again.
                            try {restoRS.close();} catch (Exception e) { }

                            headV.addElement("recsexist");
                            headV.addElement("");
                            headV.addElement("existingschools");
                            headV.addElement("displayObsoletePD");
                            dataV.addElement("recsexist");
                            dataV.addElement("m001338");

                            dataV.addElement(existingSchoolsS);

                            dataV.addElement(new PamsData());

                            rr=null;

                            return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
                        }
                        else {

                            // if processing multiple schools
                            // schools with pre-existing records should be captured and displayed separately
                            // rather than just going on and processing the others
                            try {
                                // The first school adds no separator because the string is empty;
                                // later ones add ", " while the counter is above zero. After the
                                // eleventh school the counter passes 10, resets to 0 and "<br>" is
                                // appended, so twelve schools give "s1, s2, … s11<br>s12" with no
                                // comma before s12.
                                if (!existingSchoolsS.equals("") && eschcntrI>0) existingSchoolsS+=", ";
                                existingSchoolsS+=schS;
                                eschcntrI++;
                                // The endsWith check runs after "<br>" has been appended, so it
                                // tests the end of that tag, not the text before it.
                                if (eschcntrI>10) {
                                    eschcntrI=0;
                                    existingSchoolsS+="<br>";
                                    if (existingSchoolsS.endsWith(",")) existingSchoolsS=existingSchoolsS.substring(0,existingSchoolsS.length()-1);
                                }
                            } catch (Exception e) {e.printStackTrace();}

                        } // if (!schoolS.contains(",")) {
                    }
                    else {
                        // Neither year blocks this school, so its rows are copied. The target-year
                        // result set is closed first because it is no longer needed.
                        try {if (restoRS!=null) {restoRS.close();restoRS=null;}} catch (Exception e) { }

                        tmpPD=new PamsData();

                        try {

                            // Exceptions that escape createRecords are printed and rethrown to the
                            // outer catch. Ordinary failures come back as a reply value instead
                            // and are handled just below.
                            tmpPD=createRecords(fromYrS,toYrS,distS,schS,dlink,resfromRS,lognameS,logipS,rr,regenSectNumsB,rollRemoteB,rollOthDistRemoteB,rollInvalidRemoteB,clearcommsB,clrgdtypeBool, clrwgtBool, extrasHM);

                        } catch (Exception e) { e.printStackTrace(); throw e; }

                        // On success createRecords puts "copyok" first in its data, and on every
                        // failure "copyerr". Any first value other than "copyok" stops the whole
                        // run and hands back that reply unchanged. Schools processed before this
                        // one keep their copied rows and audit entries.
                        if (tmpPD!=null && tmpPD.getRowCount()>0 && !"copyok".equals(tmpPD.get_ROWS().elementAt(0))) {
                            // the records were not created, so report that result
                            try {resfromRS.close(); resfromRS=null;} catch (Exception e) { }
                            rr=null;
                            return tmpPD;
                        }

                        // make entry in the audit table
                        String cat="";
                        String auditrunprognameS="";
                        String progversionS = "";
                        // Optional audit values. A missing key leaves an empty string, and a
                        // non-String value is printed and also left empty, so a bad value never
                        // blocks the audit write.
                        try { if (inHM.containsKey("cat")) cat=StringUtil.scrub((String)inHM.get("cat")); } catch (Exception e) {e.printStackTrace(); }
                        try { if (inHM.containsKey("progversion")) progversionS=StringUtil.scrub((String)inHM.get("progversion")); } catch (Exception e) {e.printStackTrace(); }
                        try { if (inHM.containsKey("auditrunprogname")) auditrunprognameS=StringUtil.scrub((String)inHM.get("auditrunprogname")); } catch (Exception e) {e.printStackTrace(); }

                        try {
                            // log information about this action
                            HashMap rHM=new HashMap();
                            // runtype "roll" makes saveLastRunInfo replace the run part of the
                            // stored message and keep the stored undo part.
                            rHM.put("runtype","roll");
                            rHM.put("fromyear",fromYrS);
                            rHM.put("toyear",toYrS);
                            rHM.put("district",distS);
                            rHM.put("school",schS);
                            rHM.put("cat",cat);
                            rHM.put("auditrunprogname",auditrunprognameS);
                            rHM.put("logname",lognameS);
                            rHM.put("progversion",progversionS);
                            rHM.put("permissions",permS);
                            // Unlike the undo path, the caller's secAdd is passed, so
                            // saveLastRunInfo can log failures under that user. Audit failures
                            // never undo the copy, since this catch only prints.
                            saveLastRunInfo(rHM, dlink, SA);

                        } catch (Exception e) {e.printStackTrace();}

                        // Closed only now, because createRecords read this same result set.
                        try {resfromRS.close(); resfromRS=null;} catch (Exception e) { }

                        // A single-school run returns createRecords' own success reply (header
                        // "copyokmsg", three slots) rather than the summary built at the end.
                        // Multi-school runs drop it and go on to the next school.
                        if (!schoolS.contains(",") && tmpPD!=null && tmpPD.getRowCount()>0) {
                            // a single school was processed, so return its result
                            rr=null;
                            return tmpPD;
                        }
                        else tmpPD=null; //clear the temp PamsData object

                    } // if (restoRS != null && restoRS.first()) {

                } // if (resfromRS!=null && resfromRS.first()) {
                else {
                    // if just a single school is being processed error
                    // and return
                    if (!schoolS.contains(",")) {
                        // resfromRS can be null here when the lookup returned nothing. The close
                        // then throws, which is ignored.
                        try {resfromRS.close();} catch (Exception e) { }

                        headV.addElement("norecs");
                        headV.addElement("");
                        headV.addElement("existingschools");
                        headV.addElement("displayObsoletePD");
                        dataV.addElement("copyerr");
                        dataV.addElement("m001345");

                        dataV.addElement(existingSchoolsS);

                        dataV.addElement(new PamsData());

                        rr=null;

                        return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
                    }
                    else {
                        // schold did not have records, so let's collect
                        // schools with zero records
                        try {
                            // The contains check keeps a school listed twice in the input from
                            // appearing twice in the reply.
                            if (!errorschoolsV.contains(schS)) errorschoolsV.addElement(schS);
                        } catch (Exception e) {e.printStackTrace();}
                    }
                } // if (resfromRS!=null && resfromRS.first()) {
            } // while (ptok.hasMoreTokens()) {
        } catch (Exception e) {
            // Catches missing keys, exceptions rethrown from createRecords and result-set errors.
            // It returns at once, carrying whatever existingSchoolsS held so far.
            e.printStackTrace();
            miscLogFile.logStackTrace(lognameS,"Master Schedule rollover (Unable to create the new year's schedule)",e.getMessage(),e.getStackTrace());
            headV.addElement("copyerr");
            headV.addElement("");
            headV.addElement("existingschools");
            headV.addElement("displayObsoletePD");
            dataV.addElement("copyerr");
            dataV.addElement("e002298:  "+e.getLocalizedMessage());
            dataV.addElement(existingSchoolsS);
            dataV.addElement(new PamsData());
            return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        }

        try {
            ptok=null; rr=null;
            oHM=null;
            scu=null;
            // mscheddataV is never filled in this method, so displayObsoletePD goes back with its
            // header and an empty row list.
            displayObsoletePD.set_ROWS((Vector)mscheddataV.clone());
        } catch (Exception e) { e.printStackTrace(); }

        mscheddataV=null;

        try {
            // Multi-school summary with five slots. A run in which some schools were skipped,
            // either listed in existingSchoolsS or in errorschoolsV, still reports "copyok"; the
            // caller has to read those two slots to see which schools were left out.
            headV.addElement("copyok");
            headV.addElement("");
            headV.addElement("existingschools");
            headV.addElement("multschoolserror");
            headV.addElement("displayObsoletePD");
            dataV.addElement("copyok");
            dataV.addElement("m001337");

            dataV.addElement(existingSchoolsS);
            dataV.addElement((Vector)errorschoolsV.clone());
            dataV.addElement(displayObsoletePD);

        } catch (Exception e) { e.printStackTrace(); }

        // Same cloning as the other replies, so the returned object does not share the Vectors
        // filled here.
        return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());

    } // public PamsData copyMasterScheduleRecords

//******************************************************************************

    public PamsData createRecords(String frYrS, String toYrS, String distS, String schS, PCLDataLink dlink, ResultSet oldRecsRS, String lognameS, String logipS, miscReadResourceRecord rr, boolean regenSectNumsB, boolean rollRemoteB, boolean rollOthDistRemoteB, boolean rollInvalidRemoteB, boolean clearcommsB, boolean clrgdtypeBool, boolean clrwgtBool, HashMap extrasHM) throws Exception {

        // Copies every qualifying row of oldRecsRS, the source-year rows of one school, into the
        // resource table for toYrS. Each row gets one literal INSERT, and sections and the
        // matching blocks rows can be renumbered. Replies use three header slots, and the data
        // starts with "copyok" or "copyerr". An insert failure stops at that row, and this method
        // does not remove the rows it already inserted.
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);

        Vector remoteV = null;
        try {

                // Works on a copy so the caller's shared map keeps its skipobsB value for the
                // other schools. The per-section lookups inside this method always run with
                // skipobsB false.
                extrasHM = new HashMap(extrasHM);
                extrasHM.put("skipobsB", false);

                try {
                    // Refuses a null or empty source set. If first() throws, for instance because
                    // the set is already closed, the catch answers with its own "norecs" reply.
                    if (oldRecsRS==null || !oldRecsRS.first()) {
                    headV.addElement("norecs");
                    headV.addElement("");
                    headV.addElement("");
                    headV.addElement("displayObsoletePD");
                    dataV.addElement("copyerr");
                    dataV.addElement("m001345");

                    dataV.addElement("");

                    dataV.addElement(new PamsData());

                    return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
                    }
                } catch (Exception ex) {
                        // This reply has only three data slots and no "displayObsoletePD" entry,
                        // unlike the empty-set reply just above.
                        ex.printStackTrace();
                        miscLogFile.logStackTrace(lognameS,"Master Schedule rollover (The master schedule records are no longer in memory)",ex.getMessage(),ex.getStackTrace());
                        try {oldRecsRS.close();} catch (Exception e) { }

                        headV.addElement("norecs");
                        headV.addElement("");
                        headV.addElement("");

                        dataV.addElement("copyerr");
                        dataV.addElement("m001346");
                        dataV.addElement("");
                        return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
                    }
                try {

                        // user id and program may be passed that are longer than the table input allows
                        if (lognameS.length()>25) {
                                try {lognameS=lognameS.substring(0,25);} catch (Exception tprog) {tprog.printStackTrace();}
                        }
                        // The same column-width limit as for the user name: the IP address is cut
                        // to 15 characters so it fits recreateuserip.
                        if (logipS.length()>15) {
                                try {logipS=logipS.substring(0,15);} catch (Exception tprog) {tprog.printStackTrace();}
                        }

                        // set-up a vector that contains all of the remote locations
                        remoteV=new Vector(1,1);
                        // Needed only when remote rows are rolled but rows not flagged remote are
                        // matched against remote sections. Keys are district, school and section
                        // joined with no separator, e.g. "01", "007" and "007004" give
                        // "01007007004". The lookup is in the target year, so it lists remote
                        // sections already present there.
                        if (rollRemoteB && !rollInvalidRemoteB) {
                            try {
                                String selS="select distinct redistrict,reschool,resection from resource "
                                        + "where reyear=? and redistrict=? and reisremote is true ";
                                PreparedStatement rPS=dlink.prepareStatement(selS,true);
                                rPS.setString(1, toYrS);
                                rPS.setString(2, distS);
                                ResultSet rRS=rPS.executeQuery();
                                if (rRS!=null) {
                                    rRS.beforeFirst();
                                    while (rRS.next()) {
                                        // Each part is scrubbed before joining, so the keys match
                                        // the scrubbed vdistS, vschS and tsectS the copy loop
                                        // builds. A failure here leaves remoteV partly or fully
                                        // empty, which makes the loop skip more rows.
                                        remoteV.addElement(StringUtil.scrub(rRS.getString("redistrict"))+StringUtil.scrub(rRS.getString("reschool"))+StringUtil.scrub(rRS.getString("resection")));
                                    }
                                }
                                try {if (rRS!=null) {rRS.close(); rRS=null;}} catch (Exception e) {e.printStackTrace();}
                                try {if (rPS!=null) {rPS.close(); rPS=null;}} catch (Exception e) {e.printStackTrace();}
                            } catch (Exception e) {e.printStackTrace();}
                        }

                        // loop through the rows and copy the records
                        oldRecsRS.first();

                        String tdistS="", tschS="", tsectS="";
                        String vdistS="", vschS="";

                        // define the meta data and get the number of fields
                        int numFieldsI=oldRecsRS.getMetaData().getColumnCount();
                        int nextFieldI, nextFldI;
                        int nextColI=0;
                        String recnumS="";
                        String testNullS="";
                        int colTypeI=0;
                        int numinsI=0;

                        boolean clearlocksB = false;
                        // A missing or non-Boolean "clearlocks" entry throws on the cast or
                        // unboxing. It is printed, and locks are kept.
                        try {clearlocksB = (Boolean)extrasHM.get("clearlocks");} catch (Exception e) {e.printStackTrace();}

                        // Running counter for regenerated section numbers. It is shared by every
                        // copied row of this school and starts at 0 for each call.
                        int lastsectI=0;
                        String nsectionS;
                        String msectionS, origsectionS;
                        ResultSet mRS;

                        // Before renumbering, blchar1 is cleared and blchar2 takes the current
                        // blresec for every blocks row of this school in the target year. The
                        // per-row staging and the final move then start from a known state. A
                        // failure here is only printed.
                        if (regenSectNumsB) {
                            try {
                                // null out blchar fields
                                PreparedStatement bPS=dlink.prepareStatement("update blocks set blchar1=null,blchar2=blresec "+
                                    " where blyear=? and bldistrict=? and blschool=? ",false);
                                bPS.setString(1, toYrS);
                                bPS.setString(2, distS);
                                bPS.setString(3, schS);
                                bPS.executeUpdate();
                                try {bPS.close(); bPS=null;} catch (Exception et) {et.printStackTrace();}

                            } catch (Exception e) {e.printStackTrace();}
                        }

                        // define insert statement values
                        String insertS="insert into resource (";
                        // The column list comes from the source result set's metadata, not from a
                        // fixed list, so any column the source query returns is copied. Names are
                        // joined with commas, and recnum is left out.
                        for (nextFieldI=1; nextFieldI<=numFieldsI; nextFieldI++) {
                                if (!oldRecsRS.getMetaData().getColumnName(nextFieldI).equals("recnum")) {
                                        if (nextFieldI<numFieldsI) insertS+=oldRecsRS.getMetaData().getColumnName(nextFieldI)+",";
                                        else insertS+=oldRecsRS.getMetaData().getColumnName(nextFieldI);
                                }
                        } // for (nextFieldI=1; nextFieldI<=numFieldsI; nextFieldI++) {
                        // The values text for each row is appended after this prefix. Each row's
                        // last value closes the list with ")".
                        insertS+=") values (";
                        String restS="", wholeQueryS="";

                        String commS="";
                        String boolvalS="";
                        String cprogS="";

                        try {
                            // Rewinds so the loop sees every row, including the one first()
                            // positioned on earlier.
                            oldRecsRS.beforeFirst();
                            while (oldRecsRS.next()) {
                                // just default the vocational district to the current district and school
                                // if not otherwise processed
                                vdistS=StringUtil.scrub(oldRecsRS.getString("revocdistrict"));
                                vschS=StringUtil.scrub(oldRecsRS.getString("revocschool"));
                                tdistS=StringUtil.scrub(oldRecsRS.getString("redistrict"));
                                tschS=StringUtil.scrub(oldRecsRS.getString("reschool"));
                                if (vdistS.equals("")) vdistS=tdistS;
                                if (vschS.equals("")) vschS=tschS;
                                // process according to user specified criteria
                                if (!rollRemoteB) {
                                    // if users elected not to process any remote data, then only focus upon local results
                                    try {
                                        // With remote rolling off, only rows whose vocational
                                        // district and school equal their own are copied; continue
                                        // skips every other row.
                                        if (vdistS.equals(tdistS) || vdistS.equals("")) {
                                            if (vschS.equals(tschS) || vschS.equals("")) {
                                            }
                                            else continue; }
                                        else continue;
                                    } catch (Exception e) { e.printStackTrace(); }
                                }
                                else {
                                    // if we are processing remote data
                                    try {
                                        // only remote data in the current district can be processed
                                        if (!rollOthDistRemoteB && !vdistS.equals(distS)) continue;
                                        // Applies only to rows whose reisremote text is not "t"
                                        // but whose vocational location differs from their own.
                                        // With district "01", a row pointing at school "007" with
                                        // section "007004" is copied only if "01007007004" is in
                                        // remoteV. When remoteV is empty, every such row inside
                                        // "01" is skipped. Rows pointing at another district pass
                                        // this test, because when other-district rolling is off
                                        // they were already skipped above.
                                        if (!rollInvalidRemoteB) {
                                            // records that point at another location without being flagged remote
                                            // are only processed where a matching remote section exists
                                            if (!StringUtil.scrub(oldRecsRS.getString("reisremote")).equals("t")
                                                    && (!vdistS.equals(StringUtil.scrub(tdistS)) || !vschS.equals(StringUtil.scrub(tschS)))) {
                                                if (vdistS.equals(distS) && remoteV.isEmpty()) continue;
                                                tsectS=StringUtil.scrub(oldRecsRS.getString("resection"));
                                                // A blank section passes this test here. Without
                                                // renumbering, it is dropped by the empty-section
                                                // check a few lines down.
                                                if (!tsectS.equals("") && !remoteV.contains(vdistS+vschS+tsectS)
                                                        && (vdistS.equals(distS) || !rollOthDistRemoteB)) continue;
                                            }
                                        }
                                    } catch (Exception e) { e.printStackTrace(); }
                                }
                                // Reset for each row so values from the previous row never leak
                                // into this INSERT.
                                restS="";
                                msectionS=""; origsectionS="";
                                try {
                                    // origsectionS keeps the source section so the blocks staging
                                    // update can find rows still keyed by the old number.
                                    msectionS=StringUtil.scrub(oldRecsRS.getString("resection"));
                                    origsectionS=msectionS;

                                    if (regenSectNumsB) {
                                        try {
                                            // replace the existing section number and then attempt the insert
                                            lastsectI++;
                                            // The counter advances before the existence check, so
                                            // a row skipped because its new section already exists
                                            // still uses up a number. Padding to three digits
                                            // after the school gives, for school "005" and the
                                            // twelfth row, "005012". From 1000 on, the number
                                            // simply gets longer. With renumbering on, rows with a
                                            // blank section also get a number.
                                            nsectionS=String.valueOf(lastsectI);
                                            while (nsectionS.length()<3) { nsectionS="0"+nsectionS; }
                                            msectionS=schS+nsectionS;

                                        } catch (Exception e) {e.printStackTrace();}
                                    }

                                    // skip records without a section number
                                    if (msectionS.equals("")) continue;

                                    // test for a record existing for the new section number and year
                                    mRS=rr.fetchResourceRecord(toYrS,distS,schS,dlink.getConnection(),"recnum",msectionS,"",false, extrasHM);
                                    // A target-year row with the same section means this row is
                                    // not copied. If the lookup itself throws, the catch below
                                    // logs it and the insert is still attempted.
                                    if (mRS!=null && mRS.first()) {
                                        // the section already exists in the new year, so skip this record
                                        try {mRS.close(); mRS=null;} catch (Exception e) {e.printStackTrace();}
                                        continue;
                                    }
                                    // house cleaning
                                    try {if (mRS!=null) {mRS.close(); mRS=null;}} catch (Exception e) {e.printStackTrace();}

                                } catch (Exception e) { e.printStackTrace();
                                        miscLogFile.logStackTrace(lognameS,"Master Schedule rollover (was trying to test for an existing section number)",e.getMessage(),e.getStackTrace()); }

                                try {
                                        // recnumS only feeds the error messages below and is not
                                        // read from the row.
                                        if (recnumS==null) recnumS="0";
                                        recnumS=recnumS.trim();
                                } catch (Exception recEx) { recnumS="0"; }
                                try {
                                        // Each branch appends one value followed by "," or, for
                                        // the last column, by ")" to close the VALUES list. Text
                                        // values are embedded as SQL literals, not bound.
                                        for (nextFldI=1; nextFldI<=numFieldsI; nextFldI++) {
                                                if (!oldRecsRS.getMetaData().getColumnName(nextFldI).equals("recnum")) {
                                                        if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("resection")) {
                                                        //  use the regenerated section number when requested
                                                                  if (regenSectNumsB) {
                                                                    // With renumbering on, the new section replaces the
                                                                    // source value.
                                                                    if (nextFldI<numFieldsI) restS+="'"+msectionS+"',";
                                                                    else restS+="'"+msectionS+"')";
                                                                  }
                                                                  else {
                                                                      // do not regenerate any section numbers
                                                                      if (nextFldI<numFieldsI) restS+="'"+sqlText(oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI)))+"',";
                                                                      else restS+="'"+sqlText(oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI)))+"')";
                                                                  }
                                                        }
                                                        else if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("reyear")) {
                                                                //  make this year the "to" year always
                                                                if (nextFldI<numFieldsI) restS+="'"+toYrS+"',";
                                                                else restS+="'"+toYrS+"')";
                                                        }
                                                        else if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("recomments")) {
                                                            // The comment is dropped when clearcommsB is set or
                                                            // the value is blank after scrubbing; otherwise the
                                                            // scrubbed text is quoted.
                                                            commS="";
                                                            try {
                                                                commS=StringUtil.scrub(oldRecsRS.getString("recomments"));
                                                            } catch (Exception e) {e.printStackTrace();}
                                                            // A blank comment is written as SQL null, not as an
                                                            // empty string, so rolled rows never hold empty
                                                            // comments.
                                                            if (clearcommsB || commS.equals("")) commS="null";
                                                            else commS="'"+commS+"'";
                                                            if (nextFldI<numFieldsI) restS+=commS+",";
                                                            else restS+=commS+")";
                                                        }
                                                        else if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("rechangeuser") ||
                                                                 oldRecsRS.getMetaData().getColumnName(nextFldI).equals("rechangeuserip") ||
                                                                 oldRecsRS.getMetaData().getColumnName(nextFldI).equals("rechangeprog")) {
                                                                //  blank out all of the change user stuff
                                                                if (nextFldI<numFieldsI) restS+="'',";
                                                                else restS+="'')";
                                                        }
                                                        else if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("rechangedate")) {
                                                                // nullify the change date
                                                                if (nextFldI<numFieldsI) restS+="null,";
                                                                else restS+="null)";
                                                        }
                                                        else if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("recreatedate")) {
                                                                //  set the create date to current timestamp
                                                                if (nextFldI<numFieldsI) restS+="current_timestamp(0),";
                                                                else restS+="current_timestamp(0))";
                                                        }
                                                        else if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("recreateuser")) {
                                                                 // set the creating user name to the name of the person doing the roll over
                                                                if (nextFldI<numFieldsI) restS+="'"+lognameS+"',";
                                                                else restS+="'"+lognameS+"')";
                                                        }
                                                        else if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("recreateuserip")) {
                                                                // set the IP address of the user doing the rollover
                                                                if (nextFldI<numFieldsI) restS+="'"+logipS+"',";
                                                                else restS+="'"+logipS+"')";
                                                        }
                                                        else if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("recreateprog")) {
                                                                // set the program to the name and version of this program
                                                                cprogS="scNewMastSched "+getVersion();
                                                                // "scNewMastSched " plus the current getVersion text
                                                                // is 24 characters, so the cut to 25 only matters if
                                                                // the version string grows.
                                                                if (cprogS.length()>25) {
                                                                        try {cprogS=cprogS.substring(0,25);} catch (Exception tprog) {tprog.printStackTrace();}
                                                                }
                                                                if (nextFldI<numFieldsI) restS+="'"+cprogS+"',";
                                                                else restS+="'"+cprogS+"')";
                                                        }
                                                        else if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("regradetype")) {
                                                            commS="";
                                                            try {
                                                                // The grade type is read and scrubbed like the
                                                                // comment. A read failure leaves it blank, which
                                                                // turns into SQL null below.
                                                                commS=StringUtil.scrub(oldRecsRS.getString("regradetype"));
                                                            } catch (Exception e) {commS="";e.printStackTrace();}
                                                            // Cleared when clrgdtypeBool is set or the value is
                                                            // blank; otherwise quoted.
                                                            if (clrgdtypeBool || commS.equals("")) commS="null";
                                                            else commS="'"+commS+"'";
                                                            if (nextFldI<numFieldsI) restS+=commS+",";
                                                            else restS+=commS+")";
                                                        }
                                                        else if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("recourseweight")) {
                                                            commS="";
                                                            try {
                                                                commS=StringUtil.scrub(oldRecsRS.getString("recourseweight"));
                                                            } catch (Exception e) { commS="";e.printStackTrace(); }
                                                            // The course weight follows the same rule with
                                                            // clrwgtBool.
                                                            if (clrwgtBool || commS.equals("")) commS="null";
                                                            else commS="'"+commS+"'";
                                                            if (nextFldI<numFieldsI) restS+=commS+",";
                                                            else restS+=commS+")";
                                                        }
                                                        else if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("reundo")) {
                                                                // Every copied row is flagged '*', the marker that
                                                                // deleteFromResource removes and fetchReundo looks
                                                                // for. That flag is what makes a roll undoable and
                                                                // blocks a second roll into the same year.
                                                                if (nextFldI<numFieldsI) restS+="'*',";
                                                                else restS+="'*')";
                                                        }
                                                        else if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("regp1") ||
                                                                 oldRecsRS.getMetaData().getColumnName(nextFldI).equals("regp2") ||
                                                                 oldRecsRS.getMetaData().getColumnName(nextFldI).equals("regp3") ||
                                                                 oldRecsRS.getMetaData().getColumnName(nextFldI).equals("regp4")) {
                                                            // regp1 to regp4 always start at 0 in the new year,
                                                            // whatever the source row held.
                                                            if (nextFldI<numFieldsI) restS+="0,";
                                                            else restS+="0)";
                                                        }
                                                        else if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("relocks")) {
                                                            try {
                                                                commS="";
                                                                try {
                                                                    commS=StringUtil.scrub(oldRecsRS.getString("relocks"));
                                                                } catch (Exception e) {e.printStackTrace();}
                                                                // Locks are carried over unless clearlocks is set or
                                                                // the value is blank; both of those cases write SQL
                                                                // null.
                                                                if (!clearlocksB && !commS.equals("")) commS="'"+commS+"'";
                                                                else commS="null";
                                                                if (nextFldI<numFieldsI) restS+=commS+",";
                                                                else restS+=commS+")";
                                                            } catch (Exception e) {e.printStackTrace();}
                                                        }
                                                        else {
                                                                // handle everything that the program has to
                                                                // carry over to the new year
                                                                colTypeI=oldRecsRS.getMetaData().getColumnType(nextFldI);
                                                                // Columns the driver reports as Types.OTHER are
                                                                // handled like timestamps, so their text form is
                                                                // quoted.
                                                                if (colTypeI==Types.OTHER) colTypeI=Types.TIMESTAMP; // set to timestamp
                                                                switch (colTypeI) {
                                                                case Types.CHAR:
                                                                case Types.DATE:
                                                                case Types.TIME:
                                                                case Types.TIMESTAMP:
                                                                case Types.VARCHAR:
                                                                        // quoted as is
                                                                        testNullS=oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI));
                                                                        if (testNullS!=null) {
                                                                                if (nextFldI<numFieldsI) restS+="'"+sqlText(testNullS)+"',";
                                                                                else restS+="'"+sqlText(testNullS)+"')";
                                                                        }
                                                                        else {
                                                                                if (nextFldI<numFieldsI) restS+="null,";
                                                                                else restS+="null)";
                                                                        }
                                                                        break;
                                                                default:
                                                                    // For columns whose type name is "bool", the text
                                                                    // "t" in any case becomes true. Anything else,
                                                                    // including null, becomes false.
                                                                    if (oldRecsRS.getMetaData().getColumnTypeName(nextFldI).equals("bool")) {

                                                                        boolvalS=oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI));
                                                                        if (boolvalS==null) boolvalS="";
                                                                        if (boolvalS.equalsIgnoreCase("t")) boolvalS="true";
                                                                        else boolvalS="false";

                                                                        if (nextFldI<numFieldsI) restS+=boolvalS+",";
                                                                        else restS+=boolvalS+")";
                                                                    }
                                                                    else {
                                                                        // Remaining types, such as numbers, are appended
                                                                        // unquoted. A null value joins as the word null,
                                                                        // since Java string concatenation turns null into
                                                                        // "null", and SQL reads that as NULL.
                                                                        if (nextFldI<numFieldsI) restS+=oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI))+",";
                                                                        else restS+=oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI))+")";
                                                                    }
                                                                        break;
                                                                } // switch (colTypeI) {
                                                        }
                                                } // if (!oldRecsRS.getMetaData().getColumnName(nextFldI).equals("recnum")) {
                                        } // for (nextFldI=1; nextFldI<=numFieldsI; nextFldI++) {
                                        // The INSERT is the fixed column prefix plus this row's
                                        // values. restS was reset at the top of the row.
                                        wholeQueryS=insertS+restS;
                                        numinsI=0;
                                        try {
                                                // The returned count is kept so the blocks staging
                                                // update runs only after a row was actually
                                                // inserted.
                                                numinsI=dlink.executeUpdate(wholeQueryS,false);
                                        } catch (Exception ex) {
                                            // One failed insert ends the whole copy for this
                                            // school. Rows from earlier iterations remain, and the
                                            // caller stops the remaining schools because the first
                                            // value is "copyerr".
                                            ex.printStackTrace();
                                            miscLogFile.logStackTrace(lognameS,"Master Schedule rollover (Unable to insert a master schedule record error)",ex.getMessage(),ex.getStackTrace());
                                            headV.addElement("inserr");
                                            headV.addElement("");
                                            headV.addElement("");
                                            dataV.addElement("copyerr");
                                            dataV.addElement(ex.getMessage()+"<br><br>m001347:  "+recnumS+"  m001348");
                                            dataV.addElement("");
                                            return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
                                        } // try {
                                        try {
                                            // update the section number with the number changed
                                            if (regenSectNumsB) {
                                                // Staging step. Blocks rows still keyed by the
                                                // original section record the new section in
                                                // blchar1, the original in blchar2, and "MS" plus
                                                // the source year in blchar3. blresec is not touched
                                                // yet, so later rows still match their own original
                                                // sections. If 005003 became 005001 and 005001
                                                // became 005002, renaming blresec directly would let
                                                // the second update catch the block already moved to
                                                // 005001.
                                                if (numinsI>0 && !origsectionS.equals(msectionS)) {
                                                    // replace the section number with a new one
                                                    PreparedStatement sPS=dlink.prepareStatement(
                                                        "update blocks set blchar1=?,"
                                                        +"blchar2=?, blchar3=? "
                                                        +" where blyear=? and bldistrict=? and blschool=? "
                                                        +"and blresec=?",false);
                                                    sPS.setString(1, msectionS);
                                                    sPS.setString(2, origsectionS);
                                                    sPS.setString(3, "MS"+frYrS);
                                                    sPS.setString(4, toYrS);
                                                    sPS.setString(5, distS);
                                                    sPS.setString(6, schS);
                                                    sPS.setString(7, origsectionS);
                                                    sPS.executeUpdate();
                                                    try {sPS.close(); sPS=null;} catch (Exception et) {et.printStackTrace();}



                                                }
                                            }
                                        } catch (Exception e) { e.printStackTrace(); }

                                } catch (Exception ex) {
                                        // report the error and stop
                                        ex.printStackTrace();
                                        miscLogFile.logStackTrace(lognameS,"Master Schedule rollover (Unable to insert a master schedule record error)...record number was:  "+recnumS,ex.getMessage(),ex.getStackTrace());
                                        headV.addElement("inserr2");

                                        headV.addElement("");
                                            headV.addElement("");

                                        dataV.addElement("copyerr");
                                        dataV.addElement(ex.getMessage()+"<br><br>m001349:  "+recnumS+"  m001348");
                                        dataV.addElement("");
                                        return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
                                }
                            } // while (oldRecsRS.next()) {

                            // Final move. Each staged blchar1 is copied into blresec in one
                            // statement, only after every row has been matched against the
                            // original numbers. Rows with no staged value, or already equal to it,
                            // are left alone.
                            if (regenSectNumsB) {
                                try {
                                    // move the changed section numbers into the blocks
                                    PreparedStatement mPS=dlink.prepareStatement("update blocks set blresec=blchar1  where blyear=?"
                                        +" and bldistrict=? and blschool=? "
                                        +"and (blchar1 is not null and blchar1 <> '' and blresec<>blchar1) ",false);
                                    mPS.setString(1, toYrS);
                                    mPS.setString(2, distS);
                                    mPS.setString(3, schS);
                                    mPS.executeUpdate();
                                    try {mPS.close(); mPS=null;} catch (Exception et) {et.printStackTrace();}
                                } catch (Exception e) {e.printStackTrace();}
                            }
                            // Closed here after the last row. The caller's close of the same set
                            // then only meets an exception it ignores.
                            try {if (oldRecsRS!=null) {oldRecsRS.close(); oldRecsRS=null;}} catch (Exception e) { }
                        } catch (Exception oldEx) {
                                // Catches failures while walking the rows themselves, such as a
                                // metadata or cursor error, and reports them with the exception
                                // message.
                                oldEx.printStackTrace();
                                miscLogFile.logStackTrace(lognameS,"Master Schedule rollover (Unable to copy the master schedule records)",oldEx.getMessage(),oldEx.getStackTrace());
                                headV.addElement("inserterr");
                                headV.addElement("");
                                headV.addElement("");
                                dataV.addElement("copyerr");
                                dataV.addElement("e002309:  "+oldEx.getMessage());
                                dataV.addElement("");
                                return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
                        }
            } catch (Exception ex) {
                    // Catches failures in setup before the copy loop. The result set is closed
                    // even though the caller still holds it.
                    try {oldRecsRS.close();} catch (Exception e) { }
                    ex.printStackTrace();
                    miscLogFile.logStackTrace(lognameS,"Master Schedule rollover (Undo process error)",ex.getMessage(),ex.getStackTrace());
                    headV.addElement("copyerr");
                    headV.addElement("");
                    headV.addElement("");
                    dataV.addElement("copyerr");
                    dataV.addElement("e002310:  "+ex.getMessage());
                    dataV.addElement("");
                    return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
            }
        } catch (Exception ex) {
            // Last-level catch; any exception that escapes the layers above still comes back as a
            // "copyerr" reply rather than being thrown.
            ex.printStackTrace();
            miscLogFile.logStackTrace(lognameS,"Master Schedule rollover (Unable to create the new year's schedule.)",ex.getMessage(),ex.getStackTrace());
            headV.addElement("copyerr");
            headV.addElement("");
            headV.addElement("");
            dataV.addElement("copyerr");
            dataV.addElement("e002311:  "+ex.getMessage());
            dataV.addElement("");
            return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        }

        // oldRecsRS is normally already closed and set to null by now. The resulting exception is
        // ignored.
        try { remoteV=null; oldRecsRS.close(); } catch (Exception e) { }

        try {
                // Success reply. Its header "copyokmsg" is what a single-school run returns
                // directly from copyMasterScheduleRecords.
                headV.addElement("copyokmsg");
                headV.addElement("");
                    headV.addElement("");

                dataV.addElement("copyok");
                dataV.addElement("m001337");

                dataV.addElement("");
        } catch (Exception e) { e.printStackTrace(); }

        return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());

    } // public PamsData createRecords

//******************************************************************************

    /**
     * Get a description of the last run and undo run information from the audit file
     * @param param district, school, program category and program name
     * @param dlink
     * @param SA - secAdd used for locale specific date formatting and logging
     * @return the run, undo and combined information
     */
    public PamsData getLastRunInfo(HashMap param, PCLDataLink dlink, secAdd SA) {

        // store the information in this group of variables as we try and read
        // them out of the audit table -- defaults to err on the side of caution
        PamsData runPD=new PamsData();

        // These start empty; only the combined text falls back to a fixed pair of codes when
        // nothing usable is found. A request that names several schools returns all six fields
        // empty.
        String runinfoS="";
        String undoinfoS="";
        String allinfoS="";
        String recnumS="";
        String rundataS="";
        String undodataS="";

        // The country comes only from SA, so a null SA turns off Thai date formatting and any
        // error logging.
        String country = SA != null ? StringUtil.scrub(SA.getCountry()) : "";

        try {

            // A non-String value under these keys throws ClassCastException. The outer catch turns
            // it into the default codes.
            String districtS=StringUtil.scrub((String)param.get("district"));
            String schoolS=StringUtil.scrub((String)param.get("school"));
            String progcatS=StringUtil.scrub((String)param.get("cat"));
            String runprognameS=StringUtil.scrub((String)param.get("auditrunprogname"));

            try {
                // A value of '' means no school. A non-empty value with no quotes goes through
                // StringUtil.formatCSV and is then written, unbound, inside the IN list, while
                // district, category and program are bound.
                schoolS=schoolS.replaceAll("`","");
                if (schoolS.equals("''")) schoolS="";
                // When the value still contains a comma, the query is skipped and every field,
                // allinfoS included, stays empty.
                if (!schoolS.equals("") && !schoolS.contains("'"))
                    schoolS = StringUtil.formatCSV(schoolS);
            } catch (Exception e) {e.printStackTrace();}
            // if processing more than a single school, then don't attempt
            // to provide a single school run listing
            if (!schoolS.contains(",")) {
                // but we can display a single school
                // get the information from this table

                String selS="select recnum,aumessage from audit where "
                                    +"audistrict=? and auschool in ("+schoolS+") "
                                    +"and auprog_cat=? and auprog_name=? "
                                    +"order by audate desc";

                // Ordering by audate descending and reading only first() means the newest matching
                // audit row is used. If several schools end up in the IN list, rows of any of them
                // compete.
                PreparedStatement aPS=dlink.prepareStatement(selS,true);
                aPS.setString(1,districtS);
                aPS.setString(2,progcatS);
                aPS.setString(3, runprognameS);


                ResultSet aRS=aPS.executeQuery();

                if (aRS!=null) {
                    if (aRS.first()) {
                        // aumessage has the layout "run part^undo part", and each part is
                        // "time,user,fromyear,toyear" as saveLastRunInfo writes it. recnum is
                        // returned so saveLastRunInfo can update this row instead of inserting a
                        // new one.
                        String infoS=StringUtil.scrub(aRS.getString("aumessage"));
                        recnumS=StringUtil.scrub(aRS.getString("recnum"));
                        // Each part is formatted only when its token count equals expectedTokCntI;
                        // otherwise a placeholder entry is appended for it.
                        int expectedTokCntI=3;

                        // if we have a record, then
                        // parse the two part messages with the ^ token
                        //  and the additional , tokens
                        if (!infoS.equals("")) {
                            try {
                                for (int t=0;t<2;t++) {
                                    String rtypeS="run";
                                    if (t==1) rtypeS="undo";
                                    String rinfoS="";
                                    // Text before the first "^" is the run part, and text after it
                                    // is the undo part. Without a "^", substring(0,-1) throws, the
                                    // catch empties allinfoS, and the default codes are used. A
                                    // message ending in "^" gives an empty undo part.
                                    if (t==0) rinfoS=infoS.substring(0,infoS.indexOf("^"));
                                    else if (t==1) rinfoS=infoS.substring(infoS.indexOf("^")+1);
                                    PCLPamsTokenizer ptok=new PCLPamsTokenizer(rinfoS,",");
                                    int tokcntI=ptok.countTokens();
                                    if (tokcntI==expectedTokCntI) {
                                        // time, who, from year, to year
                                        String timeS=StringUtil.scrub(ptok.nextToken());
                                        String whoS=StringUtil.scrub(ptok.nextToken());
                                        String fromyrS=StringUtil.scrub(ptok.nextToken());
                                        String toyrS=StringUtil.scrub(ptok.nextToken());

                                        // format the time according to locale
                                        if (country.equalsIgnoreCase("TH"))
                                            timeS = getFormatDateThai(timeS,SA);

                                        // Builds the display text. rundataS and undodataS keep the
                                        // raw part text, so saveLastRunInfo can write the
                                        // untouched half back unchanged.
                                        String oinfoS="m001796 "+rtypeS+": "+timeS+"   m001798: "+whoS+"   m001799: "+fromyrS+" m001800 "+toyrS;

                                        if (t==0) {
                                            runinfoS=oinfoS;
                                            rundataS=rinfoS;
                                        }
                                        else if (t==1) {
                                            undoinfoS=oinfoS;
                                            undodataS=rinfoS;
                                        }

                                        // Two spaces separate the run and undo entries in the
                                        // combined text.
                                        if (t>0) allinfoS+="  ";
                                        allinfoS+=oinfoS;
                                    }
                                    else {
                                        if (t>0) allinfoS+="  ";
                                        // A part with the wrong token count gets only its type and
                                        // a fixed code, and its raw text is not kept.
                                        allinfoS+="m001796 "+rtypeS+": m001797";
                                    }
                                } // for (int t=0;t<2;t++) {

                            } catch (Exception e) { e.printStackTrace(); allinfoS=""; }
                        }
                        // Covers a row whose message is blank, as well as a parse failure that
                        // emptied allinfoS.
                        if (allinfoS.equals("")) allinfoS="m001340  m001341";
                    }
                    else allinfoS="m001340  m001341";
                }
                else allinfoS="m001340  m001341";

                // Closed even when no row was found. Failures here are only printed.
                try {if (aRS!=null) {aRS.close(); aRS=null;}} catch (Exception e) { e.printStackTrace(); }
                try {if (aPS!=null) {aPS.close(); aPS=null;}} catch (Exception e) { e.printStackTrace(); }

            }
        } catch (Exception e) {
            // Any failure, including a bad IN list or a cast error, falls back to the default
            // codes. It is logged only when SA is present.
            allinfoS="m001340  m001341";
            e.printStackTrace();
            if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scNewMastSchedLogic.getLastRunInfo", e.getMessage()+"  Problem getting the last run information for the student master rollup program.",e.getStackTrace());
        }

        try {
            // Each field is scrubbed again so the Vector holds no nulls.
            runinfoS=StringUtil.scrub(runinfoS);
            undoinfoS=StringUtil.scrub(undoinfoS);
            allinfoS=StringUtil.scrub(allinfoS);
            recnumS=StringUtil.scrub(recnumS);
            rundataS=StringUtil.scrub(rundataS);
            undodataS=StringUtil.scrub(undodataS);

            // Order matters: saveLastRunInfo reads index 2 as recnum, 3 as the raw run part and 4
            // as the raw undo part. Index 0 and 1 are the display texts, and 5 is the combined
            // text.
            Vector infoV=new Vector(1,1);
            infoV.addElement(runinfoS);
            infoV.addElement(undoinfoS);
            infoV.addElement(recnumS);
            infoV.addElement(rundataS);
            infoV.addElement(undodataS);
            infoV.addElement(allinfoS);
            runPD.set_ROWS((Vector)infoV.clone());
            infoV=null;
        } catch (Exception e) { e.printStackTrace();  if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scNewMastSchedLogic.getLastRunInfo", e.getMessage()+"  Problem storing the last run information for the student master rollup program.",e.getStackTrace()); }

        // Only rows are set on the returned PamsData, so its header stays whatever a new PamsData
        // starts with.
        return runPD;

    } // public PamsData getLastRunInfo(HashMap param, PCLDataLink dlink, secAdd SA) {

//******************************************************************************

    /**
     * Save a description about when the section roll was run and if it was undone with the audit file
     *
     * @param param run type, years, district, schools, program and user information
     * @param dlink
     * @param SA - secAdd used for locale specific date formatting and logging
     * @return the error information
     */
    public PamsData saveLastRunInfo(HashMap param, PCLDataLink dlink,secAdd SA){

        // Writes or updates one audit row per school in param "school". It first reads that
        // school's latest row through getLastRunInfo so the half of the message not being replaced
        // can be carried over.
        PamsData runPD=new PamsData();

        String errorS="";

        try {

            // A non-String value under any key throws ClassCastException here. The outer catch
            // then stops every school, because the loop has not started.
            String typeS=StringUtil.scrub((String)param.get("runtype"));
            String fromyearS=StringUtil.scrub((String)param.get("fromyear"));
            String toyearS=StringUtil.scrub((String)param.get("toyear"));
            String districtS=StringUtil.scrub((String)param.get("district"));
            String procschoolS=StringUtil.scrub((String)param.get("school"));
            String progcatS=StringUtil.scrub((String)param.get("cat"));
            String runprognameS=StringUtil.scrub((String)param.get("auditrunprogname"));
            String userS=StringUtil.scrub((String)param.get("logname"));
            String permS=StringUtil.scrub((String)param.get("permissions"));
            // Quotes are stripped so each token is a bare school code, which getLastRunInfo then
            // formats for its IN list.
            try {
                procschoolS=procschoolS.replaceAll("`","");
                procschoolS=procschoolS.replaceAll("'","");
            } catch (Exception e) {e.printStackTrace();}

            // One audit row is handled per school token; a failure in one school's insert or
            // update is logged and the loop goes on.
            PCLPamsTokenizer rtok=new PCLPamsTokenizer(procschoolS,",");
            while (rtok.hasMoreTokens()) {
                // get or make the required audit information

                String schoolS=StringUtil.scrub(rtok.nextToken());

                // user Name String - truncate if larger than table field
                try {if (!userS.equals("") && userS.length()>15) userS=userS.substring(0,15); } catch (Exception e) {e.printStackTrace();}

                // The user name was cut to 15 characters just above; the shortened value stays in
                // userS for all later schools.
                String hostnameS=""; String ipaddressS="";
                String javaversion = "";
                String jpamsversion = StringUtil.scrub((String)param.get("progversion"));

                // Stored with the row as aujavaversion. A missing property leaves an empty string.
                try {javaversion=StringUtil.scrub(System.getProperty("java.version"));} catch (Exception e) {e.printStackTrace();}

                // Host name and address come from InetAddress.getLocalHost, meaning the machine
                // running this code. On failure they stay empty.
                try {
                    InetAddress localaddr=InetAddress.getLocalHost();
                    ipaddressS=StringUtil.scrub(localaddr.getHostAddress());
                    hostnameS  = StringUtil.scrub(localaddr.getHostName());
                    localaddr=null;
                } catch (Exception e) {e.printStackTrace();}

                // call the program that determines what the last run and undo run
                // information is from the database
                String runinfoS="";
                String undoinfoS="";
                PamsData result;
                String recnumS="";

                try {

                    // regular
                    HashMap hm=new HashMap();
                    // Only district, school, category and program name select the existing row.
                    // Years and run type play no part, so one row per school and program keeps
                    // being reused.
                    hm.put("district",districtS);
                    hm.put("school",schoolS);
                    hm.put("cat",progcatS);
                    hm.put("auditrunprogname",runprognameS);
                    result=getLastRunInfo(hm, dlink, SA);

                    try {
                        if (result!=null && result.getRowCount()>0) {

                            // get the important information so that the
                            // audit update or insert commands can be executed based upon
                            // existing table contents
                            runinfoS=StringUtil.scrub(result.get_ROWS().elementAt(3).toString());
                            // Indexes follow getLastRunInfo's row order: 3 holds the raw run part,
                            // 4 the raw undo part, and 2 the recnum.
                            undoinfoS=StringUtil.scrub(result.get_ROWS().elementAt(4).toString());
                            recnumS=StringUtil.scrub(result.get_ROWS().elementAt(2).toString());

                        }
                    } catch (Exception e) { e.printStackTrace(); if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scNewMastSchedLogic.saveLastRunInfo", e.getMessage()+"  Problem getting results of last run.",e.getStackTrace());  }

                } catch (Exception e) { e.printStackTrace();   if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scNewMastSchedLogic.saveLastRunInfo", e.getMessage()+"  Unable to get the results of last run.",e.getStackTrace()); }

                // audit time formatting
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat sdf2=new SimpleDateFormat("mm/dd/yyyy HH:mm:ss");
                // The run time is written as yyyy-MM-dd HH:mm:ss, the pattern getFormatDateThai
                // parses back.
                String datetimeS=sdf.format(new Date());

                // Format the new message - default it to an empty String for now
                String omsgS="";

                // The new part is "time,user,fromyear,toyear", four comma-separated tokens.
                omsgS=datetimeS+","+userS+","+fromyearS+","+toyearS;

                String Message=""; // temporary string name must see if replaceable
                // A roll puts the new part first and keeps the stored undo part; an undo keeps the
                // stored run part and replaces the undo part. With stored "R^U", a roll with part
                // N gives "N^U", and a later undo with part M gives "N^M". Any other runtype
                // leaves Message empty.
                if (typeS.equals("roll")) Message=omsgS+"^"+undoinfoS;
                else if (typeS.equals("undo")) Message=runinfoS+"^"+omsgS;
                // No existing row, or recnum "0", means insert; otherwise that row is updated in
                // place.
                if (recnumS.equals("") || recnumS.equals("0")) {
                    // try an insert here
                    try {
                        // audate is formatted again here rather than reused from datetimeS, so it
                        // can differ from the time inside the message by the moments in between.
                        String selS="insert into audit (audate, audistrict, auschool, "
                                + "aulogin, auprog_cat, auprog_name, auprog_perm, "
                                + "auhost_name, auhost_ip, aumessage, "
                                + "aujavaversion, aujpamsversion) "
                                + "VALUES ('"+sdf.format(new Date())+"', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                        PreparedStatement iPS=dlink.prepareStatement(selS,false);
                        iPS.setString(1, districtS);
                        iPS.setString(2, schoolS);
                        iPS.setString(3, userS);
                        iPS.setString(4, progcatS);
                        iPS.setString(5, runprognameS);
                        iPS.setString(6, permS);
                        iPS.setString(7, hostnameS);
                        iPS.setString(8, ipaddressS);
                        iPS.setString(9, Message);
                        iPS.setString(10, javaversion);
                        iPS.setString(11, jpamsversion);
                        iPS.executeUpdate();
                        try {iPS.close(); iPS=null;} catch (Exception et) {et.printStackTrace();}
                    } catch (Exception e) {
                        // An insert failure is only logged when SA is present; this catch prints
                        // nothing. The undo path passes null, so such failures leave no trace.
                        if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scNewMastSchedLogic.saveLastRunInfo", e.getMessage()+"  Unable to insert a record.",e.getStackTrace());
                    }
                } // if (recnumS.equals("") || recnumS.equals("0")) {
                else {
                    // update
                    try {
                        // District, school, category and program stay as they are. Time, user,
                        // permission, host, address, message and versions are refreshed.
                        String upS="update audit set audate='"+sdf.format(new Date())+"', "
                                + "aulogin=?, auprog_perm=?, "
                                + "auhost_name=?, auhost_ip='"+ipaddressS+"', aumessage=? "
                                + ", aujavaversion=?, aujpamsversion=? where recnum=?";
                        PreparedStatement uPS=dlink.prepareStatement(upS,false);
                        uPS.setString(1,userS);
                        uPS.setString(2, permS);
                        uPS.setString(3, hostnameS);
                        uPS.setString(4, Message);
                        uPS.setString(5, javaversion);
                        uPS.setString(6, jpamsversion);
                        // recnum is parsed as an int. Non-numeric text throws
                        // NumberFormatException, which the catch below prints and logs.
                        uPS.setInt(7, Integer.parseInt(recnumS));
                        uPS.executeUpdate();
                        try {uPS.close(); uPS=null;} catch (Exception et) {et.printStackTrace();}
                    } catch (Exception e) { e.printStackTrace();
                        // A failed update for one school does not stop the loop, so later schools
                        // are still written.
                        if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scNewMastSchedLogic.saveLastRunInfo", e.getMessage()+"  Unable to update a record.",e.getStackTrace());
                    }
                } // if (recnumS.equals("") || recnumS.equals("0")) {

            } // while (rtok.hasMoreTokens()) {
        } catch (Exception e) {
            e.printStackTrace();
            if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scNewMastSchedLogic.getLastRunInfo", e.getMessage()+"  Problem saving the student master rollup program run information.",e.getStackTrace());
        }

        try {
            // The reply rows hold only errorS, and no branch above assigns it.
            Vector infoV=new Vector(1,1);
            infoV.addElement(errorS);
            runPD.set_ROWS((Vector)infoV.clone());
            infoV=null;
        } catch (Exception e) { e.printStackTrace();
            if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scNewMastSchedLogic.getLastRunInfo", e.getMessage()+"  Problem storing the last run information for the master schedule rollup program.",e.getStackTrace());
        }

        return runPD;

    } // public PamsData saveLastRunInfo(HashMap param, PCLDataLink dlink, secAdd SA) {

//******************************************************************************

    // format yyyy-MM-dd HH:mm:ss as a Thai locale date and time
    private static String getFormatDateThai (String date, secAdd sa){
        // Parses text in the pattern saveLastRunInfo writes and reformats it for Thai: short date
        // and medium time. Locale turns the country "th" into "TH", and for th_TH Java's
        // DateFormat uses the Buddhist calendar, so years show 543 higher. getLastRunInfo calls
        // this only when SA gave country TH, so sa is present when the catch uses it.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, new Locale("th", "th"));
        SimpleDateFormat sdfSQL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String ndate = "";
        try {
            // Blank input skips parsing and returns "". A text the pattern cannot read is logged
            // and also returns "".
            if (!com.belbetec.PamsDataTypes.Util.StringUtil.scrub(date).equals("")){
                Date newdate = sdfSQL.parse(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(date));
                ndate = df.format(newdate);
            }
        } catch (Exception e) { miscLogFile.log(sa.getUserName(), "scNewMastSchedLogic", "Error: getFormatDateThai() "+e.getMessage()+"  "+e.getCause()); }
        return ndate;
    }

    /**
     * Takes a year in string format and formats it adding the Thai years if necessary
     * @param year
     * @param sa
     * @return
     */
    private static String getFormatYearThai (String year, secAdd sa){
        // Turns a school-year code into a Thai calendar year. The first two characters become a
        // year: below 50 gives 20xx, otherwise 19xx. "2324" gives 2023 and "9900" gives 1999. That
        // year is formatted as a long th_TH date, and the last four characters of the result are
        // kept.
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, new Locale("th", "th"));
        SimpleDateFormat sdfSQL = new SimpleDateFormat("yyyy");

        String ndate = "";
        try {
            String yr = StringUtil.scrub(year);
            try {
                if (!yr.isEmpty() && !com.belbetec.PamsDataTypes.Util.StringUtil.scrub(year).equals("")){
                    // Input shorter than two characters makes substring throw. The inner catch
                    // swallows it and "" is returned.
                    yr = yr.substring(0,2);
                    int intYear = Integer.parseInt(yr);
                    // 50 is the pivot: "49" maps to 2049, while "50" maps to 1950.
                    if (intYear<50)
                        intYear = 2000 + intYear;
                    else
                        intYear = 1900 + intYear;
                    yr = String.valueOf(intYear);
                    Date newdate = sdfSQL.parse(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(yr));
                    ndate = df.format(newdate);
                    // Keeps only the trailing four characters of the long formatted date, so the
                    // day and month words are dropped.
                    ndate = ndate.substring(ndate.length()-4);
                }
            } catch (Exception e) {   }
        } catch (Exception e) { miscLogFile.log(sa.getUserName(), "scNewMastSchedLogic", "Error: getFormatDateThai() "+e.getMessage()+"  "+e.getCause()); }
        return ndate;
    }

    // double any single quotes so a value can sit inside a quoted SQL literal
    private static String sqlText(String valS) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. it's
        // becomes it''s. A null input is returned as null.
        return valS==null ? null : valS.replace("'","''");
    }

    /**
     * Appended after "scNewMastSched " to fill recreateprog on every copied row. The combined text
     * is cut to 25 characters.
     */
    public String getVersion() { return "v05.18.17"; }

} // public class scNewMastSchedLogic {
