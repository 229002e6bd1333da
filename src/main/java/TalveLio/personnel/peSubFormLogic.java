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

public class peSubFormLogic {

	public peSubFormLogic(){
	}

   /**
   *  Main data grab method for "Employee Absence Sub Form".
   *		"BuildTableData" is used when a normal query is performed. It will return the PamsData
   *		to display in the list box.
   *		"PrintForm" is used when the form should be printed. This function will return the
   *		PamsData for the form print.
   *
   *  @param     Connection 	Database Connection.
   *  @param     HashMap			Parameters passed from the client.
   *  @param     secAdd			Security Information for user.
   *  @return    PamsData 		Pamsdata with the returned results. For the table data, the
   *										contents of the vector variable is returned. For form
   *										printing, the report rows are returned.
   */
   public PamsData getData(Connection con, HashMap param, secAdd sa){
      PamsData returnData = new PamsData();

      // BuildTableData wins if both keys are present. With neither key, an empty PamsData is
      // returned.
      if(param.containsKey("BuildTableData")){
         returnData.set_HEADER(getHeaders());
         returnData.set_ROWS(getMainTableData(con, param, sa));
      }
		else if(param.containsKey("PrintForm")){
         returnData = getPrintData(con, param, sa);
		}
      return returnData;
   }

	/**
   *  Private method to build the headers for the table data requested.
   *
   *  @return    Vector 		A vector of string fields for the headers.
   */
	private Vector getHeaders(){
		// Create the vector for the headers of each column
		Vector headerV = new Vector(1,1);
		// The index comments give each column's position. getMainTableData adds row values and the
		// totals row in this same order.
		headerV.addElement("pesid");       			//0
		headerV.addElement("name");					//1
		headerV.addElement("code");               	//2
		headerV.addElement("startDate");			//3
		headerV.addElement("endDate");				//4
		headerV.addElement("days");	   				//5
		headerV.addElement("hours");            	//6
		headerV.addElement("reason");       		//7
		headerV.addElement("subfund");              //8
		headerV.addElement("subsid");               //9
		headerV.addElement("subname");               //10
		headerV.addElement("school");               //11
		return headerV;
	}

