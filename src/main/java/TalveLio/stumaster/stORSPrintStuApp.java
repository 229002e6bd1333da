/*
 * Builds the data for printing student registration applications. For each student id in a
 * comma-separated list, it reads the registration record and its related tables, turns stored
 * codes into labels through lookup lists, and packs one flat row per student whose values follow
 * the column order of appHeaders. Each nested section (school history, guardians, health, special
 * needs, nutrition household and children, permissions, zone letter) is built as a PamsData,
 * wrapped in a JTable model and added to the row as a JRTableModelDataSource. The constructor
 * calls getStuData once per student and keeps the combined result in reprintPD, which getData
 * returns. Every query goes through runQuery, and most steps catch and log their own exceptions so
 * that one failing section does not end the rest.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscCorelibMiscFunctions;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;
import TalveLio.system.syDMSSystemLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.data.JRTableModelDataSource;

/**
 * Only reprintPD, the constructor and getData belong to an instance. Every other member is a
 * static helper that takes the data link and its inputs explicitly, so the helpers can also be
 * called without building a batch.
 */
public class stORSPrintStuApp {

	/**
	 * Holds the finished rows. It starts as an empty PamsData, so getData returns that empty
	 * object when the id list has no tokens.
	 */
	PamsData reprintPD = new PamsData();
	
	/**
	 * The param map must hold "allStuUUIDs" as comma-separated student ids. getStuData reads
	 * "year", "district" and the optional "showssn" from the same map. All queries share the one
	 * connection wrapped in dlink.
	 */
	public stORSPrintStuApp(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		String stuUUIDs = StringUtil.scrub((String) param.get("allStuUUIDs"));
		Vector returnV = new Vector();
		
		// Each token yields one row in returnV, in the same order as the ids. A student with no
		// matching registration still adds a row, but that row is empty.
		PCLPamsTokenizer pt = new PCLPamsTokenizer(stuUUIDs, ",");
		while (pt.hasMoreTokens()) {
			String stuUUID = pt.nextToken();
			Vector mainV = getStuData(dlink, stuUUID, param, sa);
			returnV.add(mainV);

			//create pams data object to return data in
			try{
				// The PamsData is rebuilt from the growing returnV after every student, so after
				// the loop it holds all rows. A failure here is logged and leaves the previous
				// object in place.
				reprintPD = new PamsData(appHeaders(), returnV);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error creating returnPD in printInvoice() ", e.getStackTrace());
			}
		}
	}
	
