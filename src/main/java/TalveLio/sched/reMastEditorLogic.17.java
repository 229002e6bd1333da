package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class reMastEditorLogic {

    public PamsData initializeCounts(HashMap inHM, PCLDataLink dlink) throws Exception {
        PamsData dataPD = new PamsData();
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("haserr");
        headV.addElement("errmsg");

        Vector procschoolsV = null;

        try {
            String yearS = StringUtil.scrub((String) inHM.get("year"));
            String districtS = StringUtil.scrub((String) inHM.get("district"));
            String schoolS = (String) inHM.get("school");

            schoolS = (schoolS == null) ? "" : schoolS.trim();

            String resourceDatabaseS = StringUtil.scrub((String) inHM.get("resourceDatabase"));
            String insectionS = "";
            try {
                insectionS = (String) inHM.get("section");
                insectionS = (insectionS == null) ? "" : insectionS.trim();
                if (!insectionS.equals("")) {
                    if (insectionS.equals("''") || insectionS.equals("``")) {
                        insectionS = "";
                    } else if (!insectionS.contains("'")) {
                        insectionS = StringUtil.formatCSV(insectionS, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String activeDateS = "";
            try {
                activeDateS = StringUtil.scrub((String) inHM.get("activeDate"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean initAllSchoolsBool = false;
            boolean activeOnlyBool = true;
            boolean testRemoteBool = false;
            boolean autoSchedBool = false;
            boolean initializingBool = false;

            try {
                if (inHM.containsKey("initAllSchoolsBool")) {
                    initAllSchoolsBool = Boolean.parseBoolean(inHM.get("initAllSchoolsBool").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (inHM.containsKey("activeOnlyBool")) {
                    activeOnlyBool = Boolean.parseBoolean(inHM.get("activeOnlyBool").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (inHM.containsKey("testRemoteBool")) {
                    testRemoteBool = Boolean.parseBoolean(inHM.get("testRemoteBool").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (inHM.containsKey("autoSchedBool")) {
                    autoSchedBool = Boolean.parseBoolean(inHM.get("autoSchedBool").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (inHM.containsKey("initializingBool")) {
                    initializingBool = Boolean.parseBoolean(inHM.get("initializingBool").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (yearS.equals("") || districtS.equals("") || resourceDatabaseS.equals("")) {
                dataV.addElement("true");
                dataV.addElement("e001346");
                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }

            if (initAllSchoolsBool == false && schoolS.equals("")) {
                dataV.addElement("true");
                dataV.addElement("e001347");
                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }

            String originS = "";
            String whoranS = "";
            String timeranS = "";

            try {
                if (inHM.containsKey("autoschedOrigin")) {
                    originS = StringUtil.scrub((String) inHM.get("autoschedOrigin"));
                }

                if (inHM.containsKey("whoran")) {
                    whoranS = StringUtil.scrub((String) inHM.get("whoran"));
                }

                if (inHM.containsKey("timeran")) {
                    timeranS = StringUtil.scrub((String) inHM.get("timeran"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //If initing all schools, get a list of schools in the db first...
            procschoolsV = new Vector(1, 1);
            if (initAllSchoolsBool == false) {
                StringTokenizer stok = new StringTokenizer(schoolS, ",");
                if (stok.countTokens() > 0) {
                    do {
                        String tschS = stok.nextToken();

                        tschS = (tschS == null) ? "" : tschS;
                        tschS = tschS.trim();

                        if (!tschS.equals("")) {
                            procschoolsV.addElement(tschS);
                        }
                    } while (stok.hasMoreTokens());
                    stok = null;
                } else {
                    procschoolsV.addElement(schoolS);
                }
            } else {
                PamsData pschoolsPD = getResourceSchoolNumbers(resourceDatabaseS, yearS, districtS, dlink);

                procschoolsV = (Vector) pschoolsPD.get_ROWS();
                pschoolsPD = null;
            }

            String tcurrDateS = "";
            try {
                Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getDefault());
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
                sdf.setTimeZone(java.util.TimeZone.getDefault());
                tcurrDateS = sdf.format(cal.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }

            tcurrDateS = (tcurrDateS == null) ? "" : tcurrDateS;
            tcurrDateS = tcurrDateS.trim();

            HashMap countHM = new HashMap();

            countHM.put("activeOnlyBool", activeOnlyBool);
            countHM.put("activeDate", activeDateS);
            countHM.put("year", yearS);
            countHM.put("district", districtS);
            countHM.put("autoSchedBool", autoSchedBool);
            countHM.put("initializingBool", initializingBool);
            countHM.put("autoschedOrigin", originS);
            countHM.put("whoran", whoranS);
            countHM.put("timeran", timeranS);

            //Loop through all schools here...
            for (int rI = 0; rI < procschoolsV.size(); rI++) {
                String resoSchoolS = procschoolsV.elementAt(rI).toString();
                resoSchoolS = (resoSchoolS == null) ? "" : resoSchoolS;
                resoSchoolS = resoSchoolS.trim();
                resoSchoolS = resoSchoolS.replaceAll("`", "");
                resoSchoolS = resoSchoolS.replaceAll("'", "");
                if (activeOnlyBool) {
                    // default the active date to today, but not before the calendar start date
                    try {
                        if (activeDateS.equals("")) {
                            activeDateS = tcurrDateS;
                            Date caldateD = null;

                            HashMap map = new HashMap();
                            map.put("year", yearS);
                            map.put("district", districtS);
                            map.put("school", resoSchoolS);

                            PamsData dPD = SetupValue.getCalendarStartDate(dlink.getConnection(), map, null);
                            if (dPD != null) {
                                try {
                                    Vector startV = new Vector();
                                    PamsData startPD = new PamsData();
                                    startV = dPD.getRow(0);
                                    startPD = (PamsData) startV.elementAt(0);
                                    Date startdateD = (Date) startPD.getCellObject(0, 0);
                                    java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
                                    Date activeD = sdf.parse(activeDateS);
                                    if (activeD.before(startdateD)) {
                                        activeDateS = sdf.format(startdateD);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            dPD = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                countHM.put("activeDate", activeDateS);

                //Empty the counts for this school
                try {
                    clearResourceCounts(resourceDatabaseS, insectionS, yearS, districtS, resoSchoolS, dlink, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ResultSet resoqueryRS = null;
                PreparedStatement resoselPS = null;
                Vector remschinitV;
                try {
                    try {
                        String selS = "SELECT recnum,resection,resemester,resemester2,resemester3,resemester4,revocdistrict,revocschool,reisremote from " + resourceDatabaseS + " where ";
                        selS = selS + "reyear=? and redistrict=? and reschool=? ";

                        Vector sectionValsV = new Vector(1, 1);
                        if (!insectionS.equals("")) {
                            sectionValsV = splitSectionList(insectionS);
                            StringBuilder markSB = new StringBuilder();
                            for (int sI = 0; sI < sectionValsV.size(); sI++) {
                                if (sI > 0) {
                                    markSB.append(",");
                                }
                                markSB.append("?");
                            }
                            selS = selS + " and resection in (" + markSB.toString() + ") ";
                        }

                        if (resourceDatabaseS.equals("resourceauto")) {
                            selS = selS + "and rewhoran=? and retimeran=? ";
                            try {
                                scCreateAutoResourceDBase rb = new scCreateAutoResourceDBase();
                                selS = selS + rb.addOriginFilter(originS);
                                rb = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        resoselPS = dlink.prepareStatement(selS, false);

                        resoselPS.setString(1, yearS);
                        resoselPS.setString(2, districtS);
                        resoselPS.setString(3, resoSchoolS);
                        int ndxI = 4;
                        for (int sI = 0; sI < sectionValsV.size(); sI++) {
                            resoselPS.setString(ndxI, sectionValsV.elementAt(sI).toString());
                            ndxI++;
                        }
                        if (resourceDatabaseS.equals("resourceauto")) {
                            resoselPS.setString(ndxI, whoranS);

                            ndxI++;
                            resoselPS.setString(ndxI, timeranS);

                            ndxI++;
                        }

                        resoqueryRS = resoselPS.executeQuery();

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (initAllSchoolsBool == false) {
                            try {
                                resoqueryRS.close();
                                resoqueryRS = null;
                            } catch (Exception se) {
                            }
                            try {
                                if (resoselPS != null) {
                                    resoselPS.close();
                                    resoselPS = null;
                                }
                            } catch (Exception se) {
                            }

                            dataV.addElement("true");
                            dataV.addElement("e001348 " + e.toString());
                            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                        } else {
                            continue;
                        }
                    }

                    try {
                        if (resoqueryRS == null || resoqueryRS.first() == false) {
                            if (initAllSchoolsBool == false) {

                                try {
                                    resoqueryRS.close();
                                    resoqueryRS = null;
                                } catch (Exception se) {
                                }

                                try {
                                    if (resoselPS != null) {
                                        resoselPS.close();
                                        resoselPS = null;
                                    }
                                } catch (Exception se) {
                                }
                                dataV.addElement("false");
                                dataV.addElement("");
                                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                            } else {
                                continue;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (initAllSchoolsBool == false) {
                            try {
                                resoqueryRS.close();
                                resoqueryRS = null;
                            } catch (Exception se) {
                            }

                            try {
                                if (resoselPS != null) {
                                    resoselPS.close();
                                    resoselPS = null;
                                }
                            } catch (Exception se) {
                            }

                            dataV.addElement("true");
                            dataV.addElement("e001349 " + e.toString());
                            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                        } else {
                            continue;
                        }
                    }

                    int ttlrecsI = 0;

                    try {
                        resoqueryRS.last();
                        ttlrecsI = resoqueryRS.getRow();
                        resoqueryRS.beforeFirst();
                    } catch (Exception getttl) {
                        getttl.printStackTrace();
                    }

                    int currcntI = 0;
                    remschinitV = new Vector(1, 1);
                    while (resoqueryRS.next()) {
                        currcntI++;
                        int recnumI = 0;
                        try {
                            recnumI = resoqueryRS.getInt("recnum");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (recnumI < 1) {
                            continue;
                        }

                        String secS = StringUtil.scrub(resoqueryRS.getString("resection"));
                        if (secS.equals("")) {
                            continue;
                        }

                        String isremoteS = StringUtil.scrub(resoqueryRS.getString("reisremote"));

                        String semS = StringUtil.scrub(resoqueryRS.getString("resemester"));
                        String semE = StringUtil.scrub(resoqueryRS.getString("resemester2"));
                        String semS3 = StringUtil.scrub(resoqueryRS.getString("resemester3"));
                        String semE3 = StringUtil.scrub(resoqueryRS.getString("resemester4"));

                        String vdistS = StringUtil.scrub(resoqueryRS.getString("revocdistrict"));
                        String vschS = StringUtil.scrub(resoqueryRS.getString("revocschool"));

                        if (vdistS.equals("")) {
                            try {
                                vdistS = StringUtil.scrub(resoqueryRS.getString("redistrict"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (vschS.equals("")) {
                            try {
                                vschS = StringUtil.scrub(resoqueryRS.getString("reschool"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        int sem1cntI = 0;
                        int sem2cntI = 0;
                        int sem3cntI = 0;
                        int sem4cntI = 0;

                        countHM.put("section", secS);
                        countHM.put("resoSchool", resoSchoolS);

                        PamsData cPD = countStusForSectionSem(countHM, dlink);
                        Vector pdsV = cPD.get_ROWS();
                        cPD = null;

                        if (pdsV == null) {
                            pdsV = new Vector(1, 1);
                        }

                        if (pdsV.size() > 0) {
                            sem1cntI = Integer.parseInt(pdsV.elementAt(0).toString());
                            sem2cntI = Integer.parseInt(pdsV.elementAt(1).toString());
                            sem3cntI = Integer.parseInt(pdsV.elementAt(2).toString());
                            sem4cntI = Integer.parseInt(pdsV.elementAt(3).toString());
                        }

                        pdsV = null;
                        int sem1allcntsI = sem1cntI;
                        int sem2allcntsI = sem2cntI;
                        int sem3allcntsI = sem3cntI;
                        int sem4allcntsI = sem4cntI;

                        if (testRemoteBool) {
                            if (isremoteS.equals("t") && vdistS.equals(districtS) && vschS.equals(resoSchoolS)) {
                                try {
                                    HashMap hm = new HashMap();
                                    hm.put("usedbasename", "resource");
                                    hm.put("year", yearS);
                                    hm.put("district", districtS);
                                    hm.put("school", "");
                                    hm.put("section", secS);
                                    hm.put("vocdistrict", vdistS);
                                    hm.put("vocschool", vschS);
                                    hm.put("testvocinfo", "true");

                                    hm.put("exclsameSchnum", resoSchoolS);
                                    hm.put("storeHMB", true);
                                    hm.put("hmapKey", "redistrict-reschool-resection");

                                    PamsData rPD = null;
                                    try {
                                        rPD = getRemotelyScheduledSections(hm, dlink);
                                    } catch (Exception getpd) {
                                        rPD = null;
                                        getpd.printStackTrace();
                                    }
                                    hm = null;

                                    HashMap remoteHM = new HashMap();
                                    if (rPD != null) {
                                        try {
                                            remoteHM = (HashMap) ((HashMap) rPD.get_ROWS().elementAt(0));
                                        } catch (Exception e) {
                                            remoteHM = new HashMap();
                                            e.printStackTrace();
                                        }

                                        try {
                                            String haserrS = StringUtil.scrub((String) rPD.get_ROWS().elementAt(1));
                                            String errmsgS = StringUtil.scrub((String) rPD.get_ROWS().elementAt(2));

                                            if (haserrS.equals("true")) {
                                                if (!errmsgS.equals("")) {
                                                    dataV.addElement(haserrS);
                                                    dataV.addElement(errmsgS);
                                                    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    rPD = null;
                                    if (remoteHM == null) {
                                        remoteHM = new HashMap();
                                    }

                                    Iterator rIT = remoteHM.keySet().iterator();
                                    String rschoolListS = "";
                                    while (rIT.hasNext()) {
                                        String keyS = StringUtil.scrub(rIT.next().toString());
                                        Vector infoV = (Vector) remoteHM.get(keyS);
                                        if (infoV == null) {
                                            infoV = new Vector(1, 1);
                                        }
                                        if (infoV.size() > 0) {
                                            String oschS = StringUtil.scrub(infoV.elementAt(1).toString());
                                            if (!oschS.equals("")) {
                                                if (!rschoolListS.contains(oschS)) {
                                                    if (!rschoolListS.equals("")) {
                                                        rschoolListS = rschoolListS + ",";
                                                    }
                                                    rschoolListS = rschoolListS + "'" + oschS + "'";
                                                }
                                            }
                                        }
                                        infoV = null;
                                    }

                                    remoteHM = null;

                                    try {
                                        if (!rschoolListS.equals("")) {
                                            countHM.put("resoSchool", rschoolListS);

                                            PamsData rcPD = countStusForSectionSem(countHM, dlink);
                                            Vector rpdsV = rcPD.get_ROWS();
                                            rcPD = null;

                                            if (rpdsV == null) {
                                                rpdsV = new Vector(1, 1);
                                            }

                                            if (rpdsV.size() > 0) {
                                                sem1allcntsI = sem1allcntsI + Integer.parseInt(rpdsV.elementAt(0).toString());
                                                sem2allcntsI = sem2allcntsI + Integer.parseInt(rpdsV.elementAt(1).toString());
                                                sem3allcntsI = sem3allcntsI + Integer.parseInt(rpdsV.elementAt(2).toString());
                                                sem4allcntsI = sem4allcntsI + Integer.parseInt(rpdsV.elementAt(3).toString());
                                            }

                                            rpdsV = null;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        updateSectionsCount(sem1allcntsI, sem2allcntsI, sem3allcntsI, sem4allcntsI, yearS, districtS, resoSchoolS, secS, resourceDatabaseS, dlink, String.valueOf(recnumI));
                                    } catch (Exception uprcnt) {
                                        uprcnt.printStackTrace();
                                    }

                                    rschoolListS = null;
                                } catch (Exception remerr) {
                                    remerr.printStackTrace();
                                }

                            } else {

                                try {
                                    updateSectionsCount(sem1allcntsI, sem2allcntsI, sem3allcntsI, sem4allcntsI, yearS, districtS, resoSchoolS, secS, resourceDatabaseS, dlink, String.valueOf(recnumI));
                                } catch (Exception uprcnt) {
                                    uprcnt.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                updateSectionsCount(sem1allcntsI, sem2allcntsI, sem3allcntsI, sem4allcntsI, yearS, districtS, resoSchoolS, secS, resourceDatabaseS, dlink, String.valueOf(recnumI));
                            } catch (Exception uprcnt) {
                                uprcnt.printStackTrace();
                            }
                        }
                        //check if non remote section has a vocational school different from this school & init that school
                        if (isremoteS.equals("f")) {
                            if (vdistS.equals(districtS) && !vschS.equals(resoSchoolS)) {
                                if (!remschinitV.contains(vdistS + vschS + secS)) {
                                    try {
                                        HashMap initHM = new HashMap();
                                        initHM.put("section", secS);
                                        initHM.put("year", yearS);
                                        initHM.put("district", districtS);
                                        initHM.put("school", vschS);
                                        initHM.put("resourceDatabase", resourceDatabaseS);
                                        initHM.put("activeDate", activeDateS);
                                        initHM.put("initAllSchoolsBool", false);
                                        initHM.put("activeOnlyBool", activeOnlyBool);
                                        initHM.put("testRemoteBool", true);
                                        initHM.put("autoSchedBool", autoSchedBool);
                                        initHM.put("initializingBool", false);
                                        initHM.put("autoschedOrigin", originS);
                                        initHM.put("whoran", whoranS);
                                        initHM.put("timeran", timeranS);

                                        initializeCounts(initHM, dlink);
                                        remschinitV.addElement(vdistS + vschS + secS);
                                    } catch (Exception uprcnt) {
                                        uprcnt.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    dataV.addElement("true");
                    dataV.addElement("Problem initializing the school(s) master schedule counts.  " + e.toString());
                    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                }

                try {
                    remschinitV = null;
                    resoqueryRS.close();
                    resoqueryRS = null;
                } catch (Exception se) {
                }

                try {
                    resoselPS.close();
                    resoselPS = null;
                } catch (Exception se) {
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            dataV.addElement("true");
            dataV.addElement("Problem initializing the master schedule counts. " + e.toString());
            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        }

        procschoolsV = null;
        dataV.addElement("false");
        dataV.addElement("");
        return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
    }

    private static Vector splitSectionList(String listS) {
        Vector valsV = new Vector(1, 1);
        StringBuilder curSB = new StringBuilder();
        char quoteC = 0;
        for (int i = 0; i < listS.length(); i++) {
            char c = listS.charAt(i);
            if (quoteC != 0) {
                if (c == quoteC) {
                    if (i + 1 < listS.length() && listS.charAt(i + 1) == quoteC) {
                        curSB.append(c);
                        i++;
                    } else {
                        quoteC = 0;
                    }
                } else {
                    curSB.append(c);
                }
            } else if (c == '\'' || c == '`') {
                quoteC = c;
            } else if (c == ',') {
                valsV.addElement(curSB.toString().trim());
                curSB.setLength(0);
            } else {
                curSB.append(c);
            }
        }
        valsV.addElement(curSB.toString().trim());
        return valsV;
    }

}
