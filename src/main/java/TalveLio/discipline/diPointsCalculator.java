/*
 * Recomputes running positive point totals in the pbspoints table for one district. setPoints
 * checks the points table, takes the current year and lists the schools from getSchools. For each
 * school it reads the calendar start and end dates, lists the students enrolled in that window
 * with getSidnos, then walks each student's point rows in creation order. Where the running sum of
 * weekly, other and adjustment points disagrees with the stored total, updateDB rewrites that
 * row's pptotalpos. Errors for one student are logged and the loop moves on to the next.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscPreferences;
import TalveLio.sis.SchoolCalendar;
import TalveLio.stumaster.stPointsLogic;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class diPointsCalculator
{
    /**
     * Has a void return type, so Java treats it as an ordinary method, not a constructor; the
     * class keeps its default constructor and this method does nothing.
     */
    public void diPointsCalculator()
    {

    }

    /**
     * Always false, so setPoints always takes the database-driven branches rather than the fixed
     * school and student values.
     */
    private static boolean getDebug()
    {
        return false;
    }


    /**
     * Exceptions from setup and from a school's calendar lookup propagate out; errors while
     * querying or walking one student's rows are caught and logged inside the loop.
     */
    public void setPoints(Connection con, String dist) throws java.sql.SQLException, java.lang.Exception
    {
        PCLDataLink dlink = new PCLDataLink( con );
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf_log = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Vector schools = new Vector();
        Vector sidnos = new Vector();
        stPointsLogic.checkpbspointsTable(dlink);
        getCurrYear gcy = new getCurrYear(con);
        String year = gcy.getDate();
        if (getDebug())
        {
            schools.add("025");
        } else
        {
          schools = getSchools(dlink, dist, year);
        }

        miscPreferences _MP = new miscPreferences(dist,"700","NOLOGIN", dlink);
        for (int sch = 0; sch < schools.size(); sch++)
        {
            String school = schools.elementAt(sch).toString();
            String startDateS = "";
            String endDateS = "";
            Date startDate = null;
            Date endDate = null;
             miscPreferences mp = new miscPreferences(dist,school,"NOLOGIN", dlink);
             // The calendar's start and end dates bound both the enrollment window and the range
             // of point rows considered; both are formatted as yyyy-MM-dd text for the SQL.
             SchoolCalendar cal = new SchoolCalendar(con, dist, school, year);
             startDate = cal.getSchoolStartDate();
             startDateS = sdf.format(startDate);
             endDate = cal.getSchoolEndDate();
             endDateS = sdf.format(endDate);
             if (getDebug())
             {
               sidnos.add("8030011");
             } else
             {
               // Replaces the previous school's list, so each school iterates only its own
               // students.
               sidnos = getSidnos(dlink, dist, year, school, startDateS, endDateS);
             }

            for (int sid = 0; sid < sidnos.size(); sid++)
            {
                String sidno = sidnos.elementAt(sid).toString();
                // Selects this student's point rows created inside the school-year window, oldest
                // first, so the running sum builds up in date order; the IN list holds one bound
                // id and acts as an equality test.
                String sql = "SELECT pbspoints.recnum, ppcreatedate, pptotalpos, pptotalneg, ppweekpos, ppweekneg, ppother, ppadjust FROM stu0001, pbspoints " +
                "WHERE stsidno = ppsidno AND stdistrict = ppdistrict AND stschool = ppschool AND styear = ppyear AND ppyear = ? AND ppdistrict = ? " +
                       "AND ((stedate IS NULL OR stedate <= '" + endDateS + "'::date) " +
                      "AND (stldate IS NULL OR stldate >='" + startDateS + "'::date)) " +
                       "AND (ppcreatedate >= '" + startDateS + "'::date) "+
                       "AND (ppcreatedate <= '" + endDateS + "'::date) " +
                       "AND ppschool = ? AND ppsidno IN (?) " +
                "ORDER BY ppcreatedate asc";

                ResultSet rs = null;
                PreparedStatement ps = null;
                try
                {
                    ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    ps.setString(1, year);
                    ps.setString(2, dist);
                    ps.setString(3, school);
                    ps.setString(4, sidno);
                    rs = ps.executeQuery();
                    if (rs != null)
                    {
                        rs.beforeFirst();
                        String recnum = null;
                        String totalPosS = null;
                        String totalNegS = null;
                        String weekPosS  = null;
                        String weekNegS  = null;
                        String otherS    = null;
                        String adjustS   = null;
                        int totPos = 0;
                        int totNeg = 0;
                        int weekPos = 0;
                        int weekNeg = 0;
                        int other = 0;
                        int adjust = 0;
                        // Per-student state: runPos is the recomputed total, run2 the total from
                        // the last row with non-negative pptotalneg, and errCaught records that an
                        // earlier row already needed correcting.
                        int runPos = 0;
                        int runNeg = 0;
                        int run2 = 0;
                        boolean errCaught = false;
                        while (rs.next())
                        {
                            recnum   = StringUtil.scrub(rs.getString("recnum"));
                            totalPosS = StringUtil.scrub(rs.getString("pptotalpos"));
                            totalNegS = StringUtil.scrub(rs.getString("pptotalneg"));
                            weekPosS  = StringUtil.scrub(rs.getString("ppweekpos"));
                            weekNegS  = StringUtil.scrub(rs.getString("ppweekneg"));
                            otherS    = StringUtil.scrub(rs.getString("ppother"));
                            adjustS   = StringUtil.scrub(rs.getString("ppadjust"));

                            totPos = 0;
                            totNeg = 0;
                            weekPos = 0;
                            weekNeg = 0;
                            other = 0;
                            adjust = 0;

                            // A missing or non-numeric column counts as zero, so that value adds
                            // nothing to the sum.
                            try{totPos = Integer.parseInt(totalPosS);}catch(Exception e){totPos = 0;}
                            try{totNeg = Integer.parseInt(totalNegS);}catch(Exception e){totNeg = 0;}
                             try{weekPos = Integer.parseInt(weekPosS);}catch(Exception e){weekPos = 0;}
                             try{weekNeg = Integer.parseInt(weekNegS);}catch(Exception e){weekNeg = 0;}
                             try{other = Integer.parseInt(otherS);}catch(Exception e){other = 0;}
                             // The stored adjustment is sign-flipped: a stored 3 subtracts 3 from
                             // the running total.
                             try{adjust = Integer.parseInt(adjustS); adjust = adjust * -1;}catch(Exception e){adjust = 0;}
                            // Rows with a negative pptotalneg are not checked against their own
                            // total; once an earlier row was corrected, they receive run2, the
                            // total from the last checked row, and their points then join the sum.
                            if (totNeg < 0)
                            {
                                if (errCaught)
                                {
                                    updateDB(dlink, recnum, run2);
                                }
                              runPos += weekPos + weekNeg + other + adjust; //have to add the weekNeg since it is negative
                            }
                            else
                            {
                              // Example: weekPos 5, weekNeg -2, other 0 and stored adjust 1 give 5
                              // - 2 + 0 - 1 = 2; if pptotalpos holds 3, the row is rewritten to 2
                              // and later rows are compared with sums built on 2.
                              runPos += weekPos + weekNeg + other + adjust; //have to add the weekNeg since it is negative
                              run2 = runPos;
                              // Only mismatching rows are written; matching rows leave the
                              // database untouched but still set run2.
                              if (runPos != totPos)
                              {
                                  errCaught = true;
                                  updateDB(dlink, recnum, run2);
                              }
                            }
                        }
                    }
                } catch (Exception e)
                {
                  // A failure ends only this student's walk; the finally closes the result set and
                  // statement before the next id.
                  miscLogFile.logStackTrace("", getTitle(),"Error in Cron run", e.getStackTrace());
                } finally
                {
                  try { if (rs != null) rs.close(); } catch (SQLException e) { }
                  try { if (ps != null) ps.close(); } catch (SQLException e) { }
                }
            }
        }
    }

    /**
     * Writes totalPos as the new pptotalpos of the row with the given recnum; recnum goes into the
     * SQL text as it stands, so it must be the numeric key read from pbspoints.
     */
    public void updateDB(PCLDataLink dlink, String recnum, int totalPos)
    {
        String total = "0";
        total = String.valueOf(totalPos);

        //update the pbspoints row recnum with total
        String updateSql = "UPDATE pbspoints set pptotalpos = '" + total + "' " +
        "WHERE recnum = " + recnum +"";
        try{
        // The full statement is logged before it runs; a SQLException is logged and printed but
        // not rethrown, so setPoints continues with the next row.
        miscLogFile.log("", getTitle(), "Update sql = " + updateSql);
        dlink.execute(updateSql, false);
        }catch(SQLException ex){miscLogFile.logStackTrace("", getTitle(), "Failure to update pbspoints", ex.getStackTrace());
        ex.printStackTrace();}
    }

    /**
     * Returns trimmed student ids for the district, year and school whose enrollment overlaps
     * beginDate to endDate: entry on or before the end, leave on or after the start, with a null
     * date counting as open. Dates are expected as yyyy-MM-dd text.
     */
    public Vector getSidnos(PCLDataLink dlink, String district, String year, String school, String beginDate,
                           String endDate)
    {
        String sidnoSQL = "SELECT stsidno FROM stu0001 " +
            "WHERE stdistrict = ? AND styear = ? " +
            "AND stschool = ? " +
            "AND ((stedate IS NULL OR stedate <= '" + endDate +"'::date) " +
             "AND (stldate IS NULL OR stldate >='" + beginDate +"'::date))";
        Vector Sidnos = new Vector();
        try{
        miscLogFile.log("", getTitle(), "Sidno sql = " + sidnoSQL);
        PreparedStatement ps = dlink.getConnection().prepareStatement(sidnoSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setString(1, district);
        ps.setString(2, year);
        ps.setString(3, school);
        ResultSet rsSidnos = ps.executeQuery();
        // first() is only an emptiness test; beforeFirst rewinds so the loop also reads the first
        // row. With no rows, or after a SQLException, the vector comes back empty.
        if (rsSidnos.first())
        {
            rsSidnos.beforeFirst();
            while (rsSidnos.next())
            {
                String sidno = String.valueOf(rsSidnos.getString("stsidno")).trim();
                Sidnos.addElement(sidno);

            }
        }
        }catch(SQLException ex){miscLogFile.logStackTrace("", getTitle(), "Error in getSidnos()", ex.getStackTrace());}
        return Sidnos;
    }

    /**
     * Returns the sponsor schools of the district and year, sorted by school code.
     */
    public Vector getSchools(PCLDataLink dlink, String district, String year)
    {
        String sponsorSQL = "SELECT spschool FROM sponsor " +
            "WHERE spdistrict = ? AND spyear = ? " +
            "ORDER BY spschool";
        Vector schools = new Vector();
        try{
        miscLogFile.log("", getTitle(), "sponsor sql = " + sponsorSQL);
        PreparedStatement ps = dlink.getConnection().prepareStatement(sponsorSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setString(1, district);
        ps.setString(2, year);
        ResultSet rsSpons = ps.executeQuery();
        if (rsSpons.first())
        {
            rsSpons.beforeFirst();
            while (rsSpons.next()) //sponsors may have more than one row (ie multiple phone numbers)
            {
                // The text "null" is treated as absent, which also catches what String.valueOf
                // returns for a null column; rows lacking a district or a school are skipped.
                if(district.equals("null"))
                    district = "";
                String school = String.valueOf(rsSpons.getString("spschool")).trim();
                if(school.equals("null"))
                    school = "";

                // Schools are not deduplicated, so a school with several sponsor rows is listed,
                // and processed by setPoints, once per row.
                if ((!district.equals("")) && (!school.equals("")))
                {
                    schools.addElement(school);
                }
            }
        }
        }catch(SQLException ex){miscLogFile.logStackTrace("", getTitle(), "Error in getSchools()", ex.getStackTrace());}
        return schools;
    }

    /**
     * Tag passed as the source name on every log entry from this class.
     */
    private static String getTitle()
    {
        String title = "<diPointsCalculator>";
        return title;
    }
}
