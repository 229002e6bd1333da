package TalveLio.transcripts;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscManualTrans;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.awt.Image;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.text.MaskFormatter;

// Builds the transcript table row for Thai transcripts from student, academic standing,
// GPAX and O-NET data.
public class thaiTWLogic {
    /**
     * One alignment flag per course slot, keyed "center" plus the slot index (0 to 167). True
     * marks a heading slot and false a course slot. The field is static, so one map is shared by
     * every call and every thread, and entries stay in it between calls.
     */
    private static HashMap centeroptions = new HashMap();

    /**
     * Builds the single data row of a Thai-format transcript for one student. The result always
     * carries the printFieldlist header. The row is added only if the whole course-and-trailer try
     * block finishes; an exception there is logged and header-only data is returned. Values
     * gathered in gpaHM, including what setGPA adds, are copied back into param before returning.
     */
    public static PamsData convertTable(Connection con, HashMap param, secAdd sa) {
        miscLogFile.log(sa.getUserName(), _Class(), "<convertTable> param: " + param.toString());
        try {
            // Removed before param is merged into gpaHM, so the connection wrapper never lands in
            // gpaHM. It is removed again from gpaHM and again from param on return.
            param.remove("dlink");
        } // end try
        catch (Exception exc) {
            ;
        }
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData returnData = new PamsData();
        returnData.set_HEADER(printFieldlist());
        String prevsidno = "";
        String printType = "";
        HashMap countryHM = null;
        try {
            countryHM = getJCampusCountryCodes();
        } // end try
        catch (Exception exc) {
            countryHM = new HashMap();
        }
        String gradtext1 = "";
        String gradtext2 = "";
        String gradtext3 = "";
        String gradtext4 = "";
        String gstext1 = "";
        String measuretext1 = "";
        String measuretext2 = "";
        String summarytext1 = "";
        String summaryline1 = "";
        String summaryline2 = "";
        String summaryline3 = "";
        String summaryline1a = "";
        String summaryline1b = "";
        String summaryline1c = "";
        String summaryline2a = "";
        String summaryline2b = "";
        String summaryline2c = "";
        String summaryline3a = "";
        String summaryline3b = "";
        String summaryline3c = "";
        String summaryline3d = "";
        String summaryline3e = "";
        String summaryline4 = "";
        String summaryline5 = "";
        String summaryline6 = "";
        String summaryline7 = "";
        String summaryline8 = "";
        String summaryline9 = "";
        String summaryline10 = "";
        String summaryline11 = "";
        String summaryline12 = "";
        String summaryline13 = "";
        String summaryline14 = "";
        String summaryline15 = "";
        String summaryline16 = "";
        String summaryline17 = "";
        String gradescaleline1a = "";
        String gradescaleline1b = "";
        String gradescaleline1c = "";
        String gradescaleline2a = "";
        String gradescaleline2b = "";
        String gradescaleline2c = "";
        String gradescaleline3a = "";
        String gradescaleline3b = "";
        String gradescaleline3c = "";
        String gradescaleline4a = "";
        String gradescaleline4b = "";
        String gradescaleline4c = "";
        String measurementline1 = "";
        String measurementline2 = "";
        String measurementline3 = "";
        String schOrganization = "";
        String schSubDistrict = "";
        String schDistrict = "";
        String schProvince = "";
        String educationalZone = "";
        String fmrProvince = "";
        String MothersName = "";
        String FathersName = "";
        String citizenID = "";
        String stuFirstName = "";
        String stuLastName = "";
        String leavereason = "";
        String leavereasontext = "";
        String colheading1 = "";
        String colheading2 = "";
        String colheading3 = "";
        String colheading4 = "";
        String colheading5 = "";
        String prefixhead = "";
        String coreselectCourses = "";
        String coreCourses = "";
        String selectiveCourses = "";
        String activityCourses = "";
        String readingCourses = "";
        double communityService = 0.0;
        String desiredCharcteristics = "";
        String coreCoursesA = "";
        String selectiveCoursesA = "";
        String readingCoursesA = "";
        String desiredCharcteristicsA = "";
        String activityCoursesA = "";
        String coreCoursesB = "";
        String selectiveCoursesB = "";
        String readingCoursesB = "";
        String desiredCharcteristicsB = "";
        String activityCoursesB = "";
        String coreCoursesC = "";
        String selectiveCoursesC = "";
        int coreCourseCnt = 0;
        int selectiveCourseCnt = 0;
        int activityCourseCnt = 0;
        double totalCreditsEnrolled = 0.0;
        double totalCreditsEarned = 0.0;
        double gpa = 0.0;
        String[] smyear = null;
        double[] ccenroll = null;
        double[] ccpass = null;
        double[] scenroll = null;
        double[] scpass = null;
        Double[] trgrpresult = null;
        Double[] trgrpcredit = null;
        String[] trgrpresultA = null;
        String[] trgrpcreditA = null;
        String[] OnetA = null;
        HashMap genderHM = new HashMap();
        Vector row = new Vector();
        String EMPTY_STRING = "";
        HashMap gpaHM = new HashMap();
        // Merge order sets precedence. Top-level param goes in first, then hm's nested "param"
        // map, then hm itself, so for a shared key hm's value wins. Each step is guarded because a
        // missing entry arrives as null, and putAll(null) throws.
        gpaHM.putAll(param);
        HashMap hm = null;
        // A missing "hm" leaves hm null. The next lookup then throws, params becomes an empty map,
        // and the putAll of hm below is skipped by its catch.
        try {
            hm = (HashMap) param.get("hm");
        } // end try
        catch (Exception exc) {
            hm = new HashMap();
        }
        HashMap params = null;
        try {
            // A non-map "param" entry or a missing hm gives an empty map here.
            params = (HashMap) hm.get("param");
        } // end try
        catch (Exception exc) {
            params = new HashMap();
        }
        try {
            // Skipped when the nested map is missing, leaving only top-level values.
            gpaHM.putAll(params);
        } // end try
        catch (Exception exc) {
            ;
        }
        try {
            // hm is merged last, so its keys win.
            gpaHM.putAll(hm);
        } // end try
        catch (Exception exc) {
            ;
        }
        try {
            // hm can itself carry a "dlink" entry, so the key is removed again after the merge.
            gpaHM.remove("dlink");
        } // end try
        catch (Exception exc) {
        }
        String langType = "";
        try {
            // A missing or non-String value falls back to empty, which selects the Thai-language
            // branches everywhere below.
            langType = StringUtil.scrub((String) gpaHM.get("langType"));
        } // end try
        catch (Exception exc) {
            langType = EMPTY_STRING;
        }
        String transType = "";
        try {
            transType = StringUtil.scrub((String) gpaHM.get("transType"));
        } // end try
        catch (Exception exc) {
            transType = EMPTY_STRING;
        }
        miscLogFile.log(sa.getUserName(), _Class(), "convertTable() param: " + gpaHM.toString());
        boolean newaddress;
        try {
            // This caller-supplied value is always replaced by the district's "syaddress" setting
            // below. Only that setting decides which address style is used.
            newaddress = ((Boolean) gpaHM.get("newaddress")).booleanValue();
        } // end try
        catch (Exception exc) {
            newaddress = false;
        }
        PamsData tableData;
        try {
            tableData = (PamsData) param.get("table");
        } // end try
        catch (Exception exc) {
            tableData = null;
        }
        String school;
        try {
            school = gpaHM.get("stuSchool").toString();
        } // end try
        catch (Exception exc) {
            school = EMPTY_STRING;
        }
        try {
            printType = gpaHM.get("print").toString();
        } // end try
        catch (Exception exc) {
            printType = EMPTY_STRING;
        }
        String sidno;
        try {
            sidno = gpaHM.get("sidno").toString();
        } // end try
        catch (Exception exc) {
            sidno = EMPTY_STRING;
        }
        sidno = StringUtil.scrub(sidno);
        String district;
        try {
            district = gpaHM.get("district").toString();
        } // end try
        catch (Exception exc) {
            district = EMPTY_STRING;
        }
        PCLCheckParam checkParam = new PCLCheckParam(dlink);
        Boolean.valueOf(checkParam.checkParam(district, "System", "synewgradelevel")).booleanValue();
        // The district's "syaddress" setting decides the address style.
        newaddress = Boolean.valueOf(checkParam.checkParam(district, "System", "syaddress")).booleanValue();
        String year;
        try {
            year = gpaHM.get("year").toString();
        } // end try
        catch (Exception exc) {
            year = EMPTY_STRING;
        }
        boolean roundGPA;
        try {
            roundGPA = ((Boolean) gpaHM.get("roundGPA")).booleanValue();
        } // end try
        catch (Exception exc) {
            roundGPA = false;
        }
        String sigtext = "";
        String sigtext2 = "";
        // printSigText and printSigText2 supply the signature captions. Without them the caption
        // depends on country and language; non-TH users get an empty caption.
        try {
            sigtext = gpaHM.get("printSigText").toString();
        } // end try
        catch (Exception exc) {
            if (sa.getCountry().equalsIgnoreCase("TH")) {
                if (langType.equals("English")) {
                    sigtext = "REGISTRAR";
                }
                else {
                    sigtext = "\u0e19\u0e32\u0e22\u0e17\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19";
                }
            }
            else {
                sigtext = EMPTY_STRING;
            }
        }
        try {
            sigtext2 = gpaHM.get("printSigText2").toString();
        } // end try
        catch (Exception exc) {
            if (sa.getCountry().equalsIgnoreCase("TH")) {
                if (langType.equals("English")) {
                    sigtext2 = "PRINCIPAL";
                }
                else {
                    sigtext2 = "\u0e1c\u0e39\u0e49\u0e2d\u0e33\u0e19\u0e27\u0e22\u0e01\u0e32\u0e23\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
                }
            }
            else {
                sigtext2 = EMPTY_STRING;
            }
        }
        // For TH users, REGISTRAR_SIGNATURE and DIRECTOR_SIGNATURE always replace the captions
        // chosen above. A missing key falls back to the language default, not to printSigText.
        if (sa.getCountry().equalsIgnoreCase("TH")) {
            try {
                sigtext = gpaHM.get("REGISTRAR_SIGNATURE").toString();
            } // end try
            catch (Exception exc) {
                if (langType.equals("English")) {
                    sigtext = "REGISTRAR";
                }
                else {
                    sigtext = "\u0e19\u0e32\u0e22\u0e17\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19";
                }
            }
            try {
                sigtext2 = gpaHM.get("DIRECTOR_SIGNATURE").toString();
            } // end try
            catch (Exception exc) {
                if (langType.equals("English")) {
                    sigtext2 = "PRINCIPAL";
                }
                else {
                    sigtext2 = "\u0e1c\u0e39\u0e49\u0e2d\u0e33\u0e19\u0e27\u0e22\u0e01\u0e32\u0e23\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
                }
            }
        }
        // Gender codes are matched exactly as "F" or "M". Any other code has no entry and produces
        // an empty gender column.
        if (sa.getCountry().equalsIgnoreCase("TH")) {
            if (langType.equals("English")) {
                genderHM.put("F", "Female");
                genderHM.put("M", "Male");
            }
            else {
                genderHM.put("F", "\u0e2b\u0e0d\u0e34\u0e07");
                genderHM.put("M", "\u0e0a\u0e32\u0e22");
            }
        }
        else {
            genderHM.put("F", "Female");
            genderHM.put("M", "Male");
        }
        // Only when neither sidno nor school was passed, both are taken from the first cell of the
        // first stuInfo row. They are written back to gpaHM so the lookups below see them. A
        // failure is logged and both stay empty.
        if (sidno.equals("") && school.equals("")) {
            try {
                PamsData stuInfo = (PamsData) gpaHM.get("stuInfo");
                studentRecord stuRec = (studentRecord) stuInfo.getRow(0).get(0);
                gpaHM.put("sidno", StringUtil.scrub(stuRec.getStsidno()));
                sidno = StringUtil.scrub(stuRec.getStsidno());
                gpaHM.put("stuSchool", StringUtil.scrub(stuRec.getStschool()));
                school = StringUtil.scrub(stuRec.getStschool());
            } // end try
            catch (Exception e) {
                miscLogFile.log(sa.getUserName(), _Class(), " Error getting the student information: " + e.getMessage() + " " + e.getCause());
            }
        }
        // setGPA gets the scrubbed sidno, and its result map is merged into gpaHM after this, so
        // any key it returns overrides the caller's value.
        sidno = StringUtil.scrub(sidno);
        // Get calculated GPA
        gpaHM.putAll(setGPA(sa, dlink, school, district, year, sidno, roundGPA));
        PamsData stuInfo = getStuInfo(gpaHM, dlink, sa);
        studentRecord stuRec = null;
        // The student record is resolved in this order. First a ready "stuRecord" in gpaHM. Then
        // the first cell of the getStuInfo result. Then studentUtility over that data. If
        // getStuInfo returned null, the caller's "stuInfo" is used for the last two steps.
        try {
            stuRec = (studentRecord) gpaHM.get("stuRecord");
            if (stuRec == null) {
                if (stuInfo != null) {
                    try {
                        stuRec = (studentRecord) stuInfo.getRow(0).get(0);
                    } // end try
                    catch (Exception exc) {
                        studentUtility stuUtil = new studentUtility();
                        stuUtil.setPamsData(stuInfo);
                        stuRec = stuUtil.getStudentRecord();
                    }
                }
                else {
                    // The caller's "stuInfo" is used when getStuInfo found nothing.
                    stuInfo = (PamsData) gpaHM.get("stuInfo");
                    try {
                        stuRec = (studentRecord) stuInfo.getRow(0).get(0);
                    } // end try
                    catch (Exception exc) {
                        studentUtility stuUtil = new studentUtility();
                        stuUtil.setPamsData(stuInfo);
                        stuRec = stuUtil.getStudentRecord();
                    }
                }
            }
        } // end try
        catch (Exception exc) {
            // A stuRecord entry of another type lands here and uses the caller's "stuInfo", the
            // same as the null-result path above.
            stuInfo = (PamsData) gpaHM.get("stuInfo");
            try {
                stuRec = (studentRecord) stuInfo.getRow(0).get(0);
            } // end try
            catch (Exception exc2) {
                studentUtility stuUtil = new studentUtility();
                stuUtil.setPamsData(stuInfo);
                stuRec = stuUtil.getStudentRecord();
            }
        }
        try {
            // The leave code is translated through the "leave_codes" table. On any failure,
            // leavereason stays empty.
            miscManualTrans manTrans = new miscManualTrans("leave_codes");
            leavereason = StringUtil.scrub(manTrans.getTranslatedDescription(StringUtil.scrub(stuRec.getStlcode())));
            manTrans = null;
        } // end try
        catch (Exception e) {
            e.printStackTrace();
        } // end catch
        HashMap thaiSemOrder = null;
        try {
            // thaiSemOrder carries "table12" and "table3", used only by the Thai-language course
            // layout. A missing map leaves both null.
            thaiSemOrder = (HashMap) param.get("thaiSemOrder");
        } // end try
        catch (Exception exc) {
            thaiSemOrder = null;
        }
        PamsData tabledata12 = null;
        PamsData tabledata3 = null;
        try {
            tabledata12 = (PamsData) thaiSemOrder.get("table12");
        } // end try
        catch (Exception exc) {
            tabledata12 = null;
        }
        try {
            tabledata3 = (PamsData) thaiSemOrder.get("table3");
        } // end try
        catch (Exception exc) {
            tabledata3 = null;
        }
        HashMap summarytotals = null;
        try {
            summarytotals = (HashMap) param.get("summarytotals");
        } // end try
        catch (Exception exc) {
            summarytotals = null;
        }
        // Expected value types: Double for the credit totals, gpa and communityService; String for
        // the course summary texts; Integer for the counts; String[] for smyear; double[] for the
        // enrol/pass arrays; Double[] for trgrp. Each key is optional and keeps its default when
        // absent.
        if (summarytotals.containsKey("totalCreditsEnrolled")) {
            totalCreditsEnrolled = ((Double) summarytotals.get("totalCreditsEnrolled")).doubleValue();
        }
        if (summarytotals.containsKey("totalCreditsEarned")) {
            totalCreditsEarned = ((Double) summarytotals.get("totalCreditsEarned")).doubleValue();
        }
        if (summarytotals.containsKey("gpa")) {
            gpa = ((Double) summarytotals.get("gpa")).doubleValue();
        }
        if (summarytotals.containsKey("readingCourses")) {
            readingCourses = StringUtil.scrub((String) summarytotals.get("readingCourses"));
        }
        if (summarytotals.containsKey("desiredCharcteristics")) {
            desiredCharcteristics = StringUtil.scrub((String) summarytotals.get("desiredCharcteristics"));
        }
        if (summarytotals.containsKey("activityCourses")) {
            activityCourses = StringUtil.scrub((String) summarytotals.get("activityCourses"));
        }
        if (summarytotals.containsKey("communityService")) {
            communityService = ((Double) summarytotals.get("communityService")).doubleValue();
        }
        // read the summary totals for the transcript type
        if (langType.equals("English")) {
            // English primary reads scalar course texts and counts. English secondary reads the
            // per-year arrays (smyear, ccenroll, ccpass, scenroll, scpass) used for the 4×5 yearly
            // summary block. Thai reads only the scalar values.
            if (transType.contains("01 Primary") || transType.equals("01")) {
                if (summarytotals.containsKey("coreCourses")) {
                    coreCourses = StringUtil.scrub((String) summarytotals.get("coreCourses"));
                }
                if (summarytotals.containsKey("selectiveCourses")) {
                    selectiveCourses = StringUtil.scrub((String) summarytotals.get("selectiveCourses"));
                }
                if (summarytotals.containsKey("coreCourseCnt")) {
                    coreCourseCnt = ((Integer) summarytotals.get("coreCourseCnt")).intValue();
                }
                if (summarytotals.containsKey("selectiveCourseCnt")) {
                    selectiveCourseCnt = ((Integer) summarytotals.get("selectiveCourseCnt")).intValue();
                }
                if (summarytotals.containsKey("activityCourseCnt")) {
                    activityCourseCnt = ((Integer) summarytotals.get("activityCourseCnt")).intValue();
                }
                if (summarytotals.containsKey("trgrpresult")) {
                    trgrpresult = (Double[]) summarytotals.get("trgrpresult");
                }
                if (summarytotals.containsKey("trgrpcredit")) {
                    trgrpcredit = (Double[]) summarytotals.get("trgrpcredit");
                }
            }
            else {
                // A key that is absent leaves its array null, and the yearly block then prints
                // empty strings for it.
                if (summarytotals.containsKey("smyear")) {
                    smyear = (String[]) summarytotals.get("smyear");
                }
                if (summarytotals.containsKey("ccenroll")) {
                    ccenroll = (double[]) summarytotals.get("ccenroll");
                }
                if (summarytotals.containsKey("ccpass")) {
                    ccpass = (double[]) summarytotals.get("ccpass");
                }
                if (summarytotals.containsKey("scenroll")) {
                    scenroll = (double[]) summarytotals.get("scenroll");
                }
                if (summarytotals.containsKey("scpass")) {
                    scpass = (double[]) summarytotals.get("scpass");
                }
                if (summarytotals.containsKey("trgrpresult")) {
                    trgrpresult = (Double[]) summarytotals.get("trgrpresult");
                }
                if (summarytotals.containsKey("trgrpcredit")) {
                    trgrpcredit = (Double[]) summarytotals.get("trgrpcredit");
                }
            }
        }
        else {
            // The Thai branch also reads coreselectCourses, which only appears in the Thai summary
            // columns near the end of the row.
            if (summarytotals.containsKey("coreselectCourses")) {
                coreselectCourses = StringUtil.scrub((String) summarytotals.get("coreselectCourses"));
            }
            if (summarytotals.containsKey("coreCourses")) {
                coreCourses = StringUtil.scrub((String) summarytotals.get("coreCourses"));
            }
            if (summarytotals.containsKey("selectiveCourses")) {
                selectiveCourses = StringUtil.scrub((String) summarytotals.get("selectiveCourses"));
            }
            if (summarytotals.containsKey("coreCourseCnt")) {
                coreCourseCnt = ((Integer) summarytotals.get("coreCourseCnt")).intValue();
            }
            if (summarytotals.containsKey("selectiveCourseCnt")) {
                selectiveCourseCnt = ((Integer) summarytotals.get("selectiveCourseCnt")).intValue();
            }
            if (summarytotals.containsKey("activityCourseCnt")) {
                activityCourseCnt = ((Integer) summarytotals.get("activityCourseCnt")).intValue();
            }
            if (summarytotals.containsKey("trgrpresult")) {
                trgrpresult = (Double[]) summarytotals.get("trgrpresult");
            }
            if (summarytotals.containsKey("trgrpcredit")) {
                trgrpcredit = (Double[]) summarytotals.get("trgrpcredit");
            }
        }
        HashMap acparam = new HashMap();
        acparam.put("transType", transType);
        acparam.put("district", district);
        acparam.put("sidno", sidno);
        // Academic-standing values override the core, selective, reading, characteristics and
        // activity texts read from summarytotals. If several rows come back, the last row wins.
        PamsData academicstandingPD = getAcademicStanding(con, acparam, sa);
        if (academicstandingPD != null) {
            try {
                academicstandingPD.beforeFirst();
                while (academicstandingPD.next()) {
                    // Primary uses the "2.x" columns and keeps the B variants as the summary
                    // values. Other levels use the "26.x" columns, taking C for core and selective
                    // and B for the rest.
                    if (transType.contains("01 Primary") || transType.equals("01")) {
                        coreCoursesA = academicstandingPD.getString("2.1A");
                        readingCoursesA = academicstandingPD.getString("2.2A");
                        desiredCharcteristicsA = academicstandingPD.getString("2.3A");
                        activityCoursesA = academicstandingPD.getString("2.4A");
                        coreCoursesB = academicstandingPD.getString("2.1B");
                        readingCoursesB = academicstandingPD.getString("2.2B");
                        desiredCharcteristicsB = academicstandingPD.getString("2.3B");
                        activityCoursesB = academicstandingPD.getString("2.4B");
                        coreCourses = StringUtil.scrub(coreCoursesB);
                        readingCourses = StringUtil.scrub(readingCoursesB);
                        desiredCharcteristics = StringUtil.scrub(desiredCharcteristicsB);
                        activityCourses = StringUtil.scrub(activityCoursesB);
                    }
                    else {
                        // The "(1)" columns hold the selective-course counterparts of the core
                        // values.
                        coreCoursesA = academicstandingPD.getString("26.1A");
                        selectiveCoursesA = academicstandingPD.getString("26.1A(1)");
                        readingCoursesA = academicstandingPD.getString("26.2A");
                        desiredCharcteristicsA = academicstandingPD.getString("26.3A");
                        activityCoursesA = academicstandingPD.getString("26.4A");
                        coreCoursesB = academicstandingPD.getString("26.1B");
                        selectiveCoursesB = academicstandingPD.getString("26.1B(1)");
                        readingCoursesB = academicstandingPD.getString("26.2B");
                        desiredCharcteristicsB = academicstandingPD.getString("26.3B");
                        activityCoursesB = academicstandingPD.getString("26.4B");
                        coreCoursesC = academicstandingPD.getString("26.1C");
                        selectiveCoursesC = academicstandingPD.getString("26.1C(1)");
                        coreCourses = StringUtil.scrub(coreCoursesC);
                        selectiveCourses = StringUtil.scrub(selectiveCoursesC);
                        readingCourses = StringUtil.scrub(readingCoursesB);
                        desiredCharcteristics = StringUtil.scrub(desiredCharcteristicsB);
                        activityCourses = StringUtil.scrub(activityCoursesB);
                    }
                }
            } // end try
            catch (Exception easpd) {
                easpd.printStackTrace();
            } // end catch
        }
        // Slots 1-8 and 10 of these 11-entry arrays come from GPAX columns 1-8 and the sum. Slots
        // 0 and 9 are never filled, and the output loop starts at 1, so slot 9 always prints "-".
        PamsData gpaxPD = getGpaxData(con, acparam, sa);
        trgrpresultA = new String[11];
        trgrpcreditA = new String[11];
        for (int a2 = 0; a2 < 11; a2++) {
            trgrpresultA[a2] = "";
            trgrpcreditA[a2] = "";
        }
        // OnetA has 22 entries, but only indexes 0-20 are written to the row. Indexes 4-7 and 15
        // come from the O-NET scores and 16-20 from GPAX; the rest stay empty except those preset
        // below.
        OnetA = new String[22];
        for (int a2 = 0; a2 < 22; a2++) {
            OnetA[a2] = "";
        }
        // Indexes 0-3 and 8-11 are fixed at "100.00" and never overwritten.
        OnetA[0] = "100.00";
        OnetA[1] = "100.00";
        OnetA[2] = "100.00";
        OnetA[3] = "100.00";
        OnetA[8] = "100.00";
        OnetA[9] = "100.00";
        OnetA[10] = "100.00";
        OnetA[11] = "100.00";
        PamsData onetresultsPD = getOnetResults(con, acparam, sa);
        if (onetresultsPD != null) {
            try {
                onetresultsPD.beforeFirst();
                String temp;
                double tempD;
                // "##0.00" keeps exactly two decimals with half-even rounding: 45.5 gives "45.50",
                // 0.125 gives "0.12". A blank or non-numeric score becomes "0.00". With several
                // rows, the last row's scores are kept.
                DecimalFormat df = new DecimalFormat("##0.00");
                while (onetresultsPD.next()) {
                    temp = StringUtil.scrub(onetresultsPD.getString("thai"));
                    try {
                        tempD = Double.parseDouble(temp);
                        // Only the last O-NET row's values survive in these slots.
                        OnetA[4] = df.format(tempD);
                    }
                    catch (Exception ed) {
                        OnetA[4] = "0.00";
                    }
                    temp = StringUtil.scrub(onetresultsPD.getString("math"));
                    try {
                        tempD = Double.parseDouble(temp);
                        OnetA[5] = df.format(tempD);
                    }
                    catch (Exception ed) {
                        OnetA[5] = "0.00";
                    }
                    temp = StringUtil.scrub(onetresultsPD.getString("science"));
                    try {
                        tempD = Double.parseDouble(temp);
                        OnetA[6] = df.format(tempD);
                    }
                    catch (Exception ed) {
                        OnetA[6] = "0.00";
                    }
                    temp = StringUtil.scrub(onetresultsPD.getString("social"));
                    try {
                        tempD = Double.parseDouble(temp);
                        OnetA[7] = df.format(tempD);
                    }
                    catch (Exception ed) {
                        OnetA[7] = "0.00";
                    }
                    temp = StringUtil.scrub(onetresultsPD.getString("english"));
                    try {
                        tempD = Double.parseDouble(temp);
                        OnetA[15] = df.format(tempD);
                    }
                    catch (Exception ed) {
                        OnetA[15] = "0.00";
                    }
                }
            } // end try
            catch (Exception easpd) {
                easpd.printStackTrace();
            } // end catch
        }
        if (gpaxPD != null) {
            try {
                gpaxPD.beforeFirst();
                // df ("#.##") drops trailing zeros (3.50 gives "3.5", 4.0 gives "4"), which is why
                // the output loop treats "0" as empty. df2 always keeps two decimals for the
                // percentage and O-NET fields.
                DecimalFormat df = new DecimalFormat("#.##");
                DecimalFormat df2 = new DecimalFormat("##0.00");
                while (gpaxPD.next()) {
                    // A null column makes format throw. The catch below then stops the loop,
                    // leaving that field and all later fields of the row at their previous values.
                    trgrpcreditA[1] = df.format((Double) gpaxPD.getObject("thcredit1"));
                    trgrpcreditA[2] = df.format((Double) gpaxPD.getObject("thcredit2"));
                    trgrpcreditA[3] = df.format((Double) gpaxPD.getObject("thcredit3"));
                    trgrpcreditA[4] = df.format((Double) gpaxPD.getObject("thcredit4"));
                    trgrpcreditA[5] = df.format((Double) gpaxPD.getObject("thcredit5"));
                    trgrpcreditA[6] = df.format((Double) gpaxPD.getObject("thcredit6"));
                    trgrpcreditA[7] = df.format((Double) gpaxPD.getObject("thcredit7"));
                    trgrpcreditA[8] = df.format((Double) gpaxPD.getObject("thcredit8"));
                    trgrpcreditA[10] = df.format((Double) gpaxPD.getObject("thcreditsum"));
                    trgrpresultA[1] = df.format((Double) gpaxPD.getObject("thgpax1"));
                    trgrpresultA[2] = df.format((Double) gpaxPD.getObject("thgpax2"));
                    trgrpresultA[3] = df.format((Double) gpaxPD.getObject("thgpax3"));
                    trgrpresultA[4] = df.format((Double) gpaxPD.getObject("thgpax4"));
                    trgrpresultA[5] = df.format((Double) gpaxPD.getObject("thgpax5"));
                    trgrpresultA[6] = df.format((Double) gpaxPD.getObject("thgpax6"));
                    trgrpresultA[7] = df.format((Double) gpaxPD.getObject("thgpax7"));
                    trgrpresultA[8] = df.format((Double) gpaxPD.getObject("thgpax8"));
                    trgrpresultA[10] = df.format((Double) gpaxPD.getObject("thgpaxsum"));
                    // The GPAX percentage and O-NET fields fill OnetA indexes 16-20, after the
                    // O-NET subject scores.
                    OnetA[16] = df2.format((Double) gpaxPD.getObject("thgpaxpercent"));
                    OnetA[17] = df2.format((Double) gpaxPD.getObject("thonetpercent"));
                    OnetA[18] = df2.format((Double) gpaxPD.getObject("thonet"));
                    OnetA[19] = df2.format((Double) gpaxPD.getObject("thgpaxfinal"));
                    OnetA[20] = df2.format((Double) gpaxPD.getObject("thpercentgpax"));
                    // The final GPAX replaces the gpa from summarytotals, so English secondary
                    // summaryline10 shows this value whenever GPAX data exists.
                    gpa = ((Double) gpaxPD.getObject("thgpaxfinal")).doubleValue();
                }
            } // end try
            catch (Exception egpax) {
                egpax.printStackTrace();
            } // end catch
        }
        // set column headings
        if (langType.equals("English")) {
            // A transType matching no level leaves all headings empty. colheading5 is set only for
            // Thai primary.
            if (transType.contains("01 Primary") || transType.equals("01")) {
                colheading1 = "Course  Code";
                colheading2 = "Course";
                colheading3 = "Hour";
                colheading4 = "Result";
            }
            else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
                colheading1 = "Course  Code";
                colheading2 = "Course";
                colheading3 = "Credit";
                colheading4 = "Grade";
            }
            else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
                colheading1 = "Course  Code";
                colheading2 = "Course";
                colheading3 = "Credit";
                colheading4 = "Grade";
            }
        }
        else {
            if (transType.contains("01 Primary") || transType.equals("01")) {
                colheading1 = "";
                colheading2 = "\u0e23\u0e2b\u0e31\u0e2a/\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32";
                colheading3 = "\u0e40\u0e27\u0e25\u0e32     (\u0e0a\u0e31\u0e48\u0e27\u0e42\u0e21\u0e07)";
                colheading4 = "\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19";
                colheading5 = "\u0e1c\u0e25\u0e01\u0e32\u0e23 \u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19";
                prefixhead = "\u0e1b\u0e1e.1 : \u0e1b";
            }
            else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
                colheading1 = "";
                colheading2 = "\u0e23\u0e2b\u0e31\u0e2a/\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32";
                colheading3 = "\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e01\u0e34\u0e15";
                colheading4 = "\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19";
                prefixhead = "\u0e1b\u0e1e.1 : \u0e1a";
            }
            else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
                colheading1 = "";
                colheading2 = "\u0e23\u0e2b\u0e31\u0e2a/\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32";
                colheading3 = "\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e01\u0e34\u0e15";
                colheading4 = "\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19";
                prefixhead = "\u0e1b\u0e1e.1 : \u0e1e";
            }
        }
        
        // The two-letter prefix selects the configured text keys; for example, English lower
        // secondary reads "elgradtext1". An unmatched transType falls back to "en" or "th".
        String pfx = "";
        if (langType.equals("English")) {
            pfx = "en";
            if (transType.contains("01 Primary") || transType.equals("01")) {
                pfx = "ep";
            }
            else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
                pfx = "el";
            }
            else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
                pfx = "eu";
            }
        }
        else {
            pfx = "th";
            if (transType.contains("01 Primary") || transType.equals("01")) {
                pfx = "tp";
            }
            else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
                pfx = "tl";
            }
            else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
                pfx = "tu";
            }
        }
        PamsData gradingScale = null;
        // Row 0 of the grading scale holds "label=range" entries and row 1 holds "low-high" GPA
        // entries, paired by position.
        if (gpaHM.containsKey("gradingscale")) {
            gradingScale = (PamsData) gpaHM.get("gradingscale");
        }
        else {
            gradingScale = new PamsData();
        }
        Vector grscale = null;
        Vector gpascale = null;
        try {
            // A missing row leaves an empty vector. The per-entry loop below then does not run,
            // and the grading-scale columns stay empty.
            grscale = (Vector) gradingScale.getRow(0);
        } // end try
        catch (Exception exc) {
            grscale = new Vector();
        }
        try {
            gpascale = (Vector) gradingScale.getRow(1);
        } // end try
        catch (Exception exc) {
            gpascale = new Vector();
        }
        // The output arrays are sized by row 0, while the loop below runs over row 1. The two rows
        // must therefore have the same length.
        String[] gsrange = new String[grscale.size()];
        String[] gsnum = new String[grscale.size()];
        String[] gsdesc = new String[grscale.size()];
        for (int a = 0; a < grscale.size(); a++) {
            gsrange[a] = "";
            gsnum[a] = "";
            gsdesc[a] = "";
        }
        String highgpa = "";
        String grstr = "";
        String gpastr = "";
        String numrange = "";
        // Both scale rows must be present and non-empty; otherwise all scale arrays stay as empty
        // strings.
        if ((gpascale != null) && (!gpascale.isEmpty()) && (gpascale.size() > 0) && (grscale != null) && (!grscale.isEmpty()) && (grscale.size() > 0)) {
            for (int x = 0; x < gpascale.size(); x++) {
                grstr = StringUtil.scrub((String) grscale.elementAt(x));
                gpastr = StringUtil.scrub((String) gpascale.elementAt(x));
                // The kept value is the text after the first "-" or "=". When the separator is
                // absent, indexOf returns -1 and the whole string is kept; "3.5-4" gives "4".
                highgpa = StringUtil.scrub(gpastr.substring(gpastr.indexOf("-") + 1));
                numrange = StringUtil.scrub(grstr.substring(grstr.indexOf("=") + 1));
                // An upper bound of "0.5" is shown as "0", so the lowest band prints "0" and gets
                // the fail description.
                if(highgpa.equals("0.5"))highgpa="0";
                gsnum[x] = highgpa;
                gsrange[x] = numrange;
                // Descriptions match the exact text of the upper bound, accepting both "4" and
                // "4.0" forms. Any other value, such as "3.75", leaves its description empty.
                if (langType.equals("English")) {
                    if (highgpa.equals("4") || highgpa.equals("4.0")) {
                        gsdesc[x] = "Excellent";
                    }
                    else if (highgpa.equals("3.5")) {
                        gsdesc[x] = "Very Good";
                    }
                    else if (highgpa.equals("3") || highgpa.equals("3.0")) {
                        gsdesc[x] = "Good";
                    }
                    else if (highgpa.equals("2.5")) {
                        gsdesc[x] = "Rather Good";
                    }
                    else if (highgpa.equals("2") || highgpa.equals("2.0")) {
                        gsdesc[x] = "Satisfactory";
                    }
                    else if (highgpa.equals("1.5")) {
                        gsdesc[x] = "Fairly";
                    }
                    else if (highgpa.equals("1") || highgpa.equals("1.0")) {
                        gsdesc[x] = "Pass";
                    }
                    else if (highgpa.equals("0") || highgpa.equals("0.0") || highgpa.equals("0.5")) {
                        gsdesc[x] = "Fail";
                    }
                }
                else {
                    if (highgpa.equals("4") || highgpa.equals("4.0")) {
                        gsdesc[x] = "\u0e14\u0e35\u0e40\u0e22\u0e35\u0e48\u0e22\u0e21";
                    }
                    else if (highgpa.equals("3.5")) {
                        gsdesc[x] = "\u0e14\u0e35\u0e21\u0e32\u0e01";
                    }
                    else if (highgpa.equals("3") || highgpa.equals("3.0")) {
                        gsdesc[x] = "\u0e14\u0e35";
                    }
                    else if (highgpa.equals("2.5")) {
                        gsdesc[x] = "\u0e04\u0e48\u0e2d\u0e19\u0e02\u0e49\u0e32\u0e07\u0e14\u0e35";
                    }
                    else if (highgpa.equals("2") || highgpa.equals("2.0")) {
                        gsdesc[x] = "\u0e1b\u0e32\u0e19\u0e01\u0e25\u0e32\u0e07";
                    }
                    else if (highgpa.equals("1.5")) {
                        gsdesc[x] = "\u0e1e\u0e2d\u0e43\u0e0a\u0e49";
                    }
                    else if (highgpa.equals("1") || highgpa.equals("1.0")) {
                        gsdesc[x] = "\u0e1c\u0e48\u0e32\u0e19\u0e40\u0e01\u0e13\u0e11\u0e4c\u0e02\u0e31\u0e49\u0e19\u0e15\u0e48\u0e33";
                    }
                    else if (highgpa.equals("0") || highgpa.equals("0.0") || highgpa.equals("0.5")) {
                        gsdesc[x] = "\u0e15\u0e48\u0e33\u0e01\u0e27\u0e48\u0e32\u0e40\u0e01\u0e13\u0e11\u0e4c";
                    }
                }
            }
        }
        // set values
        if (gpaHM.containsKey(pfx + "gradtext1")) {
            // Every configured text below is optional; an absent key yields "". A present value
            // must be a String, or the cast throws.
            gradtext1 = StringUtil.scrub((String) gpaHM.get(pfx + "gradtext1"));
        }
        else {
            gradtext1 = "";
        }
        if (gpaHM.containsKey(pfx + "gradtext2")) {
            gradtext2 = StringUtil.scrub((String) gpaHM.get(pfx + "gradtext2"));
        }
        else {
            gradtext2 = "";
        }
        if (gpaHM.containsKey(pfx + "gradtext3")) {
            gradtext3 = StringUtil.scrub((String) gpaHM.get(pfx + "gradtext3"));
        }
        else {
            gradtext3 = "";
        }
        if (gpaHM.containsKey(pfx + "gradtext4")) {
            gradtext4 = StringUtil.scrub((String) gpaHM.get(pfx + "gradtext4"));
        }
        else {
            gradtext4 = "";
        }
        if (gpaHM.containsKey(pfx + "gstext1")) {
            gstext1 = StringUtil.scrub((String) gpaHM.get(pfx + "gstext1"));
        }
        else {
            gstext1 = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline1a")) {
            gradescaleline1a = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline1a"));
        }
        else {
            gradescaleline1a = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline1b")) {
            gradescaleline1b = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline1b"));
        }
        else {
            gradescaleline1b = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline1c")) {
            gradescaleline1c = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline1c"));
        }
        else {
            gradescaleline1c = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline2a")) {
            gradescaleline2a = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline2a"));
        }
        else {
            gradescaleline2a = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline2b")) {
            gradescaleline2b = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline2b"));
        }
        else {
            gradescaleline2b = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline2c")) {
            gradescaleline2c = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline2c"));
        }
        else {
            gradescaleline2c = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline3a")) {
            gradescaleline3a = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline3a"));
        }
        else {
            gradescaleline3a = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline3b")) {
            gradescaleline3b = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline3b"));
        }
        else {
            gradescaleline3b = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline3c")) {
            gradescaleline3c = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline3c"));
        }
        else {
            gradescaleline3c = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline4a")) {
            gradescaleline4a = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline4a"));
        }
        else {
            gradescaleline4a = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline4b")) {
            gradescaleline4b = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline4b"));
        }
        else {
            gradescaleline4b = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline4c")) {
            gradescaleline4c = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline4c"));
        }
        else {
            gradescaleline4c = "";
        }
        if (gpaHM.containsKey(pfx + "measuretext1")) {
            measuretext1 = StringUtil.scrub((String) gpaHM.get(pfx + "measuretext1"));
        }
        else {
            measuretext1 = "";
        }
        if (gpaHM.containsKey(pfx + "measurementline1")) {
            measurementline1 = StringUtil.scrub((String) gpaHM.get(pfx + "measurementline1"));
        }
        else {
            measurementline1 = "";
        }
        if (gpaHM.containsKey(pfx + "measurementline2")) {
            measurementline2 = StringUtil.scrub((String) gpaHM.get(pfx + "measurementline2"));
        }
        else {
            measurementline2 = "";
        }
        if (gpaHM.containsKey(pfx + "measuretext2")) {
            measuretext2 = StringUtil.scrub((String) gpaHM.get(pfx + "measuretext2"));
        }
        else {
            measuretext2 = "";
        }
        if (gpaHM.containsKey(pfx + "measurementline3")) {
            measurementline3 = StringUtil.scrub((String) gpaHM.get(pfx + "measurementline3"));
        }
        else {
            measurementline3 = "";
        }
        if (gpaHM.containsKey(pfx + "summarytext1")) {
            summarytext1 = StringUtil.scrub((String) gpaHM.get(pfx + "summarytext1"));
        }
        else {
            summarytext1 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline1")) {
            summaryline1 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline1"));
        }
        else {
            summaryline1 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline1a")) {
            summaryline1a = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline1a"));
        }
        else {
            summaryline1a = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline1b")) {
            summaryline1b = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline1b"));
        }
        else {
            summaryline1b = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline1c")) {
            summaryline1c = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline1c"));
        }
        else {
            summaryline1c = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline2")) {
            summaryline2 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline2"));
        }
        else {
            summaryline2 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline2a")) {
            summaryline2a = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline2a"));
        }
        else {
            summaryline2a = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline2b")) {
            summaryline2b = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline2b"));
        }
        else {
            summaryline2b = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline2c")) {
            summaryline2c = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline2c"));
        }
        else {
            summaryline2c = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline3")) {
            summaryline3 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline3"));
        }
        else {
            summaryline3 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline3a")) {
            summaryline3a = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline3a"));
        }
        else {
            summaryline3a = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline3b")) {
            summaryline3b = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline3b"));
        }
        else {
            summaryline3b = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline3c")) {
            summaryline3c = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline3c"));
        }
        else {
            summaryline3c = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline3d")) {
            summaryline3d = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline3d"));
        }
        else {
            summaryline3d = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline3e")) {
            summaryline3e = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline3e"));
        }
        else {
            summaryline3e = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline4")) {
            summaryline4 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline4"));
        }
        else {
            summaryline4 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline5")) {
            summaryline5 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline5"));
        }
        else {
            summaryline5 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline6")) {
            summaryline6 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline6"));
        }
        else {
            summaryline6 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline7")) {
            summaryline7 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline7"));
        }
        else {
            summaryline7 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline8")) {
            summaryline8 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline8"));
        }
        else {
            summaryline8 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline9")) {
            summaryline9 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline9"));
        }
        else {
            summaryline9 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline10")) {
            summaryline10 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline10"));
        }
        else {
            summaryline10 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline11")) {
            summaryline11 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline11"));
        }
        else {
            summaryline11 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline12")) {
            summaryline12 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline12"));
        }
        else {
            summaryline12 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline13")) {
            summaryline13 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline13"));
        }
        else {
            summaryline13 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline14")) {
            summaryline14 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline14"));
        }
        else {
            summaryline14 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline15")) {
            summaryline15 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline15"));
        }
        else {
            summaryline15 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline16")) {
            summaryline16 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline16"));
        }
        else {
            summaryline16 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline17")) {
            summaryline17 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline17"));
        }
        else {
            summaryline17 = "";
        }
        // Computed before the summary adjustments because it feeds the Thai leave-date fields near
        // the end of the row.
        String thaildate = getFormatDateThai(StringUtil.scrub(stuRec.getStldate()), sa);
        // make final adjustments to text
        DecimalFormat df = new DecimalFormat("#.##");
        // df ("#.##") gives 3.456 as "3.46". df2 ("##.#") gives 12.25 as "12.2" (half-even) and
        // 40.0 as "40". df4 ("###") rounds hours to a whole number.
        DecimalFormat df2 = new DecimalFormat("##.#");
        DecimalFormat df4 = new DecimalFormat("###");
        // English text is built as the configured label plus a space and the value, so an
        // unconfigured label still yields the value with a leading space.
        if (langType.equals("English")) {
            if (transType.contains("01 Primary") || transType.equals("01")) {
                // The English primary summary lines are the configured label plus the value, with
                // the dates taken as stored rather than converted to Thai form.
                summaryline1 = summaryline1 + " " + convertThaiToEnglish(coreCourses);
                summaryline3 = summaryline3 + " " + convertThaiToEnglish(readingCourses);
                summaryline4 = summaryline4 + " " + convertThaiToEnglish(desiredCharcteristics);
                summaryline5 = summaryline5 + " " + convertThaiToEnglish(activityCourses);
                // Community service uses df2, so 7.25 prints "7.2" and 12.0 prints "12".
                summaryline6 = summaryline6 + " " + df2.format(communityService);
                summaryline7 = summaryline7 + " " + StringUtil.scrub(stuRec.getStgraduationdate());
                summaryline8 = summaryline8 + " " + StringUtil.scrub(stuRec.getStldate());
            }
            else {
                // Credit totals are concatenated as raw doubles, so 120 prints as "120.0", unlike
                // gpa, which goes through df.
                summaryline8 = summaryline8 + " " + totalCreditsEnrolled;
                summaryline9 = summaryline9 + " " + totalCreditsEarned;
                summaryline10 = summaryline10 + " " + df.format(gpa);
                summaryline12 = summaryline12 + " " + convertThaiToEnglish(readingCourses);
                summaryline13 = summaryline13 + " " + convertThaiToEnglish(desiredCharcteristics);
                summaryline14 = summaryline14 + " " + convertThaiToEnglish(activityCourses);
                summaryline15 = summaryline15 + " " + df2.format(communityService);
                summaryline16 = summaryline16 + " " + StringUtil.scrub(stuRec.getStgraduationdate());
                summaryline17 = summaryline17 + " " + StringUtil.scrub(stuRec.getStldate());
            }
        }
        else {
            // Thai labels use the built-in defaults only when nothing is configured for the key.
            // Primary never shows summaryline6.
            if (transType.contains("01 Primary") || transType.equals("01")) {
                if (summaryline1.equals("")) summaryline1 = "1. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19";
                if (summaryline3.equals("")) summaryline3 = "2. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e01\u0e32\u0e23\u0e2d\u0e48\u0e32\u0e19 \u0e04\u0e34\u0e14\u0e27\u0e34\u0e40\u0e04\u0e23\u0e32\u0e30\u0e2b\u0e4c\u0e41\u0e25\u0e30\u0e40\u0e02\u0e35\u0e22\u0e19";
                if (summaryline4.equals("")) summaryline4 = "3. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e04\u0e38\u0e13\u0e25\u0e31\u0e01\u0e29\u0e13\u0e30\u0e2d\u0e31\u0e19\u0e1e\u0e36\u0e07\u0e1b\u0e23\u0e30\u0e2a\u0e07\u0e04\u0e4c";
                if (summaryline5.equals("")) summaryline5 = "4. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e1e\u0e31\u0e12\u0e19\u0e32\u0e1c\u0e39\u0e49\u0e40\u0e23\u0e35\u0e22\u0e19";
                // Primary's community-service line is always blank in Thai.
                summaryline6 = "";
                if (summaryline7.equals("")) summaryline7 = "\u0e27\u0e31\u0e19\u0e2d\u0e19\u0e38\u0e21\u0e31\u0e15\u0e34\u0e01\u0e32\u0e23\u0e08\u0e1a";
                if (summaryline8.equals("")) summaryline8 = "\u0e27\u0e31\u0e19\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
                leavereasontext = "\u0e2a\u0e32\u0e40\u0e2b\u0e15\u0e38\u0e17\u0e35\u0e48\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
            }
            else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
                // For lower secondary, the default text embeds the core and selective values. A
                // configured label gets the value appended instead.
                if (summaryline8.equals("")) {
                    summaryline8 = "1. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19\u0e17\u0e35\u0e48\u0e40\u0e23\u0e35\u0e22\u0e19  " + coreCourses + "   \u0e44\u0e14\u0e49";
                }
                else {
                    summaryline8 = summaryline8 + " " + coreCourses;
                }
                if (summaryline12.equals("")) {
                    summaryline12 = "   \u0e08\u0e33\u0e19\u0e27\u0e19\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e01\u0e34\u0e15\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e40\u0e15\u0e34\u0e21\u0e17\u0e35\u0e48\u0e40\u0e23\u0e35\u0e22\u0e19    " + selectiveCourses + "   \u0e44\u0e14\u0e49";
                }
                else {
                    summaryline12 = summaryline12 + " " + selectiveCourses;
                }
                if (summaryline13.equals("")) {
                    summaryline13 = "2. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e01\u0e32\u0e23\u0e2d\u0e48\u0e32\u0e19 \u0e04\u0e34\u0e14\u0e27\u0e34\u0e40\u0e04\u0e23\u0e32\u0e30\u0e2b\u0e4c\u0e41\u0e25\u0e30\u0e40\u0e02\u0e35\u0e22\u0e19\t\u0e44\u0e14\u0e49";
                }
                if (summaryline14.equals("")) {
                    summaryline14 = "3. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e04\u0e38\u0e13\u0e25\u0e31\u0e01\u0e29\u0e13\u0e30\u0e2d\u0e31\u0e19\u0e1e\u0e36\u0e07\u0e1b\u0e23\u0e30\u0e2a\u0e07\u0e04\u0e4c\t\t\u0e44\u0e14\u0e49";
                }
                if (summaryline15.equals("")) {
                    summaryline15 = "4. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e1e\u0e31\u0e12\u0e19\u0e32\u0e1c\u0e39\u0e49\u0e40\u0e23\u0e35\u0e22\u0e19\t\t\u0e44\u0e14\u0e49";
                }
                if (summaryline16.equals("")) {
                    summaryline16 = "\u0e27\u0e31\u0e19\u0e2d\u0e19\u0e38\u0e21\u0e31\u0e15\u0e34\u0e01\u0e32\u0e23\u0e08\u0e1a";
                }
                if (summaryline17.equals("")) {
                    summaryline17 = "\u0e27\u0e31\u0e19\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
                }
                leavereasontext = "\u0e2a\u0e32\u0e40\u0e2b\u0e15\u0e38\u0e17\u0e35\u0e48\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
            }
            else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
                // For upper secondary, the default labels do not include coreCourses or
                // selectiveCourses. Only configured labels get those values appended.
                if (summaryline8.equals("")) {
                    summaryline8 = "1. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19\u0e17\u0e35\u0e48\u0e40\u0e23\u0e35\u0e22\u0e19  ";
                }
                else {
                    summaryline8 = summaryline8 + " " + coreCourses;
                }
                if (summaryline12.equals("")) {
                    summaryline12 = "   \u0e08\u0e33\u0e19\u0e27\u0e19\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e01\u0e34\u0e15\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e40\u0e15\u0e34\u0e21\u0e17\u0e35\u0e48\u0e40\u0e23\u0e35\u0e22\u0e19    ";
                }
                else {
                    summaryline12 = summaryline12 + " " + selectiveCourses;
                }
                if (summaryline13.equals("")) {
                    summaryline13 = "2. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e01\u0e32\u0e23\u0e2d\u0e48\u0e32\u0e19 \u0e04\u0e34\u0e14\u0e27\u0e34\u0e40\u0e04\u0e23\u0e32\u0e30\u0e2b\u0e4c\u0e41\u0e25\u0e30\u0e40\u0e02\u0e35\u0e22\u0e19";
                }
                if (summaryline14.equals("")) {
                    summaryline14 = "3. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e04\u0e38\u0e13\u0e25\u0e31\u0e01\u0e29\u0e13\u0e30\u0e2d\u0e31\u0e19\u0e1e\u0e36\u0e07\u0e1b\u0e23\u0e30\u0e2a\u0e07\u0e04\u0e4c";
                }
                if (summaryline15.equals("")) {
                    summaryline15 = "4. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e1e\u0e31\u0e12\u0e19\u0e32\u0e1c\u0e39\u0e49\u0e40\u0e23\u0e35\u0e22\u0e19";
                }
                if (summaryline16.equals("")) {
                    summaryline16 = "\u0e19\u0e2d\u0e19\u0e38\u0e21\u0e31\u0e15\u0e34\u0e01\u0e32\u0e23\u0e08\u0e1a";
                }
                if (summaryline17.equals("")) {
                    summaryline17 = "\u0e27\u0e31\u0e19\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
                }
                leavereasontext = "\u0e2a\u0e32\u0e40\u0e2b\u0e15\u0e38\u0e17\u0e35\u0e48\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
            }
        }
        String PrincipalName = "";
        String DistrictPrincipalName = "";
        try {
            // The district-level name is looked up with the fixed school code "700" instead of the
            // student's school. Any failure gives an empty name.
            DistrictPrincipalName = StringUtil.scrub(getPrincipalName(sa, dlink, district, "700", year));
        } // end try
        catch (Exception exc) {
            DistrictPrincipalName = "";
        }
        try {
            PrincipalName = StringUtil.scrub(getPrincipalName(sa, dlink, district, school, year));
        } // end try
        catch (Exception exc) {
            PrincipalName = "";
        }
        HashMap picHM = new HashMap();
        picHM.putAll(gpaHM);
        picHM.put("district", district);
        picHM.put("year", year);
        picHM.put("dlink", dlink);
        picHM.put("ShowNoImage", false);
        Image studentPic = null;
        Image schoolLogo = null;
        new PictureTest(picHM, sa);
        // Indexes used from this vector: 0 for the first column, 1-4 for the plain address, 5-6
        // for the phone text, and 8 for the address record id.
        Vector sponsorInfo = getSchoolName(sa, dlink, district, gpaHM.get("stuSchool").toString(), gpaHM.get("year").toString());
        StringUtil.formatPhone(sponsorInfo.elementAt(5).toString() + sponsorInfo.elementAt(6).toString());
        // add row
        row = new Vector();
        // From here on, every add is one positional column of the printFieldlist header. Adding,
        // dropping or reordering a single add shifts every later field, including the 672
        // course-slot columns and the Thai summary fields that follow them.
        row.add(StringUtil.scrub(sponsorInfo.elementAt(0).toString()));
        // map province codes to province names
        manReader mr = new manReader(dlink);
        // Each "states" line is parsed into code and name: the code is the first token and the
        // name is the third. For example, "10 X Y Z" maps "10" to "Y". A later line with the same
        // code replaces an earlier one.
        Vector provincelist = mr.getVector("states");
        HashMap provinceHM = new HashMap();
        for (int e = 0; e < provincelist.size(); e++) {
            String provincelineS = TalveLio.misc.StringUtil.scrub(provincelist.elementAt(e).toString());
            if (!provincelineS.equals("")) {
                // Every non-empty line must contain a space. Otherwise substring(0, -1) throws
                // outside any catch and aborts the call.
                String codeS = provincelineS.substring(0, provincelineS.indexOf(" ", 0)).trim();
                int tempndx = provincelineS.indexOf(" ") + 1;
                String temp = "";
                try {
                    temp = StringUtil.scrub(provincelineS.substring(tempndx));
                } // end try
                catch (Exception exc) {
                    temp = StringUtil.scrub(provincelineS);
                }
                try {
                    // When no further space exists, indexOf gives -1 and the offset becomes 0, so
                    // the remaining text is kept whole.
                    tempndx = temp.indexOf(" ", 0) + 1;
                    temp = StringUtil.scrub(temp.substring(tempndx));
                } // end try
                catch (Exception exc) {
                }
                String descS = "";
                try {
                    // With no further space, the remaining text is used whole as the name.
                    descS = StringUtil.scrub(temp.substring(0, temp.indexOf(" ")));
                } // end try
                catch (Exception exc2) {
                    descS = StringUtil.scrub(temp);
                }
                // An empty name is still stored, so the code maps to an empty province.
                provinceHM.put(codeS, descS);
            }
        }
        // Only the new address style fills the sub-district, district and province fields. With
        // the old style they stay empty in the trailing columns.
        if (newaddress) {
            // process new style address
            AddressRecord physAddressRecord = new AddressRecord();
            String formattedAddr1 = "";
            try {
                physAddressRecord = getAddressData.getAddressRecord(sa, dlink, (sponsorInfo.elementAt(8)).toString());
                formattedAddr1 = (physAddressRecord.getFormattedAddress()).replace("\n", " ");
            } // end try
            catch (Exception e) {
                formattedAddr1 = StringUtil.scrub((String) sponsorInfo.elementAt(4)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(1)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(2)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(3));
                miscLogFile.logStackTrace(sa.getUserName(), "<thaiTW>", "Error: convertTable()-Sponsor Physical Address ", e.getStackTrace());
            }
            schOrganization = "";
            schSubDistrict = physAddressRecord.getAdsubdistrict();
            schDistrict = physAddressRecord.getAddistrict();
            schProvince = physAddressRecord.getAdprovincestate();
            // A province code missing from the "states" list yields null here.
            schProvince = (String) provinceHM.get(schProvince);
            educationalZone = "";
            fmrProvince = "";
            row.add(formattedAddr1);
        }
        else {
            row.add(StringUtil.scrub((String) sponsorInfo.elementAt(4)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(1)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(2)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(3)));
        }
        // The displayed student id has leading zeros stripped, while the stored sidno keeps them.
        String newsidno = stripSidnoLeadZeros(StringUtil.scrub(stuRec.getStsidno()));
        row.add(newsidno);
        row.add(stuRec.getFullName());
        row.add(StringUtil.scrub((String) genderHM.get(StringUtil.scrub(stuRec.getStgender()))));
        // An unknown or missing citizenship country falls back to a fixed Thai default.
        try {
            String natcnty = StringUtil.scrub((String) countryHM.get(StringUtil.scrub(stuRec.getStcitzncountry())));
            if (natcnty.equals("")) {
                row.add("\u0e44\u0e17\u0e22");
            }
            else {
                row.add(natcnty);
            }
        } // end try
        catch (Exception enat) {
            row.add("\u0e44\u0e17\u0e22");
        }
        String courseStr = "course";
        String totalCuP = "";
        String totalCuE = "";
        try {
            // A last row with fewer than 25 columns is taken as a totals row. Its group and course
            // cells are appended to summaryline8 and summaryline9. This moves the table cursor;
            // the English path calls beforeFirst again before reading. A null or empty table is
            // silently ignored here.
            if (tableData.last() && tableData.getRow().size() < 25) {
                String groupStr = "group";
                totalCuP = StringUtil.scrub(tableData.getString(groupStr));
                totalCuE = StringUtil.scrub(tableData.getString(courseStr));

                summaryline8 = summaryline8 + " " + totalCuP;
                summaryline9 = summaryline9 + " " + totalCuE;
            }
        } // end try
        catch (Exception exc) {
        }
        // dob in thai
        String dob = StringUtil.scrub(stuRec.getStbirthdate());
        // The birth date column here is the stored text. The Thai-split form is emitted near the
        // end of the row.
        row.add(StringUtil.scrub(stuRec.getStreligion()));
        row.add(StringUtil.scrub(stuRec.getStbirthdate()));
        row.add(StringUtil.scrub(stuRec.getStbirthcity()) + " " + StringUtil.scrub(stuRec.getStbirthstate()) + " " + StringUtil.scrub(stuRec.getStbirthcountry()));
        // student address
        if (newaddress) {
            // The student address uses the same fallback rule as the sponsor address: the
            // formatted record with line breaks flattened to spaces, else the plain address1, city
            // and state.
            AddressRecord physAddressRecord = new AddressRecord();
            String formattedAddr1 = "";
            try {
                physAddressRecord = getAddressData.getAddressRecord(sa, dlink, stuRec.getStaddressaduuid());
                formattedAddr1 = (physAddressRecord.getFormattedAddress()).replace("\n", " ");
            } // end try
            catch (Exception e) {
                formattedAddr1 = stuRec.getStaddress1() + " " + stuRec.getStcity() + " " + stuRec.getStstate();
                miscLogFile.logStackTrace(sa.getUserName(), "<thaiTW>", "Error: convertTable()-Student Address ", e.getStackTrace());
            }
            row.add(formattedAddr1);
        }
        else {
            row.add(stuRec.getStaddress1() + " " + stuRec.getStcity() + " " + stuRec.getStstate());
        }
        if (!langType.equals("English")) {
            String stutitle = "";
            // Thai primary builds the first name from a gender-based title. Other Thai levels use
            // the stored alias title. The title and name are joined with no space, and an
            // unrecognised gender gives no title.
            if (transType.contains("01 Primary") || transType.equals("01")) {
                if (StringUtil.scrub(stuRec.getStgender()).equalsIgnoreCase("F")) {
                    stutitle = "\u0e40\u0e14\u0e47\u0e01\u0e2b\u0e0d\u0e34\u0e07";
                }
                else if (StringUtil.scrub(stuRec.getStgender()).equalsIgnoreCase("M")) {
                    stutitle = "\u0e40\u0e14\u0e47\u0e01\u0e0a\u0e32\u0e22";
                }
                stuFirstName = StringUtil.scrub(stutitle) + StringUtil.scrub(stuRec.getStaliasfname());
            }
            else {
                stuFirstName = StringUtil.scrub(stuRec.getStaliastitle()) + StringUtil.scrub(stuRec.getStaliasfname());
            }
        }
        else {
            stuFirstName = StringUtil.scrub(stuRec.getStfname());
        }
        if (!langType.equals("English")) {
            stuLastName = StringUtil.scrub(stuRec.getStaliaslname());
        }
        else {
            stuLastName = StringUtil.scrub(stuRec.getStlname());
        }
        citizenID = "";
        // Set first so that the raw scrubbed number remains if the mask below fails with a
        // ParseException.
        citizenID = StringUtil.scrub(stuRec.getStssn());
        // format id
        try {
            // The id is left-padded with "0" to 13 characters and masked. For example,
            // "1234567890123" becomes "1-2345-67890-12-3" and "12345" becomes "0-0000-00012-34-5".
            // Letters are also accepted by "A".
            MaskFormatter mf = new MaskFormatter("A-AAAA-AAAAA-AA-A");
            mf.setValueContainsLiteralCharacters(false);
            // Padding happens before masking, so short numbers gain leading zeros rather than
            // failing.
            citizenID = mf.valueToString(StringUtil.lPad(StringUtil.scrub(stuRec.getStssn()), "0", 13));
        } // end try
        catch (ParseException ex) {
            Logger.getLogger(thaiTWLogic.class.getName()).log(Level.SEVERE, null, ex);
        } // end catch
        if (!langType.equals("English")) {
            // The flag is set only while the parent names are read and cleared right after, so the
            // later calls on stuRec run with it off.
            stuRec.setUseFirst(true);
        }
        MothersName = StringUtil.scrub(StringUtil.scrub(stuRec.getStmtitle()) + StringUtil.scrub(stuRec.getStmfname()) + " " + StringUtil.scrub(stuRec.getStmmidname()) + " " + StringUtil.scrub(stuRec.getStmlname()) + " " + StringUtil.scrub(stuRec.getStmsuffix()));
        FathersName = StringUtil.scrub(StringUtil.scrub(stuRec.getStftitle()) + StringUtil.scrub(stuRec.getStffname()) + " " + StringUtil.scrub(stuRec.getStfmidname()) + " " + StringUtil.scrub(stuRec.getStflname()) + " " + StringUtil.scrub(stuRec.getStfsuffix()));
        String GuardiansName = StringUtil.scrub(StringUtil.scrub(stuRec.getStgtitle()) + StringUtil.scrub(stuRec.getStgfname()) + " " + StringUtil.scrub(stuRec.getStgmidname()) + " " + StringUtil.scrub(stuRec.getStglname()) + " " + StringUtil.scrub(stuRec.getStgsuffix()));
        if (!langType.equals("English")) {
            stuRec.setUseFirst(false);
        }
        // Mother, father and guardian go into one column, separated by spaces. The separate mother
        // and father fields appear again near the end of the row.
        row.add(MothersName + " " + FathersName + " " + GuardiansName);
        if (langType.equals("English")) {
            row.add(StringUtil.scrub(stuRec.getStedate()));
        }
        else {
            row.add(getFormatDateThai(StringUtil.scrub(stuRec.getStedate()), sa));
        }
        
        // Both branches add one empty column, so the column count does not depend on the
        // transcript level.
        row.add("");
        row.add("");
        if (transType.contains("01 Primary") || transType.equals("01")) {
            row.add("");
        }
        else {
            row.add("");
        }
        if (langType.equals("English")) {
            row.add("BASIC EDUCATION TRANSCRIPT (" + transType + ")");
        }
        else {
            if (transType.contains("01 Primary") || transType.equals("01")) {
                row.add("\u0e23\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19\u0e41\u0e2a\u0e14\u0e07\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19\u0e2b\u0e25\u0e31\u0e01\u0e2a\u0e39\u0e15\u0e23\u0e41\u0e01\u0e19\u0e01\u0e25\u0e32\u0e07\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32\u0e02\u0e31\u0e49\u0e19\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19  \u0e23\u0e30\u0e14\u0e31\u0e1a\u0e1b\u0e23\u0e30\u0e16\u0e21\u0e28\u0e36\u0e01\u0e29\u0e32");
            }
            else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
                row.add("\u0e23\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19\u0e41\u0e2a\u0e14\u0e07\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19\u0e2b\u0e25\u0e31\u0e01\u0e2a\u0e39\u0e15\u0e23\u0e41\u0e01\u0e19\u0e01\u0e25\u0e32\u0e07\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32\u0e02\u0e31\u0e49\u0e19\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19  \u0e23\u0e30\u0e14\u0e31\u0e1a\u0e21\u0e31\u0e18\u0e22\u0e21\u0e28\u0e36\u0e01\u0e29\u0e32\u0e15\u0e2d\u0e19\u0e15\u0e49\u0e19");
            }
            else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
                row.add("\u0e23\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19\u0e41\u0e2a\u0e14\u0e07\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19\u0e2b\u0e25\u0e31\u0e01\u0e2a\u0e39\u0e15\u0e23\u0e41\u0e01\u0e19\u0e01\u0e25\u0e32\u0e07\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32\u0e02\u0e31\u0e49\u0e19\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19  \u0e23\u0e30\u0e14\u0e31\u0e1a\u0e21\u0e31\u0e18\u0e22\u0e21\u0e28\u0e36\u0e01\u0e29\u0e32\u0e15\u0e2d\u0e19\u0e1b\u0e25\u0e32\u0e22");
            }
        }
        
        try {
            row.addElement(schoolLogo);
        } // end try
        catch (Exception ex) {
            row.addElement(null);
        }
        try {
            row.addElement(studentPic);
        } // end try
        catch (Exception ex) {
            row.addElement(null);
        }
        row.add(PrincipalName);
        row.add(DistrictPrincipalName);
        row.add(StringUtil.scrub(sigtext));
        row.add(StringUtil.scrub(sigtext2));
        row.add(gradescaleline1a);
        row.add(gradescaleline1b);
        row.add(gradescaleline1c);
        row.add(gradescaleline2a);
        row.add(gradescaleline2b);
        row.add(gradescaleline2c);
        row.add(gradescaleline3a);
        row.add(gradescaleline3b);
        row.add(gradescaleline3c);
        row.add(gradescaleline4a);
        row.add(gradescaleline4b);
        row.add(gradescaleline4c);
        row.add(measurementline1);
        row.add(measurementline2);
        row.add(measurementline3);
        row.add(gstext1);
        row.add(measuretext1);
        row.add(measuretext2);
        row.add(gradtext1);
        row.add(gradtext2);
        row.add(gradtext3);
        row.add(gradtext4);
        row.add(summarytext1);
        row.add(summaryline1);
        row.add(summaryline1a);
        row.add(summaryline1b);
        row.add(summaryline1c);
        row.add(summaryline2);
        row.add(summaryline2a);
        row.add(summaryline2b);
        row.add(summaryline2c);
        row.add(summaryline3);
        
        
        row.add(summaryline3a);
        row.add(summaryline3b);
        row.add(summaryline3c);
        row.add(summaryline3d);
        row.add(summaryline3e);
        
        
        row.add(summaryline4);
        row.add(summaryline5);
        
        row.add(summaryline6);
        row.add(summaryline7);
        row.add(summaryline8);
        row.add(summaryline9);
        row.add(summaryline10);
        row.add(summaryline11);
        row.add(summaryline12);
        row.add(summaryline13);
        row.add(summaryline14);
        row.add(summaryline15);
        row.add(summaryline16);
        row.add(summaryline17);
        row.add(colheading1);
        row.add(colheading2);
        row.add(colheading3);
        row.add(colheading4);
        // This is a fixed block of 4 years × 5 values (20 columns). Primary always leaves it
        // blank. Missing or short arrays give "" for the absent years, and doubles print raw, so
        // 12 shows as "12.0".
        if (transType.contains("01 Primary") || transType.equals("01")) {
            for (int a = 0; a < 4; a++) {
                row.add("");
                row.add("");
                row.add("");
                row.add("");
                row.add("");
            }
        }
        else {
            for (int a = 0; a < 4; a++) {
                if (smyear != null) {
                    if ((smyear.length > 0) && (a < smyear.length)) {
                        // String concatenation writes a null year entry as the text "null".
                        row.add("" + smyear[a]);
                    }
                    else {
                        row.add("");
                    }
                }
                else {
                    row.add("");
                }
                if (ccenroll != null) {
                    if ((ccenroll.length > 0) && (a < ccenroll.length)) {
                        row.add("" + ccenroll[a]);
                    }
                    else {
                        row.add("");
                    }
                }
                else {
                    row.add("");
                }
                if (ccpass != null) {
                    if ((ccpass.length > 0) && (a < ccpass.length)) {
                        row.add("" + ccpass[a]);
                    }
                    else {
                        row.add("");
                    }
                }
                else {
                    row.add("");
                }
                if (scenroll != null) {
                    if ((scenroll.length > 0) && (a < scenroll.length)) {
                        row.add("" + scenroll[a]);
                    }
                    else {
                        row.add("");
                    }
                }
                else {
                    row.add("");
                }
                if (scpass != null) {
                    if ((scpass.length > 0) && (a < scpass.length)) {
                        row.add("" + scpass[a]);
                    }
                    else {
                        row.add("");
                    }
                }
                else {
                    row.add("");
                }
            }
        }
        String groupStr = "group";
        String finalyearStr = "FinalYear";
        String cpStr = "CP";
        String ceStr = "CE";
        String f1nStr = "FinalN";
        String s1nStr = "S1n";
        String s1aStr = "S1a";
        String s1yrStr = "S1year";
        String s2nStr = "S2n";
        String s2aStr = "S2a";
        String s2yrStr = "S2year";
        String f1aStr = "FinalA";
        String scodeStr = "stateCode";
        // Reset on every call and only set by the Thai primary path.
        boolean process1st = false;
        boolean process2nd = false;
        boolean process3rd = false;
        boolean process4th = false;
        boolean process5th = false;
        // add the course rows
        try {
            // These hold the per-row context that carries across rows: the current semester, the
            // activity mode and the score column chosen by the latest heading.
            int prevrowsize = 0;
            String group = "";
            String finalyear = "";
            String creditpossible = "";
            String creditearned = "";
            String SemNumStr = "";
            String SemStr = "";
            String cp = "";
            double cphrs = 0;
            boolean activitytype = false;
            String scorechk = "";
            if (langType.equals("English")) {
                // Rewinds the cursor, which the totals-row check above left on the last row.
                tableData.beforeFirst();
                int transcount = 0;
                activitytype = false;
                scorechk = f1nStr;
                while (tableData.next()) {
                    // A row shorter than the row before it is a totals row. Its group and course
                    // cells hold the credit totals, and it never gets a course slot. prevrowsize
                    // only grows, so every later row of that shorter size is treated as totals
                    // too.
                    if (tableData.getRow().size() < prevrowsize) {
                        totalCuP = StringUtil.scrub(tableData.getString(groupStr));
                        totalCuE = StringUtil.scrub(tableData.getString(courseStr));
                    }
                    else {
                        prevrowsize = tableData.getRow().size();
                        group = StringUtil.scrub(tableData.getString(groupStr));
                        finalyear = StringUtil.scrub(tableData.getString(finalyearStr));
                        String course = StringUtil.scrub(tableData.getString(courseStr));
                        creditpossible = StringUtil.scrub(tableData.getString(cpStr));
                        creditearned = StringUtil.scrub(tableData.getString(ceStr));
                        String f1n = StringUtil.scrub(tableData.getString(f1nStr));
                        StringUtil.scrub(tableData.getString(s1nStr));
                        StringUtil.scrub(tableData.getString(s1aStr));
                        String s1yr = StringUtil.scrub(tableData.getString(s1yrStr));
                        StringUtil.scrub(tableData.getString(s2nStr));
                        StringUtil.scrub(tableData.getString(s2aStr));
                        String s2yr = StringUtil.scrub(tableData.getString(s2yrStr));
                        StringUtil.scrub(tableData.getString(f1aStr));
                        miscLogFile.log(sa.getUserName(), _Class(), "group: " + group + "  finalyear: " + finalyear + "  course: " + course + "  FinalN: " + f1n + "  creditP: " + creditpossible + "  creditE: " + creditearned);
                        // A row with no semester, year or final values but a non-empty course text
                        // is a section heading, not a course. Headings set the semester context
                        // (SemNumStr) and the score column (scorechk) that later course rows use,
                        // so row order in tableData matters.
                        if (StringUtil.scrub(tableData.getString(s1nStr)).equals("") && s1yr.equals("") && StringUtil.scrub(tableData.getString(s2nStr)).equals("") && s2yr.equals("") && StringUtil.scrub(tableData.getString(f1aStr)).equals("") && finalyear.equals("") && StringUtil.scrub(tableData.getString(f1nStr)).equals("") && finalyear.equals("") && !StringUtil.scrub(tableData.getString(courseStr)).equals("")) {
                            SemStr = StringUtil.scrub(tableData.getString(courseStr));
                            if (StringUtil.scrub(tableData.getString(courseStr)).contains("Semester") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e20\u0e32\u0e04\u0e40\u0e23\u0e35\u0e22\u0e19\u0e17\u0e35\u0e48")) {
                                // The semester number is the text after the first space; for
                                // example, "Semester 2" gives "2". A heading that contains
                                // "Semester" but no space makes substring(-1) throw, which aborts
                                // the whole row build.
                                SemNumStr = StringUtil.scrub(SemStr.substring(SemStr.indexOf(" ")));
                            }
                            if (StringUtil.scrub(tableData.getString(courseStr)).contains("Year") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e1e.\u0e28") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e1b\u0e35\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32")) {
                                SemNumStr = "";
                            }
                            // An activity heading switches the score column to FinalA. A year,
                            // fundamental or supplementary heading switches it back to FinalN. The
                            // choice persists across rows until the next such heading, so an
                            // activity section must be followed by one of those headings before
                            // normal courses resume.
                            if (StringUtil.scrub(tableData.getString(scodeStr)).equals("") && (StringUtil.scrub(tableData.getString(courseStr)).contains("Activity") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e1e\u0e31\u0e12\u0e19\u0e32\u0e1c\u0e39\u0e49\u0e40\u0e23\u0e35\u0e22\u0e19"))) {
                                activitytype = true;
                                scorechk = f1aStr;
                            }
                            else if (StringUtil.scrub(tableData.getString(scodeStr)).equals("") && (StringUtil.scrub(tableData.getString(courseStr)).contains("Year") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e1b\u0e35\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e1e.\u0e28") || StringUtil.scrub(tableData.getString(courseStr)).contains("Fundamental") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19") || StringUtil.scrub(tableData.getString(courseStr)).contains("Supplementary") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e40\u0e15\u0e34\u0e21"))) {
                                activitytype = false;
                                scorechk = f1nStr;
                            }
                            // A heading whose course text is exactly "Final" (any case) gets no
                            // slot.
                            if (StringUtil.scrub(tableData.getString(courseStr)).equalsIgnoreCase("Final")) {
                            }
                            else {
                                row.add(StringUtil.scrub(tableData.getString(scodeStr)));
                                row.add(StringUtil.scrub(tableData.getString(courseStr)));
                                row.add(StringUtil.scrub(tableData.getString(ceStr)));
                                if (activitytype) {row.add(StringUtil.scrub(tableData.getString(f1aStr)));}
                                else {row.add(StringUtil.scrub(tableData.getString(f1nStr)));}
                                // Heading slots are flagged true in centeroptions; each added slot
                                // advances transcount by one, and transcount is the index of the
                                // next slot.
                                centeroptions.put("center"+transcount, new Boolean(true));transcount++;
                             }
                        }
                        // Secondary transcripts get one slot per semester that has a score or
                        // year. FinalN is preferred over the semester score when present. A course
                        // with data in both semesters yields two slots only if SemNumStr contains
                        // both "1" and "2".
                        if (!transType.contains("01 Primary") && !transType.equals("01")) {
                            if (SemNumStr.contains("1") && (!StringUtil.scrub(tableData.getString(s1nStr)).equals("") || !s1yr.equals(""))) {
                                row.add(StringUtil.scrub(tableData.getString(scodeStr)));
                                row.add(StringUtil.scrub(tableData.getString(courseStr)));
                                row.add(StringUtil.scrub(tableData.getString(ceStr)));
                                // The final score, if present, takes priority over the semester
                                // score for this slot.
                                if (!StringUtil.scrub(tableData.getString(f1nStr)).equalsIgnoreCase("")) {
                                    row.add(StringUtil.scrub(tableData.getString(f1nStr)));
                                }
                                else {
                                    row.add(StringUtil.scrub(tableData.getString(s1nStr)));
                                }
                                centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                             }
                            if (SemNumStr.contains("2") && (!StringUtil.scrub(tableData.getString(s2nStr)).equals("") || !s2yr.equals(""))) {
                                row.add(StringUtil.scrub(tableData.getString(scodeStr)));
                                row.add(StringUtil.scrub(tableData.getString(courseStr)));
                                row.add(StringUtil.scrub(tableData.getString(ceStr)));
                                if (!StringUtil.scrub(tableData.getString(f1nStr)).equalsIgnoreCase("")) {
                                    row.add(StringUtil.scrub(tableData.getString(f1nStr)));
                                }
                                else {
                                    row.add(StringUtil.scrub(tableData.getString(s2nStr)));
                                }
                                centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                             }
                        }
                        else {
                            // Primary rows with no semester data are year-long entries. They get a
                            // slot only if the current score column or finalyear is non-empty.
                            if (StringUtil.scrub(tableData.getString(s2nStr)).equals("")&&(!activitytype||StringUtil.scrub(tableData.getString(s2aStr)).equals("")) && s2yr.equals("") && StringUtil.scrub(tableData.getString(s1nStr)).equals("")&&(!activitytype||StringUtil.scrub(tableData.getString(s1aStr)).equals("")) && s1yr.equals("")) {
                                // final year packets
                                if (StringUtil.scrub(tableData.getString(scorechk)).equals("")&&finalyear.equals("")) {
                                }
                                else {
                                    // Primary transcripts show hours instead of credits: credit ×
                                    // 40, so 0.5 gives "20" and 1.5 gives "60". A blank or
                                    // non-numeric credit gives "0". df4 rounds to a whole number,
                                    // so 0.33 gives "13".
                                    cp = tableData.getString(cpStr);cphrs = 0;
                                    try {cphrs = Double.parseDouble(cp)*40;}catch(Exception e){cphrs=0;}
                                    row.add(StringUtil.scrub(tableData.getString(scodeStr)));
                                    row.add(StringUtil.scrub(tableData.getString(courseStr)));
                                    row.add(""+df4.format(cphrs));
                                    row.add(StringUtil.scrub(tableData.getString(scorechk)));
                                    centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                                }
                            }
                            else {
                                if (activitytype) {System.out.println("activity type");}
                                cp = tableData.getString(cpStr);cphrs = 0;
                                try {cphrs = Double.parseDouble(cp)*40;}catch(Exception e){cphrs=0;}
                                row.add(StringUtil.scrub(tableData.getString(scodeStr)));
                                row.add(StringUtil.scrub(tableData.getString(courseStr)));
                                row.add(""+df4.format(cphrs));
                                // When the chosen score column is empty, the score falls back to
                                // the semester given by the heading: S1a/S1n for "1", S2a/S2n for
                                // "2". With no semester context, activity rows try S2a and then
                                // S1a, and other rows add the empty score.
                                if (StringUtil.scrub(tableData.getString(scorechk)).equalsIgnoreCase("")) {
                                    if (SemNumStr.contains("1")) {
                                        if (!StringUtil.scrub(tableData.getString(scorechk)).equalsIgnoreCase("")) {
                                            row.add(StringUtil.scrub(tableData.getString(scorechk)));
                                        }
                                        else if (activitytype) {
                                            row.add(StringUtil.scrub(tableData.getString(s1aStr)));
                                        }
                                        else {
                                            row.add(StringUtil.scrub(tableData.getString(s1nStr)));
                                        }
                                    }
                                    if (SemNumStr.contains("2")) {
                                        if (!StringUtil.scrub(tableData.getString(scorechk)).equalsIgnoreCase("")) {
                                            row.add(StringUtil.scrub(tableData.getString(scorechk)));
                                        }
                                        else if (activitytype) {
                                            row.add(StringUtil.scrub(tableData.getString(s2aStr)));
                                        }
                                        else {
                                            row.add(StringUtil.scrub(tableData.getString(s2nStr)));
                                        }
                                    }
                                    if (!SemNumStr.contains("2") && !SemNumStr.contains("1")) {
                                        if (activitytype) {
                                            if (!StringUtil.scrub(tableData.getString(scorechk)).equalsIgnoreCase("")) {
                                                row.add(StringUtil.scrub(tableData.getString(scorechk)));
                                            }
                                            else if (!StringUtil.scrub(tableData.getString(s2aStr)).equals("")) {
                                                row.add(StringUtil.scrub(tableData.getString(s2aStr)));
                                            }
                                            else if (!StringUtil.scrub(tableData.getString(s1aStr)).equals("")) {
                                                row.add(StringUtil.scrub(tableData.getString(s1aStr)));
                                            }
                                            else {
                                                row.add("");
                                            }
                                        }
                                        else {
                                            row.add(StringUtil.scrub(tableData.getString(scorechk)));
                                        }
                                    }
                                }
                                else {
                                    row.add(StringUtil.scrub(tableData.getString(scorechk)));
                                }
                                centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                            }
                        }
                    }
                }
                // Pads the English layout to 168 four-column slots (672 columns), so the trailing
                // fields always start at the same index. If more than 168 slots were already
                // written, nothing is added and every later field moves right by four columns per
                // extra slot.
                for (int a = transcount; a < 168; a++) {
                    centeroptions.put("center"+a, new Boolean(false));
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                }
            }
            else {      
                //thai transcript specific setup
                int transcount = 0;
                // The Thai layout reads two pre-ordered tables from thaiSemOrder instead of
                // tableData. If either table is missing or empty, its region is left entirely
                // blank by the padding loops.
                if ((tabledata12 != null) && (tabledata12.getRowCount() > 0)) {
                    scorechk = f1nStr;
                    tabledata12.beforeFirst();
                    while (tabledata12.next()) {
                        // Same totals-row rule as the English path. Here the totals row is skipped
                        // outright with continue.
                        if (tabledata12.getRow().size() < prevrowsize) {
                            totalCuP = StringUtil.scrub(tabledata12.getString(groupStr));
                            totalCuE = StringUtil.scrub(tabledata12.getString(courseStr));
                            continue;
                        }
                        else {
                            prevrowsize = tabledata12.getRow().size();
                            group = StringUtil.scrub(tabledata12.getString(groupStr));
                            finalyear = StringUtil.scrub(tabledata12.getString(finalyearStr));
                            String course = StringUtil.scrub(tabledata12.getString(courseStr));
                            creditpossible = StringUtil.scrub(tabledata12.getString(cpStr));
                            creditearned = StringUtil.scrub(tabledata12.getString(ceStr));
                            String f1n = StringUtil.scrub(tabledata12.getString(f1nStr));
                            StringUtil.scrub(tabledata12.getString(s1nStr));
                            StringUtil.scrub(tabledata12.getString(s1aStr));
                            String s1yr = StringUtil.scrub(tabledata12.getString(s1yrStr));
                            StringUtil.scrub(tabledata12.getString(s2nStr));
                            StringUtil.scrub(tabledata12.getString(s2aStr));
                            String s2yr = StringUtil.scrub(tabledata12.getString(s2yrStr));
                            StringUtil.scrub(tabledata12.getString(f1aStr));
                            miscLogFile.log(sa.getUserName(), _Class(), "group: " + group + "  finalyear: " + finalyear + "  course: " + course + "  FinalN: " + f1n + "  creditP: " + creditpossible + "  creditE: " + creditearned);
                            // Unlike the English path, every table12 row is checked for a semester
                            // heading, not only header-like rows.
                            SemStr = StringUtil.scrub(tabledata12.getString(courseStr));
                            if (SemStr.contains("Semester") || SemStr.contains("\u0e20\u0e32\u0e04\u0e40\u0e23\u0e35\u0e22\u0e19\u0e17\u0e35\u0e48")) {
                                SemNumStr = StringUtil.scrub(SemStr.substring(SemStr.indexOf(" ")));
                            }
                            if (StringUtil.scrub(tabledata12.getString(courseStr)).contains("Year") || StringUtil.scrub(tabledata12.getString(courseStr)).contains("\u0e1e.\u0e28") || StringUtil.scrub(tabledata12.getString(courseStr)).contains("\u0e1b\u0e35\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32")) {
                                SemNumStr = "";
                                // The process flags record which year headings (by finalyear text:
                                // 1st to 5th) have appeared so far. Only the primary Thai path
                                // sets them, and they drive the block padding below. Each heading
                                // matches at most one flag, the first in this order.
                                if (transType.contains("01 Primary") || transType.equals("01")) {
                                    if (StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("1st")) {
                                        process1st = true;
                                    }
                                    else if (StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("2nd")) {
                                        process2nd = true;
                                    }
                                    else if (StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("3rd")) {
                                        process3rd = true;
                                    }
                                    else if (StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("4th")) {
                                        process4th = true;
                                    }
                                    else if (StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("5th")) {
                                        process5th = true;
                                    }
                                    //add blank rows if at end of 3rd year
                                    if ((StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("3rd") || StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("4th")) && (process1st || process2nd)) {
                                        // Thai primary pages are built from fixed 42-slot blocks.
                                        // When a 3rd- or 4th-year heading arrives after any 1st-
                                        // or 2nd-year heading, the rest of the first block is
                                        // blanked. For example, 30 slots used in years 1-2 gets 12
                                        // blank slots and transcount becomes 42.
                                        if (transcount < 42) {
                                            for (int a = transcount; a < 42; a++) {
                                                centeroptions.put("center"+a, new Boolean(false));
                                                row.add("");
                                                row.add("");
                                                row.add("");
                                                row.add("");
                                            }
                                            transcount = 42;
                                        }
                                    }
                                    // add blank rows if at end of 5th year
                                    if (StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("5th") || StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("6th")) {
                                        // At a 5th- or 6th-year heading: if both earlier year
                                        // pairs were seen, pad to slot 84 (the third block). If
                                        // only one pair was seen, pad to 42 instead, so the years
                                        // present fill consecutive blocks. If neither was seen, no
                                        // padding is added.
                                        if ((process1st || process2nd) && (process3rd || process4th)) {
                                            if (transcount < 84) {
                                                for (int a = transcount; a < 84; a++) {
                                                    centeroptions.put("center"+a, new Boolean(false));
                                                    row.add("");
                                                    row.add("");
                                                    row.add("");
                                                    row.add("");
                                                }
                                                transcount = 84;
                                            }
                                        }
                                        else if (((process1st || process2nd) && (!process3rd && !process4th)) || ((!process1st && !process2nd) && (process3rd || process4th))) {
                                            if (transcount < 42) {
                                                for (int a = transcount; a < 42; a++) {
                                                    centeroptions.put("center"+a, new Boolean(false));
                                                    row.add("");
                                                    row.add("");
                                                    row.add("");
                                                    row.add("");
                                                }
                                                transcount = 42;
                                            }
                                        }
                                    }
                                }
                            }
                            // A row with no semester values becomes a centered heading slot
                            // showing FinalN. "Final" and blank course texts are skipped.
                            if (StringUtil.scrub(tabledata12.getString(s1nStr)).equals("") && s1yr.equals("") && StringUtil.scrub(tabledata12.getString(s2nStr)).equals("") && s2yr.equals("")) {
                                if (!StringUtil.scrub(tabledata12.getString(courseStr)).equals("")&&!StringUtil.scrub(tabledata12.getString(courseStr)).equalsIgnoreCase( "Final")) {
                                    row.add(StringUtil.scrub(tabledata12.getString(scodeStr)));
                                    row.add(StringUtil.scrub(tabledata12.getString(courseStr)));
                                    row.add(StringUtil.scrub(tabledata12.getString(ceStr)));
                                    row.add(StringUtil.scrub(tabledata12.getString(f1nStr)));
                                    centeroptions.put("center"+transcount, new Boolean(true));transcount++;
                                }
                            }
                            // Secondary rows with semester data get one slot per matching
                            // semester, preferring FinalN over the semester score.
                            if (!transType.contains("01 Primary") && !transType.equals("01")) {
                                if (StringUtil.scrub(tabledata12.getString(s2nStr)).equals("") && s2yr.equals("")&& StringUtil.scrub(tabledata12.getString(s1nStr)).equals("") && s1yr.equals("")) {
                                }
                                else{
                                    if (SemNumStr.contains("1") && (!StringUtil.scrub(tabledata12.getString(s1nStr)).equals("") || !s1yr.equals(""))) {
                                        row.add(StringUtil.scrub(tabledata12.getString(scodeStr)));
                                        row.add(StringUtil.scrub(tabledata12.getString(courseStr)));
                                        row.add(StringUtil.scrub(tabledata12.getString(ceStr)));
                                        if (StringUtil.scrub(tabledata12.getString(f1nStr)).equalsIgnoreCase( "")) {
                                            row.add(StringUtil.scrub(tabledata12.getString(s1nStr)));
                                        }else {
                                            row.add(StringUtil.scrub(tabledata12.getString(f1nStr)));
                                        }
                                        
                                        centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                                    }
                                    if (SemNumStr.contains("2") && (!StringUtil.scrub(tabledata12.getString(s2nStr)).equals("") || !s2yr.equals(""))) {
                                        row.add(StringUtil.scrub(tabledata12.getString(scodeStr)));
                                        row.add(StringUtil.scrub(tabledata12.getString(courseStr)));
                                        row.add(StringUtil.scrub(tabledata12.getString(ceStr)));
                                        if (StringUtil.scrub(tabledata12.getString(f1nStr)).equalsIgnoreCase("")){row.add(StringUtil.scrub(tabledata12.getString(s2nStr)));
                                        }else {row.add(StringUtil.scrub(tabledata12.getString(f1nStr)));}
                                        centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                                    }
                                    // If the semester context has neither "1" nor "2" (for
                                    // example, right after a year heading), the row still gets one
                                    // slot. FinalA is used when FinalN is empty.
                                    if (!SemNumStr.contains("2") && !SemNumStr.contains("1") && (!StringUtil.scrub(tabledata12.getString(s2nStr)).equals("") || !s2yr.equals("")|| !StringUtil.scrub(tabledata12.getString(s1nStr)).equals("") || !s1yr.equals(""))) {
                                        row.add(StringUtil.scrub(tabledata12.getString(scodeStr)));
                                        row.add(StringUtil.scrub(tabledata12.getString(courseStr)));
                                        row.add(StringUtil.scrub(tabledata12.getString(ceStr)));
                                        if (StringUtil.scrub(tabledata12.getString(f1nStr)).equalsIgnoreCase("")){row.add(StringUtil.scrub(tabledata12.getString(f1aStr)));
                                        }else {row.add(StringUtil.scrub(tabledata12.getString(f1nStr)));}
                                        centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                                    }
                                }
                            }
                            else {
                                // On the primary path, activity detection runs on every row before
                                // the slot is built, so a row can change scorechk for itself and
                                // for the rows after it.
                                if (StringUtil.scrub(tabledata12.getString(scodeStr)).equals("")&&(StringUtil.scrub(tabledata12.getString(courseStr)).contains("Activity")||StringUtil.scrub(tabledata12.getString(courseStr)).contains("\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e1e\u0e31\u0e12\u0e19\u0e32\u0e1c\u0e39\u0e49\u0e40\u0e23\u0e35\u0e22\u0e19"))) {
                                    activitytype = true;
                                    scorechk = f1aStr;
                                }
                                else if (StringUtil.scrub(tabledata12.getString(scodeStr)).equals("")&&(StringUtil.scrub(tabledata12.getString(courseStr)).contains("Year")||StringUtil.scrub(tabledata12.getString(courseStr)).contains("\u0e1b\u0e35\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32")||StringUtil.scrub(tabledata12.getString(courseStr)).contains("\u0e1e.\u0e28")||StringUtil.scrub(tabledata12.getString(courseStr)).contains("Fundamental")||StringUtil.scrub(tabledata12.getString(courseStr)).contains("\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19")||StringUtil.scrub(tabledata12.getString(courseStr)).contains("Supplementary")||StringUtil.scrub(tabledata12.getString(courseStr)).contains("\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e40\u0e15\u0e34\u0e21"))) {
                                    activitytype = false;
                                    scorechk = f1nStr;
                                }
                                // Primary rows without any semester value add nothing here; they
                                // were already emitted above as heading slots.
                                if (StringUtil.scrub(tabledata12.getString(s2nStr)).equals("") && s2yr.equals("")&& StringUtil.scrub(tabledata12.getString(s1nStr)).equals("") && s1yr.equals("")) {
                                }
                                else {
                                    // Same hours conversion as the English path: credit × 40,
                                    // rounded by df4.
                                    cp = tabledata12.getString(cpStr);cphrs = 0;
                                    try {cphrs = Double.parseDouble(cp)*40;}catch(Exception e){cphrs=0;}
                                    row.add(StringUtil.scrub(tabledata12.getString(scodeStr)));
                                    row.add(StringUtil.scrub(tabledata12.getString(courseStr)));
                                    row.add(""+df4.format(cphrs));
                                    if (StringUtil.scrub(tabledata12.getString(scorechk)).equalsIgnoreCase("")) {
                                        if (SemNumStr.contains("1")) {
                                            if(StringUtil.scrub(tabledata12.getString(s1nStr)).equalsIgnoreCase( "")){row.add(StringUtil.scrub(tabledata12.getString(scorechk)));}
                                            else if (activitytype){row.add(StringUtil.scrub(tabledata12.getString(s1aStr)));}
                                            else{row.add(StringUtil.scrub(tabledata12.getString(s1nStr)));}
                                        }
                                        if (SemNumStr.contains("2")) {
                                            if(StringUtil.scrub(tabledata12.getString(s2nStr)).equalsIgnoreCase( "")){row.add(StringUtil.scrub(tabledata12.getString(scorechk)));}
                                            else if(activitytype){row.add(StringUtil.scrub(tabledata12.getString(s2aStr)));}
                                            else{row.add(StringUtil.scrub(tabledata12.getString(s2nStr)));}
                                        }
                                        if (!SemNumStr.contains("2") && !SemNumStr.contains("1")) {
                                            if(StringUtil.scrub(tabledata12.getString(f1nStr)).equalsIgnoreCase( "")){row.add(StringUtil.scrub(tabledata12.getString(f1aStr)));}
                                            else{row.add(StringUtil.scrub(tabledata12.getString(f1nStr)));}
                                        }
                                    }else {row.add(StringUtil.scrub(tabledata12.getString(scorechk)));}
                                    centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                                }
                            }
                        }
                    }
                }
                // The Thai layout splits the 168 slots: table12 fills slots 0-121 and table3
                // starts at slot 122. For example, 100 slots used by table12 get 22 blank slots
                // (88 empty columns) here. If table12 used more than 122 slots, table3 simply
                // continues from there.
                for (int a = transcount; a < 122; a++) {
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                }
                // Keeps table3 starting at slot 122, even when table12 produced fewer rows.
                if (transcount < 122) {
                    transcount = 122;
                }
                if ((tabledata3 != null) && (tabledata3.getRowCount() > 0)) {
                    tabledata3.beforeFirst();
                    while (tabledata3.next()) {
                        // prevrowsize carries over from table12, so table3 rows shorter than
                        // table12's widest row count as totals rows and are skipped.
                        if (tabledata3.getRow().size() < prevrowsize) {
                            totalCuP = StringUtil.scrub(tabledata3.getString(groupStr));
                            totalCuE = StringUtil.scrub(tabledata3.getString(courseStr));
                            continue;
                        }
                        else {
                            prevrowsize = tabledata3.getRow().size();
                            group = StringUtil.scrub(tabledata3.getString(groupStr));
                            finalyear = StringUtil.scrub(tabledata3.getString(finalyearStr));
                            String course = StringUtil.scrub(tabledata3.getString(courseStr));
                            creditpossible = StringUtil.scrub(tabledata3.getString(cpStr));
                            creditearned = StringUtil.scrub(tabledata3.getString(ceStr));
                            String f1n = StringUtil.scrub(tabledata3.getString(f1nStr));
                            StringUtil.scrub(tabledata3.getString(s1nStr));
                            StringUtil.scrub(tabledata3.getString(s1aStr));
                            String s1yr = StringUtil.scrub(tabledata3.getString(s1yrStr));
                            StringUtil.scrub(tabledata3.getString(s2nStr));
                            StringUtil.scrub(tabledata3.getString(s2aStr));
                            String s2yr = StringUtil.scrub(tabledata3.getString(s2yrStr));
                            StringUtil.scrub(tabledata3.getString(f1aStr));
                            miscLogFile.log(sa.getUserName(), _Class(), "group: " + group + "  finalyear: " + finalyear + "  course: " + course + "  FinalN: " + f1n + "  creditP: " + creditpossible + "  creditE: " + creditearned);
                            SemStr = StringUtil.scrub(tabledata3.getString(courseStr));
                            if (StringUtil.scrub(tabledata3.getString(courseStr)).contains("Year") || StringUtil.scrub(tabledata3.getString(courseStr)).contains("\u0e1b\u0e35\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32")) {
                                SemNumStr = "";
                            }
                            // table3 headings show FinalA rather than FinalN, because this table
                            // carries activity results.
                            if (StringUtil.scrub(tabledata3.getString(s1nStr)).equals("") && s1yr.equals("")&& StringUtil.scrub(tabledata3.getString(s2nStr)).equals("") && s2yr.equals("")) {
                                if (!StringUtil.scrub(tabledata3.getString(courseStr)).equals("")&&!StringUtil.scrub(tabledata3.getString(courseStr)).equalsIgnoreCase( "Final")) {
                                    row.add(StringUtil.scrub(tabledata3.getString(scodeStr)));
                                    row.add(StringUtil.scrub(tabledata3.getString(courseStr)));
                                    row.add(StringUtil.scrub(tabledata3.getString(ceStr)));
                                    row.add(StringUtil.scrub(tabledata3.getString(f1aStr)));
                                    centeroptions.put("center"+transcount, new Boolean(true));transcount++;
                                }
                            }
                            // Rows with semester data always get one slot. The result is FinalA,
                            // else S2a, else S1a, else empty.
                            if (StringUtil.scrub(tabledata3.getString(s2nStr)).equals("") && s2yr.equals("")&& StringUtil.scrub(tabledata3.getString(s1nStr)).equals("") && s1yr.equals("")) {}else{
                                row.add(StringUtil.scrub(tabledata3.getString(scodeStr)));
                                row.add(StringUtil.scrub(tabledata3.getString(courseStr)));
                                // Secondary transcripts show the credit column here; primary
                                // transcripts show hours (credit × 40) in the same position.
                                if (!transType.contains("01 Primary") && !transType.equals("01")) {
                                    row.add(StringUtil.scrub(tabledata3.getString(ceStr)));
                                    if (!StringUtil.scrub(tabledata3.getString(f1aStr)).equalsIgnoreCase("")){row.add(StringUtil.scrub(tabledata3.getString(f1aStr)));
                                       }else if (!StringUtil.scrub(tabledata3.getString(s2aStr)).equals("")){row.add(StringUtil.scrub(tabledata3.getString(s2aStr)));
                                           }else if (!StringUtil.scrub(tabledata3.getString(s1aStr)).equals(""))
                                           {row.add(StringUtil.scrub(tabledata3.getString(s1aStr)));}else{row.add("");}
                                }else {
                                    // Hours use the same credit × 40 rule, with "0" for
                                    // unparseable credit.
                                    cp = tabledata3.getString(cpStr);cphrs = 0;
                                    try {cphrs = Double.parseDouble(cp)*40;}catch(Exception e){cphrs=0;}
                                    row.add(""+df4.format(cphrs));
                                    if (!StringUtil.scrub(tabledata3.getString(f1aStr)).equalsIgnoreCase("")){row.add(StringUtil.scrub(tabledata3.getString(f1aStr)));
                                       }else if (!StringUtil.scrub(tabledata3.getString(s2aStr)).equals("")){row.add(StringUtil.scrub(tabledata3.getString(s2aStr)));
                                          }else if (!StringUtil.scrub(tabledata3.getString(s1aStr)).equals("")){row.add(StringUtil.scrub(tabledata3.getString(s1aStr)));}else{row.add("");}
                                    }
                                centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                            }
                        }
                    }
                }
                // Pads the Thai layout to the same 168-slot total as the English branch, so both
                // languages put the trailing fields at the same position.
                for (int a = transcount; a < 168; a++) {
                    centeroptions.put("center"+a, new Boolean(false));
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                }
                transcount = 0;
            }
            // The trailing fields follow the 168 course slots in a fixed order that must match the
            // header.
            String dobthai = getFormatDateThai(dob, sa);
            row.add(schOrganization);
            row.add(schSubDistrict);
            row.add(schDistrict);
            row.add(schProvince);
            row.add(educationalZone);
            row.add(fmrProvince);
            row.add(MothersName);
            row.add(FathersName);
            row.add(citizenID);
            row.add(stuFirstName);
            row.add(stuLastName);
            //thai summary values
            row.add(coreselectCourses);
            // The Thai summary values are emitted for both languages, using the texts as
            // overridden by academic standing.
            row.add(readingCourses);
            row.add(desiredCharcteristics);
            row.add(activityCourses);
            row.add(df2.format(communityService));
            if (langType.equals("English")) {
                row.add(StringUtil.scrub(stuRec.getStgraduationdate()));
                row.add(StringUtil.scrub(stuRec.getStldate()));
            }
            else {
                row.add(StringUtil.scrub(getFormatDateThai(StringUtil.scrub(stuRec.getStgraduationdate()), sa)));
                row.add(StringUtil.scrub(thaildate));
            }
            row.add(leavereason);
            row.add(prefixhead);
            // The date text is split at its first and last space. "A B C" gives "A", "B", "C"; "A
            // B" gives "A", "", "B". Text with no space makes all three substring calls throw,
            // giving three empty columns.
            try {
                row.add(StringUtil.scrub(dobthai.substring(0, dobthai.indexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            // The middle part is the text between the first and last space, so a date with more
            // than three parts keeps the extra words here.
            try {
                row.add(StringUtil.scrub(dobthai.substring(dobthai.indexOf(" "), dobthai.lastIndexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            try {
                row.add(StringUtil.scrub(dobthai.substring(dobthai.lastIndexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            row.add(coreCourses);
            row.add(selectiveCourses);
            String currthaidate = StringUtil.scrub(getFormatCurrentDateThai(sa));
            try {
                row.add(StringUtil.scrub(currthaidate.substring(0, currthaidate.indexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            try {
                row.add(StringUtil.scrub(currthaidate.substring(currthaidate.indexOf(" "), currthaidate.lastIndexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            try {
                row.add(StringUtil.scrub(currthaidate.substring(currthaidate.lastIndexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            // Exactly 8 columns are written for each of range, number and description. Shorter
            // scales are padded with "", and entries beyond the eighth are not shown.
            for (int a = 0; a < 8; a++) {
                if ((gsrange.length < 8) && (a >= gsrange.length)) {
                    row.add("");
                }
                else {
                    row.add(StringUtil.scrub(gsrange[a]));
                }
            }
            for (int a = 0; a < 8; a++) {
                if ((gsnum.length < 8) && (a >= gsnum.length)) {
                    row.add("");
                }
                else {
                    row.add(StringUtil.scrub(gsnum[a]));
                }
            }
            for (int a = 0; a < 8; a++) {
                if ((gsdesc.length < 8) && (a >= gsdesc.length)) {
                    row.add("");
                }
                else {
                    row.add(StringUtil.scrub(gsdesc[a]));
                }
            }
            // Credit slots 1 to 10 print "-" when they are empty, "0" or "0.0", so a zero
            // formatted by "#.##" shows as a dash.
            String ts1 = "";
            for (int a = 1; a < 11; a++) {
                try {
                    ts1 = StringUtil.scrub(trgrpcreditA[a]);
                    // Slot 9 is never filled, so its column always shows "-".
                    if (ts1.equals("") || ts1.equals("0") || ts1.equals("0.0")) {
                        row.add("-");
                    }
                    else {
                        row.add(ts1);
                    }
                } // end try
                catch (Exception exc) {
                    row.add("-");
                }
            }
            // Results also treat "0.00" as zero; any other value is printed as stored.
            for (int a = 1; a < 11; a++) {
                try {
                    ts1 = StringUtil.scrub(trgrpresultA[a]);
                    if (ts1.equals("") || ts1.equals("0") || ts1.equals("0.0") || ts1.equals("0.00")) {
                        row.add("-");
                    }
                    else {
                        row.add(ts1);
                    }
                } // end try
                catch (Exception exc) {
                    row.add("-");
                }
            }
            // Only indexes 0-20 are emitted, giving a fixed 21 columns; index 21 is never written.
            for (int a = 0; a < 21; a++) {
                row.add(StringUtil.scrub(OnetA[a]));
            }
            // The leave date is split into three columns with the same first- and last-space rule
            // as the birth date.
            try {
                row.add(StringUtil.scrub(thaildate.substring(0, thaildate.indexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            try {
                row.add(StringUtil.scrub(thaildate.substring(thaildate.indexOf(" "), thaildate.lastIndexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            try {
                row.add(StringUtil.scrub(thaildate.substring(thaildate.lastIndexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            row.add(coreCoursesA);
            row.add(selectiveCoursesA);
            row.add(readingCoursesA);
            row.add(desiredCharcteristicsA);
            row.add(activityCoursesA);
            row.add(coreCoursesB);
            row.add(selectiveCoursesB);
            row.add(readingCoursesB);
            row.add(desiredCharcteristicsB);
            row.add(activityCoursesB);
            row.add(coreCoursesC);
            row.add(selectiveCoursesC);
            row.add(leavereasontext);
            row.add(colheading5);
            // Reached only if nothing above in this try threw, so a transcript row is either
            // complete or absent.
            returnData.addRow(row);
        } // end try
        catch (Exception e) {
            // The error is logged and the header-only result is still returned to the caller.
            miscLogFile.log(sa.getUserName(), _Class(), "Error: convertTable() " + e.getMessage() + "  " + e.getCause());
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: convertTable() ", e.getStackTrace());
            e.printStackTrace();
        } // end catch
        // Writes everything resolved here (sidno, stuSchool, setGPA results and merged settings)
        // back into the caller's map. The following remove leaves the caller's map without a
        // "dlink" entry on return.
        param.putAll(gpaHM);
        try {
            // Leaves the caller's map without a connection entry after the write-back.
            param.remove("dlink");
        } // end try
        catch (Exception exc) {
        }
        return returnData;
    } // end convertTable method

} // end thaiTWLogic class
