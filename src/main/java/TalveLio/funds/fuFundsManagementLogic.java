/*
 * Serves a ledger maintenance screen backed by the gledger table: it lists ledger entries, fund
 * balances, vendors, accounts and categories, and inserts, updates or deletes entries. getData is
 * the single entry point and dispatches on the "process" parameter to one private handler per
 * action. Each handler builds SQL from the parameter map, runs it through the one PCLDataLink
 * opened on the caller's Connection, and returns a PamsData table. Write handlers first check that
 * the fiscal month is not closed, and optionally check for a duplicate vendor reference, before
 * touching gledger. They then return a two-column type/message row instead of throwing.
 */
package TalveLio.funds;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.PamsTokenizerUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

/**
 * Stateless holder of static methods; every call gets its own PCLDataLink and formatters, so
 * nothing is shared between requests except the database itself.
 */
public class fuFundsManagementLogic {

	/**
	 * Returns an empty PamsData when "process" matches none of the known actions, so callers
	 * cannot tell an unknown action from an empty result.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		// The same dlink is handed to every handler and helper, so all queries of one request run
		// on the caller's connection.
		PCLDataLink dlink = new PCLDataLink(con);
		
		String process = (String) param.get("process");
		// The scrubbed value is compared with case-sensitive equals below, so action names must
		// match exactly.
		process = StringUtil.scrub(process);
		
		if (process.equals("getList")) {
			pd = getList(dlink, param, sa);

		} else if (process.equals("fundsList")) {
			pd = getFundsList(dlink, param, sa);

		} else if (process.equals("delete")) {
			pd = getDelete(dlink, param, sa);

		} else if (process.equals("insert")) {
			pd = getInsert(dlink, param, sa);

		} else if (process.equals("update")) {
			pd = getUpdate(dlink, param, sa);

		} else if (process.equals("getVendList")) {
			pd = getVendList(dlink, param, sa);

		} else if (process.equals("getAccntList")) {
			pd = getAccountList(dlink, param, sa);

		} else if (process.equals("catList")) {
			pd = getCategoryList(dlink, param, sa);
		}

		return pd;
	}

	/**
	 * Builds the entry grid for one district and school over a pay-date range, skipping the
	 * balance rows of types 00 and 01. Each row follows the column order of getHeaders, and two
	 * nested PamsData tables carry the misc vendor address and the req/voucher values.
	 */
	private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String district = "";
		String school = "";
		Date postDate = null;
		Date fromDate = null;
		Date toDate = null;
		String fromDateS = "";
		String toDateS = "";

		// Any failure reading a parameter, including a missing key making toString throw, falls
		// back to a default rather than aborting the listing.
		try {
			district = param.get("district").toString();
		} catch (Exception e) {
			district = sa.getDistrict();
		}

		try {
			school = param.get("school").toString();
		} catch (Exception e) {
			school = "";
		}

		// postDate is read and defaulted but not used by the query below, which filters on
		// glpaydate only.
		try {
			postDate = (Date) param.get("postdate");
		} catch (Exception e) {
			postDate = new Date();
		}
		if (postDate == null) {
			postDate = new Date();
		}

		// A missing fromDate leaves null, which makes sdf.format throw and land in the catch, so
		// both paths default to today; the null check after is a second guard for the same case.
		try {
			fromDate = (Date) param.get("fromDate");
			fromDateS = sdf.format(fromDate);
			// Appending midnight and, for toDate, 23:59:59 makes the range inclusive of whole
			// days; with both dates defaulted the range covers all of today.
			fromDateS = fromDateS + " 00:00:00";
		} catch (Exception e) {
			fromDate = new Date();
			fromDateS = sdf.format(fromDate);
			fromDateS = fromDateS + " 00:00:00";
		}
		if (fromDate == null) {
			fromDate = new Date();
			fromDateS = sdf.format(fromDate);
			fromDateS = fromDateS + " 00:00:00";
		}

		try {
			toDate = (Date) param.get("toDate");
			toDateS = sdf.format(toDate);
			toDateS = toDateS + " 23:59:59";
		} catch (Exception e) {
			toDate = new Date();
			toDateS = sdf.format(toDate);
			toDateS = toDateS + " 23:59:59";
		}
		if (toDate == null) {
			toDate = new Date();
			toDateS = sdf.format(toDate);
			toDateS = toDateS + " 23:59:59";
		}

		// Headers are set before any row is added so every row, including the blank one, lines up
		// with the 26 columns.
		pd.set_HEADER(getHeaders());
		
