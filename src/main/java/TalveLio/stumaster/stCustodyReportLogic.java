/*
 * Lists a year's students with custody, residence parish, free or reduced lunch code and
 * enrolled-day count, one row per student, for the chosen schools and an optional as-of date.
 * getList runs one prepared query on stu0001. For each student it looks up parish names with
 * getParishName, the lunch code with an isInCodeStore built for the as-of date, and the age with
 * getAge. A SchoolCalendar supplies the first school day, which starts each enrollment span. Rows
 * are built in a fixed order that must match the fifteen header names; the last five of those are
 * hidden key columns.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stCustodyReportLogic {
	/**
	 * The formatted school list is compared with this value, and when they are equal no school
	 * filter is added.
	 */
	private static String _EMPTY = "''";
	/**
	 * Formats birthdates for display as MM/dd/yyyy.
	 */
	private static SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
	
	/**
	 * Reads year, district, school, oct1stform, only5to17 and asofdate from param. The two Boolean
	 * flags are unboxed inside the loop. Only styear is bound as a parameter; the school list and
	 * the as-of date are spliced into the text.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		String year = param.get("year").toString();
		String district = param.get("district").toString();
		String schoolList = StringUtil.formatCSV((String)param.get("school"));
		Boolean oct1stform = (Boolean) param.get("oct1stform");
		Boolean only5to17 = (Boolean) param.get("only5to17");
		Date asofDate = (Date)param.get("asofdate");
		
		// A list containing a comma names several schools, so the calendar gets a null school; a
		// single entry is passed through as the school.
		SchoolCalendar cal = new SchoolCalendar(con,district,
				(schoolList.contains(","))?null:schoolList,year);
		
		Date FDOS = cal.getSchoolStartDate();  //First Day of School Date
		Date AsOf = new Date();
		isInCodeStore inLunch = null;
		
		String sql = "SELECT CASE WHEN (stmidname IS NULL) THEN  BTRIM(stlname)||' '||BTRIM(stfname) " +
					 "ELSE BTRIM(stlname) || ' ' || BTRIM(stfname)||' '||BTRIM(stmidname) END AS name, " +
					 "stssn, stbirthdate, stcustodycode, stcounty, stresdistrict, stedate, stldate, " +
					 "stsidno, stdistrict, styear, stschool, recnum " +
					 "FROM stu0001 " +
					 "WHERE styear = ? ";
		
		if(!schoolList.equals(_EMPTY)) sql += "AND stschool IN (" + schoolList + ") ";
		// With an as-of date, a student passes only when enrolled on that day: entry on or before
		// it and leave strictly after it.
		if(asofDate != null) 
			sql += "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) " +
				   "AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "'::date) ";
			
		sql += "ORDER BY name";

		inLunch = new isInCodeStore(asofDate, con, district, "LUNCH", "");
		
		try {
			ResultSet rs = null;
			try {
				// A scrollable cursor is required because the code jumps to last() and back with
				// beforeFirst().
				PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, year);
				rs = ps.executeQuery();
				if(rs.last()){
					Vector headerV = new Vector(1, 1);
						headerV.addElement("name");
						headerV.addElement("ssn");
						headerV.addElement("birthdate");
						headerV.addElement("age");
						headerV.addElement("state");
						headerV.addElement("parent");
						headerV.addElement("district");
						headerV.addElement("lunch");
						headerV.addElement("enrollment");
						headerV.addElement("days");
					// Hidden Columns
						headerV.addElement("stdistrict");
						headerV.addElement("styear");
						headerV.addElement("stschool");
						headerV.addElement("stsidno");
						headerV.addElement("recnum");
					pd.set_HEADER(headerV);
					rs.beforeFirst();
					
					while(rs.next()) { //Loop through Results of Student Table
						String sidno = StringUtil.scrub(rs.getString("stsidno"));
						
						String name = getValue(rs, "name");
						String bday = getValue(rs, "stbirthdate");
						String custody = getValue(rs, "stcustodycode");
						String county = getParishName(con, getValue(rs, "stcounty"));
						String resDist = getValue(rs, "stresdistrict");
						String parish = getParishName(con, resDist);
						String ssn = getValue(rs, "stssn");
						Date bDate = rs.getDate("stbirthdate");
						// Age comes from the year at the start of the birthdate string and the
						// school year, not from the full dates.
						int stuAge = getAge(bday, year);
						String lunch = inLunch.getCode(sidno);
						
						// With only5to17 set, students outside ages 5 to 17 inclusive are dropped.
						if (only5to17 && (stuAge > 17 || stuAge < 5)) continue;
						
						// FDOS and AsOf are reset for each student so that dates from one row
						// never carry into the next. The span starts at the later of the first
						// school day and the entry date, and ends at the earlier of today and the
						// leave date.
						FDOS = cal.getSchoolStartDate();//Reset to School Start Date
						AsOf = new Date();
						
						if (rs.getDate("stedate") != null) { //Compare To See if later than First Day of School
							if(rs.getDate("stedate").after(FDOS)) FDOS = rs.getDate("stedate");
						}
						if (rs.getDate("stldate") != null) { //Compare To See if earlier than Today
							if(rs.getDate("stldate").before(AsOf)) AsOf = rs.getDate("stldate");
						}
						
						// Days count whole 24-hour periods, truncated. For example, an entry on
						// August 10 and a leave on September 5 give 26 days, so when oct1stform is
						// false that student is skipped for having fewer than 30.
						if (!oct1stform && ((int)((AsOf.getTime() - FDOS.getTime()) / (1000 * 60 * 60 *24)) < 30)) continue;
						
						Vector data = new Vector(1, 1);
						data.addElement(name);
						// Splits the stored SSN into the first three, the next two and the
						// remaining characters, joined by hyphens. A value shorter than five
						// characters throws, and the inner catch ends the loop, keeping the rows
						// already added.
						data.addElement(ssn.substring(0, 3)+"-"+ssn.substring(3, 5)+"-"+ssn.substring(5));
						
						data.addElement((bDate != null) ? sdf2.format(bDate) : "");
						
						data.addElement(""+stuAge);
						
						// DSS or DHH custody sets the state column to Yes and parent to No. Any
						// other code, including an empty one, reverses them.
						if(custody.equals("DSS") || custody.equals("DHH")) {
							data.addElement("Yes");
							data.addElement("No");
							
							if (county.equals("")) data.addElement(parish); //No county, use residence district's parish
							else data.addElement(county);
							
						} else {
							data.addElement("No");
							data.addElement("Yes");
							
							if (county.equals("")) data.addElement(parish); //No county, use residence district's parish
							else data.addElement(county);
						}
						
						// For the oct1stform output, lunch code LU1 shows as F and LU2 as R, and
						// the enrollment and days columns stay empty. Otherwise lunch is empty and
						// the span and day count are filled in.
						if(oct1stform) {
							if (lunch.equals("LU1")) data.addElement("F");
							else if(lunch.equals("LU2")) data.addElement("R");
							else data.addElement("");
							
							data.addElement("");
							data.addElement("");
						} else {
							data.addElement("");							
							data.addElement("" + sdf.format(FDOS) + " thru " + sdf.format(AsOf));
							data.addElement("" + ((int)((AsOf.getTime() - FDOS.getTime()) / (1000 * 60 * 60 *24))));
						}
						// Add Hidden Columns
						data.addElement(StringUtil.scrub(rs.getString("stdistrict")));
						data.addElement(StringUtil.scrub(rs.getString("styear")));
						data.addElement(StringUtil.scrub(rs.getString("stschool")));
						data.addElement(StringUtil.scrub(rs.getString("stsidno")));
						data.addElement(StringUtil.scrub(rs.getString("recnum")));
						
						pd.addRow(data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	} // end getList()
	//==========================================================================================
	
	private static int getAge(String birthdate, String Year) {
		// Subtracts the birth year from 20 plus the first two characters of Year. For example, a
		// year beginning 24 and a birthdate beginning 2012 give 12. Any parse failure returns 0,
		// which only5to17 then filters out.
		int age = 0;
		try {
			age = Integer.parseInt("20" + Year.substring(0, 2)) - Integer.parseInt(birthdate.substring(0, 4));
		} catch (Exception e) { e.printStackTrace(); }
		
		return age;
	}
	
	private static String getValue(ResultSet rs, String Field) {
		// Reads a column by name and trims it; null values and lookup errors both yield an empty
		// string.
		String value = "";
		try {
			value = rs.getString(Field);
			value = (value != null) ? value.trim() : "";
		} catch (Exception e) { value = ""; }
		return value;
	}
	
	private static String getParishName(Connection con, String district) {
		// Pads a district shorter than three characters with one leading zero, so 45 becomes 045.
		// Returns the parishname from sitecodes, or an empty string when there is no match or the
		// query fails.
		PCLDataLink dlink = new PCLDataLink(con);
		String parish = "";
		String dist = district.trim();
		dist = (dist.length() < 3) ? "0" + dist : dist;
		String sql = "SELECT parishname FROM sitecodes WHERE district = '" + dist + "' LIMIT 1";
		try {
			ResultSet rs = null;
			System.out.println("<ParishSQL> "+sql);
			rs = dlink.executeQuery(sql, false);
			if(rs.first()){
				rs.beforeFirst();
				while (rs.next()) {
					parish = rs.getString("parishname");
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return parish;
	}
}
