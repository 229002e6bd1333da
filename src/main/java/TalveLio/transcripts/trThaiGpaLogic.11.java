package TalveLio.transcripts;

/**
 * Holds letter grades, grade points and credits per slot for one transcript, plus an adjusted copy
 * of the points and credits, and derives GPAs from them. Every GPA divides summed points by summed
 * credits, so slots are weighted by credits: 7.0 and 6.0 points over 2.0 and 2.0 credits give 13.0
 * / 4.0 = 3.25.
 */
public class trThaiGpaLogic {

    /**
     * These flags choose how the p and e slots are grouped. With all three false, the layout uses
     * p1 to p6 with e1 and e2, and p7, p8, e3 and e4 are not read for the p/e GPAs.
     */
    private boolean sched4x4 = false;                                   // Schedule is 4x4
    private boolean isEight  = false;
    private boolean isTwo    = false;
    /**
     * When true, a group with an "I" letter or a set encountered flag gets a GPA of 0 instead of
     * its ratio. When false, the letters and flags are never read, so the letter fields may stay
     * null.
     */
    private boolean noGPAonI = false;                // Set true for no GPA for Incomplete

    // Letter grade memory
    String lowe1, lowe2, lowe3, lowe4;
    /**
     * Letter grades are only compared with equals("I") while noGPAonI is true and their group has
     * credits. In that case every letter in the group must be non-null, or the call throws a
     * NullPointerException.
     */
    String lowp1, lowp2, lowp3, lowp4, lowp5, lowp6, lowp7, lowp8;
    String lows1, lows2, lows3, lows4;

    // Numeric grade memory
    float nums1Points, nums1Credits;
    float nums2Credits, nums2Points;
    float nums3Credits, nums3Points;
    float nums4Credits, nums4Points;
    float numf1sGpa, numf2sGpa;

    // Adjusted Numeric grade memory
    float adj_nums1Credits, adj_nums1Points;
    float adj_nums2Credits, adj_nums2Points;
    float adj_nums3Credits, adj_nums3Points;
    float adj_nums4Credits, adj_nums4Points;
    float adj_numf1sGpa, adj_numf2sGpa;

    /**
     * Points and credits for p1 to p8 and e1 to e4, each with an adjusted twin. Which GPA a slot
     * feeds depends on isEight, isTwo and sched4x4.
     */
    float nump1Points, nump1Credits, adj_nump1Points, adj_nump1Credits;
    float nump2Points, nump2Credits, adj_nump2Points, adj_nump2Credits;
    float nump3Points, nump3Credits, adj_nump3Points, adj_nump3Credits;
    float nump4Points, nump4Credits, adj_nump4Points, adj_nump4Credits;
    float nump5Points, nump5Credits, adj_nump5Points, adj_nump5Credits;
    float nump6Points, nump6Credits, adj_nump6Points, adj_nump6Credits;
    float nump7Points, nump7Credits, adj_nump7Points, adj_nump7Credits;
    float nump8Points, nump8Credits, adj_nump8Points, adj_nump8Credits;
    float nume1Points, nume1Credits, adj_nume1Points, adj_nume1Credits;
    float nume2Points, nume2Credits, adj_nume2Points, adj_nume2Credits;
    float nume3Points, nume3Credits, adj_nume3Points, adj_nume3Credits;
    float nume4Points, nume4Credits, adj_nume4Points, adj_nume4Credits;
    /**
     * f1d and f2d combine larger groups of slots, and s1d to s4d smaller ones. Each is written
     * only when its group has credits; otherwise it keeps its previous value, which is 0.0 on a
     * new object.
     */
    float numf1dGpa, adj_numf1dGpa;
    float nums1dGpa, adj_nums1dGpa;
    float nums2dGpa, adj_nums2dGpa;
    float nums3dGpa, adj_nums3dGpa;
    float nums4dGpa, adj_nums4dGpa;
    float numf2dGpa, adj_numf2dGpa;

