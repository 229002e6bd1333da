package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

/**
 * Static helpers that save or delete an employee's HR records. Each returns a PamsData with
 * "result" and "message" columns and one row, and reports errors inside the try blocks in that row
 * instead of throwing them.
 */
public class webHRMaster {

	/**
	 * Maps a lower-cased name to the column's spelling as the result set metadata gives it, so the
	 * lookup ignores case. An unknown name throws SQLException, which fails the whole save before
	 * any SQL runs.
	 */
	private static String columnName(HashMap columnNames, String name) throws SQLException{
		Object column = columnNames.get(name.toLowerCase());
		if (column == null) throw new SQLException("Unknown column: "+name);
		return column.toString();
	}

	
	/**
	 * this module handles saving of prior experience info for an employee to the database
	 *
	 * @param Con Connection to the database
	 * @param params HashMap holding the data to be stored
	 * @param sa secAdd class that will be used to log the action(s) performed by this module
	 * @return PamsData DataTable as an object that contains success/fail data for the save operation
	 */
	public static PamsData SavePriorExperienceInfo(Connection Con, HashMap params, secAdd sa){		
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV = new Vector(), dataV = new Vector(), headerV = new Vector();
		boolean goodSave = false;		
		String warnmessage = "", exceptionError = "", errmessage = ""; 
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		headerV.addElement("result");
		headerV.addElement("message");
	
		// "permissions" and "DesiredRec" must be present in params. A missing key throws
		// NullPointerException here, outside any try.
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		// Only the exact value "RW" may write. The failure message carries the value that was
		// received.
		if (!permissions.equals("RW")){  // kick the caller out if they don't have the right permissions to be changing the data
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 "+permissions);
		}else{
					
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			String saveQuery = "select recnum from pequalification where ref = ?";
			
			int Recnum = 0;
			try{
				String teachingyr = StringUtil.scrub(params.get("teachingyr").toString());
				String educationyr = StringUtil.scrub(params.get("educationyr").toString());
				String relatedyr = StringUtil.scrub(params.get("relatedyr").toString());
				String totalyr = StringUtil.scrub(params.get("totalyr").toString());
				
				String fieldS[] = {"teachingyr", "educationyr", "relatedyr", "totalyr"};
				
				// The result set must be scrollable because first() throws on a forward-only
				// result set.
				PreparedStatement selectState = Con.prepareStatement(saveQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				selectState.setString(1, desiredRec);
				ResultSet rs = selectState.executeQuery();
				
				if (rs.first()){	
					saveQuery = "UPDATE pequalification set ";
					for (int i = 0; i < fieldS.length; i++){
						saveQuery += fieldS[i]+" = ?";
						if (i != fieldS.length-1)saveQuery += ", ";
					}
					
					saveQuery += "where recnum = '"+rs.getString("recnum")+"'";
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					// Double.parseDouble throws on empty or non-numeric text. The catch below
					// turns that into a "failed" row and nothing is written.
					pState.setDouble(1, Double.parseDouble(teachingyr));
					pState.setDouble(2,	Double.parseDouble(educationyr));	
					pState.setDouble(3,	Double.parseDouble(relatedyr));	
					pState.setDouble(4,	Double.parseDouble(totalyr));	
					miscLogFile.log( sa.getUserName(),"webHRMaster","saving interests: "+pState.toString());
					pState.execute();	
					goodSave = true;
					
				}else{
					saveQuery = "INSERT into pequalification (";
					for (int i = 0; i < fieldS.length; i++)saveQuery += fieldS[i]+", ";
					saveQuery += " ref) values (";
					for (int i = 0; i < fieldS.length; i++)saveQuery += "?, ";
					saveQuery += "?)";
					
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					pState.setDouble(1, Double.parseDouble(teachingyr));
					// Index order in the set calls does not matter. Parameter 5 is the ref
					// placeholder after the four year fields.
					pState.setString(5, desiredRec);
					pState.setDouble(2,	Double.parseDouble(educationyr));	
					pState.setDouble(3,	Double.parseDouble(relatedyr));	
					pState.setDouble(4,	Double.parseDouble(totalyr));	
					miscLogFile.log( sa.getUserName(),"webHRMaster","saving prior experience: "+pState.toString());
					pState.execute();	
					goodSave = true;
				}
			}catch(Exception e){	
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",e.getMessage(), e.getStackTrace());
			}
			// On success, the message column holds an empty string.
			if (goodSave){
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			}else{
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}
		}
		
		// Every path, including the permission failure, returns exactly this one row.
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);

		return result;
	}	
	
