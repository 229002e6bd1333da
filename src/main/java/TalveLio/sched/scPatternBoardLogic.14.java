package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

public class scPatternBoardLogic
    {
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

    }
