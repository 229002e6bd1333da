/*
 * Maintains zone approval records in the registrationzoneapp table and the student, registration
 * and code store rows tied to them. A caller passes a "process" value and the public getData entry
 * point sends it to one private handler. The handlers list, fetch, check, save, link and delete
 * zone records. Saving builds an INSERT or UPDATE from a column-to-value map, can generate a
 * unique student approval code, files an OOZ code store record through webStuMaster, and copies
 * the 911 address into the student master. All reads go through runQuery, which returns a
 * disconnected, scrollable copy of the rows, so callers can rewind it or read it after its
 * statement is closed. The handlers share no fields. The only shared state is the param map, which
 * saveSubmit changes so that the list it reloads afterward includes the registration join.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLGetSchoolName;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscLogFile;
import TalveLio.security.se2FA;
import TalveLio.system.syDMSSystemLogic;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Every member is static and there are no fields, so each call works only on the connection and
 * param map it is given.
 */
public class stORSZoneFormLogic {

	/**
	 * Entry point for the form. The scrubbed "process" value picks exactly one handler. A missing,
	 * non-String or unknown process matches no branch and returns an empty PamsData. The
	 * Connection is wrapped in a single PCLDataLink, and that same link is passed to whichever
	 * handler runs. This overload takes a Connection, while the private getData below takes a
	 * PCLDataLink, so the same name means both the dispatcher and the list query.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		String process = "";
		try{
			process = StringUtil.scrub((String)param.get("process"));
		} catch (Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error in getting mode", e.getStackTrace());
		}
		if (process.equals("getData")){
			pd = getData(dlink, param, sa);
		} else if (process.equals("saveSubmit")){
			pd = saveSubmit(dlink, param, sa);
		} else if (process.equals("saveSubmitCode")){
			pd = saveSubmitCode(dlink, param, sa);
		} else if (process.equals("getSchoolZone")){
			// This getSchoolZone overload takes string coordinates and no grade and returns a
			// PamsData. If any step throws, the error is logged and pd stays empty.
			try{
				String year = StringUtil.scrub((String)param.get("year"));
				String district = StringUtil.scrub((String)param.get("district"));
				String lat = StringUtil.scrub((String)param.get("lat"));
				String lon = StringUtil.scrub((String)param.get("lon"));
				pd = syDMSSystemLogic.getSchoolZone(dlink, lat, lon, year, district);
			} catch (Exception e){
				miscLogFile.logStackTrace("", getTitle(), "Error in getSchoolZone() ", e.getStackTrace());
			}
		} else if (process.equals("testdelete")){
			pd = getTestDelete(dlink, param, sa);
		} else if (process.equals("delete")){
			pd = getDelete(dlink, param, sa);
		} else if (process.equals("testDuplicate")){
			pd = getTestDuplicate(dlink, param, sa);
		} else if (process.equals("getSingleData")){
			pd = getSingleData(dlink, param, sa);
		} else if (process.equals("getFindOneInfo")){
			pd = getFindOneInfo(dlink, param, sa);
		}
		return pd;
	}

	/**
	 * Builds the grid of zone records for one year and district, ordered by last name and then
	 * first name. Each row's element order must match getDataHeader index for index, because the
	 * two are paired only by position.
	 */
	private static PamsData getData(PCLDataLink dlink, HashMap param, secAdd sa){
		PamsData returnData = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sa.getUserName();
		sa.getStaffID();
		String year = "";
		String district = "";
		boolean fromSubmit = false;
		try{
			year = StringUtil.scrub((String)param.get("year"));
		} catch (Exception e){}
		try{
			district = StringUtil.scrub((String)param.get("district"));
		} catch (Exception e){}
		try{
			// A missing "fromsubmit" key casts to null, and unboxing it throws, so the catch falls
			// back to false. Only saveSubmit puts true here.
			fromSubmit = (Boolean)param.get("fromsubmit");
		} catch (Exception e){
			fromSubmit = false;
		}
		Vector headers = getDataHeader();
		returnData.set_HEADER(headers);
		// recnum is aliased to rzrecnum so that the row can read it under the same name
		// getDataHeader uses for that column.
		String sql = "SELECT rza.recnum AS rzrecnum, rza.* FROM registrationzoneapp AS rza ";
		if (fromSubmit){
			// The join's columns are not selected, and it matches on both uuid and year against
			// distinct pairs, so each zone row meets at most one joined row.
			sql += "LEFT OUTER JOIN (SELECT DISTINCT rsstudentuuid, rsyear FROM registrationstudents) AS rs ON (rzstudentuuid = rs.rsstudentuuid AND rzyear = rs.rsyear) ";
		}
		sql += "WHERE rzyear = ? AND "
			+ "rzdistrict = ? "
			+ "ORDER BY rzlname, rzfname";
		ResultSet rs = null;
		try{
			rs = runQuery(dlink, sql, year, district);
			// first() checks whether any row came back, and beforeFirst() rewinds so the while
			// loop does not skip that first row. This works only because runQuery returns a
			// scrollable set.
			if (rs.first()){
			rs.beforeFirst();
				while (rs.next()){
					//need to allow for records to be marked for deletion
					String lName = StringUtil.scrub(rs.getString("rzlname")).toUpperCase();
					String fName = StringUtil.scrub(rs.getString("rzfname")).toUpperCase();
					String name = lName + ", " + fName;
					Vector row = new Vector();
					// This empty cell fills the "Delete" column at index 0.
					row.addElement("");
					row.addElement(StringUtil.scrub(rs.getString("rzyear")));//1
					row.addElement(name);
					row.addElement(StringUtil.scrub(rs.getString("rzdob")));
					row.addElement(StringUtil.scrub(rs.getString("rzrequestedsch")));
					row.addElement(StringUtil.scrub(rs.getString("rzapprovedsch")));//5
					row.addElement(StringUtil.scrub(rs.getString("rzapprovedcodes")));
					row.addElement(StringUtil.scrub(rs.getString("rzstudentapprovalcode")));
					row.addElement(StringUtil.scrub(rs.getString("rzbegindate")));
					row.addElement(StringUtil.scrub(rs.getString("rzenddate")));
					row.addElement(StringUtil.scrub(rs.getString("rzenteredwho")));
					Date eDate = null;
					String teDate = "";
					try{
						// A NULL date comes back as null and makes format throw, so the cell stays
						// "" instead of breaking the row.
						eDate = rs.getDate("rzentereddate");
						teDate = sdf.format(eDate);
					} catch (Exception e){}
					row.addElement(teDate);//11
					String creatwho = StringUtil.scrub(rs.getString("rzcreatewho"));
					String createName = "";
					// When rzcreatewho is empty, getCreateName returns null, so that cell holds
					// null rather than "".
					createName = getCreateName(dlink, creatwho, district);
					row.addElement(createName);
					Date cDate = null;
					String tcDate = "";
					try{
						cDate = rs.getDate("rzcreatedate");
						tcDate = sdf.format(cDate);
					} catch (Exception e){}
					row.addElement(tcDate);
					row.addElement(StringUtil.scrub(rs.getString("rzstuaddressuuid")));
					row.addElement(StringUtil.scrub(rs.getString("rzstuaddressaduuid")));//15
					row.addElement(StringUtil.scrub(rs.getString("rzstuaddress1")));
					row.addElement(StringUtil.scrub(rs.getString("rzstuaddress2")));
					row.addElement(StringUtil.scrub(rs.getString("rzstucity")));
					row.addElement(StringUtil.scrub(rs.getString("rzstustate")));
					row.addElement(StringUtil.scrub(rs.getString("rzstuzip")));//20
					row.addElement(StringUtil.scrub(rs.getString("rzstuzip4")));//21
					row.addElement(StringUtil.scrub(rs.getString("rzstudentuuid")));
					row.addElement(StringUtil.scrub(rs.getString("rzrecnum")));
					// rzcsuuid travels with the row so a later delete can find the linked
					// codestore record.
					row.addElement(StringUtil.scrub(rs.getString("rzcsuuid")));	//24	For deleting OOZ record
					row.addElement(StringUtil.scrub(rs.getString("rzsidno")));	//25

					returnData.addRow(row);
				}//end while
			}//end first
		} catch (Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error in getData() resultSet", e.getStackTrace());
		}//end get resultset
		return returnData;
	}
	
