package TalveLio.stumaster;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class stAnsDewsLogic {

    private final Connection con;
    private final String district;
    private final String year;

    /**
     * Inside this class, con, year and district resolve to the fields declared here, not to the
     * outer ones of the same names. getCourseValues caches its course flags here for the is...
     * getters.
     */
    private class grGradeAssistant {
        private String year;
        private String district;
        private String school;
        private String lockedPwd = "principal";
        private float course_credit;
        private boolean half = false;
        private boolean halfTerm = false;
        private boolean oneTerm = false;
        private boolean bothTerms = false;
        private boolean grade40 = false;
        private boolean honorCourse = false;
        private boolean advancedPlacement = false;
        private boolean alternate = false;
        private String pdfFileName = null;
        private boolean finalOnDetail = true;
        private String scheduleType = "6";
        private Connection con = null;

        /***********
         * Obtains the schedule type used for the grade level,
         * "6" when none is set.
         *
         * @param gradeLevel grade level to look up
         * @return the schedule type
         */
        public String getScheduleType(String gradeLevel) {
            //Provide default schedule type:
            scheduleType = "6";
            try {
                PreparedStatement pstmt = con
                        .prepareStatement("SELECT swgpschedtype FROM SWITCHES "
                                + "WHERE swdistrict = ? AND swschool = ? AND "
                                + "swyear = ? AND swrectype = '03' AND "
                                + "to_number(swgpgdfrom,'00') <= ? AND "
                                + "to_number(swgpgdthru,'00') >= ? ");
                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                // When several rows match, the value comes from the last row.
                rs.last();
                if (rs.last()) {
                    scheduleType = rs.getString("swgpschedtype");
                }

                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getScheduleType", e.getMessage());
            }

            // A null or blank column falls back to "6", so the result is never null or empty.
            if (scheduleType != null) {
                scheduleType = scheduleType.trim();
            } else {
                scheduleType = "6";
            }
            if (scheduleType.equals("")) {
                scheduleType = "6";
            }
            return scheduleType;
        }

        public String getLockedPwd() {
            return lockedPwd;
        }

        /**
         * Uses the swpglockout field of the grade level to determine
         * whether a grade recorded on the given date can no longer be edited,
         * and loads the locked password from swchar0.
         * <p>
         * (i.e. days between date and getCurrentDate >= swpglockout,
         * 365 when swpglockout is 0)
         *
         * @return boolean
         */
        public boolean isLockedGrade(String grade, String date) {
            boolean isLocked = false;
            long days = 0L;
            long lockout = 365;
            // Date.valueOf needs yyyy-[m]m-[d]d text, and this call sits outside the try, so a
            // malformed or null date throws to the caller instead of returning false.
            java.sql.Date recDate = java.sql.Date.valueOf(date);
            java.sql.Date curDate = java.sql.Date.valueOf(getCurrentDate());

            try {
                // Whole days between the two dates, truncated by integer division: 172,800,000 ms
                // gives 2. A record date in the future gives a negative count, which is never
                // locked.
                days = (curDate.getTime() - recDate.getTime()) / 86400000L;
                ResultSet rs = getRecordType(grade, "07");
                // With several matching rows the last one wins. With no row, lockout stays 365 and
                // lockedPwd keeps whatever an earlier call loaded.
                while (rs.next()) {
                    lockout = rs.getLong("swpglockout");
                    // A null swchar0 resets the password to "principal", so a value from a
                    // previous grade level does not linger.
                    this.lockedPwd = ((rs.getString("swchar0") != null)) ? rs.getString("swchar0").trim() : "principal";
                }

                // A stored lockout of 0 means the 365-day default, not immediate locking.
                if (lockout == 0L) {
                    lockout = 365L;
                }

                // The lockout boundary is inclusive. With a lockout of 30, a grade 30 days old is
                // locked and one 29 days old is not.
                isLocked = days >= lockout;
                rs.close();
                rs = null;
            } catch (Exception e) {
                System.out.println(e);
            }
            return isLocked;
        }

        /**
         * Retrieves the switches settings of the given record type
         * for the grade level.
         * <p>
         * Note: grade >= gdfrom and grade <= gdthru
         *
         * @return ResultSet
         */
        public ResultSet getRecordType(String gradeLevel, String recType) {
            // recType must be numeric text or parseInt throws an uncaught NumberFormatException.
            // "07" and "7" pick the same query, but the trimmed string itself is bound to
            // swrectype, so it must match the stored form.
            int recTypeInt = 0;
            recType = (recType != null) ? recType.trim() : "";
            if (recType != null) {
                recTypeInt = Integer.parseInt(recType);
            }
            String rectypeQRY = ""; // RecordType Query
            ResultSet switchesRS = null;

            // Each case selects one record type's columns and ends with the two grade-range
            // comparisons. The appended filters below rely on that trailing text.
            switch (recTypeInt) {
                case 1:
                    rectypeQRY = "SELECT swgsgdfrom,swgsgdthru,swgsalpafrom,"
                            + "swgsalpathru,swgsnumafrom,swgsnumathru,"
                            + "swgsalpbfrom,swgsalpbthru,swgsnumbfrom,"
                            + "swgsnumbthru,swgsalpcfrom,swgsalpcthru,"
                            + "swgsnumcfrom,swgsnumcthru,swgsalpdfrom,"
                            + "swgsalpdthru,swgsnumdfrom,swgsnumdthru,"
                            + "swgsalpffrom,swgsalpfthru,swgsnumffrom,"
                            + "swgsnumfthru,swgsaltscale "
                            + "FROM switches WHERE to_number(swgsgdfrom,'00') <= ? "
                            + "AND to_number(swgsgdthru,'00') >= ? ";
                    break;
                case 3: // GradingPeriodDateValidation
                    rectypeQRY = "SELECT swgpgdfrom,swgpgdthru,"
                            + "swgpschedtype,swgp1fromdate,swgp1thrudate,"
                            + "swgp2fromdate,swgp2thrudate,swgp3fromdate,"
                            + "swgp3thrudate,swgp4fromdate,swgp4thrudate,"
                            + "swgp5fromdate,swgp5thrudate,swgp6fromdate,"
                            + "swgp6thrudate,swgpsummer "
                            + "FROM switches WHERE to_number(swgpgdfrom,'00') <= ? "
                            + "AND to_number(swgpgdthru,'00') >= ? ";
                    break;
                case 4: // ReportCardMakeUP Settings::GradeLevels
                    // Callers read this record type by column position. getHonorRoll uses 7, 12
                    // and 13 (swrcgpatype, swrcsemestergpa, swrcfinalgpa), so the column order
                    // must not change.
                    rectypeQRY = "SELECT swrcgdfrom,swrcgdthru,swrcdetail,"
                            + "swrcshowpromoted,swrcgradedisplay,swrcpartialcredit,"
                            + "swrcgpatype,swrcdisplaycredit,swrcmovehalf,swrchoorays,"
                            + "swrcabsencetype,swrcsemestergpa,swrcfinalgpa,"
                            + "swrcdispsem,swrcdispfin "
                            + "FROM switches WHERE to_number(swrcgdfrom,'00') <= ? "
                            + "AND to_number(swrcgdthru,'00') >= ? ";
                    break;
                case 5: // HonorRollDescription
                    rectypeQRY = "SELECT swhrgdfrom,swhrgdthru,swhrgpafrom,"
                            + "swhrgpathru,swhrlowgrade,swhrdiscription "
                            + "FROM switches WHERE to_number(swhrgdfrom,'00') <= ? "
                            + "AND to_number(swhrgdthru,'00') >= ? ";
                    break;
                case 6:
                    rectypeQRY = "SELECT swhrexsungegdfrom,swhrexsungegdthru,"
                            + "swhrexsunge,swhrexcludezero,swhogpainc,swhogpadec,"
                            + "swhogpalow,swhotomanyfs "
                            + "FROM switches WHERE to_number(swhrexsungegdfrom,'00') <= ? "
                            + "AND to_number(swhrexsungegdthru,'00') >= ? ";
                    break;
                case 7:
                    rectypeQRY = "SELECT swpggdfrom,swpggdthru,"
                            + "swpgposttype,swpgavgtype,swpgexamrequired,"
                            + "swpgfinalrequired,"
                            + "swpgavgondetail,swpgusefloor,swpgcomments,swpgfinalonf,"
                            + "swpgautopostatnd,swpgautopostexam,swpgautoposti,"
                            + "swpgroundupon,swpglockout,swpgpasswdreq,swchar0 "
                            + "FROM switches WHERE to_number(swpggdfrom,'00') <= ? "
                            + "AND to_number(swpggdthru,'00') >= ? ";
                    break;
                case 8:
                    rectypeQRY = "SELECT swwggdfrom,swwggdthru,"
                            + "swwgp1,swwgp2,swwgp3,swwgp4,"
                            + "swwgp5,swwgp6,swwge1,swwge2,"
                            + "swwge3,swwge4,swwgce1,swwgce2 "
                            + "FROM switches WHERE to_number(swwggdfrom,'00') <= ? "
                            + "AND to_number(swwggdthru,'00') >= ? ";
                    break;
                case 9:
                    rectypeQRY = "SELECT swmpgdfrom,swmpgdthru,"
                            + "swmpgpyear,swmpgpsem1,swmpgpsem2,swmpp1,swmpp2,"
                            + "swmpp3,swmpp4,swmpp5,swmpp6,swmpe1,swmpe2,swmpc1,"
                            + "swmplastgporexam1,swmplastgporexam2,swmpminqpa,"
                            + "swmpminqpyr,swmpminqps1,swmpminqps2 "
                            + "FROM switches WHERE to_number(spmpgdrom,'00') <= ? "
                            + "AND to_number(swmpgdthru,'00') >= ? ";
                    break;
                case 10:
                    rectypeQRY = "SELECT swcalcgdfrom,swcalcgdthru,"
                            + "swcalcmethod "
                            + "FROM switches WHERE to_number(swcalcgdfrom,'00') <= ? "
                            + "AND to_number(swcalcgdthru,'00') >= ? ";
                    break;
                case 11: // Grade Code percentages
                    rectypeQRY = "SELECT swtbpercentgdfrom,swtbpercentgdthru,"
                            + "swtbpercode,swtbpercent "
                            + "FROM switches WHERE to_number(swtbpercentgdfrom,'00') <= ? "
                            + "AND to_number(swtbpercentgdthru,'00') >= ? ";
                    break;
                case 12: // Additional points for calculting GPA
                    rectypeQRY = "SELECT swtbaddgdfrom,swtbaddgdthru,"
                            + "swtbaddptfrom,swtbaddptthru,swtbaddpt "
                            + "FROM switches WHERE to_number(swtbaddgdfrom,'00') <= ? "
                            + "AND to_number(swtbaddgdthru,'00') >= ? ";
                    break;
                case 13:
                    rectypeQRY = "SELECT swtrgdfrom,swtrgdthru,"
                            + "swtralphonor,swtrnumhonor,swtrranktie,"
                            + "swtrrankon,swtrtiebreaker,swtrpartcredit "
                            + "FROM switches WHERE to_number(swtrgdfrom,'00') <= ? "
                            + "AND to_number(swtrgdthru,'00') >= ? ";
                    break;
                default:
                    break;
            } // end of switch
            // every record type query above filters on the grade level twice
            boolean hasGradeRange = !rectypeQRY.equals("");
            // To make sure WHERE ... AND... will work
            rectypeQRY = rectypeQRY + "AND swrectype = ? "
                    + "AND swyear = ? "
                    + "AND swschool = ? "
                    + "AND swdistrict = ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(rectypeQRY);
                int index = 1;
                // Placeholders are bound in text order. The two grade values come first because
                // they precede the appended rectype, year, school and district filters.
                if (hasGradeRange) {
                    pstmt.setString(index++, gradeLevel);
                    pstmt.setString(index++, gradeLevel);
                }
                pstmt.setString(index++, recType);
                pstmt.setString(index++, year);
                pstmt.setString(index++, school);
                pstmt.setString(index, district);
                // The caller owns this result set and must close it. An SQL error shows a dialog
                // and returns null.
                switchesRS = pstmt.executeQuery();
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getRecordType", e.getMessage());
            }
            rectypeQRY = null;
            return switchesRS;
        }

        public String getHonorRoll(String gradeLevel, String sidno, String rectypeNprd) {
            gradeLevel = (gradeLevel != null) ? gradeLevel.trim() : "";
            sidno = (sidno != null) ? sidno.trim() : "";
            rectypeNprd = (rectypeNprd != null) ? rectypeNprd.trim() : "";
            //
            // this function determines honor roll according to the Marking Period/Year "rectypeNprd"
            //
            String honorRoll = "";
            String gpaType = "";
            String semGPA = "";
            String finGPA = "";

            String lowgrd = "";
            String lowfldname = "gplow";
            String gpafldname = "gpgpa";
            String selectQRY = "";
            float gpa = 0;

            ResultSet reportCardSettingsRS = null;
            ResultSet stugpainfoRS = null;
            ResultSet honorinfoRS = null;

            // Get ReportCard Settings for GPAType
            reportCardSettingsRS = getRecordType(gradeLevel, "04");
            try {
                if (reportCardSettingsRS.next()) {
                    gpaType = reportCardSettingsRS.getString(7);
                    semGPA = reportCardSettingsRS.getString(12);
                    finGPA = reportCardSettingsRS.getString(13);
                    //Remove spaces:
                    gpaType = (gpaType != null) ? gpaType.trim() : "";
                    semGPA = (semGPA != null) ? semGPA.trim() : "";
                    finGPA = (finGPA != null) ? finGPA.trim() : "";
                    reportCardSettingsRS.close();
                    reportCardSettingsRS = null;
                } else { // Something went wrong:
                    showErrorDialog("grGradeAssistant.getHonorRoll(A)", "There are no report card settings for gradeLevel="
                            + gradeLevel + " : reportCardSettingsRS = null");
                    honorRoll = "";
                    return "";
                }
            } catch (Exception d) {
                System.out.println(d.getMessage());
            }
            //Build the fields / keys to find the users GPA
            if (gpaType.equals("AB")) {
                gpafldname = gpafldname + "alp" + rectypeNprd;
            }
            if (gpaType.equals("NB")) {
                gpafldname = gpafldname + "num" + rectypeNprd;
            }
            if (gpaType.equals("AL")) {
                gpafldname = gpafldname + "adjalp" + rectypeNprd;
            }
            if (gpaType.equals("NL")) {
                gpafldname = gpafldname + "adjnum" + rectypeNprd;
            }
            //
            // determine which gpa field to use
            //
            if (rectypeNprd.substring(0, 1).equalsIgnoreCase("s")
                    && semGPA.equalsIgnoreCase("D")) {
                gpafldname = gpafldname + "d";
            }
            if (rectypeNprd.substring(0, 1).equalsIgnoreCase("f")
                    && finGPA.equalsIgnoreCase("D")) {
                gpafldname = gpafldname + "d";
            }
            if (rectypeNprd.substring(0, 1).equalsIgnoreCase("f")
                    && finGPA.equalsIgnoreCase("S")) {
                gpafldname = gpafldname + "s";
            }
            if (rectypeNprd.substring(0, 1).equalsIgnoreCase("f")
                    && (finGPA.equalsIgnoreCase("F")
                    || finGPA.equalsIgnoreCase("C")
                    || finGPA.equalsIgnoreCase("A"))) {
                gpafldname = gpafldname + "f";
            }
            //
            // next part is the student's low grade field for that period.
            //
            lowfldname = lowfldname + rectypeNprd;

            // Both column names are concatenated into the SQL text. The gpaType parts are fixed
            // literals, so the period is the only free text and must be letters, digits or
            // underscores.
            if (!rectypeNprd.matches("[A-Za-z0-9_]+")) {
                showErrorDialog("grGradeAssistant.getHonorRoll", "Period '"
                        + rectypeNprd + "' is not valid.");
                return "";
            }

            //Now get that students GPA/LOW
            try {
                PreparedStatement pstmt = con
                        .prepareStatement("SELECT " + lowfldname + ", " + gpafldname
                                + " FROM stugpa WHERE gpyear = ? AND gpsidno = ? ");
                pstmt.setString(1, year);
                pstmt.setString(2, sidno);
                stugpainfoRS = pstmt.executeQuery();
                // With no stugpa row the honor-roll lookup still runs, using gpa 0 and an empty
                // low grade. A row with a blank low grade ends with no honor roll.
                if (stugpainfoRS.next()) {
                    lowgrd = stugpainfoRS.getString(1);
                    gpa = stugpainfoRS.getFloat(2);
                    lowgrd = (lowgrd != null) ? lowgrd.trim() : "";
                    if (lowgrd.equals("")) {
                        honorRoll = "";
                        return "";
                    }
                }
                //Close the resources:
                stugpainfoRS.close();
                stugpainfoRS = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getHonorRoll(B)", e.getMessage());
            }

            //Now compare with values of honor roll to determine which Descr applies
            try {
                // A band matches when the GPA lies in its from/thru range and the student's low
                // grade is not above swhrlowgrade. The descending order makes the highest band the
                // first row, and only that row is used.
                PreparedStatement pstmt = con
                        .prepareStatement("SELECT swhrdiscription "
                                + "FROM switches WHERE swrectype = '05' "
                                + "AND swyear = ? "
                                + "AND to_number(swhrgdfrom,'00') <= ? "
                                + "AND to_number(swhrgdthru,'00') >= ? "
                                + "AND swdistrict = ? "
                                + "AND swschool = ? "
                                + "AND swhrgpafrom <= ? "
                                + "AND swhrgpathru >= ? "
                                + "AND swhrlowgrade >= ? "
                                + "order by swhrgpafrom DESC, swhrgpathru DESC, swhrlowgrade");
                pstmt.setString(1, year);
                pstmt.setString(2, gradeLevel);
                pstmt.setString(3, gradeLevel);
                pstmt.setString(4, district);
                pstmt.setString(5, school);
                pstmt.setFloat(6, gpa);
                pstmt.setFloat(7, gpa);
                pstmt.setString(8, lowgrd);

                honorinfoRS = pstmt.executeQuery();

                // No matching band leaves honorRoll empty.
                if (honorinfoRS.next()) {
                    honorRoll = honorinfoRS.getString(1); //Only need 1
                    honorRoll = (honorRoll != null) ? honorRoll.trim() : "";
                    if (honorRoll.equals("")) {
                        honorRoll = "";
                        return "";
                    }
                }

                //Close the resources:
                honorinfoRS.close();
                honorinfoRS = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getHonorRoll(C)", e.getMessage());
            }

            return honorRoll;
        } // end of getHonorRoll function

        public void getCourseError() {

        }

        /**
         * Every flag and the credit are reset first, so nothing from the previous course survives
         * a missing row or an SQL error.
         */
        public void getCourseValues(String gradeLevel, String course) {
            half = false;
            halfTerm = false;
            oneTerm = false;
            bothTerms = false;
            alternate = false;
            grade40 = false;
            honorCourse = false;
            advancedPlacement = false;
            course_credit = 0;
            pdfFileName = null;
            String semesters = "";
            String comments = "";
            String grd40 = "";
            int grd = 0;

            try {
                // gradeLevel must be non-null. Unparsable text shows a dialog and leaves grd at 0,
                // so the exact-grade query below runs with the raw text.
                grd = Integer.parseInt(gradeLevel.trim());
            } catch (NumberFormatException nfe) {
                showErrorDialog("grGradeAssistant.getCourseValues", "GradeLevel '"
                        + gradeLevel + "' is not valid.");
            }

            try {
                // Grades 9 and up accept any course whose cogdfrom is 9 or more. Lower grades need
                // cogdfrom equal to the grade.
                PreparedStatement pstmt = con
                        .prepareStatement("SELECT cocredit,cosemesters,cocomm,copdf,cogdfrom "
                                + "FROM COURSES WHERE cocorlocal = ? "
                                + "AND to_number(cogdfrom,'00') >= '09'");
                pstmt.setString(1, course);
                if (grd < 9) {
                    pstmt = con
                            .prepareStatement("SELECT cocredit,cosemesters,cocomm,copdf,cogdfrom "
                                    + "FROM COURSES WHERE cocorlocal = ? "
                                    + "AND to_number(cogdfrom,'00') = ? ");
                    pstmt.setString(1, course);
                    pstmt.setString(2, gradeLevel);
                }
                ResultSet creditRs = pstmt.executeQuery();
                // Grade 8 falls back to high-school courses when no grade-8 course matches.
                if (!creditRs.first() & grd == 8) {
                    pstmt = con
                            .prepareStatement("SELECT cocredit,cosemesters,cocomm,copdf,cogdfrom "
                                    + "FROM COURSES WHERE cocorlocal = ? "
                                    + "AND to_number(cogdfrom,'00') >= '09'");
                    pstmt.setString(1, course);
                    creditRs = pstmt.executeQuery();

                }

                // first() moves back to the first row, so values always come from the first
                // matching course.
                if (creditRs.first()) {
                    course_credit = creditRs.getFloat("cocredit");
                    semesters = creditRs.getString("cosemesters");
                    comments = creditRs.getString("cocomm");
                    pdfFileName = creditRs.getString("copdf");
                    grd40 = creditRs.getString("cogdfrom");

                    //possible null values:
                    semesters = (semesters != null) ? semesters : "";
                    comments = (comments != null) ? comments : "";
                    //set/trim up the grade from
                    grd40 = (grd40 != null) ? grd40.trim() : "";

                    // COSEMESTERS 1=1/2 year  2=all year  4=two
                    // half-year
                    if (semesters.equalsIgnoreCase("1")) {
                        half = true;
                        halfTerm = true;
                    }
                    if (semesters.equalsIgnoreCase("2")) {
                        oneTerm = true;
                    }
                    if (semesters.equalsIgnoreCase("4")) {
                        bothTerms = true;
                    }
                    // grade40 is set only for cogdfrom "40" and never for a cosemesters "4"
                    // course.
                    if (grd40.equalsIgnoreCase("40") & !bothTerms) {
                        grade40 = true;
                    }

                    //the following 2 do not use a comments for control.
                    if (course_credit < 0.0) {
                        course_credit = -1;
                    }
                    // 0.5 is exact in binary floating point, so this equality holds for a stored
                    // half credit.
                    if (course_credit == 0.5) {
                        half = true;
                    }

                    // the Z comment clears the half credit flag
                    if (comments.indexOf("Z") > -1){
                        half = false;
                    }

                    // The A comment means that there is an alternate for the course
                    if (comments.indexOf("A") > -1) {
                        alternate = true;
                    }

                    // find out if the course is honors (H, C or V) and if Advanced Placement (V or 4)
                    if (comments.indexOf("H") > -1) {
                        honorCourse = true;
                    } else if (comments.indexOf("C") > -1) {
                        honorCourse = true;
                    } else if (comments.indexOf("V") > -1) {
                        honorCourse = true;
                        advancedPlacement = true;
                    } else if (comments.indexOf("4") > -1) {
                        advancedPlacement = true;
                    }

                    comments = null;
                    semesters = null;
                }
                creditRs.close();
                creditRs = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getCourseValues", e.getMessage());
            }
        }

        /**
         * This returns a string to be used regardless of validity.
         * NC means no credit!
         */
        public String getCourseCredit(String gradeLevel, String course) {
            int grd = 0;
            float credit = 0;
            String value = "NC";
            try {
                // This gradeLevel is parsed without trimming. Unparsable text leaves grd at 0,
                // which selects the exact-grade query.
                grd = Integer.parseInt(gradeLevel);
            } catch (NumberFormatException nfe) {
                showErrorDialog("grGradeAssistant.getCourseCredit", "GradeLevel '"
                        + gradeLevel + "' is not valid.");
            }
            // Courses whose comment contains O are excluded. A null cocomm needs its own test
            // because NOT LIKE on null is never true.
            String creditSql = "SELECT cocredit FROM COURSES WHERE cocorlocal = ? "
                    + "AND (cocomm not like '%O%' "
                    + "OR cocomm is null) ";
            if (grd > 8) {
                creditSql = creditSql + "AND to_number(cogdfrom,'00') >= '09'";
            } else {
                creditSql = creditSql + "AND to_number(cogdfrom,'00') = ?";
            }
            try {
                PreparedStatement pstmt = con.prepareStatement(creditSql);
                pstmt.setString(1, course);
                // The second placeholder exists only in the exact-grade query. This test must stay
                // in step with the grd > 8 test above.
                if (grd <= 8) {
                    pstmt.setString(2, gradeLevel);
                }
                ResultSet creditRs = pstmt.executeQuery();
                if (!creditRs.first() & grd == 8) {
                    creditSql = "SELECT cocredit FROM COURSES WHERE cocorlocal = ? "
                            + "AND (cocomm not like '%O%' "
                            + "OR cocomm is null) AND to_number(cogdfrom,'00') >= '09'";

                    pstmt = con.prepareStatement(creditSql);
                    pstmt.setString(1, course);
                    creditRs = pstmt.executeQuery();
                }
                if (creditRs.first()) {
                    credit = creditRs.getFloat("cocredit");
                }
                creditRs.close();
                creditRs = null;
                creditSql = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getCourseCredit", e.getMessage());
            }
            // A zero, negative or missing credit gives "NC". Otherwise float-to-text is used, so
            // 0.5 gives "0.5" and 1 gives "1.0".
            if (credit <= 0){
                value = "NC";
            } else {
                value = "" + credit;
            }
            return value;
        }

        public boolean isFinalOnDetail() {
            return finalOnDetail;
        }

        public boolean isHalfCredit() {
            return half;
        }

        public boolean isHalfTerm() {
            return halfTerm;
        }

        public boolean isOneTerm() {
            return oneTerm;
        }

        public boolean isBothTerms() {
            return bothTerms;
        }

        public boolean isGrade40() {
            return grade40;
        }
    }//End of Private Class.
}
