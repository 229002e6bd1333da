/*
 * Builds a perfect-attendance list for one district and date range: employees with no counted
 * transaction in that range, who hold a non-substitute position at one of the district's schools
 * that overlaps the range, and who had not left before the start date.
 * buildInfoForPerfectAtndByDate drives the work. It pulls transactions through
 * peReadEmployeeTransactionRecords, names and leave dates from getNameLeaveDateByDistAndIDorSSN,
 * position schools from getContractRefsSchools, and substitute-position holders from
 * getEmpsIdOrSSNWithSubContract. Those last two query through the data link built in the
 * constructor, while the other reads use the connection passed to each call.
 * buildAtndExclusionCodesVector supplies the reason codes a user can tick to exclude.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class pePerfectAtndByDateReportLogic
{
    /**
     * Data link wrapped around the constructor's connection; getEmpsIdOrSSNWithSubContract queries
     * through it, and buildInfoForPerfectAtndByDate passes it to getContractRefsSchools.
     */
    PCLDataLink dlink;

	public pePerfectAtndByDateReportLogic(Connection inconn)
	{
		dlink = new PCLDataLink(inconn);
		System.out.println("in pePerfectAtndByDateReportLogic...version 12.15.11.1");
	}
	
	
	/**
	 * Turns the district's reason-code map into table rows of [Boolean, code, description], sorted
	 * by code, for a checkbox selection table.
	 */
	public Vector buildAtndExclusionCodesVector(Connection conn, String schoolDistrictS)
	{
		Vector reasonsV = new Vector(1,1);
		try
		{
			peReadEmployeeTransactionRecords tr = new peReadEmployeeTransactionRecords(conn);
			HashMap reasonsHM = tr.getReasonDescriptions(schoolDistrictS);
			tr = null;
			// A null map is treated as no codes, so the method falls through to the single blank
			// row below.
			if(reasonsHM==null) {reasonsHM = new HashMap();}
			
			Iterator it = reasonsHM.keySet().iterator();
			while(it.hasNext())
			{
				String rcodeS = it.next().toString();
				if(rcodeS==null) {rcodeS="";}
				rcodeS = rcodeS.trim();
				String descS = reasonsHM.get(rcodeS).toString();				
				if(descS==null) {descS = "";}
				descS = descS.trim();
				Vector tmpV = new Vector(1,1);
				tmpV.addElement(new Boolean(false));  // unchecked checkbox
				tmpV.addElement(rcodeS);
				tmpV.addElement(descS);
				reasonsV.addElement(tmpV.clone());
				tmpV = null;
			}//end while to build reasonsV
			
			if(reasonsV.size()>0)
			{
				try
				{
					// Codes are compared as trimmed strings, so the order is lexicographic: "10"
					// sorts before "2".
					Collections.sort(reasonsV,
							new Comparator()
							{ // anonymous inner class
								public int compare(Object o1, Object o2)
								{   // return vector; sort on reason code
									Vector v1 = (Vector)o1;
									Vector v2 = (Vector)o2;
									String val1S = v1.elementAt(1).toString();
									String val2S = v2.elementAt(1).toString();
									if(val1S==null) {val1S = "";}
									val1S = val1S.trim();
									if(val2S==null) {val2S = "";}
									val2S = val2S.trim();
									return val1S.compareTo(val2S);
								}}
							);
				}
				catch(Exception sortv){sortv.printStackTrace();}
			}//end if reasons for sorting
		}
		catch(Exception ex)
		{	ex.printStackTrace();
			System.out.println("Exception is: " + ex.getMessage() + " - unable to get "
					+"employeeAbsenceCodesFor in 'readInAbsenceCodes'");
		}
		if(reasonsV==null) {reasonsV = new Vector(1,1);}
		// The result is never empty; when no codes were read, one row with an unticked box and
		// blank code and description keeps the table from having zero rows.
		if(reasonsV.size()<1)
		{
			Vector tmpV = new Vector(1,1);
			tmpV.addElement(new Boolean(false));   // unchecked checkbox
			tmpV.addElement("");
			tmpV.addElement("");
			reasonsV.addElement(tmpV.clone());
		}
		return reasonsV;
	}//end buildAtndExclusionCodesVector
	
	
	/**
	 * Returns rows of [name, id-or-SSN, the same value again, subcontract flag Y/N], sorted by
	 * name; useIdBool picks pesid rather than pessn as the identifier, and exclCodesV holds
	 * two-character reason codes whose transactions do not break perfect attendance.
	 */
	public Vector buildInfoForPerfectAtndByDate(String distS, HashMap schHM, String startdateS,
			String enddateS, Vector tableheadersV, Connection conn, String schoolyrS,
			Vector exclCodesV, boolean useIdBool) throws Exception
	{
		Vector returnV = new Vector(1,1);

		if(exclCodesV==null) {exclCodesV = new Vector(1,1);}		
		
		distS = StringUtil.scrub(distS);
		startdateS = StringUtil.scrub(startdateS);
		enddateS = StringUtil.scrub(enddateS);
		schoolyrS = StringUtil.scrub(schoolyrS);
		
		// schHM maps a district to its school numbers; a district not in the map gives an empty
		// list, so every employee with a record fails the contract check below.
		Vector distschsV = (Vector)schHM.get(distS);
		if(distschsV==null) {distschsV = new Vector(1,1);}
		
		// Element 0 holds the pesid values and element 1 the pessn values of staff holding a
		// substitute position in this school year; they only set the Y/N flag.
		Vector contractsV = getEmpsIdOrSSNWithSubContract(schoolyrS, distS);
		if(contractsV==null) {contractsV = new Vector(1,1);}

		HashMap cHM = new HashMap();
		cHM.put("startdate",startdateS);
		cHM.put("enddate",enddateS);
		cHM.put("district",distS);
		cHM.put("contractyr",schoolyrS);
		HashMap refcontsHM = new HashMap();
	
		// Row 0 of the result is a map from personal record number to the school numbers of that
		// person's non-substitute positions overlapping the range.
		PamsData cPD = getContractRefsSchools(cHM, dlink);
		try
		{
			if(cPD!=null && cPD.getRowCount()>0)
			{
				refcontsHM = (HashMap)cPD.get_ROWS().elementAt(0);
				if(refcontsHM==null) {refcontsHM = new HashMap();}	
			}
		}
		catch(Exception gconts){gconts.printStackTrace();}
		
		Vector eidsV = new Vector(1,1);
		Vector essnsV = new Vector(1,1);
		try{eidsV = (Vector)contractsV.elementAt(0);}catch(Exception getids){getids.printStackTrace();}
		if(eidsV==null) {eidsV = new Vector(1,1);}
		try{essnsV = (Vector)contractsV.elementAt(1);}catch(Exception getids){getids.printStackTrace();}
		if(essnsV==null) {essnsV = new Vector(1,1);}

		java.util.GregorianCalendar startC = null;
		java.util.GregorianCalendar ldateC = null;
		try
		{				
			// Start date is read as MM/dd/yyyy: "03/15/2012" gives year 2012, month index 2 and
			// day 15; a bad string leaves startC null.
			startC = new java.util.GregorianCalendar(Integer.parseInt(startdateS.trim().substring(6)),
					Integer.parseInt(startdateS.trim().substring(0,2))-1,
					Integer.parseInt(startdateS.trim().substring(3,5)));
		}
		catch(Exception schdateerr){schdateerr.printStackTrace(); startC = null;}
	
		String schS = "";
		String tssnS = "";
		peReadEmployeeTransactionRecords tr = new peReadEmployeeTransactionRecords(conn);
		PamsData pd = tr.getEmployeeRecordsByStartDateSchHM(distS, schHM,
				startdateS, enddateS);	
		Vector infoV = new Vector(1,1);
		if(pd!=null)
		{
			infoV = pd.get_ROWS();
		}
		if(infoV==null) {infoV = new Vector(1,1);}
		peReadEmployeeTransactionRecords.empsByReason ebr =
									tr.newEmpsByReason();

		String nameS = "";
		new pePeStaffRecord();
			int rI = 0;
			Vector defrecordsV = new Vector(1,tableheadersV.size());			
			while(rI<tableheadersV.size())
			{
				defrecordsV.addElement("");
				rI+=1;
			}
			Vector idsV = new Vector(1,1);
			for(int i=0;i<infoV.size();i++)
			{
				Vector tV = (Vector)infoV.elementAt(i);
				ebr = (peReadEmployeeTransactionRecords.empsByReason)tV.elementAt(0);
				schS = ebr.getSchoolS();
				tssnS = ebr.getTssnS();
				String tsidS = ebr.getTidS();	
				String codeS = ebr.getRcodeS();
				String rcodeS = codeS;

				if(schS==null) {schS = "";}	schS = schS.trim();	
				if(tssnS==null) {tssnS = "";}tssnS = tssnS.trim();
				if(tsidS==null) {tsidS="";}	tsidS = tsidS.trim();
				if(rcodeS==null) {rcodeS="";}	rcodeS = rcodeS.trim();
				// Single-character codes are left-padded so they match two-character exclusion
				// codes: "5" becomes "05".
				if(!rcodeS.equals("") && rcodeS.length()<2) {rcodeS = "0"+rcodeS;}
				// With no exclusion codes every transaction counts; otherwise only codes outside
				// the list add the employee to idsV, the set of people who lose perfect
				// attendance.
				if(exclCodesV.isEmpty() || !(exclCodesV.contains(rcodeS)))
				{
					if(useIdBool) {idsV.addElement(tsidS);}
						else {idsV.addElement(tssnS);}
				}				
			}			
			// The column name must agree with useIdBool so that the name-map keys use the same
			// identifier as idsV.
			String keynameS = "pesid";
			if(!useIdBool) {keynameS = "pessn";}
			HashMap empNamesHM = getNameLeaveDateByDistAndIDorSSN(conn,keynameS,distS);
			Set nameSet =  empNamesHM.keySet();
			Iterator nameIT = nameSet.iterator();
			while(nameIT.hasNext())
			{
				String keyS = nameIT.next().toString();
				if(keyS==null) {keyS="";}
				keyS = keyS.trim();
				// Name-map keys are district plus identifier, so the district prefix is cut off:
				// district "12" and key "12A100" give "A100".
				String idssnS = keyS.substring(distS.length());
				idssnS = idssnS.trim();
				
				// build names of employees with no counted transactions
				if(idsV.isEmpty() || (!(idsV.isEmpty()) && !idsV.contains(idssnS)))
				{	// there are no counted transactions for them during this time
					Vector empV = (Vector)empNamesHM.get(keyS);
					if(empV==null){empV = new Vector(1,1);}
					
					// check to see if they're on a contract
					boolean contractOkBool = true;
					
					try
					{
						// An employee with no name data keeps contractOkBool true here but is
						// still skipped by the size check further down.
						if(empV.size()>0)
						{
							String recS = empV.elementAt(2).toString();
							if(recS==null) {recS = "";}
							recS = recS.trim();
							contractOkBool = false;
							// The employee's record number (element 2) must be a ref in the
							// position map, and at least one of that ref's schools must belong to
							// the district.
							if(!(refcontsHM.isEmpty()) && refcontsHM.containsKey(recS))
							{
								Vector empschsV = (Vector)refcontsHM.get(recS);
								if(empschsV==null) {empschsV = new Vector(1,1);}
								for(int i=0;i<empschsV.size();i++)
								{
									if(distschsV.contains(empschsV.elementAt(i).toString()))
									{
										contractOkBool = true;
										break;
									}
								}
							}
						}
					}catch(Exception tcontract){tcontract.printStackTrace();}
										
					if(contractOkBool)
					{
						if(empV.size()>0)
						{
							String leavedateS = empV.elementAt(1).toString();
							boolean activeBool = true;
							if(!(leavedateS.equals("")))
							{ // check date
								try
								{
									// Leave date is read as yyyy-MM-dd: "2011-06-30" gives year
									// 2011, month index 5 and day 30.
									ldateC = new java.util.GregorianCalendar(Integer.parseInt(leavedateS.trim().substring(0,4)),
											Integer.parseInt(leavedateS.trim().substring(5,7))-1,
											Integer.parseInt(leavedateS.trim().substring(8)));
								}
								catch(Exception schdateerr){schdateerr.printStackTrace(); ldateC = null;}
								// Only a leave date strictly before the start date drops the
								// employee; Calendar.before returns false for a null argument, so
								// an unparsed start date drops nobody.
								if(ldateC!=null && ldateC.before(startC)) {activeBool = false;}
							}
							if(activeBool)
							{								
								nameS = empV.elementAt(0).toString();
								if(nameS==null) {nameS = "";}
								nameS = nameS.trim();
								if(!(nameS.equals("")))
								{
									boolean hassubcontBool = false;
									String hassubcS = "N";
									// The flag checks the subcontract list that matches the chosen
									// identifier.
									if(useIdBool && eidsV.contains(idssnS)) 
									{
										hassubcS = "Y";
									}
									else if(!useIdBool && essnsV.contains(idssnS))
									{
										hassubcS = "Y";
									}
									// The identifier fills both the second and third columns.
									Vector tmpV = new Vector(1,1);
									tmpV.addElement(nameS);
									tmpV.addElement(idssnS);
									tmpV.addElement(idssnS);
									tmpV.addElement(hassubcS);
									returnV.add(tmpV.clone());
								}									
							}
						}
					}					
				}
			}
		
		if(returnV==null) {returnV = new Vector(1,1);}
		// With no qualifying employees, one row of blanks sized to the table headers is returned
		// in place of an empty result.
		if(returnV.size()<1)
		{
			Vector tmpV = new Vector(1,1);
			int hI=0;
			while(hI<tableheadersV.size())
			{
				tmpV.addElement("");
				hI+=1;
			}
			returnV.addElement(tmpV.clone());
			tmpV = null;
		}
		else // sort returnV by employee name
		{
			try
			{				
		    	// String.compareTo is case-sensitive, so names starting with uppercase letters
		    	// sort before names starting with lowercase letters.
		    	Collections.sort(returnV, 
						new Comparator()
					   	{ // anonymous inner class
							public int compare(Object o1, Object o2)
							{   // return vector; sort on Employee Name
								Vector v1 = (Vector)o1;
								Vector v2 = (Vector)o2;
								
								String val1S = v1.elementAt(0).toString();   // Employee Name
								String val2S = v2.elementAt(0).toString();   // Employee Name
								if(val1S==null) {val1S = "";}
								val1S = val1S.trim();
								if(val2S==null) {val2S = "";}
								val2S = val2S.trim();
								return val1S.compareTo(val2S);
							}}
						);
			}
			catch(Exception sortv){sortv.printStackTrace();}
		}		
		return returnV;
	}	


	
	
	/**
	 * Maps each trimmed SSN in the district to a record holding only its recnum, with a blank
	 * recnum stored as "0"; a repeated SSN keeps the last row read, and all blank SSNs share the
	 * key "".
	 */
	public HashMap getPersonalInfoBySSN(Connection conn, String distS) throws Exception
	{
		HashMap retHM = new HashMap();
		peReadPersonalInfoRecord srec = new peReadPersonalInfoRecord(conn);
		ResultSet sRS = srec.readPersonalInfoRecordByDistAndId(
				"recnum,pessn","",distS,"");
		if(sRS!=null && sRS.first())
		{
			do
			{
				peReadPersonalInfoRecord rec = new peReadPersonalInfoRecord();
				String personalrecS = sRS.getString("recnum");
				String ssnS = sRS.getString("pessn");				
				if(personalrecS==null) {personalrecS = "";}
				personalrecS = personalrecS.trim();
				if(personalrecS.equals("")) {personalrecS = "0";}
				if(ssnS==null) {ssnS = "";}
				ssnS = ssnS.trim();
				if(ssnS.equals("")) {ssnS = "";}
				rec.setRecnum(personalrecS);
				
				retHM.put(ssnS, rec);
			}while(sRS.next());
		}
		return retHM;
	}
	
	/**
	 * keynameS is a column name appended directly to the select list and then read back by that
	 * name. Each value is [name, leave date, recnum] keyed by district plus identifier, and a
	 * repeated key keeps the last row.
	 */
	public HashMap getNameLeaveDateByDistAndIDorSSN(Connection conn, String keynameS, String districtS)throws Exception
	{
		HashMap retHM = new HashMap();		
		
		peReadPersonalInfoRecord srec = new peReadPersonalInfoRecord(conn);
		if(districtS==null) {districtS = "";}
		districtS = districtS.trim();
		ResultSet sRS = srec.readPersonalInfoRecordByDistAndId(
				"recnum,peleavedate,pelastname,pefirstname,pemiddlename,pedistrict,"+keynameS,
				"",districtS,"");
		if(sRS!=null && sRS.first())
		{
			do
			{
				String recnumS = sRS.getString("recnum");
				String lnameS = sRS.getString("pelastname");
				String fnameS = sRS.getString("pefirstname");
				String mnameS = sRS.getString("pemiddlename");
				String idS = sRS.getString(keynameS);
				String distS = sRS.getString("pedistrict");
				String ldateS = sRS.getString("peleavedate");
				
				if(recnumS==null) {recnumS = "";}
				recnumS = recnumS.trim();
				if(lnameS==null) {lnameS = "";}
				lnameS = lnameS.trim();
				if(fnameS==null) {fnameS = "";}
				fnameS = fnameS.trim();
				if(mnameS==null) {mnameS = "";}
				mnameS = mnameS.trim();
				if(idS==null) {idS = "";}
				idS = idS.trim();
				if(distS==null) {distS = "";}
				distS = distS.trim();
				if(ldateS==null){ldateS="";}
				ldateS = ldateS.trim();
				
				// Name is last, first, middle with blank parts skipped: "Smith", "Ann", "" gives
				// "Smith Ann".
				String nameS = lnameS;
				if(!(fnameS.equals("")))
				{
					nameS+= " "+fnameS;
				}
				if(!(mnameS.equals("")))
				{
					nameS+=" "+mnameS;
				}
				Vector tmpV = new Vector(1,1);
				tmpV.addElement(nameS);
				tmpV.addElement(ldateS);
				tmpV.addElement(recnumS);
				// The key uses the district stored on the row, not the parameter, and the caller
				// strips a prefix of the parameter's length.
				retHM.put(distS+idS, tmpV.clone());
				tmpV = null;
			}while(sRS.next());
		}
		return retHM;
	}
	
	
	/**
	 * Always returns two vectors, identifiers first and SSNs second, which are empty when no rows
	 * match or the query fails.
	 */
	public Vector getEmpsIdOrSSNWithSubContract(String schoolyrS, String schooldistS)
		throws Exception
	{
		Vector returnV = new Vector(1,1);
		try
		{
			PCLPersonnelFunctions pfunct = new PCLPersonnelFunctions(dlink.getConnection());
			String subobjsS = pfunct.getsubobjectCodesList(dlink);
			pfunct = null;
			
			// The substr comparison matches the leading characters of site to the district:
			// district "12" matches site "1203"; the substitute object codes are inserted into the
			// IN list as text.
			String sqlS = new StringBuilder("select pessn,pesid from personalinfo where pedistrict = ? ")
									.append("and recnum in (select distinct ref from pesitpos where ")
									.append("schoolyr=? ")
									.append("and substr(site,1,").append(schooldistS.length()).append(")=? ")
									.append("and obj in (").append(subobjsS).append("))").toString();
			PreparedStatement rPS = dlink.prepareStatement(sqlS);
			rPS.setString(1, schooldistS);
			rPS.setString(2, schoolyrS);
			rPS.setString(3, schooldistS);
			ResultSet rRS = rPS.executeQuery();
			Vector idsV = new Vector(1,1);
			Vector ssnsV = new Vector(1,1);
			if(rRS!=null && rRS.first())
			{
				do
				{
					String ssnS = rRS.getString("pessn");
					String pesidS = rRS.getString("pesid");
					if(ssnS==null) {ssnS = "";}
					ssnS = ssnS.trim();
					if(pesidS==null) {pesidS = "";}
					pesidS = pesidS.trim();
					
					idsV.addElement(pesidS);
					ssnsV.addElement(ssnS);
				}while(rRS.next());
				// The two vectors run in parallel, so one index refers to the same person in both.
				returnV.addElement(idsV.clone());
				returnV.addElement(ssnsV.clone());
				idsV = null;
				ssnsV = null;
			}
		}
		catch(Exception scont){scont.printStackTrace();}
		if(returnV==null) {returnV = new Vector(1,1);}
		// Guarantees both elements exist so the caller's elementAt(0) and elementAt(1) succeed.
		if(returnV.size()<1){returnV.addElement(new Vector(1,1)); returnV.addElement(new Vector(1,1));}
	 return returnV;	
	}
	
	
	/**
     * Selects distinct ref and site from pesitpos for the contract year and district,
     * excluding substitute objects, where the position overlaps the date range.
     * Returns a PamsData whose single row is a HashMap with keys=ref,
     * values=vector of 3-digit school numbers.
     * @param inHM startdate, enddate, district and contractyr
     * @param dlink data link to query with
     * @return PamsData
     */
		public PamsData getContractRefsSchools(HashMap inHM, PCLDataLink dlink) throws Exception
		{
			Vector headV = new Vector(1,1);
			Vector dataV = new Vector(1,1);
			HashMap cHM = new HashMap();
			
			try
			{
				PCLPersonnelFunctions pfunct = new PCLPersonnelFunctions(dlink.getConnection());
				String subobjsS = pfunct.getsubobjectCodesList(dlink);
					// what objects are considered Substitutes?
				
				// use ref, begindate, enddate, obj, site
				String startdateS = inHM.get("startdate").toString();
				String enddateS = inHM.get("enddate").toString();
				String districtS = inHM.get("district").toString();
				String contractyrS = inHM.get("contractyr").toString();
				
				// scrub
				if(startdateS==null) {startdateS = "";}
				startdateS = startdateS.trim();
				if(enddateS==null) {enddateS = "";}
				enddateS = enddateS.trim();
				if(districtS==null) {districtS = "";}
				districtS = districtS.trim();
				if(contractyrS==null) {contractyrS = "";}
				contractyrS = contractyrS.trim();
				
				// Both dates must be in MM/dd/yyyy form to bind as SQL dates.
				Date sdateD = StringUtil.parseSqlDate(startdateS,"MM/dd/yyyy");
				Date edateD = StringUtil.parseSqlDate(enddateS, "MM/dd/yyyy");	
				
				// get refs of non-substitute positions at this district's sites
				String sqlS = new StringBuilder("select distinct ref,site from pesitpos where schoolyr=? ")
				.append("and site like ? ")
				.append("and obj not in (").append(subobjsS).append(") ")
				.append("and (begindate <= ? and enddate >= ?) ").toString();  // overlap date range		
				PreparedStatement sPS = dlink.prepareStatement(sqlS);
				sPS.setString(1,contractyrS);
				// The district is a prefix of the site code, so any site starting with it matches.
				sPS.setString(2, districtS + "%");
				sPS.setDate(3,edateD);
				// The end date binds to the begindate test and the start date to the enddate test,
				// so a position is kept when it starts on or before the range end and ends on or
				// after the range start.
				sPS.setDate(4, sdateD);			
			
				ResultSet sRS = sPS.executeQuery();	
						
				if(sRS!=null)
				{
					// The cursor is reset before reading so that every row is read from the first
					// one onward.
					sRS.beforeFirst();
					String schnumS = "";
					Vector schoolsV = new Vector(1,1);
					while(sRS.next())
					{
						String refS = sRS.getString("ref");
						String siteS = sRS.getString("site");
						
						if(refS==null) {refS = "";}
						refS = refS.trim();
						if(siteS==null) {siteS = "";}
						siteS = siteS.trim();
						
						schnumS = "";
						if(!(siteS.equals("")))
						{
							// School number is the site with the district prefix removed,
							// left-padded to three digits: site "1205" with district "12" gives
							// "05", then "005".
							schnumS = siteS.substring(districtS.length());
							schnumS = schnumS.trim();
							if(!(schnumS.equals("")))
							{
								while(schnumS.length()<3) {schnumS = "0"+schnumS;}
								schoolsV = new Vector(1,1);
								if(cHM.containsKey(refS))
								{
									schoolsV = (Vector)cHM.get(refS);
								}
								// A school is added to a ref's list only once, even when several
								// positions for that ref share a site.
								if(!(schoolsV.contains(schnumS))){ schoolsV.addElement(schnumS);}
								cHM.put(refS, schoolsV.clone());
								schoolsV = null;
							}
						}
					}
					schnumS = null;
				}
				sRS = null;
				sPS = null;
			}
			catch(Exception gcont){gcont.printStackTrace();}
			// The map goes back as the single data element under one header; after a failure the
			// map holds whatever rows were read before it, possibly none.
			headV.addElement("contractsHMap");
			dataV.addElement(cHM);
			return new PamsData(((Vector)headV.clone()),((Vector)dataV.clone()));
		}
		
	
}//end pePerfectAtndByDateReportLogic
