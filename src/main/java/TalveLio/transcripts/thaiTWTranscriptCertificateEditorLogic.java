/*
 * Edits transcript and certificate number records in the thtransnumbers table. getData first runs
 * an optional insert, update or delete chosen by mode, then always reloads the filtered list. It
 * returns both a message table and the list, packed as two name/value rows. Every parameter passes
 * through formatData, which trims and scrubs it and falls back to the user's country, state and
 * district from secAdd. Each write helper returns an empty string on success or an error text, and
 * that text becomes the single message row.
 */
package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscNumUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class thaiTWTranscriptCertificateEditorLogic {
	
	public static PamsData getData(Connection con,
			  HashMap param,
			  secAdd sa) {
		
		PamsData returnPD = new PamsData();
		PamsData mainPD = new PamsData(); 
		PamsData messagePD = new PamsData(); 
		
		String message = "";
			
		// Any other mode, including a missing one (which defaults to load), only reads the list.
		String mode = formatData(param.get("mode"), "load");
		
		if (mode.equals("insert")) {
			// execute query for insert
			message =  insertTranscriptCertificate(con, param, sa);
			
		} else if (mode.equals("update")) {
			// execute query for update		
			message =  updateTranscriptCertificate(con, param, sa);
			
		} else if (mode.equals("delete")) {
			// execute query for delete
			message =  deleteTranscriptCertificate(con, param, sa);
			
		} 
		
		// get transcript/certificate list
		mainPD = getTranscriptCertificateList(con, param, sa);
	
		Vector data = new Vector();
		// messagePD gets a row only when a write produced text, so after a successful write or a
		// plain load the caller sees a message table with no rows.
		if (!message.isEmpty()) {
			try {
				data = new Vector();
				data.addElement(message);
				messagePD.addRow(data);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),  "thaiTWTranscriptCertificateEditorLogic", e.getMessage(), e.getStackTrace());
			}		
		}
		
		// Each row of the result pairs a part's name with its nested PamsData, so callers find
		// parts by the name in the first column; messagePD always comes before mainPD.
		try {
			data = new Vector();
			data.addElement("messagePD");
			data.addElement(messagePD);
			
			returnPD.addRow(data);
			
			data = new Vector();
			data.addElement("mainPD");
			data.addElement(mainPD);
			
			returnPD.addRow(data);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),  "thaiTWTranscriptCertificateEditorLogic", e.getMessage(), e.getStackTrace());
		}		
		return returnPD;
	}

	
	// get transcript certificate list
	private static PamsData getTranscriptCertificateList(Connection con,
			  HashMap param,
			  secAdd sa) {
		
		
		ResultSet rs = null;
		PamsData pd = new PamsData();
		
		// Location defaults come from the signed-in user, so a request without country, state or
		// district lists records in that user's own location.
		String country = formatData(param.get("country"), sa.getCountry());
		String state = formatData(param.get("state"), sa.getState());
		String district = formatData(param.get("district"), sa.getDistrict());
		
		String tnlevel = formatData(param.get("tnlevel"), "");
		String tnset = formatData(param.get("tnset"), "");
		
		String tntype = formatData(param.get("tntype"), "");
		String tnsidnos = formatData(param.get("sidno"), "");
		String datefrom = formatData(param.get("datefrom"), "");
		String dateto = formatData(param.get("dateto"), "");
		
		PCLDataLink dlink = new PCLDataLink(con);
		PreparedStatement pstmt = null;
		Vector sqlParams = new Vector();
		
		// The WHERE clause gains one condition per non-empty filter, and sqlParams grows in the
		// same order, so the bind loop can number placeholders by list position; for example,
		// tnset 3 with a sidno of 42 binds them as placeholders 4 and 5.
		String sql = "select * from thtransnumbers where tncountry = ? and tnstate = ? and tndistrict = ? ";
		sqlParams.addElement(country);
		sqlParams.addElement(state);
		sqlParams.addElement(district);
			
		// tnset uses >=, so it returns that set and every higher one, while type and sidno match
		// exactly and the two dates bound a creation range.
		if (!tnset.equals("")) {
			sql = sql + " and tnset >= ? ";
			sqlParams.addElement(tnset);
		}
		
		if (!tntype.equals("")){
			sql = sql + " and tntype = ? ";
			sqlParams.addElement(tntype);
		}
		if (!datefrom.equals("")){
			sql = sql + " and tncreatedate >= ? ";
			sqlParams.addElement(datefrom);
		}
		if (!dateto.equals("")){
			sql = sql + " and tncreatedate <= ? ";
			sqlParams.addElement(dateto);
		}
		if (!tnsidnos.equals("")){
			sql = sql + " and tnsidno = ? ";
			sqlParams.addElement(tnsidnos);
		}
		
		try {
			miscLogFile.log(sa.getUserName(),  "thaiTWTranscriptCertificateEditorLogic", sql);
			pstmt = dlink.prepareStatement(sql, true);
			for (int p = 0; p < sqlParams.size(); p++) {
				// Every value, tnset and the dates included, is bound as a string.
				pstmt.setString(p + 1, (String) sqlParams.elementAt(p));
			}
			rs = pstmt.executeQuery();	
			
			// The header wraps the table's own columns with a leading delete column and a trailing
			// save column for buttons, and the first data row is a blank template for entering a
			// new record.
			Vector header = new Vector();
			Vector data = new Vector();
			//add header and data for delete button
			header.addElement("delete");
			data.addElement("");
			for (int a=1;a <= rs.getMetaData().getColumnCount();a++) {
				header.addElement(rs.getMetaData().getColumnName(a));
				// Only tnsidno is prefilled in the template, taken from the sidno filter, so with
				// no sidno filter the template row is fully blank.
				if (rs.getMetaData().getColumnName(a).equals("tnsidno")) {
					data.addElement(StringUtil.scrub(tnsidnos));							
				} else {
					data.addElement("");
					
				}					
			}
			//add header and data for save button
			header.addElement("save");
			data.addElement("");
			
			pd.set_HEADER(header);
			
			try {
				pd.addRow(data);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),  "thaiTWTranscriptCertificateEditorLogic", e.getMessage(), e.getStackTrace());
			}	
			
			// Moving to the last row and back needs a scrollable result set; last() is false on an
			// empty result, which leaves only the template row under the header.
			if (rs.last()) {				
				rs.beforeFirst();
				while (rs.next()) {
					data = new Vector();
					// Each record row mirrors the header: an empty delete cell, every column as a
					// string, then an empty save cell, so its indexes line up with the template
					// row.
					data.addElement("");
					for (int a=1;a <= rs.getMetaData().getColumnCount();a++) {
						data.addElement(rs.getString(a));												
					}
					//add second data for save button
					data.addElement("");
					
					try {
						pd.addRow(data);
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(),  "thaiTWTranscriptCertificateEditorLogic", e.getMessage(), e.getStackTrace());
					}	
				}
			}
		} catch (SQLException e) {
			// After a query error the caller still gets whatever header and rows were built before
			// it, possibly an empty PamsData.
			miscLogFile.logStackTrace(sa.getUserName(),  "thaiTWTranscriptCertificateEditorLogic", e.getMessage(), e.getStackTrace());
		} finally {
			if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) {} }
		}
		return pd;
	}



	
	
