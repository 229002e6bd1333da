/*
 * Builds a tabular student-schedule export. getData reads filter values from a parameter map,
 * falling back to the security object for year and district. It runs one SQL query joining
 * sponsor, schedule, student, resource and staff tables, and turns each result row into a row on a
 * PamsData object. csvValues and placeholders turn comma-separated school and grade lists into
 * bound IN-list parameters, while getHeaders supplies column labels whose order must match the
 * rows built in getData. Query errors are logged under the getTitle prefix, and the PamsData is
 * returned with whatever was added before the failure.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stConcourseLibExportLogic {

	/**
	 * Returns the filled PamsData in every case; exceptions from the query or row reading are
	 * caught and logged rather than thrown, and the connection is left open for the caller.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		// The quoted empty literal is only a marker meaning a list parameter was absent or
		// unreadable; the filter flags below compare against it to decide whether to add an IN
		// clause.
		String _EMPTY = "''";
		String year = "";
		String district = "";
		String schoolList = "";
		String gradeList = "";
		Vector schoolValues = null;
		Vector gradeValues = null;
		boolean ela = false;
		// A missing key makes get return null, so toString throws and the catch falls back to the
		// caller's current year; district below works the same way with the caller's district.
		try {
			year = param.get("year").toString();
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		try {
			district = param.get("district").toString();
		} catch (Exception e) {
			district = sa.getDistrict();
		}
		// schoolList only decides whether the school filter applies, while schoolValues supplies
		// the values actually bound into the query.
		try {
			schoolList = StringUtil.formatCSV((String)param.get("school"));
			schoolValues = csvValues((String)param.get("school"));
		} catch(Exception e) {
			schoolList = _EMPTY;
			schoolValues = csvValues(null);
		}
		try {
			gradeList = StringUtil.formatCSV((String)param.get("grades"));
			gradeValues = csvValues((String)param.get("grades"));
		} catch(Exception e) {
			gradeList = _EMPTY;
			gradeValues = csvValues(null);
		}
		// A missing key or a value that is not a Boolean fails the cast or unboxing, so the course
		// filter stays off.
		try {
			ela = ((Boolean)param.get("ela")).booleanValue();
		} catch(Exception e) {
			ela = false;
		}
		String sql = "";
		// Values are bound as parameters, not pasted in; the district appears twice, once for the
		// staff join and once in the where clause, followed by the year.
		sql = "select distinct spschool, spname, scstaffnum, sccor,scgrdprd,scclsprd, " +
		  "scfsname, sclname, scsec," +
		  "sccorcode,stsidno,stfname,stlname,stbirthdate,staddress1,stcity,ststate,stzip,stgrade,stehomeph,"+
		  "stehomeph1,sthphone,sthphone1, stffname,stflname,stfmidname,stfsuffix,"+
		  "stgfname,stglname,stgmidname,stgsuffix,stmfname,stmlname,stmmidname,stmsuffix, "+
		  "sthomeroom,BTRIM(pefirstname) || ' ' || BTRIM(pelastname) as sctea "+
		  "from sponsor left outer join schedprd on (spschool = scschool and spdistrict = scdistrict and "+
		  "spyear = scyear) "+
		  "left outer join stu0001 on (scsidno = stsidno and scschool = stschool and scdistrict = stdistrict and scyear = styear) "+
		  "left outer JOIN resource ON (scsec = resection AND scyear = reyear)"+
		  "left outer join personalinfo on (pedistrict=? and "+
		  "pesid=restaffnum) "+
		  " where "+
		  "spdistrict = ? and spyear =? ";
		  boolean useSchools = !schoolList.equals(_EMPTY);
		  boolean useGrades = !gradeList.equals(_EMPTY);
		  // The placeholder count comes from the same list that is bound later, so the number of
		  // question marks and bound values stay equal.
		  if (useSchools)
		    sql += " and spschool in ("+placeholders(schoolValues.size())+") ";
		  if (useGrades)
			sql += "AND stgrade IN ("+placeholders(gradeValues.size())+") ";
		  // Matches course names containing ENG or ELA in the listed letter cases, written out as
		  // separate patterns.
		  if(ela){
			  sql += " AND ((sccor like '%ENG%' or sccor like '%Eng%' or sccor like '%eng%' or sccor like '%ela%' or sccor like '%ELA%' or sccor like '%Ela%')) ";
		  }
		// Sorting by student number keeps all schedule rows of one student together in the export.
		sql += " and sccor is not null ORDER BY stsidno ";

		ResultSet rs = null;
		PreparedStatement ps = null;

		// Prints the SQL text with question marks, not the bound values.
		System.out.println("\nSQL Statement : " + sql + ";");
		try {
			// A scrollable result set is requested because beforeFirst below is only allowed on
			// scrollable results.
			ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Binding order must follow the placeholder order in the SQL: district, district,
			// year, then each school, then each grade; changing the query text means changing this
			// sequence too.
			int idx = 1;
			ps.setString(idx++, district);
			ps.setString(idx++, district);
			ps.setString(idx++, year);
			if (useSchools) {
				for (int i = 0; i < schoolValues.size(); i++)
					ps.setString(idx++, (String)schoolValues.get(i));
			}
			if (useGrades) {
				for (int i = 0; i < gradeValues.size(); i++)
					ps.setString(idx++, (String)gradeValues.get(i));
			}
			rs = ps.executeQuery();
			// The header is set only once the query has run, so a failure while preparing or
			// executing leaves the PamsData without a header.
			pd.set_HEADER(getHeaders());
			if (rs != null) {
				rs.beforeFirst();
				int rowCount = 0;

				while (rs.next()) {
					String school = "";
					String schoolname = "";
					String scstaffnum = "";
					String sccor = "";
					String scgrdprd = "";
					String sctea = "";
					String scclsprd = "";
					String sidno = "";
					String fname = "";
					String lname = "";
					String section = "";
					String sccorcode = "";
					String sthomeroom = "";
					String sfname = "";
					String slname = "";
					String dob = "";
					String address1 = "";
					String city = "";
					String zip = "";
					String state = "";
					String grade = "";

					sidno = StringUtil.scrub(rs.getString("stsidno"));
					// The student table is outer-joined, so schedule rows without a matching
					// student come back here and are skipped without being counted.
					if (sidno.equals("")) continue;
					school = StringUtil.scrub(rs.getString("spschool"));
					schoolname = StringUtil.scrub(rs.getString("spname"));
					scstaffnum = StringUtil.scrub(rs.getString("scstaffnum"));
					sccor = StringUtil.scrub(rs.getString("sccor"));
					scgrdprd = StringUtil.scrub(rs.getString("scgrdprd"));
					sctea = StringUtil.scrub(rs.getString("sctea"));
					scclsprd = StringUtil.scrub(rs.getString("scclsprd"));
					fname = StringUtil.scrub(rs.getString("stfname"));
					lname = StringUtil.scrub(rs.getString("stlname"));
					dob = StringUtil.scrub(rs.getString("stbirthdate"));
					address1 = StringUtil.scrub(rs.getString("staddress1"));
					city = StringUtil.scrub(rs.getString("stcity"));
					state = StringUtil.scrub(rs.getString("ststate"));
					zip = StringUtil.scrub(rs.getString("stzip"));
					grade = StringUtil.scrub(rs.getString("stgrade"));
					section = StringUtil.scrub(rs.getString("scsec"));
					sccorcode = StringUtil.scrub(rs.getString("sccorcode"));
					sthomeroom = StringUtil.scrub(rs.getString("sthomeroom"));
					String ffname = "";
					// Each parent and guardian name part becomes the trimmed column value, or an
					// empty string when the column is null.
					if(rs.getString("stffname") != null && rs.getString("stffname") != ""){
						ffname = "";
						ffname = rs.getString("stffname").trim();
					}else{
						ffname = "";
					}
					String flname = "";
					if(rs.getString("stflname") != null && rs.getString("stflname") != ""){
						flname = "";
						flname = rs.getString("stflname").trim();
					}else{
						flname = "";
					}
					String fmidname = "";
					if(rs.getString("stfmidname") != null && rs.getString("stfmidname") != ""){
						fmidname = "";
						fmidname = rs.getString("stfmidname").trim();
					}else{
						fmidname = "";
					}
					String fsuffix = "";
					if(rs.getString("stfsuffix") != null && rs.getString("stfsuffix") != ""){
						fsuffix = "";
						fsuffix = rs.getString("stfsuffix").trim();
					}else{
						fsuffix = "";
					}
					String gfname = "";
					if(rs.getString("stgfname") != null && rs.getString("stgfname") != ""){
						gfname = "";
						gfname = rs.getString("stgfname").trim();
					}else{
						gfname = "";
					}
					String glname = "";
					if(rs.getString("stglname") != null && rs.getString("stglname") != ""){
						glname = "";
						glname = rs.getString("stglname").trim();
					}else{
						glname = "";
					}
					String gmidname = "";
					if(rs.getString("stgmidname") != null && rs.getString("stgmidname") != ""){
						gmidname = "";
						gmidname = rs.getString("stgmidname").trim();
					}else{
						gmidname = "";
					}
					String gsuffix = "";
					if(rs.getString("stgsuffix") != null && rs.getString("stgsuffix") != ""){
						gsuffix = "";
						gsuffix = rs.getString("stgsuffix").trim();
					}else{
						gsuffix = "";
					}
					String mfname = "";
					if(rs.getString("stmfname") != null && rs.getString("stmfname") != ""){
						mfname = "";
						mfname = rs.getString("stmfname").trim();
					}else{
						mfname = "";
					}
					String mlname = "";
					if(rs.getString("stmlname") != null && rs.getString("stmlname") != ""){
						mlname = "";
						mlname = rs.getString("stmlname").trim();
					}else{
						mlname = "";
					}
					String mmidname = "";
					if(rs.getString("stmmidname") != null && rs.getString("stmmidname") != ""){
						mmidname = "";
						mmidname = rs.getString("stmmidname").trim();
					}else{
						mmidname = "";
					}
					String msuffix = "";
					if(rs.getString("stmsuffix") != null && rs.getString("stmsuffix") != ""){
						msuffix = "";
						msuffix = rs.getString("stmsuffix").trim();
					}else{
						msuffix ="";
					}
					// Each full name joins first, middle, last and suffix with single spaces, e.g.
					// John, empty, Smith, Jr gives "John  Smith Jr".
					String fatherFullName = ffname+" "+fmidname+" "+flname+" "+fsuffix;
					String motherFullName = mfname+" "+mmidname+" "+mlname+" "+msuffix;
					String guardianFullName = gfname+" "+gmidname+" "+glname+" "+gsuffix;
					String parentFullName = "";
					String pgFirstName = "";
					String pgLastName = "";
					
					// Picks the father, mother or guardian name when only that one is filled, and
					// the mother when all three are filled; other combinations leave the names
					// empty.
					if (!(fatherFullName.equals("") & (motherFullName.equals("") & guardianFullName.equals("")))) {
						if (!fatherFullName.equals("") & (motherFullName.equals("") & guardianFullName.equals(""))) {
							pgFirstName = ffname;
							pgLastName = flname;
							parentFullName = fatherFullName;
						} else if (fatherFullName.equals("") &  !motherFullName.equals("") &  guardianFullName.equals("")) {
							pgFirstName = mfname;
							pgLastName = mlname;
							parentFullName = motherFullName;
						} else if (fatherFullName.equals("") &  motherFullName.equals("") &  !guardianFullName.equals("")) {
							pgFirstName = gfname;
							pgLastName = glname;
							parentFullName = guardianFullName;
						} else if ((!fatherFullName.equals("")) & (!motherFullName.equals("")) & (!guardianFullName.equals(""))) {
							pgFirstName = mfname;
							pgLastName = mlname;
							parentFullName = motherFullName;
						}
					}
					// These assignments run for every row, so the exported last and first name
					// columns always come from the guardian fields, replacing whatever the branch
					// above chose; parentFullName is not written to the row.
					pgFirstName = gfname;
					pgLastName = glname;
					
					String ephoneS = "";
					String ehomeph = "";
					ehomeph = StringUtil.scrub(rs.getString("stehomeph"));
					String ehomeph1 = "";
					ehomeph1 = StringUtil.scrub(rs.getString("stehomeph1"));
					// Joins the two phone parts with a dash only when the first part is present,
					// e.g. "555" and "1234" give "555-1234", while an empty first part leaves just
					// "1234".
					if(!ehomeph.equals("")){
						ephoneS = ehomeph +	"-"+ehomeph1;
					}else{
						ephoneS = ehomeph + ehomeph1;
					}
					String hphoneS = "";
					String hhomeph = "";
					hhomeph = StringUtil.scrub(rs.getString("sthphone"));
					String hhomeph1 = "";
					hhomeph1 = StringUtil.scrub(rs.getString("sthphone1"));
					if(!hhomeph.equals("")){
						hphoneS = hhomeph +	"-"+hhomeph1;
					}else{
						hphoneS = hhomeph + hhomeph1;
					}
					
					// Rows without a sponsor school are dropped; the values are added in the same
					// order as getHeaders, so both lists must be edited together.
					if (!school.equals("")) {
						Vector data = new Vector(1, 1);
						data.addElement(sidno);
						data.addElement(fname);
						data.addElement(lname);						
						data.addElement(dob);
						data.addElement(address1);
						data.addElement(city);
						data.addElement(state);
						data.addElement(zip);
						data.addElement(pgLastName);
						data.addElement(pgFirstName);
						data.addElement(hphoneS);
						data.addElement(ephoneS);
						data.addElement(grade);
						data.addElement(section);
						data.addElement(sccorcode);
						data.addElement(sthomeroom);
						data.addElement(district);
						data.addElement(school);
						data.addElement(schoolname);
						data.addElement(scstaffnum);
						data.addElement(sccor);
						data.addElement(scgrdprd);
						data.addElement(sctea);
						data.addElement(scclsprd);
						
						pd.addRow(data);
						rowCount++;
					}
				}
				// summary row with the number of exported rows
				Vector data = new Vector(1, 1);
				data.addElement(" ");
				data.addElement("TOTAL: ");
				// rowCount includes only rows actually added, e.g. ten result rows of which two
				// lack a student number give "TOTAL: " followed by 8.
				String temp = String.valueOf(rowCount);
				data.addElement(temp);
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				data.addElement(" ");
				pd.addRow(data);
			}
		} catch (Exception e) {
			// Logs the stack trace with the export title; rows added before the failure stay in
			// the returned PamsData.
			miscLogFile.logStackTrace("", getTitle(), "Error in ResultSet", e.getStackTrace());
		} finally {
			// Each close is wrapped separately so a failure closing the result set still lets the
			// statement be closed.
			try {
				if (rs != null) rs.close();
			} catch (Exception e) {
			}
			try {
				if (ps != null) ps.close();
			} catch (Exception e) {
			}
		}
		return pd;
	}

	/**
	 * Labels for the export columns, in the same order as the values added per row in getData.
	 */
	private static Vector getHeaders() {
		Vector headers = new Vector(1, 1);
		headers.add("stsidno");
		headers.add("scfsname");
		headers.add("sclname");
		headers.add("dob");
		headers.add("address1");
		headers.add("city");
		headers.add("state");
		headers.add("zip");
		headers.add("pgLastName");
		headers.add("pgFirstName");
		headers.add("hphoneS");
		headers.add("ephoneS");
		headers.add("grade");
		headers.add("scsec");
		headers.add("sccorcode");
		headers.add("sthomeroom");
		headers.add("district");
		headers.add("spschool");
		headers.add("spname");
		headers.add("scstaffnum");
		headers.add("sccor");
		headers.add("scgrdprd");
		headers.add("sctea");
		headers.add("scclsprd");

		return headers;
	}

	/**
	 * Prefix identifying this export in log entries.
	 */
	private static String getTitle() {
		String temp = "<ConcourseLibExport> ";
		return temp;
	}

	/**
	 * Splits on commas and trims each part, e.g. "101, 205" gives "101" and "205".
	 */
	private static Vector csvValues(String csv) {
		Vector values = new Vector(1, 1);
		if (csv != null) {
			String[] parts = csv.split(",");
			for (int i = 0; i < parts.length; i++)
				values.add(parts[i].trim());
		}
		// A null input leaves the list empty, so one empty string is added; the list therefore
		// always holds at least one value and placeholders never produces an empty IN list.
		if (values.isEmpty())
			values.add("");
		return values;
	}

	/**
	 * Produces one question mark per value separated by commas, e.g. 3 gives "?,?,?"; a count of
	 * zero gives an empty string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
			sb.append(i == 0 ? "?" : ",?");
		return sb.toString();
	}
}
