package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds the medication-related report tables (student medication history,
 * administration history), the homeroom lookup map, and the action-permission
 * map for the medication program.
 */
public class heMedicationSystemLogic {

/**
 * Builds one row per prescription for a student, either across the school year (byStudent) or for
 * a single script UUID, with quantity on hand and last given as of the evaluation date.
 */
private static PamsData StudentHistory(java.sql.Connection con, HashMap params, secAdd sa){

	PamsData result = new PamsData();
	Vector header = new Vector();

	header.addElement("studentName");
	header.addElement("schoolName");
	header.addElement("sthomeroom");
	header.addElement("prname");
	header.addElement("prrxnumber");
	header.addElement("prqtyreceived");
	header.addElement("Quantity");
	header.addElement("prfrequency");
	header.addElement("prdosage");
	header.addElement("lastgiven");
	header.addElement("prexpirationdate");
	header.addElement("prroute"); 
	header.addElement("prdrugtype");
	header.addElement("prapproved");
	header.addElement("prreceiveddate");
	header.addElement("prloggingnurse");
	header.addElement("prwitnessedbynurse");
	header.addElement("prreceivingnurse");
	header.addElement("prstatus");

	result.set_HEADER(header);

	PCLDataLink dlink = new PCLDataLink(con);

	try{

		String Year = StringUtil.scrub((String)params.get("Year"));
		String District = StringUtil.scrub((String)params.get("District"));
		String CurrentScriptUUID = StringUtil.scrub((String)params.get("CurrentScriptUUID"));
		String Sidno = StringUtil.scrub((String)params.get("StudentSidno"));
		String schoolName = StringUtil.scrub((String)params.get("SchoolName"));

		boolean byStudent = false;

		if(params.containsKey("byStudent")){
			byStudent = true;
		}

		//School year bounds; an evaluation date from the UI replaces the end date
		Vector temp = BuildYearStartEndDates(Year);
		String StartDate = StringUtil.scrub((String)temp.elementAt(0));
		String EndDate = StringUtil.scrub((String)temp.elementAt(1));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfUI = new SimpleDateFormat("MM/dd/yyyy");

		String evaluationDate = "";

		if(params.containsKey("Date")){
			String UIevalDate = StringUtil.scrub((String)params.get("Date"));
			if(!UIevalDate.equals("")){
				// The UI date is MM/dd/yyyy and is rewritten as yyyy-MM-dd for SQL; an unparsable
				// date throws, so the table comes back with only its header.
				java.util.Date testDate = sdfUI.parse(UIevalDate);
				evaluationDate = sdf.format(testDate);
				EndDate = evaluationDate;
			}
		}

		String currentDate = sdf.format(new java.util.Date());

		String sql = "";
		Vector sqlValues = new Vector();

		if(byStudent){

			String ScriptUUIDList = StringUtil.formatCSV(heMedicationSystemLogic.BuildScriptUUIDListForYear(dlink, Year, District, Sidno, false, sa));  //false: not limited to active prescriptions
			String IncludeScriptUUID = "";	//Scheduled entries are limited to these script UUIDs
			// When the list formats to only '' the IN clause is left out, and every scheduled
			// entry for the student matches.
			if(!ScriptUUIDList.equals("''")){
				IncludeScriptUUID = " AND prscriptuuid in (" + ScriptUUIDList + ")";
			}

			//Unscheduled entries must begin within the date range; scheduled entries are matched by script UUID
			String DateRange = " AND (((prscheduled is null or prscheduled = 'false') and prbegindate >= ? AND prbegindate <= ?) OR (prscheduled = 'true'" + IncludeScriptUUID + "))";
			// The placeholders run styear, stdistrict, prsidno, stldate, then the two prbegindate
			// bounds inside DateRange, so the values below must follow that order.
			sql = " SELECT distinct stfname, stlname, stschool, prprescriptionid, prname, prrxnumber, prfrequency, prqtyreceived, prdosage, prdosageqty, prexpirationdate, prroute, prdrugtype, sthomeroom, prapproved ,prreceiveddate, prloggingnurse, prwitnessedbynurse, prreceivingnurse, prstatus, prscriptuuid, prscheduled FROM prescription, stu0001 WHERE stsidno = prsidno AND styear = ? and stdistrict = ? and prdistrict = stdistrict " +
			"AND prsidno = ? AND (stldate is null or stldate >= ?)" + DateRange + " order by prname, prstatus";
			sqlValues.addElement(Year);
			sqlValues.addElement(District);
			sqlValues.addElement(Sidno);
			// Only student rows with no leave date, or a leave date today or later, are joined.
			sqlValues.addElement(currentDate.trim());
			sqlValues.addElement(StartDate);
			sqlValues.addElement(EndDate);
		}
		else {
			sql = " SELECT distinct stfname, stlname, stschool, prprescriptionid, prname, prrxnumber, prfrequency, prqtyreceived, prdosage, prdosageqty, prexpirationdate, prroute, prdrugtype, sthomeroom, prapproved ,prreceiveddate, prloggingnurse, prwitnessedbynurse, prreceivingnurse, prstatus, prscriptuuid, prscheduled FROM prescription, stu0001 WHERE stsidno = prsidno AND styear = ? and stdistrict = ? and prdistrict = stdistrict " +
			"AND prsidno = ? AND (stldate is null or stldate >= ?) AND prscriptuuid = ? order by prname, prstatus";
			sqlValues.addElement(Year);
			sqlValues.addElement(District);
			sqlValues.addElement(Sidno);
			sqlValues.addElement(currentDate.trim());
			sqlValues.addElement(CurrentScriptUUID);
		}

		miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", sql);
		ResultSet rs = executePrepared(con, sql, sqlValues);
		if(rs.first()){
			rs.beforeFirst();
			while(rs.next()){
				Vector rowV = new Vector();
				rowV.addElement(StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")));
				rowV.addElement(schoolName);
				if(StringUtil.scrub(rs.getString("sthomeroom")).equals("")){
					rowV.addElement("Not Assigned");
				}else{
					rowV.addElement(StringUtil.scrub(rs.getString("sthomeroom")));
				}
				rowV.addElement(StringUtil.scrub(rs.getString("prname")));
				rowV.addElement(StringUtil.scrub(rs.getString("prrxnumber")));

				//Scheduled prescription entry
				boolean Scheduled = false;
				String tempScheduled = StringUtil.scrub(rs.getString("prscheduled"));
				// Matches both "t" and "true"; anything else, including null, is unscheduled.
				if(tempScheduled.startsWith("t")) Scheduled = true;

				String ScriptUUID = StringUtil.scrub(rs.getString("prscriptuuid"));
				String tempPrescripID = StringUtil.scrub(rs.getString("prprescriptionid"));

				String qtyreceived = StringUtil.scrub(rs.getString("prqtyreceived"));
				// Numeric quantities are normalized through double, so "10" shows as "10.0";
				// non-numeric text is kept as it is.
				try{double startqty = Double.parseDouble(qtyreceived); rowV.addElement(String.valueOf(startqty));}catch(Exception e){rowV.addElement(qtyreceived);}


				String adminQty = StringUtil.scrub(rs.getString("prdosage"));
				String Dosage = StringUtil.scrub(rs.getString("prdosageqty"));
				String route = StringUtil.scrub(rs.getString("prroute"));
				String drugtype = StringUtil.scrub(rs.getString("prdrugtype"));

				double onHand = getQtyOnHandByDate(dlink, sa, Year, District, Sidno, ScriptUUID, tempPrescripID, evaluationDate);

				try{rowV.addElement(String.valueOf(onHand));}catch(Exception e){rowV.addElement(onHand);}

				String frequency = StringUtil.scrub(rs.getString("prfrequency"));

				//Scheduled entries show SCHED in place of the frequency
				if(Scheduled){
					frequency = "SCHED";
				}else{
					// A frequency of "0" means as needed and is shown as PRN.
					if(frequency.equals("0")){
						frequency = "PRN";						
					}
				}
				rowV.addElement(frequency);
				//No dosage shown for scheduled entries
				if(Scheduled){
					rowV.addElement("");
				}else{
					rowV.addElement(adminQty);
				}

				rowV.addElement(getLastGiven(dlink, sa, District, Sidno, ScriptUUID, tempPrescripID, evaluationDate));

				//No expiration date shown for scheduled entries
				if(Scheduled){
					rowV.addElement("");
				}else{
					rowV.addElement(StringUtil.scrub(rs.getString("prexpirationdate")));
				}

				rowV.addElement(route);
				rowV.addElement(drugtype);
				rowV.addElement(StringUtil.scrub(rs.getString("prapproved")));
				rowV.addElement(StringUtil.scrub(rs.getString("prreceiveddate")));
				rowV.addElement(StringUtil.scrub(rs.getString("prloggingnurse")));
				rowV.addElement(StringUtil.scrub(rs.getString("prwitnessedbynurse")));
				rowV.addElement(StringUtil.scrub(rs.getString("prreceivingnurse")));
				rowV.addElement(StringUtil.scrub(rs.getString("prstatus")));
				result.addRow(rowV);
			}

		}
	}
	catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.StudentHistory()", e.getMessage(), e.getStackTrace());
	}

	// Runs even after an exception, so partial results are still sorted; the index is a position
	// in the header, so reordering the header changes the sort key.
	result.reverseSortData(8);
	return result;
}

/**
 * Lists the administration log entries for one script UUID on the selected date.
 */
private static PamsData AdministerHistory(java.sql.Connection con, HashMap params, secAdd sa){

	PamsData result = new PamsData();
	Vector header = new Vector();

	header.addElement("studentName");
	header.addElement("schoolName");
	header.addElement("prname");
	header.addElement("pladministered");
	header.addElement("pladministeredtime");
	header.addElement("pladministeredby");
	header.addElement("plcreatets");
	header.addElement("pldosage");
	header.addElement("plstatus");
	header.addElement("plnote");

	result.set_HEADER(header);

	PCLDataLink dlink = new PCLDataLink(con);

	try{

		HashMap tempHM = new HashMap();
		Vector manentry = new Vector();
		manentry.addElement("MedAdministerActions");
		manentry.addElement("MedEOYActions");
		manentry.addElement("MedOTCActions");

		tempHM.put("indexes", manentry);
		// Action codes are loaded once per call and scanned for each row.
		PamsData manCodes = SetupValue.getManuals(tempHM, sa);

		String Year = StringUtil.scrub((String)params.get("Year"));
		String District = StringUtil.scrub((String)params.get("District"));
		String CurrentScriptUUID = StringUtil.scrub((String)params.get("CurrentScriptUUID"));
		String PrescriptionID = StringUtil.scrub((String)params.get("PrescriptionID"));
		String Sidno = StringUtil.scrub((String)params.get("StudentSidno"));
		String schoolName = StringUtil.scrub((String)params.get("SchoolName"));
		String Date = StringUtil.scrub((String)params.get("selectedDate"));

		String sql = "SELECT distinct stfname, stlname, stschool, prname, plprescriptionid, pladministered, pladministeredtime, pladministeredby, plcreatets, pldosage, plstatus, pltype, plnote FROM prescription, stu0001, prescriptionlog " +
		"WHERE stsidno = prsidno AND styear = ? AND stdistrict = ? AND prdistrict = stdistrict AND pldistrict = stdistrict " + 
		"AND stsidno = ? AND prsidno = stsidno AND plsidno = stsidno " +
		"AND prscriptuuid = ? AND plscriptuuid = prscriptuuid " +
		"AND pladministered = ? AND (stldate is null or stldate > ?)";

		Vector sqlValues = new Vector();
		sqlValues.addElement(Year);
		sqlValues.addElement(District);
		sqlValues.addElement(Sidno);
		sqlValues.addElement(CurrentScriptUUID);
		// The selected date is bound twice: as the administered date and as the leave-date cutoff,
		// where students must leave strictly after it.
		sqlValues.addElement(Date);
		sqlValues.addElement(Date);

		ResultSet rs = executePrepared(con, sql, sqlValues);
		if(rs.first()){
			rs.beforeFirst();
			while(rs.next()){
				Vector rowV = new Vector();
				rowV.addElement(StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")));
				rowV.addElement(schoolName);
				rowV.addElement(StringUtil.scrub(rs.getString("prname")));
				rowV.addElement(Date);
				rowV.addElement(StringUtil.scrub(rs.getString("pladministeredtime")));
				rowV.addElement(StringUtil.scrub(rs.getString("pladministeredby")));
				// Not scrubbed, so a null timestamp stays null in the row.
				rowV.addElement(rs.getString("plcreatets"));
				rowV.addElement(StringUtil.scrub(rs.getString("pldosage")));

				String status = "";

				String pltype = StringUtil.scrub(rs.getString("pltype"));
				String plstatus = StringUtil.scrub(rs.getString("plstatus"));

				// Types 2 and 3 have fixed labels and skip the action-code lookup.
				if(pltype.equals("2")){
					status = "Disposed";
				}
				else if(pltype.equals("3")){
					status = "Picked Up";
				}

				//Other types take their description from the medication action codes
				if(status.equals("") && manCodes.first()){
					manCodes.beforeFirst();
					boolean found = false;
					// The scan stops at the first matching code, so if a code appears in more than
					// one manual, the first one returned wins.
					while(manCodes.next() && !found){
						if(plstatus.equals(StringUtil.scrub(manCodes.getString("Code")))){
							status = StringUtil.scrub(manCodes.getString("Description"));
							found = true;
						}
					}
					if(!found){
						// An unmatched status shows its raw code, so "X" becomes "X-Unknown".
						status = plstatus + "-Unknown";
					}
				}

				rowV.addElement(status);
				rowV.addElement(StringUtil.scrub(rs.getString("plnote")));
				result.addRow(rowV);
			} 
		}
	}
	catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.AdministerHistory()", e.getMessage(), e.getStackTrace());
	}

	return result;
}

/**
 * Maps each student number to a homeroom for the given year and district; an empty SidnoList
 * includes every student.
 */
public static HashMap BuildHomeroomMap(PCLDataLink dlink, secAdd sa, String Year, String District, String SidnoList){

	HashMap hrMap = new HashMap();

	try{

		String query = "";
		ResultSet rs = null;

		String SidnoSection = "";

		SidnoList = StringUtil.formatCSV(StringUtil.scrub(SidnoList));
		if(!SidnoList.equals("''")){
			SidnoSection = " AND stsidno in (" + SidnoList + ")";
		}

		// Year and District are inlined with single quotes doubled; SidnoList is inlined as
		// formatted by formatCSV.
		query = "select stsidno, sthomeroom, stedate, stldate from stu0001 where styear = '" + quoteLiteral(Year) + "' and stdistrict = '" + quoteLiteral(District) + "'" + SidnoSection + " order by stsidno, stldate desc, stedate";

		rs = dlink.executeQuery(query);
		if(rs.first()){
			rs.beforeFirst();

			//First row per student wins (latest leave date)
			while(rs.next()){
				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				// On PostgreSQL, descending order puts null leave dates first, so a still-enrolled
				// row wins over older ones.
				if(!hrMap.containsKey(sidno)){
					hrMap.put(sidno, StringUtil.scrub(rs.getString("sthomeroom")));
				}
			}

		}
	}
	catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.BuildHomeroomMap()", e.getMessage(), e.getStackTrace());}

		return hrMap;
	}
	
