package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.HashMap;
import java.util.Vector;

// Computes cumulative GPA figures for student transcripts.
public class trCumulativeGpaReportLogic {

    /**
     * Adds grade times units over the matched course rows. Returns {doDivision(totalPoints,
     * totalUnits), highest uppercase mark counted}. calcArray needs at least three entries, and
     * only [0] and [2] are read. An empty matchedVector returns {"0.000", ""} before any lookup.
     */
    private static String[] calcBasicNum(
            studentRecord stuRecord,
            Vector courseVector,
            Vector matchedVector,
            boolean useSemestersOnly,
            boolean incRepGrades,
            boolean includePGrade,
            String[] calcArray) {
        float totalUnits = 0;
        float totalPoints = 0;
        String cupS;
        String cueS;
        float cup;
        float cue;
        String district = stuRecord.getStdistrict();
        String school = stuRecord.getStschool();
        String year = stuRecord.getStyear();
        String grade = stuRecord.getStgrade();
        String currentCalcType = calcArray[0];
        boolean allowPart = calcArray[2].equals("Y");
        int size = matchedVector.size();
        if (size == 0) {
            return new String[]{"0.000", ""};
        }
        boolean doSems = false;
        String lowGrade = null;
        Object[] rec = null;
        for (int i = 0; i < size; i++) {  // Step through the matches
            rec = (Object[]) matchedVector.elementAt(i);
            // The strings in rec[23], rec[24] and rec[25] select the raw S1, S2 and final rows.
            // Field 28 of a raw row, when not empty, replaces rec[15] as the unit value cup. Field
            // 29 replaces rec[16] for cue in the same way.
            Object[] temprecS1 = readFromRawRecs(courseVector, rec[23].toString());
            Object[] temprecS2 = readFromRawRecs(courseVector, rec[24].toString());
            Object[] temprecF = readFromRawRecs(courseVector, rec[25].toString());
            // Reset for each row so that one row's fallback to semesters never carries over to the
            // next.
            doSems = false;
            // A row with a usable final mark is counted once, through the final. Otherwise its
            // semester marks are counted instead. Any continue inside this branch also skips the
            // semester block below, so a skipped final never falls back to its semesters.
            if (finalExists(matchedVector, useSemestersOnly, i)) {
                scCourseRecord myCourseWrapper = new scCourseRecord();
                myCourseWrapper = (scCourseRecord) rec[28];
                boolean replaced = ((Boolean) rec[14]).booleanValue();
                // A replaced final is left out unless incRepGrades is set. Because of this, the
                // check before adding points below holds whenever it is reached.
                if (!incRepGrades && replaced) {
                    continue;
                }
                String markf = rec[12].toString();
                if (!isValidGrade(includePGrade, markf)) {
                    continue;
                }
                boolean isSem1 = sem1Exists(matchedVector, i);
                boolean isSem2 = sem2Exists(matchedVector, i);
                char cMark = markf.charAt(0);
                if ((cMark == 'F') | (cMark == 'f')) {
                    // When calcArray[2] is "Y", an F final on a course with semester marks is not
                    // counted. The semester marks are counted in its place, so a passing semester
                    // still contributes.
                    if (allowPart && (isSem1 || isSem2)) {
                        doSems = true;
                    } else {
                        cupS = temprecF[28].toString().isEmpty() ? rec[15].toString() : temprecF[28].toString();
                        cueS = temprecF[29].toString().isEmpty() ? rec[16].toString() : temprecF[29].toString();
                        cup = parseFloat(cupS);
                        cue = parseFloat(cueS);
                        String numGrade = rec[11].toString();
                        totalUnits = totalUnits + cup;
                        float fGrade = parseFloat(numGrade);
                        if (incRepGrades || !replaced) {
                            totalPoints = totalPoints + (fGrade * cup);
                            if (lowGrade == null) {
                                lowGrade = markf.toUpperCase();
                            }
                            // lowGrade keeps the greatest uppercase mark by String.compareTo.
                            // Marks "A", "B+" and "C" leave "C". It stays null when no row reaches
                            // this point, so callers can get null here but "" when matchedVector
                            // is empty.
                            if (markf.toUpperCase().compareTo(lowGrade) > 0) {
                                lowGrade = markf.toUpperCase();
                            }
                        }
                    }
                } else {
                    cupS = temprecF[28].toString().isEmpty() ? rec[15].toString() : temprecF[28].toString();
                    cueS = temprecF[29].toString().isEmpty() ? rec[16].toString() : temprecF[29].toString();
                    cup = parseFloat(cupS);
                    cue = parseFloat(cueS);
                    String numGrade = rec[11].toString();
                    totalUnits = totalUnits + cup;
                    float fGrade = parseFloat(numGrade);
                    if (incRepGrades || !replaced) {
                        totalPoints = totalPoints + (fGrade * cup);
                        if (lowGrade == null) {
                            lowGrade = markf.toUpperCase();
                        }
                        if (markf.toUpperCase().compareTo(lowGrade) > 0) {
                            lowGrade = markf.toUpperCase();
                        }
                    }
                }
            } else {
                doSems = true;
            }
            if (doSems) {
                // From here down is for Semesters
                if (sem1Exists(matchedVector, i)) {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    myCourseWrapper = (scCourseRecord) rec[26];
                    // The semester count is used only by the district "001" rule below.
                    int numsem = parseInt(myCourseWrapper.getSemesters());
                    boolean replaced = ((Boolean) rec[6]).booleanValue();
                    if (incRepGrades || !replaced) {
                        String markS1 = rec[4].toString();
                        if (isValidGrade(includePGrade, markS1)) {
                            // A semester row with no units of its own shares the course units in
                            // rec[15] with the other semester, so each half counts half. With
                            // rec[15] = 1.0 and both semesters present, S1 and S2 each add 0.5, so
                            // totalUnits rises by 1.0 in all. If the raw S1 row supplies its own
                            // units in field 28, no halving happens.
                            boolean divide = temprecS1[28].toString().isEmpty() ? sem2Exists(matchedVector, i) : false;
                            cupS = temprecS1[28].toString().isEmpty() ? rec[15].toString() : temprecS1[28].toString();
                            cueS = temprecS1[29].toString().isEmpty() ? rec[16].toString() : temprecS1[29].toString();
                            cup = parseFloat(cupS);
                            cue = parseFloat(cueS);
                            cup = divide ? (cup / 2) : cup;
                            String numGrade = rec[3].toString();
                            // Under district "001", a course with more than one semester and a cue
                            // of zero has its semester grade counted as 0. The units are still
                            // added, so the average drops. With cup 0.5 and a grade of 4.0,
                            // totalUnits gains 0.5 and totalPoints gains 0.
                            if (district.equals("001")) {
                                if (numsem > 1) {
                                    if (cue == 0) {
                                        numGrade = "0";
                                    }
                                }
                            }
                            // Units are added before points, but the outer check on replaced
                            // already ensures both are added together.
                            totalUnits = totalUnits + cup;
                            float fGrade = parseFloat(numGrade);
                            if (incRepGrades || !replaced) {
                                totalPoints = totalPoints + (fGrade * cup);
                                if (lowGrade == null) {
                                    lowGrade = markS1.toUpperCase();
                                }
                                if (markS1.toUpperCase().compareTo(lowGrade) > 0) {
                                    lowGrade = markS1.toUpperCase();
                                }
                            }
                        }
                    }
                }
                if (sem2Exists(matchedVector, i)) {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    myCourseWrapper = (scCourseRecord) rec[27];
                    int numsem = parseInt(myCourseWrapper.getSemesters());
                    boolean replaced = ((Boolean) rec[10]).booleanValue();
                    if (incRepGrades || !replaced) {
                        String markS2 = rec[8].toString();
                        if (isValidGrade(includePGrade, markS2)) {
                            boolean divide = temprecS2[28].toString().isEmpty() ? sem1Exists(matchedVector, i) : false;
                            cupS = temprecS2[28].toString().isEmpty() ? rec[15].toString() : temprecS2[28].toString();
                            cueS = temprecS2[29].toString().isEmpty() ? rec[16].toString() : temprecS2[29].toString();
                            cup = parseFloat(cupS);
                            cue = parseFloat(cueS);
                            cup = divide ? (cup / 2) : cup;
                            String numGrade = rec[7].toString();
                            if (district.equals("001")) {
                                if (numsem > 1) {
                                    if (cue == 0) {
                                        numGrade = "0";
                                    }
                                }
                            }
                            totalUnits = totalUnits + cup;
                            float fGrade = parseFloat(numGrade);
                            if (incRepGrades || !replaced) {
                                totalPoints = totalPoints + (fGrade * cup);
                                if (lowGrade == null) {
                                    lowGrade = markS2.toUpperCase();
                                }
                                if (markS2.toUpperCase().compareTo(lowGrade) > 0) {
                                    lowGrade = markS2.toUpperCase();
                                }
                            }
                        }
                    }
                }
            }
        }
        if (debug()) {
            if (incRepGrades) {
                System.out.println("Numeric Basic GPA Calculation report - Replace Grades Included");
            } else {
                System.out.println("Numeric Basic GPA Calculation report - Replace Grades Skipped");
            }
            System.out.println("Earned Points:" + totalPoints + "/ Total Units Pursued:         " + totalUnits + " = " + doDivision(totalPoints, totalUnits));
        }
        // totalPoints over totalUnits. For example, 14.0 points over 4.0 units gives 3.5 as
        // formatted by doDivision.
        return new String[]{doDivision(totalPoints, totalUnits), lowGrade};
    }

