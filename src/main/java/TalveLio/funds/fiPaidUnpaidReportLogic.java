/*
 * Builds a ledger report table of paid transactions for a district over a pay-date range,
 * optionally narrowed by school, vendor and account lists. getData reads the filters from a
 * parameter map and falls back to defaults when an entry is missing or of the wrong type. It then
 * assembles one SQL query on gledger, runs it through PCLDataLink and turns each row into an
 * eight-column PamsData row, looking up the account description per row with getFundDesc. Amounts
 * are summed per run of rows sharing an account and folded into a closing GRAND TOTAL row. Errors
 * are logged under the getTitle label, not thrown.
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
import java.util.StringTokenizer;
import java.util.Vector;

public class fiPaidUnpaidReportLogic {

	/**
	 * Always returns a PamsData with the header set; on a query or row error the rows added before
	 * the failure are kept.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// A two-quote string marks "no filter" for every list below, and the query builders
		// compare against it to decide whether to add an IN clause.
		String _EMPTY = "''";
		
		//	Set defaults
		String district = "";
		String schoolList = _EMPTY;
		String vendList = _EMPTY;
		String accntList = _EMPTY;
		Date fromDate = null;
		Date toDate = null;
		boolean supOnly = false;
		
		//	Set actuals
		try {
			district = StringUtil.scrub(param.get("district").toString());
		} catch(Exception e) {
			// A missing district entry makes toString throw, so the district falls back to the one
			// from the secAdd.
			district = sa.getDistrict(); 
		}
		try {
			schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
		} catch(Exception e) {
			schoolList = _EMPTY; 
		}
		try {
			vendList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("vendor")));
			// Drops the first three characters when the formatted list starts with an empty quoted
			// entry. A list that is exactly two quotes throws in substring and so ends as the
			// no-filter value through the catch.
			if(vendList.startsWith("''")) {vendList = vendList.substring(3);}
		} catch(Exception e) {
			vendList = _EMPTY; 
		}
		try {
			accntList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("account")));
			if(accntList.startsWith("''")) {accntList = accntList.substring(3);}
		} catch(Exception e) {
			accntList = _EMPTY; 
		}
		try {
			// A value that is not a Date fails the cast, so both a missing and a mistyped entry
			// become the current date.
			fromDate = (Date)param.get("fromDate");
			if(fromDate == null) {fromDate = new Date();}
		} catch(Exception e) {
			fromDate = new Date(); 
		}
		try {
			toDate = (Date)param.get("toDate");
			if(toDate == null) {toDate = new Date();}
		} catch(Exception e) {
			toDate = new Date(); 
		}
		try {
			// A missing entry throws on the unboxing call and leaves the flag false.
			supOnly = ((Boolean)param.get("supOnly")).booleanValue();
		} catch(Exception e) {
			supOnly = false; 
		}
		
		//	Create headers
		pd.set_HEADER(getHeaders());
		
		//	Start query
		String sql = "SELECT glttype, glfundbal, glvenno, glaccount, " +
				"glacctdesc, glrefno, glponumber, glckno, glpostdate, " +
				"glpaydate, glschool FROM gledger ";
		
		//	All suppliers only option
		if(supOnly) sql += ", vendor ";
		
		// Now add the main selection
		sql += "WHERE gldistrict = '"+district+"' AND " +
				"(glpaydate >= '"+sdf.format(fromDate)+"' " +
				"AND glpaydate <= '"+sdf.format(toDate)+"') AND " +
				"(glttype <> '00') ";
		
		// School List
		if(!schoolList.equals(_EMPTY)) {
			sql += "AND glschool IN ("+schoolList+") ";
		}
		
		//	Account List
		if(!accntList.equals(_EMPTY)) {
			sql += "AND glaccount IN ("+accntList+") ";
		}
		
		//	Vendor List
		if(!vendList.equals(_EMPTY)) {
			// When the vendor-table join was added to FROM, the match on glvenno = vevenno ties
			// each ledger row to its vendor and keeps only vendors with a non-blank supplier
			// number.
			sql += "AND glvenno IN ("+vendList+") ";
			if(supOnly) {
				sql += "AND (glvenno = vevenno) AND " +
						"(vesupplierno IS NOT NULL AND vesupplierno != '') ";
			}
		} else {
			// The parenthesis opened here is closed in both branches, once after the join
			// condition and once on its own.
			sql += "AND (glvenno IS NOT NULL ";
			if(supOnly) {
				sql += "AND glvenno = vevenno) AND " +
						"(vesupplierno IS NOT NULL AND vesupplierno != '') ";
			} else {
				sql += ") ";
			}

		}
		
		//	Finish ordering
		sql += "ORDER BY glvenno, glttype, glaccount";
		
		ResultSet rs = null;
		
		try{
			rs = dlink.executeQuery(sql);
			// last() returning false means the query returned no rows, so no data rows or total
			// row are added. beforeFirst rewinds so the loop sees every row.
			if (rs.last()) {
				String accountNumber = "00000";
				String monthlyTotalS = "";
				double monthlyTotal = 0.0;
				double beginningBalance = 0.0;
				double endTotal = 0.0;
				double mra = 0.0,mea = 0.0,mrr = 0.0,mee = 0.0;
				double fund = 0.0;
				boolean first = true;
				rs.beforeFirst();
				while (rs.next()) {
					DecimalFormat df = new DecimalFormat("0.00");
					df.setMaximumFractionDigits(2);
					
					String ttype = StringUtil.scrub(rs.getString("glttype")); 
					String account = StringUtil.scrub(rs.getString("glaccount")); 
					String venNum = StringUtil.scrub(rs.getString("glvenno")); 
					String date = StringUtil.scrub(rs.getString("glpaydate")); 
					String ref = StringUtil.scrub(rs.getString("glrefno")); 
					String ckno = StringUtil.scrub(rs.getString("glckno")); 
					String po = StringUtil.scrub(rs.getString("glponumber")); 
					String school = StringUtil.scrub(rs.getString("glschool")); 
					// Runs one extra query for every ledger row.
					String description = getFundDesc(dlink, account, school, district);
					String glfundbal = "";
					
					if (date == null) {
						date = "";
					} else {
						// Splits a value of the form year-month-day followed by an optional time
						// on dashes, then cuts the day at the first space so the time is dropped,
						// giving month-day-year.
						StringTokenizer str = new StringTokenizer(date, "-");
						String y,m,d;
						// Inserts the year into y
						y = str.nextToken();
						y = y.trim();
						// Inserts the month into m					
						m = str.nextToken();
						m = m.trim();
						// Inserts the day into d
						d = str.nextToken();
						d = d.trim();

						StringTokenizer str2 = new StringTokenizer(d, " ");
						d = str2.nextToken();
						d = d.trim();
						
						// Put everything into the format MM-DD-YYYY
						date =m+"-"+d+"-"+y;
					}
					
					// fund is set to zero if glfundbal cannot be read
					try {
						// If glfundbal cannot be read, fund is zero and glfundbal stays empty.
						fund = rs.getDouble("glfundbal");
						glfundbal = df.format(fund);
					} catch(Exception e) {
						fund = 0.0f;
					}
										
					// Each change of account from the previous row starts a new run: the finished
					// run's rounded total is added to endTotal and the per-run total restarts at
					// zero. The first row only sets the account, because there is no finished run
					// yet.
					if (!account.equals(accountNumber)){
						if (!first){ endTotal = endTotal + Double.parseDouble(monthlyTotalS); }
						monthlyTotal = 0.0f;									
						accountNumber = account;
						mee = 0.0f;
						mra = 0.0f;
						mrr = 0.0f;
						mea = 0.0f;
						first=false;
					}
					
					//	Build primary data
					Vector colsV = new Vector(1,1);
					
					// Data to render
					colsV = new Vector(1,1);
					colsV.addElement(venNum);		//	0
					colsV.addElement(account);		//	1
					colsV.addElement(description);	//	2
					colsV.addElement(date);			//	3
					colsV.addElement(ref);			//	4
					colsV.addElement(ckno);			//	5
					colsV.addElement(po);			//	6
					
					// Transaction types added to the total
					if ((ttype.equals("21"))||(ttype.equals("40"))||(ttype.equals("23"))||((ttype.equals("50"))||(ttype.equals("51")))&&(Double.parseDouble(glfundbal)>0)){
						// Because && binds tighter than ||, types 21, 40 and 23 are always added,
						// while 50 and 51 are added only when the amount is positive.
						colsV.addElement(fund);
						monthlyTotal = monthlyTotal + fund;
					} else 
					
					if ((ttype.equals("30"))||(ttype.equals("31"))||(ttype.equals("32"))||(ttype.equals("34"))||(ttype.equals("53"))){
						colsV.addElement(fund);
						monthlyTotal = monthlyTotal + fund;
					} else
					
					// Transaction types subtracted from the total
					if ((ttype.equals("20"))||(ttype.equals("22"))||((ttype.equals("50"))||(ttype.equals("51")))&&(Double.parseDouble(glfundbal)<0)){
						colsV.addElement(fund);
						// Types 20 and 22 are always subtracted; 50 and 51 reach this branch only
						// when negative. A type 50 row of -3.00 therefore raises the total by
						// 3.00.
						monthlyTotal = monthlyTotal - fund;
					} else
					
					if ((ttype.equals("10"))||(ttype.equals("11"))||(ttype.equals("12"))||(ttype.equals("13"))||(ttype.equals("52"))||(ttype.equals("99"))){
						colsV.addElement(fund);
						monthlyTotal = monthlyTotal - fund;
					} else {
					 
						// Any other type shows zero and leaves the total unchanged.
						colsV.addElement(0.0);
					}
					
					// Kept as a two-decimal string so the last value can be parsed back when the
					// run ends or the loop finishes.
					monthlyTotalS = getChop(monthlyTotal);
					pd.addRow(colsV);
				} //	End While...			

					// Adds the last run, which no account change closed inside the loop.
					endTotal = endTotal + Double.parseDouble(monthlyTotalS);
				
					//	Add summary row
					Vector sumV = new Vector(1,1);
					// Eight cells, matching the header count, with the grand total under the
					// amount column.
					sumV.addElement("");
					sumV.addElement("GRAND TOTAL");
					sumV.addElement("");
					sumV.addElement("");
					sumV.addElement("");
					sumV.addElement("");
					sumV.addElement("");
					sumV.addElement(endTotal);
					pd.addRow(sumV);					
				
			} //	End If...
		} catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in result set", e.getStackTrace()); }
		
		return pd;
	}

	/**
	 * Column names in the same order as the cells each data row adds.
	 */
	private static Vector getHeaders() {
		Vector headersV = new Vector(1,1);
		headersV.add("glvenno");
		headersV.add("accntnum");
		headersV.add("accntname");
		headersV.add("glpaydate");
		headersV.add("refno");
		headersV.add("glckno");
		headersV.add("glponumber");
		headersV.add("glfundbal");
		return headersV;
	}
	
	/**
	 * Formats with exactly two decimals and no grouping in the default locale, so 1234.5 becomes
	 * "1234.50" where the decimal mark is a dot.
	 */
	private static String getChop(double number) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		nf.setGroupingUsed(false);
		return nf.format(number);
	}
	
	/**
	 *  Get the Fund description
	 */
	private static String getFundDesc(PCLDataLink dlink, String fundNum, String sch, String dist) {
			String desc = "";
		
			if(!fundNum.equals("")) {
				// Takes the newest type 00 row for the account that belongs to the given school,
				// to school 700, or to a blank or null school.
				String query = "SELECT glacctdesc FROM gledger WHERE gldistrict = '"+dist+"' "+
						"AND (glschool IN ('"+sch+"','700',' ','') OR glschool IS NULL) "+
						"AND glaccount ='"+fundNum+"' AND glttype = '00' "+
						"ORDER BY glpaydate DESC LIMIT 1 ";	
				try {
					// Returns an empty string when no such row exists, when the account is blank
					// or when the query fails.
					ResultSet rs = dlink.executeQuery(query, false);
					if (rs.first()) {
						desc = rs.getString("glacctdesc");
						desc = (desc != null) ? desc.trim() : "";
					} else {
						desc = "";
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace("", getTitle(), "Error in getFundDesc()",e.getStackTrace());
				}
			} 
			return desc;
		}
	
	/**
	 * Label used on every log entry this class writes.
	 */
	private static String getTitle() {
		String _TITLE = " <fiPaidUnpaidrReportLogic> ";
		return _TITLE;
	}

}
