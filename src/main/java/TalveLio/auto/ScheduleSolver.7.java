package TalveLio.auto;

import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class ScheduleSolver {

/*
 * Checks whether the master schedule record conflicts with the given schedule record
 * (same period or overlapping multi-period classes, matching semester and team).
 */
private boolean clsCmp(MasterSchedule.mschedRecord mastRec, Schedule.SchedprdRecord schedRec,
                       studentRecord stu, boolean team, MasterSchedule mast, boolean allowTeacherReqBool,
                       boolean allowOverLoadsBool, boolean allowOverForLocksOrSeqBool,
                       secAdd SA, boolean matchOnStuGradeBool) {
    // Any exception leaves false, which callers read as no conflict.
    boolean conflict = false;
    try {

        String semS = "";
        Courses.crsRecord mCrsRec = null;
        try {
            mCrsRec = mastRec.getCourseRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mCrsRec != null) {
                semS = mCrsRec.getCosemesters();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        semS = StringUtil.scrub(semS);
        if (semS.equals("")) {
            semS = "0";
        }

        Courses.crsRecord schedCrsRec = null;
        try {
            schedCrsRec = schedRec.getCourseRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sem2S = "";
        try {
            if (schedCrsRec != null) {
                sem2S = schedCrsRec.getCosemesters();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A blank semester code becomes "0", which matches none of the semester cases below.
        sem2S = StringUtil.scrub(sem2S);
        if (sem2S.equals("")) {
            sem2S = "0";
        }

        String pdscrS = "";
        try {
            if (mCrsRec != null) {
                pdscrS = mCrsRec.getCoperiods();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pdscrS = StringUtil.scrub(pdscrS);
        // A blank or zero period count means a single period.
        if (pdscrS.equals("") || pdscrS.equals("0")) {
            pdscrS = "1";
        }
        String pdscr2S = "";
        try {
            // Without a course record this call lands in the catch and the one-period default
            // below applies.
            pdscr2S = schedCrsRec.getCoperiods();
        } catch (Exception e) {
            e.printStackTrace();
        }
        pdscr2S = StringUtil.scrub(pdscr2S);
        if (pdscr2S.equals("") || pdscr2S.equals("0")) {
            pdscr2S = "1";
        }
        try {
            // The course's own period count is replaced by the count shared by every available
            // master section of the course; if that fails the course value stays.
            int pds = getNumPdsFromMsched(schedRec, Integer.parseInt(pdscr2S),
                    mast, stu, allowTeacherReqBool, team,
                    allowOverLoadsBool,
                    allowOverForLocksOrSeqBool,
                    SA, matchOnStuGradeBool);
            pdscr2S = String.valueOf(pds);

        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean enterLogBool = false;
        try {
            // The range walk runs only when at least one side spans more than one period;
            // single-period records are matched by the padded period strings below.
            if (schedRec.getClsprd() != null &&
                    !schedRec.getClsprd().trim().equals("") &&
                    (Integer.parseInt(pdscrS) > 1 ||
                            Integer.parseInt(pdscr2S) > 1)) {
                // Each record covers the periods from its start up to, but not including, start
                // plus its period count; any shared period marks an overlap. Example: master
                // period 3 with 2 periods covers 3 and 4, and a schedule record at period 4 with 1
                // period covers 4, so they overlap. The break leaves only the inner loop.
                for (int p = Integer.parseInt(mastRec.getPeriod());
                     p < Integer.parseInt(mastRec.getPeriod()) + Integer.parseInt(pdscrS);
                     p++) {
                    for (int j = Integer.parseInt(schedRec.getClsprd().trim());
                         j < Integer.parseInt(schedRec.getClsprd().trim()) + Integer.parseInt(pdscr2S);
                         j++) {
                        if (j == p) {
                            enterLogBool = true;
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String mschedPdS = "";
        String schedPdS = "";
        try {
            if (mastRec != null) {
                mschedPdS = mastRec.getPeriod();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mschedPdS = StringUtil.scrub(mschedPdS);
        // Pads a single-digit period to two characters so "3" and "03" compare equal;
        // addManSchedToUsed pads its keys the same way.
        if (!mschedPdS.equals("") &&
                mschedPdS.length() < 2) {
            mschedPdS = "0" + mschedPdS;
        }
        try {
            if (schedRec != null) {
                schedPdS = schedRec.getClsprd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        schedPdS = StringUtil.scrub(schedPdS);
        if (!schedPdS.equals("") &&
                schedPdS.length() < 2) {
            schedPdS = "0" + schedPdS;
        }

        //If the period of the course we are trying to put in matches the period of this course
        // then...
        try {
            if (mschedPdS.equalsIgnoreCase(schedPdS)
                            //Or if the course is a double or more period class then do the check
                    || enterLogBool) {
                // Only the schedule record's semester code decides which master semester flags
                // count. A code of 1 matches any of the four flags, 2 matches flags one to three,
                // and 4 matches whatever the flags are. Any other code, including the default 0
                // for a blank value, never gives a conflict.
                String o1S = mastRec.getSemester();
                String o2S = mastRec.getSemester2();
                String o3S = mastRec.getSemester3();
                String o4S = mastRec.getSemester4();

                //if semester field of the course we are trying to put in is set to
                // 1st or 2nd and matches this course, or if it is set to full year long
                // then...
                if ((parseInt(sem2S) == 1 &&
                        (o1S.equalsIgnoreCase("Y") ||
                                o2S.equalsIgnoreCase("Y") ||
                                o3S.equalsIgnoreCase("Y") ||
                                o4S.equalsIgnoreCase("Y"))) ||
                        (parseInt(sem2S) == 2 &&
                                (o2S.equalsIgnoreCase("Y") ||
                                        o1S.equalsIgnoreCase("Y") ||
                                        o3S.equalsIgnoreCase("Y"))) ||
                        (parseInt(sem2S) == 4)) {
                    String mteamS = "";
                    try {
                        if (mastRec != null) {
                            mteamS = mastRec.getTeam();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mteamS = StringUtil.scrub(mteamS);
                    String steamS = "";
                    try {
                        if (stu != null) {
                            steamS = stu.getStteam();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Team narrows the match only when team scheduling is on and the slot has a
                    // team; then the slot's team must equal the student's team, ignoring case.
                    steamS = StringUtil.scrub(steamS);
                    //If the team that this slot is for matches the team that
                    // we want to do the class for or if no team is set for the
                    // class we are trying to schedule then....
                    if ((mteamS.equalsIgnoreCase(steamS)) ||
                            (mteamS.equalsIgnoreCase("")) || (!team)) {
                        conflict = true;
                    }

                }

            } // End of if course period in same pd as course to sched
        } catch (Exception e) {
            e.printStackTrace();
        }


    } catch (Exception e) {
        e.printStackTrace();
    }
    return conflict;
}

/**
 * True when some record's coprereq2 value, read as a number, is one above or one below p1 and that
 * record's grade period equals gp. Example: p1 of 5 matches a value of 4 or 6. A non-numeric value
 * reads as 0, so a p1 of 1 or -1 can match it.
 */
private boolean seqInSameGp(int p1, int gp, Schedule sched) {
    boolean same = false;
    try {
        int size = sched.getSize();
        for (int i = 0; i < size; i++) {
            Schedule.SchedprdRecord rec = sched.get(i);
            Courses.crsRecord crsRec = rec.getCourseRecord();
            String sequenceS = "";
            try {
                if (crsRec != null) {
                    sequenceS = crsRec.getCoprereq2();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sequenceS = StringUtil.scrub(sequenceS);
            if (!sequenceS.equals("")) {
                int p2 = parseInt(sequenceS);
                if (p1 == (p2 + 1) ||
                        p1 == (p2 - 1)) {
                    String recgpS = "";
                    try {
                        recgpS = StringUtil.scrub(rec.getGrdprd());
                    } catch (Exception e) {
                        idk();
                    }
                    // Compared as text, so a blank or unreadable grade period never equals gp.
                    if (recgpS.equals("" + gp)) {
                        same = true;
                        break;
                    }
                } // end of check of period of sequence conflict

            } // end of check if period on seq
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return same;
}

/**
 * True when the record's grade period is 2 or 4, or when another manual record has the same
 * course, ignoring case. Records are compared by identity, so the record never matches itself; two
 * records with blank courses do count as a match.
 */
private boolean onlyHalf(Schedule sched, Schedule.SchedprdRecord rec) {
    boolean halfB = false;
    try {
        int iGp = parseInt(StringUtil.scrub(rec.getGrdprd()));
        if (iGp == 2 || iGp == 4) {
            halfB = true;
        } else {
            int size = sched.getManualSize();
            for (int i = 0; i < size; i++) {
                Schedule.SchedprdRecord rec2 = sched.getManualItem(i);
                if (rec != rec2) {
                    String rec2crsS = "";
                    String reccrsS = "";
                    try {
                        if (rec2 != null) {
                            rec2crsS = StringUtil.scrub(rec2.getCourse());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (rec != null) {
                            reccrsS = StringUtil.scrub(rec.getCourse());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (rec2crsS.equalsIgnoreCase(reccrsS)) {
                        halfB = true;
                        break;
                    }
                }
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return halfB;
}


/*
     * Fills a schedule record from the master schedule record and returns the stats,
     * the record, the schedule and the processed sections in one row.
     */
public PamsData schedInMem(Schedule.SchedprdRecord schedRec,
                           MasterSchedule.mschedRecord mastRec,
                           Schedule schedule,
                           secAdd SA, //Has user name for logging exceptions
                           Stats stats,
                           boolean allowOverLoadsBool,
                           boolean allowOverForLocksOrSeqBool,
                           String whoranS,
                           String whenranS,
                           Vector insectionsProcV, //What sections have been processed
                           Date startdateD) {

    PamsData rPD = new PamsData();
    Vector headV = new Vector();
    Vector dataV = new Vector();
    // Works on a copy so the caller's vector is left as it was; the updated copy is handed back in
    // the result row.
    Vector sectionsProcV = (Vector) insectionsProcV.clone();

    headV.addElement("stats");
    headV.addElement("schedRec");
    headV.addElement("schedule_");
    headV.addElement("sectionsProcV");
    rPD.set_HEADER(headV);

    try {
        //Get the count of the grade period and add one because we are adding the
        // course to the student....if the max is filled up, then we have
        // an overload and we tally that up in the stats object
        if (allowOverLoadsBool || allowOverForLocksOrSeqBool) {
            int maxoverAllowedI = 0;
            try {
                maxoverAllowedI = mastRec.getRecMAX_OVER();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int count = 0;

            try {
                //Get count for the appropriate grade period
                switch (mastRec.get_gp()) {
                    case 1:
                        count = mastRec.getGp1();
                        break;
                    case 2:
                        count = mastRec.getGp2();
                        break;
                    case 3:
                        count = mastRec.getGp3();
                        break;
                    case 4:
                        count = mastRec.getGp4();
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // An overload is only tallied, not refused, and the record is still filled in below.
            // Example: max 25, MAX_OVER 2 and a current count of 27 gives 28 > 27, an overload. A
            // grade period outside 1 to 4 leaves the count at 0.
            if (count + 1 > (mastRec.getMax() + maxoverAllowedI)) {
                try {
                    stats.incrementOverloads();
                    stats.addOverload(mastRec);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (SA != null) {
                        miscLogFile.logStackTrace(SA.getUserName(),
                                "ScheduleSolver.schedInMem",
                                (e.getMessage() + "." +
                                        "  Problem adding an overloaded master schedule record to the " +
                                        "overload list."),
                                e.getStackTrace());
                    }
                }
            } // if an overload occured
        } // if allowed overloads is true

        try {
            schedRec.setGrdprd(StringUtil.scrub(String.valueOf(
                    mastRec.get_gp())));
            schedRec.setClsprd(StringUtil.scrub(
                    mastRec.getPeriod()));
            schedRec.setTeacher(StringUtil.scrub(
                    mastRec.getTeacher()));
            schedRec.setClsrm(StringUtil.scrub(
                    mastRec.getRoom()));
            schedRec.setStaffnum(StringUtil.scrub(
                    mastRec.getStaffnum()));
            schedRec.setNumPeriods(StringUtil.scrub(
                    mastRec.getNumperiods()));
            schedRec.setlongnameUUID(StringUtil.scrub(mastRec.getLongnameUUID()));

            // Day letters are built in week order with R for Thursday, so Monday, Wednesday and
            // Friday give "MWF". An error part way through keeps the letters gathered so far.
            String dowS = "";
            try {
                String dS = StringUtil.scrub(mastRec.getMonday());
                if (dS.equalsIgnoreCase("Y")) {
                    dowS = "M";
                }
                dS = StringUtil.scrub(mastRec.getTuesday());
                if (dS.equalsIgnoreCase("Y")) {
                    dowS = dowS + "T";
                }
                dS = StringUtil.scrub(mastRec.getWensday());
                if (dS.equalsIgnoreCase("Y")) {
                    dowS = dowS + "W";
                }
                dS = StringUtil.scrub(mastRec.getThursday());
                if (dS.equalsIgnoreCase("Y")) {
                    dowS = dowS + "R";
                }
                dS = StringUtil.scrub(mastRec.getFriday());
                if (dS.equalsIgnoreCase("Y")) {
                    dowS = dowS + "F";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            schedRec.setDow(dowS);
            schedRec.setScheddate(Schedule.getsched_dateD());

            schedRec.setFloat9(33.0F);
            schedRec.setSection(
                    StringUtil.scrub(mastRec.getSection()));
            schedRec.set_hashCode(mastRec.getHashCode());

            //whoranS will be username performing the schedule
            schedRec.setWhoRan(whoranS);
            schedRec.setWhenRan(whenranS);
            schedRec.setChstartdate(startdateD);

            //Set time change to current time
            Date tdate = new Date();
            // 24-hour clock, for example "14:05".
            SimpleDateFormat hf = new SimpleDateFormat("HH:mm");
            String changeTime = hf.format(tdate);
            schedRec.setTimechange(changeTime);
            //Set userchange to the current user name
            schedRec.setUserchange(whoranS);

            //Add this schedprd section to vector if not there already
            try {
                String msectS = StringUtil.scrub(
                        mastRec.getSection());
                // Blank sections are not recorded, and each section appears only once.
                if (!msectS.equals("")) {
                    if (!sectionsProcV.contains(msectS)) {
                        sectionsProcV.addElement(msectS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    } catch (Exception e) {
        e.printStackTrace();
    }

    // Row values follow the header order set above. The result always carries the header, even
    // when filling the record failed.
    try {
        dataV.addElement(stats);
        dataV.addElement(schedRec);
        dataV.addElement(schedule);
        dataV.addElement(sectionsProcV);

        rPD.addRow((Vector) dataV.clone());

    } catch (Exception e) {
        e.printStackTrace();
    }
    return rPD;
}


/**
 * Returns +1 when code1 is higher, -1 when code2 is higher, 0 when equal, and 9 when the codes are
 * not a pair.
 */
public int codesSequence(int code1, int code2) {
    int myCode = 9;
    try {
        // if first 2 digits are not equal the courses are not a sequence pair
        int firstTwoDig1 = (int) (code1 / 10) * 10;
        // truncates division getting first two digits
        int firstTwoDig2 = (int) (code2 / 10) * 10;

        if (firstTwoDig1 == firstTwoDig2) {
            if (code1 > code2) {
                myCode = +1;
            } else if (code2 > code1) {
                myCode = -1;
            } else {
                myCode = 0;
            }
        } else { // not a sequence pair
            myCode = 9;
        }

    } catch (Exception e) {
        e.printStackTrace();
    }
    return myCode;
}

private Hashtable teacherHash;

public Hashtable getteacherHash() {
    return this.teacherHash;
}

public void setteacherHash(Hashtable inHasht) {
    this.teacherHash = inHasht;

}


public boolean getdebugSched() {
    return false;
}


public boolean getDEBUG_SOLUTION() {
    return false;
}

// upper case B -- should never be changed

public char getVERTICAL_LOCK() {
    return 'B';
}

// upper case L -- should never be changed

public char getHORIZONTAL_TEA_LOCK() {
    return 'L';
}

// upper case X -- should never be changed

public char getHORIZONTAL_PD_LOCK() {
    return 'X';
}

// upper case Y -- should never be changed

public char getHORIZONTAL_BOTH_LOCK() {
    return 'Y';
}

// -1 -- should never be changed
// constant for ALL grade periods

public int getALL() {
    return -1;
}

// 1,000,000 -- should never be changed

public int getGP_CONSTANT() {
    return 1000000;
}

public boolean getSHOW_NAMES() {
    return true;
}

public int getROUND_AMOUNT() {
    return 5;
}

public int getTRUNC_AMOUNT() {
    return 6;
}

public int getROUND_AMOUNT_SEQ() {
    return 6;
}

/**
 * Parses a trimmed string to an int, returning 0 when it cannot be parsed.
 */
public int parseInt(String sint) {

    int i = 0;

    // Null, blank and non-numeric input all give 0, the same as a parsed "0"; surrounding
    // whitespace is trimmed first.
    try {
        if (sint == null) {
            sint = "";
        }

        sint = sint.trim();
        i = Integer.parseInt(sint);
    } catch (NumberFormatException e) {
        // if it can not be parsed returns 0
        i = 0;
    }

    return i;
} // end parseInt

/*
    * Returns the number of periods shared by all available sections of the record's
    * course, or defpdsI when the sections differ or none are found.
    */
public int getNumPdsFromMsched(Schedule.SchedprdRecord rec,
                               int defpdsI,
                               MasterSchedule mast,
                               studentRecord stu,
                               boolean allowTeacherReqBool,
                               boolean schedByTeamBool,
                               boolean allowOverLoadsBool,
                               boolean allowOverForLocksOrSeqBool,
                               secAdd SA,
                               boolean matchOnStuGradeBool) throws Exception {
    int pdsI = defpdsI;
    try {
        //Get the teacher being requested and the team of the student
        String tea = StringUtil.scrub(rec.getTeacher());
        String team = StringUtil.scrub(stu.getStteam());
        String schedgdS = StringUtil.scrub(rec.getGrade());
        ResourceSet availableSections = mast.getSections(
                StringUtil.scrub(rec.getCourse()), stu.getStgrade(),
                -1, team, true, tea,
                false,
                allowTeacherReqBool,
                schedByTeamBool, // Team
                allowOverLoadsBool,
                allowOverForLocksOrSeqBool,
                SA, //for logging
                matchOnStuGradeBool,
                schedgdS);
        // When the first lookup finds no sections it is retried with the fifth argument false;
        // every other argument stays the same.
        if (availableSections.getRSetSectionsVector().size() == 0) {
            availableSections = mast.getSections(StringUtil.scrub(rec.getCourse()),
                    stu.getStgrade(), -1, team, false, tea,
                    false,
                    allowTeacherReqBool,
                    schedByTeamBool, // Team
                    allowOverLoadsBool,
                    allowOverForLocksOrSeqBool,
                    SA, //for logging
                    matchOnStuGradeBool,
                    schedgdS);
        }

        int sectionsSize = availableSections.size(availableSections.getRSetSectionsVector());
        String lastnpdsS = "";
        boolean useresonumpdsBool = true;
        try {
            for (int j = 0; j < sectionsSize; j++) {
                MasterSchedule.mschedRecord mastRec =
                        availableSections.get(j,
                                availableSections.getRSetSectionsVector());
                try {
                    String npdsS = StringUtil.scrub(mastRec.getNumperiods());
                    // A blank or zero period count counts as one, the same default clsCmp uses.
                    if (npdsS.equals("") || npdsS.equals("0")) {
                        npdsS = "1";
                    }
                    //First item has no last to compare
                    if (!lastnpdsS.equals("")) {
                        if (!npdsS.equals(lastnpdsS)) {
                            // found one where the period length does not match the period length of
                            // the first section
                            useresonumpdsBool = false;
                            break;
                        }
                    }
                    lastnpdsS = npdsS;
                } catch (Exception e) {
                    e.printStackTrace();
                    useresonumpdsBool = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            useresonumpdsBool = false;
        }
        // The shared count is used only when every section agrees and at least one was seen.
        // Example: sections of 2, 2 and 2 give 2, while 2 and 1, or no sections, keep defpdsI. Any
        // error also leaves defpdsI.
        if (useresonumpdsBool && !lastnpdsS.equals("")) {
            // Found the period length from resource set b/c no periods are of different
            // length from the rest ... also make sure that the resource set length was not
            // 0 so lastnpds is "" if that is the case
            pdsI = Integer.parseInt(lastnpdsS);
        } // end overriding of def pdsI
        // from rs results
    } catch (Exception e) {
        e.printStackTrace();
    }

    return pdsI;
}

private int setManrecHashGP(int origslot, Schedule.SchedprdRecord schedRec) {
    int retslotI = origslot;
    try {
        if (schedRec != null && schedRec.getGrdprd() != null && !schedRec.getGrdprd().trim().equals("")) {
            String manrecGpS = StringUtil.scrub(schedRec.getGrdprd());
            //Set the grade period in the int string slot from the
            // schedprd record
            String slotS = manrecGpS + String.valueOf(retslotI).substring(1);
            slotS = slotS == null ? "" : slotS.trim();
            retslotI = Integer.parseInt(slotS); // integer 1,032,002
            slotS = null;
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return retslotI;
}

/*
     * Puts items into the copy of the hash table on the course records we have
     * in this run -- it is added to so we can keep track to avoid future conflicts
     */
private HashMap buildusedCpsGpsHM(String currsectS,
                                  String currcourseS,
                                  String currcpS,
                                  String curgpS,
                                  HashMap usedCpsGpsHM) {
    // The passed map is changed in place and returned, not copied. The key joins period and grade
    // period, so "03" and "2" give "032"; a later entry with the same key replaces the earlier
    // one.
    HashMap rHM = usedCpsGpsHM;

    try {
        // Value order is section, course, period, grade period.
        Vector infoV = new Vector(1, 1);
        infoV.addElement(currsectS);
        infoV.addElement(currcourseS);
        infoV.addElement(currcpS);
        infoV.addElement(curgpS);

        rHM.put(currcpS + curgpS, (Vector) infoV.clone());
        infoV = null;
    } catch (Exception e) {
        e.printStackTrace();
    }
    return rHM;
}

/*
    * Adds the manual sched records to the hashmap
    */
private HashMap addManSchedToUsed(HashMap usedCpsGpsHM,
                                  Schedule sched, boolean reschedHandSchedBool) {
    HashMap rHM = usedCpsGpsHM;

    try {
        // While hand schedules are being rescheduled no manual records are added, and the map
        // comes back unchanged.
        if (!reschedHandSchedBool) {
            for (int i = 0; i < sched.getManualSize(); i++) {
                Schedule.SchedprdRecord schedRec = sched.getManualItem(i);
                if (schedRec.isManual()) {
                    String sectS = StringUtil.scrub(schedRec.getSection());
                    String courseS = StringUtil.scrub(schedRec.getCourse());
                    String cpS = StringUtil.scrub(schedRec.getClsprd());
                    String gpS = StringUtil.scrub(schedRec.getGrdprd());
                    // Only manual records that have a section are added.
                    if (!sectS.equals("")) {
                        if (!cpS.equals("") &&
                                cpS.length() < 2) {
                            cpS = "0" + cpS;
                        }
                        rHM = buildusedCpsGpsHM(sectS,
                                courseS, cpS, gpS, rHM);

                    } // if section filled for hand record
                } // if schedRec.isManual()
            } // loop for manual sched records ...
        } // if we are rescheduling -- omit hand schedules
    } catch (Exception e) {
        e.printStackTrace();
    }
    return rHM;
}

private String countryS = "US";

public void setCountry(String incountryS) throws Exception {
    try {
        this.countryS = incountryS;
        this.countryS = StringUtil.scrub(countryS);
        // A blank country falls back to "US", the same as the starting value.
        if (this.countryS.equals("")) {
            this.countryS = "US";
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}

public String getCountry() {
    return this.countryS;
}

private void idk() {}

}
