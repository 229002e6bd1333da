package TalveLio.transcripts;

import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.Vector;

public class trCumulativeGpaReportLogic {

    /**
     * Returns the attempted credit for the matched row at index i. The source order is the final
     * record's value, then the sum of the semester values, then the catalog credit, which is
     * halved for a two-semester course when only one semester record exists.
     */
    private static float calculateOneCuP(Vector courseVector,
            Vector matchedVector,
            boolean useSemestersOnly,
            boolean useHalfCredit,
            int i) {// start with 0

        Object[] temprecS1 = null;
        Object[] temprecS2 = null;
        Object[] temprecF = null;

        boolean hasCreditOverride = false;

        //get record from matched vector
        Object[] rec = null;

        // i is zero-based, and Vector.elementAt throws ArrayIndexOutOfBoundsException when i is
        // out of range.
        rec = (Object[]) matchedVector.elementAt(i);

        //fails early when the scheduled column is missing
        rec[2].toString();

        scCourseRecord myCourseWrapper = new scCourseRecord();
        // Column 28 wins over 27, and 27 over 26. If all three are null, the fresh wrapper's own
        // values drive the semester count and the catalog credit.
        if (rec[28] != null) {
            myCourseWrapper = (scCourseRecord) rec[28];
        } else if (rec[27] != null) {
            myCourseWrapper = (scCourseRecord) rec[27];
        } else if (rec[26] != null) {
            myCourseWrapper = (scCourseRecord) rec[26];

        }

        //initialize temp recordS1
        temprecS1 = readFromRawRecs(courseVector, rec[23].toString());
        // Columns 23, 24 and 25 are lookup keys for the S1, S2 and final rows in courseVector. A
        // null result is treated as that record being absent.
        temprecS2 = readFromRawRecs(courseVector, rec[24].toString());
        temprecF = readFromRawRecs(courseVector, rec[25].toString());

        String CuPf = "";
        boolean processCourseCatalog = false;
        boolean processSemesterCup = useSemestersOnly;

        // When only the final record exists, the semester step is skipped even if useSemestersOnly
        // is set.
        if (temprecS1 == null & temprecS2 == null & temprecF != null) {
            processSemesterCup = false;
        }

        int numsem = parseInt(myCourseWrapper.getSemesters());

        String CuPS1 = "0.0", CuPS2 = "0.0";
        if (processSemesterCup == false) {
            // The first two terms together mean exactly one of S1 and S2 is present. With a
            // two-semester course and half credit on, this case goes to the semester step instead
            // of using the final.
            if (((temprecS1 == null) | (temprecS2 == null)) & (temprecS1 != null | temprecS2 != null)
                    & numsem == 2 & useHalfCredit) {
                //if one of the two semester courses is missing and the other exists, then
                processSemesterCup = true;//move on to semester
            } else if (temprecF != null) {
                //if final record exists, then grab credits from final
                CuPf = temprecF[28].toString();
                // An empty final value falls back to the catalog. A non-numeric one returns 0 and
                // does not fall back.
                if (CuPf.equals("") == false) {
                    try {
                        return (parseFloat(CuPf));
                    } catch (NumberFormatException e) {
                        return 0F;
                    }
                } else {
                    //use course record record from course vector
                    processCourseCatalog = true;
                }
            } else {
                //otherwise process at semester level and compute transcript
                processSemesterCup = true;
            }
        }

        if (processSemesterCup) {
            if (temprecS1 != null) {
                CuPS1 = temprecS1[28].toString();
                if (CuPS1 != null) {
                    if (CuPS1.trim().equals("")) {
                        CuPS1 = "0.0";
                    } else {
                        // Any non-blank semester value makes the sum final even when it totals
                        // zero. For example, "0" plus blank gives 0.0, which is returned instead
                        // of the catalog credit.
                        hasCreditOverride = true;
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
                    if (CuPS2.trim().equals("")) {
                        CuPS2 = "0.0";
                    } else {
                        hasCreditOverride = true;
                    }
                } else {
                    CuPS2 = "0.0";
                }
            } else {
                CuPS2 = "0.0";
            }

            String CuPall = "";

            double dval = 0;
            try {
                // One non-numeric semester value zeroes the whole sum. For example, "0.5" plus "x"
                // gives 0.
                dval = Double.parseDouble(CuPS1) + Double.parseDouble(CuPS2);
            } catch (NumberFormatException e) {
                dval = 0D;
            }
            String temp = dval + "";
            CuPall = temp;

            // The string test depends on Double formatting, where 0.0 + 0.0 prints as "0.0". A
            // zero sum with no override falls through to the catalog.
            if (CuPall.equals("0.0") == false || hasCreditOverride) {
                try {
                    return (parseFloat(CuPall));
                } catch (NumberFormatException e) {
                    return 0F;
                }
            } else {
                processCourseCatalog = true;
            }
        }

        if (processCourseCatalog) {
            CuPf = myCourseWrapper.getCredit();

            // A blank catalog credit yields 0 on every catalog branch.
            if (CuPf.equals("") == false) {
                //if course found, then process more information
                //if final exists, then use final half-credit or full credit

                //check if final exists
                if (finalExists(matchedVector,
                        useSemestersOnly, i)) {

                    double dval = 0;
                    try {
                        dval = Double.parseDouble(CuPf);
                    } catch (NumberFormatException e) {
                        dval = 0D;
                    }
                    String temp = "0.0";

                    // Halving here needs half credit on, exactly one semester record and two
                    // semesters. For example, catalog "1.0" with only S1 gives 0.5.
                    if (useHalfCredit) {
                        if ((temprecS1 == null) && (temprecS2 == null)) {
                            //if student transcript data unavailable, then process normally
                            temp = dval + "";
                        } else if ((temprecS1 != null) && (temprecS2 == null) && (numsem == 2)) {
                            //if S1 exists and S2 doesnt, then numsem-dependent-half-credit
                            temp = dval / 2D + "";
                        } else if ((temprecS1 == null) && (temprecS2 != null) && (numsem == 2)) {
                            //if S2 exists and S1 doesnt, then numsem-dependent-half-credit
                            temp = dval / 2D + "";

                        } else {
                            //otherwise process normally
                            temp = dval + "";
                        }

                    } else {
                        //otherwise not applying half-credit transcript rule
                        temp = dval + "";
                    }

                    CuPf = temp;

                    try {
                        return (parseFloat(CuPf));
                    } catch (NumberFormatException e) {
                        return 0F;
                    }
                } else if ((temprecS1 == null) && (temprecS2 == null)) {
                    //student transcript data is missing...set to 0.0
                    return 0F;

                } else if ((temprecS1 != null) && (temprecS2 == null)) {
                    //if S1 exists and S2 doesnt, then numsem-dependent-half-credit

                    double dval = 0;
                    try {
                        dval = Double.parseDouble(CuPf);
                    } catch (NumberFormatException e) {
                        dval = 0D;
                    }

                    // For example, "1.0" with numsem 2 gives 0.5, and with numsem 1 it stays 1.0.
                    if (numsem == 2) {
                        dval = dval / 2D;
                    }

                    String temp = dval + "";
                    CuPf = temp;

                    try {
                        return (parseFloat(CuPf));
                    } catch (NumberFormatException e) {
                        return 0F;
                    }
                } else if ((temprecS1 == null) && (temprecS2 != null)) {
                    //if S2 exists and S1 doesnt, then numsem-dependent-half-credit

                    double dval = 0;
                    try {
                        dval = Double.parseDouble(CuPf);
                    } catch (NumberFormatException e) {
                        dval = 0D;
                    }

                    if (numsem == 2) {
                        dval = dval / 2D;
                    }

                    String temp = dval + "";
                    CuPf = temp;
                    try {
                        return (parseFloat(CuPf));
                    } catch (NumberFormatException e) {
                        return 0F;
                    }
                } else {


                    // Both semester records are present, so the full catalog credit is used.
                    double dval = 0;
                    try {
                        dval = Double.parseDouble(CuPf);
                    } catch (NumberFormatException e) {
                        dval = 0D;
                    }
                    String temp = (dval + "");
                    CuPf = temp;
                    try {
                        return (parseFloat(CuPf));
                    } catch (NumberFormatException e) {
                        return 0F;
                    }
                }

            } else {
                //no credit found in records, skip.
                return 0F;
            }
        } else {
            return 0F;
        }
    }

    /**
     * Returns the earned credit for the matched row at index i. Credit counts only behind passing
     * marks. calcArray[2] equal to "Y" allows partial credit from semesters when the final does
     * not pass.
     */
    private static float calculateOneCuE(String district,
            Vector courseVector,
            Vector matchedVector,
            boolean useSemestersOnly,
            boolean useHalfCredit,
            String[] calcArray,
            int i) {// start with 0
        Object[] temprecS1 = null;
        Object[] temprecS2 = null;
        Object[] temprecF = null;

        // calcArray needs at least three elements, and element 2 must not be null.
        boolean allowPart = calcArray[2].equals("Y");

        //get record from matched vector
        Object[] rec = null;

        rec = (Object[]) matchedVector.elementAt(i);

        //fails early when the scheduled column is missing
        rec[2].toString();

        scCourseRecord myCourseWrapper = new scCourseRecord();
        if (rec[28] != null) {
            myCourseWrapper = (scCourseRecord) rec[28];
        } else if (rec[27] != null) {
            myCourseWrapper = (scCourseRecord) rec[27];
        } else if (rec[26] != null) {
            myCourseWrapper = (scCourseRecord) rec[26];

        }

        //initialize temp recordS1
        temprecS1 = readFromRawRecs(courseVector, rec[23].toString());
        temprecS2 = readFromRawRecs(courseVector, rec[24].toString());
        temprecF = readFromRawRecs(courseVector, rec[25].toString());

        String CuE = "";
        String CuEf = "";

        boolean processCourseCatalog = false;
        boolean processSemesterCuE = false;

        // Marks come from column 30. An absent record gives an empty mark.
        String marks1 = (temprecS1 != null) ? temprecS1[30].toString() : "";
        String marks2 = (temprecS2 != null) ? temprecS2[30].toString() : "";
        String markf = (temprecF != null) ? temprecF[30].toString() : "";
        String CuES1 = "0.0", CuES2 = "0.0";

        // Columns 6, 10 and 14 must hold Boolean values, because unboxing a null throws
        // NullPointerException. A replaced record's mark becomes "F", so the passing checks below
        // see "F" instead of the recorded mark.
        boolean replaceds1 = (Boolean) rec[6];
        boolean replaceds2 = (Boolean) rec[10];
        boolean replacedf = (Boolean) rec[14];
        // Column 15 supplies the credit used when the final passed but carries no earned value of
        // its own.
        String CuPf = rec[15].toString().trim();

        if (replaceds1) {
            marks1 = "F";
        }
        if (replaceds2) {
            marks2 = "F";
        }
        if (replacedf) {
            markf = "F";
        }

        int numsem = parseInt(myCourseWrapper.getSemesters());

        // A cumulative all-year course earns nothing without a final unless partial credit is
        // allowed.
        if (myCourseWrapper.isCumulativeAllYearCourse() && allowPart == false && temprecF == null) {
            CuE = "0.0";
            return parseFloat(CuE);
        }

        // The flag is still false here, so this block always runs. It only decides whether the
        // semester step follows.
        if (processSemesterCuE == false) {

            // A final mark of "F#" earns nothing, whatever the semester records hold.
            if (markf.equals("F#")) {
                return 0F;
            }

            if (((temprecS1 == null) | (temprecS2 == null)) & (temprecS1 != null | temprecS2 != null)
                    & numsem == 2 & useHalfCredit) {
                //if one of the two semester courses is missing and the other exists, then
                processSemesterCuE = true;//move on to semester
            } else {


                //if final exists, then grab from final
                if (temprecF != null) {
                    CuE = temprecF[29].toString();

                    if (CuE.equals("") == false) {
                        // Without partial credit, a non-passing final returns 0 here. With partial
                        // credit, a non-passing final goes on to the semesters.
                        if (allowPart == false || isPassingGrade(markf)) {
                            //check passing grade
                            CuE = (isPassingGrade(markf)) ? (CuE) : ("0.0");
                            float fval = 0F;
                            try {
                                fval = parseFloat(CuE);
                            } catch (NumberFormatException e) {
                                fval = 0F;
                            }
                            return fval;
                        } else {
                            processSemesterCuE = true;
                        }
                    } else {//otherwise if no CuE
                        if (isPassingGrade(markf) && !replacedf) {
                            //check passing grade on final
                            CuE = CuPf;

                            // Java binds & and | tighter than &&. This reads as district "053"
                            // with a passing final, and at least one of these: S2 not passing; S1
                            // present, not passing and S2 equal to "D"; or S1 containing "*".
                            if (district.equals("053")
                                    & isPassingGrade(markf)
                                    && !isPassingGrade(marks2)
                                    | marks1.length() > 0
                                    & !isPassingGrade(marks1)
                                    & marks2.equalsIgnoreCase("D") | (marks1.indexOf("*") > -1)) {
                                float fVal = parseFloat(CuPf);
                                // Only values above 0.5 are halved. For example, 1.0 becomes 0.5,
                                // while 0.5 stays 0.5.
                                CuE = fVal > .5 ? String.valueOf(fVal / 2) : CuPf;
                            }

                            try {
                                return parseFloat(CuE);
                            } catch (NumberFormatException e) {
                                return 0F;
                            }
                        } else {

                            //final not passed or replaced

                            if (markf.equals("") == false) {
                                //final mark exists

                                if (allowPart == false) {
                                    //part not allowed and final not passed: set to 0
                                    CuE = "0.0";
                                    try {
                                        return parseFloat(CuE);
                                    } catch (NumberFormatException e) {
                                        return 0F;
                                    }
                                } else if (isPassingGrade(markf) == false) {
                                    //part allowed and final failed, then use semester marks
                                    processSemesterCuE = true;
                                }
                            } else {
                                processSemesterCuE = true;//if mark does not exist on final, then use semester marks
                            }
                        }
                    }

                } else {
                    //if final does not exist, then process at semester level
                    processSemesterCuE = true;
                }

            }

            //district 001 logic
            if (district.equals("001")) {

                //first available mark
                String cue = "";
                cue = (temprecS1 != null) ? formatNumber(temprecS1[29].toString()) : "";
                if (cue.length() == 0) {
                    cue = (temprecS2 != null) ? formatNumber(temprecS2[29].toString()) : "";
                }
                if (cue.equals("0.0")) {
                    cue = "";
                }
                //if multi-semester course, one semester missing, no final and no semester credit, then return 0
                if ((allowPart == false & numsem > 1)
                        & (temprecS1 == null || temprecS2 == null)
                        & temprecF == null
                        & (cue.length() == 0)) {
                    CuE = "0.0";
                    return parseFloat(CuE);
                }
            }

        } //end if process semester cue






        // Each semester's value counts only when that semester's mark passes. A blank value counts
        // as 0.0.
        if (processSemesterCuE == true) {
            //otherwise if S1 and S2 data available, then finalize processing at semester level


            //now we know semester records exist....
            if (temprecS1 != null) {
                CuES1 = temprecS1[29].toString();

                if (CuES1 != null) {
                    if (CuES1.trim().equals("")) {
                        CuES1 = "0.0";
                    } else {
                        //keep value only for a passing mark, otherwise 0.0
                        CuES1 = isPassingGrade(marks1) ? formatNumber(CuES1) : ("0.0");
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
                    if (CuES2.trim().equals("")) {
                        CuES2 = "0.0";
                    } else {
                        //keep value only for a passing mark, otherwise 0.0
                        CuES2 = isPassingGrade(marks2) ? formatNumber(CuES2) : ("0.0");
                    }
                } else {
                    CuES2 = "0.0";
                }
            } else {
                CuES2 = "0.0";
            }

            String CuEall = "";

            // For example, two passing semesters at "0.5" each give 1.0. That is returned as long
            // as the sum is not zero.
            double dval = Double.parseDouble(CuES1) + Double.parseDouble(CuES2);
            CuEall = dval + "";

            if (CuEall.equals("0.0") == false) {
                return parseFloat(CuEall);
            } else {
                //if both S1 and S2 exists
                if (temprecS1 != null & temprecS2 != null) {
                    // When the earned sum is zero, the attempted credit from calculateOneCuP is
                    // used. It is scaled by which of the two semester marks pass.
                    float tempCuP = calculateOneCuP(
                            courseVector,
                            matchedVector,
                            useSemestersOnly,
                            useHalfCredit,
                            i);
                    CuEall = tempCuP + "";
                    if ((isPassingGrade(marks1) & isPassingGrade(marks2))) {
                        return (parseFloat(CuEall));
                    } else if (!isPassingGrade(marks1) & isPassingGrade(marks2)) {
                        float dCue = parseFloat(CuEall);
                        // A value above 0.5 is halved when only one semester passes. For example,
                        // 1.0 becomes 0.5, and 0.5 stays 0.5.
                        dCue = dCue > .5 ? dCue / 2 : dCue;
                        return (dCue);
                    } else if ((isPassingGrade(marks1) & !(isPassingGrade(marks2)))) {
                        float dCue = parseFloat(CuEall);
                        dCue = dCue > .5 ? dCue / 2 : dCue;
                        return (dCue);
                    } else {
                        return 0F;
                    }
                } else {
                    //if S1 and S2 do not both exist
                    if (((temprecS1 != null) | (temprecS2 != null))) {
                        float tempCuP = calculateOneCuP(
                                courseVector,
                                matchedVector,
                                useSemestersOnly,
                                useHalfCredit,
                                i);
                        CuEall = tempCuP + "";
                        // With one semester record present, the attempted credit is returned
                        // unhalved only when exactly one of the two marks passes.
                        if (((!isPassingGrade(marks1) & isPassingGrade(marks2)) |
                                (isPassingGrade(marks1) & !isPassingGrade(marks2)))) {
                            return parseFloat(CuEall);
                        } else {
                            return 0F;
                        }
                    } else {
                        // With no semester records, a non-passing final returns the zero sum. A
                        // passing final falls through to the end and returns 0.
                        if (isPassingGrade(markf) == false) {
                            return parseFloat(CuEall);
                        }
                    }
                }
            }
        }

        if (processCourseCatalog) {
            //pull semester values from course catalog file
            CuEf = myCourseWrapper.getCredit();
            markf = rec[12].toString();
            //now at this level, we have no transcript data

            //check if final exists
            if (finalExists(matchedVector,
                    useSemestersOnly, i)) {
                //if final exists, then grab from final
                if (isPassingGrade(markf)) {
                    //if final passed, then return final credit
                    double dval = 0;
                    try {
                        dval = Double.parseDouble(CuEf);
                    } catch (NumberFormatException e) {
                        dval = 0D;
                    }
                    String temp = dval + "";
                    CuEf = temp;
                    try {
                        return (parseFloat(CuEf));
                    } catch (NumberFormatException e) {
                        return 0F;
                    }
                } else {
                    if (allowPart == false) {
                        return 0F;
                    }
                }
            }

            if ((temprecS1 == null) && (temprecS2 == null)) {
                return 0F; //no semester transcript grades found. ignore.
            } else if ((temprecS1 != null) && (temprecS2 == null)) {
                double dval = 0;
                try {
                    dval = Double.parseDouble(CuEf);
                } catch (NumberFormatException e) {
                    dval = 0D;
                }
                double cues1 = 0D, cues2 = 0D;
                //if S1 exists and S2 doesnt, then numsem-dependent-half-credit
                if (isPassingGrade(marks1)) {
                    if (numsem == 2) {
                        cues1 = dval / 2D;
                    } else {
                        cues1 = dval;
                    }
                }
                String temp = cues1 + "";
                CuEf = temp;
                try {
                    return (parseFloat(CuEf));
                } catch (NumberFormatException e) {
                    return 0F;
                }
            } else if ((temprecS1 == null) && (temprecS2 != null)) {
                double dval = 0;
                try {
                    dval = Double.parseDouble(CuEf);
                } catch (NumberFormatException e) {
                    dval = 0D;
                }
                double cues1 = 0D, cues2 = 0D;
                //if S2 exists and S1 doesnt, then numsem-dependent-half-credit
                if (isPassingGrade(marks2)) {
                    if (numsem == 2) {
                        cues2 = dval / 2D;
                    } else {
                        cues2 = dval;
                    }
                }
                String temp = cues2 + "";
                CuEf = temp;
                try {
                    return (parseFloat(CuEf));
                } catch (NumberFormatException e) {
                    return 0F;
                }
            } else {
                double dval = 0;
                try {
                    dval = Double.parseDouble(CuEf);
                } catch (NumberFormatException e) {
                    dval = 0D;
                }
                double cues1 = 0D, cues2 = 0D;
                if (isPassingGrade(marks1)) {
                    if (numsem == 2) {
                        cues1 = dval / 2D;
                    } else {
                        cues1 = dval;
                    }
                }
                if (isPassingGrade(marks2)) {
                    if (numsem == 2) {
                        cues2 = dval / 2D;
                    } else {
                        cues2 = dval;
                    }
                }
                String temp = (cues1 + cues2) + "";
                CuEf = temp;
                try {
                    return (parseFloat(CuEf));
                } catch (NumberFormatException e) {
                    return 0F;
                }
            }
        } else {
            return 0F;
        }
    }

    /**
     * Builds a new wrapper from the catalog entry matched by the student's district and school.
     * Comments are copied only when the wrapper has none yet.
     */
    private static scCourseRecord initialize_course_record(scCourseRecord[] courseRecords,
            String course,
            studentRecord stuRecord) {
        scCourseRecord courseWrapper = new scCourseRecord();

        //initialize variables from course catalog here
        scCourseRecord courseRecord = getCourse(courseRecords,
                course,
                stuRecord.getStdistrict(),
                stuRecord.getStschool());

        if (courseRecord != null) {
            courseWrapper.setLocalName(courseRecord.getCocorlocal());
            courseWrapper.setGrade(courseRecord.getCogdfrom());
            courseWrapper.setCredit(courseRecord.getCocredit());
            courseWrapper.setGroup(courseRecord.getCogroup());
            courseWrapper.setCourseCode(courseRecord.getCocorcode());
            courseWrapper.setSemesters(courseRecord.getCosemesters());

            if (courseWrapper.getComments().equals("")) {
                courseWrapper.setComments(courseRecord.getCocomm());
            }
        } else {
            courseWrapper.setLocalName(course);
            courseWrapper.setGrade(9);
            courseWrapper.setCredit("1.0");
            courseWrapper.setGroup("0");
            courseWrapper.setCourseCode("999999");
            courseWrapper.setSemesters("2");

            if (courseWrapper.getComments().equals("")) {
                courseWrapper.setComments("");
            }
        }

        return courseWrapper;
    }

    /**
     * Searches in four passes, stopping at the first match in array order. The passes are: own
     * school excluding comments with "O"; school "700" excluding "O"; own school allowing "O";
     * then "700" allowing "O". Every pass also requires a from-grade of 9 or more, or "F" or "P"
     * in the comment. When nothing matches, a fresh record is returned, so the result is never
     * null.
     */
    private static scCourseRecord getCourse(scCourseRecord[] courseRecords,
            String coursename,
            String district,
            String school) {

        scCourseRecord course = new scCourseRecord();

        for (int i = 0; i < courseRecords.length; i++) {
            if (courseRecords[i].getCodistrict().equals(district) //match district
                    && courseRecords[i].getCocorlocal().equals(coursename) //match course name
                    && courseRecords[i].getCoschool().equals(school) //match sch num
                    && courseRecords[i].getCocomm().contains("O") == false //dont grab OUT comments
                    && (courseRecords[i].getCogdfrom() >= 9 || courseRecords[i].getCocomm().contains("F") || courseRecords[i].getCocomm().contains("P")) //grade 9 and up, or F/P comment
            ) {
                course = courseRecords[i];
                break;//get first one that matches
            }
        }

        // A later pass runs only when the earlier passes left a record whose local name differs
        // from coursename.
        if (course.getCocorlocal().equals(coursename) == false) {
            for (int i = 0; i < courseRecords.length; i++) {
                if (courseRecords[i].getCodistrict().equals(district) //match district
                        && courseRecords[i].getCocorlocal().equals(coursename) //match course name
                        && courseRecords[i].getCoschool().equals("700") //match sch num
                        && courseRecords[i].getCocomm().contains("O") == false //dont grab OUT comments
                        && (courseRecords[i].getCogdfrom() >= 9 || courseRecords[i].getCocomm().contains("F") || courseRecords[i].getCocomm().contains("P")) //grade 9 and up, or F/P comment
                ) {
                    course = courseRecords[i];
                    break;//get first one that matches
                }
            }
        }

        if (course.getCocorlocal().equals(coursename) == false) {
            for (int i = 0; i < courseRecords.length; i++) {
                if (courseRecords[i].getCodistrict().equals(district) //match district
                        && courseRecords[i].getCocorlocal().equals(coursename) //match course name
                        && courseRecords[i].getCoschool().equals(school) //match sch num
                        && (courseRecords[i].getCogdfrom() >= 9 || courseRecords[i].getCocomm().contains("F") || courseRecords[i].getCocomm().contains("P")) //grade 9 and up, or F/P comment
                ) {
                    course = courseRecords[i];
                    break;//get first one that matches
                }
            }
        }

        if (course.getCocorlocal().equals(coursename) == false) {
            for (int i = 0; i < courseRecords.length; i++) {
                if (courseRecords[i].getCodistrict().equals(district) //match district
                        && courseRecords[i].getCocorlocal().equals(coursename) //match course name
                        && courseRecords[i].getCoschool().equals("700") //match sch num
                        && (courseRecords[i].getCogdfrom() >= 9 || courseRecords[i].getCocomm().contains("F") || courseRecords[i].getCocomm().contains("P")) //grade 9 and up, or F/P comment
                ) {
                    course = courseRecords[i];
                    break;//get first one that matches
                }
            }
        }

        return course;
    }
}
