/*
 * Serves a student fee screen: getData reads a process code from the request map and passes a
 * connection wrapper, the map and the caller's security info to one private handler. The read
 * handlers build PamsData tables. One is a filtered student list; the other is one student's fee
 * accounts with a nested ledger table per fee and a shared payment-entry table. The write handlers
 * change the feeaccount and feeledger tables and answer with a one-row type/message table holding
 * "success" or an error code. An account and its ledger rows share a feeid: the fee's amount is a
 * debit row, each payment is a credit row, and closing a fee adds a comment-only 'Fee Closed' row.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

/**
 * This class manages student fee accounts and their payments
 *
 */
public class stFeesManageLogic {

    /**
     * Dispatches on the scrubbed process value. Each branch replaces the empty PamsData, so an
     * unrecognised process returns an empty table with no header. The PCLDataLink built here wraps
     * con and is handed to every handler, so all of their statements run on that one connection.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd secInfo) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        //get process type
        String process = (String) param.get("process");
        process = StringUtil.scrub(process);

        if (process.equals("allstu")) {                                             //if inital search and get all stu
            pd = getAllData(dlink, param, secInfo);
        } else if (process.equals("getstudata")) {                                  //get fees and history of a student
            pd = getStuData(dlink, param, secInfo);
        } else if (process.equals("deletefeeacc")) {                                //delete a fee from list of fees
            pd = deleteFees(dlink, param, secInfo);
        } else if (process.equals("deleteHistFees")) {                              //delete a psecific history record
            pd = deleteHistFee(dlink, param, secInfo);
        } else if (process.equals("addfee")) {                                      //add a fee to the list of fees
            pd = addFee(dlink, param, secInfo);
        } else if (process.equals("payfee")) {                                      //add a fee payment to the fee history
            pd = payFee(dlink, param, secInfo);
        } else if (process.equals("editFee")) {                                     //edit a fee account
            pd = editFee(dlink, param, secInfo);
        }

        return pd;
    }

    //get students
    private static PamsData getAllData(PCLDataLink dlink, HashMap param, secAdd secInfo) {
        // Builds the student search list. It returns one row per student of the year and district,
        // narrowed in SQL by optional school and grade lists and an as-of active window. It is
        // then narrowed in Java by membership in club, sport, program and spec code stores. Header
        // names come from the result's metadata, so the header follows the SELECT list.
        PamsData pd = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Connection con = dlink.getConnection();
        //setup variables
        String emptyList = "''";
        String year = "";
        String district = "";
        String schoolList = emptyList;                      //list of schools
        String gradeList = emptyList;                       //list of grades
        String clubList = emptyList;                        //list of clubs
        String sportList = emptyList;                       //list of sports
        String progList = emptyList;                        //list of programs
        String specList = emptyList;                        //list of specs
        Date asofDate = null;                               //asof date for active only
        boolean active = true;                              //boolean - if active only students

        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        isInCodeStore inPrograms = null;
        isInCodeStore inSpec = null;

        //get year
        try {
            // A missing year makes toString throw on null, so the catch falls back to the user's
            // current year. District works the same way below, read from the dist key.
            year = param.get("year").toString();
        } catch (Exception e) {
            year = secInfo.getCurrentYear();
        }

        //get district
        try {
            district = param.get("dist").toString();
        } catch (Exception e) {
            district = secInfo.getDistrict();
        }

        //get schools csv
        try {
            // formatCSV output is placed straight inside an SQL IN (...) clause. A missing or
            // failing value keeps the empty-list marker, so that filter is simply not applied.
            schoolList = StringUtil.formatCSV((String) param.get("sch"));
        } catch (Exception e) {
            schoolList = emptyList;
        }

        //get grade csv
        try {
            gradeList = StringUtil.formatCSV((String) param.get("grades"));
        } catch (Exception e) {
            gradeList = emptyList;
        }

        //get club csv
        try {
            clubList = StringUtil.formatCSV((String) param.get("club"));
        } catch (Exception e) {
            clubList = emptyList;
        }

        //get sports csv
        try {
            sportList = StringUtil.formatCSV((String) param.get("sport"));
        } catch (Exception e) {
            sportList = emptyList;
        }

        //get prgoram csv
        try {
            progList = StringUtil.formatCSV((String) param.get("program"));
        } catch (Exception e) {
            progList = emptyList;
        }

        //get spec csv
        try {
            specList = StringUtil.formatCSV((String) param.get("spec"));
        } catch (Exception e) {
            specList = emptyList;
        }

        //get asofDate (used for active only)
        try {
            // A value of the wrong type throws here and falls back to today. A missing key yields
            // null instead, which the check just below also turns into today.
            asofDate = (Date) param.get("asofDate");
        } catch (Exception e) {
            asofDate = new Date();
        }

        if (asofDate == null) {
            asofDate = new Date();
        }

        //get active boolean true by default
        try {
            // Unboxing a missing activeonly value throws, so the filter defaults to active
            // students only.
            active = (Boolean) param.get("activeonly");
        } catch (Exception e) {
            active = true;
        }

        Vector headerV = new Vector(1, 1);

        //get students
        String sql = "SELECT stu0001.recnum AS strecnum, stsidno, BTRIM(stlname) AS stlname, BTRIM(stfname) AS stfname, "
                + "CASE WHEN stmidname IS NULL THEN '' ELSE BTRIM(stmidname) END AS stmidname, stsuffix, stschool, "
                + "stdistrict, stgrade "
                + "FROM stu0001 "
                + "WHERE styear = ? "
                + "AND stdistrict = ? ";

        if (!schoolList.equals(emptyList)) {
            sql += "AND stschool IN (" + schoolList + ") ";
        }

        if (!gradeList.equals(emptyList)) {
            sql += "AND stgrade IN (" + gradeList + ") ";
        }

        // Active means entered on or before the as-of day and not yet left on it. A student with
        // enter day D1 and leave day D2 is kept for as-of days from D1 up to but not including D2.
        // Both sides are compared as yyyy-MM-dd text.
        if (active) {
            sql += "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') "
                    + "AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') ";
        }

        // Sorting by school first keeps each school's students together, ordered by name and then
        // by id.
        sql += "ORDER BY stschool, stlname, stfname, stmidname, stsidno";

        ResultSet rs = null;
        try {
            // prepareQuery returns a scrollable result. The code below needs that because it walks
            // the rows twice and rewinds with beforeFirst.
            PreparedStatement ps = prepareQuery(dlink, sql);
            ps.setString(1, year);
            ps.setString(2, district);
            rs = ps.executeQuery();
            rs.beforeFirst();
            String sidnos = "";

            if (!clubList.equals(emptyList) || !sportList.equals(emptyList) || !progList.endsWith(emptyList) || !specList.equals(emptyList)) {
                // When any code-store filter is set, a first pass joins every returned student id
                // into a comma-separated list. Each store is then built once with just these
                // students, not once per row.
                while (rs.next()) {
                    String sidno = StringUtil.scrub(rs.getString("stsidno"));
                    sidnos += sidno + ",";
                }

                if (sidnos.length() >= 0) {
                    // Drops the trailing comma left by the loop.
                    sidnos = sidnos.substring(0, sidnos.length() - 1);
                }

                if (!clubList.equals(emptyList)) {
                    // Each store is created only for a list that carries codes, and its
                    // isInCodeStore method is later asked about each student in turn.
                    inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubList, sidnos);
                }

                if (!sportList.equals(emptyList)) {
                    inSports = new isInCodeStore(asofDate, con, district, "SPORTS", sportList, sidnos);
                }

                if (!progList.endsWith(emptyList)) {
                    inPrograms = new isInCodeStore(asofDate, con, district, "PROGRAMS", progList, sidnos);
                }

                if (!specList.equals(emptyList)) {
                    inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList, sidnos);
                }
            }

            // Rewinds after the id pass. last() then tells whether any row exists, and the header
            // is set only when one does, so an empty search returns a PamsData with no header.
            rs.beforeFirst();
            if (rs.last()) {
                rs.beforeFirst();
                // The outer loop body runs once. After the header is built, the cursor is rewound
                // and the inner loop consumes every row, so the outer next() then returns false.
                while (rs.next()) {
                    //set up header vector
                    for (int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount(); colIdx++) {
                        String col = rs.getMetaData().getColumnName(colIdx);

                        col = col == null ? "" : col.trim();

                        headerV.addElement(col);
                    }

                    //add vector to pams data
                    pd.set_HEADER(headerV);
                    rs.beforeFirst();
                    int numCol = rs.getMetaData().getColumnCount();

                    //add data to pams data
                    while (rs.next()) {
                        //only keep students in the selected programs, clubs, sports and specs
                        String rsSid = StringUtil.scrub(rs.getString("stsidno"));
                        // The nested checks keep a student only if every set filter matches. When
                        // a list is the empty marker, its check short-circuits before the store,
                        // which was never built, would be used.
                        if (progList.equals(emptyList) || inPrograms.isInCodeStore(rsSid)) {
                            if (clubList.equals(emptyList) || inClubs.isInCodeStore(rsSid)) {
                                if (sportList.equals(emptyList) || inSports.isInCodeStore(rsSid)) {
                                    if (specList.equals(emptyList) || inSpec.isInCodeStore(rsSid)) {
                                        Vector row = new Vector(1, 1);
                                        for (int i = 0; i < numCol; i++) {
                                            String st = rs.getString(i + 1);
                                            // Null columns become blank and values are trimmed, so
                                            // each row has exactly one entry per header column.
                                            st = st == null ? "" : st.trim();
                                            row.add(st);
                                        }

                                        pd.addRow(row);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // A failure is only logged; the caller gets whatever header and rows were added before
            // it.
            miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error in getAllData", e.getStackTrace());
        }

        return pd;
    }

    //get stu history and fees, if any
    private static PamsData getStuData(PCLDataLink dlink, HashMap param, secAdd secInfo) {
        // Builds one student's fee view. pd holds one row per fee account plus a final totals row.
        // Each fee row carries its own ledger table (histPD), and every row shares one
        // payment-entry table (payPD) listing the open fees that still owe money. The fees are
        // read in two passes over the same scrollable result: the first fills payPD, the second
        // builds the fee rows.
        PamsData pd = new PamsData();
        PamsData payPD = new PamsData();

        //setup variables
        String emptyList = "''";
        String year = "";
        String district = "";
        String schoolList = emptyList;
        String sidno = "";

        //get year
        try {
            year = param.get("year").toString();
        } catch (Exception e) {
            year = secInfo.getCurrentYear();
        }

        //get district
        try {
            // This handler reads the district from the district key, where getAllData and addFee
            // use dist.
            district = param.get("district").toString();
        } catch (Exception e) {
            district = secInfo.getDistrict();
        }

        //get school
        try {
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            schoolList = emptyList;
        }

        //get student sid number
        try {
            sidno = StringUtil.scrub((String) param.get("sidno"));
        } catch (Exception e) {
        }

        //get stu table rec number
        String strecnum = param.get("strecnum").toString();

        //get schools and thier names
        HashMap schNames = getSchools(dlink, secInfo, year, district);

        boolean openOnly = false;
        // openonly must be present as a Boolean. Unboxing a missing value throws here, outside any
        // try, so the exception leaves this method.
        openOnly = (Boolean) param.get("openonly");

        // strecnum selects the student row, and that row's sidno links to feeaccount. The year and
        // district conditions apply to the student row, not to the fee. DISTINCT with ORDER BY
        // fa.recnum lists each fee once, in record-number order.
        String sql = "SELECT DISTINCT feeid, feename, ardate, payplan, closedate, comments, duedate, fa.recnum, "
                + "school, createwho "
                + "FROM feeaccount AS fa, stu0001 AS st "
                + "WHERE st.recnum = ? "
                + "AND st.stsidno = fa.sidno "
                + "AND stdistrict = ? "
                + "AND styear = ? ";

        if (openOnly) {
            // With openonly set, closed fees are left out entirely, so they add nothing to either
            // total.
            sql += "AND closedate IS NULL ";
        }

        sql += "ORDER BY fa.recnum";
        ResultSet rs = null;

        //setup payment pamsdata
        Vector payHead = new Vector(1, 1);
        // These eight columns line up with the payRow vectors built in the first pass. The date,
        // amount and comments columns start blank, and the due column carries what is still owed.
        payHead.add("feename");
        payHead.add("feecomments");
        payHead.add("date");
        payHead.add("amount");
        payHead.add("comments");
        payHead.add("due");
        payHead.add("close");
        payHead.add("feeid");

        //setup header vector
        payPD.set_HEADER(payHead);

        Vector mainHead = new Vector(1, 1);
        // mainHead has eighteen columns. Every fee row and the totals row must add their values in
        // exactly this order, because rows are positional vectors.
        mainHead.add("Edit");
        mainHead.add("school");
        mainHead.add("fee");
        mainHead.add("Comments");
        mainHead.add("total");
        mainHead.add("due");
        mainHead.add("duedate");
        mainHead.add("lastpay");
        mainHead.add("createwho");
        mainHead.add("Delete");
        mainHead.add("feerecnum");
        mainHead.add("feeid");
        mainHead.add("ardate");
        mainHead.add("payplan");
        mainHead.add("closedate");
        mainHead.add("histPD");
        mainHead.add("payPD");
        mainHead.add("schname");

        //add header vector to pamsdata
        pd.set_HEADER(mainHead);

        // Zero amounts are hidden by comparing the formatted text with "$0.00". That blanking
        // therefore depends on how this default-locale currency format prints zero.
        NumberFormat currFormat = NumberFormat.getCurrencyInstance();           //setup to format numbers
        manReader reader = new manReader();
        // payment_types entries hold a code, a space and a description. The ledger loop splits
        // them at the first space so it can show descriptions instead of stored codes.
        Vector payTypeV = reader.getVector("payment_types");                    //get payment types

        try {
            PreparedStatement ps = prepareQuery(dlink, sql);
            ps.setInt(1, Integer.parseInt(strecnum.trim()));
            ps.setString(2, district);
            ps.setString(3, year);
            rs = ps.executeQuery();                                             //ResultSet composed of all fees
            // last() serves as the emptiness test. A student with no fees gets the header but no
            // rows, not even the totals row.
            if (rs.last()) {                                                    //check if fees exist
                rs.beforeFirst();

                //loop to see if anything needs to be added to the payment table
                //loop through all fees -> find non-closed fees where amount due is not 0
                while (rs.next()) {
                    String clsdate = StringUtil.scrub(rs.getString("closedate"));
                    String closedate = null;
                    boolean closed = false;
                    try {
                        // formatDateStr throws on a blank close date because it indexes into the
                        // first ten characters. That exception is how an open fee is detected; any
                        // string long enough to slice marks the fee closed.
                        closedate = formatDateStr(clsdate);
                        closed = true;
                    } catch (Exception e) {
                        closedate = "";
                    }
                    String feeID = StringUtil.scrub(rs.getString("feeid"));
                    // Only the sum of these rows is used, so their order does not change the
                    // result.
                    String ledgerSql = "SELECT debit::numeric, credit::numeric FROM feeledger WHERE feeid = ? "
                            + "ORDER BY debit";

                    try {
                        PreparedStatement ledgerPs = prepareQuery(dlink, ledgerSql);
                        ledgerPs.setString(1, feeID);
                        ResultSet ledgerRS = ledgerPs.executeQuery();           //ResultSet of fee history for specific fee

                        double amtDue = 0;                                     //amount due for the fee
                        double debit = 0;                                      //temp holder for debit
                        double credit = 0;                                     //temp holder for credit
                        boolean add26 = true;                                   //bool to add to payment table

                        if (ledgerRS.first()) {                                 //check that fee history exists for specific fee
                            ledgerRS.beforeFirst();
                            while (ledgerRS.next()) {
                                // Each ledger row adds its debit minus its credit, but the debit
                                // is read only when the credit is zero. A row carrying both
                                // amounts therefore counts only as a payment. Example: a row with
                                // a 50 debit and a row with a 20 credit give 50, then 50 − 20 = 30
                                // due.
                                credit = ledgerRS.getDouble("credit");          //store credit amount from fee history
                                if (credit == 0.00) {                           //if no credit store debit amount from fee history
                                    debit = ledgerRS.getDouble("debit");
                                }

                                amtDue += (debit - credit);                     //add amount by (debit - credit)

                                debit = 0;                                     //reset temp debit
                                credit = 0;                                    //reset temp credit
                            }

                            // A fee enters the payment table only when it is open and its balance
                            // is not exactly zero, so overpaid fees are listed too. Fees with no
                            // ledger rows never reach this test, because first() returned false.
                            if (amtDue == 0.00) {                               //no amount due so should not add row
                                add26 = false;
                            }
                            
                            if(closed) {
                                add26 = false;
                            }

                            if (add26) {                                       //if amount due
                                //get header info
                                String feeName = StringUtil.scrub(rs.getString("feename"));
                                String feeComments = StringUtil.scrub(rs.getString("comments"));

                                //setup payRow
                                Vector payRow = new Vector(1, 1);
                                payRow.add(feeName);
                                payRow.add(feeComments);
                                payRow.add("");
                                payRow.add("");
                                payRow.add("");
                                // The balance goes in the due column. The close column receives
                                // the fee's closed flag, which is always false here because closed
                                // fees were skipped just above.
                                String amtDueS = currFormat.format(amtDue);
                                if (amtDueS.equals("$0.00")) {
                                    amtDueS = "";
                                }
                                payRow.add(amtDueS);
                                payRow.add(closed);
                                payRow.add(feeID);

                                payPD.addRow(payRow);

                                amtDue = 0;                                    //reset temp amount due
                            }
                        }
                    } catch (Exception e) {
                        // A failure while reading one fee's ledger is logged, and the loop carries
                        // on with the next fee.
                        miscLogFile.logStackTrace("", getTitle(), "Error in resultset", e.getStackTrace());
                    }
                }

                rs.beforeFirst();
                // These sums accumulate across all fees for the totals row appended after this
                // loop.
                double leftTotal = 0.00;
                double leftDue = 0.00;

                //loop through all fees and add to pamsdata
                while (rs.next()) {
                    boolean closed = false;
                    boolean paid = false;
                    String feeID = StringUtil.scrub(rs.getString("feeid"));     //get feeid -> key for fee and history
                    String feename = StringUtil.scrub(rs.getString("feename")); //get feename
                    String tempdate = StringUtil.scrub(rs.getString("ardate")); //get ardate
                    String tempdue = StringUtil.scrub(rs.getString("duedate"));
                    String createwho = StringUtil.scrub(rs.getString("createwho"));

                    String ardate = "";
                    String duedate = "";

                    try {
                        // ardate and duedate are shown as MM/dd/yyyy. Blank or short values become
                        // blank text through the exception path.
                        ardate = formatDateStr(tempdate);                       //reformat ardat
                    } catch (Exception e) {
                        ardate = "";
                    }

                    try {
                        duedate = formatDateStr(tempdue);                       //reformat duedate
                    } catch (Exception e) {
                        duedate = "";
                    }

                    String payplan = StringUtil.scrub(rs.getString("payplan")); //get payment plan

                    String clsdate = StringUtil.scrub(rs.getString("closedate"));
                    String closedate = null;
                    try {
                        // Closed detection here repeats the first pass: a close date long enough
                        // to reformat marks the fee closed.
                        closedate = formatDateStr(clsdate);                      //reformat closedate
                        closed = true;                                          //it is closed
                    } catch (Exception e) {
                        closedate = "";
                    }

                    String acomments = StringUtil.scrub(rs.getString("comments")); //get comments
                    String arecnum = StringUtil.scrub(rs.getString("recnum"));  //get record number
                    String school = StringUtil.scrub(rs.getString("school"));

                    // Each fee gets its own histPD, with one row per ledger entry plus a Total
                    // row. Its seven header columns match the histRow vectors below.
                    PamsData histPD = new PamsData();                           //pams data for history
                    //set header vector
                    Vector histHead = new Vector(1, 1);
                    histHead.add("date");
                    histHead.add("debit");
                    histHead.add("credit");
                    histHead.add("paytype");
                    histHead.add("comments");
                    histHead.add("Delete");
                    histHead.add("histRecnum");

                    //add header vector to pamsdata
                    histPD.set_HEADER(histHead);

                    //get history associated with the specific fee
                    String flSql = "SELECT recnum, date, debit::numeric, credit::numeric, paytype, comments FROM feeledger "
                            + "WHERE feeid = ? "
                            + "ORDER BY date, debit, credit";

                    ResultSet flRS = null;

                    try {
                        PreparedStatement flPs = prepareQuery(dlink, flSql);
                        flPs.setString(1, feeID);
                        flRS = flPs.executeQuery();

                        if (flRS.last()) {                                      //if history for the specific fee exists
                            String ldate = StringUtil.scrub(flRS.getString("date")); //get date of the last history record
                            flRS.first();
                            double debitTotal = 0.00;                              //total debits
                            double creditTotal = 0.00;                             //total credits
                            // total and due start from the first ledger row's debit, but both are
                            // overwritten after the loop. The figures shown therefore always come
                            // from the full sums.
                            double total = flRS.getDouble("debit");                //set total
                            double due = flRS.getDouble("debit");                  //set paid or owed

                            flRS.beforeFirst();
                            while (flRS.next()) {                               //loop through all history of a fee

                                //get record data
                                String lrecnum = StringUtil.scrub(flRS.getString("recnum"));
                                String date = StringUtil.scrub(flRS.getString("date"));
                                double debit = flRS.getDouble("debit");        //double value for debit
                                // Every debit and credit is summed here, including rows that carry
                                // both, unlike the first-pass balance.
                                debitTotal += debit;                            //add to debit total
                                double credit = flRS.getDouble("credit");      //double value for credit
                                creditTotal += credit;                          //add to credit total

                                //format debits and credits
                                //convert to currency
                                String debitS = currFormat.format(debit);
                                // Zero amounts show as blank, so each row displays only the side
                                // that holds money.
                                if (debitS.equals("$0.00")) {
                                    debitS = "";                                //set to blank if nothing there
                                }

                                String creditS = currFormat.format(credit);
                                if (creditS.equals("$0.00")) {
                                    creditS = "";                               //set to blank if nothign there
                                }

                                //get paytype and find value
                                String paytype = StringUtil.scrub(flRS.getString("paytype"));
                                // When the stored code equals the text before the first space of
                                // an entry, it is replaced by the rest of that entry, leading
                                // space included. An unmatched code is shown as stored. Every
                                // entry must contain a space, or substring throws and this fee's
                                // processing ends in the catch below.
                                if (!paytype.equals("")) {
                                    for (int i = 0; i < payTypeV.size(); i++) {
                                        String value = StringUtil.scrub((String) payTypeV.get(i));
                                        String code = value.substring(0, value.indexOf(" "));
                                        if (paytype.equals(code)) {
                                            paytype = value.substring(value.indexOf(" "));
                                            break;
                                        }
                                    }
                                }

                                //get comments
                                String comments = StringUtil.scrub(flRS.getString("comments"));

                                //create history pamsdata row
                                Vector histRow = new Vector(1, 1);
                                histRow.add(date);
                                histRow.add(debitS);
                                histRow.add(creditS);
                                histRow.add(paytype);
                                histRow.add(comments);
                                histRow.add("");
                                histRow.add(lrecnum);

                                //add to pamsdata
                                histPD.addRow(histRow);
                            }

                            // Example: debits of 100 and 25 with credits of 40 and 10 give a total
                            // of 125 and a due of 75. A negative due means the fee was overpaid.
                            due = debitTotal - creditTotal;                       //credit is paid, debit is owed
                            total = debitTotal;                                   //every charge on the fee

                            //create total row for pamsdata -> history financials
                            Vector histRow = new Vector(1, 1);
                            // The Total row fills the same seven columns. Its last five are blank,
                            // so it carries no history record number to delete.
                            histRow.add("Total");
                            String dTotal = currFormat.format(debitTotal);                  //format debit to currency
                            if (dTotal.equals("$0.00")) {
                                dTotal = "";                                    //set to blank if nothing
                            }
                            String cTotal = currFormat.format(creditTotal);                 //format credit to currency
                            if (cTotal.equals("$0.00")) {
                                cTotal = "";                                    //set to blank if nothing
                            }
                            histRow.add(dTotal);
                            histRow.add(cTotal);
                            histRow.add("");
                            histRow.add("");
                            histRow.add("");
                            histRow.add("");

                            //add row to pamsdata
                            histPD.addRow(histRow);

                            //get data for main display
                            Vector mainV = new Vector(1, 1);
                            mainV.add("");
                            mainV.add(school);
                            mainV.add(feename);
                            mainV.add(acomments);
                            String totalS = currFormat.format(total);         //format total to currency
                            if (totalS.equals("$0.00")) {
                                totalS = "";                                //if nothing then set to blank
                            }
                            leftTotal += total;
                            mainV.add(totalS);
                            String dueS = currFormat.format(due);             //format due to currency
                            if (dueS.equals("$0.00")) {
                                dueS = "";                                  //if nothing set to blank
                            }
                            // total was already added to leftTotal, so closed fees still count
                            // toward the overall total. Their due is zeroed before it is added to
                            // leftDue, so they add nothing there.
                            if (closed) {
                                due = 0.00;
                                dueS = "";
                                duedate = "";
                            }
                            mainV.add(dueS);
                            mainV.add(duedate);
                            leftDue += due;
                            // The last-pay column uses the latest ledger date only when the
                            // credits sum to something non-zero, which is judged by the blanked
                            // credit-total text.
                            if (cTotal.equals("")) {                            //if no credit set date to blank
                                mainV.add("");
                            } else {
                                mainV.add(ldate);                               //if credit set date ...date from before
                            }
                            mainV.add(createwho);
                            mainV.add("");
                            mainV.add(arecnum);
                            mainV.add(feeID);
                            mainV.add(ardate);
                            mainV.add(payplan);
                            mainV.add(closedate);
                            // The same payPD object is placed in every row, so all rows refer to
                            // one payment table.
                            mainV.add(histPD);
                            mainV.add(payPD);
                            // The school name comes from the map built by getSchools. An unknown
                            // school code puts null in this column.
                            mainV.add(schNames.get(school));

                            //add row to pamdata
                            pd.addRow(mainV);
                        } else {                                                
                            //fee exists but no history -> means just show fee
                            Vector mainV = new Vector(1, 1);
                            mainV.add("");
                            mainV.add(school);
                            mainV.add(feename);
                            mainV.add(acomments);
                            double total = 0.00;                                  //total would be 0 because no debit or credit
                            String totalS = currFormat.format(total);             //format to currency
                            leftTotal += total;
                            if (totalS.equals("$0.00")) {
                                totalS = "";                                    //if nothing set to blank
                            }
                            mainV.add(totalS);
                            double due = 0.00;
                            String dueS = currFormat.format(due);
                            
                            if (closed) {
                                due = 0.00;
                                dueS = "";
                                duedate = "";
                            }
                            
                            leftDue += due;
                            if (dueS.equals("$0.00")) {
                                dueS = "";
                            }
                            mainV.add(dueS);
                            mainV.add("");
                            mainV.add("");
                            mainV.add(createwho);
                            mainV.add("");
                            mainV.add(arecnum);
                            mainV.add(feeID);
                            mainV.add(ardate);
                            mainV.add(payplan);
                            mainV.add(closedate);
                            mainV.add(histPD);
                            mainV.add(payPD);
                            mainV.add(schNames.get(school));

                            //add mainV to pams data
                            pd.addRow(mainV);
                        }
                    } catch (Exception e) {
                        // A failure for one fee drops that fee's row; the loop goes on, and the
                        // totals exclude what was not added.
                        miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), " Error in getStuData 1", e.getStackTrace());
                    }
                }
                //add totals row to pams data
                Vector total = new Vector(1, 1);
                total.add("");
                total.add("");
                total.add("Total");
                total.add("");
                String totalS = currFormat.format(leftTotal);
                total.add(totalS);
                String dueS = currFormat.format(leftDue);
                total.add(dueS);
                total.add("");
                total.add("");
                total.add("");
                total.add("");
                total.add("");
                total.add("");
                total.add("");
                total.add("");
                total.add("");
                total.add("");
                total.add(payPD);
                total.add("");

                pd.addRow(total);
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), " Error in getStuData 2", e.getStackTrace());
        }

        //return pamsdata
        return pd;
    }

    //edit a fee's accounts and related history records
    private static PamsData editFee(PCLDataLink dlink, HashMap param, secAdd secInfo) {
        // Updates one fee account from request values. After the changefee and sidno checks it
        // validates the amount and ardate, then updates the feeaccount row by recnum. It renames
        // the fee's ledger rows if the name changed, and finally rewrites the debit of one
        // debit-bearing ledger row. Every outcome is a single type/message row, and an error stops
        // the method at that step, leaving earlier updates in place.
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");    

        //ensure user can edit
        String changeFee = "";
        try {
            // Only the text "false" or a missing flag denies the edit; any other value lets it
            // through.
            changeFee = (param.get("changefee")).toString();
        } catch (Exception e) {
            changeFee = "false";
        }

        // Each early reply is one row of "error" plus a message code. Returning here means nothing
        // has been written yet.
        if (changeFee.equals("false")) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001766");
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error returning edit file error in editFee()", e.getStackTrace());
            }
            return returnData;
        }

        String sidno = "";
        try {
            // sidno must be non-blank for the edit to continue, even though the updates below are
            // keyed by recnum and feeid.
            sidno = StringUtil.scrub((String) param.get("sidno"));
        } catch (Exception e) {
            sidno = "";
        }

        if (sidno.equals("")) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001767");
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error returning edit file error in editFee() 1", e.getStackTrace());
            }
            return returnData;
        }

        //setup variables
        String feeName = "";
        String feeAmnt = "";
        BigDecimal num = null;
        String feeID = "";
        Date arDate = null;
        String payPlan = "";
        Date closeDate = null;
        String closeS = null;
        Date dueDate = null;
        String dueS = null;
        String comment = "";
        String recnum = "";
        String user = "";
        String userIP = "";
        Date today = new Date();

        ////get feename, feeamount, feeid, ardate, payplan, closedate, duedate, comment, recnum
        //get feename
        try {
            feeName = StringUtil.scrub((String) param.get("feename"));
        } catch (Exception e) {
            feeName = "";
        }

        //get feeamount -- return error if missing
        try {
            // A blank amount is rejected. Any exception while reading it returns an error whose
            // code has the exception message appended.
            feeAmnt = StringUtil.scrub((String) param.get("feeamount"));
            if (feeAmnt.equals("")) {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("w000291");
                try {
                    returnData.addRow(rowV);
                } catch (Exception e) {
                    miscLogFile.logStackTrace("", getTitle(), "Error getting fee amount in editFee() 1", e.getStackTrace());
                }

                return returnData;
            }
        } catch (Exception e) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("w000292" + e.getMessage());
            try {
                returnData.addRow(rowV);
            } catch (Exception e2) {
                miscLogFile.logStackTrace("", getTitle(), "Error getting fee amount in editFee() 2", e2.getStackTrace());
            }

            return returnData;
        }

        //get feeid
        try {
            feeID = StringUtil.scrub((String) param.get("feeid"));
        } catch (Exception e) {
            feeID = "";
        }

        //parse fee amount -- return error if zero, 0.00 if not a number
        try {
            // The amount is truncated, not rounded, to cents: 12.349 becomes 12.34, and 0.004
            // becomes 0.00, which is rejected as zero. Text that is not a number skips that check;
            // it becomes 0.00 in the catch and the edit continues with that amount.
            num = new BigDecimal(feeAmnt);
            num = num.setScale(2, RoundingMode.DOWN);
            if (num.compareTo(BigDecimal.ZERO) == 0) {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("w000291");
                try {
                    returnData.addRow(rowV);
                } catch (Exception e) {
                    miscLogFile.logStackTrace("", getTitle(), "Error getting fee amount in editFee() 1", e.getStackTrace());
                }

                return returnData;
            }

        } catch (Exception e) {
            num = new BigDecimal("0.00");
        }

        //get ardate
        try {
            // A non-Date value falls back to today, while a missing one stays null and is rejected
            // just below.
            arDate = (Date) param.get("ardate");
        } catch (Exception e) {
            arDate = new Date();
        }

        //return error if no ardate
        if (arDate == null) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001764");
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error returning arDate error in editFee() 1", e.getStackTrace());
            }
            return returnData;
        }
        
        //get payplan
        try {
            payPlan = StringUtil.scrub((String) param.get("payplan"));
            // The pay plan is cut to its first two characters before it is stored.
            if(payPlan.length() > 2) {
                payPlan = payPlan.substring(0,2);
            }
        } catch (Exception e) {
            payPlan = "";
        }

        //get closedate
        try {
            // A missing close date makes format throw on null, leaving closeS null. Concatenated
            // into the SQL, that becomes the literal null and clears the column. A present date is
            // stored as quoted MM/dd/yyyy text. The due date below works the same way.
            closeDate = (Date) param.get("closedate");
            closeS = "'" + sdf.format((closeDate)) + "'";
        } catch (Exception e) {
            closeS = null;
        }
        
        //get dueDate
        try {
            dueDate = (Date) param.get("duedate");
            dueS = "'" + sdf.format((dueDate)) + "'";
        } catch (Exception e) {
            dueS = null;
        }

        //get comment
        try {
            comment = StringUtil.scrub((String) param.get("comment"));
        } catch (Exception e) {
            comment = "";
        }

        //get recnum
        try {
            recnum = StringUtil.scrub((String) param.get("recnum"));
        } catch (Exception e) {
            recnum = "";
        }

        //get user
        try {
            // The change is recorded as last name, first name and staff id. If secInfo fails, the
            // marker /Server is stored instead.
            user = StringUtil.scrub(secInfo.getLastName() + " " + secInfo.getFirstName() + " - " + secInfo.getStaffID());
        } catch (Exception e) {
            user = "/Server";
        }

        //get userIP
        try {
            // The stored change IP is the local host address of the machine running this code.
            userIP = (InetAddress.getLocalHost()).toString();
        } catch (Exception e) {
            userIP = "";
        }

        String accntName = "";
        // The current name is read before the update, so ledger rows are renamed only when it
        // changes. If this read fails, accntName stays blank and any non-blank new name triggers
        // the rename.
        String sql = "SELECT feename FROM feeaccount WHERE recnum = ?";
        ResultSet rs = null;
        try {
            PreparedStatement ps = prepareQuery(dlink, sql);
            ps.setInt(1, Integer.parseInt(recnum));
            rs = ps.executeQuery();
            if (rs.first()) {
                accntName = StringUtil.scrub(rs.getString("feename"));
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(user, getTitle(), "Cannot get feename", e.getStackTrace());
        }

        //update fee account
        String updateSql = "";
        // ardate and changedate are embedded as Date.toString text, and the close and due dates as
        // the quoted strings or null from above. The six placeholders are bound below in the order
        // they appear in the SQL.
        if(closeDate == null) {
            updateSql = "UPDATE feeaccount SET "
                + "feename = ?, "
                + "ardate = '" + arDate + "', "
                + "payplan = ?, "
                + "closedate = " + closeS + ", "
                + "comments = ?, "
                + "changewho = ?, "
                + "changedate = '" + today + "', "
                + "changeip = ?, "
                + "duedate = " + dueS + " "
                + "WHERE recnum = ?";
        } else {
            updateSql = "UPDATE feeaccount SET "
                + "feename = ?, "
                + "ardate = '" + arDate + "', "
                + "payplan = ?, "
                + "closedate = " + closeS + ", "
                + "comments = ?, "
                + "changewho = ?, "
                + "changedate = '" + today + "', "
                + "changeip = ?, "
                + "duedate = " + dueS + " "
                + "WHERE recnum = ?";
        }

        try {
            PreparedStatement updStmt = dlink.prepareStatement(updateSql);
            updStmt.setString(1, feeName);
            updStmt.setString(2, payPlan);
            updStmt.setString(3, comment);
            updStmt.setString(4, user);
            updStmt.setString(5, userIP);
            updStmt.setInt(6, Integer.parseInt(recnum));
            updStmt.executeUpdate();
        } catch (Exception e) {
            // A failed account update returns before the ledger is touched.
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001768" + e.getMessage());
            try {
                returnData.addRow(rowV);
            } catch (Exception ex) {
                miscLogFile.logStackTrace("", getTitle(), "Error returning edit file error in editFee() 2", ex.getStackTrace());
            }
            return returnData;
        }

        //update fee ledger if feename different
        if (!accntName.equals(feeName)) {
            // Ledger rows carry their own copy of the fee name, keyed by feeid, so a rename is
            // pushed to every row of the fee.
            updateSql = "UPDATE feeledger SET "
                    + "feename = ?, "
                    + "changewho = ?, "
                    + "changedate = '" + today + "', "
                    + "changeip = ? "
                    + "WHERE feeid = ?";

            try {
                PreparedStatement ledgerStmt = dlink.prepareStatement(updateSql);
                ledgerStmt.setString(1, feeName);
                ledgerStmt.setString(2, user);
                ledgerStmt.setString(3, userIP);
                ledgerStmt.setString(4, feeID);
                ledgerStmt.executeUpdate();
            } catch (Exception e) {
                // A failed rename returns an error even though the account row has already been
                // updated.
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("e001769" + e.getMessage());
                try {
                    returnData.addRow(rowV);
                } catch (Exception ex) {
                    miscLogFile.logStackTrace("", getTitle(), "Error returning edit file error in editFee() 3", ex.getStackTrace());
                }
                return returnData;
            }
        }
        
        //get recnum of the feeledger record holding the fee amount
        //then update its debit
        String amntSql = "SELECT recnum FROM feeledger WHERE feeid = ? "
                + "AND debit IS NOT NULL";
        
        // The fee amount lives in a ledger row with a non-null debit, and only the first such row
        // returned is rewritten with the truncated amount. When none exists, nothing changes and
        // the edit still reports success.
        try {
            PreparedStatement amtPs = prepareQuery(dlink, amntSql);
            amtPs.setString(1, feeID);
            ResultSet amtRS = amtPs.executeQuery();
            
            if(amtRS.first()) {
                String amtRecnum = StringUtil.scrub(amtRS.getString("recnum"));
                
                updateSql = "UPDATE feeledger SET "
                        + "debit = '" + num + "' "
                        + "WHERE recnum = ?";
                try{
                    PreparedStatement debitStmt = dlink.prepareStatement(updateSql);
                    debitStmt.setInt(1, Integer.parseInt(amtRecnum));
                    debitStmt.executeUpdate();
                } catch (Exception e) {
                    Vector rowV = new Vector(1,1);
                    rowV.addElement("error");
                    rowV.addElement("e001769 2" + e.getMessage());
                    try {
                        returnData.addRow(rowV);
                    } catch (Exception ex) {
                        miscLogFile.logStackTrace("", getTitle(), "Error returning edit file error in editFee() 4", ex.getStackTrace());
                    }
                    return returnData;
                }
            }
        }catch(Exception e) {
            // Errors in the lookup itself are only logged, so the method still falls through to
            // the success reply.
            miscLogFile.logStackTrace("", getTitle(), "Error testing fee amount in editFee() ", e.getStackTrace());
        }
        

        Vector rowV = new Vector(1, 1);
        rowV.addElement("success");
        rowV.addElement("");
        try {
            returnData.addRow(rowV);
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getTitle(), "Error returning edit file error in editFee() 4", e.getStackTrace());
        }

        return returnData;
    }

    //add a completely new fee account record to feeaccount
    private static PamsData addFee(PCLDataLink dlink, HashMap param, secAdd secInfo) {
        // Creates a fee for one student after the same changefee and sidno checks as editFee. It
        // gathers the district, school, name, amount, dates, plan and comment, generates a new
        // feeid, and passes everything to insertFee, which writes the account row and its opening
        // debit. The reply is a single success or error row.
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");    

        //ensure user can edit
        String changeFee = "";
        try {
            changeFee = (param.get("changefee")).toString();
        } catch (Exception e) {
            changeFee = "false";
        }

        // Any value other than "false" or a missing flag lets the add proceed.
        if (changeFee.equals("false")) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001765");
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error returning add file error in addFee() 1", e.getStackTrace());
            }
            return returnData;
        }

        String sidno = "";
        try {
            sidno = StringUtil.scrub((String) param.get("sidno"));
        } catch (Exception e) {
            sidno = "";
        }

        if (sidno.equals("")) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001767");
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error returning add file error in addFee()  2", e.getStackTrace());
            }
            return returnData;
        }

        //setup variables
        UUID feeID = UUID.randomUUID();
        String district = "";
        String year = "";
        String school = "";
        String feeName = "";
        String feeAmnt = "";
        String payPlan = "";
        String comment = "";
        String user = "";
        String userIP = "";

        double num = 0.00;
        Date arDate = null;
        Date closeDate = null;
        String closeS = null;
        Date dueDate = null;
        String dueS = null;
        
        Date today = new Date();

        ////get district, school, feename, feeamount, ardate, payplan, closedate, duedate, comment
        //get district
        try {
            // The district comes from the dist key and the school from the school key. Both are
            // stored on the account row, and the school is what getStuData shows and maps to a
            // name.
            district = StringUtil.scrub((String) param.get("dist"));
        } catch (Exception e) {
            district = "";
        }

        //get school
        try {
            school = StringUtil.scrub((String) param.get("school"));
        } catch (Exception e) {
            school = "";
        }

        //get feename
        try {
            feeName = StringUtil.scrub((String) param.get("feename"));
        } catch (Exception e) {
            feeName = "";
        }

        //get feeamount -- set to 0.00 if error
        try {
            feeAmnt = StringUtil.scrub((String) param.get("feeamount"));
        } catch (Exception e) {
            feeAmnt = "0.00";
        }

        try {
            // Unlike editFee, the amount is a double with no zero check, so missing or non-numeric
            // input stores a debit of 0.0.
            num = Double.parseDouble(feeAmnt);
        } catch (Exception e) {
            num = 0;
        }

        //get ardate
        try {
            // As in editFee, a non-Date value becomes today, and a missing value stays null and is
            // rejected below.
            arDate = (Date) param.get("ardate");
        } catch (Exception e) {
            arDate = new Date();
        }

        //return error if no ardate
        if (arDate == null) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001764");
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error returning arDate error in editFee() 1", e.getStackTrace());
            }
            return returnData;
        }
        
        //get payplan
        try {
            payPlan = StringUtil.scrub((String) param.get("payplan"));
            // The pay plan keeps its first two characters. When that substring cannot be taken,
            // the catch stores a blank plan.
            payPlan = payPlan.substring(0,2);
        } catch (Exception e) {
            payPlan = "";
        }

        //get closedate
        try {
            closeDate = (Date) param.get("closedate");
            // As in editFee, a missing close or due date leaves its string null, which becomes an
            // SQL null in the insert.
            closeS = "'" + sdf.format((closeDate)) + "'";
        } catch (Exception e) {
            closeS = null;
        }
        
        //get dueDate
        try {
            dueDate = (Date) param.get("duedate");
            dueS = "'" + sdf.format((dueDate)) + "'";
        } catch (Exception e) {
            dueS = null;
        }

        //get comment
        try {
            comment = StringUtil.scrub((String) param.get("comment"));
        } catch (Exception e) {
            comment = "";
        }

        //get user
        try {
            user = StringUtil.scrub(secInfo.getLastName() + " " + secInfo.getFirstName() + " - " + secInfo.getStaffID());
        } catch (Exception e) {
            user = "/Server";
        }

        //get userIP
        try {
            userIP = (InetAddress.getLocalHost()).toString();
        } catch (Exception e) {
            userIP = "";
        }

        try {
            // insertFee returns a blank string on success, or an error code with the exception
            // message, which is passed back as the reply message.
            String msg = insertFee(district, sidno, feeID, feeName, arDate, payPlan, closeS, comment, user, today, userIP, dueS, school, num, dlink);
            
            if(msg.equals("")) {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("success");
                rowV.addElement("");
                returnData.addRow(rowV);
                return returnData;
            } else {
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement(msg);
                try {
                    returnData.addRow(rowV);
                } catch (Exception e) {
                    miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error for returnData in addFee() ", e.getStackTrace());
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getTitle(), "Error adding fee in addFee() ", e.getStackTrace());
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001770" + e.getMessage());
            try {
                returnData.addRow(rowV);
            } catch (Exception e2) {
                miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error for returnData in addFee() ", e2.getStackTrace());
            }
            return returnData;
        }
        return returnData;
    }
    
    //used by addFee to actually insert fees
    public static String insertFee(String district, String sidno, UUID feeID, String feeName, Date arDate, 
            String payPlan, String closeS, String comment, String user, Date today, String userIP,
            String dueS, String school, double num, PCLDataLink dlink) {
        
        String message = "";
        
         try {
            // Inserts the feeaccount row first, then a feeledger row dated at arDate whose debit
            // is num, so the fee's amount is its opening ledger entry. The placeholders are bound
            // in column order. arDate, today and num go into the SQL text, with num as its double
            // text, for example 25.5.
            String insertSql = "INSERT INTO feeaccount "
                    + "(district, sidno, feeid, feename, ardate, payplan, closedate, comments, createwho, createdate, createip, duedate, school) "
                    + "VALUES (?, ?, ?, ?, "
                    + "'" + arDate + "', ?, " + closeS + ", ?, "
                   + "?, '" + today + "', ?, " + dueS + ", ?)";
            PreparedStatement feeStmt = dlink.prepareStatement(insertSql);
            feeStmt.setString(1, district);
            feeStmt.setString(2, sidno);
            feeStmt.setString(3, feeID.toString());
            feeStmt.setString(4, feeName);
            feeStmt.setString(5, payPlan);
            feeStmt.setString(6, comment);
            feeStmt.setString(7, user);
            feeStmt.setString(8, userIP);
            feeStmt.setString(9, school);
            feeStmt.executeUpdate();

            // The ledger row copies the district, student, feeid and fee name, so the later name,
            // debit and delete queries can find it by feeid.
            String amntSql = "INSERT INTO feeledger "
                    + "(district, sidno, feeid, feename, date, debit, comments, createwho, createdate, createip) "
                    + "VALUES (?, ?, ?, "
                    + "?, '" + arDate + "', '" + num + "', "
                    + "?, ?, '" + today + "', ?)";
            PreparedStatement amntStmt = dlink.prepareStatement(amntSql);
            amntStmt.setString(1, district);
            amntStmt.setString(2, sidno);
            amntStmt.setString(3, feeID.toString());
            amntStmt.setString(4, feeName);
            amntStmt.setString(5, comment);
            amntStmt.setString(6, user);
            amntStmt.setString(7, userIP);
            amntStmt.executeUpdate();
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getTitle(), "Error adding fee in addFee().insertFee()", e.getStackTrace());
            // Any exception is logged and returned as the message, so the caller tells success
            // from failure only by whether the result is blank.
            message = "e001770" + e.getMessage();
        }
         
         return message;
    }

    //delete a fee and its respecitive history records
    private static PamsData deleteFees(PCLDataLink dlink, HashMap param, secAdd secInfo) {
        // Deletes a fee given its feeaccount recnum. It looks up the feeid, deletes every ledger
        // row with that feeid, then deletes the account row. Each stage that fails returns an
        // error with its own numbered suffix and the exception message.
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");

        //ensure user can edit
        String changeFee = "";
        try {
            changeFee = (param.get("changefee")).toString();
        } catch (Exception e) {
            changeFee = "false";
        }

        if (changeFee.equals("false")) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001771");
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error returning delete a fee record error in deleteFees() 1 ", e.getStackTrace());
            }
            return returnData;
        }

        //get fee recnum
        String feeRec = "";
        try {
            // A non-String value throws ClassCastException and returns an error. A missing value
            // passes as null and fails at parseInt in the lookup below.
            feeRec = (String) param.get("feerecnum");
        } catch (Exception e) {
            Vector row = new Vector(1, 1);
            row.addElement("error");
            row.addElement("e001772 1" + e.getMessage());
            try {
                returnData.addRow(row);
            } catch (Exception e2) {
                miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error for deleteFees().returnData", e2.getStackTrace());
            }

            return returnData;
        }

        String idSql = "SELECT feeid FROM feeaccount WHERE recnum = ?";
        String feeid = "";
        ResultSet idRS = null;
        try {
            PreparedStatement idPs = prepareQuery(dlink, idSql);
            idPs.setInt(1, Integer.parseInt(feeRec));
            idRS = idPs.executeQuery();
            // If no account has this recnum, feeid stays blank and both deletes below still run.
            if (idRS.first()) {
                feeid = StringUtil.scrub(idRS.getString("feeid"));
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error with fee recnum in deleteFees() ", e.getStackTrace());
            Vector row = new Vector(1, 1);
            row.addElement("error");
            row.addElement("e001772 2" + e.getMessage());
            try {
                returnData.addRow(row);
            } catch (Exception e2) {
                miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error for deleteFees().returnData 1", e2.getStackTrace());
            }

            return returnData;
        }

        //delete the fee's history records first, then the fee account
        try {
            // The ledger rows are removed before the account row, using the feeid found above.
            String delHistSql = "DELETE FROM feeledger WHERE feeid = ?";
            PreparedStatement histpstmt = dlink.prepareStatement(delHistSql);
            histpstmt.setString(1, feeid);
            histpstmt.executeUpdate();
        } catch (Exception e) {
            miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error deleting history record ", e.getStackTrace());
            Vector row = new Vector(1, 1);
            row.addElement("error");
            row.addElement("e001772 3" + e.getMessage());
            try {
                returnData.addRow(row);
            } catch (Exception e2) {
                miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error for deleteFees().returnData 2", e2.getStackTrace());
            }
            return returnData;
        }

        try {
            String delFeeSql = "DELETE FROM feeaccount WHERE recnum = ?";
            PreparedStatement feepstmt = dlink.prepareStatement(delFeeSql);
            feepstmt.setInt(1, Integer.parseInt(feeRec));
            feepstmt.executeUpdate();

            Vector rowV = new Vector(1, 1);
            rowV.addElement("success");
            rowV.addElement("");
            returnData.addRow(rowV);
            return returnData;
        } catch (Exception e) {
            miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error deleting fee record ", e.getStackTrace());
            Vector row = new Vector(1, 1);
            row.addElement("error");
            row.addElement("e001772 4" + e.getMessage());
            try {
                returnData.addRow(row);
            } catch (Exception e2) {
                miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error for deleteFees().returnData 3", e2.getStackTrace());
            }
            return returnData;
        }
    }

    //delete a payment history record
    private static PamsData deleteHistFee(PCLDataLink dlink, HashMap param, secAdd secInfo) {
        // Deletes one ledger row by its recnum. If that row is the comment-only 'Fee Closed'
        // marker of a closed fee, the fee's close date is cleared first, so removing the marker
        // reopens the fee.
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");

        //ensure user can edit
        String changeFee = "";
        try {
            changeFee = (param.get("changefee")).toString();
        } catch (Exception e) {
            changeFee = "false";
        }

        if (changeFee.equals("false")) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001773");
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error returning delete fee history record error", e.getStackTrace());
            }
            return returnData;
        }

        //get history record number
        String histRec = "";
        try {
            histRec = (String) param.get("histrecnum");
        } catch (Exception e) {
            Vector row = new Vector(1, 1);
            row.addElement("error");
            row.addElement("e001774 1" + e.getMessage());
            try {
                returnData.addRow(row);
            } catch (Exception e2) {
                miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error for deleteHistFee().returnData 2", e2.getStackTrace());
            }

            return returnData;
        }

        //if the record is the 'Fee Closed' entry of a closed fee, reopen the fee
        String isClosed = "SELECT fl.comments, fa.closedate, fa.recnum FROM feeledger AS fl, feeaccount as fa where fl.recnum = ? "
                +"AND fa.feeid = fl.feeid "
                + "AND fa.closedate is not null AND fl.comments = 'Fee Closed' "
                + "AND fl.debit is null AND fl.credit is null";
        
        ResultSet rsClosed = null;
        try {
            PreparedStatement closedPs = prepareQuery(dlink, isClosed);
            closedPs.setInt(1, Integer.parseInt(histRec));
            rsClosed = closedPs.executeQuery();
            
            if(rsClosed.first()) {
                String recnum = StringUtil.scrub(rsClosed.getString("recnum"));
                
                String updateAccnt = "UPDATE feeaccount SET "
                        + "closedate = null WHERE recnum = ?";
                PreparedStatement accntStmt = dlink.prepareStatement(updateAccnt);
                accntStmt.setInt(1, Integer.parseInt(recnum));
                accntStmt.executeUpdate();
            }
        } catch (Exception e) {
            
        }

        //delete the history record
        try {
            // Any failure in the reopen check above is ignored, so this delete always runs.
            String delHistSql = "DELETE FROM feeledger WHERE recnum = ?";
            PreparedStatement feepstmt = dlink.prepareStatement(delHistSql);
            feepstmt.setInt(1, Integer.parseInt(histRec));
            feepstmt.executeUpdate();

            Vector rowV = new Vector(1, 1);
            rowV.addElement("success");
            rowV.addElement("");
            returnData.addRow(rowV);
            return returnData;
        } catch (Exception e) {
            miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error deleting fee history record ", e.getStackTrace());
            Vector row = new Vector(1, 1);
            row.addElement("error");
            row.addElement("e001774 2" + e.getMessage());
            try {
                returnData.addRow(row);
            } catch (Exception e2) {
                miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error for deleteHistFee().returnData 3", e2.getStackTrace());
            }
            return returnData;
        }
    }

    //add payments to feeledger and change a fee's closedate
    private static PamsData payFee(PCLDataLink dlink, HashMap param, secAdd secInfo) {
        // Saves the rows of the payment table passed as lgr. For each row it first brings the
        // fee's close date in line with the row's close flag. A row with no date and no amount
        // then writes or removes the 'Fee Closed' marker, and a row with both inserts a payment as
        // a credit. The final reply reflects the most recent write attempted.
        PamsData returnData = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        DecimalFormat df = new DecimalFormat(".##");       
            
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");
        
        //ensure user can edit
        String changeFee = "";
        try {
            changeFee = (param.get("changefee")).toString();
        } catch (Exception e) {
            changeFee = "false";
        }

        if (changeFee.equals("false")) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001775");
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error returning delete fee history record error 2", e.getStackTrace());
            }
            return returnData;
        }
        
        //get the pay table data
        PamsData temp = null;
        try{
            // A non-PamsData value throws and is reported here. A missing lgr passes as null and
            // fails later at beforeFirst, which the outer catch reports.
            temp = (PamsData)param.get("lgr");
        } catch (Exception e) {
            Vector rowV = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("e001776 1");
            try{
                returnData.addRow(rowV);
            } catch (Exception ex) {
                miscLogFile.logStackTrace("", getTitle(), "Error getting pay table data from HashMap!", ex.getStackTrace());
            }
            return returnData;
        }

        //Setup variables
        String sidno = "";
        String dist = "";
        String feeName = "";
        String date = "";
        String amount = "";
        String paytype = "";
        String comment = "";
        String feeID = "";
        String user = "";
        String userIP = "";
        boolean close = false;

        Date today = new Date();

        BigDecimal payAmnt = null;

        try {
            // sidno and dist are the same for every row and are written into each ledger row
            // inserted below.
            sidno = StringUtil.scrub((String) param.get("sidno"));
        } catch (Exception e) {
            sidno = "";
        }

        try {
            dist = StringUtil.scrub((String) param.get("dist"));
        } catch (Exception e) {
            dist = "";
        }

        //get user
        try {
            user = StringUtil.scrub(secInfo.getLastName() + " " + secInfo.getFirstName() + " - " + secInfo.getStaffID());
        } catch (Exception e) {
            user = "/Server";
        }

        //get userIP
        try {
            userIP = (InetAddress.getLocalHost()).toString();
        } catch (Exception e) {
            userIP = "";
        }

        //loop through the pay table, update closedates and add payments to feeledger
        boolean saved = false;
        // This is the default error when no row causes a write. Each failed write replaces it with
        // its own code plus the exception message.
        String noData = "e001650";
        try {
            temp.beforeFirst();
            while (temp.next()) {

                feeName = StringUtil.scrub(temp.getString("feename"));
                date = StringUtil.scrub(temp.getString("date"));
                paytype = StringUtil.scrub(temp.getString("paytype"));
                amount = StringUtil.scrub(temp.getString("amount"));
                comment = StringUtil.scrub(temp.getString("comment"));
                feeID = StringUtil.scrub(temp.getString("feeid"));
                try {
                    close = (Boolean)temp.getObject("close");
                } catch (Exception e) {  
                }
                
                // Reads the fee's stored close date by feeid to decide whether the close state is
                // changing.
                String testclose = "SELECT closedate FROM feeaccount WHERE feeid = ?";
                PreparedStatement testPs = prepareQuery(dlink, testclose);
                testPs.setString(1, feeID);
                ResultSet testRS = testPs.executeQuery();
                boolean run = false;
                // run is set only when the stored close state differs from the flag. A closed fee
                // with the flag off is reopened, and an open fee with the flag on gets today as
                // its close date. A feeid with no account row never sets run.
                if(testRS.first()) {
                    run = false;
                    String insert2 = "";
                    String closed = StringUtil.scrub(testRS.getString("closedate"));
                    if(!closed.equals("") && !close) {
                        insert2 = "UPDATE feeaccount SET closedate = null, "
                            + "changedate = '" + today + "', "
                            + "changewho = ?, "
                            + "changeip = ? "
                            + "WHERE feeid = ?";
                        run = true;
                    } else if(closed.equals("") && close) {
                        insert2 = "UPDATE feeaccount SET closedate = '" + today + "', "
                                + "changedate = '" + today + "', "
                                + "changewho = ?, "
                                + "changeip = ? "
                                + "WHERE feeid = ?";
                        run = true;
                    }
                    
                    if(run) {                       //close was changed
                        try {
                            PreparedStatement closeStmt = dlink.prepareStatement(insert2);
                            closeStmt.setString(1, user);
                            closeStmt.setString(2, userIP);
                            closeStmt.setString(3, feeID);
                            closeStmt.executeUpdate();
                            saved = true;
                        } catch (Exception e) {
                            noData = "e001777" + e.getMessage();
                            saved = false;
                        }
                    }
                }
                
                // A row with neither date nor amount only changes the close state. Closing adds a
                // comment-only marker row dated today; reopening deletes every marker row for this
                // district, student and fee. When run is false, nothing is written for the row.
                if (date.equals("") && amount.equals("")) {         //Closing the fee
                    if(run && close) {
                        String insert = "INSERT INTO feeledger (district, sidno, feeid, feename, date, comments, "
                                + "createwho, createdate, createip) "
                                + "VALUES (?, ?, ?, ?, '" + today + "', "
                                + "'Fee Closed', ?, '" + today + "', ?)";
                        try {
                            PreparedStatement closedStmt = dlink.prepareStatement(insert);
                            closedStmt.setString(1, dist);
                            closedStmt.setString(2, sidno);
                            closedStmt.setString(3, feeID);
                            closedStmt.setString(4, feeName);
                            closedStmt.setString(5, user);
                            closedStmt.setString(6, userIP);
                            closedStmt.executeUpdate();
                            saved = true;
                        } catch (Exception e) {
                            noData = "e0017781" + e.getMessage();
                            saved = false;
                        }
                    } else if(run && !close) {      //opening the fee -- remove the 'Fee Closed' history records
                        String insert = "DELETE FROM feeledger WHERE district = ? AND "
                                + "sidno = ? AND feeid = ? AND comments = 'Fee Closed'";
                        try {
                            PreparedStatement openStmt = dlink.prepareStatement(insert);
                            openStmt.setString(1, dist);
                            openStmt.setString(2, sidno);
                            openStmt.setString(3, feeID);
                            openStmt.executeUpdate();
                            saved = true;
                        } catch (Exception e) {
                            noData = "e0017782" + e.getMessage();
                            saved = false;
                        }
                    }
                } else if (!date.equals("") && !amount.equals("")) {          //actual pay
                    // The payment is truncated to cents. Non-numeric text throws to the outer
                    // catch, which ends the loop with an error reply after earlier rows were
                    // already written.
                    payAmnt = new BigDecimal(amount);
                    payAmnt = payAmnt.setScale(2, RoundingMode.DOWN);
                    // Only the first two characters of the pay type are stored. The date must
                    // parse as MM/dd/yyyy and is stored as yyyy-MM-dd.
                    paytype = paytype.substring(0,2);
                    
                    Date payD = sdf.parse(date);                              //parse the date
                    
                    String insert = "";                                             //set insert to inital value
                    // The payment is a credit row with its pay type and comment, and getStuData
                    // later subtracts it from the fee's debits.
                    insert = "INSERT INTO feeledger (district, sidno, feeid, feename, date, credit, comments, "     //Build insert string for payment
                    + "createwho, createdate, createip, paytype) "
                    + "VALUES (?, ?, ?, ?, "
                    + "'" + new SimpleDateFormat("yyyy-MM-dd").format(payD) + "', '" + payAmnt + "', ?, "
                    + "?, '" + today + "', ?, ?)";
                    
                    try {
                        PreparedStatement payStmt = dlink.prepareStatement(insert);
                        payStmt.setString(1, dist);
                        payStmt.setString(2, sidno);
                        payStmt.setString(3, feeID);
                        payStmt.setString(4, feeName);
                        payStmt.setString(5, comment);
                        payStmt.setString(6, user);
                        payStmt.setString(7, userIP);
                        payStmt.setString(8, paytype);
                        payStmt.executeUpdate();      //execute and save
                        saved = true;
                    } catch (Exception e) {
                        noData = "e0017783" + e.getMessage();
                        saved = false;
                    }
                } else { //not enough info entered
                    // A row with only one of date or amount stops processing at once with an
                    // error; writes from earlier rows are kept.
                    Vector rowV = new Vector(1,1);
                    rowV.addElement("error");
                    rowV.addElement("e001779");
                    try {
                        returnData.addRow(rowV);
                        return returnData;
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error for payFee().returnData", e.getStackTrace());
                        return returnData;
                    }
                }
            }

        } catch (Exception e) {
            miscLogFile.logStackTrace("", getTitle(), "Error adding fee", e.getStackTrace());
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e0017784" + e.getMessage());
            try {
                returnData.addRow(rowV);
            } catch (Exception e2) {
                miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error for payFee().returnData 2", e2.getStackTrace());
            }
            return returnData;
        }

        // saved holds the result of the most recent write, not of all of them. A failure followed
        // by a success reports success, and a batch that wrote nothing reports noData.
        if (saved) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("success");
            rowV.addElement("");
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error for payFee().returnData 3", e.getStackTrace());
            }
            return returnData;
        } else {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement(noData);
            try {
                returnData.addRow(rowV);
            } catch (Exception e2) {
                miscLogFile.logStackTrace(secInfo.getUserName(), getTitle(), "Error for payFee().returnData 4", e2.getStackTrace());
            }

            return returnData;
        }
    }

    /**
     * Rearrange date string
     *
     * @param str
     *
     * @return String
     *
     */
    private static String formatDateStr(String str) {
        // Reorders a yyyy-MM-dd prefix into MM/dd/yyyy by fixed positions: characters 0–3 are the
        // year, 5–6 the month and 8–9 the day. Anything after the tenth character, such as a time,
        // is dropped. A string shorter than ten characters throws StringIndexOutOfBoundsException,
        // which callers use to treat a blank date as absent.
        String year = str.substring(0, 4);
        String month = str.substring(5, 7);
        String day = str.substring(8, 10);
        str = month + "/" + day + "/" + year;

        return str;
    }

    private static HashMap getSchools(PCLDataLink dlink, secAdd secInfo, String year, String district) {
        // Maps each school code to its name, using the schools and name columns from
        // SetupValue.getSchools. On any failure it prints the exception and returns the entries
        // gathered so far, possibly none.
        HashMap schHM = new HashMap();

        try {
            PamsData pd = SetupValue.getSchools(dlink, secInfo, year, district);
            pd.beforeFirst();
            while (pd.next()) {
                String school = pd.getString("schools");
                schHM.put(school, pd.getString("name"));
            }
        } catch (Exception e) {
            System.out.println("Exception e is: " + e + " in - getmyschools");
        }

        return schHM;
    }

    private static PreparedStatement prepareQuery(PCLDataLink dlink, String sql) throws SQLException {
        // Read queries use a scroll-insensitive, read-only result, so callers can test emptiness
        // with first() or last() and rewind with beforeFirst. Updates go through
        // dlink.prepareStatement instead.
        return dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }

    private static String getTitle() {
        // The tag passed to miscLogFile so that log entries name this class.
        String title = " <stFeesManageLogic> ";
        return title;
    }
}
