/*
 * Static helpers behind an attendance screen. They read the students of a school, homeroom or
 * course with their attendance for one day; save, update and delete attendance rows; record roll
 * call sign-offs and point scans; and build admit slips, warnings and unexcused-absence checks.
 * getAttendance runs the handler for the first matching key in the parameter map.
 * getAltSiteAndHomeboundStudents builds alternate-site and homebound subqueries and passes them to
 * a roster reader. Results are PamsData tables of header and row vectors, read by column name.
 * Most methods log failures through miscLogFile and return null, an empty table or a row holding
 * an error code.
 */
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
import TalveLio.grades.grMarkingPeriod;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import TalveLio.misc.SetupValue;
import java.util.StringTokenizer;
import TalveLio.misc.CheckInstrDayPD;
import java.util.Arrays;
import java.util.Iterator;
import TalveLio.health.heHealthDetailDataLogic;
import TalveLio.misc.miscPreferences;
import TalveLio.stumaster.webStuMaster;
import javax.swing.ImageIcon;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;

/**
 * Every method is static and the class declares no fields. Calls share only the Connection,
 * parameter maps and atndRecord objects the caller passes in, and several handlers write extra
 * keys into the caller's map.
 */
public class atndUtil {

    /**
     * Copies the admit rows and fills the "locationP" column of each row with
     * the student's picture.
     */
    public static PamsData getPic(Connection con, PamsData admitPD, secAdd sa) {
        // The result gets a new header Vector filled from admitPD's header, so later changes to
        // one header do not show in the other.
        PamsData pd = new PamsData();

        PCLDataLink dlink = new PCLDataLink(con);
        int rowCount = admitPD.getRowCount();
        Vector headers = new Vector();
        headers.addAll(admitPD.get_HEADER());
        pd.set_HEADER(headers);
        Vector end = new Vector();
        Vector row;

        // Each row is copied into a new Vector before its locationP cell is replaced, so admitPD's
        // rows keep their values. A row whose cast or picture lookup throws is logged and left
        // out, so the result can hold fewer rows than admitPD.
        for (int i = 0; i < rowCount; i++) {
            try {
                row = new Vector();
                row.addAll(admitPD.getRow(i));
                Image pic = null;
                PictureTest pt;
                String dist, sidno;
                HashMap param;
                // The District, Sidno and locationP columns are looked up by name on every pass.
                // admitPD must carry all three, and District and Sidno must hold String values for
                // the casts below.
                int distI = admitPD.getColumnIndex("District");
                int sidnoI = admitPD.getColumnIndex("Sidno");
                int picI = admitPD.getColumnIndex("locationP");
                dist = (String) row.get(distI);
                sidno = (String) row.get(sidnoI);

                param = new HashMap();
                param.put("dlink", dlink);
                param.put("district", dist);
                // A new PictureTest is built for every row with that row's district, and all of
                // them share the one PCLDataLink made above.
                pt = new PictureTest(param, sa);
                pic = pt.getStudentImage(sidno, 120);
                row.set(picI, pic);
                end.add(row);

            }//end try
            catch (Exception e) {
                miscLogFile.logStackTrace("", atndUtil.getTitle(), " cannot set pic", e.getStackTrace());

            }

        }
        // set_ROWS receives only the rows that completed, in admitPD's order.
        pd.set_ROWS(end);
        return pd;
    }//end getPic

    /**
     * Dispatches an attendance request to the handler named by a key in param.
     */
    public static PamsData getAttendance(Connection con, HashMap param, secAdd sa, String userName) {

        // With none of the keys below present, this empty PamsData is returned unchanged.
        PamsData pd = new PamsData();
        // Keys are tested in this order and only the first match runs. A map carrying both
        // saveAtndRecord and deleteAtndRecord is therefore only saved.
        if (param.containsKey("getAtndRecordsForStudent")) {
            pd = getAtndRecordsForStudent(con, param, sa);
        } else if (param.containsKey("savescanrecord")) {
            // The user name goes into the caller's map under "who", where saveScanRecord and
            // saveAtndRecord read it. The key stays in the map after the call.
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
            // The checkLates key is answered by getLateHistory, which lists check-in side entries.
            pd = getLateHistory(con, param, sa);
        } else if (param.containsKey("getDefaultPref")) {
            pd = getDefaultPref(con, param, sa);
        } else if (param.containsKey("setDefaultPref")) {
            pd = setDefaultPref(con, param, sa);
        } else if (param.containsKey("setAdmitTable")) {
            pd = setAdmitTable(con, param, sa);
        } else if (param.containsKey("updateAtndElements")) {
            // updateAtndElements takes the secAdd before the map, unlike the other handlers.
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
        // checkGrade stays empty unless mode is checkGradeLevel. It then holds the regrade from
        // getElemMiddGrades, or "N" when no resource row matches.
        String checkGrade = "";
        try {
            mode = StringUtil.scrub((String)param.get("mode"));
            if (mode.equals("checkGradeLevel")) {
                checkGrade = getElemMiddGrades(con, param, sa);
            }
        } catch (Exception e) {
            // A failure while reading mode only resets mode, so the grade check is skipped.
            mode = "";
        }
        //****end grade level code

        PCLDataLink dlink = new PCLDataLink(con);
        // The code lists added to the row below are read from this manReader by name.
        manReader mr = new manReader(sa, dlink);

        // CAL_DATE and THAI_DATE both describe today from this Calendar, not any date passed in.
        Calendar cal = Calendar.getInstance();

        String year;
        String district;
        String school;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SchoolCalendar sc = null;

        year = null;
        district = null;
        school = null;

        // These defaults remain when the SchoolCalendar lookup below throws.
        String schStart = "8:00";
        String schEnd = "15:00";

        // Each read has its own try, so a missing key, whose toString throws, leaves only that
        // value null and does not stop the others.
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
        // Blank values fall back to the session's current year, district and school, which key the
        // calendar and the settings queries below.
        year = year.isEmpty() ? sa.getCurrentYear() : year;

        district = StringUtil.scrub(district);
        district = district.isEmpty() ? sa.getDistrict() : district;

        school = StringUtil.scrub(school);
        school = school.isEmpty() ? sa.getSchool() : school;

        try {
            // The calendar is built for the resolved district, school and year. A failure is
            // logged and the 8:00 and 15:00 defaults stay.
            sc = new SchoolCalendar(con, district, school, year);

            schStart = sc.getSchoolStartTime();
            schEnd = sc.getSchoolEndTime();
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }//end try

        // def1stCd and the three flags keep null and false unless a rectype 05 row is found for
        // the school or the district.
        String def1stCd = null;
        boolean ytd = false;
        boolean postEX = false;
        boolean changes = false;
        // The fourteen headers added here must stay in step with the fourteen values added to data
        // further down, in the same order.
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
            // Two loose String arguments select the Object varargs prepare, which binds both
            // values as Types.OTHER.
            rs = prepare(con, sql, district, school).executeQuery();
            rs.beforeFirst();
            // Only the first matching row is read. Any further rows for the school are ignored.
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
                // The district-wide query runs only when the school has no row. If it also finds
                // none, the defaults stand and nothing is logged.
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
            // Any query failure ends here, is logged, and leaves the defaults in place.
            miscLogFile.log(sa.getUserName(), getTitle(), "District " + district + " does not have ytd, changes, or postEX set for their district: " + e.getMessage());
        }
        def1stCd = StringUtil.scrub(def1stCd);
        Vector main = new Vector();
        Vector data = new Vector();

        // Values go in header order: today as a Date, today formatted, start and end times, the
        // three flags, four code lists, the redbox string, the default code and the grade check.
        data.add(cal.getTime());
        // Today is formatted as yyyy-MM-dd first. That shape has no slash at positions 2 and 5, so
        // getFormatRecordDate skips its server-date conversion.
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
        // The result is always a single row, even when every lookup failed and only defaults
        // remain.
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
        // Only the exact text true turns on the scanned-id lookup further down.
        String scanningFlag = StringUtil.scrub((String)param.get("scanning"));

        String specS = "";
        // sportClubs and bus keep a two-quote default and specS keeps "" unless formatCSV
        // succeeds. The filters below treat those defaults as "no filter".
        String sportClubs = "''";
        String bus = "''";
        try {
            // A missing key makes toString throw, and the empty catch leaves the default, meaning
            // no filter.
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

        // The select list in statement is used twice: once for students who have an attendance row
        // that day, and once after UNION for students without one. Both branches therefore return
        // the same columns. After it comes atHasAtnd, true in this branch and false in the second,
        // which the row loop reads to decide whether to copy attendance columns into the record.
        query += statement;
        // adds the hasAtnd column
        query += "true AS atHasAtnd, ";

        // adds each of the attendance columns
        for (int e = 0; e < getAtndRecordElements().length; e++) {
            // Every attendance column is cast to text because the second branch supplies text
            // literals for the same columns, and UNION needs matching types. getAtndRecordElements
            // is called again on each pass, building the 59 names each time.
            query += "CAST(" + "attendance." + getAtndRecordElements()[e] + " AS TEXT) AS " + getAtndRecordElements()[e] + ", ";
        }

        // finishes the statement
        query = query.substring(0, query.lastIndexOf(", "));
        // The text was first cut at its last ", " so the select list ends cleanly before FROM.
        // This branch has four placeholders, in order styear, atrecdate, stedate and stldate,
        // filled by the first four values at the execute call. getRemoteQuery writes its values as
        // quoted literals, so it adds no placeholders.
        query += " FROM stu0001, attendance "
                + "WHERE atdistrict = stdistrict AND atsidno = stsidno AND styear = ? "
                + "AND atrecdate = ? "
                + "AND (stedate <= ? OR stedate IS NULL) "
                + "AND (stldate IS NULL OR stldate > ? "
                + "OR stu0001.stlcode IS NULL OR stu0001.stlcode = '') "
                + "AND " + getRemoteQuery(param, true, sa);

        // bus is written into the text as formatCSV formatted it, not bound. It is skipped while
        // it is still the two-quote default.
        if (!bus.equals("''")) {
            query += " AND stmorningbus = " + bus + " ";
        }

        // The second branch repeats the select list with literal attendance columns and reads
        // stu0001 alone.
        query += "UNION " + statement;
        // adds the hasAtnd column
        query += "false AS atHasAtnd, ";

        // adds each of the attendance columns
        for (int e = 0; e < getAtndRecordElements().length; e++) {
            // In this branch recnum is '-1' and every other attendance column is ''.
            String value = getAtndRecordElements()[e].equals("recnum") ? "'-1'" : "''";
            query += value + " AS " + getAtndRecordElements()[e] + ", ";
        }

        // finishes the statement
        query = query.substring(0, query.lastIndexOf(", "));
        // Three placeholders here, styear, stedate and stldate, are filled by the last three
        // values at the execute call.
        query += " FROM stu0001 "
                + "WHERE styear = ? "
                + "AND (stedate <= ? OR stedate IS NULL) "
                + "AND (stldate IS NULL OR stldate > ? "
                + "OR stu0001.stlcode IS NULL OR stu0001.stlcode = '') "
                + "AND " + getRemoteQuery(param, false, sa);

        if (!bus.equals("''")) {
            query += " AND stmorningbus = " + bus + " ";
        }

        // The sort uses the session country, while the name layout in the loop uses the country
        // parameter. TH sorts by roster id, where blank ids became 9999 and so sort after the
        // others.
        if (sa.getCountry().equalsIgnoreCase("TH")) {
            query += "ORDER BY rosterid, stfname, stlname, atrecdate DESC, atcohr DESC, atcomin DESC";
        } else {
            query += "ORDER BY stlname, stfname, stmidname, atrecdate DESC, atcohr DESC, atcomin DESC";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        // asOfDate feeds the code-store lookups and the scan lookup. It stays at the current time
        // when inactiveDate fits neither format.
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
            // Seven values in placeholder order: year and inactiveDate three times for the first
            // branch, then year and inactiveDate twice for the second.
            rs = prepare(con, query, year, inactiveDate, inactiveDate, inactiveDate,
                    year, inactiveDate, inactiveDate).executeQuery();
            // A first pass gathers every student id into one comma list; three rows give "a,b,c"
            // once the trailing comma is cut. beforeFirst then rewinds for the row loop.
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
                // Without scanning, every listed id goes into scanIDs, so every row below is
                // marked scanned. With no students, split returns one empty id.
                String[] sidnoA = sidnos.split(",");
                for (int a = 0; a < sidnoA.length; a++) {
                    scanIDs.put(sidnoA[a], sidnoA[a]);
                }
            }

            // The sport and club filter applies only when a value was given. The value is matched
            // against the first word of each sports and clubs entry from manReader.
            if (!sportClubs.equals("''")) {

                manReader mr = new manReader();
                Vector sportV = new Vector();
                Vector clubV = new Vector();
                sportV = mr.getVector("sports");
                clubV = mr.getVector("clubs");
                String sportS = "";
                String clubS = "";
                for (int i = 0; i < sportV.size(); i++) {
                    // Each entry keeps the text before its first space, so an entry "AB rest" adds
                    // "AB," to the list.
                    sportS += sportV.elementAt(i).toString().substring(0, sportV.elementAt(i).toString().indexOf(" ")) + ",";
                }
                for (int j = 0; j < clubV.size(); j++) {
                    clubS += clubV.elementAt(j).toString().substring(0, clubV.elementAt(j).toString().indexOf(" ")) + ",";
                }

                // The quotes are stripped and the value is searched for as a substring of the
                // comma list. Sports are checked before clubs, so a code found in both filters by
                // sports.
                String tempSC = sportClubs.replaceAll("'", "");
                if (sportS.contains(tempSC)) {
                    inSports = new isInCodeStore(asOfDate, con, district, "SPORTS", sportClubs, sidnos);
                    sport = true;
                } else if (clubS.contains(tempSC)) {
                    inClubs = new isInCodeStore(asOfDate, con, district, "CLUBS", sportClubs, sidnos);
                    club = true;
                }
            }
            // The special-program filter applies when spec was given. Only students holding one of
            // those codes as of asOfDate are kept.
            if (!specS.equals("''") && !specS.equals("")) {

                inSpecTest = new isInCodeStore(asOfDate, con, district, "SPEC", specS, sidnos);

                checkSpec = true;
            }

            if (rs != null) {
                // atndRecords stays null when the query returns no row at all. When rows exist but
                // every one is filtered out, an empty table with the two headers is returned
                // instead.
                if (rs.first()) {

                    Vector data = new Vector();
                    Vector headers = new Vector();
                    headers.add("atndRecord");
                    headers.add("atndVec");

                    // A do-while is used because first() has already placed the cursor on the
                    // first row.
                    do {

                        boolean use = true;

                        Vector rowV = new Vector();
                        Vector atVec = new Vector();

                        atndRecord stuAtndRecord = loadStudentData(rs, userLang, country, sa);

                        // Attendance columns are copied only for first-branch rows. Second-branch
                        // rows keep the student data alone.
                        if (rs.getBoolean("atHasAtnd")) {
                            loadAtndData(stuAtndRecord, rs, sa);
                        }

                        // use starts true and each active filter can only turn it off, so a row is
                        // kept only when it passes every filter.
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

                            // In the TH layout the grid starts with roster id and nickname, then
                            // the name. Other countries start with the name.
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

                                // The nickname is the middle name, replaced by the alias middle
                                // name for TH-language users when one is set.
                                String nickname = midname;
                                fullName = fname + " " + lname;
                                if (userLang.equalsIgnoreCase("TH")) {
                                    if (!almidname.equals("")) {
                                        nickname = almidname;
                                    }
                                    // The alias name replaces the legal one only when both alias
                                    // parts are set. An alias suffix is appended whenever it is
                                    // set.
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

                                // The homeroom teacher's name costs one personalinfo query per
                                // student who has a homeroom teacher id. A failure leaves hmrmName
                                // empty for that student.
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
                                // Other countries take the name from the record built by
                                // loadStudentData, whose name fields loadAtndData replaced when
                                // the row had attendance.
                                fullName = stuAtndRecord.getFullName();
                            }
                            // The atVec positions here match getAtndRecordsByCourse except the
                            // last column, which is blank here and holds the perm value there.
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
                            // The student id comes from the record. When loadAtndData ran it holds
                            // the attendance row's atsidno, which the join makes equal to stsidno.
                            atVec.add(stuAtndRecord.getAtsidno());

                            if (country.equalsIgnoreCase("TH")) {
                                atVec.add(hmrmName);
                            } else {
                                atVec.add(stuAtndRecord.getSthomeroom());
                            }
                            atVec.add(StringUtil.scrub(rs.getString("strecnum")));

                            String virStu = "N";
                            String parStu = "N";
                            // The special codes for this student come from the single lookup made
                            // for all students above.
                            String code = inSpec.getCodes(stuAtndRecord.getAtsidno());
                            if (!code.equals("")) {
                                System.out.println("code = " + code);
                            }
                            // These codes can only turn the flags on. A flag already set from the
                            // stalt or sthomebound column stays set.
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

                            // ALT wins over HB when a student has both.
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

                            // Y when the id is in scanIDs. Without scanning, scanIDs holds every
                            // student.
                            String scanned = "N";

                            if (scanIDs.containsKey(stuAtndRecord.getAtsidno())) {
                                scanned = "Y";
                            }

                            //scanned                    
                            atVec.add(scanned);

                            //empty placeholder column
                            atVec.add("");

                            // Each row pairs the record with its grid vector, matching the two
                            // headers atndRecord and atndVec.
                            rowV.add(stuAtndRecord);
                            rowV.add(atVec);
                            data.add(rowV);
                        }

                    } while (rs.next());

                    // The table is positioned before its first row so callers can walk it with
                    // next().
                    atndRecords = new PamsData(headers, data);
                    atndRecords.beforeFirst();
                }
            }
        } catch (Exception ex) {
            // A failure anywhere in the read returns null, and rows already built are dropped.
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }

        return atndRecords;
    }

    /**
     * The school's students and attendance records (getAtndRecordsBySchool), kept only for the
     * students whose homeroom is the "homeroom" parameter.
     */
    public static PamsData getAtndRecordsByHomeroom(Connection con, HashMap param, String altQuery, String hbQuery, secAdd sa) {
        PamsData schoolRecords = getAtndRecordsBySchool(con, param, altQuery, hbQuery, sa);
        // A null school result, from no rows or a failure, is passed straight through.
        if (schoolRecords == null) {
            return null;
        }
        String homeroom = StringUtil.scrub((String) param.get("homeroom"));
        Vector data = new Vector();
        // Rows are kept when the record's scrubbed homeroom equals the scrubbed homeroom parameter
        // exactly. loadAtndData does not set sthomeroom, so this is the stu0001 value.
        for (Object row : schoolRecords.get_ROWS()) {
            atndRecord stuAtndRecord = (atndRecord) ((Vector) row).get(0);
            if (homeroom.equals(StringUtil.scrub(stuAtndRecord.getSthomeroom()))) {
                data.add(row);
            }
        }
        // Unlike getAtndRecordsBySchool, an empty match returns null rather than an empty table.
        if (data.isEmpty()) {
            return null;
        }
        // The school result's header, atndRecord and atndVec, is reused for the filtered rows.
        PamsData atndRecords = new PamsData(schoolRecords.get_HEADER(), data);
        atndRecords.beforeFirst();
        return atndRecords;
    }

    /**
     * Binds each value as Types.OTHER, so the server infers its type from the placeholder, on a
     * scrollable read-only statement that the caller executes. Calls passing loose arguments land
     * here. Calls passing a String[] pick the String[] overload further down, which binds with
     * setString.
     */
    private static PreparedStatement prepare(Connection con, String sql, Object... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            ps.setObject(i + 1, values[i], Types.OTHER);
        }
        return ps;
    }


	/**
	 * Returns one row per student with headers atndRecord, atndVec and hasRollCall. Returns null
	 * when the section is locked, when no student matches, or on any error in the main query,
	 * which is logged.
	 */
	public static PamsData getAtndRecordsByCourse(Connection con, HashMap parameters, String altQuery, String hbQuery, secAdd sa){
		/*
		 *THIS METHOD RETURNS ALL THE ATTENDANCE RECORDS FOR SPECIFIED COURSE.
		 * 
		 * PARAMETERS READ:
		 * 
		 * parameters.put("year" 		 , 	String year);
		 * parameters.put("district" 	 , 	String district);
		 * parameters.put("school" 		 , 	String school);
		 * parameters.put("inactiveDate" , 	String inactiveDate);
		 * parameters.put("cp" 			 , 	String cp);
		 * parameters.put("gp" 			 , 	String gp);
		 * parameters.put("teacherid" 	 , 	String teaID);
		 * parameters.put("section" 	 , 	String section);
		 * parameters.put("scanning"     ,     String scanningFlag);
		 * parameters.put("permissions"  ,     String permissions);
		 * parameters.put("nonTESec"     ,     Boolean nonTESec);
		 * parameters.put("userlang"     ,     String userLang);
		 * parameters.put("country"      ,     String country);
		 */
		String year		= StringUtil.scrub((String)parameters.get("year"));
		String district	= StringUtil.scrub((String)parameters.get("district"));
		String school	= StringUtil.scrub((String)parameters.get("school"));
		String inactiveDate = StringUtil.scrub((String)parameters.get("inactiveDate"));
		String cp = StringUtil.scrub((String)parameters.get("cp"));
		String gp = StringUtil.scrub((String)parameters.get("gp"));
		String teaID = StringUtil.scrub((String)parameters.get("teacherid"));
		String section = StringUtil.scrub((String)parameters.get("section"));
		String scanningFlag = StringUtil.scrub((String)parameters.get("scanning"));
		String permissions = StringUtil.scrub((String)parameters.get("permissions"));
		sa.getStaffID();
		// isTE selects the lock check and the per-staff CASE columns in the main query.
		boolean isTE = sa.getUserProfile().equals("TE") ? true:false;
		boolean nonTESec = false;
		try
		{
			// A missing key unboxes null and throws, and a non-Boolean value fails the cast. Both
			// land in the catch and mean false.
			nonTESec = (Boolean) parameters.get("nonTESec");
		}catch(Exception e)
		{
			nonTESec = false;
		}
		if(nonTESec){
			// nonTESec makes a non-TE user follow the TE path, including the lock check and the
			// per-staff CASE columns.
			isTE = true;
		}
		
		String userLang = StringUtil.scrub((String)parameters.get("userlang"));
		String country = StringUtil.scrub((String)parameters.get("country"));
		
		ResultSet rs = null;
		
		PamsData atndRecords = null;
		
		PCLDataLink dlink = new PCLDataLink(con);
		isInCodeStore inSpecVIR = null;
		isInCodeStore inSpecALT = null;
		isInCodeStore inSpecHB = null;
		isInCodeStore inSpecPAR = null;
		
	    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
	    Date asOfDate = new Date();
	    
	    // The lock check needs a resource row for this exact year, school, staff number and
	    // section.
	    if(isTE){
	    	String denySql = "SELECT relockdeny FROM resource WHERE reyear = ? "
	    				   + "AND redistrict = ? AND reschool = ? "
	    				   + "AND restaffnum = ? AND resection = ?";
	    	try{
	    		List<Object> denyParams = new ArrayList<Object>();
	    		denyParams.add(year);
	    		denyParams.add(district);
	    		denyParams.add(school);
	    		denyParams.add(teaID);
	    		denyParams.add(section);
		    	// If a resource row has relockdeny set, the method returns null, the same result a
		    	// caller gets when no students match. With no row, first() is false and getBoolean
		    	// throws, which is swallowed, so a missing row means not locked.
		    	rs = executeBound(con, denySql, denyParams);
		    	if(rs != null){
		    		rs.first();
		    		boolean lock = rs.getBoolean("relockdeny");
		    		if(lock){
		    			return null;
		    		}
		    	}
	    	}
	    	catch(Exception e){
	    	}
	    }
	    try
	    {
	    	// inactiveDate is tried as MM/dd/yyyy, then as yyyy-MM-dd. If both fail, asOfDate
	    	// stays at the current time, while the query still binds the raw inactiveDate string.
	    	asOfDate = sdf.parse(inactiveDate);
	    }catch(Exception e){
	    	try {
	    		asOfDate = sdf2.parse(inactiveDate);
	    	} catch (Exception e2) {
	    		e2.printStackTrace();
			}
	    }

    	// Gives the semester for each grade as of asOfDate.
    	grMarkingPeriod grmp = new grMarkingPeriod(con, year, district, school);
    	Calendar date = new GregorianCalendar();
    	GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(asOfDate);
		date.setTime(asOfDate);
		
		String sections = "";
		List<Object> sectionParams = new ArrayList<Object>();
		// If this lookup fails or finds no row, sections stays empty and the main query falls back
		// to the gp and cp parameters.
		try
		{
			// Finds every section in class period cp that this staff member owns or shares as a
			// team member, lowest grade first.
			String reSql =   "SELECT resection, regrade FROM resource WHERE reyear = ? "
						   + "AND redistrict = ? AND reschool = ? "
						   + "AND reperiod = ? AND (restaffnum = ? OR (reteamid1 = ?) "
						   + "OR (reteamid2 = ?) OR (reteamid3 = ?) "
						   + "OR (reteamid4 = ?) OR (reteamid5 = ?)) "
						   + "ORDER BY regrade";
			List<Object> reParams = new ArrayList<Object>();
			reParams.add(year);
			reParams.add(district);
			reParams.add(school);
			reParams.add(cp);
			// Six copies cover restaffnum and reteamid1 through reteamid5.
			for(int t=0;t<6;t++)
				reParams.add(teaID);
			
		    ResultSet reRS = executeBound(con, reSql, reParams);
			if(reRS != null){
				reRS.beforeFirst();
							
				while (reRS.next()) {
						
					String resection = StringUtil.scrub(reRS.getString("resection"));
					String regrade = StringUtil.scrub(reRS.getString("regrade"));
					// getSemester maps asOfDate and the section's grade to a semester number from
					// the loaded marking periods.
					int sem = grmp.getSemester(gc, regrade);
					// For TH with these grades, semesters 1 and 2 fold to 1 and semesters 3 and 4
					// fold to 2. Any other value passes through unchanged.
					if(sa.getCountry().equalsIgnoreCase("TH") && (regrade.equals("151") || regrade.equals("152") ||regrade.equals("153") || regrade.equals("161") || regrade.equals("162") || regrade.equals("163"))){
						if (sem == 1 || sem == 2) {
							// For example, a TH grade 151 section in semester 3 is matched as
							// semester 2.
							sem = 1;
						} else if (sem == 3 || sem == 4) {
							sem = 2;
						}
					}
					String semS = String.valueOf(sem);

					// Each section adds two placeholders, so sectionParams gets its semester and
					// section in the same order.
					sections += "(scsec = resection AND scgrdprd = ? AND resection = ?) OR ";
					sectionParams.add(semS);
					sectionParams.add(resection);
				}
					
				// Trims the trailing " OR " (four characters, leading space included). For example
				// "(a) OR (b) OR " becomes "(a) OR (b)".
				if(sections.endsWith("OR ")){
					int index = sections.length();
					sections = sections.substring(0,index-4);
				}
			}
				
		}catch(Exception e){
			// A failed lookup is only printed.
			e.printStackTrace();
		}

				
		// Calendar numbers days Sunday=1 through Saturday=7. Sunday adds no day filter. Each other
		// day also accepts rows whose Monday to Friday flags are all null, all empty or all 'N',
		// so such rows match every day.
		int day = date.get(GregorianCalendar.DAY_OF_WEEK);

		// For example, a date on a Wednesday gives day 4 and keeps rows whose rewed is Y, along
		// with rows that set no weekday flags.
		String DOW = "";
		if (day == 2) {
			DOW = "AND (remon = 'Y' or (remon is null and retue is null and rewed is null and rethu is null and refri is null) or (remon = '' and retue = '' and rewed = '' and rethu = '' and refri = '')or (remon = 'N' and retue = 'N' and rewed = 'N' and rethu = 'N' and refri = 'N'))";
		} 
		else if (day == 3) {
			DOW = "AND (retue = 'Y' or (remon is null and retue is null and rewed is null and rethu is null and refri is null) or (remon = '' and retue = '' and rewed = '' and rethu = '' and refri = '')or (remon = 'N' and retue = 'N' and rewed = 'N' and rethu = 'N' and refri = 'N'))";
		} 
		else if (day == 4) {
			DOW = "AND (rewed = 'Y' or (remon is null and retue is null and rewed is null and rethu is null and refri is null) or (remon = '' and retue = '' and rewed = '' and rethu = '' and refri = '')or (remon = 'N' and retue = 'N' and rewed = 'N' and rethu = 'N' and refri = 'N')) ";
		} 
		else if (day == 5) {
			DOW = "AND (rethu = 'Y' or (remon is null and retue is null and rewed is null and rethu is null and refri is null) or (remon = '' and retue = '' and rewed = '' and rethu = '' and refri = '')or (remon = 'N' and retue = 'N' and rewed = 'N' and rethu = 'N' and refri = 'N')) ";
		} 
		else if (day == 6) {
			DOW = "AND (refri = 'Y' or (remon is null and retue is null and rewed is null and rethu is null and refri is null) or (remon = '' and retue = '' and rewed = '' and rethu = '' and refri = '')or (remon = 'N' and retue = 'N' and rewed = 'N' and rethu = 'N' and refri = 'N')) ";
		} 
		else if (day == 7) {
			DOW = "AND (resat = 'Y' or (remon is null and retue is null and rewed is null and rethu is null and refri is null) or (remon = '' and retue = '' and rewed = '' and rethu = '' and refri = '')or (remon = 'N' and retue = 'N' and rewed = 'N' and rethu = 'N' and refri = 'N')) ";
		}
		else { //sunday
			// Sunday appends a single space, so the period match is not narrowed by day.
			DOW = " ";
		}  

		
		//this method looks for entries in resource for a selected section
		//if there is an entry, then we use the reperiod, regrade and resection
		//in the schedprd search criteria
		//if there is no entry in resource, then we use DOW, period and grade
		
   		String query = "SELECT DISTINCT stu0001.recnum AS strecnum, " 
   					 + "stlname, stfname, stmidname, stsuffix," 
   					 + "CASE WHEN(strosterid is null or strosterid = '') THEN '9999' ELSE " 
   					 + "strosterid END::int4 AS rosterid, stu0001.ststutitle, "
   					 + "stu0001.staliasfname, stu0001.staliaslname, stu0001.staliasmidname, stu0001.staliassuffix, "
   					 + "stgrade, stsidno, sthomeroom, sthomeroomsid, stschool, stdistrict, stgender, " 
   					 + "CASE WHEN (stsidno IN ("+altQuery+")) THEN 'true' ELSE 'false' END AS stalt, "
   					 + "CASE WHEN (stsidno IN ("+hbQuery+")) THEN 'true' ELSE 'false' END AS sthomebound, ";
   		// Values are added in the order their placeholders appear in the growing query string. Any
   		// clause moved or inserted must move its values to the matching place.
   		List<Object> queryParams = new ArrayList<Object>();
   					 
   		// For TE users two CASE columns are added. staff is OK for the owner, the matching team id
   		// for a team member, and user otherwise. perm is OK for the owner, the team member's
   		// access value, or the permissions parameter otherwise.
   		if(isTE){
   					query += "CASE WHEN restaffnum = ? THEN 'OK' "
   					 + "WHEN reteamid1 = ? THEN reteamid1 " 
				   	 + "WHEN reteamid2 = ? THEN reteamid2 "
					 + "WHEN reteamid3 = ? THEN reteamid3 "
					 + "WHEN reteamid4 = ? THEN reteamid4 " 
					 + "WHEN reteamid5 = ? THEN reteamid5 ELSE 'user' END AS staff, "
							
   					 + "CASE WHEN restaffnum = ? THEN 'OK' " 
   					 + "WHEN reteamid1 = ? THEN reteamaccess1 " 
				   	 + "WHEN reteamid2 = ? THEN reteamaccess2 "
					 + "WHEN reteamid3 = ? THEN reteamaccess3 "
					 + "WHEN reteamid4 = ? THEN reteamaccess4 " 
					 + "WHEN reteamid5 = ? THEN reteamaccess5 ELSE CAST(? AS varchar) END AS perm ";
   					// Twelve teacher ids fill the two CASE expressions (six WHENs each), then
   					// permissions fills the final ELSE CAST.
   					for(int t=0;t<12;t++)
   						queryParams.add(teaID);
   					queryParams.add(permissions);
   		}
   		else{
   			// Non-TE users get only a perm column holding the permissions parameter.
   			query += "CAST(? AS varchar) AS perm ";
   			queryParams.add(permissions);
   		}
   		
		// district is the first value after the CASE values.
		query += "FROM stu0001, resource, schedprd WHERE scdistrict = ? AND scdistrict = stdistrict AND scdistrict = redistrict ";
		queryParams.add(district);

		// For school 700 the school and staff/team filters are left out. Rows are then matched on
		// district, year, period and sections only.
		if(!school.equals("700")){
			query += "AND ((reschool = ?) OR (revocschool = ?)) AND (restaffnum = ? " +
			"OR (reteamid1 = ?) "+
			"OR (reteamid2 = ?) OR (reteamid3 = ?) "+
			"OR (reteamid4 = ?) OR (reteamid5 = ?)) "; 
			queryParams.add(school);
			queryParams.add(school);
			for(int t=0;t<6;t++)
				queryParams.add(teaID);
		}

		// Year, then inactiveDate for the enrollment check and again for the leave check, fill
		// these three placeholders.
		query += "AND scschool = stschool AND scschool = reschool AND scyear = ? AND scyear = styear AND scyear = reyear "+
		"AND scsidno = stsidno AND (stu0001.stedate <= ? OR stu0001.stedate IS NULL) "+
		"AND (stu0001.stldate > ? OR stu0001.stlcode IS NULL OR stu0001.stlcode = '') ";
		queryParams.add(year);
		queryParams.add(inactiveDate);
		queryParams.add(inactiveDate);
		
		// When the resource lookup found no sections or failed, the query falls back to the gp and
		// cp values passed in.
		if(!sections.equals("")){
			// Each section's semester and section values come before cp, matching their order in
			// the text.
			query += "AND (" + sections + ") AND scclsprd = ? " + DOW;
			queryParams.addAll(sectionParams);
			queryParams.add(cp);
		}
		else{
			// The fallback matches grading period gp and class period cp for every student with a
			// resource row for this staff member.
			query += "AND scgrdprd = ? AND scclsprd = ? " + DOW;
			queryParams.add(gp);
			queryParams.add(cp);
		}

   		// Blank roster ids were turned into 9999, so they sort after ids below 9999.
   		if(country.equalsIgnoreCase("TH"))
   			query += "ORDER BY rosterid asc, stgender DESC, stsidno";
   		else
   			query += "ORDER BY stlname, stfname, stmidname";
   		
   		String specVIR = "'VIR','ALT','HB','PAR','HS'";
		try
        {
			rs = executeBound(con, query, queryParams);

			// Builds a comma list of every student id, then rewinds the result set so the row loop
			// can start again at the first row.
			String sidnos = "";
			// hmrmName is reset for each TH row before the lookup. Other rows do not use it.
			String hmrmName = "";
			rs.beforeFirst();
            while (rs.next()) {
            	String sidno = StringUtil.scrub(rs.getString("stsidno"));
            	sidnos += sidno+",";
            }
            
            if(sidnos.length()>0){
            	sidnos = sidnos.substring(0, sidnos.length()-1);
            }
            
            rs.beforeFirst();
            
			// Looks up special codes for all listed students in one call, as of asOfDate.
			isInCodeStore inSpec = new isInCodeStore(asOfDate, con, district, "SPEC", specVIR, sidnos);
            
            //attendance point scanning
            HashMap scanIDs = new HashMap();
            if(scanningFlag.equals("true")){
				atPointScanning scanning = new atPointScanning();
				HashMap scanMap = new HashMap();
				scanMap.put("district"	, district);
				scanMap.put("school"	, school);
				scanMap.put("sidnos"	, sidnos);
				scanMap.put("currDate", asOfDate);
				scanIDs = scanning.getScannedIDs(con, scanMap, sa);
			}
            else{
            	// Without scanning, every listed student is marked scanned.
            	String[] sidnoA = sidnos.split(",");
            	for(int a=0;a<sidnoA.length;a++)
            		scanIDs.put(sidnoA[a], sidnoA[a]);
            }
            
			if (rs != null && rs.first()) {
               //we have records!
				Vector data = new Vector();
				Vector headers = new Vector();
				headers.add("atndRecord");
				headers.add("atndVec");
				headers.add("hasRollCall");
				
				// Computed once and attached unchanged to every row.
				boolean hasRollCall = atndUtil.hasRollCallRecord(con, parameters, sa);
				
				do {
					// The homeroom teacher id is read for every row, but only the TH layout looks
					// it up.
					String teachSid = StringUtil.scrub(rs.getString("sthomeroomsid"));
					Vector rowV = new Vector();
					Vector atVec = new Vector();
					//get student info
					atndRecord stuAtndRecord = loadStudentData(rs, userLang, country, sa);
					
					// loadAtndRecordsForStudent copies every attendance row for the day into this
					// one record in time order, so the values shown are those of the last row.
					loadAtndRecordsForStudent(con, stuAtndRecord, stuAtndRecord.getAtsidno(), StringUtil.scrub(inactiveDate), sa);
					
						if(country.equalsIgnoreCase("TH")){
							String lname = StringUtil.scrub(rs.getString("stlname"));
							String fname = StringUtil.scrub(rs.getString("stfname"));
							String alname = StringUtil.scrub(rs.getString("staliaslname"));
							String afname = StringUtil.scrub(rs.getString("staliasfname"));
							//Rosterid and alias come first in the grid
							atVec.add(stuAtndRecord.getAtrosterid());
							atVec.add(stuAtndRecord.getAtnickname());
							
							// The default name is the legal first and last name with the record's
							// suffix. The alias form below replaces it for TH-language users.
							String name = fname+" "+lname;
							if(!stuAtndRecord.getAtsuffix().equals(""))
								name += ", "+stuAtndRecord.getAtsuffix();

							hmrmName = "";
							if(!teachSid.equals("")){
								String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname FROM personalinfo where pesid = ? "
										+ "AND pedistrict = ?";
								ResultSet thaiRS = null;
								try
								{
									List<Object> thaiParams = new ArrayList<Object>();
									thaiParams.add(teachSid);
									thaiParams.add(district);
									thaiRS = executeBound(con, thaiSql, thaiParams);
									if(thaiRS.first()){
										String pLName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pelastname"));
										String pFName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pefirstname"));
										String aLName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pealiaslname"));
										String aFName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pealiasfname"));

										// The homeroom teacher's alias is used only for TH users
										// and only when both alias parts are present. Otherwise
										// the legal name is used.
										if(userLang.equalsIgnoreCase("TH")){
											if(!aLName.equals("") && !aFName.equals("")){
												hmrmName = aFName+" "+ aLName;
											}
											else{
												hmrmName = pFName+" "+pLName;
											}
										}
										else{
											hmrmName = pFName+" "+pLName;
										}
									}
								}catch(Exception e){
									miscLogFile.logStackTrace("",getTitle(),"Error in thaiRS ",e.getStackTrace());
								}
							}
							
							// For TH users, when both alias parts exist, the student name becomes
							// alias last name then alias first name, with no suffix.
							if(userLang.equalsIgnoreCase("TH") && !alname.equals("") && !afname.equals("")){
								name = alname+" "+afname;
							}
							
							atVec.add(name);
						}
						else{
							atVec.add(stuAtndRecord.getFullName());
						}

						// The trailing numbers count positions from the name at 0. In the TH
						// layout, roster id and nickname come first, so every position shifts by
						// two.
						atVec.add(stuAtndRecord.getOutHrMin());//1
						atVec.add(stuAtndRecord.getAtcocd());//2
						atVec.add(stuAtndRecord.getAtcoe());//3
						atVec.add(stuAtndRecord.getAtcoreason());//4
						atVec.add(stuAtndRecord.getInHrMin());//5
						atVec.add(stuAtndRecord.getAtcicd());//6
						atVec.add(stuAtndRecord.getAtcie());//7
						atVec.add(stuAtndRecord.getAtcireason());//8
						atVec.add(stuAtndRecord.getAtdrexcd());//9
						
						atVec.add(stuAtndRecord.getStgrade());//10
						atVec.add(stuAtndRecord.getAtsidno());//11
						// The TH layout puts the homeroom teacher's name where other countries put
						// the homeroom.
						if (country.equalsIgnoreCase("TH"))
							atVec.add(hmrmName);
						else
							atVec.add(stuAtndRecord.getSthomeroom());//12
						
						atVec.add(StringUtil.scrub(rs.getString("strecnum")));//13
						
						String virStu = "N";
						String parStu = "N";

						// Codes come from the single lookup made for all listed students before
						// the loop.
						String code = inSpec.getCodes(stuAtndRecord.getAtsidno());
						if(!code.equals(""))
							System.out.println("code = "+code);
						// Codes are matched as substrings. Either HB or HS marks a student
						// homebound.
						if (inSpec != null && code.contains("ALT"))
						{
							stuAtndRecord.setAtAltSite(true);
						}
						if (inSpec != null && ( code.contains("HB") || code.contains("HS") ) )
						{
							stuAtndRecord.setHomebound(true);
						}
						// ALT takes precedence over HB when both apply.
						if(stuAtndRecord.isAtAltSite())
							atVec.add("ALT");
						else if(stuAtndRecord.isHomebound())
							atVec.add("HB");
						else
							atVec.add("");
						
						if(inSpec!=null)
						{
							if (code.contains("VIR")) {
								virStu = "Y";
							}
						}
						else virStu = "N";
						stuAtndRecord.setVirtual(virStu);
						
						if(inSpec!=null)
						{
							if(code.contains("PAR"))
								parStu = "Y";
						}
						else parStu = "N";
						stuAtndRecord.setPartial(parStu);
						
						
						atVec.add(virStu);
						atVec.add(parStu);
						// The school column holds the student's stschool.
						atVec.add(StringUtil.scrub(rs.getString("stschool")));

						String scanned = "N";
						if(scanIDs.containsKey(stuAtndRecord.getAtsidno())){
							scanned = "Y";
						}
						atVec.add(scanned);
						// perm is the staff check from the CASE for TE users, or the permissions
						// parameter otherwise.
						atVec.add(StringUtil.scrub(rs.getString("perm")));
						
						rowV.add(stuAtndRecord);
						rowV.add(atVec);
						rowV.add(hasRollCall);
					
					data.add(rowV);
					
				} while (rs.next());
				// The table is positioned before its first row for callers that read with next().
				atndRecords = new PamsData(headers, data);
				atndRecords.beforeFirst();
			}
		}
		catch (Exception ex) {
			// Any failure in the main read returns null.
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",ex.getStackTrace());
		}
		return atndRecords;
		
	}

	/**
	 * The statement is not closed here, since closing it would also close the ResultSet handed
	 * back.
	 */
	private static ResultSet executeBound(Connection con, String sql, List<Object> params) throws SQLException {
		// Every statement is scroll-insensitive because callers call first() and beforeFirst() and
		// walk the same result set more than once. Every value is bound as Types.OTHER, so the
		// server infers each type from its placeholder, and the list order must match placeholder
		// order exactly.
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i=0;i<params.size();i++){
			ps.setObject(i+1, params.get(i), Types.OTHER);
		}
		return ps.executeQuery();
	}

	/**
	 * The names are joined with commas and then split, so no name may contain a comma. The array
	 * holds 59 entries in the listed order.
	 */
	private static String[] getAtndRecordElements(){
		String atndJS = "recnum"+","+
						"atrecdate"+","+
						"atsidno"+","+
						"atcohr"+","+
						"atcomin"+","+
						"atcocd"+","+
						"atcoe"+","+
						"atcoreason"+","+
						
						"atcihr"+","+
						"atcimin"+","+
						"atcicd"+","+
						"atcie"+","+
						"atcireason"+","+
						"atschool"+","+
						"atdistrict"+","+
						"atsent"+","+
						
						"atsentdate"+","+
						"atchar0"+","+
						"atchar1"+","+
						"atchar2"+","+
						"atchar3"+","+
						"atchar4"+","+
						"atchar5"+","+
						"atchar6"+","+
						"atchar7"+","+
						
						"atchar8"+","+
						"atchar9"+","+
						"atfloat0"+","+
						"atfloat1"+","+
						"atfloat2"+","+
						"atfloat3"+","+
						"atfloat4"+","+
						"atfloat5"+","+
						
						"atfloat6"+","+
						"atfloat7"+","+
						"atfloat8"+","+
						"atfloat9"+","+
						"atdrexcd"+","+
						"atdrexcuse"+","+
						"atdrposted"+","+
						"atdrexreason"+","+
						
						"atlname"+","+
						"atfname"+","+
						"atmidname"+","+
						"atsuffix"+","+
						"atrexcd"+","+
						"atchangedate"+","+
						"atcreatedate"+","+
						"atwho"+","+
						
						"atcreatetime"+","+
						"atchangetime"+","+
						"atchangewho"+","+
						"atchangeversion"+","+
						"atversion"+","+
						"athealth"+","+
						"atsevere"+","+
						"atsection"+","+
						
						"atcoursename"+","+
						"atcoursecode";
		
		// With no trailing comma, the split yields exactly one entry per name.
		String[] stuElements = atndJS.split(",");
		
		return stuElements;
	}

    /**
     * Builds the WHERE text that getAtndRecordsBySchool appends after AND. Every value is written
     * as a quoted literal, so the text adds no placeholders. With hasAtnd true only each student's
     * attendance row with the highest recnum on the date is kept. With false, only students with
     * no attendance row that day are kept.
     */
    private static String getRemoteQuery(HashMap param, boolean hasAtnd, secAdd sa){
        String year = "";
        String district = "";
        String school = "";
        String asofDate = "";
        String cp = "";
        String gp = "";
        String id = "";
        try{
            // Each read has its own empty catch, so a failed read, such as a non-String value,
            // leaves that value empty.
            year = StringUtil.scrub((String) param.get("year"));
        }catch(Exception e){}

        try{
            district = StringUtil.scrub((String) param.get("district"));
        }catch(Exception e){}

        try{
            school = StringUtil.scrub((String) param.get("school"));
        }catch(Exception e){}
        
        try {
            asofDate = StringUtil.scrub((String) param.get("inactiveDate"));
        } catch (Exception e) {}

        // activeOnly keeps students enrolled by asofDate and not yet left, or with no leave code.
        // It is appended at several depths below.
        String activeOnly = " AND ((" +
                "stedate <= '" + asofDate + "' OR stedate IS NULL) " +
                    "AND (stldate IS NULL OR stldate > '" + asofDate + "' " +
                        "OR stu0001.stlcode IS NULL OR stu0001.stlcode = '')) ";

        String query = "";
        // For school 700 only the district is matched, so every student of the district on that
        // date qualifies.
        if (school.equals("700")){
            query += " stdistrict = '" + district +"' ";
             if (!hasAtnd) { // checks to see if date parameter should look for students that don't have an attendance record
                query += "AND stsidno NOT IN (SELECT DISTINCT atsidno FROM attendance " +
                "WHERE atdistrict = stdistrict AND atsidno = stsidno AND atrecdate = '" + asofDate + "') ";
            } else {
                // MAX(recnum) picks the newest attendance row for the student and date, so each
                // student joins to one row.
                query += "AND attendance.recnum IN " +
                     "(SELECT MAX(recnum) FROM attendance " +
                     "WHERE atrecdate = '"+ asofDate + "' AND atdistrict = stdistrict " +
                     "AND atsidno = stsidno LIMIT 1) ";
            }
        }else{
            // Other schools match local students of the district, school and year, OR students of
            // other schools who sit in a remote section of this school.
            query += " ((stu0001.stdistrict = '" + district + "' " +
                    "AND stu0001.stschool = '" + school + "' "+
                    "AND stu0001.styear = '" + year + "' ";

            if (!hasAtnd) { // checks to see if date parameter should look for students that don't have an attendance record
                query += "AND stsidno NOT IN (SELECT DISTINCT atsidno FROM attendance " +
                "WHERE atdistrict = '"+ district +"' AND atrecdate = '" + asofDate + "')" ;
            } else {
                query += "AND attendance.recnum IN " +
                     "(SELECT MAX(recnum) FROM attendance " +
                     "WHERE atrecdate = '"+ asofDate + "' AND atdistrict = '" + district + "' " +
                     " AND atsidno = stsidno LIMIT 1) ";
            }

            // The remote branch finds students scheduled in a section whose revocdistrict and
            // revocschool are this district and school, and which this school flags reisremote.
            query += activeOnly +
                        ") OR (styear = '" + year + "' " +
                        "AND stsidno IN " +
                        "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
                        "WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " +
                        "AND stdistrict = scdistrict AND scdistrict = redistrict " +
                        "AND redistrict='" + district + "' " +
                        "AND stschool = scschool AND scschool = reschool " +
                        "AND revocdistrict = '" + district + "' AND revocschool = '" + school + "' "+
                        "AND resection = scsec " +
                        "AND stsidno = scsidno AND resection IN "+
                            "(SELECT DISTINCT resection FROM resource " +
                            "WHERE reyear = '" + year + "' AND redistrict= '" + district + "' " +
                            "AND reschool = '" + school + "' " +
                            "AND reisremote = true) ";

            // For hasAtnd false, this NOT IN sits inside the scheduling subquery. It drops
            // students with an attendance row that day at their own school or this one.
            if (!hasAtnd) { // checks to see if date parameter should look for students that don't have an attendance record
                query += "AND stsidno NOT IN " +
                         "(SELECT DISTINCT atsidno FROM attendance " +
                         "WHERE atdistrict = stdistrict AND (atschool = stschool OR atschool = '" + school + "') " +
                         "AND atsidno = stsidno AND atrecdate = '"+ asofDate + "') " ;
            }

            // This parenthesis closes the scheduling subquery. The activeOnly just before it
            // applies to that subquery's stu0001 rows.
            query += activeOnly + ")";

            // For hasAtnd true, the newest-row test for remote students accepts attendance kept at
            // their own school or at this one.
            if (hasAtnd) {
                query += "AND attendance.recnum IN " +
                         "(SELECT max(recnum) FROM attendance " +
                         "WHERE atrecdate = '" + asofDate + "' AND atdistrict = stdistrict " +
                         "AND (atschool = stschool OR atschool = '" + school + "') " +
                         "AND atsidno = stsidno LIMIT 1)";
            }

            // The last activeOnly applies to the outer student row. The two closing parentheses
            // end the remote branch and the whole group.
            query += activeOnly + ")) ";
        }

        return query;
    }

    /**
     * Loads every attendance row of one student within the school year named by year. The student
     * and district come from the atndRecord under studentAtndRecord. Each row starts from
     * ar.cleanRecord() and is filled by loadAtndData, newest date first. Returns null when no row
     * matches or the read fails.
     */
    public static PamsData getAtndRecordsForStudent(Connection con, HashMap parameters, secAdd sa){
        String year = "";
        String district = "";
        String schoolStartDate = "";
        String schoolEndDate = "";
        atndRecord ar = null;
        SchoolCalendar sc = null;
        ResultSet rs = null;
        PamsData atndRecords = null;
        PCLDataLink dlink = new PCLDataLink(con);

        try{
            year = StringUtil.scrub((String)parameters.get("year"));
            ar = (atndRecord) parameters.get("studentAtndRecord");
            district = StringUtil.scrub(ar.getAtdistrict());
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  e.getStackTrace());
        }

        try{
            // The school comes from the record. A calendar failure leaves the start and end dates
            // empty.
            sc = new SchoolCalendar(con, district, ar.getAtschool(), year);
            // gets the first and last day of the school year
            schoolStartDate = sc.getSchoolStartDate("yyyy-MM-dd");
            schoolEndDate = sc.getSchoolEndDate("yyyy-MM-dd");
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  e.getStackTrace());
        }

        // The student must not have left before the year began, and attendance dates must lie
        // between the calendar's start and end, both inclusive.
        String query = "SELECT DISTINCT ON (atrecdate, attendance.recnum) " +
                       "attendance.recnum, atrecdate, atsidno, atcohr, atcomin, atcocd, " +
                       "atcoe, atcoreason, atcihr, atcimin, atcicd," +
                       "atcie, atcireason, atschool, atdistrict, atsent, atsentdate, " +
                       "atchar0, atchar1, atchar2, atchar3, atchar4, atchar5, atchar6, atchar7, atchar8, atchar9, " +
                       "atfloat0, atfloat1, atfloat2, atfloat3, atfloat4, atfloat5, atfloat6, atfloat7, atfloat8, atfloat9, " +
                       "atdrexcd, atdrexcuse, atdrposted, atdrexreason, atlname, atfname, atmidname, atsuffix, atrexcd, " +
                       "atchangedate, atcreatedate, atwho, atchangetime, atcreatetime, atchangewho, " +
                       "atchangeversion, atversion, athealth, atsevere, atsection, atcoursename, atcoursecode " +
                       "FROM stu0001, attendance " +
                       "WHERE stu0001.styear = '" + StringUtil.scrub(year) + "' " +
                       "AND stdistrict = '" + district + "' " +
                       "AND stdistrict = atdistrict " +
                       "AND (stu0001.stldate > '" + StringUtil.scrub(schoolStartDate) + "' " +
                        "OR stu0001.stldate IS NULL) " +
                       "AND atsidno = '" + StringUtil.scrub(ar.getAtsidno()) + "' " +
                       "AND atsidno = stu0001.stsidno " +
                       "AND atrecdate >= '" + StringUtil.scrub(schoolStartDate) + "' " +
                       "AND atrecdate <= '" + StringUtil.scrub(schoolEndDate) + "' " +
                       "ORDER BY atrecdate DESC";

        try{

            rs = dlink.executeQuery(query, true);

            if (rs != null && rs.first()){

                Vector data = new Vector();
                Vector headers = new Vector();

                headers.add("atndRecord");
                atndRecord stuAtndRecord = null;
                
                do {

                    Vector rowV = new Vector();
                    // Each row starts from ar.cleanRecord() before the attendance columns are
                    // copied in.
                    stuAtndRecord = ar.cleanRecord();
                    stuAtndRecord = loadAtndData(stuAtndRecord, rs, sa);
                    rowV.add(stuAtndRecord);
                    data.add(rowV);
                }while (rs.next());
                // The single header atndRecord matches the one-value rows.
                atndRecords = new PamsData(headers, data);
                atndRecords.beforeFirst();
            }

        }catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  ex.getStackTrace());
        }

        return atndRecords;
    }

    /**
     * Builds two correlated subqueries for alternate-site and homebound students as of
     * inactiveDate. They go to the school, homeroom or course reader chosen by a key in
     * parameters, and that reader's result is returned. With none of the three keys, null is
     * returned.
     */
    public static PamsData getAltSiteAndHomeboundStudents(Connection con, HashMap parameters, secAdd sa){

        // inactiveDate is written into both subqueries as the as-of date.
        String inactiveDate = (String) parameters.get("inactiveDate");
        String year = (String) parameters.get("year");

        // students placed at an alternate site through a discipline action
         String altQuery = "SELECT DISTINCT disidno " +
                        "FROM discipline " +
                        "WHERE discipline.disidno = stu0001.stsidno " +
                        "AND (( disisaction IN ('4', '5', '6', '7') " +
                            "AND disisaction IS NOT NULL " +
                            "AND diexphdate <= '" + StringUtil.scrub(inactiveDate) + "' " +
                            "AND diexprdate > '" + StringUtil.scrub(inactiveDate) + "' ) " +
                                "OR (((difromdate IS NOT NULL "+
                                    "AND difromdate <= '" + StringUtil.scrub(inactiveDate) + "' " +
                                    "AND ditodate > '" + StringUtil.scrub(inactiveDate) + "') " +
                                        "OR (diofromdate IS NOT NULL "+
                                        "AND diofromdate <= '" + StringUtil.scrub(inactiveDate) + "' " +
                                        "AND diotodate > '" + StringUtil.scrub(inactiveDate) + "')) " +
                                "AND (diadact1 = '11' OR diadact2 = '11' " +
                                    "OR diadact3 = '11' OR diadact4 = '11') )) " +
                            "AND didistrict = stdistrict ";

        // students in program '17' (homebound) in any of the 14 program slots
        String buildQuery = "";
        for (int i = 0; i < 14; i++) {
            buildQuery += "(prprograms" + i + " = '17' AND (prprogrambegdate" + i + " <= '" + StringUtil.scrub(inactiveDate) +
                            "' OR prprogrambegdate" + i + " IS NULL) " +
                          "AND (prprogramenddate" + i + " >= '" + StringUtil.scrub(inactiveDate) +
                          "' OR prprogramenddate" + i + " IS NULL)) OR ";
        }

        // get rid of the trailing "OR " so query would work
        buildQuery = buildQuery.substring(0, buildQuery.lastIndexOf("OR "));

        // The homebound subquery keeps program rows of the given year for the current student and
        // district in which any slot holds '17' over the date.
        String hbQuery = "SELECT DISTINCT prsidno " +
                        "FROM programs " +
                        "WHERE pryear ='" + StringUtil.scrub(year) + "' " +
                        "AND programs.prsidno = stu0001.stsidno " +
                        "AND prdistrict = stdistrict AND (" + buildQuery + ") ";

        
        PamsData alt_homebound = null;

        // The reader is chosen by key, school first. With none of the three keys no query runs.
        if (parameters.containsKey("getAtndRecordsBySchool")) {

            alt_homebound = getAtndRecordsBySchool(con, parameters, altQuery, hbQuery, sa);

        } else if (parameters.containsKey("getAtndRecordsByHomeroom")) {

            alt_homebound = getAtndRecordsByHomeroom(con, parameters, altQuery, hbQuery, sa);

        } else if (parameters.containsKey("getAtndRecordsByCourse")) {

            alt_homebound = getAtndRecordsByCourse(con, parameters, altQuery, hbQuery, sa);

        }

        return alt_homebound;
    }

    /**
     * Looks up the sponsor name of the school in "school" and of school 700, both in the district
     * under "dist". The result has no header. Each name found adds a row, and a failure is logged
     * and returns what was built.
     */
    public static PamsData getAtndHeaderInfo(Connection con, HashMap parameters, secAdd sa){
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String district = StringUtil.scrub(parameters.get("dist").toString());
        String schoolList = StringUtil.scrub(parameters.get("school").toString());

        // Both queries keep at most one sponsor row.
        String sql = "SELECT spname FROM sponsor WHERE spschool = '" + schoolList + "' " +
                    "AND spdistrict = '" + district + "' LIMIT 1";
        String sql2 = "SELECT spname FROM sponsor WHERE spschool = '" + "700" + "' " +
                    "AND spdistrict = '" + district + "' LIMIT 1";
        Vector row = new Vector();

        try{
            ResultSet rs = null;
            rs = dlink.executeQuery(sql, false);

            if (rs.first()){
                String temp1 = rs.getString(1);

                // Both names go into this one row Vector, and that Vector is passed to addRow each
                // time a name is found.
                row.add(temp1);
                pd.addRow(row);
            }

            ResultSet rs2 = null;
            rs2 = dlink.executeQuery(sql2, false);

            if (rs2.first()){
                String temp2 = rs2.getString(1);

                row.add(temp2);
                pd.addRow(row);
            }

        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  e.getStackTrace());
        }

        return pd;        
    }

    /**
     * Lists one student's check-out entries with code 14, from the July 1 that opens the school
     * year of inactive up to today, oldest first. Columns are DATE, TIME, CD, EX, REASON and SCH.
     * The district is read from the dist key.
     */
    public static PamsData getTardyHistory(Connection con, HashMap parameters, secAdd sa){
        PamsData tardyPD = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        String year = StringUtil.scrub((String) parameters.get("year"));
        String district = StringUtil.scrub( (String) parameters.get("dist"));
        String sidno = StringUtil.scrub( (String) parameters.get("sidno"));
        Date inactive = (Date) parameters.get("inactive");
        // getQueryStartDate gives the year start. A date in March of year Y gives Y-1 followed by
        // -07-01, and a date in September gives Y-07-01.
        String asofDate = getQueryStartDate(inactive, sa);        

        String tardyQuery =
                "SELECT atrecdate, atcocd, atcohr, atcomin, atcoe, atcoreason,atschool " +
                "FROM attendance, stu0001 " +
                "WHERE stdistrict = '" + district + "' " +
                "AND atdistrict = '" + district + "' " +
                "AND styear = '" + year + "' " +
                "AND (stldate > '" + inactive + "' OR stldate IS NULL) " +
                "AND stsidno = '" + sidno + "' " +
                "AND stsidno = atsidno " +
                "AND (stedate <= '" + inactive + "' OR stedate IS NULL) " +
                "AND atrecdate >= '" + asofDate + "' " +
                "AND atrecdate <= '" + sdf1.format(new Date()) + "' " +
                "AND to_number(atcocd,'00') = '14' " +
                "ORDER BY atrecdate, atcohr, atcomin ASC";

        try{
            ResultSet rs = null;
            rs = dlink.executeQuery(tardyQuery, false);

            // last() is true only when a row exists. The header is set only then, so an empty
            // history has neither header nor rows.
            if (rs.last()){
                Vector headers = new Vector();
                headers.add("DATE");
                headers.add("TIME");
                headers.add("CD");
                headers.add("EX");
                headers.add("REASON");
                headers.add("SCH");
                tardyPD.set_HEADER(headers);
                rs.beforeFirst();

                while (rs.next()){ //  atrecdate, atcocd, atcohr, atcomin, atcoe, atcoreason,atschool
                    Vector row = new Vector();

                    // checkRS turns SQL NULL and the text null into empty strings.
                    String date = checkRS(rs, "atrecdate", sa);
                    String hour = checkRS(rs, "atcohr", sa);
                    String min = checkRS(rs, "atcomin", sa);
                    // TIME is hour:minute only when both parts have at least two characters, so an
                    // hour of "9" gives an empty TIME.
                    String time = ((hour.length() >= 2 && min.length() >= 2) ? hour + ":" + min : "");
                    String cd = checkRS(rs, "atcocd", sa);
                    String ex = checkRS(rs, "atcoe", sa);
                    String reason = checkRS(rs, "atcoreason", sa);
                    String sch = checkRS(rs, "atschool", sa);                    

                    row.add(date);
                    row.add(time);
                    row.add(cd);
                    row.add(ex);
                    row.add(reason);
                    row.add(sch);

                    tardyPD.addRow(row);
                }
            }
        }catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  ex.getStackTrace());
        }

        return tardyPD;
    }

    /**
     * Mirror of getTardyHistory for the check-in side: code 19 in atcicd, times from atcihr and
     * atcimin, and the district read from the district key rather than dist.
     */
    public static PamsData getLateHistory(Connection con, HashMap parameters, secAdd sa){
        PamsData latePD = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        String year = StringUtil.scrub((String) parameters.get("year"));
        String district = StringUtil.scrub((String) parameters.get("district"));
        String sidno = StringUtil.scrub((String) parameters.get("sidno"));
        Date inactive = (Date) parameters.get("inactive");

        String asofDate = getQueryStartDate(inactive, sa);

        String lateQuery = "SELECT atrecdate, atcicd, atcihr, atcimin, atcie, atcireason,atschool " +
                           "FROM attendance, stu0001 " +
                           "WHERE stdistrict = '" + district + "' " +
                           "AND atdistrict = '" + district + "' " +
                           "AND styear = '" + year + "' " +
                           "AND (stldate > '" + inactive + "' OR stldate is null) " +
                           "AND stsidno = '" + sidno + "' " +
                           "AND stsidno = atsidno " +
                           "AND (stedate <= '" + inactive + "' OR stedate is null) " +
                           "AND atrecdate >= '" + asofDate + "' " +
                           "AND atrecdate <= '" + sdf1.format(new Date()) + "' " +
                           "AND to_number(atcicd,'00') = '19' " +
                           "ORDER BY atrecdate, atcihr, atcimin ASC";

        try{
            ResultSet rs = null;
            rs = dlink.executeQuery(lateQuery, false);
            if (rs.last()){
                Vector headers = new Vector();
                headers.add("DATE");
                headers.add("TIME");
                headers.add("CD");
                headers.add("EX");
                headers.add("REASON");
                headers.add("SCH");
                latePD.set_HEADER(headers);
                rs.beforeFirst();

                while (rs.next()){
                    Vector row = new Vector();

                    String date = checkRS(rs, "atrecdate", sa);
                    String hour = checkRS(rs, "atcihr", sa);
                    String min = checkRS(rs, "atcimin", sa);
                    String time = ((hour.length() >= 2 && min.length() >= 2) ? hour + ":" + min : "");
                    String cd = checkRS(rs, "atcicd", sa);
                    String ex = checkRS(rs, "atcie", sa);
                    String reason = checkRS(rs, "atcireason", sa);
                    String sch = checkRS(rs, "atschool", sa);
                    
                    row.add(date);
                    row.add(time);
                    row.add(cd);
                    row.add(ex);
                    row.add(reason);
                    row.add(sch);
                    latePD.addRow(row);
                }
            }
        }catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  ex.getStackTrace());
        }

        return latePD;
    }

    /**
     * Returns the July 1 that opens the school year containing inactive, as yyyy-MM-dd. A null
     * date makes setTime throw, and the error is logged and an empty string returned.
     */
    public static String getQueryStartDate(Date inactive, secAdd sa){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String asofDate = "";
        try{           
            Calendar cal = Calendar.getInstance();
            cal.setTime(inactive);                                    // set the cal object to the given date
              if((cal.get(Calendar.MONTH) + 1) < 7) {                 // cal.get(Calendar.Month) counts Jan. = 0 , Dec. = 11
                cal.add(Calendar.YEAR, -1);                           // if the month is before July then subtract 1 year
              }
              // The same formatter switches to a year-only pattern, so only the year of the
              // adjusted date is kept.
              sdf.applyPattern("yyyy");
              asofDate = sdf.format(cal.getTime()) + "-07-01";        // always July 1 of the school year
        } catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return asofDate;
    }

    /**
     * True when attendancerollcall holds at least one row for this year, district, school and date
     * under the teacher name or id. A grading period narrows the match. The isHM key narrows it to
     * Home Room courses; otherwise a class period does. Any failure gives false.
     */
    public static boolean hasRollCallRecord(Connection con, HashMap param, secAdd sa){
        boolean hasRecord = false;
        PCLDataLink dlink = new PCLDataLink(con);
        String year = StringUtil.scrub((String) param.get("year"));
        String district = StringUtil.scrub((String)param.get("district"));
        String school = StringUtil.scrub((String)param.get("school"));
        String teacher = StringUtil.scrub((String)param.get("teacher"));
        String teacherid = StringUtil.scrub((String)param.get("teacherid"));
        String inactiveDate = StringUtil.scrub((String)param.get("inactiveDate"));
        String clsprd = StringUtil.scrub((String)param.get("cp"));
        String grdprd = StringUtil.scrub((String)param.get("gp"));
        // Only the key's presence counts, not its value.
        boolean isHM = param.containsKey("isHM");

        String sql = "SELECT COUNT(1) " +
                "FROM attendancerollcall " +
                "WHERE atrcyear = '" + year + "' " +
                "AND atrcdistrict = '" + district + "' " +
                "AND atrcschool = '" + school + "' " +
                "AND atrcrecdate = '" + inactiveDate + "' " +
                "AND (atrcstaffname = '" + teacher + "' " +
                "OR atrcstaffid = '" + teacherid + "') ";

        if (!grdprd.isEmpty()){ // narrow the filter by grading period, then by class period
            sql += "AND atrcgrpd = '" + grdprd + "' ";
        }

        // isHM replaces the class period filter, so a homeroom check matches any period.
        if (isHM){
            sql += "AND upper(atrccoursename) = 'HOME ROOM' ";
        }else if (!clsprd.isEmpty()){
            sql += "AND atrcclsprd = '" + clsprd + "' ";
        }

        try{
            ResultSet rs = null;
            rs = dlink.executeQuery(sql, false);

            // COUNT returns exactly one row, so the loop reads one value. The server labels that
            // column count, the name checkRS reads.
            if (rs.first()){
                rs.beforeFirst();
                while (rs.next()){
                    String recCount = checkRS(rs, "count", sa);
                    try{
                        int count = Integer.parseInt(recCount);
                        if (count > 0){
                            hasRecord = true;
                        }
                    }catch(Exception e){
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  e.getStackTrace());
                    }
                }
            }

        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  e.getStackTrace());
        }
        return hasRecord;
    }

    /**
     * Fills one record with every attendance row of the student on date, ordered by check-out then
     * check-in time. Each row overwrites the previous one, so the last row's values remain. With
     * no row, the record's attendance fields are cleared through clearAtndData. Failures are only
     * logged.
     */
    public static void loadAtndRecordsForStudent(Connection con, atndRecord stuAtndRecord, String sidno, String date, secAdd sa){
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);

        String query =
                "SELECT recnum, atrecdate, atsidno, atcohr, atcomin, atcocd, " +
                "atcoe, atcoreason, atcihr, atcimin, atcicd, " +
                "atcie, atcireason, atschool, atdistrict, atsent, atsentdate, " +
                "atchar0, atchar1, atchar2, atchar3, atchar4, atchar5, atchar6, atchar7, atchar8, atchar9, " +
                "atfloat0, atfloat1, atfloat2, atfloat3, atfloat4, atfloat5, atfloat6, atfloat7, atfloat8, atfloat9, " +
                "atdrexcd, atdrexcuse, atdrposted, atdrexreason, atlname, atfname, atmidname, atsuffix, atrexcd, " +
                "atchangedate, atcreatedate, atwho, atchangetime, atcreatetime, atchangewho, " +
                "atchangeversion, atversion, athealth, atsevere, atsection, atcoursename, atcoursecode " +
                "FROM attendance " +
                "WHERE atdistrict = '" + StringUtil.scrub(stuAtndRecord.getAtdistrict()) + "' " +
                "AND atrecdate = '" + StringUtil.scrub(date) + "' " +
                "AND atsidno = '" + StringUtil.scrub(sidno) + "' " +
                "ORDER BY atcohr,atcomin,atcihr,atcimin";

        try{

            rs = dlink.executeQuery(query, true);

            if (rs != null && rs.first()){

                do {
                    loadAtndData(stuAtndRecord, rs, sa);
                } while (rs.next());
            } else {
                stuAtndRecord.clearAtndData();
            }
        }catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  ex.getStackTrace());
        }
    }