	/**
   *  Private method to get the table data for the passed in parameters.
   *
   *  @param		Connection		Database Connection.
   *  @param     HashMap			Parameters passed from the client.
   *  @param     secAdd			Security Information for user.
   *  @return    Vector			Vector of vectors for data requested.
   */
	private Vector getMainTableData(Connection con, HashMap param, secAdd sa){
		// Create a new DataLink
		PCLDataLink dlink = new PCLDataLink(con);

		//Get some basic data that we need
		String district = StringUtil.scrub((String)param.get("district"));
		String schoolsRaw = StringUtil.scrub((String)param.get("schools"));
		String schools = StringUtil.formatCSV(schoolsRaw);
		Date dateFrom = (Date)param.get("dateFrom");				//Report - Date Range
		Date dateTo = (Date)param.get("dateTo");
		String staffidsRaw = StringUtil.scrub((String)param.get("staffIDS"));
		String staffids = StringUtil.formatCSV(staffidsRaw);
		Vector schoolList = splitCSV(schoolsRaw);
		Vector staffList = splitCSV(staffidsRaw);
		boolean useSSN = false;
		try{
			// A missing or non-Boolean value throws on the cast or the unboxing. The exception is
			// swallowed and useSSN stays false.
			useSSN = (boolean)((Boolean)param.get("useSSN"));
		}
		catch(Exception assn) { }

		// Create a new manReader object
		manReader mr = new manReader(dlink);

		//Get a list of all the codes for the Absence Codes manFile Entry
        TreeMap reasonCodes = new TreeMap();

		// The district-specific entry is used when present; a null or empty result falls back to
		// the general entry.
		Vector reasons = mr.getVector("emp_absence_code_" + district);
		if((reasons == null) || (reasons.size()<=0)){
			reasons = mr.getVector("emp_absence_code");
		}

		for(int i = 0; i < reasons.size(); i++){
				String line = (String)reasons.elementAt(i); //Get the current line from the file
				// Code and description split at the first space. The description keeps that
				// leading space until it is scrubbed when a row is built.
				String element = line.substring(0, line.indexOf(" "));
				String description = line.substring(line.indexOf(" "), line.length());
				reasonCodes.put(element, description);
		}
		HashMap subFundMap = buildCodeMap(mr, district, "subfundingsource");

		// Create the date formatter for the employee start/end date
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// Create the vector to store the rows
		Vector dataV = new Vector(1,1);
		try{
			//Build the table query
			String query2 = "select etsdate, etedate, etdays, ethrs, etrcode, etsubssn, etteassn, etchar0, etchar1, etchar2, etchar3, etschool, etsubfundsource7, etstaffid, etsubid, " +
        							"(select substring(pejobclass, 0, 2) from personalinfo where pessn=etsubssn) as pejobclass, " +
        							"(select coalesce(pelastname,'') || ', ' || coalesce(pefirstname,'') || ' '  || case when pemiddlename is null then '' else substring(pemiddlename, 0, 2) end from personalinfo where pessn=etteassn) as pename, " +
        							"(select coalesce(pelastname,'') || ', ' || coalesce(pefirstname,'') || ' ' || case when pemiddlename is null then '' else substring(pemiddlename, 0, 2) end from personalinfo where pessn=etsubssn) as pesubname " +
          							"FROM empt0001 " +
          							"WHERE etdistrict = ? ";
			// Any occurrence of "ALL" in the school list turns the school filter off entirely.
			boolean filterSchools = (schools.contains("ALL") == false);
			if(filterSchools){
				// splitCSV always returns at least one element, so the placeholder list is never
				// empty here.
				query2 += "AND etschool in (" + buildPlaceholders(schoolList.size()) + ")";
			}
			String fromDateS;
			String toDateS;
			fromDateS = sdf.format(dateFrom);
			toDateS = sdf.format(dateTo);
			// A list formatted as just two single quotes means no staff filter.
			boolean filterStaff = (staffids.equals("''") == false);
			if(filterStaff){
				query2 += "and etsubid in (" + buildPlaceholders(staffList.size()) + ") ";
        	}
			query2 += " AND etsdate >= '" + fromDateS + "' " +
			"AND etsdate <= '" + toDateS + "'";
			// Rows must stay grouped by substitute, because getPrintData resets its running day
			// and hour totals each time the subsid value changes from one row to the next.
			query2 += " ORDER BY pesubname, etsdate, etedate, pename";

            //Run the query
            PreparedStatement mainPS = dlink.prepareStatement(query2, true);
            // Bind order must match the placeholder order in the query: district first, then each
            // school, then each staff ID. The dates are written into the text and take no
            // parameter.
            mainPS.setString(1, district);
            int paramIdx = 2;
            if(filterSchools){
            	for(int pI = 0; pI < schoolList.size(); pI++){
            		mainPS.setString(paramIdx++, (String)schoolList.elementAt(pI));
            	}
            }
            if(filterStaff){
            	for(int pI = 0; pI < staffList.size(); pI++){
            		mainPS.setString(paramIdx++, (String)staffList.elementAt(pI));
            	}
            }
            ResultSet rs = mainPS.executeQuery();

			// Set the line counters and numerical formats
			double totaldays = 0.0;
		    double totalhours = 0.0;
		    int count = 0;
		    // Up to two decimals with no trailing zeros: 7.5 gives "7.5", 8.0 gives "8", and 0.333
		    // gives "0.33".
		    DecimalFormat df = new DecimalFormat("#####.##");

			//Process the rows from the query
            while(rs.next()){
				//Increase the count
				count++;

				// Create a new vector to store each row
				Vector rowV = new Vector(1,1);

				//Get the data
				String staffid = StringUtil.scrub(rs.getString("etstaffid"));
				String staffname = StringUtil.scrub(rs.getString("pename"));
				String subid = StringUtil.scrub(rs.getString("etsubid"));

			   	// These SSN values are what buildExtraHRData matches on pessn when printSSN is
			   	// set. The print lookups only line up with these IDs if the table was built with
			   	// useSSN set the same way.
			   	if(useSSN){
			   		staffid = StringUtil.scrub(rs.getString("etteassn"));
				}
			   	if(useSSN){
			   		subid = StringUtil.scrub(rs.getString("etsubssn"));
				}

				String code = StringUtil.scrub(rs.getString("pejobclass"));
				String startDate = StringUtil.scrub(rs.getString("etsdate"));
				String endDate = StringUtil.scrub(rs.getString("etedate"));
				double days = rs.getDouble("etdays");
				double hours = rs.getDouble("ethrs");
				totaldays += days;
		        totalhours += hours;
		        String abscode = StringUtil.scrub(rs.getString("etrcode"));
		        String reason = "";
		        if(reasonCodes.containsKey(abscode)){
					reason = StringUtil.scrub((String)reasonCodes.get(abscode));
				}
		        String subFundCode = StringUtil.scrub(rs.getString("etsubfundsource7"));
		        String subFundCodeDesc = "";
		        if(subFundMap.containsKey(subFundCode)){
		        	subFundCodeDesc = StringUtil.scrub((String)subFundMap.get(subFundCode));
		        }
		        String subname = StringUtil.scrub(rs.getString("pesubname"));
		        String school = StringUtil.scrub(rs.getString("etschool"));

				// Add the data to the vector
			    rowV.addElement(staffid);
			    rowV.addElement(staffname);
			    rowV.addElement(code);
			    rowV.addElement(startDate);
			    rowV.addElement(endDate);
			    rowV.addElement(df.format(days));
			    rowV.addElement(df.format(hours));
			    rowV.addElement(abscode + " " + reason);
			    rowV.addElement(subFundCode + " " + subFundCodeDesc);
			    rowV.addElement(subid);
			    rowV.addElement(subname);
			    rowV.addElement(school);

			    //Add the row into the data vector
			    dataV.addElement(rowV);
			 }

			//Make the totals row
			Vector totalV = new Vector(1, 1);
			totalV.addElement("");
			totalV.addElement("");
			totalV.addElement("");
			totalV.addElement("");
			totalV.addElement("");
			totalV.addElement(df.format(totaldays));
			totalV.addElement(df.format(totalhours));
			totalV.addElement("");
			totalV.addElement("");
			totalV.addElement("Totals");
			// The record count goes in the subname column, beside the "Totals" label.
			totalV.addElement("Num Recs:" + count);
			totalV.addElement("");

			//Add the totals data to the dataV vector
			dataV.addElement(totalV);

		}
		catch(Exception e){
			// After a failure the rows read so far are returned without a totals row. If dateFrom
			// or dateTo is null, formatting fails and nothing is returned.
			e.printStackTrace();
		}

		return dataV;
	}

