/*
 * Builds a per-school student roster as a PamsData table. getData either queries the student table
 * for students enrolled on an as-of date and appends mailing-address columns, or, in print mode,
 * reshapes rows the caller already holds into a fixed label layout with attendance totals and the
 * school name. printLabels takes its column order from getHeaders and resolves the school name
 * through getAllSchools. Both paths share one PCLDataLink built from the caller's connection, and
 * sqlEscape is applied to values placed inside quoted SQL literals.
 */
package TalveLio.grades;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grKAttendLogic {

	/**
	 * Returns a table whose header is the query's column names followed by the mailing-address
	 * header names. Each row holds the student columns followed by that student's address values.
	 * If the query or row building throws, the error is logged and whatever rows were added so far
	 * are returned.
	 */
	public static PamsData getData(Connection conn, HashMap param, secAdd sa) {
		// get data link
		PCLDataLink dlink = new PCLDataLink(conn);
		// get parameters passed to this class for default values
		
		String year, district, query, school, gradeList;
		// Sentinel for "no grade filter": when gradeList equals it, the IN clause is left out.
		final String _EMPTY = "''";
		Date asof;
		// Each parameter is read in its own try, so a missing key (null.toString() throws) falls
		// back to the session's default instead of aborting the report.
		try {year = param.get("year").toString();}
			catch (Exception e) {year = sa.getCurrentYear();}
		try {district = param.get("district").toString();}
			catch (Exception e) {district = sa.getDistrict();}
		try {school = (String) param.get("school");}
			catch (Exception e) {school = "";}
		// The grades value is quote-escaped before formatCSV turns it into the IN list; any
		// exception here falls back to _EMPTY, which drops the grade filter.
		try {gradeList = StringUtil.formatCSV(sqlEscape((String) param.get("grades")));}
			catch (Exception e) {gradeList = _EMPTY;}
		try {asof = (Date) param.get("asof");}
			catch (Exception e) {asof = new Date();}
		String mode;
		try {mode = param.get("mode").toString();}
		catch (Exception e) {mode = sa.getDistrict();}		
		
		// Print mode skips the roster query entirely and formats rows the caller passes under
		// "tableData".
		if (mode.equals("print")){
			return printLabels(dlink,sa,param,district,year,school,asof);
		}
		
		// Column order is significant: the row loop below addresses columns by zero-based
		// position, where index 6 is stbirthdate and index 7 is the combined stphone.
		query = "SELECT DISTINCT stsidno, coalesce(stlname,'')||' '||coalesce(stfname,'')||' '||"
			 +"coalesce(stmidname,'') AS name, stssn, stgender, stethnic, sthomeroom, stbirthdate, "
			 +"coalesce(sthphone,'')||coalesce(sthphone1,'') AS stphone, staddress1, "
			 +"ststate, stzip, stcity, "
			 +"coalesce(stmfname,'')||' '||coalesce(stmlname,'') AS stmname, stgrade, "
			 +"coalesce(stffname,'')||' '||coalesce(stflname,'') AS stfname, styear, "
			 +"stdistrict, stschool, recnum AS strecnum, staddressaduuid " 
			 +"FROM stu0001 WHERE styear = '"+sqlEscape(year)+"' " 
			 +"AND stdistrict = '"+sqlEscape(district)+"' AND stschool = '"+sqlEscape(school)+"' ";
		if (!gradeList.equals(_EMPTY)) {
			query += "AND  stgrade in ("+gradeList+") ";
		}
		// A student counts as enrolled when the entry date is on or before asof and the leave date
		// is after it; a NULL date on either side is treated as open.
		query += "AND ((stldate >'"+asof+"' OR stldate IS NULL) " 
			  +	"AND (stedate <= '"+asof+"' OR stedate IS NULL))";
		query += " ORDER BY name, stsidno";
		
		miscLogFile.log(sa.getUserName(), "<grKAttendLogic>", "grKAttend Query:"+query);
		PamsData pd = new PamsData();
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(query, false);
			// last() is true only when at least one row exists, so an empty result leaves pd with
			// no header and no rows; beforeFirst() below rewinds before reading.
			if (rs.last()) {
				Vector headerV = new Vector(1, 1);
				for (int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount(); colIdx++) {
					String col = rs.getMetaData().getColumnName(colIdx);
					col = (col == null) ? "" : col.trim();
					headerV.addElement(col);
				}

				// *** add mailing address data to this data
				Vector addressV = getAddressData.getMailAddressVector();
				// Address header names go after the query columns so the header lines up with each
				// row, which is built in the same order.
				for (int addrIdx = 0; addrIdx < addressV.size(); addrIdx++) {
					headerV.addElement(addressV.elementAt(addrIdx));
				}
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					// create a row from the result set
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						// Position 7 is stphone; it is passed through formatPhone, and a null
						// result becomes an empty string.
						if (i == 7) {
							// marker for phone number column, need special handling
							String st = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString(i + 1));
							st = (st == null) ? "" : st.trim();
							v.add(st);
						} else {
							// Position 6 is the birthdate, split on its dashes: "2012-03-07" gives
							// one="03", two="07", three="2012", producing "03/07/2012". If a piece
							// cannot be cut, its catch leaves it empty, so a null date yields
							// "//".
							if ( i == 6){
								// birthdate column: reorder yyyy-MM-dd into MM/dd/yyyy
								String st = rs.getString(i + 1);
								System.out.println("st!!!! "+st);
								String one ="";
								String two="";
								String three = "";
								try{
										one = st.substring(st.indexOf("-")+1, st.indexOf("-",st.indexOf("-")+1));
								} catch (Exception e){
									System.out.println("er one");
									e.printStackTrace();
								}
								try{
									two = st.substring(st.indexOf("-",st.indexOf("-")+1)+1);
								} catch (Exception e){
									System.out.println("er two");
									e.printStackTrace();
								}
								try{
									three = st.substring(0, st.indexOf("-"));
								} catch (Exception e){
									System.out.println("er three");
									e.printStackTrace();
								}
								String temp  = one;
								st = "";
								st = temp +"/"+two+"/"+three;
								st = (st == null) ? "" : st.trim();
								v.add(st);
							}else{
								String st = rs.getString(i + 1);
								st = (st == null) ? "" : st.trim();
								v.add(st);
							}
						}
					}

			
			

					// *** add mailing address data to this row				
					String addressuuid = StringUtil.scrub(rs.getString("staddressaduuid"));
					Vector mailDataV = getAddressData.getAddressDataVector(dlink, addressuuid, sa);
					// add this data to the vector
					for (int mailIdx = 0; mailIdx < mailDataV.size(); mailIdx++) {
						v.add(mailDataV.elementAt(mailIdx));
					}
					// add the new row to the vector
					pd.addRow(v);
				}
			}
		} catch (Exception e) {miscLogFile.logStackTrace(sa.getUserName(), "<grKAttendLogic>", "Error loading PamsData: ", e.getStackTrace());}
		// A failure while closing is logged rather than thrown, so the collected data is still
		// returned.
		try {rs.close();} catch (Exception e) {miscLogFile.logStackTrace(sa.getUserName(), "<grKAttendLogic>", "Error closing resultSet: ", e.getStackTrace());}
		return pd;
	}

