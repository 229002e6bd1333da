/*
 * Reads an uploaded comma-separated file line by line, and for each line sets the state ID on the
 * student record that matches the line's SSN for the given year and district. Each line then logs
 * a SUCCESS or ERROR row in processresults, keyed by the "uuid" entry of param. The same param map
 * is shared across all lines: "gotError" records that a FILEERROR row was already written, so a
 * bad file logs only one. getData later reads the rows for that same uuid and returns them as
 * three nested tables: successes, errors and the file error. So importData must run before
 * getData, and both must use the same uuid.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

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

public class stStateIDImport {
	public static void importData(Connection con, HashMap param, ByteArrayInputStream bais){
		try{
			// The first byte is read and appended before the loop, so the loop can read, append
			// and then test each following byte.
			int ch = bais.read();
			StringBuffer line = new StringBuffer();
			if(ch != -1){
				line.append((char) ch);
			}
			while(ch != -1){
				ch = bais.read();
				if(ch != -1){
					line.append((char)ch);
				}
				// A line is complete at each 0x0A byte; the line passed on still holds its newline
				// and any carriage return, and fixData trims these from the last field.
				if(ch == Integer.parseInt("0a",16)){
					if(line.toString().trim().length() > 0){
						processLine(con, param, line);
					}
					line.delete(0,line.length());
				}
			}
			// Handles a final line that has no trailing newline.
			if(line.toString().trim().length() > 0){
				processLine(con, param, line);
			}
			bais.close();
		}catch(Exception e){
				e.printStackTrace();
		}
	}
	
	/**
	 * The returned header names three entries, and its rows hold three nested PamsData in the same
	 * order: loadData, errorData, fileError.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		Vector header = new Vector(1,1);
		header.addElement("SUCCESS");
		header.addElement("ERRORS");
		header.addElement("FILEERROR");
		PamsData loadData = new PamsData();
		PamsData errorData = new PamsData();
		PamsData fileError = new PamsData();
		fileError.get_HEADER().addElement("type");
		fileError.get_HEADER().addElement("message");
		pd.set_HEADER(header);
		String uuid = (String) param.get("uuid");
		PCLDataLink dlink = new PCLDataLink(con);
		
		try{
			String sql = "select * from processresults where prkey = ? and prtype='FILEERROR'";
			ResultSet rs = query(con, sql, uuid);
			if(rs.first()){
				Vector data = new Vector(1,1);
				data.addElement(StringUtil.scrub(rs.getString("prtype")));
				String fileErr = StringUtil.scrub(rs.getString("prmessage"));
				// The stored message is mapped to message codes by its prefix; the "There was an
				// error reading" prefix matches the text that processLine inserts.
				if(fileErr.startsWith("There was an error reading")){
					fileErr = "e001644";
				}else if(fileErr.startsWith("The setup year")){
					fileErr = "e001648";
				}else{
					fileErr = "e000196 m001072";
				}
				data.addElement(fileErr);
				fileError.addRow(data);
			}
			rs.getStatement().close();
		}catch(Exception e){
			miscLogFile.logStackTrace("", "<stStateIDImport: ", "<<Error in query 1", e.getStackTrace());
		}
		
		try{
			String district = (String)param.get("district");
			String year = (String)param.get("year");
			
			// PostgreSQL DISTINCT ON keeps one row per last, first and middle name and state ID,
			// so a student repeated in the file is listed once.
			String sql = "select distinct on (prlname, prfname, prmidname, prdata) * from processresults where prkey = ? and prtype='SUCCESS' order by prlname, prfname, prmidname, prdata, prtype desc";
			ResultSet rs = query(con, sql, uuid);
			Vector headerV = new Vector(1,1);
			if(rs.first()){
				for(int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++){
					headerV.addElement(rs.getMetaData().getColumnName(colIndex));
				}
				loadData.set_HEADER(headerV);
				// first() moved the cursor onto row one, so it is rewound here; without this the
				// loop below would skip the first success.
				rs.beforeFirst();
			}
			
			while(rs.next()){
				String type =rs.getString("prtype");
				if(type.equals("SUCCESS")){
					Vector dataV = new Vector(1,1);
					
					for(int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++){
						dataV.addElement(StringUtil.scrub(rs.getString(colIndex)));
					}
					loadData.addRow(dataV);
				}
			}
			
			
			rs.getStatement().close();
			sql = "select distinct on (prlname, prfname, prmidname, prdata) * from processresults where prkey = ? and prtype='ERROR' order by prlname, prfname, prmidname, prdata, prtype desc";
			rs = query(con, sql, uuid);
			while(rs.next()){
				// When there were no successes, the header comes from the error rows; loadData and
				// errorData share the same headerV vector, so their columns line up.
				if(headerV.isEmpty()){
					for(int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++){
						headerV.addElement(rs.getMetaData().getColumnName(colIndex));
					}
				}
				loadData.set_HEADER(headerV);
				errorData.set_HEADER(headerV);
				Vector dataV = new Vector(1,1);
				for(int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++){
					dataV.addElement(StringUtil.scrub(rs.getString(colIndex)));
				}	
				errorData.addRow(dataV);
			}
		
			// A self-join finds student numbers that received both an ERROR and a SUCCESS in this
			// upload with different prmatch values (the SSN). These rows are appended after the
			// plain errors, so such an error can appear twice: once with its own message and once
			// with the replacement text.
			sql = "select distinct on (p1.prlname,p1.prfname,p1.prsidno,p1.prtype,p1.prdata,p2.prdata,p1.prmessage,p1.prmatch,p2.prmatch) p1.* from processresults p1, processresults p2" +
					  " where p1.prsidno=p2.prsidno" +
					  " and p1.prtype='ERROR'" +
					  " and p2.prtype='SUCCESS'" +
					  " and p1.prmatch != p2.prmatch" +
		 			  " and p1.prkey = ? and p2.prkey = ?";
			rs.getStatement().close();
			rs = query(con, sql, uuid, uuid);
			while(rs.next()){
				Vector dataV = new Vector(1,1);
				
				for(int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++){
					if(rs.getMetaData().getColumnName(colIndex).equals("prmessage")){
						dataV.addElement("Student has both SUCCESS and ERROR.  Check the State ID and SSN.");
					}else{
						dataV.addElement(StringUtil.scrub(rs.getString(colIndex)));
					}
				}	
				errorData.addRow(dataV);
			}
			rs.getStatement().close();
		}catch(Exception e){
			// On failure the partly filled tables are still returned.
			e.printStackTrace();
		}
		pd.get_ROWS().addElement(loadData);
		pd.get_ROWS().addElement(errorData);
		pd.get_ROWS().addElement(fileError);
		return pd;
	}
	private static void processLine(Connection con, HashMap param, StringBuffer line){
		boolean gotError = false;
		try{
			// A missing key unboxes null and throws NullPointerException, which is swallowed, so
			// gotError stays false.
			gotError = (Boolean) param.get("gotError");
		}catch(Exception e){}
		
		String uuid = (String) param.get("uuid");
		PCLDataLink dlink = new PCLDataLink(con);
		try{
			String district = (String)param.get("district");
			String year = (String)param.get("year");
			String username = (String)param.get("username");
			uuid = (String) param.get("uuid");
			String lname = "";
			String fname = "";
			String midname = "";
			String suffix = "";
			// Commas inside quotes still split, which shifts the field indexes. A line with fewer
			// than 80 fields throws at index 79 and is handled below as a file error; for example,
			// a 50-field line writes a FILEERROR row.
			String[] dataArray = line.toString().split(",");
			fixData(dataArray[0]);
			String ssn = fixData(dataArray[4]);
			String sidno = fixData(dataArray[16]);
			String stateid = fixData(dataArray[79]);
			lname = fixData(dataArray[7]);
			suffix = fixData(dataArray[8]);
			fname = fixData(dataArray[9]);
			midname = fixData(dataArray[10]);
			// RETURNING yields the names of every updated student; when no row matches the SSN,
			// the result is empty and the ERROR branch runs.
			String sql = "update stu0001 set ststateid = ? where styear = ? and stdistrict = ? and stssn = ? returning stlname, stfname, stmidname, stsuffix, stsidno";
			ResultSet rs = query(con, sql, stateid, year, district, ssn);
			String add="";
			String[] values;
			Date today = new Date();
			try{
				// A SUCCESS row takes its names and student number from the database, while an
				// ERROR row takes them from the file.
				if(rs.first()){
					add = "insert into processresults (prlname, prfname, prmidname, prsuffix, prsidno, prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch) VALUES (";
					add += "?,?,?,?,?,?,";
					add += "'stStateIDImport',";
					add += "'SUCCESS',";
					add += "'Clean',";
					add += "?,?,";
					add += "'" + today.toString() + "',";
					// The last value, prmatch, holds the SSN; getData joins on it to find students
					// whose number matched under different SSNs.
					add += "?";
					add += ")";
					values = new String[]{
						fixSql(rs.getString("stlname")),
						fixSql(rs.getString("stfname")),
						fixSql(rs.getString("stmidname")),
						fixSql(rs.getString("stsuffix")),
						fixSql(rs.getString("stsidno")),
						fixSql(stateid),
						uuid,
						username,
						fixSql(ssn)
					};
				}else{
					add = "insert into processresults (prlname, prfname, prmidname, prsuffix, prsidno, prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch) VALUES (";
					add += "?,?,?,?,?,?,";
					add += "'stStateIDImport',";
					add += "'ERROR',";
					add += "?,";
					add += "?,?,";
					add += "'" + today.toString() + "',";
					add += "?";
					add += ")";
					values = new String[]{
						fixSql(lname),
						fixSql(fname),
						fixSql(midname),
						fixSql(suffix),
						fixSql(sidno),
						fixSql(stateid),
						"Student Match for "+ ssn +" not found",
						uuid,
						username,
						fixSql(ssn)
					};
				}
				rs.getStatement().close();
				update(con, add, values);
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			// Only the first failing line writes the FILEERROR row; later failures just keep the
			// flag set through the shared param map.
			if(!gotError){
				e.printStackTrace();
				String sql = "insert into processresults (prtype, prmessage, prkey) values ('FILEERROR','There was an error reading the file.  It does not seem to be in the correct format.  <br>Please check the file selected and try again.',?)";
				try{
					update(con, sql, uuid);
				}catch(Exception e2){
					e2.printStackTrace();
				}
			}
			gotError = true;
			param.put("gotError", gotError);
		}
	}
	
	
	
	
	/**
	 * Turns null into "", trims, removes every double quote and then scrubs, so a field like
	 * "Smith"  becomes Smith before scrubbing.
	 */
	private static String fixData(String data){
		if(data == null){
			data = "";
		}
		data = data.trim();
		data = data.replaceAll("\"","");
		data = StringUtil.scrub(data);
		return data;
		
	}
	
	/**
	 * Only turns null into "" and trims; unlike fixData, it leaves quotes in place.
	 */
	private static String fixSql(String data){
		if(data == null){
			data = "";
		}
		return data.trim();
	}
	
	/**
	 * The result set is scrollable so callers can use first() and beforeFirst(); the statement
	 * stays open and callers close it through rs.getStatement().close().
	 */
	private static ResultSet query(Connection con, String sql, String... values) throws SQLException{
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < values.length; i++){
			ps.setString(i + 1, values[i]);
		}
		return ps.executeQuery();
	}
	
	/**
	 * Binds every value as a string, returns the affected row count and closes the statement even
	 * when execution throws.
	 */
	private static int update(Connection con, String sql, String... values) throws SQLException{
		PreparedStatement ps = con.prepareStatement(sql);
		try{
			for(int i = 0; i < values.length; i++){
				ps.setString(i + 1, values[i]);
			}
			return ps.executeUpdate();
		}finally{
			ps.close();
		}
	}
}
