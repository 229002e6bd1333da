package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.PamsTokenizerUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * <p>Title: stFeesListLogic</p>
 *
 * <p>Description: This reports Student fee information for the selected criteria into Vectors that are
 * then set in the PamsData object.</p>
 */

public class stFeesListLogic {


    /**
     * This method creates the PamsData object listing the student fees for the selected criteria
     *
     * @param con Connection
     * @param param HashMap
     * @param sa secAdd
     * @return PamsData
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {

        boolean useNewAddress = false;
        try {
            // A missing key unboxes null and throws NullPointerException, which the catch turns
            // into false. The same pattern gives the defaults for activeonly, totalOnly and
            // paidOnly.
            useNewAddress = (Boolean)param.get("useNewAddress");
        } catch (Exception ex) {
            useNewAddress = false;  //do not use new address - use old static fields
        }

        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        // A filter is off while its list still equals this text. bindList returns the same text
        // for an empty list.
        String _EMPTY = "''";     //marks an empty filter list
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  //format the asofdate
        NumberFormat.getCurrencyInstance();

        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String gradeList = _EMPTY;
        String genderList = _EMPTY;
        String ethnicList = _EMPTY;
        String feeList = "";
        Vector feeNames = new Vector();
        Vector params = new Vector();
        String order = _EMPTY;
        java.util.Date asofDate = null;
        boolean activeOnly = true;
        boolean totalOnly = false;
        boolean paidOnly = false;
        try {
            year = StringUtil.scrub((String)param.get("year"));
            if (year.equals("")) year = sa.getCurrentYear();
        } catch (Exception ex) {
            year = sa.getCurrentYear();
        }

        try {
            district = StringUtil.scrub((String)param.get("district"));
        } catch (Exception ex) {
            district = sa.getDistrict();
        }

        try {
            schoolList = StringUtil.formatCSV((String)param.get("school"));
        } catch (Exception ex) {
            schoolList = _EMPTY;
        }

        try {
            // A missing key casts to null without throwing. The current date is used when the
            // value is missing or not a Date.
            asofDate = (java.util.Date)param.get("asofdate");
            if (asofDate == null) asofDate = new java.util.Date();
        } catch (Exception ex) {
            asofDate = new java.util.Date();
        }

        try {
            gradeList = StringUtil.formatCSV((String)param.get("grades"));
        } catch (Exception ex) {
            gradeList = _EMPTY;
        }

        try {
            genderList = StringUtil.formatCSV((String)param.get("gender"));
        } catch (Exception ex) {
            genderList = _EMPTY;
        }

        try {
            ethnicList = StringUtil.formatCSV((String)param.get("ethnic"));
        } catch (Exception ex) {
            ethnicList = _EMPTY;
        }

        try {
            String fees = StringUtil.scrub((String)param.get("fees"));
            if (!fees.equals("")) {
                manReader mr = new manReader(dlink);
                Vector temp = mr.getVector("fees");
                PamsTokenizerUtil ptok = new PamsTokenizerUtil(fees, ",");
                int length  = ptok.countTokens();
                for (int i = 0; i <= length; i++) {
                    String token = ptok.nextToken().trim();
                    for (int j = 0; j < temp.size(); j++) {
                            String value = temp.elementAt(j).toString().trim();
                            // Each token picks the first name in the "fees" list that starts with
                            // it. Tokens that match nothing are dropped, and a name matched by two
                            // tokens is bound twice.
                            if (value.startsWith(token)) {
                                    feeList = feeList + "'" + value + "',";
                                    feeNames.addElement(value);
                                    break;
                            }
                    }
                }
                // Drops the trailing comma. If no token matched any fee name, feeList is still
                // empty, substring(0, -1) throws, and the catch leaves the fee filter off.
                feeList = feeList.substring(0,feeList.length() -1);
            }else {
                feeList = _EMPTY;
            }
        } catch (Exception ex) {
            feeList = _EMPTY;
        }

        try {
            // Any value other than "Grade Order" or "Homeroom Order" gives school order.
            order = (String)param.get("order");
            if (order == null) order = _EMPTY;
        } catch (Exception ex) {
            order = _EMPTY;
        }

        try {
            activeOnly = (Boolean)param.get("activeonly");
        } catch (Exception ex) {
            activeOnly = true;
        }

        try {
            totalOnly = (Boolean)param.get("totalOnly");
        } catch (Exception ex) {
            totalOnly = false;
        }

        try {
            paidOnly = (Boolean)param.get("paidOnly");
        } catch (Exception ex) {
            paidOnly = false;
        }

        //start of the school year; fees closed before it are left out
        String beginSch = "20" + year.substring(0,2) + "-07-01";

        //create the headers
        pd.set_HEADER(getHeaders(useNewAddress));


        //create the query
        String sql = "SELECT stschool, stlname, stfname, stmidname, stsidno, st.recnum AS strecnum, ";
        // The column choice here must match getRow, getTotalRow and getHeaders, which read and
        // label the same columns.
        if (useNewAddress) { //get new address field
            sql += "staddressaduuid, ";
        } else {  //get the old static address fields
            sql += "staddress1, staddress2, stcity, ststate, stzip, ";
        }

        //format the phone number, leaving out the sthphone prefix when it is blank
        sql += "CASE WHEN (sthphone IS NULL OR sthphone ='') THEN " +
                "substring(sthphone1 FROM 1 FOR 3) || '-' || substring(sthphone1 FROM 4 FOR 4) " +
                "ELSE sthphone ||'-'||substring(sthphone1 FROM 1 FOR 3) || '-' || " +
                "substring(sthphone1 FROM 4 FOR 4) END AS stphone, sthomeroom, stgrade, " +
                "fa.comments, fa.duedate, fa.recnum AS farecnum, fa.feename, fl.debit, " +
                "fl.credit, fl.date, fa.feeid as fafeeid, fa.closedate, fa.school " +
                "FROM stu0001 AS st, feeaccount AS fa " +
                "LEFT OUTER JOIN feeledger AS fl ON (fl.feeid = fa.feeid) " +
                "WHERE stsidno = fa.sidno " +
                "AND (fa.closedate >= CAST(? AS date) OR fa.closedate is null) " +
                "AND styear = ? " +
                "AND stdistrict = ? ";
        // params must follow the order of the ? marks: the closedate bound, styear, stdistrict,
        // then each filter in the order it is appended. bindList adds its values at the moment its
        // marks go into the SQL. beginSch is "20", then the first two characters of year, then
        // "-07-01". year needs at least two characters, or that substring throws outside any
        // catch.
        params.addElement(beginSch);
        params.addElement(year);
        params.addElement(district);

        //Check each of the possible collections of filters
        if (!schoolList.equals(_EMPTY)) {
            // The formatCSV result only decides whether the filter applies. The values themselves
            // are bound one per placeholder from the raw parameter.
            sql += "AND stschool IN (" + bindList(splitCSV((String)param.get("school")), params) + ") ";
        }
        if (!genderList.equals(_EMPTY)) {
            sql += "AND stgender IN (" + bindList(splitCSV((String)param.get("gender")), params) + ") ";
        }
        if (!ethnicList.equals(_EMPTY)) {
            sql += "AND stethnic IN (" + bindList(splitCSV((String)param.get("ethnic")), params) + ") ";
        }
        if (!gradeList.equals(_EMPTY)) {
            sql += "AND stgrade IN (" + bindList(splitCSV((String)param.get("grades")), params) + ") ";
        }
        if (activeOnly) {
            // asofDate is written into the SQL as a yyyy-MM-dd literal, so it adds nothing to
            // params.
            sql += "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) +
                    "'::date) AND (stldate IS NULL OR stldate >= '" +
                    sdf.format(asofDate) + "') ";
        }
        if (!feeList.equals(_EMPTY)) {
            sql += "AND fa.feename IN (" + bindList(feeNames, params) + ") ";
        }

        //add the order
        if (order.equals("Grade Order")) {
            sql += "ORDER BY stgrade, stlname, stfname, stmidname, feename, debit, credit";
        } else if (order.equals("Homeroom Order")) {
            sql += "ORDER BY sthomeroom, stlname, stfname, stmidname, feename, debit, credit";
        } else {
            // fafeeid keeps the rows of two fees with the same name apart, so each fee forms its
            // own run of rows.
            sql += "ORDER BY stschool, stlname, stfname, stmidname, feename, fafeeid, " +
                   "debit, credit";
        }
        //create the resultset
        ResultSet rs = null;

        // first(), beforeFirst() and previous() all need a scrollable result set, hence
        // TYPE_SCROLL_INSENSITIVE.
        try {

            //run the query
            PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            for (int p = 0; p < params.size(); p++) {
                // Every value is bound as a string. The closedate comparison casts it to date in
                // SQL.
                ps.setString(p + 1, (String)params.elementAt(p));
            }
            rs = ps.executeQuery();

            //set-up the variables to be used
            String origSid = "";
            String origFee = "";
            String lastdate = "";
            String feeAmt = "";
            String feeDue = "";

            if(rs.first()) {
                origSid = StringUtil.scrub(rs.getString("stsidno")); //original student id number
                origFee = StringUtil.scrub(rs.getString("fafeeid")); //original fafeeid
                StringUtil.scrub(rs.getString("debit"));
                StringUtil.scrub(rs.getString("credit"));
                double debit = 0;
                double credit = 0;
                double lastpay = 0;


                debit = parseDouble((StringUtil.scrub(rs.getString("debit"))));
                // amtDue starts at the debit of the group's first ledger row, and every row of the
                // group subtracts its credit. For example, a debit of 50.00 with credits of 20.00
                // and 10.00 leaves 20.00.
                double amtDue = parseDouble((StringUtil.scrub(rs.getString("debit"))));
                double totalD = 0;

                // The first row only seeds origSid, origFee and the debit. Rewinding makes the
                // loop visit it again, so its credit is counted like any other row of the group.
                // This needs the scrollable result set opened below.
                rs.beforeFirst();


                //get all items if we need to
                if (!totalOnly) {
                    //move through the resultset.
                    while (rs.next()) {
                        boolean add = true;
                        String sidno = StringUtil.scrub(rs.getString("stsidno")); //current student id number
                        String fee = StringUtil.scrub(rs.getString("fafeeid")); //current fafeeid

                        // This relies on all ledger rows of one student and fee arriving one after
                        // another in the ORDER BY below. A group is closed as soon as either id
                        // changes. The final row is kept out of this branch so the last group is
                        // always flushed by the last-record branch.
                        if (origSid.equals(sidno) && origFee.equals(fee) && !rs.isLast()) {
                            //record the amount paid and get the lastpay amount
                            credit = parseDouble((StringUtil.scrub(rs.getString("credit"))));
                            // lastpay and lastdate keep the last nonzero credit in query order.
                            // Within a group the rows are sorted by debit and then credit, not by
                            // date.
                            if (credit != 0) {
                                lastdate = StringUtil.scrub(rs.getString("date"));
                                lastpay = credit;
                            }

                            //calculate the amount due;
                            amtDue = amtDue - credit;

                            //the ids match, the fees match, and it is not the last record, so continue on
                            continue;

                        } else if (!rs.isLast()) {
                            // The current row already belongs to the next student or fee, so step
                            // back one row. getRow then reads the name, address and fee columns of
                            // the group being closed, and the closedate check below refers to that
                            // group too.
                            rs.previous();
                            String clsdate = StringUtil.scrub(rs.getString("closedate"));
                            boolean closed = false;
                            // closed is true exactly when closedate has at least ten characters.
                            // formatDateStr throws on a shorter or empty string, and the catch
                            // maps that to not closed.
                            try {
                                clsdate = formatDateStr(clsdate);
                                closed = true;
                            }catch (Exception ex) { clsdate = "";}
                            Vector row = new Vector(1,1);
                            // With paidOnly, a group with no nonzero credit (lastdate still empty)
                            // gets no row. Its running values are still reset below.
                            if (paidOnly && lastdate.equals("")) {
                                add = false;
                            } else {
                                row = getRow(dlink,rs, origSid, useNewAddress, feeAmt, debit, feeDue, amtDue, lastdate, lastpay, closed, sa);
                            }
                            //the ids don't match or the fees don't match
                            origSid = sidno;  //update sid to new value
                            origFee = fee; //update fee to new value
                            feeAmt = "";
                            feeDue = "";
                            lastdate = "";
                            lastpay = 0;
                            credit = 0;

                            //reset amtDue for the new student/fee
                            rs.next();
                            debit = parseDouble((StringUtil.scrub(rs.getString("debit"))));

                            amtDue = debit;
                            // Stepping back here makes the loop's next() land on the new group's
                            // first row again. That row is then handled by the matching branch, so
                            // its credit is subtracted from amtDue. Without this, the first
                            // payment of every group after the first would be lost.
                            rs.previous();

                            if (add) { //not a paid fee
                                pd.addRow(row);
                            }

                            continue;
                        } else { //last record
                            if (origSid.equals(sidno) && origFee.equals(fee)) {
                                //record the amount paid and get the lastpay amount
                                credit = parseDouble((StringUtil.scrub(rs.getString("credit"))));
                                if (credit != 0) {
                                    lastdate = StringUtil.scrub(rs.getString("date"));
                                    lastpay = credit;
                                }
                                //calculate the amount due;
                                amtDue = amtDue - credit;

                                Vector row = new Vector(1,1);
                                String clsdate = StringUtil.scrub(rs.getString("closedate"));
                                boolean closed = false;
                                try {
                                    clsdate = formatDateStr(clsdate);
                                    closed = true;
                                }catch (Exception ex) { clsdate = "";}
                                if (paidOnly && lastdate.equals("")) {
                                    add = false;
                                    continue;
                                } else {
                                    row = getRow(dlink,rs, origSid, useNewAddress, feeAmt, debit, feeDue, amtDue, lastdate, lastpay, closed, sa);
                                }
                                pd.addRow(row);
                                continue;
                            } else { //id changed!
                                // The last row starts a new group. Emit the previous group from
                                // the row before, then step forward and build a one-row group from
                                // this row alone, since no later iteration will see it.
                                rs.previous();
                                Vector row = new Vector(1,1);
                                String clsdate = StringUtil.scrub(rs.getString("closedate"));
                                boolean closed = false;
                                try {
                                    clsdate = formatDateStr(clsdate);
                                    closed = true;
                                }catch (Exception ex) { clsdate = "";}
                                if (paidOnly && lastdate.equals("")) {
                                    add = false;
                                } else {
                                    row = getRow(dlink,rs, origSid, useNewAddress, feeAmt, debit, feeDue, amtDue, lastdate, lastpay, closed, sa);
                                    pd.addRow(row);
                                }

                                origSid = sidno;  //update sid to new value
                                origFee = fee; //update fee to new value
                                feeAmt = "";
                                feeDue = "";
                                lastdate = "";
                                lastpay = 0;
                                credit = 0;
                                //reset amtDue for the new student/fee
                                rs.next();
                                debit = parseDouble((StringUtil.scrub(rs.getString("debit"))));
                                amtDue = debit;   //reset the amount due
                                //record the amount paid and get the lastpay amount
                                credit = credit + parseDouble((StringUtil.scrub(rs.getString("credit"))));
                                if (credit != 0) {
                                    lastdate = StringUtil.scrub(rs.getString("date"));
                                    lastpay = credit;
                                }
                                //calculate the amount due;
                                amtDue = amtDue - credit;

                                clsdate = StringUtil.scrub(rs.getString("closedate"));
                                closed = false;
                                try {
                                    clsdate = formatDateStr(clsdate);
                                    closed = true;
                                }catch (Exception ex) { clsdate = "";}
                                if (paidOnly && lastdate.equals("")) {
                                    add = false;
                                } else {
                                    row = getRow(dlink,rs, origSid, useNewAddress, feeAmt, debit, feeDue, amtDue, lastdate, lastpay, closed, sa);
                                    pd.addRow(row);
                                }
                            }
                        }

                    }
                } else {  //total only!!
                    //set the variables
                    debit = 0;
                    amtDue = 0;

                    //move through the resultset
                    while (rs.next()) {
                        String sidno = StringUtil.scrub(rs.getString("stsidno")); //current student id number
                        String clsdate = StringUtil.scrub(rs.getString("closedate"));
                        boolean closed = false;
                        try {
                            clsdate = formatDateStr(clsdate);
                            closed = true;
                        }catch (Exception ex) { clsdate = "";}
                        // Sums a student's fees. A ledger row with a nonzero credit counts only
                        // its credit, a row with zero credit counts its debit, and rows of closed
                        // fees count nothing. For example, rows (debit 40, credit 0) and (debit
                        // 40, credit 15) give 40 - 15 = 25.
                        if (origSid.equals(sidno) && !rs.isLast()) {
                            //closed fees leave debit and credit unchanged
                            if (!closed) {
                                credit = parseDouble((StringUtil.scrub(rs.getString("credit"))));
                                if (credit == 0) {
                                    debit = parseDouble((StringUtil.scrub(rs.getString("debit"))));
                                }
                            }

                            //calculate amount due
                            amtDue = amtDue + debit - credit;
                            debit = 0;
                            credit = 0;

                            //the ids match, and it is not the last record, so continue on
                            continue;

                        } else if (!rs.isLast()) {
                            // As in the detail loop, step back so the total row shows the previous
                            // student's fields.
                            rs.previous();
                            Vector row = new Vector(1,1);
                            // A student whose total is exactly zero gets no row.
                            if (amtDue != 0) {
                                row = getTotalRow(dlink,rs, origSid, useNewAddress, amtDue, sa);
                                pd.addRow(row);
                            }

                            //reset amounts
                            origSid = sidno;
                            debit = 0.0;
                            credit = 0.0;
                            amtDue = 0.0;
                            continue;
                        } else { //last record
                            if (origSid.equals(sidno)) {
                                //same sid, amounts
                                debit = 0.0;
                                credit = 0.0;
                                if (!closed) {
                                    credit = parseDouble((StringUtil.scrub(rs.getString("credit"))));
                                    if (credit == 0) {
                                        debit = parseDouble((StringUtil.scrub(rs.getString("debit"))));
                                    }
                                }
                                //calculate amount due;
                                amtDue = amtDue + debit - credit;
                                Vector row = new Vector(1,1);

                                if (amtDue != 0) {
                                    row = getTotalRow(dlink,rs, origSid, useNewAddress, amtDue, sa);
                                    pd.addRow(row);
                                }
                                continue;

                            } else { //id changed - print previous row first
                                // Emit the previous student from the row before. The last row then
                                // forms a student of its own, and closed still refers to it
                                // because rs.next() returns there.
                                rs.previous();
                                Vector row = new Vector(1,1);
                                if (amtDue != 0) {
                                    row = getTotalRow(dlink,rs, origSid, useNewAddress, amtDue, sa);
                                    pd.addRow(row);
                                }

                                origSid = sidno;  //update sid to new value
                                debit = 0.0;
                                credit = 0.0;
                                amtDue = 0.0;

                                //move to the last row
                                rs.next();

                                //get amount paid and amount remaining
                                if (!closed) {
                                    credit = parseDouble((StringUtil.scrub(rs.getString("credit"))));
                                    if (credit == 0) {
                                        debit = parseDouble((StringUtil.scrub(rs.getString("debit"))));
                                    }
                                }
                                //calculate amount due;
                                amtDue = amtDue + debit - credit;

                                if (amtDue != 0) {
                                    row = getTotalRow(dlink,rs, origSid, useNewAddress, amtDue, sa);
                                    pd.addRow(row);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Any exception in the loop, such as a non-numeric debit, ends it. pd is still
            // returned with the header and the rows added so far.
            ex.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getProgClass(),
                    " Error in resultSet", ex.getStackTrace());
        }
        return pd;
    }


    /**
     * This private method populates the Vector row that is added to PamsData pd for each student/fee combination
     * @param dlink PCLDataLink  - user db connection
     * @param rs ResultSet  - current fee record
     * @param origSid String   - stsidno
     * @param useNewAddress boolean  - use new address fields or old static ones
     * @param feeAmt String  - fee amount (debit amount)
     * @param debit double  - debit amount
     * @param feeDue String  - fee due (remaining balance)
     * @param amtDue double  - amount due (remaining balance)
     * @param lastdate String  - date of the last payment
     * @param lastpay double  - amount of the last payment
     * @param closed boolean  - are the fees closed - true or false
     * @param sa secAdd
     * @return Vector  - row added for each record to pd
     */
    private static Vector getRow(PCLDataLink dlink, ResultSet rs, String origSid,
                                 boolean useNewAddress, String feeAmt, double debit,
                                 String feeDue, double amtDue, String lastdate,
                                 double lastpay, boolean closed, secAdd sa) {

        NumberFormat currFormat = NumberFormat.getCurrencyInstance();

        // Column order must match getHeaders exactly. It runs seven student columns, the address
        // columns, then phone, feename, duedate, lastdate, lastpay, amount, due, comments, total
        // and recnum.
        Vector row = new Vector(1, 1);
        try {
            // school comes from fa.school, the fee account's column, read from the row the caller
            // positioned on.
            row.addElement(StringUtil.scrub(rs.getString("school")));
            row.addElement(StringUtil.scrub(rs.getString("stlname")));
            row.addElement(StringUtil.scrub(rs.getString("stfname")));
            row.addElement(StringUtil.scrub(rs.getString("stmidname")));
            row.addElement(origSid);
            row.addElement(StringUtil.scrub(rs.getString("stgrade")));
            row.addElement(StringUtil.scrub(rs.getString("sthomeroom")));

            if (useNewAddress) { //get new address field
                // The number of address columns must equal the number of headers from
                // getMailAddressVector.
                Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("staddressaduuid")), sa);
                for (int ia = 0; ia < mailDataV.size(); ia++) {
                    row.addElement(mailDataV.elementAt(ia));
                }

            } else {  //get the old static address fields
                row.addElement(StringUtil.scrub(rs.getString("staddress1")));
                row.addElement(StringUtil.scrub(rs.getString("staddress2")));
                row.addElement(StringUtil.scrub(rs.getString("stcity")));
                row.addElement(StringUtil.scrub(rs.getString("ststate")));
                row.addElement(StringUtil.scrub(rs.getString("stzip")));
            }
            row.addElement(StringUtil.scrub(rs.getString("stphone")));
            row.addElement(StringUtil.scrub(rs.getString("feename")));
            row.addElement(StringUtil.scrub(rs.getString("duedate")));
            row.addElement(lastdate);  //raw value!!

