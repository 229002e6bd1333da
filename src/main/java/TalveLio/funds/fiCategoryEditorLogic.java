/*
 * Handles create, list, update and delete requests for the ficategory table, which holds category
 * codes and names per district and school. getData reads the process parameter and routes to one
 * handler; any value other than delete, insert, update or print falls through to the listing. The
 * write handlers return a two-column type/message PamsData with one success or error row, and
 * error messages carry fixed codes. They report failures through that row rather than by throwing.
 * Before writing, insert and update query the table through exist or exist2, so that no two
 * categories in one district and school share a code or a name.
 */
package TalveLio.funds;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

public class fiCategoryEditorLogic
{

    /**
     * Dispatches on the scrubbed process value. A print request is answered by
     * fiVendorEditorLogic.getPrintList, which is not given dlink.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        String process = (String) param.get("process");
        process = StringUtil.scrub(process);

        if (process.equals("delete"))
        {
            pd = getDelete(dlink, param, sa);
        } else if (process.equals("insert"))
        {
            pd = getInsert(dlink, param, sa);
        } else if (process.equals("update"))
        {
            pd = getUpdate(dlink, param, sa);
        } else if (process.equals("print"))
        {
            pd = fiVendorEditorLogic.getPrintList(param, sa);
        } else
        {
            pd = getList(dlink, param, sa);
        }

        return pd;
    }

    /**
     * Lists the categories of a district, optionally limited to a set of schools, as rows shaped
     * for an editing grid. An all-blank row comes first, then one row per category ordered by
     * name, with recnum in the last cell.
     */
    private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
        String _EMPTY = "''";
        String dist = "";
        String schList = "";

        // Desired Input
        try
        {
            dist = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e)
        {
            dist = sa.getDistrict();
        }
        try
        {
            // sqlEsc doubles single quotes in the school text before the list is formatted, so a
            // quote inside a school value stays within its literal. If formatting fails, the list
            // stays at the two-quote marker and no school filter is added.
            schList = StringUtil.formatCSV(sqlEsc((String) param.get("school")));
        } catch (Exception e)
        {
            schList = _EMPTY;
        }

        pd.set_HEADER(getHeader());

