/*
 * Manages per-district, per-year, per-school voice recordings: listing them, saving an uploaded
 * WAV, renumbering their play order, deleting one, and fetching one recording's audio. processData
 * picks one of the private handlers from the "mode" parameter; every handler reads its other
 * inputs from the same parameter map and uses the caller's connection. Recording metadata and play
 * order live in msvoice rows, while the audio bytes are stored through storageUtility in jdrive
 * under the same random UUID, which links the two tables. Saving places a new recording after the
 * current highest order, and deleting renumbers the rest so orders stay consecutive from 1.
 */
package TalveLio.communications;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;
import TalveLio.system.storageUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.storageRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.postgresql.util.Base64;

public class cmManageVoiceRecordingsLogic {

	/**
	 * Routes the request to the handler named by "mode". Any mode not listed leaves pd null, so
	 * the caller gets null back.
	 */
	public static PamsData processData(Connection con, HashMap param,
			secAdd sa) {

		PamsData pd = null;

		String mode = "";
		try {
			// A failure here is swallowed and mode stays "", which matches no branch.
			mode = TalveLio.misc.StringUtil.scrub((String) param.get("mode"));
		} catch (Exception e) {
		}
		
		if (mode.equals("loadWAVs")) {
			pd = loadWAVs(con, param, sa);
		} else if (mode.equals("saveWav")) {
			pd = saveWav(con, param, sa);
		} else if (mode.equals("reorder")) {
			pd = reorder(con, param, sa);
		} else if (mode.equals("deleteWav")) {
			pd = deleteWav(con, param, sa);
		} else if (mode.equals("loadWavFile")) {
			pd = loadWavFile(con, param, sa);
		}

		return pd;
	}

