/*
 * Reads, adds, changes and deletes student log entries stored in stulog, dispatching on the "type"
 * entry of the parameter map. Reads join stulog to stu0001 and build a parameterized query, adding
 * a school filter and a current-year filter as needed. getPamsData then turns each row into a
 * twelve-column PamsData row, looking up the student's grade for the year of the entry. Writes
 * always return a one-column "message" table. Change and delete first check that the caller
 * created the record unless the user name is "Override". Every statement goes through prepare,
 * which makes scrollable result sets so first() can be called on them.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stLogLogic {
  
	/**
	 * Each known type delegates to one method. A type that matches none returns an empty PamsData,
	 * and a missing type throws here.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		String type = (String) param.get("type");
		PamsData pd = new PamsData();
		if (type.equals("getData"))
			pd = getStudentData(con, param, sa);
		if (type.equals("getAllData"))
			pd = getAllData(con, param, sa);
		if (type.equals("add"))
			pd = saveNew(con, param, sa);
		if (type.equals("change"))
			pd = saveChange(con, param, sa);
    
		if (type.equals("delete"))
			pd = deleteRecord(con, param, sa);
		return pd;
	}
   

	public static PamsData getAllData(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		boolean usecurryear = false;
		// A missing or non-Boolean "usecurryear" throws inside the try and is treated as false.
		try
		{
			usecurryear = ((Boolean) param.get("usecurryear")).booleanValue();
		}
		catch (Exception e)
		{ usecurryear = false;
		}
		String yearS = "";
		if (usecurryear)
		{
			// If the current-year lookup fails, yearS stays "" and the year filter below is
			// skipped rather than failing the whole read.
			try {
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				yearS = gy.getDate();
				gy = null;
			} catch (Exception getyr) {
				getyr.printStackTrace();
			}
			yearS = yearS == null ? "" : yearS.trim();
		}
		String sidno = (String) param.get("sidno");
		String district = (String) param.get("district");
		studentRecord stuRecord = (studentRecord) param.get("stuRecord");

		Vector values = new Vector(1, 1);
		// DISTINCT ON (stulog.recnum) keeps one row per log record even when the student has
		// several stu0001 rows. PostgreSQL requires the leftmost ORDER BY key to match it, which
		// is why the query is ordered by recnum before sldate.
		String sql = "select distinct on (stulog.recnum) slschool,sldistrict,sldate,sltext,stulog.recnum,sllname,slfname,slmidname,slsuffix,slsidno,stgrade, slchangedate, slchangeuser, sluser from stulog,stu0001 where sldistrict = ? and stdistrict = ? "+
			"and stsidno=slsidno ";
		values.addElement(district);
		values.addElement(district);
		String secSchool = sa.getSchool();
		// Any school other than "700" limits both tables to the caller's school. The extra
		// placeholder is appended to values in the same order as it appears in the SQL.
		if (!secSchool.equals("700"))
		{
			sql = sql + "and slschool = ? and stschool=slschool";
			values.addElement(secSchool);
		}
		// Only applied when the year was requested and actually found. It also ties the stu0001
		// row to the entry's year.
		if (usecurryear && !yearS.equals(""))
		{
			sql = sql + " and slyear = ? and styear = slyear ";
			values.addElement(yearS);
		}
		sql = sql + " order by stulog.recnum desc, sldate desc";

		pd = getPamsData(dlink, sql, (String[]) values.toArray(new String[0]), stuRecord);
		return pd;
	}

	/**
	 * Same filters as getAllData but for one sidno, newest entry date first. The ldate and grade
	 * parameters are read but do not affect the query.
	 */
	public static PamsData getStudentData(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();

		String sidno = (String) param.get("sidno");
		String district = (String) param.get("district");
		String ldate = (String) param.get("ldate");
		String grade = (String) param.get("grade");
		studentRecord stuRecord = (studentRecord) param.get("stuRecord");

		boolean usecurryear = false;
		try
		{
			usecurryear = ((Boolean) param.get("usecurryear")).booleanValue();
		}
		catch (Exception e)
		{usecurryear = false;
		}

		String yearS = "";
		if (usecurryear)
		{
			try {
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				yearS = gy.getDate();
				gy = null;
			} catch (Exception getyr) {
				getyr.printStackTrace();
			}

			yearS = yearS == null ? "" : yearS.trim();
		}
    
		Vector values = new Vector(1, 1);
		String sql = "select distinct on (sldate, stulog.recnum) slschool,sldistrict,sldate,sltext,stulog.recnum,sllname,slfname,slmidname,slsuffix,slsidno,stgrade, slchangedate, slchangeuser, sluser from stulog,stu0001 where slsidno = ? and sldistrict = ? "+
			"and stsidno=slsidno ";
		values.addElement(sidno);
		values.addElement(district);
		String secSchool = sa.getSchool();
		if (!secSchool.equals("700"))
		{
			sql = sql + "and slschool = ? and slschool=stschool";
			values.addElement(secSchool);
		}
		if (usecurryear && !yearS.equals(""))
		{
			sql = sql + " and slyear = ? and styear = slyear ";
			values.addElement(yearS);
		}
		sql = sql + " order by sldate desc";

		pd = getPamsData(dlink, sql, (String[]) values.toArray(new String[0]), stuRecord);
		return pd;
	}

	/**
	 * Convenience overload for SQL without placeholders.
	 */
	private static PamsData getPamsData(PCLDataLink dlink, String sql, studentRecord stuRecord)
	{
		return getPamsData(dlink, sql, new String[0], stuRecord);
	}

	/**
	 * Builds a PamsData whose header order must match the order of rowV.addElement calls below.
	 * Any exception ends the loop and returns the rows built so far, always with the header.
	 */
	private static PamsData getPamsData(PCLDataLink dlink, String sql, String[] values, studentRecord stuRecord)
	{
		PamsData pd = new PamsData();
		try {
			ResultSet rs = prepare(dlink.getConnection(), sql, values).executeQuery();
			Vector headerV = new Vector(1, 1);
			headerV.addElement("school");
			headerV.addElement("district");
			headerV.addElement("name");
			headerV.addElement("grade");
			headerV.addElement("sidno");
			headerV.addElement("datetime");
			headerV.addElement("logentry");
			headerV.addElement("sluser");
			headerV.addElement("slchangedate");
			headerV.addElement("slchangeuser");
			headerV.addElement("delete");
			headerV.addElement("recnum");
			pd.set_HEADER(headerV);

			Vector rowV;

			// One getCurrYear instance is reused for every row to map each entry's date to a
			// school year.
			getCurrYear gcy = new getCurrYear(dlink.getConnection());
		
			while (rs.next())
			{
				String sidno = rs.getString("slsidno");
				String date = fixString(rs.getString("sldate"));
				Date tdate = new Date();
				// If sldate cannot be parsed as yyyy-MM-dd, tdate keeps the current time, so the
				// grade comes from the current year instead.
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					tdate = sdf.parse(date);
				}
				catch (Exception e) {}
				String year = gcy.getDate(tdate);

				// grade in the school year the log entry was written
				String stuSql = "select stgrade from stu0001 where styear = ? and stsidno = ? order by stedate desc";
				PreparedStatement stuPs = prepare(dlink.getConnection(), stuSql, new String[] {year, sidno});
				ResultSet stuRs = stuPs.executeQuery();
				String grade = "";
				// Takes the stu0001 row with the latest stedate for that year. With no row, the
				// grade stays empty.
				if (stuRs.first())
				{
					grade = stuRs.getString("stgrade");
				}
				stuPs.close();
				rowV = new Vector(1, 1);
			
				// The caller's stuRecord is overwritten on every row and is used only to build the
				// full name. After the loop it holds the last row's values.
				stuRecord.setStlname(rs.getString("sllname"));
				stuRecord.setStfname(rs.getString("slfname"));
				stuRecord.setStmidname(rs.getString("slmidname"));
				stuRecord.setStsuffix(rs.getString("slsuffix"));
				stuRecord.setStgrade(grade);
				stuRecord.setStsidno(rs.getString("slsidno"));
          
				rowV.addElement(fixString(rs.getString("slschool")));
				rowV.addElement(fixString(rs.getString("sldistrict")));
				rowV.addElement(stuRecord.getFullName());
				rowV.addElement(stuRecord.getStgrade());
				rowV.addElement(stuRecord.getStsidno());
				rowV.addElement(fixString(rs.getString("sldate")));
				rowV.addElement(fixString(rs.getString("sltext")));
				rowV.addElement(fixString(rs.getString("sluser")));
				rowV.addElement(fixString(rs.getString("slchangedate")));
				rowV.addElement(fixString(rs.getString("slchangeuser")));
				// The "delete" column is always an empty placeholder.
				rowV.addElement("");
				rowV.addElement(fixString(rs.getString("recnum")));
				pd.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * Student fields come from the stuRecord in the parameter map, while date and text come from
	 * "datetime" and "log". A missing "datetime" or "log" throws before the try and reaches the
	 * caller. Insert failures instead become a message row.
	 */
	private static PamsData saveNew(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		studentRecord stuRecord = (studentRecord) param.get("stuRecord");

		String curryear = stuRecord.getStyear();
		String idnum = stuRecord.getStsidno();
		String school = stuRecord.getStschool();
		String district = stuRecord.getStdistrict();
		String lname = stuRecord.getStlname();
		String fname = stuRecord.getStfname();
		String midname = stuRecord.getStmidname();
		String saveDate = param.get("datetime").toString();
		String text = param.get("log").toString();
		// The user name is scrubbed with the same limit in saveChange and deleteRecord, so the
		// stored sluser can later be compared with the caller's name.
		String user = StringUtil.scrub(sa.getUserName(), 20);

		Vector headerV = new Vector(1, 1);
		headerV.addElement("message");
		pd.set_HEADER(headerV);
   	
		String slins = "INSERT into stulog (slyear, slsidno, slschool, sldistrict, sllname, slfname, slmidname,sldate,sltext,sluser)"+
			"VALUES (?,?,?,?,?,?,?,?,?,?)";
		try {
			// The ten values are bound in the column order of the INSERT list. slsuffix is not
			// written.
			PreparedStatement ps = prepare(dlink.getConnection(), slins,
				new String[] {curryear, idnum, school, district, lname, fname, midname, saveDate, text, user});
			ps.executeUpdate();
			ps.close();
			Vector rowV = new Vector(1, 1);
			rowV.addElement("Log Record Saved");
			pd.addRow(rowV);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Vector rowV = new Vector(1, 1);
			rowV.addElement("Log Record Did NOT Save! Error was :"+e.getMessage());
			try {
				pd.addRow(rowV);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return pd;
	}

	/**
	 * Replaces only the text of an entry, recording who changed it and when. The log text is
	 * scrubbed before it is stored.
	 */
	private static PamsData saveChange(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		String user = StringUtil.scrub(sa.getUserName(), 20);
		String recnum = param.get("recnum").toString();
		String text = param.get("log").toString();
		String saveDate = param.get("datetime").toString();

		text = StringUtil.scrub(text);
		String update = "update stulog set sltext = ? "+
			" , slchangeuser = ? , slchangedate = ? "+
			"where recnum = ?";
		Vector headerV = new Vector(1, 1);
		headerV.addElement("message");
		pd.set_HEADER(headerV);
      
		// "Override" may change any record; others only their own
		boolean allowChange = false;
		if (user.equals("Override"))
			allowChange = true;
		if (!user.equals("Override"))
		{
			String sql = "select sluser from stulog where recnum = ?";
			try {
				ResultSet rs = prepare(dlink.getConnection(), sql, new String[] {recnum}).executeQuery();
				if (rs.first())
				{
					String olduser = StringUtil.scrub(rs.getString("sluser"));
					if (olduser.equals(user))
						allowChange = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try
		{
			if (allowChange)
			{
				// Values follow the placeholder order: text, change user, change date, then
				// recnum.
				PreparedStatement ps = prepare(dlink.getConnection(), update, new String[] {text, user, saveDate, recnum});
				ps.executeUpdate();
				ps.close();
				Vector rowV = new Vector(1, 1);
				rowV.addElement("Log Record Saved");
				pd.addRow(rowV);
			}
			else
			{
				Vector rowV = new Vector(1, 1);
				rowV.addElement("Permission to change denied.  You are not the user that created this record.");
				try {
					pd.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Vector rowV = new Vector(1, 1);
			rowV.addElement("Log Record Did NOT Save! Error was :"+e.getMessage());
			try {
				pd.addRow(rowV);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return pd;
	}

	/**
	 * Uses the same ownership check as saveChange: "Override" skips the lookup, any other user
	 * must match the scrubbed sluser of that recnum. A missing "recnum" throws before any try.
	 */
	private static PamsData deleteRecord(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		String recnum = param.get("recnum").toString();
		String user = StringUtil.scrub(sa.getUserName(), 20);
		// "Override" may delete any record; others only their own
		boolean allowDelete = false;
		if (user.equals("Override"))
			allowDelete = true;
		if (!user.equals("Override"))
		{
			String sql = "select sluser from stulog where recnum = ?";
			try {
				ResultSet rs = prepare(dlink.getConnection(), sql, new String[] {recnum}).executeQuery();
				if (rs.first())
				{
					String olduser = StringUtil.scrub(rs.getString("sluser"));
					if (olduser.equals(user))
						allowDelete = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String update = "delete from stulog where recnum = ?";
		Vector headerV = new Vector(1, 1);
		headerV.addElement("message");
		pd.set_HEADER(headerV);
		try
		{
			if (allowDelete)
			{
				// Prints the delete statement to standard output before running it.
				System.out.println("update = "+update);
				PreparedStatement ps = prepare(dlink.getConnection(), update, new String[] {recnum});
				ps.executeUpdate();
				ps.close();
				Vector rowV = new Vector(1, 1);
				rowV.addElement("Log Record Deleted");
				pd.addRow(rowV);
			}
			else
			{
				Vector rowV = new Vector(1, 1);
				rowV.addElement("Permission to delete denied.  You are not the user that created this record.");
				try {
					pd.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Vector rowV = new Vector(1, 1);
			rowV.addElement("Log Record Did NOT Delete! Error was :"+e.getMessage());
			try {
				pd.addRow(rowV);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return pd;
	}

	/**
	 * Binds every value as Types.OTHER rather than as a string type, letting PostgreSQL infer each
	 * parameter's type from its column, such as a date or a year. TYPE_SCROLL_INSENSITIVE is
	 * needed because callers use first() and beforeFirst(), which a forward-only result set
	 * rejects.
	 */
	private static PreparedStatement prepare(Connection con, String sql, String[] values) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i], Types.OTHER);
		return ps;
	}

	/**
	 * Every text column shown to the caller goes through StringUtil.scrub here.
	 */
	private static String fixString(String value)
	{
		value = StringUtil.scrub(value);
		return value;
	}
}
