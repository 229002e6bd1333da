/*
 * Turns stored grade records into one export row per student and course, plus a schedule-type row.
 * getList calls getGradeData, which reads the request parameters, finds the sponsor state and the
 * schedule type (via getSchedType), and picks a header. It then runs one prepared query per
 * student, drops rows that fail the special-education, club and sport filters, and groups the rest
 * by course with gatherGradeRecs. consolidateCourseGrades then flattens each course group into a
 * single row, using formatGrades to place the grade slots. The schedule type decides both the
 * header chosen and the grade-slot layout, so getHeader, getHeaderMS and formatGrades must be
 * changed together.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import static TalveLio.misc.StringUtil.scrub;

/**
 * Holds only static methods and no fields. Each method builds its own PCLDataLink around the
 * Connection it is given, so nothing is shared between calls except that connection.
 */
public class grGradesExportLogic 
{
		
	/**
	 * Returns a PamsData with up to two rows. Row 0 is a one-element Vector that wraps the grade
	 * PamsData, and row 1 is the schedule-type Vector from getSchedType. Any exception is printed
	 * and whatever rows were already added are returned, so a caller may get zero or one row
	 * instead of two.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PamsData retPD = new PamsData();
		try
		{
			Vector tempRow = new Vector();
			// The nested PamsData is wrapped in a Vector because addRow takes a row vector, not a
			// PamsData.
			tempRow.add(getGradeData(con, param, sa));
			retPD.addRow(tempRow);
            retPD.addRow(getSchedType(con, param, sa));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retPD;
	}
    
    /**
     * Looks up the schedule settings for the district, year and selected schools in the switches
     * table, using rectype '03'. The result is the first matching row as trimmed strings, in the
     * order swgpschedtype, swgpgdfrom, swgpgdthru. With no match or on error the Vector is empty.
     * getGradeData reads element 0 without checking, so it relies on at least one row matching.
     */
    private static Vector getSchedType(Connection con, HashMap parameters, secAdd sa)
    {
		PCLDataLink dLink = new PCLDataLink(con);
        
        Vector schedType = new Vector();

        String schoolList;
        try
        {
            // formatCSV's output is placed directly inside the IN list below. A parse failure
            // leaves it empty.
            schoolList = TalveLio.misc.StringUtil.formatCSV((String)parameters.get("school"));
        }
        catch (Exception e)
        {
             schoolList = "";
        }
        
        String district;
        try
        {
            district = parameters.get("district").toString();
        }
        catch (Exception e)
        {
             district = "";
        }
        
        String year;
        try
        {
            year = parameters.get("year").toString();
        }
        catch (Exception e)
        {
             year = "";
        }
        
        String gradeList;
        try
        {
            gradeList = TalveLio.misc.StringUtil.formatCSV((String)parameters.get("grade"));
        }
        catch (Exception e)
        {
            gradeList = "";
        }

        // Single quotes in district and year are doubled so they stay inside their SQL string
        // literals.
        String sql = "select swgpschedtype, swgpgdfrom, swgpgdthru from switches where swdistrict = '"+district.replace("'", "''")+"' and swyear = '"+year.replace("'", "''")+"' and swrectype = '03' " +
                "AND swschool in (" + schoolList + ")";

        java.util.StringTokenizer st = new java.util.StringTokenizer(gradeList,",");
        String gradeTok;
        // The grade condition is added only when the formatted grade list is non-null and is not
        // exactly the `''` token.
        if (gradeList != null && !gradeList.equals("''"))
        {
            // With several grades, each kept token adds one range test, and the tests are joined
            // by "or" inside one bracket. For example, grades '09' and '10' give two tests; a
            // switch row matches if either grade falls within its range.
            if (gradeList.contains(","))
            {
                sql = sql + " AND (";
                st = new java.util.StringTokenizer(gradeList,",");
                while (st.hasMoreTokens())
                {
                    gradeTok = st.nextToken();
                    // Tokens that are `''` or that contain "99" add no range test.
                    if (!gradeTok.equals("''") && !gradeTok.contains("99"))
                    {
                        // A grade matches when it lies between swgpgdfrom and swgpgdthru. Both
                        // sides go through to_number with a two-digit mask, so '09' and '9'
                        // compare as numbers, not as text.
                        sql = sql + "(to_number(swgpgdfrom,'00') <= to_number("+gradeTok+",'00') AND to_number(swgpgdthru,'00') >= to_number("+gradeTok+",'00')) or";
                    }
                }
                // Removes the trailing " or" (three characters) left by the last appended test
                // before the bracket is closed.
                sql = sql.substring(0, sql.length()-3);
                sql = sql + ")";
            }
            else
            {
                // With a single grade, the same range test is added without the OR group.
                sql = sql + " AND (to_number(swgpgdfrom,'00') <= to_number("+gradeList+",'00') AND to_number(swgpgdthru,'00') >= to_number("+gradeList+",'00'))";
            }
        }
        ResultSet rs = null;

        int colIdx = 1;

        try
        {
            rs = dLink.executeQuery(sql);
            // Only the first row is read. If several switch rows match, the row order returned by
            // the database decides which schedule type is used.
            if (rs.first())
            {
                Vector headerV = new Vector(1, 1);

                String col;
                for (colIdx = 1; colIdx <= rs.getMetaData().getColumnCount(); colIdx++)
                {
                    col = rs.getMetaData().getColumnName(colIdx);
                    col = (col == null ? "" : col.trim());
                    headerV.addElement(col);
                }

                String st2;
                int numCol = rs.getMetaData().getColumnCount();

                Vector v = new Vector();
                	
                // Columns are copied by 1-based JDBC index. A null becomes "" and other values are
                // trimmed, which keeps swgpschedtype at element 0.
                for (int i = 0; i < numCol; i++)
                {
                    st2 = rs.getString(i+1);
                    st2 = (st2 == null ? "" : st2.trim());
                    v.add(st2);
                }
                
                schedType = v;

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return schedType;
    }
	
	/**
	 * Builds the final export PamsData for every selected student. It reads and defaults the
	 * parameters, finds the state, and chooses the header. Then it queries each student's grades,
	 * filters them, groups them by course, and appends the rows produced by
	 * consolidateCourseGrades. The header set here must have the same column count and order as
	 * those rows.
	 */
	private static PamsData getGradeData(Connection con, HashMap parameters, secAdd sa)
	{
		
		PCLDataLink dLink = new PCLDataLink(con);
		PamsData allRows = new PamsData();
        
        //gather schedule type to generate the correct header
        String schedType = (String)getSchedType(con, parameters, sa).elementAt(0);
        
		String sidno     = "";
        String year      = "";
		String district  = "";
		String students  = "";
		String schoolList    = "";
		String school    = "";
		String state     = "";
		String show      = "";
		boolean showSSN  = false;
		boolean activeOnly = false;
		Date asofDate    = null;
		String sportList = "";
		String clubList = "";
        
        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        
        // Marks a club or sport list as absent. It is also the fallback when formatting the list
        // throws, and later checks skip a filter when its list equals this value.
        String _EMPTY = "''";
        
		try
		{
			district = (String) parameters.get("district");
		}
		catch (Exception e)
		{
             district = "";
		}
        try
        {
             year = parameters.get("year").toString();
        }
        catch (Exception e)
        {
             year = "";
        }
		try
		{
		    schoolList = TalveLio.misc.StringUtil.formatCSV((String)parameters.get("school"));
		}
		catch (Exception e)
		{
             schoolList = "";
		}
		try 
		{
             students = parameters.get("students").toString();
		}
		catch (Exception e)
		{
             students = "";
		}
		
		// With no explicit "students" parameter, ids come from SetupValue.getStuList and are
		// joined into a comma-separated string from the first column of each row. The separator
		// choice depends on stuList.isLast(), which is the PamsData cursor state, not the loop
		// index.
		if (students.equals(""))
		{
            try
            {
                PamsData stuList = TalveLio.misc.SetupValue.getStuList(dLink, parameters, sa);
                String delim;
                for (int i = 0; i < stuList.getRowCount(); i++)
                {
                	
                	delim = (stuList.isLast()?"": "," );
					students += stuList.getRow(i).elementAt(0)+delim;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
		}
        
        try
        {
            // A missing "showssn" entry makes the Boolean unboxing throw a NullPointerException,
            // and the catch turns that into false. The same holds for "activeOnly" below.
            showSSN = (Boolean)parameters.get("showssn");
        }
        catch (Exception e)
        {
             showSSN = false;
        }
        
        try
        {
            activeOnly = (Boolean)parameters.get("activeOnly");
        }
        catch (Exception e)
        {
             activeOnly = false;
        }
        
        try
        {
            // A missing or wrongly typed "asOfDate" falls back to the current time. Every as-of
            // check below depends on this value.
            asofDate = (Date)parameters.get("asOfDate");
            if (asofDate == null)
                asofDate = new java.util.Date();
        }
        catch (Exception e)
        {
             asofDate = new java.util.Date();
        }
        
        try 
        {
            show = (String)parameters.get("show");
            if (show == null)
                show = "";
        }
        catch (Exception e) 
        {
             show = "";
        }
        
        Boolean military = false;
        try
        {
            // Unlike the primitive flags above, military is a Boolean object, so a null entry
            // needs the explicit check as well as the catch.
            military = (Boolean)parameters.get("military");

            if (military == null)
            {
                military = false;
            }
        }
        catch (Exception e)
        {
          military = false;
        }
        
        try
        {
           clubList =  TalveLio.misc.StringUtil.formatCSV((String)parameters.get("club"));
        }
        catch (Exception e)
        {
            clubList = _EMPTY;
        }
        
        try
        {
           sportList = TalveLio.misc.StringUtil.formatCSV((String)parameters.get("sport"));
        }
        catch (Exception e)
        {
           sportList = _EMPTY;
        }
		
		ResultSet rsS = null;
		try
		{
			// The loop keeps the spstate of the last row returned. When several schools are
			// selected, that last row decides the header layout and every row's state column.
			String spSql = "SELECT spstate FROM sponsor WHERE spdistrict = '" + String.valueOf(district).replace("'", "''") + "' " + 
							"AND spschool IN (" + schoolList + ") AND spyear = '" + year.replace("'", "''") + "'";


			rsS = dLink.executeQuery(spSql);

			while (rsS.next())
			{
				state = rsS.getString("spstate");
			}
		}
		catch(SQLException e)
		{
			e.printStackTrace(); 
		}
		finally
		{
			// The sponsor result set is closed in finally, so it is released whether or not the
			// query failed.
			if (rsS != null)
			{
				try
				{
					rsS.close();
					rsS = null;
				}
				catch (Exception ignored)
				{
				}
			}
		}
        
		// The "MS" state selects the header that begins with the St and St ID columns. In both
		// layouts, schedType decides the grade columns.
		if (state.equals("MS"))
		     allRows.set_HEADER(getHeaderMS(schedType));
        else
             allRows.set_HEADER(getHeader(schedType));
        
        // Both checkers are built for asofDate and reused for every student and course in this
        // run.
        isSped is = new isSped(asofDate, con);
		is504 is504Check = new is504(asofDate, con);
        
		// With activeOnly, club and sport membership is checked at asofDate. Otherwise it is
		// checked across the school year's start and end dates. In every branch, the same store is
		// built whether or not the list starts with _EMPTY. This means any list other than _EMPTY
		// gets a non-null store, which the row filter later relies on.
		if (activeOnly)
        {
           if (!clubList.equals(_EMPTY) && clubList.startsWith(_EMPTY))
           {
             // This constructor takes the code list before the students string. The date-range
             // constructor below takes them the other way round.
             inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubList, students);
           }
           else if (!clubList.equals(_EMPTY))
           {
             inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubList, students);
           }
           
           if (!sportList.equals(_EMPTY) && sportList.startsWith(_EMPTY))
           {
             inSports = new isInCodeStore(asofDate, con, district, "SPORTS", sportList, students);
           }
           else if (!sportList.equals(_EMPTY))
           {
             inSports = new isInCodeStore(asofDate, con, district, "SPORTS", sportList, students);
           }
        }
        else
        {
           SchoolCalendar SchoolCal = null;
           // When several schools are selected, the calendar for school "700" is used. When only
           // one is selected, the formatted schoolList is passed as the school.
           if (schoolList.contains(","))
           {
              SchoolCal = new SchoolCalendar(dLink.getConnection(), district, "700", year);
           }
           else
           {
              SchoolCal = new SchoolCalendar(dLink.getConnection(), district, schoolList, year);
           }
           Date StartDate = SchoolCal.getSchoolStartDate();
           Date EndDate = SchoolCal.getSchoolEndDate();

           if (!clubList.equals(_EMPTY) && clubList.startsWith(_EMPTY))
           {
             inClubs = new isInCodeStore(StartDate, EndDate, con, district, "CLUBS", students, clubList);
           }
           else if (!clubList.equals(_EMPTY))
           {
             inClubs = new isInCodeStore(StartDate, EndDate, con, district, "CLUBS", students, clubList);
           }
           
           if (!sportList.equals(_EMPTY) && sportList.startsWith(_EMPTY))
           {
             inSports = new isInCodeStore(StartDate, EndDate, con, district, "SPORTS", students, sportList);
           }
           else if (!sportList.equals(_EMPTY))
           {
             inSports = new isInCodeStore(StartDate, EndDate, con, district, "SPORTS", students, sportList);
           }
        }
        
		// DISTINCT ON keeps one row per course, record type and period for the student. ststateid
		// must stay first because the non-MS path later skips column 1 by position.
		String sql = "SELECT DISTINCT ON (grcorlocal, grrectype, grrecperiod) ststateid, ";
        // When SSN is hidden, a masked literal is still aliased as stssn, so column positions and
        // getString("stssn") work the same either way.
        sql += (showSSN? "stssn, " : "'XXX-XX-XXXX' as stssn, ");
        sql += "grsidno, coalesce(stlname,'')||','||coalesce(stfname,'')||' '||coalesce(stmidname,'') as name, " + 
               "stgrade, sthomeroom, grcorlocal, grsection, grteacher, cocredit, grrectype, grrecperiod, grgpny, " +
               "grtotgp, grmark, cosemesters, coperiods, cogroup from stu0001, courses, grades where stsidno = grsidno and " +
               "grcorlocal = cocorlocal and stdistrict = ? and stdistrict = grdistrict" +
               " and styear = ? and styear = grschyear" +
               " and grsidno = ?";

		// Keeps a student when any one of the three military flags is 'Y'.
		if (military)
        {
            sql += " AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
        }

		if (activeOnly)
		{
			// An active student's entry date is on or before asofDate and their leave date is on
			// or after it. A null date counts as open.
			sql += " and (stedate <= '"+asofDate +"' or stedate is null) and (stldate >= '"+asofDate+"' or stldate is null) ";
		}
		// PostgreSQL requires the ORDER BY to begin with the DISTINCT ON expressions. Sorting
		// grrectype descending decides the order of record types within each course.
		sql += " order by grcorlocal, grrectype desc, grrecperiod";

		PamsData resultData = new PamsData();
		ResultSet rs = null;
		PreparedStatement ps = null;
        
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        
        if (!show.equals("All"))
        {
           is = new isSped(asofDate, con);
        }
		try 
		{
			ps = dLink.prepareStatement(sql);
			// District and year are bound once. Only parameter 3, the student id, changes on each
			// pass of the loop.
			ps.setString(1, district);
			ps.setString(2, year);

            // One query runs per comma-separated student id. An empty students string means no
            // queries and an export with only a header.
            java.util.StringTokenizer sidnosTok = new java.util.StringTokenizer(students, ",");
			while (sidnosTok.hasMoreTokens())
			{
			     sidno = sidnosTok.nextToken();
				 ps.setString(3, sidno);
				 rs = ps.executeQuery();

				 int colIdx = 1;
				 int numCol = rs.getMetaData().getColumnCount();
                 // A fresh map per student means course codes are grouped only within that
                 // student's records.
                 HashMap stuCourses = new HashMap();
				 String col;

				 if (rs.first())
                 {
                     Vector headerV = new Vector(1, 1);
                     
                     // headerV mirrors the row built below. For MS, "spstate" comes first and all
                     // query columns follow. Otherwise copying starts at column 2, which drops
                     // ststateid. consolidateCourseGrades reads the grouped rows by these names.
                     if (state.equals("MS"))
                     {
                         headerV.addElement("spstate");
                         for (colIdx = 1; colIdx <= numCol; colIdx++)
                         {
                             col = rs.getMetaData().getColumnName(colIdx);
                             col = rs.getMetaData().getColumnName(colIdx);
                             col = (col == null ? "" : col.trim());
                             headerV.addElement(col);
                         }
                     }
                     else 
                     {
                         for (colIdx = 2; colIdx <= numCol; colIdx++)
                         {
                             col = rs.getMetaData().getColumnName(colIdx);
                             col = rs.getMetaData().getColumnName(colIdx);
                             col = (col == null ? "" : col.trim());
                             headerV.addElement(col);
                         }
                     }
					 resultData.set_HEADER(headerV);

					 // first() only tested whether the result had rows, so the cursor is rewound
					 // before the full pass.
					 rs.beforeFirst();
					 while (rs.next())
					 {
						 Vector v = new Vector();
						 String st;
						 
						 String course = rs.getString("grcorlocal");
						 
						 boolean use = true;
						 
						 /* ck for SPED status */
						 String tmpSid = scrub(rs.getString("grsidno"));
						 String tempSt="";
						 // "Sped Only" keeps only students flagged by wasSpedStudent at asofDate,
						 // and "Non Sped" drops them. Any other show value keeps every row.
						 if (show.equals("Sped Only"))
						 {
							 if (!is.wasSpedStudent(tmpSid,sdf2.format(asofDate)))
								 use = false;
						 }
						 else if (show.equals("Non Sped"))
						 {
							 if (is.wasSpedStudent(tmpSid, sdf2.format(asofDate)))
								 use = false;
						 }
                         
                         // The store lookups use the loop's sidno token, not the scrubbed tmpSid.
                         // A non-_EMPTY list always has a store built above, so these calls are
                         // not reached with a null store.
                         if (!clubList.equals(_EMPTY) && !inClubs.isInCodeStore(sidno))
                         {
                             use = false;
                         }
                         if (!sportList.equals(_EMPTY) && !inSports.isInCodeStore(sidno))
                         {
                             use = false;
                         }
						 
						 if (use)
						 {
                             if (state.equals("MS"))
                             {
                                 v.add(state);//Add state
                                 for (int i = 0; i < numCol; i++)
                                 {
                                     st = rs.getString(i+1);
                                     st = (st == null ? "" : st.trim());
                                     v.add(st);
                                 }
                             }
                             else
                             {
                                 // Non-MS rows copy JDBC columns 2 through numCol, leaving out
                                 // ststateid to match headerV.
                                 for (int i = 1; i <= numCol-1; i++)
                                 {
                                     st = rs.getString(i+1);
                                     st = (st == null ? "" : st.trim());
                                     v.add(st);
                                 }
                             }
                             gatherGradeRecs(course, v, stuCourses, headerV);
							 resultData.addRow(v);
						 }
                     }
                 }
                 // The TreeMap sorts this student's course groups by course code, so the student's
                 // export rows come out in that order.
                 TreeMap coursesMap = new TreeMap();
                 coursesMap.putAll(stuCourses);

                 allRows.get_ROWS().addAll(consolidateCourseGrades(con, parameters, is, is504Check, coursesMap, state, schedType).get_ROWS());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return allRows;
	}

    
    /**
     * Adds one grade record to its course's group. The first record for a course creates the group
     * PamsData and sets the shared header, so later lookups by column name on that group work.
     */
    private static void gatherGradeRecs(String course, Vector gradeRec, HashMap stuCourses, Vector header)
    {
       if (stuCourses.containsKey(course))
       {
          try
          {
              ((PamsData)stuCourses.get(course)).addRow(gradeRec);
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }
       }
       else
       {
          PamsData courseGradeRecs = new PamsData();
          try { courseGradeRecs.addRow(gradeRec);
                 courseGradeRecs.set_HEADER(header);}
          catch (Exception e) { e.printStackTrace(); }

           stuCourses.put(course, courseGradeRecs);
       }
    }
    
    /**
     * Collapses each course group of one student into one export row. The row holds the identity
     * columns, then the grade slots from formatGrades, then the start semester, semester count,
     * period count, group, IEP flag, 504 flag and last retained grade. The row is padded with
     * fillVector to the header's length. An exception while handling a course is printed and that
     * course's row is left out.
     */
    private static PamsData consolidateCourseGrades(Connection con, HashMap parameters, isSped is, is504 is504Check, TreeMap stuCourses, String state, String schedType)
    {
		PCLDataLink dLink = new PCLDataLink(con);
        
        DecimalFormat dFormat = new DecimalFormat("00.00");
        
        Iterator coursesIt = stuCourses.keySet().iterator();
        Vector header;
                 if (state.equals("MS"))
                     header = getHeaderMS(schedType);
                 else
                     header = getHeader(schedType);
        PamsData exportRows = new PamsData();
        exportRows.set_HEADER(header);
        //Begin looping through each list of course grades for a student
        while (coursesIt.hasNext())
        {
            /*Values needing to be parsed*/
            String recType;
            String recPeriod;
            String recMark;
            String recGpny;
            String numGrade;

            /*Values used to set and hold data*/
            String finalGrade; //Grade of the final ('F') record
            finalGrade = "";
            
            String key; //String passed in from TreeMap
            key = "";
            
            int numPeriod; //Record period as integer
            numPeriod = 0;
            
            int numGpny; //Record GPNY as integer
            numGpny = 0;
            
            /*Final String array to hold grades for each period/semester/exam*/
            String[] periodArray;
            // The arrays are sized for the largest layout, schedule type "8": 8 periods, 4 exams
            // and 4 semesters. Unfilled slots stay null until formatGrades handles them.
            periodArray = new String[8];
            
            String[] examArray;
            examArray = new String[4];
            
            String[] semesterArray;
            semesterArray = new String[4];
            
            Vector courseRow = new Vector(); //Grade record to be added to Vector
            Vector formattedGrades; //Vector of grades returned from the formatter method
            
            PamsData courseGradeRecs; //PamsData containing one section of one course for one student
            key = (String) coursesIt.next();
            courseGradeRecs = (PamsData)stuCourses.get(key);
            
            try
            {
                boolean hasRecords = courseGradeRecs.first();
                
                if (hasRecords)
                {
                    // Identity columns come from the group's first record. ststateid is present
                    // only in MS rows, because the non-MS copy skipped it.
                    if (state.equalsIgnoreCase("MS"))
                    {
                        courseRow.add(scrub(courseGradeRecs.getString("spstate")));
                        courseRow.add(scrub(courseGradeRecs.getString("ststateid")));
                    }
                    courseRow.add(scrub(courseGradeRecs.getString("stssn")));
					courseRow.add(scrub(courseGradeRecs.getString("grsidno")));
					courseRow.add(scrub(courseGradeRecs.getString("name")));
                    courseRow.add(scrub(courseGradeRecs.getString("stgrade")));
                    courseRow.add(scrub(courseGradeRecs.getString("sthomeroom")));
                    courseRow.add(scrub(courseGradeRecs.getString("grcorlocal")));
                    courseRow.add(scrub(courseGradeRecs.getString("grsection")));
                    courseRow.add(scrub(courseGradeRecs.getString("grteacher")));
                    courseRow.add(scrub(courseGradeRecs.getString("cocredit")));
                }
                
                courseGradeRecs.beforeFirst();
                
                while (courseGradeRecs.next())
                {
                    recType = scrub(courseGradeRecs.getString("grrectype"));
                    recPeriod = scrub(courseGradeRecs.getString("grrecperiod"));
                    recMark = scrub(courseGradeRecs.getString("grmark"));
                    recGpny = scrub(courseGradeRecs.getString("grgpny"));
                    numGrade = scrub(courseGradeRecs.getString("grtotgp"));
                    // A numeric total is formatted as "00.00" and put in front of the mark. For
                    // example, grtotgp "92.5" with grmark "A" becomes "92.50 A".
                    if (!numGrade.equals(""))
                    {
                        numGrade = dFormat.format(Float.parseFloat(numGrade));
                        recMark = numGrade+" "+recMark;
                    }
                    
                    // An empty period or gpny becomes -1, and the checks below then skip that
                    // record.
                    numPeriod = (recPeriod.equals("")?-1:Integer.parseInt(recPeriod));
                    numGpny = (recGpny.equals("")?-1:Integer.parseInt(recGpny));
                    
                    //Build array containing period and grade data
                    //Period = 'P' means "Period" record
                    if (recType.toUpperCase().equals("P"))
                    {
                        if (numPeriod!=-1)
                        {
                        	String semesterValue = scrub(courseGradeRecs.getString("cosemesters"));
                        	// When cosemesters contains "4", periods 4 and 5 move down one slot.
                        	// For example, period 5 becomes 4 and goes into periodArray[3].
                        	if(semesterValue.contains("4") && 
                        		numPeriod > 3 && numPeriod < 6)
                        	{
                        		numPeriod = numPeriod-1;
                        	}

                            // A period of 0 or above 8 goes outside periodArray and throws. The
                            // catch below then drops the whole course row.
                            periodArray[numPeriod-1] = recMark;
                        }
                    }
                    //Exam = 'E' means "Exam" record
                    else if (recType.toUpperCase().equals("E"))
                    {
                        if (numPeriod!=-1)
                            examArray[numPeriod-1] = recMark;
                    }
                    //Semester = 'S' means "Semester" record
                    else if (recType.toUpperCase().equals("S"))
                    {
                        // For schedule types "4" and "8" the semester slot comes from grgpny.
                        // Otherwise it comes from grrecperiod.
                        if (schedType.equals("4") || schedType.equals("8"))
                        {
                            if (numGpny != -1)
                                semesterArray[numGpny -1] = recMark;
                        }
                        else
                        {
                            if (numPeriod!=-1)
                                semesterArray[numPeriod-1] = recMark;
                        }
                    }
                    //Final = 'F' means "Final" record
                    else if (recType.toUpperCase().equals("F"))
                    {
                        // If several F records exist, the last one read wins.
                        finalGrade = recMark;
                    }
                }
                
                formattedGrades = formatGrades(periodArray, examArray, semesterArray, finalGrade, schedType);

                for (int i = 0; i < formattedGrades.size(); i++)
                    courseRow.add(formattedGrades.elementAt(i));
                
                if (hasRecords)
                {
                    // The loop left the cursor past the end, so it is moved back to the first
                    // record to read the course-level columns.
                    courseGradeRecs.first(); // back from past the last record to read the course
                    String firstSem = getFirstSemester(con, parameters, scrub(courseGradeRecs.getString("grcorlocal")), scrub(courseGradeRecs.getString("grsection")));
                    courseRow.add(firstSem);
                    courseRow.add(scrub(courseGradeRecs.getString("cosemesters")));
                    courseRow.add(scrub(courseGradeRecs.getString("coperiods")));
                    courseRow.add(scrub(courseGradeRecs.getString("cogroup")));

                    java.util.Date asofDate = null;

                    String district = "";
                    try
                    {
                        asofDate = (java.util.Date)parameters.get("asOfDate");
                        if (asofDate == null)
                            asofDate = new java.util.Date();
                    }
                    catch (Exception e)
                    {
                         asofDate = new java.util.Date();
                    }

                    try
                    {
                        district = parameters.get("district").toString();
                    }
                    catch (Exception e)
                    {
                         district = "";
                    }
                    String iep = "";
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

                    String stuS = scrub(courseGradeRecs.getString("grsidno"));
                    // The IEP flag is "Y" when wasSpedStudent is true for the as-of date in
                    // MM/dd/yyyy form, and "N" otherwise.
                    if (is.wasSpedStudent(stuS,sdf.format(asofDate)))
                    {
                        iep = "Y";
                    }
                    else
                    {
                        iep = "N";
                    }
                    courseRow.add(iep);

                    String s504 = "";
                    if (is504Check.is504(stuS))
                    {
                            s504 = "Y";
                    }
                    else
                    {
                            s504 = "N";
                    }
                    courseRow.add(s504);

                   // Lists the student's enrollment rows, leaving out stecode 'X0', in ascending
                   // order of a four-digit year built from styear. Values below 5000 get "20" and
                   // higher ones get "19", followed by substr(styear,0,3), which in PostgreSQL
                   // returns the first two characters. For example, "2324" becomes "2023".
                   String SQL = "select stgrade, case when to_number(styear,'9999') < 5000 then '20' || substr(styear,0,3) else '19' || substr(styear,0,3) end as newstyear," +
                                "case when stedate is null then '' else to_char(stedate,'MM/DD/YYYY')  end as stedate, stlcode, case when stldate is null then '' else to_char(stldate,'MM/DD/YYYY') end as stldate " +
                                "from stu0001 where stsidno='" + stuS.replace("'", "''") + "' and styear is not null and stdistrict = '" + district.replace("'", "''") + "'" +
                                " and stecode !='X0' " +
                                "order by newstyear asc, stu0001.stedate desc, stu0001.stldate desc";

                    String retained = "";
                    Vector grade = new Vector(1,1);

                    try
                    {
                        java.sql.ResultSet rs2 = null;
                        rs2 = dLink.executeQuery(SQL);

                        if (rs2 != null)
                        {
                            rs2.beforeFirst();
                            // A grade seen a second time in year order is recorded as retained,
                            // and later repeats overwrite earlier ones. For example, grades 03,
                            // 04, 04, 05 give "04". Any failure here is ignored, leaving the
                            // column empty.
                            while (rs2.next())
                            {
                                String gradeS = scrub(rs2.getString("stgrade"));
                                if (grade.contains(gradeS))
                                    retained = gradeS;
                                else
                                    grade.add(gradeS);
                            }
                        }
                    }catch (Exception e){}

                    courseRow.add(retained);
                }
                // Padding matters when the group had no records: only the grade slots were added,
                // and the rest of the row is filled with "" to match the header.
                fillVector(courseRow, header);
                exportRows.addRow(courseRow);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return exportRows;
    }
    
    /**
     * Lays out grade slots for a schedule type. "8" keeps all 8 periods, 4 exams and 4 semesters.
     * "4" keeps 4 of each. "9" keeps periods 1, 2, 4 and 5 (index 2 is skipped), plus 2 exams and
     * 2 semesters. "6" keeps 6 periods, 2 exams and 2 semesters. The final grade is always last.
     * Each count must match the grade columns of the header chosen for the same type.
     */
    private static Vector formatGrades(String[] periodGrades, String[] examGrades, String[] semesterGrades, String finalGrade, String schedType)
    {
        Vector allGrades = new Vector();
        
        if (schedType.equals("8"))
        {
            for (String pGrade : periodGrades)
            {
                allGrades.add(scrub(pGrade));
            }
            
            for (String eGrade : examGrades)
            {
                allGrades.add(scrub(eGrade));
            }
            
            for (String sGrade : semesterGrades)
            {
                allGrades.add(scrub(sGrade));
            }
        }
        else if (schedType.equals("4"))
        {
            for (int i = 0; i < 4; i++)
            {
                allGrades.add(scrub(periodGrades[i]));
            }
            
            for (int i = 0; i < 4; i++)
            {
                allGrades.add(scrub(examGrades[i]));
            }
            
            for (String sGrade : semesterGrades)
            {
                allGrades.add(scrub(sGrade));
            }
        }
        else if (schedType.equals("9"))
        {
            for (int i = 0; i < 5; i++)
            {
                if (i != 2)
                    allGrades.add(scrub(periodGrades[i]));
            }
            
            for (int i = 0; i < 2; i++)
            {
                allGrades.add(scrub(examGrades[i]));
            }

            for (int i = 0; i < 2; i++)
            {
                allGrades.add(scrub(semesterGrades[i]));
            }
        }
        else if (schedType.equals("6"))
        {
            for (int i = 0; i < 6; i++)
            {
                allGrades.add(scrub(periodGrades[i]));
            }
            
            for (int i = 0; i < 2; i++)
            {
                allGrades.add(scrub(examGrades[i]));
            }
            
            for (int i = 0; i < 2; i++)
            {
                allGrades.add(scrub(semesterGrades[i]));
            }
        }
        else
        {
            // For an unrecognised type, only the final grade is returned after this message.
            System.out.println("__SEVER ERROR__ : UNABLE TO CONSOLIDATE RECORDS FOR SCHEDTYPE: [" + schedType + "]");
        }
        
        // The final grade is added without scrub, so the value from consolidateCourseGrades is
        // passed through unchanged.
        allGrades.add(finalGrade);
        
        return allGrades;
    }
	
	/**
	 * Returns the start semester of a course section from the first matching resource row. The
	 * result is "01" to "04" for the first of resemester..resemester4 that is "Y" (in any case),
	 * or two spaces when none is set or the lookup fails.
	 */
	private static String getFirstSemester(Connection con, HashMap params, String courseName, String courseSection)
	{
		PCLDataLink dLink = new PCLDataLink(con);
		String semester = "";
		String semester2 = "";
		String semester3 = "";
		String semester4 = "";
		String value = "";

		String school;
		try
		{
            // If the school parameter is missing, the catch uses `''` so the IN list still holds a
            // value.
            school = TalveLio.misc.StringUtil.formatCSV(params.get("school").toString());
		}
		catch (Exception e)
		{
             school = "''";
		}

		String district;
		try
		{
            district = params.get("district").toString();
		}
		catch (Exception e)
		{
             district = "";
		}

		String sql = "select resemester, resemester2, resemester3, resemester4 from resource";
		sql += " where redistrict ='"+district.replace("'", "''")+"' and reschool in ("+school+")";
		sql += " and recourse ='"+courseName.replace("'", "''")+"' and resection ='"+courseSection.replace("'", "''")+"'";

		try
		{
			ResultSet rs = dLink.executeQuery(sql, false);
			if (rs.first())
			{
				semester = scrub(rs.getString("resemester")).trim();
				semester2 = scrub(rs.getString("resemester2")).trim();
				semester3 = scrub(rs.getString("resemester3")).trim();
				semester4 = scrub(rs.getString("resemester4")).trim();

				rs.close();
			}
			else
				rs.close();
		}catch (Exception e){e.printStackTrace();}

		if (semester.toUpperCase().equals("Y"))
			value = "01";
		else if (semester2.toUpperCase().equals("Y"))
			value = "02";
		else if (semester3.toUpperCase().equals("Y"))
			value = "03";
		else if (semester4.toUpperCase().equals("Y"))
			value = "04";
		else
			value = "  ";

		return value;
	}
	
	/**
	 * Builds the column names for non-MS rows. Their order must match what consolidateCourseGrades
	 * adds. For the default layout: 9 identity columns, 4 nine-week grades, 2 exams, 2 semesters,
	 * Final and 7 trailing columns, which is 25 in all and matches formatGrades for type "9".
	 * Types "4", "6" and "8" replace only the grade block; any other type keeps the default.
	 */
	private static Vector getHeader(String schedType)
	{	
		Vector vec = new Vector(Arrays.asList(new String[] {
                        "Ssn",
                        "Student ID",
                        "Student Name", 
                        "Grade", 
                        "Homeroom",
                        "Course",
                        "Section",
                        "Teacher",
                        "Crds Ps", 
                        "1st 9wks", 
                        "2nd 9wks", 
                        "3rd 9wks", 
                        "4th 9wks", 
                        "Exam 1", 
                        "Exam 2", 
                        "Sem 1", 
                        "Sem 2", 
                        "Final", 
                        "Srt Sem",
                        "Num of Sem", 
                        "Num of Prd",
                        "Group",
						"IEP status",
						"504 status",
						"Last Retained Grade"}));

		if (schedType.equals("4"))
		    vec = new Vector(Arrays.asList(new String[] {
					   "Ssn",
                       "Student ID",
                       "Student Name", 
                       "Grade", 
                       "Homeroom",
                       "Course",
                       "Section",
                       "Teacher",
                       "Crds Ps", 
                       "1st Pd", 
                       "2nd Pd", 
                       "3rd Pd", 
                       "4th Pd", 
                       "Exam 1", 
                       "Exam 2",
                       "Exam 3",
                       "Exam 4",
                       "Sem 1", 
                       "Sem 2", 
                       "Sem 3",
                       "Sem 4",
                       "Final", 
                       "Srt Sem",
                       "Num of Sem", 
                       "Num of Prd",
                       "Group",
					   "IEP status",
					   "504 status",
					   "Last Retained Grade"}));
		else if (schedType.equals("6"))
                   vec = new Vector(Arrays.asList(new String[] {
					   "Ssn",
                       "Student ID",
                       "Student Name", 
                       "Grade", 
                       "Homeroom",
                       "Course",
                       "Section",
                       "Teacher",
                       "Crds Ps", 
                       "1st 6wks", 
                       "2nd 6wks", 
                       "3rd 6wks", 
                       "4th 6wks", 
                       "5th 6wks", 
                       "6th 6wks", 
                       "Exam 1", 
                       "Exam 2", 
                       "Sem 1", 
                       "Sem 2", 
                       "Final", 
                       "Srt Sem",
                       "Num of Sem", 
                       "Num of Prd",
                       "Group",
					   "IEP status",
					   "504 status",
					   "Last Retained Grade"}));
		else if (schedType.equals("8"))
                   vec = new Vector(Arrays.asList(new String[] {
					   "Ssn", 
                       "Student ID",
                       "Student Name", 
                       "Grade", 
                       "Homeroom",
                       "Course",
                       "Section",
                       "Teacher",
                       "Crds Ps", 
                       "1st Pd", 
                       "2nd Pd", 
                       "3rd Pd", 
                       "4th Pd",
                       "5th Pd",
                       "6th Pd",
                       "7th Pd",
                       "8th Pd",
                       "Exam 1", 
                       "Exam 2",
                       "Exam 3",
                       "Exam 4",
                       "Sem 1", 
                       "Sem 2", 
                       "Sem 3",
                       "Sem 4",
                       "Final", 
                       "Srt Sem",
                       "Num of Sem", 
                       "Num of Prd",
                       "Group",
					   "IEP status",
					   "504 status",
					   "Last Retained Grade"}));		
		
		return vec;
	}
	
	/**
	 * Same layouts as getHeader, with "St" and "St ID" in front. These match the spstate and
	 * ststateid values that consolidateCourseGrades puts first for MS rows.
	 */
	private static Vector getHeaderMS(String schedType)
	{	
		Vector vec = new Vector(Arrays.asList(new String[]{
                        "St",
                        "St ID",
                        "Ssn",
                        "Student ID",
                        "Student Name",
                        "Grade",
                        "Homeroom",
                        "Course",
                        "Section",
                        "Teacher",
                        "Crds Ps",
                        "1st 9wks",
                        "2nd 9wks",
                        "3rd 9wks",
                        "4th 9wks",
                        "Exam 1",
                        "Exam 2",
                        "Sem 1",
                        "Sem 2",
                        "Final",
                        "Srt Sem",
                        "Num of Sem",
                        "Num of Prd",
                        "Group",
						"IEP status",
						"504 status",
						"Last Retained Grade"}));

		if (schedType.equals("4"))
		    vec = new Vector(Arrays.asList(new String[]{
                        "St",
                        "St ID",
                        "Ssn",
                        "Student ID",
                        "Student Name", 
                        "Grade", 
                        "Homeroom",
                        "Course",
                        "Section",
                        "Teacher",
                        "Crds Ps", 
                        "1st Pd", 
                        "2nd Pd", 
                        "3rd Pd", 
                        "4th Pd", 
                        "Exam 1", 
                        "Exam 2",
                        "Exam 3",
                        "Exam 4",
                        "Sem 1", 
                        "Sem 2", 
                        "Sem 3",
                        "Sem 4",
                        "Final", 
                        "Srt Sem",
                        "Num of Sem", 
                        "Num of Prd",
                        "Group",
						"IEP status",
						"504 status",
						"Last Retained Grade"}));
		else if (schedType.equals("6"))
                   vec = new Vector(Arrays.asList(new String[]{
                        "St",
                        "St ID",
                        "Ssn",
                        "Student ID",
                        "Student Name", 
                        "Grade", 
                        "Homeroom",
                        "Course",
                        "Section",
                        "Teacher",
                        "Crds Ps", 
                        "1st 6wks", 
                        "2nd 6wks", 
                        "3rd 6wks", 
                        "4th 6wks", 
                        "5th 6wks", 
                        "6th 6wks", 
                        "Exam 1", 
                        "Exam 2", 
                        "Sem 1", 
                        "Sem 2", 
                        "Final", 
                        "Srt Sem",
                        "Num of Sem", 
                        "Num of Prd",
                        "Group",
						"IEP status",
						"504 status",
						"Last Retained Grade"}));
		else if (schedType.equals("8"))
                   vec = new Vector(Arrays.asList(new String[]{
                        "St",
                        "St ID",
                        "Ssn",
                        "Student ID",
                        "Student Name",
                        "Grade",
                        "Homeroom",
                        "Course",
                        "Section",
                        "Teacher",
                        "Crds Ps",
                        "1st Pd",
                        "2nd Pd",
                        "3rd Pd",
                        "4th Pd",
                        "5th Pd",
                        "6th Pd",
                        "7th Pd",
                        "8th Pd",
                        "Exam 1",
                        "Exam 2",
                        "Exam 3",
                        "Exam 4",
                        "Sem 1",
                        "Sem 2",
                        "Sem 3",
                        "Sem 4",
                        "Final",
                        "Srt Sem",
                        "Num of Sem",
                        "Num of Prd",
                        "Group",
						"IEP status",
						"504 status",
						"Last Retained Grade"}));
		
		return vec;
	}
    
    /**
     * Pads vec with "" until it is as long as header. A row already that long or longer is left
     * unchanged.
     */
    private static void fillVector(Vector vec, Vector header)
    {
        while (vec.size() < header.size())
        {
            vec.add("");
        }
    }
}
