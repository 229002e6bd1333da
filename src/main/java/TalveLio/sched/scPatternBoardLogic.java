package TalveLio.sched;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import com.belbetec.PamsDataTypes.Types.scSchedRecord;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Collections;
import java.util.Comparator;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscReadResourceRecord;
import TalveLio.auto.scAutoSchedLogic;
import java.util.Calendar;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.stumaster.webStuMaster;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;

public class scPatternBoardLogic{
    /**
	 * this method will take all method calls and redirect to the appropriate
	 * methods of this class
	 */
	public PamsData makeCalls(HashMap param, Connection con, secAdd secadd) throws Exception{
		PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        Connection conn = con;
            // Only the presence of a key is tested, never its value. The first matching key in
            // this order wins. When no key matches, the empty PamsData created above is returned.
            if(param.containsKey("delUnschedReqByCrsSchedprdInsNew"))
                pd = delUnschedWithRestore(param, dlink, secadd);
            else if(param.containsKey("processLeftClick"))
                pd = processLeftClickSchedule(param, dlink, secadd);
            else if(param.containsKey("autoSchedule"))
                pd = auto_(param, dlink, secadd);
            else if(param.containsKey("buildStuSchedData"))
                pd = buildStuSchedData(param, dlink);
            else if(param.containsKey("setManualOrAutoAll"))
                pd = setManualOrAutoAll(param, dlink, secadd);
            else if(param.containsKey("unscheduleAllRequests"))
                pd = unscheduleAllRequests(param, dlink, secadd);
            else if(param.containsKey("getresoremoterecsHM"))
                pd = getResoRemoteRecordsPD(param, dlink); 
            else if(param.containsKey("getRemoteSites"))
                pd = getRemoteSiteIsRemote(param); 
            else if(param.containsKey("getRemoteSectionsFromHM"))
                pd = getRemoteSectionsFromHashMap(param); 
            else if(param.containsKey("getTableHiddenColsPD"))
                pd = getHiddenColsPD((String)param.get("fieldstate")); 
            else if(param.containsKey("getSchSchedInfoByGrade"))
                pd = getSchSchedInfoByGrade(param, dlink, secadd);
            else if(param.containsKey("getMasterSchedule"))
                pd = getMasterSchedule(param, dlink);
            else if(param.containsKey("restoreSchedulesFromPD"))
                pd = restoreStuScheduleFromPD(param, dlink, secadd);
            else if(param.containsKey("createStuMasterRecord"))
                pd = createStuMasterRecord(param, dlink, secadd);
            else if(param.containsKey("readSectionDates"))
                pd = readSectionDates(param, dlink, secadd);
            else if(param.containsKey("getStuRecnumsAndCountryGradeLevels"))
                pd = getStuRecnumsAndCountryGradeLevels(param, dlink, secadd);
        return pd;
	}
    
	
	
    
    /**
     * this method will get the filter loaddata info for the given section
     */
    public int[] getLoadCountsSectionByFilter(String section,
                                String inyearS, String indistrictS,
                                String inschoolS, PCLDataLink dlink,
                                String maxelemS, HashMap mschedHM, boolean isRemoteBool)
                                throws Exception{

        // Slot 0 holds the maxelemS column and slots 1 to 4 hold regp1 to regp4.
        int[] counts = new int[5];
        try{
            // maxelemS names a column of resource. It is placed in the select list and read back
            // by that name, so it cannot be bound as a parameter.
            String sql = "select regp1, regp2, regp3, regp4, " +
                         maxelemS + " from resource where " +
                         "reyear=? and redistrict=? and reschool=? " +
                         "and resection=? ";
            PreparedStatement getLoadCountsSectionRemotePS = dlink.prepareStatement(sql, false);
            section = StringUtil.scrub(section); 
            inyearS = StringUtil.scrub(inyearS);
            indistrictS = StringUtil.scrub(indistrictS);
            inschoolS = StringUtil.scrub(inschoolS);
            maxelemS = StringUtil.scrub(maxelemS);

            getLoadCountsSectionRemotePS.setString(1, inyearS);
            getLoadCountsSectionRemotePS.setString(2, indistrictS);
            getLoadCountsSectionRemotePS.setString(3, inschoolS);
            getLoadCountsSectionRemotePS.setString(4, section);


            ResultSet rs = getLoadCountsSectionRemotePS.executeQuery();
                
            // Only the first matching row is used. With no row, slot 0 gets 33 and the four load
            // slots get zero.
            if(rs != null && rs.first()){
                counts[0] = rs.getInt(maxelemS);
                counts[1] = rs.getInt("regp1");
                counts[2] = rs.getInt("regp2");
                counts[3] = rs.getInt("regp3");
                counts[4] = rs.getInt("regp4");
            }
            else{
                 counts[0] = 33;
                 counts[1] = 0;
                 counts[2] = 0;
                 counts[3] = 0;
                 counts[4] = 0;
            }
            try{
                if( rs != null ){ rs.close(); rs = null; }
            }
            catch (Exception e) {e.printStackTrace();}
           
        }
        catch(java.sql.SQLException e){
            e.printStackTrace();
            // Any failure yields the same fallback as a missing row, so callers cannot tell the
            // two cases apart.
            counts[0] = 33;
            counts[1] = 0;
            counts[2] = 0;
            counts[3] = 0;
            counts[4] = 0;
        }
        catch (Exception e) {e.printStackTrace();
            counts[0] = 33;
            counts[1] = 0;
            counts[2] = 0;
            counts[3] = 0;
            counts[4] = 0;
         }
        return counts;
    }

    
    /**
     * this method will set the local resource data counts
     */
    public void setLoadCountsSectionByFilter(String section, int gp1,
                                int gp2,int gp3, int gp4,
                                String inyearS, String indistrictS,
                                String inschoolS, PCLDataLink dlink)
                                throws Exception{

        // This overwrites the four load counts of every resource row that matches year, district,
        // school and section. No match changes nothing. Exceptions are printed and swallowed, so a
        // failed update is never reported to the caller.
        try{
            String sql = "update resource set regp1=?, regp2=?, regp3=?, regp4=? where " +
                         "reyear=? and redistrict=? and reschool=? and resection=? ";
            PreparedStatement setLDcnts = dlink.prepareStatement(sql, false);
            section = StringUtil.scrub(section);
            inyearS = StringUtil.scrub(inyearS);
            indistrictS = StringUtil.scrub(indistrictS);
            inschoolS = StringUtil.scrub(inschoolS);

            setLDcnts.setInt(1, gp1);
            setLDcnts.setInt(2, gp2);
            setLDcnts.setInt(3, gp3);
            setLDcnts.setInt(4, gp4);
            setLDcnts.setString(5, inyearS);
            setLDcnts.setString(6, indistrictS);
            setLDcnts.setString(7, inschoolS);
            setLDcnts.setString(8, section);
            setLDcnts.executeUpdate();
        }
        catch(java.sql.SQLException e){e.printStackTrace();}
        catch (Exception e) {e.printStackTrace();}
    }


    /**
     * this method will return a pams data of remoteinfo
     */
    public PamsData getResoRemoteRecordsPD(HashMap inHM, PCLDataLink dlink)
        throws Exception{

        // Result layout: remoteinfo maps each section whose remote site differs to [remote school,
        // remote district]. It is followed by the haserr flag "true" or "false" and an error
        // message.
        HashMap rinfoHM = new HashMap();
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("remoteinfo");
        headV.addElement("haserr");
        headV.addElement("errmsg");
        String haserrorS = "false";
        String errormsgS = "";
        try{
            reMastEditorLogic rlogic = new reMastEditorLogic();
           
            String yearS = StringUtil.scrub((String)inHM.get("year"));
            String districtS = StringUtil.scrub((String)inHM.get("district"));
            String schoolS = StringUtil.scrub((String)inHM.get("school"));
         
            HashMap hm = new HashMap();
            hm.put("usedbasename", "resource");
            hm.put("year", yearS);
            hm.put("district", districtS);
            hm.put("school", schoolS);
            hm.put("section", "");
            hm.put("vocdistrict", "");
            hm.put("vocschool", "");
            hm.put("testvocinfo", "false");
            hm.put("use18nBool", true);

            PamsData rPD = null;

            try{
                rPD = rlogic.getRemotelyScheduledSections(hm, dlink);
            }
            catch(Exception getpd){getpd.printStackTrace();}

            //get the remote records HashMap
                //section, district, school string
            Vector remoteInfoForChangeV = new Vector(1, 1);

            // When the lookup failed or returned nothing, remoteInfoForChangeV stays empty and an
            // empty map is returned without an error flag.
            if(rPD!=null){
               try{
                    remoteInfoForChangeV = (Vector)rPD.get_ROWS().elementAt(0);
                }
                catch(Exception e){e.printStackTrace();}

               try{
                   // Rows 1 and 2 of the callee's result hold its error flag and message. A "true"
                   // flag with a non-blank message returns at once with an empty remote map and
                   // passes that error through.
                   String haserrS = StringUtil.scrub((String)rPD.get_ROWS().elementAt(1));
                   String errmsgS = StringUtil.scrub((String)rPD.get_ROWS().elementAt(2));
                   if(haserrS.equals("true") && (!errmsgS.equals("")) ){
                       dataV.addElement(rinfoHM);
                       dataV.addElement(haserrS);
                       dataV.addElement(errmsgS);
                       return new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
                   }
               }
               catch(Exception e){e.printStackTrace();}
            }

            if(remoteInfoForChangeV == null)
                remoteInfoForChangeV = new Vector(1, 1);

            Vector infoV = new Vector(1, 1);
            //build the new list of all records which should be updated
            for(int rI=0; rI < remoteInfoForChangeV.size(); rI++){
                // Each remote row is read by position: 0 district, 1 school, 2 section, 4 remote
                // school, 5 remote district. Index 3 is not used.
                Vector tV = (Vector)remoteInfoForChangeV.elementAt(rI);
                String tdistS = StringUtil.scrub(tV.elementAt(0).toString());
                String tschS = StringUtil.scrub(tV.elementAt(1).toString());
                String sectionS = StringUtil.scrub(tV.elementAt(2).toString());

                String rschS = StringUtil.scrub(tV.elementAt(4).toString());
                String rdistS = StringUtil.scrub(tV.elementAt(5).toString());
                // A blank remote district or school falls back to the section's own value. A row
                // with both blank therefore matches its own site and is dropped by the test below.
                // For example, district "01", school "100", remote school "" and remote district
                // "02" becomes ["100", "02"] and is kept.
                if(rdistS.equals(""))
                    rdistS = tdistS;
                if(rschS.equals(""))
                    rschS = tschS;

                //keep only the sections whose remote site differs from
                //their own district and school
                if( (!rschS.equals(tschS)) || (!rdistS.equals(tdistS))){
                    infoV = new Vector(1, 1);
                    // The stored vector holds school first and district second.
                    // getRemoteSiteIsRemote and getRemoteSectionsFromHashMap read it in that order
                    // and return district before school.
                    infoV.addElement(rschS);
                    infoV.addElement(rdistS);

                    // The map is keyed by section alone, so a later row for the same section
                    // replaces the earlier one.
                    rinfoHM.put(sectionS, (Vector)infoV.clone());
                    infoV = null;
                }
            }
           }
           catch(Exception e){
               // On failure the rows built so far are still returned, with haserr set to "true".
               e.printStackTrace();
               haserrorS = "true";
               errormsgS = "Problem found while getting the remote records:  " + e.toString();
           }

           try{
                if(rinfoHM == null)
                    rinfoHM = new HashMap();
               dataV.addElement(rinfoHM);
               dataV.addElement(haserrorS);
               dataV.addElement(errormsgS);
           }
           catch(Exception e){e.printStackTrace();}

           rinfoHM = null;
           return new PamsData(headV, dataV);
    }


    /**
     * this method will return a string indicating the district, school and whether the returned
     * values are remote
     */
    public PamsData getRemoteSiteIsRemote(HashMap inHM)
        throws Exception{

        // The data holds one row: a Vector of [Boolean isRemote, district, school].
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("remoteinfoV");

        String districtS = (String)inHM.get("district");
        String schoolS = (String)inHM.get("school");
        String sectionS = (String)inHM.get("section");
        HashMap remoteSectionsHM = (HashMap)inHM.get("remotesectsHM");

        // remotesectsHM must be present. This method has no catch, so any failure propagates to
        // the caller.
        if(remoteSectionsHM.containsKey(sectionS)){
            Vector tV = (Vector)remoteSectionsHM.get(sectionS);
            if(tV == null)
                tV = new Vector(1, 1);

            if(tV.size() > 0){
                String rschS = tV.elementAt(0).toString();
                String rdistS = tV.elementAt(1).toString();
                if(rschS == null)
                    rschS = "";
                rschS = rschS.trim();
                if(rdistS==null)
                    rdistS="";
                rdistS = rdistS.trim();
                // Both remote values must be non-blank. Otherwise the row below reports false with
                // the given district and school.
                if( (!rschS.equals("")) && (!rdistS.equals(""))){
                    Vector tmpV = new Vector(1, 1);
                    tmpV.addElement(true);
                    tmpV.addElement(rdistS);
                    tmpV.addElement(rschS);
                    dataV.addElement(tmpV.clone());
                    tmpV = null;
                }
            }
        }
        if(dataV == null)
            dataV = new Vector(1, 1);
        if(dataV.size() < 1){
            Vector tmpV = new Vector(1, 1);
            tmpV.addElement(false);
            tmpV.addElement(districtS);
            tmpV.addElement(schoolS);
            dataV.addElement(tmpV.clone());
            tmpV = null;
        }
        return new PamsData(headV, dataV);
    }




    /**
     * this method will return the resource remote records info
     */
    private HashMap getResoRemoteRecordsInfoHM(String years, String districtS,
                                                String schoolS, PCLDataLink dlink,
                                                secAdd secadd){
        HashMap rinfoHM = new HashMap();
        try{
            HashMap rHM = new HashMap();
           // The request is routed through makeCalls to getResoRemoteRecordsPD on the same
           // connection. Its error flag and message are read but discarded, so a failure gives an
           // empty or partial map. This method never returns null.
           rHM.put("getresoremoterecsHM", "");
           rHM.put("year", years);
           rHM.put("district", districtS);
           rHM.put("school", schoolS);
           PamsData rPD = makeCalls(rHM, dlink.getConnection(), secadd);
            
           if(rPD != null){
               Vector tV = rPD.get_ROWS();
               if(tV == null)
                   tV = new Vector(1, 1);
               if(tV.size() > 0){
                    try{
                        rinfoHM = (HashMap)tV.elementAt(0);
                        StringUtil.scrub(tV.elementAt(1).toString());
                        StringUtil.scrub(tV.elementAt(2).toString());
                    }
                    catch(Exception e){e.printStackTrace();}
               }
               tV = null;
           }
        }
        catch(Exception e){e.printStackTrace();}
       if(rinfoHM == null)
           rinfoHM = new HashMap();
       return rinfoHM;
    }

        
    /**
     * this method will take the input parameters and if the section is remote returns
     * data accordingly
     */
    public PamsData getRemoteSectionsFromHashMap(HashMap inHM) throws Exception{
        // Unlike getRemoteSiteIsRemote, the three values are returned flat in the data vector
        // rather than nested in a row vector.
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("isremotebool");
        headV.addElement("district");
        headV.addElement("school");

        try{
            String sectionS = StringUtil.scrub((String)inHM.get("section"));
            String defdistrictS = StringUtil.scrub((String)inHM.get("defdistrict"));
            String defschoolS = StringUtil.scrub((String)inHM.get("defschool"));
         
            HashMap remoteSectionsHM = new HashMap();
            // A map supplied by the caller takes precedence. Otherwise the map is loaded using the
            // "datalink", "secadd" and "year" entries and the default district and school.
            if(inHM.containsKey("remoteSectionsHM"))
               remoteSectionsHM = (HashMap)inHM.get("remoteSectionsHM");
            else{
                try{
                    PCLDataLink dlink = (PCLDataLink)inHM.get("datalink");
                   secAdd secadd = (secAdd)inHM.get("secadd");
                   String year = (String)inHM.get("year");
                   if(year==null)
                       year = "";
                   year = year.trim();
                   remoteSectionsHM = getResoRemoteRecordsInfoHM(year, defdistrictS, defschoolS, dlink, secadd);
                   if(remoteSectionsHM==null)
                       remoteSectionsHM = new HashMap();
                }
                catch(Exception bhmap){bhmap.printStackTrace();}
            }
            if(remoteSectionsHM.containsKey(sectionS)){
                Vector tV = (Vector)remoteSectionsHM.get(sectionS);
                if(tV == null)
                    tV = new Vector(1, 1);

                if(tV.size() > 0){
                    String rschS = StringUtil.scrub(tV.elementAt(0).toString());
                    String rdistS = StringUtil.scrub(tV.elementAt(1).toString());
                    if( (!rschS.equals("")) && (!rdistS.equals(""))){
                        dataV.addElement(true);
                        dataV.addElement(rdistS);
                        dataV.addElement(rschS);
                    }
                }
            }
            if(dataV == null)
                dataV = new Vector(1, 1);
            // Fewer than three values means the section is not remote. The result then becomes
            // false with the default district and school.
            if(dataV.size() < 3){
                dataV = new Vector(1, 1);
                dataV.addElement(false);
                dataV.addElement(defdistrictS);
                dataV.addElement(defschoolS);
            }
        }
        catch(Exception e){e.printStackTrace();}

        return new PamsData(headV, dataV);
    }



    /**
     * this method will return a pamsdata of periods and semesters info
     * for given grade level
     */
    public PamsData getSchSchedInfoByGrade(HashMap param, PCLDataLink dlink,
                                           secAdd SA) throws Exception{
        // Result layout: the period count as a string, then a map from "2" or "4" to a [lowest
        // grade, highest grade] vector.
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("periods");
        headV.addElement("numsemesters");

        HashMap semestersHM = new HashMap();
        String numperiodsS = "8";
        String countryS = "US";
        try{
            countryS = StringUtil.scrub((String)param.get("country"));
        }
        catch(Exception e){e.printStackTrace();}
        try{
            String yearS = StringUtil.scrub((String)param.get("year"));
            String districtS = StringUtil.scrub((String)param.get("district"));
            String schoolS = StringUtil.scrub((String)param.get("school"));
            //get the number of periods
            String stugdS = StringUtil.scrub((String)param.get("grade"));
            String mappedgdS = stugdS;
            try{
                //map this grade to Jcampus grade if necessary
                try{
                    // Only "TH" grades are mapped before lookup. Other countries use the grade as
                    // given.
                    if(countryS.equals("TH")){
                       scSchedMaintUtility sutil = new scSchedMaintUtility();
                       PamsData mappedPD = sutil.mapForeignGdToJCampus(new HashMap(), stugdS, countryS);
                       sutil = null;
                       if(mappedPD != null)
                            mappedgdS = StringUtil.scrub(mappedPD.get_ROWS().elementAt(0).toString());
                    }
                }
                catch(Exception e){e.printStackTrace();}
                
               PCLCalendarType10Record pcal = new PCLCalendarType10Record(dlink.getConnection());
               numperiodsS = StringUtil.scrub(pcal.getCalType10ElemByStuGrade(yearS, districtS,
                                                                    schoolS, "clperiods",
                                                                    false, mappedgdS));
               // When the school has no period count, the lookup is retried with school "700".
               if( (numperiodsS.equals("")) && (!schoolS.equals("700"))){
                    //try the district school
                    numperiodsS = StringUtil.scrub(pcal.getCalType10ElemByStuGrade(yearS, districtS,
                                                                    "700", "clperiods",
                                                                    false, mappedgdS));
               }
               pcal = null;
            }
            catch(Exception gperiods){gperiods.printStackTrace();}
            // A count still blank defaults to "8". A count below 4 is raised to "4", so "3"
            // becomes "4". A non-numeric value is kept as is after the parse error is printed.
            if(numperiodsS.equals(""))
                numperiodsS = "8";
            try{
                if(Integer.parseInt(numperiodsS) < 4)
                    numperiodsS = "4";
            }
            catch(Exception e){e.printStackTrace();}
            
            // This pads only one-character grades, so "5" becomes "05" while "-1" and "12" are
            // unchanged.
            try{
                //put 0 in front of any single-character grade
                if( (!mappedgdS.equals("")) && (mappedgdS.length()<2))
                    mappedgdS = "0" + mappedgdS;
            }
            catch(Exception e){e.printStackTrace();}
            try{
                SetupValue setupValue = new SetupValue();
                PamsData termsPD = new PamsData();
                
                try{
                    // US schools read schedule types from setup values. Other countries build a
                    // map from each schedule type to the lowest and highest grade that uses it.
                    // For example, grades 7 and 8 both of type "9" give "9" -> ["7", "8"].
                    if(countryS.equals("US")){
                        termsPD = setupValue.getSchoolScheduleTypes(dlink, SA,
                                                    yearS, districtS, schoolS,
                                                    mappedgdS);
                    }
                    else{
                        //for the international, the grades are technically in the same schedule type
                        try{
                            HashMap stypesHM = new HashMap();
                            reMastEditorLogic rlogic = new reMastEditorLogic();
                            HashMap gdtypesHM = rlogic.createSchedTypes(districtS, schoolS,
                                                                        yearS, dlink);
                            if(gdtypesHM != null){
                                Iterator gIT = gdtypesHM.keySet().iterator();
                                //for each key in gdtypesHM
                                while(gIT.hasNext()){
                                    try{
                                        String gradeS = StringUtil.scrub(gIT.next().toString());
                                        if(!gradeS.equals("")){
                                            // A non-numeric grade key fails here and is skipped by
                                            // the catch for that key.
                                            int gradeI = Integer.parseInt(gradeS);
                                            String schedtypeS = StringUtil.scrub((String)gdtypesHM.get(gradeS));
                                            //get the vector associated with this schedule type
                                            Vector rowV = new Vector(1, 1);
                                            // A new type starts as two blanks, so the first grade
                                            // seen fills both the low and the high slot.
                                            rowV.setSize(2);
                                            rowV.setElementAt("", 0);
                                            rowV.setElementAt("", 1);
                                            if(stypesHM.containsKey(schedtypeS))
                                                rowV = (Vector)stypesHM.get(schedtypeS);

                                            //if grade less than the one at the lowest indx; set it
                                            try {
                                                if ( StringUtil.scrub( rowV.elementAt(0).toString() ).equals("") ) {
                                                    rowV.setElementAt(gradeS,0);
                                                } else {
                                                    int lowgdI = Integer.parseInt(rowV.elementAt(0).toString());
                                                    if (gradeI < lowgdI) {
                                                        rowV.setElementAt(gradeS, 0);
                                                    }
                                                }
                                            }
                                            catch(Exception e){e.printStackTrace();}
                                             //if grade greater than the one at the highest indx; set it
                                            try {
                                                if (StringUtil.scrub(rowV.elementAt(1).toString()).equals("")) {
                                                    rowV.setElementAt(gradeS, 1);
                                                } else {
                                                    int highgdI = Integer.parseInt(rowV.elementAt(1).toString());
                                                    if (gradeI > highgdI) {
                                                        rowV.setElementAt(gradeS, 1);
                                                    }
                                                }
                                            }
                                            catch(Exception e){e.printStackTrace();}
                                            // A copy is stored back, since rowV may be the vector
                                            // already held in stypesHM.
                                            stypesHM.put(schedtypeS, (Vector)rowV.clone());
                                            rowV = null;
                                        }
                                    }
                                    catch(Exception e){e.printStackTrace();}
                                }
                               try{
                                    Vector stypesV = new Vector(1, 1);
                                    // The map is wrapped as the single row so both branches
                                    // deliver it at row 0, where it is read below.
                                    stypesV.addElement(stypesHM);
                                    termsPD.set_ROWS((Vector)stypesV.clone());
                                }
                                catch(Exception e){e.printStackTrace();} 
                            }
                        }
                        catch(Exception e){e.printStackTrace();} 
                    }

                }
                catch(Exception e) {e.printStackTrace();}   
                if(termsPD!=null){
                    if(termsPD.getRowCount() > 0){
                        Vector stypesV = termsPD.get_ROWS();
                        if( stypesV == null )
                            stypesV = new Vector(1, 1);
                         if( stypesV.size() > 0)
                             semestersHM = (HashMap)stypesV.elementAt(0);
                     }
                }
                setupValue = null;
            }
            catch(Exception e){e.printStackTrace();}
        }
        catch(Exception ginfo){ginfo.printStackTrace();}
        // When no types were found, one default range under key "2" is used: -1 to 12 for US
        // schools.
        if(semestersHM.size() < 1){
            //set up a default of -1-12
            Vector tV = new Vector(1, 1);
            String lowgdS = "-1";
            String highestgdS = "12";
            try{
                if(!countryS.equals("US")){
                    //if this is international get the 
                    //grade levels from the sponsor_gds string
                    scCourseUtility cutil = new scCourseUtility();
                    // International schools take the first and last sponsor_gds entries instead,
                    // cut at the first space, so an entry "a b" becomes "a".
                    PamsData sponsorgdsPD = cutil.getManVector("sponsor_gds", false, SA);
                    if(sponsorgdsPD != null){
                        if(sponsorgdsPD.getRowCount() > 0){
                            lowgdS = StringUtil.scrub( sponsorgdsPD.get_ROWS().elementAt(0).toString());
                            highestgdS = StringUtil.scrub( sponsorgdsPD.get_ROWS().elementAt( sponsorgdsPD.get_ROWS().size()-1 ).toString());
                            sponsorgdsPD = null;
                            cutil = null;
                            if(lowgdS.indexOf(" ", 0) > -1)
                                lowgdS = lowgdS.substring(0, lowgdS.indexOf(" ", 0));
                            if(highestgdS.indexOf(" ", 0) > -1)
                                highestgdS = highestgdS.substring(0, highestgdS.indexOf(" ", 0));
                        }
                    }
                }
            }
            catch(Exception e){e.printStackTrace();}
            tV.addElement(lowgdS);
            tV.addElement(highestgdS);
            semestersHM.put("2", (Vector)tV.clone());
        }
        else{
            //map each schedule type key: empty, 6 and 9 map to 2,
            //all others map to 4
            HashMap tHM = new HashMap();
            Iterator sIT = semestersHM.keySet().iterator();
            while(sIT.hasNext()){
                String keyS = sIT.next().toString();
                if(keyS==null)
                    keyS = "";
                keyS = keyS.trim();
                String typeS = "2";
                if( (!keyS.equals("")) && (!keyS.equals("6")) && (!keyS.equals("9")) )
                    typeS = "4";
                Vector gV = (Vector)semestersHM.get(keyS);
                tHM.put(typeS, (Vector)gV.clone());
                gV = null;
            }
            semestersHM = tHM;
        }
        dataV.addElement(numperiodsS);
        dataV.addElement(semestersHM);
        return new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
    }

    /**
     * Builds the pattern grid for a student's schedule. The result has three entries: the credits
     * string, the grid PamsData, and the raw schedule records. If building fails, the entries
     * added so far are returned.
     */
    public PamsData buildStuSchedData(HashMap paramsHM, PCLDataLink dlink) throws Exception
    {
        //1. Setup our return PamsData obj components
        Vector dataV        = new Vector(); //the credit string, the grid PamsData and the schedule records PamsData
        Vector headersV     = new Vector(); //names of the dataV entries

        try
        {
            //2. Setup main objects
            Vector headerinfoV      = new Vector(1,1);
            Vector schedulesheadV   = new Vector(1,1);
            Vector schedulesV       = new Vector(1,1);
            Vector schedsV          = new Vector(1,1);
            String yearlistS        = "";
            String districtlistS    = "";
            String schoollistS      = "";
            String sidnolistS       = "";
            String stugdS           = "";
            String numperiodsS      = "8";
            String numsemesterS     = "2";

            HashMap mschedHM        = new HashMap(); //section : master schedule record
            if (paramsHM.containsKey("mschedHM")) {mschedHM = (HashMap)paramsHM.get("mschedHM");}
            if (mschedHM == null) {mschedHM = new HashMap();}
            HashMap mschedBySemCpCourseNONRemoteHM        = new HashMap();
            if (paramsHM.containsKey("mschedBySemCpCourseNONRemoteHM")) {mschedBySemCpCourseNONRemoteHM = (HashMap)paramsHM.get("mschedBySemCpCourseNONRemoteHM");}
            if (mschedBySemCpCourseNONRemoteHM == null) {mschedBySemCpCourseNONRemoteHM = new HashMap();}
            schedulesheadV.addElement("scSchedRecords");


            boolean limitMSByStuGdBool = false;
            if (paramsHM!=null && !paramsHM.isEmpty())
            {
                if (paramsHM.containsKey("headers")) {headerinfoV = (Vector)paramsHM.get("headers");}
                if (headerinfoV == null) {headerinfoV = new Vector(1,1);}
                if (paramsHM.containsKey("yearlist"))
                {
                    yearlistS = (String)paramsHM.get("yearlist");
                }
                yearlistS = StringUtil.formatCSV(yearlistS);
                if (paramsHM.containsKey("districtlist"))
                {
                    districtlistS = (String)paramsHM.get("districtlist");
                }
                districtlistS = StringUtil.formatCSV(districtlistS);
                if (paramsHM.containsKey("schoollist"))
                {
                    schoollistS = (String)paramsHM.get("schoollist");
                }
                schoollistS = StringUtil.formatCSV(schoollistS);
                if (paramsHM.containsKey("sidnolist"))
                {
                    sidnolistS = (String)paramsHM.get("sidnolist");
                }
                sidnolistS = StringUtil.formatCSV(sidnolistS);

                if (paramsHM.containsKey("stugrade"))
                {
                    stugdS = (String)paramsHM.get("stugrade");
                }
                stugdS = StringUtil.scrub(stugdS);
                if (paramsHM.containsKey("numperiods"))
                {
                    numperiodsS = (String)paramsHM.get("numperiods");
                }
                numperiodsS = StringUtil.scrub(numperiodsS);

                if (paramsHM.containsKey("numsemesters"))
                {
                    numsemesterS = (String)paramsHM.get("numsemesters");
                }
                numsemesterS = StringUtil.scrub(numsemesterS);

                try
                {
                    // A non-Boolean value is logged and the flag stays false.
                    if (paramsHM.containsKey("limitMSchedbyStugrade")) {limitMSByStuGdBool = (Boolean)paramsHM.get("limitMSchedbyStugrade");}
                }
                catch(Exception getlim) {getlim.printStackTrace();}
            }

            HashMap coursesHM = new HashMap();
            if (paramsHM.containsKey("coursesHM")) { coursesHM = (HashMap)paramsHM.get("coursesHM"); }
            if (coursesHM == null) {coursesHM = new HashMap();}
            //Build the blank list vector, an empty Vector with the same number of cols as the table, each idx representing a column
            Vector defV = new Vector(1,1);
            try
            {
                for (int cI = 0; cI < headerinfoV.size(); cI++)
                {
                    String headS = headerinfoV.elementAt(cI).toString();
                    headS = StringUtil.scrub(headS);
                    // Count columns start at 0, period-span columns at 1, and every other column
                    // blank.
                    if (headS.startsWith("offeringsgp") || headS.startsWith("maxloadlevel") || headS.startsWith("ldCNTgp")) {defV.addElement(0); continue;}
                    if (headS.startsWith("numperiods")) {defV.addElement(1); continue;}
                    defV.addElement("");
                }
            }
            catch(Exception blist){blist.printStackTrace();}



            boolean showLongnameBool = false;

            PamsData sPD = new PamsData();
            try
            {
                HashMap sHM = new HashMap();
                sHM.put("yearlist",yearlistS);
                sHM.put("districtlist",districtlistS);
                sHM.put("schoollist",schoollistS);
                sHM.put("semesterlist","");
                sHM.put("classperiodlist","");
                sHM.put("coursenamelist","");
                sHM.put("gradelist","");
                sHM.put("sectionlist","");
                sHM.put("sidnolist",sidnolistS);
                // Rows come ordered by alternate code, course, semester and period, so records of
                // one course arrive together.
                sHM.put("orderby"," scchar5, sccor,scgrdprd,scclsprd ");
                sHM.put("showquery","true");
                sHM.put("pulldistinct","true");
                try
                {
                    if (paramsHM.containsKey("country")) {sHM.put("country",(String)paramsHM.get("country"));}
                }
                catch(Exception e){e.printStackTrace();}
                try
                {
                    if (paramsHM.containsKey("state")) {sHM.put("state",(String)paramsHM.get("state"));}
                }
                catch(Exception e){e.printStackTrace();}
                try
                {
                    if (paramsHM.containsKey("languagecode")) {sHM.put("languagecode",(String)paramsHM.get("languagecode"));}
                }
                catch(Exception e){e.printStackTrace();}

                //show longname
                try
                {
                    if (paramsHM.containsKey("showLongnameBool"))
                    {
                        showLongnameBool = (Boolean)paramsHM.get("showLongnameBool");
                        sHM.put("showLongnameBool",showLongnameBool);
                    }
                }
                catch(Exception e){e.printStackTrace();}
                //activeonlyBool
                try
                {
                    if (paramsHM.containsKey("activeonlyBool")) {sHM.put("activeonlyBool",((Boolean)paramsHM.get("activeonlyBool")).booleanValue());}
                }
                catch(Exception e){sHM.put("activeonlyBool",true); e.printStackTrace();}
                try
                {
                    if (paramsHM.containsKey("asofdateS")) {sHM.put("asofdateS",(String)paramsHM.get("asofdateS"));}
                }
                catch(Exception e){try{SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy"); sHM.put("asofdateS",sdf.format(new Date())); sdf=null;}catch(Exception e2){sHM.put("asofdateS","");}}

                sPD = buildSemScheduleRecs(sHM,dlink);
            }
            catch(Exception gpd) {gpd.printStackTrace();}

            headersV.add("credits");
            headersV.add("gridPD");
            headersV.add("Schedule Record");

            String creditsS = "";

            float unschedcredFlt = 0;
            float schedcredFlt = 0;

            if (sPD!=null && sPD.getRowCount() > 0)
            {
                //Get coloring information
                boolean coloringGridBool = false;
                try {coloringGridBool = (Boolean)paramsHM.get("colorCellsBool");}catch(Exception e){e.printStackTrace();}
                // The level1value, level2value and level3value entries must be present and numeric
                // whenever the student has schedule rows. If one is missing or unparsable, the
                // outer catch ends the build and only the header names are returned, with no data.
                float level1valueFlt = Float.parseFloat(paramsHM.get("level1value").toString());
                float level2valueFlt = Float.parseFloat(paramsHM.get("level2value").toString());
                float level3valueFlt = Float.parseFloat(paramsHM.get("level3value").toString());
                
                scMastSchedRecord msrec = new scMastSchedRecord();
                // Only the first row of the result is used; it holds this student's scSchedRecord
                // list.
                Vector stuschedsV = (Vector)sPD.get_ROWS().elementAt(0);
                if (stuschedsV == null) {stuschedsV = new Vector(1,1);}



                getSchedColsStartInt();
                //Loop the schedule recs for the student
                for (int sI = 0; sI < stuschedsV.size(); sI++)
                {
                    scSchedRecord stusched = (scSchedRecord)stuschedsV.elementAt(sI);
                    String semS = StringUtil.scrub(stusched.getGrdprd());
                    String corS = StringUtil.scrub(stusched.getCourse());
                    String gdS = StringUtil.scrub(stusched.getGrade());
                    String cpS = StringUtil.scrub(stusched.getClsprd());
                    String sectS = StringUtil.scrub(stusched.getSection());
                    StringUtil.scrub(stusched.getSchtype());
                    String half = StringUtil.scrub(stusched.getHalfyear());
                    String altcodeS = StringUtil.scrub(stusched.getChar5());
                    String longnameS = "";
                    String courseuuidS = "";
                    try {longnameS = StringUtil.scrub(stusched.getlongname());}catch(Exception e){e.printStackTrace();}
                    try {courseuuidS = StringUtil.scrub(stusched.getlongnameUUID());}catch(Exception e){e.printStackTrace();}
                    // The grade is padded to two digits, so "9" becomes "09", before it is used as
                    // part of the coursesHM key course + grade.
                    if (!gdS.equals("") && gdS.length() < 2) {gdS = "0" + gdS;}

                    schedulesV.addElement(stusched);
                    //Skip the schedule if the period is greater than numperiods
                    try
                    {
                        // These skips happen after the record was added to schedulesV.
                        // Out-of-range periods and semesters therefore still appear in the
                        // Schedule Record output, but never in the grid.
                        if (!cpS.equals("") && !numperiodsS.equals("")) {if (Integer.parseInt(cpS) > Integer.parseInt(numperiodsS)) { continue; }}
                    }
                    catch(Exception tcp) {tcp.printStackTrace();}
                    //Skip the schedule if the sem is greater than numsem
                    try
                    {
                        if (!semS.equals("") && !numsemesterS.equals("")) {if (Integer.parseInt(semS) > Integer.parseInt(numsemesterS)) { continue; }}
                    }
                    catch(Exception tcp) {tcp.printStackTrace();}

                    // The template is cloned so defV stays blank for the next course.
                    Vector tdefV = (Vector)defV.clone();
                    // With long names on, the course column shows the long name while the
                    // shortname column keeps the code.
                    if (!showLongnameBool) {tdefV.setElementAt(corS,headerinfoV.indexOf("course"));}
                    else {tdefV.setElementAt(longnameS,headerinfoV.indexOf("course"));}
                    try{tdefV.setElementAt(corS,headerinfoV.indexOf("shortname"));}catch(Exception e){e.printStackTrace();}
                    try{tdefV.setElementAt(courseuuidS,headerinfoV.indexOf("courseuuid"));}catch(Exception e){e.printStackTrace();}
                    // Column 1 holds the credit; it is read back below and in the totals loop.
                    // Column 0 holds the course name used for matching.
                    tdefV.setElementAt("",1);
                    try {tdefV.setElementAt(altcodeS,headerinfoV.indexOf("alternate"));} catch(Exception e){e.printStackTrace();}

                    //Clear the del column, then look for an existing grid row for this course
                    tdefV.setElementAt("",headerinfoV.indexOf("del"));
                    boolean existsBool = false;
                    int elocI = -1;
                    for (int eI = 0; eI < schedsV.size(); eI++)
                    {
                        Vector tV = (Vector)schedsV.elementAt(eI);
                        String cnameS = StringUtil.scrub(tV.elementAt(0).toString());
                        String comparenameS = corS;
                        if (showLongnameBool) {comparenameS = longnameS;}
                        // Rows are matched on column 0 by course code, or by long name when
                        // showLongnameBool is set. The first match is reused, so every record of
                        // one course merges into a single grid row.
                        if (!cnameS.equals(comparenameS)){ tV = null; continue;}
                        //Exists!
                        elocI = eI;
                        existsBool = true;
                        tdefV = (Vector)tV.clone();
                        tV = null;
                        break;
                    }

                    //get credit value and semester count from the courses map
                    String crscredS = "";
                    int crsnumsemI = 0;
                    //Check courses HM
                    try
                    {
                        if (coursesHM.containsKey(corS + gdS))
                        {
                            Vector cV = (Vector)coursesHM.get(corS + gdS);
                            if (cV == null){cV = new Vector(1,1);}
                            if (cV.size() > 0)
                            {
                                crscredS = StringUtil.scrub(cV.elementAt(0).toString());
                                // In a coursesHM entry, element 0 is the credit and element 5 is
                                // the number of semesters. A key that is not found leaves the
                                // credit blank and crsnumsemI 0, which turns off semester scaling
                                // below.
                                if (crscredS.equals("")) {crscredS = "0";}
                                //Numsem
                                String tnumsemS = StringUtil.scrub(cV.elementAt(5).toString());
                                try
                                {
                                    if (tnumsemS.equals(""))
                                    {
                                        tnumsemS = "2";
                                        // A blank semester count defaults to 2, or to 1 when the
                                        // credit is strictly between 0 and 1. For example, 0.5
                                        // credit gives 1 semester.
                                        if (Float.parseFloat(crscredS) > 0 && Float.parseFloat(crscredS) < 1) {tnumsemS = "1";}
                                    }
                                    crsnumsemI = Integer.parseInt(tnumsemS);
                                }
                                catch(Exception fsem){fsem.printStackTrace();}
                            }
                        }
                    }
                    catch(Exception gcrsvals) {gcrsvals.printStackTrace();}


                    //Find the mast sched record
                    msrec = null;
                    String credS = "0";
                    int numcpsI = 1;
                    try
                    {
                        // A known section takes its credit and period span from the master
                        // schedule record. Otherwise the course credit is used and the span stays
                        // 1.
                        if (!sectS.equals("") && mschedHM.containsKey(sectS))
                        {
                            msrec = (scMastSchedRecord)mschedHM.get(sectS);
                            credS = StringUtil.scrub(msrec.getCredit());
                            if (credS.equals("")) {credS = "0";}
                            String numcpsS = StringUtil.scrub(msrec.getNumperiods());
                            if (numcpsS.equals("")) {numcpsS = "1";}
                            try{numcpsI = Integer.parseInt(numcpsS);}catch(Exception e){e.printStackTrace();}
                            numcpsS=null;
                        }
                        else
                        {
                            // The course credit may be blank here, which sends this record to the
                            // zero-credit branch below.
                            credS = crscredS;
                        }
                    }
                    catch(Exception gcred) {gcred.printStackTrace();}
                    //Loop the master schedule recs and add to the defV
                    //so that all possible section sched options show up in the grid
                    try
                    {
                        msrec = null;
                        //Loop all periods and sems, setting availability, section counts and loads
                        String ldnumpdsS = numperiodsS;
                        // A blank or zero period count falls back to 8 for this availability pass
                        // only.
                        if (ldnumpdsS.equals("") || ldnumpdsS.equals("0")) {ldnumpdsS = "8";}
                        for (int semI = 1; semI <= Integer.parseInt(numsemesterS); semI++)
                        {
                            String asemS = String.valueOf(semI);
                            for (int cpI = 1; cpI <= Integer.parseInt(ldnumpdsS); cpI++)
                            {
                                String tcpS = String.valueOf(cpI);
                                if (tcpS.length() < 2){tcpS = "0" + tcpS;}
                                int uplocI = -1;
                                try
                                {
                                    // The grid column is the previous semesters' periods plus the
                                    // period, offset by the first schedule column. For example,
                                    // with a start column of 4 and 8 periods, semester 2 period 3
                                    // is 8 + 3 + 3 = 14. Semesters above 4 leave uplocI at -1, so
                                    // elementAt throws and that cell is skipped.
                                    if (semI == 1 && Integer.parseInt(numsemesterS) > 0) {uplocI = Integer.parseInt(tcpS) + (getSchedColsStartInt() - 1);}
                                    if (semI == 2 && Integer.parseInt(numsemesterS) > 1) {uplocI = Integer.parseInt(ldnumpdsS) + Integer.parseInt(tcpS) + (getSchedColsStartInt() - 1);}
                                    if (semI == 3 && Integer.parseInt(numsemesterS) > 2) {uplocI = (2 *Integer.parseInt(ldnumpdsS)) + Integer.parseInt(tcpS) + (getSchedColsStartInt() - 1);}
                                    if (semI == 4 && Integer.parseInt(numsemesterS) > 3) {uplocI = (3 * Integer.parseInt(ldnumpdsS)) + Integer.parseInt(tcpS) + (getSchedColsStartInt() - 1);}

                                    String cellvalS = StringUtil.scrub(tdefV.elementAt(uplocI).toString());
                                    // Only blank cells get availability, so an S or M already in a
                                    // merged row is never overwritten. A means the course is
                                    // offered here and not maxed, F means maxed, and the cell
                                    // stays blank when the course is not in the master schedule
                                    // for that period.
                                    if (cellvalS.equals("")) 
                                    { 
                                        try
                                        {
                                            PamsData maxPD = isCourseMaxedInMastSched(mschedBySemCpCourseNONRemoteHM,corS,tcpS,asemS,null);
                                            // Both flags are read from the same row, found by the
                                            // "maxedoutBool" header: element 0 is maxed-out and
                                            // element 1 is in-master-schedule.
                                            boolean maxedoutBool = (Boolean)(((Vector)maxPD.get_ROWS().elementAt(maxPD.get_HEADER().indexOf("maxedoutBool"))).elementAt(0));
                                            boolean inmastschedBool = (Boolean)(((Vector)maxPD.get_ROWS().elementAt(maxPD.get_HEADER().indexOf("maxedoutBool"))).elementAt(1));
                                            maxPD=null;
                                            if (inmastschedBool) 
                                            {          
                                                if (!maxedoutBool) {tdefV.setElementAt("A",uplocI);}             
                                                else        {tdefV.setElementAt("F",uplocI);}
                                            }
                                        }
                                        catch(Exception e){e.printStackTrace();}                                        
                                    }
                                }
                                catch(Exception e){e.printStackTrace();}
                               
                                // The record with the lowest load for this course, period and
                                // semester supplies the counts. When none exists, the cell's
                                // counters are set to 0.
                                msrec = getMSchedRecByLowestLoad(mschedBySemCpCourseNONRemoteHM,corS,tcpS,asemS);
                               

                                if (msrec != null)
                                {
                                    String acpS = StringUtil.scrub(msrec.getPeriod());
                                    StringUtil.scrub(msrec.getSemester());
                                    StringUtil.scrub(msrec.getSemester2());
                                    StringUtil.scrub(msrec.getSemester3());
                                    StringUtil.scrub(msrec.getSemester4());
                                    StringUtil.scrub(msrec.getGrade());
                                    int maxI = msrec.getMax();
                                    int load1 = msrec.getGp1();
                                    int load2 = msrec.getGp2();
                                    int load3 = msrec.getGp3();
                                    int load4 = msrec.getGp4();
                                    
                                    if (!acpS.equals("") && !numsemesterS.equals(""))
                                    {
                                        //Set loading column; section counts
                                        if (acpS.length() < 2) {acpS = "0" + acpS;}
                                        String numsectsSemS = "0";
                                        try
                                        {
                                            numsectsSemS = getSectCount(mschedBySemCpCourseNONRemoteHM,asemS,acpS,corS);
                                        }
                                        catch(Exception e){e.printStackTrace();}
                                        // Header names use the period without leading zeros, so
                                        // "03" becomes "offeringsgp2pd3".
                                        try{tdefV.setElementAt(Integer.parseInt(numsectsSemS),headerinfoV.indexOf("offeringsgp" + asemS + "pd" + Integer.parseInt(acpS)));}catch(Exception e){e.printStackTrace();} //Number of sections offered
                                        // The period span defaults to 1 only on a new row, so
                                        // spans already set on a merged row are kept.
                                        try{if (!existsBool) {tdefV.setElementAt(1,headerinfoV.indexOf("numperiods" + asemS + "pd" + Integer.parseInt(acpS)));}}catch(Exception e){e.printStackTrace();} //Default the numperiods value for the period taught, to 1

                                        if (coloringGridBool)
                                        {
                                            //Set section patterns column
                                            int maxlevel1val = 0;
                                            int maxlevel2val = 0;
                                            int maxlevel3val = 0;
                                            //Max load thresholds for each coloring level
                                            try
                                            {
                                                // Thresholds are the section maximum times each
                                                // level fraction, truncated. For example, a max of
                                                // 30 at 0.8 gives 24.
                                                maxlevel1val = (int)(maxI*level1valueFlt);
                                                maxlevel2val = (int)(maxI*level2valueFlt);
                                                maxlevel3val = (int)(maxI*level3valueFlt);
                                            }
                                            catch(Exception e){e.printStackTrace();}
                                            try
                                            {
                                                tdefV.setElementAt(maxlevel1val,headerinfoV.indexOf("maxloadlevel1gp" + asemS + "pd" + Integer.parseInt(acpS)));
                                                tdefV.setElementAt(maxlevel2val,headerinfoV.indexOf("maxloadlevel2gp" + asemS + "pd" + Integer.parseInt(acpS)));
                                                tdefV.setElementAt(maxlevel3val,headerinfoV.indexOf("maxloadlevel3gp" + asemS + "pd" + Integer.parseInt(acpS)));
                                            }
                                            catch(Exception e){e.printStackTrace();}

                                            try
                                            {
                                                int cndxI = headerinfoV.indexOf("ldCNTgp" + asemS + "pd" + Integer.parseInt(acpS));
                                                if (asemS.equals("1")) {tdefV.setElementAt(load1,cndxI);} //LoadCount
                                                else if (asemS.equals("2")) {tdefV.setElementAt(load2,cndxI);} //LoadCount
                                                else if (asemS.equals("3")) {tdefV.setElementAt(load3,cndxI);} //LoadCount
                                                else if (asemS.equals("4")) {tdefV.setElementAt(load4,cndxI);} //LoadCount
                                            }
                                            catch(Exception e){e.printStackTrace();}
                                        }

                                    }
                                }
                                else
                                {
                                    //Set loading with 0s
                                    try{tdefV.setElementAt(0,headerinfoV.indexOf("offeringsgp" + asemS + "pd" + Integer.parseInt(tcpS)));}catch(Exception e){e.printStackTrace();} //Number of sections offered
                                    try{if (!existsBool) {tdefV.setElementAt(1,headerinfoV.indexOf("numperiods" + asemS + "pd" + Integer.parseInt(tcpS)));}}catch(Exception e){e.printStackTrace();} //Default the numperiods value for the period taught, to 1

                                    if (coloringGridBool)
                                    {
                                        try
                                        {
                                            tdefV.setElementAt(0,headerinfoV.indexOf("maxloadlevel1gp" + asemS + "pd" + Integer.parseInt(tcpS)));
                                            tdefV.setElementAt(0,headerinfoV.indexOf("maxloadlevel2gp" + asemS + "pd" + Integer.parseInt(tcpS)));
                                            tdefV.setElementAt(0,headerinfoV.indexOf("maxloadlevel3gp" + asemS + "pd" + Integer.parseInt(tcpS)));

                                            int cndxI = headerinfoV.indexOf("ldCNTgp" + asemS + "pd" + Integer.parseInt(tcpS));
                                            if (asemS.equals("1")) {tdefV.setElementAt(0,cndxI);} //LoadCount
                                            else if (asemS.equals("2")) {tdefV.setElementAt(0,cndxI);} //LoadCount
                                            else if (asemS.equals("3")) {tdefV.setElementAt(0,cndxI);} //LoadCount
                                            else if (asemS.equals("4")) {tdefV.setElementAt(0,cndxI);} //LoadCount

                                        }
                                        catch(Exception e){e.printStackTrace();}
                                    }
                                }


                            }
                        }
                    }
                    catch(Exception glow){glow.printStackTrace();}


                    //Now update the columns for the scheduled courses
                    try
                    {
                        //Determine the col
                        if (!numperiodsS.equals("") && !semS.equals("") && !cpS.equals(""))
                        {
                            // The student's own cell uses the same layout but is based on
                            // numperiodsS, not the defaulted ldnumpdsS. For example, semester 1
                            // period 5 with a start column of 4 gives 0 + 5 + 3 = 8.
                            int inslocI = ((Integer.parseInt(semS)-1) * Integer.parseInt(numperiodsS)) + Integer.parseInt(cpS) + (getSchedColsStartInt() - 1);
                            StringUtil.scrub(tdefV.elementAt(inslocI).toString());
                            String valS = "S";
                            if (stusched.isManual()) {valS = "M";}                            
                            tdefV.setElementAt(valS,inslocI);                            
                            try
                            {
                                tdefV.setElementAt(numcpsI,headerinfoV.indexOf("numperiods" + semS + "pd" + Integer.parseInt(cpS)));
                                if (numcpsI > 1)
                                {
                                    // A multi-period section also marks the following periods. It
                                    // stops at numperiods and at the end of the row, so period 7
                                    // with 3 periods in an 8-period day marks only 7 and 8.
                                    for (int p = 2; p <= numcpsI; p++)
                                    {
                                        int dispcpI = (Integer.parseInt(cpS) + (p-1));
                                        if ((inslocI+(p-1)) < tdefV.size() && dispcpI <= Integer.parseInt(numperiodsS))
                                        {
                                            tdefV.setElementAt(valS,inslocI+(p-1)); //Increment the col loc
                                            tdefV.setElementAt(numcpsI,headerinfoV.indexOf("numperiods" + semS + "pd" + dispcpI));
                                        }
                                    }
                                }
                            }
                            catch(Exception e){e.printStackTrace();}
                        }
                    }catch(Exception dloc){dloc.printStackTrace();}

                    if (!credS.equals("") && !credS.equals("0"))
                    {
                        try
                        {
                            //Half-year schedules get half the credit of a multi-semester course;
                            //otherwise the credit is scaled by scheduled semesters over the course's number of semesters
                            if (half.length() > 0) 
                            {                                
                                // A half-year record of a course longer than one semester gets
                                // half the credit, so 1.0 becomes 0.5.
                                if (crsnumsemI > 1) {credS = formatCreditForOutput(String.valueOf((Float.parseFloat(credS)/2)));}
                                else {credS = formatCreditForOutput(String.valueOf(Float.parseFloat(credS)));}
                            }
                            else //Check credit split by numsems
                            {
                                int numsemschedI=0;
                                int lastschedcellI = 0;
                                // Each S or M cell from index 3 on counts as one scheduled
                                // semester. When the section spans two or more periods, a run of
                                // adjacent cells counts once. For example, with numcpsI 2, cells
                                // at 10 and 11 give 1, and cells at 10, 11, 18 and 19 give 2. The
                                // scan covers the whole row, which may already hold marks from
                                // earlier records of the same course.
                                for (int cI = 3; cI < tdefV.size(); cI++)
                                {
                                    String cellvalS = StringUtil.scrub(tdefV.elementAt(cI).toString());
                                    if (cellvalS.equals("S") || cellvalS.equals("M"))
                                    {
                                        //If numcps is 1 then count each S as +1
                                        if (numcpsI < 2) {numsemschedI ++;}
                                        else
                                        {
                                            //If we already have an S, then see if this one is greater by 1, if so then don't +1, just set lastschedcellI to this S
                                            if (numsemschedI > 0)
                                            { 
                                                if (cI != (lastschedcellI + 1)) {numsemschedI++;}
                                                lastschedcellI = cI; 
                                            }
                                            else {lastschedcellI = cI; numsemschedI ++;} //Set last sched cell and then +1 for first sched
                                        }
                                    }
                                }
                                if (numsemschedI > 0 && crsnumsemI > 0)
                                {
                                    float iCred = Float.parseFloat(credS);
                                    //Divide the number of scheduled semesters by crsnumsemI, then multiply by the credit
                                    float scredF = (Float.parseFloat(String.valueOf(numsemschedI))/Float.parseFloat(String.valueOf(crsnumsemI))) * iCred;
                                    credS = formatCreditForOutput(String.valueOf(scredF));
                                }
                                else
                                {
                                    //No scheduled semester count; use the credit as is
                                    credS = formatCreditForOutput(credS);
                                }
                            }

                            //Update the loaded course record
                            tdefV.setElementAt(credS,headerinfoV.indexOf("credits"));
                        }
                        catch(Exception scred){scred.printStackTrace();}
                    }
                    else
                    {
                        try
                        {
                            // An existing row keeps its earlier credit. Only a blank credit
                            // becomes "0".
                            String ecredS = StringUtil.scrub(tdefV.elementAt(1).toString());
                            if (ecredS.equals("")) {tdefV.setElementAt("0",headerinfoV.indexOf("credits"));}
                        }
                        catch(Exception e){e.printStackTrace(); tdefV.setElementAt("0",headerinfoV.indexOf("credits"));}
                        
                    }

                    //If the course row isn't found in schedsV then it is added; if it IS found then it is replaced
                    if (!existsBool) {schedsV.addElement((Vector)tdefV.clone());} //Add the new record
                    else             {schedsV.setElementAt((Vector)tdefV.clone(),elocI);} //Replace the existing record
                }
            }

            //Now loop the schedsv and process the credits
            try
            {
                // Each row adds its credit once: to scheduled if any cell from index 3 on holds S
                // or M, otherwise to unscheduled.
                for (int s = 0; s < schedsV.size(); s++)
                {
                    Vector sV = (Vector)schedsV.elementAt(s);
                    String tcredS = StringUtil.scrub(sV.elementAt(1).toString());
                    if (tcredS.equals("")) {tcredS = "0";}

                    boolean isschedBool = false;
                    //Schedule bools
                    for (int v = 3; v < sV.size(); v++)
                    {
                        String celvalS = StringUtil.scrub(sV.elementAt(v).toString());
                        if (celvalS.equals("S") || celvalS.equals("M"))
                        {
                            isschedBool = true;
                            break;
                        }
                    }
                    if (isschedBool) {schedcredFlt += Float.valueOf(tcredS);}
                    else {unschedcredFlt += Float.valueOf(tcredS);}
                    
                }
            }
            catch(Exception inccred){inccred.printStackTrace();}
            // The credit string is unscheduled/scheduled, for example "1.5/6".
            creditsS = formatCreditForOutput(String.valueOf(unschedcredFlt)) + "/" + formatCreditForOutput(String.valueOf(schedcredFlt));

            //Nullify stuff
            paramsHM = null;
            PamsData gridPD = new PamsData();
            // The grid and records are cloned into new PamsData objects before they are returned.
            gridPD.set_HEADER((Vector)headerinfoV.clone());
            gridPD.set_ROWS((Vector)schedsV.clone());
            PamsData schedulesPD = new PamsData();
            schedulesPD.set_HEADER((Vector)schedulesheadV.clone());
            schedulesPD.set_ROWS((Vector)schedulesV.clone());

            dataV.addElement(creditsS);
            dataV.addElement(gridPD);
            dataV.addElement(schedulesPD);
        }
        catch (Exception e) {e.printStackTrace();}
        PamsData pd = new PamsData((Vector)headersV.clone(),(Vector)dataV.clone());
        return pd;
    }

    /**
     * @param mschedBySemCpCourseNONRemoteHM section vectors keyed by semester + class period + course
     * @param semS
     * @param acpS
     * @param corS
     * @return number of sections, as a string
     * @throws Exception
     */
    private String getSectCount(
            final HashMap mschedBySemCpCourseNONRemoteHM
            , final String semS, final String acpS, final String corS
            ) throws Exception {
                /*
                 * This method gets a count of the sections associated with a given course,
                 * taken from the map passed in rather than from the db.
                 */
                String cntS = "0";
                try{
                    Vector sectnumsV = new java.util.Vector(1,1);


                    // The key is the three values joined with no separator, so the map must be
                    // keyed the same way. Because of that, semester "1" with period "23" gives the
                    // same key as "12" with "3".
                    if (mschedBySemCpCourseNONRemoteHM.containsKey(semS+acpS+corS)) {
                        sectnumsV = (Vector)mschedBySemCpCourseNONRemoteHM.get(semS+acpS+corS);
                        if (sectnumsV == null) {
                            sectnumsV = new java.util.Vector(1,1);
                        }
                    }

                    // A missing key or a null vector counts as zero sections. A null map throws
                    // here, is caught, and also gives "0".
                    cntS = String.valueOf(sectnumsV.size());
                    sectnumsV = null;
                }catch(Exception e){
                        e.printStackTrace();

                }
                if (cntS == null) {
                    cntS = "0";
                }
                if (cntS.equals("")) {
                    cntS = "0";
                }
                return cntS;
    }

    /**
     * Major list grid column names that are hidden, based on value of fieldState grid attribute.
     * DB value(s) are just column names. Column names vary by grid only.
     * @param fieldStateS
     * @return
     */
    public PamsData getHiddenColsPD(String fieldStateS) {
        Vector headerV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headerV.addElement("hidden");
        try {
            // Each "{" starts one column definition. For a chunk like name:"Grade",visible:false}
            // the quote split gives name:, Grade and ,visible:false}, so the second token, Grade,
            // is the hidden column name.
            StringTokenizer stok = new StringTokenizer(fieldStateS,"{");
            while (stok.hasMoreTokens()) {
                String s = stok.nextToken().toString();
                String value = s;
                if (value.equals("")) {
                    continue;
                }
                if (value.contains("visible:false")) {
                    //pull out name value.
                    StringTokenizer vtok = new StringTokenizer(value,"\"");
                    // Chunks with fewer than two quote-delimited parts carry no name and are
                    // skipped.
                    if (vtok.countTokens() > 1) {
                        vtok.nextToken();//skip past name:
                        String cnameS = vtok.nextToken();
                        if (cnameS == null) {
                            cnameS = "";
                        }
                        cnameS = cnameS.trim();
                        if (!cnameS.equals("")) {
                            dataV.addElement(cnameS);
                        }
                    }
                    vtok = null;
                }
            }
            stok = null;


        }catch(Exception gethidden) {
            gethidden.printStackTrace();
        }
        return new PamsData(headerV,dataV);
    }

    /**
     * Set up vector(data) vector of scSchedRecords.
     * Data value type is Vector -- should be vector of Vector of scSchedRecords.
     * Single header value to keep this like other "Category" list PamsData.
     * @param paramsHM
     * @param dlink
     * @return
     * @throws Exception
     */
    public PamsData buildSemScheduleRecs(
            HashMap paramsHM
            , final PCLDataLink dlink
            ) throws Exception {


            String yearlistS = "";
           String districtlistS = "";
           String schoollistS = "";
           String semesterlistS = "";
           String clspdlistS = "";
           String crsnamelistS = "";
           String gdlistS = "";
           String sectionlistS = "";
           String sidnolistS = "";
           String orderbyS = "";
           String showqueryS = "";
           String pulldistinctS = "";
                // A null or empty map leaves every filter as an empty string.
                if (paramsHM != null ) {
                    if (!paramsHM.isEmpty()) {
                        if (paramsHM.containsKey("yearlist")) {
                            yearlistS = (String)paramsHM.get("yearlist");
                        }
                        if (paramsHM.containsKey("districtlist")) {
                            districtlistS = (String)paramsHM.get("districtlist");
                        }
                        if (paramsHM.containsKey("schoollist")) {
                            schoollistS = (String)paramsHM.get("schoollist");
                        }
                        if (paramsHM.containsKey("semesterlist")) {
                            semesterlistS = (String)paramsHM.get("semesterlist");
                        }
                        if (paramsHM.containsKey("classperiodlist")) {
                            clspdlistS = (String)paramsHM.get("classperiodlist");
                        }
                        if (paramsHM.containsKey("coursenamelist")) {
                            crsnamelistS = (String)paramsHM.get("coursenamelist");
                        }
                        if (paramsHM.containsKey("gradelist")) {
                            gdlistS = (String)paramsHM.get("gradelist");
                        }
                        if (paramsHM.containsKey("sectionlist")) {
                            sectionlistS = (String)paramsHM.get("sectionlist");
                        }
                        if (paramsHM.containsKey("sidnolist")) {
                            sidnolistS = (String)paramsHM.get("sidnolist");
                        }
                        if (paramsHM.containsKey("orderby")) {
                            orderbyS = (String)paramsHM.get("orderby");
                        }
                        if (paramsHM.containsKey("showquery")) {
                            showqueryS = (String)paramsHM.get("showquery");
                        }
                        if (paramsHM.containsKey("pulldistinct")) {
                            pulldistinctS = (String)paramsHM.get("pulldistinct");
                        }
                    }
                }





            scSchedprdRecordUtility schedrecutil = new scSchedprdRecordUtility();
            HashMap sHM = new HashMap();
            //the general alternate code is prefixed with Z's in the query so it sorts last
            sHM.put("elements"
                    ,
                     new StringBuilder()
                     .append(" scsidno,scclsprd,scclsrm,scgrdprd,sccor,scgrade,scsec,scschtype,schalfyear,scfloat6,sctea,scstaffnum,scdow,sclname,scfsname,scmidname,scchangestartdate,sccorcode,case when scchar5 is null then '' when scchar5='")
                     .append(generalAltCode()).append("' then 'ZZZZZZZZZZ").append(generalAltCode()).append("' ")
                     .append("else scchar5 end as scchar5 ").toString()
                    );
            sHM.put("dbase","schedprd");
            sHM.put("yearlist",yearlistS);
            sHM.put("districtlist",districtlistS);
            sHM.put("schoollist",schoollistS);
            sHM.put("semesterlist",semesterlistS);
            sHM.put("classperiodlist",clspdlistS);
            sHM.put("coursenamelist",crsnamelistS);
            sHM.put("gradelist",gdlistS);
            sHM.put("sectionlist",sectionlistS);
            sHM.put("sidnolist",sidnolistS);
            sHM.put("orderby",orderbyS);
            sHM.put("showquery",showqueryS);
            sHM.put("pulldistinct",pulldistinctS);
            // When paramsHM is null, each containsKey below throws, is caught, and the key is left
            // out of sHM.
            try{
                if (paramsHM.containsKey("country")) {
                    sHM.put("country",(String)paramsHM.get("country"));
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
            try{
                if (paramsHM.containsKey("state")) {
                    sHM.put("state",(String)paramsHM.get("state"));
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
            //language drives longname lookups in some cases.
            try{
                if (paramsHM.containsKey("languagecode")) {
                    sHM.put("languagecode",(String)paramsHM.get("languagecode"));
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
            try{
                if (paramsHM.containsKey("showLongnameBool")) {
                    sHM.put("showLongnameBool",((Boolean)paramsHM.get("showLongnameBool")).booleanValue());
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
            // Course uuids are always requested, whatever the caller passed.
            sHM.put("includeCourseuuidBool",true);
            try{
                if (paramsHM.containsKey("activeonlyBool")) {
                    sHM.put("activeonlyBool",((Boolean)paramsHM.get("activeonlyBool")).booleanValue());
                }
            }catch(Exception e) {
                // Only an exception, such as a null map or a non-Boolean value, forces
                // active-only. If the key is simply absent, no flag is set at all.
                sHM.put("activeonlyBool",true);
                e.printStackTrace();
            }
            try{
                if (paramsHM.containsKey("asofdateS")) {
                    sHM.put("asofdateS",(String)paramsHM.get("asofdateS"));
                }
            }catch(Exception e) {
                // The fallback as-of date is today in MM/dd/yyyy form. It is used only when
                // reading the parameter throws, not when the key is missing.
                try{
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    sHM.put("asofdateS"
                            ,
                            sdf.format(new Date())
                            );
                    sdf = null;
                }catch(Exception e2) {
                    sHM.put("asofdateS","");
                }
            }




            ResultSet schedRS = null;
            try{
                // If the read fails, schedRS stays null and an empty record list is returned.
                schedRS = schedrecutil.readStudentSchedules(sHM,dlink.getConnection());
            }catch(Exception getscheds){
                getscheds.printStackTrace();
            }

            Vector dataV = new Vector();
            Vector headers = new Vector();
            headers.add("Schedule Record");//Just one type of thing in each PamsData object I build.
            Vector srecsV = new Vector(1,1);
            if (schedRS != null) {
                // first() needs a scrollable result set. On a forward-only one, JDBC throws and
                // the exception leaves this method.
                if (schedRS.first()) {
                    do{
                        com.belbetec.PamsDataTypes.Types.scSchedRecord temp = null;
                        HashMap extrasHM = new HashMap();
                        //a missing flag means no longnames
                        extrasHM.put("showLongnameBool",paramsHM != null && Boolean.TRUE.equals(paramsHM.get("showLongnameBool")));
                        extrasHM.put("includeCourseuuidBool",true);
                        temp = loadSingleScheduleRecord(
                                schedRS
                                ,
                                dlink
                                ,
                                extrasHM
                                );
                        srecsV.addElement(temp);
                        temp = null;
                        extrasHM = null;
                    }while(schedRS.next());
                }
            }
            // The data vector always holds exactly one element: the vector of records, which may
            // be empty.
            dataV.addElement((Vector)srecsV.clone());
            srecsV = null;
            sHM = null;
            paramsHM = null;
            schedRS = null;
            schedrecutil = null;

            // The clones are shallow, so the records themselves are shared with the returned
            // object.
            return new PamsData((Vector)headers.clone(),(Vector)dataV.clone());
    }

    /**
     * Extracts particular data columns from the current result set record
     * into a single scSchedRecord instance.
     * @param rs Result set cursor.
     * @param pcl PCLDataLink.
     * @param extrasHM optional flags showLongnameBool and includeCourseuuidBool.
     * @return
     * @throws Exception
     */
    public com.belbetec.PamsDataTypes.Types.scSchedRecord loadSingleScheduleRecord(
            final ResultSet rs
            , final PCLDataLink pcl
            , final HashMap extrasHM
            ) throws Exception {
        com.belbetec.PamsDataTypes.Types.scSchedRecord temp = new com.belbetec.PamsDataTypes.Types.scSchedRecord();
        // A null result set yields a record with nothing set.
        if (rs != null) {
            // A failure on any column stops filling at that column. Fields set before it stay on
            // the returned record.
            try{
                temp.setSidno(StringUtil.scrub(rs.getString("scsidno")));
                temp.setClsprd(StringUtil.scrub(rs.getString("scclsprd")));
                temp.setClsrm(StringUtil.scrub(rs.getString("scclsrm")));
                temp.setGrdprd(StringUtil.scrub(rs.getString("scgrdprd")));
                temp.setTeacher(StringUtil.scrub(rs.getString("sctea")));
                temp.setStaffnum(StringUtil.scrub(rs.getString("scstaffnum")));
                temp.setCourse(StringUtil.scrub(rs.getString("sccor")));
                temp.setGrade(StringUtil.scrub(rs.getString("scgrade")));
                temp.setSection(StringUtil.scrub(rs.getString("scsec")));

                temp.setHalfyear(StringUtil.scrub(rs.getString("schalfyear")));
                temp.setFloat6(rs.getFloat("scfloat6"));
                temp.setSchtype(StringUtil.scrub(rs.getString("scschtype")));
                temp.setDow(StringUtil.scrub(rs.getString("scdow")));
                temp.setLname(StringUtil.scrub(rs.getString("sclname")));
                temp.setFsname(StringUtil.scrub(rs.getString("scfsname")));
                temp.setMidname(StringUtil.scrub(rs.getString("scmidname")));
                temp.setChstartdate(rs.getDate("scchangestartdate"));
                temp.setCorcode(rs.getString("sccorcode"));
                boolean showLongnameBool = false;
                try{
                    try{
                        // A null extrasHM throws here. It is caught and longnames stay off.
                        if (extrasHM.containsKey("showLongnameBool")) {
                            showLongnameBool = ((Boolean)extrasHM.get("showLongnameBool")).booleanValue();
                        }
                    }catch(Exception eget) {
                        eget.printStackTrace();
                    }
                    // The cnname and couuid columns must be in the result set when this flag is
                    // on. If they are not, the exception skips the alternate code step below as
                    // well.
                    if (showLongnameBool) {
                        String ocourseS = StringUtil.scrub(rs.getString("sccor")); //will use only if it turns out longname is blank
                        String longnameS = StringUtil.scrub(rs.getString("cnname"));
                        String uuidS = StringUtil.scrub(rs.getString("couuid"));
                        // A blank longname falls back to the course code, so the longname is never
                        // blank unless the course is.
                        if (!longnameS.equals("")) {
                            ocourseS = longnameS;
                        }
                        temp.setlongname(ocourseS);
                        temp.setlongnameUUID(uuidS);
                    }else{
                        //without longnames, only the course uuid may be included.
                        boolean includeCourseuuidBool = false;
                        try{

                            if (extrasHM.containsKey("includeCourseuuidBool")) {
                                includeCourseuuidBool = ((Boolean)extrasHM.get("includeCourseuuidBool")).booleanValue();
                            }
                            if (includeCourseuuidBool) {
                                temp.setlongnameUUID(StringUtil.scrub(rs.getString("couuid")));
                            }
                        }catch(Exception eget) {
                            eget.printStackTrace();
                        }
                    }
                    //really alternate code but I hold it in the char5 field.
                    try{
                        String alternatecodeS = StringUtil.scrub(rs.getString("scchar5"));

                        //strip the sort prefix added in the query
                        if (alternatecodeS.equals("ZZZZZZZZZZ" + generalAltCode())) {
                            alternatecodeS = generalAltCode();
                        }
                        temp.setChar5(alternatecodeS);
                    }catch(Exception eget) {
                        eget.printStackTrace();
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }

            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

	/**
	 * @param HashMap inHM
	 * @param dlink PCLDataLink
	 * <ul>
	 * <li>
	 * <i>year</i>
	 * </li>
	 * <li>
	 * <i>district</i>
	 * </li>
	 * <li>
	 * <i>school</i>
	 * </li>
	 * <li>
	 * <i>numperiods</i>
	 * </li>
	 * <li>
	 * <i>limitMSchedbyStugrade</i>
	 * </li>
	 * <li>
	 * <i>numsemesters</i>
	 * </li>
	 * <li>
	 * <i>fromgrade</i>
	 * </li>
	 * <li>
	 * <i>tograde</i>
	 * </li>
	 * <li>
	 * <i>cat</i><br>
	 * optional
	 * </li>
	 * <li>
	 * <i>prog</i><br>
	 * optional
	 * </li>
	 * <li>
	 * <i>country</i>
	 * </li>
	 * <li>
	 * <i>state</i>
	 * </li>
	 * <li>
	 * <i>languagecode</i>
	 * </li>
	 * <li>
	 * <i>showLongnameBool</i>
	 * </li>
	 * <li>
	 * <i>limitMSchedbyTeam</i>
	 * </li>
	 * <li>
	 * <i>readmsched</i><br>
	 * optional, default to false, if true, read Master Schedule into memory
	 * </li>
   * </ul>
	 * @exception Exception
	 * @return PamsData<br>
	 * <ul>
	 * <li>
	 * <i>mschedNONremoteRecords</i><br>
	 * a hashmap of section and master schedule records
	 * </li>
	 * <li>
	 * <i>mschedRemoteRecords</i><br>
	 * a hashmap of section and master schedule records held at another district or school
	 * </li>
	 * <li>
	 * <i>mschedBySemCpCourseNONRemoteHM</i><br>
	 * a hashmap of a vector of masterSchedRecords objects, master schedule records by semester/period/course
	 * (string key = S#PERIODCOURSE)
	 * </li>
	 * <li>
	 * <i>masterSchedulePD</i><br>
	 * the master schedule read when <i>readmsched</i> is true
	 * </li>
	 * <li>
	 * <i>errormsg</i><br>
	 * returns a blank if all goes okay.
	 * </li>
	 * </ul>
	 */
	public PamsData getMasterSchedule(HashMap inHM, PCLDataLink dlink) throws Exception
	{
		// Every return fills the rows in this same header order: three maps, the master schedule,
		// then the error text.
		PamsData getmsPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
    headV.addElement("mschedNONremoteRecords");
    headV.addElement("mschedRemoteRecords");
    headV.addElement("mschedBySemCpCourseNONRemoteHM");
    headV.addElement("masterSchedulePD");
    headV.addElement("errormsg");
		getmsPD.set_HEADER((Vector)headV.clone());
		headV = null;
		String errorS = "";
		HashMap mschedNONRHM = new HashMap();
		HashMap mschedROnlyHM = new HashMap();
		HashMap mschedBySemCpCourseNONRemoteHM = new HashMap();
		PamsData masterSchedulePD = new PamsData();

		try
		{
			String schoollistS = "";
			String yearS = "";
			String districtS = "";
			String stugdS = "";
			String numperiodsS = "8";
			String numsemesterS = "4";
			String fromgdS = "-1";
			String togdS = "12";
			String catS = "";
			String progS = "";
			String userSchS = "";

			boolean limitMSByStuGdBool = false;
			boolean limitMSByTeamBool = false;
			boolean readmschedBool = false;


			if (inHM.containsKey("year")){yearS = (String)inHM.get("year");}
			yearS = StringUtil.scrub(yearS);

			if (inHM.containsKey("district")){districtS = (String)inHM.get("district");}
			districtS = StringUtil.scrub(districtS);

			if (inHM.containsKey("school")){schoollistS = (String)inHM.get("school");}

			if (inHM.containsKey("stugd")){stugdS = (String)inHM.get("stugd");}
			stugdS = StringUtil.scrub(stugdS);

			if (inHM.containsKey("numperiods")){numperiodsS = (String)inHM.get("numperiods");}

			// A missing or blank period or semester count falls back to 8 periods and 4 semesters.
			numperiodsS = StringUtil.scrub(numperiodsS);

			//in case
			if (numperiodsS.equals("")){numperiodsS = "8";}

			if (inHM.containsKey("numsemesters")){numsemesterS = (String)inHM.get("numsemesters");}

			numsemesterS = StringUtil.scrub(numsemesterS);

			//in case
			if (numsemesterS.equals("")){numsemesterS = "4";}

			schoollistS = StringUtil.formatCSV(schoollistS);

      try
			{
				// Only a Boolean object is accepted here. Any other type throws, is caught, and
				// leaves the flag false.
				if (inHM.containsKey("limitMSchedbyStugrade")){limitMSByStuGdBool = (Boolean)inHM.get("limitMSchedbyStugrade");}
			}
			catch (Exception getlim)
			{
				getlim.printStackTrace();
			}

			try
			{
				// Unlike the student grade flag, this goes through toString, so the string "true"
				// is also accepted.
				if (inHM.containsKey("limitMSchedbyTeam")){limitMSByTeamBool = Boolean.valueOf(inHM.get("limitMSchedbyTeam").toString());}
			}
			catch (Exception getlim)
			{
				getlim.printStackTrace();
			}

			if (inHM.containsKey("fromgrade")){fromgdS = (String)inHM.get("fromgrade");}
			fromgdS = StringUtil.scrub(fromgdS);

			if (inHM.containsKey("tograde")){togdS = (String)inHM.get("tograde");}
			togdS = StringUtil.scrub(togdS);

			if (inHM.containsKey("cat")){catS = (String)inHM.get("cat");}
			catS = StringUtil.scrub(catS);

			if (inHM.containsKey("prog")){progS = (String)inHM.get("prog");}
			progS = StringUtil.scrub(progS);

			try
			{
				// Must be a Boolean object, as above. Otherwise the master schedule is not read.
				if (inHM.containsKey("readmsched")){readmschedBool = (Boolean)inHM.get("readmsched");}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			reMastEditorLogic rlogic = new reMastEditorLogic();

			String countryS = "";
			String stateS = "";
			String langcodeS = "";
			boolean showLongnameBool = false;
			try
			{
				if (inHM.containsKey("country")){countryS = StringUtil.scrub((String)inHM.get("country"));}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				if (inHM.containsKey("state")){stateS = StringUtil.scrub((String)inHM.get("state"));}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				if (inHM.containsKey("languagecode")){langcodeS = StringUtil.scrub((String)inHM.get("languagecode"));}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				if (inHM.containsKey("showLongnameBool")){showLongnameBool = ((Boolean)inHM.get("showLongnameBool")).booleanValue();}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (readmschedBool)
			{

				try
				{
					//sponsor grade list, only when limited by student grade
					String gdlistS = "";
					try
					{
						if (limitMSByStuGdBool)
						{
							String gschS = schoollistS;
							try
							{
								// Quotes are removed so the sponsor grade lookup receives bare
								// school numbers.
								gschS = gschS.replaceAll("`","");
								gschS = gschS.replaceAll("'","");
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							scPCLGetSponsorGrades gg = new scPCLGetSponsorGrades(dlink);
							Vector gdsV = gg.getsponsorgrades(yearS,districtS,gschS);
							gg = null;
							for (int g = 0; g < gdsV.size(); g++)
							{
								// Builds a quoted list such as ",'09','10'". The leading comma is
								// removed below, giving "'09','10'". No sponsor grades leave it
								// empty.
								gdlistS += (",'"+StringUtil.scrub(gdsV.elementAt(g).toString())+"'");
							}
							gdsV = null;
							if (gdlistS.startsWith(",")) {gdlistS = gdlistS.substring(1);}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					HashMap extrasHM = new HashMap();
					extrasHM.put("gradelist",gdlistS);
					HashMap hmap = new HashMap();
					hmap.put("inclobs","false");
					hmap.put("usedbasename","resource");
					hmap.put("schoolnumber",schoollistS);
					hmap.put("defsortorder","true");
					hmap.put("schoolyear",yearS);
					hmap.put("schooldistrict",districtS);

					hmap.put("fromgrade",fromgdS);
					hmap.put("tograde",togdS);

					// Periods 01 through 99 cover every two-digit period.
					hmap.put("frompd","01");
					hmap.put("topd","99");
					hmap.put("inccoursequery","true");
					hmap.put("websorting","true");
					hmap.put("cat",catS);
					hmap.put("prog",progS);
					hmap.put("calledFromPBoard","");
					// Only the presence of force700Bool is passed on. Its value is replaced by an
					// empty string.
					if (inHM.containsKey("force700Bool"))
					{
						hmap.put("force700Bool","");
					}
					hmap.put("country",countryS);
					hmap.put("state",stateS);
					hmap.put("showLongnameBool",showLongnameBool);
					hmap.put("incllongname",showLongnameBool);
					hmap.put("languagecode",langcodeS);
					hmap.put("activateI18n",true);

					hmap.put("extrasHM",extrasHM);

	  			PamsData readPD = rlogic.readMasterScheduleRecordsPD(hmap,dlink);

	  			try
	  			{
						// Element 0 is the master schedule and element 1 the error text. On an
						// error the method returns at once with all three maps empty.
						masterSchedulePD = (PamsData)readPD.get_ROWS().elementAt(0);
						errorS = (String)readPD.get_ROWS().elementAt(1);
						errorS = (errorS == null ? "" : errorS.trim());
						if (!errorS.equals(""))
						{
								dataV.addElement(mschedNONRHM);
								dataV.addElement(mschedROnlyHM);
								dataV.addElement(mschedBySemCpCourseNONRemoteHM);
								dataV.addElement(masterSchedulePD);
								dataV.addElement(errorS);
								getmsPD.set_ROWS((Vector)dataV.clone());
								dataV = null;
								return getmsPD;
						}
	  			}
	  			catch (Exception e)
	  			{
	  				e.printStackTrace();
	  			}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			ResultSet rRS = null;

			// The column list must cover every column that loadSingleMSchedRecord reads, or each
			// getString/getInt on the missing column throws.
			PamsData readPD = rlogic.rereadResourceRecords(false,"resource",
			schoollistS,true,yearS,
			districtS,"","","","",
			false,
			" redistrict,reschool,resection,reteacher,reteam,reperiod,regp1,regp2,regp3,regp4,remax,recourse,regrade,reroom,revocdistrict,revocschool,resemester,resemester2,resemester3,resemester4,relocks,restaffnum,renumperiods,reisremote,reremotemax,redowtitle,refee ",
			false,dlink,"",inHM,true);
			String readerrS = "";
			try
			{
				// Element 0 is the result set and element 1 the error text. If this cast fails,
				// rRS stays null and the method returns empty maps with no error.
				rRS = (ResultSet)readPD.get_ROWS().elementAt(0);
				readerrS = (String)readPD.get_ROWS().elementAt(1);
				readerrS = (readerrS == null ? "" : readerrS.trim());
				if (!readerrS.equals(""))
				{
						dataV.addElement(mschedNONRHM);
						dataV.addElement(mschedROnlyHM);
						dataV.addElement(mschedBySemCpCourseNONRemoteHM);
						dataV.addElement(masterSchedulePD);
						dataV.addElement(readerrS);
						getmsPD.set_ROWS((Vector)dataV.clone());
						dataV = null;
						return getmsPD;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (rRS != null)
			{
				// beforeFirst needs a scrollable result set.
				rRS.beforeFirst();
				com.belbetec.PamsDataTypes.Types.scMastSchedRecord msrec = null;
				HashMap courseInfoHM = getCoursesForStcdCred(dlink,schoollistS,districtS);

				String mschedgdS = "";
				String acpS = "";
				String asem1S = "";
				String asem2S = "";
				String asem3S = "";
				String asem4S = "";
				String distS = "";
				String schS = "";
				String rdistS = "";
				String rschS = "";
				String sectionS = "";

				// The defaults hold when the country lookup fails. With a true low grade of 9,
				// lowhsgradeI becomes 8 everywhere except TH, where both stay 9.
				int lowhsgradeI = 8;
				int truelowhsgradeI = 9;
				try
				{
					scSchedMaintUtility sutil = new scSchedMaintUtility();
					HashMap cgdsHM = null;
					cgdsHM = (HashMap)sutil.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0);

					String lowgradeS = "";
					// The country's high school low grade names an entry in the sponsor grade map,
					// whose first element is the numeric grade.
					lowgradeS = (String)((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())).elementAt(0);
					sutil = null;
					cgdsHM = null;
					if (!lowgradeS.equals(""))
					{
						truelowhsgradeI = Integer.parseInt(lowgradeS);
						lowhsgradeI = truelowhsgradeI;
						//exception, Thailand
						if (!countryS.equals("TH")) { lowhsgradeI --; }
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				String cnameS = "";
				Vector sectsV = null;
				while (rRS.next())
				{
					msrec = loadSingleMSchedRecord(rRS,dlink, false, courseInfoHM,countryS);
					distS = StringUtil.scrub(msrec.getDistrict());
					schS = StringUtil.scrub(msrec.getSchool());
					rdistS = StringUtil.scrub(msrec.getVocDistrict());
					rschS = StringUtil.scrub(msrec.getVocSchool());
					sectionS = StringUtil.scrub(msrec.getSection());
					// An empty remote district or school means the section is held where it is
					// listed.
					if (rdistS.equals("")) {rdistS = distS;}
					if (rschS.equals("")) {rschS = schS;}

					mschedgdS = StringUtil.scrub(msrec.getGrade());
					acpS = StringUtil.scrub(msrec.getPeriod());
					asem1S = StringUtil.scrub(msrec.getSemester());
					asem2S = StringUtil.scrub(msrec.getSemester2());
					asem3S = StringUtil.scrub(msrec.getSemester3());
					asem4S = StringUtil.scrub(msrec.getSemester4());

					if (!acpS.equals(""))
					{
						// The period is padded to two digits, so "3" becomes "03" and the semester
						// keys stay aligned. Values of two or more digits are left as they are.
						if (acpS.length() < 2) {acpS = "0"+acpS;}
					}

					// There is no continue here, so a section held elsewhere is also added to the
					// maps below unless the grade filter skips it.
					if (!rdistS.equals(distS) || !rschS.equals(schS))
					{
						//section held at another district or school
						mschedROnlyHM.put(sectionS,msrec);
					}
					// Grade filter with the defaults (true low 9, low 8): a student in grade 7
					// keeps only grade 7 sections, grade 8 keeps grade 8 and up, and grade 10
					// keeps grade 9 and up. An empty or non-numeric grade on either side keeps the
					// section.
					if (limitMSByStuGdBool)
					{
						if (!stugdS.equals("") && !mschedgdS.equals(""))
						{
							try
							{
								if (Integer.parseInt(stugdS) < lowhsgradeI)
								{
									if (Integer.parseInt(stugdS) != Integer.parseInt(mschedgdS))
									{
										continue;
									}
								}
								else
								{
									if (Integer.parseInt(stugdS) == lowhsgradeI)
									{
										if (Integer.parseInt(mschedgdS) < lowhsgradeI)
										{
											continue;
										}
									}
									else
									{
										//higher grades skip courses below the true high school grade
										if (Integer.parseInt(stugdS) > lowhsgradeI)
										{
											if (Integer.parseInt(mschedgdS) < truelowhsgradeI)
											{
												continue;
											}
										}
									}
								}
							}
							catch (Exception lgd)
							{
								lgd.printStackTrace();
							}
						}
					}
							// This map is keyed by section only, so a later record with the same
							// section replaces the earlier one.
							mschedNONRHM.put(sectionS,msrec);

							try
							{
								//key = S#PERIODCOURSE
								cnameS = msrec.getCourse();
								if (cnameS == null) {cnameS = "";}
								cnameS = cnameS.trim();

								// Each semester flagged "Y" adds the record under semester digit +
								// period + course, e.g. "1"+"03"+"ALG1" gives "103ALG1". A record
								// that runs in several semesters appears in several vectors.
								sectsV = new Vector(1,1);
								if (asem1S.equals("Y"))
								{
									if (mschedBySemCpCourseNONRemoteHM.containsKey("1"+acpS+cnameS))
									{
										sectsV = (Vector)mschedBySemCpCourseNONRemoteHM.get("1"+acpS+cnameS);
									}
									sectsV.addElement(msrec);
									mschedBySemCpCourseNONRemoteHM.put("1"+acpS+cnameS,(Vector)sectsV.clone());
								}
								sectsV = new Vector(1,1);
								if (asem2S.equals("Y"))
								{
									if (mschedBySemCpCourseNONRemoteHM.containsKey("2"+acpS+cnameS))
									{
										sectsV = (Vector)mschedBySemCpCourseNONRemoteHM.get("2"+acpS+cnameS);
									}
									sectsV.addElement(msrec);
									mschedBySemCpCourseNONRemoteHM.put("2"+acpS+cnameS,(Vector)sectsV.clone());
								}
								sectsV = new Vector(1,1);
								if (asem3S.equals("Y"))
								{
									if (mschedBySemCpCourseNONRemoteHM.containsKey("3"+acpS+cnameS))
									{
										sectsV = (Vector)mschedBySemCpCourseNONRemoteHM.get("3"+acpS+cnameS);
									}
									sectsV.addElement(msrec);
									mschedBySemCpCourseNONRemoteHM.put("3"+acpS+cnameS,(Vector)sectsV.clone());
								}
								sectsV = new Vector(1,1);
								if (asem4S.equals("Y"))
								{
									if (mschedBySemCpCourseNONRemoteHM.containsKey("4"+acpS+cnameS))
									{
										sectsV = (Vector)mschedBySemCpCourseNONRemoteHM.get("4"+acpS+cnameS);
									}
									sectsV.addElement(msrec);
									mschedBySemCpCourseNONRemoteHM.put("4"+acpS+cnameS,(Vector)sectsV.clone());
								}
								sectsV = null;
							}
							catch (Exception gnrem)
							{
								gnrem.printStackTrace();
							}
				}
				sectsV = null;
				msrec = null;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A failure anywhere above still returns whatever the maps hold so far, with this text
			// as the error.
			errorS = "e000788 "+e.toString();
		}

		try
		{
			dataV.addElement(mschedNONRHM);
			dataV.addElement(mschedROnlyHM);
			dataV.addElement(mschedBySemCpCourseNONRemoteHM);
			dataV.addElement(masterSchedulePD);
			dataV.addElement(errorS);
			getmsPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return getmsPD;
	}

	/**
	 * returns a hashmap of, key district||school||grade||course, value scCourseRecord, of courses for given district from within the school.
	 * @param dlink PCLDataLink
	 * @param String schoollistS
	 * @param String districtS
	 * @return HashMap
	 */
	private HashMap getCoursesForStcdCred(PCLDataLink dlink,String schoollistS,String districtS) throws Exception
	{
		// Any failure is only printed, and the map built so far is returned.
		HashMap crsHM = new HashMap();
		try
		{
			// Quotes are stripped and one placeholder is made per school. An empty list still
			// yields one placeholder, bound to an empty string.
			String[] schoolsA = schoollistS.replaceAll("`","").replaceAll("'","").split(",");
			StringBuilder schoolParamsSB = new StringBuilder();
			for (int s = 0; s < schoolsA.length; s++)
			{
				if (s > 0) {schoolParamsSB.append(",");}
				schoolParamsSB.append("?");
			}

			// This also matches courses with no district, school 700 and blank schools, and
			// excludes courses whose cocomm contains O.
			String selS = "select distinct coschool,cocorlocal,cogdfrom,cocorcode,cocredit,couuid from courses where "+
			"(codistrict=? or codistrict is null or codistrict='') and (coschool in ("+schoolParamsSB.toString()+") or coschool = '700' or "+
			"coschool is null or coschool='') "+
			" and (cocomm not like '%O%' or cocomm is null) ";

			PreparedStatement cPS = dlink.prepareStatement(selS,false);
			// Parameter 1 is the district. The schools follow from parameter 2.
			cPS.setString(1,districtS);
			for (int s = 0; s < schoolsA.length; s++)
			{
				cPS.setString(s+2,schoolsA[s].trim());
			}
			ResultSet cRS = cPS.executeQuery();

			String schS = "";
			String cnameS = "";
			String gdS = "";
			String stcdS = "";
			String credS = "";
			String courseuuidS = "";

			if (cRS != null)
			{
				cRS.beforeFirst();
				scCourseRecord crec = null;
				while (cRS.next())
				{
					schS = StringUtil.scrub(cRS.getString("coschool"));
					cnameS = StringUtil.scrub(cRS.getString("cocorlocal"));
					gdS = StringUtil.scrub(cRS.getString("cogdfrom"));
					stcdS = StringUtil.scrub(cRS.getString("cocorcode"));
					credS = StringUtil.scrub(cRS.getString("cocredit"));
					courseuuidS = StringUtil.scrub(cRS.getString("couuid"));

					if (!gdS.equals(""))
					{
						// Grades are padded to two digits to match the keys built in
						// loadSingleMSchedRecord.
						if (gdS.length() < 2) {gdS = "0"+gdS;}
					}
					crec = new scCourseRecord();
					crec.setCocorcode(stcdS);
					crec.setCocredit(credS);
					crec.setLongnameUUID(courseuuidS);
					// The key uses the district passed in, not codistrict, so district-less
					// courses are keyed like district ones. Any later row with the same key
					// replaces the earlier one.
					crsHM.put(districtS+schS+gdS+cnameS,crec);
				}
			}
		}
		catch (Exception gchm)
		{
			gchm.printStackTrace();
		}
		return crsHM;
	}

	/**
	 * loads a single scMastSchedRecord from the result set, adding the state code,
	 * credit and long name UUID of its course from the given course map
	 * @param rs ResultSet
	 * @param pcl PCLDataLink
	 * @param includeObsoleteBool
	 * @param incourseInfoHM course map from getCoursesForStcdCred
	 * @param countryS
	 */
	public com.belbetec.PamsDataTypes.Types.scMastSchedRecord loadSingleMSchedRecord(ResultSet rs,PCLDataLink pcl,boolean includeObsoleteBool, HashMap incourseInfoHM,String countryS)
	throws Exception
	{
		reMastEditorLogic rmel = new reMastEditorLogic(pcl);
		com.belbetec.PamsDataTypes.Types.scMastSchedRecord temp = new com.belbetec.PamsDataTypes.Types.scMastSchedRecord();
		// A null result set returns an empty record.
		if (rs != null)
		{
			temp.setDistrict(rs.getString("redistrict"));
			temp.setSchool(rs.getString("reschool"));
			temp.setSection(rs.getString("resection"));
			temp.setTeacher(rs.getString("reteacher"));
			temp.setTeam(rs.getString("reteam"));
			temp.setPeriod(rs.getString("reperiod"));

			temp.setGp1(rs.getInt("regp1"));
			temp.setGp2(rs.getInt("regp2"));
			temp.setGp3(rs.getInt("regp3"));
			temp.setGp4(rs.getInt("regp4"));

			temp.setMax(rs.getInt("remax"));
			temp.setCourse(rs.getString("recourse"));

			temp.setGrade(rs.getString("regrade"));
			temp.setRoom(rs.getString("reroom"));

			temp.setVocDistrict(rs.getString("revocdistrict"));
			temp.setVocSchool(rs.getString("revocschool"));

			temp.setSemester(rs.getString("resemester"));
			temp.setSemester2(rs.getString("resemester2"));
			temp.setSemester3(rs.getString("resemester3"));
			temp.setSemester4(rs.getString("resemester4"));

			temp.setLocks(rs.getString("relocks"));
			temp.setStaffnum(rs.getString("restaffnum"));
			temp.setNumperiods(rs.getString("renumperiods"));

			temp.setIsRemote(rs.getString("reisremote"));
			temp.setRemotemax(rs.getInt("reremotemax"));

			temp.setDowtitle(rs.getString("redowtitle"));

			try
			{
				scCourseRecord currentCourse = null;
				String tdistS = StringUtil.scrub(temp.getDistrict());
				String tschS = StringUtil.scrub(temp.getSchool());
				String tgdS = StringUtil.scrub(temp.getGrade());
				String tcnameS = StringUtil.scrub(temp.getCourse());
				if (!tgdS.equals(""))
				{
					if (tgdS.length() < 2) {tgdS = "0"+tgdS;}
				}
				//key, tdistS+tschS+tgdS+tcnameS
				if (incourseInfoHM.containsKey(tdistS+tschS+tgdS+tcnameS))
				{
					currentCourse = (scCourseRecord)incourseInfoHM.get(tdistS+tschS+tgdS+tcnameS);
				}
				else
				{
					//another mapping option is to check for a 700 course
					if (incourseInfoHM.containsKey(tdistS+"700"+tgdS+tcnameS))
					{
						currentCourse = (scCourseRecord)incourseInfoHM.get(tdistS+"700"+tgdS+tcnameS);
					}
				}
				// Fallback: look for the course under other high school grades of the same school,
				// then under school 700.
				if (currentCourse == null)
				{
					int lowhsgradeI = 8;
					int truelowhsgradeI = 9;
					int highhsgradeI = 12;
					scSchedMaintUtility sutil = new scSchedMaintUtility();

					try
					{
						HashMap cgdsHM = null;
						cgdsHM = (HashMap)sutil.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0);

						String lowgradeS = "";
						lowgradeS = (String)((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())).elementAt(0);
						cgdsHM = null;
						if (!lowgradeS.equals(""))
						{
							truelowhsgradeI = Integer.parseInt(lowgradeS);
							lowhsgradeI = truelowhsgradeI;

							//exception, Thailand
							if (!countryS.equals("TH")) { lowhsgradeI --; }
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					try
					{
						// Falls back to grade 12 when the country's high grade cannot be read.
						highhsgradeI = Integer.parseInt(sutil.getCountryHShighgrade(countryS).get_ROWS().elementAt(0).toString().trim());
					}
					catch (Exception e)
					{
						e.printStackTrace();
						highhsgradeI = 12;
					}
					sutil = null;
					//high school grades may map to the course at any high school grade
					if (Integer.parseInt(tgdS) > lowhsgradeI)
					{
						// Scans from the true low high school grade through the high grade
						// inclusive.
						for (int g = truelowhsgradeI; g <= highhsgradeI; g++)
						{
							if (incourseInfoHM.containsKey(tdistS+tschS+String.valueOf(g)+tcnameS))
							{
								currentCourse = (scCourseRecord)incourseInfoHM.get(tdistS+tschS+String.valueOf(g)+tcnameS);
								break;
							}
						}
					}
					//to consider 700 mappings for advanced courses...
					if (currentCourse == null)
					{
						// The 700 scan stops one grade before the high grade.
						for (int g = truelowhsgradeI; g < highhsgradeI; g++)
						{
							if (incourseInfoHM.containsKey(tdistS+"700"+String.valueOf(g)+tcnameS))
							{
								currentCourse = (scCourseRecord)incourseInfoHM.get(tdistS+"700"+String.valueOf(g)+tcnameS);
								break;
							}
						}
					}
				}

				if (currentCourse != null)
				{
					try
					{
						// Each field is copied separately. A failure blanks only the state code or
						// credit.
						temp.setStateCode(currentCourse.getCourseCode());
					}
					catch (Exception setstcode)
					{
						temp.setStateCode("");
					}
					try
					{
						temp.setCredit(currentCourse.getCredit());
					}
					catch (Exception setcredit)
					{
						temp.setCredit("");
					}

					try
					{
						temp.setLongnameUUID(currentCourse.getLongnameUUID());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				currentCourse = null;
			}
			catch (Exception getcrs)
			{
				getcrs.printStackTrace();
			}
		}
		return temp;
	}

    /**
     * Returns the credit with at most one decimal digit, truncated, not rounded: "3.456" gives
     * "3.4" and "5" gives "5.0". Null, blank, "0" and "0.0" all give "0.0". Text that does not
     * parse is returned trimmed but otherwise unchanged.
     */
    public String formatCreditForOutput(String incredS){
        String credS = incredS;
        if(credS == null) credS = "";
        credS = credS.trim();
        if(credS.equals("") || credS.equals("0") || credS.equals("0.0")) credS = "0.0";
        else{
            try{
                float credF = Float.valueOf(credS).floatValue();
                // Only single-character values of at least 1 get ".0"; "12" stays "12".
                if(credF >= 1 && credS.length() < 2) credS = credS + ".0";     
                if(credS.indexOf(".", 0) > -1){
                    // The tail keeps the dot plus one digit, so substring(0,2) drops any further
                    // digits.
                    String tremS = credS.substring(credS.indexOf(".", 0));
                    if(tremS.length() > 2){
                        tremS = tremS.substring(0,2);
                        tremS = tremS.trim();
                    }//end if more than 2 decimal places
                    credS = credS.substring(0,credS.indexOf(".", 0)) + tremS;
                }
            }catch(Exception formc){
                formc.printStackTrace();
            }//end catching error
        }//end else- otherwise
        return credS;
    }

//end formatCreditForOutput()
    
    public PamsData processLeftClickSchedule(HashMap inHM, PCLDataLink dlink, secAdd secadd)throws Exception{
        PamsData prefDataPD = new PamsData();
        boolean readForPBoard = false;
        boolean limitByTeamBool = false;
        boolean updateAlternateCodeBool = false;
        try{
            // This flag must arrive as a Boolean, while the two below arrive as strings. A value
            // of the wrong type leaves the flag false.
            if(inHM.containsKey("updateAlternateCodeBool")) updateAlternateCodeBool = ((Boolean)inHM.get("updateAlternateCodeBool")).booleanValue();
        }catch(Exception getlim){
            getlim.printStackTrace();
        }//end catching error
        try{
            if(inHM.containsKey("limitMSchedbyTeam")) limitByTeamBool = Boolean.valueOf((String)inHM.get("limitMSchedbyTeam")).booleanValue();
        }catch(Exception getlim){
            getlim.printStackTrace();
        }//end catching error
        try{
            if(inHM.containsKey("readForPBoard")) readForPBoard = Boolean.valueOf((String)inHM.get("readForPBoard")).booleanValue();
        }catch(Exception gbp){
            gbp.printStackTrace();
        }//end catching error
        //in case it is a valid request to load a pattern board...
        HashMap pHM = new HashMap();
        HashMap mschedRemoteHM = new HashMap();
        HashMap mschedHM = new HashMap();
        String countryS = "US";
        try{
            countryS = StringUtil.scrub((String)inHM.get("country"));
        }catch(Exception e){
            countryS = "US";
        }//end catching error
        // Order matters here: an absent or wrong-typed required value, such as
        // limitMSchedbyStugrade, makes unboxing throw. Every put after it is then skipped, so
        // getStuSchedForScreen sees a partial map. Country, state, language and as-of settings sit
        // in inner tries, so their failure does not stop the others.
        try{                
            pHM.put("headers", (Vector)inHM.get("headers"));
            pHM.put("year", (String)inHM.get("year"));
            pHM.put("district", (String)inHM.get("district"));
            pHM.put("school", (String)inHM.get("school"));
            pHM.put("sidno", (String)inHM.get("sidno"));
            pHM.put("stugrade", (String)inHM.get("stugrade"));
            pHM.put("numperiods", (String)inHM.get("numperiods"));
            pHM.put("numsemesters", (String)inHM.get("numsemesters"));
            pHM.put("limitMSchedbyStugrade", ((Boolean)inHM.get("limitMSchedbyStugrade")).booleanValue());
            pHM.put("coursesHM",(HashMap)inHM.get("coursesHM"));
            pHM.put("mschedHM", (HashMap)inHM.get("mschedHM"));
            pHM.put("mschedBySemCpCourseNONRemoteHM", (HashMap)inHM.get("mschedBySemCpCourseNONRemoteHM"));
            pHM.put("colorCellsBool", ((Boolean)inHM.get("colorCellsBool")).booleanValue());
            pHM.put("level1value", (Float)inHM.get("level1value"));
            pHM.put("level2value", (Float)inHM.get("level2value"));
            pHM.put("level3value", (Float)inHM.get("level3value"));
            try{
                pHM.put("country", countryS);
                pHM.put("state", (String)inHM.get("state"));
                pHM.put("languagecode", (String)inHM.get("languagecode"));
                pHM.put("showLongnameBool", ((Boolean)inHM.get("showLongnameBool")).booleanValue());
            }catch(Exception e){}//end catching                        
            try{
                pHM.put("asofdateS", StringUtil.scrub((String)inHM.get("asofdateS")));
                pHM.put("activeonlyBool", ((Boolean)inHM.get("activeonlyBool")).booleanValue());
            }catch(Exception e){}
        }catch(Exception cmap){
            cmap.printStackTrace();
        }//end catching error                
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        // Every reply has these three columns: error text, a permission value and a PamsData for
        // the board. Each return path adds exactly three data elements in that order.
        headV.addElement("error");
        headV.addElement("newperm");
        headV.addElement("prefetchData");
        String errorS = "";
        String markedForDeletion = "-1";
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            sdf.setTimeZone(TimeZone.getDefault());
            Date DATE2 = new java.util.Date();
            // Defaults to now. A non-Date value is caught and keeps now, but a key mapped to null
            // sets the date to null.
            try{if(inHM.containsKey("schedstartdate")) DATE2 = (Date)inHM.get("schedstartdate");}catch(Exception e){e.printStackTrace();}            
            if(inHM.containsKey("mschedHM")) mschedHM = (HashMap)inHM.get("mschedHM");
            if(mschedHM == null) mschedHM = new HashMap();
            if(inHM.containsKey("mschedRemoteHM"))mschedRemoteHM = (HashMap)inHM.get("mschedRemoteHM");
            if(mschedRemoteHM == null)mschedRemoteHM = new HashMap();
            
            HashMap coursesHM = new HashMap();
            if(inHM.containsKey("coursesHM")) coursesHM = (HashMap)inHM.get("coursesHM");
            if(coursesHM == null) coursesHM = new HashMap();           
            String permS = "NA";
            if(inHM.containsKey("permissions")) permS = (String)inHM.get("permissions");
            permS = StringUtil.scrub(permS);

            // Only the exact value "RW" may change a schedule; absent permissions count as "NA".
            // The rejected value is returned in the newperm column.
            if(!permS.equals("RW")){
                //return the error code
                dataV.addElement("e001031");
                dataV.addElement(permS);
                dataV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                return new PamsData(headV,dataV);
            }//end if user does not have permission         
            String cpS = "";
            String semS = "";
            String cor = "";
            String cellvalS = "";
            String yearS = "";
            String districtS = "";
            String schoolS = "";
            String sidnoS = "";
            String lastnameS = "";
            String firstnameS = "";
            String midnameS = "";
            String lognameS = "";
            String stuteamS = "";
            String stugradeS = "";
            String numsemestersS = "";
            String teamnameS = "";
            String courseuuidS = "";
            int pdI = 0;
            int semI = 0;
            getSchedColsStartInt();
            int col = -1;
            int numberPeriods = 0;
            try{
                teamnameS = StringUtil.scrub((String)inHM.get("stuteam"));
                                
            }catch(Exception gsem){
                gsem.printStackTrace();
            }//end catching error
            try{
                numsemestersS = StringUtil.scrub((String)inHM.get("numsemesters"));    
            }catch(Exception gsem){
                gsem.printStackTrace();
            }//end catching error
            
            try{                                
                String numberPeriodsS = StringUtil.scrub((String) inHM.get("numperiods"));
                if(!numberPeriodsS.equals("")){
                    // A leading zero does not change the parsed value. A non-numeric entry throws
                    // and skips the remaining reads in this block, which then fail validation as
                    // empty.
                    if(numberPeriodsS.length() < 2) numberPeriodsS = "0" + numberPeriodsS;
                    numberPeriods = Integer.parseInt(numberPeriodsS);
                }//end if not a null value
                String colclickedS = StringUtil.scrub((String) inHM.get("colclicked"));
                if(!colclickedS.equals("")){
                    if(colclickedS.length() < 2) colclickedS = "0" + colclickedS;
                    col = Integer.parseInt(colclickedS);
                }
                if(!updateAlternateCodeBool){
                    try{
                        cpS = StringUtil.scrub((String) inHM.get("cpclicked"));
                        if(!cpS.equals("")){
                            if(cpS.length() < 2) cpS = "0" + cpS;
                            pdI = Integer.parseInt(cpS);
                        }//end if not a null value                    
                    }catch(Exception e){
                        e.printStackTrace();
                    }//end catching error
                    semS = StringUtil.scrub((String) inHM.get("semesterclicked"));
                    if(!semS.equals("")) semI = Integer.parseInt(semS);
                }//end if not updating the alternate code
                cor = StringUtil.scrub((String) inHM.get("coursenameS"));
                cellvalS = StringUtil.scrub((String) inHM.get("cellvalS"));                
                yearS = StringUtil.scrub((String) inHM.get("year"));
                districtS = StringUtil.scrub((String) inHM.get("district"));
                schoolS = StringUtil.scrub((String) inHM.get("school"));
                sidnoS = StringUtil.scrub((String) inHM.get("sidno"));
                lastnameS = StringUtil.scrub((String)inHM.get("lastname"));
                firstnameS = StringUtil.scrub((String)inHM.get("firstname"));
                midnameS = StringUtil.scrub((String)inHM.get("midname"));
                lognameS = StringUtil.scrub((String)inHM.get("logname"));
                stuteamS = StringUtil.scrub((String)inHM.get("stuteam"));
                stugradeS = StringUtil.scrub((String)inHM.get("stugrade"));     
            }catch(Exception getvals){
                getvals.printStackTrace();
            }//end catching error   
            try{if(inHM.containsKey("couuid")) courseuuidS = StringUtil.scrub((String)inHM.get("couuid"));}catch(Exception e){e.printStackTrace();}            
            // When only the alternate code is updated, period, semester and column are not
            // required. Periods, year, district, school, sidno and student grade always are. The
            // early return keeps the three-column reply shape with an empty prefetch block.
            if((!updateAlternateCodeBool && (pdI < 1 || semI < 1 || col < getSchedColsStartInt())) || numberPeriods < 1 || yearS.equals("") || districtS.equals("") || schoolS.equals("") || sidnoS.equals("") || stugradeS.equals("")){
                String errS = "";
                if(pdI < 1) errS = errS + "class period";
                if(semI < 1){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + " semester value";
                }//end if semester is missing
                if(col < getSchedColsStartInt()){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + " column clicked";
                }//end if column clicked is missing
                if(numberPeriods < 1){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + " number periods";
                }//end if number periods is missing
                if(yearS.equals("")){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + "year";
                }//end if year is missing
                if(districtS.equals("")){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + " district";
                }//end if district is missing
                if(schoolS.equals("")){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + " school";
                }//end if school is missing
                if(sidnoS.equals("")){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + " sidno";
                }//end if sidno is missing
                if(stugradeS.equals("")){
                    if(!errS.equals("")) errS = errS + ",";
                    errS = errS + " student grade";
                }//end if student grade is missing
                dataV.addElement("e001079 " + errS + " is invalid.");
                dataV.addElement("");
                dataV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
            }else{
                // Grade limiting for scheduling comes from the string mschedlimitBool, separate
                // from the Boolean limitMSchedbyStugrade used for the board reread.
                boolean limitMSchedByGrdBool = Boolean.valueOf((String) inHM.get("mschedlimitBool")).booleanValue();                
                boolean ctrlDownBool = Boolean.valueOf((String) inHM.get("ctrlDownBool")).booleanValue();
                boolean altDownBool = Boolean.valueOf((String) inHM.get("altDownBool")).booleanValue();
                Boolean.valueOf((String) inHM.get("leftbuttonDownBool")).booleanValue();
                int gp2 = 0;
                int pd2 = 0;
                String buttondownS = "";
                String serrorS = "";                
                boolean isafterfirstdayBool = true;
                reMastEditorLogic rlogic = new reMastEditorLogic();
                PamsData tpd = rlogic.isAfterFirstSchoolDayPD(yearS,districtS,schoolS,dlink);
                // Defaults to true when no answer comes back. Otherwise the first cell of row 0 is
                // read as "true" or "false".
                if(tpd != null) isafterfirstdayBool = Boolean.parseBoolean(String.valueOf(tpd.getRow(0).elementAt(0).toString()));
                tpd = null;
                if(!updateAlternateCodeBool){
                    try{
                        buttondownS = "No button down";
                        if(ctrlDownBool) buttondownS = "CTRL down";
                        if(altDownBool){
                            // Alt-down scheduling turns the clicked column into a 1-based group
                            // index, counting numberPeriods columns per group from
                            // getSchedColsStartInt(). With 6 periods, a click 7 columns past the
                            // start gives 7 / 6 + 1 = 2; the period comes from cpclicked, not from
                            // the column.
                            gp2 = (col - getSchedColsStartInt()) / numberPeriods;
                            gp2 = gp2 + 1;
                            pd2 = pdI;
                            serrorS = scheduleRecord3(gp2,pd2,cor,null,stuteamS,stugradeS,dlink,yearS,districtS,schoolS,sidnoS,secadd,lastnameS,firstnameS,midnameS,lognameS,DATE2,limitMSchedByGrdBool,mschedRemoteHM,mschedHM,limitByTeamBool, teamnameS,isafterfirstdayBool,courseuuidS,countryS,0f,StringUtil.scrub((String)inHM.get("delreasonS")) + " Left click to schedule course (alt down)",secadd);
                            errorS = serrorS;
                        }else{
                            // Cell codes are tested in this order: a value holding A or F is
                            // scheduled even if it also holds S or M. A value holding none of
                            // these letters changes nothing and leaves errorS empty.
                            if(cellvalS.indexOf("A") > -1 || cellvalS.indexOf("F") > -1) errorS = scheduleRecord(ctrlDownBool,dlink,districtS,schoolS,yearS,sidnoS,col,cor,numberPeriods,pdI,coursesHM,stugradeS,limitMSchedByGrdBool,stuteamS,markedForDeletion,secadd,lognameS,DATE2,lastnameS,firstnameS,midnameS,mschedRemoteHM,mschedHM,limitByTeamBool, teamnameS, isafterfirstdayBool,courseuuidS,countryS,"Pattern board - left click schedule Left click to schedule course (" + buttondownS + ")",secadd);
                            else if(cellvalS.indexOf("S") > -1 || cellvalS.indexOf("M") > -1){
                                // Unschedule returns the deletion marker as its first element. If
                                // the vector is empty, the exception is caught and the marker
                                // keeps "-1".
                                Vector uV = unschedule(ctrlDownBool,true,markedForDeletion,cor,cellvalS,col,numberPeriods,yearS,districtS,schoolS,dlink,coursesHM,stugradeS,sidnoS,secadd,lognameS,DATE2,numsemestersS,0,mschedHM,mschedRemoteHM,courseuuidS,countryS,StringUtil.scrub((String)inHM.get("delreasonS")) + " Left click to unschedule course (" + buttondownS + ")",secadd);
                                if(uV == null) uV = new Vector(1,1);
                                try{
                                    markedForDeletion = (String)uV.elementAt(0);
                                    if(markedForDeletion == null) markedForDeletion = "";
                                    markedForDeletion = markedForDeletion.trim();
                                }catch(Exception gmarkdel){
                                    gmarkdel.printStackTrace();
                                }//end catching error
                            }//end else if clicked on scheduled code, then unschedule course
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }//end catching error
                }else{
                    try{
                        String newaltcodeS = StringUtil.scrub((String)inHM.get("alternatecode"));
                        errorS = "";
                        // An empty code or generalAltCode() skips the uniqueness check and goes
                        // straight to the update, so many courses may share it.
                        if(!newaltcodeS.equals("") && !newaltcodeS.equals(generalAltCode())){
                            String selS = "select recnum from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and scchar5=? ";
                            PreparedStatement testPS = dlink.prepareStatement(selS);
                            testPS.setString(1,yearS);
                            testPS.setString(2,districtS);
                            testPS.setString(3,schoolS);
                            testPS.setString(4,sidnoS);
                            testPS.setString(5,newaltcodeS);
                            ResultSet testRS = testPS.executeQuery();
                            if(testRS != null){
                                testRS.beforeFirst();
                                String recnumS = "";
                                // Any non-empty recnum for this student with the same code blocks
                                // the change. That includes the course being edited, so
                                // re-entering the code it already holds also returns e001748.
                                while(testRS.next()){
                                    recnumS = StringUtil.scrub(testRS.getString("recnum"));
                                    if(!recnumS.equals("")){
                                        errorS = "e001748";//alternate code already used
                                        break;
                                    }
                                }//end looping through students' schedule records
                            }//end if tested to make sure that the altenate code does not currently exist
                            try{if(testRS != null){testRS.close();testRS = null;}}catch(Exception e){e.printStackTrace();}
                            try{if(testPS != null){testPS.close();testPS = null;}}catch(Exception e){e.printStackTrace();}
                        }//end if have a new alternate code
                        if(errorS.equals("")){
                            // Sets the code on every schedprd row of this student for course cor,
                            // in every period and semester. It runs only when the check above
                            // found no clash.
                            String updateS = "update schedprd set scchar5=? where scyear=? and scdistrict=? and scschool=? and scsidno=? and sccor=? ";
                            PreparedStatement testPS = dlink.prepareStatement(updateS);
                            testPS.setString(1,newaltcodeS);
                            testPS.setString(2,yearS);
                            testPS.setString(3,districtS);
                            testPS.setString(4,schoolS);
                            testPS.setString(5,sidnoS);
                            testPS.setString(6,cor);
                            testPS.executeUpdate();
                            updateS = null;
                            try{if(testPS != null){testPS.close();testPS = null;}}catch(Exception e){e.printStackTrace();}
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }//end catchng error
                }//end if to update alternate code
            }
        }catch(Exception e){
            e.printStackTrace();
            // Any exception not caught further in becomes e001084 with the exception text.
            errorS = "e001084 ERROR:  " + e.toString();
        }//end catching
        dataV.addElement(errorS);
        dataV.addElement("");
        // The board is reread after scheduling errors too, including e001084, so the client gets
        // current data with the message. The earlier permission and validation returns skip this
        // reread.
        if(readForPBoard){
            pHM.put("readmsched",true);
            prefDataPD = getStuSchedForScreen(pHM,dlink);
            dataV.addElement(prefDataPD);
        }else{
            dataV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
        }//end if reading for pattern board
        // Clones are returned so the reply does not share the vectors built here.
        return new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
    }

    /**
     * Places the course in the student schedule for the clicked period and semester, choosing the
     * first section in the sorted list that is not full. It returns "" or a team warning on
     * success, an "e001082" text when no master schedule record matches, or a message code when no
     * section is available.
     */
    public String scheduleRecord(boolean controlDown,PCLDataLink dlink,String district,String school,String year,String sidno,int col,String cor,int numberPeriods,int pd,HashMap coursesHM,String stugdS,boolean limitMSchedByGrdBool,String stuteamS,String markedForDeletion,secAdd secadd,String lognameS,Date DATE2,String lname,String fname,String midname,HashMap mschedRemoteHM,HashMap mschedHM,boolean limitByTeamBool,String teamnameS,boolean isafterfirstdayBool,String courseuuidS,String countryS,String delreasonS,secAdd SA) {
        String reterrorS="";
        try {
            // Columns come in blocks of numberPeriods per semester. For example, with the first
            // schedule column at 2 and 8 periods, column 12 gives (12-2)/8+1 = 2. Integer division
            // puts every column of a block in the same semester.
            int gp=(col-getSchedColsStartInt())/numberPeriods+1;
            cor=StringUtil.scrub(cor);
            HashMap sHM=new HashMap();
            sHM.put("year",year);
            sHM.put("sidno",sidno);
            int length=getSemesters(coursesHM,cor,stugdS,district,school,dlink,countryS,sHM);
            int offset=1;
            // A four-semester course always starts at semester 1, whatever column was clicked.
            // Because length stays 4, the offset switch below is skipped.
            if (length==4) {
                gp=1;
                offset=1;
            }
            // A null remote map becomes an empty one, so the lookups and writes below always
            // receive a map.
            if (mschedRemoteHM==null) {
                mschedRemoteHM=new HashMap();
            }
            com.belbetec.PamsDataTypes.Types.scMastSchedRecord msrec=null;
            if (!hasMasterScheduleMatch(cor,pd,gp,length,"",limitMSchedByGrdBool,dlink,year,district,school,stugdS,mschedHM,limitByTeamBool, teamnameS)) {
                String opdS="";
                String ogpS="";
                String lenS="";
                String ocrS=cor;
                opdS=opdS+pd;
                ogpS=ogpS+gp;
                lenS=lenS+length;
                // The period is zero-padded to two digits in the message, so period 3 shows as
                // `03`.
                if (opdS.length()<2) {
                    opdS="0"+opdS;
                }
                return "e001082 "+ocrS+" and class period `"+opdS+"` lasting `"+lenS+"` semesters.  "+
                       "Please verify that you have a master schedule record assigned "+
                       "to class period `"+opdS+"` and have the correct `"+length+"` "+
                       "semesters checked  off in the master schedule editor with the "+
                        "correct grade level.  You can `right click` on the cell to "+
                       "view which semesters this course is setup to be taught.  "+
                       "Please be sure the course is also still active in your course catalog.  "+
                       "If scheduling by team, please be sure your master schedule teams are setup.";
            }
            // An empty result makes elementAt(0) throw, and the outer catch then returns "", the
            // same value a successful call can return.
            Vector schedRecs=studentHasCourse(cor,"",dlink,year,district,school,sidno);
            String[] schedRec=(String[])schedRecs.elementAt(0);
            String sec=schedRec[3];
            String alternatecodeS=schedRec[6];
            try {
                // Only the general alternate code is carried into new records; any other code is
                // blanked.
                if (!alternatecodeS.equals(generalAltCode())) {
                    alternatecodeS="";
                }
            }
            catch (Exception e) {e.printStackTrace();}
            String recnum="";
            if (length==1) {
                try {
                    recnum=schedRec[0];
                }
                catch (Exception e) {
                }
                PamsData sectPD=getSectionInfo(cor, gp,pd,null,stugdS,year,district,school,dlink,limitMSchedByGrdBool,limitByTeamBool,teamnameS,countryS);
                Vector v=new Vector(1,1);
                String errorS="";
                String messageS="";
                try {
                    v=(Vector)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("sectionVector"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    errorS=(String)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("error"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    messageS=(String)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("message"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // No usable section gives "m001784" when the section info reports that all
                // sections are remote, and "m000648" otherwise. messageS starts as "", so contains
                // never sees null.
                if (v==null || v.size()==0) {
                    if (messageS.contains("allSectionsRemote")) {
                        return "m001784";
                    }
                    else {
                        return "m000648";
                    }
                }
                String sLoad="";
                // Rows are ordered by the value at index 4+gp, which is index 5 for semester 1.
                v=sortVector(v,4+gp,true);
                // When limiting by team, rows are re-sorted by the scrubbed text at index 13 and
                // then copied in reverse. The result runs highest first, and an unreadable index
                // 13 counts as "".
                if (limitByTeamBool&&v!=null&&v.size()>0) {
                    Vector sV=new Vector(1,1);
                    try {
                        Collections.sort(v, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                String[] rec=(String[])o1;
                                String[] rec2=(String[])o2;
                                String val1S="";
                                String val2S="";
                                try {
                                    val1S=StringUtil.scrub(rec[13]);
                                }
                                catch (Exception pval) {
                                    pval.printStackTrace();
                                    val1S="";
                                }
                                try {
                                    val2S=StringUtil.scrub(rec2[13]);
                                }
                                catch (Exception pval) {
                                    pval.printStackTrace();
                                    val2S="";
                                }
                                return val1S.compareTo(val2S);
                            }
                        });
                    }
                    catch (Exception sortv) {
                        sortv.printStackTrace();
                    }
                    for (int tI=v.size()-1;tI>=0;tI--) {
                        sV.addElement((String[])v.elementAt(tI));
                    }
                    v=null;
                    v=new Vector(1,1);
                    v=(Vector)sV.clone();
                    sV=null;
                }
                String[] rec=(String[])v.elementAt(0);
                int[] regp=new int[5];
                //##### get all Student Scheduling filters here! #####
                try {
                    // regp[0] is used as the cap and regp[gp] as the load for the chosen semester.
                    // gp must therefore stay within 1 to 4; a larger gp throws at regp[gp] and
                    // ends the call through the outer catch.
                    regp=getLoadCountsSectionByFilter(rec[10],year,district,school,dlink,"remax",mschedHM,getRemoteBool(mschedRemoteHM,rec[10]));
                }
                catch (Exception getregp) {
                    getregp.printStackTrace();
                }
                // A cap of 0 is treated as unset and replaced with 33, so the first section is not
                // judged full against a zero cap.
                if (regp[0]==0) {
                    regp[0]=33;
                }
                // A row is skipped only while its semester-gp load has reached its cap and
                // getshowCourseFullErrorBool() is on. If every row is full, the loop ends on the
                // last row and that row is used anyway. The 33 default is not reapplied here, so a
                // later row reporting a cap of 0 counts as full. If a count lookup throws, regp
                // keeps the previous row's numbers.
                for (int i=1; (regp[gp]>=regp[0])&&(getshowCourseFullErrorBool())&&(i<v.size());i++) {
                    rec=(String[])v.elementAt(i);
                    //############ get all Studet Scheduling Filters here! #######
                    try {
                        regp=getLoadCountsSectionByFilter(rec[10],year,district,school,dlink,"remax",mschedHM,getRemoteBool(mschedRemoteHM,rec[10]));
                    }
                    catch (Exception getregp) {
                        getregp.printStackTrace();
                    }
                }
                String tea=rec[3];
                String room=rec[4];
                String section=rec[10];
                String staffnum=rec[11];
                String gd=rec[12];
                // A null section becomes "" before trimming, so the later comparison and team
                // check get a string.
                if (section==null) {
                    section="";
                }
                section=section.trim();
                if (limitByTeamBool) {
                    try {
                        reterrorS=testShowTeamWarning(section,stuteamS,year,district,school,dlink);
                    }
                    catch (Exception testteam) {testteam.printStackTrace();}
                }
                // An existing record for this course is updated in place rather than inserted.
                // Every other record the student holds for the course is then deleted, and the
                // method returns without inserting.
                if (recnum.length()!=0) {
                    Vector upV=updateSched(""+gp,String.valueOf(pd),section,tea,room,recnum,cor,"PAT_CLICK",gd,markedForDeletion,dlink,year,district, school,sidno,lognameS,secadd,DATE2,mschedRemoteHM,mschedHM,courseuuidS,countryS,controlDown,gp,delreasonS);
                    if (upV==null) {
                        upV=new Vector(1,1);
                    }
                    try {
                        // updateSched's first element carries the marked-for-deletion value back.
                        // It is trimmed and a null becomes "".
                        markedForDeletion=(String)upV.elementAt(0);
                        if (markedForDeletion==null) {
                            markedForDeletion="";
                        }
                        markedForDeletion=markedForDeletion.trim();
                    }
                    catch (Exception gmarkdel) {
                        gmarkdel.printStackTrace();
                    }
                    schedRecs=removeSchedRecFromVector(schedRecs,recnum);
                    //check with DB for further duplciates
                    try {
                        String[] deloldsectionS=new String[1];
                        String[] delrecnum=new String[1];
                        String[] deloldsemesterS=new String[1];
                        try {
                            Vector schedrecsV=studentHasCourse(cor,"",dlink,year,district,school,sidno);
                            if (schedrecsV!=null&&schedrecsV.size()>0) {
                                deloldsectionS=new String[schedrecsV.size()];
                                delrecnum=new String[schedrecsV.size()];
                                deloldsemesterS=new String[schedrecsV.size()];
                                for (int t=0;t<schedrecsV.size();t++) {
                                    String[] delschedRec=(String[])schedrecsV.elementAt(t);
                                    delrecnum[t]=StringUtil.scrub(delschedRec[0]);
                                    deloldsemesterS[t]=StringUtil.scrub(delschedRec[1]);
                                    deloldsectionS[t]=StringUtil.scrub(delschedRec[3]); //again probably don't need this!
                                }
                            }
                            schedrecsV=null;
                        }
                        catch (Exception e) {e.printStackTrace();}
                        // The loop runs over every record found for the course and skips only the
                        // one just updated. Each deletion is logged with the new section, teacher,
                        // period and semester.
                        for (int d=0;d<deloldsectionS.length;d++) {
                            String doldrecnumS=StringUtil.scrub(delrecnum[d]);
                            if (!doldrecnumS.equals(recnum)) {
                                HashMap delHM=new HashMap();
                                delHM.put("delreasonS",delreasonS);
                                delHM.put("district",district);
                                delHM.put("school",school);
                                delHM.put("sidno",sidno);
                                delHM.put("year",year);
                                delHM.put("section",section);
                                delHM.put("teaname",tea);
                                delHM.put("classperiod",String.valueOf(pd));
                                delHM.put("semester",String.valueOf(gp));
                                delHM.put("coursename",cor);
                                deleteRecnum(doldrecnumS,dlink,delHM,SA);
                            }
                        }
                    }
                    catch (Exception e) {e.printStackTrace();}
                    return reterrorS;
                }
                String dow="MTWRF";
                // No existing record, so a new one is inserted as type "R", meeting every weekday.
                insertCourse(cor,section,tea,room,""+gp,String.valueOf(pd),dow,staffnum,"R",gd,schedRecs,year,district,school,dlink,secadd,lname,fname,midname,sidno,lognameS,DATE2,mschedRemoteHM,mschedHM,isafterfirstdayBool,courseuuidS,countryS,alternatecodeS,0.0f,delreasonS,SA);
            }
            else { //length!=1 so it must be more than 1 Semester
                schedRecs=studentHasCourse(cor,"",dlink,year,district,school,sidno);
                alternatecodeS=schedRec[6];
                try {
                    if (!alternatecodeS.equals(generalAltCode())) {
                        alternatecodeS="";
                    }
                }
                catch (Exception e) {e.printStackTrace();}
                Vector usedRecnums=new Vector();
                String ss[]=null;
                String origSectionS="";
                try {
                    ss=(String[])schedRecs.elementAt(0);
                    recnum=ss[0];
                    origSectionS=ss[3];
                }
                catch (Exception e) {
                }
                // Get available sections
                PamsData sectPD=getSectionInfo(cor, gp,pd,null,stugdS,year,district,school,dlink,limitMSchedByGrdBool,limitByTeamBool,teamnameS,countryS);
                Vector v=new Vector(1,1);
                String errorS="";
                String messageS="";
                try {
                    v=(Vector)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("sectionVector"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    errorS=(String)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("error"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    messageS=(String)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("message"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (v==null || v.size()==0) {
                    if (messageS.contains("allSectionsRemote")) {
                        return "m001784";
                    }
                    else {
                        return "m000648";
                    }
                }
                String sLoad="";
                v=sortVector(v,4+gp,true);
                if (limitByTeamBool&&v!=null&&v.size()>0) {
                    Vector sV=new Vector(1,1);
                    try {
                        Collections.sort(v, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                String[] rec=(String[])o1;
                                String[] rec2=(String[])o2;
                                String val1S="";
                                String val2S="";
                                try {
                                    val1S=StringUtil.scrub(rec[13]);
                                }
                                catch (Exception pval) {
                                    pval.printStackTrace();
                                    val1S="";
                                }
                                try {
                                    val2S=StringUtil.scrub(rec2[13]);
                                }
                                catch (Exception pval) {
                                    pval.printStackTrace();
                                    val2S="";
                                }
                                return val1S.compareTo(val2S);
                            }
                        });
                    }
                    catch (Exception sortv) {
                        sortv.printStackTrace();
                    }
                    for (int tI=v.size()-1;tI>=0;tI--) {
                        sV.addElement((String[])v.elementAt(tI));
                    }
                    v=null;
                    v=new Vector(1,1);
                    v=(Vector)sV.clone();
                    sV=null;
                }
                String[] rec=(String[])v.elementAt(0);
                int[] regp=new int[5];
                //##### get all Student Scheduling filters here! #####
                try {
                    regp=getLoadCountsSectionByFilter(rec[10],year,district,school,dlink,"remax",mschedHM,getRemoteBool(mschedRemoteHM,rec[10]));
                }
                catch (Exception getregp) {
                    getregp.printStackTrace();
                }
                if (regp[0]==0) {
                    regp[0]=33;
                }
                // Same full-section walk as the one-semester branch: a cap of 0 on a later row
                // makes it count as full, and a failed lookup keeps the previous counts.
                for (int i=1; (regp[gp]>=regp[0])&&(getshowCourseFullErrorBool())&&(i<v.size());i++) {
                    rec=(String[])v.elementAt(i);
                    //############ get all Studet Scheduling Filters here! #######
                    try {
                        regp=getLoadCountsSectionByFilter(rec[10],year,district,school,dlink,"remax",mschedHM,getRemoteBool(mschedRemoteHM,rec[10]));
                    }
                    catch (Exception getregp) {
                        getregp.printStackTrace();
                    }
                }
                String tea=rec[3].trim();
                String room=rec[4];
                String section=rec[10];
                String staffnum=rec[11];
                String gd=rec[12];
                String stu_schtypeS="";
                String dow="MTWRF";
                // Ctrl-click schedules only the clicked semester, even for a multi-semester
                // course.
                if (controlDown) {
                    length=1;
                }
                // Worked example: a two-semester course clicked in semester 4 gets offset 3 and
                // writes semesters 3 and 4. Clicked in semester 1 or 2, it writes 1 and 2. A gp
                // outside 1 to 4 leaves offset at 1.
                if (length!=4) {
                    switch (gp) {
                    case 3:
                    case 4:
                        offset=3;
                        break;
                    case 2:
                    case 1:
                        offset=1;
                        break;
                    //if scheduling semester 3 or 4, the semester counter starts at 3
                    }
                }
                Vector newRecNumsV=new Vector(1,1);
                HashMap tmpHM=new HashMap();//this is to keep track of whether it is NEW, or a DUPLICATE.
                boolean teamtestedBool=false;
                for (int i=0;i<length;i++) {
                    stu_schtypeS="A";
                    // Only the row for the clicked semester is typed "R"; the other semesters are
                    // "A". With controlDown, length was forced to 1 and offset becomes gp, so the
                    // single row written is the clicked semester.
                    if ((i+offset==gp)||controlDown) {
                        stu_schtypeS="R";
                        if (controlDown) {
                            offset=gp;
                        }
                    }
                    schedRecs=studentHasCourse(cor,usedRecnums,year,district,school,sidno,dlink);
                    String recnum2="";
                    try {
                        if (schedRecs!=null&&schedRecs.size()>0) {
                            ss=(String[])schedRecs.elementAt(0);
                            recnum2=ss[0];
                            usedRecnums.addElement(recnum2);
                        }
                    }
                    catch (Exception e2) {e2.printStackTrace();}
                    Vector origSchedRecsV=studentHasCourse(cor,"",dlink,year,district,school,sidno);
                    //remove any duplicates
                    String tsemS=StringUtil.scrub(ss[1]);
                    if (tsemS.equals("")) {
                        tsemS="0";
                    }
                    // Only when the chosen section differs from the student's original one and
                    // this record sits in the clicked semester are the chosen section's records
                    // removed from the list given to insertCourse.
                    if ((!section.equals(origSectionS))&&(gp==Integer.parseInt(tsemS))) {
                        origSchedRecsV=removeSchedRecFromVectorBySection(origSchedRecsV,section);
                    }
                    try {
                        // With controlDown, the new row is "R" unless the student already holds an
                        // "R" row for this course, in which case it becomes "A". Existing records
                        // for another non-blank semester are then dropped from origSchedRecsV, and
                        // msI-- rechecks the element that shifted into the removed slot. A kept
                        // record's own scschtype overrides the type, and the last kept record
                        // wins.
                        if (controlDown) {
                            String testsemS=String.valueOf(i+offset);
                            testsemS=testsemS.trim();
                            stu_schtypeS="R";
                            try {
                                String tselS="select scschtype from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and sccor=?";
                                PreparedStatement tsPS=dlink.prepareStatement(tselS,false);
                                tsPS.setString(1,year);
                                tsPS.setString(2,district);
                                tsPS.setString(3,school);
                                tsPS.setString(4,sidno);
                                tsPS.setString(5,cor);
                                ResultSet tsRS=tsPS.executeQuery();
                                if (tsRS!=null&&tsRS.first()) {
                                    do {
                                        String tmptypeS=StringUtil.scrub(tsRS.getString("scschtype"));
                                        if (tmptypeS.equals("R")) {
                                            stu_schtypeS="A";
                                            break;
                                        }
                                    }
                                    while (tsRS.next());
                                }
                                try {
                                    if (tsRS!=null) {
                                        tsRS.close();
                                        tsRS=null;
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (tsPS!=null) {
                                        tsPS.close();
                                        tsPS=null;
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                            }
                            catch (Exception e) {e.printStackTrace();}
                            for (int msI=0;msI<origSchedRecsV.size();msI++) {
                                String[] mrecs=(String[])origSchedRecsV.elementAt(msI);
                                if (mrecs!=null&&mrecs.length>0) {
                                    String msemS=StringUtil.scrub(mrecs[1]);
                                    if (!msemS.equals(testsemS)&&!msemS.equals("")) {
                                        origSchedRecsV.removeElementAt(msI);
                                        msI--;
                                    }                                    
                                    else {
                                        try {
                                            String mrecnoS=StringUtil.scrub(mrecs[0]);
                                            if (!mrecnoS.equals("")) {
                                                String tselS="select scschtype from schedprd where recnum=?";
                                                PreparedStatement tsPS=dlink.prepareStatement(tselS,false);
                                                tsPS.setInt(1,Integer.parseInt(mrecnoS));
                                                ResultSet tsRS=tsPS.executeQuery();
                                                if (tsRS!=null&&tsRS.first()) {
                                                    stu_schtypeS=StringUtil.scrub(tsRS.getString("scschtype"));
                                                }
                                                try {
                                                    if (tsRS!=null) {
                                                        tsRS.close();
                                                        tsRS=null;
                                                    }
                                                }
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    if (tsPS!=null) {
                                                        tsPS.close();
                                                        tsPS=null;
                                                    }
                                                }
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        catch (Exception getorigtype) {getorigtype.printStackTrace();}
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception remsem) {remsem.printStackTrace();}
                    // Rows inserted on earlier passes are removed from this pass's list of
                    // existing records, so a later insert does not see them as already held.
                    if (newRecNumsV!=null&&newRecNumsV.size()>0) {
                        for (int rI=0;rI<newRecNumsV.size();rI++) {
                            String nrecnoS=StringUtil.scrub(newRecNumsV.elementAt(rI).toString());
                            if (!nrecnoS.equals("")) {
                                origSchedRecsV=removeSchedRecFromVector(origSchedRecsV,nrecnoS);
                            }
                        }
                    }
                    // The team check runs once per call, on the first pass. Its result becomes the
                    // method's return value.
                    if (!teamtestedBool&&limitByTeamBool) {
                        try {
                            reterrorS=testShowTeamWarning(section,stuteamS,year,district,school,dlink);
                        }
                        catch (Exception testteam) {testteam.printStackTrace();}
                    }
                    teamtestedBool=true;
                    String insertedRecnumS=insertCourse(cor,section,tea,room,""+(i+offset),String.valueOf(pd),dow,staffnum,stu_schtypeS,gd,origSchedRecsV,year,district,school,dlink,secadd,lname,fname,midname,sidno,lognameS,DATE2,mschedRemoteHM,mschedHM,isafterfirstdayBool,courseuuidS,countryS,alternatecodeS,0.0f,delreasonS,SA);
                    // Each section maps to "NEW" followed by the distinct semester numbers written
                    // for it in this call.
                    if (tmpHM.keySet().contains(section)) {
                        Vector msemesV=(Vector)tmpHM.get(section);
                        if (!msemesV.contains(String.valueOf(i+offset))) {
                            msemesV.add(String.valueOf(i+offset));
                            tmpHM.put(section,msemesV);
                        }
                    }
                    else {
                        Vector msemesV=new Vector(1,1);
                        msemesV.add("NEW");
                        msemesV.add(String.valueOf(i+offset));
                        tmpHM.put(section,msemesV);
                    }
                    // The new record number goes into usedRecnums, which is passed back to
                    // studentHasCourse on the next pass, and into newRecNumsV for the removal step
                    // above.
                    usedRecnums.addElement(insertedRecnumS);
                    newRecNumsV.addElement(insertedRecnumS);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return reterrorS;
    }

	private boolean hasMasterScheduleMatch(String incorS, int inpdI, int ingpI, int numSemestersI, String insectnumS, boolean limitMSchedByGrdBool, PCLDataLink dlink, String year, String district, String school, String stugdS, HashMap mschedHM, boolean limitByTeamBool, String teamnameS) {
		try {
			//invalid input arguments?
				if (incorS == null) { incorS = ""; }
				incorS = incorS.trim();
				if (incorS.equals("")) { return false; }

				if (inpdI < 1) { return false; }
				if (ingpI < 1) { return false; }
				if (numSemestersI < 1) { return false; }
				if (insectnumS == null) { insectnumS = ""; }
				insectnumS = insectnumS.trim();
			//local variables
				String inpdS = "";
			//master schedule available in local array map?
				if (mschedHM != null) {
					if (mschedHM.size() > 0) {
						//a section number was given - look it up directly
							if (!insectnumS.equals("")) {
								if (mschedHM.containsKey(insectnumS)) { return true; } else { return false; }
							}
							else {
								try {
									inpdS = String.valueOf(inpdI);
								}
								catch (Exception gpd) { gpd.printStackTrace(); }
								if (inpdS == null) { inpdS = ""; }
								inpdS = inpdS.trim();
								if (!inpdS.equals("")) {
									// Pads single-digit periods so 3 becomes "03", the same form
									// the master-schedule periods are padded to below before
									// comparing.
									if (inpdS.length() < 2) { inpdS = "0" + inpdS; }
								}
								
								com.belbetec.PamsDataTypes.Types.scMastSchedRecord tmsched = null;
								String pdS = "";
								String msectS = "";
								String instuTeamS = "";
								boolean pdMatchBool = false;
								String courseS = "";
								
								for (Iterator mIT = mschedHM.keySet().iterator(); mIT.hasNext();) {
									msectS = mIT.next().toString();
									if (msectS == null) { msectS = ""; }
									msectS = msectS.trim();
									tmsched = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)mschedHM.get(msectS);
									pdS = tmsched.getPeriod();
									courseS = tmsched.getCourse();
									if (pdS == null) { pdS = ""; }
									pdS = pdS.trim();
									if (courseS == null) { courseS = ""; }
									courseS = courseS.trim();
								//match course #?
									if (courseS.equals(incorS)) {
									//course ok - move ahead to check pds and grade periods
									if (!pdS.equals("")) {
										if (pdS.length() < 2) { pdS = "0" + pdS; }
									}
									if (pdS.equals(inpdS)) {
											pdMatchBool = true;
									}
									else {
										//pds did not match - ignore record
											pdMatchBool = false;
									}
									if (pdMatchBool) {
										try {
											// A record with a blank team passes for any team.
											// Otherwise it must equal teamnameS exactly, or the
											// continue skips it.
											if (limitByTeamBool) {
												instuTeamS = tmsched.getTeam();
												if (instuTeamS == null) { instuTeamS = ""; }
												instuTeamS = instuTeamS.trim();
												if (!instuTeamS.equals("")) {
													if (!instuTeamS.equals(teamnameS)) { continue; }
												}
											}
										}
										catch (Exception tteam) { tteam.printStackTrace(); }
									//match on pd made - check grade periods
										//semesters in course/mastersched list?
											String s1S = tmsched.getSemester();
											String s2S = tmsched.getSemester2();
											String s3S = tmsched.getSemester3();
											String s4S = tmsched.getSemester4();
									
											if (s1S == null) { s1S = ""; }
											s1S = s1S.trim();	
											if (s2S == null) { s2S = ""; }
											s2S = s2S.trim();
											if (s3S == null) { s3S = ""; }
											s3S = s3S.trim();
											if (s4S == null) { s4S = ""; }
											s4S = s4S.trim();
									
											//determine if overall match with regards to required slots or spaces
													switch (numSemestersI) {
														case 1:
															if (ingpI == 1) {
																if (s1S.equals("Y") && (!s2S.equals("Y")) && (!s3S.equals("Y")) && (!s4S.equals("Y"))) { return true; } else { continue; }
															}
															else
															if (ingpI == 2) {
																if (s2S.equals("Y") && (!s1S.equals("Y")) && (!s3S.equals("Y")) && (!s4S.equals("Y"))) { return true; } else { continue; }
															}
															else
															if (ingpI == 3) {
																if (s3S.equals("Y") && (!s1S.equals("Y")) && (!s2S.equals("Y")) && (!s4S.equals("Y"))) { return true; } else { continue; }
															}
															else
															if (ingpI == 4) {
																if (s4S.equals("Y") && (!s1S.equals("Y")) && (!s2S.equals("Y")) && (!s3S.equals("Y"))) { return true; } else { continue; }
															}
														break;
														case 2:
															if ((ingpI == 1) || (ingpI == 2)) {
																if (s1S.equals("Y") && s2S.equals("Y") && (!s3S.equals("Y")) && (!s4S.equals("Y"))) { return true; } else { continue; }
															}
															else
															if ((ingpI == 3) || (ingpI == 4)) {
																if (s3S.equals("Y") && s4S.equals("Y") && (!s1S.equals("Y")) && (!s2S.equals("Y"))) { return true; } else { continue; }
															}
														break;
														case 3:
															return false;
														case 4:
															if (s1S.equals("Y") && s2S.equals("Y") && s3S.equals("Y") && s4S.equals("Y")) { return true; } else { continue; }
														default:
															return false;
													}
										 }//end if pds match
										 //match not found - continue
									 	}
									 }
							}
					}
				}	
			//exhausted search - no match found
			return false;
		}
		catch (Exception e) { e.printStackTrace(); }
		return false;
	}

	public int getMaxRecnum(PCLDataLink dlink, String district, String school, String year, String sidno) {
		int recnum = -1;
		try {
			String sql = "select max(recnum) from schedprd where scdistrict=? and scschool=? and scyear=? and scsidno=?";
			PreparedStatement maxRecnumSchedPS = dlink.prepareStatement(sql,false);
			maxRecnumSchedPS.setString(1,district);
			maxRecnumSchedPS.setString(2,school);
			maxRecnumSchedPS.setString(3,year);
			maxRecnumSchedPS.setString(4,sidno);
			// MAX over no matching rows is SQL NULL, which getInt reads as 0; -1 is returned only
			// when the query throws.
			ResultSet rs = maxRecnumSchedPS.executeQuery();
			rs.first();
			recnum = rs.getInt(1);
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return recnum;
	}

	//scheduleRecord3 overload with no specific section, country "US" and no manual schedule value
	public String scheduleRecord3(int gp, int pd, String cor, String stuteamS, String stugradeS, PCLDataLink dlink, String year, String district, String school, 
		String sidno, secAdd secadd, String lname, String fname, String midname, String lognameS, Date DATE2, boolean limitMSchedByGrdBool, 
		HashMap mschedRemoteHM, HashMap mschedHM, boolean limitByTeamBool, String teamnameS, boolean isafterfirstdayBool, String courseuuidS, String delreasonS, 
		secAdd SA) {				
		// Passes a null section so any section may be chosen, with country "US" and a manual
		// schedule value of 0.
		return scheduleRecord3(gp, pd, cor, null, stuteamS, stugradeS, dlink, year, district, school, sidno, 
			secadd, lname, fname, midname, lognameS, DATE2, limitMSchedByGrdBool, mschedRemoteHM, mschedHM, limitByTeamBool, teamnameS, 
			isafterfirstdayBool, courseuuidS,"US",0.0f,delreasonS,SA);
	}	

	//determines if a course(by course number) will fit in a students schedule given their requested gradeperiod and inserts it
	public String scheduleRecord3(int gp, int pd, String cor, String specificSection, String stuteamS, String stugradeS, PCLDataLink dlink, String year, String district, String school, String sidno, 
		secAdd secadd, String lname, String fname, String midname, String lognameS, Date DATE2, boolean limitMSchedByGrdBool, HashMap mschedRemoteHM, HashMap mschedHM, 
		boolean limitByTeamBool, String teamnameS, boolean isafterfirstdayBool, String courseuuidS, String countryS, float manschedFlt, String delreasonS, secAdd SA) 
	{				
			String serrorS = "";
		
			try {
				//validate
					countryS = StringUtil.scrub(countryS);
				//showCourseFullError
					getshowCourseFullErrorBool();
				//sectionVector array elements order:
					//section:gradeperiod:classperiod:teacher:room:regsem1:regsem2:regsem3:regsem4:recnum
					//0=section
					//1=gradeperiod
					//2=classperiod
					//3=teacher
					//4=room
					//5=regsem1
					//6=regsem2
					//7=regsem3
					//8=regsem4
					//9=recnum
						com.belbetec.PamsDataTypes.Types.scMastSchedRecord msrec = null;
					//returns PamsData holding the section vector, an error string and a message
						PamsData sectPD = getSectionInfo(cor, gp, pd, specificSection, stugradeS, year, district, school, dlink, limitMSchedByGrdBool, limitByTeamBool, teamnameS, countryS);
						Vector v = new Vector(1,1);
						String errorS = "";
						String messageS = "";
						
						try {
							v = (Vector)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("sectionVector"));
						}
						catch (Exception e) { e.printStackTrace(); }
						try {
							errorS = (String)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("error"));
						}
						catch (Exception e) { e.printStackTrace(); }
						try {
							messageS = (String)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("message"));
						}
						catch (Exception e) { e.printStackTrace(); }
					
						if ((v != null) && (v.size() != 0)) {
					//sort by tightest SV match
						v = sortVector(v, 4+gp, true);
					
							String[] secRec = (String[])v.elementAt(0);
							String section = StringUtil.scrub(secRec[10]);
							
							//check if student already has course on schedule
								Vector schedRecs = studentHasCourse(cor, "", dlink, year, district, school, sidno);
								
							int gpOld = 0;
							//get appropriate section info:
							v = getSectionInfo(cor, section, district, school, year, dlink, limitByTeamBool, teamnameS);
								
								String sLoad = "";
								String[] rec = {"","","","","","","","","","","","","","",""};
								for (int i=0; i < v.size(); i++) {
									rec = (String[])v.elementAt(i);
									// If no returned section matches, rec keeps the last element
									// read, or the blank template when the vector is empty.
									if (rec[10].equals(section)) {
										break;
									}
								}
								String tea = rec[3];
								String room = rec[4];
								String staffnum = rec[11];	
								String gd = rec[12];
		
								//set dow to all:
									String dow = "MTWRF";
								
								try {	
									serrorS = testShowTeamWarning(section, stuteamS, year, district, school, dlink);
								}
								catch (Exception testteam) { testteam.printStackTrace(); }
								
								//get alternate scheduling code if any
									String alternatecodeS = "";
									try {
										// Takes the first non-blank alternate code (column 6,
										// scchar5) from the student's existing records of this
										// course.
										for (int s = 0; s < schedRecs.size(); s++) {
											alternatecodeS = ((String[])schedRecs.elementAt(s))[6];
											if (!alternatecodeS.equals("")) { break; }
										}
									}
									catch (Exception e) { e.printStackTrace(); }
									
								// Insert failures are only printed; the returned text is the team
								// warning computed above.
								try {
									insertCourse(cor, section, tea, room, gp+"", pd+"", dow, staffnum, "R", gd, schedRecs, year, district, school, dlink, secadd, lname, fname, 
									midname, sidno, lognameS, DATE2, mschedRemoteHM, mschedHM, isafterfirstdayBool, courseuuidS, countryS, alternatecodeS, manschedFlt, delreasonS, SA);
								}
								catch (Exception ierr) { ierr.printStackTrace(); }
								return serrorS;
						}
						else
						if (messageS.contains("allSectionsRemote")) { return "m001784"; } else { return "m000649"; }
					}
					catch (Exception e) { 
						e.printStackTrace(); 
						serrorS = "e001081 ERROR:  " + e.toString();
					}
				return serrorS;
	}

	//retrieves the non-remote sections of a course offered in the requested grade period and class period
	public PamsData getSectionInfo(String sccor, int gp, int pd, String specificSection, String stugradeS,
                             String year, String district, String school, PCLDataLink dlink, boolean limitMSchedByGrdBool, 
                             boolean limitByTeamBool, String teamnameS, String countryS)
	{

		Vector temp = new Vector();
		PamsData sectionPD = new PamsData();
		String errorS = "";
		String messageS = "";
		
				//create blank pamsdata
				try
				{
					// Header names and row values are parallel by position; callers look values up
					// by header index, so both vectors must keep the same order.
					java.util.Vector headV = new java.util.Vector(1,1);
						headV.addElement("sectionVector");
						headV.addElement("error");
						headV.addElement("message");
					sectionPD.set_HEADER((java.util.Vector)headV.clone());
					headV = null;
				}
				catch (Exception e) { e.printStackTrace(); }
				//create var vector
				try
				{
					// Rows are filled in before the search so an early failure still returns an
					// empty section vector and blank strings.
					java.util.Vector dataV = new java.util.Vector(1,1);
						dataV.addElement(new java.util.Vector(1,1));	
						dataV.addElement("");
						dataV.addElement("");
					sectionPD.set_ROWS((java.util.Vector)dataV.clone());
					dataV = null;
				}
				catch (Exception e) { e.printStackTrace(); }
		
					if (teamnameS == null) { teamnameS = ""; }
					teamnameS = teamnameS.trim();

			// -22 marks a student grade that is blank or unparsable; with it the grade filter
			// below is skipped.
			int stugdI = -22;
			try
			{
				String mstugdS = stugradeS;
				if (mstugdS == null)
				{
					mstugdS = "";
				}
				mstugdS = mstugdS.trim();
				if (!mstugdS.equals(""))
				{
					stugdI = Integer.parseInt(mstugdS);
				}
			}
			catch (Exception e) {e.printStackTrace();}
		
			//get all available sections
				scSchedprdRecordUtility reqSchedUtil = new scSchedprdRecordUtility();
				Vector allSections = reqSchedUtil.getAllSectionsNONRemote(district,school,year,sccor,dlink,limitByTeamBool);
					int size = allSections.size(); 
						// An empty non-remote list is what scheduleRecord3 reads as
						// "allSectionsRemote" to choose its returned message code.
						if (size == 0)
						{
							messageS = "allSectionsRemote";
						}
						else
						{
							messageS = "nonRemoteSectionsFound";
						}
			// Defaults used when the country lookup fails. For the US defaults (8 and 9), a
			// grade-7 student sees only grade-7 sections, a grade-8 student sees sections graded 8
			// or higher, and a grade-10 student sees sections graded 9 or higher. A section with a
			// blank grade always passes.
			int lowhsgradeI = 8;
			int truelowhsgradeI = 9;
			try
			{
				countryS = StringUtil.scrub(countryS);
				if (countryS.equals("")) { countryS = "US"; }
			}
			catch (Exception e) { e.printStackTrace(); }
			//unpack the country's lowest high school grade
				try
				{
					scSchedMaintUtility smutil = new scSchedMaintUtility();
					HashMap cgdsHM = (HashMap)smutil.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0);
						String lowgradeS = (String)(((Vector)cgdsHM.get((smutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim()))).elementAt(0));
							smutil = null;
							cgdsHM = null;
						if (!lowgradeS.equals(""))
						{	
							truelowhsgradeI = Integer.parseInt(lowgradeS);
							lowhsgradeI = truelowhsgradeI;
							//US corrections - not needed for TH
							if (!countryS.equals("TH"))
							{
								lowhsgradeI = lowhsgradeI - 1;
							}
						}
				}
				catch (Exception e) { e.printStackTrace(); }
			
			for (int i = 0; i < size; i++) {
				
				String sPd = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(2));
				String tea = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(11));
				String rm = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(12));
				String resec1 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(3));
				String resec2 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(4));
				String resec3 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(5));
				String resec4 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(6));
				String sec = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(1));
				
				// A null specificSection accepts every section; otherwise only the section with
				// that exact number is kept.
				if ((specificSection == null)||(specificSection.equals(sec))) {
					
					String regp1 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(7));
					String regp2 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(8));
					String regp3 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(9));
					String regp4 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(10));
					String recnum = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(13));
					String staffnum = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(15));
					String grade = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(16));
					String teamS = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(17));	
				
					//is team code present? check if it is valid for user 
							boolean teamOK;
							if (
								(!limitByTeamBool)||
								(teamS.equals(""))||
								(teamS.equals(teamnameS))
								)
							{
							   teamOK = true;	 	
							}
							else 
							{
								teamOK = false;
							}		
						if (teamOK)
					{
						//validate grade
							boolean gdokBool = true;
							if 
							(
								(limitMSchedByGrdBool)&&
								(stugdI != -22)
							)
							{
						
							//get section grade value
									int resogdI = -22;
									try
									{
										if (grade == null) { grade = ""; }
										grade = grade.trim();
										if (!grade.equals("")) { resogdI = Integer.parseInt(grade); }
										if (resogdI != -22)
										{
											if (stugdI < lowhsgradeI)
											{
												//return exact match only
												if (resogdI != stugdI)
												{
													gdokBool = false;
												}
											}
											else
											if (stugdI == lowhsgradeI)
											{
												//return dash grades only
												if (resogdI < lowhsgradeI)
												{
													gdokBool = false;
												}	
											}
											else
											//student normal hs senior
											{
												//do not return dash grades
												if (resogdI < truelowhsgradeI)
												{
													gdokBool = false;
												}
											}
										}
									}
									catch (Exception e) { e.printStackTrace(); }
							}
										
					
							if (gdokBool)
							{	
								
								String scclsprd = "";
								scclsprd =  String.valueOf(pd);
								if (scclsprd == null) { scclsprd = ""; }
									scclsprd = scclsprd.trim();
								if (!scclsprd.equals(""))
								{
									if 	(scclsprd.length() < 2) { scclsprd = "0" + scclsprd; }
								}						
								// Same layout as the sectionVector comment in scheduleRecord3; the
								// section is stored at both 0 and 10, and 11..13 add staff number,
								// grade and team.
								String[] rec = new String[14];
													rec[0] = sec;
													rec[1] = gp+"";
													rec[2] = scclsprd;
													rec[3] = tea;
													rec[4] = rm;
													rec[5] = regp1;
													rec[6] = regp2;
													rec[7] = regp3;
													rec[8] = regp4;
													rec[9] = recnum;
													rec[10] = sec;
													rec[11] = staffnum;
													rec[12] = grade;
													rec[13] = teamS;
													
								// Periods are compared as integers here, so a blank or non-numeric
								// section period throws out of this method. A gp outside 1..4 adds
								// nothing.
								if ((Integer.parseInt(sPd) == pd))
								{
									switch (gp) {
										case 1: if (resec1.equalsIgnoreCase("Y")){
													temp.addElement(rec);
	
												}//end if case 1
										break;
										case 2: if (resec2.equalsIgnoreCase("Y")){
													temp.addElement(rec);
												}//end if case 2
										break;
										case 3: if (resec3.equalsIgnoreCase("Y")){
													temp.addElement(rec);
												}//end if case 3
										break;
										case 4: if (resec4.equalsIgnoreCase("Y")){
													temp.addElement(rec);
												}//end if case 4	
									}//end switch gradeperiod
								}//end if classPeriod is requested classPeriod
							}
						}
				}				
			}
			try {
				java.util.Vector dataV = new java.util.Vector(1,1);
					dataV.addElement((java.util.Vector)temp.clone());	
					dataV.addElement(errorS);
					dataV.addElement(messageS);
				sectionPD.set_ROWS((java.util.Vector)dataV.clone());
				dataV = null;
			}
			catch (Exception e) { e.printStackTrace(); }
		
	return sectionPD;
	}

//end getSectionInfo method
    
    /**
     * Selection sort of String[] rows on the integer in column col, lowToHigh picking the smallest
     * first. It empties the vector passed in, because each chosen row is removed from it, so
     * callers must use the returned vector. A non-numeric cell counts as 0. For example, column
     * values "3","1","2" come back ordered 1,2,3.
     */
    public static Vector sortVector(Vector v, int col, boolean lowToHigh) {
			int size = v.size();
			// Sentinel start values that any real count beats; they are reset before every pass.
			int most = (lowToHigh ? 99999 : -1);
			int mostIndex = 0;
			int value = 0;
			Vector temp = new Vector();
			while (size != 0) {
				size = v.size();
				try {
					//scan until elementAt runs past the end of the vector
					for (int i=0; true;i++) {
						String[] rec = (String[])v.elementAt(i);
						try {
							value = Integer.parseInt(rec[col]);
						}
						catch (Exception pval) { pval.printStackTrace(); value = 0; }
						if (lowToHigh) {
							if (value < most) {
								most = value;
								mostIndex = i;
							}
						} else
						if (value > most) {
							most = value;
							mostIndex = i;
						}
					}
				}
				catch (ArrayIndexOutOfBoundsException e) {
					temp.addElement(v.elementAt(mostIndex));
					v.remove(mostIndex);
				}
				size = v.size();
				most = (lowToHigh ? 99999 : -1);
				mostIndex = 0;
				value = 0;
				if (size == 0) { return temp; }
			}
			return temp;
		}

	public Vector studentHasCourse(String sccor, Vector recnums_, String year, String district, String school, String sidno, PCLDataLink dlink) {
			Vector temp = new Vector();
			try {
				String sql = "select recnum, scclsprd, scgrdprd, scsec from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and sccor=?";
				PreparedStatement existsPS = dlink.prepareStatement(sql,false);
				existsPS.setString(1,year);
				existsPS.setString(2,district);
				existsPS.setString(3,school);
				existsPS.setString(4,sidno);
				existsPS.setString(5,sccor);
				ResultSet rs = existsPS.executeQuery();
				if (rs != null) {
					rs.beforeFirst();
					while (rs.next()) {
						String recnum = rs.getString("recnum");
						String sec = rs.getString("scsec");
						String gp = rs.getString("scgrdprd");
						String pd = rs.getString("scclsprd");
						recnum = recnum == null ? "" : recnum.trim();
						gp = gp == null ? "" : gp.trim();
						pd = pd == null ? "" : pd.trim();
						sec = sec == null ? "" : sec.trim();
						// Rows whose recnum is in recnums_ are left out; recnums_ must be
						// non-null, since only SQLException is caught.
						if (!recnums_.contains(recnum)) {
							temp.addElement(new String[] {recnum, gp, pd, sec});
						}
					}
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return temp;
		}

		public Vector studentHasCourse(String sccor, String recnum_, PCLDataLink dlink, String year, String district, String school, String sidno) {
			Vector temp = new Vector();
			try {
				recnum_ = StringUtil.scrub(recnum_);
				String sql = "select recnum,scclsprd,scgrdprd,scsec,sctea,scclsrm,scchar5 from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and sccor=? ";
				// Parameter 6 is bound only when this clause is appended; the two checks must stay
				// in step. A non-blank recnum_ must be numeric, or parseInt throws.
				if (!recnum_.equals("")) {
					sql += "and recnum <> ? ";
				}
				PreparedStatement existsPS = dlink.prepareStatement(sql,false);
				existsPS.setString(1,year);
				existsPS.setString(2,district);
				existsPS.setString(3,school);
				existsPS.setString(4,sidno);
				existsPS.setString(5,sccor);
				if (!recnum_.equals("")) {
					existsPS.setInt(6,Integer.parseInt(recnum_));
				}
				ResultSet rs = existsPS.executeQuery();
				rs.beforeFirst();
				while (rs.next()) {
					String recnum = StringUtil.scrub(rs.getString("recnum"));
					String sec = StringUtil.scrub(rs.getString("scsec"));
					String gp = StringUtil.scrub(rs.getString("scgrdprd"));
					String pd = StringUtil.scrub(rs.getString("scclsprd"));
					String tea = StringUtil.scrub(rs.getString("sctea"));
					String room = StringUtil.scrub(rs.getString("scclsrm"));
					String alternatecodeS = StringUtil.scrub(rs.getString("scchar5"));
					// Index 6 holds scchar5, which scheduleRecord3 reads as the alternate
					// scheduling code.
					temp.addElement(new String[] {recnum, gp, pd, sec, tea, room, alternatecodeS});
				}
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return temp;
		}

    /**
     * Gets the section info
     * @param sccor = the course passed on to the section lookup
     * @param section = the section number
     * @param district = the current district
     * @param school = the current school
     * @param year = the current year
     * @param dlink = the datalink
     * @param limitByTeamBool = only keep sections without a team or with the given team
     * @param teamnameS = the students team name
     * @return vector of String[14] records for the matching section
     */
    public Vector getSectionInfo(String sccor, String section, String district, String school, String year, PCLDataLink dlink,
            boolean limitByTeamBool, String teamnameS) {
        // Any failure while reading sections is printed, and whatever was gathered so far is
        // returned, possibly empty.
        Vector temp = new Vector();
        try {
            scSchedMaintUtility sutil = new scSchedMaintUtility();
            teamnameS = StringUtil.scrub(teamnameS);
            Vector allSections = sutil.getAllSections(district, school, year, sccor, dlink);
            sutil = null;
            int size = allSections.size();
            for (int i = 0; i < size; i++) {
                Vector info = (Vector) allSections.elementAt(i);
                String sPd = castToStringAndTrim(info.elementAt(2));
                String tea = castToStringAndTrim(info.elementAt(11));
                String rm = castToStringAndTrim(info.elementAt(12));
                castToStringAndTrim(info.elementAt(3));
                castToStringAndTrim(info.elementAt(4));
                castToStringAndTrim(info.elementAt(5));
                castToStringAndTrim(info.elementAt(6));
                String sec = castToStringAndTrim(info.elementAt(1));
                String regp1 = castToStringAndTrim(info.elementAt(7));
                String regp2 = castToStringAndTrim(info.elementAt(8));
                String regp3 = castToStringAndTrim(info.elementAt(9));
                String regp4 = castToStringAndTrim(info.elementAt(10));
                String recnum = castToStringAndTrim(info.elementAt(13));
                String staffnum = castToStringAndTrim(info.elementAt(15));
                String grade = castToStringAndTrim(info.elementAt(16));
                String team = castToStringAndTrim(info.elementAt(17));
                if (team == null) {
                    team = "";
                }
                team = team.trim();
                // Record layout: 0 and 10 both hold the section, 1 is always blank, 2 is the
                // period, 3 the teacher, 4 the room, 5 to 8 the four period counts, 9 the record
                // number, 11 the staff number, 12 the grade and 13 the team.
                String rec[] = new String[14];
                rec[0] = sec;
                rec[1] = "";
                rec[2] = sPd;
                rec[3] = tea;
                rec[4] = rm;
                rec[5] = regp1;
                rec[6] = regp2;
                rec[7] = regp3;
                rec[8] = regp4;
                rec[9] = recnum;
                rec[10] = sec;
                rec[11] = staffnum;
                rec[12] = grade;
                rec[13] = team;
                // Pads a one-character grade with a leading zero, e.g. "9" becomes "09"; a blank
                // grade stays blank.
                if (rec[12].length() == 1) {
                    rec[12] = "0" + rec[12];
                }
                // With the team limit on, sections with no team, or with the student's scrubbed
                // team, are kept; the section number is compared without regard to case.
                if (limitByTeamBool == false || (team.equals("") || team.equals(teamnameS))) {
                    if (section.equalsIgnoreCase(sec)) {
                        temp.addElement(rec);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Casts the given object to a string, and trims it! Returns "" if it is null or not a string
     * @param o = the object to cast to a string
     * @return string casted from Object o
     */
    public String castToStringAndTrim(Object o) {
        // Only String values come through; null and every other type, including numbers, become
        // "".
        if (o != null) {
            if (o instanceof String) {
                return o.toString().trim();
            }
        }
        return "";

    }

    /**
     * Returns "" when the student's team or the section is blank, when the section has no team, or
     * when the two teams match; otherwise it returns an HTML warning naming both teams.
     */
    private String testShowTeamWarning(String insectionS, String instuTeamS, String year, String district,
            String school, PCLDataLink dlink) {
        // warn when scheduling a section of a team other than the student's
        String teammsgS = "";
        try {
            instuTeamS = StringUtil.scrub(instuTeamS);
            if (instuTeamS.equals("")) {
                return "";
            }
            insectionS = StringUtil.scrub(insectionS);
            if (insectionS.equals("")) {
                return "";
            }
            miscReadResourceRecord mr = new miscReadResourceRecord();
            ResultSet tRS =
                    mr.fetchResourceRecord(year, district, school, dlink.getConnection(),
                    "reteam", insectionS, "", true, new HashMap());
            // Only the first resource row is checked.
            if ((tRS != null) && tRS.first()) {
                String rteamS = StringUtil.scrub(tRS.getString("reteam"));
                if (rteamS.equals("")) {
                } else {
                    if (!rteamS.equals(instuTeamS)) {
                        teammsgS =
                                "w000214<br>schedule section with a different team name than<br>the student`s team name:" +
                                "<br><br>Student`s team:  " + instuTeamS + "<br><br>Section number:  " +
                                insectionS + "<br>Section`s team:  " + rteamS;
                    }
                }
            }
            tRS = null;

        } catch (Exception showteamwarn) {
            showteamwarn.printStackTrace();
        }
        return teammsgS;
    }

    //insert the course to the schedprd table (if section is "" , the course is inserted without
    //the section info)
    /**
     * Inserts the given course/section info to the schedprd table
     * @param sccor = the course
     * @param scsec = the section number
     * @param sctea = the section teacher name
     * @param scroom = the section room
     * @param scgrdprd = the section grade period #
     * @param scclsprd = the class period
     * @param scdow = the days of week
     * @param scstaffnum = the teacher id
     * @param scschtype = the school type
     * @param gdfrom = the grade of the student
     * @param inschedRecsV = schedule records (String[]) to remove after the insert
     * @param year = the current year
     * @param district = the current district
     * @param school = the current school
     * @param dlink = the datalink
     * @param secadd = the security session data.
     * @param lname = the students last name
     * @param fname = the students first name
     * @param sidno = the student's idno
     * @param lognameS = the loginname for the scuserchange column
     * @return record number of the inserted row, or "" if none
     */
    public String insertCourse(String sccor, String scsec, String sctea, String scroom,
            String scgrdprd, String scclsprd, String scdow, String scstaffnum,
            String scschtype, String gdfrom, Vector inschedRecsV, String year,
            String district, String school, PCLDataLink dlink, secAdd secadd,
            String lname, String fname, String midname, String sidno, String lognameS,
            Date DATE2, HashMap mschedRemoteHM, HashMap mschedHM,
            boolean isafterfirstdayBool, String courseuuidS, String countryS,
            String altcodeS, float manschedFlt, String delreasonS, secAdd SA) {
        // Returns the new record number, or "" when nothing was inserted or any step failed;
        // exceptions are printed and never rethrown.
        String insrecnumS = "";
        try {
            sccor = StringUtil.scrub(sccor);
            scsec = StringUtil.scrub(scsec);
            sctea = StringUtil.scrub(sctea);
            scroom = StringUtil.scrub(scroom);
            scgrdprd = StringUtil.scrub(scgrdprd);
            scclsprd = StringUtil.scrub(scclsprd);
            scdow = StringUtil.scrub(scdow);
            scstaffnum = StringUtil.scrub(scstaffnum);
            scschtype = StringUtil.scrub(scschtype);
            gdfrom = StringUtil.scrub(gdfrom);
            year = StringUtil.scrub(year);
            district = StringUtil.scrub(district);
            school = StringUtil.scrub(school);
            lname = StringUtil.scrub(lname);
            fname = StringUtil.scrub(fname);
            midname = StringUtil.scrub(midname);
            sidno = StringUtil.scrub(sidno);
            lognameS = StringUtil.scrub(lognameS);
            courseuuidS = StringUtil.scrub(courseuuidS);
            countryS = StringUtil.scrub(countryS);
            altcodeS = StringUtil.scrub(altcodeS);

            // Pads a one-character class period, e.g. "3" becomes "03"; a blank period stays
            // blank.
            if (!scclsprd.equals("") && scclsprd.length() < 2) {
                scclsprd = "0" + scclsprd;
            }

            String rdistS = district;
            String rschS = school;
            // A section found in the remote master schedule map takes its district and school from
            // that record; a null map ends the method in the outer catch and returns "".
            if (mschedRemoteHM.containsKey(scsec)) {
                try {
                    com.belbetec.PamsDataTypes.Types.scMastSchedRecord msrec = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) mschedRemoteHM.get(scsec);
                    rdistS = StringUtil.scrub(msrec.getVocDistrict());
                    rschS = StringUtil.scrub(msrec.getVocSchool());
                    msrec = null;
                } catch (Exception grem) { grem.printStackTrace(); }
            }
            // Normalises a numeric class period to two digits, e.g. "003" becomes "3" and then
            // "03"; a non-numeric period fails to parse and is kept as it is.
            try {
                if (!scclsprd.equals("")) {
                    int cpI = Integer.parseInt(scclsprd);
                    scclsprd = String.valueOf(cpI);
                    scclsprd = scclsprd.trim();
                    if (scclsprd.length() < 2) {
                        scclsprd = "0" + scclsprd;
                    }
                }
            } catch (Exception e) { e.printStackTrace(); }

            System.currentTimeMillis();
            boolean isRemoteBool = false;
            HashMap tcodeHM = new HashMap();

            int[] regp = new int[5];
            int[] remregp = new int[5];
            String mydistS = district;
            String myschS = school;
            if (!scsec.equals("")) {
                try {
                    if (rdistS.equals("")) {
                        rdistS = district;
                    }
                    if (rschS.equals("")) {
                        rschS = school;
                    }
                    // Blank remote values have already fallen back to the local ones, so the
                    // section counts as remote only when a non-blank district or school differs.
                    if ((!rschS.equals(school)) || (!rdistS.equals(district))) {
                        isRemoteBool = true;
                        mydistS = rdistS;
                        myschS = rschS;
                    }
                } catch (Exception ginfo) { ginfo.printStackTrace(); }

                try {
                    // Index 0 holds the maximum and indexes 1 to 4 hold the per-period counts; a
                    // failed lookup leaves the zero-filled array.
                    regp = this.getLoadCountsSectionByFilter(scsec, year, district, school, dlink, "remax", mschedHM, isRemoteBool);
                } catch (Exception getgps)
                { getgps.printStackTrace(); }

                // Set default max grade levels (33) when max is 0
                if (regp[0] == 0) {
                    regp[0] =
                            33;
                }

                if (isRemoteBool) {
                    try {
                        remregp = this.getLoadCountsSectionByFilter(scsec, year, mydistS, myschS, dlink, "reremotemax", mschedHM, isRemoteBool);
                        // Set default max grade levels (33) when max is 0
                        if (remregp[0] == 0) {
                            remregp[0] =
                                            33;
                        }
                        try {
                            // The grade period is used as an array index, so only 1 to 4 change a
                            // count; if parsing or indexing fails, the exception is printed and
                            // neither count is raised, because the remote count is raised first in
                            // the same try.
                            int gp = Integer.parseInt(scgrdprd);
                            remregp[gp]++;
                            regp[gp]++;
                        } catch (Exception icnts)
                        { icnts.printStackTrace(); }
                    } catch (Exception getgps)
                    { getgps.printStackTrace(); }
                } else {
                    try {
                        int gp = Integer.parseInt(scgrdprd);
                        regp[gp]++;
                    } catch (Exception igp)
                    { igp.printStackTrace(); }
                }

            }
            int n = 0;
            // Grade period "0" inserts nothing, changes no counts and removes no records, so the
            // method returns "".
            if (!scgrdprd.equals("0")) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                sdf.setTimeZone(TimeZone.getDefault());
                String startdateS = "";

                try {
                    // An explicit DATE2 wins; otherwise today's date is used only after the first
                    // day and only for a real section; otherwise the start date stays blank.
                    if (DATE2 != null) {
                        startdateS = StringUtil.scrub(sdf.format(DATE2));
                    } else if (isafterfirstdayBool && (!scsec.equals(""))) {
                        startdateS = StringUtil.scrub(sdf.format(new Date()));
                    }
                } catch (Exception e) { e.printStackTrace(); }

                // Placeholder 19 exists only when a start date is known, and the bind further down
                // uses the same test, so the placeholder count and the bound parameters always
                // match; a blank date is written as SQL null instead.
                String dateinsS = " to_date(?,'MM/DD/YYYY') ";
                if (startdateS.equals("")) {
                    dateinsS = " null ";
                }

                String insertuuidS = "null";
                if (!courseuuidS.equals("")) {
                    // Values spliced into the SQL text, rather than bound, have each single quote
                    // doubled so they stay one literal; the year and login name below are handled
                    // the same way.
                    insertuuidS = "'"+courseuuidS.replace("'", "''")+"' ";
                }
                // A zero or negative manual schedule value is stored as SQL null.
                String manschedvalS = "null";
                if (manschedFlt>0) {
                    manschedvalS = String.valueOf(manschedFlt);
                }
                // A blank change time is stored as SQL null; otherwise it is quoted as a literal.
                String currtimeS = scSchedMaintUtility.buildSchedChangeTime();
                if (currtimeS.equals("")) {
                    currtimeS = "null";
                } else currtimeS = "'"+currtimeS+"'";
                String sql = "insert into schedprd (scdistrict, scschool, scyear, sccor, scsec, sctea, scclsrm, scgrdprd, scclsprd," +
                        " sclname, scfsname, scmidname, scdow, scgrade, scsidno, scstaffnum, scschtype, sccorcode, scchar5,scscheddate,scchangestartdate,sccourseuuid,scfloat6,sctimechange,scuserchange) " +
                        " values ( ?, ?, '"+year.replace("'", "''")+"', ?, ?, "+
                        " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                        " ?, ?, ?, ?,current_date,"+dateinsS+","+insertuuidS+","+manschedvalS+","+currtimeS+",'"+lognameS.replace("'", "''")+"') ";
                // The insert hands back the new row's recnum, which is why it runs through
                // executeQuery and reads the first row of the result.
                sql += " returning recnum";
                PreparedStatement schedPS = null;
                try {
                    schedPS = dlink.prepareStatement(sql, false);
                } catch (Exception bps)
                { bps.printStackTrace(); }

                // Grade length...
                int gdlenI = 2;

                try {
                    scSchedMaintUtility smaint = new scSchedMaintUtility();

                    HashMap gdHM = new HashMap();
                    gdHM.put("district", district);
                    gdlenI =
                            Integer.parseInt(StringUtil.scrub(smaint.getGradeLevelLength(gdHM, dlink).get_ROWS().elementAt(0).toString()));
                    smaint = null;
                } catch (Exception e) { e.printStackTrace(); }

                miscJPAMSUtils mutil = new miscJPAMSUtils(dlink.getConnection());
                try {
                    // Each value goes through trimData with a fixed length per field before it is
                    // bound; the grade uses the district's grade length, which stays 2 when that
                    // lookup fails.
                    district = mutil.trimData(district, 6);
                    school = mutil.trimData(school, 9);

                    sccor = mutil.trimData(sccor, 16);
                    scsec = mutil.trimData(scsec, 12);
                    sctea = mutil.trimData(sctea, 25);
                    scroom = mutil.trimData(scroom, 6);
                    scgrdprd = mutil.trimData(scgrdprd, 2);
                    scclsprd = mutil.trimData(scclsprd, 2);
                    lname = mutil.trimData(lname, 25);
                    fname = mutil.trimData(fname, 25);
                    midname = mutil.trimData(midname, 25);
                    scdow = mutil.trimData(scdow, 7);
                    gdfrom = mutil.trimData(gdfrom, gdlenI);
                    sidno = mutil.trimData(sidno, 9);
                    scstaffnum = mutil.trimData(scstaffnum, 9);
                    altcodeS = mutil.trimData(altcodeS, 10);

                    String mstcodeS = "";
                    // Only a two-element result of code then code map is used; anything else
                    // leaves the code blank.
                    Vector cV = getCode(sccor, gdfrom, tcodeHM, dlink, district, school, countryS);
                    if (cV == null) {
                        cV = new Vector(1, 1);
                    }
                    if (cV.size() == 2) {
                        try {
                            mstcodeS = (String) cV.elementAt(0);
                            tcodeHM = (HashMap) cV.elementAt(1);
                        } catch (Exception gcd)
                        { gcd.printStackTrace(); }
                    }
                    mstcodeS = mutil.trimData(mstcodeS, 12);

                    schedPS.setString(1, district);
                    schedPS.setString(2, school);
                    schedPS.setString(3, sccor);
                    schedPS.setString(4, scsec);
                    schedPS.setString(5, sctea);
                    schedPS.setString(6, scroom);
                    schedPS.setString(7, scgrdprd);
                    schedPS.setString(8, scclsprd);
                    schedPS.setString(9, lname);
                    schedPS.setString(10, fname);
                    schedPS.setString(11, midname);
                    schedPS.setString(12, scdow);
                    schedPS.setString(13, gdfrom);
                    schedPS.setString(14, sidno);
                    schedPS.setString(15, scstaffnum);
                    schedPS.setString(16, scschtype);
                    schedPS.setString(17, mstcodeS);
                    schedPS.setString(18, altcodeS);
                    // Binds parameter 19 only when the SQL text holds its placeholder, under the
                    // same blank-date test that built it.
                    if (!startdateS.equals("")) {
                        schedPS.setString(19, startdateS);
                    }

                    try {
                        ResultSet recRS = schedPS.executeQuery();
                        if ((recRS != null) && recRS.first()) {
                            insrecnumS = StringUtil.scrub(recRS.getString("recnum"));
                        }
                    } catch (Exception e) { e.printStackTrace(); }

                    // Update section load count
                    if (!scsec.equals("")) {
                        // Remote sections store their counts in the remote district and school as
                        // well; the local counts are always written.
                        if (isRemoteBool) {
                            try {
                                this.setLoadCountsSectionByFilter(scsec, remregp[1], remregp[2], remregp[3], remregp[4], year, mydistS, myschS, dlink);
                            } catch (Exception setcnts)
                            { setcnts.printStackTrace(); }
                        }
                        try {
                            this.setLoadCountsSectionByFilter(scsec, regp[1], regp[2], regp[3], regp[4], year, district, school, dlink);
                        } catch (Exception setcnts)
                        { setcnts.printStackTrace(); }
                    }

                    HashMap delHM = new HashMap();
                    delHM.put("delreasonS", delreasonS);
                    delHM.put("district", district);
                    delHM.put("school", school);
                    delHM.put("sidno", sidno);
                    delHM.put("year", year);
                    delHM.put("section", scsec);
                    delHM.put("teaname", sctea);
                    delHM.put("classperiod", scclsprd);
                    delHM.put("semester", scgrdprd);
                    delHM.put("coursename", sccor);
                    // Old schedule records are removed only after the new row is inserted, and
                    // their load counts are lowered only when the delete reports success; ss[1] is
                    // taken as the grade period and ss[3] as the section.
                    if (deleteSchedRecByRecordNumber(inschedRecsV, dlink, lognameS, delHM, SA)) {
                        try {
                            for (int nI = 0; nI < inschedRecsV.size(); nI++) {
                                String[] ss = (String[]) inschedRecsV.elementAt(nI);

                                String oldgpS = StringUtil.scrub(ss[1]);
                                String oldSectionS = StringUtil.scrub(ss[3]);
                                // Old records with a blank grade period or section have no count
                                // to give back, so they are skipped.
                                if ((!oldgpS.equals("")) && (!oldSectionS.equals(""))) {
                                    boolean tisRemoteBool = false;
                                    String tmydistS = district;
                                    String tmyschS = school;
                                    Vector trinfoV = this.getRemoteSectionsFromHashMap(oldSectionS, district, school, dlink, secadd, year, mschedRemoteHM);
                                    if (trinfoV == null) {
                                        trinfoV = new Vector(1, 1);
                                    }
                                    try {
                                        tisRemoteBool = Boolean.parseBoolean(String.valueOf(trinfoV.elementAt(0)));
                                        tmydistS = StringUtil.scrub(trinfoV.elementAt(1).toString());
                                        tmyschS = StringUtil.scrub(trinfoV.elementAt(2).toString());
                                        if (tmydistS.equals("")) {
                                            tmydistS = district;
                                        }
                                        if (tmyschS.equals("")) {
                                            tmyschS = school;
                                        }
                                    } catch (Exception getrinfo)
                                    { getrinfo.printStackTrace(); }
                                    if (tisRemoteBool) {
                                        int mrepg[] =
                                                this.getLoadCountsSectionByFilter(oldSectionS, year, tmydistS, tmyschS, dlink, "reremotemax", mschedHM, isRemoteBool);
                                        int mgp = Integer.parseInt(oldgpS);
                                        // The count is lowered by one and held at zero, e.g. 0
                                        // stays 0 instead of going to -1.
                                        mrepg[mgp] = (mrepg[mgp] - 1);
                                        if (mrepg[mgp] < 0) {
                                            mrepg[mgp] =
                                                    0;
                                        }
                                        this.setLoadCountsSectionByFilter(oldSectionS, mrepg[1], mrepg[2], mrepg[3], mrepg[4], year, tmydistS, tmyschS, dlink);
                                    }
                                    int mregp[] =
                                            this.getLoadCountsSectionByFilter(oldSectionS, year, district, school, dlink, "remax", mschedHM, isRemoteBool);
                                    int mgp = Integer.parseInt(oldgpS);
                                    mregp[mgp] = (mregp[mgp] - 1);
                                    if (mregp[mgp] < 0) {
                                        mregp[mgp] =
                                                0;
                                    }
                                    this.setLoadCountsSectionByFilter(oldSectionS, mregp[1], mregp[2], mregp[3], mregp[4], year, district, school, dlink);
                                }
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                } catch (SQLException e) { e.printStackTrace(); }
            }
            try {
                if ((n != 0) && (scgrdprd != null) && (scclsprd != null) && (scsec != null)
                        && (scgrdprd.trim().length() != 0 && scclsprd.trim().length() != 0 && scsec.trim().length() != 0)) {
                    scSchedMaintUtility sutil = new scSchedMaintUtility();
                    scSchedMaintUtility.updateStartEndDate(DATE2, district, school, year,
                            sidno, scsec, dlink, "scchangestartdate", scgrdprd,
                            lognameS);
                    sutil = null;
                }
            } catch (Exception e) { e.printStackTrace(); }

        } catch (Exception icrs) {
            icrs.printStackTrace();
        }
        return insrecnumS;
    }

    /**
     * Retrieve section and remote section status from given hashmap, otherwise fetch it through makeCalls.
     * @param sectionS
     * @param districtS
     * @param schoolS
     * @param dlink
     * @return vector rinfoV.elementAt(0)=true,false for remote boolean
     *
     */
    private Vector getRemoteSectionsFromHashMap(String sectionS, String districtS,
            String schoolS, PCLDataLink dlink, secAdd secadd, String year,
            HashMap remoteSectionsHM) {

        Vector rinfoV;

        // The default answer is not remote with the caller's district and school, and it is
        // returned whenever the lookup fails.
        rinfoV = new Vector(1, 1);
        rinfoV.addElement(false);
        rinfoV.addElement(districtS);
        rinfoV.addElement(schoolS);
        try {

            if (remoteSectionsHM==null) remoteSectionsHM=new HashMap();
            if (sectionS==null) sectionS="";
            sectionS=sectionS.trim();
            if (districtS==null) districtS="";
            districtS=districtS.trim();
            if (schoolS==null) schoolS="";
            schoolS=schoolS.trim();

            // A non-empty map is taken as the full list, so a section that is not in it counts as
            // local; only an empty map triggers a lookup through makeCalls.
            if (!remoteSectionsHM.isEmpty()) {
                if (remoteSectionsHM.containsKey(sectionS)) {
                    com.belbetec.PamsDataTypes.Types.scMastSchedRecord msrec=(com.belbetec.PamsDataTypes.Types.scMastSchedRecord)remoteSectionsHM.get(sectionS);
                    String distS=msrec.getVocDistrict();
                    String schS=msrec.getVocSchool();
                    msrec=null;
                    // A blank vocational district or school comes back as ""; the caller replaces
                    // it with the local value.
                    if (distS==null) distS="";
                    distS=distS.trim();
                    if (schS==null) schS="";
                    schS=schS.trim();
                    rinfoV=new Vector(1,1);
                    rinfoV.addElement(true);
                    rinfoV.addElement(distS);
                    rinfoV.addElement(schS);
                }
            } else {
                remoteSectionsHM =
                        this.
                        getResoRemoteRecordsInfoHM(year, districtS, schoolS, dlink, secadd);
                HashMap cHM=new HashMap();
                cHM.put("getRemoteSectionsFromHM","");
                cHM.put("section",sectionS);
                cHM.put("defdistrict",districtS);
                cHM.put("defschool",schoolS);
                cHM.put("remoteSectionsHM",remoteSectionsHM);
                cHM.put("datalink",dlink);
                cHM.put("secadd",secadd);
                cHM.put("year",year);

                PamsData rPD = makeCalls(cHM, dlink.getConnection(), secadd);
                cHM=null;
                if (rPD!=null) {
                Vector infoV=rPD.get_ROWS();
                // The makeCalls result rows are read with the same layout: remote flag, district,
                // school.
                String distS=infoV.elementAt(1).toString();
                String schS=infoV.elementAt(2).toString();
                if (distS==null) distS="";
                distS=distS.trim();
                if (schS==null) schS="";
                schS=schS.trim();
                rinfoV=new Vector(1,1);
                rinfoV.addElement(Boolean.parseBoolean(String.valueOf(infoV.elementAt(0))));
                rinfoV.addElement(distS);
                rinfoV.addElement(schS);
                infoV=null;
                }
            rPD=null;
            }
        } catch (Exception getrsectsv) {  getrsectsv.printStackTrace();  }
        // Guarantees at least three elements, so callers can read indexes 0 to 2.
        if (rinfoV==null) rinfoV=new Vector(1,1);
        if (rinfoV.size()<3) {
            rinfoV.addElement(false);
            rinfoV.addElement(districtS);
            rinfoV.addElement(schoolS);
        }
        return rinfoV;
    }

  /**
   * Lookup the state course code for a local course code and grade.
   * Returns a vector holding the code and the (updated) cache map.
   */
	private Vector getCode(String localcodeS,
		String gdS,
		HashMap courseCodeHM,
		PCLDataLink pcldl,
		String districtS,
		String schoolS,
		String countryS
		)
	{
		Vector courseCodesV = new Vector(1,1);
		String ccoderesultS = "";
		HashMap hm = courseCodeHM;
		try
		{//The hm is to cache the results for later reuse
			countryS = StringUtil.scrub(countryS);
			if (countryS.equals("")) countryS = "US";
			if (localcodeS == null) localcodeS = "";
			localcodeS = localcodeS.trim();
			if (gdS == null) gdS = "";
			gdS = gdS.trim();
			Object o = null;
			// Results are cached under the local code followed by the grade, so code "MATH1" with
			// grade "9" is stored as "MATH19".
			if (hm.containsKey(localcodeS+gdS)) o =  hm.get(localcodeS+gdS);
			if (o==null)
			{
				String stateS = "";	
				try
				{
					int gradelevel = -1;
					try
					{
						if (!gdS.equals("")) gradelevel = Integer.parseInt(gdS);
					}
					catch (Exception cgd)
					{
						cgd.printStackTrace();
					}
					PreparedStatement rps = null;
					String s = "select cocorcode from courses "+
										"where cocorlocal=? and cogdfrom=? and not cocorcode is null "+
										"and (codistrict=? or codistrict is null or codistrict='') "+
										"and (coschool=? or coschool='700' or coschool is null or coschool='') ";//First check if elem course
					PreparedStatement getStateCodeElemPS = pcldl.prepareStatement(s,false);
					// Used when the country's high-school low grade cannot be read or is blank.
					int truelowhsgradeI=9;
					try
					{
		        scSchedMaintUtility u = new scSchedMaintUtility();
		        HashMap hs = (HashMap) u.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0);
		        String lowgradeS = (String) ((Vector) hs.get(
		        	u.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())
		        	).elementAt(0);
		        u = null; hs = null;
		        if (!lowgradeS.equals("")) truelowhsgradeI = Integer.parseInt(lowgradeS);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}					
					// The grade is written into the text here, so this query has three parameters
					// where the elementary query has four.
					s = "select cocorcode from courses "+//Now check if HS couse
										"where cocorlocal=? and cogdfrom >= "+truelowhsgradeI+" and "+
										"not cocorcode is null "+
										"and (codistrict=? or codistrict is null or codistrict='') "+
										"and (coschool=? or coschool='700' or coschool is null or coschool='') ";
					PreparedStatement getStateCodeHSPS = pcldl.prepareStatement(s,false);
					if (!gdS.equals("") && gradelevel<truelowhsgradeI) 
					{
						rps = getStateCodeElemPS;
						// A non-numeric grade leaves gradelevel at -1 and selects this branch, so
						// parseInt here throws outside the SQLException catch; nothing is cached
						// and "" is returned.
						rps.setInt(2,Integer.parseInt(gdS));
						rps.setString(3,districtS);
						rps.setString(4,schoolS);
					}
					else
					{
						rps = getStateCodeHSPS;
						rps.setString(2,districtS);
						rps.setString(3,schoolS);
					}
					rps.setString(1,localcodeS);
					ResultSet rs = null;
					try
					{
						rs = rps.executeQuery();
					}
					catch (Exception getcoders)
					{
						getcoders.printStackTrace();
					}
					if (rs != null)//Query present
					{
						rs.beforeFirst();
						// If several rows match, the last row's code wins.
						while (rs.next())
						{
							stateS = rs.getString("cocorcode");
							if (stateS == null) stateS = "";
							stateS = stateS.trim();
						}
						rs.close();
					}
				}
				catch (SQLException sqle)
				{
					sqle.printStackTrace();
				}
				// Empty results are cached too, so a lookup that found nothing or failed on SQL is
				// not retried for this key.
				hm.put(localcodeS+gdS,stateS);
				ccoderesultS = stateS;
			}
			else ccoderesultS = (String) o;
		}
		catch (Exception getstatecode)
		{
			getstatecode.printStackTrace();
		}
		// Element 0 is the code and element 1 is the same map that was passed in, now holding any
		// new entry.
		courseCodesV.addElement(ccoderesultS);
		courseCodesV.addElement(hm);
		return courseCodesV;
	}

  /**
   * Delete scheduled records by record number
   */
	private boolean deleteSchedRecByRecordNumber(Vector schedrecsV,
		PCLDataLink pcldl, String useridS, HashMap courseCodeHM, secAdd SA)
	{
		boolean did_some_deletes = false;
		try
		{
			if (schedrecsV != null && schedrecsV.size()>=1)//Need to delete these records
			{//First copy the schedule record. We are going to be deleting them all
				new scSchedprdRecordUtility();
				for (int i=0; i<schedrecsV.size(); i++)
				{	String origsectS = "";
					String recnumS = "";
					try
					{
						String[] s = (String[]) schedrecsV.elementAt(i);
						recnumS = StringUtil.scrub(s[0]);
						origsectS = s[3];
					}
					catch (Exception getrecnum)
					{
						getrecnum.printStackTrace();
						return false;
					}
					// A blank record number stops processing at once and returns false, even after
					// earlier records were deleted.
					if (recnumS.equals("")) return false;
					//Copy the schedule to history BEFORE deleting the record
					String[] s = (String[]) schedrecsV.elementAt(i);
					String stuvalidS = StringUtil.scrub(s[1]);
					// History is copied only when both s[1] and s[3] are non-blank; a failed copy
					// does not prevent the delete.
					if (!stuvalidS.equals(""))
					{
						String sectS = s[3];
						if (sectS == null) sectS = "";
						sectS = sectS.trim();
						if (!sectS.equals("")) 
						{
							try
							{
						  	scSchedprdRecordUtility.copyRecord2(pcldl,recnumS,useridS,null,"");
							}
							catch (Exception schedchgerr)
							{
								schedchgerr.printStackTrace();
							}
						}
					}
					deleteRecnum(recnumS,pcldl,courseCodeHM,SA);//Now, go and delete the record
					did_some_deletes = true;
				}				
				return did_some_deletes;
			}
			else return false;
		} 
		catch (Exception e)
	  {
	  	e.printStackTrace();
	  }
		return did_some_deletes;
	}

	/**
	 * Unschedules course cor for one student and returns a one-element Vector holding the
	 * resulting deletion marker. The course length (1, 2 or 4 terms) picks the branch. Any failure
	 * that escapes the inner handlers lands in the outer catch and returns an empty Vector, so
	 * callers must check size before reading element 0.
	 */
	public Vector unschedule(boolean isControlDown, boolean reschedManBool, String markedForDeletion, String incourseS, String incellvalS, int col, int numberPeriods,
			String year, String district, String school, PCLDataLink dlink, HashMap coursesHM,
			String stugdS, String sidno, secAdd secadd, String lognameS, Date DATE2, String numsemestersS, int ingpI, HashMap mschedHM, HashMap mschedRemoteHM, 
			String courseuuidS, String countryS, String delreasonS, secAdd SA)
	{
		Vector retV = new Vector(1,1);
		try
		{
			try
			{
				countryS = StringUtil.scrub(countryS);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// After scrubbing, an empty country defaults to "US". A null that scrub fails on stays
			// null, and equals then throws to the outer catch.
			if(countryS.equals(""))
			{
				countryS = "US";
			}
			String cor = incourseS;
			String grdS = "";
			String manschedS = incellvalS;
			// A missing map is replaced so later count lookups always get a map.
			if(mschedHM == null)
			{
				mschedHM = new HashMap();
			}
			manschedS = StringUtil.scrub(manschedS);
			// Manually placed cells ("M") are left alone unless rescheduling of manual entries is
			// allowed. The marker is returned unchanged and no record is touched.
			if(!reschedManBool && manschedS.equals("M"))
			{
				retV.addElement(markedForDeletion);
				return retV;
			}
			scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();
			String cpS = "";
			String teaS = "";
			String roomS = "";
			int gp = -1;
			// A caller-supplied term of 1 or more wins. Otherwise the term is derived from the
			// grid column. For example, with getSchedColsStartInt() of 3 and 8 periods, column 12
			// gives (12-3)/8+1 = 2. Zero periods throws, is caught, and leaves gp at -1, which
			// then matches no record's term.
			if(ingpI<1)
			{				
				try
				{
					gp = (col - getSchedColsStartInt()) / numberPeriods + 1;
				}
				catch(Exception sgp)
				{
					sgp.printStackTrace();
				}
			}
			else
			{
				gp = ingpI;
			}
			HashMap sHM = new HashMap();
			sHM.put("year", year);
			sHM.put("sidno", sidno);
			int length = getSemesters(coursesHM, cor, stugdS, district, school, dlink, countryS, sHM);
			try
			{
				Vector schedRecs = studentHasCourse(cor, "", dlink, year, district, school, sidno);
				// When several records exist, the length from getSemesters can be overridden. A
				// section used by more than one record sets length to that record count. For
				// example, sections A, A, B give A=2, so the 2x branch runs. HashMap order decides
				// which section wins if several repeat. A count of 3 or more than 4 matches none
				// of the branches, so nothing is removed and only markedForDeletion is returned.
				if(schedRecs.size()>1)
				{
					/*
					 * check sectcntHM - if containing any int values over 1 - then treat like a 2x course regardless
					 */
					HashMap sectcntHM = new HashMap();
					for(int s=0; s<schedRecs.size(); s++)
					{
						String recnum = "";
						String oldSection = "";
						String gpS1 = "";
						try
						{
							String[] ss = (String[]) schedRecs.elementAt( s );
							recnum = StringUtil.scrub(ss[0]);
							gpS1 = StringUtil.scrub(ss[1]);
							oldSection = StringUtil.scrub(ss[3]);
							ss = null;
							if(!oldSection.equals(""))
							{
								String cntS = "1";
								if(sectcntHM.containsKey(oldSection))
								{
									cntS = StringUtil.scrub((String)sectcntHM.get(oldSection));
									if(!cntS.equals(""))
									{
										cntS = String.valueOf( Integer.parseInt(cntS) + 1);
									}
								}
								sectcntHM.put(oldSection, cntS);
							}
						}
						catch(Exception e){}
					}
					if(!sectcntHM.isEmpty())
					{
						Iterator sIT = sectcntHM.keySet().iterator();
						while(sIT.hasNext())
						{
							String osectS = StringUtil.scrub(sIT.next().toString());
							String numsemS = (String)sectcntHM.get(osectS);
							int numsemI = Integer.parseInt(numsemS);
							if(numsemI>1)
							{
								length = numsemI;
								break;
							}
						}
					}
				}
			}
			catch(Exception eex)
			{
				eex.printStackTrace();
			}
			if(length == 1)// ---------------------------------------------------------- 1x ------------------------------------------------------
			{
				Vector schedRecs = studentHasCourse(cor, "", dlink, year, district, school, sidno);
				String recnum = "";
				String oldSection = "";
				cpS = "";
				teaS = "";
				roomS = "";
				String[] ss = null;
				int gpOld = 0;
				try
				{
					ss = (String[]) schedRecs.elementAt( 0 );
					recnum = StringUtil.scrub(ss[0]);
					oldSection = StringUtil.scrub(ss[3]);
					cpS = StringUtil.scrub(ss[2]);
					teaS = StringUtil.scrub(ss[4]);
					roomS = StringUtil.scrub(ss[5]);
					// If the first record has no section, the section and record number come from
					// the second record. Period, teacher and room stay from the first.
					if (oldSection.length() == 0 && schedRecs.size()>1)
					{
						ss = (String[]) schedRecs.elementAt( 1 );
						oldSection = ss[3];
						recnum = ss[0];
					}
					gpOld = Integer.parseInt(ss[1]);
				}
				catch(Exception nr){}
				// No record was found, so nothing is updated or deleted and the incoming marker is
				// returned.
				if(!recnum.equals(""))
				{
					String members2 = "";
					String gd = "";
					Vector upV = updateSched("", "", "", members2, grdS, recnum, cor, "", gd, markedForDeletion, dlink, year, district, school, sidno, lognameS, 
							secadd, DATE2, mschedRemoteHM, mschedHM, courseuuidS, countryS, isControlDown, gp, delreasonS);
					if(upV == null)
					{
						upV = new Vector(1,1);
					}
					try
					{
						// If updateSched returns nothing, the previous marker is kept.
						markedForDeletion = StringUtil.scrub((String)upV.elementAt( 0 ));
					}
					catch(Exception gmarkdel)
					{
						gmarkdel.printStackTrace();
					}
					Vector countsSectsDecV = new Vector(1,1);
					try
					{
						// Element 1 of updateSched's result lists record numbers. In the 1x branch
						// those records are not deleted. In the 2x and 4x branches they are
						// deleted, but their section counts are not decremented.
						countsSectsDecV = (Vector)upV.elementAt( 1 );
						if(countsSectsDecV == null)
						{
							countsSectsDecV = new Vector(1,1);
						}
					}
					catch(Exception e1)
					{
						e1.printStackTrace();
					}
					// delete duplicates
					try
					{
						Vector dschedRecs = studentHasCourse(cor, "", dlink, year, district, school, sidno); 
						int size = dschedRecs.size();
						for(int i=0; i<size; i++)
						{
							int dgpOld2 = 0;
							String[] dss = (String[]) dschedRecs.elementAt( i );
							String drecnum = StringUtil.scrub(dss[0]);
							String doldSection = StringUtil.scrub(dss[3]);
							// Every other record of the course is deleted except the one just
							// updated. The delete details sent here are the updated record's
							// section, teacher, period and term.
							if(!drecnum.equals(recnum) && !countsSectsDecV.contains(drecnum))
							{
								//other record
								HashMap delHM = new HashMap();
								delHM.put("delreasonS", delreasonS);
								delHM.put("district", district);
								delHM.put("school", school);
								delHM.put("sidno", sidno);
								delHM.put("year", year);
								delHM.put("section", oldSection);
								delHM.put("teaname", teaS);
								delHM.put("classperiod", cpS);
								delHM.put("semester", gp);
								delHM.put("coursename", cor);
								deleteRecnum(drecnum, dlink, delHM, SA);
								try
								{
									// if old section then decrement counts
									if(!doldSection.equals(""))
									{
										try
										{
											// An unreadable term falls back to index 0. The
											// decremented slot 0 is never written back, so counts
											// stay as they were.
											dgpOld2 = Integer.parseInt(dss[1]);
										}
										catch(Exception txtgp){dgpOld2 = 0;}
										boolean isRemoteBool = false;
										String mydistS = district;
										String myschS = school;
										Vector rinfoV = getRemoteSectionsFromHashMap(doldSection, district, school, dlink, secadd, year, mschedRemoteHM);
										if(rinfoV == null)
										{
											rinfoV = new Vector(1,1);
										}
										try
										{
											// rinfoV is expected as [isRemote, district, school].
											// An empty district or school falls back to the
											// caller's own, and a short vector leaves the
											// defaults.
											isRemoteBool = Boolean.parseBoolean(String.valueOf(rinfoV.elementAt( 0 )));
											mydistS = StringUtil.scrub(rinfoV.elementAt( 1 ).toString());
											myschS = StringUtil.scrub(rinfoV.elementAt( 2 ).toString());
											if(mydistS.equals(""))
											{
												mydistS = district;
											}
											if(myschS.equals(""))
											{
												myschS = school;
											}
										}
										catch(Exception getrinfo)
										{
											getrinfo.printStackTrace();
										}
										// A remote section loses one seat in the remote school's
										// "reremotemax" counts and also in the local "remax"
										// counts below.
										if(isRemoteBool)
										{
											try
											{
												int[] mregp = getLoadCountsSectionByFilter(doldSection, year, mydistS, myschS, dlink, "reremotemax", mschedHM, isRemoteBool);
												// Counts are indexed by term, and only slots 1 to 4
												// are written back. A count never goes below 0:
												// {_,3,0,1,0} for term 2 gives 2, while term 2 at 0
												// stays 0. A term outside the array throws and is
												// caught, so the counts are left unchanged.
												mregp[dgpOld2]--;
												if(mregp[dgpOld2]<0)
												{
													mregp[dgpOld2] = 0;
												}
												setLoadCountsSectionByFilter(doldSection, mregp[1], mregp[2], mregp[3], mregp[4], year, mydistS, myschS, dlink);
											}
											catch(Exception setremcnt)
											{
												setremcnt.printStackTrace();
											}
										}
										try
										{
											int[] mregp = getLoadCountsSectionByFilter(doldSection, year, district, school, dlink, "remax", mschedHM, isRemoteBool);
											mregp[dgpOld2]--;
											if(mregp[dgpOld2]<0)
											{
												mregp[dgpOld2] = 0;
											}
											setLoadCountsSectionByFilter(doldSection, mregp[1], mregp[2], mregp[3], mregp[4], year, district, school, dlink);
										}
										catch(Exception setcnts)
										{
											setcnts.printStackTrace();
										}
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					}
					catch(Exception clrdup)
					{
						clrdup.printStackTrace();
					}
				}
			}// ---------------------------------------------------------- 1x ------------------------------------------------------
			else if (length == 2) // ---------------------------------------------------------- 2x  ------------------------------------------------------
			{
				Vector schedRecs = studentHasCourse(cor, "", dlink, year, district, school, sidno);
				String recnum = "";
				String oldSection = "";
				cpS = "";
				teaS = "";
				roomS = "";
				String[] ss = null;
				int gpOld = 0;
				int size = schedRecs.size();
				try
				{
					// The loop stops at the record whose term equals gp. If none matches, the last
					// record read is used. An empty section always redirects to element 1,
					// whatever i is.
					for(int i=0; i<size; i++)
					{
						ss = (String[]) schedRecs.elementAt( i );
						recnum = ss[0];
						oldSection = ss[3];
						cpS = ss[2];
						teaS = ss[4];
						roomS = ss[5];
						if(oldSection.length()==0 && schedRecs.size()>1)
						{
							ss = (String[]) schedRecs.elementAt( 1 );
							oldSection = StringUtil.scrub(ss[3]);
							recnum = StringUtil.scrub(ss[0]);
							cpS = StringUtil.scrub(ss[2]);
							teaS = StringUtil.scrub(ss[4]);
							roomS = StringUtil.scrub(ss[5]);
						}
						try
						{
							if(ss[1]!= null && !ss[1].equals(""))
							{
								gpOld = Integer.parseInt(ss[1]);
								if(gpOld == gp)
								{
									break;
								}
							}
						}
						catch(Exception tgp){tgp.printStackTrace();}
					}
				}
				catch(Exception e3)
				{
					e3.printStackTrace();
				}
				if(recnum.length() != 0)
				{
					if(schedRecs.size()>1)
					{
						String members2 = "";
						String gd = "";
						// With more than two records (or control not held), the marker is cleared
						// and nothing is updated here. The record re-read below carries the
						// update.
						markedForDeletion = "";
						// With exactly two records and control held, only the chosen term's record
						// is marked "DCNT"+recnum and updated. The method then returns at once, so
						// the other record and any duplicates are kept.
						if(size==2 && isControlDown)
						{
							markedForDeletion = "DCNT"+recnum;
							Vector upV = updateSched("", "", "", members2, grdS, recnum, cor, "", gd, markedForDeletion, dlink, year, district, school, sidno, lognameS, 
									secadd, DATE2, mschedRemoteHM, mschedHM, courseuuidS, countryS, isControlDown, gp, delreasonS);
							if(upV == null)
							{
								upV = new Vector(1,1);
							}
							try
							{
								markedForDeletion = StringUtil.scrub((String)upV.elementAt( 0 ));
							}
							catch(Exception gmarkdel)
							{
								gmarkdel.printStackTrace();
							}
							retV.addElement(markedForDeletion);
							return retV;
						}							
					}
					else
					{
						String members2 = "";
						String gd = "";
						Vector upV = updateSched("", "", "", members2, grdS, recnum, cor, "", gd, markedForDeletion, dlink, year, district, school, sidno, lognameS, 
								secadd, DATE2, mschedRemoteHM, mschedHM, courseuuidS, countryS, isControlDown, gp, delreasonS);
						if(upV == null)
						{
							upV = new Vector(1,1);
						}
						try
						{
							markedForDeletion = StringUtil.scrub((String)upV.elementAt( 0 ));
						}
						catch(Exception gmarkdel)
						{
							gmarkdel.printStackTrace();
						}
					}
				}
				// The records are re-read with the chosen record number, and the first row
				// returned becomes the record that is kept and updated.
				schedRecs = studentHasCourse(cor, recnum, dlink, year, district, school, sidno);
				String recnum2 = "";
				String ncpS = "";
				String nteaS = "";
				String nroomS = "";
				int gpOld2 = 0;
				try
				{
					ss = (String[]) schedRecs.elementAt( 0 );
					recnum2 = StringUtil.scrub(ss[0]);
					oldSection = StringUtil.scrub(ss[3]);
					gpOld2 = Integer.parseInt(ss[1]);
					ncpS = StringUtil.scrub(ss[2]);
					nteaS = StringUtil.scrub(ss[4]);
					nroomS = StringUtil.scrub(ss[5]);
				}
				catch(Exception nr){}
				if(recnum2.length() != 0)
				{
					String members2 = "";
					String gd = "";
					Vector upV = updateSched("", "", "", members2, "", recnum2, cor, "", gd, markedForDeletion, dlink, year, district, school, sidno, lognameS, 
							secadd, DATE2, mschedRemoteHM, mschedHM, courseuuidS, countryS, isControlDown, gp, delreasonS);
					if(upV == null)
					{
						upV = new Vector(1,1);
					}
					try
					{
						markedForDeletion = StringUtil.scrub((String)upV.elementAt( 0 ));
					}
					catch(Exception gmarkdel)
					{
						gmarkdel.printStackTrace();
					}
					Vector countsSectsDecV = new Vector(1,1);
					try
					{
						countsSectsDecV = (Vector)upV.elementAt( 1 );
						if(countsSectsDecV == null)
						{
							countsSectsDecV = new Vector(1,1);
						}
					}
					catch(Exception e1)
					{
						e1.printStackTrace();
					}
					// delete duplicates and the other section
					try
					{
						Vector dschedRecs = studentHasCourse(cor, recnum2, dlink, year, district, school, sidno); 
						size = dschedRecs.size();
						for(int i=0; i<size; i++)
						{
							int dgpOld2 = 0;
							String[] dss = (String[]) dschedRecs.elementAt( i );
							String drecnum = StringUtil.scrub(dss[0]);
							String doldSection = StringUtil.scrub(dss[3]);
							if(!drecnum.equals(recnum2))
							{
								// copyRecord2 must run before deleteRecnum, while the row still
								// exists. Rows with no section or no record number are not copied.
								if(!doldSection.equals("") && !drecnum.equals(""))
								{
									try
									{
										// drecnum is the record being deleted
										scSchedprdRecordUtility.copyRecord2(dlink, drecnum, lognameS, null, "");
									}
									catch(Exception e){e.printStackTrace();}
								}
								//other record
								HashMap delHM = new HashMap();
								delHM.put("delreasonS", delreasonS);
								delHM.put("district", district);
								delHM.put("school", school);
								delHM.put("sidno", sidno);
								delHM.put("year", year);
								delHM.put("section", doldSection);
								try
								{
									delHM.put("teaname", StringUtil.scrub(dss[4]));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								try
								{
									delHM.put("classperiod", StringUtil.scrub(dss[2]));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								try
								{
									delHM.put("semester", StringUtil.scrub(dss[1]));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								delHM.put("coursename", cor);
								deleteRecnum(drecnum, dlink, delHM, SA);
								try
								{
									// if old section then decrement counts
									if(!doldSection.equals(""))
									{
										// Here an unreadable term throws to the catch below, which
										// skips both decrements for this record.
										dgpOld2 = Integer.parseInt(dss[1]);
										boolean isRemoteBool = false;
										String mydistS = district;
										String myschS = school;
										Vector rinfoV = getRemoteSectionsFromHashMap(doldSection, district, school, dlink, secadd, year, mschedRemoteHM);
										if(rinfoV == null)
										{
											rinfoV = new Vector(1,1);
										}
										try
										{
											isRemoteBool = Boolean.parseBoolean(String.valueOf(rinfoV.elementAt( 0 )));
											mydistS = StringUtil.scrub(rinfoV.elementAt( 1 ).toString());
											myschS = StringUtil.scrub(rinfoV.elementAt( 2 ).toString());
											if(mydistS.equals(""))
											{
												mydistS = district;
											}
											if(myschS.equals(""))
											{
												myschS = school;
											}
										}
										catch(Exception getrinfo)
										{
											getrinfo.printStackTrace();
										}
										// Records listed by updateSched are skipped for both
										// decrements.
										if(isRemoteBool && !countsSectsDecV.contains(drecnum))
										{
											try
											{
												int[] mregp = getLoadCountsSectionByFilter(doldSection, year, mydistS, myschS, dlink, "reremotemax", mschedHM, isRemoteBool);
												mregp[dgpOld2]--;
												if(mregp[dgpOld2]<0)
												{
													mregp[dgpOld2] = 0;
												}
												setLoadCountsSectionByFilter(doldSection, mregp[1], mregp[2], mregp[3], mregp[4], year, mydistS, myschS, dlink);
											}
											catch(Exception setremcnt)
											{
												setremcnt.printStackTrace();
											}
										}
										try
										{
											if(!countsSectsDecV.contains(drecnum))
											{
												int[] mregp = getLoadCountsSectionByFilter(doldSection, year, district, school, dlink, "remax", mschedHM, isRemoteBool);
												mregp[dgpOld2]--;
												if(mregp[dgpOld2]<0)
												{
													mregp[dgpOld2] = 0;
												}
												setLoadCountsSectionByFilter(doldSection, mregp[1], mregp[2], mregp[3], mregp[4], year, district, school, dlink);
											}
										}
										catch(Exception setcnts)
										{
											setcnts.printStackTrace();
										}
									}
								}
								catch(Exception decrementoldsection)
								{
									decrementoldsection.printStackTrace();
								}
							}
						}
					}
					catch(Exception delrest)
					{
						delrest.printStackTrace();
					}
				}
			}// ---------------------------------------------------------- 2x ------------------------------------------------------
			else if (length == 4) // ---------------------------------------------------------- 4x ------------------------------------------------------
			{
				Vector schedRecs = studentHasCourse(cor, "", dlink, year, district, school, sidno);
				String recnum = "";
				String oldSection = "";
				cpS = "";
				teaS = "";
				roomS = "";
				String[] ss = null;
				int gpOld = 0;
				int size = 0;
				try
				{
					size = schedRecs.size();
					for(int i=0; i<size; i++)
					{
						ss = (String[]) schedRecs.elementAt( i );
						recnum = StringUtil.scrub(ss[0]);
						oldSection = StringUtil.scrub(ss[3]);
						cpS = StringUtil.scrub(ss[2]);
						teaS = StringUtil.scrub(ss[4]);
						roomS = StringUtil.scrub(ss[5]);
						if(oldSection.length()==0 && schedRecs.size()>1)
						{
							ss = (String[]) schedRecs.elementAt( 1 );
							oldSection = StringUtil.scrub(ss[3]);
							recnum = StringUtil.scrub(ss[0]);
							cpS = StringUtil.scrub(ss[2]);
							teaS = StringUtil.scrub(ss[4]);
							roomS = StringUtil.scrub(ss[5]);
						}
						// Unlike the 2x branch, an unreadable term ends the whole search. The
						// catch keeps whichever record was read last.
						gpOld = Integer.parseInt(ss[1]);
						if(gpOld == gp)
						{
							break;
						}
					}
				}
				catch(Exception eyear){}
				if(recnum.length() != 0)
				{
					if(schedRecs.size()>1)
					{
						String members2 = "";
						String gd = "";
						markedForDeletion = "";
						// With 2 to 4 records and control held, only the chosen record is marked
						// "DCNT"+recnum and updated, and the method returns without deleting the
						// rest.
						if((schedRecs.size()==4 || schedRecs.size()==3 || schedRecs.size()==2) && isControlDown)
						{
							markedForDeletion = "DCNT"+recnum;
							Vector upV = updateSched("", "", "", members2, grdS, recnum, cor, "", gd, markedForDeletion, dlink, year, district, school, sidno, lognameS, 
									secadd, DATE2, mschedRemoteHM, mschedHM, courseuuidS, countryS, isControlDown, gp, delreasonS);
							if(upV == null)
							{
								upV = new Vector(1,1);
							}
							try
							{
								markedForDeletion = StringUtil.scrub((String)upV.elementAt( 0 ));
							}
							catch(Exception gmarkdel)
							{
								gmarkdel.printStackTrace();
							}
							retV.addElement(markedForDeletion);
							return retV;
						}							
					}
					else
					{
						String members2 = "";
						String gd = "";
						Vector upV = updateSched("", "", "", members2, grdS, recnum, cor, "", gd, markedForDeletion, dlink, year, district, school, sidno, lognameS, 
								secadd, DATE2, mschedRemoteHM, mschedHM, courseuuidS, countryS, isControlDown, gp, delreasonS);
						if(upV == null)
						{
							upV = new Vector(1,1);
						}
						try
						{
							markedForDeletion = StringUtil.scrub((String)upV.elementAt( 0 ));
						}
						catch(Exception gmarkdel)
						{
							gmarkdel.printStackTrace();
						}
					}
				}
				schedRecs = studentHasCourse(cor, recnum, dlink, year, district, school, sidno); 
				String recnum2 = "";
				String cp2S = "";
				String tea2S = "";
				String room2S = "";
				int gpOld2 = 0;
				try
				{
					ss = (String[]) schedRecs.elementAt( 0 );
					recnum2 = StringUtil.scrub(ss[0]);
					oldSection = StringUtil.scrub(ss[3]);
					gpOld2 = Integer.parseInt(ss[1]);
					cp2S = StringUtil.scrub(ss[2]);
					tea2S = StringUtil.scrub(ss[4]);
					room2S = StringUtil.scrub(ss[5]);
				}
				catch(Exception nr){}
				if(recnum2.length() != 0)
				{
					String members2 = "";
					String gd = "";
					Vector upV = updateSched("", "", "", members2, "", recnum2, cor, "", "", markedForDeletion, dlink, year, district, school, sidno, lognameS, 
							secadd, DATE2, mschedRemoteHM, mschedHM, courseuuidS, countryS, isControlDown, gp, delreasonS);
					if(upV == null)
					{
						upV = new Vector(1,1);
					}
					try
					{
						markedForDeletion = StringUtil.scrub((String)upV.elementAt( 0 ));
					}
					catch(Exception gmarkdel)
					{
						gmarkdel.printStackTrace();
					}
					Vector countsSectsDecV = new Vector(1,1);
					try
					{
						countsSectsDecV = (Vector)upV.elementAt( 1 );
						if(countsSectsDecV == null)
						{
							countsSectsDecV = new Vector(1,1);
						}
					}
					catch(Exception e1)
					{
						e1.printStackTrace();
					}
					// delete duplicates
					try
					{
						// The re-read here uses an empty record number, unlike the 2x branch,
						// which passes recnum2.
						Vector dschedRecs = studentHasCourse(cor, "", dlink, year, district, school, sidno); 
						size = dschedRecs.size();
						for(int i=0; i<size; i++)
						{
							int dgpOld2 = 0;
							String[] dss = (String[]) dschedRecs.elementAt( i );
							String drecnum = StringUtil.scrub(dss[0]);
							String doldSection = StringUtil.scrub(dss[3]);
							if(!drecnum.equals(recnum2))
							{
								//other record
								HashMap delHM = new HashMap();
								delHM.put("delreasonS", delreasonS);
								delHM.put("district", district);
								delHM.put("school", school);
								delHM.put("sidno", sidno);
								delHM.put("year", year);
								delHM.put("section", doldSection);
								try
								{
									delHM.put("teaname", StringUtil.scrub(dss[4]));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								try
								{
									delHM.put("classperiod", StringUtil.scrub(dss[2]));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								try
								{
									delHM.put("semester", StringUtil.scrub(dss[1]));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								delHM.put("coursename", cor);
								deleteRecnum(drecnum, dlink, delHM, SA);
								try
								{
									// if old section then decrement counts
									if(!doldSection.equals(""))
									{
										dgpOld2 = Integer.parseInt(dss[1]);
										boolean isRemoteBool = false;
										String mydistS = district;
										String myschS = school;
										Vector rinfoV = getRemoteSectionsFromHashMap(doldSection, district, school, dlink, secadd, year, mschedRemoteHM);
										if(rinfoV == null)
										{
											rinfoV = new Vector(1,1);
										}
										try
										{
											isRemoteBool = Boolean.parseBoolean(String.valueOf(rinfoV.elementAt( 0 )));
											mydistS = StringUtil.scrub(rinfoV.elementAt( 1 ).toString());
											myschS = StringUtil.scrub(rinfoV.elementAt( 2 ).toString());
											if(mydistS.equals(""))
											{
												mydistS = district;
											}
											if(myschS.equals(""))
											{
												myschS = school;
											}
										}
										catch(Exception getrinfo)
										{
											getrinfo.printStackTrace();
										}
										if(isRemoteBool && !countsSectsDecV.contains(drecnum))
										{
											try
											{
												int[] mregp = getLoadCountsSectionByFilter(doldSection, year, mydistS, myschS, dlink, "reremotemax", mschedHM, isRemoteBool);
												mregp[dgpOld2]--;
												if(mregp[dgpOld2]<0)
												{
													mregp[dgpOld2] = 0;
												}
												setLoadCountsSectionByFilter(doldSection, mregp[1], mregp[2], mregp[3], mregp[4], year, mydistS, myschS, dlink);
											}
											catch(Exception setremcnt)
											{
												setremcnt.printStackTrace();
											}
										}
										try
										{
											if(!countsSectsDecV.contains(drecnum))
											{
												int[] mregp = getLoadCountsSectionByFilter(doldSection, year, district, school, dlink, "remax", mschedHM, isRemoteBool);
												mregp[dgpOld2]--;
												if(mregp[dgpOld2]<0)
												{
													mregp[dgpOld2] = 0;
												}
												setLoadCountsSectionByFilter(doldSection, mregp[1], mregp[2], mregp[3], mregp[4], year, district, school, dlink);
											}
										}
										catch(Exception setcnts)
										{
											setcnts.printStackTrace();
										}
									}
								}
								catch(Exception exception)
								{
									exception.printStackTrace();
								}
							}
						}
					}
					catch(Exception clrdup)
					{
						clrdup.printStackTrace();
					}
				}
			}// ---------------------------------------------------------- 4x --------------------------------------------------------------------------------
			sutil = null;
			// The normal exit always returns exactly one element: the latest marker from
			// updateSched, or the incoming one if no update ran.
			retV.addElement(markedForDeletion);
		}
		catch(Exception exe)
		{
			exe.printStackTrace();
		}
		return retV;
	}

/**
  Little helper to remove dead records.
*/
private int deleteRecnum(String recnum,PCLDataLink dlink,HashMap inHM,secAdd SA){
	int delcntI=0;
	try {
		try {
			recnum=(recnum==null)?"":recnum; recnum=recnum.trim();
			if (recnum.equals("")) { return delcntI; }
			// A non-numeric recnum is only logged here. The second parse below then throws, and 0
			// is returned with nothing deleted.
			int recnoI=Integer.parseInt(recnum);
			if (recnoI<1) { return delcntI; }
		} catch (Exception testrecno) { testrecno.printStackTrace(); }
		PreparedStatement deleteRecnumPS=dlink.prepareStatement("delete from schedprd where recnum=?",true);
		deleteRecnumPS.setInt(1,Integer.parseInt(recnum)); delcntI=deleteRecnumPS.executeUpdate();
		try {
			// A delete-log entry is written only when a row was actually removed.
			if (delcntI>0) {
				scSchedprdRecordUtility srecutil=new scSchedprdRecordUtility();
				srecutil.writeToDeleteLog(dlink,
						 									srecutil.buildDelHashMap(StringUtil.scrub((String)inHM.get("delreasonS"))+" deletes by record number "
						 									+"so no district",StringUtil.scrub((String)inHM.get("district")),StringUtil.scrub((String)inHM.get("school")),
						 									StringUtil.scrub((String)inHM.get("sidno")),"schedprd",
					  	                "Pattern Board Scheduler",StringUtil.scrub((String)inHM.get("year")),
					  	                StringUtil.scrub((String)inHM.get("section")),
					  	                StringUtil.scrub((String)inHM.get("teaname")),
					  	                StringUtil.scrub((String)inHM.get("classperiod")),
					  	                StringUtil.scrub((String)inHM.get("semester")),
					  	                StringUtil.scrub((String)inHM.get("coursenameS")),recnum),SA);
				srecutil=null;
			}
		} catch (Exception e) { e.printStackTrace(); }
	} catch (Exception e) { e.printStackTrace(); }
	return delcntI;
}

// end deleteRecnum

private int getSemesters(HashMap coursesHM,String incor,String ingrade,String indistrict,String inschool, PCLDataLink dlink,String countryS,HashMap extrasHM){
	try {
		String cor=StringUtil.scrub(incor); String gdS=StringUtil.scrub(ingrade); String district=StringUtil.scrub(indistrict); String school=StringUtil.scrub(inschool);
		// A one-digit grade is padded, so "9" becomes "09" and matches keys built as course plus
		// two-digit grade.
		if (!gdS.equals("") && gdS.length()<2) { gdS="0"+gdS; }
		countryS=StringUtil.scrub(countryS);
		// An empty or non-numeric grade throws here, and the method returns 1.
		int stugdI=Integer.parseInt(gdS); // cV=Course Vector
		Vector cV=new Vector(1,1); boolean crsFoundBool=false; int lowhsgradeI=8; int truelowhsgradeI=9; int highhsgradeI=12;
		try {
			scSchedMaintUtility sutil=new scSchedMaintUtility();
			HashMap cgdsHM=(HashMap)sutil.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0);
			String lowgradeS=(String)((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())).elementAt(0);
			cgdsHM=null;
			// The search floor drops one grade below the country's lowest high-school grade,
			// except for TH. For example, a low grade of 9 gives a floor of 8, while the true low
			// stays 9.
			if (!lowgradeS.equals("")) { truelowhsgradeI=Integer.parseInt(lowgradeS); lowhsgradeI=truelowhsgradeI; if (!countryS.equals("TH")) { lowhsgradeI--; } }
			try {
				highhsgradeI=Integer.parseInt(sutil.getCountryHShighgrade(countryS).get_ROWS().elementAt(0).toString().trim());
			} catch (Exception e) { e.printStackTrace(); highhsgradeI=12; }
			sutil=null;
		} catch (Exception e) { e.printStackTrace(); }
		if (!coursesHM.containsKey(cor+gdS)) {
			// Students above the floor start the search at the true low grade. Otherwise it starts
			// at the floor. The first grade that has an entry for this course wins.
			int sgdI=lowhsgradeI; if (stugdI>lowhsgradeI) { sgdI=truelowhsgradeI; }
			for (int g=sgdI;g<=highhsgradeI;g++) {
				String tgdS=String.valueOf(g);
				if (tgdS.length()<2) { tgdS="0"+tgdS; }
				if (coursesHM.containsKey(cor+tgdS)) { cV=(Vector)coursesHM.get(cor+tgdS); crsFoundBool=true; break; }
			}
		} else { cV=(Vector)coursesHM.get(cor+gdS); crsFoundBool=true; }
		cV=(cV==null)?new Vector(1,1):cV;
		String semesters="";
		if (cV.size()>0) {
			// Element 5 of the course vector holds semesters and element 0 holds credit.
			semesters=StringUtil.scrub(cV.elementAt(5).toString());
			semesters=(semesters.equals(""))?"0":semesters;
			int semI=Integer.parseInt(semesters); // if the sem is zero, check the credit
			if (semI<1) {
				String credS=cV.elementAt(0).toString();
				credS=(credS==null)?"":credS; credS=credS.trim(); credS=(credS.equals(""))?"0":credS;
				float credF=Float.parseFloat(credS);
				// Only a credit of exactly 0.5 means one semester. Any other credit, including 0,
				// gives 2.
				if (credF==0.5) { return 1; } else { return 2; }
			}
		}
		int iSemesters=0;
		// When no course vector was found, semesters is empty and this parse fails, leaving 0.
		try { iSemesters=Integer.parseInt(semesters); } catch (Exception csem) { csem.printStackTrace(); }
		if (iSemesters>0) { return iSemesters; }
		// none defined in the courses tab.  Let's check for sched history.
		int gdI=-2;
		// Schedule history is consulted only when the course map had no entry for any grade tried.
		if (!crsFoundBool) {
			try {		// see if the course was taken this year
				String yearS=StringUtil.scrub((String)extrasHM.get("year")); String sidnoS=StringUtil.scrub((String)extrasHM.get("sidno"));
				PreparedStatement rPS=dlink.prepareStatement("select scgrade from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and sccor=?");
				rPS.setString(1,yearS); rPS.setString(2,district); rPS.setString(3,school); rPS.setString(4,sidnoS); rPS.setString(5,cor);
				ResultSet rRS=rPS.executeQuery();
				// An unparseable scgrade lands in the catch, which puts gdI back to -2.
				if (rRS!=null && rRS.first()) { gdI=Integer.parseInt(rRS.getString("scgrade")); }
				try { if (rRS!=null) { rRS.close(); rRS=null; } } catch (Exception e) { e.printStackTrace(); }
				try { if (rPS!=null) { rPS.close(); rPS=null; } } catch (Exception e) { e.printStackTrace(); }
			} catch (Exception e) { e.printStackTrace(); gdI=-2; }
		}
		try {	// courses grade 10 of x-subj, not same as grade 9 of x-subj
			String csql="select cosemesters,cocredit from courses where cocorlocal=? and (cocomm is null or cocomm not like '%O%') and (codistrict is null or codistrict='' or codistrict=?) and (coschool=? or coschool='700' or coschool is null or coschool='') ";
			if (gdI>-2) { csql+=" and cogdfrom=?"; }
			PreparedStatement mPS=dlink.prepareStatement(csql,false);		// just need enough data to determine sem or not
			mPS.setString(1,cor); mPS.setString(2,district); mPS.setString(3,school);
			// Parameter 4 exists only when the grade clause was appended.
			if (gdI>-2) { mPS.setInt(4,gdI); }
			ResultSet mRS=mPS.executeQuery();
			if (mRS!=null && mRS.first()) {
				String semeS=mRS.getString("cosemesters");
				semeS=(semeS==null)?"":semeS;
				semeS=semeS.trim();
				if (semeS.equals("") || semeS.equals("0")) {
					String credS=mRS.getString("cocredit"); mRS=null;
					credS=(credS==null)?"":credS;
					credS=credS.trim();
					credS=(credS.equals(""))?"0":credS;
					float credF=Float.parseFloat(credS);
					if (credF==0.5) { return 1; }  else { return 2; }
				} else { return Integer.parseInt(semeS); }
			}
			mPS=null; mRS=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	} catch (Exception gsem) { gsem.printStackTrace(); }
	// This is also reached after any exception or when no courses row matched.
	return 1;	// default to sem
}

    /**
     * Updates a schedule record: drops the student's old sections for the course, writes the new
     * values and adjusts the section load counts. Returns the marked-for-deletion value and the
     * record numbers whose section counts were decremented.
     */
    public Vector updateSched(String scgrdprd, String scclsprd, String scsec, String sctea, String scclsrm, String recnum, String sccor, String source, String gdfrom, String markedForDeletion, PCLDataLink pLink, String year_S, String district, String school, String sidno, String logname_S, secAdd SA, java.util.Date DATE2, HashMap mschedRemoteHM, HashMap mschedHM, String courseuuidS, String countryS, boolean ctrldownBool, int semclicked_I, String delreasonS) {
        Vector retV = new Vector(1, 1);
        Vector countsSectsDecV = new Vector(1, 1);
        try {
            HashMap tcodeHM = new HashMap();
            courseuuidS = StringUtil.scrub(courseuuidS);
            recnum = StringUtil.scrub(recnum);
            scsec = StringUtil.scrub(scsec);
            scgrdprd = StringUtil.scrub(scgrdprd);
            scclsprd = StringUtil.scrub(scclsprd);
            sctea = StringUtil.scrub(sctea);
            scclsrm = StringUtil.scrub(scclsrm);
            sccor = StringUtil.scrub(sccor);
            source = StringUtil.scrub(source);
            gdfrom = StringUtil.scrub(gdfrom);
            markedForDeletion = StringUtil.scrub(markedForDeletion);
            year_S = StringUtil.scrub(year_S);
            district = StringUtil.scrub(district);
            school = StringUtil.scrub(school);
            sidno = StringUtil.scrub(sidno);
            logname_S = StringUtil.scrub(logname_S);
            // A one-character class period is left-padded to two digits, so "3" becomes "03". An
            // empty value stays empty.
            if (!scclsprd.equals("") && scclsprd.length() < 2) { scclsprd = "0" + scclsprd; }
            // These hold the recnum, semester and section of each old record to be replaced, at
            // the same index. Entries the filter below does not fill stay null, and every later
            // loop skips them through the empty-recnum check.
            String[] deloldsectionS = new String[1];
            String[] delrecnum = new String[1];
            String[] deloldsemesterS = new String[1];
            boolean oldremcountsDecBool = false;
            boolean oldcountsDecBool = false;
            try {
                // Each returned row is a String array: [0] is the recnum, [1] the semester and [3]
                // the section.
                Vector schedrecsV = studentHasCourse(sccor, "", pLink, year_S, district, school, sidno);
                if (schedrecsV != null && schedrecsV.size() > 0) {
                    int t;
                    deloldsectionS = new String[schedrecsV.size()];
                    delrecnum = new String[schedrecsV.size()];
                    deloldsemesterS = new String[schedrecsV.size()];
                    for (t = 0; t < schedrecsV.size(); t++) {
                        String[] schedRec = (String[])schedrecsV.elementAt(t);
                        // An empty or unparsable semester leaves this at 0, so such a record
                        // always passes the filter below.
                        int esemI = 0;
                        try {
                            String gpS = StringUtil.scrub(schedRec[1]);
                            if (!gpS.equals("")) {
                                esemI = Integer.parseInt(gpS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With ctrl held, only records in the clicked semester (or with no
                        // semester) are replaced. Without ctrl, every record of the course is
                        // replaced.
                        if ((ctrldownBool && esemI == semclicked_I) || !ctrldownBool || esemI == 0) {
                            delrecnum[t] = StringUtil.scrub(schedRec[0]);
                            deloldsemesterS[t] = StringUtil.scrub(schedRec[1]);
                            deloldsectionS[t] = StringUtil.scrub(schedRec[3]);
                        }
                    }
                }
                schedrecsV = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String newmdelS = markedForDeletion;
                try {
                    // A "DCNT" prefix is stripped and the rest trimmed, so "DCNT 1234" becomes
                    // "1234".
                    if (newmdelS.startsWith("DCNT")) {
                        newmdelS = newmdelS.substring(4);
                        newmdelS = newmdelS.trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty grading period, class period and section together mean the course is
                // being cleared. Only this branch sets drop dates, deletes and decrements counts.
                // The other branch only copies the old records.
                if (scgrdprd.trim().equals("") && scclsprd.trim().equals("") && scsec.trim().equals("")) {
                    boolean decrementBool = true;
                    boolean writechangeBool = true;
                    scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();
                    for (int d = 0; d < delrecnum.length; ++d) {
                        String doldsectS;
                        String doldsemS;
                        String doldrecnumS = StringUtil.scrub(delrecnum[d]);
                        if (doldrecnumS.equals("")) continue;
                        doldsectS = StringUtil.scrub(deloldsectionS[d]);
                        doldsemS = StringUtil.scrub(deloldsemesterS[d]);
                        // These flags are never reset. Once one old record has no section, no
                        // later record in this loop is copied or decremented either.
                        if (doldsectS.equals("")) {
                            writechangeBool = false;
                            decrementBool = false;
                        }
                        sutil.updateDropDate(pLink, DATE2, doldrecnumS);
                        // The extra recnum is skipped when it is empty, "-1", the old record
                        // itself, or the record being updated.
                        if (!newmdelS.equals("") && !newmdelS.equals("-1") && !newmdelS.equals(doldrecnumS) && !newmdelS.equals(recnum)) {
                            sutil.updateDropDate(pLink, DATE2, newmdelS);
                        }
                        if (!doldsectS.equals("")) {
                            if (!doldrecnumS.equals("-1") && writechangeBool) {
                                // The copy is written before deleteRecnum runs further down this
                                // iteration.
                                sutil.copyRecord2(pLink, doldrecnumS, logname_S, null, "");
                            }
                            if (!newmdelS.equals("") && !newmdelS.equals("-1") && !newmdelS.equals(doldrecnumS) && !newmdelS.equals(recnum)) {
                                sutil.copyRecord2(pLink, newmdelS, logname_S, null, "");
                            }
                        }
                        HashMap delHM = new HashMap();
                        delHM.put("delreasonS", delreasonS);
                        delHM.put("district", district);
                        delHM.put("school", school);
                        delHM.put("sidno", sidno);
                        delHM.put("year", year_S);
                        delHM.put("section", doldsectS);
                        delHM.put("teaname", sctea);
                        delHM.put("classperiod", scclsprd);
                        delHM.put("semester", scgrdprd);
                        delHM.put("coursename", sccor);
                        // The delete map carries the old record's section, but the new teacher,
                        // class period and semester values.
                        deleteRecnum(newmdelS, pLink, delHM, SA);
                        if (!decrementBool) continue;
                        try {
                            boolean isRemoteBool = false;
                            String mydistS = district;
                            String myschS = school;
                            Vector rinfoV = getRemoteSectionsFromHashMap(doldsectS, district, school, pLink, SA, year_S, mschedRemoteHM);
                            if (rinfoV == null) {
                                rinfoV = new Vector(1, 1);
                            }
                            try {
                                // The vector holds [0] the remote flag, [1] the district and [2]
                                // the school. An empty vector throws here, and the section is then
                                // treated as local to this district and school.
                                isRemoteBool = Boolean.parseBoolean(String.valueOf(rinfoV.elementAt(0)));
                                mydistS = StringUtil.scrub(rinfoV.elementAt(1).toString());
                                myschS = StringUtil.scrub(rinfoV.elementAt(2).toString());
                                if (mydistS.equals("")) {
                                    mydistS = district;
                                }
                                if (myschS.equals("")) {
                                    myschS = school;
                                }
                            }
                            catch (Exception getrinfo) {
                                getrinfo.printStackTrace();
                            }
                            if (isRemoteBool) {
                                try {
                                    // Counts are indexed by semester, and only slots 1 to 4 are
                                    // written back. For example, counts {0,5,0,2,1} with semester
                                    // "3" become {0,5,0,1,1}. An empty semester, or one outside 0
                                    // to 4, throws and leaves the counts unchanged.
                                    int[] remregp = this.getLoadCountsSectionByFilter(doldsectS, year_S, mydistS, myschS, pLink, "reremotemax", mschedHM, isRemoteBool);
                                    int remmgp = Integer.parseInt(doldsemS);
                                    int n = remmgp;
                                    remregp[n] = remregp[n] - 1;
                                    // The decrement never takes a count below zero.
                                    if (remregp[remmgp] < 0) {
                                        remregp[remmgp] = 0;
                                    }
                                    this.setLoadCountsSectionByFilter(doldsectS, remregp[1], remregp[2], remregp[3], remregp[4], year_S, mydistS, myschS, pLink);
                                    // Setting this flag suppresses the remote decrement in the
                                    // pass after the update, for every old record, so a section is
                                    // not decremented twice.
                                    oldremcountsDecBool = true;
                                    if (!countsSectsDecV.contains(doldrecnumS)) {
                                        countsSectsDecV.addElement(doldrecnumS);
                                    }
                                }
                                catch (Exception getgps) {
                                    getgps.printStackTrace();
                                }
                            }
                            try {
                                int[] mregp = this.getLoadCountsSectionByFilter(doldsectS, year_S, district, school, pLink, "remax", mschedHM, isRemoteBool);
                                int mgp = Integer.parseInt(doldsemS);
                                int n = mgp;
                                mregp[n] = mregp[n] - 1;
                                if (mregp[mgp] < 0) {
                                    mregp[mgp] = 0;
                                }
                                this.setLoadCountsSectionByFilter(doldsectS, mregp[1], mregp[2], mregp[3], mregp[4], year_S, district, school, pLink);
                                // This flag likewise suppresses the local decrement in the pass
                                // after the update.
                                oldcountsDecBool = true;
                                if (!countsSectsDecV.contains(doldrecnumS)) {
                                    countsSectsDecV.addElement(doldrecnumS);
                                }
                            }
                            catch (Exception getgps) {
                                getgps.printStackTrace();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    sutil = null;
                } else {
                    scSchedprdRecordUtility sutil2 = new scSchedprdRecordUtility();
                    for (int d = 0; d < delrecnum.length; ++d) {
                        String doldrecnumS = StringUtil.scrub(delrecnum[d]);
                        if (doldrecnumS.equals("")) continue;
                        if (!doldrecnumS.equals("-1")) {
                            sutil2.copyRecord2(pLink, doldrecnumS, logname_S, null, "");
                        }
                        if (newmdelS.equals("") || newmdelS.equals("-1") || newmdelS.equals(doldrecnumS) || newmdelS.equals(recnum)) continue;
                        sutil2.copyRecord2(pLink, newmdelS, logname_S, null, "");
                    }
                    sutil2 = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String newsectionS = scsec;
            String newsemesterS = scgrdprd;
            long funcstarttime_LS = System.currentTimeMillis();
            boolean isRemoteBool = false;
            String mydistS = district;
            String myschS = school;
            if (!scsec.equals("")) {
                Vector rinfoV = this.getRemoteSectionsFromHashMap(scsec, district, school, pLink, SA, year_S, mschedRemoteHM);
                if (rinfoV == null) {
                    rinfoV = new Vector(1, 1);
                }
                try {
                    isRemoteBool = Boolean.parseBoolean(String.valueOf(rinfoV.elementAt(0)));
                    mydistS = StringUtil.scrub(rinfoV.elementAt(1).toString());
                    myschS = StringUtil.scrub(rinfoV.elementAt(2).toString());
                    if (mydistS.equals("")) {
                        mydistS = district;
                    }
                    if (myschS.equals("")) {
                        myschS = school;
                    }
                }
                catch (Exception getrinfo) {
                    getrinfo.printStackTrace();
                }
            }
            int currgpI = 0;
            // A click from the pattern board skips this lookup. A grading period that is not
            // numeric throws past the inner catch, and the method then returns an empty vector.
            if (!scsec.equals("") && !source.equalsIgnoreCase("PAT_CLICK") && isRemoteBool) {
                int[] regp = new int[5];
                try {
                    regp = this.getLoadCountsSectionByFilter(scsec, year_S, mydistS, myschS, pLink, "reremotemax", mschedHM, isRemoteBool);
                }
                catch (Exception getgps) {
                    getgps.printStackTrace();
                    regp[0] = 0;
                    regp[1] = 0;
                    regp[2] = 0;
                    regp[3] = 0;
                    regp[4] = 0;
                }
                int gp = Integer.parseInt(scgrdprd);
                int n = gp;
                regp[n] = regp[n] + 1;
                if (regp[0] == 0) {
                    regp[0] = 33;
                }
            }
            // "null" is placed into the SQL text unquoted, so an empty course uuid is stored as
            // SQL NULL.
            String insuuidS = "null";
            try {
                if (!courseuuidS.equals("")) {
                    // Single quotes are doubled so the uuid stays one SQL literal, for example a'b
                    // becomes 'a''b'.
                    insuuidS = " '" + courseuuidS.replace("'", "''") + "' ";
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            boolean upsuccessBool = false;
            if (!scsec.equals("")) {
                String mstaffnumS = "";
                try {
                    mstaffnumS = this.getResourceElementBySection(year_S, district, school, scsec, "restaffnum", pLink);
                }
                catch (Exception getsnum) {
                    getsnum.printStackTrace();
                }
                try {
                    miscJPAMSUtils mutil = new miscJPAMSUtils(pLink.getConnection());
                    // The values are cut to 2, 2, 12, 25 and 6 characters before binding. The
                    // course code below is cut to 12.
                    scgrdprd = mutil.trimData(scgrdprd, 2);
                    scclsprd = mutil.trimData(scclsprd, 2);
                    scsec = mutil.trimData(scsec, 12);
                    sctea = mutil.trimData(sctea, 25);
                    scclsrm = mutil.trimData(scclsrm, 6);
                    String stcodeS = "";
                    Vector cV = this.getCode(sccor, gdfrom, tcodeHM, pLink, district, school, countryS);
                    if (cV == null) {
                        cV = new Vector(1, 1);
                    }
                    // Only a two-element result (code, map) is used. Otherwise the course code
                    // stays empty.
                    if (cV.size() == 2) {
                        try {
                            stcodeS = StringUtil.scrub((String)cV.elementAt(0));
                            tcodeHM = (HashMap)cV.elementAt(1);
                        }
                        catch (Exception gcd) {
                            gcd.printStackTrace();
                        }
                    }
                    stcodeS = mutil.trimData(stcodeS, 12);
                    mutil = null;
                    String currtimeS = scSchedMaintUtility.buildSchedChangeTime();
                    // The change time goes into the SQL text: empty becomes NULL, and anything
                    // else is quoted.
                    if (currtimeS.equals("")) {
                        currtimeS = "null";
                    } else {
                        currtimeS = "'" + currtimeS + "'";
                    }
                    // The start date is bound as MM/dd/yyyy text to match the to_date mask. A null
                    // DATE2 falls back to today in the default time zone.
                    String sql = "update schedprd set scgrdprd=?, scclsprd=?, scsec=?, sctea=?, scclsrm=?, sccorcode=?, scfloat9 = null, scstaffnum=?,sccourseuuid=" + insuuidS + ", scuserchange=?, " + "sctimechange=" + currtimeS + ",scchangestartdate=to_date(?,'MM/DD/YYYY') " + "where recnum=?";
                    PreparedStatement updatePS = pLink.prepareStatement(sql, false);
                    updatePS.setString(1, scgrdprd);
                    updatePS.setString(2, scclsprd);
                    updatePS.setString(3, scsec);
                    updatePS.setString(4, sctea);
                    updatePS.setString(5, scclsrm);
                    updatePS.setString(6, stcodeS);
                    updatePS.setString(7, mstaffnumS);
                    updatePS.setString(8, logname_S);
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    sdf.setTimeZone(TimeZone.getDefault());
                    if (DATE2 != null) {
                        String dateS = StringUtil.scrub(sdf.format(DATE2));
                        updatePS.setString(9, dateS);
                    } else {
                        String dateS = StringUtil.scrub(sdf.format(new java.util.Date()));
                        updatePS.setString(9, dateS);
                    }
                    sdf = null;
                    // A recnum that is not numeric throws outside the SQLException catch. The
                    // whole method then returns an empty vector.
                    updatePS.setInt(10, Integer.parseInt(recnum));
                    updatePS.executeUpdate();
                    upsuccessBool = true;
                    try {
                        int[] regp;
                        // The new section is counted only after the row update succeeded.
                        // Increments are not clamped, and a bad semester throws and is ignored.
                        if (isRemoteBool) {
                            try {
                                regp = this.getLoadCountsSectionByFilter(scsec, year_S, mydistS, myschS, pLink, "reremotemax", mschedHM, isRemoteBool);
                                int gp = Integer.parseInt(scgrdprd);
                                int n = gp;
                                regp[n] = regp[n] + 1;
                                this.setLoadCountsSectionByFilter(scsec, regp[1], regp[2], regp[3], regp[4], year_S, mydistS, myschS, pLink);
                            }
                            catch (Exception getgps) {
                                getgps.printStackTrace();
                            }
                        }
                        try {
                            regp = this.getLoadCountsSectionByFilter(scsec, year_S, district, school, pLink, "remax", mschedHM, isRemoteBool);
                            int compregp = Integer.parseInt(scgrdprd);
                            int n = compregp;
                            regp[n] = regp[n] + 1;
                            this.setLoadCountsSectionByFilter(scsec, regp[1], regp[2], regp[3], regp[4], year_S, district, school, pLink);
                        }
                        catch (Exception getgps) {
                            getgps.printStackTrace();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String mstaffnumS = "";
                    miscJPAMSUtils mutil = new miscJPAMSUtils(pLink.getConnection());
                    scgrdprd = mutil.trimData(scgrdprd, 2);
                    scclsprd = mutil.trimData(scclsprd, 2);
                    scsec = mutil.trimData(scsec, 12);
                    sctea = mutil.trimData(sctea, 25);
                    scclsrm = mutil.trimData(scclsrm, 6);
                    String stcodeS = "";
                    Vector cV = this.getCode(sccor, gdfrom, tcodeHM, pLink, district, school, countryS);
                    if (cV == null) {
                        cV = new Vector(1, 1);
                    }
                    if (cV.size() == 2) {
                        try {
                            stcodeS = (String)cV.elementAt(0);
                            tcodeHM = (HashMap)cV.elementAt(1);
                        }
                        catch (Exception gcd) {
                            gcd.printStackTrace();
                        }
                    }
                    stcodeS = mutil.trimData(stcodeS, 12);
                    mutil = null;
                    String currtimeS = scSchedMaintUtility.buildSchedChangeTime();
                    if (currtimeS.equals("")) {
                        currtimeS = "null";
                    } else {
                        currtimeS = "'" + currtimeS + "'";
                    }
                    // Without a section, the row is set to schedule type 'R', scfloat6 and
                    // scfloat9 are cleared, the staff number is blanked, and the change start date
                    // is the database's current date rather than DATE2.
                    String sql = "update schedprd set scgrdprd=?, scclsprd=?, scsec=?, sctea=?, scclsrm=?, sccorcode=?, scschtype='R', scfloat9=null,scfloat6=null, scstaffnum=?, scchangestartdate=current_date,scuserchange=?, " + "sctimechange=" + currtimeS + ",sccourseuuid=" + insuuidS + " where recnum=?";
                    PreparedStatement updateWSchTypePS = pLink.prepareStatement(sql, false);
                    updateWSchTypePS.setString(1, scgrdprd);
                    updateWSchTypePS.setString(2, scclsprd);
                    updateWSchTypePS.setString(3, scsec);
                    updateWSchTypePS.setString(4, sctea);
                    updateWSchTypePS.setString(5, scclsrm);
                    updateWSchTypePS.setString(6, stcodeS);
                    updateWSchTypePS.setString(7, "");
                    updateWSchTypePS.setString(8, logname_S);
                    updateWSchTypePS.setInt(9, Integer.parseInt(recnum));
                    updateWSchTypePS.executeUpdate();
                    upsuccessBool = true;
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Old sections are decremented here only when the update succeeded and the
                // clearing branch did not already decrement them.
                if (upsuccessBool && deloldsectionS.length > 0) {
                    HashMap remoteSectionsHM = this.getResoRemoteRecordsInfoHM(year_S, district, school, pLink, SA);
                    if (remoteSectionsHM == null) {
                        remoteSectionsHM = new HashMap();
                    }
                    for (int d = 0; d < delrecnum.length; ++d) {
                        String doldrecnumS = StringUtil.scrub(delrecnum[d]);
                        if (doldrecnumS.equals("")) continue;
                        String doldsectS = StringUtil.scrub(deloldsectionS[d]);
                        String doldsemS = StringUtil.scrub(deloldsemesterS[d]);
                        boolean oisRemoteBool = false;
                        String omydistS = "";
                        omydistS = district;
                        String omyschS = "";
                        omyschS = school;
                        // In this map the value vector holds [0] the school and [1] the district,
                        // which is the reverse of the order in the remote-section vector above.
                        // Both must be non-empty for the section to count as remote.
                        if (remoteSectionsHM.containsKey(doldsectS)) {
                            Vector tV = (Vector)remoteSectionsHM.get(doldsectS);
                            if (tV == null) {
                                tV = new Vector(1, 1);
                            }
                            if (tV.size() > 0) {
                                String rschS = StringUtil.scrub(tV.elementAt(0).toString());
                                String rdistS = StringUtil.scrub(tV.elementAt(1).toString());
                                if (!rschS.equals("") && !rdistS.equals("")) {
                                    omydistS = rdistS;
                                    omyschS = rschS;
                                    oisRemoteBool = true;
                                }
                            }
                        }
                        // The flag from the clearing branch covers all old records. A single
                        // earlier decrement there skips this step for every record.
                        if (oisRemoteBool && !oldremcountsDecBool) {
                            try {
                                int[] mregp = this.getLoadCountsSectionByFilter(doldsectS, year_S, omydistS, omyschS, pLink, "reremotemax", mschedHM, isRemoteBool);
                                int mgp = Integer.parseInt(doldsemS);
                                int n = mgp;
                                mregp[n] = mregp[n] - 1;
                                if (mregp[mgp] < 0) {
                                    mregp[mgp] = 0;
                                }
                                this.setLoadCountsSectionByFilter(doldsectS, mregp[1], mregp[2], mregp[3], mregp[4], year_S, omydistS, omyschS, pLink);
                                if (!countsSectsDecV.contains(doldrecnumS)) {
                                    countsSectsDecV.addElement(doldrecnumS);
                                }
                            }
                            catch (Exception getgps) {
                                getgps.printStackTrace();
                            }
                        }
                        try {
                            // An old record with no semester is not decremented.
                            if (!oldcountsDecBool && !doldsemS.equals("")) {
                                int[] mregp = this.getLoadCountsSectionByFilter(doldsectS, year_S, district, school, pLink, "remax", mschedHM, isRemoteBool);
                                int mgp = Integer.parseInt(doldsemS);
                                int n = mgp;
                                mregp[n] = mregp[n] - 1;
                                if (mregp[mgp] < 0) {
                                    mregp[mgp] = 0;
                                }
                                this.setLoadCountsSectionByFilter(doldsectS, mregp[1], mregp[2], mregp[3], mregp[4], year_S, district, school, pLink);
                                if (!countsSectsDecV.contains(doldrecnumS)) {
                                    countsSectsDecV.addElement(doldrecnumS);
                                }
                            }
                        }
                        catch (Exception getgps) {
                            getgps.printStackTrace();
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            long rTime = System.currentTimeMillis() - funcstarttime_LS;
            try {
                // The student's start date is refreshed only when the grading period, class period
                // and section are all non-blank after trimming.
                if (scgrdprd != null && scclsprd != null && scsec != null && scgrdprd.trim().length() != 0 && scclsprd.trim().length() != 0 && scsec.trim().length() != 0) {
                    scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();
                    sutil.updateStartDate(DATE2, district, school, year_S, sidno, scsec, pLink, logname_S);
                    sutil = null;
                }
                // The caller receives "-1" unless the start-date step throws, in which case the
                // scrubbed input value is returned.
                markedForDeletion = "-1";
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // The result holds [0] the marked-for-deletion value and [1] the old recnums whose
            // section counts were decremented, with no duplicates. It is empty if the outer block
            // threw before this point.
            retV.addElement(markedForDeletion);
            retV.addElement(countsSectsDecV);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return retV;
    }

  /**
   * PURPOSE:      To get all of the course and semester for one schedule
   * METHOD:       user will pass in the recno
   * SYNTAX:       getStuSchedByRecno(inrecno, dlink)
   * WHERE:        inrecno =     record number
   *               dlink =       reference to database connection
   * RETURNS:      Vector of Vector objects, each holding a String representing a section
   *                                        and a String representing a semester
   *
   */

  private Vector getStuSchedByRecno(String inrecnoS, PCLDataLink dlink) {
    Vector retVector = new Vector(1,1);
    try {
      if (inrecnoS == null)  {
        inrecnoS = "";
      }
      inrecnoS = inrecnoS.trim();
      if (inrecnoS.equals(""))  {
        return retVector;
      }
      String sselS = "select scsec, scgrdprd from schedprd where recnum=?";
      PreparedStatement sPS = dlink.prepareStatement(sselS, false);
      // A non-numeric value throws here and is caught below, so the empty retVector is returned.
      sPS.setInt(1, Integer.parseInt(inrecnoS));
      ResultSet sRS = sPS.executeQuery();
      if (sRS != null && sRS.first())  {
        String sectS = sRS.getString("scsec");
        String semeS = sRS.getString("scgrdprd");
        if (sectS == null)  {
          sectS = "";
        }
        sectS = sectS.trim();
        if (semeS == null)  {
          semeS = "";
        }
        semeS = semeS.trim();
        Vector tV = new Vector(1,1);
        tV.addElement(sectS);
        tV.addElement(semeS);
        retVector.addElement(tV);
        tV = null;
      } //end of if first section
      if (sPS != null)  {
        sPS.close();
      }
      if (sRS != null)  {
        sRS.close();
      }
    }catch (Exception e)  {
      e.printStackTrace();
    }
    return retVector;
  }

// end of getStuSchedByRecno


  /**
   * Returns the trimmed value of the column inelemS for one section's resource row, or "" when the
   * name is rejected, no row matches or any step fails.
   */
  private String getResourceElementBySection(String inyrS, String indistS, String inschS, String insectS, String inelemS, PCLDataLink dlink) {
    String retS = "";
    try  {
      inyrS       =   TalveLio.misc.StringUtil.scrub(inyrS);
      indistS     =   TalveLio.misc.StringUtil.scrub(indistS);
      inschS      =   TalveLio.misc.StringUtil.scrub(inschS);
      insectS     =   TalveLio.misc.StringUtil.scrub(insectS);
      inelemS     =   (inelemS == null)  ?  ""  :  inelemS.trim();
      // the element is a column name placed into the query text, so only plain identifiers are accepted
      if (!inelemS.matches("[A-Za-z_][A-Za-z0-9_]*"))  {
        return retS;
      }
      String sqlS =  "select " + inelemS + " from resource " +
                     "where reyear=? and redistrict=? and reschool=? and resection=?";
      PreparedStatement rPS = dlink.prepareStatement(sqlS, false);
      rPS.setString(1, inyrS);
      rPS.setString(2, indistS);
      rPS.setString(3, inschS);
      rPS.setString(4, insectS);
      ResultSet rRS = rPS.executeQuery();
      if (rRS != null && rRS.first())  {
        // The column is read back by the same name that was placed into the select list.
        retS = TalveLio.misc.StringUtil.scrub(rRS.getString(inelemS));
      }
      rRS.close();
      rPS.close();
    }catch(Exception e)  {
      e.printStackTrace();
    }
    return retS;
  }

// end of getResourceElementBySection(String inyrS, String indistS, String inschS, String insectS, String inelemS, PCLDataLink dlink)



/**
 * removeSchedRecFromVector
 * @param inschedV Vector
 * @param recNumToRemoveS String
 * @return Vector
 */
  private Vector removeSchedRecFromVector(Vector inschedV, String recNumToRemoveS)  {
    try {
      if (inschedV == null || inschedV.size() < 1)  {
        return inschedV;
      }
      if (recNumToRemoveS == null)  {
        recNumToRemoveS = "";
      }
      recNumToRemoveS = recNumToRemoveS.trim();
      if (recNumToRemoveS.equals(""))  {
        return inschedV;
      }
      // A cast failure stops the loop, and the Vector is returned with any removals already made.
      for (int vI=0; vI < inschedV.size(); vI++)  {
        String[] mrecs = (String[]) inschedV.elementAt(vI);
        String testrecnoS = mrecs[0];
        if (testrecnoS == null)  {
          testrecnoS = "";
        }
        testrecnoS = testrecnoS.trim();
        if (testrecnoS.equals(recNumToRemoveS))  {
          inschedV.removeElementAt(vI);
          vI--;  //  vector has been shortened by one
        }
      } // end of schedV loop
    }catch (Exception e)  {
      e.printStackTrace();
    }
    return inschedV;
  }

// end of removeSchedRecFromVector(Vector inschedV, String recNumToRemoveS)


/**
 * Same contract as removeSchedRecFromVector, but matching on index 3 of each String[], the
 * section.
 */
private Vector removeSchedRecFromVectorBySection(Vector inschedV, String removesectS)  {
    try {
      if (inschedV == null || inschedV.size() < 1)  {
        return inschedV;
      }
      if (removesectS == null)  {
        removesectS = "";
      }
      removesectS = removesectS.trim();
      if (removesectS.equals(""))  {
        return inschedV;
      }
      for (int vI=0; vI < inschedV.size(); vI++)  {
        String[] mrecs = (String[]) inschedV.elementAt(vI);
        String testsectionS = mrecs[3];
        if (testsectionS == null)  {
          testsectionS = "";
        }
        testsectionS = testsectionS.trim();
        if (testsectionS.equals(removesectS))  {
          inschedV.removeElementAt(vI);
          // Steps back so the element that shifted into this index is tested next. Without it, a
          // second match sitting right after a removed one would be skipped.
          vI--;
        }
      } // end of schedV loop
    }catch (Exception e)  {
      e.printStackTrace();
    }
    return inschedV;
  }

// end of removeSchedRecFromVectorBySection(Vector inschedV, String removesectS)


  /**
   * setManualOrAutoAll
   *
   *
   * PURPOSE:     The user has right clicked on a student, to bring up the popup, and has selected
   *              to set the whole student schedule to Manual or to Auto.
   *              Doing this for all periods and semesters of the given sections.
   *
   * RETURNS:     PamsData object
   *                PamsData headers:    error, newperm, prefetchData
   *                              :    rows 0 = error message
   *                              :    rows 1 = permissions
   *                              :    rows 2 = PamsData
   *
   * SYNTAX:      setManualOrAutoAll(inHashMap, dlink, secadd)
   *
   * WHERE:       inHashMap =        HashMap, generic Hashmap for parameters passed in
   *              dlink     =        PCLDataLInk,  database connection reference object
   *              secadd    =        secAdd, calling object
   *
   *              {objects expected}  HashMap keys
   *              year                     =    String,  year as yyyy or empty String
   *              district                 =    String,  district number
   *              school                   =    String,  school number
   *              sidno                    =    String,  student unique id
   *              numperiods               =    String, number of periods for this school
   *              numsemesters             =    String, number of semesters for this school
   *              permissions              =    String, must be RW
   *              settype                  =    String, AUTOALL sets to auto, otherwise manual
   *              sections                 =    String, sections to set
   *              headers                  =    Vector of String, headers
   *              coursesHM                =    HashMap, key is course code, value is string[4], hours, pers required, desc
   *              mschedHM                 =    HashMap, key is section, value is Vector, of Vector of String sid sched recnos
   *              mschedBySemCpCourseNONRemoteHM
   *                                       =    HashMap, key is semester+classperiod+course, value is number of remotes in that sem+period
   *              colorCellsBool           =    boolean, coloring of cells
   *              level1value              =    Float, dividing the green and yellow
   *              level2value              =    Float, dividing the yellow and red
   *              level3value              =    Float, dividing the red and black
   *              country                  =    String
   *              state                    =    String
   *              languagecode             =    String
   *              logname                  =    String,  user's logname
   *              readForPBoard            =    String,  get pattern board data
   *
   */
  public PamsData setManualOrAutoAll(HashMap inHM, PCLDataLink dlink,  secAdd secadd) throws Exception {

    HashMap pHM                         =     new HashMap();
    PamsData screenDataPD               =     new PamsData();
    boolean readForPBoard               =     false;

    // we will need to get some information to pass in hash useful to P.Board.
    try  {
      pHM.put("headers", (Vector) inHM.get("headers"));
      pHM.put("year", (String) inHM.get("year"));
      pHM.put("district", (String) inHM.get("district"));
      pHM.put("school", (String) inHM.get("school"));
      pHM.put("sidno", (String) inHM.get("sidno"));
      pHM.put("stugrade", (String) inHM.get("stugrade"));
      pHM.put("numperiods",         (String) inHM.get("numperiods"));
      pHM.put("numsemesters",       (String) inHM.get("numsemesters"));
      // A missing or non-Boolean value here throws inside the outer try below. Every key after it
      // is then left out of pHM, and only a stack trace is printed.
      pHM.put("limitMSchedbyStugrade", ((Boolean) inHM.get("limitMSchedbyStugrade")).booleanValue());
      pHM.put("coursesHM",          (HashMap) inHM.get("coursesHM"));
      pHM.put("mschedHM",           (HashMap) inHM.get("mschedHM"));
      pHM.put("mschedBySemCpCourseNONRemoteHM",    (HashMap) inHM.get("mschedBySemCpCourseNONRemoteHM"));
      pHM.put("colorCellsBool",    ((Boolean) inHM.get("colorCellsBool")).booleanValue());
      pHM.put("level1value",    (Float) inHM.get("level1value"));
      pHM.put("level2value",    (Float) inHM.get("level2value"));
      pHM.put("level3value",    (Float) inHM.get("level3value"));
      try  {
        pHM.put("country",    (String) inHM.get("country"));
        pHM.put("state",    (String) inHM.get("state"));
        pHM.put("languagecode",    (String) inHM.get("languagecode"));
        // country, state and languagecode are put before this unboxing, so a missing
        // showLongnameBool leaves them in pHM.
        pHM.put("showLongnameBool",    ((Boolean) inHM.get("showLongnameBool")).booleanValue());
      }catch (Exception e)  {
        // optional values, left out if missing
      }
      try  {
        // to show if course is still active for this snapshot
        pHM.put("asofdateS", TalveLio.misc.StringUtil.scrub((String) inHM.get("asofdateS")));
        pHM.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
      }catch (Exception e)  {
        // we will only put these in the hash if they are passable
      }
    }catch (Exception cmap)	{
      cmap.printStackTrace();
    }
    try  {
      if (inHM.containsKey("readForPBoard"))  {
        String repbrds = (String) inHM.get("readForPBoard");
        // Boolean.valueOf gives true only for "true" in any letter case. Any other text, or null,
        // leaves the prefetch off.
        readForPBoard =  Boolean.valueOf(repbrds).booleanValue();
      }
    }catch(Exception gbp)  {
      gbp.printStackTrace();
    }



    Vector dataV                        =     null;
    Vector headV                        =     null;
    headV                               =     new Vector(1,1);
    dataV                               =     new Vector(1,1);

    headV.addElement("error");
    headV.addElement("newperm");
    headV.addElement("prefetchData");

    String errorS                       =     "";
    try  {
      String permS                          =      "NA";

      if (inHM.containsKey("permissions"))  {
        permS = (String) inHM.get("permissions");
      }
      permS = TalveLio.misc.StringUtil.scrub(permS);
      // When permission is refused, the error code goes in the error column and the permission
      // value actually received goes back in newperm.
      if (!permS.equals("RW"))  {
        dataV.addElement("e001031");                // permissions error
        dataV.addElement(permS);
        dataV.addElement(new PamsData(new Vector(1,1), new Vector(1,1)));
        return (new PamsData(headV, dataV));
      }
      boolean setToManualBool = true;
      if (inHM.containsKey("settype"))  {
        try  {
          String types = TalveLio.misc.StringUtil.scrub((String) inHM.get("settype"));
          // Only an exact "AUTOALL" after scrubbing switches to auto. A missing or unreadable
          // settype means manual.
          if (types.equals("AUTOALL"))  {
            setToManualBool = false;
          }
        }catch (Exception gtype)  {
          gtype.printStackTrace();
        }
      }

      // we need the number of periods and semesters, the year, district, school, sidno
      // all of which should have been passed in

      String numperiodsS                 =   TalveLio.misc.StringUtil.scrub((String) inHM.get("numperiods"));
      String numsemestersS               =   TalveLio.misc.StringUtil.scrub((String) inHM.get("numsemesters"));
      String yearS                       =   TalveLio.misc.StringUtil.scrub((String) inHM.get("year"));
      String districtS                   =   TalveLio.misc.StringUtil.scrub((String) inHM.get("district"));
      String schoolS                     =   TalveLio.misc.StringUtil.scrub((String) inHM.get("school"));
      String sidnoS                      =   TalveLio.misc.StringUtil.scrub((String) inHM.get("sidno"));
      TalveLio.misc.StringUtil.scrub((String) inHM.get("logname"));
      String sectionsS                   =   TalveLio.misc.StringUtil.scrub((String) inHM.get("sections"));

      if (numperiodsS.equals(""))  {
        numperiodsS = "0";
      }
      if (numsemestersS.equals(""))  {
        numsemestersS = "0";
      }
      int numpdsI    =   0;
      int numsemI    =   0;
      // A non-numeric count leaves the value at 0, which then fails the check below.
      try  {
        numpdsI = Integer.parseInt(numperiodsS);
      }catch (Exception cvals)  {
        cvals.printStackTrace();
      }
      try  {
        numsemI = Integer.parseInt(numsemestersS);
      }catch (Exception cvals)  {
        cvals.printStackTrace();
      }
      // Any failed check returns at once. The prefetch column is then empty even when
      // readForPBoard is set.
      if ((numpdsI < 1) || (numsemI < 1) || (yearS.equals("")) || (districtS.equals("")) || (schoolS.equals("")) || (sidnoS.equals("")) )  {
        String errS = "";
        // Each later test overwrites errS, so only the last failing field is named. If both the
        // period count and the sidno are bad, the message says "sidno".
        if (numpdsI < 1)    {
          errS = "number periods";
        }
        if (numsemI < 1)    {
          errS = "number semesters";
        }
        if (yearS.equals(""))  {
          errS = "year";
        }
        if (districtS.equals(""))  {
          errS = "district";
        }
        if (schoolS.equals(""))  {
          errS = "school";
        }
        if (sidnoS.equals(""))    {
          errS = "sidno";
        }
        dataV.addElement("e001079 " + errS +  " is invalid.");
        dataV.addElement("");
        dataV.addElement(new PamsData(new Vector(1,1), new Vector(1,1)));
        return (new PamsData((Vector) headV.clone(), (Vector) dataV.clone()));
      }


      // build the strings as follow:
      //  1,2,3,4  -- separated by commas
      String periodslistS              =      "";
      String tpdS                      =      "";
      String semesterslistS            =      "";
      String tsemS                     =      "";
      try  {
        // Periods are zero-padded to two digits and semesters are not. For 3 periods and 2
        // semesters the lists are "01,02,03" and "1,2". From period 10 on, no padding is added.
        for (int p=1; p<=numpdsI; p++)  {
          tpdS = String.valueOf(p);
          if (tpdS.length() < 2)  {
            tpdS = "0" + tpdS;
          }
          if (!periodslistS.equals(""))  {
            periodslistS = periodslistS + ",";
          }
          periodslistS = periodslistS + tpdS;
        }
      }catch (Exception e)  {
        e.printStackTrace();
        errorS = "e001085 ERROR:  " + e.toString();
      }

      if (errorS.equals(""))  {
        try  {
          for (int s=1; s<= numsemI; s++)  {
            tsemS = String.valueOf(s);
            if (!semesterslistS.equals(""))  {
              semesterslistS = semesterslistS + ",";
            }
            semesterslistS = semesterslistS + tsemS;
          }
        }catch (Exception e)  {
          e.printStackTrace();
          errorS = "e001086 ERROR:  " + e.toString();
        }
      } // end of if errorS is still blank

      if (errorS.equals(""))  {
        // call the schedule code
        try  {
          scSchedMaintUtility sutil   =   new scSchedMaintUtility();
          HashMap sHM                 =   new HashMap();
          PamsData sPD                =   null;
          String typeS = "manual";
          if (!setToManualBool)  {
            typeS = "auto";
          }
          sHM.put("setScheduleToManualOrAuto", "");   // a delimeter to show what is going on
          sHM.put("settype", typeS);
          sHM.put("year", yearS);
          sHM.put("district", districtS);
          sHM.put("school", schoolS);
          sHM.put("sidno", sidnoS);
          sHM.put("classperiodlist", periodslistS);
          sHM.put("semesterlist", semesterslistS);
          // Limits the change to the given sections. The period and semester lists span every
          // period and semester of the school.
          sHM.put("section", sectionsS);   // to limit which sections to have set to manual or auto

          // The call gets the raw connection from dlink, not the PCLDataLink wrapper.
          sPD = sutil.makeCalls(sHM, dlink.getConnection());
          if (sPD == null)  {
            sPD = new PamsData();
          }
          // The first element of the returned rows is taken as the error text. A blank value
          // counts as success.
          if (sPD.getRowCount() > 0)  {
            Vector sV = sPD.get_ROWS();
            if (sV == null)  {
              sV = new Vector(1,1);
            }
            if (sV.size() > 0)  {
              String terrorS = (String) sV.elementAt(0);
              if (terrorS == null)  {
                terrorS = "";
              }
              terrorS = terrorS.trim();
              if (!terrorS.equals(""))  {
                errorS = terrorS;
              }
            }
          }
        }catch (Exception e)  {
          e.printStackTrace();
          // The wording differs from typeS above: "manually" and "auto".
          String typeS = "manually";
          if (!setToManualBool)  {
            typeS = "auto";
          }
          errorS = "e001087 " + typeS + " scheduled...ERROR:  " + e.toString();
        }
      } // end of if errorS is still blank

    }catch (Exception e) {
      e.printStackTrace();
      // This catch covers the whole setting step, so the error and empty newperm columns below are
      // still added.
      errorS   =     "e001089  ERROR:  " + e.toString();
    }
    dataV.addElement(errorS);
    dataV.addElement("");

    // pre-fetch after the setting code is done
    if (readForPBoard)  {
      // The prefetch runs even when errorS is set, so the screen shows whatever state the schedule
      // is now in, next to the error.
      screenDataPD = getStuSchedForScreen(pHM, dlink);
      dataV.addElement(screenDataPD);
    } else  {
      dataV.addElement(new PamsData(new Vector(1,1), new Vector(1,1)));
    }
    return (new PamsData((Vector) headV.clone(), (Vector) dataV.clone()));

  }

    /*
     * Removes every scheduled request of one student from the pattern board.
     * Returns error, newperm and, when readForPBoard is set, the student's
     * schedule as read again for the screen.
     */
    public PamsData unscheduleAllRequests(HashMap inHM, PCLDataLink dlink, secAdd secadd) throws Exception
    {
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    PamsData screenDataPD = new PamsData();
    headV.addElement("error");
    headV.addElement("newperm");
    headV.addElement("returnSchedulePD");
    String errorS = "";

    try
        {
        String permS = "NA";
        if (inHM.containsKey("permissions"))
            {
            permS = (String) inHM.get("permissions");
            }
        permS = StringUtil.scrub(permS);
        // Anything but exactly "RW" after scrubbing is refused. The received value is echoed back
        // in newperm, and no unscheduling happens.
        if (!permS.equals("RW"))
            {
            dataV.addElement("e001031");
            dataV.addElement(permS);
            dataV.addElement(new PamsData());
            // The header and data vectors are cloned, so the returned PamsData does not hold the
            // vectors this method builds.
            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        sdf.setTimeZone(TimeZone.getDefault());
        Date DATE2 = new Date();

        HashMap coursenamesHM = new HashMap();
        HashMap mschedHM = new HashMap();
        HashMap mschedRemoteHM = new HashMap();
        String stugradeS = "";
        String numberPeriodsS = "";
        String numsemS = "";
        String yearS = "";
        String districtS = "";
        String schoolS = "";
        String sidnoS = "";
        String lognameS = "";
        String countryS = "";
        int pdI = 0;
        getSchedColsStartInt();
        int numberPeriods = 0;
        int numSemestersI = 0;
        HashMap coursesHM = new HashMap();

        try
            {
            numsemS = StringUtil.scrub((String) inHM.get("numsemesters"));
            if (numsemS.equals(""))
                {
                numsemS = "0";
                }
            // An unparsable value leaves numSemestersI at 0. The raw text in numsemS is still
            // passed on as numsemesters.
            try
                {
                numSemestersI = Integer.parseInt(numsemS);
                }
            catch (Exception cnsem)
                {
                cnsem.printStackTrace();
                }

            coursesHM = (HashMap) inHM.get("coursesHM");
            if (coursesHM == null)
                {
                coursesHM = new HashMap();
                }

            coursenamesHM = (HashMap) inHM.get("courselistHM");
            if (coursenamesHM == null)
                {
                coursenamesHM = new HashMap();
                }
            // An empty course list ends the call with e001089 before the other inputs are checked.
            if (coursenamesHM.size() < 1)
                {
                dataV.addElement("e001089");
                dataV.addElement("");
                dataV.addElement(new PamsData());
                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                }

            mschedHM = (HashMap) inHM.get("mschedHM");
            if (mschedHM == null)
                {
                mschedHM = new HashMap();
                }
            mschedRemoteHM = (HashMap) inHM.get("mschedRemoteHM");
            if (mschedRemoteHM == null)
                {
                mschedRemoteHM = new HashMap();
                }

            numberPeriodsS = StringUtil.scrub((String) inHM.get("numperiods"));
            if (!numberPeriodsS.equals(""))
                {
                // "7" becomes "07". This only changes numberPeriodsS, which is passed on as
                // numperiods for the screen read; the parsed value is the same.
                if (numberPeriodsS.length() < 2)
                    {
                    numberPeriodsS = "0" + numberPeriodsS;
                    }
                numberPeriods = Integer.parseInt(numberPeriodsS);
                }

            yearS = StringUtil.scrub((String) inHM.get("year"));
            districtS = StringUtil.scrub((String) inHM.get("district"));
            schoolS = StringUtil.scrub((String) inHM.get("school"));
            sidnoS = StringUtil.scrub((String) inHM.get("sidno"));
            lognameS = StringUtil.scrub((String) inHM.get("logname"));
            stugradeS = StringUtil.scrub((String) inHM.get("stugrade"));
            countryS = StringUtil.scrub((String) inHM.get("country"));
            }
        catch (Exception getvals)
            {
            getvals.printStackTrace();
            }

        // This runs even if reading the inputs threw part-way, so any value not yet read counts as
        // missing.
        if (numberPeriods < 1 || yearS.equals("") || districtS.equals("") || schoolS.equals("") || sidnoS.equals("")
                || stugradeS.equals(""))
            {
            // the last invalid value checked is the one reported
            String errS = "";
            if (numberPeriods < 1)
                {
                errS = "number periods";
                }
            if (yearS.equals(""))
                {
                errS = "year";
                }
            if (districtS.equals(""))
                {
                errS = "district";
                }
            if (schoolS.equals(""))
                {
                errS = "school";
                }
            if (sidnoS.equals(""))
                {
                errS = "sidno";
                }
            if (stugradeS.equals(""))
                {
                errS = "student grade";
                }
            dataV.addElement("e001079 " + errS + " is invalid.");
            dataV.addElement("");
            dataV.addElement(new PamsData());
            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }

        String markedForDeletion = "-1";
        try
            {
            Iterator cIT = coursenamesHM.keySet().iterator();
            int lowhsgradeI = 8;
            int truelowhsgradeI = 9;
            int highhsgradeI = 12;

            // high school grade range of the country
            try
                {
                scSchedMaintUtility sutil = new scSchedMaintUtility();
                HashMap cgdsHM = (HashMap) sutil.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0);
                String lowgradeS = (String) ((Vector) cgdsHM.get(sutil.getCountryHSlowgrade(countryS).get_ROWS()
                        .elementAt(0).toString().trim())).elementAt(0);
                cgdsHM = null;
                if (!lowgradeS.equals(""))
                    {
                    truelowhsgradeI = Integer.parseInt(lowgradeS);
                    lowhsgradeI = truelowhsgradeI;
                    // Outside TH, the search start is one grade below the country's high school
                    // low grade. TH starts at that grade itself.
                    if (!countryS.equals("TH"))
                        {
                        lowhsgradeI--;
                        }
                    }
                try
                    {
                    highhsgradeI = Integer.parseInt(sutil.getCountryHShighgrade(countryS).get_ROWS().elementAt(0)
                            .toString().trim());
                    }
                catch (Exception e)
                    {
                    e.printStackTrace();
                    // The high grade falls back to 12 on its own, even when the low grade was
                    // read.
                    highhsgradeI = 12;
                    }
                sutil = null;
                }
            catch (Exception e)
                {
                e.printStackTrace();
                }

            while (cIT.hasNext())
                {
                String cor = StringUtil.scrub(cIT.next().toString());
                if (!cor.equals(""))
                    {
                    Vector scheduledColsV = (Vector) coursenamesHM.get(cor);
                    if (scheduledColsV == null)
                        {
                        scheduledColsV = new Vector(1,1);
                        }
                    if (scheduledColsV.size() > 0)
                        {
                        try
                            {
                            for (int v = 0; v < scheduledColsV.size(); v++)
                                {
                                int colI = Integer.parseInt(scheduledColsV.elementAt(v).toString());
                                // Only columns at or above the schedule-column start are
                                // unscheduled. Lower column numbers in the list are skipped.
                                if (colI >= getSchedColsStartInt())
                                    {
                                    String courseuuidS = "";
                                    try
                                        {
                                        String gdS = stugradeS;
                                        int stugdI = Integer.parseInt(gdS);
                                        Vector cV = new Vector(1,1);
                                        if (!coursesHM.containsKey(cor + gdS))
                                            {
                                            // no course for the student's grade: take the first high school grade that has one
                                            int sgdI = lowhsgradeI;
                                            // Operator precedence groups this as (not TH and grade
                                            // above lowhsgradeI) or (TH and grade above
                                            // lowhsgradeI - 1). For example, outside TH with a
                                            // true low grade of 9, lowhsgradeI is 8: a grade 7 or
                                            // 8 student starts the search at 8, and a grade 10
                                            // student starts at 9. In TH, lowhsgradeI already
                                            // equals the true low grade.
                                            if (!countryS.equals("TH") && stugdI > lowhsgradeI
                                                    || countryS.equals("TH") && stugdI > lowhsgradeI - 1)
                                                {
                                                sgdI = truelowhsgradeI;
                                                }
                                            int g = sgdI;
                                            while (true)
                                                {
                                                if (g > highhsgradeI)
                                                    {
                                                    break;
                                                    }
                                                String tgdS = String.valueOf(g);
                                                // Grades are padded to two digits for the key, so
                                                // grade 9 looks up cor + "09". The exact-grade
                                                // lookup above uses stugradeS unpadded, so it must
                                                // already be in the form coursesHM uses.
                                                if (tgdS.length() < 2)
                                                    {
                                                    tgdS = "0" + tgdS;
                                                    }
                                                if (coursesHM.containsKey(cor + tgdS))
                                                    {
                                                    cV = (Vector) coursesHM.get(cor + tgdS);
                                                    // Element 6 of a course vector holds the course
                                                    // uuid. If no grade up to highhsgradeI matches,
                                                    // courseuuidS stays empty and unschedule is still
                                                    // called.
                                                    courseuuidS = StringUtil.scrub(cV.elementAt(6).toString());
                                                    break;
                                                    }
                                                g++;
                                                }
                                            }
                                        else
                                            {
                                            cV = (Vector) coursesHM.get(cor + gdS);
                                            courseuuidS = StringUtil.scrub(cV.elementAt(6).toString());
                                            }
                                        }
                                    catch (Exception e)
                                        {
                                        e.printStackTrace();
                                        }
                                    unschedule(false, true, markedForDeletion, cor, "", colI, numberPeriods, yearS,
                                            districtS, schoolS, dlink, coursesHM, stugradeS, sidnoS, secadd,
                                            lognameS, DATE2, String.valueOf(numSemestersI), 0, mschedHM,
                                            mschedRemoteHM, courseuuidS, countryS, "Pattern board - unschedule all",
                                            secadd);
                                    }
                                }
                            }
                        catch (Exception e)
                            {
                            e.printStackTrace();
                            errorS = "e001091 ERROR:  " + e.toString();
                            }
                        }
                    }
                }
            }
        catch (Exception e)
            {
            e.printStackTrace();
            errorS = "e001092 ERROR:  " + e.toString();
            }

        try
            {
            boolean readForPBoard = false;
            if (inHM.containsKey("readForPBoard"))
                {
                // Only the string "true", in any letter case, turns the screen read on.
                readForPBoard = Boolean.valueOf((String) inHM.get("readForPBoard"));
                }
            if (readForPBoard)
                {
                HashMap pHM = new HashMap();
                pHM.put("headers", (Vector) inHM.get("headers"));
                pHM.put("year", yearS);
                pHM.put("district", districtS);
                pHM.put("school", schoolS);
                pHM.put("sidno", sidnoS);
                pHM.put("stugrade", stugradeS);
                pHM.put("numperiods", numberPeriodsS);
                pHM.put("numsemesters", numsemS);
                // limitMSchedbyStugrade and colorCellsBool are unboxed directly. If either is
                // missing, the screen read is skipped, and screenDataPD stays an empty PamsData
                // with no error reported.
                pHM.put("limitMSchedbyStugrade", ((Boolean) inHM.get("limitMSchedbyStugrade")).booleanValue());
                pHM.put("coursesHM", coursesHM);
                pHM.put("mschedHM", mschedHM);
                pHM.put("mschedBySemCpCourseNONRemoteHM", (HashMap) inHM.get("mschedBySemCpCourseNONRemoteHM"));
                pHM.put("colorCellsBool", ((Boolean) inHM.get("colorCellsBool")).booleanValue());
                pHM.put("level1value", (Float) inHM.get("level1value"));
                pHM.put("level2value", (Float) inHM.get("level2value"));
                pHM.put("level3value", (Float) inHM.get("level3value"));
                pHM.put("readmsched", true);
                // These values are optional. A missing one ends this block quietly, but the puts
                // made before it stay in pHM.
                try
                    {
                    pHM.put("country", (String) inHM.get("country"));
                    pHM.put("state", (String) inHM.get("state"));
                    pHM.put("languagecode", (String) inHM.get("languagecode"));
                    pHM.put("showLongnameBool", ((Boolean) inHM.get("showLongnameBool")).booleanValue());
                    }
                catch (Exception e) {}
                try
                    {
                    pHM.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
                    pHM.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
                    }
                catch (Exception e) {}
                screenDataPD = getStuSchedForScreen(pHM, dlink);
                }
            }
        catch (Exception readsched)
            {
            readsched.printStackTrace();
            }
        }
    catch (Exception e)
        {
        e.printStackTrace();
        errorS = "e001093 ERROR:  " + e.toString();
        }

    // The three values must follow headV's order: error, newperm, returnSchedulePD. On a normal
    // run newperm is empty.
    dataV.addElement(errorS);
    dataV.addElement("");
    dataV.addElement(screenDataPD);
    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
    }

    /*
     * Picks, among the sections of a course in a class period and semester,
     * the one with the lowest load; on equal load the larger maximum wins.
     */
    private com.belbetec.PamsDataTypes.Types.scMastSchedRecord getMSchedRecByLowestLoad(HashMap mschedHM,
            String coursenameS, String cpcS, String semcS) throws Exception
    {
    com.belbetec.PamsDataTypes.Types.scMastSchedRecord msrec = null;
    try
        {
        Vector sectsV = new Vector(1,1);
        Vector sectnumsV = new Vector(1,1);
        // Sections are keyed by semester code, then class period, then course name. A missing key
        // leaves the list empty, and the method returns null.
        if (mschedHM.containsKey(semcS + cpcS + coursenameS))
            {
            sectnumsV = (Vector) mschedHM.get(semcS + cpcS + coursenameS);
            }
        if (sectnumsV != null && sectnumsV.size() > 0)
            {
            com.belbetec.PamsDataTypes.Types.scMastSchedRecord tmsched = null;
            for (int s = 0; s < sectnumsV.size(); s++)
                {
                tmsched = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) sectnumsV.elementAt(s);
                String cnameS = tmsched.getCourse();
                String sem1S = tmsched.getSemester();
                String sem2S = tmsched.getSemester2();
                String sem3S = tmsched.getSemester3();
                String sem4S = tmsched.getSemester4();
                int maxI = tmsched.getMax();
                int ld1I = tmsched.getGp1();
                int ld2I = tmsched.getGp2();
                int ld3I = tmsched.getGp3();
                int ld4I = tmsched.getGp4();
                if (cnameS == null)
                    {
                    cnameS = "";
                    }
                cnameS = cnameS.trim();
                if (sem1S == null)
                    {
                    sem1S = "";
                    }
                sem1S = sem1S.trim();
                if (sem2S == null)
                    {
                    sem2S = "";
                    }
                sem2S = sem2S.trim();
                if (sem3S == null)
                    {
                    sem3S = "";
                    }
                sem3S = sem3S.trim();
                if (sem4S == null)
                    {
                    sem4S = "";
                    }
                sem4S = sem4S.trim();

                // load of the requested semester
                int tloadI = ld1I;
                if (semcS.equals("2"))
                    {
                    tloadI = ld2I;
                    }
                else if (semcS.equals("3"))
                    {
                    tloadI = ld3I;
                    }
                else if (semcS.equals("4"))
                    {
                    tloadI = ld4I;
                    }

                Vector rV = new Vector(1,1);
                rV.addElement(maxI);
                rV.addElement(tloadI);
                rV.addElement(tmsched);
                sectsV.addElement((Vector) rV.clone());
                }

            if (sectsV.size() > 1)
                {
                try
                    {
                    int usendxI = -1;
                    for (int s = 0; s < sectsV.size(); s++)
                        {
                        Vector tV = (Vector) sectsV.elementAt(s);
                        // Max and load were stored boxed. They are read back as text and parsed.
                        int tmaxI = Integer.parseInt(String.valueOf(tV.elementAt(0)));
                        int tldI = Integer.parseInt(String.valueOf(tV.elementAt(1)));
                        if (usendxI < 0)
                            {
                            usendxI = s;
                            }
                        else
                            {
                            Vector tcompV = (Vector) sectsV.elementAt(usendxI);
                            int tcmaxI = Integer.parseInt(String.valueOf(tcompV.elementAt(0)));
                            int tcldI = Integer.parseInt(String.valueOf(tcompV.elementAt(1)));
                            // A lower load in the requested semester wins. On equal load, the
                            // larger maximum wins. On a full tie, the earlier section stays. For
                            // example, with (max 30, load 20), (max 25, load 18) and (max 32, load
                            // 18), the last one is picked.
                            if (tldI < tcldI)
                                {
                                usendxI = s;
                                }
                            else if (tldI == tcldI && tmaxI > tcmaxI)
                                {
                                usendxI = s;
                                }
                            }
                        }
                    try
                        {
                        Vector rV = (Vector) sectsV.elementAt(usendxI);
                        msrec = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) rV.elementAt(2);
                        rV = null;
                        }
                    catch (Exception grec)
                        {
                        grec.printStackTrace();
                        }
                    }
                catch (Exception gsect)
                    {
                    gsect.printStackTrace();
                    }
                }
            else if (!sectsV.isEmpty())
                {
                try
                    {
                    Vector rV = (Vector) sectsV.elementAt(0);
                    msrec = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) rV.elementAt(2);
                    rV = null;
                    }
                catch (Exception grec)
                    {
                    grec.printStackTrace();
                    }
                }
            sectsV = null;
            }
        }
    catch (Exception ghminfo)
        {
        ghminfo.printStackTrace();
        }
    return msrec;
    }

    /*
     * Asks the master schedule editor whether a course is full in the master
     * schedule; the single row holds maxedoutBool and inmastschedBool.
     */
    private PamsData isCourseMaxedInMastSched(HashMap mschedHMap, String coursenameS, String cpcS, String semcS,
            secAdd SA) throws Exception
    {
    PamsData maxoutPD = new PamsData();
    boolean maxedoutBool = false;
    boolean inmastschedBool = false;
    try
        {
        Vector headV = new Vector(1,1);
        headV.addElement("maxedoutBool");
        maxoutPD.set_HEADER((Vector) headV.clone());
        headV = null;

        reMastEditorLogic rlog = new reMastEditorLogic();
        HashMap maxHM = new HashMap();
        maxHM.put("getIsCourseMaxed", "getIsCourseMaxed");
        maxHM.put("mschedHMap", mschedHMap);
        maxHM.put("coursename", coursenameS);
        maxHM.put("classperiod", cpcS);
        maxHM.put("semester", semcS);
        PamsData maxPD = rlog.makeCalls(maxHM, null, SA);
        // The row is found by the index of "maxedoutBool" in the returned header. Its element 0 is
        // the maxed flag and element 1 is the in-master-schedule flag. If the call throws, both
        // flags stay false.
        maxedoutBool = (Boolean) ((Vector) maxPD.get_ROWS().elementAt(maxPD.get_HEADER().indexOf("maxedoutBool")))
                .elementAt(0);
        inmastschedBool = (Boolean) ((Vector) maxPD.get_ROWS().elementAt(maxPD.get_HEADER().indexOf("maxedoutBool")))
                .elementAt(1);
        maxPD = null;
        rlog = null;
        maxHM = null;
        }
    catch (Exception e)
        {
        e.printStackTrace();
        }

    // A row is always added, even when the editor call failed, so callers can read element 0 and
    // element 1 without checking the row count.
    try
        {
        Vector rowV = new Vector(1,1);
        rowV.addElement(maxedoutBool);
        rowV.addElement(inmastschedBool);
        maxoutPD.addRow((Vector) rowV.clone());
        rowV = null;
        }
    catch (Exception e)
        {
        e.printStackTrace();
        }
    return maxoutPD;
    }

    /**
     * Restores a student's schedule by passing each scSchedRecord in restorePD to insertCourse.
     * Every return gives one row under the headers "error" and "newperm"; an empty error string
     * means all records went through.
     */
    public PamsData restoreStuScheduleFromPD(HashMap inHM, PCLDataLink dlink, secAdd secadd)
    throws Exception
	{
        //inHM comes in with:
		//permissions, restorePD, mschedRemoteHM, mschedHM, year, district, school, sidno, logname, country, delreasonS
        //numsemesters, numperiods
    	Vector headV = new Vector( 1, 1 );
    	Vector dataV = new Vector( 1, 1 );
    	headV.addElement( "error" );
    	headV.addElement( "newperm" );
    	String errorS = "";
    	
        try {

        	String permS = "NA";
    		if( inHM.containsKey("permissions") )
    			permS = (String) inHM.get("permissions");
    		
    		permS = StringUtil.scrub(permS);
            // Only a scrubbed value of exactly "RW" may restore. A missing key is treated as "NA",
            // and the rejected value is echoed in the newperm column.
            if( !permS.equals("RW") ) {
            	dataV.addElement( "e001031" );
            	dataV.addElement( permS );
                return new PamsData(headV, dataV);
            }
    		
    		PamsData restorePD = null;
    		if( inHM.containsKey("restorePD") )
    			restorePD = (PamsData) inHM.get("restorePD");
    		
    		// A null or row-less restorePD is refused before any lookup or insert runs.
    		if( restorePD == null || restorePD.getRowCount() < 1 ) {
            	dataV.addElement( "e001074" );
            	dataV.addElement(""); //not new perms
                return new PamsData(headV, dataV);
    		}
    		
    		HashMap mschedRemoteHM = new HashMap();
    		if( inHM.containsKey("mschedRemoteHM") )
    			mschedRemoteHM = (HashMap) inHM.get("mschedRemoteHM");
    		
    		if( mschedRemoteHM == null )
    			mschedRemoteHM = new HashMap();
    		
    		HashMap mschedHM = new HashMap();
    		if( inHM.containsKey("mschedHM") )
    			mschedHM = (HashMap) inHM.get("mschedHM");
    		
    		if( mschedHM == null )
    			mschedHM = new HashMap();
    		
    		String yearS = (String) inHM.get("year");
    		String districtS = (String) inHM.get("district");
    		String schoolS = (String) inHM.get("school");
    		String sidnoS = (String) inHM.get("sidno");
    		String lognameS = (String) inHM.get("logname");
    		String numsemestersS = (String) inHM.get("numsemesters");
    		String numperiodsS = (String) inHM.get("numperiods");
    		String countryS = "US";
    		try { countryS = (String) inHM.get("country");} catch(Exception e){countryS = "US";}
    		
    		yearS = StringUtil.scrub(yearS);
    		districtS = StringUtil.scrub(districtS);
    		schoolS = StringUtil.scrub(schoolS);
    		sidnoS = StringUtil.scrub(sidnoS);
    		lognameS = StringUtil.scrub(lognameS);
    		numsemestersS = StringUtil.scrub(numsemestersS);
    		numperiodsS = StringUtil.scrub(numperiodsS);
    		
	   		//CHECK SEMESTERS
			if( numsemestersS.equals("") ) numsemestersS = "0";
			
			//CHECK PERIODS
			if( numperiodsS.equals("") ) numperiodsS = "0";

    		int numsemsI = 0;
    		int numpdsI = 0;
    		
    		// A count that does not parse stays 0 and the restore carries on.
    		try {
    			numsemsI = Integer.parseInt(numsemestersS);
    		} catch(Exception ssem) { ssem.printStackTrace(); }
    		try {
    			numpdsI = Integer.parseInt(numperiodsS);
    		} catch(Exception spds) { spds.printStackTrace(); }
    		
    		Vector pV = restorePD.get_ROWS();
    		if( pV == null )
    			pV = new Vector(1,1);
    		
    		if( pV.size() < 1 ) {
            	dataV.addElement( "e001075" );
            	dataV.addElement(""); //not new perms
                return new PamsData(headV, dataV);
    		}
    		
    			    		
    		//IS AFTER FIRST DAY  - CALL ONCE
		    boolean isafterfirstdayBool = true;
		    
			//GET IF AFTER 1ST DAY OF CLASSES
			reMastEditorLogic rlogic = new reMastEditorLogic();
			// When this lookup returns null, the restore runs as if classes have already started.
			PamsData tpd = rlogic.isAfterFirstSchoolDayPD(yearS, districtS, schoolS, dlink);
			if(tpd != null )
			{
				isafterfirstdayBool = Boolean.parseBoolean(String.valueOf(tpd.getRow(0).elementAt(0).toString()));
			}
			tpd = null;
			
			SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" );
    	    sdf.setTimeZone(TimeZone.getDefault()); 
    	    // DATE2 carries over between records. If reading a start date throws, the previous
    	    // record's date is used, or the current time for the first record.
    	    Date DATE2 = new Date();

    	    com.belbetec.PamsDataTypes.Types.scSchedRecord srec = null;
    	    com.belbetec.PamsDataTypes.Types.scMastSchedRecord msrec = null;
    	    try {
				// Records are inserted one by one. The first exception stops the loop, and records
				// already inserted are not undone.
				for( int p = 0; p < pV.size() ; p++ )
				{
					srec = (com.belbetec.PamsDataTypes.Types.scSchedRecord) pV.elementAt(p);
					
					// Null entries are skipped without raising an error.
					if( srec != null )
					{
						String cnameS = StringUtil.scrub(srec.getCourse());
			    		String sectS = StringUtil.scrub(srec.getSection());
			    		String teaS = StringUtil.scrub(srec.getTeacher());
			    		String roomS = StringUtil.scrub(srec.getClsrm());
			    		String semS = StringUtil.scrub(srec.getGrdprd());
			    		String cpS = StringUtil.scrub(srec.getClsprd());
			    		String dowS = StringUtil.scrub(srec.getDow());
			    		String tidS = StringUtil.scrub(srec.getStaffnum());
			    		String schedtypeS = StringUtil.scrub(srec.getSchtype());
			    		String gdS = StringUtil.scrub(srec.getGrade());
			    		String lnameS = StringUtil.scrub(srec.getLname());
			    		String fnameS = StringUtil.scrub(srec.getFsname());
			    		String mnameS = StringUtil.scrub(srec.getMidname());
			    		String courseuuidS = StringUtil.scrub(srec.getlongnameUUID());
			    		String alternatecodeS =  StringUtil.scrub(srec.getChar5());
			    		float manschedFlt = 0;
			    		// If the float cannot be read, it is passed on as 0.
			    		try { manschedFlt = srec.getFloat6(); } catch(Exception e){e.printStackTrace();}
			    		
			    		try {
			    			DATE2 = srec.getChstartdate();
			    		} catch(Exception e){ e.printStackTrace(); }
			    				    		
			    		insertCourse(
			    				cnameS, 
			    				sectS, 
			    				teaS, 
			    				roomS, 
			    				semS, 
			    				cpS, 
				    			dowS, 
				    			tidS,
				    			schedtypeS,
				    			gdS,
				    			new Vector(1,1),
				    			yearS, 
				    			districtS,
				    			schoolS,
				    			dlink,
				    			secadd,
				    			lnameS, 
							    fnameS,
							    mnameS,
							    sidnoS,
							    lognameS,
							    DATE2,
							    mschedRemoteHM,
							    mschedHM,
							    isafterfirstdayBool,
							    courseuuidS,
							    countryS,
							    alternatecodeS,
							    manschedFlt,
							    StringUtil.scrub( (String) inHM.get("delreasonS") ),
							    secadd
		    				);
					}
				} //end for each p in pV
    	    } catch(Exception e) { 
    	    	e.printStackTrace();
    	    	// This path reports e001077 with the exception text.
    	    	dataV.addElement("e001077 ERROR:  "+e.toString()); //ERROR MSG
    	    	dataV.addElement("");
                return new PamsData(headV, dataV);
    	    }
    	    srec = null;
    	    msrec = null;
    	} catch(Exception e) { 
    		e.printStackTrace();
    		// Failures outside the record loop do not return here. They fall through to the normal
    		// result row with e001078 as the error.
    		errorS = "e001078" + " ERROR:  " + e.toString();
    	}
    	
    	dataV.addElement( errorS );
    	dataV.addElement(""); //not new perms
    	
    	return new PamsData((Vector) headV.clone(), (Vector) dataV.clone() );
	}

	//schedule (auto schedule)
	public PamsData auto_(HashMap hm,PCLDataLink dlink, secAdd secadd) {

            PamsData retPD = new PamsData();
            PamsData screenDataPD = new PamsData();
            Vector headV = new Vector(1,1);
            Vector dataV = new Vector(1,1);

            {//one time headers
				// The row vectors built below are read by position against these headers. Change
				// both together.
				headV.addElement("error");
				headV.addElement("newperm");
				headV.addElement("unscheduledRecords");
				headV.addElement("prefetchData");
				retPD.set_HEADER((Vector)headV.clone());
			}

            boolean readForPBoard = false;
            HashMap pHM = new HashMap();

			// Falls back to US if the scrub throws.
			String countryS = "US";
			{
				try{
					countryS = StringUtil.scrub((String)hm.get("country"));
				}catch (Exception e){countryS = "US";}
			}

			{//for board load
				// pHM feeds getStuSchedForScreen. A missing Boolean here throws on unboxing and
				// skips every later entry of this block; the catch only logs.
				try{
					pHM.put("headers", (Vector)hm.get("headers") );
					pHM.put("year", (String)hm.get("year") );
					pHM.put("district", (String)hm.get("district") );
					pHM.put("school", (String)hm.get("school") );
					pHM.put("sidno", (String)hm.get("sidno") );
					pHM.put("stugrade", (String)hm.get("stugd") );
					pHM.put("numperiods", (String)hm.get("numperiods") );
					pHM.put("numsemesters", (String)hm.get("numsemesters") );
					pHM.put("limitMSchedbyStugrade", ((Boolean)hm.get("limitMSchedbyStugrade") ).booleanValue() );
					pHM.put("coursesHM", (HashMap)hm.get("coursesHM") );
					pHM.put("mschedHM", (HashMap)hm.get("mschedHM") );
					pHM.put("mschedBySemCpCourseNONRemoteHM", (HashMap)hm.get("mschedBySemCpCourseNONRemoteHM") );
					pHM.put("colorCellsBool", ((Boolean)hm.get("colorCellsBool")).booleanValue() );
					pHM.put("level1value", (Float)hm.get("level1value"));
					pHM.put("level2value", (Float)hm.get("level2value"));
					pHM.put("level3value", (Float)hm.get("level3value"));
					pHM.put("readmsched",true);

					// Kept in its own try so a missing showLongnameBool does not stop the required
					// entries above from being stored.
					try{
						pHM.put("country", countryS );
						pHM.put("state", (String)hm.get("state") );
						pHM.put("languagecode", (String)hm.get("languagecode") );
						pHM.put("showLongnameBool", ((Boolean)hm.get("showLongnameBool")).booleanValue());
					}catch (Exception e){}

					try{
						pHM.put("asofdateS", StringUtil.scrub((String)hm.get("asofdateS")));
						pHM.put("activeonlyBool", ((Boolean)hm.get("activeonlyBool")).booleanValue());
					}catch (Exception e){}
				}catch (Exception cmap){cmap.printStackTrace();}
			}

			try{
				if (hm.containsKey("readForPBoard")){
					// This expects a String; only "true", in any case, gives true. A Boolean value
					// throws ClassCastException, which is caught and leaves the flag false.
					readForPBoard = Boolean.valueOf((String)hm.get("readForPBoard")).booleanValue();
				}
			}catch (Exception gbp){gbp.printStackTrace();}


            String errorS = "";
            try{

                String permS = "NA";
                if (hm.containsKey("permissions")){
                    permS = (String)hm.get("permissions");
                }
                permS = StringUtil.scrub(permS);
                // Only an exact RW passes. A missing key gives NA, which is returned in the
                // newperm slot.
                if (!permS.equals("RW")){
                    //they do not have write permission
					dataV.addElement("e001031");
					dataV.addElement(permS);
					dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
					dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                    retPD.set_ROWS((Vector)dataV.clone() );
                    return retPD;
                }
                boolean resched = false;
                if (hm.containsKey("reschedBool")){
                    // Same String-only parsing as readForPBoard. This one sits inside the outer
                    // try, so a non-String value ends the run with e000994.
                    resched = Boolean.valueOf((String)hm.get("reschedBool")).booleanValue();
                }

                boolean doTeamSched = false;
                if (hm.containsKey("doTeamSched")){
                    doTeamSched = Boolean.valueOf((String)hm.get("doTeamSched")).booleanValue();
                }

                boolean debugBool = false;
                if (hm.containsKey("debug")){
                    // toString lets debug arrive as either a String or a Boolean.
                    debugBool = Boolean.valueOf(hm.get("debug").toString()).booleanValue();
                }

                HashMap coursesHM = (HashMap)hm.get("coursesHM");
                if (coursesHM == null){coursesHM = new HashMap();}

                String runversionS = StringUtil.scrub((String)hm.get("autoVersionToRun"));
                String yearS = StringUtil.scrub((String)hm.get("year"));
                String districtS = StringUtil.scrub((String)hm.get("district"));
                String schoolS = StringUtil.scrub((String)hm.get("school"));
                String sidnoS = StringUtil.scrub((String)hm.get("sidno"));
                String stugdS = StringUtil.scrub((String)hm.get("stugd"));

                String lnameS = StringUtil.scrub((String)hm.get("lname"));
                String fnameS = StringUtil.scrub((String)hm.get("fname"));
                String mnameS = StringUtil.scrub((String)hm.get("mname"));
                String stuteamS = StringUtil.scrub((String)hm.get("stuteam"));
                StringUtil.scrub((String)hm.get("gender"));
                String lognameS = StringUtil.scrub((String)hm.get("logname"));

                String numsemestersS = StringUtil.scrub((String)hm.get("numsemesters"));
                String numberPeriods = StringUtil.scrub((String)hm.get("numperiods"));

                // Starts as -1. Each unschedule call returns the next value in element 0, and it
                // is passed into the following call.
                String markedForDeletion = "-1";

                Date startdateD = null;
                {
					try{
						if (hm.containsKey("schedstartdate")){
							startdateD = (Date)hm.get("schedstartdate");
						}
					}catch (Exception e){e.printStackTrace();}
                }

                Vector coursesV = (Vector)hm.get("coursesV");
                if (coursesV == null){coursesV = new Vector(1,1);}

                //bail out right now
                if (coursesV.size() < 1){
					dataV.addElement("e001095");
					dataV.addElement("");
					dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
					dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                    retPD.set_ROWS((Vector)dataV.clone() );
                    return retPD;
                }

                int numperiodsI = 0;
                try{
                    // A missing or non-numeric period count leaves 0 and ends with e001096.
                    numperiodsI = Integer.parseInt(numberPeriods);
                }catch (Exception cpd){cpd.printStackTrace();}
                if (numperiodsI < 1){

                    //end with an error
					dataV.addElement("e001096");
					dataV.addElement("");
					dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
					dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                    retPD.set_ROWS((Vector)dataV.clone() );
                    return retPD;
                }

                // Any value other than NEW or OLD skips both branches. It reaches the final block
                // with an empty error and nothing is scheduled.
                if (runversionS.equals("NEW")){
                    try{
                        scAutoSchedLogic slogic = new scAutoSchedLogic();
                        // These puts change the caller's map. debug is replaced by a Boolean and
                        // country by the scrubbed value.
                        hm.put("callProgram", "autoSched");
                        hm.put("debug", debugBool );
                        hm.put("schedstartdate",startdateD);
                        hm.put("usingi18nBool",true);
                        hm.put("country",countryS);
                        PamsData schedPD = slogic.makeCalls(hm, dlink.getConnection(), secadd);

                        String whoranS = "";
                        String whenranS = "";

                        try{

                            // A null or empty scheduler result ends with e001099. The board is
                            // still refreshed when requested, so the screen shows the current
                            // schedule.
                            if ( (schedPD == null) || (schedPD.getRowCount() <= 0) ){
                                //end with an error
                                try{
									dataV.addElement("e001099");
									dataV.addElement("");
									dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );

									if (readForPBoard){
										screenDataPD = getStuSchedForScreen(pHM, dlink);
										dataV.addElement(screenDataPD);
									}else{
										dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
									}   
								}catch (Exception e){e.printStackTrace();}
                                slogic = null;
								retPD.set_ROWS((Vector)dataV.clone() );
								return retPD;
                            }

                            // Row layout of the makeCalls result: 0 error text, 1 permission
                            // error, 2 permission value, 3 stats page, 6 schedule reset error, 9
                            // who/when vector.
                            String terrorS = (String)schedPD.get_ROWS().elementAt(0);
                            String permerrorS = (String)schedPD.get_ROWS().elementAt(1);    //new permissions check
                            if (permerrorS == null){permerrorS = "";}
                            permerrorS = permerrorS.trim();

                            String schedresetErrS = (String)schedPD.get_ROWS().elementAt(6);


                            {//permission check
                                try{
                                    // The permission failure is recognised by either the message
                                    // prefix or the error code.
                                    if (permerrorS.startsWith("You do not have permission") || permerrorS.startsWith("e001031")){
										String permissionS = StringUtil.scrub((String)schedPD.get_ROWS().elementAt(2));
										dataV.addElement("e001031");
										dataV.addElement(permissionS);
										dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
										dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                                        slogic = null;
										retPD.set_ROWS((Vector)dataV.clone() );
										return retPD;
                                    }
                                }catch (Exception e){e.printStackTrace();}
                            }

                            {//schedule reset
								try{
                                    // A null reset error here throws, is caught, and lets the run
                                    // continue as if there were no reset error.
                                    if (! schedresetErrS.equals("")){
                                        //end with an error
										dataV.addElement(schedresetErrS);
										dataV.addElement("");
										dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
										if (readForPBoard){
											screenDataPD = getStuSchedForScreen(pHM, dlink);
											dataV.addElement(screenDataPD);
										}else{
											dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
										}
                                        slogic = null;
										retPD.set_ROWS((Vector)dataV.clone() );
										return retPD;
									}
								}catch (Exception e){e.printStackTrace();}
                            }


                            {//who ran the schedule and when

                                try{
                                    // Both who and when are needed. A one-element vector throws on
                                    // elementAt(1), which is caught and leaves whenranS empty, so
                                    // the error path below is taken.
                                    Vector whowhenV = (Vector)schedPD.get_ROWS().elementAt(9);
                                    if (whowhenV == null){whowhenV = new Vector(1,1);}
                                    if (whowhenV.size() > 0){
                                        whoranS = StringUtil.scrub(whowhenV.elementAt(0).toString());
                                        whenranS = StringUtil.scrub(whowhenV.elementAt(1).toString());
                                    }
                                }catch (Exception e){e.printStackTrace();}
                            }

                            // Without who/when there is no run to commit. The scheduler's own
                            // error text is reported if there is one; otherwise e001097 is used.
                            if (whoranS.equals("") || whenranS.equals("")){
                                //end with an error
                                String tmperrorS = terrorS;
                                if (tmperrorS == null){tmperrorS = "";}
                                tmperrorS = tmperrorS.trim();
                                if ( ! tmperrorS.equals("") ){
									dataV.addElement(tmperrorS);
									dataV.addElement("");
									dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
									if (readForPBoard){
										screenDataPD = getStuSchedForScreen(pHM, dlink);
										dataV.addElement(screenDataPD);
									}else{
										dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
									}
                                    slogic = null;
									retPD.set_ROWS((Vector)dataV.clone() );
									return retPD;
                                }

                                //end with an error
                                try{
									dataV.addElement("e001097");
									dataV.addElement("");
									dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
									if (readForPBoard){
										screenDataPD = getStuSchedForScreen(pHM, dlink);
										dataV.addElement(screenDataPD);
									}else{
										dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
									}
								}catch (Exception e){e.printStackTrace();}
                                slogic = null;
								retPD.set_ROWS((Vector)dataV.clone() );
								return retPD;
                            }

                            {//commit data

                                try{

                                    PamsData statspageResultsPD = (PamsData)schedPD.get_ROWS().elementAt(3);
                                    if (statspageResultsPD == null){statspageResultsPD = new PamsData();}

                                    // The second makeCalls commits the run named by whoran and
                                    // whenran. Permissions can be fixed to RW because the caller's
                                    // permission was checked before any work.
                                    HashMap sHM = new HashMap();
                                    sHM.put("callProgram", "commitSchedules");
                                    sHM.put("origin","pboard");
                                    sHM.put("cat", getCat());
                                    sHM.put("prog", getProg());
                                    sHM.put("year", yearS);
                                    sHM.put("district",districtS);
                                    sHM.put("school", schoolS);
                                    sHM.put("logname", lognameS);
                                    sHM.put("logmessage", "Auto schedules committed to database.");
                                    sHM.put("whoran", whoranS);
                                    sHM.put("whenran", whenranS);
                                    sHM.put("debugBool",debugBool);
                                    sHM.put("initCountsBool",true);
                                    sHM.put("commitRunDebugBool",debugBool);
                                    sHM.put("gradelist", stugdS);
                                    sHM.put("permissions","RW");
                                    sHM.put("schedstartdate",startdateD);

                                    PamsData result = slogic.makeCalls(sHM, dlink.getConnection(), secadd);

                                    try{
                                        {//permission check
                                            try{
                                                permerrorS = (String)result.get_ROWS().elementAt(1);
                                                if (permerrorS == null){permerrorS = "";}
                                                permerrorS = permerrorS.trim();

                                                if (permerrorS.startsWith("You do not have permission") || permerrorS.startsWith("e001031") ){
                                                    String permissionS = (String)result.get_ROWS().elementAt(2);
													dataV.addElement("e001031");
													dataV.addElement(permissionS);
													dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
													dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                                                    slogic = null;
													retPD.set_ROWS((Vector)dataV.clone() );
													return retPD;
                                                }
                                            }catch (Exception e){e.printStackTrace();}
                                        }
                                    

                                        // The commit succeeded only when row 0 of its result is
                                        // empty after scrubbing.
                                        errorS = StringUtil.scrub((String)result.get_ROWS().elementAt(0));
                                        if (! errorS.equals("")){
                                            //end with an error
                                            dataV.addElement(errorS);
                                            dataV.addElement("");
                                            dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                                            if (readForPBoard){
                                                screenDataPD = getStuSchedForScreen(pHM, dlink);
                                                dataV.addElement(screenDataPD);
                                            }else{
                                                dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                                            }
                                            slogic = null;
                                            retPD.set_ROWS((Vector)dataV.clone() );
                                            return retPD;
                                        }

                                        try{
                                            dataV.addElement("");   //error
                                            dataV.addElement("");   //newperm
                                            dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );  //unscheduled records

                                            if (readForPBoard){
                                                screenDataPD = getStuSchedForScreen(pHM, dlink);
                                                dataV.addElement(screenDataPD);
                                                // Clearing the flag stops the final block from
                                                // fetching the board a second time. That block then
                                                // reuses this screenDataPD because it has rows.
                                                readForPBoard = false;
                                            }else{
                                                dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );  //prefetch data
                                            }

                                            // There is no return here. Control falls through to
                                            // the final block, which rebuilds dataV with an empty
                                            // error, so these rows are replaced.
                                            retPD.set_ROWS((Vector)dataV.clone() );

                                        }catch (Exception e){e.printStackTrace();}
                                    }catch (Exception e){e.printStackTrace();}
                                }catch (Exception e){
                                    //end with an error
                                    e.printStackTrace();
                                    try{
                                        // The exception text is appended so the caller can see
                                        // what failed during commit.
                                        dataV.addElement("e001098 ERROR:  " + e.toString() );
                                        dataV.addElement("");
                                        dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                                        if (readForPBoard){
                                            screenDataPD = getStuSchedForScreen(pHM, dlink);
                                            dataV.addElement(screenDataPD);
                                        }else{
                                            dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                                        }
                                    }catch (Exception e2){e2.printStackTrace();}
                                    slogic = null;
									retPD.set_ROWS((Vector)dataV.clone() );
									return retPD;
                                }
                            }

                        }catch (Exception e){e.printStackTrace();}

                        slogic = null;

                    }catch (Exception rnew){rnew.printStackTrace();}

                }else if (runversionS.equals("OLD")){

                    try{

                        ResultSet origRS = getstuscheds(yearS, districtS, schoolS, sidnoS, dlink);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
						sdf.setTimeZone(TimeZone.getDefault());
						// The same instant is passed to every unschedule call in this run.
						java.util.Date DATE2 = new java.util.Date();

						//unschedule them first
						try{

							for (int c = 0; c < coursesV.size(); c++){
								String cnameS = coursesV.elementAt(c).toString();
								if (cnameS == null){cnameS = "";}
								cnameS = cnameS.trim();

								// first() is called once per course, so the result set must be
								// scrollable. Every course rescans all of the student's schedule
								// rows.
								if (  (!cnameS.equals("")) && (origRS != null) && (origRS.first()) ){
									do{
										String scnameS = origRS.getString("sccor");
										if (scnameS == null){scnameS = "";}
										scnameS = scnameS.trim();

										if (scnameS.equals(cnameS)){
											String semS = origRS.getString("scgrdprd");
											if (semS == null){semS = "";}
											semS = semS.trim();
											// Rows with an empty scgrdprd are left scheduled. A
											// value that does not parse as an int throws at the
											// unschedule call and aborts the whole loop.
											if (!semS.equals("")){

												// The record is built only to decide whether the
												// existing row is manual (cell value M) or scheduled
												// (S). It is dropped right after.
												scSchedRecord srec = new scSchedRecord();
												String stypeS = origRS.getString("scschtype");
												if (stypeS == null){stypeS = "";}
												stypeS = stypeS.trim();

												// If the column cannot be read, 0 is used so the
												// manual check can still run.
												float flt6 = 0.0F;
												try{
													flt6 = origRS.getFloat("scfloat6");
												}catch (Exception gf6){gf6.printStackTrace();}

												srec.setSchtype(stypeS);
												srec.setFloat6(flt6);

												String cellvalS = "S";
												if (srec.isManual()){
													cellvalS = "M";
												}
												srec = null;


												String courseuuidS = "";

												Vector uV = unschedule(false, resched, markedForDeletion, cnameS, cellvalS, -1, numperiodsI, yearS, districtS, schoolS,
																		dlink, coursesHM, stugdS, sidnoS, secadd, lognameS, DATE2, numsemestersS, Integer.parseInt(semS),
																		(HashMap)hm.get("mschedHM"),(HashMap)hm.get("mschedRemoteHM"), courseuuidS,
                                                                        countryS, "Pattern board - auto scheduling", secadd);
												if (uV == null){uV = new Vector(1,1);}

												try{
													markedForDeletion = (String)uV.elementAt(0);
													if (markedForDeletion == null){markedForDeletion = "";}
													markedForDeletion = markedForDeletion.trim();
												}catch (Exception gmarkdel){gmarkdel.printStackTrace();}
											}
										}
									}while (origRS.next());
								}
							}

						}catch (Exception usched){
							usched.printStackTrace();
							// Returns at once. Rows unscheduled before the failure stay
							// unscheduled, and the auto scheduler is not called.
							dataV.addElement(usched.toString() + "...Problem unscheduling the " + "courses.");
							dataV.addElement("");
							dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
							if (readForPBoard){
								screenDataPD = getStuSchedForScreen(pHM, dlink);
								dataV.addElement(screenDataPD);
							}else{
								dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
							}
							retPD.set_ROWS((Vector)dataV.clone() );
							return retPD;
						}

						//call AutoSched
                        try{

                            // The wrapper expects every input as a String, so the booleans are
                            // converted with String.valueOf.
                            scStandAloneSchedulerWrapper autoW = new scStandAloneSchedulerWrapper();
                            HashMap iHM = new HashMap();
                            iHM.put("year", yearS);
                            iHM.put("district", districtS);
                            iHM.put("school", schoolS);
                            iHM.put("grade",stugdS);
                            iHM.put("sidno",sidnoS);
                            iHM.put("fname", fnameS);
                            iHM.put("lname", lnameS);
                            iHM.put("midname", mnameS);
							iHM.put("numsemesters",numsemestersS);
							iHM.put("numperiods",numberPeriods);
							iHM.put("autoCode","19");
							iHM.put("reschedBool", String.valueOf(resched));
                            iHM.put("stuteam",stuteamS);
                            iHM.put("doTeamSched",String.valueOf(doTeamSched) );

                            try{

								PamsData asPD = autoW.autoSchedule(dlink.getConnection(), iHM, secadd);

								try{
									// Only row 0 of the result is examined. Non-empty text becomes
									// the error the final block reports.
									if ( (asPD != null) && (asPD.getRowCount() > 0) ){
										String errmsgS = asPD.get_ROWS().elementAt(0).toString();
										if (errmsgS == null){errmsgS = "";}
										errmsgS = errmsgS.trim();
										if (! errmsgS.equals("")){
											errorS = errmsgS;
										}
									}
								}catch (Exception gresults){gresults.printStackTrace();}

						   }catch (Exception e){
                                e.printStackTrace();
                                // e001100, e001101 and e001102 tell apart a failed autoSchedule
                                // call, a failure building its inputs, and a failure reading the
                                // student's schedules.
                                errorS = "e001100 ERROR: " + e.toString();
                            }
						}catch (Exception e){
							e.printStackTrace();
                            errorS = "e001101 ERROR:  " + e.toString();
						}

                        //clean up
						origRS = null;
                    }catch (Exception e){
                        e.printStackTrace();
                        errorS = "e001102 ERROR:  " + e.toString();
                    }
                }

            }catch (Exception asched){
                asched.printStackTrace();
                errorS = "e000994 ERROR:  " + asched.toString();
            }

            try{

				// Every path that does not return early ends here: NEW success, the whole OLD
				// path, an unrecognised autoVersionToRun, and a caught outer exception. dataV is
				// rebuilt from scratch, so anything added earlier is dropped.
				dataV = new Vector(1,1);
				dataV.addElement(errorS);
				dataV.addElement("");
                dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );	//unscheduled records

                if (readForPBoard){
                    try{
						pHM.put("readmsched", true);
                        screenDataPD = getStuSchedForScreen(pHM, dlink);
                    }catch (Exception gfd){gfd.printStackTrace();}
                    // A failed fetch still leaves a PamsData in the prefetch slot, never null.
                    if (screenDataPD == null){screenDataPD = new PamsData();}
                    dataV.addElement(screenDataPD);
                }else{
					// This only applies after the NEW success path cleared readForPBoard and kept
					// the screen data it had already fetched.
					if ( (screenDataPD != null) && (screenDataPD.getRowCount() >= 1) ){
						dataV.addElement(screenDataPD);
					}else{
						dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );	//prefetch data
					}
                }

                retPD.set_ROWS((Vector)dataV.clone() );
            }catch (Exception e){e.printStackTrace();}
            return retPD;
	}

	public boolean getshowCourseFullErrorBool(){
		return true;
	}

	public int getSchedColsStartInt(){
		return 4;
	}

	/**
	 * Records original sections missing from newRS as dropped, only after the first school day.
	 * Errors are printed, never thrown.
	 */
	public void writeToScheduleChange(ResultSet origRS, ResultSet newRS, boolean testExistingBool, String lognameS, String yearS, String districtS, String schnumS,PCLDataLink dlink) throws Exception
	{
		try
		{
			// Defaults to true, so a null lookup still goes on to record changes.
			boolean isafterfirstdayBool = true;
			reMastEditorLogic rlogic = new reMastEditorLogic();
			PamsData tpd = rlogic.isAfterFirstSchoolDayPD(yearS, districtS, schnumS,dlink);
			if(tpd != null){
				// The first cell of the first row is parsed; any text other than "true" (any case)
				// gives false and returns early.
				isafterfirstdayBool = Boolean.parseBoolean(String.valueOf(tpd.getRow(0).elementAt(0).toString()));
			}
			tpd = null;
			if(isafterfirstdayBool){ //if past first day of school
			}
			else{
				return;
			}
			String minutePattern = "mm";
			String hourPattern = "HH";
			String secondPattern = "ss";
			SimpleDateFormat hourFormatter = new SimpleDateFormat(hourPattern);
			SimpleDateFormat minuteFormatter = new SimpleDateFormat(minutePattern);
			SimpleDateFormat secondFormatter = new SimpleDateFormat(secondPattern);
			SimpleDateFormat timeFormatter = new SimpleDateFormat(hourPattern+":"+minutePattern+" "+secondPattern);
			Date hourMinSec = new Date();
			String currtimeS = timeFormatter.format(hourMinSec);
			if(currtimeS == null)
			{
				currtimeS = "";
			}
			currtimeS = currtimeS.trim();
			try
			{
				if(currtimeS.length()>5)
				{
					// Keeps "HH:mm" from "HH:mm ss", e.g. "14:07 32" becomes "14:07".
					currtimeS = currtimeS.substring(0,5);
				}
			}
			catch (Exception ftime)
			{
				ftime.printStackTrace();
			}
			String mycurrdateS = "";
			try
	        {
	            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
	            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	        	sdf.setTimeZone(TimeZone.getDefault());
	            mycurrdateS = sdf.format(cal.getTime());
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
	        if(mycurrdateS == null)
	        {
	        	mycurrdateS = "";
	        }
	        mycurrdateS = mycurrdateS.trim();
			scSchedprdRecordUtility renderrcu = new scSchedprdRecordUtility();
			//look for original sec in new rec list, if not found, add it to schedchg as a dropped record
			try
			{
				// Both sets need a first row; if newRS is empty, nothing is recorded. first()
				// needs scrollable result sets.
				if(origRS != null && origRS.first() && newRS != null && newRS.first())
				{
					do
					{
						String osectionS = origRS.getString("scsec");
						if(osectionS == null)
						{
							osectionS = "";
						}
						osectionS = osectionS.trim();
						if(osectionS.equals(""))
						{
							// In a do-while, continue goes to origRS.next(), so blank sections are
							// skipped without ending the loop.
							continue;
						}
						//see if s section is in new changes list
						boolean hassectBool = false;
						// newRS is rewound for each original row. When testExistingBool is true,
						// hassectBool stays false and every non-blank original section is copied.
						if(!testExistingBool && newRS != null && newRS.first())
						{
							do
							{
								String nsectionS = newRS.getString("scsec");
								if(nsectionS == null)
								{
									nsectionS = "";
								}
								nsectionS = nsectionS.trim();
								if(nsectionS.equals(osectionS))
								{
									hassectBool = true;
									break;
								}
							}while(newRS.next());
						}
						if(hassectBool) //if yes then do nothing, it is most likely fine
						{
						}
						else //if no, then drop it in schedchg
						{
							//drop the original record
							try
							{
								// A failed copy is printed and the loop moves on to the next
								// record.
								scSchedprdRecordUtility.copyRecord2(dlink,"",lognameS,origRS,"");
							}
							catch (Exception schedchgerr)
							{
								schedchgerr.printStackTrace();
							}
						}
					}while(origRS.next());
				}
			}
			catch (Exception testchange)
			{
				testchange.printStackTrace();
			}
			
			
		}
		catch (Exception writesc)
		{
			writesc.printStackTrace();
		}	
	}

	/**
	 * Returns null on any failure; the caller gets the open ResultSet.
	 */
	private ResultSet getstuscheds(String inyrS, String indistS, String inschS, String insidnoS,PCLDataLink dlink)
	{
		ResultSet returnRS = null;
		try
		{
			String selS = "select * from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? ";
			PreparedStatement ps = dlink.prepareStatement(selS, false);
			ps.setString(1, inyrS);
			ps.setString(2, indistS);
			ps.setString(3, inschS);
			ps.setString(4, insidnoS);
			returnRS = ps.executeQuery();
		}
		catch (Exception getstuschedrecs)
		{
			getstuschedrecs.printStackTrace();
		}
		return returnRS;
	}

  //<--------------------------------- delUnschedWithRestore --------------------------------->
  public PamsData delUnschedWithRestore(HashMap inHM, PCLDataLink dlink, secAdd secadd)
  {
    // Applies one pattern board edit for a student. It is driven by string flags in inHM
    // (deleteUnsched, deleteScheduled, insertNew, revertSchedBool), each parsed with
    // Boolean.valueOf, and it returns the refreshed grid when readForPBoard is true.
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);

    String errorS = "";

    // The reply always has these three columns in this order: error code (blank on success), the
    // permission to use from now on, and the grid PamsData. Sub-call replies are read and patched
    // by the same positions.
    headV.addElement("error");
    headV.addElement("newperm");
    headV.addElement("pboardGridData");

    String permS = "NA";

    try
    {
      if (inHM.containsKey("permissions") == true)
      {
        permS = (String) inHM.get("permissions");
      }

      permS = StringUtil.scrub(permS);
      // Only an exact RW after scrubbing passes. A missing key leaves NA, which is rejected with
      // e001031, the received permission as newperm and an empty grid.
      if (permS.equals("RW") != true)
      {
        dataV.addElement("e001031");
        dataV.addElement(permS);
        dataV.addElement(new PamsData());
        return new PamsData(headV, dataV);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();

      if (secadd != null)
      {
        miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem testing the permission level.", e.getStackTrace());
      }

      // An exception while checking permissions returns the headers with an empty row: no error
      // code, no new permission and no grid.
      return new PamsData(headV, new Vector(1,1));
    }

    PamsData screenDataPD = new PamsData();
    boolean readForPBoard = false;

    try
    {
      if (inHM.containsKey("readForPBoard") == true)
      {
        // Only a string equal to true, ignoring case, turns the grid read on. A non-String value
        // throws and is swallowed, leaving it false.
        readForPBoard = (Boolean.valueOf((String)inHM.get("readForPBoard"))).booleanValue();
      }
    }
    catch (Exception gbp)
    {
      gbp.printStackTrace();
    }

    HashMap pHM = new HashMap();

    try
    {
      pHM.put("headers", (Vector) inHM.get("headers"));

      pHM.put("year", (String) inHM.get("year"));
      pHM.put("district", (String) inHM.get("district"));
      pHM.put("school", (String) inHM.get("school"));
      pHM.put("sidno", (String) inHM.get("sidno"));

      pHM.put("stugrade", (String) inHM.get("stugrade"));
      pHM.put("numperiods", (String) inHM.get("numperiods"));
      pHM.put("numsemesters", (String) inHM.get("numsemesters"));

      // Unboxing throws if limitMSchedbyStugrade or colorCellsBool is absent. The remaining puts
      // are then skipped and only logged, and the request still runs with a partial pHM that every
      // grid read uses.
      pHM.put("limitMSchedbyStugrade", ((Boolean) inHM.get("limitMSchedbyStugrade")).booleanValue());

      pHM.put("coursesHM", (HashMap) inHM.get("coursesHM"));
      pHM.put("mschedHM", (HashMap) inHM.get("mschedHM"));
      pHM.put("mschedBySemCpCourseNONRemoteHM", (HashMap) inHM.get("mschedBySemCpCourseNONRemoteHM"));

      pHM.put("colorCellsBool", ((Boolean) inHM.get("colorCellsBool")).booleanValue());
      pHM.put("level1value", (Float) inHM.get("level1value"));
      pHM.put("level2value", (Float) inHM.get("level2value"));
      pHM.put("level3value", (Float) inHM.get("level3value"));
      // Error-path grid reads use pHM with readmsched false. Only the final read, on the normal
      // path or after an outer exception, sets it to true.
      pHM.put("readmsched", false);

      //optional values
      try
      {
        // Each optional group has its own try, so a failure skips only the rest of that group.
        // Here a missing showLongnameBool throws after country, state and languagecode are already
        // set.
        pHM.put("country", (String) inHM.get("country"));
        pHM.put("state", (String) inHM.get("state"));
        pHM.put("languagecode", (String) inHM.get("languagecode"));
        pHM.put("showLongnameBool", ((Boolean) inHM.get("showLongnameBool")).booleanValue());
      }
      catch (Exception e)
      {
      }
      try{
        pHM.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
      }
      catch (Exception e)
      {
      }
      try{
        pHM.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
      }
      catch (Exception e)
      {
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();

      if (secadd != null)
      {
        miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem building hashmap for getting the student record information.", e.getStackTrace());
      }
    }

    try
    {

      scSchedMaintUtility sutil = new scSchedMaintUtility();

      //
      //See if we need to delete any unscheduled records
      //
      boolean delUnscheduledBool = false;
      boolean delScheduledBool= false;
      boolean insertNewbool = false;
      boolean revertSchedBool= false;
      String gradeActionTypeS = "";

      if (inHM.containsKey("deleteOrMoveGrades") == true)
      {
        //values can be '', deletegrades, or movegrades
        gradeActionTypeS = (String) inHM.get("deleteOrMoveGrades");
      }

      if (gradeActionTypeS == null)
      {
        gradeActionTypeS = "";
      }

      // Matched exactly and case-sensitively against deletegrades and movegrades. A missing or
      // null value becomes empty, which runs neither grade action.
      gradeActionTypeS = gradeActionTypeS.trim();

      if (inHM.containsKey("deleteUnsched") == true)
      {
        delUnscheduledBool = (Boolean.valueOf((String)inHM.get("deleteUnsched"))).booleanValue();
      }

      //Now see if we need to delete scheduled records
      if (inHM.containsKey("deleteScheduled") == true)
      {
        delScheduledBool = (Boolean.valueOf((String)inHM.get("deleteScheduled"))).booleanValue();
      }

      //Now see if we need to insert a new scheduled records
      if (inHM.containsKey("insertNew") == true)
      {
        insertNewbool = (Boolean.valueOf((String)inHM.get("insertNew"))).booleanValue();
      }

      //Now see if we need to revert the schedule
      if (inHM.containsKey("revertSchedBool") == true)
      {
        revertSchedBool = (Boolean.valueOf((String)inHM.get("revertSchedBool"))).booleanValue();
      }

      // Steps run in a fixed order: delete unscheduled, delete scheduled (then delete grades),
      // insert (then move grades), revert. The first reply with a non-blank error returns at once.
      // An exception inside a step is only logged, and the later steps still run.
      if (delUnscheduledBool == true)
      {
        try
        {
          //delete unscheduled rec
          HashMap hmap = new HashMap();

          // The sub-call is told not to read the grid; this method builds the grid itself, and
          // only when an error comes back.
          hmap.put("readForPBoard", "false");

          hmap.put("year", (String) inHM.get("year"));
          hmap.put("district", (String) inHM.get("district"));
          hmap.put("school", (String) inHM.get("school"));
          hmap.put("sidno", (String) inHM.get("sidno"));
          hmap.put("coursename", (String) inHM.get("coursename"));
          hmap.put("grade", (String) inHM.get("grade"));
          hmap.put("mschedHM", (HashMap) inHM.get("mschedHM"));
          hmap.put("coursesHM", (HashMap) inHM.get("coursesHM"));
          hmap.put("stugrade", (String) inHM.get("stugrade"));
          hmap.put("limitMSchedbyStugrade", ((Boolean) inHM.get("limitMSchedbyStugrade")).booleanValue());
          hmap.put("numperiods", (String) inHM.get("numperiods"));
          hmap.put("numsemesters", (String) inHM.get("numsemesters"));
          hmap.put("headers", (Vector) inHM.get("headers"));
          // Permission was already checked above, so RW is passed on to each sub-call.
          hmap.put("permissions", "RW");
          hmap.put("colorCellsBool", ((Boolean) inHM.get("colorCellsBool")).booleanValue());
          hmap.put("level1value", (Float) inHM.get("level1value"));
          hmap.put("level2value", (Float) inHM.get("level2value"));
          hmap.put("level3value", (Float) inHM.get("level3value"));

          //optional values
          try
          {
            hmap.put("country", (String) inHM.get("country"));
            hmap.put("state", (String) inHM.get("state"));
            hmap.put("languagecode", (String) inHM.get("languagecode"));
            hmap.put("showLongnameBool", ((Boolean) inHM.get("showLongnameBool")).booleanValue());
          }
          catch (Exception e)
          {
          }
          try{
            hmap.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
          }
          catch (Exception e)
          {
          }
          try{
            hmap.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
          }
          catch (Exception e)
          {
          }

          hmap.put("delreasonS", (String) inHM.get("delreasonS"));
          hmap.put("callingprognameS", "Pattern Board Scheduler");

          PamsData result = sutil.deleteUnscheduledByCourseGd(hmap, dlink, secadd);

          try
          {
            // A null reply, a reply with no rows or a blank first element all count as success,
            // and processing continues.
            if ((result != null) && (result.getRowCount() > 0))
            {
              Vector resultsV = result.get_ROWS();

              if (resultsV == null)
              {
                resultsV = new Vector(1,1);
              }

              if (resultsV.size() > 0)
              {
                String errmsgS = StringUtil.scrub(resultsV.elementAt(0).toString());

                if (errmsgS.equals("") == true)   //good to continue
                {
                }
                else
                {
                  if (readForPBoard == true)
                  {
                    //get the schedule for the screen
                    screenDataPD = getStuSchedForScreen(pHM, dlink);
                    // Index 2 is the grid column of the error, newperm, grid layout. The
                    // sub-call's row must hold at least three elements or setElementAt throws, and
                    // that exception is logged below and processing moves on to the next step.
                    resultsV.setElementAt(screenDataPD,2);
                    result.set_ROWS((Vector) resultsV.clone());
                  }

                  resultsV = null;

                  return result;
                }
              }

              resultsV = null;
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();

            if (secadd != null)
            {
              miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem getting the results of the delete unscheduled process.", e.getStackTrace());
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (secadd != null)
          {
            miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem found deleting any unscheduled records.", e.getStackTrace());
          }
        }
      }

      if (delScheduledBool == true)
      {
        try
        {

          //set up hashmap for deleting the scheduled record(s)
          HashMap hm = new HashMap();
          hm.put("year", (String) inHM.get("year"));
          hm.put("district", (String) inHM.get("district"));
          hm.put("school", (String) inHM.get("school"));
          hm.put("delsection", (String) inHM.get("delsection"));
          hm.put("sidno", (String) inHM.get("sidno"));
          hm.put("semesters", (Vector) inHM.get("semesters"));

          hm.put("logname", (String) inHM.get("logname"));
          hm.put("coursename", (String) inHM.get("coursename"));
          hm.put("cat", (String) inHM.get("cat"));
          hm.put("prog", (String) inHM.get("prog"));

          hm.put("mschedHM", (HashMap) inHM.get("mschedHM"));
          hm.put("coursesHM", (HashMap) inHM.get("coursesHM"));

          hm.put("limitMSchedbyStugrade", ((Boolean) inHM.get("limitMSchedbyStugrade")).booleanValue());
          hm.put("numperiods", (String) inHM.get("numperiods"));
          hm.put("numsemesters", (String) inHM.get("numsemesters"));
          hm.put("headers", (Vector) inHM.get("headers"));
          hm.put("stugrade", (String) inHM.get("stugrade"));
          hm.put("permissions", "RW");
          hm.put("colorCellsBool", ((Boolean) inHM.get("colorCellsBool")).booleanValue());
          hm.put("level1value", (Float) inHM.get("level1value"));
          hm.put("level2value", (Float) inHM.get("level2value"));
          hm.put("level3value", (Float) inHM.get("level3value"));

          //optional values
          try
          {
            hm.put("country", (String) inHM.get("country"));
            hm.put("state", (String) inHM.get("state"));
            hm.put("languagecode", (String) inHM.get("languagecode"));
            hm.put("showLongnameBool", ((Boolean) inHM.get("showLongnameBool")).booleanValue());
          }
          catch (Exception e)
          {
          }
          try{
            hm.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
          }
          catch (Exception e)
          {
          }
          try{
            hm.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
          }
          catch (Exception e)
          {
          }

          hm.put("callingprognameS", "Pattern Board Scheduler");

          try
          {
            // Falls back to a fixed reason only if reading or scrubbing the value throws.
            hm.put("delreasonS", StringUtil.scrub((String) inHM.get("delreasonS")));
          }
          catch (Exception e)
          {
            hm.put("delreasonS", "Unknown pboard reason");
          }

          PamsData result = sutil.deleteScheduledRecBySidnoSemCourse(hm, dlink, secadd);

          if ((result != null) && (result.getRowCount() > 0))
          {
            Vector resultV = result.get_ROWS();

            if (resultV == null)
            {
              resultV = new Vector(1,1);
            }

            if (resultV.size() > 0)
            {
              String errmsgS = StringUtil.scrub(resultV.elementAt(0).toString());

              if (errmsgS.equals("") == true)   //good to continue
              {
                //continue
              }
              else  //problem was found
              {
                // An e001070 reply has its error blanked, but the method still returns here with
                // that result, so grade deletion, insert, grade move and revert do not run.
                if (errmsgS.startsWith("e001070") == true)
                {
                  //Clear error in this case
                  resultV.setElementAt("",0);
                }

                if (readForPBoard == true)
                {
                  //get the schedule for the screen
                  screenDataPD = getStuSchedForScreen(pHM, dlink);
                  resultV.setElementAt(screenDataPD,2);
                  result.set_ROWS(resultV);
                }

                //return the error message along with the grid
                return result;
              }
            }
          }

          //delete the grade records of the removed section if requested
          try
          {
            // Grades are left alone when the schedule is being reverted, even if deletegrades was
            // asked for.
            if ((revertSchedBool == false) && (gradeActionTypeS.equals("deletegrades") == true))
            {

              scScheduleGradesLogic glogic = new scScheduleGradesLogic();
              HashMap gHM = new HashMap();
              gHM.put("year", (String) inHM.get("year"));
              gHM.put("district", (String) inHM.get("district"));
              gHM.put("school", (String) inHM.get("school"));
              // The grade delete passes the deleted section as section, while the move below
              // passes it as oldsection with insertSection as newsection.
              gHM.put("section", (String) inHM.get("delsection"));         //* NOTE THIS IS DIFFERENT FROM MOVEGRADES
              gHM.put("sidno", (String) inHM.get("sidno"));
              gHM.put("permissions", "RW");
              //optional values
              try{
                gHM.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
              }
              catch (Exception e)
              {
              }
              try{
                gHM.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
              }
              catch (Exception e)
              {
              }

              PamsData gPD = glogic.deleteGradeRecordBySection(gHM, dlink, secadd);

              if ((gPD != null) && (gPD.getRowCount() > 0))
              {
                Vector resultV = gPD.get_ROWS();

                if (resultV == null)
                {
                  resultV = new Vector(1,1);
                }

                if (resultV.size() > 0)
                {
                  // Unlike the other steps, this first element is only trimmed, not scrubbed.
                  String errmsgS = resultV.elementAt(0).toString();
                  if (errmsgS == null)
                  {
                    errmsgS = "";
                  }
                  errmsgS = errmsgS.trim();

                  if (errmsgS.equals("") == true)   //good to continue
                  {
                    //keep going
                  }
                  else  //problem was found
                  {
                    if (readForPBoard == true)
                    {
                      //get the schedule for the screen
                      screenDataPD = getStuSchedForScreen(pHM, dlink);
                      resultV.setElementAt(screenDataPD,2);
                      gPD.set_ROWS(resultV);
                    }

                    //return the error message along with the grid
                    return gPD;
                  }
                }
              }

              gPD = null;
              glogic = null;
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();

            if (secadd != null)
            {
              miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem reading the grade records.", e.getStackTrace());
            }
          }

        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (secadd != null)
          {
            miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem found while deleting the scheduled record(s).", e.getStackTrace());
          }
        }
      }

      if (insertNewbool == true)
      {
        try
        {

          HashMap hm = new HashMap();
          hm.put("callingprognameS", "Pattern Board Scheduler");
          hm.put("year", (String) inHM.get("year"));
          hm.put("district", (String) inHM.get("district"));
          hm.put("school", (String) inHM.get("school"));
          hm.put("section", (String) inHM.get("insertSection"));
          hm.put("sidno", (String) inHM.get("sidno"));
          hm.put("semesters", (Vector) inHM.get("insertSemesters"));
          hm.put("classperiod", (String) inHM.get("classperiod"));
          // The insert is asked to delete unscheduled records only when the unscheduled delete
          // above was not requested, so that deletion is asked for at most once per call.
          if (delUnscheduledBool == true)
          {
            hm.put("delunscheduled", false);
          }
          else
          {
            hm.put("delunscheduled", true);
          }
          hm.put("coursename", (String) inHM.get("insCoursename"));
          hm.put("coursegrade", (String) inHM.get("grade"));
          hm.put("lastname", (String) inHM.get("lastname"));
          hm.put("firstname", (String) inHM.get("firstname"));
          hm.put("midname", (String) inHM.get("midname"));
          hm.put("room", (String) inHM.get("room"));
          hm.put("teacher", (String) inHM.get("teacher"));
          hm.put("dow", (String) inHM.get("dow"));
          hm.put("cocorcode", (String) inHM.get("cocorcode"));
          hm.put("staffid", (String) inHM.get("staffid"));
          hm.put("isremote", (String) inHM.get("isremote"));
          hm.put("remotedist", (String) inHM.get("remotedist"));
          hm.put("remotesch", (String) inHM.get("remotesch"));
          // Passed through without a cast, so whatever type the caller stored reaches the insert.
          hm.put("isafterfirstday", inHM.get("isafterfirstday"));
          hm.put("deloldsection", true);
          hm.put("logname", (String) inHM.get("logname"));
          hm.put("cat", (String) inHM.get("cat"));
          hm.put("prog", (String) inHM.get("prog"));
          hm.put("permissions", "RW");

          try
          {
            if (inHM.containsKey("schedstartdate") == true)
            {
              hm.put("schedstartdate", (String) inHM.get("schedstartdate"));
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }

          try
          {
            // couuid is sent as longnameuuid; an empty string is used if reading or scrubbing
            // throws.
            hm.put("longnameuuid", StringUtil.scrub((String)inHM.get("couuid")));
          }
          catch (Exception e)
          {
            hm.put("longnameuuid", "");
          }

          try
          {
              if (inHM.containsKey("alternatecode"))
              {
            	  hm.put("alternatecode", StringUtil.scrub((String)inHM.get("alternatecode")));           
              }
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }

          //optional values
          try{
            hm.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
          }
          catch (Exception e)
          {
          }
          try{
            hm.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
          }
          catch (Exception e)
          {
          }

          //pass the security info along
          hm.put("secAdd", secadd);

          hm.put("delreasonS", "Pattern board - inserting new record");

          PamsData result = sutil.insertNewSchedprdRecord(hm, dlink);

          if ((result != null) && (result.getRowCount() > 0))
          {
            Vector resultV = result.get_ROWS();

            if (resultV == null)
            {
              resultV = new Vector(1,1);
            }

            if (resultV.size() > 0)
            {
              String errmsgS = resultV.elementAt(0).toString();

              if (errmsgS == null)
              {
                errmsgS = "";
              }
              errmsgS = errmsgS.trim();

              if (errmsgS.equals("") == true)   //good to continue
              {
              }
              else  //problem was found
              {
                if (readForPBoard == true)
                {
                  //get the schedule for the screen
                  screenDataPD = getStuSchedForScreen(pHM, dlink);
                  resultV.setElementAt(screenDataPD,2);
                  result.set_ROWS(resultV);
                }

                //return the error message along with the grid
                return result;
              }
            }
          }


          //
          //move the grades to the new section if requested
          //
          if ((revertSchedBool == false) && (gradeActionTypeS.equals("movegrades") == true))
          {

            scScheduleGradesLogic glogic = new scScheduleGradesLogic();
            HashMap gHM = new HashMap();
            gHM.put("year", (String) inHM.get("year"));
            gHM.put("district", (String) inHM.get("district"));
            gHM.put("school", (String) inHM.get("school"));
            // The move uses semesters, the same list given to the scheduled delete, not
            // insertSemesters.
            gHM.put("semesters", (Vector) inHM.get("semesters"));
            gHM.put("stugrade", (String) inHM.get("stugrade"));
            gHM.put("sidno", (String) inHM.get("sidno"));
            gHM.put("newcoursename", (String) inHM.get("insCoursename"));

            gHM.put("oldsection", (String) inHM.get("delsection"));
            gHM.put("newsection", (String) inHM.get("insertSection"));
            gHM.put("logname", (String) inHM.get("logname"));
            gHM.put("newroom", (String) inHM.get("newroom"));
            gHM.put("newcp", (String) inHM.get("newcp"));

            gHM.put("usingi18nBool", true);
            //optional values
            try{
              gHM.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
            }
            catch (Exception e)
            {
            }
            try{
              gHM.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
            }
            catch (Exception e)
            {
            }

            PamsData gPD = glogic.moveGradesToSectionBySectionSidno(gHM, dlink, secadd);

            if ((gPD != null) && (gPD.getRowCount() > 0))
            {
              Vector resultV = gPD.get_ROWS();
              gPD = null;

              if (resultV == null)
              {
                resultV = new Vector(1,1);
              }

              if (resultV.size() > 0)
              {
                String errmsgS = StringUtil.scrub(resultV.elementAt(0).toString());

                if (errmsgS.equals("") == true)   //good to continue
                {
                }
                else
                {
                   if (readForPBoard == true)
                  {
                    //get the schedule for the screen
                    screenDataPD = getStuSchedForScreen(pHM, dlink);
                  }

                  // The reply is rebuilt from dataV, which is still empty here because every
                  // earlier exit returns. newperm differs from the checked permission only for an
                  // e001060 reply, whose element 1 holds the new value.
                  String newpermS = permS;
                  //get the new permissions if errmsgS says to
                  try
                  {
                    if (errmsgS.startsWith("e001060") == true)
                    {
                      newpermS = StringUtil.scrub(resultV.elementAt(1).toString());
                    }
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }

                  resultV = null;

                  //return if there was an error
                  dataV.addElement(errmsgS);
                  dataV.addElement(newpermS);
                  dataV.addElement(screenDataPD);

                  return new PamsData(headV, dataV);
                }
              }

              resultV = null;
            }

            gPD = null;
            glogic = null;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (secadd != null)
          {
            miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem found while inserting the scheduled record(s).", e.getStackTrace());
          }
        }
      }

      //
      //See if we need to revert the student schedule back to a previous version
      //
      if (revertSchedBool == true)
      {
        try
        {

          //get the info out of inHM and put it into new hashmap with pamsdata
          HashMap hm = new HashMap();

          hm.put("year", (String) inHM.get("year"));
          hm.put("district", (String) inHM.get("district"));
          hm.put("school", (String) inHM.get("school"));
          hm.put("sidno", (String) inHM.get("sidno"));
          // The earlier schedule to restore is passed on as given, with no check here.
          hm.put("restorePD", (PamsData) inHM.get("restorePD"));
          hm.put("logname", (String) inHM.get("logname"));
          hm.put("numsemesters", (String) inHM.get("numsemesters"));
          hm.put("numperiods", (String) inHM.get("numperiods"));
          hm.put("cat", (String) inHM.get("cat"));
          hm.put("prog", (String) inHM.get("prog"));
          hm.put("permissions", "RW");

          hm.put("mschedRemoteHM", (HashMap) inHM.get("mschedRemoteHM"));
          hm.put("mschedHM", (HashMap) inHM.get("mschedHM"));

          hm.put("colorCellsBool", ((Boolean) inHM.get("colorCellsBool")).booleanValue());
          hm.put("level1value", (Float) inHM.get("level1value"));
          hm.put("level2value", (Float) inHM.get("level2value"));
          hm.put("level3value", (Float) inHM.get("level3value"));

          try
          {
            hm.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
          }
          catch (Exception e)
          {
          }
          try
          {
            hm.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
          }
          catch (Exception e)
          {
          }

          hm.put("delreasonS", StringUtil.scrub((String) inHM.get("delreasonS")));

          //call the function in this class
          PamsData result = restoreStuScheduleFromPD(hm, dlink, secadd);

          if ((result != null) && (result.getRowCount() > 0))
          {
            Vector resultV = result.get_ROWS();

            if (resultV == null)
            {
              resultV = new Vector(1,1);
            }

            if (resultV.size() > 0)
            {
              String errmsgS = StringUtil.scrub(resultV.elementAt(0).toString());

              if (errmsgS.equals("") == true)   //good to continue
              {
              }
              else  //problem was found
              {
                String newpermS = permS;

                //get the new permissions if errmsgS says to
                try
                {
                  // e001031 is the same permission code returned at the top; for it, element 1
                  // carries the permission to report back.
                  if (errmsgS.startsWith("e001031") == true)
                  {
                    newpermS = StringUtil.scrub(resultV.elementAt(1).toString());
                  }
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }

                if (readForPBoard == true)
                {
                  //get the schedule for the screen
                  screenDataPD = getStuSchedForScreen(pHM, dlink);
                }

                dataV.addElement(errmsgS);
                dataV.addElement(newpermS);
                dataV.addElement(screenDataPD);

                return new PamsData(headV, dataV);
              }
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (secadd != null)
          {
            miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem found while reverting the scheduled record(s).", e.getStackTrace());
          }
        }

      }

      //needs to read the schedule rec here if readForPBoard = true
      if (readForPBoard == true)
      {
          // Final grid read for the screen, now with readmsched true, after all requested steps
          // have run.
          pHM.put("readmsched", true);

        try{
          pHM.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
        }
        catch (Exception e)
        {
        }
        try{
          pHM.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
        }
        catch (Exception e)
        {
        }

        screenDataPD = getStuSchedForScreen(pHM, dlink);
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();

      if (secadd != null)
      {
        miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem found while processing the scheduled request.", e.getStackTrace());
      }

      // Two spaces separate the code from the exception text. The grid is still read below so the
      // screen can refresh even after a failure.
      errorS = "e001036  " + e.toString();

      //needs to read the schedule rec here if readForPBoard = true
      try
      {
        if (readForPBoard == true)
        {
            pHM.put("readmsched", true);

          try{
            pHM.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
          }
          catch (Exception d)
          {
          }
          try{
            pHM.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
          }
          catch (Exception d)
          {
          }

          screenDataPD = getStuSchedForScreen(pHM, dlink);
        }
      }
      catch (Exception rfpb)
      {
        rfpb.printStackTrace();
      }
    }

    dataV.addElement(errorS);
    // On the normal path newperm is blank rather than the checked permission.
    dataV.addElement("");
    dataV.addElement(screenDataPD);
    
    // Shallow clones are returned, so the caller does not hold the same Vector objects built here.
    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
  }

	// start method: getStuSchedForScreen
	public PamsData getStuSchedForScreen(HashMap inHM, PCLDataLink dlink)
			throws Exception {
		String errorS = "";
		PamsData screenDataPD = new PamsData();
		PamsData masterSchedulePD = new PamsData();
		HashMap mschedHM = new HashMap();
		HashMap mschedRemoteHM = new HashMap();
		HashMap mschedBySemCpCourseNONRemoteHM = new HashMap();
		Vector headV = new Vector(1, 1);
		headV.addElement("dataPD");
		headV.addElement("mschedHM");
		headV.addElement("mschedRemoteHM");
		headV.addElement("mschedBySemCpCourseNONRemoteHM");
		headV.addElement("masterSchedulePD");
		headV.addElement("errmsg");
		try {
			// parameters for reading the master schedule
			HashMap mHM = new HashMap();
			mHM.put("year", (String) inHM.get("year"));
			mHM.put("district", (String) inHM.get("district"));
			mHM.put("school", (String) inHM.get("school"));
			// note the limit by grade data
			mHM.put("stugd", (String) inHM.get("stugrade"));
			mHM.put("numperiods", (String) inHM.get("numperiods"));
			mHM.put("numsemesters", (String) inHM.get("numsemesters"));
			// This key must be present. A missing value throws on booleanValue and lands in the
			// outer catch, which returns the e000991 message.
			mHM.put("limitMSchedbyStugrade",
					((Boolean) inHM.get("limitMSchedbyStugrade")).booleanValue());
			// possibly readmsched data in
			// the header
			boolean readmschedBool = false;
			// Each optional key below keeps its default when it is absent or of the wrong type.
			try {
				if (inHM.containsKey("readmsched"))
					readmschedBool = ((Boolean) inHM.get("readmsched"))
							.booleanValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHM.put("readmsched", readmschedBool);
			String countryS = "";
			String stateS = "";
			String langcodeS = "";
			boolean showLongnameBool = false;
			try {
				// country
				if (inHM.containsKey("country"))
					countryS = StringUtil.scrub(((String) inHM.get("country")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// state
				if (inHM.containsKey("state"))
					stateS = StringUtil.scrub(((String) inHM.get("state")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// language code
				if (inHM.containsKey("languagecode"))
					langcodeS = StringUtil
							.scrub(((String) inHM.get("languagecode")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// boolean for use of course.alphalong1 in place of
				// course.alphalong
				if (inHM.containsKey("showLongnameBool"))
					showLongnameBool = ((Boolean) inHM.get("showLongnameBool"))
							.booleanValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHM.put("country", countryS);
			mHM.put("state", stateS);
			mHM.put("languagecode", langcodeS);
			mHM.put("showLongnameBool", showLongnameBool);
			PamsData mPD = getMasterSchedule(mHM, dlink);
			try {
				Vector tV = new Vector(1, 1);
				if (mPD != null) tV=mPD.get_ROWS();
				if (tV == null)
					tV = new Vector(1, 1);
				if (tV.size() > 0) {
					mschedHM = (HashMap) tV.elementAt(0);
					// Rows from getMasterSchedule are read by position: mschedHM, remote map,
					// semester/course map, master PamsData, error text. If there are fewer than
					// five, the index error is caught below and screen building still runs.
					mschedRemoteHM = (HashMap) tV.elementAt(1);
					mschedBySemCpCourseNONRemoteHM = (HashMap) tV.elementAt(2);
					masterSchedulePD = (PamsData) tV.elementAt(3);
					errorS = (String) tV.elementAt(4);
					// make sure S is not null
					errorS = (errorS == null ? "" : errorS.trim());
				}
				tV = null;
				if (mschedHM == null)
					mschedHM = new HashMap();
				if (mschedRemoteHM == null)
					mschedRemoteHM = new HashMap();
				if (mschedBySemCpCourseNONRemoteHM == null)
					mschedBySemCpCourseNONRemoteHM = new HashMap();
				if (masterSchedulePD == null)
					masterSchedulePD = new PamsData();
				// check for error message within
				// the read
				if (!errorS.equals(""))
				{
					Vector errV = new Vector(1, 1);
					errV.addElement(screenDataPD);
					errV.addElement(mschedHM);
					errV.addElement(mschedRemoteHM);
					errV.addElement(mschedBySemCpCourseNONRemoteHM);
					errV.addElement(masterSchedulePD);
					errV.addElement(errorS);
					return new PamsData((Vector) headV.clone(),
							(Vector) errV.clone());
				}// end check for error message
			} catch (Exception e) {
				e.printStackTrace();
			}
			// for the schedule data
			HashMap pmap = new HashMap();
			// The schedule read takes mschedHM, coursesHM and the semester map from the caller's
			// inHM, not from the maps read above.
			pmap.put("mschedHM", (HashMap) inHM.get("mschedHM"));
			pmap.put("coursesHM", (HashMap) inHM.get("coursesHM"));
			pmap.put("yearlist", (String) inHM.get("year"));
			pmap.put("districtlist", (String) inHM.get("district"));
			pmap.put("schoollist", (String) inHM.get("school"));
			pmap.put("sidnolist", (String) inHM.get("sidno"));
			pmap.put("stugrade", (String) inHM.get("stugrade"));
			pmap.put("limitMSchedbyStugrade",
					((Boolean) inHM.get("limitMSchedbyStugrade"))
							.booleanValue());
			pmap.put("numperiods", (String) inHM.get("numperiods"));
			pmap.put("numsemesters", (String) inHM.get("numsemesters"));
			pmap.put("headers", (Vector) inHM.get("headers"));
			pmap.put("mschedBySemCpCourseNONRemoteHM",
					(HashMap) inHM.get("mschedBySemCpCourseNONRemoteHM"));
			// country
			pmap.put("country", countryS);
			// state
			pmap.put("state", stateS);
			// language code
			pmap.put("languagecode", langcodeS);
			// boolean for use of course.alphalong1 in place of course.alphalong
			pmap.put("showLongnameBool", showLongnameBool);
			// coloring students
			boolean colorCellsBool = false;
			String lvl1valS = "0.5";
			String lvl2valS = "0.8";
			String lvl3valS = "1.0";
			// set defaults for coloring cells
			if (inHM.containsKey("colorCellsBool"))
				pmap.put("colorCellsBool", ((Boolean) inHM
						.get("colorCellsBool")).booleanValue());
			else
				pmap.put("colorCellsBool", colorCellsBool);
			// level 1 value for coloring
			if (inHM.containsKey("level1value"))
				pmap.put("level1value", (Float) inHM.get("level1value"));
			else
				pmap.put("level1value", lvl1valS);
			// level 2 value for coloring
			if (inHM.containsKey("level2value"))
				pmap.put("level2value", (Float) inHM.get("level2value"));
			else
				pmap.put("level2value", lvl2valS);
			// level 3 value for coloring
			if (inHM.containsKey("level3value"))
				pmap.put("level3value", (Float) inHM.get("level3value"));
			else
				pmap.put("level3value", lvl3valS);
			// If asofdateS fails, activeonlyBool is never put. A missing activeonlyBool throws
			// after asofdateS is stored, so that key may be absent from pmap.
			try {
				// as of date
				pmap.put("asofdateS",
						StringUtil.scrub(((String) inHM.get("asofdateS"))));
				// active only flag
				pmap.put("activeonlyBool",
						((Boolean) inHM.get("activeonlyBool")).booleanValue());
			} catch (Exception e) {

			}
			// hashmap containing all the needed info for building the
			// screen data
			screenDataPD = buildStuSchedData(pmap, dlink);
		} catch (Exception e) {
			e.printStackTrace();
			// Errors go back in the errmsg column instead of being thrown, so callers must check
			// it.
			errorS = "e000991 ERROR:  " + e.toString();
		}
		Vector tV = new Vector(1, 1);
		tV.addElement(screenDataPD);
		tV.addElement(mschedHM);
		tV.addElement(mschedRemoteHM);
		tV.addElement(mschedBySemCpCourseNONRemoteHM);
		tV.addElement(masterSchedulePD);
		tV.addElement(errorS);
		return new PamsData((Vector) headV.clone(), (Vector) tV.clone());
	}

// end method getStuSchedForScreen

	/**
	 * The answer is false for a null map, or for a null or blank section. Otherwise the trimmed
	 * section is looked up as a key.
	 */
	public boolean getRemoteBool(HashMap mschedRemoteHM, String sectionS)
			throws Exception {
		boolean isremBool = false;
		try {
			if (mschedRemoteHM != null) {
				if (sectionS == null)
					sectionS = "";
				sectionS = sectionS.trim();
				if (!sectionS.equals(""))
					if (mschedRemoteHM.containsKey(sectionS))
						isremBool = true;
			}
		} catch (Exception isrem) {
			isrem.printStackTrace();
		}
		return isremBool;
	}

// end method getRemoteBool

	// purpose: construct an instance of studentRecord from Sponsor's data
	// returned as a PamsData object
	public static PamsData createStuMasterRecord(HashMap param,
			PCLDataLink dlink, secAdd sa) throws Exception {
		PamsData returnData = new PamsData();
		PamsData pd = new PamsData();
		String diplomapathS = "";
		String careeroptS = "";
		String clustersS = "";
		String concentrationS = "";
		studentRecord sr = null;
		try {
			Vector headV = new Vector(1, 1);
			headV.addElement("studentRecord");
			headV.addElement("diplomapath");
			headV.addElement("careeropt");
			headV.addElement("clusters");
			headV.addElement("concentrations");
			returnData.set_HEADER((Vector) headV.clone());
			headV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String yearS = StringUtil.scrub((String) param.get("year"));
			String districtS = StringUtil.scrub((String) param.get("district"));
			String schoolS = StringUtil.scrub((String) param.get("school"));
			String sidnoS = StringUtil.scrub((String) param.get("sidno"));
			try {
				HashMap srecHM = new HashMap();
				srecHM.put("year", yearS);
				srecHM.put("district", districtS);
				srecHM.put("school", schoolS);
				srecHM.put("sidno", sidnoS);
				try {
					// A missing key stores null. Only a value of the wrong type falls back to
					// false.
					srecHM.put("allData", (Boolean) param.get("allData"));
				} catch (Exception e) {
					srecHM.put("allData", false);
				}
				PamsData stuPD = webStuMaster.buildStuMasterData(
						dlink.getConnection(), srecHM, sa);
				// The student record is the first element of the first row. On any failure an
				// empty studentRecord stands in, and the trace is logged under "diPrintStats".
				sr = (studentRecord) stuPD.getRow(0).elementAt(0);
				stuPD = null;
			} catch (Exception e) {
				sr = new studentRecord();
				miscLogFile.logStackTrace(sa.getUserName(), "diPrintStats",
						"", e.getStackTrace());
			}
			Date asofdateD = null;
			try {
				asofdateD = ((Date) param.get("asofdateD"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// With no as-of date, the code store is checked as of now.
				if (asofdateD == null) {
					asofdateD = new Date();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Defaults to true when the key is missing or not a Boolean.
			boolean activeonlyB = true;
			try {
				activeonlyB = ((Boolean) param.get("activeonlyB"))
						.booleanValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A blank sidno skips every code lookup, and the row is returned with empty
			// description strings.
			if (!sidnoS.equals(""))
			{
				PamsData diplomaPathPD = getManualPD(dlink, sa, "sped1");//diploma path code list for student
				PamsData careerOptionPD = getManualPD(dlink, sa, "career_option_codes");//career option list
				PamsData clustersPD = getManualPD(dlink, sa, "vocational_codes");//clusters list
				PamsData concentrationPD = getManualPD(dlink, sa, "vocational_concentration");//concentrations list

				// diploma path codes from the general
				// incode store using the OM** codes
				isInCodeStore inSpec = new isInCodeStore(asofdateD,dlink.getConnection(),
						districtS, "SPEC", 
						"'OM1','OM2','OM3','OM4','OM5','COA','COB','COD','CO4','CTU','CT4','COJ'", sidnoS); 
				String code = ""; 
				try 
				{ 
					if (inSpec != null) code = inSpec.getCodes(sidnoS); 
				} 
				catch (Exception e) 
				{ 
					e.printStackTrace(); 
				} 
				inSpec = null;
				//code will be comma separated if more than one
				if (!code.equals(""))
				{
					// Codes come back comma separated. Each becomes "code description", and
					// results are joined with "," and no space, unlike the ", " used for clusters
					// and concentrations.
					String[] pathArray = code.split(",");
					for(int t=0; t<pathArray.length;t++)
					{
						if (diplomapathS.length() > 0) diplomapathS += ",";
						diplomapathS += setCodeDescription(diplomaPathPD, pathArray[t]);
					}
				}

				try {
					int maxvoctypeI = 5;
					String votypeelemS = "vovotype";
					String vovotypesS = "";
					// The bound is exclusive, so this builds four columns:
					// "vovotype1,vovotype2,vovotype3,vovotype4". The area loop below builds four
					// more, joined with ", ".
					for (int v = 1; v < maxvoctypeI; v++) {
						if (v > 1) vovotypesS += ",";
						vovotypesS += (votypeelemS + String.valueOf(v));
					}
					int maxvocareaI = 5;
					String voareaelemS = "vovoarea";
					String voareasS = "";
					for (int v = 1; v < maxvocareaI; v++) {
						if (v > 1) voareasS += ", ";
						voareasS += (voareaelemS + String.valueOf(v));
					}
					// Rows run from the earliest year up to the requested year, so rs.last() below
					// reads only the latest vocational row at or before that year. last() needs a
					// result set that can move to the end.
					String sql = "select vodiploma_end2, voibc, vocareeroption, " 
					+ vovotypesS + ","+ voareasS +" from vocational where voyear <=? " 
					+ "and vodistrict=? " 
					+ "and vosidno=? order by voyear";
					
					PreparedStatement ps = dlink.prepareStatement(sql, false);
					ps.setString(1, yearS);
					ps.setString(2, districtS);
					ps.setString(3, sidnoS);
					ResultSet rs = ps.executeQuery();
					sql = null;
					if (rs != null) 
					{
						if (rs.last()) 
						{
							String value = StringUtil.scrub(rs.getString("vocareeroption"));
							if (!value.isEmpty()) 
							{
								careeroptS = setCodeDescription(careerOptionPD, value);//retrieve description from the code list
							}
							try 
							{ 
								for (int v = 1; v < maxvoctypeI; v++) 
								{
									value = StringUtil.scrub(rs.getString(votypeelemS + String.valueOf(v))); 
									if (!value.isEmpty()) 
									{
										if (!clustersS.equals("")) clustersS += ", ";
										clustersS += setCodeDescription(clustersPD, value);//retrieve description from the code list
									}
								}
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							try 
							{ 
								for (int v = 1; v < maxvocareaI; v++) 
								{
									value = StringUtil.scrub(rs.getString(voareaelemS + String.valueOf(v))); 
									if (!value.isEmpty()) 
									{
										if (!concentrationS.equals("")) concentrationS += ", ";
										concentrationS += setCodeDescription(concentrationPD, value);//retrieve description from the code list
									}
									
								}
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					}
					try 
					{
						if (rs != null) 
						{
							rs.close();
							rs = null;
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			studentUtility su = new studentUtility();
			su.setPamsData(pd);
			Vector rowV = new Vector(1, 1);
			rowV.addElement(sr);
			rowV.addElement(diplomapathS);
			rowV.addElement(careeroptS);
			rowV.addElement(clustersS);
			rowV.addElement(concentrationS);
			su = null;
			// There is always exactly one row, in the order of the header set above, even when
			// every lookup failed.
			returnData.addRow((Vector) rowV.clone());
			rowV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}

// end method createStuMasterRecord
	
	/**
	 * This is a linear scan of the Code column. A match appends its Comment: Code "12" with
	 * Comment "Twelve" gives "12 Twelve". With no match, or when beforeFirst() is false, desc
	 * stays empty and only the code plus a blank is scrubbed.
	 */
	private static String setCodeDescription(PamsData pd, String code) 
	{
		String desc = "";
		try 
		{		
			if (pd.beforeFirst()) 
			{
				while (pd.next()) 
				{
					desc = pd.getString("Code") != null ? pd.getString("Code").trim() : "";
					if (desc.equals(code)) 
					{
						desc = pd.getString("Comment") != null ? pd.getString("Comment").trim() : "";
						break;
					}
					else
					{
						desc = "";
					}
				}
			}		
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
		return StringUtil.scrub(code+" "+desc);	
	}

	private static PamsData getManualPD(PCLDataLink dlink, secAdd sa, String indexS) 
	{
		PamsData pd = new PamsData();
		try 
		{
			manReader mr = new manReader(sa,dlink);
			pd = mr.getPamsData(indexS);//get code list for name given (diploma path, clusters, etc.)
			
			//update header and first row for method setCodeDescription
			Vector headerV = new Vector(1,1);
			// These names are the columns setCodeDescription looks up, so they must stay in step
			// with it.
			headerV.addElement("Code");
			headerV.addElement("Comment");
			pd.set_HEADER(headerV);
			Vector r = new Vector();
			r.addElement(" ");
			r.addElement("");
			// A placeholder row whose Code trims to empty goes ahead of the list rows. A non-empty
			// code never matches it.
			pd.get_ROWS().insertElementAt(r,0);
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
		return pd;			
	}

//end method

	// retrieve the current start and end dates for given schedule
	public PamsData readSectionDates(HashMap param, PCLDataLink dlink,
			secAdd secadd) throws Exception {
		// contains the information for
		// section dates
		PamsData rPD = new PamsData();
		Vector hV = new Vector(1, 1);
		hV.addElement("semester");
		hV.addElement("startdate");
		hV.addElement("enddate");
		Vector dV = new Vector(1, 1);
		try {
			String yrS = param.get("year").toString();
			String distS = param.get("district").toString();
			String schS = param.get("school").toString();
			String sidnoS = param.get("sidno").toString();
			// A missing key throws on toString, is caught below, and yields a PamsData with a
			// header and no rows.
			String sectionS = param.get("section").toString();
			// use scchangestartdate and
			// scchangedropdate as the ones to
			// work with
			String selS = "select distinct scgrdprd,scchangestartdate,scchangedropdate from schedprd where scyear=? "
					+ "and scdistrict=? and scschool=? and scsidno=? and scsec=? "
					+ "order by scgrdprd";
			PreparedStatement rPS = dlink.prepareStatement(selS, false);
			rPS.setString(1, yrS);
			rPS.setString(2, distS);
			rPS.setString(3, schS);
			rPS.setString(4, sidnoS);
			rPS.setString(5, sectionS);
			ResultSet rRS = rPS.executeQuery();
			if (rRS != null) {
				rRS.beforeFirst();
				while (rRS.next()) {
					String semS = StringUtil.scrub(rRS.getString("scgrdprd"));
					String sdateS = formatDateString(StringUtil.scrub(rRS
							.getString("scchangestartdate")));
					String edateS = formatDateString(StringUtil.scrub(rRS
							.getString("scchangedropdate")));
					// Rows with a blank semester are dropped.
					if (!semS.equals("")) {
						Vector tV = new Vector(1, 1);
						tV.addElement(semS);
						tV.addElement(sdateS);
						tV.addElement(edateS);
						dV.addElement((Vector) tV.clone());
						tV = null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			rPD.set_HEADER((Vector) hV.clone());
			rPD.set_ROWS((Vector) dV.clone());
			hV = null;
			dV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rPD;
	}

// end method readSectionDates

	// this is a helper method for the
	// readSectionDates() method so it is
	// private
	// convert YYYY-MM-DD to MM/DD/YYYY
	private String formatDateString(String dateS) throws Exception {
		String newdateS = "";
		try {
			if (!dateS.equals(""))
				newdateS = dateS.substring(5, 7) + "/" + dateS.substring(8)
						+ "/" + dateS.substring(0, 4);
			newdateS = newdateS.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newdateS;
	}

// end method formatDateString

	public String getCat() {
		return "Schedule";
	}

	public String getProg() {
		return "Pattern Board Student Scheduler";
	}

	public PamsData getStuRecnumsAndCountryGradeLevels(HashMap params,
			PCLDataLink dlink, secAdd SA) {
		PamsData infoPD = new PamsData();// to be returned
		PamsData sturecnumsPD = new PamsData();
		PamsData gdlevelsinfoPD = new PamsData();
		PamsData allgdlevelsinfoPD = new PamsData();
		// These fallbacks are returned whenever the matching lookup fails.
		String lowhsgdS = "09";
		String highhsgdS = "12";
		String prekgdS = "-1";
		try {
			// country
			String countryS = StringUtil.scrub((String) params.get("country"));
			// set up for getting all the student
			// records in the same order
			// as the navigational pane
			scSchedMaintUtility sutil = new scSchedMaintUtility();
			// get the student record numbers
			try {
				sturecnumsPD = sutil.getStudentRecordsForNavRoster(params,
						dlink);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// low hs grade
			try {
				PamsData mapPD = sutil.mapSponsorGradeLevels(countryS);
				HashMap cgdsHM = (HashMap) mapPD.get_ROWS().elementAt(0);
				mapPD = null;
				// The country's high-school low grade is a key into the sponsor grade map, and the
				// first element of the mapped Vector is used.
				lowhsgdS = (String) ((Vector) cgdsHM.get(sutil
						.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0)
						.toString().trim())).elementAt(0);
				cgdsHM = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// high school grade
			try {
				highhsgdS = sutil.getCountryHShighgrade(countryS)
						.get_ROWS().elementAt(0).toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// pre-k grade
			try {
				prekgdS = sutil.getCountryPrekgrade(countryS)
						.get_ROWS().elementAt(0).toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// get the levels defined for the sponsor
			try {
				scCourseUtility cutil = new scCourseUtility();
				// get the grade levels
				PamsData testPD = cutil.getManVector("sponsor_gds", false, SA);
				Vector onlygdlvlV = new Vector(1, 1);
				for (int a = 0; a < testPD.get_ROWS().size(); a++) {
					String rowS = StringUtil.scrub(testPD.get_ROWS()
							.elementAt(a).toString());
					// Only rows holding a blank contribute, and the code is the text before the
					// first blank.
					if (rowS.contains(" ")) {
						String gdS = rowS
								.substring(0, rowS.indexOf(" ")).trim();
						if (!gdS.equals("")) {
							// Single-character codes are padded, so "9" becomes "09". "-1" already
							// has two characters and is kept.
							if (gdS.length() < 2)
								gdS = "0" + gdS;
							onlygdlvlV.addElement(gdS);
						}
					}// end check for blank separated code and description
				}// end loop through all the grade levels
				testPD = null;
				cutil = null;
				allgdlevelsinfoPD.set_ROWS((Vector) onlygdlvlV.clone());
				onlygdlvlV = null;

			} catch (Exception e) {
				e.printStackTrace();
			}
			sutil = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// set up data for grade levels
			// information
			Vector rowsV = new Vector(1, 1);
			rowsV.addElement(lowhsgdS);
			rowsV.addElement(highhsgdS);
			rowsV.addElement(prekgdS);
			gdlevelsinfoPD.set_ROWS((Vector) rowsV.clone());
			rowsV = new Vector(1, 1);
			rowsV.addElement(sturecnumsPD);
			rowsV.addElement(gdlevelsinfoPD);
			rowsV.addElement(allgdlevelsinfoPD);
			// The three rows are, in order: student record numbers, [low HS, high HS, pre-k], and
			// every sponsor grade code.
			infoPD.set_ROWS((Vector) rowsV.clone());
			rowsV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoPD;
	}

	// general course alt code
	private String generalAltCode() {
		return "GA";
	}
}