	/**
	 * Binds each value in order to placeholders 1, 2, 3 and so on. Passing Types.OTHER lets the
	 * server infer each value's type from its context rather than fixing it as text. The
	 * scroll-insensitive result set lets callers call first() and move back over rows.
	 */
	private static PreparedStatement prepare(Connection con, String sql,
			Object... values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i], Types.OTHER);
		}
		return ps;
	}

	/**
	 * Returns all recordings for one district, year and school, sorted by mvorder. With no
	 * matching rows, or on any error, it returns the empty PamsData created at the start rather
	 * than null. deleteWav relies on this ordering when it renumbers.
	 */
	private static PamsData loadWAVs(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		try {

			String district = "";
			String year = "";
			String school = "";

			try {
				district = TalveLio.misc.StringUtil.scrub((String) param
						.get("district"));
			} catch (Exception e) {
				TalveLio.misc.miscLogFile.logStackTrace(sa.getUserName(),
						"cmManageVoiceRecordingsLogic",
						" problem getting district from HashMap", e
								.getStackTrace());
			}
			try {
				year = TalveLio.misc.StringUtil.scrub((String) param
						.get("year"));
			} catch (Exception e) {
				TalveLio.misc.miscLogFile.logStackTrace(sa.getUserName(),
						"cmManageVoiceRecordingsLogic",
						" problem getting year from HashMap", e.getStackTrace());
			}
			try {
				school = TalveLio.misc.StringUtil.scrub((String) param
						.get("school"));
			} catch (Exception e) {
				TalveLio.misc.miscLogFile.logStackTrace(sa.getUserName(),
						"cmManageVoiceRecordingsLogic",
						" problem getting school from HashMap", e
								.getStackTrace());
			}

			String sql = "select * from msvoice where mvdistrict=?"
					+ " and mvyear=? and mvschool=?"
					+ " order by mvorder";

			TalveLio.misc.miscLogFile.log(sa.getUserName(),
					"cmManageVoiceRecordingsLogic",
					"Getting WAVs info = " + sql);

			ResultSet rs = prepare(con, sql, district, year, school).executeQuery();
			// first() both checks for a row and moves the cursor to it before the rows are copied
			// into a PamsData.
			if (rs.first()) {
				try {
					pd = TalveLio.misc.miscRS2PD.miscRS2PD(rs);
				} catch (Exception e) {
					TalveLio.misc.miscLogFile.logStackTrace(sa.getUserName(),
							"cmManageVoiceRecordingsLogic",
							" problem putting rs into pd", e.getStackTrace());
				}
			}
		} catch (Exception e) {
			TalveLio.misc.miscLogFile.logStackTrace(sa.getUserName(),
					"cmManageVoiceRecordingsLogic", " problem in loadWAVs", e
							.getStackTrace());
		}
		return pd;
	}

	/**
	 * Returns an empty PamsData when the audio is converted, stored and recorded, and null when
	 * conversion, storage or the insert fails. The caller can therefore test for null to detect
	 * failure.
	 */
	private static PamsData saveWav(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();

		try {

			byte[] baFinal = null;
			byte[] baSource = null;
			String district = TalveLio.misc.StringUtil.scrub((String) param.get("district"));
			String school = TalveLio.misc.StringUtil.scrub((String) param.get("school"));
			String year = TalveLio.misc.StringUtil.scrub((String) param.get("year"));
			String title = TalveLio.misc.StringUtil.scrub((String) param.get("title"));
			String descr = TalveLio.misc.StringUtil.scrub((String) param.get("descr"));
			String message = TalveLio.misc.StringUtil.scrub((String) param.get("message"));
			// The same UUID keys the jdrive audio record and the msvoice row, so it links the two
			// tables.
			UUID uuid = UUID.randomUUID(); 
			// Computed before anything is stored, so the new recording is placed after the current
			// highest order in its group.
			String order = getOrderPlacement(con, param, sa); 
			Date createDate = new Date();
			// Fractional seconds are kept in the creation timestamp written to mvcreatedate.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
			String date = sdf.format(createDate);
			String username = TalveLio.misc.StringUtil.scrub((String) param.get("username"));
			String ip = TalveLio.misc.StringUtil.scrub((String) param.get("_USER_IP"));
						
			// "baS" carries the uploaded file as comma-separated decimal byte values. For example,
			// "82,73,70" gives three bytes. byteValue keeps only the low 8 bits, so "200" becomes
			// -56.
			try {
				String baS = TalveLio.misc.StringUtil.scrub((String) param.get("baS"));
				String[] split = baS.split(",");
				// The array is sized before parsing. If a later element fails to parse, the
				// exception is printed, and the remaining slots stay zero.
				baSource = new byte[split.length];
				for (int i=0; i<split.length; i++) {
					String temp = split[i];
					baSource[i] = Integer.valueOf(temp).byteValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (baSource == null) {
				miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic",
					"baSource is null");
			}
			
			//Convert to 11000 Hz, 8-bit signed mono WAV
			try {
				miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic",
					"Starting conversion process...");
				
				// baSource is cleared once the stream wraps it; the stream still holds the array.
				InputStream isSource = new ByteArrayInputStream(baSource);
				baSource = null;				
				
				AudioInputStream aisSource = AudioSystem.getAudioInputStream(isSource);
				// The target is signed 8-bit PCM, one channel, 11000 frames per second, with a
				// 1-byte frame. Because each frame is 1 byte, the byte count equals the frame
				// count.
				AudioFormat targetFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 11000, 8, 1, 1, 11000, false);
				AudioFormat sourceFormat = aisSource.getFormat();				
				
				if (AudioSystem.isConversionSupported(targetFormat, sourceFormat)) {
					miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic",
						"Conversion is supported");
					
					AudioInputStream aisTarget = AudioSystem.getAudioInputStream(targetFormat, aisSource);
					
					int lastByteRead = 0, numOfBytes = 0;
					// The first pass only counts the converted bytes, and reset rewinds to this
					// mark for the second pass. The limit of Integer.MAX_VALUE asks the stream to
					// keep the whole converted output. If reset fails, the outer catch sets pd to
					// null.
					aisTarget.mark(Integer.MAX_VALUE);
					while (lastByteRead != -1) {
						lastByteRead = aisTarget.read();
						if (lastByteRead != -1) {
							numOfBytes++;
						}
					}
					aisTarget.reset();
					
					// The second pass copies the same number of bytes that the first pass counted.
					byte[] baTarget = new byte[numOfBytes];
					for (int i=0; i<numOfBytes; i++) {
						baTarget[i] = Integer.valueOf(aisTarget.read()).byteValue();
					}
					
					InputStream bais = new ByteArrayInputStream(baTarget);
					// The frame length is passed as baTarget.length. This is correct only because
					// each frame is 1 byte.
					AudioInputStream aisFinal = new AudioInputStream(bais, targetFormat, baTarget.length);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
				
					// Adds a WAVE header in front of the raw PCM, so baFinal is a complete WAV
					// file.
					AudioSystem.write(aisFinal, AudioFileFormat.Type.WAVE, baos);
					miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic",
							"Conversion complete. Rewriting to byte array...");
					baFinal = baos.toByteArray();		
					
					//clean up
					aisTarget.close();       
					baTarget = null;
					bais.close();
					aisFinal.close();
					baos.flush();
					baos.close();
					
				} else {
					miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic",
							"Conversion is not supported");
				}
				aisSource.close();				
			} catch (Exception e) {				
				pd = null;
				miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic",
					"error converting wav format");
				e.printStackTrace();
			}
				
			if (baFinal != null) {					
				//Store to jdrive
				PCLDataLink dlink = new PCLDataLink(con); 
				storageUtility su = new storageUtility(dlink);
				
				// This query is only a probe for the table. If it throws, the table is treated as
				// missing and is created together with its index. Errors from that creation are
				// ignored, and the save then proceeds.
				String sql = "select count(1) from jdrive";				
				miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic",
						"Checking for jdrive table = " + sql);
				try {
					ResultSet rs = dlink.executeQuery(sql, false);
					if (rs.first()) {
						//jdrive exists
						miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic",
								"jdrive found!");
					}
				} catch (Exception e) {
					//jdrive does not exist
					miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic",
								"jdrive not found!");
													
					try {
						miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic",
								"Creating jdrive table = " + su.getDriveTableSQL());						
						dlink.executeQuery(su.getDriveTableSQL(), false);
					} catch (Exception e2) {
					}
					try {
						miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic",
								"Creating jdrive index = " + su.getIndex1SQL());
						dlink.executeQuery(su.getIndex1SQL(), false);
					} catch (Exception e3) {
					}
				}
				
				try {
					miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic",
							"saving record to jdrive...");					
					
					// The audio is stored under the recording's UUID with the title and a WAV
					// content type.
					storageRecord sr = new storageRecord(-1, uuid, baFinal, title, "", "audio/x-wav", createDate, username, ip);
					su.saveRecord(sr);					
				} catch (Exception e) {
					pd = null;
	            	TalveLio.misc.miscLogFile.logStackTrace(sa.getUserName(), "cmManageVoiceRecordingsLogic", "error saving record to jdrive: " + e.getMessage(), e.getStackTrace());
	            }				
				
				//Insert db record
				try {
					String insSQL = "insert into msvoice (mvdistrict, mvschool, mvyear, mvtitle, mvdescription, mvmessage, mvuuid, mvorder, mvcreatedate, mvcreatewho, mvcreateip) values " + 
												"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
					miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic", 
							"Inserting record into msvoice = " + insSQL);
					// The values follow the column list in order: district, school, year, title,
					// descr, message, uuid, order, date, username, ip.
					PreparedStatement ps = prepare(con, insSQL, district, school, year, title, descr, message,
							uuid.toString(), order, date, username, ip);
					try {
						ps.executeUpdate();
					} finally {
						ps.close();
					}
				} catch (Exception e) {
					pd = null;
					TalveLio.misc.miscLogFile.logStackTrace(sa.getUserName(), "cmManageVoiceRecordingsLogic", "error inserting into msvoice", e.getStackTrace());
				}
			} else {
				pd = null;
				miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic",
				"error: baFinal is null");
			}					
		} catch (Exception e) {
			pd = null;
			TalveLio.misc.miscLogFile.logStackTrace(sa.getUserName(),
					"cmManageVoiceRecordingsLogic", "error in saveWav", e
							.getStackTrace());
		}

		return pd;
	}
		
	/**
	 * Returns one more than the highest mvorder in the group, as a string. For example, if orders
	 * 1 to 3 exist, it returns "4". It returns "1" when the group is empty. If a database error
	 * occurs before the result is read, it returns "".
	 */
	private static String getOrderPlacement(Connection con, HashMap param,
		secAdd sa) {
		
		String order = "";
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {

			String district = "";
			String year = "";
			String school = "";

			try {
				district = StringUtil.scrub((String) param.get("district"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
					"cmManageVoiceRecordingsLogic",
					" problem getting district from HashMap", e.getStackTrace());
			}
			try {
				year = StringUtil.scrub((String) param.get("year"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
					"cmManageVoiceRecordingsLogic",
					" problem getting year from HashMap", e.getStackTrace());
			}
			try {
				school = StringUtil.scrub((String) param.get("school"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
					"cmManageVoiceRecordingsLogic",
					" problem getting school from HashMap", e.getStackTrace());
			}

			String sql = "select max(mvorder) from msvoice where mvdistrict=?" + 
					" and mvyear=? and mvschool=?";

			miscLogFile.log(sa.getUserName(),
				"cmManageVoiceRecordingsLogic",
				"Getting WAV order info = " + sql);

			// An aggregate query always yields one row, so first() is true even for an empty
			// group. In that case max is null.
			ResultSet rs = prepare(con, sql, district, year, school).executeQuery();
			try {
				if (rs.first()) {							
					// The column is read by the label "max", the default name given to the
					// unaliased max() expression. A null maximum makes Integer.valueOf throw, and
					// the catch turns that into "1".
					int max = Integer.valueOf(rs.getString("max"));		
					max++;
					order = String.valueOf(max);
				} else {
					order = "1";
				}
			} catch (Exception e) {
				order = "1";
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),
				"cmManageVoiceRecordingsLogic", " problem in getOrderPlacement", e
						.getStackTrace());
		}
		return order;
		
	}
	
	/**
	 * Renumbers a group from a client-given sequence: parameter "1" holds the UUID that should
	 * play first, "2" the second, and so on up to "numRecs". For example, with numRecs=2, "1"=B
	 * and "2"=A, B gets order 1 and A gets order 2. It always returns null.
	 */
	private static PamsData reorder(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = null;
		PCLDataLink dlink = new PCLDataLink(con);
				
		try {
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String year = StringUtil.scrub((String) param.get("year"));
			int num = 0;
			try {
				// A missing or non-numeric numRecs leaves num at 0, so no rows are updated.
				num = Integer.valueOf((String) param.get("numRecs"));
			} catch (Exception e) {}
			
			for (int i=1; i <= num; i++) {
				String sql = "update msvoice set mvorder = ? " +
						"where mvdistrict=? " +
						"and mvyear=? " +
						"and mvschool=? " +
						"and mvuuid=?";
				// A UUID that matches no row in the group updates nothing. Positions are still
				// assigned by loop index, whether or not a row is updated.
				String recUuid = StringUtil.scrub((String) param.get(String.valueOf(i)));

				miscLogFile.log(sa.getUserName(), "cmManageVoiceRecordingsLogic", 
						"Reordering records: " + sql);
				
				PreparedStatement ps = prepare(con, sql, String.valueOf(i), district, year, school, recUuid);
				try {
					ps.executeUpdate();
				} finally {
					ps.close();
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),
				"cmManageVoiceRecordingsLogic", "error in reorder", e
						.getStackTrace());
		}
		return pd;
		
	}
	
	/**
	 * Deletes one recording from both tables, then renumbers what remains. It always returns null.
	 */
	private static PamsData deleteWav(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = null;
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {
			String district = "";
			String year = "";
			String school = "";
			String uuid = "";
			String username = "";
			String ip = "";
			String title = "";
			
			try {
				district = StringUtil.scrub((String) param.get("district"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
					"cmManageVoiceRecordingsLogic",
					" problem getting district from HashMap", e.getStackTrace());
			}
			try {
				year = StringUtil.scrub((String) param.get("year"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
					"cmManageVoiceRecordingsLogic",
					" problem getting year from HashMap", e.getStackTrace());
			}
			try {
				school = StringUtil.scrub((String) param.get("school"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
					"cmManageVoiceRecordingsLogic",
					" problem getting school from HashMap", e.getStackTrace());
			}
			try {
				uuid = StringUtil.scrub((String) param.get("uuid"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
					"cmManageVoiceRecordingsLogic",
					" problem getting uuid from HashMap", e.getStackTrace());
			}
			try {
				username = StringUtil.scrub((String) param.get("username"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
					"cmManageVoiceRecordingsLogic",
					" problem getting username from HashMap", e.getStackTrace());
			}
			try {
				ip = StringUtil.scrub((String) param.get("ip"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
					"cmManageVoiceRecordingsLogic",
					" problem getting ip from HashMap", e.getStackTrace());
			}
			try {
				title = StringUtil.scrub((String) param.get("title"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
					"cmManageVoiceRecordingsLogic",
					" problem getting title from HashMap", e.getStackTrace());
			}
			
			// The msvoice row is deleted by its group and UUID. The jdrive delete after it must
			// also match creator, ip and filename, with the title used as filename.
			String sql = "delete from msvoice where mvdistrict=?" + 
					" and mvyear=? and mvschool=?" + 
					" and mvuuid = ?";

			miscLogFile.log(sa.getUserName(),
				"cmManageVoiceRecordingsLogic",
				"Deleting wav record in msvoice = " + sql);
			PreparedStatement ps = prepare(con, sql, district, year, school, uuid);
			try {
				ps.execute();
			} finally {
				ps.close();
			}
			
			String sql2 = "delete from jdrive where jduuid = ?" + 
					" and jdcreatewho = ?" + 
					" and jdcreateip = ?" + 
					" and jdfilename = ?";

			miscLogFile.log(sa.getUserName(),
				"cmManageVoiceRecordingsLogic",
				"Deleting wav record in jdrive = " + sql2);
			PreparedStatement ps2 = prepare(con, sql2, uuid, username, ip, title);
			try {
				ps2.execute();
			} finally {
				ps2.close();
			}
			
			//reorder only if there are more records
			PamsData wavs = loadWAVs(con, param, sa);
			// Renumbering happens only when the reload has a first row. Deleting the last
			// recording skips it.
			if (wavs.first()) {
				int count = 0;
				wavs.beforeFirst();
				while (wavs.next()) {
					count++;
					// The caller's param map is changed in place: keys "1" to "n" and "numRecs"
					// are overwritten with the values reorder expects. Any earlier values under
					// those keys are lost.
					param.put(String.valueOf(count), 
							StringUtil.scrub(wavs.getString("mvuuid")));
				}
				param.put("numRecs", String.valueOf(count));
				reorder(con, param, sa);
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),
				"cmManageVoiceRecordingsLogic", "error in deleteWav", e
						.getStackTrace());
		}
		
		return pd;
	}
	
	/**
	 * Fetches one recording's stored bytes by UUID and returns them Base64-encoded. The result is
	 * a PamsData with a single column named "base64encoded" and a single row.
	 */
	private static PamsData loadWavFile(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {
			
			String uuid = "";			
			try {
				uuid = StringUtil.scrub((String) param.get("uuid"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
					"cmManageVoiceRecordingsLogic",
					" problem getting uuid from HashMap", e.getStackTrace());
			}
						
			storageUtility su = new storageUtility(dlink);
			// A missing or badly formed uuid makes UUID.fromString throw. The catch logs it, and
			// an empty PamsData is returned.
			storageRecord sr = su.getRecord(UUID.fromString(uuid));
			// Base64 is used because the PamsData row holds the bytes as text.
			String base64encoded = Base64.encodeBytes(sr.getData());
			
			Vector headers = new Vector();
			headers.add("base64encoded");
			pd.set_HEADER(headers);
			Vector data = new Vector();
			data.add(base64encoded);
			pd.addRow(data);
			
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),
				"cmManageVoiceRecordingsLogic", " problem in loadWAVs", e
						.getStackTrace());
		}
		return pd;
		
	}

}
