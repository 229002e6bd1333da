/*
 * Supports a year-end close-out of general-ledger fund balances kept in the gledger table. A
 * caller passes a parameter map whose process value picks one of three paths. The list path
 * reports each account's balance for a fiscal or calendar year. The submit path writes an edited
 * copy of that list as opening entries for the following year. The roll-up path adds one amount to
 * a single account's opening entry. All three derive the same default year, build SQL by
 * concatenating values passed through sqlLiteral, and answer with a PamsData table; the write
 * paths return one type and message row.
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
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * All members are static and hold no state between calls, so each request rebuilds its dates and
 * queries from the parameter map.
 */
public class fiEOYCloseOutLogic {
  
  /****************** getData *************************************
  public static PamsData getData(Connection con, HashMap param, secAdd sa)   
  
  This is the master method for getting and inserting Data.  This method
  determines what branch of logic needs to be run.
    
  INPUT:
  con     - Connection - DB connection.
  param   - HashMap - The parameters required to run the logic.
  sa      - secAdd - The current user's security info.
  
  OUTPUT:   
  PamsData - The returned dataTable that is built by the methods and
             passed back to the the front end.  
             
  ******************************************************************/
  public static PamsData getData(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    // One data link wraps the caller's connection and is shared by whichever path runs; the
    // connection is not closed here.
    PCLDataLink dlink = new PCLDataLink(con);
    
    String process = ""; //scrubbed from param    
    
    // Any failure reading the process parameter leaves it empty, which falls through to the list
    // path below.
    try { process = StringUtil.scrub((String) param.get("process"));  }
    catch (Exception e) { process = ""; }
    
    // Only the exact strings submit and rollup select the write paths; every other value,
    // including empty, only reads data.
    if (process.equals("submit"))
        pd = getSubmit(dlink, param, sa);
    else if (process.equals("rollup"))
        pd = rollUpData(dlink, param, sa);
    else
        pd = getList(dlink, param, sa);
   
    return pd;
  }
  
