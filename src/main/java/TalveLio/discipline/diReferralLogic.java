/*
 * Builds a discipline referral listing for one district and school year as a PamsData table.
 * getList reads its filters from the param map, falling back to defaults, and assembles one SQL
 * query over stu0001 and discipline, joining codestore only for the out-of-zone filter. It
 * collects the placeholder values in the same order as the ? marks, including those from the
 * fragment that getRemoteQuery adds. Each result row then passes Java-side checks for programs,
 * clubs, sports, special education and 504 status, and must fall inside its referring school's
 * calendar. Kept rows become one table row per referral, optionally followed by per-student
 * YTD/PTD totals rows built from getTotReferrals, either inline or through getFinalTotal.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds no state: every member is static, and each getList call builds its own helpers and
 * calendar cache.
 */
public class diReferralLogic {

    /**
     * Returns the table built so far even when an error is thrown partway, because both catch
     * blocks only log. If the query matches no rows, pd comes back with neither header nor rows.
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getList(Connection con, HashMap param, com.belbetec.PamsDataTypes.Types.secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();

        try {
            // Caches one SchoolCalendar per referring school code, so each school's calendar is
            // built once per call, not once per referral.
            HashMap schHM = new HashMap();
            isSped spedCheck = null;
            // Two single quotes serve as the "no filter" sentinel: every list filter left at this
            // value is skipped when the SQL and the row checks are built.
            String _EMPTY = "''";
            isInCodeStore inPrograms = null;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

            // The user's district and school from sa are logged before any parameter is read, so
            // the entry appears even if the query later fails.
            miscLogFile.log(sa.getUserName(), getTitle(), "<SECURITY> district:" + sa.getDistrict() + " school:" + sa.getSchool());

            String year = "";
            String district = "";
            String schoolList = _EMPTY;
            String gradeList = _EMPTY;
            String sped = "";
            String type = "";
            String order = "";
            String showClubs = _EMPTY;
            String showSports = _EMPTY;
            String showMorBus = _EMPTY;
            String showEveBus = _EMPTY;
            String programList = _EMPTY;
            String teamList = _EMPTY;
            String remote = "";
            Boolean showCount = false;
            Boolean showSingle = false;
            Boolean activeRefs = true;
            Boolean todaysReferrals = false;
            boolean useImport = false;
            boolean showOOZOnly = false;
            Date dateFrom = null;
            Date dateTo = null;

            isInCodeStore inClubs = null;
            isInCodeStore inSports = null;
            String show504 = "";
            is504 check504 = null;

            Boolean oozOnly = Boolean.valueOf(false);

            // Each parameter read is wrapped on its own, so a missing key (NPE on toString) or a
            // value of the wrong type (ClassCastException) only resets that one setting. Here the
            // year falls back to the user's current year.
            try {
                year = param.get("year").toString();
            } catch (Exception e) {
                year = sa.getCurrentYear();
            }

            try {
                // A missing district falls back to the user's district from sa.
                district = param.get("district").toString();
            } catch (Exception e) {
                district = sa.getDistrict();
            }

            try {
                schoolList = StringUtil.formatCSV((String) param.get("school"));
            } catch (Exception e) {
                schoolList = _EMPTY;
            }
            try {
                gradeList = StringUtil.formatCSV((String) param.get("grades"));
            } catch (Exception e) {
                gradeList = _EMPTY;
            }
            try {
                sped = param.get("sped").toString();
            } catch (Exception e) {
                sped = _EMPTY;
            }
            try {
                show504 = param.get("show504").toString();
            } catch (Exception e) {
                show504 = _EMPTY;
            }
            try {
                type = param.get("type").toString();
            } catch (Exception e) {
                type = _EMPTY;
            }
            try {
                order = (String) param.get("order");
            } catch (Exception e) {
                order = _EMPTY;
            }
            try {
                // Only a Boolean TRUE turns this on; a String "true" or a missing key leaves it
                // off.
                showCount = Boolean.TRUE.equals(param.get("showStuCount"));
            } catch (Exception e) {
                showCount = false;
            }
            try {
                showSingle = Boolean.TRUE.equals(param.get("showSingle"));
            } catch (Exception e) {
                showSingle = false;
            }
            try {
                // The logic is inverted here: only an explicit Boolean FALSE turns active
                // referrals off, so a missing key or any other value keeps them on.
                activeRefs = !Boolean.FALSE.equals(param.get("activeRefs"));
            } catch (Exception e) {
                activeRefs = true;
            }
            try {
                todaysReferrals = Boolean.TRUE.equals(param.get("todaysReferrals"));
            } catch (Exception e) {
                todaysReferrals = false;
            }
            try {
                // A missing key unboxes null and throws, which the catch turns into false.
                // Imported referrals are therefore excluded unless the caller passes TRUE.
                useImport = (Boolean) param.get("import");
            } catch (Exception e) {
                useImport = false;
            }
            try {
                showOOZOnly = (Boolean) param.get("oozonly");
            } catch (Exception e) {
                showOOZOnly = false;
            }

            try {
                showClubs = StringUtil.formatCSV((String) param.get("clubs"));
            } catch (Exception e) {
                showClubs = _EMPTY;
            }

            try {
                showSports = StringUtil.formatCSV((String) param.get("sports"));
            } catch (Exception e) {
                showSports = _EMPTY;
            }
            try {
                programList = StringUtil.formatCSV((String) param.get("programs"));
            } catch (Exception e) {
                programList = _EMPTY;
            }
            try {
                showMorBus = StringUtil.formatCSV((String) param.get("morningBus"));
            } catch (Exception e) {
                showMorBus = _EMPTY;
            }
            try {
                showEveBus = StringUtil.formatCSV((String) param.get("eveningBus"));
            } catch (Exception e) {
                showEveBus = _EMPTY;
            }

            try {
                // Team codes go through the two-argument formatCSV with false, unlike the other
                // lists.
                teamList = StringUtil.formatCSV((String) param.get("team"), false);
            } catch (Exception e) {
                teamList = _EMPTY;
            }

            try {
                // If scrubbing fails, remote stays empty. It is only compared against "Non-Remote"
                // when deciding the school filter below.
                remote = StringUtil.scrub((String) param.get("remote"));
            } catch (Exception e) {
            }

            try {
                // A missing or non-Date value falls back to the current moment. Both ends behave
                // this way, so with no dates given the range is just today.
                dateFrom = (param.get("dateFrom") != null) ? (Date) param.get("dateFrom") : new Date();
            } catch (Exception e) {
                dateFrom = new Date();
            }
            try {
                dateTo = (param.get("dateTo") != null) ? (Date) param.get("dateTo") : new Date();
            } catch (Exception e) {
                dateTo = new Date();
            }

            // The 504 checker is built only for a real selection. The two values acted on later,
            // "504 Only" and "Non 504", both pass this test; "All" and empty need no checker.
            if (!(show504.equals(_EMPTY)) && !(show504.equals("")) && !(show504.equals("All"))) {
                try {
                    // 504 status is evaluated as of dateTo, the end of the requested range.
                    check504 = new is504(dateTo, dlink.getConnection(), district);
                } catch (Exception ex504) {
                    ex504.printStackTrace();
                }
            }

            // calStart and calEnd come from the calendar of school code "700" for the district and
            // year. They serve as the YTD window for every student's totals row, whatever school
            // made the referral.
            Date calStart = new Date();
            Date calEnd = new Date();
            String selSch = "700";

            SchoolCalendar schCal = new SchoolCalendar(con, district, selSch, year);
            calStart = schCal.getSchoolStartDate();
            calEnd = schCal.getSchoolEndDate();

            String sql = "";
            // Values are bound to the ? marks strictly in list order, so each add must follow the
            // order in which its ? appears in the SQL text.
            List<String> sqlParams = new ArrayList<String>();

            // PostgreSQL requires DISTINCT ON columns to lead the ORDER BY, which is why the ORDER
            // BY below uses the same columns. showSingle stops at disidno, so one row is kept per
            // student: the one with the lowest direfno. Otherwise direfno is included and one row
            // is kept per referral. activeRefs decides whether names come from the student table
            // (st*) or the discipline table (di*).
            if (showSingle) {//get unique sidnos
                if (activeRefs) {
                    sql += "SELECT DISTINCT ON (didistrict, dischool, stlname, stfname, stmidname, disidno) ";
                } else {
                    sql += "SELECT DISTINCT ON (didistrict, dischool, dilname, difname, dimidname, disidno) ";
                }
            } else {
                if (activeRefs) {
                    sql += "SELECT DISTINCT ON (didistrict, dischool, stlname, stfname, stmidname, disidno, direfno) ";
                } else {
                    sql += "SELECT DISTINCT ON (didistrict, dischool, dilname, difname, dimidname, disidno, direfno) ";
                }
            }
            // stethnic is translated inside the query by the CASE. Any code it does not list
            // becomes an empty string.
            sql += "BTRIM(stlname) AS lname, BTRIM(stfname) AS fname, BTRIM(stmidname) AS mname, BTRIM(stsuffix) AS suffix, BTRIM(disidno) AS sidno, direfno, dischool, stschool, stgrade, stgender, CASE WHEN (stethnic = '0') THEN 'W' WHEN (stethnic = '1') THEN 'B' WHEN (stethnic = '2') THEN 'H' WHEN (stethnic = '3') THEN 'A' WHEN (stethnic = '4') THEN 'N' WHEN (stethnic = '5') THEN 'P' ELSE '' END AS stethnic, dirdate, sthomeroom, ";

            // In single-student mode, the referral columns are still selected, as empty literals
            // under the same aliases. The row-building code can then read every column without
            // checking the mode.
            if (showSingle) {
                sql += "('') AS diicode1, ('') AS diicdesc1, ('') AS diact1date, ('') AS repname, ('') AS type, ('') AS action1, ('') AS action2, ('') AS action3, ('') AS action4, ('') AS diaddesc1, ";
                sql += "direpbystaffid, ";
            } else {

                // repname is "last first" when that concatenation is non-empty, otherwise the
                // first name alone.
                sql += "diicode1, diicdesc1, diact1date, CASE WHEN (BTRIM(direpbylname) || ' ' || BTRIM(direpbyfname) != '') THEN (BTRIM(direpbylname) || ' ' || BTRIM(direpbyfname)) ELSE (BTRIM(direpbyfname)) END AS repname , direpbystaffid, ";

                // type is 'MI' only when no ditacode slot equals '06' and all four diadact slots
                // are null or blank; any other row is 'MA'. The Major and Minor WHERE filters
                // below are exact complements of each other on the same tests, so filtered results
                // always carry the matching label.
                sql += "CASE WHEN ((ditacode1 != '06' OR ditacode1 IS NULL) AND (ditacode2 != '06' OR ditacode2 IS NULL ) AND (ditacode3 != '06' OR ditacode3 IS NULL) AND (ditacode4 != '06' OR ditacode4 IS NULL) AND ((diadact1 IS NULL OR BTRIM(diadact1) = '') AND (diadact2 IS NULL OR BTRIM(diadact2) = '') AND (diadact3 IS NULL OR BTRIM(diadact3) = '') AND (diadact4 IS NULL OR BTRIM(diadact4) = ''))) THEN 'MI' ELSE 'MA' END AS type, ";

                // Minor rows take action1-4 from the ditacode columns, while Major and unfiltered
                // rows take them from diadact. diaddesc1 is selected under its own name as well,
                // because the row builder reads "diaddesc1", not "addesc1".
                if (type.equals("Major")) {
                    sql += "diadact1 AS action1, diadact2 AS action2, diadact3 AS action3, diadact4 AS action4, diaddesc1 AS addesc1, diaddesc2 AS addesc2, diaddesc3 AS addesc3, diaddesc4 AS addesc4, diact1date, diaddesc1, ";
                } else if (type.equals("Minor")) {
                    sql += "ditacode1 AS action1, ditacode2 AS action2, ditacode3 AS action3, ditacode4 AS action4, diaddesc1 AS addesc1, diaddesc2 AS addesc2, diaddesc3 AS addesc3, diaddesc4 AS addesc4, diact1date, diaddesc1, ";
                } else {
                    sql += "diadact1 AS action1, diadact2 AS action2,diadact3 AS action3, diadact4 AS action4, diaddesc1 AS addesc1, diaddesc2 AS addesc2, diaddesc3 AS addesc3, diaddesc4 AS addesc4, diact1date, diaddesc1, ";
                }
            }
            sql += "dibus, diminremoved, disisaction, styear, stdistrict, stu0001.recnum AS strecnum, dicreatedate ";

            // The tables are joined through WHERE conditions. codestore is added only for the
            // out-of-zone filter, whose join conditions are appended further down.
            sql += "FROM stu0001, discipline ";
            if (showOOZOnly) {
                sql += ", codestore ";
            }
            // Year and district are the first two ? marks, so they are added to sqlParams before
            // anything else.
            sql += "WHERE styear = ? AND disidno = stsidno "
                    + "AND didistrict = ? AND didistrict = stdistrict ";
            sqlParams.add(year);
            sqlParams.add(district);
            // Today's-referrals mode matches only dateTo, formatted as MM/dd/yyyy. The range mode
            // uses yyyy-MM-dd with both ends inclusive. Neither form uses placeholders, so
            // sqlParams stays aligned.
            if (todaysReferrals) {
                String dateToS = sdf2.format(dateTo);
                sql += "AND dirdate = '" + dateToS + "' ";
            } else {
                sql += "AND dirdate >= '" + sdf.format(dateFrom) + "' AND dirdate <= '" + sdf.format(dateTo) + "' ";
            }
            // The remote fragment contains 1 ? for "Non-Remote", 3 for "Remote" and 4 for "All".
            // The adds below supply exactly that many copies of the raw year parameter, in the
            // order of those marks.
            if (activeRefs) {
                sql += "" + getRemoteQuery(param);
                String remoteYear = StringUtil.scrub((String) param.get("year"));
                String remoteSel = StringUtil.scrub((String) param.get("remote"));
                if (remoteSel.equals("All") || remoteSel.equals("Non-Remote")) {
                    sqlParams.add(remoteYear);
                }
                if (remoteSel.equals("All") || remoteSel.equals("Remote")) {
                    sqlParams.add(remoteYear);
                    sqlParams.add(remoteYear);
                    sqlParams.add(remoteYear);
                }
            }
            // Grade and bus filters apply only when their list is not the '' sentinel.
            if (!(gradeList.equals("''"))) {
                sql += "AND stgrade IN (" + gradeList + ") ";
            }
            if (!(showMorBus.equals("''"))) {
                sql += "AND stmorningbus IN (" + showMorBus + ") ";

            }
            if (!(showEveBus.equals("''"))) {
                sql += "AND steveningbus IN (" + showEveBus + ") ";
            }
            // Here the school list filters on the student's own school only for Non-Remote. The
            // remote fragment applies its own school conditions.
            if (!(schoolList.equals(_EMPTY)) && (remote.equals("Non-Remote"))) {
                sql += "AND stschool IN (" + schoolList + ") ";
            }

            // Keeps referrals dated within the student's enrollment span; a null entry or leave
            // date leaves that side open. A student with several matching stu0001 rows yields
            // several joined rows, which DISTINCT ON then reduces.
            sql += "AND ((dirdate >= stedate OR stedate IS NULL) AND (dirdate <= stldate OR stldate IS NULL)) ";

            //only include major action sql
            if (type.equals("Major")) {
                sql += "AND "//if major, find only student #s that match the action code and are not in minor
                        + "((ditacode1 = '06' OR ditacode2 = '06' OR ditacode3 = '06' OR ditacode4 = '06' ) OR ( "
                        + "(diadact1 IS NOT NULL AND BTRIM(diadact1) != '') OR (diadact2 IS NOT NULL AND BTRIM(diadact2) != '') OR (diadact3 IS NOT NULL AND BTRIM(diadact3) != '') OR (diadact4 IS NOT NULL AND BTRIM(diadact4) != '') )) ";
            } else if (type.equals("Minor")) {
                sql += "AND "//if minor, include all except major actions
                        + "(  (ditacode1 != '06' or ditacode1 IS NULL) AND (ditacode2 != '06' or ditacode2 IS NULL) AND (ditacode3 != '06' or ditacode3 IS NULL) AND (ditacode4 != '06' or ditacode4 IS NULL) ) ";
                sql += "AND "
                        + "( (diadact1 IS NULL OR BTRIM(diadact1) = '') AND (diadact2 IS NULL OR BTRIM(diadact2) = '') AND (diadact3 IS NULL OR BTRIM(diadact3) = '') AND (diadact4 IS NULL OR BTRIM(diadact4) = '') ) ";
            }

            if (!(teamList.equals(_EMPTY))) {
                sql += " AND stteam IN (" + teamList + ") ";
            }
            // IS NOT TRUE also keeps rows where diisimport is NULL.
            if (!useImport) {
                sql += "AND diisimport IS NOT TRUE ";
            }
            // Out-of-zone mode requires a codestore OOZ entry for the student in the same district
            // that is still open on dateTo: an end date that is null or on/after dateTo.
            if (showOOZOnly) {
                sql += "AND cssidno = disidno AND csdistrict = didistrict AND cstype='OOZ' AND (csenddate IS NULL OR csenddate >= '"
                        + sdf.format(dateTo) + "'::date)";
            }

            // Inactive mode also sorts by the latest entry and leave dates. Within a DISTINCT ON
            // group, the kept row is therefore the one from the most recent enrollment.
            if (activeRefs) {
                sql += "ORDER BY didistrict, dischool, stlname, stfname, stmidname, disidno, direfno ";
            } else {
                sql += "ORDER BY didistrict, dischool, dilname, difname, dimidname, disidno, direfno, stedate desc, stldate DESC ";
            }
            // Special-education status and IEP currency are judged as of dateTo.
            spedCheck = new isSped(dateTo, con);

            HashMap incHM = new HashMap();
            manReader mr = new manReader(sa, new PCLDataLink(con));
            // Each entry is expected as a code character, a space, then its description. The row
            // loop splits entries on that pattern to describe disisaction.
            Vector expCodesV = mr.getVector("disciplineexpdescision");

            // Code-store checkers are built only for non-sentinel lists. The row loop tests the
            // same conditions before calling them, so an unbuilt checker is never consulted.
            if (!(programList.equals(_EMPTY))) {
                inPrograms = new isInCodeStore(dateTo, con, district, "PROGRAMS", programList);
            }
            if (!(showClubs.equals(_EMPTY))) {
                inClubs = new isInCodeStore(dateTo, con, district, "CLUBS", showClubs);
            }

            if (!(showSports.equals(_EMPTY))) {
                inSports = new isInCodeStore(dateTo, con, district, "SPORTS", showSports);
            }

            ResultSet rs = null;
            try {
                miscLogFile.log(sa.getUserName(), getTitle(), "<SQL> " + sql);

                // A scrollable result set is needed because the loop uses last, first,
                // beforeFirst, previous and isLast.
                PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                // JDBC parameters are 1-based, so list entry p binds to mark p + 1; every value is
                // bound as a string.
                for (int p = 0; p < sqlParams.size(); p++) {
                    ps.setString(p + 1, sqlParams.get(p));
                }
                rs = ps.executeQuery();

                if (rs.last()) {

                    rs.first();

                    // The first row's student seeds tempSid and tempName, the "current student"
                    // whose totals row is written when the student changes or the list ends.
                    String tempSid = StringUtil.scrub(rs.getString("sidno"));

                    String fname = StringUtil.scrub(rs.getString("fname"));
                    String mname = StringUtil.scrub(rs.getString("mname"), 1);
                    String lname = StringUtil.scrub(rs.getString("lname"));
                    String suffix = StringUtil.scrub(rs.getString("suffix"));
                    String tempName = StringUtil.formatName(lname, fname, mname, suffix);

                    //setup the header in the vector
                    Vector headerV = new Vector(1, 1);
                    headerV.add("Edit");
                    headerV.add("dischool");
                    headerV.add("name");
                    headerV.add("stschool");
                    headerV.add("sidno");
                    headerV.add("stgrade");		//5
                    headerV.add("stiep");
                    headerV.add("stethnic");
                    headerV.add("stgender");
                    headerV.add("direfno");
                    headerV.add("dirdate");		//10
                    headerV.add("repname");
                    headerV.add("bus");
                    headerV.add("diicode1");
                    headerV.add("diicdesc1");
                    headerV.add("action1");
                    headerV.add("addesc1");
                    headerV.add("adact1date");
                    headerV.add("action2");
                    headerV.add("action3");
                    headerV.add("action4");
                    headerV.add("disisaction");
                    headerV.add("disisactdesc");
                    headerV.add("type");
                    headerV.add("diminremoved");
                    headerV.add("sthomeroom");
                    headerV.add("styear");
                    headerV.add("stdistrict");
                    headerV.add("strecnum");
                    headerV.add("direpbystaffid");
                    headerV.add("dicreatedate");
                    pd.set_HEADER(headerV);

                    int headersize = headerV.size();

                    //start looping through the list
                    rs.beforeFirst();
                    boolean use = true;
                    String detailSidno = "";

                    // use starts true for each row, and any filter that fails clears it. A row is
                    // listed only if it passes every selected filter.
                    while (rs.next()) {
                        String sidno = StringUtil.scrub(rs.getString("sidno"));
                        use = true;

                        if (!(programList.equals(_EMPTY)) && !inPrograms.isInCodeStore(sidno)) {
                            use = false;
                        }
                        if (!(showClubs.equals(_EMPTY)) && !inClubs.isInCodeStore(sidno)) {
                            use = false;
                        }
                        if (!(showSports.equals(_EMPTY)) && !inSports.isInCodeStore(sidno)) {
                            use = false;
                        }
                        // Only "Sped Only" and "Non Sped" filter rows; any other value lists both
                        // groups.
                        if (sped.equals("Sped Only")) {
                            if (!(spedCheck.isSpedStudent(sidno))) {
                                use = false;
                            }
                        } else if (sped.equals("Non Sped")) {
                            if (spedCheck.isSpedStudent(sidno)) {
                                use = false;
                            }
                        }
                        if (show504.equals("504 Only")) {
                            if (!(check504.is504(sidno))) {
                                use = false;
                            }
                        } else if (show504.equals("Non 504")) {
                            if (check504.is504(sidno)) {
                                use = false;
                            }
                        }
                        if (use) {
                            Vector v = new Vector();
                            String sch = StringUtil.scrub(rs.getString("dischool"));
                            fname = StringUtil.scrub(rs.getString("fname"));
                            mname = StringUtil.scrub(rs.getString("mname"), 1);
                            lname = StringUtil.scrub(rs.getString("lname"));
                            suffix = StringUtil.scrub(rs.getString("suffix"));

                            String fullName = StringUtil.formatName(lname, fname, mname, suffix);
                            String sisAct = StringUtil.scrub(rs.getString("disisaction"));
                            Date dirdate = rs.getDate("dirdate");
                            String disisdesc = "";
                            // stiep shows "Y" only for a special-education student whose IEP is
                            // current, and "N" otherwise.
                            Boolean isIEPCurrent = Boolean.valueOf(false);
                            if (spedCheck.isSpedStudent(sidno)) {
                                isIEPCurrent = spedCheck.isIEPCurrent(sidno);
                            }

                            if (!schHM.containsKey(sch)) {
                                schHM.put(sch, new SchoolCalendar(con, district, sch, year));
                            }

                            Date startD = ((SchoolCalendar) schHM.get(sch)).getSchoolStartDate();
                            Date endD = ((SchoolCalendar) schHM.get(sch)).getSchoolEndDate();
                            // A referral outside its referring school's calendar is not listed. If
                            // this is the final row and the current student already has detail
                            // rows, that student's pending totals row is written here.
                            if ((dirdate != null) && (dirdate.before(startD)) || (dirdate.after(endD))) {
                                if (detailSidno.equals(tempSid) && rs.isLast()) {//if at the end of list
                                    getFinalTotal(dlink, pd, district, tempSid, tempName, calStart, calEnd,
                                            dateFrom, dateTo, sa, headersize);
                                }

                            } else {
                                // Finds the description for the SIS action code. Each entry's
                                // first character is compared with disisaction, and the text from
                                // the first space on, leading space included, becomes the
                                // description. For example, an entry "X text" maps "X" to " text".
                                // If several entries match, the last one wins.
                                if (!sisAct.equals("")) {
                                    for (int i = 0; i < expCodesV.size(); i++) {
                                        String exp = StringUtil.scrub((String) expCodesV.elementAt(i));
                                        String code = exp.substring(0, 1);
                                        String desc = exp.substring(exp.indexOf(" "));
                                        if (sisAct.equals(code)) {
                                            disisdesc = desc;
                                        }
                                    }
                                }

                                // In count mode, when the row's student differs from tempSid, a
                                // totals row is written for tempSid. tempSid then switches, and
                                // previous() steps back so the next rs.next() revisits this same
                                // row, which now takes the detail branch. Trace with rows A1, A2,
                                // B1: A1 and A2 are written as details; B1 writes A's totals and
                                // steps back; B1 is revisited, written, and as the last row writes
                                // B's totals.
                                if (showCount) {
                                    if (!(tempSid.equals(sidno))) {
                                        // detailSidno equals tempSid once at least one detail row
                                        // has been written for that student.
                                        if (detailSidno.equals(tempSid) || rs.isLast()) {
                                            int ytdCount = getTotReferrals(dlink, district, tempSid, calStart, calEnd, sa);
                                            int ptdCount = getTotReferrals(dlink, district, tempSid, dateFrom, dateTo, sa);
                                            //then write a row
                                            v.add("");
                                            v.add("");
                                            v.add("Totals for: " + tempName);
                                            v.add("YTD");
                                            v.add(ytdCount);
                                            v.add("PTD");
                                            v.add(ptdCount);

                                            for (int i = 0; i < headersize - 7; i++) {
                                                v.add("");
                                            }

                                            pd.addRow(v);
                                        }

                                        tempSid = sidno;
                                        tempName = fullName;
                                        rs.previous();
                                    } else {
                                        // Marks that the current student has at least one detail
                                        // row, so a totals row is owed for them.
                                        detailSidno = sidno;
                                        v.add("");
                                        v.add(sch);
                                        v.add(fullName);
                                        v.add(StringUtil.scrub(rs.getString("stschool")));
                                        v.add(sidno);
                                        v.add(StringUtil.scrub(rs.getString("stgrade")));
                                        v.add((isIEPCurrent.booleanValue()) ? "Y" : "N");
                                        v.add(StringUtil.scrub(rs.getString("stethnic")));
                                        v.add(StringUtil.scrub(rs.getString("stgender")));
                                        v.add(StringUtil.scrub(rs.getString("direfno")));
                                        v.add(sdf.format(dirdate));
                                        v.add(StringUtil.scrub(rs.getString("repname")));
                                        v.add(StringUtil.scrub(rs.getString("dibus")));
                                        v.add(StringUtil.scrub(rs.getString("diicode1")));
                                        v.add(StringUtil.scrub(rs.getString("diicdesc1")));
                                        v.add(StringUtil.scrub(rs.getString("action1")));
                                        v.add(StringUtil.scrub(rs.getString("diaddesc1")));
                                        v.add(StringUtil.scrub(rs.getString("diact1date")));
                                        v.add(StringUtil.scrub(rs.getString("action2")));
                                        v.add(StringUtil.scrub(rs.getString("action3")));
                                        v.add(StringUtil.scrub(rs.getString("action4")));
                                        v.add(StringUtil.scrub(rs.getString("disisaction")));
                                        v.add(disisdesc);
                                        v.add(StringUtil.scrub(rs.getString("type")));
                                        // A zero or negative minutes-removed value shows as an
                                        // empty cell instead of 0.
                                        v.add(removeZeros(rs.getInt("diminremoved"), sa));
                                        v.add(StringUtil.scrub(rs.getString("sthomeroom")));
                                        v.add(StringUtil.scrub(rs.getString("styear")));
                                        v.add(StringUtil.scrub(rs.getString("stdistrict")));
                                        v.add(StringUtil.scrub(rs.getString("strecnum")));
                                        v.add(StringUtil.scrub(rs.getString("direpbystaffid")));
                                        v.add(sdf.format(rs.getDate("dicreatedate")));
                                        pd.addRow(v);

                                        // The last row gets no later student change to trigger its
                                        // totals, so the totals for the current student are
                                        // written right after its detail row.
                                        if (rs.isLast()) {
                                            v = new Vector();
                                            int ytdCount = getTotReferrals(dlink, district, tempSid, calStart, calEnd, sa);
                                            int ptdCount = getTotReferrals(dlink, district, tempSid, dateFrom, dateTo, sa);
                                            //then write a row
                                            v.add("");
                                            v.add("");
                                            v.add("Totals for: " + tempName);
                                            v.add("YTD");
                                            v.add(ytdCount);
                                            v.add("PTD");
                                            v.add(ptdCount);

                                            for (int i = 0; i < headersize - 7; i++) {
                                                v.add("");
                                            }

                                            pd.addRow(v);
                                            tempSid = sidno;
                                            tempName = fullName;
                                        }

                                        sch = null;
                                        dirdate = null;
                                        fname = null;
                                        mname = null;
                                        lname = null;
                                        fullName = null;
                                        sidno = null;
                                    }
                                } else {
                                    // Without counts, every kept referral becomes one detail row
                                    // with the same 31 columns.
                                    v.add("");
                                    v.add(sch);
                                    v.add(fullName);
                                    v.add(StringUtil.scrub(rs.getString("stschool")));
                                    v.add(sidno);
                                    v.add(StringUtil.scrub(rs.getString("stgrade")));
                                    v.add((isIEPCurrent.booleanValue()) ? "Y" : "N");
                                    v.add(StringUtil.scrub(rs.getString("stethnic")));
                                    v.add(StringUtil.scrub(rs.getString("stgender")));
                                    v.add(StringUtil.scrub(rs.getString("direfno")));
                                    v.add(sdf.format(dirdate));
                                    v.add(StringUtil.scrub(rs.getString("repname")));
                                    v.add(StringUtil.scrub(rs.getString("dibus")));
                                    v.add(StringUtil.scrub(rs.getString("diicode1")));
                                    v.add(StringUtil.scrub(rs.getString("diicdesc1")));
                                    v.add(StringUtil.scrub(rs.getString("action1")));
                                    v.add(StringUtil.scrub(rs.getString("diaddesc1")));
                                    v.add(StringUtil.scrub(rs.getString("diact1date")));
                                    v.add(StringUtil.scrub(rs.getString("action2")));
                                    v.add(StringUtil.scrub(rs.getString("action3")));
                                    v.add(StringUtil.scrub(rs.getString("action4")));
                                    v.add(StringUtil.scrub(rs.getString("disisaction")));
                                    v.add(disisdesc);
                                    v.add(StringUtil.scrub(rs.getString("type")));
                                    v.add(removeZeros(rs.getInt("diminremoved"), sa));
                                    v.add(StringUtil.scrub(rs.getString("sthomeroom")));
                                    v.add(StringUtil.scrub(rs.getString("styear")));
                                    v.add(StringUtil.scrub(rs.getString("stdistrict")));
                                    v.add(StringUtil.scrub(rs.getString("strecnum")));
                                    v.add(StringUtil.scrub(rs.getString("direpbystaffid")));
                                    v.add(sdf.format(rs.getDate("dicreatedate")));
                                    pd.addRow(v);

                                    sch = null;
                                    dirdate = null;
                                    fname = null;
                                    mname = null;
                                    lname = null;
                                    fullName = null;
                                    sidno = null;
                                }
                            }
                        } else {// not use
                            // When the final row is filtered out, a student whose detail rows were
                            // already written would otherwise get no totals. detailSidno is
                            // assigned only when counts are shown.
                            if (detailSidno.equals(tempSid) && rs.isLast()) {
                                getFinalTotal(dlink, pd, district, tempSid, tempName, calStart, calEnd, dateFrom, dateTo, sa, headersize);
                            }
                        }
                    }//end loop
                }
            } catch (Exception e) {
                e.printStackTrace();
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error ", e.getStackTrace());
            }
            // Homeroom order sorts every row by the sthomeroom column, including totals rows,
            // whose cell at that index is empty.
            if (order.equals("Homeroom")) {
                pd.sortData(pd.getColumnIndex("sthomeroom"));
            }

            incHM = null;
            rs.close();

        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error ", e.getStackTrace());
        }
        return (pd);
    }

    /*
     * adds a totals row (YTD and PTD referral counts) for the given student
     */
    private static void getFinalTotal(PCLDataLink dlink, PamsData pd, String district, String tempSid,
            String tempName, Date calStart, Date calEnd, Date dateFrom, Date dateTo, com.belbetec.PamsDataTypes.Types.secAdd sa, int headerSize) {
        // YTD counts over the calendar window of school "700", while PTD counts over the requested
        // date range. The row layout matches the inline totals rows in getList.
        int ytdCount = getTotReferrals(dlink, district, tempSid, calStart, calEnd, sa);
        int ptdCount = getTotReferrals(dlink, district, tempSid, dateFrom, dateTo, sa);

        Vector v = new Vector();
        v.add("");
        v.add("");
        v.add("Totals for: " + tempName);
        v.add("YTD");
        v.add(ytdCount);
        v.add("PTD");
        v.add(ptdCount);

        // Pads with blanks to the header width: 7 filled cells plus headerSize - 7 blanks, for
        // example 7 + 24 = 31.
        for (int i = 0; i < headerSize - 7; i++) {
            v.add("");
        }
        try {
            pd.addRow(v);
        } catch (Exception ex) {
            // A failure to add the row is logged through java.util.logging instead of miscLogFile,
            // and the row is lost.
            Logger.getLogger(diReferralLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /*
     * fetches the total number of referrals
     */
    private static int getTotReferrals(PCLDataLink dlink, String district, String sidno, Date startD, Date endD, com.belbetec.PamsDataTypes.Types.secAdd sa) {
        // Counts every discipline row for the student and district whose dirdate falls inclusively
        // between startD and endD. No import, type or remote filters apply, so a total can exceed
        // the number of listed referrals.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        int ytdR = 0;//the total number of referrals for this student

        String sql = "SELECT COUNT(*) FROM discipline WHERE didistrict = ? "
                + "AND disidno = ? AND dirdate >='" + sdf.format(startD) + "' "
                + "AND dirdate <= '" + sdf.format(endD) + "'";

        ResultSet rs = null;
        PreparedStatement ps = null;
        try {

            ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, district);
            ps.setString(2, sidno);
            rs = ps.executeQuery();
            // COUNT(*) always returns one row. Its "count" column is read as text and parsed.
            if (rs.first()) {
                ytdR = Integer.parseInt(rs.getString("count"));
            }
        } catch (Exception e) {
        } finally {
            // The result set and statement are closed even on failure, but not the connection,
            // which belongs to the caller.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {
            }
        }

        return (ytdR);
    }

    /**
     * builds the index name of the action codes for the selected referral type
     */
    private static String getActionIndex(HashMap param, boolean isBus, secAdd sa) {
        // Traced: type "Minor" gives "bus_driver_actions" or "teacher_actions" with no year
        // suffix. Any other type gives "admin_actions", plus "2011" when the year is at least 1112
        // and below 7071, with "bus_" prefixed for bus. For example, year "1415" with isBus gives
        // "bus_admin_actions2011", and "0910" gives "admin_actions".
        String actIndex = "";

        try {
            //define the action index string
            boolean showMinor = false;
            String year = "";

            try {
                year = param.get("year").toString();
            } catch (Exception e) {
            }

            try {
                showMinor = param.get("type").toString().equals("Minor");
            } catch (Exception e) {
            }

            if (showMinor) {
                if (isBus) {
                    actIndex = "bus_driver_actions";
                } else {
                    actIndex = "teacher_actions";
                }
            } else {
                actIndex = "admin_actions";

                String schYear = StringUtil.scrub(year);
                // A blank year falls back to the user's current year before parsing.
                if (schYear.isEmpty()) {
                    schYear = sa.getCurrentYear();
                }

                // A non-numeric year throws here, and the catch returns the "admin_actions"
                // already assigned, without suffix or prefix.
                int yearInt = Integer.parseInt(StringUtil.scrub(schYear));

                if (yearInt >= 1112 && yearInt < 7071) {
                    actIndex += "2011";
                }

                if (isBus) {
                    actIndex = "bus_" + actIndex;
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error " + " in getActionIndex()", e.getStackTrace());
        }
        return actIndex;
    }

    /**
     * Returns a WHERE fragment starting with "AND". "Non-Remote" yields the student-school
     * condition, "Remote" the scheduled-section condition plus a school exclusion, and "All" both
     * joined by OR inside one pair of parentheses. The ? marks number 1, 3 and 4 respectively;
     * getList must add that many year values in that order.
     */
    private static String getRemoteQuery(HashMap param) {
        String query = "";
        // District and school are inlined as formatted CSV lists, not bound, so only year values
        // take placeholders.
        String district = StringUtil.formatCSV((String) param.get("district"));
        String school = StringUtil.formatCSV((String) param.get("school"));
        String remote = StringUtil.scrub((String) param.get("remote"));
        boolean allRemoteB = remote.equals("All");
        boolean noneRemoteB = remote.equals("Non-Remote");
        boolean onlyRemoteB = remote.equals("Remote");
        query += "AND ";
        // The opening parenthesis for All and Remote is closed by the last of the closing
        // parentheses at the end of the remote condition, so the two flags must stay paired.
        if (allRemoteB || onlyRemoteB) {
            query += "(";
        }
        if (allRemoteB || noneRemoteB) {
            query += "(styear = ? AND stdistrict IN (" + district + ") "
                    + "AND stschool IN (" + school + ")) ";
        }
        if (allRemoteB) {
            query += " OR ";
        }
        if (allRemoteB || onlyRemoteB) {
            // Selects students scheduled, in the given year, into sections whose resource rows
            // name the selected district and schools in revocdistrict/revocschool. The section
            // must also be flagged reisremote on some resource row in the selected district and
            // schools. All three year marks carry the same value.
            query += "(styear = ? AND stsidno IN "
                    + "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource "
                    + "WHERE styear = scyear AND scyear = reyear AND reyear = ? "
                    + "AND stdistrict = scdistrict AND scdistrict = redistrict "
                    + "AND (redistrict IN (" + district + "))"
                    + "AND stschool = scschool AND scschool = reschool "
                    + "AND (revocdistrict IN (" + district + ")) "
                    + "AND (revocschool IN (" + school + ")) "
                    + "AND resection = scsec AND stsidno = scsidno "
                    + "AND resection IN (SELECT DISTINCT resection "
                    + "FROM resource WHERE reyear = ? "
                    + "AND (redistrict IN (" + district + ")) "
                    + "AND (reschool IN (" + school + ")) "
                    + "AND reisremote = true) ))) ";
        }
        // Remote-only mode drops students whose own school is one of the selected schools, so only
        // students from other schools remain.
        if (onlyRemoteB) {
            query += "AND stschool NOT IN (" + school + ") ";
        }
        return query;
    }

    private static Object removeZeros(int count, com.belbetec.PamsDataTypes.Types.secAdd sa) {
        Object obj = null;
        try {
            // Zero and negatives become an empty string so the cell prints blank; positive values
            // stay numeric.
            if (count <= 0) {
                obj = "";
            } else {
                obj = new Integer(count);
            }
        } catch (Exception e) {
            obj = "";
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error ", e.getStackTrace());
        }
        return obj;
    }

    /**
     * The returned tag identifies this class in every miscLogFile entry made here.
     */
    private static String getTitle() {
        String _TITLE = " <diReferralLogic> ";
        return _TITLE;
    }
}
