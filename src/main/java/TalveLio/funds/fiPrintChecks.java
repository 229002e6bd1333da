/*
 * Turns a table of general-ledger rows, passed in the parameter map, into a PamsData of printable
 * checks, one row per run of rows that share a check number and whose total is negative. The
 * constructor reads the parameters with fallbacks, counts the check-number runs, then walks each
 * run. For each run it adds up the amounts, looks up the vendor address and builds a nested
 * PamsData of detail or summary lines. getAmountWord spells out the total, and headers() names the
 * columns that each check row fills in order. Unless the process is "paper", it finally writes
 * each row's check number back to gledger, and getData hands out the result.
 */
package TalveLio.funds;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * creates a PamsData with information about the checks to
 * be printed
 *
 */
public class fiPrintChecks 
{
    /* data returned */
    PamsData reprintPD = new PamsData();

    /* Constructor */
    public fiPrintChecks(Connection con, HashMap param, secAdd sa)
    {        
        /* Values used within */
        PCLDataLink dlink = new PCLDataLink(con);
        // Gives the check date as month-day-year, e.g. "03-07-2024", which goes into the paydate
        // column.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");       
        
        /* Parameters */
        PamsData table = new PamsData();
        // This read has no try, unlike the others, so a non-String "process" value throws a
        // ClassCastException out of the constructor.
        String process = StringUtil.scrub((String)param.get("process"));
        String district = "";
        String school = ""; String chkNo = ""; String stubs = "";
        String type = ""; String comm = "";
        Date ckDate = new Date(); String ckDateS = "";
        String customDate = ""; String customName = ""; 
        String customAdd = "";  String customAmnt = ""; 
        String customStub = "";
        
        try {
            // Any failure reading or scrubbing "district" falls back to the user's own district
            // from sa, which is then bound in the vendor address query.
            district = StringUtil.scrub((String)param.get("district"));
        }
        catch (Exception e){district = sa.getDistrict();}
        try {
            // An empty school still works in the vendor query, because the IN list there also
            // accepts school '700'.
            school = StringUtil.scrub((String)param.get("school"));
        }
        catch (Exception e){school = "";}
        try {
            chkNo = StringUtil.scrub((String)param.get("check"));
        }
        catch (Exception e){chkNo = "";}
        try {
            stubs = StringUtil.scrub((String)param.get("stubs"));
        }
        catch (Exception e){stubs = "";}
        try {
            type = StringUtil.scrub((String)param.get("type"));
        }
        catch (Exception e){type = "";}
        try {
            comm = StringUtil.scrub((String)param.get("comment"));
        }
        catch (Exception e){comm = "";}
        try {
            // If ckdate is missing or is not a Date, format throws before ckDateS is set, and
            // the checks carry today's date.
            ckDate = (Date)param.get("ckdate");        
            ckDateS = sdf.format(ckDate);
        }
        catch (Exception e){ckDate = new Date(); ckDateS = sdf.format(ckDate);}
        // Only "paper" skips the final UPDATE, so every other process value writes the table's
        // check numbers to gledger.
        boolean paper = false;
        if (process.equals("paper")){paper = true;}
        
        // A null table is not tested here: table.first() below then throws, the outer catch logs
        // it and the result stays empty.
        try {table = (PamsData)param.get("table");}
        catch(Exception e){table = null;}
        try{
        // String.replace removes every '+', not just the leading one, so "+12+3" becomes "123".
        // Any exception sets the field to "0".
        customDate = StringUtil.scrub((String)param.get("customDate"));
        if(customDate.startsWith("+"))
        {
            customDate = customDate.replace("+", "");
        }
            }
        catch(Exception e){customDate = "0";}
        try{
        customName = StringUtil.scrub((String)param.get("customName"));
        if(customName.startsWith("+"))
        {
            customName = customName.replace("+", "");
        }
            }
        catch(Exception e){customName = "0";}
        try{
        customAdd = StringUtil.scrub((String)param.get("customAdd"));    
         if(customAdd.startsWith("+"))
        {
            customAdd = customAdd.replace("+", "");
        }
            }   
        catch(Exception e){customAdd = "0";}
        try{
        customAmnt = StringUtil.scrub((String)param.get("customAmnt"));       
         if(customAmnt.startsWith("+"))
        {
            customAmnt = customAmnt.replace("+", "");
        }
            }
        catch(Exception e){customAmnt = "0";}
        try{
        customStub = StringUtil.scrub((String)param.get("customStub"));  
         if(customStub.startsWith("+"))
        {
            customStub = customStub.replace("+", "");
        }
            }
        catch(Exception e){customStub = "0";}
        /* Begin logic for preparing data */
        try {
            /* Moves to the first record for processing */
            table.first();
            
            // Gathers one Vector per qualifying check, in table order; each Vector becomes one row
            // of the result.
            Vector returnV = new Vector();
            
            /* Gets the number of different check numbers */
            int count = table.getRowCount(); 
            String orgCkNo = ""; String checkNo = "";
            int recCount = 0;
            
            table.beforeFirst();
            // Counts runs of equal consecutive glckno values, not distinct numbers, so the table
            // must be grouped by check number. A,A,B,A gives 3 runs, and the second A run becomes
            // its own check.
            for (int i=0;i<count;i++){
                table.next();
                checkNo = StringUtil.scrub(table.getString("glckno"));
                if (!orgCkNo.equals(checkNo)){
                    recCount++;
                    orgCkNo = checkNo;
                }
            }
            /* resets values */
            table.first();
            // Seeds orgCkNo with the first row's number so the first run's rows match at once,
            // then rewinds so the first next() lands on row one.
            orgCkNo = StringUtil.scrub(table.getString("glckno"));
            table.beforeFirst();
            
            /* Begins Logic for Main vector */
            for (int i=0;i<recCount;i++){
                
                /*******************************************
                 * values for main vector 
                 ******************************************/
                
                /* Values for second PamsData */
                double totalAmt = 0;
                // Declared inside the run loop so no vendor, amount or address value carries over
                // from one check to the next.
                String vevendor = ""; String transT = "";
                String glckno = ""; String paydate = ""; String amount = "";
                String glrefno = ""; String glcomm = ""; String recnum = "";
                String writamt = ""; String totAmtS = ""; String sumAmtS = "";
                String supplier = "";
                String vendadd1 = ""; String vendadd2 = ""; String vendcity = "";
                String glvendor = "";
         
                /* Second PamsData */
                PamsData recPD = new PamsData();
                
                /* Second Vector */
                Vector mainV = new Vector();
                
                /* Second PamsData headers */
                Vector recHead = new Vector();
                // Column order must match the order in which recV is filled in both the detail and
                // the summary branches below.
                recHead.add("refno");    //glrefno
                recHead.add("pono");    //glponumber
                recHead.add("fundno");    //glaccount
                recHead.add("funddesc");    //glacctdesc
                recHead.add("cat");    //category code from glcatuuid
                recHead.add("amount");    //glfundbal
                recHead.add("type");    
                recPD.set_HEADER(recHead);
                
                /* Populates second PamsData*/    
                while (table.next()){
                    /* Sets the check number to the current */
                    checkNo = StringUtil.scrub(table.getString("glckno"));
                    // The first row of the next run is stepped back over, so the next run's first
                    // next() reads it again. checkNo keeps that new number for the orgCkNo update
                    // at the end of the loop.
                    if (!orgCkNo.equals(checkNo)){
                        table.previous();
                        break;
                    }
                    /* gets the values for the second vector */
                    glvendor = StringUtil.scrub(table.getString("glvenno"));
                    vevendor = StringUtil.scrub(table.getString("vevendor"));
                    transT = StringUtil.scrub(table.getString("glttype"));
                    glckno = StringUtil.scrub(table.getString("glckno"));
                    paydate = StringUtil.scrub(table.getString("glpaydate"));
                    amount = StringUtil.scrub(table.getString("glfundbal"));
                    // A non-numeric glfundbal throws here; the outer catch ends all processing, so
                    // later checks and the check-number UPDATE are skipped.
                    double amountD = Double.parseDouble(amount);
                    totalAmt += amountD;
                    
                    /* Formats and Sets Totals */
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Formatted again after every row, so only the last row of the run leaves its
                    // figures. For a total of -1234.5, sumAmtS becomes "1234.50" with no sign or
                    // commas and totAmtS becomes "-1,234.50".
                    df.setMaximumFractionDigits(2);
                    sumAmtS = df.format(totalAmt);
                    
                    /* Sets the total Amount String
                     * with commas and two decimal places*/
                    if (sumAmtS.startsWith("-")){sumAmtS = sumAmtS.substring(1);}
                    df.setGroupingUsed(true);
                    df.setGroupingSize(3);
                    // totAmtS keeps its sign; the negative test before building the check row
                    // relies on it.
                    totAmtS = df.format(totalAmt);

                    /* gets the reference, comment and record number */
                    glrefno = StringUtil.scrub(table.getString("glrefno"));
                    glcomm = StringUtil.scrub(table.getString("glcomm"));
                    recnum = StringUtil.scrub(table.getString("recnum"));  
                    // For "1234.50" this yields "ONE THOUSAND TWO HUNDRED THIRTY FOUR DOLLARS and
                    // 50/100", and the asterisks are then put in front.
                    writamt = getAmountWord(sumAmtS);
                    writamt = "*****" + writamt;
                    String vendstate = ""; String vendzip = "";
                    
                    /*************************************************
                    * Values for Vendor address
                    ************************************************/
                    String query = "";
                    /* transaction type 12 uses the misc vendor fields of the ledger */
                    if (!transT.equals("12")){  
                    /* Prepares query */        
                    query = "SELECT veaddress1, veaddress2, vecity, "
                        + "vestate, vezip, vezip4 "
                        + "FROM vendor "
                        + "WHERE vevenno = ? " 
                        + "AND veschool IN (?, '700') "
                        + "AND vedistrict = ? ";       
                     }
                     else {
                     /* Prepares query */        
                    query = "SELECT glmiscvendstr, glmiscvendcity, "
                        + "glmiscvendst, glmiscvendzip "
                        + "FROM gledger "
                        + "WHERE glmiscvendname = ? " 
                        + "AND glpaydate = ? ";       
                     }
                    
                    /* ResultSet Objects that contains returning data */
                    ResultSet rs = null;
                    PreparedStatement ps = null;
                    try{
                        ps = con.prepareStatement(query,
                                ResultSet.TYPE_SCROLL_INSENSITIVE,
                                ResultSet.CONCUR_READ_ONLY);
                        if (!transT.equals("12")){
                            ps.setString(1, glvendor);
                            ps.setString(2, school);
                            ps.setString(3, district);
                        }
                        else{
                            ps.setString(1, vevendor);
                            ps.setString(2, paydate);
                        }
                        rs = ps.executeQuery();
                        
                        // When the query finds nothing, first() returns false and the next
                        // getString throws. The catch logs it, and the address keeps the values
                        // from an earlier row of the same run, or stays empty.
                        if (rs != null){
                        rs.first();
                        if (!transT.equals("12")){  
                        vendadd1 = StringUtil.scrub(rs.getString("veaddress1"));
                        vendadd2 = StringUtil.scrub(rs.getString("veaddress2"));
                        vendcity = StringUtil.scrub(rs.getString("vecity"));
                        vendstate = StringUtil.scrub(rs.getString("vestate"));
                        String zip = StringUtil.scrub(rs.getString("vezip"));
                        String zip4 = StringUtil.scrub(rs.getString("vezip4"));
                        
                        /* Sets the value for the vendor zip */
                        if (zip4.equals("")){vendzip = zip;}
                        else {vendzip = zip + "-" + zip4;}
                        
                        /* sets the vendor city + state + zip */
                        vendcity = vendcity + ", " + vendstate + "  " + vendzip; 
                        }
                        else{
                        vendadd1 = StringUtil.scrub(rs.getString("glmiscvendstr"));
                        vendadd2 = "";
                        vendcity = StringUtil.scrub(rs.getString("glmiscvendcity"));
                        vendstate = StringUtil.scrub(rs.getString("glmiscvendst"));
                        vendzip = StringUtil.scrub(rs.getString("glmiscvendzip"));
                        
                        /* sets the misc city + state + zip */
                        vendcity = vendcity + ", " + vendstate + "  " + vendzip; 
                        }
                        }
                    }
                    catch(Exception e)
                    {
                        miscLogFile.logStackTrace("", getTitle(),
                            "Error in printChecks() ResultSet",
                            e.getStackTrace());
                    }
                    finally{
                        // Closing the statement also closes its ResultSet under JDBC, so rs is not
                        // closed on its own.
                        if (ps != null){
                            try{ps.close();}catch(Exception e){}
                        }
                    }                   
                    // Only the exact value "Detail" fetches PO, account and category per ledger
                    // record; any other type builds summary lines.
                    if (type.equals("Detail")){
                    /*************************************************
                    * Values for if report type is detail
                    ************************************************/
                    String query2 = "SELECT glponumber, glaccount, "
                            + "glacctdesc, glcatuuid "
                            + "FROM gledger "
                            + "WHERE recnum = ?";
                       ResultSet rsQ2 = null;
                       PreparedStatement ps2 = null;
                    try{
                        ps2 = con.prepareStatement(query2,
                                ResultSet.TYPE_SCROLL_INSENSITIVE,
                                ResultSet.CONCUR_READ_ONLY);
                        // A recnum that is not numeric, or any failure in this block, is swallowed
                        // by the empty catch, so that ledger line is left out of the detail
                        // PamsData without a log entry.
                        ps2.setBigDecimal(1, new BigDecimal(recnum.trim()));
                        rsQ2 = ps2.executeQuery();
                        if (rsQ2 != null)
                        {
                            rsQ2.first();
                            String pono = StringUtil.scrub(rsQ2.getString("glponumber"));
                            String fundno = StringUtil.scrub(rsQ2.getString("glaccount"));
                            String funddesc = StringUtil.scrub(rsQ2.getString("glacctdesc"));
                            
                            String catuuid = StringUtil.scrub(rsQ2.getString("glcatuuid"));
                            String catcode = "";
                            // A failed category lookup leaves the code blank rather than dropping
                            // the line.
                            try{catcode = fuFundsManagementLogic.getCategoryCode(dlink, catuuid);}
                            catch(Exception e){}
                            Vector recV = new Vector();
                            recV.add(glrefno);
                            recV.add(pono);
                            recV.add(fundno);
                            recV.add(funddesc);
                            recV.add(catcode);
                            // Flips the sign for display: "-25.00" becomes "25.00", while "25.00"
                            // becomes "25.00CR". amount is read again for each row, so this change
                            // does not carry to the next row.
                            if (amount.contains("-")){amount = amount.substring(1);}
                            else{amount = amount + "CR";}
                            recV.add(amount);
                            recV.add(type);      
                            recPD.addRow(recV);
                        }
                    }
                    catch(Exception e){}
                    finally{
                        if (ps2 != null){
                            try{ps2.close();}catch(Exception e){}
                        }
                    }
                    } /* End if type is detail */
                    else{
                        /*************************************************
                        * Values for if report type is summary
                        ************************************************/
                        Vector recV = new Vector();
                        recV.add(glrefno);
                        // The summary lines keep the same seven columns, with nulls for PO, fund
                        // number, fund description and category.
                        recV.add(null);
                        recV.add(null);
                        recV.add(null);
                        recV.add(null);
                        if (amount.contains("-")){amount = amount.substring(1);}
                            else{amount = amount + "CR";}
                        recV.add(amount);      
                        recV.add(type);
                        recPD.addRow(recV);
                    }
                    
                } 
                /* End populating second PamsData */
                
                
                /* beginning the logic for main vector */
                
                /******************************************
                 * Ending logic for subvector
                 *****************************************/
               
                /* only a negative total produces a check */
                if (totAmtS.startsWith("-")){
                    // Values are added in the exact order of headers(); adding, removing or moving
                    // one shifts every later column.
                    mainV.add(glckno);
                    mainV.add(ckDateS);
                    mainV.add(vevendor);
                    mainV.add(sumAmtS);
                    // Drops the leading minus, so the amount column shows "1,234.50" while sumamt
                    // shows "1234.50".
                    mainV.add(totAmtS.substring(1));
                    mainV.add(glvendor);
                    mainV.add(glrefno);
                    mainV.add(glcomm);
                    mainV.add(writamt);
                    mainV.add(vendadd1);
                    // With no second address line, the city line moves up into the vendadd2 column
                    // and vendcity is left empty. The two-quote string "''" is treated as empty.
                    if (!vendadd2.equals("") && !vendadd2.equals("''")){
                    mainV.add(vendadd2);
                    mainV.add(vendcity);
                    }
                    else{
                        mainV.add(vendcity);
                        mainV.add("");
                    } 
                    mainV.add(stubs);
                    mainV.add(type);
                    // comm lives across all runs, so once "Blank" is replaced every later check
                    // also gets "Comment".
                    if (comm.equals("Blank")){comm = "Comment";}
                    mainV.add(comm);
                    mainV.add(supplier);
                    mainV.add(customDate);
                    mainV.add(customName);
                    mainV.add(customAdd);
                    mainV.add(customAmnt);
                    mainV.add(customStub);

                    // The same PamsData object fills both the jtmds-table and jtmds-table2
                    // columns.
                    mainV.add(recPD);
                    mainV.add(recPD);
                    returnV.add(mainV);
                    
                    /* sets the value for _RETURN PamsData */
                     try{reprintPD = new PamsData(headers(), returnV);}
                    catch(Exception e)
                    {
                        miscLogFile.logStackTrace(
                                sa.getUserName(), 
                                getTitle(), 
                                "Error creating returnPD in printInvoice() ",
                                e.getStackTrace());
                    }
                }/* end if */
                /* moves on to the next check number */
                orgCkNo = checkNo;
                
                /*******************************************
                 * Ending main logic loop
                 ******************************************/
            } /* end main logic loop */
            
            
            /* Sets the new check number to the database */
            if (!paper){
                // Runs over every table row, including runs that made no check. It writes each
                // row's glckno back by recnum, and a failed row is logged without stopping the
                // rest.
                table.beforeFirst();
                while (table.next()){
                    String glckno2 = StringUtil.scrub(table.getString("glckno"));
                    String recnum2 = StringUtil.scrub(table.getString("recnum"));
                    String query = "UPDATE gledger SET glckno = ? "
                            + "WHERE recnum = ?";
                    PreparedStatement ups = null;
                    try{
                    ups = con.prepareStatement(query);
                    ups.setString(1, glckno2);
                    ups.setBigDecimal(2, new BigDecimal(recnum2.trim()));
                    ups.executeUpdate();
                    }catch(Exception e)
                    {
                        miscLogFile.logStackTrace(
                                "", 
                                getTitle(), 
                                "Error updating check numbers", 
                                e.getStackTrace());
                    }
                    finally{
                        if (ups != null){
                            try{ups.close();}catch(Exception e){}
                        }
                    }
                }
            }
        } /* end try */
        catch (Exception e){
            // Reached by a null table, a bad amount or any other error not caught inside;
            // reprintPD keeps whatever was last built.
            miscLogFile.logStackTrace(sa.getUserName(), 
                    getTitle(), 
                    "Error in printChecks", 
                    e.getStackTrace());}
    }
    
