package TalveLio.stumaster;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class stAnsDewsLogic {

    private final Connection con;
    private final String district;
    private final String year;

    private class grGradeAssistant {

        private String year;
        private String district;
        private String school;

        private String CUP = "";
        private Connection con = null;

        /**
         * Works out the credit earned for one course in this assistant's year from its TRANSCPT
         * rows. It returns fullCredit, the part credit, "NC" or "" when no rule matched, and
         * leaves the credit attempted in CUP as a side effect. Within each branch below, later
         * matching rules overwrite earlier ones, so their order sets priority.
         */
        public String getCUE(String sidno, String grade, String course, boolean longEnr) {
            float fCredit = 0;
            String partialAllowed = "Y";
            String alpha = "";
            String record = "";
            String lap = "";
            String gpny = "";
            String part = "";
            String value = "";
            String s1alpha = "";
            String s2alpha = "";
            String s3alpha = "";
            String s4alpha = "";
            boolean s1 = false;
            boolean s2 = false;
            boolean s3 = false;
            boolean s4 = false;
            boolean f1 = false;
            boolean f2 = false;
            boolean hs1 = false;
            boolean hs2 = false;
            boolean hs3 = false;
            boolean hs4 = false;
            boolean hf1 = false;
            boolean hf2 = false;
            boolean CUE = false;

            String fullCredit = "";
            // A credit of zero or less becomes "NC", which skips the halving below and makes part
            // "NC" too.
            fullCredit = (getCredit() <= 0) ? "NC" : getCredit() + "";

            String schedType = getSchedule();
            if ((!fullCredit.equals("NC")) & (!fullCredit.equals(""))) {
                // Half credit, as for one of two semesters. Example: a credit of 1 gives fCredit
                // 0.5.
                fCredit = Float.parseFloat(fullCredit) / 2;
                try {
                    // The flag comes from the last record-type "04" row. With no row, or on a SQL
                    // error, it stays "Y" and the partial-credit branch is used.
                    ResultSet rtRS = getRecordType(grade, "04");
                    rtRS.last();
                    if (rtRS.last()) {
                        partialAllowed = rtRS.getString("swrcpartialcredit");
                    }
                    rtRS.close();
                    rtRS = null;
                } catch (SQLException e) {
                    System.out.println("ERROR getRecordType 04: "+e);
                }
                // Only a half above .25 is kept as part. A course of 0.5 credit halves to 0.25, so
                // its part is the whole 0.5 and it is never split.
                if (fCredit > .25) {
                    part = fCredit + "";
                } else {
                    part = fullCredit;
                }
            } else {
                part = fullCredit;
            }
            try {
                // Here con, year, district and school are this inner class's own fields, not the
                // outer ones. con starts null and must be set before this runs.
                PreparedStatement pstmt = con.prepareStatement(
                    "SELECT trrectype,trrecperiod,trmark,trgpny FROM TRANSCPT WHERE trsidno = ? AND trcorlocal = ? AND trschyear = ? "
                );
                pstmt.setString(1, sidno);
                pstmt.setString(2, course);
                pstmt.setString(3, this.year);

                ResultSet gradesRS = pstmt.executeQuery();
                while (gradesRS.next()) {
                    record = gradesRS.getString("trrectype");
                    lap = gradesRS.getString("trrecperiod");
                    alpha = gradesRS.getString("trmark");
                    gpny = gradesRS.getString("trgpny");

                    // A missing gpny counts as "0", and a missing mark counts as "F", which is a
                    // failing mark.
                    gpny = (gpny != null) ? gpny.trim() : "0";
                    alpha = (alpha != null) ? alpha.toUpperCase().trim() : "F";

                    if (record.equalsIgnoreCase("F")) {
                        // Because & binds tighter than |, gpny "4" lands in the second final slot
                        // under any schedule type, while gpny "3" does so only when the schedule
                        // is "4" or "8".
                        if (((schedType.equals("4")) | (schedType.equals("8"))) & gpny.equals("3") | gpny.equals("4")) {
                            hf2 = true;
                            // A final counts as passed when its mark holds no F. Marks were
                            // upper-cased above, so a lower-case f also fails.
                            if (alpha.indexOf("F") == -1) {
                                f2 = true;
                            }
                        } else {
                            hf1 = true;
                            if (alpha.indexOf("F") == -1) {
                                f1 = true;
                            }
                        }
                        if (alpha.indexOf("*") > -1) {
                            CUE = true;
                        }
                        if (alpha.indexOf("#") > -1) {
                            CUE = true;
                        }
                        if (alpha.indexOf("@") > -1) {
                            CUE = true;
                        }
                        if (alpha.toUpperCase().indexOf("I") > -1) {
                            f1 = false;
                            f2 = false;
                            CUE = true;
                        }
                        if (alpha.toUpperCase().indexOf("W") > -1) {
                            f1 = false;
                            f2 = false;
                            CUE = true;
                        }
                    } else if (record.equalsIgnoreCase("S")) {
                        if (gpny.equals("1")) {
                            hs1 = true;
                            s1alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                s1 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                s1 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                s1 = false;
                            }
                        } else if (gpny.equals("2")) {
                            hs2 = true;
                            s2alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                s2 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                s2 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                s2 = false;
                            }
                        } else if (((schedType.equals("4")) | (schedType.equals("8"))) & isBothTerms() & gpny.equals("3")) {
                            hs1 = true;
                            s1alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                s1 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                s1 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                s1 = false;
                            }
                        } else if (((schedType.equals("4")) | (schedType.equals("8"))) & gpny.equals("3")) {
                            hs3 = true;
                            s3alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                s3 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                s3 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                s3 = false;
                            }
                        } else if (((!schedType.equals("4")) & (!schedType.equals("8"))) & lap.equals("1")) {
                            hs1 = true;
                            s1alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                s1 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                s1 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                s1 = false;
                            }
                        } else if (gpny.equals("4")) {
                            hs4 = true;
                            s4alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                s4 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                s4 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                s4 = false;
                            }
                        } else {
                            hs2 = true;
                            s2alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                s2 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                s2 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                s2 = false;
                            }
                        }
                    }
                }

                gradesRS.close();
                gradesRS = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException ge) {
                // On a SQL error the flags gathered so far are still used for the result.
                System.out.println("ERROR gradesRS: " + ge);
            }

            if (!partialAllowed.equalsIgnoreCase("Y")) {
                if (f1) {
                    value = fullCredit;
                }
                if (f2) {
                    value = fullCredit;
                }
                // A passed final with only one semester of its pair on record earns part credit.
                if (!isHalfTerm()) {
                    if (((fCredit > .25) & (f1) & (hs1) & (!hs2))) {
                        value = part;
                    }
                    if (((fCredit > .25) & (f1) & (!hs1) & (hs2))) {
                        value = part;
                    }
                    if (((fCredit > .25) & (f2) & (hs3) & (!hs4))) {
                        value = part;
                    }
                    if (((fCredit > .25) & (f2) & (!hs3) & (hs4))) {
                        value = part;
                    }
                }

                // Both semesters passed with no final row earns full credit.
                if (!hf1 & s1 & s2) {
                    value = fullCredit;
                }
                if (!hf2 & s3 & s4) {
                    value = fullCredit;
                }

                // For half-term courses, any one passed semester without a final earns full
                // credit.
                if (isHalfTerm()) {
                    if (!hf1 & s1) {
                        value = fullCredit;
                    }
                    if (!hf1 & s2) {
                        value = fullCredit;
                    }
                    if (!hf2 & s3) {
                        value = fullCredit;
                    }
                    if (!hf2 & s4) {
                        value = fullCredit;
                    }
                }

// Special District Rules
                if ((!district.equals("2421")) & ((!district.equals("031")) & (!school.equals("013"))) & ((!district.equals("039")) & (!school.equals("003")))
                & (!district.equals("016")) & (!district.equals("048"))& (!district.equals("004")) & (!district.equals("001"))) {
                    // Here the other semester must be absent (hs). The partial-allowed branch
                    // below instead tests that it was not passed (s).
                    if (!hf1 & s1 & !hs2 & !isHalfTerm()) {
                        value = part;
                    }
                    if (!hf1 & !hs1 & s2 & !isHalfTerm()) {
                        value = part;
                    }
                    if (!hf2 & !hs3 & s4 & !isHalfTerm()) {
                        value = part;
                    }
                    if (!hf2 & s3 & !hs4 & !isHalfTerm()) {
                        value = part;
                    }
                }
                if (((hf1 | hf2) & (!f1 & !f2) & CUE)) {
                    value = "";
                }
                // District "053" gives part credit for a passed final when the paired second
                // semester was not passed, or scored exactly "D", or the first semester mark
                // carries "*".
                if (this.district.equals("053")) {
                    if (f1 & !s2) {
                        value = part;
                    }
                    if (f1 & hs1 & !s1 & s2alpha.equals("D")) {
                        value = part;
                    }
                    if (f2 & !s4) {
                        value = part;
                    }
                    if (f2 & hs3 & !s3 & s4alpha.equals("D")) {
                        value = part;
                    }
                    if (f1 & s1alpha.indexOf("*") > -1) {
                        value = part;
                    }
                    if (f2 & s3alpha.indexOf("*") > -1) {
                        value = part;
                    }
                } // end district 053
                // District "016" without finals pays half credit per passed semester and overrides
                // everything above. Example: a credit of 1 with 3 passed gives 0.5 × 3 = "1.5".
                // When none passed, the value is "".
                if (this.district.equals("016") & (!hf1 & !hf2)  & !isBothTerms()) {
                    int passed = 0;
                    if (s1) {
                        passed++;
                    }
                    if (s2) {
                        passed++;
                    }
                    if (s3) {
                        passed++;
                    }
                    if (s4) {
                        passed++;
                    }
                    value = (passed > 0) ? String.valueOf(fCredit * passed) : "";
                }
            } else {
                if (f1) {
                    value = fullCredit;
                }
                if (f2) {
                    value = fullCredit;
                }
                if (!isHalfTerm()) {
                    if (((fCredit > .25) & (f1) & (hs1) & (!hs2))) {
                        value = part;
                    }
                    if (((fCredit > .25) & (f1) & (!hs1) & (hs2))) {
                        value = part;
                    }
                    if (((fCredit > .25) & (f2) & (hs3) & (!hs4))) {
                        value = part;
                    }
                    if (((fCredit > .25) & (f2) & (!hs3) & (hs4))) {
                        value = part;
                    }
                }

                // A final on record that was not passed still earns part credit for each passed
                // semester.
                if (hf1 & !f1 & s1) {
                    value = part;
                }
                if (hf1 & !f1 & s2) {
                    value = part;
                }
                if (hf2 & !f2 & s3) {
                    value = part;
                }
                if (hf2 & !f2 & s4) {
                    value = part;
                }
                if (!hf1 & s1 & s2) {
                    value = fullCredit;
                }
                if (!hf2 & s3 & s4) {
                    value = fullCredit;
                }

                if (isHalfTerm()) {
                    if (!hf1 & s1) {
                        value = fullCredit;
                    }
                    if (!hf1 & s2) {
                        value = fullCredit;
                    }
                    if (!hf2 & s3) {
                        value = fullCredit;
                    }
                    if (!hf2 & s4) {
                        value = fullCredit;
                    }
                }

// Special District Rules
                if ((!district.equals("2421")) & ((!district.equals("031")) & (!school.equals("013"))) & ((!district.equals("039")) & (!school.equals("003"))) & (!district.equals("016"))) {
                    if (!hf1 & s1 & !s2 & !isHalfTerm()) {
                        value = part;
                    }
                    if (!hf1 & !s1 & s2 & !isHalfTerm()) {
                        value = part;
                    }
                    if (!hf2 & !s3 & s4 & !isHalfTerm()) {
                        value = part;
                    }
                    if (!hf2 & s3 & !s4 & !isHalfTerm()) {
                        value = part;
                    }
                }
                if (this.district.equals("053")) {
                    if (f1 & !s2) {
                        value = part;
                    }
                    if (f1 & hs1 & !s1 & s2alpha.equals("D")) {
                        value = part;
                    }
                    if (f2 & !s4) {
                        value = part;
                    }
                    if (f2 & hs3 & !s3 & s4alpha.equals("D")) {
                        value = part;
                    }
                    if (f1 & s1alpha.indexOf("*") > -1) {
                        value = part;
                    }
                    if (f2 & s3alpha.indexOf("*") > -1) {
                        value = part;
                    }
                } // end district 053
                if (this.district.equals("016") & (!hf1 & !hf2) & !isBothTerms()) {
                    int passed = 0;
                    if (s1) {
                        passed++;
                    }
                    if (s2) {
                        passed++;
                    }
                    if (s3) {
                        passed++;
                    }
                    if (s4) {
                        passed++;
                    }
                    value = (passed > 0) ? String.valueOf(fCredit * passed) : "";
                }
            }

            // CUP defaults to part. It becomes the full credit for a half-term course with any
            // semester row, for a complete pair of semesters, or for a pair of finals with no
            // semester rows.
            CUP = part;
            if (isHalfTerm() & (hs1 | hs2 | hs3 | hs4)) {
                CUP = fullCredit;
            }
            if (hs1 & hs2 | hs3 & hs4) {
                CUP = fullCredit;
            }
            if ((!hs1 & !hs2 & hf1) | (!hs3 & !hs4 & hf2)) {
                CUP = fullCredit;
            }

            return value;
        }
    }
}
