package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Business logic for the block schedule fast loader. Replies are PamsData objects built from a
 * header vector and a data vector that match position by position.
 */
public class scBlockSchedFastLoaderLogic {

    /**
     * Automatic student scheduling routine of the block schedule fast loader:
     * gathers students, blocks and course data and assigns students to block sections.
     */
    public PamsData autoScheduleStudents(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        Vector secterrsV = new Vector(1, 1);

        Vector blocknosV = new Vector(1, 1);

        String permS = "NA";// User permissions
        if (inHM.containsKey("permissions")) {
            permS = inHM.get("permissions").toString();
        }
        permS = StringUtil.scrub(permS);
        // Only "RW" may schedule. A missing permissions entry stays "NA" and is refused. The
        // refusal reply uses its own header names, not the ones set below.
        if (!permS.equals("RW")) {
            headV.addElement("filler");
            headV.addElement("permerr");
            headV.addElement("newperm");
            dataV.addElement(new Vector(1, 1));
            dataV.addElement("m001517");
            dataV.addElement(permS);
            return new PamsData(headV, dataV);
        }

        scSchedprdRecordUtility srecUtil = new scSchedprdRecordUtility();
        scSchedMaintUtility sutil = new scSchedMaintUtility();
        miscJPAMSUtils mutil = new miscJPAMSUtils(dlink.getConnection());// Used for miscellaneous functions

        // Every reply from here on pairs these two headers with two data elements in the same
        // order: a vector of section numbers with no master record, then a message.
        headV.addElement("sectionnumbererrors");
        headV.addElement("errmsg");
        String testblocksS = "";// filters to only query/display specific blocks
        try {
            Date asofdateD = null;
            if (inHM.containsKey("asofdate")) {
                asofdateD = (Date) inHM.get("asofdate");
            }
            String asofdateS = "";// As of date
            if (asofdateD != null) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    asofdateS = StringUtil.scrub(sdf.format(asofdateD));
                    sdf = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    asofdateS = "";
                }
            }
            HashMap stuinfoHM = new HashMap();// Contains ResultSet information of students to be scheduled
            if (inHM.containsKey("stuinfoHM")) {
                stuinfoHM = (HashMap) inHM.get("stuinfoHM");
            }
            if (stuinfoHM == null) {
                stuinfoHM = new HashMap();
            }
            // A missing required key makes toString throw here. The outer catch turns that into
            // the m001579 reply.
            boolean setAsManSchedBool = Boolean.parseBoolean(inHM.get("setAsManSchedBool").toString());// option to set available seats as manually scheduled
            String schedtypeS = StringUtil.scrub(inHM.get("schedtype").toString());  // Schedule type
            String yearS = StringUtil.scrub(inHM.get("year").toString());
            String districtS = StringUtil.scrub(inHM.get("district").toString());
            String schoolS = StringUtil.scrub(inHM.get("school").toString());
            String schedgdS = StringUtil.scrub(inHM.get("schedgrade").toString());
            String lognameS = StringUtil.scrub(inHM.get("logname").toString());
            String schedactionoptionS = StringUtil.scrub(inHM.get("schedactionoption").toString());
            // start date used when adding students
            String startdateS = StringUtil.scrub(inHM.get("startdate").toString());

            // Nothing to schedule without students.
            if (stuinfoHM.size() < 1) {
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001568");
                return new PamsData(headV, dataV);
            }// No students found
            // Only these four schedule types are handled. Anything else returns before any
            // database work.
            if (!schedtypeS.equals("alter") && !schedtypeS.equals("seq") && !schedtypeS.equals("cap") && !schedtypeS.equals("iowascores")) {
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001569");
                return new PamsData(headV, dataV);
            }// No schedule type chosen