    /*******************************************
     * Return methods
     ******************************************/
    public PamsData getData(){return reprintPD;}

    /*******************************************
     * Gets Vector Headers
     *****************************************/
    private static Vector headers()
    {
        // Order must match the Vector built for each check in the constructor, which gives 23
        // columns.
        Vector headersV = new Vector();
        
        headersV.add("ckno");
        headersV.add("paydate");
        headersV.add("vendor");
        headersV.add("sumamt");
        headersV.add("amount");
        headersV.add("vendno");
        headersV.add("refno");
        headersV.add("comm");
        headersV.add("writamt");
        headersV.add("vendadd1");
        headersV.add("vendadd2");
        headersV.add("vendcity");
        headersV.add("stubs");
        headersV.add("type");
        headersV.add("memo");
        headersV.add("supno");
        headersV.add("customDate");
        headersV.add("customName");
        headersV.add("customAdd");
        headersV.add("customAmnt");
        headersV.add("customStub");
        headersV.add("jtmds-table");
        headersV.add("jtmds-table2");
        
        return headersV;
    }
    /*******************************************
     * Sets amount for value
     ******************************************/
    private static String getAmountWord(String number){
    // Spells out the dollar part, one digit position at a time, for up to six integer digits.
    // Other lengths give only the cents text. The input must hold a '.' followed by digits, or the
    // second nextToken throws.
    String sumRec = "";
    String six = "";
    String five = "";
    String four = "";
    String three = "";
    String two = "";
    String one = "";
    String tenth = "";
    number = number.trim();
    StringTokenizer str = new StringTokenizer(number, ".");
    // Set when a tens digit is '1', so a teen word such as "TWELVE THOUSAND" is used and the
    // separate lower-digit block is skipped. For "112005.07" the result is "ONE HUNDRED TWELVE
    // THOUSAND FIVE DOLLARS and 07/100".
    boolean skip = false;
    /* dollars */
    String dollar = str.nextToken();
    int value = dollar.length();
    
    /* determine amount for a 6 digit number */
    if (value == 6){
    char sixC = dollar.charAt(0);
    
    if (sixC == '1'){six = "ONE HUNDRED ";}
    else if (sixC == '2'){six = "TWO HUNDRED ";}
    else if (sixC == '3'){six = "THREE HUNDRED ";}
    else if (sixC == '4'){six = "FOUR HUNDRED ";}
    else if (sixC == '5'){six = "FIVE HUNDRED ";}
    else if (sixC == '6'){six = "SIX HUNDRED ";}
    else if (sixC == '7'){six = "SEVEN HUNDRED ";}
    else if (sixC == '8'){six = "EIGHT HUNDRED ";}
    else if (sixC == '9'){six = "NINE HUNDRED ";}
    }
    /* determine amount for a 5 or 6 digit number */
    if (value == 5 || value == 6){
      // For five digits the ten-thousands digit is the first character; for six digits it is the
      // second, after the hundred-thousands digit.
      char fiveC;
      if (value == 5){fiveC = dollar.charAt(0);}
      else {fiveC = dollar.charAt(1);}
    
    if (fiveC == '1'){
        skip = true;
        five = "";
        char fourC;
        if (value == 5){ fourC = dollar.charAt(1);}
        else{ fourC = dollar.charAt(2);}
        
        if (fourC == '0'){four = "TEN THOUSAND ";}
        else if (fourC == '1'){four = "ELEVEN THOUSAND ";}
        else if (fourC == '2'){four = "TWELVE THOUSAND ";}
        else if (fourC == '3'){four = "THIRTEEN THOUSAND ";}
        else if (fourC == '4'){four = "FOURTEEN THOUSAND ";}
        else if (fourC == '5'){four = "FIFTEEN THOUSAND ";}
        else if (fourC == '6'){four = "SIXTEEN THOUSAND ";}
        else if (fourC == '7'){four = "SEVENTEEN THOUSAND ";}
        else if (fourC == '8'){four = "EIGHTEEN THOUSAND ";}
        else if (fourC == '9'){four = "NINETEEN THOUSAND ";}
    }    
    else if (fiveC == '0'){five = "";}
    else if (fiveC == '2'){five = "TWENTY ";}
    else if (fiveC == '3'){five = "THIRTY ";}
    else if (fiveC == '4'){five = "FOURTY ";}
    else if (fiveC == '5'){five = "FIFTY ";}
    else if (fiveC == '6'){five = "SIXTY ";}
    else if (fiveC == '7'){five = "SEVENTY ";}
    else if (fiveC == '8'){five = "EIGHTY ";}
    else if (fiveC == '9'){five = "NINETY ";}
    }
    /* determine the amount for a 4, 5, and 6 digit number */
    if (value >= 4 && value <= 6 && !skip){
        char fourC;
        if (value == 4){fourC = dollar.charAt(0);}
        else if (value == 5){fourC = dollar.charAt(1);}
        else{ fourC = dollar.charAt(2);}
        
        if (fourC == '1'){four = "ONE THOUSAND ";}
        else if (fourC == '0'){four = "THOUSAND ";}
        else if (fourC == '2'){four = "TWO THOUSAND ";}
        else if (fourC == '3'){four = "THREE THOUSAND ";}
        else if (fourC == '4'){four = "FOUR THOUSAND ";}
        else if (fourC == '5'){four = "FIVE THOUSAND ";}
        else if (fourC == '6'){four = "SIX THOUSAND ";}
        else if (fourC == '7'){four = "SEVEN THOUSAND ";}
        else if (fourC == '8'){four = "EIGHT THOUSAND ";}
        else if (fourC == '9'){four = "NINE THOUSAND ";}
    }
    /* determines the hundreds digit for a 3, 4, 5, and 6 digit number */
    if (value >= 3 && value <= 6){
        char threeC;
        if (value == 3){ threeC = dollar.charAt(0);}
        else if (value == 4){threeC = dollar.charAt(1);}
        else if (value == 5){threeC = dollar.charAt(2);}
        else{ threeC = dollar.charAt(3);}
        
        if (threeC == '1'){three = "ONE HUNDRED ";}
        else if (threeC == '0'){three = "";}
        else if (threeC == '2'){three = "TWO HUNDRED ";}
        else if (threeC == '3'){three = "THREE HUNDRED ";}
        else if (threeC == '4'){three = "FOUR HUNDRED ";}
        else if (threeC == '5'){three = "FIVE HUNDRED ";}
        else if (threeC == '6'){three = "SIX HUNDRED ";}
        else if (threeC == '7'){three = "SEVEN HUNDRED ";}
        else if (threeC == '8'){three = "EIGHT HUNDRED ";}
        else if (threeC == '9'){three = "NINE HUNDRED ";}
    }
    if (value >= 2 && value <= 6){
    // Cleared here so a teen in the thousands does not suppress the units digit.
    skip = false;
        char twoC;
        if (value == 2){ twoC = dollar.charAt(0);}
        else if (value == 3){twoC = dollar.charAt(1);}
        else if (value == 4){twoC = dollar.charAt(2);}
        else if (value == 5){twoC = dollar.charAt(3);}
        else { twoC = dollar.charAt(4);}
        
        if (twoC == '1'){
            skip = true;
            two = "";
            char oneC;
            if (value == 2){oneC = dollar.charAt(1);}
            else if (value == 3){oneC = dollar.charAt(2);}
            else if (value == 4){oneC = dollar.charAt(3);}
            else if (value == 5){oneC = dollar.charAt(4);}
            else{oneC = dollar.charAt(5);}
            
            if (oneC == '0'){one = "TEN DOLLARS ";}
            else if (oneC == '1'){one = "ELEVEN DOLLARS ";}
            else if (oneC == '2'){one = "TWELVE DOLLARS ";}
            else if (oneC == '3'){one = "THIRTEEN DOLLARS ";}
            else if (oneC == '4'){one = "FOURTEEN DOLLARS ";}
            else if (oneC == '5'){one = "FIFTEEN DOLLARS ";}
            else if (oneC == '6'){one = "SIXTEEN DOLLARS ";}
            else if (oneC == '7'){one = "SEVENTEEN DOLLARS ";}
            else if (oneC == '8'){one = "EIGHTEEN DOLLARS ";}
            else if (oneC == '9'){one = "NINETEEN DOLLARS ";}
        }
        else if (twoC == '0'){two = "";}
        else if (twoC == '2'){two = "TWENTY ";}
        else if (twoC == '3'){two = "THIRTY ";}
        else if (twoC == '4'){two = "FORTY ";}
        else if (twoC == '5'){two = "FIFTY ";}
        else if (twoC == '6'){two = "SIXTY ";}
        else if (twoC == '7'){two = "SEVENTY ";}
        else if (twoC == '8'){two = "EIGHTY ";}
        else if (twoC == '9'){two = "NINETY ";}
    }
    if (value >= 1 && value <= 6 && !skip){
        char oneC;
        if (value == 1){oneC = dollar.charAt(0);}
        else if (value == 2){oneC = dollar.charAt(1);}
        else if (value == 3){oneC = dollar.charAt(2);}
        else if (value == 4){oneC = dollar.charAt(3);}
        else if (value == 5){oneC = dollar.charAt(4);}
        else {oneC = dollar.charAt(5);}
        
        if (oneC == '1'){one = "ONE DOLLARS ";}
        else if (oneC == '0'){one = "DOLLARS ";}
        else if (oneC == '2'){one = "TWO DOLLARS ";}
        else if (oneC == '3'){one = "THREE DOLLARS ";}
        else if (oneC == '4'){one = "FOUR DOLLARS ";}
        else if (oneC == '5'){one = "FIVE DOLLARS ";}
        else if (oneC == '6'){one = "SIX DOLLARS ";}
        else if (oneC == '7'){one = "SEVEN DOLLARS ";}
        else if (oneC == '8'){one = "EIGHT DOLLARS ";}
        else if (oneC == '9'){one = "NINE DOLLARS ";}
    }
    // The cents are copied as digits rather than spelled out, e.g. "07" gives "and 07/100".
    String cent = str.nextToken();
    value = cent.length();
    if (value <= 2){tenth = "and " + cent.charAt(0) + cent.charAt(1) + "/100";}
    else if (value == 1){tenth = "and " + cent.charAt(0) + "0/100";}
    else if (value == 0){tenth = "and 00/100";}
    sumRec = six+five+four+three+two+one+tenth;
    
    return sumRec;
    }
    
    /*****************************************************
     * Returns the title for the class within
     * @return String- title/file name
     *
     *****************************************************/
    private static String getTitle()
    {
        // Used as the source tag in every log call of this class.
        String _TITLE = " <fiPrintChecks> ";
        return _TITLE;
    }
}
