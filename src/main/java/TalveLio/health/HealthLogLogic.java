/*
 * Turns a request parameter map into a tabular PamsData result for one student's health log.
 * getData reads the "type" entry and, for "getAllData", passes the same connection, map and secAdd
 * to getAllData. getAllData scrubs the sidno and district parameters and queries healthlog for
 * that pair, ordered by helogdate. It then builds a header vector and row vectors whose columns
 * line up by position. Errors inside its try blocks are logged through miscLogFile under the
 * secAdd user name, so a failed load still returns the header with whatever rows were already
 * built.
 */
package TalveLio.health;

import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class HealthLogLogic {
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {

        // A missing "type" entry makes the equals calls below throw NullPointerException, because
        // type is the receiver.
        String type = (String) param.get("type");
        PamsData pd = new PamsData();
        if (type.equals("getData")) {

        }

        if (type.equals("getAllData")) {
            pd = getAllData(con, param, sa);
        }

        if (type.equals("add")) {

        }

        if (type.equals("change")) {

        }

        if (type.equals("delete")) {

        }
        return pd;
    }

    public static PamsData getAllData(Connection con, HashMap param, secAdd sa) {
        PamsData result = new PamsData();
        String year = "";
        String district = "";
        String sidno = "";
        // The student record supplies the name, grade and sidno columns, and it is only
        // dereferenced once the query returns rows.
        studentRecord stuRecord = (studentRecord) param.get("stuRecord");
        Vector data = new Vector();
        Vector head = new Vector();
        head.addElement("district");
        head.addElement("school");
        head.addElement("name");
        head.addElement("grade");
        head.addElement("sidno");
        head.addElement("datetime");
        head.addElement("logentry");
        head.addElement("delete");
        head.addElement("recnum");

        // If scrubbing throws, the error is logged and any variable not yet assigned keeps its
        // empty default, so an empty sidno skips the query.
        try {
            year = StringUtil.scrub((String) param.get("year"));
            district = StringUtil.scrub((String) param.get("district"));
            sidno = StringUtil.scrub((String) param.get("sidno"));
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "webHealthSystemLogic", "Error trying to gather the query parameters: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), "webHealthSystemLogic", e.getMessage(), e.getStackTrace());
        }

        String query = "SELECT * FROM healthlog where " +
                "helogsidno = ? and " +
                "helogdistrict = ? " +
                "ORDER BY helogdate";

        try {
            Vector temp = new Vector();

            // first row is an empty placeholder row
            for (int i = 0; i < head.size(); i++) {
                temp.addElement("");
            }
            // The placeholder has one empty string for each of the nine header columns, and it is
            // present even when no log entries are found.
            data.addElement(temp.clone());

            if(!sidno.equals("")) {
                // A scroll-insensitive cursor is needed because first() and beforeFirst() below
                // move the cursor backwards.
                PreparedStatement ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                try {
                ps.setString(1, sidno);
                ps.setString(2, district);
                ResultSet rs = ps.executeQuery();
                // first() checks that there is at least one row, and beforeFirst() rewinds so the
                // loop's first next() lands on that row again.
                if (rs.first()) {
                    rs.beforeFirst();

                    while (rs.next()) {
                        Vector row = new Vector();
                        row.addElement(StringUtil.scrub(rs.getString("helogdistrict")));
                        row.addElement(StringUtil.scrub(rs.getString("helogschool")));
                        // These three columns come from the passed student record rather than the
                        // healthlog row, so every row repeats the same student values.
                        row.addElement(stuRecord.getFullName());
                        row.addElement(stuRecord.getStgrade());
                        row.addElement(stuRecord.getStsidno());
                        row.addElement(StringUtil.scrub(rs.getString("helogdate")));
                        row.addElement(StringUtil.scrub(rs.getString("helogtext")));
                        row.addElement(""); // delete column
                        row.addElement(StringUtil.scrub(rs.getString("recnum")));
                        data.addElement(row.clone());
                    }
                }
                } finally {
                    // Closing the statement also closes its result set.
                    ps.close();
                }
            }
        }
        catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "webHealthSystem", "Error trying to load the Nurse Log of the Health System.");
            miscLogFile.logStackTrace(sa.getUserName(), "webHealthSystem", e.getMessage(), e.getStackTrace());
        }

        // Header and rows share positions: index 7 of each row is the blank delete column and
        // index 8 is recnum.
        result.set_HEADER(head);
        result.set_ROWS(data);

        return result;
    }


}
