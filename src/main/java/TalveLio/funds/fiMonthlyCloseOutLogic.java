/*
 * Handles monthly close-out records in the closeout table. The "process" parameter selects one of
 * three operations: list the records for a fiscal date, insert one record, or delete one record by
 * its record number. Each operation reads its inputs from the parameter map, falling back to a
 * default when a value is missing or of the wrong type. It then builds a SQL string, runs it
 * through a PCLDataLink made fresh for each call, and returns a PamsData. A listing holds ten
 * columns; a save or delete gives a single type/message row marked "success" or "error".
 */
package TalveLio.funds;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

/**
 * Logic controller for monthly fiscal close-out records
 */
public class fiMonthlyCloseOutLogic {

    /**
     * Returns null only when casting or scrubbing the process value throws. Any process other than
     * view, save or delete returns the empty PamsData made below, which has no header and no rows.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String process = "";

        try {
            process = StringUtil.scrub((String) param.get("process"));
        } catch (Exception e) {
            return null;
        }

        if (process.equals("view")) {
            pd = getList(dlink, param, sa);
        } else if (process.equals("save")) {
            pd = saveData(dlink, param, sa);
        } else if (process.equals("delete")) {
            pd = getDelete(dlink, param, sa);
        }

        return pd;
    }


    /**
     * Lists records for one fiscal date, newest ctlastdate first. A missing fiscaldate, or one
     * that is not a java.util.Date (the cast throws ClassCastException), falls back to the current
     * moment. That moment is then cut to its yyyy-MM-dd day by the formatter.
     */
    private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dist = "";
        String sch = "";
        String month = "";
        java.util.Date fisDate = new java.util.Date();
        try {
            dist = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            dist = sa.getDistrict();
        }
        try {
            sch = StringUtil.scrub((String) param.get("school"));
        } catch (Exception e) {
            sch = "";
        }
        try {
            month = StringUtil.scrub((String) param.get("month"));
        } catch (Exception e) {
            month = "";
        }
        try {
            fisDate = (java.util.Date) param.get("fiscaldate");
            if (fisDate == null) {
                fisDate = new java.util.Date();
            }
        } catch (Exception e) {
            fisDate = new java.util.Date();
        }
        Vector rowV;
        pd.set_HEADER(getHeaders());

        // The fiscal value comes from the formatter, so it is inserted without quoting. The school
        // value has each single quote doubled before it goes inside the SQL literal.
        String sql = "SELECT * FROM closeout WHERE ctfiscal = '" + sdf.format(fisDate) + "' ";
        // school 700 lists every school
        if (!sch.equals("700")) {
            sql += "AND ctschool = '" + sch.replace("'", "''") + "' ";
        }
        sql += "ORDER BY ctlastdate DESC";

