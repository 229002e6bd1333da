/*
 * Helper routines that all run SQL over one connection, mostly through the PCLDataLink built from
 * it: sponsor lookups by year and district, school calendar and switches dates, schema changes
 * that add indexes and columns or change column types, and counts of a student's instructional
 * days. The day count starts in the string-keyed getDaysEnrolled overloads, which read each
 * stu0001 row, clamp its entry date with getSchoolStart, and pass the range to the date-range
 * overload. That overload steps day by day through CheckInstructionalDay and keeps a one-entry
 * cache in instance fields, so calls on one instance share it. Most methods catch their own
 * errors, print them and return an empty string, null, zero or an empty result, and some also
 * record the error for getLastException.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class miscJPAMSUtils {

  /**
   * Connection given to the constructor; getSchools, getSchoolsAndNames, getDistricts and
   * getGrades prepare statements on it directly, and it is handed to getCurrYear and
   * CheckInstructionalDay.
   */
  Connection con = null;
  /**
   * Data link built on con in the constructor; most queries and every schema change go through it.
   */
  PCLDataLink dlink = null;
  /**
   * holdedate, holdldate, holdkey and holddays together form the single cached range used by
   * getDaysEnrolled.
   */
  private java.util.Date holdedate = new java.util.Date();
  private java.util.Date holdldate = new java.util.Date();

  /**
   * Day count returned on a cache hit; written only after a full count in the date-range
   * getDaysEnrolled.
   */
  private int holddays;
  private String holdkey = "";
  /**
   * Last exception recorded by some methods and read by getLastException; only createIndex resets
   * it to null, so a value can remain from an earlier call.
   */
  Exception e = null;

  /**
   * Builds the data link on the same connection, so queries through dlink and through con share
   * one session.
   */
  public miscJPAMSUtils(Connection rcon){
    con = rcon;
    dlink = new PCLDataLink(con); }

  /**
   * Reads the current year from getCurrYear and looks up distinct sponsor districts for that year;
   * on any error it returns an empty string and records the error.
   */
  public String getDistrict(){
    String dis = "";

  	getCurrYear gcy = new getCurrYear(con);
  	String year = gcy.getDate();

    String sql = "select distinct spdistrict from sponsor where spyear = ?";

    try{
      PreparedStatement pstmt = dlink.prepareStatement(sql,false);
      pstmt.setString(1,year);
      ResultSet rs = pstmt.executeQuery();
      while (rs.next()){
        String rsdis = rs.getString("spdistrict");
        if (rsdis == null) rsdis = "";
        else rsdis = rsdis.trim();
        dis = rsdis + ",";
      }
      // Removes the trailing comma. With no rows dis is still empty, substring(0,-1) throws, and
      // the catch records that and returns an empty string.
      dis = dis.substring(0,dis.length()-1);
    } catch(Exception e){
      e.printStackTrace();
      this.e = e; }
    return dis;}

  public String getState(String district){
    String state = "";
    // An empty district falls back to getDistrict; this runs before the try, so a null district
    // throws NullPointerException to the caller.
    if(district.equals("")) district = getDistrict();

  	getCurrYear gcy = new getCurrYear(con);
  	String year = gcy.getDate();
    String sql = "select * from sponsor where spyear = ? and spdistrict = ?";

    try{
      PreparedStatement pstmt = dlink.prepareStatement(sql,false);
      pstmt.setString(1,year);
      pstmt.setString(2,district);
      ResultSet rs = pstmt.executeQuery();

      // Only the first matching row is read; a null spstate becomes an empty string.
      if(rs.next()){
        state = rs.getString("spstate");
        if(state == null) state = "";
        state = state.trim(); }
    } catch(Exception e){e.printStackTrace();}

    // Errors here are printed but not stored, so getLastException does not reflect a failure in
    // this method.
    return state;}

    public String getDistrictName(String district){
      String disName = "";

    	getCurrYear gcy = new getCurrYear(con);
    	String year = gcy.getDate();
      // Only sponsor rows whose school code is '700' are read for the name, for the current year
      // from getCurrYear.
      String sql = "select distinct spname from sponsor where spyear = ? and spschool = '700' and spdistrict = ?";

      try{
        PreparedStatement pstmt = dlink.prepareStatement(sql,false);
        pstmt.setString(1,year);
        pstmt.setString(2,district);
        ResultSet rs = pstmt.executeQuery();
        while (rs.next()){
          String rsdis = rs.getString("spname");
          if (rsdis == null) rsdis = "";
          else rsdis = rsdis.trim();
          disName = rsdis + ",";
        }
        // Same trailing-comma removal as getDistrict; no rows leads to an empty result and a
        // recorded error.
        disName = disName.substring(0,disName.length()-1);
      } catch(Exception e){
        e.printStackTrace();
        this.e = e; }
      return disName;}

  /**
   * Returns whatever was stored last, which may come from an earlier call than the most recent
   * one.
   */
  public Exception getLastException() {
    return e; }

    /**
     * Builds the CREATE INDEX text by joining the names, e.g. ("ix1","stu0001","stsidno") gives
     * "create index ix1 on stu0001 (stsidno) ".
     */
    public void createIndex(String indexName,String table, String index){
      System.out.println("creating index " + indexName);
           String sql = "create index " + indexName + " on " + table +
                                    " (" + index +  ") ";
           try{
               // Clearing e first means getLastException returns null after a successful create or
               // an index that already exists.
               e = null;
               dlink.execute(sql,false);

            }
           catch(Exception sqle)
           {
               // A failure whose message contains "already exists" counts as success and is not
               // stored; any other failure prints the SQL and is stored in e.
               if( sqle.getMessage().indexOf("already exists") < 0 )
               {
                   System.out.println("sql in error was:" + sql);

                   e = sqle;
               }
           }
    }

    /**
     * Probes the column by selecting it with limit 1; if that fails and the error message names
     * the column, the column is added with the given type text.
     */
    public void checkElement(String element,String table,String type){
      try{
        String testSQL = "select " + element+ " from " + table + " limit 1";
        ResultSet testRs = dlink.executeQuery(testSQL,false);
        // The probe succeeded, so the column exists and nothing else is done.
        testRs.close();
        testRs = null;
      }
      catch(Exception exe){
        // Only errors whose message contains the column name lead to the ALTER; any other error is
        // just printed and the table is left unchanged.
        if(exe.getMessage().indexOf(element) >= 0){
          try{ dlink.execute("alter table " + table + " add " + element + " " + type,false);}
          catch(SQLException sqle){ e=sqle;}
        }
        else{System.out.println(exe.getMessage());}
      }
    }

    /**
     * Same probe as the three-argument form, but the added column gets a default wrapped in single
     * quotes, e.g. deValue N gives "default 'N'".
     */
    public void checkElement(String element,String table,String type,String deValue){
      try{
        String testSQL = "select " + element+ " from " + table + " limit 1";
        ResultSet testRs = dlink.executeQuery(testSQL,false);
        testRs.close();
        testRs = null;
      }
      catch(Exception exe){
        if(exe.getMessage().indexOf(element) >= 0){
          try{ dlink.execute("alter table " + table + " add " + element + " " + type + " default '" + deValue + "'",false);}
          catch(SQLException sqle){ e=sqle;}
        }
        else{System.out.println(exe.getMessage());}
      }
    }

    /**
     * Sends COMMENT ON COLUMN with the comment text placed between single quotes; any error is
     * printed and not stored.
     */
    public void comment(String table, String element, String comment){
      try{
        String testSQL = "COMMENT ON COLUMN "+table+"."+element+" IS '"+comment+"';";
        ResultSet testRs = dlink.executeQuery(testSQL,false);
        testRs.close();
        testRs = null;
      }
      catch(Exception exe){
        exe.printStackTrace();
      }
    }

    /**
     * Acts only when today's date, formatted MM/dd/yyyy with zero padding, equals testDate
     * exactly; on any other day the call does nothing.
     */
    public void changeCharSize(String testDate, String element, String table, int newSize){
      try{

        java.util.Date today = new java.util.Date();
        SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy");
        String todayStr = sdf.format(today);

        if(todayStr.equals(testDate))
        {
            String testSQL = "select " + element + " from " + table + " limit 1";
            ResultSet testRs = dlink.executeQuery(testSQL,false);
            // Runs only when the table has at least one row, so an empty table gets no change.
            if(testRs.first()){
              int cols = testRs.getMetaData().getColumnCount();
              for(int a=1; a<= cols; a++){
                String colName = testRs.getMetaData().getColumnName(a);
                // Precision reported for the selected column is compared with newSize, and any
                // difference alters the column to char(newSize).
                int length = testRs.getMetaData().getPrecision(a);
                if(length != newSize){
                  String newLengthStr = Integer.toString(newSize);
                  dlink.execute("alter table " + table + " alter column " + element + " type char(" + newLengthStr + ")");
                }
              }
            }
            testRs.close();
            testRs = null;
        }

      }
      catch(Exception exe){System.out.println(exe.getMessage());}
    }

    /**
     * Same check as changeCharSize, without the date gate, and the column is altered to
     * varchar(newSize).
     */
    public void changeVarCharSize(String element, String table, int newSize){
      try{
              String testSQL = "select " + element + " from " + table + " limit 1";
              ResultSet testRs = dlink.executeQuery(testSQL,false);
              if(testRs.first()){
                int cols = testRs.getMetaData().getColumnCount();
                for(int a=1; a<= cols; a++){
                  String colName = testRs.getMetaData().getColumnName(a);
                  int length = testRs.getMetaData().getPrecision(a);
                  if(length != newSize){
                    String newLengthStr = Integer.toString(newSize);
                    dlink.execute("alter table " + table + " alter column " + element + " type varchar(" + newLengthStr + ")");
                  }
                }
              }
              testRs.close();
              testRs = null;

      }
      catch(Exception exe){System.out.println(exe.getMessage());}
    }

    /**
     * Date-gated like changeCharSize; newType is placed verbatim after "type", e.g.
     * "numeric(8,2)".
     */
    public void changeElementSize(String testDate, String element, String table, String newType){
      try{
        java.util.Date today = new java.util.Date();
        SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy");
        String todayStr = sdf.format(today);
        if(todayStr.equals(testDate)){
          System.out.println("altering table " + table + " element " + element + " to new type " + newType);
          dlink.execute("alter table " + table + " alter column " + element + " type " + newType);
        }

      }
      catch(Exception exe){System.out.println(exe.getMessage());}
    }

    /**
     * Sums instructional days over every stu0001 row for the student, year and district, so
     * several enrollment rows in one year add up.
     */
    public int getDaysEnrolled(String sidno, String year, String rdistrict){
      int totdays = 0;

      String sql = "select * from stu0001 where styear = ? and stsidno = ? and stdistrict = ?";

      try{
      	PreparedStatement pstmt = dlink.prepareStatement(sql,false);
      	pstmt.setString(1,year);
      	pstmt.setString(2,sidno);
        pstmt.setString(3,rdistrict);
      	ResultSet rs = pstmt.executeQuery();
      	while(rs.next()){
      	  java.util.Date edate = rs.getDate("stedate");
      	  java.util.Date ldate = rs.getDate("stldate");
      	  String school = rs.getString("stschool");
      	  String district = rs.getString("stdistrict");
      	  String grade = rs.getString("stgrade");
      	  java.util.Date schoolStart = getSchoolStart(school,district,grade,year);

      	  // A missing entry date, or one earlier than the school start, is replaced by the school
      	  // start from getSchoolStart for that row's school, district and grade.
      	  if(edate == null) edate = schoolStart;
      	  // If getSchoolStart returns null, before throws; the catch ends the loop and the total
      	  // summed so far is returned.
      	  if(edate.before(schoolStart)) edate = schoolStart;
      	  // A missing leave date means the count runs through the current moment.
      	  if(ldate == null) ldate = new java.util.Date();

          SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
      	  String ldatestr = sdf.format(ldate);

      	  // Format and parse drop the time of day, e.g. today at 15:30 becomes today at 00:00, so
      	  // the day rounding in the date-range overload works on midnights.
      	  ldate = sdf.parse(ldatestr);

      	  // Each row's own school, district and grade are used, so rows at different schools are
      	  // counted against their own calendars.
      	  int days = getDaysEnrolled(edate,ldate,school,district,grade,year);
      	  totdays = totdays + days; }
      } catch(Exception e){e.printStackTrace();}
      return totdays;}

    /**
     * Same as the three-argument form except that a missing leave date is replaced by asOfDate; a
     * null asOfDate makes format throw and ends the loop.
     */
    public int getDaysEnrolled(String sidno, String year, java.util.Date asOfDate, String rdistrict){
      int totdays = 0;

      String sql = "select * from stu0001 where styear = ? and stsidno = ? and stdistrict = ?";

      try{
      	PreparedStatement pstmt = dlink.prepareStatement(sql,false);
      	pstmt.setString(1,year);
      	pstmt.setString(2,sidno);
        pstmt.setString(3,rdistrict);
      	ResultSet rs = pstmt.executeQuery();
      	while(rs.next()){
      	  java.util.Date edate = rs.getDate("stedate");
      	  java.util.Date ldate = rs.getDate("stldate");
      	  String school = rs.getString("stschool");
      	  String district = rs.getString("stdistrict");
      	  String grade = rs.getString("stgrade");
      	  java.util.Date schoolStart = getSchoolStart(school,district,grade,year);

      	  if(edate == null) edate = schoolStart;
      	  if(edate.before(schoolStart)) edate = schoolStart;
      	  if(ldate == null) ldate = asOfDate;

          SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
      	  String ldatestr = sdf.format(ldate);

      	  ldate = sdf.parse(ldatestr);

      	  int days = getDaysEnrolled(edate,ldate,school,district,grade,year);
      	  totdays = totdays + days; }
      } catch(Exception e){e.printStackTrace();}
      return totdays;}

    /**
     * Counts days in the inclusive range edate..ldate for which CheckInstructionalDay reports 0,
     * using a one-entry cache held in the instance.
     */
    public int getDaysEnrolled(java.util.Date edate, java.util.Date ldate, String school, String district, String grade, String year){
      int days=0;

      // reuse the last count when asked again for the same date range
      String key = school + "^" + district + "^" + year;
      // Date equality compares exact milliseconds. Grade is not in the key, and the count does not
      // use grade either.
      if((holdedate.equals(edate)) && (holdldate.equals(ldate)) && key.equals(holdkey)){
        days = holddays;
        return days;
      }
      else{
        // Cache fields are set before counting; holddays is written after the loop, so a later
        // call with the same range and key returns this count.
        holdedate = edate;
        holdldate = ldate;
        holdkey = key;
      }

      // Counts whole days between the two dates. The loop below runs from 0 through numdays, so
      // both end dates are tested. The same date twice gives numdays 0 and one tested day. Dates
      // three days apart give numdays 3 and four tested days. Both dates need to sit at midnight,
      // or rounding may gain or lose a partial day.
      long numdays = Math.round((ldate.getTime() - edate.getTime()) / (1000.0*60*60*24));
      // Steps a copy, because changing edate itself would also change holdedate, which now refers
      // to the same object.
      java.util.Date testDate = new java.util.Date(edate.getTime());
      Calendar stepCal = Calendar.getInstance();
      // When ldate is before edate, numdays is negative, the loop never runs and the result is 0.
      for(long a = 0;a<=numdays;a++){
	    // A new checker is created for each tested day; a day counts only when checkDay returns 0.
	    CheckInstructionalDay cid = new CheckInstructionalDay(con);
        if(cid.checkDay(testDate,school,district,year) == 0) days++;
        // Calendar.add moves to the next calendar date across month and year ends and daylight
        // saving changes, where adding a fixed 24 hours could land off midnight.
        stepCal.setTime(testDate);
        stepCal.add(Calendar.DATE, 1);
        testDate.setTime(stepCal.getTimeInMillis()); }
      holddays = days;
      return days;}

    /**
     * Null becomes empty, then trims and cuts to length, e.g. ("  ABCDE ", 3) gives "ABC"; a
     * negative length makes substring throw.
     */
    public String trimData(String data, int length){
      if(data == null) data = "";
      data = data.trim();
      if(data.length() > length) data = data.substring(0,length);

      return data;}



  /**
   * Reads the first switches row with rectype '03' for year and school, plus district unless it is
   * "900", and returns swgp1fromdate only when the schedule type is "9"; otherwise null. Grade is
   * not used.
   */
  public java.util.Date getSemester1Start(String school,String district, String grade, String year){

  	java.util.Date testDate = null;
  	try{
  		String sql = "select * from switches where swyear = ? and swschool = ? ";
      if (!(district.equals("900")))
          {
          sql += "and swdistrict = ? ";
          }
  		sql +="and swrectype = '03'";
  		PreparedStatement pstmt = dlink.prepareStatement(sql,false);
  		// The running index keeps parameter positions aligned with the optional district clause:
  		// district is the third parameter only when its clause was added.
  		int idx = 1;
  		pstmt.setString(idx++,year);
  		pstmt.setString(idx++,school);
  		if (!(district.equals("900"))) pstmt.setString(idx++,district);
  		ResultSet rs = pstmt.executeQuery();
  		if(rs.next()){
  		String schedtype = StringUtil.scrub(rs.getString("swgpschedtype"));
  		if(schedtype.equals("9"))
  		testDate =  new java.util.Date(rs.getDate("swgp1fromdate").getTime());
  	}
  	}catch(Exception e){e.printStackTrace();}
  	return testDate;
  }

  /**
   * Same lookup as getSemester1Start; returns swgp2thrudate when the schedule type is "9",
   * otherwise null.
   */
  public java.util.Date getSemester1End(String school,String district, String grade, String year){

  	java.util.Date testDate = null;
  	try{
  		String sql = "select * from switches where swyear = ? and swschool = ? ";
      if (!(district.equals("900")))
          {
          sql += "and swdistrict = ? ";
          }
  		sql +="and swrectype = '03'";
  		PreparedStatement pstmt = dlink.prepareStatement(sql,false);
  		int idx = 1;
  		pstmt.setString(idx++,year);
  		pstmt.setString(idx++,school);
  		if (!(district.equals("900"))) pstmt.setString(idx++,district);
  		ResultSet rs = pstmt.executeQuery();
  		if(rs.next()){
      String schedtype = StringUtil.scrub(rs.getString("swgpschedtype"));
      if(schedtype.equals("9"))
  		testDate =  new java.util.Date(rs.getDate("swgp2thrudate").getTime());
  	}
  	}catch(Exception e){e.printStackTrace();}
  	return testDate;
  }

  /**
   * Same lookup as getSemester1Start; returns swgp3fromdate when the schedule type is "9",
   * otherwise null.
   */
  public java.util.Date getSemester2Start(String school,String district, String grade, String year){

  	java.util.Date testDate = null;
  	try{
  		String sql = "select * from switches where swyear = ? and swschool = ? ";
      if (!(district.equals("900")))
          {
          sql += "and swdistrict = ? ";
          }
  		sql +="and swrectype = '03'";
  		PreparedStatement pstmt = dlink.prepareStatement(sql,false);
  		int idx = 1;
  		pstmt.setString(idx++,year);
  		pstmt.setString(idx++,school);
  		if (!(district.equals("900"))) pstmt.setString(idx++,district);
  		ResultSet rs = pstmt.executeQuery();
  		if(rs.next()){
      String schedtype = StringUtil.scrub(rs.getString("swgpschedtype"));
      if(schedtype.equals("9"))
  		testDate =  new java.util.Date(rs.getDate("swgp3fromdate").getTime());
  	}
  	}catch(Exception e){e.printStackTrace();}
  	return testDate;
  }

  /**
   * Same lookup as getSemester1Start; returns swgp4thrudate when the schedule type is "9",
   * otherwise null.
   */
  public java.util.Date getSemester2End(String school,String district, String grade, String year){

  	java.util.Date testDate = null;
  	try{
  		String sql = "select * from switches where swyear = ? and swschool = ? ";
      if (!(district.equals("900")))
          {
          sql += "and swdistrict = ? ";
          }
  		sql +="and swrectype = '03'";
  		PreparedStatement pstmt = dlink.prepareStatement(sql,false);
  		int idx = 1;
  		pstmt.setString(idx++,year);
  		pstmt.setString(idx++,school);
  		if (!(district.equals("900"))) pstmt.setString(idx++,district);
  		ResultSet rs = pstmt.executeQuery();
  		if(rs.next()){
      String schedtype = StringUtil.scrub(rs.getString("swgpschedtype"));
      if(schedtype.equals("9"))
  		testDate =  new java.util.Date(rs.getDate("swgp4thrudate").getTime());
  	}
  	}catch(Exception e){e.printStackTrace();}
  	return testDate;
  }


  /**
   * Builds a result with header "datesHM" from the first switches row of schedule type '6'; every
   * error is caught here, so the declared throws never fires.
   */
  public com.belbetec.PamsDataTypes.Types.PamsData get6WeekSemDatesByGrade(String school,String district, String year) throws Exception{

  	com.belbetec.PamsDataTypes.Types.PamsData semPD = new com.belbetec.PamsDataTypes.Types.PamsData();

  	try{
      Vector headV = new Vector(1,1);
      headV.addElement("datesHM");
      semPD.set_HEADER((java.util.Vector) headV.clone());
      headV = null;

  	  String sql = "select distinct swgpgdfrom,swgpgdthru, swgp1fromdate, swgp3thrudate, swgp4fromdate,swgp6thrudate from switches where swyear = ? and swdistrict = ? " +
        	    "and swschool = ? and swrectype = '03' and swgpschedtype='6' ";
        	    PreparedStatement pstmt = dlink.prepareStatement(sql,false);
        	    pstmt.setString(1,year);
        	    pstmt.setString(2,district);
        	    pstmt.setString(3,school);
        	    ResultSet rs = pstmt.executeQuery();
        	    if(rs.next()){
        	    HashMap datesHM = new HashMap();
        	    // Grades run from swgpgdfrom through swgpgdthru inclusive and are padded to two
        	    // digits, e.g. 9 to 12 gives keys S1^09, S2^09 through S1^12, S2^12.
        	    int gdI = Integer.parseInt(StringUtil.scrub(rs.getString("swgpgdfrom")));
        	    String gdS = "";
        	    // The upper bound is parsed again on each pass; a blank or non-numeric grade value
        	    // throws and leaves the result with no rows.
        	    for(;gdI<Integer.parseInt(StringUtil.scrub(rs.getString("swgpgdthru"))) + 1;gdI++){
        	    gdS = String.valueOf(gdI);
        	    if(gdS.length() < 2)gdS = "0" + gdS;
        	    Vector datesV = new Vector(1,1);
        	    // S1 spans swgp1fromdate to swgp3thrudate and S2 spans swgp4fromdate to
        	    // swgp6thrudate; a null date throws and ends the loop.
        	    datesV.addElement(new java.util.Date(rs.getDate("swgp1fromdate").getTime()));
        	    datesV.addElement(new java.util.Date(rs.getDate("swgp3thrudate").getTime()));

        	    datesHM.put("S1^"+gdS,(java.util.Vector) datesV.clone());
        	    datesV = new Vector(1,1);
        	    datesV.addElement(new java.util.Date(rs.getDate("swgp4fromdate").getTime()));
        	    datesV.addElement(new java.util.Date(rs.getDate("swgp6thrudate").getTime()));

        	    datesHM.put("S2^"+gdS,(java.util.Vector) datesV.clone());
        	    datesV = new Vector(1,1);
        	    datesV.addElement(datesHM);
  	        // Rows are replaced on each grade with a one-element vector holding the same map, so
  	        // the final result has one row whose map holds every grade.
  	        semPD.set_ROWS((java.util.Vector) datesV.clone());
  	        datesV = null;
        	    }

        	}
        	}catch(Exception e){e.printStackTrace();}
        	return semPD;
      }

      /**
       * Same shape as get6WeekSemDatesByGrade for schedule type '4', with four terms S1 to S4,
       * each from its own swgpN fromdate and thrudate pair.
       */
      public com.belbetec.PamsDataTypes.Types.PamsData get4by4SemDatesByGrade(String school,String district, String year)
      {
      	com.belbetec.PamsDataTypes.Types.PamsData semPD = new com.belbetec.PamsDataTypes.Types.PamsData();
      	try
        {
            Vector headV = new Vector(1,1);
            headV.addElement("datesHM");
            semPD.set_HEADER((java.util.Vector) headV.clone());
            headV = null;
      	    String sql = "select distinct swgpgdfrom,swgpgdthru, swgp1fromdate, swgp1thrudate,swgp2fromdate,swgp2thrudate,swgp3fromdate,swgp3thrudate,swgp4fromdate,swgp4thrudate from switches where swyear = ? and swdistrict = ? " +
          	    "and swschool = ? and swrectype = '03' and swgpschedtype='4' ";
          	    PreparedStatement pstmt = dlink.prepareStatement(sql,false);
          	    pstmt.setString(1,year);
          	    pstmt.setString(2,district);
          	    pstmt.setString(3,school);
          	    ResultSet rs = pstmt.executeQuery();
          	    if(rs.next())
                {
          	    HashMap datesHM = new HashMap();
          	    int gdI = Integer.parseInt(StringUtil.scrub(rs.getString("swgpgdfrom")));
          	    String gdS = "";
          	    for(;gdI<Integer.parseInt(StringUtil.scrub(rs.getString("swgpgdthru"))) + 1;gdI++){
          	    gdS = String.valueOf(gdI);
          	    if(gdS.length() < 2)gdS = "0" + gdS;
          	    Vector datesV = new Vector(1,1);
          	    datesV.addElement(new java.util.Date(rs.getDate("swgp1fromdate").getTime()));
          	    datesV.addElement(new java.util.Date(rs.getDate("swgp1thrudate").getTime()));

          	    datesHM.put("S1^"+gdS,(java.util.Vector) datesV.clone());
          	    datesV = new Vector(1,1);
          	    datesV.addElement(new java.util.Date(rs.getDate("swgp2fromdate").getTime()));
          	    datesV.addElement(new java.util.Date(rs.getDate("swgp2thrudate").getTime()));

          	    datesHM.put("S2^"+gdS,(java.util.Vector) datesV.clone());
          	    datesV = new Vector(1,1);
          	    datesV.addElement(new java.util.Date(rs.getDate("swgp3fromdate").getTime()));
          	    datesV.addElement(new java.util.Date(rs.getDate("swgp3thrudate").getTime()));

          	    datesHM.put("S3^"+gdS,(java.util.Vector) datesV.clone());
          	    datesV = new Vector(1,1);
          	    datesV.addElement(new java.util.Date(rs.getDate("swgp4fromdate").getTime()));
          	    datesV.addElement(new java.util.Date(rs.getDate("swgp4thrudate").getTime()));

          	    datesHM.put("S4^"+gdS,(java.util.Vector) datesV.clone());
          	    datesV = new Vector(1,1);
          	    datesV.addElement(datesHM);
          	    semPD.set_ROWS((java.util.Vector) datesV.clone());
          	    datesV = null;
          	    }
          	    }
          	}
        catch(Exception e)
        {
            e.printStackTrace();
        }
      	return semPD;
      }

      /**
       * Maps the grade range of the first rectype '03' switches row, keyed "from^thru" such as
       * "09^12", to its schedule type; with no rows the result has only the header.
       */
      public com.belbetec.PamsDataTypes.Types.PamsData getScheduleTypeByGrade(String school,String district, String year)
      {
          com.belbetec.PamsDataTypes.Types.PamsData schedtypePD = new com.belbetec.PamsDataTypes.Types.PamsData();
          try
          {
              Vector headV = new Vector(1,1);
              headV.addElement("typeHM");
              schedtypePD.set_HEADER((java.util.Vector) headV.clone());
              headV = null;
              String sql = "select distinct swgpschedtype,swgpgdfrom,swgpgdthru from switches " +
              "where swyear = ? and swdistrict=? and swschool = ? " +
              "and swrectype = '03'";
              PreparedStatement pstmt = dlink.prepareStatement(sql,false);
              pstmt.setString(1,year);
              pstmt.setString(2,district);
              pstmt.setString(3,school);
              ResultSet rs = pstmt.executeQuery();
              if(rs.next())
              {
                  String schedtype = StringUtil.scrub(rs.getString("swgpschedtype"));
                  String gdfrom = StringUtil.scrub(rs.getString("swgpgdfrom"));
                  String gdthru = StringUtil.scrub(rs.getString("swgpgdthru"));
                  HashMap typeHM = new HashMap();
                  typeHM.put(gdfrom+"^"+gdthru,schedtype);
                  Vector rowV = new Vector(1,1);
                  rowV.addElement(typeHM);
                  // Adds one row to the result rather than replacing the rows.
                  schedtypePD.addRow((java.util.Vector) rowV.clone());
                  rowV = null;
              }
          }
          catch(Exception e){e.printStackTrace();}
          return schedtypePD;
      }

  /**
   * Finds the calendar end date in up to three queries, stopping at the first row found: school
   * with the grade flag, then school and district without it, then the district-level row whose
   * school is '700', null or empty. Errors are stored in e, not printed.
   */
  public java.util.Date getSchoolEnd(String school,String district, String grade, String year){

  	java.util.Date testDate = null;
  	try{
  		String sql = "select clend from calendar where clyear = ? and clschool = ? ";
      if (!(district.equals("900")))
          {
          sql += "and cldistrict = ? ";
          }
  		sql +="and cltype='10' ";

  		// Grades "-1" and "00" both use the clgr0 flag; any grade outside "-1" to "12" adds no
  		// grade filter.
  		if (grade.equals("-1")) {sql += " and clgr0  = 'Y'";}
  		if (grade.equals("00")) {sql += " and clgr0  = 'Y'";}
  		if (grade.equals("01")) {sql += " and clgr1  = 'Y'";}
  		if (grade.equals("02")) {sql += " and clgr2  = 'Y'";}
  		if (grade.equals("03")) {sql += " and clgr3  = 'Y'";}
  		if (grade.equals("04")) {sql += " and clgr4  = 'Y'";}
  		if (grade.equals("05")) {sql += " and clgr5  = 'Y'";}
  		if (grade.equals("06")) {sql += " and clgr6  = 'Y'";}
  		if (grade.equals("07")) {sql += " and clgr7  = 'Y'";}
  		if (grade.equals("08")) {sql += " and clgr8  = 'Y'";}
  		if (grade.equals("09")) {sql += " and clgr9  = 'Y'";}
  		if (grade.equals("10")) {sql += " and clgr10  = 'Y'";}
  		if (grade.equals("11")) {sql += " and clgr11  = 'Y'";}
  		if (grade.equals("12")) {sql += " and clgr12  = 'Y'";}
  		PreparedStatement pstmt = dlink.prepareStatement(sql,false);
  		int idx = 1;
  		pstmt.setString(idx++,year);
  		pstmt.setString(idx++,school);
  		if (!(district.equals("900"))) pstmt.setString(idx++,district);
  		ResultSet rs = pstmt.executeQuery();
  		if(rs.next()) testDate =  rs.getDate("clend");
  		else{
  			 // The second query always filters on district, even "900", and drops the grade
  			 // filter.
  			 sql = "select clend from calendar where clyear = ? and clschool = ? and cldistrict = ? and cltype = '10'";
  			 pstmt = dlink.prepareStatement(sql,false);
  			 pstmt.setString(1,year);
  			 pstmt.setString(2,school);
  			 pstmt.setString(3,district);
  			 rs = pstmt.executeQuery();
  			 if(rs.next()) testDate =  rs.getDate("clend");
  			 else{
  			 	sql = "select clend from calendar where clyear = ? and cldistrict = ? and (clschool = '700' or clschool is null or clschool = '') and cltype='10'";
  			 	pstmt = dlink.prepareStatement(sql,false);
  			 	pstmt.setString(1,year);
  			 	pstmt.setString(2,district);
  			 	rs = pstmt.executeQuery();
  			 	if(rs.next()) testDate =  rs.getDate("clend");
  			 }
  		}
  	}catch(Exception sqle){e = sqle;}
  	return testDate;
  }

  /**
   * Same three-step fallback as getSchoolEnd but returns clstart; getDaysEnrolled uses it to clamp
   * entry dates.
   */
  public java.util.Date getSchoolStart(String school,String district, String grade, String year){

  	java.util.Date testDate = null;
  	try{
  		String sql = "select clstart from calendar where clyear = ? and clschool = ? ";
      if (!(district.equals("900")))
          {
          sql += "and cldistrict = ? ";
          }
  		sql +="and cltype='10'  ";
  		if (grade.equals("-1")) {sql += " and clgr0  = 'Y'";}
  		if (grade.equals("00")) {sql += " and clgr0  = 'Y'";}
  		if (grade.equals("01")) {sql += " and clgr1  = 'Y'";}
  		if (grade.equals("02")) {sql += " and clgr2  = 'Y'";}
  		if (grade.equals("03")) {sql += " and clgr3  = 'Y'";}
  		if (grade.equals("04")) {sql += " and clgr4  = 'Y'";}
  		if (grade.equals("05")) {sql += " and clgr5  = 'Y'";}
  		if (grade.equals("06")) {sql += " and clgr6  = 'Y'";}
  		if (grade.equals("07")) {sql += " and clgr7  = 'Y'";}
  		if (grade.equals("08")) {sql += " and clgr8  = 'Y'";}
  		if (grade.equals("09")) {sql += " and clgr9  = 'Y'";}
  		if (grade.equals("10")) {sql += " and clgr10  = 'Y'";}
  		if (grade.equals("11")) {sql += " and clgr11  = 'Y'";}
  		if (grade.equals("12")) {sql += " and clgr12  = 'Y'";}
  		PreparedStatement pstmt = dlink.prepareStatement(sql,false);
  		int idx = 1;
  		pstmt.setString(idx++,year);
  		pstmt.setString(idx++,school);
  		if (!(district.equals("900"))) pstmt.setString(idx++,district);
  		ResultSet rs = pstmt.executeQuery();
  		if(rs.next()) testDate =  rs.getDate("clstart");
  		else{
  			 sql = "select clstart from calendar where clyear = ? and clschool = ? and cldistrict = ? and cltype = '10'";
  			 pstmt = dlink.prepareStatement(sql,false);
  			 pstmt.setString(1,year);
  			 pstmt.setString(2,school);
  			 pstmt.setString(3,district);
  			 rs = pstmt.executeQuery();
  			 if(rs.next()) testDate =  rs.getDate("clstart");
  			 else{
  			 	sql = "select clstart from calendar where clyear = ? and cldistrict = ? and (clschool = '700' or clschool is null or clschool = '') and cltype='10'";
  			 	pstmt = dlink.prepareStatement(sql,false);
  			 	pstmt.setString(1,year);
  			 	pstmt.setString(2,district);
  			 	rs = pstmt.executeQuery();
  			 	if(rs.next()) testDate =  rs.getDate("clstart");
  			 }
  		}
  	}catch(Exception sqle){e = sqle;}
  	return testDate;
  }

    /**
     * Uses the database's current_date when the query returns a row and keeps the JVM clock
     * otherwise; an error also leaves the JVM value and is recorded.
     */
    public java.util.Date getSystemDate(){
  	java.util.Date currDate = new java.util.Date();
  	try{
  		String dateSql = "select current_date";
  		ResultSet dateRs = dlink.executeQuery(dateSql,false);
  		if(dateRs.first()){ currDate = dateRs.getDate(1);}
  	} catch(Exception e){
  	    this.e = e;
  	    e.printStackTrace();}
  	return currDate;}



    public java.util.Date getSystemTimestamp(){
      java.util.Date currDate = new java.util.Date();
      try{
        String dateSql = "select current_timestamp";
        ResultSet dateRs = dlink.executeQuery(dateSql,false);
        if(dateRs.first()){
          Timestamp tmpTime = dateRs.getTimestamp(1);
          // Copies the timestamp's milliseconds into the Date created above, which is the JVM
          // clock value if no row comes back.
          currDate.setTime(tmpTime.getTime());
        }
      } catch(Exception e){
        this.e = e;
        e.printStackTrace();}
      return currDate;}




    /**
     * Unlike most methods here, errors reach the caller as SQLException.
     */
    public Vector getYears() throws SQLException{
      Vector years = new Vector(1,1);
      String sql = "select distinct styear from stu0001";

      ResultSet rs = dlink.executeQuery(sql,false);
      while(rs.next()){ years.addElement(rs.getString("styear")); }
      return years;}

    /**
     * Returns raw spschool values for the year and district; nulls and padding are kept.
     */
    public Vector getSchools(String year, String district) throws SQLException{
      Vector schools = new Vector(1,1);
      String sql = "select distinct spschool from sponsor where spyear = ? and spdistrict = ?";

      PreparedStatement pstmt = con.prepareStatement(sql);
      pstmt.setString(1,year);
      pstmt.setString(2,district);
      ResultSet rs = pstmt.executeQuery();
      while(rs.next()){ schools.addElement(rs.getString("spschool")); }
      return schools;}

    /**
     * Each entry is the trimmed school code and name joined by one space; nulls become empty
     * strings first.
     */
    public Vector getSchoolsAndNames(String year, String district) throws SQLException{
      Vector schools = new Vector(1,1);
      String sql = "select distinct spschool,spname from sponsor where spyear = ? and spdistrict = ?";

      PreparedStatement pstmt = con.prepareStatement(sql);
      pstmt.setString(1,year);
      pstmt.setString(2,district);
      ResultSet rs = pstmt.executeQuery();
      while(rs.next()){
        String school = rs.getString("spschool");
        String name = rs.getString("spname");

        if(school == null) school = "";
        if(name == null) name = "";
        school = school.trim();
        name = name.trim();

        schools.addElement(school + " " + name); }
      return schools;}


    public Vector getDistricts(String year) throws SQLException{
      Vector district = new Vector(1,1);
      String sql = "select distinct spdistrict from sponsor where spyear = ?";

      PreparedStatement pstmt = con.prepareStatement(sql);
      pstmt.setString(1,year);
      ResultSet rs = pstmt.executeQuery();
      while(rs.next()){ district.addElement(rs.getString("spdistrict")); }
      return district;}

    public Vector getGrades(String year, String district) throws SQLException{
      Vector grades = new Vector(1,1);
      // to_number with pattern '99' makes the ordering numeric, and values come back as number
      // text, e.g. "09" returns as "9".
      String sql = "select distinct to_number(stgrade,'99') as stgrade from stu0001 where styear = ? and stdistrict = ? order by to_number(stgrade,'99')";

      PreparedStatement pstmt = con.prepareStatement(sql);
      pstmt.setString(1,year);
      pstmt.setString(2,district);
      ResultSet rs = pstmt.executeQuery();
      while(rs.next()){ grades.addElement(rs.getString("stgrade")); }
      return grades;}


    /**
     * Returns getCurrYear's getDate result, the same value the sponsor lookups use as the year.
     */
    public String getCurrYear(){
  	getCurrYear gcy = new getCurrYear(con);
  	return gcy.getDate();}





    /**
     * Delegates to the overload below; if an exception still reaches this catch, it is logged
     * under sa's user name and false is returned.
     */
    public static boolean tableContainsColumnValue(PCLDataLink dlink, secAdd sa, String district, String tableName, String columnName, String columnValue)
    {
      try
      {
        return tableContainsColumnValue(dlink, district, tableName, columnName, columnValue);
      }
      catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getProgClass(), "Error in tableContainsColumnValue() ", e.getStackTrace());
      }return false;
    }

    public static boolean tableContainsColumnValue(PCLDataLink dlink, String district, String tableName, String columnName, String columnValue)
    {
      // The query always also filters on dfdistrict, so the table must have that column; casting
      // exists to text lets it be read as the string true or false.
      String sql = "SELECT exists (SELECT 1 FROM " + tableName + " where " + columnName + " = ? " + " and dfdistrict = ? LIMIT 1)::text";

      try
      {
        PreparedStatement pstmt = dlink.prepareStatement(sql,false);
        // Types.OTHER sends the value untyped so the server can compare it with the column's own
        // type.
        pstmt.setObject(1, columnValue, java.sql.Types.OTHER);
        pstmt.setString(2, district);
        ResultSet rs = pstmt.executeQuery();
        // No row means false; errors are printed and also give false.
        if (!(rs.next())) {
          return false;
        }
        String exists = StringUtil.scrub(rs.getString("exists"));
        // parseBoolean returns true only for "true" in any letter case, so any other text gives
        // false.
        return Boolean.parseBoolean(exists);
      }
      catch (Exception e) {
        System.out.println(e.getMessage());
        return false;
      }
    }

    /**
     * Class tag that tableContainsColumnValue passes to the log entry.
     */
    private static String getProgClass() {
      return " <miscJPAMSUtils> ";
    }
}
