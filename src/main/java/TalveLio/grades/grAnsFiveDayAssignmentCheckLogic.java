package TalveLio.grades;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Lists assignments due within the last five instructional days for which no grade has been
 * entered for their section.
 */
public class grAnsFiveDayAssignmentCheckLogic
{

    private PCLDataLink dlink;
    private String district = "";
    private String year = "";
    private String doNotPostIds = "";


    /**
     * Expects "district" and "year" as Strings in params. Any failure is printed, and the fields
     * keep their defaults.
     */
    public grAnsFiveDayAssignmentCheckLogic( Connection con, HashMap params )
    {
        try
        {
            dlink = new PCLDataLink( con );
            district = (String) params.get( "district" );
            year = (String) params.get( "year" );
            getDoNotPostType();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }


    private void getDoNotPostType()
    {
        try
        {
            String gradeTypesSQL = "select gtuuid from gradescaletype where gtnogrades = true";
            ResultSet gradeTypeRS = dlink.executeQuery( gradeTypesSQL, false );
            
            // This checks that at least one row exists, then rewinds so the loop below sees that
            // first row too.
            if( gradeTypeRS.first() )
            {
                gradeTypeRS.beforeFirst();
            
                while( gradeTypeRS.next() )
                {
                    // This builds a comma-terminated list, e.g. two ids give "a,b,".
                    doNotPostIds += StringUtil.scrub( gradeTypeRS.getString("gtuuid") ) + ",";
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
            

    public PamsData getSchools()
    {
        PamsData pd = new PamsData(); 
        
        try
        {	
            String sql = "select distinct stschool from stu0001 "
                       + "where stschool is not null and stschool !='' "
                       + "and stdistrict = ? "
                       + "and styear = ? "
                       + "order by stschool";
    		        
            PreparedStatement pstmt = dlink.prepareStatement( sql, false );
            pstmt.setString( 1, district );
            pstmt.setString( 2, year );
            ResultSet rs = pstmt.executeQuery();
            
            try
            {
                pd = miscRS2PD.miscRS2PD( rs );
            }
            catch (Exception e)
            {
                miscLogFile.logStackTrace(null, "grAnsFiveDayAssignmentCheckLogic.getSchools()", " problem putting rs into pd", e.getStackTrace());
            }
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(null, "grAnsFiveDayAssignmentCheckLogic.getSchools()", " problem getting data", e.getStackTrace());
        }
        
        return pd;
	}
    
    
    public PamsData getTeachersBySchool(String school)
    {
        PamsData pd = new PamsData();
        pd.get_HEADER().add("site");
        pd.get_HEADER().add("teacher");
        pd.get_HEADER().add("period");
        pd.get_HEADER().add("course");
        pd.get_HEADER().add("section");
        pd.get_HEADER().add("term");
        pd.get_HEADER().add("assignment");
        pd.get_HEADER().add("due");
        
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            // The school year is taken to start on July 1 of "20" plus the first two characters of
            // year. For example, "1415" gives "07/01/2014". A year shorter than two characters
            // throws, and only the header row is returned.
            String yearStartDate = "07/01/" + "20" + year.substring(0, 2);

            // endDate is itself counted as the first of the five days, so beginDate is the fifth
            // instructional day back, inclusive.
            Date endDate = getMostRecentInstrDay(school);	// need to get most recent instr day
            Date beginDate = get5InstrDaysAgo(endDate, school);	// back up 5 official instr days

            // Dates are inlined as MM/dd/yyyy strings. A section is dropped once any assign_grade
            // row for the assignment has a non-empty base_value. Only calendar rows of type '10'
            // that end today or later join in.
            String sql = "SELECT redistrict, reschool, reteacher, reperiod, recourse, "
                        + "resection,marking_period, name, date_due, regradetype "
                        + "FROM resource, assign a, calendar c "
                        + "WHERE redistrict = a.district "
                        + "AND reschool = a.school "
                        + "AND reyear = ? "
                        + "AND a.year = ? "
                        + "and (regp1 > 0 OR regp2 > 0 OR regp3 > 0 OR regp4 > 0) "
                        + "AND resection = a.section "
                        + "AND a.display <> 'Y' "
                        + "AND a.createdate >= '" + yearStartDate + "' "
                        + "AND a.date_due >= '" + sdf.format(beginDate) + "' "
                        + "AND a.date_due <= '" + sdf.format(endDate) + "' "
                        + "AND c.cldistrict = redistrict "
                        + "AND c.clschool = reschool and a.school = ? "
                        + "and c.clyear = reyear "
                        + "AND c.cltype = '10' and c.clend >= current_date "
                        + "AND a.section NOT IN "
                            + "(SELECT DISTINCT section FROM assign_grade "
                            + "WHERE assign_recnum = a.recnum "
                            + "AND base_value != '') "
                        + "and redistrict = ? "
                        + "and a.district = ? "
                        + "ORDER BY redistrict, reschool, reteacher,reperiod, recourse,resection";
                        PreparedStatement pstmt = dlink.prepareStatement( sql, false );
                        // The setString order must follow the placeholder order in sql: year,
                        // year, school, district, district.
                        pstmt.setString( 1, year );
                        pstmt.setString( 2, year );
                        pstmt.setString( 3, school );
                        pstmt.setString( 4, district );
                        pstmt.setString( 5, district );
                        ResultSet rs = pstmt.executeQuery();
          
            while( rs.next() )
            {
                String uuid = StringUtil.scrub(rs.getString( "regradetype" ));
                // Matching is a substring test on the joined list. The empty check is required
                // because every string contains "". Without it, every row with no grade type would
                // be skipped.
                if( doNotPostIds.contains(uuid) && !uuid.equals("") )
                    continue;

                String tmpDist = StringUtil.trim(rs.getString( "redistrict" ),"");
                String tmpSch = StringUtil.trim(rs.getString( "reschool" ), "");

                // The site is district and school concatenated with no separator.
                String site = tmpDist + tmpSch;
                String teacher = StringUtil.trim( rs.getString( "reteacher" ), "" );
                String period = StringUtil.trim( rs.getString( "reperiod" ), "" );
                String course = StringUtil.trim( rs.getString( "recourse" ), "" );
                String section = StringUtil.trim( rs.getString( "resection" ), "" );
                String term = StringUtil.trim( rs.getString( "marking_period" ), "" );
                String assignment = StringUtil.trim( rs.getString( "name" ), "" );
                String due = StringUtil.trim( rs.getString( "date_due" ), "" );

                Vector rowV = new Vector();

                rowV.add(site);
                rowV.add(teacher);
                rowV.add(period);
                rowV.add(course);
                rowV.add(section);
                rowV.add(term);
                rowV.add(assignment);
                rowV.add(due);

                pd.addRow(rowV);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return pd;
    }


    /**
     * A checkDay result of 0 marks an instructional day. The search walks back from today and
     * stops at July 1 even if July 1 is not instructional, so the loop always ends within a year.
     */
    private Date getMostRecentInstrDay(String school)
    {
        //get most recent instr day (today or earlier) by school
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        CheckInstructionalDay instructionalDayCheck = new CheckInstructionalDay(dlink.getConnection());

        while(instructionalDayCheck.checkDay(cal.getTime(), school, district, year ) != 0) 
        {
            if(cal.get(Calendar.MONTH) == Calendar.JULY && cal.get(Calendar.DAY_OF_MONTH) == 1)
                break;

            cal.add(Calendar.DAY_OF_YEAR, -1);
        }

        return cal.getTime();
    }


    /**
     * This counts back from endDate, including endDate itself. If July 1 is reached before five
     * days are counted, July 1 is returned.
     */
    private Date get5InstrDaysAgo(Date endDate, String school)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(endDate);

        int instrDayCount = 0;

        CheckInstructionalDay instructionalDayCheck = new CheckInstructionalDay(dlink.getConnection());

        while(true)
        {
            if(instructionalDayCheck.checkDay(cal.getTime(), school, district, year ) == 0) 
            {
                instrDayCount++;

                if(instrDayCount == 5)
                    break;
            }

            if(cal.get(Calendar.MONTH) == Calendar.JULY && cal.get(Calendar.DAY_OF_MONTH) == 1)
                break;

            cal.add(Calendar.DAY_OF_YEAR, -1);
        }

        return cal.getTime();
    }
}