    /**
     * Each flag counts the same as an "I" letter for its slot, and only while noGPAonI is true.
     */
    private boolean encounteredIp1, encounteredIp2, encounteredIp3, encounteredIp4, encounteredIp5, encounteredIp6, encounteredIp7, encounteredIp8;
    private boolean encounteredIe1, encounteredIe2, encounteredIe3, encounteredIe4;
    private boolean encounteredIs1, encounteredIs2, encounteredIs3, encounteredIs4;

    /**************************************************************************/
    // Recalculates the numeric and adjusted GPA values from the stored
    // points and credits
    /**************************************************************************/

    private void getNumericSemesterDetail() {
        // All results go into fields and nothing is returned. A group is skipped when its credit
        // sum is zero or negative. This avoids dividing by zero, but it also leaves that GPA at
        // whatever it held before, so clearing credits and recomputing does not reset it.
        if ((nums1Credits + nums2Credits) > 0) {
            // The && short-circuit keeps the lows letters unread unless noGPAonI is set. With it
            // set, lows1 and lows2 must both be non-null here, even if only one of s1 and s2
            // carries credits.
            if (noGPAonI && (lows1.equals("I") || encounteredIs1 || lows2.equals("I") || encounteredIs2))    // grade is I (Incomplete) or other?
                numf1sGpa = 0;
            else
                numf1sGpa = (nums1Points + nums2Points) / (nums1Credits + nums2Credits);
        }

        if ((nums3Credits + nums4Credits) > 0) {
            if (noGPAonI && (lows3.equals("I") || encounteredIs3 || lows4.equals("I") || encounteredIs4))    // grade is I (Incomplete) or other?
                numf2sGpa = 0;
            else
                numf2sGpa = (nums3Points + nums4Points) / (nums3Credits + nums4Credits);
        }
        //--------------------------------------------------------------------------------------------
        if (isEight) {
            // First half: p1 to p4, e1 and e2
            if ((nump1Credits + nump2Credits + nump3Credits + nump4Credits + nume1Credits + nume2Credits) > 0) {
                if (noGPAonI &&
                        (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowp4.equals("I")
                                || encounteredIp4 || lowe1.equals("I") || encounteredIe1 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                    numf1dGpa = 0;
                else
                    numf1dGpa = (nump1Points + nump2Points + nump3Points + nump4Points + nume1Points + nume2Points) / (nump1Credits + nump2Credits +
                            nump3Credits + nump4Credits + nume1Credits + nume2Credits);
            }

            // Second half: p5 to p8, e3 and e4
            if ((nump5Credits + nump6Credits + nump7Credits + nump8Credits + nume3Credits + nume4Credits) > 0) {
                if (noGPAonI &&
                        (lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowp7.equals("I") || encounteredIp7 || lowp8.equals("I")
                                || encounteredIp8 || lowe3.equals("I") || encounteredIe3 || lowe4.equals("I") || encounteredIe4))    // grade is I (Incomplete) or other?
                    numf2dGpa = 0;
                else
                    numf2dGpa = (nump5Points + nump6Points + nump7Points + nump8Points + nume3Points + nume4Points) / (nump5Credits + nump6Credits +
                            nump7Credits + nump8Credits + nume3Credits + nume4Credits);
            }
        }
        //--------------------------------------------------------------------------------------------
        if (isTwo) {
            // 4 periods x 2 semesters = 8
            // pair 1 for sem 1 periods 1 to 4
            // pair 2 for sem 2 periods 5 to 8

            if ((nump1Credits + nump2Credits + nump3Credits + nump4Credits + nume1Credits) > 0) {
                if (noGPAonI &&
                        (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowp4.equals("I")
                                || encounteredIp4 || lowe1.equals("I") || encounteredIe1))    // grade is I (Incomplete) or other?
                    numf1dGpa = 0;
                else
                    numf1dGpa = (nump1Points + nump2Points + nump3Points + nump4Points + nume1Points) / (nump1Credits + nump2Credits +
                            nump3Credits + nump4Credits + nume1Credits);
            }

            if ((nump5Credits + nump6Credits + nump7Credits + nump8Credits + nume2Credits) > 0) {
                if (noGPAonI &&
                        (lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowp7.equals("I") || encounteredIp7 || lowp8.equals("I")
                                || encounteredIp8 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                    numf1dGpa = 0;
                else
                    numf1dGpa = (nump5Points + nump6Points + nump7Points + nump8Points + nume2Points)
                            / (nump5Credits + nump6Credits + nump7Credits + nump8Credits + nume2Credits);
            }
        } else {
            // sched4x4 groups p1,p2 with e1,e2 and p3,p4 with e3,e4. This layout reads only p1 to
            // p4 and e1 to e4.
            if (sched4x4) {
                if ((nump1Credits + nump2Credits + nume1Credits + nume2Credits) > 0) {
                    if (noGPAonI &&
                            (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowe1.equals("I") || encounteredIe1
                                    || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                        numf1dGpa = 0;
                    else
                        numf1dGpa = (nump1Points + nump2Points + nume1Points + nume2Points)
                                / (nump1Credits + nump2Credits + nume1Credits + nume2Credits);
                }

                if ((nump3Credits + nump4Credits + nume3Credits + nume4Credits) > 0) {
                    if (noGPAonI &&
                            (lowp3.equals("I") || encounteredIp3 || lowp4.equals("I") || encounteredIp4 || lowe3.equals("I") || encounteredIe3
                                    || lowe4.equals("I") || encounteredIe4))    // grade is I (Incomplete) or other?
                        numf2dGpa = 0;
                    else
                        numf2dGpa = (nump3Points + nump4Points + nume3Points + nume4Points)
                                / (nump3Credits + nump4Credits + nume3Credits + nume4Credits);
                }
            } else {
                // Layout with none of the flags set: one combined ratio over p1 to p6 with e1 and
                // e2. numf2dGpa is not written on this path.
                if ((nump1Credits + nump2Credits + nump3Credits + nume1Credits + nump4Credits + nump5Credits + nump6Credits + nume2Credits) > 0) {
                    if (noGPAonI &&
                            (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowp4.equals("I") || encounteredIp4 || lowp5.equals("I") || encounteredIp5
                                    || lowp6.equals("I") || encounteredIp6 || lowe1.equals("I") || encounteredIe1 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                        numf1dGpa = 0;
                    else
                        numf1dGpa = (nump1Points + nump2Points + nump3Points + nume1Points + nump4Points + nump5Points + nump6Points + nume2Points) / (nump1Credits + nump2Credits + nump3Credits + nume1Credits + nump4Credits + nump5Credits + nump6Credits + nume2Credits);
                }
            }
        }
        //--------------------------------------------------------------------------------------------
        if (isEight) {
            // Four semesters of two periods and one e value each
            if ((nump1Credits + nump2Credits + nume1Credits) > 0) {
                // Under isEight each group here is two p slots plus one e slot: p1,p2,e1 /
                // p3,p4,e2 / p5,p6,e3 / p7,p8,e4. Example: p1 at 4.0 points over 1.0 credit, p2 at
                // 3.0 over 1.0, and e1 at 0 over 0 give 7.0 / 2.0 = 3.5. A slot with no credits
                // adds nothing to either sum, so it does not lower the average.
                if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowe1.equals("I") || encounteredIe1 || lowp2.equals("I") || encounteredIp2))    // grade is I (Incomplete) or other?
                    nums1dGpa = 0;
                else
                    nums1dGpa = (nump1Points + nump2Points + nume1Points) / (nump1Credits + nump2Credits + nume1Credits);
            }

            if ((nump3Credits + nump4Credits + nume2Credits) > 0) {
                if (noGPAonI && (lowp3.equals("I") || encounteredIp3 || lowe2.equals("I") || encounteredIe2 || lowp4.equals("I") || encounteredIp4))    // grade is I (Incomplete) or other?
                    nums2dGpa = 0;
                else
                    nums2dGpa = (nump3Points + nump4Points + nume2Points) / (nump3Credits + nump4Credits + nume2Credits);
            }

            if ((nump5Credits + nump6Credits + nume3Credits) > 0) {
                if (noGPAonI && (lowp5.equals("I") || encounteredIp5 || lowe3.equals("I") || encounteredIe3 || lowp6.equals("I") || encounteredIp6))    // grade is I (Incomplete) or other?
                    nums3dGpa = 0;
                else
                    nums3dGpa = (nump5Points + nump6Points + nume3Points) / (nump5Credits + nump6Credits + nume3Credits);
            }

            if ((nump7Credits + nump8Credits + nume4Credits) > 0) {
                if (noGPAonI && (lowp7.equals("I") || encounteredIp7 || lowe4.equals("I") || encounteredIe4 || lowp8.equals("I") || encounteredIp8))    // grade is I (Incomplete) or other?
                    nums4dGpa = 0;
                else
                    nums4dGpa = (nump7Points + nump8Points + nume4Points) / (nump7Credits + nump8Credits + nume4Credits);
            }
        }
        // Under isTwo only the first two semester values are written: p1 to p4 with e1, and p5 to
        // p8 with e2. nums3dGpa and nums4dGpa keep their previous values.
        if (isTwo) {
            if ((nump1Credits + nump2Credits + nump3Credits + nump4Credits + nume1Credits) > 0) {
                if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowp4.equals("I") || encounteredIp4 || lowe1.equals("I") || encounteredIe1))    // grade is I (Incomplete) or other?
                    nums1dGpa = 0;
                else
                    nums1dGpa = (nump1Points + nump2Points + nump3Points + nump4Points + nume1Points) / (nump1Credits + nump2Credits + nump3Credits + nump4Credits + nume1Credits);
            }

            if ((nump5Credits + nump6Credits + nump7Credits + nump8Credits + nume2Credits) > 0) {
                if (noGPAonI && (lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowp7.equals("I") || encounteredIp7 || lowp8.equals("I") || encounteredIp8 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                    nums2dGpa = 0;
                else
                    nums2dGpa = (nump5Points + nump6Points + nump7Points + nump8Points + nume2Points) / (nump5Credits + nump6Credits + nump7Credits + nump8Credits + nume2Credits);
            }
        } else {
            // Each semester GPA here is one p slot and its matching e slot. For example, p1 at 6.0
            // points over 2.0 credits with e1 at 0 credits gives 3.0.
            if (sched4x4) {            // one period and one e value per semester
                if ((nump1Credits + nume1Credits) > 0) {
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowe1.equals("I") || encounteredIe1))    // grade is I (Incomplete) or other?
                        nums1dGpa = 0;
                    else
                        nums1dGpa = (nump1Points + nume1Points) / (nump1Credits + nume1Credits);
                }

                if ((nump2Credits + nume2Credits) > 0) {
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                        nums2dGpa = 0;
                    else
                        nums2dGpa = (nump2Points + nume2Points) / (nump2Credits + nume2Credits);
                }

                if ((nump3Credits + nume3Credits) > 0) {
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3 || lowe3.equals("I") || encounteredIe3))    // grade is I (Incomplete) or other?
                        nums3dGpa = 0;
                    else
                        nums3dGpa = (nump3Points + nume3Points) / (nump3Credits + nume3Credits);
                }

                if ((nump4Credits + nume4Credits) > 0) {
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4 || lowe4.equals("I") || encounteredIe4))    // grade is I (Incomplete) or other?
                        nums4dGpa = 0;
                    else
                        nums4dGpa = (nump4Points + nume4Points) / (nump4Credits + nume4Credits);
                }
            } else
            {
                // Three p slots plus one e slot per semester: p1 to p3 with e1, and p4 to p6 with
                // e2. Only nums1dGpa and nums2dGpa change on this path.
                if ((nump1Credits + nump2Credits + nump3Credits + nume1Credits) > 0) {
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowe1.equals("I") || encounteredIe1))    // grade is I (Incomplete) or other?
                        nums1dGpa = 0;
                    else
                        nums1dGpa = (nump1Points + nump2Points + nump3Points + nume1Points) / (nump1Credits + nump2Credits + nump3Credits + nume1Credits);
                }

                if ((nump4Credits + nump5Credits + nump6Credits + nume2Credits) > 0) {
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4 || lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                        nums2dGpa = 0;
                    else
                        nums2dGpa = (nump4Points + nump5Points + nump6Points + nume2Points) / (nump4Credits + nump5Credits + nump6Credits + nume2Credits);
                }
            }
        }

        //------------------------------------------------------------------------ ADJUSTED ------------------------------------------------------------
        if ((adj_nums1Credits + adj_nums2Credits) > 0) {
            // The adjusted section repeats the plain groupings on the adj_ fields and keeps the
            // same rule: a zero or negative credit sum leaves the old value in place.
            if (noGPAonI && (lows1.equals("I") || encounteredIs1 || lows2.equals("I") || encounteredIs2))    // grade is I (Incomplete) or other?
                adj_numf1sGpa = 0;
            else
                adj_numf1sGpa = (adj_nums1Points + adj_nums2Points) / (adj_nums1Credits + adj_nums2Credits);
        }

        if ((adj_nums3Credits + adj_nums4Credits) > 0) {
            if (noGPAonI && (lows3.equals("I") || encounteredIs3 || lows4.equals("I") || encounteredIs4))    // grade is I (Incomplete) or other?
                adj_numf2sGpa = 0;
            else
                adj_numf2sGpa = (adj_nums3Points + adj_nums4Points) / (adj_nums3Credits + adj_nums4Credits);
        }
        //--------------------------------------------------------------------------------------------
        if (isEight) {
            // In the adjusted pass the isEight halves and the other layouts are alternatives. With
            // isEight set, adj_numf1dGpa and adj_numf2dGpa come only from this block.
            if ((adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nump4Credits + adj_nume1Credits + adj_nume2Credits) > 0) {
                if (noGPAonI &&
                        (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowp4.equals("I")
                                || encounteredIp4 || lowe1.equals("I") || encounteredIe1 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                    adj_numf1dGpa = 0;
                else
                    adj_numf1dGpa =
                            (adj_nump1Points + adj_nump2Points + adj_nump3Points + adj_nump4Points + adj_nume1Points + adj_nume2Points) / (adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nump4Credits + adj_nume1Credits + adj_nume2Credits);
            }

            if ((adj_nump5Credits + adj_nump6Credits + adj_nump7Credits + adj_nump8Credits + adj_nume3Credits + adj_nume4Credits) > 0) {
                if (noGPAonI &&
                        (lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowp7.equals("I") || encounteredIp7 || lowp8.equals("I")
                                || encounteredIp8 || lowe3.equals("I") || encounteredIe3 || lowe4.equals("I") || encounteredIe4))    // grade is I (Incomplete) or other?
                    adj_numf2dGpa = 0;
                else
                    adj_numf2dGpa =
                            (adj_nump5Points + adj_nump6Points + adj_nump7Points + adj_nump8Points + adj_nume3Points + adj_nume4Points) / (adj_nump5Credits + adj_nump6Credits + adj_nump7Credits + adj_nump8Credits + adj_nume3Credits + adj_nume4Credits);
            }
        }
        //--------------------------------------------------------------------------------------------
        else
        {
            // e1 and e2 are included as well, and an "I" in any of the ten slots zeroes the
            // result. adj_numf2dGpa is not written under isTwo.
            if (isTwo) {        // one GPA over all eight periods
                if ((adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nump4Credits + adj_nump5Credits + adj_nump6Credits + adj_nump7Credits + adj_nump8Credits + adj_nume1Credits + adj_nume2Credits) > 0) {
                    if (noGPAonI &&
                            (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3
                                    || lowp4.equals("I") || encounteredIp4 || lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowp7.equals("I") || encounteredIp7 || lowp8.equals("I") || encounteredIp8
                                    || lowe1.equals("I") || encounteredIe1 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                        adj_numf1dGpa = 0;
                    else
                        adj_numf1dGpa =
                                (adj_nump1Points + adj_nump2Points + adj_nump3Points + adj_nump4Points + adj_nump5Points + adj_nump6Points + adj_nump7Points + adj_nump8Points + adj_nume1Points + adj_nume2Points) / (adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nump4Credits + adj_nump5Credits + adj_nump6Credits + adj_nump7Credits + adj_nump8Credits + adj_nume1Credits + adj_nume2Credits);
                }
            } else
            {
                if (sched4x4) {
                    if ((adj_nump1Credits + adj_nump2Credits + adj_nume1Credits + adj_nume2Credits) > 0) {
                        if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowe1.equals("I") || encounteredIe1 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                            adj_numf1dGpa = 0;
                        else
                            adj_numf1dGpa = (adj_nump1Points + adj_nump2Points + adj_nume1Points + adj_nume2Points) / (adj_nump1Credits + adj_nump2Credits + adj_nume1Credits + adj_nume2Credits);
                    }

                    if ((adj_nump3Credits + adj_nump4Credits + adj_nume3Credits + adj_nume4Credits) > 0) {
                        if (noGPAonI &&
                                (lowp3.equals("I") || encounteredIp3 || lowp4.equals("I") || encounteredIp4 || lowe3.equals("I") || encounteredIe3 || lowe4.equals("I") || encounteredIe4))    // grade is I (Incomplete) or other?
                            adj_numf2dGpa = 0;
                        else
                            adj_numf2dGpa = (adj_nump3Points + adj_nump4Points + adj_nume3Points + adj_nume4Points) / (adj_nump3Credits + adj_nump4Credits + adj_nume3Credits + adj_nume4Credits);
                    }
                } else {
                    // As in the plain pass, only adj_numf1dGpa is written here, over p1 to p6 with
                    // e1 and e2.
                    if ((adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nume1Credits + adj_nump4Credits + adj_nump5Credits + adj_nump6Credits + adj_nume2Credits) > 0) {
                        if (noGPAonI &&
                                (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowp4.equals("I") || encounteredIp4 || lowp5.equals("I") || encounteredIp5
                                        || lowp6.equals("I") || encounteredIp6 || lowe1.equals("I") || encounteredIe1 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                            adj_numf1dGpa = 0;
                        else
                            adj_numf1dGpa = (adj_nump1Points + adj_nump2Points + adj_nump3Points + adj_nume1Points + adj_nump4Points + adj_nump5Points + adj_nump6Points + adj_nume2Points) / (adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nume1Credits + adj_nump4Credits + adj_nump5Credits + adj_nump6Credits + adj_nume2Credits);
                    }
                }
            }
        }
        //--------------------------------------------------------------------------------------------
        if (isEight)
        {
            if ((adj_nump1Credits + adj_nump2Credits + adj_nume1Credits) > 0) {
                if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowe1.equals("I") || encounteredIe1 || lowp2.equals("I") || encounteredIp2))    // grade is I (Incomplete) or other?
                    adj_nums1dGpa = 0;
                else
                    adj_nums1dGpa = (adj_nump1Points + adj_nump2Points + adj_nume1Points) / (adj_nump1Credits + adj_nump2Credits + adj_nume1Credits);
            }

            if ((adj_nump3Credits + adj_nump4Credits + adj_nume2Credits) > 0) {
                if (noGPAonI && (lowp3.equals("I") || encounteredIp3 || lowe2.equals("I") || encounteredIe2 || lowp4.equals("I") || encounteredIp4))    // grade is I (Incomplete) or other?
                    adj_nums2dGpa = 0;
                else
                    adj_nums2dGpa = (adj_nump3Points + adj_nump4Points + adj_nume2Points) / (adj_nump3Credits + adj_nump4Credits + adj_nume2Credits);
            }

            if ((adj_nump5Credits + adj_nump6Credits + adj_nume3Credits) > 0) {
                if (noGPAonI && (lowp5.equals("I") || encounteredIp5 || lowe3.equals("I") || encounteredIe3 || lowp6.equals("I") || encounteredIp6))    // grade is I (Incomplete) or other?
                    adj_nums3dGpa = 0;
                else
                    adj_nums3dGpa = (adj_nump5Points + adj_nump6Points + adj_nume3Points) / (adj_nump5Credits + adj_nump6Credits + adj_nume3Credits);
            }

            if ((adj_nump7Credits + adj_nump8Credits + adj_nume4Credits) > 0) {
                if (noGPAonI && (lowp7.equals("I") || encounteredIp7 || lowe4.equals("I") || encounteredIe4 || lowp8.equals("I") || encounteredIp8))    // grade is I (Incomplete) or other?
                    adj_nums4dGpa = 0;
                else
                    adj_nums4dGpa = (adj_nump7Points + adj_nump8Points + adj_nume4Points) / (adj_nump7Credits + adj_nump8Credits + adj_nume4Credits);
            }
        }
        //--------------------------------------------------------------------------------------------
        if (isTwo)
        {
            if ((adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nump4Credits + adj_nume1Credits) > 0) {
                if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowp4.equals("I") || encounteredIp4 || lowe1.equals("I") || encounteredIe1))    // grade is I (Incomplete) or other?
                    adj_nums1dGpa = 0;
                else
                    adj_nums1dGpa = (adj_nump1Points + adj_nump2Points + adj_nump3Points + adj_nump4Points + adj_nume1Points) / (adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nump4Credits + adj_nume1Credits);
            }

            if ((adj_nump5Credits + adj_nump6Credits + adj_nump7Credits + adj_nump8Credits + adj_nume2Credits) > 0) {
                if (noGPAonI && (lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowp7.equals("I") || encounteredIp7 || lowp8.equals("I") || encounteredIp8 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                    adj_nums2dGpa = 0;
                else
                    adj_nums2dGpa = (adj_nump5Points + adj_nump6Points + adj_nump7Points + adj_nump8Points + adj_nume2Points) / (adj_nump5Credits + adj_nump6Credits + adj_nump7Credits + adj_nump8Credits + adj_nume2Credits);
            }
        } else
        {
            if (sched4x4) {
                if ((adj_nump1Credits + adj_nume1Credits) > 0) {
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowe1.equals("I") || encounteredIe1))    // grade is I (Incomplete) or other?
                        adj_nums1dGpa = 0;
                    else
                        adj_nums1dGpa = (adj_nump1Points + adj_nume1Points) / (adj_nump1Credits + adj_nume1Credits);
                }

                if ((adj_nump2Credits + adj_nume2Credits) > 0) {
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                        adj_nums2dGpa = 0;
                    else
                        adj_nums2dGpa = (adj_nump2Points + adj_nume2Points) / (adj_nump2Credits + adj_nume2Credits);
                }

                if ((adj_nump3Credits + adj_nume3Credits) > 0) {
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3 || lowe3.equals("I") || encounteredIe3))    // grade is I (Incomplete) or other?
                        adj_nums3dGpa = 0;
                    else
                        adj_nums3dGpa = (adj_nump3Points + adj_nume3Points) / (adj_nump3Credits + adj_nume3Credits);
                }

                if ((adj_nump4Credits + adj_nume4Credits) > 0) {
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4 || lowe4.equals("I") || encounteredIe4))    // grade is I (Incomplete) or other?
                        adj_nums4dGpa = 0;
                    else
                        adj_nums4dGpa = (adj_nump4Points + adj_nume4Points) / (adj_nump4Credits + adj_nume4Credits);
                }
            } else
            {
                if ((adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nume1Credits) > 0) {
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowe1.equals("I") || encounteredIe1))    // grade is I (Incomplete) or other?
                        adj_nums1dGpa = 0;
                    else
                        adj_nums1dGpa = (adj_nump1Points + adj_nump2Points + adj_nump3Points + adj_nume1Points) / (adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nume1Credits);
                }

                if ((adj_nump4Credits + adj_nump5Credits + adj_nump6Credits + adj_nume2Credits) > 0) {
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4 || lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                        adj_nums2dGpa = 0;
                    else
                        adj_nums2dGpa = (adj_nump4Points + adj_nump5Points + adj_nump6Points + adj_nume2Points) / (adj_nump4Credits + adj_nump5Credits + adj_nump6Credits + adj_nume2Credits);
                }
            }
        }
    }

}
