/*
 * Builds a one-year, month-by-month comparison of general-ledger fund balances for one district
 * and school, with one row per account, and passes month drill-down requests on to
 * fiMTDTransReportLogic. getData picks the path from the mode parameter. getList reads the filters
 * and the start date, runs one grouped SQL sum over ledger rows whose type is not '01', and passes
 * the ordered result set to createMonSumList. That method walks the set account by account, looks
 * up each account's '01' row for a beginning balance and a description, and appends one row per
 * account, then a blank row and a totals row. getHeaders fixes the column layout and getChop
 * renders every amount with two decimals.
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no state, so each call works solely on its arguments and the
 * database reached through the given Connection.
 */
public class fiMonthlyComparisonLogic {

    /**
     * Entry point that dispatches on the mode parameter. Any mode other than getList or
     * getDetailData returns an empty PamsData with no header and no rows.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);


        // The result is compared with equals right away, so this assumes scrub yields a non-null
        // string for the mode value.
        String mode = StringUtil.scrub((String) param.get("mode"));

        if (mode.equals("getList")) {
            pd = getList(dlink, param, sa);
        } else if (mode.equals("getDetailData")) {
            pd = getDetailList(con, param, sa);
        }

        return pd;
    }

    /**
     * Reads the filters from param, falling back to the caller's district and school from sa when
     * reading them fails, and builds the grouped monthly-sum query that createMonSumList depends
     * on.
     */
    public static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat nsdf = new SimpleDateFormat("MM/dd/yyyy");

        String dist = "", sch = "";
        String catcode = "''";
        String catuuid = "''";
        String accList = "''";

        String startD = "", endD = "";

        Date fromDate = new Date();
        Date toDate = new Date();

        //get required parameters
        try {
            // Only an exception triggers the fallback to sa. A missing key simply yields whatever
            // scrub returns for null.
            dist = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            dist = sa.getDistrict();
        }

        try {
            sch = StringUtil.scrub((String) param.get("school"));
        } catch (Exception e) {
            sch = sa.getSchool();
        }

        try {
            // formatCSV is asked to quote each value, so the list can be dropped straight into an
            // SQL IN clause.
            catcode = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ficatcode")), true);  //make sure quotes around parameters
            // Removes empty quoted entries followed by a comma. For example, '',A1,B2 quoted
            // becomes 'A1','B2' once the leading '', is stripped.
            if (catcode.contains("'',")) {
                catcode = catcode.replaceAll("'',", "");
            }

            // The category codes are turned into category UUIDs, which are what the ledger query
            // filters on. If this call or formatCSV throws, catuuid keeps its initial '' value and
            // no category filter is applied.
            catuuid = fiMTDTransReportLogic.getCategoryUUID(dlink, catcode, true, sa);
        } catch (Exception e) {
            // Resetting catcode does not touch catuuid. catuuid is what the query actually checks,
            // and it stays '' unless the lookup above returned a value.
            catcode = "''";
        }

