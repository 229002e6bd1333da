package TalveLio.atnd;

import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.atndRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class atndUtil
{

private static PreparedStatement prepare(Connection con, String sql, String[] values) throws SQLException
{
    // The result set has to be scrollable because callers use first() and then beforeFirst() on
    // it.
    PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    for (int i = 0; i < values.length; i++)
    {
	// Every value is bound as a string; JDBC parameter indexes start at 1.
	ps.setString(i + 1, values[i]);
    }
    return ps;
}

private static int executeUpdate(Connection con, String sql, String[] values) throws SQLException
{
    PreparedStatement ps = prepare(con, sql, values);
    try
    {
	return ps.executeUpdate();
    }
    finally
    {
	// The statement is closed even when the update throws.
	ps.close();
    }
}

/**
 * Builds a student record from one result row. For country TH the names are scrubbed, and alias
 * names are used when the user language is also TH; elsewhere the raw names are used. Any read
 * error is logged and the partly filled record is returned.
 */
private static atndRecord loadStudentData(ResultSet rs, String userlang, String country, secAdd sa)
{
    atndRecord record = new atndRecord();

    try
    {
	if (country.equalsIgnoreCase("TH"))
	{
	    String roster = "";
	    // A missing rosterid column leaves the roster blank.
	    try
	    {
		roster = String.valueOf(rs.getString("rosterid"));
	    }
	    catch (Exception e)
	    {}

	    // A roster of 9999 is stored as blank.
	    if (roster.trim().equals("9999")) roster = "";

	    record.setAtrosterid(roster);

	    String fname = StringUtil.scrub(rs.getString("stfname"));
	    String midname = StringUtil.scrub(rs.getString("stmidname"));
	    String lname = StringUtil.scrub(rs.getString("stlname"));
	    String suffix = StringUtil.scrub(rs.getString("stsuffix"));

	    String alfname = StringUtil.scrub(rs.getString("staliasfname"));
	    String almidname = StringUtil.scrub(rs.getString("staliasmidname"));
	    String allname = StringUtil.scrub(rs.getString("staliaslname"));
	    String alsuffix = StringUtil.scrub(rs.getString("staliassuffix"));

	    if (userlang.equalsIgnoreCase("TH"))
	    {
		record.setAtnickname(almidname);
		record.setAtfname(alfname);
		record.setAtlname(allname);
		record.setAtsuffix(alsuffix);
	    }
	    else
	    {
		record.setAtnickname(midname);
		record.setAtfname(fname);
		record.setAtlname(lname);
		record.setAtsuffix(suffix);
	    }
	}
	else
	{
	    record.setAtlname(rs.getString("stlname"));
	    record.setAtfname(rs.getString("stfname"));
	    record.setAtmidname(rs.getString("stmidname"));
	    record.setAttitle(rs.getString("ststutitle"));
	    record.setAtnickname(rs.getString("staliasfname"));
	    record.setAtsuffix(rs.getString("stsuffix"));
	}

	record.setAtsidno(rs.getString("stsidno"));
	// Boolean.valueOf gives true only for "true", in any case; anything else, including null,
	// gives false.
	record.setAtAltSite(Boolean.valueOf(rs.getString("stalt")));
	record.setHomebound(Boolean.valueOf(rs.getString("sthomebound")));
	record.setStgrade(rs.getString("stgrade"));
	record.setSthomeroom(rs.getString("sthomeroom"));
	record.setAtschool(rs.getString("stschool"));
	record.setAtdistrict(rs.getString("stdistrict"));
    }
    catch (Exception e)
    {
	miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
    }

    return record;
}

/**
 * Copies every attendance column from the current row into the given record. Any read error is
 * logged and the record is returned with the fields set up to that point.
 */
private static atndRecord loadAtndData(atndRecord record, ResultSet rs, secAdd sa)
{
    try
    {
	record.setRecnum(rs.getInt("recnum"));
	record.setAtrecdate(rs.getString("atrecdate"));
	record.setAtsidno(rs.getString("atsidno"));
	record.setAtcohr(rs.getString("atcohr"));

	record.setAtcomin(rs.getString("atcomin"));
	record.setAtcocd(rs.getString("atcocd"));
	record.setAtcoe(rs.getString("atcoe"));
	record.setAtcoreason(rs.getString("atcoreason"));

	record.setAtcihr(rs.getString("atcihr"));
	record.setAtcimin(rs.getString("atcimin"));
	record.setAtcicd(rs.getString("atcicd"));
	record.setAtcie(rs.getString("atcie"));
	record.setAtcireason(rs.getString("atcireason"));

	record.setAtschool(rs.getString("atschool"));
	record.setAtdistrict(rs.getString("atdistrict"));

	record.setAtsent(rs.getString("atsent"));
	record.setAtsentdate(rs.getString("atsentdate"));
	record.setAtchar0(rs.getString("atchar0"));
	record.setAtchar1(rs.getString("atchar1"));
	record.setAtchar2(rs.getString("atchar2"));
	record.setAtchar3(rs.getString("atchar3"));
	record.setAtchar4(rs.getString("atchar4"));
	record.setAtchar5(rs.getString("atchar5"));
	record.setAtchar6(rs.getString("atchar6"));
	record.setAtchar7(rs.getString("atchar7"));
	record.setAtchar8(rs.getString("atchar8"));
	record.setAtchar9(rs.getString("atchar9"));
	record.setAtfloat0(rs.getDouble("atfloat0"));
	record.setAtfloat1(rs.getDouble("atfloat1"));
	record.setAtfloat2(rs.getDouble("atfloat2"));
	record.setAtfloat3(rs.getDouble("atfloat3"));
	record.setAtfloat4(rs.getDouble("atfloat4"));
	record.setAtfloat5(rs.getDouble("atfloat5"));
	record.setAtfloat6(rs.getDouble("atfloat6"));
	record.setAtfloat7(rs.getDouble("atfloat7"));
	record.setAtfloat8(rs.getDouble("atfloat8"));
	record.setAtfloat9(rs.getDouble("atfloat9"));
	record.setAtdrexcd(rs.getString("atdrexcd"));
	record.setAtdrexcuse(rs.getString("atdrexcuse"));
	record.setAtdrposted(rs.getString("atdrposted"));
	record.setAtdrexreason(rs.getString("atdrexreason"));
	record.setAtlname(rs.getString("atlname"));
	record.setAtfname(rs.getString("atfname"));
	record.setAtmidname(rs.getString("atmidname"));
	record.setAtsuffix(rs.getString("atsuffix"));
	record.setAtrexcd(rs.getString("atrexcd"));
	record.setAtchangedate(rs.getString("atchangedate"));
	record.setAtcreatedate(rs.getString("atcreatedate"));
	record.setAtchangetime(rs.getString("atchangetime"));
	record.setAtcreatetime(rs.getString("atcreatetime"));
	record.setAtwho(rs.getString("atwho"));
	record.setAtchangewho(rs.getString("atchangewho"));
	record.setAtchangeversion(rs.getString("atchangeversion"));
	record.setAtversion(rs.getString("atversion"));
	record.setAthealth(rs.getString("athealth"));
	record.setAtsevere(rs.getString("atsevere"));
	record.setAtsection(rs.getString("atsection"));
	record.setAtcoursename(rs.getString("atcoursename"));
	record.setAtcoursecode(rs.getString("atcoursecode"));
    }
    catch (Exception e)
    {
	e.printStackTrace();
	miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
    }

    return record;
}

/**
 * Records the sign-off of a roll call, updating an existing roll call record or
 * inserting a new one, also for the schools the course is remoted to.
 * 
 * @param con database connection
 * @param parameters roll call values keyed by parameter name
 * @param sa security info of the caller
 * @return PamsData with a MESSAGE column holding an error code, or an empty string on success
 */
public static PamsData signOffRollCall(Connection con, HashMap parameters, secAdd sa)
{
    PamsData message = null;

    Vector headers = new Vector();
    headers.add("MESSAGE");

    String year = (String) parameters.get("sorcYear");
    String district = (String) parameters.get("sorcDistrict");
    String school = (String) parameters.get("sorcSchool");
    String inactiveDate = (String) parameters.get("sorcDate");
    String gp = (String) parameters.get("sorcGP");

    String returnMessage = "";

    // Only when a homeroom is given is the grading period worked out from the marking period for
    // the date and grade; otherwise the sorcGP value is used as passed.
    if (parameters.containsKey("homeroom"))
    {
	int yearInt = -1;
	int monthInt = -1;
	int dayInt = -1;

	grMarkingPeriod mp = null;
	try
	{
	    mp = new grMarkingPeriod(con, year, district, school);
	}
	catch (Exception e)
	{
	    // Without a marking period the grading period cannot be worked out, so the sign-off stops
	    // here.
	    return getErrorPD(headers, "e000188", sa);
	}

	try
	{
	    String grade = (String) parameters.get("grade");

	    try
	    {
		// The date is read by fixed positions: characters 0-1 are the month, 3-4 the day and 6
		// onward the year, so any two-character separators work but single-digit months or days do
		// not.
		String yearS = inactiveDate.substring(6);
		yearInt = Integer.parseInt(yearS);
	    }
	    catch (Exception ex)
	    {
		return getErrorPD(headers, "e000189", sa);
	    }

	    try
	    {
		String monthS = inactiveDate.substring(0, 2);
		// GregorianCalendar months start at zero, so a month of "09" becomes 8.
		monthInt = Integer.parseInt(monthS) - 1;
	    }
	    catch (Exception ex)
	    {
		return getErrorPD(headers, "e000189", sa);
	    }

	    try
	    {
		String dayS = inactiveDate.substring(3, 5);
		dayInt = Integer.parseInt(dayS);
	    }
	    catch (Exception ex)
	    {
		return getErrorPD(headers, "e000189", sa);
	    }

	    GregorianCalendar gc = new GregorianCalendar(yearInt, monthInt, dayInt);
	    gp = String.valueOf(mp.getSemester(gc, grade));
	}
	catch (Exception e)
	{
	    // This covers a failure in the date or semester lookup after the date has parsed.
	    return getErrorPD(headers, "e000190", sa);
	}
    }

    try
    {
	String name = (String) parameters.get("sorcName");
	String id = (String) parameters.get("sorcID");

	String courseName = (String) parameters.get("sorcCourseName");

	String shortCourse = "";
	String longCourse = "";

	try
	{
	    shortCourse = (String) parameters.get("shortCourseName");
	}
	catch (Exception e)
	{}

	try
	{
	    longCourse = (String) parameters.get("longCourseName");
	}
	catch (Exception e)
	{
	    longCourse = "";
	}

	try
	{
	    // A course name equal to the long course name is stored as the short name. If either name
	    // is missing the comparison throws and the name is left as given.
	    if (courseName.trim().equals(longCourse.trim())) { courseName = shortCourse; }
	}
	catch (Exception e)
	{}

	String cp = (String) parameters.get("sorcCP");
	String room = (String) parameters.get("sorcRoom");
	String classCount = (String) parameters.get("sorcClassCount");
	String lunchTypesAndValues = (String) parameters.get("sorcLunchTypesAndValues");
	String memo = (String) parameters.get("sorcMemo");

	PCLDataLink dlink = new PCLDataLink(con);

	// If the current time cannot be read, an empty time is stored with the roll call.
	PamsData date_time = SetupValue.getCurrentDateTime();
	String currentTime = "";
	try
	{
	    currentTime = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("TIME"));
	}
	catch (Exception e)
	{
	    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
	}

	String allSchools = "";

	// Finds the other schools in the same district whose course with this staff member, period and
	// course name points back at the chosen school. These are the schools the roll call is remoted
	// to.
	String sql1 = "SELECT reschool FROM resource " + "WHERE reyear = ? "
		+ "AND redistrict = ? AND reisremote IS FALSE "
		+ "AND ((revocdistrict = redistrict) AND (revocschool <> reschool) AND revocschool = ?) "
		+ "AND restaffnum = ? " + "AND reperiod = ? " + "AND recourse = ?";

	// A failed lookup does not stop the sign-off; it is still written for the chosen school.
	try
	{
	    ResultSet rs1 = prepare(con, sql1, new String[] { StringUtil.scrub(year), StringUtil.scrub(district),
		    StringUtil.scrub(school), StringUtil.scrub(id), StringUtil.scrub(cp), StringUtil.scrub(courseName) })
		    .executeQuery();
	    if (rs1 != null && rs1.first())
	    {
		// first() moved the cursor onto the first row, so it is put back before the loop or that
		// row would be skipped.
		rs1.beforeFirst();

		while (rs1.next())
		{
		    allSchools += (StringUtil.scrub(rs1.getString("reschool")) + ",");
		}
	    }

	    // Drops the trailing comma, so two schools give "A,B" rather than "A,B,".
	    if (allSchools.endsWith(",")) allSchools = allSchools.substring(0, allSchools.length() - 1);
	}
	catch (Exception e)
	{}

	// determine if this record already exists, in which case we will update it
	String query = "SELECT recnum FROM attendancerollcall " + "WHERE atrcschool = ? " + "AND atrcdistrict = ? "
		+ "AND atrcyear = ? " + "AND atrcrecdate = ? " + "AND atrcstaffname = ? " + "AND atrcstaffid = ? "
		+ "AND atrccoursename = ? " + "AND atrcclsprd = ? " + "AND atrcgrpd = ? " + "AND atrcroom = ? ";

	ResultSet rs = null;

	try
	{
	    rs = prepare(con, query, new String[] { StringUtil.scrub(school), StringUtil.scrub(district),
		    StringUtil.scrub(year), StringUtil.scrub(inactiveDate), StringUtil.scrub(name), StringUtil.scrub(id),
		    StringUtil.scrub(courseName), StringUtil.scrub(cp), StringUtil.scrub(gp), StringUtil.scrub(room) })
		    .executeQuery();

	    // Only the first matching recnum is used if several rows match.
	    if (rs != null && rs.first())
	    {
		// record already exists, update it, then once more for each school the course is remoted to
		query = "UPDATE attendancerollcall SET " + "atrcschool = ?, " + "atrcdistrict = ?, " + "atrcyear = ?, "
			+ "atrcrecdate = ?, " + "atrcrectime = ?, " + "atrcstaffname = ?, " + "atrcstaffid = ?, "
			+ "atrccoursename = ?, " + "atrcclsprd = ?, " + "atrcgrpd = ?, " + "atrcroom = ?, "
			+ "atrclunchhandcount = ?, " + "atrcactiveclasscount = ?, " + "atrcteachermemo = ? "
			+ "WHERE recnum = ?";

		String recnum = StringUtil.scrub(rs.getString("recnum"));

		int updateCount = executeUpdate(con, query, new String[] { StringUtil.scrub(school),
			StringUtil.scrub(district), StringUtil.scrub(year), StringUtil.scrub(inactiveDate),
			StringUtil.scrub(currentTime), StringUtil.scrub(name), StringUtil.scrub(id),
			StringUtil.scrub(courseName), StringUtil.scrub(cp), StringUtil.scrub(gp), StringUtil.scrub(room),
			StringUtil.scrub(lunchTypesAndValues), StringUtil.scrub(classCount), StringUtil.scrub(memo),
			recnum });

		// A zero count is reported as e000191, but the remote schools are still processed.
		if (updateCount < 1)
		{
		    // this should never happen - it means the update was unable to update any records
		    // we can't tell the user that it was okay but had issues
		    // so we need to give them a message that everything is not alright
		    returnMessage = "e000191";
		}

		if (!allSchools.equals(""))
		{
		    StringTokenizer st = new StringTokenizer(allSchools, ",");

		    while (st.hasMoreTokens())
		    {
			String token = st.nextToken();
			try
			{
			    updateCount = executeUpdate(con, query, new String[] { StringUtil.scrub(token),
				    StringUtil.scrub(district), StringUtil.scrub(year), StringUtil.scrub(inactiveDate),
				    StringUtil.scrub(currentTime), StringUtil.scrub(name), StringUtil.scrub(id),
				    StringUtil.scrub(courseName), StringUtil.scrub(cp), StringUtil.scrub(gp),
				    StringUtil.scrub(room), StringUtil.scrub(lunchTypesAndValues),
				    StringUtil.scrub(classCount), StringUtil.scrub(memo), recnum });
			}
			catch (Exception e)
			{}

		    }
		}
	    }
	    else
	    {
		// record does not yet exist, we will insert it into the school that they chose, and all of the schools that it is
		// remoted to
		String insertSql = "INSERT INTO attendancerollcall(atrcschool, atrcdistrict, atrcyear, atrcrecdate, atrcrectime, atrcstaffname, atrcstaffid, atrccoursename, atrcclsprd, atrcgrpd, atrcroom, atrclunchhandcount, atrcactiveclasscount, atrcteachermemo) VALUES (";

		// The fourteen placeholders match the fourteen columns in the same order as the values
		// below.
		query = insertSql + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" + ")";

		int updateCount = executeUpdate(con, query, new String[] { StringUtil.scrub(school),
			StringUtil.scrub(district), StringUtil.scrub(year), StringUtil.scrub(inactiveDate),
			StringUtil.scrub(currentTime), StringUtil.scrub(name), StringUtil.scrub(id),
			StringUtil.scrub(courseName), StringUtil.scrub(cp), StringUtil.scrub(gp), StringUtil.scrub(room),
			StringUtil.scrub(lunchTypesAndValues), StringUtil.scrub(classCount), StringUtil.scrub(memo) });

		if (updateCount < 1)
		{
		    // this should never happen - it means the insert was unable to add any records
		    // we can't tell the user that it was okay but had issues
		    // so we need to give them a message that everything is not alright
		    returnMessage = "e000191";
		}

		if (!allSchools.equals(""))
		{
		    StringTokenizer st = new StringTokenizer(allSchools, ",");

		    while (st.hasMoreTokens())
		    {
			String token = st.nextToken();
			try
			{
			    // A failed insert for a remote school is ignored and does not change the returned
			    // message.
			    updateCount = executeUpdate(con, query, new String[] { StringUtil.scrub(token),
				    StringUtil.scrub(district), StringUtil.scrub(year), StringUtil.scrub(inactiveDate),
				    StringUtil.scrub(currentTime), StringUtil.scrub(name), StringUtil.scrub(id),
				    StringUtil.scrub(courseName), StringUtil.scrub(cp), StringUtil.scrub(gp),
				    StringUtil.scrub(room), StringUtil.scrub(lunchTypesAndValues),
				    StringUtil.scrub(classCount), StringUtil.scrub(memo) });
			}
			catch (Exception e)
			{}
		    }
		}
	    }
	}
	catch (Exception ex)
	{
	    return getErrorPD(headers, "e000192", sa);
	}
    }
    catch (Exception e)
    {
	return getErrorPD(headers, "e000193", sa);
    }

    // On success the result is one row whose MESSAGE is empty, or e000191 when the main write
    // changed no row.
    Vector data = new Vector();
    Vector rowV = new Vector();
    rowV.add(returnMessage);

    data.add(rowV);

    message = new PamsData(headers, data);

    return message;
}
}
