/*
 * Stores and serves end-of-course score scales in the EOCSCALES table, each row holding low and
 * high bounds, a district score, a one-letter grade and a RECNUM key. Rows are keyed by district,
 * year, course code and course, with the school fixed at "700" and district and year falling back
 * to the session's when the param map lacks them. Reads need "R" in the pass type and writes need
 * "RW"; getScales and getNewScales run checkTable first so the table exists. getNewScales and
 * copyScales overwrite keys in the caller's param map and pass each row through updateDataSet,
 * which inserts when "record" is "0" and updates otherwise.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.sis.siSwitches;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class grEOCScalesLogic
{

	/**
	 * Returns the scale rows for one key in RECNUM order, each row as low, high, district score,
	 * grade and RECNUM, matching getHeaderVector. A caller without "R" in the pass type, or a key
	 * with no rows, gets one all-blank row as wide as the header instead.
	 */
	public static PamsData getScales(Connection con, HashMap param, secAdd sa)
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Vector rows = new Vector(1, 1);
		Vector data = new Vector(1, 1);

		PCLDataLink dlink = new PCLDataLink(con);

		// Runs before the query so that a first read against a database without the table creates
		// it rather than failing.
		checkTable(dlink);

		String year = formatData(param.get("year"), sa.getCurrentYear());
		String district = formatData(param.get("district"), sa.getDistrict());
		String school = "700";
		String course = formatData(param.get("course"), "");
		String code = formatData(param.get("code"), "");

		PamsData pd = new PamsData();

		pd.set_HEADER(getHeaderVector());

		// "RW" also contains "R", so read-write users pass this check.
		if (sa.getPassType().indexOf("R") < 0)
		{
			int numCols = pd.getHeaderCount();
			data = new Vector(1, 1);
			for (int i = 0; i < numCols; i++)
			{
				data.addElement("");
			}
			rows.addElement(data);
			pd.set_ROWS(rows);
			return pd;
		}

		try
		{
			pstmt = dlink
					.prepareStatement("SELECT * FROM EOCSCALES WHERE "
							+ "EODISTRICT = ? AND EOSCHOOL = ? AND EOYEAR = ? AND EOCORCODE = ? AND EOCOURSE = ? "
							+ "ORDER BY RECNUM", true);

			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, code);
			pstmt.setString(5, course);
			rs = pstmt.executeQuery();

			// rs.last() tests whether there is at least one row, and beforeFirst rewinds so the
			// loop starts from the first row.
			if (rs.last())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					data = new Vector(1, 1);
					data.addElement(formatData(rs.getString("EOLOW"), "0"));
					data.addElement(formatData(rs.getString("EOHIGH"), "0"));
					data.addElement(formatData(rs.getString("EOPERCENT"), "0"));
					data.addElement(formatData(rs.getString("EOGRADE"), ""));
					data.addElement(formatData(rs.getString("RECNUM"), "0"));
					rows.addElement(data);
				}
			}
			else
			{
				int numCols = pd.getHeaderCount();
				data = new Vector(1, 1);
				for (int i = 0; i < numCols; i++)
				{
					data.addElement("");
				}
				rows.addElement(data);
			}
		}
		catch (SQLException sqle2)
		{
			sqle2.printStackTrace();
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
					rs = null;
				}
				catch (SQLException e)
				{
				}
			}
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
					pstmt = null;
				}
				catch (SQLException e)
				{
				}
			}
		}
		// Also reached after a caught SQLException, so rows then holds only what was read before
		// the failure.
		pd.set_ROWS(rows);
		return pd;
	}

	/**
	 * Without "RW" this only reads. Otherwise it writes 101 new rows for the key, one for each
	 * district score from 100 down to 0, and then returns getScales, which also lists any rows
	 * that were already stored for the key. Rows whose grade comes back empty are skipped by
	 * updateDataSet.
	 */
	public static PamsData getNewScales(Connection con, HashMap param,
			secAdd sa)
	{

		if (sa.getPassType().indexOf("RW") < 0)
		{
			return getScales(con, param, sa);
		}

		PCLDataLink dlink = new PCLDataLink(con);

		checkTable(dlink);

		String year = formatData(param.get("year"), sa.getCurrentYear());
		String district = formatData(param.get("district"), sa.getDistrict());
		String school = "700";
		String course = formatData(param.get("course"), "");
		String code = formatData(param.get("code"), "");

		PamsData pd = new PamsData();

		pd.set_HEADER(getHeaderVector());
		
		siSwitches switches = new siSwitches(con,district, school, year, "9");
		
		gradeScaleUtility scaleUtil = switches.getGradeScaleUtility();
		
		// A custom scale takes its letter from the scale utility; otherwise the letter comes from
		// the district thresholds held in siSwitches.
		if (scaleUtil.useCustomScale())
		{
			String standard = scaleUtil.getDefaultStandardScale();
			String alternate = scaleUtil.getDefaultAlternateScale();
			// The "-ALT" suffix that getCourses puts on alternate courses selects the alternate
			// scale.
			String scaleUUID = (course.contains("-ALT")) ? alternate : standard;
			
			for (int x = 0; x <=100; x++)
			{
				// "record" is reset to "0" on each pass, so updateDataSet inserts a new row every
				// time rather than updating the previous one.
				param.put("record", "0");
				param.put("column1", "0");
				// Low stays 0, and high is 800 only on the first pass. For example, x=0 gives high
				// "800" and score "100", while x=37 gives high "0" and score "63".
				param.put("column2", (x==0) ? "800" : "0");
				param.put("column3", String.valueOf(100-x));
				param.put("column4", 
					scaleUtil.getSymbolForNumericValue(scaleUUID, 100-x));
				updateDataSet(con, param, sa);
			}
		}
		else
		{
			for (int x = 0; x <=100; x++)
			{
				param.put("record", "0");
				param.put("column1", "0");
				param.put("column2", (x==0) ? "800" : "0");
				param.put("column3", String.valueOf(100-x));
				param.put("column4", (course.indexOf("-ALT") > -1)
					? getDistrictAltGrade(switches, 100-x)
					: getDistrictGrade(switches, 100-x));	  
				updateDataSet(con, param, sa);	  
			}
		}
		return getScales(con, param, sa);
	}

	/**
	 * Copies every row of the current key to the key in newyear, newcourse and newcode. The source
	 * is read before the param map is changed, and each row is then inserted as a new record with
	 * a fresh RECNUM; the old RECNUM column is not carried over. A source with no rows comes back
	 * as the blank row, whose empty grade makes updateDataSet skip it, so nothing is copied. A
	 * missing new key value is stored as an empty string, not the session default, because
	 * formatData only falls back on null.
	 */
	public static void copyScales(Connection con, HashMap param, secAdd sa)
	{
		if (sa.getPassType().indexOf("RW") < 0)
		{
			return;
		}

		String newyear = formatData(param.get("newyear"), "");
		String newcourse = formatData(param.get("newcourse"), "");
		String newcode = formatData(param.get("newcode"), "");

		PamsData oldpd = getScales(con, param, sa);
		PamsData pd = new PamsData();

		pd.set_HEADER(getHeaderVector());
		try
		{
			// first() tells whether any row exists, and beforeFirst rewinds so that next() visits
			// the first row.
			if (oldpd.first())
			{
				oldpd.beforeFirst();
				while (oldpd.next())
				{
					Vector vec = oldpd.getRow();

					param.put("record", "0");
					param.put("year", newyear);
					param.put("course", newcourse);
					param.put("code", newcode);
					param.put("column1", vec.elementAt(0).toString());
					param.put("column2", vec.elementAt(1).toString());
					param.put("column3", vec.elementAt(2).toString());
					param.put("column4", vec.elementAt(3).toString());
					updateDataSet(con, param, sa);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Walks threshold indexes 0 to 4 and returns the letter A, B, C, D or F for the first index
	 * whose low bound the value reaches. For example, with bounds 90 and 80 at indexes 0 and 1, a
	 * value of 85 misses index 0, reaches index 1 and gives "B". A value below every bound falls
	 * through and keeps "A".
	 */
	private static String getDistrictGrade(siSwitches switches, int value)
	{
		String grade = "A";
		for (int x = 0; x < 5; x++)
		{
			if (value >= switches.getLowNumeric(x))
			{
				if (x == 0)
					grade = "A";
				else if (x == 1)
					grade = "B";
				else if (x == 2)
					grade = "C";
				else if (x == 3)
					grade = "D";
				else if (x == 4)
					grade = "F";

				break;
			}
		}

		return grade;
	}

	/**
	 * Same walk as getDistrictGrade, using the alternate thresholds from getLowAltNumeric.
	 */
	private static String getDistrictAltGrade(siSwitches switches, int value)
	{
		String grade = "A";
		for (int x = 0; x < 5; x++)
		{
			if (value >= switches.getLowAltNumeric(x))
			{
				if (x == 0)
					grade = "A";
				else if (x == 1)
					grade = "B";
				else if (x == 2)
					grade = "C";
				else if (x == 3)
					grade = "D";
				else if (x == 4)
					grade = "F";

				break;
			}
		}

		return grade;
	}
	
	/**
	 * Five labels in the same order as the row columns built by getScales. Its size also sets the
	 * width of the blank rows.
	 */
	public static Vector getHeaderVector()
	{
		return new Vector(Arrays.asList(new String[]
	    {	"EOC\nScore\nLOW", "EOC\nScore\nHIGH" , "District\nScore",
	    	"District\nGrade", "Recnum"}));
	}
	
	/**
	 * Shorter labels in the same column order, for printed output.
	 */
	public static Vector getPrintHeaderVector()
	{
		return new Vector(Arrays.asList(new String[]
		{	"Low", "High" , "Score",
		"Grade", "Recnum"}));
	}

	/**
	 * Returns the RECNUM of the row it wrote: the new key after an insert, or the given one after
	 * an update. The input record comes back unchanged when the caller lacks "RW" or when column4
	 * (the grade) is empty.
	 */
	public static String updateDataSet(Connection con, HashMap param, secAdd sa)
	{
		String record = formatData(param.get("record"), "0");
		String column4 = formatData(param.get("column4"), "");

		if (sa.getPassType().indexOf("RW") < 0)
		{
			return record;
		}

		if (column4.isEmpty())
			return record;

		if (record.equals("0"))
			record = insertRecord(con, param, sa);
		else
			updateRecord(con, param, sa);

		return record;
	}

	/**
	 * Deletes every row for the key in one statement. Callers without "RW" get no change.
	 */
	public static void deleteRecords(Connection con, HashMap param, secAdd sa)
	{
		if (sa.getPassType().indexOf("RW") < 0)
		{
			return;
		}

		PreparedStatement pstmt = null;

		PCLDataLink dlink = new PCLDataLink(con);

		String district = formatData(param.get("district"), sa.getDistrict());
		String year = formatData(param.get("year"), sa.getCurrentYear());
		String school = "700";
		String course = formatData(param.get("course"), "");
		String code = formatData(param.get("code"), "");

		try
		{
			pstmt = dlink
					.prepareStatement("DELETE FROM EOCSCALES WHERE "
							+ "EODISTRICT = ? AND EOSCHOOL = ? AND EOYEAR = ? AND EOCORCODE = ? AND EOCOURSE = ?",
							true);

			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, code);
			pstmt.setString(5, course);
			pstmt.execute();
		}
		catch (SQLException sqle2)
		{
			sqle2.printStackTrace();
		}
		finally
		{
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
					pstmt = null;
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Builds the course list from two queries. Courses whose cocomm has no 'A' (or is null) come
	 * first, then courses matching 'A', with "-ALT" appended to the name. Both queries accept
	 * courses for the district or with no district, and only those with a positive final weight.
	 * The blank row is added only when the second query finds nothing.
	 */
	public static PamsData getCourses(Connection con, HashMap param,
			secAdd sa)
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultSet rs2 = null;

		PCLDataLink dlink = new PCLDataLink(con);

		String district = formatData(param.get("district"), sa.getDistrict());
		String year = formatData(param.get("year"), sa.getCurrentYear());
		String school = "700";

		siSwitches switches = new siSwitches(con,district, school, year, "9");

		PamsData pd = new PamsData();

		pd.set_HEADER(new Vector(Arrays.asList(new String[]
		{ "Id", "Course" })));

		Vector rows = new Vector(1, 1);
		Vector data = new Vector(1, 1);

		try
		{
			String testSQL = ("select distinct coursestate.cocode, coursestate.cocorstate from courses, coursestate where (courses.codistrict = ? "
					+ "or courses.codistrict is null or courses.codistrict = '') "
					+ "and courses.cofinalweight > 0 and courses.cocorcode = coursestate.cocode "
					+ "and (courses.cocomm !~ 'A' or courses.cocomm is null) "
					+ "order by coursestate.cocorstate");
			System.out.println(testSQL);
			pstmt = dlink.prepareStatement(testSQL, true);
			pstmt.setString(1, district);
			rs = pstmt.executeQuery();
			if (rs.last())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					data = new Vector(1, 1);
					data.addElement(formatData(rs.getString("cocode"), ""));
					data.addElement(formatData(rs.getString("cocorstate"), ""));

					rows.addElement(data);
				}
			}
			
			testSQL = ("select distinct coursestate.cocode, coursestate.cocorstate from courses, coursestate where (courses.codistrict = ? "
					+ "or courses.codistrict is null or courses.codistrict = '') "
					+ "and courses.cofinalweight > 0 and courses.cocorcode = coursestate.cocode "
					+ "and courses.cocomm ~ 'A' "
					+ "order by coursestate.cocorstate");
		
			pstmt = dlink.prepareStatement(testSQL, true);
			pstmt.setString(1, district);
			rs = pstmt.executeQuery();
			if (rs.last())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					data = new Vector(1, 1);
					data.addElement(formatData(rs.getString("cocode"), ""));
					// The "-ALT" suffix is what getNewScales and the insert and update code later
					// test to choose the alternate scale and set EOALTERNATE.
					data.addElement(formatData(rs.getString("cocorstate"), "") + "-ALT");

					rows.addElement(data);
				}
			}
			else
			{
				data = new Vector(1, 1);
				data.addElement("");
				data.addElement("");
				rows.addElement(data);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
					rs = null;
				}
				catch (Exception e)
				{

				}
			}
			if (rs2 != null)
			{
				try
				{
					rs2.close();
					rs2 = null;
				}
				catch (Exception e)
				{

				}
			}
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
					pstmt = null;
				}
				catch (Exception e)
				{

				}
			}
		}
		pd.set_ROWS(rows);
		return pd;
	}

	/**
	 * Inserts one row, then looks up its RECNUM by matching every stored value. The loop keeps the
	 * last, highest RECNUM among matches, so earlier rows with identical values are passed over.
	 * If the lookup fails, the incoming record value is returned. The low, high and score text is
	 * cast to int2 by the database, so non-numeric text fails the insert and the failure is only
	 * printed.
	 */
	private static String insertRecord(Connection con, HashMap param,
			secAdd sa)
	{
		PreparedStatement pstmt = null;

		String district = formatData(param.get("district"), sa.getDistrict());
		String year = formatData(param.get("year"), sa.getCurrentYear());
		String school = "700";
		String course = formatData(param.get("course"), "");
		String code = formatData(param.get("code"), "");
		String record = formatData(param.get("record"), "0");
		String column1 = formatData(param.get("column1"), "0");
		String column2 = formatData(param.get("column2"), "0");
		String column3 = formatData(param.get("column3"), "0");
		String column4 = formatData(param.get("column4"), "");

		PCLDataLink dlink = new PCLDataLink(con);

		try
		{
			pstmt = dlink
					.prepareStatement("INSERT INTO EOCSCALES ("
							+ "EODISTRICT, EOSCHOOL, EOYEAR, EOLOW, EOHIGH, EOPERCENT, "
							+ "EOGRADE, EOCORCODE, EOCOURSE, EOALTERNATE, EOCREATEWHO, EOCREATEIP, "
							+ "EOCREATEDATE, EOCHANGEWHO, EOCHANGEIP, EOCHANGEDATE) VALUES (?,?,?,"
							+ "CAST(? AS int2),CAST(? AS int2),CAST(? AS int2)"
							+ ",?,?,?,?,?,?,(select current_timestamp),?,?,(select current_timestamp))",
							true);

			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, column1);
			pstmt.setString(5, column2);
			pstmt.setString(6, column3);
			pstmt.setString(7, column4);
			pstmt.setString(8, code);
			pstmt.setString(9, course);
			// EOALTERNATE is derived from the course name, not passed in by the caller.
			pstmt.setBoolean(10, (course.indexOf("-ALT") > -1));
			pstmt.setString(11, sa.getUserName());
			pstmt.setString(12, "IP");
			pstmt.setString(13, sa.getUserName());
			pstmt.setString(14, "IP");
			pstmt.executeUpdate();

			try
			{
				pstmt = dlink
						.prepareStatement("SELECT RECNUM FROM EOCSCALES WHERE "
								+ "EODISTRICT = ? AND EOSCHOOL = ? AND EOYEAR = ? AND EOLOW = CAST(? AS int2)"
								+ " AND EOHIGH = CAST(? AS int2) "
								+ "AND EOPERCENT = CAST(? AS int2)"
								+ " AND EOGRADE = ? AND EOCORCODE = ? "
								+ "AND EOCOURSE = ? ORDER BY RECNUM", true);

				pstmt.setString(1, district);
				pstmt.setString(2, school);
				pstmt.setString(3, year);
				pstmt.setString(4, column1);
				pstmt.setString(5, column2);
				pstmt.setString(6, column3);
				pstmt.setString(7, column4);
				pstmt.setString(8, code);
				pstmt.setString(9, course);
				ResultSet rs = pstmt.executeQuery();
				while (rs.next())
				{
					record = rs.getString("RECNUM");
				}
				rs.close();
				rs = null;
			}
			catch (SQLException sqle2)
			{
				sqle2.printStackTrace();
			}
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		finally
		{
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
					pstmt = null;
				}
				catch (Exception e)
				{
				}
			}
		}
		return record;
	}

	/**
	 * Overwrites every key and value column of the row whose RECNUM equals "record", recomputes
	 * EOALTERNATE from the course name, and stamps the change fields. The create fields are left
	 * as they were.
	 */
	private static void updateRecord(Connection con, HashMap param,
			secAdd sa)
	{
		PreparedStatement pstmt = null;

		PCLDataLink dlink = new PCLDataLink(con);

		String district = formatData(param.get("district"), sa.getDistrict());
		String year = formatData(param.get("year"), sa.getCurrentYear());
		String school = "700";
		String course = formatData(param.get("course"), "");
		String code = formatData(param.get("code"), "");
		String record = formatData(param.get("record"), "0");
		String column1 = formatData(param.get("column1"), "0");
		String column2 = formatData(param.get("column2"), "0");
		String column3 = formatData(param.get("column3"), "0");
		String column4 = formatData(param.get("column4"), "");

		try
		{
			pstmt = dlink
					.prepareStatement("UPDATE EOCSCALES SET EODISTRICT = ?, EOSCHOOL = ?, "
							+ "EOYEAR = ?, EOLOW = CAST(? AS int2)"
							+ ", EOHIGH = CAST(? AS int2)"
							+ ", "
							+ "EOPERCENT = CAST(? AS int2)"
							+ ", EOGRADE = ?, EOCORCODE = ?, "
							+ "EOCOURSE = ?, EOALTERNATE = ?, EOCHANGEWHO = ?, EOCHANGEIP = ?, EOCHANGEDATE = "
							+ "(select current_timestamp) WHERE RECNUM = CAST(? AS integer)", true);

			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, column1);
			pstmt.setString(5, column2);
			pstmt.setString(6, column3);
			pstmt.setString(7, column4);
			pstmt.setString(8, code);
			pstmt.setString(9, course);
			pstmt.setBoolean(10, (course.indexOf("-ALT") > -1));
			pstmt.setString(11, sa.getUserName());
			pstmt.setString(12, "IP");
			pstmt.setString(13, record);
			pstmt.executeUpdate();
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		finally
		{
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
					pstmt = null;
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Trims the given value, or the fallback when the value is null. For example, (" 12 ", "0")
	 * gives "12" and (null, "0") gives "0"; an empty string is kept, not replaced.
	 */
	private static String formatData(Object obj, Object sub)
	{
		return (obj != null) ? obj.toString().trim() : sub.toString().trim();
	}

	/**
	 * Probes the table with a select and creates it only when the error message mentions
	 * eocscales. It then tries to create the RECNUM sequence and lets the add-column helper ensure
	 * eoalternate exists, so repeated calls leave an existing setup in place.
	 */
	private static void checkTable(PCLDataLink dlink)
	{
		miscJPAMSUtils mju = new miscJPAMSUtils(dlink.getConnection());
		
		String createSQL = ("CREATE TABLE eocscales "
				+ "(recnum integer DEFAULT nextval ('eocscales_recnum_seq'::text) NOT NULL,"
				+ "eodistrict char(6), eoschool char(6),"
				+ "eoyear char(4),eolow int2,    eohigh int2,    eopercent int2,    "
				+ "eograde character(1),eocorcode character (12) NOT NULL,"
				+ "eocourse text,eocreatewho text,eocreateip text,eocreatedate timestamp,"
				+ "eochangewho text,eochangeip text,eochangedate timestamp)");

		try
		{
			String testSQL = ("select recnum from eocscales");
			ResultSet testRs = dlink.executeQuery(testSQL, false);
			testRs.close();
			testRs = null;
		}
		catch (Exception e)
		{
			if (e.getMessage().indexOf("eocscales") >= 0)
			{
				try
				{
					System.out.println("creating table = " + createSQL);
					dlink.execute(createSQL, false);
				}
				catch (Exception sqle)
				{
					sqle.printStackTrace();
				}
			}
		}

		try
		{

			String testSQL = ("create sequence eocscales_recnum_seq");
			dlink.execute(testSQL, false);
		}
		catch (Exception e)
		{
			// ignore "already exists" exception, report all others
			if (e.getMessage().indexOf("already") < 0)
				e.printStackTrace();
		}
		
		/* Add an ALTERNATE field to the table, true if alternate row */
		mju.checkElement("eoalternate", "eocscales", "boolean");
	}
}
