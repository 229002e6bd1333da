/*
 * Holds two independent static lookups that keep no state between calls. One turns a staff ID and
 * a district into a printable name from personalinfo. The other derives the next free dieventid of
 * a district from the discipline table.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

/**
 * Lookups shared by the discipline letters and reports: a staff member's name and the next
 * incident (event) id of a district.
 */
public class discUtil {

    /**
     * The name of the staff member "staffid" of "district" from personalinfo: order "FL" gives
     * "First Last", any other order "Last, First". An empty string when there is no such staff.
     */
    public static String getStaffFullName(Connection con, HashMap param, secAdd sa) {
        String staffID = StringUtil.scrub((String) param.get("staffid"));
        String district = StringUtil.scrub((String) param.get("district"));
        String order = StringUtil.scrub((String) param.get("order"));
        String name = "";
        try {
            // LIMIT 1 picks one row if a staff ID repeats within the district. No row leaves the
            // name empty.
            PreparedStatement ps = con.prepareStatement("SELECT pefirstname, pelastname FROM personalinfo "
                    + "WHERE pesid = ? AND pedistrict = ? LIMIT 1");
            ps.setString(1, staffID);
            ps.setString(2, district);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                String first = StringUtil.scrub(rs.getString("pefirstname"));
                String last = StringUtil.scrub(rs.getString("pelastname"));
                if (order.equals("FL")) {
                    name = (first + " " + last).trim();
                } else {
                    // First "Ann" and last "Lee" give "Lee, Ann"; a blank first name gives just
                    // "Lee" with no trailing comma.
                    name = last + (first.equals("") ? "" : ", " + first);
                }
            }
            rs.close();
            ps.close();
        } catch (Exception e) {
            // A failure is logged, not thrown, and whatever name was built so far is still
            // returned.
            miscLogFile.logStackTrace(sa == null ? "" : sa.getUserName(), "discUtil", "", e.getStackTrace());
        }
        return name;
    }

    /**
     * The next incident id of the district: one more than the highest dieventid in discipline.
     */
    public static String getNextEvent(PCLDataLink dlink, String district, secAdd sa) throws Exception {
        // Ids are cast to text and trimmed, blanks become NULL and MAX ignores them: ids 12 and "
        // 7 " give 13, and a district with no rows gives 0 + 1 = 1. A non-numeric id makes the
        // bigint cast fail, and the exception reaches the caller.
        PreparedStatement ps = dlink.prepareStatement("SELECT COALESCE(MAX(CAST(NULLIF(btrim(CAST(dieventid AS text)), '') AS bigint)), 0) + 1 "
                + "FROM discipline WHERE didistrict = ?");
        ps.setString(1, district);
        ResultSet rs = ps.executeQuery();
        rs.next();
        String next = String.valueOf(rs.getLong(1));
        rs.close();
        return next;
    }
}
