/*
 * Turns one row of a master-schedule section query into a scMastSchedRecord and pairs it with a
 * cache of course records keyed by district, school, course, grade and an active flag.
 * loadSingleRecord reads its inputs and options from the caller's HashMap (the ResultSet, course
 * cache, grade-type lookup, staff list). It copies the row's columns, resolves the section's
 * course from the cache or through reMastEditorLogic via getCurrentCourse, and writes new finds
 * back into that cache. The result is a PamsData whose rows hold the record at index 0 and the
 * cache at index 1. loadSectionRecord drives this end to end: readResourceSection selects matching
 * rows, the first row is passed to loadSingleRecord, and the record is pulled back out of the
 * rows.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class loads master schedule section records from the database.
 */
public class scMastSchedUtility {

    /** The default constructor. */
    public scMastSchedUtility() {
    }

    /**
     * This method converts the passed in resultset into an object of type
     * scMastSchedRecord.
     * 
     * @param pcl PCLDataLink
     * @param inHM HashMap
     * @return com.belbetec.PamsDataTypes.Types.PamsData
     * @throws Exception
     */
    public PamsData loadSingleRecord(final PCLDataLink pcl, final HashMap inHM)
            throws Exception {
        // Delegates with no secAdd; all the inHM keys and behaviour are those of the
        // three-argument version.
        return loadSingleRecord(pcl, inHM, null);
    }

