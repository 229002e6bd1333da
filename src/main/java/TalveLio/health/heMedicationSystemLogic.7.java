package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class heMedicationSystemLogic {

	private static String UpdatePrescriptionSet(PCLDataLink dlink, HashMap param, PamsData updatedata, secAdd sa) {
		if (getDebug()) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " UpdatePrescriptionSet");
		}
		
		String ErrorString = "";
		
		try {
			if (updatedata.first()) {
				StringUtil.scrub((String)param.get("Year"));
				String District = StringUtil.scrub((String)param.get("District"));
				StringUtil.scrub((String)param.get("isNurse"));
				
				String Sidno = StringUtil.scrub(updatedata.getString("stsidno"));
				StringUtil.scrub(updatedata.getString("stschool"));
				StringUtil.scrub(updatedata.getString("strecnum"));
				String prescriptionName = StringUtil.scrub(updatedata.getString("prname"));
				String prescriptionID = StringUtil.scrub(updatedata.getString("prprescriptionid"));
				String CurrentScriptUUID = StringUtil.scrub((String)param.get("CurrentScriptUUID"));
				
				
				String DayOfWeek = StringUtil.scrub(updatedata.getString("DayOfWeek"));
				
				String mon = "N";
				String tue = "N";
				String wed = "N";
				String thu = "N";
				String fri = "N";
				String sat = "N";
				String sun = "N";
				
				if (DayOfWeek.contains("Monday")) { mon = "Y"; }
				if (DayOfWeek.contains("Tuesday")) { tue = "Y"; }
				if (DayOfWeek.contains("Wednesday")) { wed = "Y"; }
				if (DayOfWeek.contains("Thursday")) { thu = "Y"; }
				if (DayOfWeek.contains("Friday")) { fri = "Y"; }
				if (DayOfWeek.contains("Saturday")) { sat = "Y"; }
				if (DayOfWeek.contains("Sunday")) { sun = "Y"; }
				
				String frequency = StringUtil.scrub(updatedata.getString("prfrequency"));
				String times = "";
				String currentTimes = StringUtil.scrub(updatedata.getString("prtimes"));
				if (frequency.equals("PRN") | frequency.equals("0")) { times = "As Needed"; }
				if (!currentTimes.equals("")) {
					if (currentTimes.contains(",")) {
						times = currentTimes.replaceAll(",", "|");
					} else {
						times = currentTimes;
					}
				} else {
					times = "As Needed";
				}

				String prdosagetype = StringUtil.scrub(updatedata.getString("prdosagetype"));
				if (prdosagetype.contains(" ")) {
					prdosagetype = prdosagetype.substring(0,prdosagetype.indexOf(" ")).trim();
				}

				String sql = "UPDATE prescription SET " +
						"prname = '" + prescriptionName + "', " +
						"prdrfname = '" + StringUtil.scrub(updatedata.getString("prdrfname")) + "', " +
						"prdrlname = '" + StringUtil.scrub(updatedata.getString("prdrlname")) + "', " +
						"prdrphone = '" + StringUtil.scrub(updatedata.getString("prdrphone")) + "', " +
						"prmedexpirationdate = " + checkDate(StringUtil.scrub(updatedata.getString("prmedexpirationdate"))) + ", " +
						"prdosage = '" + StringUtil.scrub(updatedata.getString("prdosage")) + "', " +
						"prdosageqty = '" + StringUtil.scrub(updatedata.getString("prdosageqty")) + "', " +
						"prdosagetype = '" + prdosagetype + "', " +
						"prroute = '" + StringUtil.scrub(updatedata.getString("prroute")) + "', " +
						"prdrugtype = '" + StringUtil.scrub(updatedata.getString("prdrugtype")) + "', " +
						"prfrequency = '" + StringUtil.scrub(updatedata.getString("prfrequency")) + "', " +
						"prdesiredeffect = '" + StringUtil.scrub(updatedata.getString("prdesiredeffect")) + "', " +
						"pradverseeffect = '" + StringUtil.scrub(updatedata.getString("pradverseeffect")) + "', " +
						"prspecialinstructions = '" + StringUtil.scrub(updatedata.getString("prspecialinstructions")) + "', " +
						"prexpirationdate = " + checkDate(StringUtil.scrub(updatedata.getString("prexpirationdate"))) + ", " +
						"prchangewho = '" + sa.getUserName() + "', " +
						"prchangedate = '" + new Date().toString() + "', " +
						"prchangeip = 'WebMedication-UpdatePrescriptionSet()', " +
						"prmonday = '" + mon + "', " +
						"prtuesday = '" + tue + "', " +
						"prwednesday = '"+ wed + "', " +
						"prthursday = '" + thu + "', " +
						"prfriday = '" + fri + "', " +
						"prsaturday = '"+ sat + "', " +
						"prsunday = '" + sun + "', " +
						"prtimes = '" + times + "', " +
						"prbegindate = " + checkDate(StringUtil.scrub(updatedata.getString("prbegindate"))) + " " +
						"WHERE prname = " +
						"(SELECT prname from prescription where prprescriptionid = '" + prescriptionID + "' and prdistrict = '" + District + "' AND prsidno = '" + Sidno + "') " +
						"AND prsidno = '" + Sidno + "' and prdistrict = '" + District + "' " +
						"AND prprescriptionid = '" + prescriptionID + "' AND prscriptuuid = '" + CurrentScriptUUID + "' " +

						"AND prfrequency = " + 
						"(SELECT prfrequency from prescription where prprescriptionid = '" + prescriptionID + "' and prdistrict = '" + District + "' AND prsidno = '" + Sidno + "') " +

						"AND prtimes = " + 
						"(SELECT prtimes from prescription where prprescriptionid = '" + prescriptionID + "' and prdistrict = '" + District + "' AND prsidno = '" + Sidno + "') " +

						"AND prdosage = " + 
						"(SELECT prdosage from prescription where prprescriptionid = '" + prescriptionID + "' and prdistrict = '" + District + "' AND prsidno = '" + Sidno + "') ";

				int num = dlink.executeUpdate(sql);
				if (getDebug()) {
					miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "heMedicationSystemLogic.UpdatePrescriptionSet():: updated " + num + " recs");
				}
			}
		} catch (Exception e) {
			ErrorString = "e002568: " + e.getMessage();
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.UpdatePrescriptionSet()", e.getMessage(), e.getStackTrace());
		}

		return ErrorString;
	}

	private static int getNextSequenceNumber(PCLDataLink dlink, String District, String sidno,
            String PrName, String AdminQty, String Route, String Dosage, String DrugType, secAdd sa) {
            
		if (getDebug()) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " getNextSequenceNumber");
		}
           
		String sequence = "1";
		String sql = " SELECT prsequence FROM prescription WHERE prsidno = '" + sidno +
		"' and prdistrict = '" + District + "' " +
		"and prname = '" + PrName +
		"' and prdosage = '" + AdminQty + "' and prroute = '" + Route +
		"' and prdosageqty = '" + Dosage +
		"' and prdrugtype = '" + DrugType + 
		"' order by prsequence asc";

		try {
			ResultSet rs = dlink.executeQuery(sql, true);

			rs.beforeFirst();
			while(rs.next()) {
				sequence = String.valueOf(rs.getString("prsequence")).trim();
			}
		} catch(SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), "error at getSequenceNumber(" + PrName + ") ", e.getMessage(), e.getStackTrace());
		}
		return Integer.parseInt(sequence) + 1;
	}

	private static int getNextSequenceNumber(PCLDataLink dlink, String District, String sidno,
            String ScriptUUID, secAdd sa) {
            
		if (getDebug()) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " getNextSequenceNumber");
		}
           
		String sequence = "1";
		String sql = " SELECT prsequence FROM prescription WHERE prsidno = '" + sidno +
		"' and prdistrict = '" + District + "' " +
		"and prscriptuuid = '" + ScriptUUID +
		"' order by prsequence asc";

		try {
			ResultSet rs = dlink.executeQuery(sql, true);

			rs.beforeFirst();
			while(rs.next()) {
				sequence = String.valueOf(rs.getString("prsequence")).trim();
			}
		} catch(SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), "error at getSequenceNumber(" + ScriptUUID + ") ", e.getMessage(), e.getStackTrace());
		}
		return Integer.parseInt(sequence) + 1;
	}
	
	private static String checkDate(String date) {
		if (getDebug()) {
			miscLogFile.log(" ", "heMedicationSystemLogic", getLogicClass() + " checkDate");
		}
		if (date.equals("")) {
			date = null;
		} else {
			date = "'" + date + "'";
		}
		return date;
	}

	private static PamsData CallAdminCalendarLoad(Connection con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector row;
		Vector head = new Vector();
		head.addElement("message");
		head.addElement("activePrescriptionID");
		head.addElement("activePrescriptionRecnum");
		head.addElement("activePrescriptionQtyOnHand");
		head.addElement("SpecialInstructions");
		head.addElement("adminCalTable");
		result.set_HEADER(head);

		try {
			HashMap activePrescMap = ValidatePrescriptionStatus(con, params, sa);

			PamsData table = LoadAdministrationCalendarDialog(con, params, sa);

			row = new java.util.Vector();
			row.addElement(StringUtil.scrub((String)activePrescMap.get("message")));
			row.addElement(StringUtil.scrub((String)activePrescMap.get("activePrescriptionID")));
			row.addElement(StringUtil.scrub((String)activePrescMap.get("activePrescriptionRecnum")));
			row.addElement(StringUtil.scrub((String)activePrescMap.get("activePrescriptionQtyOnHand")));
			
			try {
				PCLDataLink dlink = new PCLDataLink(con);
				String District = StringUtil.scrub((String)params.get("District"));
				String CurrentScriptUUID = StringUtil.scrub((String)params.get("CurrentScriptUUID"));
				String Sidno = StringUtil.scrub((String)params.get("StudentSidno"));
				String prescriptionID = StringUtil.scrub((String)params.get("PrescriptionID"));
				
				String query = "select prspecialinstructions from prescription where prdistrict = '" + District + "' and prsidno = '" + Sidno + "' and prscriptuuid = '" + CurrentScriptUUID + "' and prstatus = 'Active' limit 1;";
				ResultSet rs = dlink.executeQuery(query);
				if (rs.first()) {
					row.addElement(StringUtil.scrub(rs.getString("prspecialinstructions")));
				} else {
					query = "select prspecialinstructions from prescription where prdistrict = '" + District + "' and prsidno = '" + Sidno + "' and prscriptuuid = '" + CurrentScriptUUID + "' and prprescriptionid = '" + prescriptionID + "' limit 1;";
					ResultSet rs2 = dlink.executeQuery(query);
					if (rs2.first()) {
						row.addElement(StringUtil.scrub(rs2.getString("prspecialinstructions")));
					} else {
						row.addElement("");
					}
				}
			} catch (Exception e) {
				row.addElement("");
				miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.CallAdminCalendarLoad()", "Error trying to gather the special instructions.");
				miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.CallAdminCalendarLoad()", e.getMessage(), e.getStackTrace());
			}
			row.addElement(table);
			result.addRow(row);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.CallAdminCalendarLoad()", "Error trying to build Medication System's Administer Data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.CallAdminCalendarLoad()", e.getMessage(), e.getStackTrace());
		}
		return result;
	}

	private static PamsData LoadAdministrationCalendarDialog(Connection con, HashMap params, secAdd sa) {
		if (getDebug()) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " LoadAdministrationCalendarDialog");
		}
		PamsData result = new PamsData();
		
		PCLDataLink dlink = new PCLDataLink(con);
		Vector header = new Vector();
		Vector data = new Vector();
		String[][] AdminCalendar = new String[12][31];


		header.addElement("month");
		for (int i=0; i < 31; i++) {
			header.addElement("day"+(i+1));
			header.addElement("day"+(i+1)+"color");
		}

		try {
			String Year = StringUtil.scrub((String)params.get("Year"));
			String District = StringUtil.scrub((String)params.get("District"));
			String StuSite = StringUtil.scrub((String)params.get("StudentSchool"));

			String CurrentScriptUUID = StringUtil.scrub((String)params.get("CurrentScriptUUID"));
			String prescriptionID = StringUtil.scrub((String)params.get("PrescriptionID"));
			String Sidno = StringUtil.scrub((String)params.get("StudentSidno"));
			String adminQty = StringUtil.scrub((String)params.get("prdosage"));
			String dosageQty = StringUtil.scrub((String)params.get("prdosageqty"));
			String drugtype = StringUtil.scrub((String)params.get("prdrugtype"));
			String route = StringUtil.scrub((String)params.get("Route"));
			boolean ViewOldLogRecords = false;
			if (params.containsKey("ViewOldLogRecords")) { ViewOldLogRecords = true; }

			Vector temp = BuildYearStartEndDates(Year);

			String StartDate = StringUtil.scrub((String) temp.elementAt(0));
			String EndDate = StringUtil.scrub((String) temp.elementAt(1));

			AdminCalendar = getHolidays(dlink, Year, District, StuSite, sa);

			String sql = "";
			String PrTest = " and prdosage = '" + adminQty + "' and prdosageqty = '" + dosageQty + "' and prroute = '" + route + "' and prdrugtype = '" + drugtype + "' ";
			if (ViewOldLogRecords) {
				sql = "SELECT plsidno, plprescriptionid,pladministered, plstatus, pldosage, recnum FROM prescriptionlog WHERE " +
				"pldistrict = '" + District + "' and plsidno = '" + Sidno + "' " + "AND plscriptuuid = '" + CurrentScriptUUID + "' AND plprescriptionid = '" + prescriptionID + "' " +
				"AND (pladministered > '" + StartDate + "' AND pladministered < '" + EndDate + "')";
			} else {
				sql = "SELECT plsidno, plprescriptionid,pladministered, plstatus, pldosage, recnum FROM prescriptionlog WHERE " +
				"pldistrict = '" + District + "' and plsidno = '" + Sidno + "' " +
				"AND plscriptuuid = '" + CurrentScriptUUID + "' " +
				"AND (pladministered > '" + StartDate + "' AND pladministered < '" + EndDate + "')";
			}

			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.LoadAdministrationCalendarDialog()", "Administration Query: " + sql);
			ResultSet rs = dlink.executeQuery(sql);
			if (getDebug()) {
				miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic" , sql);	
			}
			
			if (rs.first()) {
				rs.last();
				rs.getRow();
				rs.beforeFirst();
				
				int day = 0;
				int month = 0;
				int oldDay = 0;
				int oldMonth = 0;
				int totalAdmin = 0;
				int year = 0;
				while(rs.next()) {
					day = Integer.parseInt(rs.getString("pladministered").substring(8));
					month = Integer.parseInt(rs.getString("pladministered").substring(5,7));
					year = Integer.parseInt(rs.getString("pladministered").substring(0,4));
					

					if ((day != oldDay) || (month != oldMonth)) {
						oldDay = day;
						oldMonth = month;
						totalAdmin = 0;
					}
					String newStatus = StringUtil.scrub(rs.getString("plstatus"));
					if (newStatus.equals("0")) { totalAdmin++; }

					if ((AdminCalendar[month-1][day-1]) != null && CheckNumberValue(AdminCalendar[month-1][day-1]) && CheckNumberValue(newStatus)) {
						AdminCalendar[month-1][day-1] = IncrementAdminCount(AdminCalendar[month-1][day-1]);
					} else if (AdminCalendar[month-1][day-1] == null) {
						if (CheckNumberValue(newStatus)) {
							AdminCalendar[month-1][day-1] = totalAdmin + "";
						} else {
							AdminCalendar[month-1][day-1] = newStatus;
						}
					} else if (AdminCalendar[month-1][day-1] != null && !CheckNumberValue(AdminCalendar[month-1][day-1]) && CheckNumberValue(newStatus)) {
						if (AdminCalendar[month-1][day-1] != null && (!AdminCalendar[month-1][day-1].equals("PU") && !AdminCalendar[month-1][day-1].equals("DI"))) {
							AdminCalendar[month-1][day-1] = totalAdmin + "";
						}
					} else if (AdminCalendar[month-1][day-1] != null && CheckNumberValue(AdminCalendar[month-1][day-1]) && !CheckNumberValue(newStatus)) {
						if (AdminCalendar[month-1][day-1] != null && (newStatus.equals("PU") || newStatus.equals("DI") || newStatus.equals("MP"))) {
							AdminCalendar[month-1][day-1] = newStatus;
						}
					} else if (CheckNumberValue(newStatus)) {
						AdminCalendar[month-1][day-1] = totalAdmin + "";
					} else {
						AdminCalendar[month-1][day-1] = newStatus;
					}
				}
			}

			// Highlight today's date
			Date TodaysDate = new Date();
			GregorianCalendar TodaysCalendar = new GregorianCalendar();
			TodaysCalendar.setTime(TodaysDate);
			// These are API calls, they start at 0-11
			int CurrentMonth = TodaysCalendar.get(Calendar.MONTH);
			int CurrentDayOfTheMonth = TodaysCalendar.get(Calendar.DATE)-1;

			// These should be in order of July through June
			String[] months = {"July", "August", "September", "October", "November", "December", "January", "February", "March", "April", "May", "June"};
			int[] monthNum = {6,7,8,9,10,11,0,1,2,3,4,5};
			for (int m=0; m < 12; m++) {
				java.util.Vector rowV = new java.util.Vector();
				rowV.addElement(months[m]);
				for (int d=0; d < 31; d++) {
					String value = StringUtil.scrub(AdminCalendar[monthNum[m]][d]);
					String color = "";
					if (value.equals("Z")) {
						color = "blackCell";
					} else if (CheckNumberValue(value)) {
						color = "emerald";
					} else if (monthNum[m]==CurrentMonth && d==CurrentDayOfTheMonth) {
						color = "darkBlue";
					}
					rowV.addElement(AdminCalendar[monthNum[m]][d]);
					rowV.addElement(color);
				}
				data.addElement(rowV);
			}

		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.LoadAdministrationCalendarDialog()", "Error trying to build Medication System's Administration Calendar Data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.LoadAdministrationCalendarDialog()", e.getMessage(), e.getStackTrace());
		}
		result.set_HEADER(header);
		result.set_ROWS(data);
		return result;
	}
}
