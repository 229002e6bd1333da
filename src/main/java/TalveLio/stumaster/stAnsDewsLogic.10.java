package TalveLio.stumaster;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class stAnsDewsLogic{
    private final Connection con;
    private final String district;
    private final String year;
    /**
     * Reads grading settings from SWITCHES, keyed by district, school, year and record type, and
     * keeps the results in its fields for the getters.
     */
    private class grGradeAssistant {
        
        /**
         * These fields shadow the outer class's district and year, and con below shadows the outer
         * con, so every query here binds the inner values.
         */
        private String year;
        private String district;
        private String school;
            
        private float    floor;
        private float    ceiling;
        private float    round;
        private float    course_credit;
        private boolean  alternate = false;
        private boolean  waveExamFloor = false;
        private boolean  autoPostAtnd = false;
        
        private boolean  calcAlpha = false;
        private boolean  examRequired = false;
        private boolean  comprehensiveExam = false;
        
        private boolean  finalOnDetail = true;
        
        private Connection con = null;
        public boolean isAutoPostAtnd() {
            return autoPostAtnd;
        }   
        public boolean isWaveExamFloor() {
            return waveExamFloor;
        } 
        public boolean isAlternateScale() {
            return alternate;
        }
        public boolean isCalcAlpha() {
            return calcAlpha;
        }
        
        public float getRound() {
            return round;
        }
        public float getFloor() {
            return floor;
        } 
        public float getCeiling() {
            return ceiling;
        }
        public float getCredit() {
            return course_credit;
        } 
        public boolean isExamRequired() {
            return examRequired;
        }
        public boolean isComprehensiveExam() {
            return comprehensiveExam;
        }
        /**
         * Reads the type '07' settings for this grade and returns the scale code. When the scale
         * is in use it also sets floor and ceiling from the type '02' bands; it always sets round,
         * finalOnDetail and the wave-exam and auto-post flags.
         */
        public char useFloor(String gradeLevel) {
            char   scale      ='N';
            char   detailAvg  ='D';
            char   waveExam   ='N';
            char   autoPost   ='N';
            
            // These are reset on every call so values from an earlier grade level do not carry
            // over.
            round             = 0.00f;
            floor             = 0.00f;
            ceiling           = 200.00f;
            
            int      grd      = 0;
            int[]    gdFrom   = new int[6];
            int[]    gdThru   = new int[6];
            float[]  min      = new float[6];
            float[]  max      = new float[6];
            
            String    str = "SELECT swpgusefloor, swpgavgondetail,swpgroundupon,swpgautopostexam,swpgautopostatnd " +
                        "FROM SWITCHES "+
                        "WHERE swdistrict = ? "+
                        "AND swschool = ? "+
                        "AND swyear = ? "+
                        "AND swrectype = '07' " +
                        "AND to_number(swpggdfrom,'00') <= ? "+
                        "AND to_number(swpggdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(str);
                pstmt.setString(1,district);
                pstmt.setString(2,school);
                pstmt.setString(3,year);
                pstmt.setString(4,gradeLevel);
                pstmt.setString(5,gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                // If several type '07' rows cover the grade, the last row read wins.
                while (rs.next()){
                    scale    = rs.getString(1).charAt(0);
                    detailAvg    = rs.getString(2).charAt(0);
                    round    = rs.getFloat(3);
                    waveExam =  rs.getString(4).charAt(0);
                    autoPost = rs.getString(5).charAt(0);
                }
                rs.close();
                rs = null;
            }
            catch (NullPointerException e){
                scale    = 'N';
                detailAvg    = 'D';
                round    = 0.00f;
                showErrorDialog("Error Reading Pupil Progression Settings","Please Check Pupil Progression Settings Record Type '07'");
            }
            catch(SQLException e) {
                showErrorDialog("grGradeAssistant.useFloor()",e.getMessage());
            }
            // A scale of 'N' (also the default when no type '07' row is found) skips the band
            // lookup and keeps floor 0 and ceiling 200.
            if(scale != 'N') {
                String str2 = "SELECT swfloor1gdfrom, swfloor1gdthru, swfloor1min, swfloor1max, "
                          + "swfloor2gdfrom, swfloor2gdthru, swfloor2min, swfloor2max, "
                          + "swfloor3gdfrom, swfloor3gdthru, swfloor3min, swfloor3max, "
                          + "swfloor4gdfrom, swfloor4gdthru, swfloor4min, swfloor4max, "
                          + "swfloor5gdfrom, swfloor5gdthru, swfloor5min, swfloor5max, "
                          + "swfloor6gdfrom, swfloor6gdthru, swfloor6min, swfloor6max "
                          + "FROM SWITCHES "
                          + "WHERE swrectype = '02' AND swyear = ? "
                          + "AND swschool = ? AND swdistrict = ?";
                try {
                    PreparedStatement pstmt = con.prepareStatement(str2);
                    pstmt.setString(1,year);
                    pstmt.setString(2,school);
                    pstmt.setString(3,district);
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        gdFrom[0] = rs.getInt("swfloor1gdfrom");
                        gdFrom[1] = rs.getInt("swfloor2gdfrom");
                        gdFrom[2] = rs.getInt("swfloor3gdfrom");
                        gdFrom[3] = rs.getInt("swfloor4gdfrom");
                        gdFrom[4] = rs.getInt("swfloor5gdfrom");
                        gdFrom[5] = rs.getInt("swfloor6gdfrom");
                        
                        gdThru[0] = rs.getInt("swfloor1gdthru");
                        gdThru[1] = rs.getInt("swfloor2gdthru");
                        gdThru[2] = rs.getInt("swfloor3gdthru");
                        gdThru[3] = rs.getInt("swfloor4gdthru");
                        gdThru[4] = rs.getInt("swfloor5gdthru");
                        gdThru[5] = rs.getInt("swfloor6gdthru");
                        
                        min[0] = rs.getFloat("swfloor1min");
                        min[1] = rs.getFloat("swfloor2min");
                        min[2] = rs.getFloat("swfloor3min");
                        min[3] = rs.getFloat("swfloor4min");
                        min[4] = rs.getFloat("swfloor5min");
                        min[5] = rs.getFloat("swfloor6min");
                        
                        max[0] = rs.getFloat("swfloor1max");
                        max[1] = rs.getFloat("swfloor2max");
                        max[2] = rs.getFloat("swfloor3max");
                        max[3] = rs.getFloat("swfloor4max");
                        max[4] = rs.getFloat("swfloor5max");
                        max[5] = rs.getFloat("swfloor6max");
                        
                        // A non-numeric grade leaves grd at 0 after the dialog, so a band that
                        // covers grade 0 can still match.
                        try {
                            grd = Integer.parseInt(gradeLevel);
                        }
                        catch(NumberFormatException nfe) {
                            showErrorDialog("grGradeAssistant.useFloor()","Grade '"+gradeLevel+"' is not valid.");
                        }
                        // The first of the six bands whose from..thru range holds the grade wins;
                        // if none matches, floor stays 0 and ceiling stays 200.
                        for (int x=0; x < 6; x++) {
                            if(gdFrom[x] <= grd && gdThru[x] >= grd) {
                                floor = min[x];
                                ceiling = max[x];
                                break;
                            }
                        }
                    }
                    rs.close();
                    rs = null;
                    str2 = null;
                    min = null;
                    max = null;
                    gdThru = null;
                    gdFrom = null;
                } catch(SQLException e) { }
            }
            str = null;
            // Only 'D' keeps the final on detail; any other value read from the row turns it off.
            if(detailAvg != 'D') {
                finalOnDetail = false;
            }
            else {
                finalOnDetail = true;
            }
            if(waveExam == 'Y') { waveExamFloor = true; }
            if(autoPost == 'Y') { autoPostAtnd = true; }
            return scale;
        }
        /**
         * Reads the posting, average and exam types from the type '07' row covering the grade.
         * Returns true when grades post as alpha, and sets calcAlpha, examRequired and
         * comprehensiveExam.
         */
        public boolean isPostAlpha(String gradeLevel) {
            boolean alpha = false;
            // The three flags are cleared first so that a grade with no type '07' row reports all
            // of them as false.
            comprehensiveExam = false;
            examRequired = false;
            calcAlpha = false;
            String postType    = "";
            String avgType        = "";
            String examType    = "";
            
            String query = "SELECT swpgposttype, swpgavgtype, swpgexamrequired "
                          + "FROM SWITCHES WHERE swdistrict = ? AND "
                          + "swschool = ? "
                          + "AND swyear = ? "
                          + "AND swrectype = '07' "
                          + "AND to_number(swpggdfrom,'00') <= ? "
                          + "AND to_number(swpggdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(query);
                pstmt.setString(1,district);
                pstmt.setString(2,school);
                pstmt.setString(3,year);
                pstmt.setString(4,gradeLevel);
                pstmt.setString(5,gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                // Reads the last matching row; when nothing matches, all three types stay "".
                rs.last();
                if(rs.last()){
                    postType = rs.getString(1);
                    avgType = rs.getString(2);
                    examType = rs.getString(3);
                    postType = postType != null ? postType.trim() : "";
                    avgType = avgType != null ? avgType.trim() : "";
                    examType = examType != null ? examType.trim() : "";
                }
                rs.close();
                rs = null;
            }
            catch(SQLException e) {
                showErrorDialog("grGradeAssistant.isPostAlpha()",e.getMessage());
            }
            // Grades 99 and 88 are exempt from these warnings; for them a blank setting just
            // leaves the flag false.
            if( postType.equalsIgnoreCase("") & !gradeLevel.equals("99") & !gradeLevel.equals("88"))
				showErrorDialog("Switches Grade Posting Record Type 7","Please check Post Grades settings for gradeLevel:" + gradeLevel);
            if( avgType.equalsIgnoreCase("") & !gradeLevel.equals("99") & !gradeLevel.equals("88"))
				showErrorDialog("Switches Grade Posting Record Type 7","Please check Avg Sem/Final settings for gradeLevel:" + gradeLevel);
            if( examType.equalsIgnoreCase("") & !gradeLevel.equals("99") & !gradeLevel.equals("88"))
				showErrorDialog("Switches Grade Posting Record Type 7","Please check Semester Exam settings for gradeLevel:" + gradeLevel);
            if(postType.equalsIgnoreCase("A")) { alpha = true; }
            if(avgType.equalsIgnoreCase("A")) { calcAlpha = true; }
            // 'S' and 'C' are exclusive: a semester exam and a comprehensive exam are never both
            // flagged from one row.
            if(examType.equalsIgnoreCase("S")) { examRequired = true; }
            else if(examType.equalsIgnoreCase("C")) { comprehensiveExam = true;}
            query = null;
            examType = null;
            avgType = null;
            postType = null;
            return alpha;
        }
        
        public float[] getWeights(String gradeLevel) {
            // Layout: indexes 0-7 come from swwgp1-8, 8-11 from swwge1-4, and 12-13 from
            // swwgce1-2. All stay 0 if no type '08' row covers the grade.
            float[] weights = {0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f};
            int x = 0;
            String query = "SELECT swwgp1,swwgp2,swwgp3,swwgp4,swwgp5,swwgp6,swwgp7,swwgp8,"
                          + "swwge1,swwge2,swwge3,swwge4,swwgce1,swwgce2 FROM SWITCHES "
                          + "WHERE swrectype = '08' AND swyear = ? "
                          + "AND swschool = ? AND swdistrict = ? "
                          + "AND to_number(swwggdfrom,'00') <= ? "
                          + "AND to_number(swwggdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(query);
                pstmt.setString(1,year);
                pstmt.setString(2,school);
                pstmt.setString(3,district);
                pstmt.setString(4,gradeLevel);
                pstmt.setString(5,gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                // The last matching row overwrites the whole array.
                while(rs.next()) {
                    weights[0] = rs.getFloat(1);
                    weights[1] = rs.getFloat(2);
                    weights[2] = rs.getFloat(3);
                    weights[3] = rs.getFloat(4);
                    weights[4] = rs.getFloat(5);
                    weights[5] = rs.getFloat(6);
                    weights[6] = rs.getFloat(7);
                    weights[7] = rs.getFloat(8);
                    weights[8] = rs.getFloat(9);
                    weights[9] = rs.getFloat(10);
                    weights[10] = rs.getFloat(11);
                    weights[11] = rs.getFloat(12);
                    weights[12] = rs.getFloat(13);
                    weights[13] = rs.getFloat(14);
                }
                rs.close();
                rs = null;
            }
            catch(SQLException e) { 
                showErrorDialog("grGradeAssistant.getWeights()",e.getMessage());
            }
            query = null;
            return weights;
        }
        
        public String[] getMPFromDates(String gradeLevel) {
            // Eight marking-period slots; each is "" when no type '03' row matches or the column
            // is null.
            String[] fDates = {"","","","","","","",""};
            try {
                PreparedStatement pstmt = con.prepareStatement("SELECT swgp1fromdate,swgp2fromdate,swgp3fromdate,swgp4fromdate,swgp5fromdate,swgp6fromdate,swgp7fromdate,swgp8fromdate " +
                        "FROM SWITCHES WHERE swrectype = '03' AND swyear = ? AND swschool = ? AND swdistrict = ? AND to_number(swgpgdfrom,'00') <= ? AND to_number(swgpgdthru,'00') >= ? ");
                pstmt.setString(1,year);
                pstmt.setString(2,school);
                pstmt.setString(3,district);
                pstmt.setString(4,gradeLevel);
                pstmt.setString(5,gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                while(rs.next()) {
                    for (int i = 0; i < 8; i++) {
                        fDates[i] = rs.getString(i+1);
                        // formatDate() trims its argument, so null has to become "" first.
                        if(fDates[i] == null) {fDates[i] = "";}
                        fDates[i] = formatDate(fDates[i]);
                    }
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            }catch(SQLException e) { 
                showErrorDialog("grGradeAssistant.getMPFromDates()",e.getMessage());
            }
            return fDates;
        }
        /**
         * Same slots and formatting as getMPFromDates(), using the thru-date columns.
         */
        public String[] getMPThruDates(String gradeLevel) {
            String[] tDates = {"","","","","","","",""};
            try {
                PreparedStatement pstmt = con.prepareStatement("SELECT swgp1thrudate,swgp2thrudate,swgp3thrudate,swgp4thrudate,swgp5thrudate,swgp6thrudate,swgp7thrudate,swgp8thrudate " +
                        "FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '03' AND to_number(swgpgdfrom,'00') <= ? AND to_number(swgpgdthru,'00') >= ? ");
                pstmt.setString(1,district);
                pstmt.setString(2,school);
                pstmt.setString(3,year);
                pstmt.setString(4,gradeLevel);
                pstmt.setString(5,gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                while(rs.next()) {
                    for (int i = 0; i < 8; i++) {
                        tDates[i] = rs.getString(i+1);
                        if(tDates[i] == null) {tDates[i] = "";}
                        tDates[i] = formatDate(tDates[i]);
                    }
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            }catch(SQLException e) {
                showErrorDialog("grGradeAssistant.getMPThruDates()",e.getMessage());
            }
            return tDates;
            
        }
        
        /**
         * Turns "yyyy-MM-dd" into "MM-dd-yyyy", dropping anything after the tenth character. A
         * trimmed value shorter than ten characters comes back unchanged, and a null argument
         * throws.
         */
        public String formatDate(String date) {
            date = date.trim();
            if(date.length() >= 10) {
                String y = date.substring(0,4);
                String z = date.substring(5,10);
                date = z + "-" + y;
            }
            return date;
        }
        
        /**
         * Returns the lower bounds of the A, B, C, D and F numeric ranges for the grade; all zero
         * when no type '01' row matches.
         */
        public float[] getLowNumerics(String gradeLevel) {
            float[] values = {0.0f,0.0f,0.0f,0.0f,0.0f};
            int x = 0;
            try{
                PreparedStatement pstmt = con.prepareStatement("SELECT swgsnumafrom,swgsnumbfrom,swgsnumcfrom,swgsnumdfrom,swgsnumffrom FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01' AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale != 'Y'");
                // The alternate flag selects rows marked swgsaltscale = 'Y'; otherwise only rows
                // not marked 'Y' are read.
                if(isAlternateScale()) {
                    pstmt = con.prepareStatement("SELECT swgsnumafrom,swgsnumbfrom,swgsnumcfrom,swgsnumdfrom,swgsnumffrom FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01' AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale = 'Y'");
                }
                pstmt.setString(1,district);
                pstmt.setString(2,school);
                pstmt.setString(3,year);
                pstmt.setString(4,gradeLevel);
                pstmt.setString(5,gradeLevel);
                
                ResultSet rs = pstmt.executeQuery();
                while (rs.next()) {
                    values[0] = rs.getFloat(1);
                    values[1] = rs.getFloat(2);
                    values[2] = rs.getFloat(3);
                    values[3] = rs.getFloat(4);
                    values[4] = rs.getFloat(5);
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            }
            catch(SQLException e) {
                showErrorDialog("grGradeAssistant.getLowNumerics()",e.getMessage());
            }
            return values;
        }
        
        /**
         * Returns the upper bounds of the A, B, C, D and F numeric ranges, chosen from the regular
         * or alternate scale the same way as getLowNumerics().
         */
        public float[] getHighNumerics(String gradeLevel) {
            float[] values = {0.0f,0.0f,0.0f,0.0f,0.0f};
            int x = 0;
            try{
                PreparedStatement pstmt = con.prepareStatement("SELECT swgsnumathru,swgsnumbthru,swgsnumcthru,swgsnumdthru,swgsnumfthru FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01' AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale != 'Y'");
                if(isAlternateScale()) {
                    pstmt = con.prepareStatement("SELECT swgsnumathru,swgsnumbthru,swgsnumcthru,swgsnumdthru,swgsnumfthru FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01' AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale = 'Y'");
                }
                pstmt.setString(1,district);
                pstmt.setString(2,school);
                pstmt.setString(3,year);
                pstmt.setString(4,gradeLevel);
                pstmt.setString(5,gradeLevel);
                
                ResultSet rs = pstmt.executeQuery();
                while (rs.next()) {
                    values[0] = rs.getFloat(1);
                    values[1] = rs.getFloat(2);
                    values[2] = rs.getFloat(3);
                    values[3] = rs.getFloat(4);
                    values[4] = rs.getFloat(5);
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            }
            catch(SQLException e) {
                showErrorDialog("grGradeAssistant.getHighNumerics()",e.getMessage());
            }
            return values;
        }
        
        /**
         * Returns the S, N and U low alpha bounds. If the school has no type '02' gradebook row,
         * one is first created with the default ranges.
         */
        public float[] getLowSNUAlp() {
            float[] values = {1.5f,0.5f,0.0f};
            int x = 0;
            String query = "SELECT S_LOW_ALP,N_LOW_ALP,U_LOW_ALP FROM GRJGRADEBOOK WHERE DISTRICT = ? "
                          + "AND SCHOOL = ? "
                          + "AND YEAR = ? "
                          + "AND RECTYPE = '02' ";
            try {
                PreparedStatement select = con.prepareStatement(query);
                select.setString(1,district);
                select.setString(2,school);
                select.setString(3,year);
                ResultSet rs = select.executeQuery();
                // No gradebook row yet: insert the default S/N/U ranges
                if(!rs.first()) { 
                    try {
                        PreparedStatement pstmt = con.prepareStatement("INSERT INTO GRJGRADEBOOK (DISTRICT, SCHOOL, YEAR, RECTYPE, S_LOW_ALP, S_HIGH_ALP, S_LOW_NUM, S_HIGH_NUM," +
                                "N_LOW_ALP, N_HIGH_ALP, N_LOW_NUM, N_HIGH_NUM," +
                                "U_LOW_ALP, U_HIGH_ALP, U_LOW_NUM, U_HIGH_NUM) VALUES (?,?,?,'02','1.500','2.000','86.500','100.000','0.500','1.499','69.500','86.499','0.000','0.499','0.000','69.499')");
                        pstmt.setString(1,district);
                        pstmt.setString(2,school);
                        pstmt.setString(3,year);
                        
                        pstmt.executeUpdate();
                        pstmt.close();
                        pstmt = null;
                    }
                    catch(SQLException e) {
                        showErrorDialog("grGradeAssistant.getLowSNUAlp()",e.getMessage());
                    }
                }
                // This result set was read before the insert, so a new row is not seen here; the
                // defaults in values equal the inserted low bounds (1.5, 0.5, 0.0), so callers get
                // the same numbers either way.
                rs.beforeFirst();
                while(rs.next()){
                    values[0] = rs.getFloat(1);
                    values[1] = rs.getFloat(2);
                    values[2] = rs.getFloat(3);
                }
                rs.close();
                rs = null;
            }
            catch(SQLException e) {  }
            query = null;
            return values;
        }
        
        public float[] getLowSNUNum() {
            // These defaults equal the S, N and U low numeric bounds that getLowSNUAlp() inserts
            // (86.5, 69.5, 0.0); this method never inserts, so they are returned until that row
            // exists.
            float[] values = {86.5f,69.5f,0.0f};
            int x = 0;
            String query = "SELECT S_LOW_NUM,N_LOW_NUM,U_LOW_NUM FROM GRJGRADEBOOK WHERE DISTRICT = ? "
                          + "AND SCHOOL = ? "
                          + "AND YEAR = ? "
                          + "AND RECTYPE = '02' ";
            try {
                PreparedStatement pstmt = con.prepareStatement(query);
                pstmt.setString(1,district);
                pstmt.setString(2,school);
                pstmt.setString(3,year);
                ResultSet rs = pstmt.executeQuery();
                while(rs.next()){
                    values[0] = rs.getFloat(1);
                    values[1] = rs.getFloat(2);
                    values[2] = rs.getFloat(3);
                }
                rs.close();
                rs = null;
            }
            catch(SQLException e) { }
            query = null;
            return values;
        }
        
    }
}