        try {
            // Formatted the same way as the category codes, so that accList can go into the
            // glaccount IN clause.
            accList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("account")), true); //make sure quotes around parameters
            if (accList.contains("'',")) {
                accList = accList.replaceAll("'',", "");
            }
        } catch (Exception e) {
            accList = "''";
        }

        try {
            // A missing value or a value of another type (the cast throws ClassCastException) both
            // fall back to the current date.
            fromDate = (Date) param.get("fromDate");
            if (fromDate == null) {
                fromDate = new Date();
            }
        } catch (Exception e) {
            fromDate = new Date();
        }

        // startD uses the yyyy-MM-dd form so that it compares correctly, as a plain string,
        // against to_char(glpaydate, 'yyyy-mm-dd') in the query.
        startD = sdf.format(fromDate);

        //Date dates must be passed in...
        //covers one year from the start date, up to the day before.
        Calendar c = Calendar.getInstance();
        c.setTime(fromDate);
        // Adding a year and then subtracting a day gives an inclusive 12-month window. A start on
        // the first of July ends on the 30th of June of the following year.
        c.add(Calendar.YEAR, 1);
        c.add(Calendar.DATE, -1);

        toDate = c.getTime();
        endD = sdf.format(toDate);

        String thisYear = startD.substring(0, 4);

        // Type '01' rows are left out of the monthly sums because createMonSumList reads them
        // separately as each account's beginning balance.
        String sql = "SELECT sum(glfundbal), glaccount, glmonth FROM gledger WHERE glttype != '01' AND "
                + "gldistrict = '" + dist + "' "
                + "AND (to_char(glpaydate, 'yyyy-mm-dd') >= '" + startD + "' "
                + "AND to_char(glpaydate, 'yyyy-mm-dd') <= '" + endD + "') "
                + "AND glschool = '" + sch + "' ";

        // The filter is added only when a non-empty UUID list came back. The '' sentinel means no
        // category restriction.
        if (!catuuid.equals("''")) {
            sql += "AND (glcatuuid IN (" + catuuid + ")) ";
        }

        if (!accList.equals("''")) {
            sql += "AND (glaccount IN (" + accList + ")) ";
        }

        // Ordering by account and then by month is required. createMonSumList closes an account's
        // row as soon as glaccount changes, so unsorted rows would split one account into several
        // rows.
        sql += "GROUP BY glaccount, glmonth ORDER BY glaccount, glmonth";

        ResultSet rs = null;

        // A failed query is swallowed and leaves rs null, which createMonSumList turns into a
        // header-only result.
        try {
            rs = dlink.executeQuery(sql);
        } catch (Exception e) {
        }

        pd = createMonSumList(dlink, rs, dist, sch, startD, endD);

        return pd;
    }

    /**
     * Turns the grouped result set into report rows. It keeps one set of twelve month strings for
     * the current account and twelve running column totals, plus totals for the beginning balance
     * and for the row totals. It moves the cursor back with previous, so it needs a scrollable
     * ResultSet.
     */
    private static PamsData createMonSumList(PCLDataLink dlink, ResultSet rs, String dist, String sch, String startDate, String endDate) {
        PamsData pd = new PamsData();
        Vector row = new Vector(1, 1); // cells container
        // startM is the two-digit month taken from the yyyy-MM-dd start date. It decides between
        // July-first column order and calendar order.
        String startM = startDate.substring(5, 7);


        // The header is set before any checks, so every exit from this method still returns the
        // column names.
        pd.set_HEADER(getHeaders(startM));

        try {
            if (rs == null) {
                return pd;
            } // quit processing if no data found

            // This first call only logs a result set that cannot be positioned. The call just
            // below it decides whether there are any rows.
            try {
                rs.first();	// fatal error at 0 items
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error in ResultSet", e.getStackTrace());
            }

            // When the set is empty, the result keeps only its header and gets no totals row.
            if (rs.first()) { // if no data found, quit

                //establish the varaibles here
                String jan = "0.00", feb = "0.00", march = "0.00", april = "0.00", may = "0.00",
                        june = "0.00", july = "0.00", aug = "0.00", sept = "0.00", oct = "0.00",
                        nov = "0.00", dec = "0.00";

                // These column totals grow as each row is read, while begT and ttoT grow only when
                // an account's row is written out. Every total is rounded to two places after each
                // addition.
                double janT = 0, febT = 0, marT = 0, aprT = 0, mayT = 0, junT = 0, ttoT = 0,
                        julT = 0, augT = 0, sepT = 0, octT = 0, novT = 0, decT = 0, begT = 0;

                // A row is written only when the account changes from this value. first stops a
                // write before any data has been collected.
                String previousACC = "0";  // when this changes, flush out the previous data and go for the next one.
                boolean first = true;
                String acc;

                do {

                    acc = StringUtil.scrub(rs.getString("glaccount"));
                    if (!acc.equals(previousACC) && !first) {
                        //flush out prior change
                        //retirve beginning balance

                        String query = "SELECT glacctdesc, glentamt FROM gledger WHERE glttype = '01' AND gldistrict = '" + dist + "' AND glschool = '" + sch + "' "
                                + "AND glpaydate >= '" + startDate + "' AND glpaydate <= '" + endDate + "' "
                                + "AND glaccount = '" + previousACC + "' ORDER BY glpaydate DESC";

                        // These defaults stand if no '01' row exists. tmp.first() then returns
                        // false, the getString call throws, the catch logs it, and the row shows
                        // an empty description and a 0.00 beginning balance.
                        String entamt = "0.00", desc = "";

                        ResultSet tmp = null;

                        tmp = dlink.executeQuery(query);

                        try {
                            if (tmp != null) {
                                // Because of ORDER BY glpaydate DESC, first() lands on the latest
                                // '01' row in the window, and that row supplies both the
                                // description and the balance.
                                tmp.first();
                                desc = StringUtil.scrub(tmp.getString("glacctdesc"));
                                entamt = tmp.getString("glentamt");
                                entamt = ((entamt != null) ? entamt.trim() : "0.00");
                            }

                        } catch (Exception e) {
                            miscLogFile.logStackTrace("", getTitle(), "Could not find a beginning balance", e.getStackTrace());
                        }
                        // Row layout: account, description, beginning balance, twelve months in
                        // the same order as getHeaders, then the row total.
                        Vector colsV = new Vector(1, 1);	// one vector to build them all.
                        colsV.addElement(previousACC);
                        colsV.addElement(desc);
                        colsV.addElement(getChop(Double.parseDouble(entamt)));
                        // Adding and then rounding at every step keeps begT equal to the sum of
                        // the printed two-decimal values, not to the sum of the raw doubles.
                        begT += Double.parseDouble(entamt);
                        begT = Double.parseDouble(getChop(begT));
                        // Start month 07 puts July through June in the columns. Any other start
                        // month uses January through December, whatever the actual window, so the
                        // labels match getHeaders.
                        if (startM.equals("07")) {
                            colsV.addElement(getChop(Double.parseDouble(july)));
                            colsV.addElement(getChop(Double.parseDouble(aug)));
                            colsV.addElement(getChop(Double.parseDouble(sept)));
                            colsV.addElement(getChop(Double.parseDouble(oct)));
                            colsV.addElement(getChop(Double.parseDouble(nov)));
                            colsV.addElement(getChop(Double.parseDouble(dec)));
                            colsV.addElement(getChop(Double.parseDouble(jan)));
                            colsV.addElement(getChop(Double.parseDouble(feb)));
                            colsV.addElement(getChop(Double.parseDouble(march)));
                            colsV.addElement(getChop(Double.parseDouble(april)));
                            colsV.addElement(getChop(Double.parseDouble(may)));
                            colsV.addElement(getChop(Double.parseDouble(june)));
                        } else {
                            colsV.addElement(getChop(Double.parseDouble(jan)));
                            colsV.addElement(getChop(Double.parseDouble(feb)));
                            colsV.addElement(getChop(Double.parseDouble(march)));
                            colsV.addElement(getChop(Double.parseDouble(april)));
                            colsV.addElement(getChop(Double.parseDouble(may)));
                            colsV.addElement(getChop(Double.parseDouble(june)));
                            colsV.addElement(getChop(Double.parseDouble(july)));
                            colsV.addElement(getChop(Double.parseDouble(aug)));
                            colsV.addElement(getChop(Double.parseDouble(sept)));
                            colsV.addElement(getChop(Double.parseDouble(oct)));
                            colsV.addElement(getChop(Double.parseDouble(nov)));
                            colsV.addElement(getChop(Double.parseDouble(dec)));
                        }
                        // The row total is the beginning balance plus all twelve monthly sums. For
                        // example, 1000.00 with 100.00 in month 07 and 50.00 in month 08 gives
                        // 1150.00.
                        double total = Double.parseDouble(jan) + Double.parseDouble(feb) + Double.parseDouble(march) + Double.parseDouble(april) + Double.parseDouble(may) + Double.parseDouble(june) + Double.parseDouble(july) + Double.parseDouble(aug) + Double.parseDouble(sept) + Double.parseDouble(oct) + Double.parseDouble(nov) + Double.parseDouble(dec) + Double.parseDouble(entamt);
                        String totalS = getChop(total);
                        // ttoT adds up the printed row totals, so the last cell of the totals row
                        // agrees with the sum of the column above it.
                        ttoT = Double.parseDouble(totalS) + ttoT;
                        ttoT = Double.parseDouble(getChop(ttoT));
                        colsV.addElement(totalS);
                        pd.addRow(colsV);
                        // After the reset below, rs.previous() steps back one row so that the
                        // loop's rs.next() reads the current row again. That row now belongs to
                        // previousACC and goes to the accumulate branch, so the first month of the
                        // new account is not lost.
                        previousACC = acc;
                        //flush the monies and set to 0;
                        jan = "0.00";
                        // The month values go back to 0.00, so months the next account lacks print
                        // as zero and do not repeat the prior account's figures.
                        feb = "0.00";
                        march = "0.00";
                        april = "0.00";
                        may = "0.00";
                        june = "0.00";
                        july = "0.00";
                        aug = "0.00";
                        sept = "0.00";
                        oct = "0.00";
                        nov = "0.00";
                        dec = "0.00";
                        //back one
                        rs.previous();

                    } else {
                        //continue with adding data
                        previousACC = acc;
                        // From here on, any change of account triggers a write.
                        first = false;

                        String month = StringUtil.scrub(rs.getString("glmonth"));
                        // Reads the unaliased sum(glfundbal) column through the label sum. An
                        // empty value counts as zero.
                        String fundbal = StringUtil.scrub(rs.getString("sum"));

                        if (fundbal.equals("")) {
                            fundbal = "0.00";
                        }

                        // Each month value is assigned, not added, so each account is assumed to
                        // have one grouped row per month. A glmonth outside 01 to 12 is ignored
                        // both here and in the column totals.
                        if (month.equals("01")) {
                            jan = fundbal;
                            janT += Double.parseDouble(jan);
                            janT = Double.parseDouble(getChop(janT));
                        } else if (month.equals("02")) {
                            feb = fundbal;
                            febT += Double.parseDouble(feb);
                            febT = Double.parseDouble(getChop(febT));
                        } else if (month.equals("03")) {
                            march = fundbal;
                            marT += Double.parseDouble(march);
                            marT = Double.parseDouble(getChop(marT));
                        } else if (month.equals("04")) {
                            april = fundbal;
                            aprT += Double.parseDouble(april);
                            aprT = Double.parseDouble(getChop(aprT));
                        } else if (month.equals("05")) {
                            may = fundbal;
                            mayT += Double.parseDouble(may);
                            mayT = Double.parseDouble(getChop(mayT));
                        } else if (month.equals("06")) {
                            june = fundbal;
                            junT += Double.parseDouble(june);
                            junT = Double.parseDouble(getChop(junT));
                        } else if (month.equals("07")) {
                            july = fundbal;
                            julT += Double.parseDouble(july);
                            julT = Double.parseDouble(getChop(julT));
                        } else if (month.equals("08")) {
                            aug = fundbal;
                            augT += Double.parseDouble(aug);
                            augT = Double.parseDouble(getChop(augT));
                        } else if (month.equals("09")) {
                            sept = fundbal;
                            sepT += Double.parseDouble(sept);
                            sepT = Double.parseDouble(getChop(sepT));
                        } else if (month.equals("10")) {
                            oct = fundbal;
                            octT += Double.parseDouble(oct);
                            octT = Double.parseDouble(getChop(octT));
                        } else if (month.equals("11")) {
                            nov = fundbal;
                            novT += Double.parseDouble(nov);
                            novT = Double.parseDouble(getChop(novT));
                        } else if (month.equals("12")) {
                            dec = fundbal;
                            decT += Double.parseDouble(dec);
                            decT = Double.parseDouble(getChop(decT));
                        }

                    }
                } while (rs.next());

                // The loop writes an account only when the next account appears, so the last
                // account's data is still pending here. This block writes it with the same steps
                // as the flush inside the loop.
                if (!rs.next()) {
                    previousACC = acc;
                    //flush out prior change
                    //retirve beginning balance

                    String query = "SELECT glacctdesc, glentamt FROM gledger WHERE glttype = '01' AND gldistrict = '" + dist + "' AND glschool = '" + sch + "' "
                            + "AND glpaydate >= '" + startDate + "' AND glpaydate <= '" + endDate + "' "
                            + "AND glaccount = '" + previousACC + "' ORDER BY glpaydate DESC";

                    String entamt = "0.00", desc = "";

                    // This is the same beginning-balance lookup as inside the loop, keyed on the
                    // last account read.
                    ResultSet tmp = dlink.executeQuery(query);

                    try {
                        if (tmp != null) {
                            tmp.first();
                            desc = StringUtil.scrub(tmp.getString("glacctdesc"));
                            entamt = tmp.getString("glentamt");
                            entamt = ((entamt != null) ? entamt.trim() : "0.00");
                        }

                    } catch (Exception e) {
                        miscLogFile.logStackTrace("", getTitle(), "Could not find a beginning balance 2", e.getStackTrace());
                    }
                    Vector colsV = new Vector(1, 1);	// one vector to build them all.
                    colsV.addElement(previousACC);
                    colsV.addElement(desc);
                    // Double.parseDouble reads entamt just as the database returned it. A
                    // non-numeric value throws, the outer catch logs it, and the rows added so far
                    // are returned without the totals row.
                    colsV.addElement(getChop(Double.parseDouble(entamt)));
                    begT += Double.parseDouble(entamt);
                    begT = Double.parseDouble(getChop(begT));
                    if (startM.equals("07")) {
                        colsV.addElement(getChop(Double.parseDouble(july)));
                        colsV.addElement(getChop(Double.parseDouble(aug)));
                        colsV.addElement(getChop(Double.parseDouble(sept)));
                        colsV.addElement(getChop(Double.parseDouble(oct)));
                        colsV.addElement(getChop(Double.parseDouble(nov)));
                        colsV.addElement(getChop(Double.parseDouble(dec)));
                        colsV.addElement(getChop(Double.parseDouble(jan)));
                        colsV.addElement(getChop(Double.parseDouble(feb)));
                        colsV.addElement(getChop(Double.parseDouble(march)));
                        colsV.addElement(getChop(Double.parseDouble(april)));
                        colsV.addElement(getChop(Double.parseDouble(may)));
                        colsV.addElement(getChop(Double.parseDouble(june)));
                    } else {
                        colsV.addElement(getChop(Double.parseDouble(jan)));
                        colsV.addElement(getChop(Double.parseDouble(feb)));
                        colsV.addElement(getChop(Double.parseDouble(march)));
                        colsV.addElement(getChop(Double.parseDouble(april)));
                        colsV.addElement(getChop(Double.parseDouble(may)));
                        colsV.addElement(getChop(Double.parseDouble(june)));
                        colsV.addElement(getChop(Double.parseDouble(july)));
                        colsV.addElement(getChop(Double.parseDouble(aug)));
                        colsV.addElement(getChop(Double.parseDouble(sept)));
                        colsV.addElement(getChop(Double.parseDouble(oct)));
                        colsV.addElement(getChop(Double.parseDouble(nov)));
                        colsV.addElement(getChop(Double.parseDouble(dec)));
                    }
                    double total = Double.parseDouble(jan) + Double.parseDouble(feb) + Double.parseDouble(march) + Double.parseDouble(april) + Double.parseDouble(may) + Double.parseDouble(june) + Double.parseDouble(july) + Double.parseDouble(aug) + Double.parseDouble(sept) + Double.parseDouble(oct) + Double.parseDouble(nov) + Double.parseDouble(dec) + Double.parseDouble(entamt);
                    String totalS = getChop(total);
                    ttoT = Double.parseDouble(totalS) + ttoT;
                    ttoT = Double.parseDouble(getChop(ttoT));
                    colsV.addElement(totalS);
                    pd.addRow(colsV);
                    previousACC = acc;
                    //flush the monies and set to 0;
                    jan = "0.00";
                    feb = "0.00";
                    march = "0.00";
                    april = "0.00";
                    may = "0.00";
                    june = "0.00";
                    july = "0.00";
                    aug = "0.00";
                    sept = "0.00";
                    oct = "0.00";
                    nov = "0.00";
                    dec = "0.00";

                    //back one
                    rs.previous();
                }

                //output totals

                Vector colsV = new Vector(1, 1);
                // A spacer row with one empty cell per header column separates the account rows
                // from the totals.
                for (int i = 0; i < pd.getHeaderCount(); i++) {
                    colsV.addElement("");
                }
                pd.addRow(colsV);

                // The totals row keeps the same column count and order as every account row, with
                // an empty account cell and the Totals: label in place of the description.
                colsV = new Vector(1, 1);
                colsV.addElement("");
                colsV.addElement("Totals:");
                // The round trips through parseDouble(getChop(...)) assume a default locale whose
                // decimal separator is a period, because a comma makes parseDouble throw.
                colsV.addElement(getChop(begT));
                if (startM.equals("07")) {
                    colsV.addElement(getChop(julT));
                    colsV.addElement(getChop(augT));
                    colsV.addElement(getChop(sepT));
                    colsV.addElement(getChop(octT));
                    colsV.addElement(getChop(novT));
                    colsV.addElement(getChop(decT));
                    colsV.addElement(getChop(janT));
                    colsV.addElement(getChop(febT));
                    colsV.addElement(getChop(marT));
                    colsV.addElement(getChop(aprT));
                    colsV.addElement(getChop(mayT));
                    colsV.addElement(getChop(junT));
                } else {
                    colsV.addElement(getChop(janT));
                    colsV.addElement(getChop(febT));
                    colsV.addElement(getChop(marT));
                    colsV.addElement(getChop(aprT));
                    colsV.addElement(getChop(mayT));
                    colsV.addElement(getChop(junT));
                    colsV.addElement(getChop(julT));
                    colsV.addElement(getChop(augT));
                    colsV.addElement(getChop(sepT));
                    colsV.addElement(getChop(octT));
                    colsV.addElement(getChop(novT));
                    colsV.addElement(getChop(decT));
                }
                // This is the sum of the printed row totals, kept in ttoT.
                colsV.addElement(getChop(ttoT));
                pd.addRow(colsV);

            } // end if (rs.first)
        } catch (Exception e) {
            // Any failure while building rows is logged, and the rows added up to that point are
            // returned.
            miscLogFile.logStackTrace("", getTitle(), "Unable to covert account information", e.getStackTrace());
        }

        return pd;
    }

    /**
     * The month argument is the start month. Only 07 selects fiscal order July through June, and
     * every other value selects calendar order. The result always has 16 columns: account, desc,
     * begBal, twelve months and endBal.
     */
    private static Vector getHeaders(String month) {
        Vector headers = new Vector();
        headers.add("account");
        headers.add("desc");
        headers.add("begBal");

        if (month.equals("07")) {
            headers.add("jul");
            headers.add("aug");
            headers.add("sep");
            headers.add("oct");
            headers.add("nov");
            headers.add("dec");
            headers.add("jan");
            headers.add("feb");
            headers.add("mar");
            headers.add("apr");
            headers.add("may");
            headers.add("jun");
        } else {
            headers.add("jan");
            headers.add("feb");
            headers.add("mar");
            headers.add("apr");
            headers.add("may");
            headers.add("jun");
            headers.add("jul");
            headers.add("aug");
            headers.add("sep");
            headers.add("oct");
            headers.add("nov");
            headers.add("dec");
        }
        // endBal labels the row-total column that createMonSumList appends last.
        headers.add("endBal");

        return headers;
    }

    /**
     * Serves a drill-down on one month column. It writes month, accnt, type and show into the
     * caller's own param map, then hands that map to fiMTDTransReportLogic.getData, so the other
     * parameters from the list request carry through.
     */
    public static PamsData getDetailList(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        String colname = "";

        try {
            // colname is expected to be one of the month header names from getHeaders.
            colname = StringUtil.scrub((String) param.get("colname"));
        } catch (Exception e) {
            colname = "";
        }

        // Columns that are not months, such as begBal or endBal, give an empty month.
        String mon = getMonth(colname);
        param.put("month", mon);
        param.put("accnt", "Active");
        param.put("type", "Detail");
        param.put("show", "Vendor");

        // The rows and headers returned are whatever the MTD transaction report produces for these
        // settings.
        pd = fiMTDTransReportLogic.getData(con, param, sa);

        return pd;
    }

    /**
     * Maps a three-letter header name to a month number without a leading zero, so jan gives 1,
     * not the 01 form that glmonth uses. Any other name gives an empty string.
     */
    private static String getMonth(String colName) {
        String month = "";
        if (colName.equals("jan")) {
            month = "1";
        } else if (colName.equals("feb")) {
            month = "2";
        } else if (colName.equals("mar")) {
            month = "3";
        } else if (colName.equals("apr")) {
            month = "4";
        } else if (colName.equals("may")) {
            month = "5";
        } else if (colName.equals("jun")) {
            month = "6";
        } else if (colName.equals("jul")) {
            month = "7";
        } else if (colName.equals("aug")) {
            month = "8";
        } else if (colName.equals("sep")) {
            month = "9";
        } else if (colName.equals("oct")) {
            month = "10";
        } else if (colName.equals("nov")) {
            month = "11";
        } else if (colName.equals("dec")) {
            month = "12";
        } else {
            month = "";
        }
        return month;
    }

    /**
     * Formats a value with exactly two fraction digits and no grouping separators in the default
     * locale. For example, 1234.5 becomes 1234.50 and 1234.567 rounds to 1234.57.
     */
    private static String getChop(double number) {
        // A new formatter is made on each call, so no formatter state is shared between calls.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);
        return nf.format(number);
    }

    /**
     * The class tag passed to miscLogFile.logStackTrace, so that log entries can be traced back to
     * this report.
     */
    private static String getTitle() {
        String title = "<fiMonthlyComparisonLogic>";
        return title;
    }
}
