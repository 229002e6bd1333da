/*
 * Builds report tables of scheduled calls and messages. processData picks one of three loaders by
 * the "mode" parameter. Each loader reads filters from the parameter map, runs SQL through the
 * shared query helper, and turns rows into a PamsData holding a header vector and row vectors.
 * Every loader uses a day-based window: fromDate is the inclusive start, and toDate is moved one
 * day later to serve as the exclusive end. loadCalls lists sends with their attempt counts, while
 * the two breakdown loaders drill into one send, identified by district, uuid, arena and code,
 * either as status counts or as one row per attempt.
 */
package TalveLio.communications;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class cmJCallReportingLogic {
	
	/**
	 * An absent, unreadable or unrecognised mode leaves pd null, so callers must be ready for a
	 * null result.
	 */
	public static PamsData processData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = null;

		String mode = "";
		// If the map value is not a String, or scrub throws, the catch leaves mode as the empty
		// string, so no loader runs.
		try {
			mode = StringUtil.scrub((String) param.get("mode"));
		} catch (Exception e) {}
		
		if (mode.equals("loadCalls")) {
			pd = loadCalls(con, param, sa);
		} else if (mode.equals("loadCallBreakdownChart")) {
			pd = loadCallBreakdownChart(con, param, sa);
		} else if (mode.equals("loadCallBreakdownList")) {
			pd = loadCallBreakdownList(con, param, sa);
		}

		return pd;
	}

	/**
	 * Returns a wrapper whose header is the caller's "tabs" vector and whose only row element is
	 * the inner table pd, which holds the real columns. Any exception makes the whole result null
	 * rather than partial.
	 */
	private static PamsData loadCalls(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pdFinal = new PamsData();

		try {
			PamsData pd = new PamsData();
			pd.get_HEADER().add("uuid");
			pd.get_HEADER().add("scheddatetime");
			pd.get_HEADER().add("createdatetime");
			pd.get_HEADER().add("createdby");
			pd.get_HEADER().add("title");
			pd.get_HEADER().add("description");
			pd.get_HEADER().add("arena");
			pd.get_HEADER().add("code");
			pd.get_HEADER().add("tag");
			pd.get_HEADER().add("calltype");
			pd.get_HEADER().add("numtargets");
			pd.get_HEADER().add("numcalls");
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Vector uTabs = (Vector) param.get("tabs");
			pdFinal.set_HEADER(uTabs);
			
			String year = StringUtil.scrub((String) param.get("year"));
			String district = StringUtil.scrub((String) param.get("district"));
			// school and arena become quoted lists that are spliced straight into the IN clauses,
			// while year and district are bound as parameters.
			String school = StringUtil.formatCSV((String) param.get("school"));
			String arena = StringUtil.formatCSV((String) param.get("arena"));
			String tag = StringUtil.formatCSV((String) param.get("tag"), false);
			Date fromDate = new Date();
			// The catch fires only when the value is not a Date; fromDate then keeps the current
			// moment.
			try {
				fromDate = (Date) param.get("fromDate");
			} catch (Exception e) {
				miscLogFile.logStackTrace (sa.getUserName(), "cmJCallReportingLogic", " problem getting fromDate from HashMap", e.getStackTrace());
			}
			Date toDate = new Date();
			try {
				toDate = (Date) param.get("toDate");
			} catch (Exception e) {
				miscLogFile.logStackTrace (sa.getUserName(), "cmJCallReportingLogic", " problem getting toDate from HashMap", e.getStackTrace());
			}
			// A toDate on day D gives the text bound D+1 in yyyy-MM-dd form, so times up to the
			// end of day D pass the less-than test.
			GregorianCalendar toDateC = new GregorianCalendar();
			toDateC.setTime (toDate);
			toDateC.add (GregorianCalendar.DATE, 1); //upper bound is exclusive, so include the whole last day
			
			// distinct on (smuuid) keeps one row per send uuid; count(1) gives numtargets as the
			// number of messenger rows in the group, and max(smcreatedatetime) gives the latest
			// creation time. The coremessage join adds cmdescription when one matches, and leaves
			// it null otherwise.
			String sql = "select distinct on (smuuid) " +
					"smuuid, smschedtime, max(smcreatedatetime) as smcreatedatetime, smusername, smarena, " + 
					"smcode, smtag, count(1) as numtargets, smvoice, smsms, smisemail, smsubject, " +
					"cmdescription, smcampaign, smmessuuid from messenger " + 		
					"left outer join coremessage on (" +
					"smdistrict = cmdistrict and smarena = cmarena and smcode = cmcode and smmessage = cmmessage and smusername = cmusername) " +
					"where smyear = ? and smdistrict = ? and smschool in (" + school + ") and smarena in (" + arena + ") ";
			// A tag list that formats to a bare pair of quotes means no tags were chosen, so the
			// tag filter is left out and every tag matches.
			if (!tag.equals("''")) {
				sql = sql + "and smtag in (" + tag + ") ";
			}
			sql = sql + "and smschedtime >= '" + sdf.format(fromDate) + "' and smschedtime < '" + sdf.format(toDateC.getTime()) + "' " +
				"group by smuuid, smschedtime, smusername, smarena, " + 
				"smcode, smtag, smvoice, smsms, smisemail, smsubject, " +
				"cmdescription, smcampaign, smmessuuid";

			miscLogFile.log (sa.getUserName(), "cmJCallReportingLogic", "Getting JCall Reporting calls = " + sql);
			// The two bound values fill the two placeholders in order: year, then district.
			ResultSet rs = query(con, sql, year, district);
			// first() tests for any rows, and beforeFirst() rewinds so the while loop starts at
			// row one; both need the scrollable result set that query creates.
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String uuid = StringUtil.scrub(rs.getString("smuuid"));
					SimpleDateFormat sdf2 = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sdf3 = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
					Date sched = new Date();
					Date create = new Date();
					// A null or unparseable time leaves sched or create at the current moment
					// instead of failing the row.
					try { sched = sdf2.parse(rs.getString("smschedtime")); } catch (Exception e) {}
					try { create = sdf2.parse(rs.getString("smcreatedatetime")); } catch (Exception e) {}
					String username = StringUtil.scrub(rs.getString("smusername"));
					String arenaS = StringUtil.scrub(rs.getString("smarena"));
					String code = StringUtil.scrub(rs.getString("smcode"));
					String tagS = StringUtil.scrub(rs.getString("smtag"));
					String numTargets = rs.getString("numtargets");
					boolean voice = rs.getBoolean("smvoice");
					boolean sms = rs.getBoolean("smsms");
					boolean isemail = rs.getBoolean("smisemail");
					boolean campaign = rs.getBoolean("smcampaign");
					// The flags are tested in order, so the first true one wins: voice and sms
					// both true gives "Voice", and no flags gives "Text to Voice".
					String calltype;
					if (voice) {
						calltype = "Voice";
					} else if (sms) {
						calltype = "SMS";
					} else if (isemail) {
						calltype = "Email";
					} else if (campaign) {
						calltype = "Campaign";
					} else {
						calltype = "Text to Voice";
					}
					String title = StringUtil.scrub(rs.getString("smsubject"));
					String description = StringUtil.scrub(rs.getString("cmdescription"));
					String messuuid = StringUtil.scrub(rs.getString("smmessuuid"));
					// For EV and ST sends with a message uuid, a matching message row overrides
					// the subject and the coremessage description; with no match, those values
					// stay.
					if ((arenaS.equals("EV") || arenaS.equals("ST")) && !messuuid.equals("")) {
						String sql2 = "select mmtitle, mmdescription from message where mmdistrict = ? and mmuuid = ? ";
						miscLogFile.log (sa.getUserName(), "cmJCallReportingLogic", "Getting message info = " + sql2);
						ResultSet rs2 = query(con, sql2, district, messuuid);
						if (rs2.first()) {
							title = StringUtil.scrub(rs2.getString("mmtitle"));
							description = StringUtil.scrub(rs2.getString("mmdescription"));
						}
						rs2.getStatement().close();
					}
					String numCalls = "";
					// A future schedule shows "Scheduled" without a count, and a blank uuid leaves
					// numCalls empty.
					if (sched.after (new Date())) {
						numCalls = "Scheduled";
					} else if (!uuid.equals("")) {
						// A campaign shows "0", or is dropped from the report when messenger
						// already holds rows for this campaign uuid within the window.
						if (campaign) {
							numCalls = "0";
							String sql2 = "select count(1) from messenger where smdistrict = ? and smcampaignuuid = ? " +
									"and smrecdate >= '" + sdf.format(fromDate) + "' and smrecdate < '" + sdf.format(toDateC.getTime()) + "' ";
							miscLogFile.log (sa.getUserName(), "cmJCallReportingLogic", "Checking count = " + sql2);
							ResultSet rs2 = query(con, sql2, district, uuid);
							if (rs2.first()) {
								if (rs2.getInt("count") > 0) {
									// The statement is closed before continue, because continue
									// skips the close further down.
									rs2.getStatement().close();
									continue;//campaigns that already have messages are skipped
								}
							}
							rs2.getStatement().close();
						} else {
							// A send that is not a campaign counts its msintlog attempts that
							// match district, uuid, arena and code within the same window.
							String sql2 = "select count(1) from msintlog where msdistrict = ? and msuuid = ? and msarena = ? " +
									"and mscode = ? and msdatetime >= '" + sdf.format(fromDate) + "' and msdatetime < '" + sdf.format(toDateC.getTime()) + "' ";
							miscLogFile.log (sa.getUserName(), "cmJCallReportingLogic", "Checking count = " + sql2);
							ResultSet rs2 = query(con, sql2, district, uuid, arenaS, code);
							if (rs2.first()) {
								numCalls = String.valueOf(rs2.getInt("count"));
							}
							rs2.getStatement().close();
						}
					}
					// Values are added in the same order as the header names set at the top of
					// loadCalls, since rows are matched to headers by position.
					Vector data = new Vector();
					data.add(uuid);
					data.add(sdf3.format(sched));
					data.add(sdf3.format(create));
					data.add(username);
					data.add(title);
					data.add(description);
					data.add(arenaS);
					data.add(code);
					data.add(tagS);
					data.add(calltype);
					data.add(numTargets);
					data.add(numCalls);
					pd.addRow(data);
				}
			}

			rs.getStatement().close();
			pd.sortData(3);
			pd.sortData(2);
			pd.sortData(1);
			pdFinal.get_ROWS().addElement(pd);
		} catch (Exception e) {
			e.printStackTrace();
			pdFinal = null;
		}

		return pdFinal;
	}
	
	/**
	 * Counts the msintlog attempts of one send by status. On failure it returns whatever pd holds
	 * so far (maybe empty, maybe only a header) instead of null.
	 */
	private static PamsData loadCallBreakdownChart(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String districtHM = StringUtil.scrub((String) param.get("district"));
			String uuidHM = StringUtil.scrub((String) param.get("uuid"));
			String arenaHM = StringUtil.scrub((String) param.get("arena"));
			String codeHM = StringUtil.scrub((String) param.get("code"));
			Date fromDateHM = new Date();
			try {
				fromDateHM = (Date) param.get("fromDate");
			} catch (Exception e) {
				miscLogFile.logStackTrace (sa.getUserName(), "cmJCallReportingLogic", " problem getting fromDate from HashMap", e.getStackTrace());
			}
			Date toDateHM = new Date();
			try {
				toDateHM = (Date) param.get("toDate");
			} catch (Exception e) {
				miscLogFile.logStackTrace (sa.getUserName(), "cmJCallReportingLogic", " problem getting toDate from HashMap", e.getStackTrace());
			}
			GregorianCalendar toDateC = new GregorianCalendar();
			toDateC.setTime (toDateHM);
			toDateC.add (GregorianCalendar.DATE, 1); //upper bound is exclusive, so include the whole last day

			String sql = "select msstatus, count(1) " + 		
				"from msintlog where msdistrict = ? and msuuid = ? and msarena = ? " +
				"and mscode = ? and msdatetime >= '" + sdf.format(fromDateHM) + "' and msdatetime < '" + sdf.format(toDateC.getTime()) + "' " +
				"group by msstatus order by msstatus";

			miscLogFile.log (sa.getUserName(), "cmJCallReportingLogic", "Getting JCall Call Breakdown Chart = " + sql);
			// The four values bind in the order district, uuid, arena, code, matching the
			// placeholders.
			ResultSet rs = query(con, sql, districtHM, uuidHM, arenaHM, codeHM);
			Vector headers = new Vector();
			headers.add("Call Status");
			headers.add("Count");
			pd.set_HEADER(headers);
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String status = rs.getString("msstatus");
					// "DNS" in any case gets a fixed label. Other codes are lowercased, split on
					// underscores, capitalised per piece and joined with spaces, so "NO_ANSWER"
					// becomes "No Answer".
					if (status.toUpperCase().equals("DNS")) {
						status = "DNS - Do Not Send";
					} else {
						status = status.toLowerCase();
						String[] statusA = status.split("_");
						status = "";
						for (int i = 0; i < statusA.length; i++) {
							if (i != 0) {
								status = status + " ";
							}
							String firstLetter = statusA[i].substring(0, 1);
							firstLetter = firstLetter.toUpperCase();
							status = status + firstLetter + statusA[i].substring(1);
						}
					}
					int count = rs.getInt("count");
					Vector data = new Vector();
					data.add(status);
					// count is stored as an Integer, not a String, so the chart gets a numeric
					// value.
					data.add(Integer.valueOf(count));
					pd.addRow(data);
				}
			}
			rs.getStatement().close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}
	
	/**
	 * Lists every msintlog attempt of one send, with the student name taken from stu0001. The
	 * phone or email column and the voice or message column switch with the calltype parameter.
	 */
	private static PamsData loadCallBreakdownList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf3 = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
			
			String year = StringUtil.scrub((String) param.get("year"));
			String calltypeHM = StringUtil.scrub((String) param.get("calltype"));
			String districtHM = StringUtil.scrub((String) param.get("district"));
			String uuidHM = StringUtil.scrub((String) param.get("uuid"));
			String arenaHM = StringUtil.scrub((String) param.get("arena"));
			String codeHM = StringUtil.scrub((String) param.get("code"));
			Date fromDateHM = new Date();
			try {
				fromDateHM = (Date) param.get("fromDate");
			} catch (Exception e) {
				miscLogFile.logStackTrace (sa.getUserName(), "cmJCallReportingLogic", " problem getting fromDate from HashMap", e.getStackTrace());
			}
			Date toDateHM = new Date();
			try {
				toDateHM = (Date) param.get("toDate");
			} catch (Exception e) {
				miscLogFile.logStackTrace (sa.getUserName(), "cmJCallReportingLogic", " problem getting toDate from HashMap", e.getStackTrace());
			}
			GregorianCalendar toDateC = new GregorianCalendar();
			toDateC.setTime (toDateHM);
			toDateC.add (GregorianCalendar.DATE, 1); //upper bound is exclusive, so include the whole last day

			// distinct on recnum keeps one row per log record even when the student join matches
			// more than one row.
			String sql = "select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
				"left outer join stu0001 " +
				" on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
				"where msdistrict = ? and msuuid = ? and msarena = ? " +
				"and mscode = ? and msdatetime >= '" + sdf.format(fromDateHM) + "' and msdatetime < '" + sdf.format(toDateC.getTime()) + "' ";

			miscLogFile.log (sa.getUserName(), "cmJCallReportingLogic", "Getting JCall Call Breakdown List = " + sql);
			// The join's district and year placeholders come first in the SQL, so the bind order
			// is district, year, district, uuid, arena, code.
			ResultSet rs = query(con, sql, districtHM, year, districtHM, uuidHM, arenaHM, codeHM);
			Vector headers = new Vector();
			headers.add("datetime");
			headers.add("completedtime");
			headers.add("school");
			headers.add("sidno");
			headers.add("stuname");
			headers.add("contactname");
			headers.add("arena");
			headers.add("code");
			headers.add("emergency");
			headers.add("status");
			// These header choices must match the branches that add the values below, or columns
			// shift under the wrong names.
			if (calltypeHM.equals("Email")) {
				headers.add("email");			
			} else {
				headers.add("phonenum");
			}
			headers.add("phonetype");
			headers.add("calltype");
			if (calltypeHM.equals("Voice")) {
				headers.add("voiceid");
			} else {
				headers.add("message");
			}
			headers.add("lang");
			headers.add("uuid");
			headers.add("recnum");
			headers.add("filename");
			headers.add("jobid");
			pd.set_HEADER(headers);
			if (rs.first()) {
				// Both translation tables are read only when there is at least one row, and every
				// row reuses them in getLanguage.
				manReader mr = new manReader(dlink);
				PamsData bliTranslationPD = mr.getPamsData("nces_bli_lang_translate");
				PamsData ncesTranslationPD = mr.getPamsData("bli_text_lang_support");
				
				rs.beforeFirst();
				while (rs.next()) {
					Vector data = new Vector();
					try {
						data.add(sdf3.format(sdf2.parse(rs.getString("msdatetime"))));
					} catch (Exception e) {
						data.add("");
					}
					try {
						data.add(sdf3.format(sdf2.parse(rs.getString("mscompletedtime"))));
					} catch (Exception e) {
						data.add("");
					}
					data.add(StringUtil.scrub(rs.getString("msschool")));
					data.add(StringUtil.scrub(rs.getString("mssidno")));
					// In arenas other than ST, the stuname column is "last, first middle" from the
					// join; if scrub reduces it to a bare comma (no student found), it is cleared.
					// ST rows use mscontactname, so both name columns show the same value.
					if (!StringUtil.scrub(rs.getString("msarena")).equals("ST")) {
						String contactName = StringUtil.scrub(rs.getString("stlname")) + ", " +
							StringUtil.scrub(rs.getString("stfname")) + " " +
							StringUtil.scrub(rs.getString("stmidname"));
						if (StringUtil.scrub(contactName).equals(",")) {
							contactName = "";
						}
						data.add(contactName);
					} else {
						data.add(StringUtil.scrub(rs.getString("mscontactname")));
					}
					data.add(StringUtil.scrub(rs.getString("mscontactname")));
					data.add(StringUtil.scrub(rs.getString("msarena")));
					data.add(StringUtil.scrub(rs.getString("mscode")));
					data.add(rs.getBoolean("msemergency"));

					String status = StringUtil.scrub(rs.getString("msstatus"));
					// Unlike the chart's labels, the status here is uppercased with spaces for
					// underscores, so "no_answer" becomes "NO ANSWER".
					status = status.replaceAll("_", " ");
					status = status.toUpperCase();
					data.add(status);
					if (calltypeHM.equals("Email")) {
						data.add(StringUtil.scrub(rs.getString("msemail")));
					} else {
						data.add(StringUtil.scrub(rs.getString("msphonenum")));
					}
					data.add(StringUtil.scrub(rs.getString("msphonetype")));
					data.add(calltypeHM);
					if (calltypeHM.equals("Voice")) {
						data.add(StringUtil.scrub(rs.getString("msvoiceid")));
					} else if (calltypeHM.equals("Email")) {
						String email = StringUtil.scrub(rs.getString("msmessage"));
						// Email bodies have their tags removed, so the column shows plain text.
						email = stripHtmlToText (email);
						data.add(email);
					} else {
						data.add(StringUtil.scrub(rs.getString("msmessage")));
					}
					data.add(getLanguage (bliTranslationPD, ncesTranslationPD, StringUtil.scrub(rs.getString("mslang"))));
					data.add(uuidHM);
					int recnum = 0;
					// A recnum of 0, or one that cannot be read, is shown as an empty string.
					try { recnum = rs.getInt("recnum"); } catch (Exception e) {}
					if (recnum != 0) {
						data.add(String.valueOf(recnum));
					} else {
						data.add("");
					}
					data.add(StringUtil.scrub(rs.getString("msfilename")));
					data.add(StringUtil.scrub(rs.getString("msjobid")));
					
					pd.addRow(data);
				}
			}
			rs.getStatement().close();
			pd.sortData(5);
			pd.sortData(4);
			pd.sortData(2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}
	
	/**
	 * Looks up a language in two steps. A row in the first table whose descr equals code replaces
	 * code with its value; otherwise code passes through unchanged. A row in the second table
	 * whose value equals the result gives the display name. With no match, the result is the empty
	 * string, and each call scans both tables in full.
	 */
	private static String getLanguage (PamsData bliTranslationPD, PamsData ncesTranslationPD, String code) {
		String lang = "";
		try {
			// The first()/beforeFirst() pair rewinds the shared table, so every call scans from
			// the top no matter where the previous call stopped.
			if (bliTranslationPD.first()) {
				bliTranslationPD.beforeFirst();
				while (bliTranslationPD.next()) {
					String value = bliTranslationPD.getString("value");
					String descr = bliTranslationPD.getString("descr");
					if (descr.equals(code)) {
						code = value;
						break;
					}
				}
			}
			if (ncesTranslationPD.first()) {
				ncesTranslationPD.beforeFirst();
				while (ncesTranslationPD.next()) {
					String value = ncesTranslationPD.getString("value");
					String descr = ncesTranslationPD.getString("descr");
					if (value.equals(code)) {
						lang = descr;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lang;
	}
	
	/**
	 * Binds each value in order to placeholders 1..n as Types.OTHER, which leaves the server to
	 * infer the type. The scroll-insensitive type lets callers use first() and beforeFirst(). The
	 * caller must close the statement through rs.getStatement().
	 */
	private static ResultSet query (Connection con, String sql, String... values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i], Types.OTHER);
		}
		return ps.executeQuery();
	}
	
	/**
	 * Each tag becomes a space rather than nothing, which keeps words apart: "a<br>b" gives "a b".
	 * Runs of spaces are then collapsed to one.
	 */
	private static String stripHtmlToText (String text) {
		text = StringUtil.scrub(text.replaceAll("<[^>]*>", " "));
		text = text.replaceAll(" +", " ");
		return (text);
	}
}
