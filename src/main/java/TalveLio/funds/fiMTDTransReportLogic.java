/*
 * Builds a month-to-date ledger report from the gledger table for one district, a school list and
 * a selected month, and returns it as a PamsData table of header names and rows. getData reads the
 * request parameters and fills in defaults, works out the fiscal year of the month from fromDate,
 * and picks the column set. Three main queries then run in order. The first finds accounts with
 * type '00' rows and their record numbers. The second fetches entries before the month, which
 * getReportList folds into an opening balance per account. The third fetches the month's entries,
 * which createMonthList turns into detail lines, per-account *TOTAL rows and a GRAND TOTAL.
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
 * Holds only static methods and no fields, so each call builds its own data link, formatters and
 * accumulators; calls share nothing but the Connection the caller passes in.
 */
public class fiMTDTransReportLogic 
{
    /**
     * Reads each parameter in its own try block, so one bad value falls back alone without
     * stopping the rest. The header is set before any query runs, so it is present even when every
     * query fails. A failure in the query section is logged, and the table comes back with
     * whatever rows were added before the failure.
     */
    public static PamsData getData(final Connection con, final HashMap param, final secAdd sa) 
    {
        PamsData pd = new PamsData();
        // This one data link over the caller's connection is handed to every helper, so all
        // lookups run on the same Connection.
        final PCLDataLink dlink = new PCLDataLink(con);
        // sdf output (yyyy-MM-dd) is compared as text against to_char(glpaydate, 'yyyy-mm-dd')
        // below; that format sorts by text in date order. sdf2 is used only for the upper bound of
        // the per-account count query.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

        /* Get the input parameters from the user */
        final String _EMPTY = "''";
        String dist = "";               
        // _EMPTY, a quoted empty SQL literal, means nothing was chosen for a list parameter.
        // Optional filters are added only when a list differs from it, and as a default it keeps
        // every IN (...) clause valid.
        String schList = _EMPTY;
        String mon = "";
        String catcode = _EMPTY;
        String catuuid = _EMPTY;
        String accList = _EMPTY;
        String accnt = "";
        String type = "";
        String show = "";
        String page = "";
        String dateFrom = "";
        // dateTO stays at the time of the call and serves as the upper paydate bound of the
        // Active-only count query.
        Date fromDate=new Date();
        Date dateTO=new Date();
        boolean act5 = false;
        boolean detail = false;
        boolean commF = false;
        boolean showB = false;
        // pageB defaults to true, so a blank spacer row follows each account total unless page is
        // exactly "No".
        boolean pageB = true;
        int monI = 0;
        int yearI = 0;
        try
        {
            // If reading or scrubbing the district throws, the session's own district from sa is
            // used instead.
            dist = StringUtil.scrub((String) param.get("district"));
        }
        catch (Exception e)
        {
            dist = sa.getDistrict();
        }
        try
        {
            // formatCSV turns the comma list into quoted SQL items. On failure the list stays '',
            // so the IN clauses below still parse; the queries append '700', '' and ' ' to this
            // list themselves.
            schList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
        }
        catch (Exception e)
        {
            schList = _EMPTY;
        }       
        try
        {
            mon = StringUtil.scrub((String)param.get("month"));
            // An empty month defaults to "07". The value is then normalised to two digits: "7" and
            // "07" both parse to 7 and become "07", while "11" stays as is.
            if(mon.equals("")) mon = "07";
            monI = Integer.parseInt(mon);
            if(monI<10)
            {
                mon = "0" + monI;
            }
        }
        catch(Exception e)
        {
            // When the month is not numeric, parseInt throws before monI is assigned, so monI
            // keeps 0 and mon becomes "".
            mon = "";
        }     
        try
        {
            catcode = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ficatcode")));
            // Drops empty quoted entries followed by a comma, so a blank selection among real
            // codes adds no '' item to the list.
            if(catcode.contains("'',"))
            {
                catcode = catcode.replaceAll("'',","");
            }
            // getCategoryUUID returns "''" when no category matches or its query fails, which
            // equals _EMPTY and so suppresses the category filter later.
            catuuid = getCategoryUUID(dlink, catcode, true, sa);
        }
        catch(Exception e)
        {
            catcode = _EMPTY;
            catuuid = _EMPTY;
        }
        try
        {
            accList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("account")));
            // Same cleanup as the category list: empty quoted entries followed by a comma are
            // removed before the list is used in IN clauses.
            if(accList.contains("'',"))
            {
                accList = accList.replaceAll("'',","");
            }
        }
        catch (Exception e)
        {
            accList = _EMPTY;
        }       
        try
        {
            accnt =  StringUtil.scrub((String)param.get("accnt"));            
            // Only the exact value "Active" switches on the stricter account selection and the
            // per-account activity count.
            if(accnt.equals("Active"))
            {
                act5 = true;
            }
            else
            {
                act5 = false;
            }
        }
        catch(Exception e)
        {
            accnt = "";                        
        }
        try
        {
            type =  StringUtil.scrub((String)param.get("type"));
            // Only the exact value "Summary" selects summary mode; any other value that reads
            // without error, including an empty one, selects detail rows.
            if(type.equals("Summary"))
            {
                detail = false;                
            }
            else
            {
                detail = true;   
            }
        }
        catch(Exception e)
        {
            type = "";                        
        }
        try
        {
            show =  StringUtil.scrub((String)param.get("show"));
            // "Comment" puts the comment in place of the vendor column. "Both" keeps the vendor
            // and adds a separate comment column. Any other value shows vendors only.
            if(show.equals("Comment"))
            {
                commF = true;
            }
            else if(show.equals("Both"))
            {
                showB = true;
                commF = true;                
            }
            else
            {
                commF = false;
            }
        }
        catch(Exception e)
        {
            show = "";                        
        }
        try
        {
            page =  StringUtil.scrub((String)param.get("page"));
            // Only the exact value "No" turns off the blank spacer rows after account totals.
            if(page.equals("No"))
            {
                pageB = false;
            }
            else
            {
                pageB = true;                
            }
        }
        catch(Exception e)
        {
            page = "";                        
        }
        try
        {
            // fromDate must be a java.util.Date. A missing value, or one of another type (the cast
            // throws), falls back to the current date.
            fromDate = (Date) param.get("fromDate");
            if(fromDate == null) fromDate = new Date();
        }
        catch (Exception e)
        {
            fromDate = new Date();        
        }    
        dateFrom = sdf.format(fromDate);
        // If the selected month comes earlier in the calendar than fromDate's month, it belongs to
        // the next calendar year. For example, with fromDate in month 7 of year Y, month 3 gives
        // year Y+1, while month 9 stays in year Y.
        String fisMonth = dateFrom.substring(5,7);
        int fisMI = Integer.parseInt(fisMonth);
        String fisYear = dateFrom.substring(0,4);
        yearI = Integer.parseInt(fisYear);
        if(monI<fisMI)
        {
            yearI++;
        }
        fisYear = String.valueOf(yearI);

        String dateFROM = mon + "/" + "01" + "/" + fisYear;
        // BegDate is the first day of the selected month in the fiscal year just computed, as
        // yyyy-MM-dd text.
        String BegDate = fisYear + "-" + mon + "-" + "01";
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence monI-1. Setting DATE to the month's actual maximum
        // gives the last day of the month, so EndDate for month 2 depends on whether the year is a
        // leap year.
        c.set(yearI, (monI-1), 1);
        c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
        String EndDate = sdf.format(c.getTime());
        // Resets to the first of the selected month and steps back one day. holdDATE is therefore
        // the last day of the previous month and closes the "before this month" window of the
        // second query.
        c.set(yearI, (monI-1), 1);
        c.add(Calendar.DATE, -1);
        sdf.format(c.getTime());
        String holdDATE = sdf.format(c.getTime());
        
        // The header chosen here fixes the column count that every row built in createMonthList
        // must match: 13 or 14 detail columns, 15 with "Both", 9 for summary.
        if(detail)
        {
            if(showB)
            {
                pd.set_HEADER(getBothDetailHeaders());
            }
            else
            {
                pd.set_HEADER(getDetailHeaders(commF));
            }
        }
        else
        {
            pd.set_HEADER(getSummaryHeaders());
        }

        /* Create initial results from the first query.
           This method takes the results of the first query and sets up a 
           structure for the month. It inserts all the beginning balances 
           that created the month with zeros for all other headers. */
        Vector monthReportV = null;
        //gets all the records from gledger that normally want printed
        String sql = "";
        // With act5, an account qualifies only if its latest type '00' row is on or after dateFrom
        // and either has a nonzero glentamt or the account has rows of type '10' and above, or
        // type '01', since dateFrom. DISTINCT ON with ORDER BY glaccount, glpaydate DESC keeps the
        // latest type '00' row of each account.
        if(act5)
        {
            sql = "SELECT DISTINCT ON (glaccount) glaccount, glpaydate, recnum FROM gledger " +
                  "WHERE glttype = '00' AND (glentamt <> '0' " +
                  "OR glaccount IN (SELECT DISTINCT glaccount FROM gledger WHERE glttype >= '10' " +
                  "AND glpaydate >= '" + dateFrom + "') OR glaccount IN " +
                  "(SELECT DISTINCT glaccount FROM gledger WHERE glttype = '01' " +
                  "AND glpaydate >= '" + dateFrom + "')) " +
                  "AND glpaydate >= '" + dateFrom + "' " +
                  "AND glacctdesc IS NOT NULL AND BTRIM(glacctdesc) != '' " +
                  "AND gldistrict = '" + dist + "' " +
                  "AND (glschool IN(" + schList + ",'700','',' ')) ";
            if (!accList.equals(_EMPTY)) sql += "AND glaccount IN (" + accList + ") ";
            sql += "ORDER BY glaccount, glpaydate DESC";
        }
        else
        {
            // Without act5, every account with a type '00' row and a nonblank description in the
            // district and schools qualifies. Its latest such row is kept, as above.
            sql = "SELECT DISTINCT ON (glaccount) glaccount , glpaydate, recnum FROM gledger " +
                  "WHERE glttype = '00' " +
                  "AND gldistrict = '" + dist + "' " +
                  "AND glacctdesc IS NOT NULL AND BTRIM(glacctdesc) != '' " +
                  "AND glschool IN(" + schList + ",'700','',' ')  ";
            if (!accList.equals(_EMPTY)) sql += "AND glaccount IN (" + accList + ") ";
            sql += "ORDER BY glaccount, glpaydate DESC";
        }
        ResultSet rs = null;
        String acclist = "";
        String recS = "";
        try
        {
            /* Get all the accounts with beginning balances for this report */
            rs = dlink.executeQuery(sql);
            // last() is used only to test for at least one row; first() then rewinds so the
            // do/while visits every row including the first.
            if (rs.last())
            {
                rs.first(); //go back to first row
                do
                {
                    String newRecS = StringUtil.scrub(rs.getString("recnum"));
                    // acclist collects every returned account, quoted and comma-separated, whether
                    // or not its record number is kept below.
                    acclist += "'" + StringUtil.scrub(rs.getString("glaccount")) +
                               "',"; //build list for sql "IN" clause
                    if (!newRecS.equals(""))
                    {
                        if (act5)
                        {
                            // With act5 the record number is kept only if the account has entries
                            // other than type '00' between dateFrom and now, counting type '01'
                            // rows only when their amount is nonzero. A failed count leaves
                            // accCount at 0, so the record is dropped.
                            int accCount = 0;
                            String tmpAccount = StringUtil.scrub(rs.getString("glaccount"));
                            String tmpSql = "SELECT count(1) FROM gledger WHERE glaccount='" + tmpAccount + "' " +
                                            "AND glttype<>'00' " +
                                            "AND glpaydate >= '" + dateFrom + "' " +
                                            "AND glpaydate <= '" + sdf2.format(dateTO) + "' " +
                                            "AND (glttype<>'01' OR (glttype='01' AND glentamt<>'0')) " +
                                            "AND gldistrict = '" + dist + "' " +
                                            "AND glschool IN (" + schList + ") ";
                            ResultSet tmpRS = null;
                            try
                            {
                                tmpRS = dlink.executeQuery(tmpSql);
                                tmpRS.first();
                                // PostgreSQL names the count(1) column "count", which is the label
                                // read here.
                                accCount = tmpRS.getInt("count");
                            }
                            catch (Exception e)
                            {
                                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in tmpRS", e.getStackTrace());   
                            }
                            if (accCount > 0)
                            {
                                if (recS.length() == 0) recS = newRecS;
                                else recS = recS + "," + newRecS;
                            }
                        }
                        else if (recS.length() == 0) recS = newRecS;
                        else recS = recS + "," + newRecS;
                    }
                }
                while (rs.next());
            }
            // recS becomes an OR branch inside the date condition of the next two queries, so
            // these type '00' rows are fetched even when their paydate falls outside the date
            // window.
            if (!recS.equals("")) recS = " OR recnum IN (" + recS + ") ";
            // Removes the trailing comma left by the loop; acclist is used only by the Active-only
            // filter of the month query.
            if (acclist.length() > 0 && acclist.endsWith(","))
                acclist = acclist.substring(0, acclist.length() -1);

            sql = "SELECT glttype, glfundbal, glaccount, glacctdesc, glentamt, " +
                  "glrefno, glpaydate, glmiscvendname, glcomm, " +
                  "glvenno, glreceipt, glvoucher, glpostdate, glckno, glschool, gldistrict FROM gledger ";
            // For month 7, only type '00' rows are fetched for the pre-month pass. Since
            // getReportList ignores type '00' amounts, each opening balance then comes only from
            // the type '01' sum it queries itself.
            if (monI == 7)
            {
                //include beginning balances
                if (accList.equals(_EMPTY))
                {
                    sql = sql + "WHERE (glttype = '00') ";
                }
                else
                {
                    sql = sql + "WHERE (glttype = '00') AND (glaccount IN (" + accList + ")) ";
                }
                sql = sql + 
                      "AND ((to_char(glpaydate, 'yyyy-mm-dd') >= '" + dateFrom + "' " +
                      "AND to_char(glpaydate, 'yyyy-mm-dd') <= '" + holdDATE + "')" +
                      recS + ") " +
                      "AND gldistrict = '" + dist + "' " +
                      "AND (glschool IN (" + schList + ",'700',' ','') " +
                      "OR glschool IS NULL) ORDER BY glaccount, glpaydate";
            }
            else
            {
                //leave beginning balances out of query
                if (accList.equals(_EMPTY))
                {
                    // For other months, every type except '01' is fetched from dateFrom up to
                    // holdDATE, so the classified activity before the month is rolled into the
                    // opening balance.
                    sql = sql + "WHERE (glttype <> '01') ";
                }
                else
                {
                    sql = sql + "WHERE (glttype <> '01') AND glaccount IN (" + accList + ") ";
                }
                sql = sql + 
                      "AND ((to_char(glpaydate, 'yyyy-mm-dd') >= '" + dateFrom + "' " +
                      "AND to_char(glpaydate, 'yyyy-mm-dd') <= '" + holdDATE + "')" +
                      recS + ") " +
                      "AND gldistrict = '" + dist + "' " +
                      "AND (glschool IN(" + schList + ",'700',' ','') " +
                      "OR glschool IS null) ORDER BY glaccount,  glpaydate";
            }
            /* Obtain all entries before the selected month */
            ResultSet rs2 = null;
            try
            {   
                rs2 = dlink.executeQuery(sql);
                // If the query throws, rs2 stays null and getReportList returns an empty list, so
                // every account later opens at 0.00.
                rs2.first();
            }
            catch (Exception e)
            {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in resultSet rs2", e.getStackTrace());                
            }
            // getReportList receives EndDate, not holdDATE, as the upper bound of its type '01'
            // sums, so '01' entries posted during the selected month also count toward the opening
            // balance.
            monthReportV = getReportList(dlink, EndDate, rs2, dateFrom, dist, schList);
            /* get data for the selected month */
            String queryS = "SELECT glttype, glfundbal, glaccount, glacctdesc, " +
                           "glentamt, glpaydate, glmiscvendname, " +
                           "glcomm, glvoucher, glvenno, glreceipt, glpostdate, " +
                           "glckno, glschool, gldistrict, glrefno FROM gledger " +
                           "WHERE (glttype <> '01') AND " +
                           "((to_char(glpaydate, 'yyyy-mm-dd') >= '" + BegDate + 
                           "' AND to_char(glpaydate, 'yyyy-mm-dd') <= '" + EndDate + 
                           "')" + recS + ") ";
            // The category filter is added only when at least one category UUID was found.
            if(!catuuid.equals(_EMPTY))
            {
                queryS += "AND glcatuuid IN (" + catuuid + ") ";
            }
            if(!accList.equals(_EMPTY))
            {
                queryS += "AND glaccount IN (" + accList + ") AND glaccount IS NOT NULL ";
            }
            queryS += "AND gldistrict ='" + dist + "' " +
                      "AND (glschool IN (" + schList + ",'700',' ','') " +
                      "OR glschool IS NULL) ";
            
            // With act5 and an explicit account list, the rows are further narrowed to the
            // accounts the first query returned.
            if (act5 && !accList.equals(_EMPTY)) queryS = queryS + "AND glaccount IN (" + acclist + ") ";
            queryS +=      "ORDER BY glaccount, glpaydate";
            
            ResultSet queryRS = null;
            try
            {
                // On failure queryRS stays null and createMonthList returns pd with only its
                // header.
                queryRS = dlink.executeQuery(queryS);
            }
            catch (Exception e)
            {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in queryRS", e.getStackTrace());
            }

            /* Combine the data with the initial results to create the final report */
            pd = createMonthList(dlink, queryRS, monthReportV, act5, detail, commF, showB, pageB, dateFrom, schList, pd);
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getData() result set", e.getStackTrace());
        }
        return pd;
    }
    
    /**
     * Returns 13 column names, or 14 when commF is false, because the vendor-number column then
     * leads. createMonthList builds each detail, total and spacer row to this same count and
     * order.
     */
    public static Vector getDetailHeaders(final boolean commF)
    {
        final Vector headerV = new Vector(1,1);
        if(!commF)
        {
            headerV.add("glvenno");
        }
        headerV.add("vendor");
        headerV.add("account");
        headerV.add("desc");
        headerV.add("date");
        headerV.add("vouch");
        headerV.add("ckno");
        headerV.add("begBal");
        headerV.add("revAdj");
        headerV.add("revenue");
        headerV.add("expAdj");
        headerV.add("expenses");
        headerV.add("total");
        headerV.add("endBal");
        return headerV;
    }
    
    /**
     * Returns 15 column names: both the vendor columns and the comment column, for the "Both"
     * option.
     */
    public static Vector getBothDetailHeaders()
    { 
        final Vector headerV = new Vector(1,1);
        headerV.add("glvenno");
        headerV.add("vendor");
        headerV.add("comment");
        headerV.add("account");
        headerV.add("desc");
        headerV.add("date");
        headerV.add("vouch");
        headerV.add("ckno");
        headerV.add("begBal");
        headerV.add("revAdj");
        headerV.add("revenue");
        headerV.add("expAdj");
        headerV.add("expenses");
        headerV.add("total");
        headerV.add("endBal");
        return headerV;
    }
    
    /**
     * Returns 9 column names for summary mode, one row per account plus a GRAND TOTAL row.
     */
    public static Vector getSummaryHeaders()
    { 
        final Vector headerV = new Vector(1,1);
        headerV.add("account");
        headerV.add("desc");
        headerV.add("begBal");
        headerV.add("revAdj");
        headerV.add("revenue");
        headerV.add("expAdj");
        headerV.add("expenses");
        headerV.add("total");
        headerV.add("endBal");
        return headerV;
    }
    
    /* This method takes the results of the first query and sets up a 
       structure for the month. It inserts all the beginning balances 
       that created the month with zeros for all other headers. */
    private static Vector getReportList
	( final PCLDataLink dlink, 
          final String HOLDdate, final ResultSet stusRS, 
	  final String dateFrom, final String dist, final String schList)
    {
        // Returns a flat vector that alternates account number and balance text, for example [A,
        // "150.00", B, "-20.00"]. createMonthList finds an account with indexOf and reads the
        // element after it. The vector is empty when stusRS is null or has no rows, and holds only
        // the accounts done so far if the type '01' summation fails.
        Vector returnV = new Vector(1,1);
        try
        {
            if(stusRS != null)
            {
                try
                {
                    // Positions the cursor on the first row; if the driver refuses, the failure is
                    // logged and an empty list returned.
                    stusRS.first();
                }
                catch(Exception e)
                {
                    miscLogFile.logStackTrace("", getTitle(), "Error in getReportList() resultSet", e.getStackTrace());                    
                    return returnV;
                }
                if(!(stusRS.first()))
                {
                    return returnV;
                }
                final Vector trialV = new Vector(1,1);
                final Vector colsV = new Vector(1,1);
                // The sentinels "00000" and "0" differ from real account numbers, so the first row
                // is treated as a new account.
                String accountNumber = "00000";
                String start = "";
                double monthlyTotal = 0;
                double beginningBalance = 0;
                double endFunds = 0;
                double endTotal = 0;
                String previousAccount = "0";
                double mraTotal = 0;
                double meaTotal = 0;
                double meeTotal = 0;
                double mrrTotal = 0;
                double mra = 0;
                double mea = 0;
                double mrr = 0;
                double mee = 0;
                double begFunds = 0;
                boolean first = true;
                String begbal = "0.00";
                String beginningBalanceS = "";
                String monthlyTotalS = "0.00";
                final DecimalFormat df = new DecimalFormat("0.00");
                df.setMaximumFractionDigits(2);
                do
                {
                    // begbal is reset on every row but read only when the account changes, right
                    // after it is recomputed for that account.
                    begbal = "0.00";
                    final String ttype = StringUtil.scrub(stusRS.getString("glttype"));
                    final String account = StringUtil.scrub(stusRS.getString("glaccount"));
                    if(!account.equals(previousAccount))
                    {
                        // The account's starting amount is the sum of its type '01' entries posted
                        // from dateFrom through HOLDdate, limited to the district and the exact
                        // school list.
                        String query = "SELECT glentamt FROM gledger WHERE glaccount ='" + account + "' " +
                                       "AND glttype = '01' AND glpostdate >= '" + dateFrom + "' " +
                                       "AND glpostdate <= '" + HOLDdate + "' " +
                                       "AND gldistrict = '" + dist + "' " +
                                       "AND glschool IN (" + schList + ") ";
                        ResultSet tmp = null;
                        try
                        {
                            tmp = dlink.executeQuery(query,false);
                            if(tmp != null)
                            {
                                double begbali = 0;
                                try
                                {
                                    // Rewinds before the loop so next() visits every row. No rows
                                    // gives 0.0, which becomes "0.0" below.
                                    tmp.beforeFirst();
                                    while(tmp.next())
                                    {
                                        begbali += tmp.getDouble("glentamt");
                                    }
                                }
                                catch(Exception e)
                                {
                                    begbal = "0.00";
                                    miscLogFile.logStackTrace("", getTitle(), "Error in getReportList()" +
                                                              " with begbali:  ", e.getStackTrace());                                    
                                    // A failure while summing stops the whole pass and returns
                                    // only the accounts already completed.
                                    return returnV;                                    
                                } 
                                // Double.toString gives text such as "1500.5", "0.0" or, for large
                                // values, "1.0E7".
                                begbal = Double.toString(begbali);
                                begbal = begbal != null ? begbal.trim() : "0.00";
                                miscLogFile.log("",getTitle(),"Account: " + account + "  Beginning Balance = " + begbal);
                            }
                        }
                        catch(Exception e)
                        {
                            begbal = "0.00";
                            miscLogFile.logStackTrace("", getTitle(), "Error in getReportList() tmp", e.getStackTrace());  
                        }
                        if(!begbal.equals(""))
                        {
                            try
                            {
                                // Pads the integer part with two spaces per missing digit up to 8
                                // digits, then pads the fraction to two digits or appends ".00" if
                                // there is none. For example, "1500.5" gets 4 padding steps (8
                                // spaces) and a trailing 0, giving "        1500.50".
                                StringTokenizer st = new StringTokenizer(begbal, ".");
                                final int len = st.countTokens();
                                final String k = st.nextToken();
                                final int hund = k.length();
                                for(int i = hund; i < 8; i++)
                                {
                                    begbal = "  " + begbal;
                                }
                                if(len == 2)
                                {
                                    final String p = st.nextToken();
                                    final int zeros = p.length();
                                    for(int n = zeros; n < 2; n++)
                                    {
                                      begbal += "0";
                                    }
                                }
                                else
                                {
                                    begbal += ".00";
                                }
                                miscLogFile.log("", getTitle(), "new begbal = " + begbal);
                            }
                            catch(Exception eir)
                            {
                                miscLogFile.logStackTrace("", getTitle(), "Beginning Balance did not convert: ", eir.getStackTrace());                    
                            }
                        }
                    }    
                    previousAccount = account;                    
                    final double temp = stusRS.getDouble("glfundbal");
                    String fundbal = df.format(temp);
                    if(!account.equals(accountNumber))
                    {
                        // On a new account, the finished previous account is pushed as a pair
                        // before its accumulators are reset; the first account has no predecessor,
                        // hence the first flag.
                        if(!first)
                        {
                            returnV.addElement(accountNumber);
                            returnV.addElement(beginningBalanceS);
                        }
                        // Double.parseDouble ignores the leading spaces added above. The running
                        // balance starts from the type '01' sum and absorbs the classified amounts
                        // that follow.
                        beginningBalance = Double.parseDouble(begbal);
                        start = begbal;
                        begFunds += beginningBalance;
                        monthlyTotal = 0;
                        accountNumber = account;
                        mee = 0;mra = 0;mrr = 0;mea = 0;
                        first = false;
                    }
                    // Types 21, 40 and 23, and 50 or 51 with a non-negative amount, count toward
                    // mra. Each classified amount is added both to the monthly total and to the
                    // running balance, which is rounded to two decimals first. Unlisted types,
                    // such as '00' or '01', add nothing.
                    if(ttype.equals("21") || ttype.equals("40") || ttype.equals("23") || (ttype.equals("50") && 
                       Double.parseDouble(fundbal) >= 0) || (ttype.equals("51") && Double.parseDouble(fundbal) >= 0))
                    {
                        String mt = getChop(monthlyTotal);
                        monthlyTotal = Double.parseDouble(mt);
                        monthlyTotal += Double.parseDouble(fundbal);
                        String bbb = getChop(beginningBalance);
                        beginningBalance = Double.parseDouble(bbb);
                        beginningBalance += Double.parseDouble(fundbal);
                        mra += Double.parseDouble(fundbal);
                    }
                    // Types 30, 31, 32, 34 and 52 count toward mrr; 33 appears in none of the four
                    // groups.
                    if(ttype.equals("30") || ttype.equals("31") || ttype.equals("32") || ttype.equals("34") || 
                       ttype.equals("52"))
                    {
                        monthlyTotal += Double.parseDouble(fundbal);
                        final String bb = getChop(beginningBalance);
                        beginningBalance = Double.parseDouble(bb);
                        beginningBalance += Double.parseDouble(fundbal);
                        mrr += Double.parseDouble(fundbal);
                    }
                    // Types 20 and 22, and 50 or 51 with a negative amount, count toward mea; a 50
                    // or 51 amount goes to exactly one of mra or mea.
                    if(ttype.equals("20") || ttype.equals("22") || (ttype.equals("50") && 
                       Double.parseDouble(fundbal) < 0) || (ttype.equals("51") && Double.parseDouble(fundbal) < 0))
                    {
                        monthlyTotal += Double.parseDouble(fundbal);
                        final String bbbb = getChop(beginningBalance);
                        beginningBalance = Double.parseDouble(bbbb);               
                        beginningBalance += Double.parseDouble(fundbal);
                        mea += Double.parseDouble(fundbal);
                    }
                    if(ttype.equals("10") || ttype.equals("11") || ttype.equals("12") || ttype.equals("13") || 
                       ttype.equals("53") || ttype.equals("99"))
                    {
                        // Types 10 to 13, 53 and 99 count toward mee. Their amount is re-rounded
                        // through getChop before being added.
                        fundbal = getChop(Double.parseDouble(fundbal));
                        monthlyTotal += Double.parseDouble(fundbal);
                        final String hold3 = getChop(beginningBalance);
                        beginningBalance = Double.parseDouble(hold3);
                        beginningBalance += Double.parseDouble(fundbal);
                        mee += Double.parseDouble(fundbal);
                    }
                    // The text forms are refreshed on every row so the last account's values are
                    // still available after the loop.
                    monthlyTotalS = getChop(monthlyTotal);
                    beginningBalanceS = getChop(beginningBalance);
                }
                while(stusRS.next());
                // These grand totals are only written to the log; only the per-account pairs are
                // returned.
                mraTotal += mra;mrrTotal += mrr;meaTotal += mea;
                meeTotal += mee;endTotal += Double.parseDouble(monthlyTotalS);
                endFunds += Double.parseDouble(beginningBalanceS);
                String endFund = getChop(endFunds);
                miscLogFile.log("", getTitle(), "endTotal = " + endTotal + " endFunds = " + endFunds + " endFund = " + endFund);
                // The last account never meets a following account change, so its pair is pushed
                // here.
                returnV.addElement(accountNumber);
                returnV.addElement(beginningBalanceS);
            }
            return returnV;
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace("", getTitle(), "Error in getReportList() stusRS", e.getStackTrace());                                    
            return returnV;
        }
    }
    
    /**
     * Turns the month's rows into report rows appended to pd. In detail mode, each kept ledger row
     * yields one line; in both modes, each account yields a total row and the run ends with a
     * GRAND TOTAL row. record supplies each account's opening balance. Rows with no account
     * description are skipped. pd is returned unchanged when stusRS is null or empty, and with
     * rows added so far on any failure.
     */
    private static PamsData createMonthList( final PCLDataLink dlink, 
                                             final ResultSet stusRS, 
                                             final Vector record, final boolean act5, 
                                             final boolean detail, final boolean commF, 
                                             final boolean showB, final boolean pageB,
                                             String dateFROM, final String schList, PamsData pd)
    {
        try
        {
            if (stusRS == null) return pd;
            try
            {
                stusRS.first();
            }
            catch(Exception e)
            {
                miscLogFile.logStackTrace("", getTitle(), "Error in createMonthList: ", e.getStackTrace());                
                return pd;
            }
            if(!(stusRS.first()))
            {
                return pd;
            }
            // trialV is a blank spacer row sized to the detail header: 13 cells, plus one for the
            // vendor-number column when it is shown, plus one for the comment column with "Both".
            // That gives 14, 13 or 15 cells.
            Vector trialV = new Vector(1,1); //this is a blank trial balance line
            Vector colsV = new Vector(1,1);
            Vector sumV = new Vector(1,1);
            trialV = new Vector(1,1);
            if(detail && (showB || !commF))
	    {
                //venno is first blank col.
		trialV.addElement("");
	    }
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
            {
                trialV.addElement("");
            }
            // Same sentinel as in getReportList: the first kept row always counts as a new
            // account.
            String accountNumber = "00000";
            String start = "";
            double monthlyTotal = 0;
            double beginningBalance = 0;
            double endFunds = 0;
            double endTotal = 0;
            double mraTotal = 0;
            double meaTotal = 0;
            double meeTotal = 0;
            double mrrTotal = 0;            
            double mra = 0;
            double mea = 0;
            double mrr = 0;
            double mee = 0;
            double begFunds = 0;
            boolean first = true;
            String venName = "";
            String begbal = "";
            String description = "";
            String beginningBalanceS = "";
            String monthlyTotalS = "";           
            stusRS.first();
            final DecimalFormat df = new DecimalFormat("0.00");
            df.setMaximumFractionDigits(2);
            do
            {
                final String ttype = StringUtil.scrub(stusRS.getString("glttype"));
                final String account = StringUtil.scrub(stusRS.getString("glaccount"));
                String schnum = StringUtil.scrub(stusRS.getString("glschool"));
                // Quotes the row's school so it can go into the IN clauses of the vendor and
                // description lookups.
                schnum = StringUtil.formatCSV(schnum);//format for sql
                final String disnum = StringUtil.scrub(stusRS.getString("gldistrict"));
                final String refno = StringUtil.scrub(stusRS.getString("glrefno"));
                final String comment = StringUtil.scrub(stusRS.getString("glcomm"));
                final String venNum = StringUtil.scrub(stusRS.getString("glvenno"));
                venName = "";
				// Vendor number 99999 takes its name from glmiscvendname on the row itself instead
				// of the vendor table.
				if(venNum.equals("99999"))
				{
					venName = StringUtil.scrub(stusRS.getString("glmiscvendname"));
				}
				else if(!venNum.equals(""))
                {
                    // Looks up the vendor name by number within the row's district and school,
                    // also accepting '700', blank or null vendor schools.
                    final String query = "SELECT vevendor FROM vendor WHERE vevenno = '" + venNum + "' AND " +
                                         "(veschool IN (" + schnum + ",'700',' ','') OR veschool IS NULL) AND " +
                                         "vedistrict = '" + disnum + "' ";
                    ResultSet tmpRS = null;
                    try
                    {
                        tmpRS = dlink.executeQuery(query,false);
                    }
                    catch(Exception io)
                    {
                        miscLogFile.logStackTrace("", getTitle(), "Error in createMonthList() tmpRS", io.getStackTrace());                                    
                    }
                    // When no vendor matches, the account description under the row's own school
                    // is used as the name.
                    if(tmpRS.first())
                    {
                        venName = StringUtil.scrub(tmpRS.getString("vevendor"));
                    }
                    else
                    {
                        String dateSTART = dateFROM;
                        //convert mm/dd/yyyy to yyyy-mm-dd
                        try
                        {
                            // dateFROM is rewritten in place only when it holds mm/dd/yyyy text.
                            // With the yyyy-mm-dd value getData passes, the second nextToken
                            // throws and the value stays as is. A rewritten value persists for
                            // later rows and is shown as the date of beginning-balance lines.
                            StringTokenizer str = new StringTokenizer(dateFROM, "/");
                            String mon = str.nextToken();
                            String date2 = str.nextToken();
                            String year = str.nextToken();
                            dateFROM = year + "-" + mon + "-" + date2;
                        }
                        catch(Exception e)
                        {
                        }
                        try
                        {
                            StringTokenizer str = new StringTokenizer(dateFROM, "-");
                            String year = str.nextToken();
                            String mon = str.nextToken();
                            int monI = Integer.parseInt(mon);                    
                            int yearI = Integer.parseInt(year);  
                            if(monI<7)
                            {
                                yearI--;
                            }
                            dateSTART = String.valueOf(yearI) + "-07-01";
                        }
                        catch(Exception e)
                        {
                        }
                        venName = getDesc(dlink, account, schnum, disnum);
                    }
                }

                // With "Comment" alone, the comment fills the vendor-name column, replacing any
                // name found above.
                if(commF && !showB)
                {
                    venName = comment;
                }
                //set description
                final String desc = getDesc(dlink, account, schList, disnum);
                // Only rows whose account has a description under the report's school list, with
                // the fallbacks in getDesc, are processed. Others add neither a line nor any
                // amount to the totals.
                if(!desc.equals(""))
                {

                    final String ckno = StringUtil.scrub(stusRS.getString("glckno"));
                    String date = StringUtil.scrub(stusRS.getString("glpaydate"));
                    // Trims a timestamp string to its first 10 characters, the yyyy-mm-dd part.
                    if(date.length() > 10)
                    {
                        date = date.substring(0,10);
                    }
                    String vouch;
                    // Receipt numbers are shown for types 30 to 34 and 52; every other type shows
                    // the voucher number.
                    if(ttype.equals("30") || ttype.equals("31") || ttype.equals("32") || 
                       ttype.equals("33") || ttype.equals("34") || ttype.equals("52"))
                    {
                        vouch = StringUtil.scrub(stusRS.getString("glreceipt"));
                    }
                    else
                    {
                        vouch = StringUtil.scrub(stusRS.getString("glvoucher"));
                    }
                    if(!account.equals(accountNumber))
                    {
                        // The opening balance must be looked up before the reset block below,
                        // which parses begbal into the new account's running balance. An account
                        // missing from record starts at "0.00".
                        int vecindex = record.indexOf(account);
                        String d = "0.00";
                        if(vecindex != -1)
                        {
                            d = record.elementAt(vecindex+1).toString();
                        }
                       begbal = d;
                    }
                    final double tempFund = stusRS.getDouble("glfundbal");
                    // df gives two decimals, for example 12.5 becomes "12.50" and 0 becomes
                    // "0.00"; these strings are the amounts shown in the cells.
                    String fundbal = df.format(tempFund);
                    if(!account.equals(accountNumber))
                    {
                        // On an account change, the previous account's total row is emitted first,
                        // unless this is the first account.
                        if(!first)
                        {
                            // A "0.00" start is blanked; both blank and zero are shown as 0.0 in
                            // the total row.
                            if(start.equals("0.00"))
                            {
                                start = "";
                            }
                            if(detail)
                            {
                                // *TOTAL row layout: an optional blank vendor-number cell, the
                                // label in the vendor column, an optional blank comment cell,
                                // account and description, three blanks under date, voucher and
                                // check number, then the seven amount columns.
                                sumV = new Vector(1,1);
                                String temp = "";
                                if(showB || !commF)
				{
					sumV.addElement("");
				}
                                sumV.addElement("*TOTAL");
                                if(showB)
                                {
                                    sumV.addElement("");
                                }
                                sumV.addElement(accountNumber);
                                sumV.addElement(description);
                                sumV.addElement("");
                                sumV.addElement("");
                                sumV.addElement("");
                                if(!start.equals("0.00") && !start.equals(""))
                                {
                                    sumV.addElement(Double.parseDouble(start));
                                }
                                else
                                {
                                    sumV.addElement(Double.parseDouble("0.00"));
                                }
                                temp = getChop(mra);
                                sumV.addElement(Double.parseDouble(temp));
                                // Each account's category sums are added into the grand totals
                                // only when its total row is written; the last account is added
                                // after the loop.
                                mraTotal += mra;
                                temp = getChop(mrr);
                                sumV.addElement(Double.parseDouble(temp));
                                mrrTotal += mrr;
                                temp = getChop(mea);
                                sumV.addElement(Double.parseDouble(temp));
                                meaTotal += mea;
                                temp = getChop(mee);
                                sumV.addElement(Double.parseDouble(temp));
                                meeTotal += mee;
                                temp = monthlyTotalS;
                                sumV.addElement(Double.parseDouble(temp));
                                endTotal += Double.parseDouble(monthlyTotalS);

                                temp = beginningBalanceS;
                                sumV.addElement(Double.parseDouble(temp));
                                endFunds += Double.parseDouble(beginningBalanceS);
                                pd.addRow(sumV);
                                if(pageB)
                                {
                                    // Spacer rows are added only in detail mode and only when
                                    // paging was not turned off.
                                    pd.addRow(trialV);
                                }
                            }
                            else
                            {
                                // Summary mode writes one row per account, matching the 9 summary
                                // headers.
                                if(!detail)
                                {
                                    sumV = new Vector(1,1);
                                    String temp = "";
				    sumV.addElement(accountNumber);
                                    sumV.addElement(description);
                                    if(!start.equals("0.00") && !start.equals(""))
                                    {
                                        sumV.addElement(Double.parseDouble(start));
                                    }
                                    else
                                    {
                                        sumV.addElement(Double.parseDouble("0.00"));
                                    }
                                    temp = getChop(mra);
                                    sumV.addElement(Double.parseDouble(temp));
                                    mraTotal += mra;
                                    temp = getChop(mrr);
                                    sumV.addElement(Double.parseDouble(temp));
                                    mrrTotal += mrr;
                                    temp = getChop(mea);
                                    sumV.addElement(Double.parseDouble(temp));
                                    meaTotal += mea;
                                    temp = getChop(mee);
                                    sumV.addElement(Double.parseDouble(temp));
                                    meeTotal += mee;
                                    temp = monthlyTotalS;
                                    sumV.addElement(Double.parseDouble(temp));
                                    endTotal += Double.parseDouble(monthlyTotalS);
                                    temp = beginningBalanceS;
                                    sumV.addElement(Double.parseDouble(temp));
                                    endFunds += Double.parseDouble(beginningBalanceS);
                                    pd.addRow(sumV);
                                }
                            }
                        }
                        // Resets the accumulators for the new account. begFunds sums the opening
                        // balances of all accounts for the GRAND TOTAL row.
                        beginningBalance = Double.parseDouble(begbal);
                        start = begbal;
                        begFunds += beginningBalance;
                        monthlyTotal = 0;
                        accountNumber = account;
                        description = desc;
                        mee = 0;mra = 0;mrr = 0;mea = 0;
                        first = false;
                    }
                    //set up a vector for rows and columns
                    colsV = new Vector(1,1);
                    // A row without a check number is shown as a beginning-balance line, labelled
                    // with the account description.
                    if(ckno.equals(""))
                    {
                        if(detail && (showB || !commF))
                        {
				colsV.addElement("");
                        }
                        colsV.addElement("BEGINNING BAL " + desc);
                    }
                    else
                    {
                        // Nonzero amounts show vendor number and name; zero amounts show vendor
                        // number and reference number. The vendor number appears only when the
                        // vendor-number column is in the header.
                        if(!fundbal.equals("0") && !fundbal.equals("0.00"))
                        {
			    if(showB || !commF)
                            {
			   	colsV.addElement(venNum);
                            }
			    colsV.addElement(venName);                        
                        }
                        else
                        {
			    if(detail && (showB || !commF))
			    {
				colsV.addElement(venNum);
			    }
			    colsV.addElement(refno);
                        }
                    }
                    if(showB)
                    {
                        colsV.addElement(comment);
                    }
		    colsV.addElement(account);
                    colsV.addElement(desc);
                    if(ckno.equals(""))
                    {
                        colsV.addElement(dateFROM);
                    }
                    else
                    {
                        colsV.addElement(date);
                    }
                    colsV.addElement(vouch);
                    colsV.addElement(ckno);
                    // Every line of an account repeats that account's opening balance in the
                    // begBal column.
                    if(begbal.equals("0.00"))
                    {
                        colsV.addElement(0.0);
                    }
                    else
                    {
                        colsV.addElement(Double.parseDouble(begbal));
                    }
                    // Types 21, 23 and 40, and 50 or 51 with a positive amount, go in the revAdj
                    // column and into mra. A zero 50 or 51 amount is placed under expAdj here,
                    // while getReportList places it under mra; being zero, it changes no sum.
                    if(ttype.equals("21") || ttype.equals("23") || ttype.equals("40") || 
                      (ttype.equals("50") && Double.parseDouble(fundbal) > 0) || 
                      (ttype.equals("51") && Double.parseDouble(fundbal) > 0))
                    {
                        // Nonzero cells hold the formatted string, while columns a row doesn't use
                        // hold Double 0.0, so amount cells mix String and Double.
                        colsV.addElement(fundbal);
                        monthlyTotal += Double.parseDouble(fundbal);
                        // The running balance is rounded to two decimals both before and after
                        // each addition, so it never carries more than two decimals.
                        String bwb = getChop(beginningBalance);
                        beginningBalance = Double.parseDouble(bwb);
                        beginningBalance += Double.parseDouble(fundbal);
                        bwb = getChop(beginningBalance);
                        beginningBalance = Double.parseDouble(bwb);
                        mra += Double.parseDouble(fundbal);
                    }
                    else
                    {
                        colsV.addElement(0.0);
                    }
                    if(ttype.equals("30") || ttype.equals("31") || ttype.equals("32") || ttype.equals("34") || 
                       ttype.equals("52"))
                    {
                        colsV.addElement(fundbal);
                        monthlyTotal += Double.parseDouble(fundbal);
                        String bkb = getChop(beginningBalance);
                        beginningBalance = Double.parseDouble(bkb);
                        beginningBalance += Double.parseDouble(fundbal);
                        bkb = getChop(beginningBalance);
                        beginningBalance = Double.parseDouble(bkb);
                        mrr += Double.parseDouble(fundbal);
                    }
                    else
                    {
                        colsV.addElement(0.0);
                    }
                    // Types 20 and 22, and 50 or 51 with a zero or negative amount, go in the
                    // expAdj column and into mea.
                    if(ttype.equals("20") || ttype.equals("22") || (ttype.equals("50") && Double.parseDouble(fundbal) <= 0) || 
                       (ttype.equals("51") && Double.parseDouble(fundbal) <= 0))
                    {
                        colsV.addElement(fundbal);
                        monthlyTotal += Double.parseDouble(fundbal);
                        String bqb = getChop(beginningBalance);
                        beginningBalance = Double.parseDouble(bqb);
                        beginningBalance += Double.parseDouble(fundbal);
                        bqb = getChop(beginningBalance);
                        beginningBalance = Double.parseDouble(bqb);
                        mea += Double.parseDouble(fundbal);
                    }
                    else
                    {
                        colsV.addElement(0.0);
                    }
                    // Types 10 to 13, 53 and 99 go in the expenses column and into mee. The cell
                    // shows the df string, and the sum uses its getChop rounding.
                    if(ttype.equals("10") || ttype.equals("11") || ttype.equals("12") || ttype.equals("13") || 
                       ttype.equals("53") || ttype.equals("99"))
                    {
                        colsV.addElement(fundbal);
                        fundbal = getChop(Double.parseDouble(fundbal));
                        monthlyTotal += Double.parseDouble(fundbal);
                        String bbt = getChop(beginningBalance);
                        beginningBalance = Double.parseDouble(bbt);
                        beginningBalance += Double.parseDouble(fundbal);
                        bbt = getChop(beginningBalance);
                        beginningBalance = Double.parseDouble(bbt);
                        mee += Double.parseDouble(fundbal);
                    }
                    else
                    {
                        colsV.addElement(0.0);
                    }
                    // For example, an opening balance of 100.00, a type 21 row of 50.00, and then
                    // a type 10 row of -30.00 give month totals of 50.00 and 20.00. The balances
                    // are 150.00 and then 120.00.
                    monthlyTotalS = getChop(monthlyTotal);
                    beginningBalanceS = String.valueOf(beginningBalance);
                    if(!(beginningBalanceS.equals("")))
                    {
                        beginningBalanceS = getChop(beginningBalance);
                    }
                    // Zero totals and balances are shown as 0.0 instead of the "0.00" string.
                    if(monthlyTotalS.equals("0.00"))
                    {
                        colsV.addElement(0.0);
                    }
                    else
                    {
                        colsV.addElement(monthlyTotalS);
                    }
                    if(beginningBalanceS.equals("0.00") || beginningBalanceS.equals(""))
                    {
                        colsV.addElement(0.0);
                    }
                    else
                    {
                        colsV.addElement(beginningBalanceS);
                    }
                    // In summary mode, rows are still classified and summed but not shown; only
                    // the account rows and the grand total are added.
                    if(detail)//only display in detail mode
                    {
                        pd.addRow(colsV);
                    }
                }
            }
            while(stusRS.next());
            // Adds the last account's sums, which no later account change added. If every row was
            // skipped, monthlyTotalS is still empty, the parse throws, and the catch returns pd
            // without total rows.
            mraTotal += mra;
            mrrTotal += mrr;
            meaTotal += mea;
            meeTotal += mee;
            endTotal += Double.parseDouble(monthlyTotalS);
            endFunds += Double.parseDouble(beginningBalanceS);
            String endFund = getChop(endFunds);
            endFunds = Double.parseDouble(endFund);
            String endtotal = getChop(endTotal);
            endTotal = Double.parseDouble(endtotal);
            sumV = new Vector(1,1);
            String temp = "";
            if(detail)
            {
                if(showB || !commF)
                {
                    sumV.addElement("");
                }
                sumV.addElement("*TOTAL");
                if(showB)
                {
                    sumV.addElement("");
                }
                sumV.addElement(accountNumber);
                sumV.addElement(description);
                sumV.addElement("");
                sumV.addElement("");
                sumV.addElement("");
                if(!start.equals("0.00") && !start.equals(""))
                {
                    sumV.addElement(Double.parseDouble(start));
                }
                else
                {
                    sumV.addElement(Double.parseDouble("0.00"));
                }
                // In this final *TOTAL row only, a zero mra is shown as an empty cell and nonzero
                // values as strings.
                temp = getChop(mra);
                if(temp.equals("0.00"))
                {
                    sumV.addElement("");
                }
                else
                {
                    sumV.addElement(temp);
                }
                temp = getChop(mrr);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(mea);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(mee);
                sumV.addElement(Double.parseDouble(temp));
                temp = monthlyTotalS;
                if(temp.equals("0.00"))
                {
                    sumV.addElement(0.0);
                }
                else
                {
                    sumV.addElement(temp);
                }
                temp = beginningBalanceS;
                if(temp.equals("0.00"))
                {
                    sumV.addElement(0.0);
                }
                else
                {
                    sumV.addElement(temp);
                }
                pd.addRow(sumV);
                if(pageB)
                {
                    pd.addRow(trialV);
                }
                sumV = new Vector(1,1);
                // GRAND TOTAL row: the leading blank cells are counted so the label lands under
                // the check-number column and the seven totals line up with the amount columns.
                if(showB || !commF)
                {
                    sumV.addElement("");
                }              
                if(showB)
                {
                    sumV.addElement(" ");
                }
                sumV.addElement(" ");                
                sumV.addElement(" ");  
                sumV.addElement(" ");  
                sumV.addElement(" ");  
                sumV.addElement(" ");  
                sumV.addElement("GRAND TOTAL");
                // The grand begBal is the sum of every shown account's opening balance, and the
                // last cell holds the rounded sum of every account's ending balance.
                temp = getChop(begFunds);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(mraTotal);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(mrrTotal);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(meaTotal);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(meeTotal);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(endTotal);
                sumV.addElement(Double.parseDouble(temp));
                sumV.addElement(endFund);
                pd.addRow(sumV);
            }
            else
            {
                // In summary mode the last account's row is written here, because no later account
                // change triggers it.
                sumV.addElement(accountNumber);
                sumV.addElement(description);
                if(!start.equals("0.00") && !start.equals(""))
                {
                    sumV.addElement(Double.parseDouble(start));
                }
                else
                {
                    sumV.addElement(Double.parseDouble("0.00"));
                }
                temp = getChop(mra);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(mrr);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(mea);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(mee);
                sumV.addElement(Double.parseDouble(temp));
                temp = monthlyTotalS;
                sumV.addElement(Double.parseDouble(temp));
                temp = beginningBalanceS;
                sumV.addElement(Double.parseDouble(temp));
                pd.addRow(sumV);
                sumV = new Vector(1,1);
                // The summary grand row puts its label under the description column, followed by
                // the seven totals.
                sumV.addElement("");
                sumV.addElement("GRAND TOTAL");  
                temp = getChop(begFunds);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(mraTotal);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(mrrTotal);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(meaTotal);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(meeTotal);
                sumV.addElement(Double.parseDouble(temp));
                temp = getChop(endTotal);
                sumV.addElement(Double.parseDouble(temp));
                sumV.addElement(endFund);
                pd.addRow(sumV);
            }
            return pd;
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace("", getTitle(), "Error in createMonthList stusRS: ", e.getStackTrace());                
            return pd;
        }
    }
    
    /**
     * Rounds to exactly two decimals without grouping separators, for example 1234.567 gives
     * "1234.57" and 5 gives "5.00". Callers read the text back with Double.parseDouble, so the
     * default locale must use a period as decimal separator.
     */
    public static String getChop(final double number)
    {
        final NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);//gets rid of commas
        return nf.format(number); 
    }

    /**
     * Returns the account's description from its most recent type '00' row with a nonblank
     * description, trimmed, or "" if none is found or the lookup fails. sch must already be a
     * quoted SQL list.
     */
    public static String getDesc(final PCLDataLink dlink, String accnum, 
		String sch, String dist)
    {
	String desc = "";
        if(!(accnum.equals("")))
	{
			// The first attempt matches the given schools only, so a school-specific description
			// wins over a shared one.
			String query = "SELECT glacctdesc FROM gledger WHERE " +
							"gldistrict = '" + dist + "' " +
                      				"AND glschool IN (" + sch + ")  " +
							"AND glaccount ='" + accnum + "' AND glttype = '00' " +
							"AND glacctdesc IS NOT NULL AND BTRIM(glacctdesc) != '' " +
							"ORDER BY glpaydate DESC LIMIT 1 ";

		try
		{
			ResultSet rs = dlink.executeQuery(query,false);
			if(rs.first())
			{
				desc = rs.getString("glacctdesc");
				desc = desc != null ? desc.trim() : "";
			}
			else
			{
			 	// The fallback also accepts school '700', blank or null school rows.
			 	query = "SELECT glacctdesc FROM gledger WHERE " +
							"gldistrict = '" + dist + "' " +
                      				"AND (glschool IN (" + sch + ",'700',' ','') OR glschool IS NULL)  " +
							"AND glaccount ='" + accnum + "' AND glttype = '00' " +
							"AND glacctdesc IS NOT NULL AND BTRIM(glacctdesc) != '' " +
							"ORDER BY glpaydate DESC LIMIT 1 ";

				rs = dlink.executeQuery(query,false);
				if(rs.first())
				{
					desc = rs.getString("glacctdesc");
					desc = desc != null ? desc.trim() : "";
				}
                                else desc = "";
			}	
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace("", getTitle(), "Error in getDesc()", e.getStackTrace());
		} 
	}
	return desc;
    }
    
    /**
     * Maps category codes to their UUIDs and returns them joined by commas, quoted through
     * formatCSV when format is true. "''" is returned when nothing matches or the query fails, so
     * callers can compare the result with their empty-list marker.
     */
    public static String getCategoryUUID(final PCLDataLink dlink, final String catList, 
                                         final boolean format, final secAdd sa)
    {
        String catuuid = "";
        String catSql = "SELECT ficatuuid FROM ficategory WHERE ficatcode IN (" + catList + ")";
        try
        {
            ResultSet catRS = dlink.executeQuery(catSql);
            // first() only tests for a row; beforeFirst() then rewinds so the loop reads every
            // UUID. The trailing comma is removed after the loop.
            if(catRS.first())
            {
                catRS.beforeFirst();
                while(catRS.next())
                {
                    catuuid += StringUtil.scrub(catRS.getString("ficatuuid") + ",");
                }
                catuuid = catuuid.substring(0, catuuid.length() - 1);
            }
        }
        catch(Exception e)
        {
            
        }
        // When format is false and UUIDs were found, they are returned unquoted and
        // comma-separated.
        if(format && !catuuid.equals(""))
        {
            catuuid = StringUtil.formatCSV(catuuid);
        }
        else if(catuuid.equals(""))
        {
            catuuid = "''";
        }
        return catuuid;
    }
    
    /**
     * Returns the tag placed on every log line from this class.
     */
    private static String getTitle ()
    {
        final String _TITLE = " <fiMTDTransReportLogic> ";
        return _TITLE;
    }   
}