/**
 * Chosen over the varargs prepare whenever a String[] is passed, as in signOffRollCall.
 */
private static PreparedStatement prepare(Connection con, String sql, String[] values) throws SQLException
{
    // The result set has to be scrollable because callers use first() and then beforeFirst() on
    // it.
    PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    for (int i = 0; i < values.length; i++)
    {
	// Every value is bound as a string; JDBC parameter indexes start at 1.
	ps.setString(i + 1, values[i]);
    }
    return ps;
}

/**
 * Returns the changed-row count. signOffRollCall treats a count below 1 as a failed write.
 */
private static int executeUpdate(Connection con, String sql, String[] values) throws SQLException
{
    PreparedStatement ps = prepare(con, sql, values);
    try
    {
	return ps.executeUpdate();
    }
    finally
    {
	// The statement is closed even when the update throws.
	ps.close();
    }
}

/**
 * Builds a student record from one result row. For country TH the names are scrubbed, and alias
 * names are used when the user language is also TH; elsewhere the raw names are used. Any read
 * error is logged and the partly filled record is returned.
 */
private static atndRecord loadStudentData(ResultSet rs, String userlang, String country, secAdd sa)
{
    atndRecord record = new atndRecord();

    try
    {
	if (country.equalsIgnoreCase("TH"))
	{
	    String roster = "";
	    // A missing rosterid column leaves the roster blank.
	    try
	    {
		// String.valueOf turns a SQL NULL into the text null. The roster readers' CASE already
		// maps blank or null ids to 9999.
		roster = String.valueOf(rs.getString("rosterid"));
	    }
	    catch (Exception e)
	    {}

	    // A roster of 9999 is stored as blank.
	    if (roster.trim().equals("9999")) roster = "";

	    record.setAtrosterid(roster);

	    String fname = StringUtil.scrub(rs.getString("stfname"));
	    String midname = StringUtil.scrub(rs.getString("stmidname"));
	    String lname = StringUtil.scrub(rs.getString("stlname"));
	    String suffix = StringUtil.scrub(rs.getString("stsuffix"));

	    String alfname = StringUtil.scrub(rs.getString("staliasfname"));
	    String almidname = StringUtil.scrub(rs.getString("staliasmidname"));
	    String allname = StringUtil.scrub(rs.getString("staliaslname"));
	    String alsuffix = StringUtil.scrub(rs.getString("staliassuffix"));

	    // For TH-language users the alias names are taken as they are, even when empty. The grid
	    // code in the roster readers falls back to legal names instead.
	    if (userlang.equalsIgnoreCase("TH"))
	    {
		record.setAtnickname(almidname);
		record.setAtfname(alfname);
		record.setAtlname(allname);
		record.setAtsuffix(alsuffix);
	    }
	    else
	    {
		record.setAtnickname(midname);
		record.setAtfname(fname);
		record.setAtlname(lname);
		record.setAtsuffix(suffix);
	    }
	}
	else
	{
	    // Outside TH the names are stored unscrubbed, the title is set, and the alias first name
	    // becomes the nickname.
	    record.setAtlname(rs.getString("stlname"));
	    record.setAtfname(rs.getString("stfname"));
	    record.setAtmidname(rs.getString("stmidname"));
	    record.setAttitle(rs.getString("ststutitle"));
	    record.setAtnickname(rs.getString("staliasfname"));
	    record.setAtsuffix(rs.getString("stsuffix"));
	}

	// These columns are read for every country, so each query passed here must supply stsidno,
	// stalt, sthomebound, stgrade, sthomeroom, stschool and stdistrict.
	record.setAtsidno(rs.getString("stsidno"));
	// Boolean.valueOf gives true only for "true", in any case; anything else, including null,
	// gives false.
	record.setAtAltSite(Boolean.valueOf(rs.getString("stalt")));
	record.setHomebound(Boolean.valueOf(rs.getString("sthomebound")));
	record.setStgrade(rs.getString("stgrade"));
	record.setSthomeroom(rs.getString("sthomeroom"));
	record.setAtschool(rs.getString("stschool"));
	record.setAtdistrict(rs.getString("stdistrict"));
    }
    catch (Exception e)
    {
	miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
    }

    return record;
}

/**
 * Copies every attendance column from the current row into the given record. Any read error is
 * logged and the record is returned with the fields set up to that point.
 */
private static atndRecord loadAtndData(atndRecord record, ResultSet rs, secAdd sa)
{
    try
    {
	// getInt gives 0 for a SQL NULL recnum and getDouble gives 0.0 for NULL floats. addData writes
	// 0.0 back as null, so a NULL float stays NULL through a save.
	record.setRecnum(rs.getInt("recnum"));
	record.setAtrecdate(rs.getString("atrecdate"));
	// This replaces the student id, school, district and name fields set by loadStudentData with
	// the values stored on the attendance row.
	record.setAtsidno(rs.getString("atsidno"));
	record.setAtcohr(rs.getString("atcohr"));

	record.setAtcomin(rs.getString("atcomin"));
	record.setAtcocd(rs.getString("atcocd"));
	record.setAtcoe(rs.getString("atcoe"));
	record.setAtcoreason(rs.getString("atcoreason"));

	record.setAtcihr(rs.getString("atcihr"));
	record.setAtcimin(rs.getString("atcimin"));
	record.setAtcicd(rs.getString("atcicd"));
	record.setAtcie(rs.getString("atcie"));
	record.setAtcireason(rs.getString("atcireason"));

	record.setAtschool(rs.getString("atschool"));
	record.setAtdistrict(rs.getString("atdistrict"));

	record.setAtsent(rs.getString("atsent"));
	record.setAtsentdate(rs.getString("atsentdate"));
	record.setAtchar0(rs.getString("atchar0"));
	record.setAtchar1(rs.getString("atchar1"));
	record.setAtchar2(rs.getString("atchar2"));
	record.setAtchar3(rs.getString("atchar3"));
	record.setAtchar4(rs.getString("atchar4"));
	record.setAtchar5(rs.getString("atchar5"));
	record.setAtchar6(rs.getString("atchar6"));
	record.setAtchar7(rs.getString("atchar7"));
	record.setAtchar8(rs.getString("atchar8"));
	record.setAtchar9(rs.getString("atchar9"));
	record.setAtfloat0(rs.getDouble("atfloat0"));
	record.setAtfloat1(rs.getDouble("atfloat1"));
	record.setAtfloat2(rs.getDouble("atfloat2"));
	record.setAtfloat3(rs.getDouble("atfloat3"));
	record.setAtfloat4(rs.getDouble("atfloat4"));
	record.setAtfloat5(rs.getDouble("atfloat5"));
	record.setAtfloat6(rs.getDouble("atfloat6"));
	record.setAtfloat7(rs.getDouble("atfloat7"));
	record.setAtfloat8(rs.getDouble("atfloat8"));
	record.setAtfloat9(rs.getDouble("atfloat9"));
	record.setAtdrexcd(rs.getString("atdrexcd"));
	record.setAtdrexcuse(rs.getString("atdrexcuse"));
	record.setAtdrposted(rs.getString("atdrposted"));
	record.setAtdrexreason(rs.getString("atdrexreason"));
	record.setAtlname(rs.getString("atlname"));
	record.setAtfname(rs.getString("atfname"));
	record.setAtmidname(rs.getString("atmidname"));
	record.setAtsuffix(rs.getString("atsuffix"));
	record.setAtrexcd(rs.getString("atrexcd"));
	record.setAtchangedate(rs.getString("atchangedate"));
	record.setAtcreatedate(rs.getString("atcreatedate"));
	record.setAtchangetime(rs.getString("atchangetime"));
	record.setAtcreatetime(rs.getString("atcreatetime"));
	record.setAtwho(rs.getString("atwho"));
	record.setAtchangewho(rs.getString("atchangewho"));
	record.setAtchangeversion(rs.getString("atchangeversion"));
	record.setAtversion(rs.getString("atversion"));
	record.setAthealth(rs.getString("athealth"));
	record.setAtsevere(rs.getString("atsevere"));
	record.setAtsection(rs.getString("atsection"));
	record.setAtcoursename(rs.getString("atcoursename"));
	record.setAtcoursecode(rs.getString("atcoursecode"));
    }
    catch (Exception e)
    {
	e.printStackTrace();
	miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
    }

    return record;
}

/**
 * Records the sign-off of a roll call, updating an existing roll call record or
 * inserting a new one, also for the schools the course is remoted to.
 * 
 * @param con database connection
 * @param parameters roll call values keyed by parameter name
 * @param sa security info of the caller
 * @return PamsData with a MESSAGE column holding an error code, or an empty string on success
 */