	/**
   *  Private method to get the print data for the passed in parameters.
   *		Return a PamsData value that will be used to create the report.
   *
   *  @param		Connection		Database Connection.
   *  @param     HashMap			Parameters passed from the client.
   *  @param     secAdd			Security Information for user.
   *  @return    PamsData		Actual report rows
   */
	private PamsData getPrintData(Connection con, HashMap param, secAdd sa){
		//Create a new PamsData object to store record info
		PamsData printData = new PamsData();
		//Create a new DataLink variable
        PCLDataLink dlink = new PCLDataLink(con);
        //Create a new manReader object
        manReader mr = new manReader(sa, dlink);
        //Get some basic form data that we need
        String year = StringUtil.scrub((String)param.get("year"));
        String contractYear = StringUtil.scrub((String)param.get("contractYear"));
        String district = StringUtil.scrub((String)param.get("district"));

        HashMap jobCodeMap = buildCodeMap(mr, district, "emp_code");
        HashMap highestEduMap = buildCodeMap(mr, district, "per_highestedu");
        HashMap retirementMap = buildCodeMap(mr, district, "retirement");

        boolean printSSN = false;
        String testPrintSSN = StringUtil.scrub((String)param.get("printSSN"));
        // Only the exact text "true" turns on SSN lookups.
        if(testPrintSSN.equals("true")){
			printSSN = true;
		}

		//Build the school name map
        HashMap SchoolMap = buildSchoolMap(con, year, district);

        //Create a room in mem for storing extraStaffData
        HashMap staffDataMap = new HashMap();

		//Process the parameters
		//Wrap in a try/catch so if error there, still can do the rest of the report
		try{
			//Get the appropriate policy.

			try{
				String policyName = "sub_absence";
				String query = "Select dotext from documents " +
						   			"where dodoc like '" + policyName +"%' " +
						   			"ORDER BY recnum";
				ResultSet policyRS = dlink.executeQuery(query);

				// Only the first matching document by recnum is used. With no match,
				// policystatement is left unset in param.
				if(policyRS.first()){
					//Get the actual statement text
					String policyText = StringUtil.scrub(policyRS.getString("dotext"));

					//Now add it to the HashMap to be passed to the form
					if(!policyText.equals("")){
						// The statement goes back through the caller's param map, which is where
						// the form reads it.
						param.put("policystatement", policyText);
					}
					else{
						param.put("policystatement", "");
					}
				}
			}
			catch(Exception policyEx){
				//Log the error
				miscLogFile.log(sa.getUserName(), "peStaffFormLogic.getPrintData()", "Error trying to get the staff policy for the form print.");
				miscLogFile.logStackTrace(sa.getUserName(), "peStaffFormLogic.getPrintData()", policyEx.getMessage(), policyEx.getStackTrace());
			}

			//Create the date format
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			//Get the from and to dates
			String startd = StringUtil.scrub((String)param.get("fromdate"));
			String endd = StringUtil.scrub((String)param.get("todate"));

			//Get the table data that should be displayed in the form print
			PamsData detailData = (PamsData)param.get("tableData");

			// This variable is never read in this method.
			String usecrsnoS = "No";

			//Create the headers vector and add the header items that the
			//	report is expecting
			Vector headersV = new Vector(1, 1);
			headersV.addElement("sidno");          	//Substitute SID
			headersV.addElement("subname");			//Substitute Name
			headersV.addElement("certnumber");      //Certificate Number
			headersV.addElement("edlevel");         //Highest qualification
			headersV.addElement("retiresystem");    //Retirement System
			headersV.addElement("class");           //Job Class Code
			headersV.addElement("code");            //Job Code
			headersV.addElement("schoolname");      //Calling Schools Name
			headersV.addElement("schnum");          //Calling Schools Number
			headersV.addElement("fromdate");        //Start date of period in question
			headersV.addElement("todate");          //End date of period in question
			headersV.addElement("days");            //number of Days
			headersV.addElement("hours");           //number of Hours
			headersV.addElement("reason");          //Reason
			headersV.addElement("staffsid");           //Calling Staff SID
			headersV.addElement("staffname");          //Name Of Teacher Calling In
			headersV.addElement("objfunc");         //Object/Function Code of the calling staff
			headersV.addElement("ttldays");         //Running total of days for this Substitute
			headersV.addElement("ttlhrs");          //Running total of hours for this Substitute
			headersV.addElement("startdate");		//Absence start date
			headersV.addElement("enddate");         //Absence end date
			headersV.addElement("subfund");     	//Substitute Funding Source

			//Set the headers for the PamsData to be passed in the return statement below
			printData.set_HEADER(headersV);

			//Now process through the detaildata to build the form and add all the rows
			detailData.beforeFirst();
			float ttlstaffDaysF = 0;
			float ttlstaffHrsF = 0;
			// Reading the first row seeds oldSubID, so the first substitute's totals are not reset
			// before they start. The rewind is then needed so the loop below begins at that same
			// first row.
			if(detailData.first()){
				String oldSubID = StringUtil.scrub(detailData.getString("subsid"));
				detailData.beforeFirst();
				while(detailData.next()){
					//Create the variable to store the information
					//See the headers vector for the order that fields are added
					Vector row = new Vector(1, 1);
					//Substitute sid and calling staff sid
					String subID = StringUtil.scrub(detailData.getString("subsid"));
					String staffID = StringUtil.scrub(detailData.getString("pesid"));
					if(subID.equals("Totals")){
						continue;
					}

					String school = StringUtil.scrub(detailData.getString("school"));

					// Example: substitute A with rows of 1 and 0.5 days shows running totals "1.0"
					// and "1.5". Substitute B's first row of 2 days then shows "2.0".
					if(oldSubID.equals(subID) == false){
						ttlstaffDaysF = 0;
						ttlstaffHrsF = 0;
					}

					//First check to see if the subHRData has already been added to the staffDataMap
					PamsData extraSubHRData = new PamsData();
					// Substitutes and calling staff share one cache keyed by ID. Each ID is looked
					// up once, using the school of the first row where it appears, so later rows
					// for that ID reuse that object/function even under another school.
					if(staffDataMap.containsKey(subID)){
						extraSubHRData = (PamsData)staffDataMap.get(subID);
					}
					else{
						extraSubHRData = buildExtraHRData(dlink, printSSN, subID, contractYear, district, school, sa);
						staffDataMap.put(subID, extraSubHRData);
					}

					//Check to see if the StaffHRData has already been added to the staffDataMap
					PamsData extraStaffHRData = new PamsData();
					if(staffDataMap.containsKey(staffID)){
						extraStaffHRData = (PamsData)staffDataMap.get(staffID);
					}
					else{
						extraStaffHRData = buildExtraHRData(dlink, printSSN, staffID, contractYear, district, school, sa);
						staffDataMap.put(staffID, extraStaffHRData);
					}

					//Get the other information for the substitute from the extra data
					String retiredescS = "";
					String edlvldescS  = "";
					String jobClassS   = "";
					String jobCodeS    = "";
					String certNoS	   = "";
					String objectFunctionS = ""; //xtra for staff

					if(extraSubHRData.first()){
						retiredescS = StringUtil.scrub(extraSubHRData.getString("retirementSystem"));
						edlvldescS = StringUtil.scrub(extraSubHRData.getString("highestEdu"));
						jobClassS = StringUtil.scrub(extraSubHRData.getString("jobClass"));
						jobCodeS = StringUtil.scrub(extraSubHRData.getString("jobCode"));
						certNoS = StringUtil.scrub(extraSubHRData.getString("certNo"));
					}

					row.addElement(subID);       					//Substitute sid
					row.addElement(StringUtil.scrub(detailData.getString("subname")));	//Substitute Name
					row.addElement(certNoS);   						//Substitute certificate number
					if(highestEduMap.containsKey(edlvldescS)){
						edlvldescS = StringUtil.scrub((String)highestEduMap.get(edlvldescS));
					}
					row.addElement(edlvldescS);						//Substitute highest education type
					if(retirementMap.containsKey(retiredescS)){
						retiredescS = StringUtil.scrub((String)retirementMap.get(retiredescS));
					}
					row.addElement(retiredescS);					//Substitute retirement code/type
					row.addElement(jobClassS);						//Substitute job class
					if(jobCodeMap.containsKey(jobCodeS)){
						jobCodeS = jobCodeS + " " + StringUtil.scrub((String)jobCodeMap.get(jobCodeS));
					}
					row.addElement(jobCodeS);						//Substitute job code
					String schnameS = school;
					// School map keys are padded to three digits, so etschool must be in that form
					// to get a name. Otherwise the school number is shown as the name.
					if(SchoolMap.containsKey(school)) schnameS = StringUtil.scrub((String)SchoolMap.get(school));
					row.addElement(schnameS);						//Calling staff school name
					row.addElement(school);							//Calling staff school number
					row.addElement(startd);       					//Start date of the report period
					row.addElement(endd);	   						//End date of the report period

					// The day and hour strings come from the table's DecimalFormat output. A value
					// Float cannot parse throws to the outer catch and ends the report at that
					// row.
					String days = StringUtil.scrub(detailData.getString("days"));
					if(days.equals("") == false){
						ttlstaffDaysF += Float.valueOf(days).floatValue();
					}

					String hours = StringUtil.scrub(detailData.getString("hours"));
					if(hours.equals("") == false){
						ttlstaffHrsF += Float.valueOf(hours).floatValue();
					}
					row.addElement(days);       					//Number of days
					row.addElement(hours);		 					//Number of hours
					row.addElement(StringUtil.scrub(detailData.getString("reason")));				//Reason
					row.addElement(staffID);           						//Calling staff's no
					row.addElement(StringUtil.scrub(detailData.getString("name")));					//Calling staff name
					if(extraStaffHRData.first()){
						objectFunctionS = StringUtil.scrub(extraStaffHRData.getString("objectFunction"));				//Staff object/function code
					}
					row.addElement(objectFunctionS);       					//Staff object/function code
					row.addElement(String.valueOf(ttlstaffDaysF));			//Running total days for this substitute
					row.addElement(String.valueOf(ttlstaffHrsF));			//Running total hours for this substitute
					row.addElement(StringUtil.scrub(detailData.getString("startDate")));			//Absence start date
					row.addElement(StringUtil.scrub(detailData.getString("endDate")));				//Absence end date
					row.addElement(StringUtil.scrub(detailData.getString("subfund")));				//Substitute Funding Source

					//Add the row to the PamsData object
               		printData.addRow(row);

               		// Set the current subid check to the old variable
			        oldSubID = subID;
		        }
			}
		}
		catch(Exception e){
			//Log the error
			miscLogFile.log(sa.getUserName(), "peSubFormLogic.getPrintData()", "Error trying to get the extra data for the form print.");
			miscLogFile.logStackTrace(sa.getUserName(), "peSubFormLogic.getPrintData()", e.getMessage(), e.getStackTrace());
		}

		//Return the item
		return printData;
	}

