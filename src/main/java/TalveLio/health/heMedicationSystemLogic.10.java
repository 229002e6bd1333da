package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class heMedicationSystemLogic {

	/**
	 *
	 * @param dlink Database link to be used.
	 * @param params HashMap containing all the parameters.
	 * @param presID ID of the Prescription.
	 * @param Qty Qty of medication administered.
	 * @param sa secAdd object.
	 * @return error messages, "" if it has completed successfully.
	 */
	public static String insertPrescriptionLog(PCLDataLink dlink, HashMap params, String presID, double Qty, secAdd sa) {
		String message = "";
		GregorianCalendar now = new GregorianCalendar();
		String createWho = StringUtil.scrub(sa.getUserName());
		if (createWho.equals("") || createWho.equals("null")) {
			createWho = StringUtil.scrub(sa.getStaffID());
		}
		if (!createWho.equals("") && createWho.equals("null")) {
		}
		String createIp = "WebMedication-insertAdministerAction()";
		String pltype = "";
		boolean pickupDispose = false;
		boolean OTCAdmin = false;
		String CurrentScriptUUID = StringUtil.scrub((String) params.get("CurrentScriptUUID"));
		String Nurse = StringUtil.scrub(StringUtil.scrub(sa.getLastName()) + ", " + StringUtil.scrub(sa.getFirstName()));
		if (Nurse.equals(",")) {
			Nurse = StringUtil.scrub(sa.getUserName());
		}
		String NurseID = StringUtil.scrub(sa.getStaffID());
		String stRecnum = StringUtil.scrub((String) params.get("strecnum"));
		String DailogStatus = StringUtil.scrub((String) params.get("DailogStatus"));
		StringUtil.scrub((String) params.get("Year"));
		String District = StringUtil.scrub((String) params.get("District"));
		String StuSite = StringUtil.scrub((String) params.get("StudentSchool"));
		String Sidno = StringUtil.scrub((String) params.get("StudentSidno"));
		String Dosageqty = StringUtil.scrub((String) params.get("prdosageqty"));
		String Dosagetype = StringUtil.scrub((String) params.get("prdosagetype"));
		String note = StringUtil.scrub((String) params.get("Comment"));
		String actionStatus = StringUtil.scrub((String) params.get("Action"));
		// the action code is the first word of the action
		String actionCode = actionStatus.substring(0, actionStatus.indexOf(" "));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String Date1 = "";
		// No posted date label: use the posted date, falling back to the current date
		if (!DailogStatus.equals("Admin") && !params.containsKey("PostDateLabel")) {
			Date tdate = new Date();
			try {
				tdate = (Date) params.get("PostDateDI");
				if (tdate != null) {
					Date1 = sdf.format(tdate);
				} else {
					Date1 = sdf.format(new Date());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Date1 = sdf.format(new Date());
			}
		} else {
			// go with data posted
			Date1 = StringUtil.scrub((String) params.get("PostDateLabel"));
		}
		if (DailogStatus.equals("EOY")) {
			pickupDispose = true;
		}
		// Script to be added to prescriptionlog if any for its
		// administration
		String ScriptUUIDField = "plscriptuuid, ";
		String ScriptUUIDValue = CurrentScriptUUID + "', '";
		// OTC administrations are logged without a script UUID
		if (DailogStatus.equals("OTC")) {
			OTCAdmin = true;
			ScriptUUIDField = "";
			ScriptUUIDValue = "";
		}
		String Time = StringUtil.scrub((String) params.get("AdministeredTime"));
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
		long ONE_MINUTE_IN_MILLIS = 60000;// millisecs
		String outTimeS = "";
		Date changeDate = null;
		try {
			changeDate = sdf2.parse(Time);
			java.util.Date afterAddingMins = new Date(changeDate.getTime() + (15 * ONE_MINUTE_IN_MILLIS));// 15mins
			outTimeS = sdf2.format(afterAddingMins);
		} catch (ParseException ex) {
			Logger.getLogger(heMedicationSystemLogic.class.getName()).log(Level.SEVERE, null, ex);
		}

		/*
		 * --------- plScheduledTime FLD ------- A scheduled value that is not a time (e.g. PRN) goes to the schedule
		 * code, and the scheduled time falls back to the administered time
		 * -----------------------------------
		 */
		String ScheduledTime = "";
		String ScheduledTimeCode = "";
		if (params.containsKey("ScheduledTime")) {
			ScheduledTime = StringUtil.scrub((String)params.get("ScheduledTime"));
		} else {
			ScheduledTime = Time;
		}
		if (ScheduledTime.equals("")) {
			ScheduledTime = Time;
		}
		if (ScheduledTime.equals("PRN") || ScheduledTime.contains(":") == false) {
			ScheduledTimeCode = ScheduledTime;
			ScheduledTime = Time;
		}

		try {
			if (Qty >= 0) {
				// to Add to prescription log
				if (pickupDispose) {
					pltype = "1";//EOY
					String statusDescr = "Removed";//Default
					if (actionCode.equals("PU")) {
						statusDescr = "EOY Pick";
					} else if (actionCode.equals("DI")) {
						statusDescr = "EOY Disp";
					} else if (actionCode.equals("MP")) {
						statusDescr = "Med Pick";
					}
					// set pres status for the EOY action
					String sql = " Update prescription "
							+ " SET prstatus = '"
							+ statusDescr
							+ "', prchangewho = '"
							+ createWho
							+ "', prchangedate = '"
							+ new java.util.Date().toString()
							+ "', prchangeIp = '"
							+ createIp
							+ "' "
							+ " WHERE prscriptuuid = '"
							+ CurrentScriptUUID
							+ "' and prprescriptionid = '"
							+ presID
							+ "' and prsidno = '" + Sidno + "' and prdistrict = '" + District + "' ";
					miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", "Set the status to Removed \n " + sql);
					try {
						dlink.executeUpdate(sql, false);
					} catch (SQLException ex) {
						message += "<LI TYPE = disc>e002577 " + Sidno + ": \n" + ex.getLocalizedMessage() + "<BR>";
						miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", ex.getMessage(),
								ex.getStackTrace());
					}
				} else if (OTCAdmin) {
					pltype = "0";// This is an administration
				} else {
					pltype = "0";// This is an administration
				}
				if (actionCode.equals("DC") && OTCAdmin == false) {// dc
					String sql = " Update prescription "
							+ " SET prstatus = 'Discont.', prchangewho = '"
							+ createWho
							+ "', prchangedate = '"
							+ new java.util.Date().toString()
							+ "', prchangeIp = '"
							+ createIp
							+ "' "
							+ " WHERE prscriptuuid = '"
							+ CurrentScriptUUID
							+ "' and prprescriptionid = '"
							+ presID
							+ "' and prsidno = '" + Sidno + "' and prdistrict = '" + District + "' ";
					miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", "Set the status to Discont. \n " + sql);
					try {
						dlink.executeUpdate(sql, false);
					} catch (Exception ex) {
						message += "<LI TYPE = disc>e002578 " + Sidno + ": \n" + ex.getLocalizedMessage() + "<BR>";
						miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", ex.getMessage(),
								ex.getStackTrace());
					}
				}
				String sql = "";
				try {
					// get student information for insert
					String stuQuery = "select stlname, stfname, stmidname, stsuffix, stsidno, stssn, stgrade from stu0001 where recnum = '"
							+ stRecnum + "'";
					String firstName = "";
					String lastName = "";
					String midName = "";
					String suffix = "";
					String ssn = "";
					String grade = "";
					ResultSet rs = dlink.executeQuery(stuQuery);
					if (rs.first()) {
						firstName = StringUtil.scrub(rs.getString("stfname"));
						lastName = StringUtil.scrub(rs.getString("stlname"));
						midName = StringUtil.scrub(rs.getString("stmidname"));
						suffix = StringUtil.scrub(rs.getString("stsuffix"));
						ssn = StringUtil.scrub(rs.getString("stssn"));
						grade = StringUtil.scrub(rs.getString("stgrade"));
					}
					sql = "insert into prescriptionlog (pllname, plfname, plssn, " + ScriptUUIDField + "plprescriptionid, plsidno, pladministeredby, "
							+ "pladministered, pldistrict, plschool, pladministeredtime, plscheduledtime, plscheduledtimecode, plnote, "
							+ "pltype, plstatus, pldosage, pldosageqty, pldosagetype, plcreatets, plcreatewho, plcreatedate, plcreateip) VALUES "
							+ "('" + lastName + "', '" + firstName + "', '" + ssn + "', '" + ScriptUUIDValue + presID + "', '" + Sidno + "', '"
							+ createWho + "', '" + Date1 + "', '" + District + "', '" + StuSite + "', " + "'" + Time + "', '" + ScheduledTime + "', '"
							+ ScheduledTimeCode + "', '" + note + "', '" + pltype + "', '" + actionCode + "', '" + Qty + "', '" + Dosageqty + "', '"
							+ Dosagetype + "', '" + now.getTime().toString() + "', " + "'" + createWho + "', '" + new java.util.Date().toString()
							+ "', '" + createIp + "')";
					if (TalveLio.health.heMedicationSystemLogic.getDebug()) {
						miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", sql);
					}
					dlink.executeUpdate(sql, true);
					//is a consultation logged?
					if (params.containsKey("ConsultationAction")) {
						String medicaid = "";
						String lateEntry = "false";
						if (params.containsKey("LateEntryConsultation")) {
							lateEntry = "true";
						}
						String CPTCodeS = StringUtil.scrub((String)params.get("cptCode"));
						if (actionCode.equals("0")) {
							medicaid = "T1502";
							if (params.containsKey("SaveAdminOTC")) {
								medicaid = CPTCodeS;
							}
						}
						String DXCodeS = StringUtil.scrub((String)params.get("dxcode"));
						String ReasonS = getConsultationReason(dlink, Date1, DXCodeS, sa);
						String ConsultationAction = StringUtil.scrub((String)params.get("ConsultationAction"));
						String updateRecord = "INSERT INTO consultation (cosidno, colname, cofname,"
								+ "comidname, cosuffix, cossn, coschool, codistrict, cograde, coscreendate, cotime, cocptcode, "
								+ "codxcode, coreason, coaction, conurse, colateentry, cochangedate,"
								+ "conurseid, cocreatedate, cocreatewho, cotimeout)" + " VALUES('" + Sidno + "', '" + lastName + "', '" + firstName
								+ "', '" + midName + "', '" + suffix + "', '" + ssn + "', '" + StuSite + "', '" + District + "', '" + grade + "', '"
								+ Date1 + "', '" + Time + "', '" + medicaid + "', '" + DXCodeS + "', '" + ReasonS + "', '" + ConsultationAction
								+ "', '" + Nurse + "', '" + lateEntry + "', '" + new java.util.Date().toString() + "', '" + NurseID + "', '"
								+ new java.util.Date().toString() + "', '" + createWho + "', '" + outTimeS + "')";
						dlink.executeUpdate(updateRecord);
						params.remove("ConsultationAction");
					}//if is a consultation logged?
				} catch (Exception ex) {
					miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", "insert failed \n " + sql + " "
							+ ex.toString());
					ex.printStackTrace();
				}
			} else {
				message += "<LI TYPE = disc>e002569 "+Qty+".  e002574<BR>";
				miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", " %% e002576");
			}
		} catch (Exception e) {
			message += "<LI TYPE = disc>e002579 " + e.getLocalizedMessage() + "<BR>";
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.insertPrescriptionLog()", e.getMessage(), e.getStackTrace());
		}
		return message;
	}

	/**
	 * This Method determines the reason for Consultation based upon the date and DX code
	 * 
	 * @param dlink DB Link.
	 * @param ConsultDate Date of consultation.
	 * @param DXCodeS DX Code of the prescription.
	 * @param sa secAdd object.
	 * @return the reason for the DX code, "" if none is found
	 */
	public static String getConsultationReason(PCLDataLink dlink, String ConsultDate, String DXCodeS, secAdd sa) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String determinationDate = "2015-10-01";// ICD-10 codes apply from this date on
		String ReasonS = "";
		String DxCodeManualEntryName = "medicaid_icd10_diagnosis_codes";
		String DxCodeTableName = "medicaid_icd10_diagnosis_codes";
		String oldDxCodeTableName = "medicaid_diagnosis_codes";
		try {
			java.util.Date ConsultChangeDate = sdf.parse(determinationDate);
			java.util.Date postDate = sdf.parse(ConsultDate);
			if (postDate.equals(ConsultChangeDate) || postDate.after(ConsultChangeDate)) {
				DxCodeManualEntryName = DxCodeTableName;
			} else {
				DxCodeManualEntryName = oldDxCodeTableName;
			}
			if (!DXCodeS.equals("")) {
				// look up the reason for the DX code
				manReader read = new manReader(sa, dlink);
				HashMap codes = read.getHashMap(DxCodeManualEntryName);
				if (codes.containsKey(DXCodeS)) {
					ReasonS = StringUtil.scrub((String)codes.get(DXCodeS));
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getConsultationReason()", e.getMessage(), e.getStackTrace());
		}
		return ReasonS;
	}
	
	
	/**
	 * This method checks the prescriptions and returns the next inactive prescription. If found: the existing ID is set
	 * to 'Empty' and the found ID is set to 'Active'.
	 *
	 * @param dlink Database link to be used
	 * @param sa secAdd Object
	 * @param Year Year of School (e.g. '2009-2010')
	 * @param District District ID
	 * @param Sidno Student ID
	 * @param prescriptionID Prescription ID
	 * @param prdosage Prescription dosage amount
	 * @param prdosageqty Prescription dosage quantity
	 * @param prroute Prescription route (e.g. oral, nasal)
	 * @param prdrugtype Prescription drug type (Desc/Prog1/Cnt1...)
	 * @return map with "nextPrescrID" (ID of the next inactive prescription, "0" if none found) and "message"
	 */
	public static HashMap getNextPrescription(PCLDataLink dlink, secAdd sa,
			String Year, String District, String Sidno, String prescriptionID, String prdosage, String prdosageqty, String prroute,
			String prdrugtype) {
		String nextPrescrID = "";
		String message = "";
		HashMap result=new HashMap();
		try {
			String PrTest = " and prdosage = '" + prdosage + "' and prdosageqty = '" + prdosageqty + "' and prroute = '" + prroute + "' and prdrugtype = '" + prdrugtype + "' ";
			String sql = " SELECT prprescriptionid, recnum "
					+ " FROM prescription "
					+ " WHERE prprescriptionid IN ( "
					+ " SELECT prprescriptionid from prescription "
					+ " WHERE prname = ( " + " SELECT prname from prescription "
					+ " WHERE prprescriptionid = '" + prescriptionID
					+ "'AND prsidno = '" + Sidno + "' and prdistrict = '" + District
					+ "' " + PrTest + " ) " + " AND prsidno = '" + Sidno
					+ "' and prdistrict = '" + District + "' " + PrTest
					+ " AND prstatus = 'Inactive')" 
					+ " AND prsidno = '" + Sidno
					+ "' and prdistrict = '" + District + "' " + PrTest
					+ " LIMIT 1 ";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first()) {// If one inactive presc of the same type
				nextPrescrID = StringUtil.scrub(rs.getString("prprescriptionid"));
				setStatus(dlink, sa, District, prescriptionID, "recnum", "Empty", Sidno);
                setStatus(dlink, sa, District, nextPrescrID, "recnum", "Active", Sidno);
			} else {
				nextPrescrID = "0";// If there are no more prescriptions
				message += "<LI TYPE = disc>e002580<BR>";
			}
		} catch (Exception e) {
			message += "<LI TYPE = disc>e002581: " + prescriptionID + ": "
					+ e.getLocalizedMessage() + "<BR>";
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getNextPrescription()", e.getMessage(), e.getStackTrace());
		}
		result.put("nextPrescrID", nextPrescrID);
		result.put("message", message);
		return result;
	}

	/**
	 * This method checks the prescriptions and returns the next inactive prescription. If found: the existing ID is set
	 * to 'Empty' and the found ID is set to 'Active'.
	 *
	 * @param dlink Database link to be used
	 * @param sa secAdd Object
	 * @param Year Year of School (e.g. '2009-2010')
	 * @param District District ID
	 * @param Sidno Student ID
	 * @param ScriptUUID Script UUID this prescription belongs to
	 * @param prescriptionID Prescription ID
	 * @return map with "nextPrescrID" (ID of the next inactive prescription, "0" if none found) and "message"
	 */
	public static HashMap getNextPrescription(PCLDataLink dlink, secAdd sa,
			String Year, String District, String Sidno, String ScriptUUID, String prescriptionID) {
		String nextPrescrID = "";
		String message = "";
		HashMap result=new HashMap();
		try {
			String sql = "SELECT prprescriptionid, prreceiveddate, recnum FROM prescription "
					   + "WHERE prdistrict = '" + District + "' "
					   + "AND prsidno = '" + Sidno + "' "
					   + "AND prscriptuuid = '" + ScriptUUID + "' "
					   + "AND prstatus = 'Inactive' order by prreceiveddate asc LIMIT 1";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first()) {// If one inactive presc of the same script
				nextPrescrID = StringUtil.scrub(rs.getString("prprescriptionid"));
				setStatus(dlink, sa, District, ScriptUUID, prescriptionID, "recnum", "Empty", Sidno);
                setStatus(dlink, sa, District, ScriptUUID, nextPrescrID, "recnum", "Active", Sidno);
			} else {
				nextPrescrID = "0";// If there are no more prescriptions
				message += "<LI TYPE = disc>e002582<BR>";
			}
		} catch (Exception e) {
			message += "<LI TYPE = disc>e002581: " + prescriptionID + ": "
					+ e.getLocalizedMessage() + "<BR>";
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getNextPrescription()", e.getMessage(), e.getStackTrace());
		}
		result.put("nextPrescrID", nextPrescrID);
		result.put("message", message);
		return result;
	}
	/**
	 * Sets the status of a prescription.
	 *
	 * @param dlink Database link to be used
	 * @param sa secAdd Object
	 * @param district District ID
	 * @param prescriptionID Prescription ID
	 * @param prescriptionRecnum prescription Recnum field name
	 * @param status Status as String
	 * @param sidno Student ID
	 */
	public static void setStatus(PCLDataLink dlink, secAdd sa, String district,
			String prescriptionID, String prescriptionRecnum, String status, String sidno) {
		String sql = " Update prescription "
				+ "SET prstatus = '"
				+ status
				+ "', prchangewho = '"
				+ sa.getUserName()
				+ "', prchangedate = '"
				+ new java.util.Date().toString()
				+ "', "
				+ "prchangeip = 'WebMedication-setStatus()' WHERE prprescriptionid = '"
				+ prescriptionID + "' and prsidno = '" + sidno + "' and prdistrict = '" + district + "'";
		miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.setStatus()", sql);
		try {
			dlink.executeUpdate(sql, true);
		} catch (Exception sqle) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.setStatus()", "error at setStatus(" + sql + ") " + sqle.toString());
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.setStatus()", sqle.getMessage(), sqle.getStackTrace());
		}
	}
	/**
	 * Sets the status of a prescription of a script.
	 *
	 * @param dlink Database link to be used
	 * @param sa secAdd Object
	 * @param district District ID
	 * @param ScriptUUID Script UUID this prescription belongs to
	 * @param prescriptionID Prescription ID
	 * @param prescriptionRecnum prescription Recnum field name
	 * @param status Status as String
	 * @param sidno Student ID
	 */
	public static void setStatus(PCLDataLink dlink, secAdd sa, String district, String ScriptUUID,
			String prescriptionID, String prescriptionRecnum, String status, String sidno) {
		String sql = " Update prescription "
				+ "SET prstatus = '"
				+ status
				+ "', prchangewho = '"
				+ sa.getUserName()
				+ "', prchangedate = '"
				+ new java.util.Date().toString()
				+ "', "
				+ "prchangeip = 'WebMedication-setStatus()' WHERE prprescriptionid = '"
				+ prescriptionID + "' and prsidno = '" + sidno + "' and prdistrict = '" + district + "' and prscriptuuid = '" + ScriptUUID + "'";
		miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.setStatus()", sql);
		try {
			dlink.executeUpdate(sql, true);
		} catch (Exception sqle) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.setStatus()", "error at setStatus(" + sql + ") " + sqle.toString());
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.setStatus()", sqle.getMessage(), sqle.getStackTrace());
		}
	}
}
