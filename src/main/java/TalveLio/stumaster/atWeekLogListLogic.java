/*
 * Builds two tabular reports as PamsData from request parameters held in a HashMap. getList reads
 * section rows from the resource table, filtered by year, district and optional lists, and marks
 * per-term counts that exceed the section maximum. getPrintList joins schedule rows to student
 * rows and groups them by teacher, school, course, period and grade. It pads each group with blank
 * lines to a fixed page length for printing. Both methods build their SQL by appending clauses and
 * call inList, which adds the values to a shared bind list in the same order as their
 * placeholders.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class atWeekLogListLogic {
	
	/**
	 * Returns a PamsData with a 12-column header and one row per matching resource record, or an
	 * empty PamsData when nothing matches or the query fails.
	 */
	public static PamsData getList(Connection con,HashMap param,secAdd sa)
	{
		PamsData pd = new PamsData();
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		String sql = "";
		java.sql.ResultSet rs = null;
		java.util.Vector rowV = null;
		// Filter strings are compared with this literal, and a filter clause is appended only when
		// StringUtil.formatCSV's result differs from it.
		String _EMPTY = "''";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfMDDYYYY = new SimpleDateFormat("MM/dd/yyyy");
		
		String year = param.get("year").toString();
		String district = param.get("district").toString();
		String schoolList = StringUtil.formatCSV((String)param.get("school"));
		String gradeList = StringUtil.formatCSV((String)param.get("grades"));		
		String semesterList = StringUtil.formatCSV((String)param.get("semester"));
		String periodList = StringUtil.formatCSV((String)param.get("period"));
		// The teacher value may be absent, so null is replaced by an empty string before
		// formatting.
		String teachList = StringUtil.formatCSV((String)param.get("teacher")==null?"":(String)param.get("teacher"),false);
		Date asofDate = (Date)param.get("asofdate");		
		
		sql = 
			"SELECT reschool, resection, regrade, recourse, reperiod, regp1, regp2, regp3, regp4, remax, reteacher AS teacher, reroom " +
			"FROM resource " +
			"WHERE reyear = ? AND redistrict = ? ";

		// Holds bind values for the optional IN lists; they follow year and district, so the first
		// one is parameter 3.
		Vector binds = new Vector();
		if (!schoolList.equals(_EMPTY))
			sql += "AND reschool IN (" + inList(binds, (String)param.get("school")) + ") ";
		
		if (!gradeList.equals(_EMPTY))
			sql += "AND regrade IN (" + inList(binds, (String)param.get("grades")) + ") ";
	
		// Semester needs no binds: each digit 1 to 4 found in the list selects the matching
		// resemester flag column, joined with OR; for "1,3" this gives resemester = 'Y' OR
		// resemester3 = 'Y'.
		if (!semesterList.equals(_EMPTY)) //semester
		{
			boolean hasPrev = false;
			sql+="AND (";
			if (semesterList.contains("1"))
			{
			sql += " resemester = 'Y' ";
			hasPrev = true;
			}
			if (semesterList.contains("2"))
			{
			if (hasPrev)
				sql += " OR " ;
			sql += " resemester2 = 'Y' ";
			hasPrev = true;
			}
			if (semesterList.contains("3"))
			{
			if (hasPrev)
				sql += " OR " ;
			sql += " resemester3 = 'Y' ";
			hasPrev = true;
			}
			if (semesterList.contains("4"))
			{
			if (hasPrev)
				sql += " OR ";
			sql += " resemester4 = 'Y' ";
			}
			sql +=" ) ";		
		}
	
		
		// Clauses must be appended in the same order as inList is called, because binds is filled
		// positionally; here the order is school, grade, teacher, period.
		if (!teachList.equals(_EMPTY))
			sql += "AND restaffnum IN (" + inList(binds, (String)param.get("teacher")) + ") ";
		
		if (!periodList.equals(_EMPTY))
			sql += "AND reperiod IN (" + inList(binds, (String)param.get("period")) + ") ";	
		
		sql += "ORDER BY reteacher, reperiod, resection ";
	
		
		try
		{
			try
			{
				System.out.println("<SQL atWorkSheetsHRList> " + sql);
				// A scrollable result set is needed so last() can test for rows and beforeFirst()
				// can rewind before the read loop.
				PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, year);
				ps.setString(2, district);
				for (int i = 0; i < binds.size(); i++)
					ps.setString(3 + i, (String)binds.get(i));
				rs = ps.executeQuery();
				// Lets the statement close itself once rs is closed below.
				ps.closeOnCompletion();
				// last() returns false on an empty result, so no header is set and pd stays empty.
				if (rs.last())
				{
					//we found matches, set the header
					java.util.Vector headerV = new java.util.Vector(1,1);
					headerV.addElement("SCH");
					headerV.addElement("GD");
					headerV.addElement("PD");
					headerV.addElement("RM");
					headerV.addElement("COURSE");
					headerV.addElement("TEACH");
					headerV.addElement("C1");
					headerV.addElement("C2");
					headerV.addElement("C3");
					headerV.addElement("C4");
					headerV.addElement("MAX");
					headerV.addElement("SEC");
					pd.set_HEADER(headerV);
					
					rs.beforeFirst();
					while (rs.next())
					{
						rowV = new java.util.Vector();
						// String.valueOf turns a SQL NULL into the text "null", which each check
						// below maps to an empty cell.
						String teacher = String.valueOf(rs.getString("teacher")).trim();
						if (teacher.equals("null"))
							teacher = "";
						String school = String.valueOf(rs.getString("reschool")).trim();
						if (school.equals("null"))
							school = "";	
						String grade = String.valueOf(rs.getString("regrade")).trim();
						if (grade.equals("null"))
							grade = "";
						String period = String.valueOf(rs.getString("reperiod")).trim();
						if (period.equals("null"))
							period = "";
						String room = String.valueOf(rs.getString("reroom")).trim();
						if (room.equals("null"))
							room = "";
						String course = String.valueOf(rs.getString("recourse")).trim();
						if (course.equals("null"))
							course = "";
						String max = String.valueOf(rs.getString("remax")).trim();
						if (max.equals("null"))
							max = "";
						String sectionS = String.valueOf(rs.getString("resection")).trim();
						if (sectionS.equals("null"))
							sectionS = "";
						String C1 = String.valueOf(rs.getString("regp1")).trim();
						if (C1.equals("null"))
							C1 = "";
						String C2 = String.valueOf(rs.getString("regp2")).trim();
						if (C2.equals("null"))
							C2 = "";
						String C3 = String.valueOf(rs.getString("regp3")).trim();
						if (C3.equals("null"))
							C3 = "";
						String C4 = String.valueOf(rs.getString("regp4")).trim();
						if (C4.equals("null"))
							C4 = "";
						
											
						rowV.addElement(school);
						rowV.addElement(grade);
						rowV.addElement(period);
						rowV.addElement(room);
						rowV.addElement(course);
						rowV.addElement(teacher);
						// Each count is first marked with a leading * when above max, then doCheck
						// blanks "0" and empty values; e.g. "25" with max "20" gives "*25", and
						// "0" gives an empty cell.
						rowV.addElement(doCheck(colorSemester(C1,max)));
						rowV.addElement(doCheck(colorSemester(C2,max)));
						rowV.addElement(doCheck(colorSemester(C3,max)));
						rowV.addElement(doCheck(colorSemester(C4,max)));
						rowV.addElement(max);
						rowV.addElement(sectionS);
						pd.addRow(rowV);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// Any exception raised here is swallowed, so the caller always receives pd, filled as
			// far as the read got.
			rs.close();
		}
		catch (Exception e)
		{
			
		}
		
		return pd;
	}
	
	/**
	 * Returns one row per student schedule line under an 11-column header (12 with grd), with each
	 * group padded to forcedRows lines; failures leave pd as far as it was filled.
	 */
	public static PamsData getPrintList(Connection con,HashMap param,secAdd sa)
	{
		PamsData pd = new PamsData();


		PCLDataLink dlink = new PCLDataLink(con);

		String _EMPTY = "''";
		String sql =
				"";
		String section= _EMPTY;
		java.sql.ResultSet rs = null;
		java.util.Vector rowV = null;
		// Number of lines each group is filled to.
		int forcedRows = 30;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfMDDYYYY = new SimpleDateFormat("MM/dd/yyyy");

		String year = param.get("year").toString();
		String district = param.get("district").toString();
		String schoolList = StringUtil.formatCSV((String)param.get("school"));
		String gradeList = StringUtil.formatCSV((String)param.get("grades"));
		String semesterList = StringUtil.formatCSV((String)param.get("semester"));
		String periodList = StringUtil.formatCSV((String)param.get("period"));
		String teachList = StringUtil.formatCSV((String)param.get("teacher")==null?"":(String)param.get("teacher"),false);
		Date asofDate = (Date)param.get("asofdate");
		Boolean grd;
		// grd may be missing or not a Boolean; both cases fall back to false, which leaves out the
		// student grade column.
		try
		{
			grd = (Boolean)param.get("grd");
		}
		catch(Exception e)
		{
			grd = false;
		}
		if (grd == null)
			grd = false;
		System.out.println("Value of grd : "+grd);
		try
		{
			section = StringUtil.formatCSV((String)param.get("section"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		//parse out students
		try
		{
			sql = "SELECT DISTINCT sctea, scsec, scgrdprd, scclsprd, sccor, scclsrm, scgrade," +
					"stlname AS sclname,stfname AS scfsname, stsidno, stgender, stethnic, stgrade, scdistrict, scschool " +
					"FROM schedprd,stu0001 " +
					"WHERE scyear = ? ";
			// District is optional; when it is empty its placeholder is left out, and the list
			// binds start at parameter 2 instead of 3.
			if(!district.equals(""))
				sql += "AND scdistrict IN (?) ";

			Vector binds = new Vector();
			if (!schoolList.equals(_EMPTY))
				sql += "AND scschool IN (" + inList(binds, (String)param.get("school")) + ") ";

			if (!teachList.equals(_EMPTY))
				sql += "AND scstaffnum IN (" + inList(binds, (String)param.get("teacher")) + ") ";

			if (!periodList.equals(_EMPTY))
				sql += "AND scclsprd IN (" + inList(binds, (String)param.get("period")) + ") ";

			if (!gradeList.equals(_EMPTY))
				sql += "AND scgrade IN (" + inList(binds, (String)param.get("grades")) + ") ";
			if (!section.equals(_EMPTY))
				sql += "AND scsec IN (" + inList(binds, (String)param.get("section")) + ") ";
			if (!periodList.equals(_EMPTY))
				sql += "AND scclsprd IN (" + inList(binds, (String)param.get("period")) + ") ";
			if (!semesterList.equals(_EMPTY))
				sql += "AND scgrdprd IN (" + inList(binds, (String)param.get("semester")) + ") ";
			// Keeps students whose enter date is on or before the as-of date and whose leave date
			// is on or after it, with NULL meaning open-ended; the date is written into the SQL as
			// yyyy-MM-dd text.
			if (asofDate != null)
				sql += "AND ((stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "')" +
						"AND (stldate IS NULL OR stldate >= '" + sdf.format(asofDate) + "')) ";

			// Joins each schedule row to its student by year, district, school and student id. A
			// new group starts whenever any grouping field differs from the previous row, so this
			// order decides where groups break.
			sql += "AND styear = scyear AND stdistrict = scdistrict AND stschool = scschool AND stsidno = scsidno ORDER BY sctea, scclsprd, scgrdprd ";

			try
			{
				System.out.println("<SQL atWorkSheetsHRList Printing> " + sql);
				PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, year);
				if(!district.equals(""))
					ps.setString(2, district);
				// Example: with district empty and school "A,B", year is parameter 1 and the
				// schools are parameters 2 and 3.
				int idx = district.equals("") ? 2 : 3;
				for (int i = 0; i < binds.size(); i++)
					ps.setString(idx + i, (String)binds.get(i));
				rs = ps.executeQuery();
				ps.closeOnCompletion();
				if (rs.last())
				{
					//we found matches, set the header
					java.util.Vector headerV = new java.util.Vector(1,1);
					headerV.addElement("Teacher");
					headerV.addElement("School");
					headerV.addElement("District");
					headerV.addElement("stuName");
					// With grd set, a grade column is inserted after stuName; every data and
					// padding row below adds a matching cell at the same position to keep columns
					// aligned.
					if(grd) {
						headerV.addElement("grade");
					}
					headerV.addElement("gender");
					headerV.addElement("ethnic");
					headerV.addElement("Course");
					headerV.addElement("clsPeriod");
					headerV.addElement("grdPeriod");
					headerV.addElement("grades");
					pd.set_HEADER(headerV);

					rs.beforeFirst();
					HashMap completeStu = new HashMap();
					String prevSchool = "";
					String prevDist = "";
					String prevCourse = "";
					String prevClsPrd = "";
					String prevGrdPrd = "";
					String prevGrade = "";
					String schName = "";
					String prevTeach = "";
					// Counts the records of the current group, including the one just read.
					int row = 0;

					while (rs.next())
					{
						rowV = new java.util.Vector();
						String blank = "";

						row++;
						String teacher = String.valueOf(rs.getString("sctea")).trim();
						if (teacher.equals("null"))
							teacher = "";

						String dist = String.valueOf(rs.getString("scdistrict")).trim();
						if (dist.equals("null"))
							dist = "";

						String school = String.valueOf(rs.getString("scschool")).trim();
						if (school.equals("null"))
							school = "";

						String lname = String.valueOf(rs.getString("sclname")).trim();
						if (lname.equals("null"))
							lname = "";
						String fname = String.valueOf(rs.getString("scfsname")).trim();
						if (fname.equals("null"))
							fname = "";
						String name = lname + ", " + fname;
						String gender = String.valueOf(rs.getString("stgender")).trim();
						if (gender.equals("null"))
							gender = "";
						String ethnic = String.valueOf(rs.getString("stethnic")).trim();
						if (ethnic.equals("null"))
							ethnic = "";
						String stgrade = String.valueOf(rs.getString("stgrade")).trim();
						if (stgrade.equals("null"))
							stgrade = "";

						String course = String.valueOf(rs.getString("sccor")).trim();
						if (course.equals("null"))
							course = "";
						String clsPrd = String.valueOf(rs.getString("scclsprd")).trim();
						if (clsPrd.equals("null"))
							clsPrd = "";
						String grdPrd = String.valueOf(rs.getString("scgrdprd")).trim();
						if (grdPrd.equals("null"))
							grdPrd = "";
						String grade = String.valueOf(rs.getString("scgrade")).trim();
						if (grade.equals("null"))
							grade = "";

						boolean newPage = false;

						// A group is identified by teacher, school, district, course, class
						// period, grading period and grade; any change starts a new group.
						if(!(prevSchool.equals(school) && prevDist.equals(dist) && prevCourse.equals(course) && prevClsPrd.equals(clsPrd) && prevGrdPrd.equals(grdPrd) && prevGrade.equals(grade) && prevTeach.equals(teacher)))
						{
							newPage = true;
						}


						// pad the previous group out to a full page
						if(!rs.isFirst() && newPage)
						{
							// Padding lines repeat the previous group's labels with empty student
							// cells; the same blankV object is added for every padding line.
							Vector blankV = new Vector();
							blankV.addElement(prevTeach);
							blankV.addElement("School: " + prevSchool + " "+ schName);
							blankV.addElement("District: " + prevDist);
							blankV.addElement(blank);
							if(grd)
								blankV.addElement(blank);
							blankV.addElement(blank);
							blankV.addElement(blank);
							blankV.addElement(prevCourse);
							blankV.addElement(prevClsPrd);
							blankV.addElement(prevGrdPrd);
							blankV.addElement(prevGrade);
							for(int r=row; r<=forcedRows; r++)
							{
								pd.addRow(blankV);
							}
							// Restarts the count at 1 for the record that opened the new group.
							row = 1;
						}
						// Runs after the padding so the previous group's lines still show the old
						// school name; the lookup uses the requested district, not the row's dist.
						if (!school.equals(prevSchool))
							schName = getSchoolName(dlink,year,district,school);
						rowV.addElement(teacher);
						rowV.addElement("School: " + school + " "+ schName);
						rowV.addElement("District: " + dist);
						rowV.addElement(name);
						if(grd)
							rowV.addElement(stgrade);
						rowV.addElement(gender);
						rowV.addElement(ethnic);
						rowV.addElement(course);
						rowV.addElement(clsPrd);
						rowV.addElement(grdPrd);
						rowV.addElement(grade);

						prevTeach = teacher;
						prevSchool = school;
						prevDist = dist;
						prevCourse = course;
						prevClsPrd = clsPrd;
						prevGrdPrd = grdPrd;
						prevGrade = grade;

						pd.addRow(rowV);
					}
					// Pads the final group. Here row equals its size, so r < forcedRows adds
					// forcedRows - row lines; e.g. 10 students get 20 blanks.
					String blank = "";
        			Vector blankV = new Vector();
					blankV.addElement(prevTeach);
					blankV.addElement("School: " + prevSchool + " "+ schName);
					blankV.addElement("District: " + prevDist);
					blankV.addElement(blank);
					if(grd)
						blankV.addElement(blank);
					blankV.addElement(blank);
					blankV.addElement(blank);
					blankV.addElement(prevCourse);
					blankV.addElement(prevClsPrd);
					blankV.addElement(prevGrdPrd);
					blankV.addElement(prevGrade);
					for(int r=row; r<forcedRows; r++)
					{
						pd.addRow(blankV);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			rs.close();
		}
		catch (Exception e)
		{
		}

		return pd;
	}


	
	/**
	 * Appends each non-empty, trimmed comma-separated item of raw to binds and returns one ? per
	 * item; " 10,,11" adds "10" and "11" and returns "?,?". With no items it returns '' and adds
	 * no binds, so the IN clause still has content.
	 */
	private static String inList(Vector binds, String raw)
	{
		String marks = "";
		String[] items = raw == null ? new String[0] : raw.split(",");
		for (int i = 0; i < items.length; i++)
		{
			String item = items[i].trim();
			if (item.equals(""))
				continue;
			binds.addElement(item);
			marks += marks.equals("") ? "?" : ",?";
		}
		return marks.equals("") ? "''" : marks;
	}

	/**
	 * Maps null, "null", "" and "0" to an empty string and returns any other value unchanged.
	 */
	private static String doCheck (String test)
	{
		String fixed = "";
		
		try
		{
			if (test == null || test.equals("null") || test.equals("") || test.equals("0"))
				fixed = "";
			else
				fixed = test;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return fixed;
	}
	

	/**
	 * Returns the trimmed count, prefixed with * when it parses to a number greater than MaxS. A
	 * value that does not parse counts as 0, so with MaxS empty any positive count gets the mark;
	 * null input yields an empty string.
	 */
	private static String colorSemester(String tempS,String MaxS)
	{
          String Sem1S="";
            int setcurcnt = 0;
            int setmax = 0;

		if (tempS != null) {
               Sem1S = tempS.trim();

               try {
                 setcurcnt = Integer.parseInt(Sem1S);

               } catch (Exception setcurcntEx) {
                  if (! Sem1S.equals(""))
                     System.out.println("in colorSemester, exception setcurcntEx is:  " + setcurcntEx);
               }

               try {
                 setmax = Integer.parseInt(MaxS);
               }  catch (Exception setmaxEx) {
                  if (! MaxS.equals(""))
                     System.out.println("in colorSemester, exception setmaxEx is:  " + setmaxEx);
               }

               try {
                  if (setcurcnt > setmax) Sem1S= "*" + Sem1S;
              }
               catch (Exception semconcatEx) {
                  System.out.println("exception semconcatEx is:  " + semconcatEx);
               }
            }
		return Sem1S;

	}

	/**
	 * Returns the sponsor name for the school, or an empty string when no row matches or the query
	 * fails; the loop keeps the last spname read.
	 */
	private static String getSchoolName(PCLDataLink dlink,String year,String district,String school)
	{
		String schoolname="";
		String sql = "SELECT spname FROM sponsor WHERE spyear = ? AND spdistrict = ? AND spschool = ? LIMIT 1";

		try
		{
			ResultSet rs = null;
			try
			{
				System.out.println("<getSchoolName> "+ sql);
				PreparedStatement ps = dlink.prepareStatement(sql);
				ps.setString(1, year);
				ps.setString(2, district);
				ps.setString(3, school);
				rs = ps.executeQuery();
				rs.beforeFirst();
				while(rs.next())
				{
					schoolname = rs.getString("spname");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return schoolname;
	}


}