/**
 * Inserts one record built from certificateMap, scoped to the request's or the user's location,
 * and stamps creator and changer with the user name, the database's current timestamp and this
 * host's IP address; returns an empty string on success or the SQL error text.
 */
private static String insertTranscriptCertificate(Connection con,
			  HashMap param,
			  secAdd sa) {
		
		String message = "";
		
		ResultSet rs = null;
		PamsData pd = new PamsData();
				
		String country = formatData(param.get("country"), sa.getCountry());
		String state = formatData(param.get("state"), sa.getState());
		String district = formatData(param.get("district"), sa.getDistrict());
		
		PCLDataLink dlink = new PCLDataLink(con);
		PreparedStatement pstmt = null;
		
		// The caller must put the edited row's fields in certificateMap under the column names
		// read below.
		HashMap certificateMap = (HashMap)param.get("certificateMap");
		
		//get IP address
		String ipaddressS = "";		
		// The stored IP is that of the machine running this code; if the lookup fails it stays
		// empty and the write still runs.
		try {
			InetAddress localaddr = java.net.InetAddress.getLocalHost();
			ipaddressS = StringUtil.scrub(localaddr.getHostAddress());
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "<" +  "thaiTWTranscriptCertificateEditorLogic" + ">", "Error: insertTranscriptCertificate() -1", e.getStackTrace());					
		}
		
		String sql = "insert into thtransnumbers(tncountry, tnstate, tndistrict, tnsidno, tntype, tnlevel, tnset, tntranscript, tncertificate, tncreatewho, tncreatedate, tncreateip, tnchangewho, tnchangedate, tnchangeip) "
					+ "values (?,?,?,?,?,?,?,?,?,?,(select CURRENT_TIMESTAMP),'" + ipaddressS +"',?,(select CURRENT_TIMESTAMP), '" + ipaddressS + "')";
		
		try {
			pstmt = dlink.prepareStatement(sql, true);				

			
			pstmt.setString(1, country);
			pstmt.setString(2, state);
			pstmt.setString(3, district);
			
			pstmt.setString(4, formatData(certificateMap.get("tnsidno"),""));
			pstmt.setString(5, formatData(certificateMap.get("tntype"),""));
			pstmt.setString(6, formatData(certificateMap.get("tnlevel"),""));
			// The three integer columns each become 0 when their key is absent or the value is not
			// a whole number; for example, a tnset of "2a" stores 0.
			if (certificateMap.containsKey("tnset")) {
				try {
					pstmt.setInt(7, Integer.parseInt(formatData(certificateMap.get("tnset"), "0")));
				} catch (Exception e) {
					pstmt.setInt(7, 0);
				}
			} else {
				pstmt.setInt(7, 0);
			}
			if (certificateMap.containsKey("tntranscript")) {
				try {
					pstmt.setInt(8, Integer.parseInt(formatData(certificateMap.get("tntranscript"), "0")));
				} catch (Exception e) {
					pstmt.setInt(8, 0);
				}
			} else {
				pstmt.setInt(8, 0);
			}
			if (certificateMap.containsKey("tncertificate")) {
				try {
					pstmt.setInt(9, Integer.parseInt(formatData(certificateMap.get("tncertificate"), "0")));
				} catch (Exception e) {
					pstmt.setInt(9, 0);
				}
			} else {
				pstmt.setInt(9, 0);
			}
			// Placeholders 10 and 11 are tncreatewho and tnchangewho; the dates come from the
			// database and the IP is part of the SQL text, so only eleven values are bound.
			pstmt.setString(10, sa.getUserName());
			pstmt.setString(11, sa.getUserName());
			
			miscLogFile.log(sa.getUserName(), "thaiTWTranscriptCertificateEditorLogic", pstmt.toString());
			pstmt.executeUpdate();
			pstmt.close(); pstmt = null;
			
			
		} catch (SQLException e) {
			message = "Error: " + e.getMessage();
			miscLogFile.logStackTrace(sa.getUserName(),  "thaiTWTranscriptCertificateEditorLogic", e.getMessage(), e.getStackTrace());
		} finally {
			if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) {} }
		}
		
		
		
		return message;
	}



