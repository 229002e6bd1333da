/*
 * Builds a monthly bank reconciliation for one district and school from the gledger table. getData
 * chooses a step by the request's process value. getList returns a 17-column grid: an opening
 * balance row, one row per ledger entry that has a check number with a running balance, an End
 * Balance row, and an Acc Payable row when show is not "Yes". getUpdate takes such a grid back in
 * tablePD, writes clear flags and sent dates, and returns a 7-column table of entries left
 * uncleared, ending in a Grand Total row. getBalance reads that Grand Total row and the grid's End
 * Balance row, then sums cleared entries by type group. Both getUpdate and getBalance derive the
 * same sent date, the 10th of the month after the reconciled month, so entries cleared by a save
 * are the ones getBalance's sums match for that month.
 */
package TalveLio.funds;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds only static methods and no fields. Each call receives its connection, parameters and user
 * as arguments, so no state is kept between calls.
 */
public class fiBankReconLogic {

    /**
     * Dispatches on the scrubbed process parameter: getList, save or balance. Any other value
     * returns the empty PamsData made here, which has no header and no rows. Each request wraps
     * the connection in a new PCLDataLink and passes it to the chosen method.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String process = (String) param.get("process");

        process = StringUtil.scrub(process);

        if (process.equals("getList")) {
            pd = getList(dlink, param, sa);
        } else if (process.equals("save")) {
            pd = getUpdate(dlink, param, sa);
        } else if (process.equals("balance")) {
            pd = getBalance(dlink, param, sa);
        }
        return pd;
    }

    /**
     * Works out the month's date bounds from the requested month and the fiscal start date, runs
     * five queries and builds the grid. The queries fetch the ledger rows, the type 01 opening
     * amount, two sums of already cleared entries, and the payables sum. Opening balance is the
     * type 01 amount plus both cleared sums. Each row's amount joins a running total only when it
     * was paid in or after the fiscal start month, and the balance shown is opening plus that
     * total. A failed query is logged and leaves its result null. An exception while reading
     * results is logged, and the rows built so far are returned.
     */
    private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dist = "", sch = "", month = "", show = "";
        Date fisDate = new Date();
        String toDateS = "";
        int monI = 0, yearI = 0;

        try {
            // The fallback to the user's district runs only when reading the parameter throws, for
            // example on a value that is not a String.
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
            // An empty month means 07. A value that is not a number is caught: it leaves monI at 0
            // and month empty. With monI 0 the year is moved forward below, and the Calendar month
            // index -1 then rolls back to December of the fiscal start year.
            if (month.equals("")) {
                month = "07";
            }
            monI = Integer.parseInt(month);
            // Pads a one-digit month so "3" becomes "03". monI keeps the plain number used in all
            // later arithmetic.
            if (monI < 10) {
                month = "0" + month;
            }
        } catch (Exception e) {
            month = "";
        }
        try {
            // An absent key yields null, which the cast accepts, so it is checked apart; the catch
            // covers a value of another type.
            fisDate = (Date) param.get("fiscaldate");
            if (fisDate == null) {
                fisDate = new Date();
            }
        } catch (Exception e) {
            fisDate = new Date();
        }
        try {
            // Reading show only throws for a non-String value. In that case the fuller "Yes"
            // listing is used.
            show = StringUtil.scrub((String) param.get("show"));
        } catch (Exception e) {
            show = "Yes";
        }
        // The header goes in before any row, so every row must have the same 17 cells in this
        // order.
        pd.set_HEADER(getHeaders());
        String fiscalS = sdf.format(fisDate);
        // fiscalS is in yyyy-MM-dd form, so characters 5-6 hold the month and 0-3 hold the year.
        String fisMonth = fiscalS.substring(5, 7);
        int fisMI = Integer.parseInt(fisMonth);
        String fisYear = fiscalS.substring(0, 4);
        yearI = Integer.parseInt(fisYear);
        // A month earlier than the fiscal start month belongs to the next calendar year. With
        // fiscal month 7 of year Y, month 3 gives year Y+1, while month 9 stays in Y.
        if (monI < fisMI) {
            yearI++;
        }
        fisYear = String.valueOf(yearI);
        Calendar cal = Calendar.getInstance();
        // Calendar months count from 0, hence monI - 1, and day 1 makes dateFROM the first of the
        // month. The time of day comes from getInstance(), but only the date part is formatted.
        cal.set(yearI, monI - 1, 1);
        String dateFROM = sdf.format(cal.getTime());
        // getActualMaximum gives the last day of the month just set, for example 30 for month 9
        // and 28 or 29 for month 2. dateTO is therefore the last day of the month, and toDateS is
        // its last second.
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        String dateTO = sdf.format(cal.getTime());
        toDateS = dateTO + " 23:59:59";
        // Index monI is the month after the requested one, so datePast becomes the last day of the
        // next month. For month 12, the lenient Calendar turns index 12 into January of the
        // following year.
        cal.set(yearI, monI, 1);
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        String datePast = sdf.format(cal.getTime());
        // Both branches leave yearI one above the fiscal start year. Months before the fiscal
        // month were moved up earlier, and the rest are moved up here. hold is therefore the 1st
        // of month 07 in that next year, the exclusive upper bound of query2.
        if (monI >= fisMI) {
            yearI++;
        }
        String hold = String.valueOf(yearI) + "-07-01";
        // Selects ledger entries with a type above 01 for this district and school. The clauses
        // added below keep only entries with a non-empty check number, ordered by check number and
        // then pay date, so lines sharing a check sit next to each other.
        String queryS = "SELECT glpaydate, glmiscvendname, glvenno, glaccount, glclearflag, glacctdesc, "
                + "glckno, glfundbal, glttype, glrefno, recnum, glsentdate, glreceipt, glschool, gldistrict "
                + "FROM gledger WHERE glttype > '01' AND gldistrict = " + quote(dist) + " AND glschool = " + quote(sch) + " ";

        // With show not "Yes", the list is every uncleared entry (flag null, 'M', empty or one
        // space) paid up to the month's end. With "Yes", four groups are listed: entries paid
        // within the month whatever their flag; entries paid by the month's end that are still
        // uncleared; entries sent from the month's end through the last day of the next month; and
        // entries paid by the month's end but sent after that day.
        if (!show.equals("Yes")) {
            queryS += " AND (glclearflag IS NULL OR glclearflag = 'M' OR glclearflag = '' OR glclearflag = ' ')"
                    + " AND (to_char(glpaydate, 'yyyy-mm-dd') <= '" + toDateS + "') ";
        } else {
            queryS += "AND ((glpaydate <= '" + toDateS + "' AND glpaydate >= '" + dateFROM + "') OR "
                    + "(glpaydate <= '" + toDateS + "' AND (glclearflag IS NULL OR glclearflag = 'M' OR "
                    + "glclearflag = '')) OR (glsentdate >='" + toDateS + "' AND glsentdate <='" + datePast + "') OR "
                    + "(glpaydate <= '" + toDateS + "' AND glsentdate > '" + datePast + "')) ";
        }
        queryS += "AND glckno IS NOT NULL AND glckno != '' ORDER BY glckno, glpaydate";

