package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import com.belbetec.PamsDataTypes.Types.secAdd;

/**
 * Transcript GPA logic: accumulator fields, a value formatter, a reset of the accumulators,
 * and the reading of switch settings for a school and grade.
 */
public class trThaiGpaLogic
{

    /**
     * One flag per period, exam, semester and final slot, matching the p1..p8, e1..e4, s1..s4 and
     * f1..f2 accumulator groups. All are cleared in zeroAccumulators.
     */
    private boolean encounteredIp1, encounteredIp2, encounteredIp3, encounteredIp4, encounteredIp5, encounteredIp6, encounteredIp7, encounteredIp8, encounteredIe1, encounteredIe2, encounteredIe3, encounteredIe4, encounteredIs1, encounteredIs2, encounteredIs3, encounteredIs4, encounteredIf1, encounteredIf2;

    /**
     * Read from the switches map only when percentHonor is set. They are reset to null by
     * zeroAccumulators.
     */
    String percentCode1;
    String percentCode2;
    String percentCode3;
    String percentCode4;
    /**
     * Reset to " " by zeroAccumulators. The d and s suffixed fields are kept alongside their base
     * slot.
     */
    String lowp1, lowp2, lowp3, lowp4, lowp5, lowp6, lowp7, lowp8, lows1, lows1d, lows2, lows2d, lows3, lows3d, lows4, lows4d, lowe1, lowe2, lowe3, lowe4, lowf1, lowf1d, lowf1s, lowf2, lowf2d, lowf2s, lowcf, lowcs, lowcd;

    /**
     * Never null after zeroAccumulators or getSwitches; the defaults are "S" and "F".
     */
    String semType, finType;

    String honorsType;

    /**
     * All float accumulators start at 0 and are cleared again by zeroAccumulators. Each slot has
     * its own separate alp and num sets of points, credits and GPA.
     */
    float alpqp = 0;
    float adj_alpqp = 0;

    float alpp1Points = 0;
    float nump1Points = 0;
    float alpp1Credits = 0;
    float nump1Credits = 0;
    float alpp1Gpa = 0;
    float nump1Gpa = 0;
    float alpp2Points = 0;
    float nump2Points = 0;
    float alpp2Credits = 0;
    float nump2Credits = 0;
    float alpp2Gpa = 0;
    float nump2Gpa = 0;
    float alpp3Points = 0;
    float nump3Points = 0;
    float alpp3Credits = 0;
    float nump3Credits = 0;
    float alpp3Gpa = 0;
    float nump3Gpa = 0;
    float alpp4Points = 0;
    float nump4Points = 0;
    float alpp4Credits = 0;
    float nump4Credits = 0;
    float alpp4Gpa = 0;
    float nump4Gpa = 0;
    float alpp5Points = 0;
    float nump5Points = 0;
    float alpp5Credits = 0;
    float nump5Credits = 0;
    float alpp5Gpa = 0;
    float nump5Gpa = 0;
    float alpp6Points = 0;
    float nump6Points = 0;
    float alpp6Credits = 0;
    float nump6Credits = 0;
    float alpp6Gpa = 0;
    float nump6Gpa = 0;
    float alpp7Points = 0;
    float nump7Points = 0;
    float alpp7Credits = 0;
    float nump7Credits = 0;
    float alpp7Gpa = 0;
    float nump7Gpa = 0;
    float alpp8Points = 0;
    float nump8Points = 0;
    float alpp8Credits = 0;
    float nump8Credits = 0;
    float alpp8Gpa = 0;
    float nump8Gpa = 0;

    float alps1Points = 0;
    float nums1Points = 0;
    float alps1Credits = 0;
    float nums1Credits = 0;
    float alps1Gpa = 0;
    float nums1Gpa = 0;


    float alps2Points = 0;
    float nums2Points = 0;
    float alps2Credits = 0;
    float nums2Credits = 0;
    float alps2Gpa = 0;
    float nums2Gpa = 0;

    float alps3Points = 0;
    float nums3Points = 0;
    float alps3Credits = 0;
    float nums3Credits = 0;
    float alps3Gpa = 0;
    float nums3Gpa = 0;
    float alps4Points = 0;
    float nums4Points = 0;
    float alps4Credits = 0;
    float nums4Credits = 0;
    float alps4Gpa = 0;
    float nums4Gpa = 0;


