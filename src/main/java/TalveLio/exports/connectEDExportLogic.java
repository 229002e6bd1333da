/*
 * Builds a CSV of student and teacher accounts, each with a book master code and a content expiry
 * date, for one district, using that district's rows in the weboptions table. makeCalls dispatches
 * to startCron, which reads and normalizes those options into one parameter map and hands it to
 * buildFile. buildFile reads course, schedule, staff, sponsor and calendar data through the
 * PCLDataLink. It emits generic student rows first, then one pass over enrolled students (each
 * record yields a student row and a row for its section teacher), then one pass over teacher-only
 * resource rows, deduplicating with key vectors shared by both passes. The collected 17-element
 * row vectors pass through removeDupRows and are written by exportData. Helper methods handle term
 * dates, schedule types, username and password rules, name cleaning and field truncation, and no
 * instance fields are kept.
 */
package TalveLio.exports;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scGetSemDatesSchedTypeByGd;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds no fields; all working state lives in locals and in the HashMap that startCron passes to
 * buildFile, so nothing carries over from one call to the next.
 */
public class connectEDExportLogic {

    public connectEDExportLogic() {
    }

    /**
     * Wraps the caller's Connection in a PCLDataLink and routes on the scrubbed "methodCall"
     * parameter. Only "startCron" is handled, so a missing or different value returns an empty
     * PamsData. Exceptions inside are printed and, when sa is present, logged rather than
     * rethrown, so callers get the empty PamsData instead of an exception.
     */
    public PamsData makeCalls(HashMap param, Connection con, secAdd sa) throws Exception {
        PamsData pd = new PamsData();
        try {
            PCLDataLink dlink = new PCLDataLink(con);
            System.out.println("INSIDE OF connectEDExportLogic - version:  " + this.getVersion());
            String methodCallS = "";
            // A missing key leaves methodCallS as "", which matches no branch.
            if (param.containsKey("methodCall")) {
                methodCallS = StringUtil.scrub((String) param.get("methodCall"));
            }

            // startCron receives the same parameter map, so the caller must also supply "district"
            // in param.
            if (methodCallS.equals("startCron")) {
                pd = this.startCron(param, dlink, sa);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (sa != null) {
                miscLogFile.logStackTrace(sa.getUserName(), "connectEDExportLogic.startCron", e.getMessage() + "  Problem making the logic method call", e.getStackTrace());
            }
        }

        return pd;
    }

    /**
     * Turns the district's weboptions into the parameter map for buildFile. It returns an empty
     * PamsData early when the district has no options or no "exportlocation". Otherwise each
     * option is trimmed or scrubbed, list options are turned into SQL IN-list text with formatCSV,
     * and flag options are normalized. The "district" entry of inHM selects both the options and
     * the data exported.
     */
    public PamsData startCron(HashMap inHM, PCLDataLink dlink, secAdd SA) {
        PamsData connectedPD = new PamsData();
        try {
            String districtS = StringUtil.scrub((String) inHM.get("district"));
            String yearS = "";

            // If the current year cannot be read, yearS stays "" and the export queries later bind
            // an empty year.
            try {
                getCurrYear gy = new getCurrYear(dlink.getConnection());
                yearS = StringUtil.scrub(gy.getDate());
                gy = null;
            } catch (Exception e) {
                e.printStackTrace();
                if (SA != null) {
                    miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.startCron", e.getMessage() + "  Problem getting the year", e.getStackTrace());
                }
            }

            String schoollistS = "";
            String stugradesS = "";
            String exportlocationS = "";
            String exportfilenameS = "connectED.csv";
            String stupwschemeS = "";
            String stuuserschemeS = "";
            String teapwschemeS = "";
            String teauserschemeS = "";
            String courselistS = "";
            String tgrouplistS = "";
            HashMap stucodesbyschoolHM = new HashMap();
            HashMap teacodesbyschoolHM = new HashMap();
            HashMap stucodesHM = new HashMap();
            HashMap teacodesHM = new HashMap();
            HashMap stugencodesHM = new HashMap();
            String genericUserPrefixS = "";
            String genericPWPrefixS = "";
            String expiredateendS = "";
            // Flag options are kept as strings and are later tested only with equals("true"), so
            // any other value acts as false.
            String skipDBRstusS = "false";
            String skipteanoemailS = "false";
            String uselastdayexpireS = "false";
            String skipschoolsS = "";

            // All later settings come from this map; a parameter never stored in weboptions keeps
            // the default declared above.
            HashMap optsHM = this.getWebOptionValues(districtS, dlink, SA);
            if (optsHM == null || optsHM.isEmpty()) {
                return connectedPD;
            }

            if (optsHM.containsKey("exportlocation")) {
                exportlocationS = StringUtil.scrub((String) optsHM.get("exportlocation"));
            }

            // Without a target directory nothing can be written, so the export stops before any
            // course or student query runs.
            if (exportlocationS.equals("")) {
                return connectedPD;
            }

            // skipdbrstus is trimmed but not normalized; only the exact value "true" turns on the
            // DBR check below.
            if (optsHM.containsKey("skipdbrstus")) {
                skipDBRstusS = (String) optsHM.get("skipdbrstus");
                skipDBRstusS = skipDBRstusS == null ? "" : skipDBRstusS.trim();
            }

            isInCodeStore inSpec = null;

            // When enabled, inSpec is asked about each student ID in buildFile, and a student it
            // reports is dropped together with the teacher row from the same record. If its
            // construction fails, inSpec stays null and no student is skipped.
            try {
                if (skipDBRstusS.equals("true")) {
                    inSpec = new isInCodeStore(new Date(), dlink.getConnection(), districtS, "SPEC", "'DBR'");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If "filename" is absent, the "connectED.csv" default stands; if it is present but
            // blank, "connected.csv" is used.
            if (optsHM.containsKey("filename")) {
                exportfilenameS = StringUtil.scrub((String) optsHM.get("filename"));
            }

            if (exportfilenameS.equals("")) {
                exportfilenameS = "connected.csv";
            }

            // Per-school book limits for student and teacher codes; buildCodesBySchoolHM describes
            // the "^"-separated format and bookForSchool shows how the limits filter rows.
            stucodesbyschoolHM = this.buildCodesBySchoolHM(optsHM, "stucodesbyschool");
            teacodesbyschoolHM = this.buildCodesBySchoolHM(optsHM, "teacodesbyschool");

            if (optsHM.containsKey("stupwscheme")) {
                stupwschemeS = StringUtil.scrub((String) optsHM.get("stupwscheme"));
            }

            if (optsHM.containsKey("stuuserscheme")) {
                stuuserschemeS = StringUtil.scrub((String) optsHM.get("stuuserscheme"));
            }

            if (optsHM.containsKey("teapwscheme")) {
                teapwschemeS = StringUtil.scrub((String) optsHM.get("teapwscheme"));
            }

            if (optsHM.containsKey("teauserscheme")) {
                teauserschemeS = StringUtil.scrub((String) optsHM.get("teauserscheme"));
            }

            if (optsHM.containsKey("expiredateend")) {
                expiredateendS = StringUtil.scrub((String) optsHM.get("expiredateend"));
            }

            // Grade, course, group, school and skip-school lists all pass through formatCSV
            // because buildFile splices them straight into SQL IN (...) clauses.
            if (optsHM.containsKey("stugrades")) {
                stugradesS = (String) optsHM.get("stugrades");
                stugradesS = stugradesS == null ? "" : stugradesS.trim();
                if (!stugradesS.equals("")) {
                    stugradesS = StringUtil.formatCSV(stugradesS, false);
                }
            }

            if (optsHM.containsKey("coursenamegdlist")) {
                courselistS = (String) optsHM.get("coursenamegdlist");
                courselistS = courselistS == null ? "" : courselistS.trim();
                if (!courselistS.equals("")) {
                    courselistS = StringUtil.formatCSV(courselistS, false);
                }
            }

            if (optsHM.containsKey("exportgroups")) {
                tgrouplistS = (String) optsHM.get("exportgroups");
                tgrouplistS = tgrouplistS == null ? "" : tgrouplistS.trim();
                if (!tgrouplistS.equals("")) {
                    tgrouplistS = StringUtil.formatCSV(tgrouplistS, false);
                }
            }

            // Any value other than "true" becomes "false", so downstream checks see only those two
            // values.
            if (optsHM.containsKey("skipteanoemail")) {
                skipteanoemailS = (String) optsHM.get("skipteanoemail");
                skipteanoemailS = skipteanoemailS == null ? "" : skipteanoemailS.trim();

                if (!skipteanoemailS.equals("true")) {
                    skipteanoemailS = "false";
                }
            }

            if (optsHM.containsKey("uselastdayexpire")) {
                uselastdayexpireS = (String) optsHM.get("uselastdayexpire");
                uselastdayexpireS = uselastdayexpireS == null ? "" : uselastdayexpireS.trim();

                if (!uselastdayexpireS.equals("true")) {
                    uselastdayexpireS = "false";
                }
            }

            // A fixed month/day end date takes precedence: setting expiredateend turns off
            // uselastdayexpire even when that option said "true".
            if (!expiredateendS.equals("")) {
                uselastdayexpireS = "false";
            }

            // Schools listed here are excluded from the course query and from both export queries
            // with NOT IN. A formatCSV failure is only printed and leaves the trimmed raw text in
            // place.
            if (optsHM.containsKey("skipschools")) {
                skipschoolsS = (String) optsHM.get("skipschools");

                skipschoolsS = skipschoolsS == null ? "" : skipschoolsS.trim();
                try {
                    if (!skipschoolsS.equals("")) {
                        skipschoolsS = StringUtil.formatCSV(skipschoolsS, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Optional school-name overrides keyed by three-digit school number. The option holds
            // "^"-separated "number|name" pairs, e.g. "5|Central High^12|West" gives
            // {"005":"CENTRAL HIGH","012":"WEST"}. An entry without "|" makes nextToken throw,
            // which ends parsing of all remaining entries while keeping the ones already stored.
            HashMap schoolnamesHM = new HashMap();
            if (optsHM.containsKey("schoolnames")) {
                try {
                    String schoolnamesS = StringUtil.scrub((String) optsHM.get("schoolnames"));
                    StringTokenizer nTok = new StringTokenizer(schoolnamesS, "^");
                    while (nTok.hasMoreTokens()) {
                        String schoollineS = StringUtil.scrub(nTok.nextToken());
                        StringTokenizer sTok = new StringTokenizer(schoollineS, "|");
                        String schnumS = StringUtil.scrub(sTok.nextToken());
                        // Pads to three digits so "5" and "005" end up under the same key.
                        while (schnumS.length() < 3) {
                            schnumS = "0" + schnumS;
                        }

                        String nameS = StringUtil.scrub(sTok.nextToken());
                        nameS = nameS.toUpperCase();

                        // this overrides the school name if the generated school name doesn't match the needed school name
                        if (districtS.equals(this.getDistNums("ouachita"))) {
                            if (nameS.equals("CLAIBORNE SCHOOL")) {
                                nameS = "CLAIBORNE ELEMENTARY SCHOOL ";
                            } else if (nameS.contains("PINECREST ELEMENTARY")) {
                                nameS = "PINECREST ELEM MIDDLE SCHOOL";
                            } else if (nameS.contains("OUACHITA PARISH ALTERNATIVE CENTER")) {
                                nameS = "OUACHITA PARISH ALT CENTER";
                            }
                        }

                        schoolnamesHM.put(schnumS, nameS);
                        sTok = null;
                    }
                    nTok = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The school list also limits the course query, which still admits courses at school
            // "700" and courses with no school.
            if (optsHM.containsKey("schools")) {
                schoollistS = (String) optsHM.get("schools");
                schoollistS = schoollistS == null ? "" : schoollistS.trim();
                if (!schoollistS.equals("")) {
                    schoollistS = StringUtil.formatCSV(schoollistS, false);
                }
            }

            // These map upper-cased course name plus grade to the book master codes for students
            // and for teachers; see buildCodesHM for the option format.
            stucodesHM = this.buildCodesHM("stucoursenamecodes", SA, optsHM);
            teacodesHM = this.buildCodesHM("teacoursenamecodes", SA, optsHM);
            stugencodesHM = this.buildGenericStuCodesHM("stugenericcodes", SA, optsHM); // generic students do not need to be linked to a school, just required an username and password

            // Generic account prefixes are read only when generic codes exist; buildFile also
            // requires both prefixes to be non-empty before it emits any generic rows.
            if (!stugencodesHM.isEmpty()) {
                try {
                    genericUserPrefixS = (String) optsHM.get("genericuserprefix");
                    genericUserPrefixS = genericUserPrefixS == null ? "" : genericUserPrefixS.trim();
                } catch (Exception e) {
                    genericUserPrefixS = "";
                }
                try {
                    genericPWPrefixS = (String) optsHM.get("genericpwprefix");
                    genericPWPrefixS = genericPWPrefixS == null ? "" : genericPWPrefixS.trim();
                } catch (Exception e) {
                    genericPWPrefixS = "";
                }
            }

            // bHM is the whole contract with buildFile: the keys here must match the get calls
            // there, and the HashMap values are read back by cast.
            HashMap bHM = new HashMap();
            bHM.put("year", yearS);
            bHM.put("district", districtS);
            bHM.put("schoollist", schoollistS);
            bHM.put("stugrades", stugradesS);
            bHM.put("exportlocation", exportlocationS);
            bHM.put("exportfilename", exportfilenameS);
            bHM.put("coursenamegdlist", courselistS);
            bHM.put("exportgroups", tgrouplistS);
            bHM.put("stucoursenamecodesHM", stucodesHM);
            bHM.put("teacoursenamecodesHM", teacodesHM);
            bHM.put("schoolnamesHM", schoolnamesHM);
            bHM.put("stupwscheme", stupwschemeS);
            bHM.put("stuuserscheme", stuuserschemeS);
            bHM.put("teapwscheme", teapwschemeS);
            bHM.put("teauserscheme", teauserschemeS);
            bHM.put("stucodesbyschoolHM", stucodesbyschoolHM);
            bHM.put("teacodesbyschoolHM", teacodesbyschoolHM);
            bHM.put("stugencodesHM", stugencodesHM);
            bHM.put("genericUserPrefixS", genericUserPrefixS);
            bHM.put("genericPWPrefixS", genericPWPrefixS);
            bHM.put("skipteanoemail", skipteanoemailS);
            bHM.put("uselastdayexpire", uselastdayexpireS);
            bHM.put("skipschools", skipschoolsS);
            bHM.put("expiredateend", expiredateendS);

            // The PamsData from buildFile is what startCron returns; the CSV itself is written
            // inside buildFile through exportData.
            connectedPD = this.buildFile(bHM, dlink, SA, inSpec);
        } catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.startCron", e.getMessage() + "  Problem executing the cron", e.getStackTrace());
            }
        }
        return connectedPD;
    }

    /**
     * Loads every parameter/value pair stored for the 'connected_auto' application and the given
     * district. Both columns are scrubbed, and if a parameter appears in several rows the last row
     * read wins. On a query failure whatever was gathered so far is returned; an empty map makes
     * startCron stop early.
     */
    private HashMap getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA) {
        HashMap iHM = new HashMap();
        try {
            String selS = "select distinct woparameter,wovalue from weboptions where "
                    + "woapplication='connected_auto' and wodistrict=?";
            PreparedStatement sPS = dlink.prepareStatement(selS, false);
            sPS.setString(1, indistS);
            ResultSet sRS = sPS.executeQuery();
            if (sRS != null) {
                sRS.beforeFirst();
                while (sRS.next()) {
                    iHM.put(StringUtil.scrub(sRS.getString("woparameter")),
                            StringUtil.scrub(sRS.getString("wovalue")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.getWebOptionValues", e.getMessage() + "  Problem getting the weboptions ", e.getStackTrace());
            }
        }
        return iHM;
    }

    /**
     * Builds all export rows and writes them. Order matters: schedule types, term dates and expiry
     * settings load first, generic student rows are appended next, then two passes read the
     * student query (readI 0) and the teacher-only resource query (readI 1). The dedup vectors are
     * shared across passes, so a teacher row made from a student record is not made again from the
     * resource query when its username, school, code, date and course match. Most failures are
     * printed and that step skipped, so a partial file can still be written.
     */
    private PamsData buildFile(HashMap bHM, PCLDataLink dlink, secAdd SA, isInCodeStore inSpec) {
        PamsData exportPD = new PamsData();
        try {
            HashMap stucodesbyschoolHM = (HashMap) bHM.get("stucodesbyschoolHM");
            HashMap teacodesbyschoolHM = (HashMap) bHM.get("teacodesbyschoolHM");
            HashMap stucoursenamecodesHM = (HashMap) bHM.get("stucoursenamecodesHM");
            HashMap teacoursenamecodesHM = (HashMap) bHM.get("teacoursenamecodesHM");
            HashMap stugencodesHM = (HashMap) bHM.get("stugencodesHM");
            HashMap schoolnamesHM = (HashMap) bHM.get("schoolnamesHM");

            String yearS = StringUtil.scrub((String) bHM.get("year"));
            String districtS = StringUtil.scrub((String) bHM.get("district"));
            String schoolListS = (String) bHM.get("schoollist");
            String stugradeslistS = (String) bHM.get("stugrades");
            String coursenamegdlistS = (String) bHM.get("coursenamegdlist");
            String tgrouplistS = (String) bHM.get("exportgroups");
            String exportlocationS = StringUtil.scrub((String) bHM.get("exportlocation"));
            String exportfilenameS = StringUtil.scrub((String) bHM.get("exportfilename"));
            String stupwschemeS = StringUtil.scrub((String) bHM.get("stupwscheme"));
            String stuuserschemeS = StringUtil.scrub((String) bHM.get("stuuserscheme"));
            String teapwschemeS = StringUtil.scrub((String) bHM.get("teapwscheme"));
            String teauserschemeS = StringUtil.scrub((String) bHM.get("teauserscheme"));
            String genericUserPrefixS = StringUtil.scrub((String) bHM.get("genericUserPrefixS"));
            String genericPWPrefixS = StringUtil.scrub((String) bHM.get("genericPWPrefixS"));
            String skipteanoemailS = StringUtil.scrub((String) bHM.get("skipteanoemail"));
            String uselastdayexpireS = StringUtil.scrub((String) bHM.get("uselastdayexpire"));
            String skipschoolsS = (String) bHM.get("skipschools");
            String expiredateendS = (String) bHM.get("expiredateend");

            // List values are only null-guarded and trimmed here; they already carry the IN-list
            // text built by startCron.
            schoolListS = schoolListS == null ? "" : schoolListS.trim();
            stugradeslistS = stugradeslistS == null ? "" : stugradeslistS.trim();
            coursenamegdlistS = coursenamegdlistS == null ? "" : coursenamegdlistS.trim();
            tgrouplistS = tgrouplistS == null ? "" : tgrouplistS.trim();
            skipschoolsS = skipschoolsS == null ? "" : skipschoolsS.trim();

            String classenddate700S = "";
            String requestedendDateS = "";

            // Maps staff ID (adid) to login (aduser); one district's teacher usernames come from
            // it, both for teacher rows and for the teacher column of student rows.
            HashMap usersHM = this.getSecLognames(dlink, districtS);
            boolean yrlongcourseBool = false;
            String testgradeS = "";
            Vector tV = new Vector(1, 1);

            try {
                if (!coursenamegdlistS.equals("")) {
                    // The configured course+grade list is compared in upper case against
                    // cocorlocal||cogdfrom in the course query below.
                    coursenamegdlistS = coursenamegdlistS.toUpperCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String selS = "";
            ResultSet rRS = null;

            HashMap active700grpsHM = new HashMap();
            HashMap activeSchgrpsHM = new HashMap();
            HashMap activeNOSgrpsHM = new HashMap();
            HashMap inactive700grpsHM = new HashMap();
            HashMap inactiveSchgrpsHM = new HashMap();
            HashMap inactiveNOSgrpsHM = new HashMap();
            String readcnamegdS = "";
            try {
                // The course query gathers the distinct course name plus two-digit grade pairs in
                // readcnamegdS, which later restrict both export queries to the selected courses.
                // Courses for the district, or with no district, are read.
                selS = "select distinct cogdfrom,cocorlocal,cocomm,coschool,cogroup,cocorcode from courses where (codistrict=? or codistrict is null or codistrict='') ";

                if (!schoolListS.equals("")) {
                    // Courses at school "700" or with no school are kept even when a school list
                    // is set, so district-wide courses still count.
                    selS = selS + "and (coschool='700' or coschool in (" + schoolListS + ") or coschool is null or coschool='') ";
                }

                if (!skipschoolsS.equals("")) {
                    selS = selS + "and coschool not in (" + skipschoolsS + ") ";
                }

                // Course list and group list combine as: only courses, only groups, or either one
                // (OR) when both are set; with neither set there is no course filter here.
                if (!coursenamegdlistS.equals("") && tgrouplistS.equals("")) {
                    selS = selS + " and cocorlocal||cogdfrom in (" + coursenamegdlistS + ") ";
                } else if (!tgrouplistS.equals("") && coursenamegdlistS.equals("")) {
                    selS = selS + " and cogroup in (" + tgrouplistS + ") ";
                } else if (!coursenamegdlistS.equals("") && !tgrouplistS.equals("")) {
                    selS = selS + " and (cocorlocal||cogdfrom in (" + coursenamegdlistS + ") or cogroup in (" + tgrouplistS + "))";
                }

                // Only the district is bound as a parameter; every list is already part of the SQL
                // text.
                PreparedStatement cPS = dlink.prepareStatement(selS, true);
                cPS.setString(1, districtS);
                ResultSet cRS = cPS.executeQuery();
                if (cRS != null) {
                    try {
                        String gdS = "";
                        String cnameS = "";
                        String honS = "";
                        String schS = "";
                        String grpS = "";
                        boolean activeBool = true;
                        boolean crs700Bool = false;
                        boolean crsSchBool = false;
                        boolean crsNoSchBool = false;
                        HashMap grpHM = new HashMap();
                        Vector cnamesV = new Vector(1, 1);
                        cRS.beforeFirst();
                        Vector usedV = new Vector(1, 1);
                        while (cRS.next()) {
                            gdS = StringUtil.scrub(cRS.getString("cogdfrom"));
                            cnameS = StringUtil.scrub(cRS.getString("cocorlocal"));
                            honS = StringUtil.scrub(cRS.getString("cocomm"));
                            schS = StringUtil.scrub(cRS.getString("coschool"));
                            grpS = StringUtil.scrub(cRS.getString("cogroup"));

                            // Single-digit grades are padded so the pair matches
                            // R.recourse||R.regrade, e.g. course "ALG1" with grade "9" gives
                            // "ALG109".
                            if (!gdS.equals("") && gdS.length() < 2) {
                                gdS = "0" + gdS;
                            }

                            // usedV keeps each pair once in the comma-joined list; the leading
                            // comma is stripped after the loop.
                            if (!usedV.contains(cnameS + gdS)) {
                                readcnamegdS = readcnamegdS + "," + cnameS + gdS;
                                usedV.addElement(cnameS + gdS);
                            }

                            activeBool = true;
                            crs700Bool = false;
                            crsSchBool = false;
                            crsNoSchBool = false;

                            if (honS.contains("O")) {
                                activeBool = false;
                            }

                            if (schS.equals("700")) {
                                crs700Bool = true;
                            } else if (!schS.equals("700") && !schS.equals("")) {
                                crsSchBool = true;
                            } else if (schS.equals("")) {
                                crsNoSchBool = true;
                            }

                            grpHM = new HashMap();
                            if (crs700Bool) {
                                if (activeBool) {
                                    grpHM = active700grpsHM;
                                } else {
                                    grpHM = inactive700grpsHM;
                                }
                            } else if (crsSchBool) {
                                if (activeBool) {
                                    grpHM = activeSchgrpsHM;
                                } else {
                                    grpHM = inactiveSchgrpsHM;
                                }
                            } else {
                                if (activeBool) {
                                    grpHM = activeNOSgrpsHM;
                                } else {
                                    grpHM = inactiveNOSgrpsHM;
                                }
                            }

                            cnamesV = new Vector(1, 1);
                            if (grpHM.containsKey(grpS)) {
                                cnamesV = (Vector) grpHM.get(grpS);
                            }

                            if (!cnamesV.contains(cnameS)) {
                                cnamesV.addElement(cnameS);
                                grpHM.put(grpS, (Vector) cnamesV.clone());
                            }

                            // CLEAN UP
                            cnamesV = null;
                        }

                        // CLEAN UP
                        usedV = null;
                        grpHM = null;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    cPS.close();
                    cPS = null;
                } catch (Exception e) {
                }
                try {
                    cRS.close();
                    cRS = null;
                } catch (Exception e) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (readcnamegdS.startsWith(",")) {
                    readcnamegdS = readcnamegdS.substring(1).trim();
                }

                // formatCSV turns the joined pairs into IN-list text. If no course rows were read,
                // readcnamegdS stays empty and both export queries run with no course filter at
                // all.
                if (!readcnamegdS.equals("")) {
                    readcnamegdS = StringUtil.formatCSV(readcnamegdS, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Teacher-only query: every resource (section) row for the year and district with its
            // teacher, school sponsor data and type-10 calendar, whether or not students are
            // scheduled. The CASE picks the first of the three e-mail slots whose type is '02' and
            // that is non-blank; when none qualifies peemail is null.
            String selnostusS = "select distinct reschool,recourse,restaffnum,regrade, "
                    + "resemester,resemester2,resemester3,resemester4,resection,pelastname,pefirstname,pemiddlename,pesex, "
                    + "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) "
                    + "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) "
                    + "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail, "
                    + "sppzip,sppzip4,spname,clstart,clend "
                    + "from personalinfo as P left outer join resource as R on (P.pedistrict=R.redistrict and P.pesid=R.restaffnum) "
                    + "left outer join sponsor as S on (S.spyear=R.reyear and S.spdistrict=R.redistrict and S.spschool=R.reschool) "
                    + "left outer join calendar AS C on (C.clyear=R.reyear and C.cldistrict=R.redistrict and C.clschool=R.reschool and C.cltype = '10') "
                    + "where R.reyear=? and R.redistrict=? ";

            // The same school and skip-school lists used for the course query also limit this
            // query.
            if (!schoolListS.equals("")) {
                selnostusS = selnostusS + "and R.reschool in (" + schoolListS + ") ";
            }

            if (!skipschoolsS.equals("")) {
                selnostusS = selnostusS + "and R.reschool not in (" + skipschoolsS + ") ";
            }

            // R.recourse||r.regrade must equal one of the padded pairs gathered above.
            if (!readcnamegdS.equals("")) {
                selnostusS = selnostusS + "and R.recourse||r.regrade in (" + readcnamegdS + ") ";
            }

            // Sorting by school first keeps one school's rows together, so the cached schedule
            // type is recomputed only when school or grade changes.
            selnostusS = selnostusS + "order by reschool,restaffnum,recourse,regrade";

            // Student query: one row per current student and scheduled section (schedprd rows with
            // a section), joined to that section's resource row, its teacher, the school sponsor
            // and the type-10 calendar. A student counts as current when entered on or before a
            // reference date and not left on or before it; the reference is today, or the calendar
            // start when today is earlier. So before school opens, students entering on the first
            // day are already included.
            selS = "select distinct stschool,stsidno,stlname,stfname,stmidname,stgender,scgrdprd,scsec,scstaffnum,sccor,scgrade,recourse,restaffnum,stgrade,regrade, "
                    + "resemester,resemester2,resemester3,resemester4,pelastname,pefirstname,pemiddlename,pesex, "
                    + "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) "
                    + "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) "
                    + "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail, "
                    + "sppzip,sppzip4,spname,clstart,clend from stu0001 AS A left outer join schedprd AS B on "
                    + "(B.scyear=A.styear "
                    + "and B.scdistrict=A.stdistrict and B.scschool=A.stschool and B.scsidno=A.stsidno and (B.scsec is not null and B.scsec<>'')) left outer join resource AS R on "
                    + "(R.reyear=A.styear and R.redistrict=A.stdistrict and R.reschool=A.stschool and R.resection=B.scsec and revocdistrict=A.stdistrict) "
                    + "left outer join personalinfo AS P on (P.pedistrict=R.redistrict and P.pesid=R.restaffnum) "
                    + "left outer join sponsor as S on S.spyear=A.styear and S.spdistrict=A.stdistrict and S.spschool=A.stschool "
                    + "left outer join calendar AS C on C.clyear=A.styear and C.cldistrict=A.stdistrict and C.clschool=A.stschool and C.cltype = '10' "
                    + "where A.styear=? and A.stdistrict=? "
                    + " and (A.stedate is null or A.stedate<=(case when current_date<clstart then clstart else current_date end)) "
                    + "and (A.stldate is null or A.stldate>(case when current_date<clstart then clstart else current_date end)) ";

            if (!schoolListS.equals("")) {
                selS = selS + "and A.stschool in (" + schoolListS + ") ";
            }
            if (!skipschoolsS.equals("")) {
                selS = selS + "and A.stschool not in (" + skipschoolsS + ") ";
            }
            // The grade filter applies only to students; the teacher-only query has no student
            // grade.
            if (!stugradeslistS.equals("")) {
                selS = selS + "and A.stgrade in (" + stugradeslistS + ") ";
            }

            // The same course+grade filter as the teacher query keeps both passes on the selected
            // courses.
            if (!readcnamegdS.equals("")) {
                selS = selS + "and R.recourse||R.regrade in (" + readcnamegdS + ") ";
            }

            selS = selS + "order by stschool,stgrade,stsidno,sccor,scgrade,scgrdprd";

            PreparedStatement readPS;
            // CONTAINS THE ROW OF DATA THAT IS BEING EXPORTED
            Vector exportrowsV = new Vector(1, 1);

            // CONTAINS THE (MASTER CODE + SCHOOL + TEACHER ID) ALREADY USED
            Vector usedMastCodesBySchTeaV = new Vector(1, 1);

            // CONTAINS THE (MASTER CODE + SCHOOL NAME + TEACHER USERNAME + GRADE) ALREADY USED
            Vector usedMastCodesBySchTeaGdV = new Vector(1, 1);

            // CONTAINS THE TEACHER'S USERNAME SO WE WILL HAVE UNIQUE
            Vector usedteasV = new Vector(1, 1);

            // CONTAINS THE STUDENT AND BOOK SO WE WILL HAVE UNIQUE
            Vector studentsV = new Vector(1, 1);

            String classenddateS = "";
            String semvalueS = "";

            String coursenameS = "";
            String coursegradeS = "";

            String outgdS = "";

            String usernameS = "";
            String pwordS = "";

            String lnameS = "";
            String fnameS = "";
            String midnameS = "";
            String genderS = "";
            String stugradeS = "";
            String stuidS = "";
            String schoolnameS = "";
            String staffidS = "";
            String zipcodeS = "";
            String resemS = "";
            String resem2S = "";
            String resem3S = "";
            String resem4S = "";
            String tdateS = "";
            String scsecS = "";
            String teaemailS = "";
            String resectionS = "";
            String teausernameS = "";

            // Schedule type defaults to "6"; types 6 and 9 are treated as two-term schedules and
            // every other type as four-term when deciding whether a course runs all year.
            String schedtypeS = "6";

            // lastschS and lastgdlevelS remember the school and grade of the previous record
            // across both passes so getScheduleTypeFromMap runs only when either one changes.
            String lastschS = "";
            String lastgdlevelS = "";

            scGetSemDatesSchedTypeByGd dsched = new scGetSemDatesSchedTypeByGd();

            HashMap semDatesTypeHM = new HashMap();

            try {
                // Semester dates and schedule types for the district arrive as the first row of a
                // PamsData; getTermDate and getScheduleTypeFromMap read from this map. If this
                // fails the map stays empty, every schedule type becomes "6" and term dates fall
                // back to the school calendar.
                PamsData semPD = dsched.getSemesterDatesAndTypeHM(yearS, districtS, dlink, new HashMap(), false);
                if (semPD != null) {
                    semDatesTypeHM = (HashMap) semPD.get_ROWS().elementAt(0);
                }
                // CLEAN UP
                semPD = null;
            } catch (Exception e) {
                e.printStackTrace();
                if (SA != null) {
                    miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.buildFile", e.getMessage() + "  Problem getting the semester dates ",
                            e.getStackTrace());
                }
            }

            try {
                // Expiry mode is chosen once: uselastdayexpire uses the '700' calendar's last day
                // for every row; otherwise a configured month/day gives requestedendDateS;
                // otherwise per-term end dates are computed row by row.
                if (uselastdayexpireS.equals("true")) {
                    PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
                    classenddate700S = cal.getCalendarType10Element(yearS, districtS, "700", "clend", false);

                    // CLEAN UP
                    cal = null;

                    try {
                        if (!classenddate700S.equals("")) {
                            // Converts yyyy-mm-dd to mm/dd/yyyy, e.g. "2017-05-26" becomes
                            // "05/26/2017"; a value too short for these substrings throws and the
                            // raw text is kept.
                            classenddate700S = classenddate700S.substring(5, 7) + "/"
                                    + classenddate700S.substring(8) + "/"
                                    + classenddate700S.substring(0, 4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!expiredateendS.equals("")) {
                    // buildContExpireDate appends "/20" and the year's trailing digits to the
                    // configured month/day.
                    requestedendDateS = this.buildContExpireDate(yearS, expiredateendS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Generic students need codes plus both prefixes; if any is missing no generic
                // rows are made.
                if (!stugencodesHM.isEmpty() && (!genericUserPrefixS.isEmpty()) && (!genericPWPrefixS.isEmpty())) {
                    Iterator bkIT = stugencodesHM.keySet().iterator();

                    // studentsV starts fresh here and is shared with the student pass below.
                    studentsV = new Vector(1, 1);
                    Vector stubookeditcodesV = new Vector(1, 1);
                    int masteredCntI = 0;
                    String stucntS = "";
                    String stubookmastercodeS = "";

                    // generic students expire on the requested end date or the end date of the '700' calendar
                    classenddateS = "";
                    try {
                        if (!requestedendDateS.equals("")) {
                            classenddateS = requestedendDateS;
                        } else {
                            PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());

                            classenddateS = cal.getCalendarType10Element(yearS, districtS, "700", "clend", false);

                            // CLEAN UP
                            cal = null;

                            try {
                                if (!classenddateS.equals("")) {
                                    classenddateS = classenddateS.substring(5, 7) + "/"
                                            + classenddateS.substring(8) + "/"
                                            + classenddateS.substring(0, 4);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // HashMap iteration order is unspecified, so which book gets which Student
                    // numbers can vary between runs, but the numbers run from 1 up to the total
                    // count across all books.
                    while (bkIT.hasNext()) {
                        stubookeditcodesV = (Vector) stugencodesHM.get(bkIT.next().toString());
                        if (stubookeditcodesV == null) {
                            stubookeditcodesV = new Vector(1, 1);
                        }
                        // Each value vector is [book code, count, course name, grade] as built by
                        // buildGenericStuCodesHM.
                        stubookmastercodeS = stubookeditcodesV.elementAt(0).toString();
                        stucntS = stubookeditcodesV.elementAt(1).toString();
                        coursenameS = stubookeditcodesV.elementAt(2).toString();
                        coursegradeS = stubookeditcodesV.elementAt(3).toString();

                        // Grade mapping for the grade column: "-1" becomes "PK", "00" becomes "K",
                        // anything else its integer value, e.g. "03" becomes "3"; a non-numeric
                        // grade is kept as read.
                        outgdS = coursegradeS;
                        try {
                            if (outgdS.equals("-1")) {
                                outgdS = "PK";
                            } else if (outgdS.equals("00")) {
                                outgdS = "K";
                            } else {
                                try {
                                    if (!outgdS.equals("")) {
                                        outgdS = String.valueOf(Integer.parseInt(outgdS));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A non-numeric count leaves numstusI at 0, so that book gets no accounts.
                        int numstusI = 0;
                        try {
                            numstusI = Integer.parseInt(stucntS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (numstusI > 0) {
                            for (int stuI = 0; stuI < numstusI; stuI++) {
                                masteredCntI++;
                                if (!studentsV.contains(stubookmastercodeS + classenddateS + coursenameS + coursegradeS + masteredCntI)) {
                                    studentsV.addElement(stubookmastercodeS + classenddateS + coursenameS + coursegradeS + masteredCntI);

                                    // With prefix "ab" and counter 4 the user is "abStudent4" and
                                    // the password "abpassword4"; since the counter keeps growing
                                    // across books, books with counts 2 and 3 give Student1 to
                                    // Student5.
                                    usernameS = genericUserPrefixS + "Student" + String.valueOf(masteredCntI);
                                    pwordS = genericPWPrefixS + "password" + String.valueOf(masteredCntI);
                                    // Generic rows carry only "StudentN" and "Student" as names,
                                    // the grade, code, expiry date, course and course grade; ID,
                                    // school and teacher are empty.
                                    Vector rowV = this.buildRowVector("Student", usernameS, pwordS, "Student" + String.valueOf(masteredCntI), "Student", "", "", outgdS, "", stubookmastercodeS,
                                            classenddateS, coursenameS, "", "", "", "", coursegradeS);
                                    exportrowsV.addElement((Vector) rowV.clone());
                                    rowV = null;
                                }
                            }
                        }
                    }
                    bkIT = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Pass 0 runs the student query and pass 1 the teacher-only query; both bind year then
            // district as parameters 1 and 2.
            for (int readI = 0; readI < 2; readI++) {
                String readsqlS = selS;
                if (readI == 1) {
                    readsqlS = selnostusS;
                }

                readPS = dlink.prepareStatement(readsqlS, true);
                readPS.setString(1, yearS);
                readPS.setString(2, districtS);

                rRS = readPS.executeQuery();

                if (rRS != null) {
                    rRS.beforeFirst();
                    SimpleDateFormat dateform = new SimpleDateFormat();
                    dateform.applyPattern("yyyy-MM-dd");
                    GregorianCalendar realDate = new GregorianCalendar();
                    StringUtil.scrub(dateform.format(realDate.getTime()));

                    String lastschoolS = "";

                    String stuschoolS = "";

                    while (rRS.next()) {
                        // cntrI 0 = student row, 1 = teacher row; the teacher-only query starts at 1
                        for (int cntrI = 0; cntrI < 2; cntrI++) {
                            if ((readI == 1) && (cntrI == 0)) {
                                cntrI = 1;
                            }
                            // Every per-record field is cleared first so values from the previous
                            // record or role cannot leak into this one; the term flags are read
                            // again because both queries return them.
                            stuschoolS = "";
                            lnameS = "";
                            fnameS = "";
                            midnameS = "";
                            genderS = "";
                            stugradeS = "";
                            stuidS = "";
                            coursenameS = "";
                            semvalueS = "";
                            scsecS = "";
                            teaemailS = "";
                            resectionS = "";
                            resemS = StringUtil.scrub(rRS.getString("resemester"));
                            resem2S = StringUtil.scrub(rRS.getString("resemester2"));
                            resem3S = StringUtil.scrub(rRS.getString("resemester3"));
                            resem4S = StringUtil.scrub(rRS.getString("resemester4"));
                            staffidS = "";

                            // Student-only columns exist only in the student query, so they are
                            // read only when readI is 0.
                            if (readI != 1) {
                                stuschoolS = StringUtil.scrub(rRS.getString("stschool"));

                                lnameS = this.validateNameFields(StringUtil.scrub(rRS.getString("stlname")));
                                fnameS = this.validateNameFields(StringUtil.scrub(rRS.getString("stfname")));
                                midnameS = this.validateNameFields(StringUtil.scrub(rRS.getString("stmidname")));
                                genderS = StringUtil.scrub(rRS.getString("stgender"));

                                stugradeS = StringUtil.scrub(rRS.getString("stgrade"));
                                stuidS = StringUtil.scrub(rRS.getString("stsidno"));
                                semvalueS = StringUtil.scrub(rRS.getString("scgrdprd"));
                                scsecS = StringUtil.scrub(rRS.getString("scsec"));
                                staffidS = StringUtil.scrub(rRS.getString("scstaffnum"));
                                // A student found in the DBR code store is skipped by setting
                                // cntrI to 2, which also ends the teacher row for the same record.
                                if (inSpec != null) {
                                    try {
                                        if (inSpec.isInCodeStore(stuidS)) {
                                            cntrI = 2;
                                            continue;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Teacher-only rows take their school and section from the
                                // resource row itself.
                                stuschoolS = StringUtil.scrub(rRS.getString("reschool"));
                                resectionS = StringUtil.scrub(rRS.getString("resection"));
                            }

                            // The email comes from the CASE in the SQL; spaces are stripped
                            // because some districts use it as the teacher username.
                            teaemailS = StringUtil.scrub(rRS.getString("peemail"));
                            teaemailS = teaemailS.replaceAll(" ", "");

                            try {
                                // With skipteanoemail, a record whose teacher has no email is
                                // dropped entirely; on a student pass this skips the student row
                                // as well as the teacher row.
                                if (skipteanoemailS.equals("true") && teaemailS.trim().equals("")) {
                                    cntrI = 2;
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // schS is the zero-padded school number used for schedule lookups and
                            // per-school book checks; stuschoolS keeps the raw value for calendar
                            // lookups and the schoolnames map.
                            String schS = stuschoolS;
                            try {
                                if (!schS.equals("")) {
                                    while (schS.length() < 3) {
                                        schS = "0" + schS;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // For students the grade is the student's grade; for teacher-only rows
                            // it is the course grade as an integer, e.g. "09" becomes "9", which
                            // getScheduleTypeFromMap pads back.
                            String gdlevelS = stugradeS;
                            try {
                                if (readI == 1) {
                                    gdlevelS = String.valueOf(Integer.parseInt(StringUtil.scrub(rRS.getString("regrade"))));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (!schS.equals(lastschS) || (!gdlevelS.equals(lastgdlevelS))) {
                                    // An empty stored schedule type also falls back to "6".
                                    schedtypeS = this.getScheduleTypeFromMap(semDatesTypeHM, yearS, schS, gdlevelS);
                                    if (schedtypeS.equals("")) {
                                        schedtypeS = "6";
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            lastschS = schS;
                            lastgdlevelS = gdlevelS;

                            coursenameS = StringUtil.scrub(rRS.getString("recourse"));
                            coursegradeS = StringUtil.scrub(rRS.getString("regrade"));

                            zipcodeS = StringUtil.scrub(rRS.getString("sppzip"));

                            // School name: an override from the schoolnames option, looked up by
                            // the raw school value, otherwise the sponsor name in upper case.
                            schoolnameS = StringUtil.scrub(rRS.getString("spname"));
                            try {
                                if (schoolnamesHM.containsKey(stuschoolS)) {
                                    schoolnameS = StringUtil.scrub((String) schoolnamesHM.get(stuschoolS));
                                } else {
                                    schoolnameS = schoolnameS.toUpperCase();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String idS = stuidS;
                            String stubookmastercodeS = "";
                            // For the teacher role the name, gender and ID are replaced by the
                            // section teacher's; idS is what the teacher password and the row ID
                            // use.
                            if (cntrI == 1) {
                                lnameS = this.validateNameFields(StringUtil.scrub(rRS.getString("pelastname")));
                                fnameS = this.validateNameFields(StringUtil.scrub(rRS.getString("pefirstname")));
                                midnameS = this.validateNameFields(StringUtil.scrub(rRS.getString("pemiddlename")));
                                genderS = StringUtil.scrub(rRS.getString("pesex"));
                                idS = StringUtil.scrub(rRS.getString("restaffnum"));
                            }

                            // Only the middle initial is exported.
                            if (midnameS.length() > 1) {
                                midnameS = midnameS.substring(0, 1);
                            }

                            // Two-digit grades keep keys consistent with the padded course+grade
                            // codes and term lookups, e.g. "9" becomes "09".
                            if (!stugradeS.equals("") && stugradeS.length() < 2) {
                                stugradeS = "0" + stugradeS;
                            }

                            if (!coursegradeS.equals("") && coursegradeS.length() < 2) {
                                coursegradeS = "0" + coursegradeS;
                            }

                            classenddateS = "";

                            Vector classenddatesV = new Vector(1, 1);
                            yrlongcourseBool = false;
                            try {
                                // A course runs all year when every term of its schedule is
                                // flagged: terms 1 and 2 for schedule types 6 and 9, all four
                                // terms for any other type. E.g. type "6" with resemester and
                                // resemester2 both "Y" is year-long even if terms 3 and 4 are
                                // blank.
                                if (((schedtypeS.equals("6") || schedtypeS.equals("9")) && resemS.equals("Y")
                                        && resem2S.equals("Y"))
                                        || (((!schedtypeS.equals("6") && (!schedtypeS.equals("9")))
                                        && resemS.equals("Y") && resem2S.equals("Y")
                                        && resem3S.equals("Y") && resem4S.equals("Y")))) {
                                    yrlongcourseBool = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // get the course end date for each term
                                testgradeS = stugradeS;
                                // testgradeS picks which grade's term dates apply: the student's
                                // grade for student rows, the course grade for teacher rows.
                                if (cntrI == 1) {
                                    testgradeS = coursegradeS;
                                }
                                tdateS = "";
                                String termsS = semvalueS;
                                // Student records make one pass using the graded-period value from
                                // schedprd; teacher-only rows try each of the four term flags and
                                // produce one dated entry per flagged term.
                                int numloopsI = 1;
                                if (readI == 1) {
                                    numloopsI = 4;
                                }
                                for (int d = 0; d < numloopsI; d++) {
                                    if (readI == 1) {
                                        if (d == 0) {
                                            if (!resemS.equals("Y")) {
                                                continue;
                                            } else {
                                                termsS = "1";
                                            }
                                        } else if (d == 1) {
                                            if (!resem2S.equals("Y")) {
                                                continue;
                                            } else {
                                                termsS = "2";
                                            }
                                        } else if (d == 2) {
                                            if (!resem3S.equals("Y")) {
                                                continue;
                                            } else {
                                                termsS = "3";
                                            }
                                        } else if (d == 3) {
                                            if (!resem4S.equals("Y")) {
                                                continue;
                                            } else {
                                                termsS = "4";
                                            }
                                        }
                                    }

                                    // Date priority: configured month/day, then the '700' last
                                    // day, then the end date of this term for the school and grade
                                    // from getTermDate.
                                    if (!requestedendDateS.equals("")) {
                                        tdateS = requestedendDateS;
                                    } else {
                                        try {
                                            if (!uselastdayexpireS.equals("true")) {
                                                tdateS = this.getTermDate(termsS, "end", semDatesTypeHM, stuschoolS, testgradeS, dsched, yearS, dlink, districtS);
                                            } else {
                                                tdateS = classenddate700S;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    classenddateS = tdateS;
                                    // Only the teacher-only pass collects [term, date] pairs; on
                                    // the student pass classenddatesV stays empty and both roles
                                    // use the single classenddateS.
                                    if (readI == 1) {
                                        tV = new Vector(1, 1);
                                        tV.add(termsS);
                                        tV.add(classenddateS);
                                        classenddatesV.add((Vector) tV.clone());
                                        tV = null;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (SA != null) {
                                    miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.buildFile", e.getMessage() + "  Problem getting the current semester ",
                                            e.getStackTrace());
                                }
                            }

                            try {
                                // With uselastdayexpire the per-term list collapses to one entry
                                // whose date is the '700' last day.
                                if (uselastdayexpireS.equals("true")) {
                                    classenddatesV = new Vector(1, 1);
                                    tV = new Vector(1, 1);
                                    tV.add(classenddate700S);
                                    tV.add(classenddate700S);
                                    classenddatesV.add((Vector) tV.clone());
                                    tV = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // A year-long course keeps only its last term's date, e.g. entries
                                // for terms 1 and 2 reduce to the term-2 end date, so one teacher
                                // row is made per book instead of one per term.
                                if (yrlongcourseBool && classenddatesV.size() > 1) {
                                    tV = (Vector) classenddatesV.elementAt(classenddatesV.size() - 1);
                                    classenddatesV = new Vector(1, 1);
                                    classenddatesV.add((Vector) tV.clone());
                                    tV = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            lastschoolS = stuschoolS;

                            // teacher username options
                            teausernameS = "";
                            // first.last builds the username from the section teacher's names,
                            // e.g. "Ann" and "Lee" give "Ann.Lee"; with only a last name it is
                            // ".Lee", with only a first name "Ann.". On student rows these are the
                            // section teacher's names too, so the value doubles as the student's
                            // teacher username.
                            try {
                                if (teauserschemeS.equals("first.last")) {
                                    String tealnameS = this.validateNameFields(StringUtil.scrub(rRS.getString("pelastname")));
                                    String teafnameS = this.validateNameFields(StringUtil.scrub(rRS.getString("pefirstname")));

                                    if (!teafnameS.equals("")) {
                                        teausernameS = teafnameS;
                                        teausernameS = teausernameS + ".";
                                    }

                                    if (!tealnameS.equals("")) {
                                        if (!teausernameS.endsWith(".")) {
                                            teausernameS = teausernameS + ".";
                                        }
                                        teausernameS = teausernameS + tealnameS;
                                    }
                                }

                                // District rules then apply: one district appends "@opsb" to the
                                // scheme result, three use the teacher email instead, and one
                                // looks the login up in usersHM by idS, keeping the scheme result
                                // when none is found; any other district keeps the scheme result.
                                if (districtS.equals(this.getDistNums("ouachita"))) {
                                    teausernameS = teausernameS + "@opsb";
                                } else if (districtS.equals(this.getDistNums("calcasieu"))) {
                                    teausernameS = teaemailS;
                                } else if (districtS.equals(this.getDistNums("desoto"))) {
                                    teausernameS = teaemailS;
                                } else if (districtS.equals(this.getDistNums("sttammany"))) {
                                    try {
                                        if (usersHM.containsKey(idS)) {
                                            teausernameS = StringUtil.scrub((String) usersHM.get(idS));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (districtS.equals(this.getDistNums("caddo"))) {
                                    teausernameS = teaemailS;
                                }
                                // Spaces are removed from every username, whatever rule produced
                                // it.
                                teausernameS = teausernameS.replaceAll(" ", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Vector stubookeditcodesV = new Vector(1, 1);
                            Vector teabookeditcodesV = new Vector(1, 1);

                            try {
                                // Code lookups use course name plus two-digit course grade,
                                // matching the upper-cased keys of buildCodesHM. Student codes are
                                // read for both roles because teachers also receive the student
                                // book codes; teacher codes are read only for teacher rows.
                                if (stucoursenamecodesHM.containsKey(coursenameS + coursegradeS)) {
                                    stubookeditcodesV = (Vector) stucoursenamecodesHM.get(coursenameS + coursegradeS);
                                }

                                if (cntrI == 1) {
                                    if (teacoursenamecodesHM.containsKey(coursenameS + coursegradeS)) {
                                        teabookeditcodesV = (Vector) teacoursenamecodesHM.get(coursenameS + coursegradeS);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A null stored vector is treated as having no codes.
                            if (stubookeditcodesV == null) {
                                stubookeditcodesV = new Vector(1, 1);
                            }

                            if (teabookeditcodesV == null) {
                                teabookeditcodesV = new Vector(1, 1);
                            }

                            // A student row needs student codes; a teacher row needs student or
                            // teacher codes. A record with no codes for its course produces
                            // nothing.
                            if ((stubookeditcodesV.size() > 0) || ((cntrI == 1) && ((stubookeditcodesV.size() > 0) || (teabookeditcodesV.size() > 0)))) {
                                usernameS = "";
                                pwordS = "";
                                outgdS = "";

                                try {
                                    if (cntrI == 0) {
                                        try {
                                            // Example of firstinitial.lastinitialsidno: "Ann",
                                            // "Lee" and ID "12345" give "AL12345", plus a fixed
                                            // suffix for one district. Without that scheme only
                                            // the listed districts get a username; any other
                                            // district leaves it empty.
                                            if (stuuserschemeS.equals("firstinitial.lastinitialsidno")) {
                                                if (!fnameS.equals("")) {
                                                    usernameS = fnameS.substring(0, 1);
                                                }

                                                if (!lnameS.equals("")) {
                                                    usernameS = usernameS + lnameS.substring(0, 1);
                                                }

                                                if (!stuidS.equals("")) {
                                                    usernameS = usernameS + stuidS;
                                                }

                                                usernameS = usernameS.replaceAll(" ", "");

                                                if (districtS.equals(this.getDistNums("calcasieu"))) {
                                                    usernameS = usernameS + "cpsb";
                                                }
                                            } else {
                                                if (districtS.equals(this.getDistNums("ouachita"))) {
                                                    usernameS = "OPSB" + stuidS;
                                                } else if (districtS.equals(this.getDistNums("desoto"))) {
                                                    usernameS = stuidS + "dpsb";
                                                } else if (districtS.equals(this.getDistNums("sttammany"))) {
                                                    usernameS = stuidS;
                                                } else if (districtS.equals(this.getDistNums("caddo"))) {
                                                    usernameS = "caddo" + stuidS;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            // The idnumber scheme gives "stu" plus the ID;
                                            // otherwise a district rule applies, and a district
                                            // with no rule gets an empty password.
                                            if (stupwschemeS.equals("idnumber")) {
                                                pwordS = "stu" + idS;
                                            } else if (districtS.equals(this.getDistNums("calcasieu"))) {
                                                pwordS = "cpsb" + idS;
                                            } else if (districtS.equals(this.getDistNums("ouachita"))) {
                                                pwordS = "<OUACHITA_STUDENT_PASSWORD>";
                                            } else if (districtS.equals(this.getDistNums("desoto"))) {
                                                pwordS = "<DESOTO_DEFAULT_PASSWORD>";
                                            } else if (districtS.equals(this.getDistNums("caddo"))) {
                                                pwordS = "<CADDO_STUDENT_PASSWORD>";
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The grade column shows the student's grade on student
                                        // rows and the course grade on teacher rows.
                                        outgdS = stugradeS;
                                    } else {
                                        outgdS = coursegradeS;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    if (outgdS.equals("-1")) {
                                        outgdS = "PK";
                                    } else if (outgdS.equals("00")) {
                                        outgdS = "K";
                                    } else {
                                        try {
                                            if (!outgdS.equals("")) {
                                                outgdS = String.valueOf(Integer.parseInt(outgdS));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (cntrI == 0) {
                                    for (int b = 0; b < stubookeditcodesV.size(); b++) {
                                        stubookmastercodeS = StringUtil.scrub(stubookeditcodesV.elementAt(b).toString());

                                        // Each book code for the course is exported only if
                                        // bookForSchool allows this school.
                                        if (this.bookForSchool(stubookmastercodeS, stucodesbyschoolHM, schS, coursenameS, coursegradeS)) {
                                            try {
                                                // The dedup key joins student ID, code, school name,
                                                // expiry date, course, grade and teacher username,
                                                // so the same book under two different teachers
                                                // gives two rows.
                                                if (!studentsV.contains(stuidS + stubookmastercodeS + schoolnameS + classenddateS + coursenameS + coursegradeS + teausernameS)) {
                                                    studentsV.addElement(stuidS + stubookmastercodeS + schoolnameS + classenddateS + coursenameS + coursegradeS + teausernameS);
                                                    String stuteausernameS = teausernameS;
                                                    try {
                                                        // For one district the teacher column on student
                                                        // rows is the login of the section's scheduled staff
                                                        // number from usersHM, replacing the username
                                                        // computed above.
                                                        if (districtS.equals(this.getDistNums("sttammany"))) {
                                                            try {
                                                                if (usersHM.containsKey(staffidS)) {
                                                                    stuteausernameS = StringUtil.scrub((String) usersHM.get(staffidS));
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // buildRowVector takes its arguments in its own
                                                    // order; student rows pass an empty email and zip.
                                                    Vector rowV = this.buildRowVector("Student", usernameS, pwordS, lnameS, fnameS, midnameS, genderS, outgdS, stuidS,
                                                            stubookmastercodeS, classenddateS, coursenameS, stuteausernameS, "", "", schoolnameS, coursegradeS);

                                                    try {
                                                        // For a year-long course an earlier row for the same
                                                        // student, course, grade, school and code is removed
                                                        // before this one is appended, leaving one row per
                                                        // book.
                                                        if (yrlongcourseBool) {
                                                            int courseindexI = this.findCourseIndex(stuidS, coursenameS, coursegradeS, exportrowsV, "Student", schoolnameS, stubookmastercodeS);
                                                            if (courseindexI > -1) {
                                                                exportrowsV.removeElementAt(courseindexI);
                                                            }
                                                            exportrowsV.addElement((Vector) rowV.clone());
                                                            rowV = null;
                                                        } else {
                                                            exportrowsV.addElement((Vector) rowV.clone());
                                                            rowV = null;
                                                        }
                                                    } catch (Exception ecoursecheck) {
                                                        ecoursecheck.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else {
                                    // A teacher row is made only when the teacher has at least one
                                    // name part.
                                    if ((!lnameS.equals("")) || (!fnameS.equals("")) || (!midnameS.equals(""))) {
                                        String teapwordS = "";

                                        try {
                                            // Same pattern as students: "tea" plus the staff ID
                                            // under the idnumber scheme, otherwise a district
                                            // rule, otherwise empty.
                                            if (teapwschemeS.equals("idnumber")) {
                                                teapwordS = "tea" + idS;
                                            } else if (districtS.equals(this.getDistNums("calcasieu"))) {
                                                teapwordS = "teach" + idS;
                                            } else if (districtS.equals(this.getDistNums("ouachita"))) {
                                                teapwordS = "<OUACHITA_TEACHER_PASSWORD>";
                                            } else if (districtS.equals(this.getDistNums("desoto"))) {
                                                teapwordS = "<DESOTO_DEFAULT_PASSWORD>";
                                            } else if (districtS.equals(this.getDistNums("caddo"))) {
                                                teapwordS = "<CADDO_TEACHER_PASSWORD>";
                                            }
                                        } catch (Exception ewordc) {
                                            ewordc.printStackTrace();
                                        }
                                        try {
                                            String usesectionS = scsecS;
                                            String useclassenddateS = classenddateS;
                                            int loopcntrI = 1;
                                            Vector bookeditionV = new Vector(1, 1);
                                            String bookmastercodeS = "";
                                            HashMap booksHM = new HashMap();

                                            // Teacher-only rows loop over the collected end dates;
                                            // teacher rows from the student pass use the single
                                            // classenddateS.
                                            if (readI == 1) {
                                                usesectionS = resectionS;
                                                loopcntrI = classenddatesV.size();
                                            }
                                            // Pass e=0 offers the student book codes with the
                                            // student per-school limits, e=1 the teacher codes
                                            // with the teacher limits.
                                            for (int e = 0; e < 2; e++) {
                                                bookeditionV = (Vector) stubookeditcodesV.clone();
                                                booksHM = stucodesbyschoolHM;
                                                if (e == 1) {
                                                    bookeditionV = (Vector) teabookeditcodesV.clone();
                                                    booksHM = teacodesbyschoolHM;
                                                }
                                                for (int b = 0; b < bookeditionV.size(); b++) {
                                                    bookmastercodeS = StringUtil.scrub(bookeditionV.elementAt(b).toString());
                                                    if (this.bookForSchool(bookmastercodeS, booksHM, schS, coursenameS, coursegradeS)) {
                                                        for (int u = 0; u < loopcntrI; u++) {
                                                            // if multiple class end dates and the teachers usernames matches more than one then add only if class end date different from what was used
                                                            if (readI == 1) {
                                                                // Element 1 of each [term, date] pair is the date;
                                                                // with uselastdayexpire both elements hold the '700'
                                                                // last day.
                                                                tV = (Vector) classenddatesV.elementAt(u);
                                                                useclassenddateS = StringUtil.scrub(tV.elementAt(1).toString());
                                                                tV = null;
                                                            }

                                                            // usedteasV keys on username, school name, code,
                                                            // expiry date and course, so a teacher gets one row
                                                            // per book, course and end date however many student
                                                            // records name that teacher.
                                                            if (!usedteasV.contains(teausernameS + schoolnameS + bookmastercodeS + useclassenddateS + coursenameS)) {
                                                                usedteasV.add(teausernameS + schoolnameS + bookmastercodeS + useclassenddateS + coursenameS);

                                                                // Teacher rows use the teacher username for both the
                                                                // username and teacher columns and leave middle
                                                                // initial, gender and grade empty.
                                                                Vector rowV = this.buildRowVector("Teacher", teausernameS, teapwordS, lnameS, fnameS, "", "", "", idS, bookmastercodeS,
                                                                        useclassenddateS, coursenameS, teausernameS, teaemailS, zipcodeS, schoolnameS, coursegradeS);
                                                                try {
                                                                    if (yrlongcourseBool) {
                                                                        int courseindexI = this.findCourseIndex(idS, coursenameS, coursegradeS, exportrowsV, "Teacher", schoolnameS,
                                                                                bookmastercodeS);
                                                                        if (courseindexI > -1) {
                                                                            exportrowsV.removeElementAt(courseindexI);
                                                                        }
                                                                        exportrowsV.addElement((Vector) rowV.clone());
                                                                        rowV = null;
                                                                    } else {
                                                                        exportrowsV.addElement((Vector) rowV.clone());
                                                                        rowV = null;
                                                                    }
                                                                } catch (Exception ecourse) {
                                                                    ecourse.printStackTrace();
                                                                }

                                                                // These sets record each teacher book by code,
                                                                // school name, username and grade, and by code, raw
                                                                // school and staff ID; removeDupRows consults the
                                                                // first one.
                                                                if (!usedMastCodesBySchTeaGdV.contains(bookmastercodeS + schoolnameS + teausernameS + outgdS)) {
                                                                    usedMastCodesBySchTeaGdV.add(bookmastercodeS + schoolnameS + teausernameS + outgdS);
                                                                }
                                                                if (!usedMastCodesBySchTeaV.contains(bookmastercodeS + stuschoolS + idS)) {
                                                                    usedMastCodesBySchTeaV.add(bookmastercodeS + stuschoolS + idS);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // clean up
                                            booksHM = null;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A null result set skips this pass only; the other pass still runs.
                    System.out.println("CONNECT ED EXPORT: result set query results is null");
                }
            }

            // CLEAN UP
            stugencodesHM = null;
            studentsV = null;
            dsched = null;
            try {
                // removeDupRows drops certain teacher rows before writing.
                exportrowsV = this.removeDupRows(exportrowsV, usedMastCodesBySchTeaGdV);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty row list means no file is written, not even the header line.
            if (!exportrowsV.isEmpty()) {
                this.exportData(exportrowsV, exportlocationS, exportfilenameS, SA);
            } else {
                System.out.println("CONNECT ED EXPORT: NO RECORDS WERE GENERATED TO EXPORT");
            }
        } catch (Exception e) {
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.buildFile", e.getMessage() + "  Problem building the CONNECT ED file", e.getStackTrace());
            }
        }
        return exportPD;
    }

    /**
     * Decides whether a school may receive a book for a course. The result is true unless the map
     * holds a non-empty school list for code + course + grade that lacks the school. E.g.
     * {"ABCALG109":["005"]} lets school "005" have ABC for ALG1 grade 09 but not "012"; any book
     * or course absent from the map is allowed everywhere.
     */
    private boolean bookForSchool(String bookmastercodeS, HashMap codesbyschoolHM, String schnumS, String coursenameS, String coursegradeS) {
        boolean schoolusesBook = true;
        try {
            if (!codesbyschoolHM.isEmpty()) {
                if (codesbyschoolHM.containsKey(bookmastercodeS + coursenameS + coursegradeS)) {
                    Vector schoolsV = (Vector) codesbyschoolHM.get(bookmastercodeS + coursenameS + coursegradeS);
                    if (!schoolsV.isEmpty()) {
                        if (!schoolsV.contains(schnumS)) {
                            schoolusesBook = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return schoolusesBook;
    }

    /**
     * Builds one 17-element export row. Parameters arrive in a different order from the stored
     * positions: email, ID, zip and school go to positions 7, 9, 10 and 11, the code and expiry
     * date to 12 and 13, and the teacher username last at 16. exportData, findCourseIndex and
     * removeDupRows read fields by these positions, so the order must stay in step with them.
     */
    private Vector buildRowVector(String roleS, String usernameS, String pwordS, String lnameS, String fnameS, String midnameS, String genderS, String outgdS, String idS, String stubookmastercodeS, String classenddateS, String coursenameS, String teausernameS, String teaemailS, String zipcodeS, String schoolnameS, String coursegradeS) {
        Vector rowV = new Vector(1, 1);

        try {
            // VALIDATE THE FIELD LENGTHS
            // User_Name up to 80 characters
            // Password up to 16 characters
            // Last_Name not greater than 50 characters, no quotes
            // First_Name not greater than 50 characters, no quotes
            // Middle_Initial not greater than 1 character
            // Gender one character
            // Grade up to two characters
            usernameS = this.truncate(usernameS, 80);
            pwordS = this.truncate(pwordS, 16);
            // Names are cleaned after truncation, so a cleaned name can end shorter than 50
            // characters.
            lnameS = this.validateNameFields(this.truncate(lnameS, 50));
            fnameS = this.validateNameFields(this.truncate(fnameS, 50));
            midnameS = this.validateNameFields(this.truncate(midnameS, 1));
            genderS = this.truncate(genderS, 1);
            outgdS = this.truncate(outgdS, 2);

            rowV.addElement(roleS); // Role
            rowV.addElement(usernameS); // User_Name
            rowV.addElement(pwordS); // Password
            rowV.addElement(lnameS); // Last Name
            rowV.addElement(fnameS); // First Name
            rowV.addElement(midnameS); // Middle Initial
            rowV.addElement(genderS); // Gender
            rowV.addElement(teaemailS); // Email
            rowV.addElement(outgdS); // Student_Grade
            rowV.addElement(idS); // Student ID
            rowV.addElement(zipcodeS); // School_Zipcode
            rowV.addElement(schoolnameS); // School_Name
            rowV.addElement(stubookmastercodeS); // Master_code
            rowV.addElement(classenddateS); // Content_Expiry_Date
            rowV.addElement(coursenameS); // Class_Name
            rowV.addElement(coursegradeS); // Class_Grade
            rowV.addElement(teausernameS); // Students' Teacher User_Name
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowV;
    }

    /**
     * Returns the start or end date, as mm/dd/yyyy, of the term named in termsS for a school and
     * grade. Term values may be "1" to "4" or "S1" to "S4", or a comma list whose first entry is
     * used for start and last entry for end; e.g. "1,2" with "end" reads T2. A missing term date
     * falls back to the school's type-10 calendar first or last day; an empty termsS or a
     * datetypeS other than "start" or "end" returns "".
     */
    private String getTermDate(String termsS, String datetypeS, HashMap semDatesTypeHM, String schoolS, String gradeS, scGetSemDatesSchedTypeByGd semDates, String yearS, PCLDataLink dlink, String districtS) {
        String dateS = "";
        try {
            schoolS = schoolS == null ? "" : schoolS.trim();
            gradeS = gradeS == null ? "" : gradeS.trim();

            // Grades are padded to two digits to match the keys of the semester map, e.g. "8"
            // becomes "08".
            if (!gradeS.equals("") && gradeS.length() < 2) {
                gradeS = "0" + gradeS;
            }

            String sem1FdateS = "";
            String sem1TdateS = "";
            String sem2FdateS = "";
            String sem2TdateS = "";
            String sem3FdateS = "";
            String sem3TdateS = "";
            String sem4FdateS = "";
            String sem4TdateS = "";
            // A null helper is replaced so the map lookups below can run.
            if (semDates == null) {
                semDates = new scGetSemDatesSchedTypeByGd();
            }

            if ((semDates != null) && (!semDatesTypeHM.isEmpty())) {
                sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F1", yearS, schoolS, gradeS);
                sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T1", yearS, schoolS, gradeS);
                sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F2", yearS, schoolS, gradeS);
                sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T2", yearS, schoolS, gradeS);
                sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F3", yearS, schoolS, gradeS);
                sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T3", yearS, schoolS, gradeS);
                sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F4", yearS, schoolS, gradeS);
                sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T4", yearS, schoolS, gradeS);

                // if the dates are missing and the grade is 8th then use 9th grade dates
                try {
                    // Each of the eight values falls back separately; a grade that is not a number
                    // throws here and keeps whatever dates were already read.
                    if (sem1FdateS.equals("") && (!gradeS.equals("")) && (Integer.parseInt(gradeS) == 8)) {
                        sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F1", yearS, schoolS, "09");
                    }
                    if (sem1TdateS.equals("") && (!gradeS.equals("")) && (Integer.parseInt(gradeS) == 8)) {
                        sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T1", yearS, schoolS, "09");
                    }
                    if (sem2FdateS.equals("") && (!gradeS.equals("")) && (Integer.parseInt(gradeS) == 8)) {
                        sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F2", yearS, schoolS, "09");
                    }
                    if (sem2TdateS.equals("") && (!gradeS.equals("")) && (Integer.parseInt(gradeS) == 8)) {
                        sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T2", yearS, schoolS, "09");
                    }
                    if (sem3FdateS.equals("") && (!gradeS.equals("")) && (Integer.parseInt(gradeS) == 8)) {
                        sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F3", yearS, schoolS, "09");
                    }
                    if (sem3TdateS.equals("") && (!gradeS.equals("")) && (Integer.parseInt(gradeS) == 8)) {
                        sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T3", yearS, schoolS, "09");
                    }
                    if (sem4FdateS.equals("") && (!gradeS.equals("")) && (Integer.parseInt(gradeS) == 8)) {
                        sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F4", yearS, schoolS, "09");
                    }
                    if (sem4TdateS.equals("") && (!gradeS.equals("")) && (Integer.parseInt(gradeS) == 8)) {
                        sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T4", yearS, schoolS, "09");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!termsS.equals("")) {
                // get the course start date if applicable
                if (datetypeS.equals("start")) {
                    String semS = termsS;
                    if (semS.contains(",")) {
                        semS = semS.substring(0, semS.indexOf(",", 0));
                        semS = semS.trim();
                    }
                    // Any term value outside the listed ones leaves dateS empty and so uses the
                    // calendar start.
                    if (semS.equals("S1") || semS.equals("1")) {
                        dateS = sem1FdateS;
                    } else if (semS.equals("S2") || semS.equals("2")) {
                        dateS = sem2FdateS;
                    } else if (semS.equals("S3") || semS.equals("3")) {
                        dateS = sem3FdateS;
                    } else if (semS.equals("S4") || semS.equals("4")) {
                        dateS = sem4FdateS;
                    }
                    dateS = StringUtil.scrub(dateS);

                    if (dateS.equals("")) {
                        // if there is no term date then use the first day of school from the calendar
                        try {
                            districtS = districtS == null ? "" : districtS.trim();
                            PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
                            dateS = cal.getCalendarType10Element(yearS, districtS, schoolS, "clstart", false);
                            // CLEAN UP
                            cal = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } // get the course end date if applicable
                else if (datetypeS.equals("end")) {
                    // The last comma-separated term decides the end date, e.g. "1,2,3" gives "3".
                    String semS = termsS;
                    if (semS.contains(",")) {
                        PCLPamsTokenizer tok = new PCLPamsTokenizer(semS, ",");
                        while (tok.hasMoreTokens()) {
                            semS = tok.nextToken();
                        }
                        tok = null;
                        semS = StringUtil.scrub(semS);
                    }
                    if (semS.equals("S1") || semS.equals("1")) {
                        dateS = sem1TdateS;
                    } else if (semS.equals("S2") || semS.equals("2")) {
                        dateS = sem2TdateS;
                    } else if (semS.equals("S3") || semS.equals("3")) {
                        dateS = sem3TdateS;
                    } else if (semS.equals("S4") || semS.equals("4")) {
                        dateS = sem4TdateS;
                    }

                    dateS = StringUtil.scrub(dateS);
                    if (dateS.equals("")) {
                        // if there is no term date then use the last day of school from the calendar
                        try {
                            // A term value outside the listed ones also leaves dateS empty and so
                            // uses the calendar end.
                            districtS = districtS == null ? "" : districtS.trim();
                            PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
                            dateS = cal.getCalendarType10Element(yearS, districtS, schoolS, "clend", false);
                            // CLEAN UP
                            cal = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // convert yyyy-mm-dd to mm/dd/yyyy
        try {
            if (!dateS.equals("")) {
                // Example: "2017-05-26" becomes "05/26/2017"; a value too short for these
                // substrings throws and is returned as read.
                dateS = dateS.substring(5, 7) + "/" + dateS.substring(8) + "/" + dateS.substring(0, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateS;
    }

    /**
     * Maps a district key to its three-digit district number; an unknown key gives "". Every
     * district-specific rule in startCron and buildFile compares districtS with this result.
     */
    private String getDistNums(String distnameS) {
        String distnumS = "";
        if (distnameS.equals("calcasieu")) {
            distnumS = "010";
        } // calcasieu
        else if (distnameS.equals("ouachita")) {
            distnumS = "037";
        } // ouachita
        else if (distnameS.equals("desoto")) {
            distnumS = "016";
        } // desoto
        else if (distnameS.equals("sttammany")) {
            distnumS = "052";
        } // st. tammany
        else if (distnameS.equals("caddo")) {
            distnumS = "009";
        } // caddo
        return distnumS;
    }

    private String getDistName(String distnumS) {
        String distnameS = "";
        if (distnumS.equals("024")) {
            distnameS = "iberville";
        } // iberville
        else if (distnumS.equals("037")) {
            distnameS = "ouachita";
        } else if (distnumS.equals("016")) {
            distnameS = "desoto";
        }
        return distnameS;
    }

    /**
     * Parses a flat comma list read in groups of three: course name, grade, book code. E.g.
     * "ALG1,09,ABC,alg1,09,DEF" gives {"ALG109":["ABC","DEF"]}, since names are upper-cased before
     * keying. A repeated code for a key is stored once, and a trailing group of one or two values
     * is ignored.
     */
    private HashMap buildCodesHM(String optparamS, secAdd SA, HashMap weboptsHM) {
        HashMap codesHM = new HashMap();
        try {
            String codesS = "";
            if (weboptsHM.containsKey(optparamS)) {
                codesS = (String) weboptsHM.get(optparamS);
                codesS = codesS == null ? "" : codesS.trim();

                if (!codesS.equals("")) {
                    StringTokenizer ctok = new StringTokenizer(codesS, ",");
                    int cntrI = -1;
                    String valueS = "";
                    String coursenameS = "";
                    String coursegdS = "";
                    String bookeditionS = "";
                    Vector bkeditcodesV = new Vector(1, 1);
                    while (ctok.hasMoreTokens()) {
                        try {
                            // cntrI is the position within the current group and is reset to -1
                            // after each book code.
                            ++cntrI;
                            valueS = StringUtil.scrub(ctok.nextToken());

                            if (cntrI == 0) {
                                coursenameS = valueS.toUpperCase();
                            } else if (cntrI == 1) {
                                coursegdS = valueS;
                            } else {
                                bookeditionS = valueS;
                                bkeditcodesV = new Vector(1, 1);
                                if (codesHM.containsKey(coursenameS + coursegdS)) {
                                    bkeditcodesV = (Vector) codesHM.get(coursenameS + coursegdS);
                                    if (bkeditcodesV == null) {
                                        bkeditcodesV = new Vector(1, 1);
                                    }
                                }

                                if (!bkeditcodesV.contains(bookeditionS)) {
                                    bkeditcodesV.addElement(bookeditionS);
                                    // The map receives a copy, and the next group starts with a
                                    // fresh vector or one read back from the map.
                                    codesHM.put(coursenameS + coursegdS, (Vector) bkeditcodesV.clone());
                                    // FOR A NEW ROW
                                    bkeditcodesV = null;
                                }
                                cntrI = -1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    coursenameS = null;
                    coursegdS = null;
                    bookeditionS = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.buildCodesHM", e.getMessage() + "  Problem getting the master codes ", e.getStackTrace());
            }
        }
        if (codesHM == null) {
            codesHM = new HashMap();
        }
        return codesHM;
    }

    /**
     * Parses groups of four: course name, grade, book code, account count. Each group becomes an
     * entry keyed by upper-case course + grade + code holding [code, count, course, grade]; e.g.
     * "math,03,XYZ,25" gives {"MATH03XYZ":["XYZ","25","MATH","03"]}. A repeat of the same course,
     * grade and code keeps the first count, and an incomplete trailing group is ignored.
     */
    private HashMap buildGenericStuCodesHM(String optparamS, secAdd SA, HashMap weboptsHM) {
        HashMap codesHM = new HashMap();
        try {
            String codesS = "";
            if (weboptsHM.containsKey(optparamS)) {
                codesS = (String) weboptsHM.get(optparamS);
                codesS = codesS == null ? "" : codesS.trim();

                if (!codesS.equals("")) {
                    StringTokenizer ctok = new StringTokenizer(codesS, ",");
                    int cntrI = -1;
                    String valueS = "";
                    String coursenameS = "";
                    String coursegdS = "";
                    String bookeditionS = "";
                    String stucntS = "";
                    Vector bkeditcodesV = new Vector(1, 1);
                    while (ctok.hasMoreTokens()) {
                        try {
                            ++cntrI;
                            valueS = StringUtil.scrub(ctok.nextToken());

                            if (cntrI == 0) {
                                coursenameS = valueS.toUpperCase();
                            } else if (cntrI == 1) {
                                coursegdS = valueS;
                            } else if (cntrI == 2) {
                                bookeditionS = valueS;
                            } else if (cntrI == 3) {
                                stucntS = valueS;
                                bkeditcodesV = new Vector(1, 1);
                                if (codesHM.containsKey(coursenameS + coursegdS + bookeditionS)) {
                                    bkeditcodesV = (Vector) codesHM.get(coursenameS + coursegdS + bookeditionS);
                                    if (bkeditcodesV == null) {
                                        bkeditcodesV = new Vector(1, 1);
                                    }
                                }
                                // The stored vector already holds the code when the key was seen,
                                // so a duplicate group adds nothing.
                                if (!bkeditcodesV.contains(bookeditionS)) {
                                    bkeditcodesV.addElement(bookeditionS);
                                    bkeditcodesV.addElement(stucntS);
                                    bkeditcodesV.addElement(coursenameS);
                                    bkeditcodesV.addElement(coursegdS);

                                    codesHM.put(coursenameS + coursegdS + bookeditionS, (Vector) bkeditcodesV.clone());

                                    // FOR A NEW ROW
                                    bkeditcodesV = null;
                                }
                                cntrI = -1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    coursenameS = null;
                    coursegdS = null;
                    bookeditionS = null;
                    stucntS = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.buildGenericStuCodesHM", e.getMessage() + "  Problem getting the generic student master codes ", e.getStackTrace());
            }
        }
        if (codesHM == null) {
            codesHM = new HashMap();
        }
        return codesHM;
    }

    /**
     * Writes the rows as a CSV at exportpathS + fileName, joined with no separator, so the path
     * must end with one. Every field, headers included, is double-quoted, and each line ends with
     * "\r" followed by println's line separator. The returned PamsData has an "error" header with
     * a message on failure and an empty message on success.
     */
    public PamsData exportData(Vector exportrowsV, String exportpathS, String fileName, secAdd SA) {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        try {
            fileName = StringUtil.scrub(fileName);
            exportpathS = StringUtil.scrub(exportpathS);
            // A blank file name or path stops the export before any file is touched.
            if (fileName.equals("")) {
                System.out.println("connectEDExportLogic->exportData ::: No 'file name' was found...can not continue to export data");
                headV.addElement("error");
                dataV.addElement("Unable to export the data.  Export filename is missing.");
                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }
            if (exportpathS.equals("")) {
                System.out.println("connectEDExportLogic->exportData ::: No export path was found...can not continue to export data to (" + fileName + ")");
                headV.addElement("error");
                dataV.addElement("No export path was found for the export file (" + fileName + ")");
                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }
            fileName = exportpathS + fileName;
            fileName = fileName == null ? "" : fileName.trim();

            FileWriter myFile = null;
            try {
                // If opening fails because the directory is missing, detected from the exception
                // text, the directories are created with mkdirs and the file opened again; any
                // other failure returns an error.
                myFile = new FileWriter(fileName);
            } catch (Exception e) {
                e.printStackTrace();
                if (SA != null) {
                    miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.exportData", e.getMessage() + "  Problem creating the file to export to", e.getStackTrace());
                }
                if (!e.toString().contains("No such file or directory")) {
                    System.out.println(e.toString() + "  connectEDExportLogic->exportData :::  " + " Problem creating export file location 'fileName':  " + fileName);
                    headV.addElement("error");
                    dataV.addElement(e.getLocalizedMessage() + " Problem creating export file location 'fileName':  " + fileName);
                    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                } else {
                    try {
                        boolean success = (new File(exportpathS)).mkdirs();
                        if (!success) {
                            System.out.println("connectEDExportLogic->exportData ::: NO SUCCESS - Problem creating export file location 'exportpathS':  " + exportpathS);
                            headV.addElement("error");
                            dataV.addElement("NO SUCCESS - Problem creating export file location 'exportpathS':  " + exportpathS);
                            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                        }
                        // the directory now exists, so open the export file in it
                        myFile = new FileWriter(fileName);
                    } catch (Exception cdir) {
                        cdir.printStackTrace();
                        if (SA != null) {
                            miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.exportData", e.getMessage() + "  Problem creating export file location 'exportpathS':  " + exportpathS, e.getStackTrace());
                        }
                        System.out.println(cdir.getMessage() + "  connectEDExportLogic->exportData ::: " + "Problem creating export file location 'exportpathS':  " + exportpathS);
                        headV.addElement("error");
                        dataV.addElement("  Problem creating export file location 'exportpathS':  " + exportpathS);
                        return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                    }
                }
            }
            // FileWriter has already created the file, so createNewFile returns false here; the
            // isFile check is what guards the write.
            File outPut = new File(fileName);
            outPut.createNewFile();
            boolean fBool = outPut.isFile();
            if (!fBool) {
                System.out.println("connectEDExportLogic->exportData ::: Unable to export the data.  Unable to create outputfile (" + fileName + ")");
                headV.addElement("error");
                dataV.addElement("Unable to export the data.  Unable to create outputfile (" + fileName + ")");
                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }

            PrintWriter pw;
            try {
                pw = new PrintWriter(myFile);
            } catch (Exception e) {
                e.printStackTrace();
                if (SA != null) {
                    miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.exportData", e.getMessage() + "  Unable to export the data.  Unable to write to outputfile " + fileName, e.getStackTrace());
                }
                System.out.println("connectEDExportLogic->exportData ::: Unable to export the data.  Unable to write to outputfile " + fileName);
                headV.addElement("error");
                dataV.addElement("Unable to export the data.  Unable to write to outputfile " + fileName);
                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }

            // Header order mirrors the element order of buildRowVector; the index lookups below
            // depend on both agreeing.
            Vector headersV = new Vector(1, 1);
            headersV.addElement("ROLE");
            headersV.addElement("USERNAME");
            headersV.addElement("PASSWORD");
            headersV.addElement("LAST_NAME");
            headersV.addElement("FIRST_NAME");
            headersV.addElement("MIDDLE_INITIAL");
            headersV.addElement("GENDER");
            headersV.addElement("EMAIL");
            headersV.addElement("STUDENT_GRADE");
            headersV.addElement("STUDENT_ID");
            headersV.addElement("SCHOOL_ZIPCODE");
            headersV.addElement("SCHOOL_NAME");
            headersV.addElement("MASTER_CODE");
            headersV.addElement("CONTENT_EXPIRY_DATE");
            headersV.addElement("CLASS_NAME");
            headersV.addElement("CLASS_GRADE");
            headersV.addElement("STUDENTS_TEACHER_USER_NAME");

            int roleindexI = headersV.indexOf("ROLE");
            int schnameindexI = headersV.indexOf("SCHOOL_NAME");
            int idindexI = headersV.indexOf("STUDENT_ID");
            int classgdindexI = headersV.indexOf("CLASS_GRADE");
            int stuteauserIndexI = headersV.indexOf("STUDENTS_TEACHER_USER_NAME");

            try {
                StringBuffer outS = new StringBuffer();
                for (int col = 0; col < headersV.size(); col++) {
                    String headS = "";
                    try {
                        headS = StringUtil.scrub(headersV.elementAt(col).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (SA != null) {
                            miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.exportData", e.getMessage() + "  Problem getting the header value at col (" + col + ") ", e.getStackTrace());
                        }
                    }
                    if (col > 0) {
                        outS.append(",");
                    }
                    outS.append("\"" + headS + "\"");
                }
                outS.append("\r");
                pw.println(outS);
                // CLEAN UP
                outS = null;
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Problem writing out the header for file:  " + fileName);
                if (SA != null) {
                    miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.exportData", e.getMessage() + "  Problem writing out the header for file:  " + fileName, e.getStackTrace());
                }
            }
            String valS = "";
            Vector tV = new Vector(1, 1);
            boolean emptyBool = true;
            StringBuffer outS = new StringBuffer();
            for (int i = 0; i < exportrowsV.size(); i++) {
                outS = new StringBuffer();
                emptyBool = true;
                tV = new Vector(1, 1);
                try {
                    tV = (Vector) exportrowsV.elementAt(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (SA != null) {
                        miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.exportData", e.getMessage() + "  Problem getting the vector from the data passed in", e.getStackTrace());
                    }
                }

                // The role in position 0 decides which columns are blanked for this row.
                String roleS = StringUtil.scrub(tV.elementAt(roleindexI).toString()); // Role
                for (int col = 0; col < headersV.size(); col++) {
                    valS = "";
                    try {
                        // CLASS_GRADE is always written empty; teacher rows also blank STUDENT_ID
                        // and the teacher-username column, and student rows blank SCHOOL_NAME.
                        if (col != classgdindexI) {
                            valS = tV.elementAt(col).toString();
                        }
                        if (roleS.equals("Teacher")) {
                            if (col == idindexI) {
                                valS = "";
                            }
                            if (col == stuteauserIndexI) {
                                valS = "";
                            }
                        }
                        if (roleS.equals("Student")) {
                            if (col == schnameindexI) {
                                valS = "";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (SA != null) {
                            miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.exportData", e.getMessage() + "  Problem getting the value from the vector at 'col':  (" + col + ") ", e.getStackTrace());
                        }
                    }
                    valS = valS == null ? "" : valS.trim();
                    // validateChars strips commas and line breaks so a value cannot split its
                    // quoted field or the row.
                    valS = this.validateChars(valS, SA);
                    if (col > 0) {
                        outS.append(",");
                    }
                    outS.append("\"" + valS + "\"");
                }
                outS.append("\r");
                pw.println(outS);
                // CLEAN UP
                outS = null;
            }

            // CLEAN UP 
            outS = null;

            // Closing the PrintWriter also closes the FileWriter beneath it, so the later close
            // has nothing left to flush.
            try {
                pw.flush();
                pw.close();
                pw = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                myFile.close();
                myFile = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                outPut = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println("connectEDExportLogic->exportData ::: FINISHED EXPORTING DATA TO 'fileName':  (" + fileName + ")");
            System.out.println("connectEDExportLogic ->  JUST RAN VERSION " + this.getVersion());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("connectEDExportLogic->exportData ::: Unable to create the export file:  " + fileName);
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.exportData", e.getMessage() + "  Unable to create the export file:  " + fileName, e.getStackTrace());
            }
            headV.addElement("error");
            dataV.addElement(e.getLocalizedMessage() + "  Problem creating export file " + fileName);
            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        }
        // Success also returns an "error" header, but with an empty message.
        headV.addElement("error");
        dataV.addElement("");
        return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
    }

    /**
     * Removes commas, turns newline, carriage return and tab into spaces and single quotes into
     * backticks; null or blank input gives "". E.g. "O'Neil, Jr" becomes "O`Neil Jr".
     */
    private String validateChars(String changevalS, secAdd SA) {
        changevalS = changevalS == null ? "" : changevalS.trim();
        if (changevalS.equals("")) {
            return "";
        }
        String newstrS = changevalS;
        try {
            newstrS = newstrS.replaceAll(",", "");
            newstrS = newstrS.replace('\n', ' ');
            newstrS = newstrS.replace('\r', ' ');
            newstrS = newstrS.replace('\t', ' ');
            newstrS = newstrS.replace('\'', '`');

        } catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "connectEdExportLogic.validateChars", e.getMessage() + "  Problem replacing the values ", e.getStackTrace());
            }
        }

        return newstrS;
    }

    /**
     * Looks up a master code by grade + course name in the student or teacher map chosen by typeS
     * ("stumath" or "teamath"); any other type or a missing key gives "".
     */
    private String getMasterCode(String typeS, String gradeS, secAdd SA, HashMap stumathcodesHM, HashMap teamathcodesHM, String coursenameS) {
        String mastercodeS = "";
        try {
            String stumathtypeS = "stumath";
            String teamathtypeS = "teamath";

            try {
                if (typeS.equals(stumathtypeS)) {
                    if (stumathcodesHM.containsKey(gradeS + coursenameS)) {
                        mastercodeS = (String) stumathcodesHM.get(gradeS + coursenameS);
                    }
                } else if (typeS.equals(teamathtypeS)) {
                    if (teamathcodesHM.containsKey(gradeS + coursenameS)) {
                        mastercodeS = (String) teamathcodesHM.get(gradeS + coursenameS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (SA != null) {
                    miscLogFile.logStackTrace(SA.getUserName(), "connectEDExportLogic.getMasterCode", e.getMessage() + "  Problem getting the student/teacher master code", e.getStackTrace());
                }
            }

            mastercodeS = StringUtil.scrub(mastercodeS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mastercodeS;
    }

    /**
     * Copies the rows, dropping null or empty ones and teacher rows with an empty course name
     * whose code + school name + username + class grade key appears in usedMastCodesBySchTeaGdV.
     * If nothing survives, the input rows are returned unchanged.
     */
    private Vector removeDupRows(Vector inrowV, Vector usedMastCodesBySchTeaGdV) {
        Vector retV = (Vector) inrowV.clone();
        try {
            Vector newV = new Vector(1, 1);
            Vector rowV = new Vector(1, 1);
            boolean addB = true;
            String typeS = "";
            for (int r = 0; r < inrowV.size(); r++) {
                addB = true;
                rowV = (Vector) inrowV.elementAt(r);

                if ((rowV != null) && (!rowV.isEmpty())) {
                    typeS = StringUtil.scrub(rowV.elementAt(0).toString());

                    // Positions follow buildRowVector: 1 username, 11 school name, 12 code, 14
                    // course name, 15 course grade.
                    if (typeS.equals("Teacher")) {
                        // Role,User_Name,Password,Last Name,First Name,Middle Initial,Gender,Email,Student_Grade,Student ID,School_Zipcode,School_Name,Master_code,Content_Expiry_Date,Class_Name,Class_Grade,Students' Teacher User_Name
                        String coursenameS = rowV.elementAt(14).toString();
                        if (coursenameS.equals("")) {
                            String tusernameS = rowV.elementAt(1).toString();
                            String schnameS = rowV.elementAt(11).toString();
                            String mcodeS = rowV.elementAt(12).toString();
                            String gradeS = rowV.elementAt(15).toString();
                            if (usedMastCodesBySchTeaGdV.contains(mcodeS + schnameS + tusernameS + gradeS)) {
                                addB = false;
                            }
                        }
                    }
                } else {
                    addB = false;
                }

                if (addB) {
                    newV.add((Vector) rowV.clone());
                }
            }

            if (newV.size() > 0) {
                retV = (Vector) newV.clone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retV;
    }

    private String[] buildHeaders() {
        String[] header = null;
        try {
            header = ("ROLE,USERNAME,PASSWORD,LAST_NAME,FIRST_NAME,MIDDLE_INITIAL,GENDER,EMAIL,STUDENT_GRADE,STUDENT_ID,SCHOOL_ZIPCODE,SCHOOL_NAME,MASTER_CODE,CONTENT_EXPIRY_DATE,CLASS_NAME,CLASS_GRADE,STUDENTS_TEACHER_USER_NAME").split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return header;
    }

    /**
     * Looks up "SCHEDTYPE" + year + school + two-digit grade, e.g. year "2017", school "005" and
     * grade "9" give the key "SCHEDTYPE201700509". A missing key gives "6" and a stored null gives
     * "".
     */
    private String getScheduleTypeFromMap(HashMap semDatesTypeHM, String inyearS, String inschS, String tgdS) {
        String schedtypeS = "6";
        try {
            if (!tgdS.equals("") && tgdS.length() < 2) {
                tgdS = "0" + tgdS;
            }

            if (semDatesTypeHM.containsKey("SCHEDTYPE" + inyearS + inschS + tgdS)) {
                schedtypeS = (String) semDatesTypeHM.get("SCHEDTYPE" + inyearS + inschS + tgdS);
                schedtypeS = schedtypeS == null ? "" : schedtypeS.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return schedtypeS;
    }

    /**
     * Searches the rows from the end for one with the same role, master code, school name, ID,
     * course name and course grade (the find parameter) and returns its index, or -1. The scan
     * stops early at the first row that matches role, code and school but has a different ID.
     */
    private int findCourseIndex(String findidS, String findcrsnameS, String find, Vector findexportV, String findroleS, String findschnameS, String findcodeS) {
        int courseindexI = -1;
        try {
            Vector exportedV = (Vector) findexportV.clone();
            String bookcodeS = StringUtil.scrub(findcodeS);
            String schoolnameS = StringUtil.scrub(findschnameS);
            String findrolevalS = StringUtil.scrub(findroleS);

            String recordidS = StringUtil.scrub(findidS);

            // STARTING BACK AT END OF VECTOR FOR MORE RAPID FIND OF MATCH
            String schnameS = "";
            String idS = "";
            String mastercodeS = "";
            String coursenameS = StringUtil.scrub(findcrsnameS);
            String coursegradeS = StringUtil.scrub(find);             // role,uname,pword,lname,fname,mname,gender,email,grade,stuid,szip,schoolname,code,exdate,cname,cgd,teauname
            // Searching backward finds the most recently added matching row first.
            for (int e = exportedV.size() - 1; e > -1; e--) {
                Vector recV = (Vector) exportedV.elementAt(e);
                String roleS = StringUtil.scrub((String) recV.elementAt(0));
                if (roleS.equals(findrolevalS)) {
                    mastercodeS = StringUtil.scrub((String) recV.elementAt(12));
                    if (mastercodeS.equals(bookcodeS)) {
                        schnameS = StringUtil.scrub((String) recV.elementAt(11));
                        if (schnameS.equals(schoolnameS)) {
                            idS = StringUtil.scrub((String) recV.elementAt(9));
                            if (idS.equals(recordidS)) {
                                String testcourseS = StringUtil.scrub((String) recV.elementAt(14));
                                if (testcourseS.equals(coursenameS)) {
                                    String cgdS = StringUtil.scrub((String) recV.elementAt(15));
                                    if (cgdS.equals(coursegradeS)) {
                                        courseindexI = e;
                                        break;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseindexI;
    }

    /**
     * Cleans a name: null or blank gives ""; quotes, backticks, colons, semicolons, angle brackets
     * and @ are removed, then every parenthesis and square bracket, trimming after each removal.
     * E.g. " Lee (Jr) " becomes "Lee Jr".
     */
    private String validateNameFields(String changevalS) {
        String newstrS = changevalS;
        try {
            newstrS = newstrS == null ? "" : newstrS.trim();
            if (newstrS.equals("")) {
                return "";
            }
            newstrS = newstrS.replaceAll("'", "");
            newstrS = newstrS.replaceAll("`" , "");
            newstrS = newstrS.replaceAll("'" , "");
            newstrS = newstrS.replaceAll(":" , "");
            newstrS = newstrS.replaceAll(";" , "");
            newstrS = newstrS.replaceAll("<" , "");
            newstrS = newstrS.replaceAll(">" , "");
            newstrS = newstrS.replaceAll("@" , "");

            // The split yields the four characters "(", ")", "[" and "]"; each is removed one
            // occurrence at a time until none is left.
            String[] invalS = "(,),[,]".split(",");
            for (int c = 0; c < invalS.length; c++) {
                String testvalS = invalS[c];
                try {
                    while (newstrS.contains(testvalS)) {
                        newstrS = newstrS.substring(0, newstrS.indexOf(testvalS)) + newstrS.substring(newstrS.indexOf(testvalS) + 1);
                        newstrS = newstrS.trim();
                    }
                } catch (Exception dd) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newstrS;
    }

    /**
     * Cuts a string to at most maxlenI characters; null is returned as null.
     */
    private String truncate(String invalS, int maxlenI) {
        String valS = invalS;
        try {
            if (valS != null && valS.length() > maxlenI) {
                valS = valS.substring(0, maxlenI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valS;
    }

    /**
     * Parses "^"-separated entries of "school,course,grade,code" into a map from code + course +
     * grade to the three-digit school numbers allowed that book. E.g.
     * "5,ALG1,09,ABC^12,ALG1,09,ABC" gives {"ABCALG109":["005","012"]}. Course names are not
     * upper-cased here, and an entry with fewer than four values throws and ends parsing, keeping
     * earlier entries.
     */
    private HashMap buildCodesBySchoolHM(HashMap optsHM, String keyS) {
        HashMap booksHM = new HashMap();
        try {
            if (optsHM.containsKey(keyS)) {
                String codesbyschoolListS = StringUtil.scrub((String) optsHM.get(keyS));
                if (!codesbyschoolListS.equals("")) {
                    StringTokenizer nTok = new StringTokenizer(codesbyschoolListS, "^");
                    while (nTok.hasMoreTokens()) {
                        String schoollineS = StringUtil.scrub(nTok.nextToken());
                        StringTokenizer sTok = new StringTokenizer(schoollineS, ",");
                        String schnumS = StringUtil.scrub(sTok.nextToken());
                        while (schnumS.length() < 3) {
                            schnumS = "0" + schnumS;
                        }

                        String coursenameS = StringUtil.scrub(sTok.nextToken());
                        String coursegradeS = StringUtil.scrub(sTok.nextToken());
                        String bookcodeS = StringUtil.scrub(sTok.nextToken());
                        Vector schoolsV = new Vector(1, 1);
                        // The key order is code, course, grade, which is the order bookForSchool
                        // builds its lookup key in.
                        if (booksHM.containsKey(bookcodeS + coursenameS + coursegradeS)) {
                            schoolsV = (Vector) booksHM.get(bookcodeS + coursenameS + coursegradeS);
                        }

                        if (!schoolsV.contains(schnumS)) {
                            schoolsV.addElement(schnumS);
                            booksHM.put(bookcodeS + coursenameS + coursegradeS, (Vector) schoolsV.clone());
                        }
                        schoolsV = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return booksHM;
    }

    /**
     * Maps each adid to its aduser for the district; a later row with the same adid overwrites an
     * earlier one. The map is empty on failure.
     */
    private HashMap getSecLognames(PCLDataLink dlink, String districtS) {
        HashMap userHM = new HashMap();
        try {
            PreparedStatement userPS = dlink.prepareStatement("select distinct adid,aduser from adminpass where addistrict=?", false);
            userPS.setString(1, districtS);
            ResultSet userRS = userPS.executeQuery();
            if (userRS != null) {
                userRS.beforeFirst();
                while (userRS.next()) {
                    userHM.put(StringUtil.scrub(userRS.getString("adid")), StringUtil.scrub(userRS.getString("aduser")));
                }
            }
            try {
                userRS.close();
                userRS = null;
            } catch (Exception oo) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userHM;
    }

    /**
     * Builds mm/dd/yyyy from a configured month/day and the school year: for year "2017" and
     * "06/30" it gives "06/30/2017", since "20" is fixed and the year's characters after the first
     * two are appended.
     */
    private String buildContExpireDate(String yearS, String mmddS) {
        String retdateS = "";
        try {
            String endyrS = yearS.substring(2).trim();

            retdateS = mmddS + "/20" + endyrS;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retdateS;
    }

    /**
     * Label printed when makeCalls starts and after each finished export.
     */
    public String getVersion() {
        return "03.24.17.1 dev";
    }

}
