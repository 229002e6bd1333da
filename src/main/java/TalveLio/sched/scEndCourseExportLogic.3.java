package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Helpers for the end-of-course export: state course codes, student rows grouped by section, and
 * teacher names. Each method prints its errors and still returns a result on failure.
 */
public class scEndCourseExportLogic {

    /**
     * Looks up the state course code for one school, course and grade. The course map comes from
     * inHM "coursesHM" when that is present and non-empty. Otherwise it is loaded through
     * getCoursesHMap, and the first row of that result is taken as the map itself.
     */
    private PamsData getStateCodeFromHashMap(HashMap inHM, PCLDataLink dlink, secAdd SA) {
        String districtS = "";
        HashMap coursesHM = new HashMap();
        try {
            if (inHM.containsKey("coursesHM")) {
                coursesHM = (HashMap) inHM.get("coursesHM");
                if (coursesHM == null) {
                    coursesHM = new HashMap();
                }
            }
            districtS = inHM.get("district").toString();
            if (coursesHM.isEmpty()) {
                HashMap cHM = new HashMap();
                cHM.put("makeCall", "getCoursesHashMap");
                cHM.put("district", districtS);
                PamsData ePD = this.getCoursesHMap(cHM, dlink, SA);
                cHM = null;
                coursesHM = new HashMap();
                Vector tV = new Vector(1, 1);
                if (ePD != null) {
                    tV = ePD.get_ROWS();
                }
                ePD = null;
                if (tV == null) {
                    tV = new Vector(1, 1);
                }
                if (tV.size() > 0) {
                    coursesHM = (HashMap) tV.elementAt(0);
                }
                tV = null;
            }
        } catch (Exception gchm) {
            gchm.printStackTrace();
        }
        if (coursesHM == null) {
            coursesHM = new HashMap();
        }
        districtS = null;
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("stcode");
        String stcodeS = "";
        try {
            String coursenameS = StringUtil.scrub(inHM.get("coursename").toString());
            String cgdS = StringUtil.scrub(inHM.get("coursegd").toString());
            String cschoolS = StringUtil.scrub(inHM.get("school").toString());
            // first look in the hashmap
            if (!cgdS.equals("") && cgdS.length() < 2) {
                cgdS = "0" + cgdS;
            }
            boolean foundBool = false;
            Vector cV = new Vector(1, 1);
            // Keys are school + course name + two-digit grade, e.g. school "041", course "ENG1"
            // and grade "9" give "041ENG109".
            if (coursesHM.containsKey(cschoolS + coursenameS + cgdS)) {
                try {
                    foundBool = true;
                    cV = (Vector) coursesHM.get(cschoolS + coursenameS + cgdS);
                } catch (Exception gn700) {
                    gn700.printStackTrace();
                }
            }
            // if grade > 8, try grades 09 through 12 for the coursename
            try {
                // An empty or non-numeric grade makes parseInt throw. The catch only skips this
                // range search, and the "700" lookup below still runs.
                if (!foundBool && Integer.parseInt(cgdS) > 8) {
                    // Grades 09 to 12 are tried in ascending order and the first hit wins. A grade
                    // 11 course with no grade-11 entry therefore takes a grade-09 entry before a
                    // grade-12 one.
                    for (int g = 9; g < 13; g++) {
                        String mgdS = String.valueOf(g);
                        if (mgdS.length() < 2) {
                            mgdS = "0" + mgdS;
                        }
                        if (coursesHM.containsKey(cschoolS + coursenameS + mgdS)) {
                            foundBool = true;
                            cV = (Vector) coursesHM.get(cschoolS + coursenameS + mgdS);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // if not already found look in 700
            if (!foundBool && !cschoolS.equals("700")) {
                try {
                    if (coursesHM.containsKey("700" + coursenameS + cgdS)) {
                        foundBool = true;
                        cV = (Vector) coursesHM.get("700" + coursenameS + cgdS);
                    }
                } catch (Exception g700) {
                    g700.printStackTrace();
                }
                // again on 700 for grades 09 through 12
                try {
                    if (!foundBool && Integer.parseInt(cgdS) > 8) {
                        for (int g = 9; g < 13; g++) {
                            String mgdS = String.valueOf(g);
                            if (mgdS.length() < 2) {
                                mgdS = "0" + mgdS;
                            }
                            if (coursesHM.containsKey("700" + coursenameS + mgdS)) {
                                foundBool = true;
                                cV = (Vector) coursesHM.get("700" + coursenameS + mgdS);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When nothing matched, stcodeS stays "" and the result still carries one empty value.
            if (foundBool) {
                try {
                    if (cV == null) {
                        cV = new Vector(1, 1);
                    }
                    if (!cV.isEmpty()) {
                        stcodeS = cV.elementAt(0).toString();
                        if (stcodeS == null) {
                            stcodeS = "";
                        }
                        stcodeS = stcodeS.trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cV = null;
        } catch (Exception gcd) {
            gcd.printStackTrace();
        }
        coursesHM = null;
        dataV.addElement(stcodeS);
        return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
    }

    /**
     * Collects the enrolled students of the chosen schools, grading periods and sections. The
     * result has two rows: row 0 is a Vector of every student row, and row 1 holds one HashMap
     * from section to the rows in that section. Any failure is printed, and the result holds
     * whatever was gathered up to that point.
     */
    private PamsData getStuInfoHashMap(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        boolean fastrunBool = false;
        PamsData rPD = new PamsData();
        HashMap sectionsHM = new HashMap();
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("data");
        headV.addElement("sectionsHM");
        rPD.set_HEADER((Vector) headV.clone());
        headV = null;
        // grading periods to filter the sections on
        String semlistS = "";
        try {
            if (inHM.containsKey("semlist")) {
                semlistS = (String) inHM.get("semlist");
                semlistS = StringUtil.scrub(semlistS);
                if (!semlistS.equals("") && !semlistS.contains("'")) {
                    semlistS = StringUtil.formatCSV(semlistS, false);
                }
            }
        } catch (Exception gseml) {
            gseml.printStackTrace();
        }
        isInCodeStore inLunch = null;
        isInCodeStore inSpec = null;
        try {
            inLunch = (isInCodeStore) inHM.get("inLunch");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            inSpec = (isInCodeStore) inHM.get("isSped");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String Year = StringUtil.scrub(inHM.get("year").toString());
            String District = StringUtil.scrub(inHM.get("district").toString());
            String fromschS = StringUtil.scrub(inHM.get("fromschool").toString());
            String toschS = StringUtil.scrub(inHM.get("toschool").toString());
            String AsOfDate = StringUtil.scrub(inHM.get("asofdate").toString());
            String sectionlistS = StringUtil.scrub(inHM.get("section").toString());
            try {
                if (!sectionlistS.equals("")) {
                    sectionlistS = sectionlistS.replace("`", "");
                    sectionlistS = StringUtil.formatCSV(sectionlistS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean useSISSchoolBool = false;
            if (inHM.containsKey("useSISSchoolBool")) {
                try {
                    useSISSchoolBool = Boolean.valueOf(inHM.get("useSISSchoolBool").toString());
                } catch (Exception gsisopt) {
                    gsisopt.printStackTrace();
                }
            }
            String inschlistS = "";
            try {
                if (inHM.containsKey("schoolList")) {
                    inschlistS = (String) inHM.get("schoolList");
                }
            } catch (Exception glist) {
                glist.printStackTrace();
            }
            // When no schoolList is given, the list is built from the fromschool/toschool range.
            if (inschlistS.isEmpty()) {
                try {
                    HashMap lHM = new HashMap();
                    lHM.put("fromschool", fromschS);
                    lHM.put("toschool", toschS);
                    PamsData listPD = this.createSchList(lHM);
                    lHM = null;
                    if (listPD != null && listPD.getRowCount() > 0) {
                        Vector lV = listPD.getRow(0);
                        if (lV == null) {
                            lV = new Vector(1, 1);
                        }
                        if (!lV.isEmpty()) {
                            inschlistS = lV.elementAt(0).toString();
                            if (inschlistS == null) {
                                inschlistS = "";
                            }
                            inschlistS = inschlistS.trim();
                        }
                        lV = null;
                    }
                    listPD = null;
                } catch (Exception glist) {
                    glist.printStackTrace();
                }
            } else {
                // A bare pair of quotes counts as no list.
                if (inschlistS.equals("''")) {
                    inschlistS = "";
                }
                if (!inschlistS.equals("")) {
                    inschlistS = inschlistS.replaceAll("`", "");
                    if (!inschlistS.contains("'")) {
                        inschlistS = StringUtil.formatCSV(inschlistS, false);
                    }
                }
            }
            // add the startdate/enddate?
            boolean addDatesBool = false;
            if (inHM.containsKey("addDatesBool")) {
                try {
                    addDatesBool = Boolean.valueOf(inHM.get("addDatesBool").toString());
                } catch (Exception gsisopt) {
                    gsisopt.printStackTrace();
                }
            }
            Vector schValsV = this.splitListValues(inschlistS);
            Vector semValsV = this.splitListValues(semlistS);
            Vector secValsV = this.splitListValues(sectionlistS);
            String sql = "select distinct ststateid,stschool,stsisschool,stsidno,stfname,stmidname,stlname,stsuffix,stssn,stbirthdate,stgender,stgrade,stethnic,stenglishprof,  scsec,sccor ";
            if (addDatesBool) {
                sql += ",stedate, stldate ";
            }
            sql += " from stu0001,schedprd where  styear=? and stdistrict=? ";
            // An empty school list adds no stschool filter, so the query then covers every school
            // in the district. The same holds for grading periods and sections below.
            if (!schValsV.isEmpty()) {
                sql += "and stschool in (" + this.buildPlaceholders(schValsV.size()) + ") ";
            }
            sql += " and scyear=styear and scdistrict=stdistrict and scschool=stschool and scsidno=stsidno ";
            if (!semValsV.isEmpty()) {
                sql += "and scgrdprd in (" + this.buildPlaceholders(semValsV.size()) + ") ";
            }
            if (!secValsV.isEmpty()) {
                sql += "and scsec in (" + this.buildPlaceholders(secValsV.size()) + ") ";
            }
            // Keeps students with no leave date or a leave date after the as-of date. AsOfDate
            // must be in yyyy-MM-dd form to match this format mask.
            sql += " and (stldate is null or stldate > to_date(?,'yyyy-MM-dd')) ";
            // Rows are sorted by school only when more than one school is listed.
            if (!inschlistS.equals("") && inschlistS.contains(",")) {
                sql += " order by stschool";
            }
            // execute the query
            PreparedStatement stuPS = dlink.prepareStatement(sql);
            // Bind order must follow the placeholder order built above: year, district, each
            // school, each grading period, each section, then the as-of date. A new filter added
            // to the SQL needs its binds added at the same position here.
            int pIdx = 1;
            stuPS.setString(pIdx++, Year);
            stuPS.setString(pIdx++, District);
            for (int i = 0; i < schValsV.size(); i++) {
                stuPS.setString(pIdx++, (String) schValsV.elementAt(i));
            }
            for (int i = 0; i < semValsV.size(); i++) {
                stuPS.setString(pIdx++, (String) semValsV.elementAt(i));
            }
            for (int i = 0; i < secValsV.size(); i++) {
                stuPS.setString(pIdx++, (String) secValsV.elementAt(i));
            }
            stuPS.setString(pIdx++, AsOfDate);
            ResultSet stuRS = stuPS.executeQuery();
            // first() and the later beforeFirst() need a scrollable result set. The probe means
            // the code stores are built only when at least one row came back. beforeFirst() then
            // rewinds so the loop below still sees that first row.
            if (stuRS != null && stuRS.first()) {
                // build the isInCodeStore
                Date asofdateD = null;
                try {
                    asofdateD = this.buildDate(AsOfDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Code stores handed in through inHM are reused. They are built here from the
                    // as-of date only when missing.
                    if (!fastrunBool && inLunch == null) {
                        inLunch = new isInCodeStore(asofdateD, dlink.getConnection(), District, "LUNCH", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!fastrunBool && inSpec == null) {
                        inSpec = new isInCodeStore(asofdateD, dlink.getConnection(), District, "SPEC", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stuRS.beforeFirst();
                try {
                    while (stuRS.next()) {
                        String schS = StringUtil.scrub(stuRS.getString("stschool"));
                        String sisschS = StringUtil.scrub(stuRS.getString("stsisschool"));
                        String sectS = StringUtil.scrub(stuRS.getString("scsec"));
                        String coursenameS = StringUtil.scrub(stuRS.getString("sccor"));
                        String origschS = "";
                        origschS = schS;
                        // With useSISSchoolBool set, a blank SIS school falls back to the
                        // student's own school. Without it, a blank SIS school stays blank.
                        if (useSISSchoolBool && sisschS.equals("")) {
                            sisschS = schS;
                        }
                        // Positions in this row are fixed: 0 sidno, 1-4 first, middle, last and
                        // suffix, 5 state id, 6 birth date, 7 gender, 8 grade, 9 spec code, 10
                        // ethnic, 11 English proficiency, 12 lunch codes, 13 SIS school, 14
                        // school, 15 course. The start and leave dates follow only when
                        // addDatesBool is set. Readers of the result index by position, so keep
                        // this order.
                        Vector sinfoV = new Vector(1, 1);
                        String sidnoS = StringUtil.scrub(stuRS.getString("stsidno"));
                        sinfoV.addElement(sidnoS);
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stfname")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stmidname")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stlname")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stsuffix")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("ststateid")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stbirthdate")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stgender")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stgrade")));
                        try {
                            if (inSpec != null) {
                                sinfoV.addElement(inSpec.getCode(sidnoS));
                            } else {
                                sinfoV.addElement("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stethnic")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stenglishprof")));
                        try {
                            if (inLunch != null) {
                                sinfoV.addElement(StringUtil.scrub(inLunch.getCodes(sidnoS)));
                            } else {
                                sinfoV.addElement("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sinfoV.addElement(sisschS);
                        sinfoV.addElement(origschS);
                        sinfoV.addElement(coursenameS);
                        if (addDatesBool) {
                            try {
                                sinfoV.addElement(StringUtil.scrub(stuRS.getString("stedate")));
                                sinfoV.addElement(StringUtil.scrub(stuRS.getString("stldate")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        dataV.addElement((Vector) sinfoV.clone());
                        Vector sturowsV = new Vector(1, 1);
                        try {
                            // The query is distinct on section and course as well as student. A
                            // student in several sections therefore gets one row per section, both
                            // here and in dataV.
                            if (sectionsHM.containsKey(sectS)) {
                                sturowsV = (Vector) sectionsHM.get(sectS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sturowsV.addElement((Vector) sinfoV.clone());
                        sectionsHM.put(sectS, (Vector) sturowsV.clone());
                        sturowsV = null;
                        sinfoV = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                stuRS.close();
                stuRS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                stuPS.close();
                stuPS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ginfo) {
            ginfo.printStackTrace();
        }
        try {
            rPD.addRow((Vector) dataV.clone());
            Vector sectionsV = new Vector(1, 1);
            sectionsV.addElement(sectionsHM);
            rPD.addRow((Vector) sectionsV.clone());
            sectionsV = null;
            dataV = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rPD;
    }

    /**
     * Loads every personalinfo row of the district in one query. On an SQL error, the map holds
     * whatever rows were read before the error.
     */
    public PamsData getTeacherNamesHM(HashMap inHM, PCLDataLink dlink) throws Exception {
        // Map is keyed on district + pesid
        // value is String[] first,middle,last,suffix
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        HashMap tHM = new HashMap();
        try {
            String districtS = StringUtil.scrub(inHM.get("district").toString());
            String sql = "select distinct pefirstname,pemiddlename,pelastname,pegensuffix,pesid from personalinfo where pedistrict=? ";
            PreparedStatement tPS = dlink.prepareStatement(sql);
            tPS.setString(1, districtS);
            ResultSet pinfoRS = tPS.executeQuery();
            if (pinfoRS != null) {
                pinfoRS.beforeFirst();
                while (pinfoRS.next()) {
                    String idS = StringUtil.scrub(pinfoRS.getString("pesid"));
                    String first = this.removeInvalidChars(this.removeNumbers(StringUtil.scrub(pinfoRS.getString("pefirstname"))), " ");
                    String middle = this.removeInvalidChars(this.removeNumbers(StringUtil.scrub(pinfoRS.getString("pemiddlename"))), " ");
                    String last = this.removeInvalidChars(this.removeNumbers(StringUtil.scrub(pinfoRS.getString("pelastname"))), " ");
                    // The suffix skips removeNumbers, unlike the name parts, and its invalid
                    // characters are replaced with "" rather than " ".
                    String suffix = this.removeInvalidChars(StringUtil.scrub(pinfoRS.getString("pegensuffix")), "");
                    String[] name = {first, middle, last, suffix};
                    // A pesid seen twice with different names keeps the last row read.
                    tHM.put(districtS + idS, name);
                    name = null;
                }
            }
            try {
                pinfoRS.close();
                pinfoRS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tPS.close();
                tPS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
        headV.addElement("teaHMap");
        dataV.addElement(tHM);
        return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
    }

    /**
     * Splits a comma list into bind values. One pair of surrounding single quotes is stripped and
     * doubled quotes become one, e.g. "'041', 'O''K'" gives [041, O'K]. Empty pieces are dropped,
     * so null or "" gives an empty Vector. A comma inside quotes still splits.
     */
    private Vector splitListValues(String listS) {
        Vector valsV = new Vector(1, 1);
        if (listS == null) {
            return valsV;
        }
        String[] parts = listS.split(",");
        for (int i = 0; i < parts.length; i++) {
            String v = parts[i].trim();
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1).replace("''", "'");
            }
            if (!v.equals("")) {
                valsV.addElement(v);
            }
        }
        return valsV;
    }

    /**
     * Returns count question marks joined by commas, e.g. 3 gives "?,?,?". A count of 0 gives "",
     * so callers only use it for non-empty lists.
     */
    private String buildPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Turns a fromschool/toschool range into a list of school numbers padded to three digits.
     * Reversed bounds are swapped, so "7" to "5" gives 005,006,007. Numbers above 999 are kept as
     * they are. The list is returned as the only value of a single row.
     */
    private PamsData createSchList(HashMap inHM) {
        PamsData sPD = new PamsData();
        String schlistS = "";
        try {
            String fschS = "";
            String tschS = "";
            if (inHM.containsKey("fromschool")) {
                fschS = (String) inHM.get("fromschool");
            }
            fschS = StringUtil.scrub(fschS);
            if (inHM.containsKey("toschool")) {
                tschS = (String) inHM.get("toschool");
            }
            tschS = StringUtil.scrub(tschS);
            if (!fschS.equals("") && !tschS.equals("")) {
                // A non-numeric bound throws here, before the fallback below runs. The list is
                // then left empty, so the student query applies no school filter.
                if (Integer.parseInt(fschS) > Integer.parseInt(tschS)) {
                    String tempschS = fschS;
                    fschS = tschS;
                    tschS = tempschS;
                }
                for (int s = Integer.parseInt(fschS); s <= Integer.parseInt(tschS); s++) {
                    String nschS = String.valueOf(s);
                    if (nschS.length() < 3) {
                        while (nschS.length() < 3) {
                            nschS = "0" + nschS;
                        }
                    }
                    if (!schlistS.equals("")) {
                        schlistS += "," + nschS;
                    } else {
                        schlistS = nschS;
                    }
                }
            }
            // no range built: fall back to whichever school value was given
            if (schlistS.equals("")) {
                schlistS = fschS;
                if (schlistS == null) {
                    schlistS = "";
                }
                schlistS = schlistS.trim();
                if (schlistS.equals("")) {
                    schlistS = tschS;
                    if (schlistS == null) {
                        schlistS = "";
                    }
                    schlistS = schlistS.trim();
                }
            }
            if (!schlistS.equals("") && !schlistS.contains("'")) {
                schlistS = StringUtil.formatCSV(schlistS, false);
            }
        } catch (Exception fschs) {
            fschs.printStackTrace();
        }
        try {
            Vector slistV = new Vector(1, 1);
            slistV.addElement(schlistS);
            sPD.addRow((Vector) slistV.clone());
            slistV = null;
        } catch (Exception alist) {
            alist.printStackTrace();
        }
        return sPD;
    }
}
