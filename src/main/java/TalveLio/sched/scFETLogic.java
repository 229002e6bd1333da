package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Writes four CSV files for one school year, school and district under path, each file named by
 * the user name followed by a fixed suffix.
 */
public class scFETLogic
{

    static String path = System.getProperty("talvelio.fet.dir", "/home/jdoe/Projects/fet/");

    public static void main(String[] args)
    {
	new scFETLogic();
	HashMap param = new HashMap();
	param.put("year", "1011");
	param.put("school", "003");
	param.put("district", "012");
	Connection con = getConnection();
	secAdd sa = new secAdd();
	sa.setUserName("jdoe");
	scFETExport(con, param, sa);
    }

    /**
     * Any failure is only printed, so this returns null when the driver or the database cannot be
     * reached.
     */
    private static Connection getConnection()
    {
	Connection con = null;
	try
	{
	    Class.forName("org.postgresql.Driver");
	    String url = System.getProperty("talvelio.db.url", "jdbc:postgresql://db.example/exampledb");
	    con = DriverManager.getConnection(url, System.getProperty("talvelio.db.user", "postgres"), System.getProperty("talvelio.db.password", "<password>"));

	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
	return con;
    }//getConnection

    /**
     * Each build step opens its own file and catches its own errors, so a failure in one is
     * printed and the next step still runs.
     */
    public static void scFETExport(Connection con, HashMap param, secAdd sa)
    {
	buildCourseExport(con, param, sa);
	buildSectionExport(con, param, sa);
	buildStudentExport(con, param, sa);
	buildActivityExport(con, param, sa);

    }

    /**
     * Writes one row per course: the course's students, the course, its sections and a period
     * count.
     */
    private static void buildActivityExport(Connection con, HashMap param, secAdd sa)
    {
	PCLDataLink dlink = new PCLDataLink(con);
	// A missing key makes get() return null, toString() throw, and the empty catch leave the value
	// as "".
	String year = "", school = "", district = "", grades = "";
	try
	{
	    school = param.get("school").toString();
	}
	catch (Exception e)
	{
	}

	try
	{
	    year = param.get("year").toString();
	}
	catch (Exception e)
	{
	}

	try
	{
	    district = param.get("district").toString();
	}
	catch (Exception e)
	{
	}

	try
	{
	    grades = param.get("grades").toString().trim();
	}
	catch (Exception e)
	{
	}

	try
	{
	    String user = sa.getUserName();
	    FileWriter fw = new FileWriter(path + user + "fetactivity.csv");
	    PrintWriter pw = new PrintWriter(fw);
	    // A null or empty renumperiods counts as one period.
	    String sql = "select distinct scsidno, resection, recourse," +
		    "case when ((renumperiods is null) or (renumperiods='' " +
		    ")) then '1' else renumperiods end as numperiods from " +
		    "schedprd, resource where reyear = ? and reschool = ? and " +
		    "redistrict = ? and scyear = reyear and scschool = reschool " +
		    "and scdistrict = redistrict and sccor = recourse";
	    String[] gradeList = gradeValues(grades);
	    if (gradeList.length > 0) //if we're filtering by grade then filter the grade field
	    {
		String marks = placeholders(gradeList.length);
		// The same list of marks filters both regrade and scgrade, so the grade values must be
		// bound twice.
		sql += " and regrade in (" + marks + ") and scgrade in (" + marks + ")";
	    }
	    sql += " order by recourse";


	    PreparedStatement pstmt = dlink.prepareStatement(sql);
	    pstmt.setString(1, year);
	    pstmt.setString(2, school);
	    pstmt.setString(3, district);
	    // Bind order must match the SQL: year, school, district, then every grade for regrade,
	    // then every grade again for scgrade.
	    int paramIndex = 4;
	    for (int i = 0; i < gradeList.length; i++)
	    {
		pstmt.setString(paramIndex++, gradeList[i]);
	    }
	    for (int i = 0; i < gradeList.length; i++)
	    {
		pstmt.setString(paramIndex++, gradeList[i]);
	    }

	    System.out.println("Query Started...");
	    System.out.println(pstmt.toString());
	    ResultSet rs = pstmt.executeQuery();
	    System.out.println("Query complete...starting processing...");

	    // studentMap and sectionMap map each course to its distinct student ids and sections, in
	    // first-seen order.
	    HashMap studentMap = new HashMap();
	    HashMap sectionMap = new HashMap();
	    HashMap periodMap = new HashMap();
	    while (rs.next())
	    {
		String course = StringUtil.scrub(rs.getString("recourse"));
		String sidno = StringUtil.scrub(rs.getString("scsidno"));
		String section = StringUtil.scrub(rs.getString("resection"));
		String numPeriods = StringUtil.scrub(rs.getString("numperiods"));
		//place this in the periodMap
		try
		{
		    //if this is the last section in a class we'll end up overwriting key values
		    periodMap.put(course + "\u0000" + section, numPeriods);
		}
		catch (Exception e)
		{
		}

		// For a course not yet seen, get() returns null, contains() throws, and the catch starts
		// that course's vector with this row.
		try
		{
		    Vector studentV = (Vector) studentMap.get(course);
		    if (!studentV.contains(sidno))
		    {
			studentV.addElement(sidno);
			studentMap.remove(course);
			studentMap.put(course, studentV);
		    }
		}
		catch (Exception e)
		{
		    //no key found create new vector and add
		    Vector studentV = new Vector(1, 1);
		    studentV.addElement(sidno);
		    studentMap.put(course, studentV);
		}
		try
		{
		    Vector sectionV = (Vector) sectionMap.get(course);
		    if (!sectionV.contains(section))
		    {
			sectionV.addElement(section);
			sectionMap.remove(course);
			sectionMap.put(course, sectionV);
		    }
		}
		catch (Exception e)
		{
		    //no key found create new vector and add
		    Vector sectionV = new Vector(1, 1);
		    sectionV.addElement(section);
		    sectionMap.put(course, sectionV);
		}
	    }
	    //This is the header
	    String header = "Student Sets, Subject, Teachers, Activity Tags, Total " +
		    "Duration,Split Duration, Min Days, Weight, Consecutive";
	    System.out.println("Processing complete...writing file...");
	    // Rows come out in HashMap key order, not in the query's course order.
	    Iterator sectionIterator = sectionMap.keySet().iterator();
	    while (sectionIterator.hasNext())
	    {
		String course = sectionIterator.next().toString();
		Vector studentV = (Vector) studentMap.get(course);
		Vector sectionV = (Vector) sectionMap.get(course);
		//put the students into a '+' delimited string
		String sidnos = "";
		for (int i = 0; i < studentV.size(); i++)
		{
		    sidnos += studentV.elementAt(i).toString() + "+";
		}
		// Drops the trailing '+', so students A and B give "A+B". Every vector holds at least one
		// entry, so the string is never empty here.
		sidnos = sidnos.substring(0, sidnos.length() - 1);
		sidnos = sidnos.trim();
		//put sections into a '+' delimited string
		String sections = "";
		String periods="";
		for (int i = 0; i < sectionV.size(); i++)
		{
		    String section = sectionV.elementAt(i).toString();
		    // periodMap is keyed by course and section, so a later row for the same course and
		    // section overwrites it. The course's row gets the value of its last listed section.
		    periods = periodMap.get(course + "\u0000" + section).toString();
		    sections += section + "+";
		}
		sections = sections.substring(0, sections.length() - 1);
		sections = sections.trim();
		//write the string to file
		String line = "";
		// Nine quoted fields. Only the students, course, sections and period count are filled; the
		// rest stay empty.
		line = "\"" + sidnos + "\",";
		line += "\"" + course + "\",";
		line += "\"" + sections + "\",";
		line += "\"\",";
		line += "\"" + periods + "\",";
		line += "\"\",";
		line += "\"\",";
		line += "\"\",";
		line += "\"\"";
		pw.println(line);

	    }

	    pw.flush();
	    fw.flush();
	    pw.close();
	    fw.close();
	    System.out.println("File complete");


	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }

    /**
     * Writes each distinct section once per line, limited to courses that have schedule rows.
     */
    private static void buildSectionExport(Connection con, HashMap param, secAdd sa)
    {
	PCLDataLink dlink = new PCLDataLink(con);
	String year = "", school = "", district = "", grades = "";
	try
	{
	    school = param.get("school").toString();
	}
	catch (Exception e)
	{
	}

	try
	{
	    year = param.get("year").toString();
	}
	catch (Exception e)
	{
	}

	try
	{
	    district = param.get("district").toString();
	}
	catch (Exception e)
	{
	}

	try
	{
	    grades = param.get("grades").toString().trim();
	}
	catch (Exception e)
	{
	}

	try
	{
	    String user = sa.getUserName();
	    FileWriter fw = new FileWriter(path + user + "fetsections.csv");
	    PrintWriter pw = new PrintWriter(fw);
	    String sql = "select distinct resection from resource,schedprd " +
		    "where recourse=sccor and reyear = ? and reschool = ? and redistrict = ? " +
		    "and scyear = reyear and scschool = reschool and scdistrict = redistrict";
	    String[] gradeList = gradeValues(grades);
	    if (gradeList.length > 0) //if we're filtering by grade then filter the grade field
	    {
		String marks = placeholders(gradeList.length);
		sql += " and regrade in (" + marks + ") and scgrade in (" + marks + ")";
	    }

	    PreparedStatement pstmt = dlink.prepareStatement(sql);
	    pstmt.setString(1, year);
	    pstmt.setString(2, school);
	    pstmt.setString(3, district);
	    int paramIndex = 4;
	    for (int i = 0; i < gradeList.length; i++)
	    {
		pstmt.setString(paramIndex++, gradeList[i]);
	    }
	    for (int i = 0; i < gradeList.length; i++)
	    {
		pstmt.setString(paramIndex++, gradeList[i]);
	    }
	    System.out.println(pstmt.toString());
	    ResultSet rs = pstmt.executeQuery();

	    while (rs.next())
	    {
		pw.println(StringUtil.scrub(rs.getString("resection")));
	    }

	    pw.flush();
	    fw.flush();
	    pw.close();
	    fw.close();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }

    /**
     * Writes each distinct student id once per line, filtered only on the schedule's grade.
     */
    private static void buildStudentExport(Connection con, HashMap param, secAdd sa)
    {
	PCLDataLink dlink = new PCLDataLink(con);
	String year = "", school = "", district = "", grades = "";
	try
	{
	    school = param.get("school").toString();
	}
	catch (Exception e)
	{
	}

	try
	{
	    year = param.get("year").toString();
	}
	catch (Exception e)
	{
	}

	try
	{
	    district = param.get("district").toString();
	}
	catch (Exception e)
	{
	}

	try
	{
	    grades = param.get("grades").toString().trim();
	}
	catch (Exception e)
	{
	}

	try
	{
	    String user = sa.getUserName();
	    FileWriter fw = new FileWriter(path + user + "fetstudents.csv");
	    PrintWriter pw = new PrintWriter(fw);
	    String sql = "select distinct scsidno from schedprd where scyear = ? and scschool = "
		    + " ? and scdistrict = ?";
	    String[] gradeList = gradeValues(grades);
	    if (gradeList.length > 0) //if we're filtering by grade then filter the grade field
	    {
		sql += " and scgrade in (" + placeholders(gradeList.length) + ")";
	    }

	    PreparedStatement pstmt = dlink.prepareStatement(sql);
	    pstmt.setString(1, year);
	    pstmt.setString(2, school);
	    pstmt.setString(3, district);
	    for (int i = 0; i < gradeList.length; i++)
	    {
		// Grade values take parameters 4 onward, after year, school and district.
		pstmt.setString(4 + i, gradeList[i]);
	    }
	    System.out.println(pstmt.toString());
	    ResultSet rs = pstmt.executeQuery();

	    while (rs.next())
	    {
		pw.println(StringUtil.scrub(rs.getString("scsidno")));
	    }

	    pw.flush();
	    fw.flush();
	    pw.close();
	    fw.close();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }

    /**
     * Writes each distinct course once per line, filtered only on the resource grade.
     */
    private static void buildCourseExport(Connection con, HashMap param, secAdd sa)
    {
	PCLDataLink dlink = new PCLDataLink(con);
	String year = "", school = "", district = "", grades = "";
	try
	{
	    school = param.get("school").toString();
	}
	catch (Exception e)
	{
	}

	try
	{
	    year = param.get("year").toString();
	}
	catch (Exception e)
	{
	}

	try
	{
	    district = param.get("district").toString();
	}
	catch (Exception e)
	{
	}

	try
	{
	    grades = param.get("grades").toString().trim();
	}
	catch (Exception e)
	{
	}

	try
	{
	    String user = sa.getUserName();
	    FileWriter fw = new FileWriter(path + user + "fetcourses.csv");
	    PrintWriter pw = new PrintWriter(fw);
	    String sql = "select distinct recourse from resource where reyear = ? and "
		    + "reschool = ? and redistrict = ?";

	    String[] gradeList = gradeValues(grades);
	    if (gradeList.length > 0) //if we're filtering by grade then filter the grade field
	    {
		sql += " and regrade in (" + placeholders(gradeList.length) + ")";
	    }

	    PreparedStatement pstmt = dlink.prepareStatement(sql);
	    pstmt.setString(1, year);
	    pstmt.setString(2, school);
	    pstmt.setString(3, district);
	    for (int i = 0; i < gradeList.length; i++)
	    {
		pstmt.setString(4 + i, gradeList[i]);
	    }
	    System.out.println(pstmt.toString());
	    ResultSet rs = pstmt.executeQuery();
	    while (rs.next())
	    {
		String course = StringUtil.scrub(rs.getString("recourse"));
		pw.println(course);
	    }
	    pw.flush();
	    fw.flush();
	    pw.close();
	    fw.close();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }

    /**
     * Always returns an empty PamsData.
     */
    public static PamsData scFETImport()
    {
	PamsData pd = new PamsData();
	return pd;
    }

    /**
     * Splits a comma list and drops blank entries, so " 9, ,10" gives {"9","10"}. A blank string
     * gives an empty array, which means no grade filter.
     */
    private static String[] gradeValues(String grades)
    {
	Vector values = new Vector(1, 1);
	String[] parts = grades.split(",");
	for (int i = 0; i < parts.length; i++)
	{
	    String value = parts[i].trim();
	    if (!value.equals(""))
	    {
		values.addElement(value);
	    }
	}
	String[] result = new String[values.size()];
	values.copyInto(result);
	return result;
    }

    /**
     * Builds comma-separated JDBC markers, so 3 gives "?,?,?" and 0 gives "".
     */
    private static String placeholders(int count)
    {
	StringBuilder sb = new StringBuilder();
	for (int i = 0; i < count; i++)
	{
	    sb.append(i == 0 ? "?" : ",?");
	}
	return sb.toString();
    }
}