	/**
	 * Returns the report row for one student. Values are appended strictly in the order of
	 * appHeaders, so adding, removing or reordering any add call here needs the same change in
	 * appHeaders. The row is empty when no unmodified registration row matches the student, year
	 * and district.
	 */
	public static Vector getStuData(PCLDataLink dlink, String stuUUID, HashMap param, secAdd sa)
	{
		// sdf formats the zone application creation date. sdf2 formats the name, document and
		// approval verification dates.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yy");
		
		manReader mr = new manReader(dlink);

		// The lookup vectors are loaded once per call. Entries are matched below by prefix against
		// a stored code, and the label is taken from the text after the first space, which assumes
		// a "code label" form.
		Vector ethnicV = mr.getVector("ethnic2010");
		Vector regoozcodesV = mr.getVector("registration_ooz_reasons");
		Vector oozcodesV = mr.getVector("oozcodes");
		Vector languageV = mr.getVector("language");
		Vector busneedsV = mr.getVector("specialtransportcodes");
		Vector frequencyV = mr.getVector("payfrequency");
		
		String year = "";
		String district = "";
		String version = "";
		boolean showSSN = false;
		
		Vector mainV = new Vector(1,1);

		try{
			// A failure reading year or district is logged and leaves the value empty. Every later
			// query then filters on that empty value.
			year = StringUtil.scrub((String) param.get("year"));
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error getting year from param", e.getStackTrace());
		}
		try{
			district = StringUtil.scrub((String) param.get("district"));
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error getting district from param", e.getStackTrace());
		}
		try{
			version = StringUtil.scrub((String) param.get("version"));
		} catch (Exception e) {
			version = "";
		}

		try{
			// The value must be a Boolean. A missing key unboxes null and throws
			// NullPointerException, and any other type throws ClassCastException; both cases leave
			// the SSN masked.
			showSSN = (Boolean) param.get("showssn");
		} catch (Exception e) {
			showSSN = false;
		}

		boolean hideClubsPage = false;
		boolean hideSportsPage = false;
		boolean hideTransSection = false;
		boolean hideNutritionPage = false;
		
		// The query returns only rows with a disable or turn-on/off flag set. Any such Student row
		// for Clubs, Sports or Transportation hides that section, while Nutrition is hidden only
		// when its rcturnonoff reads "t". All four flags stay false if the query fails.
		String hideSql = "SELECT rcarea, rcscreenname, rcdisable, rcturnonoff FROM registrationconfig WHERE (rcdisable = true OR rcturnonoff = true)";
		try {
			ResultSet hideRS = dlink.executeQuery(hideSql);
			// first() tests for any row, then beforeFirst() rewinds so the while loop also visits
			// the first row. The same pattern is used for every result set in this class and
			// relies on the scrollable cursor that runQuery requests.
			if(hideRS.first()) {
				
				hideRS.beforeFirst();
				while(hideRS.next()) {
					
					String rcarea =  StringUtil.scrub(hideRS.getString("rcarea"));
					String rcscreenname =  StringUtil.scrub(hideRS.getString("rcscreenname"));
					String rcdisable =  StringUtil.scrub(hideRS.getString("rcdisable"));
					String rcturnonoff =  StringUtil.scrub(hideRS.getString("rcturnonoff"));
					
					if(rcarea.equals("Student") && rcscreenname.equals("Clubs")) {
						hideClubsPage = true;
					}
					if(rcarea.equals("Student") && rcscreenname.equals("Sports")) {
						hideSportsPage = true;
					}
					if(rcarea.equals("Student") && rcscreenname.equals("Transportation")) {
						hideTransSection = true;
					}
					if(rcarea.equals("Nutrition") && rcturnonoff.equals("t")) {
						hideNutritionPage = true;
					}
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in hide Resultset", e.getStackTrace());
		}
		
		// The left joins keep the student row even without a zone application or nutrition record;
		// the rz* and rn* columns then read as null. Only rows with rsmodified false count.
		// Placeholder order is zone year, student id, registration year, district.
		String sql = "SELECT rs.*, rzapprovedsch, rzapprovedcodes, rzstudentapprovalcode, " +
				"rzcreatewho, rzcreatedate, rn.rnparticipate, rn.rncasenum, rn.rnlast4ssn, rn.rnnossn, upper(rn.rnconfirminitial) AS rnconfirminitial, rn.rnconfirmdate " +
				"FROM registrationstudents AS rs " +
				"LEFT OUTER JOIN registrationzoneapp ON (rzstudentuuid = rsstudentuuid AND rzyear = ?) " +
				"LEFT OUTER JOIN registrationnutrition AS rn ON (rsuseruuid = rn.rnuseruuid) " +
				"WHERE rsstudentuuid = ? " +
				"AND rsyear = ? " +
				"AND rsdistrict = ? " +
				"AND rsmodified = false";

		try {

			// year is passed twice because both the zone join condition and the registration
			// filter use it.
			ResultSet rs = runQuery(dlink, sql, year, stuUUID, year, district);

			// Only the first matching row is read. Everything from here to the end of this block
			// appends to mainV, so no row means an empty result.
			if (rs.first())
			{
				// The first three values are the student id, the district name and the year,
				// matching the first three headers.
				mainV.add(stuUUID);
				String distName = getDistrictName(dlink, district, year);
				mainV.add(distName);
				mainV.add(year);
				
				String lname = StringUtil.scrub(rs.getString("rslname")).toUpperCase();
				String fname = StringUtil.scrub(rs.getString("rsfname")).toUpperCase();
				String mname = StringUtil.scrub(rs.getString("rsmidname")).toUpperCase();
				String suffix = StringUtil.scrub(rs.getString("rssuffix")).toUpperCase();
				// The name parts are uppercased before formatting, so the printed full name is
				// always in capitals.
				String fullname = miscCorelibMiscFunctions.getFormattedName(fname, lname, mname, suffix);
				mainV.add(fullname);
				
				String rssidno = StringUtil.scrub(rs.getString("rssidno"));
				String pendHomeV = StringUtil.scrub(rs.getString("rspendinghomeverify"));
				String pendGradeV = StringUtil.scrub(rs.getString("rspendinggradeverify"));
				// Each case adds two values: a pending flag and the banner text. For example, when
				// both columns read "t", the result is true plus both phrases separated by spaces.
				// When neither reads "t", the result is false and an empty string.
				if(pendHomeV.equals("t") && pendGradeV.equals("t")) {
					mainV.add(true);
					mainV.add("Pending Home Verification          Pending Grade Verification");
				} else if(pendHomeV.equals("t")) {
					mainV.add(true);
					mainV.add("Pending Home Verification");
				} else if(pendGradeV.equals("t")) {
					mainV.add(true);
					mainV.add("Pending Grade Verification");
				} else {
					mainV.add(false);
					mainV.add("");
				}
				mainV.add(rssidno);
				
				// When showSSN is false, a fixed mask is printed instead of the stored SSN.
				if(showSSN) {
					mainV.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatSSN(rs.getString("rsssn")));
				} else {
					mainV.add("XXX-XX-XXXX");
				}
				
				mainV.add(StringUtil.scrub(rs.getString("rsgender")));
				
				String rsgrade = StringUtil.scrub(rs.getString("rsgrade"));
				mainV.add(rsgrade);
				mainV.add(StringUtil.scrub(rs.getString("rsbirthdate")));
				
				boolean isHispanic = rs.getBoolean("rshispanic");
				mainV.add(isHispanic);

				// The stored code is replaced by its label from the ethnic lookup. For example,
				// code "AB" with an entry "AB Label" prints "Label". A code with no matching entry
				// is printed as stored, and an empty code prints empty.
				String ethnic = StringUtil.scrub(rs.getString("rsethnic"));
				if(!ethnic.equals("")) {
					for(int i=0; i < ethnicV.size(); i++) {
						String tempE = ethnicV.elementAt(i).toString();

						if(tempE.startsWith(ethnic)) {
							tempE = tempE.substring(tempE.indexOf(" ")+1);
							ethnic = tempE;
							break;
						}
					}
					mainV.add(ethnic);
				} else {
					mainV.add(ethnic);
				}
				
				// Each comma-separated code is resolved the same way and the labels are joined
				// with ", ". Codes with no match are dropped. For example, "A,B" with both matched
				// gives "LabelA, LabelB" once the trailing ", " is cut off.
				String secEthnic = StringUtil.scrub(rs.getString("rssethnic"));
				String sEthnic = "";
				if(!secEthnic.equals("")) {
					PCLPamsTokenizer pt = new PCLPamsTokenizer(secEthnic, ",");
					while(pt.hasMoreTokens()) {
						String temp = pt.nextToken();
						
						for(int i=0; i < ethnicV.size(); i++) {
							String tempE = ethnicV.elementAt(i).toString();

							if(tempE.startsWith(temp)) {
								tempE = tempE.substring(tempE.indexOf(" ")+1);
								sEthnic = sEthnic + tempE + ", ";
								break;
							}
						}
					}
					
					if(sEthnic.endsWith(", ")) {
						sEthnic = sEthnic.substring(0, sEthnic.length()-2);
					}
				}
				mainV.add(sEthnic);
				mainV.add(StringUtil.scrub(rs.getString("rssignature")));

				// Only the text before the first space is kept, which is the date part of a
				// timestamp string.
				String signDate = StringUtil.scrub(rs.getString("rssignaturedate"));
				if(!signDate.equals(""))
				{
					signDate = signDate.substring(0,signDate.indexOf(" "));
				}
				mainV.add(signDate);
				
				// This flag is added after the signature date, in the hideTrans position.
				mainV.add(hideTransSection);
				
				//setup the school table data
				PamsData schoolPD = new PamsData();
				// The school table has a single row. Its values are added below in prevSchHeaders
				// order: current school, zone school, request, four zone approval columns, pre-K,
				// previous school and retention details.
				schoolPD.set_HEADER(prevSchHeaders());

				Vector schoolRow = new Vector(1,1);
				
				String strecnum = "";
				String stgrade = "";
				String stlat = "";
				String stlon = "";
				
				String currSch = "";
				String currZone = "";

				//get the data if the student has already been able to be assigned a zone
				if(!rssidno.equals("")) {

					// Ordering by stldate descending makes the first row the newest enrollment,
					// and that row gives the current school, grade and geocode. Any failure is
					// swallowed and leaves those fields empty.
					String stuSql = "SELECT recnum, stgrade, staddress911lat, staddress911lon, stschool FROM stu0001 " +
							"WHERE stsidno = ? " +
							"AND styear = ? " +
							"AND stdistrict = ? " +
							"ORDER BY stldate DESC";
					ResultSet stuRS = null;
					try {
						stuRS = runQuery(dlink, stuSql, rssidno, year, district);

						if(stuRS.first()) {
							strecnum = StringUtil.scrub(stuRS.getString("recnum"));
							stgrade = StringUtil.scrub(stuRS.getString("stgrade"));
							stlat = StringUtil.scrub(stuRS.getString("staddress911lat"));
							stlon = StringUtil.scrub(stuRS.getString("staddress911lon"));
							currSch = StringUtil.scrub(stuRS.getString("stschool"));
						}
						stuRS.close();
					} catch (Exception e) {

					}
				}
				
				//get lat lon from registration addresses if not already obtained
				if(strecnum.equals("")) {
					// Without an enrollment record, the coordinates come from the registration's
					// physical address row. In that case stgrade and currSch stay empty.
					String rsAdd911 = StringUtil.scrub(rs.getString("rsaddress911uuid"));
					String rsAddSql = "SELECT * FROM addresses WHERE aduuid = ?";
					ResultSet rsAddRS = null;
					try {
						rsAddRS = runQuery(dlink, rsAddSql, rsAdd911);
						if(rsAddRS.first()) {
							stlat = StringUtil.scrub(rsAddRS.getString("adlat"));
							stlon = StringUtil.scrub(rsAddRS.getString("adlon"));
						}
						rsAddRS.close();
					}catch(Exception e) {
						
					}
				}
				
				//get current zone assignment based on either grade and lat lon or from actual zone record
				boolean dms = syDMSSystemLogic.getDMS(sa);
				// A zone is computed only when DMS is on for this session. The grade prefers the
				// enrolled grade over the registration grade. If the chosen text does not parse as
				// a number, for example "kindergarten", gradei stays 99 and the zone lookup uses
				// that value.
				try{
					if(dms){
						int gradei = 99;
						try{
							if(!stgrade.equals("")) gradei = Integer.parseInt(stgrade);
							else gradei = Integer.parseInt(rsgrade); 
						} catch(Exception e){
							e.printStackTrace();
						}
						
						currZone = syDMSSystemLogic.getSchoolZone(dlink, stlat, stlon, year, gradei, district);
					}
				}catch(Exception e){
					
				}
				
				try{
					// The current school becomes its code followed by a space and the sponsor
					// name. For example, code "CODE" with name "Name" prints "CODE Name".
					String temp = getSchoolName(dlink, year, district, currSch);
					currSch = currSch + " " + temp;
				} catch (Exception e) {
					
				}

				// The zone school gets the same "code name" form, but only when a zone was found.
				if(!currZone.equals("")) {
					String temp = getSchoolName(dlink, year, district, currZone);
					currZone = currZone + " " + temp;
				}
				
				schoolRow.add(currSch);
				schoolRow.add(currZone);
				
				//get requested school and reason
				String reqSch = StringUtil.scrub(rs.getString("rsrequestschool"));
				String reqSchName = "";
				// The requested school shows only its name, not its code. The raw code in reqSch
				// is kept separately for the club and sport lookups further down.
				if(!reqSch.equals(""))
				{
					reqSchName = getSchoolName(dlink, year, district, reqSch);
				}
				schoolRow.add(reqSchName);
				
				String reqReason = StringUtil.scrub(rs.getString("rsrequestreason"));
				// The request reason keeps the whole matching lookup entry, code and label
				// together, unlike the ethnic and language lookups, which strip the code.
				if(!reqReason.equals("")) {
					
					for(int i=0; i<regoozcodesV.size(); i++) {
						String tempE = regoozcodesV.elementAt(i).toString();
						
						if(tempE.startsWith(reqReason)) {
							reqReason = tempE;
							break;
						}
					}
				}
				schoolRow.add(reqReason);
				
				//school zone approval, school approval, and first part of approval codes
				Connection con = dlink.getConnection();
				stORSPrintZone stZ = null;
				PamsData zonePD = null;
				// Whether this code is non-empty decides three things: whether the four zone
				// columns get values, whether stZ is created, and, at the end, whether the
				// printzoneletter flag and ZONETABLE are added. The later section tests the same
				// variable, so stZ is non-null there.
				String zoneStuApproval = StringUtil.scrub(rs.getString("rzstudentapprovalcode")); //approval code purposely being read again below
				if(!zoneStuApproval.equals("")) {
					
					String zoneASch = StringUtil.scrub(rs.getString("rzapprovedsch"));
					String zoneSch = "";
					if(!zoneASch.equals("")) {
						zoneSch = getSchoolName(dlink, year, district, zoneASch);
					}
					schoolRow.add(zoneSch);
					
					// The approved codes are resolved to the full matching entry. When there is no
					// match the column stays empty, not the raw code.
					String zoneACode = StringUtil.scrub(rs.getString("rzapprovedcodes"));
					String zoneCode = "";
					if(!zoneACode.equals("")) {
						
						for(int i=0; i<oozcodesV.size(); i++) {
							String tempE = oozcodesV.elementAt(i).toString();
							
							if(tempE.startsWith(zoneACode)) {
								zoneCode = tempE;
								break;
							}
						}
					}
					schoolRow.add(zoneCode);
					
					//zone verification approval code
					String zoneStuACode = StringUtil.scrub(rs.getString("rzstudentapprovalcode"));
					schoolRow.add(zoneStuACode);
					
					String zoneAppWho =  StringUtil.scrub(rs.getString("rzcreatewho"));
					String zoneNameDate = "";
					String zoneAppName = "";
					String zoneAppDate = "";
					// The creator id is turned into a display name, and the creation date is
					// formatted as yyyy-MM-dd. The column shows "name/date", or stays empty when
					// there is no creator. A date that cannot be read or formatted leaves only
					// "name/".
					if(!zoneAppWho.equals("")) {

						zoneAppName = stORSZoneFormLogic.getCreateName(dlink, zoneAppWho, district);
						Date cDate = null;
						try{
							cDate = rs.getDate("rzcreatedate");				
							zoneAppDate = sdf.format(cDate);
						} catch (Exception e) {
							zoneAppDate = "";
						}
						
						zoneNameDate = zoneAppName + "/" + zoneAppDate;
					}
					schoolRow.add(zoneNameDate);
					
					//A stORSPrintZone object is created when the student has a zone app record.
					//Its PamsData is added to our data object further below.
					HashMap zoneHM = new HashMap();
					// stORSPrintZone builds the zone letter from these values and the shared
					// connection. Its result is read only at the end through getData.
					zoneHM.put("year", year);
					zoneHM.put("district", district);
					zoneHM.put("fname", fname);
					zoneHM.put("lname", lname);
					zoneHM.put("dob", StringUtil.scrub(rs.getString("rsbirthdate")));
					zoneHM.put("approvalschool", zoneASch);
					zoneHM.put("approvalcode", zoneACode);
					zoneHM.put("stuapprovalcode", zoneStuACode);
					zoneHM.put("createwho", zoneAppName);
					zoneHM.put("createdate", zoneAppDate);
					zoneHM.put("process", "single");
					
					stZ = new stORSPrintZone(con, zoneHM, sa);

				} else {
					// Four blanks keep the positions of the rzapprovedsch through createwhodate
					// columns, so the later columns stay aligned.
					schoolRow.add("");
					schoolRow.add("");
					schoolRow.add("");
					schoolRow.add("");
				}
			
				
				String preKType = StringUtil.scrub(rs.getString("rsprek"));
				// Only the exact text "Yes" gives true. Anything else, including empty, gives
				// false. The services, previous district and retained flags below follow the same
				// rule.
				if(preKType.equals("Yes")) {
					schoolRow.add(true);
				} else {
					schoolRow.add(false);
				}
				schoolRow.add(StringUtil.scrub(rs.getString("rsprektype")));
				
				//get previous school data
				String previousSchool = StringUtil.scrub(rs.getString("rsprevschool"));
				// The previous school is printed as its name, then a newline and the formatted
				// address when one is available. If the address lookup throws, the name is printed
				// alone.
				if(!previousSchool.equals("")) {
					String previousAdd = StringUtil.scrub(rs.getString("rsprevschaddressuuid"));
					String previousAddS = "";
					
					try {
						previousAddS = getAddressData.getAddressFormat(sa, dlink, rs.getString("rsprevschaddressuuid"));
					} catch (Exception e) {
						
					}
					if(previousAddS.equals("")) {
						schoolRow.addElement(previousSchool);
					} else {
						schoolRow.addElement(previousSchool + "\n" + previousAddS);
					}
				} else {
					schoolRow.addElement("");
				}
				schoolRow.add(StringUtil.scrub(rs.getString("rsprevschgrade")));
				schoolRow.add(StringUtil.scrub(rs.getString("rsprevschldate")));
				schoolRow.add(rs.getBoolean("rsprevschprivate"));
				
				String services = StringUtil.scrub(rs.getString("rsprevschservices"));
				if(services.equals("Yes")) {
					schoolRow.add(true);
				} else {
					schoolRow.add(false);
				}
				
				schoolRow.add(rs.getBoolean("rsprevschsped"));
				schoolRow.add(rs.getBoolean("rsprevsch504"));
				schoolRow.add(rs.getBoolean("rsprevschspeech"));
				schoolRow.add(rs.getBoolean("rsprevschother"));
				schoolRow.add(StringUtil.scrub(rs.getString("rsprevschotherservices")));
				
				//get more previous school data
				String other = StringUtil.scrub(rs.getString("rsprevdistrict"));
				if(other.equals("Yes")) {
					schoolRow.add(true);
				} else {
					schoolRow.add(false);
				}
				
				schoolRow.add(StringUtil.scrub(rs.getString("rsprevdistrictyear")));
				schoolRow.add(StringUtil.scrub(rs.getString("rsprevdistrictsch")));
				
				String retained = StringUtil.scrub(rs.getString("rsretained"));
				if(retained.equals("Yes")) {
					schoolRow.add(true);
				} else {
					schoolRow.add(false);
				}
				
				schoolRow.add(StringUtil.scrub(rs.getString("rsretainedgrades")));
				
				// The one row is added after all twenty-five values are collected.
				schoolPD.addRow(schoolRow);
				
				// The JTable is used only to build a table model from the rows and the header. The
				// data source then exposes each cell under its header name.
				JTable schoolTable = new JTable(schoolPD.get_ROWS(), schoolPD.get_HEADER());
				mainV.add(new JRTableModelDataSource(schoolTable.getModel()));
				
				//get contact information
				String hmPhone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rshomephone"));
				mainV.add(hmPhone);
				String cellPhone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rscellphone"));
				mainV.add(cellPhone);
				mainV.add(StringUtil.scrub(rs.getString("rsemail")));
				
				// The physical and mailing addresses are formatted only when their uuid is
				// present; otherwise the value is an empty string.
				String physUUID = StringUtil.scrub(rs.getString("rsaddress911uuid"));
				String physAdd = "";
				if(!physUUID.equals(""))
				{
					physAdd = getAddressData.getAddressFormat(sa, dlink, physUUID);
				}
				mainV.add(physAdd);
				
				String mailUUID = StringUtil.scrub(rs.getString("rsaddressuuid"));
				String mailAdd = "";
				if(!mailUUID.equals(""))
				{
					mailAdd = getAddressData.getAddressFormat(sa, dlink, mailUUID);
				}
				mainV.add(mailAdd);
				
				String rstemporaryliving = StringUtil.scrub(rs.getString("rstemporaryliving"));
				boolean tempLiving = false;
				// Both temporary living flags are true only for the exact text "Yes".
				if(rstemporaryliving.equals("Yes")){
					tempLiving = true;
				}
				String rstemporarylivinghardship = StringUtil.scrub(rs.getString("rstemporarylivinghardship"));
				boolean tempLivinghardship = false;
				if(rstemporarylivinghardship.equals("Yes")) {
					tempLivinghardship = true;
				}
				mainV.add(tempLiving);
				mainV.add(tempLivinghardship);
				mainV.add(StringUtil.scrub(rs.getString("rsamtransportation")));
				mainV.add(StringUtil.scrub(rs.getString("rspmtransportation")));
				mainV.add(StringUtil.scrub(rs.getString("rsamdaycare")));
				mainV.add(StringUtil.scrub(rs.getString("rspmdaycare")));

				boolean usBorn = rs.getBoolean("rsborninus");
				mainV.add(usBorn);
				mainV.add(StringUtil.scrub(rs.getString("rsusentrydate")));
				
				//get languages
				String homeLang = StringUtil.scrub(rs.getString("rshomelang"));
				// The home, correspondence and primary language codes all use the same prefix
				// lookup in the language list, keeping only the label. Unmatched codes print as
				// stored.
				if(!homeLang.equals("")) {
					
					for(int i=0; i<languageV.size(); i++) {
						String tempE = languageV.elementAt(i).toString();
						
						if(tempE.startsWith(homeLang)) {
							tempE = tempE.substring(tempE.indexOf(" ")+1);
							homeLang = tempE;
							break;
						}
					}
				}
				mainV.add(homeLang);

				String corrLang = StringUtil.scrub(rs.getString("rscorresplang"));
				if(!corrLang.equals("")) {

					for(int i=0; i<languageV.size(); i++) {
						String tempE = languageV.elementAt(i).toString();
						
						if(tempE.startsWith(corrLang)) {
							tempE = tempE.substring(tempE.indexOf(" ")+1);
							corrLang = tempE;
							break;
						}
					}
				}
				mainV.add(corrLang);
				
				String primaryLang = StringUtil.scrub(rs.getString("rsprimarylang"));
				if(!primaryLang.equals("")) {
					
					for(int i=0; i<languageV.size(); i++) {
						String tempE = languageV.elementAt(i).toString();
						
						if(tempE.startsWith(primaryLang)) {
							tempE = tempE.substring(tempE.indexOf(" ")+1);
							primaryLang = tempE;
							break;
						}
					}
				}
				mainV.add(primaryLang);
				

				// Clubs and sports each add two values: the text and its hide flag. A hidden
				// section adds empty text and true.
				if(hideClubsPage) {
					mainV.addElement("");
					mainV.addElement(true);
				} else {
					
					String clubs = StringUtil.scrub(rs.getString("rsclubs"));
					//the below approach for clubs ASSUMES the data is stored as separated strings (XX, XX, etc.)
					String clubsS = "";
					if(!clubs.equals("")) {
						
						PCLPamsTokenizer ptc = new PCLPamsTokenizer(clubs, ",");
						// The clubs list is filtered by the requested school and the registration
						// grade, so the labels come from that school's activity list when one
						// exists.
						Vector clubsV = getClubs(dlink, year, district, reqSch, rsgrade, sa);
						while(ptc.hasMoreTokens()) {
							String temp = ptc.nextToken();
							
							for(int i=0; i<clubsV.size(); i++) {
								String tempE = clubsV.elementAt(i).toString();
								
								if(tempE.startsWith(temp)) {
									tempE = tempE.substring(tempE.indexOf(" ")+1);
									// Club labels are trimmed before joining; sport labels below
									// are not.
									clubsS = clubsS + tempE.trim() + ", ";
									break;
								}
							}
						}
						
						if(clubsS.endsWith(", ")) {
							clubsS = clubsS.substring(0, clubsS.length()-2);
						}
					}
					
					// The bold tag is part of the value, so the report field must render the text
					// as HTML for it to show as a heading.
					mainV.add("<b>Clubs: </b>" + clubsS);
					mainV.add(false);
				}

				if(hideSportsPage) {
					mainV.addElement("");
					mainV.addElement(true);
				} else {
						
					String sports = StringUtil.scrub(rs.getString("rssports"));
					//the below approach for sports ASSUMES the data is stored as separated strings (XX, XX, etc.)
					String sportS = "";
					if(!sports.equals("")) {
							
						PCLPamsTokenizer pts = new PCLPamsTokenizer(sports, ",");
						Vector sportsV = getSports(dlink, year, district, reqSch, rsgrade, sa);
						while(pts.hasMoreTokens()) {
							String temp = pts.nextToken();
							
							for(int i=0; i<sportsV.size(); i++) {
								String tempE = sportsV.elementAt(i).toString();
								
								if(tempE.startsWith(temp)) {
									tempE = tempE.substring(tempE.indexOf(" ")+1);
									sportS = sportS + tempE + ", ";
									break;
								}
							}
						}
							
						if(sportS.endsWith(", ")) {
							sportS = sportS.substring(0, sportS.length()-2);
						}
					}
						
					mainV.add("<b>Sports: </b>" + sportS);
					mainV.add(false);
				}
				
				// The csheads heading names whichever of the clubs and sports sections are still
				// shown. It is empty when both are hidden.
				if(hideClubsPage && hideSportsPage) {
					mainV.add("");
				} else if (!hideClubsPage && hideSportsPage) {
					mainV.add("Clubs Request");
				} else if (hideClubsPage && !hideSportsPage) {
					mainV.add("Sports Request");
				} else if (!hideClubsPage && !hideSportsPage)	{
					mainV.add("Clubs & Sports Request");
				}
								
				// When the name is verified, the verifier id is turned into a display name, and
				// the raw id is kept if that lookup throws. The verification date uses MM/dd/yy.
				// If the date cannot be read or formatted, the name is still added with an empty
				// date.
				boolean verifyname = rs.getBoolean("rsverifyname");
				if (verifyname) {
					String nameBy = StringUtil.scrub(rs.getString("rsverifynameby"));
					
					try{
						nameBy =  stORSZoneFormLogic.getCreateName(dlink, nameBy, district);
					} catch (Exception e) {
						
					}
					
					try {
						Date nameD = rs.getDate("rsverifynamedate");
						String nameDate = sdf2.format(nameD);
						
						mainV.add(nameBy);
						mainV.add(nameDate);
					} catch (Exception e) {
						mainV.add(nameBy);
						mainV.add("");
					}

				} else {
					mainV.add("");
					mainV.add("");
				}

				// Each call appends four values: viewed by, view date, approved by and approval
				// date. The physical address comes first, then the mailing address, matching the
				// eight header names in that order.
				mainV = getPhysicalViewData(dlink, stuUUID, year, mainV, sa);
				mainV = getMailingViewData(dlink, stuUUID, year, mainV, sa);

				// Document verification follows the same pattern as name verification: a display
				// name and a MM/dd/yy date, or two blanks.
				boolean verifyDocs = rs.getBoolean("rsverifyphysical");
				if (verifyDocs) {
					String docBy = StringUtil.scrub(rs.getString("rsverifyphysicalby"));

					try{
						docBy =  stORSZoneFormLogic.getCreateName(dlink, docBy, district);
					} catch (Exception e) {
						
					}

					try {
						Date docD = rs.getDate("rsverifyphysicaldate");
						String docDate = sdf2.format(docD);
						
						mainV.add(docBy);
						mainV.add(docDate);
					} catch (Exception e) {
						mainV.add(docBy);
						mainV.add("");
					}
				} else {
					mainV.add("");
					mainV.add("");
				}

				boolean approve = rs.getBoolean("rsapprove");
				mainV.addElement(approve);
				String approveN = StringUtil.scrub(rs.getString("rsapprovedby"));
				// The approver name is blank when the lookup throws or returns null. The approval
				// date is blank when it cannot be read or formatted.
				try{
					approveN =  stORSZoneFormLogic.getCreateName(dlink, approveN, district);
				} catch (Exception e) {
					approveN = "";
				}
				if(approveN==null) approveN = "";
				mainV.addElement(approveN);
				
				String approveDate = "";
				try {
					Date approveD = rs.getDate("rsapproveddate");
					approveDate = sdf2.format(approveD);
				} catch (Exception e) {
					
				}
				mainV.addElement(approveDate);
				
				//add guardian table
				PamsData guardPD = new PamsData();
				guardPD.set_HEADER(guardHeaders());

				String userUUID = StringUtil.scrub(rs.getString("rsuseruuid"));
				// The query selects the guardians linked to this student under this account within
				// the district. The primary guardian comes first, and the rest are ordered by
				// name.
				String guardSql = "SELECT * FROM registrationrelationship " +
						"LEFT OUTER JOIN registrationguardians ON (rgguardianuuid = rlguardianuuid)" +
						"WHERE rguseruuid = ? " +
						"AND rlstudentuuid = ? " +
						"AND rldistrict = ? " +
						"AND rgdistrict = rldistrict " +
						"ORDER BY rgprimary DESC, rglname, rgfname, rgmidname, rgsuffix";
				try {

					// The parameters bind, in order, the account, the student and the district.
					ResultSet guardRS = runQuery(dlink, guardSql, userUUID, stuUUID, district);


					if (guardRS.first())
					{
						guardRS.beforeFirst();
						while (guardRS.next()) {
							// getGuardV reads the row at the current cursor position. This loop
							// advances the cursor, so each guardian gives one table row.
							Vector rowV = getGuardV(dlink, guardRS, sa);
							guardPD.addRow(rowV);
						}
					}
					guardRS.close();
				} catch (Exception e) {
					miscLogFile.logStackTrace("", getTitle(), "Error in guardian ResultSet", e.getStackTrace());
				}
				
				JTable guardTable = new JTable(guardPD.get_ROWS(), guardPD.get_HEADER());
				mainV.add(new JRTableModelDataSource(guardTable.getModel()));
				
				//add health table
				PamsData healthPD = new PamsData();
				healthPD.set_HEADER(healthHeaders());

				// The health and special needs tables each hold one row, read from the main
				// registration result set rather than from another query.
				Vector healthRow = getHealthV(rs);
				healthPD.addRow(healthRow);
				
				JTable healthTable = new JTable(healthPD.get_ROWS(), healthPD.get_HEADER());
				mainV.add(new JRTableModelDataSource(healthTable.getModel()));
				
				//add special needs table			
				PamsData snPD = new PamsData();
				snPD.set_HEADER(specHeaders());
				
				Vector specNeedsRow = getSpecNeedsV(busneedsV, rs);
				snPD.addRow(specNeedsRow);
				
				JTable snTable = new JTable(snPD.get_ROWS(), snPD.get_HEADER());
				mainV.add(new JRTableModelDataSource(snTable.getModel()));
				
				// When nutrition is hidden, six blanks fill the rnparticipate through
				// rnconfirmdate positions. Two tables with no header and no rows follow, then the
				// hideNutrition flag as true.
				if(hideNutritionPage) {
					for(int i = 0; i < 6; i++) {
						mainV.addElement("");
					}
					

					PamsData nutriPD = new PamsData();
					
					JTable nutritionTable = new JTable(nutriPD.get_ROWS(), nutriPD.get_HEADER());
					mainV.add(new JRTableModelDataSource(nutritionTable.getModel()));
					
					PamsData nutriChildPD = new PamsData();
					
					JTable nutritionChildTable = new JTable(nutriChildPD.get_ROWS(), nutriChildPD.get_HEADER());
					mainV.add(new JRTableModelDataSource(nutritionChildTable.getModel()));
					
					mainV.add(true);
				} else {
					// With no nutrition record, the left-joined columns are null, so the
					// participation flag reads false and the text fields come out as scrubbed
					// nulls.
					boolean part = rs.getBoolean("rnparticipate");
					mainV.addElement(part);
					
					mainV.addElement(StringUtil.scrub(rs.getString("rncasenum")));
					
					// This adds true when rnnossn is stored as "f" and false for any other value,
					// including no record.
					String noSSNS = StringUtil.scrub(rs.getString("rnnossn"));
					if(noSSNS.equals("f")) {
						mainV.addElement(true);
					} else {
						mainV.addElement(false);
					}
					mainV.addElement(StringUtil.scrub(rs.getString("rnlast4ssn")));
					mainV.addElement(StringUtil.scrub(rs.getString("rnconfirminitial")));
					mainV.addElement(StringUtil.scrub(rs.getString("rnconfirmdate")));
					
					//add nutrition table
					PamsData nutriPD = new PamsData();
					nutriPD.set_HEADER(nutriHeaders());

					// The household members of the account are listed with uppercased names,
					// ordered by name. Each becomes one row of name plus three "amount /
					// frequency" texts.
					String nutriSql = "SELECT upper(rhname) AS rhname, rhearnings, rhfrequency, rhassistance, rhassistancefrequency, rhother, rhotherfrequency FROM registrationnutritionhousehold " +
							"WHERE rhuseruuid = ? " +
							"ORDER BY rhname";
					try {

						ResultSet nutriRS = runQuery(dlink, nutriSql, userUUID);


						if (nutriRS.first())
						{
							nutriRS.beforeFirst();
							while (nutriRS.next()) {
								Vector rowV = getNutritionV(dlink, nutriRS, frequencyV, sa);
								nutriPD.addRow(rowV);
							}
						}
						nutriRS.close();
					} catch (Exception e) {
						miscLogFile.logStackTrace("", getTitle(), "Error in nutrition ResultSet", e.getStackTrace());
					}
					
					JTable nutritionTable = new JTable(nutriPD.get_ROWS(), nutriPD.get_HEADER());
					mainV.add(new JRTableModelDataSource(nutritionTable.getModel()));
					
					PamsData nutriChildPD = new PamsData();
					nutriChildPD.set_HEADER(nutriChild());

					// The children on the account's nutrition application are listed with
					// uppercased name parts and sorted by the aliased names. The aliases are the
					// names getNutritionChildV reads.
					String nutriChildsql = "select upper(rnlname) AS lname, upper(rnfname) AS fname, upper(rnmidname) AS mname, upper(rnsuffix) AS suf, rnbirthdate, rnfoster, rnhomeless, rnmigrant FROM registrationnutritionstudents " +
							"WHERE rnuseruuid = ? " +
							"ORDER BY lname, fname, mname, suf";
							
					try {

						ResultSet nutriChildrs = runQuery(dlink, nutriChildsql, userUUID);

						if (nutriChildrs.first())
						{
							nutriChildrs.beforeFirst();
							while (nutriChildrs.next()) {
								Vector rowV = getNutritionChildV(dlink, nutriChildrs, sa);
								nutriChildPD.addRow(rowV);
							}
						}
						nutriChildrs.close();
					} catch (Exception e) {
						miscLogFile.logStackTrace("", getTitle(), "Error in nutrition children ResultSet", e.getStackTrace());
					}
					
					JTable nutritionChildTable = new JTable(nutriChildPD.get_ROWS(), nutriChildPD.get_HEADER());
					mainV.add(new JRTableModelDataSource(nutritionChildTable.getModel()));

					mainV.add(false);
				}
				
				//add permissions table
				mainV.addElement(StringUtil.scrub(rs.getString("rspermissioninitial")));
				mainV.addElement(StringUtil.scrub(rs.getString("rspermissioninitialdate")));
				
				PamsData permPD = new PamsData();
				// Each answer is joined to its permission definition for the district and ordered
				// by name. The header is set only when rows exist, so with no answers the table
				// has no columns and no rows.
				String permissionsSql = "SELECT rgvalue, pmname, pmtext FROM registrationpermissions, permission_control " +
						"WHERE rgstudentuuid = ? AND rgpermuuid = permuuid " +
						"AND pmdistrict = ? ORDER BY pmname";
				
				try {
					ResultSet permRS = runQuery(dlink, permissionsSql, stuUUID, district);

					if (permRS.first())
					{
						permRS.beforeFirst();
						
						permPD.set_HEADER(permHeaders());
						while (permRS.next()) {
							Vector rowV = new Vector(1, 1);

							String pmname = StringUtil.scrub(permRS.getString("pmname"));
							//strip html tags from the permission name
							String stripped = pmname.replaceAll("\\<.*?\\>", "");
							if(stripped.contains("&nbsp;")) {
								stripped = stripped.replaceAll("&nbsp;", " ");
							}
							rowV.addElement(stripped);
							rowV.addElement(StringUtil.scrub(permRS.getString("pmtext")));
							
							boolean value =  permRS.getBoolean("rgvalue");
							rowV.addElement(value);

							permPD.addRow(rowV);
						} // End of While Loop

					}
					
					permRS.close();
					JTable permTable = new JTable(permPD.get_ROWS(), permPD.get_HEADER());
					mainV.add(new JRTableModelDataSource(permTable.getModel()));
				} catch (Exception e) {
					miscLogFile.logStackTrace("", getTitle(), "Error in permissions resultSet", e.getStackTrace());
				}
				
				// haspermdata is true only when at least one permission row was added.
				if(permPD.getRowCount()>0) {
					mainV.addElement(true);
				} else mainV.addElement(false);
				
				//add zone letter table
				if(!zoneStuApproval.equals("")) {

					// The zone letter data comes from the stORSPrintZone built earlier for the
					// same non-empty approval code. ZONETABLE is appended only in this branch,
					// after its printzoneletter flag.
					zonePD = stZ.getData();

					mainV.addElement(true);

					JTable zoneTable = new JTable(zonePD.get_ROWS(), zonePD.get_HEADER());
					mainV.add(new JRTableModelDataSource(zoneTable.getModel()));

				} else {
					mainV.addElement(false);
				}
			}
			rs.close();
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in getStuData()", e.getStackTrace());
		}

		return mainV;
	}
	
	/**
	 * Clubs are the sponsor activities of type "01".
	 */
	public static Vector getClubs(PCLDataLink dlink, String year, String district, String school, String grade, secAdd sa)
	{
		Vector clubsV = getCSData(dlink, year, district, school, grade, "01", sa);
		return clubsV;
	}
	
	/**
	 * Sports are the sponsor activities of type "02".
	 */
	public static Vector getSports(PCLDataLink dlink, String year, String district, String school, String grade, secAdd sa)
	{
		Vector sportsV = getCSData(dlink, year, district, school, grade, "02", sa);
		return sportsV;
	}
	 
	/**
	 * Returns "code label" strings for the activities of one type. The grade words are mapped
	 * first, "kindergarten" to "00" and "preschool" to "-1", because the grade is matched as a
	 * substring with LIKE. For example, grade "5" becomes the pattern "%5%" and matches any
	 * sagrade text containing "5".
	 */
	public static Vector getCSData(PCLDataLink dlink, String year, String district, String school, String grade, String type, secAdd sa)
	{
		if(grade.equalsIgnoreCase("kindergarten")) grade = "00";
		if(grade.equalsIgnoreCase("preschool")) grade = "-1";
		
		Vector rowV = new Vector();
		
		String sql = "SELECT * FROM sponsoractivities WHERE satype = ? " +
				"AND sagrade LIKE ? AND sadistrict = ? " +
				"AND sayear = ?";
		String[] params;

		// The school filter and its fifth parameter are added only when a school is given. The
		// array order matches the placeholder order.
		if(!school.equals("")) {
			sql = sql + " AND saschool = ?";	
			params = new String[] {type, "%" + grade + "%", district, year, school};
		} else {
			params = new String[] {type, "%" + grade + "%", district, year};
		}
		try{
			ResultSet rs = runQuery(dlink, sql, params);
			
			if(rs.first()){
				rs.beforeFirst();
				
				while(rs.next()) {
					String code = StringUtil.scrub(rs.getString("sacode"));
					String label = StringUtil.scrub(rs.getString("satitle"));
					// An activity without a title uses its code as the label. For example, code
					// "X" gives "X X", so the label still comes after the first space.
					if(label.equals("")) label = code;
					
					rowV.addElement(code + " " + label);
				}
			}
			
			//if nothing found then just get from codemaster
			else {
				// When the sponsor table has no matching rows, the general "clubs" or "sports"
				// code list is returned instead. The callers parse it the same way.
				String index = "clubs";
				if(type.equals("02")) {
					index = "sports";
				}
				manReader mr = new manReader(dlink);
				rowV = mr.getVector(index);
			}
			rs.close();
			
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in getCSData()", e.getStackTrace());
		}
		
		return rowV;
	}
	
	
	private static Vector getPhysicalViewData(PCLDataLink dlink, String stuUUID, String year, Vector mainV, secAdd sa) {
		// This helper uses the "Physical Address" screen name as its registration configuration
		// key.
		return getAddressViewData(dlink, stuUUID, year, mainV, "Physical Address", sa);
	}
	
	private static Vector getMailingViewData(PCLDataLink dlink, String stuUUID, String year, Vector mainV, secAdd sa) {
		// This helper uses the "Mailing Address" screen name as its registration configuration
		// key.
		return getAddressViewData(dlink, stuUUID, year, mainV, "Mailing Address", sa);
	}
	
	/**
	 * Appends the view and approval details of one registration screen's document to mainV and
	 * returns the same vector. Configuration rows for Student screens that have a document type
	 * are joined to two sources. The first is the log entries for this student and year whose text
	 * starts with the document title. The second is the archive entries filed under the student
	 * id. LIMIT 1 keeps the first title, with its newest log entry.
	 */
	private static Vector getAddressViewData(PCLDataLink dlink, String stuUUID, String year, Vector mainV, String type, secAdd sa) {

		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yy");

		String sql = "SELECT rc.rcscreenname, rc.rcdocumenttitle, rltext, rldate, rldistrict, rluser, raapprove, raapprovewho, raapprovedate, rafileuuid, rareject, rarejectwho, rarejectdate " +
				"FROM registrationconfig AS rc " +
				"LEFT OUTER JOIN registrationlog ON (rlstudentuuid = ? " +
				"AND rltext LIKE rcdocumenttitle || '%' AND rlyear = ?) " +
				"LEFT OUTER JOIN registrationarchive ON (raappuuid = ? " +
				"AND rcuuid = raitemuuid) " +
				"WHERE rcarea = 'Student' " +
				"AND (rcdocumenttype != '' AND rcdocumenttype IS NOT NULL) " +
				"AND rcscreenname = ? " +
				"ORDER BY rcdocumenttitle, rldate desc " +
				"LIMIT 1";
		ResultSet rs = null;
		
		try {

			// The student id is bound twice: once for the log join and once as the archive
			// application id. These are followed by the year and the screen name.
			rs = runQuery(dlink, sql, stuUUID, year, stuUUID, type);

			if(rs.first()) {
				rs.beforeFirst();
				String tempD = "";
				while (rs.next()) 
				{
					String docTitle = StringUtil.scrub(rs.getString("rcdocumenttitle"));
					if (tempD.equals(docTitle))
						continue;

					String rltext = StringUtil.scrub(rs.getString("rltext"));
					String dist = StringUtil.scrub(rs.getString("rldistrict"));

					// Only log text reading "<title> Document Viewed", "<title> Document Approved"
					// or starting with "<title> Document Rejected" counts. For example, a title
					// "Lease" with the log "Lease Document Viewed" matches. Any other text adds
					// four blanks.
					if(rltext.equals(docTitle + " Document Viewed") || rltext.equals(docTitle + " Document Approved") || rltext.startsWith(docTitle + " Document Rejected")) {

						String viewWho = StringUtil.scrub(rs.getString("rluser"));
						try{
							// The log user is turned into a display name using the log's district,
							// and the raw id is kept if that lookup throws.
							viewWho = stORSZoneFormLogic.getCreateName(dlink, viewWho, dist);
						} catch (Exception e) {
							
						}
						String viewDate = "";
						try {
							Date viewD = rs.getDate("rldate");
							viewDate = sdf2.format(viewD);
						} catch (Exception e) {

						}

						mainV.add(viewWho);
						mainV.add(viewDate);



						boolean approve = false;
						try{
							approve = rs.getBoolean("raapprove");
						} catch(Exception e) {
							approve = false;
						}

						String tempAWho = StringUtil.scrub(rs.getString("raapprovewho"));
						try{
							tempAWho = stORSZoneFormLogic.getCreateName(dlink, tempAWho, dist);
						} catch (Exception e) {
							
						}

						String tempADate = "";
						try{
							Date approveD = rs.getDate("raapprovedate");
							tempADate = sdf2.format(approveD);
						} catch (Exception e) {
							
						}
						
						// The approver and date are printed only when the archive marks the
						// document approved. Otherwise two blanks keep the four-value layout.
						if(approve) {
							mainV.add(tempAWho);
							mainV.add(tempADate);
						} else {
							mainV.add("");
							mainV.add("");
						}
					} else {
						mainV.add("");
						mainV.add("");
						mainV.add("");
						mainV.add("");
					}
				}
			} else {
				// When no configuration row exists for the screen, four blanks keep the following
				// columns aligned.
				mainV.add("");
				mainV.add("");
				mainV.add("");
				mainV.add("");
			}
			rs.close();
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace("", getTitle(), "Error in physical address ResultSet", e.getStackTrace());
		}

		return mainV;
	}
	
	/**
	 * Builds one guardian row in guardHeaders order from the cursor's current row. If a read
	 * throws partway through, the partial row is returned and the error is logged.
	 */
	private static Vector getGuardV(PCLDataLink dlink, ResultSet guardRS, secAdd sa) {
		Vector rowV = new Vector(1, 1);
		
		try {
			String glname = StringUtil.scrub(guardRS.getString("rglname")).toUpperCase();
			String gfname = StringUtil.scrub(guardRS.getString("rgfname")).toUpperCase();
			String gmname = StringUtil.scrub(guardRS.getString("rgmidname")).toUpperCase();
			String gsuffix = StringUtil.scrub(guardRS.getString("rgsuffix")).toUpperCase();
			String gfullname = miscCorelibMiscFunctions.getFormattedName(gfname, glname, gmname, gsuffix);
			rowV.addElement(gfullname);
			rowV.addElement(StringUtil.scrub(guardRS.getString("rlrelationship")));	
			
			boolean primary = guardRS.getBoolean("rgprimary");
			rowV.addElement(primary);
			
			boolean emergency = guardRS.getBoolean("rlemergency");
			rowV.addElement(emergency);

			boolean residesWith = guardRS.getBoolean("rlresideswith");
			rowV.addElement(residesWith);

			rowV.addElement(StringUtil.scrub(guardRS.getString("rgbirthdate")));

			String hmPhn = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(guardRS.getString("rghomephone"));
			rowV.addElement(hmPhn);

			String cellPhn = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(guardRS.getString("rgcellphone"));
			rowV.addElement(cellPhn);

			String workPhn = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(guardRS.getString("rgworkphone"));
			String workExt = StringUtil.scrub(guardRS.getString("rgworkext"));
			// The formatted work phone and extension are joined by a space and trimmed. With an
			// empty extension the value is just the phone number, with no trailing space.
			rowV.addElement((workPhn + " " + workExt).trim());

			rowV.addElement(StringUtil.scrub(guardRS.getString("rgemail")));
			
			String gPhysUUID = StringUtil.scrub(guardRS.getString("rgaddress911uuid"));
			String gPhysAdd = "";
			if(!gPhysUUID.equals("")) {
				gPhysAdd = getAddressData.getAddressFormat(sa, dlink, gPhysUUID);
			}
			rowV.addElement(gPhysAdd);

			String gMailUUID = StringUtil.scrub(guardRS.getString("rgaddressuuid"));
			String gMailAdd = "";
			if(!gMailUUID.equals("")) {
				gMailAdd = getAddressData.getAddressFormat(sa, dlink, gMailUUID);
			}
			rowV.addElement(gMailAdd);
			
			String military = StringUtil.scrub(guardRS.getString("rgmilitary"));
			// The military flag is true for "t" in either case and false for anything else.
			if (military.equalsIgnoreCase("t"))
			{
				rowV.addElement(true);
			}
			else
			{
				rowV.addElement(false);
			}

			rowV.addElement(StringUtil.scrub(guardRS.getString("rgmilitarybranch")));
			rowV.addElement(StringUtil.scrub(guardRS.getString("rgmilitaryunit")));
			rowV.addElement(StringUtil.scrub(guardRS.getString("rgmilitaryrank")));

			boolean livesOnFedProp = guardRS.getBoolean("rgmilitaryliveonfedprop");
			rowV.addElement(livesOnFedProp);

			boolean workssOnFedProp = guardRS.getBoolean("rgmilitaryworkonfedprop");
			rowV.addElement(workssOnFedProp);

		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in getting guardian data", e.getStackTrace());
		}
		
		return rowV;
	}
	
	/**
	 * Builds the single health row in healthHeaders order: doctor, doctor phone, hospital, one
	 * flag per healthFields name, the other text, four allergy flags and three allergy texts.
	 */
	private static Vector getHealthV(ResultSet rs) {

		//add health table
		Vector healthRow = new Vector(1, 1);
		try {
			healthRow.addElement(StringUtil.scrub(rs.getString("rsdoctorname")));
			String drPhn = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rsdoctorphone"));
			healthRow.addElement(drPhn);
			healthRow.addElement(StringUtil.scrub(rs.getString("rshospital")));

			String healthFields = StringUtil.scrub(rs.getString("rshealthfields"));
			// The stored list is normalized so that its tokens compare with the healthFields
			// names. For example, "Tubes in Ears" becomes "TubesinEars" and "ADD/ADHD" becomes
			// "ADDADHD", and the comparison ignores case.
			healthFields = healthFields.replaceAll(" ", "");
			healthFields = healthFields.replaceAll("/", "");
			healthFields = healthFields.replaceAll("'", "");
			
			// The array size equals the 53 names in healthFields, so flag i lines up with the
			// header "is" plus name i. For example, the token "asthma" sets index 2, which is the
			// isAsthma column. Tokens that match no name are ignored.
			boolean[] fields = new boolean[53];
			String[] array = healthFields();
			PCLPamsTokenizer pt = new PCLPamsTokenizer(healthFields, ",");
			while(pt.hasMoreTokens()) {
				String temp = pt.nextToken();
				
				for(int i=0; i<array.length; i++) {
					if(array[i].equalsIgnoreCase(temp)) {
						fields[i] = true;
						break;
					}
				}
			}

			for(int i=0; i<fields.length; i++) {
				if(fields[i]) {
					healthRow.addElement(true);
				} else {
					healthRow.addElement(false);
				}
			}
			
			healthRow.addElement(StringUtil.scrub(rs.getString("rshealthother")));
			
			boolean insect = rs.getBoolean("rsallergyinsect");
			healthRow.addElement(insect);

			boolean food = rs.getBoolean("rsallergyfood");
			healthRow.addElement(food);
			
			boolean plant = rs.getBoolean("rsallergyplants");
			healthRow.addElement(plant);
			
			boolean animal = rs.getBoolean("rsallergyanimals");
			healthRow.addElement(animal);
			
			healthRow.addElement(StringUtil.scrub(rs.getString("rsallergyother")));
			healthRow.addElement(StringUtil.scrub(rs.getString("rsallergydetails")));
			healthRow.addElement(StringUtil.scrub(rs.getString("rsallergymedications")));
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in getting health data", e.getStackTrace());
		}
		return healthRow;
	}
	
	/**
	 * Builds the single special needs row in specHeaders order. Each service flag is true only for
	 * "yes" in any case, and the bus need code is replaced by its label.
	 */
	private static Vector getSpecNeedsV(Vector busneedsV, ResultSet rs) {

		Vector rowV = new Vector(1, 1);
		
		try {
			
			String speded = StringUtil.scrub(rs.getString("rsspecialedservices"));
			if(speded.equalsIgnoreCase("yes")) {
				rowV.addElement(true);
			} else rowV.addElement(false);
			
			String speech = StringUtil.scrub(rs.getString("rsspeechservices"));
			if(speech.equalsIgnoreCase("yes")) {
				rowV.addElement(true);
			} else rowV.addElement(false);
			
			String earlyInterv = StringUtil.scrub(rs.getString("rsearlyinterventionservices"));
			if(earlyInterv.equalsIgnoreCase("yes")) {
				rowV.addElement(true);
			} else rowV.addElement(false);
			
			String psych = StringUtil.scrub(rs.getString("rspsychologicalservices"));
			if(psych.equalsIgnoreCase("yes")) {
				rowV.addElement(true);
			} else rowV.addElement(false);
			
			String disability = StringUtil.scrub(rs.getString("rssuspecteddisability"));
			if(disability.equalsIgnoreCase("yes")) {
				rowV.addElement(true);
			} else rowV.addElement(false);
			
			rowV.addElement(StringUtil.scrub(rs.getString("rssuspecteddisabilitytext")));
			
			String bus = StringUtil.scrub(rs.getString("rsbusneeds"));
			if(bus.equalsIgnoreCase("yes")) {
				rowV.addElement(true);
			} else rowV.addElement(false);
			
			String busNeed = StringUtil.scrub(rs.getString("rsbusneedstext"));
			// The bus need code is resolved by prefix to the label after the first space. An
			// unmatched code is printed as stored.
			if(!busNeed.equals("")) {

				for(int i=0; i<busneedsV.size(); i++) {
					String tempE = busneedsV.elementAt(i).toString();
					
					if(tempE.startsWith(busNeed)) {
						tempE = tempE.substring(tempE.indexOf(" ")+1);
						busNeed = tempE;
						break;
					}
				}
			}

			rowV.addElement(busNeed);
			
			String s504 = StringUtil.scrub(rs.getString("rs504services"));
			if(s504.equalsIgnoreCase("yes")) {
				rowV.addElement(true);
			} else rowV.addElement(false);

		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in getting special needs data", e.getStackTrace());
		}
		
		return rowV;
	}
	
	/**
	 * Builds one household row: the name, then earnings, assistance and other income, each as
	 * "amount / frequency". The size checks after each loop show whether the loop added a value;
	 * if not, the raw frequency code is used. For example, with only the name added, a size of 1
	 * after the earnings loop means no frequency matched.
	 */
	private static Vector getNutritionV(PCLDataLink dlink, ResultSet rs, Vector frequencyV, secAdd sa) {
		Vector rowV = new Vector(1, 1);
		
		try {
			
			rowV.addElement(StringUtil.scrub(rs.getString("rhname")));
			
			String earnings = StringUtil.scrub(rs.getString("rhearnings"));
			String eFreq = StringUtil.scrub(rs.getString("rhfrequency"));
			if(!eFreq.equals("")) {
				for(int i=0; i<frequencyV.size(); i++) {
					String token = frequencyV.get(i).toString();
					
					if(token.startsWith(eFreq)) {
						// The substring starts at the space, so the label keeps its leading space
						// after " / ".
						token = token.substring(token.indexOf(" "));
						rowV.add(earnings + " / " + token);
						break;
					}
				}
				if(rowV.size() == 1) rowV.add(earnings + " / " + eFreq);
			} else {
				// An empty frequency gives an empty cell even when an amount is stored.
				rowV.add("");
			}

			String assist = StringUtil.scrub(rs.getString("rhassistance"));
			String aFreq = StringUtil.scrub(rs.getString("rhassistancefrequency"));
			if(!aFreq.equals("")) {
				
				for(int i=0; i<frequencyV.size(); i++) {
					String token = frequencyV.get(i).toString();
					
					if(token.startsWith(aFreq)) {
						token = token.substring(token.indexOf(" "));
						rowV.add(assist + " / " + token);
						break;
					}
				}
				// After the name and earnings, a size of 2 here means the assistance loop found no
				// match.
				if(rowV.size() == 2) rowV.add(assist + " / " + aFreq);
			} else {
				rowV.add("");
			}
			
			String other = StringUtil.scrub(rs.getString("rhother"));
			String oFreq = StringUtil.scrub(rs.getString("rhotherfrequency"));
			if(!oFreq.equals("")) {
				
				for(int i=0; i<frequencyV.size(); i++) {
					String token = frequencyV.get(i).toString();
					
					if(token.startsWith(oFreq)) {
						token = token.substring(token.indexOf(" "));
						rowV.add(other + " / " + token);
						break;
					}
				}
				// A size of 3 here means the other-income loop found no match.
				if(rowV.size() == 3) rowV.add(other + " / " + oFreq);
			} else {
				rowV.add("");
			}

		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in getting nutrition data", e.getStackTrace());
		}
		
		return rowV;
	}
	
	private static Vector getNutritionChildV(PCLDataLink dlink, ResultSet rs, secAdd sa) {
		Vector rowV = new Vector(1, 1);
		
		try {
			// The name parts are passed as first, middle, last and suffix, read through the
			// uppercase aliases of the children query.
			String name = stORSReviewFormLogic.getStuName(StringUtil.scrub(rs.getString("fname")), 
					StringUtil.scrub(rs.getString("mname")), 
					StringUtil.scrub(rs.getString("lname")), 
					StringUtil.scrub(rs.getString("suf")));

			rowV.addElement(name);
			rowV.addElement(StringUtil.scrub(rs.getString("rnbirthdate")));
			
			rowV.addElement(rs.getBoolean("rnfoster")); 
			rowV.addElement(rs.getBoolean("rnhomeless"));
			rowV.addElement(rs.getBoolean("rnmigrant"));
			
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in getting nutrition children data", e.getStackTrace());
		}
		
		return rowV;
	}
	
	//probably a better way to to this....per zone record
	private static Vector appHeaders() {
		// Each student row's column names; position n here names the nth value added in getStuData
		// and getAddressViewData. Uppercase names mark the columns that hold a
		// JRTableModelDataSource.
		Vector headersV = new Vector();
		headersV.addElement("rsstudentuuid");
		headersV.addElement("district");
		headersV.addElement("year");
		headersV.addElement("name");
		headersV.addElement("pending");
		headersV.addElement("pendingverify");
		headersV.addElement("rssidno");
		headersV.addElement("rsssn");
		headersV.addElement("rsgender");
		headersV.addElement("rsgrade");
		headersV.addElement("rsbirthdate");
		headersV.addElement("rshispanic");
		headersV.addElement("rsethnic");
		headersV.addElement("rssethnic");
		headersV.addElement("rssignature");
		headersV.addElement("rssignaturedate");
		headersV.addElement("hideTrans");
		headersV.addElement("SCHOOLTABLE");
		headersV.addElement("rshomephone");
		headersV.addElement("rscellphone");
		headersV.addElement("rsemail");
		headersV.addElement("paddress");
		headersV.addElement("maddress");
		headersV.addElement("rstempliving");
		headersV.addElement("rstemplivinghardship");
		headersV.addElement("rsamtransportation");
		headersV.addElement("rspmtransportation");
		headersV.addElement("rsamdaycare");
		headersV.addElement("rspmdaycare");
		headersV.addElement("rsborninus");
		headersV.addElement("rsusentrydate");
		headersV.addElement("rshomelang");
		headersV.addElement("rscorresplang");
		headersV.addElement("rsprimarylang");
		headersV.addElement("rsclubs");
		headersV.addElement("hideClubs");
		headersV.addElement("rssports");
		headersV.addElement("hideSports");
		headersV.addElement("csheads");
		headersV.addElement("nameverify");
		headersV.addElement("nameverifydate");
		headersV.addElement("physicalview");
		headersV.addElement("physicalviewdate");
		headersV.addElement("physicalapprove");
		headersV.addElement("physicalapprovedate");
		headersV.addElement("mailingview");
		headersV.addElement("mailingviewdate");
		headersV.addElement("mailingapprove");
		headersV.addElement("mailingapprovedate");
		headersV.addElement("docverify");
		headersV.addElement("docverifydate");
		headersV.addElement("rsapprove");
		headersV.addElement("rsapproveby");
		headersV.addElement("rsapprovedate");
		headersV.addElement("GUARDTABLE");
		headersV.addElement("HEALTHTABLE");
		headersV.addElement("SPECTABLE");
		headersV.addElement("rnparticipate");
		headersV.addElement("rncasenum");
		headersV.addElement("rnnossn");
		headersV.addElement("rnlast4ssn");
		headersV.addElement("rnconfirminitial");
		headersV.addElement("rnconfirmdate");
		headersV.addElement("NUTRITIONTABLE");
		headersV.addElement("NUTRITIONCHILDTABLE");
		headersV.addElement("hideNutrition");
		headersV.addElement("rspermissioninitial");
		headersV.addElement("rspermissioninitialdate");
		headersV.addElement("PERMTABLE");
		headersV.addElement("haspermdata");
		headersV.addElement("printzoneletter");
		headersV.addElement("ZONETABLE");
		
		return headersV;
	}
	
	private static Vector prevSchHeaders() {
		// This order must match the schoolRow adds in getStuData, including the four zone columns
		// that are blanked when there is no zone approval.
		Vector headersV = new Vector(1, 1);
		headersV.addElement("currschool");
		headersV.addElement("zoneschool");
		headersV.addElement("rsrequestschool");
		headersV.addElement("rsrequestreason");
		headersV.addElement("rzapprovedsch");
		headersV.addElement("rzapprovedcodes");
		headersV.addElement("rzstudentapprovalcode");
		headersV.addElement("createwhodate");
		headersV.addElement("rsprek");
		headersV.addElement("rsprektype");
		headersV.addElement("rsprevschool");
		headersV.addElement("rsprevschgrade");
		headersV.addElement("rsprevschldate");
		headersV.addElement("rsprevschprivate");
		headersV.addElement("rsprevschservices");
		headersV.addElement("rsprevschsped");
		headersV.addElement("rsprevsch504");
		headersV.addElement("rsprevschspeech");
		headersV.addElement("rsprevschother");
		headersV.addElement("rsprevschotherservices");
		headersV.addElement("rsprevdistrict");
		headersV.addElement("rsprevdistrictyear");
		headersV.addElement("rsprevdistrictsch");
		headersV.addElement("rsretained");
		headersV.addElement("rsretainedgrades");
		return headersV;
	}
	
	private static Vector guardHeaders() {
		// This order must match the values getGuardV adds. The work phone and its extension share
		// the rgworkphone column.
		Vector headersV = new Vector(1, 1);
		headersV.add("rgname");
		headersV.add("rlrelationship");
		headersV.add("rgprimary");
		headersV.add("rlemergency");
		headersV.add("rlresideswith");
		headersV.add("rgbirthdate");
		headersV.add("rghomephone");
		headersV.add("rgcellphone");
		headersV.add("rgworkphone");
		headersV.add("rgemail");
		headersV.add("paddress");
		headersV.add("maddress");
		headersV.add("ismilitary");
		headersV.add("rgmilitarybranch");
		headersV.add("rgmilitaryunit");
		headersV.add("rgmilitaryrank");
		headersV.add("rgmilitaryliveonfedprop");
		headersV.add("rgmilitaryworkonfedprop");
		return headersV;
	}
	
	private static String[] healthFields() {
		// The names are compared with normalized health tokens. Their order fixes both the flag
		// positions in getHealthV and the "is" headers, and the count of 53 must equal that
		// method's boolean array size.
		String[] fields = {"ADDADHD", "Anemia", "Asthma", "Autism", "BoneDisease", 
				"BreathingProblems", "Cancer", "CerebralPalsy", "ChickenPox", 
				"Clumsiness", "CMV", "CochlearImplant", "ColorBlind", "Convulsions", 
				"CysticFibrosis", "DentalProblems", "Depression", "Diabetes", 
				"DigestiveDisorder", "Eczema", "EmotionalPsychological", "Fainting", 
				"FeedingTube", "FrequentColds", "FrequentEaraches", "FrequentHeadaches", 
				"FrequentNoseBleeds", "FrequentSoreThroat", "FrequentUrination", 
				"HayFever", "HearingProblems", "HeartCondition", "Hemophilia", 
				"Meningitis", "MouthBreather", "Obesity", "Pneumonia", "PoorAppetite",
				"Pregnant", "ProstheticEye", "RheumaticFever", "Seizures", "Shunt",
				"SickleCellAnemia", "SkinProblems", "TiresEasily", "Tonsilitis",
				"Tracheostomy", "Tuberculosis", "TubesinEars", "Ushers", "VisionProblems", "Other"};
		return fields;
	}
	
	private static Vector healthHeaders() {
		// One "is" header is generated per health field name, between the hospital and
		// rshealthother columns, so the header count grows with the list.
		Vector headersV = new Vector(1, 1);
		headersV.addElement("rsdoctorname");
		headersV.addElement("rsdoctorphone");
		headersV.addElement("rshospital");
		String[] array = healthFields();
		for(int i=0; i<array.length; i++) {
			headersV.addElement("is" + array[i]);
		}
		
		headersV.addElement("rshealthother");
		
		headersV.addElement("rsallergyinsect");
		headersV.addElement("rsallergyfood");
		headersV.addElement("rsallergyplants");
		headersV.addElement("rsallergyanimals");
		headersV.addElement("rsallergyother");
		headersV.addElement("rsallergydetails");
		headersV.addElement("rsallergymedications");
		return headersV;
	}
	
	private static Vector specHeaders() {
		// This order must match getSpecNeedsV. The last header, rs504needs, holds the
		// rs504services flag.
		Vector headersV = new Vector(1, 1);
		headersV.addElement("rsspecialedservices");
		headersV.addElement("rsspeechservices");
		headersV.addElement("rsearlyinterventionservices");
		headersV.addElement("rspsychologicalservices");
		headersV.addElement("rssuspecteddisability");
		headersV.addElement("rssuspecteddisabilitytext");
		headersV.addElement("rsbusneeds");
		headersV.addElement("rsbusneedstext");
		headersV.addElement("rs504needs");
		return headersV;
	}
	
	private static Vector permHeaders() {
		// The permission table's columns are the stripped name, the text and the stored answer
		// flag, in the order each row is built.
		Vector headersV = new Vector(1, 1);
		headersV.addElement("pmname");
		headersV.addElement("pmtext");
		headersV.addElement("rgvalue");
		return headersV;
	}
	
	private static Vector nutriHeaders() {
		// Each of the three income columns holds an "amount / frequency" text or is blank.
		Vector headersV = new Vector(1, 1);
		headersV.addElement("rhname");
		headersV.addElement("earnings");
		headersV.addElement("assistance");
		headersV.addElement("other");
		return headersV;
	}
	
	private static Vector nutriChild() {
		// The child table's columns are the formatted name, the birth date and three flags, in the
		// order getNutritionChildV adds them.
		Vector headersV = new Vector(1, 1);
		headersV.addElement("childname");
		headersV.addElement("rnbirthdate");
		headersV.addElement("rnfoster");
		headersV.addElement("rnhomeless");
		headersV.addElement("rnmigrant");
		return headersV;
	}
	
	/**
	 * Returns the rows built by the constructor, or an empty PamsData when there were no ids.
	 */
	public PamsData getData() {return reprintPD;}
	
	public static String getSchoolName(PCLDataLink dlink, String year, String district, String school)
	{
		// The result stays empty when there is no sponsor row for the school or when the query
		// fails. With LIMIT 1, the loop reads at most one name.
		String schoolname="";

		String sql = "SELECT spname FROM sponsor WHERE spyear = ? " +
				"AND spdistrict = ? AND spschool = ? LIMIT 1";
		try
		{
			ResultSet rs = null;
			try
			{
				rs = runQuery(dlink, sql, year, district, school);
				rs.beforeFirst();
				while (rs.next())
				{
					schoolname = StringUtil.scrub(rs.getString("spname"));
				}
				rs.close();
			} catch (Exception e)
			{
				miscLogFile.logStackTrace("", getTitle(), "Error in getSchoolName() result set", e.getStackTrace());
			}
		} catch (Exception e)
		{
			miscLogFile.logStackTrace("", getTitle(), "Error in getSchoolName() query", e.getStackTrace());
		}
		return schoolname;
	}
	
	/**
	 * Gets the District name from the enrollment sponsor DB for a given district number.
	 */
	public static String getDistrictName(PCLDataLink dlink, String districtNumber, String year) {
		
		// The district name is the sponsor row for school code '700' in that district and year. It
		// is taken from column spname of the first converted row. Any exception is printed and the
		// empty name is returned.
		String distName = "";
		PamsData pd = new PamsData();
		
		String query_enrollment = "SELECT spname FROM sponsor "
				+ "WHERE spyear = ? AND spschool = '700' "
				+ "AND spdistrict = ?";
		
		try {
			ResultSet rs = runQuery(dlink, query_enrollment, year, districtNumber);
			pd = miscRS2PD.miscRS2PD(rs);
			rs.close();
			distName = pd.getRow(0).elementAt(pd.get_HEADER().indexOf("spname")).toString();
		} catch (Exception e) {e.printStackTrace();}
		
		return distName;
	}
	
	private static String getTitle()
	{
		// This text tags every log entry written by this class.
		return " <stORSPrintStuApp> ";
	}
	
	/**
	 * Binds each parameter as a string at its 1-based position, in array order. The cursor is
	 * scroll-insensitive, so callers can use first() and beforeFirst(). With closeOnCompletion,
	 * closing the returned result set also closes its statement.
	 */
	private static ResultSet runQuery(PCLDataLink dlink, String sql, String... params) throws SQLException
	{
		PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.length; i++) {
			ps.setString(i + 1, params[i]);
		}
		ps.closeOnCompletion();
		return ps.executeQuery();
	}
	
}