/**
 * Updates the one record matched by location, tnsidno and recnum, always setting tntype, tnlevel
 * and the change stamp; returns an empty string, an SQL error text, or "no recnum".
 */
private static String updateTranscriptCertificate(Connection con,
		  HashMap param,
		  secAdd sa) {
	
	String message = "";
	
	ResultSet rs = null;
	PamsData pd = new PamsData();
			
	String country = formatData(param.get("country"), sa.getCountry());
	String state = formatData(param.get("state"), sa.getState());
	String district = formatData(param.get("district"), sa.getDistrict());
	
	PCLDataLink dlink = new PCLDataLink(con);
	PreparedStatement pstmt = null;
	
	HashMap certificateMap = (HashMap)param.get("certificateMap");
	
	//get IP address
	String ipaddressS = "";		
	try {
		InetAddress localaddr = java.net.InetAddress.getLocalHost();
		ipaddressS = StringUtil.scrub(localaddr.getHostAddress());
	} catch (Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(), "<" +  "thaiTWTranscriptCertificateEditorLogic" + ">", "Error: updateTranscriptCertificate() -1", e.getStackTrace());					
	}
	
	String sql = "update thtransnumbers set tntype = ?, tnlevel = ? ";					
    // Numeric columns are added only when their key is present, and a column whose value fails to
    // parse is left out, so it keeps its stored value; their values go into the SQL text, which
    // keeps the later placeholders numbered 3 to 8 whichever columns appear.
    if (certificateMap.containsKey("tnset")) {
		try {
			sql = sql + ", tnset =  " + miscNumUtils.parseInt(formatData(certificateMap.get("tnset"), "0"))  + " ";
		} catch (Exception e) {
			
		}
	} 
    if (certificateMap.containsKey("tntranscript")) {
		try {
			sql = sql + ", tntranscript = " + miscNumUtils.parseInt(formatData(certificateMap.get("tntranscript"), "0"))  + " ";
		} catch (Exception e) {
			
		}
	}
    if (certificateMap.containsKey("tncertificate")) {
		try {
			sql = sql + ", tncertificate =  " + miscNumUtils.parseInt(formatData(certificateMap.get("tncertificate"), "0"))  + " ";
		} catch (Exception e) {
			
		}
	} 
    sql = sql + ", tnchangewho = ?, tnchangedate = (select CURRENT_TIMESTAMP), tnchangeip = '" + ipaddressS + "' "
			+ "where tncountry = ? and tnstate = ? and tndistrict = ? and tnsidno = ? and recnum = ? ";
	
	try {
		pstmt = dlink.prepareStatement(sql, true);				
		
		// Binding follows the order of the placeholders: the two set values, the changer, the
		// three location columns, tnsidno, then recnum.
		pstmt.setString(1, formatData(certificateMap.get("tntype"),""));
		pstmt.setString(2, formatData(certificateMap.get("tnlevel"),""));
		pstmt.setString(3, sa.getUserName());
		
		pstmt.setString(4, country);
		pstmt.setString(5, state);
		pstmt.setString(6, district);
		
		pstmt.setString(7, formatData(certificateMap.get("tnsidno"),""));
		
		// An unparsable recnum binds 0 and sets the message, but the update still runs; an SQL
		// error from it then replaces that message.
		try {
			pstmt.setInt(8, miscNumUtils.parseInt(formatData(certificateMap.get("recnum"),"")));
		} catch (Exception e) {
			message ="no recnum";
			pstmt.setInt(8, 0);
		}
		
		miscLogFile.log(sa.getUserName(), "thaiTWTranscriptCertificateEditorLogic" + " - updateTranscriptCertificate", pstmt.toString());
		pstmt.executeUpdate();
		pstmt.close(); pstmt = null;		
		
	} catch (SQLException e) {
		message = "Error: " + e.getMessage();
		miscLogFile.logStackTrace(sa.getUserName(),  "thaiTWTranscriptCertificateEditorLogic" + " - updateTranscriptCertificate", e.getMessage(), e.getStackTrace());
	} finally {
		if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) {} }
	}
			
	return message;

}

