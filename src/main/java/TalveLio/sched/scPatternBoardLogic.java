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
                    remoteInfoForChangeV = (Vector)(Vector)rPD.get_ROWS().elementAt(0);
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
}
