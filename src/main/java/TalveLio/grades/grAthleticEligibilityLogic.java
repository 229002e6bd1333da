/*
 * Builds data for an athletic eligibility screen in one of two shapes, chosen by which key is
 * present in the parameter map. The main-table path turns the as-of date in the map into a string,
 * lets grAthleticsUtil produce the header, tooltips and rows, then swaps each student record for a
 * legal name and prefixes out-of-range cells with "r" to mark them red. The gray-box path looks up
 * one student's recnum with a direct query and returns it as a one-cell table. Errors inside row
 * formatting and the lookup are logged through miscLogFile under the session user name rather than
 * thrown.
 */
package TalveLio.grades;

import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

public class grAthleticEligibilityLogic {

	/**
	 * BuildMainTable wins when both keys are present, and with neither key the empty PamsData is
	 * returned. The gray-box result has the single column recnum and one row, holding an empty
	 * string when no student matched.
	 */
	public static PamsData ProccessData(Connection conn, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();

		// determines what data to return as PamsData object
		if (param.containsKey("BuildMainTable")) { // Build the Athletic Eligibility table
			pd = getMainTableData(conn, param, sa);
		} else if (param.containsKey("GetGrayBox")) {
			Vector head = new Vector();
			head.addElement("recnum");
			
			Vector data = new Vector();
			Vector row = new Vector();
				
			String recnum = getRecnumForGrayBox(conn, param, sa);
			
			miscLogFile.log(sa.getUserName(), "grAthleticEligibilityLogic", " this record: "+recnum);
			
			row.addElement(recnum);
			data.addElement(row);
			pd.set_HEADER(head);
			pd.set_ROWS(data);	
		}

		return pd;
	}

	/**
	 * Fixed at false, so the debug logging blocks below never run; returning true enables logging
	 * of the header, the tooltips and the formatted rows.
	 */
	private static boolean getDebug()
	{
		return false;
	}

	/**
	 * Returns a one-row PamsData with columns headerV, toolTip and table: the header vector, the
	 * tooltip array, and an inner PamsData holding the same header and the formatted rows.
	 */
	public static PamsData getMainTableData(Connection conn, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		SimpleDateFormat mmddyyyy = new SimpleDateFormat("MM/dd/yyyy");
		// The Date under asofDateSetup is replaced in param by its MM/dd/yyyy string before param
		// is passed to setParameters, so the util receives the string form. If formatting throws,
		// today's date is stored instead and the error is logged.
		if (param.containsKey("asofDateSetup")) {
			java.util.Date date = (java.util.Date)param.get("asofDateSetup");
			String formattedDate = "";
			try {
				formattedDate = mmddyyyy.format(date);
				param.remove("asofDateSetup");
				param.put("asofDateSetup", formattedDate);
			}
			catch (Exception ex) {
				formattedDate = mmddyyyy.format(new java.util.Date());
				param.remove("asofDateSetup");
				param.put("asofDateSetup", formattedDate);
				
				miscLogFile.log(sa.getUserName(), "grAthleticEligibilityLogic", "An error occurred while formatting date value in formatDateValue(String) in grAthleticEligibilityLogic!");
				miscLogFile.log(sa.getUserName(), "grAthleticEligibilityLogic", " string: "+date);
				miscLogFile.logStackTrace(sa.getUserName(), "grAthleticEligibilityLogic", ex.getMessage(), ex.getStackTrace());
			}
		}

		Vector DataHead = new Vector();
		DataHead.addElement("headerV");
		DataHead.addElement("toolTip");
		DataHead.addElement("table");

		Vector DataRows = new Vector();
		Vector row = new Vector();

		// setParameters is called first with the updated param, and the header, tooltip and data
		// getters follow on the same instance.
		grAthleticsUtil AthleticsUtil = new grAthleticsUtil();
		AthleticsUtil.setParameters(conn, param, sa);

		Vector header = AthleticsUtil.getHeaderVector();

		if (getDebug()) {
			miscLogFile.log(sa.getUserName(), "grAthleticEligibilityLogic", " Header Vector: "+header);
		}

		String[] toolTip = AthleticsUtil.getHeaderTooltips();

		if (getDebug()) {
			for (int i = 0; i<toolTip.length; i++) {
				miscLogFile.log(sa.getUserName(), "grAthleticEligibilityLogic", " Tool Tips: "+toolTip[i]);
			}
		}

		Vector data = AthleticsUtil.getDataVector();

		// replace the student record with the legal name and apply cell data color coding,
		// then place into the PamsData object
		Vector formatData = FormatTableData(data, param, sa);

		if (getDebug()) {
			miscLogFile.log(sa.getUserName(), "grAthleticEligibilityLogic", " Data Vector: "+formatData);
		}

		PamsData table = new PamsData();
		// The header is cloned separately for the inner table and for the outer row, so the two
		// hold different Vector instances.
		table.set_HEADER((Vector)header.clone());
		table.set_ROWS(formatData);

		row.addElement((Vector)header.clone());
		row.addElement(toolTip);
		row.addElement(table);
		DataRows.addElement(row);

		pd.set_HEADER(DataHead);
		pd.set_ROWS(DataRows);

		return pd;
	}