	/**
	 * this module handles saving of public service info for an employee to the database
	 *
	 * @param Con Connection to the database
	 * @param params HashMap holding the data to be stored
	 * @param sa secAdd class that will be used to log the action(s) performed by this module
	 * @return PamsData DataTable as an object that contains success/fail data for the save operation
	 */
	public static PamsData SavePublicServiceInfo(Connection Con, HashMap params, secAdd sa){		
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV = new Vector(), dataV = new Vector(), headerV = new Vector();
		boolean goodSave = false;		
		String warnmessage = "", exceptionError = "", errmessage = ""; 
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		headerV.addElement("result");
		headerV.addElement("message");
	
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (!permissions.equals("RW")){  // kick the caller out if they don't have the right permissions to be changing the data
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 "+permissions);
		}else{
					
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			PamsData table = (PamsData)params.get("table");
			String saveSQL = "";
			int SelectedRow = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
			
			int MaxRid = GetMaxRid(Con, "PublicService",desiredRec, sa);
			// RowNum 0 means a new entry, inserted with rid MaxRid+1: if GetMaxRid returns 3, the
			// new row gets rid 4. Any other RowNum updates the row identified by ref and the
			// table's own rid.
			if(SelectedRow == 0){
				saveSQL = "INSERT into pepubservice (instname, paryr, office, startdate, enddate, honor, ref, rid) values (?, ?, ?, ?, ?, ?, ?, ?)";
			}else{
				saveSQL = "UPDATE pepubservice set instname = ?, paryr = ?, office = ?, startdate = ?, enddate = ?, honor = ? where ref = ? and rid = ?";
			}
			
			try{
				PreparedStatement pState = dlink.prepareStatement(saveSQL);

				// Only the first row of the passed table is saved.
				table.first();
				
				String instname = StringUtil.scrub(table.getString("instname"));
				String paryr = StringUtil.scrub(table.getString("paryr"));
				String office = StringUtil.scrub(table.getString("office"));
				String honor = StringUtil.scrub(table.getString("honor"));
				// Dates go through getDateforSave first, because parseSqlDate below reads them as
				// MM/dd/yyyy.
				String startdate = getDateforSave(StringUtil.scrub(table.getString("startdate")));
				String enddate = getDateforSave(StringUtil.scrub(table.getString("enddate")));
				String trid = (StringUtil.scrub(table.getString("rid"))); 
				int rid = 0;
					// A blank rid becomes 0 instead of failing in Integer.parseInt.
					if(trid.equals("")) rid = 0;
					else rid = Integer.parseInt(trid); 

				SimpleDateFormat sd = new SimpleDateFormat("MM/dd/yyyy"); 
				pState.setString(1, instname);
				pState.setDouble(2, Double.parseDouble(paryr));
				pState.setString(3, office);
				pState.setDate(4, StringUtil.parseSqlDate(startdate, "MM/dd/yyyy"));
				pState.setDate(5, StringUtil.parseSqlDate(enddate, "MM/dd/yyyy"));
				pState.setString(6, honor);
				pState.setString(7, desiredRec);
				if(SelectedRow == 0){
					pState.setInt(8, MaxRid+1);
				}else{
					pState.setInt(8, rid);
				}	

				miscLogFile.log(sa.getUserName(),"webHRMaster",pState.toString());
				pState.execute();			
				goodSave = true;
			}catch(Exception e){	
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",e.getMessage(), e.getStackTrace());
			}
			if (goodSave){
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			}else{
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}
		}
		
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);

