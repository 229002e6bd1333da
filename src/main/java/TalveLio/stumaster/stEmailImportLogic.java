/*
 * Imports student email addresses from an uploaded comma-separated file and reports the outcome
 * through the processresults table, keyed by the run's uuid. importData registers the run with
 * ProgressLogic, then processDocument splits the bytes into lines, keeps the first line as headers
 * and loads the rest into a PamsData. Each data row goes to processLine, which updates stu0001 and
 * writes one SUCCESS or ERROR row; when processing a row throws, a single FILEERROR row is written
 * for the run. getData later reads those rows back into three tables: successes, errors (including
 * students with both outcomes), and file errors.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLConvUtils;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Logic file for stEmailImport
 */
public class stEmailImportLogic
{
	/**
	 * Static, so it is shared by every call in the JVM; processDocument resets it, and processLine
	 * sets it after a row's fields have been read, which selects the FILEERROR message.
	 */
	static Boolean gotOneField = false;

	public static void importData(Connection con, HashMap param, ByteArrayInputStream bais)
	{
		String programname = "stEmailImport";

		int rows = 0;

		String district = (String)param.get("district");
		String year = (String)param.get("year");
		String username = (String)param.get("username");
		String uuid = (String)param.get("uuid");

		PCLDataLink dlink = new PCLDataLink(con);

		ProgressLogic logic = new ProgressLogic();
		HashMap logicParam = new HashMap();
		logicParam.put("username", username);
		logicParam.put("programname", programname);
		logicParam.put("uuid", uuid);
		logicParam.put("status", "Importing " + programname);
		// Progress must be started before processDocument, which reports counts and checks for
		// cancellation against the same uuid.
		logic.start(dlink, logicParam);

		processDocument(bais, logic, dlink, param);

	} // importData

