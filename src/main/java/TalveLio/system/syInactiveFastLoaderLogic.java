/*
 * Two static entry points support a staff-login screen and share no state. getList builds a
 * PamsData table of adminpass logins joined to personalinfo, limited by the caller's secAdd
 * district and school. Its inactive column is turned into "True", "False" or "". updateList takes
 * rows in that same shape and finds every adminpass recnum matching each row's staff id, profile,
 * district and school. It then writes the matching t/f flag to adinactive. Only getList runs the
 * adinactive column check before using it.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Lists staff logins with their inactive flag and updates the flag in adminpass.
 */

public class syInactiveFastLoaderLogic
{
	/**
	 * Always true as written, so each query is logged under the caller's user name.
	 */
	private static boolean DEBUG()
	{
		return true;
	}
	
	public static PamsData getList(Connection conn, HashMap param, secAdd sa)
	{

        PCLDataLink dlink = new PCLDataLink(conn);        
		PreparedStatement pstmt = null;
		PamsData pd = new PamsData();
        Vector rowV;
		
		String _EMPTY = "";
		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String profileList = _EMPTY;
		boolean seperatedOnly = false;
		
		Date asOfDate = new java.util.Date();
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		
        try 
        {
        	year = StringUtil.scrub((String)param.get("year"));
        } 
        catch (Exception e) 
        {	
        	year = sa.getCurrentYear();
        }

        try 
        {
        	// A missing district parameter falls back to the caller's own district.
        	district = formatData(param.get("district"), sa.getDistrict());
        } 
        catch (Exception e) 
        {	
        	district = sa.getDistrict();
        }
        
        try 
        {
        	// A missing or non-String school parameter leaves the list empty.
        	schoolList = StringUtil.formatCSV((String)param.get("school"));
        } 
        catch (Exception e) 
        {	
        	schoolList = _EMPTY;
        }

        try 
        {
        	// A missing profile becomes "XX", so the profile filter below is still applied; only
        	// an exception leaves the list empty and drops the filter.
        	profileList = formatData(param.get("profile"), "XX");
        } 
        catch (Exception e) 
        {	
        	profileList = _EMPTY;
        }
        
        try 
        {
        	// A missing flag unboxes null and throws, and the catch turns that into false.
        	seperatedOnly = (Boolean)param.get("seperatedonly");
        } 
        catch (Exception e) 
        {	
        	seperatedOnly = false;
        }

        try 
        {
        	// A null or non-Date value falls back to the current moment.
        	asOfDate = (Date)param.get("asofdate");
        	if (asOfDate == null)
        	{
        		asOfDate = new java.util.Date();
        	}
        } 
        catch (Exception e) 
        {	
        	asOfDate = new java.util.Date();
        }


        miscJPAMSUtils mju = new miscJPAMSUtils(dlink.getConnection());
		// Passes the adinactive column, its table and a boolean-default-false definition before
		// the select below reads adinactive.
		mju.checkElement("adinactive", "adminpass", "boolean default false");

		
		ResultSet rs = null;

		// DISTINCT ON keeps one row per district, school and staff name. The ORDER BY uses only
		// those keys, so which row wins among duplicates is not fixed. pesepdate repeats the
		// personalinfo leave-date lookup.
		String SelectS = "SELECT DISTINCT ON (addistrict, adschool, adtea) addistrict as district, adschool as school, adtea as staffname, adid as staffid, adprofile as profile, adinactive as inactive, adminpass.recnum ";
	    SelectS += ", Case when (select distinct peleavedate from personalinfo WHERE (addistrict = pedistrict AND adid = pesid AND peleavedate IS NOT NULL)) is NOT NULL THEN (select distinct peleavedate from personalinfo WHERE (addistrict = pedistrict AND adid = pesid AND peleavedate IS NOT NULL))  ELSE null  END as pesepdate ";
	    SelectS += ", pedistrict, pesid, peleave, peleavedate FROM adminpass  INNER JOIN personalinfo ON (addistrict = pedistrict AND adid = pesid ";
		// When only separated staff are wanted, the join also requires a leave date on or before
		// asOfDate, formatted yyyy-MM-dd; otherwise this just closes the join condition.
		if (seperatedOnly)
		{
		    SelectS += "AND (peleavedate IS NOT NULL AND peleavedate <= '" + sdf.format(asOfDate) + "')) ";
		}
		else
		{
		    SelectS += ")";
		}
		SelectS += "WHERE ";
		// District "900" callers use the requested district and school list, and school "700"
		// callers use the school list within their own district. Everyone else sees only their own
		// school.
		if (sa.getDistrict().equals("900"))
		{
			SelectS += "adschool in (" + schoolList + ") AND addistrict = '" + district + "' ";
		}
		else if (sa.getSchool().equals("700"))
		{
			SelectS += "adschool in (" + schoolList + ") AND addistrict = '" + sa.getDistrict() + "' ";
		}
		else
		{
			SelectS += "adschool = '" + sa.getSchool() + "' AND addistrict = '" + sa.getDistrict() + "' ";
		}
		if (!profileList.equals(_EMPTY))
		{
		    SelectS += "AND adprofile IN (" + StringUtil.formatCSV(profileList) + ") ";
		}
		// Logins with a blank staff name are excluded.
		SelectS += "AND adtea != '' ORDER BY addistrict, adschool, adtea";

	    if(DEBUG())
	    {
	    	miscLogFile.log(sa.getUserName(), "syInactiveFastLoaderLogic ", "getList(): " + SelectS);
	    }

	    try 
	    {
			pstmt = dlink.prepareStatement(SelectS, false);    		
			rs = pstmt.executeQuery();
			
			int numCol = rs.getMetaData().getColumnCount();			
			rowV = new Vector(1,1);
	
			// last() tests for any row; an empty result returns a PamsData with no header and no
			// rows.
			if (rs.last())
			{
	   		 	Vector headerV = new Vector(1,1);

	   		 	for(int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++)
	   		 	{
	   		 		String col = rs.getMetaData().getColumnName(colIndex);
	   		 		col = col == null ? "" : col.trim();
	   		 		headerV.addElement(col);
	   		 	}
	   		 	
	   		 	pd.set_HEADER(headerV);
		    
	   		 	// Rewinds after last() so the loop below starts at the first row.
	   		 	rs.beforeFirst();
	   		 	
				while (rs.next())
				{
					rowV = new Vector(1,1);
					
					String inactive = StringUtil.scrub(rs.getString("inactive"));
			   		 	
					for(int i = 0; i < numCol; i++)
					{
						String st = rs.getString(i+1);
						
				   		st = st == null ? "" : st.trim();
				   		
						// Only the inactive column is rewritten: "t" becomes "True", "f" becomes
						// "False", and anything else, including null, becomes "".
						if (rs.getMetaData().getColumnName(i+1).equals("inactive"))
						{
							if (inactive.equals("t"))
							{
								st = "True";
							}
							else if (inactive.equals("f"))
							{
								st = "False";							
							}
							else
							{
								st = "";
							}
						}
						rowV.add(st);
					}
				
					pd.addRow(rowV);	
				}
			}
			
	    }
	    catch (SQLException e) 
	    {
	    	e.printStackTrace();
		}
	    catch (Exception sqle) 
	    {
	    	sqle.printStackTrace();
		}
        finally 
        {
        	// The result set and statement are closed even when the query failed, and close errors
        	// are only printed.
        	if (rs != null) 
        	{
        		try 
        		{
        			rs.close();
        			rs = null;
        		}
                catch (Exception e) 
                {
                	e.printStackTrace();
                }
            }
        	if (pstmt != null)
             {
                  try
                  {
                        pstmt.close();
                        pstmt = null;
                  }
                  catch(Exception ignore)
                  {
                        ignore.printStackTrace();
                  }
             }
        }

		return pd;
		
	}// End getList method
	

