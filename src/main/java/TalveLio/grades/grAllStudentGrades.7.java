package TalveLio.grades;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.gradeRecord;

/**
 * Builds report-card text in four parallel buffers and picks and places grade records. Each shown
 * comment adds one line to every buffer, so the subject, check mark, assessment and comment
 * columns line up.
 */
public class grAllStudentGrades {

    private StringBuffer subjectBuffer = new StringBuffer("");
    private StringBuffer assessmentBuffer = new StringBuffer("");
    private StringBuffer commentBuffer = new StringBuffer("");
    private StringBuffer checkMinusBuffer = new StringBuffer("");
    private PamsData commPD;


    /**
     * setComment looks up the comment text for the given comment code and
     * appends the subject, the comment, its check mark and its assessment
     * to the report card buffers.
     *
     * @param subject
     * @param comm
     */
    private void setComment(String subject, String comm) {
        String com1 = "";
        try {
            // Each call scans commPD from the first row. com1 is cleared on every row that does
            // not match, so an unknown code leaves it empty.
            if (commPD.beforeFirst()) {
                while (commPD.next()) {
                    com1 = commPD.getString("Code") != null ? commPD.getString("Code").trim() : "";
                    if (com1.equals(comm)) {
                        com1 = commPD.getString("Comment") != null ? commPD.getString("Comment").trim() : "";
                        break;
                    } else {
                        com1 = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unknown code, or a code whose Comment is null or blank, adds nothing to any buffer,
        // which keeps the columns aligned.
        if (com1.isEmpty()) {
            return;
        }
        subjectBuffer.append(subject + "\n");
        commentBuffer.append(com1 + "\n");

        // Each choice appends exactly one line, and only C and M codes get a mark. The first
        // character is read, so a matching comm must not be empty.
        checkMinusBuffer.append(comm.charAt(0) == 'P' ? "\n"
                : comm.charAt(0) == 'N' ? "\n"
                : comm.charAt(0) == 'C' ? "4\n"
                : comm.charAt(0) == 'M' ? "/\n"
                : "\n");
        // A blank line is still written when assessments are hidden, so this column stays in step
        // with the others.
        if (!showCommentAssessments()) {
            assessmentBuffer.append("\n");
        } else {
            assessmentBuffer.append(comm.charAt(0) == 'P' ? "SATISFACTORY PROGRESS\n"
                    : comm.charAt(0) == 'N' ? "IMPROVEMENT NEEDED\n"
                    : comm.charAt(0) == 'C' ? "Comparable to Teacher Expectations\n"
                    : comm.charAt(0) == 'M' ? "Below Teacher Expectations\n"
                    : "TEACHER COMMENT\n");
        }
        /* long comments take two lines, so the other columns get an extra line */
        if (com1.length() > 95) {
            // Only one pad line is ever added. A comment of exactly 95 characters gets none; one
            // of 96 gets one.
            subjectBuffer.append("\n");
            checkMinusBuffer.append("\n");
            assessmentBuffer.append("\n");
        }
    }

    /**
     * Decides whether a grade record is left off the report card for the
     * given schedule type and record period.
     *
     * @return true exclude the record
     */
    private boolean excludeRecord(String scheduleType, int recordPeriod, gradeRecord grade) {
        boolean exclude = false;
        int intRecPeriod = 1;
        String rType = grade.getRecordType();
        String rPeriod = grade.getRecordPeriod();
        String gpny = grade.getGPNY();
        try {
            // A period that is not a whole number counts as period 1, so such a record passes
            // every intRecPeriod > recordPeriod cut once recordPeriod is 1 or more.
            intRecPeriod = Integer.parseInt(rPeriod);
        } catch (NumberFormatException nfe) {
            intRecPeriod = 1;
        }
        //**************** exclude the following records always ***********************************//
        /* Exams */
        if (rType.equals("E") & !Manager().displayExams()) {
            exclude = true;
        }
        /* Semesters */
        if (rType.equals("S") & !Manager().displaySemesters()) {
            exclude = true;
        }
        /* Finals */
        if (rType.equals("F") & !Manager().displayFinals()) {
            exclude = true;
        }
        /* marks flagged with *, # or @ are kept */
        if (exclude) {
            if (grade.getMark().indexOf("*") > -1) {
                exclude = false;
            }
            if (grade.getMark().indexOf("#") > -1) {
                exclude = false;
            }
            if (grade.getMark().indexOf("@") > -1) {
                exclude = false;
            }
        }
        /** Thai report card. */
        if (RC_TYPE().contains("(Thai")) {
            if (scheduleType.equals("2")) {
                /* E, S, F */
                if (recordPeriod < 5) {
                    if (rType.equals("P") & intRecPeriod > recordPeriod) {
                        exclude = true;
                    } else if (rType.equals("E") & (rPeriod.equals("2") || recordPeriod < (4))) {
                        exclude = true;
                    } else if (rType.equals("S") & (rPeriod.equals("2") || recordPeriod < (4))) {
                        exclude = true;
                    } /* Thai Report card uses GPNY field */ else if (rType.equals("F") & (gpny.equals("2") || recordPeriod < (4))) {
                        exclude = true;
                    }
                } else {
                    // From period 5 on, only P records of periods 5 up to the current one stay;
                    // period-1 E and S records are hidden, and period-2 ones appear only from
                    // period 8.
                    if (rType.equals("P") & (intRecPeriod > recordPeriod || intRecPeriod < 5)) {
                        exclude = true;
                    } else if (rType.equals("E") & (rPeriod.equals("1") || recordPeriod < (8))) {
                        exclude = true;
                    } else if (rType.equals("S") & (rPeriod.equals("1") || recordPeriod < (8))) {
                        exclude = true;
                    } /* Thai Report card uses GPNY */ else if (rType.equals("F") & (gpny.equals("1") || recordPeriod < (8))) {
                        exclude = true;
                    }
                }
            } else if (scheduleType.equals("6")) {
                // Schedule 6 splits at period 4. Before it, F records are always hidden. After it,
                // P records of periods 4 up to the current one stay, period-2 exams appear from
                // period 6, and S and F records appear from period 6 whatever their period.
                if (recordPeriod < 4) {
                    if (rType.equals("P") & intRecPeriod > recordPeriod) {
                        exclude = true;
                    } else if (rType.equals("E") & (rPeriod.equals("2") || recordPeriod < (3))) {
                        exclude = true;
                    } else if (rType.equals("S") & (rPeriod.equals("2") || recordPeriod < (3))) {
                        exclude = true;
                    } else if (rType.equals("F")) {
                        exclude = true;
                    }
                } else {
                    if (rType.equals("P") & (intRecPeriod > recordPeriod || intRecPeriod < 4)) {
                        exclude = true;
                    } else if (rType.equals("E") & (rPeriod.equals("1") || recordPeriod < (6))) {
                        exclude = true;
                    } else if (rType.equals("S") & recordPeriod < (6)) {
                        exclude = true;
                    } else if (rType.equals("F") & recordPeriod < (6)) {
                        exclude = true;
                    }
                }
            }
        } else {
            // Outside the Thai card, schedule types other than 2, 6, 9, 8 and 4 keep the
            // display-flag result.
            if (scheduleType.equals("2")) {
                // A record past the current period is hidden whatever its type. Among the rest,
                // the mark test below is true only when the mark holds a lower-case letter,
                // because toUpperCase leaves everything else as it is; with recordPeriod 3 a
                // period-1 S mark "b+" is hidden while "B+" is shown.
                if (intRecPeriod > recordPeriod) {
                    exclude = true;
                } else if (rType.equals("E") & rPeriod.equals("1") & recordPeriod < 4) {
                    exclude = true;
                } else if (rType.equals("E") & rPeriod.equals("2") & recordPeriod < 8) {
                    exclude = true;
                } else if (rType.equals("S") & rPeriod.equals("1") & recordPeriod < 4
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & rPeriod.equals("2") & recordPeriod < 8
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                }
            } else if (scheduleType.equals("6")) {
                if (intRecPeriod > recordPeriod) {
                    exclude = true;
                } else if (rType.equals("E") & rPeriod.equals("1") & recordPeriod < 3) {
                    exclude = true;
                } else if (rType.equals("E") & rPeriod.equals("2") & recordPeriod < 6) {
                    exclude = true;
                } else if (rType.equals("S") & rPeriod.equals("1") & recordPeriod < 3
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & rPeriod.equals("2") & recordPeriod < 6
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("3") & recordPeriod < 3 & !(_district().equals("057"))
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("6") & recordPeriod < 6 & !(_district().equals("057"))
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                }
            } else if (scheduleType.equals("9")) {

                // From recordPeriod 3 on, one period ahead is let in, so recordPeriod 3 shows
                // records up to period 4. getReportCardLocation places schedule 9 P records only
                // for periods 1, 2, 4 and 5.
                if (recordPeriod < 3 & intRecPeriod > recordPeriod) {
                    exclude = true;
                } else if (recordPeriod >= 3 & intRecPeriod > recordPeriod + 1) {
                    exclude = true;
                } else if (rType.equals("S") & rPeriod.equals("1") & recordPeriod < 2
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & rPeriod.equals("2") & recordPeriod < 4
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("3") & recordPeriod < 2 & !(_district().equals("057"))
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("6") & recordPeriod < 4 & !(_district().equals("057"))
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                }

            } else if (scheduleType.equals("8")) {

                // These branches form one else-if chain, so a record is judged only by the first
                // condition it meets; an S or F record with an all-uppercase mark falls through to
                // the later branches and, unless a both-terms branch takes it, to the period cut
                // at the end.
                if (rType.equals("S") & gpny.equals("1") & recordPeriod < 2
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & gpny.equals("2") & recordPeriod < 4
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & gpny.equals("3") & recordPeriod < 6
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & gpny.equals("4") & recordPeriod < 8
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("1") & recordPeriod < 2
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("2") & recordPeriod < 4
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("3") & recordPeriod < 6
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("4") & recordPeriod < 8
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (Manager().isBothTerms() & rType.equals("P")) {
                    if (recordPeriod < 2 & gpny.equals("1")) {
                        exclude = true;
                    }
                    if (recordPeriod < 4 & gpny.equals("2")) {
                        exclude = true;
                    }
                    if (recordPeriod < 6 & gpny.equals("4")) {
                        exclude = true;
                    }
                    if (recordPeriod < 8 & gpny.equals("5")) {
                        exclude = true;
                    }
                } else if (Manager().isBothTerms() & rType.equals("S")) {
                    if (recordPeriod < 4 & gpny.equals("3")
                            & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                        exclude = true;
                    }
                    if (recordPeriod < 8 & gpny.equals("6")
                            & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                        exclude = true;
                    }
                } else if (Manager().isBothTerms() & rType.equals("F")
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    if (recordPeriod < 8) {
                        exclude = true;
                    }
                } else if (intRecPeriod > recordPeriod) {
                    exclude = true;
                }

            } else if (scheduleType.equals("4")) {
                // Under both terms, current periods above 2 are shifted up by one before the cuts:
                // recordPeriod 3 gives rp 4, so a period-4 record is shown at period 3. Periods 1
                // and 2 stay as they are.
                int rp = Manager().isBothTerms() && recordPeriod > 2 ? recordPeriod + 1 : recordPeriod;
                if (intRecPeriod > rp) {
                    exclude = true;
                } else if (rType.equals("S") & gpny.equals("1") & rp < 1
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & gpny.equals("2") & rp < 2
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & gpny.equals("3") & rp < 3
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & gpny.equals("4") & rp < 4
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("1") & rp < 1
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("2") & rp < 2
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("3") & rp < 3
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("4") & rp < 4
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                }
            }
        }

        return exclude;
    }

    /**
     * Where the records are placed in the report card.
     *
     * @param dataArray
     * @param scheduleType
     * @param grade
     */
    private void setReportCardLocation(Object[] dataArray, String scheduleType, gradeRecord grade) {
        // Under both terms every record is placed with the schedule 8 layout. The reassignment
        // changes only the local copy.
        if (Manager().isBothTerms()) {
            scheduleType = "8";
        }
        // A later record for the same slot overwrites an earlier one. Locations run from 0 to 17,
        // so the array needs at least 18 slots.
        dataArray[getReportCardLocation(scheduleType, grade)] = grade;
        if (scheduleType.equals("4") & Manager().isBothTerms() & Manager().displaySemesters()) {
            String rType = grade.getRecordType();
            String rPeriod = grade.getRecordPeriod();
            if (rType.equals("P")) {
                int dataArrayValue = -1;
                if (rPeriod.equals("1")) {
                    dataArrayValue = 12;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 13;
                } else if (rPeriod.equals("4")) {
                    dataArrayValue = 14;
                } else if (rPeriod.equals("5")) {
                    dataArrayValue = 15;
                }
                if (dataArrayValue > -1) {
                    dataArray[dataArrayValue] = grade;
                }
            } else if (rType.equals("S")) {
                int dataArrayValue = -1;
                if (rPeriod.equals("1")) {
                    dataArrayValue = 16;
                }
                if (dataArrayValue > -1) {
                    dataArray[dataArrayValue] = grade;
                }
            } else if (rType.equals("E")) {
                if (rPeriod.equals("1")) {
                    gradeRecord g = createNewGradeRecord(8);
                    g.setAdjustedValue("***");
                    dataArray[8] = g;
                } else if (rPeriod.equals("2")) {
                    gradeRecord g = createNewGradeRecord(10);
                    g.setAdjustedValue("***");
                    dataArray[10] = g;
                }
            }
        }
    }

    /**
     * Where the records are placed in the report card.
     *
     * @param scheduleType
     * @param grade
     */
    private int getReportCardLocation(String scheduleType, gradeRecord grade) {
        // Slots 0 to 7 hold P records, 8 to 11 E, 12 to 15 S and 16 to 17 F. A record whose
        // schedule, type or period matches no case below keeps slot 0, the first P slot.
        int dataArrayValue = 0;
        String rType = grade.getRecordType();
        String rPeriod = grade.getRecordPeriod();
        String gpny = grade.getGPNY();
        if (scheduleType.equals("6")) {
            if (rType.equals("P")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 0;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 1;
                } else if (rPeriod.equals("3")) {
                    dataArrayValue = 2;
                } else if (rPeriod.equals("4")) {
                    dataArrayValue = 3;
                } else if (rPeriod.equals("5")) {
                    dataArrayValue = 4;
                } else if (rPeriod.equals("6")) {
                    dataArrayValue = 5;
                }
            } else if (rType.equals("E")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 8;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 9;
                }
            } else if (rType.equals("S")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 12;
                }
                if (rPeriod.equals("2")) {
                    dataArrayValue = 13;
                }
            } else if ((rType.equals("F")) & rPeriod.equals("1")) {
                dataArrayValue = 16;
            }
        } else if (scheduleType.equals("9")) {
            // Schedule 9 has no slot for P period 3; periods 4 and 5 move down into slots 2 and 3.
            if (rType.equals("P")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 0;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 1;
                } else if (rPeriod.equals("4")) {
                    dataArrayValue = 2;
                } else if (rPeriod.equals("5")) {
                    dataArrayValue = 3;
                }
            } else if (rType.equals("E")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 8;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 9;
                }
            } else if (rType.equals("S")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 12;
                }
                if (rPeriod.equals("2")) {
                    dataArrayValue = 13;
                }
            } else if ((rType.equals("F")) & rPeriod.equals("1")) {
                dataArrayValue = 16;
            }
        } else if (scheduleType.equals("4")) {
            if (rType.equals("P")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 0;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 1;
                } else if (rPeriod.equals("3")) {
                    dataArrayValue = 2;
                } else if (rPeriod.equals("4")) {
                    dataArrayValue = Manager().isBothTerms() ? 2 : 3;
                } else if (rPeriod.equals("5")) {
                    dataArrayValue = 3;
                }
            } else if (rType.equals("E")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = Manager().isBothTerms() ? 9 : 8;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = Manager().isBothTerms() ? 11 : 9;
                } else if (rPeriod.equals("3")) {
                    dataArrayValue = 10;
                } else if (rPeriod.equals("4")) {
                    dataArrayValue = 11;
                }
            } else if (rType.equals("S")) {
                // Here S and F records are placed by GPNY rather than by record period. GPNY 4 and
                // 6 share the last slot of their group.
                if (gpny.equals("1")) {
                    dataArrayValue = 12;
                } else if (gpny.equals("2")) {
                    dataArrayValue = 13;
                } else if (gpny.equals("3")) {
                    dataArrayValue = Manager().isBothTerms() ? 12 : 14;
                } else if (gpny.equals("4")) {
                    dataArrayValue = 15;
                } else if (gpny.equals("6")) {
                    dataArrayValue = 15;
                }
            } else if (rType.equals("F")) {
                if (gpny.equals("1")) {
                    dataArrayValue = 16;
                } else if (gpny.equals("2")) {
                    dataArrayValue = 16;
                } else if (gpny.equals("3")) {
                    dataArrayValue = Manager().isBothTerms() ? 16 : 17;
                } else if (gpny.equals("4")) {
                    dataArrayValue = 17;
                } else if (gpny.equals("6")) {
                    dataArrayValue = 17;
                }
            }
        } else if (scheduleType.equals("8")) {

            if (rType.equals("P")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 0;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 1;
                } else if (rPeriod.equals("3")) {
                    dataArrayValue = 2;
                } else if (rPeriod.equals("4")) {
                    // Under both terms, P period 4 shares slot 2 with period 3, and period 5 takes
                    // slot 3, which period 4 uses otherwise.
                    dataArrayValue = Manager().isBothTerms() ? 2 : 3;
                } else if (rPeriod.equals("5")) {
                    dataArrayValue = Manager().isBothTerms() ? 3 : 4;
                } else if (rPeriod.equals("6")) {
                    dataArrayValue = 5;
                } else if (rPeriod.equals("7")) {
                    dataArrayValue = 6;
                } else if (rPeriod.equals("8")) {
                    dataArrayValue = 7;
                }

            } else if (rType.equals("E")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 8;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 9;
                } else if (rPeriod.equals("3")) {
                    dataArrayValue = 10;
                } else if (rPeriod.equals("4")) {
                    dataArrayValue = 11;
                }
            } else if (rType.equals("S")) {
                if (gpny.equals("1")) {
                    dataArrayValue = 12;
                } else if (gpny.equals("2")) {
                    dataArrayValue = 13;
                } else if (gpny.equals("3")) {
                    // Under both terms, GPNY 3 shares slot 12 with GPNY 1. F records follow the
                    // same pattern below, with GPNY 3 sharing slot 16.
                    dataArrayValue = Manager().isBothTerms() ? 12 : 14;
                } else if (gpny.equals("4")) {
                    dataArrayValue = 15;
                } else if (gpny.equals("6")) {
                    dataArrayValue = 15;
                }
            } else if (rType.equals("F")) {
                if (gpny.equals("1")) {
                    dataArrayValue = 16;
                } else if (gpny.equals("2")) {
                    dataArrayValue = 16;
                } else if (gpny.equals("3")) {
                    dataArrayValue = Manager().isBothTerms() ? 16 : 17;
                } else if (gpny.equals("4")) {
                    dataArrayValue = 17;
                } else if (gpny.equals("6")) {
                    dataArrayValue = 17;
                }
            }

        } else if (scheduleType.equals("2")) {
            if (rType.equals("P")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 0;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 1;
                } else if (rPeriod.equals("3")) {
                    dataArrayValue = 2;
                } else if (rPeriod.equals("4")) {
                    dataArrayValue = 3;
                } else if (rPeriod.equals("5")) {
                    dataArrayValue = 4;
                } else if (rPeriod.equals("6")) {
                    dataArrayValue = 5;
                } else if (rPeriod.equals("7")) {
                    dataArrayValue = 6;
                } else if (rPeriod.equals("8")) {
                    dataArrayValue = 7;
                }
            } else if (rType.equals("E")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 8;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 9;
                }
            } else if (rType.equals("S")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 12;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 13;
                }
            } else if (rType.equals("F")) {

                    // In schedule 2 every F record goes to slot 16, whatever its period.
                    dataArrayValue = 16;

            }
        }
        return dataArrayValue;
    }

}
