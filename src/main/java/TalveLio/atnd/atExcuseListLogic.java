package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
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

/**
 * Logic Class for atExcuseList
 */

public class atExcuseListLogic
{

	/**
	 * Main entry into atExcuseListLogic
	 * @param Con Connection Object
	 * @param params Hashmap of parameters
	 * @param sa security/user information
	 * @return pamsData object containing the rebuilt table data.
	 */
	
		public static PamsData atExcuseListLogic(Connection Con, HashMap params, secAdd sa)
	    {	
			//Needed Variables
	        PamsData result = new PamsData();	        
	        String perm = "NA";
	        
	        //Set Hashed Variables
	        
	        if(params.containsKey("permissions"))
	        { perm = StringUtil.scrub(params.get("permissions").toString()); }
	        
	        
	        // Without "BuildTableData" the result is an empty PamsData with no header and no rows.
	        if(params.containsKey("BuildTableData"))
	        {
	        	// Any permission value other than "NA" allows the build. A missing "permissions"
	        	// key leaves the default "NA" and gets the denial row.
	        	if(!perm.equals("NA"))
	        	{ result = BuildTable(Con, params, sa);	 }
	        	else
	        	{ result = Security(perm,""); }
	        }
	        
			//Return Data
	        return result;
	    }
		

		
	    /**
	     * This method is used to set the header and data information on table if security is denied
	     * @param perm Security string
	     * @param Action Action taking place
	     * @return pamsData table with the security message set.
	     */	
		
		private static PamsData Security(String perm, String Action)
		{
	    	//Needed Objects
	    	PamsData table = new PamsData();
	    	
	    	//Set Headers
	        Vector head = new Vector();
	        
	        // The denial table puts "name" first and "school" tenth, unlike BuildTable. The row
	        // still has one cell per header, with the message in the first cell.
	        head.addElement("name"); 
	        head.addElement("sidno");
	        head.addElement("grade");
	        head.addElement("homeroom"); 
	        head.addElement("absdate");
	        head.addElement("postdate");
	        head.addElement("code");
	        head.addElement("excuse");
	        head.addElement("reason");
	        head.addElement("school");
	        head.addElement("styear");
	        head.addElement("stdistrict");
	        head.addElement("strecnum");
	        
	        //Holds all the data
	        Vector data = new Vector();
	        
	        //Holds the fake row
	        Vector row = new Vector();
	        
	        //Set Data in Row vector
	        for(int i=0;i<head.size();i++)
	        { row.addElement(""); }
	        
	        //Make room for the message
	        row.remove(0);
	        

	        
	        //SetOut Security Message
	        if(Action.equals(""))
	        { row.add(0, "Permission Denied. If You Feel This Is Incorrect, Please Contact Administrator."); }
	       	        
	        //Set Row Vector To Data Vector
	        data.addElement(row);
	        
	        
	        
	        /********************
	         * SET AND OUTPUT DATA
	         */	        
	        
	        //Set Header
	        table.set_HEADER(head);
	        
	        //Set datablock
	        table.set_ROWS(data);
	        
	        
	        
	        
	    	//Return
	        return table;
		}
	
	    /**
	     * This Method is used to reset the results table according to the users selections.
	     * @param Con Connection Object
	     * @param params Hashmap of parameters
	     * @param sa security/user information
	     * @return pamsData pamsData Object containing the table data
	     */
	