	/**
	 * Returns one whole zone record by recnum. The header is the table's own column names, with
	 * recnum renamed to rzrecnum. An empty or non-numeric recnum makes Long.valueOf throw, and the
	 * call then returns an empty PamsData after logging.
	 */
	private static PamsData getSingleData(PCLDataLink dlink, HashMap param, secAdd sa){
		PamsData returnData = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String recnum = "";
		try{
			recnum = StringUtil.scrub((String)param.get("recnum"));
		} catch (Exception e){}
		String sql = "SELECT * "
				+ "FROM registrationzoneapp "
				+ "WHERE recnum = ?";
		ResultSet rs = null;
		try{
			rs = runQuery(dlink, sql, Long.valueOf(recnum));
			if (rs.first()){
				Vector headerV = new Vector(1,1);
				// JDBC column positions start at 1, so loop index a reads column a+1.
				for (int a=0;a<rs.getMetaData().getColumnCount();a++){
					if (rs.getMetaData().getColumnName(a+1).equals("recnum"))
						headerV.addElement("rzrecnum");
					else
						headerV.addElement(rs.getMetaData().getColumnName(a+1));
				}
				returnData.set_HEADER(headerV);

				Vector rowV = new Vector(1,1);
				for (int a=0;a<rs.getMetaData().getColumnCount();a++){
					String temp = rs.getString(a+1);
					// A NULL column becomes "" before trimming, so every cell is a non-null
					// string.
					if (temp == null) temp = "";
					temp = temp.trim();
					rowV.addElement(temp);
				}
				returnData.addRow(rowV);
			}//end rs.first()
		} catch (Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error in getSingleData() resultSet", e.getStackTrace());
		}//end get resultset
		return returnData;
	}//end getSingleData

	/* method: getFindOneInfo
	 * @param dlink - data link to database
	 * @param param - has of values needed for search and process
	 * @param sa - security agreement of logged in user
	 * @return
	 * Methodology: gets the demography information from the student master and returns
	 * it and the schools zone information in a PamsData object
	 */
	public static PamsData getFindOneInfo(PCLDataLink dlink, HashMap param, secAdd sa){
		// The body reads one student-master row by year, district, school and sidno. It then
		// computes the zone school from the student's 911 coordinates and returns a single row
		// laid out as the headers below.
		Connection con = dlink.getConnection();
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String year = "";
		String district = "";
		String school = "";
		String sidno = "";
		String gradeS = "";
		// -99 is what the zone lookup receives when the grade parameter is missing or not an
		// integer.
		int grade = -99;
		try{
			year = StringUtil.scrub((String)param.get("year"));
		} catch (Exception e){}
		try{
			district = StringUtil.scrub((String)param.get("district"));
		} catch (Exception e){}
		try{
			school = StringUtil.scrub((String)param.get("school"));
		} catch (Exception e){}
		try{
			sidno = StringUtil.scrub((String)param.get("sidno"));
		} catch (Exception e){}
		try{
			gradeS = StringUtil.scrub((String)param.get("grade"));
			grade = Integer.parseInt(gradeS);
		} catch (Exception e){}
		
		Vector headers = new Vector(1,1);
		headers.addElement("stfname");	//0
		headers.addElement("stlname");
		headers.addElement("stbirthdate");
		headers.addElement("add1");
		headers.addElement("add2");
		headers.addElement("city");
		headers.addElement("state");
		headers.addElement("zip");	//7
		headers.addElement("zip4");
		headers.addElement("lat");
		headers.addElement("lon");
		headers.addElement("zonesch");	//11
		pd.set_HEADER(headers);
		
		// The join on staddressad911uuid adds the addresses columns, but the row is built only
		// from the stu0001 columns. Only the first matching student is used.
		String sql = "SELECT stfname, stlname, stbirthdate, staddress1, staddress2, stcity, ststate, "
				+ "stzip, stzip4, staddressad911uuid, staddress911lat, staddress911lon, ad.* "
				+ "FROM stu0001 "
				+ "LEFT OUTER JOIN addresses AS ad ON (staddressad911uuid = aduuid) "
				+ "WHERE styear = ? "
				+ "AND stdistrict = ? "
				+ "AND stschool = ? "
				+ "AND stsidno = ?";
		ResultSet rs = null;
		try{
			rs = runQuery(dlink, sql, year, district, school, sidno);
			if (rs.first()){
				Vector row = new Vector(1,1); 
				row.addElement(StringUtil.scrub(rs.getString("stfname")));
				row.addElement(StringUtil.scrub(rs.getString("stlname")));
				row.addElement(StringUtil.scrub(rs.getString("stbirthdate")));
				// getDouble returns 0.0 for a SQL NULL, so a student without coordinates is sent
				// as "0.0".
				double latD = rs.getDouble("staddress911lat");
                String latS = "99";
				try {
					latS = String.valueOf(latD);
				} catch (NumberFormatException e) {
					latS = "99";
				}
                double lonD = rs.getDouble("staddress911lon");
                String lonS = "99";
				try {
					lonS = String.valueOf(lonD);
				} catch (NumberFormatException e) {
					lonS = "99";
				}
				// Coordinates are read first but appended after zip4, so they land at header
				// positions lat and lon.
				row.addElement(StringUtil.scrub(rs.getString("staddress1")));
				row.addElement(StringUtil.scrub(rs.getString("staddress2")));
				row.addElement(StringUtil.scrub(rs.getString("stcity")));
				row.addElement(StringUtil.scrub(rs.getString("ststate")));
				row.addElement(StringUtil.scrub(rs.getString("stzip")));	//7
				row.addElement(StringUtil.scrub(rs.getString("stzip4")));
				row.addElement(latS);
				row.addElement(lonS);
				
				String zoneSch = "";
				try{
					// This getSchoolZone overload takes a grade and returns a school code string.
					// The school's name is then appended after a space, for example code 012 with
					// name N gives "012 N". If the name lookup fails the bare code is kept, and if
					// the zone lookup fails the cell stays "".
					zoneSch = syDMSSystemLogic.getSchoolZone(dlink, latS, lonS, year, grade, district);
					try{
						PCLGetSchoolName gsn = new PCLGetSchoolName(con);
						String temp = "";
						temp = gsn.GetSchoolName(year, zoneSch, district);
						zoneSch = zoneSch+" "+temp;
					} catch (Exception e){
						miscLogFile.logStackTrace("", getTitle(), "Error in returnTableData() checking request school", e.getStackTrace());
					}	
				} catch (Exception e){
					miscLogFile.logStackTrace("", getTitle(), "Error in getSchoolZone() ", e.getStackTrace());
				}
				row.addElement(zoneSch);
				pd.addRow(row);
			}
	} catch (Exception e){
		miscLogFile.logStackTrace("",getTitle(),"Error in result query",e.getStackTrace());
	}
	
		return pd;
	}//end getFindOneInfo


