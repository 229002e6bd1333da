package TalveLio.auto;

import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class ScheduleSolver {

    /**
     * Writes "course+section" into result at index period and returns whether the section was
     * taken. The key keeps any "-0.5" suffix while the master lookup drops it; for example,
     * "ENG1-0.5" with section "3" looks up "ENG1" but stores "ENG1-0.5+3". A section missing from
     * the master schedule is still placed.
     */
    private boolean addSection(MasterSchedule mast, String sec, String curr, int semester, ArrayList<String> result, ArrayList<String> result1, ArrayList<String> result2, int period) {

        boolean scheduled = false;
        String aCourse = curr;
        if (curr.contains("-0.5")) {
            aCourse = curr.substring(0, curr.indexOf("-0.5"));
        }
        MasterSchedule.mschedRecord mySection;
        mySection = mast.getSections(sec, aCourse);

        if (mySection != null) {
            boolean allyear = StringUtil.scrub(mySection.getSemester()).equals("Y") && StringUtil.scrub(mySection.getSemester2()).equals("Y");
            if (semester == 1) {
                // An all-year section fills the same period in result2 as well as result,
                // reserving the slot for the second half.
                if (allyear) {
                    result2.set(period, curr + "+" + sec);
                    result.set(period, curr + "+" + sec);
                    scheduled = true;
                } else {
                    result.set(period, curr + "+" + sec);
                    scheduled = true;
                }
            } else if (semester == 2) {
                if (allyear) {
                    // An all-year section is taken in semester 2 only when the same course+section
                    // key is already in result1, so a full-year section is never started in the
                    // second semester alone.
                    if (result1.contains(curr + "+" + sec)) {
                        result.set(period, curr + "+" + sec);
                        scheduled = true;
                    } else {
                        scheduled = false;
                    }
                } else {
                    result.set(period, curr + "+" + sec);
                    scheduled = true;
                }
            } else {
                result.set(period, curr + "+" + sec);
                scheduled = true;
            }
        } else {
            result.set(period, curr + "+" + sec);
            scheduled = true;
        }

        return scheduled;
    }

    /**
     * Lists each requested course once for the given semester, using the course's sections to
     * decide. A course with no section offered that semester is left out, and any semester other
     * than 1 to 4 gives an empty list.
     */
    private ArrayList<String> buildRequests(Schedule sched, MasterSchedule mast, int sem) {
        ArrayList<String> requests = new ArrayList<>();
        String half = "0.5";
        Vector courses = sched.getRequestsVector();

        for (int i = 0; i < courses.size(); i++) {
            String course = StringUtil.scrub(((Schedule.SchedprdRecord) courses.get(i)).getCourse());

            Vector secV = mast.getRecords(course);
            for (int j = 0; j < secV.size(); j++) {
                MasterSchedule.mschedRecord sec = (MasterSchedule.mschedRecord) secV.get(j);
                switch (sem) {
                    case 1:
                        if (sec.getSemester().equals("Y")) {
                            // Credit is compared as a string, so only the exact text "0.5" counts
                            // as half credit and gets the "-0.5" suffix.
                            if (!sec.getCourseRecord().getCocredit().equals(half)) {//if credit is 1,
                                if (!requests.contains(course)) {//make sure single-period course is not in list twice
                                    requests.add(course);
                                }
                            } else {//if credit is .5, make sure course appears in 1 period of list
                                if (!requests.contains(course + "-" + half)) {
                                    requests.add(course + "-" + half);
                                }
                            }
                        }
                        break;
                    case 2:
                        if (sec.getSemester2().equals("Y")) {
                            if (!sec.getCourseRecord().getCocredit().equals(half)) {//if credit is 1,
                                if (!requests.contains(course)) {//make sure single-period course is not in list twice (this also works for double period)
                                    requests.add(course);
                                }
                            } else {//if credit is .5, make sure course appears in 1 period of list
                                if (!requests.contains(course + "-" + half)) {
                                    requests.add(course + "-" + half);
                                }
                            }
                        }
                        break;
                    // Semesters 3 and 4 never add a half-credit suffix.
                    case 3:
                        if (sec.getSemester3().equals("Y")) {
                            if (!requests.contains(course)) {//make sure course is not in list twice (double periods)
                                requests.add(course);
                            }
                        }
                        break;
                    case 4:
                        if (sec.getSemester4().equals("Y")) {
                            if (!requests.contains(course)) {//make sure course is not in list twice (double periods)
                                requests.add(course);
                            }
                        }
                        break;
                    default:
                        break;

                }
            }
        }
        return requests;
    }

    /**
     * Builds a one-row table with one column per requested course, each column holding its
     * candidate sections. The header uses the name without "-0.5".
     */
    private PamsData buildConst(ArrayList<String> requests, MasterSchedule mast, int sem) {
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        Vector conRow = new Vector();

        for (int i = 0; i < requests.size(); i++) {
            Vector rowV = new Vector();

            String course = requests.get(i);
            if (course.contains("-0.5")) {
                course = course.substring(0, course.indexOf("-0.5"));
            }
            Vector secV = mast.getRecords(course);
            for (int j = 0; j < secV.size(); j++) {
                MasterSchedule.mschedRecord sec = (MasterSchedule.mschedRecord) secV.get(j);
                switch (sem) {
                    case 1:
                        if (sec.getSemester().equals("Y")) {
                            // Only sections with room are candidates, meaning the count for that
                            // semester is below getMax. A full section leaves the course out of
                            // the constraint table.
                            if (sec.getGp1() < sec.getMax()) {
                                rowV.add(sec);
                            }
                        }
                        break;
                    case 2:
                        if (sec.getSemester2().equals("Y")) {
                            if (sec.getGp2() < sec.getMax()) {
                                rowV.add(sec);
                            }
                        }
                        break;
                    case 3:
                        if (sec.getSemester3().equals("Y")) {
                            if (!rowV.contains(Integer.parseInt(sec.getPeriod()))) {
                                rowV.add(Integer.parseInt(sec.getPeriod()));
                            }
                        }
                        break;
                    case 4:
                        if (sec.getSemester4().equals("Y")) {
                            if (!rowV.contains(Integer.parseInt(sec.getPeriod()))) {
                                rowV.add(Integer.parseInt(sec.getPeriod()));
                            }
                        }
                        break;
                    default:
                        break;

                }
            }

            // A course joins the header only when it has at least one candidate, so header entry i
            // always lines up with entry i of the single row.
            if (rowV.size() > 0) {
                headerV.add(course);
                conRow.add(orderVec(rowV, sem));
            }
        }//end for


        if (conRow.size() > 0) {
            try {
                pd.set_HEADER(headerV);
                pd.addRow(conRow);
            } catch (Exception e) {
                idk();
            }
        }


        return pd;
    }

    /**
     * Orders sections by seat count, using getGp1 for semester 1 and getGp2 for semester 2. For
     * any other semester nothing is inserted early, so elements keep their input order.
     */
    private Vector orderVec(Vector in, int sem) {
        Vector temp = new Vector();
        for (int i = 0; i < in.size(); i++) {
            if (!temp.isEmpty()) {
                MasterSchedule.mschedRecord secIN = (MasterSchedule.mschedRecord) in.get(i);
                boolean insert = false;
                for (int j = 0; j < temp.size(); j++) {
                    MasterSchedule.mschedRecord secTEMP = (MasterSchedule.mschedRecord) temp.get(j);
                    if (sem == 1) {
                        int tempCount = secTEMP.getGp1();
                        int inCount = secIN.getGp1();
                        // Inserts before the first element whose count is greater than or equal to
                        // the new one, so the result is ascending. Among equal counts the later
                        // input comes first.
                        if (inCount <= tempCount) {
                            temp.insertElementAt(secIN, j);
                            insert = true;
                            break;
                        }
                    } else if (sem == 2) {
                        int tempCount = secTEMP.getGp2();
                        int inCount = secIN.getGp2();
                        if (inCount <= tempCount) {
                            temp.insertElementAt(secIN, j);
                            insert = true;
                            break;
                        }
                    }
                }
                if (!insert) {
                    temp.add(secIN);
                }
            } else {
                temp.add(in.get(i));
            }
        }
        return temp;
    }

    /**
     * Places every record that lacks a grading period or a section, then optionally places general
     * alternates for courses still unsectioned. Returns a table whose single row holds the
     * schedule, stats and processed sections.
     */
    public PamsData schedLeftOver(Courses cat, studentRecord stu, Schedule sched, boolean allowTeacherReqBool, boolean schedByTeamBool, boolean allowOverLoadsBool, boolean allowOverForLocksOrSeq_, secAdd SA, Stats stats, String whoranS, String whenranS, MasterSchedule mast, Vector insectionsProcV, boolean matchOnStuGradeBool, int numSem, boolean reschedHandSchedBool, Date startdateD, HashMap extrasHM) {
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        Vector sectionsProcV = insectionsProcV;

        headV.addElement("sched");
        headV.addElement("stats");
        headV.addElement("sectionsProcV");
        // The size is read once before the loop, so the loop walks only the records present at the
        // start.
        int size = sched.getSize();

        sched.sort(true);
        sched.sort(false);
        //table of the cp and gp slots that already have sections scheduled in them.
        HashMap usedCpsGpsHM = new HashMap();
        try {
            // If this throws, the used-slot map stays empty and placement proceeds as if no slots
            // were taken.
            usedCpsGpsHM = addManSchedToUsed(usedCpsGpsHM, sched, reschedHandSchedBool);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean schedGeneralAltsBool = false;
        try {
            // A missing key unboxes null and a non-Boolean value fails the cast. Both land in the
            // catch and leave general alternates off.
            schedGeneralAltsBool = (Boolean) extrasHM.get("schedgenaltsBool");
        } catch (Exception e) {
            schedGeneralAltsBool = false;
        }

        for (int i = 0; i < size; i++) {
            Schedule.SchedprdRecord rec = sched.get(i);
            // -1 marks a record with no lock partner.
            int hashCodeForLock = -1;
            if (rec.getLockPartner() != null) {
                hashCodeForLock = rec.getLockPartner().get_hashCode();
            }

            //if the course doesn't have a cp or gp yet, then go through and find a place
            //for it in the schedule.
            if (StringUtil.scrub(rec.getGrdprd()).length() == 0 || StringUtil.scrub(rec.getSection()).length() == 0) {

                //find an appropriate section to place the course rec in.
                PamsData oPD = schedLeftOver(cat, stu, rec, sched, hashCodeForLock, 0, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, stats, whoranS, whenranS, mast, sectionsProcV, matchOnStuGradeBool, numSem, usedCpsGpsHM, reschedHandSchedBool, startdateD, new HashMap());

                // The recursive call returns stats, the updated record, the schedule, the
                // processed sections and the used-slot map in rows 1 to 5. These replace the local
                // copies so later iterations see the earlier placements.
                try {
                    if (oPD != null) {
                        stats = (Stats) oPD.get_ROWS().elementAt(1);
                        rec = (Schedule.SchedprdRecord) oPD.get_ROWS().elementAt(2);
                        sched = (Schedule) oPD.get_ROWS().elementAt(3);
                        sectionsProcV = (Vector) oPD.get_ROWS().elementAt(4);
                        usedCpsGpsHM = (HashMap) oPD.get_ROWS().elementAt(5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (SA != null) {
                        miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.schedLeftOver", e.getMessage() + "  4 - Problem getting the results from scheduling the 'left over' courses.", e.getStackTrace());
                    }
                }


            }
        }

        if (schedGeneralAltsBool) {
            //if the general alts were requested, then schedule courses in the general alt
            //array.
            try {
                scAutoSchedLogic alogic = new scAutoSchedLogic();
                if (!alogic.isComplete(sched) && sched.getGenaltRecordsSize() > 0) {
                    int schedSize = sched.getSize();

                    Vector courses = new Vector();
                    for (int j = 0; j < schedSize; j++) {
                        try {
                            Schedule.SchedprdRecord rec = sched.get(j);
                            // Each course name is handled once, even if the schedule holds several
                            // records for it.
                            if (!courses.contains(StringUtil.scrub(rec.getCourse()))) {
                                courses.add(StringUtil.scrub(rec.getCourse()));

                                if (StringUtil.scrub(rec.getSection()).length() == 0) {

                                    HashMap cHM = new HashMap();
                                    cHM.put("cocorlocal", StringUtil.scrub(rec.getCourse()));
                                    cHM.put("cogdfrom", StringUtil.scrub(rec.getGrade()));
                                    cHM.put("secAdd", SA);

                                    //look for the course recd in the courses catalog
                                    Courses.crsRecord crsRec = cat.getCourse(cHM, rec.getSchool());

                                    //make sure the course is a general alt course
                                    if (crsRec != null && (StringUtil.scrub(crsRec.getCogroup()).equals("8") || StringUtil.scrub(crsRec.getCogroup()).equals("9"))) {

                                        try {
                                            //go through the general alt records and place each one
                                            //that is not already in the main schedule
                                            Vector genaltrecordsV = sched.getGenAltRecords();
                                            for (int ga = 0; ga < genaltrecordsV.size(); ga++) {
                                                Schedule.SchedprdRecord genaltrec = sched.getGenAlternateRecord(ga);
                                                //check to see if this genalt course is already scheduled in the main schedule.
                                                //if so, then skip it.
                                                if (!isAlreadyScheduled(genaltrec, sched)) {
                                                    int hashCodeForLock = -1;
                                                    if (genaltrec.getLockPartner() != null) {
                                                        hashCodeForLock = genaltrec.getLockPartner().get_hashCode();
                                                    }
                                                    //if the course doesn't have a cp or gp yet, then go through and find a place
                                                    //for it in the schedule.
                                                    if (StringUtil.scrub(genaltrec.getGrdprd()).length() == 0 || StringUtil.scrub(genaltrec.getSection()).length() == 0) {

                                                        //find an appropriate section to place the course rec in.
                                                        PamsData oPD = schedLeftOver(cat, stu, genaltrec, sched, hashCodeForLock, 0, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, stats, whoranS, whenranS, mast, sectionsProcV, matchOnStuGradeBool, numSem, usedCpsGpsHM, reschedHandSchedBool, startdateD, new HashMap());

                                                        try {
                                                            if (oPD != null) {
                                                                stats = (Stats) oPD.get_ROWS().elementAt(1);
                                                                genaltrec = (Schedule.SchedprdRecord) oPD.get_ROWS().elementAt(2);
                                                                sched = (Schedule) oPD.get_ROWS().elementAt(3);
                                                                sectionsProcV = (Vector) oPD.get_ROWS().elementAt(4);
                                                                usedCpsGpsHM = (HashMap) oPD.get_ROWS().elementAt(5);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            if (SA != null) {
                                                                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.schedLeftOver", e.getMessage() + "  4 - Problem getting the results from scheduling the 'left over' general alternate courses.", e.getStackTrace());
                                                            }
                                                        }

                                                        try {
                                                            //check to see if the course was scheduled, and if so, remove it
                                                            //from GenAltRecords
                                                            if (!StringUtil.scrub(genaltrec.getSection()).equals("")) {

                                                                try {
                                                                    //cross reference each other
                                                                    genaltrec.setGenAltParentCourse(rec.getCourse());
                                                                    rec.setGenAltParentCourse(genaltrec.getCourse());

                                                                    genaltrec.setGenAltParentGrade(rec.getGrade());
                                                                    rec.setGenAltParentGrade(genaltrec.getGrade());
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }


                                                                // Stepping ga back keeps the index on the element
                                                                // that moved into the removed slot.
                                                                genaltrecordsV.removeElementAt(ga);
                                                                ga--;
                                                                sched.setGenAltRecords(genaltrecordsV);

                                                                try {
                                                                    //make sure course is removed from genaltrequests
                                                                    Vector genaltreqV = sched.getGenAltRequests();
                                                                    boolean foundB = true;
                                                                    // Repeats the pass until nothing matches, removing
                                                                    // every request with this course and grade.
                                                                    while (foundB) {
                                                                        foundB = false;
                                                                        for (int gs = 0; gs < genaltreqV.size(); gs++) {
                                                                            if (StringUtil.scrub(((Schedule.SchedprdRecord) genaltreqV.elementAt(gs)).getCourse()).equals(StringUtil.scrub(genaltrec.getCourse())) && StringUtil.scrub(((Schedule.SchedprdRecord) genaltreqV.elementAt(gs)).getGrade()).equals(StringUtil.scrub(genaltrec.getGrade()))) {
                                                                                genaltreqV.removeElementAt(gs);
                                                                                gs--;
                                                                                sched.setGenAltRequests(genaltreqV);
                                                                                foundB = true;
                                                                            }
                                                                        }
                                                                    }
                                                                    // Leaves the general-alternate loop after the first
                                                                    // alternate that gets a section, so each unsectioned
                                                                    // parent course places at most one general
                                                                    // alternate.
                                                                    break;
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    break;
                                                                }


                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    alogic = null;
                }
                alogic = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {

            // The order here must match headV: sched, stats, sectionsProcV.
            dataV.addElement(sched);
            dataV.addElement(stats);
            dataV.addElement(sectionsProcV);
            rPD.set_ROWS((Vector) dataV.clone());
            dataV = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.schedLeftOver", e.getMessage() + ".  Problem getting the results to return from 'scheduling leftover' classes.", e.getStackTrace());
            }
        }

        return rPD;
    }

    //look at the schedule and see if the comprec is already in the main schedule
    //or not.  This method should be used to help determine if the array of general alts
    //contains the same course as the main schedule.
    private boolean isAlreadyScheduled(Schedule.SchedprdRecord comprec, Schedule sched) throws Exception {
        try {
            int schedSize = sched.getSize();

            String cnameS = StringUtil.scrub(comprec.getCourse());
            String cgdS = StringUtil.scrub(comprec.getGrade());
            // A one-character grade gets a leading zero, so "9" and "09" compare equal. An empty
            // grade stays empty and matches only another empty grade.
            if (!cgdS.equals("") && cgdS.length() < 2) {
                cgdS = "0" + cgdS;
            }

            for (int j = 0; j < schedSize; j++) {

                //get the record from the main sched
                Schedule.SchedprdRecord rec = sched.get(j);
                String scnameS = StringUtil.scrub(rec.getCourse());

                //compare course names
                if (scnameS.equals(cnameS)) {
                    //compare course grade (make sure that it does not matter if there is a leading
                    //zero or not for the grd

                    String scgdS = StringUtil.scrub(rec.getGrade());
                    if (!scgdS.equals("") && scgdS.length() < 2) {
                        scgdS = "0" + scgdS;
                    }

                    if (scgdS.equals(cgdS)) {


                        //both the course and the grd match, now check to see if
                        //there is a section assigned.
                        if (StringUtil.scrub(rec.getSection()).length() > 0) {
                            //both the course and grd names/grades match and there is
                            //a section assigned (which means that it was scheduled, in
                            //this instance, in the main schedule).
                            return true;
                        }
                    }
                }
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Repeatedly removes the section with the lowest get_gp value and appends it to the new
     * vector, giving ascending order. Ties keep their earlier position because the comparison is
     * strict. A load of 999 or more is never picked as lowest, so when only such loads remain the
     * first element is taken.
     */
    private void sortBySem(ResourceSet r) {
        Vector v = r.getRSetSectionsVector();
        int size = v.size();
        int lowest = 999;
        int lowestIndex = 0;
        int load = 0;
        MasterSchedule.mschedRecord rec;
        Vector newVec = new Vector();

        while (v.size() > 0) {
            for (int i = 0; i < size; i++) {
                rec = (MasterSchedule.mschedRecord) v.get(i);
                load = rec.get_gp();
                if (load < lowest) {
                    lowest = load;
                    lowestIndex = i;
                }
            }
            newVec.add(v.remove(lowestIndex));
            size--;
            lowest = 999;
            lowestIndex = 0;
        }
        r.setRSetSectionsVector(newVec);
    }
}
