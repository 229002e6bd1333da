/*
 * Builds a one-row printable data set for a letter about a student suspended pending an expulsion
 * hearing, from one discipline record and its student record. The constructor scrubs the filter
 * strings, stores the records and calls generateData at once, so headers and data are filled by
 * the time construction returns. generateData runs a series of queries through the shared
 * PCLDataLink (sponsor name, referral count, suspension tallies, student details and address,
 * school phone). It then builds a fixed header list and one row of values. getData, getHeaders and
 * getPD expose the result; most failures are caught, leaving empty strings, zero counts or null
 * vectors.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import resource.ResourceManager;

public class diPrintRecommendExp {
	
	/**
	 * Built from the constructor's connection and used for every lookup in generateData.
	 */
	private PCLDataLink dlink = null;
	private disciplineRecord rec = null;
	private studentRecord stuRec = null;
	/**
	 * Holds a single row vector; stays null if generateData fails before the row is built.
	 */
	private Vector data = null;
	private Vector headers = null;
	/**
	 * Reused cursor; the referral, suspension and student queries each replace it in turn.
	 */
	private ResultSet rs = null;
	
	private ResourceManager rm = new ResourceManager();
	/**
	 * Scrubbed by the constructor and concatenated into queries without quote doubling.
	 */
	private String district = "";
	private String school = "";
	private String year = "";
	private String startDate = "";
	private String endDate = "";
	/**
	 * Filled by the sponsor lookup; stays empty when no sponsor row matches.
	 */
	private String schoolName = "";
	
	/**
	 * If rec or stuRec is null, the exception is caught and printed inside generateData, and
	 * headers and data stay null.
	 */
	public diPrintRecommendExp(Connection con, disciplineRecord rec, studentRecord stuRec, String dst, String sch, String year, String sdate, String edate) {
		dlink = new PCLDataLink(con);
		this.rec = rec;
		this.stuRec = stuRec;
		district = StringUtil.scrub(dst);
		school = StringUtil.scrub(sch);
		this.year = StringUtil.scrub(year);
		startDate = StringUtil.scrub(sdate);
		endDate = StringUtil.scrub(edate);
		this.generateData();
	}
	
	public Vector getData() {
		return data;
	}
	
	public Vector getHeaders() {
		return headers;
	}
	
	/**
	 * Wraps whatever headers and data hold at call time, including nulls.
	 */
	public PamsData getPD() {
		PamsData pd = new PamsData(headers, data);
		return pd;
	}
	
	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. O'Neil becomes
	 * O''Neil; null stays null.
	 */
	private static String sqlText(String s) {
		return s == null ? null : s.replace("'", "''");
	}
	
	public void generateData() {
		
		secAdd sa = new secAdd();
		
		try {
			
			// Any failure here, including a null result set, is ignored and leaves schoolName
			// empty.
			try {
				ResultSet tempRS = null;
				String query = "SELECT DISTINCT spname FROM sponsor WHERE spdistrict = '"+sqlText(rec.getDistrict())+"' " +
							   "AND spschool = '"+sqlText(rec.getSchool())+"' "+ "AND spyear = '"+year+"' ";
				tempRS = dlink.executeQuery(query, false);
				// Only the first distinct sponsor name is used.
				if (tempRS != null && tempRS.first()) {
					schoolName = tempRS.getString("spname");
					schoolName = StringUtil.scrub(schoolName);
				}
				tempRS.close();
				tempRS = null;
			} catch (Exception e) {;}
			
				
			String teacher = rec.getStaffFirstName()+" "+rec.getStaffLastName();
			String name = rec.getFirstName()+" "+rec.getLastName();
			// phone starts as "(area)". With area "555" and number "1234567" it becomes
			// "(555)123-4567". An empty area code leaves "()", whose length is 2, so the else
			// branch drops the parentheses and gives "123-4567".
			String phone = "("+rec.getPhAreaCode()+")";
			if (phone.length() > 2) {
				String corephone = rec.getPhoneNum();
				if (corephone.length() > 3)
					phone = phone + corephone.substring (0, 3) + "-" + corephone.substring(3,corephone.length());
			} else {
				String corephone = rec.getPhoneNum();
				if (corephone.length() > 3)
					phone = corephone.substring (0, 3) + "-" + corephone.substring(3,corephone.length());
			}
			String grade = stuRec.getStgrade();
			String school = rec.getSchool();
			// The cut school name is reused as the school filter in the later queries. For "ABC
			// SCHOOL" it becomes "ABC ", and it is then capped at 26 characters.
			int indexSchool = school.indexOf("SCHOOL",-1); 
			if (indexSchool > -1)
				school = school.substring (0, indexSchool);
			if (school.length() > 26)
				school =  school.substring(0,26);
			
			//Now get the infraction info
			boolean special = false;
			
			// Each incident line is code, three spaces, then description; null parts print as the
			// text "null".
			String Act1 = rec.getIncCode1()+"   "+rec.getIncDesc1();
			String Act2 = rec.getIncCode2()+"   "+rec.getIncDesc2();
			String Act3 = rec.getIncCode3()+"   "+rec.getIncDesc3();
			String Act4 = rec.getIncCode4()+"   "+rec.getIncDesc4();
	
			String tdate = rec.getTeaDate();
			
			// add Remarks
			String adminRemarks = "";
			String actionRemarks = "";
			adminRemarks = rec.getAdmComments();
			actionRemarks = rec.getRemarks();
			
			// number of referrals within the date range
			String SelectS = "SELECT DISTINCT direfno, disisaction, diissoss, diexpel FROM discipline WHERE dirdate >= '"+this.startDate+"' "+
						     "AND dirdate <= '"+endDate+"' AND disidno = '"+sqlText(rec.getSidno())+"' ";
			// Adds the district filter only when the district has more than one character, so an
			// empty district matches all districts.
			if (district.length() > 1)
				SelectS += "AND didistrict = '"+district+"' ";
			// Filters on school only when the name is longer than one character and not "700".
			if(school.length() > 1 && !school.equals("700")) 
				SelectS += "AND dischool = '"+sqlText(school)+"'";
			rs = null;
			rs = dlink.executeQuery(SelectS, false);
			int referralCount = 0;
			try {
				// rs.last() followed by getRow() yields the row count, so the result set must be
				// scrollable. An empty result leaves the count at 0.
				if (rs != null && rs.last()) {
					rs.last();
					referralCount = rs.getRow();
				} else
					referralCount = 0;
			} catch (Exception e) {;}
			
			// Same rows as the referral query, but the school filter applies whenever the school
			// is not "700", even for short names.
			SelectS = "SELECT DISTINCT direfno, disisaction, diissoss, diexpel FROM discipline WHERE dirdate >= '"+startDate+"' AND dirdate <= '"+endDate+"' "+
			     "AND disidno = '"+sqlText(rec.getSidno())+"' ";
			if (district.length() > 1)
				SelectS += "AND didistrict = '"+district+"' ";
			if(!school.equals("700")) 
				SelectS += "AND dischool = '"+sqlText(school)+"'";
			int inSCount = 0;
			int outSCount = 0;
			int inSCountE = 0;
			int outSCountE = 0;
			rs = null;
			rs = dlink.executeQuery(SelectS, false);
			String temp = "";
			int indexNumber = 0;
			try {
				if (rs != null && rs.first()){
					do {
						temp = rs.getString("disisaction");
						temp = StringUtil.scrub(temp);
						// Blank or single-digit 1–5 action values are classified by the diissoss
						// and diexpel flags instead, with empty flags defaulting to "N". "I" adds
						// to an in counter and "O" to an out counter; diexpel "Y" picks the E
						// variant.
						if (temp.equals(" ") || temp.equals("") || temp == null || temp.equals("1") || temp.equals("2") || temp.equals("3") || temp.equals("4") || temp.equals("5")) {
							String expelled = "";
							temp = rs.getString("diissoss");
							temp = StringUtil.scrub(temp);
							if (temp.equals("")) temp = "N";
							expelled = rs.getString("diexpel");
							expelled = StringUtil.scrub(expelled);
							if (expelled.equals("")) expelled = "N";
							if (temp.equals("I")) {
								if (expelled.equals("Y")) inSCountE = inSCountE + 1;
								else inSCount = inSCount + 1;
							} else if (temp.equals("O")) {
								if (expelled.equals("Y")) outSCountE = outSCountE + 1;
								else outSCount = outSCount + 1;
							} else {
								// A flag other than "I" or "O" counts only when diexpel is not
								// "N", and then toward outSCountE.
								if (!expelled.equals("N")) outSCountE = outSCountE + 1;
							}
						} else {
							// Any other action value is scanned for the digits 2 to 5, and each
							// digit found bumps its own counter. For example, "25" increments both
							// outSCount and inSCountE.
							indexNumber = temp.indexOf('2',0);
							if (indexNumber > -1) outSCount = outSCount + 1;
							indexNumber = temp.indexOf('3',0);
							if (indexNumber > -1) outSCountE = outSCountE + 1;
							indexNumber = temp.indexOf('4',0);
							if (indexNumber > -1) inSCount = inSCount + 1;
							indexNumber = temp.indexOf('5',0);
							if (indexNumber > -1) inSCountE = inSCountE + 1;
						}			
					} while (rs.next());
				}
			} catch (Exception e) {;}
			// Closed on its own so a failure while tallying does not skip the close.
			try { rs.close(); } catch (Exception e) {;}
			
			//get student info
			String birthdate = "";
			String street = "";
			String apt = "";
			String city = "";
			String state = "";
			String zip = "";
			String gender = "";
			String ethnic = "";
			// Birthdate is formatted in SQL as MM/DD/yyyy. When a school filter applies, a student
			// also matches through a section scheduled in a resource row marked remote for that
			// school.
			SelectS = "SELECT stethnic, stgender, to_char(stbirthdate,'MM/DD/yyyy') AS stbirthdate, staddress1, staddress2, stcity, ststate, stzip, staddressaduuid " +
					  "FROM stu0001 WHERE stsidno = '"+sqlText(rec.getSidno())+"' AND styear = '"+year+"' " +
					  "AND stdistrict = '"+district+"' ";
			if (!school.equals("700"))
				SelectS += "AND (stschool = '"+sqlText(school)+"' " +
					"OR ((styear = '"+year+"' AND stsidno IN " +
					"(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource WHERE styear = scyear " +
					"AND scyear = reyear AND reyear = '"+year+"' AND stdistrict = scdistrict " +
					"AND scdistrict = redistrict AND redistrict = '"+district+"' " +
					"AND stschool = scschool "+
					"AND scschool = reschool AND revocdistrict = '"+district+"' AND revocschool IN " +
					"('"+sqlText(school)+"') AND resection = scsec AND stsidno = scsidno AND resection IN " +
					"(SELECT DISTINCT resection FROM resource WHERE reyear = '"+year+"' " +
					"AND redistrict = '"+district+"' and reschool IN ('"+sqlText(school)+"') " +
					"AND reisremote = true)))))";
			rs = null;
			rs = dlink.executeQuery(SelectS, false);
			String stAddUUID = "";
			String address = "";
			PCLCheckParam checkParam = null;
			String newAdd = "";
			AddressRecord addr = new AddressRecord();
			try {
				if (rs != null && rs.first()) {
					birthdate = StringUtil.scrub(rs.getString("stbirthdate"));
					ethnic = StringUtil.scrub(rs.getString("stethnic"));
					gender = StringUtil.scrub(rs.getString("stgender"));
					street = StringUtil.scrub(rs.getString("staddress1"));
					apt = StringUtil.scrub(rs.getString("staddress2"));
					city = StringUtil.scrub(rs.getString("stcity"));
					state = StringUtil.scrub(rs.getString("ststate"));
					zip = StringUtil.scrub(rs.getString("stzip"));
					stAddUUID = StringUtil.scrub(rs.getString("staddressaduuid"));
					checkParam = new PCLCheckParam(dlink);
					// The district parameter picks the address source. "true" formats the address
					// from the stored address UUID; otherwise it is formatted from the separate
					// street, apartment, city, state and zip fields.
					newAdd = checkParam.checkParam(district, "stuMaster", "syaddress");
					if(newAdd.equalsIgnoreCase("true")){
						address = getAddressData.getAddressFormat(sa, dlink, stAddUUID);
					} else {
						addr.setAdstreetname(street);
						addr.setAdsubstreet1(apt);
						addr.setAdcity(city);
						addr.setAdprovincestate(state);
						addr.setAdzip(zip);
						address = getAddressData.getAddressFormat(sa, addr);
					}
					// Closed only when a row was found.
					rs.close();
				}
			} catch (Exception e) {;}
			
			// Get all the specific info
			String hearingDate = rec.getExpStartDate();
			hearingDate = hearingDate != null ? hearingDate.trim() : "";
			String returnDate = rec.getExpEndDate();
			returnDate = returnDate != null ? returnDate.trim() : "";
			
			// This local startDate shadows the date-range field and holds the action start date.
			// difromdate is preferred, with diofromdate as the fallback; it appears in the
			// suspension text.
			String startDate = "";
			if (rec.getDifromdate() != null) {
				startDate = rec.getDifromdate();
			} else if (rec.getDiofromdate() != null) {
				startDate = rec.getDiofromdate();
			}
	
			String dayCount = "";

			String confTime = "";
			String confLoc = "";
			// A null pointer in either getter is ignored, leaving both as they stood when the
			// exception was thrown.
			try
			{
			  confTime = rec.getDiconftime();
			  confLoc = rec.getDiconflocation();
			}	
			catch(NullPointerException npe)
			{
			}

			String hrTime = rec.getDihearingtime();
			String hrDate = rec.getDihearingdate();
			String hrLoc = rec.getDihearingloc();
		
			String refDate = rec.getRefDate();
			String refNumber = rec.getRefNum();

			// Now set up the variables.
			try {
				
				//get the school info
				String schoolPhone = "";
				
				try {
					// Both phone parts are trimmed, and null or the literal text "null" becomes
					// empty before the two are joined. This query uses the school without quote
					// doubling.
					String query = "SELECT spphone1, spphone2 FROM " +
					  "sponsor WHERE spyear = '"+year+"' AND spdistrict = '"+district+"' " +
					  "AND spschool = '"+school+"' ";
					ResultSet tmpRS = dlink.executeQuery(query, false);
					if (tmpRS != null && tmpRS.first()) {
						String spphone1 = tmpRS.getString("spphone1");
						if (spphone1 != null && !spphone1.equals("null")) spphone1 = spphone1.trim();
						else spphone1 = "";
						String spphone2 = tmpRS.getString("spphone2");
						if (spphone2 != null && !spphone2.equals("null")) spphone2 = spphone2.trim();
						else spphone2 = "";
						schoolPhone = spphone1 + spphone2;
					}
				} catch (Exception e) {e.printStackTrace();}
				
				// Row values are added to tempV in this header order, position by position.
				String[] printHeaders = {"school", "caseNum", "refDate", "numReferrals","numISS", "numOSS",
						"stuName", "address1", "phone", "birthdate",  "sex", "race", "grade",
	                   "contactDate", "hearingDate",
	                   "suspText", "inc1", "inc2", "inc3", "inc4", "Remarks", 
	                   "otherText1", "otherText2", "otherText3",
	                   "comments", "witness1", "witness2", "witness3", "principal"};
				
				headers = new Vector();
				for (int i = 0; i < printHeaders.length; i++) headers.add(printHeaders[i]);
				
				// Out counters feed the suspension total and in counters feed the ISS total. For
				// example, inSCount 2 and inSCountE 1 give ISSCount "3".
				String suspensionCount = String.valueOf(outSCountE + outSCount);
				String ISSCount = String.valueOf(inSCountE + inSCount);
				
				// schoolName comes from the sponsor lookup, not from the trimmed record school.
				String suspText = "Your child has been suspended indefinitely from "+schoolName+" beginning "+startDate + " pending " +
						"an expulsion hearing for the following:";
				String otherText1 = "Please contact SCWA officer _____________________________ at "+schoolPhone+" AS SOON AS POSSIBLE in order to schedule an expulsion hearing.";
				String otherText2 = "We regret that it has been necessary to take this disciplinary action.  If you desire further information concerning this matter, you may contact me at telephone no. "+
					schoolPhone+".  We are hopeful that our coordinated efforts will lead to a better understanding and a solution to the problem.";

				String otherText3 = "STATE LAW PROVIDES THAT A STUDENT MAY BE RECOMMENDED FOR EXPULSION AT ANY TIME FOR ANY SERIOUS VIOLATION OF SCHOOL REGULATIONS AND MAY BE RECOMMENDED FOR EXPULSION ON THE FOURTH SUSPENSION.";
				
				// add all the vectors
				data = new Vector();
				Vector tempV = new Vector();
				tempV.add(schoolName);
				tempV.add(refNumber);
				tempV.add(refDate);
				tempV.add(String.valueOf(referralCount));
				tempV.add(String.valueOf(ISSCount));
				tempV.add(String.valueOf(suspensionCount));
				tempV.add(name);
				tempV.add(address);
				tempV.add(phone);
				tempV.add(birthdate);
				tempV.add(gender);
				tempV.add(ethnic);
				tempV.add(grade);
				tempV.add(tdate);
				tempV.add(hrDate);
				tempV.add(suspText);
				tempV.add(Act1);
				tempV.add(Act2);
				tempV.add(Act3);
				tempV.add(Act4);
				// Null remarks print as "Remarks: null".
				tempV.add("Remarks: " + actionRemarks);
				tempV.add(otherText1);
				tempV.add(otherText2);
				tempV.add(otherText3);
				tempV.add("Other Comments: " + adminRemarks);

				data.add(tempV);
				
 
			} catch (Exception e) {
				e.printStackTrace();
			} 
							
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
}
