/*
 * Routes a request map, keyed by its "mode" entry, to one handler that reads or writes the
 * coremessage, messenger, msoptions, msvoice and student or staff tables, and returns a PamsData
 * table made of a header and rows. The send handlers read scheduling, channel and recipient
 * settings from the map, look up the chosen students or staff, and write one messenger row per
 * recipient and channel through insertMessengerRecord, which every send path shares. Preview
 * requests skip the recipient lookup and write a single record with arena "PV" for the preview
 * phone number or address. Each handler works on the caller's connection and catches its own
 * errors, so a failure gives a partly filled or empty result instead of an exception.
 */
package TalveLio.communications;

import TalveLio.jdrive.attachLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

/**
 * Stateless holder of static handlers. Nothing is kept between calls: every handler gets the
 * connection, the request map and the caller's secAdd, and builds its own PCLDataLink or
 * statements on that connection.
 */
public class cmEvents {

	/**
	 * Process data.
	 * 
	 * @param con
	 *            the con
	 * @param param
	 *            the param
	 * @param sa
	 *            the sa
	 * @return the pams data
	 */
	public static PamsData processData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = null;

		// mode starts empty so that a failed read leaves it at "" instead of null; "" then matches
		// no branch below.
		String mode = "";
		try {
			mode = StringUtil.scrub((String) param.get("mode"));
		} catch (Exception e) {
		}

		// Exact, case-sensitive string match. An unknown or missing mode falls through every
		// branch, and the caller receives null rather than an empty PamsData.
		if (mode.equals("checkAsOfDate")) {
			pd = checkAsOfDate(con, param, sa);
		} else if (mode.equals("checkSettings")) {
			pd = checkSettings(con, param, sa);
		} else if (mode.equals("getRecordingList")) {
			pd = getRecordingList(con, param, sa);
		} else if (mode.equals("sendEmail")) {
			pd = sendEmail(con, param, sa);
		} else if (mode.equals("sendEmailStaff")) {
			pd = sendEmailStaff(con, param, sa);
		} else if (mode.equals("getUuid")) {
			pd = getUuid();
		} else if (mode.equals("getMessages")) {
			pd = getMessages(con, param, sa);
		} else if (mode.equals("getMessagesStaff")) {
			pd = getMessagesStaff(con, param, sa);
		} else if (mode.equals("insertIntoMessengerAndGetList")) {
			pd = insertIntoMessengerAndGetList(con, param, sa);
		} else if (mode.equals("insertIntoMessengerAndGetListStaff")) {
			pd = insertIntoMessengerAndGetListStaff(con, param, sa);
		} else if (mode.equals("updateCoreMessageNew")) {
			pd = updateCoreMessageNew(con, param, sa);
		} else if (mode.equals("versionCheck")) {
			pd = versionCheck(con, param, sa);
		} else if (mode.equals("getUserNamePass")) {
			pd = getUserNamePass(con, param, sa);
		}