            // We'll now have to go one by one down the list, adding them to blocks
            Vector scheduleV = new Vector(1, 1);
            // Always true here, since an empty map returned above.
            if (stuinfoHM.size() > 0) { // has students from list - order into vector to run through
                if (schedtypeS.equals("alter") || schedtypeS.equals("seq")) { // alternate or sequential
                    // For alternate and sequential, the caller stores all students in one vector
                    // under the schedule type itself. Their order is kept as given.
                    if (stuinfoHM.containsKey(schedtypeS)) {
                        Vector tstuinfoV = (Vector) stuinfoHM.get(schedtypeS);
                        if (tstuinfoV == null) {
                            tstuinfoV = new Vector(1, 1);
                        }
                        for (int tI = 0; tI < tstuinfoV.size(); tI++) {
                            scheduleV.addElement((Vector) tstuinfoV.elementAt(tI));
                        }// end for - tI - 
                        tstuinfoV = null;
                    }
                }// alternate
                else if (schedtypeS.equals("cap")) { // capstone - sort each group by student id
                    try {
                        // Only capstone and iowa scores read testblocks. For alternate and
                        // sequential it stays empty and the block query is not filtered by block
                        // number.
                        testblocksS = StringUtil.scrub((String) inHM.get("testblocks"));
                        testblocksS = testblocksS.replaceAll("'", "");
                        testblocksS = testblocksS.replaceAll("`", "");
                        Vector lgradesV = buildGradesVector();
                        Vector ethgendV = buildCapEthGenderVector();

                        for (int eI = 0; eI < ethgendV.size(); eI++) {
                            String ethgendS = StringUtil.scrub(ethgendV.elementAt(eI).toString());
                            for (int gI = 0; gI < lgradesV.size(); gI++) {
                                String gradeS = StringUtil.scrub(lgradesV.elementAt(gI).toString());
                                // trim keeps a key from carrying trailing spaces when the
                                // ethnicity/gender code is empty.
                                String tkeyS = gradeS + ethgendS;
                                tkeyS = tkeyS.trim();

                                if (stuinfoHM.containsKey(tkeyS)) {
                                    Vector tstuinfoV = (Vector) stuinfoHM.get(tkeyS);
                                    if (tstuinfoV == null) {
                                        tstuinfoV = new Vector(1, 1);
                                    }
                                    try {
                                        // The sort compares element 1 as text, so "10" comes
                                        // before "9". A sort failure leaves that group in its
                                        // given order but still adds it.
                                        Collections.sort(tstuinfoV, new Comparator() {

                                            public int compare(Object o1, Object o2) {
                                                Vector v1 = (Vector) o1;
                                                Vector v2 = (Vector) o2;

                                                String val1S = StringUtil.scrub(v1.elementAt(1).toString());
                                                String val2S = StringUtil.scrub(v2.elementAt(1).toString());

                                                return val1S.compareTo(val2S);
                                            }
                                        });
                                    } catch (Exception sortv) {
                                        sortv.printStackTrace();
                                    }

                                    for (int tI = 0; tI < tstuinfoV.size(); tI++) {
                                        scheduleV.addElement((Vector) tstuinfoV.elementAt(tI));
                                    }// end for - tI - 
                                    tstuinfoV = null;
                                }// has key
                            }// for - gI
                        }// for - eI
                        lgradesV = null;
                        ethgendV = null;
                    } catch (Exception bsidnos) {
                        bsidnos.printStackTrace();
                    }
                }// capstone
                else if (schedtypeS.equals("iowascores")) { // iowa scores
                    try {
                        testblocksS = StringUtil.scrub((String) inHM.get("testblocks"));
                        testblocksS = testblocksS.replaceAll("'", "");
                        testblocksS = testblocksS.replaceAll("`", "");
                        Vector rangesV = (Vector) inHM.get("testranges");
                        if (rangesV == null) {
                            rangesV = new Vector(1, 1);
                        }

                        // Iowa scores scheduling cannot run without at least one score range.
                        if (rangesV.size() < 1) {
                            dataV = new Vector(1, 1);
                            dataV.addElement(new Vector(1, 1));
                            dataV.addElement("m001570");
                            return new PamsData(headV, dataV);
                        }// no ranges to schedule

                        // Iowa keys are range + race + gender. The loops run gender outer and race
                        // inner within each range, which sets the scheduling order.
                        Vector raceV = buildIowaRaceVector();
                        Vector genderV = buildGenderVector();
                        for (int gI = 0; gI < rangesV.size(); gI++) {
                            String rangeS = StringUtil.scrub(rangesV.elementAt(gI).toString());
                            // The "TOT" range is never scheduled on its own.
                            if (rangeS.equalsIgnoreCase("TOT")) {
                                continue;
                            }

                            for (int nI = 0; nI < genderV.size(); nI++) {
                                String genderS = StringUtil.scrub(genderV.elementAt(nI).toString());
                                for (int rI = 0; rI < raceV.size(); rI++) {
                                    String raceS = StringUtil.scrub(raceV.elementAt(rI).toString());

                                    String skeyS = rangeS + raceS + genderS;
                                    skeyS = skeyS.trim();

                                    if (stuinfoHM.containsKey(skeyS)) {
                                        Vector tstuinfoV = (Vector) stuinfoHM.get(skeyS);
                                        if (tstuinfoV == null) {
                                            tstuinfoV = new Vector(1, 1);
                                        }
                                        try {
                                            Collections.sort(tstuinfoV, new Comparator() {

                                                public int compare(Object o1, Object o2) {
                                                    Vector v1 = (Vector) o1;
                                                    Vector v2 = (Vector) o2;

                                                    String val1S = StringUtil.scrub(v1.elementAt(1).toString());
                                                    String val2S = StringUtil.scrub(v2.elementAt(1).toString());

                                                    return val1S.compareTo(val2S);
                                                }
                                            });
                                        } catch (Exception sortv) {
                                            sortv.printStackTrace();
                                        }

                                        for (int tI = 0; tI < tstuinfoV.size(); tI++) {
                                            scheduleV.addElement((Vector) tstuinfoV.elementAt(tI));
                                        }// end for - tI - 
                                        tstuinfoV = null;
                                    }// has key
                                }// for - rI
                            }// for - nI
                        }// for - gI
                    } catch (Exception bsidnos) {
                        bsidnos.printStackTrace();
                    }
                }// iowa scores
            }// has students from list - order into vector to run through

            // Also reached when the type's key or grouping keys matched nothing in stuinfoHM.
            if (scheduleV.size() < 1) {
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001571");
                return new PamsData(headV, dataV);
            }// No students to schedule

            // check whether the first school day has passed
            HashMap dHM = new HashMap();
            dHM.put("year", yearS);
            dHM.put("district", districtS);
            dHM.put("school", schoolS);
            // The first-school-day flag defaults to true when no row comes back. Only a first row
            // other than "true" turns it off. It is passed to every resetStudentBlockSchedule
            // call.
            PamsData dayPD = sutil.isAfterFirstSchoolDay(dHM, dlink);
            boolean isafterfirstdayBool = true;
            Vector afsV = dayPD.get_ROWS();
            dayPD = null;
            if (afsV == null) {
                afsV = new Vector(1, 1);
            }
            if (afsV.size() > 0) {
                String isafterS = StringUtil.scrub(afsV.elementAt(0).toString());
                afsV = null;
                if (!isafterS.equals("true")) {
                    isafterfirstdayBool = false;
                }
            }

