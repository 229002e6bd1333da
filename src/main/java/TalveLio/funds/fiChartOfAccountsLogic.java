/*
 * Serves a chart-of-accounts grid backed by the gledger table, where each account is a row with
 * transaction type '00'. getData reads the "process" value and sends the request to a list,
 * insert, update or delete routine. The list routine returns rows whose columns follow
 * getHeaders(). Insert and update read their values back from a PamsData passed as "lgr", using
 * those same column names. Every change routine returns a two-column type/message table holding
 * "success" or "error" plus a message code. Insert first runs exist1, and may run selectNum, to
 * check for a clashing account number or description and suggest a free number.
 */
package TalveLio.funds;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class fiChartOfAccountsLogic {

	/**
	 * Any "process" value other than delete, insert or update, including an unexpected one, falls
	 * through to getList. Each call builds a new PCLDataLink around the caller's Connection.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String process = (String) param.get("process");
		process = StringUtil.scrub(process);
		if (process.equals("delete")) {
			pd = getDelete(dlink, param, sa);
		} else if (process.equals("insert")) {
			pd = getInsert(dlink, param, sa);
		} else if (process.equals("update")){
			pd = getUpdate(dlink, param, sa);
		} else {
			pd = getList(dlink, param, sa);
		}
		return pd;
	}

	/**
	 * Builds the grid in three steps: a blank entry row, then one row per account chosen by one of
	 * three queries, with each column in getHeaders() order. A failing query is logged and leaves
	 * only the header and the blank row.
	 */
	private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String _EMPTY = "";
		String dist = _EMPTY;
		String schList = _EMPTY;
		Date dateFrom = null;
		Date dateTo = null;
		boolean inclAllSchs = false;
		
		// A district value that cannot be cast to String falls back to the user's own district
		// from secAdd. The school list falls back to empty.
		try{
			dist = StringUtil.scrub((String)param.get("district"));
		} catch (Exception e){
			dist = sa.getDistrict();
		}
		
		try{
			schList = StringUtil.scrub((String)param.get("school"));
		} catch (Exception e){
			schList = _EMPTY;
		}
		
		// Cast failures leave the fiscal range dates null; they are only used by the query for
		// schools other than "700".
		try{
			dateFrom = (Date) param.get("fiscalStart");
		} catch (Exception e){
		}
		
		try{
			dateTo = (Date) param.get("fiscalEnd");
		} catch (Exception e){
		}
		
		// Unboxing a missing "inclAllSchs" entry throws, and the catch turns that into false.
		try{
			inclAllSchs = (Boolean) param.get("inclAllSchs");
		} catch (Exception e){
			inclAllSchs = false;
		}
		
		pd.set_HEADER(getHeaders());
		
		// The blank row must have the same width as the header, 17 columns. The district and
		// school are pre-filled in columns 1 and 2, and the loop adds 14 empty strings for columns
		// 3 to 16.
		try { //Setup blank row for entering a new account
    		Vector blankRow = new Vector(1, 1);
    		blankRow.add(""); //Delete column
    		blankRow.add(dist); //Setup for proper district
    		blankRow.add(schList); //Setup for proper school
    		for (int i = 3; i < getHeaders().size(); i++) {
       			blankRow.add(""); //Remaining columns blank
       		}
    		pd.addRow(blankRow);
    	} catch (Exception e) {
    		miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error builing blank row", e.getStackTrace());
    	}
		
		String sql = "";
		// School "700" skips the fiscal date filter entirely. Any other school reads rows for that
		// school, "700", blank or null within the pay-date range.
		if (schList.equals("700")) {
			if (inclAllSchs) {
				// DISTINCT ON keeps the first row for each account and description pair after
				// ordering. The second copy of gledger, g2, lets type '00' rows from other schools
				// through when their account number appears in gledger.
				sql = "SELECT DISTINCT ON (g1.glaccount, g1.glacctdesc) " +
						"g1.recnum, " +
						"g1.gldistrict, " +
						"g1.glschool, " +
						"g1.glaccount, " +
						"g1.glcatuuid, " +
						"g1.gldept, " +
						"g1.glacctdesc, " +
						"g1.glpostdate, " +
						"g1.glpaydate, " +
						"g1.glsubno, " +
						"g1.glsubname, " +
						"g1.glsubno2, " +
						"g1.glsubname2, " +
						"g1.glsubno3, " +
						"g1.glsubname3 " +
						"FROM gledger AS g1, gledger AS g2 " +
						"WHERE g1.gldistrict = '" + escapeQuotes(dist) + "' " +
						"AND ((g1.glschool = '700' AND g1.glttype = '00') " +
						"OR ((g1.glschool != '700' and g1.glttype = '00') AND g1.glaccount  = g2.glaccount)) " +
						"ORDER BY g1.glaccount, g1.glacctdesc";
			} else {
				// Same column list as above, limited to type '00' rows whose school is "700".
				// DISTINCT ON needs the ORDER BY to start with the same columns.
				sql = "SELECT DISTINCT ON (glaccount, glacctdesc) " +
						"recnum, " +
						"gldistrict, " +
						"glschool, " +
						"glaccount, " +
						"glcatuuid, " +
						"gldept, " +
						"glacctdesc, " +
						"glpostdate, " +
						"glpaydate, " +
						"glsubno, " +
						"glsubname, " +
						"glsubno2, " +
						"glsubname2, " +
						"glsubno3, " +
						"glsubname3 " +
						"FROM gledger " +
						"WHERE gldistrict = '" + escapeQuotes(dist) + "' " +
						"AND ((glschool = '700' AND glttype = '00')) " +
						"ORDER BY glaccount, glacctdesc";				
			}
		} else {
			// Ordering by glpaydate DESC right after glaccount means DISTINCT ON keeps, for each
			// account, the row with the latest pay date in the range. BTRIM lets school values
			// padded with spaces still match.
			sql = "SELECT DISTINCT ON (glaccount) " +
					"recnum, " +
					"gldistrict, " +
					"glschool, " +
					"glaccount, " +
					"glcatuuid, " +
					"gldept, " +
					"glacctdesc, " +
					"glpostdate, " +
					"glpaydate, " +
					"glsubno, " +
					"glsubname, " +
					"glsubno2, " +
					"glsubname2, " +
					"glsubno3, " +
					"glsubname3 " +
					"FROM gledger " +
					"WHERE gldistrict = '" + escapeQuotes(dist) + "' " +
					"AND (BTRIM(glschool) IN " +
					"('" + escapeQuotes(schList) + "', '700', '') " +
					"OR glschool IS NULL) " +
					"AND glttype = '00' " +
					"AND glpaydate >= '" + dateFrom + "' " +
					"AND glpaydate <= '" + dateTo + "' " +
					"ORDER BY glaccount, glpaydate DESC, gldistrict, glschool";//Latest pay date first for each account

			}
		
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);
			// last() returns false on an empty result, so nothing is added. On a non-empty result,
			// beforeFirst() rewinds the cursor so the while loop starts at the first row.
			if(rs.last()) {
				rs.beforeFirst();
				Date tempD = null;
				String date = "";
				while (rs.next()) {
					Vector rowV = new Vector(1,1);
					
					// The UUID is read first because it feeds both the category-code lookup and
					// the last column of the row.
					String catuuid = StringUtil.scrub(rs.getString("glcatuuid"));
					
					rowV.add("");
					rowV.add(StringUtil.scrub(rs.getString("gldistrict")));
					rowV.add(StringUtil.scrub(rs.getString("glschool")));
					rowV.add(StringUtil.scrub(rs.getString("glaccount")));
					String catcode = "";
					// A failed category lookup is ignored and the code column stays blank.
					try{
						catcode = fuFundsManagementLogic.getCategoryCode(dlink, catuuid);
					} catch(Exception e) {
					}
					rowV.addElement(catcode);
					String dept = StringUtil.scrub(rs.getString("gldept"));
					// A department of "0" or empty is shown as blank. For example, a stored "0"
					// becomes "", while "12" stays "12".
					if (dept.equals("0") || dept.equals("")) {
      					rowV.addElement("");
      				} else {
      					rowV.addElement(dept);
      				}
					rowV.add(StringUtil.scrub(rs.getString("glacctdesc")));
					
					// The formatted value is yyyy-MM-dd. If getDate or format throws, the column
					// falls back to the scrubbed text of the column.
					try{ //Falls back to the raw value when the date is empty
						tempD = rs.getDate("glpostdate");
						date = sdf.format(tempD);
					} catch (Exception e){
						date = StringUtil.scrub(rs.getString("glpostdate"));
					}
					
					rowV.add(date);
					
					// The three sub-number pairs use the same rule as the department: "0" or empty
					// is displayed blank, and the name beside it is copied as stored.
					String subno1 = StringUtil.scrub(rs.getString("glsubno"));
	      			if (subno1.equals("0") || subno1.equals("")) {
	      				rowV.addElement("");
	      			} else {
	      				rowV.addElement(subno1);
	      			}
	      			rowV.add(StringUtil.scrub(rs.getString("glsubname")));
	      			
	      			String subno2 = StringUtil.scrub(rs.getString("glsubno2"));
	      			if (subno2.equals("0") || subno2.equals("")) {
	      				rowV.addElement("");
	      			} else {
	      				rowV.addElement(subno2);
	      			}
	      			rowV.add(StringUtil.scrub(rs.getString("glsubname2")));
	      			
	      			String subno3 = StringUtil.scrub(rs.getString("glsubno3"));
	      			if (subno3.equals("0") || subno3.equals("")) {
	      				rowV.addElement("");
	      			} else {
	      				rowV.addElement(subno3);
	      			}
	      			rowV.add(StringUtil.scrub(rs.getString("glsubname3")));
					
	      			// The trailing Save, recnum and glcatuuid cells keep the row at 17 columns.
	      			// Update and delete later rely on recnum to find the record.
	      			rowV.add(""); //Blank Save column
					rowV.add(StringUtil.scrub(rs.getString("recnum")));
					rowV.add(catuuid);

					pd.addRow(rowV);
				}
				
			}
		
		} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getList", e.getStackTrace());
		}
		
		return pd;
	}

	/**
	 * Deletes an account's '00' and '01' rows for one post date. It refuses when later activity of
	 * another type exists for that account in the data school.
	 */
	private static PamsData getDelete(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		returnData.get_HEADER().addElement("type");
		returnData.get_HEADER().addElement("message");
		
		String recnum = "";
		String school = "";
		String datasch = "";
		String account = "";
		String postdate = "";
		Date pDate = new Date();
		
		// Any exception while reading the parameters returns an error row straight away, before
		// any query is run.
		try{
			recnum = StringUtil.scrub((String)param.get("recnum"));
			school = StringUtil.scrub((String)param.get("school"));
			datasch = StringUtil.scrub((String)param.get("datasch"));
			account = StringUtil.scrub((String)param.get("account"));
			postdate = StringUtil.scrub((String)param.get("postdate"));
			try{
				pDate = sdf.parse(postdate);
			} catch (Exception e){
				pDate = new Date();
			}
    	} catch (Exception e) {
    		Vector rowV = new Vector(1,1);
    		rowV.addElement("error");
    		rowV.addElement("e002620: e000576:1 " + e.getMessage());
    		try {
    			returnData.addRow(rowV);
    		} catch (Exception ex) {
    			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error with recnum in getDelete()", ex.getStackTrace());
      		}
    		return returnData;
    	}
		
		
		
		// Looks for rows of any type other than '00' and '01' for the same account and school,
		// posted on or after the given post date. The date is compared as the raw post-date string
		// from the parameters.
		String sqlCheck = "SELECT * FROM gledger "
				+ "WHERE glaccount = '" + escapeQuotes(account) + "' "
				+ "AND glttype NOT IN ('00', '01') AND glpostdate >= '" + escapeQuotes(postdate) + "' "
				+ "AND glschool='" + escapeQuotes(datasch) + "' ";
		
		ResultSet rs = null;
		boolean result = false;
		
		// If this check query throws, the error is logged and result stays false, so the flow goes
		// on to the delete.
		try{
			rs = dlink.executeQuery(sqlCheck); 
			result = rs.first();
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Cannot get data from sqlCheck", e.getStackTrace());
		}
			
		
		String sql="";
		// Any matching row blocks the delete and returns the w000345 message code.
		if(result) {		
			Vector rowV = new Vector(1,1);
			rowV.addElement("error");
			
			rowV.addElement("w000345");
			try {
				returnData.addRow(rowV);
			} catch (Exception ex) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error deleting vendor record in getDelete()", ex.getStackTrace());
			}
			return returnData;
			
		}
		
		
		// Removes every '00' and '01' row for the account and exact post date whose school is the
		// data school, "700", empty, a single space or null. Rows posted on other dates are kept.
		sql = "DELETE FROM gledger WHERE glttype IN ('00', '01') and glaccount ='" + escapeQuotes(account) + "' AND glpostdate = '" + escapeQuotes(postdate) + "' " +
				"AND (glschool IN ('" + escapeQuotes(datasch) + "','700','',' ') OR glschool is null)";
		
		// A success row is only added after executeUpdate returns without throwing. Any failure
		// becomes an "e002620:2" error row with the exception message.
		try{
			dlink.executeUpdate(sql);	
			Vector rowV = new Vector(1,1);
			rowV.addElement("success");
			rowV.addElement("");
			
			returnData.addRow(rowV);
			
			return returnData;
		
		} catch (Exception e) {
			Vector rowV = new Vector(1,1);
    		rowV.addElement("error");
    		rowV.addElement("e002620:2 " + e.getMessage());
    		try {
    			returnData.addRow(rowV);
    		} catch (Exception ex) {
    			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error deleting vendor record in getDelete()", ex.getStackTrace());
    		}
    		return returnData;
		}
	}

	/**
	 * Inserts a new account from the first row of the "lgr" PamsData. It writes a '00' definition
	 * row and then a '01' row with an entered amount of zero, after exist1 finds no clash.
	 */
	@SuppressWarnings("unchecked")
	private static PamsData getInsert(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		returnData.get_HEADER().addElement("type");
		returnData.get_HEADER().addElement("message");
		PamsData tmpPD = null;
		try {
			tmpPD = (PamsData)param.get("lgr");
		} catch (Exception e) {
    		Vector rowV = new Vector(1,1);
    		rowV.addElement("error");
    		rowV.addElement("e000576 (tmpPD) " + e.getMessage());
    		try {
    			returnData.addRow(rowV);
    		} catch (Exception ex) {
    			miscLogFile.logStackTrace("", getTitle(), "Error in getInsert() returnData 1!", ex.getStackTrace());
      		}
    		return returnData;
    	}
		
		String dist = "";
		String sch = "";
		String account = "";
		String catcode = "";
		String catuuid = "";
		String dept = "";
		String accDesc = "";
		String subNo = "";
		String subName = "";
		String subNo2 = "";
		String subName2 = "";
		String subNo3 = "";
		String subName3 = "";
		String postDate = "";
		Date pDate = new Date();
		Date postD = new Date();
		// The "postdate" parameter is used only when the row's own post-date cell is empty.
		try{
			postD = (Date)param.get("postdate");
		} catch (Exception e){
			postD = new Date();
		}
		double deptD = 0.0;
		double subD = 0.0;
		double sub2D = 0.0;
		double sub3D = 0.0;
		try {
			// Only the first row of the PamsData is read. Column keys such as "Dist", "Sch" and
			// "desc" must match the names built in getHeaders().
			tmpPD.first();
			dist = StringUtil.scrub(tmpPD.getString("Dist"));
			sch = StringUtil.scrub(tmpPD.getString("Sch"));
			// An empty school is stored as "700" and is also checked by exist1 as "700".
			if (sch.equals("")) {
				sch = "700";
			}
			account = StringUtil.scrub(tmpPD.getString("account"));
			// An empty account number stops the insert with the w000333 code and writes nothing.
			if (account.equals("")) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("error");
				rowV.addElement("w000333");
				try {
					returnData.addRow(rowV);
					return returnData;
				} catch (Exception ex) {
					miscLogFile.logStackTrace("", getTitle(), "Error in getInsert() account number!", ex.getStackTrace());
				}
				return returnData;
			}
			catcode = StringUtil.scrub(tmpPD.getString("ficatcode"));
			dept = StringUtil.scrub(tmpPD.getString("dept"));
			// Double.parseDouble throws on a non-numeric department, and the outer catch turns
			// that into an "e001708" error. A value of "12" is stored as the text "12.0".
			if (!dept.equals("")) {
				deptD = Double.parseDouble(dept);
			} else {
				deptD = 0.0;
			}
			accDesc = StringUtil.scrub(tmpPD.getString("desc"));
			subNo = StringUtil.scrub(tmpPD.getString("subno"));
			subName = StringUtil.scrub(tmpPD.getString("subname"));
			subNo2 = StringUtil.scrub(tmpPD.getString("subno2"));
			subName2 = StringUtil.scrub(tmpPD.getString("subname2"));
			subNo3 = StringUtil.scrub(tmpPD.getString("subno3"));
			subName3 = StringUtil.scrub(tmpPD.getString("subname3"));
			postDate = StringUtil.scrub(tmpPD.getString("postdate"));
			// A post date that does not parse as yyyy-MM-dd is replaced by the current date, not
			// reported as an error. The same date is written to both glpostdate and glpaydate.
			if (postDate.equals("")){
				pDate = postD;
			} else {
				try{
					pDate = sdf.parse(postDate);
				} catch (Exception e){
					pDate = new Date();
				}
			}
			// Sub-numbers that are empty or non-numeric become 0.0 rather than failing. For
			// example, "" becomes 0.0 and "5" becomes 5.0.
			try {
				subD = Double.valueOf(subNo);
			} catch (Exception e) {
				subD = 0.0;
			}
			try {
				sub2D = Double.valueOf(subNo2);
			} catch (Exception e) {
				sub2D = 0.0;
			}
			try {
				sub3D = Double.valueOf(subNo3);
			} catch (Exception e) {
				sub3D = 0.0;
			}
			// exist1 returns "false" when the insert may go ahead. Otherwise it returns "both",
			// "number", "name", or a "700"-prefixed number^name string that is decoded below.
			String exist = exist1(dlink, dist, sch, account, accDesc, pDate);
			if (exist.equals("false")) { //Does not exist... Add the data
				catuuid = fuFundsManagementLogic.getCatUUID(dlink, catcode);
				String comma = "', '";
				// The comma constant closes one quoted value and opens the next, so every value,
				// numbers included, is sent as a quoted literal.
				String sql = "INSERT INTO gledger " +
						"(gldistrict, " +
						"glschool, " +
						"glttype, " +
						"glaccount, " +
						"gldept, " +
						"glacctdesc, " +
						"glpostdate, " +
						"glpaydate, " +
						"glsubno, " +
						"glsubname, " +
						"glsubno2, " +
						"glsubname2, " +
						"glsubno3, " +
						"glsubname3, " +
						"glcatuuid ) " +
						"VALUES ('" + escapeQuotes(dist) + comma +
						escapeQuotes(sch) + "', '00', '" +
						escapeQuotes(account) + comma +
						deptD + comma +
						escapeQuotes(accDesc) + comma +
						sdf.format(pDate) + comma +
						sdf.format(pDate) + comma +
						subD + comma +
						escapeQuotes(subName) + comma +
						sub2D + comma +
						escapeQuotes(subName2) + comma +
						sub3D + comma + 
						escapeQuotes(subName3) + "', ";
				
				//Accounts for a Blank Category Code
				if(catuuid.equals("")) {
					// The category UUID is not passed through escapeQuotes; it comes from
					// getCatUUID.
					sql += "null)";
				} else {
					sql += "'" + catuuid + "')";
				}
				
				// A failed '00' insert returns before the '01' row is attempted.
				try{
					dlink.executeUpdate(sql);
				} catch (Exception e) {
					Vector rowV = new Vector(1,1);
					rowV.addElement("error");
					rowV.addElement("e001650 (getInsert()) " + e.getMessage());
					rowV.addElement("");
					try {
						returnData.addRow(rowV);
						return returnData;
					} catch (Exception e2) {
						miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 3!", e2.getStackTrace());
					}
					return returnData;
				}
				
				//Also add a transaction type 01 (payments) row with an entered amount of 0 (zero)
				String sql2 = "INSERT INTO gledger " +
						"(gldistrict, " +
						"glschool, " +
						"glttype, " +
						"glaccount, " +
						"gldept, " +
						"glacctdesc, " +
						"glpostdate, " +
						"glpaydate, " +
						"glsubno, " +
						"glsubname, " +
						"glsubno2, " +
						"glsubname2, " +
						"glsubno3, " +
						"glsubname3, " +
						"glentamt, " +
						"glcatuuid ) " +
						"VALUES ('" 
						+ escapeQuotes(dist) + comma +
						escapeQuotes(sch) + "', '01', '" +
						escapeQuotes(account) + comma +
						deptD + comma +
						escapeQuotes(accDesc) + comma +
						sdf.format(pDate) + comma +
						sdf.format(pDate) + comma +
						subD + comma +
						escapeQuotes(subName) + comma +
						sub2D + comma +
						escapeQuotes(subName2) + comma +
						sub3D + comma + 
						escapeQuotes(subName3) + "', '0', ";
				
				//Accounts for a Blank Category Code
				if(catuuid.equals("")) {
					// This row adds the glentamt column with '0' just before the category UUID.
					// Otherwise it mirrors the '00' row.
					sql2 += "null)";
				} else {
					sql2 += "'" + catuuid + "')";
				}
				
				
				// The '00' row has already been executed by this point, so an error here is
				// reported after the definition row was written.
				try{
					dlink.executeUpdate(sql2);		
				}catch (Exception e) { //Error from inserting the 01 row
					Vector rowV = new Vector(1,1);
					rowV.addElement("error");
					rowV.addElement("e001650 (getInsert() 2) " + e.getMessage());
					rowV.addElement("");
					try {
						returnData.addRow(rowV);
					} catch (Exception e2) {
						miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 3!", e2.getStackTrace());
					}
					
					return returnData;
				}
			} else { //exists
				// A result such as "7004100^Supplies" gives number "4100" from index 3 up to the
				// caret and name "Supplies" after it. The message also carries the next free
				// number from selectNum.
				if (exist.contains("700")) {
					String canuse = selectNum(dlink, account, sch, dist);
					String number = exist.substring(3, exist.indexOf("^"));
					String name = exist.substring(exist.indexOf("^")+1);
					Vector rowV = new Vector(1,1);
					rowV.addElement("error");
					rowV.addElement("w000346 " + name + "(" + number + ")." + "w000347 " + canuse + ".w000348");
					try {
						returnData.addRow(rowV);
						return returnData;
					} catch (Exception e2) {
						miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 2", e2.getStackTrace());
					}
					return returnData;//return from here
				}else if (exist.equals("name")) {
					Vector rowV = new Vector(1,1);
					rowV.addElement("error");
					rowV.addElement("w000349");
					try {
						returnData.addRow(rowV);
						return returnData;
					} catch (Exception e2) {
						miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 2", e2.getStackTrace());
					}
					return returnData; //return from here
				}else if (exist.equals("number")) {
					String canuse = selectNum(dlink, account, sch, dist);
					Vector rowV = new Vector(1,1);
					rowV.addElement("error");
					rowV.addElement("w000350 " + canuse);
					try {
						returnData.addRow(rowV);
						return returnData;
					} catch (Exception e2) {
						miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 2", e2.getStackTrace());
					}
					return returnData; //return from here
				}else if (exist.equals("both")) {
					String canuse = selectNum(dlink, account, sch, dist);
					Vector rowV = new Vector(1,1);
					rowV.addElement("error");
					rowV.addElement("w000351 " + canuse + ".w000348");
					try {
						returnData.addRow(rowV);
						return returnData;
					} catch (Exception e2) {
						miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 2", e2.getStackTrace());
					}
					return returnData;//return from here
				}
			}
    	} catch (Exception e) {
    		miscLogFile.logStackTrace("", getTitle(), "Error inserting data", e.getStackTrace());
    		Vector rowV = new Vector(1,1);
    		rowV.addElement("error");
			rowV.addElement("e001708: " + e.getMessage());
			try {
				returnData.addRow(rowV);
			} catch (Exception e2) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 2", e2.getStackTrace());
			}
			return returnData;
    	}
		// Reached only on the path where both inserts succeed, or when the clash result matches
		// none of the handled values.
		Vector rowV = new Vector(1,1);
		rowV.addElement("success");
		rowV.addElement("");
		try {
			returnData.addRow(rowV);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 3!", e.getStackTrace());
		}
		return returnData;
	}
	
	//queries database to determine if the account exists (returns true) or doesn't exist (returns false)
	//for school 700 any matching account counts; otherwise only a matching account/name within the same school
	private static boolean exist(PCLDataLink dlink, String district, String sch, String account, String accDesc, Date postDate) {
		boolean exists = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String sql = "";
		// For school "700" the query ignores the description and matches on account number only.
		if (sch.equals("700")) {
			sql = "SELECT recnum, glaccount, glschool FROM gledger " +
			"WHERE glaccount = '" + escapeQuotes(account) + "' " +
			"AND gldistrict = '" + escapeQuotes(district) + "' " +
			"AND glttype = '00'";
		} else {
			sql = "SELECT recnum, glaccount, glschool FROM gledger " +
			"WHERE (glaccount = '" + escapeQuotes(account) + "' " +
			"OR glacctdesc = '" + escapeQuotes(accDesc) + "') " +
			"AND gldistrict = '" + escapeQuotes(district) + "' " +
			"AND glttype = '00'";
		}
		
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);
			if(rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String school = StringUtil.scrub(rs.getString("glschool"));
					// For school "700" the first returned row proves existence. Otherwise a row
					// counts only when its scrubbed glschool equals sch.
					if (sch.equals("700")) {
						return true;
					} else {
						if (sch.equals(school)) {
							return true;
						}
					}
				}
				
			} else {
				exists = false;
			}
		
		} catch (Exception e) {
				miscLogFile.logStackTrace("", getTitle(), "Error in exist()! ", e.getStackTrace());
				exists = false;
		}
		return exists;
	}
	
	/**
	 * Classifies how an entered account number and description clash with existing '00' rows in
	 * the district. It returns "false" for no blocking clash, "700"+number+"^"+name for a clash
	 * with a school-"700" row, or "both", "number" or "name" for the kind of match. The loop stops
	 * at the first decisive row, so row order affects the answer.
	 */
	private static String exist1(PCLDataLink dlink, String district, String sch, String account, String accDesc, Date pDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String exist = "false"; //assume does not exist
		String sql = "";
		boolean nameB = false;
		boolean numberB = false;
		if (sch.equals("700")) {
			// For school "700", matches on account or description across all dates and schools in
			// the district, with no ordering.
			sql = "SELECT recnum, glaccount, glacctdesc, glschool FROM gledger " +
			"WHERE (glaccount = '" + escapeQuotes(account) + "' " +
			"OR glacctdesc = '" + escapeQuotes(accDesc) + "') " +
			"AND gldistrict = '" + escapeQuotes(district) + "' " +
			"AND glttype = '00'";
		} else {
			// For other schools, only school-"700" rows, or rows paid on or after the entered
			// date, are considered. ORDER BY glschool DESC sorts the school codes as descending
			// text, which fixes which row is judged first.
			sql = "SELECT recnum, glaccount, glacctdesc, glschool FROM gledger " +
			"WHERE (glaccount = '" + escapeQuotes(account) + "' " +
			"OR glacctdesc = '" + escapeQuotes(accDesc) + "') " +
			"AND gldistrict = '" + escapeQuotes(district) + "' " +
			"AND glttype = '00' AND (glschool = '700' OR glpaydate >= '" + sdf.format(pDate) + "') " +
			"ORDER by glschool DESC";
		}
		
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);
			if(rs.first()) { //exists
				rs.beforeFirst();
				while (rs.next()) {
					String number = StringUtil.scrub(rs.getString("glaccount"));
					String name = StringUtil.scrub(rs.getString("glacctdesc"));
					String school = StringUtil.scrub(rs.getString("glschool"));
					// A school-"700" row with the same number and the same name is treated as no
					// clash, and the loop stops with "false". Any other match against a "700" row
					// stops with the encoded number^name.
					if (sch.equals("700")) { //checking for school 700
						if (school.equals("700")) { //existing 700 record
							if (number.equals(account)) { //number matches
								if (name.equals(accDesc)) {
									exist = "false";
									break; //does not exist
								} else { //numbers match, but names do not
									exist = "700" + number + "^" + name; //belongs to another school
									numberB = false;
									nameB = false;
									break;
								}
							} else if (name.equals(accDesc)) {//name matches, but number does not
								// Inside this branch number never equals account, because the
								// outer test already failed. Only the else path runs, encoding the
								// "700" row.
								if (number.equals(account)) { //should not exist -- unique
									exist = "false";
									break;
								} else {
									exist = "700" + number + "^" + name; //belongs to another school
									numberB = false;
									nameB = false;
									break;
								}
							}
						} else { //school does not match
							// Matches in other schools only raise flags and keep looping. For
							// example, one row matching the number and a later row matching the
							// name set both flags, and the check below turns that into "false".
							if (account.equals(number)) {
								exist = "true"; //exists
								numberB = true;
							}
							if (accDesc.equals(name)) {
								exist = "true"; //exists
								nameB = true;
							}
						}
						if (numberB && nameB) { //both already exist
							exist = "false";
							numberB = false;
							nameB = false;
							break;
						}
						//if only one exists, then continue while and check to see if next matches both
					} else {//checking for one school
						// A school-"700" row is handled first. If it does not stop the loop,
						// control still reaches the school comparison below, where "700" counts as
						// a different school.
						if (school.equals("700")) { //Belongs to another school
							if (number.equals(account)) { //number matches
								if (name.equals(accDesc)) {
									exist = "false";
									break; //does not exist
								} else { //numbers match, but names do not
									exist = "700" + number + "^" + name; //belongs to another school
									numberB = false;
									nameB = false;
									break;
								}
							} else if (name.equals(accDesc)) {//name matches, but number does not
								if (number.equals(account)) { //should not exist -- unique
									exist = "false";
									break;
								} else {
									exist = "700" + number + "^" + name; //belongs to another school
									numberB = false;
									nameB = false;
									break;
								}
							}
						}
						// A row from the same school always ends the search: "both" if the number
						// and name match, "number" if only the number matches, and otherwise
						// "name".
						if (sch.equals(school)) { //schools match
							if (account.equals(number)) {
								if (accDesc.equals(name)) { //both already exist
									exist = "both";
									numberB = true;
									nameB = true;
									break;
								} else { //number matches
									exist = "number";
									numberB = true; //for setting exist later in case of error
									nameB = false;
									break;
								}
							} else { //number does not match
								exist = "name";
								numberB = false;
								nameB = true;
								break;
							}
						} else { //schools do not match
							// A number match in another school only marks "true" with numberB and
							// leaves the loop running for a more decisive row.
							if (account.equals(number)) {
								exist = "true"; //exists
								numberB = true;
							}
							if (accDesc.equals(name) && sch.equals(school)) {
								exist = "true"; //exists
								nameB = true;
							}
						}
					}
				}
			} else { //does not exist
				exist = "false";
			}
		
		} catch (Exception e) {
				miscLogFile.logStackTrace("", getTitle(), "Error in exist()! ", e.getStackTrace());
				exist = "false";
		}
		// A leftover "true" is mapped to the kind of match. For example, numberB alone gives
		// "number", both flags give "both", and neither gives "name".
		if (exist.equals("true")) {
			if (numberB) {
				if (nameB) {
					exist = "both";
				} else {
					exist = "number";
				}
			} else {
				exist = "name";
			}
		}
		return exist;
	}
	
	//finds the next account number not yet used in the district
	private static String selectNum(PCLDataLink dlink, String number, String sch, String district) {
		String canUse = "";
		String sql = "";
		int count = 1;
		while (canUse.equals("")) {
			sql = "SELECT glaccount FROM gledger " +
			"WHERE glaccount = '" + escapeQuotes(number) + "' " +
			"AND gldistrict = '" + escapeQuotes(district) + "' " +
			"AND glttype = '00'";
		
			ResultSet rs = null;
			try {
				rs = dlink.executeQuery(sql);
				if(rs.first()) { //exists
					// count stays at 1, so each pass adds exactly one. A non-numeric account makes
					// parseInt throw, which is logged and ends the loop with "" returned.
					int num = Integer.parseInt(number);
					num += count;
					number = String.valueOf(num);
				} else {
					canUse = number;
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace("", getTitle(), "Error in selectNum()! ", e.getStackTrace());
				break;
			}
		} //end of while loop
		return canUse;
	}
	
	/**
	 * Rewrites the '00' row identified by recnum with values from the first row of "lgr". When
	 * "nameSec" is set and testDesc reports a new description, it then renames every occurrence of
	 * the account.
	 */
	private static PamsData getUpdate(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
		returnData.get_HEADER().addElement("type");
		returnData.get_HEADER().addElement("message");
		PamsData tmpPD = null;
		try {
			tmpPD = (PamsData)param.get("lgr");
		} catch (Exception e) {
    		Vector rowV = new Vector(1,1);
    		rowV.addElement("error");
    		rowV.addElement("e000576 (getUpdate) " + e.getMessage());
    		try {
    			returnData.addRow(rowV);
    		} catch (Exception ex) {
    			miscLogFile.logStackTrace("", getTitle(), "Error in getUpdate() returnData 1!", ex.getStackTrace());
      		}
    		return returnData;
    	}
		
		String dist = "";
		String sch = "";
		String account = "";
		String catcode = "";
		String catuuid = "";
		String dept = "";
		String acctdesc = "";
		String subNo = "";
		String subName = "";
		String subNo2 = "";
		String subName2 = "";
		String subNo3 = "";
		String subName3 = "";
		String postDate = "";
		String recnum = "";
		Date pDate = new Date();
		boolean nameSec = false;
		boolean newDesc = false;
		try{
			// A missing or non-Boolean "nameSec" value means the description check is skipped.
			nameSec = (Boolean)param.get("nameSec");
		} catch (Exception e){
			nameSec = false;
		}
		double deptD = 0.0;
		double subD = 0.0;
		double sub2D = 0.0;
		double sub3D = 0.0;
		try {
			tmpPD.first();
			dist = StringUtil.scrub(tmpPD.getString("Dist"));
			sch = StringUtil.scrub(tmpPD.getString("Sch"));
			// As in insert, an empty school is saved as "700" and an empty account number is
			// refused with w000333.
			if (sch.equals("")) {
				sch = "700";
			}
			account = StringUtil.scrub(tmpPD.getString("account"));
			if (account.equals("")) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("error");
				rowV.addElement("w000333");
				try {
					returnData.addRow(rowV);
					return returnData;
				} catch (Exception ex) {
					miscLogFile.logStackTrace("", getTitle(), "Error in getUpdate() account number!", ex.getStackTrace());
				}
				return returnData;
			}
			catcode = StringUtil.scrub(tmpPD.getString("ficatcode"));
			dept = StringUtil.scrub(tmpPD.getString("dept"));
			if (!dept.equals("")) {
				deptD = Double.parseDouble(dept);
			} else {
				deptD = 0.0;
			}
			acctdesc = StringUtil.scrub(tmpPD.getString("desc"));
			subNo = StringUtil.scrub(tmpPD.getString("subno"));
			subName = StringUtil.scrub(tmpPD.getString("subname"));
			subNo2 = StringUtil.scrub(tmpPD.getString("subno2"));
			subName2 = StringUtil.scrub(tmpPD.getString("subname2"));
			subNo3 = StringUtil.scrub(tmpPD.getString("subno3"));
			subName3 = StringUtil.scrub(tmpPD.getString("subname3"));
			postDate = StringUtil.scrub(tmpPD.getString("postdate"));
			//dash after the first two characters means MM-dd-yyyy
			String tPost = postDate;
			// The character at index 2 picks the format: MM-dd-yyyy values have a dash there,
			// while yyyy-MM-dd values have a digit. A post date shorter than two characters, or
			// one that fails to parse, throws to the outer catch and returns an "e001708" error.
			tPost = tPost.substring(2);
			if(tPost.startsWith("-"))
				pDate = sdf2.parse(postDate);
			else 
				pDate = sdf.parse(postDate);
			recnum = StringUtil.scrub(tmpPD.getString("recnum"));
			try {
				subD = Double.valueOf(subNo);
			} catch (Exception e) {
				subD = 0.0;
			}
			try {
				sub2D = Double.valueOf(subNo2);
			} catch (Exception e) {
				sub2D = 0.0;
			}
			try {
				sub3D = Double.valueOf(subNo3);
			} catch (Exception e) {
				sub3D = 0.0;
			}
			boolean exists = false;
			if (exists) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("error");
				rowV.addElement("w000334");
				try {
					returnData.addRow(rowV);
					return returnData;
				} catch (Exception e2) {
					miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getUpdate() returnData 2", e2.getStackTrace());
				}
				return returnData;
			} else {
				// testDesc gets the record number and the description from the grid, and its
				// result decides whether updateNames runs after the update.
				if (nameSec) {
					acctdesc = StringUtil.scrub(tmpPD.getString("desc"));
					newDesc = fiBeginBalanceLogic.testDesc(dlink, recnum, acctdesc);
				}
				//edit the record
				catuuid = fuFundsManagementLogic.getCatUUID(dlink, catcode);
				String comma = "', ";
				// Here comma ends a quoted value and adds the separator, so each SET expression
				// opens its own quote. glaccount and glacctdesc are not part of this statement; a
				// new description is only applied through updateNames below.
				String sql = "UPDATE gledger SET " +
						"gldistrict = '" + escapeQuotes(dist) + comma +
						"glschool ='" + escapeQuotes(sch) + comma +
						"glttype ='00" + comma +
						"gldept ='" + deptD + comma +
						"glpostdate ='" + sdf.format(pDate) + comma +
						"glpaydate = '" + sdf.format(pDate) + comma +
						"glsubno ='" + subD + comma +
						"glsubname ='" + escapeQuotes(subName) + comma +
						"glsubno2 ='" + sub2D + comma +
						"glsubname2 ='" + escapeQuotes(subName2) + comma +
						"glsubno3 ='" + sub3D + comma +
						"glsubname3 ='" + escapeQuotes(subName3) + comma;
				
				if(catuuid.equals("")) {
					sql += "glcatuuid = null ";
				} else {
					sql += "glcatuuid = '" + catuuid + "' ";
				}
				// The WHERE clause matches a single record number, so only the row being edited
				// changes.
				sql += "WHERE recnum = '" + escapeQuotes(recnum) + "' ";
				try{
					dlink.executeUpdate(sql);		
				}catch(Exception e) {
					Vector rowV = new Vector(1,1);
					rowV.addElement("error");
					rowV.addElement("e001650 (getUpdate())");
					try {
						returnData.addRow(rowV);
						return returnData;
					} catch (Exception e2) {
						miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getUpdate() returnData 4!", e2.getStackTrace());
					}
					return returnData;
				}
			}
    	} catch (Exception e) {
    		miscLogFile.logStackTrace("", getTitle(), "Error updating data", e.getStackTrace());
    		Vector rowV = new Vector(1,1);
    		rowV.addElement("error");
			rowV.addElement("e001708: " + e.getMessage());
			try {
				returnData.addRow(rowV);
			} catch (Exception e2) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getUpdate() returnData 2", e2.getStackTrace());
			}
			return returnData;
    	}
		
		// This runs only after the UPDATE succeeded. It passes the original post-date string, not
		// the parsed date, and any failure is ignored, so success is still reported.
		if (newDesc) {//had new name so update name for all the occurrences of the account
			try{
				fiBeginBalanceLogic.updateNames(dlink, sch, account, acctdesc, postDate);
			} catch (Exception e) {
			}
		}
		Vector rowV = new Vector(1,1);
		rowV.addElement("success");
		rowV.addElement("");
		try {
			returnData.addRow(rowV);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getUpdate() returnData 3!", e.getStackTrace());
		}
		return returnData;
	}

	/**
	 * Both the list grid and the insert and update readers use these names. Adding, removing or
	 * reordering a column means the row building in getList and the blank row must change with it.
	 */
	private static Vector getHeaders() {
		Vector headerV = new Vector(1,1);
		
		headerV.add("Delete");
		headerV.add("Dist");
		headerV.add("Sch");
		headerV.add("account");
		headerV.add("ficatcode");
		headerV.add("dept");
		headerV.add("desc");
		headerV.add("postdate");
		headerV.add("subno");
		headerV.add("subname");
		headerV.add("subno2");
		headerV.add("subname2");
		headerV.add("subno3");
		headerV.add("subname3");
		headerV.add("Save");
		headerV.add("recnum");
		headerV.add("glcatuuid");
		
		return headerV;
		
	}
	
	//doubles single quotes so a value can be placed inside a quoted SQL string literal
	private static String escapeQuotes(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal. For example,
		// "Parent's Fund" becomes "Parent''s Fund", and null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * The tag identifies this class in every miscLogFile entry it writes.
	 */
	private static String getTitle() {
		String _TITLE = " <fiChartOfAccountsLogic> ";
		return _TITLE;
	}
}
