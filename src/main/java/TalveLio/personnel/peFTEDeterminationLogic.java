/*
 * Builds a staffing report of full-time equivalents per school, position and degree level from
 * contract salary data. getData stores the data link and security context, then calls getSchData,
 * which normalizes the object and function code filters and extends the position table with any
 * selected object codes. getSchData also resolves the year, district and as-of date, loads the
 * staff list once and calls begin for each school. begin fills the shared static pd table with a
 * heading row, one row per position and degree with nested per-person detail, and a closing Total
 * row. GetFuncPosition and isProperObjFunc decide which contract salaries count toward a position
 * at the school. All working state lives in static fields, so getData is synchronized and
 * getSchData has to set those fields before begin runs.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every member is static, so one report is built at a time and its intermediate state lives in the
 * fields below.
 */
public class peFTEDeterminationLogic {
	private final static String _TITLE = "<peFTEDeterminationLogic> ";
	/**
	 * Quoted empty SQL literal, used as the school list fallback when the school parameter cannot
	 * be read or formatted.
	 */
	private final static String _EMPTY = "''";

	private static final String EMPTY_STRING = "";
	/**
	 * Report year, district and as-of date; getSchData fills them from the parameters or the
	 * security context before it calls begin, which reads them.
	 */
	private static String year = EMPTY_STRING;
	private static String district = EMPTY_STRING;
	private static Date asOfD = new Date();
	/**
	 * asOfD formatted as MM-dd-yyyy; begin parses it back into a Date, so the time of day is
	 * dropped there.
	 */
	private static String asOf = EMPTY_STRING;
	/**
	 * Staff records loaded once per report by peFTEFunction.getList and filtered again for every
	 * school and position in begin.
	 */
	private static List staff;

	private static PCLDataLink dlink;
	/**
	 * Connection kept for the school name query in begin.
	 */
	private static Connection connection;
	private static Hashtable hash;
	/**
	 * Result table that begin appends to and returns; only getSchData replaces it, so with several
	 * schools every call to begin adds to the same table.
	 */
	private static PamsData pd = new PamsData();

	/**
	 * Column indexes into a positions row: display title, object or object+function code,
	 * comma-separated codes to exclude, and codes to include. TITLE also reads the label column of
	 * degrees.
	 */
	private static final int TITLE = 0;
	private static final int CODE = 1;
	private static final int EXCLUDE = 2;
	private static final int INCLUDE = 3;

	/**
	 * Security context from the latest getData call.
	 */
	private static secAdd _SA;

	/**
	 * Object code to description, read from pep_object_desc entries split at the first space;
	 * supplies titles for positions added from selected codes.
	 */
	private static HashMap objC = new HashMap();
	/**
	 * Object+function code to description, read from pe_objfunc entries split at the first '*';
	 * begin uses it for per-person position titles.
	 */
	private static HashMap objfuncC = new HashMap();