            // Run through block information to see what is available information wise
            ResultSet blkRS = null;
            try {
                // A block can return several rows, one per section and semester combination, and
                // they are merged per block below. Ordering by homeroom teacher sets the order in
                // which block numbers enter blocknosV, and that is the order the rotation follows.
                String blkdetqS = "select distinct blno, blresec, blhrtea,blchar0,blcounselor,bladvisor,blcorgp from blocks where blyear=? and bldistrict=? and blschool=? " + "and blhrgrade=? ";
                String[] tblksA = new String[0];
                if (!testblocksS.equals("")) {
                    testblocksS = testblocksS.replaceAll("'", "");
                    testblocksS = testblocksS.replaceAll("`", "");
                    // Split with limit -1 keeps empty entries, so "1,2," gives three values. The
                    // empty one fails new BigDecimal below, and the run returns the m001532 reply.
                    tblksA = testblocksS.split(",", -1);
                    // One placeholder per listed block. They are bound from index 5 onward, after
                    // the four fixed parameters, so the count and order must match tblksA.
                    blkdetqS += "and blno in (";
                    for (int bI = 0; bI < tblksA.length; bI++) {
                        if (bI > 0) {
                            blkdetqS += ",";
                        }
                        blkdetqS += "?";
                    }
                    blkdetqS += ") ";
                }
                blkdetqS += "order by blhrtea";
                // A scrollable result set is required because first() is called on it, both to
                // test for rows and to rewind.
                PreparedStatement blkPS = dlink.getConnection().prepareStatement(blkdetqS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                blkPS.setString(1, yearS);
                blkPS.setString(2, districtS);
                blkPS.setString(3, schoolS);
                blkPS.setString(4, schedgdS);
                int blkndxpI = 5;
                for (int bI = 0; bI < tblksA.length; bI++) {
                    blkPS.setBigDecimal(blkndxpI, new BigDecimal(tblksA[bI].trim()));
                    ++blkndxpI;
                }
                blkRS = blkPS.executeQuery();
            } catch (Exception getblkdet) {
                getblkdet.printStackTrace();
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001532" + getblkdet.toString());
                return new PamsData(headV, dataV);
            }

            try {// Check to see if anything was found
                // first() also positions the cursor on row one, which the do/while below reads
                // before calling next().
                if (blkRS == null || blkRS.first() == false) {
                    dataV = new Vector(1, 1);
                    dataV.addElement(new Vector(1, 1));
                    dataV.addElement("m001572 " + schoolS + "m001534");
                    return new PamsData(headV, dataV);
                }// Close if/else - first
            } catch (Exception checkblkdet) {
                checkblkdet.printStackTrace();
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001535" + checkblkdet.toString());
                return new PamsData(headV, dataV);
            }

            HashMap blkinfoHM = new HashMap(); // holds individual block info used to determine which blocks to schedule to
            Vector tV;
            try {// run through recordset pulling out needed information
                tV = new Vector(1, 1);
                do {
                    String blknoS = StringUtil.scrub(blkRS.getString("blno"));
                    String sectionS = StringUtil.scrub(blkRS.getString("blresec"));
                    String hroomteaS = StringUtil.scrub(blkRS.getString("blhrtea"));
                    String hroomteaidS = StringUtil.scrub(blkRS.getString("blchar0"));
                    String counselorS = StringUtil.scrub(blkRS.getString("blcounselor"));
                    String advisorS = StringUtil.scrub(blkRS.getString("bladvisor"));
                    String blocksemS = StringUtil.scrub(blkRS.getString("blcorgp"));
                    // Rows without a block number are ignored.
                    if (!blknoS.equals("")) {
                        if (!blocknosV.contains(blknoS)) {
                            blocknosV.addElement(blknoS);
                        }
                        tV = new Vector(1, 1);
                        // Block seen before. A later row with a non-empty homeroom teacher,
                        // teacher id, counselor or advisor overwrites the earlier value, so the
                        // last non-empty value wins.
                        if (blkinfoHM.containsKey(blknoS)) {// exists
                            HashMap iHM = (HashMap) blkinfoHM.get(blknoS);
                            tV = (Vector) iHM.get("sections");
                            if (!hroomteaS.equals("")) {
                                iHM.put("hroomtea", hroomteaS);
                            }
                            if (!hroomteaidS.equals("")) {
                                iHM.put("hroomteaid", hroomteaidS);
                            }
                            if (!counselorS.equals("")) {
                                iHM.put("counselor", counselorS);
                            }
                            if (!advisorS.equals("")) {
                                iHM.put("advisor", advisorS);
                            }
                            // Each section keeps its semesters in "sect" + section as a
                            // comma-joined list, for example "1,2". A value already contained in
                            // the list is not added again.
                            if (!sectionS.equals("") && !sectionS.equals("0") && !blocksemS.equals("")) {
                                if (iHM.containsKey("sect" + sectionS)) {
                                    String currsemsS = (String) iHM.get("sect" + sectionS);
                                    if (!currsemsS.contains(blocksemS)) {
                                        currsemsS += ("," + blocksemS);
                                        iHM.put("sect" + sectionS, currsemsS);
                                    }
                                } else {
                                    iHM.put("sect" + sectionS, blocksemS);
                                }
                            }

                            // Empty and "0" section numbers are never listed, so a block with only
                            // such rows ends up with no sections and is dropped further down.
                            if (!tV.contains(sectionS) && !sectionS.equals("") && !sectionS.equals("0")) {
                                tV.addElement(sectionS);
                            }
                            // The stored list is a copy, so later changes to tV do not alter what
                            // is in the map.
                            iHM.put("sections", (Vector) tV.clone());

                            blkinfoHM.put(blknoS, iHM);
                            tV = null;
                        } else { // empty - put in table
                            HashMap iHM = new HashMap();
                            iHM.put("hroomtea", hroomteaS);
                            iHM.put("hroomteaid", hroomteaidS);
                            iHM.put("counselor", counselorS);
                            iHM.put("advisor", advisorS);

                            if (!sectionS.equals("") && !sectionS.equals("0")) {
                                // can have multiple semesters per section
                                if (!blocksemS.equals("")) {
                                    if (iHM.containsKey("sect" + sectionS)) {
                                        String currsemsS = (String) iHM.get("sect" + sectionS);
                                        if (!currsemsS.contains(blocksemS)) {
                                            currsemsS += ("," + blocksemS);
                                            iHM.put("sect" + sectionS, currsemsS);
                                        }
                                    } else {
                                        iHM.put("sect" + sectionS, blocksemS);
                                    }
                                }
                                // tV is a fresh vector at this point, so the new block starts with
                                // only this section.
                                tV.addElement(sectionS);
                            }
                            iHM.put("sections", (Vector) tV.clone());
                            blkinfoHM.put(blknoS, iHM);
                            tV = null;
                        }// containsKey? - iHM
                    }// !blknoS.equals("") - nothing returned
                } while (blkRS.next());
            } catch (Exception pblks) {
                pblks.printStackTrace();
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001573" + pblks.toString());
                return new PamsData(headV, dataV);
            }
            tV = null;
            blkRS.first();

            // Run through resolution table counts
            ResultSet resoRS = getresorecs(dlink, yearS, districtS, schoolS);

            if (resoRS == null || resoRS.first() == false) {
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001518  " + yearS + "m001519" + "  " + districtS + "  " + "m001520" + "  " + schoolS + "m001521");
                return new PamsData(headV, dataV);
            }
            HashMap resoHM = new HashMap();
            scMastSchedUtility smutil;
            try {
                smutil = new scMastSchedUtility();
                scMastSchedUtility scu = new scMastSchedUtility();

                do {
                    String tsectionS = StringUtil.scrub(resoRS.getString("resection"));

                    if (!tsectionS.equals("")) {
                        try {// uses scMastSchedUtility functions
                            HashMap oHM = new HashMap();
                            oHM.put("resultSet", resoRS);
                            oHM.put("coursesHM", null);
                            PamsData tPD = scu.loadSingleRecord(dlink, oHM);
                            oHM = null;
                            // resoHM holds one master schedule record per section number. A later
                            // row with the same section replaces the earlier one, and a row that
                            // fails to load is skipped without stopping the loop.
                            resoHM.put(tsectionS, (scMastSchedRecord) ((scMastSchedRecord) tPD.get_ROWS().elementAt(0)));
                            tPD = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (resoRS.next());
            } catch (Exception bmap) {
                bmap.printStackTrace();
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001574  " + bmap.toString());
                return new PamsData(headV, dataV);
            }
            smutil = null;


            // remove any blocks that do not have matching sections in sections defined for this sch/grade
            Vector invalidblksV = new Vector(1, 1);
            try {
                //blknoS, iHM elements - blkinfoHM
                //sectionnos vector attached to iHM hashmap 
                String sectnoS = "";
                Iterator bIT = blkinfoHM.keySet().iterator();
                while (bIT.hasNext()) {
                    String sblocknoS = StringUtil.scrub(bIT.next().toString());
                    HashMap iHM = (HashMap) blkinfoHM.get(sblocknoS);
                    Vector sectionnosV = (Vector) iHM.get("sections");
                    if (sectionnosV != null && sectionnosV.size() >= 1) {
                        boolean hasValidSectBool = false;
                        for (int sI = 0; sI < sectionnosV.size(); sI++) {
                            sectnoS = StringUtil.scrub(sectionnosV.elementAt(sI).toString());
                            if (resoHM.containsKey(sectnoS)) {
                                hasValidSectBool = true;
                                break;
                            }
                        }// for - sI
                        if (!hasValidSectBool) {
                            invalidblksV.addElement(sblocknoS);
                        }
                    } else { // no sections, remove from consideration
                        invalidblksV.addElement(sblocknoS);
                    }
                }// while has next
            } catch (Exception schedstu) {
                schedstu.printStackTrace();
            }

            try {
                if (invalidblksV.size() > 0) {
                    for (int vI = 0; vI < invalidblksV.size(); vI++) {
                        String rblknoS = StringUtil.scrub(invalidblksV.elementAt(vI).toString());
                        blkinfoHM.remove(rblknoS);
                        try {
                            // indexOf returns -1 for a block number not in the vector, and
                            // removeElementAt(-1) throws. The catch keeps the loop going.
                            blocknosV.removeElementAt(blocknosV.indexOf(rblknoS));
                        } catch (Exception rblkv) {
                            rblkv.printStackTrace();
                        }
                    }// for - vI
                }// if invalidv > 0
            } catch (Exception rblk) {
                rblk.printStackTrace();
            }

            if (blkinfoHM.size() < 1) {
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001575");
                return new PamsData(headV, dataV);
            }// no blocks remain valid

            // Query course table to get state course code
            ResultSet coursesRS = null;
            try {
                scCourseUtility scoutil = new scCourseUtility();
                // The course rows are searched per section below to find its state course code and
                // second state value.
                coursesRS = scoutil.getCoursesWithGdRange(districtS, schoolS, -2, 999, true, dlink, "cogdfrom,cocorlocal,cocomm,cocorcode,costd,codistrict", "");

            } catch (Exception rcourse) {
                rcourse.printStackTrace();
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001576  " + rcourse.toString());
                return new PamsData(headV, dataV);
            }
            // Without course rows no state codes can be found, so the run stops before anything is
            // written.
            if (coursesRS == null || coursesRS.first() == false) {
                dataV = new Vector(1, 1);
                dataV.addElement(new Vector(1, 1));
                dataV.addElement("m001577  m001561  " + yearS + "m001519" + districtS + "m001534");
                return new PamsData(headV, dataV);
            }

            // Go through block scheduling and see if we can put this guy in one of these blocks
            int numblocksI = blocknosV.size();
            int blkndxI = -1;
            Vector sectionnosV = new Vector(1, 1);
            String schedblknoS = "";
            String sidnoS = "";
            String lnameS = "";
            String fnameS = "";
            String mnameS = "";
            String genderS = "";
            String lastsidnoS = "";
            boolean wasScheduled = true;
            int stusPerBlockI = 0;
            int stucntI = 0;
            if (schedtypeS.equals("seq")) {// sequential - get # of students per block
                try {
                    stucntI = scheduleV.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (numblocksI > 0 && stucntI > 0) {
                    // The quotient is integer division, so adding .5f and casting back always
                    // rounds down: 10 students over 3 blocks gives 10/3 = 3, 3.5f, then 3 per
                    // block, not 4.
                    stusPerBlockI = (int) ((stucntI / numblocksI) + .5f);
                }
                // With fewer students than blocks the quotient is 0, so sequential runs stop here.
                // For example, 2 students over 3 blocks gives 0.
                if (stusPerBlockI < 1) {
                    dataV = new Vector(1, 1);
                    dataV.addElement(new Vector(1, 1));
                    dataV.addElement("m001578");
                    return new PamsData(headV, dataV);
                }
            }// sequential
            int stuschedcntrI = 0;// will be reset as blocks are changed
            boolean startedBool = true;

            for (int hI = 0; hI < scheduleV.size(); hI++) {
                Vector stuinfoV = (Vector) scheduleV.elementAt(hI);
                if (stuinfoV == null) {
                    stuinfoV = new Vector(1, 1);
                }
                if (stuinfoV.size() >= 1) {
                    // Each student row needs at least seven elements: element 0 is the name, 1 the
                    // student id and 6 the gender. A shorter row throws here, and the outer catch
                    // ends the whole run with the m001579 reply.
                    sidnoS = StringUtil.scrub(stuinfoV.elementAt(1).toString());
                    String nameS = StringUtil.scrub(stuinfoV.elementAt(0).toString());
                    // start each student with empty name parts
                    lnameS = "";
                    fnameS = "";
                    mnameS = "";

                    // - - split out the name element
                    if (!nameS.equals("")) {
                        try {
                            int comlocI = nameS.indexOf(",", 0);
                            if (comlocI > -1) { // found comma
                                lnameS = nameS.substring(0, comlocI);
                                nameS = nameS.substring(comlocI + 1);
                                nameS = nameS.trim();
                                int spclocI = nameS.indexOf(" ", 0);
                                if (spclocI > -1) { // found space
                                    fnameS = nameS.substring(0, spclocI);
                                    mnameS = nameS.substring(spclocI);
                                    fnameS = fnameS.trim();
                                    mnameS = mnameS.trim();
                                } // space - fname & mname
                                else { // no space - full name is first name
                                    fnameS = nameS;
                                }
                            }// comma - lname
                            else { // no comma - search for space for name separator
                                int spclocI = nameS.indexOf(" ", 0);
                                if (spclocI > -1) {// found space for lname, fname
                                    lnameS = nameS.substring(0, spclocI);
                                    fnameS = nameS.substring(spclocI);
                                    lnameS = lnameS.trim();
                                    fnameS = fnameS.trim();
                                } else { // no space or comma - all last name   
                                    lnameS = nameS;
                                }
                            }
                        } catch (Exception pname) {
                            pname.printStackTrace();
                        }
                    }// name splitting

                    genderS = stuinfoV.elementAt(6).toString();

                    // Scrub everything
                    sidnoS = StringUtil.scrub(sidnoS);
                    lnameS = StringUtil.scrub(lnameS);
                    fnameS = StringUtil.scrub(fnameS);
                    mnameS = StringUtil.scrub(mnameS);
                    genderS = StringUtil.scrub(genderS);

                    if (!sidnoS.equals("")) { // has a student id
                        // option to remove current schedule when running auto scheduler
                        if (schedactionoptionS.equals("replace")) { // if replace -- remove everything
                            try {// - remove current schedule records (NOTE:  resetStudentBlockSchedule method will remove block number from student table)
                                HashMap rHM = new HashMap();
                                rHM.put("resoHM", resoHM);
                                rHM.put("year", yearS);
                                rHM.put("district", districtS);
                                rHM.put("school", schoolS);
                                rHM.put("sidno", sidnoS);
                                rHM.put("logname", lognameS);
                                rHM.put("section", "");
                                rHM.put("isafterfirstdayBool", isafterfirstdayBool);
                                rHM.put("startdate", startdateS);
                                rHM.put("runtype", "Auto sched:  " + schedtypeS);
                                resetStudentBlockSchedule(rHM, dlink, SA);
                            } catch (Exception delsched) {
                                delsched.printStackTrace();
                            }
                        }

                        // Determine block based on algorithm chosen
                        if (schedtypeS.equals("alter") || schedtypeS.equals("cap") || schedtypeS.equals("iowascores")) {  // alternate			

                            // Alternate, capstone and iowa scores rotate through blocknosV one
                            // student at a time. The index moves on only when the previous student
                            // was scheduled, so a student who got no section leaves the same block
                            // for the next student. wasScheduled starts true, so the first student
                            // moves the index from -1 to 0.
                            if (wasScheduled) {
                                blkndxI++;
                            }// a match has been found
                            // With a single block the index is always 0. Otherwise it wraps after
                            // the last block: with 3 blocks the indexes run 0, 1, 2, 0, 1, ...
                            if (blkndxI == numblocksI || numblocksI == 1) {
                                blkndxI = 0;
                            }// have gone through all blocks - reset counter to start back over

                        }// alternate/cap/iowa
                        else if (schedtypeS.equals("seq")) {// sequential
                            // Sequential fills one block at a time. The first student takes block
                            // 0. After stusPerBlockI students have been counted, the counter
                            // resets and the next block is used.
                            if (startedBool) { // first iteration
                                startedBool = false;
                                blkndxI = 0;
                            }// first iteration
                            else if (stuschedcntrI == stusPerBlockI) {// met students per block - move to next one
                                stuschedcntrI = 0;
                                blkndxI++;
                                // Once every block has had its share, the rest of the run switches
                                // to alternate from block 0. This also changes the runtype text
                                // passed to later reset calls. With 10 students and 3 blocks at 3
                                // each, the tenth student starts the alternate rotation.
                                if (blkndxI == numblocksI) {// past the last block
                                    blkndxI = 0;// default will be to turn into alternate so we don't skip anybody
                                    schedtypeS = "alter";
                                }
                            }// stusPerBlock
                        }// sequential
                        try {
                            // Uses the block chosen by the rotation above for every section this
                            // student is tried in.
                            schedblknoS = StringUtil.scrub(blocknosV.elementAt(blkndxI).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            schedblknoS = "0";
                        }

                        HashMap tbHM = (HashMap) blkinfoHM.get(schedblknoS);
                        // Maps each section of the chosen block to its semester list. Sections
                        // with no semester rows are absent, which the semester test below treats
                        // as all semesters.
                        HashMap sectSemsHM = new HashMap();// - semesters available for each section
                        try {
                            Vector sectsV = (Vector) tbHM.get("sections");
                            for (int s = 0; s < sectsV.size(); s++) {
                                String sectnumS = StringUtil.scrub(sectsV.elementAt(s).toString());
                                if (tbHM.containsKey("sect" + sectnumS)) {
                                    String semsS = StringUtil.scrub((String) tbHM.get("sect" + sectnumS));
                                    sectSemsHM.put(sectnumS, semsS);
                                }// contains current section
                            }// for - sections
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String shteaS = StringUtil.scrub(tbHM.get("hroomtea").toString());
                        String shteaidS = StringUtil.scrub(tbHM.get("hroomteaid").toString());
                        // counselor and advisor
                        String counselorS = "";
                        String advisorS = "";
                        try {
                            if (tbHM.containsKey("counselor")) {
                                counselorS = StringUtil.scrub((String) tbHM.get("counselor"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (tbHM.containsKey("advisor")) {
                                advisorS = StringUtil.scrub((String) tbHM.get("advisor"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        shteaS = mutil.trimData(shteaS, 25);
                        shteaidS = mutil.trimData(shteaidS, 9);
                        counselorS = mutil.trimData(counselorS, 25);
                        advisorS = mutil.trimData(advisorS, 25);

                        sectionnosV = (Vector) tbHM.get("sections");
                        tbHM = null;// done with this portion
                        // Reset for each student. Only a successful student table update inside
                        // the section loop sets it back to true.
                        wasScheduled = false;

                        // - - -Go through the sections
                        try {
                            String sectnoS = "";
                            // In "add" mode only the first matching section's reset is asked to
                            // clear the block number on the student. Later sections pass false, so
                            // the block number cleared by the first reset is not cleared again.
                            boolean clearBlknoBool = true;

                            for (int sI = 0; sI < sectionnosV.size(); sI++) {
                                sectnoS = sectionnosV.elementAt(sI).toString();
                                // Sections the block lists but the master schedule lacks are
                                // collected once each in secterrsV and returned to the caller.
                                if (resoHM.containsKey(sectnoS)) {
                                    String blocksemsS = "";
                                    // option to remove current schedule when running auto scheduler
                                    try {
                                        if (schedactionoptionS.equals("add")) {
                                            try {
                                                // remove current schedule records that match passed in section number (NOTE:  resetStudentBlockSchedule method will remove block number from student table)														
                                                HashMap rHM = new HashMap();
                                                rHM.put("resoHM", resoHM);
                                                rHM.put("year", yearS);
                                                rHM.put("district", districtS);
                                                rHM.put("school", schoolS);
                                                rHM.put("sidno", sidnoS);
                                                rHM.put("logname", lognameS);
                                                rHM.put("section", sectnoS);
                                                rHM.put("isafterfirstdayBool", isafterfirstdayBool);
                                                rHM.put("clearblockno", clearBlknoBool);
                                                rHM.put("startdate", startdateS);
                                                rHM.put("runtype", "Auto sched:  " + schedtypeS);
                                                resetStudentBlockSchedule(rHM, dlink, SA);
                                                clearBlknoBool = false;
                                            } catch (Exception delsched) {
                                                delsched.printStackTrace();
                                            }
                                        }

                                        scMastSchedRecord mrec = null;
                                        String resogdS = "";// grade for this section
                                        String resoidS = ""; // staff id number
                                        String resocourseS = ""; // course
                                        String redowS = "";
                                        String blkcpS = "";
                                        String blkroomS = "";
                                        String blkcorS = "";
                                        String blkteaS = "";
                                        // Start as the local school and district. They are
                                        // replaced by the master record's values when it is found.
                                        String remoteschS = schoolS; // NOTE:  only have remote school/district if section is pulled in from remote organization
                                        String remotedistS = districtS;
                                        int recnumI = -1;

                                        try {
                                            boolean msrecfoundB = false;
                                            if (resoHM != null && resoHM.size() > 0) {
                                                try {// resoHM contains scMastSchedRecord objects
                                                    if (resoHM.containsKey(sectnoS)) {
                                                        msrecfoundB = true;
                                                        mrec = (scMastSchedRecord) resoHM.get(sectnoS);
                                                    }
                                                } catch (Exception findsecterr) {
                                                    findsecterr.printStackTrace();
                                                }
                                                if (msrecfoundB) {
                                                    if (mrec != null) {
                                                        try {
                                                            recnumI = mrec.getRecnum();
                                                            resogdS = StringUtil.scrub(mrec.getGrade());
                                                            resoidS = StringUtil.scrub(mrec.getStaffnum());
                                                            resocourseS = StringUtil.scrub(mrec.getCourse());
                                                            blkcpS = StringUtil.scrub(mrec.getPeriod());
                                                            blkroomS = StringUtil.scrub(mrec.getRoom());
                                                            blkcorS = StringUtil.scrub(mrec.getCourse());
                                                            blkteaS = StringUtil.scrub(mrec.getTeacher());
                                                            remoteschS = StringUtil.scrub(mrec.getVocSchool());
                                                            remotedistS = StringUtil.scrub(mrec.getVocDistrict());

                                                            String mS = StringUtil.scrub(mrec.getMonday());
                                                            String tS = StringUtil.scrub(mrec.getTuesday());
                                                            String wS = StringUtil.scrub(mrec.getWensday());
                                                            String thS = StringUtil.scrub(mrec.getThursday());
                                                            String fS = StringUtil.scrub(mrec.getFriday());
                                                            String sS = StringUtil.scrub(mrec.getSaturday());

                                                            // The meeting day string is built in the order M T W
                                                            // R F S. A section meeting Monday, Wednesday and
                                                            // Friday gives "MWF". Days not flagged "Y" are left
                                                            // out.
                                                            if (mS.equals("Y")) {
                                                                redowS = "M";
                                                            }
                                                            if (tS.equals("Y")) {
                                                                redowS = redowS + "T";
                                                            }
                                                            if (wS.equals("Y")) {
                                                                redowS = redowS + "W";
                                                            }
                                                            if (thS.equals("Y")) {
                                                                redowS = redowS + "R";
                                                            }
                                                            if (fS.equals("Y")) {
                                                                redowS = redowS + "F";
                                                            }
                                                            if (sS.equals("Y")) {
                                                                redowS = redowS + "S";
                                                            }
                                                        } catch (Exception greso) {
                                                            greso.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }

                                        } catch (Exception checkreso) {
                                            checkreso.printStackTrace();
                                            resogdS = "";
                                        }

                                        // A section whose master record gave no grade is skipped
                                        // for this student.
                                        if (!resogdS.equals("")) {
                                            String stcodeS = "";
                                            String ststdS = "";
                                            // Element 0 is the state course code and element 1 the
                                            // value checked against the student's gender.
                                            Vector crsV = getstdstatecodes(resocourseS, resogdS, districtS, coursesRS);
                                            if (crsV != null && crsV.size() > 0) {
                                                try {
                                                    stcodeS = crsV.elementAt(0).toString();
                                                    if (stcodeS == null) {
                                                        stcodeS = "";
                                                    }
                                                    stcodeS = stcodeS.trim();
                                                    ststdS = crsV.elementAt(1).toString();
                                                    if (ststdS == null) {
                                                        ststdS = "";
                                                    }
                                                    ststdS = ststdS.trim();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            crsV = null;

                                            boolean oktoschedBool = true;
                                            // Check for gender == valid
                                            if ((ststdS.toUpperCase().equals("M") || ststdS.toUpperCase().equals("F"))) {
                                                if (!genderS.toUpperCase().equals(ststdS.toUpperCase())) {
                                                    oktoschedBool = false;
                                                }
                                            }

                                            if (oktoschedBool) {
                                                String sectsemsS = "";// semester availability
                                                try {
                                                    if (sectSemsHM.containsKey(sectnoS)) {
                                                        sectsemsS = StringUtil.scrub((String) sectSemsHM.get(sectnoS));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // 1st, 2nd, 3rd, 4th
                                                Vector schedsemV = new Vector(1, 1);
                                                String s1S = mrec.getSemester();
                                                String s2S = mrec.getSemester2();
                                                String s3S = mrec.getSemester3();
                                                String s4S = mrec.getSemester4();

                                                s1S = StringUtil.scrub(s1S);
                                                s2S = StringUtil.scrub(s2S);
                                                s3S = StringUtil.scrub(s3S);
                                                s4S = StringUtil.scrub(s4S);
                                                if (s1S.equals("Y") && (sectsemsS.contains("1") || sectsemsS.equals(""))) {
                                                    schedsemV.addElement("1");
                                                }
                                                if (s2S.equals("Y") && (sectsemsS.contains("2") || sectsemsS.equals(""))) {
                                                    schedsemV.addElement("2");
                                                }
                                                if (s3S.equals("Y") && (sectsemsS.contains("3") || sectsemsS.equals(""))) {
                                                    schedsemV.addElement("3");
                                                }
                                                if (s4S.equals("Y") && (sectsemsS.contains("4") || sectsemsS.equals(""))) {
                                                    schedsemV.addElement("4");
                                                }
                                                // One schedule record is inserted for each semester
                                                // kept above. With no semester kept, nothing is
                                                // inserted and the student stays unscheduled for
                                                // this section.
                                                for (int mI = 0; mI < schedsemV.size(); mI++) {
                                                    String blkgpS = String.valueOf(schedsemV.elementAt(mI));
                                                    PreparedStatement inschedPS = null;
                                                    try {
                                                        // check to see if in this section
                                                        boolean inschedBool = false;
                                                        try {
                                                            // The result tells insertScheduleRecord whether the
                                                            // student already holds this course.
                                                            inschedBool = srecUtil.checkexisting(false, "", "", "", true, true, false, dlink, yearS, districtS, schoolS, sidnoS, resocourseS, resogdS, false);
                                                        } catch (Exception checkexist1) {
                                                            checkexist1.printStackTrace();
                                                        }

                                                        HashMap iHM = new HashMap();
                                                        iHM.put("inschedBool", inschedBool);
                                                        iHM.put("setAsManSchedBool", setAsManSchedBool);	// option to set available seats as manually scheduled
                                                        iHM.put("sblknoS", schedblknoS);
                                                        iHM.put("blkgpS", blkgpS);
                                                        iHM.put("blkcpS", blkcpS);
                                                        iHM.put("blkroomS", blkroomS);
                                                        iHM.put("blksectS", sectnoS);
                                                        iHM.put("blkcorS", blkcorS);
                                                        iHM.put("blkteaS", blkteaS);
                                                        iHM.put("resogdS", resogdS);
                                                        iHM.put("redowS", redowS);
                                                        iHM.put("syearS", yearS);
                                                        iHM.put("sschS", schoolS);
                                                        iHM.put("sdistS", districtS);
                                                        iHM.put("csidnoS", sidnoS);
                                                        iHM.put("lnameS", lnameS);
                                                        iHM.put("fnameS", fnameS);
                                                        iHM.put("midnameS", mnameS);
                                                        iHM.put("resoidS", resoidS);
                                                        iHM.put("stcodeS", stcodeS);
                                                        // start date used when adding students
                                                        iHM.put("logname", lognameS);
                                                        iHM.put("startdate", startdateS);

                                                        insertScheduleRecord(dlink, iHM);
                                                        // The student table is updated once per student,
                                                        // however many sections and semesters were inserted.
                                                        // Two sections with two semesters each give four
                                                        // insertScheduleRecord calls but one update.
                                                        // lastsidnoS carries across students, so the same id
                                                        // listed twice in a row gets no second update, and
                                                        // its second pass leaves wasScheduled false.
                                                        if (!sidnoS.equals(lastsidnoS)) {
                                                            lastsidnoS = sidnoS;
                                                            // update student table
                                                            try {
                                                                String insschedS = "update stu0001 set stfloat8 = 14." + schedblknoS + ", sthomeroom=?, " + "sthomeroomsid=? ";
                                                                // handles counselor
                                                                if (!counselorS.equals("")) {
                                                                    insschedS += ", stcounselor=? ";
                                                                }
                                                                if (!advisorS.equals("")) {
                                                                    insschedS += ", stadvisor=? ";
                                                                }

                                                                // Only student rows with no leave date or a future
                                                                // one are updated.
                                                                insschedS += "where styear=? and stdistrict=? and stschool=? and stsidno=? and (stldate is null or stldate > current_date) ";
                                                                inschedPS = dlink.prepareStatement(insschedS, false);
                                                                inschedPS.setString(1, shteaS);
                                                                inschedPS.setString(2, shteaidS);
                                                                // The index continues after the optional counselor
                                                                // and advisor parameters. Those are bound only when
                                                                // non-empty, matching the clauses added above.
                                                                int ndxI = 3;
                                                                if (!counselorS.equals("")) {
                                                                    inschedPS.setString(ndxI, counselorS);
                                                                    ++ndxI;
                                                                }
                                                                if (!advisorS.equals("")) {
                                                                    inschedPS.setString(ndxI, advisorS);
                                                                    ++ndxI;
                                                                }
                                                                inschedPS.setString(ndxI, yearS);
                                                                ++ndxI;
                                                                inschedPS.setString(ndxI, districtS);
                                                                ++ndxI;
                                                                inschedPS.setString(ndxI, schoolS);
                                                                ++ndxI;
                                                                inschedPS.setString(ndxI, sidnoS);
                                                                ++ndxI;
                                                                inschedPS.executeUpdate();

                                                                // got one scheduled - move to next block
                                                                wasScheduled = true;
                                                                // The counter and wasScheduled only change when the
                                                                // student table update succeeds. A student whose
                                                                // inserts worked but whose update failed counts as
                                                                // unscheduled for block rotation.
                                                                stuschedcntrI++;
                                                            } catch (Exception upstuerr) {
                                                                upstuerr.printStackTrace();
                                                            }

                                                        }// !sidnoS.equals(lastsidnoS) - checking for student

                                                        // update resolution counts
                                                        if (!sectnoS.equals("") && !blkgpS.equals("")) {
                                                            try {
                                                                PamsData uPD = updateresocnts(sectnoS, blkgpS, 1, districtS, schoolS, remoteschS, remotedistS, yearS, dlink, sutil, recnumI);
                                                                try {
                                                                    // Row 0 is an error flag and row 1 its message.
                                                                    // Errors are written to the log file only and do not
                                                                    // stop the run or reach the reply.
                                                                    if (uPD != null && uPD.getRowCount() > 0) {
                                                                        String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
                                                                        String errmsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
                                                                        if (haserrS.equals("true") && !errmsgS.equals("")) {
                                                                            Exception e = new Exception(errmsgS);
                                                                            miscLogFile.logStackTrace(lognameS, "Block Fast Loader (auto scheduling) count update", errmsgS, e.getStackTrace());
                                                                        }// has error	
                                                                    }// has something in the pamsdata object	
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                uPD = null;
                                                            } catch (Exception upcnt) {
                                                                upcnt.printStackTrace();
                                                            }
                                                        }
                                                    } catch (Exception insnewrec) {
                                                        insnewrec.printStackTrace();
                                                    }
                                                }// for - mI
                                                schedsemV = null;
                                            }// oktosched
                                        }
                                        mrec = null;
                                    } catch (Exception schedsect) {
                                        schedsect.printStackTrace();
                                    }
                                } else { // - Missing section number
                                    try {
                                        if (!secterrsV.contains(sectnoS)) {
                                            secterrsV.addElement(sectnoS);
                                        }
                                    } catch (Exception inssecerr) {
                                        inssecerr.printStackTrace();
                                    }
                                }
                            }// sectionnosV.size()
                        } catch (Exception schedstu) {
                            schedstu.printStackTrace();
                        }
                        sectSemsHM = null;
                    }// has a student id
                }// stuinfoV.size() >= 1
            }// scheduleV.size()
        } catch (Exception asched) {
            asched.printStackTrace();
            dataV = new Vector(1, 1);
            dataV.addElement(new Vector(1, 1));
            dataV.addElement("m001579  " + asched.toString());
            return new PamsData(headV, dataV);
        }
        mutil = null;
        sutil = null;
        srecUtil = null;

        // Success reply: the section numbers with no master record, followed by an empty message.
        dataV = new Vector(1, 1);
        dataV.addElement((Vector) secterrsV.clone());
        dataV.addElement("");
        return new PamsData(headV, dataV);

    }
}
