/*
 * Builds a report of students who have a row for the prior year with no stldate but no row at all
 * for the requested year, and returns it as a PamsData table. getList reads school, district and
 * year from the parameter map and turns the "fail_code" entries into a quoted list of retained
 * codes. It gets the prior year from PriorYear, builds and runs one query, and copies each result
 * row into a seven-column PamsData row. Failures are logged under the secAdd user name and not
 * thrown.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

public class stEndofYrCurrYrMissingLogic
{

	    private final String _VERSION = "01.06.14";
	    private final String _TITLE = "Student End of Year/Current Year Missing Report - Logic";
	    /**
	     * Class tag passed to every miscLogFile.logStackTrace call in this class.
	     */
	    private static final String _CLASS = "stEndofYrCurrYrMissingLogic";

	    private static PCLDataLink dlink = null;
	    private static Connection myconn = null;



public stEndofYrCurrYrMissingLogic()
{
}

/**
 * Returns an empty PamsData, with no header set, when the query finds no rows or fails.
 */
public static PamsData getList(Connection con, HashMap param, secAdd sa)
{

	PamsData pd = new PamsData();
	myconn = con;
	PCLDataLink dlink = new PCLDataLink(con);
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat viewDateFormat = new SimpleDateFormat("MM/dd/yyyy");
	NumberFormat floatFormat = NumberFormat.getInstance();
	floatFormat.setMinimumFractionDigits(1);
	floatFormat.setMaximumFractionDigits(2);

	String  school = "", schoolList = "", district = "", dist = "", sidno = "",
		student = "", year = "", fname = "", lname = "", mname = "", suffix = "",
		ecode = "", edate = "", grade = "";

	String sql = "";

	/****************************************/
	/* Pull the parms out of the HashMap */
	/****************************************/
	try
	{
		// The school value must already be a comma-separated list of single-quoted values, such as
		// 'A','B'. Otherwise the thrown exception is logged and schoolList stays empty.
		String csv = StringUtil.formatCSV((String)param.get("school"));
		if(csv != null && !csv.matches("\\s*'(?:[^']|'')*'\\s*(?:,\\s*'(?:[^']|'')*'\\s*)*"))
		{
			throw new IllegalArgumentException("school list is not a quoted list: " + csv);
		}
		schoolList = csv;
	}
	catch(Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting school from Hash!", e.getStackTrace()); }

	try { district = param.get("district").toString(); }
	catch(Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting district from Hash!", e.getStackTrace()); }

	try { year = param.get("year").toString(); }
	catch(Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting year from Hash!", e.getStackTrace()); }

	manReader mr = new manReader(dlink);

	Vector fcodes = mr.getVector("fail_code");

	String retainedList = "";
	String promotedList = "";
	String fcode = "";
	String[] fcodeA = null;
	// Each entry is split on spaces into a code and a status. For example, "R Retained" makes
	// retainedList 'R', and a second "X Retained" makes it 'R','X'.
	for(int a = 0; a < fcodes.size(); ++a)
	{
		fcode = (StringUtil.scrub((String)fcodes.elementAt(a)));
		if(!fcode.equals(""))
		{
			fcodeA = fcode.split(" ");
			if(fcodeA.length > 1 && fcodeA[1].equals("Retained"))
			{
				if("".equals(retainedList))
				{
					retainedList = "'" + fcodeA[0] + "'";
				}
				else
				{
					retainedList += ",'" + fcodeA[0] + "'";
				}
			}

			if(fcodeA.length > 1 && fcodeA[1].equals("Promoted"))
			{
				if("".equals(promotedList))
				{
					promotedList = "'" + fcodeA[0] + "'";
				}
				else
				{
					promotedList += ",'" + fcodeA[0] + "'";
				}
			}
		}
	}


	/***********************************************************************/
	/* last year (current year check minus 1)
	/***********************************************************************/
	String lyear = PriorYear(year);

	ResultSet rs = null;
	// Grade 12 students are kept only if their fail code is a retained code. When there are none,
	// "in (NULL)" matches no row, so every grade 12 student is left out.
	sql = "SELECT stdistrict, stschool, stsidno, stlname, stfname, stsuffix, stmidname, stgrade, stecode, stedate "
		  + "FROM STU0001 WHERE styear = '" + lyear + "' "
		  + "and stldate is null "
		  + "and ( stgrade != '12' or (stgrade = '12' and stfcode in (" + ("".equals(retainedList) ? "NULL" : retainedList) + "))) ";

	// A list of just '' means no school filter.
	if(!"''".equals(schoolList) && schoolList != null)
	{
		sql += "and stschool in (" +schoolList + ") ";
	}
	if(!"".equals(district) && district != null)
	{
		sql += "and stdistrict  = '" + district.replace("'", "''") + "' ";
	}

	// Leaves out any student who already has a row for the requested year.
	sql += "and stsidno not in ( select A.stsidno from stu0001 AS A where A.styear = '" + year.replace("'", "''") + "') ";

	sql += "ORDER BY stschool, stlname, stfname, stmidname DESC";

	System.out.println(sql);
	try
	{

		rs = dlink.executeQuery(sql,false);

		// last() tells whether any row exists before the header is set, and beforeFirst() then
		// rewinds the cursor. This needs the scrollable result set that executeQuery is expected
		// to return.
		if(rs.last())
		{
			Vector headerV = new Vector(1, 1);
			headerV.addElement("dist");
			headerV.addElement("school");
			headerV.addElement("sidno");
			headerV.addElement("student");
			headerV.addElement("grade");
			headerV.addElement("ecode");
			headerV.addElement("edate");

			pd.set_HEADER(headerV);

			rs.beforeFirst();

			while(rs.next())
			{
				Vector detailV = new Vector();

				dist = StringUtil.scrub(rs.getString("stdistrict"));
				school = StringUtil.scrub(rs.getString("stschool"));
				sidno = StringUtil.scrub(rs.getString("stsidno"));
				fname = StringUtil.scrub(rs.getString("stfname"));
				lname = StringUtil.scrub(rs.getString("stlname"));
				mname = StringUtil.scrub(rs.getString("stmidname"));
				// The suffix is read in its own try, so a failure here blanks the suffix and the
				// row is still kept.
				try { suffix = StringUtil.scrub(rs.getString("stsuffix")); } catch (Exception e) { suffix = ""; }

				if(suffix == null)
				{
					suffix = "";
				}

				// The middle name is cut to its initial. For example, "Smith", "", "Ann", "Marie"
				// gives "Smith ,Ann M.". trim only strips the ends.
				if(!"".equals(mname))
				{
					mname = mname.substring(0, 1) + ".";
				}
				else
				{
					mname = "";
				}

				student = (lname + " " + suffix + "," + fname + " " + mname).trim();
				grade = StringUtil.scrub(rs.getString("stgrade"));
				ecode = StringUtil.scrub(rs.getString("stecode"));
				edate = StringUtil.scrub(rs.getString("stedate"));

				detailV.add(dist);
				detailV.add(school);
				detailV.add(sidno);
				detailV.add(student);
				detailV.add(grade);
				detailV.add(ecode);
				detailV.add(edate);

				pd.addRow(detailV);
			}
		}
	}
	catch (Exception e )
	{
		miscLogFile.logStackTrace(sa.getUserName(), _CLASS, "", e.getStackTrace());
	}

	return (pd);
}



/**
 * Subtracts 101 from the parsed year, so the number "2324" becomes 2223. Values under 100 get
 * 10000 added first: "25" gives 10025 - 101 = 9924. If parsing fails, Year stays 0 and the result
 * is "0000".
 */
private static String PriorYear(String year)
{
	int Year = 0;
	NumberFormat nf = NumberFormat.getInstance();
	// With four integer digits at most, higher digits are dropped and shorter results are
	// zero-padded, with no grouping separator.
	nf.setMaximumIntegerDigits(4);
	nf.setMinimumIntegerDigits(4);
	nf.setMaximumFractionDigits(0);
	nf.setMinimumFractionDigits(0);
	nf.setGroupingUsed(false);
	try
	{
		String CurrYear = year;
		Year = Integer.parseInt(CurrYear);
		if (Year < 100)
		{
			Year = Year + 10000;
		}
		Year = Year - 101;
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}

	return nf.format(Year);

}


public void idk()
{
}
}
