/*
 * Builds an extended-school-year service report: buildData runs buildTableData only when the
 * inputs contain a buildList key. buildTableData reads optional filters from the parameter map,
 * falling back to defaults, turns them into SQL fragments and runs one query joining student and
 * special-education rows. Each result row is expanded into up to six report rows, one per non-null
 * service slot. Provider names are resolved through a staff map that PCLseMisc fills up front and
 * then extends on demand. Row vectors are built in the same order as the header set at the start.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class seESYPServiceLogic {

	/**
	 * Constructor
	 */
	public seESYPServiceLogic(){
	}

	/**
	 * Build the report data when a list is requested.
	 *
	 * @param con database connection
	 * @param param report inputs
	 * @param sa security/address info of the user
	 * @return the report data
	 */
	public static PamsData buildData(Connection con, HashMap param, secAdd sa){
		// With no buildList key the caller gets an empty PamsData with no header set.
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		if(param.containsKey("buildList")){
			result = buildTableData(dlink, param, sa);
		}
		return result;
	}

	/**
	 * Build the table of ESYP data.
	 *
	 * @param dlink data link
	 * @param param report inputs
	 * @param sa security/address info of the user
	 * @return the report data
	 */
	private static PamsData buildTableData(PCLDataLink dlink,  HashMap param, secAdd sa){
		PamsData result = new PamsData();
		// The eighteen header names must stay in the order of the values added to each row vector
		// further down; adding a column means editing the header and both row builders.
		Vector header = new Vector();
		header.addElement("studentName");
		header.addElement("ststateid");
		header.addElement("stschool");
		header.addElement("stethnic");
		header.addElement("stgender");
		header.addElement("stgrade");
		header.addElement("age");
		header.addElement("stbdate");



		header.addElement("seprimeexception");
		header.addElement("seesypeligcrit");
		header.addElement("location");
		header.addElement("startDate");
		header.addElement("endDate");
		header.addElement("service");
		header.addElement("type");
		header.addElement("provider");
		header.addElement("seiepfreqm");
		header.addElement("seiepfreqd");

		result.set_HEADER(header);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// marker for an empty CSV list
		String _EMPTY = "''";

		//get inputs
		Date asofDateD = null;
		// Every CSV filter starts as the quoted-empty sentinel _EMPTY, and later code adds a SQL
		// condition only when a value differs from it.
		String _DISTRICT = _EMPTY;
		String _PRSCHOOL_CSV = _EMPTY;
		String genderList = _EMPTY;
		String raceList = _EMPTY;
		String gradeList = _EMPTY;
		String myYear = ENTRY_EMPTY;
		String esypEligibility = _EMPTY;
		String servProvidersSidnoList = _EMPTY;

		try{
			// Each catch branch supplies a default only when reading or scrubbing the input
			// throws; otherwise the scrubbed value is used as is, even if blank.
			myYear  = StringUtil.scrub((String)param.get(INPUT_YEAR));
		}
		catch(Exception e){
			myYear = sa.getCurrentYear();
		}

		//get district
		try{
			_DISTRICT = StringUtil.scrub((String)param.get(INPUT_DISTRICT));
		}
		catch(Exception e){
			_DISTRICT = sa.getDistrict();
		}

		//get Student Criteria
		try{
			_PRSCHOOL_CSV = StringUtil.formatCSV(StringUtil.scrub((String)param.get(INPUT_SCHOOL)));
		}
		catch(Exception e){
			_PRSCHOOL_CSV = _EMPTY;
		}

		//get Student Criteria
		try{
			genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get(INPUT_GENDER)));
		}
		catch(Exception e){
			genderList = _EMPTY;
		}

		//get Student Criteria
		try{
			raceList = StringUtil.formatCSV(StringUtil.scrub((String)param.get(INPUT_ETHNIC)));
		}
		catch(Exception e){
			raceList = _EMPTY;
		}

		//get Student Criteria
		try{
			gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get(INPUT_GRADES)));
		}
		catch(Exception e){
			gradeList = _EMPTY;
		}

		//get Student Criteria
		try{
			esypEligibility = StringUtil.formatCSV(StringUtil.scrub((String)param.get(INPUT_ESYP_ELIGIBILITY_CSV)));
		}
		catch(Exception e){
			esypEligibility = _EMPTY;
		}

		//get Service Provider Criteria
		try{
			servProvidersSidnoList = StringUtil.formatCSV(StringUtil.scrub((String)param.get(INPUT_COORDINATOR_CSV)));
		}
		catch(Exception e){
			servProvidersSidnoList = _EMPTY;
		}

		try{
			asofDateD =(Date)param.get(INPUT_AS_OF_DATE);
		}
		catch(Exception e){
			asofDateD = new Date();
		}
		// A missing as-of date means today; it sets the exit and jurisdiction cutoffs in the query
		// and the date at which ages are measured.
		if(asofDateD == null){
			asofDateD = new Date();
		}
		String asOfDateS = sdf.format(asofDateD);

		//Check if see sasid
		boolean CanSeeSASID = false;
		String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
		// Any flag value starting with a lowercase t, such as true, reveals state IDs; otherwise
		// the ststateid value is blanked in every row.
		if(testCanSeeSASID.startsWith("t")) {
			CanSeeSASID = true;
		}

		//begin try
		try{
			PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());

			////////////////////
			//Collect Staff Data
			//
			String staffList = seMiscUtil.getStaffSSNList(dlink, _DISTRICT, servProvidersSidnoList, sa);
			// staffList is the CSV of provider numbers for the selected coordinators. staffDataMap
			// caches staff data by provider number and is pre-filled only when a provider filter
			// was given; otherwise it is filled lazily in the service loop.
			HashMap staffDataMap = new HashMap();
			if(!servProvidersSidnoList.equals(_EMPTY)){
				HashMap testMap = seMiscUtil.getStaffDataMap(dlink,_DISTRICT, staffList, sa);
				staffDataMap.putAll(testMap);
			}


			//Dates
			String dateFrom = "";
			String dateTo = "";
			String filterSql = "";
			// A four-character year code such as 0910 yields the window 2009-08-01 to 2010-07-31
			// on the ESYP begin date. A blank year skips that window, and a shorter non-blank code
			// throws and is caught at the end of the method.
			if (!myYear.equals("")) {  // "0910"
			   dateFrom = "20" + myYear.substring(0,2) + "-08-01";
			   dateTo = "20" + myYear.substring(2,4) + "-07-31";
			   filterSql = " and seesypservbegdate >=' " + dateFrom + "' and seesypservbegdate <= '" + dateTo + "'";
			}
			////////////////
			////Get Primary Query Section
			//
			String stdistOption = " AND stdistrict = '" + _DISTRICT + "' ";

			//List Query
			String optStuQuery = ENTRY_EMPTY;
			// Each student filter is appended only when its CSV differs from the sentinel, so
			// unselected criteria leave that column unrestricted.
			if(!_PRSCHOOL_CSV.equals(_EMPTY)){optStuQuery += "AND stschool in (" + _PRSCHOOL_CSV + ") ";}
			if(!gradeList.equals(_EMPTY)){optStuQuery += "AND stgrade in (" + gradeList + ") ";}
			if(!genderList.equals(_EMPTY)){optStuQuery += "AND stgender in (" + genderList + ") ";}
			if(!raceList.equals(_EMPTY)){optStuQuery += "AND stethnic in (" + raceList + ") ";}

			//List Query
			String optSpedQuery = ENTRY_EMPTY;
			// A student matches the provider filter when any of the six provider slots holds one
			// of the listed staff numbers.
			if(!servProvidersSidnoList.equals(_EMPTY)){
				optSpedQuery = "AND (seesypservprovrssn1 in (" + staffList + ") " +
					"OR seesypservprovrssn2 in (" + staffList + ") " +
					"OR seesypservprovrssn3 in (" + staffList + ") " +
					"OR seesypservprovrssn4 in (" + staffList + ") " +
					"OR seesypservprovrssn5 in (" + staffList + ") " +
					"OR seesypservprovrssn6 in (" + staffList + ")) ";
			}

			String optQuery = ENTRY_EMPTY;
			// Eligibility filtering looks at criteria one to five only, though nine criteria
			// columns are read into the report.
			if(!esypEligibility.equals(_EMPTY)){
				optQuery = "AND (seesypeligcrit1 in (" + esypEligibility + ") OR " +
							"seesypeligcrit2 in (" + esypEligibility + ") " +
							"OR seesypeligcrit3 in (" + esypEligibility + ") " +
							"OR seesypeligcrit4 in (" + esypEligibility + ") " +
							"OR seesypeligcrit5 in (" + esypEligibility + ")) ";
			}

			//active Students
			String query = "SELECT stlname, stfname, stmidname, stsuffix, stschool, " +
					"stethnic, stgender, securgrade, seesypeligcrit1, seesypeligcrit2, " +
					"seesypsettingcode1, seesypsettingcode2, seesypservbegdate, seesypservenddate, " +
					"seesypservprovdcode1, seesypservprovrcode1, seesypservprovrssn1, " +
					"seesypservprovdcode2, seesypservprovrcode2, seesypservprovrssn2, " +
					"seesypservprovdcode3, seesypservprovrcode3, seesypservprovrssn3, " +
					"seesypservprovdcode4, seesypservprovrcode4, seesypservprovrssn4, " +
					"seesypservprovdcode5, seesypservprovrcode5, seesypservprovrssn5, " +
					"seesypservprovdcode6, seesypservprovrcode6, seesypservprovrssn6, " +
					"sesecexceptcode1, sesecexceptcode2, sesecexceptcode3, sesecexceptcode4, " +
					"sesecexceptcode5, sesecexceptcode6, seprimexceptcode, seesypeligcrit3, " +
					"seesypeligcrit4, seesypeligcrit5, seesypeligcrit6, seesypeligcrit7 " +
					",seesypeligcrit8, seesypeligcrit9, seesypsettingcode3, stgrade, stbirthdate, " +
					"seesypfreqm1, seesypfreqm2, seesypfreqm3, seesypfreqm4, seesypfreqm5, seesypfreqm6, " +
					"seesypfreqd1, seesypfreqd2, seesypfreqd3, seesypfreqd4, seesypfreqd5, seesypfreqd6, " +
					"seextendedprimeexcept, seextendedsecexcept, ststateid " +
					"FROM stu0001, specialed " +
					"WHERE stsidno = sesidno and (seprogexitdate is null OR " +
						"seprogexitdate >= '" + asOfDateS + "') " +
					"AND (sejurisenddate is null OR " +
							"sejurisenddate >= '" + asOfDateS + "') " +
					"AND stold != 'Y' AND stldate is null " +
					"AND seesypservbegdate is not null " + filterSql +
					"AND styear ='" + myYear + "' " + stdistOption +
					" AND sedatabase = 'CURRENT' " +
					optQuery + optSpedQuery + optStuQuery +
					" ORDER BY stlname, stfname";

			// The query keeps current-database students of the chosen year and district whose
			// program exit and jurisdiction end dates are empty or not before the as-of date, who
			// have an ESYP begin date and no leave date, sorted by last then first name. Calling
			// first() and then beforeFirst() tests for any rows and rewinds, which needs a
			// scrollable result set.
			ResultSet rs = dlink.executeQuery(query);
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					String nameS = StringUtil.scrub(rs.getString("stlname")) + ", " +
									StringUtil.scrub(rs.getString("stfname")) + " " +
									StringUtil.scrub(rs.getString("stmidname"));
					
					String schoolS = StringUtil.scrub(rs.getString("stschool"));
					
					String sasid  ="";
					sasid = StringUtil.scrub(rs.getString("ststateid"));
					if(!CanSeeSASID) {
						sasid = "";
					}
					
					
					
					String DOBS = StringUtil.scrub(rs.getString("stbirthdate"));
					String gradeS = StringUtil.scrub(rs.getString("stgrade"));
					String raceS = StringUtil.scrub(rs.getString("stethnic"));
					String sexS = StringUtil.scrub(rs.getString("stgender"));

					//Get Age
					Calendar todayC = new GregorianCalendar();
					todayC.setTime(asofDateD);
					String ageS = ENTRY_EMPTY;
					// Age is measured at the as-of date rather than today, and stays blank when
					// the birth date is null.
					if(rs.getDate("stbirthdate") != null){
						int ageI = PCLseMisc.calcAge(rs.getDate("stbirthdate"),todayC);
						ageS = ageI + "";
					}

					//Combine various fields into one eligibility Field
					String eligibilityS = ENTRY_EMPTY;
					// Criteria one to nine are each prefixed with a comma and the first character
					// is then dropped, so values A and C give ", A, C" and then " A, C", keeping a
					// leading space.
					for(int i = 1; i <= 9; i++){
						String temp = StringUtil.scrub(rs.getString("seesypeligcrit" + i));
						if(!temp.equals(ENTRY_EMPTY)){
							eligibilityS += ", " + temp;
						}
					}
					if(!eligibilityS.equals(ENTRY_EMPTY)){
						eligibilityS = eligibilityS.substring(1);
					}

					//Combine various fields into one Setting Code Field
					String locationS = StringUtil.scrub(rs.getString("seesypsettingcode1"));
					// Setting codes two and three are appended to code one with a comma; if code
					// one is blank the result starts with a comma.
					for(int i = 2; i < 4; i++){
						String temp = StringUtil.scrub(rs.getString("seesypsettingcode" + i));
						if(!temp.equals(ENTRY_EMPTY)){
							locationS += ", " + temp;
						}
					}

					String begS = StringUtil.scrub(rs.getString("seesypservbegdate"));
					String endS = StringUtil.scrub(rs.getString("seesypservenddate"));

					String prime = StringUtil.scrub(rs.getString("seextendedprimeexcept"));
					// Primary and secondary extended exception codes are translated through
					// getSerExcept and joined with a single space.
					String except1S = seMiscUtil.getSerExcept(prime);
					String except2S = seMiscUtil.getSerExcept(StringUtil.scrub(rs.getString("seextendedsecexcept")));
					String allExceptionsS = except1S + " " + except2S;

					//Combine various fields into one Service Field
					//columns 15..32 hold six (service, type, provider) triples
					int place = 0;
					// Positions are fixed by the SELECT order: i takes 15, 18, 21, 24, 27 and 30,
					// reading service, type and provider number for slots one to six, so
					// reordering the selected columns breaks these reads. A slot is reported only
					// when its service column is non-null.
					for(int i = 15; i < 33; i += 3){
						if(rs.getString(i) != null){
							String servS = StringUtil.scrub(rs.getString(i));
							String typeS = StringUtil.scrub(rs.getString(i+1));
							String providerNumS = StringUtil.scrub(rs.getString(i+2));
							String providerNameS = ENTRY_EMPTY;
							if(!providerNumS.equals(ENTRY_EMPTY)){
								// Element 0 of the cached staff vector is used as the display
								// name. On a cache miss, staff data for this one provider number
								// is queried and merged into the map, so later rows with the same
								// provider reuse it.
								if(staffDataMap.containsKey(providerNumS)){
									Vector staffDataV = (Vector)staffDataMap.get(providerNumS);
									providerNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
								}
								else{
									HashMap testMap = seMiscUtil.getStaffDataMap(dlink,_DISTRICT, providerNumS, sa);
									staffDataMap.putAll(testMap);
									if(staffDataMap.containsKey(providerNumS)){
										Vector staffDataV = (Vector)staffDataMap.get(providerNumS);
										providerNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
									}
								}
							}
							// When no name is found, the provider is shown as XXX-XX- followed by
							// the provider number from its sixth character on.
							if(providerNameS.equals(ENTRY_EMPTY) && !providerNumS.equals(ENTRY_EMPTY)){
								providerNameS = "XXX-XX-" + StringUtil.scrub(providerNumS.substring(5));
							}
							// place counts only slots with a non-null service, and that count
							// selects the seesypfreqm and seesypfreqd columns read next.
							place++;
							String minS = StringUtil.scrub(rs.getString("seesypfreqm" + place));
							String dayS = StringUtil.scrub(rs.getString("seesypfreqd" + place));
							if(!servProvidersSidnoList.equals(_EMPTY)){
								// With a provider filter, a slot is kept only if its provider
								// number occurs as text inside staffList; an empty provider number
								// always passes, since every string contains the empty string.
								if(staffList.contains(providerNumS)){
									//Build vector for page table
									Vector rowV = new Vector(1,1);
									rowV.addElement(nameS); //Student Name
									rowV.addElement(sasid); //Student ID
									rowV.addElement(schoolS); //School
									rowV.addElement(raceS); //raceS
									rowV.addElement(sexS); //sexS
									rowV.addElement(gradeS); //gradeS
									rowV.addElement(ageS); //ageS
									rowV.addElement(DOBS); //DOBS
									rowV.addElement(allExceptionsS); //seprimeexception
									rowV.addElement(eligibilityS); //Eligibility
									rowV.addElement(locationS); //Location
									rowV.addElement(begS); //Begin Date
									rowV.addElement(endS); //End Date
									rowV.addElement(servS); //Service
									rowV.addElement(typeS); //Service Type
									rowV.addElement(providerNameS); //Provider
									rowV.addElement(minS); //Minutes
									rowV.addElement(dayS); //Days
									//Add Vector to paging result
									result.addRow(rowV);
								}
								else{
									System.out.println("no match for " + providerNumS);
								}
							}
							else{
								//Build vector for page table
								Vector rowV = new Vector(1,1);
								// Without a provider filter every non-null slot becomes a row, so
								// one student can appear up to six times.
								rowV.addElement(nameS); //Student Name
								rowV.addElement(sasid); //Sasid
								rowV.addElement(schoolS); //School
								rowV.addElement(raceS); //raceS
								rowV.addElement(sexS); //sexS
								rowV.addElement(gradeS); //gradeS
								rowV.addElement(ageS); //ageS
								rowV.addElement(DOBS); //DOBS
								rowV.addElement(allExceptionsS); //seprimeexception
								rowV.addElement(eligibilityS); //Eligibility
								rowV.addElement(locationS); //Location
								rowV.addElement(begS); //Begin Date
								rowV.addElement(endS); //End Date
								rowV.addElement(servS); //Service
								rowV.addElement(typeS); //Service Type
								rowV.addElement(providerNameS); //Provider
								rowV.addElement(minS); //Minutes
								rowV.addElement(dayS); //Days
								//Add Vector to paging result
								result.addRow(rowV);
							}
						}
					}
				}
			}
			//
			////////////////////////////
		}
		catch(Exception e){
			// Any failure is logged with the user name, and the rows collected before it are still
			// returned.
			miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ", e.getMessage(), e.getStackTrace());
		}

		return result;
	}

	////////////////////////////
	//debug control and helpers
	//
	private static boolean getDebug(){return false;}
	private static String get_Class(){return "seESYPServiceLogic";}
	private static void idc(){} //debug convenience method
	//
	////////////////////////

	private final static String INPUT_YEAR = "year";	//year
	private final static String INPUT_DISTRICT = "district";	//district code
	private final static String INPUT_SCHOOL = "school";	//school codes
	private final static String INPUT_GENDER = "gender";	//genders
	private final static String INPUT_ETHNIC = "ethnic";	//races
	private final static String INPUT_GRADES = "grades";	//grades

	private final static String INPUT_ESYP_ELIGIBILITY_CSV = "esypEligibility";
	private final static String INPUT_COORDINATOR_CSV = "coordinator";	//Service Providers

	private final static String INPUT_AS_OF_DATE = "asofDate";	//Dates

	/**
	 * Blank-string marker for single values, distinct from the quoted _EMPTY sentinel used for CSV
	 * lists.
	 */
	private final static String ENTRY_EMPTY = "";

}