    float alpe1Points = 0;
    float nume1Points = 0;
    float alpe1Credits = 0;
    float nume1Credits = 0;
    float alpe1Gpa = 0;
    float nume1Gpa = 0;
    float alpe2Points = 0;
    float nume2Points = 0;
    float alpe2Credits = 0;
    float nume2Credits = 0;
    float alpe2Gpa = 0;
    float nume2Gpa = 0;
    float alpe3Points = 0;
    float nume3Points = 0;
    float alpe3Credits = 0;
    float nume3Credits = 0;
    float alpe3Gpa = 0;
    float nume3Gpa = 0;
    float alpe4Points = 0;
    float nume4Points = 0;
    float alpe4Credits = 0;
    float nume4Credits = 0;
    float alpe4Gpa = 0;
    float nume4Gpa = 0;

    float alpf1Points = 0;
    float numf1Points = 0;
    float alpf1Credits = 0;
    float numf1Credits = 0;
    float alpf1Gpa = 0;
    float numf1Gpa = 0;
    float alpf2Points = 0;
    float numf2Points = 0;
    float alpf2Credits = 0;
    float numf2Credits = 0;
    float alpf2Gpa = 0;
    float numf2Gpa = 0;

    /**
     * Adjusted counterparts of the slot accumulators. They are kept separately from the unadjusted
     * totals and reset along with them.
     */
    float adj_alpp1Points = 0;
    float adj_nump1Points = 0;
    float adj_alpp1Credits = 0;
    float adj_nump1Credits = 0;
    float adj_alpp1Gpa = 0;
    float adj_nump1Gpa = 0;
    float adj_alpp2Points = 0;
    float adj_nump2Points = 0;
    float adj_alpp2Credits = 0;
    float adj_nump2Credits = 0;
    float adj_alpp2Gpa = 0;
    float adj_nump2Gpa = 0;
    float adj_alpp3Points = 0;
    float adj_nump3Points = 0;
    float adj_alpp3Credits = 0;
    float adj_nump3Credits = 0;
    float adj_alpp3Gpa = 0;
    float adj_nump3Gpa = 0;
    float adj_alpp4Points = 0;
    float adj_nump4Points = 0;
    float adj_alpp4Credits = 0;
    float adj_nump4Credits = 0;
    float adj_alpp4Gpa = 0;

    /**
     * Returns the trimmed data, or the trimmed alt when data is null, passed through
     * StringUtil.scrub. A non-null data must be a String or the cast throws ClassCastException;
     * when data is null, alt must be a non-null String.
     */
    private String formatData(Object data, Object alt) {
        return StringUtil.scrub((data != null ? ((String) data).trim() : ((String) alt).trim()));
    }

