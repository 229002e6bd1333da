/*
 * Builds a fee transaction listing for one district and school year by turning the optional
 * filters in the param map into one SQL query over the student, fee account and fee ledger tables.
 * Every filter is read in its own try block, so a missing or mistyped entry falls back to a
 * default instead of aborting. getList sets the column header from getHeaders, runs the query
 * through PCLDataLink, and appends one row per ledger line, formatting debit and credit as
 * currency after parseDouble. A query or row failure is logged under getTitle, and the partly
 * filled PamsData is still returned.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.PamsTokenizerUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 *
 * <p>Title: stFeesTransactionLogic <BR /><BR /></p>
 * <p>Description: class queries the fee transactions from the db <BR /><BR /><BR /></p>
 *
 */
public class stFeesTransactionLogic {
    /**
     *
     * @param con Connection
     * @param param HashMap
     * @param sa secAdd
     * @return PamsData
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {

        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        NumberFormat currFormat = NumberFormat.getCurrencyInstance();

        // Sentinel meaning no filter: every filter's catch block resets to it, and a list still
        // equal to it after parsing adds no IN clause to the query.
        String _EMPTY = "''";
        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String gradeList = _EMPTY;
        String genderList = _EMPTY;
        String ethnicList = _EMPTY;
        String feeList = "";
        java.util.Date fromDate = new java.util.Date();
        java.util.Date toDate = new java.util.Date();
        java.util.Date asofDate = null;
        boolean activeOnly = true;

        try {
            // A missing year key makes get return null, so toString throws and the user's current
            // year is used instead; district below works the same way.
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
            // The formatCSV result is pasted directly inside an IN (...) clause later; any failure
            // here leaves the sentinel and so drops the school filter, and the grade, gender and
            // ethnic filters below behave alike.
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
            genderList = StringUtil.formatCSV((String) param.get("gender"));
        } catch (Exception e) {
            genderList = _EMPTY;
        }

        try {
            ethnicList = StringUtil.formatCSV((String) param.get("ethnic"));
        } catch (Exception e) {
            ethnicList = _EMPTY;
        }

        try {
            // Fee names are matched by prefix against the list manReader returns for fees, so a
            // token LAB picks the first stored name starting with LAB, such as LAB FEE, which is
            // appended as 'LAB FEE',.
            String fees = StringUtil.scrub((String) param.get("fees"));

            if (!fees.equals("")) {
                manReader mr = new manReader(dlink);
                Vector temp = mr.getVector("fees");
                PamsTokenizerUtil ptok = new PamsTokenizerUtil(fees, ",");
                int length = ptok.countTokens();

                for (int i = 0; i <= length; i++) {
                    String token = ptok.nextToken().trim();

                    for (int j = 0; j < temp.size(); j++) {
                        String value = temp.elementAt(j).toString().trim();

                        // Only the first stored name that starts with the token is taken; other
                        // names sharing the same prefix are ignored.
                        if (value.startsWith(token)) {
                            feeList += "'" + value + "',";

                            break;
                        }
                    }
                }


                // Drops the trailing comma, e.g. 'A','B', becomes 'A','B'. If no token matched,
                // feeList is empty, substring(0, -1) throws, and the catch below sets the
                // sentinel, so no fee filter is applied.
                feeList = feeList.substring(0, (feeList.length() - 1));
            } else {
                feeList = _EMPTY;
            }


        } catch (Exception e) {
            feeList = _EMPTY;
        }

        try {
            // A missing key returns null without throwing, which is why the null checks below
            // exist; only a non-Date value reaches the catch. Either way the date becomes today.
            fromDate = (java.util.Date) param.get("fromDate");
        } catch (Exception e) {
            fromDate = new java.util.Date();
        }

        try {
            toDate = (java.util.Date) param.get("toDate");
        } catch (Exception e) {
            toDate = new java.util.Date();
        }

        try {
            asofDate = (java.util.Date) param.get("asofDate");
        } catch (Exception e) {
            asofDate = new java.util.Date();
        }

        if (asofDate == null) {
            asofDate = new java.util.Date();
        }

        if (fromDate == null) {
            fromDate = new java.util.Date();
        }

        if (toDate == null) {
            toDate = new java.util.Date();
        }

        try {
            // A missing key throws a NullPointerException on unboxing and a non-Boolean value a
            // ClassCastException; both fall back to listing only active students.
            activeOnly = ((Boolean) param.get("activeOnly")).booleanValue();
        } catch (Exception e) {
            activeOnly = true;
        }

        // School year start as July 1 of the year formed from the first two characters, e.g. year
        // 2324 gives 2023-07-01; fee accounts created before it are excluded. A year shorter than
        // two characters throws here, outside any try, so the exception leaves getList.
        String beginSch = "20" + year.substring(0, 2) + "-07-01";
        pd.set_HEADER(getHeaders());

        // quotes are doubled so the values cannot break out of the SQL literals
        String sql = "SELECT stschool, stlname, stfname, stmidname, stsidno, stgrade, fa.school, "
                + "fa.feename, fa.comments, fl.date, fl.debit, fl.credit, fa.feeid as fafeeid "
                + "FROM stu0001 AS st, feeaccount AS fa LEFT OUTER JOIN feeledger AS fl "
                + "ON (fl.feeid = fa.feeid) WHERE stsidno = fa.sidno AND fa.createdate >= '" + beginSch.replace("'", "''")
                + "' " + "AND styear = '" + year.replace("'", "''") + "' AND stdistrict = '" + district.replace("'", "''") + "' ";

        if (!schoolList.equals(_EMPTY)) {
            sql += "AND stschool IN (" + schoolList + ") ";
        }

        if (!genderList.equals(_EMPTY)) {
            sql += "AND stgender IN (" + genderList + ") ";
        }

        if (!ethnicList.equals(_EMPTY)) {
            sql += "AND stethnic IN (" + ethnicList + ") ";
        }

        if (!gradeList.equals(_EMPTY)) {
            sql += "AND stgrade IN (" + gradeList + ") ";
        }

        if (activeOnly)
        {
            // Active as of asofDate means entered on or before that day and either never left or
            // left after it; both bounds are yyyy-MM-dd text compared by the database.
            sql += "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') "
                    + "AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') ";
        }

        if (!feeList.equals(_EMPTY)) {
            sql += "AND fa.feename IN (" + feeList + ") ";
        }

        // Both transaction date bounds are inclusive; the ORDER BY groups rows by school, then
        // student name, then fee name and fee account id.
        sql += "AND fl.date >= '" + sdf.format(fromDate) + "' AND fl.date <= '"
               + sdf.format(toDate) + "' "
               + "ORDER BY stschool, stlname, stfname, stmidname, feename, fafeeid, debit, credit";

        ResultSet rs = null;

        try {
            rs = dlink.executeQuery(sql);

            rs.beforeFirst();

            while (rs.next()) {
                // Values are added in the same order as the header from getHeaders; the first
                // column is the fee account's school, not the student's stschool.
                Vector row = new Vector(1, 1);
                row.addElement(StringUtil.scrub(rs.getString("school")));
                row.addElement(StringUtil.scrub(rs.getString("stlname")));
                row.addElement(StringUtil.scrub(rs.getString("stfname")));
                row.addElement(StringUtil.scrub(rs.getString("stmidname")));
                row.addElement(StringUtil.scrub(rs.getString("stsidno")));
                row.addElement(StringUtil.scrub(rs.getString("stgrade")));
                row.addElement(StringUtil.scrub(rs.getString("feename")));
                row.addElement(StringUtil.scrub(rs.getString("comments")));
                row.addElement(StringUtil.scrub(rs.getString("date")));

                // parseDouble strips $ and commas, so text such as $1,250.00 becomes 1250.0 before
                // currFormat formats it again.
                double debit = parseDouble(StringUtil.scrub(rs.getString("debit")));
                String debitS = currFormat.format(debit);

                // A zero amount is shown as blank, so a ledger line normally shows only its debit
                // or only its credit; the match is against the exact text $0.00 from the default
                // currency format.
                if (debitS.equals("$0.00")) {
                    debitS = "";
                }

                row.addElement(debitS);

                double credit = parseDouble(StringUtil.scrub(rs.getString("credit")));
                String creditS = currFormat.format(credit);

                if (creditS.equals("$0.00")) {
                    creditS = "";
                }

                row.addElement(creditS);
                pd.addRow(row);
            }
        } catch (Exception e) {
            // An exception here, including a NumberFormatException from parseDouble on unexpected
            // text, stops reading further rows; the header and the rows added so far are still
            // returned.
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                                      "Error in getList", e.getStackTrace());
        }

        return pd;
    }

    /**
     *
     * @return Vector
     */
    private static Vector getHeaders() {
        // Header names in the same order and count as the values getList adds to each row;
        // changing one side means changing the other.
        Vector headerV = new Vector(1, 1);
        headerV.addElement("sch");
        headerV.addElement("stlname");
        headerV.addElement("stfname");
        headerV.addElement("stmidname");
        headerV.addElement("stsidno");
        headerV.addElement("stgrade");
        headerV.addElement("feename");
        headerV.addElement("comments");
        headerV.addElement("date");
        headerV.addElement("debit");
        headerV.addElement("credit");

        return headerV;

    }


    /**
     *
     * <p>Title: Does converstions on the debit and credits </p>
     *
     * @param valueS String
     * @return double
     */
    private static double parseDouble(String valueS) {
        // An empty amount counts as zero. Text that is still not a number after removing $ and
        // commas makes Double.parseDouble throw NumberFormatException to the caller.
        if (valueS.equals("")) {
            valueS = "0.00";
        }

        valueS = valueS.replaceAll("\\$", "");
        valueS = valueS.replaceAll("\\,", "");

        double value = Double.parseDouble(valueS);
        return value;
    }

    /**
     * get title for log files
     * @return String
     */
    private static String getTitle() {
        // Tag passed to miscLogFile so log entries from getList can be traced to this class.
        String _TITLE = " <stFeesTransactionLogic> ";
        return _TITLE;
    }
}
