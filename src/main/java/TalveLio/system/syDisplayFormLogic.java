/*
 * Reads and saves per-district web display options kept as name/value rows in the weboptions
 * table, always filtered to login 'webaccess' and application 'jpweb'. processData is the entry
 * point: a 'save' mode goes to saveList, anything else to getList, which returns the
 * woparameter/wovalue rows for the requested district. saveList reads 23 submitted option values
 * from the parameter map and looks up which option names already have rows for the district. It
 * then inserts one row for each missing name in a single multi-row statement, and finally sets all
 * 23 values in one update joined against an inline values list. Most failures are logged with the
 * user name from sa instead of being passed to the caller, and a save that returns null did not
 * complete.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static and the class has no fields, so each call works only on the connection,
 * parameter map and sa passed in.
 */
public class syDisplayFormLogic {

	/**
	 * Dispatches on the map's mode entry: exactly 'save', after scrubbing, runs saveList, and any
	 * other value runs getList. The result is whatever the chosen method returns, so for a save it
	 * is the list of option names or null, not the name/value list.
	 */
	public static PamsData processData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = null;
		String mode = "";
		try {
			// If the lookup, cast or scrub throws, mode keeps its empty default and the request is
			// handled as a read.
			mode = StringUtil.scrub((String) param.get("mode"));
		} catch (Exception e) {
		}
		if (mode.equals("save")) {
			pd = saveList(con, param, sa);
		} else {
			pd = getList(con, param, sa);
		}
		return pd;
	}


	/**
	 * Returns the woparameter/wovalue rows for one district. If converting the result set fails,
	 * the empty PamsData created here is returned; if preparing or running the query fails, the
	 * error is logged and pd is returned as it stands at that point.
	 */
	private static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		try {
			String district = "";
			ResultSet rs = null;
			String sql = "";
			try {
				// A missing district key makes toString throw; that is logged, and the query then
				// runs with an empty string bound as the district, so it matches only rows whose
				// wodistrict is empty.
				district = param.get("district").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting district from HashMap", e.getStackTrace());
			}
			// The login and application filters are literals in the SQL, so only the district
			// varies. The lookup, insert and update in saveList use the same three filters and
			// must stay in step with this query.
			sql = "select woparameter, wovalue from weboptions where wologin = 'webaccess' and woapplication = 'jpweb' and wodistrict = ?";
			System.out.println("syDisplayForm = " + sql);
			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, district);
			rs = ps.executeQuery();
			try {
				pd = miscRS2PD.miscRS2PD(rs);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem putting rs into pd", e.getStackTrace());
			}
			rs.close();
			rs = null;
			ps.close();
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting data from weboptions", e.getStackTrace());
		}
		return pd;
	}

	/**
	 * Saves the 23 display options for one district and returns the lookup of existing option
	 * names (column woparameter only), or null when that lookup or the final update fails. The
	 * three steps must keep this order: find which names already have rows, insert rows for the
	 * missing ones, then update all of them, because the update changes only rows that already
	 * exist.
	 */
	private static PamsData saveList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = null;
		PCLDataLink dlink = new PCLDataLink(con);
		// One flag per option, set true when the lookup finds a row with that exact woparameter
		// name; a flag left false means the insert step must create that row.
		boolean displayDiscB = false;
		boolean displayLessonB = false;
		boolean displayLessonOnlyB = false;
		boolean displayFeeMessageB = false;
		boolean hideGradeScalesB = false;
		boolean numericOnlyB = false;
		boolean displayGradesB = false;
		boolean princAccessAllB = false;
		boolean allowStuLoginB = false;
		boolean allowStuBusB = false;
		boolean allowStuBusAddrB = false;
		boolean profileS7B = false;
		boolean parentContactB = false;
		boolean parentAddressB = false;
		boolean parentPhoneB = false;
		boolean studentContactB = false;
		boolean studentAddressB = false;
		boolean studentPhoneB = false;
		boolean studentEthnicB = false;
		boolean parentRequestB = false;
		boolean schedFromB = false;
		boolean schedToB = false;
		boolean requestSCHB = false;
		try {
			ResultSet rs = null;
			String sql = "";
			String district = "";
			// Submitted values default to empty, so a key that is absent from the map is saved as
			// an empty string rather than skipped.
			String displayDisc = "";
			String displayLesson = "";
			String displayLessonOnly = "";
			String displayFeeMessage = "";
			String hideGradeScales = "";
			String numericOnly = "";
			String displayGrades = "";
			String princAccessAll = "";
			String allowStuLogin = "";
			String allowStuBus = "";
			String allowStuBusAddr = "";
			String profileS7 = "";
			String parentContact = "";
			String parentAddress = "";
			String parentPhone = "";
			String studentContact = "";
			String studentAddress = "";
			String studentPhone = "";
			String studentEthnic = "";
			String parentRequest = "";
			String schedFrom = "";
			String schedTo = "";
			String requestSCH = "";
			try {
				// Each option is read in its own try, so one missing key does not stop the others;
				// a null value makes toString throw, which is logged and leaves the empty default.
				district = param.get("district").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting district from HashMap", e.getStackTrace());
			}
			try {
				displayDisc = param.get("displayDisc").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting displayDisc from HashMap", e.getStackTrace());
			}
			try {
				displayLesson = param.get("displayLesson").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting displayLesson from HashMap", e.getStackTrace());
			}
			try {
				displayLessonOnly = param.get("displayLessonOnly").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting displayLessonOnly from HashMap", e.getStackTrace());
			}
			try {
				displayFeeMessage = param.get("displayFeeMessage").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting displayFeeMessage from HashMap", e.getStackTrace());
			}
			try {
				hideGradeScales = param.get("hideGradeScales").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting hideGradeScales from HashMap", e.getStackTrace());
			}
			try {
				numericOnly = param.get("numericOnly").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting numericOnly from HashMap", e.getStackTrace());
			}
			try {
				displayGrades = param.get("displayGrades").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting displayGrades from HashMap", e.getStackTrace());
			}
			try {
				princAccessAll = param.get("princAccessAll").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting princAccessAll from HashMap", e.getStackTrace());
			}
			try {
				allowStuLogin = param.get("allowStuLogin").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting allowStuLogin from HashMap", e.getStackTrace());
			}
			try {
				allowStuBus = param.get("allowStuBus").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting allowStuBus from HashMap", e.getStackTrace());
			}
			try {
				allowStuBusAddr = param.get("allowStuBusAddr").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting allowStuBusAddr from HashMap", e.getStackTrace());
			}
			try {
				// profileS7, schedFrom, schedTo and requestSCH are cast to String and passed
				// through StringUtil.scrub instead of toString, so a value of another type fails
				// the cast and stays empty.
				profileS7 = StringUtil.scrub((String) param.get("profileS7"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting profileS7 from HashMap", e.getStackTrace());
			}
			try {
				parentContact = param.get("parentContact").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting parentContact from HashMap", e.getStackTrace());
			}
			try {
				parentAddress = param.get("parentAddress").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting parentAddress from HashMap", e.getStackTrace());
			}
			try {
				parentPhone = param.get("parentPhone").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting parentPhone from HashMap", e.getStackTrace());
			}
			try {
				studentContact = param.get("studentContact").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting studentContact from HashMap", e.getStackTrace());
			}
			try {
				studentAddress = param.get("studentAddress").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting studentAddress from HashMap", e.getStackTrace());
			}
			try {
				studentPhone = param.get("studentPhone").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting studentPhone from HashMap", e.getStackTrace());
			}
			try {
				studentEthnic = param.get("studentEthnic").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting studentEthnic from HashMap", e.getStackTrace());
			}
			try {
				parentRequest = param.get("parentRequest").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting parentRequest from HashMap", e.getStackTrace());
			}
			try {
				schedFrom = StringUtil.scrub((String) param.get("schedFrom"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting schedFrom from HashMap", e.getStackTrace());
			}
			try {
				schedTo = StringUtil.scrub((String) param.get("schedTo"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting schedTo from HashMap", e.getStackTrace());
			}
			try {
				requestSCH = StringUtil.scrub((String) param.get("requestSCH"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " problem getting requestSCH from HashMap", e.getStackTrace());
			}
			// Unlike the other steps, this lookup has no inner try. If it fails, control jumps to
			// the outer catch, nothing is inserted or updated, and null is returned.
			sql = "select woparameter from weboptions where wologin = 'webaccess' and woapplication = 'jpweb' and wodistrict = ?";
			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, district);
			rs = ps.executeQuery();
			pd = miscRS2PD.miscRS2PD(rs);
			rs.close();
			rs = null;
			ps.close();
			// The loop relies on first() reporting whether any row exists and on beforeFirst()
			// rewinding the cursor so that next() visits every row, the first one included. With
			// no rows, every flag stays false and all 23 options are inserted.
			if (pd.first()) {
				pd.beforeFirst();
				while (pd.next()) {
					// Matching is exact and case-sensitive on the stored name, so a row stored
					// under any other spelling leaves the flag false and a new row is inserted
					// beside it. Duplicate rows for one name just set the same flag again.
					if (pd.getString("woparameter").equals("displayDisc")) {
						displayDiscB = true;
					}
					if (pd.getString("woparameter").equals("displayLesson")) {
						displayLessonB = true;
					}
					if (pd.getString("woparameter").equals("displayLessonOnly")) {
						displayLessonOnlyB = true;
					}
					if (pd.getString("woparameter").equals("displayFeeMessage")) {
						displayFeeMessageB = true;
					}
					if (pd.getString("woparameter").equals("hideGradeScales")) {
						hideGradeScalesB = true;
					}
					if (pd.getString("woparameter").equals("numericOnly")) {
						numericOnlyB = true;
					}
					if (pd.getString("woparameter").equals("displayGrades")) {
						displayGradesB = true;
					}
					if (pd.getString("woparameter").equals("princAccessAll")) {
						princAccessAllB = true;
					}
					if (pd.getString("woparameter").equals("allowStuLogin")) {
						allowStuLoginB = true;
					}
					if (pd.getString("woparameter").equals("allowStuBus")) {
						allowStuBusB = true;
					}
					if (pd.getString("woparameter").equals("allowStuBusAddr")) {
						allowStuBusAddrB = true;
					}
					if (pd.getString("woparameter").equals("profileS7")) {
						profileS7B = true;
					}
					if (pd.getString("woparameter").equals("parentContact")) {
						parentContactB = true;
					}
					if (pd.getString("woparameter").equals("parentAddress")) {
						parentAddressB = true;
					}
					if (pd.getString("woparameter").equals("parentPhone")) {
						parentPhoneB = true;
					}
					if (pd.getString("woparameter").equals("studentContact")) {
						studentContactB = true;
					}
					if (pd.getString("woparameter").equals("studentAddress")) {
						studentAddressB = true;
					}
					if (pd.getString("woparameter").equals("studentPhone")) {
						studentPhoneB = true;
					}
					if (pd.getString("woparameter").equals("studentEthnic")) {
						studentEthnicB = true;
					}
					if (pd.getString("woparameter").equals("parentRequest")) {
						parentRequestB = true;
					}
					if (pd.getString("woparameter").equals("schedFrom")) {
						schedFromB = true;
					}
					if (pd.getString("woparameter").equals("schedTo")) {
						schedToB = true;
					}
					if (pd.getString("woparameter").equals("requestSCH")) {
						requestSCHB = true;
					}
				}
			}
			try {
				// Skips the insert when every option already has a row, so a statement with an
				// empty VALUES list is never built.
				if (!displayDiscB || !displayLessonB || !displayLessonOnlyB || !displayFeeMessageB || !hideGradeScalesB || !numericOnlyB || !displayGradesB || !princAccessAllB || !allowStuLoginB || !allowStuBusB 
						|| !allowStuBusAddrB || !profileS7B || !parentContactB || !parentAddressB || !parentPhoneB || !studentContactB || !studentAddressB || !studentPhoneB || !studentEthnicB || !parentRequestB 
						|| !schedFromB || !schedToB || !requestSCHB) {
					// firstRec stays true until the first tuple is appended; every later tuple is
					// prefixed with a comma so the tuple list remains valid SQL.
					boolean firstRec = true;
					String spcInsert = "insert into weboptions (woparameter, wovalue, wologin, woapplication, wodistrict) values ";
					// Holds two bind values per appended tuple, the option value and then the
					// district, in the same order as the tuple's placeholders. For example, if
					// only displayDisc and schedTo are missing, the SQL ends with ('displayDisc',
					// ?, 'webaccess', 'jpweb', ?), ('schedTo', ?, 'webaccess', 'jpweb', ?) and the
					// list is displayDisc, district, schedTo, district: four values for four
					// placeholders.
					List<String> insertValues = new ArrayList<String>();
					// This first branch needs no comma check because nothing precedes it; every
					// later branch tests firstRec before appending.
					if (!displayDiscB) {
						spcInsert = spcInsert + "('displayDisc', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(displayDisc);
						insertValues.add(district);
						firstRec = false;
					}
					if (!displayLessonB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('displayLesson', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(displayLesson);
						insertValues.add(district);
						firstRec = false;
					}
					if (!displayLessonOnlyB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('displayLessonOnly', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(displayLessonOnly);
						insertValues.add(district);
						firstRec = false;
					}
					if (!displayFeeMessageB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('displayFeeMessage', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(displayFeeMessage);
						insertValues.add(district);
						firstRec = false;
					}
					if (!hideGradeScalesB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('hideGradeScales', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(hideGradeScales);
						insertValues.add(district);
						firstRec = false;
					}
					if (!numericOnlyB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('numericOnly', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(numericOnly);
						insertValues.add(district);
						firstRec = false;
					}
					if (!displayGradesB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('displayGrades', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(displayGrades);
						insertValues.add(district);
						firstRec = false;
					}
					if (!princAccessAllB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('princAccessAll', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(princAccessAll);
						insertValues.add(district);
						firstRec = false;
					}
					if (!allowStuLoginB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('allowStuLogin', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(allowStuLogin);
						insertValues.add(district);
						firstRec = false;
					}
					if (!allowStuBusB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('allowStuBus', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(allowStuBus);
						insertValues.add(district);
						firstRec = false;
					}
					if (!allowStuBusAddrB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('allowStuBusAddr', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(allowStuBusAddr);
						insertValues.add(district);
						firstRec = false;
					}
					if (!profileS7B) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('profileS7', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(profileS7);
						insertValues.add(district);
						firstRec = false;
					}
					if (!parentContactB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('parentContact', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(parentContact);
						insertValues.add(district);
						firstRec = false;
					}
					if (!parentAddressB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('parentAddress', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(parentAddress);
						insertValues.add(district);
						firstRec = false;
					}
					if (!parentPhoneB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('parentPhone', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(parentPhone);
						insertValues.add(district);
						firstRec = false;
					}
					if (!studentContactB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('studentContact', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(studentContact);
						insertValues.add(district);
						firstRec = false;
					}
					if (!studentAddressB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('studentAddress', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(studentAddress);
						insertValues.add(district);
						firstRec = false;
					}
					if (!studentPhoneB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('studentPhone', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(studentPhone);
						insertValues.add(district);
						firstRec = false;
					}
					if (!studentEthnicB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('studentEthnic', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(studentEthnic);
						insertValues.add(district);
						firstRec = false;
					}
					if (!parentRequestB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('parentRequest', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(parentRequest);
						insertValues.add(district);
						firstRec = false;
					}
					if (!schedFromB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('schedFrom', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(schedFrom);
						insertValues.add(district);
						firstRec = false;
					}
					if (!schedToB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('schedTo', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(schedTo);
						insertValues.add(district);
						firstRec = false;
					}
					if (!requestSCHB) {
						if (!firstRec) {
							spcInsert = spcInsert + ", ";
						}
						spcInsert = spcInsert + "('requestSCH', ?, 'webaccess', 'jpweb', ?)";
						insertValues.add(requestSCH);
						insertValues.add(district);
						firstRec = false;
					}
					// The inserted rows already carry the submitted values, so the update below
					// writes the same values into them again; the insert's job is to make sure
					// each row exists.
					executeQuery(con, spcInsert, insertValues);
				}
			} catch (Exception e) {
				// An insert failure is logged but not rethrown, so the update still runs against
				// whatever rows exist and the lookup result can still be returned.
				miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " error inserting into weboptions", e.getStackTrace());
			}

			// Sets every option's value in one statement by joining the table against an inline
			// list of (name, value) pairs aliased c. A stored row whose name is not in that list
			// is left unchanged, and a pair with no matching row updates nothing.
			sql = "update weboptions as t set wovalue = c.wovalue from (values ";
			List<String> updateValues = new ArrayList<String>();
			sql = sql + "('displayDisc', ?), ";
			updateValues.add(displayDisc);
			sql = sql + "('displayLesson', ?), ";
			updateValues.add(displayLesson);
			sql = sql + "('displayLessonOnly', ?), ";
			updateValues.add(displayLessonOnly);
			sql = sql + "('displayFeeMessage', ?), ";
			updateValues.add(displayFeeMessage);
			sql = sql + "('hideGradeScales', ?), ";
			updateValues.add(hideGradeScales);
			sql = sql + "('numericOnly', ?), ";
			updateValues.add(numericOnly);
			sql = sql + "('displayGrades', ?), ";
			updateValues.add(displayGrades);
			sql = sql + "('princAccessAll', ?), ";
			updateValues.add(princAccessAll);
			sql = sql + "('allowStuLogin', ?), ";
			updateValues.add(allowStuLogin);
			sql = sql + "('allowStuBus', ?), ";
			updateValues.add(allowStuBus);
			sql = sql + "('allowStuBusAddr', ?), ";
			updateValues.add(allowStuBusAddr);
			sql = sql + "('profileS7', ?), ";
			updateValues.add(profileS7);
			sql = sql + "('parentContact', ?), ";
			updateValues.add(parentContact);
			sql = sql + "('parentAddress', ?), ";
			updateValues.add(parentAddress);
			sql = sql + "('parentPhone', ?), ";
			updateValues.add(parentPhone);
			sql = sql + "('studentContact', ?), ";
			updateValues.add(studentContact);
			sql = sql + "('studentAddress', ?), ";
			updateValues.add(studentAddress);
			sql = sql + "('studentPhone', ?), ";
			updateValues.add(studentPhone);
			sql = sql + "('studentEthnic', ?), ";
			updateValues.add(studentEthnic);
			sql = sql + "('parentRequest', ?), ";
			updateValues.add(parentRequest);
			sql = sql + "('schedFrom', ?), ";
			updateValues.add(schedFrom);
			sql = sql + "('schedTo', ?), ";
			updateValues.add(schedTo);
			// The last pair has no trailing comma because the closing parenthesis follows, so a
			// new option must be added before this pair or the comma moved.
			sql = sql + "('requestSCH', ?)";
			updateValues.add(requestSCH);
			// The placeholders are the 23 values in pair order followed by the district, 24 in
			// all, so updateValues must receive the district last.
			sql = sql + ") as c(woparameter, wovalue) where c.woparameter = t.woparameter and wodistrict = ? and wologin = 'webaccess' and woapplication = 'jpweb'";
			updateValues.add(district);
			// A failure here is rethrown by executeQuery, caught by the outer catch, and turns the
			// result into null even though the lookup succeeded.
			executeQuery(con, sql, updateValues);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "syDisplayFormLogic", " error saving weboptions", e.getStackTrace());
			// A null result tells the caller the save did not complete; a failed insert alone
			// never reaches this point.
			pd = null;
		}
		return pd;
	}

	/**
	 * Runs raw SQL text with no bind values through PCLDataLink.executeUpdate, passing false as
	 * its second argument; any exception is caught here and not passed on.
	 */
	private static void executeQuery(Connection con, String sql) {
		PCLDataLink dlink = new PCLDataLink(con);
		System.out.println("syDisplayForm = " + sql);
		try {
			dlink.executeUpdate(sql, false);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Binds the values in list order to placeholders 1..n, all as strings, so values.size() must
	 * equal the number of ? in sql. A failure is rethrown unchecked to the caller. The statement
	 * is closed in finally either way.
	 */
	private static void executeQuery(Connection con, String sql, List<String> values) {
		// Prints the SQL with its placeholders, not the bound values, to standard output.
		System.out.println("syDisplayForm = " + sql);
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(sql);
			// JDBC parameter indexes start at 1, hence i + 1: list element 0 fills the first
			// placeholder.
			for (int i = 0; i < values.size(); i++) {
				ps.setString(i + 1, values.get(i));
			}
			ps.executeUpdate();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
