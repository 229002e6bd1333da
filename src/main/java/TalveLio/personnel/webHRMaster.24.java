package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

/**
 * Each handler returns a PamsData with header result and message and exactly one row. The result
 * is "succeeded" or "failed", and the message holds error codes or exception text.
 */
public class webHRMaster {
	public static PamsData SaveAttendanceInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		String query;
		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		boolean goodSave = false;
		boolean debug = false;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		// The permissions key must be present, or toString throws outside the try and the
		// exception reaches the caller. Only exactly "RW" reaches the database. Any other value
		// returns failed with that value echoed.
		String permissions = StringUtil.scrub((params.get("permissions")).toString());
		if (permissions.equals("RW")) {
			try {
				String DesiredRec = StringUtil.scrub((params.get("DesiredRec")).toString());
				String Recnum = StringUtil.scrub((params.get("Key")).toString());
				int RecordIndex = Integer.parseInt(StringUtil.scrub((params.get("RecordIndex")).toString()));
				PamsData table = (PamsData) params.get("table");
				query = "";
				String[] fieldS = { "schoolyr", "begindate", "event", "enddate", "daycount", "maxleave", "leaveaccrued", "balance", "leavepay", "substatus", "recnum", "refemp" };
				int j = 0;
				int len = fieldS.length;
				if (RecordIndex == 0) {
					query = "INSERT into penonattnd (";
					for (j = 0; j < len; j++) {
						// Index len-2 is recnum, which the insert leaves out, so it gets 11
						// columns and 11 placeholders. The list ends with refemp.
						if (j != (len - 2)) {
							query = query + fieldS[j];
							if (j != (len - 1)) {
								query = query + ", ";
							} else {
								query = query + ") values (";
							}
						}
					}
					for (j = 0; j < len; j++) {
						if (j != (len - 2)) {
							query = query + "?";
							if (j != (len - 1)) {
								query = query + ", ";
							} else {
								query = query + ")";
							}
						}
					}
				} else {
					query = "UPDATE penonattnd set ";
					// The update sets only the first len-2 fields (schoolyr through substatus).
					// The recnum placeholder closes the statement, and refemp is never changed.
					for (j = 0; j < (len - 2); j++) {
						query = query + fieldS[j];
						query = query + " = ?";
						if (j != (len - 3)) {
							query = query + ", ";
						} else {
							query = query + " where recnum = ?";
						}
					}
				}
				PreparedStatement Pstate = dlink.prepareStatement(query);
				table.first();
				String recnum = StringUtil.scrub(table.getString("recnum"));
				String schoolyr = StringUtil.scrub(table.getString("schoolyr"));
				String event = getCode(StringUtil.scrub(table.getString("event")));
				String leavepay = getCode(StringUtil.scrub(table.getString("leavepay")));
				String substatus = getCode(StringUtil.scrub(table.getString("substatus")));
				String daycount = StringUtil.scrub(table.getString("daycount"));
				// Blank numeric fields become "0.0" so Float.parseFloat does not throw on "".
				if (daycount.equals("")) {
					daycount = "0.0";
				}
				String maxleave = StringUtil.scrub(table.getString("maxleave"));
				if (maxleave.equals("")) {
					maxleave = "0.0";
				}
				String leaveaccrued = StringUtil.scrub(table.getString("leaveaccrued"));
				if (leaveaccrued.equals("")) {
					leaveaccrued = "0.0";
				}
				String balance = StringUtil.scrub(table.getString("balance"));
				if (balance.equals("")) {
					balance = "0.0";
				}
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String date1 = getDateforSave(table.getObject("begindate").toString());
				String date2 = getDateforSave(table.getObject("enddate").toString());
				Pstate.setString(1, schoolyr);
				// A null, or the text "null", binds SQL NULL. Anything else must parse as
				// MM/dd/yyyy.
				if (date1 != null && !date1.equals("null")) {
					Pstate.setDate(2, StringUtil.parseSqlDate(date1, "MM/dd/yyyy"));
				} else {
					Pstate.setDate(2, null);
				}
				Pstate.setString(3, event);
				if (date2 != null && !date2.equals("null")) {
					Pstate.setDate(4, StringUtil.parseSqlDate(date2, "MM/dd/yyyy"));
				} else {
					Pstate.setDate(4, null);
				}
				Pstate.setFloat(5, Float.parseFloat(daycount));
				Pstate.setFloat(6, Float.parseFloat(maxleave));
				Pstate.setFloat(7, Float.parseFloat(leaveaccrued));
				Pstate.setFloat(8, Float.parseFloat(balance));
				Pstate.setString(9, leavepay);
				Pstate.setString(10, substatus);
				// Parameter 11 is refemp on insert (bound from the Key parameter as an int) but
				// the where-clause recnum on update (taken from the table's recnum cell).
				if (RecordIndex >= 1) {
					Pstate.setString(11, recnum);
				} else {
					Pstate.setInt(11, Integer.parseInt(Recnum));
				}
				if (debug) {
					miscLogFile.log(sa.getUserName(), "webHRMaster", Pstate.toString());
				}
				Pstate.execute();
				goodSave = true;
			} catch (Exception e) {
				goodSave = false;
				exceptionError = e.getLocalizedMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}
		} else {
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 " + permissions);
		}
		// Both the permission-denied branch and the save branches add exactly one two-element row.
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}
	
	public static PamsData DeleteAttendanceInfo(Connection Con, HashMap params, secAdd sa){
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		String query;
		boolean goodSave = false;
		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		String DesiredRec = "";
		String Rid = "";
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		String permissions = StringUtil.scrub((params.get("permissions")).toString());
		if (permissions.equals("RW")) {
			try {
				DesiredRec = StringUtil.scrub((params.get("DesiredRec")).toString());
				// Both DesiredRec and recordID must be present even though only RecordNum is used.
				// A missing key throws here and the reply reads failed.
				Rid = StringUtil.scrub((params.get("recordID")).toString());
				String RecordNum = StringUtil.scrub((params.get("RecordNum")).toString());
				// Only the single row whose recnum matches is removed.
				query = "DELETE from penonattnd where recnum = ?";
				PreparedStatement Pstate = dlink.prepareStatement(query);
				Pstate.setString(1, RecordNum);
				Pstate.execute();
				goodSave = true;
			} catch (Exception e) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to delete record from education table: " + e.getLocalizedMessage());
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				goodSave = false;
				exceptionError += "e002643 " + e.getLocalizedMessage();
			}
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}
		} else {
			rowV.addElement("failed");
			rowV.addElement("e002625 e002624 " + permissions);
		}
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	public static PamsData SaveGreivanceInfo(Connection Con, HashMap params, secAdd sa){
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		String query;
		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		boolean goodSave = false;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		String permissions = StringUtil.scrub((params.get("permissions")).toString());
		if (permissions.equals("RW")) {
			try {
				String[] fieldS = { "description", "grievancedate", "action", "resolutiondate", "outcome" };
				String DesiredRec = StringUtil.scrub((params.get("DesiredRec")).toString());
				String Recnum = StringUtil.scrub((params.get("Key")).toString());
				PamsData table = (PamsData) params.get("table");
				int row = table.getRowCount();
				int col = table.getHeaderCount();
				Vector[] dataA = new Vector[col];
				boolean[] isEmpty = new boolean[col]; 
				String temp = "";
				String val = "";
				int j;
				for (j = 0; j < col; j++) {
					dataA[j] = new Vector(1, 1);
					val = "";
					for (int i = 0; i < row; i++) {
						// getCell takes (column, row), so each table column is one grievance and
						// its rows are the fields in fieldS order. The table must have exactly
						// five rows, or the value count will not match the column list.
						temp = table.getCell(j, i).toString().trim();
						// A column counts as empty only if every cell is blank or "0". For
						// example, cells "", "0", "" make isEmpty true and the column is skipped.
						// The cells are still stored whole, zeros included.
						if (EmptyOrNull(temp) == false && !temp.equals("0")) {
							//not empty, not zero.
							if (EmptyOrNull(val)) {
								val += temp;
							} else{
								val += ", " + temp;
							}
						}
						dataA[j].add(temp);
					}
					if (EmptyOrNull(val)) {
						isEmpty[j] = true;
					} else {
						isEmpty[j] = false;
					}
				}
				String tableName = "pegrievance";
				// Every grievance for this ref is removed first and the non-empty columns are then
				// re-inserted. If every column is empty the rows are still deleted, but goodSave
				// stays false and the reply reads failed.
				query = "DELETE from pegrievance where ref = ?";
				Vector refV = new Vector();
				refV.addElement(Recnum);
				PreparedStatement Pstate = prepareWithStrings(dlink, query, refV);
				Pstate.executeUpdate();
				Pstate.close();
				int rid = 0;
                for (int i = 0; i < col; i++) {
					if (!isEmpty[i]) {
						// rid counts only the non-empty columns, so rids stay 1..n. With columns 0
						// and 2 filled and 1 empty, the rids are 1 and 2.
						rid++;
						query = "INSERT into " + tableName + " (";
						for (j = 0; j < fieldS.length; j++) {
							query = query + fieldS[j] + ", ";
						}
						query = query + "ref, rid) values ( ";
						Vector values = new Vector();
						for (j = 0; j < dataA[i].size(); j++) {
							// Rows 1 and 3 are grievancedate and resolutiondate. When blank they
							// go in as a literal NULL and use no bound value.
							if ((j == 1) || (j == 3)) {
								temp = dataA[i].get(j).toString().trim();
								if (EmptyOrNull(temp)) {
									query = query + null + ", ";
								} else{
									query = query + "?, ";
									values.addElement(temp);
								}
							} else{
								query = query + "?, ";
								values.addElement(dataA[i].get(j).toString().trim());
							}
						}
						query = query + "?, '" + rid + "')";
						values.addElement(Recnum);
						Pstate = prepareWithStrings(dlink, query, values);
						Pstate.executeUpdate();
						Pstate.close();
						goodSave = true;
					}
				}
			} catch (Exception e) {
					goodSave = false;
					exceptionError = e.getLocalizedMessage();
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}
		} else {
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 " + permissions);
		}
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}
	
	public static PamsData SaveEmploymentConditionInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		boolean goodSave = false;
		boolean debug = false;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		String permissions = StringUtil.scrub((params.get("permissions")).toString());
		if (permissions.equals("RW")) {
			String[] fieldS = { "contractterm", "begindate", "enddate", "senioritydate", "tenuredate", "servicedaysperyear", "emptime", "fte", "fulltimestatus", "servicehrsperday", "servicedaysperweek", "servicehrsperweek", "schedtimedaily", "scheddaysweekly", "schedmonthannually", "labourcoverage", "substatus", "unionmember", "rid", "ref" };
			try {
				String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
				String Recnum = StringUtil.scrub(params.get("Key").toString());
				String Rid = StringUtil.scrub(params.get("recordID").toString());
				PamsData table = (PamsData) params.get("table");
				if (debug) {
					miscLogFile.log(sa.getUserName(), "webHRMaster", " headers in table: " + table.get_HEADER());
					miscLogFile.log(sa.getUserName(), "webHRMaster", " rows in table: " + table.get_ROWS());
				}
				int MaxRid1 = 0;
				try {
					// An empty Key is taken to mean the employee has no rows yet, so no maximum is
					// looked up.
					if (!Recnum.equals("")){
						MaxRid1 = GetMaxRid(Con, "EmploymentCondition", desiredRec, sa);
						miscLogFile.log(sa.getUserName(), "webHRMaster", " after getting the max rid: " + MaxRid1);
					}
					else {
						miscLogFile.log(sa.getUserName(), "webHRMaster", " there are no records with which to get the max rid: " + MaxRid1);
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				}
				int rid = 0;
				int i = 0;
				int j = 0;
				String temp = "";
				String val = "";
				Vector TdataV = new Vector();
				String saveSQL = "";
				Vector saveValues = new Vector();
				try {
					table.first();
					// Column 0 and the last three columns are skipped. Each other column adds at
					// most one entry, so TdataV must end up holding the 18 values
					// contractterm..unionmember in fieldS order.
					for (i = 1; i < (table.getHeaderCount() - 3); i++) {
						temp = StringUtil.scrub(table.getColumnName(i));
						String tvalS = "";
						// A failure reading one cell leaves tvalS empty and is only logged.
						try {
							if (temp.contains("date")) {
								tvalS = getDateforSave(table.getObject(temp).toString());
							} else {
								tvalS = StringUtil.scrub(table.getCell(i, 0).toString());
							}
						} catch (Exception gettval) {
							miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", gettval.getMessage(), gettval.getStackTrace());
						}
						// Columns 16 and 19 are dropped, so TdataV indexes no longer match column
						// indexes after them. Columns 6, 8, 10, 11 and 12 default to "0" when
						// blank.
						if ((i == 1) || (i == 9) || (i == 17) || (i == 18)) {
							tvalS = getCode(tvalS);
							TdataV.addElement(tvalS);
						} else if ((i == 6) || (i == 8) || (i == 10) || (i == 11) || (i == 12)) {
							if (EmptyOrNull(tvalS)) {
								tvalS = "0";
								TdataV.addElement(tvalS);
							} else {
								TdataV.addElement(tvalS.trim());
							}
						} else if (((i == 16) || (i == 19)) == false) {
							TdataV.addElement(tvalS);
						} 
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				}
				if (debug) {
					miscLogFile.log(sa.getUserName(), "webHRMaster", "fields: " + fieldS);
					miscLogFile.log(sa.getUserName(), "webHRMaster", "data: " + TdataV);
				}
				if (EmptyOrNull(Rid)) {
					saveSQL = "INSERT into peempcondition (";
					try {
						for (i = 0; i < fieldS.length; i++) {
							if (i != (fieldS.length - 1)) {
								saveSQL += fieldS[i] + ", ";
							} else{
								saveSQL += fieldS[i] + ")";
							}
						}
						saveSQL += " values (";
						for (i = 0; i < TdataV.size(); i++) {
							// TdataV 1-4 are the four dates. A blank or the text "null" becomes a
							// literal NULL and uses no bound value.
							if ((i == 1) || (i == 3) || (i == 4) || (i == 2)) {
								if (EmptyOrNull(StringUtil.scrub(TdataV.get(i).toString()))) {
									saveSQL += null + ", ";
								} else if (StringUtil.scrub(TdataV.get(i).toString()).equals("null")) {
									saveSQL += null + ", ";
								} else{
									saveSQL += "?, ";
									saveValues.addElement(TdataV.get(i).toString());
								}
							} else{
								saveSQL += "?, ";
								saveValues.addElement(TdataV.get(i).toString());
							}
						}
						// The new rid is one past the current maximum. It stays 0+1 when Key is
						// empty or GetMaxRid fails.
						saveSQL += "'" + (MaxRid1 + 1) + "', ";
						saveSQL += "?)";
						saveValues.addElement(desiredRec);
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
					}
				} else {
					saveSQL = "UPDATE peempcondition set ";
					try {
						// Only the first 18 fields are set. rid and ref identify the row in the
						// where clause and are never changed.
						for (i = 0; i < fieldS.length - 2; i++) {
							if ((i == 1) || (i == 2) || (i == 3) || (i == 4)) {
								if (EmptyOrNull(StringUtil.scrub(TdataV.get(i).toString()))) {
									saveSQL += fieldS[i] + " = " + null;
								} else if (StringUtil.scrub(TdataV.get(i).toString()).equals("null")) {
									saveSQL += fieldS[i] + " = " + null;
								} else {
									saveSQL += fieldS[i] + " = ?";
									saveValues.addElement(StringUtil.scrub(TdataV.get(i).toString()));
								}
							} else {
								saveSQL += fieldS[i] + " = ?";
								saveValues.addElement(StringUtil.scrub(TdataV.get(i).toString()));
							}
							if (i != (fieldS.length - 3)) {
								saveSQL += ", ";
							}
						}
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
					}
					saveSQL += " where rid = ? and ref = ?";
					saveValues.addElement(Rid);
					saveValues.addElement(desiredRec);
				}
				miscLogFile.log(sa.getUserName(), "webHRMaster", "saveSQL: " + saveSQL);
				PreparedStatement savePs = prepareWithStrings(dlink, saveSQL, saveValues);
				savePs.executeUpdate();
				savePs.close();
				goodSave = true;
			} catch (Exception e) {
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}
		} else {
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 " + permissions);
		}
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}
	
	public static PamsData DeleteEmploymentConditionInfo(Connection Con, HashMap params, secAdd sa){
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		boolean goodSave = false;
		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		String DesiredRec = "";
		String recnum = "";
		int deleteRid = 0;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		String permissions = StringUtil.scrub((params.get("permissions")).toString());
		if (permissions.equals("RW")) {
			try {
				DesiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
				deleteRid = Integer.parseInt(StringUtil.scrub((params.get("deleteRid")).toString()));
				recnum = StringUtil.scrub((params.get("Key")).toString());
			} catch (Exception e) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to retrieve the data for the record delete: " + e.getMessage());
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				goodSave = false;
				exceptionError += "e002642 " + e.getMessage();
			}
			// The maximum is read before the delete so the last row can be recognised.
			int MaxEduRid = 0;
			try {
				MaxEduRid = GetMaxRid(Con, "EmploymentCondition", DesiredRec, sa);
				miscLogFile.log(sa.getUserName(), "webHRMaster", " after getting the max rid: " + MaxEduRid);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			// The row is found by recnum (the Key parameter). The renumbering below is scoped by
			// ref (DesiredRec).
			String deleteSQL = "DELETE from peempcondition where recnum = ?";
			try {
				miscLogFile.log(sa.getUserName(), "webHRMaster", deleteSQL);
				Vector deleteValues = new Vector();
				deleteValues.addElement(recnum);
				PreparedStatement deletePs = prepareWithStrings(dlink, deleteSQL, deleteValues);
				deletePs.executeUpdate();
				deletePs.close();
				// Later rows shift down to keep rids contiguous. With rids 1-4, deleting 2 turns 3
				// and 4 into 2 and 3. Deleting the highest rid needs no shift. If GetMaxRid
				// failed, MaxEduRid is 0 and nothing shifts.
				if (deleteRid < MaxEduRid) {
					// deleteRid is an int, so it is written into the SQL. Only ref is bound.
					String updateSQL = "UPDATE peempcondition set rid = rid-1 where rid > " + deleteRid + " and ref = ?";
					miscLogFile.log(sa.getUserName(), "webHRMaster", "updateSQL: " + updateSQL);
					Vector updateValues = new Vector();
					updateValues.addElement(DesiredRec);
					PreparedStatement updatePs = prepareWithStrings(dlink, updateSQL, updateValues);
					updatePs.executeUpdate();
					updatePs.close();
				}
				goodSave = true;
			} catch (Exception ex) {
				goodSave = false;
				miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while deleting Employment Condition Record in DeleteEmploymentConditionInfo()!");
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
				exceptionError += "e002658 DeleteEmploymentConditionInfo() in webHRMaster: " + ex.getMessage();
			}
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}
		} else {
			rowV.addElement("failed");
			rowV.addElement("e002625 e002624 " + permissions);
		}
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	/**
	 * Values are bound in order as strings, starting at parameter 1. Each must be a String, or the
	 * cast throws ClassCastException. Literal NULLs written into the SQL must not appear in
	 * values. The caller closes the statement.
	 */
	private static PreparedStatement prepareWithStrings(PCLDataLink dlink, String sql, Vector values) throws Exception {
		PreparedStatement ps = dlink.prepareStatement(sql);
		for (int k = 0; k < values.size(); k++) {
			ps.setString(k + 1, (String) values.get(k));
		}
		return ps;
	}
}
