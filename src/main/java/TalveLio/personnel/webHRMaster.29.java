package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class webHRMaster{

	@SuppressWarnings("unchecked")
	public static Vector MakeDescriptionColumn(Vector column, String type){
		
		if (type.equals("SalaryCompensation")){
			column.addElement("Pay Grade");
			column.addElement("Pay Setp");
			column.addElement("Pay Range");
			column.addElement("Base Salary/Wage");
			column.addElement("Earning Rates of Pay");
			column.addElement("Measurement Units");
			column.addElement("Other Compensation Types");
			column.addElement("Supplementary Pay Type");
			column.addElement("Salary for Overtime");
			column.addElement("Overtime Identifier");
			column.addElement("Compensation Description");
			column.addElement("Compensation Eligibility");
			column.addElement("Compensation Amount");
		}
		
		else if (type.equals("BenefitCompensation")){
			column.addElement("Fringe Benefit Type");
			column.addElement("Eligibility Status");
			column.addElement("Ineligibility Reason");
			column.addElement("Coverage Description");
			column.addElement("Coverage Type");
			column.addElement("Coverage Identifier");
			column.addElement("Coverage Amount");
			column.addElement("Special Terms");
			column.addElement("Coverage Beginning Date");
			column.addElement("Coverage Ending Date");
			column.addElement("Vesting Percentage");
			column.addElement("Anticiapated Use Date");
			column.addElement("Actual Use Date");
			column.addElement("Institution Name");
			column.addElement("Complete Address");
			column.addElement("Communication Status");
			column.addElement("Communication No. Type");
			column.addElement("Communication Number");
			column.addElement("Email");
		}
		
		else if (type.equals("BenefitContributorContribution")){
			column.addElement("Institution Name of Contributor");
			column.addElement("Complete Address");
			column.addElement("Communictation Status");
			column.addElement("Communication No. Type");
			column.addElement("Communication No.");
			column.addElement("Email");
			column.addElement("Contributor Type");
			column.addElement("Contribution Type");
			column.addElement("Contribution Amount");
			column.addElement("Payment per Pay Period");
		}
		
		else if(type.equals("Beneficiary")){
			column.addElement("Name");
			column.addElement("Relation to Staff Member");
			column.addElement("Complete Address");
			column.addElement("Communication Status");
			column.addElement("Communication No. Type");
			column.addElement("Communication No.");
			column.addElement("Email Type");
			column.addElement("Email");
		}
		
		return column;
	}
	
	/*
	 * This function checks if a String is null or empty
	 * */
	public static boolean EmptyOrNull(String line) {
		if (line == null) {
			return true;
		}
		else if (line.equals("")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Builds a SQL value fragment with a trailing comma. " abc " gives "'abc',", and null or blank
	 * input gives "null,".
	 */
	private static String fixData(String data){
		if (data == null){
			data = "";
		}
		
		data = data.trim();
		
		if (data.equals("")){
			data = "null,";
		}else{
			data = "'" + data + "',";
		}
		return data;
	}
	
	/**
	 * Only null and "" become "0". Whitespace-only strings pass through unchanged.
	 */
	private static String fixNumDataString(String data){
		String temp = "0";
		
		if (data == null || data.equals("")){
			temp = "0";
		}else{
			temp = data;
		}
	
		return temp;
	}
	
	/**
	 * Returns the text before the first space, or the whole string when it has no space: "123
	 * North" gives "123". A leading space, the text "null", or null input give "".
	 */
	private static String getCode(String data)
	{
		String temp = "";
		try{
					
			int index = 0;
			if (!data.equals("")){
			
				index =data.indexOf(" ");
				if(index >= 1){
					temp = data.substring(0, index);
				}else if(data.length() > 0 && index < 0){
					temp = data;
				}
				
				if(temp.equals("null") || temp == null){
					temp = "";
				}
			}
		}catch (Exception e){}
		
		return temp;
	}
	
	/**
	 * Unlike the static readers, this one needs an instance. It returns the trimmed value, or ""
	 * for SQL NULL or any read error.
	 */
	public String getValue(ResultSet rs, String fieldname){
		
		
		String temp = "";
		
		try{
		
		temp = rs.getString(fieldname);
			
		}catch (Exception e){}
		
		return (temp == null) ? "" : temp.trim();
	    
	}
	
	/**
	 * On a read error, scrub receives null.
	 */
	public static String getStaticValueString(ResultSet rs, String fieldname){
		
		String temp = "";
		
		try{
		
		temp = rs.getString(fieldname);
			
		}catch (Exception e){}
		
		return StringUtil.scrub(temp);
	    
	}
	
	/**
	 * SQL NULL and read errors both give 0, so neither can be told apart from a stored zero.
	 */
	public static int getStaticValueInt(ResultSet rs, String fieldname){
	    int temp = 0;
		
		try{
		
		temp = rs.getInt(fieldname);
			
		}catch (Exception e){}
		
		return temp;
	}
	
	/**
	 * SQL NULL and read errors both give 0.0, and the boxed result is never null.
	 */
	public static Float getStaticValueFloat(ResultSet rs, String fieldname){
	    float temp = 0.00f;
		
		try{
		
		temp = rs.getFloat(fieldname);
			
		}catch (Exception e){}
		
		return temp;
	}	
	
	public static String getStaticValue(ResultSet rs, int fieldnum){
		
		String temp = "";
		
		try{
		
		temp = rs.getString(fieldnum);
			
		}catch (Exception e){}
		
		return (temp == null) ? "" : temp.trim();
	    
	}
	
	/**
	 * SQL NULL and read errors both give false.
	 */
	public static boolean getStaticBoolean(ResultSet rs, String fieldname){
	
		boolean temp = false;
		
		try{
		
		temp = rs.getBoolean(fieldname);
			
		}catch (Exception e){}
		
		return temp;
    
	}

	/**
	 * Formatting to yyyy-MM-dd drops the time of day. A null or unformattable input returns null.
	 */
	public static java.sql.Date UtilDateToSQLDate(java.util.Date tDate){

		java.sql.Date finalDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		try{
			String temp = sdf.format(tDate);
			finalDate = StringUtil.parseSqlDate(temp, "yyyy-MM-dd");
			return finalDate;
		}catch(Exception e){
			return null;
		}
		
	}
	
	/**
	 * Expects column text in yyyy-MM-dd and returns MM/dd/yyyy. Null, empty, "null" or unparseable
	 * text give "". DateFormat.parse reads only the leading date, so text with a time part after
	 * it still converts.
	 */
	public static String getStaticValueDate(ResultSet rs, String fieldname){
				
		Date newdate = new Date();
		String temp = "";
		boolean debug = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String formattedDate = "";
		newdate = null;
		
		try{
			
			temp = rs.getString(fieldname);
			
			if ((temp != null) && (!temp.equals("")) && (!temp.equals("null"))){
				newdate = sdf.parse(temp);
				formattedDate = sdf2.format(newdate);
			}
			
		}catch (Exception ex){
			if (debug == true){
				miscLogFile.log("", "webHRMaster", "An error occurred while retrieving value for '" + fieldname + "', in getStaticValueDate(ResultSet, String) in webHRMaster!");
				miscLogFile.log("", "webHRMaster", " string: " + temp);
				ex.printStackTrace();
			}
		}
		
		return formattedDate;
	}
	
	public static Date getStaticDate(ResultSet rs, String fieldname){
		
		Date newdate = null;
		boolean debug = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		try{
			
			String tempDate = StringUtil.scrub(rs.getString(fieldname));
						
			if (!tempDate.equals("")){
				// The returned Date carries 12:00 local time rather than midnight.
				tempDate = tempDate + " 12:00"; 
				newdate = sdf.parse(tempDate);
			}
			
		}catch (Exception ex){
			if (debug == true){
				miscLogFile.log("", "webHRMaster", "An error occurred while retrieving value for '" + fieldname + "', in getStaticValueDate(ResultSet, String) in webHRMaster!");
				miscLogFile.log("", "webHRMaster", " string: " + newdate);
				ex.printStackTrace();
			}
		}
		return newdate;
	}
	
	/**
	 * Returns a Date at local midnight, or null for empty, "null" or unparseable text.
	 */
	public static Date getStaticDateFromString(ResultSet rs, String fieldname){
		
		Date newdate = new Date();
		String temp = "";
		boolean debug = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String formattedDate = "";
		
		newdate = null;
		
		try{
			
			temp = rs.getString(fieldname);
			
			if ((temp != null) && (!temp.equals("")) && (!temp.equals("null"))){
				newdate = sdf.parse(temp);
				formattedDate = sdf2.format(newdate);
			}
			
		}catch (Exception ex){
			if (debug == true){
				miscLogFile.log("", "webHRMaster", "An error occurred while retrieving value for '" + fieldname + "', in getStaticDateFromString(ResultSet, String) in webHRMaster!");
				miscLogFile.log("", "webHRMaster", " string: " + temp);
				ex.printStackTrace();
			}
		}
		return newdate;
	}
	
	public static String formatDateValue(String Date1){
		Date newdate = new Date();
		String temp = "";
		boolean debug = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String formattedDate = "";
		
		newdate = null;
		
		try{
			temp = Date1;
			if ((Date1 != null) && (!Date1.equals("")) && (!Date1.equals("null"))){
				
				// The position of the first separator picks the parser. A '/' before index 6 means
				// MM/dd/yyyy, and a '-' before index 6 means yyyy-MM-dd. Anything else goes to the
				// deprecated Date(String) parser. Output is always MM/dd/yyyy, or "" on empty
				// input or any failure.
				if (Date1.contains("/") && Date1.indexOf("/") < 6){
					newdate = sdf2.parse(Date1);
				}
				else if (Date1.contains("-") && Date1.indexOf("-") < 6){
					newdate = sdf.parse(Date1);
				}else{
					newdate = new Date(Date1);
				}
				formattedDate = sdf2.format(newdate);
			}
			
		}catch (Exception ex){
			if (debug == true){
				miscLogFile.log("", "webHRMaster", "An error occurred while formatting date value in formatDateValue(String) in webHRMaster!");
				miscLogFile.log("", "webHRMaster", " string: " + temp);
				ex.printStackTrace();
			}
		}
		return formattedDate;
	}
	
	/**
	 * Creates a PamsData object which houses the data for the School JCombobox.  This is so we can just use this method to build this combobox
	 * any time we need it.
	 
	 * @param con - Java.sql.Connection - The database connection
	 * @param params - HashMap - containing a year (String) parameter
	 * @return result - PamsData - Containing all the Schools to add to this JCombobox
	 */
	public static PamsData initializeHRSchool(Connection con, HashMap params, secAdd sa){
		
		PamsData result = new PamsData();
		Vector head = new Vector();
		Vector data = new Vector();
		Vector row = new Vector();
		
		try{
			
			String year = StringUtil.scrub((String) params.get("year"));
			String district = StringUtil.scrub((String) params.get("district"));
			PamsData pd = SetupValue.getSchools(new PCLDataLink(con), sa, year, district);
			
			data = pd.get_ROWS();
			head = pd.get_HEADER();
			
			// District-level users (school 700) get an ALL choice at the top.
			if(sa.getSchool().equals("700")){
				row.addElement("ALL");
				row.addElement("ALL Schools");
				data.add(0, row);
			}
			
			boolean blank = false;
			try{
				if(params.containsKey("blank")){
					blank = (Boolean) params.get("blank");
				}
			}catch(Exception e){}
			// This row is inserted at index 0 after the ALL row, so the blank row ends up first. A
			// "blank" value that is not a Boolean is treated as false.
			if(blank){
				row = new Vector();
				row.addElement("");
				row.addElement("");
				data.add(0, row);				
			}
			
		}catch (Exception e){}
		
		// When anything above fails, the header and rows are whatever was gathered before the
		// failure. Both are empty when the school lookup itself failed.
		result.set_HEADER(head);
		result.set_ROWS(data);
		
		return result;
	}
	
	/**
	 * This method contains the query for getting a list of School Years from the contracts table in the PESITPOS table.  This way 
	 * we can have the JCombobox display only the school Years that have actual data
	 
	 * @param con - java.sql.Connection - database connection
	 * @return temp - Vector - holding one row with "ALL" and the school years
	 */
	public static Vector initializeJComboYearFromContracts(Connection con, HashMap params, secAdd sa){
		Vector temp = new Vector();
		
		String sql="SELECT DISTINCT schoolYr from pesitpos ORDER BY schoolYr desc";
		
		try{
			
			//start getting data from the database for the JComboBox
			PCLDataLink dlink = new PCLDataLink(con);
			ResultSet rs = dlink.executeQuery(sql, true);
			// first() only tests for an empty result, and beforeFirst() rewinds so the loop does
			// not skip the first year. With no rows, an empty Vector comes back, without the "ALL"
			// row.
			if (rs.first()){
				rs.beforeFirst();
				Vector row = new Vector();
				row.addElement("ALL");
				while (rs.next()) {
					String year = StringUtil.scrub(rs.getString("schoolYr"));
					if (!year.equals("")) {
						row.addElement(year);
					}
		        }		
				temp.addElement(row);
				
				try{
					//do we add years to the list
					if (params.containsKey("addyears")){
						int addyrsI = Integer.parseInt(StringUtil.scrub(params.get("addyears").toString()));
						if (addyrsI > 0){
							int insindexI = 0;
							Vector rowV = (Vector)temp.elementAt(0);
							//skip the leading "ALL" entry
							if (StringUtil.scrub(rowV.elementAt(insindexI).toString()).equals("ALL")){
								insindexI = insindexI + 1;
							}
							// The row always starts with "ALL", so this reads the newest year at
							// index 1. When no year was read, this lookup throws, the catch below
							// prints it, and the list stays as built.
							int addyrI = Integer.parseInt(StringUtil.scrub(rowV.elementAt(insindexI).toString()));
							
							for (int a = 0; a < addyrsI; a++){
								// Each added year goes in at the same index, so later ones land
								// above earlier ones and the list stays descending. With newest
								// year N and addyears 2, the row becomes ALL, N+2, N+1, N.
								rowV.insertElementAt(String.valueOf(addyrI+1),insindexI);
								addyrI = addyrI + 1;
							}
							
							//clear the previous and re-populate with current
							temp.removeAllElements();
							temp.addElement((Vector)rowV.clone());
							
							rowV = null;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		} catch (Exception sqle) {
			// Errors in the addyears block are handled above and never reach this handler.
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while initializing Year Combobox, in initializeJComboYearFromContracts(), SQL Query: "+sql);
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sqle.getMessage(), sqle.getStackTrace());
		}
		
		return temp;	
	}
	
	public static String formatSchoolYear(String year, secAdd sa) {
		int endYear = 0;
		// Null and whitespace count as empty and return "". Values of two characters or fewer also
		// return "".
		year = ((year == null) ? "" : year.trim());
		
		if (!year.equals("")) {
			if (year.equals("ALL")) {
				return year;					
			}
			
			if (year.length() > 2) {
				try {
					endYear = Integer.parseInt(year.substring(2)) + 1;
					
					// endYear is a number, so a one-digit value has no leading zero, and the 0
					// appended as text puts it back. "1205" gives "05" and 6, so "0506"; "1234"
					// gives "34" and 35, so "3435".
					if (endYear < 10) {
						return (year.substring(2) + 0 + endYear);
					} else {
						return (year.substring(2) + endYear);
					}					
				} catch (NumberFormatException nfe) {
					miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while formatting year: '" + year + "', in formatSchoolYear(String)!");
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", nfe.getMessage(), nfe.getStackTrace());
					return "";
				} catch (Exception ex) {
					miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while performing substring on year: '" + year + "', in formatSchoolYear(String)!");
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
					return "";
				}
			} else {
				return "";
			}				
		} else {
			return "";
		}				
	}
	
	/**
	 * Always returns one row under the header result, message.
	 */
	public static PamsData CheckSecurityPresent(Connection con,HashMap params,secAdd sa){
		PamsData pd = new PamsData();
		
		String staffid = "";
		String district = "";
		Vector headerV = new Vector(1,1);
		
		headerV.addElement("result");
		headerV.addElement("message");
		
		if (params.containsKey("staffid")){
			staffid = StringUtil.scrub((String)params.get("staffid"));
		}
		if (params.containsKey("district")){
			district = StringUtil.scrub((String)params.get("district"));
		}
		
		if (district.equals("")){
			district = StringUtil.scrub(sa.getDistrict());
		}
		
		Vector rowV = new Vector(1,1);
		

		String sqlAD = "select * from adminpass where addistrict=? and adid=?";
		
		try{
			PreparedStatement psAD = con.prepareStatement(sqlAD, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			psAD.setString(1, district);
			psAD.setString(2, staffid);
			ResultSet rsAD = psAD.executeQuery();
			// A missing record still reports "succeeded", so callers tell the two cases apart only
			// by the e002684 code in the message column. Only a query error reports "failed".
			if (rsAD.first()){
				//found
				rowV.addElement("succeeded");
				rowV.addElement("");
			}else{
				//not found
				rowV.addElement("succeeded");
				rowV.addElement("e002684");//security record not found
			}
		}catch(Exception e){
			rowV.addElement("failed");
			rowV.addElement("e002685 "+e.getMessage());//error while checking on security record
			
			miscLogFile.log(sa.getUserName(),
  				"webHRMaster",
				"An error occurred while checking to see if a security record is present. "+e.getMessage()+"  "+e.getCause());
			miscLogFile.logStackTrace(sa.getUserName(),
					"webHRMaster",
					e.getMessage(), e.getStackTrace());
		}
		
		try{
			pd.addRow(rowV);
		}catch(Exception e ){}
		
		pd.set_HEADER(headerV);
		
		return pd;
	}
	
	public static void InactivateEmployee(Connection con,HashMap params,secAdd sa){
		PamsData pd = new PamsData();
		String staffid = "";
		String district = "";
		
		if (params.containsKey("staffid")){
			staffid = StringUtil.scrub((String)params.get("staffid"));
		}
		if (params.containsKey("district")){
			district = StringUtil.scrub((String)params.get("district"));
		}
		
		if (district.equals("")){
			district = StringUtil.scrub(sa.getDistrict());
		}
		

		String sqlAD = "select * from adminpass where addistrict=? and adid=?";
		
		try{
			PreparedStatement psAD = con.prepareStatement(sqlAD, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			psAD.setString(1, district);
			psAD.setString(2, staffid);
			ResultSet rsAD = psAD.executeQuery();
			// When no adminpass row exists for this district and staff id, nothing is updated and
			// the method returns without any signal.
			if (rsAD.first()){
				//found
				//inactivate for the user's school unless the user is at the district level (700)
				rsAD.first();
				String sqlU = "";
				String school = StringUtil.scrub(rsAD.getString("adschool"));
				String adsites = StringUtil.scrub(rsAD.getString("adsites"));
				//values bound after district and staffid
				Vector extraV = new Vector(1,1);
				
				//
				//either user is district level, 1 school user or school has sites already listed
				//
				sqlU = "update adminpass set adinactive = true where addistrict=? and adid=?";

				if (!StringUtil.scrub(sa.getSchool()).equals("700")){
					// An adsites value of two single quotes is treated the same as no sites.
					if (!adsites.equals("") && !adsites.equals("''")){
						//limit to the user's school, either as the record's school or one of its sites
						sqlU = "update adminpass set adinactive = true where addistrict=? and adid=? and (adschool = ? or adsites like ?) ";
						extraV.addElement(StringUtil.scrub(sa.getSchool()));
						extraV.addElement("%"+StringUtil.scrub(sa.getSchool()));

					}else{
						//no sites, so limit to the user's school
						sqlU = "update adminpass set adinactive = true where addistrict=? and adid=? and adschool = ?";
						extraV.addElement(StringUtil.scrub(sa.getSchool()));
					}
				}else{
					//district level user
					sqlU = "update adminpass set adinactive = true where addistrict=? and adid=? ";

				}
				PreparedStatement psU = con.prepareStatement(sqlU);
				psU.setString(1, district);
				psU.setString(2, staffid);
				// extraV must hold its values in the order of the placeholders after district and
				// staffid, because they are bound from index 3 on.
				for (int i = 0; i < extraV.size(); i++){
					psU.setString(i + 3, (String)extraV.elementAt(i));
				}
				psU.execute();
					
			}
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(),
	  				"webHRMaster",
					"An error occurred while attempting to inactivate an employee security record. "+e.getMessage()+"  "+e.getCause());
			miscLogFile.logStackTrace(sa.getUserName(),
					"webHRMaster",
					e.getMessage(), e.getStackTrace());
		}
	}
	
	public static void ActivateEmployee(Connection con,HashMap params,secAdd sa){
		PamsData pd = new PamsData();
		String staffid = "";
		String district = "";
		
		if (params.containsKey("staffid")){
			staffid = StringUtil.scrub((String)params.get("staffid"));
		}
		if (params.containsKey("district")){
			district = StringUtil.scrub((String)params.get("district"));
		}
		
		if (district.equals("")){
			district = StringUtil.scrub(sa.getDistrict());
		}
		
		String sqlAD = "select * from adminpass where addistrict=? and adid=?";
		
		try{
			PreparedStatement psAD = con.prepareStatement(sqlAD, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			psAD.setString(1, district);
			psAD.setString(2, staffid);
			ResultSet rsAD = psAD.executeQuery();
			// As in InactivateEmployee, a missing adminpass row means no update and no signal.
			if (rsAD.first()){
				//found
				//activate for the user's school unless the user is at the district level (700)
				rsAD.first();
				String sqlU = "";
				String school = StringUtil.scrub(rsAD.getString("adschool"));
				String adsites = StringUtil.scrub(rsAD.getString("adsites"));
				//values bound after district and staffid
				Vector extraV = new Vector(1,1);
				
				//
				//either user is district level, 1 school user or school has sites already listed
				//
				sqlU = "update adminpass set adinactive = false where addistrict=? and adid=?";
				if (!StringUtil.scrub(sa.getSchool()).equals("700")){
					
					// An adsites value of two single quotes is treated the same as no sites.
					if (!adsites.equals("") && !adsites.equals("''")){
						//limit to the user's school, either as the record's school or one of its sites
						sqlU = "update adminpass set adinactive = false where addistrict=? and adid=? and (adschool = ? or adsites like ?) ";
						extraV.addElement(StringUtil.scrub(sa.getSchool()));
						extraV.addElement("%"+StringUtil.scrub(sa.getSchool()));
					}else{
						//no sites, so limit to the user's school
						sqlU = "update adminpass set adinactive = false where addistrict=? and adid=? and adschool = ?";
						extraV.addElement(StringUtil.scrub(sa.getSchool()));
						
					}
				}else{
					//district level user
					sqlU = "update adminpass set adinactive = false where addistrict=? and adid=? ";

				}
				PreparedStatement psU = con.prepareStatement(sqlU);
				psU.setString(1, district);
				psU.setString(2, staffid);
				// Bound from index 3 on, so extraV must follow the placeholder order after
				// district and staffid.
				for (int i = 0; i < extraV.size(); i++){
					psU.setString(i + 3, (String)extraV.elementAt(i));
				}
				psU.execute();
				
			}
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(),
	  				"webHRMaster",
					"An error occurred while attempting to inactivate an employee security record. "+e.getMessage()+"  "+e.getCause());
			miscLogFile.logStackTrace(sa.getUserName(),
					"webHRMaster",
					e.getMessage(), e.getStackTrace());
		}
	}
	

}