	    private static PamsData BuildTable(Connection Con, HashMap params, secAdd sa)
	    {
	    	//Needed Objects
	    	PamsData table = new PamsData();
	    	
	        //Set Headers
	        Vector head = new Vector();
	        
	        // This order must match the order of the tempVec.add calls in the row loop. Otherwise
	        // cells land under the wrong header.
	        head.addElement("school");
	        head.addElement("name"); 
	        head.addElement("sidno");
	        head.addElement("grade");
	        head.addElement("homeroom"); 
	        head.addElement("absdate");
	        head.addElement("postdate");
	        head.addElement("code");
	        head.addElement("excuse");
	        head.addElement("reason");
	        head.addElement("styear");
	        head.addElement("stdistrict");
	        head.addElement("strecnum");
	        
	        //Holds all the data
	        Vector mainVec = new Vector();
	        
	        //Database Connection
	        PCLDataLink dlink = new PCLDataLink(Con);
	        
	        //Needed Local Variables
	    	boolean Debug = false;
	    	
	    	
	    	//Set Debug
	    	
	    	if(params.containsKey("Debug"))
	    	{
	    		Debug = true;
	    	}
	    	
	    	//Date Format
	    	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	    	
	    	//Make Hash Variables
	    	
    		String Empty = "''";
	    	// These defaults are used for any value not read before an exception in the try below.
	    	// If "year" is missing, district and school keep "" and "''", and the query still runs
	    	// with no school filter.
	    	String year = "";
	    	String dist = "";
	    	String schoolS = "''";
	    	String schoolRaw = "";
	    	Date DateFrom = null;
	    	String startDate = "";
	    	Date DateTo = null;
	    	String endDate = "";
	    	
	    	try
	    	{
	    		//Set Hash Data
	    		year = StringUtil.scrub(params.get("year").toString());
	    		dist = StringUtil.scrub(params.get("district").toString());
	    		schoolRaw = StringUtil.scrub(params.get("school").toString());
	    		// schoolS only decides whether a school filter is added. The bound school codes
	    		// come from schoolRaw.
	    		schoolS = StringUtil.formatCSV(schoolRaw);
	    		
	    		
	    		//Set Dates
	    		
	    		try	{ DateFrom = (Date)params.get("StartDate"); startDate = sdf.format(DateFrom); }
	    		catch (Exception e) { DateFrom = new Date(); startDate = sdf.format(DateFrom); }
	    		
	    		try { DateTo = (Date)params.get("EndDate"); endDate = sdf.format(DateTo); }
	    		catch (Exception e) { DateTo = new Date(); endDate = sdf.format(DateTo); }
	
	    	}
	    	catch(Exception e)
	    	{
	    		miscLogFile.log(sa.getUserName(), "atExcuseListLogic", "Error loading setup parameters.");
	    		miscLogFile.logStackTrace(sa.getUserName(), "atExcuseListLogic", e.getMessage(), e.getStackTrace());
	    	}
	    	
	    	
			// Attendance rows are joined to the student record on student id and district.
			String stuQue = "SELECT stlname"
			+", stfname"
			+", stmidname"
			+", stsuffix"
			+", stsidno"
			+", stgrade"
			+", sthomeroom"
			+", stdistrict"
			+", stschool"
			+", styear"
			+", stu0001.recnum AS strecnum"
			+", attendance.atrecdate"
			+", attendance.atdrexcd"
			+", attendance.atdrexcuse"
			+", attendance.atdrexreason"
			+", attendance.atdrposted"
			+", attendance.atcocd"
			+", attendance.atcoe"
			+", attendance.atcoreason"
			+", attendance.atcihr"
			+", attendance.atcimin"
			+", attendance.atcicd"
			+", attendance.atcie"
			+", attendance.atcireason"
			+", stu0001.stldate FROM attendance, stu0001 WHERE "
			+"stu0001.stsidno = atsidno "
			+"AND stdistrict = atdistrict "
			+"AND stu0001.stdistrict = ? ";
			
		// Bind values must follow placeholder order: district, then each school, then year.
		Vector bindValues = new Vector();
		bindValues.add(dist);
			
		if(!schoolS.equals(Empty))
			{
			// Each comma-separated school gets its own placeholder. For example "01, 02" becomes
			// "IN (?, ?)" bound to "01" and "02".
			String[] schoolList = schoolRaw.split(",");
			StringBuffer marks = new StringBuffer();
			for(int i = 0; i < schoolList.length; i++)
			{
				if(i > 0) { marks.append(", "); }
				marks.append("?");
				bindValues.add(schoolList[i].trim());
			}
			stuQue += "AND stu0001.stschool IN (" + marks.toString() + ") ";
			}
			
		// Year is added after the schools because the styear placeholder follows the IN clause.
		bindValues.add(year);
			
		//Set Final Portion Of Query
		stuQue += "AND stu0001.styear = ? "
				+"AND (stu0001.stldate > '" + endDate + "' or stu0001.stldate is null) "
				+"AND attendance.atdrposted >= '" + startDate + "' "
				+"AND attendance.atdrposted <= '" + endDate + "' "
				+"AND (attendance.atdrexcuse IS NOT NULL "
				+"OR attendance.atdrexreason IS NOT NULL "
				+"OR attendance.atdrexcd IS NOT NULL "
				+"OR attendance.atdrposted IS NOT NULL) "
				+"ORDER BY attendance.atrecdate DESC, stlname, stfname, stmidname";
			// The dates are written into the SQL as MM/dd/yyyy text, not bound. Students are kept
			// only if they have no leave date or left after the end date.
			PreparedStatement ps = null;
			try
			{
					miscLogFile.log(sa.getUserName(), "atExcuseListLogic", "Query: " + stuQue);
					// A scrollable result set is required for rs.first() and rs.beforeFirst()
					// below.
					ps = Con.prepareStatement(stuQue, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					for(int i = 0; i < bindValues.size(); i++)
					{
						ps.setString(i + 1, (String)bindValues.get(i));
					}
					ResultSet rs = ps.executeQuery();
					
					String studentSchool = "";
					String studentDistrict = "";
					String studentLName = "";
					String studentFName = "";
					String studentMidName = "";
					String studentSID = "";
					String studentGrade = "";
					String studentHR = "";
					String studentYear = "";
					String studentRecnum = "";
					String recDate = "";
					String drPosted = "";
					String drCode = "";
					String drExcuse = "";
					String drReason = "";
					
					Vector tempVec;
					
					// first() tests for an empty result. beforeFirst() then rewinds so the while
					// loop starts at the first row.
					if(rs.first())
					{
						rs.beforeFirst();
						
						while(rs.next())
						{
							//Get Student Information
							//Set Student Information
							studentSchool = StringUtil.scrub(rs.getString("stschool"));
							studentDistrict = StringUtil.scrub(rs.getString("stdistrict"));
							studentLName = StringUtil.scrub(rs.getString("stlname"));
							studentFName = StringUtil.scrub(rs.getString("stfname"));
							studentMidName = StringUtil.scrub(rs.getString("stmidname"));
							studentSID = StringUtil.scrub(rs.getString("stsidno"));
							studentGrade = StringUtil.scrub(rs.getString("stgrade"));
							studentHR = StringUtil.scrub(rs.getString("sthomeroom"));
							studentYear = StringUtil.scrub(rs.getString("styear"));
							studentRecnum = StringUtil.scrub(rs.getString("strecnum"));
			
							//Get Attendance information
							recDate = StringUtil.scrub(rs.getString("atrecdate"));
							drPosted = StringUtil.scrub(rs.getString("atdrposted"));
							drCode = StringUtil.scrub(rs.getString("atdrexcd"));
							drExcuse = StringUtil.scrub(rs.getString("atdrexcuse"));
							drReason = StringUtil.scrub(rs.getString("atdrexreason"));
							
							//reset Temp
							tempVec = new Vector();
							
							//Set Data
							tempVec.add(studentSchool);
							// The name is built as "Last, First Middle". An empty middle name
							// leaves a trailing space.
							tempVec.add(studentLName + ", " + studentFName + " " + studentMidName);
							tempVec.add(studentSID);
							tempVec.add(studentGrade);
							tempVec.add(studentHR);
							tempVec.add(recDate);
							tempVec.add(drPosted);
							tempVec.add(drCode);
							tempVec.add(drExcuse);
							tempVec.add(drReason);
							tempVec.add(studentYear);
							tempVec.add(studentDistrict);
							tempVec.add(studentRecnum);
							mainVec.add(tempVec);							
						}

					}
					else
					{
						miscLogFile.log(sa.getUserName(), "atExcuseListLogic", "No students where returned by the query.");
						// An empty result gives one empty row, not zero rows.
						mainVec.addElement(new Vector());
					}
					
			}
			catch(Exception e)
			{
				// On a query error, rows added before the failure are kept and the header is still
				// set.
				miscLogFile.log(sa.getUserName(), "atExcuseListLogic", "Error building the table.");
				miscLogFile.logStackTrace(sa.getUserName(), "atExcuseListLogic", e.getMessage(), e.getStackTrace());
			}
			finally
			{
				// Closing the statement also closes its result set.
				try { if(ps != null) { ps.close(); } }
				catch(Exception e) { }
			}
			
	        
	        
	        
	        
	        /********************
	         * SET AND OUTPUT DATA
	         */
	        
	        //Set Header
	        table.set_HEADER(head);
	        
	        //Set datablock
	        table.set_ROWS(mainVec);	        
	        
	    	//Return
	        return table;
	    }
}
