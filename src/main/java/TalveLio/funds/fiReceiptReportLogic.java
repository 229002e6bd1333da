/*
 * Builds the rows of a receipt report grid from gledger. getData dispatches on the "process"
 * parameter, and only "getList" produces rows; any other value returns an empty PamsData. getList
 * reads district, school, date range, receipt, vendor and account filters from the map, each with
 * a fallback, and runs one query for transaction types 30 through 34. It turns each ledger row
 * into a fifteen-column row with the account description, vendor name and category code looked up.
 * Unless printD is set, it inserts a subtotal row whenever the pay month changes and ends with a
 * last subtotal, a blank row and a grand total.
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

public class fiReceiptReportLogic {

	
	/**
	 * getData() <BR />
	 * Performs the SQL and returns the resulting PamsData. 
	 * Perform getList to retrieve the report data. 
	 * 
	 * 
	 * @param Connection con
	 * @param HashMap param
	 * @param secAdd sa 
	 * @return PamsData
	 */
 	public static PamsData getData( Connection con, HashMap param, secAdd sa ){
		
 		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink( con );
		
		//what should we do ?
		//print or get data?
		String process = StringUtil.scrub( (String)param.get( "process" ) );
		
		if( process.equals( "getList" ) ){
			
			pd = getList( dlink, param, sa );
			
		}else if( process.equals( "print" ) ){
			
		}
		
		
		
		
		// Stays empty, with no headers, unless process is "getList".
		return pd;
		
	}//end getData()

	
	/**
	 * getList() <BR />
	 * Retrieves the data for building the grid with data.
	 * @param PCLDataLink dlink
	 * @param HashMap param
	 * @param secAdd sa
	 * @return PamsData
	 */
	private static PamsData getList( PCLDataLink dlink, HashMap param, secAdd sa ){

		 
		PamsData pd = new PamsData();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
 		//Get Parameters....
		
 		String district = "";
 		String school = "";
 		String receipt = "";
 		String vendList = "";
 		String accntList = "";
 		
 		// Both dates default to today, which is used when the parameter is missing or not a Date.
 		Date fromDate = new Date();
 		Date toDate = new Date();
 		
 		String fromDateS = "";
 		String toDateS = "";
 		
 		boolean printD = false;
 		
 		try{
 			
 			// Any exception while reading the district falls back to the user's district from sa.
 			district = StringUtil.scrub( (String)param.get( "district" ) );
 			
 		}catch(Exception e){
 			
 			district = sa.getDistrict();
 			
 		}
 		
 		try{
 			
 			school = StringUtil.scrub( (String)param.get( "school" ) );
 			
 		}catch(Exception e){
 			
 			school = "";
 			
 		}
 		
 		try{
 			
 			fromDate = (Date)param.get( "fromDate" );
 			fromDateS = sdf.format( fromDate );
 			// The bounds cover whole days inclusively; the same day as both dates gives 00:00:00
 			// through 23:59:59 of that day.
 			fromDateS = fromDateS + " 00:00:00";
 			
 		}catch(Exception e){
 			
 			fromDate = new Date();
 			fromDateS = sdf.format( fromDate ) + " 00:00:00";
 			
 		}
 		
 		try{
 			
 			toDate = (Date)param.get( "toDate" );
 			toDateS = sdf.format( toDate );
 			toDateS = toDateS + " 23:59:59";
 			
 		}catch(Exception e){
 			
 			toDate = new Date();
 			toDateS = sdf.format( toDate ) + " 23:59:59";
 			
 		}
 		
 		try{
 			
 			// The formatted list goes straight into an IN clause below; the value "''" means no
 			// receipt filter.
 			receipt = StringUtil.formatCSV( (String)param.get( "receipt" ) );
 			
 		}catch(Exception e){
 			
 			receipt = "''";
 			
 		}
 		
 		try{
 			
 			vendList = StringUtil.formatCSV( (String)param.get( "vendor" ) );
 			if( vendList.startsWith( "''" ) ){
 				// Cuts three characters, the leading empty entry and the character after it. If
 				// the list is exactly "''", substring(3) throws and the catch resets it to "''",
 				// which still means no filter.
 				vendList = vendList.substring( 3 );
 			}
 			
 		}catch(Exception e){
 			
 			vendList = "''";
 			
 		}
 		
 		try{
 			
 			accntList = StringUtil.formatCSV( (String)param.get( "account" ) );
 			// Drops every empty entry followed by a comma, e.g. "'','A'" becomes "'A'".
 			if( accntList.contains( "'',") ){
 				accntList = accntList.replaceAll( "'',", "" );
 			}
 			
 		}catch(Exception e){
 			
 			accntList = "''";
 			
 		}
 		
 		try{
 			
 			// A missing value unboxes null and throws, so the catch sets printD to false.
 			printD = (Boolean)param.get( "printD" );
 			
 		}catch(Exception e){
 			
 			printD = false;
 			
 		}		
 		
		/**
		 * Built the Table and the Query
		 */

 		//set headers
 		pd.set_HEADER( getHeaders() );
 		
 		//get data from gledger
 		String sql = "SELECT glmiscvendname, glpaydate, glvenno, glcomm, glckno, glreceipt, glfundbal, " + 
 					 "glaccount, glacctdesc, glcatuuid, glponumber, glrefno, glpostdate, recnum " +
 					 "FROM gledger " +
 					 "WHERE gldistrict = '" + sqlText( district ) + "' " +
 					 "AND glschool = '" + sqlText( school ) + "' " +
 					 "AND (glttype >= '30' AND glttype <= '34') ";
 		
 		//by date
 		if( printD ){
 			
 			// Inclusive range on glpaydate using the day-bounded strings; this filter is applied
 			// whether or not printD is set.
 			sql = sql + "AND (glpaydate >= '" + fromDateS + "' AND glpaydate <= '" + toDateS + "') ";
 			
 		}else{
 			
 			sql = sql + "AND (glpaydate >= '" + fromDateS + "' AND glpaydate <= '" + toDateS + "') ";
 			
 		}
 		
 		//receipt
 		if( !( receipt.equals( "''" ) ) ){
 			
 			// The list from formatCSV is inserted as it stands.
 			sql = sql + "AND glreceipt in (" + receipt + ") ";
 			
 		}
 		
 		//vendor
 		if( !( vendList.equals( "''" ) ) ){
 			
 			sql = sql + "AND glvenno IN (" + vendList + ") ";
 			
 		}
 		
 		//accountList
 		if( !( accntList.equals( "''" ) ) ){
 			
 			sql = sql + "AND glaccount IN (" + accntList + ") ";
 			
 		}
 		
 		//order by
 		sql = sql + "ORDER BY glpaydate, glreceipt, glvenno, glaccount";
 		
 		ResultSet rs = null;
 		String prevmonth = ""; 
 		
 		//run the query and build the report rows
 		try{

 			// Rows come sorted by glpaydate first, so the rows of one month sit together and the
 			// month test below fires once per change.
 			rs = dlink.executeQuery( sql );
 			
 			if ( rs != null){
 				
 				//move to first record
 				rs.first();
 				
 				double subtotal = 0.0;
 				double total = 0.0;
 				boolean first1 = true;
 				
 				// The body runs before the first next(), on the row that first() moved to; with no
 				// rows, the first getString throws and the outer catch logs it, leaving only the
 				// headers.
 				do {
 					
 					Vector colsV = new Vector();
 					String testmonth="";
 					String acc = StringUtil.scrub( rs.getString("glaccount") );
 					// One description query for every report row.
 					String desc = getDesc( dlink, acc, district, school );
 					String comm = StringUtil.scrub( rs.getString("glcomm") );
 					String ckno = StringUtil.scrub( rs.getString("glckno") );
 					String vouch = StringUtil.scrub( rs.getString("glreceipt") );
 					String po = StringUtil.scrub( rs.getString("glponumber") );
 					String refno = StringUtil.scrub( rs.getString("glrefno") );
 					String venno = StringUtil.scrub( rs.getString("glvenno") );
 					String date = rs.getString("glpaydate"); 
 					String postd = "";
 					String catuuid = StringUtil.scrub( rs.getString("glcatuuid") );
 					
 					if(date == null){
 						
 						date = "";
 						
 					}else{
 					
 						SimpleDateFormat month = new SimpleDateFormat("MM");
 					
 						try{   						
						
 							// sdf reads only the leading yyyy-MM-dd part; a failed parse leaves
 							// testmonth empty.
 							Date testDate = sdf.parse( date );
 							testmonth = month.format( testDate );
						
						
 						} catch ( Exception e )  {
 						}
 					
 					}
					
 					try{   						
					
 						Date payD = rs.getDate("glpostdate");
 						// On failure postd stays empty and the error is logged without stopping
 						// the row.
 						postd = sdf.format( payD );
 						
 					} catch ( Exception e )  {
 						
 						miscLogFile.logStackTrace( "", getTitle(), "Error formating paydate", e.getStackTrace() );
 						
 					}
					
 					String recnum = StringUtil.scrub( rs.getString("recnum") );
 					
 					getChop( rs.getDouble("glfundbal") );
 					String vendor = fiReceiptLogic.getVendorName( dlink, venno, school );

 					double begbal = 0.0;					

 					try{   						
					
 						// A failed read counts as 0 in both the line and the totals.
 						begbal = rs.getDouble("glfundbal");
 						
 					} catch ( Exception e ) {
					
 						begbal = 0;
 						
 					}
 					              					
 					// The first row also counts as a change, since prevmonth starts empty, but a
 					// subtotal row is only added once prevmonth is set. E.g. months 01, 01, 02
 					// give a "Mth 01 subtotal" holding the first two amounts just before the 02
 					// row.
 					if( !prevmonth.equals( testmonth ) ) {
						
 						if( !printD ){
							
 							colsV = new Vector();
 							colsV.addElement("");
 							colsV.addElement("");
 							colsV.addElement("");
 							colsV.addElement("");
 							colsV.addElement("Mth " + prevmonth + " subtotal");
 							colsV.addElement("");
 							colsV.addElement("");
 							colsV.addElement( subtotal );
 							colsV.addElement("");
 							colsV.addElement("");
 							colsV.addElement("");
 							colsV.addElement("");
 							colsV.addElement("");
 							colsV.addElement("");
 							colsV.addElement("");
							
 							if( !prevmonth.equals( "" ) ){
								
 								pd.addRow( colsV );
 								
 							}
 							
 						}
						
 						// Reset even when printD is set, so subtotal always covers only the
 						// current month.
 						subtotal = 0.0;
 						prevmonth = testmonth;
						
 					}
 					
 					colsV = new Vector();

					colsV.addElement("");
 					// Keeps the first eleven characters of the pay date text.
 					date = date.substring( 0,11 );
 					colsV.addElement( date );
 					colsV.addElement( venno );
 					colsV.addElement( vendor );
 					colsV.addElement( comm );
 					colsV.addElement( ckno );				
 					colsV.addElement( vouch );
					// Total and subtotal are raw doubles; each line's own value is also stored
					// unformatted.
					total += begbal;
 					subtotal += begbal;
 					colsV.addElement( begbal );			
 					colsV.addElement( acc );
 					colsV.addElement( desc );
  					String catcode = "";

 					try{
 						
 						// A failed lookup leaves the category blank.
 						catcode = fuFundsManagementLogic.getCategoryCode( dlink, catuuid );	
 						
 					} catch ( Exception e ) {
 						
 						//do nothing
 						
 					}
 					              					
 					colsV.addElement( catcode );
 					colsV.addElement( po );
 					colsV.addElement( refno );
 					colsV.addElement( postd );
 					colsV.addElement( recnum );

 					// The layout follows getHeaders: blank, date, vendor number, vendor name,
 					// comment, check, receipt, amount, account, description, category, PO,
 					// reference, post date, recnum.
 					pd.addRow( colsV );
 					
 				}while( rs.next() ); //end DO - WHILE
 				
 				//write the last subtotal and the total
 				if( !printD ){
					
 					// After the last row: the closing month subtotal, a blank row, then the grand
 					// total in the amount column, with its label one column to the left.
 					Vector colsV = new Vector();
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("Mth " + prevmonth + " subtotal");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement( subtotal );
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
					
 					if( !prevmonth.equals("") ){
						
 						pd.addRow( colsV );
 						
 					}
					
 					subtotal = 0.0;
					
 					//blank line
 					colsV = new Vector();
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");				
					
 					pd.addRow(colsV);					
					
					
 					//total line
 					colsV = new Vector();
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("Total");
 					colsV.addElement( total );
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");
 					colsV.addElement("");	
					
 					pd.addRow( colsV );
 					
 				}//END subtotals and total
				
 			}//END RS check
			
 		} catch ( Exception e ) {
 			
 			miscLogFile.logStackTrace( sa.getUserName(), getTitle(), "Error in ResultSet", e.getStackTrace() );
 			
 		}
		
 		return pd;

		
	}//END getList
	
	
	/**
	 * getHeaders()
	 * returns the headers for the receipt report
	 */
 	private static Vector getHeaders(){
 		
 		// Fifteen names; every row built in getList must have the same count and order.
 		Vector headerV = new Vector(1,1);
 		headerV.add("");
 		headerV.add("glpaydate");
 		headerV.add("glvenno");
 		headerV.add("accntname");
 		headerV.add("glcomm");
 		headerV.add("glckno");
 		headerV.add("glreceipt");
 		headerV.add("glfundbal");
 		headerV.add("glaccount");
 		headerV.add("glacctdesc");
 		headerV.add("ficatcode");
 		headerV.add("glponumber");
 		headerV.add("glrefno");
 		headerV.add("glpostdate");
 		headerV.add("recnum");
 		return headerV;
 		
 	}//END getHeaders
 	

 	/**
 	 * getDesc()
 	 * get the description from gledger
 	 * @param PCLDataLink dlink
 	 * @param String acc
 	 * @param String dist
 	 * @param String sch
 	 * @return String
 	 */
 	private static String getDesc( PCLDataLink dlink, String acc, String dist, String sch ){
		 
 		String desc = "";

 		// An empty account skips the query and returns "".
 		if (!acc.equals("")){
			
 			// Matches rows for this school, for '700', or with a blank or null school, with type
 			// '00', taking the newest by glpaydate.
 			String sql = "SELECT glacctdesc FROM gledger " +
 						 "WHERE gldistrict = '" + sqlText( dist ) + "' " +
 						 "AND (glschool IN ('" + sqlText( sch ) + "', '700', ' ', '') OR glschool IS NULL) " +
 						 "AND glaccount = '" + sqlText( acc ) + "' AND glttype = '00' " +
 						 "ORDER BY glpaydate DESC limit 1";
			
 			//execute and return a resultset
 			try{ 
 				ResultSet rs = dlink.executeQuery( sql, false );
			
 				if(rs.first()){
					desc = rs.getString("glacctdesc");
					// A null column value becomes "" so callers always get a trimmed string.
					desc = desc != null ? desc.trim() : "";
				}else{
					desc = "";
				}
			
 			} catch ( Exception e ) {
			
 				miscLogFile.logStackTrace( "", getTitle(), "Error getting description", e.getStackTrace() );
				
 			} 
			
 		} //END nullcheck
		 	 
 		return desc;
		
 	}//END getDesc	
 	
 	/**
 	 * sqlText()
 	 * doubles single quotes so the value can sit inside a quoted SQL literal
 	 * @param String value
 	 * @return String
 	 */
 	private static String sqlText( String value ){
 		
 		// E.g. O'Neil becomes O''Neil; null passes through unchanged.
 		return value == null ? null : value.replace( "'", "''" );
 		
 	}//END sqlText
 	
 	/**
	 * getChop()
	 * 
	 * @param double number
	 * @return String chopped
	 */ 
	//doesn't need to use Math.round : the dec format will round correctly
 	public static String getChop(double number)
 	{
 		// Default-locale number format with exactly two fraction digits and no grouping, e.g.
 		// 1234.5 gives "1234.50" in locales that use a dot.
 		NumberFormat nf = NumberFormat.getInstance();
 		nf.setMinimumFractionDigits(2);
 		nf.setMaximumFractionDigits(2);
 		nf.setGroupingUsed(false);
 		return nf.format(number);
 	}	//END getChop( double )
 	
 	/**
	 * getTitle()
	 * 
	 * @return String method title
	 */ 
 	private static String getTitle(){

 		// Tag that identifies this class in log entries.
 		String _TITLE = " <fiReceiptReportLogic> ";
 		return _TITLE;

 	}//END getTitle
	
	
	
}
