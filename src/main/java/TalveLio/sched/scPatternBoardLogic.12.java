package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

public class scPatternBoardLogic {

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
    
}