        // Blank first row
        try
        {
            // The blank row holds one empty cell per header column, so it always matches the
            // header width of five.
            Vector blankRow = new Vector(1, 1);
            for (int i = 0; i < getHeader().size(); i++)
            {
                blankRow.add("");
            }
            pd.addRow(blankRow);
        } catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error builing blank row", e.getStackTrace());
        }

        String sql = "SELECT ficatcode, ficatname, recnum "
                + "FROM ficategory "
                + "WHERE fidistrict = '" + dist + "' ";
        if (!schList.equals(_EMPTY))
        {
            sql += "AND fischool IN (" + schList + ") ";
        }
        sql += "ORDER BY ficatname";

        ResultSet rs = null;
        try
        {
            rs = dlink.executeQuery(sql);

            // last() returns false on an empty result, which skips the loop. beforeFirst then
            // rewinds the cursor so the loop starts at the first row.
            if (rs.last())
            {
                rs.beforeFirst();

                while (rs.next())
                {
                    Vector rowV = new Vector(1, 1);

                    // The empty cells fill the Delete and Save columns named in getHeader.
                    rowV.add("");
                    rowV.add(StringUtil.scrub(rs.getString("ficatcode")));
                    rowV.add(StringUtil.scrub(rs.getString("ficatname")));
                    rowV.add("");
                    rowV.add(StringUtil.scrub(rs.getString("recnum")));

                    pd.addRow(rowV);
                }
            }
        } catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in ResultSet", e.getStackTrace());
        }

        return pd;
    }

    /**
     * Deletes one ficategory row by recnum and reports the outcome as a single type/message row.
     */
    private static PamsData getDelete(PCLDataLink dlink, HashMap param, secAdd sa)
    {
        PamsData returnData = new PamsData();

        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");

        String recnum = "";

        try
        {
            // Parsing as a long admits only a whole number, and the text is rebuilt from the
            // parsed value, so "0042" becomes "42". Any other value returns error e002620:1
            // without touching the table.
            recnum = String.valueOf(Long.parseLong(StringUtil.scrub((String) param.get("recnum"))));
        } catch (Exception e)
        {
            Vector rowV = new Vector(1, 1);

            rowV.addElement("error");
            rowV.addElement("e002620:1 " + e.getMessage());
            try
            {
                returnData.addRow(rowV);
            } catch (Exception ex)
            {
                miscLogFile.logStackTrace("", getTitle(), "Error with recnum in getDelete()", ex.getStackTrace());
            }

            return returnData;
        }

        // The row is chosen by recnum alone; district and school play no part in the delete.
        String sql = "DELETE FROM ficategory WHERE recnum = " + recnum + "";

        try
        {
            // Success is reported only when executeUpdate returns without throwing. A failure
            // yields error e002620:2 with the exception message.
            dlink.executeUpdate(sql);

            Vector rowV = new Vector(1, 1);

            rowV.addElement("success");
            rowV.addElement("");

            returnData.addRow(rowV);

            return returnData;
        } catch (Exception e)
        {
            Vector rowV = new Vector(1, 1);

            rowV.addElement("error");
            rowV.addElement("e002620:2 " + e.getMessage());
            try
            {
                returnData.addRow(rowV);
            } catch (Exception ex)
            {
                miscLogFile.logStackTrace("", getTitle(), "Error deleting vendor record in getDelete()",
                        ex.getStackTrace());
            }
        }

        return returnData;
    }

    /**
     * Adds a category for a district and school after checking that neither its code nor its name
     * is already used there. The new row is stamped with a fresh random UUID, the creating user,
     * the host address and the database's current time.
     */
    private static PamsData getInsert(PCLDataLink dlink, HashMap param, secAdd sa)
    {
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");

        UUID uuid = UUID.randomUUID();
        String catname = "", catcode = "", dist = "", sch = "", sql = "", user = "";
        String ip = "";
        // The audit user joins the application user name and the operating-system account running
        // this process, in the form (web)<user>-<os account>.
        user = "(web)" + sa.getUserName() + "-" + System.getProperty("user.name");
        try
        {
            // InetAddress.toString gives the host name and address separated by a slash. If the
            // local host cannot be resolved, the address column is written empty.
            ip = InetAddress.getLocalHost().toString();
        } catch (Exception e)
        {
            ip = "";
        }

        try
        {
            dist = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e)
        {
            dist = sa.getDistrict();
        }
        try
        {
            sch = StringUtil.scrub((String) param.get("school"));
        } catch (Exception e)
        {
            sch = "";
        }
        // Failing to read either code or name returns w000353, the same code used when one of them
        // is blank.
        try
        {
            catcode = StringUtil.scrub((String) param.get("ficatcode"));
            catname = StringUtil.scrub((String) param.get("ficatname"));
        } catch (Exception e)
        {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("w000353");
            try
            {
                returnData.addRow(rowV);
            } catch (Exception e2)
            {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 2", e2.getStackTrace());
            }
            return returnData;
        }

        // The duplicate check runs before the blank check. So a blank code paired with a name
        // already in use reports w000354 rather than w000353.
        boolean exists = exist(dlink, catcode, catname, sch, dist);

        try
        {
            if (exists)
            {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("w000354"); //can't add when catcode or catname already exist

                try
                {
                    returnData.addRow(rowV);
                } catch (Exception e2)
                {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 2", e2.getStackTrace());
                }
                return returnData;
            } else if (catname.equals("") || catcode.equals(""))
            {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("w000353");

                try
                {
                    returnData.addRow(rowV);
                } catch (Exception e2)
                {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 2", e2.getStackTrace());
                }
                return returnData;
            } else
            {

                // current_timestamp is evaluated by the database, so the create date follows the
                // database clock, not this process's clock.
                sql = "INSERT INTO ficategory (fidistrict, fischool, ficatname, ficatcode, ficatuuid, ficreatewho, ficreateip, ficreatedate) "
                        + "VALUES ('" + dist + "', '" + sch + "', "
                        + "'" + catname + "', '" + catcode + "', '" + uuid + "', '" + user + "', '" + ip + "'"
                        + ", current_timestamp)";
                try
                {
                    dlink.executeUpdate(sql);
                } catch (Exception e)
                {
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement("error");
                    rowV.addElement("e001650 (getInsert()) " + e.getMessage());
                    rowV.addElement(""); // recnum is blank
                    try
                    {
                        returnData.addRow(rowV);
                    } catch (Exception e2)
                    {
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 3!", e2.getStackTrace());
                    }
                    return returnData;
                }
            }
        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getTitle(), "Error inserting data", e.getStackTrace());

            Vector rowV = new Vector(1, 1);

            rowV.addElement("error");
            rowV.addElement("e001708: " + e.getMessage());
            try
            {
                returnData.addRow(rowV);
            } catch (Exception e2)
            {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 2", e2.getStackTrace());
            }
            return returnData;
        }

        // Reached only after the insert ran without error; the success row carries an empty
        // message.
        Vector rowV = new Vector(1, 1);

        rowV.addElement("success");
        rowV.addElement("");
        try
        {
            returnData.addRow(rowV);
        } catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 3!", e.getStackTrace());
        }
        return returnData;
    }

    /**
     * Changes the code and name of the record given by recnum and records who changed it, from
     * which host and when. It first checks that no other record in the same district and school
     * already holds the new code or name.
     */
    private static PamsData getUpdate(PCLDataLink dlink, HashMap param, secAdd sa)
    {
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");

        String catcode = "", catname = "", recnum = "", dist = "", sch = "", sql = "", user = "";
        String ip = "";

        user = "(web)" + sa.getUserName() + "-" + System.getProperty("user.name");

        try
        {
            ip = InetAddress.getLocalHost().toString();
        } catch (Exception e)
        {
            ip = "";
        }

        try
        {
            dist = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e)
        {
            dist = sa.getDistrict();
        }
        try
        {
            sch = StringUtil.scrub((String) param.get("school"));
        } catch (Exception e)
        {
            sch = "";
        }

        try
        {
            // A missing or non-numeric recnum leaves recnum empty; the exception is swallowed and
            // processing continues.
            recnum = String.valueOf(Long.parseLong(StringUtil.scrub((String) param.get("recnum"))));
        } catch (Exception e)
        {
        }

        try
        {
            catcode = StringUtil.scrub((String) param.get("ficatcode"));
            catname = StringUtil.scrub((String) param.get("ficatname"));
        } catch (Exception e)
        {
            Vector rowV = new Vector(1, 1);

            rowV.addElement("error");
            rowV.addElement("w000355"); // cannot update, requires catname and catcode
            try
            {
                returnData.addRow(rowV);
            } catch (Exception e2)
            {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 2", e2.getStackTrace());
            }
            return returnData;
        }

        /* 	Search to see if the new name or code exists in any other records under the passed district and school */
        boolean exists;
        try
        {
            // exist2 skips the record being edited, so saving a record with its own unchanged code
            // or name passes this check.
            exists = exist2(dlink, catcode, catname, sch, dist, recnum);
            if (exists) // if new information already exists
            {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("w000356"); // cannot update, catcode or catname already exist
                try
                {
                    returnData.addRow(rowV);
                } catch (Exception e2)
                {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 2", e2.getStackTrace());
                }
                return returnData;
            } else if (catcode.isEmpty() || catname.isEmpty()) // Ensure catcode and catname have content
            {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("w000357");  // cannot update blank catcode or catname

                try
                {
                    returnData.addRow(rowV);
                } catch (Exception e2)
                {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 2", e2.getStackTrace());
                }
                return returnData;
            } else // Update record with new information
            {
                // District and school narrow only the duplicate search; the UPDATE itself picks
                // the row by recnum alone.
                sql = "UPDATE ficategory SET ficatcode = '" + catcode + "', "
                        + "ficatname = '" + catname + "', "
                        + "fichangewho = '" + user + "', "
                        + "fichangeip = '" + ip + "', "
                        + "fichangedate = current_timestamp "
                        + "WHERE recnum = " + recnum + "";

                try
                {
                    dlink.executeUpdate(sql);
                } catch (Exception e)
                {
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement("error");
                    rowV.addElement("e001650 (getUpdate()) " + e.getMessage());
                    try
                    {
                        returnData.addRow(rowV);
                    } catch (Exception e2)
                    {
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getUpdate() returnData 3!", e2.getStackTrace());
                    }
                    return returnData;
                }
            }
        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getTitle(), "Error updating data", e.getStackTrace());

            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001708: " + e.getMessage());
            try
            {
                returnData.addRow(rowV);
            } catch (Exception e2)
            {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getUpdate() returnData 2", e2.getStackTrace());
            }
            return returnData;
        }

        Vector rowV = new Vector(1, 1);

        rowV.addElement("success");
        rowV.addElement("");
        try
        {
            returnData.addRow(rowV);
        } catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getUpdate() returnData 3!", e.getStackTrace());
        }
        return returnData;
    }

