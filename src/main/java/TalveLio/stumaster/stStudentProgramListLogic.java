/*
 * Builds a student program listing. process sends the "list" action to getList. getList reads
 * filters from the parameter map, with fallbacks, and builds a parameterised query on stu0001. It
 * then scans the result twice: first to collect student ids, then to emit rows. Between the
 * passes, the collected ids preload the program and lunch code-store lookups; these, along with
 * optional SPED and 504 checks, decide which students are kept. Each kept student yields one
 * output row per program record, in the column order given by getDataHeaders.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stStudentProgramListLogic {

	/**
	 * Only the "list" action fills the result; any other process value returns an empty PamsData.
	 * param must contain "process", or equals throws.
	 */
	public static PamsData process(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();


		// LIST ACTIONS
		if (param.get("process").equals("list")) {
			pd = getList(con, param, sa);
		}
		
		return pd;
	}
	
	
	
	private static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		// load all the parameters
		final String _EMPTY 			= "''";
		
		String year = "";
		String district = "";
		// Each list filter starts as the quoted empty string, and a filter still equal to _EMPTY
		// later adds no SQL clause.
		String schoolList = _EMPTY;
		String genderList = _EMPTY;
		String ethnicList = _EMPTY;
		String gradeList = _EMPTY;
		String programList = _EMPTY;
		String sped = _EMPTY;
		String s504 = _EMPTY;
		boolean activeOnly = false;
		
		Date toDate = null;
		Date fromDate = null;
		Date asOfDate = null;
		
		isInCodeStore inPrograms = null;
		isInCodeStore inLunch = null;
		isSped spedInfo = null;
		is504 is504Info = null;
		
		Vector mailDataV = null;
		Vector e911DataV = null;
		
		try {
			// If reading or scrubbing the value throws, the session year from sa is used instead;
			// district falls back the same way to sa.getDistrict().
			year = StringUtil.scrub((String)param.get("year"));
		}
		catch (Exception e) {
			year = sa.getCurrentYear();
		}

		try {
			district = StringUtil.scrub((String)param.get("district"));
		}
		catch (Exception e) {
			district = sa.getDistrict();
		}
		
		try {
			// The formatted list must have the shape addListParams splits on commas and strips of
			// single quotes, e.g. 'A','B' becomes the two bound values A and B.
			schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
		}
		catch (Exception e) {
			schoolList = _EMPTY;
		}

		try {
			// Dates stay null when absent or of another type, and are passed as they are to the
			// code-store lookups.
			fromDate = (Date)param.get("fromdate");
		}
		catch (Exception e) {
		}
		
		try {
			toDate = (Date)param.get("todate");
		}
		catch (Exception e) {
		}
		
		try {
			genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender")));
		}
		catch (Exception e) {
			genderList = _EMPTY;
		}
		
		try {
			ethnicList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic")));
		}
		catch (Exception e) {
			ethnicList = _EMPTY;
		}
		
		try {
			gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grade")));
		}
		catch (Exception e) {
			gradeList = _EMPTY;
		}
		
		try {
			// Unlike the other lists, program codes are not scrubbed; they go to isInCodeStore
			// rather than into the SQL.
			programList = StringUtil.formatCSV((String)param.get("programs"));
		}
		catch (Exception e) {
			programList = _EMPTY;
		}
		
		try {
			// Unboxing a missing Boolean throws, so an absent flag lands in the catch and becomes
			// false.
			activeOnly = (Boolean)param.get("activeOnly");
		}
		catch (Exception e) {
			activeOnly = false;
		}
		
		try {
			// asOfDate defaults to now; it bounds the activeOnly window and is passed to the SPED
			// and 504 lookups.
			asOfDate = (Date)param.get("asOfDate");
			if (asOfDate == null) {
				asOfDate = new Date();
			}
		}
		catch (Exception e) {
			asOfDate = new Date();
		}

		try {
			// Later checks compare against "ALL", "Sped Only" and "Non Sped"; any other non-ALL
			// value loads SPED data but filters nothing.
			sped = (String)param.get("sped");
		}
		catch (Exception e) {
			sped = _EMPTY;
		}

		try {
			// Compared later against "All", "504 Only" and "Non 504", with the same pattern as the
			// SPED filter.
			s504 = (String)param.get("s504");
		}
		catch (Exception e) {
			s504 = _EMPTY;
		}
		
		boolean useNewAddress = false;
		try {
			// The flag selects between uuid address columns resolved through getAddressData and
			// the flat address columns; it changes the query columns, the header and each row.
			useNewAddress = (Boolean)param.get("useNewAddress");
		}
		catch (Exception e) {
			useNewAddress = false;
		}

		
		// setup the return PamsData objects
		PamsData dataPD = new PamsData();
		PamsData errorPD = new PamsData();

		errorPD.set_HEADER(getErrorHeaders());
		// sdf formats dates for the SQL text; sdf2 formats the date passed to wasSpedStudent.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		
		// The header is built from the same flag as the rows, so its column count matches what
		// each row appends.
		dataPD.set_HEADER(getDataHeaders(useNewAddress));
		
		// build the sql statement
		String sql = 	"SELECT (stu0001.recnum) as strecnum, stdistrict, stschool, stlname, stfname, stmidname, stsuffix, stsidno, stgrade, stecode, stedate, stlcode, stldate, ststateid, stsisschool, ";
		if (useNewAddress) {
			sql =	sql + "staddressaduuid, staddressad911uuid ";
		}
		else {
			sql =	sql + "staddress1, staddress2, stcity, ststate, stzip, stzip4, staddress1911, staddress2911, stcity911, ststate911, stzip911, stzip4911 ";
		}
		// Parameters are bound in the order they are added: year and district first, to match the
		// first two markers, then each list filter in the order its clause is appended.
		Vector sqlParams = new Vector(1,1);
		sql =	sql + 	"FROM stu0001 WHERE styear = ? " +
						"AND stdistrict = ? ";
		sqlParams.addElement(year);
		sqlParams.addElement(district);
		
		// add in the school filter
		if (!schoolList.equals(_EMPTY)) {
			// For example, a school list of 'A','B' appends "AND stschool IN (?,?)" and pushes A
			// then B onto sqlParams.
			sql = sql + "AND stschool IN (" + addListParams(schoolList, sqlParams) + ") ";
		}
		
		// add in the grade filter
		if (!gradeList.equals(_EMPTY)) {
			sql = sql + "AND stgrade IN (" + addListParams(gradeList, sqlParams) + ") ";
		}
		
		// add in the gender filter
		if (!genderList.equals(_EMPTY)) {
			sql = sql + "AND stgender IN (" + addListParams(genderList, sqlParams) + ") ";
		}
		
		// add in the ethnic filter
		if (!ethnicList.equals(_EMPTY)) {
			sql = sql + "AND stethnic IN (" + addListParams(ethnicList, sqlParams) + ") ";
		}
		
		// if the activeOnly flag has been selected
		// only keep students enrolled as of the asOfDate
		if (activeOnly) {
			// Keeps students whose entry date is null or on or before asOfDate, and whose leave
			// date is null or after it.
			sql = sql +	" AND (stedate IS NULL OR stedate <= '" + sdf.format(asOfDate) + "') " +
			       		" AND (stldate IS NULL OR stldate > '" + sdf.format(asOfDate) + "') ";
		}
		
		// The output row order follows this name ordering, since rows are emitted in result order.
		sql = sql + "ORDER BY stlname, stfname, stmidname, stsuffix";
		
		// With "ALL", spedInfo stays null; neither SPED branch later runs, since each needs a
		// specific value.
		if (!sped.equals("ALL")) {
			spedInfo = new isSped(asOfDate, con);
		}
		if (!s504.equals("All")) {
			is504Info = new is504(asOfDate, con, district);
		}

			
		miscLogFile.log(sa.getUserName(), " < stStudentProgramListLogic> ", "sql:" + sql);
		
		try {
	
			// A scroll-insensitive result set allows beforeFirst to rewind for the second pass
			// below.
			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int ip=0; ip<sqlParams.size(); ip++) {
				ps.setString(ip+1, (String)sqlParams.elementAt(ip));
			}
			ResultSet rs = ps.executeQuery();
			String sidnos = "";
			
			while (rs.next()) {
				// First pass: ids 101 and 102 give "101,102,", and the trailing comma is cut
				// below.
				sidnos = sidnos + StringUtil.scrub(rs.getString("stsidno")) + ",";
			}
			
			// Rewinding here lets the later rs.first() check and loop start over the same rows.
			rs.beforeFirst();
			
			if (sidnos.length() > 0) {
				sidnos = sidnos.substring(0, sidnos.length()-1);
			}
			
			// now preload all the isInCodeStore objects
			inPrograms = new isInCodeStore(	fromDate, toDate, con, 
											district, 
											"PROGRAMS", 
											sidnos, 
											programList);
			// The lunch lookup gets the id list in another argument position than inPrograms, and
			// no code filter; getCode later returns one lunch code per student.
			inLunch = new isInCodeStore(	toDate, con, 
											district, 
											"LUNCH", 
											"", 
											sidnos);
		
			// first() is false for an empty result, which skips all row building; beforeFirst then
			// makes next() start at row one.
			if (rs != null && rs.first()) {
				rs.beforeFirst();
							
				// A program code found in this quoted list is copied into the hcode column; other
				// codes leave hcode blank.
				String codes = "'16','97','48','49','50','51','52'";

				while (rs.next()) {
					
					// use starts true and each check can only clear it, so a student must pass the
					// program, SPED and 504 checks together.
					boolean use = true;
					// Students Details --------------------------------------------
					String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
					String stschool = StringUtil.scrub(rs.getString("stschool"));
					String stlname = StringUtil.scrub(rs.getString("stlname"));
					String stfname = StringUtil.scrub(rs.getString("stfname"));
					String stmidname = StringUtil.scrub(rs.getString("stmidname"));
					String stsuffix = StringUtil.scrub(rs.getString("stsuffix"));
					String stsidno = StringUtil.scrub(rs.getString("stsidno"));
					String stgrade = StringUtil.scrub(rs.getString("stgrade"));
					String ecode = StringUtil.scrub(rs.getString("stecode"));
					String edate = StringUtil.scrub(rs.getString("stedate"));
					String lcode = StringUtil.scrub(rs.getString("stlcode"));
					String ldate = StringUtil.scrub(rs.getString("stldate"));
					String strecnum = StringUtil.scrub(rs.getString("strecnum"));
					
					String add1 = "";
					String add2 = "";
					String addc = "";
					String adds = "";
					String addz = "";
					String addz4 = "";
					String add1911 = "";
					String add2911 = "";
					String addc911 = "";
					String adds911 = "";
					String addz911 = "";
					String addz4911 = "";
					
					String addressuuid = "";
					String address911uuid = "";
					
					if (useNewAddress) {
						// also grab the address uuid strings
						addressuuid = StringUtil.scrub(rs.getString("staddressaduuid"));
						address911uuid = StringUtil.scrub(rs.getString("staddressad911uuid"));
					}
					else {
						// Null columns become empty strings; the 911 set replaces the mail set in
						// the row when its first line is non-empty.
						add1		= (rs.getString("staddress1") != null ? rs.getString("staddress1").trim() : "");
						add2		= (rs.getString("staddress2") != null ? rs.getString("staddress2").trim() : "");
						addc		= (rs.getString("stcity") != null ? rs.getString("stcity").trim() : "");
						adds		= (rs.getString("ststate") != null ? rs.getString("ststate").trim() : "");
						addz		= (rs.getString("stzip") != null ? rs.getString("stzip").trim() : "");
						addz4		= (rs.getString("stzip4") != null ? rs.getString("stzip4").trim() : "");
						add1911 	= (rs.getString("staddress1911") != null ? rs.getString("staddress1911").trim() : "");
						add2911		= (rs.getString("staddress2911") != null ? rs.getString("staddress2911").trim() : "");
						addc911 	= (rs.getString("stcity911") != null ? rs.getString("stcity911").trim() : "");
						adds911 	= (rs.getString("ststate911") != null ? rs.getString("ststate911").trim() : "");
						addz911 	= (rs.getString("stzip911") != null ? rs.getString("stzip911").trim() : "");
						addz4911 	= (rs.getString("stzip4911") != null ? rs.getString("stzip4911").trim() : "");
					}
					
					String stlunch = inLunch.getCode(stsidno);

					// here we do the checks on whether or not to even use this student
					// first check whether the student is in one of the selected programs
					if (!inPrograms.isInCodeStore(stsidno)) {
						use = false;
					}
					
					// now check for SPED filter
					if (sped.equals("Sped Only")) {
						if (!spedInfo.wasSpedStudent(stsidno, sdf2.format(asOfDate))) {
							use = false;
						}
					}
					else if (sped.equals("Non Sped")) {
						if (spedInfo.wasSpedStudent(stsidno, sdf2.format(asOfDate))) {
							use = false;
						}
					}
					
					// now check for 504 filter
					if (s504.equals("504 Only")) {
						if (!is504Info.is504(stsidno)) {
							use = false;
						}
					}
					else if (s504.equals("Non 504")) {
						if (is504Info.is504(stsidno)) {
							use = false;
						}
					}
					
					if (use) {
						
						if (useNewAddress) {
							// we are using a new address schema
							mailDataV = getAddressData.getAddressDataVector(dlink, addressuuid, sa);
							e911DataV = getAddressData.getAddressDataVector(dlink, address911uuid, sa);
						}

						
						// now run through the set of records
						PamsData progRecs = inPrograms.getRecords(stsidno);
						// A student who passes every check but has no program records adds no
						// rows.
						if (progRecs != null && progRecs.first()) {
							// there is at least one program record for this student
							progRecs.beforeFirst();
							while (progRecs.next()) {
								
								Vector dataV = new Vector(1,1);
								
								// Each program row carries its codeStoreRecord in the "data"
								// column.
								codeStoreRecord csr = (codeStoreRecord)progRecs.getObject("data");
								
								String hCode = csr.getCscode();
								String begindate = csr.getCsbegindate();
								String enddate = csr.getCsenddate();
								String begintype = csr.getCsbegintype();
								String endtype = csr.getCsendtype();
								String progyear = csr.getCsyear();
								String area = csr.getCsreason();
								// services becomes Y for any value other than empty or "f", e.g.
								// "t" gives Y.
								String services = (!csr.getCsservices().equals("") && !csr.getCsservices().equals("f")) ? "Y" : "";
								String name = StringUtil.formatName(stlname, stfname, stmidname, stsuffix);
								
								if (add1911.equals("")) {
								}
								
								dataV.addElement(stdistrict);
								dataV.addElement(stschool);
								dataV.addElement(name);
								dataV.addElement(stsidno);
								
								// State id and SIS school are read straight from the current
								// student row, which rs still points at.
								dataV.addElement(StringUtil.scrub(rs.getString("ststateid")));
								dataV.addElement(StringUtil.scrub(rs.getString("stsisschool")));
			
								dataV.addElement(stgrade);
								
								if (useNewAddress) {
									// we are using a new schema
									if (add1911 == null || add1911.equals("")) {
										// add in the mail address
										for (int ia=0; ia<mailDataV.size(); ia++) {
											dataV.addElement(mailDataV.elementAt(ia));
										}
									}
									else {
										// add in the e911 address
										for (int ia=0; ia<e911DataV.size(); ia++) {
											dataV.addElement(e911DataV.elementAt(ia));
										}
									}
									
								}
								else {
									// we are still using the old schema
									if (add1911.equals("")) {
										dataV.addElement(add1);
										dataV.addElement(add2);
										dataV.addElement(addc);
										dataV.addElement(adds);
										dataV.addElement(addz);
										dataV.addElement(addz4);
									}
									else {
										dataV.addElement(add1911);
										dataV.addElement(add2911);
										dataV.addElement(addc911);
										dataV.addElement(adds911);
										dataV.addElement(addz911);
										dataV.addElement(addz4911);
									}
								}
								
								// From here the values must follow getDataHeaders from stprogram
								// onward; adding or reordering a column in one place needs the
								// same change in the other.
								dataV.addElement(hCode);
								dataV.addElement(progyear);
								dataV.addElement(begindate);
								dataV.addElement(enddate);
								dataV.addElement(area);
								
								if (codes.contains(hCode)) {
									dataV.addElement(hCode);
								}
								else {
									dataV.addElement("");
								}
								
								dataV.addElement(stlunch);
								
								dataV.addElement(ecode);
								dataV.addElement(edate);
								dataV.addElement(lcode);
								dataV.addElement(ldate);
								
								dataV.addElement(begintype);
								dataV.addElement(endtype);
								
								dataV.addElement(services);
								
								dataV.addElement(strecnum);

								// finally add the dataV to the data return pamsdata object
								dataPD.addRow(dataV);
							
								// and we are done with this program record...
							}
							
						}
					}

				}
			}
		} catch (Exception e) {
			// Errors are only printed; any rows added before the failure remain in dataPD and are
			// still returned.
			e.printStackTrace();
		}
		
	
		// Final package of the data to be sent to the UI;
		Vector pdHeader = new Vector(1,1);
		// pd wraps the data and error tables under these two header names.
		pdHeader.addElement("data");
		pdHeader.addElement("error");
		
		pd.set_HEADER(pdHeader);
		try {
			pd.getRow().addElement(dataPD);
			pd.getRow().addElement(errorPD);
		}
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), " < stStudentProgramListLogic> ", "Error in Result Set:" + e.getMessage() + " " + e.getCause());
			miscLogFile.logStackTrace(sa.getUserName(), " < stStudentProgramListLogic> ", "Error in Result Set", e.getStackTrace());
		}

	
		return dataPD;

	}
	
	
	/**
	 * Turn a quoted CSV list into bind markers and collect its values
	 */
	private static String addListParams(String csv, Vector params) {
		// For example, "'A', 'B'" splits into "'A'" and " 'B'", which are trimmed and unquoted to
		// A and B, appended to params, and returned as "?,?". An item without quotes at both ends
		// is bound unchanged.
		StringBuffer marks = new StringBuffer();
		String[] items = csv.split(",");
		for (int i=0; i<items.length; i++) {
			String item = items[i].trim();
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length()-1);
			}
			params.addElement(item);
			if (i > 0) {
				marks.append(",");
			}
			marks.append("?");
		}
		return marks.toString();
	}
	
	
	/**
	 * Set up all of the error vector headers here
	 */
	private static Vector getErrorHeaders() {
		Vector headerV = new Vector(1,1);
		
		headerV.addElement("error");		// 0
		headerV.addElement("message");		// 1
		
		return headerV;
	}
	
	
	/**
	 * The order here must match the order in which getList appends values to each row. The
	 * numbered notes hold for the old schema; the new schema's address vector may shift every
	 * later position.
	 */
	private static Vector getDataHeaders(boolean useNewAddress) {
		
		Vector headerV = new Vector(1,1);
		headerV.addElement("stdistrict");		//0
		headerV.addElement("stschool");			//1
		headerV.addElement("stname");			//2
		headerV.addElement("stsidno");			//3
		headerV.addElement("ststateid");		//4
		headerV.addElement("stsisschool");		//5
		headerV.addElement("stgrade");			//6
		if (useNewAddress) {
			// we are using a new address schema
			Vector maddressV = getAddressData.getMailAddressVector();
			for (int am=0; am<maddressV.size(); am++) {
				headerV.addElement(maddressV.elementAt(am));
			}
		}
		else {
			// we are using the old address schema
			headerV.addElement("stadd1");			//7
			headerV.addElement("stadd2");			//8
			headerV.addElement("stcity");			//9
			headerV.addElement("ststate");			//10
			headerV.addElement("stzip");			//11
			headerV.addElement("stzip4");			//12
		}
		headerV.addElement("stprogram");		//13
		headerV.addElement("styear");			//14
		headerV.addElement("ststartdate");		//15
		headerV.addElement("stenddate");		//16
		headerV.addElement("starea");			//17
		headerV.addElement("hcode");			//18
		headerV.addElement("stlunch");			//19
		headerV.addElement("ecode");			//20
		headerV.addElement("edate");			//21
		headerV.addElement("lcode");			//22
		headerV.addElement("ldate");			//23
		headerV.addElement("begintype");		//24
		headerV.addElement("endtype");			//25
		headerV.addElement("services");			// 26
		headerV.addElement("strecnum");			// 27
		return headerV;
	}
	
	
}
