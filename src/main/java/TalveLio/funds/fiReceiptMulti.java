/*
 * Builds receipt pages from the ledger rows passed in the parameter map under "selectedPD", with
 * one page for each run of rows that share the same glreceipt value. A first pass counts the pages
 * by counting the changes of glreceipt between neighbouring rows. A second pass walks the same
 * rows again, collecting each page's lines until the receipt number changes, then steps back one
 * row so the next page starts on that row. Each page combines school contact data, the payer name
 * looked up in gledger, the pay date, the total, the amount in words and the line table; callers
 * read the result through getData.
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
import java.util.HashMap;
import java.util.Vector;

public class fiReceiptMulti {
	
	/**
	 * Rebuilt after every page, so it always holds all pages collected so far; it stays an empty
	 * PamsData if the first pass fails.
	 */
	PamsData reprintPD;
	
	public fiReceiptMulti( Connection con, HashMap param, secAdd sa ){
		
		reprintPD = new PamsData();
		PCLDataLink dlink = new PCLDataLink( con );
		SimpleDateFormat sdfMDY = new SimpleDateFormat("MM-dd-yyyy");
		SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyy-MM-dd");
		// Two fixed decimals with no grouping, e.g. 1234.5 becomes "1234.50"; used for each line
		// amount.
		DecimalFormat df = new DecimalFormat("##########.00"); 
		// Default-locale currency format for the page total; its first character is cut off before
		// the amount is turned into words.
		NumberFormat currFormat = NumberFormat.getCurrencyInstance();
		
		String vendRef = "";
		String fdccbFund = "";
		String fdccbDist = "";
		String fdccbComm = "";
		String fdccbCat = "";
		String fundDesc = "";
		String school = "";
		
		PamsData fdccb = new PamsData();
		
		try{
			// Any exception while reading the parameter falls back to the user's own school from
			// sa.
			school = StringUtil.scrub( (String)param.get( "school" ) );
		}catch(Exception e){
			school = sa.getSchool();
		}
		
		try{
			fdccb = (PamsData)param.get("selectedPD");
		}catch(Exception e){
			fdccb = null;
		}
		
		try{
			fdccb.first();
			Vector returnV = new Vector();
			int count = fdccb.getRowCount();
			
			// Both start at the first row's receipt number; origRecNum tracks the receipt of the
			// page being built.
			String origRecNum = StringUtil.scrub( fdccb.getString( "glreceipt" ) );
			String nextRecNum = StringUtil.scrub( fdccb.getString( "glreceipt" ) );
			
			
			//recCount = number of pages to make
			int recCount = 1; //first rec is recCount=1
			//scroll through to see how many pages we need
			for( int i = 1; i < count; i++ ){
				
				fdccb.next();
				nextRecNum = StringUtil.scrub( fdccb.getString( "glreceipt" ) );
				
				// Pages are counted per change between adjacent rows, so rows must arrive grouped
				// by receipt; e.g. receipts A, A, B, A give three pages, not two.
				if( !( origRecNum.equals( nextRecNum ) ) ){
					//new record found = new page
					//inc record count
					recCount++;
					origRecNum = nextRecNum;
				}
				
			}
			
			//re set to first to setup for real collection
			fdccb.first();
			// Re-read here because the counting loop left origRecNum at the last row's receipt.
			origRecNum = StringUtil.scrub( fdccb.getString( "glreceipt" ) );
			nextRecNum = StringUtil.scrub( fdccb.getString( "glreceipt" ) );
			//before top
			fdccb.beforeFirst();
			
			//loop thru recCount
			for( int i = 0; i < recCount  ; i++ ){
				
				//get the receipt from field
				String recFrom = "";
				// nextRecNum is the receipt this page starts with: the first row's on the first
				// page, and afterwards the row that ended the previous page. Newest glpostdate
				// first, so first() picks the latest posting's vendor.
				String venNo = "SELECT DISTINCT glvenno, glmiscvendname, glpostdate FROM gledger " +
							   "WHERE glreceipt = '" + nextRecNum.replace( "'", "''" ) + "' order by glpostdate desc";
						
				ResultSet venNoRS = null;
				
				try{
					
					venNoRS = dlink.executeQuery( venNo );
					
					//proceed if the result set has a row
					if( venNoRS.first() ){
						
						String tempVNo = StringUtil.scrub( venNoRS.getString( "glvenno" ) );
						// The vendor name is resolved against the chosen school; only an empty
						// result falls back to glmiscvendname.
						recFrom = fiReceiptLogic.getVendorName( dlink, tempVNo, school );
						//if the name is empty, use the misc vendor name
						if( recFrom.equals( "" ) ){
							recFrom = StringUtil.scrub( venNoRS.getString( "glmiscvendname" ) );
						}
						
					}
					
				}catch(Exception e){
					// A failed lookup leaves the page without a payer name instead of aborting the
					// whole run.
					recFrom = "";
				}
				
				double amountRec = 0.0;
				String amountRecS = "";
				String payDate = "";
				
				PamsData recPD = new PamsData();
				

				HashMap hm = new HashMap();
				// Fetched once per page; its seven values fill the first seven slots of the page
				// vector, matching the first seven names in headers().
				hm = fiReceiptLogic.schoolData( dlink, param, sa );
				
				Vector mainV = new Vector();
				mainV.add( StringUtil.scrub( (String)hm.get( "SCHOOLNAME" ) ) );
				mainV.add( StringUtil.scrub( (String)hm.get( "SCHOOLADD1" ) ) );
				mainV.add( StringUtil.scrub( (String)hm.get( "SCHOOLCITY" ) ) );
				mainV.add( StringUtil.scrub( (String)hm.get( "SCHOOLSTATE" ) ) );
				mainV.add( StringUtil.scrub( (String)hm.get( "SCHOOLZIP" ) ) );
				mainV.add( StringUtil.scrub( (String)hm.get( "SCHOOLPHONE" ) ) );
				mainV.add( StringUtil.scrub( (String)hm.get( "SCHOOLFAX" ) ) );
				
				//create rec table headers
				Vector recHead = new Vector();
				recHead.add("comments");
				recHead.add("fundname");
				recHead.add("fundno");
				recHead.add("cat");
				recHead.add("amount");
				// Column order here must match the order in which rowV is filled below.
				recPD.set_HEADER( recHead );
				
				// Continues from the cursor position left by the previous page, either before the
				// first row or on the row that ended that page.
				while( fdccb.next() ){
				
					//retrieve and define variables
					nextRecNum = StringUtil.scrub( fdccb.getString( "glreceipt" ) );
					
					// The break leaves nextRecNum holding the new receipt, which becomes
					// origRecNum after the loop and keys the next page's payer lookup.
					if( !( origRecNum.equals( nextRecNum ) ) ){
						//new receipt, step back so the next page starts on this row
						fdccb.previous();
						break;
					}
					
					payDate = StringUtil.scrub( fdccb.getString("glpaydate") );
					// Keeps the first ten characters of the pay date; payDate ends up as the date
					// of the page's last line.
					payDate = payDate.substring( 0, 10 );
					fdccbFund = StringUtil.scrub( fdccb.getString("glaccount") );
					// Rows with an empty glaccount are skipped entirely: they add no table line
					// and nothing to the total.
					if( !fdccbFund.equals( "" ) ){
					fundDesc = StringUtil.scrub( fdccb.getString("glacctdesc") );
					fdccbComm = StringUtil.scrub( fdccb.getString("glcomm") );
					fdccbCat = StringUtil.scrub( fdccb.getString("ficatcode") );
					vendRef = StringUtil.scrub( fdccb.getString("glrefno") );
					fdccbDist = StringUtil.scrub( fdccb.getString("glfundbal") );
					
					// The same parsed value feeds the line text and the running total, so the
					// rounding of the line text never affects the sum.
					double tempD = Double.valueOf( fdccbDist );
					String fundS = df.format( tempD );
					
					//data table row
					Vector rowV = new Vector();
					
					// The comment column uses glcomm, falling back to glrefno when glcomm is
					// empty.
					if( !( fdccbComm.equals( "" ) ) ){
						rowV.add( fdccbComm );
					}else{
						//use vendRef
						rowV.add( vendRef );
					}//comment / vendRef add
					
					rowV.add( fundDesc );
					rowV.add( fdccbFund );
					rowV.add( fdccbCat );
					rowV.add( fundS );
					
					//add rowV
					recPD.addRow( rowV );
					
					amountRec = amountRec + tempD;
					
					}//fdccbFund add
				}//next receipt
				
				//add the rest to mainV
				mainV.add( payDate );
				
				//change the num/desc
				mainV.add( origRecNum );
				// When the rows run out instead of the receipt changing, nextRecNum already equals
				// origRecNum, so this changes nothing.
				origRecNum = nextRecNum;
				
				mainV.add( recFrom );
				// E.g. 1234.5 formats as "$1,234.50" in a US locale, so "1,234.50" is what reaches
				// getAmountWord.
				amountRecS = currFormat.format( amountRec );
				mainV.add( amountRecS );
				String sumRecS = fiReceiptLogic.getAmountWord( amountRecS.substring( 1 ) );
				mainV.add( sumRecS );
				
				//add the recvector to the the main vector
				mainV.add( recPD );
			
				//add to returnV
				returnV.add( mainV );
				
				try{
					// Rebuilt after every page, so an error on a later page still leaves the
					// earlier pages in place; the values follow headers() order.
					reprintPD = new PamsData( headers(), returnV );
					
				}catch(Exception e){
					miscLogFile.logStackTrace( sa.getUserName(), getTitle(), "Error creating returnPD in printInvoice() ", e.getStackTrace() );
				}
				
			}//next rec page		
				
		}catch(Exception e){
			miscLogFile.logStackTrace( sa.getUserName(), getTitle(), "Error in printInvoice result set", e.getStackTrace() );
		}
		
	}
	
	/**
	 * getData() <BR /> 
	 * Returns the PamsData result of the run.
	 * 
	 * 
	 * @return PamsData
	 */
	public PamsData getData(){
		
		return reprintPD;
		
	}//end getData()
	
	
	/**
	 * Names follow the order in which mainV is filled; the last column holds each page's nested
	 * line table.
	 */
	private static Vector headers(){
		Vector headersV = new Vector();
		headersV.add( "SCHOOLNAME" );
		headersV.add( "SCHOOLADD1" );
		headersV.add( "SCHOOLCITY" );
		headersV.add( "SCHOOLSTATE" );
		headersV.add( "SCHOOLZIP" );
		headersV.add( "SCHOOLPHONE" );
		headersV.add( "SCHOOLFAX" );
		headersV.add( "DATE" );
		headersV.add( "recNum" );
		headersV.add( "recFrom" );
		headersV.add( "amountRec" );
		headersV.add( "sumRec" );
		headersV.add( "jtmds-RECTABLE" );
		return headersV;
		
	}//end headers

	
	private static String getTitle(){
		
		String _TITLE = " <fiReceiptMulti> ";
		return _TITLE;
		
	}//end getTitle
	
}