	 /**
     *  Private method used to store the schools and school names in a hash map from the passed
     *   	in parameters. This way, if using the student interface, it will still get the school
     *   	names.
     *
     *  @param	Connection		Database Connection.
     *  @param	String			The schoolyear of the user (None -- Student/ With -- Client).
     *  @param	String			The district of the user (None -- Student/ With -- Client).
     *  @return HashMap			HashMap with the key of the HashMap being the school number and
     *									the value being the school name.
     */
    private HashMap buildSchoolMap(Connection con, String Year, String District){
		// Create the school map
    	HashMap schnamesHM;

    	//Set to the new value
    	schnamesHM = new HashMap();

    	//Wrap in a try catch
    	try{
            //Create a new miscGetSponsorSchools object
            miscGetSponsorSchools mgs = new miscGetSponsorSchools();

            //Get the readSponsorSchoolNumbers
            Vector schnamesV = mgs.readSponsorSchoolNumbers(con, Year, District, "");

            // Set the mgs variable back to null
            mgs = null;
            // A null result is treated as no schools. Each entry is a vector holding the school
            // number at index 1 and the name at index 2.
            if(schnamesV == null) schnamesV = new Vector(1, 1);

            for(int sI = 0; sI < schnamesV.size(); sI++){
                Vector sV = (Vector)schnamesV.elementAt(sI);

                //Get the current school number
                String tschS = sV.elementAt(1).toString(); //Get the current school
                String tschnameS = sV.elementAt(2).toString();
                if(tschS == null) tschS = "";
                tschS = tschS.trim();
                // Entries with a blank school number are skipped.
                if(tschS.equals("") == false){
	                //Check the incoming school name
	                if(tschnameS == null) tschnameS = "";
	                tschnameS = tschnameS.trim();

	                //Pad the school number to three digits
	                if(tschS.length() < 3){
	                    // Example: "7" becomes "007" and "42" becomes "042". Numbers of three or
	                    // more characters are unchanged.
	                    do{
	                        tschS = "0" + tschS;

	                    }while(tschS.length() < 3);
	                }
	                //Store the school number and name
	                schnamesHM.put(tschS, tschnameS);
                }

            }
        }
        catch(Exception buildsnamehm){
           	buildsnamehm.printStackTrace();
        }
        return schnamesHM;
	}