		// blank first row, with null in column 7
		try{
			Vector row = new Vector(1,1);
			// getHeaders builds a new Vector on every call, so this loop rebuilds it for each
			// iteration just to read its size.
			for(int i = 0; i < getHeaders().size(); i++){
				if(i==7){
					row.addElement(null);
				}
				else{
					row.addElement("");
				}
			}
			pd.addRow(row);
		}
		catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error building blank row", e.getStackTrace());
		}

		
		// Rows are ordered newest pay date first, then by check number, then newest recnum, which
		// groups the lines of one check together in the grid.
		String sql = "SELECT * FROM gledger WHERE gldistrict = '" + district
				+ "' " + "AND (glpaydate >= '" + fromDateS + "' "
				+ "AND glpaydate <= '" + toDateS + "') "
				+ "AND (glttype <> '01' AND glttype <> '00') "
				+ "AND glschool = '" + school + "' "
				+ "ORDER BY glpaydate DESC, glckno, recnum DESC";

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);
			// last() returns false on an empty result, which skips the loop; beforeFirst then
			// rewinds so next() starts at the first row. This pattern needs a scrollable ResultSet
			// from dlink.
			if(rs.last()){
				rs.beforeFirst();
				// Used only for the voucher amount, so a stored 12.5 is shown as "12.50".
				DecimalFormat df = new DecimalFormat("0.00");
				df.setMaximumFractionDigits(2);
				while(rs.next()){
					String vendor = "";
					String catcode = "";
					String catuuid = "";
					String refuuid = "";
					Date paydate = null;
					Date postdate = null;
					double fund = 0.0;
					
					String glttype = StringUtil.scrub(rs.getString("glttype"));
					String glmonth = StringUtil.scrub(rs.getString("glmonth"));
					String glvenno = StringUtil.scrub(rs.getString("glvenno"));
					String glrefno = StringUtil.scrub(rs.getString("glrefno"));
					String glckno = StringUtil.scrub(rs.getString("glckno"));
					paydate = rs.getDate("glpaydate");
					String glpaydate = sdf.format(paydate);
					String glfundno = StringUtil.scrub(rs.getString("glaccount"));
					String glacctdesc = StringUtil.scrub(rs.getString("glacctdesc"));
					// A failed read of glfundbal leaves the amount at zero instead of dropping the
					// row.
					try{
					fund = rs.getDouble("glfundbal");
					}catch(Exception e){fund = 0.00;}
					catuuid = StringUtil.scrub(rs.getString("glcatuuid"));
					refuuid = StringUtil.scrub(rs.getString("glrefuuid"));
					// The category code is looked up separately for every row from its uuid; an
					// unknown uuid gives the empty string.
					catcode = getCategoryCode(dlink, catuuid);
					String gldiv = StringUtil.scrub(rs.getString("gldiv"));
					String glponum = StringUtil.scrub(rs.getString("glponumber"));
					String glcomm = StringUtil.scrub(rs.getString("glcomm"));
					String receipt = StringUtil.scrub(rs.getString("glreceipt"));
					postdate = rs.getDate("glpostdate");
					String glpostdate = sdf.format(postdate);
					String recnum = StringUtil.scrub(rs.getString("recnum"));
					String sepCk = StringUtil.scrub(rs.getString("glchar1"));
					
					PamsData miscPD = new PamsData();
					miscPD.set_HEADER(miscHeaders());
					// This second query reads the misc vendor columns of the same record; it also
					// sets vendor, which is only displayed when glvenno is 99999.
					String miscSql = "SELECT glmiscvendname, glmiscvendstr, glmiscvendcity, glmiscvendst, glmiscvendzip FROM gledger WHERE recnum = " + recnum;
					ResultSet miscRS = null;
					try{
						miscRS = dlink.executeQuery(miscSql);
						if(miscRS.last()){
							miscRS.beforeFirst();
							while(miscRS.next()){
								// Each row holds the five address fields in the order of
								// miscHeaders, which getUpdate later reads back by those names.
								Vector rowV = new Vector(1,1);
								vendor = StringUtil.scrub(miscRS.getString("glmiscvendname"));
								rowV.add(vendor);
								rowV.add(StringUtil.scrub(miscRS.getString("glmiscvendstr")));
								rowV.add(StringUtil.scrub(miscRS.getString("glmiscvendcity")));
								rowV.add(StringUtil.scrub(miscRS.getString("glmiscvendst")));
								rowV.add(StringUtil.scrub(miscRS.getString("glmiscvendzip")));
								miscPD.addRow(rowV);
							}
						}
					}
					catch(Exception e){
						miscLogFile.logStackTrace("", getTitle(), "Error getting miscPD in getList()", e.getStackTrace());
					}
					
					PamsData rpvPD = new PamsData();
					Vector headers = new Vector();
					headers.add("glreq");
					headers.add("glvoucher");
					rpvPD.set_HEADER(headers);
					
					// The voucher is read as a double and formatted to two decimals, so a null
					// voucher shows as "0.00".
					String rpvSql = "SELECT glreq, glvoucher FROM gledger WHERE recnum = " + recnum;
					ResultSet rpvRS = null;
					try{
						rpvRS = dlink.executeQuery(rpvSql);
						if(rpvRS.last()){
							rpvRS.beforeFirst();
							while(rpvRS.next()){
								Vector rowV = new Vector(1,1);
								rowV.add(StringUtil.scrub(rpvRS.getString("glreq")));
								double tempV = rpvRS.getDouble("glvoucher");
								String tempVouch = df.format(tempV);
								rowV.add(tempVouch);
								rpvPD.addRow(rowV);
							}
						}
					}
					catch(Exception e){
						miscLogFile.logStackTrace("", getTitle(), "Error getting rpvPD in getList()", e.getStackTrace());
					}
					
					// Columns 0 and 1 are left blank here; their values are not filled by this
					// method.
					Vector rowV = new Vector(1,1);
					rowV.add("");
					rowV.add("");
					rowV.add(glttype);
					rowV.add(glmonth);
					rowV.add(glvenno);
					// For vendor 99999 the name comes from the record's own misc vendor fields;
					// any other number is resolved through fiReceiptLogic.getVendorName for the
					// current school.
					if(glvenno.equals("99999")){
						rowV.add(vendor);
					}
					else{
						rowV.add(fiReceiptLogic.getVendorName(dlink, glvenno, school));
					}
					rowV.add(glrefno);
					rowV.add(glckno);
					rowV.add(glpaydate);
					rowV.add(glfundno);
					rowV.add(new Double(fund));
					rowV.add(glacctdesc);
					rowV.add(catcode);
					// Zero values for division and PO number are shown as blank cells, since both
					// columns default to 0 on insert and update.
					if(gldiv.equals("0")){
						gldiv = "";
					}
					rowV.add(gldiv);
					if(glponum.equals("0")){
						glponum = "";
					}
					rowV.add(glponum);
					// Column 15 is left blank; the actual req and voucher values travel in rpvPD
					// at column 23.
					rowV.add("");
					rowV.add(glcomm);
					rowV.add(receipt);
					rowV.add(glpostdate);
					// Column 19 is a blank placeholder between the post date and glchar1.
					rowV.add("");
					rowV.add(sepCk);
					rowV.add(recnum);
					// The nested tables go in columns 22 and 23 so the whole row can be passed
					// back as an update's miscPD.
					rowV.add(miscPD);
					rowV.add(rpvPD);
					rowV.add(catuuid);
					rowV.add(refuuid);
					pd.addRow(rowV);
				}
			}
			
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getList", e.getStackTrace());
		}
		return pd;
	}

	/**
	 * The trailing index comments are the column positions relied on by getList when it fills
	 * rows; adding or reordering a header shifts every later column.
	 */
	private static Vector getHeaders() {
		Vector headerV = new Vector(1,1);
		headerV.add("Delete");  //0
		headerV.add("Key");     //1
		headerV.add("glttype"); //2
		headerV.add("glmonth"); //3
		headerV.add("glvenno"); //4
		headerV.add("vendor");  //5
		headerV.add("glrefno"); //6
		headerV.add("glckno");  //7
		headerV.add("glpaydate"); //8
		headerV.add("glfundno");  //9
		headerV.add("glfundbal"); //10
		headerV.add("glacctdesc"); //11
		headerV.add("ficatcode");  //12
		headerV.add("gldiv");      //13
		headerV.add("glponumber"); //14
		headerV.add("rpv");        //15
		headerV.add("glcomm");     //16
		headerV.add("glreceipt");  //17
		headerV.add("glpostdate"); //18
		headerV.add("Save");       //19
		headerV.add("glchar1");    //20 seperate check
		headerV.add("recnum");     //21
		headerV.add("miscPD");     //22
		headerV.add("rpvPD");      //23
		headerV.add("glcatuuid");  //24
		headerV.add("glrefuuid");  //25
		return headerV;
	}
	
	/**
	 * Column names here match the field names getUpdate reads from a miscPD row, so they must stay
	 * in step.
	 */
	private static Vector miscHeaders()
	{
		Vector headerV = new Vector(1,1);
		headerV.add("glmiscvendname");
		headerV.add("glmiscvendstr");
		headerV.add("glmiscvendcity");
		headerV.add("glmiscvendst");
		headerV.add("glmiscvendzip");
		return headerV;
	}

	/**
	 * Lists every account that has a type 00 row since the start of the fiscal year containing
	 * fromDate, with a balance summed over the requested pay-date range. The fromDate and toDate
	 * parameters are expected as yyyy-MM-dd strings.
	 */
	private static PamsData getFundsList(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		String district = "";
		String school = "";
		String dateS = "";
		String toDate = "";
		try{
			district = StringUtil.scrub((String)param.get("district"));
		}
		catch(Exception e){
			district = sa.getDistrict();
		}
		
		try{
			school = StringUtil.scrub((String)param.get("school"));
		}
		catch(Exception e){
			school = "";
		}
		
		// A missing fromDate leaves dateS empty; the fiscal parsing below then fails and the
		// unchanged value goes into the SQL.
		try{
			dateS = StringUtil.scrub((String)param.get("fromDate"));
		}
		catch(Exception e){
			
		}
		
		try{
			toDate = StringUtil.scrub((String)param.get("toDate"));
		}
		catch(Exception e){
			
		}
		int yearI = 0;
		
		//----------------
		// NOTE: DATE OF THE "FIS" year
		// fis year starts july 1
		try{
			// Rolls the date back to the fiscal start: a fromDate in month 3 of year N gives
			// (N-1)-07-01, while month 9 of year N gives N-07-01.
			PamsTokenizerUtil ptu = new PamsTokenizerUtil(dateS, "-");
			String year = ptu.nextToken();
			String mon = ptu.nextToken();
			yearI = Integer.parseInt(year);
			int month = Integer.parseInt(mon);
			if(month < 7){
				yearI--;
			}
			dateS = String.valueOf(yearI) + "-07-01";
		}
		catch(NumberFormatException nfe){
			miscLogFile.logStackTrace("", getTitle(), "Error setting date", nfe.getStackTrace());
		}
		String sql = "SELECT DISTINCT ON (glaccount) glaccount, glacctdesc FROM gledger WHERE gldistrict = '" + district + "' ";
		// School 700 drops the school filter, so the account list covers the whole district, while
		// other schools also see accounts whose glschool is null.
		if(!school.equals("700")){
			sql += "AND (glschool IN ('" + school + "') OR glschool IS NULL) ";
		}
		// DISTINCT ON keeps one row per account; ordering by glacctdesc after glaccount picks
		// which description survives for that account.
		sql += "AND glaccount IS NOT NULL AND glttype = '00' AND glpostdate >= '" + dateS + "' " +
				"ORDER BY glaccount, glacctdesc, glpaydate DESC";

		ResultSet rs = null;
		try{
			rs = dlink.executeQuery(sql);
			// Headers are only set when rows exist, so an empty result returns a PamsData with no
			// columns at all.
			if(rs.last()){
				Vector headerV = new Vector(1,1);
				headerV.addElement("glacctdesc");
				headerV.addElement("glaccount");
				headerV.add("bal");
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				while(rs.next()){
					String account = StringUtil.scrub(rs.getString("glaccount"));
					String accdesc = StringUtil.scrub(rs.getString("glacctdesc"));
					String balance = "";
					double bal = 0.00;
					
					// The balance always filters on the requested school, even when school is 700
					// and the account list above was district-wide.
					String balSql = "SELECT glentamt, glfundbal FROM gledger WHERE glaccount = '" + account + "' " +
							"AND glpaydate >= '" + dateS + "' " +
							"AND glpaydate <= '" + toDate + "' AND glschool IN ('" + school + "') ";
					ResultSet balRs = null;
					try{
						balRs = dlink.executeQuery(balSql);
						// first() returning false means no ledger lines, leaving bal at 0 and the
						// balance shown as "0.00".
						if(balRs != null && balRs.first()){
							balRs.beforeFirst();
							while(balRs.next()){
								// Each line adds both columns: lines (100, 0) and (0, -25) give
								// 75.00.
								bal += balRs.getDouble("glentamt");
								bal += balRs.getDouble("glfundbal");
							}
						}
					}
					catch(Exception e){
						miscLogFile.logStackTrace("", getTitle(), "Error in getFundsList balance resultset", e.getStackTrace());
					}
					
					DecimalFormat df = new DecimalFormat("0.00");
					df.setMaximumFractionDigits(2);
					
					balance = df.format(bal);
					
					Vector row = new Vector(1,1);
					row.add(accdesc);
					row.add(account);
					row.add(balance);
					pd.addRow(row);
				}
			}
		}
		catch(Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error in getFundsList resultset", e.getStackTrace());
		}
		
		return pd;
	}
	
	/**
	 * Edits one existing ledger line, or voids it when change99 is set. It returns one
	 * type/message row, "success" with an empty message or "error" with a code, and never throws.
	 */
	private static PamsData getUpdate(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("type");
		returnData.get_HEADER().addElement("message");
		
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		String recnum = "";
		String district = "";
		String school = "";
		String type = "";
		String month = "";
		String vendno = "";
		String miscName = "";
		String miscAdd = "";
		String miscCity = "";
		String miscSt = "";
		String miscZip = "";
		String vendref = "";
		String fundno = "";
		String amount = "";
		String ckno = "";
		String catuuid = "";
		String div = "";
		String poNo = "";
		String reqNo = "";
		String vouchNo = "";
		String comment = "";
		String payD = "";
		String sepCheck = "";
		String refuuid = "";
		boolean chng99 = false;
		Date payDate = null;
		Date postDate = new Date();
		PamsData miscPD = new PamsData();
		
		try{
			// recnum goes into the SQL unquoted, so it must be numeric; an empty value makes the
			// closure query fail, leaving change false.
			recnum = StringUtil.scrub((String)param.get("recnum"));
		}
		catch(Exception e){
			recnum = "";
		}
		
		try{
			district = StringUtil.scrub((String)param.get("district"));
		}
		catch(Exception e){
			district = sa.getDistrict();
		}
		
		try{
			school = StringUtil.scrub((String)param.get("school"));
		}
		catch(Exception e){
			school = "";
		}
		
		try{
			type = StringUtil.scrub((String)param.get("type"));
		}
		catch(Exception e){
			type = "";
		}
			
		try{
			month = StringUtil.scrub((String)param.get("month"));
		}
		catch(Exception e){
			month = "";
		}
		
		// vendno defaults to "0" so a missing vendor skips the duplicate check below.
		try{
			vendno = StringUtil.scrub((String)param.get("vendno"));
		}
		catch(Exception e){
			vendno = "0";
		}
		
		try{
			miscName = StringUtil.scrub((String)param.get("miscName"));
		}
		catch(Exception e){
			miscName = "";
		}
		
		try{
			miscAdd = StringUtil.scrub((String)param.get("miscAdd"));
		}
		catch(Exception e){
			miscAdd = "";
		}
		
		try{
			miscCity = StringUtil.scrub((String)param.get("miscCity"));
		}
		catch(Exception e){
			miscCity = "";
		}
		
		// substring(0, 2) keeps only two characters; a one-character or empty state throws and
		// becomes the empty string.
		try{
			miscSt = StringUtil.scrub((String)param.get("miscState"));
			miscSt = miscSt.substring(0, 2);
		}
		catch(Exception e){
			miscSt = "";
		}
		
		try{
			miscZip = StringUtil.scrub((String)param.get("miscZip"));
		}
		catch(Exception e){
			miscZip = "";
		}
		
		try{
			vendref = StringUtil.scrub((String)param.get("vendref"));
		}
		catch(Exception e){
			vendref = "";
		}
		
		try{
			ckno = StringUtil.scrub((String)param.get("ckno"));
		}
		catch(Exception e){
			ckno = "";
		}
		
		try{
			fundno = StringUtil.scrub((String)param.get("fundno"));
		}
		catch(Exception e){
			fundno = "";
		}
		
		try{
			amount = StringUtil.scrub((String)param.get("amount"));
		}
		catch(Exception e){
			amount = "";
		}
		
		try{
			catuuid = StringUtil.scrub((String)param.get("glcatuuid"));
		}
		catch(Exception e){
			catuuid = "";
		}
		
		try{
			div = StringUtil.scrub((String)param.get("div"));
		}
		catch(Exception e){
			div = "";
		}
		
		// glponumber is written unquoted in the UPDATE, so an empty PO number must become 0 to
		// keep the SQL valid.
		try{
			poNo = StringUtil.scrub((String)param.get("pono"));
		}
		catch(Exception e){
			poNo = "0";
		}
		if(poNo.equals("")){
			poNo = "0";
		}
		
		try{
			reqNo = StringUtil.scrub((String)param.get("reqno"));
		}
		catch(Exception e){
			reqNo = "";
		}
		
		try{
			vouchNo = StringUtil.scrub((String)param.get("vouchno"));
		}
		catch(Exception e){
			vouchNo = "0";
		}
		if(vouchNo.equals("")){
			vouchNo = "0";
		}
		
		try{
			comment = StringUtil.scrub((String)param.get("comment"));
		}
		catch(Exception e){
			comment = "";
		}
		
		// A Date under "paydate" wins; otherwise the "paydateS" string is parsed as yyyy-MM-dd,
		// and an unparseable or missing one falls back to today.
		try{
			payDate = (Date)param.get("paydate");
		}
		catch(Exception e){
			payDate = null;
		}
		if(payDate == null){
			try{
				payD = StringUtil.scrub((String)param.get("paydateS"));
				payDate = sdf2.parse(payD);
			}
			catch(Exception e){
				payD = "";
				payDate = new Date();
			}
		}
		
		try{
			postDate = (Date)param.get("postdate");
		}
		catch(Exception e){
			postDate = new Date();
		}
		if(postDate == null){
			postDate = new Date();
		}
		
		// A value of another type makes the cast throw and leaves miscPD null; a missing key also
		// leaves null, which the fill step below tolerates.
		try{
			miscPD = (PamsData)param.get("miscPD");
		}
		catch(Exception e){
			miscPD = null;
		}
		
		try{
			// A "false" flag becomes the empty string, so glchar1 holds either "" or the caller's
			// value.
			sepCheck = StringUtil.scrub((String)param.get("sepcheck"));
			if(sepCheck.equals("false")){
				sepCheck = "";
			}
		}
		catch(Exception e){
			sepCheck = "";
		}
		
		try{
			refuuid = StringUtil.scrub((String)param.get("glrefuuid"));
		}
		catch(Exception e){
			refuuid = "";
		}
		
		try{
			// Unboxing a missing Boolean throws, which the catch turns into false.
			chng99 = (Boolean)param.get("change99");
		}
		catch(Exception e){
			chng99 = false;
		}
		
		//----------------
		// duplicate invoice check
		boolean noDupInvoice = false;
		try{
			noDupInvoice = (Boolean)param.get("noDupInvoice");
		}
		catch(Exception e){
			noDupInvoice = false;
		}
		boolean canRun = true;
		// The duplicate check runs only when asked for, for real vendor numbers (not 0 or 99999),
		// for types outside the listed set, and for a non-empty reference other than the two fixed
		// texts.
		if(noDupInvoice && !vendno.equals("0") && !vendno.equals("99999")){
			if(!type.equals("13") && !type.equals("20") && !type.equals("21") && !type.equals("22") && !type.equals("23") && 
					!type.equals("30") && !type.equals("31") && !type.equals("32") && !type.equals("34") && !type.equals("40") &&
					!type.equals("50") && !type.equals("51") && !type.equals("52") && !type.equals("53") && !type.equals("99")){
				if(!vendref.equals("") && !vendref.equals("Transfer Funds") && !vendref.equals("VOIDED CHECK")){
					// testVendRef returns false when any gledger row already has this vendor and
					// reference, including the row being edited itself.
					canRun = testVendRef(dlink, vendno, vendref, false);
				}
			}
		}
		if(!canRun){
			Vector rowV = new Vector(1,1);
			rowV.addElement("error");
			String vendor = "";
			try{
				// The vendor name only decorates the error message, so a failed lookup still
				// returns the error with an empty name.
				vendor = fiReceiptLogic.getVendorName(dlink, vendno, school);
			}
			catch(Exception e){
				
			}
			rowV.addElement("e002543 " + vendor + ".\ne002544");
			try{
				returnData.addRow(rowV);
			}
			catch(Exception ex){
				miscLogFile.logStackTrace("", getTitle(), "Error in return file", ex.getStackTrace());
			}
			return returnData;
		}
		
		// The closure check uses the school and post date already stored on the record, not the
		// values being submitted; with several recnums, only the first row is checked.
		String query = "SELECT glschool, glpostdate FROM gledger WHERE recnum IN (" + recnum + ")";
		ResultSet rs = null; 
		
		// change stays false when the query or a read fails, which makes the edit return the
		// closed-month error.
		boolean change = false; //if no rs, wont save data
		try{
			rs = dlink.executeQuery(query);
			if(rs != null){
				rs.first();
				String sch = StringUtil.scrub(rs.getString("glschool"));
				Date postD = rs.getDate("glpostdate");
				
				// checkForClosure returns true when no closeout row exists for that school,
				// calendar month and fiscal year, so true means the record may change.
				change = checkForClosure(dlink, sch, postD);
				// school 9999 can always be updated
				if(school.equals("9999")){
					change = true;
				}
			}
		}
		catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in Result Set for closure check", e.getStackTrace());
		}
		// The void path runs before any field-level edit and returns directly, so the submitted
		// values are ignored; IN lets it void several comma-separated recnums at once.
		if(chng99){
			if(change){
				String sql = "UPDATE gledger SET glvenno = '99999', glfundbal = '0.00', " +
						"glrefno = 'VOIDED CHECK', glttype = '99' " +
						"WHERE recnum IN (" + recnum + ")";
				try{
					dlink.executeUpdate(sql);
					Vector rowV = new Vector(1,1);
					rowV.addElement("success");
					rowV.addElement("");
					returnData.addRow(rowV);
					return returnData;
				}
				catch(Exception e){
					Vector rowV = new Vector(1,1);
					rowV.addElement("error");
					rowV.addElement("e002545 1" + e.getMessage());
					try{
						returnData.addRow(rowV);
					}
					catch(Exception ex){
						miscLogFile.logStackTrace("", getTitle(), "Error returning edit file error 1 in getUpdate()", ex.getStackTrace());
					}
					return returnData;
				}
			}
			else{
				Vector rowV = new Vector(1,1);
				rowV.addElement("error");
				rowV.addElement("e002546");
				try{
					returnData.addRow(rowV);
				}
				catch(Exception ex){
					miscLogFile.logStackTrace("", getTitle(), "Error returning edit file error 2 in getUpdate()", ex.getStackTrace());
				}
				return returnData;
			}
		}
		// When no misc vendor name was submitted, the address fields are taken from the first row
		// of miscPD as built by getList; a null or empty miscPD leaves them as submitted.
		if(miscName.equals("")){
			try{
				miscPD.first();
				miscName = StringUtil.scrub(miscPD.getString("glmiscvendname"));
				miscAdd = StringUtil.scrub(miscPD.getString("glmiscvendstr"));
				miscCity = StringUtil.scrub(miscPD.getString("glmiscvendcity"));
				miscSt = StringUtil.scrub(miscPD.getString("glmiscvendst"));
				miscZip = StringUtil.scrub(miscPD.getString("glmiscvendzip"));
			}
			catch(Exception e){
				
			}
		}
		if(change){
			// The description is looked up for the submitted fund so glacctdesc always follows
			// glaccount; an unknown fund gives an empty description.
			String fundDesc = getFundDesc(dlink, fundno, school, district);
			// glfundno and glaccount are both set to the same fund number.
			String sql = "UPDATE gledger SET gldistrict = '" + district + "', " +
					"glschool = '" + school + "', glpostdate = '" + sdf2.format(postDate) + "', " +
					"glttype = '" + type + "', glmonth = '" + month + "', " +
					"glvenno = '" + vendno + "', glfundno = '" + fundno + "'," +
					"glaccount = '" + fundno + "',  glacctdesc = '" + fundDesc + "', ";
			// Type 99 forces a zero balance and the fixed reference text, overriding the submitted
			// amount and reference.
			if(type.equals("99")){
				sql += "glfundbal = '0.00', glrefno = 'VOIDED CHECK', ";
			}
			else{
				sql += "glrefno = '" + vendref + "', glfundbal = '" + amount + "', ";
			}
			if(vendref.equalsIgnoreCase("VOID")){
				sql += "glfundbal = '0.00', ";
			}
			// An empty category uuid is written as SQL null rather than an empty string.
			if(catuuid.equals("")){
				sql += "glcatuuid = null, ";
			}
			else{
				sql += "glcatuuid = '" + catuuid + "', ";
			}
			// The date is written as yyyy-MM-dd, and glponumber is the only unquoted value besides
			// recnum.
			sql += "glpaydate = '" + sdf2.format(payDate) + "', glckno = '" + ckno + "', " +
					"glponumber = " + poNo + ", glreq = '" + reqNo + "', " +
					"glvoucher = '" + vouchNo + "', gldiv = '" + div + "', " +
					"glcomm = '" + comment + "', glmiscvendname = '" + miscName + "', " +
					"glmiscvendstr = '" + miscAdd + "', glmiscvendcity = '" + miscCity + "', " +
					"glmiscvendst = '" + miscSt + "', glmiscvendzip = '" + miscZip + "', " +
					"glchar1 = '" + sepCheck + "' " +
					"WHERE recnum = " + recnum + "";
		
			try{
				dlink.executeUpdate(sql);
				Vector rowV = new Vector(1,1);
				rowV.addElement("success");
				rowV.addElement("");
				returnData.addRow(rowV);
				return returnData;
			}
			catch(Exception e){
				Vector rowV = new Vector(1,1);
				rowV.addElement("error");
				rowV.addElement("e002545 2" + e.getMessage());
				try{
					returnData.addRow(rowV);
				}
				catch(Exception ex){
					miscLogFile.logStackTrace("", getTitle(), "Error returning edit file error 1 in getUpdate()", ex.getStackTrace());
				}
				return returnData;
			}
		}
		else{
			Vector rowV = new Vector(1,1);
			rowV.addElement("error");
			rowV.addElement("e002546");
			try{
				returnData.addRow(rowV);
			}
			catch(Exception ex){
				miscLogFile.logStackTrace("", getTitle(), "Error returning edit file error 2 in getUpdate()", ex.getStackTrace());
			}
			return returnData;
		}
	}

	/**
	 * Inserts one ledger line per fund row of the fdccb table, all sharing one reference uuid,
	 * receipt number and header fields. It returns "success" with the highest recnum in gledger,
	 * or an error row. Checks run in a fixed order before any insert: closure, duplicate
	 * reference, type 50/51 balance, then unknown funds.
	 */
	private static PamsData getInsert(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		
		returnData.get_HEADER().addElement("type");
		returnData.get_HEADER().addElement("message");
		// This pattern is used both for the SQL dates and for deriving the month, so month comes
		// out as two digits.
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		Double recValue = new Double(0.00);
		
		String district = "";
		String school = "";
		String type = "";
		String month = "";
		String vendno = "";
		String miscName = "";
		String miscAdd = "";
		String miscCity = "";
		String miscSt = "";
		String miscZip = "";
		String vendref = "";
		String ckno = "";
		String catcode = "";
		String div = "";
		String poNo = "";
		String reqNo = "";
		String vouchNo = "";
		String receipt = "";
		Date payDate = new Date();
		Date postDate = new Date();
		PamsData fdccb = new PamsData();
		
		try{
			district = StringUtil.scrub((String)param.get("district"));
		}
		catch(Exception e){
			district = sa.getDistrict();
		}
		
		try{
			school = StringUtil.scrub((String)param.get("school"));
		}
		catch(Exception e){
			school = "";
		}
		
		try{
			type = StringUtil.scrub((String)param.get("type"));
		}
		catch(Exception e){
			type = "";
		}
			
		try{
			month = StringUtil.scrub((String)param.get("month"));
		}
		catch(Exception e){
			month = "";
		}

		try{
			vendno = StringUtil.scrub((String)param.get("vendno"));
		}
		catch(Exception e){
			vendno = "";
		}
		
		try{
			miscName = StringUtil.scrub((String)param.get("miscName"));
		}
		catch(Exception e){
			miscName = "";
		}
		
		try{
			miscAdd = StringUtil.scrub((String)param.get("miscAdd"));
		}
		catch(Exception e){
			miscAdd = "";
		}
		
		try{
			miscCity = StringUtil.scrub((String)param.get("miscCity"));
		}
		catch(Exception e){
			miscCity = "";
		}
		
		try{
			miscSt = StringUtil.scrub((String)param.get("miscState"));
			miscSt = miscSt.substring(0, 2);
		}
		catch(Exception e){
			miscSt = "";
		}
		
		try{
			miscZip = StringUtil.scrub((String)param.get("miscZip"));
		}
		catch(Exception e){
			miscZip = "";
		}
		
		try{
			vendref = StringUtil.scrub((String)param.get("vendref"));
		}
		catch(Exception e){
			vendref = "";
		}

		try{
			ckno = StringUtil.scrub((String)param.get("ckno"));
		}
		catch(Exception e){
			ckno = "";
		}
		
		try{
			catcode = StringUtil.scrub((String)param.get("ficatcode"));
		}
		catch(Exception e){
			catcode = "";
		}
		
		try{
			div = StringUtil.scrub((String)param.get("div"));
		}
		catch(Exception e){
			div = "";
		}
		
		try{
			poNo = StringUtil.scrub((String)param.get("pono"));
		}
		catch(Exception e){
			poNo = "0";
		}
		if(poNo.equals("")){
			poNo = "0";
		}
		
		try{
			reqNo = StringUtil.scrub((String)param.get("reqno"));
		}
		catch(Exception e){
			reqNo = "";
		}
		
		// The voucher is read from "voucherno" here, while getUpdate reads "vouchno".
		try{
			vouchNo = StringUtil.scrub((String)param.get("voucherno"));
		}
		catch(Exception e){
			vouchNo = "";
		}
		if(vouchNo.equals("")){
			vouchNo = "0";
		}
		
		try{
			// A missing postdate leaves null here, which makes the later sdf2.format throw and the
			// insert end in the generic error.
			postDate = (Date)param.get("postdate");
		}
		catch(Exception e){
			postDate = new Date();
		}
		
		try{
			payDate = (Date)param.get("paydate");
		}
		catch(Exception e){
			payDate = new Date();
		}
		if(payDate == null){
			payDate = new Date();
		}
		
		// A blank month is taken from the pay date: a pay date in March gives "03".
		if(month.equals("")){
			String temp = sdf2.format(payDate);
			month = temp.substring(0, 2);
		}
		
		try{
			fdccb = (PamsData)param.get("fdccb");
		}
		catch(Exception e){
			fdccb = null;
		}
		
		try{
			receipt = StringUtil.scrub((String)param.get("receiptNo"));
		}
		catch(Exception e){
			receipt = "";
		}
		
		// Unlike update and delete, the closure check here uses the new pay date, and the
		// requested school rather than a stored one.
		boolean change = checkForClosure(dlink, school, payDate);
		if(school.equals("9999")){
			change = true;
		}
		
		//----------------
		// duplicate invoice check
		boolean noDupInvoice = false;
		try{
			noDupInvoice = (Boolean)param.get("noDupInvoice");
		}
		catch(Exception e){
			noDupInvoice = false;
		}
		boolean canRun = true;
		if(noDupInvoice && !vendno.equals("0") && !vendno.equals("99999")){
			if(!type.equals("13") && !type.equals("20") && !type.equals("21") && !type.equals("22") && !type.equals("23") && 
					!type.equals("30") && !type.equals("31") && !type.equals("32") && !type.equals("34") && !type.equals("40") &&
					!type.equals("50") && !type.equals("51") && !type.equals("52") && !type.equals("53") && !type.equals("99")){
				if(!vendref.equals("") && !vendref.equals("Transfer Funds") && !vendref.equals("VOIDED CHECK")){
					canRun = testVendRef(dlink, vendno, vendref, false);
				}
			}
		}
		if(!canRun){
			Vector rowV = new Vector(1,1);
			rowV.addElement("error");
			String vendor = "";
			try{
				vendor = fiReceiptLogic.getVendorName(dlink, vendno, school);
			}
			catch(Exception e){
				
			}
			rowV.addElement("e002547 " + vendor + ".\ne002548");
			try{
				returnData.addRow(rowV);
			}
			catch(Exception ex){
				miscLogFile.logStackTrace("", getTitle(), "Error in return file", ex.getStackTrace());
			}
			return returnData;
		}
		
		String fdccbFund = "";
		String fdccbNeg = "";
		String fdccbDist = "";
		String fdccbComm = "";
		String fdccbCat = "";
		
		if(change){
			try{
				// Only the first inserted line asks getReceiptNum to increment; after that the
				// receipt is reused.
				boolean increase = true;
				// For types 50 and 51 the signed distributions must sum to zero: rows +100 and
				// -100 pass, while +100 and -90 leave 10 and return e002549.
				if(type.equals("50") || type.equals("51")){
					fdccb.beforeFirst();
					double total50 = 0.00;
					// A missing fdccb makes this first access throw, so the whole insert ends in
					// the e002551 catch below.
					while(fdccb.next()){
						String tempNeg = StringUtil.scrub(fdccb.getString("neg"));
						String tempDist = StringUtil.scrub(fdccb.getString("dist"));
						// The "neg" column holds a separate sign; a "-" is prefixed to the amount
						// before parsing.
						if(tempNeg.equals("-")){
							tempDist = tempNeg + tempDist;
						}
						if(!tempDist.equals("")){
							double tempDouble = Double.parseDouble(tempDist);
							total50 += tempDouble;
						}
					}
					if(total50 != 0.00){
						//error, these transfers have to balance to zero
						Vector rowV = new Vector(1,1);
						rowV.addElement("error");
						rowV.addElement("e002549");
						try{
							returnData.addRow(rowV);
							return returnData;
						}
						catch(Exception ex){
							miscLogFile.logStackTrace("", getTitle(), "Error for type 50, 51 in getInsert()", ex.getStackTrace());
							return returnData;
						}
					}
				}
				// Collects the non-blank fund numbers into a comma-separated list, for example
				// "101,205", for the fund existence check.
				int numRows = fdccb.getRowCount();
				String fundString = "";
				for(int i = 0; i < numRows; i++){
					Vector row = fdccb.getRow(i);
					String temp = StringUtil.scrub((String)row.elementAt(fdccb.getColumnIndex("fund")));
					if(!temp.equals("")){
						fundString+= temp + ",";
					}
				}
				if(fundString.endsWith(",")){
					fundString = fundString.substring(0, fundString.lastIndexOf(","));
				}
				// The overload returns the requested funds that have no type 00 row for this
				// school; any such fund blocks the whole insert.
				String testFunds = getFundsList(dlink, district, school, fundString, payDate);
				if(!testFunds.equals("")){
					Vector rowV = new Vector(1,1);
					rowV.addElement("error");
					rowV.addElement("e002550" + testFunds);
					try{
						returnData.addRow(rowV);
						return returnData;
					}
					catch(Exception ex){
						miscLogFile.logStackTrace("", getTitle(), "Error returning edit file error 1 in getInsert()", ex.getStackTrace());
						return returnData;
					}
				}
				// One uuid is shared by every line of this insert, linking them as one group in
				// glrefuuid.
				UUID refuuid = UUID.randomUUID();
				fdccb.beforeFirst();
				while(fdccb.next()){
					fdccbFund = StringUtil.scrub(fdccb.getString("fund"));
					// Rows with a blank fund are skipped, so they add neither a line nor an
					// amount.
					if(!fdccbFund.equals("")){
						// A blank reference is replaced once by a timestamp three seconds ahead in
						// "MMddyyyy hhmmss " form; it then stays the same for all later lines.
						if(vendref.equals("")){
							SimpleDateFormat dateform = new SimpleDateFormat();
							SimpleDateFormat timeform = new SimpleDateFormat();
							
							String dateformat = "MMddyyyy";
							String timeformat = " hhmmss ";
							String currtime = null;
							String currdate = null;
							GregorianCalendar realDate = new GregorianCalendar();
						    realDate.add(GregorianCalendar.SECOND, 3); // Add 3 seconds to current time
							dateform.applyPattern(dateformat);
							currdate = dateform.format(realDate.getTime());
							timeform.applyPattern(timeformat);
							currtime = timeform.format(realDate.getTime());
							vendref = StringUtil.scrub(currdate+currtime);
						}
						String tempNeg = StringUtil.scrub(fdccb.getString("neg"));
						
						fdccbDist = StringUtil.scrub(fdccb.getString("dist"));
						// Only these types carry the "-" sign into the stored amount; for every
						// other type the distribution is stored as entered.
						if((type.equals("10") || type.equals("11") || type.equals("12") || type.equals("13") || type.equals("20") || type.equals("22") || type.equals("53")) && tempNeg.equals("-")){
							fdccbDist = "-" + fdccbDist;
						}
						fdccbComm = StringUtil.scrub(fdccb.getString("comments"));
						fdccbCat = StringUtil.scrub(fdccb.getString("category"));
						String fundDesc = getFundDesc(dlink, fdccbFund, school, district);
						// The first line gets the next receipt number (current maximum plus one);
						// later lines see a non-empty receipt and skip the lookup.
						if(receipt.equals("")){
							receipt = getReceiptNum(dlink, district, school, increase);
						}
						increase = false;
						// Types 50 and 51 always use TRA as the check number, replacing any
						// submitted value.
						if(type.equals("50") || type.equals("51")){
							ckno = "TRA";
						}
						
						// A line without comments gets a timestamp in the same form as the
						// generated reference.
						if(fdccbComm.equals("")){
							SimpleDateFormat dateform = new SimpleDateFormat();
							SimpleDateFormat timeform = new SimpleDateFormat();
							
							String dateformat = "MMddyyyy";
							String timeformat = " hhmmss ";
							String currtime = null;
							String currdate = null;
							GregorianCalendar realDate = new GregorianCalendar();
						    realDate.add(GregorianCalendar.SECOND, 3); // Add 3 seconds to current time
							dateform.applyPattern(dateformat);
							currdate = dateform.format(realDate.getTime());
							timeform.applyPattern(timeformat);
							currtime = timeform.format(realDate.getTime());
							fdccbComm = StringUtil.scrub(currdate+currtime);
						}
						// The category code from the row is turned into a uuid; an unknown code
						// gives "" and a null column.
						String catuuid = getCatUUID(dlink, fdccbCat);
						
						// Joins quoted values: each use closes one string literal and opens the
						// next.
						String comma = "', '";
						String sql = "INSERT INTO gledger(gldistrict, glschool, glttype, glmonth, " +
								"glvenno, glrefno, glckno, glpaydate, glcatuuid, gldiv, " +
								"glreq, glponumber, glvoucher, glpostdate, glfundbal, " +
								"glfundno, glaccount, glacctdesc, glcomm";
						// The optional column groups added here must be matched by the value
						// groups at the end of the statement, which test the same type lists in
						// the same order; changing one list without the other shifts every value.
						if(type.equals("12") || type.equals("13") || type.equals("34") || type.equals("22") || type.equals("23") || type.equals("51") || type.equals("52") || type.equals("53")){
							sql = sql + ", glmiscvendname, glmiscvendstr, glmiscvendcity, glmiscvendst, glmiscvendzip, glclearflag";
							// These types always store vendor 99999, replacing any submitted
							// vendor number.
							vendno = "99999";
						}
						if(type.equals("30") || type.equals("34") || type.equals("31") || type.equals("32") || type.equals("52")){
							sql = sql + ", glreceipt ";
						}
						// For these receipt types a blank vendor becomes 0 before the general rule
						// below.
						if((type.equals("30") || type.equals("31") || type.equals("32")) && vendno.equals("")){
							vendno = "0";
						}
						sql = sql + ", glrefuuid) VALUES ('" + district + 
								comma + school + comma + type + comma + month + "', ";
						// The remaining blank-vendor cases are written unquoted as 99999 or 0.
						if(vendno.equals("")){
							if(type.equals("12") || type.equals("13") || type.equals("22") || type.equals("23") || type.equals("34") || type.equals("51") || type.equals("52") || type.equals("53") || type.equals("99")){
								sql = sql + "99999, ";
							}
							else{
								sql = sql + "0, ";
							}
						}
						else{
							sql = sql + "'" + vendno + "', ";
						}
						
						// sdf2 writes dates as MM/dd/yyyy in the INSERT, while getUpdate writes
						// yyyy-MM-dd.
						sql = sql + "'" + vendref + comma + ckno + comma + 
								sdf2.format(payDate) + "', ";
						if(catuuid.equals("")){
							sql = sql + "null, ";
						}
						else{
							sql = sql + "'" + catuuid + "', ";
						}
						sql = sql + "'" + div + comma + reqNo + comma + poNo + comma + 
								vouchNo + comma + sdf2.format(postDate) + comma + fdccbDist + 
								comma + fdccbFund + comma + fdccbFund + comma + 
								fundDesc + comma + fdccbComm + "' ";
						
						if(type.equals("12") || type.equals("13") || type.equals("34") || type.equals("22") || type.equals("23") || type.equals("51") || type.equals("52") || type.equals("53")){
							// Only the misc vendor name passes through CheckData; the trailing
							// empty string fills glclearflag.
							sql = sql + ", '" + CheckData(miscName) + comma + miscAdd + comma + miscCity + comma + miscSt + comma + miscZip + "', ''" ;
						}
						if(type.equals("30") || type.equals("34") || type.equals("31") || type.equals("32") || type.equals("52")){
							sql = sql + ", '" + receipt + "' ";
						}
						sql = sql + ", '" + refuuid + "')";
						// Each line is inserted by its own call; a failure on a later line leaves
						// the earlier lines in place and returns the generic error.
						dlink.executeUpdate(sql);
						recValue = recValue + new Double(fdccbDist).doubleValue();
					}
				}
				// The returned recnum is the highest in the whole table, which is taken to be the
				// last line just inserted.
				String recnumS = "SELECT MAX(recnum) FROM gledger";
				ResultSet recRS = null;
				recRS = dlink.executeQuery(recnumS);
				String recnum = "";
				if(recRS.last()){
					recRS.first();
					// "max" is the default column name the database gives an unaliased MAX
					// aggregate.
					recnum = StringUtil.scrub(recRS.getString("max"));
				}
				Vector rowV = new Vector(1,1);
				rowV.addElement("success");
				rowV.addElement(recnum);
				returnData.addRow(rowV);
				return returnData;
			}		
			catch(Exception e){
				Vector rowV = new Vector(1,1);
				rowV.addElement("error");
				rowV.addElement("e002551 " + e.getMessage());
				try{
					returnData.addRow(rowV);
				}
				catch(Exception ex){
					miscLogFile.logStackTrace("", getTitle(), "Error returning edit file error 1 in getInsert()", ex.getStackTrace());
				}
				return returnData;
			}
		}
		else{
			Vector rowV = new Vector(1,1);
			rowV.addElement("error");
			rowV.addElement("e002552");
			try{
				returnData.addRow(rowV);
			}
			catch(Exception ex){
				miscLogFile.logStackTrace("", getTitle(), "Error returning edit file error 2 in getInsert()", ex.getStackTrace());
			}
			return returnData;
		}
	}

	/**
	 * Deletes either one ledger line by recnum or, when single is false, every line of a check
	 * matched by vendor, reference, pay date, check number and type. Both modes first check
	 * closure using the school and post date stored on recnum.
	 */
	private static PamsData getDelete(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("type");
		returnData.get_HEADER().addElement("message");
		boolean single = false;
		String recnum = "";
		String type = "";
		String vendno = "";
		String vendref = "";
		String paydate = "";
		String ckno = "";
		
		try{
			// A missing flag unboxes as an exception and becomes false, selecting the multi-line
			// delete.
			single = (Boolean)param.get("single");
		}
		catch(Exception e){
			single = false;
		}
		
		try{
			recnum = StringUtil.scrub((String)param.get("recnum"));
		}
		catch(Exception e){
			recnum = "";
		}
		
		try{
			type = StringUtil.scrub((String)param.get("type"));
		}
		catch(Exception e){
			type = "";
		}
		
		try{
			vendno = StringUtil.scrub((String)param.get("vendno"));
		}
		catch(Exception e){
			vendno = "";
		}
		
		try{
			vendref = StringUtil.scrub((String)param.get("vendref"));
		}
		catch(Exception e){
			vendref = "";
		}
		
		try{
			ckno = StringUtil.scrub((String)param.get("ckno"));
		}
		catch(Exception e){
			ckno = "";
		}
		
		try{
			paydate = StringUtil.scrub((String)param.get("paydateS"));
		}
		catch(Exception e){
			paydate = "";
		}
		
		String query = "SELECT glschool, glpostdate FROM gledger WHERE recnum = " + recnum + "";
		
		ResultSet rs = null; 
		
		boolean change = false; //if no rs, wont save data
		try{
			rs = dlink.executeQuery(query);
			// recnum must still name an existing row in the multi-line mode, because closure is
			// checked on that row.
			if(rs != null){
				rs.first();
				String school = StringUtil.scrub(rs.getString("glschool"));
				Date postD = rs.getDate("glpostdate");
				
				change = checkForClosure(dlink, school, postD);
				// School 9999 bypasses the closure result, exactly as in insert and update.
				if(school.equals("9999")){
					change = true;
				}
			}
		}
		catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in Result Set for closure check", e.getStackTrace());
		}
		
		if(change){
			if(single){
				String sql = "DELETE FROM gledger WHERE recnum = " + recnum + "";
				try{
					dlink.executeUpdate(sql);
					Vector rowV = new Vector(1,1);
					rowV.addElement("success");
					rowV.addElement("");
					returnData.addRow(rowV);
					return returnData;
				}
				catch(Exception e){
					Vector rowV = new Vector(1,1);
					rowV.addElement("error");
					rowV.addElement("e001424 1" + e.getMessage());
					try{
						returnData.addRow(rowV);
					}
					catch(Exception ex){
						miscLogFile.logStackTrace("", getTitle(), "Error deleting single record in getDelete()", ex.getStackTrace());
					}
					return returnData;
				}
			}
			else{
				// Types 00 and 01 are excluded here as in getList, so balance rows are never
				// removed by this path.
				String sql = "DELETE FROM gledger WHERE glvenno = '" + vendno +
						"' " + "AND glrefno= '" + vendref + "' AND glpaydate = '" + paydate +
						"' " + "AND glttype NOT IN ('00', '01') AND glckno ='" + ckno + 
						"' " + "AND glttype = '" + type + "' ";
				try{
					dlink.executeUpdate(sql);
					Vector rowV = new Vector(1,1);
					rowV.addElement("success");
					rowV.addElement("");
					returnData.addRow(rowV);
					return returnData;
				}
				catch(Exception e){
					Vector rowV = new Vector(1,1);
					rowV.addElement("error");
					rowV.addElement("e001424 2" + e.getMessage());
					try{
						returnData.addRow(rowV);
					}
					catch(Exception ex){
						miscLogFile.logStackTrace("", getTitle(), "Error deleting whole record in getDelete()", ex.getStackTrace());
					}
					return returnData;
				}
			}
		}
		else{
			Vector rowV = new Vector(1,1);
			rowV.addElement("error");
			rowV.addElement("e002553");
			try{
				returnData.addRow(rowV);
			}
			catch(Exception ex){
				miscLogFile.logStackTrace("", getTitle(), "Error returning in getDelete() 2", ex.getStackTrace());
			}
			return returnData;
		}
	}

	/**
	 * Maps a category code to its uuid, taking the first matching row; no match or any error gives
	 * the empty string.
	 */
	public static String getCatUUID(PCLDataLink dlink, String fdccbCat) {
		String uuid = "";
		String sql = "SELECT ficatuuid FROM ficategory WHERE ficatcode = '" + fdccbCat + "'";
		try{
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first()){
				uuid = StringUtil.scrub(rs.getString("ficatuuid"));
			}
		}
		catch(Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error getting category uuid", e.getStackTrace());
		}
		return uuid;
	}
	
	/**
	 * Returns true when the month is still open: no closeout row exists for the school, calendar
	 * month and fiscal year. Any error returns false, which callers treat as closed.
	 */
	private static boolean checkForClosure(PCLDataLink dlink, String school, Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateS = sdf.format(date);
		int month = 0;
		int year = 0;
		
		StringTokenizer str = new StringTokenizer(dateS, "-");
		year = Integer.parseInt(str.nextToken());
		month = Integer.parseInt(str.nextToken());
		// Months before July belong to the fiscal year that began the previous July: month 3 of
		// year N checks 07/01/(N-1), month 9 checks 07/01/N.
		if(month < 7){
			year--;
		}
		String fiscalS = "07/01/" + year;
		
		// ctmonth is compared with the unpadded integer, so March is matched as '3', not '03'.
		String sql = "SELECT * FROM closeout " +
				"WHERE ctschool = '" + school + "' " +
				"AND ctmonth = '" + month + "' and ctfiscal = '" + fiscalS + "'";
		ResultSet rs = null; 
		try{
			rs = dlink.executeQuery(sql);
			if(rs.first()){
				return false;
			}
			else{
				return true;
			}
		}
		catch(Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error in checkForClosure()", e.getStackTrace());
			return false;
		}		
	}
	
	/**
	 * Returns true only when no gledger row already has this vendor and reference; an existing
	 * match or a query error returns false, which blocks the write.
	 */
	private static boolean testVendRef(PCLDataLink dlink, String vendno, String vendref, boolean isUpdate){
		String sql = "SELECT recnum FROM gledger WHERE glvenno = '" + vendno +
				"' " + "AND glrefno = '" + vendref + "'";

		ResultSet rs = null;
		try{
			rs = dlink.executeQuery(sql);
			if(!rs.first()){
				return true;
			}
			else{
				return false;
			}
		}
		catch(Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error in testVendRef()", e.getStackTrace());
			return false;
		}
	}
	
	/**
	 * Finds the most recent type 00 description for an account, searching the school, school 700
	 * and rows with blank or null school. An empty fund number skips the query and returns "".
	 */
	private static String getFundDesc(PCLDataLink dlink, String fundNum, String sch, String dist){
		String desc = "";
		
		if(!fundNum.equals("")){
			String query = "SELECT glacctdesc FROM gledger " +
					"WHERE gldistrict = '" + dist + "' " +
					"AND (glschool IN ('" + sch + "','700',' ','') OR glschool IS NULL) " +
					"AND glaccount ='" + fundNum + "' AND glttype = '00' " +
					"ORDER BY glpaydate DESC LIMIT 1 ";
			ResultSet rs = null;
			
			try{
				rs = dlink.executeQuery(query, false);
				if(rs.first()){
					desc = rs.getString("glacctdesc");
					// A null description becomes "" rather than null, so it can be embedded in SQL
					// text.
					desc = desc != null ? desc.trim() : "";
				}
				else{
					desc = "";
				}
			}
			catch(Exception e){
				miscLogFile.logStackTrace("", getTitle(), "Error in getFundDesc()", e.getStackTrace());
			}
		}
		return desc;
	}

	/**
	 * Returns the trimmed value with every apostrophe replaced by a backtick, so the name cannot
	 * end a quoted SQL literal; null becomes the empty string.
	 */
	private static String CheckData(String bvalue) {
        bvalue = bvalue != null ? bvalue.trim() : "";
        while (bvalue.indexOf("'") >= 0)
            bvalue = bvalue.replace('\'', '`');

        StringBuilder returnValue = new StringBuilder("");
        for (int k = 0; k < bvalue.length(); k++) {
            String temp = bvalue.substring(k, k + 1);

            if (temp.equals("'")) {
                returnValue.append("`");
            } else {
                returnValue.append(temp);
            }
        }
        return returnValue.toString();
    }
	
	/**
	 * Reads the highest glreceipt among deposit rows (check number DEP) for the district and
	 * school, adding one when increase is true. Any failure, such as a non-numeric or missing
	 * maximum, returns "1".
	 */
	private static String getReceiptNum(PCLDataLink dlink, String dist, String sch, boolean increase) {
		String recNum = "";
		String sql = "SELECT MAX(glreceipt) FROM gledger WHERE glckno = 'DEP' " +
				"AND gldistrict = '" + dist + "' AND glschool = '" + sch + "'";
		ResultSet rs = null; 
		try{
			rs = dlink.executeQuery(sql, false);
			rs.beforeFirst();
			rs.next(); // Will always find the maximum number in the Ledger
			//table for Deposit #'s
			recNum = StringUtil.scrub(rs.getString("max"));
			if(increase){
				int rec = Integer.parseInt(recNum);
				rec++;
				recNum = String.valueOf(rec);
			}
		}
		catch(Exception e){
			recNum = "1";
			miscLogFile.logStackTrace("", getTitle(), "Error in getReceiptNum()", e.getStackTrace());
		}
		return recNum;
	}

	/**
	 * Returns the comma-separated funds from fundsS that have no type 00 row for this exact
	 * district and school, or "" when all exist. The school is compared after BTRIM, so stored
	 * padding does not matter.
	 */
	private static String getFundsList(PCLDataLink dlink, String district, String school, String fundsS, Date paydate) {
		String fundList = "";
		// Both fiscal results are discarded, so paydate does not limit which accounts count.
		getFiscalStart(paydate);
		getFiscalEnd(paydate);
		
		String sql = "" +
				"SELECT DISTINCT ON (glaccount) glaccount " +
				"FROM gledger " +
				"WHERE gldistrict = '" 	+ district + "' " +
				"AND BTRIM(glschool) = '" 	+ school + "' " +
				"AND glttype = '00' " +
				"ORDER BY glaccount";
		
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);
			// When the school has no type 00 rows at all, the loop is skipped and "" is returned,
			// so the check lets every fund through.
			if(rs.last()){
				rs.beforeFirst();
				ArrayList<String> al = new ArrayList<>();
				
				while(rs.next()){
					String temp = StringUtil.scrub(rs.getString("glaccount"));
					
					al.add(temp);
				}
				// collect the requested funds that are not set up for this school
				PCLPamsTokenizer pt = new PCLPamsTokenizer(fundsS, ",");
				while(pt.hasMoreTokens()){
					String target = pt.nextToken();
					// Removing commas guards against a token that still carries its separator.
					target = target.replaceAll(",", "");
					if(!al.contains(target)){
						fundList+= target + ",";
					}
				}
				if(fundList.endsWith(",")){
					fundList = fundList.substring(0, fundList.lastIndexOf(","));
				}
			}
		}
		catch(Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error in getFundsList() ", e.getStackTrace());
		}
		return fundList;
	}
	
	/**
	 * Lists vendors for a district, optionally restricted to one or more schools, with a "New
	 * Vendor" row first when addNew is set and at least one vendor exists.
	 */
	private static PamsData getVendList(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		String schoolList = "''";
		String dist = "";
		String sch = "";
		boolean addNew = false;
		
		try{
			dist = StringUtil.scrub((String)param.get("district"));
		}
		catch(Exception e){
			dist = sa.getDistrict();
		}
		
		try{
			sch = StringUtil.scrub((String)param.get("school"));
			// A comma means several schools; formatCSV output is used as the IN list as returned,
			// while a single school is wrapped in quotes here.
			if(sch.contains(",")){
				sch = StringUtil.formatCSV((String)param.get("school"));
				schoolList = sch;
			}
			else{
				schoolList = "'" + sch + "'";
			}
		}
		catch(Exception e){
			schoolList = "'" + sa.getSchool() + "'";
		}
		
		try{
			addNew = (Boolean)param.get("addNew");
		}
		catch(Exception e){
			addNew = false;
		}
		
		Vector headers = new Vector();
		headers.add("vendno");
		headers.add("vendor");
		headers.add("address");
		pd.set_HEADER(headers);
		
		String sql = "SELECT vevenno AS vendno, vevendor AS vendor, veaddress1 AS address " +
				"FROM vendor WHERE vedistrict = '" + dist + "' ";
		if(!schoolList.equals("700")){
			// Vendors recorded under school 700, blank schools or no school are included alongside
			// the requested schools.
			sql += "AND (veschool IN (" + schoolList + ", '700', ' ', '') " +
					"OR veschool IS NULL) ";
		}
		
		// district 031 only lists vendors above 700000
		if(dist.equals("031")){
			sql += "AND vevenno > 700000 ";
		}
		sql += "ORDER BY vendno";
		
		try{
			ResultSet rs = dlink.executeQuery(sql, false);
			// The placeholder row is added only when vendors exist, so an empty result stays
			// empty.
			if(rs.last()){
				if(addNew){
					Vector v = new Vector();
					v.add("");
					v.add("New Vendor");
					v.add("");
					pd.addRow(v);
				}
				rs.beforeFirst();
				while(rs.next()){
					Vector v = new Vector();
					v.add(rs.getString("vendno"));
					v.add(rs.getString("vendor"));
					v.add(rs.getString("address"));
					pd.addRow(v);
				}
			}
		}
		catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getVendList()", e.getStackTrace());
		}
		
		return pd;
	}
	
	/**
	 * Lists one row per account with its description, from type 00 ledger rows for the district
	 * and schools, with an optional "New Account" row first.
	 */
	private static PamsData getAccountList(PCLDataLink dlink, HashMap hm,
			secAdd sa){
		PamsData pd = new PamsData();
		String schoolList = "''";
		String dist = "";
		String sch = "";
		sa.getSchool();
		boolean addNew = false;

		try {
			dist = StringUtil.scrub((String) hm.get("district"));
		} catch (Exception e) {
			dist = sa.getDistrict();
		}

		try {
			sch = StringUtil.scrub((String) hm.get("school"));
			if(sch.contains(",")){
				sch = StringUtil.formatCSV((String) hm.get("school"));
				schoolList = sch;
			}
			else{
				schoolList = "'" + sch + "'";
			}
		} catch (Exception e) {
			schoolList = "'" + sa.getSchool() + "'";
		}

		try {
			addNew = (Boolean) hm.get("addNew");
		} catch (Exception e) {
			addNew = false;
		}
		
		Vector headers = new Vector();
		headers.add("account");
		headers.add("desc");
		pd.set_HEADER(headers);
		
		String sql = "";
		// Like getFundDesc, this includes school 700, blank and null-school rows; btrim lets
		// padded school codes match.
		sql = "SELECT DISTINCT ON (glaccount) glaccount, glacctdesc " +
				"FROM gledger WHERE gldistrict = '" + dist + "' " +
				"AND (btrim(glschool) IN (" + schoolList + ",'700','') " +
				"OR glschool is null) "+
				"AND glaccount IS NOT NULL AND glttype ='00' " +
				"ORDER BY glaccount, glacctdesc, glpaydate DESC";
		try {
			ResultSet rs = dlink.executeQuery(sql, false);
			// fall back to a query without the glttype filter
			if(rs == null){
				sql = "SELECT DISTINCT ON (glaccount) glaccount, glacctdesc " +
				"FROM gledger WHERE gldistrict = '" + dist + "' " +
				"AND glschool IN (" + schoolList + ") " +
				"AND glaccount IS NOT NULL " +
				"ORDER BY glaccount, glacctdesc, glpaydate DESC";
				try{
					rs = dlink.executeQuery(sql, false);
				}
				catch(Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getAccountList() 2", e.getStackTrace());
				}
			}
			// An empty result skips both the placeholder and the loop, returning only the headers.
			if(rs.last()){
				if(addNew){
					Vector v = new Vector();
					v.add("");
					v.add("New Account");
					pd.addRow(v);
				}
				rs.beforeFirst();
				while(rs.next()){
					Vector v = new Vector();
					v.add(rs.getString("glaccount"));
					v.add(rs.getString("glacctdesc"));
					pd.addRow(v);
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getAccountList() 1", e.getStackTrace());
		}
		return pd;
	}
	
	/**
	 * Lists the categories of the district and schools ordered by name, always preceded by one
	 * blank row so the first choice is empty.
	 */
	private static PamsData getCategoryList(PCLDataLink dlink, HashMap param,
			secAdd sa){
		PamsData pd = new PamsData();
		String schoolList = "''";
		String dist = "";
		String sch = "";

		try {
			dist = StringUtil.scrub((String) param.get("district"));
		} catch (Exception e) {
			dist = sa.getDistrict();
		}

		try {
			sch = StringUtil.scrub((String) param.get("school"));
			if(sch.contains(",")){
				sch = StringUtil.formatCSV((String) param.get("school"));
				schoolList = sch;
			}
			else{
				schoolList = "'" + sch + "'";
			}
		} catch (Exception e) {
			schoolList = "'" + sa.getSchool() + "'";
		}
		
		Vector headers = new Vector();
		headers.add("ficatcode");
		headers.add("ficatname");
		headers.add("ficatuuid");
		pd.set_HEADER(headers);
		
		try{
			Vector blankRow = new Vector(1,1);
			for(int i = 0; i < headers.size(); i++){
				blankRow.add("");
			}
			pd.addRow(blankRow);
		}
		catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error builing blank row", e.getStackTrace());
		}
		
		String sql = "SELECT ficatcode, ficatname, ficatuuid " +
				"FROM ficategory WHERE fidistrict = '" + dist + "' " +
				"AND fischool IN (" + schoolList + ") " +
				"ORDER BY ficatname";
		try {
			ResultSet rs = dlink.executeQuery(sql, false);
			if(rs.last()){
				rs.beforeFirst();
				while(rs.next()){
					Vector v = new Vector();
					v.add(StringUtil.scrub(rs.getString("ficatcode")));
					v.add(StringUtil.scrub(rs.getString("ficatname")));
					v.add(rs.getString("ficatuuid"));
					pd.addRow(v);
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getCategoryList() ", e.getStackTrace());
		}
		return pd;
	}
	
	/**
	 * Maps a category uuid to its code; no match or any error returns "" without logging.
	 */
	public static String getCategoryCode(PCLDataLink dlink, String catuuid){
		String catcode = "";
		
		String catSql = "SELECT ficatcode FROM ficategory WHERE ficatuuid = '" + catuuid + "'";
		try{
			ResultSet catRS = dlink.executeQuery(catSql);
			if(catRS.first()){
				catcode = StringUtil.scrub(catRS.getString("ficatcode"));
			}
		}
		catch(Exception e){
			
		}
		return catcode;
	}
	/**
	 * Returns the July 1 that starts the fiscal year of pDate: month 3 of year N gives
	 * (N-1)-07-01, month 7 of year N gives N-07-01.
	 */
	private static String getFiscalStart(Date pDate){
		//-----------------
		// NOTE: DATE OF THE "FIS" year
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String tempDate = sdf.format(pDate);
		String fYear = tempDate.substring(0, 4);
		String fMon = tempDate.substring(5, 7);
		
		int tYearI = Integer.parseInt(fYear);
		int tMonI = Integer.parseInt(fMon);
		if(tMonI < 7){
			tYearI--;
		}
		String thisFis = "" + tYearI + "-07-01";
		return thisFis;
	}
	
	/**
	 * Returns the June 30 that ends the fiscal year of pDate: month 7 of year N gives (N+1)-06-30,
	 * month 6 of year N gives N-06-30.
	 */
	private static String getFiscalEnd(Date pDate){
		//-----------------
		// NOTE: DATE OF THE "FIS" year
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String tempDate = sdf.format(pDate);
		String fYear = tempDate.substring(0, 4);
		String fMon = tempDate.substring(5, 7);
		
		int tYearI = Integer.parseInt(fYear);
		int tMonI = Integer.parseInt(fMon);
		if(tMonI >= 7){
			tYearI++;
		}
		String thisFis = "" + tYearI + "-06-30";
		return thisFis;
	}
	
	/**
	 * Tag passed to every miscLogFile call so log entries can be traced to this class.
	 */
	private static String getTitle()
	{
		String _TITLE = " <fuFundsManagementLogic> ";
		
		return _TITLE;
	}

}