	/**
	 * Turns a login name into "First Last" from personalinfo and adminpass within the district. A
	 * null or empty login returns null. When several distinct names match, the last one read wins.
	 * No match, or a failed query, falls back to the login itself.
	 */
	public static String getCreateName(PCLDataLink dlink, String createwho, String district){
		String name = "";
		if ((createwho != null) && !(createwho.equals(""))){
			String userQuery = "SELECT DISTINCT BTRIM(pefirstname) "
					+ "|| ' ' || BTRIM(pelastname) AS name "
					+ "FROM personalinfo, adminpass "
					+ "WHERE addistrict = ? "
					+ "AND pedistrict = addistrict "
					+ "AND pesid = adid "
					+ "AND aduser = ?";
			ResultSet rs2 = null;
			try{
				rs2 = runQuery(dlink, userQuery, district, createwho);
				if (rs2 != null){
					while (rs2.next()){
						name = StringUtil.scrub(rs2.getString("name"));
					}//end while resultset
				}//end if rs2 != null
			} catch (Exception e){
				miscLogFile.logStackTrace("", getTitle(), "Error in getCreatName()", e.getStackTrace());
			}//end try resultSet
			if (name.equals("")) name = createwho;
			return name;
		}
		return null;
	}

	/**
	 * Saves one zone record. A blank recnum means INSERT, and otherwise the record is updated by
	 * recnum. Columns and values come from tableMap, and audit fields come from sa. Both paths can
	 * file an OOZ code store record through webStuMaster, and the student's 911 address is then
	 * copied into the student master. The returned row holds status, the approval code (under the
	 * "message" header), the saving user's name, today's date and the reloaded list. Failure rows
	 * hold four elements, with an error code in second place.
	 */
	private static PamsData saveSubmit(PCLDataLink dlink, HashMap param, secAdd sa){
		Connection con = dlink.getConnection();
		PamsData returnData = new PamsData();
		codeStoreRecord cs = null;
		Vector returnV = new Vector();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		returnData.get_HEADER().addElement("createwho");
		returnData.get_HEADER().addElement("createdate");
		returnData.get_HEADER().addElement("tabledata");
		PamsData tableData = new PamsData();
		String status = "";
		String message = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		miscGetConnectionURL mgc = new miscGetConnectionURL(con);
		String ip = mgc.getipAddress();
		String user = sa.getUserName();
		String userid = sa.getStaffID();
		String country = sa.getCountry();
		String state = sa.getState();
		String version = "";
		// tableMap maps column names to values, which are Strings or Dates. Everything from here
		// to the address update runs in one try. An exception there leaves status as "" and skips
		// the remaining steps, but the result row is still built.
		HashMap tableMap = (HashMap)param.get("tableMap");
		String year = StringUtil.scrub((String)param.get("year"));
		String district = StringUtil.scrub((String)param.get("district"));
		String geolat = StringUtil.scrub((String)param.get("geolat"));
		String geolon = StringUtil.scrub((String)param.get("geolon"));
		String grade = StringUtil.scrub((String)param.get("grade"));
		String csuuid = StringUtil.scrub((String)param.get("rzcsuuid"));
		// The fromFindOne flag is read outside any try. A missing key unboxes null and throws out
		// of this method.
		boolean fromFindOne = (Boolean)param.get("fromFindOne");
		boolean dms = syDMSSystemLogic.getDMS(sa);//system is DMS
		double lat = 99;
		// Unparseable or blank coordinates fall back to 99.0. For example, geolat "" gives lat
		// 99.0, which is stored in the new address record.
		try{
			lat = Double.parseDouble(geolat);
		} catch (NumberFormatException e){
			lat = 99.0;
		}
		double lon = 99;
		try{
			lon = Double.parseDouble(geolon);
		} catch (NumberFormatException e){
			lon = 99.0;
		}
		String recnum = "";
		String approvalCode = "";
		try{
			Iterator it = tableMap.keySet().iterator();
			String key = "";
			String insertHeader = "INSERT INTO registrationzoneapp (";
			String insertData = ") VALUES (";
			String updatesql = "UPDATE registrationzoneapp SET ";
			version = StringUtil.scrub((String)param.get("version"));
			recnum = StringUtil.scrub((String)param.get("recnum"));
			boolean insert = false;
			boolean codeA = false;//when the approval code is an "A" allow an approval code to be generated
			// recnum is the only thing that decides between INSERT and UPDATE.
			if (recnum.equals("")) insert = true;
			String saveDate = "";
			String stuadd1[] = new String[3];
			String stuadd2 = "";
			String stucity = "";
			String stustate = "";
			String stuzip = "";
			String stuzip4 = "";
			String sidno = "";
			String zoneReqSch = "";
			String zoneCode = "";
			String zoneAppSch = "";
			String zoneBeginDate = "";
			String zoneEndDate = "";
			String zoneSch = "";
			// The zone school is computed only on DMS systems. An empty grade is sent as 99, and
			// any failure leaves zoneSch as "", which then ends up in the code store begin type.
			if (dms){
				int gradei = 99;
				try{
					if (!(grade.equals(""))) gradei = Integer.parseInt(grade);
					zoneSch = syDMSSystemLogic.getSchoolZone(dlink, geolat, geolon, year, gradei, district);
				} catch (Exception e){}
			}
			while (it.hasNext()){
				key = (String)it.next();
				// Keys become column names in the SQL text, so recnum, which is used only in the
				// WHERE clause, and any key containing anything other than letters, digits or
				// underscores are skipped.
				if (key.equals("recnum") || !key.matches("\\w+")) continue;
				if (key.equals("rzrequestedsch")) zoneReqSch = StringUtil.scrub((String)tableMap.get(key));
				else if (key.equals("rzapprovedcodes")) zoneCode = StringUtil.scrub((String)tableMap.get(key));
				else if (key.equals("rzapprovedsch")){
					zoneAppSch = StringUtil.scrub((String)tableMap.get(key));
					// Only the first three characters of the approved school are kept for the code
					// store. For example, "012 North" becomes "012".
					if (zoneAppSch.length() > 3) zoneAppSch = zoneAppSch.substring(0,3);
				} else if (key.equals("rzsidno")) sidno = StringUtil.scrub((String)tableMap.get(key));
				Object data = tableMap.get(key);
				if (data == null){
					data = StringUtil.prepSql((String)data);
					if (insert){
						insertHeader += key+",";
						insertData += data+",";
					} else {
						updatesql += key + " = " + data+",";
					}
					continue;
				}		    	
		    	// Dates are written as yyyy-MM-dd text. The begin and end dates are also kept for
		    	// the code store record.
		    	if (data instanceof Date){
		    		saveDate = "";
		    		try{
		    			saveDate = sdf.format(data);
		    		} catch (Exception e){}
		    		if (key.equals("rzbegindate")) zoneBeginDate = saveDate;
		    		else if (key.equals("rzenddate")) zoneEndDate = saveDate;
		    		if (insert){
		    			insertHeader += key+",";
		    			insertData += StringUtil.prepSql(saveDate)+",";
		    		} else {
		    			updatesql += key + " = "+StringUtil.prepSql(saveDate)+",";
		    		}
		    		continue;
		    	}

				if (key.equals("rzstuaddress1")) stuadd1 = StringUtil.processAddress((String)data);
				else if (key.equals("rzstuaddress2")) stuadd2 = (String)data;
				else if (key.equals("rzstucity")) stucity = (String)data;
				else if (key.equals("rzstustate")){
					stustate = (String)data;
					// The state is cut to two characters, both for the address record here and for
					// the SQL value below. For example, "OHIO" becomes "OH".
					if (stustate.length() > 2) stustate = stustate.substring(0,2);
				}
				else if (key.equals("rzstuzip")) stuzip = (String)data;
				else if (key.equals("rzstuzip4")) stuzip4 = (String)data;
				//send to statement
				String keydata = StringUtil.scrub((String)tableMap.get(key));
				if (key.equals("rzapprovedcodes")){
					if (keydata.startsWith("A")) codeA = true;
				}
				if (key.equals("rzstustate") && keydata.length() > 2){
					keydata = keydata.substring(0,2);
				}
				// Single quotes are replaced by backticks before prepSql. For example, O'NEIL is
				// stored as O`NEIL.
				if (keydata.contains("'")) keydata = keydata.replaceAll("'","`");
				keydata = StringUtil.prepSql(keydata);
				// Every column and value ends with a comma, and the trailing comma is removed once
				// the map has been read.
				if (insert){
					insertHeader += key+",";
					insertData += keydata+",";
				} else {
					updatesql += key + " = "+keydata+",";
				}
			}//end while map
			//add new address
			AddressRecord adRec = new AddressRecord();
			String aduuid = "";
			try{
			if (country.equals("US")){
				adRec.setAdhouseno(stuadd1[0]);
				adRec.setAdstreetname(stuadd1[1]);
				adRec.setAdstreetsuffix(stuadd1[2]);
				adRec.setAdsubstreet1(stuadd2);
				adRec.setAdcity(stucity);
				adRec.setAdprovincestate(stustate);
				adRec.setAdzip(stuzip);
				adRec.setAdzip4(stuzip4);
				adRec.setAdLat(lat);
				adRec.setAdLon(lon);
				aduuid = getAddressData.processAddress(adRec, con);
				adRec.setAduuid(aduuid);
			}
			} catch (Exception e){
				miscLogFile.logStackTrace("", getTitle(), "Error in creating address record", e.getStackTrace());
			}
			//set sql and build string
			Date asOfD = new Date();
			String asofdate = sdf.format(asOfD);
			String stuSql = "SELECT stschool FROM stu0001 "
					+ "WHERE stdistrict = ? "
					+ "AND styear = ? "
					+ "AND (stedate IS NULL OR stedate <= '" + asofdate + "') "
					+ "AND (stldate IS NULL OR stldate > '" + asofdate + "') "
					+ "AND stsidno = ?";
			if (insert){
				if (insertHeader.length() > 0){
					// Every insert gets a new csuuid, which replaces any rzcsuuid passed in. The
					// same value is stored on the zone row and on the OOZ code store record
					// created below, which is how the two are linked.
					csuuid = UUID.randomUUID().toString();
					insertHeader = insertHeader.substring(0,insertHeader.length()-1);
					insertData = insertData.substring(0,insertData.length()-1);
					String insertSql = "";
					insertHeader += ", rzcountry, rzstate, rzcreatewho, rzcreateid, rzcreateip, "
							+ "rzcreatedate, rzcreateversion, rzstuaddressuuid, rzcsuuid";
					// Creation audit columns are appended after the tableMap columns. The create
					// date comes from the database's current_timestamp, not the application clock.
					insertData += ", "+StringUtil.prepSql(country)+", "+StringUtil.prepSql(state)
						+", "+StringUtil.prepSql(user)+", "+StringUtil.prepSql(userid)
						+", "+StringUtil.prepSql(ip)+", current_timestamp"
						+", "+StringUtil.prepSql(version)+", "+StringUtil.prepSql(aduuid)
						+", " + StringUtil.prepSql(csuuid);
					//check for code A and then generate the code. will need to keep testing random
					//keys until on is found that is not in the database
					if (codeA){
						se2FA se2 = new se2FA(param,con);
						se2.setCodeLength(8);
						se2.setNumChar(16);
						approvalCode = se2.generateCode();
						//test to be sure not already in database. if it is run a new code
						//this will need to loop over many queries until a unique code is generated
						boolean canRun = false;
						while (!canRun){
							String testSql = "SELECT rzstudentapprovalcode FROM registrationzoneapp";
							try{
								ResultSet rs = dlink.executeQuery(testSql);
								canRun = true;
								String tempCode = "";
								if (rs.first()){
									rs.beforeFirst();
									while (rs.next()){
										tempCode = StringUtil.scrub(rs.getString("rzstudentapprovalcode"));
										if (tempCode.equals(approvalCode)){
										   canRun = false;
										   approvalCode = se2.generateCode();
										   break;
										}//end if match
									}//end while resultset loop
								}//end if first
							} catch (Exception e){
								miscLogFile.logStackTrace("", getTitle(), "Error testing student approval code", e.getStackTrace());
								approvalCode = "";
								break;
							}//end catch error
						}//end while !candrun
						if (canRun){
							insertHeader += ", rzstudentapprovalcode";
							insertData += ", "+StringUtil.prepSql(approvalCode);
						}
					}//end if codeA
					insertSql = insertHeader+insertData+")";
					try {
						dlink.executeUpdate(insertSql);
						status = "success";
						// This writes into the caller's param map, so getData adds the
						// registration join, and the caller also sees the flag afterward.
						param.put("fromsubmit", true);
				        tableData = getData(dlink, param, sa);
					} catch (Exception e) {
						status = "failed";
						message =  "e002735 " + e.getMessage();
						returnV.addElement(status);
						returnV.addElement(message);
						returnV.addElement("");
						returnV.addElement("");
						try {
							returnData.addRow(returnV);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						return returnData;
					}
				}//end if insertHeader
				// When the save came from the find-one lookup, an OOZ code store record is built.
				// It records the requested school, the approved code, the computed zone school cut
				// to three characters, today's school of residence, the begin and end dates, and
				// the csuuid shared with the new zone row.
				if (fromFindOne){
		//This is used to create the Out of Zone code store record as necessary
					try{
						//need to get school of residence as reference
						ResultSet rs = runQuery(dlink, stuSql, district, year, sidno);
						String stschool = "";
						if (rs.first()){
							stschool = StringUtil.scrub(rs.getString("stschool"));
						}
							cs = new codeStoreRecord();
							cs.setCsyear(year);
							cs.setCsdistrict(district);
							cs.setCstype("OOZ");
							cs.setCssidno(sidno);
							cs.setCsschool(zoneReqSch);	//seemingly what the student requested to attend
							cs.setCscode(zoneCode);//the "R" code the system gave as information and
													//used to append to the zone recommended school
							if (zoneSch.length() > 3) zoneSch = zoneSch.substring(0,3);	//just making sure things are formatted properly
							cs.setCsbegintype(zoneSch);	//the in-zone school as recommended by the system
							cs.setCsrefsite(stschool);//the school of residence from student master
							cs.setCsapproveddate(zoneBeginDate);
							cs.setCsenddate(zoneEndDate);
							cs.setCscreatewho(sa.getUserName());
							cs.setCscreateip(ip);
							cs.setCscreatedate(stORSReviewFormLogic.getFormatedNewDate(new Date()));
							cs.setCsuuid(csuuid);
							} catch(Exception e){
							miscLogFile.logStackTrace("", getTitle(), "failed^Error creating codestore Record: ", e.getStackTrace());
						}
					// The record is saved by stuMasterProcess with process "saveooz". Its "errors"
					// set reports "success" when all went well. Each outcome is appended to
					// message with a "$" separator.
					HashMap oozParam = new HashMap();
					oozParam.put("sidno",sidno);
					oozParam.put("district",district);
					oozParam.put("codestore", cs);
					oozParam.put("process","saveooz");
					PamsData oozPD = null;
					try{
						oozPD = webStuMaster.stuMasterProcess(con, oozParam, sa);
						// proccess results and condense down to the insight
						if (oozPD != null){
							oozPD.first();
							PamsData oozErrors = (PamsData)oozPD.getObject("errors");
							if (oozErrors.first()){
								if (!oozErrors.getString("error").equals("success"))//the return will be "success" when ok 
									message += "$Error creating new OOZ Record: " + oozErrors.getString("error");
								else message += "$New OOZ Record Created";
							}
						}
					} catch (Exception e){
						message += "$Error creating new OOZ Record: " + e.getMessage();
					}
				}//end if fromFindOne
			} else {	//this is an update
				// This removes the trailing comma before the change audit columns are added.
				if (updatesql.length() > 0){
					updatesql = updatesql.substring(0, updatesql.length()-1);
				}
				updatesql += ", rzchangewho = " + StringUtil.prepSql(user) + ", rzchangeid = " + StringUtil.prepSql(userid)
						+ ", rzchangeip = " + StringUtil.prepSql(ip) + ", rzchangedate = current_timestamp"
						+ ", rzchangeversion = " + StringUtil.prepSql(version)+", rzstuaddressuuid = "+StringUtil.prepSql(aduuid);
				// A zone row without a csuuid gets a new one in the same UPDATE, so the code store
				// record saved below can be linked to it.
				if (csuuid.equals("")){
					//creates uuid to connect the codestore and the zoneApproval records
					//this should never happen, but this guarantees a link is there
					csuuid = UUID.randomUUID().toString();
					//adds it to the update string
					updatesql += ", rzcsuuid = " + StringUtil.prepSql(csuuid);
				}
				// RETURNING makes the UPDATE produce a result set, so runQuery can run it and read
				// back the stored approval code, which the form does not send.
				updatesql += " WHERE recnum = ? RETURNING rzstudentapprovalcode";
				try {
					ResultSet rs = runQuery(dlink, updatesql, Long.valueOf(recnum));
					if (rs.first()){
						approvalCode = StringUtil.scrub(rs.getString("rzstudentapprovalcode"));
					}
					status = "success";
					param.put("fromsubmit",true);
					tableData = getData(dlink, param, sa);
				} catch (Exception e) {
					status = "failed";
					message = "e002733 1" + e.getMessage();
					returnV.addElement(status);
					returnV.addElement(message);
					returnV.addElement("");
					returnV.addElement("");
					try {
						returnData.addRow(returnV);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					return returnData;
				}
				// With a sidno, the code store record linked by csuuid is looked up. If found, its
				// recnum is reused so saveooz rewrites that record. If none exists, the csuuid is
				// set so a new linked record is made instead.
				if (!(sidno.equals(""))){
					//if needed update code store
					ResultSet uuidRS = getCodeStoreRS(dlink,csuuid);
					String csrecnum = "";
					if (uuidRS.first()) csrecnum = StringUtil.scrub(uuidRS.getString("recnum"));
					ResultSet rs = runQuery(dlink, stuSql, district, year, sidno);
					String stschool = "";
					if (rs.first()){
						stschool = StringUtil.scrub(rs.getString("stschool"));
					}
					try{
						cs = new codeStoreRecord();
						cs.setRecnum(csrecnum);//reusing this record for cs
						cs.setCsyear(year);
						cs.setCsdistrict(district);
						cs.setCsschool(zoneReqSch);	//seemingly what the student requested to attend
						cs.setCscode(zoneCode);//the "R" code the system gave as information and
												//used to append to the zone recommended school
						if (zoneSch.length() > 3) zoneSch = zoneSch.substring(0,3);	//just making sure things are formatted properly
						cs.setCsbegintype(zoneSch);	//the in-zone school as recommended by the system
						cs.setCsrefsite(stschool);//the school of residence from student master
						cs.setCsapproveddate(zoneBeginDate);
						cs.setCsenddate(zoneEndDate);
						cs.setCschangewho(sa.getUserName());
						cs.setCschangeip(ip);
						cs.setCschangedate(stORSReviewFormLogic.getFormatedNewDate(new Date()));
						if (csrecnum.equals(""))cs.setCsuuid(csuuid);//new since if there was not one UUID was created and is being transfered here
						HashMap oozParam = new HashMap();
						oozParam.put("sidno",sidno);
						oozParam.put("district",district);
						oozParam.put("codestore", cs);
						oozParam.put("process","saveooz");
						PamsData oozPD = null;
						try{
							oozPD = webStuMaster.stuMasterProcess(con, oozParam, sa);
							// proccess results and condense down to the insight
							if (oozPD != null){
								oozPD.first();
								PamsData oozErrors = (PamsData)oozPD.getObject("errors");
								if (oozErrors.first()){
									if (!oozErrors.getString("error").equals("success"))//the return will be "success" when ok 
										message += "$Error creating new OOZ Record: " + oozErrors.getString("error");
									else message += "$New OOZ Record Created";
								}
							}
						} catch (Exception e){
							message += "$Error creating new OOZ Record: " + e.getMessage();
						}
					} catch(Exception e){
						miscLogFile.logStackTrace("", getTitle(), "failed^Error creating codestore Record: ", e.getStackTrace());
					}
				}//end if !sidno.equals("")
			}//end if insert


		//update the student master address
		if (!(sidno.equals(""))) updateStuMasterAddress(dlink, district, year, asofdate, sidno, adRec, aduuid);
		
		} catch (Exception e){
			
		}
		// The success row is assembled here. approvalCode is "" unless an insert generated one or
		// an update read one back.
		returnV.addElement(status);
		returnV.addElement(approvalCode);
		String createName = "";
		try{
			createName = getCreateName(dlink, user, district);
		} catch (Exception e){
		}
		returnV.addElement(createName);
		try{
			Date now = new Date();
			String nowS = sdf.format(now);
			returnV.addElement(nowS);
		} catch (Exception e){
			returnV.addElement("");
		}
		returnV.addElement(tableData);
		try {
			returnData.addRow(returnV);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	
	}//end saveSubmit

	/**
	 * @param dlink: is the database link for the query
	 * @param param: hashmap of values connected to the query
	 * @param sa: the security agreement to query into
	 * @return returnData: the status, message, approved school and approved codes
	 */
	private static PamsData saveSubmitCode(PCLDataLink dlink, HashMap param, secAdd sa){
		// The body links a zone record to a registering student by approval code. It requires the
		// same year and district, a registrationstudents row with that studentuuid, and an exact
		// case-insensitive name and birthdate match. On a match it stamps the zone row with the
		// student uuid and entered audit fields, then copies approved school, codes, address uuid
		// and code into the registration row. Error codes: e002731 no match, e002732 query
		// failure, e002733 2 zone update failure, e002734 registration update failure.
		Connection con = dlink.getConnection();
		PamsData returnData = new PamsData();
		Vector returnV = new Vector();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		returnData.get_HEADER().addElement("rzapprovedsch");
		returnData.get_HEADER().addElement("rzapprovedcodes");
		
		miscGetConnectionURL mgc = new miscGetConnectionURL(con);
		String ip = mgc.getipAddress();
		String user = sa.getUserName();
		// status starts as "success", so a run with no failure falls through and returns it with
		// an empty message.
		String status = "success";
		String message = "";
		String oozSch = "";
		String oozCode = "";
		String year = "";
		String district = "";
		String stuUUID = "";
		String approvalCode = "";
		try{
			year = StringUtil.scrub((String)param.get("year"));
		} catch (Exception e){}
		try{
			district = StringUtil.scrub((String)param.get("district"));
		} catch (Exception e){}
		try{
			stuUUID = StringUtil.scrub((String)param.get("studentuuid"));
		} catch (Exception e){}
		try{
			approvalCode = StringUtil.scrub((String)param.get("studentapprovalcode"));
		} catch (Exception e){}
		String sql = "SELECT rz.* "
				+ "FROM registrationzoneapp AS rz, registrationstudents "
				+ "WHERE rzyear = ? AND rzyear = rsyear "
				+ "AND rzdistrict = ? "
				+ "AND rzstudentapprovalcode = ? "
				+ "AND UPPER(rzlname) = UPPER(rslname) "
				+ "AND UPPER(rzfname) = UPPER(rsfname) "
				+ "AND rzdob = rsbirthdate "
				+ "AND rsstudentuuid = ? ";
		ResultSet rs = null;
		try{
			rs = runQuery(dlink, sql, year, district, approvalCode, stuUUID);
			//the search is based on these elements. Only one should be found
			if (rs.first()){
				//record found, continue with the updates
				oozSch = StringUtil.scrub(rs.getString("rzapprovedsch"));
				oozCode = StringUtil.scrub(rs.getString("rzapprovedcodes"));
				String adduuid = StringUtil.scrub(rs.getString("rzstuaddressuuid"));
				//update the zone approval record first
				String updateRZSql = "UPDATE registrationzoneapp "
						+ "SET rzstudentuuid = "+StringUtil.prepSql(stuUUID)+", "
						+ "rzenteredwho = "+StringUtil.prepSql(user+"/SchoolEntered")+", "
						+ "rzenteredip = "+StringUtil.prepSql(ip)+", "
						+ "rzentereddate = current_timestamp "
						+ "WHERE rzstudentapprovalcode = " + StringUtil.prepSql(approvalCode);
				try{
					dlink.executeUpdate(updateRZSql);
				} catch (Exception e){
					status = "failed";
					message = "e002733 2"+e.getMessage();
					returnV.addElement(status);
					returnV.addElement(message);
					returnV.addElement(oozSch);
					returnV.addElement(oozCode);
					try {
						returnData.addRow(returnV);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					return returnData;
				}
				//update the registration student record
				String updateRSSql = "UPDATE registrationstudents"
						+ " SET rsoutofzonesch = " + StringUtil.prepSql(oozSch) + ", "
						+ "rsoutofzonecode = " + StringUtil.prepSql(oozCode) + ", "
						+ "rsaddress911uuid = " + StringUtil.prepSql(adduuid)
						+ ", rszoneapprovalcode = " + StringUtil.prepSql(approvalCode) + " "
						+ "WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID);	//the uuid from the student record
				try{
					dlink.executeUpdate(updateRSSql);
				} catch (Exception e){
					status = "failed";
					message = "e002734 "+e.getMessage();
					returnV.addElement(status);
					returnV.addElement(message);
					returnV.addElement(oozSch);
					returnV.addElement(oozCode);
					try {
						returnData.addRow(returnV);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					return returnData;
				}
			} else {
				status = "failed";
				message = "e002731";
				returnV.addElement(status);
				returnV.addElement(message);
				returnV.addElement(oozSch);
				returnV.addElement(oozCode);
				try {
					returnData.addRow(returnV);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				return returnData;
			}
		} catch (Exception e){
			status = "failed";
			message = "e002732 "+e.getMessage();
			returnV.addElement(status);
			returnV.addElement(message);
			returnV.addElement(oozSch);
			returnV.addElement(oozCode);
			try {
				returnData.addRow(returnV);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			return returnData;
		}
		returnV.addElement(status);
		returnV.addElement(message);
		returnV.addElement(oozSch);
		returnV.addElement(oozCode);
		try {
			returnData.addRow(returnV);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnData;
	}//end saveSubmitCode

	/**
	 * @param dlink: is the database link for the query
	 * @param param: hashmap of values connected to the query
	 * @param sa: the security agreement to query into
	 * @return returnData: returns a message if the record does exist or if it is still editable
	 * method: getTestDelete
	 */
	private static PamsData getTestDelete(PCLDataLink dlink, HashMap param, secAdd sa){
		// The body answers whether a zone record may still be deleted. It returns "failed" when a
		// registrationstudents row for the year carries the record's approval code, and "success"
		// when none does or when the query itself throws.
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		String year = "";
		String recnum = "";
		String rzstudentapprovalcode = "";
		try{
			year = StringUtil.scrub((String)param.get("year"));
		} catch (Exception e){}
		try{
			recnum = StringUtil.scrub((String)param.get("recnum"));
		} catch (Exception e){
			// This is reached only when the recnum value is not a String, and it answers "failed"
			// right away.
			Vector rowV = new Vector(1,1);
			rowV.addElement("failed");
			try {
				returnData.addRow(rowV);
			} catch (Exception ex) {
				miscLogFile.logStackTrace("", getTitle(), "Error with recnum in getTestDelete()", ex.getStackTrace());
			}
			return returnData;
		}
		try{
			rzstudentapprovalcode = StringUtil.scrub((String)param.get("rzstudentapprovalcode"));
		} catch (Exception e){}
		//check to see if student has been entered into registration
		String sql = "SELECT rslname FROM registrationstudents, registrationzoneapp "
				+ " WHERE rszoneapprovalcode = ? "
				+ "AND rzstudentapprovalcode = rszoneapprovalcode "
				+ "AND rsyear = ?";//if the record exists it is in registration of the current year
		ResultSet rs = null;
		try{
			rs = runQuery(dlink, sql, rzstudentapprovalcode, year);
			if (rs.first()){
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				try {
					returnData.addRow(rowV);
				} catch (Exception ex) {
					miscLogFile.logStackTrace("", getTitle(), "Error with recnum in getTestDelete()", ex.getStackTrace());
				}
				return returnData;//do not allow delete
			}
		} catch (Exception e){
			Vector rowV = new Vector(1,1);
			rowV.addElement("success");
			try {
				returnData.addRow(rowV);
			} catch (Exception ex) {
				miscLogFile.logStackTrace("", getTitle(), "Error with recnum in getTestDelete()", ex.getStackTrace());
			}
			return returnData;
		}
		Vector rowV = new Vector(1,1);
		rowV.addElement("success");
		try {
			returnData.addRow(rowV);
		} catch (Exception ex) {
			miscLogFile.logStackTrace("", getTitle(), "Error with recnum in getTestDelete()", ex.getStackTrace());
		}
		return returnData;
	}
	
	/**
	 * Deletes one zone record by recnum. When deleteOOZ is true, it first removes the codestore
	 * row linked by rzcsuuid and records it through addOOZToDeleteLog. A failure in that step is
	 * logged, and the zone delete still runs. On success the list is reloaded from the same param
	 * map, so year and district must be in it. Failure rows hold "failed" and m000130.
	 */
	private static PamsData getDelete(PCLDataLink dlink, HashMap param, secAdd sa){
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		returnData.get_HEADER().addElement("returndata");
		PamsData tableData = new PamsData();
		String recnum = "";
		String rzcsuuid = "";
		boolean deleteOOZ = false;
		try{
			recnum = StringUtil.scrub((String)param.get("recnum"));
		} catch (Exception e){
			Vector rowV = new Vector(1,1);
			rowV.addElement("failed");
			rowV.addElement("m000130");
			try {
				returnData.addRow(rowV);
			} catch (Exception ex) {
				miscLogFile.logStackTrace("", getTitle(), "Error with recnum in getDelete()", ex.getStackTrace());
			}//end error handling
			return returnData;
		}//end catch error

		try{
			rzcsuuid = StringUtil.scrub((String)param.get("rzcsuuid"));
		} catch (Exception e){
			rzcsuuid = "";
		}

		try{
			deleteOOZ = (Boolean)param.get("deleteOOZ");
		} catch (Exception e){
			deleteOOZ = false;
		}
		if (deleteOOZ){
			//remove ooz record
			try{
				// getCodeStoreRS returns null when its query fails. Calling first() on null then
				// throws into the catch below.
				ResultSet uuidRS = getCodeStoreRS(dlink,rzcsuuid);
				if (uuidRS.first()){
					String csrecnum = StringUtil.scrub(uuidRS.getString("recnum"));
					String sql = "DELETE FROM codestore WHERE recnum = ?";
					runUpdate(dlink, sql, Long.valueOf(csrecnum));
					// The deleted row is still readable from uuidRS because runQuery copied it
					// into a disconnected row set before the DELETE.
					webStuMaster.addOOZToDeleteLog(dlink, uuidRS, true, sa);
				}
			} catch (Exception e2){
				miscLogFile.logStackTrace("", getTitle(), "Error deleting ooz record in getDelete()", e2.getStackTrace());
			}//end catch error
		}//end deleteOOZ = true
		String sql = "DELETE FROM registrationzoneapp WHERE recnum = ?";
		try{
			// A blank or non-numeric recnum makes Long.valueOf throw, so the result is the
			// "failed" row.
			runUpdate(dlink, sql, Long.valueOf(recnum));
			Vector rowV = new Vector(1,1);
			rowV.addElement("success");
			rowV.addElement("");
			//param is already attached
			tableData = getData(dlink, param, sa);
			rowV.addElement(tableData);
			returnData.addRow(rowV);
		} catch (Exception e){
			Vector rowV = new Vector(1,1);
			rowV.addElement("failed");
			rowV.addElement("m000130");
			try {
				returnData.addRow(rowV);
			} catch (Exception ex) {
				miscLogFile.logStackTrace("", getTitle(), "Error deleting zone approval record in getDelete()", ex.getStackTrace());
			}//end error handling
		}//end sql execute update
		return returnData;
	}
	
	/**
	 * Returns the codestore rows whose csuuid matches, or null if the query fails. Callers call
	 * first() on the result directly.
	 */
	private static ResultSet getCodeStoreRS(PCLDataLink dlink,String csuuid){
		//get the codestore record for the uuid
		String sql = "SELECT * FROM codestore WHERE csuuid = ?";
		ResultSet rs = null;
		try{
			rs = runQuery(dlink, sql, csuuid);
		} catch (Exception e2){
			miscLogFile.logStackTrace("", getTitle(), "Error in getCodeStoreRS()", e2.getStackTrace());
		}//end catch error
		return rs;
	}
	
	/**
	 * @param dlink: is the database link for the query
	 * @param param: hashmap of values connected to the query
	 * @param sa: the security agreement to query into
	 * @return returnData: returns a message if the record exists
	 * method: getTestDuplicate
	 */
	private static PamsData getTestDuplicate(PCLDataLink dlink, HashMap param, secAdd sa){
		// The body reports "failed" when a zone record already exists for the same upper-cased
		// last and first name, birthdate, year and district. It reports "success" when none exists
		// or when the query throws.
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		String year = "";
		String district = "";
		String lname = "";
		String fname = "";
		String dob = "";
		try {
			year = StringUtil.scrub((String)param.get("year"));
		} catch (Exception e) {}
		try {
			district = StringUtil.scrub((String)param.get("district"));
		} catch (Exception e) {}
		try {
			lname = StringUtil.scrub((String)param.get("lname")).toUpperCase();
		} catch (Exception e) {}
		try {
			fname = StringUtil.scrub((String)param.get("fname")).toUpperCase();
		} catch (Exception e) {}
		try {
			dob = StringUtil.scrub((String)param.get("rzdob"));
		} catch (Exception e) {}
		String sql = "SELECT recnum FROM registrationzoneapp "
				+ "WHERE UPPER(rzlname) = ? "
				+ "AND UPPER(rzfname) = ? "
				+ "AND rzdob = ? "
				+ "AND rzyear = ? "
				+ "AND rzdistrict = ?";
		ResultSet rs = null;
		try{
			rs = runQuery(dlink, sql, lname, fname, dob, year, district);
			if (rs.first()){
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				try {
					returnData.addRow(rowV);
				} catch (Exception ex) {
					miscLogFile.logStackTrace("", getTitle(), "Error with recnum in getTestDuplicate()", ex.getStackTrace());
				}
				return returnData;//duplicate exists
			}
		} catch (Exception e){
			Vector rowV = new Vector(1,1);
			rowV.addElement("success");
			try {
				returnData.addRow(rowV);
			} catch (Exception ex) {
				miscLogFile.logStackTrace("", getTitle(), "Error with recnum in getTestDuplicate()", ex.getStackTrace());
			}
			return returnData;
		}
		Vector rowV = new Vector(1,1);
		rowV.addElement("success");
		try {
			returnData.addRow(rowV);
		} catch (Exception ex) {
			miscLogFile.logStackTrace("", getTitle(), "Error with recnum in getTestDuplicate()", ex.getStackTrace());
		}
		return returnData;
	}
	
	/**
	 * Column names for the getData grid, indices 0 to 25. Adding, removing or moving one requires
	 * the same change to the row built in getData.
	 */
	private static Vector getDataHeader(){
		Vector headers = new Vector(1,1);
		headers.add("Delete");
		headers.add("year");//1
		headers.add("name");
		headers.add("rzdob");
		headers.add("rzrequestedsch");
		headers.add("rzapprovedsch");	//5
		headers.add("rzapprovedcodes");
		headers.add("rzstudentapprovalcode");
		headers.add("rzbegindate");
		headers.add("rzenddate");
		headers.add("rzenteredwho");	//10
		headers.add("rzentereddate");
		headers.add("rzcreatewho");
		headers.add("rzcreatedate");
		headers.add("rzstuaddressuuid");
		headers.add("rzstuaddressaduuid");	//15
		headers.add("rzstuaddress1");
		headers.add("rzstuaddress2");
		headers.add("rzstucity");
		headers.add("rzstustate");
		headers.add("rzstuzip");	//20
		headers.add("rzstuzip4");
		headers.add("rzstudentuuid");
		headers.add("rzrecnum");
		headers.add("rzcsuuid");	//24
		headers.add("rzsidno");
		return headers;
	}
	
	/**
	 * Copies the saved 911 address into the student's enrollment active on asofdate. The 911
	 * columns and coordinates are always overwritten. The mailing columns are overwritten too only
	 * when the old mailing address equals the old 911 address, so the two stay identical. For
	 * example, if both read "1 MAIN ST", both change, but if the mailing address differs it is
	 * left alone. Errors are logged and never thrown.
	 */
	private static void updateStuMasterAddress(PCLDataLink dlink, String district, String year, String asofdate
				, String sidno, AddressRecord addrec, String aduuid){
		String addSql = "SELECT recnum, staddress1, staddress2, stcity, ststate, stzip, "
				+ "staddress1911, staddress2911, stcity911, ststate911, stzip911, staddressaduuid, staddressad911uuid "
				+ "FROM stu0001 "
				+ "WHERE stdistrict = ? "
				+ "AND styear = ? "
				+ "AND (stedate IS NULL OR stedate <= '" + asofdate + "') "
				+ "AND (stldate IS NULL OR stldate > '" + asofdate + "') "
				+ "AND stsidno = ?";
		try {
			ResultSet rs = runQuery(dlink, addSql, district, year, sidno);
			if (rs.first()){
				boolean sameAdd = false;
				String recnum = StringUtil.scrub(rs.getString("recnum"));	//for update
				StringUtil.scrub(rs.getString("staddressaduuid"));
				StringUtil.scrub(rs.getString("staddressad911uuid"));
				String madd1 = StringUtil.scrub(rs.getString("staddress1")).toUpperCase();
				String madd2 = StringUtil.scrub(rs.getString("staddress2")).toUpperCase();
				String mcity = StringUtil.scrub(rs.getString("stcity")).toUpperCase();
				String mstate = StringUtil.scrub(rs.getString("ststate")).toUpperCase();
				String mzip = StringUtil.scrub(rs.getString("stzip"));
				String padd1 = StringUtil.scrub(rs.getString("staddress1911")).toUpperCase();
				String padd2 = StringUtil.scrub(rs.getString("staddress2911")).toUpperCase();
				String pcity = StringUtil.scrub(rs.getString("stcity911")).toUpperCase();
				String pstate = StringUtil.scrub(rs.getString("ststate911")).toUpperCase();
				String pzip = StringUtil.scrub(rs.getString("stzip911"));
				if (madd1.equals(padd1) && madd2.equals(padd2) && mcity.equals(pcity) && mstate.equals(pstate) && mzip.equals(pzip)){
					sameAdd = true;
				}
				
				String updateStu = "UPDATE stu0001 "
						+ "SET staddress1911 = "+StringUtil.prepSql(addrec.getFormatedAddressLine1())+", "
						+ "staddress2911 = "+StringUtil.prepSql(addrec.getAdsubstreet1())+", "
						+ "stcity911 = "+StringUtil.prepSql(addrec.getAdcity())+", "
						+ "ststate911 = "+StringUtil.prepSql(addrec.getAdprovincestate())+", "
						+ "stzip911 = "+StringUtil.prepSql(addrec.getAdzip())+", "
						+ "stzip4911 = "+StringUtil.prepSql(addrec.getAdzip4())+", "
						+ "staddressad911uuid = "+StringUtil.prepSql(addrec.getAduuid())+", "
						+ "staddress911lat = "+addrec.getAdLat()+", "
						+ "staddress911lon = "+addrec.getAdLon()+" ";
				if (sameAdd){
					updateStu += ", staddress1 = "+StringUtil.prepSql(addrec.getFormatedAddressLine1())+", "
							+ "staddress2 = "+StringUtil.prepSql(addrec.getAdsubstreet1())+", "
							+ "stcity = "+StringUtil.prepSql(addrec.getAdcity())+", "
							+ "ststate = "+StringUtil.prepSql(addrec.getAdprovincestate())+", "
							+ "stzip = "+StringUtil.prepSql(addrec.getAdzip())+", "
							+ "stzip4 = "+StringUtil.prepSql(addrec.getAdzip4())+", "
							+ "staddressaduuid = "+StringUtil.prepSql(addrec.getAduuid())+", "
							+ "staddresslat = "+addrec.getAdLat()+", "
							+ "staddresslon = "+addrec.getAdLon()+" ";
				}
				updateStu += "WHERE recnum = "+recnum;
				try{
					dlink.executeUpdate(updateStu);	//this is where the address information is updated in the student master
				} catch (Exception e){
					miscLogFile.logStackTrace("", getTitle(), "Error updating student master address", e.getStackTrace());
				}
			}//end if resultset for student master
		} catch (Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error in resultset updating student master address", e.getStackTrace());
		}
	}//end updateStuMasterAddress
	
	/**
	 * Runs a parameterized query. Values are bound in order to placeholders 1, 2 and so on with
	 * setObject, and the rows are copied into a CachedRowSet. That copy stays usable after the
	 * finally block closes the statement and supports the first(), beforeFirst() and rewinding the
	 * callers use. The whole result is held in memory. The method throws SQLException and never
	 * returns null.
	 */
	private static ResultSet runQuery(PCLDataLink dlink, String sql, Object... values) throws SQLException{
		PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		try{
			for (int i = 0; i < values.length; i++){
				ps.setObject(i + 1, values[i]);
			}
			CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
			crs.populate(ps.executeQuery());
			return crs;
		} finally {
			ps.close();
		}
	}

	/**
	 * Runs a parameterized INSERT, UPDATE or DELETE and returns the affected row count. Callers
	 * ignore the count, so deleting a recnum that no longer exists still reports success.
	 */
	private static int runUpdate(PCLDataLink dlink, String sql, Object... values) throws SQLException{
		PreparedStatement ps = dlink.getConnection().prepareStatement(sql);
		try{
			for (int i = 0; i < values.length; i++){
				ps.setObject(i + 1, values[i]);
			}
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
	
	/**
	 * This tag marks this class's entries in miscLogFile.
	 */
	private static String getTitle(){
		return " <stORSZoneFormLogic> ";
	}
}