public static PamsData signOffRollCall(Connection con, HashMap parameters, secAdd sa)
{
    // message is built only at the end. Every early return builds its own table through getErrorPD
    // with the MESSAGE header.
    PamsData message = null;

    Vector headers = new Vector();
    headers.add("MESSAGE");

    // All inputs arrive under keys starting with sorc. They are cast without checks, so a missing
    // key gives null.
    String year = (String) parameters.get("sorcYear");
    String district = (String) parameters.get("sorcDistrict");
    String school = (String) parameters.get("sorcSchool");
    String inactiveDate = (String) parameters.get("sorcDate");
    String gp = (String) parameters.get("sorcGP");

    // returnMessage stays empty on success and becomes e000191 when the main write changed no row.
    String returnMessage = "";

    // Only when a homeroom is given is the grading period worked out from the marking period for
    // the date and grade; otherwise the sorcGP value is used as passed.
    if (parameters.containsKey("homeroom"))
    {
	int yearInt = -1;
	int monthInt = -1;
	int dayInt = -1;

	grMarkingPeriod mp = null;
	try
	{
	    mp = new grMarkingPeriod(con, year, district, school);
	}
	catch (Exception e)
	{
	    // Without a marking period the grading period cannot be worked out, so the sign-off stops
	    // here.
	    return getErrorPD(headers, "e000188", sa);
	}

	try
	{
	    // The grade selects which marking periods getSemester consults.
	    String grade = (String) parameters.get("grade");

	    try
	    {
		// The date is read by fixed positions: characters 0-1 are the month, 3-4 the day and 6
		// onward the year, so any two-character separators work but single-digit months or days do
		// not.
		String yearS = inactiveDate.substring(6);
		yearInt = Integer.parseInt(yearS);
	    }
	    catch (Exception ex)
	    {
		return getErrorPD(headers, "e000189", sa);
	    }

	    try
	    {
		String monthS = inactiveDate.substring(0, 2);
		// GregorianCalendar months start at zero, so a month of "09" becomes 8.
		monthInt = Integer.parseInt(monthS) - 1;
	    }
	    catch (Exception ex)
	    {
		return getErrorPD(headers, "e000189", sa);
	    }

	    try
	    {
		String dayS = inactiveDate.substring(3, 5);
		dayInt = Integer.parseInt(dayS);
	    }
	    catch (Exception ex)
	    {
		return getErrorPD(headers, "e000189", sa);
	    }

	    // The parsed fields form a calendar date. The semester number from getSemester replaces
	    // sorcGP as the grading period stored and matched below.
	    GregorianCalendar gc = new GregorianCalendar(yearInt, monthInt, dayInt);
	    gp = String.valueOf(mp.getSemester(gc, grade));
	}
	catch (Exception e)
	{
	    // This covers a failure in the date or semester lookup after the date has parsed.
	    return getErrorPD(headers, "e000190", sa);
	}
    }

    try
    {
	// Staff name and id identify the roll call owner in both the lookup and the written row.
	String name = (String) parameters.get("sorcName");
	String id = (String) parameters.get("sorcID");

	String courseName = (String) parameters.get("sorcCourseName");

	String shortCourse = "";
	String longCourse = "";

	try
	{
	    shortCourse = (String) parameters.get("shortCourseName");
	}
	catch (Exception e)
	{}

	try
	{
	    longCourse = (String) parameters.get("longCourseName");
	}
	catch (Exception e)
	{
	    longCourse = "";
	}

	try
	{
	    // A course name equal to the long course name is stored as the short name. If either name
	    // is missing the comparison throws and the name is left as given.
	    if (courseName.trim().equals(longCourse.trim())) { courseName = shortCourse; }
	}
	catch (Exception e)
	{}

	// The rest of the row, stored as text: class period, room, class count, lunch counts and memo.
	String cp = (String) parameters.get("sorcCP");
	String room = (String) parameters.get("sorcRoom");
	String classCount = (String) parameters.get("sorcClassCount");
	String lunchTypesAndValues = (String) parameters.get("sorcLunchTypesAndValues");
	String memo = (String) parameters.get("sorcMemo");

	PCLDataLink dlink = new PCLDataLink(con);

	// If the current time cannot be read, an empty time is stored with the roll call.
	PamsData date_time = SetupValue.getCurrentDateTime();
	String currentTime = "";
	try
	{
	    // Reads the TIME cell of the first row of getCurrentDateTime's table.
	    currentTime = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("TIME"));
	}
	catch (Exception e)
	{
	    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
	}

	String allSchools = "";

	// Finds the other schools in the same district whose course with this staff member, period and
	// course name points back at the chosen school. These are the schools the roll call is remoted
	// to.
	String sql1 = "SELECT reschool FROM resource " + "WHERE reyear = ? "
		+ "AND redistrict = ? AND reisremote IS FALSE "
		+ "AND ((revocdistrict = redistrict) AND (revocschool <> reschool) AND revocschool = ?) "
		+ "AND restaffnum = ? " + "AND reperiod = ? " + "AND recourse = ?";

	// A failed lookup does not stop the sign-off; it is still written for the chosen school.
	try
	{
	    // A String[] selects the setString prepare, so all six values are bound as text.
	    ResultSet rs1 = prepare(con, sql1, new String[] { StringUtil.scrub(year), StringUtil.scrub(district),
		    StringUtil.scrub(school), StringUtil.scrub(id), StringUtil.scrub(cp), StringUtil.scrub(courseName) })
		    .executeQuery();
	    if (rs1 != null && rs1.first())
	    {
		// first() moved the cursor onto the first row, so it is put back before the loop or that
		// row would be skipped.
		rs1.beforeFirst();

		while (rs1.next())
		{
		    allSchools += (StringUtil.scrub(rs1.getString("reschool")) + ",");
		}
	    }

	    // Drops the trailing comma, so two schools give "A,B" rather than "A,B,".
	    if (allSchools.endsWith(",")) allSchools = allSchools.substring(0, allSchools.length() - 1);
	}
	catch (Exception e)
	{}

	// determine if this record already exists, in which case we will update it
	String query = "SELECT recnum FROM attendancerollcall " + "WHERE atrcschool = ? " + "AND atrcdistrict = ? "
		+ "AND atrcyear = ? " + "AND atrcrecdate = ? " + "AND atrcstaffname = ? " + "AND atrcstaffid = ? "
		+ "AND atrccoursename = ? " + "AND atrcclsprd = ? " + "AND atrcgrpd = ? " + "AND atrcroom = ? ";

	ResultSet rs = null;

	try
	{
	    // Ten values in placeholder order: school, district, year, date, staff name, staff id,
	    // course, class period, grading period, room.
	    rs = prepare(con, query, new String[] { StringUtil.scrub(school), StringUtil.scrub(district),
		    StringUtil.scrub(year), StringUtil.scrub(inactiveDate), StringUtil.scrub(name), StringUtil.scrub(id),
		    StringUtil.scrub(courseName), StringUtil.scrub(cp), StringUtil.scrub(gp), StringUtil.scrub(room) })
		    .executeQuery();

	    // selectQuery keeps the lookup text because query is reassigned to the UPDATE or INSERT
	    // below, and the lookup is reused for each remote school.
	    String selectQuery = query;
	    String insertSql = "INSERT INTO attendancerollcall(atrcschool, atrcdistrict, atrcyear, atrcrecdate, atrcrectime, atrcstaffname, atrcstaffid, atrccoursename, atrcclsprd, atrcgrpd, atrcroom, atrclunchhandcount, atrcactiveclasscount, atrcteachermemo) VALUES (";

	    // Only the first matching recnum is used if several rows match.
	    if (rs != null && rs.first())
	    {
		// record already exists, update it, then each school the course is remoted to has its own row
		// updated (or inserted when missing)
		query = "UPDATE attendancerollcall SET " + "atrcschool = ?, " + "atrcdistrict = ?, " + "atrcyear = ?, "
			+ "atrcrecdate = ?, " + "atrcrectime = ?, " + "atrcstaffname = ?, " + "atrcstaffid = ?, "
			+ "atrccoursename = ?, " + "atrcclsprd = ?, " + "atrcgrpd = ?, " + "atrcroom = ?, "
			+ "atrclunchhandcount = ?, " + "atrcactiveclasscount = ?, " + "atrcteachermemo = ? "
			+ "WHERE recnum = ?";

		String recnum = StringUtil.scrub(rs.getString("recnum"));

		// Fifteen values: the fourteen SET values in column order, then recnum for the WHERE
		// clause.
		int updateCount = executeUpdate(con, query, new String[] { StringUtil.scrub(school),
			StringUtil.scrub(district), StringUtil.scrub(year), StringUtil.scrub(inactiveDate),
			StringUtil.scrub(currentTime), StringUtil.scrub(name), StringUtil.scrub(id),
			StringUtil.scrub(courseName), StringUtil.scrub(cp), StringUtil.scrub(gp), StringUtil.scrub(room),
			StringUtil.scrub(lunchTypesAndValues), StringUtil.scrub(classCount), StringUtil.scrub(memo),
			recnum });

		// A zero count is reported as e000191, but the remote schools are still processed.
		if (updateCount < 1)
		{
		    // this should never happen - it means the update was unable to update any records
		    // we can't tell the user that it was okay but had issues
		    // so we need to give them a message that everything is not alright
		    returnMessage = "e000191";
		}

		if (!allSchools.equals(""))
		{
		    // Each remote school gets its own lookup with the token in place of the chosen school,
		    // then an update of its row or an insert when it has none.
		    StringTokenizer st = new StringTokenizer(allSchools, ",");

		    while (st.hasMoreTokens())
		    {
			String token = st.nextToken();
			try
			{
			    ResultSet trs = prepare(con, selectQuery, new String[] { StringUtil.scrub(token), StringUtil.scrub(district),
				    StringUtil.scrub(year), StringUtil.scrub(inactiveDate), StringUtil.scrub(name), StringUtil.scrub(id),
				    StringUtil.scrub(courseName), StringUtil.scrub(cp), StringUtil.scrub(gp), StringUtil.scrub(room) })
				    .executeQuery();
			    String[] values = new String[] { StringUtil.scrub(token),
				    StringUtil.scrub(district), StringUtil.scrub(year), StringUtil.scrub(inactiveDate),
				    StringUtil.scrub(currentTime), StringUtil.scrub(name), StringUtil.scrub(id),
				    StringUtil.scrub(courseName), StringUtil.scrub(cp), StringUtil.scrub(gp),
				    StringUtil.scrub(room), StringUtil.scrub(lunchTypesAndValues),
				    StringUtil.scrub(classCount), StringUtil.scrub(memo) };
			    if (trs.first())
			    {
				// copyOf grows the fourteen values to fifteen, and slot 14 then receives the
				// remote row's recnum.
				values = Arrays.copyOf(values, 15);
				values[14] = StringUtil.scrub(trs.getString("recnum"));
				// query still holds the UPDATE text here, so the fifteen values match its
				// placeholders.
				updateCount = executeUpdate(con, query, values);
			    }
			    else
			    {
				// Without a remote row, the same fourteen values are inserted with the token as
				// the school.
				updateCount = executeUpdate(con, insertSql + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" + ")", values);
			    }
			}
			catch (Exception e)
			{}

		    }
		}
	    }
	    else
	    {
		// record does not yet exist, we will insert it into the school that they chose, and all of the schools that it is
		// remoted to

		// The fourteen placeholders match the fourteen columns in the same order as the values
		// below.
		query = insertSql + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" + ")";

		// Fourteen values in the column order of insertSql.
		int updateCount = executeUpdate(con, query, new String[] { StringUtil.scrub(school),
			StringUtil.scrub(district), StringUtil.scrub(year), StringUtil.scrub(inactiveDate),
			StringUtil.scrub(currentTime), StringUtil.scrub(name), StringUtil.scrub(id),
			StringUtil.scrub(courseName), StringUtil.scrub(cp), StringUtil.scrub(gp), StringUtil.scrub(room),
			StringUtil.scrub(lunchTypesAndValues), StringUtil.scrub(classCount), StringUtil.scrub(memo) });

		if (updateCount < 1)
		{
		    // this should never happen - it means the insert was unable to add any records
		    // we can't tell the user that it was okay but had issues
		    // so we need to give them a message that everything is not alright
		    returnMessage = "e000191";
		}

		// The remote inserts reuse the same INSERT text with each remote school in place of the
		// chosen one.
		if (!allSchools.equals(""))
		{
		    StringTokenizer st = new StringTokenizer(allSchools, ",");

		    while (st.hasMoreTokens())
		    {
			String token = st.nextToken();
			try
			{
			    // A failed insert for a remote school is ignored and does not change the returned
			    // message.
			    updateCount = executeUpdate(con, query, new String[] { StringUtil.scrub(token),
				    StringUtil.scrub(district), StringUtil.scrub(year), StringUtil.scrub(inactiveDate),
				    StringUtil.scrub(currentTime), StringUtil.scrub(name), StringUtil.scrub(id),
				    StringUtil.scrub(courseName), StringUtil.scrub(cp), StringUtil.scrub(gp),
				    StringUtil.scrub(room), StringUtil.scrub(lunchTypesAndValues),
				    StringUtil.scrub(classCount), StringUtil.scrub(memo) });
			}
			catch (Exception e)
			{}
		    }
		}
	    }
	}
	catch (Exception ex)
	{
	    // A failure in the lookup or the main write returns e000192.
	    return getErrorPD(headers, "e000192", sa);
	}
    }
    catch (Exception e)
    {
	// A failure before that, while reading the parameters, returns e000193.
	return getErrorPD(headers, "e000193", sa);
    }

    // On success the result is one row whose MESSAGE is empty, or e000191 when the main write
    // changed no row.
    Vector data = new Vector();
    Vector rowV = new Vector();
    rowV.add(returnMessage);

    data.add(rowV);

    // One MESSAGE column with one row.
    message = new PamsData(headers, data);

    return message;
}

	/**
	 * Records one attendance scan for a student and returns one PamsData row describing the
	 * outcome. Reads parameter keys such as date (yyyy-MM-dd), sidno, school, year, type and
	 * defaultInfo.
	 */
	public static PamsData saveScanRecord(Connection con, HashMap parameters, secAdd sa){
		// The five headers are fixed, but each row carries only what its outcome adds: two values
		// for errors, four for success. tardyHistory is never filled here.
		PamsData returnData = new PamsData();
		SimpleDateFormat hhF = new SimpleDateFormat("HH");
        SimpleDateFormat mmF = new SimpleDateFormat("mm");
        SimpleDateFormat mmddyyyy = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date today = new Date();
        // todayTime, a full timestamp, becomes atcreatetime on inserted rows.
        String todayTime = timestamp.format(today);
        
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");
        returnData.get_HEADER().addElement("atndrecord");
        returnData.get_HEADER().addElement("alerts");
        returnData.get_HEADER().addElement("tardyHistory");
        
        PCLDataLink dlink = new PCLDataLink(con);
        manReader mr = new manReader(dlink);
        
        // The code list is read once and reused by the default-code lookup and by getReasons.
        PamsData atndCodeD = mr.getPamsData("stuabsensecodes");
        
        // date is expected as yyyy-MM-dd and is bound unchanged in the student and scanning
        // lookups.
        String date = StringUtil.scrub((String)parameters.get("date"));
        Date currentDate = new Date();
        Date postDate = new Date();
        SimpleDateFormat yyyymmdd = new SimpleDateFormat("yyyy-MM-dd");
	    // If the date cannot be parsed, postDate stays as today. The attendance lookups below then
	    // use today's date, while the student query still uses the raw string.
	    try{
            postDate = yyyymmdd.parse(date);
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	    // postDateS, the posted date as MM/dd/yyyy, is the form used for every attendance lookup
	    // and for the inserted atrecdate.
	    String postDateS = mmddyyyy.format(postDate);
        String scansidno = StringUtil.scrub((String)parameters.get("sidno"));
        String district = StringUtil.scrub((String)parameters.get("district"));
        String school = StringUtil.scrub((String)parameters.get("school"));
        String year = StringUtil.scrub((String)parameters.get("year"));
        String who = StringUtil.scrub((String)parameters.get("who"));
        String scanType = StringUtil.scrub((String)parameters.get("type"));
        String defaultInfo = StringUtil.scrub((String)parameters.get("defaultInfo"));
        String setupStart = StringUtil.scrub((String)parameters.get("setupStart"));
        String setupEnd = StringUtil.scrub((String)parameters.get("setupEnd"));
        String country = StringUtil.scrub((String) parameters.get("country"));
        String userlang = StringUtil.scrub((String) parameters.get("userlang"));
        // Only the first overrideCode entry is used, compared with an open record's check-out
        // code.
        String[] overrideA = StringUtil.scrub((String) parameters.get("overrideCode")).split(",");
        boolean sidnoscan = true;
        // A missing or non-Boolean sidnoscan throws here and leaves the default. Lookups therefore
        // go by stsidno unless the caller passes false, in which case stinterfaceid is matched.
        try{
        	sidnoscan = (Boolean) parameters.get("sidnoscan");
        }catch(Exception e){
        	
        }
        // Scanned ids shorter than seven characters are left-padded with zeros, e.g. "4521"
        // becomes "0004521". Longer ids are used as they are.
        if(scansidno.length() < 7){
        	int zeros = 7 - scansidno.length();
        	for(int i = 0; i < zeros; i++){
        		scansidno = "0" + scansidno;
        	}
        }
        

        String alerts = "";
        // newdate stands in today for an open-ended leave date, so the ORDER BY can rank such
        // enrollments against dated ones.
        String stuSql = "select stlname, stfname, stmidname, stsuffix, stsidno, " +
        				"stedate, stldate, case when stldate is null then current_date else stldate end as newdate, " +
        				"stschool, stgrade, sthomeroom, sthomeroomsid, staliasfname, staliaslname, " +
        				"stalarm0, stalarm1, stalarm2, stalarm3, stalarm4, stalarm5, stalarm6, stalarm7, stalarm8, stalarm9 from stu0001 where ";
        if(sidnoscan){
        	stuSql += "stsidno = ? ";
        }else{
        	stuSql += "stinterfaceid = ? ";
        }
        // Six placeholders in order: scanned id, year, district, date, date, school.
        stuSql += "and styear = ? " +
        		"and stdistrict = ? " +
        		"and (stedate is null or stedate <= ?) " +
        		"and (stldate is null or stldate > ?) " +
        		"and stschool = ? " +
        		"order by stedate desc, newdate desc";
        try{
        	System.out.println(stuSql);
        	// The requested date is bound to both the enrollment check and the leave check, so
        	// only enrollments active on that day match. The ordering puts the latest enrollment
        	// first, counting an open-ended leave date as today, and only the first row is used.
        	ResultSet rs = runQuery(con, stuSql, scansidno, year, district, date, date, school);
        	
        	// An unknown id, or one not enrolled at this school on that date, returns error 1 with
        	// the padded id.
        	if(!rs.first()){
        		// Error messages start with a one-digit code followed by details, here the padded
        		// id.
        		String type = "error";
        		String message = "1" + scansidno;
        		Vector rowV = new Vector(1, 1);
        		rowV.addElement(type);
        		rowV.addElement(message);
        		returnData.addRow(rowV);
        		return returnData;
        	}else{
        		// The alarms list supplies the description text for each of the student's alarm
        		// codes.
        		Vector absV = mr.getVector("alarms");
        		// The grade picks the calendar hours below and is set on the returned record.
        		String grade = StringUtil.scrub(rs.getString("stgrade"));
        		String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
        		String teachSid = StringUtil.scrub(rs.getString("sthomeroomsid"));
        		// In Thailand, the homeroom shown becomes the homeroom teacher's name instead of
        		// the sthomeroom value. Aliases are used only for Thai-language users, and only
        		// when both alias names are set. If the lookup finds nothing or fails, the
        		// sthomeroom value stays.
        		if (country.equalsIgnoreCase("TH") && !teachSid.equals("")) {
        			String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname " +
        				"FROM personalinfo where pesid = ? " +
        				"AND pedistrict = ?";
        			ResultSet thaiRS = null;
        			try {
        				thaiRS = runQuery(con, thaiSql, teachSid, district);
        				if (thaiRS.first()) {
        					String pLName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pelastname"));
        					String pFName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pefirstname"));
        					String aLName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pealiaslname"));
        					String aFName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pealiasfname"));
        					if (userlang.equalsIgnoreCase("TH")) {
        						if (!aLName.equals("") && !aFName.equals("")) {
        							homeroom = aFName + " " + aLName;
        						} else {
        							homeroom = pFName + " " + pLName;
        						}
        					} else {
        						homeroom = pFName + " " + pLName;
        					}
        				}
        			} catch (Exception e) {
        				miscLogFile.logStackTrace("", "SetupValue.getHomeroomTeachers", "Error in thaiRS ", e.getStackTrace());
        			}
        		}
        		// The stored stsidno is used from here on, so a scan matched by stinterfaceid
        		// still writes the student's stsidno.
        		String sidno = StringUtil.scrub(rs.getString("stsidno"));
        		// Each non-blank alarm column adds the last "alarms" entry that starts with its
        		// code, or empty text if none does. Entries are joined with ", " and the trailing
        		// separator is cut off, e.g. two matches give "entryA, entryB".
        		for(int a = 0; a < 10; a++){
        			String alarm = StringUtil.scrub(rs.getString("stalarm" + a));
        			String descr = "";
        			for(int i = 0; i < absV.size(); i++){
        				String rowData = (String)absV.elementAt(i);
        				if(rowData.startsWith(alarm)){
        					descr = rowData;
        				}
        			}
        			if(!alarm.equals("")){
        				alerts += descr + ", ";
        			}
        		}
        		if(alerts.length() > 0){
        			alerts = alerts.substring(0, (alerts.length() - 2));
        		}
        		// The calendar is built with the student's grade, so grade-specific hours apply.
        		SchoolCalendar sc = new SchoolCalendar(con, district, school, year, grade);

                // The calendar's hours are the defaults that setupStart and setupEnd may replace.
                String schoolStartHour = sc.getSchoolStartHour();
                String schoolStartMin = sc.getSchoolStartMinutes();
                String schoolEndHour = sc.getSchoolEndHour();
                String schoolEndMin = sc.getSchoolEndMinutes();
                
                // A setupStart or setupEnd of the form "HH:mm" replaces the calendar's start or
                // end time.
                if(!setupStart.equals("")){
                	schoolStartHour = setupStart.split(":")[0];
                	schoolStartMin = setupStart.split(":")[1];
                }
                if(!setupEnd.equals("")){
                	schoolEndHour = setupEnd.split(":")[0];
                	schoolEndMin = setupEnd.split(":")[1];
                }
                
                // When the school parameter is "700", the student's own school is used for the
                // inserted record.
                if(school.equals("700")){
                	// The stored school is read unscrubbed and used as is for the inserted record.
                	school = rs.getString("stschool");
                }
                
                // The time comes from the clock at the moment of the scan, not from the posted
                // date. A scan posted to another day still uses the current hour and minute.
                String hour = hhF.format(currentDate);  
                String min = mmF.format(currentDate);
                String timeS = hour + min;
                String startTimeS = schoolStartHour + schoolStartMin;
                String endTimeS = schoolEndHour + schoolEndMin;
                
                //Reject scans taken before school starts or after it ends
                try{
                	// Times are compared as HHmm numbers, e.g. 07:45 becomes 745 and 15:30 becomes
                	// 1530. If any part fails to parse, the window check is skipped and the scan
                	// carries on.
                	int time = Integer.parseInt(timeS);
                	int starttime = Integer.parseInt(startTimeS);
                	int endtime = Integer.parseInt(endTimeS);
                	if(time < starttime){
                		String type = "error";
                        String message = "2" + hour + ":" + min;
                        Vector rowV = new Vector(1, 1);
                        rowV.addElement(type);
                        rowV.addElement(message);
                        returnData.addRow(rowV);
                        return returnData;
                	}else if(time > endtime){
                		String type = "error";
                        String message = "3" + hour + ":" + min;
                        Vector rowV = new Vector(1, 1);
                        rowV.addElement(type);
                        rowV.addElement(message);
                        returnData.addRow(rowV);
                        return returnData;
                	}
                }catch(Exception e){
                	e.printStackTrace();
                }
                
                // Defaults for when no code row matches defaultInfo. Class Tardy takes excuse and
                // reason from defaultInfo itself instead.
                String code = "14";
                String excuse = "U";
                String reason = "Tardy/to/class";
                
                // Check-out and check-in fields start empty. sqlValue later writes the empty ones
                // as SQL NULL.
                String cocd = "";
                String cohr = "";
                String comin = "";
                String coreason = "";
                String coex = "";
                String cicd = "";
                String cihr = "";
                String cimin = "";
                String cireason = "";
                String ciex = "";

                // Class Tardy uses only the first two space-separated words of defaultInfo. It
                // writes the same code, time, excuse and reason to both the check-out and check-in
                // sides.
                if(scanType.equals("Class Tardy")){
                	code = "14";
                	//default info is "<excuse> <reason>"
                	String[] defaultSplit = defaultInfo.split(" ");
                	// defaultInfo must hold at least two words. With fewer, indexing throws and
                	// the outer catch returns an error row with the exception message.
                	excuse = defaultSplit[0];
                	reason = defaultSplit[1];
                	
                	cocd = code;
                    cohr = hour;
                    comin = min;
                    coreason = reason;
                    coex = excuse;
                    
                    cicd = code;
                    cihr = hour;
                    cimin = min;
                    cireason = reason;
                    ciex = excuse;
                    
                }else{

	                // The last code row whose value equals defaultInfo wins. Its descr gives the
	                // excuse as the first word and the reason as the rest, e.g. "U Tardy to class"
	                // gives excuse "U" and reason "Tardy to class". With no match, code 14, excuse
	                // "U" and reason "Tardy/to/class" remain.
	                atndCodeD.beforeFirst();
	                while(atndCodeD.next()){
	                	// The code list rows provide value and descr columns.
	                	String value = atndCodeD.getString("value");
	                	if(value.equals(defaultInfo)){
	                		String descr = atndCodeD.getString("descr");
	                		code = value;
	                		try{
	                			String[] info = descr.split(" ");
	                			excuse = info[0];
	                			reason = "";
	                			for(int a = 1; a < info.length; a++){
	                				reason += info[a] + " ";
	                			}
	                			reason = reason.trim();
	                		}catch(Exception e){
	                			e.printStackTrace();
	                		}
	                	}
	                }
	                // Check Out fills only the check-out side, with the scan time and the matched
	                // code.
	                if(scanType.equals("Check Out")){
	                	String oldAtSql = "select atrecdate, atsidno, atcohr, atcomin, atcihr, atcimin from attendance " +
	                			"where atsidno = ? and atrecdate = ? and atcohr is not null and atcihr is null";
	                	// An open record is one with a check-out hour and no check-in hour for
	                	// this student on the posted date.
	                	ResultSet oldAtRs = runQuery(con, oldAtSql, sidno, postDateS);
	                	// Only one open check out per student per day is allowed. A second one is
	                	// refused with code 4, and the time of the open one is reported.
	                	if(oldAtRs.first()){
	                		//There is already an open check out. Return error.
	                		String oldcohr = oldAtRs.getString("atcohr");
	                		String oldcomin = oldAtRs.getString("atcomin");
	                		
	                		String type = "error";
	                        // The message is code 4, the student id, a comma and the open record's
	                        // hour:minute.
	                        String message = "4" + sidno + "," + oldcohr + ":" + oldcomin;
	                        Vector rowV = new Vector(1, 1);
	                        rowV.addElement(type);
	                        rowV.addElement(message);
	                        returnData.addRow(rowV);
	                        return returnData;
	                	}
	                	
	                	cocd = code;
	                	cohr = hour;
	                	comin = min;
	                	coreason = reason;
	                	coex = excuse;
	                }
	                if(scanType.equals("Check In")){
	                	// default1stpd, when given, sets the check-out side code of a check-in
	                	// record. Its excuse and reason come from getReasons.
	                	cocd = StringUtil.scrub((String)parameters.get("default1stpd"));
	                	if(cocd.equals("")){
	                		cocd = code;
	                		coex = excuse;
	                		coreason = reason;
	                	}else{
	                		// getReasons answers "code,excuse,reason", so the three fields are
	                		// read back by position.
	                		String[] exline = getReasons(atndCodeD, cocd).split(",");
	                		cocd = exline[0];
	                		coex = exline[1];
	                		coreason = exline[2];
	                	}
	                	// The check-out side of a check-in record is set to the school start time,
	                	// so the record spans from the start of the day until the scan time.
	                	cohr = schoolStartHour;
	                	comin = schoolStartMin;
	                	
	                	cicd = code;
	                	cihr = hour;
	                	cimin = min;
	                	cireason = reason;
	                	ciex = excuse;
	                	
	                	//Look for an open record started by an earlier check out
	                	String oldAtSql = "select recnum, atrecdate, atsidno, atcohr, atcomin, atcihr, atcimin from attendance " +
                		"where atsidno = ? and atrecdate = ? and atcohr is not null and atcihr is null";
	                	// The same open-record test as Check Out, this time also reading recnum so
	                	// the record can be updated.
	                	ResultSet oldAtRs = runQuery(con, oldAtSql, sidno, postDateS);
	                	// An open record left by an earlier check out today is closed by this
	                	// scan. The scan fills in the check-in side, marks the record 'scanin'
	                	// with the save date and time, and returns without reaching the insert
	                	// path.
	                	if(oldAtRs.first()){
	                		//There is a record that was started by a check out. Update it and return.
	                		try{
	                			String atrecnum = oldAtRs.getString("recnum");
	                			// The save date and time are the server clock at this moment,
	                			// written into atchar3 and atchar4.
	                			String saveDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	                			String saveTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
	                			String updateSql = "update attendance set atcihr = ?, " +
	                					"atcimin = ?, " +
	                					"atcicd = ?, " +
	                					"atcie = ?, " +
	                					"atcireason = ?, " +
	                					"atchar2 = 'scanin', atchar3 = ?, atchar4 = ? where recnum = ? returning *";
	                			// Eight values: five check-in fields, the save date and time, then
	                			// recnum. returning * hands back the updated row for loadAtndData.
	                			ResultSet updateRs = runQuery(con, updateSql, cihr, cimin, cicd, ciex, cireason, saveDate, saveTime, atrecnum);
	                			if(updateRs.first()){
	                				atndRecord ar = new atndRecord();
	                				loadAtndData(ar, updateRs, sa);
	                				ar.setStgrade(grade);
	                        		ar.setSthomeroom(homeroom);
	                				String type = "success";
	                                String message = "";
	                                Vector rowV = new Vector(1, 1);
	                                rowV.addElement(type);
	                                rowV.addElement(message);
	                                rowV.addElement(ar);
	                                rowV.addElement("");
	                                returnData.addRow(rowV);
	                                return returnData;
	                			}else{
	                				//The update returned no row. Return an error
	                				String type = "error";
	                                // Code 5 means the update found no row to return.
	                                String message = "5" + sidno;
	                                Vector rowV = new Vector(1, 1);
	                                rowV.addElement(type);
	                                rowV.addElement(message);
	                                returnData.addRow(rowV);
	                                return returnData;
	                			}
	                		}catch(Exception e){
	                			e.printStackTrace();
		                		String type = "error";
		                        // Code 6 carries the student id and the exception text.
		                        String message = "6" + sidno + "," + e.getMessage();
		                        Vector rowV = new Vector();
		                        rowV.addElement(type);
		                        rowV.addElement(message);
		                        returnData.addRow(rowV);
		                        return returnData;
	                		}
	                	}else{
	                		//There wasn't a record to update. Make sure the student isn't already checked in
	                		String checkInSql = "select recnum, atrecdate, atsidno, atcohr, atcomin, atcihr, atcimin from attendance " +
	                			"where atsidno = ? and atrecdate = ? and atcohr is not null and atcihr is not null";
	                		ResultSet checkInRs = runQuery(con, checkInSql, sidno, postDateS);
	                		// A closed record for today means the student was already checked in,
	                		// so a second check in is refused with code 7.
	                		if(checkInRs.first()){
	                			//Student was checked in already, error and return.
	                			String type = "error";
	                	        String time = StringUtil.scrub(checkInRs.getString("atcihr")) + ":" + StringUtil.scrub(checkInRs.getString("atcimin"));
	                	        // Code 7 carries the student id and the earlier check-in time.
	                	        String message = "7" + sidno + "," + time;
	                	        Vector rowV = new Vector(1, 1);
	                	        rowV.addElement(type);
	                	        rowV.addElement(message);
	                	        returnData.addRow(rowV);
		                        return returnData;
	                		}
	                		//Student was just absent. Proceed in normal code as a check in.
	                	}
	                }
                }
                // These names go into the inserted row. For TH-language users the aliases replace
                // them only on the returned record.
                String lname = StringUtil.scrub(rs.getString("stlname"));
                String fname = StringUtil.scrub(rs.getString("stfname"));
                String midname = StringUtil.scrub(rs.getString("stmidname"));
                String suffix = StringUtil.scrub(rs.getString("stsuffix"));
                String afname = StringUtil.scrub(rs.getString("staliasfname"));
                String alname = StringUtil.scrub(rs.getString("staliaslname"));
                // currDateS, today as MM/dd/yyyy, becomes atcreatedate, while atrecdate is the
                // posted date.
                String currDateS = mmddyyyy.format(currentDate);
                //Figure out if this is part of a timeblock or an actual record
                //Need to check this within the attendance table.
                String checkActiveSql = "select recnum, atrecdate, atcohr, atcomin, atcocd from attendance " +
        			"where atsidno = ? and atrecdate = ? and atcohr is not null and atcihr is null"; 
                // Check Out and Check In have already returned when an open record exists, so this
                // test acts on Class Tardy and any other scan type.
                ResultSet checkActiveRs = runQuery(con, checkActiveSql, sidno, postDateS);
                String recnum = "";
                // An open record (checked out, not yet back in) normally blocks the scan with code
                // 8. It is reused by recnum only when getPresent returns true and its check-out
                // code equals the first overrideCode entry. The update below then overwrites that
                // record instead of inserting a new one.
                if(checkActiveRs.first()){
                	// getPresent searches the scanning rows by the raw yyyy-MM-dd date text, not
                	// postDateS.
                	boolean isPresent = getPresent(district, sidno, date, dlink);
                	boolean error = false;
                	if(isPresent){
                		// The open record's check-out code is compared with the first overrideCode
                		// entry.
                		String atcocd = checkActiveRs.getString("atcocd");
                		recnum = checkActiveRs.getString("recnum");
                		if(atcocd.equals(overrideA[0])){
                			//The present period is an override, which if rescanned it should be ok
                			error = false;
                		}else{
                			error = true;
                		}
                		
                	}else{
	                	error = true;
                	}
	                if(error){
		                	String type = "error";
		                    String time = StringUtil.scrub(checkActiveRs.getString("atcohr")) + ":" + StringUtil.scrub(checkActiveRs.getString("atcomin"));
		                    // Code 8 carries the student id and the open record's check-out time.
		                    String message = "8" + sidno + "," + time;
		                    Vector rowV = new Vector(1, 1);
		                    rowV.addElement(type);
		                    rowV.addElement(message);
		                    returnData.addRow(rowV);
		                    return returnData;
	                	}
                }
                
                // A record with this exact check-out hour and minute for the student and day means
                // the scan is a repeat. Nothing is written, and a success row with an empty record
                // is still returned.
                String checkAttSql = "select atrecdate, atcohr, atcomin from attendance where atsidno = ? " +
                			"and atrecdate = ? and atcohr = ? and atcomin = ?";
                // Matched on the posted date and the current hour and minute.
                ResultSet checkRS = runQuery(con, checkAttSql, sidno, postDateS, hour, min);
                
                // The record stays empty when the repeat check finds a match, and that empty
                // record is returned.
                atndRecord ar = new atndRecord();
                
                if(!checkRS.first()){
                	// No record exists for this time. Update the active record or insert a new one.

                	String dataSql = "";
                	String[] dataParams;
                	// recnum is set only when an open record was let through as an override. That
                	// record is rewritten instead of inserting a new one.
                	if(!recnum.equals("")){
                		dataSql = "update attendance set atcohr=?, " +
                			"atcomin = ?, " +
                			"atcocd = ?, " +
                			"atcoe = ?, " +
                			"atcoreason = ?, " +
                			"atcihr = ?, " +
                			"atcimin = ?, " +
                			"atcicd = ?, " +
                			"atcie = ?, " +
                			"atcireason = ?, " +
                			"atchangewho = ? " +
                			" where recnum = ? returning *";
                		// Twelve values: eleven for the SET list in order, then recnum for the
                		// WHERE clause.
                		dataParams = new String[]{sqlValue(cohr), sqlValue(comin), sqlValue(cocd), sqlValue(coex),
                			sqlValue(coreason), sqlValue(cihr), sqlValue(cimin), sqlValue(cicd), sqlValue(ciex),
                			sqlValue(cireason), sqlValue("scan"), recnum};
                	}else{
	                	// The insert carries the scan type marker scan in atchar1 and the creator
	                	// from "who".
	                	String insertSql = "insert into attendance " +
	                			"(atrecdate, " +
	                			"atsidno, " +
	                			"atcohr, " +
	                			"atcomin, " +
	                			"atcocd, " +
	                			"atcoe, " +
	                			"atcoreason, " +
	                			"atcihr, " +
	                			"atcimin, " +
	                			"atcicd, " +
	                			"atcie, " +
	                			"atcireason, " +
	                			"atschool, " +
	                			"atdistrict, " +
	                			"atlname, " +
	                			"atfname, " +
	                			"atmidname, " +
	                			"atsuffix, " +
	                			"atcreatedate, " +
	                			"atwho, " +
	                			"atchar1, " +
	                			"atcreatetime) VALUES (";
	        	        // There are 22 columns and 22 placeholders, and dataParams lists its 22
	        	        // values in the same order. Adding a column means changing all three
	        	        // together.
	        	        insertSql += "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";
	                    insertSql += ") returning *";
	                    dataParams = new String[]{sqlValue(postDateS), sqlValue(sidno), sqlValue(cohr), sqlValue(comin),
	                    	sqlValue(cocd), sqlValue(coex), sqlValue(coreason), sqlValue(cihr), sqlValue(cimin),
	                    	sqlValue(cicd), sqlValue(ciex), sqlValue(cireason), sqlValue(school), sqlValue(district),
	                    	sqlValue(lname), sqlValue(fname), sqlValue(midname), sqlValue(suffix), sqlValue(currDateS),
	                    	sqlValue(who), sqlValue("scan"), sqlValue(todayTime)};
	                    
	                    dataSql = insertSql;
                	}

                    // runQuery takes the String array as its varargs. returning * hands back the
                    // written row.
                    ResultSet insertRs = runQuery(con, dataSql, dataParams);
                    // If no row comes back, the record stays empty and the success row is still
                    // returned.
                    if(insertRs.first()){
                    	loadAtndData(ar, insertRs, sa);
                    	// For Thai-language users in Thailand, alias names replace the names on
                    	// the returned record when either alias is present. The inserted row keeps
                    	// stlname and stfname.
                    	if (country.equalsIgnoreCase("TH") && userlang.equalsIgnoreCase("TH")) {
                    		if (!alname.equals("") || !afname.equals("")) {
                    			ar.setAtfname(afname);
                    			ar.setAtlname(alname);
                    		}
                    	}
                    	// Grade and homeroom are set only on the returned record, not stored in
                    	// attendance.
                    	ar.setStgrade(grade);
                		ar.setSthomeroom(homeroom);
                    }
                }
                
                // Success rows carry type, message, the record and the alert text, matching the
                // first four header columns. Error rows carry only type and message. Alert text is
                // filled in only for Check Out.
                String type = "success";
                String message = "";
                Vector rowV = new Vector(1, 1);
                rowV.addElement(type);
                rowV.addElement(message);
                rowV.addElement(ar);
                //Send alerts if we are checking out with a skipped type reason
                if(scanType.equals("Check Out")){
                	// A check-out reason of exactly Skipped sends mail with commType 0, writing
                	// commType and atndRecord into the caller's map.
                	if(coreason.equals("Skipped")){
                		parameters.put("commType", 0);
                		parameters.put("atndRecord", ar);
                		atMessages.sendAtndEmails(con, parameters, sa);
                	}
                	rowV.addElement(alerts);
                }else{
                	rowV.addElement("");
                }
                //Send alerts if we are checking in with a skipped type reason
                if(scanType.equals("Check In")){
                	// A check-in reason of exactly Skipped sends mail with commType 1.
                	if(cireason.equals("Skipped")){
                		parameters.put("commType", 1);
                		parameters.put("atndRecord", ar);
                		atMessages.sendAtndEmails(con, parameters, sa);
                	}
                }
                
                //Send alerts for a Class Tardy
                if(scanType.equals("Class Tardy")){
                	// Class Tardy always sends, and the tardy history found through the "dist" key
                	// is added to the parameters first.
                	parameters.put("dist", district);
                	// getTardyHistory reads year, sidno and inactive from the same map, with the
                	// district just put under dist.
                	PamsData table = getTardyHistory(con, parameters, sa);
                	parameters.put("tardyTablePD", table);
                	parameters.put("commType", 3);
                	parameters.put("atndRecord", ar);
                	atMessages.sendAtndEmails(con, parameters, sa);
                }
                
                // The one success row is added after any mail has been sent.
                returnData.addRow(rowV);
                return returnData;
        	}
        }catch(Exception e){
        	// Unexpected failures report the exception message with no code prefix.
        	String type = "error";
            String message = e.getMessage();
            Vector rowV = new Vector(1, 1);
            rowV.addElement(type);
            rowV.addElement(message);
            returnData.addRow(rowV);
            e.printStackTrace();
        }
        return returnData;
	}

	/**
	 * Looks up testcode in the code list and answers "code,excuse,reason", with the excuse taken
	 * from the first word of descr and the reason from the rest. If nothing matches, each field is
	 * a single space. When several rows match, the last one wins.
	 */
	private static String getReasons(PamsData atndCodeD, String testcode){
		String codeexreason = "";
 		String code = " ";
		String excuse = " ";
		String reason = " ";
		try{
            // For example, testcode "05" with a matching descr "E Note sent" gives "05,E,Note
            // sent".
            atndCodeD.beforeFirst();
            while(atndCodeD.next()){
            	String value = atndCodeD.getString("value");
            	if(value.equals(testcode)){
            		String descr = atndCodeD.getString("descr");
            		code = value;
            		try{
            			String[] info = descr.split(" ");
            			excuse = info[0];
            			reason = "";
            			for(int a = 1; a < info.length; a++){
            				reason += info[a] + " ";
            			}
            			reason = reason.trim();
            		}catch(Exception e){
            			e.printStackTrace();
            		}
            	}
            }
        }catch(Exception e){
        	e.printStackTrace();
        }
        codeexreason = code + "," + excuse + "," + reason;
		return codeexreason;
	}

	/**
	 * Statements are scrollable so callers can call first() to test for a row and then read from
	 * it. Parameters are bound as strings in order, starting at index 1, so each list passed must
	 * match the placeholders one for one.
	 */
	private static ResultSet runQuery(Connection con, String sql, String... params) throws SQLException{
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < params.length; i++){
			ps.setString(i + 1, params[i]);
		}
		// The statement is left open, since closing it would close the ResultSet returned.
		return ps.executeQuery();
	}

	/**
	 * Null, blank or whitespace-only values become SQL NULL rather than empty text. Other values
	 * are stored trimmed, e.g. " 07 " is bound as "07".
	 */
	private static String sqlValue(String data){
		if(data == null){
			return null;
		}
		data = data.trim();
		return data.equals("") ? null : data;
	}

	private static String fixSql(String data){
		if(data == null){
			data = "";
		}
		data = data.trim();
		if(data.equals("")){
			data = "null";
		}else{
			data = "'" + data + "'";
		}
		return data;
	}

    /*
     * Runs the audits and saves (inserts or updates) a record in the attendance table.
     */
    public static PamsData saveAtndRecord(Connection con, HashMap parameters, secAdd sa) {
        // The statement text is built by addData from the record, not bound. The three fragments
        // start empty and grow by one column per call.
        String query = "";
        String insertSQL = "";
        String valuesSQL = "";
        String updateSQL = "";
        PCLDataLink dlink = new PCLDataLink(con);

        // The record to save comes from the map under studentAtndRecord and is changed in place as
        // times, codes and change fields are set.
        atndRecord ar = (atndRecord) parameters.get("studentAtndRecord");
        String scanning = StringUtil.scrub((String) parameters.get("scanning"));
        // overrideCode is read as "code,excuse,reason" and used only when it has at least three
        // entries.
        String[] overrideCode = StringUtil.scrub((String) parameters.get("overrideCode")).split(",");

        //This is so we can verify if the user has the privilege to save an attendance record.
        Vector<String> secVec = new Vector<String>(Arrays.asList(new String[]{"RW"}));
        // getDeniedPD leaves the empty table untouched when permissions is RW, so any row here
        // means the save is refused.
        PamsData atndRecords = getDeniedPD(new PamsData(), parameters, secVec, sa);
        if (atndRecords != null && atndRecords.getRowCount() > 0) {
            return atndRecords;
        }

        //Verify if you are the owner of the record.
        atndRecords = checkOwnerPD(new PamsData(), parameters, ar, sa);
        if (atndRecords != null && atndRecords.getRowCount() > 0) {
            return atndRecords;
        }

        atndRecord verifyar = null;
        try {
            verifyar = (atndRecord) parameters.get("verificationAtndRecord");
        } catch (Exception ex) {
        }

        // verifyAtndPost compares the stored row with the copy under verificationAtndRecord. Only
        // VERIFY_EXECUTEPOST lets the save continue; any other value is returned as the MESSAGE.
        String isVerified = verifyAtndPost(con, verifyar, sa);
        if (!isVerified.equals("VERIFY_EXECUTEPOST")) {
            if (isVerified.equals("VERIFY_NOACTION")) {
                isVerified = "";
            }
            // atndRecords is checkOwnerPD's empty table here, which getErrorPD gives a MESSAGE
            // header and one row.
            return getErrorPD(atndRecords, isVerified, sa);
        }

        //AUDITS to see if the student is ready to be checked out.
        PamsData timePD = null;
        String schStart = "";
        String schEnd = "";
        try {
            //These Vectors collect the results of the failed audits.
            Vector headers = new Vector();
            Vector row = new Vector();
            /////////////////////////
            //Audit: Attendance post start time isn't within school hours.
            /////////////////////////
            try {
                // isWithinSchoolTime always runs, because its start and end times are needed for
                // the first-period posting. Its in-hours answer blocks the save only when the map
                // holds isWithinSchoolTime.
                timePD = isWithinSchoolTime(con, parameters, sa);
                if (timePD != null && timePD.getRowCount() > 0) {
                    schStart = (String) timePD.getRow(0).elementAt(timePD.get_HEADER().indexOf("SCHOOL_START_TIME"));
                    schEnd = (String) timePD.getRow(0).elementAt(timePD.get_HEADER().indexOf("SCHOOL_END_TIME"));
                    if (parameters.containsKey("isWithinSchoolTime")) {
                        if (!(Boolean) timePD.getRow(0).elementAt(timePD.get_HEADER().indexOf("isWithinSchoolTime"))) {
                            headers.add("timeResults");
                            row.add(timePD);
                        }
                    }
                }
            } catch (Exception ex) {
                String message = "e000197";
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
                return getErrorPD(atndRecords, ar, message, sa);
            }
            /////////////////////////
            //Audit: instructional day check.
            /////////////////////////
            try {
                if (parameters.containsKey("checkInstrDay")) {
                    // messageOnly is written into the caller's map before the instructional-day
                    // check.
                    parameters.put("messageOnly", true);
                    PamsData tmpPD = CheckInstrDayPD.checkInstrDay(con, parameters, sa);
                    if (tmpPD.getRowCount() > 0) {
                        String message = (String) tmpPD.getRow(0).elementAt(tmpPD.get_HEADER().indexOf("message"));
                        if (!message.isEmpty()) {
                            headers.add("instrDayResults");
                            row.add(tmpPD);
                        }
                    }
                }
            } catch (Exception ex) {
                String message = "e000198";
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
                return getErrorPD(atndRecords, ar, message, sa);
            }
            //Returns the audit results because something failed.
            if (headers.size() > 0 && row.size() > 0) {
                miscLogFile.log(sa.getUserName(), getTitle(), "FAILED THE AUDITS: " + headers.toString());
                miscLogFile.log(sa.getUserName(), getTitle(), "REFRESHING THE ATTENDANCE RECORD");
                // After failed audits, the record is reloaded from the table for the inactive date
                // before it is returned with the audit tables.
                Date inactiveDate = (Date) parameters.get("inactive");
                if (inactiveDate != null) {
                    String inactive = new SimpleDateFormat("yyyy-MM-dd").format(inactiveDate);
                    loadAtndRecordsForStudent(con, ar, ar.getAtsidno(), inactive, sa);
                }
                // The audit headers and rows collected above are returned with atndRecord appended
                // to each, e.g. timeResults then atndRecord.
                return getErrorPD(atndRecords, headers, row, ar, sa);
            }
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }

        String who = (String) parameters.get("who");
        // Same shape as getSystemName: "(PA)", the user, a dash and the JVM's user.name.
        // checkOwnerPD later compares this with atwho.
        who = "(PA)" + who + "-" + System.getProperty("user.name");

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        // SQL BUILD STUFF
        /////////////////////////////////////////////////////////////////////////////////////////////////////
        boolean insert = false;
        try {
            // A missing or non-Boolean isInsert throws and leaves insert false, so the save
            // becomes an update.
            insert = (Boolean) parameters.get("isInsert");
        } catch (Exception ex) {
        }
        String date = "";
        String hour = "";
        String minute = "";
        String second = "";

        // todayTime starts as local HH:mm:ss and is replaced by "date hour:minute:second" from
        // SetupValue when that read succeeds.
        SimpleDateFormat timestamp = new SimpleDateFormat("HH:mm:ss");
        Date today = new Date();
        String todayTime = timestamp.format(today);
        try {
            PamsData date_time = SetupValue.getCurrentDateTime();
            date = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("DATE"));
            hour = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("HOUR"));
            minute = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("MINUTE"));
            second = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("SECOND"));
            todayTime = date + " " + hour + ":" + minute + ":" + second;
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }

        try {
            // A missing useServerTime throws on unboxing and is only logged, and the record's own
            // times are kept.
            boolean useServerTime = (Boolean) parameters.get("useServerTime");
            if (useServerTime) {
                // atchar0 names the kind of post: doCOForTar stamps both sides, doRegularC the
                // check-out side and doCheckIn the check-in side with the server hour and minute.
                if (ar.getAtchar0().equals("doCOForTar")) {
                    ar.setAtcohr(hour);
                    ar.setAtcomin(minute);
                    ar.setAtcihr(hour);
                    ar.setAtcimin(minute);
                } else if (ar.getAtchar0().equals("doRegularC")) {
                    ar.setAtcohr(hour);
                    ar.setAtcomin(minute);
                } else if (ar.getAtchar0().equals("doCheckIn")) {
                    ar.setAtcihr(hour);
                    ar.setAtcimin(minute);
                }
            }
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }

        try {
            // A missing postType becomes -1, which matches none of these and skips the
            // first-period and trip handling.
            int postType_1STCHECKOUT = 0;
            int postType_CHECKIN = 2;
            int postType_CITRIP = 5;
            int postType_COTRIP = 6;
            Integer type = (Integer) parameters.get("postType");
            type = (type == null ? -1 : type);
            String code = (String) parameters.get("1stPrdCode");
            String ex = (String) parameters.get("1stPrdExcuse");
            String reason = (String) parameters.get("1stPrdReason");

            boolean post1stCO = false;
            boolean postStartTime = false;
            boolean postEndTime = false;

            if (type == postType_1STCHECKOUT) {
                post1stCO = true;
            } else if (type == postType_CHECKIN) {
                // A check-in with no check-out time also posts the first-period check-out at
                // school start.
                if (ar.getOutHrMin().isEmpty()) {
                    post1stCO = true;
                }
            } else if (type == postType_CITRIP || type == postType_COTRIP) {
                if (ar.getOutHrMin().isEmpty()) {
                    postStartTime = true;
                }
                if (ar.getInHrMin().isEmpty()) {
                    postEndTime = true;
                }
            }

            if (post1stCO || postStartTime) {
                // schStart is HH:mm from setTime, so positions 0-1 give the hour and 3-4 the
                // minute; 08:00 gives 08 and 00. A shorter value throws IndexOutOfBoundsException,
                // which is handled below.
                ar.setAtcohr(schStart.substring(0, 2));
                ar.setAtcomin(schStart.substring(3, 5));
            }

            if (post1stCO) {
                // With scanning on, a student who has a scanning row that day gets the override
                // code, excuse and reason instead of the first-period values.
                if (scanning.equals("true")) {
                    boolean isPresent = getPresent(ar.getAtdistrict(), ar.getAtsidno(), date, dlink);
                    if (isPresent && overrideCode != null && overrideCode.length >= 3) {
                        code = overrideCode[0];
                        ex = overrideCode[1];
                        reason = overrideCode[2];
                    }
                }

                // The first-period values come from the map keys 1stPrdCode, 1stPrdExcuse and
                // 1stPrdReason unless overridden above.
                ar.setAtcocd(code);
                ar.setAtcoe(ex);
                ar.setAtcoreason(reason);
            }

            // A trip record with no check-in time has its whole check-in side blanked.
            if (postEndTime) {
                ar.setAtcihr("");
                ar.setAtcimin("");
                ar.setAtcicd("");
                ar.setAtcie("");
                ar.setAtcireason("");
            }

        } catch (IndexOutOfBoundsException ie) {
            try {
                String message = "";
                // e000200 when both school times were known yet too short to cut, e000199 when
                // either was missing.
                if (!StringUtil.scrub(schStart).isEmpty() && !StringUtil.scrub(schEnd).isEmpty()) {
                    message = "e000200";
                } else {
                    message = "e000199";
                }
                return getErrorPD(atndRecords, message, sa);
            } catch (Exception ex) {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
                return getErrorPD(atndRecords, "", sa);
            }
        } catch (Exception ex) {
            String message = "e000201";
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
            return getErrorPD(atndRecords, message, sa);
        }

        // doDrChange also stamps the posted date with today.
        if (ar.getAtchar0().equals("doDrChange")) {
            ar.setAtdrposted(date);
        }
        ar.setAtchangedate(date);
        ar.setAtchangewho(who);
        ar.setAtchangetime(todayTime);

        // getEmptySQLHM gives addData three empty fragments to build on.
        HashMap sqlHM = getEmptySQLHM();

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        // ATND RECORD STUFF
        /////////////////////////////////////////////////////////////////////////////////////////////////////
        if (insert) {
            // Insert starts both fragments and stamps the create fields; update starts the SET
            // list.
            insertSQL = "INSERT INTO attendance (";
            valuesSQL = ") VALUES (";
            ar.setAtcreatedate(date);
            ar.setAtwho(who);
            ar.setAtcreatetime(todayTime);
        } else {
            updateSQL = "UPDATE attendance SET ";
        }
        sqlHM.put("insertSQL", insertSQL);
        sqlHM.put("valuesSQL", valuesSQL);
        sqlHM.put("updateSQL", updateSQL);

        // Each addData call adds one column to the INSERT list and its value to VALUES together,
        // so the two keep the same order. For an update it adds column=value to the SET list.
        addData("atrecdate", ar.getAtrecdate(), insert, sqlHM, sa);
        addData("atsidno", ar.getAtsidno(), insert, sqlHM, sa);
        addData("atcohr", ar.getAtcohr(), insert, sqlHM, sa);
        addData("atcomin", ar.getAtcomin(), insert, sqlHM, sa);
        addData("atcocd", ar.getAtcocd(), insert, sqlHM, sa);
        addData("atcoe", StringUtil.scrub(ar.getAtcoe()), insert, sqlHM, sa);
        String tempCOR = ar.getAtcoreason();
        // Reasons longer than 40 characters are cut to their first 40.
        if (tempCOR.length() > 40) {
            tempCOR = tempCOR.substring(0, 40);
        }
        addData("atcoreason", tempCOR, insert, sqlHM, sa);
        addData("atcihr", ar.getAtcihr(), insert, sqlHM, sa);
        addData("atcimin", ar.getAtcimin(), insert, sqlHM, sa);
        addData("atcicd", ar.getAtcicd(), insert, sqlHM, sa);
        addData("atcie", ar.getAtcie(), insert, sqlHM, sa);
        String tempCIR = ar.getAtcireason();
        if (tempCIR.length() > 40) {
            tempCIR = tempCIR.substring(0, 40);
        }
        addData("atcireason", tempCIR, insert, sqlHM, sa);
        addData("atschool", ar.getAtschool(), insert, sqlHM, sa);
        addData("atdistrict", ar.getAtdistrict(), insert, sqlHM, sa);
        addData("atsent", ar.getAtsent(), insert, sqlHM, sa);
        addData("atsentdate", ar.getAtsentdate(), insert, sqlHM, sa);
        addData("atchar0", ar.getAtchar0(), insert, sqlHM, sa);
        addData("atchar1", ar.getAtchar1(), insert, sqlHM, sa);
        addData("atchar2", ar.getAtchar2(), insert, sqlHM, sa);
        addData("atchar3", ar.getAtchar3(), insert, sqlHM, sa);
        addData("atchar4", ar.getAtchar4(), insert, sqlHM, sa);
        addData("atchar5", ar.getAtchar5(), insert, sqlHM, sa);
        addData("atchar6", ar.getAtchar6(), insert, sqlHM, sa);
        addData("atchar7", ar.getAtchar7(), insert, sqlHM, sa);
        addData("atchar8", ar.getAtchar8(), insert, sqlHM, sa);
        addData("atchar9", ar.getAtchar9(), insert, sqlHM, sa);
        // The float values take addData's non-String branch, where 0.0 is written as null.
        addData("atfloat0", ar.getAtfloat0(), insert, sqlHM, sa);
        addData("atfloat1", ar.getAtfloat1(), insert, sqlHM, sa);
        addData("atfloat2", ar.getAtfloat2(), insert, sqlHM, sa);
        addData("atfloat3", ar.getAtfloat3(), insert, sqlHM, sa);
        addData("atfloat4", ar.getAtfloat4(), insert, sqlHM, sa);
        addData("atfloat5", ar.getAtfloat5(), insert, sqlHM, sa);
        addData("atfloat6", ar.getAtfloat6(), insert, sqlHM, sa);
        addData("atfloat7", ar.getAtfloat7(), insert, sqlHM, sa);
        addData("atfloat8", ar.getAtfloat8(), insert, sqlHM, sa);
        addData("atfloat9", ar.getAtfloat9(), insert, sqlHM, sa);
        addData("atdrexcd", ar.getAtdrexcd(), insert, sqlHM, sa);
        addData("atdrexcuse", ar.getAtdrexcuse(), insert, sqlHM, sa);
        addData("atdrposted", ar.getAtdrposted(), insert, sqlHM, sa);
        String tempDRR = ar.getAtdrexreason();
        if (tempDRR.length() > 40) {
            tempDRR = tempDRR.substring(0, 40);
        }
        addData("atdrexreason", tempDRR, insert, sqlHM, sa);
        addData("atlname", ar.getAtlname(), insert, sqlHM, sa);
        addData("atfname", ar.getAtfname(), insert, sqlHM, sa);
        addData("atmidname", ar.getAtmidname(), insert, sqlHM, sa);
        addData("atsuffix", ar.getAtsuffix(), insert, sqlHM, sa);
        addData("atrexcd", ar.getAtrexcd(), insert, sqlHM, sa);
        addData("atchangedate", ar.getAtchangedate(), insert, sqlHM, sa);
        addData("atcreatedate", ar.getAtcreatedate(), insert, sqlHM, sa);
        addData("atchangetime", ar.getAtchangetime(), insert, sqlHM, sa);
        addData("atcreatetime", ar.getAtcreatetime(), insert, sqlHM, sa);
        addData("atwho", ar.getAtwho(), insert, sqlHM, sa);
        addData("atchangewho", ar.getAtchangewho(), insert, sqlHM, sa);
        addData("atchangeversion", ar.getAtchangeversion(), insert, sqlHM, sa);
        addData("atversion", ar.getAtversion(), insert, sqlHM, sa);
        addData("athealth", ar.getAthealth(), insert, sqlHM, sa);
        addData("atsevere", ar.getAtsevere(), insert, sqlHM, sa);
        addData("atsection", ar.getAtsection(), insert, sqlHM, sa);
        addData("atcoursename", ar.getAtcoursename(), insert, sqlHM, sa);
        addData("atcoursecode", ar.getAtcoursecode(), insert, sqlHM, sa);

        insertSQL = (String) sqlHM.get("insertSQL");
        valuesSQL = (String) sqlHM.get("valuesSQL");
        updateSQL = (String) sqlHM.get("updateSQL");

        //Gets rid of the trailing commas.
        if (!insertSQL.equals("")) {
            // Each fragment ends with the comma of its last column, which is cut here.
            insertSQL = insertSQL.substring(0, insertSQL.length() - 1);
        }
        if (!valuesSQL.equals("")) {
            valuesSQL = valuesSQL.substring(0, valuesSQL.length() - 1);
        }
        if (!updateSQL.equals("")) {
            updateSQL = updateSQL.substring(0, updateSQL.length() - 1);
        }

        if (insert) {
            // The INSERT is the column list, then ") VALUES (" and the values, closed by ")
            // returning *", so the new row with its recnum comes back.
            query = insertSQL + valuesSQL + ") returning *";
        } else {
            //Single quotes are doubled so the values stay inside their SQL literals.
            query = updateSQL + " WHERE recnum = " + ar.getRecnum() + " and atrecdate = '" + String.valueOf(ar.getAtrecdate()).replace("'", "''") + "' and atsidno = '" + String.valueOf(ar.getAtsidno()).replace("'", "''") + "' returning *";
        }
        try {
            // Both statements end in returning *, so a returned row shows one was written.
            ResultSet updateRS = dlink.executeQuery(query, true);
            if (updateRS.first()) {
                //Returns the saved attendance record along with any extra results.
                Vector data = new Vector();
                Vector headers = new Vector();
                headers.add("atndRecord");
                Vector rowV = new Vector();
                // loadAtndData refreshes the record from the written row, so stored values such as
                // recnum reach the caller.
                rowV.add(loadAtndData(ar, updateRS, sa));

                // Extra columns are added only for keys present in the map. Each header and its
                // value are appended together so positions line up.
                if (parameters.containsKey("setAdmitTable")) {
                    headers.add("admitResults");
                    rowV.add(setAdmitTable(con, parameters, sa));
                }
                if (parameters.containsKey("commType")) {
                    headers.add("emailResults");
                    rowV.add(atMessages.sendAtndEmails(con, parameters, sa));
                }
                // A non-empty count means an unexcused-absence program reached its threshold. The
                // map is filled for commType 12 and mail is sent.
                String unexcusedAbsCount = checkUnexcusedAbsences(ar, sa, con, parameters);
                if (!unexcusedAbsCount.equals("")) {
                    miscLogFile.log(sa.getUserName(), getTitle(), "unexcused abs: " + unexcusedAbsCount);
                    // emailResults can appear twice when commType was also present, once for each
                    // send.
                    headers.add("emailResults");
                    parameters.put("district", ar.getAtdistrict());
                    parameters.put("name", ar.getAtlname() + ", " + ar.getAtfname());
                    parameters.put("teacher", ar.getAtchangewho());
                    parameters.put("commType", 12);
                    parameters.put("unexcusedAbsCount", unexcusedAbsCount);
                    rowV.add(atMessages.sendAtndEmails(con, parameters, sa));
                }
                if (parameters.containsKey("checkLates")) {
                    headers.add("lateResults");
                    rowV.add(getLateHistory(con, parameters, sa));
                }
                if (parameters.containsKey("isWithinSchoolTime")) {
                    headers.add("timeResults");
                    rowV.add(timePD);
                }
                data.add(rowV);
                atndRecords = new PamsData(headers, data);
            } else {
                // No returned row gives e000202, an SQL failure e000203, and any other failure
                // e000204.
                String message = "e000202";
                return getErrorPD(atndRecords, message, sa);
            }
        } catch (SQLException ex) {
            String message = "e000203";
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
            return getErrorPD(atndRecords, message, sa);
        } catch (Exception ex) {
            String message = "e000204";
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
            return getErrorPD(atndRecords, message, sa);
        }

        return atndRecords;
    }

    /**
     * Same as the four-argument form with no record.
     */
    private static PamsData getErrorPD(PamsData pd, String message, secAdd sa) {
        return getErrorPD(pd, null, message, sa);
    }

    /**
     * Replaces pd's header with MESSAGE, plus atndRecord when a record is given, and appends one
     * row. Returns null if pd is null or any step throws.
     */
    private static PamsData getErrorPD(PamsData pd, atndRecord ar, String message, secAdd sa) {
        try {
            Vector headers = new Vector();
            headers.add("MESSAGE");

            Vector rowV = new Vector();
            rowV.add(message);
            if (ar != null) {
                headers.add("atndRecord");
                rowV.add(ar);
            }
            pd.set_HEADER(headers);
            pd.addRow(rowV);
            return pd;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Appends atndRecord to the caller's header and row vectors, so those vectors are changed,
     * then sets them on pd.
     */
    private static PamsData getErrorPD(PamsData pd, Vector headers, Vector row, atndRecord ar, secAdd sa) {
        try {
            if (ar != null) {
                headers.add("atndRecord");
                row.add(ar);
            }
            pd.set_HEADER(headers);
            pd.addRow(row);
            return pd;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Refuses when the permissions value is not in secVec: the header and rows become [DENIED] and
     * one row w000084. A missing permissions key gives NA and so a refusal. Otherwise pd comes
     * back unchanged.
     */
    private static PamsData getDeniedPD(PamsData pd, HashMap param, Vector secVec, secAdd sa) {
        try {
            String perm = getPermissions(param, sa);
            if (!secVec.contains(perm)) {
                if (pd == null) {
                    pd = new PamsData();
                }
                Vector data = new Vector();
                Vector headers = new Vector();
                headers.add("[DENIED]");
                Vector rowV = new Vector();
                rowV.add(getPermMessage(sa));
                data.add(rowV);

                pd.set_HEADER(headers);
                pd.set_ROWS(data);
            }
            return pd;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Only TE users with checkOwner in the map are checked. A record whose atwho differs from
     * getSystemName gives one OWNERMESSAGE row e000205 with the record. Others get pd unchanged,
     * and any exception gives null.
     */
    private static PamsData checkOwnerPD(PamsData pd, HashMap param, atndRecord ar, secAdd sa) {
        try {
            if (sa.getUserProfile().equals("TE") && param.containsKey("checkOwner") && ar != null) {
                if (!ar.getAtwho().equals(getSystemName(sa))) {
                    Vector headers = new Vector();
                    headers.add("OWNERMESSAGE");
                    Vector rowV = new Vector();
                    rowV.add("e000205");
                    if (ar != null) {
                        headers.add("atndRecord");
                        rowV.add(ar);
                    }
                    pd.set_HEADER(headers);
                    pd.addRow(rowV);
                }
            }
            return pd;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The marker written into atwho and atchangewho: (PA), the session user name, a dash and the
     * JVM's user.name property.
     */
    public static String getSystemName(secAdd sa) {
        return "(PA)" + sa.getUserName() + "-" + System.getProperty("user.name");
    }

    /**
     * NA is returned when the key is missing, since toString on null throws.
     */
    private static String getPermissions(HashMap param, secAdd sa) {
        String perms = "NA";
        try {
            perms = param.get("permissions").toString();
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "discUtil", "", ex.getStackTrace());
        }
        return perms;
    }

    /**
     * The code placed in the [DENIED] row.
     */
    private static String getPermMessage(secAdd sa) {
        return "w000084";
    }

	/**
	 * Updates chosen columns of one attendance row. The row comes from atRecnum and the column
	 * values from the elements map. The old row is read first for the permission, owner and school
	 * checks and for the optional delete e-mail. The result has one message column, empty on
	 * success or an error code.
	 */
	public static PamsData updateAtndElements(Connection con, secAdd sa, HashMap parameters) {
		PamsData resultPD = new PamsData();
		resultPD.set_HEADER(new Vector<String>(Arrays.asList(new String[] { "message" })));
		
		String updateSQL = "";
		
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			
			PamsData date_time = SetupValue.getCurrentDateTime();
			
			String date = "";
			String hour = "";
			String min = "";
			
			try {
				// Hour and minute replace useServerTime values below. A failed read leaves them
				// empty.
				date = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("DATE"));
				hour = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("HOUR"));
				min = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("MINUTE"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			}
			
			// recnum is quoted through sqlLiteral wherever it goes into SQL.
			String recnum = StringUtil.scrub(parameters.get("atRecnum").toString());
			HashMap elements = (HashMap) parameters.get("elements");
			
			atndRecord oldData = new atndRecord();
			
			try {
				ResultSet rs = dlink.executeQuery("SELECT * FROM attendance WHERE recnum = " + sqlLiteral(recnum) + " ");
				
				if (rs.first()) {
					// SELECT * supplies every column loadAtndData reads. With no row, oldData
					// stays a new atndRecord.
					oldData = loadAtndData(oldData, rs, sa);
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Getting the delete record", e.getStackTrace());
			}
			
			// PERMISSION CHECK
			
			Vector secVec = new Vector<String>(Arrays.asList(new String[] { "RW" }));
			
			PamsData atndRecords = getDeniedPD(new PamsData(), parameters, secVec, sa);
			
			if (atndRecords != null && atndRecords.getRowCount() > 0)
				return atndRecords;
			
			// The owner check runs against the stored row, not against values from the caller.
			atndRecords = checkOwnerPD(new PamsData(), parameters, oldData, sa);
			
			if (atndRecords != null && atndRecords.getRowCount() > 0)
				return atndRecords;
			
			// For users outside school 700 who are not PR, a record of the user's district must
			// belong to the user's school or one of its sites.
			if ( ((sa != null && !sa.getSchool().equals("700")) && (sa != null && !sa.getUserProfile().equals("PR"))) ) {
				String sch = sa.getSchool();
				String sites = StringUtil.scrub(sa.getSites());
				
				if (!sites.equals(""))
					sch += "," + sites;
				
				// The list is split on commas with any surrounding spaces, so "A, B" gives A and
				// B, and the record's school must equal one entry.
				if ( ((oldData.getAtdistrict().equals(sa.getDistrict())) && !Arrays.asList(sch.split("\\s*,\\s*")).contains(oldData.getAtschool()))) {
					Vector messageV = new Vector();
					messageV.add("e000206");
					resultPD.addRow(messageV);
					
					miscLogFile.log(sa.getUserName(), "deleteAttendance", "[PERMISSION DENIED] - Invalid School");
					
					return resultPD;
				}
			}
			
			HashMap sqlHM = getEmptySQLHM();
			sqlHM.put("updateSQL", "UPDATE attendance SET ");
			
			Iterator values = elements.keySet().iterator();
			
			while (values.hasNext()) {
				String key = StringUtil.scrub(values.next().toString());
				// Keys that are not plain letters, digits and underscores are skipped, since keys
				// become column names in the SQL text.
				if (!key.matches("[A-Za-z0-9_]+"))
					continue;
				String val = StringUtil.scrub(elements.get(key).toString());
				
				// IF USING 'useServerTime'
				if (val.equals("useServerTime")) {
					// The value useServerTime becomes the server hour for keys ending in hr and
					// the minute for keys ending in min. Other keys keep the text.
					if (key.endsWith("hr"))
						val = hour;
					else if (key.endsWith("min"))
						val = min;
				}
				
				// addData with insert false writes column='value', or column=null for an empty
				// value.
				addData(key, val, false, sqlHM, sa);
			}
			
			updateSQL = (String) sqlHM.get("updateSQL");
			// An elements map with no usable key leaves only "UPDATE attendance SET ", whose
			// trailing space is cut. The update then fails and e000208 is returned.
			if (!updateSQL.equals(""))
				updateSQL = updateSQL.substring(0, updateSQL.length() - 1);
			
			// A count above zero is success, reported as an empty message.
			int count = dlink.executeUpdate(updateSQL + " WHERE recnum = " + sqlLiteral(recnum));
			
			if (count > 0) {
				Vector messageV = new Vector();
				messageV.add("");
				resultPD.addRow(messageV);
				
				// entireRecord sends the delete e-mail with the row as it was before the update.
				if(parameters.containsKey("entireRecord")) {
					HashMap param = new HashMap();
					param.put("year", parameters.get("year"));
					param.put("atndRecord", oldData);
					param.put("entireRecord", parameters.get("entireRecord"));
					sendDeleteEmail(con, param, sa);
				}
			} else {
				// No changed row gives e000207.
				Vector messageV = new Vector();
				messageV.add("e000207");
				resultPD.addRow(messageV);
			}
		} catch (Exception e) {
			try {
				Vector messageV = new Vector();
				messageV.add("e000208");
				resultPD.addRow(messageV);
			} catch (Exception e1) {
			}
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		return resultPD;
	}

	/**
	 * Deletes the record under studentAtndRecord by recnum and student id after the permission and
	 * owner checks. After a delete it sends the delete e-mail, reloads the student's remaining
	 * rows for that date into a cleaned record and returns it under atndRecord. When nothing is
	 * deleted or the delete fails, checkOwnerPD's empty table is returned.
	 */
	public static PamsData deleteAtndRecord(Connection con, HashMap parameters, secAdd sa) {
		atndRecord ar = (atndRecord) parameters.get("studentAtndRecord");
		
		// PERMISSION CHECK
		Vector secVec = new Vector<String>(Arrays.asList(new String[] { "RW" }));
		
		PamsData atndRecords = getDeniedPD(new PamsData(), parameters, secVec, sa);
		if (atndRecords != null && atndRecords.getRowCount() > 0)
			return atndRecords;
		
		atndRecords = checkOwnerPD(new PamsData(), parameters, ar, sa);
		if (atndRecords != null && atndRecords.getRowCount() > 0)
			return atndRecords;
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {
			// Both recnum and atsidno must match, so a recnum of another student deletes nothing.
			String query = "DELETE FROM attendance WHERE recnum = " + sqlLiteral(ar.getRecnum()) + " AND atsidno = " + sqlLiteral(ar.getAtsidno()) + " ";
			int updateCount = dlink.executeUpdate(query, true);
			
			if (updateCount >= 1) {
				HashMap param = new HashMap();
				param.put("year", parameters.get("year"));
				// The e-mail gets a copy because the record is cleaned and refilled just below.
				param.put("atndRecord", ar.copy());
				sendDeleteEmail(con, param, sa);
				
				// The record date is kept before cleanRecord so the reload can use it.
				String recDate = ar.getAtrecdate();
				
				ar = ar.cleanRecord();
				
				Vector data = new Vector();
				Vector headers = new Vector();
	
				headers.add("atndRecord");
				Vector rowV = new Vector();
				
				// The reload brings back any rows still stored for that student and day.
				loadAtndRecordsForStudent(con, ar, ar.getAtsidno(), recDate, sa);
				
				rowV.add(ar);
				
				data.add(rowV);
				atndRecords = new PamsData(headers, data);
			}
		} catch (Exception ex) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
		}
		return atndRecords;
	}

	/**
	 * Deletes one attendance row by atRecnum, narrowed by atSidno when given. The school is
	 * checked twice, first from the passed atdistrict and atschool and then from the stored row,
	 * before the permission and owner checks. The message column is empty on success or holds an
	 * error code.
	 */
	public static PamsData deleteAttendance(Connection con, HashMap parameters, secAdd sa) {
		PamsData resultPD = new PamsData();
		resultPD.set_HEADER(new Vector<String>(Arrays.asList(new String[] { "message" })));
		
		try {
			String recnum = "";
			String district = null;
			String school = null;
			String sidno = "";
			
			try {
				recnum = StringUtil.scrub((String) parameters.get("atRecnum"));
			} catch (Exception e) {
			}
			try {
				district = (String) parameters.get("atdistrict");
			} catch (Exception e) {
			}
			try {
				school = (String) parameters.get("atschool");
			} catch (Exception e) {
			}
			try {
				sidno = StringUtil.scrub((String) parameters.get("atSidno"));
			} catch (Exception e) {
			}
			
			district = StringUtil.scrub(district);
			school = StringUtil.scrub(school);
			
			// The session school joined with its sites forms the list of allowed schools.
			String sites = StringUtil.scrub(sa.getSites());
			String saSch = StringUtil.scrub(sa.getSchool());
			boolean hasSites = false;
			
			if (!sites.equals("")) {
				saSch += "," + sites;
				hasSites = true;
			}
			
			// With sites, the passed school is tested with contains on the joined list text.
			// Without sites, it must equal the session school.
			if ( ((sa != null && !sa.getSchool().equals("700")) && (sa != null && !sa.getUserProfile().equals("PR"))) 
					&& ( (!district.isEmpty() && (sa != null && district.equals(sa.getDistrict()))) )) {
				if (hasSites) {
					if (!saSch.contains(school)) {
						Vector messageV = new Vector();
						messageV.add("e000209");
						resultPD.addRow(messageV);
						
						miscLogFile.log(sa.getUserName(), "deleteAttendance", "[PERMISSION DENIED] - Invalid School");
						
						return resultPD;
					}
				} else if (!school.equals(sa.getSchool())) {
					Vector messageV = new Vector();
					messageV.add("e000209");
					resultPD.addRow(messageV);
					
					miscLogFile.log(sa.getUserName(), "deleteAttendance", "[PERMISSION DENIED] - Invalid School");
					
					return resultPD;
				}
			}
			
			PCLDataLink dlink = new PCLDataLink(con);
			
			atndRecord ar = new atndRecord();
			
			try {
				String sql = "SELECT * FROM attendance WHERE recnum = " + sqlLiteral(recnum) + " ";
				
				// Without a student id, only the recnum limits the row.
				if (!sidno.isEmpty())
					sql += "AND atsidno = " + sqlLiteral(sidno) + " ";
				
				ResultSet rs = dlink.executeQuery(sql);
				
				if (rs.first()) {
					ar = loadAtndData(ar, rs, sa);
				} else {
					System.err.println("Did not find recnum: " + sql);
				}
				
				sql = null;
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Getting the delete record", e.getStackTrace());
			}
			
			// The stored row's district and school are checked against the same list, this time
			// split on commas.
			if ( ((sa != null && !sa.getSchool().equals("700")) && (sa != null && !sa.getUserProfile().equals("PR")))
					&& StringUtil.scrub(ar.getAtdistrict()).equals(sa.getDistrict())
					&& !Arrays.asList(saSch.split("\\s*,\\s*")).contains(StringUtil.scrub(ar.getAtschool()))) {
				Vector messageV = new Vector();
				messageV.add("e000209");
				resultPD.addRow(messageV);
				
				miscLogFile.log(sa.getUserName(), "deleteAttendance", "[PERMISSION DENIED] - Invalid School");
				
				return resultPD;
			}
			
			// PERMISSION CHECK
			
			Vector secVec = new Vector<String>(Arrays.asList(new String[] { "RW" }));
			
			PamsData atndRecords = getDeniedPD(new PamsData(), parameters, secVec, sa);
			
			if (atndRecords != null && atndRecords.getRowCount() > 0)
				return atndRecords;
			
			atndRecords = checkOwnerPD(new PamsData(), parameters, ar, sa);
			
			if (atndRecords != null && atndRecords.getRowCount() > 0)
				return atndRecords;
			
			String query = "DELETE FROM attendance WHERE recnum = " + sqlLiteral(recnum) + " ";
			
			if (!sidno.isEmpty())
				query += "AND atsidno = " + sqlLiteral(sidno) + " ";
			
			try {
				int updateCount = dlink.executeUpdate(query, true);
				
				Vector messageV = new Vector();
				// Only exactly one deleted row counts as success. Any other count gives e000210.
				if (updateCount == 1) {
					
					HashMap param = new HashMap();
					param.put("year", parameters.get("year"));
					param.put("atndRecord", ar);
					// param does not carry allowAttendanceEmail, so sendDeleteEmail's own read of
					// it is logged and keeps its default of true.
					param.put("entireRecord", parameters.get("entireRecord"));
					
					boolean allowAttendanceEmail = true;
					
					try {
						// A missing allowAttendanceEmail throws on the cast, is printed, and
						// leaves e-mail on.
						allowAttendanceEmail = (boolean) parameters.get("allowAttendanceEmail");
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(allowAttendanceEmail)
						sendDeleteEmail(con, param, sa);
					
					messageV.add("");
				} else {
					messageV.add("e000210");
				}
				
				resultPD.addRow(messageV);
			} catch (Exception ex) {
				try {
					Vector messageV = new Vector();
					messageV.add("e000211");
					resultPD.addRow(messageV);
				} catch (Exception e) {
				}
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			
			Vector messageV = new Vector();
			messageV.add("e000211");
			// The row is added straight into the row vector through get_ROWS.
			resultPD.get_ROWS().add(messageV);
		}
		return resultPD;
	}

	// DELETE ATTENDANCE RECORD PD's
	
	public static PamsData deleteAtndPD(PCLDataLink dlink, HashMap param, secAdd sa) throws Exception {
		// Runs a delete and returns the deleted rows. A recnum in param wins over an sql text.
		// With neither, the resultPD from param, possibly null, comes back untouched.
		PamsData pd = null;
		String sql = "";
		String recnum = "";
		
		try {
			pd = (PamsData) param.get("resultPD");
		} catch (Exception e) {
		}
		
		try {
			sql = param.get("sql").toString();
		} catch (Exception e) {
		}
		
		try {
			recnum = param.get("recnum").toString();
		} catch (Exception e) {
		}
		
		if (!recnum.isEmpty()) { // just delete the data by using the record number
			return deleteAtndRecPD(dlink, pd, recnum, sa);
		} else if (!sql.isEmpty()) {
			return deleteAtndPD(dlink, pd, sql, sa);
		}
		
		return pd;
	}

	/**
	 * Builds a delete by recnum. A blank recnum leaves sql null, which the worker treats as
	 * nothing to run.
	 */
	public static PamsData deleteAtndRecPD(PCLDataLink dlink, PamsData resultPD, String recnum, secAdd sa) throws Exception {
		String sql = null;
		recnum = StringUtil.scrub(recnum);
		
		if (!recnum.isEmpty())
			sql = "Delete from attendance where recnum = " + sqlLiteral(recnum);
		
		return deleteAtndPD(dlink, resultPD, sql, sa);
	}

	/**
	 * Runs the delete in sql and returns each deleted row as 13 text columns, matching the 13
	 * headers set when no table is given. A null secAdd is replaced so logging works. When no row
	 * is deleted it logs and throws.
	 */
	public static PamsData deleteAtndPD(PCLDataLink dlink, PamsData resultPD, String sql, secAdd sa) throws Exception {
		if (resultPD == null) {
			resultPD = new PamsData();
			
			Vector headers = new Vector();
			headers.add("District");
			headers.add("School");
			headers.add("Name");
			headers.add("Sidno");
			headers.add("Date");
			headers.add("Out Time");
			headers.add("Out Code");
			headers.add("In Time");
			headers.add("In Code");
			headers.add("Dr. Code");
			headers.add("Posted");
			headers.add("Health");
			headers.add("Record");
			resultPD.set_HEADER(headers);
		}
		
		sa = (sa == null) ? new secAdd() : sa;
		sql = (sql != null) ? sql.trim() : "";
		
		if (sql.isEmpty())
			return resultPD;
		
		// The RETURNING list is appended to the statement, so sql must be one that accepts it,
		// such as the DELETE built by deleteAtndRecPD.
		sql += " RETURNING atdistrict,atschool,coalesce(atlname,'')||', '||coalesce(atfname,'')||' '||coalesce(atmidname,''),"
				+ "atsidno,atrecdate,(coalesce(atcohr,'')||':'||coalesce(atcomin,'')) as cotime, "
				+ "(coalesce(atcocd,'')||' '||coalesce(atcoe,'')) as cocode, (coalesce(atcihr,'')||':'||coalesce(atcimin,'')) as citime, "
				+ "(coalesce(atcicd,'')||' '||coalesce(atcie,'')) as cicode, (coalesce(atdrexcd,'')||' '||coalesce(atdrexcuse,'')) as drcode, "
				+ "atdrposted, (coalesce(athealth,'')||' '||coalesce(atsevere,'')) as health, recnum";
		
		ResultSet rs = dlink.executeQuery(sql);
		int cols = rs.getMetaData().getColumnCount();
		
		if (rs.first()) {
			rs.beforeFirst();
			
			while (rs.next()) {
				Vector row = new Vector();
				
				for (int c = 1; c <= cols; c++) {
					String data = StringUtil.scrub(rs.getString(c));
					
					// Time columns built from two empty parts read ":"; these and a bare "," are
					// stored as blank.
					if (data.equals(":") || data.equals(","))
						data = "";
					row.add(data);
					data = null;
				}
				
				resultPD.addRow(row);
			}
		} else {
			miscLogFile.log(sa.getUserName(), getTitle(), "No records were found for query: " + sql);
			throw new Exception("No records were found.");
		}
		
		return resultPD;
	}

	/**
	 * Sends the attendance delete e-mail with commType 10 when allowAttendanceEmail is not false
	 * and the map holds a resultPD with rows or an atndRecord. commType is written into the
	 * caller's map. Returns the mail result, or null when nothing was sent.
	 */
	public static PamsData sendDeleteEmail(Connection con, HashMap param, secAdd sa) {
		PamsData emailResultPD = null;
		
		boolean allowAttendanceEmail = true;
		
		try {
			// A missing key fails the cast, is logged, and leaves e-mail on.
			allowAttendanceEmail = (boolean) param.get("allowAttendanceEmail");
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getTitle(), "error getting allowAttendanceEmail out of hashmap");
		}
		
		if (allowAttendanceEmail) {
			if (sa == null)
				sa = new secAdd();
			
			try {
				PamsData resultPD = null;
				atndRecord ar = null;
				
				try {
					resultPD = (PamsData) param.get("resultPD");
				} catch (Exception e) {
				}
				
				try {
					ar = (atndRecord) param.get("atndRecord");
				} catch (Exception e) {
				}
				
				if (((resultPD != null && resultPD.getRowCount() >= 1) || (ar != null))) {
					param.put("commType", 10);
					emailResultPD = atMessages.sendAtndEmails(con, param, sa);
				}
			} catch (Exception ex) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "deleteAtndPD - SENDING THE ATND DELETE E-MAIL", ex.getStackTrace());
			}
		}
		
		return emailResultPD;
	}

	// END DELETE ATTENDANCE RECORD PD's
	

	public static PamsData isWithinSchoolTime(Connection con, HashMap parameters, secAdd sa) {
		// Says whether the current or test time falls within school hours. Hours come from
		// setupStart and setupEnd as HH:mm, or else from the school calendar for the record's
		// district, the school and the record's grade. Optional keys add the tardy history and a
		// warning row. Any failure returns null.
		PamsData tardyPD = new PamsData();
		PamsData timeData = null;
		try {
			boolean hasTardyHist = false;
			boolean withinSchoolTime = false;
			boolean getMsg = false;
			
			String setupStart = "";
			String setupEnd = "";
			String year = "";
			String sidno = "";
			
			atndRecord ar = null;
			SchoolCalendar sc = null;
			String school = "";
			String district = "";
			
			try {
				if (parameters.containsKey("getWarningInfo"))
					getMsg = true;
				
				sidno = StringUtil.scrub((String) parameters.get("sidno"));
				year = StringUtil.scrub((String) parameters.get("year"));
				ar = (atndRecord) parameters.get("studentAtndRecord");
				
				// school starts from the record and is replaced by the school key when present.
				// The calendar still uses the record's district.
				school = ar.getAtschool();
				district = ar.getAtdistrict();
				
				if(parameters.containsKey("school"))
					school = StringUtil.scrub((String) parameters.get("school"));
				
				sc = new SchoolCalendar(con, ar.getAtdistrict(), school, year, ar.getStgrade());
				setupStart = StringUtil.scrub((String) parameters.get("setupStart"));
				setupEnd = StringUtil.scrub((String) parameters.get("setupEnd"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			}
			
			try {
				// The tardy history is read only when the map asks for it.
				if (parameters.containsKey("getTardyHistory")) {
					tardyPD = getTardyHistory(con, parameters, sa);
					hasTardyHist = tardyPD.getRowCount() > 0;
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			}
			
			String hour = "";
			String minute = "";
			
			try {
				hour = StringUtil.scrub((String) parameters.get("testHour"));// used for testing
				minute = StringUtil.scrub((String) parameters.get("testMinutes"));// used for testing
				
				// The real clock is used only when both test values are blank.
				if (hour.isEmpty() && minute.isEmpty()) {
					PamsData date_time = SetupValue.getCurrentDateTime();
					hour = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("HOUR"));
					minute = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("MINUTE"));
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			}
			
			// Hour and minute are joined as digits, so 09 and 05 give 905. An empty time makes the
			// parse throw and the method return null.
			int userTime = Integer.parseInt(hour + "" + minute);
			int schoolStartTime;
			int schoolEndTime;
			
			try {
				// setupStart 07:45 becomes 745. A blank value fails to parse and the calendar's
				// start is used.
				schoolStartTime = Integer.parseInt(setupStart.replace(":", ""));
			} catch (Exception e) {
				schoolStartTime = Integer.parseInt(sc.getSchoolStartHour() + "" + sc.getSchoolStartMinutes());
			}
			
			try {
				schoolEndTime = Integer.parseInt(setupEnd.replace(":", ""));
			} catch (Exception e) {
				schoolEndTime = Integer.parseInt(sc.getSchoolEndHour() + "" + sc.getSchoolEndMinutes());
			}
			
			// Both ends count as inside, so the exact start and end minutes are within school
			// time.
			if (userTime >= schoolStartTime && userTime <= schoolEndTime) {
				withinSchoolTime = true;
			}
			
			Vector data = new Vector();
			Vector headers = new Vector();
			
			// tardyPD appears as a column only when history exists, so column positions shift and
			// callers must read by name.
			headers.add("hasTardyHist");
			if (hasTardyHist)
				headers.add("tardyPD");
			
			headers.add("isWithinSchoolTime");
			headers.add("SCHOOL_START_TIME");
			headers.add("SCHOOL_END_TIME");
			headers.add("warning");
			headers.add("warnRecnum");
			headers.add("sumPD");
			
			Vector rowV = new Vector();
			rowV.add(hasTardyHist);
			if (hasTardyHist)
				rowV.add(tardyPD);
			
			rowV.add(withinSchoolTime);
			// setTime turns the numbers back into HH:mm.
			rowV.add(setTime(String.valueOf(schoolStartTime), sa));
			rowV.add(setTime(String.valueOf(schoolEndTime), sa));
			
			// Without getWarningInfo the last three columns hold empty strings.
			if (getMsg) {
				HashMap warnHM = atndUtil.getWarningMsg(new PCLDataLink(con), year, ar.getAtdistrict(), school, sidno, sa);
				rowV.add((String) warnHM.get("warning"));
				rowV.add((String) warnHM.get("recnum"));
				
				String startS = sc.getSchoolStartDate("yyyy-MM-dd");
				String endS = sc.getSchoolEndDate("yyyy-MM-dd");
				
				Vector skipCdV = new Vector();
				
				// The summary covers the calendar's school year, from its start to its end date,
				// with an empty skip-code vector.
				AttendanceByDay abd = new AttendanceByDay(con, district, school, year, sidno, startS, endS, skipCdV, true, false, true);
				PamsData sumPD = abd.getSummaryPD();
				
				rowV.add(sumPD);
			} else {
				rowV.add("");
				rowV.add("");
				rowV.add("");
			}
			
			data.add(rowV);
			timeData = new PamsData(headers, data);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		
		return timeData;
	}

	/**
	 * Wraps the value in single quotes and doubles any inside, so it's becomes 'it''s'. A null
	 * value becomes the quoted text 'null'.
	 */
	private static String sqlLiteral(Object value) {
		String text = String.valueOf(value);
		return "'" + text.replace("'", "''") + "'";
	}

	/**
	 * Values shorter than four digits are left-padded with zeros, then a colon goes after the
	 * second digit: 745 becomes 0745 and then 07:45. A failure is logged and the value as reached
	 * so far is returned.
	 */
	private static String setTime(String time, secAdd sa) {
		try {
			time = StringUtil.scrub(time.replaceAll(":", ""), 4);
			
			int size = time.length();
			
			for (int c = size; c < 4; c++)
				time = "0" + time;
			
			time = time.substring(0, 2) + ":" + time.substring(2);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		return time;
	}

    /**
     * Builds the warning message of a student from the alarm codes of the
     * student record and the health alerts of the student.
     *
     * @param dlink - Database link
     * @param year - school year
     * @param district - district of the student
     * @param school - school of the student
     * @param sidno - student id
     * @param sa - secAdd With General User Information
     * @return - HashMap with "recnum" and "warning"
     */
	public static HashMap getWarningMsg(PCLDataLink dlink, String year, String district, String school, String sidno,
            secAdd sa) {
		// Both keys are set on a normal finish. If the query or a later step throws, the map can
		// come back with neither key or with only "recnum".
		HashMap warnHM = new HashMap();
		String warning 		= "";
		manReader manExt = new manReader(dlink);
		// The scrubbed district is used both in the query and in the health lookup below.
		district			= StringUtil.scrub(district);
		// quotes are doubled so the values stay inside the SQL literals
		String yearSQL		= (year == null ? null : year.replace("'", "''"));
		String sidnoSQL		= (sidno == null ? null : sidno.replace("'", "''"));
		String districtSQL	= (district == null ? null : district.replace("'", "''"));

		// Only student rows with no leave code are read.
		String warnQuery
			= "SELECT recnum, stalarm0, stalarm1, stalarm2, stalarm3, stalarm4, stalarm5, stalarm6, stalarm7, stalarm8, stalarm9, stcomments FROM stu0001 WHERE styear = '"+yearSQL+"' "
				+ "AND stsidno = '"+sidnoSQL+"' AND stdistrict = '"+districtSQL+"' AND stlcode IS NULL "
				+ "ORDER BY stalarm0, stalarm1, stalarm2, stalarm3, "
				+ "stalarm4, stalarm5, stalarm6, stalarm7, stalarm8, stalarm9, stcomments";

		try{
			ResultSet rs = dlink.executeQuery(warnQuery, false);
			// Only the first row of the ordered result is used. With no row, both keys are set to
			// "".
			if (rs.first()) {
				boolean hasAlarm = false;
				warnHM.put("recnum", checkRS(rs, "recnum", sa));
				warning = "";
				for (int a = 0; a < 10; a++) {
					String alarmCode = checkRS(rs, "stalarm"+a, sa);
					// getDescription gives the alarms entry for the code. An empty description
					// adds no item.
					String alarm = manExt.getDescription("alarms", alarmCode);
					// Everything up to and including the first space is dropped. A description
					// with no space is kept whole, because indexOf gives -1 and substring(0)
					// returns the full text.
					alarm = alarm.substring(alarm.indexOf(" ") + 1);
					if (!alarm.equals("")) {
						hasAlarm = true;
						warning += "<li>"+escapeHtml(alarm)+"</li>";
					}
				}
				// Check health record for warning messages
				HashMap hMap = new HashMap();
				hMap.put("WebHealth","WebHealth");
				hMap.put("year", year);
				hMap.put("district", district);
				hMap.put("school", school);
				hMap.put("sidno", sidno);
				
				 Connection con1 = dlink.getConnection();
				  try {
				      // The health detail comes back with a table in the first cell of its first
				      // row.
				      PamsData result =heHealthDetailDataLogic.heHealthDetailDataLogic(con1, hMap, sa);
				      Vector alertV = result.getRow(0);
					PamsData alert = (PamsData)alertV.get(0); 
					// last() is true only when the result has a row. first() then moves back so
					// that row can be read.
					if (alert.last()) {
						alert.first();
					  	String conditions	= StringUtil.scrub(alert.getString("conditions"));
					  	String othercond	= StringUtil.scrub(alert.getString("otherHealth"));
					  	String allergy		= StringUtil.scrub(alert.getString("allergies"));
					  	String othallergy	= StringUtil.scrub(alert.getString("otherAllergy"));
					  	String medallergy	= StringUtil.scrub(alert.getString("allergicToMedication"));
					  	if (!conditions.equals("")) 	warning += "<li>"+escapeHtml(conditions)+"</li>";
					  	if (!othercond.equals("")) 	warning += "<li>"+escapeHtml(othercond)+"</li>";
					  	if (!allergy.equals("")) 		warning += "<li>"+escapeHtml(allergy)+"</li>";
					  	if (!othallergy.equals("")) 	warning += "<li>"+escapeHtml(othallergy)+"</li>";
					  	if (!medallergy.equals("")) 	warning += "<li>"+escapeHtml(medallergy)+"</li>";
					  	// warning already holds any alarm items, so this also stays true when only
					  	// alarms were found.
					  	if (!warning.equals("")) hasAlarm = true;
					}
				  }   catch (Exception e) { 
						// A failed health lookup is only logged. The alarm items already gathered
						// are kept.
						miscLogFile.log(sa.getUserName(), getTitle(), "error 2 at getWarningMsg");
				  }
				
				// "^" separates the list items from the student comment. With no alarm or health
				// item, the whole warning, comment included, becomes "".
				warning += "^";
				if (hasAlarm) {
					String stuComment = checkRS(rs, "stcomments", sa);
					// The student comment follows the ^ only when an alarm or health item was
					// found.
					warning += stuComment;
				}
				else
					warning = "";

				warnHM.put("warning", warning);
			}
			else{
				warnHM.put("recnum", "");
				warnHM.put("warning", "");
			}
		}catch(Exception sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", sqle.getStackTrace());
		}
		return warnHM;
	}

    /**
     * Looks up the staff member's name in resource first, then by homeroom id in stu0001. Returns
     * "" when neither matches or both lookups fail.
     */
    private static String getResourceName(Connection con, String year, String dist, String school, String id, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);

        String name = "";

        // quotes are doubled so the values stay inside the SQL literals
        year   = (year == null ? null : year.replace("'", "''"));
        dist   = (dist == null ? null : dist.replace("'", "''"));
        school = (school == null ? null : school.replace("'", "''"));
        id     = (id == null ? null : id.replace("'", "''"));

        try {
            String resourceSQL
                    = "SELECT reteacher FROM resource WHERE reyear = '"+year+"' "
                    + "AND redistrict = '"+dist+"' AND reschool = '"+school+"' "
                    + "AND restaffnum = '"+id+"'";
            try {
                ResultSet rs = null;
                rs = dlink.executeQuery(resourceSQL, false);
                rs.beforeFirst();
                // When several rows match, the last row's name wins and a warning is logged once
                // for each row after the first.
                while (rs.next()) {
                    name = checkRS(rs, "reteacher", sa);
                    if (rs.getRow() > 1)
                        miscLogFile.log(sa.getUserName(), getTitle(),
                                "** WARNING ** -- There are more than one teacher with the specified ID --");
                    }
            }   catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace()); }

            // The homeroom lookup runs only when resource gave no name, including when that query
            // threw.
            if (name.equals("")) {
                String stuSQL
                        = "SELECT sthomeroom FROM stu0001 WHERE styear = '"+year+"' "
                        + "AND stdistrict = '"+dist+"' AND stschool = '"+school+"' "
                        + "AND sthomeroomsid = '"+id+"'";
                try {
                    ResultSet stuRS = null;
                    stuRS = dlink.executeQuery(stuSQL, false);
                    stuRS.beforeFirst();
                    while (stuRS.next()) {
                        name = checkRS(stuRS, "sthomeroom", sa);
                        if (stuRS.getRow() > 1)
                            miscLogFile.log(sa.getUserName(), getTitle(),
                                    "** WARNING ** -- There are more than one teacher with the specified ID --");
                    }
                }   catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace()); }
            }
        }   catch (Exception ex) { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace()); }
        return name;
    }

    //------------------------------------------------------------------------------
    // Reads an AtndDash preference of the user, falling back to the
    // default preference.
    //
    // Returns:
    //      PamsData - one row with the preference value
    //------------------------------------------------------------------------------
    private static PamsData getDefaultPref(Connection con, HashMap param, secAdd sa){
        PamsData prefPD = new PamsData();
        String parameter = (String)param.get("parameter");
        String district  = (String)param.get("district");
        String school    = (String)param.get("school");
        String value = "";
        try{
            // Both preference objects use the district and school from the map, one for the
            // session user and one for default.
            miscPreferences mp = new miscPreferences(district,school,sa.getUserName(),con);
            miscPreferences defaultMP = new miscPreferences(district,school,"default",con);

            try{
                // The default preference is read only when reading the user's preference throws. A
                // user value that is empty is returned as it is.
                value = mp.getPreference("AtndDash",parameter);
            }catch(Exception e){
                try{
                    value = defaultMP.getPreference("AtndDash",parameter);
                }catch(Exception ex){
                    value = "";
                    miscLogFile.log(sa.getUserName(), getTitle(), "<LunchOptions were not found in preferences>  value = '"+value+"'");
                }
            }
            // The column is always named "LunchOptions", whatever parameter was read. If a
            // constructor throws, prefPD is returned with no header and no row.
            Vector headers = new Vector();
            headers.add("LunchOptions");
            prefPD.set_HEADER(headers);
            Vector row = new Vector();
            row.add(value);
            prefPD.addRow(row);
        }catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        return prefPD;
    }

    //------------------------------------------------------------------------------
    // Saves an AtndDash preference for the user and as default preference.
    //
    // Returns:
    //      PamsData - one row with the result message
    //------------------------------------------------------------------------------
    private static PamsData setDefaultPref(Connection con, HashMap param, secAdd sa){
        PamsData prefPD = new PamsData();
        String test = "";
        String msg = "";
        String parameter = (String)param.get("parameter");
        String district  = (String)param.get("district");
        String school    = (String)param.get("school");
        String value     = (String)param.get("value");
        try{
            // The user preference is keyed on the signed-in user's district and school, while the
            // default uses the district and school from param.
            miscPreferences mp = new miscPreferences(sa.getDistrict(),sa.getSchool(),sa.getUserName(),con);
            miscPreferences defaultMP = new miscPreferences(district,school,"default",con);

            try{
                // If setting the user preference throws, the default is not attempted.
                mp.setPreference("AtndDash",parameter,value);
                msg = "Updated user preference and default preference.";
                defaultMP.setPreference("AtndDash",parameter,value);
                msg = "Updated default preference only.";
            }catch(Exception e){
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                msg = "No prefereneces were updated.";
            }
            Vector headers = new Vector();
            headers.add("Message");
            prefPD.set_HEADER(headers);
            Vector row = new Vector();
            row.add(msg);
            prefPD.addRow(row);
        }catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        return prefPD;
    }

    /**
     * Builds admit slip rows of 44 columns from the atndRecord values in stuList. "isDR" and
     * "showSign" must be present as Boolean. A missing one fails unboxing, and the result then has
     * no header and no rows.
     */
    private static PamsData setAdmitTable(Connection con, HashMap param, secAdd sa){
        PamsData admitPD = new PamsData();
        SimpleDateFormat sdf1 = new SimpleDateFormat ("yyyy-MM-dd");
        try{
            // stuList maps each key text to an atndRecord. The key carries the slip type marker,
            // such as isCheckin.
            HashMap stuList = (HashMap)param.get("stuList");
            String year     = (String)param.get("year");
            Date inactive   = (Date)param.get("inactive");
            String pic      = (String)param.get("pic");
            boolean isDRadmit = (Boolean)param.get("isDR");
            boolean showSign = (Boolean)param.get("showSign");

            try{
                // This order must match how values are added. getStartOfAdmitVector fills the
                // first 37 (showSignature through admitComment), and the schedule or DR step adds
                // the last seven (Teacher through isSubDR).
                Vector headers = new Vector();
                headers.add("showSignature");
                headers.add("Title");
                headers.add("locationP");
                headers.add("locationP1");
                headers.add("locationT1");
                headers.add("locationP2");
                headers.add("locationT2");
                headers.add("locationP3");
                headers.add("locationT3");
                headers.add("locationP4");
                headers.add("locationT4");
                headers.add("SchoolYear");
                headers.add("District");
                headers.add("School");
                headers.add("RecDate");
                headers.add("FullName");
                headers.add("Sidno");
                headers.add("Grade");
                headers.add("OutTime");
                headers.add("OutReason");
                headers.add("AbsOutCode");
                headers.add("ExcuseOutCode");
                headers.add("ExcuseInCode");
                headers.add("InTime");
                headers.add("AbsInCode");
                headers.add("InReason");
                headers.add("HeaderMsg");
                headers.add("FooterMsg");
                headers.add("isCheckin");
                headers.add("isCheckout");
                headers.add("isTardy");
                headers.add("isDR");
                headers.add("DRex");
                headers.add("DRposted");
                headers.add("DRcode");
                headers.add("DRreason");
                headers.add("admitComment");
                headers.add("Teacher");
                headers.add("Course");
                headers.add("DOW");
                headers.add("Room");
                headers.add("CP");
                headers.add("hasSched");
                headers.add("isSubDR");
                admitPD.set_HEADER(headers);

                // All keys are walked unless DR mode swaps in the most recent of today's notes.
                Iterator it = stuList.keySet().iterator();
                HashMap newHM = new HashMap();
                Vector rows = new Vector();
                // DR mode first builds one row per note posted today, then hands the main loop
                // only the latest of those notes.
                if(isDRadmit){
                    try{
                        Iterator drIT = stuList.keySet().iterator();
                        while(drIT.hasNext()){
                            Vector data = new Vector();
                            String recordTitle = drIT.next().toString();
                            atndRecord ar = (atndRecord)stuList.get(recordTitle);
                            // Only notes posted today are kept. Today's date in yyyy-MM-dd is
                            // compared with the scrubbed posted date.
                            if(sdf1.format(new Date()).equals(StringUtil.scrub(ar.getAtdrposted()))){
                                data = getStartOfAdmitVector(data,showSign,pic,param,year,ar,"isDR",sa,con);
                                // Six blanks fill Teacher through hasSched and "true" fills
                                // isSubDR, so each of these rows has 37 + 7 = 44 values.
                                data.add("");
                                data.add("");
                                data.add("");
                                data.add("");
                                data.add("");
                                data.add("");
                                data.add("true");
                                rows.add(data);
                                newHM.put(recordTitle, ar);
                            }
                        }
                        try{
                            it=null;
                            // The main loop then walks the keys that getMostCurrentDate picked
                            // from today's notes. Those keys are read back from stuList.
                            it = getMostCurrentDate(newHM, sa).keySet().iterator();
                        }catch(Exception e){
                            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                        }
                    }catch(Exception e){
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                    }
                }
                while (it.hasNext()){
                    Vector data = new Vector();
                    String type = "";
                    String recordTitle = it.next().toString();
                    atndRecord ar = (atndRecord)stuList.get(recordTitle);
                    // The first matching marker wins, so a key containing both "isCheckin" and
                    // "isTardy" is treated as a check-in. A key with no marker gets type "" unless
                    // in DR mode. It then gets no title, no header or footer, and all four flags
                    // false.
                    if (recordTitle.contains("isCheckin")){
                        type = "isCheckin";
                    }
                    else if (recordTitle.contains("isCheckout")){
                        type = "isCheckout";
                    }
                    else if (recordTitle.contains("isTardy")){
                       type = "isTardy";
                    }
                    else if (recordTitle.contains("isDR")){
                        type = "isDR";
                    }
                    else if(isDRadmit){
                        type = "isDR";
                    }
                    data = getStartOfAdmitVector(data,showSign,pic,param,year,ar,type,sa,con);
                    // rows is replaced by the Vector returned. For a type of "" that is a new
                    // empty Vector, so rows built so far are dropped.
                    rows = getRowsWithSched(new PCLDataLink(con),rows, data, ar,year,type,sa);
                }
                admitPD.set_ROWS(rows);
            } catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace()); }
        } catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace()); }
        return admitPD;
    }

    /**
     * Appends the first 37 values of an admit row to data, in header order, and returns the same
     * vector.
     */
    private static Vector getStartOfAdmitVector(Vector data, boolean showSign, String pic, HashMap hm, String year, 
            atndRecord ar, String type, secAdd sa, Connection con){
        manReader mr = new manReader();
        boolean isCheckin = false;
        boolean isCheckout = false;
        boolean isTardy = false;
        boolean isDR = false;
        String admitComment = "";
        // showSignature is stored as the text true or false.
        data.add(String.valueOf(showSign));
        boolean showDymoPrint = false;
        try{
            // A missing "showDymoPrint" fails unboxing and is read as false.
            showDymoPrint = (Boolean)hm.get("showDymoPrint");
        }catch(Exception e){
            showDymoPrint = false;
        }
        // The type sets one flag and chooses the comment key: checkInComment, checkOutComment,
        // tardyComment or drNoteComment.
        if(type.equals("isCheckin")){
            isCheckin = true;
            admitComment = (String)hm.get("checkInComment");
        }else if(type.equals("isCheckout")){
            isCheckout = true;
            admitComment = (String)hm.get("checkOutComment");
        }else if(type.equals("isTardy")){
            isTardy = true;
            admitComment = (String)hm.get("tardyComment");
        }else if(type.equals("isDR")){
            isDR = true;
            admitComment = (String)hm.get("drNoteComment");
        }
        if(isCheckin){
            // A check-in whose in and out codes are both "14" is titled as a tardy slip.
            if(ar.getAtcicd().equals("14") && ar.getAtcocd().equals("14")){
                data.add("Check In - Tardy Slip");
            }else{
                data.add("Check In - Admit Slip");
            }
        }else if(isCheckout){
            data.add("Check Out Slip");
        }else if(isTardy){
            data.add("Tardy Slip");
        }else if(isDR){
            data.add("Absentee Authorization Form");
        }
        // locationP is the picture URL built from the pic prefix, district, year and student id.
        data.add(StringUtil.scrub(pic+"PictureServlet?district="+StringUtil.scrub(ar.getAtdistrict())+"&year="+StringUtil.scrub(year)+"&sidno="+StringUtil.scrub(ar.getAtsidno())));

        ImageIcon image;
        String picUrl;
        int imageCount=0;
        // Exactly four picture and relation pairs are always added. Pictures found come first, in
        // F, M, G, O order, and blanks fill the rest. For example, if only M and O are found, the
        // pairs are Mother, Other, then two blank pairs. Outside TH, all eight values are blank.
        if (sa.getCountry().equalsIgnoreCase("TH")){
            String[] relationTag = { "F", "M", "G", "O" };
            String[] relation    = { "Father", "Mother", "Guardian", "Other" };
            HashMap param = new HashMap();
            param.put("district",StringUtil.scrub(ar.getAtdistrict()));
            param.put("year", StringUtil.scrub(year));
            param.put("ShowNoImage", false);
            // PictureTest is built with a null second argument, then changeServer is called with
            // district, year and connection.
            PictureTest pc = new PictureTest(param,null);
            pc.changeServer(StringUtil.scrub(ar.getAtdistrict()), StringUtil.scrub(year), con);
            for ( int i=0; i<4; i++ ) {
                image = pc.getStudentImageIcon(StringUtil.scrub(ar.getAtsidno())+relationTag[i],75);
                picUrl = StringUtil.scrub(pic+"PictureServlet?district="+StringUtil.scrub(ar.getAtdistrict())+"&year="+StringUtil.scrub(year)+"&sidno="+StringUtil.scrub(ar.getAtsidno())+relationTag[i]+"&ShowNoImage=false");
                if ( image!=null) {
                    imageCount++;
                    data.add(picUrl);
                    data.add(relation[i]);
                }
            }
            for(int blankImage = imageCount;blankImage < 4;blankImage++){
                data.add("");
                data.add("");
            }
        }else{
            for(int i = 0;i < 4;i++){
                data.add("");
                data.add("");
            }
        }
        data.add(year);
        data.add(ar.getAtdistrict());
        data.add(ar.getAtschool());
        data.add(getFormatRecordDate(ar.getAtrecdate(),sa));
        // TH uses the record's Thai full name, other countries its full name.
        data.add((sa.getCountry().equalsIgnoreCase("TH")?ar.getFullThaiName():ar.getFullName()));
        data.add(ar.getAtsidno());
        data.add(ar.getStgrade());
        String cotime = (ar.getAtcohr() +":"+ ar.getAtcomin());
        // When hour and minute are both empty, the joined text is just ":", which is sent as "".
        data.add( (cotime.trim().equals(":") ? "" : cotime) );//OutTime
        data.add(ar.getAtcoreason());//OutReason
        data.add(ar.getAtcocd());//AbsOutCode
        data.add(ar.getAtcoe());//ExcuseOutCode
        data.add(ar.getAtcie());//ExcuseInCode
        String citime = (ar.getAtcihr() +":"+ ar.getAtcimin());
        data.add( (citime.trim().equals(":") ? "" : citime) );//InTime
        data.add(ar.getAtcicd());//AbsInCode
        data.add(ar.getAtcireason());//InReason
        // Each of the four types adds exactly two values, header then footer. A record with no
        // type adds none and no title either, so its row has 34 values instead of 37.
        if(isCheckin){
            data.add("Please go immediately to the room checked below:");
            data.add("");
        }else if(isCheckout){
            String header;
            String footer;
            // The admitCheckOut list gives the header lines and, after the sixth, the footer
            // lines.
            Vector outData = mr.getVector("admitCheckOut");
            int size = outData.size();
            // For Dymo printing only the first five lines are used, so the vector needs at least
            // five lines.
            if(showDymoPrint){
                size = 5;
            }
            header = "";
            footer = "";
            String temp;
            for(int i = 0; i < size; i++){
                if(showDymoPrint){
                    temp = outData.get(i).toString();
                    if(i==4){
                        // The fifth line is cut just after the period that precedes ". If". If
                        // that text is absent, indexOf gives -1 and nothing of the line is added.
                        header += temp.substring(0, temp.indexOf(". If") + 1);
                    }else{
                        header += temp + " ";
                    }
                }else{
                    // Without Dymo, lines 0 to 5 form the header and any later lines form the
                    // footer.
                    if(i<6){
                        header += outData.get(i).toString() + " ";
                    }else{
                        footer += outData.get(i).toString() + " ";
                    }
                }
            }
            data.add(header);
            data.add(footer);
        }else if(isTardy){
            data.add("Please go immediately to the room checked below:");
            data.add("");
        }else if (isDR){
            Vector temp = mr.getVector("admitDr");
            String tempS = "";
            int size = temp.size();
            if(showDymoPrint){
                size = 4;
            }
            for(int i = 0; i < size; i++){
                tempS += temp.elementAt(i).toString();
                // The newline test uses the full vector size, so with Dymo and more than four
                // lines every kept line ends in "\n". For example, six lines give four lines, each
                // followed by a newline.
                if(i < (temp.size()-1)){
                    tempS += "\n";
                }
            }
            data.add(tempS);
            data.add("");
        }
        data.add(String.valueOf(isCheckin));
        data.add(String.valueOf(isCheckout));
        data.add(String.valueOf(isTardy));
        data.add(String.valueOf(isDR));
        // The four DR values come from the record's atdr fields, with the posted date passed
        // through formatDate.
        data.add(ar.getAtdrexcuse());//If excused
        data.add(StringUtil.scrub(StringUtil.formatDate(ar.getAtdrposted())));//DRPosted
        data.add(ar.getAtdrexcd());//DRcode
        data.add(ar.getAtdrexreason());//DRreason
        data.add(admitComment);
        return data;
    }

    /**
     * Formats the record date the same way birth dates are formatted. A date of at least 10
     * characters with "/" at positions 2 and 5 is first converted by formatServerDate.
     */
    private static String getFormatRecordDate(String date, secAdd sa){
        String bdate = "";
        // Text shaped MM/dd/yyyy, with / at positions 2 and 5, is converted first. Other shapes
        // pass as they are.
        if(date!=null && date.length() > 9 && date.substring(2, 3).equals("/") && date.substring(5, 6).equals("/"))
            date = StringUtil.formatServerDate(date);
        
        HashMap parameters = new HashMap();
        parameters.put("stbirthdate", date);
        HashMap bdHash = webStuMaster.getBDLine(parameters,sa);
        // If getBDLine gives no result, the date is formatted by formatDate. In TH the alternate
        // date comes first, with the standard date in parentheses.
        if(bdHash.isEmpty())
            bdate = StringUtil.formatDate(date);
        else if (sa.getCountry().equalsIgnoreCase("TH")){
            bdate = (String)bdHash.get("staltbdate")+" ("+(String)bdHash.get("stbirthdate")+")";
        }else{
            bdate = (String)bdHash.get("stbirthdate");
        }
        return bdate;
    }

    /**
     * Method for getting an HTML table of the student's and parents' pictures
     * @param  con the database connection
     * @param  parameters  parameters for query
     * @param  sa the security information
     * @return PamsData with the photo table in column StudentPhotoTable.
     */
    private static PamsData getPhotoTable(Connection con, HashMap parameters, secAdd sa){
        String tableS = "";
        String tableC = "";
        if (sa.getCountry().equalsIgnoreCase("TH")){
            // The map is read only for TH.
            String year = (String)parameters.get("year");
            String district = (String)parameters.get("district");
            String sidno = (String)parameters.get("sidno");
            String pic = (String)parameters.get("pic");
            String[] relationTag = { "F", "M", "G", "O", "" };
            String[] relation    = { "Father", "Mother", "Guardian", "Other", "Student" };
            ImageIcon image;
            String picUrl;
            int imageCount=0;
            HashMap param = new HashMap();
            param.put("district",StringUtil.scrub(district));
            param.put("year", StringUtil.scrub(year));
            param.put("ShowNoImage", false);
            PictureTest pc = new PictureTest(param,null);
            pc.changeServer(StringUtil.scrub(district), StringUtil.scrub(year), con);
            tableS = "<TABLE><TR>";
            // The empty last tag looks up the student's own picture. Captions are collected in
            // tableC in the same order, so each caption sits under its picture.
            for ( int i=0; i<5; i++ ) {
                image = pc.getStudentImageIcon(StringUtil.scrub(sidno)+relationTag[i],75);
                if ( image!=null) {
                    picUrl = StringUtil.scrub(pic+"PictureServlet?district="+StringUtil.scrub(district)+"&year="+StringUtil.scrub(year)+"&sidno="+StringUtil.scrub(sidno)+relationTag[i]+"&ShowNoImage=false");
                    tableS += "<TD><IMG SRC='"+escapeHtml(picUrl)+"' WIDTH=56 HEIGHT=75 ALT='"+escapeHtml(relation[i])+"'></TD>";
                    tableC += "<TD>"+relation[i]+"</TD>";
                    imageCount++;
                }
            }
            // With no pictures, an empty string is returned instead of an empty table. Outside TH
            // the value is always "", still as one row with one column.
            if(imageCount==0) tableS = "";
            else tableS += "</TR><TR>"+tableC+"</TR></TABLE>";
        }
        Vector main = new Vector();
        Vector data = new Vector();
        data.add(tableS);
        main.add(data);
        PamsData tempPD = new
                    PamsData(new Vector(Arrays.asList
                                  (new String []{"StudentPhotoTable"})), main);
        return tempPD;
    }

    /**
     * Encodes the five HTML special characters and turns null into "". The single quote is encoded
     * because the IMG attributes are single-quoted.
     */
    private static String escapeHtml(String s) {
        if (s == null) return "";
        // For example, a<b & c becomes a&lt;b &amp; c.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Decides which record in the hashmap is the most recent.
     *  If more than one record is passed in then this method will be used to find the current
     */
    private static HashMap getMostCurrentDate(HashMap hm, secAdd sa)
    {
        // The result holds at most one entry: nothing for an empty input map, otherwise the record
        // with the latest atrecdate under its original key.
        HashMap newHM = new HashMap(); // new HashMap to be returned, will contain the most current record
        Iterator it = hm.keySet().iterator();
        String recordTitle;
        String curRecTitle = "";
        atndRecord ar;
        while(it.hasNext())
        {
            recordTitle = it.next().toString();
            ar = (atndRecord)hm.get(recordTitle);
            // A record whose date is null or malformed is logged and skipped. The loop goes on
            // with the remaining records.
            try
            {
                if(newHM.isEmpty())
                {
                    newHM.put(recordTitle, ar);
                    curRecTitle = recordTitle;
                }
                else
                {
                    String recdate = ar.getAtrecdate();
                    String newHMRecDate = ((atndRecord)newHM.get(curRecTitle)).getAtrecdate();
                    // Dates are read by position: characters 0-3 are the year, 5-6 the month, and
                    // 8 to the end the day. The separators are not checked, so any YYYY?MM?DD text
                    // parses.
                    int year = Integer.parseInt(recdate.substring(0, 4));
                    int month = Integer.parseInt(recdate.substring(5, 7));
                    int day = Integer.parseInt(recdate.substring(8));
                    int oldYear = Integer.parseInt(newHMRecDate.substring(0, 4));
                    int oldMonth = Integer.parseInt(newHMRecDate.substring(5, 7));
                    int oldDay = Integer.parseInt(newHMRecDate.substring(8));
                    // Only a strictly later date replaces the kept record. On equal dates the
                    // record met first stays, and HashMap iteration order decides which record
                    // that is.
                    if(year > oldYear || (year == oldYear && month > oldMonth) ||
                       (year == oldYear && month == oldMonth && day > oldDay))
                    {
                        newHM.remove(curRecTitle);
                        newHM.put(recordTitle, ar);
                        curRecTitle = recordTitle;
                    }
                }
            }
            catch(Exception e)
            {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            }
        }
        return newHM;
    }

    /** Calls other methods in class to get schedule information of certain type and used in roster print
     * @param dlink PCLDataLink Open PCLDataLink
     * @param rows Vector Holds rows of data for printing
     * @param data Vector row of data for printing
     * @param ar atndRecord to get schedule
     * @param year String The current schedule year
     * @param type String The type of sched needed
     * @return Vector rows with sched information
     */
    private static Vector getRowsWithSched(PCLDataLink dlink, Vector rows, Vector data, atndRecord ar, String year, String type, secAdd sa)
    {
        Vector newRows = new Vector();
        // Any other type returns a new empty Vector. The four known types add to the passed rows
        // and return that same Vector.
        if(type.equals("isCheckin"))
            newRows = getPrintSched(dlink, rows, data, ar, year, sa);
        else if(type.equals("isCheckout"))
            newRows = getPrintOutSched(dlink, rows, data, ar, year, sa);
        else if(type.equals("isTardy"))
            newRows = getPrintTardySched(dlink, rows, data, ar, year, sa);
        else if(type.equals("isDR"))
            newRows = getPrintDrSched(dlink, rows, data,ar, year, sa);
        return newRows;
    }

    /** Get the schedule of a student for a particular record and used in the 
     *  roster print method.
     *  @param dlink PCLDataLink open data link to send queries through
     *  @param rows Vector holds the rows in the table but within the students first record row
     *  @param initData Vector the initial row data each schedule row starts from
     *  @param ar atndRecord contains information about record
     *  @param year String the current school year
     */
    private static Vector getPrintSched(PCLDataLink dlink, Vector rows, Vector initData, atndRecord ar, String year, secAdd sa)
    {
        // getCurrGP runs while this string is built, so it reads the marking periods through the
        // same connection before the schedule query is sent. Both school columns pass through
        // to_number, so the stored school codes are compared as numbers.
        String schedQuery = "SELECT DISTINCT schedprd.scsec, schedprd.scclsrm, schedprd.sccor, "+
                            "schedprd.sctea, schedprd.scclsprd, schedprd.scgrdprd, " +
                            "schedprd.scdow FROM schedprd, stu0001 " +
                            "WHERE stu0001.stdistrict = '"+StringUtil.scrub(ar.getAtdistrict())+"' " +
                            "AND stu0001.stschool = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND stu0001.stsidno = '"+StringUtil.scrub(ar.getAtsidno())+"' " +
                            "AND stu0001.stsidno = schedprd.scsidno AND stdistrict = scdistrict " +
                            "AND to_number(scschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND to_number(stschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND (stu0001.stlcode IS NULL OR stu0001.stlcode = '') "+
                            "AND stu0001.stldate IS NULL "+
                            "AND schedprd.scgrdprd = '"+StringUtil.scrub(String.valueOf(getCurrGP(dlink.getConnection(), ar.getAtrecdate(), year, ar.getAtdistrict(), ar.getAtschool(), ar.getStgrade(), sa)))+"' " +
                            "AND schedprd.scyear = '"+StringUtil.scrub(year)+"' "+
                            "ORDER BY schedprd.scclsprd";

        try
        {
            // Each row starts as a fresh clone of initData, so the rows in the caller's Vector
            // never share one list. Vector.clone is shallow, so the initData elements themselves
            // are shared.
            Vector data = (Vector)initData.clone();    
            ResultSet rs = dlink.executeQuery(schedQuery, false);
            // No match gives one placeholder row: five blanks for teacher, course, days, room and
            // period, then "false", "false". A record with no schedule therefore still prints one
            // row.
            if(rs == null || !rs.first())
            {
                // then create empty
                data.add("");
                data.add("");
                data.add("");
                data.add("");
                data.add("");
                data.add("false"); //isCheckin
                data.add("false"); //isCheckout
                rows.add(data);
                return rows;
            }
            else
            {
                rs.first();
                do
                {
                    // After the initData columns, each row holds teacher, course, days, room,
                    // period, then the two flags. Keep this order in step with the placeholder row
                    // above.
                    data.add(checkRS(rs, "sctea", sa));
                    data.add(checkRS(rs, "sccor", sa));
                    String dow = checkRS(rs, "scdow", sa);
                    // A blank day-of-week means every weekday and is shown as MTWRF.
                    data.add(dow.equals("")? "MTWRF" : dow);
                    data.add(checkRS(rs, "scclsrm", sa));
                    data.add(checkRS(rs, "scclsprd", sa));
                    data.add("true"); //isCheckin
                    data.add("false"); //isCheckout
                    rows.add(data);
                    data = null;
                    data = (Vector)initData.clone();
                }while(rs.next());
                rs.close();
            }
            
        }
        catch(Exception ex)
        {
            // Rows added before a failure stay in rows, and the same Vector is returned with
            // whatever was built.
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        return rows;
    }

    /*
    * gets out schedule not needed in tardy bell time section
    */
    private static Vector getPrintTardySched(PCLDataLink dlink, Vector rows, Vector initData, atndRecord ar, String year, secAdd sa)
    {
        // This uses the same query, row layout and "true"/"false" flags as getPrintSched.
        String schedQuery = "SELECT DISTINCT schedprd.scsec, schedprd.scclsrm, schedprd.sccor, "+
                            "schedprd.sctea, schedprd.scclsprd, schedprd.scgrdprd, " +
                            "schedprd.scdow FROM schedprd, stu0001 " +
                            "WHERE stu0001.stdistrict = '"+StringUtil.scrub(ar.getAtdistrict())+"' " +
                            "AND stu0001.stschool = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND stu0001.stsidno = '"+StringUtil.scrub(ar.getAtsidno())+"' " +
                            "AND stu0001.stsidno = schedprd.scsidno AND stdistrict = scdistrict " +
                            "AND to_number(scschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND to_number(stschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND (stu0001.stlcode IS NULL OR stu0001.stlcode = '') "+
                            "AND stu0001.stldate IS NULL "+
                            "AND schedprd.scgrdprd = '"+StringUtil.scrub(String.valueOf(getCurrGP(dlink.getConnection(), ar.getAtrecdate(), year, ar.getAtdistrict(), ar.getAtschool(), ar.getStgrade(), sa)))+"' " +
                            "AND schedprd.scyear = '"+StringUtil.scrub(year)+"' "+
                            "ORDER BY schedprd.scclsprd";

        try
        {
            // Each row is a clone of initData plus the five schedule values and the flags true,
            // false.
            Vector data = (Vector)initData.clone();    
            ResultSet rs = dlink.executeQuery(schedQuery, false);
            if(rs == null || !rs.first())
            {
                // then create empty
                data.add("");
                data.add("");
                data.add("");
                data.add("");
                data.add("");
                data.add("false"); //isCheckin
                data.add("false"); //isCheckout
                rows.add(data);
                return rows;
            }
            else
            {
                rs.first();
                do
                {
                    data.add(checkRS(rs, "sctea", sa));
                    data.add(checkRS(rs, "sccor", sa));
                    String dow = checkRS(rs, "scdow", sa);
                    data.add(dow.equals("")? "MTWRF" : dow);
                    data.add(checkRS(rs, "scclsrm", sa));
                    data.add(checkRS(rs, "scclsprd", sa));
                    data.add("true"); //isCheckin
                    data.add("false"); //isCheckout
                    rows.add(data);
                    data = null;
                    data = (Vector)initData.clone();
                }while(rs.next());
                rs.close();
            }
            
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        return rows;
    }

    private static Vector getPrintOutSched(PCLDataLink dlink, Vector rows, Vector initData, atndRecord ar, String year, secAdd sa)
    {
        // This builds the same rows as getPrintSched. When the checkout code is "14", the block
        // further down runs an identical second pass, so each schedule row then appears twice.
        String schedQuery = "SELECT DISTINCT schedprd.scsec, schedprd.scclsrm, schedprd.sccor, "+
                            "schedprd.sctea, schedprd.scclsprd, schedprd.scgrdprd, " +
                            "schedprd.scdow FROM schedprd, stu0001 " +
                            "WHERE stu0001.stdistrict = '"+StringUtil.scrub(ar.getAtdistrict())+"' " +
                            "AND stu0001.stschool = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND stu0001.stsidno = '"+StringUtil.scrub(ar.getAtsidno())+"' " +
                            "AND stu0001.stsidno = schedprd.scsidno AND stdistrict = scdistrict " +
                            "AND to_number(scschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND to_number(stschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND (stu0001.stlcode IS NULL OR stu0001.stlcode = '') "+
                            "AND stu0001.stldate IS NULL "+
                            "AND schedprd.scgrdprd = '"+StringUtil.scrub(String.valueOf(getCurrGP(dlink.getConnection(), ar.getAtrecdate(), year, ar.getAtdistrict(), ar.getAtschool(), ar.getStgrade(), sa)))+"' " +
                            "AND schedprd.scyear = '"+StringUtil.scrub(year)+"' "+
                            "ORDER BY schedprd.scclsprd";

        try
        {
            // This first pass always runs. The checkout-code test further down decides whether a
            // second pass adds the rows again.
            Vector data = (Vector)initData.clone();    
            ResultSet rs = dlink.executeQuery(schedQuery, false);
            rs.first();
            if(rs != null)
            {
                if(!rs.first())
                {
                    // then create empty
                    data.add("");
                    data.add("");
                    data.add("");
                    data.add("");
                    data.add("");
                    data.add("false"); //isCheckin
                    data.add("false"); //isCheckout
                    rows.add(data);
                    // Returning here skips the checkout-code "14" pass below, so an empty schedule
                    // yields only the single placeholder row.
                    return rows;
                }
                else
                {
                    rs.first();
                    do
                    {
                        data.add(checkRS(rs, "sctea", sa));
                        data.add(checkRS(rs, "sccor", sa));
                        String dow = checkRS(rs, "scdow", sa);
                        data.add(dow.equals("")? "MTWRF" : dow);
                        data.add(checkRS(rs, "scclsrm", sa));
                        data.add(checkRS(rs, "scclsprd", sa));
                        data.add("true"); //isCheckin
                        data.add("false"); //isCheckout
                        rows.add(data);
                        data = null;
                        data = (Vector)initData.clone();
                    }while(rs.next());
                    rs.close();
                }
            }
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        
        // If checkout code is 14 then the schedule rows are fetched and added once more
        if(ar.getAtcocd().equals("14"))    
        {
            schedQuery = "SELECT DISTINCT schedprd.scsec, schedprd.scclsrm, schedprd.sccor, "+
                                "schedprd.sctea, schedprd.scclsprd, schedprd.scgrdprd, " +
                                "schedprd.scdow FROM schedprd, stu0001 " +
                                "WHERE stu0001.stdistrict = '"+StringUtil.scrub(ar.getAtdistrict())+"' " +
                                "AND stu0001.stschool = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                                "AND stu0001.stsidno = '"+StringUtil.scrub(ar.getAtsidno())+"' " +
                                "AND stu0001.stsidno = schedprd.scsidno AND stdistrict = scdistrict " +
                                "AND to_number(scschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                                "AND to_number(stschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                                "AND (stu0001.stlcode IS NULL OR stu0001.stlcode = '') "+
                                "AND stu0001.stldate IS NULL "+
                                "AND schedprd.scgrdprd = '"+StringUtil.scrub(String.valueOf(getCurrGP(dlink.getConnection(), ar.getAtrecdate(), year, ar.getAtdistrict(), ar.getAtschool(), ar.getStgrade(), sa)))+"' " +
                                "AND schedprd.scyear = '"+StringUtil.scrub(year)+"' "+
                                "ORDER BY schedprd.scclsprd";
            try
            {
                // The second pass starts from a fresh clone of initData, so its rows do not share
                // the first pass's vectors.
                Vector data = (Vector)initData.clone();    
                ResultSet rs = dlink.executeQuery(schedQuery, false);
                if(rs != null)
                {
                    if(rs.first())
                    {
                        rs.first();
                        do
                        {
                            data.add(checkRS(rs, "sctea", sa));
                            data.add(checkRS(rs, "sccor", sa));
                            String dow = checkRS(rs, "scdow", sa);
                            data.add(dow.equals("")? "MTWRF" : dow);
                            data.add(checkRS(rs, "scclsrm", sa));
                            data.add(checkRS(rs, "scclsprd", sa));
                            data.add("true"); //isCheckin
                            data.add("false"); //isCheckout
                            rows.add(data);
                            data = null;
                            data = (Vector)initData.clone();
                        }while(rs.next());
                    }
                    rs.close();
                }
                else
                {
                    // then create empty
                    data.add("");
                    data.add("");
                    data.add("");
                    data.add("");
                    data.add("");
                    data.add("false"); //isCheckin
                    data.add("false"); //isCheckout
                    rows.add(data);
                    // This is reached only when the second query gives no ResultSet at all. An
                    // empty result set adds nothing on this pass.
                    return rows;
                }
            }
            catch(Exception ex)
            {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
            }
        }
        return rows;
    }

    private static Vector getPrintDrSched(PCLDataLink dlink, Vector rows, Vector initData, atndRecord ar, String year, secAdd sa)
    {
        // This uses the same query as getPrintSched. The flag strings added below follow the same
        // isCheckin, isCheckout order.
        String schedQuery = "SELECT DISTINCT schedprd.scsec, schedprd.scclsrm, schedprd.sccor, "+
                            "schedprd.sctea, schedprd.scclsprd, schedprd.scgrdprd, " +
                            "schedprd.scdow FROM schedprd, stu0001 " +
                            "WHERE stu0001.stdistrict = '"+StringUtil.scrub(ar.getAtdistrict())+"' " +
                            "AND stu0001.stschool = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND stu0001.stsidno = '"+StringUtil.scrub(ar.getAtsidno())+"' " +
                            "AND stu0001.stsidno = schedprd.scsidno AND stdistrict = scdistrict " +
                            "AND to_number(scschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND to_number(stschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND (stu0001.stlcode IS NULL OR stu0001.stlcode = '') "+
                            "AND stu0001.stldate IS NULL "+
                            "AND schedprd.scgrdprd = '"+StringUtil.scrub(String.valueOf(getCurrGP(dlink.getConnection(), ar.getAtrecdate(), year, ar.getAtdistrict(), ar.getAtschool(), ar.getStgrade(), sa)))+"' " +
                            "AND schedprd.scyear = '"+StringUtil.scrub(year)+"' "+
                            "ORDER BY schedprd.scclsprd";

        try
        {
            // An empty schedule gives the same single placeholder row as getPrintSched.
            Vector data = (Vector)initData.clone();
            ResultSet rs = dlink.executeQuery(schedQuery, false);
            rs.first();
            if(rs == null || !rs.first())
            {
                // then create empty
                data.add("");
                data.add("");
                data.add("");
                data.add("");
                data.add("");
                data.add("false");
                data.add("false");
                rows.add(data);
                return rows;
            }
            else
            {
                rs.first();
                do
                {
                    data.add(checkRS(rs, "sctea", sa));
                    data.add(checkRS(rs, "sccor", sa));
                    String dow = checkRS(rs, "scdow", sa);
                    data.add(dow.equals("")? "MTWRF" : dow);
                    data.add(checkRS(rs, "scclsrm", sa));
                    data.add(checkRS(rs, "scclsprd", sa));
                    data.add("true");
                    data.add("false");
                    rows.add(data);
                    data = null;
                    data = (Vector)initData.clone();
                }while(rs.next());
                rs.close();
            }
            
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        return rows;
    }

    /** Get the current grading period by comparing date of record and marking periods
     *  @param con Connection database connection to send queries through
     *  @param date String the date in YYYY-MM-DD or MM/dd/yyyy
     *  @param year String the current school year
     */
    private static String getCurrGP(Connection con, String date, 
                                    String year, String district, String school,
                                    String grade, secAdd sa)
    {
        //a date containing '/' is taken as MM/dd/yyyy
        if(date.contains("/"))
        {
            // A "/" date is rewritten to yyyy-MM-dd so the substring positions below apply.
            // SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year
            // instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date convDate;
            try
            {
                convDate = sdf.parse(date);              
                date = newFormat.format(convDate); 
            }
            catch(Exception e)
            {
                 // A parse failure leaves date as it was given, so the substring parsing below
                 // works on the original text.
                 e.printStackTrace();
            }
                                 
       }
        // A part that fails to parse stays -1. The lenient calendar turns that into a neighbouring
        // date instead of throwing; for example, month -1 becomes December of the year before.
        int yearInt = -1;
        int monthInt = -1;
        int dayInt = -1;
        grMarkingPeriod mp = null;
        try
        {
            // If loading the marking periods fails, mp stays null. getSemester below then throws,
            // and the method returns null.
            mp = new grMarkingPeriod(con, year, district, school);
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        
        try
        {
            String yearS = date.substring(0,4);
            yearInt = Integer.parseInt(yearS);
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        
        try
        {
            String monthS = date.substring(5,7);
            monthInt = Integer.parseInt(monthS)-1; // GregorianCalendar months are 0-11
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        
        try
        {
            // substring(8) takes everything after the month, so any trailing text, such as a time
            // part, makes the day unparsable.
            String dayS = date.substring(8);
            dayInt = Integer.parseInt(dayS);
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }

        // With all three parts parsed, a yyyy-MM-dd date gives a calendar for that day, the month
        // already reduced by one.
        GregorianCalendar gc = new GregorianCalendar(yearInt, monthInt, dayInt);
        
        try
        {
            return String.valueOf(mp.getSemester(gc, grade));
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return null;
    }

    /** Checks for any changes made to editable attendance data after current user
     *  read the data and just before post
     *  @param con Connection database connection to send queries through
     *  @param verifyar atndRecord representing the current data
     */
    private static String verifyAtndPost(Connection con, atndRecord verifyar, secAdd sa)
    {
        // This value is returned unchanged when the query or the comparison throws. Only the
        // branches below replace it.
        String verifyType = "e000196";
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        
        if(verifyar == null)
        {
            verifyType = "e000194";
            return verifyType;
        }

        // Fetch the atnd table in verifyar record location to make sure
        // no changes have been made to this student record since last fetch
        String query = "SELECT atfname, atmidname, atlname, atcohr, atcomin, atcocd, atcoe, "+
                "atcoreason, atcihr, atcimin, atcicd, atcie, atcireason, atchangewho "+
                "FROM attendance WHERE atdistrict = '"+StringUtil.scrub(verifyar.getAtdistrict())+"' "+
                "AND atrecdate = '"+StringUtil.scrub(verifyar.getAtrecdate())+"' "+
                "AND atsidno = '"+StringUtil.scrub(verifyar.getAtsidno())+"' "+
                "ORDER BY atcohr DESC, atcomin DESC, atcihr DESC, atcimin DESC";
        try
        {
            // Rows come latest check-out first, so the comparison below uses the row with the
            // latest times for the student and date.
            rs = dlink.executeQuery(query, true);
            if(rs == null)
                verifyType = "e000195";
            else
            {
                if(rs != null)
                {
                    // Only the first row is compared. Stored values are scrubbed, the record's are
                    // compared as held, and all ten editable fields must match for the post to go
                    // ahead.
                    if(rs.first())
                    {
                        //then make comparisons
                        // if all these fields are equal
                            if( verifyar.getAtcohr().equals(StringUtil.scrub(rs.getString("atcohr"))) &&
                                verifyar.getAtcomin().equals(StringUtil.scrub(rs.getString("atcomin"))) &&
                                verifyar.getAtcocd().equals(StringUtil.scrub(rs.getString("atcocd"))) &&
                                verifyar.getAtcoe().equals(StringUtil.scrub(rs.getString("atcoe"))) &&
                                verifyar.getAtcoreason().equals(StringUtil.scrub(rs.getString("atcoreason"))) &&
                                verifyar.getAtcihr().equals(StringUtil.scrub(rs.getString("atcihr"))) &&
                                verifyar.getAtcimin().equals(StringUtil.scrub(rs.getString("atcimin"))) &&
                                verifyar.getAtcicd().equals(StringUtil.scrub(rs.getString("atcicd"))) &&
                                verifyar.getAtcie().equals(StringUtil.scrub(rs.getString("atcie"))) &&
                                verifyar.getAtcireason().equals(StringUtil.scrub(rs.getString("atcireason"))))
                               {
                                   verifyType = "VERIFY_EXECUTEPOST";
                               } else {
                                   miscLogFile.log(sa.getUserName(), getTitle(), "SID: "+verifyar.getAtsidno()+" already has a recent record " +
                                       "posted by another\nlocation by "+StringUtil.scrub(rs.getString("atchangewho"))+" for the date, " +
                                                                verifyar.getAtrecdate()+",\n"+"Your roster will be automatically refreshed.");
                                                                // The conflict code is "e000225", then the student
                                                                // id, then "#", then one scrub over the changing
                                                                // user, "$" and the record date joined together. So
                                                                // the date also passes through scrub in this value.
                                                                verifyType = "e000225"+verifyar.getAtsidno()+"#"+StringUtil.scrub(rs.getString("atchangewho")+
                                                                "$"+verifyar.getAtrecdate());
                               }
                    }
                    else
                    {
                        if(!rs.first()) {
                            // When no row is stored, posting goes ahead only if all ten editable
                            // fields in the record are empty. Any filled field means the roster
                            // holds data that the table lacks.
                            if(verifyar.getAtcohr().equals("") && verifyar.getAtcomin().equals("") &&
                                verifyar.getAtcocd().equals("") && verifyar.getAtcoe().equals("") &&
                                verifyar.getAtcoreason().equals("") && verifyar.getAtcihr().equals("") &&
                                verifyar.getAtcimin().equals("") && verifyar.getAtcicd().equals("") &&
                                verifyar.getAtcie().equals("") && verifyar.getAtcireason().equals(""))
                               {
                                   verifyType = "VERIFY_EXECUTEPOST";
                               } else {
                                   miscLogFile.log(sa.getUserName(), getTitle(), "SID: "+verifyar.getAtsidno()+" has records " +
                                                                "for the date, "+verifyar.getAtrecdate()+", that do not match the records in your roster.\n"+
                                                                "Your roster will be automatically refreshed.");
                                                                // The mismatch code is e000226, then the student id,
                                                                // #, and the record date.
                                                                verifyType = "e000226"+verifyar.getAtsidno()+
                                                                "#"+verifyar.getAtrecdate();
                               }
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        return verifyType;
    }

    /** Add data to various statements that will be the entire SQL query
     *  @param element String column name
     *  @param data Object data pair for column name
     *  @param insert boolean if true then add to insert statement, else add to update
     *  @param sqlHM HashMap keyed SQL string fragments
     */
    private static HashMap addData(String element, Object data,
            boolean insert, HashMap sqlHM, secAdd sa)
    {
        // Each call appends one column, and every fragment ends with a trailing comma that must be
        // dropped before the SQL is run. A value that is neither a String nor a Double throws
        // ClassCastException. That exception is logged and leaves sqlHM as it was, since the three
        // puts come after the cast.
        try
        {
            // The three fragments are read from the map, extended and written back.
            String insertSQL = (String)sqlHM.get("insertSQL");
            String valuesSQL = (String)sqlHM.get("valuesSQL");
            String updateSQL = (String)sqlHM.get("updateSQL");

            // The column name is appended to insertSQL even when insert is false. So insertSQL
            // lists every column passed in, in either mode.
            insertSQL = insertSQL+element+",";
            if(data instanceof String)
            {
                // Strings are scrubbed and quoted, and an empty string is written as SQL null. For
                // example, element "atcocd" with "14" adds "'14'," to valuesSQL on insert, or
                // "atcocd='14'," to updateSQL otherwise.
                String dataString = (String)data;
                dataString = StringUtil.scrub(dataString);
                if(insert)
                {
                    if(!dataString.equals(""))
                        valuesSQL = valuesSQL+"'"+dataString+"',";
                    else
                        valuesSQL = valuesSQL+"null,";
                }
                else
                {
                    if(!dataString.equals(""))
                        updateSQL = updateSQL+element+"='"+dataString+"',";
                    else
                        updateSQL = updateSQL+element+"=null,";
                }
            }
            else
            {
                if(insert)
                {
                    // A Double of 0.0 is written as null, so a real zero cannot be stored through
                    // this path. A value of 5.0 goes in as "5.0,".
                    if(((Double)data).doubleValue() != 0.0)
                        valuesSQL = valuesSQL+data+",";
                    else
                        valuesSQL = valuesSQL+"null,";
                }
                else
                {
                    if(((Double)data).doubleValue() != 0.0)
                        updateSQL = updateSQL+element+"="+data+",";
                    else
                        updateSQL = updateSQL+element+"=null,";
                }
            }

            sqlHM.put("insertSQL", insertSQL);
            sqlHM.put("valuesSQL", valuesSQL);
            sqlHM.put("updateSQL", updateSQL);
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return sqlHM;
    }

    /**
     * This is the starting map for addData, with all three keys present and empty. addData
     * concatenates onto these values, so a map missing a key would produce text starting with
     * "null".
     */
    public static HashMap getEmptySQLHM()
    {
        HashMap retHM = new HashMap();
        retHM.put("insertSQL", "");
        retHM.put("valuesSQL", "");
        retHM.put("updateSQL", "");
        return retHM;
    }

  /**
   * Returns the database server's current time. If the query yields no row, the local JVM clock is
   * used instead.
   */
  public static java.util.Date getServerDateTime(Connection con) throws Exception {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    java.util.Date date = null;

    PCLDataLink dLink = new PCLDataLink(con);
    pstmt = dLink.prepareStatement("SELECT CURRENT_TIMESTAMP", false);
    rs = pstmt.executeQuery();

    // last() needs a scrollable result set. The JVM time below is the fallback only when no row
    // comes back.
    if ( rs.last() ) {
      date = new java.util.Date( rs.getTimestamp("now").getTime() );
    } else {
      date = new java.util.Date();
    }

    return date;
  }

  /**
   * Builds a single-row PamsData that carries the same message under every header. With zero
   * headers the row stays empty. On failure the error is logged and the partly built object is
   * still returned.
   */
  private static PamsData getErrorPD(Vector headers, String message, secAdd sa) {
    PamsData pd = new PamsData();
    try {
      Vector row = new Vector();
      pd.set_HEADER(headers);
      for(int c = 0; c < headers.size(); c++) row.add(message);
      pd.addRow(row);
    } catch (Exception e) {
      miscLogFile.log(sa.getUserName(), getTitle(), "Error in getErrorPD: " + e.toString());
    }
    return pd;
  }

  /**
   * Reads a column as trimmed text. SQL NULL, the text null, a missing column or any read error
   * gives an empty string, and failures also log the column name.
   */
  private static String checkRS(ResultSet rs, String data, secAdd sa) {
    String temp = "";
    try {
      // For a SQL NULL, getString returns null and trim throws, so the catch turns it into an
      // empty string. The literal text "null" is also mapped to empty.
      temp = rs.getString(data).trim(); if(temp == null || temp.equals("null")) temp = "";
    } catch (Exception ex) {
      miscLogFile.log(sa.getUserName(), getTitle(), "The String '" + data + "' threw an exception.  Resting it to an empty string!");
      temp = "";
    }
    return temp;
  }

  /**
   * Returns the regrade of the staff member's resource row, or "N" when no row matches or the
   * query fails.
   */
  private static String getElemMiddGrades(Connection conn, HashMap param, secAdd sa) {

    PCLDataLink dLink = new PCLDataLink(conn);

    String year = "";
    String district = "";
    String school = "";
    String staffID = "";
    String checkGrade = "N";

    // Each parameter falls back to the session value when reading it throws, for example when the
    // map holds a value that is not a String.
    try{ year = StringUtil.scrub((String)param.get("year"));
    }catch(Exception e){ year = sa.getCurrentYear(); }


    try{ district = StringUtil.scrub((String)param.get("district"));
    }catch(Exception e){ district = sa.getDistrict(); }


    try{ school = StringUtil.scrub((String)param.get("school"));
    }catch(Exception e){ school = sa.getSchool(); }

    try{ staffID = StringUtil.scrub((String)param.get("staffid"));
    }catch(Exception e){ staffID = ""; }

    // Bound with setString in order: year, district, school, staff id.
    String gradeSql = "SELECT regrade FROM resource WHERE reyear = ? " +
                      "AND redistrict = ? AND reschool = ? " +
                      "AND restaffnum = ? ";

    ResultSet rsGr = null;
    try{
      PreparedStatement pstmt = dLink.prepareStatement(gradeSql, false);
      pstmt.setString(1, year);
      pstmt.setString(2, district);
      pstmt.setString(3, school);
      pstmt.setString(4, staffID);
      rsGr = pstmt.executeQuery();

      // first() and beforeFirst() both need a scrollable result set. The loop then visits every
      // row from the start.
      if (rsGr.first() && rsGr != null){
        rsGr.beforeFirst();
        while(rsGr.next()){
          // With several matching rows, the last row's regrade wins.
          checkGrade = rsGr.getString("regrade");
        }
      }
      rsGr.close();
    }catch(Exception e){ e.printStackTrace(); }

    return checkGrade;
  }

  /**
   * True when at least one scanning row exists for the student on the given day. A failed query
   * counts as not present.
   */
  private static boolean getPresent(String district, String sidno, String date, PCLDataLink dlink){
    boolean present = false;
    // Scanning rows are matched by district, student id and a creation time from the start of the
    // day up to 23:59.
    String sql = "select * from scanning where scdistrict = ? and scsidno = ? and sccreatedate >= ? and sccreatedate <= ?";
    ResultSet rs;
    try{
      PreparedStatement pstmt = dlink.prepareStatement(sql, false);
      pstmt.setString(1, district);
      pstmt.setString(2, sidno);
      pstmt.setString(3, date);
      // The day is passed as yyyy-MM-dd text. A day D is searched from "D" up to "D 23:59".
      pstmt.setString(4, date + " 23:59");
      rs = pstmt.executeQuery();
      if(rs.first()) present = true;
    }catch(Exception e){ e.printStackTrace(); }
    return present;
  }

  /**
   * Runs after each saved record. Programs 1030, 1031 and 1032 are tried in turn, and the first
   * whose count hits its threshold wins. 1049 then reports its count when configured. Otherwise
   * the result is empty. Without an active ANS product nothing is counted.
   */
  private static String checkUnexcusedAbsences(atndRecord ar, secAdd sa, Connection con, HashMap hm) {
    /*
      Counts the student's unexcused absences for the programs 1030, 1031, 1032 and 1049
      configured in anscontrol. 1030, 1031 and 1032 return the count only when it is exactly
      3, 5 or 7; 1049 returns the count itself. Returns an empty string otherwise.
    */
    PCLDataLink dlink = new PCLDataLink(con);
    // These stay empty if the school calendar cannot be read, and the empty strings are then bound
    // as the year range below.
    String yearStart = "";
    String yearEnd = "";
    // Both default to the current time, so a failed marking-period lookup leaves a zero-length
    // semester window at the moment of the call.
    Date semStart = new Date();
    Date semEnd = new Date();
    
    // year keys both the school calendar and the marking periods.
    String year = StringUtil.scrub((String)hm.get("year"));
    
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String absences= "";
    
    //check if district has ANS
    if(hasANS(sa)){
      // check the school calendar to get the start and end date of the year
      try {
        // The year window comes from the calendar of the record's district and school.
        SchoolCalendar sc = new SchoolCalendar(con, ar.getAtdistrict(), ar.getAtschool(), year);
        yearStart = sc.getSchoolStartDate("yyyy-MM-dd");
        yearEnd =  sc.getSchoolEndDate("yyyy-MM-dd");
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "<checkUnexcusedAbsences> Error getting school Calendar", e.getStackTrace());
      }
      
      // check the marking periods to get the start and end date of the current semester
      try {
        grMarkingPeriod mp = new grMarkingPeriod(dlink.getConnection(),year  ,ar.getAtdistrict(),ar.getAtschool());
        GregorianCalendar gc = new GregorianCalendar();
        // The semester is the one containing today, not the record date.
        int semester = mp.getSemester(gc,ar.getStgrade());
        semStart = mp.getSemStartDate(semester,ar.getStgrade());
        semEnd = mp.getSemEndDate(semester,ar.getStgrade());
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "<checkUnexcusedAbsences> Error getting semester start and end dates", e.getStackTrace());
      }
    
      boolean runsemester1030 = false;
      String skipCodes1030 = "";
      boolean runsemester1031 = false;
      String skipCodes1031 = "";
      boolean runsemester1032 = false;
      String skipCodes1032 = "";
      boolean runsemester1049 = false;
      boolean has1049 = false;
      String skipCodes1049 = "";  
     
      //check anscontrol 
      String option = "select progid, progoption from anscontrol where district = ? and progid in ('1030','1031','1032','1049')";
      
      try{
        miscLogFile.log(sa.getUserName(), getTitle(), "checkUnexcusedAbsences option: "+option);
        // Only these four programs are read, for the record's district.
        PreparedStatement optionStmt = dlink.prepareStatement(option, false);
        optionStmt.setString(1, ar.getAtdistrict());
        ResultSet rs = optionStmt.executeQuery();
        // A district with none of the four programs configured gets an empty result without any
        // attendance query.
        if(!rs.first()){
          return absences;
        }
        rs.beforeFirst();
        while(rs.next()){
          // Each row's options are sorted into the settings of its program.
          String progid = StringUtil.scrub(rs.getString("progid"));
          String progoption = StringUtil.scrub(rs.getString("progoption")); 
          // progoption holds items separated by "*", each written "field:value", for example
          // "skipcodes:A,B*runForSemester:true".
          String[] options = progoption.split("\\*");
          
          for(int i = 0; i < options.length; i++){
            String field = "";
            // An item without ":" makes substring(0, -1) throw, so field stays empty and the item
            // is ignored. value then holds the whole item.
            try{ field = options[i].substring(0, options[i].indexOf(":")); }catch(Exception e){}
            String value = "";
            // value is the text after the first ":". Everything before it is the field name.
            try{ value = options[i].substring(options[i].indexOf(":") + 1); }catch(Exception e){}
            
            if(progid.equals("1030")){
              if(field.equals("skipcodes")){
                skipCodes1030 = StringUtil.scrub(value);
              }else if(field.equals("runForSemester")){
                // Only the exact text "true" turns on semester counting. Any other value leaves
                // yearly counting.
                if(value.equals("true")) runsemester1030 = true;
              }
            }else if(progid.equals("1031")){
              if(field.equals("skipcodes")){
                skipCodes1031 = StringUtil.scrub(value);
              }else if(field.equals("runForSemester")){
                if(value.equals("true")) runsemester1031 = true;
              }
            }else if(progid.equals("1032")){
              if(field.equals("skipcodes")){
                skipCodes1032 = StringUtil.scrub(value);
              }else if(field.equals("runForSemester")){
                if(value.equals("true")) runsemester1032 = true;
              }
            }else if(progid.equals("1049")){
              // has1049 is set by any 1049 option row, whatever its field.
              has1049 = true;
              if(field.equals("skipcodes")){
                skipCodes1049 = StringUtil.scrub(value);
              }else if(field.equals("runForSemester")){
                if(value.equals("true")) runsemester1049 = true;
              }
            }
          }
        }
      }catch(Exception e){
        e.printStackTrace();
      }
      
      // query the attendance table to get unexcused abs 
      // skipping the configured codes in atcocd, atcicd and atdrexcd
      try{
        // The skip codes are written into the SQL text rather than bound, so the placeholders stay
        // numbered 1 to 5. A row is excluded when any of its three codes is in the skip list.
        String getUnexcusedAbs = "select atrecdate, atcoe, atcie, atdrexcuse from attendance where " +
                                 "atdistrict = ? and atschool= ? "+
                                 "and atrecdate >= ? and atrecdate <= ? " +
                                 "and atsidno = ? "+
                                 "and (atcocd is null or atcocd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1030) + ")) "+
                                 "and (atcicd is null or atcicd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1030) + ")) "+
                                 "and (atdrexcd is null or atdrexcd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1030) + ")) ";
        
        miscLogFile.log(sa.getUserName(), getTitle(), "checkUnexcusedAbsences getUnexcusedAbs-1030: "+getUnexcusedAbs);
        PreparedStatement pstmt = dlink.prepareStatement(getUnexcusedAbs, false);
        // Five bound values: district, school, year start, year end and student id.
        pstmt.setString(1, ar.getAtdistrict());
        pstmt.setString(2, ar.getAtschool());
        pstmt.setString(3, yearStart);
        pstmt.setString(4, yearEnd);
        pstmt.setString(5, ar.getAtsidno());
        ResultSet rs = pstmt.executeQuery();
        // yearCount covers every row in the year window. semesterCount counts only rows also
        // inside the semester window.
        int yearCount = 0;
        int semesterCount = 0;
        if(rs.first()){
          rs.beforeFirst();
          while(rs.next()){
            // atrecdate must read as yyyy-MM-dd. A row that fails to parse ends the whole block
            // through the catch below.
            Date atrecdate = sdf.parse(StringUtil.scrub(rs.getString("atrecdate")));
            String atcoe = StringUtil.scrub(rs.getString("atcoe"));
            String atcie = StringUtil.scrub(rs.getString("atcie"));
            String atdrexcuse = StringUtil.scrub(rs.getString("atdrexcuse"));
            // The semester window is inclusive at both ends. The year window is already applied by
            // the SQL.
            if((atrecdate.equals(semStart) || atrecdate.after(semStart)) &&(atrecdate.equals(semEnd) || atrecdate.before(semEnd))){
              // The excuse is taken from atdrexcuse first, then atcie, then atcoe. Only "U" counts
              // as unexcused.
              String excuse = atdrexcuse;
              if(excuse.equals("")) excuse = atcie;
              if(excuse.equals("")) excuse = atcoe;
              if(excuse.equals("U")) semesterCount++;
            }
            String excuse = atdrexcuse;
            if(excuse.equals("")) excuse = atcie;
            if(excuse.equals("")) excuse = atcoe;
            if(excuse.equals("U")) yearCount++;
          }
        }
        // the record's own code may be one of the skipped codes
        boolean run = true;
        // Compares the current record's atcocd against each comma-separated skip code after
        // scrubbing. One match stops this program from reporting.
        String thisCode = StringUtil.scrub(ar.getAtcocd());
        String[] skipCodesA = skipCodes1030.split(",");
        
        for(int i = 0; i < skipCodesA.length; i++){
          if(thisCode.equals(StringUtil.scrub(skipCodesA[i]))) run = false;
        }
        
        if(run){
          // Reports only on an exact hit, so a count of 3 returns "3". A count of 4 returns
          // nothing here, and the check goes on to 1031.
          if(runsemester1030 ){
            // Semester counting compares the semester count with 3 and year counting compares the
            // year count with 3.
            if (semesterCount == 3 ) return String.valueOf(semesterCount);
          }else if(!runsemester1030){
            if (yearCount == 3) return String.valueOf(yearCount);
          }
        }
      }catch(Exception e){
        e.printStackTrace();
      }
      
      // Same as the 1030 block, but with the 1031 settings and a threshold of 5. It runs only when
      // 1030 did not return.
      try{
        String getUnexcusedAbs = "select atrecdate, atcoe, atcie, atdrexcuse from attendance where " +
                                 "atdistrict = ? and atschool= ? "+
                                 "and atrecdate >= ? and atrecdate <= ? " +
                                 "and atsidno = ? "+
                                 "and (atcocd is null or atcocd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1031) + ")) "+
                                 "and (atcicd is null or atcicd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1031) + ")) "+
                                 "and (atdrexcd is null or atdrexcd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1031) + ")) ";
        
        miscLogFile.log(sa.getUserName(), getTitle(), "checkUnexcusedAbsences getUnexcusedAbs-1031: "+getUnexcusedAbs);
        PreparedStatement pstmt = dlink.prepareStatement(getUnexcusedAbs, false);
        pstmt.setString(1, ar.getAtdistrict());
        pstmt.setString(2, ar.getAtschool());
        pstmt.setString(3, yearStart);
        pstmt.setString(4, yearEnd);
        pstmt.setString(5, ar.getAtsidno());
        ResultSet rs = pstmt.executeQuery();
        int yearCount = 0;
        int semesterCount = 0;
        if(rs.first()){
          rs.beforeFirst();
          while(rs.next()){
            Date atrecdate = sdf.parse(StringUtil.scrub(rs.getString("atrecdate")));
            String atcoe = StringUtil.scrub(rs.getString("atcoe"));
            String atcie = StringUtil.scrub(rs.getString("atcie"));
            String atdrexcuse = StringUtil.scrub(rs.getString("atdrexcuse"));
            if((atrecdate.equals(semStart) || atrecdate.after(semStart)) &&(atrecdate.equals(semEnd) || atrecdate.before(semEnd))){
              String excuse = atdrexcuse;
              if(excuse.equals("")) excuse = atcie;
              if(excuse.equals("")) excuse = atcoe;
              if(excuse.equals("U")) semesterCount++;
            }
            String excuse = atdrexcuse;
            if(excuse.equals("")) excuse = atcie;
            if(excuse.equals("")) excuse = atcoe;
            if(excuse.equals("U")) yearCount++;
          }
        }
        // the record's own code may be one of the skipped codes
        boolean run = true;
        String thisCode = StringUtil.scrub(ar.getAtcocd());
        String[] skipCodesA = skipCodes1031.split(",");
        
        for(int i = 0; i < skipCodesA.length; i++){
          if(thisCode.equals(StringUtil.scrub(skipCodesA[i]))) run = false;
        }
        
        if(run){
          if(runsemester1031 ){
            if (semesterCount == 5 ) return String.valueOf(semesterCount);
          }else if(!runsemester1031){
            if (yearCount == 5) return String.valueOf(yearCount);
          }
        }
      }catch(Exception e){
        e.printStackTrace();
      }
      
      // Same as the 1030 block, but with the 1032 settings and a threshold of 7.
      try{
        String getUnexcusedAbs = "select atrecdate, atcoe, atcie, atdrexcuse from attendance where " +
                                 "atdistrict = ? and atschool= ? "+
                                 "and atrecdate >= ? and atrecdate <= ? " +
                                 "and atsidno = ? "+
                                 "and (atcocd is null or atcocd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1032) + ")) "+
                                 "and (atcicd is null or atcicd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1032) + ")) "+
                                 "and (atdrexcd is null or atdrexcd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1032) + ")) ";
        
        miscLogFile.log(sa.getUserName(), getTitle(), "checkUnexcusedAbsences getUnexcusedAbs-1032: "+getUnexcusedAbs);
        PreparedStatement pstmt = dlink.prepareStatement(getUnexcusedAbs, false);
        pstmt.setString(1, ar.getAtdistrict());
        pstmt.setString(2, ar.getAtschool());
        pstmt.setString(3, yearStart);
        pstmt.setString(4, yearEnd);
        pstmt.setString(5, ar.getAtsidno());
        ResultSet rs = pstmt.executeQuery();
        int yearCount = 0;
        int semesterCount = 0;
        if(rs.first()){
          rs.beforeFirst();
          while(rs.next()){
            Date atrecdate = sdf.parse(StringUtil.scrub(rs.getString("atrecdate")));
            String atcoe = StringUtil.scrub(rs.getString("atcoe"));
            String atcie = StringUtil.scrub(rs.getString("atcie"));
            String atdrexcuse = StringUtil.scrub(rs.getString("atdrexcuse"));
            if((atrecdate.equals(semStart) || atrecdate.after(semStart)) &&(atrecdate.equals(semEnd) || atrecdate.before(semEnd))){
              String excuse = atdrexcuse;
              if(excuse.equals("")) excuse = atcie;
              if(excuse.equals("")) excuse = atcoe;
              if(excuse.equals("U")) semesterCount++;
            }
            String excuse = atdrexcuse;
            if(excuse.equals("")) excuse = atcie;
            if(excuse.equals("")) excuse = atcoe;
            if(excuse.equals("U")) yearCount++;
          }
        }
        // the record's own code may be one of the skipped codes
        boolean run = true;
        String thisCode = StringUtil.scrub(ar.getAtcocd());
        String[] skipCodesA = skipCodes1032.split(",");
        
        for(int i = 0; i < skipCodesA.length; i++){
          if(thisCode.equals(StringUtil.scrub(skipCodesA[i]))) run = false;
        }
        
        if(run){
          if(runsemester1032 ){
            if (semesterCount == 7 ) return String.valueOf(semesterCount);
          }else if(!runsemester1032){
            if (yearCount == 7) return String.valueOf(yearCount);
          }
        }
      }catch(Exception e){
        e.printStackTrace();
      }
      
      // The 1049 block is the last one. Unlike the others, it reports the count itself, including
      // "0".
      try{
        String getUnexcusedAbs = "select atrecdate, atcoe, atcie, atdrexcuse from attendance where " +
                                 "atdistrict = ? and atschool= ? "+
                                 "and atrecdate >= ? and atrecdate <= ? " +
                                 "and atsidno = ? "+
                                 "and (atcocd is null or atcocd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1049) + ")) "+
                                 "and (atcicd is null or atcicd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1049) + ")) "+
                                 "and (atdrexcd is null or atdrexcd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1049) + ")) ";
        
        miscLogFile.log(sa.getUserName(), getTitle(), "checkUnexcusedAbsences getUnexcusedAbs-1049: "+getUnexcusedAbs);
        PreparedStatement pstmt = dlink.prepareStatement(getUnexcusedAbs, false);
        pstmt.setString(1, ar.getAtdistrict());
        pstmt.setString(2, ar.getAtschool());
        pstmt.setString(3, yearStart);
        pstmt.setString(4, yearEnd);
        pstmt.setString(5, ar.getAtsidno());
        ResultSet rs = pstmt.executeQuery();
        int yearCount = 0;
        int semesterCount = 0;
        if(rs.first()){
          rs.beforeFirst();
          while(rs.next()){
            Date atrecdate = sdf.parse(StringUtil.scrub(rs.getString("atrecdate")));
            String atcoe = StringUtil.scrub(rs.getString("atcoe"));
            String atcie = StringUtil.scrub(rs.getString("atcie"));
            String atdrexcuse = StringUtil.scrub(rs.getString("atdrexcuse"));
            if((atrecdate.equals(semStart) || atrecdate.after(semStart)) &&(atrecdate.equals(semEnd) || atrecdate.before(semEnd))){
              String excuse = atdrexcuse;
              if(excuse.equals("")) excuse = atcie;
              if(excuse.equals("")) excuse = atcoe;
              if(excuse.equals("U")) semesterCount++;
            }
            String excuse = atdrexcuse;
            if(excuse.equals("")) excuse = atcie;
            if(excuse.equals("")) excuse = atcoe;
            if(excuse.equals("U")) yearCount++;
          }
        }
        // the record's own code may be one of the skipped codes
        boolean run = true;
        String thisCode = StringUtil.scrub(ar.getAtcocd());
        String[] skipCodesA = skipCodes1049.split(",");
        
        for(int i = 0; i < skipCodesA.length; i++){
          if(thisCode.equals(StringUtil.scrub(skipCodesA[i]))) run = false;
        }
        
        // If the record's own code is one of the skip codes, an empty string is returned, whatever
        // the count.
        if(!run || !has1049){
          return absences;
        }else{
          // For 1049, semester counting returns the semester count and year counting the year
          // count.
          if(runsemester1049){
            return String.valueOf(semesterCount);
          }else{
            if(runsemester1049){
              return absences;
            }else{
              return String.valueOf(yearCount);
            }
          }
        }
        
      }catch(Exception e){
        // A failure in the 1049 block yields an empty string. Failures in the earlier blocks only
        // fall through to the next block.
        e.printStackTrace();
        return absences;
      }
    }
    return absences;
  }

  /**
   * Any lookup failure, such as no "ANS" entry among the products, is logged and counts as no
   * subscription.
   */
  private static boolean hasANS(secAdd sa) {
    /*
      True when the ANS product is active or on trial and today lies within its
      date range, where a missing bound is not checked.
    */
    try{
      // If "ANS" is absent, pr is null and the call below throws. That is handled by the outer
      // catch, which returns false.
      ProductsRecord pr =(ProductsRecord) sa.getProducts().get("ANS");
      // The product is read from the session's product map under ANS. Only ACTIVE or TRIAL status
      // goes on to the date check.
      if( pr.getPrstatus().equals(pr.ACTIVE) || pr.getPrstatus().equals(pr.TRIAL)){
        try {
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
          Date today = null, dateFrom = null, dateTo = null;
          Boolean dateFromB = true, dateToB = true;
          today = new Date();
          // Formatting and then parsing truncates every date to midnight, so the range checks
          // compare whole days with both ends inclusive.
          today = sdf.parse(sdf.format((today)));
          try {
            dateFrom = sdf.parse(sdf.format((pr.getPrdatefrom())));
          } catch (Exception e) {
            // A bound that cannot be formatted, such as a null date, is treated as absent, and
            // that side of the range is not checked.
            dateFromB = false;
          }
          try {
            dateTo = sdf.parse(sdf.format((pr.getPrdateto())));
          } catch (Exception e) {
            dateToB = false;
          }
          // The four branches cover which bounds exist: both, from only, to only, or neither. With
          // neither, the product counts on any day.
          if (dateFromB && dateToB) {
            if ((today.after(dateFrom) || today.equals(dateFrom)) && (today.before(dateTo) || today.equals(dateTo))) {
              return true;
            }
            return false;
          } else if (dateFromB && !dateToB) {
            if (today.after(dateFrom) || today.equals(dateFrom))
              return true;
            return false;
          } else if (!dateFromB && dateToB) {
            if (today.before(dateTo) || today.equals(dateTo))
              return true;
            return false;
          } else if (!dateFromB && !dateToB) {
            return true;
          }
          return false;
        } catch (Exception ex) {
          // Any other failure while checking the dates grants access for an active or trial
          // product.
          return true;
        }
      }else{
        return false;
      }
    }catch(Exception e){
      miscLogFile.log(sa.getUserName(), "atMessages", "Couldn't find ANS in products table");
    }
    return false;
  }

  /**
   * Tag used as the source name in this class's log entries.
   */
  private static String getTitle(){
    String title = "<atndUtil>";
    return title;
  }
}