	/**
	 * Always returns null; failures are only printed.
	 */
	public static PamsData updateList(Connection con, HashMap param, secAdd sa)
	{		
		PCLDataLink dlink = new PCLDataLink(con);
        PamsData updateRows = null;		
        String[] inactive = new String[1];
        String staffid = "";
        String profile = "";
        String recnum = "";
		
		try
		{
	        // If this fails, updateRows stays null and the first call in the next block throws, so
	        // no row is updated.
	        updateRows = (PamsData)param.get("updatedata");
		}
		catch(Exception e)
		{
			System.out.println("<ERROR> Cannot get the data to update: " + e.getMessage());
			e.printStackTrace();
		}

		Vector rowV = null;
		
		try
		{
			// navigate through the rows return and build the query string to run against the database
			updateRows.beforeFirst();
			String inactiveS = "";
			while(updateRows.next())
			{
				String tempInact = "";
				inactiveS = updateRows.getString("inactive");

				// Any other value leaves tempInact empty, and that empty string is still written
				// to adinactive.
				if(inactiveS.equals("True"))
				{
					tempInact = "t";
				}
				else if (inactiveS.equals("False"))
				{
					tempInact = "f";
				}				
				staffid = updateRows.getString("staffid");
				profile = updateRows.getString("profile");				
			
				// Every adminpass row matching the four keys is collected, so duplicate logins are
				// all updated.
				String select = "SELECT recnum FROM adminpass WHERE adid = ? ";
				select +=		"AND adprofile = ? AND addistrict = ? AND adschool = ? ORDER BY recnum";				
				PreparedStatement selectStmt = dlink.prepareStatement(select, false);
				selectStmt.setString(1, staffid);
				selectStmt.setString(2, profile);
				selectStmt.setString(3, updateRows.getString("district"));
				selectStmt.setString(4, updateRows.getString("school"));
				ResultSet rs = selectStmt.executeQuery();
				
			    if(DEBUG())
			    {
			    	miscLogFile.log(sa.getUserName(), "syInactiveFastLoaderLogic ", "updateList(): " + select);
			    }

				PamsData tempPD = new PamsData();
		    	Vector tempV = new Vector(1,1);
		    	tempV.addElement("recnum");
				tempPD.set_HEADER(tempV);
				
				// first() tests for any match before the do-while copies each recnum into a
				// one-column PamsData.
				if(rs.first())
				{
					do {
						rowV = new Vector(1,1);
						rowV.addElement(rs.getString("recnum"));
						tempPD.addRow(rowV);
					}while(rs.next());
				}
				int size = tempPD.getRowCount();
				
				for(int i = 0; i < size; i++)
				{
					recnum = StringUtil.scrub((String)tempPD.getRow(i).elementAt(0));
					String sql = "UPDATE adminpass set adinactive = '" + tempInact + "' ";
					sql += "WHERE recnum ='" + recnum + "'";					
					// Each recnum is updated in its own statement; an exception here abandons this
					// and all remaining rows.
					dlink.executeUpdate(sql, true);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;

	}// End updateList method

	/**
	 * Same null substitution and trimming as elsewhere, followed by StringUtil.scrub.
	 */
	private static String formatData(Object object, Object sub)
	{
		String value = object != null ? object.toString().trim() : sub.toString().trim();

		return StringUtil.scrub(value);
	}
	
}	// End syInactiveFastLoaderLogic class
