/*
 * Builds a student list for one year code, filtered by district, school, grade, gender, ethnic
 * code, team and entry/leave dates, and tags each row with its lunch code and SPEC codes. A SQL
 * string is assembled from the request map. Then isInCodeStore lookups are built, either for a
 * single as-of date or for a July–June span worked out from the year code. Each result row is then
 * kept or dropped by the SPEC include and exclude lists. Every row gets the two code columns
 * appended, and the rows are returned as a PamsData whose header matches them.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stSpecCodeListLogic {
	/**
	 * Marker that the list helpers compare against: a list equal to it counts as "no filter"
	 * throughout both report paths.
	 */
	private static String _EMPTY = "''";
	
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		isInCodeStore inSpec = null;
		isInCodeStore inLunch = null;
		isInCodeStore excSpec = null;
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
		SimpleDateFormat sdf1 = new SimpleDateFormat ("MM/dd/yyyy");

		String year = StringUtil.scrub((String) param.get("year"));
		String dist = StringUtil.scrub((String) param.get("district"));
		String district = StringUtil.formatCSV((String) param.get("district"));
		String schoolList = StringUtil.formatCSV((String) param.get("school"));
		String gradeList = StringUtil.formatCSV((String) param.get("grades"));
		String specList = StringUtil.formatCSV((String) param.get("spec"));
		String genderList = StringUtil.formatCSV((String) param.get("gender"));
		String raceList = StringUtil.formatCSV((String) param.get("ethnic"));		
		String printB = StringUtil.scrub((String) param.get("printBreak"));
		String order = StringUtil.scrub((String) param.get("order"));
		String excSpecList = StringUtil.formatCSV((String) param.get("excSpec"));
		
		String teamList = "";
		try {
			// If the formatted team list starts with an empty entry, that entry is removed below
			// and rows with a null team are also kept; if the empty entry is the only one, the
			// list stays equal to _EMPTY and no team filter is added at all.
			teamList = StringUtil.formatCSV((String) param.get("team"), false);
		} catch (Exception e) {
			teamList = _EMPTY;
		}
		boolean incNoTeam = teamList.startsWith(_EMPTY);
		if (teamList.startsWith(_EMPTY)) {
			teamList = teamList.replaceFirst("'',", "");
		}
		Boolean incSSN = (Boolean) param.get("incSSN");
		Boolean incActive = (Boolean) param.get("incActive");
		Date asofDate = (Date) param.get("asofdate");
		
		String sql = 	"SELECT "+
						"recnum, " +
						"btrim(stlname) || ' ' || btrim(stfname) as name, "+
						"stlname, "+
						"stfname, "+
						"stmidname, "+
						"stsuffix, "+
						"styear, "+
						"btrim(stsidno) as stsidno, " +
						"staddress1, "+
						"stcity, "+
						"ststate, "+
						"stzip, "+
						"CASE WHEN (sthphone IS NULL OR sthphone ='') " +
							 "THEN SUBSTRING(sthphone1 FROM 1 FOR 3) || '-' || SUBSTRING(sthphone1 FROM 4 FOR 4) " +
							 "ELSE sthphone ||'-'|| SUBSTRING(sthphone1 FROM 1 FOR 3) || '-' || SUBSTRING(sthphone1 FROM 4 FOR 4) " +
						"END AS stphone,"+
						"stteam, "+
						"stschool, " +
						"stgrade, "+
						"stgender, " +
						"stethnic, " +
						"stbirthdate, "+
						"stedate, "+
						"stldate, "+
						"stlcode, " +
						"stecode, " +
						"stlunchid, " +
						"stdistrict, "+
						"ststateid, ";
		// The SSN column is always present so column positions stay fixed; without incSSN it holds
		// a literal mask instead of the stored value.
		sql = sql + (incSSN.booleanValue() ? "stssn, " : "'XXX-XX-XXXX' AS stssn, ");
		sql = sql + "sthomeroom " +
								"FROM stu0001 " +
								"WHERE styear = '"+ year +"' ";
		if (!district.equals(_EMPTY)) {
			sql += "AND stdistrict IN ("+ district +") ";
		}
		if (!schoolList.equals(_EMPTY)) {
			sql += "AND stschool IN ("+ schoolList +") ";
		}
		if (!genderList.equals(_EMPTY)) {
			sql += "AND stgender IN ("+ genderList +") ";
		}
		if (!raceList.equals(_EMPTY)) {
			sql += "AND stethnic IN ("+ raceList +") ";
		}
		if (!gradeList.equals(_EMPTY)) {
			sql += "AND stgrade IN ("+ gradeList +") ";
		}
		if (asofDate != null) {
			sql += "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) ";
		}
		// The leave-date bound is added only when active students are wanted and an as-of date
		// exists, so a null date skips both date bounds.
		if (incActive && asofDate != null) {
			sql += "AND (stldate IS NULL OR stldate >='" + sdf.format(asofDate) + "'::date) ";
		}
		if (!teamList.equals(_EMPTY) && incNoTeam) {
			sql += " AND (stteam IN (" +teamList+")  or stteam is null) ";
		} else if (!teamList.equals(_EMPTY)) {
			sql += " AND stteam IN (" +teamList+") ";
		}
		
		// A print break takes priority in the same test as the order choice; anything unmatched
		// falls back to grade order.
		if (printB.equals("Homeroom") || order.equals("Homeroom Order")) {
			sql += "ORDER BY sthomeroom, stlname, stfname, stmidname, stsidno";
		} else if (printB.equals("School") || order.equals("School Order")) {
			sql += "ORDER BY stschool, stlname, stfname, stmidname, stsidno";
		} else if (order.equals("Alpha Order")) {
			sql += "ORDER BY stlname, stfname, stmidname, stsidno";
		}
		else {
			sql += "ORDER BY stgrade, stlname, stfname, stmidname, stsidno";
		}
		
		// Active lists query codes in force on the as-of date; otherwise codes are taken over a
		// whole year span, with the list passed in a different argument position.
		if (incActive) {
			if (!specList.equals(_EMPTY)) {
				inSpec = new isInCodeStore(asofDate, con, dist, "SPEC", specList, "", true);
			} else {
				inSpec = new isInCodeStore(asofDate, con, dist, "SPEC", "", "", true);
			}
			if (!excSpecList.equals(_EMPTY)) {
				// Like the team list, a leading empty entry is stripped before the exclusion
				// lookup is built.
				if(excSpecList.startsWith(_EMPTY)) {
					excSpecList = excSpecList.replaceFirst("'',","");
				}
				excSpec = new isInCodeStore(asofDate, con, dist, "SPEC", excSpecList, "", true);
			}
			inLunch = new isInCodeStore(asofDate, con, dist, "LUNCH", "", "", true);
		} else {
			String schoolSite = StringUtil.scrub((String) param.get("school"));
			
			SchoolCalendar SchoolCal = null;
			// A comma in the raw school parameter means several schools, so the calendar for "700"
			// is used instead of one site.
			if(schoolSite.contains(",")) { 
				SchoolCal = new SchoolCalendar(dlink.getConnection(), dist, "700", year); 
			} else { 
				SchoolCal = new SchoolCalendar(dlink.getConnection(), dist, schoolSite, year);
			}
			
			Date StartDate = SchoolCal.getSchoolStartDate();
			Date EndDate = SchoolCal.getSchoolEndDate();

			// For year "2324" this gives 2023-07-01 to 2024-06-30; the calendar dates are used
			// only if parsing fails.
			String stuYear = calcBegYear(year);
			String startDateS = stuYear+"-07-01";
			String endYear = calcEndYear(year);
			String endDateS = endYear+"-06-30";
			try { StartDate = sdf.parse(startDateS); } catch (Exception ep) { StartDate = SchoolCal.getSchoolStartDate(); }
			try { EndDate = sdf.parse(endDateS); } catch (Exception ep) { EndDate = SchoolCal.getSchoolEndDate(); }
			
			if (!specList.equals(_EMPTY)) {
				inSpec = new isInCodeStore(StartDate, EndDate, con, dist, "SPEC", "", specList, true);
			} else {
				inSpec = new isInCodeStore(StartDate, EndDate, con, dist, "SPEC", "", "", true);
			}
			if (!excSpecList.equals(_EMPTY)) {
				if(excSpecList.startsWith(_EMPTY)) {
					excSpecList = excSpecList.replaceFirst("'',","");
				}
				excSpec = new isInCodeStore(StartDate, EndDate, con, dist, "SPEC", "", excSpecList, true);
			}
			inLunch = new isInCodeStore(StartDate, EndDate, con, dist, "LUNCH", "", "", true);
		}
		try {
			ResultSet rs = null;
			try { 
				System.out.println("<SQL SpecCodeList> "+sql);
				rs = dlink.executeQuery(sql, false);
				// last() doubles as an emptiness test: with no rows the result has neither header
				// nor rows, and beforeFirst() rewinds before reading.
				if(rs.last()){
					Vector headerV = new Vector(1,1);
	
					for(int colIndex=1; colIndex<=rs.getMetaData().getColumnCount(); colIndex++) {
                        String col = rs.getMetaData().getColumnName(colIndex);
                        col = (col == null)? "" : col.trim();
                        headerV.addElement(col);
					}
					// These two header names must stay in the same order as the lunch and SPEC
					// values appended to each row below.
					headerV.add("stlunch");
					headerV.add("stspec");
					pd.set_HEADER(headerV);
	
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;
					while (rs.next()) {
						use = true;
						String sidno =  StringUtil.scrub(rs.getString("stsidno"));

						String tSpec = "";
						// With an include list, students without a matching SPEC code are dropped;
						// without one, every student is kept with whatever codes it has.
						if (!specList.equals(_EMPTY)) {
							if (!inSpec.isInCodeStore(sidno)) {
								use = false;
							} else {
								tSpec = inSpec.getCodes(sidno);
							}
						} else {
							tSpec = inSpec.getCodes(sidno);
						}

						if (!excSpecList.equals(_EMPTY)) {
							// Exclusion is checked after inclusion, so a student in both lists is
							// dropped.
							if (excSpec.isInCodeStore(sidno)) { use = false; }
						}

						String lunch = inLunch.getCode(sidno);
						// A student with no lunch code gets "LU3" rather than a blank cell.
						if (lunch.equals("")) { lunch = "LU3"; }
											
						if (use) {
							Vector v = new Vector();
							// Columns are copied by position in SELECT order, with nulls turned
							// into "" and every value trimmed.
							for (int i = 0; i< numCol; i ++) {
								String st = rs.getString(i+1);
								st = (st == null)? "" : st.trim();
								v.add(st);
							}
							v.addElement(lunch);
							v.addElement(tSpec);

							pd.addRow(v);
						}
					}
				}
			}catch (Exception e) {
                        e.printStackTrace();
				}
				rs.close();
			}
			catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}
	
	/**
	 * Takes the first two digits of the year code with a century prefix chosen by the 7000 cutoff,
	 * e.g. "9899" gives "1998" and "2324" gives "2023"; a non-numeric or short value is returned
	 * unchanged.
	 */
	private static String calcBegYear(String year) {
        try {
                String calcYear = "";
                int tyear = Integer.parseInt(year);
                if(tyear > 7000) { calcYear = "19"+year.substring(0,2); }
                else {	calcYear = "20"+year.substring(0,2); }
                year = calcYear;        
        } catch (Exception e) { e.printStackTrace(); }
        return year;
	}

	/**
	 * Same rule on the last two digits, e.g. "9899" gives "1999"; failures return the input
	 * unchanged.
	 */
	private static String calcEndYear(String year) {
		try {
			String calcYear = "";
			int tyear = Integer.parseInt(year);
			if(tyear > 7000) { calcYear = "19"+year.substring(2,4); }
			else { calcYear = "20"+year.substring(2,4); }
			year = calcYear;        
		} catch (Exception e) { e.printStackTrace(); }
		return year;
	}

}
