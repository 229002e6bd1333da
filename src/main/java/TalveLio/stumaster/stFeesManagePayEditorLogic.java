/*
 * Builds the fee-posting screen for students: it lists open fee accounts that match a chosen fee
 * and a set of student filters, posts one payment to many of those accounts, and supplies the
 * comment choices for a fee. getData picks one of three paths from the "mode" value in the
 * parameter map. The listing path makes one SQL query and then filters its rows in Java by club,
 * sport, special-ed and 504 status. It also makes one ledger query per row to work out the balance
 * due. The posting path writes one credit row into feeledger for each chosen account and returns a
 * single "success" or "error" row with a message.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * This program posts fee payments to students
 */
public class stFeesManagePayEditorLogic {

    /**
     * Sends the request to the handler named by param "mode": "getList", "post" or
     * "getFeeComments". Any other mode returns an empty PamsData. The "mode" key must be present,
     * because a null mode throws on equals before any handler runs.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd secInfo) {
        
        PamsData pd = new PamsData();
        String mode = (String) param.get("mode");
        
        if (mode.equals("getList")) {
            pd = getList(con, param, secInfo);
        } else if (mode.equals("post")) {
            pd = postFees(con, param, secInfo);
        } else if (mode.equals("getFeeComments")) {
            pd = getFeeComments(con, param, secInfo);
        }
        
        return pd;
        
    }

    //this method will gather students who need fees to be updated
    private static PamsData getList(Connection con, HashMap param, secAdd secInfo) {

        // Returns null when fee2Post can't be read, and an empty result when nothing matches. Each
        // row holds school, name, id, grade, fee name, comments, debit and balance due. Later rows
        // are lost if a row throws while it is being built.
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        //Initialize dates
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        //currency formats
        NumberFormat currFormat = NumberFormat.getCurrencyInstance();
        // Two single quotes form an SQL empty-string literal. Here that value means "no filter
        // chosen" for the list parameters and for sped, 504 and LEP.
        String EMPTY = "''";
        //initialize values
        String year = "";
        String district = "";
        String schoolList = EMPTY;
        String clubList = EMPTY;
        String sportList = EMPTY;
        String sped = EMPTY;
        String s504 = EMPTY;
        String sLEP = EMPTY;
        String fee2Post = "";
        String feeComments = "";
        Date date2Post = new Date();
        //initialize misc objects
        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        isSped spedCheck = null;
        is504 check504 = null;
        //Gets Year
        try {
            year = StringUtil.scrub((String) param.get("year"));
        } catch (Exception e) {
            year = secInfo.getCurrentYear();
        }
        //Gets User's district
        try {
            district = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            district = secInfo.getDistrict();
        }
        //Parses out school from param
        try {
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            schoolList = EMPTY;
        }
        //Retrieves club value from param
        try {
            clubList = StringUtil.formatCSV((String) param.get("club"));
        } catch (Exception e) {
            clubList = EMPTY;
        }
        //Retrieves sport value from param
        try {
            sportList = StringUtil.formatCSV((String) param.get("sport"));
        } catch (Exception e) {
            sportList = EMPTY;
        }
        //Parses out special ed services from param
        try {
            sped = param.get("sped") != null ? (String) param.get("sped") : EMPTY;
        } catch (Exception e) {
            sped = EMPTY;
        }
        //Parses out 504 services from param
        try {
            s504 = param.get("s504") != null ? (String) param.get("s504") : EMPTY;
        } catch (Exception e) {
            s504 = EMPTY;
        }
        //Gets LEP statuses from param
        try {
            sLEP = param.get("sLEP") != null ? (String) param.get("sLEP") : EMPTY;
        } catch (Exception e) {
            sLEP = EMPTY;
        }
        //Gets the name of the fee to be posted from param
        try {
            fee2Post = StringUtil.scrub((String) param.get("fee2Post"));
        } catch (Exception e) {
            // The fee name is the one required input, because it fills the first query
            // placeholder.
            return null;
        }
        //Gets the comments asocciated with the fee from param
        try {
            feeComments = StringUtil.scrub((String) param.get("feeComments"));
        } catch (Exception e) {
            feeComments = "";
        }
        //Gets date of posting from param
        try {
            date2Post = (Date) param.get("date2Post");
            // A missing date2Post means "today"; the date decides which enrollments count below.
            if (date2Post == null) {
                date2Post = new Date();
            }
        } catch (Exception e) {
            date2Post = new Date();
        }
        //Initialize SchoolCal
        SchoolCalendar SchoolCal = null;
        // A comma means several schools were chosen, so the calendar for the fixed code "700" is
        // used. With a single school, that school's own calendar is used. The start and end dates
        // only bound the club and sport lookups.
        if (schoolList.contains(",")) {
            SchoolCal = new SchoolCalendar(dlink.getConnection(), district, "700", year);
        } else {
            String sch = StringUtil.scrub((String) param.get("school"));
            SchoolCal = new SchoolCalendar(dlink.getConnection(), district, sch, year);
        }
        Date StartDate = SchoolCal.getSchoolStartDate();
        Date EndDate = SchoolCal.getSchoolEndDate();
        //Initialize Vector
        Vector headerV = new Vector(1, 1);

        // The header order must match the order in which values are added to each row further
        // down. Both have ten columns, from "sch" to "feeid".
        headerV.addElement("sch");
        headerV.addElement("stlname");
        headerV.addElement("stfname");
        headerV.addElement("stsidno");
        headerV.addElement("stgrade");
        headerV.addElement("feename");
        headerV.addElement("comments");
        headerV.addElement("amount");  //the debit
        headerV.addElement("due");     //due is the total outstanding balance due (debits - credits)
        headerV.addElement("feeid");
        pd.set_HEADER(headerV);
        //perform sql query; student filters are applied below
        String sql = "SELECT fa.school AS sch, stlname, stfname, stsidno, stgrade, "
                + "fa.feename, fa.comments, fl.debit, fa.feeid "
                + "FROM stu0001, feeaccount AS fa LEFT OUTER JOIN feeledger AS fl ON (fl.feeid = fa.feeid AND fl.debit IS NOT NULL) "
                + "WHERE stsidno = fa.sidno "
                + "AND fa.closedate is null "
                + "AND fa.feename = ? "
                + "AND styear = ? "
                + "AND stdistrict = ? "
                + "AND (stedate IS NULL OR stedate <= '" + sdf.format(date2Post) + "') "
                + "AND (stldate IS NULL OR stldate >= '" + sdf.format(date2Post) + "') ";
        // Only open accounts (closedate null) for the fee, year and district are picked. The
        // student must also be enrolled on date2Post: entry on or before it and leave on or after
        // it, with null meaning open-ended. The LEFT OUTER JOIN keeps accounts that have no debit
        // entry; their debit comes back null. An account with several debit rows appears once per
        // debit.
        if (!schoolList.equals("")) {
            sql += "AND stschool IN (" + schoolList + ") ";
        }
        // This placeholder is added only when comments were given, so it is the fourth "?". The
        // bind further down uses the same condition.
        if (!feeComments.equals("")) {
            sql += "AND fa.comments = ? ";
        }
        // The LEP filter runs in SQL on stenglishprof. "LEP Only" keeps the code '02'. "Non LEP"
        // keeps everything else, including null and blank.
        if (sLEP.equalsIgnoreCase("LEP Only")) {
            sql += "AND stenglishprof = '02' ";
        }
        if (sLEP.equalsIgnoreCase("Non LEP")) {
            sql += "AND (stenglishprof IS NULL OR stenglishprof = '' OR stenglishprof != '02') ";
        }
        sql += "ORDER BY stschool, stlname, stfname, stmidname, feename";
        //Initalize SPED if needed
        if (!sped.equals("ALL")) {
            spedCheck = new isSped(new Date(), con);
        }
        //Initalize 504 if needed
        if (!s504.equals("All")) {
            check504 = new is504(new Date(), con, district);
        }
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            // A scroll-insensitive result set is needed because the rows are read twice. The code
            // jumps with last() and beforeFirst() between the passes.
            ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, fee2Post);
            ps.setString(2, year);
            ps.setString(3, district);
            if (!feeComments.equals("")) {
                ps.setString(4, feeComments);
            }
            rs = ps.executeQuery();
            //Checks to see if result set returned a record
            if (rs.last()) {
                //Vars to store students StuNums
                String sidnos = "";
                rs.beforeFirst();
                //Add sids nums to string for query use
                while (rs.next()) {
                    String sidno = StringUtil.scrub(rs.getString("stsidno"));
                    sidnos += sidno + ",";
                }
                // Drops the trailing comma. For ids 101 and 205, the text "101,205," becomes
                // "101,205". There is always at least one id here, because of the last() check.
                if (sidnos.length() >= 0) {
                    sidnos = sidnos.substring(0, sidnos.length() - 1);
                }
                //Determine if 'in' query is needed
                if (!clubList.equals(EMPTY) && clubList.startsWith(EMPTY)) {
                    inClubs = new isInCodeStore(StartDate, EndDate, con, district, "CLUBS", sidnos, clubList);
                } else if (!clubList.equals(EMPTY)) {
                    inClubs = new isInCodeStore(StartDate, EndDate, con, district, "CLUBS", sidnos, clubList);
                }
                //Determine if 'in' query is needed
                if (!sportList.equals(EMPTY) && sportList.startsWith(EMPTY)) {
                    inSports = new isInCodeStore(StartDate, EndDate, con, district, "SPORTS", sidnos, sportList);
                } else if (!sportList.equals(EMPTY)) {
                    inSports = new isInCodeStore(StartDate, EndDate, con, district, "SPORTS", sidnos, sportList);
                }
                boolean use = true;
                //loop through records
                rs.beforeFirst();
                while (rs.next()) {
                    //Gets Student ID number
                    String sidno = StringUtil.scrub(rs.getString("stsidno"));
                    use = true;
                    //Index Clubs
                    if (!clubList.equals(EMPTY) && !inClubs.isInCodeStore(sidno)) {
                        use = false;
                    }
                    //Index Sports
                    if (!sportList.equals(EMPTY) && !inSports.isInCodeStore(sidno)) {
                        use = false;
                    }
                    //Check Sped status
                    if (sped.equals("Sped Only")) {
                        // Sped status is tested against today's date in MM/dd/yyyy form, not
                        // against date2Post.
                        if (!spedCheck.wasSpedStudent(sidno, sdf2.format(new Date()))) {
                            use = false;
                        }
                    } else if (sped.equals("Non Sped")) {
                        if (spedCheck.wasSpedStudent(sidno, sdf2.format(new Date()))) {
                            use = false;
                        }
                    }
                    //Check 504 status
                    if (s504.equals("504 Only")) {
                        if (!check504.is504(sidno)) {
                            use = false;
                        }
                    } else if (s504.equals("Non 504")) {
                        if ((check504.is504(sidno))) {
                            use = false;
                        }
                    }
                    if (use) {
                        Vector rowV = new Vector();

                        rowV.add(StringUtil.scrub(rs.getString("sch")));
                        rowV.add(StringUtil.scrub(rs.getString("stlname")));
                        rowV.add(StringUtil.scrub(rs.getString("stfname")));
                        rowV.add(sidno);
                        rowV.add(StringUtil.scrub(rs.getString("stgrade")));
                        rowV.add(StringUtil.scrub(rs.getString("feename")));
                        rowV.add(StringUtil.scrub(rs.getString("comments")));
                        //Parse out Currency data from query.
                        double amount = parseDouble(StringUtil.scrub(rs.getString("debit")));
                        String feeAmt = currFormat.format(amount);
                        //If fee amount is empty set amount to blank
                        if (feeAmt.equals("$0.00")) {
                            feeAmt = "";
                        }
                        rowV.add(feeAmt);
                        String feeid = StringUtil.scrub(rs.getString("feeid"));
                        //Checks the ledger for the Account balance.
                        double amtdue = getAmountDue(dlink, feeid);
                        String feedue = currFormat.format(amtdue);
                        //If fee amount is empty set amount to blank
                        if (feedue.equals("$0.00")) {
                            feedue = "";
                        }
                        rowV.add(feedue);
                        rowV.add(feeid);
                       pd.addRow(rowV);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only logged. Rows added before the failure are still returned to the
            // caller.
            miscLogFile.logStackTrace("", getProgClass(),
                    "Error getting data", e.getStackTrace());
        } finally {
            closeStatement(ps);
        }
        return pd;
    }

    //Look into ledger and subtract any credits from the first row's debit
    private static double getAmountDue(PCLDataLink dlink, String feeid) {
        double amtDue = 0;
        String sql = "SELECT debit, credit "
                + "FROM feeledger "
                + "WHERE feeid = ? "
                + "ORDER BY debit, credit";
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, feeid);
            rs = ps.executeQuery();
            if (rs.first()) {
                double credit = 0;
                amtDue = parseDouble(StringUtil.scrub(rs.getString("debit")));
                // The cursor goes back before the first row so the loop also subtracts the first
                // row's credit.
                rs.beforeFirst();
                while (rs.next()) {
                    credit = parseDouble(StringUtil.scrub(rs.getString("credit")));
                    amtDue -= credit;
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getProgClass(),
                    "Error in getAmountDue()", e.getStackTrace());
        } finally {
            closeStatement(ps);
        }
        return amtDue;
    }

    /**
     * Closing the statement also closes the result set it produced. That is why callers never
     * close their ResultSet separately. Close errors are logged and not rethrown, so cleanup in a
     * finally block can't hide the main result.
     */
    private static void closeStatement(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getProgClass(),
                        "Error closing statement", e.getStackTrace());
            }
        }
    }

    //Method that cleans up value containing $ and , so they can be used 
    //mathmatically. 
    private static double parseDouble(String valueS) {
        // An empty value counts as zero. The "$" signs and grouping commas are removed before
        // parsing, so "$1,234.50" becomes 1234.5. Any other non-numeric text throws
        // NumberFormatException back to the caller.
        if (valueS.equals("")) {
            valueS = "0.00";
        } 
        //Replace $ with nothing
        valueS = valueS.replaceAll("\\$", "");
        //Replace , with nothing
        valueS = valueS.replaceAll("\\,", "");
        //Convert string to double
        double value = Double.parseDouble(valueS);
        return value;
    }
    

    /**
     * Posts one credit for amt2Post to every account in the feeids PamsData. That PamsData needs
     * the columns "stsidno" and "feeid". The result always has the header "type" and "message"
     * and, except for the early return on a missing fee name, one row. That row is "success" with
     * an empty message, or "error" with a code.
     */
    private static PamsData postFees(Connection con, HashMap param, secAdd secInfo) {
        //declare object
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData returnData = new PamsData();
        //Intialize date formats
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        DecimalFormat df = new DecimalFormat(".##");
        //add header data (type and message) to returnData
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");
        //set default values
        String district = "";
        String feeName = "";
        String amt2Post = "";
        String payType = "";
        String payComments = "";
        String user = "";
        String userIP = "";
        Date date2Post = new Date();
        //initialize other objects
        PamsData feeidsPD = new PamsData();
        //retrieve feeids from param
        try {
            // Each required input is checked in turn: feeids, then amt2Post, then payType. The
            // first one that can't be read stops the method with an e001776 error row, and nothing
            // is written.
            feeidsPD = (PamsData) param.get("feeids");
        } catch (Exception e) {
            //if feeids cannot be read, return e001776 error code
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001776 Fee to Post is null");
           try {
                returnData.addRow(rowV);
            } catch (Exception ex) {
                miscLogFile.logStackTrace("", getProgClass(),
                        "Error getting fees2Post data from HashMap!",
                        ex.getStackTrace());
            }
            return returnData;
        }
        //retrieve amt2Post from param
        try {
            amt2Post = StringUtil.scrub((String) param.get("amt2Post"));
        } catch (Exception e) {
            //if amt2Post is null, return e001776 error code
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001776 Amount to Post is null");
            try {
                returnData.addRow(rowV);
            } catch (Exception ex) {
                miscLogFile.logStackTrace("", getProgClass(),
                        "Error getting amt2Post data from HashMap!",
                        ex.getStackTrace());
            }
            return returnData;
        }
        //retrieve payType from param
        try {
            payType = StringUtil.scrub((String) param.get("payType"));
            // Only the first two characters of the pay type are stored. A value shorter than two
            // characters throws here and gets the "Pay Type is null" error.
            payType = payType.substring(0, 2);
        } catch (Exception e) {
            //if payType is null, return e001776 error code
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001776 Pay Type is null");
            try {
                returnData.addRow(rowV);
            } catch (Exception ex) {
                miscLogFile.logStackTrace("", getProgClass(),
                        "Error getting payType data from HashMap!",
                        ex.getStackTrace());
            }
            return returnData;
        }
        //retrieve payComments from param
        try {
            payComments = StringUtil.scrub((String) param.get("payComments"));
        } catch (Exception e) {
            payComments = "";
        }
        //retrieve date2Post from param
        try {
            date2Post = (Date) param.get("date2Post");
        } catch (Exception e) {
            date2Post = new Date();
        }
        //Gets User's district
        try {
            district = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            district = secInfo.getDistrict();
        }
        //Get feeName from param
        try {
            feeName = StringUtil.scrub((String) param.get("fee2Post"));
        } catch (Exception e) {
            //if fee2Post cannot be read, return null
            return null;
        }
        try {
            // The audit name is "Last First - staffID", with "/Server" as the fallback. The IP
            // recorded comes from the local host running this code, not from the user's client.
            user = StringUtil.scrub(secInfo.getLastName() + " " + secInfo.getFirstName()
                    + " - " + secInfo.getStaffID());
        } catch (Exception e) {
            user = "/Server";
        }
        try {
            userIP = InetAddress.getLocalHost().toString();
        } catch (Exception e) {
            userIP = "";
        }
        //initialize variables for method
        boolean saved = false;
        boolean failed = false;
        // The default error code is returned when no insert ran at all, for example when feeids is
        // empty.
        String noData = "e001650";
        //loop through the feeids PamsData's records
        try{
            BigDecimal payAmnt = null;
            //Convert passed in value to BigDecimal to make sure
            //no numerical weirdness is introduced.
            //BigDecimal is a great object to hold dollar amounts. 
            payAmnt = new BigDecimal(amt2Post);
            //Change the Precision to the hundreth (2 decimal places)
            payAmnt = payAmnt.setScale(2, RoundingMode.DOWN);
            // first() is false when feeids has no rows. In that case saved stays false and the
            // call reports noData.
            if(feeidsPD.first()){
                feeidsPD.beforeFirst();
            while (feeidsPD.next()) {
                //write the fee payment to DB
                //get the sidno
                String sidno = StringUtil.scrub(feeidsPD.getString("stsidno"));
                //get the feeid
                String feeid = StringUtil.scrub(feeidsPD.getString("feeid"));
                // The posting date and the scaled amount are written into the SQL text. The other
                // values are bound in placeholder order 1 to 8: district, sidno, feeid, feename,
                // comments, createwho, createip, paytype. The created timestamp comes from the
                // database clock.
                String insert = "INSERT INTO feeledger "
                + "(district, sidno, feeid, feename, date, credit, comments, "
                + "createwho, createdate, createip, paytype) "
                + "VALUES (?, ?, ?, ?, '" 
                + new SimpleDateFormat("yyyy-MM-dd").format(date2Post) + "', " 
                + "'" + payAmnt + "', ?, "
                + "?, " + "current_timestamp, "
                + "?, ?)";
                PreparedStatement ps = null;
                // Each account gets its own statement. A failed insert does not stop the loop, and
                // the code does not undo inserts that already ran.
                try {
                    ps = con.prepareStatement(insert);
                    ps.setString(1, district);
                    ps.setString(2, sidno);
                    ps.setString(3, feeid);
                    ps.setString(4, feeName);
                    ps.setString(5, payComments);
                    ps.setString(6, user);
                    ps.setString(7, userIP);
                    ps.setString(8, payType);
                    ps.executeUpdate();
                    saved = true;
                } catch (Exception e) {
                    // Each failure replaces noData, so only the last failure's message reaches the
                    // caller.
                    noData = "e0017783" + e.getMessage();
                    saved = false;
                    failed = true;
                } finally {
                    closeStatement(ps);
                }
            }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getProgClass(),
                    "Error adding fee", e.getStackTrace());
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e0017784" + e.getMessage());
            try {
                returnData.addRow(rowV);
            } catch (Exception e2) {
                miscLogFile.logStackTrace(secInfo.getUserName(),
                        getProgClass(), "Error for postFees().returnData 2",
                        e2.getStackTrace());
            }
            return returnData;
        }
        // Success needs at least one insert to have run and none to have failed. If even one
        // account fails, the whole call reports an error, even though other accounts were posted.
        if (saved && !failed) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("success");
            rowV.addElement("");
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(secInfo.getUserName(),
                        getProgClass(), "Error for postFees().returnData 3",
                        e.getStackTrace());
            }
        } else {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement(noData);

            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(secInfo.getUserName(),
                        getProgClass(), "Error for postFees().returnData 4",
                        e.getStackTrace());
            }
        }
        return returnData;
    }
    
    /**
     * Builds a two-column drop-down list of the distinct, non-empty comments on fee accounts for a
     * district and fee. It reads the fee from param "feeName", unlike the other modes, which use
     * "fee2Post". On error it returns whatever rows were already added.
     */
    private static PamsData getFeeComments(Connection con, HashMap param, secAdd secInfo) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("value");
        headerV.add("descr");
        pd.set_HEADER(headerV);
        Vector row;
        PreparedStatement ps = null;
        try {
            String district = StringUtil.scrub((String)param.get("district"));
            String feeName = StringUtil.scrub((String)param.get("feeName")); 
            //Add a blank choice for HTML. This is needed for the HTMl drop down. 
            row = new Vector(1, 1);
            // A blank first row gives the drop-down an empty default choice. It is added before
            // the query, so it is present even when no comments match.
            row.addElement("");
            pd.addRow(row);
            String sql = "SELECT DISTINCT comments "
                    + "FROM feeaccount "   
                    + "WHERE district = ? "
                    + "AND feename = ? "
                    + "AND comments != '' "
                    + "ORDER BY comments";
            
            ResultSet rs = null;
            ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, district);
            ps.setString(2, feeName);
            rs = ps.executeQuery();
            //Checks to see if the result set returned sometihng
            if (rs.first()) {
                
                rs.beforeFirst();
                while (rs.next()) {                    
                    row = new Vector(1, 1);                    
                    // Only the "value" column is filled. The "descr" column stays empty in every
                    // row.
                    row.addElement(StringUtil.scrub(rs.getString("comments")));
                    pd.addRow(row);
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getProgClass(),
                    "Error getting fee comments", e.getStackTrace());
        } finally {
            closeStatement(ps);
        }
        return pd;
    }
    
    
    /**
     * The class tag that goes into every log entry this class writes.
     */
    private static String getProgClass() {
        String title = " <stFeesManagePayEditorLogic> ";
        return title;
    }
    
    
}
