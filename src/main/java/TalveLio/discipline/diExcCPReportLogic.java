/*
 * Reports discipline incidents that meet the condition diissoss = 'O', or diexpel = 'Y', or a
 * non-null dicpdate, within the district's school calendar year. getData sends "GET" requests to
 * getCount, which returns one incident count per school. Every other request goes to getList,
 * which returns one detail row per incident for a single school. Both report methods take the date
 * bounds from SchoolCalendar, and both run their queries through the scrollable executeBound.
 * Codes are translated to descriptions through manReader.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

public class diExcCPReportLogic {

	/**
	 * A missing mode makes toString() throw. The exception is caught and mode stays "", so the
	 * request is handled as a list.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		// determine the mode of the request
		String mode = "";
		try {
			mode = param.get("mode").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// populate data to the pamsData
		if (mode.equals("GET")) {
			pd = getCount(dlink, param, sa);
		}
		else { // this is a list
			pd = getList(dlink, param, sa);
		}
		
		return pd;
	}// ~ end getData();
	
	
	/**
	 * Builds one bucket row per school, with the count left blank, then fills in the counts from a
	 * second grouped query. The result is wrapped in a one-row report.
	 */
	public static PamsData getCount(PCLDataLink dlink, HashMap param, secAdd sa) {
		final String _EMPTY = "''";
		
		String year = "", 
			   district = "",
			   schoolList = _EMPTY;
		
		// get the school year
		try {
			// The fallback to the session's year only runs when the cast throws, that is, when the
			// value is present but not a String. An absent key leaves year null. The district
			// works the same way below.
			year = (String) param.get("year");
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		
		// determine the district
		try {
			district = (String) param.get("district");
		} catch (Exception e) {
			district = sa.getDistrict();
		}
		
		// try and get the school list
		try {
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) {
			schoolList = _EMPTY;
		}
		
		// school calendar object
		SchoolCalendar sc = new SchoolCalendar(dlink.getConnection(), district, "700", year);
		// The bounds cover the school calendar year and are formatted as yyyy-MM-dd to be bound as
		// query values.
		String startD = sc.getSchoolStartDate("yyyy-MM-dd"), 
	    	   endD = sc.getSchoolEndDate("yyyy-MM-dd");
		
		
		// get all the applicable schools
		PamsData schMap = getSchools(dlink, param, sa);
		String schValue = "";
		Vector schMapV = new Vector(1,1);
		try {
			schMap.beforeFirst();
			while (schMap.next()) {
				schValue = schMap.getString("schools");
				schMapV.add(schValue);
			}
		} catch (Exception e) {
			// ignored
		}
		
		// master PamsData that holds the rest.
		PamsData reportPD = new PamsData();
		
		// create the pamsData object and populate it with school information
		PamsData schPD = new PamsData();
		
		Vector schValues = new Vector();
		schValues.add(year);
		schValues.add(district);
		String schSql = "SELECT spschool, spname, spyear, spdistrict FROM sponsor, stu0001 " +
						"WHERE spyear = ? " +
						"AND styear = spyear " +
						"AND spdistrict = ? " +
						"AND stdistrict = spdistrict ";
		
		// if a schoolList exist, keep using it.
		if (!schoolList.equals(_EMPTY)) {
			// Splits the raw school parameter on commas. The same marks string is used in both IN
			// clauses, so every school is bound twice. For example, "10,20" gives the marks "?, ?"
			// and the values year, district, 10, 20, 10, 20.
			String[] schools = ((String) param.get("school")).split(",");
			String marks = "";
			for (int i = 0; i < schools.length; i++) {
				marks += (i == 0) ? "?" : ", ?";
				schValues.add(schools[i].trim());
			}
			for (int i = 0; i < schools.length; i++) {
				schValues.add(schools[i].trim());
			}
			schSql = schSql + "AND spschool IN (" + marks + ") " +
					   "AND stschool IN (" + marks + ") ";
		}
		
		// set our group by and order by arguments.
		schSql += "GROUP BY spschool, spname, spyear, spdistrict " + 
				"ORDER BY spschool, spname";
		
		// perform a simple SELECT Statement
		try {
			ResultSet rs = executeBound(dlink.getConnection(), schSql, schValues);
			String school = "", name = "";
			
			// Start with a vector and convert to Pamsdata. Start with header
			Vector headerV = new Vector();
			headerV.addElement("school");
			headerV.addElement("name");
			headerV.addElement("count");
			
			// perform a pamsdata process
			schPD.set_HEADER(headerV);
			while(rs.next()) {
				school = StringUtil.scrub(rs.getString("spschool"));
				name = StringUtil.scrub(rs.getString("spname"));
				
				// add a school to the pamsdata
				Vector rowV = new Vector(1, 1);
				rowV.addElement(school);
				rowV.addElement(name);
				// The count starts as "", so a school with no matching incidents keeps a blank
				// count.
				rowV.addElement("");
				schPD.addRow(rowV);
			}
		} catch (Exception e) {
			System.out.println("Cannot create School bucket");
		}
		
		
		
		// create and populate incident/district buckets
		Vector values = new Vector();
		values.add(year);
		values.add(district);
		values.add(startD);
		values.add(endD);
		// DISTINCT ON together with GROUP BY gives one count row per school. Unlike the record
		// query, the date bounds here exclude both ends.
		String sql= "SELECT distinct on (stschool) stschool, count(*) " +
			        "FROM stu0001, discipline " +
			        "WHERE styear = ? " +
					"AND stdistrict = ? " +
					"AND stsidno = disidno " + 
					"AND stdistrict = didistrict " +
					"AND diisimport IS NOT TRUE " +
					"AND (diissoss = 'O' OR diexpel = 'Y' OR dicpdate IS NOT NULL) " +
					"AND (dirdate > ? AND dirdate < ?) ";
		
		// if a schoolList exist; append different conditions
		if (schoolList.equals(_EMPTY)) { // empty
			// With no school list, only the two fixed school codes are counted.
			sql = sql + "AND stschool IN ('002', '013') AND stschool = dischool ";
		} else { // school list
			sql = sql + "AND stschool = dischool ";
		}
		
		// add the group by statement.
		sql += "group by stschool";
		
		// fill the above query variable and apply it to the count
		String incidentCount = null;
		try {
			ResultSet rs = executeBound(dlink.getConnection(), sql, values);
			// set the current cursor to the first row and check for data
			if (rs.first()) {
				// first() checks that the result has rows, and beforeFirst() rewinds so that the
				// while loop starts at the first row.
				rs.beforeFirst();
				while (rs.next()) {
					incidentCount = StringUtil.scrub(rs.getString("count"));
					String stschool = StringUtil.scrub(rs.getString("stschool"));
					// get the row, hopefully our buckets have already been made
					for (int i = 0; i < schPD.getRowCount(); i++) {
						String temp = schPD.getRow(i).elementAt(
								schPD.get_HEADER().indexOf("school")).toString();
						if (temp.equals(stschool)) {
							schPD.getRow(i).setElementAt(incidentCount, schPD.get_HEADER().indexOf("count"));
						}
					}
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in ResultSet", e.getStackTrace());
		}
		
		// build up a completed vector iRow -- really quite ugly
		Vector rHeaders = new Vector(1, 1);
		rHeaders.addElement("Main");
		reportPD.set_HEADER(rHeaders);
		// schPD is added straight into the row list, so the report's single row is the PamsData
		// itself and not a Vector of cells.
		reportPD.get_ROWS().addElement(schPD);
		return reportPD;
	}// ~ end getCount();

	
	/**
	 * Lists one row per matching incident for one school. Each row has the student's name and
	 * attributes and the first incident code and first admin action, both translated to
	 * descriptions.
	 */
	public static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		String year = "", 
			   district = "",
			   school = "";
		
		manReader mr = new manReader(sa);
		
		// try and get the school year
		try {
			year = StringUtil.scrub((String) param.get("year"));
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}

		// determine the district
		try {
			district = StringUtil.scrub((String) param.get("district"));
		} catch (Exception e) {
			district = sa.getDistrict();
		}
		
		// try and get the school list
		try {
			// The school is bound to a single "stschool = ?" clause, so it must be one school code
			// and not a comma list.
			school = StringUtil.scrub((String) param.get("school"));
		} catch (Exception e) {
			school = "";
		}
		
		// instantiate the school calendar object to get our start and end date
		SchoolCalendar sc = new SchoolCalendar(dlink.getConnection(), district, "700", year);
		String startD = sc.getSchoolStartDate("yyyy-MM-dd"), 
	    	   endD = sc.getSchoolEndDate("yyyy-MM-dd");
		
		// Populate the header elements
		pd.set_HEADER(getDetailHeaders());
		
		// really ugly way of doing this...But it will have to work for now.
		String sql = "SELECT BTRIM(stlname)||' ,'||BTRIM(stfname) AS name, stschool, stgrade, stgender, " +
					 "stethnic, diicode1, diadact1 " +
					 "FROM stu0001, discipline " +
					 "WHERE styear = ? " +
					 "AND stdistrict = ? " +
					 "AND stsidno = disidno " +
					 "AND stdistrict = didistrict " +
					 "AND diisimport IS NOT TRUE " +
					 "AND (diissoss = 'O' OR diexpel = 'Y' OR dicpdate IS NOT NULL) " +
					 "AND (dirdate > ? AND dirdate < ?) " +
					 "AND stschool = ? AND stschool = dischool " +
					 "ORDER BY stgrade, stgender, stethnic, diicode1, diadact1";
		
		try {
			Vector values = new Vector();
			values.add(year);
			values.add(district);
			values.add(startD);
			values.add(endD);
			values.add(school);
			ResultSet rs = executeBound(dlink.getConnection(), sql, values);
			String incCode = "", 
				   incDesc = "", 
				   admCode = "", 
				   admDesc = "";
			
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					// populate a row
					Vector row = new Vector(1, 1);
					row.add(StringUtil.scrub(rs.getString("stschool")));
					row.add(StringUtil.scrub(rs.getString("name")));
					row.add(StringUtil.scrub(rs.getString("stgrade")));
					row.add(StringUtil.scrub(rs.getString("stgender")));
					row.add(StringUtil.scrub(rs.getString("stethnic")));
					
					// get the incident code and parse with our manReader
					incCode = StringUtil.scrub(rs.getString("diicode1"));
					// The columns headed diicode1 and diadact1 hold the manReader descriptions,
					// not the raw codes.
					incDesc = mr.getDescription("incident_code", incCode);
					row.add(incDesc);
					
					admCode = StringUtil.scrub(rs.getString("diadact1"));
					admDesc = mr.getDescription("admin_actions", admCode);
					row.add(admDesc);
					
					// add the row
					pd.addRow(row);
				}
			}	
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in ResultSet", e.getStackTrace());
		}
		
		return pd;
	}// ~ end getList();

	/*
	 * Private Methods Created to clean up the public methods.
	 */
	private static Vector getHeaders() {
		Vector headerV = new Vector(1, 1);
		headerV.addElement("school");
		headerV.addElement("name");
		headerV.addElement("count");
		
		return headerV;
	}
	
	/**
	 * The header order must match the order in which getList adds cells to each row.
	 */
	private static Vector getDetailHeaders() {
		Vector headerV = new Vector(1, 1);
		headerV.addElement("stschool");
		headerV.addElement("name");
		headerV.addElement("stgrade");
		headerV.addElement("stgender");
		headerV.addElement("stethnic");
		headerV.addElement("diicode1");
		headerV.addElement("diadact1");
		
		return headerV;
	}
	
	private static PamsData getSchools(PCLDataLink dlink, HashMap param, secAdd sa) {
		String year = (String) param.get("year");
		String district = (String) param.get("district");
		
		PamsData pd = SetupValue.getSchools(dlink, sa, year, district);
		return pd;
	}

	/**
	 * Works the same as the binder in diEventLogic. The scrollable type supports the first() and
	 * beforeFirst() calls made above.
	 */
	private static ResultSet executeBound(Connection con, String query, Vector values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.size(); i++) {
			ps.setObject(i + 1, values.get(i), Types.OTHER);
		}
		return ps.executeQuery();
	}

	// used for debugging purposes... and classNames...
	private static String getTitle() {
		// Used as the class label in miscLogFile stack-trace entries.
		return " <diExcCPReportLogic> ";
	}
	
}
