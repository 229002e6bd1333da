/*
 * Looks up the distinct bell names stored for a district and year, optionally narrowed to one
 * school, and returns them as one-column rows of a PamsData whose header is "value". Year,
 * district and school are read from the map; if reading one throws, year and district fall back to
 * values from the secAdd object. The SQL text and the parameter binding are built from the same
 * flag, so the school placeholder is added only when it is also bound. The constructor runs the
 * same lookup and discards the result.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class getBellNames
{
    public getBellNames(Connection con, HashMap param, secAdd sa)
    {
        // The returned PamsData is thrown away, so constructing this class only runs the query.
        getBellNames(con, param, sa);
    }

    public static PamsData getBellNames(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

		Vector headerV = new Vector(1,1);
		headerV.addElement("value");
		pd.set_HEADER(headerV);

        String year = "";
        String district = "";
        String school = "''";

        try
        {
            // If reading or scrubbing the year throws, sa.getCurrentYear() is used instead;
            // district and school follow the same pattern, with school falling back to "''".
            year = StringUtil.scrub((String)param.get("year"));
        }
        catch(Exception e)
        {
            year = sa.getCurrentYear();
        }

        try
        {
            district = StringUtil.scrub((String)param.get("district"));
        }
        catch(Exception e)
        {
            district = sa.getDistrict();
        }

        try
        {
            school = StringUtil.scrub((String)param.get("school"));
        }
        catch(Exception e)
        {
            school = "''";
        }
        try
        {
            String sql = "SELECT DISTINCT bebellname FROM bell WHERE bedistrict = ? "
                + "AND beyear = ? ";

            // The school filter is left out when school is "700" or empty; the same flag later
            // decides whether parameter 3 is bound, so placeholders and bindings stay matched.
            boolean bySchool = !school.equals("700") && !(school.equals(""));
            if (bySchool)
            {
                sql += "AND beschool = ? ";
            }

            sql += "ORDER BY bebellname";

            PreparedStatement ps = con.prepareStatement(sql);
            // ps is closed in finally even when binding or the query fails; rs is closed only on
            // the normal path.
            try
            {
            ps.setString(1, district);
            ps.setString(2, year);
            if (bySchool)
            {
                ps.setString(3, school);
            }

            ResultSet rs = ps.executeQuery();
        
            while(rs.next())
            {
                Vector rowV = new Vector(1,1);

                // Each scrubbed name becomes a one-element row, and rows follow bebellname order.
                String bellname = StringUtil.scrub(rs.getString("bebellname"));

                rowV.addElement(bellname);

                pd.addRow(rowV);
            }
            rs.close();
            }
            finally
            {
                ps.close();
            }
        }
        catch(Exception e){e.printStackTrace();}
        // Any exception is printed and the PamsData is returned with whatever rows were added
        // before it, so a failure looks like a short or empty result.
        return pd;
    }
}
