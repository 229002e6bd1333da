/*
 * Builds two table reports as PamsData objects from student and scheduling tables. getList returns
 * one row per homeroom, or one row per resource section with four per-period counts checked
 * against the section maximum. getPrintList returns worksheet rows for students in homerooms or
 * class sections, each carrying nine weeks of calendar columns. Both methods read their filters
 * from a HashMap and build the SQL text step by step. Year and district are bound as parameters 1
 * and 2, and any teacher or selection values that bindList collects become parameters 3 onward.
 * Results are read through a scrollable cursor and errors are printed rather than thrown, so
 * callers always get a PamsData back, possibly with no header and no rows.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls. Each call prepares its own statement
 * on the caller's connection and never closes that connection, so the caller owns it before and
 * after the call.
 */
public class atWorkSheetsHRListLogic{

    /**
     * Returns a 12-column table (school, grade, period, room, course, teacher, four counts, max,
     * section). In homeroom order the rows come from distinct homerooms in stu0001; otherwise they
     * come from the resource table ordered by teacher. Only the teacher and period filters are
     * bound as parameters. School, grade and semester values become part of the SQL text, so the
     * order of the bindList calls must match the order of their placeholders.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd     = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String sqlcmd = "";
        Vector binds = new Vector();

        SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

        System.out.println("<SECURITY> district:"+sa.getDistrict()+" school:"+sa.getSchool());

        //extract and format for SQL
        String year         = param.get("year").toString();
        // year and district must be present in param, because calling toString on a missing entry
        // throws before any query runs. Both values are bound later as parameters 1 and 2 rather
        // than placed in the SQL text.
        String district     = param.get("district").toString();
        // The formatCSV results are compared below with the two-character text '' and that value
        // is treated as "no filter". Any other school or grade list is placed inside an in (...)
        // clause as it stands.
        String schoolList   = StringUtil.formatCSV((String)param.get("school"));
        String gradeList    = StringUtil.formatCSV((String)param.get("grades"));
        String semesterList = StringUtil.formatCSV((String)param.get("semester"));
        String periodList   = StringUtil.formatCSV((String)param.get("period"));
        // A missing teacher entry is passed to formatCSV as an empty string, so an absent key and
        // an empty selection both reach the same '' check.
        String teachList    = StringUtil.formatCSV( param.get("teacher") == null ? "" : (String)param.get("teacher") , false );
        String order        = (String)param.get("order");
        Date asofDate       = (Date)param.get("asofdate");
        Date logDate        = (Date)param.get("logdate");
        // The Boolean is unboxed, so a missing "group" key throws a NullPointerException at this
        // point. The order value on the next line must also be non-null for equals to run.
        boolean group       = (Boolean)param.get("group");

        // Only the exact text "Homeroom Order" selects the homeroom query. Any other value,
        // including a different letter case, falls through to the teacher-ordered resource query.
        boolean isHr = (order.equals("Homeroom Order"))?true:false;

        if(isHr)
        {
            // PostgreSQL's distinct on keeps one row for each sthomeroom value and requires
            // sthomeroom to lead the order by, which the line below appends. The homeroom is
            // aliased as teacher so the row loop can read "teacher" in both branches.
            sqlcmd  = "select distinct on (sthomeroom) sthomeroom as teacher, stschool from stu0001 where styear = ? and stdistrict = ? ";
            if( !schoolList.equals("''") )
                sqlcmd = sqlcmd + " and stschool in ("+schoolList+") ";
            if( !gradeList.equals("''") )
                sqlcmd = sqlcmd + " and stgrade in ("+gradeList+") ";
            sqlcmd = sqlcmd + " order by sthomeroom ";
        }
        else //order by teacher, taken from the resource table
        {
			// reteacher is aliased as teacher for the same reason, and the twelve selected columns
			// feed the twelve output columns read in the loop below.
			sqlcmd = "SELECT reschool, resection, regrade, recourse, reperiod, regp1, regp2, regp3, regp4, remax, reteacher as teacher, reroom FROM resource where reyear = ? and redistrict = ? ";

	        if( !schoolList.equals("''") )
	            sqlcmd = sqlcmd + " and reschool in ("+schoolList+") ";
	        if( !gradeList.equals("''") )
	            sqlcmd = sqlcmd + " and regrade in ("+gradeList+") ";
	        // Each digit found in the semester list adds one flag test, joined with or inside one
	        // pair of parentheses. For example, a list holding 1 and 3 produces "and ( resemester
	        // = 'Y' or resemester3 = 'Y' )". The test is contains on the formatted text, so it
	        // looks for the characters 1 to 4 anywhere in the list.
	        if( !semesterList.equals("''") )
	        {
	            // hasPrev decides whether an "or" is needed before the next flag test. The fourth
	            // test never needs to set it, because nothing is appended after it.
	            boolean hasPrev = false;
	            sqlcmd = sqlcmd+" and (";
	            if( semesterList.contains("1") )
	            {
	                sqlcmd = sqlcmd+" resemester = 'Y' ";
	                hasPrev = true;
	            }
	            if( semesterList.contains("2") )
	            {
	                if(hasPrev) sqlcmd = sqlcmd+" or ";
	                sqlcmd = sqlcmd+" resemester2 = 'Y' ";
	                hasPrev = true;
	            }
	            if( semesterList.contains("3") )
	            {
	                if(hasPrev) sqlcmd = sqlcmd+" or ";
	                sqlcmd = sqlcmd+" resemester3 = 'Y' ";
	                hasPrev = true;
	            }
	            if( semesterList.contains("4") )
	            {
	                if(hasPrev) sqlcmd = sqlcmd+" or ";
	                sqlcmd = sqlcmd+" resemester4 = 'Y' ";
	            }
	            sqlcmd = sqlcmd+" ) ";
	        }
	        // Teachers are bound before periods, and the placeholders appear in the SQL in that
	        // same order. Binding is positional starting at 3, so reordering these two clauses
	        // without reordering the bindList calls would pair the values with the wrong columns.
	        if( !teachList.equals("''") )
	            sqlcmd = sqlcmd+" and reteacher in ("+bindList(teachList, binds)+") ";
	        if( !periodList.equals("''") )
	            sqlcmd = sqlcmd+" and reperiod in ("+bindList(periodList, binds)+") ";

	        // Rows come back grouped by teacher. The homeroom branch sorts by sthomeroom, which is
	        // also exposed as teacher.
	        sqlcmd = sqlcmd + " order by reteacher ";
		}

        try{
            ResultSet rs = null;
            PreparedStatement ps = null;
            try
            {
        		System.out.println("<SQL atWorkSheetsHRList> "+sqlcmd);
                // A scroll-insensitive cursor is requested because the code below calls last() to
                // test for rows and then beforeFirst() to rewind. A forward-only result set would
                // not allow either call.
                ps = con.prepareStatement(sqlcmd, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps.setString(1, year);
                ps.setString(2, district);
                // binds holds only the values added by bindList, in the order their ? marks were
                // appended. Parameter i + 3 follows the two fixed parameters for year and
                // district.
                for(int i = 0; i < binds.size(); i++)
                    ps.setString(3+i, (String)binds.elementAt(i));
                rs = ps.executeQuery();
                // last() returns false on an empty result. In that case no header is set and the
                // PamsData is returned with no columns or rows.
                if( rs.last() )
                {
                    Vector headerV = new Vector(1,1);

                    // The twelve header names are positional, so rowV below must add its values in
                    // the same order. Its trailing numbered comments give that order.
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

                    // Rewinds to before the first row after the last() test, so the while loop
                    // visits every row starting from the first.
                    rs.beforeFirst();
                    while (rs.next())
                    {
                        Vector rowV = new Vector();

            			String grade = "";
                        String period = "";
                        String room = "";
                        String course = "";
                        String max = "";
                        String sectionS = "";
                        String C1 = "";
                        String C2 = "";
                        String C3 = "";
                        String C4 = "";

                        String school = "";
        				// String.valueOf(null) yields the text "null". The trim and compare
        				// therefore turn an SQL NULL into an empty string, and a stored literal
        				// "null" is blanked the same way. Every column read below follows this
        				// pattern.
        				String teacher = (String.valueOf(rs.getString("teacher"))).trim();
       					if(teacher.equals("null")) teacher = "";

        				// Only the resource query has these columns. Reading them in homeroom mode
        				// would throw and end the loop through the catch below.
        				if(!isHr)
        				{
		    				school = (String.valueOf(rs.getString("reschool"))).trim();
		    				if(school.equals("null")) school = "";

		       				grade   = (String.valueOf(rs.getString("regrade"))).trim();
		       				if(grade.equals("null")) grade = "";

		       				period   = (String.valueOf(rs.getString("reperiod"))).trim();
		       				if(period.equals("null")) period = "";

		       				room   = (String.valueOf(rs.getString("reroom"))).trim();
		       				if(room.equals("null")) room = "";

		       				course   = (String.valueOf(rs.getString("recourse"))).trim();
		       				if(course.equals("null")) course = "";

		       				max   = (String.valueOf(rs.getString("remax"))).trim();
		       				if(max.equals("null")) max = "";

		       				sectionS   = (String.valueOf(rs.getString("resection"))).trim();
		       				if(sectionS.equals("null")) sectionS = "";

		       				C1   = (String.valueOf(rs.getString("regp1"))).trim();
		       				if(C1.equals("null")) C1 = "";

		       				C2   = (String.valueOf(rs.getString("regp2"))).trim();
		       				if(C2.equals("null")) C2 = "";

		       				C3   = (String.valueOf(rs.getString("regp3"))).trim();
		       				if(C3.equals("null")) C3 = "";

		       				C4   = (String.valueOf(rs.getString("regp4"))).trim();
		       				if(C4.equals("null")) C4 = "";
       				}
        				else
        				{
		    				// Homeroom rows fill only school, teacher and the fixed course
		    				// "Homeroom". Their counts stay empty, so colorSemester("", "") leaves
		    				// both numbers at 0 without printing anything, returns "", and doCheck
		    				// keeps it empty.
		    				school = (String.valueOf(rs.getString("stschool"))).trim();
		    				if(school.equals("null")) school = "";

		    				course = "Homeroom";
        				}

        			// colorSemester runs before doCheck. For example, a count of "32" with max
        			// "30" becomes "*32". A count of "0" with max "0" is not starred (0 is not
        			// greater than 0), comes back as "0", and doCheck then blanks it.
        			rowV.addElement(school);	// 1 SCH
                    rowV.addElement(grade); // 2 GD
                    rowV.addElement(period); // 3 PD
                    rowV.addElement(room); // 4 RM
                    rowV.addElement(course); // 5 COURSE
                    rowV.addElement(teacher); // 6 TEACH
                    // counts above the maximum are marked with a leading '*'
                    rowV.addElement(doCheck(colorSemester(C1, max))); // 7 C1
                    rowV.addElement(doCheck(colorSemester(C2, max))); // 8 C2
                    rowV.addElement(doCheck(colorSemester(C3, max))); // 9 C3
                    rowV.addElement(doCheck(colorSemester(C4, max))); // 10 C4
                    rowV.addElement(max); // 11 MAX
                    rowV.addElement(sectionS); // 12 SEC

                    pd.addRow(rowV);
				}
                }
			}
			catch(Exception e)
			{
				// An exception while reading stops the loop, but rows already added stay in pd.
				// The caller therefore gets a partial table, with only the stack trace as a sign
				// of the failure.
				e.printStackTrace();
			}
			rs.close();
			if(ps != null) ps.close();
		}catch(Exception e){}
		return pd;
    }

    /**
     * Returns 72-column worksheet rows: eight descriptive columns, nine week start dates, 54
     * day-of-month cells and a BlankPage flag. Students are taken from homerooms, from individual
     * class sections, or from sections merged by the group option. They are limited to those
     * enrolled on asofdate. With incStudents off, each new homeroom or class produces 25 blank
     * rows instead of student rows.
     */
    public static PamsData getPrintList(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd     = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String sqlcmd = "";
        String section = "''";
        Vector binds = new Vector();
        boolean isHR = false;

        SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

        System.out.println("<SECURITY> district:"+sa.getDistrict()+" school:"+sa.getSchool());

        //extract and format for SQL
        String year         = param.get("year").toString();
        String district     = param.get("district").toString();
        String schoolList   = StringUtil.formatCSV((String)param.get("school"));
        String gradeList    = StringUtil.formatCSV((String)param.get("grades"));
        String semesterList = StringUtil.formatCSV((String)param.get("semester"));
        String periodList   = StringUtil.formatCSV((String)param.get("period"));
        String order        = (String)param.get("order");
        
        String teachList    = StringUtil.formatCSV( param.get("teacher") == null ? "" : (String)param.get("teacher") , false );
        Date asofDate       = (Date)param.get("asofdate");
        Date logDate        = (Date)param.get("logdate");
        boolean group       = (Boolean)param.get("group");
        // incStudents and useSat are unboxed like group, so all three keys must be present in
        // param. asofdate and logdate must also be set, because both are formatted below.
        boolean incStudents = (Boolean)param.get("incStudents");
        boolean useSat      = (Boolean)param.get("useSat");

        // selected holds homeroom or section values and is handled like the teacher list. In
        // homeroom mode a non-empty selection replaces the teacher filter.
        String selected     = StringUtil.formatCSV( param.get("selected") == null ? "" : (String)param.get("selected") , false );

        // Maps each school code to its name once per call. Each row's School column is then built
        // from this map instead of a lookup per row.
        HashMap schNames    = getSchools(con,sa,year,district);

        isHR = (order.equals("Homeroom Order"))?true:false;

        // Three query shapes are used. The homeroom shape reads stu0001 alone. The class shape
        // joins schedprd to stu0001 and includes section, course and room. The grouped shape
        // leaves out scsec, sccor and scclsrm, so distinct merges the sections of one teacher,
        // grading period, class period and grade into a single set of students. Each shape ends
        // with "where", so the first condition appended must not start with "and".
        if(isHR)
            sqlcmd   = "select distinct stschool, sthomeroom, stlname, stfname,stedate, stldate, stsidno from stu0001 where ";
        else if(!group)
            sqlcmd  = "select distinct scschool, sctea, scsec, scgrdprd, scclsprd, sccor, scclsrm, scgrade,stlname AS sclname,stfname AS scfsname, stsidno from schedprd,stu0001 where ";
        else
            sqlcmd  = "select distinct scschool, sctea, scgrdprd, scclsprd, scgrade,stlname AS sclname, stfname AS scfsname, stsidno from schedprd,stu0001 where ";

        // Parameter 1 is always the year. Only the column changes with the mode, so setString(1,
        // year) below stays valid for all three shapes.
        if(isHR)
            sqlcmd = sqlcmd+" styear = ? ";
        else
            sqlcmd = sqlcmd+" scyear = ? ";

        if(isHR)
            sqlcmd = sqlcmd+" and stdistrict = ? ";
        else
            sqlcmd = sqlcmd+" and scdistrict = ? ";
        
        // The school filter goes against stschool for homerooms and scschool for classes. The list
        // is placed in the text here, so it adds no bound parameter.
        if( (!schoolList.equals("''")) && (isHR==true) )
            sqlcmd = sqlcmd+" and stschool in ("+schoolList+") ";
        else if( !schoolList.equals("''") )
            sqlcmd = sqlcmd+" and scschool in ("+schoolList+") ";
        
        // homerooms are limited by the teacher list only when nothing was selected
        if( (!teachList.equals("''")) && (isHR == true) )
        {
        	if(selected.equals("''"))
        	{
        		sqlcmd = sqlcmd+" and sthomeroom in ( "+bindList(teachList, binds)+") ";
        	}
        }
        else if( !teachList.equals("''") )
            sqlcmd = sqlcmd+" and sctea in ("+bindList(teachList, binds)+") ";
        
        if( !periodList.equals("''") && (isHR==false) )
            sqlcmd = sqlcmd+" and scclsprd in ("+periodList+") ";
        
        if( (!gradeList.equals("''")) && (isHR==true) )
            sqlcmd = sqlcmd+" and stgrade in ("+gradeList+") ";
        else if( !gradeList.equals("''") )
            sqlcmd = sqlcmd+" and scgrade in ("+gradeList+") ";
        
        // A selection narrows class rows by section only when group is off, because the grouped
        // query has no section column to match. In grouped mode the selection is ignored. These
        // placeholders come after any teacher placeholders, which matches the order in which binds
        // was filled.
        if(!selected.equals("''"))
        {
        	if((isHR==false) && (group==false))
               	sqlcmd = sqlcmd+" and scsec in ("+bindList(selected, binds)+") ";
	    	else if(isHR==true)
		        sqlcmd = sqlcmd+" and sthomeroom in ("+bindList(selected, binds)+") ";
        }

        // Grading-period values from the semester list filter scgrdprd. The line that follows
        // joins each schedule row to its student on year, district, school and student id, without
        // which the two tables would combine every row with every other.
        if( isHR==false )
        {
            if( !periodList.equals("''") )
                sqlcmd = sqlcmd+" and scclsprd in ("+periodList+") ";
            if( !semesterList.equals("''") )
                sqlcmd = sqlcmd+" and scgrdprd in ("+semesterList+") ";
        sqlcmd = sqlcmd+"and styear = scyear and stdistrict = scdistrict and stschool = scschool and stsidno = scsidno ";
        }


        // Keeps students whose entry date is null or on or before asofdate, and whose leave date
        // is null or after it. asofdate is written as a yyyy-MM-dd literal through sdf. A student
        // who leaves on asofdate itself is therefore excluded.
        sqlcmd = sqlcmd +  " and ((stedate is null or stedate <= '"+sdf.format(asofDate)+"') " + "and " + "(stldate is null or stldate > '"+sdf.format(asofDate)+"')) ";

        // Sorting by homeroom or by teacher, grading period and class period keeps each
        // worksheet's students together. The blank or student rows for one group therefore appear
        // contiguously in pd.
        if(isHR)
            sqlcmd = sqlcmd+" order by sthomeroom, stlname, stfname";
        else
            sqlcmd = sqlcmd+" ORDER BY sctea, scgrdprd, scclsprd";

            try{
                ResultSet rs = null;
                PreparedStatement ps = null;
                try
                {
                    System.out.println("<SQL atWorkSheetsHRList Printing> "+sqlcmd);
                    // The same scroll-insensitive cursor is needed here for the last() and
                    // beforeFirst() pair below.
                    ps = con.prepareStatement(sqlcmd, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    ps.setString(1, year);
                    ps.setString(2, district);
                    for(int i = 0; i < binds.size(); i++)
                        ps.setString(3+i, (String)binds.elementAt(i));
                    rs = ps.executeQuery();
                    if( rs.last() )
                    {
                        // Header order must match rowV exactly: 8 descriptive names, Week1 to
                        // Week9, Day1 to Day54, and BlankPage, 72 in total. The blank-row code
                        // relies on StudentName being at index 7 and BlankPage being the last
                        // index.
                        Vector headerV = new Vector(1,1);

                        headerV.addElement("School");
                        headerV.addElement("TeacherName");
                        headerV.addElement("Course");
                        headerV.addElement("Period");
                        headerV.addElement("GradingPeriod");
                        headerV.addElement("Grade");
                        headerV.addElement("RowCount");
                        headerV.addElement("StudentName");
                        headerV.addElement("Week1");
                        headerV.addElement("Week2");
                        headerV.addElement("Week3");
                        headerV.addElement("Week4");
                        headerV.addElement("Week5");
                        headerV.addElement("Week6");
                        headerV.addElement("Week7");
                        headerV.addElement("Week8");
                        headerV.addElement("Week9");

                        headerV.addElement("Day1");
                        headerV.addElement("Day2");
                        headerV.addElement("Day3");
                        headerV.addElement("Day4");
                        headerV.addElement("Day5");
                        headerV.addElement("Day6");
                        headerV.addElement("Day7");
                        headerV.addElement("Day8");
                        headerV.addElement("Day9");
                        headerV.addElement("Day10");
                        headerV.addElement("Day11");
                        headerV.addElement("Day12");
                        headerV.addElement("Day13");
                        headerV.addElement("Day14");
                        headerV.addElement("Day15");
                        headerV.addElement("Day16");
                        headerV.addElement("Day17");
                        headerV.addElement("Day18");
                        headerV.addElement("Day19");
                        headerV.addElement("Day20");
                        headerV.addElement("Day21");
                        headerV.addElement("Day22");
                        headerV.addElement("Day23");
                        headerV.addElement("Day24");
                        headerV.addElement("Day25");
                        headerV.addElement("Day26");
                        headerV.addElement("Day27");
                        headerV.addElement("Day28");
                        headerV.addElement("Day29");
                        headerV.addElement("Day30");
                        headerV.addElement("Day31");
                        headerV.addElement("Day32");
                        headerV.addElement("Day33");
                        headerV.addElement("Day34");
                        headerV.addElement("Day35");
                        headerV.addElement("Day36");
                        headerV.addElement("Day37");
                        headerV.addElement("Day38");
                        headerV.addElement("Day39");
                        headerV.addElement("Day40");
                        headerV.addElement("Day41");
                        headerV.addElement("Day42");
                        headerV.addElement("Day43");
                        headerV.addElement("Day44");
                        headerV.addElement("Day45");
                        headerV.addElement("Day46");
                        headerV.addElement("Day47");
                        headerV.addElement("Day48");
                        headerV.addElement("Day49");
                        headerV.addElement("Day50");
                        headerV.addElement("Day51");
                        headerV.addElement("Day52");
                        headerV.addElement("Day53");
                        headerV.addElement("Day54");
                        headerV.addElement("BlankPage"); // blank page option
						
                        // Only containsKey is consulted. A key's presence means its homeroom or
                        // class has already been seen in this call, so newData is true only for
                        // the first row of each one.
                        HashMap data = new HashMap(); // keeper of old values

                        pd.set_HEADER(headerV);

                        rs.beforeFirst();
                        while (rs.next())
                        {
                            Vector rowV = new Vector();

                            {

                            	// Reset for every row; set to true only when this row's group key
                            	// is not yet in data.
                            	boolean newData = false; //assume old data

                    			// Both arrays depend only on logDate, so every row in one call
                    			// carries the same nine weeks and 54 days. logDate is formatted as
                    			// MM/dd/yyyy because get_weeks reads fixed character positions.
                    			String[] weeks = get_weeks(sdf2.format(logDate));
                                String[] days = get_days(weeks);

                                if(isHR)
                                {
                                // In homeroom mode the Teacher column holds the homeroom value,
                                // Course holds the fixed text HOMEROOM, and period, grading period
                                // and grade stay empty.
                                String school = StringUtil.scrub(rs.getString("stschool"));
                                  String homeroom = (String.valueOf(rs.getString("sthomeroom"))).trim();
                                  if(homeroom.equals("null")) homeroom = "";

                                  String lname = (String.valueOf(rs.getString("stlname"))).trim();
                                  if(lname.equals("null")) lname = "";

                                  String fname = (String.valueOf(rs.getString("stfname"))).trim();
                                  if(fname.equals("null")) fname = "";

                                  // The name is cut to its first 17 characters. For example, a
                                  // 23-character "Lastname, Firstname" keeps only its first 17,
                                  // and shorter names are left as they are.
                                  String fullname = lname+", "+fname;
                                    if(fullname.length() > 17)
                                    {
                                        fullname = fullname.substring(0,17);
                                    }

            						// Homeroom rows are grouped by the homeroom value alone,
            						// regardless of school.
            						if(!data.containsKey(homeroom))
            						{
            							newData = true;
                                		data.put(homeroom,homeroom);
            						}

                            		// The school code is followed by the name from schNames,
                            		// separated by one space.
                            		rowV.addElement(school+" "+schNames.get(school)); // 1 School
                                    rowV.addElement(homeroom); // 2 
                                    rowV.addElement("HOMEROOM"); // 3
                                    rowV.addElement(""); // 4 
                                    rowV.addElement(""); // 5
                                    rowV.addElement(""); // 6
                                    // getRow is the 1-based position in the whole ordered result,
                                    // not a count within the group. Blank rows copy the value from
                                    // the group's first student row.
                                    rowV.addElement( String.valueOf(rs.getRow()) ); // 7 RowCount
                                    rowV.addElement( fullname ); // 8
                                    // 9-17 week start dates, then six days per week (the Saturday only when useSat)
                                    rowV.addElement(weeks[0].toString());
                                    rowV.addElement(weeks[1].toString());
                                    rowV.addElement(weeks[2].toString());
                                    rowV.addElement(weeks[3].toString());
                                    rowV.addElement(weeks[4].toString());
                                    rowV.addElement(weeks[5].toString());
                                    rowV.addElement(weeks[6].toString());
                                    rowV.addElement(weeks[7].toString());
                                    rowV.addElement(weeks[8].toString());
                                    rowV.addElement(days[0].toString());
                                    rowV.addElement(days[1].toString());
                                    rowV.addElement(days[2].toString());
                                    rowV.addElement(days[3].toString());
                                    rowV.addElement(days[4].toString());
                                    rowV.addElement((useSat==true)?days[5].toString():"");
                                    rowV.addElement(days[6].toString());
                                    rowV.addElement(days[7].toString());
                                    rowV.addElement(days[8].toString());
                                    rowV.addElement(days[9].toString());
                                    rowV.addElement(days[10].toString());
                                    rowV.addElement((useSat==true)?days[11].toString():"");
                                    rowV.addElement(days[12].toString());
                                    rowV.addElement(days[13].toString());
                                    rowV.addElement(days[14].toString());
                                    rowV.addElement(days[15].toString());
                                    rowV.addElement(days[16].toString());
                                    rowV.addElement((useSat==true)?days[17].toString():"");
                                    rowV.addElement(days[18].toString());
                                    rowV.addElement(days[19].toString());
                                    rowV.addElement(days[20].toString());
                                    rowV.addElement(days[21].toString());
                                    rowV.addElement(days[22].toString());
                                    rowV.addElement((useSat==true)?days[23].toString():"");
                                    rowV.addElement(days[24].toString());
                                    rowV.addElement(days[25].toString());
                                    rowV.addElement(days[26].toString());
                                    rowV.addElement(days[27].toString());
                                    rowV.addElement(days[28].toString());
                                    rowV.addElement((useSat==true)?days[29].toString():"");
                                    rowV.addElement(days[30].toString());
                                    rowV.addElement(days[31].toString());
                                    rowV.addElement(days[32].toString());
                                    rowV.addElement(days[33].toString());
                                    rowV.addElement(days[34].toString());
                                    rowV.addElement((useSat==true)?days[35].toString():"");
                                    rowV.addElement(days[36].toString());
                                    rowV.addElement(days[37].toString());
                                    rowV.addElement(days[38].toString());
                                    rowV.addElement(days[39].toString());
                                    rowV.addElement(days[40].toString());
                                    rowV.addElement((useSat==true)?days[41].toString():"");
                                    rowV.addElement(days[42].toString());
                                    rowV.addElement(days[43].toString());
                                    rowV.addElement(days[44].toString());
                                    rowV.addElement(days[45].toString());
                                    rowV.addElement(days[46].toString());
                                    rowV.addElement((useSat==true)?days[47].toString():"");
                                    rowV.addElement(days[48].toString());
                                    rowV.addElement(days[49].toString());
                                    rowV.addElement(days[50].toString());
                                    rowV.addElement(days[51].toString());
                                    rowV.addElement(days[52].toString());
                                    rowV.addElement((useSat==true)?days[53].toString():"");
                                    rowV.addElement("false");// 72 - BlankPage flag
                                    
                                    // When a group first appears and student rows are not wanted,
                                    // 25 blank rows for that group are added and the student row
                                    // itself is not. Later rows of the same group add nothing in
                                    // this mode. When incStudents is on, every student row is
                                    // added as is, with BlankPage "false".
                                    if( ( newData ) && (incStudents == false) )
                        			{
                                    	// we need to create blank row to populate class
                        				Vector blankRow = (Vector) rowV.clone();
                        				// Index 7 is the StudentName column (header position 8),
                        				// cleared so the printed lines are empty.
                        				blankRow.setElementAt("",7);
										// The last element is the BlankPage flag, and "true" marks
										// these as blank rows.
										blankRow.setElementAt("true",(rowV.size()-1)); // EMPTY PAGE SINCE NEW DATA
                        				
                        				// add 25 blank rows starting from this new data
                        				for(int r = 0; r<25;r++)
                                    		pd.addRow(blankRow);
                        			}
                        			else if(incStudents)
                        			{
                        				System.out.println("Old Data = "+rowV.toString());
                                        pd.addRow(rowV);
                        			}

                                }
                                else
                                {
                                    // checkRS turns any read failure into an empty string. Columns
                                    // missing from the chosen query shape therefore come back as
                                    // "" instead of ending the loop.
                                    String school = checkRS(rs,"scschool");
                                    String grdprd = checkRS(rs,"scgrdprd");
                                    String grade = checkRS(rs,"scgrade");
                                    String clsprd = checkRS(rs,"scclsprd");
            					    checkRS(rs,"scsec");
                                    String teacher = checkRS(rs,"sctea");
                                    // The grouped query does not select sccor, so course is "" in
                                    // grouped mode, both in the Course column and in the group
                                    // key.
                                    String course = checkRS(rs,"sccor");
                                    String lname = checkRS(rs,"sclname");
                                    String fname = checkRS(rs,"scfsname");

                                    String fullname = lname+", "+fname;
                                    if(fullname.length() > 17)
                                    {
                                        fullname = fullname.substring(0,17);
                                    }

                                    // A class is identified by teacher, grade, course, grading
                                    // period and class period joined without separators. Each new
                                    // combination starts a new group and, when incStudents is off,
                                    // a new set of 25 blank rows.
                                    if(!data.containsKey(teacher+grade+course+grdprd+clsprd))
                                    {
                                        newData = true;
                        	    		data.put(teacher+grade+course+grdprd+clsprd,teacher+grade+course+grdprd+clsprd);
                                    }

                                    // Column order matches the header: school, teacher, course,
                                    // class period, grading period, grade, row count and student
                                    // name.
                                    rowV.addElement(school+" "+schNames.get(school)); // 1 School
                                    rowV.addElement(teacher); // 2 
                                    rowV.addElement(course); // 3
                                    rowV.addElement(clsprd); // 4 
                                    rowV.addElement(grdprd); // 5
                                    rowV.addElement(grade); // 6
                                    rowV.addElement( String.valueOf(rs.getRow()) ); // 7 RowCount
                                    rowV.addElement( fullname ); // 8
                                    // 9-17 week start dates, then six days per week (the Saturday only when useSat)
                                    rowV.addElement(weeks[0].toString());
                                    rowV.addElement(weeks[1].toString());
                                    rowV.addElement(weeks[2].toString());
                                    rowV.addElement(weeks[3].toString());
                                    rowV.addElement(weeks[4].toString());
                                    rowV.addElement(weeks[5].toString());
                                    rowV.addElement(weeks[6].toString());
                                    rowV.addElement(weeks[7].toString());
                                    rowV.addElement(weeks[8].toString());
                                    rowV.addElement(days[0].toString());
                                    rowV.addElement(days[1].toString());
                                    rowV.addElement(days[2].toString());
                                    rowV.addElement(days[3].toString());
                                    rowV.addElement(days[4].toString());
                                    rowV.addElement((useSat==true)?days[5].toString():"");
                                    rowV.addElement(days[6].toString());
                                    rowV.addElement(days[7].toString());
                                    rowV.addElement(days[8].toString());
                                    rowV.addElement(days[9].toString());
                                    rowV.addElement(days[10].toString());
                                    rowV.addElement((useSat==true)?days[11].toString():"");
                                    rowV.addElement(days[12].toString());
                                    rowV.addElement(days[13].toString());
                                    rowV.addElement(days[14].toString());
                                    rowV.addElement(days[15].toString());
                                    rowV.addElement(days[16].toString());
                                    rowV.addElement((useSat==true)?days[17].toString():"");
                                    rowV.addElement(days[18].toString());
                                    rowV.addElement(days[19].toString());
                                    rowV.addElement(days[20].toString());
                                    rowV.addElement(days[21].toString());
                                    rowV.addElement(days[22].toString());
                                    rowV.addElement((useSat==true)?days[23].toString():"");
                                    rowV.addElement(days[24].toString());
                                    rowV.addElement(days[25].toString());
                                    rowV.addElement(days[26].toString());
                                    rowV.addElement(days[27].toString());
                                    rowV.addElement(days[28].toString());
                                    rowV.addElement((useSat==true)?days[29].toString():"");
                                    rowV.addElement(days[30].toString());
                                    rowV.addElement(days[31].toString());
                                    rowV.addElement(days[32].toString());
                                    rowV.addElement(days[33].toString());
                                    rowV.addElement(days[34].toString());
                                    rowV.addElement((useSat==true)?days[35].toString():"");
                                    rowV.addElement(days[36].toString());
                                    rowV.addElement(days[37].toString());
                                    rowV.addElement(days[38].toString());
                                    rowV.addElement(days[39].toString());
                                    rowV.addElement(days[40].toString());
                                    rowV.addElement((useSat==true)?days[41].toString():"");
                                    rowV.addElement(days[42].toString());
                                    rowV.addElement(days[43].toString());
                                    rowV.addElement(days[44].toString());
                                    rowV.addElement(days[45].toString());
                                    rowV.addElement(days[46].toString());
                                    rowV.addElement((useSat==true)?days[47].toString():"");
                                    rowV.addElement(days[48].toString());
                                    rowV.addElement(days[49].toString());
                                    rowV.addElement(days[50].toString());
                                    rowV.addElement(days[51].toString());
                                    rowV.addElement(days[52].toString());
                                    rowV.addElement((useSat==true)?days[53].toString():"");
                                    rowV.addElement("false");// 72 - BlankPage flag
                                    
                                    // Same rule as in the homeroom branch: a new class without
                                    // incStudents adds 25 copies of one blank row, and with
                                    // incStudents every row is added.
                                    if( ( newData ) && (incStudents == false) )
                        			{
                                    	// we need to create blank row to populate class
                        				Vector blankRow = (Vector) rowV.clone();
                        				// Index 7 is StudentName, and the final index is the
                        				// BlankPage flag.
                        				blankRow.setElementAt("",7);
										blankRow.setElementAt("true",(rowV.size()-1)); // EMPTY PAGE SINCE NEW DATA
                        				
                        				// add 25 blank rows starting from this new data
                        				for(int r = 0; r<25;r++)
                                    		pd.addRow(blankRow);
                        			}
                        			else if(incStudents)
                        			{
                        				System.out.println("Old Data = "+rowV.toString());
                                        pd.addRow(rowV);
                        			}
                                }
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                rs.close();
                if(ps != null) ps.close();
            }catch(Exception e){}
        return pd;

    }


	/**
	 * Blanks out values that should print as nothing. Null, the text "null", the empty string and
	 * exactly "0" become "", and anything else is returned unchanged. A starred value such as "*0"
	 * is not equal to "0", so it is kept.
	 */
	private static String doCheck(String test)
	{
		String fixed = "";
		try{
			// The null check comes first, so the equals calls that follow never run on null.
			if( (test == null) || (test.equals("null")) || (test.equals("")) || (test.equals("0")) )
			{
				fixed = "";
			}
			else
			{
				fixed = test;
			}
		}catch(Exception e){ e.printStackTrace();}
		return fixed;
	}

	// nine week start dates (MM/dd/yyyy), beginning with the Monday of the log date's week
	private static String[] get_weeks(String logdate)
	{
		String startMonth = "";
		String startDay = "";
		String startYear = "";
		String[] dates = {"","","","","","","","",""};

		// Requires exactly MM/dd/yyyy: month at positions 0 to 1, day at 3 to 4 and year at 6 to
		// 9. Any other layout makes substring or parseInt throw, and the exception reaches
		// getPrintList's catch.
		startMonth = logdate.substring(0, 2);
		startDay = logdate.substring(3, 5);
		startYear = logdate.substring(6, 10);

		GregorianCalendar week = new GregorianCalendar();
		// The month argument is zero-based, hence the minus 1. The calendar keeps the current time
		// of day, but only date fields are read afterwards.
		week.set(Integer.parseInt(startYear),Integer.parseInt(startMonth)-1,Integer.parseInt(startDay));

		startMonth = String.valueOf(week.get(GregorianCalendar.MONTH) + 1);
		if(startMonth.length() == 1)
			startMonth = "0"+startMonth;
		startDay = String.valueOf(week.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		startYear = String.valueOf(week.get(GregorianCalendar.YEAR));


		//move to the Monday of this week (a Sunday moves forward to the next Monday)
		int rollback = week.get(GregorianCalendar.DAY_OF_WEEK) - 2;
		// For a Thursday, DAY_OF_WEEK is 5, so rollback is 3 and the date moves back three days to
		// Monday. For a Monday, rollback is 0 and the date stays. Adding a negative day count
		// crosses month and year boundaries through the calendar.
		week.add(GregorianCalendar.DATE,-rollback);

		startMonth = String.valueOf(week.get(GregorianCalendar.MONTH) + 1);
		if(startMonth.length() == 1)
			startMonth = "0"+startMonth;
		startDay = String.valueOf(week.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		startYear = String.valueOf(week.get(GregorianCalendar.YEAR));
		// Each entry is built with a two-digit month and day, so get_days can read it back at the
		// same fixed positions.
		dates[0] = startMonth+"/"+startDay+"/"+startYear;
		// Each step of seven days keeps the date on a Monday, so the nine entries are consecutive
		// week starts.
		week.add(GregorianCalendar.DATE,7);

		startMonth = String.valueOf(week.get(GregorianCalendar.MONTH) + 1);
		if(startMonth.length() == 1)
			startMonth = "0"+startMonth;
		startDay = String.valueOf(week.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		startYear = String.valueOf(week.get(GregorianCalendar.YEAR));
		dates[1] = startMonth+"/"+startDay+"/"+startYear;
		week.add(GregorianCalendar.DATE,7);

		startMonth = String.valueOf(week.get(GregorianCalendar.MONTH) + 1);
		if(startMonth.length() == 1)
			startMonth = "0"+startMonth;
		startDay = String.valueOf(week.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		startYear = String.valueOf(week.get(GregorianCalendar.YEAR));
		dates[2] = startMonth+"/"+startDay+"/"+startYear;
		week.add(GregorianCalendar.DATE,7);

		startMonth = String.valueOf(week.get(GregorianCalendar.MONTH) + 1);
		if(startMonth.length() == 1)
			startMonth = "0"+startMonth;
		startDay = String.valueOf(week.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		startYear = String.valueOf(week.get(GregorianCalendar.YEAR));
		dates[3] = startMonth+"/"+startDay+"/"+startYear;
		week.add(GregorianCalendar.DATE,7);

		startMonth = String.valueOf(week.get(GregorianCalendar.MONTH) + 1);
		if(startMonth.length() == 1)
			startMonth = "0"+startMonth;
		startDay = String.valueOf(week.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		startYear = String.valueOf(week.get(GregorianCalendar.YEAR));
		dates[4] = startMonth+"/"+startDay+"/"+startYear;
		week.add(GregorianCalendar.DATE,7);

		startMonth = String.valueOf(week.get(GregorianCalendar.MONTH) + 1);
		if(startMonth.length() == 1)
			startMonth = "0"+startMonth;
		startDay = String.valueOf(week.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		startYear = String.valueOf(week.get(GregorianCalendar.YEAR));
		dates[5] = startMonth+"/"+startDay+"/"+startYear;
		week.add(GregorianCalendar.DATE,7);

		startMonth = String.valueOf(week.get(GregorianCalendar.MONTH) + 1);
		if(startMonth.length() == 1)
			startMonth = "0"+startMonth;
		startDay = String.valueOf(week.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		startYear = String.valueOf(week.get(GregorianCalendar.YEAR));
		dates[6] = startMonth+"/"+startDay+"/"+startYear;
		week.add(GregorianCalendar.DATE,7);

		startMonth = String.valueOf(week.get(GregorianCalendar.MONTH) + 1);
		if(startMonth.length() == 1)
			startMonth = "0"+startMonth;
		startDay = String.valueOf(week.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		startYear = String.valueOf(week.get(GregorianCalendar.YEAR));
		dates[7] = startMonth+"/"+startDay+"/"+startYear;
		week.add(GregorianCalendar.DATE,7);

		startMonth = String.valueOf(week.get(GregorianCalendar.MONTH) + 1);
		if(startMonth.length() == 1)
			startMonth = "0"+startMonth;
		startDay = String.valueOf(week.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		startYear = String.valueOf(week.get(GregorianCalendar.YEAR));
		// The last week is stored without a further add, so the calendar ends on the ninth Monday.
		dates[8] = startMonth+"/"+startDay+"/"+startYear;

		return dates;

	}

	// day-of-month numbers, Monday to Saturday, for each of the nine weeks
	private static String[] get_days(String[] week)
	{
		String startMonth = "";
		String startDay = "";
		String startYear = "";
		// 54 slots are nine weeks times six days. Week w fills indexes 6w to 6w+5, and index 6w+5
		// is the Saturday that getPrintList blanks unless useSat is set.
		String[] days = {"","","","","","","","","",
				"","","","","","","","","",
				"","","","","","","","","",
				"","","","","","","","","",
				"","","","","","","","","",
				"","","","","","","","",""};

		//Monday-Saturday of week 1
		startMonth = week[0].toString().substring(0,2);
		startDay = week[0].toString().substring(3,5);
		startYear = week[0].toString().substring(6,10);

		GregorianCalendar date = new GregorianCalendar();
		// Each week's start is parsed back from its MM/dd/yyyy text rather than carried over from
		// get_weeks. The input array must therefore hold nine strings in that exact layout.
		date.set(Integer.parseInt(startYear),Integer.parseInt(startMonth)-1,Integer.parseInt(startDay));

		//populate days
		days[0] = startDay;
		// Adding one day at a time crosses month ends through the calendar. A week starting on day
		// 28 of a 30-day month yields 28, 29, 30, 01, 02, 03. The first day is the substring from
		// the week string and so is already two digits.
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[1] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[2] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[3] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[4] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[5] = startDay;

		//Monday-Saturday of week 2
		startMonth = week[1].toString().substring(0,2);
		startDay = week[1].toString().substring(3,5);
		startYear = week[1].toString().substring(6,10);

		// A fresh calendar per week resets to that week's Monday, so an error in one week's days
		// cannot shift the next week.
		date = new GregorianCalendar();
		date.set(Integer.parseInt(startYear),Integer.parseInt(startMonth)-1,Integer.parseInt(startDay));

		//populate days
		days[6] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[7] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[8] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[9] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[10] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[11] = startDay;

		//Monday-Saturday of week 3
		startMonth = week[2].toString().substring(0,2);
		startDay = week[2].toString().substring(3,5);
		startYear = week[2].toString().substring(6,10);

		date = new GregorianCalendar();
		date.set(Integer.parseInt(startYear),Integer.parseInt(startMonth)-1,Integer.parseInt(startDay));

		//populate days
		days[12] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[13] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[14] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[15] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[16] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[17] = startDay;

		//Monday-Saturday of week 4
		startMonth = week[3].toString().substring(0,2);
		startDay = week[3].toString().substring(3,5);
		startYear = week[3].toString().substring(6,10);

		date = new GregorianCalendar();
		date.set(Integer.parseInt(startYear),Integer.parseInt(startMonth)-1,Integer.parseInt(startDay));

		//populate days
		days[18] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[19] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[20] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[21] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[22] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[23] = startDay;

		//Monday-Saturday of week 5
		startMonth = week[4].toString().substring(0,2);
		startDay = week[4].toString().substring(3,5);
		startYear = week[4].toString().substring(6,10);

		date = new GregorianCalendar();
		date.set(Integer.parseInt(startYear),Integer.parseInt(startMonth)-1,Integer.parseInt(startDay));

		//populate days
		days[24] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[25] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[26] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[27] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[28] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[29] = startDay;

		//Monday-Saturday of week 6
		startMonth = week[5].toString().substring(0,2);
		startDay = week[5].toString().substring(3,5);
		startYear = week[5].toString().substring(6,10);

		date = new GregorianCalendar();
		date.set(Integer.parseInt(startYear),Integer.parseInt(startMonth)-1,Integer.parseInt(startDay));

		//populate days
		days[30] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[31] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[32] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[33] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[34] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[35] = startDay;

		//Monday-Saturday of week 7
		startMonth = week[6].toString().substring(0,2);
		startDay = week[6].toString().substring(3,5);
		startYear = week[6].toString().substring(6,10);

		date = new GregorianCalendar();
		date.set(Integer.parseInt(startYear),Integer.parseInt(startMonth)-1,Integer.parseInt(startDay));

		//populate days
		days[36] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[37] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[38] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[39] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[40] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[41] = startDay;

		//Monday-Saturday of week 8
		startMonth = week[7].toString().substring(0,2);
		startDay = week[7].toString().substring(3,5);
		startYear = week[7].toString().substring(6,10);

		date = new GregorianCalendar();
		date.set(Integer.parseInt(startYear),Integer.parseInt(startMonth)-1,Integer.parseInt(startDay));

		//populate days
		days[42] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[43] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[44] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[45] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[46] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[47] = startDay;

		//Monday-Saturday of week 9
		startMonth = week[8].toString().substring(0,2);
		startDay = week[8].toString().substring(3,5);
		startYear = week[8].toString().substring(6,10);

		date = new GregorianCalendar();
		date.set(Integer.parseInt(startYear),Integer.parseInt(startMonth)-1,Integer.parseInt(startDay));

		//populate days
		days[48] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[49] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[50] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[51] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[52] = startDay;
		date.add(GregorianCalendar.DATE,1);
		startDay = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
		if(startDay.length() == 1)
			startDay = "0"+startDay;
		days[53] = startDay;

		return days;

	}


    /**
     * Returns the trimmed count, prefixed with "*" when it is greater than the maximum. A null
     * count returns "". A count or max that does not parse as an integer is treated as 0, so an
     * empty max stars any positive count: "5" with max "" gives "*5".
     */
    private static String colorSemester(String tempS, String MaxS)
    {
        String Sem1S = "";

        // Only a non-null count is parsed. Otherwise Sem1S stays "" and is returned directly.
        if (tempS != null)
        {
            Sem1S = tempS.trim();
            int curCount      = 0;
            int max           = 0;

                try
                {
                    // A parse failure leaves curCount at 0. A message is printed only when the
                    // text was non-empty, so blank counts fail silently.
                    curCount = Integer.parseInt(Sem1S);
                }
                catch (Exception setcurcntEx)
                {
                    if (!Sem1S.equals("")) System.out.println("in colorSemester, exception setcurcntEx is:  " + setcurcntEx);
                }
              try
                {
                    // MaxS must be non-null, because the catch below calls equals on it. getList
                    // replaces a missing remax with "" before calling this method.
                    max = Integer.parseInt(MaxS);
                 }
                 catch (Exception setmaxEx)
                 {
                       if (!MaxS.equals("")) System.out.println("in colorSemester, exception setmaxEx is:  " + setmaxEx);
                 }
              try
              {
                // The comparison is strict, so a count equal to the maximum is not starred. For
                // example, 30 against 30 stays "30" and 31 against 30 becomes "*31".
                if (curCount > max)
                {
                    Sem1S = "*" + Sem1S;
                }
              }
              catch (Exception semconcatEx)
              {
                 System.out.println("exception semconcatEx is:  " + semconcatEx);
              }
        }
        return Sem1S;
    }

    /**
     * Builds a map from school code to school name for the given security context, year and
     * district. Any exception is printed and the map is returned as filled so far, possibly empty.
     */
    private static HashMap getSchools(Connection con, secAdd sa, String year, String district)
    { 
    	
    	HashMap schHM = new HashMap();
    	
        try
        { 
        	// Reads the rows from SetupValue.getSchools and takes the code from the "schools"
        	// column and the name from the "name" column.
        	PamsData pd = SetupValue.getSchools(new PCLDataLink(con),sa,year,district);
        	
			pd.beforeFirst();
			while(pd.next())
			{
				// A school code seen twice keeps the name from its last row, because put replaces
				// the earlier value.
				String school = pd.getString("schools");
				schHM.put(school, pd.getString("name"));
			}
		}
        catch(Exception e)
        {
            System.out.println("Exception e is: "+e+" in - getmyschools");
        }
        return schHM;
    }

	// splits a quoted CSV list into values for binding and returns matching placeholders
	private static String bindList(String csv, Vector binds)
	{
		// Expects a list of single-quoted values separated by commas. The outer quotes are dropped
		// and the text is split on quote-comma-quote, allowing spaces around the comma. For
		// example, 'T1', 'T2' adds T1 and T2 to binds and returns "?,?". The -1 limit keeps empty
		// trailing values, so '' yields one empty value and one "?".
		String inner = csv.trim();
		String[] parts = inner.substring(1, inner.length()-1).split("'\\s*,\\s*'", -1);
		StringBuffer marks = new StringBuffer();
		// Values are appended to the shared binds vector in list order. The placeholders returned
		// line up with binds only if each call's text is inserted into the SQL in the same order
		// as the calls are made.
		for(int i = 0; i < parts.length; i++)
		{
			binds.addElement(parts[i]);
			marks.append(i == 0 ? "?" : ",?");
		}
		return marks.toString();
	}

	/**
	 * Reads one column as a string through StringUtil.scrub and returns "" on any exception,
	 * including a column the query did not select. This lets one row reader serve both the class
	 * and grouped query shapes.
	 */
	private static String checkRS(ResultSet rs, String data)
	{
		String temp = "";
		try
		{
			temp = StringUtil.scrub(rs.getString(data));
		}
		catch(Exception ex)
		{temp = "";}
		return temp;
	}


}
