package TalveLio.transcripts;
import com.belbetec.PamsDataTypes.Types.secAdd;

/**
 * Per-course GPA accumulator for one transcript. Each call folds one course mark into running
 * point and credit totals per bucket: P periods 1-8, S semesters 1-4, E exams 1-4 and F finals
 * 1-2. Each bucket's GPA is recomputed from the totals on every call.
 */
public class trThaiGpaLogic {

    private boolean includeIinGPA = false;
    private boolean noGPAonI = false;
    /**
     * Sticky incomplete flags, one per bucket. Nothing shown ever resets them. Once set while
     * noGPAonI is on, that bucket's GPA is forced to 0 on every later call that touches it.
     */
    private boolean encounteredIp1, encounteredIp2, encounteredIp3, encounteredIp4, encounteredIp5,
            encounteredIp6, encounteredIp7, encounteredIp8,
            encounteredIe1, encounteredIe2, encounteredIe3, encounteredIe4,
            encounteredIs1, encounteredIs2, encounteredIs3, encounteredIs4,
            encounteredIf1, encounteredIf2;
    private String mark;
    String gradeRecPeriod;
    String gradeRecType = null;
    /**
     * Per-bucket marks compared against "I". They are dereferenced only when noGPAonI is true, so
     * they may be null otherwise.
     */
    String lowp1, lowp2, lowp3, lowp4, lowp5, lowp6, lowp7, lowp8;
    String lows1, lows2, lows3, lows4;
    String lowe1, lowe2, lowe3, lowe4;
    String lowf1, lowf2;
    String cor_grade;
    int semesters;
    int gpny;
    /**
     * Quality points for the current mark. They are multiplied by the credit weight of the bucket
     * being fed: pWeight for P and E, credit or credit/2 for S and F.
     */
    float adj_alpqp;
    float adj_alpp1Points, adj_alpp1Credits, adj_alpp1Gpa;
    float adj_alpp2Points, adj_alpp2Credits, adj_alpp2Gpa;
    float adj_alpp3Points, adj_alpp3Credits, adj_alpp3Gpa;
    float adj_alpp4Points, adj_alpp4Credits, adj_alpp4Gpa;
    float adj_alpp5Points, adj_alpp5Credits, adj_alpp5Gpa;
    float adj_alpp6Points, adj_alpp6Credits, adj_alpp6Gpa;
    float adj_alpp7Points, adj_alpp7Credits, adj_alpp7Gpa;
    float adj_alpp8Points, adj_alpp8Credits, adj_alpp8Gpa;
    float adj_alps1Points, adj_alps1Credits, adj_alps1Gpa;
    float adj_alps2Points, adj_alps2Credits, adj_alps2Gpa;
    float adj_alps3Points, adj_alps3Credits, adj_alps3Gpa;
    float adj_alps4Points, adj_alps4Credits, adj_alps4Gpa;
    float adj_alpe1Points, adj_alpe1Credits, adj_alpe1Gpa;
    float adj_alpe2Points, adj_alpe2Credits, adj_alpe2Gpa;
    float adj_alpe3Points, adj_alpe3Credits, adj_alpe3Gpa;
    float adj_alpe4Points, adj_alpe4Credits, adj_alpe4Gpa;
    float adj_alpf1Points, adj_alpf1Credits, adj_alpf1Gpa;
    float adj_alpf2Points, adj_alpf2Credits, adj_alpf2Gpa;
    float credit;
    float pWeight;
    private boolean sched2x8;
    private boolean sched4x4;
    private boolean omitNHonor;
    private boolean omitCourse;
    private boolean isFour;
    private boolean isEight;

