/*
 * Serves an attendance-by-reason-code report through one static entry point, which dispatches on
 * which flag key is present in the request parameters. The header builder turns the district's
 * absence-code list into one Code/ToolTip row per code. The main-table builder reuses those rows
 * to extend its fixed column lists, then hands dates, schools and columns to the report logic
 * object for the row data. The detail builder parses the same code list into a code vector and a
 * code-to-description map for one staff member's drill-down. Every builder sets its result header
 * before any work, so a caught and logged exception still returns a PamsData with that header.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class peAttendanceByReasonCodeLogic
{

	/**
	 * Flags are checked in a fixed order: buildTableHeaders wins over buildMainTableData, which
	 * wins over buildCellClickData. Only the presence of the key matters, not its value. With none
	 * of them present, an empty PamsData is returned.
	 */
	public static PamsData peAttendanceByReasonCodeLogic(Connection con, HashMap params, secAdd sa)
	{
		PamsData result = new PamsData();

		if(params.containsKey("buildTableHeaders"))
		{
			result = buildTableHeaders(con, params, sa);
		}
		else if(params.containsKey("buildMainTableData"))
		{
			result = buildMainTableData(con, params, sa);
		}
		else if(params.containsKey("buildCellClickData"))
		{
			result = buildDetailData(con, params, sa);
		}

		return result;
	}


	private static PamsData buildTableHeaders(Connection con, HashMap params, secAdd sa)
	{
		PamsData result = new PamsData();

		Vector headers = new Vector();
		headers.addElement("Code");
		headers.addElement("ToolTip");
		result.set_HEADER(headers);

		try
		{
			Vector row = null;
			PCLDataLink dlink = new PCLDataLink(con);
			String district = StringUtil.scrub((String) params.get("district"));
			// District "900" is replaced by the user's default district before the code list is
			// looked up.
			if (district.equals("900"))
			{
				district = sa.getDefaultDistrict();
			}

			// Build table headers
			String[] defaultReasonList = EmpSubPostLogic.buildDistrictSpecificCodes(dlink, district, "emp_absence_code", sa);
			// Each entry is either a bare code or a code followed by a space and more text. Only
			// the text before the first space becomes the Code, while the tooltip quotes the whole
			// entry. For example, "SK Sick leave" gives Code "SK" and the tooltip "Days missed for
			// reason code SK Sick leave". Blank entries are skipped, so no empty column is
			// produced.
			for (int i = 0; i < defaultReasonList.length; i++)
			{
				row = new Vector();
				String entry = StringUtil.scrub(defaultReasonList[i]);

				if(!entry.equals(""))
				{
					String code = "";
					String tooltip = "Days missed for reason code " + entry;
					if (entry.contains(" "))
					{
						code = StringUtil.scrub(entry.substring(0, entry.indexOf(" ")));
					}
					else
					{
						code = entry;
					}
					row.addElement(code);
					row.addElement(tooltip);

					result.addRow(row);
				}
			}
		}
		catch (Exception e)
		{
			// Any failure is logged under the user name, and rows added before the failure are
			// still returned.
			miscLogFile.log(sa.getUserName(), "peAttendanceByReasonCodeLogic.buildTableHeaders()", "Error trying to build the attendance code headers for the main table.");
			miscLogFile.logStackTrace(sa.getUserName(), "peAttendanceByReasonCodeLogic.buildTableHeaders()", e.getMessage(), e.getStackTrace());
		}

		return result;
	}


	/**
	 * The result holds a single row with two PamsData cells, the column-header table and the data
	 * table, under the header names TableColumns and TableData.
	 */
	private static PamsData buildMainTableData(Connection con, HashMap params, secAdd sa)
	{
		PamsData result = new PamsData();
		Vector resultHeader = new Vector();
		resultHeader.addElement("TableColumns");
		resultHeader.addElement("TableData");
		result.set_HEADER(resultHeader);

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

		try
		{
			PCLDataLink dlink = new PCLDataLink(con);

			peAtndByReasonCodeReportLogic CodeLogic = new peAtndByReasonCodeReportLogic();
			String year = StringUtil.scrub((String) params.get("year"));
			String district = StringUtil.scrub((String) params.get("district"));
			String schoolforHash = StringUtil.formatCSV(StringUtil.scrub((String) params.get("school")));
			String schoolList = StringUtil.scrub((String) params.get("school"));
			Date DateFrom = null;
			Date DateTo = null;
			// A value that is not a Date makes the cast throw. The exception is swallowed, which
			// leaves the date null, so it falls back to the current date below.
			try
			{
				DateFrom = (Date) params.get("DateFrom");
			}
			catch (Exception e)
			{
			}
			try
			{
				DateTo = (Date) params.get("DateTo");
			}
			catch (Exception e)
			{
			}
			// With a bound missing, both dates may end up as today's date; the report logic
			// receives them as MM/dd/yyyy strings.
			if (DateFrom == null)
				DateFrom = new Date();
			if (DateTo == null)
				DateTo = new Date();

			String StartDate = sdf.format(DateFrom);
			String EndDate = sdf.format(DateTo);


			CodeLogic.getEmpNamesByDistAndIDorSSN(con, "pesid");

			// Header rows are rebuilt from the same params, so the code columns here match the
			// header table returned to the client.
			PamsData tableHeadPD = buildTableHeaders(con, params, sa);

			// There are two parallel lists: dataHeaders holds the display labels passed to the
			// report logic, and tableDataHeaders holds the field keys of the data PamsData. They
			// must keep the same order and length, because row cells line up by position. For
			// example, codes SK and PL give the labels Sch, Employee Name, StaffID, StaffSSN, SK,
			// PL, Oth, Ttl and the keys school, name, pesid, pessn, codeSK, codePL, Oth, Ttl.
			Vector dataHeaders = new Vector();
			dataHeaders.addElement("Sch");
			dataHeaders.addElement("Employee Name");
			dataHeaders.addElement("StaffID");
			dataHeaders.addElement("StaffSSN");

			Vector tableDataHeaders = new Vector();
			tableDataHeaders.addElement("school");
			tableDataHeaders.addElement("name");
			tableDataHeaders.addElement("pesid");
			tableDataHeaders.addElement("pessn");

			try
			{
				// first() confirms at least one header row exists, and beforeFirst() rewinds so
				// that next() also visits that first row. An error here is only printed, which
				// leaves just the fixed columns.
				if(tableHeadPD.first())
				{
					tableHeadPD.beforeFirst();
					while(tableHeadPD.next())
					{
						String code = StringUtil.scrub(tableHeadPD.getString("Code"));
						dataHeaders.addElement(code);
						tableDataHeaders.addElement("code" + code);
					}
				}
			}
			catch(Exception ex2)
			{
				ex2.printStackTrace();
			}

			// Oth and Ttl always come after the code columns in both lists.
			dataHeaders.addElement("Oth");
			dataHeaders.addElement("Ttl");
			tableDataHeaders.addElement("Oth");
			tableDataHeaders.addElement("Ttl");


			// The comma-separated school parameter becomes a map keyed by the district.
			HashMap SchoolMap = buildSelectedSchoolsHashMap(district, schoolList, sa);
			//getting calendar year
			String calendarYear = PCLPersonnelFunctions.formatYear(year);
			Vector tableDataV = CodeLogic.buildInfoForAbsByReason(district,
															SchoolMap,
															StartDate, EndDate, dataHeaders, con, calendarYear);

			if(getDebug())
			{
				System.out.println("number of rows in tableDataV: " + tableDataV);
				System.out.println("header size: " + tableDataHeaders.size());
				System.out.println("row size: " + ((Vector) tableDataV.elementAt(0)).size());

				System.out.println(tableDataHeaders);
				System.out.println(tableDataV.elementAt(0));
			}

			PamsData tableDataPD = new PamsData();
			tableDataPD.set_HEADER(tableDataHeaders);
			// The rows from the report logic are used as-is, so each row's cells must follow the
			// tableDataHeaders order.
			tableDataPD.set_ROWS(tableDataV);

			Vector row = new Vector();
			row.addElement(tableHeadPD);	// table headers
			row.addElement(tableDataPD);	// table data

			Vector data = new Vector();
			data.addElement(row);

			result.set_ROWS(data);
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "peAttendanceByReasonCodeLogic.buildMainTableData()", "Error trying to build the data for the main table.");
			miscLogFile.logStackTrace(sa.getUserName(), "peAttendanceByReasonCodeLogic.buildMainTableData()", e.getMessage(), e.getStackTrace());
		}

		return result;
	}


	/**
	 * Builds the drill-down rows for one clicked cell, selected by staff site, staff id, SSN and
	 * desired code.
	 */
	private static PamsData buildDetailData(Connection con, HashMap params, secAdd sa)
	{
		PamsData result = new PamsData();

		Vector header = new Vector();
		header.addElement("school");
		header.addElement("pesid");
		header.addElement("pessn");
		header.addElement("name");
		header.addElement("startDate");
		header.addElement("endDate");
		header.addElement("reason");
		header.addElement("drExcuse");
		header.addElement("daysAbsent");
		header.addElement("hoursAbsent");
		header.addElement("subFundCode");
		result.set_HEADER(header);

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

		try
		{
			PCLDataLink dlink = new PCLDataLink(con);

			peAtndByReasonCodeReportLogic CodeLogic = new peAtndByReasonCodeReportLogic();
			String year = StringUtil.scrub((String) params.get("year"));
			String district = StringUtil.scrub((String) params.get("district"));
			String schoolforHash = StringUtil.scrub((String) params.get("school"));
			String school = StringUtil.scrub((String) params.get("staffSite"));
			String staffId = StringUtil.scrub((String) params.get("staffId"));
			String staffSSN = StringUtil.scrub((String) params.get("staffSSN"));
			String desiredCode = StringUtil.scrub((String) params.get("desiredCode"));

			Date DateFrom = null;
			Date DateTo = null;
			try
			{
				DateFrom = (Date) params.get("DateFrom");
			}
			catch (Exception e)
			{
			}
			try
			{
				DateTo = (Date) params.get("DateTo");
			}
			catch (Exception e)
			{
			}
			if (DateFrom == null)
				DateFrom = new Date();
			if (DateTo == null)
				DateTo = new Date();

			String StartDate = sdf.format(DateFrom);
			String EndDate = sdf.format(DateTo);


			String[] defaultReasonList = EmpSubPostLogic.buildDistrictSpecificCodes(dlink, district, "emp_absence_code", sa);
			Vector reasonsV = new Vector();
			HashMap reasonsHM = new HashMap();
			// Unlike the header builder, this loop does not skip blank entries. The description is
			// the text after the first space, or the whole entry when there is no space. For
			// example, "SK Sick leave" gives code "SK" and description "Sick leave", while "PL"
			// gives "PL" for both. A repeated code overwrites its description in the map but
			// appears twice in the vector.
			for (int i = 0; i < defaultReasonList.length; i++)
			{
				String entry = StringUtil.scrub(defaultReasonList[i]);
				String code = "";
				String description = "";
				if (entry.contains(" "))
				{
					code = StringUtil.scrub(entry.substring(0, entry.indexOf(" ")));
					description = StringUtil.scrub(entry.substring(entry.indexOf(" ") + 1));
				}
				else
				{
					code = entry;
					description = entry;
				}
				reasonsV.addElement(code);
				reasonsHM.put(code, description);
			}

			// These display labels go to the report logic; the header set above holds the matching
			// field keys in the same order.
			Vector detailheadersV = new Vector();
			detailheadersV.addElement("Sch");
			detailheadersV.addElement("SubID");
			detailheadersV.addElement("SubSSN");
			detailheadersV.addElement("Sub Name");
			detailheadersV.addElement("SDate");
			detailheadersV.addElement("EDate");
			detailheadersV.addElement("Reason");
			detailheadersV.addElement("Dr.");
			detailheadersV.addElement("Days");
			detailheadersV.addElement("Hrs");
			detailheadersV.addElement("SFC");


			Vector detailV = CodeLogic.buildInfoForAbsByReasonDetail(district,
															school,
															StartDate, EndDate, detailheadersV, con, staffSSN, staffId, desiredCode, reasonsV, reasonsHM);

			if(getDebug())
			{
				System.out.println(detailV);
			}

			result.set_ROWS(detailV);
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "peAttendanceByReasonCodeLogic.buildDetailData()", "Error trying to build the data for the main table.");
			miscLogFile.logStackTrace(sa.getUserName(), "peAttendanceByReasonCodeLogic.buildDetailData()", e.getMessage(), e.getStackTrace());
		}

		return result;
	}

	private static HashMap buildSelectedSchoolsHashMap(String district, String schoolList, secAdd sa)
	{
		// The district key is stored first with an empty vector, so the map still has that key if
		// tokenizing fails. Otherwise each comma-separated token is scrubbed and kept when
		// non-empty. For example, "101,,102" becomes district → [101, 102].
		HashMap schoolMap = new HashMap();
		schoolMap.put(district, new Vector());

		try
		{
			PCLPamsTokenizer schTokenizer = null;

			schTokenizer = new PCLPamsTokenizer(schoolList, ",");

			Vector schoolVector = new Vector();

			while (schTokenizer.hasMoreTokens())
			{
				String site = StringUtil.scrub(schTokenizer.nextToken());
				if (!site.equals(""))
				{
					schoolVector.addElement(site);
				}
			}

			schoolMap.put(district, schoolVector);
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "peAttendanceByReasonCodeLogic.buildSelectedSchoolsHashMap()", "Error trying to build the school HashMap.");
			miscLogFile.logStackTrace(sa.getUserName(), "peAttendanceByReasonCodeLogic.buildSelectedSchoolsHashMap()", e.getMessage(), e.getStackTrace());
		}

		return schoolMap;
	}


	/**
	 * The value is fixed at false, so the debug printing blocks never run.
	 */
	private static boolean getDebug()
	{
		return false;
	}
}
