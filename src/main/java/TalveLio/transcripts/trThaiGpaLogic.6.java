package TalveLio.transcripts;
import com.belbetec.PamsDataTypes.Types.secAdd;

/**
 * Accumulates weighted grade-point totals and GPAs into buckets chosen by grade record type and
 * schedule: "P" periods 1-8, "S" semesters 1-4, "E" buckets 1-4 and "F" buckets 1-2. Nothing in
 * this class resets the totals or the encountered flags, so they build up across calls.
 */
public class trThaiGpaLogic {

    private boolean includeIinGPA;
    private boolean noGPAonI;

    /**
     * Per-bucket flags that are set when an "I" mark is booked into the bucket and never cleared
     * here. With noGPAonI they force that bucket's GPA to 0.
     */
    private boolean encounteredIp1;
    private boolean encounteredIp2;
    private boolean encounteredIp3;
    private boolean encounteredIp4;
    private boolean encounteredIp5;
    private boolean encounteredIp6;
    private boolean encounteredIp7;
    private boolean encounteredIp8;
    private boolean encounteredIe1;
    private boolean encounteredIe2;
    private boolean encounteredIe3;
    private boolean encounteredIe4;
    private boolean encounteredIs1;
    private boolean encounteredIs2;
    private boolean encounteredIs3;
    private boolean encounteredIs4;
    private boolean encounteredIf1;
    private boolean encounteredIf2;

    private String mark;

    String gradeRecPeriod;
    /**
     * Compared with equals before any bucket is chosen, so it must be set for every record that
     * passes the skip checks.
     */
    String gradeRecType = null;

    /**
     * Lowest mark per bucket, compared only against "I". These are read only when noGPAonI is set,
     * and must not be null for any bucket a record reaches then.
     */
    String lowp1;
    String lowp2;
    String lowp3;
    String lowp4;
    String lowp5;
    String lowp6;
    String lowp7;
    String lowp8;
    String lows1;
    String lows2;
    String lows3;
    String lows4;
    String lowe1;
    String lowe2;
    String lowe3;
    String lowe4;
    String lowf1;
    String lowf2;

    String cor_grade;

    int semesters;

    /**
     * Used instead of gradeRecPeriod to choose the bucket in 4x4 schedules.
     */
    int gpny;
    
    float nump1Points;
    float nump1Credits;
    float nump1Gpa;

    float nump2Points;
    float nump2Credits;
    float nump2Gpa;

    float nump3Points;
    float nump3Credits;
    float nump3Gpa;


    float nump4Points;
    float nump4Credits;
    float nump4Gpa;

    float nump5Points;
    float nump5Credits;
    float nump5Gpa;

    float nump6Points;
    float nump6Credits;
    float nump6Gpa;

    float nump7Points;
    float nump7Credits;
    float nump7Gpa;

    float nump8Points;
    float nump8Credits;
    float nump8Gpa;
    private boolean sched4x4;
    private boolean omitNHonor;
    private boolean omitCourse;


    float nums1Points;
    float nums1Credits;
    float nums1Gpa;

    float nums2Points;
    float nums2Credits;
    float nums2Gpa;

    float nums3Points;
    float nums3Credits;
    float nums3Gpa;

    float nums4Points;
    float nums4Credits;
    float nums4Gpa;

    float nume1Points;
    float nume1Credits;
    float nume1Gpa;

    float nume2Points;
    float nume2Credits;
    float nume2Gpa;

    float nume3Points;
    float nume3Credits;
    float nume3Gpa;

    float nume4Points;
    float nume4Credits;
    float nume4Gpa;

    float numf1Points;
    float numf1Credits;
    float numf1Gpa;

    float numf2Points;
    float numf2Credits;
    float numf2Gpa;


    float credit;
    /**
     * "P" and "E" records are weighted by pWeight, while "S" and "F" records are weighted by
     * credit.
     */
    float pWeight;
    float totgp;
    private boolean isFour;
    private boolean isEight;
    private boolean sched2x8;

