package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.gradeRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.util.Vector;

/**
 * Maps grade records to slot indexes for each schedule type, and collects report comments and the
 * comment code table.
 */
public class grAllStudentGrades {

    private PCLDataLink pcldLink = null;
    private secAdd sa = null;

    /**
     * Returns the slot index for a grade record under the current schedule type. A schedule type,
     * record type or period not listed here returns 0, the same slot as the first period. Each
     * branch calls _scheduleType() again instead of reading it once.
     */
    private int getGradeRecordLocation(gradeRecord grade) {
        int dataArrayValue = 0;
        // Schedule "6" layout, 11 slots: semester 1 periods 1-3 at 0-2, exam at 3, semester grade
        // at 4; periods 4-6 at 5-7, exam at 8, semester grade at 9; final at 10. A final counts
        // only when its period is "1".
        if (_scheduleType().equals("6")) {
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1, P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem1, P2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Sem1, P3
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Sem2, P1
                    dataArrayValue = 5;
                } else if (grade.getRecordPeriod().equals("5")) {
                    // Sem2, P2
                    dataArrayValue = 6;
                } else if (grade.getRecordPeriod().equals("6")) {
                    // Sem2, P3
                    dataArrayValue = 7;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1, Exam
                    dataArrayValue = 3;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem2, Exam
                    dataArrayValue = 8;
                }
            } else if (grade.getRecordType().equals("S")) {
                // These two separate ifs act like an else-if, because a period cannot be both "1"
                // and "2".
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1
                    dataArrayValue = 4;
                }
                if (grade.getRecordPeriod().equals("2")) {
                    // Sem2
                    dataArrayValue = 9;
                }
            } else if ((grade.getRecordType().equals("F")) & (grade.getRecordPeriod().equals("1"))) {
                // Final
                dataArrayValue = 10;
            }
        } else if (_scheduleType().equals("9")) {
            // Schedule "9" layout, 9 slots: P1 0, P2 1, E1 2, S1 3, P4 4, P5 5, E2 6, S2 7, final
            // 8.
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // P2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // P4
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("5")) {
                    // P5
                    dataArrayValue = 5;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1 Exam
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem2 Exam
                    dataArrayValue = 6;
                }
            } else if (grade.getRecordType().equals("S")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1 semester
                    dataArrayValue = 3;
                }
                if (grade.getRecordPeriod().equals("2")) {
                    // Sem2 semester
                    dataArrayValue = 7;
                }
            } else if ((grade.getRecordType().equals("F")) & (grade.getRecordPeriod().equals("1"))) {
                // Final
                dataArrayValue = 8;
            }


        } else if (_scheduleType().equals("4")) {
            // Schedule "4" layout, 14 slots: P1 0, E1 1, S1 2, P2 3, E2 4, S2 5, finals 1 and 2
            // both 6, P3 7, E3 8, S3 9, P4 10, E4 11, S4 12, finals 3 and 4 both 13. Two finals
            // share a slot, so the later record written there replaces the earlier one.
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // P2
                    dataArrayValue = 3;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // P3
                    dataArrayValue = 7;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // P4
                    dataArrayValue = 10;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Exam1
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Exam2
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Exam3
                    dataArrayValue = 8;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Exam4
                    dataArrayValue = 11;
                }
            } else if (grade.getRecordType().equals("S")) {
                // For schedule "4", semester and final slots are chosen by getGPNY(), not by the
                // record period. A record whose GPNY is not "1"-"4" falls to slot 0.
                if (grade.getGPNY().equals("1")) {
                    // Semester1
                    dataArrayValue = 2;
                } else if (grade.getGPNY().equals("2")) {
                    // Semester2
                    dataArrayValue = 5;
                } else if (grade.getGPNY().equals("3")) {
                    // Semester3
                    dataArrayValue = 9;
                } else if (grade.getGPNY().equals("4")) {
                    // Semester4
                    dataArrayValue = 12;
                }
            } else if (grade.getRecordType().equals("F")) {
                //Final
                if (grade.getGPNY().equals("1")) {
                    // 1st Final
                    dataArrayValue = 6;
                } else if (grade.getGPNY().equals("2")) {
                    // 2nd Final
                    dataArrayValue = 6;
                } else if (grade.getGPNY().equals("3")) {
                    // 3rd Final
                    dataArrayValue = 13;
                } else if (grade.getGPNY().equals("4")) {
                    // 4th Final
                    dataArrayValue = 13;
                }
            }
        } else if (_scheduleType().equals("8")) {
            // Schedule "8" layout, 18 slots: P1 0, P2 1, E1 2, S1 3, P3 4, P4 5, E2 6, S2 7, first
            // final 8, P5 9, P6 10, E3 11, S3 12, P7 13, P8 14, E4 15, S4 16, second final 17.
            // Semester and final slots are again chosen by getGPNY().
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1, P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem1, P2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Sem2, P1
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Sem2, P2
                    dataArrayValue = 5;
                } else if (grade.getRecordPeriod().equals("5")) {
                    // Sem3, P1
                    dataArrayValue = 9;
                } else if (grade.getRecordPeriod().equals("6")) {
                    // Sem3, P2
                    dataArrayValue = 10;
                } else if (grade.getRecordPeriod().equals("7")) {
                    // Sem4, P1
                    dataArrayValue = 13;
                } else if (grade.getRecordPeriod().equals("8")) {
                    // Sem4, P2
                    dataArrayValue = 14;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Exam1
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Exam2
                    dataArrayValue = 6;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Exam3
                    dataArrayValue = 11;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Exam4
                    dataArrayValue = 15;
                }
            } else if (grade.getRecordType().equals("S")) {
                if (grade.getGPNY().equals("1")) {
                    // Semester1
                    dataArrayValue = 3;
                } else if (grade.getGPNY().equals("2")) {
                    // Semester2
                    dataArrayValue = 7;
                } else if (grade.getGPNY().equals("3")) {
                    // Semester3
                    dataArrayValue = 12;
                } else if (grade.getGPNY().equals("4")) {
                    // Semester4
                    dataArrayValue = 16;
                }
            } else if (grade.getRecordType().equals("F")) {
                //Final
                if (grade.getGPNY().equals("1")) {
                    // 1st Final
                    dataArrayValue = 8;
                } else if (grade.getGPNY().equals("2")) {
                    // 2nd Final
                    dataArrayValue = 8;
                } else if (grade.getGPNY().equals("3")) {
                    // 3rd Final
                    dataArrayValue = 17;
                } else if (grade.getGPNY().equals("4")) {
                    // 4th Final
                    dataArrayValue = 17;
                }
            }
        } else if (_scheduleType().equals("2")) {
            // Schedule "2" layout, 13 slots: quarters 1-4 at 0-3, exam 1 at 4, semester 1 at 5,
            // periods 5-8 at 6-9, exam 2 at 10, semester 2 at 11, final at 12.
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Quarter 1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Quarter 2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Quarter 3
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Quarter 4
                    dataArrayValue = 3;
                } else if (grade.getRecordPeriod().equals("5")) {
                    // Periods 5-8 skip slots 4 and 5, which hold the first semester exam and
                    // semester grade. So period 5 maps to 6, and period 8 maps to 9.
                    dataArrayValue = 6;
                } else if (grade.getRecordPeriod().equals("6")) {
                    dataArrayValue = 7;
                } else if (grade.getRecordPeriod().equals("7")) {
                    dataArrayValue = 8;
                } else if (grade.getRecordPeriod().equals("8")) {
                    dataArrayValue = 9;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Semester 1 Exam
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Semester 2 Exam
                    dataArrayValue = 10;
                }

            } else if (grade.getRecordType().equals("S")) {
                // In this method, schedule "2" semester slots are chosen by getGPNY(). The
                // overload that takes the schedule type uses getRecordPeriod() here instead, so
                // the same record can land in different slots depending on which overload is
                // called.
                if (grade.getGPNY().equals("1")) {
                    // Semester 1
                    dataArrayValue = 5;
                } else if (grade.getGPNY().equals("2")) {
                    // Semester 2
                    dataArrayValue = 11;
                }

            } else if (grade.getRecordType().equals("F")) {
                // Any final record in schedule "2" goes to slot 12 whatever its period. Other
                // schedules check the period or GPNY.
                dataArrayValue = 12;
            }
        }
        return dataArrayValue;
    }

    /**
     * Same slot layout as the method above, with the schedule type passed in. The only difference
     * is the schedule "2" semester branch.
     */
    private int getGradeRecordLocation(gradeRecord grade, String _scheduleType) {
        int dataArrayValue = 0;
        if (_scheduleType.equals("6")) {
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1, P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem1, P2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Sem1, P3
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Sem2, P1
                    dataArrayValue = 5;
                } else if (grade.getRecordPeriod().equals("5")) {
                    // Sem2, P2
                    dataArrayValue = 6;
                } else if (grade.getRecordPeriod().equals("6")) {
                    // Sem2, P3
                    dataArrayValue = 7;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1, Exam
                    dataArrayValue = 3;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem2, Exam
                    dataArrayValue = 8;
                }
            } else if (grade.getRecordType().equals("S")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1
                    dataArrayValue = 4;
                }
                if (grade.getRecordPeriod().equals("2")) {
                    // Sem2
                    dataArrayValue = 9;
                }
            } else if ((grade.getRecordType().equals("F")) & (grade.getRecordPeriod().equals("1"))) {
                // Final
                dataArrayValue = 10;
            }
        } else if (_scheduleType.equals("9")) {
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // P2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // P4
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("5")) {
                    // P5
                    dataArrayValue = 5;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1 Exam
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem2 Exam
                    dataArrayValue = 6;
                }
            } else if (grade.getRecordType().equals("S")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1 semester
                    dataArrayValue = 3;
                }
                if (grade.getRecordPeriod().equals("2")) {
                    // Sem2 semester
                    dataArrayValue = 7;
                }
            } else if ((grade.getRecordType().equals("F")) & (grade.getRecordPeriod().equals("1"))) {
                // Final
                dataArrayValue = 8;
            }


        } else if (_scheduleType.equals("4")) {
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // P2
                    dataArrayValue = 3;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // P3
                    dataArrayValue = 7;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // P4
                    dataArrayValue = 10;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Exam1
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Exam2
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Exam3
                    dataArrayValue = 8;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Exam4
                    dataArrayValue = 11;
                }
            } else if (grade.getRecordType().equals("S")) {
                if (grade.getGPNY().equals("1")) {
                    // Semester1
                    dataArrayValue = 2;
                } else if (grade.getGPNY().equals("2")) {
                    // Semester2
                    dataArrayValue = 5;
                } else if (grade.getGPNY().equals("3")) {
                    // Semester3
                    dataArrayValue = 9;
                } else if (grade.getGPNY().equals("4")) {
                    // Semester4
                    dataArrayValue = 12;
                }
            } else if (grade.getRecordType().equals("F")) {
                //Final
                if (grade.getGPNY().equals("1")) {
                    // 1st Final
                    dataArrayValue = 6;
                } else if (grade.getGPNY().equals("2")) {
                    // 2nd Final
                    dataArrayValue = 6;
                } else if (grade.getGPNY().equals("3")) {
                    // 3rd Final
                    dataArrayValue = 13;
                } else if (grade.getGPNY().equals("4")) {
                    // 4th Final
                    dataArrayValue = 13;
                }
            }
        } else if (_scheduleType.equals("8")) {
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1, P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem1, P2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Sem2, P1
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Sem2, P2
                    dataArrayValue = 5;
                } else if (grade.getRecordPeriod().equals("5")) {
                    // Sem3, P1
                    dataArrayValue = 9;
                } else if (grade.getRecordPeriod().equals("6")) {
                    // Sem3, P2
                    dataArrayValue = 10;
                } else if (grade.getRecordPeriod().equals("7")) {
                    // Sem4, P1
                    dataArrayValue = 13;
                } else if (grade.getRecordPeriod().equals("8")) {
                    // Sem4, P2
                    dataArrayValue = 14;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Exam1
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Exam2
                    dataArrayValue = 6;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Exam3
                    dataArrayValue = 11;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Exam4
                    dataArrayValue = 15;
                }
            } else if (grade.getRecordType().equals("S")) {
                if (grade.getGPNY().equals("1")) {
                    // Semester1
                    dataArrayValue = 3;
                } else if (grade.getGPNY().equals("2")) {
                    // Semester2
                    dataArrayValue = 7;
                } else if (grade.getGPNY().equals("3")) {
                    // Semester3
                    dataArrayValue = 12;
                } else if (grade.getGPNY().equals("4")) {
                    // Semester4
                    dataArrayValue = 16;
                }
            } else if (grade.getRecordType().equals("F")) {
                //Final
                if (grade.getGPNY().equals("1")) {
                    // 1st Final
                    dataArrayValue = 8;
                } else if (grade.getGPNY().equals("2")) {
                    // 2nd Final
                    dataArrayValue = 8;
                } else if (grade.getGPNY().equals("3")) {
                    // 3rd Final
                    dataArrayValue = 17;
                } else if (grade.getGPNY().equals("4")) {
                    // 4th Final
                    dataArrayValue = 17;
                }
            }
        } else if (_scheduleType.equals("2")) {
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Quarter 1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Quarter 2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Quarter 3
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Quarter 4
                    dataArrayValue = 3;
                } else if (grade.getRecordPeriod().equals("5")) {
                    dataArrayValue = 6;
                } else if (grade.getRecordPeriod().equals("6")) {
                    dataArrayValue = 7;
                } else if (grade.getRecordPeriod().equals("7")) {
                    dataArrayValue = 8;
                } else if (grade.getRecordPeriod().equals("8")) {
                    dataArrayValue = 9;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Semester 1 Exam
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Semester 2 Exam
                    dataArrayValue = 10;
                }

            } else if (grade.getRecordType().equals("S")) {
                // In this overload, schedule "2" semester slots are chosen by the record period,
                // not by getGPNY() as in the single-argument version.
                if (grade.getRecordPeriod().equals("1")) {
                    // Semester 1
                    dataArrayValue = 5;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Semester 2
                    dataArrayValue = 11;
                }

            } else if (grade.getRecordType().equals("F")) {
                dataArrayValue = 12;
            }
        }
        return dataArrayValue;
    }

    /**
     * Passes a progress record's non-empty comments to setComment, but only when its stored
     * period, after the schedule adjustments below, equals recordPeriod. Records that are not "P"
     * are ignored entirely.
     */
    private void checkComments(String scheduleType, int recordPeriod, gradeRecord grade) {
        boolean process = true;
        if (grade.getRecordType().equals("P")) {
            // District "009" adds a grade filter: comments are kept only for a numeric grade of 6
            // or more, or for any numeric grade when the course name contains "conduct" in any
            // case.
            if (grade.getDistrict().equals("009")) {
                try {
                    int testDigit = Integer.parseInt(grade.getGrade());
                    if (testDigit < 6 && !grade.getCourseName().toUpperCase().contains("CONDUCT")) {
                        process = false;
                    }
                } catch (NumberFormatException nfe) {
                    // A grade that is not an integer, including an empty one, drops the comments
                    // even for conduct courses.
                    process = false;
                }
            }
            int intRecPeriod = 0;
            try {
                intRecPeriod = Integer.parseInt(grade.getRecordPeriod());
            } catch (NumberFormatException nfe) {
                // An unparsable period becomes 0, which can match only a recordPeriod of 0.
                intRecPeriod = 0;
            }
            // The schedule "8" branch is taken only when both terms are on. With schedule "8" and
            // isBothTerms() false, neither branch runs and the stored period is compared as it is.
            if (scheduleType.equals("8") && Manager().isBothTerms()) {
                // Under schedule "8" with both terms, only these four pairings count: a record
                // period of 1, 2, 4 or 5 is treated as 2, 4, 6 or 8, and only when the requested
                // period is that number. For example, recordPeriod 4 picks up records stored with
                // period "2".
                if ((recordPeriod == 2) & (intRecPeriod == 1)) {
                    intRecPeriod = 2;
                } else if ((recordPeriod == 4) & (intRecPeriod == 2)) {
                    intRecPeriod = 4;
                } else if ((recordPeriod == 6) & (intRecPeriod == 4)) {
                    intRecPeriod = 6;
                } else if ((recordPeriod == 8) & (intRecPeriod == 5)) {
                    intRecPeriod = 8;
                } else {
                    // Every other combination is forced to 0, including a record whose own period
                    // already equals recordPeriod. For example, recordPeriod 2 with a stored
                    // period "2" is rejected here.
                    intRecPeriod = 0;
                }
            } else if (scheduleType.equals("9") | Manager().isBothTerms()) {
                // Because '|' does not short-circuit, isBothTerms() is called even when the
                // schedule type is "9". For requests after period 2, the stored period is lowered
                // by one, so recordPeriod 4 matches a record stored as "5" and recordPeriod 3
                // matches "4".
                if (recordPeriod > 2) {
                    intRecPeriod--;
                }
            }


            if (process) {
                // A record that fails the period match is skipped silently. Nothing is reported
                // back to the caller.
                if (recordPeriod == intRecPeriod) {
                    // Comments 1 to 12 are passed in order, and empty ones are skipped. Each
                    // getter must return a non-null string, or isEmpty() throws.
                    if (!grade.getComment1().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment1()));
                    }
                    if (!grade.getComment2().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment2()));
                    }
                    if (!grade.getComment3().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment3()));
                    }
                    if (!grade.getComment4().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment4()));
                    }
                    if (!grade.getComment5().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment5()));
                    }
                    if (!grade.getComment6().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment6()));
                    }
                    if (!grade.getComment7().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment7()));
                    }
                    if (!grade.getComment8().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment8()));
                    }
                    if (!grade.getComment9().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment9()));
                    }
                    if (!grade.getComment10().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment10()));
                    }
                    if (!grade.getComment11().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment11()));
                    }
                    if (!grade.getComment12().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment12()));
                    }
                }
            }
        }
    }

    /**
     * Loads the comment code table for the district: "026" has its own table, and all other
     * districts share "grade_comments2". The header is replaced with two columns, "Code" and
     * "Comment".
     */
    public PamsData getComments() {
        PamsData pd = new PamsData();
        // Both pcldLink and sa start null, and this class never assigns them. manReader receives
        // whatever values they hold.
        manReader mr = new manReader(sa, pcldLink);
        // The PamsData created just above is discarded and replaced by the table that was read.
        pd = mr.getPamsData(_district().equals("026") ? "grade_comments_026" : "grade_comments2");
        Vector headerV = new Vector(1, 1);
        headerV.addElement("Code");
        headerV.addElement("Comment");
        pd.set_HEADER(headerV);
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");
        // A row with code " " (a single space) and an empty comment is inserted at position 0. It
        // comes before every loaded row, so any caller that indexes into the rows sees an offset
        // of one.
        pd.get_ROWS().insertElementAt(r, 0);
        return pd;
    }

}