    /**
     * Same walk as calcBasicNum, but the type in calcArray[1] can raise each grade before it is
     * weighted. "A" and "B" leave grades as they are, and "B" also drops courses matching
     * isCourseNcode. "C" adds points from a range table to honor, enriched or weighted courses.
     * "D" adds a percentage picked by a code in the course comments.
     */
    private static String[] calcAdjustedNum(
            PCLDataLink dlink,
            secAdd sa,
            HashMap percentPointMap,
            studentRecord stuRecord,
            Vector courseVector,
            Vector matchedVector,
            boolean useSemestersOnly,
            boolean incRepGrades,
            boolean includePGrade,
            String[] calcArray) {
        float totalUnits = 0;
        float totalPoints = 0;
        String cupS;
        String cueS;
        float cup;
        float cue;
        String district = stuRecord.getStdistrict();
        String school = stuRecord.getStschool();
        String year = stuRecord.getStyear();
        String grade = stuRecord.getStgrade();
        String currentCalcType = calcArray[1];
        boolean allowPart = calcArray[2].equals("Y");
        String cocomm;
        String swsHonorsCode = "";
        Object[][] pointCode = null;
        Object[][] percentCode = null;
        // Each table is loaded only for its own type. pointCode and percentCode stay null
        // otherwise and are read only under the matching type. The load, and its caching, happens
        // even when matchedVector turns out to be empty.
        if (currentCalcType.equals("C")) { // "Add Points"
            pointCode = getPointsAddon(dlink, sa, percentPointMap, stuRecord);
            if (debug()) {
                for (Object[] pointCode1 : pointCode) {
                    miscLogFile.log(sa.getUserName(), _Class(), "Range: " + pointCode1[0] + " - " + pointCode1[1] + " = " + pointCode1[2]);
                }
            }
        } else if (currentCalcType.equals("D")) { // "+% Add On"
            percentCode = getPercentAddon(dlink, sa, percentPointMap, stuRecord);
            if (debug()) {
                for (Object[] percentCode1 : percentCode) {
                    miscLogFile.log(sa.getUserName(), _Class(), "Code: " + percentCode1[0] + " = " + percentCode1[1]);
                }
            }
        }
        int size = matchedVector.size();
        if (size == 0) {
            return new String[]{"0.000", ""};
        }
        boolean doSems = false;
        // Shared across rows and branches. It is reassigned from the row's own flag before every
        // use.
        boolean replaced = false;
        String markS1;
        String markS2;
        String markf;
        String lowGrade = null;
        Object[] rec = null;
        for (int i = 0; i < size; i++) {  // Step through the matches
            rec = (Object[]) matchedVector.elementAt(i);
            Object[] temprecS1 = readFromRawRecs(courseVector, rec[23].toString());
            Object[] temprecS2 = readFromRawRecs(courseVector, rec[24].toString());
            Object[] temprecF = readFromRawRecs(courseVector, rec[25].toString());
            doSems = false;
            if (finalExists(matchedVector, useSemestersOnly, i)) {
                scCourseRecord myCourseWrapper = new scCourseRecord();
                myCourseWrapper = (scCourseRecord) rec[28];
                // cocomm is the scrubbed rec[17] used by the course-type checks. swsHonorsCode
                // holds the course comments searched for "D" codes.
                cocomm = StringUtil.scrub((String) rec[17]);
                swsHonorsCode = myCourseWrapper.getComments();
                // Under "B", a final row on a course matching isCourseNcode is dropped whole,
                // including its semester marks.
                if (isCourseNcode(myCourseWrapper, cocomm)) {
                    if (currentCalcType.equals("B")) { // "Skip NC"
                        continue;
                    }
                }
                replaced = ((Boolean) rec[14]).booleanValue();
                if (!incRepGrades && replaced) {
                    continue;
                }
                markf = rec[12].toString();
                if (!isValidGrade(includePGrade, markf)) {
                    continue;
                }
                boolean isSem1 = sem1Exists(matchedVector, i);
                boolean isSem2 = sem2Exists(matchedVector, i);
                char cMark = markf.charAt(0);
                if ((cMark == 'F') | (cMark == 'f')) {
                    if (allowPart && (isSem1 || isSem2)) {
                        doSems = true;
                    } else {
                        cupS = temprecF[28].toString().isEmpty() ? rec[15].toString() : temprecF[28].toString();
                        cueS = temprecF[29].toString().isEmpty() ? rec[16].toString() : temprecF[29].toString();
                        cup = parseFloat(cupS);
                        cue = parseFloat(cueS);
                        String numGrade = rec[11].toString();
                        totalUnits = totalUnits + cup;
                        float fGrade = parseFloat(numGrade);
                        if (!currentCalcType.equals("A") && !currentCalcType.equals("B")) {
                            // The single | runs all three course checks. The first table row whose
                            // range holds the grade adds its fixed bonus, and later overlapping
                            // rows are ignored. A grade outside every range is unchanged. With a
                            // row (3.0, 4.0, 1.0), a grade of 3.5 becomes 4.5 before it is
                            // multiplied by cup. totalUnits is not affected.
                            if ((currentCalcType.equals("C")) && (isHonorCourse(myCourseWrapper, cocomm) | isEnrichedCourse(myCourseWrapper, cocomm) | isWeightedCourse(myCourseWrapper, cocomm))) { // "Add Points"
                                compute:
                                for (Object[] pointCode1 : pointCode) {
                                    if ((fGrade >= (Float) (pointCode1[0])) && (fGrade <= (Float) (pointCode1[1]))) { // Min. <= fGrade <= Max.
                                        fGrade = fGrade + (Float) (pointCode1[2]);
                                        break compute;
                                    }
                                }
                            } else if ((currentCalcType.equals("D")) && !swsHonorsCode.isEmpty()) { // "+% Add On"
                                compute:
                                for (Object[] percentCode1 : percentCode) {
                                    if (swsHonorsCode.contains((String) (percentCode1[0]))) {
                                        fGrade = fGrade + (fGrade * (Float) (percentCode1[1]));
                                        break compute;
                                    }
                                }
                            }
                        }
                        if (incRepGrades || !replaced) {
                            totalPoints = totalPoints + (fGrade * cup);
                            if (lowGrade == null) {
                                lowGrade = markf.toUpperCase();
                            }
                            if (markf.toUpperCase().compareTo(lowGrade) > 0) {
                                lowGrade = markf.toUpperCase();
                            }
                        }
                    }
                } else {
                    cupS = temprecF[28].toString().isEmpty() ? rec[15].toString() : temprecF[28].toString();
                    cueS = temprecF[29].toString().isEmpty() ? rec[16].toString() : temprecF[29].toString();
                    cup = parseFloat(cupS);
                    cue = parseFloat(cueS);
                    String numGrade = rec[11].toString();
                    totalUnits = totalUnits + cup;
                    float fGrade = parseFloat(numGrade);
                    if (!currentCalcType.equals("A") && !currentCalcType.equals("B")) {
                        if ((currentCalcType.equals("C")) && (isHonorCourse(myCourseWrapper, cocomm) | isEnrichedCourse(myCourseWrapper, cocomm) | isWeightedCourse(myCourseWrapper, cocomm))) { // "Add Points"
                            compute:
                            for (Object[] pointCode1 : pointCode) {
                                if ((fGrade >= (Float) (pointCode1[0])) && (fGrade <= (Float) (pointCode1[1]))) { // Min. <= fGrade <= Max.
                                    fGrade = fGrade + (Float) (pointCode1[2]);
                                    break compute;
                                }
                            }
                        } else if ((currentCalcType.equals("D")) && !swsHonorsCode.isEmpty()) { // "+% Add On"
                            compute:
                            for (Object[] percentCode1 : percentCode) {
                                if (swsHonorsCode.contains((String) (percentCode1[0]))) {
                                    fGrade = fGrade + (fGrade * (Float) (percentCode1[1]));
                                    break compute;
                                }
                            }
                        }
                    }
                    if (incRepGrades || !replaced) {
                        totalPoints = totalPoints + (fGrade * cup);
                        if (lowGrade == null) {
                            lowGrade = markf.toUpperCase();
                        }
                        if (markf.toUpperCase().compareTo(lowGrade) > 0) {
                            lowGrade = markf.toUpperCase();
                        }
                    }
                }
            } else {
                doSems = true;
            }
            if (doSems) {
                // From here down is for Semesters
                if (sem1Exists(matchedVector, i)) {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    myCourseWrapper = (scCourseRecord) rec[26];
                    cocomm = StringUtil.scrub((String) rec[17]);
                    int numsem = parseInt(myCourseWrapper.getSemesters());
                    swsHonorsCode = myCourseWrapper.getComments();
                    // Under "B", an S1 mark on a course matching isCourseNcode ends work on the
                    // whole row. The continue also skips that row's S2 mark.
                    if (isCourseNcode(myCourseWrapper, cocomm)) {
                        if (currentCalcType.equals("B")) { // "Skip NC"
                            continue;
                        }
                    }
                    if (!isCourseNcode(myCourseWrapper, cocomm) || !currentCalcType.equals("B")) { // "Skip NC"
                        replaced = ((Boolean) rec[6]).booleanValue();
                        // Unlike calcBasicNum, a replaced or invalid S1 mark here uses continue.
                        // That also drops the S2 mark of the same row.
                        if (!incRepGrades && replaced) {
                            continue;
                        }
                        markS1 = rec[4].toString();
                        if (!isValidGrade(includePGrade, markS1)) {
                            continue;
                        }
                        boolean divide = temprecS1[28].toString().isEmpty() ? sem2Exists(matchedVector, i) : false;
                        cupS = temprecS1[28].toString().isEmpty() ? rec[15].toString() : temprecS1[28].toString();
                        cueS = temprecS1[29].toString().isEmpty() ? rec[16].toString() : temprecS1[29].toString();
                        cup = parseFloat(cupS);
                        cue = parseFloat(cueS);
                        cup = divide ? (cup / 2) : cup;
                        String numGrade = rec[3].toString();
                        if (district.equals("001")) {
                            if (numsem > 1) {
                                if (cue == 0) {
                                    numGrade = "0";
                                }
                            }
                        }
                        totalUnits = totalUnits + cup;
                        float fGrade = parseFloat(numGrade);
                        if (!currentCalcType.equals("A") && !currentCalcType.equals("B")) {
                            if ((currentCalcType.equals("C")) && (isHonorCourse(myCourseWrapper, cocomm) | isEnrichedCourse(myCourseWrapper, cocomm) | isWeightedCourse(myCourseWrapper, cocomm))) { // "Add Points"
                                compute:
                                for (Object[] pointCode1 : pointCode) {
                                    if ((fGrade >= (Float) (pointCode1[0])) && (fGrade <= (Float) (pointCode1[1]))) { // Min. <= fGrade <= Max.
                                        fGrade = fGrade + (Float) (pointCode1[2]);
                                        break compute;
                                    }
                                }
                            } else if ((currentCalcType.equals("D")) && !swsHonorsCode.isEmpty()) { // "+% Add On"
                                compute:
                                for (Object[] percentCode1 : percentCode) {
                                    if (swsHonorsCode.contains((String) (percentCode1[0]))) {
                                        fGrade = fGrade + (fGrade * (Float) (percentCode1[1]));
                                        break compute;
                                    }
                                }
                            }
                        }
                        if (incRepGrades || !replaced) {
                            totalPoints = totalPoints + (fGrade * cup);
                            if (lowGrade == null) {
                                lowGrade = markS1.toUpperCase();
                            }
                            if (markS1.toUpperCase().compareTo(lowGrade) > 0) {
                                lowGrade = markS1.toUpperCase();
                            }
                        }
                    }
                }
                if (sem2Exists(matchedVector, i)) {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    myCourseWrapper = (scCourseRecord) rec[27];
                    cocomm = StringUtil.scrub((String) rec[17]);
                    int numsem = parseInt(myCourseWrapper.getSemesters());
                    swsHonorsCode = myCourseWrapper.getComments();
                    if (isCourseNcode(myCourseWrapper, cocomm)) {
                        if (currentCalcType.equals("B")) { // "Skip NC"
                            continue;
                        }
                    }
                    // Under type "K", an S2 mark on a course matching isCourseNcode is left out.
                    // S1 has no such check.
                    if (isCourseNcode(myCourseWrapper, cocomm) && currentCalcType.equals("K")) {
                        continue;
                    }
                    replaced = ((Boolean) rec[10]).booleanValue();
                    if (incRepGrades || !replaced) {
                        markS2 = rec[8].toString();
                        if (isValidGrade(includePGrade, markS2)) {
                            boolean divide = temprecS2[28].toString().isEmpty() ? sem1Exists(matchedVector, i) : false;
                            cupS = temprecS2[28].toString().isEmpty() ? rec[15].toString() : temprecS2[28].toString();
                            cueS = temprecS2[29].toString().isEmpty() ? rec[16].toString() : temprecS2[29].toString();
                            cup = parseFloat(cupS);
                            cue = parseFloat(cueS);
                            cup = divide ? (cup / 2) : cup;
                            String numGrade = rec[7].toString();
                            if (district.equals("001")) {
                                if (numsem > 1) {
                                    if (cue == 0) {
                                        numGrade = "0";
                                    }
                                }
                            }
                            totalUnits = totalUnits + cup;
                            float fGrade = parseFloat(numGrade);
                            if (!currentCalcType.equals("A") && !currentCalcType.equals("B")) {
                                if ((currentCalcType.equals("C")) && (isHonorCourse(myCourseWrapper, cocomm) | isEnrichedCourse(myCourseWrapper, cocomm) | isWeightedCourse(myCourseWrapper, cocomm))) { // "Add Points"
                                    compute:
                                    for (Object[] pointCode1 : pointCode) {
                                        if ((fGrade >= (Float) (pointCode1[0])) && (fGrade <= (Float) (pointCode1[1]))) { // Min. <= fGrade <= Max.
                                            fGrade = fGrade + (Float) (pointCode1[2]);
                                            break compute;
                                        }
                                    }
                                } else if ((currentCalcType.equals("D")) && !swsHonorsCode.isEmpty()) { // "+% Add On"
                                    compute:
                                    for (Object[] percentCode1 : percentCode) {
                                        if (swsHonorsCode.contains((String) (percentCode1[0]))) {
                                            fGrade = fGrade + (fGrade * (Float) (percentCode1[1]));
                                            break compute;
                                        }
                                    }
                                }
                            }
                            if (incRepGrades || !replaced) {
                                totalPoints = totalPoints + (fGrade * cup);
                                if (lowGrade == null) {
                                    lowGrade = markS2.toUpperCase();
                                }
                                if (markS2.toUpperCase().compareTo(lowGrade) > 0) {
                                    lowGrade = markS2.toUpperCase();
                                }
                            }
                        }
                    }
                }
            }
        }
        if (debug()) {
            if (incRepGrades) {
                System.out.println("Numeric Loaded GPA Calculation report - Replace Grades Included");
            } else {
                System.out.println("Numeric Loaded GPA Calculation report - Replace Grades Skipped");
            }
            System.out.println("Earned Points:" + totalPoints + "/ Total Units Pursued:         " + totalUnits + " = " + doDivision(totalPoints, totalUnits));
        }
        return new String[]{doDivision(totalPoints, totalUnits), lowGrade};
    }

    /**
     * Point tables are cached in percentPointMap under "Point|district|school|grade". The prefix
     * keeps them apart from other entries in the same map. On a miss, the table is read with
     * getPointsCode and stored. A stored null looks the same as a miss, so it is read again on the
     * next call.
     */
    private static Object[][] getPointsAddon(PCLDataLink dlink, secAdd sa, HashMap percentPointMap, studentRecord stuRecord) {
        Object[][] addon = (Object[][]) percentPointMap.get("Point|" + stuRecord.getStdistrict() + "|" + stuRecord.getStschool() + "|" + stuRecord.getStgrade());
        if (addon == null) {
            addon = getPointsCode(dlink, sa, stuRecord);
            percentPointMap.put("Point|" + stuRecord.getStdistrict() + "|" + stuRecord.getStschool() + "|" + stuRecord.getStgrade(), addon);
        }
        return addon;
    }

}