	// Replace the student record with the legal name and apply cell data color coding.
	private static Vector FormatTableData(Vector data, HashMap param, secAdd sa)
	{
		// showSSN is read from param as a Boolean and passed to SetCellDataColor, where it
		// controls the column 10 check.
		boolean showSSN = true;
		showSSN = ((Boolean)param.get("showSSN")).booleanValue();

		Vector FormatedV = new Vector();

		for (int i = 0; i < data.size(); i++)
		{
			try
			{
				Vector row = (Vector)data.elementAt(i);

				// A non-blank column 0 marks a student row whose column 1 holds an
				// stStudentRecord. That element is swapped for the legal name in the source row
				// itself, and then a clone is colored. Rows with a blank column 0 are copied
				// unchanged.
				if (!StringUtil.scrub(row.elementAt(0).toString()).equals("")) {
					stStudentRecord student = (stStudentRecord)row.elementAt(1);
					String name = student.getLegalName();

					row.removeElementAt(1);
					row.add(1, name);

					FormatedV.addElement(SetCellDataColor((Vector)row.clone(), sa, showSSN));
				} else {
					FormatedV.addElement((Vector)row.clone());
				}
			}
			catch (Exception e)
			{
				// A row that throws, for example when column 1 is not a student record, is logged
				// by its index and left out of the result, so the output can be shorter than the
				// input.
				miscLogFile.log(sa.getUserName(), "grAthleticEligibilityLogic", " Error in FormatTableData() on row: "+i);
				miscLogFile.logStackTrace(sa.getUserName(), "grAthleticEligibilityLogic", e.getMessage(), e.getStackTrace());
			}
		}

		return FormatedV;
	}