    // Adds the current course's adjusted alpha quality points and credits to the
    // matching period, semester, exam and final totals and recomputes their GPAs.
    private void calcAlphaAdjusted(secAdd sa) {
        // Parsed before any early return, so a non-numeric gradeRecPeriod throws
        // NumberFormatException even for marks that would be skipped. The 4x4 branches switch on
        // gpny instead, but the parse still has to succeed.
        int grdRecPrdInt = Integer.parseInt(gradeRecPeriod);

        // Marks ordering after "F" by String.compareTo are dropped, except "I". For example "A",
        // "B+" and "F" pass, while "F+", "P" and "W" return here.
        if (mark.compareTo("F") > 0 && mark.compareTo("I") != 0)
            return;
        // An incomplete counts only if one of the two flags is set. With includeIinGPA it is
        // averaged like any mark. With noGPAonI it is still added, but it zeroes the bucket's GPA
        // below.
        if (mark.equals("I") && !includeIinGPA && !noGPAonI)
            return;
        // Both flags must be set to skip. The non-short-circuit & has the same result here as &&
        // because both operands are plain booleans.
        if (omitCourse & omitNHonor)
            return;
        // Guards the S and F divisions, which add credit to the denominator. P and E add pWeight,
        // which is not checked here. If a bucket's credit total is still 0, the float division
        // gives NaN or infinity instead of throwing.
        if (credit <= 0)
            return;

        // gradeRecType defaults to null, so it must be set before this call, or equals throws
        // NullPointerException. The 2x8 P path only knows periods 1-6. Any other period adds
        // nothing here.
        if (gradeRecType.equals("P") && sched2x8) {
            switch (grdRecPrdInt) {
                case 1:
                    adj_alpp1Points += adj_alpqp * pWeight;
                    adj_alpp1Credits += pWeight;
                    // Running average rather than a per-course value. For example, qp 4 with
                    // weight 1 gives 4/1 = 4.0, and a second course with qp 2 and weight 1 gives
                    // 6/2 = 3.0.
                    adj_alpp1Gpa = adj_alpp1Points / adj_alpp1Credits;
                    if (mark.equals("I"))
                        encounteredIp1 = true;
                    // Zeroing happens after the average is stored. The points and credits keep
                    // accumulating, so the true average would reappear only if the flags allowed
                    // it.
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1))
                        adj_alpp1Gpa = 0;
                    break;
                case 2:
                    adj_alpp2Points += adj_alpqp * pWeight;
                    adj_alpp2Credits += pWeight;
                    adj_alpp2Gpa = adj_alpp2Points / adj_alpp2Credits;
                    if (mark.equals("I"))
                        encounteredIp2 = true;
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2))
                        adj_alpp2Gpa = 0;
                    break;
                case 3:
                    adj_alpp3Points += adj_alpqp * pWeight;
                    adj_alpp3Credits += pWeight;
                    adj_alpp3Gpa = adj_alpp3Points / adj_alpp3Credits;
                    if (mark.equals("I"))
                        encounteredIp3 = true;
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3))
                        adj_alpp3Gpa = 0;
                    break;
                case 4:
                    adj_alpp4Points += adj_alpqp * pWeight;
                    adj_alpp4Credits += pWeight;
                    adj_alpp4Gpa = adj_alpp4Points / adj_alpp4Credits;
                    if (mark.equals("I"))
                        encounteredIp4 = true;
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4))
                        adj_alpp4Gpa = 0;
                    break;
                case 5:
                    adj_alpp5Points += adj_alpqp * pWeight;
                    adj_alpp5Credits += pWeight;
                    adj_alpp5Gpa = adj_alpp5Points / adj_alpp5Credits;
                    if (mark.equals("I"))
                        encounteredIp5 = true;
                    if (noGPAonI && (lowp5.equals("I") || encounteredIp5))
                        adj_alpp5Gpa = 0;
                    break;
                case 6:
                    adj_alpp6Points += adj_alpqp * pWeight;
                    adj_alpp6Credits += pWeight;
                    adj_alpp6Gpa = adj_alpp6Points / adj_alpp6Credits;
                    if (mark.equals("I"))
                        encounteredIp6 = true;
                    if (noGPAonI && (lowp6.equals("I") || encounteredIp6))
                        adj_alpp6Gpa = 0;
                    break;
            }
        }
        if (gradeRecType.equals("P") && isEight) {
            switch (grdRecPrdInt) {
                case 1:
                    // When semesters is 4, recorded periods are remapped onto the eight-period
                    // grid: 1 goes to 2, 2 to 4, 4 to 6 and 5 to 8. Periods 3, 6, 7 and 8 go to
                    // their own buckets either way.
                    if (semesters == 4) {
                        adj_alpp2Points += adj_alpqp * pWeight;
                        adj_alpp2Credits += pWeight;
                        adj_alpp2Gpa = adj_alpp2Points / adj_alpp2Credits;
                        if (mark.equals("I"))
                            encounteredIp2 = true;
                        if (noGPAonI && (lowp2.equals("I") || encounteredIp2))
                            adj_alpp2Gpa = 0;
                    } else {
                        adj_alpp1Points += adj_alpqp * pWeight;
                        adj_alpp1Credits += pWeight;
                        adj_alpp1Gpa = adj_alpp1Points / adj_alpp1Credits;
                        if (mark.equals("I"))
                            encounteredIp1 = true;
                        if (noGPAonI && (lowp1.equals("I") || encounteredIp1))
                            adj_alpp1Gpa = 0;
                    }
                    break;
                case 2:
                    if (semesters == 4) {
                        adj_alpp4Points += adj_alpqp * pWeight;
                        adj_alpp4Credits += pWeight;
                        adj_alpp4Gpa = adj_alpp4Points / adj_alpp4Credits;
                        if (mark.equals("I"))
                            encounteredIp4 = true;
                        if (noGPAonI && (lowp4.equals("I") || encounteredIp4))
                            adj_alpp4Gpa = 0;
                    } else {
                        adj_alpp2Points += adj_alpqp * pWeight;
                        adj_alpp2Credits += pWeight;
                        adj_alpp2Gpa = adj_alpp2Points / adj_alpp2Credits;
                        if (mark.equals("I"))
                            encounteredIp2 = true;
                        if (noGPAonI && (lowp2.equals("I") || encounteredIp2))
                            adj_alpp2Gpa = 0;
                    }
                    break;
                case 3:
                    adj_alpp3Points += adj_alpqp * pWeight;
                    adj_alpp3Credits += pWeight;
                    adj_alpp3Gpa = adj_alpp3Points / adj_alpp3Credits;
                    if (mark.equals("I"))
                        encounteredIp3 = true;
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3))
                        adj_alpp3Gpa = 0;
                    break;
                case 4:
                    if (semesters == 4) {
                        adj_alpp6Points += adj_alpqp * pWeight;
                        adj_alpp6Credits += pWeight;
                        adj_alpp6Gpa = adj_alpp6Points / adj_alpp6Credits;
                        if (mark.equals("I"))
                            encounteredIp6 = true;
                        if (noGPAonI && (lowp6.equals("I") || encounteredIp6))
                            adj_alpp6Gpa = 0;
                    } else {
                        adj_alpp4Points += adj_alpqp * pWeight;
                        adj_alpp4Credits += pWeight;
                        adj_alpp4Gpa = adj_alpp4Points / adj_alpp4Credits;
                        if (mark.equals("I"))
                            encounteredIp4 = true;
                        if (noGPAonI && (lowp4.equals("I") || encounteredIp4))
                            adj_alpp4Gpa = 0;
                    }
                    break;
                case 5:
                    if (semesters == 4) {
                        adj_alpp8Points += adj_alpqp * pWeight;
                        adj_alpp8Credits += pWeight;
                        adj_alpp8Gpa = adj_alpp8Points / adj_alpp8Credits;
                        if (mark.equals("I"))
                            encounteredIp8 = true;
                        if (noGPAonI && (lowp8.equals("I") || encounteredIp8))
                            adj_alpp8Gpa = 0;
                    } else {
                        adj_alpp5Points += adj_alpqp * pWeight;
                        adj_alpp5Credits += pWeight;
                        adj_alpp5Gpa = adj_alpp5Points / adj_alpp5Credits;
                        if (mark.equals("I"))
                            encounteredIp5 = true;
                        if (noGPAonI && (lowp5.equals("I") || encounteredIp5))
                            adj_alpp5Gpa = 0;
                    }
                    break;
                case 6:
                    adj_alpp6Points += adj_alpqp * pWeight;
                    adj_alpp6Credits += pWeight;
                    adj_alpp6Gpa = adj_alpp6Points / adj_alpp6Credits;
                    if (mark.equals("I"))
                        encounteredIp6 = true;
                    if (noGPAonI && (lowp6.equals("I") || encounteredIp6))
                        adj_alpp6Gpa = 0;
                    break;
                case 7:
                    adj_alpp7Points += adj_alpqp * pWeight;
                    adj_alpp7Credits += pWeight;
                    adj_alpp7Gpa = adj_alpp7Points / adj_alpp7Credits;
                    if (mark.equals("I"))
                        encounteredIp7 = true;
                    if (noGPAonI && (lowp7.equals("I") || encounteredIp7))
                        adj_alpp7Gpa = 0;
                    break;
                case 8:
                    adj_alpp8Points += adj_alpqp * pWeight;
                    adj_alpp8Credits += pWeight;
                    adj_alpp8Gpa = adj_alpp8Points / adj_alpp8Credits;
                    if (mark.equals("I"))
                        encounteredIp8 = true;
                    if (noGPAonI && (lowp8.equals("I") || encounteredIp8))
                        adj_alpp8Gpa = 0;
                    break;
            }
        }
        if (gradeRecType.equals("P") && isEight) {
            switch (grdRecPrdInt) {
                case 1:
                    adj_alpp1Points += adj_alpqp * pWeight;
                    adj_alpp1Credits += pWeight;
                    adj_alpp1Gpa = adj_alpp1Points / adj_alpp1Credits;
                    if (mark.equals("I"))
                        encounteredIp1 = true;
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1))
                        adj_alpp1Gpa = 0;
                    break;
                case 2:
                    adj_alpp2Points += adj_alpqp * pWeight;
                    adj_alpp2Credits += pWeight;
                    adj_alpp2Gpa = adj_alpp2Points / adj_alpp2Credits;
                    if (mark.equals("I"))
                        encounteredIp2 = true;
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2))
                        adj_alpp2Gpa = 0;
                    break;
                case 3:
                    adj_alpp3Points += adj_alpqp * pWeight;
                    adj_alpp3Credits += pWeight;
                    adj_alpp3Gpa = adj_alpp3Points / adj_alpp3Credits;
                    if (mark.equals("I"))
                        encounteredIp3 = true;
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3))
                        adj_alpp3Gpa = 0;
                    break;
                case 4:
                    adj_alpp4Points += adj_alpqp * pWeight;
                    adj_alpp4Credits += pWeight;
                    adj_alpp4Gpa = adj_alpp4Points / adj_alpp4Credits;
                    if (mark.equals("I"))
                        encounteredIp4 = true;
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4))
                        adj_alpp4Gpa = 0;
                    break;
                case 5:
                    adj_alpp5Points += adj_alpqp * pWeight;
                    adj_alpp5Credits += pWeight;
                    adj_alpp5Gpa = adj_alpp5Points / adj_alpp5Credits;
                    if (mark.equals("I"))
                        encounteredIp5 = true;
                    if (noGPAonI && (lowp5.equals("I") || encounteredIp5))
                        adj_alpp5Gpa = 0;
                    break;
                case 6:
                    adj_alpp6Points += adj_alpqp * pWeight;
                    adj_alpp6Credits += pWeight;
                    adj_alpp6Gpa = adj_alpp6Points / adj_alpp6Credits;
                    if (mark.equals("I"))
                        encounteredIp6 = true;
                    if (noGPAonI && (lowp6.equals("I") || encounteredIp6))
                        adj_alpp6Gpa = 0;
                    break;
                case 7:
                    adj_alpp7Points += adj_alpqp * pWeight;
                    adj_alpp7Credits += pWeight;
                    adj_alpp7Gpa = adj_alpp7Points / adj_alpp7Credits;
                    if (mark.equals("I"))
                        encounteredIp7 = true;
                    if (noGPAonI && (lowp7.equals("I") || encounteredIp7))
                        adj_alpp7Gpa = 0;
                    break;
                case 8:
                    adj_alpp8Points += adj_alpqp * pWeight;
                    adj_alpp8Credits += pWeight;
                    adj_alpp8Gpa = adj_alpp8Points / adj_alpp8Credits;
                    if (mark.equals("I"))
                        encounteredIp8 = true;
                    if (noGPAonI && (lowp8.equals("I") || encounteredIp8))
                        adj_alpp8Gpa = 0;
                    break;
            }
        }
        // The four-block P path is keyed by gpny, not by the recorded period. Values outside 1-5
        // add nothing.
        if (gradeRecType.equals("P") && isFour) {
            switch (gpny) {
                case 1:
                    adj_alpp1Points += adj_alpqp * pWeight;
                    adj_alpp1Credits += pWeight;
                    adj_alpp1Gpa = adj_alpp1Points / adj_alpp1Credits;
                    if (mark.equals("I"))
                        encounteredIp1 = true;
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1))
                        adj_alpp1Gpa = 0;
                    // The | does not short-circuit, so cor_grade is read even when semesters is 4
                    // and must be non-null. When this holds, the course also counts toward the
                    // matching semester at half credit.
                    if (semesters == 4 | cor_grade.equals("40")) {
                        // Half credit for the semester share. For example, credit 1.0 and qp 3.0
                        // add 1.5 points and 0.5 credits to semester 1.
                        adj_alps1Points += adj_alpqp * ((float) credit / 2);
                        adj_alps1Credits += (float) credit / 2;
                        adj_alps1Gpa = adj_alps1Points / adj_alps1Credits;
                        if (mark.equals("I"))
                            encounteredIs1 = true;
                        if (noGPAonI && (lows1.equals("I") || encounteredIs1))
                            adj_alps1Gpa = 0;
                    }
                    break;
                case 2:
                    adj_alpp2Points += adj_alpqp * pWeight;
                    adj_alpp2Credits += pWeight;
                    adj_alpp2Gpa = adj_alpp2Points / adj_alpp2Credits;
                    if (mark.equals("I"))
                        encounteredIp2 = true;
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2))
                        adj_alpp2Gpa = 0;
                    if (semesters == 4 | cor_grade.equals("40")) {
                        adj_alps2Points += adj_alpqp * ((float) credit / 2);
                        adj_alps2Credits += (float) credit / 2;
                        adj_alps2Gpa = adj_alps2Points / adj_alps2Credits;
                        if (mark.equals("I"))
                            encounteredIs2 = true;
                        if (noGPAonI && (lows2.equals("I") || encounteredIs2))
                            adj_alps2Gpa = 0;
                    }
                    break;
                case 3:
                    adj_alpp3Points += adj_alpqp * pWeight;
                    adj_alpp3Credits += pWeight;
                    adj_alpp3Gpa = adj_alpp3Points / adj_alpp3Credits;
                    if (mark.equals("I"))
                        encounteredIp3 = true;
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3))
                        adj_alpp3Gpa = 0;
                    break;
                case 4:
                    // For gpny 4, a non-four-semester course lands in period 4 only. A
                    // four-semester course lands in period 3 plus semester 3 at half credit.
                    if (semesters != 4) {
                        adj_alpp4Points += adj_alpqp * pWeight;
                        adj_alpp4Credits += pWeight;
                        adj_alpp4Gpa = adj_alpp4Points / adj_alpp4Credits;
                        if (mark.equals("I"))
                            encounteredIp4 = true;
                        if (noGPAonI && (lowp4.equals("I") || encounteredIp4))
                            adj_alpp4Gpa = 0;
                    } else if (semesters == 4 | cor_grade.equals("40")) {
                        adj_alpp3Points += adj_alpqp * pWeight;
                        adj_alpp3Credits += pWeight;
                        adj_alpp3Gpa = adj_alpp3Points / adj_alpp3Credits;
                        if (mark.equals("I"))
                            encounteredIp3 = true;
                        if (noGPAonI && (lowp3.equals("I") || encounteredIp3))
                            adj_alpp3Gpa = 0;

                        adj_alps3Points += adj_alpqp * ((float) credit / 2);
                        adj_alps3Credits += (float) credit / 2;
                        adj_alps3Gpa = adj_alps3Points / adj_alps3Credits;
                        if (mark.equals("I"))
                            encounteredIs3 = true;
                        if (noGPAonI && (lows3.equals("I") || encounteredIs3))
                            adj_alps3Gpa = 0;
                    }
                    break;
                case 5:
                    // gpny 5 always feeds period 4 and semester 4, with no semester or cor_grade
                    // test.
                    adj_alpp4Points += adj_alpqp * pWeight;
                    adj_alpp4Credits += pWeight;
                    adj_alpp4Gpa = adj_alpp4Points / adj_alpp4Credits;
                    if (mark.equals("I"))
                        encounteredIp4 = true;
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4))
                        adj_alpp4Gpa = 0;

                    adj_alps4Points += adj_alpqp * ((float) credit / 2);
                    adj_alps4Credits += (float) credit / 2;
                    adj_alps4Gpa = adj_alps4Points / adj_alps4Credits;
                    if (mark.equals("I"))
                        encounteredIs4 = true;
                    if (noGPAonI && (lows4.equals("I") || encounteredIs4))
                        adj_alps4Gpa = 0;
                    break;
            }
        }

        // The 2x8 semester path weights by the full credit and handles only periods 1 and 2.
        if (gradeRecType.equals("S") && sched2x8) {
            switch (grdRecPrdInt) {
                case 1:
                    adj_alps1Points += adj_alpqp * credit;
                    adj_alps1Credits += credit;
                    adj_alps1Gpa = adj_alps1Points / adj_alps1Credits;
                    if (mark.equals("I"))
                        encounteredIs1 = true;
                    if (noGPAonI && (lows1.equals("I") || encounteredIs1))
                        adj_alps1Gpa = 0;
                    break;
                case 2:
                    adj_alps2Points += adj_alpqp * credit;
                    adj_alps2Credits += credit;
                    adj_alps2Gpa = adj_alps2Points / adj_alps2Credits;
                    if (mark.equals("I"))
                        encounteredIs2 = true;
                    if (noGPAonI && (lows2.equals("I") || encounteredIs2))
                        adj_alps2Gpa = 0;
                    break;
            }
        }
        // The four-block semester path is keyed by gpny. It weights by full credit except in the
        // case 3 redirect below.
        if (gradeRecType.equals("S") && sched4x4) {
            switch (gpny) {
                case 1:
                    adj_alps1Points += adj_alpqp * credit;
                    adj_alps1Credits += credit;
                    adj_alps1Gpa = adj_alps1Points / adj_alps1Credits;
                    if (mark.equals("I"))
                        encounteredIs1 = true;
                    if (noGPAonI && (lows1.equals("I") || encounteredIs1))
                        adj_alps1Gpa = 0;
                    break;
                case 2:
                    adj_alps2Points += adj_alpqp * credit;
                    adj_alps2Credits += credit;
                    adj_alps2Gpa = adj_alps2Points / adj_alps2Credits;
                    if (mark.equals("I"))
                        encounteredIs2 = true;
                    if (noGPAonI && (lows2.equals("I") || encounteredIs2))
                        adj_alps2Gpa = 0;
                    break;
                case 3:
                    // Under a four-semester count or cor_grade "40", gpny 3 goes to final 1 at
                    // half credit instead of semester 3 at full credit.
                    if (semesters == 4 | cor_grade.equals("40")) {
                        adj_alpf1Points += adj_alpqp * ((float) credit / 2);
                        adj_alpf1Credits += (float) credit / 2;
                        adj_alpf1Gpa = adj_alpf1Points / adj_alpf1Credits;
                        if (mark.equals("I"))
                            encounteredIf1 = true;
                        if (noGPAonI && (lowf1.equals("I") || encounteredIf1))
                            adj_alpf1Gpa = 0;
                    } else {
                        adj_alps3Points += adj_alpqp * credit;
                        adj_alps3Credits += credit;
                        adj_alps3Gpa = adj_alps3Points / adj_alps3Credits;
                        if (mark.equals("I"))
                            encounteredIs3 = true;
                        if (noGPAonI && (lows3.equals("I") || encounteredIs3))
                            adj_alps3Gpa = 0;
                    }
                    break;
                case 4:
                    adj_alps4Points += adj_alpqp * credit;
                    adj_alps4Credits += credit;
                    adj_alps4Gpa = adj_alps4Points / adj_alps4Credits;
                    if (mark.equals("I"))
                        encounteredIs4 = true;
                    if (noGPAonI && (lows4.equals("I") || encounteredIs4))
                        adj_alps4Gpa = 0;
                    break;
            }
        }

        // Exams are weighted by pWeight like periods, not by credit.
        if (gradeRecType.equals("E") && sched2x8) {
            switch (grdRecPrdInt) {
                case 1:
                    adj_alpe1Points += adj_alpqp * pWeight;
                    adj_alpe1Credits += pWeight;
                    adj_alpe1Gpa = adj_alpe1Points / adj_alpe1Credits;
                    if (mark.equals("I"))
                        encounteredIe1 = true;
                    if (noGPAonI && (lowe1.equals("I") || encounteredIe1))
                        adj_alpe1Gpa = 0;
                    break;
                case 2:
                    adj_alpe2Points += adj_alpqp * pWeight;
                    adj_alpe2Credits += pWeight;
                    adj_alpe2Gpa = adj_alpe2Points / adj_alpe2Credits;
                    if (mark.equals("I"))
                        encounteredIe2 = true;
                    if (noGPAonI && (lowe2.equals("I") || encounteredIe2))
                        adj_alpe2Gpa = 0;
                    break;
            }
        }
        // gpny 3 may redirect to exam 1, and gpny 6 maps to exam 2. gpny 5 has no case, so such an
        // exam record adds nothing.
        if (gradeRecType.equals("E") && sched4x4) {
            switch (gpny) {
                case 1:
                    adj_alpe1Points += adj_alpqp * pWeight;
                    adj_alpe1Credits += pWeight;
                    adj_alpe1Gpa = adj_alpe1Points / adj_alpe1Credits;
                    if (mark.equals("I"))
                        encounteredIe1 = true;
                    if (noGPAonI && (lowe1.equals("I") || encounteredIe1))
                        adj_alpe1Gpa = 0;
                    break;
                case 2:
                    adj_alpe2Points += adj_alpqp * pWeight;
                    adj_alpe2Credits += pWeight;
                    adj_alpe2Gpa = adj_alpe2Points / adj_alpe2Credits;
                    if (mark.equals("I"))
                        encounteredIe2 = true;
                    if (noGPAonI && (lowe2.equals("I") || encounteredIe2))
                        adj_alpe2Gpa = 0;
                    break;
                case 3:
                    if (semesters == 4 | cor_grade.equals("40")) {
                        adj_alpe1Points += adj_alpqp * pWeight;
                        adj_alpe1Credits += pWeight;
                        adj_alpe1Gpa = adj_alpe1Points / adj_alpe1Credits;
                        if (mark.equals("I"))
                            encounteredIe1 = true;
                        if (noGPAonI && (lowe1.equals("I") || encounteredIe1))
                            adj_alpe1Gpa = 0;
                    } else {
                        adj_alpe3Points += adj_alpqp * pWeight;
                        adj_alpe3Credits += pWeight;
                        adj_alpe3Gpa = adj_alpe3Points / adj_alpe3Credits;
                        if (mark.equals("I"))
                            encounteredIe3 = true;
                        if (noGPAonI && (lowe3.equals("I") || encounteredIe3))
                            adj_alpe3Gpa = 0;
                    }
                    break;
                case 4:
                    adj_alpe4Points += adj_alpqp * pWeight;
                    adj_alpe4Credits += pWeight;
                    adj_alpe4Gpa = adj_alpe4Points / adj_alpe4Credits;
                    if (mark.equals("I"))
                        encounteredIe4 = true;
                    if (noGPAonI && (lowe4.equals("I") || encounteredIe4))
                        adj_alpe4Gpa = 0;
                    break;
                case 6:
                    adj_alpe2Points += adj_alpqp * pWeight;
                    adj_alpe2Credits += pWeight;
                    adj_alpe2Gpa = adj_alpe2Points / adj_alpe2Credits;
                    if (mark.equals("I"))
                        encounteredIe2 = true;
                    if (noGPAonI && (lowe2.equals("I") || encounteredIe2))
                        adj_alpe2Gpa = 0;
                    break;
            }
        }

        // The 2x8 final path accepts only period 1. Other periods are ignored.
        if (gradeRecType.equals("F") && sched2x8) {
            switch (grdRecPrdInt) {
                case 1:
                    adj_alpf1Points += adj_alpqp * credit;
                    adj_alpf1Credits += credit;
                    adj_alpf1Gpa = adj_alpf1Points / adj_alpf1Credits;
                    if (mark.equals("I"))
                        encounteredIf1 = true;
                    if (noGPAonI && (lowf1.equals("I") || encounteredIf1))
                        adj_alpf1Gpa = 0;
                    break;
            }
        }
        // Finals are split by gpny: 1-2 go to final 1 and 3-6 go to final 2, each at full credit.
        if (gradeRecType.equals("F") && sched4x4) {
            switch (gpny) {
                case 1:
                case 2:
                    adj_alpf1Points += adj_alpqp * credit;
                    adj_alpf1Credits += credit;
                    adj_alpf1Gpa = adj_alpf1Points / adj_alpf1Credits;
                    if (mark.equals("I"))
                        encounteredIf1 = true;
                    if (noGPAonI && (lowf1.equals("I") || encounteredIf1))
                        adj_alpf1Gpa = 0;
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    adj_alpf2Points += adj_alpqp * credit;
                    adj_alpf2Credits += credit;
                    adj_alpf2Gpa = adj_alpf2Points / adj_alpf2Credits;
                    if (mark.equals("I"))
                        encounteredIf2 = true;
                    if (noGPAonI && (lowf2.equals("I") || encounteredIf2))
                        adj_alpf2Gpa = 0;
                    break;
            }
        }


    }

};
