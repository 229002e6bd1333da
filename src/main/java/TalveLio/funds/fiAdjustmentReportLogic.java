/*
 * Produces a general-ledger transaction report for one district and school over a date range. The
 * report can be narrowed to a list of accounts and to the transaction-type groups switched on by
 * four boolean flags. getData builds and runs the query and turns each ledger row into a date,
 * vendor, reference, account, description, PO, check and amount row. getFundDesc looks up each
 * row's account description. A final Total row sums the amounts. Failures are logged through
 * miscLogFile, and whatever was gathered is returned.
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
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class fiAdjustmentReportLogic
{
//******************************************************************************************************
public static PamsData getData(Connection con, HashMap param, secAdd sa)
{
	PamsData pd = new PamsData();
	PCLDataLink dlink = new PCLDataLink(con);
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	// The two-quote literal serves as the "no value" marker for school and the account list.
	String _EMPTY = "''";

	String district = "";
	String school = "";
	String accList = _EMPTY;
	
	boolean dep = false;
	boolean pay = false;
	boolean adj = false;
	boolean withd  = false;

	Date fromDate = new Date();
	Date toDate = new Date(); 

    // If reading a parameter throws, district falls back to the session's district and school to
    // the marker.
    try { district = StringUtil.scrub((String) param.get("district")); } catch (Exception fi) { district = sa.getDistrict(); }
    try { school   = StringUtil.scrub((String) param.get("school"));   } catch (Exception  n) { school = _EMPTY; }
    // When the formatted list begins with two quotes, its first three characters are dropped.
    try { accList  = StringUtil.formatCSV( (String)param.get("account") );    
    	if(accList.startsWith("''")) {
    		accList = accList.substring(3);
    	}
   } catch (Exception  n) { accList = _EMPTY; }

    // A missing or non-Boolean flag throws and is treated as false.
    try { dep = ((Boolean) param.get("showdep")).booleanValue(); }
    catch (Exception fnfe) { dep = false; }
    try { pay = ((Boolean) param.get("showpay")).booleanValue(); }
    catch (Exception fnfe) { pay = false; }
    try { adj = ((Boolean) param.get("showadj")).booleanValue(); }
    catch (Exception fnfe) { adj = false; }
    try { withd = ((Boolean) param.get("showwithd")).booleanValue(); }
    catch (Exception fnfe) { withd = false; }
    
    // A missing or non-Date bound defaults to the current date.
    try {fromDate = (Date) param.get("fromDate"); if (fromDate == null) fromDate = new Date();} catch (Exception fnfe) {fromDate = new Date();}
    try {toDate = (Date) param.get("toDate"); if (toDate == null) toDate = new Date();} catch (Exception tnfe) {toDate = new Date();}

    pd.set_HEADER(getHeaders());
    boolean orFlag = false;
	// Pay date bounds are inclusive, and glttype is compared as a string against '01'.
	String queryS = "SELECT glpaydate, glvenno, glrefno, glaccount, glacctdesc, glponumber, glckno, glfundbal FROM gledger " +  
			"WHERE gldistrict = '" + sqlEscape(district) + "' AND glschool = '" + sqlEscape(school) + "' " +
			"AND (glpaydate >= '" + sdf.format(fromDate) + "' " + 
			"AND glpaydate <= '" + sdf.format(toDate) + "') AND glttype > '01' ";
		
		// The account filter is added only when an account list was supplied.
		if(!accList.equals(_EMPTY)) {
   			queryS += "AND glaccount IN (" + accList + ") ";	
   		}
   		
   		// orFlag starts false, so the first selected group opens "AND (" and later groups append
   		// OR terms inside that same parenthesis. For example, withd plus dep yields "AND (glttype
   		// = '20' ... OR glttype = '30' ...".
   		if(adj && orFlag) {
   			queryS += "OR glttype = '20' " +
   			"OR (glttype = '50' AND glfundbal < 0) " +
   			"OR glttype = '22' " +
   			"OR (glttype = '51' AND glfundbal < 0) ";
   			queryS += "OR (glttype = '21' " + 
			"OR glttype = '40' " +
   			"OR glttype = '23' " +
   			"OR (glttype = '50' AND glfundbal > 0) " +
   			"OR (glttype = '51' AND glfundbal > 0) ";
   		} else if( adj && !orFlag) {
   			queryS += "AND (glttype in( '20' ,'21','22' , '23' ,'40') " + 
	   			"OR (glttype = '50' AND glfundbal > 0) " +
	   			"OR (glttype = '51' AND glfundbal > 0) " +
	   			"OR (glttype = '50' AND glfundbal < 0) " +
	   			"OR (glttype = '51' AND glfundbal < 0) ";
   			orFlag = true;
   		}
   		
   		if(withd && orFlag) {
   			queryS += "OR glttype = '20' " +
   			"OR (glttype = '50' AND glfundbal < 0) " +
   			"OR glttype = '22' " +
   			"OR (glttype = '51' AND glfundbal < 0) ";
   		} else if(withd && !orFlag){
   			queryS += "AND (glttype = '20' " +
   			"OR (glttype = '50' AND glfundbal < 0) " +
   			"OR glttype = '22' " +
   			"OR (glttype = '51' AND glfundbal < 0) ";
   			orFlag = true;
   		}
   		
   		if(dep && orFlag) {
   			queryS += "OR glttype =  '30' " +
   			"OR glttype = '31' " +
   			"OR glttype = '32' " +
   			"OR glttype ='34' " +
   			"OR glttype ='52'";
   		} else if(dep && !orFlag){
   			queryS += "AND (glttype =  '30' " +
   			"OR glttype = '31' " +
   			"OR glttype = '32' " +
   			"OR glttype = '34' " +
   			"OR glttype ='52'";
   			orFlag = true;
   		}
   		
   		if(pay && orFlag) {
   			queryS += "OR glttype = '10' " +
   			"OR glttype = '11' " +
   			"OR glttype = '12' " +
   			"OR glttype = '13' " +
   			"OR glttype ='53'";
   		} else if(pay && !orFlag) {
   			queryS += "AND (glttype = '10' " +
   			"OR glttype = '11' " +
   			"OR glttype = '12' " +
   			"OR glttype = '13' " +
   			"OR glttype ='53'";
   		}
   		
   		// Closes the parenthesis opened by the first selected type group.
   		queryS += ") ORDER BY gldistrict, glschool, glpaydate, glvenno";
	
	ResultSet rs = null;
	try {
		rs = dlink.executeQuery(queryS);
		// Running sum of glfundbal over all rows; an unreadable value counts as 0.
		double total = 0;
		if (rs!=null) {
			rs.beforeFirst();
			while(rs.next()) {
				Vector colsV = new Vector(1,1);
				double begbal = 0;
				try { begbal = rs.getDouble("glfundbal"); } catch(Exception e) {begbal = 0;}
				total += begbal;
				
				String ref = StringUtil.scrub(rs.getString("glrefno"));
				String ckno  = StringUtil.scrub(rs.getString("glckno"));
				String pono  = StringUtil.scrub(rs.getString("glponumber"));
				String acct = StringUtil.scrub(rs.getString("glaccount"));
				// Runs one extra query per ledger row.
				String desc = getFundDesc(dlink, acct, school, district);
				String veno = StringUtil.scrub(rs.getString("glvenno"));
				Date payD  = rs.getDate("glpaydate");
				String date = sdf.format(payD);
				
				colsV.addElement(date);
				colsV.addElement(veno);
				colsV.addElement(ref);
				colsV.addElement(acct);
				colsV.addElement(desc);
				colsV.addElement(pono);
				colsV.addElement(ckno);
				colsV.addElement(begbal);
				
				pd.addRow(colsV);
			}
		}
		
		// Total row: the label sits in the sixth column and the sum in the last, matching the
		// amount column.
		Vector colsV = new Vector(1,1);
		colsV.addElement("");
		colsV.addElement("");
		colsV.addElement("");
		colsV.addElement("");
		colsV.addElement("");
		colsV.addElement("Total");
		colsV.addElement("");
		colsV.addElement(total);
		pd.addRow(colsV);	
	} catch (Exception e) {
		// On failure the rows already added are kept, and the Total row may be absent.
		miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error in ResultSet",e.getStackTrace());
	}

	return pd;
}

//******************************************************************************************************
private static Vector getHeaders()
{
	// Headers are the ledger column names, in the same order as each row's elements.
	Vector headerV = new Vector(1,1);
	//******************************************************************
	//header starts here
	headerV.add("glpaydate");
	headerV.add("glvenno");
	headerV.add("glrefno");
	headerV.add("glaccount");
	headerV.add("glacctdesc");
	headerV.add("glponumber");
	headerV.add("glckno");
	headerV.add("glfundbal");
	
	return headerV;
}

//******************************************************************************************************
private static String getFundDesc(PCLDataLink dlink, String fundNum, String sch, String dist)
{
	String desc = "";
	
	if (!fundNum.equals(""))
	{
		/* description of the latest '00' record for the account at the school or district level */
		String query = "SELECT glacctdesc FROM gledger " +
				"WHERE gldistrict = '" + sqlEscape(dist) + "' " + 
				"AND (glschool IN ('" + sqlEscape(sch) + "','700',' ','') OR glschool IS NULL) " +
				"AND glaccount ='" + sqlEscape(fundNum) + "' AND glttype = '00' " + 
				"ORDER BY glpaydate DESC LIMIT 1 ";
		try {
			ResultSet rs = dlink.executeQuery(query, false);
			// A result set with no rows leaves desc "". If the query returns null or throws, the
			// error is logged and desc stays "".
			if (rs.first())
			{
				desc = rs.getString("glacctdesc");
				desc = (desc != null)? desc.trim() : "";
			}
			else
				desc = "";
		} catch (Exception e) {
			miscLogFile.logStackTrace("",getTitle(),"Error in getFundDesc()",e.getStackTrace());
		}
	}
	
	return desc;
}

//******************************************************************************************************
/* doubles single quotes so a value can sit inside a SQL string literal */
private static String sqlEscape(String value)
{
	return (value == null)? null : value.replace("'", "''");
}

public static String getChop(double number) {
	// Formats with exactly two decimals and no grouping, so 1234.5 becomes "1234.50". The decimal
	// separator follows the default locale.
	NumberFormat nf = NumberFormat.getInstance();
	nf.setMinimumFractionDigits(2);
	nf.setMaximumFractionDigits(2);
	nf.setGroupingUsed(false);
	return nf.format(number);
}

private static String getTitle() {
	// Label used in log entries written by this class.
	String _TITLE = " <fiAdjustmentReportLogic> ";
	return _TITLE;
}

}
