/*
 * Builds the data for one bus suspension letter from a discipline record. The constructor opens a
 * data link and runs generateData. generateData looks up the student's address, phone and school
 * name, resolves the disciplinarian's full name, and packs these with the record's suspension
 * dates into a one-row PamsData that getData returns. The secAdd user name labels each log entry,
 * and a default secAdd is created when none is given. An exception stops the work after it is
 * logged; if it comes before the PamsData is built, getData returns null.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class diBusSuspLetter {
	private disciplineRecord _REC 	= null;
	private PamsData pd				= null;
	private HashMap _PARAM			= null;
	private PCLDataLink dlink		= null;
	private secAdd sa				= null;
	private final String VERSION	= "06.06.2105 ML";
	
	/**
	 * When no secAdd is passed, one is created here if setup fails, or otherwise at the start of
	 * generateData, so a user name is available when a stack trace is logged.
	 */
	public diBusSuspLetter(disciplineRecord rec, HashMap param, Connection con) {
		_REC = rec;
		_PARAM = param;
		try {
			this.dlink = new PCLDataLink(con);
			this.generateData();
		}
		catch (Exception e) {
			if(sa == null) sa = new secAdd();
			miscLogFile.logStackTrace(sa.getUserName(), "diBusSuspLetter", "", e.getStackTrace());
		}
	}
	/**
	 * Works like the other constructor but logs under the caller's secAdd; failures from building
	 * the link or from generateData are written to the log rather than thrown.
	 */
	public diBusSuspLetter(disciplineRecord rec, HashMap param, Connection con, secAdd sa) {
		_REC = rec;
		_PARAM = param;
		this.sa = sa;
		try {
			this.dlink = new PCLDataLink(con);
			this.generateData();
		}
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "diBusSuspLetter", "", e.getStackTrace());
		}
	}
	
	private void generateData() throws Exception {
		Connection con = dlink.getConnection();
		if(sa == null) sa = new secAdd();
		miscLogFile.log(sa.getUserName(),"diBusSuspLetter","Version: " + getVersion());
		String _YEAR = "";
		String _DISTRICT = "";
		String _SCHOOL = "";
		
		// A missing key makes get return null, so toString throws and the catch runs: year then
		// stays empty, while district and school fall back to the record's own values.
		try {
			_YEAR = _PARAM.get("year").toString();
		}
		catch(Exception e) {
			System.out.println("Error with YEAR : " + e.getMessage());
		}
		try {
			_DISTRICT = _PARAM.get("district").toString();
		}
		catch (Exception e) {
			_DISTRICT = _REC.getDistrict();
		}
		try {
			_SCHOOL = _PARAM.get("school").toString();
		}
		catch(Exception e) {
			_SCHOOL = _REC.getSchool();
		}
		String SelectS = "SELECT stethnic,stgender,stbirthdate,staddress1, staddress2 ,stcity, ststate, stzip, staddressaduuid, btrim(spphone1) as phone,btrim(spphone2) as phone2, spname ";
		SelectS = SelectS + "FROM stu0001, sponsor ";
		SelectS = SelectS + "WHERE stsidno = ? ";
		SelectS = SelectS + "AND styear = ? and spyear=styear ";
		SelectS = SelectS + "AND stdistrict = ? AND spdistrict=stdistrict ";
		// A school of "700" is replaced by the record's school only for the stschool binding; for
		// example, parameter "700" with record school "045" queries rows for "045".
		Object stSchool = _SCHOOL;
		if (_SCHOOL.equals("700"))
			stSchool = _REC.getSchool();
		SelectS = SelectS + "AND stschool = ? AND spschool=stschool";
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			// Each value is bound as Types.OTHER, leaving type conversion to the database, and the
			// scrollable result lets first() read the row below; a failure here is swallowed.
			ps = con.prepareStatement(SelectS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setObject(1, _REC.getSidno(), Types.OTHER);
			ps.setObject(2, _YEAR, Types.OTHER);
			ps.setObject(3, _DISTRICT, Types.OTHER);
			ps.setObject(4, stSchool, Types.OTHER);
			rs = ps.executeQuery();
		}
		catch(Exception e){}
		// These keep their empty defaults when no row matches or reading fails, so the letter is
		// still built with blank fields.
		String street 		= ""
		,city				= ""
		,state				= ""
		,zip 				= ""
		,cityStateZip		= ""
		,phone				= "" 
		,school8			= ""
		,apt				= ""
		,stAddUUID			= ""
		,address			= "";
		Vector<String> _msg = new Vector<String>();
		AddressRecord addr = new AddressRecord();
		try {
			if(rs.first()) {
				street			= StringUtil.scrub(rs.getString("staddress1"));
				apt				= StringUtil.scrub(rs.getString("staddress2"));
				city			= StringUtil.scrub(rs.getString("stcity"));				
				state			= StringUtil.scrub(rs.getString("ststate"));
				zip				= StringUtil.scrub(rs.getString("stzip"));
				stAddUUID		= StringUtil.scrub(rs.getString("staddressaduuid"));
				PCLCheckParam checkParam = new PCLCheckParam(dlink);
				// A district setting picks the address source: "true" formats the stored address
				// found by staddressaduuid, and any other value formats an AddressRecord assembled
				// from the student row's own columns.
				String newAdd	= checkParam.checkParam(_DISTRICT,"stuMaster","syaddress");
				if (newAdd.equalsIgnoreCase("true")) {
					address	= getAddressData.getAddressFormat(sa, dlink, stAddUUID);
				}
				else {
					addr.setAdstreetname(street);
					addr.setAdsubstreet1(apt);
					addr.setAdcity(city);
					addr.setAdprovincestate(state);
					addr.setAdzip(zip);
					address = getAddressData.getAddressFormat(sa, addr);
				}
				// Both phone columns are trimmed in SQL and joined before formatting, so a number
				// split across them is formatted as one string.
				phone			= StringUtil.formatPhone(rs.getString("phone") + rs.getString("phone2"));
				school8			= StringUtil.scrub(rs.getString("spname"));
			}
		}
		catch(Exception e) {} 
		try {
			rs.close();
			ps.close();
		}
		catch(Exception e) {}
		
		String name = "";
		name = StringUtil.scrub(_REC.getFirstName()) + " " + StringUtil.scrub(_REC.getLastName());
		// A name over 22 characters keeps only the first word of the first name; for example, a
		// 17-character three-word first name plus a 6-character last name totals 24, leaving just
		// the first word and the last name.
		if(name.length() > 22) {
			String first = StringUtil.scrub(_REC.getFirstName());
			StringTokenizer tokenizer = new StringTokenizer(first," ");
			name = tokenizer.nextToken() + " " + StringUtil.scrub(_REC.getLastName());
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		String currentdate = dateFormat.format(new Date());
		try {
			// Header names and row values are matched by position, so a column added here needs
			// its value added to tmpV at the same index.
			Vector he = new Vector();
			he.add("studentName"); // head 0
			he.add("address1"); // head 1
			he.add("refno"); // head 2 			
			he.add("principal"); // head 3
			he.add("phone"); // head 4
			he.add("spname"); // head 5
			he.add("currentdate"); // head 6
			he.add("fromD"); // head 7
			he.add("thruD"); // head 8
			he.add("apt"); // head 9
			Vector printTableV = new Vector();
			Vector tmpV = new Vector();
			tmpV.add(name);	
			tmpV.add(address);
			tmpV.add(StringUtil.scrub(_REC.getRefNum()));
			// The disciplinarian's name is fetched through discUtil with these three keys and
			// fills the principal column.
			HashMap staffHM = new HashMap();
			staffHM.put("staffid",_REC.getDisciplinarianID());
			staffHM.put("district", _DISTRICT);
			staffHM.put("order", "FL");
			String fullName = discUtil.getStaffFullName(con,staffHM, sa);
			tmpV.add(fullName);
			tmpV.add(phone);
			tmpV.add(school8);
			tmpV.add(currentdate);
			tmpV.add(StringUtil.scrub(_REC.getDibusstart()));
			tmpV.add(StringUtil.scrub(_REC.getDibusend()));
			tmpV.add(apt);
			printTableV.add(tmpV);
			// One header vector and a table of exactly one row form the letter's data.
			pd = new PamsData(he, printTableV);
		}
		catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "diBusSuspLetter", "",e.getStackTrace());
		}
	}
	
	/**
	 * Null if generateData failed before the PamsData was assigned.
	 */
	public PamsData getData() {
		return this.pd;
	}
	
	public String getVersion() {
		return VERSION;
	}
}
