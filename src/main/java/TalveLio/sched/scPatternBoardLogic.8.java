package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscReadResourceRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

public class scPatternBoardLogic {

    /**
     * Gets the section info
     * @param sccor = the course passed on to the section lookup
     * @param section = the section number
     * @param district = the current district
     * @param school = the current school
     * @param year = the current year
     * @param dlink = the datalink
     * @param limitByTeamBool = only keep sections without a team or with the given team
     * @param teamnameS = the students team name
     * @return vector of String[14] records for the matching section
     */
    public Vector getSectionInfo(String sccor, String section, String district, String school, String year, PCLDataLink dlink,
            boolean limitByTeamBool, String teamnameS) {
        // Any failure while reading sections is printed, and whatever was gathered so far is
        // returned, possibly empty.
        Vector temp = new Vector();
        try {
            scSchedMaintUtility sutil = new scSchedMaintUtility();
            teamnameS = StringUtil.scrub(teamnameS);
            Vector allSections = sutil.getAllSections(district, school, year, sccor, dlink);
            sutil = null;
            int size = allSections.size();
            for (int i = 0; i < size; i++) {
                Vector info = (Vector) allSections.elementAt(i);
                String sPd = castToStringAndTrim(info.elementAt(2));
                String tea = castToStringAndTrim(info.elementAt(11));
                String rm = castToStringAndTrim(info.elementAt(12));
                castToStringAndTrim(info.elementAt(3));
                castToStringAndTrim(info.elementAt(4));
                castToStringAndTrim(info.elementAt(5));
                castToStringAndTrim(info.elementAt(6));
                String sec = castToStringAndTrim(info.elementAt(1));
                String regp1 = castToStringAndTrim(info.elementAt(7));
                String regp2 = castToStringAndTrim(info.elementAt(8));
                String regp3 = castToStringAndTrim(info.elementAt(9));
                String regp4 = castToStringAndTrim(info.elementAt(10));
                String recnum = castToStringAndTrim(info.elementAt(13));
                String staffnum = castToStringAndTrim(info.elementAt(15));
                String grade = castToStringAndTrim(info.elementAt(16));
                String team = castToStringAndTrim(info.elementAt(17));
                if (team == null) {
                    team = "";
                }
                team = team.trim();
                // Record layout: 0 and 10 both hold the section, 1 is always blank, 2 is the
                // period, 3 the teacher, 4 the room, 5 to 8 the four period counts, 9 the record
                // number, 11 the staff number, 12 the grade and 13 the team.
                String rec[] = new String[14];
                rec[0] = sec;
                rec[1] = "";
                rec[2] = sPd;
                rec[3] = tea;
                rec[4] = rm;
                rec[5] = regp1;
                rec[6] = regp2;
                rec[7] = regp3;
                rec[8] = regp4;
                rec[9] = recnum;
                rec[10] = sec;
                rec[11] = staffnum;
                rec[12] = grade;
                rec[13] = team;
                // Pads a one-character grade with a leading zero, e.g. "9" becomes "09"; a blank
                // grade stays blank.
                if (rec[12].length() == 1) {
                    rec[12] = "0" + rec[12];
                }
                // With the team limit on, sections with no team, or with the student's scrubbed
                // team, are kept; the section number is compared without regard to case.
                if (limitByTeamBool == false || (team.equals("") || team.equals(teamnameS))) {
                    if (section.equalsIgnoreCase(sec)) {
                        temp.addElement(rec);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Casts the given object to a string, and trims it! Returns "" if it is null or not a string
     * @param o = the object to cast to a string
     * @return string casted from Object o
     */
    public String castToStringAndTrim(Object o) {
        // Only String values come through; null and every other type, including numbers, become
        // "".
        if (o != null) {
            if (o instanceof String) {
                return o.toString().trim();
            }
        }
        return "";

    }

    /**
     * Returns "" when the student's team or the section is blank, when the section has no team, or
     * when the two teams match; otherwise it returns an HTML warning naming both teams.
     */
    private String testShowTeamWarning(String insectionS, String instuTeamS, String year, String district,
            String school, PCLDataLink dlink) {
        // warn when scheduling a section of a team other than the student's
        String teammsgS = "";
        try {
            instuTeamS = StringUtil.scrub(instuTeamS);
            if (instuTeamS.equals("")) {
                return "";
            }
            insectionS = StringUtil.scrub(insectionS);
            if (insectionS.equals("")) {
                return "";
            }
            miscReadResourceRecord mr = new miscReadResourceRecord();
            ResultSet tRS =
                    mr.fetchResourceRecord(year, district, school, dlink.getConnection(),
                    "reteam", insectionS, "", true, new HashMap());
            // Only the first resource row is checked.
            if ((tRS != null) && tRS.first()) {
                String rteamS = StringUtil.scrub(tRS.getString("reteam"));
                if (rteamS.equals("")) {
                } else {
                    if (!rteamS.equals(instuTeamS)) {
                        teammsgS =
                                "w000214<br>schedule section with a different team name than<br>the student`s team name:" +
                                "<br><br>Student`s team:  " + instuTeamS + "<br><br>Section number:  " +
                                insectionS + "<br>Section`s team:  " + rteamS;
                    }
                }
            }
            tRS = null;

        } catch (Exception showteamwarn) {
            showteamwarn.printStackTrace();
        }
        return teammsgS;
    }

    //insert the course to the schedprd table (if section is "" , the course is inserted without
    //the section info)
    /**
     * Inserts the given course/section info to the schedprd table
     * @param sccor = the course
     * @param scsec = the section number
     * @param sctea = the section teacher name
     * @param scroom = the section room
     * @param scgrdprd = the section grade period #
     * @param scclsprd = the class period
     * @param scdow = the days of week
     * @param scstaffnum = the teacher id
     * @param scschtype = the school type
     * @param gdfrom = the grade of the student
     * @param inschedRecsV = schedule records (String[]) to remove after the insert
     * @param year = the current year
     * @param district = the current district
     * @param school = the current school
     * @param dlink = the datalink
     * @param secadd = the security session data.
     * @param lname = the students last name
     * @param fname = the students first name
     * @param sidno = the student's idno
     * @param lognameS = the loginname for the scuserchange column
     * @return record number of the inserted row, or "" if none
     */
    public String insertCourse(String sccor, String scsec, String sctea, String scroom,
            String scgrdprd, String scclsprd, String scdow, String scstaffnum,
            String scschtype, String gdfrom, Vector inschedRecsV, String year,
            String district, String school, PCLDataLink dlink, secAdd secadd,
            String lname, String fname, String midname, String sidno, String lognameS,
            Date DATE2, HashMap mschedRemoteHM, HashMap mschedHM,
            boolean isafterfirstdayBool, String courseuuidS, String countryS,
            String altcodeS, float manschedFlt, String delreasonS, secAdd SA) {
        // Returns the new record number, or "" when nothing was inserted or any step failed;
        // exceptions are printed and never rethrown.
        String insrecnumS = "";
        try {
            sccor = StringUtil.scrub(sccor);
            scsec = StringUtil.scrub(scsec);
            sctea = StringUtil.scrub(sctea);
            scroom = StringUtil.scrub(scroom);
            scgrdprd = StringUtil.scrub(scgrdprd);
            scclsprd = StringUtil.scrub(scclsprd);
            scdow = StringUtil.scrub(scdow);
            scstaffnum = StringUtil.scrub(scstaffnum);
            scschtype = StringUtil.scrub(scschtype);
            gdfrom = StringUtil.scrub(gdfrom);
            year = StringUtil.scrub(year);
            district = StringUtil.scrub(district);
            school = StringUtil.scrub(school);
            lname = StringUtil.scrub(lname);
            fname = StringUtil.scrub(fname);
            midname = StringUtil.scrub(midname);
            sidno = StringUtil.scrub(sidno);
            lognameS = StringUtil.scrub(lognameS);
            courseuuidS = StringUtil.scrub(courseuuidS);
            countryS = StringUtil.scrub(countryS);
            altcodeS = StringUtil.scrub(altcodeS);

            // Pads a one-character class period, e.g. "3" becomes "03"; a blank period stays
            // blank.
            if (!scclsprd.equals("") && scclsprd.length() < 2) {
                scclsprd = "0" + scclsprd;
            }

            String rdistS = district;
            String rschS = school;
            // A section found in the remote master schedule map takes its district and school from
            // that record; a null map ends the method in the outer catch and returns "".
            if (mschedRemoteHM.containsKey(scsec)) {
                try {
                    com.belbetec.PamsDataTypes.Types.scMastSchedRecord msrec = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) mschedRemoteHM.get(scsec);
                    rdistS = StringUtil.scrub(msrec.getVocDistrict());
                    rschS = StringUtil.scrub(msrec.getVocSchool());
                    msrec = null;
                } catch (Exception grem) { grem.printStackTrace(); }
            }
            // Normalises a numeric class period to two digits, e.g. "003" becomes "3" and then
            // "03"; a non-numeric period fails to parse and is kept as it is.
            try {
                if (!scclsprd.equals("")) {
                    int cpI = Integer.parseInt(scclsprd);
                    scclsprd = String.valueOf(cpI);
                    scclsprd = scclsprd.trim();
                    if (scclsprd.length() < 2) {
                        scclsprd = "0" + scclsprd;
                    }
                }
            } catch (Exception e) { e.printStackTrace(); }

            System.currentTimeMillis();
            boolean isRemoteBool = false;
            HashMap tcodeHM = new HashMap();

            int[] regp = new int[5];
            int[] remregp = new int[5];
            String mydistS = district;
            String myschS = school;
            if (!scsec.equals("")) {
                try {
                    if (rdistS.equals("")) {
                        rdistS = district;
                    }
                    if (rschS.equals("")) {
                        rschS = school;
                    }
                    // Blank remote values have already fallen back to the local ones, so the
                    // section counts as remote only when a non-blank district or school differs.
                    if ((!rschS.equals(school)) || (!rdistS.equals(district))) {
                        isRemoteBool = true;
                        mydistS = rdistS;
                        myschS = rschS;
                    }
                } catch (Exception ginfo) { ginfo.printStackTrace(); }

                try {
                    // Index 0 holds the maximum and indexes 1 to 4 hold the per-period counts; a
                    // failed lookup leaves the zero-filled array.
                    regp = this.getLoadCountsSectionByFilter(scsec, year, district, school, dlink, "remax", mschedHM, isRemoteBool);
                } catch (Exception getgps)
                { getgps.printStackTrace(); }

                // Set default max grade levels (33) when max is 0
                if (regp[0] == 0) {
                    regp[0] =
                            33;
                }

                if (isRemoteBool) {
                    try {
                        remregp = this.getLoadCountsSectionByFilter(scsec, year, mydistS, myschS, dlink, "reremotemax", mschedHM, isRemoteBool);
                        // Set default max grade levels (33) when max is 0
                        if (remregp[0] == 0) {
                            remregp[0] =
                                            33;
                        }
                        try {
                            // The grade period is used as an array index, so only 1 to 4 change a
                            // count; if parsing or indexing fails, the exception is printed and
                            // neither count is raised, because the remote count is raised first in
                            // the same try.
                            int gp = Integer.parseInt(scgrdprd);
                            remregp[gp]++;
                            regp[gp]++;
                        } catch (Exception icnts)
                        { icnts.printStackTrace(); }
                    } catch (Exception getgps)
                    { getgps.printStackTrace(); }
                } else {
                    try {
                        int gp = Integer.parseInt(scgrdprd);
                        regp[gp]++;
                    } catch (Exception igp)
                    { igp.printStackTrace(); }
                }

            }
            int n = 0;
            // Grade period "0" inserts nothing, changes no counts and removes no records, so the
            // method returns "".
            if (!scgrdprd.equals("0")) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                sdf.setTimeZone(TimeZone.getDefault());
                String startdateS = "";

                try {
                    // An explicit DATE2 wins; otherwise today's date is used only after the first
                    // day and only for a real section; otherwise the start date stays blank.
                    if (DATE2 != null) {
                        startdateS = StringUtil.scrub(sdf.format(DATE2));
                    } else if (isafterfirstdayBool && (!scsec.equals(""))) {
                        startdateS = StringUtil.scrub(sdf.format(new Date()));
                    }
                } catch (Exception e) { e.printStackTrace(); }

                // Placeholder 19 exists only when a start date is known, and the bind further down
                // uses the same test, so the placeholder count and the bound parameters always
                // match; a blank date is written as SQL null instead.
                String dateinsS = " to_date(?,'MM/DD/YYYY') ";
                if (startdateS.equals("")) {
                    dateinsS = " null ";
                }

                String insertuuidS = "null";
                if (!courseuuidS.equals("")) {
                    // Values spliced into the SQL text, rather than bound, have each single quote
                    // doubled so they stay one literal; the year and login name below are handled
                    // the same way.
                    insertuuidS = "'"+courseuuidS.replace("'", "''")+"' ";
                }
                // A zero or negative manual schedule value is stored as SQL null.
                String manschedvalS = "null";
                if (manschedFlt>0) {
                    manschedvalS = String.valueOf(manschedFlt);
                }
                // A blank change time is stored as SQL null; otherwise it is quoted as a literal.
                String currtimeS = scSchedMaintUtility.buildSchedChangeTime();
                if (currtimeS.equals("")) {
                    currtimeS = "null";
                } else currtimeS = "'"+currtimeS+"'";
                String sql = "insert into schedprd (scdistrict, scschool, scyear, sccor, scsec, sctea, scclsrm, scgrdprd, scclsprd," +
                        " sclname, scfsname, scmidname, scdow, scgrade, scsidno, scstaffnum, scschtype, sccorcode, scchar5,scscheddate,scchangestartdate,sccourseuuid,scfloat6,sctimechange,scuserchange) " +
                        " values ( ?, ?, '"+year.replace("'", "''")+"', ?, ?, "+
                        " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                        " ?, ?, ?, ?,current_date,"+dateinsS+","+insertuuidS+","+manschedvalS+","+currtimeS+",'"+lognameS.replace("'", "''")+"') ";
                // The insert hands back the new row's recnum, which is why it runs through
                // executeQuery and reads the first row of the result.
                sql += " returning recnum";
                PreparedStatement schedPS = null;
                try {
                    schedPS = dlink.prepareStatement(sql, false);
                } catch (Exception bps)
                { bps.printStackTrace(); }

                // Grade length...
                int gdlenI = 2;

                try {
                    scSchedMaintUtility smaint = new scSchedMaintUtility();

                    HashMap gdHM = new HashMap();
                    gdHM.put("district", district);
                    gdlenI =
                            Integer.parseInt(StringUtil.scrub(smaint.getGradeLevelLength(gdHM, dlink).get_ROWS().elementAt(0).toString()));
                    smaint = null;
                } catch (Exception e) { e.printStackTrace(); }

                miscJPAMSUtils mutil = new miscJPAMSUtils(dlink.getConnection());
                try {
                    // Each value goes through trimData with a fixed length per field before it is
                    // bound; the grade uses the district's grade length, which stays 2 when that
                    // lookup fails.
                    district = mutil.trimData(district, 6);
                    school = mutil.trimData(school, 9);

                    sccor = mutil.trimData(sccor, 16);
                    scsec = mutil.trimData(scsec, 12);
                    sctea = mutil.trimData(sctea, 25);
                    scroom = mutil.trimData(scroom, 6);
                    scgrdprd = mutil.trimData(scgrdprd, 2);
                    scclsprd = mutil.trimData(scclsprd, 2);
                    lname = mutil.trimData(lname, 25);
                    fname = mutil.trimData(fname, 25);
                    midname = mutil.trimData(midname, 25);
                    scdow = mutil.trimData(scdow, 7);
                    gdfrom = mutil.trimData(gdfrom, gdlenI);
                    sidno = mutil.trimData(sidno, 9);
                    scstaffnum = mutil.trimData(scstaffnum, 9);
                    altcodeS = mutil.trimData(altcodeS, 10);

                    String mstcodeS = "";
                    // Only a two-element result of code then code map is used; anything else
                    // leaves the code blank.
                    Vector cV = getCode(sccor, gdfrom, tcodeHM, dlink, district, school, countryS);
                    if (cV == null) {
                        cV = new Vector(1, 1);
                    }
                    if (cV.size() == 2) {
                        try {
                            mstcodeS = (String) cV.elementAt(0);
                            tcodeHM = (HashMap) cV.elementAt(1);
                        } catch (Exception gcd)
                        { gcd.printStackTrace(); }
                    }
                    mstcodeS = mutil.trimData(mstcodeS, 12);

                    schedPS.setString(1, district);
                    schedPS.setString(2, school);
                    schedPS.setString(3, sccor);
                    schedPS.setString(4, scsec);
                    schedPS.setString(5, sctea);
                    schedPS.setString(6, scroom);
                    schedPS.setString(7, scgrdprd);
                    schedPS.setString(8, scclsprd);
                    schedPS.setString(9, lname);
                    schedPS.setString(10, fname);
                    schedPS.setString(11, midname);
                    schedPS.setString(12, scdow);
                    schedPS.setString(13, gdfrom);
                    schedPS.setString(14, sidno);
                    schedPS.setString(15, scstaffnum);
                    schedPS.setString(16, scschtype);
                    schedPS.setString(17, mstcodeS);
                    schedPS.setString(18, altcodeS);
                    // Binds parameter 19 only when the SQL text holds its placeholder, under the
                    // same blank-date test that built it.
                    if (!startdateS.equals("")) {
                        schedPS.setString(19, startdateS);
                    }

                    try {
                        ResultSet recRS = schedPS.executeQuery();
                        if ((recRS != null) && recRS.first()) {
                            insrecnumS = StringUtil.scrub(recRS.getString("recnum"));
                        }
                    } catch (Exception e) { e.printStackTrace(); }

                    // Update section load count
                    if (!scsec.equals("")) {
                        // Remote sections store their counts in the remote district and school as
                        // well; the local counts are always written.
                        if (isRemoteBool) {
                            try {
                                this.setLoadCountsSectionByFilter(scsec, remregp[1], remregp[2], remregp[3], remregp[4], year, mydistS, myschS, dlink);
                            } catch (Exception setcnts)
                            { setcnts.printStackTrace(); }
                        }
                        try {
                            this.setLoadCountsSectionByFilter(scsec, regp[1], regp[2], regp[3], regp[4], year, district, school, dlink);
                        } catch (Exception setcnts)
                        { setcnts.printStackTrace(); }
                    }

                    HashMap delHM = new HashMap();
                    delHM.put("delreasonS", delreasonS);
                    delHM.put("district", district);
                    delHM.put("school", school);
                    delHM.put("sidno", sidno);
                    delHM.put("year", year);
                    delHM.put("section", scsec);
                    delHM.put("teaname", sctea);
                    delHM.put("classperiod", scclsprd);
                    delHM.put("semester", scgrdprd);
                    delHM.put("coursename", sccor);
                    // Old schedule records are removed only after the new row is inserted, and
                    // their load counts are lowered only when the delete reports success; ss[1] is
                    // taken as the grade period and ss[3] as the section.
                    if (deleteSchedRecByRecordNumber(inschedRecsV, dlink, lognameS, delHM, SA)) {
                        try {
                            for (int nI = 0; nI < inschedRecsV.size(); nI++) {
                                String[] ss = (String[]) inschedRecsV.elementAt(nI);

                                String oldgpS = StringUtil.scrub(ss[1]);
                                String oldSectionS = StringUtil.scrub(ss[3]);
                                // Old records with a blank grade period or section have no count
                                // to give back, so they are skipped.
                                if ((!oldgpS.equals("")) && (!oldSectionS.equals(""))) {
                                    boolean tisRemoteBool = false;
                                    String tmydistS = district;
                                    String tmyschS = school;
                                    Vector trinfoV = this.getRemoteSectionsFromHashMap(oldSectionS, district, school, dlink, secadd, year, mschedRemoteHM);
                                    if (trinfoV == null) {
                                        trinfoV = new Vector(1, 1);
                                    }
                                    try {
                                        tisRemoteBool = Boolean.parseBoolean(String.valueOf(trinfoV.elementAt(0)));
                                        tmydistS = StringUtil.scrub(trinfoV.elementAt(1).toString());
                                        tmyschS = StringUtil.scrub(trinfoV.elementAt(2).toString());
                                        if (tmydistS.equals("")) {
                                            tmydistS = district;
                                        }
                                        if (tmyschS.equals("")) {
                                            tmyschS = school;
                                        }
                                    } catch (Exception getrinfo)
                                    { getrinfo.printStackTrace(); }
                                    if (tisRemoteBool) {
                                        int mrepg[] =
                                                this.getLoadCountsSectionByFilter(oldSectionS, year, tmydistS, tmyschS, dlink, "reremotemax", mschedHM, isRemoteBool);
                                        int mgp = Integer.parseInt(oldgpS);
                                        // The count is lowered by one and held at zero, e.g. 0
                                        // stays 0 instead of going to -1.
                                        mrepg[mgp] = (mrepg[mgp] - 1);
                                        if (mrepg[mgp] < 0) {
                                            mrepg[mgp] =
                                                    0;
                                        }
                                        this.setLoadCountsSectionByFilter(oldSectionS, mrepg[1], mrepg[2], mrepg[3], mrepg[4], year, tmydistS, tmyschS, dlink);
                                    }
                                    int mregp[] =
                                            this.getLoadCountsSectionByFilter(oldSectionS, year, district, school, dlink, "remax", mschedHM, isRemoteBool);
                                    int mgp = Integer.parseInt(oldgpS);
                                    mregp[mgp] = (mregp[mgp] - 1);
                                    if (mregp[mgp] < 0) {
                                        mregp[mgp] =
                                                0;
                                    }
                                    this.setLoadCountsSectionByFilter(oldSectionS, mregp[1], mregp[2], mregp[3], mregp[4], year, district, school, dlink);
                                }
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                } catch (SQLException e) { e.printStackTrace(); }
            }
            try {
                if ((n != 0) && (scgrdprd != null) && (scclsprd != null) && (scsec != null)
                        && (scgrdprd.trim().length() != 0 && scclsprd.trim().length() != 0 && scsec.trim().length() != 0)) {
                    scSchedMaintUtility sutil = new scSchedMaintUtility();
                    scSchedMaintUtility.updateStartEndDate(DATE2, district, school, year,
                            sidno, scsec, dlink, "scchangestartdate", scgrdprd,
                            lognameS);
                    sutil = null;
                }
            } catch (Exception e) { e.printStackTrace(); }

        } catch (Exception icrs) {
            icrs.printStackTrace();
        }
        return insrecnumS;
    }

    /**
     * Retrieve section and remote section status from given hashmap, otherwise fetch it through makeCalls.
     * @param sectionS
     * @param districtS
     * @param schoolS
     * @param dlink
     * @return vector rinfoV.elementAt(0)=true,false for remote boolean
     *
     */
    private Vector getRemoteSectionsFromHashMap(String sectionS, String districtS,
            String schoolS, PCLDataLink dlink, secAdd secadd, String year,
            HashMap remoteSectionsHM) {

        Vector rinfoV;

        // The default answer is not remote with the caller's district and school, and it is
        // returned whenever the lookup fails.
        rinfoV = new Vector(1, 1);
        rinfoV.addElement(false);
        rinfoV.addElement(districtS);
        rinfoV.addElement(schoolS);
        try {

            if (remoteSectionsHM==null) remoteSectionsHM=new HashMap();
            if (sectionS==null) sectionS="";
            sectionS=sectionS.trim();
            if (districtS==null) districtS="";
            districtS=districtS.trim();
            if (schoolS==null) schoolS="";
            schoolS=schoolS.trim();

            // A non-empty map is taken as the full list, so a section that is not in it counts as
            // local; only an empty map triggers a lookup through makeCalls.
            if (!remoteSectionsHM.isEmpty()) {
                if (remoteSectionsHM.containsKey(sectionS)) {
                    com.belbetec.PamsDataTypes.Types.scMastSchedRecord msrec=(com.belbetec.PamsDataTypes.Types.scMastSchedRecord)remoteSectionsHM.get(sectionS);
                    String distS=msrec.getVocDistrict();
                    String schS=msrec.getVocSchool();
                    msrec=null;
                    // A blank vocational district or school comes back as ""; the caller replaces
                    // it with the local value.
                    if (distS==null) distS="";
                    distS=distS.trim();
                    if (schS==null) schS="";
                    schS=schS.trim();
                    rinfoV=new Vector(1,1);
                    rinfoV.addElement(true);
                    rinfoV.addElement(distS);
                    rinfoV.addElement(schS);
                }
            } else {
                remoteSectionsHM =
                        this.
                        getResoRemoteRecordsInfoHM(year, districtS, schoolS, dlink, secadd);
                HashMap cHM=new HashMap();
                cHM.put("getRemoteSectionsFromHM","");
                cHM.put("section",sectionS);
                cHM.put("defdistrict",districtS);
                cHM.put("defschool",schoolS);
                cHM.put("remoteSectionsHM",remoteSectionsHM);
                cHM.put("datalink",dlink);
                cHM.put("secadd",secadd);
                cHM.put("year",year);

                PamsData rPD = makeCalls(cHM, dlink.getConnection(), secadd);
                cHM=null;
                if (rPD!=null) {
                Vector infoV=(Vector)rPD.get_ROWS();
                // The makeCalls result rows are read with the same layout: remote flag, district,
                // school.
                String distS=infoV.elementAt(1).toString();
                String schS=infoV.elementAt(2).toString();
                if (distS==null) distS="";
                distS=distS.trim();
                if (schS==null) schS="";
                schS=schS.trim();
                rinfoV=new Vector(1,1);
                rinfoV.addElement(Boolean.parseBoolean(String.valueOf(infoV.elementAt(0))));
                rinfoV.addElement(distS);
                rinfoV.addElement(schS);
                infoV=null;
                }
            rPD=null;
            }
        } catch (Exception getrsectsv) {  getrsectsv.printStackTrace();  }
        // Guarantees at least three elements, so callers can read indexes 0 to 2.
        if (rinfoV==null) rinfoV=new Vector(1,1);
        if (rinfoV.size()<3) {
            rinfoV.addElement(false);
            rinfoV.addElement(districtS);
            rinfoV.addElement(schoolS);
        }
        return rinfoV;
    }
}
