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

public class webHRMaster {

	/**
	 * Save an employment record to the peemp table. Either update or add a new
	 * record depending upon which is needed. Process involves stepping through
	 * a PamsData object. The permissions are checked before anything is
	 * done.
	 *
	 * Input Parameters:
	 *
	 * Con = java connection to the database
	 * params = contains the PamsData object to be saved
	 * sa = contains some basic security information, in particular,
	 * what the user can do (permissions). for instance. (RW = read/write)
	 *
	 * @param Con java connection to the database
	 * @param params HashMap containing the employment data, the record id, the row number and the desired record
	 * @param sa object, used to track who did what
	 *
	 * @return PamsData object with a result indicator
	 * and a message.
	 */
	public static PamsData SaveUpdateEmploymentTable(Connection Con, HashMap params, secAdd sa)
	{
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		boolean goodSave = false, debug = false;
		String errmessage, exceptionError, warnmessage;
		Vector rowV, dataV, headerV;
		rowV = new Vector();
		dataV = new Vector();
		headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		warnmessage = "";
		exceptionError = "";
		errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		if (debug) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", " start of education rec save");
		}
		String saveSQL = "";
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW")) {
			PamsData data = (PamsData) params.get("EmploymentData");
			if (debug) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "headers in the pamsdata: "+data.get_HEADER());
            miscLogFile.log(sa.getUserName(), "webHRMaster", "data in the pamsdata: "+data.get_ROWS());
			}
			Vector header = data.get_HEADER();
			String recordID = StringUtil.scrub(params.get("recordID").toString());
			int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			int MaxEmpRid = 0;
			// get the max employee rid
			try {
				MaxEmpRid = GetMaxRid(Con, "Employment", desiredRec, sa);
				miscLogFile.log(sa.getUserName(), "webHRMaster", " after getting the max rid: " + MaxEmpRid);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			if (RowNum == 0 && recordID.equals("")) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the if statement for an insert");
				try {
					if (data.first()) {
						saveSQL = "INSERT into peemp (inst, businesstype, startdate, enddate, empnature, empstatus, empcondition, separation, ref, rid) values (";
						for (int i=0; i < header.size(); i++) {
							String temp = StringUtil.scrub(header.elementAt(i).toString());
							String value = "";
							if (temp.contains("date")) {
								value = getDateforSave(data.getString(temp));
							} else if (temp.equals("businesstype") || temp.equals("empstatus") || temp.equals("separation")) {
								// these are stored as codes
								value = getCode(StringUtil.scrub(data.getString(temp)));
							} else {
								value = StringUtil.scrub(data.getString(temp));
							}
							if (value.equals("null")) {
								saveSQL += StringUtil.scrub(value);
							} else {
								saveSQL += "'"+StringUtil.scrub(value)+"'";
							}
							if (i != header.size()-1) {
								saveSQL += ", ";
							} else {
                                miscLogFile.log(sa.getUserName(), "webHRMaster", " don't need a comma: " + temp);
							}
						}
						// finishing the insert string with the ref and the max rid+1
						saveSQL += ", "+desiredRec+", "+(MaxEmpRid+1)+")";
						try {
                            miscLogFile.log(sa.getUserName(), "webHRMaster", "\n insert query: " + saveSQL);
							dlink.execute(saveSQL);
							goodSave = true;
						} catch (Exception e) {
							goodSave = false;
							exceptionError += "e002655 " + e.getMessage();
							miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
						}
					}
				} catch (Exception exception) {
					goodSave = false;
					exceptionError += "e002655 " + exception.getMessage();
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", exception.getMessage(), exception.getStackTrace());
				}
			} else {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the else statement for an update");
				try {
					if (data.first()) {
						saveSQL = "UPDATE peemp set ";
						for (int i=0; i < header.size(); i++) {
							String temp = StringUtil.scrub(header.elementAt(i).toString());
							String value = "";
							if (temp.contains("date")) {
								value = getDateforSave(data.getString(temp));
							} else if (temp.equals("businesstype") || temp.equals("empstatus") || temp.equals("separation")) {
								// these are stored as codes
								value = getCode(StringUtil.scrub(data.getString(temp)));
							} else {
								value = StringUtil.scrub(data.getString(temp));
							}
							if (value.equals("null")) {
								saveSQL += temp+" = "+StringUtil.scrub(value);
							} else {
								saveSQL += temp+" = '"+StringUtil.scrub(value)+"'";
							}
							if (i != header.size()-1) {
								saveSQL += ", ";
							}
						}
						// finish the update sql with the required identifier fields
						saveSQL += " where ref = '"+desiredRec+"' and rid = '"+StringUtil.scrub(recordID)+"'";
						try {
                            miscLogFile.log(sa.getUserName(), "webHRMaster", "\n update query: " + saveSQL);
							dlink.execute(saveSQL);
							goodSave = true;
						} catch (Exception e) {
							goodSave = false;
							exceptionError += "e002656 " + e.getMessage();
							miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
						}
					}
				} catch (Exception e) {
					goodSave = false;
					exceptionError += "e002656 " + e.getLocalizedMessage();
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				}
			}
			// check for good save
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
        miscLogFile.log(sa.getUserName(), "webHRMaster", "end of employment save");
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	/**
	 * Delete an Employment Record from the personnel employment table
	 * Parameters:
	 *
	 * Con = java connection to the database
	 * params contains the permissions, the desired record, the record id
	 * and the key.
	 *
	 * @param sa object, used to track who did what
	 *
	 * @return PamsData object with a result indicator
	 * and a message.
	 */
	public static PamsData DeleteEmploymentRecord(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		boolean goodSave = false;
		String errmessage, exceptionError, warnmessage = "";
		Vector rowV, dataV, headerV;
		rowV = new Vector();
		dataV = new Vector();
		headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		String DesiredRec = "", Rid = "", Key="";
		warnmessage = "";
		exceptionError = "";
		errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW")) {
			try {
				DesiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
				Rid = StringUtil.scrub(params.get("recordID").toString());
				Key = StringUtil.scrub(params.get("Key").toString());
			} catch (Exception e) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to retrieve the data for the record delete: " + e.getMessage());
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				goodSave = false;
				exceptionError += "e002642 " + e.getMessage();
			}
			// get the max employment rid
			int MaxEduRid = 0;
			try {
				MaxEduRid = GetMaxRid(Con, "Employment", DesiredRec, sa);
				miscLogFile.log(sa.getUserName(), "webHRMaster", " after getting the max rid: " + MaxEduRid);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			// delete the record, then shift the rids of the later employment records down
			String deleteSQL = "DELETE from peemp where ref = '" + DesiredRec + "' and rid = '" + Integer.parseInt(Rid) + "'";
			try {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: " + deleteSQL);
				dlink.execute(deleteSQL);
				String updateSQL = "";
				if (Integer.parseInt(Rid) < MaxEduRid) {
					updateSQL = "UPDATE peemp set rid = rid-1 where rid > " + Integer.parseInt(Rid) + " and ref = '" + DesiredRec + "'";
					miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: "+updateSQL);
					dlink.executeUpdate(updateSQL, true);
				}
				deleteSQL = "";
				String TestSQL = "";
				// deleting the records from the peempcondition
				TestSQL = "Select * from peempcondition where ref = '"+DesiredRec+"' limit 1";
				deleteSQL = "DELETE from peempcondition where ref = '"+DesiredRec+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the peentry
				TestSQL = "Select * from peentry where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from peentry where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the pesalary
				TestSQL = "Select * from pesalary where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from pesalary where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the pebenefitcomp
				TestSQL = "Select * from pebenefitcomp where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from pebenefitcomp where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the pebenefitcont
				TestSQL = "Select * from pebenefitcont where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from pebenefitcont where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the pebeneficiary
				TestSQL = "Select * from pebeneficiary where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from pebeneficiary where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the pepayrolltax
				TestSQL = "Select * from pepayrolltax where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from pepayrolltax where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the penonattnd
				TestSQL = "Select * from penonattnd where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from penonattnd where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				// deleting the records from the pegrievance
				TestSQL = "Select * from pegrievance where ref = '"+Key+"' limit 1";
				deleteSQL = "DELETE from pegrievance where ref = '"+Key+"'";
				RemoveRecords(dlink, sa, TestSQL, deleteSQL);
				goodSave = true;
			} catch (Exception ex) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to delete record from education table: " + ex.getMessage());
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
				goodSave = false;
				exceptionError += "e002643 " + ex.getMessage();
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
	 * Save the teaching assignments of an employment record to the peemp table
	 * Parameters:
	 *
	 * Con = java connection to the database
	 * params token strings that will save to the assignment and grade level
	 * fields of the employment record. Also the key
	 * sa = contains some basic security information, in particular,
	 * what the user can do (permissions). for instance. (RW = read/write)
	 *
	 * @param Con java connection to the database
	 * @param params HashMap object with the needed parameters
	 * @param sa object, used to track who did what
	 * @return PamsData object with a result indicator
	 * and a message.
	 */
	public static PamsData SaveTeachingAssignmentInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV, dataV, headerV;
		rowV = new Vector();
		dataV = new Vector();
		headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		boolean goodSave = false;
		String errmessage, exceptionError, warnmessage = "";
		warnmessage = "";
		exceptionError = "";
		errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW")) {
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			String saveQuery = "";
			String Recnum = StringUtil.scrub(params.get("Key").toString());
			try {
				String AssignA = getCode(StringUtil.scrub(params.get("AssignA").toString()));
				String levelA = StringUtil.scrub(params.get("levelA").toString());
				String AssignB = getCode(StringUtil.scrub(params.get("AssignB").toString()));
				String levelB = StringUtil.scrub(params.get("levelB").toString());
				String AssignC = getCode(StringUtil.scrub(params.get("AssignC").toString()));
				String levelC = StringUtil.scrub(params.get("levelC").toString());
				int MaxEmpRid = 0;
				// get the max employment rid
				try {
					MaxEmpRid = GetMaxRid(Con, "Employment", desiredRec, sa);
					miscLogFile.log(sa.getUserName(), "webHRMaster", " after getting the max rid: " + MaxEmpRid);
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				}
				// fieldV contains all the fields of the employment table that we need to populate
				Vector fieldV = new Vector(1,1);
				for (int i=1; i<=3; i++) {
					fieldV.addElement("assignment"+i);
					fieldV.addElement("gradelevel"+i);
				}
				if (!Recnum.equals("")) {
					// execute an update query on this record
					saveQuery = "UPDATE peemp set ";
					for (int i = 0; i < fieldV.size(); i++) {
						saveQuery = saveQuery+fieldV.elementAt(i)+" = ?";
						if (i != fieldV.size()-1) {
							saveQuery += ", ";
						}
					}
					saveQuery = saveQuery+"where recnum = '"+Recnum+"'";
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					pState.setString(1, AssignA);
					pState.setString(2, levelA);
					pState.setString(3, AssignB);
					pState.setString(4, levelB);
					pState.setString(5, AssignC);
					pState.setString(6, levelC);
					miscLogFile.log(sa.getUserName(), "webHRMaster", "updating teaching assignment: "+pState.toString());
					pState.execute();
					goodSave = true;
				} else {
					// execute an insert query for a record on the employment table
					// field names
					saveQuery = "INSERT into peemp ("+fieldV.get(0).toString();
					for (int i=1; i<fieldV.size(); i++) {
						saveQuery += ", "+fieldV.get(i).toString();
					}
					saveQuery += ", ref, rid) values (?";
					for (int i=1; i<fieldV.size(); i++) {
						saveQuery += ", ?";
					}
					saveQuery += ", '"+desiredRec+"', '"+(MaxEmpRid+1)+"')";
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					pState.setString(1, AssignA);
					pState.setString(2, levelA);
					pState.setString(3, AssignB);
					pState.setString(4, levelB);
					pState.setString(5, AssignC);
					pState.setString(6, levelC);
					miscLogFile.log(sa.getUserName(), "webHRMaster", "inserting teaching assignment: "+pState.toString());
					pState.execute();
					goodSave = true;
				}
			} catch (Exception e) {
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			// check for good save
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

	/**
	 * Save an Employee Contact Information to the peemp employment table
	 * Parameters:
	 *
	 * Con = java connection to the database
	 * params token strings that will save to the contact fields
	 * of the employment record. Also the key
	 * sa = contains some basic security information, in particular,
	 * what the user can do (permissions). for instance. (RW = read/write)
	 *
	 * @param Con java connection to the database
	 * @param params HashMap object with the needed parameters
	 * @param sa object, used to track who did what
	 * @return PamsData object with a result indicator
	 * and a message.
	 */
	public static PamsData SaveEmpContactInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector rowV, dataV, headerV;
		rowV = new Vector();
		dataV = new Vector();
		headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		boolean goodSave = false;
		String errmessage, exceptionError, warnmessage = "";
		warnmessage = "";
		exceptionError = "";
		errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW")) {
			String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
			String recordID = StringUtil.scrub(params.get("recordID").toString());
			String saveSQL = "";
			String Recnum = StringUtil.scrub(params.get("Key").toString());
			try {
				int MaxEmpRid = 0;
				// get the max employment rid
				try {
					MaxEmpRid = GetMaxRid(Con, "Employment", desiredRec, sa);
					miscLogFile.log(sa.getUserName(), "webHRMaster", " after getting the max rid: " + MaxEmpRid);
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				}
				String[] fieldS = {"empaddr", "contactname", "communicationstatus", "communicationnotype", "communicationno", "email"};
				int i = 0;
				if (Recnum.equals("")) {
					// no key, so insert a new employment record
					saveSQL = "INSERT into peemp (";
					for (i = 0; i < fieldS.length; i++) {
						saveSQL += fieldS[i]+", ";
					}
					saveSQL += "rid, ref) values (";
					for (i = 0; i < fieldS.length; i++) {
						saveSQL += "?, ";
					}
					saveSQL += "'"+(MaxEmpRid+1)+"', '"+desiredRec+"')";
				} else {
					saveSQL = "UPDATE peemp set ";
					for (i = 0; i < fieldS.length; i++) {
						saveSQL += fieldS[i]+" = ?";
						if (i != fieldS.length-1) {
							saveSQL += ", ";
						}
					}
					saveSQL += " where rid = '"+recordID+"' and ref = '"+desiredRec+"'";
				}
				PreparedStatement pState = dlink.prepareStatement(saveSQL);
				pState.setString(1, StringUtil.scrub(params.get("empaddr").toString()));
				pState.setString(2, StringUtil.scrub(params.get("contactname").toString()));
				pState.setString(3, StringUtil.scrub(params.get("communicationstatus").toString()));
				pState.setString(4, StringUtil.scrub(params.get("communicationnotype").toString()));
				pState.setString(5, StringUtil.scrub(params.get("communicationno").toString()));
				pState.setString(6, StringUtil.scrub(params.get("email").toString()));
				pState.execute();
				goodSave = true;
			} catch (Exception e) {
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
			// check for good save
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

}