    /**
     * Resets the honor flags, the encountered flags, the percent codes and values, the low strings
     * and every float accumulator. This keeps a new calculation from carrying values over from the
     * previous one. Call it before getSwitches, which only sets flags to true and does not clear
     * the honor flags itself.
     */
    private void zeroAccumulators() {
        // boolean

        noHonor = false;
        addPointsHonor = false;
        omitNHonor = false;
        percentHonor = false;

        fivePoint = false;

        // boolean

        encounteredIp4 = false;
        encounteredIp3 = false;
        encounteredIp2 = false;
        encounteredIp1 = false;
        encounteredIp8 = false;
        encounteredIp7 = false;
        encounteredIp6 = false;
        encounteredIp5 = false;
        encounteredIe4 = false;
        encounteredIe3 = false;
        encounteredIe2 = false;
        encounteredIe1 = false;
        encounteredIs4 = false;
        encounteredIs3 = false;
        encounteredIs2 = false;
        encounteredIs1 = false;
        encounteredIf2 = false;
        encounteredIf1 = false;

        // honorsType goes back to null, but semType and finType get their defaults rather than
        // null, matching the fallbacks in getSwitches.
        honorsType = null;

        semType = "S";
        finType = "F";

        percentCode1 = null;
        percentCode2 = null;
        percentCode3 = null;
        percentCode4 = null;

        percent4 = 0;
        percent3 = 0;
        percent2 = 0;
        percent1 = 0;

        // The low fields are reset to a single space, not to null or an empty string. Code that
        // compares them against " " depends on this value.
        lowp1 = " ";
        lowp2 = " ";
        lowp3 = " ";
        lowp4 = " ";
        lowp5 = " ";
        lowp6 = " ";
        lowp7 = " ";
        lowp8 = " ";
        lows1 = " ";
        lows1d = " ";
        lows2 = " ";
        lows2d = " ";
        lows3 = " ";
        lows3d = " ";
        lows4 = " ";
        lows4d = " ";
        lowe1 = " ";
        lowe2 = " ";
        lowe3 = " ";
        lowe4 = " ";
        lowf1 = " ";
        lowf1d = " ";
        lowf1s = " ";
        lowf2 = " ";
        lowf2d = " ";
        lowf2s = " ";
        lowcf = " ";
        lowcd = " ";
        lowcs = " ";

        // floats

        nump1Gpa = 0;
        alpp1Gpa = 0;
        nump1Credits = 0;
        alpp1Credits = 0;
        nump1Points = 0;
        alpp1Points = 0;

        adj_nump1Credits = 0;
        adj_alpp1Credits = 0;
        adj_nump1Points = 0;
        adj_alpp1Points = 0;

        adj_alpqp = 0;
        adj_totgp = 0;

        alpqp = 0;
        totgp = 0;

        adj_nump1Gpa = 0;
        adj_alpp1Gpa = 0;

        alpp1Gpa = 0;
        nump1Credits = 0;
        alpp1Credits = 0;
        nump1Points = 0;
        alpp1Points = 0;
        nump2Credits = 0;
        alpp2Credits = 0;
        nump2Points = 0;
        alpp2Points = 0;
        nump1Gpa = 0;
        alpp3Credits = 0;
        nump3Points = 0;
        alpp3Points = 0;
        nump2Gpa = 0;
        alpp2Gpa = 0;
        nump4Points = 0;
        alpp4Points = 0;
        nump3Gpa = 0;
        alpp3Gpa = 0;
        nump3Credits = 0;
        alpp5Points = 0;
        nump4Gpa = 0;
        alpp4Gpa = 0;
        nump4Credits = 0;
        alpp4Credits = 0;
        nump5Gpa = 0;
        alpp5Gpa = 0;
        nump5Credits = 0;
        alpp5Credits = 0;
        nump5Points = 0;
        alpp6Gpa = 0;
        nump6Credits = 0;
        alpp6Credits = 0;
        nump6Points = 0;
        alpp6Points = 0;
        alpp7Gpa = 0;
        nump7Credits = 0;
        alpp7Credits = 0;
        nump7Points = 0;
        alpp7Points = 0;
        nump6Gpa = 0;
        alpp8Gpa = 0;
        nump8Credits = 0;
        alpp8Credits = 0;
        nump8Points = 0;
        alpp8Points = 0;
        nump7Gpa = 0;

        nums1Credits = 0;
        alps1Credits = 0;
        nums1Points = 0;
        alps1Points = 0;
        nump8Gpa = 0;
        nums2Points = 0;
        alps2Points = 0;

        // Some fields are cleared more than once in this method. Clearing a field twice does no
        // harm, but every accumulator added to the class needs its own reset line here.
        nums1dGpa = 0;
        alps1dGpa = 0;

        nums1Gpa = 0;
        alps1Gpa = 0;
        alps2dGpa = 0;
        nums2Gpa = 0;
        alps2Gpa = 0;
        nums2Credits = 0;
        alps2Credits = 0;
        nums3Credits = 0;
        alps3Credits = 0;
        nums3Points = 0;
        alps3Points = 0;
        nums2dGpa = 0;

        nums4Points = 0;
        alps4Points = 0;

        nums1dGpa = 0;
        alps1dGpa = 0;

        nums3Gpa = 0;
        alps3Gpa = 0;
        nums4dGpa = 0;
        alps4dGpa = 0;
        nums4Gpa = 0;
        alps4Gpa = 0;
        nums4Credits = 0;
        alps4Credits = 0;

        alpe1Gpa = 0;
        nume1Credits = 0;
        alpe1Credits = 0;
        nume1Points = 0;
        alpe1Points = 0;
        nume2Credits = 0;
        alpe2Credits = 0;
        nume2Points = 0;
        alpe2Points = 0;
        nume1Gpa = 0;
        alpe3Credits = 0;
        nume3Points = 0;
        alpe3Points = 0;
        nume2Gpa = 0;
        alpe2Gpa = 0;
        nume4Points = 0;
        alpe4Points = 0;
        nume3Gpa = 0;
        alpe3Gpa = 0;
        nume3Credits = 0;
        alpf1Points = 0;
        nume4Gpa = 0;
        alpe4Gpa = 0;
        nume4Credits = 0;
        alpe4Credits = 0;

        numf1Gpa = 0;
        alpf1Gpa = 0;
        numf1Credits = 0;
        alpf1Credits = 0;
        numf1Points = 0;
        alpf2Points = 0;

        numf1sGpa = 0;
        alpf1sGpa = 0;

        numf1dGpa = 0;
        alpf1dGpa = 0;

        numf2Gpa = 0;
        alpf2Gpa = 0;
        numf2Credits = 0;
        alpf2Credits = 0;
        numf2Points = 0;
        numf2sGpa = 0;
        alpf2sGpa = 0;
        numf2dGpa = 0;
        alpf2dGpa = 0;


        // Adjusted
        adj_nump1Credits = 0;
        adj_alpp1Credits = 0;
        adj_nump1Points = 0;
        adj_alpp1Points = 0;
        adj_nump2Points = 0;
        adj_alpp2Points = 0;
        adj_nump1Gpa = 0;
        adj_alpp1Gpa = 0;
        adj_nump2Gpa = 0;
        adj_alpp2Gpa = 0;
        adj_nump2Credits = 0;
        adj_alpp2Credits = 0;
        adj_nump3Credits = 0;
        adj_alpp3Credits = 0;
        adj_nump3Points = 0;
        adj_alpp3Points = 0;
        adj_nump4Points = 0;
        adj_alpp4Points = 0;
        adj_nump3Gpa = 0;
        adj_alpp3Gpa = 0;
        adj_nump4Gpa = 0;
        adj_alpp4Gpa = 0;
        adj_nump4Credits = 0;
        adj_alpp4Credits = 0;
        adj_nump5Credits = 0;
        adj_alpp5Credits = 0;
        adj_nump5Points = 0;
        adj_alpp5Points = 0;
        adj_nump6Points = 0;
        adj_alpp6Points = 0;
        adj_nump5Gpa = 0;
        adj_alpp5Gpa = 0;
        adj_nump6Gpa = 0;
        adj_alpp6Gpa = 0;
        adj_nump6Credits = 0;
        adj_alpp6Credits = 0;
        adj_nump7Gpa = 0;
        adj_alpp7Gpa = 0;
        adj_nump7Credits = 0;
        adj_alpp7Credits = 0;
        adj_nump7Points = 0;
        adj_alpp7Points = 0;
        adj_nump8Gpa = 0;
        adj_alpp8Gpa = 0;
        adj_nump8Credits = 0;
        adj_alpp8Credits = 0;
        adj_nump8Points = 0;
        adj_alpp8Points = 0;

        adj_nums1Credits = 0;
        adj_alps1Credits = 0;
        adj_nums1Points = 0;
        adj_alps1Points = 0;
        adj_nums2Points = 0;
        adj_alps2Points = 0;
        adj_nums1Gpa = 0;
        adj_alps1Gpa = 0;
        adj_nums2Gpa = 0;
        adj_alps2Gpa = 0;
        adj_nums2Credits = 0;
        adj_alps2Credits = 0;
        adj_nums3Credits = 0;
        adj_alps3Credits = 0;
        adj_nums3Points = 0;
        adj_alps3Points = 0;
        adj_nums4Points = 0;
        adj_alps4Points = 0;
        adj_nums3Gpa = 0;
        adj_alps3Gpa = 0;
        adj_nums4Gpa = 0;
        adj_alps4Gpa = 0;
        adj_nums4Credits = 0;
        adj_alps4Credits = 0;

        adj_nume1Credits = 0;
        adj_alpe1Credits = 0;
        adj_nume1Points = 0;
        adj_alpe1Points = 0;
        adj_nume2Points = 0;
        adj_alpe2Points = 0;
        adj_nume1Gpa = 0;
        adj_alpe1Gpa = 0;
        adj_nume2Gpa = 0;
        adj_alpe2Gpa = 0;
        adj_nume2Credits = 0;
        adj_alpe2Credits = 0;
        adj_nume3Credits = 0;
        adj_alpe3Credits = 0;
        adj_nume3Points = 0;
        adj_alpe3Points = 0;
        adj_nume4Points = 0;
        adj_alpe4Points = 0;
        adj_nume3Gpa = 0;
        adj_alpe3Gpa = 0;
        adj_nume4Gpa = 0;
        adj_alpe4Gpa = 0;
        adj_nume4Credits = 0;
        adj_alpe4Credits = 0;

        adj_numf1Credits = 0;
        adj_alpf1Credits = 0;
        adj_numf1Points = 0;
        adj_alpf1Points = 0;
        adj_numf2Points = 0;
        adj_alpf2Points = 0;
        adj_numf1Gpa = 0;
        adj_alpf1Gpa = 0;
        adj_numf2Gpa = 0;
        adj_alpf2Gpa = 0;
        adj_numf2Credits = 0;
        adj_alpf2Credits = 0;

        numcd = 0;
        numcs = 0;
        numcf = 0;
        alpcd = 0;
        alpcs = 0;
        alpcf = 0;
        adj_numcd = 0;
        adj_numcs = 0;
        adj_numcf = 0;
        adj_alpcd = 0;
        adj_alpcs = 0;
        adj_alpcf = 0;


    }

