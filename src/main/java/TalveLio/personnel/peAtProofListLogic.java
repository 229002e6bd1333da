/*
 * Builds a proof listing of staff absence and substitute records from empt0001 for one district,
 * checking each row and tagging it with comma-separated error codes. getList reads filters from
 * the parameter map, builds and runs one query, and walks the rows in sort order, keeping running
 * day and hour totals per staff name and remembering the previous row for the duplicate check. It
 * finishes with a grand-total row. The helpers do the per-row checks: SSN lookup, counting work
 * days in a date range by skipping weekends and calendar holidays, and joining error codes. If the
 * map has a "legend" key, getList skips all of that and returns the reason-code and error-code
 * legend from printLegend.
 */
package TalveLio.personnel;

import TalveLio.misc.Functions;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class peAtProofListLogic {
	

	/**
	 * Returns a PamsData with a 17-column header, one detail row per record and a closing totals
	 * row. If the query finds no rows or fails, it returns a PamsData with no header and no rows,
	 * and failures are only logged. The district parameter replaces the session district for every
	 * query here.
	 */
	public static PamsData getList(java.sql.Connection con, HashMap param, secAdd sa) {
		
		PamsData pd	= new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		// The format gives one or two decimals, so 2 shows as "2.0" and 0.333 as "0.33" in a
		// locale that uses a period. Grouping separators also appear, so 1234.5 shows as
		// "1,234.5".
		NumberFormat floatFormat	= NumberFormat.getInstance();
		floatFormat.setMinimumFractionDigits(1);
		floatFormat.setMaximumFractionDigits(2);
		// Stays "''" if formatCSV throws, and that later turns into an "etschool IS NULL" filter
		// rather than no filter.
		String schoolList	= "''";
		Boolean printSSN	= false;
		boolean issandsBool   = false;
		boolean ismethodsBool   = false;
		boolean isconsortiumBool   = false;
		boolean isclaytonBool   = false;
		boolean ismunisBool   = false;
		boolean isaccufundBool   = false;
		
	
		Date dateFrom		= new Date();
		Date dateTo			= new Date();

		// init the vars
		String		teaSsid			= "";
		String		subSsid			= "";
		String		sch				= "";
		String		fname			= "";
		String		lname			= "";
		String		teaName			= "";
		String		subName			= "";
		String		sdate			= "";
		String		edate			= "";
		String		doctor			= "";
		String		days			= "";
		String		hrs				= "";
		Float		hrsF			= 0.0f;
		String		reasoncd		= "";
		String		sfc				= "";
		String		cls				= "";
		String		cd				= "";
		String		ttlDays			= "";
		String		ttlHrs			= "";
		String		payrollVendors = "";
		boolean		subfundsrcErrBool	= false;
		boolean		dateFormat			= false;
		boolean		showSSN			= true;
		// Session district is the fallback and is replaced below when the map holds a "district"
		// entry.
		String district = sa.getDistrict();
		
		try {
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} 
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),"peAtProofListLogic", " problem getting school from Hash!", e.getStackTrace());	
		}

		try {
			// A missing key makes toString throw on null, which is logged, and the session
			// district is kept.
			district = param.get("district").toString();
		}
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),"peAtProofListLogic", " problem getting district from Hash!", e.getStackTrace());
		}
		
		try {
			// An absent key unboxes null into the primitive and throws, so the catch falls back to
			// false; the same happens for showSSN, which falls back to true.
			dateFormat = (Boolean) param.get("dateFormat");
		}
		catch (Exception e) {	
			dateFormat	= false;
		}
		
		try {
			showSSN = (Boolean) param.get("showSSN");
		} catch (Exception e) {
			showSSN = true;
		}
		
		miscLogFile.log(sa.getUserName(),"peAtProofListLogic", "<SECURITY> district:" + sa.getDistrict() + " school:" + sa.getSchool());	

		// Legend requests return before the vendor, date and query work below, so no record data
		// is read.
		if (param.containsKey("legend")){
		    
			Vector data = new Vector(); 
			PamsData TableData	= new PamsData();
			TableData.set_ROWS(data);
			
			TableData = printLegend(dlink, district, sa);
			
			return TableData;
		}	
		

		// Vendor flags are substring matches on the scrubbed value, so one value naming several
		// vendors sets several flags. They decide the sub-funding-source check (code 11) and where
		// job class and code come from.
		if (param.containsKey("Vendor")) {
			try {
				payrollVendors = StringUtil.scrub((String) param.get("Vendor"));
			} 
			catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),"peAtProofListLogic", "" + " problem getting vendors list!", e.getStackTrace());
			}
			if(payrollVendors.contains("Munis")){
				ismunisBool   = true;
			}
			if(payrollVendors.contains("Consortium")){
				isconsortiumBool   = true;
			}	
			if(payrollVendors.contains("Methods")){
				ismethodsBool   = true;
			}
			if(payrollVendors.contains("Accufund")){
				isaccufundBool  = true;
			}
			if(payrollVendors.contains("Clayton")){
				isclaytonBool  = true;
			}
		}

		/*
        * this will check if the subfundingsource contains an invalid code.
        */

		String [] SubFundList	= EmpSubPostLogic.buildDistrictSpecificCodes(dlink, district, "subfundingsource", sa);	
		// Keys of this map are the valid sub-funding-source codes that error 11 tests
		// etsubfundsource7 against.
		HashMap subFundMap	= EmpSubPostLogic.buildCodeMapFromList(SubFundList);
		
		String sql = "";
		try {
			// An absent key gives null without an exception, and a null date simply drops that
			// bound from the WHERE clause; printSSN below can likewise end up null, which is why
			// it is tested with Boolean.TRUE.equals.
			dateFrom = (Date) param.get("fromDate");
		} 
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),"peAtProofListLogic", "" + " problem getting dateFrom from Hash!", e.getStackTrace());
		}
		
		try {
			dateTo = (Date) param.get("toDate");
		} 
		catch (Exception e) {							
			miscLogFile.logStackTrace(sa.getUserName(),"peAtProofListLogic", "" + " problem getting dateTo from Hash!", e.getStackTrace());
		}

		try {
			printSSN = (Boolean) param.get("printSSN");
		} 
		catch (Exception e) {	
			miscLogFile.logStackTrace(sa.getUserName(),"peAtProofListLogic", "" + " problem getting printSSN from Hash!", e.getStackTrace());
		}
		
		ResultSet rs = null;
		
		// For example, with both dates set and schoolList "'A','B'" the clause becomes "( etsdate
		// >= from and etsdate <= to ) AND etschool in ('A','B') AND etdistrict = ...". With
		// neither date set and schoolList "700", only the district test remains.
		sql =	"SELECT etschool, etlname, etfname, etteassn, etsubssn, etsublname, etsubfname, etsdate, "+
				"etedate, etrcode, etdoctor, etdays, ethrs, etstaffid, etsubid, etchar3, etchar2, "+
				"etsubfundsource2, etsubfundsource7 ";
		sql +=  " FROM empt0001 WHERE ";
	
		// The bounds are wrapped in parentheses only when at least one date exists, and " and "
		// joins them only when both exist.
		if (dateTo != null || dateFrom != null) {
			sql += "(";
		}

		if (dateFrom != null) {
			sql += " etsdate >= '" + sdf.format(dateFrom) + "' ";
		}
	
		if (dateTo != null && dateFrom != null) {
			sql += " and ";
		}

		if (dateTo != null) {
			sql += " etsdate <= '" + sdf.format(dateTo) + "' ";
		}

		if (dateTo != null || dateFrom != null) {
			sql += ") ";
		}

		// When schoolList is exactly "700", no school filter is added; otherwise it is an IN list,
		// or IS NULL when the list is still "''".
		if (!(schoolList.equals("700"))) {
			if (dateTo != null || dateFrom != null) {
				sql += " AND ";
			}

			if (schoolList.equals("''")) {
				sql += " etschool IS NULL ";
			} 
			else {
				sql += " etschool in (" + schoolList + ") ";
			}		
		}

		// This joiner is needed whenever any earlier condition was written, so the district test
		// always closes the WHERE clause with valid syntax.
		if (dateTo != null || dateFrom != null || !(schoolList.equals("700"))) {
			sql += " AND ";
		}
		// The ORDER BY puts each staff name's rows together and makes exact repeats adjacent,
		// which the per-name totals and the previous-row duplicate check (code 10) both rely on.
		sql += " etdistrict = '" + escapeSqlLiteral(district) + "' ";
		sql += "ORDER BY etschool,etlname,etfname,etsdate,etedate,etrcode, ";
		sql += "etdays,ethrs ";
		
		try {			
			rs = dlink.executeQuery(sql, false);
			
			// rs.first() both detects an empty result and reads the first row's staff name to seed
			// oldTeaName. rs.beforeFirst() then rewinds so the while loop visits the first row as
			// well; this needs a scrollable result set.
			if (rs.first()) {
				// bound the components of the HashTable with those things which may show on the form
				
				Vector headerV		= new Vector(1,1);				
				headerV.addElement("sch");					// school	
				headerV.addElement("teaSsid");				// staff ssid
				headerV.addElement("teaName");				// staff name
				headerV.addElement("subSsid");				// sub ssid
				headerV.addElement("subName");				// sub name
				headerV.addElement("sdate");				// start date
				headerV.addElement("edate");				// end date
				headerV.addElement("reasoncd");				// reason code
				headerV.addElement("doctor");				// doctor code
				headerV.addElement("days");					// number of days
				headerV.addElement("ttlDays");				// total days for this staff person
				headerV.addElement("hrs");					// number of hours
				headerV.addElement("ttlHrs");				// total hours for this staff person
				headerV.addElement("cls");					// job class
				headerV.addElement("cd");					// job code
				headerV.addElement("sfc");					// sub funding source code
				headerV.addElement("errcode");				// error code
				pd.set_HEADER(headerV);
				
				
				// set this now, then loop till the names aren't equal
				fname	= StringUtil.scrub(rs.getString("etfname"));
				lname	= StringUtil.scrub(rs.getString("etlname"));
			
				// Because it is seeded from the first row, the first row does not trigger a reset,
				// and totals start from zero anyway.
				String oldTeaName;  
				oldTeaName = lname+" "+fname;
				oldTeaName = oldTeaName.trim();
				
				//Reset the resultset
				rs.beforeFirst();
				
				// set the vars to initalize then
				fname		= "";
				lname		= "";
				
				// counters and vars for those things we need to keep tabs on
				int		numRecs			= 0;
				// ttl* restart for each staff name, while grandTtl* run across the whole result
				// for the totals row.
				float	ttlDaysF		= 0.0f;
				float	ttlHrsF			= 0.0f;
				float	grandTtlDaysF	= 0.0f;
				float	grandTtlHoursF	= 0.0f;
				
				String	oldsch			= "";
				String	oldEmpNameS		= "";
				String	oldSubNameS		= "";			
				String 	oldsdateS		= "";
				String	oldedateS		= "";
				String	oldrcodeS		= "";
				Float	olddayFlt		= 0.0f;
				Float	oldhrsFlt		= 0.0f;
				String	olddoctorS		= "";
				float	myDayF			= 0.0f;
				float	myHourF			= 0.0f;
				
				// now carry out the tests on each row
				// and record total days and hours as we go
				while (rs.next()) {
				
					// numRecs counts every detail row and is printed in the totals row.
					numRecs++;
					Vector detailV = new Vector();
					String errcode = "";
					sch	= StringUtil.scrub(rs.getString("etschool"));
					String school	= sch;
					
					// The identifier columns show real SSNs only when printSSN and showSSN are
					// both true; otherwise they show the staff and sub IDs. The SSN checks below
					// always read the SSN columns either way.
					if (Boolean.TRUE.equals(printSSN) && showSSN) {
						teaSsid = (StringUtil.scrub(rs.getString("etteassn")));
						subSsid = (StringUtil.scrub(rs.getString("etsubssn")));
					} 
					else {// flip the on and off on the ssids
						teaSsid = StringUtil.scrub(rs.getString("etstaffid"));
						subSsid = StringUtil.scrub(rs.getString("etsubid"));
					}
					
					// Codes 1 and 3 mean a missing SSN and codes 2 and 4 mean no personalinfo
					// match in this district. An empty SSN fails validSSN too, so it gets both
					// codes, for example "1,2".
					String t = StringUtil.scrub(rs.getString("etteassn"));
					if ((t == null) || (t == "")) {
						errcode = addErr(errcode, "1");
					}
					
					if (validSSN(dlink, district, t) == false) {
						errcode = addErr(errcode, "2");
					}

					t = StringUtil.scrub(rs.getString("etsubssn"));
					if ((t == null) || (t == "")) {
						errcode = addErr(errcode, "3");
					}

					if (validSSN(dlink, district, t) == false) {
						errcode = addErr(errcode, "4");
					}
					
					fname	= StringUtil.scrub(rs.getString("etfname"));
					lname	= StringUtil.scrub(rs.getString("etlname"));
					teaName	= lname+" "+fname;
					teaName	= teaName.trim();
					
					fname	= StringUtil.scrub(rs.getString("etsubfname"));
					lname	= StringUtil.scrub(rs.getString("etsublname"));
					
					subName	= lname+" "+fname;
					subName	= subName.trim();
									
					sdate	= StringUtil.scrub(rs.getString("etsdate"));
					if ((sdate == null) || (sdate == "")) {
						errcode = addErr(errcode, "5");
					}
					
					edate	= StringUtil.scrub(rs.getString("etedate"));
					if ((edate == null) || (edate == "")) {
						errcode = addErr(errcode, "6");
					}
									
					doctor = StringUtil.scrub(rs.getString("etdoctor"));
					days = StringUtil.scrub(rs.getString("etdays"));
					hrsF	= rs.getFloat("ethrs");
					hrs = floatFormat.format(hrsF);
					reasoncd = StringUtil.scrub(rs.getString("etrcode"));
										
					if ((reasoncd == null) || (reasoncd == "")) {
						errcode = addErr(errcode, "7");	
					}
					
					sfc	= StringUtil.scrub(rs.getString("etsubfundsource7"));
											
					// Sub funding source is only checked for Methods or Munis, or for Consortium
					// when the district is "005". A blank value and a code missing from subFundMap
					// both give error 11.
					if (ismethodsBool || ismunisBool || (isconsortiumBool && district.equals("005"))) {	
						if ((sfc != null) && (!sfc.equals(""))) {
							if (!subFundMap.containsKey(sfc)) {
								errcode	= addErr(errcode, "11");
							}								
						}
						else {
							errcode	= addErr(errcode, "11");
						}
					}
					
					
					// setting the cls and cd
    								
					// methods and munis take the job class from personalinfo,
					// everyone else from etchar3 and etchar2
					if (ismethodsBool || ismunisBool) {
						
						// For Methods and Munis, cls and cd come from personalinfo.pejobclass for
						// the staff ID; other vendors read etchar3 and etchar2 from the record.
						String classS			= "       ";
						String classQueryS		= "";
						ResultSet	classRS		= null;

						classQueryS		= "select pejobclass from personalinfo where pesid = '";
						classQueryS		+= escapeSqlLiteral(StringUtil.scrub(rs.getString("etstaffid")));
						classQueryS		+= "' ";
						classQueryS		+= " and pedistrict = '" + escapeSqlLiteral(district) + "' ";
						classRS	=	dlink.executeQuery(classQueryS,true);

						// When no personalinfo row matches, cls and cd keep the null set at the
						// end of the previous iteration, and the null checks below turn that into
						// empty strings, so values never leak from one row to the next.
						if (classRS != null && classRS.first()) {
							classS	= classRS.getString("pejobclass");
							if (classS == null)	 {
								cls = "";
							}

							if (classS != null && !(classS.equals(""))) {
								try {
									// The first nine characters become cd and the rest becomes
									// cls. For example "ABCDEFGHIJK" gives cd "ABCDEFGHI" and cls
									// "JK", while a value of nine or fewer characters blanks both.
									if (classS.length() > 9) {
										try {
											cls = classS.substring(9,classS.length());
											classS = classS.substring(0,9);
											cd = classS;
										} 
										catch (Exception extcls) {
											miscLogFile.logStackTrace(sa.getUserName(),"peAtProofListLogic", "exception extcls is:  " + extcls, extcls.getStackTrace());
										}
									} 
									else {
										cls = ""; 
										cd = "";
									}
								} catch (Exception getclasserr) {
								miscLogFile.logStackTrace(sa.getUserName(),"peAtProofListLogic", "exception getclasserr is:  " + getclasserr, getclasserr.getStackTrace());
								}
							}
						}														
					} 
					else {					
						cls	= StringUtil.scrub(rs.getString("etchar3"));
						cd	= StringUtil.scrub(rs.getString("etchar2"));
					}	
					
					if (cd == null)		 {
						cd = "";
					}
					cd = cd.trim();
					if (cls == null)	 {
						cls = "";
					}
					cls = cls.trim();
				
					//if the name changes on us, then reset countdays and countHours
					if (!(oldTeaName.equals(teaName))) {
						// Per-staff totals restart whenever the name differs from the previous
						// row's, so they are correct only because of the ORDER BY on school and
						// name.
						ttlDaysF	= 0.0f;
						ttlHrsF		= 0.0f;
						oldTeaName	= teaName;	
					}
					
					// getFloat returns 0 for a SQL NULL, so null days or hours add nothing to the
					// totals.
					myDayF = rs.getFloat("etdays");
					ttlDaysF += myDayF;
					grandTtlDaysF += myDayF;

					myHourF = rs.getFloat("ethrs");
					ttlHrsF += myHourF;
					grandTtlHoursF += myHourF;  
					ttlDays		= "";
					ttlDays		= ttlDays + floatFormat.format(ttlDaysF);
					ttlHrs		= "";
					ttlHrs		= ttlHrs + floatFormat.format(ttlHrsF);

					// Code 8 looks at the running totals for this staff name, not at this row
					// alone, so a zero row after a nonzero row of the same name is not flagged.
					if (ttlDaysF == 0.0f && ttlHrsF == 0.0f) {
						errcode = addErr(errcode, "8");
					}
					// The day-range check (code 9) runs only while this name's running hour total
					// is not positive. It is given the raw database dates, before any MM/dd/yyyy
					// reformatting.
					if (ttlHrsF <= 0) {
						if (!(checkNumberOfDays(dlink, district, school, sdate, edate, days))) {
							errcode = addErr(errcode, "9");
						}
					}
					
					// Code 10 compares with the immediately preceding row only, matching on
					// school, names, raw dates, reason, numeric days and hours, and doctor.
					// Sorting makes identical records adjacent.
					if (oldsch.equals(sch) && oldEmpNameS.equals(teaName) && oldSubNameS.equals(subName)
						&&	oldsdateS.equals(sdate) && oldedateS.equals(edate) && oldrcodeS.equals(reasoncd)
						&&	olddayFlt.floatValue() == myDayF && oldhrsFlt.floatValue() == myHourF && olddoctorS.equals(doctor)) {
						errcode = addErr(errcode, "10");
					}			
					
					// all columns bound at this point, reset and continue
					detailV.add(sch);
					detailV.add(teaSsid);
					detailV.add(teaName);
					detailV.add(subSsid);
					detailV.add(subName);
					// The previous dates are saved before formatDateStr rewrites sdate and edate,
					// so the next duplicate check compares raw strings with raw strings.
					oldedateS		= edate;
					oldsdateS		= sdate;
					if (dateFormat) {
						sdate	= formatDateStr(sdate);
					}
					detailV.add(sdate);
					
					if (dateFormat) {
						edate	= formatDateStr(edate);
					}
					detailV.add(edate);
					detailV.add(reasoncd);
					detailV.add(doctor);
					detailV.add(days);
					detailV.add(ttlDays);
					detailV.add(hrs);
					detailV.add(ttlHrs);
					detailV.add(cls);
					detailV.add(cd);
					detailV.add(sfc);
					detailV.add(errcode);
					pd.addRow(detailV);
					
					// remember this row for the duplicate check
					oldsch			= sch;
					oldEmpNameS		= teaName;
					oldSubNameS		= subName;
					oldrcodeS 		= reasoncd;
					olddayFlt 		= myDayF;
					oldhrsFlt 		= myHourF;
					olddoctorS		= doctor;
					// Values are nulled so a row whose lookups leave a field unset does not
					// inherit the previous row's value; the cls and cd null checks above depend on
					// this.
					sch = null;
					teaSsid = null;
					teaName = null;
					subSsid = null;
					subName = null;
					sdate = null;
					edate = null;
					reasoncd = null;
					doctor = null;
					days = null;
					hrs = null;
					cls = null;
					cd = null;
					sfc = null;
					errcode = null;
				} //end while rs.next
				
				// The 17 entries line up with the header: "Num Recs" sits under teaName, "GT "
				// under doctor, the grand days under days and the grand hours under hrs.
				Vector totalsV = new Vector();
				String tempHash1 = "";
				tempHash1 = tempHash1 + (floatFormat.format(grandTtlDaysF));
				String tempHash2 = "";
				tempHash2 = tempHash2 + (floatFormat.format(grandTtlHoursF));
				totalsV.add(" ");
				totalsV.add(" ");
				totalsV.add("Num Recs:  " + numRecs);
				totalsV.add(" ");
				totalsV.add(" ");
				totalsV.add(" ");
				totalsV.add(" ");
				totalsV.add(" ");
				totalsV.add("GT ");
				totalsV.add(tempHash1);
				totalsV.add(" ");
				totalsV.add(tempHash2);
				totalsV.add(" ");
				totalsV.add(" ");
				totalsV.add(" ");
				totalsV.add(" ");
				totalsV.add(" ");   
				pd.addRow(totalsV);
			} //if rs.first()
		} //try
		catch (Exception e) {
			// Any SQL or row-processing failure abandons the remaining rows, and the rows already
			// added are still returned.
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(),"peAtProofListLogic", "", e.getStackTrace());
		}
		
		return pd;
	} ///end of getList
	
	// ---------------------------------------- 
	private static String formatDateStr(String date)  {
		// takes a date string in format "yyyy-MM-dd" and 
		// returns a string in format format "MM/dd/yyyy"
		
		String year		= date.substring(0,4);
		// Uses fixed positions, so input must be at least ten characters shaped yyyy-MM-dd;
		// anything shorter throws out of this method unhandled.
		String month	= date.substring(5,7);
		String day		= date.substring(8,10);
		
		date = month + "/" + day + "/" + year;
		
		return date;
	}

	// ---------------------------------------- 
	private static PamsData printLegend(PCLDataLink dlink, String district, secAdd sa) {
		
 		// Any changes made to the Error Codes must be made here also...
		PamsData pd	= new PamsData();
		
		// The legend has two independent columns, absence reason codes and error-code
		// descriptions, laid side by side row by row.
		Vector headerLV		= new Vector(1,1);
		
		headerLV.addElement("absrea");
		headerLV.addElement("errcde");
		pd.set_HEADER(headerLV);

		HashMap ReasonMap =	new HashMap();

		String [] ReasonList	= EmpSubPostLogic.buildDistrictSpecificCodes(dlink, district, "emp_absence_code", sa);

		// The numbers in these texts must match the codes passed to addErr in getList, for example
		// "9" there means "Days Does Not Match Range".
		String[] errorCodes = new String[11];		
		
		errorCodes[0]	=	"1 - Invalid Staff SSN";
		errorCodes[1]	=	"2 - Staff SSN Not In Master";
		errorCodes[2]	=	"3 - Invalid Sub SSN";
		errorCodes[3]	=	"4 - Sub SSN Not In Master";
		errorCodes[4]	=	"5 - Invalid Start Date";
		errorCodes[5]	=	"6 - Invalid End Date";
		errorCodes[6]	=	"7 - Missing Reason Code";
		errorCodes[7]	=	"8 - Days and Hours are Both Zero";
		errorCodes[8]	=	"9 - Days Does Not Match Range";
		errorCodes[9]	=	"10 - Duplicate Transaction";
		errorCodes[10]	=	"11 - Invalid/Missing Sub Funding Source";	
		String absrea = "";
		String errcde = "";
		int j = 0;
		int reasonCodesCnt = ReasonList.length;
		int errorCodesCnt = errorCodes.length;	
		int loopLimit = 0;

		// An empty first reason entry is not counted and is skipped through the j offset below.
		if (ReasonList[0] == "") {
			reasonCodesCnt--;
		}

		// The row count is the longer of the two lists, and the shorter column is padded with a
		// single space.
		if (reasonCodesCnt >= errorCodesCnt) {
			loopLimit = reasonCodesCnt;
		}
		else {
			loopLimit = errorCodesCnt;
		}

		for (int i = 0; i < loopLimit; i++) {
			Vector detailLV = new Vector();

			// For example, a ReasonList of five entries with an empty first one gives
			// reasonCodesCnt 4 and 11 rows. Rows 0 to 3 show ReasonList[1] to ReasonList[4], and
			// rows 4 to 10 show a blank reason beside error texts 5 to 11.
			if (ReasonList[0] == "") {
				j = i + 1;
			}
			else {
				j = i;
			}

			if (i < errorCodesCnt) {
				errcde = errorCodes[i];
			}
			else {
				errcde = " ";
			}

			if (i < reasonCodesCnt) {
				absrea = ReasonList[j];
			}
			else {
				absrea = " ";
			}


			detailLV.add(absrea);
			detailLV.add(errcde);

			try {
				pd.addRow(detailLV);  
			}
			catch(Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),"peAtProofListLogic", "error writing legend", e.getStackTrace());
			}
		}
		return pd;
	}

	// ---------------------------------------- 
	private static String escapeSqlLiteral(String value) {
		// escapes a value for use inside a single-quoted SQL string literal
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}

	// ---------------------------------------- 
	private static String addErr(String errcode, String newCode) {
		/*
		** This function will add newCode to errcode. 
		** It will add a comma between the sets of codes.
		*/
		try {
			// A null or blank newCode leaves errcode unchanged. Otherwise it is appended after a
			// comma, for example "1" plus "2" gives "1,2", and an empty errcode gives just "2".
			if (newCode == null)	 {
				newCode		= "";
			}
			newCode	= newCode.trim();

			if (newCode.equals(""))	 {
				return errcode;
			}

			if (errcode == null)	 {
				errcode	= "";
			}
			errcode	= errcode.trim();

			if (errcode.length() < 1) {
				errcode		= newCode;
			} 
			else {
				errcode	= errcode + "," + newCode;
			}
		} 
		catch (Exception addErrEx) {
			System.out.println("peAtProofListLogic - Exception addErrEx in 'addErr' is:  " + addErrEx);
			System.out.println("str was:  " + newCode);
		}
		return errcode;
	}
	
	// ---------------------------------------- 
	private static boolean validSSN(PCLDataLink dlink, String district, String ssn) {
		// Returns true only when personalinfo has at least one row with this SSN in this district.
		// A null or empty SSN, a failed query or a null result set all count as not found.
		ResultSet rs	= null;
		
		if (ssn != null && ssn != "") {
			try {
				String tS = "";
				tS	+= "SELECT recnum FROM personalinfo WHERE pessn = '" + escapeSqlLiteral(ssn) + "' ";
				tS	+= " and pedistrict = '" + escapeSqlLiteral(district) + "' ";
				tS	+= " LIMIT 1 ";
				rs	= dlink.executeQuery(tS,true);
			} 
			catch (Exception e) {
				System.out.println("peAtProofListLogic - validSSN problem with query.  Exception code " + e);	   
				return false;
			}
			
			if (rs == null) {
				return false;
			}

			try {
				if (rs.next()) {
					return true;
				} 
				else {
					return false;
				}
			} 
			catch (Exception e) {
				System.out.println("peAtProofListLogic - validSSN problem checking for records.  Exception code " + e);	   
				return false;
			}
		}
		return false;
	} //end validSSN
	
	// ----------------------------------------
	/*
	** This function will check the entered number of days against
	** the number of work days between two dates.
	*/
	private static boolean checkNumberOfDays(PCLDataLink dlink, String district, String school, String startDayS, String endDayS, String numDaysO) {
		try {
			// When the dates cannot be parsed, getNumDaysInRange returns 0, so a user value of 0
			// then matches exactly and passes.
			int numDaysI	= getNumDaysInRange(dlink, district, school, startDayS, endDayS);
			String numDaysS	= "";
			numDaysS = numDaysS + numDaysI;

			float numDaysF = ((Float.valueOf(numDaysS)).floatValue());
			
			String strDaysS = numDaysO;
			// A null or non-numeric days string throws here and the catch reports false, which
			// flags code 9.
			float usersDaysF = ((Float.valueOf(strDaysS)).floatValue());
			
			// With a one-day range, any fraction above 0 up to 1 is accepted.
			if (numDaysF == 1.0f && usersDaysF > 0.0f && usersDaysF <= 1.0f) {
				return true;   // don't bother to decipher between eg .25, .5, .75, 1 day
			}

			if (numDaysF == usersDaysF) {
				return true;
			}
			else {
				// Otherwise the user may be under the range by up to 0.99 but never over it. With
				// 3 work days, 2.5 passes (diff 0.5), while 2 (diff 1.0) and 3.5 (diff -0.5) fail.
				float diffF = numDaysF - usersDaysF;
				if (diffF >= 0.0f && diffF <= .99f) {
						return true;
				}
			}	
			return false;
		} 
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("peAtProofListLogic - Exception e in 'checkNumberOfDays' is: " + e);
			return false;
		}
	} //end checkNumberOfDays
	
	// ---------------------------------------- 
	private static int getNumDaysInRange(PCLDataLink dlink, String district, String school, String startDayS, String endDayS) {
		// Returns 0 for null, blank or wrong-length dates and for any parse error. A range
		// starting on a Friday and ending the next Monday with no holidays counts the start day,
		// skips Saturday and Sunday, and adds Monday, giving 2.
		SimpleDateFormat sdf	= new SimpleDateFormat("yyyy-MM-dd");
		String myStartYearS		= "";
		String myStartMonthS	= "";
		String myStartDayS		= "";
		int myStartYear			= 0;
		int myStartMonth		= 0;
		int myStartDay			= 0;

		String myendYearS		= "";
		String myendMonthS		= "";
		String myendDayS		= "";
		int myendYear			= 0;
		int myendMonth			= 0;
		int myendDay			= 0;
		
		System.out.println(" start: " + startDayS);
		
		int numDaysI = 0;
	
		try {
			if (startDayS == null) {
				startDayS = "";
			}
			startDayS	= startDayS.trim();
			
			if (endDayS == null) {
				endDayS	= "";
			}
			endDayS		= endDayS.trim();
						
			// Both strings must be exactly ten characters after trimming before sdf parses them.
			if (startDayS.length() != 10) {
				return numDaysI;
			}

			myStartYearS = startDayS.substring(6,10);
			myStartMonthS = startDayS.substring(0,2);
			myStartDayS = startDayS.substring(3,5);

			myStartYear = Functions.atoi(myStartYearS);
			myStartMonth = Functions.atoi(myStartMonthS);
			myStartDay = Functions.atoi(myStartDayS);

			java.util.Date testDate = sdf.parse(startDayS);
			GregorianCalendar startGC = new GregorianCalendar();
			startGC.setTime(testDate);
				
			if (endDayS.length() != 10) {
				return numDaysI;
			}

			myendYearS = endDayS.substring(6,10);
			myendMonthS = endDayS.substring(0,2);
			myendDayS = endDayS.substring(3,5);

			myendYear = Functions.atoi(myendYearS);
			myendMonth = Functions.atoi(myendMonthS);
			myendDay = Functions.atoi(myendDayS);

			java.util.Date testDate1 = sdf.parse(endDayS);
			GregorianCalendar endGC	= new GregorianCalendar();
			endGC.setTime(testDate1);
				
			// The start day always counts as one, even on a weekend or holiday, and equal start
			// and end strings return 1 at once.
			numDaysI = 1;

			if (startDayS.equals(endDayS)) {
				return numDaysI;
			}

			String testDateS =	"";
			int newDayI = 0;
			int newMonthI = 0;
				
			// Each step moves one day forward, so the loop ends once the end date is reached, and
			// the end date is tested like every day after the start.
			while (startGC.before(endGC)) {
				startGC.add(Calendar.DATE,1);

				String testMonthS = "";
				String testDayS = "";
				String testYearS = "";
				
				// Calendar months are zero-based, so one is added; the day and month are
				// zero-padded to build the MM/dd/yyyy string that both checks expect.
				newMonthI = (startGC.get(Calendar.MONTH) + 1);
				if (newMonthI > 12) {
					newMonthI = 1;
				}
				testMonthS = testMonthS + newMonthI;
				if (newMonthI < 10) {
					testMonthS = ("0" + testMonthS);
				}
				newDayI = startGC.get(Calendar.DATE);
				testDayS = testDayS + newDayI;
				if (newDayI < 10) {
					testDayS = "0" + testDayS;
				}
				testYearS = testYearS + startGC.get(Calendar.YEAR);
				testDateS = testMonthS + "/" + testDayS + "/" + testYearS;
				testDateS = testDateS.trim();
				
				// A day counts only when it is neither inside a qualifying calendar entry nor on a
				// Saturday or Sunday, and each day costs one calendar query.
				if (!(checkDateForHoliday(dlink, district, school, testDateS)) && !(checkDateForWeekEnd(testDateS))) {
					numDaysI++;
				}	
			} 
		}
		catch (Exception e) {
			System.out.println("peAtProofListLogic - Exception e in 'getNumDaysInRange' is: " + e);
			// Any failure while counting resets the result to 0 rather than returning a partial
			// count.
			numDaysI = 0;
		}
		return numDaysI;
	}
	
	// ----------------------------------------
	private static boolean checkDateForHoliday(PCLDataLink dlink, String district, String school, String myDateS) {
		// determine if the date falls in a holiday and won't be counted as a 
		// work date even if the sub worked on that day
		
		try {
			// Returns true when any calendar row for this district covers the date, has a cltype
			// outside the excluded list and matches the school and the year. Every failure path
			// returns false, so such a day is counted as a work day.
			String calSQL = "select distinct clyear, clschool, clstart, clend, cltype from calendar WHERE ";
			
			if (myDateS == null) {
				myDateS = "";
			}
			myDateS = myDateS.trim();
			
			calSQL += "(clstart <= '" + escapeSqlLiteral(myDateS) + "' and clend >= '" + escapeSqlLiteral(myDateS) + "') ";
			calSQL += "AND cltype <> '10' and cltype <> '40' and cltype <> '60' and cltype <> '20' and cltype <> '50' ";
	
			// A specific school matches only its own entries; school "700" matches entries with an
			// empty, null-compared or "700" clschool.
			if (!"700".equals(school)) {
				calSQL += "AND clschool = '" + escapeSqlLiteral(school) + "' ";
			}
			else {
				calSQL += "AND (clschool = '' or clschool = null or clschool = '700') ";
			}
	
			calSQL += " AND cldistrict = '" + escapeSqlLiteral(district) + "' ";
			
			try {
				// The year comes from positions six to ten of the MM/dd/yyyy string. A short
				// string throws, the empty catch swallows it, and the year filter is then left
				// out.
				String myYear = myDateS.substring(6,10);   
				if (myYear == null) {
					myYear = "";
				}
				myYear = myYear.trim();

				if (!(myYear.equals(""))) {
					calSQL += "AND clyear = '" + escapeSqlLiteral(myYear) + "' ";
				}
			}
			catch (Exception e) {}

			calSQL += "ORDER BY clschool, clstart, clend ";
			ResultSet calendarRS = null;
				
			try { 
				calendarRS = dlink.executeQuery(calSQL,false);
			}
			catch (Exception rsEx2) {
				System.out.println("peAtProofListLogic - Exception in 'getCalendarValues' is: " + rsEx2 + " result set error");
				System.out.println("calSQL is: " + calSQL + " --- in 'getCalendarValues'");
				return false;
			}
					
			// A null result set throws here and is caught by the outer handler, which returns
			// false.
			if (!(calendarRS.first())) {
				return false;
			}
					
			return true;
		} 
		catch (Exception calEx) {
			System.out.println("peAtProofListLogic - calEx is: " + calEx + " - in 'getCalendarValues' in 'EmpSubPost'");
			return false;
		}
	}
	
	// ----------------------------------------
	/*
	** This function will determine if the date falls on a weekend.
	*/
	private static boolean checkDateForWeekEnd(String myDateS) {
		// Defaults to false, so a date that cannot be turned into a Calendar is treated as a
		// weekday.
		boolean	onWeekEndB	= false;
		// this function finds out if myDateS falls on a Sat or Sun
		try {   				
			if (myDateS == null) {
				myDateS = "";
			}
			myDateS = myDateS.trim();
		   
			Calendar calDate = createDate(myDateS);
			int dayOfWeekI = calDate.get(Calendar.DAY_OF_WEEK);
			// Calendar.DAY_OF_WEEK is 1 for Sunday and 7 for Saturday.
			if (dayOfWeekI == 1 || dayOfWeekI == 7) { 
				onWeekEndB	= true;
			}		
		} 
		catch (Exception weEx) {
			System.out.println("peAtProofListLogic - In checkDateForWeekEnd - weEx is:  " + weEx);
			System.out.println("Unable to determine if date:  " + myDateS + " falls on a Saturday or Sunday.");
		}
		return onWeekEndB;
	}
	
	
	/**
	 * Builds a calendar date from a MM/dd/yyyy string by fixed positions. It returns null for an
	 * empty string or on any parse error, and the caller's catch then treats the day as a weekday.
	 */
	private static Calendar createDate(String myDate) {
		// this function creates a Gregorian Calender from mydate
		String myYearS	= "";
		String myMonthS	= "";
		String myDayS	= ""; 
		int myYearI		= 0;
		int myMonth		= 0;
		int myDay		= 0;
		GregorianCalendar returnDate = null;		
		
		try {
			if (myDate.equals("")) {
				return null;
			}
   			
			// Year, month and day are read by position, so the string must be ten characters
			// shaped MM/dd/yyyy.
			myYearS		= myDate.substring(6,10);
			myMonthS 	= myDate.substring(0,2);
			myDayS 		= myDate.substring(3,5);
		   
			myYearI 	= Functions.atoi(myYearS);
			myMonth 	= Functions.atoi(myMonthS);
			myDay 		= Functions.atoi(myDayS);
			// GregorianCalendar months are zero-based, hence myMonth-1.
			returnDate	= new GregorianCalendar(myYearI, myMonth-1, myDay);		
		} catch (Exception dateEx) {
			System.out.println("peAtProofListLogic - dateEx is: " + dateEx + " in createDate");
			System.out.println("Unable to create a date for date:  " + myDate + " ");
			return null;
		}		
		return returnDate;
	} //end createDate

}