	/**
	 * Returns "Medication.<action>" to permission for the current user's active rows; on any error
	 * the map holds whatever was read before the failure.
	 */
	private static HashMap getActionPermission(java.sql.Connection con, HashMap param, secAdd sa){
		
		PCLDataLink dlink = new PCLDataLink(con);
		String district = "";
		String year = "";
		HashMap actionHM = new HashMap();
		
		if(param.containsKey("District")){
			district = StringUtil.scrub((String)param.get("District"));
		}
		if(param.containsKey("Year")){
			year = StringUtil.scrub((String)param.get("Year"));
		}
		String userName = StringUtil.scrub(sa.getUserName());
		
		try{
			String sqlAD = "SELECT adprogram,adaction,adactionperm FROM adminpass WHERE addistrict = ? and upper(aduser) = ? AND adprogram = 'Medication' and adaction is not null and btrim(adaction) != '' and (adinactive is null or adinactive = false)";
			Vector sqlValues = new Vector();
			sqlValues.addElement(district);
			// Uppercased to match upper(aduser), so the user match ignores case.
			sqlValues.addElement(userName.toUpperCase());
			ResultSet rsAD = executePrepared(con, sqlAD, sqlValues);
			if(rsAD.first()){
				rsAD.beforeFirst();
				while(rsAD.next()){
					if(!StringUtil.scrub(rsAD.getString("adaction")).equals("")){
						// A later row for the same action overwrites an earlier one.
						actionHM.put(StringUtil.scrub(rsAD.getString("adprogram")) + "." + StringUtil.scrub(rsAD.getString("adaction")),StringUtil.scrub(rsAD.getString("adactionperm")));
					}	
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return actionHM;
	}
	
	private static ResultSet executePrepared(java.sql.Connection con, String sql, Vector values) throws java.sql.SQLException {
		// A scrollable result is required because callers test for rows with first() and then
		// rewind with beforeFirst().
		java.sql.PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < values.size(); i++){
			// Each value is bound with Types.OTHER so the server infers the column type from the
			// placeholder; the order of the values must match the order of the ? marks.
			ps.setObject(i + 1, values.elementAt(i), java.sql.Types.OTHER);
		}
		return ps.executeQuery();
	}
	
	private static String quoteLiteral(String value){
		// A null value becomes ""; each quote is doubled, so a'b becomes a''b.
		return value == null ? "" : value.replace("'", "''");
	}
	
}
