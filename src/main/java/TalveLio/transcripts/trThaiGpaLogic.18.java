package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Per-course credit calculations over the rows in matchedVector, plus a test score lookup under
 * country and state 'TH'.
 */
public class trThaiGpaLogic {

    private String district = "";
    private String sidno;
    private String transType = "";
    private boolean allowPart = true;
    protected boolean semDetail = false;
    /**
     * When on, a lone semester record on a two-semester course bypasses the final record and may
     * halve catalog credit.
     */
    private boolean halfTrick = true;
    protected Vector matchedVector = new Vector<>();
    private boolean credWarn;
    private boolean useSemestersOnly = false;

    
    /**
     * Reads the first tsvalue for this student and district, with "01", "02" and "03" each
     * selecting their own type and definition. Any other transType leaves the query text empty.
     * Returns 0.0 when no row exists, the value is not numeric, or the query throws, in which case
     * the exception is logged.
     */
    private double getOnetScore(secAdd sa, PCLDataLink dlink) {
        double value = 0.0;
        ResultSet rs = null;
        String sql = "";

        // escape quotes in the values embedded in the query
        String qDistrict = String.valueOf(district).replace("'", "''");
        String qSidno = String.valueOf(sidno).replace("'", "''");

        if (transType.equals("03")) {
            sql = "select tsvalue from testscore where tscountry = 'TH' and " +
                    "tsstate = 'TH' and tsdistrict = '" + qDistrict + "' and " +
                    "tstypeuuid = '0f8c6e7e-d9d0-45c1-b014-22da6dfa533f' and " +
                    "tsdefinitionuuid = '742685fc-b18e-4ada-bb05-48a060727155' and " +
                    "tssidno = '" + qSidno + "'";
        } else if (transType.equals("02")) {
            sql = "select tsvalue from testscore where tscountry = 'TH' and " +
                    "tsstate = 'TH' and tsdistrict = '" + qDistrict + "' and " +
                    "tstypeuuid = '79ed997e-09c5-46ff-b574-3c4a3eaf5b1e' and " +
                    "tsdefinitionuuid = 'b7b0b9e8-2b7a-4e25-b305-6cb89e1ba033' and " +
                    "tssidno = '" + qSidno + "'";
        } else if (transType.equals("01")) {
            sql = "select tsvalue from testscore where tscountry = 'TH' and " +
                    "tsstate = 'TH' and tsdistrict = '" + qDistrict + "' and " +
                    "tstypeuuid = 'e14fd9c9-dd7b-4c6b-922a-8876e13fcd83' and " +
                    "tsdefinitionuuid = '526f16bd-f648-4e44-9f7a-913efa02281d' and " +
                    "tssidno = '" + qSidno + "'";
        }

        if (debug()) { miscLogFile.log(sa.getUserName(), _Class(), "getOnetScore: " + sql); }

        try {
            rs = dlink.executeQuery(sql, false);

            if (rs.first()) {
                String val = rs.getString("tsvalue");
                try {
                    value = Double.parseDouble(val);
                } catch (Exception e) {
                }

            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }

        return value;
    }

    /**
     * True when the record comment has H, C or V anywhere. The catalog comment is read only when
     * the record comment is empty, so a nonempty record comment without these letters overrides a
     * flagged catalog. cocomm must not be null.
     */
    protected boolean isHonorCourse(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("H") > -1){
            return true;
        }
        if (cocomm.indexOf("C") > -1) {
            return true;
        }
        if (cocomm.indexOf("V") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("H") > -1){
                return true;
            }
            if (cocomm.indexOf("C") > -1) {
                return true;
            }
            if (cocomm.indexOf("V") > -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup rule as isHonorCourse, for W.
     */
    protected boolean isWeightedCourse(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("W") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("W") > -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup rule, for V or 4. V also makes a course honor in isHonorCourse.
     */
    protected boolean isAPCourse(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("V") > -1){
            return true;
        }
        if (cocomm.indexOf("4") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("V") > -1){
                return true;
            }
             if (cocomm.indexOf("4") > -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup rule, for 7.
     */
    protected boolean isEnrichedCourse(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("7") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("7") > -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup rule, for 6.
     */
    protected boolean isIBCourse(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("6") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("6") > -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup rule, for D.
     */
    protected boolean isDECourse(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("D") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("D") > -1){
                return true;
            }
        }
        return false;
    }

        /**
         * Same lookup rule, for N.
         */
        protected boolean isCourseNcode(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("N") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("N") > -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup rule, where either P or F marks a credit transfer.
     */
    protected boolean isCreditTransfer(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("P") > -1 || cocomm.indexOf("F") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("P") > -1 || cocomm.indexOf("F") > -1){
                return true;
            }
        }
        return false;
    }


    /**
     * Calculates Credits Earned for one course (one row of trans certs data)
     *
     * @param i index of the row in matchedVector
     * 
     * @return CuE
     */
    protected float calculateOneCuE(int i) {
        Object[] rec = null;

        // Each element of matchedVector is an Object[] row. Indexes 6, 10 and 14 hold Boolean
        // replaced flags for S1, S2 and final, 15 holds the final's fallback credit, 23 to 25 hold
        // raw record keys for S1, S2 and final, and 26 to 28 hold course records.
        rec = (Object[])(Object[])matchedVector.elementAt(i);

        rec[2].toString();

        // set myCourseWrapper
        scCourseRecord myCourseWrapper = new scCourseRecord();
        // The highest filled index of 28, 27 and 26 wins. With none filled, an empty
        // scCourseRecord is used.
        if (rec[28] != null){
             myCourseWrapper = (scCourseRecord) rec[28];
        } else if (rec[27] != null){
             myCourseWrapper = (scCourseRecord) rec[27];
        } else if (rec[26] != null){
             myCourseWrapper = (scCourseRecord) rec[26];
        }

        // initialize sem recs;
        Object[] temprecS1 = readFromRawRecs(rec[23].toString());
        Object[] temprecS2 = readFromRawRecs(rec[24].toString());
        Object[] temprecF = readFromRawRecs(rec[25].toString());

        String CuEf = "";                   // credit earned for F recs
        boolean processCourseCatalog = false;   // use course catalog data?
        boolean processSemesterCuE = false;     // use independent sems recs?

        String marks1 = (temprecS1 != null) ? (String) temprecS1[30].toString() : "";
        String marks2 = (temprecS2 != null) ? (String) temprecS2[30].toString() : "";
        String markf = (temprecF != null) ? (String) temprecF[30].toString() : "";

        String CuES1 = "0.0";
        String CuES2 = "0.0";
        // Unboxing throws NullPointerException if a flag is null.
        boolean replaceds1 = (Boolean) (rec[6]);
        boolean replaceds2 = (Boolean) (rec[10]);
        boolean replacedf = (Boolean) (rec[14]);
        String CuPf = rec[15].toString().trim();

        // A replaced record's mark becomes "F" for every later pass check. For the final, this
        // also blocks the rec[15] fallback below.
        if (replaceds1) {
            marks1 = "F";
        }
        if (replaceds2) {
            marks2 = "F";
        }
        if (replacedf) {
            markf = "F";
        }


        // Not guarded, so a non-numeric semester count on the course record throws
        // NumberFormatException to the caller.
        int numsem = Integer.parseInt(myCourseWrapper.getSemesters());

        // A cumulative all-year course earns nothing without a final record when partial credit is
        // off.
        if (myCourseWrapper.isCumulativeAllYearCourse() && !allowPart && (temprecF == null)){
            CuEf = "0.0";
            float p = Float.parseFloat(CuEf);
            return p;
        }
        // process semester records if any if there are no full-year records
        if (!processSemesterCuE) {

            // an F# final mark earns no credit
            if (markf.equals("F#")){
                return 0f;
            }
            // Exactly one semester record on a two-semester course with halfTrick on sends credit
            // to the semester path and ignores any final record. calculateOneCuP repeats this
            // test, so keep the two in step.
            if ((temprecS1 == null | temprecS2 == null) && // one sem rec is missing
                    (!(temprecS1 == null && temprecS2 == null)) && // not both sems
                    (numsem == 2) && // course is Y
                    (halfTrick)) {  // halftrick enabled
                processSemesterCuE = true;
            } else {
                float fval = 0.0f;

                if (temprecF != null) {
                    // Column 29 of a raw record is credit earned and column 30 is the mark. A
                    // passing mark returns the recorded value. A failing mark gives 0, unless
                    // allowPart sends it to the semester records instead. Unparseable text gives
                    // 0.
                    CuEf = temprecF[29].toString();
                    if (!CuEf.equals("")) {
                        if (allowPart && !isPassingGrade(markf)) {
                            processSemesterCuE = true;
                        } else {
                            CuEf = (isPassingGrade(markf) ? CuEf : "0.0");
                            try{
                                float f = Float.parseFloat(CuEf);
                                fval = f;
                            } catch (NumberFormatException e){
                                fval = 0f;
                            }                               
                            return fval;
                        }
                    } else {
                        // The final has no credit earned, so a passing, unreplaced final takes
                        // rec[15] instead.
                        if (isPassingGrade(markf) && !replacedf) {
                            CuEf = CuPf;

                            try{
                                float f = Float.parseFloat(CuEf);
                                return f;
                            } catch (NumberFormatException e){
                                return 0f;
                            }                               
                            
                        } else if (!markf.equals("")) {
                            // A failing final mark without partial credit earns nothing.
                            if (!allowPart) {
                                CuEf = "0.0";

                                try{
                                    float f = Float.parseFloat(CuEf);
                                    return f;
                                } catch (NumberFormatException e){
                                    return 0f;
                                }                               
                            } else if (!isPassingGrade(markf)) {
                                processSemesterCuE = true;
                            }
                        } else {
                            processSemesterCuE = true;
                        }
                    }
                } else {
                    // no fullyear mark, check sem recs
                    processSemesterCuE = true;
                }
            }
        }

        // Each semester adds its own credit earned only when its mark passes, and a blank or
        // missing record counts 0.0. For example, S1 1.0 passing and S2 1.0 failing gives 1.0.
        if (processSemesterCuE) {
            if (temprecS1 != null) {
                CuES1 = temprecS1[29].toString();
                if (CuES1 != null) {
                    if (!CuES1.trim().equals("") ) {
                        CuES1 = (isPassingGrade(marks1) ? CuES1 : "0.0");
                    } else {
                        CuES1 = "0.0";
                    }
                } else {
                    CuES1 = "0.0";
                }
            } else {
                CuES1 = "0.0";
            }

            if (temprecS2 != null) {
                CuES2 = temprecS2[29].toString();
                if (CuES2 != null) {
                    if (!CuES2.trim().equals("")) {
                        CuES2 = (isPassingGrade(marks2) ? CuES2 : "0.0");
                    } else {
                        CuES2 = "0.0";
                    }
                } else {
                    CuES2 = "0.0";
                }
            } else {
                CuES2 = "0.0";
            }

            // return sum of sem records
            String CuEall = "";
            // Not inside a try, so a non-numeric semester credit earned throws
            // NumberFormatException to the caller, unlike the final-record paths, which return 0.
            double dval = Double.parseDouble(CuES1) + Double.parseDouble(CuES2);

            CuEall = "" + dval;
            // A nonzero sum is returned directly, and a zero sum falls back to credit possible
            // below. The string test relies on 0.0 + 0.0 printing as "0.0".
            if (!CuEall.equals("0.0")) {
                return parseFloat(CuEall);
            } else {               
                // Both records are present. Both passing gives full credit possible, and neither
                // passing gives 0.
                if (temprecS1 != null && temprecS2 != null) {
                    float tempCuP = calculateOneCuP(i);
                    CuEall = "" + tempCuP;
                    // if only one semester passes, get half of CuP
                    if (isPassingGrade(marks1) && isPassingGrade(marks2)) {                    
                        return parseFloat(CuEall);
                    } else if (!isPassingGrade(marks1) && isPassingGrade(marks2)){
                        float dCue = parseFloat(CuEall);
                        // Possible credit is halved when exactly one semester passes, but only
                        // above 0.5. For example, CuP 1.0 gives 0.5, while CuP 0.5 stays 0.5
                        // rather than 0.25.
                        return ((dCue > 0.5) ?  dCue/2 : dCue);
                    } else if (isPassingGrade(marks1) && !isPassingGrade(marks2)){
                        float dCue = parseFloat(CuEall);
                    return ((dCue > 0.5) ?  dCue/2 : dCue);
                    } else {
                        return 0f;
                    }
                } else if (temprecS1 != null | temprecS2 != null) {
                    float tempCuP = calculateOneCuP(i);
                    CuEall = "" + tempCuP;
                    if ((!isPassingGrade(marks1) && isPassingGrade(marks2)) | 
                        (isPassingGrade(marks1) && !isPassingGrade(marks2))) { 
                        return parseFloat(CuEall);
                    } else {
                        return 0f;
                    }
                    
                } else {
                    // Neither semester record exists, so either branch ends in 0.
                    if (!isPassingGrade(markf)) {
                        return parseFloat(CuEall);
                    }
                }
            }
        }



        if (processCourseCatalog) {
            CuEf = myCourseWrapper.getCredit();
            markf = rec[12].toString();
            if (finalExists(i)) {
                if (isPassingGrade(markf)) {
                    double dval = 0d;
                    try {
                        dval = Double.parseDouble(CuEf);
                    } catch (NumberFormatException e) {
                        dval = 0d;
                    }
                    String temp = "" + dval;
                    CuEf = temp;
                    try {
                        float f = Float.parseFloat(CuEf);
                        return f;
                    } catch (NumberFormatException e) {
                        return 0f;
                    }
                }
                if (!allowPart) {
                    return 0f;
                }
            }
            if (temprecS1 == null && temprecS2 == null) {
                return 0f;  // no data for this course
            } else if (temprecS1 != null && temprecS2 == null) {
                double dval = 0d;
                try {
                    dval = Double.parseDouble(CuEf);
                } catch (NumberFormatException e) {
                    dval = 0d;
                }
                double cues1 = 0.0d; // cue for sem 1
                double cues2 = 0.0d; // cue for sem 2
                if (isPassingGrade(marks1)) {
                    if (credWarn) {
                        numsem = 2; // HACK - force semesters
                    }
                    if (numsem == 2) {
                        cues1 = dval / 2;
                    } else {
                        cues1 = dval;
                    }
                }
                String temp = "" + cues1;
                CuEf = temp;
                try {
                    float f = Float.parseFloat(CuEf);
                    return f;
                } catch (NumberFormatException e) {
                    return 0f;
                }
            } else if (temprecS1 == null && temprecS2 != null) {
                double dval = 0d;
                try {
                    dval = Double.parseDouble(CuEf);
                } catch (NumberFormatException e) {
                    dval = 0d;
                }
                double cues1 = 0.0d; // cue for sem 1
                double cues2 = 0.0d; // cue for sem 2
                if (isPassingGrade(marks2)) {
                    if (credWarn) {
                        numsem = 2; // HACK - force semesters
                    }
                    if (numsem == 2) {
                        cues2 = dval / 2;
                    } else {
                        cues2 = dval;
                    }
                }
                String temp = "" + cues2;
                CuEf = temp;
                try {
                    float f = Float.parseFloat(CuEf);
                    return f;
                } catch (NumberFormatException e) {
                    return 0f;
                }
            } else {
                double dval = 0d;
                try {
                    dval = Double.parseDouble(CuEf);
                } catch (NumberFormatException e) {
                    dval = 0d;
                }
                double cues1 = 0.0d; // cue for sem 1
                double cues2 = 0.0d; // cue for sem 2
                if (isPassingGrade(marks1)) {
                    if (credWarn) {
                        numsem = 2; // HACK - force semesters
                    }
                    if (numsem == 2) {
                        cues1 = dval / 2;
                    } else {
                        cues1 = dval;
                    }
                }
                if (isPassingGrade(marks2)) {
                    if (credWarn) {
                        numsem = 2; // HACK - force semesters
                    }
                    if (numsem == 2) {
                        cues2 = dval / 2;
                    } else {
                        cues2 = dval;
                    }
                }
                String temp = "" + (cues1 + cues2);
                CuEf = temp;
                try {
                    float f = Float.parseFloat(CuEf);
                    return f;
                } catch (NumberFormatException e) {
                    return 0f;
                }
            }
        }

        return 0f;
    }

    /**
     * Credits possible for row i come from the final record's column 28 if set, else from the
     * semester column 28 values, else from the course record's catalog credit. The catalog credit
     * is halved for a lone semester in the cases below.
     */
    private float calculateOneCuP(int i) {
        Object[] rec = null;
        boolean hasCreditOverride = false;

        rec = (Object[]) (Object[]) matchedVector.elementAt(i);

        rec[2].toString();

        // set myCourseWrapper
        scCourseRecord myCourseWrapper = new scCourseRecord();
        if (rec[28] != null) {
            myCourseWrapper = (scCourseRecord) rec[28];
        } else if (rec[27] != null) {
            myCourseWrapper = (scCourseRecord) rec[27];
        } else if (rec[26] != null) {
            myCourseWrapper = (scCourseRecord) rec[26];
        }

        // initialize sem recs;
        Object[] temprecS1 = readFromRawRecs(rec[23].toString());
        Object[] temprecS2 = readFromRawRecs(rec[24].toString());
        Object[] temprecF = readFromRawRecs(rec[25].toString());

        String CuPf = "";                   // credit earned for F recs
        boolean processCourseCatalog = false;   // use course catalog data?
        boolean processSemesterCup = false;         // use independent sems recs?

        // With useSemestersOnly or semDetail set, the final record is bypassed, unless it is the
        // only record.
        processSemesterCup = useSemestersOnly || semDetail;

        // only a final record: don't use sem recs
        if (temprecS1 == null && temprecS2 == null && temprecF != null) {
            processSemesterCup = false;
        }

        int numsem = Integer.parseInt(myCourseWrapper.getSemesters());

        // process semester records if any if there are no full-year records
        if (!processSemesterCup) {
            if ((temprecS1 == null | temprecS2 == null) && // one sem rec is missing
                    (!((temprecS1 == null) && (temprecS2 == null))) && // not both sems
                    (numsem == 2) && // course is Y
                    (halfTrick)) {  // halftrick enabled
                processSemesterCup = true;
            } else {
                if (temprecF != null) {
                    // Column 28 of a raw record is credit possible. A set value on the final wins
                    // outright and unparseable text returns 0, while blank goes to the catalog.
                    CuPf = temprecF[28].toString();
                    if (!CuPf.equals("")) {
                        try {
                            float f = Float.parseFloat(CuPf);
                            return f;
                        } catch (NumberFormatException e) {
                            return 0f;
                        }
                    }
                    processCourseCatalog = true;
                } else {
                    // no fullyear mark, check sem recs
                    processSemesterCup = true;
                }
            }
        }

        String CuPS1 = "0.0";
        String CuPS2 = "0.0";
        if (processSemesterCup) {
            if (temprecS1 != null) {
                CuPS1 = temprecS1[28].toString();
                if (CuPS1 != null) {
                    // A nonblank value, even "0", counts as an override, so an explicit zero is
                    // returned instead of falling back to the catalog credit.
                    if (!CuPS1.trim().equals("")) {
                        hasCreditOverride = true;
                    } else {
                        CuPS1 = "0.0";
                    }
                } else {
                    CuPS1 = "0.0";
                }
            } else {
                CuPS1 = "0.0";
            }

            if (temprecS2 != null) {
                CuPS2 = temprecS2[28].toString();
                if (CuPS2 != null) {
                    if (!CuPS2.trim().equals("")) {
                        hasCreditOverride = true;
                    } else {
                        CuPS2 = "0.0";
                    }
                } else {
                    CuPS2 = "0.0";
                }
            } else {
                CuPS2 = "0.0";
            }

            // return sum of sem records
            String CuPall = "";
            double dval = 0d;
            // One unparseable semester value zeroes the whole sum. Since that nonblank value
            // already set hasCreditOverride, 0 is returned rather than the catalog credit.
            try {
                dval = Double.parseDouble(CuPS1) + Double.parseDouble(CuPS2);
            } catch (java.lang.NumberFormatException e) {
                dval = 0d;
            }
            CuPall = "" + dval;

            // Only an all-blank pair reaches the catalog. For example, S1 "0.5" with no S2 sums to
            // "0.5" and returns 0.5f.
            if (CuPall.equals("0.0") && !hasCreditOverride) {
                processCourseCatalog = true;
            } else {
                try {
                    float f = Float.parseFloat(CuPall);
                    return f;
                } catch (NumberFormatException e) {
                    return 0f;
                }
            }
        }

        if (processCourseCatalog) {
            CuPf = myCourseWrapper.getCredit();
            // A blank catalog credit means 0 credits possible.
            if (CuPf.equals("")) {
                return 0f;
            } else {
                if (finalExists(i)) {
                    double dval = 0d;
                    try {
                        dval = Double.parseDouble(CuPf);
                    } catch (NumberFormatException e) {
                        dval = 0d;

                    }

                    String temp = "0.0";
                    // With a final and one semester record on a two-semester course, halfTrick
                    // halves the catalog credit, so 1.0 becomes 0.5. Every other case, or
                    // halfTrick off, keeps full credit.
                    if (halfTrick == true) {
                        if (temprecS1 == null && temprecS2 == null) {
                            temp = "" + dval;
                        } else if (temprecS1 != null && temprecS2 == null && numsem == 2) {
                            temp = "" + dval / 2;
                        } else if (temprecS1 == null && temprecS2 != null && numsem == 2) {
                            temp = "" + dval / 2;
                        } else {
                            temp = "" + dval;
                        }
                    } else {
                        temp = "" + dval;
                    }

                    CuPf = temp;
                    try {
                        float f = Float.parseFloat(CuPf);
                        return f;
                    } catch (NumberFormatException e) {
                        return 0f;
                    }

                } else {
                    if (temprecS1 == null && temprecS2 == null) {
                        return 0f;
                    } else if ((temprecS1 != null && temprecS2 == null)) {
                        double dval = 0d;
                        try {
                            dval = Double.parseDouble(CuPf);
                        } catch (NumberFormatException e) {
                            dval = 0d;
                        }
                        // credWarn halves a lone semester's catalog credit even when the catalog
                        // lists one semester.
                        if (credWarn) {
                            numsem = 2; // HACK - force semesters
                        }
                        if (numsem == 2) {
                            dval = dval / 2;
                        }

                        String temp = "" + dval;
                        CuPf = temp;
                        try {
                            float f = Float.parseFloat(CuPf);
                            return f;
                        } catch (NumberFormatException e) {
                            return 0f;
                        }
                    } else if ((temprecS1 == null && temprecS2 != null)) {
                        double dval = 0d;
                        try {
                            dval = Double.parseDouble(CuPf);
                        } catch (NumberFormatException e) {
                            dval = 0d;
                        }
                        if (credWarn) {
                            numsem = 2; // HACK - force semesters
                        }
                        if (numsem == 2) {
                            dval = dval / 2;
                        }

                        String temp = "" + dval;
                        CuPf = temp;
                        try {
                            float f = Float.parseFloat(CuPf);
                            return f;
                        } catch (NumberFormatException e) {
                            return 0f;
                        }
                    } else {
                        // Both semester records are present and there is no final, so the full
                        // catalog credit applies.
                        double dval = 0d;
                        try {
                            dval = Double.parseDouble(CuPf);
                        } catch (NumberFormatException e) {
                            dval = 0d;
                        }
                        String temp = "" + dval;
                        CuPf = temp;
                        try {
                            float f = Float.parseFloat(CuPf);
                            return f;
                        } catch (NumberFormatException e) {
                            return 0f;
                        }
                    }

                }
            }
        }

        return 0f;
    }

}