            //format newer items
            String lastPay = currFormat.format(lastpay);
            // Zero is blanked by comparing with "$0.00", the default-locale currency text. Where
            // the default locale formats zero differently, the zero amount is shown.
            if (lastPay.equals("$0.00")) lastPay = "";
            row.addElement(lastPay);  //formated with $ sign

            feeAmt = currFormat.format(debit);
            if (feeAmt.equals("$0.00")) feeAmt = "";
            row.addElement(feeAmt);  //formated with $ sign

            feeDue = currFormat.format(amtDue);
            if (feeDue.equals("$0.00")) feeDue= "";
            //only add the amt due if the fees are not closed!
            if (closed) {
                // Closed fees show an empty due column even when a balance remains.
                row.addElement("");
            } else {
                row.addElement(feeDue);  //formated with $ sign
            }
            row.addElement(StringUtil.scrub(rs.getString("comments")));

            row.addElement(""); //total column stays empty
            row.addElement(StringUtil.scrub(rs.getString("farecnum")));
        } catch (Exception ex) {
            // On an exception, the partly filled row is still returned and added to pd, shorter
            // than the header.
            miscLogFile.logStackTrace(sa.getUserName(), getProgClass(),
                    " Error in getRow()", ex.getStackTrace());
        }
        return row;
    }


    /** This private method populates the Vector row that is added to PamsData pd for the total
    fees of a student
     * @param dlink PCLDataLink - user database connection
     * @param rs ResultSet - current fee record
     * @param origSid String - current stsidno
     * @param useNewAddress boolean - use new address field, else use static field
     * @param totalDue double - total amount due (remaining balance) for the student
     * @param sa secAdd
     * @return Vector - row added to pd for each record
     */
    private static Vector getTotalRow(PCLDataLink dlink, ResultSet rs, String origSid, boolean useNewAddress, double totalDue, secAdd sa) {

       NumberFormat currFormat = NumberFormat.getCurrencyInstance();

       // Same leading columns as getRow. Seven blanks then cover feename, duedate, lastdate,
       // lastpay, amount, due and comments, so the total lands under the total header.
       Vector row = new Vector(1, 1);
       try {
           // The caller positions rs on the student's last row, so these fields come from that
           // row.
           row.addElement(StringUtil.scrub(rs.getString("school")));
           row.addElement(StringUtil.scrub(rs.getString("stlname")));
           row.addElement(StringUtil.scrub(rs.getString("stfname")));
           row.addElement(StringUtil.scrub(rs.getString("stmidname")));
           row.addElement(origSid);
           row.addElement(StringUtil.scrub(rs.getString("stgrade")));
           row.addElement(StringUtil.scrub(rs.getString("sthomeroom")));

           if (useNewAddress) { //get new address field
               Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("staddressaduuid")), sa);
               for (int ia = 0; ia < mailDataV.size(); ia++) {
                   row.addElement(mailDataV.elementAt(ia));
               }

           } else {
               //get the old static address fields
               row.addElement(StringUtil.scrub(rs.getString("staddress1")));
               row.addElement(StringUtil.scrub(rs.getString("staddress2")));
               row.addElement(StringUtil.scrub(rs.getString("stcity")));
               row.addElement(StringUtil.scrub(rs.getString("ststate")));
               row.addElement(StringUtil.scrub(rs.getString("stzip")));
           }


           row.addElement(StringUtil.scrub(rs.getString("stphone")));

           row.addElement(""); //fee detail columns stay empty
           row.addElement("");
           row.addElement("");
           row.addElement("");
           row.addElement("");
           row.addElement("");
           row.addElement("");

           String totalDueS = currFormat.format(totalDue);
           if (totalDueS.equals("$0.00")) totalDueS = "";

           row.addElement(totalDueS);
           row.addElement(StringUtil.scrub(rs.getString("farecnum")));
       } catch (Exception ex) {
           miscLogFile.logStackTrace(sa.getUserName(), getProgClass(),
                   " Error in getRow()", ex.getStackTrace());
       }
       return row;
   }


    /**
     * This private method creates the headers for the table that is populating PamsData pd
     * @param useNewAddress boolean - use new staddressuuid field or old fields
     * @return Vector containing header information
     */
    private static Vector getHeaders(boolean useNewAddress) {
        Vector headerV = new Vector(1,1);
        headerV.addElement("sch");
        headerV.addElement("stlname");
        headerV.addElement("stfname");
        headerV.addElement("stmidname");
        headerV.addElement("stsidno");
        headerV.addElement("stgrade");
        headerV.addElement("sthomeroom");

        if (useNewAddress) { //get new address field
            // These labels must line up with the values getAddressDataVector returns in getRow and
            // getTotalRow.
            Vector maddressV = getAddressData.getMailAddressVector();
            for (int am = 0; am < maddressV.size(); am++) {
                headerV.addElement(maddressV.elementAt(am));
            }

        } else {  //get the old static address fields
            headerV.addElement("staddress1");
            headerV.addElement("staddress2");
            headerV.addElement("stcity");
            headerV.addElement("ststate");
            headerV.addElement("stzip");
        }
        headerV.addElement("stphone");
        headerV.addElement("feename");
        headerV.addElement("duedate");
        headerV.addElement("lastdate");
        headerV.addElement("lastpay");
        headerV.addElement("amount");
        headerV.addElement("due");
        headerV.addElement("comments");
        headerV.addElement("total");
        headerV.addElement("recnum");

        return headerV;
    }


    /**
     * This method formats the invalue (valueS) into a double
     * @param valueS String
     * @return double
     */
    private static Vector splitCSV(String csv) {
        Vector values = new Vector();
        // null gives an empty vector. Tokens are trimmed, so "A, B" binds A and B.
        if (csv == null) return values;
        PamsTokenizerUtil ptok = new PamsTokenizerUtil(csv, ",");
        int length = ptok.countTokens();
        for (int i = 0; i <= length; i++) {
            values.addElement(ptok.nextToken().trim());
        }
        return values;
    }

    /**
     * Appends one "?" per value and pushes each value to params in the same order. An empty list
     * returns "''" so the IN clause stays valid SQL.
     */
    private static String bindList(Vector values, Vector params) {
        if (values.size() == 0) return "''";
        StringBuffer marks = new StringBuffer();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) marks.append(",");
            marks.append("?");
            params.addElement(values.elementAt(i).toString());
        }
        return marks.toString();
    }

    /**
     * An empty string counts as 0, and dollar signs and grouping commas are stripped, so
     * "$1,234.50" parses as 1234.5. Any other non-numeric text throws NumberFormatException.
     */
    private static double parseDouble(String valueS) {
        if (valueS.equals("")) valueS="0.00";
        valueS = valueS.replaceAll("\\$", "");
        valueS = valueS.replaceAll("\\,", "");
        double value = Double.parseDouble(valueS);
        return value;
    }




    /**
     * This method rearranges the passed date String
     * @param dateStr String
     * @return String
     */
    private static String formatDateStr(String dateStr) {
            // Needs at least ten characters. It takes positions 0-3, 5-6 and 8-9 whatever the
            // separators, so yyyy-mm-dd becomes mm/dd/yyyy.
            String year = dateStr.substring(0,4);
            String month = dateStr.substring(5,7);
            String day = dateStr.substring(8,10);
            dateStr = month + "/" + day + "/" + year;
            return dateStr;
    }

    /**
     * This method returns the Class name as a String for error logging
     * @return String
     */
    private static String getProgClass() {
       String _TITLE = " <stFeesListLogic> ";
       return _TITLE;
    }

}