	/**
	 * Synchronized because every step reads and writes the static fields; a second concurrent
	 * report would overwrite year, district, staff and pd mid-build.
	 */
	public static synchronized PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData result = new PamsData();
		dlink = new PCLDataLink(con);
		_SA = sa; // storing this for later use
		result = getSchData(con, param, sa);
		return result;
	}

	private static PamsData getSchData(Connection con, HashMap param, secAdd sa) {
		PamsData reportPD = new PamsData();
		PamsData mainPD = new PamsData();
		// Reset so rows from a previous report do not carry into this one.
		pd = new PamsData(); // clear it out if it was used previously
		dlink = new PCLDataLink(con);
		connection = con;
		SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
		DecimalFormat df = new DecimalFormat("0.000");

		String schList = _EMPTY;
		String school = EMPTY_STRING;
		String objfuncode = EMPTY_STRING;
		String objectcode = EMPTY_STRING;
		String functioncode = EMPTY_STRING;
		String _ALL = "ALL";
		String _NONE = "NONE";

		// Rebuilt below from pe_objfunc on every call.
		objfuncC = new HashMap();

		// organize object codes
		try {
			// If reading or scrubbing the parameter throws, the filter falls back to empty, which
			// the next step turns into ALL.
			objectcode = StringUtil.scrub((String) param.get("objectcode"));
		} catch (Exception ex) {
			// fall back to no code
			objectcode = EMPTY_STRING;
		}

		try {
			// Both an empty string and a quoted empty literal mean no filter.
			if (objectcode.equals("''") || objectcode.equals(EMPTY_STRING)) {
				objectcode = _ALL;
			}
		} catch (Exception ex) {
			objectcode = _ALL;
		}

		try {
			if (!objectcode.equals(_ALL)) {
				// Strips quoting in this order: '111','','115' loses its empty quoted item to give
				// '111',,'115', the doubled comma collapses to '111','115', and removing the
				// quotes leaves 111,115.
				objectcode = objectcode.replaceAll("''", EMPTY_STRING);
				objectcode = objectcode.replaceAll(",,", ",");
				objectcode = objectcode.replaceAll("'", EMPTY_STRING);
				objectcode = objectcode.replaceAll("`", EMPTY_STRING);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// organize function codes
		try {
			functioncode = StringUtil.scrub((String) param.get("functioncode"));
		} catch (Exception ex) {
			// fall back to no code
			functioncode = EMPTY_STRING;
		}

		try {
			if (functioncode.equals("''") || functioncode.equals(EMPTY_STRING)) {
				functioncode = _ALL;
			}
		} catch (Exception ex) {
			functioncode = _ALL;
		}

		try {
			// Same normalization as for the object codes.
			if (!functioncode.equals(_ALL)) {
				functioncode = functioncode.replaceAll("''", EMPTY_STRING);
				functioncode = functioncode.replaceAll(",,", ",");
				functioncode = functioncode.replaceAll("'", EMPTY_STRING);
				functioncode = functioncode.replaceAll("`", EMPTY_STRING);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Modify position object codes based on selected objectcodes
		String[] objcodes = objectcode.split(",");
		// With ALL, each split yields the single element ALL.
		String[] functcodes = functioncode.split(",");
		String[][] newpos;
		String[] pos;
		String code = EMPTY_STRING;
		String desc = EMPTY_STRING;
		String objcode = EMPTY_STRING;
		int objsize = 0;
		int posint = 0;
		// manReader supplies code lists as vectors of text entries; a null or empty objV leaves
		// objsize at zero.
		manReader mr = new manReader(sa, dlink);
		Vector objV = mr.getVector("pep_object_desc");
		Vector functV = mr.getVector("pep_function_desc");
		Vector objfuncV = mr.getVector("pe_objfunc");

		if (objV != null) {
			if (objV.size() > 0) {
				objsize = objV.size();
			}
		}

		if (objsize > 0) {
			for (int i = 0; i < objsize; i++) {
				// Entry text is the code, a space, then the description; the code is the part
				// before the first space.
				code = StringUtil.scrub(objV.elementAt(i).toString().substring(0,
						objV.elementAt(i).toString().indexOf(" ")));
				desc = StringUtil.scrub(objV.elementAt(i).toString().substring(objV.elementAt(i).toString().indexOf(" ") + 1));
				objC.put(code, desc); // build objC hashmap
			}
		}

		if (objfuncV != null) {
			if (objfuncV.size() > 0) {
				for (int i = 0; i < objfuncV.size(); i++) {
					// Only entries containing ' - ' are taken; the key is the text before the
					// first '*', the title the text after it.
					if (objfuncV.elementAt(i).toString().contains(" - ")) {
						code = StringUtil.scrub(objfuncV.elementAt(i).toString().substring(0,
								objfuncV.elementAt(i).toString().indexOf("*")));
						desc = StringUtil.scrub(objfuncV.elementAt(i).toString().substring(objfuncV.elementAt(i).toString().indexOf("*") + 1));
						objfuncC.put(code, desc); // build objfuncC hashmap
					}
				}
			}
		}

		// reset objective positions
		pos = null;
		// Start from the six built-in positions so codes appended by an earlier report are
		// dropped; the extension below builds a new array, so origpositions itself stays
		// unchanged.
		positions = origpositions;

		/* START MODIFICATION OF positions BASED ON objsize */
		String commoncodes = EMPTY_STRING;
		int commoncnt = 0;

		// IF objcodes WERE SELECTED, SET objsize TO THEIR COUNT, ELSE KEEP THE
		// NUMBER OF OBJ CODES READ IN FROM objV
		if (!objectcode.equals(EMPTY_STRING) && !objectcode.equals(_ALL) && objcodes.length > 0) {
			// With a filter, only the selected codes are candidates for extra positions; otherwise
			// every code from pep_object_desc is.
			objsize = objcodes.length;
		}

		// POPULATE positions WITH objcodes, IF SEL IS ACTIVATED, THEN USED
		// objcodes ELSE USE objV (FROM objective table)
		if (objsize > 0) {
			code = EMPTY_STRING;
			desc = EMPTY_STRING;

			// FIND COMMON CODES
			for (int k = 0; k < positions.length; k++) {

				// Counts candidate codes already present as a position CODE, each at most once;
				// only the three-character rows (112, 114, 113) can equal a three-digit object
				// code. Example: filter 112,115 matches Teacher, so commoncnt is 1.
				pos = positions[k];
				objcode = StringUtil.scrub(pos[CODE]);

				for (int i = 0; i < objsize; i++) {
					code = EMPTY_STRING;
					if (!objectcode.equals(EMPTY_STRING) && !objectcode.equals(_ALL) && objcodes.length > 0) {
						code = StringUtil.scrub(objcodes[i]);
					} else {
						code = StringUtil.scrub(objV.elementAt(i).toString().substring(0,
								objV.elementAt(i).toString().indexOf(" ")));
					}

					if (objcode.equals(code)) {
						if (!objectcode.equals(EMPTY_STRING) && !objectcode.equals(_ALL) && objectcode.contains(code) && !commoncodes.contains(code)
								|| !commoncodes.contains(code)) {
							commoncnt++;
							if (commoncodes.equals(EMPTY_STRING)) {
								commoncodes = commoncodes + code;
							} else {
								commoncodes = commoncodes + "," + code;
							}
							// Ends the inner loop once the position's code is recorded.
							i = objsize;
						}
					}
				}
			}

			// UPDATE POSITIONS CONTENTS
			newpos = new String[positions.length + objsize - commoncnt][4];

			// The new array has room for the existing rows plus one per candidate not already
			// covered, e.g. 6 + 2 - 1 = 7 for filter 112,115; existing rows are copied by
			// reference.
			for (int k = 0; k < positions.length; k++) {
				newpos[k] = positions[k];
			}

			posint = 0;
			for (int i = 0; i < objsize; i++) {
				code = EMPTY_STRING;
				desc = EMPTY_STRING;
				if (!objectcode.equals(EMPTY_STRING) && !objectcode.equals(_ALL) && objcodes.length > 0) {
					code = StringUtil.scrub(objcodes[i]);
					// The description for a selected code comes from objC, filled from
					// pep_object_desc above.
					desc = StringUtil.scrub((String) objC.get(code));
				} else {
					code = StringUtil.scrub(objV.elementAt(i).toString().substring(0,
							objV.elementAt(i).toString().indexOf(" ")));
					desc = StringUtil.scrub(objV.elementAt(i).toString().substring(objV.elementAt(i).toString().indexOf(" ") + 1));
				}

				// Codes already covered by a built-in row are not added again; posint tracks the
				// next free slot after the existing rows.
				if (!commoncodes.contains(code)) {

					// Code 111 becomes a Supervisor row that excludes the principal and assistant
					// principal codes, matching the Supervisor category in isProperObjFunc.
					if (code.equals("111")) {
						String[] temp = new String[] { "Supervisor", code, "1112410,1112420", EMPTY_STRING };
						newpos[posint + positions.length] = temp; // add new
																	// positions
					} else {
						String[] temp = new String[] { desc, code, EMPTY_STRING, EMPTY_STRING };
						newpos[posint + positions.length] = temp; // add new
																	// positions
					}
					posint++;
				}
			}
			positions = newpos;
		}
		/* END MODIFICATION OF positions BASED ON objsize */

		// these will override the defaults
		try {
			// A missing key throws on toString and falls back to the security context's defaults.
			year = param.get("year").toString();
		} catch (Exception ex) {
			year = sa.getCurrentYear();
		}

		try {
			district = param.get("district").toString();
		} catch (Exception ex) {
			district = sa.getDistrict();
		}

		try {
			asOfD = (Date) param.get("asofDate");
			// A null or non-Date value falls back to the current date.
			if (asOfD == null) {
				asOfD = new Date();
			}
		} catch (Exception ex) {
			asOfD = new Date();
		}

		// Formatted here so begin can rebuild the date; peFTEFunction is initialized with the same
		// year, district and date before getList is called.
		asOf = sdf2.format(asOfD);
		// Initialize the FTE function
		peFTEFunction.init(con, year, district, asOfD, 1, sa);
		try {
			// The raw school value is kept separately below for the single-school case.
			schList = (StringUtil.formatCSV((String) param.get("school")));
		} catch (Exception ex) {
			schList = _EMPTY;
		}

		try {
			school = param.get("school").toString();
		} catch (Exception ex) {
			school = _EMPTY;
		}

		Vector schV = new Vector(1, 1);

		// Splits the formatted list into bare school codes; with no comma the whole list becomes
		// the only entry.
		if (schList.contains(",")) {
			StringTokenizer st = new StringTokenizer(schList, ",");
			while (st.hasMoreTokens()) {
				String temp = st.nextToken();
				temp = temp.replaceAll("'", EMPTY_STRING);
				schV.add(temp);
			}
		} else {
			String temp = schList;
			temp = temp.replaceAll("'", EMPTY_STRING);
			schV.add(temp);
		}

		// setup the report headers for the Main Panels
		Vector rHeaders = new Vector(1, 1);
		rHeaders.addElement("Main");
		reportPD.set_HEADER(rHeaders);
		// Loaded once and shared by every school and position; the object and function code
		// filters are applied here.
		staff = peFTEFunction.getList(year, district, asOfD, 1, sa, objectcode, functioncode);
		hash = new Hashtable();
		PamsData totalsPD = new PamsData();
		float totals = 0.0f;
		// With one school, begin gets the raw school parameter rather than the entry from schV.
		if (schV.size() == 1) {
			mainPD = begin(school);
		} else {
			for (int i = 0; i < schV.size(); i++) {
				String sch0 = (String) schV.get(i);
				// Each begin call appends to the same pd, so afterwards the last row is that
				// school's Total row. Its column 2 holds the FTE text and its column 3 the
				// per-person table, and both are accumulated for the combined total.
				mainPD = begin(sch0);
				try {
					Vector tempV = mainPD.getRow(mainPD.getRowCount() - 1);
					String tot = (String) tempV.get(2);
					if (!tot.equals(EMPTY_STRING)) {
						totals = totals + Float.parseFloat(tot);
					}
					PamsData tempPD = (PamsData) tempV.get(3);
					totalsPD.set_HEADER(tempPD.get_HEADER());
					for (int r = 0; r < tempPD.getRowCount(); r++) {
						Vector totV = tempPD.getRow(r);
						totalsPD.addRow(totV);
					}
				} catch (Exception dex) {
				}
			}
			try {
				Vector totalRow = new Vector(1, 1);
				totalRow.add("Total for All Schools");
				totalRow.add(EMPTY_STRING);
				// Same NaN guard as in begin; df formats to three decimals, e.g. 2.5 becomes
				// 2.500.
				if (Float.isNaN(totals)) {
					totals = 0.0f;
				}
				String val2 = df.format(totals);
				totalRow.add(val2);
				totalRow.add(totalsPD);
				mainPD.addRow(totalRow);
			} catch (Exception ex) {
			}

		}
		// The report holds a single Main panel whose only row is the school table.
		reportPD.get_ROWS().addElement(mainPD);
		return reportPD;
	}


	/**
	 * Appends one school's block to pd and returns it: a heading row, then one row per degree
	 * level for each position with FTE and nested per-person detail, then a Total row. It reads
	 * year, district, asOf, staff, positions and connection, so getSchData sets them first.
	 */
	private static PamsData begin(String sch) {
		DecimalFormat df = new DecimalFormat("0.000");

		// Contracts are matched on site, which is the district code followed by the school code.
		String site = district + sch;
		Vector row;
		List list = null;

		Vector headersV = new Vector(1, 1);
		headersV.add("position");
		headersV.add("degree");
		headersV.add("fte");
		headersV.add("staff");

		pd.set_HEADER(headersV);
		String code = EMPTY_STRING;
		String func = EMPTY_STRING;

		Vector schRow = new Vector(1, 1);
		String schoolName = EMPTY_STRING;
		// Looks up the school's display name; on any failure the name stays empty and the heading
		// row shows the code alone.
		String sql = "SELECT spname FROM sponsor WHERE spyear=? " + "AND spdistrict = ? AND spschool=?";
		PreparedStatement ps = null;
		try {
			ps = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, district);
			ps.setString(3, sch);
			ResultSet rs = ps.executeQuery();
			// first() relies on the scrollable result set requested above; with no row, getString
			// throws and the error is logged.
			rs.first();
			schoolName = rs.getString("spname");

		} catch (Exception ex) {
			miscLogFile.log(EMPTY_STRING, _TITLE,
					"ERROR - could not get school name:" + ex.getMessage());
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}

		if (schoolName.equals(EMPTY_STRING)) {
			schRow.add(sch);
			schRow.add(EMPTY_STRING);
			schRow.add(EMPTY_STRING);
			schRow.add(EMPTY_STRING);
		} else {
			schRow.add(sch + " " + schoolName);
			schRow.add(EMPTY_STRING);
			schRow.add(EMPTY_STRING);
			schRow.add(EMPTY_STRING);
		}

		try {
			pd.addRow(schRow);
		} catch (Exception ex) {
			miscLogFile.log(EMPTY_STRING, _TITLE,
					"ERROR - could not add schRow to pd:" + ex.getMessage());
		}

		// -------------------- MAIN LOOP ---------------------//
		int itype = 0;
		// Sum of every degree row's FTE across all positions; becomes the school's Total row.
		float grandTotal = 0.0f;
		// Collects every per-person row of the school for the Total row.
		PamsData totalStaffPD = new PamsData();

		for (int j, k, i = 0; i < positions.length; i++) {
			String[] pos = positions[i];
			Date asOfD = null;
			try {
				// Shadows the static asOfD with a date parsed from asOf, so only the day part
				// reaches the list filter.
				asOfD = new SimpleDateFormat("MM-dd-yyyy").parse(asOf);
			} catch (Exception ex) {
				miscLogFile.log(EMPTY_STRING, _TITLE,
						"ERROR - parsing asOf date" + ex.getMessage());
			}

			// Three-character codes are object codes passed along with the row's exclude and
			// include lists, e.g. Teacher passes 112 with exclude 1122252 and include 1131210;
			// longer codes are passed as a single exact code.
			if (pos[CODE].length() == 3) {
				// if this has 3 digits then compile all that match from the
				// list;
				Vector exclude = new Vector();
				String exS = pos[EXCLUDE];
				for (int o = 0; o < peFTEFunction.countTokens(exS, ","); o++) {
					String ex = peFTEFunction.getToken(exS, ",", o);
					exclude.add(ex);
				}
				String inS = pos[INCLUDE];

				Vector include = new Vector();
				for (int o = 0; o < peFTEFunction.countTokens(inS, ","); o++) {
					String in = peFTEFunction.getToken(inS, ",", o);
					include.add(in);
				}
				list = peFTEFunction.getListFromList(district, asOfD, pos[CODE],
						exclude, include, site, null, null, null, true,
						1, staff);
			} else {
				// otherwise look for that particular code
				ArrayList v2 = new ArrayList();
				v2.add(pos[CODE]);
				list = peFTEFunction.getListFromList(district, asOfD, v2, null, site,
						null, null, null, true, 1, staff);

			}
			// A null list means the position gets no rows at all, not even empty degree rows.
			if (list == null) {
				miscLogFile.log(EMPTY_STRING, _TITLE, "Nothing for " + pos);
				continue;
			}

			String posTitle = "";
			// One output row per degree level, each built by scanning every record in the list.
			for (j = 0; j < degrees.length; j++) {
				float fte = 0;
				PamsData staffPD = new PamsData();
				row = new Vector();
				String[] deg = degrees[j];
				for (k = 0; k < list.size(); k++) {
					peFTEFunction.PersonalInfoRecord rec = (peFTEFunction.PersonalInfoRecord) list.get(k);

					// only looking at the contacts for this school
					// check the sabbatical code on this record, if it is set
					// to 2 or 3 then skip it.
					posTitle = EMPTY_STRING;
					// Records with sabbatical code 2 or 3 are left out of every count.
					if (rec.staff != null && rec.staff.sabbatical != null
							&& (rec.staff.sabbatical.equals("2")
									|| rec.staff.sabbatical.equals("3"))) {
						continue;
					}

					int genTotals = 0;
					int otherTotals = 0;
					int genTotalsSchool = 0;
					int otherTotalsSchool = 0;
					int size2 = rec.contracts.size();

					String degree = rec.highestedu; // highest degree from
													// each
													// person
					degree = degree != null ? degree.trim() : ""; // trim the
																	// white
																	// space
					boolean isProper = false; // see if the degree is of a
												// proper
												// value, default to false
					while (degree.length() < 2) { // pad short degree codes
													// to two characters
						degree += " ";
					}
					// Only the first two characters are compared, e.g. highestedu 09 matches
					// MASTERS (09-22); a value like 9 is padded to '9 ', matches nothing and
					// becomes other, which then matches the Other row through 'ot'.
					for (int g = 0; g < degrees.length; g++) {
						if (degree.substring(0, 2).equals(degrees[g][1].substring(0, 2))) {
							isProper = true;
						}
					}
					if (!isProper) { // if it isnt proper, change it to
										// other
						miscLogFile.log(EMPTY_STRING, _TITLE,
								"Improper degree!!!!!!!!  " + degree);
						degree = "other";
					}

					// only records with the degree of this row are counted
					if (!degree.substring(0, 2).equals(deg[1].substring(0, 2))) {
						continue;
					}

					for (int b = 0; b < size2; b++) {
						peFTEFunction.Pesitpos pescon = (peFTEFunction.Pesitpos) rec.contracts.get(b);

						code = StringUtil.scrub(pescon.obj);
						func = StringUtil.scrub(pescon.func);

						// Key into objfuncC; posTitle ends up as the title of the last contract
						// matching the position.
						String objfunc = StringUtil.scrub(code + func);

						// positions with a function part are matched on the
						// full object and function code
						if (positions[i][CODE].length() > 3) {
							if (objfunc.equalsIgnoreCase(positions[i][CODE])) {
								posTitle = StringUtil.scrub((String) objfuncC.get(objfunc));
							}
						} else {
							if (code.equalsIgnoreCase(positions[i][CODE])) {
								posTitle = StringUtil.scrub((String) objfuncC.get(objfunc));
							}
						}

						// func is empty, so the category comes from the position code alone, e.g.
						// 1122252 gives LIBRARIAN and 112 gives TEACHER; it decides which
						// contracts count toward the school share.
						itype = GetFuncPosition(positions[i][CODE], EMPTY_STRING);

						// Unparseable amounts count as zero. Fund 01 goes to the general total and
						// any other fund to the other total. Only contracts at this site whose
						// codes fit the category reach the school totals.
						if (!pescon.salary1.equals("0")) {
							int sal = 0;
							try {
								sal = Integer.parseInt(pescon.salary1);
							} catch (NumberFormatException nfe) {
								sal = 0;
							}

							if (pescon.fund1.equals("01")) {
								genTotals += sal;
								if (site.equals(pescon.site)) {
									if (isProperObjFunc(pescon.obj,
											pescon.func, itype))
										genTotalsSchool += sal;
								}
							} else {
								otherTotals += sal;
								if (site.equals(pescon.site)) {
									if (isProperObjFunc(pescon.obj,
											pescon.func, itype))
										otherTotalsSchool += sal;
								}
							}
						}

						// Slots two to five repeat the first slot's rules with their own salary
						// and fund fields.
						if (!pescon.salary2.equals("0")) {
							int sal = 0;
							try {
								sal = Integer.parseInt(pescon.salary2);
							} catch (NumberFormatException nfe) {
								sal = 0;
							}

							if (pescon.fund2.equals("01")) {
								genTotals += sal;
								if (site.equals(pescon.site)) {
									if (isProperObjFunc(pescon.obj,
											pescon.func, itype))
										genTotalsSchool += sal;
								}
							} else {
								otherTotals += sal;
								if (site.equals(pescon.site)) {
									if (isProperObjFunc(pescon.obj,
											pescon.func, itype))
										otherTotalsSchool += sal;
								}
							}
						}
						if (!pescon.salary3.equals("0")) {
							int sal = 0;
							try {
								sal = Integer.parseInt(pescon.salary3);
							} catch (NumberFormatException nfe) {
								sal = 0;
							}

							if (pescon.fund3.equals("01")) {
								genTotals += sal;
								if (site.equals(pescon.site)) {
									if (isProperObjFunc(pescon.obj,
											pescon.func, itype))
										genTotalsSchool += sal;
								}
							} else {
								otherTotals += sal;
								if (site.equals(pescon.site)) {
									if (isProperObjFunc(pescon.obj,
											pescon.func, itype))
										otherTotalsSchool += sal;
								}
							}
						}
						if (!pescon.salary4.equals("0")) {
							int sal = 0;
							try {
								sal = Integer.parseInt(pescon.salary4);
							} catch (NumberFormatException nfe) {
								sal = 0;
							}

							if (pescon.fund4.equals("01")) {
								genTotals += sal;
								if (site.equals(pescon.site)) {
									if (isProperObjFunc(pescon.obj,
											pescon.func, itype))
										genTotalsSchool += sal;
								}
							} else {
								otherTotals += sal;
								if (site.equals(pescon.site)) {
									if (isProperObjFunc(pescon.obj,
											pescon.func, itype))
										otherTotalsSchool += sal;
								}
							}
						}
						if (!pescon.salary5.equals("0")) {
							int sal = 0;
							try {
								sal = Integer.parseInt(pescon.salary5);
							} catch (NumberFormatException nfe) {
								sal = 0;
							}
							if (pescon.fund5.equals("01")) {
								genTotals += sal;
								if (site.equals(pescon.site)) {
									if (isProperObjFunc(pescon.obj,
											pescon.func, itype))
										genTotalsSchool += sal;
								}
							} else {
								otherTotals += sal;
								if (site.equals(pescon.site)) {
									if (isProperObjFunc(pescon.obj,
											pescon.func, itype))
										otherTotalsSchool += sal;
								}
							}
						}
					}
					Vector row2 = new Vector();
					// FTE is the general-fund salary at this site and category divided by all
					// salary in every fund and site. Example: 40000 general here plus 10000 other
					// fund elsewhere gives 40000 / 50000 = 0.800. With no salary this is 0/0, NaN,
					// reset to zero below.
					float individualFTE = (float) genTotalsSchool
							/ (otherTotals + genTotals);

					Vector staffHeadV = new Vector(1, 1);
					staffHeadV.add("site");
					staffHeadV.add("position");
					staffHeadV.add("degree");
					staffHeadV.add("lname");
					staffHeadV.add("fname");
					staffHeadV.add("peidno");
					staffHeadV.add("gfund");
					staffHeadV.add("ofund");
					staffHeadV.add("total");
					staffHeadV.add("fte");
					staffPD.set_HEADER(staffHeadV);
					// Both tables share this header; totalStaffPD keeps it for the school Total
					// row.
					totalStaffPD.set_HEADER(staffHeadV);

					row2.add(site);
					if (!posTitle.equals(EMPTY_STRING)) {
						row2.add(posTitle);
					} else {
						// Codes 118 and 119 share the OtherPersonnel category, so the code is
						// appended to tell them apart.
						if ((positions[i][CODE].equals("118"))
								|| positions[i][CODE].equals("119")) {
							row2.add(positions[i][TITLE] + " "
									+ positions[i][CODE]);
						} else {
							row2.add(positions[i][TITLE]);
						}
					}
					row2.add(degrees[j][TITLE]);
					row2.add(rec.lastName);
					row2.add(rec.firstName);
					row2.add(rec.sid);
					row2.add(new Float(genTotalsSchool));
					row2.add(new Float(otherTotalsSchool));
					row2.add(new Float(otherTotalsSchool + genTotalsSchool));
					// An asterisk marks a person whose counted school salary differs from their
					// overall salary, e.g. 0.800* in the example above.
					String asterisk = (otherTotalsSchool + genTotalsSchool) == (otherTotals + genTotals) ? EMPTY_STRING
							: "*";
					if (Float.isNaN(individualFTE)) {
						individualFTE = 0.0f;
					}
					row2.add(df.format(individualFTE) + asterisk);
					fte += individualFTE;
					try {
						staffPD.addRow(row2);
						totalStaffPD.addRow(row2);
					} catch (Exception ex) {
						miscLogFile.logStackTrace(EMPTY_STRING, _TITLE,
								"Error building staffPD", ex.getStackTrace());
					}

				}
				// The position title appears only on the first degree row; later degree rows leave
				// it blank.
				if (j == 0) {
					if ((positions[i][CODE].equals("118"))
							|| positions[i][CODE].equals("119")) {
						row.add(positions[i][TITLE] + " " + positions[i][CODE]);
					} else {
						row.add(pos[TITLE]);
					}
				} else {
					row.add(EMPTY_STRING);
				}
				row.add(deg[TITLE]);
				// A zero sum shows as a blank cell.
				if (fte != 0) {
					if (Float.isNaN(fte)) {
						fte = 0.0f;
					}
					row.add(df.format(fte));
				} else {
					row.add(EMPTY_STRING);
				}

				grandTotal += fte;
				try {
					// Degrees with no matching staff get an empty cell instead of a nested table.
					if (staffPD.getRowCount() == 0) {
						row.addElement(EMPTY_STRING);
					} else {
						row.addElement(staffPD);
					}
					pd.addRow(row);
				} catch (Exception ex) {
					miscLogFile.log(EMPTY_STRING,
							_TITLE,
							"ERROR - could not add staffPD to pd:"
									+ ex.getMessage());
				}
			}
		}
		// add a totals row
		row = null;
		try {
			row = new Vector();
			row.add("Total");
			row.add(EMPTY_STRING);
			// The totals row uses the same four columns: label, blank degree, FTE, and every
			// per-person row of the school.
			if (Float.isNaN(grandTotal)) {
				grandTotal = 0.0f;
			}
			String val2 = df.format(grandTotal);
			row.add(val2);
			row.add(totalStaffPD);
			pd.addRow(row);
		} catch (Exception ex) {
			miscLogFile.log(EMPTY_STRING, _TITLE,
					"ERROR - could not add total to pd:" + ex.getMessage());
		}

		return pd;
	}

	/**
	 * Categories mirror GetFuncPosition. itype is computed from the position being built, so only
	 * contracts of that position's category pass here. Code 12 falls to the default and also returns true.
	 */
	private static boolean isProperObjFunc(String obj, String func,
			int category) {
		// Concatenation gives the seven-character object+function key, e.g. 112 and 2252 give
		// 1122252.
		String objfunc = obj + func;
		// Local copies with the same values as the class constants that GetFuncPosition returns.
		final int PRINCIPAL = 0;
		final int APRINCIPAL = 1;
		final int TEACHER = 2;
		final int SECRETARY = 3;
		final int LIBRARIAN = 4;
		final int COUNSELOR = 5;
		final int Supervisor = 6;
		final int TeacherAide = 7;
		final int ServiceWorker = 8;
		final int SkilledCraftsman = 9;
		final int OtherPersonnel = 10;
		final int CoachSponsor = 11;
		switch (category) {
		case PRINCIPAL:
			return objfunc.equals("1112410");
		case APRINCIPAL:
			return objfunc.equals("1112420");
		case TEACHER:
			// Teachers are any 112 contract except the librarian code, plus 1131210, which is
			// taken from the 113 range.
			return obj.equals("112") && !objfunc.equals("1122252")
					|| objfunc.equals("1131210");
		case SECRETARY:
			return obj.equals("114");
		case LIBRARIAN:
			return objfunc.equals("1122252");
		case COUNSELOR:
			// Counselors are 113 contracts except 1131210, which counts as teaching.
			if (obj.equals("113")) {
				if (!objfunc.equals("1131210")) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		case Supervisor:
			// Supervisor takes the rest of 111 once the principal and assistant principal codes
			// are removed.
			return obj.equals("111")
					&& !(objfunc.equals("1112410") || objfunc.equals("1112420"));
		case TeacherAide:
			return obj.equals("115");
		case ServiceWorker:
			return obj.equals("116");
		case SkilledCraftsman:
			return obj.equals("117");
		case OtherPersonnel:
			// OtherPersonnel covers both 118 and 119.
			return obj.equals("118") || obj.equals("119");
		case CoachSponsor:
			return obj.equals("130");
		default:
			System.err.println("This should never happen...");
		}
		return true;
	}

	/**
	 * Maps a position code to the category that isProperObjFunc checks. Exact object+function
	 * codes are tested before the broader object checks, so 1112410 yields PRINCIPAL rather than
	 * Supervisor.
	 */
	private static int GetFuncPosition(String code, String func) {
		String objfunc = code + func;
		if (objfunc.equals("1112410")) {
			return PRINCIPAL;
		}
		if (objfunc.equals("1112420")) {
			return APRINCIPAL;
		}
		// The empty branch falls through, letting 1122252 reach the LIBRARIAN test below.
		if (code.equals("112")) {
			if (objfunc.equals("1122252")) {
			} else {
				return TEACHER;
			}
		}
		if (objfunc.equals("1131210")) {
			return TEACHER;
		}
		if (code.equals("114")) {
			return SECRETARY;
		}
		if (objfunc.equals("1122252")) {
			return LIBRARIAN;
		}
		if (code.equals("113")) {
			if (objfunc.equals("1131210")) {
			} else {
				return COUNSELOR;
			}
		}
		if (code.equals("111")) {
			if (objfunc.equals("1112410") || objfunc.equals("1112420")) {
			} else {
				return Supervisor;
			}
		}
		if (code.equals("115"))
			return TeacherAide;
		if (code.equals("116"))
			return ServiceWorker;
		if (code.equals("117"))
			return SkilledCraftsman;
		if (code.equals("118"))
			return OtherPersonnel;
		if (code.equals("119"))
			return OtherPersonnel;
		if (code.equals("130"))
			return CoachSponsor;
		// Any code not listed above gets 12, outside the named categories.
		return 12;
	}

	// Returns the title of the first contract matching the position code
	private static String GetPositiontitle(String poscode, List contracts) {
		String postitle = "";
		// Setting b to size2 ends the loop at the first match. Codes longer than three characters
		// must match object plus function, shorter ones the object alone. Titles come from
		// objfuncC, which getSchData fills.
		int size2 = contracts.size();
		for (int b = 0; b < size2; b++) {
			peFTEFunction.Pesitpos pescon = (peFTEFunction.Pesitpos) contracts.get(b);

			String code = pescon.obj;
			String func = pescon.func;
			String objfunc = code + func;
			if (poscode.length() > 3) {
				if (objfunc.equalsIgnoreCase(poscode)) {
					postitle = StringUtil.scrub((String) objfuncC.get(objfunc));
					b = size2;
				}
			} else {
				if (code.equalsIgnoreCase(poscode)) {
					postitle = StringUtil.scrub((String) objfuncC.get(objfunc));
					b = size2;
				}
			}
		}
		return postitle;
	}

	/**
	 * Working position table with one row per report line: title, code, exclude list, include
	 * list. getSchData resets it to origpositions and may replace it with an extended copy.
	 */
	private static String[][] positions = new String[][] {
			new String[] { "Principal", "1112410", EMPTY_STRING, EMPTY_STRING },
			new String[] { "Asst. Principal", "1112420", EMPTY_STRING,
					EMPTY_STRING },
			new String[] { "Teacher", "112", "1122252", "1131210" },
			new String[] { "Secretary", "114", EMPTY_STRING, EMPTY_STRING },
			new String[] { "Librarian", "1122252", EMPTY_STRING,
					EMPTY_STRING },
			new String[] { "Counselor", "113", "1131210,", EMPTY_STRING } };

	/**
	 * Built-in rows, left untouched so each report starts from them.
	 */
	private static String[][] origpositions = new String[][] {
		new String[] { "Principal", "1112410", EMPTY_STRING, EMPTY_STRING },
		new String[] { "Asst. Principal", "1112420", EMPTY_STRING,
				EMPTY_STRING },
		new String[] { "Teacher", "112", "1122252", "1131210" },
		new String[] { "Secretary", "114", EMPTY_STRING, EMPTY_STRING },
		new String[] { "Librarian", "1122252", EMPTY_STRING,
				EMPTY_STRING },
		new String[] { "Counselor", "113", "1131210,", EMPTY_STRING } };

	/**
	 * Category numbers returned by GetFuncPosition and tested by isProperObjFunc.
	 */
	private static final int PRINCIPAL = 0;
	private static final int APRINCIPAL = 1;
	private static final int TEACHER = 2;
	private static final int SECRETARY = 3;
	private static final int LIBRARIAN = 4;
	private static final int COUNSELOR = 5;
	private static final int Supervisor = 6;
	private static final int TeacherAide = 7;
	private static final int ServiceWorker = 8;
	private static final int SkilledCraftsman = 9;
	private static final int OtherPersonnel = 10;
	private static final int CoachSponsor = 11;

	/**
	 * Degree levels in report order: label and code, of which only the first two characters are
	 * compared with a person's highestedu.
	 */
	private static final String[][] degrees = new String[][] {
			new String[] { "ED SP", "11-23" }, new String[] { "30+", "10-22" },
			new String[] { "MASTERS", "09-22" }, new String[] { "B.A.", "08-19" },
			new String[] { "Other", "other" } }; // the list of all degrees for
													// the loop
}
