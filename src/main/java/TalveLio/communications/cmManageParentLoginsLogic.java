/*
 * Manages parent web logins kept in webparent, together with their audit rows. processData reads a
 * mode from the request map and routes it to listing, password reset, deletion by record number,
 * or deletion of logins whose latest audit entry is older than a given number of days. Request
 * values arrive in a HashMap, are scrubbed or formatted, and become SQL run through the private
 * query and update helpers on the caller's Connection. Listing and mass deletion return a PamsData
 * table. Password updates and individual deletes return nothing, so processData yields null for
 * those modes.
 */
package TalveLio.communications;

import TalveLio.misc.EncryptPW;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class cmManageParentLoginsLogic
{

	public cmManageParentLoginsLogic()
	{
	}

	/**
	 * Any mode other than the three named ones falls through to getList, including an empty mode
	 * left by a failed lookup; for example mode "delete" runs deleteIndividualRecords and returns
	 * null.
	 */
	public static PamsData processData(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = null;
		// Starts empty so that, if reading it throws, the equals chain below still runs and
		// selects getList.
		String mode = "";
		try
		{
			mode = StringUtil.scrub((String) param.get("mode"));
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "cmManageParentLoginsLogic", " problem getting mode from hashmap", e.getStackTrace());
		}
		if (mode.equals("updatePassword"))
			updatePassword(con, param, sa);
		else
			if (mode.equals("delete"))
				deleteIndividualRecords(con, param, sa);
			else
				if (mode.equals("massDelete"))
					pd = massDelete(con, param, sa);
				else
					pd = getList(con, param, sa);
		return pd;
	}

	/**
	 * Each parameter falls back if reading it throws: year and district fall back to the session's
	 * values, school to a single quoted empty literal, and showAll to false; the rows are then
	 * converted to PamsData and sorted.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{

		PamsData pd = new PamsData();

		PCLDataLink dlink = new PCLDataLink(con);

		String year;
		String dist;
		String schList;
		boolean showAll;

		try
		{
			year = StringUtil.scrub((String) param.get("year"));
		}
		catch (Exception e)
		{
			year = sa.getCurrentYear();
		}

		try
		{
			dist = StringUtil.scrub((String) param.get("district"));
		}
		catch (Exception e)
		{
			dist = sa.getDistrict();
		}

		try
		{
			schList = StringUtil.formatCSV((String) param.get("school"));
		}
		catch (Exception e)
		{
			schList = "''";
		}

		try
		{
			// A missing key yields null and unboxing it throws, as does a non-Boolean value, so
			// both cases reach the catch and become false.
			showAll = (Boolean) param.get("showAll");
		}
		catch (Exception e)
		{
			showAll = false;
		}

		try
		{
			String sql = "";
			String[] values;
			if (showAll)
			{
				// if the year's sponsors span only one district, list every parent login
				// without joining to the students
				boolean singleDistrict = true;
				String districtCheck = "select distinct spdistrict from sponsor where spyear = ? and spdistrict is not null and btrim(spdistrict) != ''";
				miscLogFile.log(sa.getUserName(), "cmManageParentLoginsLogic", "districtCheck: " + districtCheck);
				// The result set is scrollable, so first() followed by next() tells whether a
				// second distinct district exists; zero rows or one row leave singleDistrict true.
				ResultSet districtRS = query(con, districtCheck, year);
				if (districtRS.first())
				{
					if (districtRS.next())
						singleDistrict = false;
				}
				if (singleDistrict)
				{
					// Selects an empty stschool so the columns line up with the joined queries;
					// distinct on the trimmed username keeps one row per login, and the subquery
					// gives each login's latest JPWeb web audit date.
					sql = "select distinct on (btrim(username)) '' as stschool, webparent.recnum, btrim(wblname) as wblname, btrim(wbfname) as wbfname, btrim(wbmname) as wbmname, btrim(username) as username, wbrelationship, wbssn, wbaddress1, wbaddress2, wbzip, wbhomeph, wbworkph, wbcellph, wbbeeperph, (SELECT max(audate) FROM audit WHERE aulogin = username AND auprog_name = 'JPWeb' AND auprog_cat = 'Web') AS audate, wbemail, wbemployer, wbsquest1, wbsanswer1, wbsquest2, wbsanswer2, wbcity, wbstate, wbchangetimestamp, wbcreatedatetime "
							+ "from webparent ";
					values = new String[0];
				}
				else
				{
					// Matches a login to students whose father, mother or guardian has the same
					// last name, first name and SSN, filtered by district only, not by year or
					// school.
					sql = "select distinct on (btrim(username)) stschool, webparent.recnum, btrim(wblname) as wblname, btrim(wbfname) as wbfname, btrim(wbmname) as wbmname, btrim(username) as username, wbrelationship, wbssn, wbaddress1, wbaddress2, wbzip, wbhomeph, wbworkph, wbcellph, wbbeeperph, (SELECT max(audate) FROM audit WHERE aulogin = username AND auprog_name = 'JPWeb' AND auprog_cat = 'Web') AS audate, wbemail, wbemployer, wbsquest1, wbsanswer1, wbsquest2, wbsanswer2, wbcity, wbstate, wbchangetimestamp, wbcreatedatetime "
							+ "from webparent "
							+ "INNER JOIN stu0001 "
							+ "ON ((wblname = stflname AND wbfname = stffname AND wbssn = stfssn) "
							+ "OR "
							+ "(wblname = stmlname AND wbfname = stmfname AND wbssn = stmssn) "
							+ "OR "
							+ "(wblname = stglname AND wbfname = stgfname AND wbssn = stgssn)) "
							+ "WHERE stdistrict = ? ";
					values = new String[] { dist };
				}
			}
			else
			{
				// Here the single placeholder-free school list is spliced in, while district and
				// year are bound in that order to the two placeholders.
				sql = "select distinct on (btrim(username)) stschool, webparent.recnum, btrim(wblname) as wblname, btrim(wbfname) as wbfname, btrim(wbmname) as wbmname, btrim(username) as username, wbrelationship, wbssn, wbaddress1, wbaddress2, wbzip, wbhomeph, wbworkph, wbcellph, wbbeeperph, (SELECT max(audate) FROM audit WHERE aulogin = username AND auprog_name = 'JPWeb' AND auprog_cat = 'Web') AS audate, wbemail, wbemployer, wbsquest1, wbsanswer1, wbsquest2, wbsanswer2, wbcity, wbstate, wbchangetimestamp, wbcreatedatetime "
						+ "from webparent "
						+ "INNER JOIN stu0001 "
						+ "ON ((wblname = stflname AND wbfname = stffname AND wbssn = stfssn) "
						+ "OR "
						+ "(wblname = stmlname AND wbfname = stmfname AND wbssn = stmssn) "
						+ "OR "
						+ "(wblname = stglname AND wbfname = stgfname AND wbssn = stgssn)) "
						+ "WHERE stdistrict = ? "
						+ "AND styear = ? "
						+ "AND stschool IN ("
						+ schList
						+ ") ";
				values = new String[] { dist, year };
			}
			miscLogFile.log(sa.getUserName(), "cmManageParentLoginsLogic", "getList: " + sql);
			ResultSet rs = query(con, sql, values);
			try
			{
				// The last sortData call sets the primary order, so the earlier calls only break
				// ties if sortData keeps equal rows in place.
				pd = miscRS2PD.miscRS2PD(rs);
				pd.sortData(4);
				pd.sortData(3);
				pd.sortData(2);
			}
			catch (Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(), "cmManageParentLoginsLogic", " problem putting rs into pd", e.getStackTrace());
			}
			// Runs even when the conversion failed, because the inner catch swallows that error.
			rs.close();
			rs = null;
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "cmManageParentLoginsLogic", " problem getting data from webparent", e.getStackTrace());
		}
		return pd;
	}

	/**
	 * Errors are logged, never thrown, so the caller cannot tell whether the row changed.
	 */
	private static void updatePassword(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		EncryptPW encrypt = new EncryptPW();
		try
		{
			String recnum = "";
			String password = "";
			try
			{
				// Parsing to long and back leaves only a plain integer for the concatenated WHERE
				// clause, e.g. " 0042 " becomes "42"; if parsing fails recnum stays empty, the
				// statement fails, and the outer catch logs it.
				recnum = String.valueOf(Long.parseLong(param.get("recnum").toString().trim()));
			}
			catch (Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(), "cmManageParentLoginsLogic", " problem getting recnum from HashMap", e.getStackTrace());
			}
			try
			{
				password = param.get("password").toString();
			}
			catch (Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(), "cmManageParentLoginsLogic", " problem getting password from HashMap", e.getStackTrace());
			}
			// The password is uppercased before scrubbing and encryption, so stored passwords do
			// not depend on the case typed.
			password = encrypt.encrypt(StringUtil.scrub(password.toUpperCase()));
			String sql = "update webparent set password = ? where recnum = " + recnum;
			// Logs a masked copy so the plaintext password never reaches the log.
			miscLogFile.log(sa.getUserName(), "cmManageParentLoginsLogic", "updatePassword: update webparent set password = '***' where recnum = " + recnum);
			update(con, sql, password);
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "cmManageParentLoginsLogic", " error in saveList", e.getStackTrace());
		}
	}

	/**
	 * Usernames are read before the rows are deleted because audit rows are keyed by login name,
	 * not recnum; deleting webparent first would lose the names.
	 */
	private static void deleteIndividualRecords(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		try
		{
			String recnums;
			try
			{
				recnums = StringUtil.formatCSV((String) param.get("recnums"));
			}
			catch (Exception e)
			{
				recnums = "''";
				miscLogFile.logStackTrace(sa.getUserName(), "cmManageParentLoginsLogic", " problem getting recnum from HashMap", e.getStackTrace());
			}

			// get the JPWeb logins
			String sql1 = "select username from webparent where recnum in (" + recnums + ")";
			miscLogFile.log(sa.getUserName(), "cmManageParentLoginsLogic", "deleteIndividualRecords = " + sql1);
			ResultSet rs = dlink.executeQuery(sql1, false);
			// first() detects an empty result, and beforeFirst() rewinds so the while loop also
			// visits the first row.
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					String username = rs.getString("username");
					// delete from the audit table
					String sql2 = "delete from audit where auprog_name='JPWeb' AND auprog_cat = 'Web' and aulogin = ?";
					miscLogFile.log(sa.getUserName(), "cmManageParentLoginsLogic", "massDeleteSQL = " + sql2 + " [" + username + "]");
					update(con, sql2, username);
				}
			}

			String sql3 = "delete from webparent where recnum in (" + recnums + ")";
			miscLogFile.log(sa.getUserName(), "cmManageParentLoginsLogic", "deleteIndividualRecords = " + sql3);
			dlink.execute(sql3, false);
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "cmManageParentLoginsLogic", " error in deleteIndividualRecords", e.getStackTrace());
		}
	}

	/**
	 * Deletes logins whose newest JPWeb web audit date is earlier than today minus days, and
	 * returns a one-row table headed count. For example, with days 90 a login last seen 91 days
	 * ago is removed, while one seen exactly 90 days ago is kept. Logins with no audit rows never
	 * appear in the select.
	 */
	private static PamsData massDelete(Connection con, HashMap param, secAdd sa)
	{

		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		try
		{
			int days = 0;
			try
			{
				days = Integer.parseInt(param.get("days").toString());
			}
			catch (Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(), "cmManageParentLoginsLogic", " problem getting recnum from HashMap", e.getStackTrace());
				// A missing or non-numeric days value returns an empty PamsData without deleting
				// anything.
				return pd;
			}
			String sql1 = "with t as (select distinct aulogin, max(audate) as audate from audit where auprog_name='JPWeb' AND auprog_cat = 'Web' group by aulogin order by aulogin, audate) select aulogin from t where audate < (current_date - " + days + ") ";
			miscLogFile.log(sa.getUserName(), "cmManageParentLoginsLogic", "massDeleteSelect = " + sql1);
			ResultSet rs = dlink.executeQuery(sql1, false);
			int count = 0;
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					// A failure on one login is logged and the loop moves on; count rises only
					// after both deletes succeed.
					try
					{
						String username = rs.getString("aulogin");
						// first delete it from webparent
						String sql2 = "delete from webparent where username = ?";
						miscLogFile.log(sa.getUserName(), "cmManageParentLoginsLogic", "massDeleteSQL = " + sql2 + " [" + username + "]");
						update(con, sql2, username);
						// delete from the audit table
						String sql3 = "delete from audit where auprog_name='JPWeb' AND auprog_cat = 'Web' and aulogin = ?";
						miscLogFile.log(sa.getUserName(), "cmManageParentLoginsLogic", "massDeleteSQL = " + sql3 + " [" + username + "]");
						update(con, sql3, username);
						count++;
					}
					catch (Exception e)
					{
						miscLogFile.logStackTrace(sa.getUserName(), "cmManageParentLoginsLogic", "Error in massDelete", e.getStackTrace());
					}
				}
			}
			Vector header = new Vector();
			header.add("count");
			pd.set_HEADER(header);
			Vector v = new Vector();
			v.add(String.valueOf(count));
			pd.addRow(v);
			return pd;
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "cmManageParentLoginsLogic", " error in massDelete", e.getStackTrace());
			return pd;
		}
	}

	/**
	 * The statement is scroll-insensitive so callers can use first(), next() and beforeFirst();
	 * values bind in order to placeholders 1 to n, and the statement stays open with the returned
	 * result.
	 */
	private static ResultSet query(Connection con, String sql, String... values) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++)
			ps.setString(i + 1, values[i]);
		return ps.executeQuery();
	}

	/**
	 * Every value is bound as a string. The statement is closed in finally even when execution
	 * throws, and the SQLException still propagates to the caller's catch.
	 */
	private static void update(Connection con, String sql, String... values) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql);
		try
		{
			for (int i = 0; i < values.length; i++)
				ps.setString(i + 1, values[i]);
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}
}
