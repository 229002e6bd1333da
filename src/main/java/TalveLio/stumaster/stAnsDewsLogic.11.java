package TalveLio.stumaster;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class stAnsDewsLogic {

    private final Connection con;
    private final String district;
    private final String year;
    private String[] gradeDisplay = new String[]{"B", "Y", "Y", "B", "AB", "S", "F", "Y"};

    /**
     * Reads per-grade settings from SWITCHES rows for one district, school and year. Each
     * swrectype holds a different group of settings. Every lookup matches rows whose grade
     * from/thru range includes gradeLevel, with both ends inclusive.
     */
    private class grGradeAssistant {

        /**
         * These fields shadow the outer class's year, district and con, so every query here binds
         * these inner values, not the outer final ones.
         */
        private String year;
        private String district;
        private String school;
        private Connection con = null;

//swyear, swrectype '01', swdistrict, swschool, swgsgdfrom, swgsgdthru
        public float[] getLowAlphas(String gradeLevel) {
            // Stays all zeros when no row matches or the query fails, so callers cannot tell a
            // missing scale from a zero one.
            float ret[] = new float[]{0f, 0f, 0f, 0f, 0f};
            int i = 0;
            try {
                PreparedStatement pstmt = con.prepareStatement("SELECT swgsalpafrom,swgsalpbfrom,swgsalpcfrom,swgsalpdfrom,swgsalpffrom FROM SWITCHES"
                        + " WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01'"
                        + " AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale != 'Y'");
                // The two queries differ only in swgsaltscale: alternate-scale rows when
                // isAlternateScale() is true, all other rows otherwise.
                if (isAlternateScale()) {
                    pstmt = con.prepareStatement("SELECT swgsalpafrom,swgsalpbfrom,swgsalpcfrom,swgsalpdfrom,swgsalpffrom FROM SWITCHES"
                            + " WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01'"
                            + " AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale = 'Y'");
                }
                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                // gradeLevel is bound as text but compared with to_number(...), so it must be a
                // numeric string such as "07".
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                // If several rows match, the last row read wins.
                while (rs.next()) {
                    ret[0] = rs.getFloat(1);
                    ret[1] = rs.getFloat(2);
                    ret[2] = rs.getFloat(3);
                    ret[3] = rs.getFloat(4);
                    ret[4] = rs.getFloat(5);
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getLowAlphas()", e.getMessage());
            }
            return ret;
        }

        /**
         * Same rules as getLowAlphas, but reads the thru end of each band.
         */
        public float[] getHighAlphas(String gradeLevel) {
            float ret[] = new float[]{0f, 0f, 0f, 0f, 0f};
            int i = 0;
            try {
                PreparedStatement pstmt = con.prepareStatement("SELECT swgsalpathru,swgsalpbthru,swgsalpcthru,swgsalpdthru,swgsalpfthru FROM SWITCHES"
                        + " WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01'"
                        + " AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale != 'Y'");
                if (isAlternateScale()) {
                    pstmt = con.prepareStatement("SELECT swgsalpathru,swgsalpbthru,swgsalpcthru,swgsalpdthru,swgsalpfthru FROM SWITCHES"
                            + " WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01'"
                            + " AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale = 'Y'");
                }
                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                while (rs.next()) {
                    ret[0] = rs.getFloat(1);
                    ret[1] = rs.getFloat(2);
                    ret[2] = rs.getFloat(3);
                    ret[3] = rs.getFloat(4);
                    ret[4] = rs.getFloat(5);
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getHighAlphas()", e.getMessage());
            }
            return ret;
        }

        //Returns String array containing district policy for a given grade
        public String[] getDistrictPolicy(String gradeLevel) {
            // Slot order follows the SELECT column list. The default loops below depend on these
            // index ranges, so adding or moving a column means moving their bounds.
            String[] ret = new String[20];
            String sql = "SELECT swmpgpyear,swmpgpsem1,swmpgpsem2,swmplastgporexam1,swmplastgporexam2,"
                    + "swmpp1,swmpp2,swmpp3,swmpp4,"
                    + "swmpp5,swmpp6,swmpp7,swmpp8,"
                    + "swmpe1,swmpe2,swmpc1,"
                    + "swmpminqpa,swmpminqpyr,swmpminqps1,swmpminqps2"
                    + " FROM SWITCHES WHERE swrectype = '09' AND swyear = ? AND "
                    + "swschool = ? AND swdistrict = ? AND "
                    + "to_number(swmpgdfrom,'00') <= ? AND to_number(swmpgdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(sql);
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                // Only the last matching row is used. When no row matches, every slot stays null
                // here.
                if (rs.last()) {
                    for (int i = 0; i < 20; i++) {
                        ret[i] = rs.getString(i + 1);
                    }
                }
                rs.close();
                rs = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getDistrictPolicy()", e.getMessage());
            }
            //if switches are missing, defaults are used
            boolean missingSwitches = false;
            for (int i = 0; i < 3; i++) {
                if (ret[i] == null) {
                    missingSwitches = true;
                }
                // Slots 0-2 and 16-19 default to "0.0" and slots 3-15 to "N". Values that are
                // present are trimmed.
                ret[i] = (ret[i] != null ? ret[i].trim() : "0.0");
            }
            for (int i = 3; i < 16; i++) {
                if (ret[i] == null) {
                    missingSwitches = true;
                }
                ret[i] = (ret[i] != null ? ret[i].trim() : "N");
            }
            for (int i = 16; i < 20; i++) {
                if (ret[i] == null) {
                    missingSwitches = true;
                }
                ret[i] = (ret[i] != null ? ret[i].trim() : "0.0");
            }
            // Grades "99" and "88" get defaults without the dialog. The non-short-circuit & still
            // calls gradeLevel.equals, so gradeLevel must never be null.
            if (missingSwitches & !gradeLevel.equals("99") & !gradeLevel.equals("88")) {
                showErrorDialog("grGradeAssistant.getDistrictPolicy()", "Please check your switches, DISTRICT POLICY tab "
                        + "for gradeLevel " + gradeLevel + ". Defaults are currently being used.");
            }
            sql = null;
            return ret;
        }

        public String[] getGradeDisplay(String gradeLevel) {

            // These defaults survive only when no row matches. A matching row overwrites all five,
            // untrimmed, and a null column stays null.
            String[] ret = new String[]{"B", "Y", "Y", "N", "Y"};
            String sql = "SELECT swrcgradedisplay,swrcdispsem,swrcdispfin,swrcdisplaycredit,swrcpartialcredit"
                    + " FROM SWITCHES WHERE swrectype = '04' AND swyear = ? AND "
                    + "swschool = ? AND swdistrict = ? AND "
                    + "to_number(swrcgdfrom,'00') <= ? AND to_number(swrcgdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(sql);
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if (rs.last()) {
                    for (int i = 0; i < ret.length; i++) {
                        ret[i] = rs.getString(i + 1);
                    }
                }
                rs.close();
                rs = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getGradeDisplay", e.getMessage());
            }
            sql = null;
            return ret;
        }


        public String getAtndDisc(String gradeLevel) {

            // "N" is returned only when no row matches. A matching row with a null swrcdetail
            // returns null.
            String ret = "N";
            String sql = "SELECT swrcdetail FROM SWITCHES WHERE swrectype = '04' AND swyear = ? AND "
                    + "swschool = ? AND swdistrict = ? AND "
                    + "to_number(swrcgdfrom,'00') <= ? AND to_number(swrcgdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(sql);
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if (rs.last()) {
                    ret = rs.getString(1);
                }
                rs.close();
                rs = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getAtndDisc()", e.getMessage());
            }
            sql = null;
            return ret;
        }


        /**
         * Returns a message when the GPA rose by at least swhogpainc. Otherwise, or when no row
         * matches, it returns an empty string.
         */
        public String getHoorayGPA(String gradeLevel, String old, String cur) {

            String MSG = "";
            float GPAINC = 0f, GPA1 = 0f, GPA2 = 0f;
            String sql = "SELECT swhogpainc FROM SWITCHES WHERE swrectype = '06' AND swyear = ? AND "
                    + "swschool = ? AND swdistrict = ? AND "
                    + "to_number(swhrexsungegdfrom,'00') <= ? AND "
                    + "to_number(swhrexsungegdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(sql);
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if (rs.last()) {
                    GPAINC = rs.getFloat(1);
                    // Blank strings count as 0. A null argument or non-numeric text throws, and
                    // only SQLException is caught here.
                    if (!old.trim().equals("")) {
                        GPA1 = Float.parseFloat(old);
                    }
                    if (!cur.trim().equals("")) {
                        GPA2 = Float.parseFloat(cur);
                    }
                    // The threshold is inclusive: old "2.5", cur "3.0" and swhogpainc 0.5 give 0.5
                    // >= 0.5, and the message reports 0.5 points. Float subtraction can land just
                    // above or below the threshold for other pairs. A NULL swhogpainc reads as 0,
                    // so then any non-negative change qualifies.
                    MSG = ((GPA2 - GPA1) >= GPAINC ? "** HOORAY * GPA Increased " + (GPA2 - GPA1) + " Points For Grading Period " : "");
                }
                rs.close();
                rs = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getHoorayGPA()", e.getMessage());
            }
            sql = null;
            return MSG;
        }

        public String getWarningGPA(String gradeLevel, String old, String cur) {

            String MSG = "";
            float GPADEC = 0f, GPA1 = 0f, GPA2 = 0f;
            String sql = "SELECT swhogpadec FROM SWITCHES WHERE swrectype = '06' AND swyear = ? AND "
                    + "swschool = ? AND swdistrict = ? AND "
                    + "to_number(swhrexsungegdfrom,'00') <= ? AND "
                    + "to_number(swhrexsungegdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(sql);
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if (rs.last()) {
                    GPADEC = rs.getFloat(1);
                    if (!old.trim().equals("")) {
                        GPA1 = Float.parseFloat(old);
                    }
                    if (!cur.trim().equals("")) {
                        GPA2 = Float.parseFloat(cur);
                    }
                    // This mirrors getHoorayGPA with old minus cur: old "3.0", cur "2.0" and
                    // swhogpadec 1.0 give 1.0 >= 1.0, so the warning reports 1.0 points.
                    MSG = ((GPA1 - GPA2) >= GPADEC ? "** WARNING * GPA Decreased " + (GPA1 - GPA2) + " Points For Grading Period " : "");
                }
                rs.close();
                rs = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getWarningGPA()", e.getMessage());
            }
            sql = null;
            return MSG;
        }

        public String getWarningLowGPA(String gradeLevel, String gpa) {

            String MSG = "";
            float GPALOW = 0f, GPA = 0f;
            String sql = "SELECT swhogpalow FROM SWITCHES WHERE swrectype = '06' AND swyear = ? AND "
                    + "swschool = ? AND swdistrict = ? AND "
                    + "to_number(swhrexsungegdfrom,'00') <= ? AND "
                    + "to_number(swhrexsungegdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(sql);
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if (rs.last()) {
                    GPALOW = rs.getFloat(1);
                    if (!gpa.trim().equals("")) {
                        GPA = Float.parseFloat(gpa);
                    }
                    // A blank gpa counts as 0, so it triggers the warning whenever swhogpalow is 0
                    // or more. Equal values also warn.
                    MSG = (GPA <= GPALOW ? "** WARNING * GPA Very Low For Grading Period " : "");
                }
                rs.close();
                rs = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getWarningLowGPA()", e.getMessage());
            }
            sql = null;
            return MSG;
        }

        public String getHoorays(String gradeLevel) {
            String hoorays = "N";

            try {
                PreparedStatement pstmt = con.prepareStatement("SELECT swrchoorays FROM SWITCHES WHERE swrectype = '04'"
                        + " AND swyear = ? AND swschool = ? AND swdistrict = ? AND to_number(swrcgdfrom,'00') <= ? AND to_number(swrcgdthru,'00') >= ? ");
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if (rs.last()) {
                    hoorays = rs.getString(1);
                }
                // Covers both a missing row and a NULL column, so this method returns "N" instead
                // of null.
                if (hoorays == null) {
                    hoorays = "N";
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getHoorays()", e.getMessage());
            }
            return hoorays;
        }
    }
}