	// marks cells that need a red background
	// by prefixing their data with "r"
	private static Vector SetCellDataColor(Vector row, secAdd sa, boolean showSSN)
	{
		// Each cell is scrubbed and checked against its column's limit, and a flagged cell becomes
		// "r" plus the scrubbed text, so an age of "19" becomes "r19". Columns 6 and 9 are flagged
		// for anything but NO, including blank. Column 7 truncates to an int first, so "4.9" is
		// flagged and "5.0" is not, while column 8 compares the float directly with 1.5. A cell
		// that fails the String cast or the number parse is logged and left as is, and the loop
		// goes on.
		for (int i = 0; i < row.size(); i++) {
			try {
				String temp = StringUtil.scrub((String)row.get(i));

				if (i == 5 && !temp.equals("")) {
					int age = Integer.parseInt(temp);
					if (age > 18)
						row.setElementAt("r"+temp, i);
				}
				if (i == 6 && !temp.equalsIgnoreCase("NO")) // red background
					row.setElementAt("r"+temp, i);
				if (i == 7 && !temp.equals("")) {
					Float amount = Float.parseFloat(temp);

					if (amount.intValue() < 5)             // red background
						row.setElementAt("r"+temp, i);
				}
				if (i == 8 && !temp.equals("")) {
					Float amount = Float.parseFloat(temp);

					if (amount < 1.5)                      // red background
						row.setElementAt("r"+temp, i);
				}
				if (i == 9 && !temp.equalsIgnoreCase("NO")) // red background
					row.setElementAt("r"+temp, i);

				// Column 10 is only checked when showSSN is true, and then any value shorter than
				// four characters, including blank, is flagged.
				if (showSSN)
					if (i == 10 && (temp.length() < 4))      // red background only if showing SSN but the SSN is less than 4 digits.
						row.setElementAt("r"+temp, i);

			} catch (Exception e) {
				miscLogFile.log(sa.getUserName(), "grAthleticEligibilityLogic", " Error in FormatTableData() on row: ");
				miscLogFile.log(sa.getUserName(), "grAthleticEligibilityLogic", ""+row);
				miscLogFile.logStackTrace(sa.getUserName(), "grAthleticEligibilityLogic", e.getMessage(), e.getStackTrace());
			}
		}

		return row;
	}

	
	/**
	 * Returns the recnum of the first student matching year, district, school, grade and sidno. It
	 * returns an empty string when no student matches or when any step throws, for example when
	 * one of those keys is missing from param.
	 */
	private static String getRecnumForGrayBox(Connection con, HashMap param, secAdd sa) {
		String recnum = "";
		
		try {
			String year = StringUtil.scrub(param.get("year").toString());
			String district = StringUtil.scrub(param.get("district").toString());
			String school = StringUtil.scrub(param.get("school").toString());
			String sidno = StringUtil.scrub(param.get("sidno").toString());
			String grade = StringUtil.scrub(param.get("grade").toString());
			SimpleDateFormat mmddyyyy = new SimpleDateFormat("MM/dd/yyyy");
			// The as-of date defaults to today and is replaced by a Date found under AsOf. It is
			// compared with STLDATE, so students whose STLDATE is on or before it are excluded.
			String formattedDate = mmddyyyy.format(new java.util.Date());
			if (param.containsKey("AsOf")) {
				java.util.Date date = (java.util.Date)param.get("AsOf");
				
				try {
					formattedDate = mmddyyyy.format(date);
				}
				catch(Exception ex) {
					formattedDate = mmddyyyy.format(new java.util.Date());

					miscLogFile.log(sa.getUserName(), "grAthleticEligibilityLogic", "An error occurred while formatting date value in formatDateValue(String) in grAthleticEligibilityLogic!");
					miscLogFile.log(sa.getUserName(), "grAthleticEligibilityLogic", " string: "+date);
					miscLogFile.logStackTrace(sa.getUserName(), "grAthleticEligibilityLogic", ex.getMessage(), ex.getStackTrace());
				}
			}
			
			PreparedStatement ps = null;
			try {
				// District and school pass through to_number, so they are compared as numbers.
				// Grade is bound as both the lower and the upper bound, which limits the range to
				// that one grade.
				String studsidsSQL = "SELECT * FROM stu0001 WHERE styear = ? "+
				"AND (stecode != 'PP' AND stecode != 'NR' AND "+
				"stecode != 'EV' or stecode is null) AND (STLDATE > ? OR STLDATE IS NULL) "+
				"AND to_number(stdistrict,'000000') = ? "+
				"AND to_number(stschool,'000000') = ? ";
				studsidsSQL += "AND to_number(stgrade,'00') >= ? AND to_number(stgrade,'00') <= ? AND stsidno = ?";

				// A scrollable result set is requested so that rs.first() can be called, and only
				// that first row is used even if several match. Every value is bound as
				// Types.OTHER, which leaves the type to the server.
				ps = con.prepareStatement(studsidsSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setObject(1, year, Types.OTHER);
				ps.setObject(2, formattedDate, Types.OTHER);
				ps.setObject(3, district, Types.OTHER);
				ps.setObject(4, school, Types.OTHER);
				ps.setObject(5, grade, Types.OTHER);
				ps.setObject(6, grade, Types.OTHER);
				ps.setObject(7, sidno, Types.OTHER);
				ResultSet rs = ps.executeQuery();
				
				if (rs.first()) {					
					recnum = StringUtil.scrub(rs.getString("recnum"));
					String first = StringUtil.scrub(rs.getString("stfname"));
					String last = StringUtil.scrub(rs.getString("stlname"));
					
					miscLogFile.log(sa.getUserName(), "grAthleticEligibilityLogic", " record for : "+first+" "+last);
				}
			} catch(Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "grAthleticEligibilityLogic", e.getMessage(), e.getStackTrace());
			} finally {
				if (ps != null) {
					try {
						ps.close();
					} catch (Exception ce) {
						miscLogFile.logStackTrace(sa.getUserName(), "grAthleticEligibilityLogic", ce.getMessage(), ce.getStackTrace());
					}
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "grAthleticEligibilityLogic", e.getMessage(), e.getStackTrace());
		}
		
		return recnum;
	}

}
