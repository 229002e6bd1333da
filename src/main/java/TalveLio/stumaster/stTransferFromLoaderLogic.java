/*
 * Backs a transfer-from editor for student rows. getList fills one of two sides: the "right" side
 * is a list of sites, and the other side is the filtered students with their current sttransfrom
 * value and recnum. getList stores a new PCLDataLink in a static field before calling getLeftPD or
 * getRightPD, which read that field. Those helpers therefore depend on getList having run first,
 * and getList is synchronized so two callers do not swap links. updateList writes edited
 * sttransfrom values back, matching rows by recnum.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stTransferFromLoaderLogic {

    /**
     * Sentinel for "no filter": a school or grade list equal to this literal adds no IN clause.
     */
    static final String _EMPTY = "''";
    /**
     * Shared across calls: getList assigns these, and getLeftPD and getRightPD use them without
     * taking a connection.
     */
    static PCLDataLink Ldlink;
    static PCLDataLink Rdlink;

    /**
     * method getList
     * Purpose: returns the students with their sttransfrom from stu0001,
     * or the site list when "right" is set
     */
    public static synchronized PamsData getList(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();

        // The presence of the "right" key, whatever its value, selects the site list instead of
        // the student list.
        if (param.containsKey("right")) {
            Rdlink = new PCLDataLink(con);
        } else {
            Ldlink = new PCLDataLink(con);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String gradeList = _EMPTY;
        Boolean hurricane = false;
        Date asofDate = null;

        /*
         * Set up parameters
         */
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
            gradeList = StringUtil.formatCSV((String) param.get("grades"));
        } catch (Exception e) {
            gradeList = _EMPTY;
        }
        try {
            asofDate = (Date) param.get("asofdate");
        } catch (Exception e) {
            asofDate = new Date();	// defaults to current day
        }

        // A missing key unboxes null and throws, so the catch leaves hurricane false.
        try {
            hurricane = (boolean) param.get("hurricane");
        } catch (Exception e) {
            hurricane = false;
        }

        // Rows with an empty school code are excluded by the SQL.
        if (param.containsKey("right")) {
            String rightSQL = "SELECT schoolname, BTRIM(school) AS school, districtname FROM sitecodes WHERE school != '' ORDER BY school";

            pd = getRightPD(rightSQL);

        } else {

            String sql = "SELECT stsidno, sthomeroom, stgrade, stssn, stecode, "
                    + "BTRIM(COALESCE(stlname, '') || ' ' || COALESCE(stfname, '') || ' ' || COALESCE(stmidname, '')) AS name, "
                    + "sttransfrom, recnum "
                    + "FROM stu0001 WHERE stdistrict='" + district.replace("'", "''") + "' "
                    + "AND styear = '" + year.replace("'", "''") + "' ";

            // Limits students to the fixed set of entry codes listed here.
            if (hurricane) {
                sql += "AND (stecode = 'H1' OR stecode = 'H2' OR stecode = 'H3' OR stecode = 'H4' OR stecode = 'H5' OR stecode = 'H6' OR stecode = 'H7' "
                        + "OR stecode = 'H8' OR stecode ='D4' OR stecode ='D5' OR stecode ='D6' OR stecode ='D7') ";
            }

            if (!schoolList.equals(_EMPTY)) {
                sql += "AND stschool IN (" + schoolList + ") ";
            }

            if (!gradeList.equals(_EMPTY)) {
                sql += "AND stgrade IN (" + gradeList + ") ";
            }

            // A missing as-of date leaves the date filter out entirely, so every row for the year
            // is returned. With a date, students whose leave date equals that date are still
            // included.
            if (asofDate != null) {
                sql += "AND ((stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) "
                        + "AND (stldate IS NULL OR stldate >='" + sdf.format(asofDate) + "'::date)) ";
            }

            // Sorts by the separate name columns, not the combined name alias.
            sql += "ORDER BY stgrade, stlname, stfname";

            pd = getLeftPD(sql);

        }

        return pd;
    }

    /**
     * Copies every column of the query into a table: column names become the header, and each
     * value is trimmed, with null stored as "".
     */
    public static PamsData getLeftPD(String sql) {

        PamsData pd = new PamsData();

        try {
            ResultSet stuRS = null;
            try {
                miscLogFile.log("", "stTransferFromLoaderLogic", "<Student SQL> " + sql);
                try {
                    stuRS = Ldlink.executeQuery(sql, false);
                } catch (Exception e) {
                    System.out.println("Error running query for getLeftPD");
                }
                // last() checks for at least one row before the header is built; beforeFirst()
                // then rewinds for the copy loop.
                if (stuRS.last()) {
                    Vector headerV = new Vector(1, 1);
                    for (int a = 1; a <= stuRS.getMetaData().getColumnCount(); a++) {
                        String col = stuRS.getMetaData().getColumnName(a);
                        col = col == null ? "" : col.trim();
                        headerV.addElement(col);

                    }
                    pd.set_HEADER(headerV);
                    stuRS.beforeFirst();
                    int numCol = stuRS.getMetaData().getColumnCount();

                    while (stuRS.next()) {
                        Vector v = new Vector();
                        for (int i = 0; i < numCol; i++) {
                            String st = stuRS.getString(i + 1);
                            st = st == null ? "" : st.trim();
                            v.add(st);
                        }

                        pd.addRow(v);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Produces a three-column choice list of sites, read through the link that getList stored.
     */
    public static PamsData getRightPD(String sql) {

        PamsData pd = new PamsData();

        try {
            ResultSet rs = null;
            try {
                miscLogFile.log("", "stTransferFromLoaderLogic", "<Site SQL> " + sql);
                try {
                    rs = Rdlink.executeQuery(sql, false);
                } catch (Exception e) {
                    System.out.println("Error running query for getRightPD");
                    e.printStackTrace();
                }
                if (rs.last()) {
                    Vector headerV = new Vector(1, 1);
                    headerV.addElement("value");
                    headerV.addElement("district");
                    headerV.addElement("school");
                    pd.set_HEADER(headerV);

                    // A blank first row is always added ahead of the site rows.
                    pd.addRow(new Vector(Arrays.asList("", "", "")));

                    rs.beforeFirst();

                    while (rs.next()) {
                        Vector v = new Vector();
                        // The "value" column combines the school code and school name, for example
                        // code "12" and name "North" give "12 North".
                        v.add(rs.getString("school") + " " + rs.getString("schoolname"));
                        v.add(rs.getString("districtname"));
                        v.add(rs.getString("schoolname"));
                        if (!v.elementAt(0).equals("")) {
                            pd.addRow(v);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * method updateList
     * Purpose: writes the sttransfrom values back to stu0001
     */
    public static PamsData updateList(Connection con, HashMap param, secAdd sa) {
        miscLogFile.log("", "stTransferFromLoaderLogic", "---------------updateList---------------");
        PamsData updateRows = null;
        String recnum = "";
        PCLDataLink dlink = new PCLDataLink(con);

        try {
            // A missing "updatedata" key yields null here, so the loop below fails and the catch
            // logs it.
            updateRows = (PamsData) param.get("updatedata");
        } catch (Exception e) {
            System.out.println("<ERROR> Could not get the data to udpate:" + e.getMessage());
            e.printStackTrace();
        }
        try {
            // Every column from sttransfrom to the end of the row is read; the final one is
            // recnum.
            int startPos = updateRows.getColumnIndex("sttransfrom");
            int numCol = updateRows.getHeaderCount();

            // Sized by the header count, so it holds all columns after startPos. Only element 0,
            // the sttransfrom value, is written to the database.
            String[] sttransfrom = new String[numCol];

            updateRows.beforeFirst();
            while (updateRows.next()) {
                // With startPos 6 and an 8-column row, column 6 goes to sttransfrom[0] and column
                // 7 becomes recnum.
                for (int i = startPos; i < updateRows.getRow().size(); i++) {
                    // the last column holds recnum
                    if (i == updateRows.getRow().size() - 1) {
                        recnum = updateRows.getRow().get(i).toString();
                    } else {
                        sttransfrom[i - startPos] = updateRows.getRow().get(i).toString();
                    }
                }
                // Quotes are doubled in both values before they are placed in the UPDATE, and each
                // row is written on its own.
                String sql = "UPDATE stu0001 SET sttransfrom = '" + sttransfrom[0].replace("'", "''") + "' "
                        + "WHERE recnum = '" + recnum.replace("'", "''") + "'";
                System.out.println(sql);
                dlink.executeUpdate(sql, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        miscLogFile.log("", "stTransferFromLoaderLogic", "---------------updateList---------------");
        // Always returns null; the outcome is seen only through the log and the console output.
        return null;
    }

}