        // Sums glentamt of type 01 entries paid from the fiscal start date up to, but not
        // including, hold. This is the first part of the opening balance.
        String query2 = "SELECT SUM(glentamt) FROM gledger WHERE gldistrict = " + quote(dist) + " "
                + "AND glschool = " + quote(sch) + " AND glttype ='01' AND (glpaydate >= '" + fiscalS + "' "
                + "AND glpaydate < '" + hold + "')";
        // Sums glfundbal of cleared ('C') entries of types 10-13, 20, 22, 50, 51 and 53. query4
        // does the same for the other group of types. Both sums are added to query2's amount, so
        // their signs come from the stored glfundbal values.
        String query5 = "SELECT SUM(glfundbal) FROM gledger WHERE gldistrict = " + quote(dist) + " "
                + "AND glschool = " + quote(sch) + " AND glttype IN ('10','11','12','13','20','22','50','51','53') "
                + "AND glclearflag = 'C'";
        // With show "Yes", the cleared sums cover entries paid from the fiscal start up to before
        // this month and sent before the month's end or never sent. Entries paid within the month,
        // which the "Yes" listing shows as rows, stay out of the opening figure. Otherwise the
        // sums run from the fiscal start through the month's end.
        if (show.equals("Yes")) {
            query5 += " AND ((glpaydate < '" + dateFROM + "' AND glpaydate >='" + fiscalS + "') "
                    + "AND (glsentdate < '" + toDateS + "' OR glsentdate IS NULL))";
        } else {
            query5 += " AND (glpaydate <= '" + toDateS + "' AND glpaydate >='" + fiscalS + "')";
        }

        String query4 = "SELECT SUM(glfundbal) FROM gledger WHERE gldistrict = " + quote(dist) + " "
                + "AND glschool = " + quote(sch) + " AND glttype IN ('21','23','30','31','32','34','40','52') "
                + "AND glclearflag = 'C'";
        if (show.equals("Yes")) {
            query4 += " AND ((glpaydate < '" + dateFROM + "' AND glpaydate >='" + fiscalS + "') "
                    + "AND (glsentdate <'" + toDateS + "' OR glsentdate IS NULL))";
        } else {
            query4 += " AND (glpaydate <= '" + toDateS + "' AND glpaydate >='" + fiscalS + "')";
        }
        // Sums type 10, 11 and 12 entries that have no check number (null, or blank after btrim).
        // The result feeds only the Acc Payable row.
        String query6 = "SELECT SUM(glfundbal) FROM gledger WHERE glttype IN ('10','11','12') AND "
                + "(glckno IS NULL OR btrim(glckno) = '') AND gldistrict = " + quote(dist) + " AND glschool = " + quote(sch);

        // Each query runs in its own try, so one failure does not stop the others. A failed query
        // stays null. Reading a null result later throws into the outer catch, which logs the
        // error and returns the grid as built so far.
        ResultSet data = null, entamt = null, negative = null, positive = null, summary = null;

        try {
            data = dlink.executeQuery(queryS);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in rs", e.getStackTrace());
        }
        try {
            entamt = dlink.executeQuery(query2);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in rs", e.getStackTrace());
        }
        try {
            negative = dlink.executeQuery(query5);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in rs", e.getStackTrace());
        }
        try {
            positive = dlink.executeQuery(query4);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in rs", e.getStackTrace());
        }
        try {
            summary = dlink.executeQuery(query6);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in rs", e.getStackTrace());
        }
        // A row of 17 empty cells, one per getHeaders column. The same Vector object is added as
        // every spacer row.
        Vector blankV = new Vector(1, 1);
        blankV = new Vector(1, 1);
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");
        blankV.addElement("");

