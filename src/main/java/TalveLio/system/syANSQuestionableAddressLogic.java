/*
 * Counts, per school, the active students of one district and year whose location has no usable
 * latitude (null or '99'), and returns rows of school, name and count followed by a Total row. A
 * weboptions flag chooses the method. One way checks each student's linked addresses row one at a
 * time; the other runs a single grouped query over the latitude stored on stu0001. Students count
 * as active when stldate is null or later than today. Schools with no sponsor name are left out of
 * both the rows and the total.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class syANSQuestionableAddressLogic
{
    /**
     * Returns a header-only table when no students match, and null when the total is below
     * minimumCount. After an exception it returns the rows built so far. A missing or non-numeric
     * minimumCount becomes 0, so any total passes.
     */
    public static PamsData getData(Connection con, HashMap param)
    {
        // local var
        PamsData pd = new PamsData();

        // connection
        PCLDataLink dlink = new PCLDataLink(con);

        // input variables
        String district = StringUtil.scrub((String) param.get("district"));
        String year = StringUtil.scrub((String) param.get("year"));
        int minimumCount;
        try
        {
            minimumCount = Integer.parseInt(StringUtil.scrub((String)param.get("minimumCount")));
        }
        catch (Exception e)
        {
            minimumCount = 0;
        }

        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
        // Today's server date is used with a strict greater-than, so a student whose stldate is
        // today is already excluded.
        String date = sdf.format(new Date());

        // local var
        Vector headers = new Vector();
        headers.add("school");
        headers.add("name");
        headers.add("count");

        // set header
        pd.set_HEADER(headers);

        // check if new system
        if (useNewAddressSystem(con, param))
        {
            // query
            try
            {
                // join to addresses
                String studentSQL =
                        "select distinct stschool, stsidno, staddress911uuid "
                        + "from stu0001 where stdistrict = ? "
                        + "and styear = ? "
                        + "and (stldate IS NULL OR stldate > '"+date+"') "
                        + "and staddress911uuid is not null "
                        + "order by stschool";
                //execute
                ResultSet rs = query(con, studentSQL, new String[] {district, year});

                // No matching students gives headers only, with no Total row.
                if (!rs.first()) { rs.getStatement().close(); return pd; }

                // Seeding prevSch with the first school stops the first row from triggering a
                // flush; the results are ordered by stschool so that each school's rows are
                // contiguous.
                String prevSch = rs.getString("stschool");
                rs.beforeFirst();
                int totalCount = 0;
                int currSchCount = 0;
                while (rs.next())
                {
                    String school = rs.getString("stschool");
                    String uuid = rs.getString("staddress911uuid");

                    // On a change of school the previous school's count is written out before the
                    // current student is checked. For example, with rows A (no latitude), A (no
                    // latitude), B (latitude present): at B a row for A with 2 is written, and
                    // after the loop B is written with 0, for a total of 2.
                    if (!prevSch.equals(school))
                    {
                        // lookup name
                        String name = getSchoolName(con, district, year, prevSch);

                        if (!name.equals(""))
                        {
                            totalCount += currSchCount;
                            // add row
                            Vector data = new Vector();
                            data.add(prevSch);
                            data.add(name);
                            data.add(String.valueOf(currSchCount));
                            pd.addRow(data);
                        }
                        // The reset happens even when the name is empty, so an unnamed school's
                        // count is dropped rather than carried into the next school.
                        currSchCount = 0;
                    }

                    // One query per student: the student counts only when their linked addresses
                    // row exists and has a null or '99' latitude. A uuid with no addresses row is
                    // not counted.
                    String latSQL =
                            "select adlat from addresses where addistrict = ? and aduuid = '"
                            +uuid+"' and (adlat is null or adlat = '99') ";
                    ResultSet rs2 = query(con, latSQL, new String[] {district});
                    // count addresses without a usable latitude
                    if (rs2.first())
                    {
                        currSchCount++;
                    }
                    rs2.getStatement().close();
                    prevSch = school;
                }
                rs.getStatement().close();

                // process last row separately
                // lookup name
                String name = getSchoolName(con, district, year, prevSch);

                if (!name.equals(""))
                {
                    totalCount += currSchCount;
                    // add row
                    Vector data = new Vector();
                    data.add(prevSch);
                    data.add(name);
                    data.add(String.valueOf(currSchCount));
                    pd.addRow(data);
                }

                // add total row
                Vector data = new Vector();
                data.add("Total");
                data.add("");
                data.add(String.valueOf(totalCount));
                pd.addRow(data);
                // The threshold compares the total, which includes only named schools, with
                // minimumCount.
                if (totalCount >= minimumCount)
                {
                    return pd;
                }
                else return null;
            }
            catch (Exception e)
            {
                miscLogFile.logStackTrace(null,
                        "syANSQuestionableAddressLogic.getData()-1",
                        " problem getting data", e.getStackTrace());
            }
        }
        else
        { // original method
            try
            {
                // Each row is one school with its number of students lacking a latitude. The
                // aggregate is read back below by the column name "count".
                String sql = "select distinct stschool, count(1) from stu0001 "
                        + "where stdistrict = ? "
                        + "and styear = ? "
                        + "and (staddress911lat is null or staddress911lat = '99') "
                        + "and (stldate IS NULL OR stldate > '" + date + "') "
                        + "group by stschool order by stschool";
                //execute
                ResultSet rs = query(con, sql, new String[] {district, year});

                // loop through
                if (!rs.first()) { rs.getStatement().close(); return pd; }
                rs.beforeFirst();
                int totalCount = 0;
                while (rs.next())
                {
                    // get current school from result set
                    String school = StringUtil.scrub(rs.getString("stschool"));

                    // lookup name
                    String name = getSchoolName(con, district, year, school);
                    int count = rs.getInt("count");

                    if (!name.equals(""))
                    {
                        totalCount += count;
                        // add row
                        Vector data = new Vector();
                        data.add(school);
                        data.add(name);
                        data.add(String.valueOf(count));
                        pd.addRow(data);
                    }
                }
                rs.getStatement().close();

                // add total row
                Vector data = new Vector();
                data.add("Total");
                data.add("");
                data.add(String.valueOf(totalCount));
                pd.addRow(data);
                if (totalCount >= minimumCount)
                {
                    return pd;
                }
                else return null;
            }
            catch (Exception e)
            {
                miscLogFile.logStackTrace(null,
                        "syANSQuestionableAddressLogic.getData()-2",
                        " problem getting data", e.getStackTrace());
            }
        }
        // return data
        return pd;
    }

    /**
     * True only when a weboptions row for the district with parameter syaddress, school '700' and
     * login 'System' has the exact, case-sensitive value "true". No row, any other value, or an
     * exception (including a null wovalue) gives false.
     */
    private static boolean useNewAddressSystem(Connection con, HashMap param)
    {
        // local variable
        PCLDataLink dlink = new PCLDataLink(con);

        // query the new address system flag
        try
        {
            // input variables
            String district = StringUtil.scrub((String) param.get("district"));

            String sql = "select woparameter, wovalue from weboptions where wodistrict = ? "
                    + "and woparameter='syaddress' "
                    + "and woschool='700' "
                    + "and wologin='System'";

            // execute
            ResultSet rs = query(con, sql, new String[] {district});
            if (rs.first())
            {
                rs.beforeFirst();
                while (rs.next())
                {
                    String value = rs.getString("wovalue");
                    if (value.equals("true"))
                    {
                        rs.getStatement().close();
                        return true;
                    }
                }
                rs.getStatement().close();
                return false;
            }
            rs.getStatement().close();
            return false;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns an empty string when no sponsor row matches or the query throws, and getData uses
     * that empty result to skip the school.
     */
    private static String getSchoolName(Connection con, String district, String year, String school)
    {
        PCLDataLink dlink = new PCLDataLink(con);
        // local var
        String name = "";
        try
        {
            String sql =
                    "select spname from sponsor where spdistrict = ? and spyear = ? and spschool = ?";
            ResultSet rs = query(con, sql, new String[] {district, year, school});
            if (rs.first())
            {
                name = StringUtil.scrub(rs.getString("spname"));
            }
            rs.getStatement().close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * A scroll-insensitive result is needed because callers call first() and then beforeFirst().
     * The values are bound in order as strings, and the statement is left open for the caller to
     * close through rs.getStatement().
     */
    private static ResultSet query(Connection con, String sql, String[] values) throws SQLException
    {
        PreparedStatement ps = con.prepareStatement(sql,
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++)
        {
            ps.setString(i + 1, values[i]);
        }
        return ps.executeQuery();
    }
}
