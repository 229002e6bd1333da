/*
 * Serves a configuration form by reading the "process" key from the request map in getData and
 * sending it to a private handler. Each handler reads or writes the registrationconfig and
 * registrationnondistrictschools tables and returns a PamsData whose header names the columns and
 * whose single row holds status, message and any nested PamsData results. Reads go through the
 * query and closeQuery helpers, which bind values as parameters. Saves build INSERT or UPDATE text
 * column by column, after isTable and isColumn check the names against database metadata. saveData
 * also calls saveTableData and getTableData when the form has a data panel. sendEmail depends on
 * canSendEmail and on stORSReviewFormLogic.
 */
package TalveLio.stumaster;

import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so each call works only on the connection, parameter
 * map and session passed in.
 */
public class stORSControlFormLogic {

	//dispatches to the handler for the requested process
	public static PamsData getData(Connection con, HashMap param, secAdd sa){
		// The link wraps the same connection: handlers use dlink.getConnection() for the
		// prepared-statement helpers and dlink.executeQuery or executeUpdate for the SQL text they
		// build themselves.
		PCLDataLink dlink = new PCLDataLink(con);
		// This empty PamsData is what comes back when process matches no branch, including
		// "nondistrict", whose branch is empty.
		PamsData pd = new PamsData();
		String process = "";
		
		//gets mode
		try{
			// If the value is not a String the cast throws, process stays "" and no branch below
			// matches.
			process = StringUtil.scrub((String) param.get("process"));
		}catch(Exception e){miscLogFile.logStackTrace("", getTitle(), "Error in getting mode", e.getStackTrace());} //logs errors
		
		//Gets required data for the form
		if(process.equals("getData")){
			// The "getData" process is served by getList, which returns the list rows together
			// with the school year dates.
			pd = getList(dlink, param, sa);
		} else if(process.equals("saveData")){ //Saves form data
			pd = saveData(dlink, param, sa);
		} else if(process.equals("getTableData")){ //gets table data (from data panel)
			pd = getTableData(dlink, param, sa);
		} else if(process.equals("nondistrict")){
			
		} else if (process.equals("getMassData")){
			pd = getMassData(dlink, param, sa);
		} else if (process.equals("saveMassData")){
			pd = saveMassData(dlink, param, sa);
		} else if (process.equals("getEmail")){
			pd = getEmail(dlink, param, sa);
		} else if (process.equals("sendEmail")){
			pd = sendEmail(dlink, param, sa);
		} else if(process.equals("deletenondistsch")){ //deletes a non-district school record
			pd = deleteNonDistSchool(dlink, param, sa);
		}
		
		return pd;
	}
	
