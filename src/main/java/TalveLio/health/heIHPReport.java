/*
 * Builds the IHP report table: one row per student and health plan, filtered by district, year,
 * school, grade, ethnicity and gender and optionally by enrollment, special education, 504 status
 * and Medicaid screenings. The entry point runs buildTableData only when the request asks for it.
 * buildTableData reads the students, joins their sids into one list, and uses it for batch lookups
 * of health details and either cover forms or care plans. It then makes a second pass over the
 * same students to build output rows. Every lookup logs and swallows its own exceptions, so a
 * failed step yields an empty or partial map rather than an error.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class heIHPReport {

	/**
	 * Returns an empty PamsData unless the param map has a "BuildTableData" key; the key's value
	 * is never read, only its presence.
	 */
	public static PamsData heIHPReport(Connection con,HashMap param,secAdd sa) {
		
		PamsData result = new PamsData();
		if (param.containsKey("BuildTableData")) {
			result = buildTableData(con,param,sa);
		}
		return result;
	}
	
	/**
	 * Returns a PamsData whose header has 19 columns; each row is 9 student fields, 4 health
	 * fields and 6 plan fields. Any exception is logged and the table is returned with the rows
	 * added up to that point.
	 */
	private static PamsData buildTableData(Connection con,HashMap param, secAdd sa){
		PamsData tableData = new PamsData();	// the object that gets returned
		// formatCSV of a filter with nothing chosen is compared against this two-quote string, and
		// a match means no "in (...)" clause is added for that filter.
		String _EMPTY = "''";
		// sdf (yyyy-MM-dd) is used for SQL dates and report output; sdfUs (MM/dd/yyyy) is used
		// only for the date handed to wasSpedStudent.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfUs = new SimpleDateFormat("MM/dd/yyyy");
		isSped spedLookup = null;
		is504 lookup504 = null;
		String showsped = "";
		String show504 = "";
		if (param.containsKey("showsped")) {
			showsped = StringUtil.scrub((String)param.get("showsped"));
		}
		if (param.containsKey("show504")) {
			show504 = StringUtil.scrub((String)param.get("show504"));
		}
// set up the header of new pams data to get back		
		Vector headers = new Vector();
		headers.addElement("stname");
		headers.addElement("stsidno");
		headers.addElement("stschool");
		headers.addElement("stgrade");
		headers.addElement("stgender");
		headers.addElement("stethnic");
		headers.addElement("stbirthdate");
		headers.addElement("stssn");
		headers.addElement("sthomeroom");
		headers.addElement("hebsetsedate");
		headers.addElement("hephysician");
		headers.addElement("hephysicianphone");
		headers.addElement("hemedicalcard");
		headers.addElement("plantype");
		headers.addElement("enddate");
		headers.addElement("evaldate");
		headers.addElement("iepdate");
		headers.addElement("504evaldate");
		headers.addElement("504reviewdate");
		// Column order must match the order of addElement calls below: 9 student fields, 4 health
		// fields, then plantype, enddate, evaldate, iepdate, 504evaldate, 504reviewdate.
		tableData.set_HEADER(headers);

		try {
			PCLDataLink dlink = new PCLDataLink(con);
			String yearS = StringUtil.scrub((String)param.get("year"));
			String districtS = StringUtil.scrub((String)param.get("district"));
			String schoolS= StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
			String gradeS= StringUtil.formatCSV(StringUtil.scrub((String)param.get("grade")));
			String ethnicS= StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic")));
			String genderS= StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender")));
			String FormSelection = StringUtil.scrub((String)param.get("FormSelection"));
			String ActiveSelection = StringUtil.scrub((String)param.get("ActiveSelection"));
			String MedicaidEligible = StringUtil.scrub((String)param.get("MedicaidEligible"));
			String asOfDateS = "";
			// With no AsOfDate, the report date is today; either way it is reduced to a yyyy-MM-dd
			// string, so the time of day is dropped.
			java.util.Date asOfDate = (Date)param.get("AsOfDate");
			
			if(asOfDate!=null) {
				asOfDateS = sdf.format(asOfDate);
				
			} else {
				asOfDateS = sdf.format(new java.util.Date());
			}

			
			String activeOnlyS = StringUtil.scrub((String)param.get("ActiveOnly"));
			boolean useActiveOnly = false;
			// startsWith is case sensitive, so only values beginning with a lowercase "t" turn on
			// the active-only filter.
			if(activeOnlyS.startsWith("t"))
			{
				useActiveOnly = true;
			}
			
			// Both lookups are built once with the report date and then asked per student in the
			// second pass.
			spedLookup = new isSped(sdf.parse(asOfDateS),con);
			lookup504 = new is504(sdf.parse(asOfDateS),con,districtS);
			String query = "select stlname, stfname, stsidno, stssn, stschool, stgrade, stgender, stethnic, stbirthdate, sthomeroom from stu0001 where styear = '" + yearS + "' and stdistrict = '" + districtS + "'";
			if (!schoolS.equals(_EMPTY)) {
				query += " and stschool in (" + schoolS + ")";
			}			
			if (!gradeS.equals(_EMPTY)) {
				query += " and stgrade in (" + gradeS + ")";
			}			
			if (!ethnicS.equals(_EMPTY)) {
				query += " and stethnic in (" + ethnicS + ")";
			}			
			if (!genderS.equals(_EMPTY)) {
				query += " and stgender in (" + genderS + ")";
			}			
			// A student is active when their entry date is empty or on or before the report date,
			// and their leave date is empty or after it; a leave date equal to the report date
			// counts as already gone.
			if(useActiveOnly)
			{
				query+= " and (stedate is null or stedate <= '" + asOfDateS + "') " +
						"and (stldate is null or stldate > '" + asOfDateS + "') ";
			}
			query+=" order by stlname, stfname";
			ResultSet rs = dlink.executeQuery(query);
			String sidnoList = "";
			// first() tests for an empty result; beforeFirst rewinds so the loop visits every row
			// from the first. With no students, none of the lookups run and only the header is
			// returned.
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					if (!sidnoList.equals("")) {
						// The sids are joined with commas so the batch lookups can each put the
						// whole list in a single "in (...)" clause.
						sidnoList += "," + sidno;
					}
					else {
						sidnoList += sidno;
					}
				}
				HashMap healthDataMap = buildHealthData(dlink,districtS,sidnoList,sa);
				HashMap IHPDataMap = new HashMap<String,PamsData>();
				HashMap PastDueIHPDataMap = new HashMap<String,PamsData>();
				// For cover forms with CURRENT or ALL, one lookup suffices. For any other
				// selection, two lookups run: forms active as of today go into IHPDataMap, and
				// forms matching the selection as of the report date go into PastDueIHPDataMap.
				// The row loop uses the first map only to exclude students.
				if (FormSelection.contains("Cover Form")) {
					if (ActiveSelection.equals("CURRENT") || ActiveSelection.equals("ALL")) {
						IHPDataMap = buildIHPCoverFormData(dlink,districtS,sidnoList,asOfDateS,ActiveSelection,sa);
					}
					else {
/*	active cover forms are looked up with today's date, past due
 *  cover forms with the user's date
 */					
						String testDate = sdf.format(new Date());
						IHPDataMap	= buildIHPCoverFormData(dlink,districtS,sidnoList,testDate,"CURRENT",sa);
						PastDueIHPDataMap = buildIHPCoverFormData(dlink,districtS,sidnoList,asOfDateS,ActiveSelection,sa);
					}
				}
				else if (FormSelection.contains("Care Plan")) {
					IHPDataMap = buildIHPCarePlanData(dlink,districtS,sidnoList,asOfDateS,ActiveSelection,sa);
				}
				// The same result set is walked a second time; the batch maps must be complete
				// before any row is built, which is why there are two passes.
				rs.beforeFirst();
				while (rs.next()) {
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					boolean use = true;					
					// The sped check passes the report date in MM/dd/yyyy form. A showsped value
					// other than "Sped Only" or "Non Sped" applies no sped filter, and the same
					// holds for show504.
					if(showsped.equals("Sped Only"))
					{
						if(!spedLookup.wasSpedStudent(sidno,sdfUs.format(sdf.parse(asOfDateS))))
						{
							use = false;
						}
					}
					else if(showsped.equals("Non Sped"))
					{
						if(spedLookup.wasSpedStudent(sidno,sdfUs.format(sdf.parse(asOfDateS))))
						{
							use = false;
						}
					}
					if(show504.equals("504 Only"))
					{
						if(!lookup504.is504(sidno))
						{
							use = false;
						}
					}
					else if(show504.equals("Non 504"))
					{
						if(lookup504.is504(sidno))
						{
							use = false;
						}
					}
					if(use) {
						PamsData healthDataPD = new PamsData();
						// A student with no health record gets an empty PamsData, so first() fails
						// and four blank health columns are written.
						if (healthDataMap.containsKey(sidno)) {
							healthDataPD = (PamsData)healthDataMap.get(sidno);
						}
						Vector StudentRowV = new Vector();
						String name = StringUtil.scrub(rs.getString("stlname")) +", " + StringUtil.scrub(rs.getString("stfname"));
						StudentRowV.addElement(name);
						StudentRowV.addElement(sidno);
						// This check runs per student and issues three queries each, and only for
						// students who passed the sped and 504 filters. "MEDICAID" keeps only
						// students with a flagged screening, values starting "NOT" keep only those
						// without one, and any other value keeps everyone. A skipped student's
						// partial row is simply discarded.
						if (!MedicaidEligible.equals("ALL")) {
							boolean hasMedicaidScreening = checkScreeningsForMedicaidEligibility(dlink,districtS,sidno,sa);
							if ((MedicaidEligible.equals("MEDICAID") && !hasMedicaidScreening) || (MedicaidEligible.startsWith("NOT") && hasMedicaidScreening)) {
								continue;
							}
						}
						StudentRowV.addElement(StringUtil.scrub(rs.getString("stschool")));
						StudentRowV.addElement(StringUtil.scrub(rs.getString("stgrade")));
						StudentRowV.addElement(StringUtil.scrub(rs.getString("stgender")));
						StudentRowV.addElement(StringUtil.scrub(rs.getString("stethnic")));
						StudentRowV.addElement(StringUtil.scrub(rs.getString("stbirthdate")));
						StudentRowV.addElement(StringUtil.scrub(rs.getString("stssn")));
						StudentRowV.addElement(StringUtil.scrub(rs.getString("sthomeroom")));
						if (healthDataPD.first()) {
							StudentRowV.addElement(healthDataPD.getString("hebsetsedate"));
							StudentRowV.addElement(healthDataPD.getString("hephysician"));
							StudentRowV.addElement(healthDataPD.getString("hephysicianphone"));
							StudentRowV.addElement(healthDataPD.getString("hemedicalcard"));
						}
						else {
							StudentRowV.addElement("");
							StudentRowV.addElement("");
							StudentRowV.addElement("");
							StudentRowV.addElement("");
						}
						// A student with no matching cover form or care plan adds no row at all,
						// so the report lists only students with at least one plan.
						if (FormSelection.contains("Cover Form")) {
							if (ActiveSelection.equals("CURRENT") || ActiveSelection.equals("ALL")) {
								if (IHPDataMap.containsKey(sidno)) {
									PamsData coverForms = (PamsData)IHPDataMap.get(sidno);
									if (coverForms.first()) {
										coverForms.beforeFirst();
										while (coverForms.next()) {
											// Each plan gets its own copy of the 13 shared
											// columns, so one student can appear on several rows.
											Vector tempRowV = (Vector)StudentRowV.clone();
											// Cover forms have no plan type, so the plantype
											// column is left blank.
											tempRowV.addElement("");
											tempRowV.addElement(StringUtil.scrub(coverForms.getString("formattedEndDate")));
											// Sped eval and IEP dates are filled only when the
											// student was in special education on the report date;
											// otherwise both columns are blank.
											if(spedLookup.wasSpedStudent(sidno,sdfUs.format(sdf.parse(asOfDateS))))
											{
												tempRowV.addElement(StringUtil.scrub(spedLookup.getSpedStudentEvalDate(sidno)));
												tempRowV.addElement(StringUtil.scrub(spedLookup.getSpedStudentIEPDate(sidno)));
											}
											else
											{
												tempRowV.addElement("");
												tempRowV.addElement("");
											}
											// 504 dates come back as Date objects and are
											// formatted yyyy-MM-dd; a null date gives a blank
											// cell.
											if(lookup504.getLastEvalDate(sidno)==null) {
												tempRowV.addElement("");
											
											} else {
												tempRowV.addElement(StringUtil.scrub(sdf.format(lookup504.getLastEvalDate(sidno))));
											}
											if(lookup504.getIapReviewDate(sidno)==null) {
												tempRowV.addElement("");
											
											} else {
												tempRowV.addElement(StringUtil.scrub(sdf.format(lookup504.getIapReviewDate(sidno))));
											}
											tableData.addRow(tempRowV);
										}
								
									}
								}
							}
							else{
								// only the most recent past due cover form of a student without an active one
								if (PastDueIHPDataMap.containsKey(sidno) && !IHPDataMap.containsKey(sidno)) {
									PamsData coverForms = (PamsData)PastDueIHPDataMap.get(sidno);
									// Only the first row is used. That row has the latest end date
									// because of the query's ordering, and for PAST selections the
									// builder keeps only that row anyway.
									if (coverForms.first()) {
											Vector tempRowV = (Vector)StudentRowV.clone();
											tempRowV.addElement("");
											tempRowV.addElement(StringUtil.scrub(coverForms.getString("formattedEndDate")));
											if(spedLookup.wasSpedStudent(sidno,sdfUs.format(sdf.parse(asOfDateS))))
											{
												tempRowV.addElement(StringUtil.scrub(spedLookup.getSpedStudentEvalDate(sidno)));
												tempRowV.addElement(StringUtil.scrub(spedLookup.getSpedStudentIEPDate(sidno)));
											}
											else
											{
												tempRowV.addElement("");
												tempRowV.addElement("");
											}
											if(lookup504.getLastEvalDate(sidno)==null) {
												tempRowV.addElement("");
											
											} else {
												tempRowV.addElement(StringUtil.scrub(sdf.format(lookup504.getLastEvalDate(sidno))));
											}
											if(lookup504.getIapReviewDate(sidno)==null) {
												tempRowV.addElement("");
											
											} else {
												tempRowV.addElement(StringUtil.scrub(sdf.format(lookup504.getIapReviewDate(sidno))));
											}
											tableData.addRow(tempRowV);
								
									}
								}
							}
						}
						else if (FormSelection.contains("Care Plan")) {
							if (IHPDataMap.containsKey(sidno)) {
								PamsData carePlans = (PamsData)IHPDataMap.get(sidno);
								if (carePlans.first()) {
									carePlans.beforeFirst();
									while (carePlans.next()) {
										Vector tempRowV = (Vector)StudentRowV.clone();
										// Unlike cover forms, care plan rows carry the plan type,
										// and formattedEndDate here holds the plan's end date
										// string.
										tempRowV.addElement(StringUtil.scrub(carePlans.getString("hpplantype")));
										tempRowV.addElement(StringUtil.scrub(carePlans.getString("formattedEndDate")));

										if(spedLookup.wasSpedStudent(sidno,sdfUs.format(sdf.parse(asOfDateS))))
										{
											tempRowV.addElement(StringUtil.scrub(spedLookup.getSpedStudentEvalDate(sidno)));
											tempRowV.addElement(StringUtil.scrub(spedLookup.getSpedStudentIEPDate(sidno)));
										}
										else
										{
											tempRowV.addElement("");
											tempRowV.addElement("");
										}
										if(lookup504.getLastEvalDate(sidno)==null) {
											tempRowV.addElement("");
										
										} else {
											tempRowV.addElement(StringUtil.scrub(sdf.format(lookup504.getLastEvalDate(sidno))));
										}
										if(lookup504.getIapReviewDate(sidno)==null) {
											tempRowV.addElement("");
										
										} else {
											tempRowV.addElement(StringUtil.scrub(sdf.format(lookup504.getIapReviewDate(sidno))));
										}
										tableData.addRow(tempRowV);
									}
								}
							}
						}
					}
				}
			}
			
		}
		catch (Exception e) {
			// The table built so far is still returned after this logging, so callers cannot tell
			// a partial result from a complete one.
			miscLogFile.log(sa.getUserName(),"heIHPReport.buildTableData()","Error trying to build the data for the main table.");
			miscLogFile.logStackTrace(sa.getUserName(),"heIHPReport.buildTableData()",e.getMessage(),e.getStackTrace());
		}
		return tableData;
	}
	
	/**
	 * Maps each sid to a one-row PamsData with four health columns. If the health table has
	 * several rows for one student in the district, each put replaces the last, so the last row
	 * read wins.
	 */
	private static HashMap buildHealthData(PCLDataLink dlink,String districtS,String sidnoList,secAdd sa) {
		HashMap dataMap = new HashMap();
		String _EMPTY = "''";
		try {
			sidnoList = StringUtil.formatCSV(StringUtil.scrub(sidnoList));
			// An empty sid list returns an empty map before any query, which avoids an empty "in
			// ()" clause.
			if (sidnoList.equals(_EMPTY)) {
				return dataMap;
			}
			Vector headers = new Vector();
			headers.addElement("hebsetsedate");
			headers.addElement("hephysician");
			headers.addElement("hephysicianphone");
			headers.addElement("hemedicalcard");
			String query = "select hedistrict, hesidno, hebsetsedate, hephysician, hephysicianphone, hemedicalcard from health " +
					"where hedistrict = '" + districtS + "' and hesidno in (" + sidnoList + ")";
			ResultSet rs = dlink.executeQuery(query);
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String sidno = StringUtil.scrub(rs.getString("hesidno"));
					PamsData studentData = new PamsData();
					studentData.set_HEADER(headers);
					Vector row = new Vector();
					row.addElement(StringUtil.scrub(rs.getString("hebsetsedate")));
					row.addElement(StringUtil.scrub(rs.getString("hephysician")));
					row.addElement(StringUtil.scrub(rs.getString("hephysicianphone")));
					row.addElement(StringUtil.scrub(rs.getString("hemedicalcard")));
					studentData.addRow(row);
					dataMap.put(sidno,studentData);
				}
			}
		}
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"heIHPReport.buildHealthData()","Error trying to build the health data for the main table.");
			miscLogFile.logStackTrace(sa.getUserName(),"heIHPReport.buildHealthData()",e.getMessage(),e.getStackTrace());
		}
		
		return dataMap;
	}
	
	/**
	 * Maps each sid to a PamsData of cover forms, filtered by ActiveSelection against asOfDateS.
	 * CURRENT means started on or before that date and ending after it; a selection containing
	 * "PAST" means ended on or before it; anything else means any form with an end date. Forms
	 * with every listed field blank or false are left out.
	 */
	private static HashMap buildIHPCoverFormData(PCLDataLink dlink,String districtS,String sidnoList,String asOfDateS,String ActiveSelection,secAdd sa) {
		HashMap dataMap = new HashMap();
		String _EMPTY = "''";
		try {
			sidnoList = StringUtil.formatCSV(StringUtil.scrub(sidnoList));
			if (sidnoList.equals(_EMPTY)) {
				return dataMap;
			}
			Vector headers = new Vector();
			headers.addElement("startDate");
			headers.addElement("endDate");
			headers.addElement("hfnurse");
			headers.addElement("formattedEndDate");
			String query = "select hfsidno, hfihpstartdate, hfihpenddate, hffname, hflname, hfnurse from healthform ";
			query += "where hfdistrict = '" + districtS + "' and hfsidno in (" + sidnoList + ") ";
			if (ActiveSelection.equals("CURRENT")) {
				query += "and (hfihpstartdate is not null and hfihpstartdate <= '" + asOfDateS + "') and (hfihpenddate is not null and hfihpenddate > '" + asOfDateS + "') ";
			}
			else if (ActiveSelection.contains("PAST")) {
				query += "and (hfihpenddate is not null and hfihpenddate <= '" + asOfDateS + "') ";
			}
			else {
				query += "and (hfihpenddate is not null) ";
			}
			// skip cover forms that have nothing filled in
			query +="AND NOT ((hfhistory is null OR hfhistory = '') AND (hfmodification is null OR hfmodification = '') " +
					"AND (hfsocial is null OR hfsocial = '') AND (hfmedication is null OR hfmedication = '') " +
					"AND (hfallergiesdescription is null OR hfallergiesdescription = '') AND (hftransportationtype is null OR hftransportationtype = '') " +
					"AND (hftransportationneeds is null OR hftransportationneeds = '') AND (hfselfcareskill is null OR hfselfcareskill = '') " +
					"AND (hfsafetymeasuredescription is null OR hfsafetymeasuredescription = '') AND (hfdiettype is null OR hfdiettype = '') " +
					"AND (hfdiet is null OR hfdiet = '') AND (hfactivitylevel is null OR hfactivitylevel = '') " +
					"AND (hfactivityleveldescription is null OR hfactivityleveldescription = '') AND (hfprocedure1 is null OR hfprocedure1 = '') " +
					"AND (hfprocedure2 is null OR hfprocedure2 = '') AND (hfprocedure3 is null OR hfprocedure3 = '') " +
					"AND (hfprocedure4 is null OR hfprocedure4 = '') AND (hfprocedure5 is null OR hfprocedure5 = '') " +
					"AND (hfprocedure6 is null OR hfprocedure6 = '') AND (hfprocedure7 is null OR hfprocedure7 = '') " +
					"AND (hfprocedure8 is null OR hfprocedure8 = '') AND (hfcheckiep != true) AND (hfcheck504 != true) " +
					"AND (hfallergiesy != true) AND (hfstuparticipation != true) AND (hfsafetymeasure1 != true) " +
					"AND (hfsafetymeasure2 != true) AND (hfsafetymeasure3 != true)) ";
			// The ordering matters: the loop below treats the first row seen per student as the
			// latest form by end date, then by start date.
			query+="order by hfsidno, hfihpenddate desc, hfihpstartdate desc";
			if (getDebug()) {
				System.out.println("buildIHPCoverFormData: " + query + ";");
			}
			ResultSet rs = dlink.executeQuery(query);
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String currentStudent = StringUtil.scrub(rs.getString("hfsidno"));
					PamsData coverFormData = new PamsData();
					coverFormData.set_HEADER(headers);
					// For PAST selections only the first, latest row per student is kept and later
					// rows are skipped. For other selections, rows are appended to the student's
					// existing PamsData.
					if (dataMap.containsKey(currentStudent)) {
						if (ActiveSelection.contains("PAST")) {
							continue;
						}
						else {
							coverFormData = (PamsData)dataMap.get(currentStudent);
						}
					}
					Vector row = new Vector();
					Date startDate = rs.getDate("hfihpstartdate");
					Date endDate = rs.getDate("hfihpenddate");
					row.addElement(startDate);
					row.addElement(endDate);
					row.addElement(StringUtil.scrub(rs.getString("hfnurse")));
					// formattedEndDate is the end date column read as a string, while endDate
					// holds the same value as a Date.
					row.addElement(StringUtil.scrub(rs.getString("hfihpenddate")));
					coverFormData.addRow(row);
					dataMap.put(currentStudent,coverFormData);
					
				}
			}
		}
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"heIHPReport.buildIHPCoverFormData()","Error trying to build the IHP Cover Form data for the main table.");
			miscLogFile.logStackTrace(sa.getUserName(),"heIHPReport.buildIHPCoverFormData()",e.getMessage(),e.getStackTrace());
		}
		
		return dataMap;
	}
	
	/**
	 * Maps each sid to a PamsData of care plans. existingPlanMap records, per student, the plan
	 * types already handled, so every selection except ALL shows at most one plan of each type.
	 * Rows come in sid, type and newest end date order, so the newest plan of each type is the one
	 * kept.
	 */
	private static HashMap buildIHPCarePlanData(PCLDataLink dlink,String districtS,String sidnoList,String asOfDateS,String ActiveSelection,secAdd sa) {
		HashMap dataMap = new HashMap();
		HashMap existingPlanMap = new HashMap();
		String _EMPTY = "''";
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		try {
			sidnoList = StringUtil.formatCSV(StringUtil.scrub(sidnoList));
			if (sidnoList.equals(_EMPTY)) {
				return dataMap;
			}
			Vector headers = new Vector();
			headers.addElement("hpplantype");
			headers.addElement("hpnurse");
			headers.addElement("formattedStartDate");
			headers.addElement("formattedEndDate");
			String query = "select hpsidno, hpplantype, hpstartdate, hpenddate, hpnurse, hpfname, hplname from healthplan " +
					"where hpdistrict = '" + districtS + "' and hpsidno in (" + sidnoList + ") ";
			if (ActiveSelection.equals("CURRENT")) {
				query += "and (hpstartdate is not null and hpstartdate <= '" + asOfDateS + "') and (hpenddate is not null and hpenddate > '" + asOfDateS + "') ";
			}
			else if (ActiveSelection.contains("PAST")) {
				// PAST fetches every plan with both dates set; the choice of which ones count as
				// past due is made in the loop, against both today and the report date.
				query += "and (hpstartdate is not null and hpenddate is not null) ";
			}
			else {
				query += "and (hpenddate is not null) ";
			}
			query += "order by hpsidno, hpplantype, hpenddate desc, hpstartdate desc";
			if (getDebug()) {
				System.out.println("buildIHPCarePlanData: " + query + ";");
			}
			ResultSet rs = dlink.executeQuery(query);
			if (rs.first()) {
				rs.beforeFirst();
				Date today = new Date();
				// Both dates go through a format and parse round trip so they hold midnight,
				// matching the dates read from the database for the equals and before checks.
				today = standardizeDateValue(today,sdf,sa);
				Date ReportDate = sdf.parse(asOfDateS);
				ReportDate = standardizeDateValue(ReportDate,sdf,sa);
				while (rs.next()) {
					String currentStudent = StringUtil.scrub(rs.getString("hpsidno"));
					PamsData carePlanData = new PamsData();
					HashMap planMap = new HashMap();
					carePlanData.set_HEADER(headers);
					if (dataMap.containsKey(currentStudent)) {
						carePlanData = (PamsData)dataMap.get(currentStudent);
					}
					if (existingPlanMap.containsKey(currentStudent)) {
						planMap = (HashMap)existingPlanMap.get(currentStudent);
					}
					Vector row = new Vector();
					String planType = StringUtil.scrub(rs.getString("hpplantype"));
					// For CURRENT, a student with two current plans of one type gets only the
					// first row in order, which is the one with the later end date. ALL bypasses
					// this check and shows every plan.
					if (!ActiveSelection.equals("ALL") && planMap.containsKey(planType)) {
						continue;
					}
					if (ActiveSelection.contains("PAST")) {
						Date startDate = rs.getDate("hpstartdate");
						startDate = standardizeDateValue(startDate,sdf,sa);
						Date endDate = rs.getDate("hpenddate");
						endDate = standardizeDateValue(endDate,sdf,sa);
						
						// a plan still active today marks its plan type so older plans of that type are skipped
						if (startDate.equals(today) || (startDate.before(today) && endDate.after(today))) {
							planMap.put(planType,"");
							existingPlanMap.put(currentStudent, planMap);
						}
						else {
							// A plan that has not started yet and ends after the report date fails
							// both tests, so it is neither shown nor marks its type, and an older
							// plan of the same type can still be shown.
							if (!planMap.containsKey(planType) && (endDate.equals(today) || endDate.before(ReportDate))) {
								row.addElement(planType);
								row.addElement(StringUtil.scrub(rs.getString("hpnurse")));
								row.addElement(StringUtil.scrub(rs.getString("hpstartdate")));
								row.addElement(StringUtil.scrub(rs.getString("hpenddate")));
								
								carePlanData.addRow(row);
								planMap.put(planType,"");
								dataMap.put(currentStudent,carePlanData);
								existingPlanMap.put(currentStudent, planMap);
							}
						}
					}
					else {
						row.addElement(planType);
						row.addElement(StringUtil.scrub(rs.getString("hpnurse")));
						row.addElement(StringUtil.scrub(rs.getString("hpstartdate")));
						row.addElement(StringUtil.scrub(rs.getString("hpenddate")));
						
						carePlanData.addRow(row);
						planMap.put(planType,"");
						dataMap.put(currentStudent,carePlanData);
						existingPlanMap.put(currentStudent, planMap);
					}
					
				}
			}
		}
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"heIHPReport.buildIHPCarePlanData()","Error trying to build the IHP Care Plan data for the main table.");
			miscLogFile.logStackTrace(sa.getUserName(),"heIHPReport.buildIHPCarePlanData()",e.getMessage(),e.getStackTrace());
		}
		
		return dataMap;
	}
	
	/**
	 * Drops the time of day by formatting the date with sdf and parsing it back. If either step
	 * fails, the error is logged and the input is returned unchanged.
	 */
	private static Date standardizeDateValue(Date DateValue,SimpleDateFormat sdf,secAdd sa) {
		Date testDateValue = DateValue;
		try {
			String testS = sdf.format(testDateValue);
			testDateValue = sdf.parse(testS);
		}
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"heIHPReport.standardizeDateValue()","Error trying to standardize the date value.");
			miscLogFile.logStackTrace(sa.getUserName(),"heIHPReport.standardizeDateValue()",e.getMessage(),e.getStackTrace());
		}
		return testDateValue;
	}
	
	/**
	 * Looks at the latest dated vision, hearing and scoliosis screening for the student. Any of
	 * the three with its flag column equal to "Y" (any case) makes the result true. An exception
	 * part way through keeps any true already found and skips the remaining checks.
	 */
	private static boolean checkScreeningsForMedicaidEligibility(PCLDataLink dlink,String districtS,String sidno,secAdd sa) {
		boolean hasMedicaidScreening = false;
		try {
			String visionQuery = "select vilname, vifname, visidno, viscreendate, vikm from vision " +
					"where vidistrict = '" + districtS + "' and visidno = '" + sidno + "' and viscreendate is not null " +
					"order by viscreendate desc limit 1";
			ResultSet visionRS = dlink.executeQuery(visionQuery);
			if (visionRS.first()) {
				String test = StringUtil.scrub(visionRS.getString("vikm"));
				if (test.equalsIgnoreCase("Y")) {
					hasMedicaidScreening = true;
				}
			}
			String hearingQuery = "select hrlname, hrfname, hrsidno, hrscreendate, hrimpedkm from hearing " +
					"where hrdistrict = '" + districtS + "' and hrsidno = '" + sidno + "' and hrscreendate is not null " +
					"order by hrscreendate desc limit 1";
			ResultSet hearingRS = dlink.executeQuery(hearingQuery);
			if (hearingRS.first()) {
				String test = StringUtil.scrub(hearingRS.getString("hrimpedkm"));
				if (test.equalsIgnoreCase("Y")) {
					hasMedicaidScreening = true;
				}
			}
			String scoliosisQuery = "select sllname, slfname, slsidno, slscreendate, slkm from scoliosis " +
					"where sldistrict = '" + districtS + "' and slsidno = '" + sidno + "' and slscreendate is not null " +
					"order by slscreendate desc limit 1";
			ResultSet scoliosisRS = dlink.executeQuery(scoliosisQuery);
			if (scoliosisRS.first()) {
				String test = StringUtil.scrub(scoliosisRS.getString("slkm"));
				if (test.equalsIgnoreCase("Y")) {
					hasMedicaidScreening = true;
				}
			}
		}
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"heIHPReport.checkScreeningsForMedicaidEligibility()","Error trying to build the IHP Care Plan data for the main table.");
			miscLogFile.logStackTrace(sa.getUserName(),"heIHPReport.checkScreeningsForMedicaidEligibility()",e.getMessage(),e.getStackTrace());
		}
		
		return hasMedicaidScreening;
	}
	
	/**
	 * Controls whether the two IHP data builders print their SQL to standard output; returning
	 * false keeps that output off.
	 */
	private static boolean getDebug() {
		return false;
	}
}