		return result;
	}
	
	/**
	 * this module handles deleting of public service info for an employee from the database
	 *
	 * @param Con Connection to the database
	 * @param params HashMap holding the record to be deleted
	 * @param sa secAdd class that will be used to log the action(s) performed by this module
	 * @return PamsData DataTable as an object that contains success/fail data for the delete operation
	 */
	public static PamsData DeletePublicServiceInfo(Connection Con, HashMap params, secAdd sa){		
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV = new Vector(), dataV = new Vector(), headerV = new Vector();
		boolean goodSave = false;		
		String warnmessage = "", exceptionError = "", errmessage = ""; 
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		headerV.addElement("result");
		headerV.addElement("message");
	
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (!permissions.equals("RW")){  // kick the caller out if they don't have the right permissions to be changing the data
			rowV.addElement("failed");
			rowV.addElement("e002625 e002624 "+permissions);
		}else{
			
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			// MaxRid is read before the delete, so the comparisons below use the highest rid as it
			// stood before the row was removed.
			int MaxRid = GetMaxRid(Con, "PublicService", desiredRec, sa);
			PamsData table = (PamsData)params.get("table");
			int deleteRid = 0;
			
			try{
				table.first();
				if(!StringUtil.scrub(table.getString("rid")).equals("")){
					deleteRid  = Integer.parseInt(StringUtil.scrub(table.getString("rid")));
					miscLogFile.log(sa.getUserName(),"webHRMaster","deleteRid: " + deleteRid);
				}
			}catch (Exception e){
				goodSave = false;
				exceptionError = e.getMessage();
			}
			
			String deleteSQL = "DELETE from pepubservice where ref = ? and rid = ?";
			String updateSQL = "";
			// Without a positive rid, nothing is deleted and the call reports failure.
			if(deleteRid > 0){
				try{	
					PreparedStatement deleteState = dlink.prepareStatement(deleteSQL);
					deleteState.setString(1, desiredRec);
					deleteState.setInt(2, deleteRid);
					miscLogFile.log( sa.getUserName(),"webHRMaster",deleteState.toString());
					deleteState.executeUpdate();
					// Rows above the deleted rid shift down by one so the rids for this ref stay
					// contiguous. Deleting rid 2 from 1,2,3,4 leaves 1,2,3, so MaxRid+1 is free
					// for the next insert.
					if(deleteRid < MaxRid){
						updateSQL = "UPDATE pepubservice set rid = rid-1 where rid > ? and ref = ?";
						PreparedStatement updateState = dlink.prepareStatement(updateSQL);
						updateState.setInt(1, deleteRid);
						updateState.setString(2, desiredRec);
						updateState.executeUpdate();
						goodSave = true;
					}else if(deleteRid == MaxRid){
						goodSave = true;
					}
				}catch (Exception ex){
					miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while deleting Public Service Record, in DeletePublicServiceInfo() in WebHRMaster, SQL Query: "+deleteSQL);
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",ex.getMessage(), ex.getStackTrace());
					goodSave = false;
					exceptionError = ex.getMessage();			
				}				
			}else{
				goodSave = false;
				exceptionError = "e002683";	
			}
			
			if (goodSave){
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			}else{
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}
		}
		
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		
		return result;
	}
	
	/**
	 * this module handles saving of Related Travel and Activity info for an employee to the database
	 *
	 * @param Con Connection to the database
	 * @param params HashMap holding the data to be stored
	 * @param sa secAdd class that will be used to log the action(s) performed by this module
	 * @return PamsData DataTable as an object that contains success/fail data for the save operation
	 */
	public static PamsData SaveRelatedTravelActInfo(Connection Con, HashMap params, secAdd sa){		
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV = new Vector(), dataV = new Vector(), headerV = new Vector();
		boolean goodSave = false;		
		String warnmessage = "", exceptionError = "", errmessage = ""; 
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		headerV.addElement("result");
		headerV.addElement("message");
	
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (!permissions.equals("RW")){  // kick the caller out if they don't have the right permissions to be changing the data
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 "+permissions);
		}else{
					
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			PamsData table = (PamsData)params.get("table");
			String saveQuery = "select * from pequalification where ref = ?";
		
			try{
				PreparedStatement selectState = Con.prepareStatement(saveQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				selectState.setString(1, desiredRec);
				ResultSet rs = selectState.executeQuery();
				ResultSetMetaData rsmd = rs.getMetaData();
				HashMap columnNames = new HashMap();
				// Records every pequalification column under its lower-cased name. Only names in
				// this map can be put into the generated SQL.
				for (int c = 1; c <= rsmd.getColumnCount(); c++)columnNames.put(rsmd.getColumnName(c).toLowerCase(), rsmd.getColumnName(c));
				Vector values = new Vector();
				int i = 0;
				Vector fieldV = table.get_HEADER();
				// There is one pequalification row per ref. If it exists, it is updated by its
				// recnum; otherwise a new row is inserted carrying ref.
				if (rs.first()){					
					saveQuery = "UPDATE pequalification set ";
					table.beforeFirst();
					int turn = 0;
					miscLogFile.log(sa.getUserName(), "webHRMaster", " data for save: "+table.get_ROWS());
					while(table.next()){
						// Each table row adds one group of assignments, and groups are separated
						// by a comma.
						if (turn >= 1)saveQuery += ", ";
						for (i = 0; i < fieldV.size(); i++){
							
							String temp = StringUtil.scrub(fieldV.elementAt(i).toString());
							String value = "";
							if(temp.equals("travelstartdate") || temp.equals("travelenddate")){
								value = getDateforSave(StringUtil.scrub(table.getString(temp)));
							}else{
								value = StringUtil.scrub(table.getString(temp));
							}
							// The real column is the header name plus the row index from
							// getCurrentRow() plus one. An index of 1 on header "travelstartdate"
							// gives column travelstartdate2, so each table row fills its own
							// numbered set of columns.
							saveQuery += columnName(columnNames, temp+(table.getCurrentRow()+1))+" = ?";
							// An empty travel date, or the literal text "null" in any field, is
							// stored as SQL NULL rather than as text.
							if((temp.equals("travelstartdate") || temp.equals("travelenddate")) && EmptyOrNull(value)){
								values.addElement(null);
							}else if(value.equals("null")){
								values.addElement(null);
							}else
								values.addElement(value);
							
							if (i != fieldV.size()-1)saveQuery += ", ";
						}
						turn++;
					}
					saveQuery += " where recnum = ?";
					values.addElement(rs.getString("recnum"));
				}else{
					saveQuery = "INSERT into pequalification (";
					// Columns are listed row by row, then field by field, the same order the
					// values loop below uses. That is what keeps each placeholder matched to its
					// value, with ref last.
					for(int a = 0; a < table.getRowCount(); a++){
						for (i = 0; i < fieldV.size(); i++){
							String temp = StringUtil.scrub(fieldV.elementAt(i).toString());
							saveQuery += columnName(columnNames, temp+(a+1))+", ";
						}
					}
					saveQuery += "ref) values (";
					table.beforeFirst();
					while(table.next()){
						for (i = 0; i < fieldV.size(); i++){
							String temp = StringUtil.scrub(fieldV.elementAt(i).toString());
							String value = "";
							if(temp.equals("travelstartdate") || temp.equals("travelenddate")){
								value = getDateforSave(StringUtil.scrub(table.getString(temp)));
							}else{
								value = StringUtil.scrub(table.getString(temp));
							}
							saveQuery += "?, ";
							if((temp.equals("travelstartdate") || temp.equals("travelenddate")) && EmptyOrNull(value)){
								values.addElement(null);
							}else if(value.equals("null")){
								values.addElement(null);
							}else
								values.addElement(value);
						}
					}
					saveQuery += "?)";
					values.addElement(desiredRec);
				}	
				
				PreparedStatement pState = dlink.prepareStatement(saveQuery);
				// Values hold the same order as the placeholders, so index i binds to parameter
				// i+1. Nulls are bound as VARCHAR nulls, and every other value is sent as a
				// string.
				for (i = 0; i < values.size(); i++){
					if (values.elementAt(i) == null)pState.setNull(i+1, Types.VARCHAR);
					else pState.setString(i+1, values.elementAt(i).toString());
				}
				miscLogFile.log(sa.getUserName(), "webHRMaster", "saveQuery: "+pState.toString());
				pState.executeUpdate();
				goodSave = true;
			}catch (Exception ex){
				miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while saving Membership Data, in SaveOrgMembershipInfo() in webHRMaster, SQL Query: "+saveQuery);
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",ex.getMessage(), ex.getStackTrace());
				goodSave = false;
				// The failure message includes the generated SQL text.
				exceptionError = "e002652 SaveOrgMembershipInfo() in webHRMaster, SQL Query: "+saveQuery;
			}
			
			if (goodSave){
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			}else{
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}
		}
		
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);

		return result;
	}
	
	/**
	 * this module handles saving of Other Interests info for an employee to the database
	 *
	 * @param Con Connection to the database
	 * @param params HashMap holding the data to be stored
	 * @param sa secAdd class that will be used to log the action(s) performed by this module
	 * @return PamsData DataTable as an object that contains success/fail data for the save operation
	 */
	public static PamsData SaveOtherInterestInfo(Connection Con, HashMap params, secAdd sa){		
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV = new Vector(), dataV = new Vector(), headerV = new Vector();
		boolean goodSave = false;		
		String warnmessage = "", exceptionError = "", errmessage = ""; 
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		headerV.addElement("result");
		headerV.addElement("message");
	
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (!permissions.equals("RW")){  // kick the caller out if they don't have the right permissions to be changing the data
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 "+permissions);
		}else{
					
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			String saveQuery = "select recnum from pequalification where ref = ?";
			
			int Recnum = 0;
			try{
				String interests = StringUtil.scrub(params.get("interests").toString());
				String informalQual = StringUtil.scrub(params.get("informalqual").toString());
				String specialContact = StringUtil.scrub(params.get("specialcontact").toString());
				
				String fieldS[] = {"interests", "informalqual", "specialcontact"};
				
				PreparedStatement selectState = Con.prepareStatement(saveQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				selectState.setString(1, desiredRec);
				ResultSet rs = selectState.executeQuery();
				
				if (rs.first()){	
					saveQuery = "UPDATE pequalification set ";
					for (int i = 0; i < fieldS.length; i++){
						saveQuery += fieldS[i]+" = ?";
						if (i != fieldS.length-1)saveQuery += ", ";
					}
					
					// The recnum value comes from the select just run for this ref.
					saveQuery += "where recnum = '"+rs.getString("recnum")+"'";
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					pState.setString(1, interests);
					pState.setString(2,	informalQual);	
					pState.setString(3,	specialContact);	
					miscLogFile.log( sa.getUserName(),"webHRMaster","saving interests: "+pState.toString());
					pState.execute();	
					goodSave = true;
					
				}else{
					saveQuery = "INSERT into pequalification (";
					for (int i = 0; i < fieldS.length; i++)saveQuery += fieldS[i]+", ";
					saveQuery += " ref) values (";
					for (int i = 0; i < fieldS.length; i++)saveQuery += "?, ";
					saveQuery += "?)";
					
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					pState.setString(1, interests);
					// Parameter 4 is the ref placeholder after the three text fields.
					pState.setString(4, desiredRec);
					pState.setString(2,	informalQual);	
					pState.setString(3,	specialContact);	
					miscLogFile.log( sa.getUserName(),"webHRMaster","saving interests: "+pState.toString());
					pState.execute();	
					goodSave = true;
				}
			}catch(Exception e){	
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",e.getMessage(), e.getStackTrace());
			}
			if (goodSave){
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			}else{
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}
		}
		
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);

		return result;
	}
	
	
	}