/**
 * Deletes the record matched by location, tnsidno and recnum from certificateMap, writing no
 * change stamp; returns an empty string on success or the SQL error text.
 */
private static String deleteTranscriptCertificate(Connection con,
		  HashMap param,
		  secAdd sa) {
	
	String message = "";
	
	ResultSet rs = null;
	PamsData pd = new PamsData();
			
	String country = formatData(param.get("country"), sa.getCountry());
	String state = formatData(param.get("state"), sa.getState());
	String district = formatData(param.get("district"), sa.getDistrict());

	HashMap certificateMap = (HashMap)param.get("certificateMap");
	
	PCLDataLink dlink = new PCLDataLink(con);
	PreparedStatement pstmt = null;
	
	String sql = "delete from thtransnumbers where tncountry = ? and tnstate = ? and tndistrict = ? and tnsidno = ? and recnum = ? ";
	
	try {
		pstmt = dlink.prepareStatement(sql, true);				
		
		pstmt.setString(1, country);
		pstmt.setString(2, state);
		pstmt.setString(3, district);
		
		pstmt.setString(4, formatData(certificateMap.get("tnsidno"),""));	
		pstmt.setInt(5, miscNumUtils.parseInt(formatData(certificateMap.get("recnum"),"")));
		
		miscLogFile.log(sa.getUserName(), "thaiTWTranscriptCertificateEditorLogic" + " - deleteTranscriptCertificate", pstmt.toString());
		pstmt.executeUpdate();
		pstmt.close(); pstmt = null;		
		
	} catch (SQLException e) {
		message = "Error: " + e.getMessage();
		miscLogFile.logStackTrace(sa.getUserName(),  "thaiTWTranscriptCertificateEditorLogic" + " - deleteTranscriptCertificate", e.getMessage(), e.getStackTrace());
	} finally {
		if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) {} }
	}
	
	return message;

}




/**
 * Turns a value into a trimmed, scrubbed string, using the fallback only when the value is null
 * and an empty string when both are null. A present but blank value stays blank instead of taking
 * the fallback, so a country of "" queries for an empty country rather than the user's own.
 */
private static String formatData(Object object, Object sub) {
	String value = "";
	if (object != null) {
		value = object.toString().trim();
	} else {
		if (sub != null) {
			value = sub.toString().trim();
		}
	}
	value = StringUtil.scrub(value);
	return value;
}

/**
 * Formats a value as an SQL literal followed by a comma: null or blank becomes null, and anything
 * else is trimmed and quoted; for example, " ab " gives 'ab',.
 */
private static String fixData(String data) {
	if (data == null) { data = ""; }
	data = data.trim();
	if (data.equals("")) {
		data = "null,";
	} else {
		data = "'" + data + "',";
	}
	return data;
}



}
