/*
 * Adds a mailing address and a school name to each row of a caller-supplied student table. The
 * table arrives under the "table" key of param. For each row it reads year, district, school and
 * sidno, looks up the school name in sponsor through getSchoolName, then reads the student's
 * address fields from stu0001. A district parameter, read once before the loop, decides whether
 * the address comes from getAddressData using the stored address uuid or from formatUSAddress over
 * the raw fields. Errors are logged, and the same table is returned with whatever values were
 * appended.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;

public class stuLoginPassPrintLogic
{
    /**
     * The table returned is the instance taken from param, extended in place, so the caller's
     * object already holds the new columns.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa)
    {
        PamsData table = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        PCLCheckParam checkParam = new PCLCheckParam(dlink);
        String saDist = sa.getDistrict();
        boolean useNewAddress = false;
        try
        {
            // Boolean.valueOf is true only for the text "true", ignoring case, so null, any other
            // value, or an exception from the lookup keeps the old address format.
            useNewAddress = Boolean.valueOf(checkParam
                    .checkParam(saDist, "stuMaster", "syaddress"));
        }
        catch (Exception e)
        {
            useNewAddress = false;
        }

        // values
        String year = "";
        String district = "";
        String school = "";
        String sidno = "";

        // data
        try
        {
            // The rows already in the incoming table drive the loop below; the PamsData created
            // above is replaced by this one.
            table = (PamsData) param.get("table");
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace("", getTitle(), "Error getting table",
                                      e.getStackTrace());
        }

        // set header
        table.get_HEADER().addElement("Address1");
        table.get_HEADER().addElement("schoolName");

        // loop through table, and add in address data
        try
        {
            // Rewinds the cursor so every row is visited, wherever the caller left it.
            table.beforeFirst();
            while (table.next())
            {
                // get values to query on
                year = StringUtil.scrub(table.getString("year"));
                district = StringUtil.scrub(table.getString("district"));
                school = StringUtil.scrub(table.getString("school"));
                sidno = StringUtil.scrub(table.getString("sidno"));

                // get School name
                String schName = getSchoolName(dlink, year, district, school, sa);

                // build sql
                String sql = "SELECT staddress1, staddress2, stcity, ststate, stzip, staddressaduuid "
                        + "FROM stu0001 WHERE "
                        + "styear = '" + year + "' "
                        + "AND stsidno = '" + sidno
                        + "' AND stdistrict = '" + district
                        + "' AND stschool = '" + school + "'";

                // execute, get data
                try
                {
                    // execute
                    ResultSet rs = dlink.executeQuery(sql);
                    // Only the first matching stu0001 row is used; when nothing matches, neither
                    // value is appended for this table row.
                    if (rs.first())
                    {
                        String address = "";
                        String addressuuid = StringUtil.scrub(rs.getString("staddressaduuid"));
                        String address1 = StringUtil.scrub(rs.getString("staddress1"));
                        String address2 = StringUtil.scrub(rs.getString("staddress2"));
                        String city = StringUtil.scrub(rs.getString("stcity"));
                        String state = StringUtil.scrub(rs.getString("ststate"));
                        String zip = StringUtil.scrub(rs.getString("stzip"));

                        // The new format is built from the stored address uuid; the old one is
                        // built from the five text columns.
                        if (useNewAddress)
                        {
                            // get the new format address
                            address = getAddressData
                                      .getAddressFormat(sa, dlink, addressuuid);
                        }
                        else
                        { // format an old school address
                            address = formatUSAddress(address1, address2, city, state, zip);
                        }
                        // getRow is the table row under the cursor, so the values attach to the
                        // student just queried.
                        table.getRow().addElement(address);
                        table.getRow().addElement(schName);
                    }
                }
                catch (Exception e)
                {
                    // On any failure for this row a single empty string is appended, and the loop
                    // goes on with the next row.
                    table.getRow().addElement("");
                    miscLogFile.logStackTrace("", getTitle(), "Error getting result set ",
                                              e.getStackTrace());
                }
            }
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace("", getTitle(), "Error getting table data ", e.getStackTrace());
        }
        return table;
    }

    /**
     * Joins the address lines with newlines, and skips a line whose leading field is blank. For
     * example, ("12 Oak St", "", "Springfield", "IL", "62701") gives "12 Oak St\nSpringfield,IL
     * 62701". State and zip are added only when city is not blank.
     */
    private static String formatUSAddress(String address1, String address2,
                                          String city, String state, String zip)
    {
        String addr = address1;
        if (!StringUtil.scrub(address2).equals(""))
        addr += "\n" + address2;
        if (!StringUtil.scrub(city).equals(""))
        addr += "\n" + city + "," + state + " " + zip;
        return addr;
    }

    /**
     * Returns the scrubbed spname of the first sponsor row matching year, district and school, or
     * an empty string when no row matches or the query throws.
     */
    public static String getSchoolName(PCLDataLink dlink, String year,
                                       String district, String school, secAdd sa)
    {
        // local vars
        String schoolS = "";

        // query
        String sql = "SELECT spname FROM sponsor WHERE "
                + "spyear = '" + year
                + "' AND spdistrict = '" + district
                + "' AND spschool = '" + school + "'";

        try
        {
            // get the data
            ResultSet rs = dlink.executeQuery(sql, false);
            if (rs.first())
            {
                schoolS = StringUtil.scrub(rs.getString("spname"));
            }
        }
        catch (Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "atExcessAbsLogic", "", ex.getStackTrace());
            ex.printStackTrace();
        }
        return schoolS;
    }

    /**
     * Used as the source tag in every log entry written by getData.
     */
    private static String getTitle()
    {
        String title = "<stuLoginPassPrintLogic>";
        return title;
    }
}
