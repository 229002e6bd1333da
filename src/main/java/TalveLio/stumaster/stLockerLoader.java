/*
 * Serves locker data for students in stu0001. getList reads the mode and dispatches to a
 * single-field update, a bulk clear or, for any other mode, a filtered listing. getData and
 * clearData parse the same filters: year and district fall back to the secAdd values, list filters
 * default to a two-quote marker that adds no clause, and activeOnly limits rows to students
 * enrolled on the as-of date. updateField writes one locker field for a single recnum, and
 * clearData blanks the chosen fields on every matching record. Only the listing returns data; the
 * update paths return null.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Stateless; every entry point is static and takes the connection and parameters per call.
 */
public class stLockerLoader {

    public stLockerLoader() {
    }

    /**
     * If reading the mode throws, it keeps the literal "mode", which falls through to the listing.
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getList(Connection con, HashMap param, com.belbetec.PamsDataTypes.Types.secAdd sa) {

        String mode = "mode";
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

        new PCLDataLink(con);

        try {
            mode = StringUtil.scrub((String) param.get("mode"));
        } catch (Exception e) {
            miscLogFile.log("", "<stLockerLoader>", "Cannot get mode" + e.getMessage());
        }


        // All three update modes share updateField, which chooses the column from the mode itself.
        if (mode.equals("updatelocker")) {
            pd = updateField(con, param, sa);
        } else if (mode.equals("updatecombo")) {
            pd = updateField(con, param, sa);
        } else if (mode.equals("updatelocknum")) {
            pd = updateField(con, param, sa);
        } else if (mode.equals("cleardata")) {
            pd = clearData(con, param, sa);
        } else {
            pd = getData(con, param, sa);
        }

        return pd;
    }

    /**
     * Returns one row per matching student with trimmed values and null as empty text, under a
     * header of column names. The result is empty when nothing matches or an error occurs.
     */
    private static com.belbetec.PamsDataTypes.Types.PamsData getData(Connection con, HashMap param, com.belbetec.PamsDataTypes.Types.secAdd sa) {

        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        // Fetch parameters from user input.
        String _EMPTY = "\'\'";

        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String homeList = _EMPTY;
        String genderList = _EMPTY;
        String gradeList = _EMPTY;
        boolean printBreak = false;
        boolean activeOnly = false;
        Date asofDate = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // A missing key makes toString throw, and the year falls back to the current year from
        // secAdd; the district falls back the same way below.
        try {
            year = param.get("year").toString();
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }

        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        try {
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            schoolList = _EMPTY;
        }

        try {
            genderList = StringUtil.formatCSV((String) param.get("gender"));
        } catch (Exception e) {
            genderList = _EMPTY;
        }

        try {
            gradeList = StringUtil.formatCSV((String) param.get("grades"));
        } catch (Exception e) {
            gradeList = _EMPTY;
        }

        try {
            // A null homeroom is passed to formatCSV as empty text with the second argument false.
            homeList = StringUtil.formatCSV(param.get("homeroom") == null ? "" : (String) param.get("homeroom"), false);
        } catch (Exception e) {
            homeList = _EMPTY;
        }

        try {
            // Unboxing a missing key throws NullPointerException, which is caught and leaves the
            // flag false.
            printBreak = (Boolean) param.get("break");
        } catch (Exception e) {
            printBreak = false;
        }

        try {
            activeOnly = (Boolean) param.get("activeOnly");
        } catch (Exception e) {
            activeOnly = false;
        }

        try {
            // The as-of date defaults to the current moment when it is absent or not a Date.
            asofDate = param.get("asofdate") == null ? new Date() : (Date) param.get("asofdate");
        } catch (Exception e) {
            asofDate = new Date();
        }


        String sql = "SELECT stsidno, "
                + "COALESCE(stlname,'')||', '||COALESCE(stfname,'')||' '||COALESCE(stmidname,'') AS name, "
                + "stlockernum, stlockercombo, stlocknum, stgrade, sthomeroom, recnum "
                + "FROM stu0001 "
                + "WHERE styear=? "
                + "AND stdistrict = ? ";

        // If no schools given then all schools
        if (!schoolList.equals(_EMPTY)) {
            sql += "AND stschool IN (" + schoolList + ") ";
        }

        if (!genderList.equals(_EMPTY)) {
            sql += "AND stgender IN (" + genderList + ") ";
        }

        if (!gradeList.equals(_EMPTY)) {
            sql += "AND stgrade IN (" + gradeList + ") ";
        }

        if (!homeList.equals(_EMPTY)) {
            sql += "AND sthomeroom IN (" + homeList + ") ";
        }

        // A student counts as active when entered on or before the as-of date and has either no
        // leave date or one after it. Dates are written as yyyy-MM-dd.
        if (activeOnly) {
            sql = sql + "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') "
                    + "AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') ";
        }


        // Only one ORDER BY is ever added. With printBreak the rows are sorted by homeroom first,
        // so each homeroom's students are contiguous; ties fall to name, then stgrade, then
        // stsidno.
        if (!printBreak) {
            sql += "ORDER BY stlname, stfname, stmidname, stgrade, stsidno";
        }

        if (printBreak) {
            sql += "ORDER BY sthomeroom, stlname, stfname, stmidname, stgrade, stsidno";
        }

        try {
            ResultSet rs = null;

            try { // resultset

                PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps.setString(1, year);
                ps.setString(2, district);
                rs = ps.executeQuery();

                // False means no rows, and pd is returned with no header.
                if (rs.last()) {
                    java.util.Vector headerV = new java.util.Vector(1, 1);

                    for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                        String col = rs.getMetaData().getColumnName(a);
                        col = col == null ? "" : col.trim();
                        headerV.addElement(col);
                    }

                    pd.set_HEADER(headerV);
                    rs.beforeFirst();

                    int numCol = rs.getMetaData().getColumnCount();

                    while (rs.next()) {

                        java.util.Vector v = new java.util.Vector();

                        // The loop counts from zero, but JDBC columns start at one, hence i + 1.
                        for (int i = 0; i < numCol; i++) {

                            String st = rs.getString(i + 1);
                            st = st == null ? "" : st.trim();
                            v.add(st);
                        }
                        pd.addRow(v);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            rs.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Sets one locker column on the record whose recnum is given and always returns null. The mode
     * key must be present, since its toString runs outside any try. Update errors are printed and
     * not rethrown.
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData updateField(Connection con, HashMap param, com.belbetec.PamsDataTypes.Types.secAdd sa) {

        PCLDataLink dlink = new PCLDataLink(con);

        String mode = param.get("mode").toString();

        String recnum = "";
        String locker = "";
        String combo = "";
        String lockNum = "";

        boolean lockerup = false;
        boolean comboup = false;
        boolean lockNumup = false;

        String lockersql = "";
        String combosql = "";
        String lockNumsql = "";

        try {
            recnum = StringUtil.scrub((String) param.get("recnum"));
        } catch (Exception e) {
            recnum = "";
        }

        // Each mode sets exactly one flag, and the else-if chain below writes the column of the
        // first flag set.
        if (mode.equals("updatelocker")) {
            locker = StringUtil.scrub((String) param.get("stlockernum"));
            lockersql = "stlockernum = '" + locker + "' ";
            lockerup = true;

        }

        if (mode.equals("updatecombo")) {
            combo = StringUtil.scrub((String) param.get("stlockercombo"));
            combosql = "stlockercombo = '" + combo + "' ";
            comboup = true;

        }

        if (mode.equals("updatelocknum")) {
            lockNum = StringUtil.scrub((String) param.get("stlocknum"));
            lockNumsql = "stlocknum = '" + lockNum + "' ";
            lockNumup = true;

        }

        if (mode.equals("cleardata")) {
        }

        String sql = "UPDATE stu0001 SET ";

        if (lockerup) {
            sql += lockersql;
        } else if (comboup) {
            sql += combosql;
        } else if (lockNumup) {
            sql += lockNumsql;
        }

        // recnum is matched as quoted text and is empty when the key was missing.
        sql += " WHERE recnum = '" + recnum + "'";

        try {
            dlink.executeUpdate(sql);
        } catch (Exception e) {
            System.out.println("Error saving ref: " + e.toString());
            e.printStackTrace();
        }

        return null;
    }
    
/**
 * Clears the locker number, locker combo and lock number from the selected students' records.
 */
    public static com.belbetec.PamsDataTypes.Types.PamsData clearData(Connection con, HashMap param, com.belbetec.PamsDataTypes.Types.secAdd sa) {

        // Records are chosen by the same filters as getData, but only recnum is selected. Each
        // chosen flag then issues its own UPDATE per record, so 40 records with all three flags
        // set cost 120 statements.
        PCLDataLink dlink = new PCLDataLink(con);
        String _EMPTY = "\'\'";

        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String homeList = _EMPTY;
        String genderList = _EMPTY;
        String gradeList = _EMPTY;
        boolean locker = false;
        boolean combo = false;
        boolean locks = false;
        boolean activeOnly = false;
        Date asofDate = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


        try {
            year = param.get("year").toString();
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }

        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        try {
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            schoolList = _EMPTY;
        }

        try {
            genderList = StringUtil.formatCSV((String) param.get("gender"));
        } catch (Exception e) {
            genderList = _EMPTY;
        }

        try {
            gradeList = StringUtil.formatCSV((String) param.get("grades"));
        } catch (Exception e) {
            gradeList = _EMPTY;
        }

        try {
            homeList = StringUtil.formatCSV(param.get("homeroom") == null ? "" : (String) param.get("homeroom"), false);
        } catch (Exception e) {
            homeList = _EMPTY;
        }

        try {
            activeOnly = (Boolean) param.get("activeOnly");
        } catch (Exception e) {
            activeOnly = false;
        }

        try {
            asofDate = param.get("asofdate") == null ? new Date() : (Date) param.get("asofdate");
        } catch (Exception e) {
            asofDate = new Date();
        }

        try {
            // Each flag defaults to false when absent; with all three false the select still runs
            // but nothing changes.
            locker = (Boolean) param.get("locker");
        } catch (Exception e) {
            locker = false;
        }

        try {
            combo = (Boolean) param.get("combo");
        } catch (Exception e) {
            combo = false;
        }

        try {
            locks = (Boolean) param.get("locks");
        } catch (Exception e) {
            locks = false;
        }



        String sql = "SELECT recnum FROM stu0001 "
                + "WHERE styear=? "
                + "AND stdistrict = ? ";

        // If no schools given then all schools
        if (!schoolList.equals(_EMPTY)) {
            sql += "AND stschool IN (" + schoolList + ") ";
        }

        if (!genderList.equals(_EMPTY)) {
            sql += "AND stgender IN (" + genderList + ") ";
        }

        if (!gradeList.equals(_EMPTY)) {
            sql += "AND stgrade IN (" + gradeList + ") ";
        }

        if (!homeList.equals(_EMPTY)) {
            sql += "AND sthomeroom IN (" + homeList + ") ";
        }

        if (activeOnly) {
            sql = sql + "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') "
                    + "AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') ";
        }


        ResultSet rs = null;

        try { // resultset

            PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, year);
            ps.setString(2, district);
            rs = ps.executeQuery();
            // Tests for any rows before rewinding and walking them.
            if (rs.last()) {

                rs.beforeFirst();

                while (rs.next()) {
                    String recnum = StringUtil.scrub(rs.getString("recnum"));
                    if (locker) {
                        // A failed update is logged under the getTitle tag, and the loop goes on
                        // to the next field and record.
                        String updateSql = "UPDATE stu0001 set stlockernum = '' WHERE recnum = " + recnum + "";
                        try {
                            dlink.executeQuery(updateSql);
                        } catch (Exception e) {
                            miscLogFile.logStackTrace("", getTitle(), "Error in locker number update", e.getStackTrace());
                        }
                    }

                    if (combo) {
                        String updateSql = "UPDATE stu0001 set stlockercombo = '' WHERE recnum = " + recnum + "";
                        try {
                            dlink.executeQuery(updateSql);
                        } catch (Exception e) {
                            miscLogFile.logStackTrace("", getTitle(), "Error in locker combo update", e.getStackTrace());
                        }
                    }

                    if (locks) {
                        String updateSql = "UPDATE stu0001 set stlocknum = '' WHERE recnum = " + recnum + "";
                        try {
                            dlink.executeQuery(updateSql);
                        } catch (Exception e) {
                            miscLogFile.logStackTrace("", getTitle(), "Error in lock number update", e.getStackTrace());
                        }
                    }
                }


            }
        } catch (Exception e) {
            // Errors from the select are logged the same way, and null is returned either way.
            miscLogFile.logStackTrace("", getTitle(), "Error in clearData()", e.getStackTrace());
        }
        return null;
    }

    /**
     * Tag that marks this class's entries in the log.
     */
    private static String getTitle()
    {
        String _TITLE = " <stLockerLoader> ";
        return _TITLE;
    }
}
