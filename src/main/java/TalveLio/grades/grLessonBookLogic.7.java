package TalveLio.grades;

import TalveLio.misc.CheckInstrDayPD;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.assignmentUtility;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class grLessonBookLogic {

    static SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
    
    static gradeScaleUtility scaleUtil = null;
    
    public static PamsData copyLessons(java.sql.Connection con, java.util.HashMap pHM, secAdd sad) {
        java.util.Vector retVec = new java.util.Vector();
        //return this vector in a pamsdata
        PamsData returnPD = new PamsData();
        //This vector will contain a hashmap for each lesson that is being copied.
        Vector dupDataVec;
        try {
            dupDataVec = (Vector) pHM.get("dupDataVec");
        } catch (Exception e) {
            dupDataVec = new Vector();
        }
        
        // Column order matches recData: source name, new name, source section, target sections.
        PamsData returnRecs = new PamsData();
        Vector retRecHeader = new Vector();
        retRecHeader.add("name");
        retRecHeader.add("newName");
        retRecHeader.add("section");
        retRecHeader.add("newSection");
        returnRecs.set_HEADER(retRecHeader);
        for (int i = 0; i < dupDataVec.size(); i++) {
            java.util.HashMap tempHM = new java.util.HashMap();
            // Each lesson gets its own map: shared entries first, then lesson entries override.
            // Keys written by copyLessonsLogic do not leak into the next lesson.
            tempHM.putAll(pHM);
            java.util.HashMap currHM = (java.util.HashMap) dupDataVec.elementAt(i);
            tempHM.putAll(currHM);
            try {
                // copyLessonsLogic() performs the actual copying
                // of the lesson and builds the vector returned.
                Vector cpVec = copyLessonsLogic(con, tempHM, sad);
                //the return vector should contain:
                //[0] whether the term is locked or not,
                //[1] name change flag
                //[2] old name
                //[3] changed name
                //[4] old and new name, old and new sections
                //[5] messages from the insert
                try {
                    returnRecs.addRow((Vector) cpVec.elementAt(4));
                } catch (Exception e) {
                    miscLogFile.log(sad.getUserName(),"grLessonBookLogic.copyLessons", "MP was locked, Error caught");
                    returnRecs.addRow(new Vector());
                }
                retVec.add(cpVec);
            } catch (Exception e) {
                miscLogFile.log(sad.getUserName(),"grLessonBookLogic.copyLessons", "error Adding to copyLessons pd.");
                e.printStackTrace();
            }
        }
        try {
            returnPD.addRow(retVec);
            Vector retRecsVec = new Vector();
            retRecsVec.add(returnRecs);
            returnPD.addRow(retRecsVec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            // Runs before getData so the returned lesson book is read after it.
            setIsLesson(con, pHM, sad);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Return the refreshed lesson book along with the copy results.
        Vector allDataV = new Vector();
        PamsData allData = new PamsData();
        try {
            // The status of the first lesson copied, "locked" or "notLocked"; "" when nothing was
            // copied.
            allDataV.add(((Vector) returnPD.getRow(0).elementAt(0)).elementAt(0).toString());
        } catch (Exception e) {
            allDataV.add("");
        }
        // Result row: [0] status, [1] lesson book data, [2] returnPD. returnPD's row 0 holds every
        // per-lesson vector, and row 1 holds the name/section table.
        allDataV.add(getData(con, pHM, sad));
        allDataV.add(returnPD);
        miscLogFile.log(sad.getUserName(),"grLessonBookLogic.copyLessons", "returnPD::: "+returnPD.get_ROWS().toString());
        try {
            allData.addRow(allDataV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allData;
    }

    /**
     * Mutates param as it goes: school, program, fakesection, term, section, duplicateSections,
     * duplicateTerm, duplicateYear, lbdupcheck and assignmentRecord are overwritten. Only school
     * is put back, and only on the normal return path; the locked return leaves it set to the
     * target site.
     */
    public static java.util.Vector copyLessonsLogic(java.sql.Connection con, java.util.HashMap param, secAdd sa) {
        
        // This method does 3 things.  #1 It checks the name.
        //           #2 It checks the marking period for locks.
        //           #3 It creates vector containing
        //[0] whether the term is locked or not,
        //[1] "nameChange" if the name changed, else ""
        //[2] old name
        //[3] changed name
        //[4] Vector of old and new name, old section and target sections
        //[5] messages from the insert
        //Also, it inserts the new lesson - after checking the two.
        //If the term is locked, it returns "locked", the name and the dates instead.
        String copyLesson0 = "";
        String copyToSite = "";
        Boolean lessonsPerDay = false;
        java.util.Vector notLocked = new java.util.Vector();
        
        java.util.Date dateFrom;
        try {
            dateFrom = (java.util.Date) param.get("dateCopyFrom");
        } catch (Exception e) {
            dateFrom = new java.util.Date();
        }
        java.util.Date dateTo;
        try {
            dateTo = (java.util.Date) param.get("dateCopyTo");
        } catch (Exception e) {
            dateTo = new java.util.Date();
        }
        String recnum;
        try {
            recnum = StringUtil.formatCSV(param.get("copyRecnum").toString());
        } catch (Exception e) {
            recnum = "";
        }
       
        try {
            StringUtil.scrub((String) param.get("copyLesson"));
        } catch (Exception e) {
        }
        String copyStatus;
        try {
            copyStatus = StringUtil.scrub((String) param.get("copyStatus"));
        } catch (Exception e) {
            copyStatus = "";
        }
        String lsnSection;
        try {
            lsnSection = StringUtil.scrub((String) param.get("section"));
        } catch (Exception e) {
            lsnSection = "";
        }
        String toSections;
        try {
            toSections = param.get("duplicateSections").toString();
        } catch (Exception e) {
            toSections = "";
        }
        String district;
        try {
            district = (String) param.get("district");
        } catch (Exception e) {
            district = "";
        }
        
        String school;
        try {
            school = (String) param.get("school");
        } catch (Exception e) {
            school = "";
        }
        
        String year;
        try {
            year = (String) param.get("year");
        } catch (Exception e) {
            year = "";
        }
        //check for a target site.
        try {
            copyToSite = StringUtil.scrub((String) param.get("copyToSite"));
        } catch (Exception e) {
 
            copyToSite = school;
        }
        if (copyToSite.equals("")){
            copyToSite=school;
        }
        // The target site replaces school for the name checks and inserts; it is restored at 489.
        param.put("school", copyToSite);
        
        Boolean UseCustomScales = false;//may be missing from param
        try{
           UseCustomScales = (Boolean)param.get("UseCustomScales"); 
           }catch(Exception e){
           
           }
        // A missing key casts to null, so null is defaulted here rather than in the catch.
        if(UseCustomScales == null)
            UseCustomScales= false;
        
        // Quotes are removed before splitting: "'A','B'" gives ["A","B"]. An empty string still
        // gives one empty section.
        String secs = toSections.replaceAll("'", "");
        String[] secsList = secs.split(",");
        
        try {
            lessonsPerDay = (Boolean) param.get("lessonPerDayB");
            if (lessonsPerDay == null) {
                lessonsPerDay = false;
            }
        } catch (Exception e) {
            lessonsPerDay = false;
        }
        Vector recData = new Vector();
        //Retrieve the record from assign

        String[] recnumList = recnum.split(",");
        StringBuilder recnumMarks = new StringBuilder();
        for (int k = 0; k < recnumList.length; k++) {
            if (k > 0) {
                recnumMarks.append(",");
            }
            recnumMarks.append("?");
        }
        String sql = "SELECT * From assign where recnum in (" + recnumMarks + ")";
        miscLogFile.log(sa.getUserName(),"grLessonBookLogic", "SQL: " + sql);
        PamsData theRecord = new PamsData();
        try {
            java.sql.ResultSet rs;
            PreparedStatement recPs = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for (int k = 0; k < recnumList.length; k++) {
                String value = recnumList[k].trim();
                // Single quotes around each value are stripped, so "'12'" binds as 12.
                if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                    value = value.substring(1, value.length() - 1);
                }
                recPs.setString(k + 1, value);
            }
            rs = recPs.executeQuery();
            Vector headerV = new Vector(1, 1);
            for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                String col = rs.getMetaData().getColumnName(a);
                col = (col == null) ? "" : col.trim();
                headerV.addElement(col);
            }

            theRecord.set_HEADER(headerV);

            // Rewinding relies on the scroll-insensitive type set at 239.
            rs.beforeFirst();
            int numCol = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Vector v = new Vector();
                for (int i = 0; i < numCol; i++) {
                    String st = rs.getString(i + 1);
                    st = (st == null) ? "" : st.trim();
                    v.add(st);
                }
                theRecord.addRow(v);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        assignmentUtility assignUtil = new assignmentUtility();

        assignUtil.setPamsData(theRecord);
        // Only the first fetched record is copied, even when several recnums were given.
        assignmentRecord copyFrom = assignUtil.getAssignmentRecordArray()[0];
        try {
            // display "Y" marks a lesson. For a non-lesson, (LB) becomes (AB) and (LBS) becomes
            // (ABS) before the insert.
            copyFrom.setIslesson(copyFrom.getDisplay().equals("Y"));
        } catch (Exception e) {
        }
        if (!copyFrom.isIslesson()){
            String program = formatData(param.get("program"),"(WP)");
            if (program.equals("(LB)")){
                param.put("program", "(AB)");
            } else if (program.equals("(LBS)")){
                param.put("program", "(ABS)");
            }
        }
        // A non-empty LP_othersec turns fakesection on for the insert.
        if(!copyFrom.getLP_othersec().equals("")){
                param.put("fakesection", true);
        }else{
                param.put("fakesection", false);
        }
        String originalName =  copyFrom.getName();
        recData.add(originalName);
        
        String section = copyFrom.getSection();
        
        copyFrom.setSchool(copyToSite);
        copyFrom.setDate_assigned(sdf.format(dateFrom));
        copyFrom.setDate_taught_to(sdf.format(dateTo));
        copyFrom.setDate_due(sdf.format(dateTo));
       
        GradeManager gradeManager = new GradeManager(con, district, copyToSite, year, null, null, null);
        //get the section and MP from the record
        
        section = copyFrom.getSection();
        gradeManager.setSection(section);

        // scaleUtil is static, so each copy replaces it for all callers.
        scaleUtil = gradeManager.getGradeScaleUtility();
        try{
        scaleUtil.setUseCustomScales(UseCustomScales);
        }catch(Exception e){
        e.printStackTrace();
        }
        // The marking period comes from the end date, not the start date, so the lock check
        // applies to the term the copy ends in.
        String MP = gradeManager.getMarkingPeriodByDate(dateTo);
        copyFrom.setMarking_period(MP);
        //Reset the sign-off fields on the copy.
        copyFrom.setSignoffcomment("");
        copyFrom.setSignoffstatus("1");
        
        gradeManager.getLockedTerms();
        
        boolean termLocked = gradeManager.isTermLocked(MP);
        // A locked term returns mpVec rather than notLocked, so the layout differs: [0] "locked",
        // [1] name, [2] date assigned, [3] date taught to. There is no [4], which is why
        // copyLessons catches elementAt(4) failing and adds an empty row.
        if (termLocked) {
            Vector mpVec = new Vector();
            mpVec.add("locked");
            mpVec.add(copyFrom.getName());
            mpVec.add(copyFrom.getDate_assigned());
            mpVec.add(copyFrom.getDate_taught_to());
            PamsData termLockedpd = new PamsData();
            try {
                termLockedpd.addRow(mpVec);
            } catch (Exception e) {
            }
            notLocked.add("locked");
            return mpVec;
        }
        notLocked.add("notLocked");

        param.put("term", MP);
            //Check within the sections to make sure there isn't a name already out there.
            //This loop adds a number to the new lesson if it equals another lesson's name
        
            Vector newNames = new Vector();
            String secs1 = toSections.replaceAll("'", "");
                   StringTokenizer sections = new StringTokenizer(secs1, ",");
                   
            // Each target section is checked in turn and the name carries over to the next
            // section, so the suffix can only grow across sections.
            while (sections.hasMoreTokens()) {
                String sec = sections.nextToken();
                param.put("section", sec);
                boolean nameFound = false;
                nameFound = checkAllRecs(con, param, sa, copyFrom, nameFound);
                while (nameFound) {
                    nameFound = checkAllRecs(con, param, sa, copyFrom, nameFound);
                }
                newNames.add(copyFrom.getName());
            }
            param.put("duplicateSections", toSections);
            param.put("duplicateTerm", MP);
            param.put("duplicateYear", year);
            param.put("term", MP);
        
        //insert the lesson into each target section
        param.put("assignmentRecord", copyFrom);
        String message = "";
        String msg1="";
            try{
            if (!lessonsPerDay) {
            msg1 = "";
            for (int a = 0; a < secsList.length; a++) {
                // The name is recomputed from originalName for every section. A move back into the
                // lesson's own section keeps the original name.
                copyLesson0 = checkName(con, param, sa, originalName, secsList[a]);
                if (lsnSection.equals(secsList[a])&&copyStatus.equals("move")) {
                        copyFrom.setName(originalName);
                }else{
                    copyFrom.setName(copyLesson0);
                }

                param.put("duplicateSections", secsList[a]);
                param.put("lbdupcheck", "lessonbook");
                msg1 = grAssignmentManager.duplicateAssignment(con, param,sa, false);
                // Blank messages are skipped, as is a message identical to everything collected so
                // far.
                if(!message.equals(msg1)&&!StringUtil.scrub(msg1).equals("")){
                    message = message+msg1;
                }
                
                  
            }
            }else {
                    HashMap dtparam = new HashMap();
                    dtparam.put("year",year);
                    dtparam.put("dist", district);
                    dtparam.put("school", copyToSite);
                    dtparam.put("isAssign", true);
                    PamsData tmpPD = null;
                    Date begin = sdf.parse(copyFrom.getDate_assigned());
                    Calendar beginCal = Calendar.getInstance();
                    beginCal.setTime(begin);
                    Date end = sdf.parse(copyFrom.getDate_taught_to());
                    Calendar endCal = Calendar.getInstance();
                    endCal.setTime(end);
                    // Counts whole days between the start and end dates. Mon to Wed gives
                    // daysBetween 2, so the loop below runs 3 times, one per day inclusive. An end
                    // on or before the start gives one run on the start date.
                    long daysBetween = 0;
                    while (beginCal.before(endCal)) {
                        beginCal.add(Calendar.DATE, 1);
                        daysBetween++;
                    }
                    Calendar beginCal1 = Calendar.getInstance();
                    beginCal1.setTime(begin);
                    for (int i = 0; i < daysBetween+1; i++) {

                        copyFrom.setDate_assigned(sdf.format(beginCal1.getTime()));
                        copyFrom.setDate_taught_to(sdf.format(beginCal1.getTime()));
                        copyFrom.setDate_due(sdf.format(beginCal1.getTime()));
                    
    
                        msg1 = "";
                        for (int a = 0; a < secsList.length; a++) {
                            copyLesson0 = checkName(con, param, sa, originalName, secsList[a]);

                            if (lsnSection.equals(secsList[a]) && copyStatus.equals("move")) {
                                copyFrom.setName(originalName);
                            } else {
                                copyFrom.setName(copyLesson0);
                            }
                            param.put("duplicateSections", secsList[a]);
                            param.put("lbdupcheck", "lessonbook");
                            dtparam.put("assigned",sdf.parse(copyFrom.getDate_assigned()));
                            dtparam.put("taughtTo",sdf.parse(copyFrom.getDate_taught_to()));
                            dtparam.put("testDate",sdf.parse(copyFrom.getDate_assigned()));
                            tmpPD = (PamsData) CheckInstrDayPD.checkInstrDay(con, dtparam, sa);

                            java.util.Vector dates = (java.util.Vector) (tmpPD.getRow(0));
                            if (dates.size()>0){
                            boolean isInstrDay = ((Boolean) dates.elementAt(0));
                                // Only instructional days get an insert; other days still go
                                // through the name check.
                                if (isInstrDay) {
                                    msg1 = grAssignmentManager.duplicateAssignment(con, param, sa, false);
                                } 
                            } 
                            if (!message.equals(msg1) && !StringUtil.scrub(msg1).equals("")) {
                                message = message + msg1;
                            }
                        }
                        beginCal1.add(Calendar.DATE, 1);
                        // Moves the number after the last dash up by one: "Lesson - 2" becomes
                        // "Lesson - 3". A name with no dash, or with text after it, gets " - 1"
                        // appended.
                        String startName = copyFrom.getName();
                        int dash = startName.indexOf("-");
                        int lastDash = -1;
                        int num = 0;
                        while (dash != -1){
                            lastDash = dash;
                            dash = startName.indexOf("-", dash + 1);
                        }
                        String startName2 = "";
                        if (lastDash == -1){
                            num = 0;
                        }else{
                            startName2 = startName.substring(lastDash + 1).trim();
                        }
                        try {
                            num = Integer.parseInt(startName2);
                            num++;
                            copyFrom.setName(startName.substring(0,lastDash)+"- " + num);
                        } catch (Exception e) {
                            
                            copyFrom.setName(startName + " - 1");
                        }
                    }
                    
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        // Element [1] is "nameChange" whenever the final name differs from the source name.
        if (!copyFrom.getName().equals(originalName)) {
            notLocked.add("nameChange");
        } else {
            notLocked.add("");
        }
        notLocked.add(originalName);
        notLocked.add(copyFrom.getName());
        recData.add(copyFrom.getName());
        recData.add(section);
        recData.add(toSections);
        notLocked.add(recData);
        notLocked.add(message);
        }catch(Exception e){
        e.printStackTrace();
        }

        //Return notLocked
        param.put("school", school);
        
        return notLocked;
    }
    /**
     * Finds a name free in the given section. A trailing "-N" is split off and probed upward:
     * "Intro-2" tries "Intro-2", then "Intro-3", and so on until ASSIGN has no such row. "Intro -
     * 2" keeps the whole name, since " 2" does not parse, and starts with the bare name.
     */
    public static String checkName(java.sql.Connection con, java.util.HashMap pHM, secAdd sad, String copyLesson, String section) {
        String district;
        try {
            district = (String) pHM.get("district");
        } catch (Exception e) {
            district = "";
        }

        String school;
        try {
            school = (String) pHM.get("school");
        } catch (Exception e) {
            school = "";
        }

        String year;
        try {
            year = (String) (pHM.get("year"));
        } catch (Exception e) {
            year = "";
        }

        int j = 0;
        String endNum = "";
        String name = "";
        int dash = 0;
        int lastDash = -1;
        try {
            dash = copyLesson.indexOf("-");
            while (dash != -1) {
                lastDash = dash;
                dash = copyLesson.indexOf("-", dash + 1);
            }
        } catch (Exception e) {
        }
        try {
            endNum = copyLesson.substring(lastDash + 1);
        } catch (Exception e) {
        }
        try {
            j = Integer.parseInt(endNum);
        } catch (Exception eI) {
            lastDash = copyLesson.length();
        }
        try {
            copyLesson = copyLesson.substring(0, lastDash);
        } catch (Exception e) {
        }
        boolean found = true;
        while (found) {
            if (j == 0) {
                name = copyLesson;
            } else {
                name = copyLesson + "-" + j;
            }
            // school here is whatever pHM holds at call time; from copyLessonsLogic that is the
            // target site.
            String sql = "SELECT * FROM ASSIGN WHERE DISTRICT = ? AND SCHOOL = ? AND YEAR = ? " + "AND SECTION = ? AND NAME = ? ";
            java.sql.ResultSet rs = null;
            try {
                PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps.setString(1, district);
                ps.setString(2, school);
                ps.setString(3, year);
                ps.setString(4, section);
                ps.setString(5, name);
                rs = ps.executeQuery();
            } catch (SQLException ex) {
                Logger.getLogger(grLessonBookLogic.class.getName()).log(Level.SEVERE, null, ex);
                found = false;
            }
            try {
                // first() needs the scrollable result set requested at 551.
                if (rs.first()) {
                    found = true;
                    j++;
                } else {
                    found = false;
                }

            } catch (SQLException ex) {
                Logger.getLogger(grLessonBookLogic.class.getName()).log(Level.SEVERE, null, ex);
                // A lookup error stops the loop and falls back to the name without suffix.
                found = false;
                name = copyLesson;
            }
        }
        return name;


    }

    /**
     * Runs one pass over getAllRecords for the section the caller put in pHM. nameFound2 records
     * whether this pass renamed anything, and a pass with no match returns false. That is what
     * ends the caller's while loop at 355.
     */
    public static boolean checkAllRecs(java.sql.Connection con, java.util.HashMap pHM, secAdd sad, assignmentRecord copyFrom, boolean nameFound) {
        PamsData allRecords = getAllRecords(con, pHM, sad);
        boolean nameFound2 = false;
        // name is read once, so every record in this pass is compared against the pre-pass name,
        // even after checkDupName renames copyFrom.
        String name = copyFrom.getName();
        try {
            for (int i = 0; i < allRecords.getRowCount(); i++) {
                assignmentRecord currentRec = (assignmentRecord) allRecords.getRow(i).elementAt(0);
                java.util.HashMap boolFlags = checkDupName(copyFrom, currentRec, name, nameFound, nameFound2);
                nameFound = (boolean) boolFlags.get("nameFound");
                nameFound2 = (boolean) boolFlags.get("nameFound2");
            }
            if (nameFound2 == false) {
                nameFound = false;
            }
        } catch (Exception e) {
        }
        return nameFound;
    }

   
    /**
     * Bumps the trailing number only when name equals currentRec's name. "Quiz - 9": the tens char
     * is a space, so tensDigit stays -1 and the name becomes "Quiz - 10". "Quiz - 12" becomes
     * "Quiz - 13". "Quiz" becomes "Quiz - 1". If the last char is not a digit, the tens digit is
     * never parsed.
     */
    public static HashMap checkDupName(assignmentRecord copyFrom, assignmentRecord currentRec, String name, boolean nameFound, boolean nameFound2) {
        if (name.equals(currentRec.getName())) {
            String onesStr = name.substring(name.length() - 1);
            String tensStr = name.substring(name.length() - 2, name.length() - 1);
            int onesDigit = -1;
            int tensDigit = -1;
            try {
                onesDigit = Integer.parseInt(onesStr);
                tensDigit = Integer.parseInt(tensStr);
            } catch (Exception e) {
            }
            if (tensDigit != -1) {
                int combinedDigit = -1;
                try {
                    combinedDigit = Integer.parseInt(tensDigit + "" + onesDigit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //assumes the name ends in " - NN"
                name = name.substring(0, name.length() - 5) + " - " + (combinedDigit + 1);
                nameFound = true;
                nameFound2 = true;
                copyFrom.setName(name);
            } else if (onesDigit != -1) {
                name = name.substring(0, name.length() - 4) + " - " + (onesDigit + 1);
                nameFound = true;
                nameFound2 = true;
                copyFrom.setName(name);
            } else {
                name = name.substring(0, name.length()) + " - 1";
                nameFound = true;
                nameFound2 = true;
                copyFrom.setName(name);
            }
        }
        HashMap boolFlags = new HashMap();
        boolFlags.put("nameFound", nameFound);
        boolFlags.put("nameFound2", nameFound2);
        return boolFlags;
    }

}