    /**
     * Books one graded record into every bucket its type, schedule and period select. mark, totgp,
     * credit, pWeight, gradeRecPeriod, gradeRecType, gpny, semesters and the schedule flags must
     * be set before the call.
     */
    private void calcBasicNumeric(secAdd sa) {
        // The period is parsed before any mark is checked, so a null or non-numeric gradeRecPeriod
        // throws NumberFormatException even for a record that would be skipped below.
        int grdRecPrdInt = Integer.parseInt(gradeRecPeriod);

        //Marks sorting after "F" are skipped, except "I"
        if (mark.compareTo("F") > 0 && mark.compareTo("I") != 0) {
            // compareTo is lexicographic. "D+" and numeric marks such as "3" sort before "F" and
            // pass, while "F+", "P" and lowercase marks sort after it and return here.
            return;
        }
        //An "I" mark is skipped unless it is included in the GPA or zeroes it
        if (mark.compareTo("I") == 0 && (!includeIinGPA && !noGPAonI)) {
            return;
        }
        //Skip courses that are both omitted and flagged omitNHonor
        if( omitCourse & omitNHonor ) {
            return;
        }
        // Zero or negative credit is skipped. This also keeps the half-credit semester totals
        // (credit / 2) above 0 before they are divided.
        if( credit <= 0.0f ) {
            return;
        }

        // these are various GPAs that COULD be calculated

        // This is the PERIOD GPA for grade record type P, if enabled
        if (gradeRecType.equals("P") && sched2x8) // 2x8
        {
            switch (grdRecPrdInt) {
                case 1:
                    // Each call adds to running totals and recomputes the average. Example: totgp
                    // 4 with pWeight 1 gives 4 / 1 = 4.0; a second record with totgp 3 and pWeight
                    // 0.5 gives 5.5 / 1.5 ≈ 3.67.
                    nump1Points += totgp * pWeight;
                    nump1Credits += pWeight;

                    // pWeight is not checked the way credit is, so if the credit total is still 0
                    // this float division gives NaN rather than throwing.
                    nump1Gpa = (nump1Points / nump1Credits);

                    if( mark.equals("I") ) {
                        encounteredIp1 = true;
                    }
                    // Once an "I" lands in this bucket its encountered flag stays set, so every
                    // later record keeps the GPA at 0 while points and credits still accumulate. A
                    // lowp1 of "I" zeroes it even before the "I" record itself arrives. lowp1 is
                    // only read when noGPAonI is set, and must not be null then.
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1)) {
                        nump1Gpa = 0.0f;
                    }
                    break;
                case 2:
                    nump2Points += totgp * pWeight;
                    nump2Credits += pWeight;

                    nump2Gpa = (nump2Points / nump2Credits);
                    if( mark.equals("I") ) {
                        encounteredIp2 = true;
                    }
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2)) {
                        nump2Gpa = 0.0f;
                    }
                    break;
                case 3:
                    nump3Points += totgp * pWeight;
                    nump3Credits += pWeight;

                    nump3Gpa = (nump3Points / nump3Credits);
                    if( mark.equals("I") ) {
                        encounteredIp3 = true;
                    }
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3)) {
                        nump3Gpa = 0.0f;
                    }

                    break;
                case 4:
                    nump4Points += totgp * pWeight;
                    nump4Credits += pWeight;

                    nump4Gpa = (nump4Points / nump4Credits);
                    if( mark.equals("I") ) {
                        encounteredIp4 = true;
                    }
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4)) {
                        nump4Gpa = 0.0f;
                    }
                    break;
                case 5:
                    nump5Points += totgp * pWeight;
                    nump5Credits += pWeight;

                    nump5Gpa = (nump5Points / nump5Credits);
                    if( mark.equals("I") ) {
                        encounteredIp5 = true;
                    }
                    if (noGPAonI && (lowp5.equals("I") || encounteredIp5)) {
                        nump5Gpa = 0.0f;
                    }
                    break;
                case 6:
                    nump6Points += totgp * pWeight;
                    nump6Credits += pWeight;

                    nump6Gpa = (nump6Points / nump6Credits);
                    if( mark.equals("I") ) {
                        encounteredIp6 = true;
                    }
                    if (noGPAonI && (lowp6.equals("I") || encounteredIp6)) {
                        nump6Gpa = 0.0f;
                    }
                    break;
                case 7:
                    nump7Points += totgp * pWeight;
                    nump7Credits += pWeight;

                    nump7Gpa = (nump7Points / nump7Credits);
                    if( mark.equals("I") ) {
                        encounteredIp7 = true;
                    }
                    if (noGPAonI && (lowp7.equals("I") || encounteredIp7)) {
                        nump7Gpa = 0.0f;
                    }
                    break;
                case 8:
                    nump8Points += totgp * pWeight;
                    nump8Credits += pWeight;

                    nump8Gpa = (nump8Points / nump8Credits);
                    if( mark.equals("I") ) {
                        encounteredIp8 = true;
                    }
                    if (noGPAonI && (lowp8.equals("I") || encounteredIp8)) {
                        nump8Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }

        
        if (gradeRecType.equals("P") && isEight)
        {
            // Same booking as the 2x8 block, except that four semesters shift periods 4 and 5 down
            // one bucket. Bucket 4 then holds period-5 records, and this block books nothing into
            // bucket 5.
            switch (grdRecPrdInt) {
                case 1:
                    nump1Points += totgp * pWeight;
                    nump1Credits += pWeight;

                    nump1Gpa = (nump1Points / nump1Credits);
                    if( mark.equals("I") ) {
                        encounteredIp1 = true;
                    }
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1)) {
                        nump1Gpa = 0.0f;
                    }
                    break;
                case 2:
                    nump2Points += totgp * pWeight;
                    nump2Credits += pWeight;

                    nump2Gpa = (nump2Points / nump2Credits);

                    if( mark.equals("I") ) {
                        encounteredIp2 = true;
                    }
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2)) {
                        nump2Gpa = 0.0f;
                    }
                    break;
                case 3:
                    nump3Points += totgp * pWeight;
                    nump3Credits += pWeight;

                    nump3Gpa = (nump3Points / nump3Credits);
                    if( mark.equals("I") ) {
                        encounteredIp3 = true;
                    }
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3)) {
                        nump3Gpa = 0.0f;
                    }
                    break;
                case 4:
                    if (semesters != 4) {
                        nump4Points += totgp * pWeight;
                        nump4Credits += pWeight;

                        nump4Gpa = (nump4Points / nump4Credits);
                        if( mark.equals("I") ) {
                            encounteredIp4 = true;
                        }
                        if (noGPAonI && (lowp4.equals("I") || encounteredIp4)) {
                            nump4Gpa = 0.0f;
                        }
                    } else if (semesters == 4) // with 4 semesters period 4 is booked into period 3
                    {
                        nump3Points += totgp * pWeight;
                        nump3Credits += pWeight;

                        nump3Gpa = (nump3Points / nump3Credits);
                        if( mark.equals("I") ) {
                            encounteredIp3 = true;
                        }
                        if (noGPAonI && (lowp3.equals("I") || encounteredIp3)) {
                            nump3Gpa = 0.0f;
                        }

                    }
                    break;
                case 5:
                    if (semesters != 4) {
                        nump5Points += totgp * pWeight;
                        nump5Credits += pWeight;

                        nump5Gpa = (nump5Points / nump5Credits);
                        if( mark.equals("I") ) {
                            encounteredIp5 = true;
                        }
                        if (noGPAonI && (lowp5.equals("I") || encounteredIp5)) {
                            nump5Gpa = 0.0f;
                        }

                    } else if (semesters == 4) // with 4 semesters period 5 is booked into period 4
                    {
                        nump4Points += totgp * pWeight;
                        nump4Credits += pWeight;

                        nump4Gpa = (nump4Points / nump4Credits);
                        if( mark.equals("I") ) {
                            encounteredIp4 = true;
                        }
                        if (noGPAonI && (lowp4.equals("I") || encounteredIp4)) {
                            nump4Gpa = 0.0f;
                        }

                    }

                    break;
                case 6:
                    nump6Points += totgp * pWeight;
                    nump6Credits += pWeight;

                    nump6Gpa = (nump6Points / nump6Credits);
                    if( mark.equals("I") ) {
                        encounteredIp6 = true;
                    }
                    if (noGPAonI && (lowp6.equals("I") || encounteredIp6)) {
                        nump6Gpa = 0.0f;
                    }
                    break;
                case 7:
                    nump7Points += totgp * pWeight;
                    nump7Credits += pWeight;

                    nump7Gpa = (nump7Points / nump7Credits);
                    if( mark.equals("I") ) {
                        encounteredIp7 = true;
                    }
                    if (noGPAonI && (lowp7.equals("I") || encounteredIp7)) {
                        nump7Gpa = 0.0f;
                    }
                    break;
                case 8:
                    nump8Points += totgp * pWeight;
                    nump8Credits += pWeight;

                    nump8Gpa = (nump8Points / nump8Credits);
                    if( mark.equals("I") ) {
                        encounteredIp8 = true;
                    }
                    if (noGPAonI && (lowp8.equals("I") || encounteredIp8)) {
                        nump8Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }
    
        if (gradeRecType.equals("P") && sched4x4 && isFour) {
            // 4x4 schedules choose the bucket by gpny, not by the parsed period. gpny values
            // without a case are ignored.
            switch (gpny) {
                case 1:
                    nump1Points += totgp * pWeight;
                    nump1Credits += pWeight;

                    nump1Gpa = (nump1Points / nump1Credits);
                    if( mark.equals("I") ) {
                        encounteredIp1 = true;
                    }
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1)) {
                        nump1Gpa = 0.0f;
                    }

                    if( semesters == 4 ) {
                        // In a 4x4 schedule with four semesters, period records also feed the
                        // semester bucket at half the course credit, weighted by credit rather
                        // than pWeight. Example: credit 1.0 and totgp 3.0 add 1.5 points and 0.5
                        // credits to semester 1.
                        nums1Points += totgp * ( credit / 2.0f );
                        nums1Credits += credit / 2.0f;
                        nums1Gpa = (nums1Points / nums1Credits);
                        if( mark.equals("I") ) {
                            encounteredIs1 = true;
                        }
                        if (noGPAonI && (lows1.equals("I") || encounteredIs1)) {
                            nums1Gpa = 0.0f;
                        }
                    }

                    break;
                case 2:
                    nump2Points += totgp * pWeight;
                    nump2Credits += pWeight;

                    nump2Gpa = (nump2Points / nump2Credits);
                    if( mark.equals("I") ) {
                        encounteredIp2 = true;
                    }
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2)) {
                        nump2Gpa = 0.0f;
                    }

                    // The single | evaluates both sides, so cor_grade is read even when semesters
                    // is 4 and must not be null here. The half-credit semester booking happens for
                    // four semesters or for a cor_grade of "40".
                    if( semesters == 4 | cor_grade.equals("40") ) {
                        nums2Points += totgp * ( credit / 2.0f );
                        nums2Credits += credit / 2.0f;
                        nums2Gpa = (nums2Points / nums2Credits);
                        if( mark.equals("I") ) {
                            encounteredIs2 = true;
                        }
                        if (noGPAonI && (lows2.equals("I") || encounteredIs2)) {
                            nums2Gpa = 0.0f;
                        }
                    }


                    break;
                case 3:
                    nump3Points += totgp * pWeight;
                    nump3Credits += pWeight;

                    nump3Gpa = (nump3Points / nump3Credits);
                    if( mark.equals("I") ) {
                        encounteredIp3 = true;
                    }
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3)) {
                        nump3Gpa = 0.0f;
                    }
                    break;
                case 4:
                    if (semesters != 4) {
                        nump4Points += totgp * pWeight;
                        nump4Credits += pWeight;

                        nump4Gpa = (nump4Points / nump4Credits);
                        if( mark.equals("I") ) {
                            encounteredIp4 = true;
                        }
                        if (noGPAonI && (lowp4.equals("I") || encounteredIp4)) {
                            nump4Gpa = 0.0f;
                        }

                    } else if (semesters == 4 | cor_grade.equals("40")) // with 4 semesters period 4 is booked into period 3
                    {
                        nump3Points += totgp * pWeight;
                        nump3Credits += pWeight;

                        nump3Gpa = (nump3Points / nump3Credits);
                        if( mark.equals("I") ) {
                            encounteredIp3 = true;
                        }
                        if (noGPAonI && (lowp3.equals("I") || encounteredIp3)) {
                            nump3Gpa = 0.0f;
                        }

                        nums3Points += totgp * ( credit / 2.0f );
                        nums3Credits += credit / 2.0f;
                        nums3Gpa = (nums3Points / nums3Credits);
                        if( mark.equals("I") ) {
                            encounteredIs3 = true;
                        }
                        if (noGPAonI && (lows3.equals("I") || encounteredIs3)) {
                            nums3Gpa = 0.0f;
                        }
                    }

                    break;
                case 5:
                    // Case 5 always books into period 4 and semester 4 at half credit, whatever
                    // the semester count.
                    nump4Points += totgp * pWeight;
                    nump4Credits += pWeight;

                    nump4Gpa = (nump4Points / nump4Credits);
                    if( mark.equals("I") ) {
                        encounteredIp4 = true;
                    }
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4)) {
                        nump4Gpa = 0.0f;
                    }

                    nums4Points += totgp * ( credit / 2.0f );
                    nums4Credits += credit / 2.0f;
                    nums4Gpa = (nums4Points / nums4Credits);
                    if( mark.equals("I") ) {
                        encounteredIs4 = true;
                    }
                    if (noGPAonI && (lows4.equals("I") || encounteredIs4)) {
                        nums4Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }

        if (gradeRecType.equals("S") && sched2x8)
        {
            // With a 2x8 schedule only periods 1 and 2 are booked for "S" records; other periods
            // are ignored.
            switch (grdRecPrdInt) {
                case 1:
                    nums1Points += totgp * credit;
                    nums1Credits += credit;

                    nums1Gpa = nums1Points / nums1Credits;
                    if( mark.equals("I") ) {
                        encounteredIs1 = true;
                    }
                    if (noGPAonI && (lows1.equals("I") || encounteredIs1)) {
                        nums1Gpa = 0.0f;
                    }
                    break;
                case 2:
                    nums2Points += totgp * credit;
                    nums2Credits += credit;

                    nums2Gpa = nums2Points / nums2Credits;
                    if( mark.equals("I") ) {
                        encounteredIs2 = true;
                    }
                    if (noGPAonI && (lows2.equals("I") || encounteredIs2)) {
                        nums2Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }

        
        if (gradeRecType.equals("S") && sched4x4) {
            switch (gpny) {
                case 1:
                    nums1Points += totgp * credit;
                    nums1Credits += credit;

                    nums1Gpa = nums1Points / nums1Credits;
                    if( mark.equals("I") ) {
                        encounteredIs1 = true;
                    }
                    if (noGPAonI && (lows1.equals("I") || encounteredIs1)) {
                        nums1Gpa = 0.0f;
                    }
                    break;
                case 2:
                    nums2Points += totgp * credit;
                    nums2Credits += credit;

                    nums2Gpa = nums2Points / nums2Credits;
                    if( mark.equals("I") ) {
                        encounteredIs2 = true;
                    }
                    if (noGPAonI && (lows2.equals("I") || encounteredIs2)) {
                        nums2Gpa = 0.0f;
                    }
                    break;
                case 3:
                    // Four semesters or a cor_grade of "40" send this record into final bucket 1
                    // at half credit instead of semester 3. The break inside the if leaves the
                    // switch, so nums3 is not touched. cor_grade must not be null here.
                    if( semesters == 4 | cor_grade.equals("40") ) {
                        numf1Points += totgp * ( credit / 2.0f );
                        numf1Credits += credit / 2.0f;
                        numf1Gpa = (numf1Points / numf1Credits);
                        if( mark.equals("I") ) {
                            encounteredIf1 = true;
                        }
                        if (noGPAonI && (lowf1.equals("I") || encounteredIf1)) {
                            numf1Gpa = 0.0f;
                        }
                        break;
                    }

                    nums3Points += totgp * credit;
                    nums3Credits += credit;
                    nums3Gpa = nums3Points / nums3Credits;
                    if( mark.equals("I") ) {
                        encounteredIs3 = true;
                    }
                    if (noGPAonI && (lows3.equals("I") || encounteredIs3)) {
                        nums3Gpa = 0.0f;
                    }
                    break;
                case 4:
                    nums4Points += totgp * credit;
                    nums4Credits += credit;

                    nums4Gpa = nums4Points / nums4Credits;
                    if( mark.equals("I") ) {
                        encounteredIs4 = true;
                    }
                    if (noGPAonI && (lows4.equals("I") || encounteredIs4)) {
                        nums4Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }
        
        // Type E, 2x8 schedule
        if (gradeRecType.equals("E") && sched2x8)
        {

            // With a 2x8 schedule only periods 1 and 2 are booked for "E" records.
            switch (grdRecPrdInt) {
                case 1:
                    nume1Points += totgp * pWeight;
                    nume1Credits += pWeight;

                    nume1Gpa = nume1Points / nume1Credits;
                    if( mark.equals("I") ) {
                        encounteredIe1 = true;
                    }
                    if (noGPAonI && (lowe1.equals("I") || encounteredIe1)) {
                        nume1Gpa = 0.0f;
                    }
                    break;
                case 2:
                    nume2Points += totgp * pWeight;
                    nume2Credits += pWeight;

                    nume2Gpa = nume2Points / nume2Credits;
                    if( mark.equals("I") ) {
                        encounteredIe2 = true;
                    }
                    if (noGPAonI && (lowe2.equals("I") || encounteredIe2)) {
                        nume2Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }

        }
        
        
        // Type E, 4x4 schedule
        if (gradeRecType.equals("E") && sched4x4) {

            switch (gpny) {
                case 1:
                    nume1Points += totgp * pWeight;
                    nume1Credits += pWeight;

                    nume1Gpa = nume1Points / nume1Credits;
                    if( mark.equals("I") ) {
                        encounteredIe1 = true;
                    }
                    if (noGPAonI && (lowe1.equals("I") || encounteredIe1)) {
                        nume1Gpa = 0.0f;
                    }
                    break;
                case 2:
                    nume2Points += totgp * pWeight;
                    nume2Credits += pWeight;

                    nume2Gpa = nume2Points / nume2Credits;
                    if( mark.equals("I") ) {
                        encounteredIe2 = true;
                    }
                    if (noGPAonI && (lowe2.equals("I") || encounteredIe2)) {
                        nume2Gpa = 0.0f;
                    }
                    break;
                case 3:
                    // Under the same four-semester or "40" condition, gpny 3 is folded into exam
                    // bucket 1 rather than 3. Both branches end in break, so nothing falls through
                    // into case 4.
                    if( semesters == 4 | cor_grade.equals("40") ) {
                        nume1Points += totgp * pWeight;
                        nume1Credits += pWeight;

                        nume1Gpa = nume1Points / nume1Credits;
                        if( mark.equals("I") ) {
                            encounteredIe1 = true;
                        }
                        if (noGPAonI && (lowe1.equals("I") || encounteredIe1)) {
                            nume1Gpa = 0.0f;
                        }
                        break;
                    } else {
                        nume3Points += totgp * pWeight;
                        nume3Credits += pWeight;
                        nume3Gpa = nume3Points / nume3Credits;
                        if( mark.equals("I") ) {
                            encounteredIe3 = true;
                        }
                        if (noGPAonI && (lowe3.equals("I") || encounteredIe3)) {
                            nume3Gpa = 0.0f;
                        }
                        break;
                    }
                case 4:
                    nume4Points += totgp * pWeight;
                    nume4Credits += pWeight;

                    nume4Gpa = nume4Points / nume4Credits;
                    if( mark.equals("I") ) {
                        encounteredIe4 = true;
                    }
                    if (noGPAonI && (lowe4.equals("I") || encounteredIe4)) {
                        nume4Gpa = 0.0f;
                    }
                    break;
                // gpny 6 is booked into exam bucket 2. gpny 5 has no case and is ignored for "E"
                // records.
                case 6:
                    nume2Points += totgp * pWeight;
                    nume2Credits += pWeight;

                    nume2Gpa = nume2Points / nume2Credits;
                    if( mark.equals("I") ) {
                        encounteredIe2 = true;
                    }
                    if (noGPAonI && (lowe2.equals("I") || encounteredIe2)) {
                        nume2Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }

        }


        //Type F records are booked using the credit assigned
        //rather than the period weight.
        if (gradeRecType.equals("F") && sched2x8) {
            // With a 2x8 schedule only period 1 is booked for "F" records.
            switch (grdRecPrdInt) {
                case 1:
                    numf1Points += totgp * credit;              
                    numf1Credits += credit;
                    numf1Gpa = numf1Points / numf1Credits;
                    if( mark.equals("I") ) {
                        encounteredIf1 = true;
                    }
                    if (noGPAonI && (lowf1.equals("I") || encounteredIf1)) {
                        numf1Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }

        if (gradeRecType.equals("F") && sched4x4) {
            // gpny 1 and 2 share final bucket 1, and gpny 3 through 6 share bucket 2. Bucket 1 may
            // also hold half-credit "S" records booked by the semester block above.
            switch (gpny) {
                case 1:
                case 2:
                    numf1Points += totgp * credit;              
                    numf1Credits += credit;
                    numf1Gpa = numf1Points / numf1Credits;
                    if( mark.equals("I") ) {
                        encounteredIf1 = true;
                    }
                    if (noGPAonI && (lowf1.equals("I") || encounteredIf1)) {
                        numf1Gpa = 0.0f;
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    numf2Points += totgp * credit;             
                    numf2Credits += credit;
                    numf2Gpa = numf2Points / numf2Credits;
                    if( mark.equals("I") ) {
                        encounteredIf2 = true;
                    }
                    if (noGPAonI && (lowf2.equals("I") || encounteredIf2)) {
                        numf2Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