		/**
	   *  Private method used to make a hash map for a manReader code with the code as
	   * 		the key, and the description as the value for easy and fast look up.
	   *
	   *  @param     manReader		The manReader used to read the entries.
	   *  @param     String			The district, tried first as a suffix of the code.
	   *  @param     String			The code of the code to be looped through AND looked up.
	   *  @return	HashMap			HashMap of code to description.
	   */
	  	private HashMap buildCodeMap(manReader mr, String district, String ManCode){

			// Create the code map
			HashMap codeMap = new HashMap();

			//Get the district specific entry, falling back to the general one
			Vector entryV = mr.getVector(ManCode + "_" + district);

			// A district-specific entry wins; a null or empty result falls back to the general
			// entry.
			if((entryV == null) || (entryV.size()<=0)){
				entryV = mr.getVector(ManCode);
			}

			//Perform the loop process
			for(int eI = 0; eI < entryV.size(); eI++){
				String lineS = StringUtil.scrub(entryV.elementAt(eI).toString());
				if(lineS.equals("") == false){
					// Example: the line "AB Sick leave" stores "AB" with the value "Sick leave".
					// Lines with no space are skipped, and a later duplicate code replaces an
					// earlier one.
					int spclocI = lineS.indexOf(" ", 0); //Get the string position of the space character
					if(spclocI > -1){
						//Place in a try/catch
						try{
							String cdS = StringUtil.scrub(lineS.substring(0, spclocI));
							String descS = StringUtil.scrub(lineS.substring(spclocI + 1));
							//Store the code and description in the hashmap
							codeMap.put(cdS, descS);
						}
						catch(Exception storevals){
							storevals.printStackTrace();
						}
					}
				}

			}

			//Set the entryV value to null
			entryV = null;

			//Return the codeMap value
			return codeMap;
		}

