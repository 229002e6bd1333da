/*
 * Builds print data for zone approval forms, either for one student from loose request values or
 * for every row of a supplied table. The constructor picks the path from the process value, and
 * both paths leave their result in the pd field, which callers read through getData after
 * construction. printSingle turns one set of values into a single twelve-column row whose order
 * must match getHeaders. It fills that row with sponsor details, the attending school name, the
 * creator name and district instruction text from the database. printTable reuses printSingle for
 * each table row and copies each produced row out of pd before the next call replaces it.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stORSPrintZone{	

	/**
	 * Holds the result of the last print call; printSingle replaces it on every call, which
	 * printTable relies on to read one row at a time.
	 */
	PamsData pd;
	
    public stORSPrintZone(Connection con, HashMap param, secAdd sa){
    	String process = StringUtil.scrub((String)param.get("process"));	
    	// Any process value other than single, including a blank one, takes the table path.
    	if (process.equals("single")){
    		printSingle(con, param, sa);
    	}
    	else{
    		printTable(con, param, sa);
    	}  		
    }
    
    
    private void printSingle(Connection con, HashMap param, secAdd sa){
    	// Starts empty so that a failure anywhere below leaves getData returning a PamsData with
    	// no rows rather than a previous result.
    	pd = new PamsData();
        final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");	
    	PCLDataLink dlink = new PCLDataLink(con);
    	String year = "";
    	String district = "";
    	String name = "";
    	String stuLName = "";
    	String stuFName = "";
    	Date stuDOB = null;
    	String stuDOBS = "";
    	String appSch = "";
    	String appCode = "''";
    	String address1 = "";
    	String address2 = "";
    	String city = "";
    	String state = "";
    	String zip = "";
    	String zip4 = "";
    	String createWho = "";
    	String createDate = "";
    	String version = "";
    	String studentApproval = "";
    	
    	System.out.println("Starting printing single....");
    	// Each value is read in its own try, so a wrongly typed entry only leaves that field at
    	// its default and does not stop the reads after it.
    	try{year = StringUtil.scrub((String)param.get("year"));}
        catch(Exception e){}    
        try{district = StringUtil.scrub((String)param.get("district"));}
        catch(Exception e){}           
        try {
        	// A combined name is expected as last name, comma, space, first name: DOE, JOHN gives
        	// stuLName DOE and stuFName JOHN, and name becomes JOHN DOE. A name with no comma
        	// makes substring throw, and the catch blanks name.
        	name = StringUtil.scrub((String)param.get("name")).toUpperCase();
        	if(!name.equals("")){
        		stuLName = name.substring(0,name.indexOf(","));
        		stuFName = name.substring(name.indexOf(",") + 2) ;
        	}
        	else{
        		// Separate fname and lname values are used only when no combined name is given;
        		// both are upper-cased on the next line.
        		stuFName = StringUtil.scrub((String)param.get("fname"));
        		stuLName = StringUtil.scrub((String)param.get("lname"));
        	}
        	name = stuFName.toUpperCase() + " " + stuLName.toUpperCase();
        }catch(Exception e){name = "";}
        try {
        	// The date must arrive as a java.util.Date; any other type, or null, lands in the
        	// catch and leaves the text blank.
        	stuDOB = (Date)param.get("dob");
        	stuDOBS = sdf.format(stuDOB);
        }catch(Exception e){stuDOBS = "";}
        
        
        try{appSch = StringUtil.scrub((String)param.get("approvalschool"));}
        catch(Exception e){appSch = "";}
        
        // Falls back to two single quotes when formatting fails.
        try{appCode = TalveLio.misc.StringUtil.formatCSV((String)param.get("approvalcode"));}
        catch(Exception e){appCode = "''";}

        try{studentApproval = StringUtil.scrub((String)param.get("stuapprovalcode"));}
        catch(Exception e){}
        
        try{createWho = StringUtil.scrub((String)param.get("createwho"));}
        catch(Exception e){}
      
        try{createDate = StringUtil.scrub((String)param.get("createdate"));}
        catch(Exception e){}

        try{version = StringUtil.scrub((String)param.get("version"));}
        catch(Exception e){version = "";}

        System.out.println("Printing zone app for " + name + "....");
        
        // Unlike the fields above, these reads are not guarded, so a non-string value here throws
        // a ClassCastException that is not caught inside this method.
        address1 = StringUtil.scrub((String)param.get("address1"));
    	address2 = StringUtil.scrub((String)param.get("address2"));
    	city = StringUtil.scrub((String)param.get("city"));
    	state = StringUtil.scrub((String)param.get("state"));
    	zip = StringUtil.scrub((String)param.get("zip"));
    	zip4 = StringUtil.scrub((String)param.get("zip4"));
    	
    	try{
	    	// The first five columns always come from the sponsor record for school code 700 in
	    	// this district and year. Without that record no row is built and pd stays empty.
	    	ResultSet rs = getSponsorData(con, district, year, "700");
	    	if(rs.first()){
	    		Vector tabledata = new Vector();
				String schName = StringUtil.scrub(rs.getString("spname"));
				String spAddr1 = StringUtil.scrub(rs.getString("sppaddress1"));
				String spAddr2 = StringUtil.scrub(rs.getString("sppaddress2"));
				String spcityLine = StringUtil.scrub(rs.getString("sppcityline"));
				String phone = StringUtil.formatPhone(rs.getString("spphone"));
				// Values are appended in exactly the header order from getHeaders; adding,
				// removing or reordering an element here needs the same change there, or every
				// later column sits under the wrong name.
				Vector rowV = new Vector();
				rowV.addElement(schName);
				rowV.addElement(spAddr1);
				rowV.addElement(spAddr2);
				rowV.addElement(spcityLine);
				rowV.addElement(phone);
				rowV.addElement(name);
				// The approved school's own sponsor record supplies only its name, stored under
				// the appSch header; a missing record leaves it blank.
				ResultSet schRS = getSponsorData(con, district, year, appSch);
				String attndSch = "";
				if(schRS.first()){
					attndSch = StringUtil.scrub(schRS.getString("spname"));
				}
				rowV.addElement(attndSch);
				// The student approval code goes under the appCode header, and the creator's
				// display name goes under createWho.
				rowV.addElement(studentApproval);
				String tempName = stORSZoneFormLogic.getCreateName(dlink, createWho, district);
				rowV.addElement(tempName);
				rowV.addElement(createDate);
				
				String address = formatUSAddress(address1, address2, city, state, zip, zip4);
		
				rowV.addElement(address);

				
				String zoneText = "";
				
				// The district's instruction text fills the last column. Both the no-match branch
				// and the error branch add an empty string, so the row always has twelve values.
				String zonesql = "SELECT rcdescription FROM registrationconfig WHERE rcarea = 'Zone Approval' and rcscreenname = 'Instructions' AND rcdistrict = ?";
				ResultSet zoners = null;
				try{
					PreparedStatement zoneps = con.prepareStatement(zonesql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					zoneps.setString(1, district);
					zoners = zoneps.executeQuery();
					if(zoners.first()){
						rowV.addElement(StringUtil.scrub(zoners.getString("rcdescription")));
					}
					else{
						rowV.addElement("");
					}
				}
				catch(Exception e){
					rowV.addElement("");
					miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
							"Error getting additional printout text in printSingle() ", e.getStackTrace());
				}
				
				tabledata.add(rowV);
				
				try{
					// This single-row result replaces the empty pd created at the start.
					pd = new PamsData(getHeaders(), tabledata);
				}
				catch(Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
			                   "Error creating pd in printSingle() ", e.getStackTrace());
				}
				
				
	    	}
    	}
    	catch(Exception e){}
    	
    	
    	System.out.println("Finished zone app for " + name + "....");
    }
    
    private void printTable(Connection con, HashMap param, secAdd sa){
    	pd = new PamsData();
        final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
    	PCLDataLink dlink = new PCLDataLink(con);
    	// If param has no table entry, the cast below sets table to null, and the outer catch ends
    	// the method with pd still empty.
    	PamsData table = new PamsData();
    	String year = "";
    	String district = "";
    	String version = "";
    	try{table = (PamsData)param.get("table");}
    	catch(Exception e){}
    	try{year = StringUtil.scrub((String)param.get("year"));}
        catch(Exception e){}    
        try{district = StringUtil.scrub((String)param.get("district"));}
        catch(Exception e){}           
    	
        try{version = StringUtil.scrub((String)param.get("version"));}
        catch(Exception e){version = "";}

        Vector returnV = new Vector();
        try{
        	// first() only checks that the table has rows; beforeFirst then rewinds so the while
        	// loop also visits row one.
        	if(table.first()){
        		table.beforeFirst();
        		while(table.next()){
        			String appCode = StringUtil.scrub(table.getString("rzapprovedcodes"));
        			// Rows whose approved codes begin with D are left out of the printout.
        			if(!appCode.startsWith("D")){
		        		// The map uses the same keys printSingle reads; name goes in under the
		        		// combined key, so printSingle splits a nonblank value at its comma.
		        		HashMap hm = new HashMap();
		        		hm.put("year", year);
		        		hm.put("district", district);
		        		
		        		String name = StringUtil.scrub(table.getString("name").toUpperCase());
		        		hm.put("name", name);

		        		hm.put("stuapprovalcode", StringUtil.scrub(table.getString("rzstudentapprovalcode")));
		        		hm.put("approvalschool", StringUtil.scrub(table.getString("rzapprovedsch")));
		        		hm.put("approvalcode", StringUtil.scrub(table.getString("rzapprovedcodes")));
		        		hm.put("createwho", StringUtil.scrub(table.getString("rzcreatewho")));
		        		hm.put("createdate", StringUtil.scrub(table.getString("rzcreatedate")));
		        		hm.put("version", version);

		        		hm.put("address1", StringUtil.scrub(table.getString("rzstuaddress1")));
		        		hm.put("address2", StringUtil.scrub(table.getString("rzstuaddress2")));
		        		hm.put("city", StringUtil.scrub(table.getString("rzstucity")));
		        		hm.put("state", StringUtil.scrub(table.getString("rzstustate")));
		        		hm.put("zip", StringUtil.scrub(table.getString("rzstuzip")));
		        		hm.put("zip4", StringUtil.scrub(table.getString("rzstuzip4")));

		        		
		        		// Each call overwrites pd with that student's single row, so the row must
		        		// be copied out before the next iteration.
		        		printSingle(con, hm, sa);

		        		// A student whose sponsor lookup produced nothing leaves pd empty and adds
		        		// no row here.
		        		if(getData().first()){
		        			returnV.add(getData().getRow());
		        		}
		        		
		                // pd is rebuilt from all rows gathered so far, so after the loop it holds
		                // one row per printed student. If no row passes the filter, pd stays the
		                // empty PamsData from the start.
		                pd = new PamsData(getHeaders(), returnV);
        			}
	        	}
        	}
        }
        catch(Exception e){miscLogFile.logStackTrace("", getTitle(),"Error getting table data", e.getStackTrace());}    
    }
       
    /**
     * City, state and ZIP form one line with no space after the comma, and all three are dropped
     * together when city is blank. For 12 Main St, no second line, Springfield, IL, 62701 and
     * 1234, the result is 12 Main St, a newline, then Springfield,IL 62701-1234.
     */
    private String formatUSAddress(String address1,String address2, String city, String state, String zip, String zip4){
    	String addr = address1;
    	if(!TalveLio.misc.StringUtil.scrub(address2).equals("")){
    		addr += "\n" + address2;
		}
		if(!TalveLio.misc.StringUtil.scrub(city).equals("")){
			addr += "\n" + city + "," + state + " " + zip;
			if(!zip4.equals("")){
				addr += "-" + zip4;
			}
		}
		return addr;
    }
    
    
    /**
     * Uses a scrollable, read-only statement so callers can call first() on the result. Returns
     * null if preparing or running the query fails, and callers that then call first() drop into
     * their own catch.
     */
    private static ResultSet getSponsorData(Connection con, String district, String year, String sch){
		ResultSet rs = null;
		String sql = "SELECT spname, sppaddress1, sppaddress2, (COALESCE(sppcity,'') || ', ' || COALESCE(spstate,'') || ' ' || COALESCE(sppzip,'')) AS sppcityline, " +
				"(COALESCE(spphone1,'') || COALESCE(spphone2,'')) AS spphone " +
				"FROM sponsor " + 
				"WHERE spdistrict = ? " +
				"AND spschool = ? " + 
				"AND spyear = ? " +
				"LIMIT 1" ;
		
		try{
			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, district);
			ps.setString(2, sch);
			ps.setString(3, year);
			rs = ps.executeQuery();
		}
		catch(Exception e){
			miscLogFile.logStackTrace("", getTitle(),"Error getting sponsor site data", e.getStackTrace());
		}
    	return rs;
    }

    /**
     * Runs the same sponsor query through PCLDataLink with the three values written into the SQL
     * text instead of bound as parameters; it also returns null on failure.
     */
    private static ResultSet getSponsorData(PCLDataLink dlink, String district, String year, String sch){
		ResultSet rs = null;
		String sql = "SELECT spname, sppaddress1, sppaddress2, (COALESCE(sppcity,'') || ', ' || COALESCE(spstate,'') || ' ' || COALESCE(sppzip,'')) AS sppcityline, " +
				"(COALESCE(spphone1,'') || COALESCE(spphone2,'')) AS spphone " +
				"FROM sponsor " + 
				"WHERE spdistrict = '" + district + "' " +
				"AND spschool = '" + sch + "' " + 
				"AND spyear = '" + year + "' " +
				"LIMIT 1" ;
		
		try{
			rs = dlink.executeQuery(sql);
		}
		catch(Exception e){
			miscLogFile.logStackTrace("", getTitle(),"Error getting sponsor site data", e.getStackTrace());
		}
    	return rs;
    }

    
	/**
	 * Meaningful only after the constructor has run one of the print paths.
	 */
	public PamsData getData(){
		return pd;
	}
	
	/**
	 * Returns twelve column names in the same order printSingle appends its values. Several names
	 * differ from what the column holds: appSch carries the attending school name, appCode the
	 * student approval code and createWho the creator's display name.
	 */
	private static Vector getHeaders(){
		Vector headersV = new Vector();
		headersV.add("spname");
		headersV.add("sppaddress1");
		headersV.add("sppaddress2");
		headersV.add("sppcityline");
		headersV.add("spphone");
		headersV.add("name");
		headersV.add("appSch");
		headersV.add("appCode");
		headersV.add("createWho");
		headersV.add("createDate");
		headersV.add("address");		
		headersV.add("zonetext");
		return headersV;
	}
	
	/**
     * Returns school years in YYYY format of prior school year for sql search
     * YYYY format
     * @param report year
     * @returns previous year based on report year
     */
	public static String getPrevSchoolYear(String year){
		// Only the first two characters are used. For 2324, lastyr is 23, the add and subtract of
		// 100 leave it at 23, and the result is 22 followed by 23, giving 2223. For 0001, lastyr
		// is 0, the earlier year wraps to 99 and the later one pads to 00, giving 9900. A year
		// shorter than two characters, or one that is not numeric, throws to the caller.
		int lastyr = Integer.parseInt(year.substring(0, 2));
		lastyr+=100;
		  if(lastyr >= 100){lastyr -= 100;}
		String stuyear = Integer.toString(lastyr>0 ? lastyr - 1 : 99);
		//pad integer if needed
		int yearLen = stuyear.length();
		// Pads to two digits, so 4 becomes 04.
		for(int b = yearLen; b<2 ; b++){stuyear = "0"+stuyear;}
		
		int nextyr = lastyr;
		if (nextyr >= 100){nextyr -= 100;}

		String stunyear = Integer.toString(nextyr);
		//pad integer
		yearLen = stunyear.length();
		for(int b = yearLen; b<2 ; b++){stunyear = "0"+stunyear;}
		stuyear = stuyear + stunyear;
				
		return stuyear;
	}
	
    /**
    * getTitle - returns a title string. For logging purposes only.
    * 
    * @return _TITLE - Returns the title in a string. 
    */
	private static String getTitle(){
		String _TITLE = " <fiPrintChecks> "; 
		return _TITLE; 
	}
}