/**
 * Builds one output row per row of the caller's tableData, in the column order given by
 * getHeaders. Input columns are located by header name through indexOf. A row whose processing
 * throws is left out of the result without logging, and later rows still go through.
 */
private static PamsData printLabels(PCLDataLink dlink, secAdd sa, HashMap params, String district, String year, String school, Date asof){
	PamsData retPD = new PamsData();
	PamsData tableData = new PamsData();
	PCLCheckParam checkParam = new PCLCheckParam(dlink);
	boolean newAdd = false;
	
	// Boolean.valueOf is true only for the text "true" in any letter case; any other setting, or a
	// lookup failure, selects the address columns already present in tableData.
	try {newAdd = Boolean.valueOf(checkParam.checkParam(district,"stuMaster","syaddress"));}
	catch (Exception e) {newAdd = false;}

	try{
		tableData = (PamsData) params.get("tableData");
	}catch (Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "<grKAttendLogic>", "Error getting Table Data: ", e.getStackTrace());
	}
	
	retPD.set_HEADER(getHeaders());
	String schoolName = "";
	// School codes map to names; the key is trimmed to match the trimmed codes stored by
	// getAllSchools.
	HashMap schools = getAllSchools(sa, dlink, year, district);
	schoolName = schools.get(school.trim()).toString();
	for(int i = 0; i<tableData.getRowCount(); i++){
		try{
		Vector currRow = new Vector();
		String name = "";
		String sidno = "";
		String birthdate = "";
		String grd = "";
		String gen = "";
		String eth = "";
		String phn = "";
		String mth = "";
		String fth = "";
		// Masked default kept when tableData has no stssn column: indexOf returns -1, elementAt
		// throws, and the inner catch restores this value.
		String ssn = "XXX-XXX-XXXX";
		String styr = "";
		String hrm = "";
		String addressuuid = "";
		AddressRecord addRec = new AddressRecord();
		
		name = tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("name")).toString();
		sidno = tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("stsidno")).toString();
		birthdate = tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("stbirthdate")).toString();
		grd = tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("stgrade")).toString();
		gen = tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("stgender")).toString();
		eth = tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("stethnic")).toString();
		phn = tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("stphone")).toString();
		mth = tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("stmname")).toString();
		fth = tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("stfname")).toString();
		styr = tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("styear")).toString();
		hrm = tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("sthomeroom")).toString();
		try{
		ssn = tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("stssn")).toString();
		}catch (Exception e) {
			ssn = "XXX-XXX-XXXX";
		}
		
		// The order of these adds must match getHeaders exactly: six identity fields, four address
		// fields, six contact and school fields, eight attendance counts, two dates and the school
		// name.
		currRow.add(name);
		currRow.add(sidno);
		currRow.add(birthdate);
		currRow.add(grd);
		currRow.add(gen);
		currRow.add(eth);
		// With the district setting on, the address is read from the stored address record. The
		// street line is built as house number, street name and suffix separated by spaces.
		if(newAdd){
		// look up the student's address record
		 String query = "Select staddressaduuid from stu0001 where styear = '"+ sqlEscape(year) + "' "
		   + "AND stdistrict = '"+sqlEscape(district)+"' " 
		   + "AND stschool = '"+sqlEscape(school)+ "' " 
		   + "AND stsidno = '"+sqlEscape(sidno)+ "'";
		 ResultSet rs = null;
		try{
			rs = dlink.executeQuery(query,false);
			if(rs.last()){
				rs.first();
				addressuuid = StringUtil.scrub(rs.getString("staddressaduuid"));
				addRec = getAddressData.getAddressRecord(dlink, addressuuid);
				currRow.addElement(addRec.getAdhouseno()+" "+addRec.getAdstreetname()+" "+addRec.getAdstreetsuffix());
				currRow.addElement(addRec.getAdcity());
				currRow.addElement(addRec.getAdprovincestate());
				currRow.addElement(addRec.getAdzip());
			}
		}catch (Exception e){
			// On any lookup error the four address columns come from tableData instead, with
			// street name and substreet joined without a separator.
			currRow.addElement(tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("admstreetname")).toString()+ tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("admsubstreet1")).toString());
			currRow.addElement(tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("admcity")).toString());	
			currRow.addElement(tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("admprovincestate")).toString());
			currRow.addElement(tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("admzip")).toString());
		}finally{
			try {if (rs != null) rs.close();} catch (Exception e) {miscLogFile.logStackTrace(sa.getUserName(), "<grKAttendLogic>", "Error closing resultSet: ", e.getStackTrace());}
		}
		}else{
		currRow.addElement(tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("admstreetname")).toString()+ tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("admsubstreet1")).toString());
		currRow.addElement(tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("admcity")).toString());	
		currRow.addElement(tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("admprovincestate")).toString());
		currRow.addElement(tableData.getRow(i).elementAt(tableData.get_HEADER().indexOf("admzip")).toString());
		}
		currRow.add(phn);
		currRow.add(mth);
		currRow.add(fth);
		currRow.add(ssn);
		currRow.add(styr);
		currRow.add(hrm);
		
		// A calendar and an attendance summary are created for every student row, each opening its
		// own work against the shared connection.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		SchoolCalendar cal = new SchoolCalendar(dlink.getConnection(), district, school, year);
		AttendanceByDay atByDay = new AttendanceByDay(dlink.getConnection(), district.trim(), school.trim(), year.trim(), sidno.trim());
		Vector atByDayV = atByDay.getSummaryDataRows();
		// Summary elements 2 through 9 map, in order, to the eight ATT columns of the header.
		currRow.add(atByDayV.elementAt(2)); //ATTFULL
		currRow.add(atByDayV.elementAt(3)); //ATTHALF
		currRow.add(atByDayV.elementAt(4)); //ATTOTHER
		currRow.add(atByDayV.elementAt(5)); //ATTUEX
		currRow.add(atByDayV.elementAt(6)); //ATTSUSP
		currRow.add(atByDayV.elementAt(7)); //ATTEX
		currRow.add(atByDayV.elementAt(8)); //ATTEXT
		currRow.add(atByDayV.elementAt(9)); //ATTPRES
		// ADF is the school start date and ADT the report's as-of date, both written as
		// MM/dd/yyyy.
		currRow.add(dateFormat.format(cal.getSchoolStartDate())); //ADF
		currRow.add(dateFormat.format(asof)); //ADT
		currRow.add(schoolName);
		retPD.addRow(currRow);
		}catch (Exception e){}
	}
	return retPD;
}

	/**
	 * Header for the print layout: 27 names, which must stay in step with the row assembly in
	 * printLabels. The address columns reuse the adm names of the address fallback.
	 */
	private static Vector getHeaders(){
		Vector header = new Vector();
		header.add("name");
		header.add("stsidno");
		header.add("stbirthdate");
		header.add("stgrade");
		header.add("stgender");
		header.add("stethnic");
		header.add("admstreetname");
		header.add("admcity");
		header.add("admprovincestate");
		header.add("admzip");
		header.add("stphone");
		header.add("stmname");
		header.add("stfname");
		header.add("stssn");
		header.add("styear");
		header.add("sthomeroom");
		header.add("ATTFULL");
		header.add("ATTHALF");
		header.add("ATTOTHER");
		header.add("ATTUEX");
		header.add("ATTSUSP");
		header.add("ATTEX");
		header.add("ATTEXT");
		header.add("ATTPRES");
		header.add("ADF");
		header.add("ADT");
		header.add("spname");
		return header;
	}
	
	/**
	 * Maps trimmed school code to trimmed school name for one district and year. DISTINCT ON keeps
	 * a single sponsor row per school code. On error the failure is logged and the map built so
	 * far, possibly empty, is returned.
	 */
	private static HashMap getAllSchools(secAdd sa, PCLDataLink dlink, String year, String district) {
		HashMap schools = new HashMap();
		String sql = "SELECT DISTINCT ON (spschool) spschool, spname FROM sponsor "
			+"WHERE spdistrict ='"+sqlEscape(district)+"' AND spyear = '"+sqlEscape(year)+"'";
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);
			rs.beforeFirst();
			while (rs.next()) {
				// map school code to school name
				schools.put((rs.getString("spschool").trim()), (rs.getString("spname").trim()));
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "<trTranscriptWorkstation>", "Error: getAllSchools()", e.getStackTrace());
		} 
		return schools;
	}

	// doubles single quotes so a value can be placed inside an SQL string literal
	private static String sqlEscape(String value) {
		// Example: O'Brien becomes O''Brien, so the apostrophe stays inside the surrounding
		// quotes; null is returned unchanged.
		return (value == null) ? null : value.replace("'", "''");
	}
}