	/**
   *  Private method to build staff extra data for use in printing object functions and
   *		substitute certificate number, retirement system, highest education, job class
   *		and job code.
   *
   *  @param		PCLDataLink		Database link.
   *	@param		boolean			Boolean that determines if using ssn or staffid.
   *  @param		String			The staff id for the staff.
   *  @param		String			The school year selected in Client Persist.
   *  @param		String			The district set in client persist.
   *  @param		String			The school number.
   *  @param		secAdd			Security Information for user.
   *  @return    PamsData			Returns a pams data type that contains the extra staff
   *									information.
   */
	private PamsData buildExtraHRData(PCLDataLink dlink, boolean printSSN, String staffId, String year, String district, String school, secAdd sa){
		// Create the variables used by this entry
		PamsData staffData = new PamsData();
		// Header names here are the keys getPrintData reads from the returned row.
		Vector header = new Vector();

		//Set the header values for the new pamsdata
		header.addElement("objectFunction");
		header.addElement("certNo");
		header.addElement("retirementSystem");
		header.addElement("highestEdu");
		header.addElement("jobClass");
		header.addElement("jobCode");
		staffData.set_HEADER(header);

		//Create a few vairbales that will be used in adding data to the staffData pamsdata
		String objectFunctionS = "";
		String certNoS = "";
		String retirementSystemS = "";
		String highestEduS = "";
		String jobClass = "";
		String jobCode = "";

		// The ID is matched on pessn when printing SSNs and on pesid otherwise. The caller must
		// pass an ID of the matching kind.
		String idField = "pesid";
		if(printSSN){
			idField = "pessn";
		}

		//Place in a try/catch block
		try{
			//Use the year, site, ref to get the current contract object/function
			String selS = "select obj,func from pesitpos where schoolyr=? and site=? and ref = (select recnum from personalinfo where pedistrict=? and " + idField + "=?)";
			PreparedStatement tPS = dlink.prepareStatement(selS, true);
			tPS.setString(1, year);
			// The site is matched as the district followed by the school number.
			tPS.setString(2, district + school);
			tPS.setString(3, district);
			tPS.setString(4, staffId);
			ResultSet tRS = tPS.executeQuery();
			// Only the first matching position is used. Object and function are joined with no
			// separator, so obj "A1" and func "B2" give "A1B2".
			if(tRS != null && tRS.first()){
            	String objS = StringUtil.scrub(tRS.getString("obj"));
				String funcS = StringUtil.scrub(tRS.getString("func"));
				objectFunctionS = objS + funcS;
			}
			else{
				//Rerun the query, matching only the district part of the site
				selS = "select obj,func from pesitpos where schoolyr=? " +
						"and case when length(site)=7 then substr(site,0,5) else substr(site,0,4) end = ? " +
						"and ref = (select recnum from personalinfo where pedistrict=? and " + idField + "=?)";
				tPS = dlink.prepareStatement(selS, true);
				tPS.setString(1, year);
				tPS.setString(2, district);
				tPS.setString(3, district);
				tPS.setString(4, staffId);
				tRS = tPS.executeQuery();

				if(tRS != null){
					if(tRS.first()){
	            		String objS = StringUtil.scrub(tRS.getString("obj"));
						String funcS = StringUtil.scrub(tRS.getString("func"));
						objectFunctionS = objS + funcS;
	            	}
				}
			}
			tRS = null;
			tPS = null;
		}
		catch(Exception e){
			//Log the error
			miscLogFile.log(sa.getUserName(), "peSubFormLogic.buildExtraHRData()", "Error trying to get the object/function codes for :" + staffId);
			miscLogFile.logStackTrace(sa.getUserName(), "peSubFormLogic.buildExtraHRData()", e.getMessage(), e.getStackTrace());
		}

		//Now get the other staff data from personalinfo
		try{
			// create the query to run to getthe data
			String query = "select pelastname, pefirstname, pecertno, pehighestedu, peretire, pejobclass from personalinfo where pedistrict = ? and " + idField + " = ?";

			// run the query above
			PreparedStatement hrPS = dlink.prepareStatement(query, true);
			hrPS.setString(1, district);
			hrPS.setString(2, staffId);
			ResultSet HRset = hrPS.executeQuery();

			// Get the first line of the result set
			if (HRset.first()){
				// fill the certification, retirement and highest education values
				certNoS = StringUtil.scrub(HRset.getString("pecertno"));
				retirementSystemS = StringUtil.scrub(HRset.getString("peretire"));
				highestEduS = StringUtil.scrub(HRset.getString("pehighestedu"));

				String tempJobClass = StringUtil.scrub(HRset.getString("pejobclass"));
				// Job class values longer than nine characters carry the job code in the first
				// nine and the class after them. Each part is cut at its first comma.
				if(tempJobClass.equals("") == false){
					//Split up the job class...
					if(tempJobClass.length() > 9){
						//The job class is everything after the first nine characters
						jobClass = StringUtil.scrub(tempJobClass.substring(9));
						//Make sure to check there isnt a , in the jobClass
						if(jobClass.contains(",")){
							jobClass = StringUtil.scrub(jobClass.substring(0, jobClass.indexOf(",")));
						}

						//The job code is the first nine characters
						jobCode = StringUtil.scrub(tempJobClass.substring(0, 9));
						if(jobCode.contains(",")){
							jobCode = StringUtil.scrub(jobCode.substring(0, jobCode.indexOf(",")));
						}
					}
					else{
						jobCode = tempJobClass;
						if(jobCode.contains(",")){
						}
					}
				}
			}
		}
		catch(Exception e){
			//Log the error
			miscLogFile.log(sa.getUserName(), "peSubFormLogic.buildExtraHRData()", "Error trying to get the extra data for the staff form print for :" + staffId);
			miscLogFile.logStackTrace(sa.getUserName(), "peSubFormLogic.buildExtraHRData()", e.getMessage(), e.getStackTrace());
		}

		//Place in a try/catch block
		try{
			// Create a Vector for the row to be added to the rows data
			Vector row = new Vector();

			//Add the data to the vector
			row.addElement(objectFunctionS);
			row.addElement(certNoS);
			row.addElement(retirementSystemS);
			row.addElement(highestEduS);
			row.addElement(jobClass);
			row.addElement(jobCode);

			//Add the row to the staffData
			staffData.addRow(row);
		}
		catch(Exception e){
			//Log the error
			miscLogFile.log(sa.getUserName(), "peSubFormLogic.buildExtraHRData()", "Error trying to return the extra data for the staff form print for :" + staffId);
			miscLogFile.logStackTrace(sa.getUserName(), "peSubFormLogic.buildExtraHRData()", e.getMessage(), e.getStackTrace());
		}

		//Return the staffData
		return staffData;
	}

