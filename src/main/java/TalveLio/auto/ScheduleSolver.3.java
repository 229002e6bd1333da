package TalveLio.auto;

import TalveLio.misc.StringUtil;
import TalveLio.sched.scSchedMaintUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.HashMap;
import java.util.Vector;

import pams.jp.ac.kobe_u.cs.cream.IntDomain;
import pams.jp.ac.kobe_u.cs.cream.IntVariable;

/**
 * Builds constraint data for a student's schedule. Each method that takes a variables array posts
 * its constraints and returns that same array as the single row of a PamsData.
 */
public class ScheduleSolver
{
    private final PamsData applyNoClassInManuallyScheduledConstraints(
        studentRecord stu,
        Schedule sched,
        boolean scheduleByTeam,
        IntVariable[] variables,
        MasterSchedule mast_,
        boolean allowTeacherReqBool,
        boolean allowOverLoadsBool,
        boolean allowOverForLocksOrSeq_,
        secAdd SA, boolean matchOnStuGradeBool) {

        PamsData rPD = new PamsData();
        try
        {
            Vector headV = new Vector(1, 1);
            Vector dataV = new Vector(1, 1);
            headV.addElement("variables");

            int len = sched.getManualSize();
            int size = sched.requestSize();

            IntVariable rounds[] = new IntVariable[size];//these are variables rounded to the nearest 100,000
            for (int i = 0; i < size; i++) {
                rounds[i] = variables[i].round(5);
            }

            //loop through manually scheduled records
            for (int i = 0; i < len; i++) {
                Schedule.SchedprdRecord rec1 = sched.getManualItem(i);
                String sectionS = "";
                try {
                    sectionS = StringUtil.scrub(StringUtil.scrub(rec1.getSection()));
                } catch (Exception e) {e.printStackTrace();}
                if (! sectionS.equals(""))
                {
                    //get code to test for
                    String testslotS = "";
                    try {
                        String gpS = "";
                        String cpS = "";
                        try{gpS = StringUtil.scrub(rec1.getGrdprd());} catch (Exception e) {e.printStackTrace();}//examine grading period
                        try {
                            cpS = StringUtil.scrub(rec1.getClsprd());
                            // Parsing and re-stringing drops leading zeros, so "03" and "3" give
                            // the same slot. If the period is not numeric, the exception is caught
                            // and the scrubbed text is kept.
                            cpS = String.valueOf(Integer.parseInt(cpS));
                        } catch (Exception e) {e.printStackTrace();}//examine class
                        //now we just tag the strings together as our slotcode
                        String locks = "";
                        String teaCode = "";
                        try {
                            locks = StringUtil.scrub(mast_.getSections(sectionS, StringUtil.scrub(rec1.getCourse())).getLocks());
                        } catch (Exception e) {
                            //  in this case there is no Locks code to go grab
                            idk();
                        }
                        try {
                            // If the teacher lookup yields null, toString throws and teaCode stays
                            // empty, so the slot code is just shorter.
                            teaCode = mast_.getteacherHash_().get(StringUtil.scrub(rec1.getTeacher())).toString();//examine teacher number
                        } catch (Exception e) {
                            //  in this case the section has no teacher
                            idk();
                        }
                        // A missing lock code, whether blank, null or from a failed section
                        // lookup, always becomes "00".
                        if (locks == null ||  locks.equals("")) {locks = "00";}
                        // The slot code joins grading period, class period, teacher code and lock
                        // code as decimal text. For example, gp "1", cp "03" (becomes "3"),
                        // teacher "27" and locks "00" give "132700", which is 132700.
                        int slot = parseInt(gpS + cpS + teaCode + locks);
                        testslotS = String.valueOf(slot);
                    } catch (Exception e) {e.printStackTrace();}
                    //get code-2 for test rec (the rec we want to block out
                    //already scheduled, gotta match this
                    Courses.crsRecord crsRec1 = rec1.getCourseRecord();
                    if (crsRec1 != null && crsRec1.getOfferings() >= 1) {
                        String gp = StringUtil.scrub(rec1.getGrdprd());
                        gp = StringUtil.scrub(gp);
                        String cp = StringUtil.scrub(rec1.getClsprd());
                        cp = StringUtil.scrub(cp);
                        int iGp = parseInt(gp);
                        // If building the slot threw, testslotS is still empty here.
                        String slot = testslotS;
                        int iSlot = parseInt(slot);

                        int trueLen1 = 0;
                        int periods1 = 0;
                        int halfyear1 = parseInt(StringUtil.scrub(
                            rec1.getHalfyear()));
                        if (halfyear1 != 0) {
                            trueLen1 = 1;
                        }

                        try {
                            String pdsS = "";
                            try {
                                pdsS = crsRec1.getCoperiods();
                            } catch (Exception e) {e.printStackTrace();}
                            pdsS = StringUtil.scrub(pdsS);
                            if (pdsS.equals("")) {pdsS = "1";}
                            String semS = "";
                            try {
                                semS = crsRec1.getCosemesters();
                            } catch (Exception e) {e.printStackTrace();}
                            semS = StringUtil.scrub(semS);
                            if (semS.equals("")) {semS = "0";}
                            int sem = parseInt(semS);
                            // This overwrites the halfyear value set above whenever the course
                            // fields parse. When onlyHalf holds for rec1, the term count is
                            // halved, e.g. 4 becomes 2.
                            trueLen1 = (onlyHalf(sched, rec1)) ? sem / 2 : sem;
                            periods1 = parseInt(pdsS);
                        }
                        catch (Exception e) {e.printStackTrace();}

                        try{
                            String numpdsS=StringUtil.scrub(mast_.getSections(sectionS, StringUtil.scrub(rec1.getCourse())).getNumperiods());
                            if (numpdsS.equals("")) {numpdsS = "1";}
                            // The section's own period count, when present, replaces the course's
                            // coperiods value.
                            periods1=Integer.parseInt(numpdsS);
                        } catch (Exception e) {e.printStackTrace();}

                        //have prev.scheduled request, now loop through all other
                        //requests and apply constraints so we don't put anything
                        //else there
                        //rec1 is the manually scheduled rec
                        //rec2 is something that now cannot be scheduled in crosspoint rec1
                        try {
                            for (int j = 0; j < size; j++) {
                                if (j != i) {
                                    Schedule.SchedprdRecord rec2 = sched.getRequest(j);
                                    //make sure this 2nd rec isn't the same rec
                                    //within the set of manually scheduled rec's
                                    if (!rec1.isManual() || !rec2.isManual() ||
                                        !StringUtil.scrub(rec2.getSection()).equals(StringUtil.scrub(rec1.getSection()))) {
                                        Courses.crsRecord crsRec2 = rec2.getCourseRecord();
                                        if (crsRec2 != null && crsRec2.getOfferings() >= 1) {
                                            int sem = 2;
                                            int trueLen2 = 2;
                                            int periods2 = 1;

                                            int halfyear2 = parseInt(StringUtil.scrub(
                                                        rec2.getHalfyear()));
                                            String pdsS = "";
                                            try {
                                                pdsS = StringUtil.scrub(crsRec2.
                                                        getCoperiods());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (pdsS.equals("")) {
                                                pdsS = "1";
                                            }
                                            String semS = "";
                                            try {
                                                semS = StringUtil.scrub(crsRec2.
                                                    getCosemesters());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (semS.equals("")) {
                                                semS = "0";
                                            }
                                            sem = parseInt(
                                                semS);
                                            trueLen2 = sem;
                                            periods2 = parseInt(pdsS);


                                            //grab num periods on potential manual rec...
                                            try {
                                                // If this lookup throws, periods2 keeps the course's
                                                // coperiods value.
                                                periods2=getNumPdsFromMsched(rec2,periods2,mast_,
                                                    stu,allowTeacherReqBool,scheduleByTeam,allowOverLoadsBool,
                                                    allowOverForLocksOrSeq_,SA,matchOnStuGradeBool);
                                            } catch (Exception e) {e.printStackTrace();}



                                            // A half-year request always counts as one term,
                                            // whatever cosemesters says.
                                            if (halfyear2 != 0) {
                                                trueLen2 = 1;
                                            }
                                            //start adding exclusion constraints
                                            //intvar + .notEquals(#)
                                            rounds[j].notEquals(iSlot);
                                            if (trueLen2 == 2 && halfyear2 == 0) {
                                                // A full-year request that is not half-year also
                                                // occupies the next grading period, so that shifted
                                                // value must avoid the slot too.
                                                rounds[j].add(1000000).notEquals(iSlot);
                                            }
                                            //prev.scheduld request was trueLen1=2,
                                            //now need to check the potential 2nd
                                            //manually scheduled sec can't be trueLen2=1
                                            if (trueLen1 == 2 && trueLen2 == 1) {
                                                // If rec1 spans two terms, a one-term request also
                                                // cannot land in rec1's second grading period.
                                                rounds[j].notEquals(iSlot+ 1000000);
                                            }
                                            //a four-term section also blocks the remaining grading periods
                                            if(trueLen1==4 ){
                                                // For example, iGp 1 blocks slot+1,000,000,
                                                // +2,000,000 and +3,000,000. iGp 4 blocks nothing
                                                // more.
                                                for(int c=1; c<=(4-iGp); c++){
                                                    rounds[j].notEquals(iSlot+(c* 1000000));
                                                }
                                            }

                                            if ( (periods1 > 1) || (periods2 >1) ) {

                                                // Each extra period n of rec2 must avoid rec1's slot
                                                // and rec1's extra periods. For example, with
                                                // periods1 = 2 and periods2 = 2, n = 1 adds
                                                // rounds[j]+100000 ≠ iSlot and rounds[j]+100000 ≠
                                                // iSlot+100000.
                                                for (int n = 1; n < periods2; n++) {
                                                    rounds[j].add(n*100000).notEquals(iSlot);
                                                    if (trueLen2 == 2 && halfyear2 == 0) {
                                                        rounds[j].add(1000000 + (n*100000)).notEquals(iSlot);
                                                    }
                                                    for(int p = 1; p < periods1; p++) {
                                                        rounds[j].add(n*100000).notEquals(iSlot+(p*100000));
                                                        if (trueLen2 == 2 && halfyear2 == 0) {
                                                            rounds[j].add(1000000 + (n*100000)).notEquals((iSlot+(p*100000)));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {e.printStackTrace();}
                    }
                }
            }

            dataV.addElement(variables);//variables in their original state
            rPD.set_ROWS((Vector) dataV.clone());
            dataV = null;
        } catch (Exception e) {e.printStackTrace();}
        return rPD;
    }//end applyNoClassInManuallyScheduledConstraints

    /**
     * For each ordered pair of requests whose courses carry a coprereq2 sequence code, forces one
     * rounded variable above the other. No other pairs are constrained.
     */
    private final PamsData applySequenceConstraints(
        studentRecord stu, Courses cat,
        Schedule sched, IntVariable[] variables, secAdd SA) {
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("variables");

        int len = variables.length;
        IntVariable seqVars[] = new IntVariable[len];
        IntVariable seqVars2[] = new IntVariable[len];
        boolean status[] = new boolean[len];

        //round code
        for (int i = 0; i < len; i++) {
            seqVars[i] = variables[i].round(6);
            seqVars2[i] = variables[i].round(6);
        }


        // These defaults are used when the country grade lookup throws or returns an empty low
        // grade.
        int lowhsgradeI = 8;
        int truelowhsgradeI = 9;
        try {
            scSchedMaintUtility sutil = new scSchedMaintUtility();
            HashMap cgdsHM = (HashMap) sutil.mapSponsorGradeLevels(getCountry()).get_ROWS().elementAt(0);
            String lowgradeS =
                (String) ( (Vector) cgdsHM.get( sutil.getCountryHSlowgrade(
                    getCountry()).get_ROWS().elementAt(0).toString().trim())).
                elementAt(0);
            sutil = null;
            cgdsHM = null;
            if (!lowgradeS.equals("")) {
                truelowhsgradeI = Integer.parseInt(lowgradeS);
                // In TH both values stay equal. Elsewhere lowhsgradeI is one below the first high
                // school grade.
                lowhsgradeI = truelowhsgradeI;
                if (!getCountry().equals("TH")) {
                    lowhsgradeI = lowhsgradeI - 1;
                } //e.g. 9th grade is 8th grade if US

            }
        } catch (Exception e) {e.printStackTrace();}

        String lowhsgradeS = "08";
        try {
            lowhsgradeS = StringUtil.scrub(String.valueOf(lowhsgradeI));
            // Single digits are padded to two characters so they compare against student grade
            // strings. For example, 9 becomes "09" and 10 stays "10".
            if (!lowhsgradeS.equals("") && lowhsgradeS.length() < 2) {
                lowhsgradeS = "0" + lowhsgradeS;
            }
        } catch (Exception e) {e.printStackTrace();}

        String truelowhsgradeS = "09";
        try {
            truelowhsgradeS = StringUtil.scrub(String.valueOf(
                truelowhsgradeI));
            if (!truelowhsgradeS.equals("") && truelowhsgradeS.length() < 2) {
                truelowhsgradeS = "0" + truelowhsgradeS;
            }
        } catch (Exception e) {e.printStackTrace();}


        for (int i = 0; i < len; i++) {
            Schedule.SchedprdRecord rec1 = sched.getRequest(i);
            Courses.crsRecord crsRec1 = rec1.getCourseRecord();
            //catalog lookup here
            String cor1 = StringUtil.scrub(rec1.getCourse());
            // The catalog fallback here only runs for students in the first high school grade.
            if (crsRec1 == null && stu.getStgrade().equals(truelowhsgradeS)) {
                //no local course record yet for a student in the lowest
                //high school grade, so look the course up in the catalog
                HashMap cHM = new HashMap();
                cHM.put("cocorlocal", cor1);
                cHM.put("cogdfrom", truelowhsgradeS);
                cHM.put("secAdd", SA);
                crsRec1 = cat.getCourse(cHM,
                    StringUtil.scrub(rec1.getSchool()));
                cHM = null;
            }
            // A request goes on only if it has no course record or an offered one. Only requests
            // with a course record get sequence constraints.
            if (crsRec1 == null || crsRec1.getOfferings() >= 1) {
                int iStuGd = parseInt(stu.getStgrade());
                int iRec1Gd = parseInt(StringUtil.
                                            scrub(rec1.getGrade()));
                if (crsRec1 != null || iStuGd < truelowhsgradeI ||
                    iRec1Gd >= truelowhsgradeI
                    ) {
                    if (crsRec1 != null) {
                        String seq1 =crsRec1.getCoprereq2();
                        int iSeq1 = parseInt(seq1);
                        String semS = crsRec1.getCosemesters();
                        semS = StringUtil.scrub(semS);
                        if (semS.equals("")) {
                            semS = "0";
                        }
                        int len1 = parseInt(semS);
                        if (StringUtil.scrub(rec1.getHalfyear()).equals("1") ||
                            StringUtil.scrub(rec1.getHalfyear()).equals("2")) {
                            len1 = len1 / 2;
                        } //e.g. 2sem-long course goes to 1 sem

                        for (int j = 0; j < len; j++) {
                            if (! (i == j)) {
                                Schedule.SchedprdRecord rec2 = sched.getRequest(j);
                                Courses.crsRecord crsRec2 = rec2.getCourseRecord();
                                //catalog lookup here
                                String cor2 = StringUtil.scrub(rec2.getCourse());
                                // This test uses lowhsgradeS, which is one grade lower outside TH,
                                // while the catalog query still asks for courses from
                                // truelowhsgradeS.
                                if (crsRec2 == null && stu.getStgrade().
                                    equals(
                                    lowhsgradeS)) {
                                    HashMap cHM = new HashMap();
                                    cHM.put("cocorlocal", cor2);
                                    cHM.put("cogdfrom", truelowhsgradeS);
                                    cHM.put("secAdd", SA);
                                    crsRec2 = cat.getCourse(cHM,
                                        StringUtil.scrub(rec2.getSchool()));
                                    cHM = null;
                                }
                                if (crsRec2 == null || crsRec2.getOfferings() >= 1) {
                                    int iRec2Gd = parseInt(StringUtil.scrub(rec2.getGrade()));
                                    if (crsRec2 != null || ( (!getCountry().
                                        equals("US")) ||
                                        iStuGd <=
                                        lowhsgradeI
                                        || iRec2Gd >= truelowhsgradeI) &&
                                        ( (getCountry().equals("US")) || iStuGd < lowhsgradeI ||
                                        iRec2Gd >= lowhsgradeI)) {
                                        if (crsRec2 != null) {
                                            String seq2 = StringUtil.scrub(
                                                crsRec2.getCoprereq2());
                                            int iSeq2 = parseInt(seq2);
                                            int seqCompare = codesSequence(iSeq1,
                                                iSeq2);

                                            // When codesSequence returns -1, rec2 must come after
                                            // rec1. When it returns 1, the order is reversed. Any
                                            // other result adds no constraint.
                                            if (seqCompare == -1) {
                                                // The names only label the variables. Every pair
                                                // involving i overwrites them.
                                                seqVars[i].name = cor1 +
                                                    "cor1_seq";
                                                seqVars[j].name = cor2 +
                                                    "cor2_seq";
                                                seqVars[j].gt(seqVars[i]);

                                            } else if (seqCompare == 1) {
                                                seqVars[i].name = cor1 +
                                                    "cor1_seq";
                                                seqVars[j].name = cor2 +
                                                    "cor2_seq";
                                                seqVars[i].gt(seqVars[j]);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        dataV.addElement(variables);
        rPD.set_ROWS((Vector) dataV.clone());
        dataV = null;
        return rPD;
    } //end applySequenceConstraints


    /**
     * Changes the given domains in place so that none is empty, and returns the array as the
     * single row under the header "domains".
     */
    private PamsData checkDomains(IntDomain[] domains) {
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("domains");
        rPD.set_HEADER((Vector) headV.clone());
        headV = null;

        for (int i = 0; i < domains.length; i++) {
            if (domains[i].isEmpty()) {
                // An empty domain gets the single value 9999999.
                domains[i].add(9999999);
            }
        }

        dataV.addElement(domains);
        rPD.set_ROWS((Vector) dataV.clone());
        dataV = null;
        return rPD;
    } //end checkDomains



    /**
     * Releases a scheduled record. It decrements section counts, blanks the record's scheduling
     * fields, and drops its entries from usedCpsGpsHM. Returns that same map after changing it.
     */
    public HashMap unschedule(MasterSchedule mast,
                              Schedule.SchedprdRecord rec,
                              Schedule sched,
                              HashMap usedCpsGpsHM
        ) {
        //usedCpsGpsHM must get zeroed out for anything
        //with the same section id
        HashMap rHM = usedCpsGpsHM;

        //release the section's count for each grading period it occupies
        try {
            // Releases the grading period the record was placed in. The grading periods listed
            // below are released as well.
            mast.incrementCount(StringUtil.scrub(rec.getSection()),
                                 parseInt(StringUtil.scrub(rec.getGrdprd())),
                                 -1, StringUtil.scrub(rec.getCourse()));

            Courses.crsRecord crsRec = rec.getCourseRecord();
            String semS = "";
            try {
                if (crsRec != null) {
                    semS = StringUtil.scrub(crsRec.getCosemesters());
                }
            } catch (Exception e) {e.printStackTrace();}
            if (semS.equals("")) {
                semS = "0";
            }
            if (crsRec != null && semS.trim().equalsIgnoreCase("2")) {
                // A two-semester course starting in period 1 or 3 also held the next period. For
                // example, 3 also releases 4.
                if (StringUtil.scrub(rec.getGrdprd()).equals("1") ||
                    StringUtil.scrub(rec.getGrdprd()).equals("3")) {
                    mast.incrementCount(StringUtil.scrub(rec.getSection()),
                                         parseInt(StringUtil.scrub(rec.getGrdprd())) + 1, -1,
                                         StringUtil.scrub(rec.getCourse()));
                }
            }
            else if (crsRec != null && semS.trim().equalsIgnoreCase("4")) {
                // A four-semester course releases the three periods after its start. For example,
                // 1 also releases 2, 3 and 4.
                mast.incrementCount(StringUtil.scrub(rec.getSection()),
                                     parseInt(StringUtil.scrub(rec.getGrdprd())) + 1, -1,
                                     StringUtil.scrub(rec.getCourse()));
                mast.incrementCount(StringUtil.scrub(rec.getSection()),
                                     parseInt(StringUtil.scrub(rec.getGrdprd())) + 2, -1,
                                     StringUtil.scrub(rec.getCourse()));
                mast.incrementCount(StringUtil.scrub(rec.getSection()),
                                     parseInt(StringUtil.scrub(rec.getGrdprd())) + 3, -1,
                                     StringUtil.scrub(rec.getCourse()));
            }
        } catch (Exception e) {e.printStackTrace();}

        // The section, period and grading period must be read before the fields are blanked below,
        // or the map keys would be built from empty strings.
        String rsectS = "";
        String cpS = "";
        String gpS = "";
        try {
            rsectS = StringUtil.scrub(rec.getSection());
            cpS = StringUtil.scrub(rec.getClsprd());
            gpS = StringUtil.scrub(rec.getGrdprd());
            // The class period is padded to two digits to match the map's keys. For example, "3"
            // with grading period 1 gives the key "031".
            if (! cpS.equals("") && cpS.length() < 2) {
                cpS = "0" + cpS;
            }
        } catch (Exception e) {e.printStackTrace();}

        // clear the record's scheduling fields
        try {
            rec.setGrdprd("");
            rec.setSection("");
            rec.setClsprd("");
            rec.setTeacher("");
            rec.setStaffnum("");
            rec.setClsrm("");
            rec.setCorcode("");
            rec.setDow("");
        }
        catch (Exception e) {e.printStackTrace();}

        // mark section no longer in use in this CP
        // (may be a repeat)
        try {
            //take gp out of odd/halfyear-containing usedSeats items
            for (int gpI = 1; gpI < 5; gpI++)
            {
                String rgpS = String.valueOf(gpI);
                if (rHM.containsKey(cpS + rgpS))
                {
                    Vector infoV = (Vector) rHM.get(cpS + rgpS);
                    String tsectS = StringUtil.scrub(infoV.elementAt(0).toString());
                    // An entry is removed only when its first element names this record's section.
                    // Entries held by other sections in the same period are kept.
                    if (tsectS.equals(rsectS) )
                    {
                        rHM.remove(cpS + rgpS);
                        // This runs again for every grading period that matches.
                        rHM=removeAnticipatedRecords(rHM, rec, sched, rsectS);
                    }
                }
            }
        }
        catch (Exception e) {e.printStackTrace();}

        return rHM;
    }
}
