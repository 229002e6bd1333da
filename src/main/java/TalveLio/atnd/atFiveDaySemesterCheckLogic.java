/*
 * Finds students who have five or more unexcused-looking absences since the current marking period
 * began, school by school, for the district and year given at construction. A caller would
 * typically list schools with getSchools and then call getStudentsBySchool for each code, and both
 * return tables of rows. getStudentsBySchool first derives the period start from the grades the
 * school offers and its grading-period dates, then counts absences per student and looks each
 * qualifying student up. Every query goes through query, whose statements close along with their
 * result sets.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class atFiveDaySemesterCheckLogic 
{
	PCLDataLink dlink;	
	private Connection con;
	String district = "";
	String year = ""; 
	

	/**
	 * Reads district and year as strings from params; a missing key leaves that field null, and a
	 * non-string value raises an exception that is printed, leaving the fields already set.
	 */
	public atFiveDaySemesterCheckLogic(Connection con, HashMap params)
	{
		try
		{
			dlink = new PCLDataLink(con);
			this.con = con;
			district = (String)params.get("district");
			year = (String)params.get("year");			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * Returns the distinct non-blank school codes for the district and year, sorted. If the query
	 * fails, the result is an empty table.
	 */
	public PamsData getSchools()
	{
		PamsData pd = new PamsData();
		ResultSet rs;
		try
		{
			String sql = "select distinct stschool from stu0001 where stschool is not null and stschool !='' and stdistrict = ?"
						+ " and styear = ? order by stschool";
			rs = query(sql, new String[] { district, year });
			try
			{
				pd = miscRS2PD.miscRS2PD(rs);
			}
			catch(Exception e)
			{
				miscLogFile.logStackTrace(null,"atFiveDaySemesterCheckLogic.getSchools()"," problem putting rs into pd",e.getStackTrace());
			}
			rs.close();
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(null,"atFiveDaySemesterCheckLogic.getSchools()"," problem getting data",e.getStackTrace());
		}
		return pd;
	}
	/**
	 * Rows hold school, sidno, name, grade and absence count. With no marking-period start date,
	 * the table has headers but no rows.
	 */
	public PamsData getStudentsBySchool(String school)
	{
		PamsData pd = new PamsData();
		ResultSet rs,rs2;
		String sidno,sql,now,sql2;
		int count;

		try
		{
			Vector data;
			Vector headers = new Vector();
			headers.add("school");
			headers.add("sidno");
			headers.add("name");
			headers.add("grade");
			headers.add("numAbsences");
			pd.set_HEADER(headers);

			try
			{
				/* grab the current marking period and 
				 * show how many unexcused absences they have since the mp
				 */
				now = getCurrentMarkingPeriodStartDate(school);				
				if(!now.equals(""))
				{
					// Counts only records with an atcocd code and no atcicd code, grouped per
					// student.
					sql = "select count(atsidno), atsidno from attendance where atschool = ? " 
							+ "and atdistrict = ? "
							+ "and (atcocd is not null and atcocd != '' and (atcicd is null or atcicd = '')) and atrecdate >= '" + now + "'"
							+ " group by atsidno order by atsidno";
					rs = query(sql, new String[] { school, district });	
					if(rs.first())
					{
						rs.beforeFirst();
						while(rs.next())
						{
							sidno = StringUtil.scrub(rs.getString("atsidno"));
							try
							{
								// If the count column can't be read, the count is zero, so the
								// student is left out.
								count = rs.getInt("count");
							}
							catch(Exception e1)
							{
								count = 0;
							}
							if(!sidno.equals("")&&count>=5)
							{
								// Requires an empty stldate, so a student who has a leave date is
								// not listed even with five or more absences.
								sql2 = "select stfname, stlname, stgrade from stu0001 where stschool = ? "
										+ "and stdistrict = ? and styear = ? "
										+ "and stsidno = ? and stldate is null";
								rs2 = query(sql2, new String[] { school, district, year, sidno });
								if(rs2.first())
								{
									data = new Vector();
									data.add(school);
									data.add(sidno);
									data.add(StringUtil.scrub(rs2.getString("stfname"))+" "+StringUtil.scrub(rs2.getString("stlname")));
									data.add(StringUtil.scrub(rs2.getString("stgrade")));
									data.add(String.valueOf(count));
									pd.addRow(data);
								}
								rs2.close();
							}
						}
					}
					rs.close();
				}
			}
			catch(Exception e)
			{
				miscLogFile.logStackTrace(null,"atFiveDaySemesterCheckLogic.getStudentsBySchool()"," problem getting data",e.getStackTrace());
			}
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(null,"atFiveDaySemesterCheckLogic.getSchools()"," problem getting data",e.getStackTrace());
		}
		return pd;
	}
	/**
	 * Gets the current marking period start date from the switches table
	 * @param school school code
	 * @return start date as yyyy-MM-dd, or an empty string if none was found
	 */
	private String getCurrentMarkingPeriodStartDate(String school)
	{
		String date = "",sql;
		ResultSet rs;
		int tmp;
		String gradeFrom = "",gradeTo = "",prevStartDate;
		String [] gr;
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		String [] gradingPeriodFromDates = new String [8];
		try
		{
			PamsData grades = SetupValue.getGradesOfferedBySchool(dlink, null, year, district,school);
			if(grades.first())
			{
				// Only the first and last grades in the offered list set the range. For
				// "09,10,11,12" the range is 09 to 12, but if either end is not numeric (as with a
				// leading "K"), the method returns an empty string.
				gr = grades.getString("grades").split(",");
				tmp = gr.length;
				try
				{
					//only numeric grades are used for the range
					Integer.parseInt(StringUtil.scrub(gr[0]));
					gradeFrom = StringUtil.scrub(gr[0]);
					Integer.parseInt(StringUtil.scrub(gr[tmp-1]));
					gradeTo = StringUtil.scrub(gr[tmp-1]);
				}
				catch(Exception e){}
				
				if(gradeFrom.equals("")||gradeTo.equals(""))
				{}
				else
				{
					// Matches a switches row whose grade range covers the whole span from
					// gradeFrom to gradeTo, and reads only the first such row.
					sql = "SELECT swgp1fromdate,swgp2fromdate,swgp3fromdate,swgp4fromdate,swgp5fromdate,swgp6fromdate,swgp7fromdate,swgp8fromdate FROM SWITCHES WHERE swrectype = '03' AND swyear = ? AND swschool = ? AND swdistrict = ? "
							+ "AND to_number(swgpgdfrom,'00') <= to_number(?,'00') "
							+ "AND to_number(swgpgdthru,'00') >= to_number(?,'00') ";
					rs = query(sql, new String[] { year, school, district, gradeFrom, gradeTo });
					if(rs.first())
					{
						for(int i =0; i<gradingPeriodFromDates.length; i++)
						{
							gradingPeriodFromDates[i] = rs.getString(i+1)!=null?formatDate(rs.getString(i+1)):"";
						}
						prevStartDate = "";
						// Keeps the latest period start before today and stops at the first one
						// that is not before today. If periods one and two began earlier and
						// period three starts later, the result is period two's start. An
						// unparsable date throws, and the method then returns an empty string.
						for(int i =0; i<gradingPeriodFromDates.length; i++)
						{
							if(!gradingPeriodFromDates[i].equals(""))
							{
								if(today.after(sdf.parse(gradingPeriodFromDates[i])))
								{
									prevStartDate = sdf2.format(sdf.parse(gradingPeriodFromDates[i]));
								}
								else
								{
									System.out.println(prevStartDate);
									date = prevStartDate;
									break;
								}
							}
						}
						date = prevStartDate;
					}
					rs.close();
				}
			}
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(null,"atFiveDaySemesterCheckLogic.getCurrentMarkingPeriodStartDate()"," problem getting data",e.getStackTrace());
		}
		return date;
	}
	/**
	 * Binds the values in order as strings. closeOnCompletion closes the statement once its result
	 * set is closed, which is why callers close each result set.
	 */
	private ResultSet query(String sql, String[] values) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < values.length; i++)
		{
			ps.setString(i + 1, values[i]);
		}
		ps.closeOnCompletion();
		return ps.executeQuery();
	}
	/**
	 * Turns a string that begins yyyy-MM-dd into MM-dd-yyyy for the parser in
	 * getCurrentMarkingPeriodStartDate. A string shorter than ten characters is returned trimmed
	 * and otherwise unchanged.
	 */
	private String formatDate(String dateString)
	{
		dateString=dateString.trim();
		if(dateString.length()>=10)
		{
			String y = dateString.substring(0,4);
			String z = dateString.substring(5,10);
			dateString = z +"-"+y; 
		}
		
		return dateString;
	}
}