	private Vector splitCSV(String value){
		Vector list = new Vector(1, 1);
		// The limit of -1 keeps empty trailing fields. Null or empty input yields one empty
		// element, never an empty list.
		String[] parts = (value == null ? "" : value).split(",", -1);
		for(int i = 0; i < parts.length; i++){
			String part = parts[i].trim();
			// One pair of surrounding single quotes is removed: "'001', '002'" gives "001" and
			// "002". A lone quote is kept as it is.
			if(part.length() >= 2 && part.startsWith("'") && part.endsWith("'")){
				part = part.substring(1, part.length() - 1);
			}
			list.addElement(part);
		}
		return list;
	}

	/**
	 * Example: 3 gives "?,?,?", and 0 gives an empty string.
	 */
	private String buildPlaceholders(int count){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < count; i++){
			if(i > 0) sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	   * Private method used to get the long text for a month, with the mm/dd/yyyy format
	   *		passed as the date.
	   *
	   * @param    String   		Text field with date
	   * @return   String        The full month name
	   *
	   */
	private String getMonth(String date){
		String month = "";
	    String tmp = date;

		if(tmp == null) return month;
        tmp = tmp.trim();
        int idx = tmp.indexOf('/');
        // Text without a slash, or starting with one, returns an empty string.
        if(idx < 1) return month;
        tmp = tmp.substring(0,idx);
        //check month indicator
        if(tmp.equals("01")) return "JANUARY";
        else if(tmp.equals("02")) return "FEBRUARY";
        else if(tmp.equals("03")) return "MARCH";
        else if(tmp.equals("04")) return "APRIL";
        else if(tmp.equals("05")) return "MAY";
        else if(tmp.equals("06")) return "JUNE";
        else if(tmp.equals("07")) return "JULY";
        else if(tmp.equals("08")) return "AUGUST";
        else if(tmp.equals("09")) return "SEPTEMBER";
        else if(tmp.equals("10")) return "OCTOBER";
        else if(tmp.equals("11")) return "NOVEMBER";
        else if(tmp.equals("12")) return "DECEMBER";
		else return "";
	}

}
