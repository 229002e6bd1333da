package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCreateAutoResourceDBase;
import TalveLio.sched.scCreateAutoSchedDBase;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Each public or private entry returns a PamsData or map built here. Most failures are logged and
 * turned into an error value rather than thrown.
 */
public class scAutoSchedLogic {

    /**
     * On failure the error is logged and an empty PamsData is returned.
     */
    private PamsData getOverloadsByRunNumber(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        PamsData rPD = new PamsData();
        try {
            OverloadList ovlist = new OverloadList();
            rPD = ovlist.getOverLoadsByRunNumber(inHM, dlink, SA);
            ovlist = null;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.getOverloadsByRunNumber", e.toString() + ".  Problem getting the schedprdauto records with overloads.", e.getStackTrace());
            }
        }
        return rPD;

    }

    /**
     * Writes a console banner with the current time. Every error is caught, so it never throws.
     */
    void showcurrtime(String outmsgS) {
        try {
            String outtimeS = "";
            try {
                outtimeS = getCurrDateTime();
            } catch (Exception settimeerr) {
                System.out.println(" IN COURSE CAT, EXCEPTION settimeerr is:  " + settimeerr.toString());
            }
            if (outtimeS == null) {
                outtimeS = "";
            }
            outtimeS = outtimeS.trim();
            System.out.println("");
            System.out.println(outmsgS);
            System.out.println("================================================================");
            System.out.println("===== CURRENT TIME: 'outtimeS' IS:  " + outtimeS + "  =======");
            System.out.println("================================================================");
            System.out.println("");
        } catch (Exception showcurrtimeerr) {
            System.out.println("exception showcurrtimeerr is:  " + showcurrtimeerr.toString());
        }
    }

    /**
     * Always returns a single "error" column. Failures are logged rather than thrown.
     */
    private PamsData createAutoResourceDBase(PCLDataLink dlink, secAdd SA, boolean pDEBUG) throws Exception {
        PamsData rPD = new PamsData();
        String errorS = "";
        java.util.Vector headV = new Vector(1, 1);
        java.util.Vector dataV = new Vector(1, 1);

        headV.addElement("error");
        rPD.set_HEADER((Vector) headV.clone());
        headV = null;

        try {
            scCreateAutoResourceDBase scre = new scCreateAutoResourceDBase();
            PamsData cPD = scre.createTheDBase(dlink, true, SA);
            scre = null;
            if (cPD != null) {
                // The first row element is the error text, and an empty value means the database
                // was created. An empty row list throws here and is logged, leaving the error
                // empty.
                errorS = cPD.get_ROWS().elementAt(0).toString();
                if (errorS == null) {
                    errorS = "";
                }
                errorS = errorS.trim();
                if (!errorS.equals("")) {
                    if (pDEBUG) {
                        System.out.println("ERROR FOUND CREATING THE 'resourceauto' database:  " + errorS);
                    }
                }
            }
            cPD = null;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.createAutoResourceDBase", e.toString() + ".  Problem creating the auto resource database.", e.getStackTrace());
            }
        }
        try {
            dataV.addElement(errorS);
            rPD.set_ROWS((Vector) dataV.clone());
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.createAutoResourceDBase", e.toString() + ".  Problem storing the results of creating the auto resource database.", e.getStackTrace());
            }
        }

        return rPD;
    }

    private PamsData copyResourceToAuto(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        PamsData rPD = new PamsData();
        String errorS = "";
        java.util.Vector headV = new Vector(1, 1);
        java.util.Vector dataV = new Vector(1, 1);

        headV.addElement("error");
        rPD.set_HEADER((Vector) headV.clone());
        headV = null;


        try {
            // A missing allowOverLoadsBool key throws here. The outer catch then returns the
            // message instead of copying.
            boolean allowOverLoadsBool = Boolean.valueOf(inHM.get("allowOverLoadsBool").toString()).booleanValue();
            String yearS = (String) inHM.get("year");
            String districtS = (String) inHM.get("district");
            String schoolS = (String) inHM.get("school");
            String whoranS = (String) inHM.get("whoranS");
            String timeranS = (String) inHM.get("timeranS");
            String originS = (String) inHM.get("origin");

            whoranS = StringUtil.scrub(whoranS);
            timeranS = StringUtil.scrub(timeranS);
            originS = StringUtil.scrub(originS);

            // A resource qualifies if any one of its four semester flags is 'Y'.
            String sqlS = "select * from resource where reyear=? and redistrict=? and reschool=? and (resemester='Y' or resemester2='Y' or resemester3='Y' or resemester4='Y') ";

            // Without overloads allowed, only resources with a positive remax are copied.
            if (allowOverLoadsBool == false) {
                sqlS += " and remax>0 ";
            }

            PreparedStatement cPS = dlink.prepareStatement(sqlS, false);
            cPS.setString(1, yearS);
            cPS.setString(2, districtS);
            cPS.setString(3, schoolS);
            ResultSet cRS = cPS.executeQuery();

            // An empty result set is not null. It still reaches the copy loop and reports
            // "copiedok" with nothing inserted.
            if (cRS != null) {
                String insoriginS = "";
                //do this here so that it is only run once.  
                try {
                    // An origin of "auto" is stored as a null reorigin, and any other origin is
                    // stored as given. It is decided once, outside the row loop.
                    if (originS.equals("auto")) {
                        insoriginS = null;
                    } else {
                        insoriginS = originS;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                ResultSetMetaData metaData = cRS.getMetaData();
                String field;
                Object val = null;
                                
                try {
                    String insertS = "insert into resourceauto (";
                    String placeholdersS = "";
                    int len = metaData.getColumnCount();
                    for (int i = 0; i < len; i++) {
                        field = metaData.getColumnLabel(i + 1);
                        if (!field.equals("recnum")) {
                            insertS += field + ",";
                            placeholdersS += "?,";
                        }
                    }

                    // The insert mirrors every column of the select except recnum, then appends
                    // the three run columns. This assumes resourceauto has all of resource's
                    // columns under the same labels. For example, 12 selected columns including
                    // recnum give 11 copied columns plus 3, so 14 placeholders.
                    insertS += "rewhoran,retimeran,reorigin";
                    insertS += ") values (" + placeholdersS + "?,?,?)";

                    PreparedStatement insPS = dlink.prepareStatement(insertS, false);
                    while (cRS.next()) {
                        // Parameters are numbered only for non-recnum columns, so paramI ends one
                        // past the last copied column. The three run values fill the final three
                        // slots.
                        int paramI = 1;

                        for (int i = 0; i < len; i++) {
                            field = metaData.getColumnLabel(i + 1);
                            if (!field.equals("recnum")) {
                                try {
                                    val = cRS.getObject(field);
                                } catch (Exception e) {
                                }
                                if (val != null) {
                                    // Every copied value is bound as trimmed text whatever its
                                    // column type, and a null column stays null.
                                    insPS.setString(paramI++, val.toString().trim());
                                } else {
                                    insPS.setString(paramI++, null);
                                }
                            }
                        }
                        insPS.setString(paramI++, whoranS);
                        insPS.setString(paramI++, timeranS);
                        insPS.setString(paramI, insoriginS);
                        insPS.executeUpdate();
                        
                    }
                    insPS.close();

                    // "copiedok" is the success marker. Any other text in the error row is a
                    // failure message.
                    errorS = "copiedok";
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    errorS = "Unable to copy the master schedule records to the auto scheduler master schedule.  ERROR:  " + e.toString();
                } catch (Exception err) {
                    errorS = "Unable to copy the master schedule records to the auto scheduler master schedule.  ERROR:  " + err.toString();
                    err.printStackTrace();
                }
            } else {
                errorS = "No master schedule records were found for year " + yearS + ", district " + districtS + ", and school " + schoolS;
            }
            try {
                cPS.close();
                cPS = null;
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
            try {
                cRS.close();
                cRS = null;
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.copyResourceToAuto", e.toString() + ".  Problem copying the schedules to the auto resource database.", e.getStackTrace());
            }
            errorS = e.toString() + ".  Problem copying the master schedule to the auto resource database.";
        }
        try {
            dataV.addElement(errorS);
            rPD.set_ROWS((Vector) dataV.clone());
            dataV = null;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.copyResourceToAuto", e.toString() + ".  Problem storing the results of copying the master schedule to the auto resource database.", e.getStackTrace());
            }
        }

        return rPD;
    }

    /**
     * The order of these names fixes the column order of statistics rows.
     */
    private Vector getStatisticsHeaders() {
        Vector rV = new Vector(1, 1);
        rV.addElement("abandons");
        rV.addElement("overloads");
        rV.addElement("successper");
        rV.addElement("whoran");
        rV.addElement("timeran");
        rV.addElement("whocommit");
        rV.addElement("timecommit");
        rV.addElement("stugrades");
        rV.addElement("stucnt");
        rV.addElement("masterschedcnt");
        return rV;
    }

    /**
     * Returns an empty string if formatting fails.
     */
    private String getCurrDateTime() {
        String rdatetimeS = "";
        try {
            //THIS GETS THE CURRENT TIME
            String timeformat = " HH:mm:ss ";
            SimpleDateFormat dateform = new SimpleDateFormat();
            GregorianCalendar realDate = new GregorianCalendar();
            dateform.applyPattern(timeformat);
            String outtimeS = dateform.format(realDate.getTime());
            if (outtimeS == null) {
                outtimeS = "";
            }
            outtimeS = outtimeS.trim();

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String outdateS = dateFormat.format(new Date());
            if (outdateS == null) {
                outdateS = "";
            }
            outdateS = outdateS.trim();
            rdatetimeS = outdateS + " " + outtimeS;
            // The date and time parts give 10 + 1 + 8 = 19 characters, so the cut keeps exactly
            // "yyyy-MM-dd HH:mm:ss".
            if (rdatetimeS.length() > 19) {
                rdatetimeS = rdatetimeS.substring(0, 19);
            }

        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return rdatetimeS;
    }


    /**
     * Returns an empty map when nothing matches or the read fails.
     */
    private HashMap getRunWebOptions(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        HashMap iHM = new HashMap();
        try {
            String distS = StringUtil.scrub((String) inHM.get("district"));
            String schS = StringUtil.scrub((String) inHM.get("school"));
            StringUtil.scrub((String) inHM.get("logname"));
            String sqlS = "select distinct woparameter, wovalue, wologin from weboptions where wodistrict=? and woschool=? and woapplication = 'autoSchedRunInfo' and woparameter like 'runinfogdlist%'";
            PreparedStatement rPS = dlink.prepareStatement(sqlS, false);
            rPS.setString(1, distS);
            rPS.setString(2, schS);
            ResultSet rRS = rPS.executeQuery();
            if (rRS != null) {
                rRS.beforeFirst();
                while (rRS.next()) {
                    String paramS = StringUtil.scrub(rRS.getString("woparameter"));
                    String valueS = StringUtil.scrub(rRS.getString("wovalue"));
                    String loginS = StringUtil.scrub(rRS.getString("wologin"));
                    paramS.indexOf("^");
                    // woparameter is '^'-separated: a prefix, then who ran and when ran
                    PCLPamsTokenizer ptok = new PCLPamsTokenizer(paramS, "^");
                    // Three tokens are read, so a value with fewer throws before any put. The
                    // caught error skips just that row.
                    if (ptok.countTokens() > 0) {
                        try {
                            ptok.nextToken();
                            String whoranS = StringUtil.scrub(ptok.nextToken());
                            String whenranS = StringUtil.scrub(ptok.nextToken());
                            // Each run is stored under three keys: with login, by time ran alone,
                            // and by who ran plus time ran. A later row with the same key replaces
                            // an earlier value.
                            iHM.put("gdlist" + loginS + whoranS + whenranS, valueS);
                            iHM.put("gdlist" + whenranS, valueS);
                            iHM.put("gdlist" + whoranS + whenranS, valueS);
                        } catch (java.lang.Exception e) {
                            e.printStackTrace();
                            if (SA != null) {
                                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.getRunWebOptions", e.toString() + ".  Problem parsing the run information from weboptions.", e.getStackTrace());
                            }
                        }
                    }
                }
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.getRunWebOptions", e.toString() + ".  Problem reading the schedule 'run' information.", e.getStackTrace());
            }
        }
        return iHM;
    }

    /**
     * Returns one row in header order: error, permerr, newperm, sidnos.
     */
    public PamsData getSidnoListForARun(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        PamsData rPD = new PamsData();
        java.util.Vector headV = new Vector(1, 1);
        java.util.Vector dataV = new Vector(1, 1);

        headV.addElement("error");
        headV.addElement("permerr");
        headV.addElement("newperm");
        headV.addElement("sidnos");

        rPD.set_HEADER((Vector) headV.clone());
        
        String errorS = "";
        String sidnolistS = "";
        
        try {
            String permS = "NA";
            // A missing permissions key becomes "NA". Anything but exactly "RW" after scrubbing
            // returns early, with the message in permerr, the given permission in newperm, and an
            // empty sidnos.
            if (inHM.containsKey("permissions")) {
                permS = (String) inHM.get("permissions");
            }
            permS = StringUtil.scrub(permS);
            if (!permS.equals("RW")) {

                dataV.addElement("");
                dataV.addElement("You do not have permission for this process");
                dataV.addElement(permS);
                dataV.addElement("");
                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }

            
            // A missing debug key throws here. The catch then sets the error and returns an empty
            // sidno list.
            boolean debugBool = Boolean.parseBoolean(inHM.get("debug").toString());
            String yearS = (String) inHM.get("year");
            String districtS = (String) inHM.get("district");
            String schoolS = (String) inHM.get("school");
            String orderbyS = (String) inHM.get("orderby");
            String whoranS = (String) inHM.get("whoran");
            String timeranS = (String) inHM.get("timeran");
            String originS = (String) inHM.get("origin");
            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            schoolS = StringUtil.scrub(schoolS);
            orderbyS = StringUtil.scrub(orderbyS);
            originS = StringUtil.scrub(originS);
            // Who ran and time ran are only trimmed, not scrubbed, before they are matched
            // exactly.
            if (whoranS == null) {
                whoranS = "";
            }
            whoranS = whoranS.trim();
            if (timeranS == null) {
                timeranS = "";
            }
            timeranS = timeranS.trim();
            String sqlS = "select distinct scsidno from "
                    + "schedprdauto where scyear=? and scdistrict=? and scschool=? and scwhoran=? and sctimeran=? ";
            scCreateAutoSchedDBase sb = new scCreateAutoSchedDBase();
            // Only five placeholders are bound below, so the origin filter text must add no
            // placeholder.
            sqlS += sb.addOriginFilter(originS);
            sb = null;
            // A column list cannot be a bound parameter. The order by text is appended only when
            // it matches the plain column-list shape.
            if (!orderbyS.equals("") && isOrderByList(orderbyS)) {
                sqlS += " order by " + orderbyS;
            }
            PreparedStatement sPS = null;

            sPS = dlink.prepareStatement(sqlS, false);

            sPS.setString(1, yearS);
            sPS.setString(2, districtS);
            sPS.setString(3, schoolS);
            sPS.setString(4, whoranS);
            sPS.setString(5, timeranS);

            if (debugBool == true) {
                System.out.println("QUERY TO FETCH SIDNOS:  " + sPS.toString());
            }
            ResultSet rRS = sPS.executeQuery();
            String sidnoS = "";
            if (rRS != null) {
                rRS.beforeFirst();
                while (rRS.next()) {

                    sidnoS = rRS.getString("scsidno");
                    sidnoS = StringUtil.scrub(sidnoS);
                    // The result is comma-joined with no trailing comma, e.g. "101,102,105", and
                    // is empty when the run has no rows.
                    if (!sidnolistS.equals("")) {
                        sidnolistS += ",";
                    }
                    sidnolistS += sidnoS;

                }
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.getSidnoListForARun", e.toString() + ".  Problem getting the sidnos for a 'run'.", e.getStackTrace());
            }
            errorS = e.toString() + ".  Problem getting the sidnos for a 'run'.";
        }
        try {
            dataV.addElement(errorS);
            dataV.addElement("");
            dataV.addElement("");
            dataV.addElement(sidnolistS);

            rPD.set_ROWS((Vector) dataV.clone());
            dataV = null;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.getSidnoListForARun", e.toString() + ".  Problem storing the sidnos for a 'run'.", e.getStackTrace());
            }
            dataV.addElement(e.toString() + ".  Problem storing the sidnos for a 'run'.");
            dataV.addElement("");
            dataV.addElement("");
            dataV.addElement("");
            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        }
        return rPD;
    }

    /**
     * The whole string must be one or more comma-separated names, each optionally dotted and
     * followed by asc or desc in any case. "scsidno, sc.name DESC" passes, while "1" or "name;x"
     * fails.
     */
    private static boolean isOrderByList(String orderbyS) {
        String columnS = "[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?";
        return orderbyS.matches(columnS + "(\\s*,\\s*" + columnS + ")*");
    }

    /**
     * Errors are logged and never thrown, so the caller cannot tell whether a row was updated.
     */
    private void updateUnscheduledWithInfo(HashMap inHM, PCLDataLink dlink, secAdd SA, boolean debugBool, scCreateAutoSchedDBase sb, String originS) {
        debugBool = true;
        try {
            String yearS = StringUtil.scrub((String) inHM.get("year"));
            String districtS = StringUtil.scrub((String) inHM.get("district"));
            String schoolS = StringUtil.scrub((String) inHM.get("school"));
            String sidnoS = StringUtil.scrub((String) inHM.get("sidno"));
            String stugradeS = StringUtil.scrub((String) inHM.get("stugradeS"));
            String stuteamS = StringUtil.scrub((String) inHM.get("stuteamS"));
            String curryrgpaS = StringUtil.scrub((String) inHM.get("curryrgpaS"));
            String prevyrgpaS = StringUtil.scrub((String) inHM.get("prevyrgpaS"));
            String mostabanreasS = StringUtil.scrub((String) inHM.get("mostabanreasS"));
            String mostabanS = StringUtil.scrub((String) inHM.get("mostabanS"));
            String whoranS = StringUtil.scrub((String) inHM.get("whoranS"));
            String whenranS = StringUtil.scrub((String) inHM.get("whenranS"));

            // These four counts must be present and parse as integers. Otherwise the catch below
            // logs the error and no row is updated.
            int ttlabanconflictsI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlabanconflictsI").toString()));
            int ttlsstusnoschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlsstusnoschedI").toString()));
            int ttlstusschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlstusschedI").toString()));
            int ttlrequnotschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlrequnotschedI").toString()));

            // Only rows with no section and no grade yet are updated. Once a non-empty grade is
            // written, repeating the call for that student and run changes nothing.
            String sqlS = "update schedprdauto set scstugrade=?"
                    + ", scgpacuryr=?,scgpaprevyr=?,scstuteam=?"
                    + ",scabanttlconflicts=?,scabanmostabreas=?,scttlstusnosched=?"
                    + ",scmostaban=?,scttlstussched=?,scttlreqnotsched=? where "
                    + "scyear=? and scdistrict=? and scschool=? "
                    + "and scsidno = ? and scwhoran=? and sctimeran=? and (scsec is null or scsec = '') "
                    + "and (scstugrade is null or scstugrade='') ";

            // A caller may pass its own instance to reuse, or null to get one built here.
            if (sb == null) {
                try {
                    sb = new scCreateAutoSchedDBase();
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }

            // Only placeholders 1 to 16 are bound below, so the origin filter text must add no
            // placeholder.
            sqlS += sb.addOriginFilter(originS);

            try {
                // GPA text is cut to five characters, e.g. "3.456789" becomes "3.456".
                if (curryrgpaS.length() > 5) {
                    curryrgpaS = curryrgpaS.substring(0, 5);
                }
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }

            try {
                if (prevyrgpaS.length() > 5) {
                    prevyrgpaS = prevyrgpaS.substring(0, 5);
                }
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }

            try {
                // The team is cut to 48 characters, then trimmed so the cut leaves no trailing
                // blank.
                if (stuteamS.length() > 48) {
                    stuteamS = stuteamS.substring(0, 48);

                    stuteamS = stuteamS.trim();
                }
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }

            PreparedStatement updateSchedPS_ = dlink.prepareStatement(sqlS, false);

            updateSchedPS_.setString(1, stugradeS);
            updateSchedPS_.setString(2, curryrgpaS);
            updateSchedPS_.setString(3, prevyrgpaS);
            updateSchedPS_.setString(4, stuteamS);
            updateSchedPS_.setInt(5, ttlabanconflictsI);
            updateSchedPS_.setString(6, mostabanreasS);
            updateSchedPS_.setInt(7, ttlsstusnoschedI);
            updateSchedPS_.setString(8, mostabanS);
            updateSchedPS_.setInt(9, ttlstusschedI);
            updateSchedPS_.setInt(10, ttlrequnotschedI);
            updateSchedPS_.setString(11, yearS);
            updateSchedPS_.setString(12, districtS);
            updateSchedPS_.setString(13, schoolS);

            updateSchedPS_.setString(14, sidnoS);
            updateSchedPS_.setString(15, whoranS);
            updateSchedPS_.setString(16, whenranS);

            updateSchedPS_.executeUpdate();

        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.updateUnscheduledWithInfo", e.toString() + ".  Problem updating the unscheduled records information.", e.getStackTrace());
            }
        }
    }
}