// Check for existing catcode or catname
    private static boolean exist(PCLDataLink dlink, String catcode, String catname, String sch, String dist)
    {

        // Returns true when any row in the district and school has the same code or the same name.
        // A failed query counts as no match and returns false.
        boolean eFlag = false;
        String sql = "SELECT ficatcode, ficatname "
                + "FROM ficategory "
                + "WHERE (ficatcode = '" + catcode + "' OR ficatname = '" + catname + "') AND fidistrict = '" + dist + "' AND fischool = '" + sch + "'";

        ResultSet rs = null;

        try
        {
            rs = dlink.executeQuery(sql);
            // first() is true only when the result holds at least one row.
            if (rs.first())  // if catcode or catname already exists
            {
                eFlag = true;
            } else
            {
                eFlag = false;
            }
        } catch (Exception e)
        {
            eFlag = false;
        }

        return eFlag;
    }

// Check whether catcode or catname is used by a record other than the one being updated
    private static boolean exist2(PCLDataLink dlink, String catcode, String catname, String sch, String dist, String recnum)
    {
        // Runs the same search as exist but returns recnum, so matches can be told apart. The flag
        // is set only when a matching row has a recnum different from the one supplied. For
        // example, editing recnum 12 to a name also held by recnum 15 returns rows 12 and 15, and
        // row 15 sets the flag. If only row 12 matches, the flag stays false. A query failure
        // returns false.
        boolean eFlag = false;

        String sql = "SELECT recnum "
                + "FROM ficategory "
                + "WHERE (ficatcode = '" + catcode + "' OR ficatname = '" + catname + "') AND fidistrict = '" + dist + "' AND fischool = '" + sch + "'";

        ResultSet rs = null;
        try
        {
            rs = dlink.executeQuery(sql);

            if (rs.first())  // if record already exists
            {
                rs.beforeFirst();

                while (rs.next())
                {

                    String tempRecnum = StringUtil.scrub(rs.getString("recnum"));

                    // Records are compared as strings, so both values must have the same text to
                    // count as the same record.
                    if (!recnum.equals(tempRecnum))
                    {
                        eFlag = true;
                        break;
                    } else
                    {
                        eFlag = false;
                    }
                }
            } else
            {
                eFlag = false;
            }
        } catch (Exception e)
        {
            eFlag = false;
        }

        return eFlag;
    }

    /**
     * Column names for the editing grid. getList builds both the blank row and each data row to
     * this width and order.
     */
    private static Vector getHeader()
    {
        Vector headerV = new Vector(1, 1);
        headerV.add("Delete");
        headerV.add("ficatcode");
        headerV.add("ficatname");
        headerV.add("Save");
        headerV.add("recnum");

        return headerV;
    }

    /**
     * Label prefixed to this class's log entries.
     */
    private static String getTitle()
    {
        String _TITLE = " <fiCategoryEditorLogic> ";
        return _TITLE;
    }

    /**
     * Doubles every single quote so the text can sit inside a quoted SQL literal. For example, a'b
     * becomes a''b. A null input is returned as null.
     */
    private static String sqlEsc(String s)
    {
        return s == null ? null : s.replace("'", "''");
    }
}