	public static void processDocument(ByteArrayInputStream bais, ProgressLogic logic, PCLDataLink dlink, HashMap param)
	{

		gotOneField = false;
		String uuid = (String)param.get("uuid");
		PCLConvUtils cu = new PCLConvUtils();
		PamsData dataPD = new PamsData();
		try
		{

			int count = 0;
			// Each byte is cast to a char on its own, so bytes above 127 become the Latin-1
			// characters with the same codes. A line is parsed when a line feed (10) arrives, or
			// at the end of the data when a last line without one is left over.
			int bytei = bais.read();
			StringBuffer line = new StringBuffer();
			line.append((char)bytei);

			while (bytei != -1)
			{
				bytei = bais.read();
				if (bytei != -1)
				{
					line.append((char)bytei);
				}

				// A line is handled on each line feed, and once more at end of stream if
				// unterminated text is left.
				if (bytei == 10 || (bytei == -1 && line.length() > 0))
				{
					count++;

					PCLPamsTokenizer pt = new PCLPamsTokenizer(line.toString(), ",");
					// The first line goes into the headers via scrub, and later lines go into rows
					// via cleanData.
					if (count == 1)
					{
						// first line holds the headers
						for (int a = 0; a <= pt.countTokens(); a++)
						{
							String data = cu.scrub(pt.nextToken());
							dataPD.get_HEADER().add(data);
						}

					}
					else
					{
						Vector rowV = new Vector(1, 1);

						for (int a = 0; a <= pt.countTokens(); a++)
						{
							String data = cu.cleanData(pt.nextToken());
							rowV.add(data);
						}

						if (rowV.size() > 0)
						{
							dataPD.addRow(rowV);
						}
					}

					// The buffer is emptied after each line so that the next line starts fresh.
					line.delete(0, line.length());

				}

			} // while

			bais.close();

			// move through results and eventually process each line
			count = 0;

			while (dataPD.next())
			{
				count++;

				if (count % 100 == 0)
				{
					// Cancellation is checked only every 100 rows, so up to 99 more rows can be
					// processed after a cancel request.
					if (logic.isCancelled(dlink, uuid))
					{
						return;
					}

					logic.setCount(dlink, "Processing results " + count + " out of " + dataPD.getRowCount(), count, dataPD.getRowCount(), uuid);
				}

				if (count % 1000 == 0)
				{
					logic.setCount(dlink, "Processing results " + count + " out of " + dataPD.getRowCount(), count, dataPD.getRowCount(), uuid);
				}

				processLine(dlink, dataPD, param, count + 1);

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		} // try

	}

	private static void processLine(PCLDataLink dlink, PamsData pd, HashMap param, int linePosition)
	{

		boolean gotError = false;

		String district = (String)param.get("district");
		String year = (String)param.get("year");
		String username = (String)param.get("username");
		String uuid = (String)param.get("uuid");

		// careful, because if import is formatted incorrectly, it should result in FILEERROR

		try
		{
			// gotError is carried in the shared param map, so once one row has failed, later
			// failures don't write another FILEERROR row; a missing or non-Boolean entry is
			// ignored.
			gotError = (Boolean)param.get("gotError");
		}
		catch (Exception e)
		{
		}

		try
		{
			// now, process each field as needed

			String studentid = "";
			int field = 0;

			// matches needs the whole first field to be exactly a line feed, so only a row holding
			// nothing else is skipped.
			if (pd.getString(field).matches("\n"))
			{
				return;
			}

			studentid = fixData(pd.getString(field++));
			String anon_email = fixData(pd.getString(field++));

			gotOneField = true;

			// RETURNING makes the update yield the rows it changed, so executeQuery is used and
			// rs.first() is true only if a student matched on year, district and id.
			String updateSql = "update stu0001 set ststuemail = ? where styear = ? and stdistrict = ? and stsidno = ?"
					+ " returning stschool, stlname, stfname, stmidname, stsuffix, stsidno";

			PreparedStatement updatePS = dlink.prepareStatement(updateSql, true);
			updatePS.setString(1, anon_email);
			updatePS.setString(2, year);
			updatePS.setString(3, district);
			updatePS.setString(4, studentid);
			ResultSet rs = updatePS.executeQuery();
			String insertSql = "";
			Date today = new Date();
			try
			{
				PreparedStatement insertPS;
				if (rs.first())
				{
					insertSql = "insert into processresults (prlname, prfname, prmidname, prsuffix, prsidno, prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch) VALUES (";
					insertSql += "?,?,?,?,?,?,";
					insertSql += "'stEmailImport',";
					insertSql += "'SUCCESS',";
					insertSql += "'Clean',";
					insertSql += "?,";
					insertSql += "?,";
					// The creation date is written into the SQL as a literal in Date.toString()
					// form instead of being bound as a parameter.
					insertSql += "'" + today.toString() + "',";
					insertSql += "?";
					insertSql += ")";

					insertPS = dlink.prepareStatement(insertSql, true);
					insertPS.setString(1, trimValue(rs.getString("stlname")));
					insertPS.setString(2, trimValue(rs.getString("stfname")));
					insertPS.setString(3, trimValue(rs.getString("stmidname")));
					insertPS.setString(4, trimValue(rs.getString("stsuffix")));
					insertPS.setString(5, trimValue(studentid));
					insertPS.setString(6, trimValue(anon_email));
					insertPS.setString(7, uuid);
					insertPS.setString(8, username);
					insertPS.setString(9, trimValue(studentid));

				}
				else
				{
					// No student matched, so an ERROR row records the id, the email and the file
					// line; the student id is also stored in prmatch, which getData compares.
					insertSql = "insert into processresults (prsidno, prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch) VALUES (";
					insertSql += "?,?,";
					insertSql += "'stEmailImport',";
					insertSql += "'ERROR',";
					insertSql += "?,";
					insertSql += "?,";
					insertSql += "?,";
					insertSql += "'" + today.toString() + "',";
					insertSql += "?";
					insertSql += ")";

					insertPS = dlink.prepareStatement(insertSql, true);
					insertPS.setString(1, trimValue(studentid));
					insertPS.setString(2, trimValue(anon_email));
					insertPS.setString(3, "(Line " + String.valueOf(linePosition) + ") Student Match for " + studentid + " not found");
					insertPS.setString(4, uuid);
					insertPS.setString(5, username);
					insertPS.setString(6, trimValue(studentid));

				}

				insertPS.executeUpdate();
			}
			catch (Exception e)
			{
				System.out.println("insertSql = " + insertSql);
				e.printStackTrace();

			}

		}
		catch (Exception e)
		{
			// Failures reach this catch from parsing or the update; failures in the results insert
			// are caught and only printed above.
			if (!gotError)
			{
				// track this row in the processresults table (prtype = FILEERROR )
				e.printStackTrace();
				String insertSql = "";
				String errorMessage = "";

				// "Some rows contained errors" is used once a row's fields have been read during
				// the run; otherwise a fixed message code is stored.
				if (gotOneField)
				{
					errorMessage = "Some rows contained errors";

				}
				else
				{
					errorMessage = "e001644";
				}

				insertSql = "insert into processresults (prtype, prmessage, prkey) values ('FILEERROR', ?, ?)";
				try
				{
					PreparedStatement errorPS = dlink.prepareStatement(insertSql, true);
					errorPS.setString(1, errorMessage);
					errorPS.setString(2, uuid);
					errorPS.executeUpdate();
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
			gotError = true;
			param.put("gotError", gotError);
		}

	}

	/**
	 * Trims, removes every double quote and scrubs; null becomes "".
	 */
	public static String fixData(String data)
	{
		if (data == null)
			data = "";
		data = data.trim();
		data = data.replaceAll("\"", "");
		data = StringUtil.scrub(data);
		return data;
	}

	private static String trimValue(String data)
	{
		return data == null ? "" : data.trim();
	}

	/**
	 * Wraps the trimmed value in single quotes and doubles any inner ones, e.g. O'Neil becomes
	 * 'O''Neil'; null becomes ''.
	 */
	public static String fixSql(String data)
	{
		if (data == null)
			data = "";
		data = data.trim();
		if (data == null)
		{
			data = "null";
		}
		else
		{
			data = "'" + data.replace("'", "''") + "'";
		}
		return data;
	}

	/**
	 * Returns one PamsData whose rows are three tables in the order of its headers: successes,
	 * errors and file errors.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PamsData returnData = new PamsData();
		Vector returnHeaders = new Vector(1, 1);
		returnHeaders.addElement("SUCCESS");
		returnHeaders.addElement("ERRORS");
		returnHeaders.addElement("FILEERROR");

		PamsData loadData = new PamsData();
		PamsData errorData = new PamsData();
		PamsData fileError = new PamsData();

		fileError.get_HEADER().addElement("type");
		fileError.get_HEADER().addElement("message");

		returnData.set_HEADER(returnHeaders);
		String uuid = (String)param.get("uuid");

		PCLDataLink dlink = new PCLDataLink(con);

		try
		{
			String sql = "select * from processresults where prkey = ? and prtype='FILEERROR'";
			PreparedStatement ps = dlink.prepareStatement(sql, true);
			ps.setString(1, uuid);
			ResultSet rs = ps.executeQuery();

			// Only the first FILEERROR row is reported, with its type and the same fixed code,
			// whatever prmessage holds.
			if (rs.first())
			{

				Vector data = new Vector(1, 1);
				data.addElement(StringUtil.scrub(rs.getString("prtype")));
				data.addElement("e001644");
				fileError.addRow(data);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			String district = (String)param.get("district");
			String year = (String)param.get("year");
			String sql = "SELECT distinct processresults.*, stu0001.stschool as school, ?"
					+ " as district FROM processresults LEFT JOIN stu0001 ON processresults.prsidno = stu0001.stsidno WHERE processresults.prkey = ?"
					+ " and processresults.prtype='SUCCESS' and stu0001.styear=? and stu0001.stdistrict=?"
					+ " order by processresults.prlname, processresults.prfname, processresults.prmidname, processresults.prdata, processresults.prtype desc";
			PreparedStatement ps = dlink.prepareStatement(sql, true);
			ps.setString(1, district);
			ps.setString(2, uuid);
			ps.setString(3, year);
			ps.setString(4, district);
			ResultSet rs = ps.executeQuery();
			Vector headerV = new Vector(1, 1);

			// Headers come from the result metadata and are set only if at least one success row
			// exists; the cursor is then rewound for the row loop.
			if (rs.first())
			{
				// get headers
				for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++)
				{
					headerV.addElement(rs.getMetaData().getColumnName(a));
				}
				loadData.set_HEADER(headerV);

				rs.beforeFirst();
			}

			// add in SUCCESS rows
			while (rs.next())
			{
				String type = rs.getString("prtype");

				if (type.equals("SUCCESS"))
				{
					Vector dataV = new Vector(1, 1);
					for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++)
					{
						dataV.addElement(StringUtil.scrub(rs.getString(a)));
					}

					loadData.addRow(dataV);
				}

			}

			// add in the ERRORS
			String errSql = "select distinct on (prlname, prfname, prmidname, prdata) ? as district, prsidno, prdata, prmessage from processresults where prkey = ?"
					+ " and prtype='ERROR' order by prlname, prfname, prmidname, prdata, prtype desc";
			// Row errors are narrowed to one per name and data combination by DISTINCT ON, with
			// the district echoed as the first column.
			PreparedStatement errPs = dlink.prepareStatement(errSql, true);
			errPs.setString(1, district);
			errPs.setString(2, uuid);
			ResultSet errRs = errPs.executeQuery();
			Vector errHeaderV = new Vector(1, 1);
			while (errRs.next())
			{
				// grab the headers just once
				if (errHeaderV.isEmpty())
				{
					for (int a = 1; a <= errRs.getMetaData().getColumnCount(); a++)
					{
						errHeaderV.addElement(errRs.getMetaData().getColumnName(a));
					}
				}

				loadData.set_HEADER(headerV);
				errorData.set_HEADER(errHeaderV);
				Vector dataV = new Vector(1, 1);

				for (int a = 1; a <= errRs.getMetaData().getColumnCount(); a++)
				{
					dataV.addElement(StringUtil.scrub(errRs.getString(a)));
				}
				errorData.addRow(dataV);
			}

			// students that have both an ERROR and a SUCCESS row
			String dupMatch = "select distinct on (p1.prlname,p1.prfname,p1.prsidno,p1.prtype,p1.prdata,p2.prdata,p1.prmessage,p1.prmatch,p2.prmatch) p1.*, '' as school, ? as district " +
			"from processresults p1, processresults p2 " + "where p1.prsidno=p2.prsidno and " + "p1.prtype='ERROR' and p2.prtype='SUCCESS' " + "and p1.prmatch != p2.prmatch " + "and p1.prkey = ?"
					+ " and p2.prkey = ?";

			// Pairs each ERROR row with a SUCCESS row for the same student id in this run whose
			// prmatch differs, and adds the pair to the error table.
			PreparedStatement dupPs = dlink.prepareStatement(dupMatch, true);
			dupPs.setString(1, district);
			dupPs.setString(2, uuid);
			dupPs.setString(3, uuid);
			ResultSet dupRs = dupPs.executeQuery();
			while (dupRs.next())
			{
				Vector dataV = new Vector(1, 1);
				for (int a = 1; a <= dupRs.getMetaData().getColumnCount(); a++)
				{
					// The stored prmessage is replaced with a fixed explanation for these paired
					// rows.
					if (dupRs.getMetaData().getColumnName(a).equals("prmessage"))
					{
						dataV.addElement("Student has both SUCCESS and ERROR.  Check the State ID.");
					}
					else
					{
						dataV.addElement(StringUtil.scrub(dupRs.getString(a)));
					}
				}
				errorData.addRow(dataV);

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The three tables are added even when empty or after a query failure, so callers always
		// get three entries.
		returnData.get_ROWS().addElement(loadData);
		returnData.get_ROWS().addElement(errorData);
		returnData.get_ROWS().addElement(fileError);

		return returnData;

	}

}
