/*
 * Reads, saves and resets calling-schedule options for a district and its schools. The options are
 * kept as rows of msoptions plus name/value rows of weboptions. processData picks one operation
 * from the request's mode value, and each operation returns a PamsData table: getData returns one
 * row of settings, saveData and deleteSchoolData return a single message row, and getSchools
 * returns the list built by SetupValue. School code "700" is handled as the district-level record,
 * which schools without their own msoptions row fall back to. All SQL goes through query and
 * update, which bind every value as a positional parameter.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods with no shared state; each call receives its own connection, request
 * map and user context.
 */
public class syCommConfigLogic {

	/**
	 * Dispatches on the scrubbed mode: "save", "delete" and "getSchools" select their operations,
	 * and any other value, including an empty one, goes to getData. If reading mode throws, the
	 * error is logged under the user's name and mode stays empty, so the call still returns
	 * settings instead of failing.
	 */
	public static PamsData processData(Connection con, HashMap param, secAdd sa) {
		PamsData pd;
		String mode = "";
		try {
			mode = StringUtil.scrub((String) param.get("mode"));
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "syCommConfigLogic", " problem getting mode from hashmap", e.getStackTrace());
		}

		if (mode.equals("save")) { //save
			pd = saveData(con, param, sa);
		} else if (mode.equals("delete")) { //delete
			pd = deleteSchoolData(con, param, sa);
		} else if (mode.equals("getSchools")) { //get schools
			pd = getSchools(con, param, sa);
		} else {
			pd = getData(con, param, sa);
		}
		return pd;
	}

	/**
	 * Builds a table of 26 headers and at most one row, whose values are added below in the same
	 * order as the headers. A column added to one list must be added to the other at the same
	 * index. When no options row is found, or any step throws, the table is returned with headers
	 * and no row, and the exception is only printed.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		Vector headers = new Vector();

		//columns
		headers.add("school");
		headers.add("opmfstart");
		headers.add("opmfstop");
		headers.add("opsatstart");
		headers.add("opsatstop");
		headers.add("opsunstart");
		headers.add("opsunstop");
		headers.add("opdonotcall");
		headers.add("opgroup");
		headers.add("opgroupday");
		headers.add("opmfgroupcalltime");
		headers.add("opsatgroupcalltime");
		headers.add("opsungroupcalltime");
		headers.add("opnewassigntime");
		headers.add("opschooldonotcall");
		headers.add("opatcallerid");
		headers.add("opdicallerid");
		headers.add("opgrcallerid");
		headers.add("opatndsch");
		headers.add("opdiscsch");
		headers.add("opgradesch");
		headers.add("opsendoldgrades");
		headers.add("lateToSchoolBeginTime");
		headers.add("failinggradesrun");
		headers.add("failinggradesinclude");
		headers.add("useSchoolName");
		
		pd.set_HEADER(headers);

		try {
			PCLDataLink dlink = new PCLDataLink(con);

			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			// The district query also matches a null opschool, so a district row stored without a
			// school code is still read as the 700 record.
			String options700Sql = "select * from msoptions " + "where opdistrict = ? and (opschool = '700' or opschool is null) ";
			String optionsSql = "select * from msoptions " + "where opdistrict = ? and opschool = ? ";

			ResultSet rs1;
			// School 700 reads the district row directly; any other code first tries its own row.
			if (school.equals("700")) {
				miscLogFile.log(sa.getUserName(), "syCommConfigLogic", "Getting JCall Data for 700 = " + options700Sql);
				rs1 = query(con, options700Sql, district);
			} else {
				miscLogFile.log(sa.getUserName(), "syCommConfigLogic", "Getting JCall Data for " + school + " = " + optionsSql);
				rs1 = query(con, optionsSql, district, school);
				// Example: a request for school 123 with no row of its own gets an empty result
				// here, so the district row is read instead. The returned row is still labelled
				// 123, because the first value added is the requested school, not the row's
				// opschool.
				if (!rs1.first()) { //try to get the 700 record if the record you want doesn't exist yet
					miscLogFile.log(sa.getUserName(), "syCommConfigLogic", "Couldn't find school settings");
					miscLogFile.log(sa.getUserName(), "syCommConfigLogic", "Getting JCall Data for 700 = " + options700Sql);
					rs1 = query(con, options700Sql, district);
				}
			}
			// first() works only because query opens a scrollable result set; if several rows
			// match, only the first one is used.
			if (rs1.first()) {
				Vector data = new Vector();
				data.add(school);
				data.add(StringUtil.scrub(rs1.getString("opmfstart")));
				data.add(StringUtil.scrub(rs1.getString("opmfstop")));
				data.add(StringUtil.scrub(rs1.getString("opsatstart")));
				data.add(StringUtil.scrub(rs1.getString("opsatstop")));
				data.add(StringUtil.scrub(rs1.getString("opsunstart")));
				data.add(StringUtil.scrub(rs1.getString("opsunstop")));
				data.add(StringUtil.scrub(rs1.getString("opdonotcall")));
				data.add(StringUtil.scrub(rs1.getString("opgroup")));
				data.add(StringUtil.scrub(rs1.getString("opgroupday")));
				data.add(StringUtil.scrub(rs1.getString("opmfgroupcalltime")));
				data.add(StringUtil.scrub(rs1.getString("opsatgroupcalltime")));
				data.add(StringUtil.scrub(rs1.getString("opsungroupcalltime")));
				data.add(StringUtil.scrub(rs1.getString("opnewassigntime")));
				data.add(StringUtil.scrub(rs1.getString("opschooldonotcall")));
				data.add(StringUtil.scrub(rs1.getString("opatcallerid")));
				data.add(StringUtil.scrub(rs1.getString("opdicallerid")));
				data.add(StringUtil.scrub(rs1.getString("opgrcallerid")));
				data.add(StringUtil.scrub(rs1.getString("opatndsch")));
				data.add(StringUtil.scrub(rs1.getString("opdiscsch")));
				data.add(StringUtil.scrub(rs1.getString("opgradesch")));
				// opsendoldgrades is read as a boolean and sent as the text "true" or "false"; for
				// a SQL null, getBoolean gives false.
				data.add(String.valueOf(rs1.getBoolean("opsendoldgrades")));
				String lateToSchoolBeginTime = "";
				String failinggradesrun = "";
				String failinggradesinclude = "";
				String useSchoolName = "";
				
				// These four extra settings are read by district only, with no school filter, so
				// every school shows the same values whichever msoptions row was used.
				String sql2 = "select woparameter, wovalue from weboptions where wologin = 'jcall' and woapplication = 'jcall' and wodistrict = ?";
				miscLogFile.log(sa.getUserName(), "syCommConfigLogic", "Getting JCall Data2 = " + sql2);
				ResultSet rs2 = query(con, sql2, district);
				if (rs2.first()) {
					// first() only tests for an empty result; beforeFirst rewinds so the loop
					// below also visits the first row.
					rs2.beforeFirst();

					// Each parameter name is compared separately, and if a name appears on several
					// rows the last one read wins. The stored name lateToSchoolCallStartTime is
					// returned under the header lateToSchoolBeginTime.
					while(rs2.next()) {
						if (StringUtil.scrub(rs2.getString("woparameter")).equals("lateToSchoolCallStartTime")) {
							lateToSchoolBeginTime = StringUtil.scrub(rs2.getString("wovalue"));
						}
						if (StringUtil.scrub(rs2.getString("woparameter")).equals("failinggradesrun")) {
							failinggradesrun = StringUtil.scrub(rs2.getString("wovalue"));
						}
						if (StringUtil.scrub(rs2.getString("woparameter")).equals("failinggradesinclude")) {
							failinggradesinclude = StringUtil.scrub(rs2.getString("wovalue"));
						}
						if (StringUtil.scrub(rs2.getString("woparameter")).equals("useSchoolName")) {
							useSchoolName = StringUtil.scrub(rs2.getString("wovalue"));
						}
					}
				}
				// A parameter the district has no row for keeps its empty-string default, so the
				// row always carries all 26 values.
				data.add(lateToSchoolBeginTime);
				data.add(failinggradesrun);
				data.add(failinggradesinclude);
				data.add(useSchoolName);
				pd.addRow(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}

	/**
	 * Writes the posted settings and returns a one-row table holding a message. Form values come
	 * from keys ending in T, except opsendoldgrades and the four weboptions values. Nothing is
	 * written unless the district already has its 700-level row. A school code of 700 updates that
	 * row plus four weboptions entries, while any other code inserts or updates the school's own
	 * msoptions row.
	 */
	public static PamsData saveData(Connection con, HashMap param, secAdd sa) {
		String message;
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		// The header holds a single column, message, which is filled once at the end whether the
		// save worked or not.
		pd.get_HEADER().add("message");

		String district = StringUtil.scrub((String) param.get("district"));
		String school = StringUtil.scrub((String) param.get("school"));

		try {

			String opmfstartT = StringUtil.scrub((String) param.get("opmfstartT"));
			String opmfstopT = StringUtil.scrub((String) param.get("opmfstopT"));
			String opsatstartT = StringUtil.scrub((String) param.get("opsatstartT"));
			String opsatstopT = StringUtil.scrub((String) param.get("opsatstopT"));
			String opsunstartT = StringUtil.scrub((String) param.get("opsunstartT"));
			String opsunstopT = StringUtil.scrub((String) param.get("opsunstopT"));

			String opmfgroupcalltimeT = StringUtil.scrub((String) param.get("opmfgroupcalltimeT"));
			String opsatgroupcalltimeT = StringUtil.scrub((String) param.get("opsatgroupcalltimeT"));
			String opsungroupcalltimeT = StringUtil.scrub((String) param.get("opsungroupcalltimeT"));
			String opnewassigntimeT = StringUtil.scrub((String) param.get("opnewassigntimeT"));
			String opdonotcallT = StringUtil.scrub((String) param.get("opdonotcallT"));
			String opgroupT = StringUtil.scrub((String) param.get("opgroupT"));
			String opgroupdayT = StringUtil.scrub((String) param.get("opgroupdayT"));
			String opschooldonotcallT = StringUtil.scrub((String) param.get("opschooldonotcallT"));
			String opatcalleridT = StringUtil.scrub((String) param.get("opatcalleridT"));
			String opdicalleridT = StringUtil.scrub((String) param.get("opdicalleridT"));
			String opgrcalleridT = StringUtil.scrub((String) param.get("opgrcalleridT"));
			String opatndschT = StringUtil.scrub((String) param.get("opatndschT"));
			String opdiscschT = StringUtil.scrub((String) param.get("opdiscschT"));
			String opgradeschT = StringUtil.scrub((String) param.get("opgradeschT"));
			String opsendoldgrades = StringUtil.scrub((String) param.get("opsendoldgrades"));
			boolean save = false;

			// The count is read through the label "count", the name the database gives the
			// unaliased count(1) column, and must be above zero to allow any write.
			String hasDistrictOps = "select count(1) from msoptions where opdistrict = ? and (opschool = '700' or opschool is null) ";
			ResultSet hasDistrictOpsRS = query(con, hasDistrictOps, district);
			if (hasDistrictOpsRS.first() && hasDistrictOpsRS.getInt("count") > 0) {
				save = true;
			}

			//jcall save query
			if (save) {
				// Setting opschool to '700' here also turns a district row stored with a null
				// school into a 700 row. The 21 SET values and then the district follow the
				// placeholder order exactly, 22 parameters in all.
				if (school.equals("700")) { //update the 700, then it will get inherited by any new schools
					String sql = "update msoptions set "
							   + "opschool = '700', "
							   + "opmfstart = ?, opmfstop = ?, opsatstart = ?, opsatstop = ?, "
							   + "opsunstart = ?, opsunstop = ?, opmfgroupcalltime = ?, opsatgroupcalltime = ?, "
							   + "opsungroupcalltime = ?, opnewassigntime = ?, opdonotcall = ?, "
							   + "opgroup = ?, opgroupday = ?, opschooldonotcall = ?, "
							   + "opatndsch = ?, "
							   + "opdiscsch = ?, "
							   + "opgradesch = ?, "
							   + "opsendoldgrades = ?, "
							   + "opatcallerid = ?, opdicallerid = ?, opgrcallerid = ? "
							   + "where opdistrict = ? and (opschool = '700' or opschool is null) ";
					miscLogFile.log(sa.getUserName(), "syCommConfigLogic", "Updating JCALL Data = " + sql);
					update(con, sql, opmfstartT, opmfstopT, opsatstartT, opsatstopT,
							opsunstartT, opsunstopT, opmfgroupcalltimeT, opsatgroupcalltimeT,
							opsungroupcalltimeT, opnewassigntimeT, opdonotcallT,
							opgroupT, opgroupdayT, opschooldonotcallT,
							opatndschT,
							opdiscschT,
							opgradeschT,
							opsendoldgrades,
							opatcalleridT, opdicalleridT, opgrcalleridT,
							district);
					
					// Each of the four weboptions settings is upserted the same way. The code
					// selects by district and parameter name, then updates the value if a row
					// exists or inserts one with woschool 700 otherwise. The posted
					// lateToSchoolBeginTime is stored under the name lateToSchoolCallStartTime,
					// the name getData reads back. The insert binds the district before the value
					// while the update binds the value first, matching each statement's
					// placeholders.
					String lateToSchoolBeginTime = StringUtil.scrub((String) param.get("lateToSchoolBeginTime"));
					String syCommConfigLateToSchool =
							"select wovalue from weboptions where wologin = 'jcall' and woapplication = 'jcall' and wodistrict = ? and woparameter = 'lateToSchoolCallStartTime'";
					miscLogFile.log(sa.getUserName(), "syCommConfigLateToSchool", syCommConfigLateToSchool);
					ResultSet rs1 = query(con, syCommConfigLateToSchool, district);
					if (rs1.first()) {
						String syCommConfigLateToSchoolUpdate =
								"update weboptions set wovalue = ?, woschool='700' where wologin = 'jcall' and woapplication = 'jcall' "
								+ "and wodistrict = ? and woparameter = 'lateToSchoolCallStartTime'";
						miscLogFile.log(sa.getUserName(), "syCommConfigLateToSchoolUpdate", syCommConfigLateToSchoolUpdate);
						update(con, syCommConfigLateToSchoolUpdate, lateToSchoolBeginTime, district);
					} else {
						String syCommConfigLateToSchoolInsert =
								"insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue) values (?, '700', 'jcall', 'jcall', 'lateToSchoolCallStartTime', ?)";
						miscLogFile.log(sa.getUserName(), "syCommConfigLateToSchoolInsert", syCommConfigLateToSchoolInsert);
						update(con, syCommConfigLateToSchoolInsert, district, lateToSchoolBeginTime);
					}

					// Both failing-grades values are taken from the request before either upsert
					// runs, and each gets its own select and update-or-insert.
					String failingGradesRun = StringUtil.scrub((String) param.get("failinggradesrun"));
					String failingGradesInclude = StringUtil.scrub((String) param.get("failinggradesinclude"));
					String syCommConfigFailingGradesRun =
							"select wovalue from weboptions where wologin = 'jcall' and woapplication = 'jcall' and wodistrict = ? and woparameter = 'failinggradesrun'";
					miscLogFile.log(sa.getUserName(), "syCommConfigFailingGradesRun", syCommConfigFailingGradesRun);
					ResultSet rs2 = query(con, syCommConfigFailingGradesRun, district);
					if (rs2.first()) {
						String syCommConfigFailingGradesRunUpdate =
								"update weboptions set wovalue = ?, woschool='700' where wologin = 'jcall' and woapplication = 'jcall' "
								+ "and wodistrict = ? and woparameter = 'failinggradesrun'";
						miscLogFile.log(sa.getUserName(), "syCommConfigFailingGradesRunUpdate", syCommConfigFailingGradesRunUpdate);
						update(con, syCommConfigFailingGradesRunUpdate, failingGradesRun, district);
					} else {
						String syCommConfigFailingGradesRunInsert =
								"insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue) values (?, '700', 'jcall', 'jcall', 'failinggradesrun', ?)";
						miscLogFile.log(sa.getUserName(), "syCommConfigFailingGradesRunInsert", syCommConfigFailingGradesRunInsert);
						update(con, syCommConfigFailingGradesRunInsert, district, failingGradesRun);
					}
					String syCommConfigFailingGradesInclude =
							"select wovalue from weboptions where wologin = 'jcall' and woapplication = 'jcall' and wodistrict = ? and woparameter = 'failinggradesinclude'";
					miscLogFile.log(sa.getUserName(), "syCommConfigFailingGradesInclude", syCommConfigFailingGradesInclude);
					ResultSet rs3 = query(con, syCommConfigFailingGradesInclude, district);
					if (rs3.first()) {
						String syCommConfigFailingGradesIncludeUpdate =
								"update weboptions set wovalue = ?, woschool='700' where wologin = 'jcall' and woapplication = 'jcall' "
								+ "and wodistrict = ? and woparameter = 'failinggradesinclude'";
						miscLogFile.log(sa.getUserName(), "syCommConfigFailingGradesIncludeUpdate", syCommConfigFailingGradesIncludeUpdate);
						update(con, syCommConfigFailingGradesIncludeUpdate, failingGradesInclude, district);
					} else {
						String syCommConfigFailingGradesIncludeInsert =
								"insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue) values (?, '700', 'jcall', 'jcall', 'failinggradesinclude', ?)";
						miscLogFile.log(sa.getUserName(), "syCommConfigFailingGradesIncludeInsert", syCommConfigFailingGradesIncludeInsert);
						update(con, syCommConfigFailingGradesIncludeInsert, district, failingGradesInclude);
					}
					
					// Same upsert as above for useSchoolName, which getData returns under the same
					// header name.
					String useSchoolName = StringUtil.scrub((String) param.get("useSchoolName"));
					String syCommConfigUseSchoolName =
							"select wovalue from weboptions where wologin = 'jcall' and woapplication = 'jcall' and wodistrict = ? and woparameter = 'useSchoolName'";
					miscLogFile.log(sa.getUserName(), "syCommConfigUseSchoolName", syCommConfigUseSchoolName);
					ResultSet rs4 = query(con, syCommConfigUseSchoolName, district);
					if (rs4.first()) {
						String syCommConfigUseSchoolNameUpdate =
								"update weboptions set wovalue = ?, woschool='700' where wologin = 'jcall' and woapplication = 'jcall' "
								+ "and wodistrict = ? and woparameter = 'useSchoolName'";
						miscLogFile.log(sa.getUserName(), "syCommConfigUseSchoolNameUpdate", syCommConfigUseSchoolNameUpdate);
						update(con, syCommConfigUseSchoolNameUpdate, useSchoolName, district);
					} else {
						String syCommConfigUseSchoolNameInsert =
								"insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue) values (?, '700', 'jcall', 'jcall', 'useSchoolName', ?)";
						miscLogFile.log(sa.getUserName(), "syCommConfigUseSchoolNameInsert", syCommConfigUseSchoolNameInsert);
						update(con, syCommConfigUseSchoolNameInsert, district, useSchoolName);
					}
					
					message = "Settings saved successfully.";
				} else {
					boolean insert = true;
					// Chooses between insert and update by counting the school's own rows; zero
					// means the school has been reading the district record until now.
					String checkSch = "select count(1) from msoptions " + "where opdistrict = ? and opschool = ? ";
					miscLogFile.log(sa.getUserName(), "syCommConfigLogic", "Checking JCALL Data = " + checkSch);
					ResultSet rs = query(con, checkSch, district, school);
					if (rs.first() && rs.getInt("count") > 0) {
						insert = false;
					}

					if (insert) { //new school being added
						// A new school row gets 18 values: district, school and 16 time, group,
						// do-not-call and caller-id settings. opschooldonotcall, opatndsch,
						// opdiscsch, opgradesch and opsendoldgrades are not written for schools,
						// so they are left to the table's own handling of omitted columns.
						String insertSql = "insert into msoptions (opdistrict, opschool, opmfstart, opmfstop, opsatstart, opsatstop, "
										 + "opsunstart, opsunstop, opmfgroupcalltime, opsatgroupcalltime, opsungroupcalltime, "
										 + "opnewassigntime, opdonotcall, opgroup, opgroupday, opatcallerid, opdicallerid, "
										 + "opgrcallerid) values (?, ?, "
										 + "?, ?, " + "?, ?, ?, ?, "
										 + "?, ?, ?, "
										 + "?, ?, ?, ?, "
										 + "?, ?, ?) ";
						miscLogFile.log(sa.getUserName(), "syCommConfigLogic", "Inserting JCALL Data = " + insertSql);
						update(con, insertSql, district, school,
								opmfstartT, opmfstopT, opsatstartT, opsatstopT, opsunstartT, opsunstopT,
								opmfgroupcalltimeT, opsatgroupcalltimeT, opsungroupcalltimeT,
								opnewassigntimeT, opdonotcallT, opgroupT, opgroupdayT,
								opatcalleridT, opdicalleridT, opgrcalleridT);
					} else { //update settings for an existing school
						// Updates the same 16 settings as the insert, bound in SET order and
						// followed by district and school for the WHERE clause, 18 parameters in
						// all.
						String updateSql = "update msoptions set "
										 + "opmfstart = ?, opmfstop = ?, opsatstart = ?, opsatstop = ?, "
										 + "opsunstart = ?, opsunstop = ?, opmfgroupcalltime = ?, opsatgroupcalltime = ?, "
										 + "opsungroupcalltime = ?, opnewassigntime = ?, opdonotcall = ?, "
										 + "opgroup = ?, opgroupday = ?, "
										 + "opatcallerid = ?, opdicallerid = ?, opgrcallerid = ? "
										 + "where opdistrict = ? and opschool = ? ";
						miscLogFile.log(sa.getUserName(), "syCommConfigLogic", "Updating JCALL Data = " + updateSql);
						update(con, updateSql, opmfstartT, opmfstopT, opsatstartT, opsatstopT,
								opsunstartT, opsunstopT, opmfgroupcalltimeT, opsatgroupcalltimeT,
								opsungroupcalltimeT, opnewassigntimeT, opdonotcallT,
								opgroupT, opgroupdayT,
								opatcalleridT, opdicalleridT, opgrcalleridT,
								district, school);
					}
					message = "Settings saved successfully.";
				}
			} else {
				// Reached when the district has no 700 or null-school row; nothing is written.
				message = "No district settings found. Cannot save!";
			}
		} catch (Exception e) {
			// Any exception stops the remaining statements, and its message becomes the returned
			// text; statements that already ran are not undone in this method.
			message = "Cannot save JCall Data: " + e.getMessage();
			e.printStackTrace();
		}

		// The message row is added in its own try so a message is returned even after a failed
		// save.
		try {
			Vector data = new Vector();
			data.add(message);
			pd.addRow(data);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * Resets a school to the district settings by deleting its own msoptions row, after which
	 * getData falls back to the 700 row. For school 700 nothing is deleted, and the failure
	 * message naming school 700 is returned. A school that has no row already counts as reset.
	 */
	public static PamsData deleteSchoolData(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		pd.get_HEADER().add("message");
		String message = "Failed to reset to district defaults.";
		try {
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			// The message is replaced here so any later failure names the school; it stays a
			// failure message unless one of the success branches below runs.
			message = "Failed to reset school " + school + " to district defaults.";
			if (!school.equals("700")) { //if it's not 700, it's a school, otherwise it's district level
				String checkSQL = "select count(1) from msoptions " + "where opdistrict = ? and opschool = ? ";
				ResultSet rs = query(con, checkSQL, district, school);
				if (rs.first()) {
					if (rs.getInt("count") > 0) { //exists, delete it and let it get district defaults for JCALL
						String deleteSQL = "delete from msoptions where opdistrict = ? and opschool = ? ";
						int count = update(con, deleteSQL, district, school);
						// The success message is set only if the delete reports at least one
						// removed row.
						if (count > 0) {
							message = "Successfully reset school " + school + " to district defaults.";
						}
					} else { //doesn't exist, already on district defaults
						message = "Successfully reset school " + school + " to district defaults.";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Vector data = new Vector();
			data.add(message);
			pd.addRow(data);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * Passes the scrubbed year and district to SetupValue.getSchools, with a link on the same
	 * connection, and returns its table unchanged.
	 */
	public static PamsData getSchools(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);

		String district = StringUtil.scrub((String) param.get("district"));
		String year = StringUtil.scrub((String) param.get("year"));

		PamsData pd = SetupValue.getSchools(dlink, sa, year, district);

		return pd;
	}

	/**
	 * Returns a scrollable, read-only result, so callers can use first() to test for rows and
	 * beforeFirst() to rewind. The statement is left open because, under JDBC, closing it would
	 * also close the returned result set.
	 */
	private static ResultSet query(Connection con, String sql, String... values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		bind(ps, values);
		return ps.executeQuery();
	}

	/**
	 * Runs an insert, update or delete and returns the affected row count; the statement is closed
	 * in finally even when binding or execution throws.
	 */
	private static int update(Connection con, String sql, String... values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			bind(ps, values);
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * Binds each string to the placeholder at its position plus one, since JDBC parameters start
	 * at 1, so callers must pass values in placeholder order. Types.OTHER leaves the conversion
	 * from text to each column's type to the driver and database.
	 */
	private static void bind(PreparedStatement ps, String... values) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i], Types.OTHER);
		}
	}
}