    /**
     * This method converts the passed in resultset into an object of type
     * scMastSchedRecord. includes course fee.
     * 
     * @param pcl PCLDataLink
     * @param inHM HashMap
     * @param SA secAdd class
     * @return com.belbetec.PamsDataTypes.Types.PamsData
     * @throws Exception
     */
    public PamsData loadSingleRecord(final PCLDataLink pcl,
            final HashMap inHM,
            final secAdd SA) throws Exception {
        // The header names the two row slots in order, the schedule record and then the course
        // cache, and callers read the rows by these same positions.
        final PamsData rPD = new PamsData();
        Vector hV = new Vector(1, 1);
        hV.addElement("scMastSchedRecord");
        hV.addElement("coursesHM");// basic course information
        rPD.set_HEADER((Vector) hV.clone());
        hV = null;

        // create blank object to return if there's problems
        com.belbetec.PamsDataTypes.Types.scMastSchedRecord temp = null;
        Vector rV = null;
        // create a dummy courses HM - stays blank if there is nothing
        HashMap coursesHM = new HashMap();
        Vector humanResourceV = new Vector(1, 1);
        boolean testActiveHRBool = false;
        try {
            // A non-Boolean value under "testActiveHRBool" throws ClassCastException, which is
            // printed and leaves the staff check off.
            if (inHM.containsKey("testActiveHRBool")) {
                testActiveHRBool = ((Boolean) inHM.get("testActiveHRBool"))
                        .booleanValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The staff list is only taken when the check is on; otherwise it stays an empty
            // Vector and the staff check near the end never flags the record.
            if (testActiveHRBool && inHM.containsKey("humanResourceV")) {
                humanResourceV = (Vector) inHM.get("humanResourceV");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The record is created before the ResultSet is examined, so a blank record is still
        // returned when "resultSet" is absent or maps to null.
        temp = new com.belbetec.PamsDataTypes.Types.scMastSchedRecord();
        ResultSet rs = null;
        if (inHM.containsKey("resultSet")) {
            rs = (ResultSet) inHM.get("resultSet");
        }
        // The ResultSet must already sit on a row; this method never moves the cursor. An
        // exception in any unguarded column read below jumps to the outer catch, so later fields
        // stay unset but the partly filled record is still returned.
        try {
            if (rs != null) {
                // run code, if fails do nothing, return blank object
                temp.setRecnum(rs.getInt("recnum"));
                temp.setYear(StringUtil.scrub(rs.getString("reyear")));
                temp.setDistrict(StringUtil.scrub(rs.getString("redistrict")));
                temp.setSchool(StringUtil.scrub(rs.getString("reschool")));
                temp.setSection(StringUtil.scrub(rs.getString("resection")));
                temp.setTeacher(StringUtil.scrub(rs.getString("reteacher")));
                temp.setTeam(StringUtil.scrub(rs.getString("reteam")));
                temp.setPeriod(StringUtil.scrub(rs.getString("reperiod")));
                temp.setGp1(rs.getInt("regp1"));
                temp.setGp2(rs.getInt("regp2"));
                temp.setGp3(rs.getInt("regp3"));
                temp.setGp4(rs.getInt("regp4"));
                temp.setMax(rs.getInt("remax"));
                temp.setCourse(StringUtil.scrub(rs.getString("recourse")));
                temp.setGrade(StringUtil.scrub(rs.getString("regrade")));
                temp.setRoom(StringUtil.scrub(rs.getString("reroom")));
                temp.setVocDistrict(StringUtil.scrub(rs
                        .getString("revocdistrict")));
                temp.setVocSchool(StringUtil.scrub(rs.getString("revocschool")));
                temp.setSemester(StringUtil.scrub(rs.getString("resemester")));
                temp.setSemester2(StringUtil.scrub(rs.getString("resemester2")));
                temp.setSemester3(StringUtil.scrub(rs.getString("resemester3")));
                temp.setSemester4(StringUtil.scrub(rs.getString("resemester4")));
                temp.setLocks(StringUtil.scrub(rs.getString("relocks")));
                temp.setLevel(StringUtil.scrub(rs.getString("relevel")));
                temp.setStaffnum(StringUtil.scrub(rs.getString("restaffnum")));
                temp.setDistlearn(StringUtil.scrub(rs.getString("redistlearn")));
                temp.setTwelvehr(StringUtil.scrub(rs.getString("retwelvehr")));
                temp.setChar0(StringUtil.scrub(rs.getString("rechar0")));
                temp.setChar1(StringUtil.scrub(rs.getString("rechar1")));
                temp.setChar2(StringUtil.scrub(rs.getString("rechar2")));
                temp.setChar3(StringUtil.scrub(rs.getString("rechar3")));
                temp.setChar4(StringUtil.scrub(rs.getString("rechar4")));
                temp.setChar5(StringUtil.scrub(rs.getString("rechar5")));
                temp.setChar6(StringUtil.scrub(rs.getString("rechar6")));
                temp.setChar7(StringUtil.scrub(rs.getString("rechar7")));
                temp.setChar8(StringUtil.scrub(rs.getString("rechar8")));
                temp.setChar9(StringUtil.scrub(rs.getString("rechar9")));
                temp.setFloat0(rs.getFloat("refloat0"));
                temp.setFloat1(rs.getFloat("refloat1"));
                temp.setFloat2(rs.getFloat("refloat2"));
                temp.setFloat3(rs.getFloat("refloat3"));
                temp.setFloat4(rs.getFloat("refloat4"));
                temp.setFloat5(rs.getFloat("refloat5"));
                temp.setFloat6(rs.getFloat("refloat6"));
                temp.setFloat7(rs.getFloat("refloat7"));
                temp.setFloat8(rs.getFloat("refloat8"));
                temp.setFloat9(rs.getFloat("refloat9"));
                temp.setUndo(StringUtil.scrub(rs.getString("reundo")));
                temp.setSent(StringUtil.scrub(rs.getString("resent")));
                temp.setSentdate(rs.getDate("resentdate"));
                temp.setNumperiods(StringUtil.scrub(rs.getString("renumperiods")));
                temp.setObjfunc(StringUtil.scrub(rs.getString("reobjfunct")));
                temp.setSeplacesetting(StringUtil.scrub(rs
                        .getString("reseplacesetting")));
                temp.setCreatedate(rs.getDate("recreatedate"));
                temp.setCreateuser(StringUtil.scrub(rs.getString("recreateuser")));
                temp.setCreateuserip(StringUtil.scrub(rs
                        .getString("recreateuserip")));
                temp.setCreateprog(StringUtil.scrub(rs.getString("recreateprog")));
                temp.setChangedate(rs.getDate("rechangedate"));
                temp.setChangeuser(StringUtil.scrub(rs.getString("rechangeuser")));
                temp.setChangeuserip(StringUtil.scrub(rs
                        .getString("rechangeuserip")));
                temp.setChangeprog(StringUtil.scrub(rs.getString("rechangeprog")));
                temp.setMonday(StringUtil.scrub(rs.getString("remon")));
                // Each weekday is read as the same group of seven columns: a day value, start
                // hour, start minute, end hour, end minute, and a start and end date.
                temp.setMondayStartH(rs.getInt("remonstarthour"));
                temp.setMondayStartM(rs.getInt("remonstartmin"));
                temp.setMondayEndH(rs.getInt("remonendhour"));
                temp.setMondayEndM(rs.getInt("remonendmin"));
                temp.setDowMonStart(rs.getDate("redowmonstartdate"));
                temp.setDowMonEnd(rs.getDate("redowmonenddate"));
                temp.setTuesday(StringUtil.scrub(rs.getString("retue")));
                temp.setTuesdayStartH(rs.getInt("retuestarthour"));
                temp.setTuesdayStartM(rs.getInt("retuestartmin"));
                temp.setTuesdayEndH(rs.getInt("retuesendhour"));
                temp.setTuesdayEndM(rs.getInt("retuesendmin"));
                temp.setDowTueStart(rs.getDate("redowtuestartdate"));
                temp.setDowTueEnd(rs.getDate("redowtueenddate"));
                temp.setWensday(StringUtil.scrub(rs.getString("rewed")));
                temp.setWensdayStartH(rs.getInt("rewedstarthour"));
                temp.setWensdayStartM(rs.getInt("rewedstartmin"));
                temp.setWensdayEndH(rs.getInt("rewedendhour"));
                temp.setWensdayEndM(rs.getInt("rewedendmin"));
                temp.setDowWenStart(rs.getDate("redowwedstartdate"));
                temp.setDowWenEnd(rs.getDate("redowwedenddate"));
                temp.setThursday(StringUtil.scrub(rs.getString("rethu")));
                temp.setThursdayStartH(rs.getInt("rethustarthour"));
                temp.setThursdayStartM(rs.getInt("rethustartmin"));
                temp.setThursdayEndH(rs.getInt("rethuendhour"));
                temp.setThursdayEndM(rs.getInt("rethuendmin"));
                temp.setDowThuStart(rs.getDate("redowthustartdate"));
                temp.setDowThuEnd(rs.getDate("redowthuenddate"));
                temp.setFriday(StringUtil.scrub(rs.getString("refri")));
                temp.setFridayStartH(rs.getInt("refristarthour"));
                temp.setFridayStartM(rs.getInt("refristartmin"));
                temp.setFridayEndH(rs.getInt("refriendhour"));
                temp.setFridayEndM(rs.getInt("refriendmin"));
                temp.setDowFriStart(rs.getDate("redowfristartdate"));
                temp.setDowFriEnd(rs.getDate("redowfrienddate"));
                temp.setSaturday(StringUtil.scrub(rs.getString("resat")));
                temp.setSaturdayStartH(rs.getInt("resatstarthour"));
                temp.setSaturdayStartM(rs.getInt("resatstartmin"));
                temp.setSaturdayEndH(rs.getInt("resatendhour"));
                temp.setSaturdayEndM(rs.getInt("resatendmin"));
                temp.setDowSatStart(rs.getDate("redowsatstartdate"));
                temp.setDowSatEnd(rs.getDate("redowsatenddate"));
                temp.setComments(StringUtil.scrub(rs.getString("recomments")));
                temp.setIsRemote(StringUtil.scrub(rs.getString("reisremote")));
                temp.setRemotemax(rs.getInt("reremotemax"));
                temp.setDowtitle(StringUtil.scrub(rs.getString("redowtitle")));
                // Starts empty so the record gets "" whenever the joining below fails.
                String AddStaffS = "";
                try {
                    // grab the add staff id's into a single comma separated
                    // string for the record
                    Vector addStaffV = new Vector();
                    // All five columns are read before any joining, so a missing column throws
                    // before AddStaffS changes and the result stays "".
                    addStaffV.addElement(StringUtil.scrub(rs
                            .getString("reteamid1")));
                    addStaffV.addElement(StringUtil.scrub(rs
                            .getString("reteamid2")));
                    addStaffV.addElement(StringUtil.scrub(rs
                            .getString("reteamid3")));
                    addStaffV.addElement(StringUtil.scrub(rs
                            .getString("reteamid4")));
                    addStaffV.addElement(StringUtil.scrub(rs
                            .getString("reteamid5")));

                    // Skips blank ids and appends each kept id with ", ". For example, "12", "",
                    // "34", "", "" becomes "12, 34, ", and the cut below turns it into "12, 34".
                    for (int i = 0; i < addStaffV.size(); i++) {
                        String Stemp = StringUtil.scrub((String) addStaffV
                                .elementAt(i));
                        if (!Stemp.equals("")) {
                            AddStaffS += Stemp + ", ";
                        }
                    }
                    // remove the last comma and space
                    AddStaffS = AddStaffS.substring(0, AddStaffS.lastIndexOf(","))
                            .trim();
                } catch (Exception e) {
                }
                temp.setAddStaff(AddStaffS);
                
                try{
                	// getString on a column the query did not return throws SQLException. Each
                	// optional column is therefore read in its own try, and the setter is skipped
                	// when the column is missing.
                	temp.setCollegeHours(StringUtil.scrub(rs.getString("recollegehrs")));
                }catch(Exception e){/*Nothing, don't have*/}
                
                try{
                	temp.setPostSecondarySite(StringUtil.scrub(rs.getString("repostsecondsite")));
                }catch(Exception e){/*Nothing, don't have*/}
                
                try{
                    // Defaults to false so a missing recatrequired column still sets the flag, as
                    // false.
                    boolean catReqB = false;
                    try {
                        catReqB = rs.getBoolean("recatrequired");
                    }
                    catch (Exception e) {/*Nothing, don't have*/}
                    temp.setCatRequired(catReqB);
                }
                catch(Exception e){}
                
                try{
                    // The float is stored as text through String.valueOf. A value of 2.5 becomes
                    // "2.5", and a missing column gives "0.0".
                    float diffpointsFlt = 0;
                    try{
                        diffpointsFlt = rs.getFloat("redpoints");
                    }
                    catch(Exception e){}
                    temp.setDiffPoints(String.valueOf(diffpointsFlt));
                }
                catch(Exception e){}
                
                // --------------gets the grading scale if it exists
                String gradeuuidS = "";
                try {
                    // findColumn returns a 1-based index or throws SQLException when the column is
                    // absent, so the comparison holds whenever it is reached. The missing-column
                    // case is handled by the SQLException catch.
                    if (rs.findColumn("gradeuuid")>-1){
                        gradeuuidS = StringUtil.scrub(rs	.getString("gradeuuid"));
                    }
                } catch(SQLException e){
                    //don't have the column nothing to do here
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                //gets the gradetype if it exists
                try{
                    // When true and a grade uuid list was read, the grade type is rebuilt from the
                    // "gdtypesHM" lookup instead of taken from the regradetype column.
                    boolean usegradeDBaseBool = false;
                    if (inHM.containsKey("usegradeDBaseBool")){
                        usegradeDBaseBool = ((Boolean) inHM.get("usegradeDBaseBool")).booleanValue();
                    }
                    // If regradetype is missing, this throws to the outer catch and setGradeType
                    // is never called, but the grade scale id is still set further down.
                    String gradetypeS = StringUtil.scrub(rs.getString("regradetype"));
                    try{
                        if(usegradeDBaseBool && !gradeuuidS.equals("")){
                            //build the grade type from the passed in grade types by uuid
		                    HashMap gdtypesHM = new HashMap();
		                    // Without a "gdtypesHM" entry the lookup map is empty, so every uuid
		                    // misses and the grade type ends up as "".
		                    if (inHM.containsKey("gdtypesHM")){
		                        gdtypesHM = (HashMap) inHM.get("gdtypesHM");
		                    }
		                    String newgradetypeS = "";
		                    // Each comma-separated uuid is trimmed and looked up, and uuids with
		                    // no entry are dropped. For example, "u1,u2,u3" with u1 to "X" and u3
		                    // to "Y" builds ",X,Y".
		                    String[] gduuids = gradeuuidS.split(",");
		                    for(int g=0; g<gduuids.length;g++){
		                        String guuidS = StringUtil.scrub(gduuids[g]);
		                        if (gdtypesHM.containsKey(guuidS)){
		                            String gdtypeS = StringUtil.scrub((String) gdtypesHM.get(guuidS));
		                            newgradetypeS = newgradetypeS + "," + gdtypeS;
		                        }
		                    }
				            try{
				                // Strips the leading separator left by the joining above, trimming
				                // after each cut, so ",X,Y" becomes "X,Y". The second loop strips
				                // any trailing commas the same way.
				                while(newgradetypeS.startsWith(",")){
				                    newgradetypeS = newgradetypeS.substring(1);
				                    newgradetypeS  = newgradetypeS.trim();
				                }
				            } catch (Exception e){e.printStackTrace();}	
				            try{
				                while(newgradetypeS.endsWith(",")){
				                    newgradetypeS = newgradetypeS.substring(0,newgradetypeS.length()-1);
				                    newgradetypeS  = newgradetypeS.trim();
				                }
				            } catch (Exception e){e.printStackTrace();}	
				            // Overwrites the column value even when no uuid matched, in which case
				            // the grade type becomes "".
				            gradetypeS = newgradetypeS;
                        }
                    } catch (Exception e) { e.printStackTrace();}
                    
                    temp.setGradeType(gradetypeS);
                } catch(Exception e){
                    
                }
                
                // The grade scale id is the raw uuid list as read, or "" when the gradeuuid column
                // is missing.
                try {
                    //try to set the gradeuuid
                    temp.setGradeScaleId(gradeuuidS);
                } catch (Exception e) {}
                //---------------------------------------------------------------
                
                try{
                    // Optional column, read in its own try like the ones above so its absence does
                    // not stop the rest of the load.
                    temp.setReportedSection(StringUtil.scrub(rs.getString("rereportsec")));
                }catch(Exception e){/*Nothing, don't have*/}
                
                try {
                    temp.setWeightId(StringUtil.scrub(rs.getString("weightid")));
                } catch (Exception e) {}
                
                try {
                    temp.setWeight(StringUtil.scrub(rs.getString("weight")));
                } catch (Exception e) {}
                
                // courses already looked up are kept in the coursesHM;
                // if coursesHM has no entry, the course is looked up and added
                try {
                    // The caller's map is used directly, so courses added below are visible to the
                    // caller and reused on later rows that pass the same map.
                    if (inHM.containsKey("coursesHM")) {
                        coursesHM = (HashMap) inHM.get("coursesHM");
                    }
                    if (coursesHM != null) {
                        // set the course to null
                        scCourseRecord currentCourse = null;
                        // Keys take the form district-school-course-grade-flag. The lookup order
                        // is: the section's own vocational school with flag A, then the fixed
                        // school value 700 with A. Only when "inclInactiveBool" is exactly
                        // Boolean.TRUE are the same two keys tried with flag I.
                        if (!coursesHM.isEmpty()) {
                            // now check coursesHM to see if exist
                            if (coursesHM.containsKey(temp.getDistrict()
                                    .trim()
                                    + "-"
                                    + temp.getVocSchool().trim()
                                    + "-"
                                    + temp.getCourse().trim()
                                    + "-"
                                    + temp.getGrade().trim()
                                    + "-"
                                    + "A")) {
                                currentCourse = (scCourseRecord) coursesHM
                                        .get(temp.getDistrict().trim()
                                                + "-"
                                                + temp.getVocSchool().trim()
                                                + "-"
                                                + temp.getCourse().trim()
                                                + "-"
                                                + temp.getGrade().trim()
                                                + "-" + "A");
                            } else if (coursesHM.containsKey(temp
                                    .getDistrict().trim()
                                    + "-"
                                    + "700"
                                    + "-"
                                    + temp.getCourse().trim()
                                    + "-"
                                    + temp.getGrade().trim()
                                    + "-"
                                    + "A")) {
                                currentCourse = (scCourseRecord) coursesHM
                                        .get(temp.getDistrict().trim()
                                                + "-"
                                                + "700"
                                                + "-"
                                                + temp.getCourse().trim()
                                                + "-"
                                                + temp.getGrade().trim()
                                                + "-" + "A");
                            } else if (Boolean.TRUE.equals(inHM.get("inclInactiveBool"))
                                    && coursesHM.containsKey(temp.getDistrict()
                                    .trim()
                                    + "-"
                                    + temp.getVocSchool().trim()
                                    + "-"
                                    + temp.getCourse().trim()
                                    + "-"
                                    + temp.getGrade().trim()
                                    + "-"
                                    + "I")) {
                                currentCourse = (scCourseRecord) coursesHM
                                        .get(temp.getDistrict()
                                                .trim()
                                                + "-"
                                                + temp.getVocSchool().trim()
                                                + "-"
                                                + temp.getCourse().trim()
                                                + "-"
                                                + temp.getGrade().trim()
                                                + "-" + "I");
                            } else if (Boolean.TRUE.equals(inHM.get("inclInactiveBool"))
                                    && coursesHM.containsKey(temp
                                    .getDistrict().trim()
                                    + "-"
                                    + "700"
                                    + "-"
                                    + temp.getCourse().trim()
                                    + "-"
                                    + temp.getGrade().trim()
                                    + "-"
                                    + "I")) {
                                currentCourse = (scCourseRecord) coursesHM
                                        .get(temp.getDistrict().trim()
                                                + "-"
                                                + "700"
                                                + "-"
                                                + temp.getCourse().trim()
                                                + "-"
                                                + temp.getGrade().trim()
                                                + "-" + "I");
                            }
                            else{
                                //try to get the info from the course provider
                                try{
                                    // On a cache miss, the course is fetched from the course
                                    // logic. If one is found, it is cached under a key built from
                                    // the fetched course's own school, so the cached key can
                                    // differ from the ones tried above.
                                    currentCourse = getCurrentCourse(pcl, temp, inHM);
                			        // if we got a course, put it into our hashMap
                			        if (currentCourse != null) {
                                        String activeS = StringUtil.scrub(currentCourse.getCocomm());
                                        String schS = StringUtil.scrub(currentCourse.getCoschool());
                                        if (activeS.contains("O")) {
                                            activeS = "I";
                                        }
                                        else{
                                            activeS = "A";
                                        }
                    	                coursesHM.put(temp.getDistrict().trim()
	                                        + "-"
	                                        + schS
	                                        + "-"
	                                        + temp.getCourse().trim()
	                                        + "-"
	                                        + temp.getGrade().trim() + "-" + activeS, currentCourse);
                                    }
                                } catch(Exception e){ e.printStackTrace(); }
                            }
                        }
                        else {//no entries yet
                            try{
                                // With an empty cache there is nothing to match, so the course is
                                // fetched directly and cached with the same key rule as above.
                                currentCourse = getCurrentCourse(pcl, temp, inHM);
                                if (currentCourse != null) {
                                    String activeS = StringUtil.scrub(currentCourse.getCocomm());
                                    String schS = StringUtil.scrub(currentCourse.getCoschool());
                                    if (activeS.contains("O")) {
                                        activeS = "I";
                                    }
                                    else{
                                        activeS = "A";
                                    }
                                    coursesHM.put(temp.getDistrict().trim()
                                        + "-"
                                        + schS
                                        + "-"
                                        + temp.getCourse().trim()
                                        + "-"
                                        + temp.getGrade().trim() + "-" + activeS, currentCourse);
                                }
                            } catch(Exception e){ e.printStackTrace(); }
                        }
                        // Each course field is copied in its own try, so a failure blanks only
                        // that field. When no course was found, the state code, credit, group,
                        // honor code and long name fields are not set at all.
                        if (currentCourse != null) {
                            try {
                                temp.setStateCode(currentCourse.getCourseCode());
                            } catch (Exception setstcode) {
                                // set to blank, as we don't want it to
                                // break loads.
                                temp.setStateCode("");
                            }
                            try {
                                temp.setCredit(currentCourse.getCredit());
                            } catch (Exception setcredit) {
                                temp.setCredit("");
                            }
                            try {
                                temp.setTranscriptGrp(currentCourse
                                        .getCogroup());
                            } catch (Exception setcredit) {
                                temp.setTranscriptGrp("");
                            }
                            try{
                            	temp.setHonorCode(currentCourse.getCocomm());
                            }
                            catch(Exception e){
                            	temp.setHonorCode("");
                            }
                            try{
                            	temp.setLongname(currentCourse.getLongname());
                            }
                            catch(Exception e){
                            	temp.setLongname("");
                            }
                            try{
                            	temp.setLongnameUUID(currentCourse.getLongnameUUID());
                            }
                            catch(Exception e){
                            	temp.setLongnameUUID("");
                            }
                        }
                        
                        currentCourse = null;
                    }
                } catch (Exception getcrs) {
                    // Errors in the course step, such as a cache value that is not an
                    // scCourseRecord, end only this step; the team and fee columns below are still
                    // read.
                    getcrs.printStackTrace();
                }
                try {
                    // The five reads share one try, so a missing column stops at that point. If
                    // reteampct3 is absent, only the first two percentages are set.
                    temp.setTeampct1(rs.getInt("reteampct1"));
                    temp.setTeampct2(rs.getInt("reteampct2"));
                    temp.setTeampct3(rs.getInt("reteampct3"));
                    temp.setTeampct4(rs.getInt("reteampct4"));
                    temp.setTeampct5(rs.getInt("reteampct5"));
                } catch (Exception e) {
                }
                try {
                    // Same all-or-nothing pattern as the percentages: the first missing access
                    // column stops the remaining ones.
                    temp.setTeaaccess1(StringUtil.scrub(rs
                            .getString("reteamaccess1")));
                    temp.setTeaaccess2(StringUtil.scrub(rs
                            .getString("reteamaccess2")));
                    temp.setTeaaccess3(StringUtil.scrub(rs
                            .getString("reteamaccess3")));
                    temp.setTeaaccess4(StringUtil.scrub(rs
                            .getString("reteamaccess4")));
                    temp.setTeaaccess5(StringUtil.scrub(rs
                            .getString("reteamaccess5")));
                } catch (Exception e) {
                }
                             
                try{
                	// Optional fee column, stored as a double; a missing column leaves the fee
                	// unset.
                	temp.setfeeamount(rs.getDouble("refee"));
                }catch(Exception e){}
                
                try {
                    // The flag is cleared first and set only when the staff check is on and the
                    // list is non-empty. The check looks for staffnum^school, so staff "501" at
                    // school "12" must appear as "501^12" or the record is flagged.
                    temp.setIdErrorbool(false);
                    if (testActiveHRBool && humanResourceV != null &&
                            humanResourceV.size() > 0){
                        if (!humanResourceV.contains(temp.getStaffnum() + "^" + temp.getSchool())){
                            temp.setIdErrorbool(true);
                        }
                    }
                } catch(Exception e){e.printStackTrace();}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after a failed load, so the caller always gets the two rows, with the record
        // possibly blank and the cache possibly empty or null.
        try {
            // set the schedule and course objects into
            // a vector for return
            rV = new Vector(1, 1);
            // The record must be added at index 0 and the cache at index 1, matching the header
            // order and the positions loadSectionRecord reads.
            rV.addElement(temp);
            rV.addElement(coursesHM);
            rPD.set_ROWS((Vector) rV.clone());
            rV = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rPD;
    }
    
    /**
     * Returns the course for the record's course, grade, vocational school and district, or null.
     * It tries once with the caller's inactive setting and once with that setting flipped, and
     * prints and swallows any error.
     */
    private scCourseRecord getCurrentCourse(PCLDataLink pcl, com.belbetec.PamsDataTypes.Types.scMastSchedRecord temp, HashMap inHM){
        scCourseRecord currentCourse = null;
        try{
	        reMastEditorLogic rlogic = new reMastEditorLogic(pcl);
	        // Missing options are written into the caller's inHM, so after the first call the map
	        // carries inclInactiveBool false, incllongname false and languagecode "en". This also
	        // affects the inactive-key checks in loadSingleRecord on later rows.
	        if (!inHM.containsKey("inclInactiveBool")){
	            inHM.put("inclInactiveBool", false);
	        }
	        if (!inHM.containsKey("incllongname")){
	            inHM.put("incllongname", false);
	        }
	        if (!inHM.containsKey("languagecode")){
	            inHM.put("languagecode", "en");
	        }
	        String countryS = "US";
	        try{
		        if (inHM.containsKey("country")){
		            countryS = StringUtil.scrub((String) inHM.get("country"));
		        }
	        }catch(Exception e){e.printStackTrace();}
	        //-----------look for active course --------------------
                currentCourse = rlogic.getCourseInfo(StringUtil.scrub(temp.getCourse()),
                    StringUtil.scrub(temp.getGrade()),
                    StringUtil.scrub(temp.getVocSchool()),
                    true, null,
                    ((Boolean) inHM.get("inclInactiveBool")).booleanValue(),
                    StringUtil.scrub(temp.getDistrict()),
                    pcl,
                    ((Boolean) inHM.get("incllongname")).booleanValue(),
                    StringUtil.scrub((String) inHM.get("languagecode")));
	                                            
	        // The second attempt flips the inactive setting. For example, with inclInactiveBool
	        // false and no active course, it retries with true, so an inactive course can still be
	        // returned.
	        if (currentCourse == null){
	            //no course found, look again with the inactive flag flipped
	            try{
                    currentCourse = rlogic.getCourseInfo(StringUtil.scrub(temp.getCourse()),
                        StringUtil.scrub(temp.getGrade()),
                        StringUtil.scrub(temp.getVocSchool()),
                        true,
                        null,
                        !((Boolean) inHM.get("inclInactiveBool")).booleanValue(),
                        StringUtil.scrub(temp.getDistrict()), 
                        pcl,
                        ((Boolean) inHM.get("incllongname")).booleanValue(),
                        StringUtil.scrub((String) inHM.get("languagecode"))
                        );
	            } catch (Exception e){
	                e.printStackTrace();
	            }
	        }
	        rlogic = null;
        } catch(Exception ee){
            ee.printStackTrace();
        }
        // Null when both attempts find nothing or when an error occurred before a course was
        // found.
        return currentCourse;
    }

    // download the record
    // ----------------------------------------------------
    public ResultSet readResourceSection(String yearS, String districtS,
            String schoolS, String sectionS, PCLDataLink dlink, String resodbaseS) {
        // Null when preparing or running the query fails; the error is printed rather than thrown.
        ResultSet rRS = null;
        try {
            // The table comes from resodbaseS, while the year, district, school and section are
            // bound as parameters in that order.
            PreparedStatement rPS = dlink
                    .prepareStatement(
                            "select * from "
                                    + resodbaseS
                                    + " where reyear=? and redistrict=? and reschool=? and resection=?",
                            true);
            rPS.setString(1, yearS);
            rPS.setString(2, districtS);
            rPS.setString(3, schoolS);
            rPS.setString(4, sectionS);
            rRS = rPS.executeQuery();
        } catch (Exception readsect) {
            readsect.printStackTrace();
        }
        return rRS;
    }

    // load the record into scMastSchedRecord
    // --------------------------------------------------
    public com.belbetec.PamsDataTypes.Types.scMastSchedRecord loadSectionRecord(String yearS,
            String districtS, String schoolS, String sectionS, PCLDataLink dlink,
            String resodbaseS, boolean includeObsoleteBool) {
        // Delegates with no secAdd, passing every other argument through unchanged.
        return loadSectionRecord(yearS, districtS, schoolS, sectionS, dlink, resodbaseS, includeObsoleteBool, null);
    }
    
    // load the record into scMastSchedRecord
    // --------------------------------------------------
    public com.belbetec.PamsDataTypes.Types.scMastSchedRecord loadSectionRecord(String yearS,
        String districtS, String schoolS, String sectionS, PCLDataLink dlink,
        String resodbaseS, boolean includeObsoleteBool, secAdd SA) {
        
        // gather the resource section information and return the section info as
        // a class
        com.belbetec.PamsDataTypes.Types.scMastSchedRecord msched = null;

        // The keys and the table name are scrubbed through StringUtil before the query is built.
        try {
            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            schoolS = StringUtil.scrub(schoolS);
            sectionS = StringUtil.scrub(sectionS);
            resodbaseS = StringUtil.scrub(resodbaseS);
            ResultSet rRS = readResourceSection(yearS, districtS, schoolS,
                    sectionS, dlink, resodbaseS);
            try {
                // A null ResultSet or no matching row leaves msched null. first() puts the cursor
                // on the first row that loadSingleRecord needs, and only that row is used even if
                // several match.
                if (rRS != null && rRS.first()) {
                    try{
                        HashMap coursesHM = new HashMap();
                        HashMap oHM = new HashMap();
                        oHM.put("resultSet",rRS);
                        // Mapping "coursesHM" to null makes loadSingleRecord skip course lookup,
                        // so the record returned here carries no state code, credit or other
                        // course fields.
                        oHM.put("coursesHM", null);
                        PamsData tPD = loadSingleRecord(dlink, oHM, SA);
                        oHM = null;
                        // Reads the record from row 0, the position loadSingleRecord fills with
                        // the schedule record.
                        msched = ((com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD
                                .get_ROWS().elementAt(0));
                        coursesHM = (HashMap) tPD.get_ROWS().elementAt(1);
                        tPD = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            rRS = null;
        } catch (Exception ldsect) {
            ldsect.printStackTrace();
        }

        // Null when the section is not found or any step failed, since each failure is only
        // printed.
        return msched;
    }
}
