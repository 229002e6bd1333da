package TalveLio.stumaster;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class stAnsDewsLogic {

    private final Connection con;
    private final String district;
    private final String year;

    /*
     * Helper that works out the credit value to report for one course, based on
     * grade records and schedule type.
     */
    private class grGradeAssistant {

        private String year;
        private String district;
        private String school;
        private String CUP = ""; // Credit Unit Pass
        private Connection con = null;

        /*
         * Returns the credit earned for one course section from its grade records.
         * Also sets CUP from the period records.
         */
        public String getCUE(String sidno, String grade, String course, String section) {
            float fCredit = 0F;
            // Stays "Y" when the record type lookup finds no row or fails, so those cases take the
            // partial-credit-allowed branch.
            String partialAllowed = "Y";
            String alpha = "";
            String recordType = "";
            String recordPeriod = "";
            String gpny = "";
            String halfCredit = "";
            // Starts empty, and each rule below overwrites it, so the last rule that matches wins
            // and "" is returned when none does. With a credit of zero or less, fullCredit is "NC"
            // and can be returned as is.
            String value = "";
            String s1alpha = "";
            String s2alpha = "";
            String s3alpha = "";
            String s4alpha = "";
            boolean passS1 = false;
            boolean passS2 = false;
            boolean passS3 = false;
            boolean passS4 = false;
            boolean passF1 = false;
            boolean passF2 = false;
            boolean hasS1 = false;
            boolean hasS2 = false;
            boolean hasS3 = false;
            boolean hasS4 = false;
            boolean hasF1 = false;
            boolean hasF2 = false;
            boolean hasP1 = false;
            boolean hasP2 = false;
            boolean hasP3 = false;
            boolean hasP4 = false;
            boolean hasP5 = false;
            boolean hasP6 = false;
            boolean hasP7 = false;
            boolean hasP8 = false;
            boolean violation = false;
            // A credit of zero or less becomes "NC"; fCredit then stays 0 and halfCredit is also
            // "NC".
            String fullCredit = getCredit() <= 0 ? "NC" : getCredit() + "";
            String schedType = getSchedule();
            ResultSet recType;

            // Get half credit value information (if half credits are used)
            if (!fullCredit.equals("NC") & !fullCredit.equals("")) {
                // Example: a full credit of 1.0 gives fCredit 0.5; a full credit of 0.5 gives
                // 0.25.
                fCredit = Float.parseFloat(fullCredit) / 2;
                /*-- get partial allowed --*/
                try {
                    // Only the last row of the result is read.
                    recType = getRecordType(grade, "04");
                    recType.last();
                    if (recType.last()) {
                        partialAllowed = recType.getString("swrcpartialcredit");
                    }
                    recType.close();
                    recType = null;
                } catch (SQLException ge) {
                    System.out.println("ERROR getRecordType 04: "
                            + ge);
                } // end error handling
                // Half credits of a quarter or less fall back to the full credit.
                if (fCredit > (float) 0.25) {
                    halfCredit = fCredit + "";
                } else {
                    // Example: full credit 0.5 gives fCredit 0.25, so halfCredit is "0.5", the
                    // same as fullCredit.
                    halfCredit = fullCredit;
                }
            } else {
                // Without a usable credit, half credit is the same as full credit.
                halfCredit = fullCredit;
            }

            /* -- get grades -- */
            try {
                PreparedStatement pstmt
                        = con.prepareStatement("SELECT grrectype,grrecperiod,"
                        + "grmark,grgpny FROM GRADES WHERE grsidno = ? AND "
                        + "grcorlocal = ? AND grschyear = ? AND grsection = ?");
                pstmt.setString(1, sidno);
                pstmt.setString(2, course);
                pstmt.setString(3, year);
                pstmt.setString(4, section);
                ResultSet gradesRS = pstmt.executeQuery();
                while (gradesRS.next()) {
                    recordType = gradesRS.getString("grrectype");
                    recordPeriod = gradesRS.getString("grrecperiod");
                    alpha = gradesRS.getString("grmark");
                    gpny = gradesRS.getString("grgpny");
                    // A missing period number becomes "0", which matches none of the numbered
                    // checks below.
                    gpny = gpny != null ? gpny.trim() : "0";
                    // A missing mark is read as "F" and so never counts as passed.
                    alpha = (alpha != null) ? alpha.toUpperCase().trim() : "F";
                    if (recordType.equalsIgnoreCase("F")) {
                        if (((schedType.equals("4") | schedType.equals("8"))
                                & gpny.equals("3") | gpny.equals("4"))) {
                            hasF2 = true;
                            if (alpha.indexOf("F") == -1) {
                                passF2 = true;
                            }
                        } else {
                            hasF1 = true;
                            if (alpha.indexOf("F") == -1) {
                                passF1 = true;
                            }
                        }
                        // These markers only flag a violation; the flag is read only in the
                        // no-partial branch, where it blanks the value when no final was passed.
                        if (alpha.indexOf("*") > -1) {
                            violation = true;
                        }
                        if (alpha.indexOf("#") > -1) {
                            violation = true;
                        }
                        if (alpha.indexOf("@") > -1) {
                            violation = true;
                        }
                        if (alpha.toUpperCase().indexOf("I") > -1
                                || alpha.toUpperCase().indexOf("W") > -1) {
                            passF1 = false;
                            passF2 = false;
                            violation = true;
                        }
                    } else if (recordType.equalsIgnoreCase("S")) {
                        // Period numbers 1 and 2 are checked before the schedule type, so they map
                        // to s1 and s2 under every schedule.
                        if (gpny.equals("1")) {
                            hasS1 = true;
                            s1alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                passS1 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                passS1 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                passS1 = false;
                            }
                        } else if (gpny.equals("2")) {
                            hasS2 = true;
                            s2alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                passS2 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                passS2 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                passS2 = false;
                            }
                        } else if ((schedType.equals("4") | schedType.equals("8")) & isBothTerms() & gpny.equals("3")) {
                            // If both terms are used, the third grading period counts as s1.
                            hasS1 = true;
                            s1alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                passS1 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                passS1 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                passS1 = false;
                            }
                        } else if ((schedType.equals("4") | schedType.equals("8")) & gpny.equals("3")) {
                            // Otherwise the third grading period is tracked as s3.
                            hasS3 = true;
                            s3alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                passS3 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                passS3 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                passS3 = false;
                            }
                        } else if (!schedType.equals("4")
                                & !schedType.equals("8")
                                & recordPeriod.equals("1")) {
                            // Outside schedules 4 and 8 the semester comes from grrecperiod
                            // instead of grgpny.
                            hasS1 = true;
                            s1alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                passS1 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                passS1 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                passS1 = false;
                            }
                        } else if (gpny.equals("4")) {
                            hasS4 = true;
                            s4alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                passS4 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                passS4 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                passS4 = false;
                            }
                        } else {
                            // Any S row not matched above is counted as s2.
                            hasS2 = true;
                            s2alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                passS2 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                passS2 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                passS2 = false;
                            }
                        }
                    } else if (recordType.equalsIgnoreCase("P")) {
                        // Period numbers outside 1 to 8 are ignored.
                        if (recordPeriod.equals("1")) {
                            hasP1 = true;
                        } else if (recordPeriod.equals("2")) {
                            hasP2 = true;
                        } else if (recordPeriod.equals("3")) {
                            hasP3 = true;
                        } else if (recordPeriod.equals("4")) {
                            hasP4 = true;
                        } else if (recordPeriod.equals("5")) {
                            hasP5 = true;
                        } else if (recordPeriod.equals("6")) {
                            hasP6 = true;
                        } else if (recordPeriod.equals("7")) {
                            hasP7 = true;
                        } else if (recordPeriod.equals("8")) {
                            hasP8 = true;
                        }
                    } // end recordType check
                }
                gradesRS.close();
                gradesRS = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException ge) {
                // The error is only printed; the rules below run on whatever rows were read before
                // it.
                System.out.println("ERROR gradesRS: "
                        + ge);
            } // end error handling

            /* -- do partial credit determination -- */

            // test if partial is not allowed
            if (!partialAllowed.equalsIgnoreCase("Y")) {
                // Later blocks overwrite earlier ones, so their order sets precedence: the
                // violation check, then district 053, then district 016 get the last word.
                if (passF1) {
                    value = fullCredit;
                }
                if (passF2) {
                    value = fullCredit;
                }
                if (!isHalfTerm()) {
                    // fCredit above 0.25 means a full credit above 0.5; at or below that, a passed
                    // final with only one semester recorded keeps full credit.
                    if (fCredit > (float) 0.25 & passF1 & hasS1 & !hasS2) {
                        value = halfCredit;
                    }
                    if (fCredit > (float) 0.25 & passF1 & !hasS1 & hasS2) {
                        value = halfCredit;
                    }
                    if (fCredit > (float) 0.25 & passF2 & hasS3 & !hasS4) {
                        value = halfCredit;
                    }
                    if (fCredit > (float) 0.25 & passF2 & !hasS3 & hasS4) {
                        value = halfCredit;
                    }
                }
                if (!hasF1 & passS1 & passS2) {
                    value = fullCredit;
                }
                if (!hasF2 & passS3 & passS4) {
                    value = fullCredit;
                }

                // In half-term courses a single passed semester without a final earns full credit.
                if (isHalfTerm()) {
                    if (!hasF1 & passS1) {
                        value = fullCredit;
                    }
                    if (!hasF1 & passS2) {
                        value = fullCredit;
                    }
                    if (!hasF2 & passS3) {
                        value = fullCredit;
                    }
                    if (!hasF2 & passS4) {
                        value = fullCredit;
                    }
                }
                // These districts and schools do not get the one-semester half credit.
                if (!district.equals("2421") & !district.equals("031")
                        & !school.equals("013") & !district.equals("039")
                        & !school.equals("003") & !district.equals("016")
                        & !district.equals("048") & !district.equals("004")
                        & !district.equals("001")) {
                    // Here the other semester must be absent; the partial-allowed branch instead
                    // only needs it not passed.
                    if (!hasF1 & passS1 & !hasS2 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                    if (!hasF1 & !hasS1 & passS2 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                    if (!hasF2 & !hasS3 & passS4 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                    if (!hasF2 & passS3 & !hasS4 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                }

                // A violation with no passed final mark voids the credit.
                if ((hasF1 | hasF2) & !passF1 & !passF2) {
                    // Runs after the general rules but before the district rules, so district 053
                    // or 016 can still set a value afterwards.
                    if (violation) {
                        value = "";
                    }
                }

                // District 053 rules
                if (district.equals("053")) {
                    if (passF1 & !passS2) {
                        value = halfCredit;
                    }
                    // A failed first semester followed by a plain "D" in the second still gives
                    // half credit when the final was passed.
                    if (passF1 & hasS1 & !passS1 & s2alpha.equals("D")) {
                        value = halfCredit;
                    }
                    if (passF2 & !passS4) {
                        value = halfCredit;
                    }
                    if (passF2 & hasS3 & !passS3 & s4alpha.equals("D")) {
                        value = halfCredit;
                    }
                    // A "*" in the first-semester mark limits a passed final to half credit.
                    if (passF1 & s1alpha.indexOf("*") > -1) {
                        value = halfCredit;
                    }
                    if (passF2 & s3alpha.indexOf("*") > -1) {
                        value = halfCredit;
                    }
                }

                // District 016: half credit for each passed semester
                if (district.equals("016") & (!hasF1 & !hasF2)
                        & !isBothTerms()) {
                    int passed = 0;
                    if (passS1) {
                        passed = passed + 1;
                    }
                    if (passS2) {
                        passed = passed + 1;
                    }
                    if (passS3) {
                        passed = passed + 1;
                    }
                    if (passS4) {
                        passed = passed + 1;
                    }
                    // Example: full credit 1.0 makes fCredit 0.5, so three passed semesters give
                    // "1.5" and none gives "". With "NC", fCredit is 0 and any pass gives "0.0".
                    value = (passed > 0) ? (fCredit * passed) + "" : "";
                }

            } //end of partial credit IS NOT allowed
            else { // Partial Credit IS allowed

                if (passF1) {
                    value = fullCredit;
                }
                if (passF2) {
                    value = fullCredit;
                }

                if (!isHalfTerm()) {
                    if (fCredit > (float) 0.25 & passF1 & hasS1 & !hasS2) {
                        value = halfCredit;
                    }
                    if (fCredit > (float) 0.25 & passF1 & !hasS1 & hasS2) {
                        value = halfCredit;
                    }
                    if (fCredit > (float) 0.25 & passF2 & hasS3 & !hasS4) {
                        value = halfCredit;
                    }
                    if (fCredit > (float) 0.25 & passF2 & !hasS3 & hasS4) {
                        value = halfCredit;
                    }
                }

                // With partial credit allowed, a failed final with a passed semester still earns
                // half credit.
                if (hasF1 & !passF1 & passS1) {
                    value = halfCredit;
                }
                if (hasF1 & !passF1 & passS2) {
                    value = halfCredit;
                }
                if (hasF2 & !passF2 & passS3) {
                    value = halfCredit;
                }
                if (hasF2 & !passF2 & passS4) {
                    value = halfCredit;
                }

                if (!hasF1 & passS1 & passS2) {
                    value = fullCredit;
                }
                if (!hasF2 & passS3 & passS4) {
                    value = fullCredit;
                }

                if (isHalfTerm()) {
                    if (!hasF1 & passS1) {
                        value = fullCredit;
                    }
                    if (!hasF1 & passS2) {
                        value = fullCredit;
                    }
                    if (!hasF2 & passS3) {
                        value = fullCredit;
                    }
                    if (!hasF2 & passS4) {
                        value = fullCredit;
                    }
                }
                if (!district.equals("2421") & !district.equals("031")
                        & !school.equals("013") & !district.equals("039")
                        & !school.equals("003") & !district.equals("016")) {
                    if (!hasF1 & passS1 & !passS2 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                    if (!hasF1 & !passS1 & passS2 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                    if (!hasF2 & !passS3 & passS4 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                    if (!hasF2 & passS3 & !passS4 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                }

                // District 053 rules
                if (district.equals("053")) {
                    if (passF1 & !passS2) {
                        value = halfCredit;
                    }
                    if (passF1 & hasS1 & !passS1 & s2alpha.equals("D")) {
                        value = halfCredit;
                    }
                    if (passF2 & !passS4) {
                        value = halfCredit;
                    }
                    if (passF2 & hasS3 & !passS3 & s4alpha.equals("D")) {
                        value = halfCredit;
                    }
                    if (passF1 & s1alpha.indexOf("*") > -1) {
                        value = halfCredit;
                    }
                    if (passF2 & s3alpha.indexOf("*") > -1) {
                        value = halfCredit;
                    }
                }

                // District 016: half credit for each passed semester
                if (this.district.equals("016") & (!hasF1 & !hasF2)
                        & !isBothTerms()) {
                    int passed = 0;
                    if (passS1) {
                        passed = passed + 1;
                    }
                    if (passS2) {
                        passed = passed + 1;
                    }
                    if (passS3) {
                        passed = passed + 1;
                    }
                    if (passS4) {
                        passed = passed + 1;
                    }
                    value = (passed > 0) ? (fCredit * passed) + "" : "";
                }

            }

            // Determination of CUP (Credit Unit Pass) Values

            if (schedType.equals("6")) {
                CUP = (String) halfCredit;
                if (isHalfTerm() & hasP1 & hasP2 & hasP3) {
                    CUP = fullCredit;
                }
                if (isHalfTerm() & hasP4 & hasP5 & hasP6) {
                    CUP = fullCredit;
                }
                if ((hasP1 | hasP2 | hasP3) & (hasP4 | hasP5
                        | hasP6)) {
                    CUP = fullCredit;
                }

                // Only a final mark and no period marks gives full credit.
                if (!hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasP5 & !hasP6 & hasF1) {
                    // Schedules 6 and 9 check only hasF1 here, while 4 and 8 accept either final.
                    CUP = fullCredit;
                }

            } else if (schedType.equals("9")) {
                CUP = (String) halfCredit;
                if (isHalfTerm() & hasP1 & hasP2) {
                    CUP = fullCredit;
                }
                if (isHalfTerm() & hasP4 & hasP5) {
                    CUP = fullCredit;
                }
                if ((hasP1 | hasP2) & (hasP4 | hasP5)) {
                    CUP = fullCredit;
                }

                // Only a final mark and no period marks gives full credit.
                if (!hasP1 & !hasP2 & !hasP4 & !hasP5 & hasF1) {
                    CUP = fullCredit;
                }

            } else if (schedType.equals("4")) {
                CUP = (String) halfCredit;
                if (hasP1 & hasP2) {
                    CUP = fullCredit;
                }
                if (hasP3 & hasP4) {
                    CUP = fullCredit;
                }
                if ((hasP1 | hasP2) & (hasP3 | hasP4)) {
                    CUP = fullCredit;
                }
                if ((hasP1 | hasP2) & (hasP3 & hasP4) & !isBothTerms()) {
                    // Example: full credit 1.0 gives fCredit 0.5, so three periods give "1.5" and
                    // all four give "2.0".
                    CUP = (fCredit * 3) + "";
                }
                if (hasP1 & hasP2 & (hasP3 | hasP4) & !isBothTerms()) {
                    CUP = (fCredit * 3) + "";
                }
                if (hasP1 & hasP2 & hasP3 & hasP4 & !isBothTerms()) {
                    CUP = (fCredit * 4) + "";
                }
                // Only a final mark and no period marks gives full credit.
                if (!hasP1 & !hasP2 & !hasP3 & !hasP4 & (hasF1 | hasF2)) {
                    CUP = fullCredit;
                }
                // Small credit values use doubled multipliers
                if (fCredit <= 0.25) {
                    // Example: full credit 0.5 gives fCredit 0.25, so two periods give "1.0",
                    // three give "1.5" and four give "2.0". This block ignores isBothTerms and
                    // overrides the one above. With "NC", fCredit is 0 and any match here gives
                    // "0.0".
                    if (hasP1 & hasP2) {
                        CUP = (fCredit * 4) + "";
                    }
                    if (hasP3 & hasP4) {
                        CUP = (fCredit * 4) + "";
                    }
                    if ((hasP1 | hasP2) & (hasP3 | hasP4)) {
                        CUP = (fCredit * 4) + "";
                    }
                    if ((hasP1 | hasP2) & (hasP3 & hasP4)) {
                        CUP = (fCredit * 6) + "";
                    }
                    if (hasP1 & hasP2 & (hasP3 | hasP4)) {
                        CUP = (fCredit * 6) + "";
                    }
                    if (hasP1 & hasP2 & hasP3 & hasP4) {
                        CUP = (fCredit * 8) + "";
                    }
                }

            } else if (schedType.equals("8")) {
                CUP = (String) halfCredit;
                if (hasP1 & hasP2 & hasP3 & hasP4) {
                    CUP = fullCredit;
                }
                if (hasP5 & hasP6 & hasP7 & hasP8) {
                    CUP = fullCredit;
                }
                if ((hasP1 | hasP2 | hasP3 | hasP4) & (hasP5 | hasP6
                        | hasP7 | hasP8)) {
                    CUP = fullCredit;
                }
                // Only a final mark and no period marks gives full credit.
                if (!hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasP5 & !hasP6 & !hasP7 & !hasP8 & (hasF1 | hasF2)) {
                    CUP = fullCredit;
                }

                if (fCredit <= 0.25) {
                    if (isOneTerm()) {
                        if (hasP1 & hasP2 & hasP3 & hasP4) {
                            CUP = (fCredit * 2) + "";
                        }
                        if (hasP5 & hasP6 & hasP7 & hasP8) {
                            CUP = (fCredit * 2) + "";
                        }
                        if ((hasP1 | hasP2 | hasP3 | hasP4) & (hasP5 | hasP6
                                | hasP7 | hasP8)) {
                            CUP = (fCredit * 2) + "";
                        }

                        // These run after the mixed check, so a complete half of four periods
                        // wins. Example: fCredit 0.25 gives "1.0" for a complete half and "0.5"
                        // for periods split across both halves.
                        if (hasP1 & hasP2 & hasP3 & hasP4) {
                            CUP = (fCredit * 4) + "";
                        }
                        if (hasP5 & hasP6 & hasP7 & hasP8) {
                            CUP = (fCredit * 4) + "";
                        }
                    } else {
                        if (hasP1 & hasP2 & hasP3 & hasP4) {
                            CUP = (fCredit * 4) + "";
                        }
                        if (hasP5 & hasP6 & hasP7 & hasP8) {
                            CUP = (fCredit * 4) + "";
                        }
                        if ((hasP1 | hasP2 | hasP3 | hasP4) & (hasP5 | hasP6
                                | hasP7 | hasP8)) {
                            CUP = (fCredit * 4) + "";
                        }

                        if (hasP1 & hasP2 & hasP3 & hasP4 & hasP5 & hasP6
                                & hasP7 & hasP8) {
                            // Example: fCredit 0.25 with all eight periods gives "2.0", and a
                            // single complete half gives "1.0".
                            CUP = (fCredit * 8) + "";
                        }
                    }
                }
                if (!hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasP5 & !hasP6
                        & !hasP7 & !hasP8 & !hasF1 & !hasF2) {
                    // Only schedule 8 blanks CUP when there are no period or final rows; the other
                    // types keep halfCredit.
                    CUP = "";
                }

            }
            // The credit unit pass result is left in CUP, not returned.
            return value;
        }
    }
}
