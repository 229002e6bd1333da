/*
 * Counts, for each school of a district and year, the students still enrolled today who have no
 * attendance record dated today with atcocd non-empty and atcicd null or empty. The constructor
 * stores the connection, district and year used by every query, so it must succeed first.
 * getCountsBySchool asks getSchools for the distinct schools, then runs one prepared count query
 * per school and collects school/count rows.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class atDailyAttendanceCountLogic
{
	PCLDataLink dlink;
	private Connection con;
	
	String district = "";
	String year = "";
	
	/**
	 * A missing key leaves district or year null; errors are only printed and never thrown.
	 */
	public atDailyAttendanceCountLogic(Connection con, HashMap params)
	{
		try
		{
			dlink = new PCLDataLink(con);
			this.con = con;
			district = (String)params.get("district");
			year = (String)params.get("year");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Any exception stops the loop and returns the rows collected so far, with a log entry.
	 */
	public PamsData getCountsBySchool()
	{
		PamsData pd = new PamsData();
		ResultSet countRS = null;
		Vector headers = new Vector();
		headers.add("school");
		headers.add("count");
		pd.set_HEADER(headers);
		try
		{
			PamsData schools = getSchools();
			// first() tests for any school, and beforeFirst() rewinds so the while(next()) loop
			// starts at the first row.
			if(schools.first())
			{
				schools.beforeFirst();
				while(schools.next())
				{
					String currSchool = StringUtil.scrub(schools.getString("stschool"));
					// The outer query and the subquery take the same school and district.
					// current_date comes from the database clock.
					String sql = "select count(1) from stu0001 " +
								 "where stschool = ? and stdistrict = ? " +
								 "and styear = ? " +
								 "and (stldate is null or stldate > current_date) " +
								 "and stsidno not in " +
								 "(select atsidno from attendance " +
								 "where atrecdate = current_date " +
								 "and atschool = ? and atdistrict = ? " +
								 "and (atcocd is not null and atcocd != '' and (atcicd is null or atcicd = '')))";
					// A scroll-insensitive result set is requested because the code calls
					// rs.first() on it.
					PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					try
					{
						ps.setString(1, currSchool);
						ps.setString(2, district);
						ps.setString(3, year);
						ps.setString(4, currSchool);
						ps.setString(5, district);
						ResultSet rs = ps.executeQuery();
						if(rs.first())
						{
							Vector data = new Vector();
							data.add(currSchool);
							data.add(Integer.valueOf(rs.getInt("count")));
							pd.addRow(data);
						}
					}
					finally
					{
						// The statement is closed for each school even when the query fails.
						ps.close();
					}
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(
					null,
					"atDailyAttendanceCountLogic.getCountsBySchool()",
					" problem getting data from weboptions",
							e.getStackTrace());
		}
		return pd;
	}
	
	/**
	 * Returns an empty PamsData when the query or the conversion fails.
	 */
	private PamsData getSchools()
	{
		PamsData pd = new PamsData();
		ResultSet schRS = null;
		try
		{
			String schoolSQL = "select distinct stschool from stu0001 " +
						       "where stschool is not null and stschool !='' " +
						       "and stdistrict = ? and styear = ? " +
						       "order by stschool";
			
			PreparedStatement ps = con.prepareStatement(schoolSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, district);
			ps.setString(2, year);
			schRS = ps.executeQuery();		
			try
			{
				pd = miscRS2PD.miscRS2PD(schRS);
			}catch(Exception e)
			{
				miscLogFile.logStackTrace(
						null,
						"atDailyAttendanceCountLogic.getSchools()",
						" problem putting rs into pd",
								e.getStackTrace());
			}		
			// Result set and statement are closed only on the normal path.
			schRS.close();
			schRS = null;
			ps.close();
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(
					null,
					"atDailyAttendanceCountLogic.getSchools()",
					" problem getting data from weboptions",
							e.getStackTrace());
		}
		return pd;
	}
}
