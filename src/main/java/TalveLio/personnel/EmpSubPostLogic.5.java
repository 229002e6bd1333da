package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscPreferences;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class EmpSubPostLogic {

	private static PamsData saveDistrictDefaults(Connection con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();

		// Set up the response
		Vector header = new Vector();
		header.addElement("PayPeriodMessage");
		header.addElement("PayPeriodTable");
		result.set_HEADER(header);

		// Other Setups
		PCLDataLink dlink = new PCLDataLink(con);
		try {
			String schYear = "";
			String district = StringUtil.scrub((String) params.get("district"));

			// District 900 saves on behalf of the requested district
			String secdistrict = sa.getDistrict();
			if (secdistrict.equals("900")) {
				secdistrict = district;
			}

			miscPreferences updatePreferneces = new miscPreferences(secdistrict, "700", "System", "peEmpSubPost",
					dlink);

			if (params.containsKey("Vendor")) {
				String defaultValue = StringUtil.scrub((String) params.get("Vendor"));
				updatePreferneces.setPreference("Vendor", defaultValue);
			}
			if (params.containsKey("DefaultReason")) {
				String defaultValue = StringUtil.scrub((String) params.get("DefaultReason"));
				updatePreferneces.setPreference("DefaultReason", defaultValue);
			}
			if (params.containsKey("DefaultSubFund")) {
				String defaultValue = StringUtil.scrub((String) params.get("DefaultSubFund"));
				updatePreferneces.setPreference("DefaultSubFund", defaultValue);
			}
			if (params.containsKey("DefaultCode")) {
				String defaultValue = StringUtil.scrub((String) params.get("DefaultCode"));
				updatePreferneces.setPreference("DefaultCode", defaultValue);
			}
			if (params.containsKey("DefaultClass")) {
				String defaultValue = StringUtil.scrub((String) params.get("DefaultClass"));
				updatePreferneces.setPreference("DefaultClass", defaultValue);
			}
			if (params.containsKey("IllegalCode")) {
				String defaultValue = StringUtil.scrub((String) params.get("IllegalCode"));
				updatePreferneces.setPreference("IllegalCode", defaultValue);
			}
			if (params.containsKey("IllegalClass")) {
				String defaultValue = StringUtil.scrub((String) params.get("IllegalClass"));
				updatePreferneces.setPreference("IllegalClass", defaultValue);
			}
			if (params.containsKey("ReqSubFund")) {
				String defaultValue = StringUtil.scrub((String) params.get("ReqSubFund"));
				updatePreferneces.setPreference("ReqSubFund", defaultValue);
			}
			if (params.containsKey("ReqCode")) {
				String defaultValue = StringUtil.scrub((String) params.get("ReqCode"));
				updatePreferneces.setPreference("ReqCode", defaultValue);
			}
			if (params.containsKey("ReqClass")) {
				String defaultValue = StringUtil.scrub((String) params.get("ReqClass"));
				updatePreferneces.setPreference("ReqClass", defaultValue);
			}
			if (params.containsKey("SubWorkHoursLimit")) {
				String defaultValue = StringUtil.scrub((String) params.get("SubWorkHoursLimit"));
				updatePreferneces.setPreference("SubWorkHoursLimit", defaultValue);
			}
			if (params.containsKey("staff")) {
				String ignoreStaff = StringUtil.scrub((String) params.get("staff"));
				updatePreferneces.setPreference("staff", ignoreStaff);
			}

			// Save the pay periods as well
			result = savePayPeriods(con, params, sa);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.saveDistrictDefaults()",
					"Error trying to save the District Defaults.");
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.saveDistrictDefaults()", e.getMessage(),
					e.getStackTrace());
		}

		return result;
	}

	private static PamsData savePayPeriods(Connection con, HashMap params,
			secAdd sa) {
		PamsData result = new PamsData();

		// Set up the response
		Vector head = new Vector();
		head.addElement("PayPeriodMessage");
		head.addElement("PayPeriodTable");
		result.set_HEADER(head);

		// Other Setups
		PCLDataLink dlink = new PCLDataLink(con);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String message = "";
		try {
			boolean saveSingle = false;
			if (params.containsKey("saveSingePayPeriod")) {
				saveSingle = true;
			}

			// Build the pamsdata
			PamsData payPeriodData = (PamsData) params.get("PayPeriodTable");

			// Get District Values
			String district = StringUtil.scrub((String) params
					.get("district"));
			String secDistrict = sa.getDistrict();

			// Only save when the table has rows
			if (payPeriodData.first()) {
				payPeriodData.beforeFirst();

				// Start with deleting all the old data
				if (!saveSingle) {
					try {
						String delete = "delete from paypddates where ppdistrict = '"
								+ district + "'";
						dlink.execute(delete);
					} catch (Exception e) {
						message += "<LI TYPE = disc>Exception was thrown trying to delete the old Pay Periods: "
								+ e.getMessage();
						miscLogFile
								.log(sa.getUserName(),
										"EmpSubPostLogic.savePayPeriods()",
										"Error trying to delete the existing pay periods.");
					}
				}

				// Save the new data
				while (payPeriodData.next()) {
					String query = "";
					try {
						// Get Data
						String recnum = StringUtil.scrub(payPeriodData
							.getString("recnum"));
						String tempNum = StringUtil.scrub(payPeriodData
								.getString("ppperiod"));
						
						java.util.Date startD = (Date) payPeriodData.getObject("ppfromdate");
						String startDateS = sdf.format(startD); 
						java.util.Date endD = (Date) payPeriodData.getObject("pptodate");
						String endDateS = sdf.format(endD); 
						java.util.Date closeD = (Date) payPeriodData.getObject("ppclosedate");
						String closeDateS = "null";
						if(closeD != null) {
							closeDateS = "'" + sdf.format(closeD) + "'";
						}
						
						if (!saveSingle) {
							query = "insert into paypddates " + "(ppperiod, ppfromdate, pptodate, ppclosedate, ppdistrict) "
									+ "VALUES " + "('" + tempNum
									+ "', '" + startDateS + "', '" + endDateS
									+ "', " + closeDateS + ", '" + district
									+ "')";
						} else {
							if (!recnum.equals("")) {
								query = "update paypddates set " + "ppperiod = '"
									+ tempNum 
									+ "', ppfromdate = '"
									+ startDateS
									+ "', pptodate = '"
									+ endDateS
									+ "', ppclosedate = "
									+ closeDateS
									+ " "
									+ "where ppdistrict = '"
									+ district
									+ "' and "
									+ "recnum = '" + recnum + "'";
							} else {
								query = "insert into paypddates " + "(ppperiod, ppfromdate, pptodate, ppclosedate, ppdistrict) "
										+ "VALUES " + "('" + tempNum
										+ "', '" + startDateS + "', '" + endDateS
										+ "', " + closeDateS + ", '" + district
										+ "')";
							}
						}
						dlink.execute(query);
						if (getDebug())
							System.out.println(query);
					} catch (Exception ex) {
						message += "<LI TYPE = disc>Exception was thrown inserting/updating the Pay Periods: "
								+ ex.getMessage();
						miscLogFile
								.logStackTrace(sa.getUserName(),
										"EmpSubPostLogic.savePayPeriods()",
										query + " :: " + ex.getMessage(), ex
												.getStackTrace());
					}
				}
			}

			message += UpdatePayPeriodNumbers(dlink, district, sa);

			PamsData table = buildPayPeriodData(dlink, district, sa);

			Vector rowT = new Vector();
			rowT.addElement(message);
			rowT.addElement(table);
			result.addRow(rowT);
		} catch (Exception e) {
			message += "<LI TYPE = disc>Exception was thrown in savePayPeriods(): "
					+ e.getMessage();
			miscLogFile.log(sa.getUserName(),
					"EmpSubPostLogic.savePayPeriods()",
					"Error trying to save the Pay Periods.");
			miscLogFile.logStackTrace(sa.getUserName(),
					"EmpSubPostLogic.savePayPeriods()", e.getMessage(), e
							.getStackTrace());
		}

		return result;
	}

	private static PamsData deletePayPeriod(Connection con, HashMap params,
			secAdd sa) {
		PamsData result = new PamsData();

		// Set up the response
		Vector head = new Vector();
		head.addElement("PayPeriodMessage");
		head.addElement("PayPeriodTable");
		result.set_HEADER(head);

		String message = "";

		// Other Setups
		PCLDataLink dlink = new PCLDataLink(con);
		try {
			String district = StringUtil.scrub((String) params.get("district"));
			String recnum = StringUtil.scrub((String) params.get("recnum"));

			try {
				String query = "delete from paypddates " + "where "
						+ "ppdistrict = '" + district + "' and "
						+ "recnum = '" + recnum + "'";

				dlink.execute(query);
			} catch (Exception e) {
				message += "<LI TYPE = disc>Exception was thrown trying to delete the Pay Period: "
						+ e.getMessage();
				miscLogFile
						.log(sa.getUserName(),
								"EmpSubPostLogic.deletePayPeriod()",
								"Error trying to delete a Pay Period.");
				miscLogFile.logStackTrace(sa.getUserName(),
						"EmpSubPostLogic.deletePayPeriod()", e.getMessage(), e
								.getStackTrace());
			}

			message += UpdatePayPeriodNumbers(dlink, district, sa);

			PamsData table = buildPayPeriodData(dlink, district, sa);

			Vector rowT = new Vector();
			rowT.addElement(message);
			rowT.addElement(table);
			result.addRow(rowT);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(),
					"EmpSubPostLogic.deletePayPeriod()",
					"Error trying to delete a Pay Period record.");
			miscLogFile.logStackTrace(sa.getUserName(),
					"EmpSubPostLogic.deletePayPeriod()", e.getMessage(), e
							.getStackTrace());
		}

		return result;
	}

	public static String UpdatePayPeriodNumbers(
			PCLDataLink dlink, String district, secAdd sa) {
		// Renumbers the district's stored pay periods in order of their
		// start dates, starting at 1. Returns an error message, or an
		// empty string on success.

		String message = "";

		try {
			// Select the district's pay periods by start date
			String select = "select ppperiod, ppfromdate, pptodate, recnum from paypddates where ppdistrict = '"
					+ district + "' order by ppfromdate asc";
			ResultSet rs = dlink.executeQuery(select);

			// Check the result
			if (rs.first()) {
				// Refresh the internal pointer
				rs.beforeFirst();

				// Set up a temp counter
				int i = 1;

				// Update the database
				while (rs.next()) {
					String update = "update paypddates set " + "ppperiod = '"
							+ i + "' "
							+ "where ppdistrict = '" + district + "' and "
							+ "recnum = '"
							+ StringUtil.scrub(rs.getString("recnum")) + "'";
					dlink.executeUpdate(update);

					// Increment i
					i++;
				}
			}
		} catch (Exception e) {
			message += "<LI TYPE = disc>Exception was thrown while trying to update update the Pay Period Number: "
					+ e.getMessage();
			miscLogFile.log(sa.getUserName(),
					"EmpSubPostLogic.savePayPeriods()",
					"Error trying to renumber the existing pay periods.");
			miscLogFile.logStackTrace(sa.getUserName(),
					"EmpSubPostLogic.savePayPeriods()", e.getMessage(), e
							.getStackTrace());
		}

		return message;
	}

	private static PamsData autoGeneratePayPeriods(Connection con,
			HashMap params, secAdd sa) {
		PamsData result = new PamsData();

		boolean skipSat = false;
		boolean skipSun = false;
		if (params.containsKey("ExcludeSaturday")) {
			skipSat = true;
		}
		if (params.containsKey("ExcludeSunday")) {
			skipSun = true;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

		Date start = (Date) params.get("startDate");
		if (start == null) {
			start = new Date();
		}
		Date end = (Date) params.get("endDate");
		if (end == null) {
			end = new Date();
		}

		GregorianCalendar StartDate = new GregorianCalendar();
		StartDate.setTime(start);
		GregorianCalendar EndDate = new GregorianCalendar();
		EndDate.setTime(end);

		// Set up the generation type
		if (params.containsKey("1stAnd15th")) {
			result = generateFirstAndFifteenth(StartDate, EndDate, skipSat,
					skipSun, sa);
		} else if (params.containsKey("EveryWeek")) {
			result = generateEveryWeek(StartDate, EndDate, skipSat, skipSun, sa);
		} else if (params.containsKey("EveryOtherWeek")) {
			result = generateEveryOtherWeek(StartDate, EndDate, skipSat,skipSun, sa);
		} else if (params.containsKey("EveryMonth")) {
			result = generateEveryMonth(StartDate, EndDate, skipSat, skipSun,sa);
		} else if (params.containsKey("EveryOtherMonth")) {
			result = generateEveryOtherMonth(StartDate, EndDate, skipSat,skipSun, sa);
		} else {
			// Default to the 1st and 15th
			result = generateFirstAndFifteenth(StartDate, EndDate, skipSat,
					skipSun, sa);
		}

		return result;
	}

	private static GregorianCalendar checkDateForWeekends(
			GregorianCalendar testDate, boolean isStart, boolean skipSat,
			boolean skipSun) {
		// Moves a skipped weekend day off the weekend: start dates are
		// moved forward, end dates are moved back.
		if (isStart) {
			if (skipSat && testDate.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SATURDAY) {
				if (skipSun) {
					testDate.add(GregorianCalendar.DATE, 2);
				} else {
					testDate.add(GregorianCalendar.DATE, 1);
				}
			}
			if (skipSun
					&& testDate.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SUNDAY) {
				testDate.add(GregorianCalendar.DATE, 1);
			}

		} else {
			if (skipSat && testDate.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SATURDAY) {
				testDate.add(GregorianCalendar.DATE, -1);
			}
			if (skipSun
					&& testDate.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SUNDAY) {
				if (skipSat) {
					testDate.add(GregorianCalendar.DATE, -2);
				} else {
					testDate.add(GregorianCalendar.DATE, -1);
				}
			}

		}
		return testDate;
	}

	private static PamsData generateFirstAndFifteenth(GregorianCalendar StartDate,
			GregorianCalendar EndDate, boolean skipSat, boolean skipSun, secAdd sa) {
		PamsData table = new PamsData();

		// Set the header information
		Vector head = new Vector();
		head.addElement("delete");
		head.addElement("ppperiod");
		head.addElement("ppfromdate");
		head.addElement("pptodate");
		head.addElement("recnum");
		head.addElement("save");

		table.set_HEADER(head);

		GregorianCalendar testDate = new GregorianCalendar();
		testDate.setTime(StartDate.getTime());

		GregorianCalendar periodStartDate = new GregorianCalendar();
		periodStartDate.setTime(StartDate.getTime());

		boolean hasrun = false;

		try {
			Vector row;

			// Set the begining row
			row = new Vector();
			for (int i = 0; i < head.size(); i++) {
				row.addElement("");
			}
			table.addRow(row);

			int count = 1;

			// buffer the testdate by one day so that we do not double add the
			// day.
			if (testDate.get(GregorianCalendar.DATE) == 1
					|| testDate.get(GregorianCalendar.DATE) == 15) {
				testDate.add(GregorianCalendar.DATE, 1);
			}

			while (testDate.getTime().before(EndDate.getTime())) {
				hasrun = true;

				// Do the target date work
				try {
					if (testDate.get(GregorianCalendar.DATE) == 1
							|| testDate.get(GregorianCalendar.DATE) == 15) {
						// add the current row
						row = new Vector();
						row.addElement("");
						row.addElement(count);

						// Deal with start date;
						GregorianCalendar temp = (GregorianCalendar) periodStartDate
								.clone();
						temp = checkDateForWeekends(temp, true, skipSat, skipSun);
						row.addElement(temp.getTime());

						// now that the start date is corrected, do the end
						// date
						GregorianCalendar tempEndCal = ((GregorianCalendar) testDate
								.clone());
						tempEndCal.add(GregorianCalendar.DATE, -1);
						temp = checkDateForWeekends(tempEndCal, false, skipSat,
								skipSun);
						row.addElement(temp.getTime());
						row.addElement("");
						row.addElement("");

						table.addRow(row);

						// reset the start date:
						periodStartDate.setTime(testDate.getTime());

						count++;
					}

					testDate.add(GregorianCalendar.DATE, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Add the final period
			row = new Vector();
			row.addElement("");
			row.addElement(count);

			// Deal with start date;
			GregorianCalendar temp = (GregorianCalendar) periodStartDate.clone();
			temp = checkDateForWeekends(temp, true, skipSat, skipSun);
			row.addElement(temp.getTime());

			// now that the start date is corrected, do the end date
			temp = checkDateForWeekends((GregorianCalendar) testDate.clone(),
							false, skipSat, skipSun);
			row.addElement(temp.getTime());

			row.addElement("");
			row.addElement("");

			table.addRow(row);
		} catch (Exception e) {
			miscLogFile
					.log(sa.getUserName(),
							"EmpSubPostLogic.generateFirstAndFifteenth()",
							"Error trying to auto generate the Pay Periods.");
			miscLogFile.logStackTrace(sa.getUserName(),
					"EmpSubPostLogic.generateFirstAndFifteenth()", e
							.getMessage(), e.getStackTrace());
		}

		return table;
	}

	private static PamsData generateEveryWeek(GregorianCalendar StartDate,
			GregorianCalendar EndDate, boolean skipSat, boolean skipSun, secAdd sa) {
		PamsData table = new PamsData();

		// Set the header information
		Vector head = new Vector();
		head.addElement("delete");
		head.addElement("ppperiod");
		head.addElement("ppfromdate");
		head.addElement("pptodate");
		head.addElement("recnum");
		head.addElement("save");

		table.set_HEADER(head);

		GregorianCalendar testDate = new GregorianCalendar();
		testDate.setTime(StartDate.getTime());

		GregorianCalendar periodStartDate = new GregorianCalendar();
		periodStartDate.setTime(StartDate.getTime());

		boolean hasrun = false;

		try {
			Vector row;

			// Set the begining row
			row = new Vector();
			for (int i = 0; i < head.size(); i++) {
				row.addElement("");
			}
			table.addRow(row);

			int count = 1;

			while (testDate.getTime().before(EndDate.getTime())) {
				hasrun = true;

				// Do the target date work
				try {
					if (testDate.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.FRIDAY) {
						// add the current row
						row = new Vector();
						row.addElement("");
						row.addElement(count);

						// Deal with start date;
						GregorianCalendar temp = (GregorianCalendar) periodStartDate
								.clone();
						temp = checkDateForWeekends(temp, true, skipSat, skipSun);
						row.addElement(temp.getTime());

						// now that the start date is corrected, do the end
						// date
						temp = checkDateForWeekends((GregorianCalendar) testDate
								.clone(), false, skipSat, skipSun);
						row.addElement(temp.getTime());

						row.addElement("");
						row.addElement("");

						table.addRow(row);

						// reset the start date:
						periodStartDate.setTime(testDate.getTime());
						periodStartDate.add(GregorianCalendar.DATE, 1);
						count++;
					}

					testDate.add(GregorianCalendar.DATE, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Add the final partial period if one remains
			if (periodStartDate.getTime().before(EndDate.getTime())
					&& periodStartDate.getTime().before(testDate.getTime())) {
				row = new Vector();
				row.addElement("");
				row.addElement(count);

				// Deal with start date;
				GregorianCalendar temp = (GregorianCalendar) periodStartDate
						.clone();
				temp = checkDateForWeekends(temp, true, skipSat, skipSun);
				row.addElement(temp.getTime());

				// now that the start date is corrected, do the end date
				temp = checkDateForWeekends(
						(GregorianCalendar) testDate.clone(),
						false, skipSat, skipSun);
				row.addElement(temp.getTime());

				row.addElement("");
				row.addElement("");

				table.addRow(row);
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(),
					"EmpSubPostLogic.generateEveryWeek()",
					"Error trying to auto generate the Pay Periods.");
			miscLogFile.logStackTrace(sa.getUserName(),
					"EmpSubPostLogic.generateEveryWeek()", e.getMessage(), e
							.getStackTrace());
		}

		return table;
	}


}