  /****************** getList *************************************
  private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa)   
  
  This method is invoked from the getData() method and only fetches the
  data.  By convention, the input and output of this method are the same
  as getData()
    
  ******************************************************************/
  private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa)
  { 
    PamsData pd = new PamsData();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    String dist ="";  //scrubbed from Param
    String sch = ""; //scrubbed from Param
    String month = ""; //scrubbed from Param
    String begYear = ""; //scrubbed from Param
    
    Date today = new Date();
    

    //populate variables that are not specifically necessary
    try { dist = StringUtil.scrub((String) param.get("district")); }
    catch (Exception e) { dist = sa.getDistrict(); }
    
    // A missing school leaves an empty school code, which the queries below then match literally.
    try { sch = StringUtil.scrub((String) param.get("school")); }
    catch (Exception e) { sch = ""; }
   
    try { month = StringUtil.scrub((String) param.get("month")); }
    catch (Exception e) { month = ""; }
    
    try { begYear = StringUtil.scrub((String) param.get("begYear")); }
    catch (Exception e) { begYear = ""; }
    
    if (begYear.equals(""))  //August, logic for fiscal year
    {       
      // The date is formatted as yyyy-MM-dd, so characters 0-3 are the year and 5-6 the month; a
      // run in month 03 of year Y yields begYear Y-1, while month 09 of year Y yields Y.
      String tempDate = sdf.format(today);
      String tYear = tempDate.substring(0,4);
      String tMonth = tempDate.substring(5,7);
      int iYear = Integer.parseInt(tYear);
      int iMonth = Integer.parseInt(tMonth);
      
      if (iMonth <= 7) //July or earlier belongs to the previous year
        iYear = iYear -1;
        
      begYear = String.valueOf(iYear);
    }
    
    String startDate = "";
    String endDate = "";
    // begYear must be numeric here; a non-numeric begYear parameter throws NumberFormatException
    // outside any catch, so it reaches the caller of getData.
    int iBegin = Integer.parseInt(begYear);
    
    // July selects a fiscal year, Y-07-01 through (Y+1)-06-30, and any other month selects
    // calendar year Y. The end bound carries 23:59:59 so timestamps on the last day are included.
    if (month.equals("July"))
    {      
      startDate = begYear + "-07-01";
      endDate = (iBegin +1) + "-06-30 23:59:59";
    }
    else
    {     
      startDate = begYear + "-01-01";
      endDate = begYear + "-12-31 23:59:59";
    }    
    
    //populate the headers Vector            
    pd.set_HEADER(getHeaders());
    
    // Gives one row per account with the sum of glfundbal over rows whose glpaydate falls in the
    // period and whose glttype is set, in ascending account order.
    String sql ="SELECT glaccount, SUM(glfundbal) FROM gledger "  
                  + "WHERE gldistrict = '" + sqlLiteral(dist) + "' AND glschool = '" + sqlLiteral(sch) + "' "  
                  + "AND (glpaydate >= '" + startDate + "' AND glpaydate <= '" + endDate + "') " 
                  + "AND (glttype IS NOT NULL AND glttype != '') GROUP BY "
                  + "glaccount ORDER BY glaccount";
    
    ResultSet rs = null;
    
    try
    {
        rs = dlink.executeQuery(sql); //run the query
  
        if (rs != null)
        {
            // The cursor is rewound so rows are read from the start.
            rs.beforeFirst();
            
            // accBegin and accTotal are reset for each account, while endTotal accumulates across
            // all accounts for the grand total row.
            double accBegin = 0.00;
            double accTotal = 0.00;
            double endTotal = 0.00;
            
            while (rs.next())
            {
              String account = StringUtil.scrub(rs.getString("glaccount"));
              String desc="";
              
              // Blank account codes are skipped entirely and add nothing to the grand total.
              if (!account.equals(""))
              {
                accBegin = 0.00;
                accTotal = 0.00;
                desc = getDesc(dlink, account, sch, dist);
                
                // Looks up the opening entry for the account: a glttype 01 row whose glpostdate,
                // not glpaydate, lies in the period. Only the first matching row is used.
                String query = "SELECT glentamt FROM gledger " 
                      + "WHERE gldistrict = '" + sqlLiteral(dist) + "' AND glschool = '" + sqlLiteral(sch) + "' " 
                      + "AND glpostdate >= '" + startDate + "' "
                      + "AND glpostdate <= '"+ endDate + "' "
                      + "AND glaccount = '" + sqlLiteral(account) + "' AND glttype = '01'";
                
                ResultSet queryRS = null;
                queryRS = dlink.executeQuery(query);
                
                try{
                	if (queryRS != null){
	                    if (queryRS.first())
	                    {
	                    	accBegin = queryRS.getDouble("glentamt");
	                    }
                	}
                	// The account total is the opening amount plus the period sum; an opening
                	// 500.00 with a sum of -120.25 gives 379.75. The sum is read by the column
                	// label sum, as the aggregate is not aliased.
                	accTotal = accBegin + rs.getDouble("sum");
                }
                catch (Exception e)
                { miscLogFile.logStackTrace("", getTitle(), "Error in queryRS", e.getStackTrace()); }
      
                // If the inner lookup fails, the error is logged and accTotal keeps what it held,
                // still 0.00 when the lookup itself failed.
                endTotal += accTotal;
                // Each row follows getHeaders: account, description, total and an empty zero cell.
                Vector colsV = new Vector(1,1);
                colsV.add(account);
                colsV.add(desc);
                colsV.add(Double.valueOf(accTotal));
                colsV.add("");
                
                pd.addRow(colsV);
              }
          }
        
          //add the final line with the total
          Vector colsV = new Vector(1,1);
          // The grand total row has an empty account, which getSubmit skips when the edited table
          // comes back.
          colsV.add("");
          colsV.add("Grand Total");
          colsV.add(Double.valueOf(endTotal));
          colsV.add("");
          
          pd.addRow(colsV);
        }
    }
    catch (Exception e)
    { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in resultset", e.getStackTrace()); }
   
    // If anything in the outer try throws, the rows added so far are returned without a grand
    // total row, and the error is only logged.
    return pd;
  }
    
  /****************** getSubmit ************************************
  private static PamsData getSubmit(PCLDataLink dlink, HashMap param, secAdd sa)
  
  This method is invoked from the getData() method and only inserts
  the data.  By convention, the input and output of this method are
  the same as getData().
     
  ******************************************************************/
  private static PamsData getSubmit(PCLDataLink dlink, HashMap param, secAdd sa)
  {     
    // The result always has the two columns type and message, filled with a single error or
    // success row.
    PamsData returnData = new PamsData();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
    
    returnData.get_HEADER().addElement("type");
    returnData.get_HEADER().addElement("message");
    
    String dist = ""; //scrubbed from Param
    String sch = ""; //scrubbed from Param
    String month = ""; //scrubbed from Param
    String begYear = ""; //scrubbed from Param
    Date today = new Date();
    

    //populate variables that are not specifically necessary
    try { dist = StringUtil.scrub((String) param.get("district")); }
    catch (Exception e) { dist = sa.getDistrict(); }
    
    try { sch = StringUtil.scrub((String) param.get("school")); }
    catch (Exception e) { sch = ""; }
    
    try { month = StringUtil.scrub((String) param.get("month")); }
    catch (Exception e) { month = ""; }
    
    try { begYear = StringUtil.scrub((String) param.get("begYear")); }
    catch (Exception e) { begYear = ""; }
    
    if (begYear.equals(""))  //August, logic for fiscal year
    {       
      String tempDate = sdf.format(today);
      String tYear = tempDate.substring(0,4);
      String tMonth = tempDate.substring(5,7);
      int iYear = Integer.parseInt(tYear);
      int iMonth = Integer.parseInt(tMonth);
      
      if (iMonth <= 7) //July or earlier belongs to the previous year
        iYear = iYear -1;
        
      begYear = String.valueOf(iYear);
    }
    
    String startDate = "";
    String endDate = "";
    int iBegin = Integer.parseInt(begYear);
    
    // The target period is one year after the listed one. With begYear Y and July it runs
    // (Y+1)-07-01 to (Y+2)-06-30; otherwise it runs (Y+1)-01-01 to (Y+1)-12-31. startDate is also
    // the post and pay date of every entry inserted below.
    if (month.equals("July"))
    {      
      startDate = (iBegin +1) + "-07-01";
      endDate = (iBegin + 2) + "-06-30";
    }
    else
    {     
      startDate = (iBegin +1) + "-01-01";
      endDate = (iBegin + 1) + "-12-31";
    }  
    
    PamsData tmpPD = null;
    String sql;
    
    
    try
    {     
      // The edited table comes from the table parameter; if it is absent or not a PamsData, an
      // e000576 error row is returned before anything is deleted.
      tmpPD = (PamsData) param.get("table");
      if (tmpPD == null)
        throw new NullPointerException("table");
      sql = "";
     
    }
    catch (Exception e)
    { 
      Vector rowV = new Vector(1,1);
      rowV.addElement("error");
      rowV.addElement("e000576 (tmpPD) " + e.getMessage());
      try {
    	  returnData.addRow(rowV);
      }
      catch(Exception ex) { miscLogFile.logStackTrace("",getTitle(),"Error in getSubmit() returnData 1!",ex.getStackTrace()); }
      
      return returnData;
    }
    
    try //the delete
    {  
      // Clears opening entries of glttype 00 and 01 already posted in the target period for this
      // district and for this school, school 700, blank or null schools. This lets a repeated
      // submit replace its entries rather than duplicate them.
      sql = "DELETE FROM gledger " 
            + "WHERE glttype IN ('00','01') "
            + "AND glpostdate >= '" + startDate + "' "
            + "AND glpostdate <= '" + endDate + "' "
            + "AND gldistrict = '" + sqlLiteral(dist) + "' "
            + "AND (glschool IN ('" + sqlLiteral(sch) + "','700',' ','') " //also clears school 700 and blank schools
            + " OR  glschool IS null)";
      
      dlink.executeUpdate(sql);  
    }
    catch (Exception e)
    { 
      // A failed delete is only logged; the inserts below still run.
      miscLogFile.logStackTrace("", getTitle(), "Error in deleting duplicate records: ", e.getStackTrace()); 
    }
    
    // totalZ collects the balances of rows flagged zero; its two-decimal text becomes the success
    // message.
    double totalZ = 0.00;
    String totalS = "";
    
    try  //errors reading the table end up in the catch below
    {
      tmpPD.beforeFirst();           
      
      while (tmpPD.next())
      {  
        // Column names are those of getHeaders: the account column holds the number, and the desc
        // column holds the name stored as both account and fund description.
        String number = StringUtil.scrub(tmpPD.getString("account"));
        String account = StringUtil.scrub(tmpPD.getString("desc"));
      	String amount = StringUtil.scrub(tmpPD.getString("begBal"));
      	// The zero cell must hold a Boolean; any other value throws here and ends the loop through
      	// the catch below with code e001708.
      	boolean zero = ((Boolean)tmpPD.getObject("zero")).booleanValue();
        
        // Rows with no number or no description, such as the grand total row, insert nothing.
        if (!number.equals("") && !account.equals(""))
        {
          // Each account gets a pair of entries: a glttype 00 row with month 07 and no amount, and
          // a glttype 01 row that carries the opening amount.
          String query ="INSERT INTO gledger " 
                + "(glttype, gldistrict, glschool, glmonth, glaccount, glacctdesc, " 
                + "glfundno, glfundname, glpostdate, glpaydate) "
                + "VALUES " 
                + "('00','" + sqlLiteral(dist) + "', '" + sqlLiteral(sch) + "', '07', '" + sqlLiteral(number) + "', '" + sqlLiteral(account) + "', " 
                + "'" + sqlLiteral(number) + "', '" + sqlLiteral(account) + "', " 
                + "'" + startDate + "', '" + startDate + "')";    
          
          String query2 ="INSERT INTO gledger " 
                + "(glttype, gldistrict, glschool, glmonth, glaccount, glacctdesc, " 
                + "glfundno, glfundname, glpostdate, glpaydate, glentamt) "
                + "VALUES " 
                + "('01','" + sqlLiteral(dist) + "', '" + sqlLiteral(sch) + "', '07', '" + sqlLiteral(number) + "', '" + sqlLiteral(account) + "', " 
                + "'" + sqlLiteral(number) + "', '" + sqlLiteral(account) + "', " 
                + "'" + startDate + "', '" + startDate + "' ";
          
          // A zero-flagged account is opened at 0.00, and its listed balance is added to totalZ
          // instead.
          if (zero)
          {
        	query2 += ", '0.00')";
        	double temp = 0.00; 
        			
        	// Grouping commas are removed before parsing, so 1,234.50 becomes 1234.5; text that
        	// still fails to parse counts as 0.00.
        	try { temp = Double.parseDouble(amount.replace(",", "")); }
        	catch (NumberFormatException e) { temp = 0.00; }
        				
        	totalZ += temp;	
        	// The running total is rounded to two decimals after each addition so binary fractions
        	// do not accumulate; 0.1 plus 0.2 is stored as 0.3.
        	totalZ = Double.parseDouble(getChop(totalZ));
          }
          else
          {
        	double temp = 0.00; 
			
			try { temp = Double.parseDouble(amount.replace(",", "")); }
			catch (NumberFormatException e) { temp = 0.00; }  
            
            // Non-zero accounts are opened at the parsed balance, written as the Java text form of
            // the double, such as 1234.5.
            query2 += ", '" + temp + "')";            
          }
          
          try
          { 
        	// The 00 row is inserted before the 01 row. If either fails, an e001650 error is
        	// returned at once, while the delete and the entries inserted for earlier rows remain.
        	dlink.executeUpdate(query, false);  
            dlink.executeUpdate(query2, false);
          }
          catch (Exception e)
          { 
            Vector rowV = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("e001650 (getInsert()) " + e.getMessage());
            try {
            	returnData.addRow(rowV);
            	return returnData; 
            }
            catch(Exception e2) {
              miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error in getInsert() returnData 4!",e2.getStackTrace());
              return returnData;
            }
          }
        }
      } //finished with the loop
      
      // A zero total leaves the success message empty; otherwise it is formatted with exactly two
      // decimals, so 1234.5 gives 1234.50.
      if(totalZ != 0.00)
      {
    	  DecimalFormat df = new DecimalFormat("0.00"); 
    	  df.setMaximumFractionDigits(2); 
    	  totalS = df.format(totalZ);
      }
    }
    catch (Exception e)
    { 
      // Reaching here leaves the delete and any inserts already done in place.
      miscLogFile.logStackTrace("", getTitle(), "Error reading PamsData", e.getStackTrace());      
      
      Vector rowV = new Vector(1,1);
      rowV.addElement("error");
      rowV.addElement("e001708: " + e.getMessage());
      try {
    	  returnData.addRow(rowV);
      }
      catch(Exception e2) { miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error in getSubmit() returnData 2",e2.getStackTrace()); }
      
      return returnData;
    }
    
    // Success is reported only after every row was processed.
    Vector rowV = new Vector(1,1);
    rowV.addElement("success");
    rowV.addElement(totalS);
    try {
    	returnData.addRow(rowV); 
    }
    catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error in getInsert() returnData 3!",e.getStackTrace()); }
    
    return returnData;
  }

  
  /****************** rollUpData *********************************
  private static PamsData rollUpData(PCLDataLink dlink, HashMap param, secAdd sa)
  
  This method is invoked from the getData() method and only inserts the data
  needed to roll up the beginning balances.
    
  ******************************************************************/
  private static PamsData rollUpData(PCLDataLink dlink, HashMap param, secAdd sa)
  { 
    PamsData returnData = new PamsData();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
    
    returnData.get_HEADER().addElement("type");
    returnData.get_HEADER().addElement("message");
    
    String dist = ""; //scrubbed from Param
    String sch = ""; //scrubbed from Param
    String month = ""; //scrubbed from Param
    String begYear = ""; //scrubbed from Param
    // The account defaults to 99900 when reading the account parameter throws.
    String number = "99900"; //scrubbed from Param
    String total = ""; //scrubbed from Param
    Date today = new Date();
    
    double amount = 0.00;

    //populate variables that are not specifically necessary
    try { dist = StringUtil.scrub((String) param.get("district")); }
    catch (Exception e) { dist = sa.getDistrict(); }
    
    try { sch = StringUtil.scrub((String) param.get("school")); }
    catch (Exception e) { sch = ""; }
    
    try { month = StringUtil.scrub((String) param.get("month")); }
    catch (Exception e) { month = ""; }
    
    try { number = StringUtil.scrub((String) param.get("account")); }
    catch (Exception e) { number = "99900"; }
    
    // amount is set only once total parses, so an unparsable total leaves amount at 0.00. The
    // roll-up then adds nothing to an existing entry, or opens the account at zero.
    try { total = StringUtil.scrub((String) param.get("total"));
        amount = Double.parseDouble(total); }
    catch (Exception e) { total = ""; }
    
    try { begYear = StringUtil.scrub((String) param.get("begYear")); }
    catch (Exception e) { begYear = ""; }
    
    if (begYear.equals(""))  //August, logic for fiscal year
    {       
      String tempDate = sdf.format(today);
      String tYear = tempDate.substring(0,4);
      String tMonth = tempDate.substring(5,7);
      int iYear = Integer.parseInt(tYear);
      int iMonth = Integer.parseInt(tMonth);
      
      if (iMonth <= 7) //July or earlier belongs to the previous year
        iYear = iYear -1;
        
      begYear = String.valueOf(iYear);
    }
    
    String startDate = "";
    int iBegin = Integer.parseInt(begYear);
    
    // startDate is the first day of the following period, the same date getSubmit posts its
    // entries on, so a roll-up finds entries a submit created; begYear Y with July gives
    // (Y+1)-07-01.
    iBegin = iBegin +1;
    
    if (month.equals("July"))    
      startDate = iBegin + "-07-01";
    else     
      startDate = iBegin + "-01-01";
  
    double exist = 0.00;
    
    // Looks for an existing glttype 01 opening entry for exactly this account, district and school
    // on startDate; unlike the delete in getSubmit, school 700 and blank schools are not matched.
    String sql ="SELECT recnum, glentamt FROM gledger WHERE glaccount = '" + sqlLiteral(number) + "' "
                  + "AND glpostdate = '" + startDate + "' AND gldistrict = '" + sqlLiteral(dist) + "' "
                  + "AND glttype = '01' AND glschool = '" + sqlLiteral(sch) + "'" ;
   
    ResultSet rs = null;
    String recTemp = "";
    
    try
    {
      rs = dlink.executeQuery(sql);   
      // Only the first matching row is used; its amount plus the passed amount becomes the new
      // amount, so an existing 250.00 plus 40.25 gives 290.25.
      if (rs.first())
      {     
        recTemp = StringUtil.scrub(rs.getString("recnum"));
        exist = rs.getDouble("glentamt");
        
        exist = exist + amount;
      }
    }
    catch (Exception e)
    {
      // A failed query returns an e000576 error row and changes nothing.
      miscLogFile.logStackTrace("", getTitle(), "Error in query", e.getStackTrace());
      Vector rowV = new Vector(1,1);
      rowV.addElement("error");
      rowV.addElement("e000576: " + e.getMessage());
      try {
    	  returnData.addRow(rowV);
      }
      catch(Exception e2) { miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error in rollUpData() returnData 2",e2.getStackTrace());   }
            
      return returnData;
    }
    
    //after the first step, see if it read anything
    if (recTemp.equals(""))
    {
      // An empty recnum means no entry exists, so a new 00 and 01 pair is inserted with the passed
      // amount as the opening amount and Close-Out as the fund name.
      String query ="INSERT INTO gledger " 
          + "(glttype, gldistrict, glschool, glmonth, glaccount, glacctdesc, " 
          + "glfundno, glfundname, glpostdate, glpaydate) "
          + "VALUES " 
          + "('00'," + " '" + sqlLiteral(dist) + "', '" + sqlLiteral(sch) + "', '07', '" + sqlLiteral(number) + "', " + "'Close-Out', " 
          + "'" + sqlLiteral(number) + "', 'Close-Out', " 
          + "'" + startDate + "', '" + startDate + "')";    
    
      String query2 ="INSERT INTO gledger " 
          + "(glttype, gldistrict, glschool, glmonth, glaccount, glacctdesc, " 
          + "glfundno, glfundname, glpostdate, glpaydate, glentamt) "
          + "VALUES " 
          + "('01','" + sqlLiteral(dist) + "', '" + sqlLiteral(sch) + "', '07', '" + sqlLiteral(number) + "', 'Close_Out', " 
          + "'" + sqlLiteral(number) + "', 'Close-Out', " 
          + "'" + startDate + "','" + startDate + "', "
          + "'" + amount + "')";
        
      try
      {      
    	dlink.executeUpdate(query, false);
        dlink.executeUpdate(query2, false);        
      }
      catch (Exception e)
      {
        // Failures report w000358 with the account number, so the caller can tell which account
        // was not rolled up.
        miscLogFile.logStackTrace("", getTitle(), "Error in rollUp insert", e.getStackTrace());
        Vector rowV = new Vector(1,1);
        rowV.addElement("error");
        rowV.addElement("w000358 " + number);
        try {
        	returnData.addRow(rowV); 
        }
        catch(Exception e2) { miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error in rollUpData() returnData 3",e2.getStackTrace());   }
        
        return returnData;      
      }		
    }
    else
    {
      // An existing entry is updated in place by its recnum, which is placed unquoted into the
      // statement.
      String query = "UPDATE gledger " 
                  + "SET glentamt = '" + exist + "' "
                  + "WHERE recnum = " + recTemp + " ";
            
      try { dlink.executeUpdate(query, false);
      }
      catch (Exception e)
      {
        // A failed update reports w000359 with the account number.
        miscLogFile.logStackTrace("", getTitle(), "Error in rollUp Update", e.getStackTrace());
        Vector rowV = new Vector(1,1);
        rowV.addElement("error");
        rowV.addElement("w000359 " + number);
        try {
        	returnData.addRow(rowV); 
        }
        catch(Exception e2) { miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error in rollUpData() returnData 4",e2.getStackTrace());   }
        
        return returnData;      
      }
    }
    
    // Success carries an empty message, unlike getSubmit, whose message carries the zero total.
    Vector rowV = new Vector(1,1);
    rowV.addElement("success");
    rowV.addElement("");
    
    try {
    	returnData.addRow(rowV); 
    }
    catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error in rollUpData() returnData 5!",e.getStackTrace()); }
    
    return returnData;
  }    
  
          
  /***************** getHeaders *************************************
  private static Vector getHeaders()
  
  This method returns the table column headers, kept separate from the
  methods that build the data.
  *****************************************************************/
  private static Vector getHeaders()
  {
    // The names and their order must match the rows built in getList and the column names
    // getSubmit reads back from the edited table.
    Vector headers = new Vector(1,1);   
    
    headers.add("account");
    headers.add("desc");
    headers.add("begBal");
    headers.add("zero");
    
    return headers;
  }  
      
  /****************** getDesc *************************************
  private static String getDesc(PCLDataLink dlink, String accnum, String sch, String dist)
   
  This method returns the latest account description for the account,
  or an empty string if none is found.
  
  ******************************************************************/
  private static String getDesc(PCLDataLink dlink, String accnum, String sch, String dist)
  {
  	// An empty account number returns an empty description without querying.
  	String desc = "";
  	
  	if (!accnum.equals(""))
    {    	
	  	// Takes the description of the most recent glttype 00 entry by glpaydate. The search
	  	// covers the school as well as school 700, blank and null schools, and ignores empty
	  	// descriptions.
	  	String query = "SELECT glacctdesc FROM gledger WHERE gldistrict = '" + sqlLiteral(dist) + "' "
	                  + "AND (glschool IN ('" + sqlLiteral(sch) + "','700',' ','') OR glschool is null)  "     //also looks in school 700 and blank schools
	                  + "AND glaccount ='" + sqlLiteral(accnum) + "' AND glacctdesc != '' "
	    		          + "AND glttype = '00' ORDER BY glpaydate DESC LIMIT 1";
	    
	    try{
	      ResultSet rs = dlink.executeQuery(query, false);
	      
	      if (rs.first())
	      {
	        desc = StringUtil.scrub(rs.getString("glacctdesc"));
	      }
	      else
	      {
	        desc = "";
	      }
	    }
	    catch (Exception e)
	    { miscLogFile.logStackTrace("", getTitle(), "Error in getDesc", e.getStackTrace()); }		
    }
	// Query errors are logged and yield an empty description, so the list still shows the account.
	return desc;
  }

	    
  /****************** getChop *************************************
  private static String getChop(double number)
  
  This method returns a formatted string of small numbers i.e. (98.78971).
  
  INPUT:
  number - the double amount to be formatted.
  
  OUTPUT:
  - the string of the amount with two decimals and no grouping.
  
  ******************************************************************/
  private static String getChop(double number)
  {
    
    // Uses the default locale's number format with grouping off and exactly two fraction digits,
    // so 98.78971 gives 98.79 and 5 gives 5.00.
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMinimumFractionDigits(2); 
    nf.setMaximumFractionDigits(2);
    nf.setGroupingUsed(false);
    return nf.format(number);
    
  }
      
  /****************** getTitle *************************************
  private static String getTitle()
   
  This method returns the title of the Logic.  
  This title is printed when errors are logged.
  
  ******************************************************************/
  private static String getTitle()
  {
    // Returned on every call and passed to each logStackTrace call as the source label.
    String _TITLE = " <fiEOYCloseOut> ";
    return _TITLE;
  }

  /****************** sqlLiteral ***********************************
  private static String sqlLiteral(String value)
   
  This method returns the value with its quotes doubled so that it can
  be placed inside a quoted SQL string literal.
  
  ******************************************************************/
  private static String sqlLiteral(String value)
  {
    // Doubles each single quote, so a value like it's becomes it''s inside a quoted literal, and
    // null becomes an empty string. Dates and numbers built in this class are concatenated without
    // it.
    if (value == null)
      return "";
    return value.replace("'", "''");
  }
    
}
