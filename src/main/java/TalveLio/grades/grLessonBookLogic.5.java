package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscNumUtils;
import TalveLio.misc.miscRS2PD;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class grLessonBookLogic {


    static gradeScaleUtility scaleUtil = null;

    /**
     * Builds one row holding the curriculum file, categories, category types,
     * marking period, templates, grade scales and the post type per section/marking period.
     * Returns the lock data instead when the marking period is locked.
     */
    public static PamsData getCurricData(Connection con, HashMap param, secAdd sa) {
        boolean _FAKE_SECTION = false;

        String print = "";
        try {
            print = param.get("print").toString();
        } catch (Exception e) {
            print = "";
        }
        String district = "";
        try {
            district = (String) param.get("district");
        } catch (Exception e) {
            district = "";
        }
        String school = "";
        try {
            school = (String) param.get("school");
        } catch (Exception e) {
            school = "";
        }
        String year = "";
        try {
            year = (String) param.get("year");
        } catch (Exception e) {
            year = "";
        }
        String section = "";
        try {
            section = (String) param.get("section");
        } catch (Exception e) {
            section = "";
        }
        String staffID = "";
        try {
            staffID = (String) param.get("staffID");
        } catch (Exception e) {
            staffID = "";
        }
        String startDate = "";
        try {

            startDate = (String) param.get("startDate");
        } catch (Exception e) {
            startDate = "";
        }
        Date aDate = new Date();
        try {

            aDate = (Date) param.get("aDate");
        } catch (Exception e) {
            aDate = new Date();
        }
        if (aDate == null) {aDate = new Date();}

        try {
            _FAKE_SECTION = (Boolean) param.get("fakesection");

        } catch (Exception e) {
            _FAKE_SECTION = false;
        }

        Boolean UseCustomScales = false;
        try {
            UseCustomScales = (Boolean) param.get("UseCustomScales");

        } catch (Exception e) {
        }
        if (UseCustomScales == null) {
            UseCustomScales = false;
        }

        PamsData assignEvents = new PamsData();
        try {
            assignEvents = (PamsData) param.get("assignevents");
        } catch (Exception e) {
            assignEvents = new PamsData();
        }

        HashMap sectionPostType = new HashMap<>();

        try {
            assignEvents.beforeFirst();
            boolean use = false;

            while (assignEvents.next()) {

                assignmentRecord assignRec = (assignmentRecord) assignEvents.getObject("assign_rec");
                String AEsection = assignRec.getSection();
                String AEmarkingPeriod = assignRec.getMarking_period();
                String AEposttype = assignRec.getGrade_type();
                sectionPostType.put(AEsection + "-" + AEmarkingPeriod, AEposttype);

            }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "<grLessonBookLogic>", "getCurricData - Error getting assignment record: " + e.getMessage());

        }

        PCLDataLink dlink = new PCLDataLink(con);

        GradeManager gradeManager = new GradeManager(con, district, school, year, null, null, null);

        if (!StringUtil.scrub(section).equals("")) {
            gradeManager.setSection(section);
            scaleUtil = gradeManager.getGradeScaleUtility();
            try {
                scaleUtil.setUseCustomScales(UseCustomScales);
            } catch (Exception e) {
                e.printStackTrace();
            }//end catch
        } //If a singleton section is not given go to AllSec
        else {
            String allSec = "";
            try {
                allSec = StringUtil.scrub((String) param.get("AllSec"));
            } catch (Exception e) {
                allSec = "";
            }
            if (!allSec.equals("")) {
                section = allSec.substring(allSec.lastIndexOf("-") + 1); //Get the last section
                if (!StringUtil.scrub(section).equals("")) {
                    gradeManager.setSection(section);
                    scaleUtil = gradeManager.getGradeScaleUtility();
                    try {

                        scaleUtil.setUseCustomScales(UseCustomScales);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }//end catch
                }
            }
        }

        String teacherid = "";
        try {
            teacherid = (String) param.get("staffID");
        } catch (Exception e) {
            teacherid = "";
        }
        param.put("teacherid", teacherid);

        param.put("grade", gradeManager.getGradeLevel());
        param.put("term", gradeManager.getMarkingPeriodByDate(aDate));

        debugMap(param);
        PamsData categoryPD = getCategoriesPD(con, param, sa);
        PamsData categoryTypePD = getCategoryType(con, param, sa);

        String MP = "";
        if (!_FAKE_SECTION) {
            MP = gradeManager.getMarkingPeriodByDate(aDate);

            PamsData locked = checkMPLock(con, param, sa);
            if (locked != null) {
                return locked;
            }

        }

        PamsData templatesPD = getTemplates(con, param, sa);
        String file = gradeManager.getCurriculumFile();

        try {

            try {

                scaleUtil.setUseCustomScales(UseCustomScales);
            } catch (Exception e) {
                e.printStackTrace();
            }//end catch

            PreparedStatement pstmt = null;
            ResultSet rs = null;
            //gradescaletype
            pstmt = dlink.prepareStatement("SELECT * from gradescaletype where gtdistrict = ? ", false);
            pstmt.setString(1, district);
            miscLogFile.log(sa.getUserName(), "<grLessonBookLogic>", "gradescaletype pstmt: " + pstmt.toString());
            rs = pstmt.executeQuery();
            scaleUtil.setScaleTypes(miscRS2PD.miscRS2PD(rs));
            //gradescale
            pstmt = dlink.prepareStatement("SELECT gradescale.* from gradescale, gradescaletype where gtdistrict = ? and gtdistrict = gsdistrict"
                    + " and gttitle = gstitle and gtuuid = gsgradescaletype order by gstitle, gsqualitypoint desc", false);
            pstmt.setString(1, district);
            miscLogFile.log(sa.getUserName(), "<grLessonBookLogic>", "gradescale pstmt: " + pstmt.toString());
            rs = pstmt.executeQuery();
            scaleUtil.setScales(miscRS2PD.miscRS2PD(rs));

        } //end try
        catch (Exception e) {
            e.printStackTrace();
        }

        Vector temp = new Vector();

        temp.add(file);
        temp.add(categoryPD);
        temp.add(categoryTypePD);
        temp.add(MP);
        temp.add(templatesPD);
        temp.add(scaleUtil);
        temp.add(sectionPostType);

        Vector header = new Vector();
        header.add("file");
        header.add("categoryPD");
        header.add("categoryTypePD");
        header.add("MP");
        header.add("templates");
        header.add("scaleUtil");
        header.add("sectionPostType");

        PamsData curricFile = new PamsData();
        curricFile.set_HEADER(header);

        try {
            curricFile.addRow(temp);
        } catch (Exception e) {
        }

        return curricFile;

    }

    public static PamsData saveAllStatus(Connection con, HashMap param, secAdd sa) {

        grAssignmentManager gam = new grAssignmentManager();

        String mode = "";
        HashMap assignGroup = new HashMap();

        try {
            assignGroup = (HashMap) param.get("statusAssignmentsHM");
        } catch (Exception e) {
        }

        Iterator assIt = assignGroup.keySet().iterator();
        while (assIt.hasNext()) {
            String key = (String) assIt.next();
            assignmentRecord currRec = null;
            try {
                currRec = (assignmentRecord) assignGroup.get(key);
            } catch (Exception e) {
                miscLogFile.log(sa.getUserName(), "<LessonBook>", "NO Rec Exists");
            }
            if (currRec != null) {
                param.put("assignmentRecord", currRec);
                grAssignmentManager.updateAssignmentStatus(con, param, sa);
            }
        }

        return new PamsData();

    } // end SaveAllStatus

    public static PamsData rejectAllStatus(Connection con, HashMap param, secAdd sa) {

        grAssignmentManager gam = new grAssignmentManager();

        String recnums = "";
        HashMap assignGroup = new HashMap();

        try {
            assignGroup = (HashMap) param.get("statusAssignmentsHM");

        } //end try
        catch (Exception e) {
        }

        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
        Date firstDay = (Date) param.get("firstCalDay");
        Date lastDay = (Date) param.get("lastCalDay");
        Date chosenDay = (Date) param.get("chosenDate");

        Iterator assIt = assignGroup.keySet().iterator();
        while (assIt.hasNext()) {
            String key = (String) assIt.next();
            assignmentRecord currRec = null;

            try {
                currRec = (assignmentRecord) assignGroup.get(key);

            } catch (Exception e) {
                miscLogFile.log(sa.getUserName(), "<LessonBook>", "NO Rec Exists");
            } //end catch

            if (currRec != null && currRec.isIslesson()) {
                Date dateTaught = new Date();
                Date dateAssigned = new Date();
                try {
                    dateTaught = sdf3.parse(currRec.getDate_taught_to());

                } catch (Exception e) {
                    try {
                        dateTaught = sdf3.parse(currRec.getDate_assigned());
                    } catch (ParseException ex) {
                        Logger.getLogger(grLessonBookLogic.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    miscLogFile.log(sa.getUserName(), "<LessonBook>", " rejectAllStatus date taught to:" + e.getMessage() + " " + e.getCause());
                }
                try {
                    dateAssigned = sdf3.parse(currRec.getDate_assigned());

                } catch (Exception e) {
                    miscLogFile.log(sa.getUserName(), "<LessonBook>", " rejectAllStatus date assigned:" + e.getMessage() + " " + e.getCause());
                } //end catch

                if ((dateTaught.compareTo(firstDay) >= 0
                        && dateTaught.compareTo(lastDay) <= 0)
                        || (dateAssigned.compareTo(firstDay) >= 0
                        && dateAssigned.compareTo(lastDay) <= 0)) {
                    recnums += currRec.getRecnum() + ",";
                }
            }

        }
        // nothing in the shown range to reject
        if (recnums.equals("")) {
            return new PamsData();
        }
        recnums = recnums.substring(0, recnums.length() - 1);
        param.put("recnums", StringUtil.formatCSV(recnums));

        gam.rejectAllAssignments(con, param, sa);

        return new PamsData();

    } // end rejectAllStatus


    /**
     * Updates the sign off status of every assignment in the shown date range.
     * Admins sign off (status 3) and prepend their comment; others reset the status to 0.
     */
    public static PamsData submitAllStatus(Connection con, HashMap param, secAdd sa) {

        grAssignmentManager gam = new grAssignmentManager();

        String mode = "";
        String lmode = "";
        boolean teaProfile = sa.getUserProfile().equals("TE");
        boolean NonTeacherNonAdmin = false;
        boolean AdminFull = false;
        boolean AdminSignOffOnly = false;
        boolean AdminReadOnly = false;
        boolean submitChanged = false;

        HashMap actions = (HashMap) param.get("action");
        String LBAdminAction = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) actions.get("Lesson Book.Lesson Book Admin"));

        if (LBAdminAction.equals("")) //none
        { if (sa.getUserProfile().equals("AD") || sa.getUserProfile().equals("PR")|| sa.getUserProfile().equals("AP")
             || sa.getUserProfile().equals("S0") || sa.getUserProfile().equals("S1")
             || sa.getUserProfile().equals("S2") || sa.getUserProfile().equals("S4") )
                  { AdminFull = true; }
           else { if (!teaProfile) { NonTeacherNonAdmin = true; } }
        }
        if (LBAdminAction.equals("Full")) {
            AdminFull = true;
        }
        if (LBAdminAction.equals("Sign Off Only")) {
            AdminSignOffOnly = true;
        }
        if (LBAdminAction.equals("Read Only")) {
            AdminReadOnly = true;
        }

        Date firstDay = getFirstDay(new Date());
        Date lastDay = getLastDay(new Date());

        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
        Date dateTaught = new Date();
        Date dateAssigned = new Date();
        HashMap assignGroupHM = new HashMap();

        try {
            assignGroupHM = (HashMap) param.get("statusAssignmentsHM");
        } catch (Exception e) {
        }
        PamsData assignGroup = new PamsData();

        try {
            assignGroup = (PamsData) param.get("statusAssignments");
        } catch (Exception e) {
        }

        try {
            mode = (String) param.get("print");
        } catch (Exception e) {
        }

        try {
            lmode = (String) param.get("mode");
        } catch (Exception e) {
        }

        String comment = "";
        try {
            comment = StringUtil.scrub((String) param.get("comment"));
        } catch (Exception eC) {
            comment = "";
        }

        try {
            firstDay = (Date) param.get("firstCalDay");
        } catch (Exception e) {
	    firstDay = getFirstDay(new Date());
        }

        try {
            lastDay = (Date) param.get("lastCalDay");
        } catch (Exception e) {
	    lastDay = getLastDay(new Date());
        }

        try {
            submitChanged = StringUtil.scrub((String) param.get("submitChanged")).equals("yes");
        } catch (Exception e) {
            submitChanged = false;
        }
 
        try {

            for (int i = 0; i < assignGroup.getRowCount(); i++) {
                Vector currRow = assignGroup.getRow(i);  // pamsdata

                for (int j = 0; j < currRow.size(); j++) {

                    Vector records;  // vector of assignment records

                    try {
                        records = ((PamsData) currRow.elementAt(j)).getRow(0);
                    } catch (Exception e) {
                        records = new Vector();
                    }
                    for (int k = 0; k < records.size(); k++) {
                        assignmentRecord currRec = null;
                        try {
                            currRec = (assignmentRecord) records.elementAt(k);

                        } catch (Exception e) {
                        }

                        if (currRec != null) {

                            try {
                                dateTaught = sdf3.parse(currRec.getDate_taught_to());

                            } catch (Exception e) {
                                dateTaught = sdf3.parse(currRec.getDate_assigned());
                                miscLogFile.log(sa.getUserName(), "<LessonBook>", e.getMessage() + " " + e.getCause());
                            }
                            try {
                                dateAssigned = sdf3.parse(currRec.getDate_assigned());
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), "<LessonBook>", e.getMessage() + " " + e.getCause());
                            }

                            if ((dateTaught.compareTo(firstDay) >= 0
                                    && dateTaught.compareTo(lastDay) <= 0)
                                    || (dateAssigned.compareTo(firstDay) >= 0
                                    && dateAssigned.compareTo(lastDay) <= 0)) {
                                boolean haveupdate = false;
                                if (!teaProfile && !NonTeacherNonAdmin) {
                                   
                                    if (lmode.equals("clearAll") ) {
                                        currRec.setSignoffcomment("");
                                    } //End if (lmode.equals("clearAll"))
                                    else {
                                        if (currRec.getSignoffstatus().equals("2")) { // status 2 is left as is
                                        } else {
                                            currRec.setSignoffstatus("3");
                                            assignmentRecord currRecHM = null;
                                            String lpcomment = "";
                                            String crcomment = "";
                                            String reccomment = comment;

                                            try {
                                                currRecHM = (assignmentRecord) assignGroupHM.get(currRec.getName() + currRec.getSection());
                                            } catch (Exception e) {
                                                miscLogFile.log(sa.getUserName(), "<LessonBook>", "NO Rec Exists");
                                            }
                                            if (currRecHM != null) {
                                                
                                             lpcomment = StringUtil.scrub(currRecHM.getSignoffcomment());
                                             currRecHM.setSignoffstatus(StringUtil.scrub(currRec.getSignoffstatus()));

                                            if (!lpcomment.equals("")) { reccomment += "  "+lpcomment; }
                                             currRecHM.setSignoffcomment(StringUtil.scrub(reccomment));
                                             assignGroupHM.put(currRec.getName() + currRec.getSection(), currRecHM);

                                            }
                                            else {
                                               crcomment = StringUtil.scrub(currRec.getSignoffcomment());
                                               if (!crcomment.equals("")) { reccomment += "  "+crcomment; }
                                            }
                                            currRec.setSignoffcomment(StringUtil.scrub( reccomment ));
                                        }

                                      }
                                } // end if admin profile
                                else { // teacher or other profile: reset the status unless it holds 3
                                    if (!currRec.getSignoffstatus().contains("3")) {
                                        assignmentRecord currRecHM = null;
                                        try {
                                            currRecHM = (assignmentRecord) assignGroupHM.get(currRec.getName() + currRec.getSection());
                                        } catch (Exception e) {
                                            miscLogFile.log(sa.getUserName(), "<LessonBook>", "NO Rec Exists");
                                        }
                                        if (currRecHM != null) {
                                            haveupdate = true;
                                        }
                                        currRec.setSignoffstatus("0");
                                    }
                                }

                                if (!submitChanged
                                        || (submitChanged && haveupdate)) {
                                    param.put("assignmentRecord", currRec);

                                    gam.updateAssignmentStatus(con, param, sa);
                                }

                            }
                        } //end if

                    } //end for k

                } //end for j

            } // end for i

        } //end try
        catch (Exception e) {
            e.printStackTrace();
        }

        if (!teaProfile && !NonTeacherNonAdmin) { // admins also save the changed status map
            saveAllStatus(con, param, sa);
        }
        return new PamsData();

    } // end submitAllStatus

    public static PamsData submitOneStatus(Connection con, HashMap param, secAdd sa) {

        grAssignmentManager gam = new grAssignmentManager();

        String mode = "";
        String lmode = "";

        boolean teaProfile = sa.getUserProfile().equals("TE");
        try {
            mode = (String) param.get("print");
        } catch (Exception e) {
        }
        try {
            lmode = (String) param.get("mode");
        } catch (Exception e) {
        }

        try {
            assignmentRecord currRec = null;

            try {
                currRec = (assignmentRecord) param.get("assignmentRecord");

            } catch (Exception e) {
            }
            if (currRec != null) {
                currRec.setSignoffstatus("0");

                param.put("assignmentRecord", currRec);

                gam.updateAssignmentStatus(con, param, sa);
            } //end if

        } //end try
        catch (Exception e) {
            e.printStackTrace();
        }

        return new PamsData();

    } // end submitOneStatus



    // Sunday of the week that holds the given day
    private static Date getFirstDay(Date day) {
        Date temp = new Date();
        java.sql.Date testDate = new java.sql.Date(day.getTime());

        GregorianCalendar gcTest = new GregorianCalendar();
        gcTest.setTime(testDate);
        int dayOfWeek = gcTest.get(Calendar.DAY_OF_WEEK);

        if (dayOfWeek > 0) {
            gcTest.add(Calendar.DATE, dayOfWeek * -1);
        }
        gcTest.add(Calendar.DATE, 1);
        temp.setTime(gcTest.getTimeInMillis());
        return temp;
    }

    // Saturday of the week that holds the given day
    private static Date getLastDay(Date day) {

        Date temp = new Date();
        java.sql.Date testDate = new java.sql.Date(day.getTime());

        GregorianCalendar gcTest = new GregorianCalendar();
        gcTest.setTime(testDate);
        int dayOfWeek = gcTest.get(Calendar.DAY_OF_WEEK);

        if (dayOfWeek > 0) {
            gcTest.add(Calendar.DATE, 7 - dayOfWeek);
        }
        temp.setTime(gcTest.getTimeInMillis());
        return temp;
    }

    public static PamsData saveComment(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PreparedStatement pstmt = null;
        String status = "";

        String comment = "";

        try {
            comment = param.get("comment").toString();
        } catch (Exception e) {
            comment = "";
        }

        String recnum = "";

        try {
            recnum = param.get("recnum").toString();
        } catch (Exception e) {
            recnum = "";
        }

        try {
            status = param.get("status").toString();
        } catch (Exception e) {
            status = "";
        }

        String program = formatData(param.get("program"), "(WP)");

        status = StringUtil.scrub(status);

        try {

            if (status.equals("")) {
                pstmt = dlink.prepareStatement("Update assign set signoffcomment = ?, changedby = ?, changedate = (SELECT CURRENT_TIMESTAMP), signoffwho = ? where recnum = ?", false);

                pstmt.setString(1, comment);

                pstmt.setString(2, sa.getUserName());
                pstmt.setString(3, program + sa.getUserName());
                pstmt.setInt(4, miscNumUtils.parseInt(recnum));
                pstmt.executeUpdate();
            } //end if
            else {
                pstmt = dlink.prepareStatement("Update assign set signoffstatus = ?, signoffcomment = ?, changedby = ?, changedate = (SELECT CURRENT_TIMESTAMP), signofftimestamp = (SELECT CURRENT_TIMESTAMP), signoffwho = ? where recnum = ?", false);
                pstmt.setInt(1, Integer.parseInt(status));
                pstmt.setString(2, comment);

                pstmt.setString(3, sa.getUserName());
                pstmt.setString(4, program + sa.getUserName());
                pstmt.setInt(5, miscNumUtils.parseInt(recnum));
                pstmt.executeUpdate();
            } //end else
        } //end try
        catch (Exception e) {
            e.printStackTrace();
        }

        return new PamsData();

    } //End saveComment

    private static String formatData(Object object, Object sub) {
        String value = "";

        if (object != null) {
            value = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(object + "");
        } else {
            value = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(sub + "");
        }

        return com.belbetec.PamsDataTypes.Util.StringUtil.scrub(value);
    }

}
