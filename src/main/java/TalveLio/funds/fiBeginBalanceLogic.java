/*
 * Serves the ledger rows with transaction type '01' (labelled begin balances) in the gledger
 * table: it lists them as a grid with a running total, and deletes, inserts or updates single
 * rows. getData picks the action from the "process" parameter and passes one PCLDataLink, built on
 * the caller's connection, to that handler. The list handler returns 22 columns laid out by
 * getHeaders, and getVector adds the closing spacer and total rows in the same layout. Each write
 * handler returns a two-column type/message result holding one "success" or "error" row. Errors
 * are logged through miscLogFile and are not rethrown.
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
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class fiBeginBalanceLogic
{
    /**
     * Sends "delete", "insert" and "update" to their handlers and anything else to getList, so a
     * missing or unknown process value yields the listing. The result's shape depends on the
     * branch: the listing grid, or the type/message status table.
     */
    public static PamsData getData (Connection con, HashMap param, secAdd sa)
    {
    	PamsData pd = new PamsData ();
    	PCLDataLink dlink = new PCLDataLink(con);
    	String process = (String) param.get("process");
    	process = StringUtil.scrub(process);
    	if (process.equals("delete")) {
    		pd = getDelete(dlink, param, sa);
    	} else if (process.equals("insert")){
    		pd = getInsert(dlink, param, sa);
    	} else if (process.equals("update")){
    		pd = getUpdate(dlink, param, sa);
    	} else {
    		pd = getList(dlink, param, sa);
    	}
        return pd;
    }
    
    /**
     * Builds the listing for one district and school within a pay-date range. Each gledger row
     * becomes a 22-element vector in the order of getHeaders, and a running total of the entry
     * amounts is kept. After the data rows it appends a blank row and a "Total:" row. If anything
     * throws, it logs the error and returns whatever rows were added so far.
     */
    private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa) {
    	
    	PamsData pd = new PamsData ();			        	
    	java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
    	String _EMPTY = "";
    	String district = "";
    	String schList = _EMPTY;
    	Date dateFrom = null, dateTo = null;
    	
    	// If reading or cleaning the district parameter throws, the district falls back to the one
    	// on the caller's security object.
    	try {
    		district = StringUtil.scrub((String) param.get("district"));
    	} catch (Exception e) {
    		district = sa.getDistrict();
    	}
    	try {
    		schList = StringUtil.scrub((String) param.get("school"));
    	} catch (Exception e) {
    		schList = "";
    	}
    	// A failed cast leaves the date null. The dates are joined into the SQL through their
    	// string form, so the caller decides the format the database receives.
    	try {
    		dateFrom = (Date) param.get("fiscalStart");
    	} catch (Exception e){
    		
    	}
    	try {
    		dateTo = (Date) param.get("fiscalEnd");
    	} catch (Exception e) {
    		
    	}
    	
		// The header is set before any row is added, so the grid keeps its column names even when
		// the query fails.
		pd.set_HEADER(getHeaders());
		
	  	// Only type '01' rows are selected. They are sorted by district, school and account, which
	  	// is the order the grid shows them in. Text values pass through sqlText so an apostrophe
	  	// in a district or school stays inside its quotes.
	  	String sql = "SELECT * FROM gledger WHERE gldistrict = '" + sqlText(district) + "' AND glschool = '" + sqlText(schList) + "' " +
		  "AND glpaydate >= '" + dateFrom + "' AND glpaydate <= '" + dateTo + "' " +
		  "AND glttype = '01' ORDER BY gldistrict, glschool, glaccount";
		  	
	  	ResultSet rs = null;
	  	try 
	  	{
	  		DecimalFormat df = new DecimalFormat("0.00");
			df.setMaximumFractionDigits(2);
	        
	  		rs = dlink.executeQuery(sql);	
	  		Vector  rowV    = new Vector(1,1);
	  		double total = 0;
	  		String val = "";
	  		if (rs != null) {
	  			Date postdate = null;
	  			// The do-while reads the current row before it tests rs.next(), so it relies on
	  			// rs.first() having placed the cursor on the first row of the result.
	  			rs.first();
	  		
	  			do {
	  				
	  				String catuuid = StringUtil.scrub (rs.getString("glcatuuid"));
	  				String entamt = "";
	  				rowV    = new Vector(1,1);
	  				// This is a placeholder for the "Delete" column, which holds no data.
	  				rowV.addElement("");
	        
	  				rowV.addElement (StringUtil.scrub (rs.getString("gldistrict")));
	  				rowV.addElement (StringUtil.scrub (rs.getString("glschool")));
	  				rowV.addElement (StringUtil.scrub (rs.getString("glttype")));
	  				rowV.addElement (StringUtil.scrub (rs.getString("glaccount")));
	  				rowV.addElement (StringUtil.scrub (rs.getString("glacctdesc")));
	  				rowV.addElement (StringUtil.scrub (rs.getString("glmonth")));
	  				String catcode = "";
	  				try {
	  					// The category code is looked up from the row's category UUID. Any failure
	  					// leaves the cell blank rather than dropping the row.
	  					catcode = fuFundsManagementLogic.getCategoryCode(dlink, catuuid);
	  				} catch (Exception e){
	  					
	  				}
	        	
	  				rowV.addElement(catcode);
	  				String dept = StringUtil.scrub(rs.getString("gldept"));
	  				// A department stored as "0", or as empty, is shown blank. The budget and the
	  				// three sub numbers below follow the same rule.
	  				if (dept.equals("0") || dept.equals("")) {
	  					rowV.addElement("");
	  				} else {
	  					rowV.addElement(dept);
	  				}
	        	
	  				double entamtD = 0;
	  				try {
	  					// A missing or unreadable amount counts as zero, so it adds nothing to the
	  					// total.
	  					entamtD = rs.getDouble("glentamt");
	  				} catch (Exception e) {
	  					entamtD = 0;
	  				}
	        	
	  				// The amount is formatted to two decimals before it is shown or summed, so the
	  				// total adds up exactly the figures the user sees; for example, 12.5 is shown
	  				// as "12.50".
	  				entamt = df.format(entamtD);
	  				rowV.addElement(entamt);
	  				String budget = StringUtil.scrub(rs.getString("glbudget"));
	  				if (budget.equals("0") || budget.equals("")) {
	  					rowV.addElement("");
	  				} else {
	  					rowV.addElement(budget);
	  				}
	        	
	  				try {
	        		
	  					// The grid's "glpostdate" column is filled from glpaydate, which is the
	  					// field the date range filters on. Insert and update write the same date
	  					// into both fields.
	  					postdate = rs.getDate("glpaydate");
	  				} catch (Exception e) {
	  					postdate = null;
	  				}
	  				String tempD = "";
	  				if (postdate == null) {
	  					tempD = "";
	  				} else {
	  					try {
	  						tempD = sdf.format(postdate);
	  					} catch (Exception e) {
		        		
	  					}
	  				}
	        	
	  				rowV.addElement(tempD);
	  				rowV.addElement (StringUtil.scrub (rs.getString("glchar0")));
	  				String subno1 = StringUtil.scrub(rs.getString("glsubno"));
	  				if (subno1.equals("0") || subno1.equals("")) {
	  					rowV.addElement("");
	  				} else {
	  					rowV.addElement(subno1);
	  				}
	  				rowV.addElement (StringUtil.scrub (rs.getString("glsubname")));
	  				String subno2 = StringUtil.scrub (rs.getString("glsubno2"));
	  				if (subno2.equals("0") || subno2.equals("")) {
	  					rowV.addElement ("");
	  				} else {
	  					rowV.addElement (subno2);
	  				}
	  				rowV.addElement (StringUtil.scrub (rs.getString("glsubname2")));
	  				String subno3 = StringUtil.scrub (rs.getString("glsubno3"));
	  				if (subno3.equals ("0") || subno3.equals ("")) {
	  					rowV.addElement ("");
	  				} else {
	  					rowV.addElement(subno3);
	  				}
	  				rowV.addElement(StringUtil.scrub(rs.getString("glsubname3")));
	  				// This is a placeholder for the "Save" column. The record number and category
	  				// UUID follow it, and getUpdate uses them to find the row and keep its
	  				// category.
	  				rowV.addElement("");
	  				rowV.addElement(StringUtil.scrub(rs.getString("recnum")));	        	
	  				rowV.addElement(catuuid);
	  				pd.addRow(rowV);	
	  				// The total is rounded to two decimals after each row through getChop, so
	  				// binary drift cannot pile up. For example, 0.1 + 0.2 gives
	  				// 0.30000000000000004, which getChop turns into "0.30", so the total goes back
	  				// to 0.3.
	  				total = total + Double.parseDouble(entamt);
	  				val = getChop(total);
	  				total = Double.parseDouble(val);
	  			} while (rs.next());
	  		}
	 		
	  		// The spacer row comes first and the total row second. Both have 22 cells, so they
	  		// line up with the header.
	  		pd.addRow(getVector(false, total, df));
	  		pd.addRow(getVector(true, total, df));

	  	} catch (Exception e) {
	  		miscLogFile.logStackTrace(sa.getUserName(), getTitle (), "Error in getList", e.getStackTrace());
	  	}
		
	  	return pd;
    }
    
    /**
     * Deletes one ledger row by record number. The number goes through Long.parseLong, so a
     * non-numeric value such as "12a" throws before any SQL runs and is reported as error
     * "e002620:2" with the exception text.
     */
    private static PamsData getDelete(PCLDataLink dlink, HashMap param, secAdd sa)
    {
    	PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");
    	String recnum = "";     
    	try
    	{
    		// Only an exception raised while reading the parameter lands here, and it returns
    		// error "e002620:1".
    		recnum = StringUtil.scrub((String)param.get("recnum"));
    	} catch (Exception e) {
    		
            Vector  rowV    = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("e002620:1" +" " + e.getMessage());
            try
            {
                returnData.addRow(rowV);
            } catch (Exception ex)
            {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error with recnum in getDelete()", ex.getStackTrace());
            }

            return returnData;
    		
    	}    	
    	String sql = "";
    	try {
    		// Parsing to a long means only a plain integer, such as 4521, reaches the WHERE
    		// clause.
    		sql = "DELETE FROM gledger WHERE recnum = " + Long.parseLong(recnum) + "";
    		
    		dlink.executeUpdate(sql);

            // The "success" row is added only after executeUpdate returns without throwing. A
            // delete that matches no row is still reported as success.
            Vector  rowV    = new Vector(1,1);
            rowV.addElement("success");
            rowV.addElement("");
            returnData.addRow(rowV);
        
    	} catch (Exception e) {
    		
            Vector  rowV    = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("e002620:2" +" " + e.getMessage());
            try
            {
                returnData.addRow(rowV);
            } catch (Exception ex)
            {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error deleting vendor record in getDelete()", ex.getStackTrace());
            }

            return returnData;
    	}
    	
    	return returnData;
    }
    
    /**
     * Adds one begin-balance row from the first row of the PamsData passed as "lgr". An empty
     * account returns "w000333". An existing row for the same district, school and account returns
     * "w000334". A failed INSERT returns "e001650". Any other exception is logged and returns
     * "e001708" with its message.
     */
    private static PamsData getInsert(PCLDataLink dlink, HashMap param, secAdd sa)
    {
        PamsData returnData = new PamsData();
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");

        // grab data from param and test for errors
        PamsData tmpPD = null;
        try
        {
            // A value of the wrong type fails the cast here and returns "e000576". A missing value
            // gives null, and tmpPD.first() below then throws into the outer catch.
            tmpPD = (PamsData) param.get("lgr");
        } catch (Exception e)
        {
            Vector rowV = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("e000576 (tmpPD) " + e.getMessage());

            try
            {
                returnData.addRow(rowV);
            } catch (Exception ex)
            {
                miscLogFile.logStackTrace("", getTitle(), "Error in getInsert() returnData 1!", ex.getStackTrace());         
            }

            return returnData;
        }
        
        String dist = "", sch = "", account = "", month = "", catuuid = "", dept = "", begBal = "", budget = "", age = "";
        String subNo = "", subName = "", subNo2 = "", subName2 = "", subNo3 = "", subName3 = "", postDate = "";
        Date pDate = new Date();
        double deptD = 0.0, begBalD = 0.0, budgetD = 0.0, subD = 0.0, sub2D = 0.0, sub3D = 0.0;
        
        try
        {
            // Only the first row of the submitted grid is read. Any further rows are ignored.
            tmpPD.first();
            
            dist = StringUtil.scrub(tmpPD.getString("Dist"));
            sch = StringUtil.scrub(tmpPD.getString("Sch"));
            account = StringUtil.scrub(tmpPD.getString("glaccount"));
            if (account.equals(""))
            {
                Vector rowV = new Vector(1,1);
                rowV.addElement("error");
                rowV.addElement("w000333");

                try
                {
                    returnData.addRow(rowV);
                } catch (Exception ex)
                {
                    miscLogFile.logStackTrace("", getTitle(), "Error in getInsert() account number!", ex.getStackTrace());
                    
                }
                return returnData;
            }
            month = StringUtil.scrub(tmpPD.getString("glmonth"));
            catuuid = StringUtil.scrub(tmpPD.getString("glcatuuid"));
            dept = StringUtil.scrub(tmpPD.getString("gldept"));
            // An empty department becomes 0.0. A non-numeric one throws here, with no local
            // fallback, so the insert stops with "e001708".
            if (!dept.equals(""))
            {
                deptD = Double.parseDouble(dept);
            } else
            {
                deptD = 0.0;
            }
            begBal = StringUtil.scrub(tmpPD.getString("begBal"));
            
            try
            {
                // Unlike the department, an unparseable balance or budget quietly becomes 0.0 and
                // the insert goes ahead.
                begBalD = Double.parseDouble(begBal);
            } catch (Exception e)
            {
                begBalD = 0.0;
            }
            budget = StringUtil.scrub(tmpPD.getString("budget"));
            
            try
            {
                budgetD = Double.parseDouble(budget);
            } catch (Exception e)
            {
                budgetD = 0.0;
            }
            age = StringUtil.scrub(tmpPD.getString("age"));
            subNo = StringUtil.scrub(tmpPD.getString("subno"));
            try
            {
                subD = Double.valueOf (subNo);
            } catch (Exception e)
            {
                subD = 0;
            }
            subName = StringUtil.scrub(tmpPD.getString("subname"));
            subNo2 = StringUtil.scrub(tmpPD.getString("subno2"));
            try
            {
                sub2D = Double.valueOf(subNo2);
            } catch (Exception e)
            {
                sub2D = 0;
            }
            subName2 = StringUtil.scrub(tmpPD.getString("subname2"));
            subNo3 = StringUtil.scrub(tmpPD.getString("subno3"));
            try
            {
                sub3D = Double.valueOf(subNo3);
            } catch (Exception e)
            {
                sub3D = 0;
            }
            subName3 = StringUtil.scrub(tmpPD.getString("subname3"));
            
            postDate = StringUtil.scrub(tmpPD.getString("glpostdate"));
            try
            {
                // The post date must be "yyyy-MM-dd". Any other text, or an empty value, falls
                // back to the current date, so the row is still dated.
                pDate = sdf.parse(postDate);
            } catch (Exception e)
            {
                pDate = new Date();
            }
            
            try
            {
                subD = Double.valueOf(subNo);
            } catch (Exception e)
            {
                subD = 0;
            }
            try
            {
                sub2D = Double.valueOf(subNo2);
            } catch (Exception e)
            {
                sub2D = 0;
            }
            try
            {
                sub3D = Double.valueOf(subNo3);
            } catch (Exception e)
            {
                sub3D = 0;
            }
            
            // The duplicate check runs before the INSERT is built. If exist itself fails, it
            // reports false, and the insert goes ahead.
            boolean exists = exist(dlink, dist, sch, account);
            
            if (exists)
            {
                Vector rowV = new Vector(1,1);
                rowV.addElement("error");
                rowV.addElement("w000334");
                
                try
                {
                    returnData.addRow(rowV);
                } catch (Exception e)
                {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle (), "Error in getInsert() returnData 2", e.getStackTrace ());
                }
                return returnData;
            } 
            
            // Every value, numeric ones included, is wrapped in single quotes by this separator,
            // so numbers go in as quoted text such as '12.0'.
            String comma = "', '";
            // The row is always written with type '01', and the single parsed date is used for
            // both glpostdate and glpaydate. Numeric fields are written in Java's double form, so
            // a department of "12" becomes '12.0'.
            String sql = " INSERT into gledger (glttype, glaccount, glbudget, glpostdate, glpaydate, glcatuuid, gldept, glmonth, " +
            		"glentamt, glschool, gldistrict, glsubno, glsubname, glsubno2, glsubname2, glsubno3, glsubname3, glchar0) " +
            		"VALUES('01','" + sqlText(account) + comma + budgetD + comma + sdf.format(pDate) + comma + sdf.format(pDate) + comma + sqlText(catuuid) + comma + deptD + comma + 
            		sqlText(month) + comma + begBalD + comma + sqlText(sch) + comma + sqlText(dist) + comma + subD + comma + sqlText(subName) + comma + sub2D + comma + sqlText(subName2) + 
            		comma + sub3D + comma + sqlText(subName3) + comma + sqlText(age) + "')";
            
            try
            {
                // A failed INSERT is reported as "e001650" and is not logged, unlike the outer
                // catch below, which logs before it answers.
                dlink.executeUpdate(sql);
            } catch (Exception e)
            {
                Vector rowV = new Vector(1,1);
                rowV.addElement("error");
                rowV.addElement("e001650 (getInsert())");
                
                try
                {
                    returnData.addRow(rowV);
                } catch (Exception e2)
                {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 4!", e2.getStackTrace());
                }
                return returnData;
            }    
        } catch (Exception e)
        {
        	miscLogFile.logStackTrace("", getTitle(), "Error inserting data", e.getStackTrace());
        	
            Vector rowV = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("e001708: " + e.getMessage());
    
            try
            {
                returnData.addRow(rowV);
            } catch (Exception e2)
            {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 2", e2.getStackTrace());
            }
        	return returnData;
        }
        
        // reaching this must mean that the query was successful

        Vector  rowV    = new Vector(1,1);
        // Control reaches this point only when every step above finished without returning early.
        rowV.addElement("success");
        rowV.addElement("");
        
        try
        {
            returnData.addRow(rowV);
        } catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getInsert() returnData 3!", e.getStackTrace());
        }
        return returnData;
    }
    
    /**
     * Reports whether a matching row is already present for the district, school and account. A
     * query that returns at least one row means true, and any exception is logged and counted as
     * false.
     */
    private static boolean exist(PCLDataLink dlink, String district, String sch, String account)
    {
    	boolean exists = false;
    	String sql = "";
    	// School "700" is matched against type '00' rows, and also against rows whose school is
    	// "700", blank, empty or NULL.
    	if (sch.equals("700")) {
    		sql = "SELECT glaccount FROM gledger WHERE glaccount = '" + sqlText(account) + "' " +
    		  "AND gldistrict = '" + sqlText(district) + "' AND (glschool IN('" + sqlText(sch) + "', '700', " +
    		  "' ', '') OR glschool IS NULL) AND glttype = '00'";
    	} else { 
    		// Any other school needs an exact school match among type '01' rows.
    		sql = "SELECT glaccount FROM gledger WHERE glaccount = '" + sqlText(account) + "' " +
      		  "AND gldistrict = '" + sqlText(district) + "' AND (glschool IN('" + sqlText(sch) + "')) " +
      		  "AND glttype = '01'";
    	}
    	
    	ResultSet rs = null;
    	try {
    		
    		rs = dlink.executeQuery (sql);
    		// rs.first() returns true only when the query produced at least one row, so one match
    		// is enough.
    		if (rs.first()) {
    			exists = true;
    		} else {
    			exists =false;
    		}
    		
    	} catch (Exception e) {
    		miscLogFile.logStackTrace("", getTitle (), "Error in exist()! ", e.getStackTrace());
    		exists = false;
    	}
    	
    	return exists;
    	
    }
    
    /**
     * Rewrites one ledger row, found by its record number, from the first row of "lgr". It takes a
     * category code, not a UUID, and looks up the UUID itself. When "nameSec" is true and the
     * description changed, it also renames the account on later rows. The status codes match
     * getInsert, with "e001650" carrying the database message here.
     */
    private static PamsData getUpdate(PCLDataLink dlink, HashMap param, secAdd sa)
    {
    	PamsData returnData = new PamsData();
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");

        // grab data from param and test for errors
        PamsData tmpPD = null;
        try
        {
            tmpPD = (PamsData) param.get("lgr");
        } catch (Exception e)
        {
            Vector rowV = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("e000576 (getUpdate) " + e.getMessage());

            try
            {
                returnData.addRow(rowV);
            } catch (Exception ex)
            {
                miscLogFile.logStackTrace("", getTitle(), "Error in getUpdate() returnData 1!", ex.getStackTrace());         
            }

            return returnData;
        }
        
        String dist = "", sch = "", account = "", month = "", catcode = "", dept = "", begBal = "", budget = "", age = "";
        String subNo = "", subName = "", subNo2 = "", subName2 = "", subNo3 = "", subName3 = "", postDate = "", recnum = "";
        String acctdesc = "";
        Date pDate = new Date();
        boolean nameSec = false, newDesc = false;
        try {
        	// A missing "nameSec" unboxes from null and throws, and a value that is not a Boolean
        	// fails the cast. Either way description handling is turned off.
        	nameSec = (Boolean) param.get("nameSec");
        } catch (Exception e) {
        	nameSec = false;
        }
        double deptD = 0.0, begBalD = 0.0, budgetD = 0.0, subD = 0.0, sub2D = 0.0, sub3D = 0.0;
        
        try
        {
            tmpPD.first();
            
            dist = StringUtil.scrub(tmpPD.getString("Dist"));
            sch = StringUtil.scrub(tmpPD.getString("Sch"));
            account = StringUtil.scrub(tmpPD.getString("glaccount"));
            if (account.equals(""))
            {
                Vector rowV = new Vector(1,1);
                rowV.addElement("error");
                rowV.addElement("w000333");

                try
                {
                    returnData.addRow(rowV);
                } catch (Exception ex)
                {
                    miscLogFile.logStackTrace("", getTitle(), "Error in getInsert() account number!", ex.getStackTrace());
                    
                }
                return returnData;
            }
            month = StringUtil.scrub(tmpPD.getString("glmonth"));
            // The grid sends the category code shown by getList, and it is turned back into a UUID
            // before the write.
            catcode = StringUtil.scrub(tmpPD.getString("ficatcode"));
            dept = StringUtil.scrub(tmpPD.getString("gldept"));
            try
            {
                // Unlike getInsert, a blank or bad department falls back to 0.0 here instead of
                // aborting.
                deptD = Double.parseDouble(dept);
            } catch (Exception e)
            {
                deptD = 0.0;
            }
            begBal = StringUtil.scrub(tmpPD.getString("begBal"));
            
            try
            {
                begBalD = Double.parseDouble(begBal);
            } catch (Exception e)
            {
                begBalD = 0.0;
            }
            budget = StringUtil.scrub(tmpPD.getString("budget"));
            
            try
            {
                budgetD = Double.parseDouble(budget);
            } catch (Exception e)
            {
                budgetD = 0.0;
            }
            age = StringUtil.scrub(tmpPD.getString("age"));
            subNo = StringUtil.scrub(tmpPD.getString("subno"));
            try
            {
                subD = Double.valueOf (subNo);
            } catch (Exception e)
            {
                subD = 0;
            }
            subName = StringUtil.scrub(tmpPD.getString("subname"));
            subNo2 = StringUtil.scrub(tmpPD.getString("subno2"));
            try
            {
                sub2D = Double.valueOf(subNo2);
            } catch (Exception e)
            {
                sub2D = 0;
            }
            subName2 = StringUtil.scrub(tmpPD.getString("subname2"));
            subNo3 = StringUtil.scrub(tmpPD.getString("subno3"));
            try
            {
                sub3D = Double.valueOf(subNo3);
            } catch (Exception e)
            {
                sub3D = 0;
            }
            subName3 = StringUtil.scrub(tmpPD.getString("subname3"));
            
            postDate = StringUtil.scrub(tmpPD.getString("glpostdate"));
            recnum = StringUtil.scrub(tmpPD.getString("recnum"));
            try
            {
                pDate = sdf.parse(postDate);
            } catch (Exception e)
            {
                pDate = new Date();
            }
            
            try
            {
                subD = Double.valueOf(subNo);
            } catch (Exception e)
            {
                subD = 0;
            }
            try
            {
                sub2D = Double.valueOf(subNo2);
            } catch (Exception e)
            {
                sub2D = 0;
            }
            try
            {
                sub3D = Double.valueOf(subNo3);
            } catch (Exception e)
            {
                sub3D = 0;
            }
            // An empty UUID result leads to glcatuuid being set to SQL NULL further down.
            String catuuid = fuFundsManagementLogic.getCatUUID(dlink, catcode);
            
            if (nameSec) {
            	acctdesc = StringUtil.scrub(tmpPD.getString("desc"));
                // The stored description is compared before the UPDATE runs, because the UPDATE
                // does not change glacctdesc. Only updateNames writes the new description.
                newDesc = testDesc(dlink, recnum, acctdesc);
            }
            
            // Every column the grid edits is overwritten, the type is reset to '01', and the one
            // parsed date is again written to both date fields.
            String sql = "UPDATE gledger SET gldistrict = '" + sqlText(dist) + "', " + 
            		"glschool = '" + sqlText(sch) + "', glttype = '01', glchar0 = '" + sqlText(age) + "', " +
            		"glaccount = '" + sqlText(account) + "', glmonth = '" + sqlText(month) + "', " + 
            		"gldept = '" + deptD + "', glentamt = '" + begBalD + "', " + 
            		"glbudget = '" + budgetD + "', glpostdate = '" + sdf.format(pDate) + "', " +
            		"glpaydate = '" + sdf.format(pDate) + "', glsubno = '" + subD + "', " + 
            		"glsubname = '" + sqlText(subName) + "', glsubno2 = '" + sub2D + "', " +
            		"glsubname2 = '" + sqlText(subName2) + "', glsubno3 = '" + sub3D + "', " + 
            		"glsubname3 = '" + sqlText(subName3) + "', ";
            if (catuuid.equals("")) {
            		sql = sql + "glcatuuid = null ";
            } else {
            	sql = sql + "glcatuuid = '" + sqlText(catuuid) + "' ";
            }
            
            // A non-numeric record number throws here, before executeUpdate runs. The outer catch
            // then reports it as "e001708".
            sql = sql + "WHERE recnum = " + Long.parseLong(recnum) + "";
            
            try
            {
                dlink.executeUpdate(sql);
            } catch (Exception e)
            {
                Vector rowV = new Vector(1,1);
                rowV.addElement("error");
                rowV.addElement("e001650 (getUpdate()) " + e.getMessage());
                
                try
                {
                    returnData.addRow(rowV);
                } catch (Exception e2)
                {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getUpdate() returnData 4!", e2.getStackTrace());
                }
                return returnData;
            }    
        } catch (Exception e)
        {
        	miscLogFile.logStackTrace("", getTitle(), "Error updating data", e.getStackTrace());
        	
            Vector rowV = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement("e001708: " + e.getMessage());
    
            try
            {
                returnData.addRow(rowV);
            } catch (Exception e2)
            {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getUpdate() returnData 2", e2.getStackTrace());
            }
        	return returnData;
        }
        
        // The rename runs only after the main UPDATE has succeeded. Its failures are swallowed and
        // still count as success, because updateNames logs its own errors.
        if (newDesc) {
        	try {
        		updateNames(dlink, sch, account, acctdesc, postDate);
        	} catch (Exception e) {
        	
        	}
        
        }
        
        // reaching this must mean that the query was successful

        Vector  rowV    = new Vector(1,1);
        rowV.addElement("success");
        rowV.addElement("");
        
        try
        {
            returnData.addRow(rowV);
        } catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getUpdate() returnData 3!", e.getStackTrace());
        }
        return returnData;
    }
    
    /**
     * Gives the 22 column names of the listing grid. getList rows and getVector rows must keep
     * this order, cell for cell, and getInsert and getUpdate read input columns by some of these
     * names.
     */
    private static Vector getHeaders()
    {
        Vector headerV = new Vector(1,1);

		headerV.add("Delete");
		headerV.add("Dist");
		headerV.add("Sch");
		headerV.add("glttype");
		headerV.add("glaccount");
		headerV.add("desc");
		headerV.add("glmonth");
		headerV.add("ficatcode");
		headerV.add("gldept");
		headerV.add("begBal");
		headerV.add("budget");
		headerV.add("glpostdate");
		headerV.add("age");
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
    
    /**
     * Builds a summary row of 22 cells. With end false every cell is empty, which gives a spacer.
     * With end true, "Total:" goes in the fifth cell under "glaccount" and the formatted total in
     * the tenth under "begBal".
     */
    private static Vector getVector(boolean end, double total, DecimalFormat df) {
    	
    	Vector trialV = new Vector();
    		
		trialV = new Vector(1,1);

		
		trialV.addElement("");
		trialV.addElement("");
		trialV.addElement("");
		trialV.addElement("");
		if(end) {
			trialV.addElement("Total:");
		} else {
			trialV.addElement("");
		}
		trialV.addElement("");
		trialV.addElement("");
		trialV.addElement("");
		trialV.addElement("");
		if(end) {
			// The total uses the same "0.00" format as the row amounts, so 15.75 is shown as
			// "15.75".
			String temp = df.format(total);
			trialV.addElement (temp);	
		} else {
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
		
		return trialV;

    }
    
    /**
     * Rounds a number to exactly two decimals without grouping separators, using the default
     * locale's NumberFormat: 1234.5 gives "1234.50" and 2.0 gives "2.00". getList parses this
     * string back into its running total.
     */
    public static String getChop(double number)
 	{
 		
 		NumberFormat nf = NumberFormat.getInstance();
 		nf.setMinimumFractionDigits(2);
 		nf.setMaximumFractionDigits(2);
 		nf.setGroupingUsed(false);

 		return nf.format (number);
  	}
    
    /**
     * Returns true only when the row with that record number exists and its cleaned description
     * differs from accntDesc. A missing row, a non-numeric record number or a query error all give
     * false, so no rename happens.
     */
    public static boolean testDesc(PCLDataLink dlink, String recnum, String accntDesc) {
    	boolean changed = false;
    
    	String sql = "";
    	
    	
    	ResultSet rs = null;
    	try {
    		sql = "SELECT glacctdesc FROM gledger WHERE recnum = " + Long.parseLong(recnum) + "";
    	
    		rs = dlink.executeQuery(sql);
    		if (rs.first()) {
    			String glacctdesc = StringUtil.scrub(rs.getString("glacctdesc"));
    			if (!glacctdesc.equals(accntDesc)) {
    				changed = true;
    			}
    		}
    	} catch (Exception e) {
    		miscLogFile.logStackTrace("", getTitle(), "Error in testDesc resultset", e.getStackTrace());
    	}
    	return changed;
    }
    
    /**
     * Writes the new description to every row for the school and account whose glpostdate is on or
     * after postDate. The date is compared as the raw text the caller sent. Failures are logged
     * and not reported back to the caller.
     */
    public static void updateNames(PCLDataLink dlink, String sch, String account, String acctdesc, String postDate) {
    	String sql = "UPDATE gledger SET glacctdesc = '" + sqlText(acctdesc) + "' WHERE glschool = '" + sqlText(sch) + "' AND " +
    			"glaccount = '" + sqlText(account) + "' AND glpostdate >= '" + sqlText(postDate) + "'";
    	
    	try { 
    		dlink.executeUpdate(sql);
    	} catch (Exception e) {
    		miscLogFile.logStackTrace("", getTitle(), "Error updating account names", e.getStackTrace());
    	}
    }
    
    /**
     * Doubles each single quote so the value stays inside its quotes in SQL text, for example
     * "O'Neil" becomes "O''Neil". A null value becomes an empty string.
     */
    private static String sqlText(String value) {
    	if (value == null) {
    		return "";
    	}
    	return value.replace("'", "''");
    }
    
    /**
     * Gives the class label that every miscLogFile entry here uses.
     */
    private static String getTitle() {
    	String _TITLE = " <fiBeginBalanceLogic> ";
        return _TITLE;	
    }
}
