/*
 * Builds a special-education student list as of a chosen date, returned as a PamsData holding a
 * fixed header and one row Vector per student. buildData hands off to buildTableData only when the
 * request carries a buildList key. buildTableData first turns the request parameters into CSV
 * strings, code Vectors and boolean flags. It then reads active specialed records for the district
 * and, for each student, joins enrollment data from stu0001 with eval, IEP and service history
 * from PCLseMisc. Each filter drops a student with continue, and only students that pass every
 * filter become rows, in the query's last-name, first-name order.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class sePlanDateListLogic {

	/**
	 * Wraps the connection in a PCLDataLink for the builder; without a buildList key the caller
	 * gets a PamsData with neither header nor rows set here.
	 */
	public static PamsData buildData(Connection con, HashMap param, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		if (param.containsKey("buildList"))
			result = buildTableData(dlink, param, sa);
		
		return result;
	}
	
	private static boolean getDebug() {
		return true;
	}
	
	private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {

		PamsData result = new PamsData();
		// Each row carries 16 values in the same order as this header, so adding a column means
		// adding it here and in the row built below.
		Vector header = new Vector();
		header.addElement("studentName");
		header.addElement("ststateid");
		header.addElement("stschool");
		header.addElement("stethnic");
		header.addElement("stgender");
		header.addElement("stgrade");
		header.addElement("age"); //6
		header.addElement("stbdate");
		header.addElement("seprimeexception");
		header.addElement("sesecondaryexception");
		header.addElement("evalDate");
		header.addElement("iepDate");
		header.addElement("iepTeacher");
		header.addElement("service");
		header.addElement("health");
		header.addElement("behavior");		
		
		result.set_HEADER(header);
		Vector dataV = new Vector();		

		// _EMPTY, the string made of two quote characters, marks "no filter" for the CSV-style
		// parameters; the later filters test against it rather than against an empty string.
		String _EMPTY = "''";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String genderList = _EMPTY;
		String raceList = _EMPTY;
		String gradeList = _EMPTY;
    	Date asOfDateD = null;
    	String asOfDateS;
    	String exceptionCodes = "";
    	String placementCodes = "";
    	String servTeachers = _EMPTY;
    	
    	// If the cast or scrub throws, the year falls back to the user's current year; the
    	// district below follows the same pattern.
    	try { year=StringUtil.scrub((String) param.get("year")); }
    	catch (Exception e) { year=sa.getCurrentYear(); }

    	try { district=StringUtil.scrub((String) param.get("district")); }
    	catch (Exception e) { district=sa.getDistrict(); }

    	Vector schV = new Vector();
    	try { 
    		// schoolList is used only to detect the all-schools marker; the actual school filter
    		// uses schV, built from the raw comma-separated value.
    		schoolList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
    		String testList = StringUtil.scrub((String) param.get("school"));
    		if (schoolList.contains("700")) { // 700 = ALL
    			schoolList = _EMPTY;
    			testList = "";
    		}
    		
    		// Splits only a non-empty list and scrubs each piece, so schV stays empty when no
    		// school or all schools were chosen, which turns the school filter off later.
    		if( testList.contains(",") || !testList.equals("")) {
    			String[] test = testList.split(",");
    			for (int i = 0; i < test.length; i++ ) {
    				schV.addElement(StringUtil.scrub(test[i]));
    			}
    		}

    	}
    	catch (Exception e) { schoolList=_EMPTY; }
    	
    	try { genderList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("gender"))); }
    	catch (Exception e) { genderList=_EMPTY; }

    	try { raceList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ethnic"))); }
    	catch (Exception e) { raceList=_EMPTY; }

    	try { gradeList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("grades"))); }
    	catch (Exception e) { gradeList=_EMPTY; }

    	// A value that is not a Date throws ClassCastException and a missing one gives null; both
    	// end up as the current date, and todayC and the yyyy-MM-dd string asOfDateS both come
    	// from that one date.
    	try { asOfDateD = (Date) param.get("asofDate"); }
    	catch (Exception e) { asOfDateD = new Date(); }
    	if (asOfDateD == null) asOfDateD = new Date();
    	GregorianCalendar todayC = new GregorianCalendar();
    	todayC.setTime(asOfDateD);
    	asOfDateS = sdf.format(asOfDateD);  
    	
    	try { exceptionCodes = StringUtil.scrub((String) param.get("exceptionality")); }
    	catch (Exception e) { exceptionCodes = ""; }    	

    	Vector exceptV = new Vector();
		// Same splitting as for schools; an empty exceptV later means every exceptionality is
		// shown.
		if(exceptionCodes.contains(",") || !exceptionCodes.equals("")) {
			String[] test = exceptionCodes.split(",");
			for (int i = 0; i < test.length; i++ ) {
				exceptV.addElement(StringUtil.scrub(test[i]));
			}
		}
    	
    	try { placementCodes = StringUtil.scrub((String) param.get("placementCodes")); }
    	catch (Exception e) { placementCodes = ""; }

    	Vector placeV = new Vector();
		// An empty placeV lets every placement through.
		if(placementCodes.contains(",") || !placementCodes.equals("")) {
			String[] test = placementCodes.split(",");
			for (int i = 0; i < test.length; i++ ) {
				placeV.addElement(StringUtil.scrub(test[i]));
			}
		}
		
    	try { servTeachers = StringUtil.formatCSV(StringUtil.scrub((String) param.get("servProvider"))); }
    	catch (Exception e) { servTeachers = _EMPTY; }

		// get service provider details - start
		PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
		// The provider filter at the service step applies only when this result differs from
		// _EMPTY.
		String staffList = seMiscUtil.getStaffSSNList(dlink, district, servTeachers, sa);

		HashMap staffDataMap = new HashMap();
		// Pre-loads staff details for the chosen providers; other providers are fetched one at a
		// time inside the loop and added to the same map.
		if (!servTeachers.equals(_EMPTY)) {
			HashMap testMap= seMiscUtil.getStaffDataMap(dlink, district, staffList, sa);
			staffDataMap.putAll(testMap);
		}
		// get service provider details - end
		
    	boolean excludeStuWithoutExcept = seMiscUtil.getBooleanParameter("excludeStuWithoutExcept",param);
    	boolean excludeGiftedTalentedStu = seMiscUtil.getBooleanParameter("excludeGiftedTalentedStu",param);
    	boolean excludeStuWithoutStuMaster = seMiscUtil.getBooleanParameter("excludeStuWithoutStuMaster",param);
    	boolean showHealthCarePlansOnly = seMiscUtil.getBooleanParameter("showHealthCarePlansOnly",param);
    	boolean showBehaviorPlansOnly = seMiscUtil.getBooleanParameter("showBehaviorPlansOnly",param);
    	boolean showHealthCareBehaviorPlansOnly = seMiscUtil.getBooleanParameter("showHealthCareBehaviorPlansOnly",param);
    	
		boolean CanSeeSASID = false;
		String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
		// Only a value beginning with lowercase t grants the state ID column; otherwise it is
		// blanked for every student.
		if (testCanSeeSASID.startsWith("t")) CanSeeSASID = true;
		
		// A student qualifies when both the program exit date and the jurisdiction end date are
		// absent or fall on or after the as-of date; only the district is bound as a parameter.
		try {
			ResultSet rs;
			// get list of current special ed students as of a given date
			
			String query="SELECT selname, sefname, semidname, sesuffix, seextendedprimeexcept, "
			+ "seextendedsecexcept, secomprptdisspvdate, separsignplcdate, seplacesrvdetermcode, seiepfreqd, "
			+ "seiepfreqm, sespecteachiepnum, seassesscode, seassessgrader, seassessgradem, "
			+ "seservplandate, sesupspservcode1, sesupspservcode2, seservstartdate, seservtermdate, "
			+ "sesupspservcode3, sesupspservcode4, sesupspservcode5, sesupspservcode6, "
			+ "sesupservstartdate1, sesupservstartdate2, sesupservstartdate3, sesupservstartdate4, sesupservstartdate5, sesupservstartdate6, "
			+ "sesupservtermdate1, sesupservtermdate2, sesupservtermdate3, sesupservtermdate4, sesupservtermdate5, sesupservtermdate6, "
			+ "sesidno, seschool, seevaltypecode, seieptypecode, seihpdate, sebehaviordate FROM specialed "
			+ "WHERE (seprogexitdate is null OR seprogexitdate >= '" + asOfDateS + "') "
			+ "AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS + "') "
			+ "AND sedistrict = ? AND sedatabase = 'CURRENT' "
			+ "ORDER BY  selname, sefname";
			
			PreparedStatement ps = dlink.getConnection().prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, district);
			rs = ps.executeQuery();

			// The scrollable cursor lets first() test for rows and beforeFirst() rewind before the
			// loop.
			if (rs.first()) {
				manReader mr = new manReader(sa,dlink);
				HashMap RevTransRaceMap = mr.getHashMap("TransRace");			
				String asOfDateOptionS = "";
				// asOfDateS always comes from formatting a date, so this clause is always added: a
				// membership counts if it started on or before the as-of date (or has no start)
				// and has either no leave date or one on or after that date.
				if (!asOfDateS.equals("")) {
					asOfDateOptionS = "AND ( ((stedate is null OR stedate<='" + asOfDateS
					+ "') AND stldate is null) OR "
					+ "((stedate is null OR stedate<='" + asOfDateS + "') and "
					+ "(stldate >= '" + asOfDateS + "' AND stldate is not null)) ) ";	
				}

				String evalSelectS = "SELECT * FROM specialedeval WHERE sesidno = ? and secomprptdisspvdate is not null ORDER BY secomprptdisspvdate DESC";

				String stuQuery = "SELECT stsidno, stedate, stldate, stschool, stethnic, stgender, stgrade, stbirthdate, ststateid FROM stu0001 WHERE stsidno = ? AND styear = ? and stdistrict = ? " + asOfDateOptionS + " ORDER BY stldate";
				// Prepared once outside the loop and rebound with sidno, year and district for
				// each student.
				PreparedStatement stuPs = dlink.getConnection().prepareStatement(stuQuery,
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

				rs.beforeFirst();
				while (rs.next()) {
					String nameS = StringUtil.scrub(rs.getString("selname")) + ", " 
									+ StringUtil.scrub(rs.getString("sefname")) + " " 
									+ StringUtil.scrub(rs.getString("semidname"));  
					String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
					String schoolS = "";
					String stuGrade = "";
					String stuEthnic = "";
					String stuGender = "";
					String stuBirthDate = "";
					String stuAge = "";
					String sasid = "";
					String schoolVal = "";
					//extract rest of student information from STU0001 table based on asOfDateS (as of date) and current year and sidno by grabbing the latest membership in that year
					stuPs.setString(1, sidnoS);
					stuPs.setString(2, year);
					stuPs.setString(3, district);
					
					ResultSet stuRS = stuPs.executeQuery();
					
					// last() picks the final row in stldate order as the student's membership;
					// when no row matches, the enrollment fields stay blank and none of the
					// school, grade, race or gender filters run.
					if (stuRS.last()) {
						stuBirthDate = StringUtil.scrub(stuRS.getString("stbirthdate"));
	        			Date birthD = stuRS.getDate("stbirthdate");
	        			int ageI = PCLseMisc.calcAge(birthD, todayC);
	        			stuAge = "" + ageI;
	        			
	        			// filter by schools from control panel
						schoolVal = StringUtil.scrub(stuRS.getString("stschool"));
						schoolS = schoolVal; // report all schools
						// A student with a blank school passes the school filter; otherwise the
						// school must equal one of the schV entries exactly.
						if(schoolVal.length()>0){
							if ( schV.size() >= 1) {
								boolean foundSchB = false;
								// schV-list of selected schools
								for (int i = 0; i < schV.size(); i++) {
									if (StringUtil.scrub(schV.get(i).toString()).equals(schoolVal)) foundSchB = true;
								 }
									if (!foundSchB) continue;
							}
						}
						//end school filter
						
						//grade, race, gender
						stuEthnic = StringUtil.scrub(stuRS.getString("stethnic"));
						stuGender = StringUtil.scrub(stuRS.getString("stgender"));
						stuGrade = StringUtil.scrub(stuRS.getString("stgrade"));
						sasid = StringUtil.scrub(stuRS.getString("ststateid"));
						

						// filter grades from control panel 
						if (!gradeList.equals(_EMPTY)) { 
							// Each item of the formatted CSV string is compared in full.
							if (!csvHasItem(gradeList, stuGrade))
								continue;
						}
						
						// filter ethnic from control panel
						if (!raceList.equals(_EMPTY)) { 
							// Race is filtered on the stored code, before the translation below,
							// so the control panel values must be codes, while the row shows the
							// translated word when TransRace has one.
							if (!csvHasItem(raceList, stuEthnic))
								continue;
						}
	    			
						// translate ethnic number to word 
	    				if (RevTransRaceMap.containsKey(stuEthnic)) stuEthnic = StringUtil.scrub( (String) RevTransRaceMap.get(stuEthnic));
											
	    				// filter gender from control panel 
						if (!genderList.equals(_EMPTY)) { 
							if (!csvHasItem(genderList, stuGender))
								continue;
						}
						
						// Applied after the filters, so the state ID is still read but never shown
						// without the permission.
						if (!CanSeeSASID) sasid="";						
					}
					else //student not in stu0001
						if(excludeStuWithoutStuMaster) continue;

					// Reached both for matched students and, unless excluded, for students without
					// stu0001 data. Element 0 of the eval history is the eval date, 1 the primary
					// and 2 the secondary exceptionality code; the display text comes from
					// getSerExcept before prime is normalized.
					Vector evalV = seMiscUtil.getEvalHistoryInfo(sidnoS, evalSelectS, asOfDateD, asOfDateS, dlink.getConnection());
					String prime = StringUtil.scrub((String)evalV.get(1));
					String except1S = seMiscUtil.getSerExcept(prime);
					String except2S = seMiscUtil.getSerExcept(StringUtil.scrub((String)evalV.get(2)));
					String evalS = StringUtil.scrub((String)evalV.get(0));
					// prime is normalized to two characters for the code comparisons: "271"
					// becomes "27", "5" becomes "05", and a two-character or empty code is left as
					// is.
					if (prime.length() > 2) {
						prime = prime.substring(0,2);
						}
					else if (prime.length()==1) prime = "0" + prime.substring(0,1);

					// Both exclusions compare the normalized prime, so a longer code beginning
					// with 27 is excluded as well.
					if ((!excludeGiftedTalentedStu || (!prime.equals("27") && !prime.equals("32")))  //exclude  Talented and Gifted 
							&& (!excludeStuWithoutExcept || (!prime.equals("24") && !prime.equals("99")))) { //if excluding students without exceptionality, do not report student with prime 24 or 99
					
					boolean display = false;
					// filter exceptions from control panel
					for (int k=0; k<exceptV.size(); k++) 
						if (StringUtil.scrub((String)exceptV.get(k)).equals(prime)) { display = true; break;}
					 
					// With no selected exceptionalities every remaining student is displayed;
					// otherwise prime must equal one scrubbed entry.
					if (exceptV.isEmpty()) display = true;
					 
					if (display) {
						// get behavior and health care plans
						String healthS = StringUtil.scrub(rs.getString("seihpdate")); 
						String behaviorS = StringUtil.scrub(rs.getString("sebehaviordate"));
					
						//  filter -- only health care plans 
						if (showHealthCarePlansOnly && healthS.equals("")) continue;

						//  filter -- only  behavior plans 
						if (showBehaviorPlansOnly && behaviorS.equals("")) continue;

						//  filter -- only students with behavior and health plans 
						if (showHealthCareBehaviorPlansOnly && (behaviorS.equals("") || healthS.equals("")) ) continue;

						// Element 0 of the IEP history is shown as the IEP date, and element 3 is
						// the placement code matched against placeV.
						Vector iepV = seMiscUtil.getIepHistoryInfo(sidnoS, asOfDateD, asOfDateS, dlink.getConnection());
						String iepS = StringUtil.scrub((String)iepV.get(0));
					
						// display is reset and reused for the placement test.
						display = false;
						String placementS = StringUtil.scrub((String)iepV.get(3));
					
						if (!placeV.isEmpty()) {
							for (int k=0; k<placeV.size(); k++)
								if (StringUtil.scrub(placeV.get(k).toString()).equals(placementS)) { display = true; break; }
						}
						else display = true;
						if (!display) continue;
					
						// Element 4 of the service history is the displayed services text, and
						// element 1 is the provider identifier used for the teacher filter and
						// lookup.
						Vector servV = seMiscUtil.getServiceHistoryInfo(sidnoS, asOfDateD, dlink.getConnection());
						String servicesS = StringUtil.scrub((String)servV.get(4));
					
						// get teacher's data STRT
						String staffSSN = StringUtil.scrub((String)servV.get(1));
						
						// filter teacher's SSNs from control panel; students without a provider are dropped too
						if (!staffList.equals(_EMPTY)) {
							// staffList.contains is a substring test on the whole list, and since
							// every string contains the empty string, the blank check is what
							// removes students with no provider.
							if (!staffList.contains(staffSSN) || staffSSN.equals("")) 
								continue;
						}
	 
						String TeacherS = "";
						// The name is element 0 of the cached staff Vector; on a cache miss that
						// one identifier is queried and merged in, so later students with the same
						// provider skip the query.
						if (staffDataMap.containsKey(staffSSN)) {
							Vector staffDataV = (Vector) staffDataMap.get(staffSSN);
							TeacherS = StringUtil.scrub((String)staffDataV.elementAt(0));
						}
						else {
							HashMap testMap= seMiscUtil.getStaffDataMap(dlink, district, staffSSN, sa);
							staffDataMap.putAll(testMap);
							if (staffDataMap.containsKey(staffSSN)) {
								Vector staffDataV = (Vector) staffDataMap.get(staffSSN);
								TeacherS = StringUtil.scrub((String)staffDataV.elementAt(0));
							}
						}
						// When no name was found, the identifier is masked, keeping the characters
						// from index 5 onward; for example "aaaaa1234" is shown as XXX-XX-1234.
						if (TeacherS.equals("") && !staffSSN.equals("")) TeacherS = "XXX-XX-" + StringUtil.scrub(staffSSN.substring(5));
						// get teacher's data END

						//  filter out students with not on-active eval plans, iep plans, or service plans
						boolean outOfRange = seMiscUtil.outOfRangeVectors(evalV, iepV, servV);
						// Runs after every other filter and lookup, so a student dropped here has
						// already cost the history and staff queries.
						if (outOfRange) {
							continue;
						}

						Vector rowV = new Vector(1,1);
					
						rowV.addElement(nameS);    // name
						rowV.addElement(sasid);    // stateid sasid	
						rowV.addElement(schoolS);  //school  stschool
						rowV.addElement(stuEthnic); // ethnic  stethnic	
						rowV.addElement(stuGender);   //gender  stgender
						rowV.addElement(stuGrade);  //grade  stgrade
						rowV.addElement(stuAge);  //age
						rowV.addElement(stuBirthDate);  // birthdate  stbdate 
						rowV.addElement(except1S);  // except_1 seprimeexception
						rowV.addElement(except2S);  // except_2 sesecondaryexception
						rowV.addElement(evalS);  // evaldate  
						rowV.addElement(iepS);   //iepDate  
						rowV.addElement(TeacherS);   // teacher 
						rowV.addElement(servicesS);   // services servicesS
						rowV.addElement(healthS);   // health fromdb
						rowV.addElement(behaviorS);   // behavior fromdb
						
						// Rows are appended in query order, so the table stays sorted by last name
						// and then first name.
						dataV.addElement(rowV);
					}
				} // if exceptionality
				} //while		
			} // has records
		}
		catch (Exception e) {
			// Any failure is logged with the user name, and the rows collected so far are still
			// returned under the header.
			miscLogFile.logStackTrace(sa.getUserName(), getClassName() + 
					 ".buildTableData(): ",
                     e.getMessage(), e.getStackTrace());
 		}		
		
		result.set_ROWS(dataV);		
		return result;
	}
	
	private static String getClassName() {
		return "sePlanDateListLogic";
	}

	/**
	 * Splits the list on commas and strips spaces and single quotes from each item before an exact
	 * comparison, so "'09', '10'" matches 09 but not 9 or 1.
	 */
	private static boolean csvHasItem(String csv, String item) {
		String[] parts = csv.split(",");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().replace("'", "").trim().equals(item)) return true;
		}
		return false;
	}
	
	private static void idc() {
	}	
}
