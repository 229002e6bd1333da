package TalveLio.atnd;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.atndRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.awt.Image;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class atndUtil {

    /**
     * Copies the admit rows and fills the "locationP" column of each row with
     * the student's picture.
     */
    public static PamsData getPic(Connection con, PamsData admitPD, secAdd sa) {
        PamsData pd = new PamsData();

        PCLDataLink dlink = new PCLDataLink(con);
        int rowCount = admitPD.getRowCount();
        Vector headers = new Vector();
        headers.addAll(admitPD.get_HEADER());
        pd.set_HEADER(headers);
        Vector end = new Vector();
        Vector row;

        for (int i = 0; i < rowCount; i++) {
            try {
                row = new Vector();
                row.addAll(admitPD.getRow(i));
                Image pic = null;
                PictureTest pt;
                String dist, sidno;
                HashMap param;
                int distI = admitPD.getColumnIndex("District");
                int sidnoI = admitPD.getColumnIndex("Sidno");
                int picI = admitPD.getColumnIndex("locationP");
                dist = (String) row.get(distI);
                sidno = (String) row.get(sidnoI);

                param = new HashMap();
                param.put("dlink", dlink);
                param.put("district", dist);
                pt = new PictureTest(param, sa);
                pic = pt.getStudentImage(sidno, 120);
                row.set(picI, pic);
                end.add(row);

            }//end try
            catch (Exception e) {
                miscLogFile.logStackTrace("", atndUtil.getTitle(), " cannot set pic", e.getStackTrace());

            }

        }
        pd.set_ROWS(end);
        return pd;
    }//end getPic

    /**
     * Dispatches an attendance request to the handler named by a key in param.
     */
    public static PamsData getAttendance(Connection con, HashMap param, secAdd sa, String userName) {

        PamsData pd = new PamsData();
        if (param.containsKey("getAtndRecordsForStudent")) {
            pd = getAtndRecordsForStudent(con, param, sa);
        } else if (param.containsKey("savescanrecord")) {
            param.put("who", userName);
            pd = saveScanRecord(con, param, sa);
        } else if (param.containsKey("getAltSiteAndHomeboundStudents")) {
            pd = getAltSiteAndHomeboundStudents(con, param, sa);
        } else if (param.containsKey("saveAtndRecord")) {
            param.put("who", userName);
            pd = saveAtndRecord(con, param, sa);
        } else if (param.containsKey("deleteAtndRecord")) {
            pd = deleteAtndRecord(con, param, sa);
        } else if (param.containsKey("deleteAttendance")) {
            pd = deleteAttendance(con, param, sa);
        } else if (param.containsKey("signOffRollCall")) {
            pd = signOffRollCall(con, param, sa);
        } else if (param.containsKey("isWithinSchoolTime")) {
            pd = isWithinSchoolTime(con, param, sa);
        } else if (param.containsKey("getAtndHeaderInfo")) {
            pd = getAtndHeaderInfo(con, param, sa);
        } else if (param.containsKey("checkLates")) {
            pd = getLateHistory(con, param, sa);
        } else if (param.containsKey("getDefaultPref")) {
            pd = getDefaultPref(con, param, sa);
        } else if (param.containsKey("setDefaultPref")) {
            pd = setDefaultPref(con, param, sa);
        } else if (param.containsKey("setAdmitTable")) {
            pd = setAdmitTable(con, param, sa);
        } else if (param.containsKey("updateAtndElements")) {
            pd = updateAtndElements(con, sa, param);
        } else if (param.containsKey("getStudentPhotos")) {
            pd = getPhotoTable(con, param, sa);
        }
        return pd;
    }//end getAttendance

    /**
     * gets the attendance header information eg: Default codes, Elem or
     * Secondary
     */
    public static PamsData getAtndCodes(Connection con, HashMap param, secAdd sa) {
        ///elementary and secondary grade level
        String mode = "";
        String checkGrade = "";
        try {
            mode = StringUtil.scrub((String)param.get("mode"));
            if (mode.equals("checkGradeLevel")) {
                checkGrade = getElemMiddGrades(con, param, sa);
            }
        } catch (Exception e) {
            mode = "";
        }
        //****end grade level code

        PCLDataLink dlink = new PCLDataLink(con);
        manReader mr = new manReader(sa, dlink);

        Calendar cal = Calendar.getInstance();

        String year;
        String district;
        String school;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SchoolCalendar sc = null;

        year = null;
        district = null;
        school = null;

        String schStart = "8:00";
        String schEnd = "15:00";

        try {
            year = param.get("year").toString();
        } catch (Exception e) {
        }
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
        }
        try {
            school = (String) param.get("school");
        } catch (Exception e) {
        }

        year = StringUtil.scrub(year);
        year = year.isEmpty() ? sa.getCurrentYear() : year;

        district = StringUtil.scrub(district);
        district = district.isEmpty() ? sa.getDistrict() : district;

        school = StringUtil.scrub(school);
        school = school.isEmpty() ? sa.getSchool() : school;

        try {
            sc = new SchoolCalendar(con, district, school, year);

            schStart = sc.getSchoolStartTime();
            schEnd = sc.getSchoolEndTime();
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }//end try

        String def1stCd = null;
        boolean ytd = false;
        boolean postEX = false;
        boolean changes = false;
        Vector headers = new Vector();

        ResultSet rs = null;
        headers.add("CAL_DATE");
        headers.add("THAI_DATE");
        headers.add("startTime");
        headers.add("endTime");
        headers.add("ytd");
        headers.add("changes");
        headers.add("postEX");
        headers.add("stuabsensecodes");
        headers.add("atTardyCodes");
        headers.add("attendance_health_codes");
        headers.add("attendance_severity_codes");
        headers.add("health_symptoms_redbox");
        headers.add("default1stCd");
        headers.add("checkGrade");

        try {
            // rectype 05 holds ytd, changes, postEX; school settings first, then the district-wide ones
            String sql="SELECT atcocode, ytd, changes, postEx FROM grjgradebook WHERE rectype = '05' AND district = ? AND school = ?";
            rs = null;
            rs = prepare(con, sql, district, school).executeQuery();
            rs.beforeFirst();
            if (rs.first()) {
                def1stCd = rs.getString("atcocode");
                ytd = rs.getBoolean("ytd");
                changes = rs.getBoolean("changes");
                postEX = rs.getBoolean("postEX");
            }
            else 
            {
                String distSQL = "SELECT atcocode, ytd, changes, postEx FROM grjgradebook WHERE rectype = '05' AND district = ?";
                ResultSet rs2 = null;
                rs2 = prepare(con, distSQL, district).executeQuery();
                if (rs2.first())
                {
                    def1stCd = rs2.getString("atcocode");
                    ytd=rs2.getBoolean("ytd");
                    changes=rs2.getBoolean("changes"); 
                    postEX=rs2.getBoolean("postEX"); 
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), getTitle(), "District " + district + " does not have ytd, changes, or postEX set for their district: " + e.getMessage());
        }
        def1stCd = StringUtil.scrub(def1stCd);
        Vector main = new Vector();
        Vector data = new Vector();

        data.add(cal.getTime());
        data.add(getFormatRecordDate(sdf.format(cal.getTime()), sa));
        data.add(schStart);
        data.add(schEnd);
        data.add(ytd);
        data.add(changes);
        data.add(postEX);
        data.add(mr.getVector("stuabsensecodes"));
        data.add(mr.getVector("atTardyCodes"));
        data.add(mr.getVector("attendance_health_codes"));
        data.add(mr.getVector("attendance_severity_codes"));
        data.add(mr.getString("health_symptoms_redbox"));
        data.add(def1stCd);
        data.add(checkGrade);
        main.add(data);
        PamsData tempPD = new PamsData(headers, main);
        return tempPD;
    }

    /**
     * Retrieves the relevant student data and their attendance records for the
     * specified school, date, and district.
     *
     * @param con connection to the database
     * @param param list of configurable parameters (eg. year, inactiveDate)
     * @param altQuery subquery of the alternate site student ids
     * @param hbQuery subquery of the homebound student ids
     * @param sa the user's information
     * @return the relevant attendance records for each student
     */
    public static PamsData getAtndRecordsBySchool(Connection con, HashMap param, String altQuery, String hbQuery, secAdd sa) {

        String year = (String) param.get("year");
        String district = (String) param.get("district");
        String school = (String) param.get("school");
        String inactiveDate = (String) param.get("inactiveDate");
        String scanningFlag = StringUtil.scrub((String)param.get("scanning"));

        String specS = "";
        String sportClubs = "''";
        String bus = "''";
        try {
            sportClubs = TalveLio.misc.StringUtil.formatCSV(param.get("sportClubs").toString());
        } catch (Exception e) {
        }
        try {
            bus = TalveLio.misc.StringUtil.formatCSV(param.get("bus").toString());
        } catch (Exception e) {
        }
        try {
            specS = TalveLio.misc.StringUtil.formatCSV(param.get("spec").toString());
        } catch (Exception e) {
        }

        String userLang = StringUtil.scrub((String) param.get("userlang"));
        String country = StringUtil.scrub((String) param.get("country"));

        ResultSet rs = null;
        PamsData atndRecords = null;
        PCLDataLink dlink = new PCLDataLink(con);

        isInCodeStore inSpecVIR = null;
        isInCodeStore inSpecALT = null;
        isInCodeStore inSpecHB = null;
        isInCodeStore inSpecPAR = null;
        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        isInCodeStore inSpecTest = null;

        boolean club = false;
        boolean sport = false;
        boolean checkSpec = false;

        String query = "";

        // gets all the students in the school, either with or without attendance records
        String statement = "SELECT DISTINCT ON (stlname, stfname, stmidname, "
                + "stsidno, stdistrict, styear) "
                + "CASE WHEN(strosterid is null or strosterid = '') THEN '9999' "
                + "ELSE strosterid END::int4 AS rosterid, "
                + "stu0001.recnum AS strecnum, stu0001.stlname, stu0001.stfname, stu0001.stmidname, stu0001.stsuffix, "
                + "stu0001.ststutitle, stu0001.staliasfname, "
                + "stu0001.stgrade, stu0001.stsidno, sthomeroom, stgender, "
                + "stu0001.stschool, stu0001.stdistrict, stu0001.staliaslname, stu0001.staliasmidname, stu0001.staliassuffix, "
                + "CASE WHEN (stsidno IN (" + altQuery + ")) THEN 'true' ELSE 'false' END AS stalt, sthomeroomsid, "
                + "CASE WHEN (stsidno IN (" + hbQuery + ")) THEN 'true' ELSE 'false' END AS sthomebound, ";

        query += statement;
        // adds the hasAtnd column
        query += "true AS atHasAtnd, ";

        // adds each of the attendance columns
        for (int e = 0; e < getAtndRecordElements().length; e++) {
            query += "CAST(" + "attendance." + getAtndRecordElements()[e] + " AS TEXT) AS " + getAtndRecordElements()[e] + ", ";
        }

        // finishes the statement
        query = query.substring(0, query.lastIndexOf(", "));
        query += " FROM stu0001, attendance "
                + "WHERE atdistrict = stdistrict AND atsidno = stsidno AND styear = ? "
                + "AND atrecdate = ? "
                + "AND (stedate <= ? OR stedate IS NULL) "
                + "AND (stldate IS NULL OR stldate > ? "
                + "OR stu0001.stlcode IS NULL OR stu0001.stlcode = '') "
                + "AND " + getRemoteQuery(param, true, sa);

        if (!bus.equals("''")) {
            query += " AND stmorningbus = " + bus + " ";
        }

        query += "UNION " + statement;
        // adds the hasAtnd column
        query += "false AS atHasAtnd, ";

        // adds each of the attendance columns
        for (int e = 0; e < getAtndRecordElements().length; e++) {
            String value = getAtndRecordElements()[e].equals("recnum") ? "'-1'" : "''";
            query += value + " AS " + getAtndRecordElements()[e] + ", ";
        }

        // finishes the statement
        query = query.substring(0, query.lastIndexOf(", "));
        query += " FROM stu0001 "
                + "WHERE styear = ? "
                + "AND (stedate <= ? OR stedate IS NULL) "
                + "AND (stldate IS NULL OR stldate > ? "
                + "OR stu0001.stlcode IS NULL OR stu0001.stlcode = '') "
                + "AND " + getRemoteQuery(param, false, sa);

        if (!bus.equals("''")) {
            query += " AND stmorningbus = " + bus + " ";
        }

        if (sa.getCountry().equalsIgnoreCase("TH")) {
            query += "ORDER BY rosterid, stfname, stlname, atrecdate DESC, atcohr DESC, atcomin DESC";
        } else {
            query += "ORDER BY stlname, stfname, stmidname, atrecdate DESC, atcohr DESC, atcomin DESC";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        Date asOfDate = new Date();
        try {
            asOfDate = sdf.parse(inactiveDate);
        } catch (Exception e) {
            try {
                asOfDate = sdf2.parse(inactiveDate);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        String specVIR = "'VIR','ALT','HB','PAR','HS'";
        
        try {
            rs = prepare(con, query, year, inactiveDate, inactiveDate, inactiveDate,
                    year, inactiveDate, inactiveDate).executeQuery();
            String sidnos = "";
            rs.beforeFirst();
            while (rs.next()) {
                String sidno = StringUtil.scrub(rs.getString("stsidno"));
                sidnos += sidno + ",";
            }
            if (sidnos.length() > 0) {
                sidnos = sidnos.substring(0, sidnos.length() - 1);
            }
            rs.beforeFirst();

            isInCodeStore inSpec = new isInCodeStore(asOfDate, con, district, "SPEC", specVIR, sidnos);

            HashMap scanIDs = new HashMap();

            if (scanningFlag.equals("true")) // if scanning is enabled for the school
            {
                atPointScanning scanning = new atPointScanning();
                HashMap scanMap = new HashMap();
                scanMap.put("district", district);
                scanMap.put("school", school);
                scanMap.put("sidnos", sidnos);
                scanMap.put("currDate", asOfDate);
                scanIDs = scanning.getScannedIDs(con, scanMap, sa);
            } else {
                String[] sidnoA = sidnos.split(",");
                for (int a = 0; a < sidnoA.length; a++) {
                    scanIDs.put(sidnoA[a], sidnoA[a]);
                }
            }

            if (!sportClubs.equals("''")) {

                manReader mr = new manReader();
                Vector sportV = new Vector();
                Vector clubV = new Vector();
                sportV = mr.getVector("sports");
                clubV = mr.getVector("clubs");
                String sportS = "";
                String clubS = "";
                for (int i = 0; i < sportV.size(); i++) {
                    sportS += sportV.elementAt(i).toString().substring(0, sportV.elementAt(i).toString().indexOf(" ")) + ",";
                }
                for (int j = 0; j < clubV.size(); j++) {
                    clubS += clubV.elementAt(j).toString().substring(0, clubV.elementAt(j).toString().indexOf(" ")) + ",";
                }

                String tempSC = sportClubs.replaceAll("'", "");
                if (sportS.contains(tempSC)) {
                    inSports = new isInCodeStore(asOfDate, con, district, "SPORTS", sportClubs, sidnos);
                    sport = true;
                } else if (clubS.contains(tempSC)) {
                    inClubs = new isInCodeStore(asOfDate, con, district, "CLUBS", sportClubs, sidnos);
                    club = true;
                }
            }
            if (!specS.equals("''") && !specS.equals("")) {

                inSpecTest = new isInCodeStore(asOfDate, con, district, "SPEC", specS, sidnos);

                checkSpec = true;
            }

            if (rs != null) {
                if (rs.first()) {

                    Vector data = new Vector();
                    Vector headers = new Vector();
                    headers.add("atndRecord");
                    headers.add("atndVec");

                    do {

                        boolean use = true;

                        Vector rowV = new Vector();
                        Vector atVec = new Vector();

                        atndRecord stuAtndRecord = loadStudentData(rs, userLang, country, sa);

                        if (rs.getBoolean("atHasAtnd")) {
                            loadAtndData(stuAtndRecord, rs, sa);
                        }

                        if (!sportClubs.equals("''")) {

                            if (sport) {
                                if (!inSports.isInCodeStore(stuAtndRecord.getAtsidno())) {
                                    use = false;
                                }
                            } else if (club) {
                                if (!inClubs.isInCodeStore(stuAtndRecord.getAtsidno())) {
                                    use = false;
                                }
                            }

                        }

                        if (checkSpec) {
                            if (!inSpecTest.isInCodeStore(stuAtndRecord.getAtsidno())) {
                                use = false;
                            }
                        }

                        if (use) {

                            String fname = StringUtil.scrub(rs.getString("stfname"));
                            String midname = StringUtil.scrub(rs.getString("stmidname"));
                            String lname = StringUtil.scrub(rs.getString("stlname"));
                            String suffix = StringUtil.scrub(rs.getString("stsuffix"));

                            String alfname = StringUtil.scrub(rs.getString("staliasfname"));
                            String almidname = StringUtil.scrub(rs.getString("staliasmidname"));
                            String allname = StringUtil.scrub(rs.getString("staliaslname"));
                            String alsuffix = StringUtil.scrub(rs.getString("staliassuffix"));

                            String teachSid = StringUtil.scrub(rs.getString("sthomeroomsid"));

                            String fullName = "";
                            String hmrmName = "";

                            if (country.equalsIgnoreCase("TH")) {
                                String roster = "";

                                try {
                                    roster = rs.getString("rosterid");
                                } catch (Exception e) {
                                    //do nothing
                                }
                                if (roster.trim().equals("9999")) {
                                    roster = "";
                                }

                                atVec.add(roster);

                                String nickname = midname;
                                fullName = fname + " " + lname;
                                if (userLang.equalsIgnoreCase("TH")) {
                                    if (!almidname.equals("")) {
                                        nickname = almidname;
                                    }
                                    if (!alfname.equals("") && !allname.equals("")) {
                                        fullName = alfname + " " + allname;
                                    }
                                    if (!alsuffix.equals("")) {
                                        fullName += ", " + alsuffix;
                                    }
                                } else {
                                    nickname = midname;
                                    fullName = fname + " " + lname;
                                    if (!suffix.equals("")) {
                                        fullName += ", " + suffix;
                                    }
                                }

                                atVec.add(nickname);

                                if (!teachSid.equals("")) {
                                    String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname FROM personalinfo where pesid = ? "
                                            + "AND pedistrict = ?";
                                    ResultSet thaiRS = null;
                                    try {
                                        thaiRS = prepare(con, thaiSql, teachSid, district).executeQuery();
                                        if (thaiRS.first()) {
                                            String pLName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pelastname"));
                                            String pFName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pefirstname"));
                                            String aLName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pealiaslname"));
                                            String aFName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pealiasfname"));

                                            if (userLang.equalsIgnoreCase("TH")) {
                                                if (!aLName.equals("") && !aFName.equals("")) {
                                                    hmrmName = aFName + " " + aLName;
                                                } else {
                                                    hmrmName = pFName + " " + pLName;
                                                }
                                            } else {
                                                hmrmName = pFName + " " + pLName;
                                            }

                                        }
                                    } catch (Exception e) {
                                       miscLogFile.logStackTrace("", getTitle(), "Error in thaiRS ", e.getStackTrace());
                                    }
                                }

                            } else {
                                fullName = stuAtndRecord.getFullName();
                            }
                            atVec.add(fullName);
                            //Out Hour
                            atVec.add(stuAtndRecord.getOutHrMin());
                            //Out Code
                            atVec.add(stuAtndRecord.getAtcocd());
                            //Out Ex
                            atVec.add(stuAtndRecord.getAtcoe());
                            //Out reason
                            atVec.add(stuAtndRecord.getAtcoreason());
                            //In hour
                            atVec.add(stuAtndRecord.getInHrMin());
                            //In Code
                            atVec.add(stuAtndRecord.getAtcicd());
                            //In Ex
                            atVec.add(stuAtndRecord.getAtcie());
                            //In Reason
                            atVec.add(stuAtndRecord.getAtcireason());
                            //Change
                            atVec.add(stuAtndRecord.getAtdrexcd());

                            //Grade
                            atVec.add(stuAtndRecord.getStgrade());
                            atVec.add(stuAtndRecord.getAtsidno());

                            if (country.equalsIgnoreCase("TH")) {
                                atVec.add(hmrmName);
                            } else {
                                atVec.add(stuAtndRecord.getSthomeroom());
                            }
                            atVec.add(StringUtil.scrub(rs.getString("strecnum")));

                            String virStu = "N";
                            String parStu = "N";
                            String code = inSpec.getCodes(stuAtndRecord.getAtsidno());
                            if (!code.equals("")) {
                                System.out.println("code = " + code);
                            }
                            if (inSpec != null) {
                                if (code.contains("ALT")) {
                                    stuAtndRecord.setAtAltSite(true);
                                }
                            }
                            if (inSpec != null) {
                                if (code.contains("HB") || code.contains("HS")) {
                                    stuAtndRecord.setHomebound(true);
                                }
                            }

                            if (stuAtndRecord.isAtAltSite()) {
                                atVec.add("ALT");
                            } else if (stuAtndRecord.isHomebound()) {
                                atVec.add("HB");
                            } else {
                                atVec.add("");
                            }
                            if (inSpec != null) {
                                //virtual
                                if (code.contains("VIR")) {
                                    virStu = "Y";
                                }
                            } else {
                                virStu = "N";
                            }
                            stuAtndRecord.setVirtual(virStu);
                            //PARTIAL
                            if (inSpec != null) {
                                if (code.contains("PAR")) {
                                    parStu = "Y";
                                }
                            } else {
                                parStu = "N";
                            }
                            stuAtndRecord.setPartial(parStu);

                            //virtual
                            atVec.add(virStu);

                            //partial
                            atVec.add(parStu);
                            //school
                            atVec.add(StringUtil.scrub(rs.getString("stschool")));

                            String scanned = "N";

                            if (scanIDs.containsKey(stuAtndRecord.getAtsidno())) {
                                scanned = "Y";
                            }

                            //scanned                    
                            atVec.add(scanned);

                            //empty placeholder column
                            atVec.add("");

                            rowV.add(stuAtndRecord);
                            rowV.add(atVec);
                            data.add(rowV);
                        }

                    } while (rs.next());

                    atndRecords = new PamsData(headers, data);
                    atndRecords.beforeFirst();
                }
            }
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }

        return atndRecords;
    }

    private static PreparedStatement prepare(Connection con, String sql, Object... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            ps.setObject(i + 1, values[i], Types.OTHER);
        }
        return ps;
    }

}
