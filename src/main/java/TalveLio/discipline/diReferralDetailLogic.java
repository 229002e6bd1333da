/*
 * Builds a filtered list of discipline referrals joined to their student rows for one district and
 * year, returned as a PamsData table whose header is the query's column names and whose rows are
 * trimmed string values. Each filter is read from the param map and falls back to a default when
 * it is missing or of the wrong type. District and year are bound as parameters, while CSV lists
 * and dates are written into the SQL text. Program, special-education and 504 filters are then
 * applied in Java, row by row. The query is read twice, once to collect student IDs for the isSped
 * lookup and once to build rows, so its result set is scrollable.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class diReferralDetailLogic
{
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		Date asofDate = null;
		// The two-character SQL literal '' serves as the "no filter" marker: a grade, gender,
		// ethnic or program value equal to it leaves that condition out of the query.
		String _EMPTY = "''";
		String year = "";
		String district = "";
		String schoolList = "";
		String gender = "";
		String ethnic = "";
		String grade = "";
		String sped = "";
		String show504 = "";
		boolean remote = false;
		boolean useImport = false;
		boolean activeOnly = true;
		Date startDate = new Date();
		Date endDate = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		isSped is = null;
		is504 is504 = null;
		isInCodeStore inPrograms = null;
		String programList = _EMPTY;

		// A missing key gives a NullPointerException and a value of the wrong type a
		// ClassCastException; either one lands in the catch and selects the default.
		try
		{
			year = param.get("year").toString();
		}
		catch(Exception e)
		{
			// Year and district fall back to the session values held in sa.
			year = sa.getCurrentYear();
		}

		try
		{
			district = param.get("district").toString();
		}
		catch(Exception e)
		{
			district = sa.getDistrict();
		}

		try
		{
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		}
		catch(Exception e)
		{
			// Unlike the other lists, a missing school list falls back to an empty string, not
			// _EMPTY.
			schoolList = "";
		}

		try
		{
			gender = StringUtil.formatCSV((String) param.get("gender"));
		}
		catch(Exception e)
		{
			gender = _EMPTY;
		}

		try
		{
			ethnic = StringUtil.formatCSV((String) param.get("ethnic"));
		}
		catch(Exception e)
		{
			ethnic = _EMPTY;
		}

		try
		{
			grade = StringUtil.formatCSV((String) param.get("grade"));
		}
		catch(Exception e)
		{
			grade = _EMPTY;
		}

		try
		{
			// Missing dates default to the current moment, so with neither rstart nor rend given
			// only referrals dated today fall inside the range.
			startDate = param.get("rstart") != null ? (Date) param.get("rstart") : new Date();
		}
		catch(Exception e)
		{
			startDate = new Date();
		}

		try
		{
			endDate = param.get("rend") != null ? (Date) param.get("rend") : new Date();
		}
		catch(Exception e)
		{
			endDate = new Date();
		}

		try
		{
			asofDate = param.get("asofDate") != null ? (Date) param.get("asofDate") : new Date();
		}
		catch(Exception e)
		{
			asofDate = new Date();
		}

		try
		{
			programList = StringUtil.formatCSV((String) param.get("programs"));
		}
		catch(Exception e)
		{
			programList = _EMPTY;
		}

		try
		{
			remote = ((Boolean) param.get("remote")).booleanValue();
		}
		catch(Exception e)
		{
			remote = false;
		}

		try
		{
			useImport = ((Boolean) param.get("import")).booleanValue();
		}
		catch(Exception e)
		{
			useImport = false;
		}

		try
		{
			// The values compared later are "ALL", "Sped Only" and "Non Sped" here, and "504 Only"
			// and "Non 504" for show504.
			sped = StringUtil.scrub((String) param.get("show"));
		}
		catch(Exception e)
		{
			sped = _EMPTY;
		}

		try
		{
			show504 = StringUtil.scrub((String) param.get("show504"));
		}
		catch(Exception e)
		{
			show504 = _EMPTY;
		}

		// The 504 lookup is built only when a real choice other than All is given; the row loop
		// consults it only for "504 Only" or "Non 504".
		if(! (show504.equals(_EMPTY) || show504.equals("") || show504.equals("All")))
			try
			{
				is504 = new is504(asofDate, dlink.getConnection(), district);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		try
		{
			activeOnly = ((Boolean) param.get("activeOnly")).booleanValue();
		}
		catch(Exception e)
		{
			activeOnly = true;
		}


		Vector params = new Vector();

		// With PostgreSQL DISTINCT ON, the first row per key in ORDER BY order is kept. Because
		// ordering ends with stedate DESC, stldate DESC, each referral keeps the student row with
		// the latest entry and leave dates.
		String sql = "SELECT DISTINCT ON (dilname, difname, dimidname, dirdate, dischool, discipline.recnum) " +
						"stlname||', '||stfname||' '||COALESCE(stmidname, '') AS name, stsidno, stgrade, stgender, " +
						"stethnic, styear, (stu0001.recnum) AS strecnum, stdistrict, stschool, dischool, " +
						"dirdate, dirtime, dieventid, dilocate, diicode1, " +
						"diicdesc1, diicode2, diicdesc2, diicode3, diicdesc3, " +
						"diicode4, diicdesc4, dibus, direpbyfname||' '||direpbylname AS staff, ditacode1, " +
						"ditadesc1, ditacode2, ditadesc2, ditacode3, ditadesc3, " +
						"ditacode4, ditadesc4, diadact1, diaddesc1, diact1date, " +
						"diadact2, diaddesc2, diact2date, diadact3, diaddesc3, " +
						"diact3date, diadact4, diaddesc4, diact4date, diondate, " +
						"dimonstart, dimonend, dituestart, ditueend, diwedstart, " +
						"diwedend, dithustart, dithuend, difristart, difriend, " +
						"disatstart, disatend, diotrstart, diotrend, didows, " +
						"didetendfrom, didetendto, didetendroom, didetendroom2, diconfer, " +
						"diconfdate, diconftime, didays, difromdate, ditodate, " +
						"diofromdate, diotodate, diexpreturn, diexptransf, diexpsystem, " +
						"diexphdate, diexprdate, dibusstart, dibusend " +
						  "FROM stu0001, discipline ";

		// Every ? must have a matching params entry in the same order; each one is later bound
		// with Types.OTHER.
		sql += "WHERE stsidno = disidno AND stdistrict = ? ";
		params.add(district);
		sql += "AND stdistrict = didistrict ";

		sql += "AND styear = ? ";
		params.add(year);

		// The remote case selects students whose own school is not in the list but who are
		// scheduled into sections of resources at listed schools, limited to sections flagged
		// reisremote.
		if(remote)
		{
			sql += "AND ((styear = ? AND stsidno IN ";
			params.add(year);
			sql += "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource WHERE styear = scyear AND scyear = reyear AND ";
			sql += "reyear = ? AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = ? ";
			params.add(year);
			params.add(district);
			sql += "AND stschool = scschool AND scschool = reschool ";
			sql += "AND revocdistrict = ? AND revocschool IN (" + schoolList + ") AND resection = scsec AND ";
			params.add(district);
			sql += "stsidno = scsidno AND resection IN ";
			sql += "(SELECT DISTINCT resection FROM resource WHERE reyear = ? ";
			params.add(year);
			sql += "AND redistrict = ? AND reschool IN (" + schoolList + ") ";
			params.add(district);
			sql += "AND reisremote = true))) ) ";
			sql += "AND stschool NOT IN (" + schoolList + ") ";
		}
		else
		{
			sql += "AND stschool in (" + schoolList + ") ";
		}

		if(! grade.equals(_EMPTY))
			sql += "AND stgrade IN (" + grade + ") ";

		if(! gender.equals(_EMPTY))
			sql += "AND stgender IN (" + gender + ") ";

		if(! ethnic.equals(_EMPTY))
			sql += "AND stethnic IN (" + ethnic + ") ";

		// Only students enrolled and not yet left as of the as-of date
		if(activeOnly)
			sql += "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') " + "AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') ";

		// Both ends of the referral date range are inclusive, compared as yyyy-MM-dd text.
		sql += "AND (dirdate >= '" + sdf.format(startDate) + "' AND dirdate <= '" + sdf.format(endDate) + "') ";

		// Imported referrals are excluded unless import is true; IS NOT TRUE also keeps rows where
		// diisimport is null.
		if(! useImport)
			sql += "AND diisimport IS NOT TRUE ";

		sql += "ORDER BY dilname, difname, dimidname, dirdate, dischool, discipline.recnum, stedate DESC, stldate DESC";

		// The program lookup is created only when programs were given, and the row loop reads it
		// only under the same condition.
		if(! programList.equals(_EMPTY))
			inPrograms = new isInCodeStore(asofDate, con, district, "PROGRAMS", programList);

		try
		{
			ResultSet rs = null;
			PreparedStatement ps = null;

			try
			{
				miscLogFile.log(sa.getUserName(), "diReferralDetailLogic", "<SQL> " + sql);
				ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for(int p = 0; p < params.size(); p++)
					ps.setObject(p + 1, params.get(p), Types.OTHER);
				rs = ps.executeQuery();

				// On an empty result rs.last() is false, so no lookups, header or rows are built
				// and an empty PamsData is returned.
				if(rs.last())
				{
					String sidnos = "";

					rs.beforeFirst();

					// Collects IDs as "101,102," and the trailing comma is then cut off. A student
					// with several referrals appears more than once.
					while(rs.next())
					{
						String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
						sidnos += sidno + ",";
					}

					if(sidnos.length() >= 0)
						sidnos = sidnos.substring(0, sidnos.length() - 1);

					// The special-education lookup is skipped for "ALL"; the row loop calls it
					// only for "Sped Only" or "Non Sped".
					if(! sped.equals("ALL"))
						is = new isSped(asofDate, con, sidnos);
				}

				if(rs.last())
				{
					Vector headerV = new Vector(1,1);
					for(int colNum = 1; colNum <= rs.getMetaData().getColumnCount(); colNum++)
					{
						String col = rs.getMetaData().getColumnName(colNum);
						col = col == null ? "" : col.trim();
						headerV.addElement(col);
					}

					pd.set_HEADER(headerV);
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;

					while(rs.next())
					{
						// The flag is reset for every row; failing any one filter drops the row,
						// so a kept row passed all of them.
						use = true;
						String sidno = StringUtil.scrub(rs.getString("stsidno"));

						if(! programList.equals(_EMPTY))
							if(! inPrograms.isInCodeStore(sidno))
								use = false;

						if(sped.equals("Sped Only"))
						{
							if(! is.isSpedStudent(sidno))
								use = false;
						}
						else if(sped.equals("Non Sped"))
						{
							if(is.isSpedStudent(sidno))
								use = false;
						}

						if(show504.equals("504 Only"))
						{
							if(! is504.is504(sidno))
								use = false;
						}

						else if(show504.equals("Non 504"))
						{
							if(is504.is504(sidno))
								use = false;
						}

						if(use)
						{
							Vector v = new Vector();

							// JDBC columns are 1-based; SQL nulls become "" and other values are
							// trimmed.
							for(int i = 0; i < numCol; i++)
							{
								String st = rs.getString(i + 1);
								st = st == null ? "" : st.trim();
								v.add(st);
							}

							pd.addRow(v);
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			rs.close();
			if(ps != null)
				ps.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Errors are only printed, so the caller receives whatever header and rows were built
		// before the failure.
		return pd;
	}
}
