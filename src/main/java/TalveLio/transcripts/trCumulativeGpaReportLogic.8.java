package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import TalveLio.sched.scCourseUtility;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class trCumulativeGpaReportLogic {

    // Course records are cached per "district|school".
    private static final scCourseRecord[] setCourseArray(final PCLDataLink dlink, final secAdd sa, final HashMap courseRecordsMap, final studentRecord stuRecord) {
        // A failed load also caches an empty array under this key. Later students of the same
        // district and school then never retry the load.
        scCourseRecord[] courseRecords = (scCourseRecord[])courseRecordsMap.get(stuRecord.getStdistrict() + "|" + stuRecord.getStschool());
        if (courseRecords == null) {
            courseRecords = getCourseArray(dlink, sa, stuRecord);
            courseRecordsMap.put(stuRecord.getStdistrict() + "|" + stuRecord.getStschool(), courseRecords);
        }
        return courseRecords;
    }
    
    private static final scCourseRecord[] getCourseArray(final PCLDataLink dlink, final secAdd sa, final studentRecord stuRecord) {
        scCourseRecord[] recs = new scCourseRecord[0];
        try {
            // Courses for grades 1 through 12 of the student's district and school are loaded. On
            // failure the error is logged and the empty array is returned.
            recs = scCourseUtility.loadCourses(scCourseUtility.getCoursesWithGdRange(stuRecord.getStdistrict(), stuRecord.getStschool(), 1, 12, false, dlink, "*", ""));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }
        return recs;
    }
    
    // Calculation settings are cached per "district|school|grade".
    private static final String[] setCalcArray(final PCLDataLink dlink, final secAdd sa, final HashMap calcArrayMap, final studentRecord stuRecord) {
        String[] calcArray = (String[])calcArrayMap.get(stuRecord.getStdistrict() + "|" + stuRecord.getStschool() + "|" + stuRecord.getStgrade());
        if (calcArray == null) {
            calcArray = getCalcArray(dlink, sa, stuRecord);
            calcArrayMap.put(stuRecord.getStdistrict() + "|" + stuRecord.getStschool() + "|" + stuRecord.getStgrade(), calcArray);
        }
        return calcArray;
    }
    
    // Returns alpha honor, numeric honor, partial credit and decimal settings; defaults are kept where none are set.
    private static final String[] getCalcArray(final PCLDataLink dlink, final secAdd sa, final studentRecord stuRecord) {
        final String[] ary = { "B", "B", "Y", "0" };
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // A switches row matches when the grade falls numerically within swtrgdfrom through
        // swtrgdthru, or appears anywhere in swgrades. The grade is bound three times for this.
        final String sql = "SELECT swtralphonor, swtrnumhonor, swtrpartcredit, swpgdecimal FROM SWITCHES WHERE swrectype = '13' AND swyear = ? AND swschool = ? AND swdistrict = ? AND ((to_number(swtrgdfrom,'00') <= to_number(?,'00') AND to_number(swtrgdthru,'00') >= to_number(?,'00')) OR (strpos(swgrades, ?) > 0))";
        try {
            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "getCalcArray: " + sql);
            }
            pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, stuRecord.getStyear());
            pstmt.setString(2, stuRecord.getStschool());
            pstmt.setString(3, stuRecord.getStdistrict());
            pstmt.setString(4, stuRecord.getStgrade());
            pstmt.setString(5, stuRecord.getStgrade());
            pstmt.setString(6, stuRecord.getStgrade());
            rs = pstmt.executeQuery();
            if (rs.first()) {
                for (int i = 0; i < ary.length; ++i) {
                    // The defaults in ary follow the SELECT column order, so column i+1 fills slot
                    // i. A null column keeps its default and other values are trimmed. Only the
                    // first matching row is read.
                    ary[i] = ((rs.getString(i + 1) == null) ? ary[i] : rs.getString(i + 1).trim());
                }
                rs.close();
                pstmt.close();
            }
            else {
                // With no matching row, all four defaults are returned.
                miscLogFile.log(sa.getUserName(), _Class(), "Transcript Setup options not found for year " + stuRecord.getStyear() + ". Using default settings.");
            }
        }
        catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }
        return ary;
    }
    
    private static final boolean isPassingGrade(final String grade) {
        char c = ' ';
        try {
            c = grade.charAt(0);
            switch (c) {
                case 'i':
                case 'I':
                case 'f':
                case 'F':
                case ' ': {
                    return false;
                }
                default: {
                    return true;
                }
            }
        }
        catch (StringIndexOutOfBoundsException e) {
            return false;
        }
    }
    
    private static final boolean isValidGrade(final boolean includePGrade, String grade) {
        char c = ' ';
        try {
            grade = grade.toUpperCase();
            // Only the first letter is checked against A to D and F, so "B+" is valid and E is
            // not.
            c = grade.charAt(0);
            switch (c) {
                case 'A':
                case 'B':
                case 'C':
                case 'D':
                case 'F': {
                    return true;
                }
                default: {
                    if (includePGrade) {
                        // P counts only as the whole grade, so "P+" is rejected even with
                        // includePGrade set.
                        return grade.equals("P");
                    }
                    return false;
                }
            }
        }
        catch (StringIndexOutOfBoundsException e) {
            return false;
        }
    }
    
    private static final boolean finalExists(final Vector matchedVector, final boolean useSemestersOnly, final int row) {
        boolean hasFinal = false;
        // With useSemestersOnly set, a final mark counts only when neither semester mark is
        // present. Otherwise any non-empty mark at index 12 counts.
        if (!useSemestersOnly || (!sem1Exists(matchedVector, row) && !sem2Exists(matchedVector, row))) {
            final Object[] rec = (Object[])matchedVector.elementAt(row);
            final String mark = formatData(rec[12].toString(), "");
            hasFinal = !mark.isEmpty();
        }
        return hasFinal;
    }
    
    private static final boolean sem1Exists(final Vector matchedVector, final int row) {
        final Object[] rec = (Object[])matchedVector.elementAt(row);
        final String mark = formatData(rec[4].toString(), "");
        return !mark.isEmpty();
    }
    
    private static final boolean sem2Exists(final Vector matchedVector, final int row) {
        final Object[] rec = (Object[])matchedVector.elementAt(row);
        final String mark = formatData(rec[8].toString(), "");
        return !mark.isEmpty();
    }
    
    private static final Object[] readFromRawRecs(final Vector courseVector, final String recnum) {
        Object[] rec = null;
        for (int i = 0; i < courseVector.size(); ++i) {
            rec = (Object[])courseVector.elementAt(i);
            // Returns the first record whose first column equals recnum, or null when none does.
            if (rec[0].toString().equals(recnum)) {
                return rec;
            }
        }
        return null;
    }
    
    private static final boolean isHonorCourse(final scCourseRecord container, String cocomm) {
        // Any of H, C or V marks an honor course. The course record's comments are read only when
        // cocomm is empty, so a non-empty cocomm without these letters decides alone.
        if (cocomm.indexOf("H") > -1) {
            return true;
        }
        if (cocomm.indexOf("C") > -1) {
            return true;
        }
        if (cocomm.indexOf("V") > -1) {
            return true;
        }
        if (cocomm.isEmpty()) {
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("H") > -1) {
                return true;
            }
            if (cocomm.indexOf("C") > -1) {
                return true;
            }
            if (cocomm.indexOf("V") > -1) {
                return true;
            }
        }
        return false;
    }
    
    private static final boolean isWeightedCourse(final scCourseRecord container, String cocomm) {
        // W marks a weighted course. As with honors, the course record's comments are read only
        // when cocomm is empty.
        if (cocomm.indexOf("W") > -1) {
            return true;
        }
        if (cocomm.isEmpty()) {
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("W") > -1) {
                return true;
            }
        }
        return false;
    }
    
    private static final boolean isEnrichedCourse(final scCourseRecord container, String cocomm) {
        // 7 marks an enriched course. The course record's comments are read only when cocomm is
        // empty.
        if (cocomm.indexOf("7") > -1) {
            return true;
        }
        if (cocomm.isEmpty()) {
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("7") > -1) {
                return true;
            }
        }
        return false;
    }
    
    private static final boolean isCourseNcode(final scCourseRecord container, String cocomm) {
        // N is looked for in cocomm first, then in the course record's comments only when cocomm
        // is empty.
        if (cocomm.indexOf("N") > -1) {
            return true;
        }
        if (cocomm.isEmpty()) {
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("N") > -1) {
                return true;
            }
        }
        return false;
    }
    
    private static final boolean isCreditTransfer(final scCourseRecord container, String cocomm) {
        // Either P or F marks a credit transfer. The course record's comments are read only when
        // cocomm is empty.
        if (cocomm.indexOf("P") > -1 || cocomm.indexOf("F") > -1) {
            return true;
        }
        if (cocomm.isEmpty()) {
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("P") > -1 || cocomm.indexOf("F") > -1) {
                return true;
            }
        }
        return false;
    }
    
    private static final int parseInt(final String sint) {
        int i = 0;
        try {
            // Non-numeric text and null both give 0, so a stored 0 cannot be told apart from a bad
            // value.
            i = Integer.parseInt(sint);
        }
        catch (NumberFormatException e) {
            i = 0;
        }
        return i;
    }
    
    private static final float parseFloat(final String sint) {
        float f = 0.0f;
        try {
            // Non-numeric text gives 0.0.
            f = Float.parseFloat(sint);
        }
        catch (NumberFormatException e) {
            f = 0.0f;
        }
        return f;
    }
    
    private static final String formatNumber(String num1) {
        num1 = num1.trim();
        // ".5" becomes "0.5" and a single character such as "3" becomes "3.0". Longer values like
        // "3.25" pass through trimmed.
        if (num1.equals(".5")) {
            return "0.5";
        }
        if (num1.length() == 1) {
            return num1 + ".0";
        }
        return num1;
    }
    
    // Converts a letter mark to grade points plus the given adjustment.
    private static final float convertAlpha(String mark, final int adj) {
        char c = ' ';
        mark = mark.toUpperCase();
        try {
            c = mark.charAt(0);
            // Only the first letter counts, so "B+" with adj 0 gives 3.0. S scores like C, and N
            // scores like D.
            switch (c) {
                case 'S':
                case 'C': {
                    return 2 + adj;
                }
                case 'N':
                case 'D': {
                    return 1 + adj;
                }
                case 'F': {
                    return 0 + adj;
                }
                case 'B': {
                    return 3 + adj;
                }
                case 'A': {
                    return 4 + adj;
                }
                default: {
                    // Unknown letters and an empty mark return 0 without the adjustment, but F
                    // returns the adjustment alone. For example, "F" with adj 1 gives 1.0, while
                    // "X" gives 0.0.
                    return 0.0f;
                }
            }
        }
        catch (StringIndexOutOfBoundsException e) {
            return 0.0f;
        }
    }
    
    // Builds school-year codes (e.g. "2324") going back from the current year,
    // down to the entry year when known, otherwise one per high school grade.
    private static String[] getHighSchoolYears(final PCLDataLink dlink, final secAdd sa, final studentRecord stuRecord) {
        // Slots that are not filled stay null, so readers of the result must skip nulls.
        final String[] arrayYears = { null, null, null, null, null, null, null };
        final String entered = getEntryYear(dlink, sa, stuRecord);
        String front = "00";
        String back = "00";
        int frontInt = 0;
        int backInt = 0;
        int gradeInt = 1;
        try {
            gradeInt = parseInt(stuRecord.getStgrade());
            // Grade 9 gives one year and grade 12 gives four. Grades below 9 and non-numeric
            // grades give one.
            gradeInt = ((gradeInt >= 9) ? (gradeInt - 8) : 1);
            frontInt = parseInt(stuRecord.getStyear().substring(0, 2));
            // The second half wraps 99 to 0. A front of 23 gives "2324", and a front of 99 gives
            // "9900".
            backInt = ((frontInt == 99) ? 0 : (frontInt + 1));
        }
        catch (NumberFormatException nfe) {
            gradeInt = 1;
        }
        if (!entered.equalsIgnoreCase("----")) {
            // The last two digits of the entry year are compared with the front half. The matching
            // code is stored before returning, so the entry year itself is included. When nothing
            // matches, six codes are produced.
            final String eYear = entered.substring(2, 4);
            for (int i = 0; i < 6; ++i) {
                front = ((frontInt < 10) ? ("0" + frontInt) : ("" + frontInt));
                back = ((backInt < 10) ? ("0" + backInt) : ("" + backInt));
                arrayYears[i] = front + back;
                // Both halves step back one year per code and wrap 0 to 99. A front of 01 yields
                // "0102", "0001", "9900".
                frontInt = ((frontInt == 0) ? 99 : (frontInt - 1));
                backInt = ((backInt == 0) ? 99 : (backInt - 1));
                if (front.equals(eYear)) {
                    return arrayYears;
                }
            }
        }
        else {
            // One code is written per high school grade counted above. The entry-year branch
            // ignores gradeInt.
            for (int i = 0; i < gradeInt; ++i) {
                front = ((frontInt < 10) ? ("0" + frontInt) : ("" + frontInt));
                back = ((backInt < 10) ? ("0" + backInt) : ("" + backInt));
                arrayYears[i] = front + back;
                frontInt = ((frontInt == 0) ? 99 : (frontInt - 1));
                backInt = ((backInt == 0) ? 99 : (backInt - 1));
            }
        }
        return arrayYears;
    }
    
    // Returns "----" when no entry year is recorded.
    private static String getEntryYear(final PCLDataLink dlink, final secAdd sa, final studentRecord stuRecord) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        final String sql = "select stentryyear from stu0001 where stdistrict=? " + "and stschool=? and stentryyear is not null " + "and stsidno =?";
        String entryYear = "";
        try {
            pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, stuRecord.getStdistrict());
            pstmt.setString(2, stuRecord.getStschool());
            pstmt.setString(3, stuRecord.getStsidno());
            rs = pstmt.executeQuery();
            if (rs.first()) {
                rs.beforeFirst();
                rs.first();
                try {
                    entryYear = rs.getString("stentryyear").trim();
                }
                catch (NullPointerException e) {
                    entryYear = "----";
                }
            }
            else {
                entryYear = "----";
            }
            rs.close();
            pstmt.close();
        }
        catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }
        try {
            // A failed query leaves the value empty, so it is reported as "----", the same as a
            // missing row.
            if (entryYear.length() == 0) {
                entryYear = "----";
            }
        }
        catch (NullPointerException e) {
            entryYear = "----";
        }
        return entryYear;
    }
    
    // Maps a 1-based column position to its column name for the given table prefix.
    private static final String getColumnName(final String prefix, final int i) {
        // i is 1-based. Position 1 is "recnum" without the prefix; for example, ("tr", 31) gives
        // "trmark".
        switch (i - 1) {
            case 0: {
                return "recnum";
            }
            case 1: {
                return prefix + "district";
            }
            case 2: {
                return prefix + "school";
            }
            case 3: {
                return prefix + "rectype";
            }
            case 4: {
                return prefix + "recperiod";
            }
            case 5: {
                return prefix + "recdate";
            }
            case 6: {
                return prefix + "sidno";
            }
            case 7: {
                return prefix + "lname";
            }
            case 8: {
                return prefix + "fname";
            }
            case 9: {
                return prefix + "midname";
            }
            case 10: {
                return prefix + "suffix";
            }
            case 11: {
                return prefix + "grade";
            }
            case 12: {
                return prefix + "gender";
            }
            case 13: {
                return prefix + "ethnic";
            }
            case 14: {
                return prefix + "spec0";
            }
            case 15: {
                return prefix + "spec1";
            }
            case 16: {
                return prefix + "spec2";
            }
            case 17: {
                return prefix + "birthdate";
            }
            case 18: {
                return prefix + "period";
            }
            case 19: {
                return prefix + "room";
            }
            case 20: {
                return prefix + "teacher";
            }
            case 21: {
                return prefix + "empid";
            }
            case 22: {
                return prefix + "corlocal";
            }
            case 23: {
                return prefix + "corstate";
            }
            case 24: {
                return prefix + "corcode";
            }
            case 25: {
                return prefix + "level";
            }
            case 26: {
                return prefix + "schyear";
            }
            case 27: {
                return prefix + "totgp";
            }
            case 28: {
                return prefix + "totgpmis";
            }
            case 29: {
                return prefix + "totxtrpts";
            }
            case 30: {
                return prefix + "mark";
            }
            case 31: {
                return prefix + "gpny";
            }
            case 32: {
                return prefix + "readmath";
            }
            case 33: {
                return prefix + "comm1";
            }
            case 34: {
                return prefix + "comm2";
            }
            case 35: {
                return prefix + "comm3";
            }
            case 36: {
                return prefix + "comm4";
            }
            case 37: {
                return prefix + "comm5";
            }
            case 38: {
                // Positions 39 and 40 depend on the prefix. "tr" has remark then who, and other
                // prefixes have who then replaced.
                if (prefix.equals("tr")) {
                    return prefix + "remark";
                }
                return prefix + "who";
            }
            case 39: {
                if (prefix.equals("tr")) {
                    return prefix + "who";
                }
                return prefix + "replaced";
            }
            case 40: {
                return prefix + "sent";
            }
            case 41: {
                return prefix + "sentdate";
            }
            case 42: {
                return prefix + "char0";
            }
            case 43: {
                return prefix + "char1";
            }
            case 44: {
                return prefix + "char2";
            }
            case 45: {
                return prefix + "char3";
            }
            case 46: {
                return prefix + "char4";
            }
            case 47: {
                return prefix + "char5";
            }
            case 48: {
                return prefix + "char6";
            }
            case 49: {
                return prefix + "char7";
            }
            case 50: {
                return prefix + "char8";
            }
            case 51: {
                return prefix + "char9";
            }
            case 52: {
                return prefix + "float0";
            }
            case 53: {
                return prefix + "float1";
            }
            case 54: {
                return prefix + "float2";
            }
            case 55: {
                return prefix + "float3";
            }
            case 56: {
                return prefix + "float4";
            }
            case 57: {
                return prefix + "float5";
            }
            case 58: {
                return prefix + "float6";
            }
            case 59: {
                return prefix + "float7";
            }
            case 60: {
                return prefix + "float8";
            }
            case 61: {
                // Position 62 is "trcomm" for "tr" only. Other prefixes, and any position outside
                // 1 to 62, fall back to prefix plus "float9".
                if (prefix.equals("tr")) {
                    return prefix + "comm";
                }
                if (prefix.equals("gr")) {
                    return prefix + "float9";
                }
                return prefix + "float9";
            }
            default: {
                return prefix + "float9";
            }
        }
    }
}
