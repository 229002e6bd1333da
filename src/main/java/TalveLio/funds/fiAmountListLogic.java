/*
 * Builds a ledger report of gledger rows for one district and school whose pay date falls within a
 * range, optionally narrowed to a list of accounts and to a band of glfundbal amounts. getData
 * reads each filter from the parameter map in its own try block, so a missing or wrongly typed
 * value falls back to a default instead of stopping the report. It then assembles the SQL, runs it
 * through PCLDataLink and copies each row into a PamsData whose header comes from getHeaders.
 * getTitle tags the log entries written when a query fails.
 */
package TalveLio.funds;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class fiAmountListLogic
{

    /**
     * Always returns a PamsData that carries the header. Rows are added only while the query
     * succeeds, so a database error yields a header-only result plus a log entry rather than an
     * exception.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        // Two single quotes mark an account list with no entries. Later code compares against this
        // value to decide whether to add the IN clause.
        String _EMPTY = "''";
        String district = "";
        String school = "";
        String accList = _EMPTY;
        String amtFromS = "";
        String amtToS = "";
        Date fromDate = new Date();
        Date toDate = new Date();
        double amtFrom = 0.0, amtTo = 0.0;

        try
        {
            district = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e)
        {
            // With no usable district in the request, the district of the signed-in user in sa is
            // used instead.
            district = sa.getDistrict();
        }
        try
        {
            school = StringUtil.scrub((String) param.get("school"));
        } catch (Exception e)
        {
            school = "";
        }
        try
        {
            accList = StringUtil.formatCSV((String) param.get("account"));
            // If the formatted list opens with an empty quoted pair, the first three characters
            // are dropped, leaving only the entries after it.
            if (accList.startsWith("''"))
            {
                accList = accList.substring(3);
            }
        } catch (Exception e)
        {
            accList = _EMPTY;
        }
        try
        {
            amtFromS = StringUtil.scrub((String) param.get("amtFrom"));
            // The parsed double only proves that the text is numeric; the query uses the text
            // itself. For example, amtFrom "abc" throws here, the catch clears amtFromS, and the
            // lower bound is left out of the query entirely.
            if (!amtFromS.equals(""))
            {
                amtFrom = Double.parseDouble(amtFromS);
            }
        } catch (Exception e)
        {
            amtFromS = "";
        }
        try
        {
            amtToS = StringUtil.scrub((String) param.get("amtTo"));
            if (!amtToS.equals(""))
            {
                amtTo = Double.parseDouble(amtToS);
            }
        } catch (Exception e)
        {
            amtToS = "";
        }

        try
        {
            fromDate = (Date) param.get("fromDate");
        } catch (Exception e)
        {
            fromDate = new Date();
        }
        // HashMap.get returns null for an absent key without throwing, so this check, not the
        // catch, defaults a missing fromDate to today. The catch covers a value that is not a
        // Date.
        if (fromDate == null)
        {
            fromDate = new Date();
        }
        try
        {
            toDate = (Date) param.get("toDate");
        } catch (Exception e)
        {
            toDate = new Date();
        }
        if (toDate == null)
        {
            toDate = new Date();
        }

        pd.set_HEADER(getHeaders());

        // Pay dates are compared as yyyy-MM-dd text, inclusive at both ends. The glttype test
        // keeps out rows whose type is '01' or lower.
        String sql = "SELECT glpaydate, glpostdate, glvenno, glrefno, glcomm, glaccount, glacctdesc, glckno, glfundbal, recnum "
                + "FROM gledger "
                + "WHERE gldistrict = '" + district + "' "
                + "AND glschool = '" + school + "' "
                + "AND (glpaydate >= '" + sdf.format(fromDate) + "' "
                + "AND glpaydate <= '" + sdf.format(toDate) + "') "
                + "AND glttype > '01' ";
        // The IN clause is added only when the account list is not the empty marker.
        if (!accList.equals(_EMPTY))
        {
            sql += "AND glaccount IN (" + accList + ") ";
        }
        if (!amtFromS.equals(""))
        {
            sql += "AND glfundbal >= '" + amtFromS + "' ";
        }
        if (!amtToS.equals(""))
        {
            sql += "AND glfundbal <= '" + amtToS + "' ";
        }
        sql += "ORDER BY gldistrict, glschool, glvenno";

        ResultSet rs = null;
        try
        {
            rs = dlink.executeQuery(sql);

            if (rs != null)
            {
                // Rewinds the cursor to the start so the loop reads every row.
                rs.beforeFirst();
                String bal = "";
                Date payD = null, postD = null;
                String tempPay = "", tempPost = "";

                while (rs.next())
                {
                    Vector colsV = new Vector(1, 1);

                    double begbal = 0.0;
                    try
                    {
                        begbal = rs.getDouble("glfundbal");
                    } catch (Exception e)
                    {
                        begbal = 0.0;
                    }
                    bal = getChop(rs.getDouble("glfundbal"));

                    try
                    {
                        payD = rs.getDate("glpaydate");
                        // A null or unreadable date lands in the catch and leaves an empty cell,
                        // so the row is still kept.
                        tempPay = sdf.format(payD);
                    } catch (Exception e)
                    {
                        tempPay = "";
                    }
                    try
                    {
                        postD = rs.getDate("glpostdate");
                        tempPost = sdf.format(postD);
                    } catch (Exception e)
                    {
                        tempPost = "";
                    }

                    // Cells are added in the same order as getHeaders, so a change to either list
                    // must be mirrored in the other.
                    colsV.add(tempPay);
                    colsV.add(tempPost);
                    colsV.add(StringUtil.scrub(rs.getString("glvenno")));
                    colsV.add(StringUtil.scrub(rs.getString("glrefno")));
                    colsV.add(StringUtil.scrub(rs.getString("glcomm")));
                    colsV.add(StringUtil.scrub(rs.getString("glaccount")));
                    colsV.add(StringUtil.scrub(rs.getString("glacctdesc")));
                    colsV.add(StringUtil.scrub(rs.getString("glckno")));
                    // Unlike every other cell, the balance is stored as a Double rather than as
                    // text.
                    colsV.add(begbal);
                    colsV.add(StringUtil.scrub(rs.getString("recnum")));

                    pd.addRow(colsV);
                }
            }
        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getTitle(), "Error getting amount list", e.getStackTrace());
        }

        return pd;
    }

    private static Vector getHeaders()
    {
        Vector headerV = new Vector(1, 1);
        headerV.add("glpaydate");
        headerV.add("glpostdate");
        headerV.add("glvenno");
        headerV.add("glrefno");
        headerV.add("glcomm");
        headerV.add("glaccount");
        headerV.add("glacctdesc");
        headerV.add("glckno");
        headerV.add("glfundbal");
        headerV.add("recnum");
        return headerV;
    }

    /**
     * Looks up the description on the most recent glttype '00' row for an account. The school may
     * match the given school, '700', a blank value or null. An empty account returns "" without
     * querying, and so does a query failure after it is logged.
     */
    private static String getDesc(PCLDataLink dlink, String acc, String dist, String sch)
    {
        String desc = "";
        String sql = "";
        if (!acc.equals(""))
        {
            sql = "SELECT glacctdesc FROM gledger WHERE gldistrict = '" + dist + "' "
                    + "AND (glschool IN ('" + sch + "', '700', ' ', '') OR glschool IS NULL) "
                    + "AND glaccount = '" + acc + "' AND glttype = '00' "
                    + "ORDER BY glpaydate DESC limit 1";

            try
            {
                ResultSet rs = dlink.executeQuery(sql, false);
                if (rs.first())
                {
                    desc = rs.getString("glacctdesc");
                    desc = (desc != null ? desc.trim() : "");
                } else
                {
                    desc = "";
                }
            } catch (Exception e)
            {
                miscLogFile.logStackTrace("", getTitle(), "Error getting description", e.getStackTrace());
            }
        }
        return desc;
    }

    /**
     * Formats with exactly two decimals and no grouping, in the default locale. For example,
     * 1234.5 becomes "1234.50" and 1234.567 becomes "1234.57".
     */
    public static String getChop(double number)
    {
        java.text.NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);

        return nf.format(number);
    }

    /**
     * Label prefixed to this class's log entries.
     */
    private static String getTitle()
    {
        String _TITLE = " <fiAmountListLogic> ";
        return _TITLE;
    }
}