		return pd;
	}

	/**
	 * Check as of date.
	 * 
	 * @param con
	 *            the con
	 * @param param
	 *            the param
	 * @param sa
	 *            the sa
	 * @return the pams data
	 */
	private static PamsData checkAsOfDate(Connection con, HashMap param,
			secAdd sa) {
		// Stays false unless the calendar's start date is strictly later than the current moment,
		// so a start date that has already passed, or is this exact instant, reports false.
		boolean beforeFirstDay = false;

		// The two header names are added before the try block, so a caller gets a two-column table
		// with no row when the calendar lookup or any parameter read fails.
		PamsData pd = new PamsData();
		pd.get_HEADER().add("beforeFirstDay");
		pd.get_HEADER().add("firstDay");
		try {
			String year = StringUtil.scrub((String) param.get("year"));
			String district = StringUtil
					.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));

			SchoolCalendar sc = new SchoolCalendar(con, district, school, year);
			Date firstDay = sc.getSchoolStartDate();

			// firstDay comes from SchoolCalendar; if it is null, after() throws and the catch
			// leaves the table with its header only.
			if (firstDay.after(new Date())) {
				beforeFirstDay = true;
			}

			Vector data = new Vector();
			// The row holds a Boolean and a Date object rather than strings, in the same order as
			// the header.
			data.add(beforeFirstDay);
			data.add(firstDay);
			pd.addRow(data);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return pd;
	}

	/**
	 * Check settings.
	 * 
	 * @param con
	 *            the con
	 * @param param
	 *            the param
	 * @param sa
	 *            the sa
	 * @return the pams data
	 */
	private static PamsData checkSettings(Connection con, HashMap param,
			secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);

		PamsData pd = new PamsData();
		pd.get_HEADER().add("school");
		pd.get_HEADER().add("hasNumber");
		try {
			String district = StringUtil
					.scrub((String) param.get("district"));
			// formatCSV output is searched for the quoted token '700', so the school list is
			// expected as quoted, comma-separated values. When that token is absent, ",'700'" is
			// appended; for example 'A','B' becomes 'A','B','700', so the rows for school 700
			// always come back with the requested schools.
			String school = StringUtil.formatCSV((String) param.get("school"));
			if (!school.contains("'700'")) {
				school = school + ",'700'";
			}
			String year = StringUtil.scrub((String) param.get("year"));

			String sql = "Select spschool, spcallerid ,spcallerid1 ,spphone1 ,spphone2 from sponsor where spdistrict = '"
					+ district
					+ "' and spyear = '"
					+ year
					+ "' "
					+ "and spschool in ("
					+ school
					+ ") "
					+ "order by spschool";
			miscLogFile.log(sa.getUserName(), "cmEvents",
					"checkSettings: " + sql);
			ResultSet rs = dlink.executeQuery(sql);
			// first() tests whether the result has any row, and beforeFirst() rewinds so the while
			// loop also visits that first row.
			if (rs.first()) {

				rs.beforeFirst();
				while (rs.next()) {
					String spschool = StringUtil.scrub(rs.getString("spschool"));
					String spcallerid = StringUtil.scrub(rs
							.getString("spcallerid"));
					String spcallerid1 = StringUtil.scrub(rs
							.getString("spcallerid1"));
					String spphone1 = StringUtil.scrub(rs.getString("spphone1"));
					String spphone2 = StringUtil.scrub(rs.getString("spphone2"));

					// Two caller-ID parts and two phone parts are joined into two strings.
					// hasNumber is "false" only when all four columns are empty; any one non-empty
					// value makes it "true". The flag is a string, not a Boolean.
					String callerid = spcallerid + spcallerid1;
					String phone = spphone1 + spphone2;

					Vector data = new Vector();
					data.add(spschool);
					if (callerid.equals("") && phone.equals("")) {
						data.add("false");
					} else {
						data.add("true");
					}
					pd.addRow(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}

	/**
	 * Gets the Messages.
	 * 
	 * @param con
	 *            the con
	 * @param param
	 *            the param
	 * @param sa
	 *            the sa
	 * @return the Messages
	 */
	private static PamsData getMessages(Connection con, HashMap param,
			secAdd sa) {
		// Reads the district with toString(), so a missing "district" entry throws
		// NullPointerException before the try block and escapes to processData's caller.
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		String district = param.get("district").toString();
		String schoolList = StringUtil.formatCSV((String) param.get("school"));

		// Returns the EV-arena messages for the district and the listed schools, leaving out code
		// 911. btrim strips the code's padding so that sorting and client comparisons see the bare
		// code. Only the district is a bound parameter; the school list is spliced into the IN
		// clause.
		String sql = "SELECT DISTINCT cmarena, recnum, btrim(cmcode) AS cmcode, cmmessage, cmdescription, cmvoiceid FROM coremessage WHERE cmarena = 'EV' AND cmcode != '911' AND cmdistrict = ? "
				+ "AND cmschool IN (" + schoolList + ") "
				+ "ORDER BY cmcode asc";

		try {
			try {
				PreparedStatement ps = con.prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, district);
				ResultSet rs = ps.executeQuery();
				// last() is used only to find out whether any row exists. The header is built from
				// result metadata, so column names follow the SELECT aliases, such as cmcode for
				// the trimmed code.
				if (rs.last()) {
					Vector headerV = new Vector(1, 1);
					for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
						String col = rs.getMetaData().getColumnName(a);
						col = (col == null) ? "" : col.trim();
						headerV.addElement(col);
					}
					pd.set_HEADER(headerV);
					// Rewinds after last() so the loop starts at row one. Every value is read as a
					// string, and a null becomes "", so each row has exactly numCol strings.
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					while (rs.next()) {
						Vector v = new Vector();
						for (int i = 0; i < numCol; i++) {
							String st = rs.getString(i + 1);
							st = (st == null) ? "" : st.trim();
							v.add(st);
						}
						pd.addRow(v);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * Gets the Messages Staff.
	 * 
	 * @param con
	 *            the con
	 * @param param
	 *            the param
	 * @param sa
	 *            the sa
	 * @return the Messages Staff
	 */
	private static PamsData getMessagesStaff(Connection con, HashMap param,
			secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		String district = param.get("district").toString();
		String schoolList = StringUtil.formatCSV((String) param.get("school"));
		// Same shape as getMessages, but it selects the ST arena and keeps code 911, because no
		// cmcode filter is applied here.
		String sql = "select distinct cmarena, recnum, btrim(cmcode) as cmcode, cmmessage, cmdescription, cmvoiceid from coremessage ";

		sql = sql + " where cmarena = 'ST' and cmdistrict = ?"
				+ " and cmschool in (" + schoolList + ") order by cmcode asc";

		try {
			try {
				// Logs the finished SQL text, including the spliced school list, before the
				// statement is prepared.
				miscLogFile.log(
						sa.getUserName(),
						"cmEventsLogic.getMessages",
						"<SQL cmEventsLogic> " + sql);
				PreparedStatement ps = con.prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, district);
				ResultSet rs = ps.executeQuery();
				// Same header-from-metadata and rewind pattern as getMessages. An empty result
				// leaves pd with no header at all.
				if (rs.last()) {
					Vector headerV = new Vector(1, 1);
					for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
						String col = rs.getMetaData().getColumnName(a);
						col = (col == null) ? "" : col.trim();
						headerV.addElement(col);
					}
					pd.set_HEADER(headerV);
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					while (rs.next()) {
						Vector v = new Vector();
						for (int i = 0; i < numCol; i++) {
							String st = rs.getString(i + 1);
							st = (st == null) ? "" : st.trim();
							v.add(st);
						}
						pd.addRow(v);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		return pd;
	}

	/**
	 * Insert into messenger and get list.
	 * 
	 * @param con
	 *            the con
	 * @param param
	 *            the param
	 * @param sa
	 *            the sa
	 * @return the pams data
	 */
	private static PamsData insertIntoMessengerAndGetList(Connection con,
			HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();

		// info settings
		int type = -1;
		try {
			// Each optional setting is read in its own try, so a missing or wrongly typed entry
			// keeps its default (-1, or false) without affecting the others. Unboxing a null
			// Integer or Boolean throws, and that exception is what lands in these empty catches.
			type = (Integer) param.get("type");
		} catch (Exception e) {
		}
		boolean preview = false;
		try {
			preview = (Boolean) param.get("preview");
		} catch (Exception e) {
		}
		boolean isEmergency = false;
		try {
			isEmergency = (Boolean) param.get("isEmergency");
		} catch (Exception e) {
		}

		boolean alsoSendSMS = false;
		try {
			alsoSendSMS = (Boolean) param.get("alsoSendSMS");
		} catch (Exception e) {
		}

		boolean alsoSendT2S = false;
		try {
			alsoSendT2S = (Boolean) param.get("alsoSendT2S");
		} catch (Exception e) {
		}

		String previewNum = StringUtil.scrub((String) param.get("previewNum"));
		String district = StringUtil.scrub((String) param.get("district"));
		String schoolList = StringUtil.formatCSV((String) param.get("school"));
		String year = StringUtil.scrub((String) param.get("year"));
		String arena = StringUtil.scrub((String) param.get("arena"));
		String code = StringUtil.scrub((String) param.get("code"));
		// A preview with no message code is filed under code "001", so the preview record and the
		// later coremessage update still carry a code.
		if (preview && code.equals("")) {
			code = "001";
		}

		String desc = StringUtil.scrub((String) param.get("desc"));

		String message = StringUtil.scrub((String) param.get("message"));
		// One UUID is generated per call and shared by every messenger row written below,
		// including the extra SMS and T2S copies, so all rows from one send can be grouped by
		// smuuid.
		String uuid = UUID.randomUUID().toString();
		String voiceid = StringUtil.scrub((String) param.get("voiceid"));
		String timestop = StringUtil.scrub((String) param.get("endTime"));
		String tag = StringUtil.scrub((String) param.get("tag"));
		String callerid = StringUtil.scrub((String) param.get("callerid"));
		String voiceUUID = StringUtil.scrub((String) param.get("voiceUUID"));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The date entry must be a java.util.Date. It is formatted as yyyy-MM-dd and used as the
		// record date, as the prefix of the scheduled time, and as the cutoff for students who
		// have left.
		String date = sdf.format((Date) param.get("date"));

		// time must be non-null and at least three characters long. For example "14:30" gives
		// schedtime "2024-05-01 1430", built from substring(0, 2) plus substring(3).
		String time = (String) param.get("time");

		// drop the separator after the hour
		String schedtime = date + " " + time.substring(0, 2)
				+ time.substring(3);

		// formatCSV yields "''" for an empty selection; the non-preview path uses that exact value
		// to decide whether to load the full student list.
		String studentList = StringUtil.formatCSV((String) param.get("stus"));

		// Preview writes one PV record to previewNum under school "700", with no student id. No
		// student rows are added, and no header is set on pd.
		if (preview) {
			try {
				HashMap hm = new HashMap();
				hm.put("smdistrict", district);
				hm.put("smschool", "700");
				hm.put("smyear", year);
				hm.put("smarena", "PV");
				hm.put("type", type);
				hm.put("smcode", code);
				hm.put("smphone", previewNum);
				hm.put("smmessage", message);
				hm.put("smuuid", uuid);
				hm.put("smvoiceid", voiceid);
				hm.put("smtimestop", timestop);
				hm.put("smcallerid", callerid);

				hm.put("smvoiceuuid", voiceUUID);
				hm.put("smrecdate", date);

				insertMessengerRecord(con, sa, hm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// When no students were chosen, the recipient list is rebuilt from
			// SetupValue.getStuList using the same request map: the sidno values are joined with
			// commas, the trailing comma is cut, and the result is formatted again. For example,
			// sidnos 11 and 12 give "11,12" before formatting. If that lookup fails, or finds no
			// rows, studentList stays "''".
			if (studentList.equals("''")) {
				try {
					PamsData getStuListSidnos = SetupValue.getStuList(dlink,
							param, sa);
					if (getStuListSidnos.first()) {
						getStuListSidnos.beforeFirst();
						String sidnos = "";
						while (getStuListSidnos.next()) {
							sidnos = sidnos + getStuListSidnos.getString("sidno") + ",";
						}
						if (sidnos.endsWith(","))
						{
							sidnos = sidnos.substring(0, sidnos.length()-1);
						}
						studentList = StringUtil.formatCSV(sidnos);
					}
				} catch (Exception e) {
				}
			}
			
			// DISTINCT ON stsidno keeps one row per student even if the student matches more than
			// one school row. Students with a leave date on or before the send date are left out;
			// a null leave date keeps them in.
			String sqlStu = "SELECT distinct on (stsidno) stsidno, stdistrict, stschool, styear, stlname, stfname, "
					+ "stgrade, stgender, stethnic FROM stu0001 WHERE styear = '"
					+ year
					+ "' "
					+ "AND stdistrict = '"
					+ district
					+ "' "
					+ "AND stschool IN ("
					+ schoolList
					+ ") "
					+ "AND stsidno IN ("
					+ studentList
					+ ") "
					+ "AND (stldate IS NULL OR stldate > '"
					+ date
					+ "') ";

			ResultSet rs = null;
			try {
				miscLogFile.log(
						sa.getUserName(),
						"cmEventsLogcinsertIntoMessengerAndGetList student list: ",
						sqlStu);
				// If the query throws, rs stays null; the header is still set, and the rs != null
				// guard below skips the loop, so the caller gets an empty table.
				rs = dlink.executeQuery(sqlStu);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The header lists only the columns that are copied into each row below. The styear
			// column is queried for the messenger record but is not returned.
			Vector header = new Vector();
			header.add("stschool");
			header.add("stsidno");
			header.add("stlname");
			header.add("stfname");
			header.add("stgrade");
			header.add("stgender");
			header.add("stethnic");
			pd.set_HEADER(header);

			try {
				if (rs != null && rs.first()) {
					rs.beforeFirst();
					while (rs.next()) {
						try {
							// A fresh map per student keeps one student's values from leaking into
							// the next record. smname is stored as "last, first".
							HashMap hm = new HashMap();
							hm.put("smdistrict", district);
							hm.put("smschool",
									StringUtil
											.scrub(rs.getString("stschool")));
							hm.put("smyear",
									StringUtil.scrub(rs.getString("styear")));
							hm.put("smsidno",
									StringUtil.scrub(rs.getString("stsidno")));
							hm.put("smname", StringUtil.scrub(rs
									.getString("stlname"))
									+ ", "
									+ StringUtil.scrub(rs.getString("stfname")));
							hm.put("smarena", arena);
							hm.put("type", type);
							hm.put("smcode", code);
							hm.put("smmessage", message);
							hm.put("smuuid", uuid);
							hm.put("smvoiceid", voiceid);
							hm.put("smtimestop", timestop);
							hm.put("smtag", tag);
							hm.put("smcallerid", callerid);
							hm.put("smvoiceuuid", voiceUUID);
							hm.put("smrecdate", date);
							hm.put("smschedtime", schedtime);
							hm.put("smemergency", isEmergency);

							// The first insert uses the request's type. The SMS and T2S copies
							// reuse the same map, overwriting only its "type" entry with 0 or 2,
							// so they share every other field, including smuuid.
							insertMessengerRecord(con, sa, hm);

							if (alsoSendSMS) {
								hm.put("type", 0);
								insertMessengerRecord(con, sa, hm);
							}
							if (alsoSendT2S) {
								hm.put("type", 2);
								insertMessengerRecord(con, sa, hm);
							}

							// The returned row is added even when an insert inside
							// insertMessengerRecord fails, because that method catches its own
							// errors. The row values come straight from the result set and are not
							// scrubbed.
							Vector data = new Vector();
							data.add(rs.getString("stschool"));
							data.add(rs.getString("stsidno"));
							data.add(rs.getString("stlname"));
							data.add(rs.getString("stfname"));
							data.add(rs.getString("stgrade"));
							data.add(rs.getString("stgender"));
							data.add(rs.getString("stethnic"));
							pd.addRow(data);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			String staff = StringUtil.scrub((String) param.get("staff"));
			String obj = StringUtil.scrub((String) param.get("obj"));
			String func = StringUtil.scrub((String) param.get("func"));
			String group = StringUtil.scrub((String) param.get("group"));

			// Any non-empty staff, obj, func or group entry also sends to staff, using the same
			// request map. The staff handler's returned table is discarded, so only student rows
			// reach the caller, while that handler still writes its own messenger rows and
			// coremessage update.
			if (!staff.equals("") || !obj.equals("") || !func.equals("")
					|| !group.equals("")) {
				insertIntoMessengerAndGetListStaff(con, param, sa);				
			}

		}

		// This update runs for preview and non-preview alike. It reads the raw "school" entry, not
		// the formatted list; a value longer than three characters is taken as a comma-separated
		// list and split, so "101,102" gives two UPDATEs. A shorter value is matched as a single
		// school.
		String rawSchool = StringUtil.scrub(param.get("school").toString());
		if (rawSchool.length() > 3) {
			StringTokenizer st = new StringTokenizer(rawSchool, ",");
			while (st.hasMoreTokens()) {
				// Sets the saved text of the message that matches the school, description,
				// district, code and arena to the message just sent. Failures are printed per
				// school, and the remaining schools are still updated.
				String sqlUpdateCM = "UPDATE coremessage SET cmmessage = '"
						+ message + "' " + "WHERE cmschool = '"
						+ st.nextToken() + "' AND cmdescription = '" + desc
						+ "' " + "AND cmdistrict = '" + district
						+ "' AND cmcode ='" + code + "' AND cmarena = '"
						+ arena + "'";
				try {
					dlink.execute(sqlUpdateCM, false);
				} catch (SQLException e) {
					System.out
							.println("ERROR sqlUpdateCM in insertIntoMessengerAndGetList(): "
									+ e);
				}
			}
		} else {
			String sqlUpdateCM = "UPDATE coremessage SET cmmessage = '"
					+ message + "' " + "WHERE cmdescription = '" + desc
					+ "' AND cmdistrict = '" + district + "' "
					+ "AND cmcode ='" + code + "' AND cmarena = '" + arena
					+ "' AND cmschool = '" + rawSchool + "'";
			try {
				dlink.execute(sqlUpdateCM, false);
			} catch (SQLException e) {
				System.out
						.println("ERROR sqlUpdateCM in insertIntoMessengerAndGetList(): "
								+ e);
			}
		}

		return pd;
	}

	/**
	 * Insert into messenger and get list staff.
	 * 
	 * @param con
	 *            the con
	 * @param param
	 *            the param
	 * @param sa
	 *            the sa
	 * @return the pams data
	 */
	private static PamsData insertIntoMessengerAndGetListStaff(
			Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();

		// info settings
		int type = -1;
		try {
			type = (Integer) param.get("type");
		} catch (Exception e) {
		}
		boolean preview = false;
		try {
			preview = (Boolean) param.get("preview");
		} catch (Exception e) {
		}
		
		boolean isEmergency = false;
		try {
			isEmergency = (Boolean) param.get("isEmergency");
		} catch (Exception e) {
		}
		
		boolean alsoSendSMS = false;
		try {
			alsoSendSMS = (Boolean) param.get("alsoSendSMS");
		} catch (Exception e) {
		}

		boolean alsoSendT2S = false;
		try {
			alsoSendT2S = (Boolean) param.get("alsoSendT2S");
		} catch (Exception e) {
		}
		
		String previewNum = StringUtil.scrub((String) param.get("previewNum"));
		String district = StringUtil.scrub((String) param.get("district"));	
		String year = StringUtil.scrub((String) param.get("year"));
		// Builds a four-digit year from the first two characters of year; "2324" gives "2023".
		// year must be at least two characters long or substring throws outside any try.
		String fullYear = "20" + year.substring(0, 2);

		// Staff messages are always filed under arena "ST", whatever arena the request names.
		String arena = "ST";

		String code = StringUtil.scrub((String) param.get("code"));
		
		if (preview && code.equals("")) {
			code = "001";
		}
		String message = StringUtil.scrub((String) param.get("message"));
		String uuid = UUID.randomUUID().toString();
		String voiceid = StringUtil.scrub((String) param.get("voiceid"));
		String timestop = StringUtil.scrub((String) param.get("endTime"));
		String callerid = StringUtil.scrub((String) param.get("callerid"));
		
		String voiceUUID = StringUtil.scrub((String) param.get("voiceUUID"));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format((Date) param.get("date"));

		String time = (String) param.get("time");

		// drop the separator after the hour
		String schedtime = date + " " + time.substring(0, 2)
				+ time.substring(3);

		String staffList = StringUtil.formatCSV((String) param.get("staff"));

		// As in the student path, a preview writes a single PV record for previewNum and returns
		// no rows.
		if (preview) {
			try {
				HashMap hm = new HashMap();
				hm.put("smdistrict", district);
				hm.put("smschool", "700");
				hm.put("smyear", year);
				hm.put("smarena", "PV");
				hm.put("type", type);
				hm.put("smcode", code);
				hm.put("smphone", previewNum);
				hm.put("smmessage", message);
				hm.put("smuuid", uuid);
				hm.put("smvoiceid", voiceid);
				hm.put("smtimestop", timestop);
				hm.put("smcallerid", callerid);

				hm.put("smvoiceuuid", voiceUUID);
				hm.put("smrecdate", date);

				insertMessengerRecord(con, sa, hm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// An empty staff selection is filled from SetupValue.getFacList, whose sidno values
			// are joined by commas and formatted the same way as student ids. A failed or empty
			// lookup leaves "''", which matches no pesid.
			if (staffList.equals("''")) {
				try {
					
					PamsData getFacListSids = SetupValue.getFacList(con, param);
					
					if (getFacListSids.first())
					{
						getFacListSids.beforeFirst();
						String sids = "";
						while (getFacListSids.next())
						{
							sids = sids + getFacListSids.getString("sidno") + ",";
						}
						if (sids.endsWith(","))
						{
							sids = sids.substring(0, sids.length()-1);
						}
						staffList = StringUtil.formatCSV(sids);
					}

				} catch (Exception e) {
				}
			}

			// get staff

			String sqlFac = "SELECT distinct on (pesid) personalinfo.recnum, pesid, pefirstname, pelastname, ref, site, obj, "
					+ "func, peleavedate from "
					+ "personalinfo, pesitpos where ref = personalinfo.recnum "
					+ "and site like '"
					+ district
					+ "%' and schoolyr = '"
					+ fullYear
					+ "' "
					+ "and (peleavedate is null or peleavedate > '"
					+ date
					+ "') "
					+ " and pesid in (" + staffList + ")";
			ResultSet rs = null;
			try {
				miscLogFile.log(sa.getUserName(), "cmEventsLogic.insertIntoMessengerAndGetListStaff", "staff list sql: " + sqlFac);
				// A failed query is logged with its SQL and leaves rs null, which the rs != null
				// guard below turns into an empty result.
				rs = dlink.executeQuery(sqlFac, false);
			} catch (SQLException e) {
				miscLogFile.log(sa.getUserName(), "cmEventsLogic.insertIntoMessengerAndGetListStaff",
						"sqlfac: " + sqlFac);
			}

			Vector header = new Vector();
			header.add("staffsidno");
			header.add("stafflname");
			header.add("stafffname");
			header.add("staffsite");
			pd.set_HEADER(header);

			try {
				if (rs != null && rs.first()) {
					rs.beforeFirst();
					while (rs.next()) {
						try {
							HashMap hm = new HashMap();
							hm.put("smdistrict", district);
							// The messenger school is the site code minus its first three
							// characters; site "123456" gives "456". A site shorter than three
							// characters makes substring throw, which skips only that person.
							hm.put("smschool",
									StringUtil.scrub(rs.getString("site"))
											.substring(3));
							hm.put("smyear", year);
							hm.put("smsidno",
									StringUtil.scrub(rs.getString("pesid")));
							hm.put("smname", StringUtil.scrub(rs
									.getString("pelastname"))
									+ ", "
									+ StringUtil.scrub(rs
											.getString("pefirstname")));
							hm.put("smarena", arena);
							hm.put("type", type);
							hm.put("smcode", code);
							hm.put("smmessage", message);
							hm.put("smuuid", uuid);
							hm.put("smvoiceid", voiceid);
							hm.put("smtimestop", timestop);
							hm.put("smcallerid", callerid);
							hm.put("smvoiceuuid", voiceUUID);
							hm.put("smrecdate", date);
							hm.put("smschedtime", schedtime);
							hm.put("smemergency", isEmergency);
							
							// Same pattern as the student path: one record of the requested type,
							// then optional copies with type 0 and type 2 that reuse this map and
							// its shared UUID.
							insertMessengerRecord(con, sa, hm);
							
							if (alsoSendSMS) {
								hm.put("type", 0);
								insertMessengerRecord(con, sa, hm);
							}
							if (alsoSendT2S) {
								hm.put("type", 2);
								insertMessengerRecord(con, sa, hm);
							}

							Vector data = new Vector();
							data.add(rs.getString("pesid"));
							data.add(rs.getString("pelastname"));
							data.add(rs.getString("pefirstname"));
							data.add(rs.getString("site"));
							pd.addRow(data);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Unlike the student path, this update is not limited to any school or description: every
		// coremessage row with this code, arena ST and district gets the new text.
		String sqlUpdateCM = "UPDATE coremessage set cmmessage = ?"
				+ " where cmcode = ? and cmarena = ? and cmdistrict = ?";
		miscLogFile.log(sa.getUserName(),
				"cmEventsLogic.insertIntoMessengerAndGetListStaff",
				"updated messenger sql4: " + sqlUpdateCM);
		try {
			// Runs through executeUpdate, so all four values are bound as strings and the
			// statement is closed even on failure.
			executeUpdate(con, sqlUpdateCM, new String[] {
					StringUtil.scrub(message), code, arena, district });
		} catch (SQLException e) {
			System.out
					.println("ERROR sqlUpdateCM in insertIntoMessengerAndGetListStaff(): "
							+ e);
		}
		return pd;
	}

	/**
	 * Update core message.
	 * 
	 * @param con
	 *            the con
	 * @param param
	 *            the param
	 * @param sa
	 *            the sa
	 * @return the pams data
	 */
	private static PamsData updateCoreMessageNew(Connection con, HashMap param,
			secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		// Three cases. If a "message" entry exists and is non-null, one coremessage row is
		// inserted with that text and an empty voice id. If the key exists but maps to null,
		// nothing is written. If the key is absent, rows are inserted without message text, with
		// the voice id when one is given.
		if (param.containsKey("message")) {
			if (param.get("message") != null) {
				// These reads use toString() outside any try, so a missing code, arena, desc,
				// district or school entry throws NullPointerException to the caller.
				String code = param.get("code").toString();
				String arena = param.get("arena").toString();
				String desc = param.get("desc").toString();
				String dist = param.get("district").toString();
				String sch = param.get("school").toString();
				String vid = "";
				String message = param.get("message").toString();
				String sql = "INSERT INTO coremessage (cmdistrict, cmschool, cmarena, cmcode, cmdescription, cmmessage, cmvoiceid) "
						+ "VALUES (?, ?, ?, ?, ?, ?, ?)";
				try {
					executeUpdate(con, sql, new String[] { dist, sch, arena,
							code, desc, message, vid });
				} catch (SQLException e) {
					System.out.println("ERROR in updateCoreMessageNew: " + e);
				}
			}
		} else {
			String code = param.get("code").toString();
			String arena = param.get("arena").toString();
			String desc = param.get("desc").toString();
			String dist = param.get("district").toString();
			String vid = "";
			String sch = "";
			try {
				// voiceid and school are optional here; a missing entry leaves "" in place.
				vid = param.get("voiceid").toString();
			} catch (Exception e) {
			}
			try {
				sch = StringUtil.scrub(param.get("school").toString());
			} catch (Exception e) {
			}

			// A school value longer than three characters is taken as a comma-separated list,
			// giving one inserted row per school ("101,102" gives two rows). Otherwise a single
			// row is inserted, possibly with an empty school.
			if (sch.length() > 3) {
				StringTokenizer st = new StringTokenizer(sch, ",");
				while (st.hasMoreTokens()) {
					String sql = "INSERT INTO coremessage (cmdistrict, cmschool, cmarena, cmcode, cmdescription, cmvoiceid) "
							+ "VALUES (?, ?, ?, ?, ?, ?)";
					String token = st.nextToken();
					// Each school gets its own statement and error report, so one failed insert
					// does not stop the rest.
					try {
						executeUpdate(con, sql, new String[] { dist, token,
								arena, code, desc, vid });
					} catch (SQLException e) {
						System.out.println("ERROR in updateCoreMessageNew: "
								+ e);
					}
				}
			} else {
				String sql = "INSERT INTO coremessage (cmdistrict, cmschool, cmarena, cmcode, cmdescription, cmvoiceid) "
						+ "VALUES (?, ?, ?, ?, ?, ?)";
				try {
					executeUpdate(con, sql, new String[] { dist, sch, arena,
							code, desc, vid });
				} catch (SQLException e) {
					System.out.println("ERROR in updateCoreMessageNew: " + e);
				}
			}
		}
		return pd;
	}

	/**
	 * Binds values to the placeholders in array order as strings, runs the update, and closes the
	 * statement in finally so it is released even when setString or executeUpdate throws. The
	 * SQLException still reaches the caller, which decides whether to log it.
	 */
	private static void executeUpdate(Connection con, String sql,
			String[] values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				ps.setString(i + 1, values[i]);
			}
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * Version check.
	 * 
	 * @param con
	 *            the con
	 * @param param
	 *            the param
	 * @param sa
	 *            the sa
	 * @return the pams data
	 */
	private static PamsData versionCheck(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			String dist = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			// Several schools, or any school value containing "700", falls back to the default
			// settings row, meaning opschool 700 or null, instead of one school's row.
			if (school.contains(",") || school.contains("700")) {
				school = "";
			}

			String sql = "SELECT opmodtype, opmfstart, opmfstop, opsatstart, opsatstop, opsunstart, opsunstop "
					+ "FROM msoptions where opdistrict = '" + dist + "' ";

			if (school.equals("")) {
				sql = sql + "and (opschool = '700' or opschool is null)";
			} else {
				sql = sql + "and opschool = '" + school + "' ";
			}

			ResultSet rs = dlink.executeQuery(sql);
			// If the chosen school has no options row, the query is repeated for the district
			// default, so a school without its own settings inherits the default one.
			if (!rs.first()) {
				sql = "SELECT opmodtype, opmfstart, opmfstop, opsatstart, opsatstop, opsunstart, opsunstop "
						+ "FROM msoptions where opdistrict = '"
						+ dist
						+ "' "
						+ "and (opschool = '700' or opschool is null)";

				rs = dlink.executeQuery(sql);
			}
			// Returns every matching row with metadata column names and trimmed string values. An
			// empty result, or any exception, leaves pd with no header.
			if (rs.last()) {
				Vector headerV = new Vector(1, 1);
				for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
					String col = rs.getMetaData().getColumnName(a);
					col = (col == null) ? "" : col.trim();
					headerV.addElement(col);
				}
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						String st = rs.getString(i + 1);
						st = (st == null) ? "" : st.trim();
						v.add(st);
					}
					pd.addRow(v);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * Gets the user name pass.
	 * 
	 * @param con
	 *            the con
	 * @param param
	 *            the param
	 * @param sa
	 *            the sa
	 * @return the user name pass
	 */
	private static PamsData getUserNamePass(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		// The header is set before the query, so the caller always sees the username and pass
		// columns, even when no row exists or the query fails.
		Vector headerV = new Vector();
		headerV.add("username");
		headerV.add("pass");
		pd.set_HEADER(headerV);
		String district = param.get("district").toString();

		// Reads only the district's default options row (opschool 700 or null). When several rows
		// match, first() picks whichever the database returns first.
		String sql = "SELECT opusername, oppass FROM msoptions WHERE opdistrict = ? "
				+ "and (opschool = '700' or opschool is null)";
		try {
			PreparedStatement ps = con.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, district);
			ResultSet rs = ps.executeQuery();
			if (rs.first()) {
				Vector v = new Vector();
				v.add(rs.getString("opusername"));
				v.add(rs.getString("oppass"));
				pd.addRow(v);
			}
		} catch (Exception e) {
			System.out.println("Cant get username and pass: " + e.toString());
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * Gets the recording list.
	 * 
	 * @param con
	 *            the con
	 * @param param
	 *            the param
	 * @param sa
	 *            the sa
	 * @return the recording list
	 */
	private static PamsData getRecordingList(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		try {

			String district = "";
			String year = "";
			String schools = "";
			// Each entry is read in its own try, so a bad value is logged and left empty while the
			// others are still used.
			try {
				district = StringUtil.scrub((String) param.get("district"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "cmEvents",
						" problem getting district from HashMap",
						e.getStackTrace());
			}
			try {
				year = StringUtil.scrub((String) param.get("year"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "cmEvents",
						" problem getting year from HashMap", e.getStackTrace());
			}
			try {
				// Note the key "schools" (plural), unlike the "school" entry the message handlers
				// read.
				schools = StringUtil.formatCSV(StringUtil.scrub((String) param
						.get("schools")));
			} catch (Exception e) {
				miscLogFile
						.logStackTrace(sa.getUserName(), "cmEvents",
								" problem getting school from HashMap",
								e.getStackTrace());
			}

			// Recordings are ordered by school and then by mvorder. The aliases school, title,
			// descr, message and uuid are the names read back below.
			String sql = "select mvschool as school, mvtitle as title, mvdescription as descr, mvmessage as message, mvuuid as uuid from msvoice where mvdistrict='"
					+ district
					+ "' and "
					+ "mvyear='"
					+ year
					+ "' and mvschool in ("
					+ schools
					+ ") order by mvschool, mvorder";
			miscLogFile.log(sa.getUserName(), "cmEvents", "Getting WAVs info = "
					+ sql);
			ResultSet rs = dlink.executeQuery(sql, false);

			// The header's first column, "play", has no source column; each row holds "" in that
			// position, so the data columns line up with header positions one through five.
			Vector headers = new Vector();
			headers.add("play");
			headers.add("school");
			headers.add("title");
			headers.add("descr");
			headers.add("message");
			headers.add("uuid");
			pd.set_HEADER(headers);

			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					Vector data = new Vector();
					data.add("");
					data.add(rs.getString("school"));
					data.add(rs.getString("title"));
					data.add(rs.getString("descr"));
					data.add(rs.getString("message"));
					data.add(rs.getString("uuid"));
					pd.addRow(data);
				}
			}

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "cmEvents",
					" problem in getRecordingList", e.getStackTrace());
		}
		return pd;
	}

	/**
	 * Send email.
	 * 
	 * @param con
	 *            the con
	 * @param param
	 *            the param
	 * @param sa
	 *            the sa
	 * @return the pams data
	 */
	private static PamsData sendEmail(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		pd.get_HEADER().add("stschool");
		pd.get_HEADER().add("stsidno");
		pd.get_HEADER().add("stlname");
		pd.get_HEADER().add("stfname");
		pd.get_HEADER().add("stgrade");
		pd.get_HEADER().add("stgender");
		pd.get_HEADER().add("stethnic");
		PCLDataLink dlink = new PCLDataLink(con);

		// A caller may pass the UUID that its attachments were stored under; when that entry is
		// empty a new one is generated, and getAttachments then finds nothing for it.
		String emailuuid = StringUtil.scrub((String) param.get("emailuuid"));
		if (emailuuid.equals("")) {
			emailuuid = UUID.randomUUID().toString();
		}
		int type = -1;
		try {
			type = (Integer) param.get("type");
		} catch (Exception e) {
		}
		// Attachments are looked up once, and the same comma-joined id list goes on every record
		// from this send.
		String attachments = getAttachments(con, sa, emailuuid);

		String sidnos = StringUtil.formatCSV(StringUtil.scrub((String) param
				.get("sidnos")));

		String year = StringUtil.scrub((String) param.get("year"));
		// Same two-digit year expansion as the staff messenger path; "2324" gives "2023". It is
		// used only by the staff query below.
		String fullYear = "20" + year.substring(0, 2);

		String district = StringUtil.scrub((String) param.get("district"));

		String schools = StringUtil.formatCSV(StringUtil.scrub((String) param
				.get("schools")));

		String message = (String) param.get("message");
		String subject = (String) param.get("subject");

		String fromName = sa.getFirstName() + " " + sa.getLastName();
		String fromEmail = sa.getEmail();

		String arena = StringUtil.scrub((String) param.get("arena"));
		String code = StringUtil.scrub((String) param.get("code"));
		// staffIDs starts as "''", the formatted empty list, so a missing entry skips the staff
		// send below.
		String staffIDs = "''";
		try {
			staffIDs = StringUtil.formatCSV((String) param.get("staffIDs"));
		} catch (Exception e) {
		}

		// Reply address display and both recipient flags default to true, and allParents to false,
		// when their entries are missing or are not Booleans.
		boolean showReplyAddress = true;
		try {
			showReplyAddress = (Boolean) param.get("showReplyAddress");
		} catch (Exception e) {
		}

		boolean toStudent = true;
		try {
			toStudent = (Boolean) param.get("toStudent");
		} catch (Exception e) {
		}
		boolean toParent = true;
		try {
			toParent = (Boolean) param.get("toParent");
		} catch (Exception e) {
		}
		boolean allParents = false;
		try {
			allParents = (Boolean) param.get("allParents");
		} catch (Exception e) {
		}

		boolean isEmergency = false;
		try {
			isEmergency = (Boolean) param.get("isEmergency");
		} catch (Exception e) {
		}

		boolean isPreview = false;
		try {
			isPreview = (Boolean) param.get("preview");
		} catch (Exception e) {
		}

		String previewEmail = StringUtil.scrub((String) param
				.get("previewEmail"));

		String title = "";
		// The reply line names the sender only when the sender has an email address and
		// showReplyAddress is true; otherwise a generic note is used. Either prefix is HTML and
		// goes in front of the message body before any record is built.
		if (!fromEmail.equals("") && showReplyAddress) {
			title = "<i>This email was generated by "
					+ fromName
					+ ". Please do not reply to this email. Please send any email responses to: "
					+ fromEmail + "</i><br><br>";
		} else {
			title = "<i>This email was automatically generated. Please do not reply to this email. Please contact the school with any questions you may have.</i><br><br>";
		}
		message = title + message;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format((Date) param.get("date"));

		// Unlike the voice paths, the time is joined unchanged, so "14:30" gives "2024-05-01
		// 14:30".
		String time = StringUtil.scrub((String) param.get("time"));
		String schedtime = date + " " + time;

		// Preview sends one PV record to previewEmail. No student or staff records are written,
		// and no rows are returned.
		if (isPreview) {
			HashMap hm = new HashMap();
			hm.put("smdistrict", district);
			hm.put("smschool", "700");
			hm.put("smyear", year);
			hm.put("smarena", "PV");
			hm.put("type", type);
			hm.put("smcode", code);
			hm.put("smemail", previewEmail);
			hm.put("smsubject", subject);
			hm.put("smmessage", message);
			hm.put("smuuid", emailuuid);
			hm.put("smattachuuids", attachments);

			hm.put("smrecdate", date);
			hm.put("smschedtime", schedtime);

			insertMessengerRecord(con, sa, hm);
		} else {
			try {
				String sql = "select stlname, stfname, stsidno, stschool, stgrade, stgender, stethnic from stu0001 where "
						+ "styear = '"
						+ year
						+ "' and stdistrict = '"
						+ district
						+ "' and "
						+ "stsidno in ("
						+ sidnos
						+ ") "
						+ "and stschool in (" + schools + ")";
				ResultSet rs = dlink.executeQuery(sql);
				// dlink.executeQuery is not called with false here; rows are read with next() from
				// the start. Each student gets one record carrying the three send-to flags, and
				// one result row.
				while (rs.next()) {
					String lname = StringUtil.scrub(rs.getString("stlname"));
					String fname = StringUtil.scrub(rs.getString("stfname"));
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					String school = StringUtil.scrub(rs.getString("stschool"));

					HashMap hm = new HashMap();
					hm.put("smdistrict", district);
					hm.put("smschool", school);
					hm.put("smyear", year);
					hm.put("smsidno", sidno);
					hm.put("smname", lname + ", " + fname);
					hm.put("smarena", arena);
					hm.put("type", type);
					hm.put("smcode", code);
					hm.put("smsubject", subject);
					hm.put("smmessage", message);
					hm.put("smuuid", emailuuid);
					hm.put("smattachuuids", attachments);

					hm.put("smrecdate", date);
					hm.put("smschedtime", schedtime);

					hm.put("smsendtostudent", toStudent);
					hm.put("smsendtoparent", toParent);
					hm.put("smsendtoallparents", allParents);
					hm.put("smemergency", isEmergency);

					insertMessengerRecord(con, sa, hm);

					Vector data = new Vector();
					data.add(school);
					data.add(sidno);
					data.add(lname);
					data.add(fname);
					data.add(rs.getString("stgrade"));
					data.add(rs.getString("stgender"));
					data.add(rs.getString("stethnic"));
					pd.addRow(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// ***send staff emails also
			if (!staffIDs.equals("''")) {

				try {
					String sql = "SELECT distinct on (pesid) pesid as sidno, pelastname as lname, pefirstname as fname, site "
							+ "from personalinfo, pesitpos where ref = personalinfo.recnum "
							+ "and site like '"
							+ district
							+ "%' and schoolyr = '"
							+ fullYear
							+ "' "
							+ "and (peleavedate is null or peleavedate > current_date) "
							+ " and pesid in (" + staffIDs + ")";

					ResultSet rs = dlink.executeQuery(sql);
					while (rs.next()) {
						String lname = StringUtil.scrub(rs.getString("lname"));
						String fname = StringUtil.scrub(rs.getString("fname"));
						String sidno = StringUtil.scrub(rs.getString("sidno"));

						String site = StringUtil.scrub(rs.getString("site"));

						// Only a six-character site is shortened to its last three characters
						// ("123456" gives "456"); any other length is stored as is.
						if (site.length() == 6) {
							site = site.substring(3);
						}

						String contactName = lname + ", " + fname;

						HashMap hm = new HashMap();
						hm.put("smdistrict", district);
						hm.put("smschool", site);
						hm.put("smyear", year);
						hm.put("smsidno", sidno);
						hm.put("smname", contactName);
						hm.put("smarena", "ST");
						hm.put("type", type);
						hm.put("smcode", code);
						hm.put("smsubject", subject);
						hm.put("smmessage", message);
						hm.put("smuuid", emailuuid);
						hm.put("smattachuuids", attachments);

						hm.put("smrecdate", date);
						hm.put("smschedtime", schedtime);
						hm.put("smemergency", isEmergency);

						insertMessengerRecord(con, sa, hm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		return pd;
	}

	/**
	 * Send email staff.
	 * 
	 * @param con
	 *            the con
	 * @param param
	 *            the param
	 * @param sa
	 *            the sa
	 * @return the pams data
	 */
	private static PamsData sendEmailStaff(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		pd.get_HEADER().add("staffsidno");
		pd.get_HEADER().add("stafflname");
		pd.get_HEADER().add("stafffname");
		pd.get_HEADER().add("staffsite");
		PCLDataLink dlink = new PCLDataLink(con);

		String emailuuid = StringUtil.scrub((String) param.get("emailuuid"));
		if (emailuuid.equals("")) {
			emailuuid = UUID.randomUUID().toString();
		}
		int type = -1;
		try {
			type = (Integer) param.get("type");
		} catch (Exception e) {
		}
		String attachments = getAttachments(con, sa, emailuuid);

		// The staff ids come from the "sidnos" entry, the same key sendEmail uses for student ids.
		String sidnos = StringUtil.formatCSV(StringUtil.scrub((String) param
				.get("sidnos")));

		String year = StringUtil.scrub((String) param.get("year"));
		// Same two-digit year expansion as elsewhere; year must have at least two characters or
		// substring throws before any record is written.
		String fullYear = "20" + year.substring(0, 2);

		String district = StringUtil.scrub((String) param.get("district"));

		String message = (String) param.get("message");
		String subject = (String) param.get("subject");

		String fromName = sa.getFirstName() + " " + sa.getLastName();
		String fromEmail = sa.getEmail();

		String code = StringUtil.scrub((String) param.get("code"));

		boolean showReplyAddress = true;
		try {
			showReplyAddress = (Boolean) param.get("showReplyAddress");
		} catch (Exception e) {
		}

		boolean isEmergency = false;
		try {
			isEmergency = (Boolean) param.get("isEmergency");
		} catch (Exception e) {
		}

		boolean isPreview = false;
		try {
			isPreview = (Boolean) param.get("preview");
		} catch (Exception e) {
		}

		String previewEmail = StringUtil.scrub((String) param
				.get("previewEmail"));

		String title = "";
		if (!fromEmail.equals("") && showReplyAddress) {
			title = "<i>This email was generated by "
					+ fromName
					+ ". Please do not reply to this email. Please send any email responses to: "
					+ fromEmail + "</i><br><br>";
		} else {
			title = "<i>This email was automatically generated. Please do not reply to this email. Please contact the school with any questions you may have.</i><br><br>";
		}
		message = title + message;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format((Date) param.get("date"));

		String time = StringUtil.scrub((String) param.get("time"));
		String schedtime = date + " " + time;

		if (isPreview) {
			HashMap hm = new HashMap();
			hm.put("smdistrict", district);
			hm.put("smschool", "700");
			hm.put("smyear", year);
			hm.put("smarena", "PV");
			hm.put("type", type);
			hm.put("smcode", code);
			hm.put("smemail", previewEmail);
			hm.put("smsubject", subject);
			hm.put("smmessage", message);
			hm.put("smuuid", emailuuid);
			hm.put("smattachuuids", attachments);

			hm.put("smrecdate", date);
			hm.put("smschedtime", schedtime);

			insertMessengerRecord(con, sa, hm);
		} else {
			try {
				// Active staff for the district and year, one row per pesid; the leave date is
				// compared with current_date.
				String sql = "SELECT distinct on (pesid) pesid as sidno, pelastname as lname, pefirstname as fname, site "
						+ "from personalinfo, pesitpos where ref = personalinfo.recnum "
						+ "and site like '"
						+ district
						+ "%' and schoolyr = '"
						+ fullYear
						+ "' "
						+ "and (peleavedate is null or peleavedate > current_date) "
						+ " and pesid in (" + sidnos + ")";

				ResultSet rs = dlink.executeQuery(sql);
				while (rs.next()) {
					String lname = StringUtil.scrub(rs.getString("lname"));
					String fname = StringUtil.scrub(rs.getString("fname"));
					String sidno = StringUtil.scrub(rs.getString("sidno"));

					String site = StringUtil.scrub(rs.getString("site"));

					if (site.length() == 6) {
						site = site.substring(3);
					}

					String contactName = lname + ", " + fname;

					HashMap hm = new HashMap();
					hm.put("smdistrict", district);
					hm.put("smschool", site);
					hm.put("smyear", year);
					hm.put("smsidno", sidno);
					hm.put("smname", contactName);
					hm.put("smarena", "ST");
					hm.put("type", type);
					hm.put("smcode", code);
					hm.put("smsubject", subject);
					hm.put("smmessage", message);
					hm.put("smuuid", emailuuid);
					hm.put("smattachuuids", attachments);

					hm.put("smrecdate", date);
					hm.put("smschedtime", schedtime);
					hm.put("smemergency", isEmergency);

					// Each staff member gets one ST record and one returned row; the row holds the
					// shortened site, unlike the raw site returned by
					// insertIntoMessengerAndGetListStaff.
					insertMessengerRecord(con, sa, hm);

					Vector data = new Vector();
					data.add(sidno);
					data.add(lname);
					data.add(fname);
					data.add(site);
					pd.addRow(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return pd;
	}

	/**
	 * Gets the attachments.
	 * 
	 * @param con
	 *            the con
	 * @param sa
	 *            the sa
	 * @param emailuuid
	 *            the emailuuid
	 * @return the attachments
	 */
	private static String getAttachments(Connection con, secAdd sa,
			String emailuuid) {
		String attachments = "";
		// ***look up attachments and pass uuids to messenger record
		try {
			// Asks attachLogic to load the msintlog attachments filed under emailuuid, and joins
			// their jduuid values with commas; ids "a" and "b" give "a,b". No matches, or any
			// error, give "".
			HashMap param = new HashMap();
			param.put("mode", "load");
			param.put("attachuuid", emailuuid);
			param.put("table", "msintlog");
			PamsData pd = attachLogic.getData(con, param, sa);
			if (pd.first()) {
				pd.beforeFirst();
				while (pd.next()) {
					String uuid = StringUtil.scrub(pd.getString("jduuid"));
					if (attachments.equals("")) {
						attachments = uuid;
					} else {
						attachments = attachments + "," + uuid;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attachments;
	}

	/**
	 * Gets the uuid.
	 * 
	 * @return the uuid
	 */
	private static PamsData getUuid() {
		// One row, one column: a fresh random UUID, which a client can use as the emailuuid when
		// storing attachments before sending.
		PamsData pd = new PamsData();
		pd.get_HEADER().add("uuid");
		try {
			Vector data = new Vector();
			data.add(UUID.randomUUID().toString());
			pd.addRow(data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;

	}

	/**
	 * Insert messenger record.
	 * 
	 * @param con
	 *            the con
	 * @param sa
	 *            the sa
	 * @param hm
	 *            the hm
	 */
	public static void insertMessengerRecord(Connection con, secAdd sa,
			HashMap hm) {
		try {
			// Called by every send path, and public. It reads the record fields from hm, builds a
			// messenger INSERT and runs it, catching every exception so that a failed row never
			// interrupts the caller's loop.
			String smdistrict = StringUtil.scrub((String) hm.get("smdistrict"));
			String smschool = StringUtil.scrub((String) hm.get("smschool"));
			String smyear = StringUtil.scrub((String) hm.get("smyear"));
			String smsidno = StringUtil.scrub((String) hm.get("smsidno"));
			// Names and email addresses are stored upper-cased.
			String smname = StringUtil.scrub((String) hm.get("smname"))
					.toUpperCase();
			String smarena = StringUtil.scrub((String) hm.get("smarena"));
			String smcode = StringUtil.scrub((String) hm.get("smcode"));
			String smphone = StringUtil.scrub((String) hm.get("smphone"));
			String smemail = StringUtil.scrub((String) hm.get("smemail"))
					.toUpperCase();
			String smsubject = (String) hm.get("smsubject");
			String smmessage = (String) hm.get("smmessage");
			String smusername = sa.getUserName();
			String smuuid = StringUtil.scrub((String) hm.get("smuuid"));
			String smattachuuids = StringUtil.scrub((String) hm
					.get("smattachuuids"));
			String smvoiceid = StringUtil.scrub((String) hm.get("smvoiceid"));
			String smtimestop = StringUtil.scrub((String) hm.get("smtimestop"));
			String smtag = StringUtil.scrub((String) hm.get("smtag"));
			String smcallerid = StringUtil
					.scrub((String) hm.get("smcallerid"));
			// type is required: a missing entry makes the unboxing throw, which the outer catch
			// absorbs, so no row is written.
			int type = (Integer) hm.get("type");
			String smvoiceuuid = StringUtil.scrub((String) hm
					.get("smvoiceuuid"));

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			String smrecdate = StringUtil.scrub((String) hm.get("smrecdate"));
			String smcreatedatetime = sdf.format(new Date());
			String smschedtime = StringUtil.scrub((String) hm
					.get("smschedtime"));

			// if preview record datetime same as creatdate
			if (smarena.equals("PV")) {
				smrecdate = sdf2.format(new Date());
				smschedtime = smcreatedatetime;
			}
			// smsinglecall is true on every record this method writes.
			boolean smsinglecall = true;
			boolean smemergency = false;
			try {
				smemergency = (Boolean) hm.get("smemergency");
			} catch (Exception e) {
			}

			boolean smvoice = false;
			boolean smsms = false;
			boolean smisemail = false;

			// Maps type to channel flags: 0 sets smsms; 1 and 4 set smvoice; 3 sets smisemail; 2,
			// and any other value such as the -1 default, leaves all three false.
			switch (type) {
			case 0:
				smvoice = false;
				smsms = true;
				smisemail = false;
				break;
			case 1:
				smvoice = true;
				smsms = false;
				smisemail = false;
				break;
			case 2:
				smvoice = false;
				smsms = false;
				smisemail = false;
				break;
			case 3:
				smvoice = false;
				smsms = false;
				smisemail = true;
				break;
			case 4:
				smvoice = true;
				smsms = false;
				smisemail = false;
				break;
			}

			boolean smsendtostudent = false;
			try {
				smsendtostudent = (Boolean) hm.get("smsendtostudent");
			} catch (Exception e) {
			}
			boolean smsendtoparent = false;
			try {
				smsendtoparent = (Boolean) hm.get("smsendtoparent");
			} catch (Exception e) {
			}
			boolean smsendtoallparents = false;
			try {
				smsendtoallparents = (Boolean) hm.get("smsendtoallparents");
			} catch (Exception e) {
			}

			// Email text keeps its line breaks and HTML, with apostrophes turned into backticks.
			// Other text goes through scrub and has each \n and \r replaced by a space, so
			// "a\r\nb" becomes "a  b".
			if (smisemail) {
				smsubject = smsubject.replaceAll("'", "`");
				smmessage = smmessage.replaceAll("'", "`");
			} else {
				smsubject = StringUtil.scrub(smsubject);

				smmessage = StringUtil.scrub(smmessage);
				smmessage = smmessage.replaceAll("\n", " ").replaceAll("\r", " ");
			}

			String sql = "insert into messenger (";
			sql = sql + "smdistrict";
			sql = sql + ", smschool";
			sql = sql + ", smyear";
			sql = sql + ", smsidno";
			sql = sql + ", smname";
			sql = sql + ", smarena";
			sql = sql + ", smcode";
			sql = sql + ", smphone";
			sql = sql + ", smemail";
			sql = sql + ", smsubject";
			sql = sql + ", smmessage";
			sql = sql + ", smusername";
			sql = sql + ", smuuid";
			sql = sql + ", smattachuuids";
			sql = sql + ", smvoiceid";
			sql = sql + ", smtimestop";
			sql = sql + ", smtag";
			sql = sql + ", smcallerid";
			// The smvoiceuuid column and its placeholder are added only when a voice UUID is
			// given, and under the same test below, so the column list and the bound values stay
			// the same length and order.
			if (!smvoiceuuid.equals("")) {
				sql = sql + ", smvoiceuuid";
			}
			sql = sql + ", smrecdate";
			sql = sql + ", smcreatedatetime";
			sql = sql + ", smschedtime";
			sql = sql + ", smsinglecall";

			sql = sql + ", smvoice";
			sql = sql + ", smsms";
			sql = sql + ", smisemail";

			sql = sql + ", smsendtostudent";
			sql = sql + ", smsendtoparent";
			sql = sql + ", smsendtoallparents";
			sql = sql + ", smemergency";
			sql = sql + ") values (";
			// values collects one entry per "?" in column order, and the binding loop below
			// depends on that one-to-one order.
			Vector values = new Vector();
			sql = sql + "?";
			values.add(smdistrict);
			sql = sql + ", ?";
			values.add(smschool);
			sql = sql + ", ?";
			values.add(smyear);
			sql = sql + ", ?";
			values.add(smsidno);
			sql = sql + ", ?";
			values.add(smname);
			sql = sql + ", ?";
			values.add(smarena);
			sql = sql + ", ?";
			values.add(smcode);
			sql = sql + ", ?";
			values.add(smphone);
			sql = sql + ", ?";
			values.add(smemail);
			sql = sql + ", ?";
			values.add(smsubject);
			sql = sql + ", ?";
			values.add(smmessage);
			sql = sql + ", ?";
			values.add(smusername);
			sql = sql + ", ?";
			values.add(smuuid);
			sql = sql + ", ?";
			values.add(smattachuuids);
			sql = sql + ", ?";
			values.add(smvoiceid);
			sql = sql + ", ?";
			values.add(smtimestop);
			sql = sql + ", ?";
			values.add(smtag);
			sql = sql + ", ?";
			values.add(smcallerid);
			if (!smvoiceuuid.equals("")) {
				sql = sql + ", ?";
				values.add(smvoiceuuid);
			}
			sql = sql + ", ?";
			values.add(smrecdate);
			sql = sql + ", ?";
			values.add(smcreatedatetime);
			sql = sql + ", ?";
			values.add(smschedtime);

			// The eight boolean columns are written into the SQL text as true or false literals
			// and are not bound, so values ends with smschedtime.
			sql = sql + ", " + smsinglecall + "";
			sql = sql + ", " + smvoice + "";
			sql = sql + ", " + smsms + "";
			sql = sql + ", " + smisemail + "";

			sql = sql + ", " + smsendtostudent + "";
			sql = sql + ", " + smsendtoparent + "";
			sql = sql + ", " + smsendtoallparents + "";
			sql = sql + ", " + smemergency + "";

			sql = sql + ") ";

			miscLogFile.log(sa.getUserName(),
					"cmEvents.insertMessengerRecord(): ", sql);
			PCLDataLink dlink = new PCLDataLink(con);
			PreparedStatement ps = con.prepareStatement(sql);
			try {
				for (int i = 0; i < values.size(); i++) {
					// Every value is bound with Types.OTHER, which leaves the database to convert
					// each string to its column's type, such as the date and timestamp columns.
					ps.setObject(i + 1, values.get(i), Types.OTHER);
				}
				ps.executeUpdate();
			} finally {
				// The statement is closed in finally even when the insert fails; the failure then
				// reaches the outer catch, which prints it.
				ps.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
