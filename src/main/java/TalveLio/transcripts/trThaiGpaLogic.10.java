package TalveLio.transcripts;

/**
 * Works out the lowest grade details per semester and carries them up into
 * the per-year and cumulative summary fields.
 */
public class trThaiGpaLogic {

    private boolean sched2x8;
    private boolean sched4x4;
    private boolean isEight;
    private boolean isTwo;

    String lows4d;
    String lows3d;

    String lows2d;
    String lows1d;
    String lows4;
    String lows3;
    String lows2;
    String lows1;
    String lowcs;
    String lowcd;
    String lowf1s;
    String lowf1d;
    String lowcf;
    String lowe4;
    String lowe3;
    String lowe2;
    String lowe1;
    String lowp8;
    String lowp7;
    String lowp6;
    String lowp5;
    String lowp4;
    String lowp3;
    String lowp2;
    String lowp1;
    String lowf2d;
    String lowf2s;
    String lowf2;
    String lowf1;

    /**
     * Each comparison keeps whichever string sorts later under String.compareTo, so a field can
     * only move later, and the "lowest" is the value that sorts last. Every field read here must
     * be non-null, or compareTo throws a NullPointerException.
     */
    private void getLowSemesterDetail() {
        // Only one branch runs. If several flags are set, sched2x8 takes precedence, then isEight,
        // then isTwo.
        if (sched2x8) {
            // lowest for semester 1
            if (lows1d.compareTo(lowp1) < 0) {
                lows1d = lowp1;
            }
            if (lows1d.compareTo(lowp2) < 0) {
                lows1d = lowp2;
            }
            if (lows1d.compareTo(lowp3) < 0) {
                lows1d = lowp3;
            }
            if (lows1d.compareTo(lowe1) < 0) {
                lows1d = lowe1;
            }

            // lowest for semester 2
            if (lows2d.compareTo(lowp4) < 0) {
                lows2d = lowp4;
            }
            if (lows2d.compareTo(lowp5) < 0) {
                lows2d = lowp5;
            }
            if (lows2d.compareTo(lowp6) < 0) {
                lows2d = lowp6;
            }
            if (lows2d.compareTo(lowe2) < 0) {
                lows2d = lowe2;
            }

            // lows3d, lows4d not applicable
        }
        else if (isEight) {
            // lowest for semester 1
            if (lows1d.compareTo(lowp1) < 0) {
                lows1d = lowp1;
            }
            if (lows1d.compareTo(lowp2) < 0) {
                lows1d = lowp2;
            }
            if (lows1d.compareTo(lowe1) < 0) {
                lows1d = lowe1;
            }

            // lowest for semester 2
            if (lows2d.compareTo(lowp3) < 0) {
                lows2d = lowp3;
            }
            if (lows2d.compareTo(lowp4) < 0) {
                lows2d = lowp4;
            }
            if (lows2d.compareTo(lowe2) < 0) {
                lows2d = lowe2;
            }

            // In this schedule semester 3 draws on lowp5, lowp6 and lowe3. For example, if lows3d
            // is "B" and lowp6 is "D", lows3d becomes "D".
            if (lows3d.compareTo(lowp5) < 0) {
                lows3d = lowp5;
            }
            if (lows3d.compareTo(lowp6) < 0) {
                lows3d = lowp6;
            }
            if (lows3d.compareTo(lowe3) < 0) {
                lows3d = lowe3;
            }

            if (lows4d.compareTo(lowp7) < 0) {
                lows4d = lowp7;
            }
            if (lows4d.compareTo(lowp8) < 0) {
                lows4d = lowp8;
            }
            if (lows4d.compareTo(lowe4) < 0) {
                lows4d = lowe4;
            }
        }
        else if (isTwo) {
            // lowest for semester 1
            if (lows1d.compareTo(lowp1) < 0) {
                lows1d = lowp1;
            }
            if (lows1d.compareTo(lowp2) < 0) {
                lows1d = lowp2;
            }
            if (lows1d.compareTo(lowp3) < 0) {
                lows1d = lowp3;
            }
            if (lows1d.compareTo(lowp4) < 0) {
                lows1d = lowp4;
            }
            if (lows1d.compareTo(lowe1) < 0) {
                lows1d = lowe1;
            }

            if (lows2d.compareTo(lowp5) < 0) {
                lows2d = lowp5;
            }
            if (lows2d.compareTo(lowp6) < 0) {
                lows2d = lowp6;
            }
            if (lows2d.compareTo(lowp7) < 0) {
                lows2d = lowp7;
            }
            if (lows2d.compareTo(lowp8) < 0) {
                lows2d = lowp8;
            }
            if (lows2d.compareTo(lowe2) < 0) {
                lows2d = lowe2;
            }
        }
        else {
            // lowest for semester 1
            if (lows1d.compareTo(lowp1) < 0) {
                lows1d = lowp1;
            }
            if (lows1d.compareTo(lowe1) < 0) {
                lows1d = lowe1;
            }

            // lowest for semester 2
            if (lows2d.compareTo(lowp2) < 0) {
                lows2d = lowp2;
            }
            if (lows2d.compareTo(lowe2) < 0) {
                lows2d = lowe2;
            }

            if (lows3d.compareTo(lowp3) < 0) {
                lows3d = lowp3;
            }
            if (lows3d.compareTo(lowe3) < 0) {
                lows3d = lowe3;
            }

            if (lows4d.compareTo(lowp4) < 0) {
                lows4d = lowp4;
            }
            if (lows4d.compareTo(lowe4) < 0) {
                lows4d = lowe4;
            }
        }

        // The semester fields must be settled before this step, and the year fields before lowcd,
        // because each level reads the one below it.
        if (lows1d.compareTo(lowf1d) > 0) {
            lowf1d = lows1d;
        }
        if (lows2d.compareTo(lowf1d) > 0) {
            lowf1d = lows2d;
        }
        // lows3d and lows4d reach lowf2d only when sched4x4 is set, whichever branch ran above.
        // Otherwise lowf2d keeps its current value.
        if (sched4x4 && lows3d.compareTo(lowf2d) > 0) {
            lowf2d = lows3d;
        }
        if (sched4x4 && lows4d.compareTo(lowf2d) > 0) {
            lowf2d = lows4d;
        }


        // lows1 to lows4 are never set in this method, so they must already hold their semester
        // values when it is called.
        if (lows1.compareTo(lowf1s) > 0) {
            lowf1s = lows1;
        }
        if (lows2.compareTo(lowf1s) > 0) {
            lowf1s = lows2;
        }
        if (sched4x4 && lows3.compareTo(lowf2s) > 0) {
            lowf2s = lows3;
        }
        if (sched4x4 && lows4.compareTo(lowf2s) > 0) {
            lowf2s = lows4;
        }


        if (lowf1d.compareTo(lowcd) > 0) {
            lowcd = lowf1d;
        }
        if (lowf2d.compareTo(lowcd) > 0) {
            lowcd = lowf2d;
        }

        if (lowf1s.compareTo(lowcs) > 0) {
            lowcs = lowf1s;
        }
        if (lowf2s.compareTo(lowcs) > 0) {
            lowcs = lowf2s;
        }

        // lowcf draws only on lowf1 and lowf2, which this method reads but never changes.
        if (lowf1.compareTo(lowcf) > 0) {
            lowcf = lowf1;
        }
        if (lowf2.compareTo(lowcf) > 0) {
            lowcf = lowf2;
        }
    }
}
