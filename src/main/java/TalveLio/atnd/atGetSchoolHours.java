package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Holds the start and end hour and minute of one matching bell schedule. All four stay "" when
 * nothing matches or the query fails.
 */
public class atGetSchoolHours
{
	String schoolStartHour = "";
	String schoolStartMin = "";
	String endSchoolHour = "";
	String endSchoolMin = "";
	private Connection con;
	
	/**
	 * Constructor
	 * @param con		connection object
	 * @param sa		security/user information
	 * @param sidno		student id number
	 * @param date		date
	 * @param year		school year
	 * @param school	school code
	 * @param district	district
	 * @param grade		student grade
	 * @param bellName	bell schedule name, empty for any
	 */
	public atGetSchoolHours(Connection con, secAdd sa, String sidno, String date, String year, String school, String district, String grade, String bellName)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		this.con = con;
		
		//get bell schedules
		getBellSchedules(dlink, bellName, school, grade, year, district, date);
	}
	
	/**
	 * Gets the bell schedule
	 * @param dlink		data link
	 * @param bellname	bell schedule name, empty for any
	 * @param sch		school code
	 * @param grade		student grade
	 * @param year		school year
	 * @param district	district
	 * @param date		date
	 */
	private void getBellSchedules(PCLDataLink dlink, String bellname, String sch, String grade, String year, String district, String date)
	{
		String bellSql = "";
		// An empty bell name matches a schedule of any name.
		if(bellname.equals(""))
		{
		 // The grade must be numeric text for to_number, and the database casts the date. LIMIT(1)
		 // with no ORDER BY takes any one matching row.
		 bellSql = "SELECT to_char(bestarttime,'HH24') as starthour, to_char(bestarttime,'MI') as startmin, bestarttime, to_char(beendtime,'HH24') as endhour, to_char(beendtime,'MI') as endmin, beendtime FROM bell WHERE beyear = ? AND bedistrict = ? "
				+ "AND beschool = ? "
				+ "AND to_number(?,'99') between to_number(begdfrom,'99') AND to_number(begdthru,'99') "
				+ "AND CAST(? AS date) BETWEEN bedatefrom AND bedatethru LIMIT(1)";
		}
		else
		{
			 bellSql = "SELECT to_char(bestarttime,'HH24') as starthour, to_char(bestarttime,'MI') as startmin, bestarttime, to_char(beendtime,'HH24') as endhour, to_char(beendtime,'MI') as endmin, beendtime FROM bell WHERE beyear = ? AND bedistrict = ? "
						+ "AND beschool = ? "
						+ "AND to_number(?,'99') between to_number(begdfrom,'99') AND to_number(begdthru,'99') "
						+ "AND CAST(? AS date) BETWEEN bedatefrom AND bedatethru  and bebellname = ? LIMIT(1)";
		}
		try
		{
			PreparedStatement ps = con.prepareStatement(bellSql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Placeholders are year, district, school, grade and date. A sixth placeholder exists
			// only when a bell name is given.
			ps.setString(1, year);
			ps.setString(2, district);
			ps.setString(3, sch);
			ps.setString(4, grade);
			ps.setString(5, date);
			if(!bellname.equals(""))
			{
				ps.setString(6, bellname);
			}
			ResultSet rs = ps.executeQuery();
			if(rs.first())
			{							
				// HH24 gives two-digit 24-hour values, for example "07" and "14".
				this.schoolStartHour = StringUtil.scrub(rs.getString("starthour"));
				this.schoolStartMin = StringUtil.scrub(rs.getString("startmin"));
				this.endSchoolHour = StringUtil.scrub(rs.getString("endhour"));
				this.endSchoolMin = StringUtil.scrub(rs.getString("endmin"));	
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public String getSchoolStartHour()
	{
		return schoolStartHour;
	}
	public String getSchoolStartMin()
	{
		return schoolStartMin;
	}
	public String getSchoolEndHour()
	{
		return endSchoolHour;
	}
	public String getSchoolEndMin()
	{
		return endSchoolMin;
	}
}
