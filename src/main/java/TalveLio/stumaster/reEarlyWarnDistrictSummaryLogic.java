/*
 * Builds an early-warning summary for one district: one row per school counting distinct students
 * flagged in editresults for age, discipline, attendance, GPA and their combinations, each also
 * shown as a share of current enrollment, followed by a totals row. It can also return the
 * per-student detail rows behind any cell. get_district_list picks the schools, then
 * create_table_vector, for each school, first calls get_rundate to reset the shared DateFrom to
 * that school's latest run date and only then runs the count queries, which all match errundate
 * exactly against DateFrom. get_enrollment also refreshes schoolYear, which get_school_name reads
 * afterwards, so that order inside the loop matters. getDetailData later filters on whatever
 * DateFrom the last summary run left behind.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Vector;

public class reEarlyWarnDistrictSummaryLogic
{
    /**
     * Connection handed in by the caller; it is reused to build getCurrYear in get_rundate and
     * get_enrollment, while all queries go through dlink.
     */
    Connection con = null;
    /**
     * Replaced with a new vector on every create_table_vector call; it holds one row per school
     * followed by the totals row, and get_district_list returns this same object.
     */
    private Vector myTableVector = new Vector(1, 1);
    /**
     * Starts as the caller's value but is rewritten for each school by get_rundate, so after a
     * summary run it holds the last school's run date, which getDetailData then uses.
     */
    private String DateFrom = "";
    /**
     * Empty means no upper bound on run date; otherwise get_rundate reads its first four
     * characters as the year and characters 5-6 as the month.
     */
    private String DateTo ="";
    /**
     * Set by the first constructor and refreshed by every get_enrollment call; get_school_name
     * uses it to choose the sponsor row.
     */
    private String schoolYear = "";
    /**
     * Empty means no grade filter. The editresults queries compare ergrade as quoted text, but the
     * enrollment query places it unquoted after to_number, so it must be numeric there.
     */
    private String GradeRun = "";
    /**
     * In single mode an empty value means every school; in multi mode it is a comma-separated
     * list, and only the exact value "''" turns the school filter off.
     */
    private String SchoolRun = "";
	private PCLDataLink dlink = null;
	private String district = "";

    /**
     * Leaves grade and school empty, so every grade and every school of the district is reported;
     * schoolYear is read here at once.
     */
    public reEarlyWarnDistrictSummaryLogic(Connection con, String DateFrom, String DateTo, String district)
    {
    	this.district = district;
        this.DateFrom = DateFrom;
        this.DateTo = DateTo;
        this.con = con;
        dlink = new PCLDataLink(con);
        getCurrYear gcy = new getCurrYear(con);
        schoolYear = gcy.getDate();
    }

    /**
     * Does not read schoolYear; it stays empty until get_enrollment sets it, which happens before
     * get_school_name for every row.
     */
    public reEarlyWarnDistrictSummaryLogic(Connection con, String DateFrom, String DateTo, String grade, String school, String district)
    {
    	this.district = district;
        this.DateFrom = DateFrom;
        this.DateTo = DateTo;
        this.con = con;
        this.GradeRun = grade;
        this.SchoolRun = school;
        dlink = new PCLDataLink(con);
    }

    /**
     * Single-school mode: SchoolRun is treated as one code, or as "all schools" when empty.
     */
    public Vector get_district_list()
    {
      Vector schoolV = get_district_list(false);
      return schoolV;
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
     * becomes O''Neil; null passes through unchanged.
     */
    private static String esc(String s)
    {
      return s == null ? null : s.replace("'", "''");
    }

    /**
     * Normalises a comma-separated list into quoted, escaped items, e.g. " 'A01', B02" gives
     * "'A01','B02'". The input must not be null; an empty string still yields "''" because split
     * returns one empty item.
     */
    private static String escList(String list)
    {
      StringBuilder sb = new StringBuilder();
      for (String item : list.split(",")) {
        String v = item.trim();
        // Strips one pair of surrounding quotes only when both ends have one and the item has at
        // least two characters; a lone "'" is kept and ends up as "''''".
        if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) v = v.substring(1, v.length() - 1);
        if (sb.length() > 0) sb.append(",");
        sb.append("'").append(esc(v)).append("'");
      }
      return sb.toString();
    }

    /**
     * Collects the district's distinct school codes, optionally narrowed by SchoolRun, and then
     * builds the summary table from them. The multi flag decides whether SchoolRun is read as a
     * list or as a single code.
     */
    public Vector get_district_list(boolean multi)
      {
        String school = "";
        Vector schoolV = new Vector();

        String sql = "SELECT DISTINCT erschool FROM editresults"
            + " WHERE erdistrict = '" + this.district + "' ";
        if (multi)
        {
          if (!SchoolRun.equals("''"))  sql = sql + "AND erschool IN (" + escList(SchoolRun) + ") ";
        }
        else
        {
          if (!SchoolRun.equals("")) sql = sql + "AND erschool = '" + esc(SchoolRun) + "' ";
        }
        sql = sql + "ORDER BY erschool";

          try
          {
              ResultSet rs = dlink.executeQuery(sql, false);
              // first() checks that the result is not empty, and beforeFirst rewinds so the while
              // loop still sees that first row; this needs a scrollable result set.
              if (rs.first())
              {
                  rs.beforeFirst();
                  while (rs.next())
                  {
                      // String.valueOf turns a SQL NULL into the text "null", which the next test
                      // drops, so no null code reaches the table.
                      school = String.valueOf(rs.getString("erschool")).trim();
                      if (!school.equals("null")){
                          schoolV.addElement(school);
                      }
                  }
              }
          }
          catch (SQLException sqle)
          {
              System.out.println("error at reEarlyWarnSummary.get_district_list() ");
              sqle.printStackTrace();
          }
          // Runs even after a failed query, so the caller always gets at least the totals row,
          // built from whatever schools were collected.
          create_table_vector(schoolV);
          return myTableVector;
    }

    /**
     * Fills myTableVector with a 21-column row per school plus a totals row. All counts are
     * strings, blank when nothing matched; percentages are of enrollment with one decimal and are
     * blank when zero.
     */
    private void create_table_vector(Vector Schools)
    {
        myTableVector = new Vector();
        // Running sums of the per-school integer counts, used only for the totals row.
        int age = 0; int disc = 0; int atnd = 0; int gpa = 0; int enrl = 0; int perc = 0;
        int diat = 0; int digp = 0; int atgp = 0; int diatgp = 0; int ar = 0;
        for (int i = 0; i < Schools.size(); i++){
            // Must come first in each iteration: it resets DateFrom to this school's run date,
            // which every count query below filters on.
            get_rundate(Schools.elementAt(i).toString());
            Vector row = new Vector();
            // A blank or non-numeric enrollment becomes 0 here, which makes every percentage in
            // the row blank.
            int enrollmenti = getInt(get_enrollment(Schools.elementAt(i).toString()));
            String agepoints = get_age_pts(Schools.elementAt(i).toString()); String discpoints = get_disc_pts(Schools.elementAt(i).toString());
            String attpoints = get_atnd_pts(Schools.elementAt(i).toString()); String gpapoints = get_gpa_pts(Schools.elementAt(i).toString());
            String diatpoints = get_disc_atnd_pts(Schools.elementAt(i).toString()); String digpapoints = get_disc_gpa_pts(Schools.elementAt(i).toString());
            String atgpapoints = get_atnd_gpa_pts(Schools.elementAt(i).toString()); String diatgpapoints = get_disc_atnd_gpa_pts(Schools.elementAt(i).toString());
               int agepointsi = getInt(agepoints); int discpointsi = getInt(discpoints);int attpointsi = getInt(attpoints);int gpapointsi = getInt(gpapoints);
               int diatpointsi = getInt(diatpoints);int digpapointsi = getInt(digpapoints);int atgpapointsi = getInt(atgpapoints);
               int diatgpapointsi = getInt(diatgpapoints);
               // Each flag count is divided by enrollment, e.g. 3 disciplined students out of 40
               // enrolled gives "7.5".
               String dipercent = getPercent(discpointsi,enrollmenti); String atpercent = getPercent(attpointsi,enrollmenti);
               String gpapercent = getPercent(gpapointsi,enrollmenti);String diatpercent = getPercent(diatpointsi,enrollmenti);
               String digpapercent = getPercent(digpapointsi,enrollmenti); String atgpapercent = getPercent(atgpapointsi,enrollmenti);
               String diatgpapercent = getPercent(diatgpapointsi,enrollmenti);
            // Positions must stay in step with create_headers: 0 code, 1 name, 2 age, 3-8 single
            // flags with their percentages, 9 AR, 10 % AR, 11 enrollment, 12-19 combinations with
            // their percentages, 20 run date.
            row.addElement(Schools.elementAt(i).toString());
            row.addElement(get_school_name(Schools.elementAt(i).toString()));
            row.addElement(agepoints);
            row.addElement(discpoints);
            row.addElement(dipercent);
            row.addElement(attpoints);
            row.addElement(atpercent);
            row.addElement(gpapoints);
            row.addElement(gpapercent);
            row.addElement(get_tot_pts(Schools.elementAt(i).toString()));
            // Placeholder for % AR, filled in after the row exists, once AR and enrollment can be
            // read back from positions 9 and 11.
            row.addElement("");
            row.addElement(get_enrollment(Schools.elementAt(i).toString()));
            row.addElement(diatpoints);
            row.addElement(diatpercent);
            row.addElement(digpapoints);
            row.addElement(digpapercent);
            row.addElement(atgpapoints);
            row.addElement(atgpapercent);
            row.addElement(diatgpapoints);
            row.addElement(diatgpapercent);
            // A date that already has slashes is shown as is; otherwise it is read as yyyy-mm-dd
            // and rearranged to mm/dd/yy, which needs at least ten characters.
            if (DateFrom.contains("/")){
                row.addElement(DateFrom);
            }
            else {
               row.addElement(DateFrom.substring(5,7)+ "/" +  DateFrom.substring(8,10) + "/" + DateFrom.substring(2,4));
            }
            // Blank AR or enrollment fails to parse and leaves 0 here, so the share comes out
            // blank rather than raising.
            double total=0;
            double gTotal=0;
            try {
                total = Double.parseDouble(row.elementAt(9).toString());
            } catch (NumberFormatException numberFormatException) {
            }
            try {
                gTotal = Double.parseDouble(row.elementAt(11).toString());
            } catch (NumberFormatException numberFormatException) {
            }

            // Double division by zero yields Infinity or NaN without an exception; the check below
            // then replaces it with 0.
            double percent = total / gTotal;
            if (gTotal == 0)
            {
                percent = 0.0;
            }
            DecimalFormat myFormatter = new DecimalFormat("0.0");
            percent = 100.0 * percent;
            String sPercent = myFormatter.format(percent);
            // Any share that rounds to 0.0 is shown blank like missing data, e.g. 1 of 5000 gives
            // 0.02 and prints nothing.
            if (sPercent.equals("0.0")) {
                sPercent = "";
            }
            row.setElementAt(sPercent, 10);
            myTableVector.addElement(row);
            // Flag sums use the getInt values; AR and enrollment are instead parsed from the row
            // strings and added only when not blank.
            age += agepointsi; disc += discpointsi; atnd += attpointsi; gpa += gpapointsi; diat += diatpointsi;
            digp += digpapointsi; atgp += atgpapointsi; diatgp += diatgpapointsi;
            if (!row.elementAt(9).toString().equals("")){
                ar += Integer.parseInt(row.elementAt(9).toString());
            }
            if (!row.elementAt(11).toString().equals("")){
                enrl += Integer.parseInt(row.elementAt(11).toString());
            }
        }
        // Same column positions as the school rows. The code "ALL" in column 0 is the value
        // getDetailData reads as "no school filter".
        Vector totalRow = new Vector();
        totalRow.addElement("ALL");totalRow.addElement("Total");
        String ages = String.valueOf(age); String discs = String.valueOf(disc); String atnds = String.valueOf(atnd); String  gpas = String.valueOf(gpa);
        String ars = String.valueOf(ar); String enrls = String.valueOf(enrl);
        // Placed at position 10 for now and then overwritten below, by the same rule, from
        // positions 9 and 11.
        String percs = getPercent(ar, enrl);
        String diats = String.valueOf(diat); String digps = String.valueOf(digp); String atgps = String.valueOf(atgp);
        String diatgps = String.valueOf(diatgp); String tdiper = getPercent(disc, enrl);
        String tatper = getPercent(atnd, enrl); String tgpaper = getPercent(gpa, enrl); String tdiatper = getPercent(diat, enrl);
        String tdigpper = getPercent(digp, enrl);String tatgpper = getPercent(atgp, enrl); String tdiatgpper = getPercent(diatgp, enrl);
        totalRow.addElement(ages);totalRow.addElement(discs);totalRow.addElement(tdiper);totalRow.addElement(atnds);
        totalRow.addElement(tatper);totalRow.addElement(gpas);totalRow.addElement(tgpaper);
        totalRow.addElement(ars);totalRow.addElement(percs);
        totalRow.addElement(enrls);totalRow.addElement(diats);totalRow.addElement(tdiatper);
        totalRow.addElement(digps);totalRow.addElement(tdigpper);totalRow.addElement(atgps);totalRow.addElement(tatgpper);
        // The last blank is the run date column, which has no single value for the totals.
        totalRow.addElement(diatgps);totalRow.addElement(tdiatgpper);totalRow.addElement("");
        double total=0;
        double gTotal=0;

                try {
                    // These positions hold String.valueOf of ints, so parsing succeeds here.
                    total = Double.parseDouble(totalRow.elementAt(9).toString());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                try {
                    gTotal = Double.parseDouble(totalRow.elementAt(11).toString());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

            double percent = total / gTotal;
            if (gTotal == 0) {
                percent = 0.0;
            }
            DecimalFormat myFormatter = new DecimalFormat("0.0");
            percent = 100.0 * percent;
            String sPercent = myFormatter.format(percent);
            if (sPercent.equals("0.0")) {
                sPercent = "";
            }
        totalRow.setElementAt(sPercent, 10);
        myTableVector.addElement(totalRow);
    }



    /**
     * Sets DateFrom to the school's most recent run date within the school year ending at DateTo.
     * The school year starts July 1, taken from DateTo when one is given, otherwise from
     * getCurrYear.
     */
    private void get_rundate(String school){
      getCurrYear gcy = new getCurrYear(con);
      String year = gcy.getDate();
      // Default start is July 1 of "20" plus the first two characters returned by getCurrYear.
      String firstDate = "07/01/20" + year.substring(0,2);
      if(!DateTo.equals("")){
          try {
              // A month of 7 or later keeps the year of DateTo and an earlier month steps back
              // one, e.g. month 03 of year Y gives 07/01/(Y-1) and month 09 gives 07/01/Y. A parse
              // failure is printed and the default is kept.
              int thisYear = Integer.parseInt(DateTo.substring(0, 4));
              int month = Integer.parseInt(DateTo.substring(5, 7));
              if (month >=7){
                  firstDate = "07/01/" + thisYear;
              }
              else {
                  firstDate = "07/01/" + (thisYear-1);
              }
          } catch (Exception e) {e.printStackTrace();}

      }
      // Looks for run dates strictly after the start date and no later than DateTo; descending
      // order makes the first row the latest.
      String sql = "SELECT DISTINCT errundate FROM editresults"
              + " WHERE erdistrict = '" + this.district + "' " +
              "AND erschool ='" + school + "' " +
              "AND errundate > '" + firstDate + "' ";
      if(!DateTo.equals("")){
          sql = sql + "AND errundate <= '" + DateTo + "' ";
      }

      sql = sql +     "ORDER BY errundate DESC";

        try
          {
              ResultSet rs = dlink.executeQuery(sql, false);
              if (rs.first())
              {
                  String value = String.valueOf(rs.getString("errundate")).trim();
                  // A null date leaves DateFrom unchanged, as does a failed query, so the previous
                  // school's date carries over.
                  if (!value.equals("null")){
                      DateFrom = value;
                  }
              }
              else
              {
                  // With no run date found, DateFrom becomes "07/01/" plus the two-digit year,
                  // dropping the century digits at positions 6-7; the count queries then look for
                  // that exact date.
                  DateFrom = firstDate.substring(0, 6) + firstDate.substring(8);
              }
          }
          catch (SQLException sqle){
              sqle.printStackTrace();
          }
    }

    /**
     * Blank or non-numeric text gives 0. This matters because the count methods return "" rather
     * than "0" when nothing matched.
     */
    private int getInt(String data){
        int datai = 0;
          try
             {
             datai = Integer.parseInt(data);
             }
          catch (NumberFormatException e) {
          }
        return datai;
    }

    /**
     * Share of smallcount in totalcount as a one-decimal percentage, e.g. 1 of 8 gives "12.5". A
     * zero total, a zero count, or any share that rounds to 0.0 gives "".
     */
    private String getPercent(int smallcount, int totalcount){
        double total=0;
        double gTotal=0;
        double smalld= (double)smallcount + 0.0;
        double totald = (double)totalcount + 0.0;
                try {
                    total = smalld;
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                try {
                    gTotal = totald;
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

            double percent = total / gTotal;
            if (gTotal == 0){
                percent = 0.0;
            }
            DecimalFormat myFormatter = new DecimalFormat("0.0");
            percent = 100.0 * percent;
            String sPercent = myFormatter.format(percent);
            if (sPercent.equals("0.0")) {
                sPercent = "";
            }
            return sPercent;
    }
    /**
     * Counts distinct students at this school whose erage contains an asterisk on the DateFrom
     * run. rs.last then getRow gives the row count, and an empty result leaves "".
     */
    private String get_age_pts(String school){
        String count = "";
        String sql = "SELECT DISTINCT ersidno FROM editresults"
                + " WHERE erdistrict = '" + this.district + "' AND erschool ='" + school + "' "
                + "AND erage LIKE '%*%' AND errundate ='" + DateFrom + "'" ;
              if(!GradeRun.equals("")){
                  sql += " AND ergrade = '" + GradeRun + "'";
              }

                try
                {
                    ResultSet rs = dlink.executeQuery(sql, false);
                    if (rs.first())
                    {
                        rs.last();
                        count = String.valueOf(rs.getRow());
                    }
                }
                catch (SQLException sqle)
                {
                    sqle.printStackTrace();
                }
       return count;
    }
    /**
     * Same counting as get_age_pts, on the discipline column.
     */
    private String get_disc_pts(String school){
        String count = "";
        String sql = "SELECT DISTINCT ersidno FROM editresults"
                + " WHERE erdistrict = '" + this.district + "' AND erschool ='" + school + "' "
                + "AND erdipoints LIKE '%*%' AND errundate ='" + DateFrom + "'" ;
              if(!GradeRun.equals("")){
                  sql += " AND ergrade = '" + GradeRun + "'";
              }

                try
                {
                    ResultSet rs = dlink.executeQuery(sql, false);
                    if (rs.first())
                    {
                        rs.last();
                        count = String.valueOf(rs.getRow());
                    }
                }
                catch (SQLException sqle)
                {
                    sqle.printStackTrace();
                }
       return count;
    }
    /**
     * Same counting as get_age_pts, on the attendance column.
     */
    private String get_atnd_pts(String school){
        String count = "";
        String sql = "SELECT DISTINCT ersidno FROM editresults"
                + " WHERE erdistrict = '" + this.district + "' AND erschool ='" + school + "' "
                + "AND eratpoints LIKE '%*%' AND errundate ='" + DateFrom + "'" ;
              if(!GradeRun.equals("")){
                  sql = sql + " AND ergrade = '" + GradeRun + "'";
              }

                try
                {
                    ResultSet rs = dlink.executeQuery(sql, false);
                    if (rs.first())
                    {
                        rs.last();
                        count = String.valueOf(rs.getRow());
                    }
                }
                catch (SQLException sqle)
                {
                    sqle.printStackTrace();
                }
       return count;
    }
    /**
     * Same counting as get_age_pts, on the GPA column.
     */
    private String get_gpa_pts(String school){
        String count = "";
        String sql = "SELECT DISTINCT ersidno FROM editresults"
                + " WHERE erdistrict = '" + this.district + "' AND erschool ='" + school + "'"
                + " AND ergpa LIKE '%*%'" + " AND errundate ='" + DateFrom + "' ";
              if(!GradeRun.equals("")){
                  sql = sql + "AND ergrade = '" + GradeRun + "' ";
              }

                try
                {
                    ResultSet rs = dlink.executeQuery(sql, false);
                    if (rs.first())
                    {
                        rs.last();
                        count = String.valueOf(rs.getRow());
                    }
                }
                catch (SQLException sqle)
                {
                    sqle.printStackTrace();
                }
       return count;
    }

/**
 * AR count: students with a discipline, attendance or GPA flag (age is not included), each counted
 * once even when several flags are set.
 */
private String get_tot_pts(String school)
  {
    String count = "";
    String sql = "SELECT DISTINCT ersidno FROM editresults"
            + " WHERE erdistrict = '" + this.district + "' AND erschool ='" + school + "' "
            + "AND (erdipoints LIKE '%*%' OR eratpoints LIKE '%*%' OR ergpa LIKE '%*%') "
            + "AND errundate ='" + DateFrom + "' ";
          if(!GradeRun.equals("")){
              sql = sql + "AND ergrade = '" + GradeRun + "'";
          }

            try
            {
                ResultSet rs = dlink.executeQuery(sql, false);
                if (rs.first())
                {
                    rs.last();
                    count = String.valueOf(rs.getRow());
                }
            }
            catch (SQLException sqle)
            {
                sqle.printStackTrace();
            }
   return count;
  }

    /**
     * Counts active students of this school in the current school year. As a side effect it
     * refreshes schoolYear, which get_school_name relies on.
     */
    private String get_enrollment(String school){
        String count = "";

        getCurrYear gcy = new getCurrYear(con);
        schoolYear = gcy.getDate();

        // Today's date, not DateTo, decides who counts as enrolled.
        java.util.Date tdate = new java.util.Date();
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
        String tdaystr = sdf.format(tdate);
        // Active means no leave date after today, an entry date on or before today (or none), and
        // an entry code other than NR or EV; null codes are kept.
        String actCountSql = "SELECT count(*) FROM stu0001 "+
          "WHERE stdistrict = '" + this.district + "' AND styear = '" + schoolYear + "' " +
          "AND stschool = '" + school + "' "+
          "AND (stldate > '" + tdaystr + "' OR stldate IS NULL)  "+
          "AND (stedate <= '" + tdaystr +
          "' OR stedate IS NULL) " +
          "AND (stecode != 'NR' OR stecode IS NULL) " +
          "AND (stecode != 'EV' OR stecode IS NULL) ";
          // A chosen grade must match exactly; otherwise only grades 8 through 12 are counted.
          if(!GradeRun.equals("")){
              actCountSql = actCountSql + "AND to_number(stgrade,'99') = " + GradeRun;
          }else{
            actCountSql = actCountSql + "AND to_number(stgrade,'99') >= 8 " +
              "AND to_number(stgrade,'99') <= 12";
          }

        try
        {
            ResultSet rs = dlink.executeQuery(actCountSql, false);
            // count(*) always returns one row, so "" comes back only when the query fails.
            if (rs.first())
            {
                count = rs.getString(1);
            }
        }
        catch (SQLException sqle)
        {
            sqle.printStackTrace();
        }
       return count;
    }

    /**
     * Counts a student only when a single editresults row carries both the discipline and the
     * attendance flag; flags split across two rows are not combined.
     */
    private String get_disc_atnd_pts(String school){
        String count = "";
        String sql = "SELECT DISTINCT ersidno FROM editresults"
                + " WHERE erdistrict = '" + this.district + "' AND erschool ='" + school + "' "
                + "AND (erdipoints LIKE '%*%' AND eratpoints LIKE '%*%') "
                + "AND errundate ='" + DateFrom + "' ";
              if(!GradeRun.equals("")){
                  sql = sql + "AND ergrade = '" + GradeRun + "'";
              }

                try
                {
                    ResultSet rs = dlink.executeQuery(sql, false);
                    if (rs.first())
                    {
                        rs.last();
                        count = String.valueOf(rs.getRow());
                    }
                }
                catch (SQLException sqle)
                {
                    sqle.printStackTrace();
                }
       return count;
    }
    /**
     * Same rule as get_disc_atnd_pts for discipline together with GPA.
     */
    private String get_disc_gpa_pts(String school){
        String count = "";
        String sql = "SELECT DISTINCT ersidno FROM editresults"
                + " WHERE erdistrict = '" + this.district + "' AND erschool ='" + school + "' "
                + "AND (erdipoints LIKE '%*%' AND ergpa LIKE '%*%') "
                + "AND errundate ='" + DateFrom + "' ";
              if(!GradeRun.equals("")){
                  sql = sql + "AND ergrade = '" + GradeRun + "'";
              }

                try
                {
                    ResultSet rs = dlink.executeQuery(sql, false);
                    if (rs.first())
                    {
                        rs.last();
                        count = String.valueOf(rs.getRow());
                    }
                }
                catch (SQLException sqle)
                {
                    sqle.printStackTrace();
                }
       return count;
    }
    /**
     * Same rule as get_disc_atnd_pts for attendance together with GPA.
     */
    private String get_atnd_gpa_pts(String school){
        String count = "";
        String sql = "SELECT DISTINCT ersidno FROM editresults"
                + " WHERE erdistrict = '" + this.district + "' AND erschool ='" + school + "' "
                + "AND (eratpoints LIKE '%*%' AND ergpa LIKE '%*%') "
                + "AND errundate ='" + DateFrom + "' ";
              if(!GradeRun.equals("")){
                  sql = sql + "AND ergrade = '" + GradeRun + "'";
              }

                try
                {
                    ResultSet rs = dlink.executeQuery(sql, false);
                    if (rs.first())
                    {
                        rs.last();
                        count = String.valueOf(rs.getRow());
                    }
                }
                catch (SQLException sqle)
                {
                    sqle.printStackTrace();
                }
       return count;
    }
    /**
     * Same rule as get_disc_atnd_pts, but needs all three flags on one row.
     */
    private String get_disc_atnd_gpa_pts(String school){
        String count = "";
        String sql = "SELECT DISTINCT ersidno FROM editresults"
                + " WHERE erdistrict = '" + this.district + "' AND erschool ='" + school + "' "
                + "AND (erdipoints LIKE '%*%' AND eratpoints LIKE '%*%' AND ergpa LIKE '%*%') "
                + "AND errundate ='" + DateFrom + "' ";
              if(!GradeRun.equals("")){
                  sql = sql + "AND ergrade = '" + GradeRun + "'";
              }

                try
                {
                    ResultSet rs = dlink.executeQuery(sql, false);
                    if (rs.first())
                    {
                        rs.last();
                        count = String.valueOf(rs.getRow());
                    }
                }
                catch (SQLException sqle)
                {
                    sqle.printStackTrace();
                }
       return count;
    }


    /**
     * Reads spname from the first sponsor row for schoolYear, school and district; it returns ""
     * when no row matches or when the query fails.
     */
    private String get_school_name(String school){
        String name = "";
        String spSql = "SELECT * FROM sponsor " +
          "WHERE spyear = '" + this.schoolYear + "' " +
          "AND spschool = '" + school + "' AND spdistrict = '" + this.district + "'";

      try
      {
          ResultSet rs = dlink.executeQuery(spSql, false);
          if (rs.first())
          {
              name = rs.getString("spname");
          }

      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
        return name;
    }

      /**
       * Returns the table column headers.
       *
       * @return - the table column headers
       */
      public Vector create_headers() {
          // Labels are in the same order as positions 0-20 of the rows from create_table_vector,
          // so both must change together.
          Vector myHeaders = new Vector();
          myHeaders.addElement("LEA");
          myHeaders.addElement("Name");
          myHeaders.addElement("Age >");
          myHeaders.addElement("Disc");
          myHeaders.addElement("DI %");
          myHeaders.addElement("Atnd");
          myHeaders.addElement("AT %");
          myHeaders.addElement("GPA");
          myHeaders.addElement("GPA %");
          myHeaders.addElement("AR");
          myHeaders.addElement("% AR");
          myHeaders.addElement("Enroll");
          myHeaders.addElement("Di/At");
          myHeaders.addElement("DI/AT %");
          myHeaders.addElement("Di/GPA");
          myHeaders.addElement("DI/GPA %");
          myHeaders.addElement("At/GPA");
          myHeaders.addElement("AT/GPA %");
          myHeaders.addElement("Di/At/GPA");
          myHeaders.addElement("DI/AT/GPA %");
          myHeaders.addElement("Run Date");

          return myHeaders;
      }
    /**
     * Returns an empty list; the schools are not checked.
     * @param schools - buildings to check
     * @return - an empty vector
     */
    public Vector getNewStudentList(String schools) {
        Vector returnV = new Vector(1, 1);

        return returnV;
    }

  /**
      * Returns the detail rows for the given school and column.
      *
      * @return - the detail rows
      */

  public Vector getDetailData(String runSchool, String column, Boolean multi){
    // A null param means no join with stu0001, so every row has 10 columns.
    Vector detailV = getDetailData(runSchool, column, multi, null);
    return detailV;
  }


 /**
     * Returns the detail rows for the given school and column.
     *
     * @return - the detail rows
     */

    public Vector getDetailData(String runSchool, String column, Boolean multi, HashMap param){
        // Returns one row per flagged editresults record for the current DateFrom. runSchool,
        // multi, GradeRun and the column label narrow the rows, and a non-null param adds stu0001
        // fields to each row.
        Vector returnV = new Vector(1, 1);
        boolean good = true;
        boolean webpams = false;
        String sql = "SELECT DISTINCT erdistrict, erschool, erstname, ersidno, erdipoints, eratpoints, ergpa, errundate, erage, ergrade FROM editresults"
                + " WHERE erdistrict = '" + this.district + "' ";
        if (multi)
        {
            // In multi mode DateFrom is inserted as is inside IN, so it must already be a
            // comma-separated list of quoted dates; single mode quotes one date.
            sql = sql + "AND errundate IN (" + DateFrom + ") ";
        }
        else
        {
            sql = sql + "AND errundate = '" + DateFrom + "' ";
        }

        // A non-null param replaces the query with one that left-joins stu0001 for the "year"
        // entry. DISTINCT ON keeps one row per editresults combination even when the join matches
        // several students.
        if(param != null){
            String year = (String) param.get("year");
            sql = "SELECT DISTINCT ON (erdistrict, erschool, erstname, ersidno, erdipoints, eratpoints, ergpa, errundate, erage, ergrade) erdistrict, erschool, erstname, ersidno, erdipoints, eratpoints, ergpa, errundate, erage, ergrade, stu0001.recnum, stu0001.styear FROM editresults"
                    + " LEFT OUTER JOIN stu0001 ON (styear = '" + year + "' AND ersidno=stsidno)"
                    + " WHERE erdistrict = '" + this.district + "' ";
            if (multi)
            {
                sql = sql + "AND errundate IN (" + DateFrom + ") ";
            }
            else
            {
                sql = sql + "AND errundate = '" + DateFrom + "' ";
            }
            // Makes each row carry recnum and styear, giving 12 columns that match
            // getDetailHeaders(boolean).
            webpams = true;
        }


          if (multi){
              // "ALL" is the code of the totals row, so a totals cell selects every school.
              if (!runSchool.equals("ALL")){
                  sql = sql + "AND erschool IN (" + escList(runSchool) + ") ";
              }
          }else{
              if (!runSchool.equals("ALL")){
                  sql = sql + "AND erschool = '" + runSchool + "' ";
              }
          }
        if(!GradeRun.equals("")){
              sql = sql + "AND ergrade ='" + GradeRun + "' ";
        }
          // Both the summary header labels and short forms are accepted, and "Age >" and "Age"
          // filter alike. An unmatched label such as "% AR" adds no flag filter and returns every
          // student on the run date.
          if (column.equals("Age >")){sql += "AND erage LIKE '%*%' ";}
          if (column.equals("Disc") || column.equals("DI")){sql += "AND erdipoints LIKE '%*%' ";}
          if (column.equals("Atnd") || column.equals("AT")){sql += "AND eratpoints LIKE '%*%' ";}
          if (column.equals("GPA")){sql += "AND ergpa LIKE '%*%' " ;}
          if (column.equals("Age")){sql += "AND erage LIKE '%*%' " ;}
          if (column.equals("AR")){sql += "AND (erdipoints LIKE '%*%' OR eratpoints LIKE '%*%' OR ergpa LIKE '%*%') ";}
          if (column.equals("Di/At") || column.equals("DI/At")){sql += "AND (erdipoints LIKE '%*%' AND eratpoints LIKE '%*%') ";}
          if (column.equals("Di/GPA") || column.equals("DI/GPA")){sql += "AND (erdipoints LIKE '%*%' AND ergpa LIKE '%*%') ";}
          if (column.equals("At/GPA") || column.equals("AT/GPA")){sql += "AND (eratpoints LIKE '%*%' AND ergpa LIKE '%*%') ";}
          if (column.equals("Di/At/GPA") || column.equals("DI/AT/GPA")){sql += "AND (erdipoints LIKE '%*%' AND eratpoints LIKE '%*%' AND ergpa LIKE '%*%') ";}


      sql += "ORDER BY erdistrict,erschool,erstname";

        try{

            // first() then beforeFirst checks for rows and rewinds, as in get_district_list.
            ResultSet rs = dlink.executeQuery(sql, true);
            if (rs.first()){
                rs.beforeFirst();
                while (rs.next()){
                    String year = "";
                    String recnum = "";
                    String districtS = String.valueOf(rs.getString("erdistrict")).trim();
                    if (districtS.equals("null")){districtS = "";}
                    String school = String.valueOf(rs.getString("erschool")).trim();
                    if (school.equals("null")){school = "";}
                    String grade = String.valueOf(rs.getString("ergrade")).trim();
                    if (grade.equals("null")){grade= "";}
                    String name = String.valueOf(rs.getString("erstname")).trim();
                    if (name.equals("null")){name = "";}
                    String sidno = String.valueOf(rs.getString("ersidno")).trim();
                    if (sidno.equals("null")){sidno = "";}
                    String disc = String.valueOf(rs.getString("erdipoints")).trim();
                    if (disc.equals("null")){disc = "";}
                    String atnd = String.valueOf(rs.getString("eratpoints")).trim();
                    if (atnd.equals("null")){atnd = "";}
                    String gpa = String.valueOf(rs.getString("ergpa")).trim();
                    if (gpa.equals("null")){gpa = "";}
                    String age = String.valueOf(rs.getString("erage")).trim();
                    if (age.equals("null")){age = "";}
                    String rundate = String.valueOf(rs.getString("errundate")).trim();
                    // Keeps the first ten characters of the run date; a shorter value throws,
                    // which the generic handler below catches.
                    if (rundate.equals("null")){rundate = "";}else{rundate = rundate.substring(0,10);}
                    // recnum and styear exist only in the joined query; without them getString
                    // throws, the exception is swallowed, and both stay "".
                    try{
                        recnum = StringUtil.scrub(rs.getString("recnum"));
                        year = StringUtil.scrub(rs.getString("styear"));
                    }catch(Exception e){}
                    Vector rowV = new Vector();
                    rowV.addElement(districtS);
                    rowV.addElement(school);
                    rowV.addElement(name);
                    rowV.addElement(sidno);
                    rowV.addElement(grade);
                    rowV.addElement(disc);
                    rowV.addElement(atnd);
                    rowV.addElement(gpa);
                    rowV.addElement(age);
                    rowV.addElement(rundate);
                    if (webpams){
                        rowV.addElement(recnum);
                        rowV.addElement(year);
                    }
                    returnV.addElement(rowV);
                }
            }
        }
        catch (SQLException sqle)
        {
            sqle.printStackTrace();
        }
        catch(Exception e){
            //add nothing to the vector
        }
        // A SQL error is printed, while any other exception silently stops the loop; either way
        // the rows gathered so far are returned.
        return returnV;
    }
/**
     * Returns the detail column headers, including the record number and year.
     *
     * @return - the detail column headers
     */

    public Vector getDetailHeaders(boolean webpams){

        // The argument is not read; this always returns the 12 labels for rows built with the
        // stu0001 join.
        Vector headerV = new Vector(1, 1);
        headerV.addElement("district");
        headerV.addElement("school");
        headerV.addElement("student");
        headerV.addElement("sidno");
        headerV.addElement("grade");
        headerV.addElement("discipline");
        headerV.addElement("attendance");
        headerV.addElement("GPA");
        headerV.addElement("age");
        headerV.addElement("runDate");
        headerV.addElement("strecnum");
        headerV.addElement("year");
        return headerV;
    }

/**
     * Returns the detail column headers.
     *
     * @return - the detail column headers
     */

    public Vector getDetailHeaders(){

        // The 10 labels that match rows built without the join, in the same order as rowV.
        Vector headerV = new Vector(1, 1);
        headerV.addElement("district");
        headerV.addElement("school");
        headerV.addElement("student");
        headerV.addElement("sidno");
        headerV.addElement("grade");
        headerV.addElement("discipline");
        headerV.addElement("attendance");
        headerV.addElement("GPA");
        headerV.addElement("age");
        headerV.addElement("runDate");

        return headerV;
    }

}
