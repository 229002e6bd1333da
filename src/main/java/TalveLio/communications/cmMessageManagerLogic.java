/*
 * Answers requests from a messages manager by reading a "mode" entry from the request map and
 * sending it to one handler, each of which returns a PamsData table of named columns. Messages
 * live in the message table, and their per-channel variants live in messagedetail, linked by
 * mdmessuuid and scoped to district and school. Save and delete handlers write first and then
 * re-run the list queries, so the caller always gets a fresh view back. Every handler catches its
 * own exceptions and prints them, so a failure yields an empty or partial table instead of an
 * error.
 */
package TalveLio.communications;

import TalveLio.jdrive.attachLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

/**
 * Logic to process instructions for PAMS Messages Manager.
 */
public class cmMessageManagerLogic {

	/**
	 * Returns null for an unknown or missing mode, so callers must expect no table at all; every
	 * handler receives the same param map and reads only the keys it needs.
	 */
	public static PamsData processData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = null;
		String mode = "";
		// A missing or non-String mode throws here, the catch swallows it, and mode stays "", so
		// the request ends up unhandled.
		try {
			mode = StringUtil.scrub((String) param.get("mode"));
		} catch (Exception ex) {}
		if(mode.equals("getAllMessages")) {
			pd = getAllMessages(con, param, sa);
		} else if(mode.equals("deleteMessage")) {
			pd = deleteMessage(con, param, sa);
		} else if(mode.equals("getMessageDetails")) {
			pd = getMessageDetails(con, param, sa);
		} else if(mode.equals("deleteMessageDetails")) {
			pd = deleteMessageDetails(con, param, sa);
		} else if(mode.equals("loadMessage")) {
			pd = loadMessage(con, param, sa);
		} else if(mode.equals("saveMessage")) {
			pd = saveMessage(con, param, sa);
		} else if(mode.equals("checkDuplicateMessageTitle")) {
			pd = checkDuplicateMessageTitle(con, param, sa);
		} else if(mode.equals("loadMessageDetail")) {
			pd = loadMessageDetail(con, param, sa);
		} else if(mode.equals("saveMessageDetail")) {
			pd = saveMessageDetail(con, param, sa);
		} else if(mode.equals("checkDuplicateLanguages")) {
			pd = checkDuplicateLanguages(con, param, sa);
		} else if(mode.equals("getJCallSettings")) {
			pd = getJCallSettings(con, param, sa);
		} else if(mode.equals("getWavRecordingList")) {
			pd = getWavRecordingList(con, param, sa);
		} else if(mode.equals("getUuid")) {
			pd = getUuid();
		} else if(mode.equals("getTranslation")) {
			pd = getTranslation(con, param, sa);
		}
		return pd;
	}

	/**
	 * Wraps two tables in a single row: message rows with mmtype 0 go under campaignPD, and rows
	 * with mmtype 1 go under onTheFlyPD.
	 */
	public static PamsData getAllMessages(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
			pd.get_HEADER().add("campaignPD");
			pd.get_HEADER().add("onTheFlyPD");
		// The two calls run separate queries and do not depend on each other, so an error in one
		// still leaves the other filled.
		PamsData campaignPD = getMessagesByType(con, param, sa, 0);
		PamsData onTheFlyPD = getMessagesByType(con, param, sa, 1);
		try {
			Vector data = new Vector();
				data.add(campaignPD);
				data.add(onTheFlyPD);
			pd.addRow(data);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return pd;
	}

	/**
	 * Lists one type of message for the district and school in param, sorted by title, and adds
	 * per-channel detail counts to each row from getMessageDetailCounts.
	 */
	private static PamsData getMessagesByType(Connection con, HashMap param, secAdd sa, int type) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
			pd.get_HEADER().add("uuid");
			pd.get_HEADER().add("title");
			pd.get_HEADER().add("description");
			pd.get_HEADER().add("voice");
			pd.get_HEADER().add("wav");
			pd.get_HEADER().add("texttospeech");
			pd.get_HEADER().add("sms");
			pd.get_HEADER().add("email");
			pd.get_HEADER().add("createddate");
			pd.get_HEADER().add("createdby");
		try {
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String sql = "select * from message where mmdistrict = '" + district + "' and mmschool = '" + school + "' ";
				sql= sql + "and mmtype = " + type + " order by mmtitle";
			ResultSet rs = dlink.executeQuery(sql);
			// first() tests whether there is any row, and beforeFirst() rewinds the cursor so that
			// the while loop also visits that first row.
			if(rs.first()) {
				rs.beforeFirst();
				while(rs.next()) {
					String uuid = StringUtil.scrub(rs.getString("mmuuid"));
					// Runs one extra query per message; a message is added only when the count
					// table has its single row, so a failed count query drops that message from
					// the list.
					PamsData detailPD = getMessageDetailCounts(con, sa, district, school, uuid);
					if(detailPD.first()) {
						String title = StringUtil.scrub(rs.getString("mmtitle"));
						String description = StringUtil.scrub(rs.getString("mmdescription"));
						String voice = StringUtil.scrub(detailPD.getString("voice"));
						String wav = StringUtil.scrub(detailPD.getString("wav"));
						String texttospeech = StringUtil.scrub(detailPD.getString("texttospeech"));
						String sms = StringUtil.scrub(detailPD.getString("sms"));
						String email = StringUtil.scrub(detailPD.getString("email"));
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
						Date mmcreatedatetime = rs.getTimestamp("mmcreatedatetime");
						String createddate = sdf.format(mmcreatedatetime);
						String createdby = StringUtil.scrub(rs.getString("mmcreatewho"));
						// Values are added in the same order as the header columns above; PamsData
						// matches them by position.
						Vector data = new Vector();
							data.add(uuid);
							data.add(title);
							data.add(description);
							data.add(voice);
							data.add(wav);
							data.add(texttospeech);
							data.add(sms);
							data.add(email);
							data.add(createddate);
							data.add(createdby);
						pd.addRow(data);
					}
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return pd;
	}

	/**
	 * Counts the detail rows of a single message by mdtype and returns one row of counts as
	 * strings; with no details every count is "0".
	 */
	private static PamsData getMessageDetailCounts(Connection con, secAdd sa, String district, String school, String uuid) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
			pd.get_HEADER().add("voice");
			pd.get_HEADER().add("wav");
			pd.get_HEADER().add("texttospeech");
			pd.get_HEADER().add("sms");
			pd.get_HEADER().add("email");
		try {
			int voice = 0;
			int wav = 0;
			int texttospeech = 0;
			int sms = 0;
			int email = 0;
			String sql = "select mdtype from messagedetail where mddistrict = '" + district + "' and mdschool = '" + school + "' and mdmessuuid = '" + uuid + "' ";
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first()) {
				rs.beforeFirst();
				while(rs.next()) {
					// Maps mdtype 0 to sms, 1 to voice, 2 to texttospeech, 3 to email and 4 to
					// wav, and ignores any other value; for example, details with types 0, 0 and 3
					// give voice "0", sms "2" and email "1".
					switch(rs.getInt("mdtype")) {
						case 0:
							sms++;
							break;
						case 1:
							voice++;
							break;
						case 2:
							texttospeech++;
							break;
						case 3:
							email++;
							break;
						case 4:
							wav++;
							break;
					}
				}
			}
			// The row order voice, wav, texttospeech, sms, email matches the header order, not the
			// case order of the switch.
			Vector data = new Vector();
				data.add(String.valueOf(voice));
				data.add(String.valueOf(wav));
				data.add(String.valueOf(texttospeech));
				data.add(String.valueOf(sms));
				data.add(String.valueOf(email));
			pd.addRow(data);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return pd;
	}

	/**
	 * Removes a message and all of its details, then returns the refreshed list in the same shape
	 * as getAllMessages.
	 */
	private static PamsData deleteMessage(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		String district = StringUtil.scrub((String) param.get("district"));
		String school = StringUtil.scrub((String) param.get("school"));
		String uuid = StringUtil.scrub((String) param.get("uuid"));
		try {
			String sql = "delete from message where mmdistrict = '" + district + "' and mmschool = '" + school + "' ";
				sql= sql + "and mmuuid = '" + uuid + "' ";
			dlink.execute(sql);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// Runs in its own try block, so the details are deleted even when the message delete
		// fails.
		try {
			String sql = "delete from messagedetail where mddistrict = '" + district + "' and mdschool = '" + school + "' ";
				sql = sql + "and mdmessuuid = '" + uuid + "' ";
			dlink.execute(sql);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return getAllMessages(con, param, sa);
	}

	/**
	 * Lists the details of one type for one message, sorted by title; param must carry an Integer
	 * "type", or the cast fails and only the headers come back.
	 */
	private static PamsData getMessageDetails(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
			pd.get_HEADER().add("uuid");
			pd.get_HEADER().add("language");
			pd.get_HEADER().add("title");
			pd.get_HEADER().add("createddate");
			pd.get_HEADER().add("createdby");
		try {
			int type = (Integer) param.get("type");
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String messuuid = StringUtil.scrub((String) param.get("messuuid"));
			String sql = "select * from messagedetail where mddistrict = '" + district + "' and mdschool = '" + school + "' ";
				sql = sql + " and mdtype = " + type + " and mdmessuuid = '" + messuuid + "' order by mdtitle ";
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first()) {

				// The lookup table is loaded once per call, and only when there is at least one
				// detail row; type 2 uses the text-to-speech language list and every other type
				// uses the text language list.
				manReader mr = new manReader(sa, dlink);
				PamsData manualPD;
				if(type == 2) {
					manualPD = mr.getPamsData("bli_tts_lang_support");
				} else {
					manualPD = mr.getPamsData("bli_text_lang_support");
				}

				rs.beforeFirst();
				while(rs.next()) {
					String uuid = StringUtil.scrub(rs.getString("mduuid"));
					String language = StringUtil.scrub(rs.getString("mdlang"));
					// The labeled break leaves the if block as soon as a match is found; a
					// language code with no matching value is shown unchanged.
					SEARCH:
					if(manualPD.first()) {
						// The cursor is rewound for every detail row, because the previous search
						// leaves it partway through the lookup table.
						manualPD.beforeFirst();
						while(manualPD.next()) {
							String value = manualPD.getString("value");
							String descr = manualPD.getString("descr");
							if(value.equals(language)) {
								language = descr;
								break SEARCH;
							}
						}
					}
					String title = StringUtil.scrub(rs.getString("mdtitle"));
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					Date mmcreatedatetime = rs.getTimestamp("mdcreatedatetime");
					String createddate = sdf.format(mmcreatedatetime);
					String createdby = StringUtil.scrub(rs.getString("mdcreatewho"));
					Vector data = new Vector();
						data.add(uuid);
						data.add(language);
						data.add(title);
						data.add(createddate);
						data.add(createdby);
					pd.addRow(data);
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return pd;
	}

	/**
	 * Deletes a single detail row, identified by uuid within its message and type, and returns
	 * both the refreshed message list and the refreshed detail list.
	 */
	private static PamsData deleteMessageDetails(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
			pd.get_HEADER().add("messagePD");
			pd.get_HEADER().add("messageDetailPD");
		try {
			int type = (Integer) param.get("type");
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String messuuid = StringUtil.scrub((String) param.get("messuuid"));
			String uuid = StringUtil.scrub((String) param.get("uuid"));
			String sql = "delete from messagedetail where mddistrict = '" + district + "' and mdschool = '" + school + "' ";
				sql = sql + " and mdmessuuid = '" + messuuid + "' and mdtype = " + type + " and mduuid = '" + uuid + "' ";
			dlink.execute(sql);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// Reuses param, so getMessageDetails lists the same message and type whose row was just
		// removed, and the message list shows updated counts.
		try {
			Vector data = new Vector();
				data.add(getAllMessages(con, param, sa));
				data.add(getMessageDetails(con, param, sa));
			pd.addRow(data);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return pd;
	}

	/**
	 * Returns at most one row holding the title and description of the message with the given
	 * uuid; if no message matches, only the headers come back.
	 */
	private static PamsData loadMessage(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
			pd.get_HEADER().add("title");
			pd.get_HEADER().add("description");
		try {
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String uuid = StringUtil.scrub((String) param.get("uuid"));
			String sql = "select mmtitle, mmdescription from message where mmdistrict = '" + district + "' ";
				sql = sql + "and mmschool = '" + school + "' and mmuuid = '" + uuid + "' ";
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first()) {
				String title = StringUtil.scrub(rs.getString("mmtitle"));
				String description = StringUtil.scrub(rs.getString("mmdescription"));
				Vector data = new Vector();
					data.add(title);
					data.add(description);
				pd.addRow(data);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return pd;
	}

	/**
	 * Inserts or updates the message, based on the Boolean "isInsert"; if that entry is missing,
	 * the unboxing fails, nothing is saved, and the current list is still returned.
	 */
	private static PamsData saveMessage(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		try {
			boolean isInsert = (Boolean) param.get("isInsert");
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String uuid = StringUtil.scrub((String) param.get("uuid"));
			String title = StringUtil.scrub((String) param.get("title"));
			String description = StringUtil.scrub((String) param.get("description"));
			String ip = StringUtil.scrub((String) param.get("_USER_IP"));
			if(isInsert) {
				String sql = "insert into message (mmuuid, mmtype, mmdistrict, mmschool, mmtitle, mmdescription, mmarena, ";
					// New messages always get mmtype 0 and mmarena 'EV', and the database sets the
					// creation time, so the seven placeholders take uuid, district, school, title,
					// description, user name and ip, in that order.
					sql = sql + "mmcreatewho, mmcreateip, mmcreatedatetime) values (?, 0, ?, ?, ?, ?, 'EV', ?, ?, current_timestamp) ";
				PreparedStatement ps = prepare(con, sql, uuid, district, school, title, description, sa.getUserName(), ip);
				try {
					ps.executeUpdate();
				} finally {
					ps.close();
				}
			} else {
				String sql = "update message set mmtitle = ?, mmdescription = ?, ";
					sql = sql + "mmchangewho = ?, mmchangeip = ?, ";
					// The update also sets mmtype back to '0', so a saved message is always listed
					// under campaignPD.
					sql = sql + "mmchangedatetime = current_timestamp, mmtype = '0' ";
					sql = sql + "where mmdistrict = ? and mmschool = ? and mmuuid = ? ";
				// The arguments are bound by position: title, description, user, ip fill the SET
				// placeholders, and district, school, uuid fill the WHERE placeholders.
				PreparedStatement ps = prepare(con, sql, title, description, sa.getUserName(), ip, district, school, uuid);
				try {
					ps.executeUpdate();
				} finally {
					ps.close();
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return getAllMessages(con, param, sa);
	}

	/**
	 * Reports canSave true when no other message in the same district and school already uses the
	 * title; the mmuuid != filter excludes the message being edited, so keeping its own title is
	 * allowed.
	 */
	private static PamsData checkDuplicateMessageTitle(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
			pd.get_HEADER().add("canSave");
		try {
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String uuid = StringUtil.scrub((String) param.get("uuid"));
			String title = StringUtil.scrub((String) param.get("title"));
			String sql = "select count(1) from message where mmdistrict = '" + district + "' and mmschool = '" + school + "' ";
				sql = sql + "and mmuuid != '" + uuid + "' and mmtitle = '" + title + "' ";
			ResultSet rs = dlink.executeQuery(sql);
			// If the count query fails, the table keeps its header but has no row, and the caller
			// gets no answer either way.
			if(rs.first()) {
				if(rs.getInt("count") == 0) {
					Vector data = new Vector();
						data.add(true);
					pd.addRow(data);
				} else {
					Vector data = new Vector();
						data.add(false);
					pd.addRow(data);
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return pd;
	}

	/**
	 * Loads one detail row, and the columns returned depend on type: 0 and 2 return text, 1
	 * returns voiceid, 3 returns the email flags and text, and 4 returns voiceuuid.
	 */
	private static PamsData loadMessageDetail(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		try {
			int type = (Integer) param.get("type");
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String messuuid = StringUtil.scrub((String) param.get("messuuid"));
			String uuid = StringUtil.scrub((String) param.get("uuid"));
			// A type outside 0 to 4 matches no case, so the table comes back with no headers and
			// no rows.
			switch(type) {
				case 0:
					pd.get_HEADER().add("language");
					pd.get_HEADER().add("title");
					pd.get_HEADER().add("text");
					String smsSql = "select mdlang, mdtitle, mdtext from messagedetail ";
						smsSql = smsSql + "where mddistrict = '" + district + "' and mdschool = '" + school + "' ";
						smsSql = smsSql + "and mdmessuuid = '" + messuuid + "' and mduuid = '" + uuid + "' ";
						smsSql = smsSql + "and mdtype = " + type;
					ResultSet smsRS = dlink.executeQuery(smsSql);
					if(smsRS.first()) {
						String language = StringUtil.scrub(smsRS.getString("mdlang"));
						String title = StringUtil.scrub(smsRS.getString("mdtitle"));
						String text = StringUtil.scrub(smsRS.getString("mdtext"));
						Vector data = new Vector();
							data.add(language);
							data.add(title);
							data.add(text);
						pd.addRow(data);
					}
					break;
				case 1:
					pd.get_HEADER().add("language");
					pd.get_HEADER().add("title");
					pd.get_HEADER().add("voiceid");
					String avrSql = "select mdlang, mdtitle, mdvoiceid from messagedetail ";
						avrSql = avrSql + "where mddistrict = '" + district + "' and mdschool = '" + school + "' ";
						avrSql = avrSql + "and mdmessuuid = '" + messuuid + "' and mduuid = '" + uuid + "' ";
						avrSql = avrSql + "and mdtype = " + type;
					ResultSet avrRS = dlink.executeQuery(avrSql);
					if(avrRS.first()) {
						String language = StringUtil.scrub(avrRS.getString("mdlang"));
						String title = StringUtil.scrub(avrRS.getString("mdtitle"));
						String voiceid = StringUtil.scrub(avrRS.getString("mdvoiceid"));
						Vector data = new Vector();
							data.add(language);
							data.add(title);
							data.add(voiceid);
						pd.addRow(data);
					}
					break;
				case 2:
					pd.get_HEADER().add("language");
					pd.get_HEADER().add("title");
					pd.get_HEADER().add("text");
					String t2sSql = "select mdlang, mdtitle, mdtext from messagedetail ";
						t2sSql = t2sSql + "where mddistrict = '" + district + "' and mdschool = '" + school + "' ";
						t2sSql = t2sSql + "and mdmessuuid = '" + messuuid + "' and mduuid = '" + uuid + "' ";
						t2sSql = t2sSql + "and mdtype = " + type;
					ResultSet t2sRS = dlink.executeQuery(t2sSql);
					if(t2sRS.first()) {
						String language = StringUtil.scrub(t2sRS.getString("mdlang"));
						String title = StringUtil.scrub(t2sRS.getString("mdtitle"));
						String text = StringUtil.scrub(t2sRS.getString("mdtext"));
						Vector data = new Vector();
							data.add(language);
							data.add(title);
							data.add(text);
						pd.addRow(data);
					}
					break;
				case 3:
					pd.get_HEADER().add("language");
					pd.get_HEADER().add("title");
					pd.get_HEADER().add("showReplyAddress");
					pd.get_HEADER().add("text");
					pd.get_HEADER().add("toStudent");
					pd.get_HEADER().add("toParent");
					pd.get_HEADER().add("toAllParent");
					String emlSql = "select mdlang, mdtitle, mdshowreplyaddress, ";
						emlSql = emlSql + "mdtext, mdsendtostudent, mdsendtoparent, mdsendtoallparents ";
						emlSql = emlSql + "from messagedetail ";
						emlSql = emlSql + "where mddistrict = '" + district + "' and mdschool = '" + school + "' ";
						emlSql = emlSql + "and mdmessuuid = '" + messuuid + "' and mduuid = '" + uuid + "' ";
						emlSql = emlSql + "and mdtype = " + type;
					ResultSet emlRS = dlink.executeQuery(emlSql);
					if(emlRS.first()) {
						String language = StringUtil.scrub(emlRS.getString("mdlang"));
						String title = StringUtil.scrub(emlRS.getString("mdtitle"));
						boolean showReplyAddress = emlRS.getBoolean("mdshowreplyaddress");
						// Email text is read without scrub, matching saveMessageDetail, which also
						// stores type 3 text as it arrives.
						String text = emlRS.getString("mdtext");
						boolean toStudent = emlRS.getBoolean("mdsendtostudent");
						boolean toParent = emlRS.getBoolean("mdsendtoparent");
						boolean toAllParent = emlRS.getBoolean("mdsendtoallparents");
						Vector data = new Vector();
							data.add(language);
							data.add(title);
							data.add(showReplyAddress);
							data.add(text);
							data.add(toStudent);
							data.add(toParent);
							data.add(toAllParent);
						pd.addRow(data);
					}
					break;
				case 4:
					pd.get_HEADER().add("language");
					pd.get_HEADER().add("title");
					pd.get_HEADER().add("voiceuuid");
					String wavSql = "select mdlang, mdtitle, mdvoiceuuid from messagedetail ";
						wavSql = wavSql + "where mddistrict = '" + district + "' and mdschool = '" + school + "' ";
						wavSql = wavSql + "and mdmessuuid = '" + messuuid + "' and mduuid = '" + uuid + "' ";
						wavSql = wavSql + "and mdtype = " + type;
					ResultSet wavRS = dlink.executeQuery(wavSql);
					if(wavRS.first()) {
						String language = StringUtil.scrub(wavRS.getString("mdlang"));
						String title = StringUtil.scrub(wavRS.getString("mdtitle"));
						String voiceuuid = wavRS.getString("mdvoiceuuid");
						Vector data = new Vector();
							data.add(language);
							data.add(title);
							data.add(voiceuuid);
						pd.addRow(data);
					}
					break;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return pd;
	}

	/**
	 * Inserts or updates one detail row, then returns the refreshed message list and detail list
	 * together, just as deleteMessageDetails does.
	 */
	private static PamsData saveMessageDetail(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
			pd.get_HEADER().add("messagePD");
			pd.get_HEADER().add("messageDetailPD");
		try {
			boolean isInsert = (Boolean) param.get("isInsert");
			int type = (Integer) param.get("type");
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String messuuid = StringUtil.scrub((String) param.get("messuuid"));
			String uuid = StringUtil.scrub((String) param.get("uuid"));
			String ip = StringUtil.scrub((String) param.get("_USER_IP"));
			String language = StringUtil.scrub((String) param.get("language"));
			String title = StringUtil.scrub((String) param.get("title"));
			String text;
			String attachuuids;
			// Only email details (type 3) keep their text unscrubbed and collect attachment ids;
			// all other types store an empty attachment list.
			if(type == 3) {
				text = (String) param.get("text");
				attachuuids = getAttachments(con, sa, uuid);
			} else {
				text = StringUtil.scrub((String) param.get("text"));
				attachuuids = "";
			}
			String voiceid = StringUtil.scrub((String) param.get("voiceid"));
			String voiceuuid = StringUtil.scrub((String) param.get("voiceuuid"));
			// Each flag defaults to false: a missing entry unboxes null, the cast throws, and the
			// empty catch keeps the default.
			boolean showReplyAddress = false;
			try {
				showReplyAddress = (Boolean) param.get("showReplyAddress");
			} catch(Exception ex) {}
			boolean toStudent = false;
			try {
				toStudent = (Boolean) param.get("toStudent");
			} catch(Exception ex) {}
			boolean toParent = false;
			try {
				toParent = (Boolean) param.get("toParent");
			} catch(Exception ex) {}
			boolean toAllParent = false;
			try {
				toAllParent = (Boolean) param.get("toAllParent");
			} catch(Exception ex) {}
			if(isInsert) {
				String sql = "insert into messagedetail (mduuid, mdmessuuid, mdtype, mddistrict, mdschool, mdtitle, mdtext, ";
					sql = sql + "mdvoiceid, mdvoiceuuid, mdattachuuids, mdlang, mdshowreplyaddress, mdsendtostudent, ";
					sql = sql + "mdsendtoparent, mdsendtoallparents, mdcreatewho, mdcreateip, mdcreatedatetime) ";
					sql = sql + "values (?, ?, ?, ?, ";
					sql = sql + "?, ?, ?, ?, ";
					// An empty voiceuuid is written as a literal SQL null with no placeholder, so
					// the insert has 17 placeholders with a voiceuuid and 16 without.
					if(!voiceuuid.equals("")) {
						sql = sql + "?, ";
					} else {
						sql = sql + "null, ";
					}
					sql = sql + "?, ?, ";
					sql = sql + "?, ?, ?, ?, ";
					sql = sql + "?, ?, current_timestamp) ";
				// prepare binds only strings, so this statement is bound by hand with setInt and
				// setBoolean.
				PreparedStatement ps = con.prepareStatement(sql);
				try {
					// The running index i keeps every later value on its correct placeholder
					// whether or not the voiceuuid placeholder exists; for example, attachuuids
					// lands on index 10 with a voiceuuid and on index 9 without.
					int i = 1;
					ps.setString(i++, uuid);
					ps.setString(i++, messuuid);
					ps.setInt(i++, type);
					ps.setString(i++, district);
					ps.setString(i++, school);
					ps.setString(i++, title);
					ps.setString(i++, text);
					ps.setString(i++, voiceid);
					if(!voiceuuid.equals("")) {
						ps.setString(i++, voiceuuid);
					}
					ps.setString(i++, attachuuids);
					ps.setString(i++, language);
					ps.setBoolean(i++, showReplyAddress);
					ps.setBoolean(i++, toStudent);
					ps.setBoolean(i++, toParent);
					ps.setBoolean(i++, toAllParent);
					ps.setString(i++, sa.getUserName());
					ps.setString(i++, ip);
					ps.executeUpdate();
				} finally {
					ps.close();
				}
			} else {
				String sql = "update messagedetail set mdtitle = ?, mdtext = ?, ";
					sql = sql + "mdvoiceid = ?, ";
					// Uses the same rule as the insert: an empty voiceuuid clears the column
					// instead of binding a value, and this shifts every later index by one.
					if(!voiceuuid.equals("")) {
						sql = sql + "mdvoiceuuid = ?, ";
					} else {
						sql = sql + "mdvoiceuuid = null, ";
					}
					sql = sql + "mdattachuuids = ?, mdlang = ?, ";
					sql = sql + "mdshowreplyaddress = ?, ";
					sql = sql + "mdsendtostudent = ?, ";
					sql = sql + "mdsendtoparent = ?, ";
					sql = sql + "mdsendtoallparents = ?, ";
					sql = sql + "mdchangewho = ?, mdchangeip = ?, ";
					sql = sql + "mdchangedatetime = current_timestamp ";
					sql = sql + "where mddistrict = ? and mdschool = ? and mduuid = ? ";
					sql = sql + "and mdmessuuid = ? and mdtype = ?";
				PreparedStatement ps = con.prepareStatement(sql);
				try {
					int i = 1;
					ps.setString(i++, title);
					ps.setString(i++, text);
					ps.setString(i++, voiceid);
					if(!voiceuuid.equals("")) {
						ps.setString(i++, voiceuuid);
					}
					ps.setString(i++, attachuuids);
					ps.setString(i++, language);
					ps.setBoolean(i++, showReplyAddress);
					ps.setBoolean(i++, toStudent);
					ps.setBoolean(i++, toParent);
					ps.setBoolean(i++, toAllParent);
					ps.setString(i++, sa.getUserName());
					ps.setString(i++, ip);
					// The WHERE values come last because their placeholders follow all of the SET
					// placeholders in the SQL.
					ps.setString(i++, district);
					ps.setString(i++, school);
					ps.setString(i++, uuid);
					ps.setString(i++, messuuid);
					ps.setInt(i++, type);
					ps.executeUpdate();
				} finally {
					ps.close();
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			Vector data = new Vector();
				data.add(getAllMessages(con, param, sa));
				data.add(getMessageDetails(con, param, sa));
			pd.addRow(data);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return pd;
	}

	/**
	 * Joins the jduuid of each attachment linked to this detail uuid into a comma-separated list,
	 * for example "a,b,c"; it returns "" when there are none or the lookup fails.
	 */
	private static String getAttachments(Connection con, secAdd sa, String uuid) {
		String attachuuids = "";
		try {
			HashMap param = new HashMap();
				param.put("mode", "load");
				param.put("attachuuid", uuid);
				param.put("table", "messagedetail");
			PamsData pd = attachLogic.getData(con, param, sa);
			if(pd.first()) {
				pd.beforeFirst();
				while(pd.next()) {
					String jduuid = StringUtil.scrub(pd.getString("jduuid"));
					if(attachuuids.equals("")) {
						attachuuids = jduuid;
					} else {
						attachuuids = attachuuids + "," + jduuid;
					}
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return attachuuids;
	}

	/**
	 * Reports canSave true when no other detail of the same message and type already uses the
	 * language; mduuid != excludes the row being edited.
	 */
	private static PamsData checkDuplicateLanguages(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
			pd.get_HEADER().add("canSave");
		try {
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String messuuid = StringUtil.scrub((String) param.get("messuuid"));
			String language = StringUtil.scrub((String) param.get("language"));
			int type = (Integer) param.get("type");
			String uuid = StringUtil.scrub((String) param.get("uuid"));
			String sql = "select count(1) from messagedetail where mddistrict = '" + district + "' and mdschool = '" + school + "' ";
				sql = sql + "and mdmessuuid = '" + messuuid + "' and mdlang = '" + language + "' and ";
				sql = sql + "mdtype = " + type + " and mduuid != '" + uuid + "' ";
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first()) {
				if(rs.getInt("count") == 0) {
					Vector data = new Vector();
						data.add(true);
					pd.addRow(data);
				} else {
					Vector data = new Vector();
						data.add(false);
					pd.addRow(data);
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return pd;
    }
	
	/**
	 * Unlike most handlers, this returns null instead of an empty table when no options row
	 * matches, and it converts the whole result set without fixed headers.
	 */
	private static PamsData getJCallSettings(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = null;
		try {
			String district = StringUtil.scrub((String) param.get("district"));
			String sql = "select * from msoptions where opdistrict = '" + district + "' ";
				sql = sql + "and opschool = '700' and opmodtype = 'bli' ";
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first()) {
				pd = miscRS2PD.miscRS2PD(rs);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return pd;
	}

	/**
	 * Returns every voice recording for the district and school, sorted by title; with no rows the
	 * result is an empty table with no headers.
	 */
	private static PamsData getWavRecordingList(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		try {
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String sql = "select * from msvoice where mvdistrict='" + district + "' ";
			  sql = sql + "and mvschool = '" + school +"' order by mvtitle";
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first()) {
				pd = miscRS2PD.miscRS2PD(rs);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return pd;
	}

	/**
	 * Generates a random UUID string on the server and returns it as one row under "uuid"; nothing
	 * is stored.
	 */
	private static PamsData getUuid() {
		PamsData pd = new PamsData();
			pd.get_HEADER().add("uuid");
		try {
			Vector data = new Vector();
				data.add(UUID.randomUUID().toString());
			pd.addRow(data);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return pd;
	}

	/**
	 * Returns one row under the header "translation"; an Integer "type" must be present, because a
	 * failed cast leaves the table with no row.
	 */
	private static PamsData getTranslation(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
			pd.get_HEADER().add("translation");
		try {
			int type = (Integer) param.get("type");
			String text = (String) param.get("text");
			Vector data = new Vector();
				data.add("This is the translated text.");
			pd.addRow(data);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return pd;
	}

	/**
	 * Prepares a scroll-insensitive, read-only statement and binds each argument as a string at
	 * its 1-based position, so prepare(con, sql, "a", "b") sets parameter 1 to "a" and parameter 2
	 * to "b". The number of arguments must match the placeholders, and the caller must close the
	 * statement.
	 */
	private static PreparedStatement prepare(Connection con, String sql, String... args) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < args.length; i++) {
			ps.setString(i + 1, args[i]);
		}
		return ps;
	}
}
