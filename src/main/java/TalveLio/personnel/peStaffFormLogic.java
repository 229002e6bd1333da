package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscGetSponsorSchools;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Logic code for peStaffForm.java
 *
 */
public class peStaffFormLogic 
{
	/**
	 * public method to call the proper private methods for the reporting queries
	 * @param con Database connection
	 * @param param Contains all necessary information for queries
	 * @param sa secAdd containing current user information
	 * @return a PamsData of vectors with data from the database
	 */
	public PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PamsData returnData = new PamsData();

		// Only the first matching key is handled, checked in this order. With none, an empty
		// PamsData is returned.
		if(param.containsKey("BuildTableData"))
		{
			returnData = getMainTableData(con, param, sa);
		}
		else if(param.containsKey("getCurrentPayPeriodDates"))
		{
			returnData = getCurrentPayPeriodDates(con, param, sa);
		}
		else if(param.containsKey("PrintForm"))
		{
			returnData = getPrintData(con, param, sa);
		}
		
		return returnData;
	}
	
	/**
	 * Returns a Vector that is the header for the data comprising this 
	 * report.
	 * @return a Vector that is the header for the data comprising this report.
	 */
	private Vector getHeaders()
	{
		// Each row built below adds its 12 values in this header order. The order must stay the
		// same here, in both row builders and in the totals row.
		Vector headerV = new Vector(1, 1);
		headerV.addElement("pesid");
		headerV.addElement("name");
		headerV.addElement("code");
		headerV.addElement("startDate");
		headerV.addElement("endDate");
		headerV.addElement("days");
		headerV.addElement("hours");
		headerV.addElement("reason");
		headerV.addElement("subfund");
		headerV.addElement("subsid");
		headerV.addElement("subname");
		headerV.addElement("school");
		
		return headerV;
	}
	
	/**
	 * Private method to build the table data for peStaffForm.java
	 * @param con Database connection
	 * @param param Has all the information needed to know what data is needed
	 * @param sa secAdd containing current user information
	 * @return a PamsData with all the relevant data
	 */
	private PamsData getMainTableData(Connection con, HashMap param, secAdd sa)
	{
		final PCLDataLink dlink = new PCLDataLink(con);
		PamsData tableData = new PamsData();
		tableData.set_HEADER(getHeaders());
		
		String district = StringUtil.scrub((String)param.get("district"));
		String schools = StringUtil.formatCSV(StringUtil.scrub((String)param.get("schools")));
		Date dateFrom = (Date)param.get("dateFrom");
		Date dateTo = (Date)param.get("dateTo");
		String staffids = StringUtil.formatCSV(StringUtil.scrub((String)param.get("staffIDS")));
		boolean useSSN = false;
		boolean showAllStaff = false;
		try {
			// Needs a Boolean object. If the key is missing or has another type, the cast or
			// unboxing throws and useSSN stays false.
			useSSN = (Boolean)param.get("useSSN");
		} catch(Exception e) { }
		try {
			// Only "true", in any case, turns this on.
			showAllStaff = Boolean.parseBoolean(StringUtil.scrub((String)param.get("showAllStaff")));
		} catch(Exception e) { }

		manReader mr = new manReader(dlink);
		TreeMap reasonCodes = new TreeMap();
		Vector reasons = mr.getVector("emp_absence_code_" + district);
		if(reasons == null || reasons.size() <= 0)
		{	reasons = mr.getVector("emp_absence_code");	}
		
		for(int a = 0; a < reasons.size(); a++)
		{
			String line = (String)reasons.elementAt(a);
			// Every entry must contain a space. Without one, indexOf returns -1 and substring
			// throws, and this loop is outside the try below. The description keeps the separating
			// space, so "A1 Sick" maps "A1" to " Sick".
			String element = line.substring(0, line.indexOf(" "));
			String description = line.substring(line.indexOf(" "), line.length());
			
			reasonCodes.put(element, description);
		}
		
		HashMap subFundMap = buildCodeMap(mr, district, "subfundingsource");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Vector mainData = new Vector(1, 1);
		try
		{
			String query2 = "select etsdate, etedate, etdays, ethrs, etrcode, etsubssn, etteassn, etchar0, etchar1, etchar2, etchar3, etschool, etsubfundsource7, etstaffid, etsubid, " +
							"(select substring(pejobclass, 0, 2) from personalinfo where pessn=etteassn) as pejobclass, " +
						 	"(select coalesce(pelastname,'') || ', ' || coalesce(pefirstname,'') || ' '  || case when pemiddlename is null then '' else substring(pemiddlename, 0, 2) end from personalinfo where pessn=etteassn) as pename, " +
						 	"(select coalesce(pelastname,'') || ', ' || coalesce(pefirstname,'') || ' ' || case when pemiddlename is null then '' else substring(pemiddlename, 0, 2) end from personalinfo where pessn=etsubssn) as pesubname " +
						 	"FROM empt0001 " +
						 	"WHERE etdistrict = ? ";
			// Parameters are added in the same order as their placeholders appear: district, then
			// schools, then staff IDs.
			Vector queryParams = new Vector(1, 1);
			queryParams.addElement(district);
			String[] schoolList = splitCSV(schools);
			query2 += "AND etschool in (" + placeholders(schoolList.length) + ")";
			for(int s = 0; s < schoolList.length; s++)
			{	queryParams.addElement(schoolList[s]);	}
			String fromDateS = sdf.format(dateFrom);
			String toDateS = sdf.format(dateTo);
			// A list equal to '' (one empty quoted value) means no staff IDs were given, so no
			// staff filter is added.
			if(!staffids.equals("''"))
			{
				String[] staffList = splitCSV(staffids);
				query2 += "and etstaffid in (" + placeholders(staffList.length) + ") ";
				for(int s = 0; s < staffList.length; s++)
				{	queryParams.addElement(staffList[s]);	}
			}
			// Both bounds are inclusive and compare etsdate with yyyy-MM-dd strings.
			query2 += " AND etsdate >= '" + fromDateS + "' AND etsdate <= '" + toDateS + "'";
			query2 += " ORDER BY pename, etsdate, etedate, pesubname";
			
			PreparedStatement mainPS = dlink.prepareStatement(query2, true);
			// JDBC parameter indexes start at 1.
			for(int p = 0; p < queryParams.size(); p++)
			{	mainPS.setString(p + 1, (String)queryParams.elementAt(p));	}
			ResultSet rs = mainPS.executeQuery();
			
			double totaldays = 0;
			double totalhours = 0;
			int count = 0;
			DecimalFormat df = new DecimalFormat("#####.##");
			
			while(rs.next())
			{
				count++;
				Vector rowV = new Vector(1, 1);
				String staffid = StringUtil.scrub(rs.getString("etstaffid"));
				String staffname = StringUtil.scrub(rs.getString("pename"));
				String subid = StringUtil.scrub(rs.getString("etsubid"));

				// Determine whether to use SSN or employee or substitute ID from database
				if(useSSN)
				{
					staffid = StringUtil.scrub(rs.getString("etteassn"));
				}
				if(useSSN)
				{
					subid = StringUtil.scrub(rs.getString("etsubssn"));
				}
				
				String code = StringUtil.scrub(rs.getString("pejobclass"));
				String startDate = StringUtil.scrub(rs.getString("etsdate"));
				String endDate = StringUtil.scrub(rs.getString("etedate"));
				double days = rs.getDouble("etdays");
				double hours = rs.getDouble("ethrs");
				
				// Totals add the unformatted values. The #####.## format drops trailing zeros, so
				// 1.50 prints "1.5" and 2.0 prints "2".
				totaldays += days;
				totalhours += hours;
				
				String abscode = StringUtil.scrub(rs.getString("etrcode"));
				
				String reason = "";
				if(reasonCodes.containsKey(abscode))
				{	reason = StringUtil.scrub((String)reasonCodes.get(abscode));	}
				
				String subFundCode = StringUtil.scrub(rs.getString("etsubfundsource7"));
				String subFundCodeDesc = "";
				if(subFundMap.containsKey(subFundCode))
				{	subFundCodeDesc = StringUtil.scrub((String)subFundMap.get(subFundCode));	}
				String subname = StringUtil.scrub(rs.getString("pesubname"));
				String school = StringUtil.scrub(rs.getString("etschool"));
				

				rowV.addElement(staffid);
				rowV.addElement(staffname);
				rowV.addElement(code);
				rowV.addElement(startDate);
				rowV.addElement(endDate);
				rowV.addElement(df.format(days));
				rowV.addElement(df.format(hours));
				// Unknown codes keep the code with a trailing space, for example "A1 ".
				rowV.addElement(abscode + " " + reason);
				rowV.addElement(subFundCode + " " + subFundCodeDesc);
				rowV.addElement(subid);
				rowV.addElement(subname);
				rowV.addElement(school);

				tableData.addRow(rowV);
			}
				
			// Calling a method to get staff with no absences IF checked by user
			if(showAllStaff)
			{
				Vector tryVectorHeaders = new Vector(1, 1);
				tryVectorHeaders.addElement("school");
				tryVectorHeaders.addElement("name");
				tryVectorHeaders.addElement("pesid");
				tryVectorHeaders.addElement("pessn");
				tryVectorHeaders.addElement("subcontract");
				
				// Puts every school, with quotes removed, in one list keyed by the district.
				HashMap schoolsMap = convertStringtoMap(schools, ",", district);
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
				Vector tryVector = pePerfectAttendanceByDateLogic.buildInfoForPerfectAtndByDate(district, schoolsMap, sdf2.format(dateFrom), sdf2.format(dateTo), tryVectorHeaders, con, PCLPersonnelFunctions.formatYear(StringUtil.scrub((String)param.get("year"))), null, !useSSN);
				
				Vector sidList = new Vector(1, 1);
				// Columns follow tryVectorHeaders, so index 2 is pesid, index 3 is pessn, index 1
				// is the name and index 0 is the school.
				for(int i = 0; i < tryVector.size()-1; i++)
				{
					Vector currentVector = (Vector)tryVector.get(i);
					sidList.addElement(currentVector.get(2).toString());
				}

				// Get Staff Code from personalinfo
				HashMap codesForID = new HashMap();
				if(sidList.size() > 0)
				{
				String getStaffCodeQuery = "select pesid, substring(pejobclass, 0, 2) AS pejobclass from personalinfo where pesid in (" + placeholders(sidList.size()) + ") and pedistrict = ?";
				PreparedStatement staffCodePS = dlink.prepareStatement(getStaffCodeQuery, true);
				int sidIndex = 1;
				for(int i = 0; i < sidList.size(); i++)
				{	staffCodePS.setString(sidIndex++, (String)sidList.elementAt(i));	}
				// The district takes the index after the last staff ID placeholder.
				staffCodePS.setString(sidIndex, district);
				ResultSet staffCodeRS = staffCodePS.executeQuery();
				while(staffCodeRS.next())
				{
					String curID = StringUtil.scrub(staffCodeRS.getString("pesid"));
					String curCode = StringUtil.scrub(staffCodeRS.getString("pejobclass"));
					
					codesForID.put(curID, curCode);
				}
				}
				
				for(int i = 0; i < tryVector.size()-1; i++)
				{
					// count includes no-absence rows, but their empty days and hours never reach
					// the totals.
					count++;
					Vector rowV = new Vector(1, 1);
					Vector currentVector = (Vector)tryVector.get(i);
					String staffssn = currentVector.get(3).toString();
					String staffsid = currentVector.get(2).toString();
					String staffid = "";
					if(useSSN)
					{	staffid = staffssn;	}
					else
					{	staffid = staffsid;	}
					String staffname = currentVector.get(1).toString();
					
					// Reformat the name as "first, rest"
					String[] staffNameArray = staffname.split(" ");
					String newstaffname = "";
					for(int j = 0; j < staffNameArray.length; j++)
					{
						if(j == 0)
						{	newstaffname = staffNameArray[j] + ", ";	}
						else if(j == (staffNameArray.length - 1))
						{	newstaffname += staffNameArray[j];	}
						else
						{	newstaffname += staffNameArray[j] + " ";	}
					}
					staffname = newstaffname;
					String subid = "";
					// Looked up by SID even when SSNs are shown. An ID missing from personalinfo
					// gives null.
					String code = (String)codesForID.get(staffsid);
					// A no-absence row has no dates of its own, so both columns show the report's
					// start date.
					String startDate = fromDateS;
					String endDate = fromDateS;
					String days = "";
					String hours = "";
					String abscode = "";
					String reason = "No Absences";
					String subFundCode = "";
					String subFundCodeDesc = "";
					String subname = "";
					String school = currentVector.get(0).toString();
					

					rowV.addElement(staffid);
					rowV.addElement(staffname);
					rowV.addElement(code);
					rowV.addElement(startDate);
					rowV.addElement(endDate);
					rowV.addElement(days);
					rowV.addElement(hours);
					rowV.addElement(abscode + " " + reason);
					rowV.addElement(subFundCode + " " + subFundCodeDesc);
					rowV.addElement(subid);
					rowV.addElement(subname);
					rowV.addElement(school);
					tableData.addRow(rowV);
				}
			}
			
			// Add totals row to end of table data
			Vector totalV = new Vector(1, 1);
			totalV.addElement("Totals");
			totalV.addElement("Num Recs:" + count);
			totalV.addElement("");
			totalV.addElement("");
			totalV.addElement("");
			totalV.addElement(df.format(totaldays));
			totalV.addElement(df.format(totalhours));
			totalV.addElement("");
			totalV.addElement("");
			totalV.addElement("");
			totalV.addElement("");
			totalV.addElement("");
			tableData.addRow(totalV);
		}
		catch(Exception e)
		{
			// On failure the rows added so far are returned, without the totals row.
			miscLogFile.log(sa.getUserName(), "peStaffFormLogic.getMainTableData()", "Error trying to build the main table data.");
			miscLogFile.logStackTrace(sa.getUserName(), "peStaffFormLogic.getMainTableData()", e.getMessage(), e.getStackTrace());
		}
		
		return tableData;
	}
	
	/**
	 * Private method to return the start and end dates for the current pay period
	 * based on the current date
	 * @param con Database connection
	 * @param param Has all the information needed to know what data is needed
	 * @param sa secAdd containing current user information
	 * @return a PamsData with one row of data containing the start and end dates. 
	 */
	private PamsData getCurrentPayPeriodDates(Connection con, HashMap param, secAdd sa)
	{
		final PCLDataLink dlink = new PCLDataLink(con);
		PamsData result;
		result = new PamsData();
		
		try
		{
			String district = StringUtil.scrub((String) param.get("district"));
			// An empty district or "900" falls back to the user's own district.
			if (district.equals("") || district.equals("900")) district = StringUtil.scrub(sa.getDistrict());

			final Date asofDate = new Date();
			
			result = EmpSubPostLogic.SelectPayPeriodByDate(dlink, district, asofDate, sa);
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "peStaffFormLogic.getCurrentPayPeriodDates()", "Error trying to get the current pay period dates.");
			miscLogFile.logStackTrace(sa.getUserName(), "peStaffFormLogic.getCurrentPayPeriodDates()", e.getMessage(), e.getStackTrace());
		}
		
		return result;
	}

	/**
	 * Method to take the tableData sent from peStaffForm.java and enhance it to include all the necessary
	 * information to print out the form.
	 * @param con DB connection
	 * @param param All information from the peStaffForm.java page
	 * @param sa secAdd containing current user information
	 * @return PamsData containing all the necessary data to print out the form.
	 */
	private PamsData getPrintData(Connection con, HashMap param, secAdd sa)
	{
		PamsData printData = new PamsData();
		final PCLDataLink dlink = new PCLDataLink(con);
		manReader mr = new manReader(sa, dlink);
        
        String year = StringUtil.scrub((String)param.get("year"));
        String contractYear = StringUtil.scrub((String)param.get("contractYear"));
        String district = StringUtil.scrub((String)param.get("district"));
		HashMap jobCodeMap = buildCodeMap(mr, district, "emp_code");
		HashMap highestEduMap = buildCodeMap(mr, district, "per_highestedu");
		HashMap retirementMap = buildCodeMap(mr, district, "retirement");
		
		boolean printSSN = false;
		String testPrintSSN = StringUtil.scrub((String)param.get("printSSN"));
		// Only the exact string "true" enables SSNs.
		if(testPrintSSN.equals("true"))
		{	printSSN = true;	}
        
        HashMap SchoolMap = buildSchoolMap(con, year, district);
        
        HashMap staffDataMap = new HashMap();

		try
		{
			// Get staff attendance policy
			try
			{
				String policyName = "teacher_absence";
	
				// Takes the first document by recnum whose name starts with teacher_absence. When
				// there is none, policystatement is left unset. The value is written into the
				// caller's param map.
				String query = "Select dotext from documents where dodoc like '" + policyName + "%' ORDER BY recnum";
				ResultSet policyRS = dlink.executeQuery(query);
				if(policyRS.first())
				{
					String policyText = StringUtil.scrub(policyRS.getString("dotext"));
					if(!policyText.equals(""))
					{	param.put("policystatement", policyText);	}
					else
					{	param.put("policystatement", "");	}
				}
			}
			catch(Exception e)
			{
				miscLogFile.log(sa.getUserName(), "peStaffFormLogic.getPrintData()", "Error trying to get the staff policy for the form print.");
				miscLogFile.logStackTrace(sa.getUserName(), "peStaffFormLogic.getPrintData()", e.getMessage(), e.getStackTrace());
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String startd = StringUtil.scrub((String)param.get("fromdate"));
			String endd = StringUtil.scrub((String)param.get("todate"));

			// Get tableData and modify it to contain the information needed for the form to print
			PamsData detailData = (PamsData)param.get("tableData");
			
			// Every printData row adds its 22 values in this order.
			Vector headersV = new Vector(1, 1);
			headersV.addElement("sidno");
			headersV.addElement("staffname");
			headersV.addElement("certnumber");
			headersV.addElement("edlevel");
			headersV.addElement("retiresystem");
			headersV.addElement("objfunc");
			headersV.addElement("class");
			headersV.addElement("code");
			headersV.addElement("schoolname");
			headersV.addElement("schnum");
			headersV.addElement("fromdate");
			headersV.addElement("todate");
			headersV.addElement("days");
			headersV.addElement("hours");
			headersV.addElement("reason");
			headersV.addElement("subsid");
			headersV.addElement("subname");
			headersV.addElement("ttldays");
			headersV.addElement("ttlhrs");
			headersV.addElement("startdate");
			headersV.addElement("enddate");
			headersV.addElement("subfund");
			printData.set_HEADER(headersV);
			float ttlstaffDaysF = 0;
			float ttlstaffHrsF = 0;
			
			// Reads the first staff ID only to seed oldStaffID, then rewinds with beforeFirst so
			// the loop below still visits the first row.
			if(detailData.first())
			{
				String oldStaffID = StringUtil.scrub(detailData.getString("pesid"));
				detailData.beforeFirst();
				
				while(detailData.next())
				{
					Vector row = new Vector(1, 1);
					String staffID = StringUtil.scrub(detailData.getString("pesid"));
					// Skips the totals row appended by getMainTableData, whose pesid column holds
					// "Totals".
					if (staffID.equals("Totals")) continue;
					
					String school = StringUtil.scrub(detailData.getString("school"));
					
					// Reset the total days and totalhours if they are new per staff
					if(!oldStaffID.equals(staffID))
					{
						ttlstaffDaysF = 0;
						ttlstaffHrsF = 0;
					}
					
					// No need to run method given the same person in a row after the first time
					PamsData extraHRData = new PamsData();
					// Cached by staff ID alone, so later rows for the same person reuse the
					// object/function code found for the first school seen.
					if(staffDataMap.containsKey(staffID))
					{	extraHRData = (PamsData)staffDataMap.get(staffID);	}
					else
					{
						extraHRData = buildExtraHRData(dlink, printSSN, staffID, contractYear, district, school, sa);
						// Cache for later rows of the same staff
						staffDataMap.put(staffID, extraHRData);
					}
					
					// Set defaults
					String retiredescS = "";
					String edlvldescS = "";
					String jobClassS = "";
					String jobCodeS = "";
					String certNoS = "";
					String objectFunctionS = "";
					
					// Set vals from DB if appropriate
					if(extraHRData.first())
					{
						retiredescS = StringUtil.scrub(extraHRData.getString("retirementSystem"));
						edlvldescS = StringUtil.scrub(extraHRData.getString("highestEdu"));
						jobClassS = StringUtil.scrub(extraHRData.getString("jobClass"));
						jobCodeS = StringUtil.scrub(extraHRData.getString("jobCode"));
						certNoS = StringUtil.scrub(extraHRData.getString("certNo"));
						objectFunctionS = StringUtil.scrub(extraHRData.getString("objectFunction"));
					}
					
					row.addElement(staffID);
					row.addElement(StringUtil.scrub(detailData.getString("name")));
					row.addElement(certNoS);
					
					// Pull edlvl desc
					if(highestEduMap.containsKey(edlvldescS))
					{	edlvldescS = StringUtil.scrub((String)highestEduMap.get(edlvldescS));	}
					row.addElement(edlvldescS);
					
					// Pull retire desc
					if(retirementMap.containsKey(retiredescS))
					{	retiredescS = StringUtil.scrub((String)retirementMap.get(retiredescS));	}
					row.addElement(retiredescS);
					
					row.addElement(objectFunctionS);
					row.addElement(jobClassS);
					
					// Pull job code desc
					if(jobCodeMap.containsKey(jobCodeS))
					{	jobCodeS += " " + StringUtil.scrub((String)jobCodeMap.get(jobCodeS));	}
					row.addElement(jobCodeS);
					
					// Pull schname
					String schnameS = school;
					// Keys are school numbers padded to 3 digits. A school that is not found
					// prints its number as its name.
					if(SchoolMap.containsKey(school))
					{	schnameS = StringUtil.scrub((String)SchoolMap.get(school));	}
		            
					row.addElement(schnameS);
					row.addElement(school);
					row.addElement(startd);
					row.addElement(endd);

					// Rows with empty days or hours add nothing to the totals. A value
					// Float.valueOf cannot parse throws, which ends the loop and leaves printData
					// with the rows added so far.
					String days = StringUtil.scrub(detailData.getString("days"));
					if(!days.equals(""))
					{	ttlstaffDaysF += Float.valueOf(days);	}
					
					String hours = StringUtil.scrub(detailData.getString("hours"));
					if(!hours.equals(""))
					{	ttlstaffHrsF += Float.valueOf(hours);	}

					row.addElement(days);
					row.addElement(hours);
					row.addElement(StringUtil.scrub(detailData.getString("reason")));
					row.addElement(StringUtil.scrub(detailData.getString("subsid")));
					row.addElement(StringUtil.scrub(detailData.getString("subname")));
					// String.valueOf on a float always shows a decimal, for example "2.0".
					row.addElement(String.valueOf(ttlstaffDaysF));
					row.addElement(String.valueOf(ttlstaffHrsF));
					
					row.addElement(StringUtil.scrub(detailData.getString("startDate")));
					row.addElement(StringUtil.scrub(detailData.getString("endDate")));
					row.addElement(StringUtil.scrub(detailData.getString("subfund")));

					printData.addRow(row);
					oldStaffID = staffID;
				}
			} // End if(detailData.first())
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "peStaffFormLogic.getPrintData()", "Error trying to get the extra data for the form print.");
			miscLogFile.logStackTrace(sa.getUserName(), "peStaffFormLogic.getPrintData()", e.getMessage(), e.getStackTrace());
		}
		
		return printData;
	}
	
	/**
	 * Returns a HashMap of school number and school name for the 
	 * given district and year, read from the sponsor schools;
	 *      @param con DB Connection
	 *      @param Year Year
	 *      @param District district code
	 *      @return HashMap with school num (zero padded to 3) as the key
	 *      and school name the value
	 */
	private HashMap buildSchoolMap(Connection con, String Year,
	                               String District) {
			HashMap schnamesHM = new HashMap();
			try {
				miscGetSponsorSchools mgs = new miscGetSponsorSchools();
				Vector schnamesV = mgs.readSponsorSchoolNumbers(con, Year, District,
				                                                "");
				mgs = null;
				if (schnamesV==null) {
						schnamesV = new Vector(1, 1); // empty
				}
				for (int sI=0; sI<schnamesV.size(); sI++) {
						Vector sV = (Vector) schnamesV.elementAt(sI);
						String tschS = sV.elementAt(1).toString();
						String tschnameS = sV.elementAt(2).toString();
						if (tschS==null) tschS="";
						tschS = tschS.trim();
						if (!tschS.equals("")) {
							if (tschnameS==null) tschnameS="";
							tschnameS = tschnameS.trim();
							// Pads short numbers with zeros, so "7" becomes "007". Numbers of 3 or
							// more digits stay as they are.
							if (tschS.length()<3) {
								do {
										tschS = "0"+tschS;
								} while (tschS.length()<3);
							}
							schnamesHM.put(tschS, tschnameS);
						}
				}
		}
		catch (Exception buildsnamehm) {
			buildsnamehm.printStackTrace();
		}
		return schnamesHM;
	}
	
	/**
	 * Method to build the maps used for adding code descriptions to 
	 * the information entered on this page.
	 * @param mr manReader passed in for use storing all the necessary codes for the maps
	 * @param district District to be applied to the map
	 * @param ManCode The necessary MAN_Code
	 * @return Resulting HashMap
	 */
	private HashMap buildCodeMap(manReader mr, String district,
	                           String ManCode) {
			HashMap codeMap = new HashMap();
		
			// A district-specific list is used when it has entries. Otherwise the generic list is
			// used.
			Vector entryV = mr.getVector(ManCode + "_" + district);
			if (entryV == null || entryV.size()<=0) {
					entryV = mr.getVector(ManCode);
			}
			for (int eI=0; eI<entryV.size(); eI++) {
					String lineS = StringUtil.scrub(entryV.elementAt(eI).toString());
					if (!lineS.equals("")) {
							int spclocI = lineS.indexOf(" ", 0);
							if (spclocI>-1) {
									try {
											String cdS = StringUtil.scrub(lineS.substring(0,spclocI));
											// Splits at the first space only, so "B3 Master
											// Degree" maps "B3" to "Master Degree".
											String descS = StringUtil.scrub(lineS.substring(spclocI+1));
											codeMap.put(cdS,descS);
									}
									catch (Exception storevals) {
										storevals.printStackTrace();
									}
							}
					}
			}
			entryV = null;
			return codeMap;
	}
	
	/**
	 * Method to build the extra data lookups necessary for this form to print out correctly.
	 * @param dlink pcldatalink to db
	 * @param printSSN defines if SSN or SID should be used for inserting into report
	 * @param staffId id of staff for the search
	 * @param year contractYear being used to search for values
	 * @param district district being used to search for values
	 * @param school School being used in more specific search for object function data
	 * @param sa secAdd containing current user information for logging
	 * @return PamsData containing proper high level data for inserting into report
	 */
	private PamsData buildExtraHRData(PCLDataLink dlink, boolean printSSN, String staffId, String year, String district, String school, secAdd sa)
	{
		PamsData staffData = new PamsData();
		// Always returns exactly one row. Any lookup that fails leaves its value empty.
		Vector header  = new Vector();
		header.addElement("objectFunction");
		header.addElement("certNo"); // Certification Number
		header.addElement("retirementSystem");
		header.addElement("highestEdu");
		header.addElement("jobClass");
		header.addElement("jobCode");
		staffData.set_HEADER(header);
		
		// Defaults
		String objectFunctionS = "";
		String certNoS = "";
		String retirementSystemS = "";
		String highestEduS = "";
		String jobClass = "";
		String jobCode = "";
		
		// staffId is matched against pessn when printSSN is set and against pesid otherwise, so it
		// must be the same kind of ID as the table rows.
		String idField = "pesid";
		if(printSSN)
		{	idField = "pessn";	}
		
		// Get obj and func
		try
		{
			// site is the district followed by the school number.
			String selS = "select obj,func from pesitpos where schoolyr=? and site=? and ref = (select recnum from personalinfo where pedistrict=? and " + idField + "=?)";
			PreparedStatement tPS = dlink.prepareStatement( selS, true );
			tPS.setString(1, year);
			tPS.setString(2, district+school);
			tPS.setString(3, district);
			tPS.setString(4, staffId);
			ResultSet tRS = tPS.executeQuery();
			if (tRS!=null && tRS.first()) {
				String objS = StringUtil.scrub(tRS.getString("obj")); 
				String funcS = StringUtil.scrub(tRS.getString("func")); 
				objectFunctionS = objS + funcS;
			}
			else { // check for teachers with no site asst
				// This fallback ignores the school and compares a leading part of site with the
				// district alone. The length of that part depends on whether site is 7 characters
				// long. Only the first matching row is used.
				selS = "select obj,func from pesitpos where schoolyr=? and case when length(site)=7 then substr(site,0,5) else substr(site,0,4) end = ? and ref = (select recnum from personalinfo where pedistrict=? and " + idField + "=?)";
				tPS = dlink.prepareStatement( selS, true );
				tPS.setString(1, year);
				tPS.setString(2, district);
				tPS.setString(3, district);
				tPS.setString(4, staffId);
				tRS = tPS.executeQuery();
				if (tRS!=null && tRS.first()) {
					String objS = StringUtil.scrub(tRS.getString("obj")); 
					String funcS = StringUtil.scrub(tRS.getString("func")); 
					objectFunctionS = objS + funcS;
				}
			}
			tRS = null;
			tPS = null;
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "peStaffFormLogic.buildExtraHRData()", "Error trying to get the object/function codes for :" + staffId);
			miscLogFile.logStackTrace(sa.getUserName(), "peStaffFormLogic.buildExtraHRData()", e.getMessage(), e.getStackTrace());
		}
		
		// Finish build of extra staff data
		try
		{
			String query = "select pelastname, pefirstname, pecertno, pehighestedu, peretire, pejobclass from personalinfo where pedistrict = ? and " + idField + " = ?";
			PreparedStatement hrPS = dlink.prepareStatement( query, true );
			hrPS.setString(1, district);
			hrPS.setString(2, staffId);
			ResultSet HRset = hrPS.executeQuery();
			if (HRset.first())
			{
				certNoS = StringUtil.scrub(HRset.getString("pecertno"));
				retirementSystemS = StringUtil.scrub(HRset.getString("peretire"));
				highestEduS = StringUtil.scrub(HRset.getString("pehighestedu"));
				
				// Parse JobClass into jobClass and jobCode from one value in DB
				String tempJobClass = StringUtil.scrub(HRset.getString("pejobclass"));
				if(!tempJobClass.equals(""))
				{
					// A pejobclass longer than 9 characters holds the job code in its first 9
					// characters and the job class after them, each cut at its first comma. For
					// example, "ABC123456TEACHER,X" gives code "ABC123456" and class "TEACHER". A
					// shorter value is all job code, with commas kept.
					if(tempJobClass.length() > 9)
					{
						jobClass = StringUtil.scrub(tempJobClass.substring(9));
						if(jobClass.contains(","))
						{	jobClass = StringUtil.scrub(jobClass.substring(0, jobClass.indexOf(",")));	}
						
						jobCode = StringUtil.scrub(tempJobClass.substring(0, 9));
						if(jobCode.contains(","))
						{	jobCode = StringUtil.scrub(jobCode.substring(0, jobCode.indexOf(",")));	}
					}
					else
					{
						jobCode = tempJobClass;
						if(jobCode.contains(","))
						{}
					}
				}
			}
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "peStaffFormLogic.buildExtraHRData()", "Error trying to get the extra data for the staff form print for :" + staffId);
			miscLogFile.logStackTrace(sa.getUserName(), "peStaffFormLogic.buildExtraHRData()", e.getMessage(), e.getStackTrace());
		}
		
		try
		{
			// Add row to table
			Vector row = new Vector();
			row.addElement(objectFunctionS);
			row.addElement(certNoS);
			row.addElement(retirementSystemS);
			row.addElement(highestEduS);
			row.addElement(jobClass);
			row.addElement(jobCode);
			staffData.addRow(row);
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "peStaffFormLogic.buildExtraHRData()", "Error trying to return the extra data for the staff form print for :" + staffId);
			miscLogFile.logStackTrace(sa.getUserName(), "peStaffFormLogic.buildExtraHRData()", e.getMessage(), e.getStackTrace());
		}
		
		return staffData;
	}
	
	/**
	 * Splits a quoted, comma-separated list into its plain values.
	 * @param csv quoted, comma-separated list
	 * @return the values without their quotes
	 */
	private static String[] splitCSV(String csv)
	{
		// Removes the surrounding quotes and turns doubled quotes back into single ones, so
		// 'A','B''C' gives A and B'C.
		String[] parts = csv.split(",");
		for(int i = 0; i < parts.length; i++)
		{
			String part = parts[i].trim();
			if(part.length() >= 2 && part.startsWith("'") && part.endsWith("'"))
			{	part = part.substring(1, part.length() - 1);	}
			parts[i] = part.replace("''", "'");
		}
		return parts;
	}
	
	/**
	 * Builds a comma-separated list of statement placeholders.
	 * @param count number of placeholders
	 * @return the placeholder list
	 */
	private static String placeholders(int count)
	{
		// A count of 3 gives "?, ?, ?", and 0 gives an empty string.
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < count; i++)
		{
			if(i > 0)
			{	sb.append(", ");	}
			sb.append("?");
		}
		return sb.toString();
	}
	
	/**
	 * Builds a HashMap with a 'name' as the key and a Vector of delimiter-separated values as the value
	 *		@param delimitedString String to be split into a Vector and returned as a part of the HashMap
	 *		@param delimiter String The delimiter to be used to build the Vector
	 *		@param newKey String that will be the key to call the Vector
	 *		@return HashMap of specified newKey and Vector
	 */
	public static HashMap convertStringtoMap(String delimitedString, String delimiter, String newKey)
	{
		// Set defaults
		HashMap returnMap = new HashMap();
		Vector schsV;
		Vector tmpV;
		
		// Split the input into its values
		String[] resultingArray = delimitedString.split(delimiter);
		// The delimiter is a regular expression, as String.split requires.
		for(int a = 0; a < resultingArray.length; a++)
		{
			// Check if the key already exists in map
			if(returnMap.containsKey(newKey))
			{
				// Pull out Vector and add new value, if appropriate
				schsV = (Vector)returnMap.get(newKey);
				// All values go under the one key with quotes removed. Duplicates are dropped and
				// the first-seen order is kept. For example, "'001','002','001'" with key "12"
				// gives {12=[001, 002]}.
				if(!schsV.contains(resultingArray[a].replace("'", "")))
				{
					schsV.addElement(resultingArray[a].replace("'", ""));
				}
				returnMap.put(newKey, schsV);
				schsV = null;
			}
			else // New key, new Vector
			{
				tmpV = new Vector(1,1);
				tmpV.addElement(resultingArray[a].replace("'", ""));
				returnMap.put(newKey, tmpV);
				tmpV = null;
			}
		}
		
		return returnMap;
	}
}
