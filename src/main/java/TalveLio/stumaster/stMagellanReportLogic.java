/*
 * Produces the student rows for the Magellan report as a PamsData table. getList reads its filters
 * from the parameter map, falling back to the session's year and district or to defaults. It runs
 * one student query in which subselects count suspensions and expulsions, with the list filters
 * bound through listPlaceholders. For each student it then totals absence days from
 * AttendanceByDay and fetches a GPA through GradeManager and grGpaUtility, adding one 14-column
 * row per student.
 */
package TalveLio.stumaster;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.grades.GradeManager;
import TalveLio.grades.grGpaUtility;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Logic class to return the data set for the Magellan report.
 * 
 */
public class stMagellanReportLogic {

	/**
	 * Constructor for stMagellanReportLogic
	 */
	public stMagellanReportLogic() {
		
	}	
	
	/**
	 * Returns the data set for the Magellan report.
	 */
	public static PamsData getList(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		// Marker for "no filter": any list whose parameter can't be read is set to this, and a
		// list equal to it adds no IN clause.
		String _EMPTY = "''";
		
		String year = "";
		String district = "";
		String schoolList = "";
		String genderList = "";
		String ethnicList = "";
		String gradeList = "";
		String term = "";
		String fromD = "";
		String record = "";
		Date startDate = new Date();
		Date endDate = new Date();
		boolean activeOnly = true;
		Date asofDate = null;
		String asofDateS = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat df1 = new SimpleDateFormat("MM-dd-yyyy");
		grGpaUtility gpaUtil = new grGpaUtility();
		
		try {
			// A missing key makes toString throw, so the year falls back to the session's current
			// year; district works the same way below.
			year = param.get("year").toString();
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		try {
			district = param.get("district").toString();
		} catch (Exception e) {
			district = sa.getDistrict();
		}
		try {
			// Each list is formatted by StringUtil.formatCSV into quoted CSV, which
			// listPlaceholders later splits back into bound values.
			schoolList = StringUtil.formatCSV((String)param.get("school"));	
		} catch (Exception e) {
			schoolList = _EMPTY;
		}
		try {
			genderList = StringUtil.formatCSV((String)param.get("gender"));	
		} catch (Exception e) {
			genderList = _EMPTY;
		}
		try {
			ethnicList = StringUtil.formatCSV((String)param.get("ethnic"));	
		} catch (Exception e) {
			ethnicList = _EMPTY;
		}
		try {
			gradeList = StringUtil.formatCSV((String)param.get("grades"));	
		} catch (Exception e) {
			gradeList = _EMPTY;
		}
		try {
			// If the key is missing, its value is null, or it isn't a Date, startDate ends up as
			// the current time through the initial value or the null check below; endDate works
			// the same way.
			startDate = (Date)param.get("startdate");
		} catch (Exception e) {
			sdf.format(new Date());
		}
		try {
			endDate = (Date)param.get("enddate");
		} catch (Exception e) {
			sdf.format(new Date());
		}
		if (startDate == null) { startDate = new Date(); }
		if (endDate == null) { endDate = new Date(); }
		try {
			// A missing "active" key unboxes null and throws, so the filter defaults to active
			// students only.
			activeOnly = (Boolean)param.get("active");
		} catch (Exception e) {
			activeOnly = true;
		}		
		try {
			asofDate = (Date)param.get("asofdate");
		} catch (Exception e) {
			asofDate = new Date();
		}
		// The as-of date defaults to now; it drives the active filter and the current-term GPA
		// date.
		if (asofDate == null) { asofDate = new Date(); }	
		try {
			asofDateS = sdf2.format(asofDate);
		} catch (Exception e) {
			asofDateS = "";
		}
		try {
			term = (String)param.get("term");
		} catch (Exception e) {
			term = "Current";
		}
		// A missing term means the current cumulative GPA is used instead of a marking-period GPA.
		if (term == null) { term = "Current"; }
		try {
			// Reads the district's GPA type switch for this year from the first matching row of
			// record type '04'.
			String query = "SELECT swrcgpatype FROM switches WHERE swdistrict = ? " +
					"AND swrectype = '04' AND swyear = ? LIMIT 1";
			PreparedStatement swPs = con.prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			swPs.setString(1, district);
			swPs.setString(2, year);
			ResultSet rs = swPs.executeQuery();
	        if (rs != null && rs.first()) {
	        	String type = rs.getString("swrcgpatype");			            	
	        	if (type != null && !type.equals("null")) { type = type.trim(); } else { type = ""; }
	        	// Maps the switch codes AB, NB, AL and NL to GPA column names; any other value
	        	// leaves record empty.
	        	if (type.equals("AB")) {
	        		record = "gpgpaalpcd";
	        	} else if (type.equals("NB")) {
	        		record = "gpgpanumcd";
	        	} else if (type.equals("AL")) {
	        		record = "gpgpaadjalpcd";
	        	} else if (type.equals("NL")) {
	        		record = "gpgpaadjnumcd";
	        	}
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Column names of the result; each row added below must list its values in this same
		// order.
		Vector headersV = new Vector(1, 1);
		headersV.add("stdistrict");
		headersV.add("stschool");
		headersV.add("name");
		headersV.add("sidno");
		headersV.add("stgrade");
		headersV.add("stethnic");
		headersV.add("stgender");
		headersV.add("dob");
		headersV.add("absence");
		headersV.add("gpa");
		headersV.add("susp");
		headersV.add("exp");
		headersV.add("styear");
		headersV.add("recnum");
		pd.set_HEADER(headersV);
		
		//note: huge potential performance problem in the exp and susp sub-selects
		String sql = "SELECT stu0001.recnum as recnum, styear, stdistrict , " +
			"stschool, btrim(stlname) || ' ' || btrim(stfname) as name, " +
			"btrim(stsidno) as sidno, stgrade, stgender, stethnic, " +
			"stbirthdate as dob, " +	
			"(SELECT COUNT(*) FROM discipline AS disc " +
				"WHERE disc.disidno = stsidno " +
				"AND disc.didistrict = stdistrict " +
				"AND disc.dischool = stschool " +
				"AND disc.dirdate >= '" + sdf.format(startDate) + "' " +
				"AND disc.dirdate <= '" + sdf.format(endDate) + "' " +
				"AND disc.digrade = stgrade " +
				"AND ((disisaction = '4' OR diadact1 = '10' OR diadact2 = '10' OR diadact3 = '10' OR diadact4 = '10') " +
				"OR (dibus = 'Y' AND (disisaction = '2' OR diadact1 = '08' OR diadact2 = '08' OR diadact3 = '08' OR diadact4 = '08')) " +
				"OR (dibus = 'Y' AND (disisaction = '4' OR diadact1 = '09' OR diadact2 = '09' OR diadact3 = '09' OR diadact4 = '09')) " +
				"OR (dibus = 'Y' AND (disisaction = '6' OR diadact1 = '10' OR diadact2 = '10' OR diadact3 = '10' OR diadact4 = '10')) " +
				"OR (disisaction = '2' OR diadact1 = '09' OR diadact2 = '09' OR diadact3 = '09' OR diadact4 = '09') " +
				"OR (disisaction = '6' OR diadact1 = '11' OR diadact2 = '11' OR diadact3 = '11' OR diadact4 = '11')) " +
				") AS susp, " +
			"(SELECT COUNT(*) FROM discipline AS di " +
				"WHERE di.disidno = stsidno " +
				"AND di.didistrict = stdistrict " +
				"AND di.dischool = stschool " +
				"AND di.dirdate >= '" + sdf.format(startDate) + "' " +
				"AND di.dirdate <= '" + sdf.format(endDate) + "' " +
				"AND di.digrade = stgrade " +
				"AND (disisaction = '3' OR disisaction = '5' OR disisaction = '7')) AS exp " +
			"FROM stu0001 " +
			"WHERE styear = ? " +
				"AND stdistrict = ? ";
		// The query orders its bound arguments as year, district, then the values of each list
		// filter in the order the clauses are appended. The discipline subselects count, per
		// student, school and grade, the incidents whose dates fall between startDate and endDate
		// inclusive and that match the listed action codes. Those dates are written into the SQL
		// as yyyy-MM-dd literals instead of being bound.
		Vector sqlArgs = new Vector();
		sqlArgs.add(year);
		sqlArgs.add(district);
	
		// listPlaceholders adds the values to sqlArgs as it writes the markers, so the markers and
		// the arguments stay in step.
		if (!schoolList.equals(_EMPTY)) {
			sql += "AND stschool IN (" + listPlaceholders(schoolList, sqlArgs) + ") ";
		}
		if (!gradeList.equals(_EMPTY)) {
			sql += "AND stgrade in (" + listPlaceholders(gradeList, sqlArgs) + ") ";
		}
		if (!genderList.equals(_EMPTY)) {
			sql += "AND stgender in (" + listPlaceholders(genderList, sqlArgs) + ") ";
		}
		if (!ethnicList.equals(_EMPTY)) {
			sql += "AND stethnic in (" + listPlaceholders(ethnicList, sqlArgs) + ") ";
		}
		
		//active only filter
		//calculate as asofDate
		if (activeOnly) {
			// Keeps students whose entry date is on or before the as-of date and whose leave date,
			// if any, is after it. A student who leaves on the as-of date is excluded.
			sql += "AND (stedate IS NULL OR stedate <= '"+sdf.format(asofDate)+"') " +
					"AND (stldate IS NULL OR stldate > '"+sdf.format(asofDate)+"') ";
		}
		
		sql += "ORDER BY stschool, name";
		
		try {
			PreparedStatement ps = con.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// JDBC parameters are 1-based, so argument p binds to marker p + 1.
			for (int p = 0; p < sqlArgs.size(); p++) {
				ps.setString(p + 1, (String)sqlArgs.elementAt(p));
			}
			ResultSet rs = ps.executeQuery();
			rs.beforeFirst();
			
			while (rs.next()) {				
				String stdist = StringUtil.scrub(rs.getString("stdistrict"));
				String stsch = StringUtil.scrub(rs.getString("stschool"));
				String stname = StringUtil.scrub(rs.getString("name"));
				String stsid = StringUtil.scrub(rs.getString("sidno"));
				String stgrd = StringUtil.scrub(rs.getString("stgrade"));
				String stgen = StringUtil.scrub(rs.getString("stgender"));
				String steth = StringUtil.scrub(rs.getString("stethnic"));
				String stdob = StringUtil.scrub(rs.getString("dob"));
				String susp = StringUtil.scrub(rs.getString("susp"));
				String exp = StringUtil.scrub(rs.getString("exp"));
				String styear = StringUtil.scrub(rs.getString("styear"));				
				String recnum = StringUtil.scrub(rs.getString("recnum"));
				int half = 0;
				int full = 0;
				try {
					// An attendance object is built for each student; any failure while reading or
					// parsing absences sets both counts back to zero.
					AttendanceByDay atbd = new AttendanceByDay(con, 
						    		  stdist, stsch, year, stsid);
					Vector hold = atbd.getAbsDataRows();
					int count = hold.size();
					for (int i = 0; i < count; i++) {
						// The parsing expects each entry's text in the form "[MM/dd/yyyy, type]":
						// the date runs from index 1 to the first comma, and the type runs from
						// the first space with the closing character dropped.
						String temp = StringUtil.scrub(hold.elementAt(i).toString());
						String tempDateS = temp.substring(1, temp.indexOf(","));
						String tempType = "";
						Date tempDate = sdf2.parse(tempDateS);								
						
						// Both comparisons are strict, so an absence exactly at the start or end
						// instant is not counted.
						if (tempDate.after(startDate) && tempDate.before(endDate)) { 
							//if its in the date range
							try {							
								tempType = StringUtil.scrub(temp.substring(temp.indexOf(" ")).trim());
								tempType = tempType.substring(0, tempType.length()-1);
							} catch (Exception e) {
								System.out.println("Cannot get tempType" + e.getMessage());
							}
							if (tempType.equals("full")) { full++; }	
							if (tempType.equals("half")) { half++; }							
						}		
					}
				} catch (Exception e) {
					full = 0;
					half = 0;
				}	
				
				double total = 0;
				// Each half day counts as 0.5. For example, 3 full days and 5 half days give 3 + 2
				// = 5, plus .5 for the odd half day, so 5.5. With 4 half days the total is 5.
				if (half == 0) {
					total = Double.parseDouble(String.valueOf(full));			
				} else if (half%2 == 0) { //the number of half days is an even number
					full += (half/2);
					total = Double.parseDouble(String.valueOf(full));
				} else { //the number of half days is an odd number
					full += ((half - 1)/2);
					total = Double.parseDouble(String.valueOf(full));
					total += Double.parseDouble(".5");
				}
				String totalA = "";
				// The "###.#" pattern prints 5.0 as "5" and 5.5 as "5.5".
				DecimalFormat formatter = new DecimalFormat("###.#");
				totalA = formatter.format(total);
				// A GradeManager is built for each student's school; getScheduleType runs before
				// the marking-period date lookup.
				GradeManager gm = new GradeManager(dlink.getConnection(), stdist,
						  stsch, year, null, null, null);
				gm.getScheduleType(stgrd);
				String curGpa = "";
				String gpa    = "";
				if (!term.equals("Current")) {
					// The first two characters of term select the marking period. Its through-date
					// comes back as MM-dd-yyyy and is converted to MM/dd/yyyy for the GPA utility.
					// An exception here is caught outside the loop, which ends processing of all
					// remaining students.
					fromD = gm.getMarkingPeriodThruDate(term.substring(0,2));
					Date d = df1.parse(fromD);
					fromD = sdf2.format(d);
					gpaUtil.setStudent(dlink, district, stsch, year, stsid, fromD);
					gpaUtil.setAsOfDate(fromD);
					try {
						// If the GPA call fails, the error is printed and the GPA stays empty.
						curGpa = gpaUtil.getMarkingPeriodGpa();
					} catch (Exception e) {
						System.out.println("ERROR GETTING GPAs: " + e.toString());
						e.printStackTrace();
					}	
					gpa = curGpa;
				} else {
					try {
						// The current-term GPA is the student's cumulative GPA for the current
						// year as of asofDateS; on failure the GPA stays empty.
						gpaUtil.setStudent(dlink, district, stsch, year, stsid, asofDateS);
						//get current
						curGpa = StringUtil.scrub(gpaUtil.getCurYearCumGpa(0));
						gpa = curGpa;
					} catch (Exception e) {
						System.out.append("school:" + stsch + " year:" + year + " stsidno:" + stsid + "GPA:" + curGpa + 
											"\n" + e.getMessage());					
					}
				}
								
				// The values follow the headersV order, with the absence total under "absence" and
				// the chosen GPA under "gpa".
				Vector rows = new Vector(1, 1);
				rows.add(stdist);
				rows.add(stsch);
				rows.add(stname);
				rows.add(stsid);
				rows.add(stgrd);
				rows.add(steth);
				rows.add(stgen);
				rows.add(stdob);
				rows.add(totalA);
				rows.add(gpa);				
				rows.add(susp);
				rows.add(exp);
				rows.add(styear);
				rows.add(recnum);
				try {
					pd.addRow(rows);
				} catch (Exception exception) {
					System.out.println("Error adding rows " + exception.getMessage());
				}

			}
		} catch (Exception e) {
			// A query failure is only printed, and pd is returned with its headers and any rows
			// added so far.
			System.out.println("Error running query " + e.getMessage());
		}
		
		return pd;
	}

	/**
	 * Splits a quoted CSV list into its values, adds them to args and
	 * returns the matching bind markers.
	 */
	private static String listPlaceholders(String csv, Vector args) {
		// Example: "'01', '02'" adds "01" and "02" to args and returns "?, ?". "'O''Neil'" adds
		// O'Neil, because a doubled quote inside quotes is an escaped quote.
		StringBuffer marks = new StringBuffer();
		StringBuffer cur = new StringBuffer();
		boolean quoted = false;
		int count = 0;
		for (int i = 0; i <= csv.length(); i++) {
			// Running one index past the end and treating it as a comma flushes the last value
			// without a separate step after the loop.
			char c = (i < csv.length()) ? csv.charAt(i) : ',';
			if (quoted) {
				if (c == '\'' && i + 1 < csv.length() && csv.charAt(i + 1) == '\'') {
					cur.append(c);
					i++;
				} else if (c == '\'') {
					quoted = false;
				} else {
					cur.append(c);
				}
			} else if (c == '\'') {
				quoted = true;
			} else if (c == ',') {
				// Real commas always emit a value, while the added end comma emits one only when
				// the input isn't blank, so an all-blank input yields no markers and no arguments.
				if (i < csv.length() || csv.trim().length() > 0) {
					args.add(cur.toString());
					marks.append(count++ > 0 ? ", ?" : "?");
				}
				cur = new StringBuffer();
			} else if (!Character.isWhitespace(c)) {
				cur.append(c);
			}
		}
		return marks.toString();
	}
}
