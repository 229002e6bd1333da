/*
 * Imports a comma-separated state ID file and reports the outcome of each line through the
 * processresults table, keyed by the uuid in the parameter map. importData splits the stream into
 * lines and passes each one to processLine. processLine validates the line, writes the state id
 * into stu0001, forwards it to PCLChangeStateID, and then records a SUCCESS, ERROR or FILEERROR
 * row. getData later reads those rows back for the same uuid into three tables. The parameter map
 * holds the shared state: "uuid", "district", "year", "username" and a "gotError" flag that
 * processLine writes back into it.
 */
package TalveLio.sis;

import TalveLio.misc.PCLChangeStateID;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class siLAUIDImportLogic {


	public siLAUIDImportLogic() {
		
	}

	/**
	 * Reads one byte at a time and casts each byte to a char, so each byte becomes one character.
	 * Each non-blank line, including its trailing newline, is passed to processLine. Any exception
	 * is printed and not rethrown, and bais is closed only when reading completes.
	 */
	public static void importData(Connection con, HashMap param, ByteArrayInputStream bais) {
		try {
			int data = bais.read();
			StringBuffer line = new StringBuffer();
			line.append((char)data);
		
			while (data != -1) {
				data = bais.read();			
				line.append((char)data);				
			
				// End of line, or a last line without a trailing newline
				if (data == '\n' || data == -1) {
					// Lines holding only whitespace never reach processLine, so blank lines
					// produce no result row.
					if (line.toString().trim().length() > 0) {
						processLine(con, param, line);					
					}
					
					// The buffer is emptied after every line break so that the next line starts
					// empty.
					line.delete(0, line.length());
				}
			}
			bais.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a PamsData whose three rows are nested tables named by the header SUCCESS, ERRORS,
	 * FILEERROR. The tables are filled from processresults rows whose prkey equals param "uuid".
	 * Each query is wrapped in a try block that only prints failures, so a failure leaves that
	 * table partly filled instead of aborting the call.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa ) {
		PamsData returnData = new PamsData();
		Vector returnHeaders = new Vector(1,1);
		returnHeaders.addElement("SUCCESS");
		returnHeaders.addElement("ERRORS");
		returnHeaders.addElement("FILEERROR");

		PamsData loadData = new PamsData();
		PamsData errorData = new PamsData();
		PamsData fileError = new PamsData();
		fileError.get_HEADER().addElement("type");
		fileError.get_HEADER().addElement("message");
		
		returnData.set_HEADER(returnHeaders);

		String uuid = (String)param.get("uuid");
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {
			String sql = "select * from processresults where prkey = ? and prtype='FILEERROR'";
			PreparedStatement ps = prepare(con, sql);
			ps.setString(1, uuid);
			ResultSet rs = ps.executeQuery();

			// Only the first FILEERROR row is read; processLine writes at most one such row while
			// the same param map carries its gotError flag.
			if (rs.first()) {
				Vector data = new Vector(1,1);
				data.addElement(StringUtil.scrub(rs.getString("prtype")));
				data.addElement(StringUtil.scrub(rs.getString("prmessage")));
				fileError.addRow(data);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	
		try {
			String district = (String)param.get("district");
			String year = (String)param.get("year");

			// Keep a single SUCCESS row per student name and state id.
			String sql = "select distinct on (prlname, prfname, prmidname, prdata) * from processresults where prkey = ? and prtype='SUCCESS' order by prlname, prfname, prmidname, prdata, prtype desc";
			PreparedStatement ps = prepare(con, sql);
			ps.setString(1, uuid);
			ResultSet rs = ps.executeQuery();

			Vector headerV = new Vector(1, 1);
			
			// Setup our header						
			if (rs.first()) {
				for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
					headerV.addElement(rs.getMetaData().getColumnName(a));
				}
				loadData.set_HEADER(headerV);
				rs.beforeFirst();
			}
			
			// Get all the SUCCESS
			while (rs.next()) {
				String type = rs.getString("prtype");
					
				if (type.equals("SUCCESS")) {
					Vector dataV = new Vector(1, 1);
				
					for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
						dataV.addElement(StringUtil.scrub(rs.getString(a)));
					}
				
					loadData.addRow(dataV);
				}
			}		
			
			// Get all the ERROR rows
			String errSql = "select distinct on (prlname, prfname, prmidname, prdata) * from processresults where prkey = ? and prtype='ERROR' order by prlname, prfname, prmidname, prdata, prtype desc";
			PreparedStatement errPs = prepare(con, errSql);
			errPs.setString(1, uuid);
			ResultSet errRs = errPs.executeQuery();
	
			while (errRs.next()) {

				// With no SUCCESS rows the header is taken from the ERROR query instead; both
				// queries select the same table's columns, so the names line up.
				if (headerV.isEmpty()) {
					for (int a = 1; a <= errRs.getMetaData().getColumnCount(); a++) {
						headerV.addElement(errRs.getMetaData().getColumnName(a));
					}
				}
				
				loadData.set_HEADER(headerV);
				errorData.set_HEADER(headerV);
				
				Vector dataV = new Vector(1, 1);
				
				for (int a = 1; a <= errRs.getMetaData().getColumnCount(); a++) {
					dataV.addElement(StringUtil.scrub(errRs.getString(a)));
				}

				errorData.addRow(dataV);
			}


			// Check to see if the same student had both a SUCCESS and an ERROR
			// with different match values.
			String dupMatch =       "select distinct on (p1.prlname,p1.prfname,p1.prsidno,p1.prtype,p1.prdata,p2.prdata,p1.prmessage,p1.prmatch,p2.prmatch) p1.* "
							      + "from processresults p1, processresults p2 "
							      + "where p1.prsidno=p2.prsidno and p1.prtype='ERROR' and p2.prtype='SUCCESS' and p1.prmatch != p2.prmatch and p1.prkey = ? and p2.prkey = ?";
			
			// Self-join pairs an ERROR row with a SUCCESS row for the same prsidno whose prmatch
			// differs; prmatch holds the SSN written by insertResult, and both prkey placeholders
			// take the same uuid.
			PreparedStatement dupPs = prepare(con, dupMatch);
			dupPs.setString(1, uuid);
			dupPs.setString(2, uuid);
			ResultSet dupRs = dupPs.executeQuery();

			while (dupRs.next()) {
				Vector dataV = new Vector(1, 1);
					
				for (int a = 1; a <= dupRs.getMetaData().getColumnCount(); a++) {
					
					// Only the message column is replaced with a fixed text; the other p1 columns
					// keep the select's order, so these rows fit under errorData's header.
					if (dupRs.getMetaData().getColumnName(a).equals("prmessage")) {
						dataV.addElement("Student has both SUCCESS and ERROR.  Check the State ID and SSN.");
					}
					else {
						dataV.addElement(StringUtil.scrub(dupRs.getString(a)));
					}
				}
			
				errorData.addRow(dataV);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// The order of the rows must match returnHeaders: SUCCESS, ERRORS, FILEERROR.
		returnData.get_ROWS().addElement(loadData);
		returnData.get_ROWS().addElement(errorData);
		returnData.get_ROWS().addElement(fileError);

		return returnData;
	}

	
	/**
	 * Handles one line: it cleans the fields, checks the state id, updates the student record and
	 * records the outcome. Any exception outside the inner result-handling block is treated as a
	 * badly formed file.
	 */
	private static void processLine(Connection con, HashMap param, StringBuffer line) {
		// Any line not starting with "ID" is skipped silently and leaves no result row.
		if (!line.toString().startsWith("ID")) {
			return;
		}
		
		boolean gotError = false;
		
		try {
			// When "gotError" is absent the cast or unboxing throws, the exception is swallowed,
			// and gotError stays false.
			gotError = ((Boolean)param.get("gotError")).booleanValue();
		}
		catch (Exception e) {
		}
		
		String uuid = (String)param.get("uuid");
	
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {
			System.out.println("line = " + line.toString());
			
			String district = (String) param.get("district");
			String year = (String) param.get("year");

			String username = (String) param.get("username");
			uuid = (String) param.get("uuid");
						
			String lname = "";
			String fname = "";
			String midname = "";
			String suffix = "";
					
			// Plain comma split; the indexes used go up to 13, so a line with fewer than 14 fields
			// throws and ends in the file-error branch below.
			String[] dataArray = line.toString().split(",");
			
			// Clean all our fields
			fixData(dataArray[0]);
			String ssn = fixData(dataArray[11]);
			String sidno = fixData(dataArray[10]);
			String stateid = fixData(dataArray[13]);
			lname = fixData(dataArray[3]);		
			suffix = fixData(dataArray[6]);
			fname = fixData(dataArray[4]);
			midname = fixData(dataArray[5]);
			
			// Validate the state id we received
			if (stateid.length() != 10) {
				Date today = new Date();
				
				insertResult(con, lname, fname, midname, suffix, sidno, stateid, "ERROR", "Malformed state id (" + stateid + ")", uuid, username, today, ssn);
				return;
			}
				
			// And finally update the student record.
			String updateSql = "update stu0001 set ststateid = ? where styear = ? and stdistrict = ? and stsidno = ? returning stlname, stfname, stmidname, stsuffix, stsidno";

			System.out.println("updateSql = " + updateSql);
			
			PreparedStatement updatePs = prepare(con, updateSql);
			updatePs.setString(1, stateid);
			updatePs.setString(2, year);
			updatePs.setString(3, district);
			updatePs.setString(4, sidno);
			ResultSet rs = updatePs.executeQuery();
			Date today = new Date();

			try {
				
				// Only the first updated row is reported and passed to updateSpecialEd; no row at
				// all means the sidno did not match a student for this year and district.
				if (rs.first()) {				
					String stlname = rs.getString("stlname");
					String stfname = rs.getString("stfname");
					String stmidname = rs.getString("stmidname");
					String stsuffix = rs.getString("stsuffix");
					String stsidno = rs.getString("stsidno");
	
					// Check if we have to update the special ed stuff.
					updateSpecialEd(sidno, stateid, dlink);

					insertResult(con, stlname, stfname, stmidname, stsuffix, stsidno, stateid, "SUCCESS", "Clean", uuid, username, today, ssn);
				}
				else {
					// No student matched this sidno; record an error.
					
					insertResult(con, lname, fname, midname, suffix, sidno, stateid, "ERROR", "Student Match for " + sidno + " not found", uuid, username, today, ssn);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				updatePs.close();
			}		
		}
		catch (Exception e) {
			// Only the first failure under one param map inserts the FILEERROR row; the flag is
			// then written back so later bad lines add no duplicates.
			if (!gotError) {
				e.printStackTrace();
				
				// basically, we've got a bad file.  Let the user know.	
				String insertSql = "insert into processresults (prtype, prmessage, prkey) values ('FILEERROR','There was an error reading the file.  It does not seem to be in the correct format.  <br>Please check the file selected and try again.',?)";
			
				try {
					PreparedStatement ps = con.prepareStatement(insertSql);
					try {
						ps.setString(1, uuid);
						ps.executeUpdate();
					}
					finally {
						ps.close();
					}
				}
				catch(Exception e2) {
					e2.printStackTrace();
				}
			}
			
			gotError = true;
			param.put("gotError", gotError);
		}
	}
	
	/**
	 * Example: the field  "Smith"  with its spaces and quotes trimmed and removed becomes Smith
	 * before StringUtil.scrub runs.
	 */
	private static String fixData(String data) {
		
		if (data == null) {
			data = "";
		}
		
		data = data.trim();
		data = data.replaceAll("\"", "");		
		data = StringUtil.scrub(data);
		
		return data;
	}
	
	/**
	 * Turns null into an empty string and trims, so no column written by insertResult gets null
	 * from these fields.
	 */
	private static String fixSql(String data) {
		if (data == null) {
			data = "";
		}
		
		return data.trim();
	}

	/**
	 * Scrollable, read-only results are needed because callers use first() and beforeFirst().
	 */
	private static PreparedStatement prepare(Connection con, String sql) throws SQLException {
		return con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Writes one result row tagged with program 'stStateIDImport'. The SSN goes into prmatch,
	 * which getData's duplicate query compares, and the creation date is today's Date.toString()
	 * placed into the SQL text.
	 */
	private static void insertResult(Connection con, String lname, String fname, String midname, String suffix, String sidno, String stateid,
			String type, String message, String uuid, String username, Date today, String ssn) throws SQLException {
		PreparedStatement ps = con.prepareStatement("insert into processresults (prlname, prfname, prmidname, prsuffix, prsidno, prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch) VALUES (?, ?, ?, ?, ?, ?, 'stStateIDImport', ?, ?, ?, ?, '" + today.toString() + "', ?)");
		try {
			ps.setString(1, fixSql(lname));
			ps.setString(2, fixSql(fname));
			ps.setString(3, fixSql(midname));
			ps.setString(4, fixSql(suffix));
			ps.setString(5, fixSql(sidno));
			ps.setString(6, fixSql(stateid));
			ps.setString(7, type);
			ps.setString(8, message);
			ps.setString(9, uuid);
			ps.setString(10, username);
			ps.setString(11, fixSql(ssn));
			ps.executeUpdate();
		}
		finally {
			ps.close();
		}
	}
	
	
	/**
	 * Propagate the new state id through PCLChangeStateID.
	 */
	private static void updateSpecialEd(String sidno, String stateid, PCLDataLink dlink) {
		PCLChangeStateID changeID = new PCLChangeStateID();
		// dlink was built from the same Connection given to processLine, so this work runs on that
		// connection.
		changeID.process(stateid, sidno, dlink.getConnection());
	}

}