        // Both values stay empty when no row result is read. The End Balance row then shows empty
        // amounts.
        String balanceS = "", begbal = "";
        try {
            Vector colsV = new Vector(1, 1);
            // The opening row and the ledger rows are built only for a non-null row result. The
            // End Balance row further down is added either way.
            if (data != null) {
                try {
                    data.first();
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in ResultSet 1", e.getStackTrace());
                }
                double total = 0, balance = 0;

                entamt.first();
                //Get the entamt for ttype type 01
                begbal = entamt.getString("sum");
                // SUM over no matching rows returns NULL, which is counted as 0 here. The same
                // rule is applied to the two cleared sums below.
                begbal = begbal != null ? begbal.trim() : "0";

                //Get the negative ttypes
                negative.first();
                String sub = negative.getString("sum");
                sub = sub != null ? sub.trim() : "0";
                positive.first();
                String add = positive.getString("sum");
                add = add != null ? add.trim() : "0";

                //Get the total then chop it
                double holdD = Double.parseDouble(begbal) + Double.parseDouble(sub) + Double.parseDouble(add);
                // String.valueOf of a double is never empty, so getChop always runs here. For
                // example, 1000 + -250.5 + 75 = 824.5 becomes "824.50".
                begbal = String.valueOf(holdD);
                if (!begbal.equals("")) {
                    begbal = getChop(holdD);
                }
                //Start Balance
                colsV = new Vector(1, 1);
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement(begbal);
                colsV.addElement(begbal);
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                pd.addRow(colsV);
                pd.addRow(blankV);

                // Walks every ledger row from the first. Each cell read is scrubbed before use.
                if (data.first()) {
                    do {
                        String ttype = StringUtil.scrub(data.getString("glttype"));
                        String ckno = StringUtil.scrub(data.getString("glckno"));
                        String flag = StringUtil.scrub(data.getString("glclearflag"));
                        String account = StringUtil.scrub(data.getString("glaccount"));
                        String venRef = StringUtil.scrub(data.getString("glrefno"));
                        String sent = StringUtil.scrub(data.getString("glsentdate"));
                        String recnum = StringUtil.scrub(data.getString("recnum"));
                        String venNum = StringUtil.scrub(data.getString("glvenno"));
                        String recNo = StringUtil.scrub(data.getString("glreceipt"));
                        String schNum = StringUtil.scrub(data.getString("glschool"));
                        String disNum = StringUtil.scrub(data.getString("gldistrict"));
                        String date = StringUtil.scrub(data.getString("glpaydate"));
                        String sDate = "";
                        String eDate = "";
                        // Keeps only the first 10 characters, the yyyy-mm-dd part of a date or
                        // timestamp text, so later substring offsets and the day bounds work.
                        if (sent.length() > 10) {
                            sent = sent.substring(0, 10);
                        }
                        if (date.length() > 10) {
                            date = date.substring(0, 10);
                        }
                        // Whole-day bounds on the pay date, used by the per-check and per-receipt
                        // sums below.
                        sDate = date + " 00:00:00";
                        eDate = date + " 23:59:59";

                        // Fills the vendor column. Vendor number 99999 takes the row's
                        // glmiscvendname. Any other number except empty or 0 is looked up in
                        // vendor, matching this school, school 700, a blank school or none.
                        // Otherwise the account description from getDesc is shown. If the lookup
                        // finds no row, the vendor number itself stays in the cell.
                        if (venNum.equals("99999")) {
                            venNum = data.getString("glmiscvendname");
                            venNum = venNum != null ? venNum.trim() : "";
                        } else if (!venNum.equals("") && !venNum.equals("0")) {
                            String query = "SELECT vevendor FROM vendor WHERE vevenno =" + quote(venNum) + " "
                                    + "AND (veschool IN (" + quote(schNum) + ", '700',' ','') "
                                    + "OR veschool is null) AND vedistrict = " + quote(disNum);
                            ResultSet temp = null;
                            try {
                                temp = dlink.executeQuery(query, false);
                            } catch (Exception io) {
                                System.out.println(query);
                                System.out.println("Error at : " + io);
                            }
                            if (temp.first()) {
                                venNum = temp.getString("vevendor");
                                venNum = venNum != null ? venNum.trim() : "";
                            }
                        } else {
                            venNum = getDesc(dlink, account, schNum, disNum);
                        }

                        // fundbal is the amount with exactly two decimals, so -12.5 becomes
                        // "-12.50". This string is shown in the grid and is also parsed back for
                        // the running total and the sign tests on types 50 and 51.
                        double bal = data.getDouble("glfundbal");
                        String fundbal = Double.toString(bal);
                        DecimalFormat df = new DecimalFormat("0.00");
                        df.setMaximumFractionDigits(2);
                        fundbal = df.format(bal);
                        colsV = new Vector(1, 1);
                        colsV.addElement(flag);
                        colsV.addElement(ttype);
                        colsV.addElement(ckno);
                        colsV.addElement(date);
                        String cksum = "", item = "";
                        // cksum totals glfundbal over every entry with this check number paid on
                        // the same day at this school. Each line of a check that spans several
                        // ledger lines shows the same combined figure.
                        String sumSql = "SELECT SUM(glfundbal) FROM gledger "
                                + "WHERE glckno = " + quote(ckno) + " "
                                + "AND glpaydate >= '" + sDate + "' "
                                + "AND glpaydate <= '" + eDate + "' "
                                + "AND glschool = " + quote(sch);
                        boolean found = false;
                        ResultSet sumRS = null;
                        try {
                            sumRS = dlink.executeQuery(sumSql);
                            if (sumRS.first()) {
                                found = true;
                            }
                        } catch (Exception e) {
                            miscLogFile.logStackTrace("", getTitle(), "Error getting ResultSet sumRS ", e.getStackTrace());
                        }
                        // cksum stays empty when the sum query throws or returns no row. item is
                        // filled only in the DEP/ACHDEP branch below.
                        if (sumRS != null && found) {
                            try {
                                cksum = getChop(sumRS.getDouble("sum"));
                            } catch (Exception ex) {
                                miscLogFile.logStackTrace("", getTitle(), "Error getting fund sum ", ex.getStackTrace());
                            }

                            // For rows whose check number is DEP or ACHDEP and that carry a
                            // receipt number, item totals the entries with that receipt paid on
                            // the same day at this school.
                            if ((ckno.equals("DEP") || ckno.equals("ACHDEP")) && !recNo.equals("")) {
                                sumSql = "SELECT SUM(glfundbal) FROM gledger "
                                        + "WHERE glreceipt = " + quote(recNo) + " "
                                        + "AND glpaydate >= '" + sDate + "' "
                                        + "AND glpaydate <= '" + eDate + "' "
                                        + "AND glschool = " + quote(sch);
                                try {
                                    sumRS = dlink.executeQuery(sumSql);
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace("", getTitle(), "Error getting ResultSet sumRS 2 ", e.getStackTrace());
                                }
                                if (sumRS != null) {
                                    try {
                                        // next() on a fresh result moves to its first row, the
                                        // single row that an aggregate SUM returns.
                                        sumRS.next();
                                        item = getChop(sumRS.getDouble("sum"));
                                    } catch (Exception e) {
                                        miscLogFile.logStackTrace("", getTitle(), "Error getting fund sum2 ", e.getStackTrace());
                                    }
                                }
                            }
                        }
                        colsV.addElement(venNum);
                        // The four amount columns (deposit, payment, adjustment, withdraw) are
                        // chosen by transaction type, and the type lists are disjoint, so an
                        // amount lands in at most one column. Types 50 and 51 are split by sign:
                        // positive goes to adjustment, negative to withdraw, and zero to neither.
                        // A type in no list gets four empty cells and leaves the total unchanged.
                        if (ttype.equals("30") || ttype.equals("31") || ttype.equals("32") || ttype.equals("34") || ttype.equals("52")) {
                            colsV.addElement(fundbal);
                            int payMonth = Integer.parseInt(date.substring(5, 7));
                            int payYear = Integer.parseInt(date.substring(0, 4));
                            int fisMon = Integer.parseInt(fiscalS.substring(5, 7));
                            int fisY = Integer.parseInt(fiscalS.substring(0, 4));
                            boolean calculate = true;
                            // These branches count the amount only when it was paid in the fiscal
                            // start month or later. With fiscal month 7 of year Y, rows paid in
                            // month 8 of Y-1, month 7 of Y-1 or month 3 of Y are skipped. Rows
                            // paid in month 7 of Y, month 12 of Y or month 3 of Y+1 are counted.
                            // The same test repeats in the three blocks below.
                            if (payMonth > fisMon && payYear < fisY) {
                                calculate = false;
                            } else if (payMonth == fisMon && payYear == fisY) {
                                calculate = true;
                            } else if (payMonth < fisMon && payYear <= fisY) {
                                calculate = false;
                            } else if (payMonth == fisMon && payYear <= fisY) {
                                calculate = false;
                            } else {
                                calculate = true;
                            }
                            if (calculate) {
                                total += Double.parseDouble(fundbal);
                            }
                            // The balance is rebuilt from the parsed opening figure plus the
                            // running total. A row whose amount was skipped still shows the
                            // current balance.
                            balance = Double.parseDouble(begbal) + total;
                            balanceS = String.valueOf(balance);
                            if (!balanceS.equals("")) {
                                balanceS = getChop(balance);
                            }
                        } else {
                            colsV.addElement("");
                        }

                        // Payment column for types 10-13, 53 and 99, with the same inclusion test
                        // and running total as the deposit block.
                        if (ttype.equals("10") || ttype.equals("11") || ttype.equals("12") || ttype.equals("13") || ttype.equals("53") || ttype.equals("99")) {
                            colsV.addElement(fundbal);
                            int payMonth = Integer.parseInt(date.substring(5, 7));
                            int payYear = Integer.parseInt(date.substring(0, 4));
                            int fisMon = Integer.parseInt(fiscalS.substring(5, 7));
                            int fisY = Integer.parseInt(fiscalS.substring(0, 4));
                            boolean calculate = true;
                            if (payMonth > fisMon && payYear < fisY) {
                                calculate = false;
                            } else if (payMonth == fisMon && payYear == fisY) {
                                calculate = true;
                            } else if (payMonth < fisMon && payYear <= fisY) {
                                calculate = false;
                            } else if (payMonth == fisMon && payYear <= fisY) {
                                calculate = false;
                            } else {
                                calculate = true;
                            }
                            if (calculate) {
                                total += Double.parseDouble(fundbal);
                            }
                            balance = Double.parseDouble(begbal) + total;
                            balanceS = String.valueOf(balance);
                            if (!balanceS.equals("")) {
                                balanceS = getChop(balance);
                            }
                        } else {
                            colsV.addElement("");
                        }
                        // Adjustment column. For types 50 and 51 only a positive amount qualifies,
                        // so the sign decides between this block and the next.
                        if (ttype.equals("21") || ttype.equals("40") || ttype.equals("23") || (ttype.equals("50") && Double.parseDouble(fundbal) > 0) || (ttype.equals("51") && Double.parseDouble(fundbal) > 0)) {
                            colsV.addElement(fundbal);

                            int payMonth = Integer.parseInt(date.substring(5, 7));
                            int payYear = Integer.parseInt(date.substring(0, 4));
                            int fisMon = Integer.parseInt(fiscalS.substring(5, 7));
                            int fisY = Integer.parseInt(fiscalS.substring(0, 4));
                            boolean calculate = true;
                            if (payMonth > fisMon && payYear < fisY) {
                                calculate = false;
                            } else if (payMonth == fisMon && payYear == fisY) {
                                calculate = true;
                            } else if (payMonth < fisMon && payYear <= fisY) {
                                calculate = false;
                            } else if (payMonth == fisMon && payYear <= fisY) {
                                calculate = false;
                            } else {
                                calculate = true;
                            }
                            if (calculate) {
                                total += Double.parseDouble(fundbal);
                            }
                            balance = Double.parseDouble(begbal) + total;
                            balanceS = String.valueOf(balance);
                            if (!balanceS.equals("")) {
                                balanceS = getChop(balance);
                            }
                        } else {
                            colsV.addElement("");
                        }
                        // Withdraw column for types 20 and 22, and for types 50 and 51 with a
                        // negative amount.
                        if (ttype.equals("20") || ttype.equals("22") || (ttype.equals("50") && Double.parseDouble(fundbal) < 0) || (ttype.equals("51") && Double.parseDouble(fundbal) < 0)) {
                            colsV.addElement(fundbal);

                            int payMonth = Integer.parseInt(date.substring(5, 7));
                            int payYear = Integer.parseInt(date.substring(0, 4));
                            int fisMon = Integer.parseInt(fiscalS.substring(5, 7));
                            int fisY = Integer.parseInt(fiscalS.substring(0, 4));
                            boolean calculate = true;
                            if (payMonth > fisMon && payYear < fisY) {
                                calculate = false;
                            } else if (payMonth == fisMon && payYear == fisY) {
                                calculate = true;
                            } else if (payMonth < fisMon && payYear <= fisY) {
                                calculate = false;
                            } else if (payMonth == fisMon && payYear <= fisY) {
                                calculate = false;
                            } else {
                                calculate = true;
                            }
                            if (calculate) {
                                total += Double.parseDouble(fundbal);
                            }
                            balance = Double.parseDouble(begbal) + total;
                            balanceS = String.valueOf(balance);
                            if (!balanceS.equals("")) {
                                balanceS = getChop(balance);
                            }
                        } else {
                            colsV.addElement("");
                        }
                        // Formats the balance again outside the type blocks, so a row of an
                        // unlisted type shows the last balance computed.
                        balanceS = String.valueOf(balance);
                        if (!balanceS.equals("")) {
                            balanceS = getChop(balance);
                        }
                        // Finishes the row in getHeaders order. The balance fills cashneed, cash
                        // is left empty, then come reference, sent date, receipt, recnum, cksum
                        // and item. getUpdate later uses the recnum cell to find the ledger
                        // record.
                        colsV.addElement(balanceS);
                        colsV.addElement("");
                        colsV.addElement(venRef);
                        colsV.addElement(sent);
                        colsV.addElement(recNo);
                        colsV.addElement(recnum);
                        colsV.addElement(cksum);
                        colsV.addElement(item);
                        pd.addRow(colsV);
                    } while (data.next());
                }
            }
            // Closing block: a spacer, then an End Balance row. Its cashneed cell holds the last
            // running balance, and its cash cell holds the opening balance. getBalance reads
            // cashneed from this row: it is the last row when show is "Yes", and the third from
            // last otherwise, because a spacer and Acc Payable follow.
            pd.addRow(blankV);
            colsV = new Vector(1, 1);
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("End Balance");
            colsV.addElement(balanceS);
            colsV.addElement(begbal);
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            pd.addRow(colsV);
            // The payables figure is only shown when show is not "Yes". With no payable rows the
            // sum is empty and counts as 0.
            summary.first();
            String detail = StringUtil.scrub(summary.getString("sum"));
            if (!show.equals("Yes")) {
                String desc = "", chop = "";
                double val = detail.equals("") ? 0 : Double.parseDouble(detail);
                pd.addRow(blankV);
                desc = "Acc Payable:";
                chop = getChop(val);
                colsV = new Vector(1, 1);
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                // The label sits in the withdraw column and the amount in cashneed, matching the
                // layout of the End Balance row above it.
                colsV.addElement(desc);
                colsV.addElement(chop);
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                pd.addRow(colsV);
            }
        } catch (Exception e) {
            // Reached on any exception while reading results or parsing amounts. The rows already
            // added, possibly only the header, are returned.
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in ResultSet", e.getStackTrace());
        }
        return pd;
    }

    /**
     * Saves the clear marks from a grid passed in as tablePD and reports what is still open. Rows
     * marked M become cleared ('C') with the sent date and today's stamp. Rows with an empty mark
     * are reset to uncleared with no sent date. Rows with any other mark, and rows without a
     * recnum, are left untouched. The result is a type/message table holding one row: "success"
     * with the recon table, or "error" with a message.
     */
    private static PamsData getUpdate(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData returnData = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");
        boolean saved = false;
        String month = "";
        Date fisDate = new Date();
        Date today = new Date();
        int monI = 0, yearI = 0;

        // Same month parsing as getList: empty means 07, and a non-number leaves monI at 0.
        try {
            month = StringUtil.scrub((String) param.get("month"));
            if (month.equals("")) {
                month = "07";
            }
            monI = Integer.parseInt(month);
            if (monI < 10) {
                month = "0" + month;
            }
        } catch (Exception e) {
            month = "";
        }
        try {
            fisDate = (Date) param.get("fiscaldate");
            if (fisDate == null) {
                fisDate = new Date();
            }
        } catch (Exception e) {
            fisDate = new Date();
        }
        String fiscalS = sdf.format(fisDate);
        String fisMonth = fiscalS.substring(5, 7);
        int fisMI = Integer.parseInt(fisMonth);
        String fisYear = fiscalS.substring(0, 4);
        yearI = Integer.parseInt(fisYear);
        // Same fiscal-year step as in getList: a month before the fiscal start month belongs to
        // the following calendar year.
        if (monI < fisMI) {
            yearI++;
        }
        // sentDate is the 10th of the month after the reconciled month. With fiscal month 7 of
        // year Y, month 3 gives year Y+1 with month 04. Month 12 gives 13, which wraps to 01 and
        // also moves the year to Y+1. getBalance derives this same date to find the entries
        // cleared here.
        String tmonth = String.valueOf(monI + 1);
        if (tmonth.length() <= 1) {
            tmonth = "0" + tmonth;
        }
        if (tmonth.equals("13")) {
            tmonth = "01";
            yearI++;
        }
        String sentDate = String.valueOf(yearI) + "-" + tmonth + "-10";
        PamsData tmpPD = null;
        try {
            // A value that is not a PamsData returns an error row at once. An absent value casts
            // to null and throws at beforeFirst, which goes to the outer catch.
            tmpPD = (PamsData) param.get("tablePD");
        } catch (Exception e) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e000576 (tabledata) " + e.getMessage());
            try {
                returnData.addRow(rowV);
            } catch (Exception ex) {
                miscLogFile.logStackTrace("", getTitle(), "Error in getUpdate() returnData 1!", ex.getStackTrace());
            }
            return returnData;
        }
        PamsData reconPD = new PamsData();
        reconPD.set_HEADER(reconHeaders());
        String markC = "", markB = "";
        try {
            // Scans the grid once to gather record numbers into comma lists for the IN clauses.
            // Long.parseLong drops leading zeros, so "000123" becomes 123. A non-numeric recnum
            // throws into the outer catch before any update runs. Rows with an empty recnum, such
            // as the spacer and balance rows of a getList grid, are skipped.
            tmpPD.beforeFirst();
            while (tmpPD.next()) {
                String clear = StringUtil.scrub(tmpPD.getString("clear"));
                String recnum = StringUtil.scrub(tmpPD.getString("recnum"));
                if (!recnum.equals("")) {
                    recnum = String.valueOf(Long.parseLong(recnum));
                    if (clear.equals("M")) {
                        if (markC.length() == 0) {
                            markC = recnum;
                        } else {
                            markC += "," + recnum;
                        }
                    } else if (clear.equals("") && !recnum.equals("")) {
                        if (markB.length() == 0) {
                            markB = recnum;
                        } else {
                            markB += "," + recnum;
                        }
                    }
                }
            }
            String sql = null;
            try {
                // The M list is written before the empty-mark list. If the first update throws,
                // the second does not run and an error row is returned. glstadate receives the
                // text of today's Date.toString().
                if (!markC.equals("")) {
                    sql = "UPDATE gledger SET glclearflag = 'C', glsentdate = '" + sentDate + "', "
                            + "glstadate = '" + today + "' WHERE recnum IN (" + markC + ")";
                    dlink.executeUpdate(sql);
                }
                if (!markB.equals("")) {
                    sql = "UPDATE gledger SET glclearflag = '', glsentdate = null WHERE recnum IN (" + markB + ")";
                    dlink.executeUpdate(sql);

                }
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error updating UnMarked Checks ", e.getStackTrace());
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("m000385 e000576(UnMarked Checks). " + e.getMessage());
                try {
                    returnData.addRow(rowV);
                    return returnData;
                } catch (Exception e2) {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getUpdate() returnData 2", e2.getStackTrace());
                    return returnData;
                }
            }
            // A second pass over the same grid builds the recon table from rows that have a recnum
            // and an empty mark, the ones just reset to uncleared. Each row adds to only one
            // total, taken from the first non-empty of deposit, payment, adjustment and withdraw.
            // This agrees with getList placing each amount in at most one column.
            tmpPD.beforeFirst();
            double depD = 0, payD = 0, adjD = 0, wdrD = 0;
            while (tmpPD.next()) {
                String clear = StringUtil.scrub(tmpPD.getString("clear"));
                String recnum = StringUtil.scrub(tmpPD.getString("recnum"));
                if (!recnum.equals("") && clear.equals("")) {
                    Vector row = new Vector(1, 1);
                    row.addElement(StringUtil.scrub(tmpPD.getString("glckno")));
                    row.addElement(StringUtil.scrub(tmpPD.getString("glpaydate")));
                    row.addElement(StringUtil.scrub(tmpPD.getString("vendname")));
                    String dep = StringUtil.scrub(tmpPD.getString("deposit"));
                    String pay = StringUtil.scrub(tmpPD.getString("payment"));
                    String adj = StringUtil.scrub(tmpPD.getString("adjustment"));
                    String wdr = StringUtil.scrub(tmpPD.getString("withdraw"));
                    if (!dep.equals("")) {
                        depD += Double.parseDouble(dep);
                    } else if (!pay.equals("")) {
                        payD += Double.parseDouble(pay);
                    } else if (!adj.equals("")) {
                        adjD += Double.parseDouble(adj);
                    } else if (!wdr.equals("")) {
                        wdrD += Double.parseDouble(wdr);
                    }
                    row.addElement(dep);
                    row.addElement(pay);
                    row.addElement(adj);
                    row.addElement(wdr);
                    reconPD.addRow(row);
                }
            }
            // Adds a 7-cell spacer, then the Grand Total row, with the label in the glpaydate
            // column and the four totals formatted by getChop. addBank later splits this row's
            // text form apart, so its cell order matters.
            Vector row = new Vector(1, 1);
            row.addElement("");
            row.addElement("");
            row.addElement("");
            row.addElement("");
            row.addElement("");
            row.addElement("");
            row.addElement("");
            reconPD.addRow(row);
            row = new Vector(1, 1);
            row.addElement("");
            row.addElement("Grand Total: ");
            row.addElement("");
            row.addElement(getChop(depD));
            row.addElement(getChop(payD));
            row.addElement(getChop(adjD));
            row.addElement(getChop(wdrD));
            reconPD.addRow(row);
            saved = true;
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getTitle(), "Error updating data", e.getStackTrace());
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("m000385 e000576(3)." + e.getMessage());
            try {
                returnData.addRow(rowV);
            } catch (Exception e2) {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getUpdate() returnData 3", e2.getStackTrace());
            }
            return returnData;
        }

        if (saved) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("success");
            // The message cell of the success row holds the whole recon table rather than text.
            rowV.addElement(reconPD);
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getUpdate() returnData 4!", e.getStackTrace());
            }
            return returnData;
        } else {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("m000385 e000576(5).");
            try {
                returnData.addRow(rowV);
            } catch (Exception e2) {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getUpdate() returnData 5!", e2.getStackTrace());
            }
            return returnData;
        }
    }

    /**
     * Works out the reconciliation figures for one month. It adds the Grand Total row of a recon
     * table (reconPD) to the typed starting amount through addBank, then compares that sum with
     * the End Balance of a grid (gridPD). Six queries sum cleared entries sent on the month's sent
     * date, one per type group. Failures reading reconPD or gridPD, or running a query, return an
     * error row. Success returns one row whose message is the map from printBalance.
     */
    private static PamsData getBalance(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");
        String district = "", school = "", month = "", fisStart = "", show = "";
        PamsData reconPD = new PamsData();
        PamsData gridPD = new PamsData();
        Vector reportV = new Vector(1, 1);
        String start = "", checks = "", deps = "", neg = "", pos = "", intr = "", tran = "";
        String ending = "", addition = "0.00", difference = "";
        String outDeps = "0.00", outPays = "0.00", outAdjs = "0.00", outWith = "0.00";
        double add = 0, end = 0, diff = 0;
        try {
            try {
                district = StringUtil.scrub((String) param.get("district"));
            } catch (Exception e) {
                district = sa.getDistrict();
            }
            try {
                school = StringUtil.scrub((String) param.get("school"));
            } catch (Exception e) {
                school = "";
            }
            try {
                month = StringUtil.scrub((String) param.get("month"));
            } catch (Exception e) {
                month = "";
            }
            try {
                fisStart = StringUtil.scrub((String) param.get("fisStart"));
            } catch (Exception e) {
                fisStart = sa.getDistrict();
            }
            try {
                show = StringUtil.scrub((String) param.get("show"));
            } catch (Exception e) {
                show = "Yes";
            }
            try {
                // Strips thousands separators and a dollar sign, then formats to two decimals, so
                // "$1,234.5" becomes "1234.50". Text that cannot be parsed leaves start empty.
                // addBank then throws, and addition stays "0.00".
                start = StringUtil.scrub((String) param.get("start"));
                start = start.replaceAll(",", "");
                start = start.replace("$", "");
                double startD = Double.parseDouble(start);
                DecimalFormat df = new DecimalFormat("0.00");
                df.setMaximumFractionDigits(2);
                start = df.format(startD);
            } catch (Exception e) {
                start = "";
            }
            try {
                reconPD = (PamsData) param.get("reconPD");
                reportV = reconPD.get_ROWS();
            } catch (Exception e) {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("e000576 (reconPD) ");
                try {
                    returnData.addRow(rowV);
                    return returnData;
                } catch (Exception ex) {
                    miscLogFile.logStackTrace("", getTitle(), "Error in getBalance() returnData 1!", ex.getStackTrace());
                    return returnData;
                }
            }
            // The last recon row, which is the Grand Total row in a table built by getUpdate,
            // gives the outstanding totals. A leading minus is dropped from payments and
            // withdrawals.
            int len = reconPD.getRowCount();
            int depCol = reconPD.getColumnIndex("deposit");
            int payCol = reconPD.getColumnIndex("payment");
            int adjCol = reconPD.getColumnIndex("adjustment");
            int witCol = reconPD.getColumnIndex("withdraw");
            outDeps = StringUtil.scrub(reconPD.getCell(depCol, len - 1));
            outPays = StringUtil.scrub(reconPD.getCell(payCol, len - 1));
            if (outPays.startsWith("-")) {
                outPays = outPays.substring(1);
            }
            outAdjs = StringUtil.scrub(reconPD.getCell(adjCol, len - 1));
            outWith = StringUtil.scrub(reconPD.getCell(witCol, len - 1));
            if (outWith.startsWith("-")) {
                outWith = outWith.substring(1);
            }
            try {
                gridPD = (PamsData) param.get("gridPD");
            } catch (Exception e) {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("e000576 (gridPD)");
                try {
                    returnData.addRow(rowV);
                    return returnData;
                } catch (Exception ex) {
                    miscLogFile.logStackTrace("", getTitle(), "Error in getBalance() returnData 2!", ex.getStackTrace());
                    return returnData;
                }
            }
            int gridCount = gridPD.getRowCount();
            int endBal = 0;
            try {
                // cashneed is the running balance column of the getList grid. If this lookup
                // throws, index 0 is used.
                endBal = gridPD.getColumnIndex("cashneed");
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error in getting endBal! ", e.getStackTrace());
            }
            // With show "Yes", the End Balance row is the grid's last row. Otherwise a spacer and
            // the Acc Payable row follow it, so it is the third from last.
            if (show.equals("Yes")) {
                try {
                    ending = StringUtil.scrub(gridPD.getCell(endBal, gridCount - 1));
                } catch (Exception e) {
                    miscLogFile.logStackTrace("", getTitle(), "Error in getting ending! ", e.getStackTrace());
                }
            } else {
                try {
                    ending = StringUtil.scrub(gridPD.getCell(endBal, gridCount - 3));
                } catch (Exception e) {
                    miscLogFile.logStackTrace("", getTitle(), "Error in getting ending! ", e.getStackTrace());
                }
            }
            try {
                // addition is the start amount plus the recon totals, or "0.00" when start is
                // empty or addBank fails.
                addition = addBank(reportV, start);
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error in getting addition! ", e.getStackTrace());
            }
            try {
                add = Double.parseDouble(addition);
            } catch (Exception doublee) {
                add = 0;
            }
            try {
                // end keeps its sign for the difference, while the displayed ending loses a
                // leading minus. For example, addition 1500.00 and ending 1450.25 give difference
                // 49.75.
                end = Double.parseDouble(ending);
                if (ending.startsWith("-")) {
                    ending = ending.substring(1);
                }
            } catch (Exception doublee) {
                end = 0;
            }
            diff = add - end;
            difference = getChop(diff);

            String datePast = "";
            // Converts a full month name to its number. An unrecognised name gives 0, which moves
            // the year forward and produces month 01.
            int monI = getMonth(month);
            // fisStart is read as a string whose first two characters are the month and whose text
            // from index 6 on is the year, as in an MM/dd/yyyy form. The sent date is then worked
            // out exactly as in getUpdate, so entries saved there are matched here.
            String fisYear = fisStart.substring(6);
            String fisMonth = fisStart.substring(0, 2);
            int fisMI = Integer.parseInt(fisMonth);
            int yearI = Integer.parseInt(fisYear);
            if (monI < fisMI) {
                yearI++;
            }
            String tmonth = String.valueOf(monI + 1);
            if (tmonth.length() <= 1) {
                tmonth = "0" + tmonth;
            }
            if (tmonth.equals("13")) {
                tmonth = "01";
                yearI++;
            }
            datePast = String.valueOf(yearI) + "-" + tmonth + "-10";

            // Each query sums glfundbal of cleared entries whose sent date equals datePast, for
            // one group of types, and rounds the sum to 2 decimals in the database. The paired >=
            // and <= on the same value select that one date.
            String query = "Select round(to_number(to_char(sum(glfundbal),'999999999D99'),'999999999D99'),2) "
                    + "as round from gledger where gldistrict = " + quote(district) + " AND glschool = " + quote(school) + " "
                    + "AND glclearflag = 'C' "
                    + "and glsentdate >= '" + datePast + "' and glsentdate <= '" + datePast + "' "
                    + "and glttype IN ('10','11','12','13','99') ";
            String query2 = "Select round(to_number(to_char(sum(glfundbal),'999999999D99'),'999999999D99'),2) "
                    + "as round from gledger where gldistrict = " + quote(district) + " AND glschool = " + quote(school) + " "
                    + "AND glclearflag = 'C' "
                    + "and glsentdate >= '" + datePast + "' and glsentdate <= '" + datePast + "' "
                    + "and glttype IN ('30','31','32','34') ";
            String query3 = "Select round(to_number(to_char(sum(glfundbal),'999999999D99'),'999999999D99'),2) "
                    + "as round from gledger where gldistrict = " + quote(district) + " AND glschool = " + quote(school) + " "
                    + "AND glclearflag = 'C' "
                    + "and glsentdate >= '" + datePast + "' and glsentdate <= '" + datePast + "' "
                    + "and glttype IN ('20','22') ";
            String query4 = "Select round(to_number(to_char(sum(glfundbal),'999999999D99'),'999999999D99'),2) "
                    + "as round from gledger where gldistrict = " + quote(district) + " AND glschool = " + quote(school) + " "
                    + "AND glclearflag = 'C' "
                    + "and glsentdate >= '" + datePast + "' and glsentdate <= '" + datePast + "' "
                    + "and glttype IN ('21','23') ";
            String query5 = "Select round(to_number(to_char(sum(glfundbal),'999999999D99'),'999999999D99'),2) "
                    + "as round from gledger where gldistrict = " + quote(district) + " AND glschool = " + quote(school) + " "
                    + "AND glclearflag = 'C' "
                    + "and glsentdate >= '" + datePast + "' and glsentdate <= '" + datePast + "' "
                    + "and (glttype = '40') ";
            String query6 = "Select round(to_number(to_char(sum(glfundbal),'999999999D99'),'999999999D99'),2) "
                    + "as round from gledger where gldistrict = " + quote(district) + " AND glschool = " + quote(school) + " "
                    + "AND glclearflag = 'C' "
                    + "and glsentdate >= '" + datePast + "' and glsentdate <= '" + datePast + "' "
                    + "and glttype IN ('50','51') ";

            // An empty sum becomes "0.00". A query error returns an error row naming the result
            // set by number, and the figures after it are not computed.
            ResultSet rs1 = null, rs2 = null, rs3 = null, rs4 = null, rs5 = null, rs6 = null;
            try {
                rs1 = dlink.executeQuery(query);
                if (rs1.first()) {
                    checks = StringUtil.scrub(rs1.getString("round"));
                    if (checks.equals("")) {
                        checks = "0.00";
                    }
                }
            } catch (Exception e) {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("e000576 (resultset1) " + e.getMessage());
                try {
                    returnData.addRow(rowV);
                    return returnData;
                } catch (Exception ex) {
                    miscLogFile.logStackTrace("", getTitle(), "Error in getBalance() returnData 3!", ex.getStackTrace());
                    return returnData;
                }
            }
            try {
                rs2 = dlink.executeQuery(query2);
                if (rs2.first()) {
                    deps = StringUtil.scrub(rs2.getString("round"));
                    if (deps.equals("")) {
                        deps = "0.00";
                    }
                }
            } catch (Exception e) {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("e000576 (resultset2) " + e.getMessage());
                try {
                    returnData.addRow(rowV);
                    return returnData;
                } catch (Exception ex) {
                    miscLogFile.logStackTrace("", getTitle(), "Error in getBalance() returnData 4!", ex.getStackTrace());
                    return returnData;
                }
            }
            try {
                rs3 = dlink.executeQuery(query3);
                if (rs3.first()) {
                    neg = StringUtil.scrub(rs3.getString("round"));
                    if (neg.equals("")) {
                        neg = "0.00";
                    }
                }
            } catch (Exception e) {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("e000576 (resultset3) " + e.getMessage());
                try {
                    returnData.addRow(rowV);
                    return returnData;
                } catch (Exception ex) {
                    miscLogFile.logStackTrace("", getTitle(), "Error in getBalance() returnData 5!", ex.getStackTrace());
                    return returnData;
                }
            }
            try {
                rs4 = dlink.executeQuery(query4);
                if (rs4.first()) {
                    pos = StringUtil.scrub(rs4.getString("round"));
                    if (pos.equals("")) {
                        pos = "0.00";
                    }
                }
            } catch (Exception e) {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("e000576 (resultset4) " + e.getMessage());
                try {
                    returnData.addRow(rowV);
                    return returnData;
                } catch (Exception ex) {
                    miscLogFile.logStackTrace("", getTitle(), "Error in getBalance() returnData 6!", ex.getStackTrace());
                    return returnData;
                }
            }
            try {
                rs5 = dlink.executeQuery(query5);
                if (rs5.first()) {
                    intr = StringUtil.scrub(rs5.getString("round"));
                    if (intr.equals("")) {
                        intr = "0.00";
                    }
                }
            } catch (Exception e) {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("e000576 (resultset5) " + e.getMessage());
                try {
                    returnData.addRow(rowV);
                    return returnData;
                } catch (Exception ex) {
                    miscLogFile.logStackTrace("", getTitle(), "Error in getBalance() returnData 7!", ex.getStackTrace());
                    return returnData;
                }
            }
            try {
                rs6 = dlink.executeQuery(query6);
                if (rs6.first()) {
                    tran = StringUtil.scrub(rs6.getString("round"));
                    if (tran.equals("")) {
                        tran = "0.00";
                    }
                }
            } catch (Exception e) {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("e000576 (resultset6) " + e.getMessage());
                try {
                    returnData.addRow(rowV);
                    return returnData;
                } catch (Exception ex) {
                    miscLogFile.logStackTrace("", getTitle(), "Error in getBalance() returnData 8!", ex.getStackTrace());
                    return returnData;
                }
            }
        } catch (Exception e) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e000576 (getBalance())");
            try {
                returnData.addRow(rowV);
            } catch (Exception ex) {
                miscLogFile.logStackTrace("", getTitle(), "Error in getBalance()!", ex.getStackTrace());
            }
            return returnData;
        }
        Vector rowV = new Vector(1, 1);
        rowV.addElement("success");
        // The map carries the computed figures, with empty strings for any left unset, back as the
        // message of the success row.
        HashMap printHM = printBalance(addition, start, ending, difference, checks, deps, neg, pos, intr, tran, outDeps, outPays, outAdjs, outWith);
        rowV.addElement(printHM);

        try {
            returnData.addRow(rowV);
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getTitle(), "Error in getBalance() returnData 9!", e.getStackTrace());
        }
        return returnData;
    }

    /**
     * Packs the figures into a map under short keys: add, start, ending, difference, checks, deps,
     * neg, pos, intr, tran, and the four out* totals. Values are stored as given and may be empty
     * strings.
     */
    private static HashMap printBalance(String addition, String start, String ending, String difference,
            String checks, String deps, String neg, String pos, String intr, String tran, String outDeps,
            String outPays, String outAdjs, String outWith) {
        HashMap param = new HashMap();
        param.put("add", addition);
        param.put("start", start);
        param.put("ending", ending);
        param.put("difference", difference);
        param.put("checks", checks);
        param.put("deps", deps);
        param.put("neg", neg);
        param.put("pos", pos);
        param.put("intr", intr);
        param.put("tran", tran);
        param.put("outDeps", outDeps);
        param.put("outPays", outPays);
        param.put("outAdjs", outAdjs);
        param.put("outWith", outWith);
        return param;
    }

    /**
     * Maps a full English month name to 1-12. The match is exact and case-sensitive, so any other
     * text, such as "jan" or "", gives 0.
     */
    private static int getMonth(String month) {
        int mon = 0;
        if (month.equals("January")) {
            mon = 1;
        } else if (month.equals("February")) {
            mon = 2;
        } else if (month.equals("March")) {
            mon = 3;
        } else if (month.equals("April")) {
            mon = 4;
        } else if (month.equals("May")) {
            mon = 5;
        } else if (month.equals("June")) {
            mon = 6;
        } else if (month.equals("July")) {
            mon = 7;
        } else if (month.equals("August")) {
            mon = 8;
        } else if (month.equals("September")) {
            mon = 9;
        } else if (month.equals("October")) {
            mon = 10;
        } else if (month.equals("November")) {
            mon = 11;
        } else if (month.equals("December")) {
            mon = 12;
        }
        return mon;
    }

    /**
     * Adds the four totals of reportV's last row to amount, rounding to cents after each step. The
     * row is read through its toString form, a bracketed comma list for a Vector, such as "[,
     * Grand Total: , , 100.00, -40.00, 0.00, 0.00]". After the brackets are cut, a StringTokenizer
     * on comma and space skips empty pieces, so the tokens run "Grand", "Total:", and then the
     * deposit total. With amount 500.00 that row gives 500 + 100 - 40 + 0 + 0 = "560.00". A
     * non-numeric token or an empty amount throws to the caller.
     */
    private static String addBank(Vector reportV, String amount) {
        int len = reportV.size();
        String last = reportV.elementAt(len - 1).toString();
        last = last.substring(1, last.length() - 1);
        double deposit = 0, pay = 0, adj = 0, with = 0;
        StringTokenizer str = new StringTokenizer(last, ", ");
        String dep = str.nextToken();
        dep = str.nextToken();
        dep = str.nextToken();
        deposit = Double.parseDouble(dep);
        dep = str.nextToken();
        pay = Double.parseDouble(dep);
        System.out.println(pay);
        dep = str.nextToken();
        adj = Double.parseDouble(dep);
        dep = str.nextToken();
        with = Double.parseDouble(dep);
        // Each partial sum is formatted by getChop and parsed back, so the running total is
        // rounded to cents at every step rather than once at the end.
        double total = Double.parseDouble(amount);
        total += deposit;
        dep = getChop(total);

        total = Double.parseDouble(dep);
        total += pay;
        dep = getChop(total);

        total = Double.parseDouble(dep);
        total += adj;
        dep = getChop(total);

        total = Double.parseDouble(dep);
        total += with;
        dep = getChop(total);

        return dep;
    }

    /**
     * Column names of the getList grid in cell order. getList fills rows in this order, getUpdate
     * reads clear, recnum, glckno, glpaydate, vendname and the four amounts by these names, and
     * getBalance looks up cashneed.
     */
    private static Vector getHeaders() {
        Vector headerV = new Vector(1, 1);
        headerV.add("clear");
        headerV.add("glttype");
        headerV.add("glckno");
        headerV.add("glpaydate");
        headerV.add("vendname"); //*vendor name
        headerV.add("deposit");
        headerV.add("payment");
        headerV.add("adjustment");
        headerV.add("withdraw");
        headerV.add("cashneed");
        headerV.add("cash");
        headerV.add("glrefno");
        headerV.add("glsentdate");
        headerV.add("glreceipt");
        headerV.add("recnum");
        headerV.add("cksum");
        headerV.add("item");
        return headerV;
    }

    /**
     * The seven columns of getUpdate's recon table. getBalance looks up its four amount columns by
     * name, and addBank relies on their order.
     */
    private static Vector reconHeaders() {
        Vector headerV = new Vector(1, 1);
        headerV.add("glckno");
        headerV.add("glpaydate");
        headerV.add("vendname"); //*vendor name
        headerV.add("deposit");
        headerV.add("payment");
        headerV.add("adjustment");
        headerV.add("withdraw");
        return headerV;
    }

    /**
     * Formats with exactly two decimals and no grouping, using the default locale's decimal sign.
     * NumberFormat rounds half-even, so 0.125 becomes "0.12", 0.375 becomes "0.38" and 1234567.8
     * becomes "1234567.80".
     */
    public static String getChop(double number) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);
        return nf.format(number);
    }

    /**
     * Returns the description on the most recent type 00 entry for the account in this district,
     * at this school, school 700, a blank school or none. An empty account, no match or a failed
     * query all give "".
     */
    private static String getDesc(PCLDataLink dlink, String accnum, String sch, String dist) {
        String desc = "";
        if (!accnum.equals("")) {
            String query = "SELECT glacctdesc FROM gledger WHERE gldistrict = " + quote(dist) + " "
                    + "AND (glschool IN (" + quote(sch) + ",'700',' ','') OR glschool IS NULL)  "
                    + "AND glaccount =" + quote(accnum) + " AND glttype = '00' ORDER BY glpaydate DESC limit 1";
            try {
                ResultSet rs = dlink.executeQuery(query, false);
                if (rs.first()) {
                    desc = rs.getString("glacctdesc");
                    desc = desc != null ? desc.trim() : "";
                } else {
                    desc = "";
                }
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error in getDesc ", e.getStackTrace());
            }
        }
        return desc;
    }

    /**
     * Builds a PostgreSQL escape-string literal by doubling backslashes and single quotes, so it's
     * becomes E'it''s' and a\b becomes E'a\\b'. A null value becomes the quoted text null, not SQL
     * NULL.
     */
    private static String quote(String value) {
        String text = String.valueOf(value);
        return "E'" + text.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * Tag passed to miscLogFile to mark log entries written by this class.
     */
    private static String getTitle() {
        String _TITLE = " <fiBankReconLogic> ";
        return _TITLE;
    }
}