        ResultSet rs = null;
        try {
            rs = dlink.executeQuery(sql);
            if (rs != null) {
                // Rewinding needs a scrollable result set. On a forward-only set JDBC throws here,
                // and the catch below then leaves the listing with its header and no rows.
                rs.beforeFirst();
                while (rs.next()) {
                    // Values are added in the same order as getHeaders. The first value is an
                    // empty placeholder for the "Del" column.
                    rowV = new Vector(1, 1);
                    rowV.add("");
                    rowV.add(StringUtil.scrub(rs.getString("ctdistrict")));
                    rowV.add(StringUtil.scrub(rs.getString("ctschool")));
                    rowV.add(StringUtil.scrub(rs.getString("ctfiscal")));
                    String tMonth = StringUtil.scrub(rs.getString("ctmonth"));
                    // A ctmonth of "9" parses to 9 and is shown as "Sept". A non-numeric ctmonth
                    // throws, which ends the loop; rows already added are still returned.
                    int mon = Integer.parseInt(tMonth);
                    switch (mon) {
                        case 1:
                            month = "Jan";
                            break;
                        case 2:
                            month = "Feb";
                            break;
                        case 3:
                            month = "Mar";
                            break;
                        case 4:
                            month = "Apr";
                            break;
                        case 5:
                            month = "May";
                            break;
                        case 6:
                            month = "June";
                            break;
                        case 7:
                            month = "July";
                            break;
                        case 8:
                            month = "Aug";
                            break;
                        case 9:
                            month = "Sept";
                            break;
                        case 10:
                            month = "Oct";
                            break;
                        case 11:
                            month = "Nov";
                            break;
                        case 12:
                            month = "Dec";
                            break;
                    }
                    rowV.add(month);
                    rowV.add(StringUtil.scrub(rs.getString("ctlastdate")));
                    rowV.add(StringUtil.scrub(rs.getString("ctinitial")));
                    rowV.add(StringUtil.scrub(rs.getString("ctusername")));
                    rowV.add(StringUtil.scrub(rs.getString("ctactiondate")));
                    rowV.add(StringUtil.scrub(rs.getString("recnum")));
                    pd.addRow(rowV);
                }
            }
        } catch (Exception e) {
            // The error is only logged. The caller gets the header plus whatever rows were read
            // before the failure.
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in Result Set", e.getStackTrace());
        }
        return pd;
    }


    /**
     * Inserts one close-out record. The result has a type/message header and one row: "success"
     * with an empty message, or "error" with code e001650 and the exception message.
     */
    private static PamsData saveData(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        pd.get_HEADER().addElement("type");
        pd.get_HEADER().addElement("message");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dist = "";
        String sch = "";
        String month = "";
        String initials = "";
        String close = "";
        String username = "";
        java.util.Date fisDate = new java.util.Date();
        java.util.Date lastDate = new java.util.Date();
        java.util.Date today = new java.util.Date();
        boolean saved = false;
        try {
            dist = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            dist = sa.getDistrict();
        }
        try {
            sch = StringUtil.scrub((String) param.get("school"));
        } catch (Exception e) {
            sch = "";
        }
        try {
            month = StringUtil.scrub((String) param.get("month"));
        } catch (Exception e) {
            month = "";
        }
        try {
            initials = StringUtil.scrub((String) param.get("initials"));
        } catch (Exception e) {
            initials = "";
        }
        try {
            // If "close" is missing or not in yyyy-MM-dd form, the exception is swallowed.
            // lastDate then keeps the current date, so ctlastdate is stored as the day of the
            // save.
            close = StringUtil.scrub((String) param.get("close"));
            lastDate = sdf.parse(close);
        } catch (Exception e) {
        }
        try {
            fisDate = (java.util.Date) param.get("fiscaldate");
            if (fisDate == null) {
                fisDate = new java.util.Date();
            }
        } catch (Exception e) {
            fisDate = new java.util.Date();
        }
        Vector rowV;
        // The user name is taken from the security context, not from the request parameters.
        username = sa.getUserName();
        // Each text value has single quotes doubled before being wrapped in quotes. Every date
        // comes from the yyyy-MM-dd formatter, and ctactiondate is always the day of the save.
        String sql = "INSERT INTO closeout (ctdistrict, ctschool, ctfiscal, ctmonth, ctactiondate, ctlastdate, ctusername, ctinitial) VALUES ('" + dist.replace("'", "''") + "', '" + sch.replace("'", "''") + "', '" + sdf.format(fisDate) + "', " +
                "'" + month.replace("'", "''") + "', '" + sdf.format(today) + "', '" + sdf.format(lastDate) + "', " +
                "'" + (username == null ? null : username.replace("'", "''")) + "', '" + initials.replace("'", "''") + "')";

        try {
            // The success row is added only after executeUpdate returns without throwing. Any
            // exception from the update produces the error row instead.
            dlink.executeUpdate(sql);
            rowV = new Vector(1, 1);
            rowV.addElement("success");
            rowV.addElement("");
            try {
                pd.addRow(rowV);
            } catch (Exception e) {
                // A failure while adding the result row is only logged, which leaves the result
                // with a header and no rows.
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in saveData() returnData 1!", e.getStackTrace());
            }
        } catch (Exception e) {
            rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001650 (saveData()) " + e.getMessage());
            try {
                pd.addRow(rowV);
            } catch (Exception e2) {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in saveData() returnData 2!", e2.getStackTrace());
            }
        }
        return pd;
    }


    /**
     * Deletes one close-out record by recnum. Like saveData, it returns a type/message header with
     * one "success" or "error" row.
     */
    private static PamsData getDelete(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");
        Vector rowV;
        String recnum = "";
        try {
            recnum = StringUtil.scrub((String) param.get("recnum"));
            // recnum goes into the SQL unquoted, so only a number is accepted
            recnum = String.valueOf(Long.parseLong(recnum));
        } catch (Exception e) {
            rowV = new Vector(1, 1);
            rowV.addElement("error");
            // For example, "0042" becomes "42" and passes. "12a" or a missing value fails, giving
            // this error row, and nothing reaches the database.
            rowV.addElement("e002620: e000576:1 " + e.getMessage());
            try {
                returnData.addRow(rowV);
            } catch (Exception ex) {
                miscLogFile.logStackTrace("", getTitle(), "Error with recnum in getDelete()", ex.getStackTrace());
            }
            return returnData;
        }
        // recnum can only hold an optional minus sign and digits here, so it can be placed in the
        // SQL without quotes.
        String sql = "DELETE FROM closeout WHERE recnum = " + recnum + "";
        try {
            dlink.executeUpdate(sql);
            rowV = new Vector(1, 1);
            rowV.addElement("success");
            rowV.addElement("");
            returnData.addRow(rowV);
        } catch (Exception e) {
            rowV = new Vector(1, 1);
            rowV.addElement("error");
            // The exception message from the driver is passed back to the caller under its own
            // error code.
            rowV.addElement("e002620:2 " + e.getMessage());
            try {
                returnData.addRow(rowV);
            } catch (Exception ex) {
                miscLogFile.logStackTrace("", getTitle(), "Error deleting close out record in getDelete()", ex.getStackTrace());
            }
        }
        return returnData;
    }


    /**
     * These ten labels must stay in the same order as the values getList adds to each row. Adding
     * or reordering a column means changing both places.
     */
    private static Vector getHeaders() {
        Vector headerV = new Vector(1, 1);
        headerV.add("Del");
        headerV.add("Dist");
        headerV.add("Sch");
        headerV.add("Year");
        headerV.add("month");
        headerV.add("edate");
        headerV.add("initials");
        headerV.add("user");
        headerV.add("actdate");
        headerV.add("recnum");
        return headerV;
    }

    /**
     * This tag identifies this class in the log entries written by the error handlers.
     */
    private static String getTitle() {
        String _TITLE = " <fiMonthlyCloseOutLogic> ";
        return _TITLE;
    }
}