	//gets the rows of the requested table together with the school year start and end dates
	private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa){
		Connection con = dlink.getConnection();
		PamsData returnData = new PamsData(); //final data to return
		// The outer result has a single row; these three header names must stay in the same order
		// as the values added to returnV at the end, where two more are appended for non-district
		// requests.
		returnData.get_HEADER().addElement("returnPD");
		returnData.get_HEADER().addElement("startSchoolDate");
		returnData.get_HEADER().addElement("endSchoolDate");
		PamsData returnPD = new PamsData(); //Actual list PamsData
		String year = "";
		String district = "";
		String area = "";
		String screenname = "";
		String version = "";
		String table = "";
		String rcuuid = "";
		boolean docTable = false;
		boolean nondistrict = false;
		// Both dates start as the current time and are always replaced, either from the calendar
		// or by the fallback in the catch block.
		Date startDate = new Date();
		Date endDate = new Date();
		Date asofDate = null;
		SchoolCalendar curCal = null;
		//gathers data from hashmap
		try{year = StringUtil.scrub((String) param.get("year"));}catch(Exception e){year = sa.getCurrentYear();}
		try{district = StringUtil.scrub((String) param.get("district"));}catch(Exception e){district = sa.getDistrict();}
		try{area = StringUtil.scrub((String) param.get("area"));}catch(Exception e){}
		try{screenname = StringUtil.scrub((String) param.get("screenname"));}catch(Exception e){}
		try{version = StringUtil.scrub((String) param.get("version"));}catch(Exception e){}
		// A missing key gives null, and casting null to boolean throws on unboxing, so the flag
		// ends as false.
		try{docTable = (boolean) param.get("doctable");}catch(Exception e){docTable = false;}
		try{nondistrict = (boolean) param.get("nondistrict");}catch(Exception e){nondistrict = false;}
		try{table = StringUtil.scrub((String) param.get("table"));}catch(Exception e){}
		try{
			// Any failure while loading the calendar, including a missing calendar, leads to the
			// fallback dates below.
			curCal = new SchoolCalendar(con, district, "700", year);
			startDate = curCal.getSchoolStartDate();
			endDate = curCal.getSchoolEndDate();
		} catch (Exception e){
			//falls back to dates built from the year code when the calendar can't be loaded
			String calStartY = "20" + year.substring(0,2);
			int startI = Integer.parseInt(calStartY);
			startDate.setYear(startI - 1900);
			startDate.setMonth(7);
			startDate.setDate(1);
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			
			String calEndY = "20" + year.substring(2);
			int endI = Integer.parseInt(calEndY);
			endDate.setYear(endI - 1900);
			endDate.setMonth(6);
			endDate.setDate(30);
			endDate.setHours(23);
			endDate.setMinutes(59);
			endDate.setSeconds(59);
		}
		
		// A table name cannot be bound as a parameter, so it is joined into the text; isTable
		// checks it before the query runs.
		String sql = "SELECT * FROM " + table + " "; //sql query for the list
		ArrayList args = new ArrayList(); //values bound to the query
		
		// Rows that have a label name are left out here; getTableData reads those rows by
		// rclabelname for the data panel.
		if(table.equals("registrationconfig")){
			sql += "WHERE rcdistrict = ? ";
			args.add(district);
			// Document rows are matched by district alone, while other rows also need matching
			// area and screen name; args gets the values in the order of the placeholders.
			if(!docTable){ //These fields exist on a table of non-doc fields
				sql += "AND rcarea = ? AND rcscreenname = ? "; 
				args.add(area);
				args.add(screenname);
			}
			sql += "AND (rclabelname IS NULL OR rclabelname = '') ";
			// Document rows are those with a filled rcdocumenttitle and field rows are those
			// without one; both are ordered by area, then title.
			if(docTable){
				sql += "AND (rcdocumenttitle IS NOT NULL AND rcdocumenttitle != '') ORDER BY rcarea, rcdocumenttitle";
			} else {
				sql += "AND (rcdocumenttitle IS NULL OR rcdocumenttitle = '') ORDER BY rcarea, rcdocumenttitle";
			}
		} else if (table.equals("registrationnondistrictschools")){
			sql += "ORDER BY rnnondistrictschool";
		}
		ResultSet rs = null; //result set to get data
		try {
			// An unknown or empty table name throws here. The empty catch at the end swallows it,
			// so returnPD stays empty while the dates are still returned.
			if(!isTable(con, table)){
				throw new SQLException("Unknown table " + table);
			}
			rs = query(con, sql, args.toArray());
			try{
				// Copying into a PamsData lets the result set be closed below while the rows are
				// still edited and returned.
				returnPD = miscRS2PD.miscRS2PD(rs); // final data to return now that we are done using the result set
				if(table.equals("registrationnondistrictschools")){
					// The extra "Delete" header gets an empty cell on every row so that the rows
					// stay as wide as the header; first() skips the rewind and loop when there are
					// no rows.
					returnPD.get_HEADER().addElement("Delete");
					if(returnPD.first()){
						returnPD.beforeFirst();
						while(returnPD.next()){
							Vector currRow = returnPD.getRow();
							currRow.add("");
						}
					}
				} else if(docTable){ //special skew for doc table as some data must be manually retrieved
					// The two extra headers are filled in the loop below in the same order: first
					// the combined required flag, then the document archive title.
					returnPD.get_HEADER().addElement("rcrequired");
					returnPD.get_HEADER().addElement("datitle");
					manReader mr = new manReader();
					// Each stored type code is replaced by the display entry that starts with it.
					// The loop does not stop at a match, so the last matching entry wins, and an
					// empty code matches every entry. saveData turns the entry back into a code by
					// keeping its first two characters.
					Vector typeV = mr.getVector("ORS_Doc_Type");
					returnPD.beforeFirst();
					while(returnPD.next()){
						String type = StringUtil.scrub(returnPD.getString("rcdocumenttype"));
						for(int i = 0; i < typeV.size(); i++){
							String temp = typeV.get(i).toString();
							if(temp.startsWith(type)){
								returnPD.getRow().setElementAt(temp, returnPD.getColumnIndex("rcdocumenttype"));
							}
						}
						// The rcrequired cell is true when rcedgearrequired is true and otherwise
						// copies rccustomerrequired; a null or non-Boolean value counts as false.
						boolean edReq = false;
						boolean custReq = false;
						try{
							edReq = (boolean) returnPD.getObject("rcedgearrequired");
						}catch(Exception e){edReq = false;}
						try{
							custReq = (boolean) returnPD.getObject("rccustomerrequired");
						}catch(Exception e){custReq = false;}
						if(edReq){
							returnPD.getRow().addElement(true);
						}else {
							returnPD.getRow().addElement(custReq);
						}
						// The title is looked up in docarchive by the stored category uuid. A
						// missing match or a failed query adds an empty string, so every row still
						// gets exactly two extra cells.
						String rcdoccat = StringUtil.scrub(returnPD.getString("rcdocumentcatuuid"));
						try{
							String docSql = "SELECT datitle FROM docarchive WHERE dauuid = ?";
							ResultSet rs2 = query(con, docSql, rcdoccat);
							if (rs2.first()){
								returnPD.getRow().addElement(StringUtil.scrub(rs2.getString("datitle")));
							} else {
								returnPD.getRow().addElement("");
							}
							closeQuery(rs2);
						}catch(Exception e){returnPD.getRow().addElement("");}
					}
				} else if (nondistrict){ //non-district schools also return the as-of date and the config uuid
					// Only the first Instructions row for the district is used; a missing row, a
					// null date or a failed query leaves asofDate null.
					String nonDSql = "SELECT rcnondistrictasofdate, rcuuid FROM registrationconfig WHERE rcarea = 'Non-District Schools' AND rcscreenname = 'Instructions' AND rcdistrict = ?";
					try{
						ResultSet nonDRS = query(con, nonDSql, district);
						if(nonDRS.first()){
							java.sql.Date date = nonDRS.getDate("rcnondistrictasofdate");
							rcuuid = StringUtil.scrub(nonDRS.getString("rcuuid"));
							if (date == null){
								asofDate = null;
							} else {
								// The SQL date is turned into a java.util.Date through its epoch
								// milliseconds so the client gets a plain Date.
								asofDate = new java.util.Date(date.getTime());
							}
						} else {
							asofDate = null;
						}
						closeQuery(nonDRS);
					} catch (Exception e){asofDate = null;}
				}
			} catch (Exception e){miscLogFile.logStackTrace("", getTitle(), "Error processing resultSet ", e.getStackTrace());} //logs error
			// closeQuery closes the statement, and closing the statement closes this result set as
			// well.
			closeQuery(rs);
		} catch (Exception e) {
		}
		// Row layout: list, start date, end date, and for non-district requests also the as-of
		// date and the config uuid, matching the header built above.
		Vector returnV = new Vector(); //vector for returnPD
		returnV.addElement(returnPD); //vector for returnPD
		returnV.addElement(startDate); //school year start date
		returnV.addElement(endDate); //school year end date
		if(nondistrict){
			returnData.get_HEADER().addElement("rcnondistrictasofdate");
			returnData.get_HEADER().addElement("rcuuid");
			returnV.addElement(asofDate);
			returnV.addElement(rcuuid);
		}
		try {
			returnData.addRow(returnV);
		} catch (Exception e) {}
		return returnData; //returns list and dates
	}
	
	private static void  saveTableData(PCLDataLink dlink, HashMap param, secAdd sa){ //saves data on a data panel
		Connection con = dlink.getConnection();
		PamsData returnData = new PamsData(); //final data to return
		Vector returnV = new Vector(); //vector for returnData
		returnData.get_HEADER().addElement("status"); //header for returnData
		returnData.get_HEADER().addElement("message"); //header for returnData
		returnData.get_HEADER().addElement("rcuuid"); //header for returnData
		String status = "";
		String message = "";
		miscGetConnectionURL mgc = new miscGetConnectionURL(con);
		String ip = mgc.getipAddress();
		// The table name is not scrubbed; isTable below rejects null and any name that is not
		// exactly an existing table.
		String table = (String) param.get("table");
		String rcuuid = "";
		String version = "";
		PamsData tableData = (PamsData) param.get("tableData");
		Vector heads = new Vector();
		try{
			// The headers of the posted PamsData decide which cells are saved. If tableData is
			// null this throws, and the later beforeFirst throws too, which ends in the failed
			// status.
			heads = tableData.get_HEADER();
		} catch (Exception e){
			status = "failed";
			message = "e002736 1 " + e.getMessage(); //error message sent the the frontend
			
			returnV.addElement(status);
			returnV.addElement(message);
			returnV.addElement(rcuuid);
			try {
				returnData.addRow(returnV);
			} catch (Exception ex) {e.printStackTrace();}
		}
		try{
			if(!isTable(con, table)){
				throw new SQLException("Unknown table " + table);
			}
			tableData.beforeFirst();
			while(tableData.next()){ //goes through whole pamsdata
				String insertHeader = "INSERT INTO " + table + " (";
				String insertData = ") VALUES (";
				String updatesql = "UPDATE " + table + " SET ";
				// Each row is saved on its own: a blank rcuuid makes it an INSERT, any other value
				// makes it an UPDATE of that record.
				rcuuid = StringUtil.scrub(tableData.getString("rcuuid"));
				version = StringUtil.scrub((String) param.get("version"));
				boolean insert = false;
				if(rcuuid.equals(""))
					insert = true;
				for(int i = 0; i < heads.size(); i++){ //goes through all of the headers
					String key = StringUtil.scrub((String) heads.get(i));
					// tooltip, required and rcuuid are never written as columns. rcrequired is
					// exempt from the column check because it is saved under another name.
					if(!key.equals("tooltip") && !key.equals("required") && !key.equals("rcuuid")){
						if(!key.equals("rcrequired") && !isColumn(con, table, key)){
							throw new SQLException("Unknown column " + key);
						}
						// The panel's combined flag is written into rccustomerrequired. If the
						// cell is not a Boolean the cast throws and the rows after it are not
						// processed.
						if(key.equals("rcrequired")){ //rcrequired is saved into rccustomerrequired
							boolean keyb = (boolean) tableData.getObject(key);
							key = "rccustomerrequired";
							String keydata = String.valueOf(keyb);
							if(insert){
								insertHeader += key + ",";
								insertData += keydata + ",";
							} else {
								updatesql += key + " = " + keydata + ",";
							}
						} else {
							String keydata = tableData.getString(key); //data of the cell
							// Apostrophes become backticks. The text from prepSql is then placed
							// in the SQL as the whole value literal, without added quotes.
							if(keydata.contains("'")){
								keydata = keydata.replaceAll("'", "`");
							}
							keydata = StringUtil.prepSql(keydata); //makes sure the cell doesnt try to send a commmand to the database
							if(insert){ //insert into the database
								insertHeader += key + ",";
								insertData += keydata + ",";
							} else { //update to the database
								updatesql += key + " = " + keydata + ",";
							}
						}
					}
				}
				String user = sa.getUserName();
				String state = sa.getState();
				String country = sa.getCountry();
				if(insert){
					// Strips the trailing comma from both lists, so "INSERT INTO t (a,b," becomes
					// "INSERT INTO t (a,b" before the audit columns are appended.
					if(insertHeader.length() > 0){
						UUID uuid = UUID.randomUUID();
						insertHeader = insertHeader.substring(0,insertHeader.length() -1);
						insertData = insertData.substring(0,insertData.length() - 1);
						// New rows get the create audit columns plus country and state from the
						// session. The uuid is made in Java and read back through the RETURNING
						// clause.
						insertHeader += ", rccreatewho, rccreateversion, rccreatedate, rccreateip, rcuuid, rccountry, rcstate";
						insertData += ", " + StringUtil.prepSql(user) + ", " + StringUtil.prepSql(version) + ", current_timestamp"
								+ ", " + StringUtil.prepSql(ip) + ", '" + uuid + "', " + StringUtil.prepSql(country) + ", " + StringUtil.prepSql(state);
						String insertSql = insertHeader + insertData + ") returning rcuuid";
						ResultSet returnRs = null;
						// status, message and rcuuid are overwritten for every row, so the values
						// kept describe the last row saved.
						returnRs = dlink.executeQuery(insertSql);
						if(returnRs.first()){
							rcuuid = StringUtil.scrub(returnRs.getString("rcuuid"));
							status = "success";
							message = "";
						}
					}
				} else {
					if(updatesql.length() > 0){
						updatesql = updatesql.substring(0,updatesql.length() - 1);
						updatesql += ", rcchangewho = " + StringUtil.prepSql(user) + ", "
								+ "rcchangeversion = " + StringUtil.prepSql(version) + ", " + "rcchangedate = current_timestamp, "
								+ "rcchangeip = " + StringUtil.prepSql(ip) + ", "
								+ "rccountry = " + StringUtil.prepSql(country) + ", "
								+ "rcstate = " + StringUtil.prepSql(state);
						// Updates match on the row's own rcuuid and also refresh the change audit
						// columns, country and state.
						updatesql = updatesql + " where rcuuid = " + StringUtil.prepSql(rcuuid);
						dlink.executeUpdate(updatesql);
						
						status = "success";
						message = "";
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			status = "failed";
			message = "e002737 " + e.getMessage();
		}
		returnV.addElement(status); //status of the save
		returnV.addElement(message); //message of save
		returnV.addElement(rcuuid); //rcuuid from the save
		try {
			returnData.addRow(returnV); //return
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/*	Saves content from the pams form
	 * inserts a new record if no uuid is given, updates the existing record otherwise
	 * the "hasList" flag also saves the data panel table and returns the refreshed table
	 */
	private static PamsData saveData(PCLDataLink dlink, HashMap param, secAdd sa){
		Connection con = dlink.getConnection();
		PamsData returnData = new PamsData(); //final data to return
		Vector returnV = new Vector(); //vector for returnData
		PamsData tablePD = new PamsData(); //data for table if a table exists
		miscGetConnectionURL mgc = new miscGetConnectionURL(con);
		String ip = mgc.getipAddress();
		boolean hasList = false;
		try{
			// A missing flag gives null, which throws when unboxed, so forms without a data panel
			// skip the table save.
			hasList = (boolean) param.get("hasList");
		}catch(Exception e){hasList = false;}
		if(hasList){
			// The data panel rows are saved before the main record. saveTableData returns nothing,
			// so its outcome does not change the status reported below.
			saveTableData(dlink, param, sa); //saves table data if it has one
		}
		String table = StringUtil.scrub((String) param.get("table"));
		String returnuuid = "";
		String version = "";
		// The map holds column name to value for the main form. Values may be null, Boolean, Date
		// or String; any other type fails the String cast further down.
		HashMap tableData = (HashMap) param.get("tableMap");
		String tableArea = "";
		try{
			tableArea = (String) tableData.get("rcarea");
		} catch (Exception e){}
		String screenname = "";
		try{
			screenname = (String) tableData.get("rcscreenname");
		} catch (Exception e){}
		returnData.get_HEADER().addElement("status"); //header of returnData
		returnData.get_HEADER().addElement("message"); //header of returnData
		// The key column depends on the table: rcuuid for configuration rows, rnuuid for
		// non-district schools. For any other table returnuuid stays "" and no uuid header is
		// added.
		if(table.equals("registrationconfig")){
			returnData.get_HEADER().addElement("rcuuid"); //header of returnData
			returnuuid = StringUtil.scrub((String) param.get("rcuuid"));
		} else if (table.equals("registrationnondistrictschools")){
			returnData.get_HEADER().addElement("rnuuid"); //header of returnData
			returnuuid = StringUtil.scrub((String) param.get("rnuuid"));
		}
		
		returnData.get_HEADER().addElement("tablePD"); //header for returnData
		String status = "";
		String message = "";
		try{
			if(!isTable(con, table)){
				throw new SQLException("Unknown table " + table);
			}
			// HashMap iteration order is not fixed, but each key is appended to the column list
			// and the value list in the same step, so columns and values stay aligned.
			Iterator it = tableData.keySet().iterator();
			String insertHeader = "INSERT INTO " + table + " (";
			String insertData = ") VALUES (";
			String updatesql = "UPDATE " + table + " SET ";
			version = StringUtil.scrub((String) param.get("version"));
			boolean insert = false;
			if(returnuuid.equals(""))
				insert = true;
			while (it.hasNext()){ //goes through all components and sets them into update string
				String key = (String) it.next();
				// rcuuid and rcedgearrequired are never taken from the form. datitle passes the
				// column check because it is renamed to rcdocumentcatuuid further down.
				if(!key.equals("rcuuid") && !key.equals("rcedgearrequired")){ //rcedge... is for docarchives
					if(!key.equals("datitle") && !isColumn(con, table, key)){
						throw new SQLException("Unknown column " + key);
					}
					Object data = tableData.get(key);
					if(data == null){ //null values
						data = StringUtil.prepSql((String) data);
						if(insert){
							insertHeader += key + ",";
							insertData += data + ",";
						} else {
							updatesql += key + " = " + data + ",";
						}
					} else if(data instanceof Boolean){
						// Booleans are written as bare true or false literals.
						boolean keydata = (boolean) tableData.get(key);
						
						
						if(insert){
							insertHeader += key + ",";
							insertData += keydata + ",";
						} else {
							updatesql += key + " = " + keydata + ",";
						}
					} else if (data instanceof Date){
						String saveDate = "";
						try{
							// Dates are written in yyyy-MM-dd form; if formatting fails the empty
							// string is saved instead.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							saveDate = sdf.format(data);
						}catch(Exception e){}
						if(insert){
							insertHeader += key + ",";
							insertData += StringUtil.prepSql(saveDate) + ",";
						} else {
							updatesql += key + " = " + StringUtil.prepSql(saveDate) + ",";
						}
					} else { //all other data can be treated the same
						String keydata = "";
						// rcdescription keeps its raw text and apostrophes; all other strings are
						// scrubbed and their apostrophes turned into backticks.
						if(key.equals("rcdescription")){
							keydata = (String) tableData.get(key);
						} else {
							keydata = StringUtil.scrub((String) tableData.get(key));
						}
						if(key.equals("rcdocumenttype")){
							// Only the first two characters of the type are stored, which reverses
							// the display text that getList puts in this cell. A shorter value
							// throws and fails the whole save.
							keydata = keydata.substring(0, 2);
						}
						// An empty language code becomes "en" only for sessions whose country is
						// US.
						if(key.equals("rclanguagecode") && keydata.equals("")){
							if(sa.getCountry().equals("US")){
								keydata = "en";
							}
						}
						if(!key.equals("rcdescription") && keydata.contains("'")){
							keydata = keydata.replaceAll("'", "`"); //ensures any extra apostrophes don't cause erros with sql
						}
						// The title is swapped for the uuid of the docarchive record with that
						// title. With no match the title text itself is saved; if the query fails
						// the value becomes null.
						if(key.equals("datitle")){
							key = "rcdocumentcatuuid";
							String docSql = "SELECT dauuid FROM docarchive WHERE datitle = ?";
							try{
								ResultSet rs = query(con, docSql, keydata);
								if(rs.first()){
									keydata = StringUtil.scrub(rs.getString("dauuid"));
								}
								closeQuery(rs);
							} catch (Exception e){keydata = null;}
						}
						keydata = StringUtil.prepSql(keydata); //ensures any cell that is sent as a 'text' box does not have an sql command in it
						if(insert){
							insertHeader += key + ",";
							insertData += keydata + ",";
						} else {
							updatesql += key + " = " + keydata + ",";
						}
					}
				}
			}
			String user = sa.getUserName();
			String state = sa.getState();
			String country = sa.getCountry();
			if(insert){ //if inserting
				if(insertHeader.length() > 0){
					UUID uuid = UUID.randomUUID();
					insertHeader = insertHeader.substring(0,insertHeader.length() -1);
					insertData = insertData.substring(0,insertData.length() - 1);
					String insertSql = "";
					// Configuration rows get the full create audit columns with current_date.
					// Non-district school rows get only uuid, country and state.
					if(table.equals("registrationconfig")){
						insertHeader += ", rccreatewho, rccreateversion, rccreatedate, rccreateip, rcuuid, rccountry, rcstate ";
						insertData += ", " + StringUtil.prepSql(user) + ", " + StringUtil.prepSql(version) + ", current_date"
								+ ", " + StringUtil.prepSql(ip) + ", '" + uuid + "', " + StringUtil.prepSql(country) + ", " + StringUtil.prepSql(state);
						insertSql = insertHeader + insertData + ") returning rcuuid";
					
					} else if (table.equals("registrationnondistrictschools")){
						insertHeader += ", rnuuid, rncountry, rnstate ";
						insertData += ", '" + uuid + "', " + StringUtil.prepSql(country) + ", " + StringUtil.prepSql(state);
						insertSql = insertHeader + insertData + ") returning rnuuid";
					}
					
					ResultSet returnRs = dlink.executeQuery(insertSql);
					if(returnRs.first()){
						if(table.equals("registrationconfig")){
							returnuuid = StringUtil.scrub(returnRs.getString("rcuuid"));
						} else {
							returnuuid = StringUtil.scrub(returnRs.getString("rnuuid"));
						}
						status = "success";
						message = "";
						
					}
					// After an insert with a data panel, the panel is reloaded with the same
					// request map, so it must carry "list". message is "table" even if the reload
					// fails; tablePD then stays empty.
					if(hasList){
						message = "table";
						PamsData tempPD = getTableData(dlink, param, sa);
						tempPD.first();
						String tempStatus = tempPD.getString("status");
						if(tempStatus.equals("success")){
							message = "table"; //will cause the frontend to update the table
							tablePD = (PamsData)tempPD.getObject("tableData");
						}
					}
				}
			} else {
				if(updatesql.length() > 0){
					updatesql = updatesql.substring(0,updatesql.length() - 1);
					// Only configuration rows get the change audit columns; both tables are
					// matched on their own uuid column.
					if(table.equals("registrationconfig")){
						updatesql += ", rcchangewho = " + StringUtil.prepSql(user) + ", "
								+ "rcchangeversion = " + StringUtil.prepSql(version) + ", " + "rcchangedate = current_date "
								+ ", " + "rcchangeip = " + StringUtil.prepSql(ip);
						updatesql = updatesql + " where rcuuid = " + StringUtil.prepSql(returnuuid);
					} else if (table.equals("registrationnondistrictschools")){
						updatesql = updatesql + " where rnuuid = " + StringUtil.prepSql(returnuuid);
					}
					dlink.executeUpdate(updatesql);
					status = "success";
					if(hasList){
						message = "table";
						PamsData tempPD = getTableData(dlink, param, sa);
						tempPD.first();
						String tempStatus = tempPD.getString("status");
						if(tempStatus.equals("success")){
							message = "table"; //will cause the frontend to update the table
							tablePD = (PamsData)tempPD.getObject("tableData");
						}
					}
				}
			}
		} catch (Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error saving data", e.getStackTrace());
			status = "failed";
			message = "e002738 " + e.getMessage();
		}
		// Row order is status, message, uuid and table, matching the header; the uuid header is
		// rcuuid or rnuuid depending on the table.
		returnV.addElement(status); //status of the save
		returnV.addElement(message); //message of the save
		returnV.addElement(returnuuid); //uuid of the created record
		returnV.addElement(tablePD); //new table if it exists
		try {
			returnData.addRow(returnV); //save or throw error
		} catch (Exception e) {e.printStackTrace();}
		return returnData;
	}
	
	private static PamsData getTableData(PCLDataLink dlink, HashMap param, secAdd sa){ //gets data to display on the data panel
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		returnData.get_HEADER().addElement("tableData");
		PamsData tableData = new PamsData();
		// The seven fixed headers are filled by every row below in the same order.
		getTableHeaders(tableData); // gets header on data panel
		String year = "";
		String district = "";
		String area = "";
		String screenname = "";
		String labelname = "";
		String version = "";
		try{year = StringUtil.scrub((String) param.get("year"));}catch(Exception e){year = sa.getCurrentYear();}
		try{district = StringUtil.scrub((String) param.get("district"));}catch(Exception e){district = sa.getDistrict();}
		try{area = StringUtil.scrub((String) param.get("area"));}catch(Exception e){}
		try{screenname = StringUtil.scrub((String) param.get("screenname"));}catch(Exception e){}
		try{version = StringUtil.scrub((String) param.get("version"));}catch(Exception e){}
		ArrayList list;
		try{
			// "list" holds the label names to show. It must be present: when it is null,
			// list.size() throws out of this method.
			list = (ArrayList) param.get("list"); //list of rows to display on the data panel
		}catch(Exception e){list = null;}
		int size = list.size();
		for(int i = 0; i < size; i++){ //loops through the list
			labelname = (String)list.get(i);
			// One query runs per label, and every label adds at least one row: stored records or a
			// placeholder.
			String sql = "SELECT * FROM registrationconfig WHERE rcdistrict = ? " //sql query to retrieve data for this list
					+ "AND rcarea = ? AND rcscreenname = ? "
					+ "AND rclabelname = ? ";
			try{
				ResultSet rs = query(dlink.getConnection(), sql, district, area, screenname, labelname);
				// The result set is scrollable, so last() tests whether there is any row and
				// beforeFirst rewinds it for the loop.
				if(rs.last()){ //if the result set has a last item it can be treated as having data
					rs.beforeFirst();
					while(rs.next()){ //adding data to tableData
						String edreq = StringUtil.scrub(rs.getString("rcedgearrequired"));
						Vector row = new Vector(1,1); //tempVector for the individual row
						row.add(labelname); //labelname
						row.add(StringUtil.scrub((rs.getString("rcdescription")))); //description name
						row.add(StringUtil.scrub(rs.getString("rctooltip"))); //tooltip
						// The text form "t" marks a true rcedgearrequired, which forces the
						// combined flag to true.
						if (edreq.equals("t")){
							row.add(true); //if belbetec required then overrides customer required
						}else{
							row.add(rs.getBoolean("rccustomerrequired"));
						}
						row.add(StringUtil.scrub(rs.getString("rcuuid"))); //uuid
						// The raw flags are kept next to the combined rcrequired value.
						row.add(rs.getBoolean("rcedgearrequired"));
						row.add(rs.getBoolean("rccustomerrequired"));
						tableData.addRow(row);
					}
				} else { //if no data, creates empty row
					// The placeholder uses the label as its description and has a blank uuid, so
					// saveTableData inserts it as a new record when it is saved back.
					Vector row = new Vector(1,1); //tempVector for the individual row
					row.add(labelname); //labelname
					row.add(labelname); //description defaults to the label name
					row.add("");
					row.add(false);
					row.add("");
					row.add(false);
					row.add(false);
					tableData.addRow(row);
				}
				closeQuery(rs);
			} catch(Exception e){miscLogFile.logStackTrace("", getTitle(), "Error in stORSControlFormLogic.getTableData() resultset", e.getStackTrace()); //logs error
				// An error row has only status and message. It is added before the success row, so
				// a caller reading first() sees "failed".
				Vector rowV = new Vector();
				rowV.addElement("failed");
				rowV.addElement("e002736 2 " + e.getMessage()); //error message displayed to frontend
				try {
					returnData.addRow(rowV);
				} catch (Exception e2) {e2.printStackTrace();}
			}
		}
		// The success row with the table is always appended after the loop, even when some labels
		// failed.
		try{
			Vector rowV = new Vector();
			rowV.addElement("success");
			rowV.addElement("");
			rowV.addElement(tableData);
			returnData.addRow(rowV);
		} catch (Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error in stORSControlFormLogic.getTableData() resultset", e.getStackTrace());
			Vector rowV = new Vector();
			rowV.addElement("failed");
			rowV.addElement("e002736 3" + e.getMessage()); //for error message
			try {
				returnData.addRow(rowV);
			} catch (Exception e2) {e2.printStackTrace();}
		}
		return returnData;
	}
	
	private static void getTableHeaders(PamsData tableData){ //gets headers for pamsdata of data rows of the Data panel
		tableData.get_HEADER().addElement("rclabelname");
		tableData.get_HEADER().addElement("rcdescription");
		tableData.get_HEADER().addElement("rctooltip");
		tableData.get_HEADER().addElement("rcrequired");
		tableData.get_HEADER().addElement("rcuuid");
		tableData.get_HEADER().addElement("rcedgearrequired");
		tableData.get_HEADER().addElement("rccustomerrequired");
	}
	
	private static PamsData getMassData(PCLDataLink dlink, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		manReader mr = new manReader();
		// Each rule entry is read as a code, a space, then a name; getMassV splits it at the first
		// space.
		Vector typeV = mr.getVector("ors_mass_approval");
		String year = "";
		String district = "";
		boolean limit = false;
		try{year = StringUtil.scrub((String) param.get("year"));}catch(Exception e){year = sa.getCurrentYear();}
		try{district = StringUtil.scrub((String) param.get("district"));}catch(Exception e){district = sa.getDistrict();}
		try{limit = (boolean) param.get("limit");}catch(Exception e){limit = false;}
		boolean enable = false;
		String desc = "";
		String recnum = "";
		// Only the first Mass Approval row of the district is used. Its description holds the
		// codes of rules that are not approved.
		String sql = "SELECT recnum, rcturnonoff, rcdescription FROM registrationconfig " //sql query to retrieve the mass approval settings
				+ "WHERE rcdistrict = ? "
				+ "AND rcarea = 'Mass Approval' ";
		ResultSet rs = null;
		try{
			rs = query(dlink.getConnection(), sql, district);
			if(rs.first()){
				try{
					enable = rs.getBoolean("rcturnonoff");
				}catch(Exception e){enable = false;}
				desc = StringUtil.scrub(rs.getString("rcdescription"));
				recnum = StringUtil.scrub(rs.getString("recnum"));
			}
			// With limit set, the result is a single column holding only the enable flag.
			if(limit){
				Vector headers = new Vector(1,1);
				headers.addElement("enable");
				pd.set_HEADER(headers);
				Vector rowV = new Vector(1,1);
				rowV.addElement(enable);
				pd.addRow(rowV);
			} else {
				Vector headers = new Vector(1,1);
				headers.addElement("approve");
				headers.addElement("rule");
				headers.addElement("description");
				headers.addElement("enable");
				headers.addElement("recnum");
				pd.set_HEADER(headers);
				boolean first = false;
				// With no settings row stored, every rule is shown as not approved.
				if(!rs.first()){
					first = true;
				}
				getMassV(pd, typeV, enable, desc, recnum, first); //creates pamsdata to display in the data panel
			}
			closeQuery(rs);
		} catch (Exception e){miscLogFile.logStackTrace("", getTitle(), "Error getting data", e.getStackTrace());}
		return pd;
	}
	
	private static void getMassV(PamsData pd, Vector typeV, boolean enable, String desc, String recnum, boolean first){
		try{
			for(int i = 0; i < typeV.size(); i++){
				Vector rowV = new Vector(1,1);
				String manR = StringUtil.scrub((String) typeV.elementAt(i));
				// An entry without a space gives indexOf -1 and substring throws; the catch below
				// then stops the rows that follow.
				String rule = manR.substring(0, manR.indexOf(" "));
				String name = manR.substring((manR.indexOf(" ") + 1));
				if (first){
					rowV.addElement(false);
				} else {
					// A rule is unapproved when its code appears in the stored description, which
					// saveMassData writes as a comma-separated list. The match is a plain
					// substring test over the whole description.
					if(desc.contains(rule)){
						rowV.addElement(false);
					} else {
						rowV.addElement(true);
					}
				}
				rowV.addElement(rule);
				rowV.addElement(name);
				// Every row has the same enable flag and recnum, so saveMassData can read recnum
				// from the first row.
				rowV.addElement(enable);
				rowV.addElement(recnum);
				pd.addRow(rowV);
			}
		} catch (Exception e){miscLogFile.logStackTrace("", getTitle(), "Error getting mass approval data", e.getStackTrace());}
	}
	
	private static PamsData saveMassData(PCLDataLink dlink, HashMap param, secAdd sa){
		Connection con = dlink.getConnection();
		PamsData returnData = new PamsData(); //final data to return
		Vector returnV = new Vector(); //vector for returnData
		returnData.get_HEADER().addElement("status"); //header for returnData
		returnData.get_HEADER().addElement("message"); //header for returnData
		returnData.get_HEADER().addElement("enable");
		returnData.get_HEADER().addElement("dataPD");
		String status = "";
		String message = "";
		String year = "";
		String district = "";
		String version = "";
		String recnum = "";
		boolean enable = false;
		PamsData dataPD = new PamsData();
		miscGetConnectionURL mgc = new miscGetConnectionURL(con);
		String ip = mgc.getipAddress();
		String user = sa.getUserName();
		String state = sa.getState();
		String country = sa.getCountry();
		String langcode = "";
		// The language code is "en" for US sessions and empty for all others.
		if(sa.getCountry().equals("US")){
			langcode = "en";
		}
		
		PamsData tableData = (PamsData) param.get("tableData");
		
		year = StringUtil.scrub((String) param.get("year"));
		district = StringUtil.scrub((String)param.get("district"));
		version = StringUtil.scrub((String) param.get("version"));
		// These reads are outside any try: a missing "enable" makes the unboxing throw out of this
		// method.
		enable = (boolean) param.get("enable");
		
		try{
			String sql = "";
			boolean insert = false;
			
			UUID uuid = UUID.randomUUID();
			tableData.first();
			// The first row's recnum decides the action: blank inserts a new Mass Approval row,
			// any other value updates that row.
			recnum = StringUtil.scrub(tableData.getString("recnum"));
			if(recnum.equals("")){
				insert = true;
				sql = "INSERT INTO registrationconfig (rcdistrict, rccountry, rcstate, rclanguagecode, rcarea, rcdescription, rcuuid, rccreatewho, rccreateip, "
						+ "rccreatedate, rccreateversion, rcturnonoff) VALUES ("
						+ StringUtil.prepSql(district) + ", " + StringUtil.prepSql(country) + ", " + StringUtil.prepSql(state) + ", " + StringUtil.prepSql(langcode) 
						+ ", 'Mass Approval', ";
			} else {
				sql = "UPDATE registrationconfig SET rclanguagecode = " + StringUtil.prepSql(langcode) + ", ";
			}
			//builds the list of rules that are not approved to save as the description
			tableData.beforeFirst();
			// Collects the codes of unapproved rules; rows R1 and R3 with approve false give
			// "R1,R3" once the trailing comma is removed.
			String newRule = "";
			while(tableData.next()){
				String approve = StringUtil.scrub(tableData.getString("approve"));
				String rule = StringUtil.scrub(tableData.getString("rule"));
				// approve is compared as text, so only a cell whose string form is exactly "false"
				// counts as not approved.
				if(approve.equals("false")){
					newRule+= rule + ",";
				}
			}
			if(newRule.endsWith(",")){
				newRule = newRule.substring(0, newRule.length() - 1);
			}
			if(insert){
				// The values follow the column list opened above: description, uuid, who, ip,
				// date, version, then the on/off flag.
				sql += "" + StringUtil.prepSql(newRule) + ", " + "'" + uuid + "', " + StringUtil.prepSql(user) + ", " 
					+ StringUtil.prepSql(ip) + ", " + "current_timestamp, " + StringUtil.prepSql(version) + ", " + enable + ")";
			} else {
				sql+= "rcdescription = " + StringUtil.prepSql(newRule) + ", " + "rcchangewho = " + StringUtil.prepSql(user)
				+ ", " + "rcchangeip = " + StringUtil.prepSql(ip) + ", " + "rcchangedate = current_timestamp, " 
				+ "rcchangeversion = " + StringUtil.prepSql(version) + ", " + "rcturnonoff = " + enable + " " 
				+ "WHERE recnum = " + StringUtil.prepSql(recnum);
			}
			try {
				dlink.executeUpdate(sql);
				// The refresh reuses the same request map, so its "limit" key also decides the
				// shape of dataPD.
				dataPD = getMassData(dlink, param, sa);
			} catch(Exception e){
				status = "failed";
				if(insert){
					message = "e002738 2 " + e.getMessage();
				} else {
					message = "e002738 3 " + e.getMessage();
				}
				returnV.addElement(status);
				returnV.addElement(message);
				try{
					returnData.addRow(returnV);
				} catch (Exception ex){ex.printStackTrace();}
			}
		} catch (Exception e){
			status = "failed";
			message = "e002736 4 " + e.getMessage();
			returnV.addElement(status);
			returnV.addElement(message);
			try{
				returnData.addRow(returnV);
			} catch (Exception ex){ex.printStackTrace();}
		}
		// On a successful save, status and message are still the empty strings set at the start.
		returnV.addElement(status); //status
		returnV.addElement(message); //message
		returnV.addElement(enable); //enable flag
		returnV.addElement(dataPD); //refreshed mass approval data
		try {
			returnData.addRow(returnV);
		} catch (Exception e) {e.printStackTrace();}
		return returnData;
	}

	public static PamsData getEmail(PCLDataLink dlink, HashMap param, secAdd sa){
		PamsData returnData = new PamsData(); //final data to return
		returnData.get_HEADER().addElement("status"); //header for returnPD
		returnData.get_HEADER().addElement("message"); //header for returnPD
		returnData.get_HEADER().addElement("text"); //header for returnPD
		returnData.get_HEADER().addElement("parentemail"); //header for returnPD
		Vector returnV = new Vector(); //vector for returnPD
		String status = "";
		String message = "";
		// The year comes from the session, not from the request map.
		String year = sa.getCurrentYear();
		String district = "";
		String emailType = "";
		String rsuseruuid = "";
		String rssidno = "";
		String rssource = "";
		String email = "";
		
		try{district = StringUtil.scrub((String)param.get("district"));}catch(Exception e){}
		try{rssource = StringUtil.scrub((String)param.get("source"));}catch(Exception e){}
		try{emailType = StringUtil.scrub((String)param.get("emailType"));}catch(Exception e){}
		try{
			// The first row of stuInfoPD gives the user uuid and student number. On failure a
			// failed row is added but the lookups below still run.
			PamsData stuInfoPD = (PamsData) param.get("stuInfoPD");
			stuInfoPD.first();
			rsuseruuid = stuInfoPD.getString("rsuseruuid");
			rssidno = stuInfoPD.getString("rssidno");
		} catch(Exception e){
			status = "failed";
			message = "e002736 5 " + e.getMessage();
			
			returnV.addElement(status);
			returnV.addElement(message);
			try {
				returnData.addRow(returnV);
			} catch (Exception ex) {ex.printStackTrace();}
		}
		String returnText = "";
		
		// The email text is the description of the Email row whose screen name equals the
		// requested email type.
		String sql = "SELECT rcdescription FROM registrationconfig WHERE rcarea = 'Email' AND rcscreenname = ? "
				+ "AND rcdistrict = ?";
		ResultSet rs = null;
		try{
			rs = query(dlink.getConnection(), sql, emailType, district);
			if(rs.first()){
				returnText = StringUtil.scrub(rs.getString("rcdescription"));
			}
			closeQuery(rs);
		} catch (Exception e){miscLogFile.logStackTrace("", getTitle(), "Error in getEmail() ResultSet", e.getStackTrace());}
		
		String sql2 = "";
		
		// For these sources the parent's web account is joined to the student's record for the
		// year that has no leave date. The parent's relationship picks the father, mother or
		// guardian email; any other relationship leaves the email empty.
		if(rssource.equals("STU") || rssource.equals("SPC")){
			sql2 = "SELECT wbrelationship, stfemail, stmemail, stgemail FROM webparent "
					+ "LEFT OUTER JOIN stu0001 ON "
					+ "(stsidno = ? "
					+ "AND styear = ? "
					+ "AND stdistrict = ? AND (stldate IS NULL) AND "
					+ "(stgssn = wbssn OR stmssn = wbssn OR stfssn = wbssn)) "
					+ "WHERE wbuseruuid = ? ";
			ResultSet rs2 = null;
			try{
				// Values follow the placeholder order: student number, year, district, then user
				// uuid.
				rs2 = query(dlink.getConnection(), sql2, rssidno, year, district, rsuseruuid);
				if(rs2.first()){
					String wbrelationship = StringUtil.scrub(rs2.getString("wbrelationship"));
					if (wbrelationship.toUpperCase().equals("FATHER")){
						email = StringUtil.scrub(rs2.getString("stfemail"));
					} else if (wbrelationship.toUpperCase().equals("MOTHER")){
						email = StringUtil.scrub(rs2.getString("stmemail"));
					} else if (wbrelationship.toUpperCase().equals("GUARDIAN")){
						email = StringUtil.scrub(rs2.getString("stgemail"));
					}
					returnV.add("success");
					returnV.add("");
					returnV.add(returnText);
					returnV.add(email);
					returnData.addRow(returnV);
					// The method returns success as soon as a web parent row exists, even when the
					// chosen email is empty.
					return returnData;
				}
			} catch (Exception e){miscLogFile.logStackTrace("", getTitle(), "Error in getEmail() ResultSet 1", e.getStackTrace());} finally {try{closeQuery(rs2);}catch(Exception e){}}
		}
		// Other sources, or a source with no web parent row, fall back to the guardian record for
		// the user.
		sql2 = "SELECT rgemail FROM registrationguardians WHERE rguseruuid = ?";
		ResultSet rs2 = null;
		try{
			rs2 = query(dlink.getConnection(), sql2, rsuseruuid);
			if(rs2.first()){
				email = StringUtil.scrub(rs2.getString("rgemail"));
				returnV.add("success");
				returnV.add("");
				returnV.add(returnText);
				returnV.add(email);
				returnData.addRow(returnV);
				return returnData;
			}
		} catch (Exception e){miscLogFile.logStackTrace("", getTitle(), "Error in getEmail() ResultSet 2", e.getStackTrace());} finally {try{closeQuery(rs2);}catch(Exception e){}}
		// With no address source found, the result is failed with an error code and no text or
		// email.
		status = "failed";
		message = "e002739";
		returnV.addElement(status);
		returnV.addElement(message);
		try{
			returnData.addRow(returnV);
		} catch(Exception ex){ex.printStackTrace();}
		return returnData;
	}
	
	/**
	 * Reads two Email configuration rows for the district: Approval gives the auto-send and
	 * include-info flags, and Rejection gives its own include-info flag.
	 */
	public static PamsData canSendEmail(PCLDataLink dlink, String year, String district){
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("autoSendEmail");
		returnData.get_HEADER().addElement("emailStuInfoApp");
		returnData.get_HEADER().addElement("emailStuInfoRej");
		
		Vector returnV = new Vector();
		boolean autoSendEmail = false;
		boolean emailStuInfoApp = false;
		boolean emailStuInfoRej = false;
		
		
		String sql = "SELECT rcemailonoff, rcemailstuinfo  FROM registrationconfig WHERE rcdistrict = ? "
				+ "AND rcarea = 'Email' AND rcscreenname = 'Approval' ";
		ResultSet rs = null;
		try{
			rs = query(dlink.getConnection(), sql, district);
			if(rs.first()){
				try{autoSendEmail = (boolean) rs.getObject("rcemailonoff");}catch(Exception e){}
				try{emailStuInfoApp = (boolean) rs.getObject("rcemailstuinfo");}catch(Exception e){}
				// Values are appended only when the Approval row exists. If it is missing, the
				// rejection flag alone ends up under the autoSendEmail header.
				returnV.add(autoSendEmail);
				returnV.add(emailStuInfoApp);
			}
			closeQuery(rs);
		} catch (Exception e){miscLogFile.logStackTrace("", getTitle(), "Error in canSendEmail() ResultSet", e.getStackTrace());}
		
		sql = "SELECT rcemailstuinfo  FROM registrationconfig WHERE rcdistrict = ? "
				+ "AND rcarea = 'Email' AND rcscreenname = 'Rejection' ";
		try{
			rs = query(dlink.getConnection(), sql, district);
			if(rs.first()){
				try{emailStuInfoRej= (boolean) rs.getObject("rcemailstuinfo");}catch(Exception e){}
				// The row is added only when a Rejection row exists; without one the result has a
				// header and no data.
				returnV.add(emailStuInfoRej);
				returnData.addRow(returnV);
			}
			closeQuery(rs);
		} catch (Exception e){miscLogFile.logStackTrace("", getTitle(), "Error in canSendEmail() ResultSet", e.getStackTrace());}
		
		return returnData;
	}
	
	public static PamsData sendEmail(PCLDataLink dlink, HashMap param, secAdd sa){
		PamsData returnData = new PamsData(); //final data to return
		PamsData stuinfo = new PamsData();
		PamsData logPD = new PamsData();
		returnData.get_HEADER().addElement("status"); //header for returnPD
		returnData.get_HEADER().addElement("message"); //header for returnPD
		returnData.get_HEADER().addElement("stuinfo"); //header for returnPD
		returnData.get_HEADER().addElement("stulog"); //header for returnPD
		Vector returnV = new Vector(); //vector for returnPD
		String status = "";
		String message = "";
		String year = "";
		String district = "";
		String emailText = "";
		String emailType = "";
		String internalText = "";
		String parentEmail = "";
		String rsstudentuuid = "";
		String rsstuname = "";
		String rsstugrade = "";
		String entrySch = "";
		String user = sa.getUserName();
		boolean saverejection = false;
		
		try{year = StringUtil.scrub((String)param.get("year"));}catch(Exception e){}
		try{district = StringUtil.scrub((String)param.get("district"));}catch(Exception e){}
		try{emailText = StringUtil.scrub((String)param.get("emailText"));}catch(Exception e){}
		try{emailType = StringUtil.scrub((String)param.get("emailType"));}catch(Exception e){}
		try{internalText = StringUtil.scrub((String)param.get("internalText"));}catch(Exception e){}
		try{parentEmail = StringUtil.scrub((String)param.get("parentEmail"));}catch(Exception e){}
		try{entrySch = StringUtil.scrub((String)param.get("entrySch"));
			// A value longer than three characters loses its first four, so "001 North" becomes
			// "North". A value of exactly three characters is treated as a school code and
			// replaced by the school name.
			if(entrySch.length() > 3){
				entrySch = entrySch.substring(4);
			} else if (entrySch.length() == 3){
				entrySch = stORSReviewFormLogic.getSchoolName(dlink, district, entrySch, year);
			}
		}catch(Exception e){}
		try{
			PamsData stuInfoPD = (PamsData) param.get("stuInfoPD");
			stuInfoPD.first();
			rsstudentuuid = stuInfoPD.getString("rsstudentuuid");
			String fname = stuInfoPD.getString("rsfname");
			String mname = stuInfoPD.getString("rsmidname");
			String lname = stuInfoPD.getString("rslname");
			rsstuname = stORSReviewFormLogic.getFMLName(fname, mname, lname);
			rsstugrade = stuInfoPD.getString("rsgrade");
		} catch(Exception e){
			status = "failed";
			message = "e002736 6 " + e.getMessage();
			
			returnV.addElement(status);
			returnV.addElement(message);
			try {
				returnData.addRow(returnV);
			} catch (Exception ex) {ex.printStackTrace();}
		}
		
		boolean autoSendEmail = false;
		boolean emailStuInfoApp = false;
		boolean emailStuInfoRej = false;
		boolean includeStuInfo = false;
		// The optional student line reads as name, then grade in parentheses, then entry school.
		String studentInfo = rsstuname + " (" + rsstugrade + ") " + entrySch;
		
		PamsData canSendEmail = canSendEmail(dlink, year, district);
		try{
			canSendEmail.first();
			// If the flag is missing or not a Boolean the cast throws and the catch returns
			// failed.
			autoSendEmail = (boolean) canSendEmail.getObject("autoSendEmail");
			if(autoSendEmail){
				//Send Email Code
				String Subject = "";
				// With no parent address the method returns success right away, so the rejection
				// save and log entry below are skipped.
				if(parentEmail.equals("")){
					message = "Internal Documentation saved.<br>The applicant`s parent does not have an email address.<br>No email will be sent.";
					returnV.addElement("success");
					returnV.addElement(message);
					returnV.addElement(logPD);
					try {
						returnData.addRow(returnV);
						return returnData;
					} catch (Exception e) {
						e.printStackTrace();
						return returnData;
					}
				}
				
				sendMessageLogic sml = new sendMessageLogic(dlink.getConnection(), year, district, false, false);
				// Any type other than "Approval Email" is handled as a rejection, with its own
				// include-info flag and subject.
				if(emailType.equals("Approval Email")){
					emailStuInfoApp = (boolean) canSendEmail.getObject("emailStuInfoApp");
					if(emailStuInfoApp){
						includeStuInfo = true;
					}
					Subject = "Student Application Approved";
				} else {
					emailStuInfoRej = (boolean) canSendEmail.getObject("emailStuInfoRej");
					if(emailStuInfoRej){
						includeStuInfo = true;
					}
					Subject = "Student Application Rejected";
				}
				StringBuilder sbmess = new StringBuilder();
				sbmess.append(emailText);
				if(includeStuInfo){
					// The student line follows two HTML line breaks after the message body.
					sbmess.append("<br><br>\r\n").append(studentInfo);
				}
				sml.send(Subject, sbmess.toString(), parentEmail, false);
				message = "Internal Documentation saved.<br>Email sent";
			} else {
				message = "Internal Documentation saved";
			}
			try{
				// saveRejection runs whenever "saverejection" holds a Boolean, whatever its value;
				// if the key is missing the cast throws first and nothing is saved.
				saverejection = (boolean) param.get("saverejection");
				stuinfo = stORSReviewFormLogic.saveRejection(dlink, param, sa);
			} catch (Exception e){}
			// The log entry combines the email type and the internal note; the activity log is
			// then reloaded for the response.
			stORSReviewFormLogic.getLogQuery(dlink, district, rsstudentuuid, user, (emailType+": "+internalText), year);
			logPD = stORSReviewFormLogic.getActivityLogPD(dlink, rsstudentuuid, year, district);
		} catch (Exception e){
			returnV.addElement("failed");
			returnV.addElement("e002740 " + e.getMessage());
			returnV.addElement(logPD);
			try {
				returnData.addRow(returnV);
			} catch (Exception e2) {e2.printStackTrace();}
			return returnData;
		}
		
		// Row order is status, message, student info, then activity log, matching the four
		// headers.
		returnV.addElement("success");
		returnV.addElement(message);
		returnV.addElement(stuinfo);
		returnV.addElement(logPD);
		try {
			returnData.addRow(returnV);
		} catch (Exception e) {e.printStackTrace();}
		return returnData;
	}
	
	private static PamsData deleteNonDistSchool(PCLDataLink dlink, HashMap param, secAdd sa){
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		Vector returnV = new Vector();
		String status = "success";
		String message = "";
		String rnuuid = "";
		String rndistrict = "";
		
		try{
			// The delete matches only on rnuuid; a missing or non-String value sets a failed row
			// before the delete is tried.
			rnuuid = StringUtil.scrub((String) param.get("rnuuid"));
			rndistrict = StringUtil.scrub((String) param.get("rndistrict"));
		} catch (Exception e){
			status = "failed^";
			message = "e002741 " + e.getMessage();
			
			returnV.addElement(status);
			returnV.addElement(message);
			try {
				returnData.addRow(returnV);
			} catch (Exception ex) {ex.printStackTrace();}
		}
		
		String rejSql = "DELETE FROM registrationnondistrictschools WHERE rnuuid = ?";
		try{
			// The value is bound with Types.OTHER so the database infers its type from the uuid
			// column.
			update(dlink.getConnection(), rejSql, rnuuid);
		}catch(Exception e){
			status = "failed^";
			message = "e002742 " + e.getMessage();
			miscLogFile.logStackTrace("", getTitle(), "Error deleting non-district school record", e.getStackTrace());
		}
		// The status stays "success" even when no row matched the uuid.
		returnV.addElement(status);
		returnV.addElement(message);
		try{
			returnData.addRow(returnV);
		} catch(Exception e){e.printStackTrace();}
		return returnData;
	}
	
	//runs a query with its values bound as parameters
	private static ResultSet query(Connection con, String sql, Object... args) throws SQLException {
		// A scroll-insensitive result set allows the first(), last() and beforeFirst() calls the
		// handlers rely on. The statement stays open, so callers must pass the result to
		// closeQuery.
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < args.length; i++){
			// Each value is bound with Types.OTHER in the order given, so the database infers the
			// type of each placeholder.
			ps.setObject(i + 1, args[i], Types.OTHER);
		}
		return ps.executeQuery();
	}
	
	//closes a result set from query() together with its statement
	private static void closeQuery(ResultSet rs) throws SQLException {
		// Closing the statement also closes the result set under JDBC rules; a null result set
		// throws here.
		rs.getStatement().close();
	}
	
	//runs an update with its values bound as parameters
	private static int update(Connection con, String sql, Object... args) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try{
			for(int i = 0; i < args.length; i++){
				ps.setObject(i + 1, args[i], Types.OTHER);
			}
			// Returns the affected row count, and the finally block closes the statement on both
			// success and failure.
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
	
	//checks that the name matches an existing table
	private static boolean isTable(Connection con, String table) throws SQLException {
		if(table == null || table.equals("")){
			return false;
		}
		// getTables treats the name as a pattern where underscore and percent are wildcards, so
		// the loop requires an exact, case-sensitive match.
		ResultSet rs = con.getMetaData().getTables(null, null, table, null);
		try{
			while(rs.next()){
				if(table.equals(rs.getString("TABLE_NAME"))){
					return true;
				}
			}
		} finally {
			rs.close();
		}
		return false;
	}
	
	//checks that the name matches an existing column of the table
	private static boolean isColumn(Connection con, String table, String column) throws SQLException {
		if(column == null || column.equals("")){
			return false;
		}
		// Both table and column are matched as patterns, so only a row whose COLUMN_NAME equals
		// the name exactly counts.
		ResultSet rs = con.getMetaData().getColumns(null, null, table, column);
		try{
			while(rs.next()){
				if(column.equals(rs.getString("COLUMN_NAME"))){
					return true;
				}
			}
		} finally {
			rs.close();
		}
		return false;
	}
	
	private static String getTitle(){
		// This tag is passed to every logStackTrace call in the class to mark where the error was
		// logged.
		return " <stORSControlFormLogic> ";
	}
}