    /**
     * Reads per-school, per-grade settings from the switches map. Every key is schoolNumber + "_"
     * + grade + setting name, with no separator before the name: school 12, grade "09" gives
     * "12_09honorsType". The schedule flags are cleared first so they start false even when this
     * method returns early.
     */
    private void getSwitches(secAdd sa, PCLDataLink dlink) {
        boolean percentSet = false;
        sched4x4 = false;
        sched2x8 = false;
        isSix = false;
        isNine = false;
        isFour = false;
        isEight = false;
        isTwo = false;

        honorsType = (String) switches.get(schoolNumber + "_" + grade + "honorsType");
        // With no honorsType for this school and grade, the reading is handed to getNewSwitches
        // and none of the settings below are read here.
        if (honorsType == null) {
            getNewSwitches(sa, dlink);
            return;
        }
        if (honorsType != null) {
            // The code is trimmed and upper-cased before the comparisons, so a stored "c " matches
            // "C".
            honorsType = honorsType.trim();
            honorsType = honorsType.toUpperCase();
            if (honorsType.equals("A")) noHonor = true;
            if (honorsType.equals("J")) noHonor = true;
            if (honorsType.equals("B")) omitNHonor = true;
            if (honorsType.equals("K")) omitNHonor = true;
            if (honorsType.equals("D")) percentHonor = true;
            if (honorsType.equals("C")) addPointsHonor = true;
            if (honorsType.equals("L")) fivePoint = true;
            // M is the one code that turns on two flags, fivePoint and omitNHonor.
            if (honorsType.equals("M")) {
                fivePoint = true;
                omitNHonor = true;
            } else noHonor = true;
        }

        semType = (String) switches.get(schoolNumber + "_" + grade + "semType");
        finType = (String) switches.get(schoolNumber + "_" + grade + "finType");

        // A missing type falls back to "S" or "F", the same defaults zeroAccumulators sets, so
        // both paths leave these fields non-null.
        semType = (semType != null) ? (semType).trim() : "S";
        finType = (finType != null) ? (finType).trim() : "F";
        if (percentHonor) {
            // When percentHonor is set, all four percentN keys must hold Float values. A missing
            // key unboxes null and throws NullPointerException; any other type throws
            // ClassCastException.
            percentCode1 = (String) switches.get(schoolNumber + "_" + grade + "percentCode1");
            percent1 = ((Float) switches.get(schoolNumber + "_" + grade + "percent1")).floatValue();
            percentCode2 = (String) switches.get(schoolNumber + "_" + grade + "percentCode2");
            percent2 = ((Float) switches.get(schoolNumber + "_" + grade + "percent2")).floatValue();
            percentCode3 = (String) switches.get(schoolNumber + "_" + grade + "percentCode3");
            percent3 = ((Float) switches.get(schoolNumber + "_" + grade + "percent3")).floatValue();
            percentCode4 = (String) switches.get(schoolNumber + "_" + grade + "percentCode4");
            percent4 = ((Float) switches.get(schoolNumber + "_" + grade + "percent4")).floatValue();
        }

        if (!percentSet)
            percentHonor = false;

        // These two are kept as stored: untrimmed, and null when the key is absent.
        excludeZero = (String) switches.get(schoolNumber + "_" + grade + "excludeZero");
        excludeGrade = (String) switches.get(schoolNumber + "_" + grade + "excludeGrade");

        // A null schedType leaves both schedule flags false. Any other value sets exactly one of
        // them: 6, 9, 2 and unknown codes give sched2x8; 4 and 8 give sched4x4. Only the five
        // listed codes also set their isX flag.
        schedType = (String) switches.get(schoolNumber + "_" + grade + "schedType");
        if (schedType != null) {
            schedType = schedType.trim();
            if (schedType.equals("6")) {
                isSix = true;
                sched2x8 = true;
            } else if (schedType.equals("9")) {
                isNine = true;
                sched2x8 = true;
            } else if (schedType.equals("4")) {
                isFour = true;
                sched4x4 = true;
            } else if (schedType.equals("8")) {
                isEight = true;
                sched4x4 = true;
            } else if (schedType.equals("2")) {
                isTwo = true;
                sched2x8 = true;
            } else {
                sched2x8 = true;
            }
        }

    }

}
