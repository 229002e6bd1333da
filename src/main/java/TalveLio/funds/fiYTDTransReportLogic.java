/*
 * Builds a year-to-date general-ledger transaction report as a PamsData table, either one row per
 * ledger entry plus per-account totals (detail) or one row per account (summary). getData reads
 * the request parameters into SQL filter lists and layout flags and sets the column headers. It
 * then runs a first query that picks a set of account-opening ledger rows and a second query for
 * the entries in the date range. getReportList walks those entries in account order and keeps
 * running balances and four per-type column sums, emitting a total row at every account change and
 * a grand total at the end. setDecimal pads amounts to two decimals, and getTitle tags every log
 * entry.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Year to Date Transaction Report
 */


public class fiYTDTransReportLogic
{
        //-------------------------------------------------------------
        public static PamsData getData(Connection con, HashMap param, secAdd sa) {
            // The report object is returned on every path, so a failure after the headers are set
            // still yields a header-only table rather than null.
            PamsData pd = new PamsData();
            PCLDataLink dlink = new PCLDataLink(con);
            // The yyyy-MM-dd form is used for string comparisons against dates in SQL; the
            // MM/dd/yyyy form is used for the upper bound of the per-account count query and is
            // passed on to getReportList.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
            // A two-quote SQL literal that marks "nothing selected": list parameters fall back to
            // it, and later comparisons against it decide whether an IN filter is added to the
            // SQL.
            final String _EMPTY = "''";
            String dist = "";
            String schList = _EMPTY;
            String vendList = _EMPTY;
            String accList = _EMPTY;
            String accnt = "";
            String type = "";
            String show = "";
            String page = "";
            Date fromDate = new Date();
            Date toDate = new Date();
            // act5 picks the narrower first query and the per-account activity check; it is true
            // only when the accnt parameter is exactly "Active".
            boolean act5 = false;
            // detail starts false, so if reading the type parameter throws, the summary layout is
            // used.
            boolean detail = false;
            boolean commF = false;
            boolean showB = false;
            // Page breaks are on unless the page parameter is exactly "No"; a failed read keeps
            // this default.
            boolean pageB = true;
            int yearI = 0;
            int monI = 0;
            try
            {
                // Any exception while reading or scrubbing the district parameter falls back to
                // the district of the signed-in security object.
                dist = StringUtil.scrub((String)param.get("district"));
            }
            catch(Exception e)
            {
                dist = sa.getDistrict();
            }
            try
            {
                // The school list is spliced into SQL IN clauses, so on failure it becomes the
                // two-quote literal, which keeps those clauses valid.
                schList = StringUtil.formatCSV((String)param.get("school"));
            }
            catch(Exception e)
            {
                schList = _EMPTY;
            }
            try
            {
                // Every empty quoted entry followed by a comma is removed, so blank selections at
                // the start or middle of the list do not add an empty value to the IN clause; an
                // empty entry at the very end has no comma after it and stays.
                accList = StringUtil.formatCSV((String)param.get("account"),true);
                if(accList.contains("'',"))
                    accList = accList.replace("'',","");
            }
            catch(Exception e)
            {
                accList = _EMPTY;
            }
            try
            {
                // Cleaned the same way as the account list; if the result is still the two-quote
                // literal, no vendor filter is added to the main query.
                vendList = StringUtil.formatCSV((String)param.get("vendor"),true);
                if(vendList.contains("'',"))
                    vendList = vendList.replace("'',","");
            }
            catch(Exception e)
            {
                vendList = _EMPTY;
            }
            try
            {
                // Any value other than "Active", including a failed read, leaves act5 false and
                // selects the wider first query.
                accnt = StringUtil.scrub((String)param.get("accnt"));
                if(accnt.equals("Active"))
                    act5 = true;
                else
                    act5 = false;
            }
            catch(Exception e)
            {
                accnt = "";
            }
            try
            {
                // Only "Summary" turns detail off; every other value, including an empty one,
                // gives the detail layout.
                type = StringUtil.scrub((String)param.get("type"));
                if(type.equals("Summary"))
                    detail = false;
                else
                    detail = true;
            }
            catch(Exception e)
            {
                type = "";
            }
            try
            {
                // Three modes: "Comment" sets commF alone, so the name column shows the entry's
                // comment; "Both" sets showB and commF, adding a separate comment column; anything
                // else sets neither and shows a vendor-number column.
                show = StringUtil.scrub((String)param.get("show"));
                if(show.equals("Comment"))
                    commF = true;
                else
                {
                    if(show.equals("Both"))
                    {
                        showB = true;
                        commF = true;
                    }
                    else
                        commF = false;
                }
            }
            catch(Exception e)
            {
                show = "";
            }
            try
            {
                // Only the exact value "No" stops the blank spacer row after each detail account
                // total.
                page = StringUtil.scrub((String)param.get("page"));
                if(page.equals("No"))
                    pageB = false;
                else
                    pageB = true;
            }
            catch(Exception e)
            {
                page = "";
            }
            try
            {
				// A value that is not a Date throws ClassCastException and lands in the catch; a
				// missing value gives null. Both cases use the current moment.
				fromDate = (Date)param.get("fromDate");
				if(fromDate == null)
				    fromDate = new Date();
            }
            catch(Exception e)
            {
                fromDate = new Date();
            }
            try
            {
				// Same fallback as the from date: missing or wrong-typed values become the current
				// moment.
				toDate = (Date)param.get("toDate");
				if(toDate == null)
				    toDate = new Date();
            }
            catch(Exception e)
            {
                toDate = new Date();
            }
            // holdDATE keeps the yyyy-MM-dd form of the end date and is the inclusive upper bound
            // for the main query and for the beginning-balance sums.
            String dateTo = sdf.format(toDate);
            String dateTO = sdf2.format(toDate);
            String holdDATE = dateTo;
            // In the yyyy-MM-dd string, characters 0 to 3 are the year and 5 to 6 the month, which
            // these substrings rely on.
            String yearTo = dateTo.substring(0,4);
            String monthTo = dateTo.substring(5,7);
            yearI = Integer.parseInt(yearTo);
            monI = Integer.parseInt(monthTo);
            // Both forms of the start date are made here: dateFrom bounds the SQL, and dateFROM is
            // handed to getReportList in slash form.
            String dateFrom = sdf.format(fromDate);
            String dateFROM = sdf2.format(fromDate);
      //--------------------------------------------------------------
      //DETAIL REPORT
            if(detail)
            {
                // The "Both" layout has its own detail header set with the extra comment column;
                // otherwise the detail headers depend on whether the comment replaces the vendor
                // column.
                if(showB)
                    pd.set_HEADER(fiMTDTransReportLogic.getBothDetailHeaders());
                else
                    pd.set_HEADER(fiMTDTransReportLogic.getDetailHeaders(commF));
            }
      //SUMMARY REPORT
            else
                pd.set_HEADER(fiMTDTransReportLogic.getSummaryHeaders());
      //--------------------------------------------------------------
            String sql = "";
      //--------------------------------------------------------------
            if(act5)
            {
                // In Active mode, takes the type '00' rows from the start date on whose amount is
                // non-zero, or whose account has any type '10' or higher or type '01' entry from
                // the start date. PostgreSQL DISTINCT ON keeps the first row of each account in
                // ORDER BY order, so the descending pay date keeps each account's latest
                // qualifying row. Otherwise the query keeps every account's latest type '00' row
                // with no date bound and no account filter.
                sql = "SELECT DISTINCT ON (glaccount) glaccount, glpaydate, recnum "+
                    "FROM gledger "+
                    "WHERE glttype = '00' AND (glentamt <> '0' "+
                    "OR glaccount IN "+
                    "(SELECT DISTINCT glaccount FROM gledger "+
                    "WHERE glttype >= '10' "+
                    "AND glpaydate >= '"+ dateFrom + "') "+
                    "OR glaccount IN "+
                    "(SELECT DISTINCT glaccount FROM gledger "+
                    "WHERE glttype = '01' "+
                    "AND glpaydate >= '"+ dateFrom + "')) "+
                    "AND glpaydate >= '"+ dateFrom + "' "+
                    "AND glacctdesc IS NOT NULL AND BTRIM(glacctdesc) != '' "+
                    "AND gldistrict = '"+ dist + "' "+
                    "AND (glschool IN("+schList+",'700','',' ')) ";
                // The account filter is applied only in Active mode and only when at least one
                // account was selected.
                if(!accList.equals(_EMPTY))
                    sql += "AND glaccount IN ("+accList+") ";
                sql += "ORDER BY glaccount, glpaydate DESC";
            }
            else
                sql = "SELECT DISTINCT ON (glaccount) glaccount , glpaydate, recnum "+
                    "FROM gledger "+
                    "WHERE glttype = '00' "+
                    "AND gldistrict = '"+ dist + "' "+
                    "AND glschool IN("+schList+",'700','',' ')  "+
                    "AND glacctdesc IS NOT NULL AND BTRIM(glacctdesc) != '' "+
                    "ORDER BY glaccount, glpaydate DESC";
            // acclist gathers every account returned by the first query as a quoted,
            // comma-separated list; recS gathers the record numbers that the main query pulls in
            // regardless of date.
            ResultSet rs = null;
            String acclist = "";
            String recS = "";
            try
            {
                rs = dlink.executeQuery(sql);
                // last() returns false on an empty result, which skips the loop; it also means the
                // first query's result set must be scrollable, since first() and last() are called
                // on it.
                if(rs.last())
                {
                    rs.first();
                    do
                    {
                        // An empty record number adds the account to acclist but never adds
                        // anything to recS.
                        String newRecS = StringUtil.scrub(rs.getString("recnum"));
                        acclist += "'"+ StringUtil.scrub(rs.getString("glaccount")) + "',";
                        if(!newRecS.equals(""))
                        {
                            if(act5)
                            {
                                int accCount = 0;
                                String tmpAccount = StringUtil.scrub(rs.getString("glaccount"));
                                // In Active mode a record number is kept only if its account has
                                // at least one non-'00' entry between the start date and the
                                // slash-form end date. Type '01' entries count only when their
                                // amount is non-zero.
                                String tmpSql = "SELECT count(1) FROM gledger WHERE glaccount='"+tmpAccount+"' "+
                                                "AND glttype<>'00' AND glpaydate >= '"+dateFrom+"' "+
                                                "AND glpaydate <= '"+dateTO+"' "+
                                                "AND (glttype<>'01' OR (glttype='01' AND glentamt<>'0')) "+
                                                "AND gldistrict = '"+dist+"' AND glschool IN ("+schList+") ";
                                ResultSet tmpRS = null;
                                try
                                {
                                    tmpRS = dlink.executeQuery(tmpSql);
                                    // count(1) comes back under the column label "count", which
                                    // getInt reads; if the query fails the error is logged and
                                    // accCount stays 0, so the record is dropped.
                                    tmpRS.first();
                                    accCount = tmpRS.getInt("count");
                                }
                                catch (Exception e)
                                {miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in tmpRS", e.getStackTrace());}
                                if(accCount > 0)
                                {
                                    if(recS.length() == 0)
                                        recS = newRecS;
                                    else
                                        recS += ","+ newRecS;
                                }
                            }
                            else
                            {
                                // Outside Active mode every non-empty record number is kept.
                                if(recS.length() == 0)
                                    recS = newRecS;
                                else
                                    recS += ","+ newRecS;
                            }
                        }
                    }	while(rs.next());
                }
                // The clause opens with OR and is spliced inside the parenthesis that the main
                // query opens before its date range. A row therefore qualifies either by falling
                // in the date range or by being one of these records.
                if(!recS.equals(""))
                    recS = " OR recnum IN ("+ recS + ") ";
                // Drops the single trailing comma left by the loop, which appends one after every
                // account.
                if(acclist.length() > 0 && acclist.endsWith(","))
                    acclist = acclist.substring(0,acclist.length()-1);
      //--------------------------------------------------------------
                sql = "SELECT glttype, glfundbal, glaccount, glacctdesc, glentamt, glrefno, glpaydate, glmiscvendname, glcomm, glvenno, glreceipt, "+
                    "glvoucher, glpostdate, glckno, glschool, gldistrict FROM gledger ";
                // Entries of type '01' are always left out here, because getReportList adds them
                // separately as beginning balances. to_char turns the pay date into yyyy-mm-dd
                // text so the range test compares strings in the same form as dateFrom and
                // holdDATE.
                if(accList.equals(_EMPTY))
                    sql += "WHERE (glttype <> '01') AND ((to_char(glpaydate, 'yyyy-mm-dd') >= '"+dateFrom+"' "+
                        "AND to_char(glpaydate, 'yyyy-mm-dd') <= '"+holdDATE+"') ";
                else
                    sql += "WHERE (glttype <> '01') AND glaccount IN ("+accList+") "+
                            "AND ((to_char(glpaydate, 'yyyy-mm-dd') >= '"+dateFrom+"' "+
                            "AND to_char(glpaydate, 'yyyy-mm-dd') <= '"+holdDATE+"') ";
                // The ") " right after recS closes the parenthesis opened at "AND ((", so the date
                // range and the recnum alternative bind together before the district and school
                // filters. Removing either side unbalances the SQL.
                sql += recS + ") "+
                        "AND gldistrict = '"+dist+"' AND (glschool IN("+schList+",'700',' ','') "+
                        "OR glschool IS null) AND glacctdesc IS NOT NULL AND BTRIM(glacctdesc) != '' ";
                //restrict to the selected vendors, if any
                if(!vendList.equals(_EMPTY))
                    sql += "AND glvenno IN ("+vendList+") ";
                // getReportList detects account changes by comparing each row with the previous
                // one, so the rows must arrive grouped by account; within an account they run in
                // pay-date order, which fixes the order of the running balance.
                sql += "ORDER BY glaccount,  glpaydate";
                ResultSet rs2 = null;
                try
                {
                    // If this query or first() fails, the error is logged and rs2 may be null;
                    // getReportList returns the report unchanged for a null result.
                    rs2 = dlink.executeQuery(sql);
                    rs2.first();
                }
                catch(Exception e)
                {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in resultSet rs2", e.getStackTrace());
                }
                //build the report rows from the ledger entries
                pd = getReportList(dlink, holdDATE, rs2, detail, commF, showB, pageB, dateFROM, dateFrom, dist, schList, pd);
            }
            catch(Exception e)
            {
                // Failures of the first query or of building the second are logged here and the
                // report is returned with headers only.
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getData() result set", e.getStackTrace());
            }
            // The caller always gets a PamsData object, even after failures, never null.
            return pd;
        }
      //--------------------------------------------------------------
        private static PamsData getReportList(PCLDataLink dlink, String HOLDdate, ResultSet stusRS, boolean detail, boolean commF, boolean showB, boolean pageB,
                                       String dateFROM, String dateFrom, String dist, String schList, PamsData pd)
        {
            try
            {
                // A null result set means the main query failed, so no rows are added and the
                // headers stay as set by getData.
                if(stusRS == null)
                    return pd;
                else
                {
                    try
                    {
                        stusRS.first();
                    }
                    catch(Exception e)
                    {
                        miscLogFile.logStackTrace("", getTitle(), "Error in getReportList() resultSet", e.getStackTrace());
                        return pd;
                    }
                    // first() also moves the cursor back to the first row, even if the caller
                    // already moved it, and returns false on an empty result, which ends the
                    // report without totals.
                    if(!stusRS.first())
                        return pd;
                    else
                    {
                        Vector colsV = new Vector(1,1);
                        String ttype, account, refno, date, disnum, comment, ckno, schnum, venNum, vouch;
                        String desc = "", begbal;
                        // trialV is one row of empty cells used as a spacer after each detail
                        // account total when paging is on. Its width has to equal a detail row's:
                        // 13 cells, plus one when the vendor-number column is shown, plus one for
                        // the comment column in "Both" mode.
                        Vector trialV = new Vector(1,1);
                        trialV = new Vector(1,1);
                    //--------------------------------------------------------------
                //DETAIL EMPTY LINE
                        if(detail)
                        {
                            if(showB || commF==false)
                                trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            if(showB)
                                trialV.addElement("");
                            trialV.addElement("");
                        }
                    //SUMMARY EMPTY LINE
                        else
                        {
                            // The summary-width spacer is built, but the only places that add
                            // trialV to the report are in the detail branches.
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            trialV.addElement("");
                            if(showB)
                                trialV.addElement("");
                        }
                    //--------------------------------------------------------------
                        Vector sumV = new Vector(1,1);
                        // accountNumber and previousAccount hold the account seen on the previous
                        // row; they start with values that no real account number is expected to
                        // match, so the first row counts as an account change.
                        String accountNumber = "00000";
                        String start = "";
                        // monthlyTotal is the change over the year for the current account.
                        // beginningBalance starts at the account's opening sum and becomes the
                        // running balance as each entry is added. mra, mrr, mea and mee are the
                        // current account's four column sums, and the *Total fields, endTotal,
                        // endFunds and begFunds carry them across all accounts for the grand
                        // total.
                        double monthlyTotal = 0.00;
                        double beginningBalance = 0.00;
                        double endFunds = 0.00;
                        double endTotal = 0.00;
                        String previousAccount = "0";
                        double mraTotal = 0.00;
                        double meaTotal = 0.00;
                        double meeTotal = 0.00;
                        double mrrTotal = 0.00;
                        double mra = 0.00;
                        double mea = 0.00;
                        double mrr = 0.00;
                        double mee = 0.00;
                        double fundB = 0.00;
                        double begFunds = 0.00;
                        // first suppresses the total row on the first account change, because no
                        // account has been read yet.
                        boolean first = true;
                        String fundbal = "0.00";
                        String venName = "";
                        String description = "";
                        String beginningBalanceS = "";
                        StringTokenizer str;
                        //database extract - looping through results
                            String monthlyTotalS = "0.00";
                            // The loop needs at least one row, which the first() check above
                            // ensures.
                            do
                            {
                                    //receipt number for receipt types, voucher number otherwise
                            	begbal = "0.00";
                                // begbal is reset to "0.00" on every row and recomputed only when
                                // the account changes, so only the first row of each account
                                // carries the opening balance in its beginning-balance column.
                                ttype = StringUtil.scrub(stusRS.getString("glttype"));
                                account = StringUtil.scrub(stusRS.getString("glaccount"));
                                refno = StringUtil.scrub(stusRS.getString("glrefno"));
                                // Types 30, 31, 32, 33, 34 and 52 show the receipt number in the
                                // voucher column; all other types show the voucher number.
                                if(ttype.equals("30") || ttype.equals("31") || ttype.equals("32") || ttype.equals("33") || ttype.equals("34") || ttype.equals("52"))
                                    vouch = StringUtil.scrub(stusRS.getString("glreceipt"));
                                else
                                    vouch = StringUtil.scrub(stusRS.getString("glvoucher"));
                                // Timestamps longer than ten characters are cut to their first
                                // ten, the yyyy-MM-dd part.
                                date = StringUtil.scrub(stusRS.getString("glpaydate"));
                                if(date.length() > 10)
                                   date = date.substring(0,10);
                                ckno = StringUtil.scrub(stusRS.getString("glckno"));
                                schnum = StringUtil.scrub(stusRS.getString("glschool"));
                                // The row's school is turned into the quoted list form so it can
                                // go straight into the vendor query's IN clause.
                                schnum = StringUtil.formatCSV(schnum);
                                disnum = StringUtil.scrub(stusRS.getString("gldistrict"));
                                comment = StringUtil.scrub(stusRS.getString("glcomm"));
                            //--------------------------------------------------------------
                                venNum = StringUtil.scrub(stusRS.getString("glvenno"));
                                venName = "";
                                // Vendor number 99999 takes its name from the entry's own name
                                // field instead of the vendor table; an empty vendor number leaves
                                // the name blank.
                                if(venNum.equals("99999"))
                                    venName = StringUtil.scrub(stusRS.getString("glmiscvendname"));
                                else if(!venNum.equals(""))
                                {
                                    // Matches the vendor by number within the entry's own
                                    // district, accepting the entry's school, '700', blank or null
                                    // schools.
                                    String query = "SELECT vevendor FROM vendor WHERE vevenno = '"+venNum+"' "+
                                                    " AND (veschool IN ( "+schnum+",'700',' ','') OR veschool IS NULL) "+
                                                    "AND vedistrict = '"+disnum+"' ";
                                    ResultSet rs2 = null;
                                    try
                                    {
                                        rs2 = dlink.executeQuery(query);
                                    }
                                    catch (Exception e)
                                    {
                                        miscLogFile.logStackTrace("", getTitle(), "Error in getReportList() rs2", e.getStackTrace());
                                    }
                                    // The first matching vendor row gives the name; with no match,
                                    // the name falls back to a description fetched for the
                                    // account.
                                    if(rs2.first())
                                        venName = StringUtil.scrub(rs2.getString("vevendor"));
                                    else
                                    {
                                                // On its first run this rewrites dateFROM from
                                                // MM/dd/yyyy to yyyy-MM-dd, and the new value stays
                                                // for the rest of the loop. On later rows the slash
                                                // tokenizer finds a single token, nextToken throws,
                                                // and the empty catch leaves dateFROM as it is.
                                                String dateSTART = dateFROM;
                                                try
                                                {
                                                        String mon, date2, year;
                                                        str = new StringTokenizer(dateFROM, "/");
                                                        mon = str.nextToken();
                                                        date2 = str.nextToken();
                                                        year = str.nextToken();
                                                        dateFROM = year +"-"+ mon +"-"+ date2;
                                                }
                                                catch(Exception e){}
                                                try
                                                {
                                                    int monI, yearI;
                                                    String year, mon;
                                                    // Works out a July 1 start from the year-month form:
                                                    // a month before 7 moves to the previous year, so
                                                    // month 3 gives July 1 of the year before, while
                                                    // month 9 gives July 1 of the same year.
                                                    str = new StringTokenizer(dateFROM, "-");
                                                    year = str.nextToken();
                                                    mon = str.nextToken();
                                                    monI = Integer.parseInt(mon);
                                                    yearI = Integer.parseInt(year);
                                                    if(monI < 7)
                                                        yearI = yearI - 1;
                                                    dateSTART = String.valueOf(yearI) +"-07-01";
                                                }
                                                catch(Exception e){}
                                                // The account description is looked up against the
                                                // entry's own school and district, unlike desc
                                                // below, which uses the selected school list.
                                                venName = fiMTDTransReportLogic.getDesc(dlink, account, schnum, disnum);
                                    }
                                }
                                // In Comment-only mode the name column shows the entry's comment
                                // in place of any vendor name found above.
                                if(commF==true && showB==false)
                                    venName = comment;
                           //--------------------------------------------------------------
                                desc = fiMTDTransReportLogic.getDesc(dlink, account, schList, disnum);
                                // On an account change, the opening balance is the sum of the
                                // account's type '01' amounts posted between the start and end
                                // dates in the selected schools. The main query excludes these
                                // rows, so this is the only place they are counted.
                                if(!account.equals(previousAccount))
                                {
                                    String query ="SELECT glentamt FROM gledger "+
                                        "WHERE glaccount ='"+ account +"' "+
                                        "AND glttype = '01' "+
                                        "AND glpostdate >= '"+ dateFrom + "' "+
                                        "AND glpostdate <= '"+ HOLDdate + "' "+
                                        "AND gldistrict = '"+ dist + "' "+
                                        "AND glschool IN ("+schList+") ";
                                    ResultSet tmp = null;
                                    try
                                    {
                                        tmp = dlink.executeQuery(query, false);
                                        if(tmp != null)
                                        {
                                            double begbali = 0.00;
                                            try
                                            {
                                                    // beforeFirst makes the while loop read every row of
                                                    // the sum query; an empty result leaves the sum at
                                                    // 0.
                                                    tmp.beforeFirst();
                                                    while(tmp.next())
                                                        begbali += tmp.getDouble("glentamt");
                                                }
                                            catch(Exception e)
                                            {
                                                begbal = "0.00";
                                                miscLogFile.logStackTrace("", getTitle(), "Error in getReportList() with begbali:  ", e.getStackTrace());
                                                // A failure while summing ends the whole report
                                                // here, so the rows already added are returned with
                                                // no account or grand totals.
                                                return pd;
                                            }
                                            // The pattern has no grouping and at most two
                                            // decimals, so 1234.5 formats as "1234.5" and 0 as
                                            // "0"; setDecimal then pads these to "1234.50" and
                                            // "0.00".
                                            DecimalFormat df = new DecimalFormat("##########.##");
                                            begbal = df.format(begbali);
                                        	begbal = (begbal != null) ? begbal.trim() : "0.00";
                                        }
                                    }
                                    catch(Exception e)
									{
								    	// If the sum query itself fails, the account opens at zero
								    	// and processing goes on.
								    	begbal = "0.00";
								    	miscLogFile.logStackTrace("", getTitle(), "Error in getReportList() tmp", e.getStackTrace());
									}
                                    if(!begbal.equals(""))
                                        begbal = setDecimal(begbal);
                                }
                                // Updated on every row so the balance query runs once per account,
                                // not once per entry.
                                previousAccount = account;
                                try
                                {
                                        // A missing or unreadable amount counts as 0.00, so the
                                        // entry adds nothing to the running figures.
                                        fundB = stusRS.getDouble("glfundbal");
                                }
                                catch(Exception e)
                                {
                                    fundB = 0.00;
                                }
                                // The entry amount becomes a two-decimal string, for example 45
                                // becomes "45" and then "45.00". This string is both the cell
                                // value and the source re-parsed for every sum below.
                                DecimalFormat df = new DecimalFormat("##########.##");
                                fundbal = df.format(fundB);
                                if(!fundbal.equals(""))
                                    fundbal = setDecimal(fundbal);
                           //--------------------------------------------------------------
                                if(!account.equals(accountNumber))
                                {
                                    if(!(first == true))
                                    {
                                        if(detail)
                                        {
                                            String temp = "";
                                            // The total row mirrors the detail row's width:
                                            // optional leading cell, label, optional comment cell,
                                            // account and description, three blank cells under
                                            // date, voucher and check, then opening balance, the
                                            // four column sums, the change for the year and the
                                            // ending balance.
                                            sumV = new Vector(1, 1);
                                            if(showB || commF==false)
                                                sumV.addElement("");
                                            sumV.addElement("*TOTAL");
                                            if(showB)
                                                sumV.addElement("");
                                            sumV.addElement(accountNumber);
                                            sumV.addElement(description);
                                            sumV.addElement("");
                                            sumV.addElement("");
                                            sumV.addElement("");
                                            // start keeps the opening balance string from the
                                            // account change; it is empty only before the first
                                            // account is seen.
                                            if(start.equals("0.00") || start.equals(""))
                                                sumV.addElement(Double.parseDouble("0.00"));
                                            else
                                                sumV.addElement(Double.parseDouble(start));
                                            // Each column sum is added into its grand total at the
                                            // moment it is written out, because the reset below
                                            // clears it for the next account.
                                            temp = fiMTDTransReportLogic.getChop(mra);
                                            sumV.addElement(Double.parseDouble(temp));
                                            mraTotal += mra;
                                            temp = fiMTDTransReportLogic.getChop(mrr);
                                            sumV.addElement(Double.parseDouble(temp));
                                            mrrTotal += mrr;
                                            temp = fiMTDTransReportLogic.getChop(mea);
                                            sumV.addElement(Double.parseDouble(temp));
                                            meaTotal += mea;
                                            temp = fiMTDTransReportLogic.getChop(mee);
                                            sumV.addElement(Double.parseDouble(temp));
                                            meeTotal += mee;
                                            // The change and ending balance come from their string
                                            // forms saved on the account's last row, so the grand
                                            // figures use the same values the row shows.
                                            temp = monthlyTotalS;
                                            sumV.addElement(Double.parseDouble(temp));
                                            endTotal += new Double(monthlyTotalS).doubleValue();
                                            temp = beginningBalanceS;
                                            sumV.addElement(Double.parseDouble(temp));
                                            endFunds += new Double(beginningBalanceS).doubleValue();
                                            pd.addRow(sumV);
                                            // The spacer row follows each account total only in
                                            // detail mode when paging is on.
                                            if(pageB)
                                                pd.addRow(trialV);
                                        }
                                        else
                                        {
                                            // Summary rows hold nine cells: account, description,
                                            // opening balance, the four column sums, the change
                                            // for the year and the ending balance.
                                            sumV = new Vector(1, 1);
                                            String temp = "";
                                            sumV.addElement(accountNumber);
                                            sumV.addElement(description);
                                            if(start.equals("0.00") || start.equals(""))
                                                sumV.addElement(Double.parseDouble("0.00"));
                                            else
                                                sumV.addElement(Double.parseDouble(start));
                                            temp = fiMTDTransReportLogic.getChop(mra);
                                            sumV.addElement(Double.parseDouble(temp));
                                            mraTotal += mra;
                                            temp = fiMTDTransReportLogic.getChop(mrr);
                                            sumV.addElement(Double.parseDouble(temp));
                                            mrrTotal += mrr;
                                            temp = fiMTDTransReportLogic.getChop(mea);
                                            sumV.addElement(Double.parseDouble(temp));
                                            meaTotal += mea;
                                            temp = fiMTDTransReportLogic.getChop(mee);
                                            sumV.addElement(Double.parseDouble(temp));
                                            meeTotal += mee;
                                            temp = monthlyTotalS;
                                            sumV.addElement(Double.parseDouble(temp));
                                            endTotal += new Double(monthlyTotalS).doubleValue();
                                            temp = beginningBalanceS;
                                            sumV.addElement(Double.parseDouble(temp));
                                            endFunds += new Double(beginningBalanceS).doubleValue();
                                            pd.addRow(sumV);
                                        }
                                    }
                                    // begbal was just recomputed for this account, so the running
                                    // balance starts at the account's opening sum and begFunds
                                    // collects every account's opening sum for the grand total.
                                    beginningBalance = new Double(begbal).doubleValue();
                                    start = begbal;
                                    begFunds += beginningBalance;
                                    monthlyTotal = 0.00;
                                    accountNumber = account;
                                    description = desc;
                                    mee = 0.00;
                                    mra = 0.00;
                                    mrr = 0.00;
                                    mea = 0.00;
                                    first = false;
                                }
                           //--------------------------------------------------------------
                                if(detail)
                                {
                                    // Each detail row begins with the label cells, then account,
                                    // description, date, voucher or receipt, check number and the
                                    // opening balance cell, followed by the four type columns and
                                    // the two running figures.
                                    colsV = new Vector(1,1);
                                    // A row without a check number is labelled as a beginning
                                    // balance together with the account description.
                                    if(ckno.equals(""))
                                    {
                                        if(showB || commF==false)
                                            colsV.addElement("");
                                        colsV.addElement("BEGINNING BAL: "+ desc);
                                    }
                                    else
                                    {
                                        // With a check number, a zero amount shows the reference
                                        // number in the name cell and a non-zero amount shows the
                                        // vendor name or comment.
                                        if(fundbal.trim().equals("0") || fundbal.trim().equals("0.00"))
                                        {
                                            if(showB || commF==false)
                                                colsV.addElement( venNum);
                                            colsV.addElement( refno);
                                        }
                                        else
                                        {
                                            if(showB || commF==false)
                                                colsV.addElement( venNum);
                                            colsV.addElement( venName);
                                        }
                                    }
                                    // In "Both" mode the comment gets its own cell, right after
                                    // the name cell.
                                    if(showB)
                                        colsV.addElement(comment);
                                    colsV.addElement( account);
                                    colsV.addElement( desc);
                                    colsV.addElement( date);
                                    colsV.addElement( vouch);
                                    colsV.addElement( ckno);
                                    // Only an account's first row has a non-zero value here; later
                                    // rows carry the "0.00" reset at the top of the loop.
                                    String temp = begbal;
                                    colsV.addElement(Double.parseDouble(temp));
                                }
                           //--------------------------------------------------------------
                                if(ttype.equals("21") || ttype.equals("40") || ttype.equals("23") ||
                                        (ttype.equals("50") && ((new Double(fundbal).doubleValue()) >= 0)) ||
                                        (ttype.equals("51") && ((new Double(fundbal).doubleValue()) >= 0)))
                                {
                                    // First column: types 21, 40 and 23, plus 50 and 51 when the
                                    // amount is zero or positive. The amount is added to the year
                                    // change, the running balance and mra; the other three blocks
                                    // below add it to mrr, mea or mee in the same way.
                                    colsV.addElement(fundbal);
                                    // Before adding, the running figures are turned into getChop's
                                    // string form and parsed back, so each addition starts from
                                    // that form and not from the raw double.
                                    String mt = fiMTDTransReportLogic.getChop(monthlyTotal);
                                    monthlyTotal = new Double(mt).doubleValue();
                                    monthlyTotal += new Double(fundbal).doubleValue();
                                    String bbb = fiMTDTransReportLogic.getChop(beginningBalance);
                                    beginningBalance = new Double(bbb).doubleValue();
                                    beginningBalance += new Double(fundbal).doubleValue();
                                    mra += new Double(fundbal).doubleValue();
                                }
                                else
                                    colsV.addElement(0.00);
                           //--------------------------------------------------------------
                                if(ttype.equals("30") || ttype.equals("31") || ttype.equals("32") || ttype.equals("34") || ttype.equals("52"))
                                {
                                    // Second column: types 30, 31, 32, 34 and 52, summed into mrr.
                                    colsV.addElement(fundbal);
                                    monthlyTotal += new Double(fundbal).doubleValue();
                                    String bb = fiMTDTransReportLogic.getChop(beginningBalance);
                                    beginningBalance = new Double(bb).doubleValue();
                                    beginningBalance += new Double(fundbal).doubleValue();
                                    mrr += new Double(fundbal).doubleValue();
                                }
                                else
                                    colsV.addElement(0.00);
                           //--------------------------------------------------------------
                                if(ttype.equals("20") || ttype.equals("22") ||
                                        (ttype.equals("50") && (new Double(fundbal).doubleValue() < 0)) ||
                                        (ttype.equals("51") && (new Double(fundbal).doubleValue() < 0)))
                                {
                                    // Third column: types 20 and 22, plus 50 and 51 when the
                                    // amount is negative, so each 50 or 51 entry lands in exactly
                                    // one of the first and third columns.
                                    colsV.addElement(fundbal);
                                    monthlyTotal += new Double(fundbal).doubleValue();
                                    String bbbb = fiMTDTransReportLogic.getChop(beginningBalance);
                                    beginningBalance = new Double(bbbb).doubleValue();
                                    beginningBalance += new Double(fundbal).doubleValue();
                                    mea += new Double(fundbal).doubleValue();
                                }
                                else
                                    colsV.addElement(0.00);
                           //--------------------------------------------------------------
                                if(ttype.equals("10") || ttype.equals("11") || ttype.equals("12") || ttype.equals("13") || ttype.equals("53") || ttype.equals("99"))
                                {
                                    // Fourth column: types 10, 11, 12, 13, 53 and 99. Here the
                                    // amount itself is passed through getChop before it is summed
                                    // into mee. Types found in no list, such as '00' rows brought
                                    // in by the recnum clause, get zeros in all four columns and
                                    // leave the running figures unchanged.
                                    colsV.addElement(fundbal);
                                    fundbal = fiMTDTransReportLogic.getChop(new Double(fundbal).doubleValue());
                                    monthlyTotal += new Double(fundbal).doubleValue();
                                    String hold3 = fiMTDTransReportLogic.getChop(beginningBalance);
                                    beginningBalance = new Double(hold3).doubleValue();
                                    beginningBalance += new Double(fundbal).doubleValue();
                                    mee += new Double(fundbal).doubleValue();
                                }
                                else
                                    colsV.addElement(0.00);
                           //--------------------------------------------------------------
                                monthlyTotalS = fiMTDTransReportLogic.getChop(monthlyTotal);
                                // These strings are kept after the loop ends, so the last
                                // account's total uses the figures from its final row.
                                beginningBalanceS = fiMTDTransReportLogic.getChop(beginningBalance);
                           //--------------------------------------------------------------
                                if(detail)
                                {
                                    // A figure whose string form is "0.00" is written as an exact
                                    // 0.00; otherwise the unrounded double goes into the cell.
                                    if(monthlyTotalS.equals("0.00"))
                                        colsV.addElement(0.00);
                                    else
                                        colsV.addElement(monthlyTotal);
                                   //--------------------------------------------------------------
                                    if(beginningBalanceS.equals("0.00"))
                                        colsV.addElement(0.00);
                                    else
                                        colsV.addElement(beginningBalance);
                                    // Summary mode adds no per-entry rows; only the total rows
                                    // below reach the report.
                                    pd.addRow(colsV);
                                }
                            } while(stusRS.next());
                           //--------------------------------------------------------------
                            mraTotal += mra;
                            mrrTotal += mrr;
                            meaTotal += mea;
                            meeTotal += mee;
                            endTotal += new Double(monthlyTotalS).doubleValue();
                            endFunds += new Double(beginningBalanceS).doubleValue();
                            fiMTDTransReportLogic.getChop(endFunds);
                        //--------------------------------------------------------------
                            if(detail)
                            {
                                String temp = "";
                                // Final account total in detail layout; unlike the rows written on
                                // an account change, its sums are already in the grand totals from
                                // the lines above.
                                sumV = new Vector(1, 1);
                                if(showB || commF==false)
                                    sumV.addElement("");
                                sumV.addElement("*TOTAL");
                                if(showB)
                                    sumV.addElement("");
                                sumV.addElement(accountNumber);
                                sumV.addElement(description);
                                sumV.addElement("");
                                sumV.addElement("");
                                sumV.addElement("");
                                if(start.equals("0.00") || start.equals(""))
                                    sumV.addElement(Double.parseDouble("0.00"));
                                else
                                    sumV.addElement(Double.parseDouble(start));
                                temp = fiMTDTransReportLogic.getChop(mra);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(mrr);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(mea);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(mee);
                                sumV.addElement(Double.parseDouble(temp));
                            //--------------------------------------------------------------
                                StringTokenizer dec = new StringTokenizer(monthlyTotalS,".");
                                if(dec.countTokens() == 2)
                                {
                                    String j = dec.nextToken();
                                    String r = dec.nextToken();
                                    if(r.length() > 2)
                                    {
                                        String k = r.substring(1,3);
                                        monthlyTotalS = j +"."+ k;
                                    }
                                }
                            //--------------------------------------------------------------
                                temp = monthlyTotalS;
                                // As on detail rows, the string only chooses between an exact 0.00
                                // and the raw double.
                                if(temp.equals("0.00"))
                                    sumV.addElement(0.00);
                                else
                                    sumV.addElement(monthlyTotal);
                            //--------------------------------------------------------------
                                dec = new StringTokenizer(beginningBalanceS,".");
                                if(dec.countTokens() == 2)
                                {
                                    String w = dec.nextToken();
                                    String e = dec.nextToken();
                                    if(e.length() > 2)
                                    {
                                        String d = e.substring(1,3);
                                        beginningBalanceS = w +"."+ d;
                                    }
                                }
                            //--------------------------------------------------------------
                                temp = beginningBalanceS;
                                if(temp.equals("0.00"))
                                    sumV.addElement(0.00);
                                else
                                    sumV.addElement(beginningBalance);
                                // In detail mode the spacer goes between the last account total
                                // and the grand total only when paging is on.
                                pd.addRow(sumV);
                                if(pageB)
                                    pd.addRow(trialV);
                                // The grand total row is as wide as the detail rows: the same
                                // optional leading cells, five blank cells, then the label in the
                                // column where account totals show their last blank cell.
                                sumV = new Vector(1, 1);
                                if(showB || commF==false)
                                    sumV.addElement("");
                                if(showB)
                                    sumV.addElement(" ");
                                sumV.addElement(" ");
                                sumV.addElement(" ");
                                sumV.addElement(" ");
                                sumV.addElement(" ");
                                sumV.addElement(" ");
                                sumV.addElement("GRAND TOTAL");
                                // begFunds is the sum of every account's opening balance, set at
                                // each account change.
                                temp = fiMTDTransReportLogic.getChop(begFunds);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(mraTotal);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(mrrTotal);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(meaTotal);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(meeTotal);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(endTotal);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(endFunds);
                                sumV.addElement(Double.parseDouble(temp));
                                pd.addRow(sumV);
                            }
                            else
                            {
                                // Final account total in summary layout; here the trimmed strings
                                // below are parsed straight into the cells.
                                sumV = new Vector(1, 1);
                                sumV.addElement(accountNumber);
                                sumV.addElement(description);
                                if(start.equals("0.00") || start.equals(""))
                                    sumV.addElement(Double.parseDouble("0.00"));
                                else
                                    sumV.addElement(Double.parseDouble(start));
                                String temp = fiMTDTransReportLogic.getChop(mra);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(mrr);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(mea);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(mee);
                                sumV.addElement(Double.parseDouble(temp));
                            //--------------------------------------------------------------
                                StringTokenizer dec = new StringTokenizer(monthlyTotalS,".");
                                if(dec.countTokens() == 2)
                                {
                                    String j = dec.nextToken();
                                    String r = dec.nextToken();
                                    if(r.length() > 2)
                                    {
                                        String k = r.substring(1,3);
                                        monthlyTotalS = j +"."+ k;
                                    }
                                }
                            //--------------------------------------------------------------
                                temp = monthlyTotalS;
                                sumV.addElement(Double.parseDouble(temp));
                            //--------------------------------------------------------------
                                dec = new StringTokenizer(beginningBalanceS,".");
                                if(dec.countTokens() == 2)
                                {
                                    String w = dec.nextToken();
                                    String e = dec.nextToken();
                                    if(e.length() > 2)
                                    {
                                        String d = e.substring(1,3);
                                        beginningBalanceS = w +"."+ d;
                                    }
                                }
                            //--------------------------------------------------------------
                                temp = beginningBalanceS;
                                sumV.addElement(Double.parseDouble(temp));
                                pd.addRow(sumV);
                                // The summary grand total keeps nine cells: a blank under the
                                // account column, the label under the description, and the seven
                                // grand figures.
                                sumV = new Vector(1, 1);
                                sumV.addElement("");
                                sumV.addElement("GRAND TOTAL");
                                temp = fiMTDTransReportLogic.getChop(begFunds);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(mraTotal);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(mrrTotal);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(meaTotal);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(meeTotal);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(endTotal);
                                sumV.addElement(Double.parseDouble(temp));
                                temp = fiMTDTransReportLogic.getChop(endFunds);
                                sumV.addElement(Double.parseDouble(temp));
                                pd.addRow(sumV);
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    // Any error while reading the ledger rows stops the report and keeps the rows
                    // added so far, with no further totals.
                    miscLogFile.logStackTrace("", getTitle(), "Error in getReportList() stusRS", e.getStackTrace());
                    return pd;
                }
            // Reached after both layouts have added their grand total row.
            return pd;
        }
      //--------------------------------------------------------------
        private static String setDecimal(String number)
        {
            // Pads a decimal string to at least two fraction digits: "3.5" becomes "3.50", "7"
            // becomes "7.00", and "2.25" is unchanged. An empty string makes the first nextToken
            // throw; the error is logged and the input comes back as it was.
            try
            {
                StringTokenizer st = new StringTokenizer(number, ".");
                int len = st.countTokens();
                String k = st.nextToken();
                k.length();
                if(len == 2)
                {
                    String p = st.nextToken();
                    int zeros = p.length();
                    // Adds one zero for each missing fraction digit below two; fractions of two or
                    // more digits are left as they are.
                    for(int n = zeros; n < 2; n++)
                        number = number +"0";
                }
                else
                {
                    // With no decimal point there is one token, so a two-zero fraction is
                    // appended.
                    number = number +".00";
                }
            }
            catch(Exception eir){miscLogFile.logStackTrace("", getTitle(), "Fund Balance did not convert", eir.getStackTrace());}
            return number;
        }
      //--------------------------------------------------------------
        private static String getTitle()
        {
            // The class tag written into every log entry this class makes, so its errors can be
            // told apart in the shared log.
            final String _TITLE =" <fiYTDTransReportLogic> ";
            return _TITLE;
        }
      //--------------------------------------------------------------
}
