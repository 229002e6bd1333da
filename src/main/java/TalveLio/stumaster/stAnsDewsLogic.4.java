package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class stAnsDewsLogic 
{
    private final Connection con;
    private final PCLDataLink dlink;
    private final String district;
    private final String year;
    
    // Retention age offset used by getAge()
    private String stuOld = "5";
    private int stuage = 0;

    //------------------------------------------------------------------
    // PreparedStatement prepare(String sql, Object... params)
    //   prepare a scrollable read-only statement with the given values
    //   bound to its placeholders in order
    //------------------------------------------------------------------
    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        // The statement is scroll-insensitive because callers move back and forth with first(),
        // last(), beforeFirst() and getRow(), which a forward-only result set would refuse.
        PreparedStatement ps = con.prepareStatement(sql,
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }
    
    //------------------------------------------------------------------
    // String getInterventionStatus(String sidno) 
    //   given the specified student ID number, return the intervention 
    //   status field for the gui
    //------------------------------------------------------------------	
    private String getInterventionStatus(String sidno) {
        //result buffer
        String tempIntStatus = "";
        
        //look for an open referral that has intervention codes
        // create the query string
        String sql = "select sbrefernum, sbsidno, sbrefintcodes " +
                "from sblcmast " +
                "where sbdistrict = ? " +
                "and sbsidno = ? " +
                "and sbrefintcodes is not null and sbrefintcodes != '' " +
                "and sbrefcompletedate is null";

        // If a query throws, the exception is printed and the status keeps its earlier value.
        try (PreparedStatement ps = prepare(sql, district, sidno)) {
            // query the table
            ResultSet rs = ps.executeQuery();
	
            //check for results
            if ( rs != null && rs.first() ) {
                //found one: leave the status as is
            } else {
                //there are no results (fill buffer with a '#' value)
                tempIntStatus = "#";
            }
        } catch(Exception e) { e.printStackTrace(); }

        //look for meetings on the open referrals
        // create the query string
        sql = "select sbmeetnum from sblcmeet " +
                "where sbdistrict = ? " +
                "and sbsidno = ? " + 
                "and sbrefernum in (" +
                    "select sbrefernum from sblcmast " +
                    "where sbsidno = ? " +
                    "and sbrefcompletedate is null" +
                ")";

        // sidno is bound twice, once for the outer filter and once for the subquery's placeholder.
        try (PreparedStatement ps = prepare(sql, district, sidno, sidno)) {
            // query the table
            ResultSet rs = ps.executeQuery();
			
            //check for results
            if ( rs != null && rs.first() ) { 
                //found one: leave the status as is
            } else { //there are no results(fill buffer with a '*' value
                // This overwrites the first query's result. With no meeting on an open referral
                // the status is "*" whether or not coded referrals exist, so "#" only survives
                // when meetings exist but no open referral has codes, and "" means both were
                // found.
                tempIntStatus = "*";
            }
        } catch(Exception e) { e.printStackTrace(); }

        //return the result buffer
        return tempIntStatus;
    }

    //------------------------------------------------------------------
    // String getNumReferrals(String sidno) 
    //   given the specified student ID number, 
    //   return the number of pending referrals
    //------------------------------------------------------------------	
    private String getNumReferrals(String sidno) {		
        // String buffer for nullsafe operations
        String tempRefCount = "";
		
        // create the query string	
        String sql = "select count(sbrefernum) as count from sblcmast " +
                "where sbdistrict = ? " +
                "and sbsidno = ? " + 
                "and sbrefcompletedate is null";
		
        try (PreparedStatement ps = prepare(sql, district, sidno)) {
            // query the table
            ResultSet rs = ps.executeQuery();
			
            //check for results
            if ( rs != null && rs.first() ) { 
                if (rs.getString("count") == null) {
                    tempRefCount = "";
                } else {
                    tempRefCount = rs.getString("count").trim();
                }
            } else { //there are no results (fill buffer with a '0' value)
                tempRefCount = "0";
            }
        } catch(Exception e) { e.printStackTrace(); }

        //return the result buffer
        return tempRefCount;
    }

    //------------------------------------------------------------------------
    // String getNumMeetings(String sidno)
    //   given the specified student ID number,
    //   return the number of pending school conferences
    //------------------------------------------------------------------------	
    private String getNumMeetings(String sidno) {
        // string buffer for nullsafe operations
        String tempMeetCount = "";

        // create the query string
        String sql = "select count(sbmeetnum) as count from sblcmeet " +
                "where sbdistrict = ? " +
                "and sbsidno = ? " +
                "and sbrefernum in (" +
                    "select sbrefernum from sblcmast " + 
                    "where sbsidno = ? " +
                    "and sbrefcompletedate is null" +
                ")";

        try (PreparedStatement ps = prepare(sql, district, sidno, sidno)) {
            // query the table
            ResultSet rs = ps.executeQuery();
			
            //check for results
            if ( rs != null && rs.first() ) { 
                if( ( rs.getString("count") ) == null ) {
                    tempMeetCount = "";
                } else {
                    tempMeetCount = rs.getString("count").trim();
                }
            } else { //there are no results (fill buffer with a '0' value)
                tempMeetCount = "0";
            }
        } catch(Exception e) { e.printStackTrace(); }

        //return the result buffer
        return tempMeetCount;
    }

    //------------------------------------------------------------------
    // String getTeamMember(String sidno) 
    //   given the specified student ID number, 
    //   return the name of the most recent team coordinator
    //------------------------------------------------------------------	
    private String getTeamMember(String sidno) {
        // string buffer for nullsafe operations
        String tempPersonAssigned = "";

        // create the query string
        String sql = "select sbrefernum, sbrefpersonassigned " +
                "from sblcmast " +
                "where sbdistrict = ? " +
                "and sbsidno = ? " + 
                "and sbrefcompletedate is null " +
                "order by sbrefernum DESC";

        try (PreparedStatement ps = prepare(sql, district, sidno)) {
            // query the table
            ResultSet rs = ps.executeQuery();
			
            //check for results 
            if ( rs != null && rs.first() ) { 
                //don't display a null value
                if( ( rs.getString("sbrefpersonassigned") ) == null ) {
                    tempPersonAssigned = "";
                } else {
                    tempPersonAssigned = rs.getString("sbrefpersonassigned").trim();
                }
            } else {
                tempPersonAssigned = "";
            }
        } catch(Exception e) { e.printStackTrace(); }

        //return the result buffer
        return tempPersonAssigned;
    }

    //------------------------------------------------------------------
    // String getInterventionCodes(String sidno) 
    //   given the specified student ID number, 
    //   return a string containing the intervention codes
    //------------------------------------------------------------------	
    private String getInterventionCodes(String sidno) {
        // String buffer for nullsafe operations	
        String tempIntCodes = "";

        // String buffer working alias
        String workingCodes = "";

        // create the query string
        String sql = "select sbrefernum, sbrefintcodes " +
                "from sblcmast " +
                "where sbdistrict = ? " + 
                "and  sbsidno = ? " + 
                "and sbrefcompletedate is null " +
                "order by sbrefernum DESC " +
                "limit 1";

        try (PreparedStatement ps = prepare(sql, district, sidno)) {
            // query the table
            ResultSet rs = ps.executeQuery();

            if ( rs != null && rs.first() ) { 
                if( ( rs.getString("sbrefintcodes")) == null ) {
                    workingCodes = "";
                } else {
                    workingCodes = rs.getString("sbrefintcodes").trim();
                }
            } else { return ""; }
        } catch(Exception e) { e.printStackTrace(); }

        // set the location of the first comma
        int index = workingCodes.indexOf(",");

        // set the manipulation toggle
        boolean printSlash = false;

        // initialize the counter
        int count = 0;

        // handle code formatting
        while ( (index != -1) && (count < 3) ) {
            if (printSlash) {
                tempIntCodes += "/";
            }

            // The length check is on all the remaining text, not on one code, so a code is cut to
            // four characters only while more than four characters remain.
            if (workingCodes.length() > 4) {
                tempIntCodes += workingCodes.substring(0, 4);
                printSlash = true;
            }

            workingCodes = workingCodes.substring(index + 1);
            index = workingCodes.indexOf(",");
            ++count;
        }

        // format the last item
        if (workingCodes.length() > 4) {
            tempIntCodes += "/" + workingCodes.substring(0, 4);
        }

        // return the intervention codes
        return tempIntCodes;
    }

    //------------------------------------------------------------------
    // String getLDate() 
    //   return the local date
    //------------------------------------------------------------------	
    private String getLDate() {
        SimpleDateFormat dateform = new SimpleDateFormat();
        // getAge splits this text on "-" and reads month, day, year in that order, so the pattern
        // and that token order must change together.
        String dateformat = "MM-dd-yyyy";
        GregorianCalendar realDate = new GregorianCalendar();

        //initialize the format mask
        dateform.applyPattern(dateformat);

        //initialize the currdate local variable
        String currdate = dateform.format(realDate.getTime());
        return currdate;
    }
	
    //------------------------------------------------------------------	
    // boolean getAge(String birthdate, String grade)
    //   given the date of birth and grade, return true if over 
    //   (grade + retentionage + 1) years old 	
    //-------------------------------------------------------------------
    private boolean getAge(String birthdate, String grade) {
        //declare local variables
        int age = 0;        
        int olderThan = 0;

        try {
            // parse the birth date (yyyy-MM-dd)
            StringTokenizer birthParts = new StringTokenizer(birthdate, "-");

            int byear = Integer.parseInt(birthParts.nextToken());
            int bmon = Integer.parseInt(birthParts.nextToken());
            int bday = Integer.parseInt(birthParts.nextToken());

            // parse the local date
            StringTokenizer todayParts = new StringTokenizer(getLDate(), "-");

            int mon = Integer.parseInt(todayParts.nextToken());
            int day = Integer.parseInt(todayParts.nextToken());
            int yearI = Integer.parseInt(todayParts.nextToken());

            // start the algorithm
            if (bmon < mon){         //birthday month already passed this year
                age = yearI - byear;
            } else if (bmon == mon) {    //birthday is this month
                // A birthday on today's day counts as reached. Born in month 6 on day 15 and
                // checked in month 6 on day 14, ten years on, the age is 9.
                if (bday <= day){
                    age = yearI - byear;   //birthday already reached
                } else {    //birthday still to come
                    age = yearI - byear - 1;
                }
            } else {
                //birthday month is still to come this year
                age = yearI - byear - 1;
            }
	
            //age limit for the student's grade
            olderThan = Integer.parseInt(grade) + Integer.parseInt(stuOld) + 1;
            
            // stuage is only updated when both birth date and grade parse, so after a failure it
            // keeps the previous student's age.
            stuage = age;
        } catch (Exception e) { e.printStackTrace(); }

        // return the result
        return (age > olderThan);
	}
	
        
        
    //-------------------------------------------------------------------
    // PamsData getNewStudents(PamsData pd)
    //   given the PamsData containing all of the students in the current db,
    //   return a PamsData with ONLY the new students.
    //-------------------------------------------------------------------
    private PamsData getNewStudents(PamsData pd) {
        //declare local variables
        PamsData returnPD = new PamsData();
        returnPD.set_HEADER(pd.get_HEADER());
        try {
                String timeSql = "select distinct errundate from editresults where errundate is not null and erdistrict = ? order by errundate desc";    
                try (PreparedStatement timeStmt = prepare(timeSql, district)) {
                ResultSet timeRs = timeStmt.executeQuery();

                //check how many run dates there are, start by going last
                if (timeRs.last()) 
                {
                    // After last(), getRow() is the number of distinct run dates. Rows run newest
                    // first, so the second row is the run before the latest one.
                    if (timeRs.getRow() != 1) 
                    {
                        //move to the second most recent run date
                        timeRs.first();
                        timeRs.next();
                        //got the previous run date, now get all records of that date
                        Object time2 = timeRs.getObject("errundate");
                        String currSql = "select distinct ersidno from editresults where errundate = ? and erdistrict = ? ";
                        try (PreparedStatement currStmt = prepare(currSql, time2, district)) {
                        ResultSet currRs = currStmt.executeQuery();

                        //now go through PamsData, and check if the sidno is in the currRs, if it is not add to returnPD
                        if (pd.first()) 
                        {
                            // first() only tests for rows; beforeFirst() is needed so the while
                            // loop also visits the first row.
                            pd.beforeFirst();    
                            while (pd.next()) 
                            {
                                String sidno = StringUtil.scrub(pd.getString("sidno"));
                                boolean found = false;

                                // currRs is scanned from the top for every student. The first()
                                // check skips the scan when the previous run had no rows, and
                                // beforeFirst() lets next() start at row one.
                                if (currRs.first()) 
                                {
                                    currRs.beforeFirst();
                                    while (currRs.next()) 
                                    {
                                        // Both sides go through StringUtil.scrub so that ids
                                        // stored with different padding still match.
                                        if (sidno.equals(StringUtil.scrub(currRs.getString("ersidno")))) 
                                        {
                                            //sidno isn't new
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                            if (!found) 
                            {
                                returnPD.addRow(pd.getRow());
                            }
                        }
                    }
                        }
                }
                else 
                {
                    //only one date in editresults table so everyone is a new student
                    return pd;
                }
            }
                }
        } 
        catch (Exception e) { e.printStackTrace(); }
        
        //finish algorithm and return
        return returnPD;
    }
        
    //------------------------------------------------------------------	
    // Nested Classes
    //------------------------------------------------------------------	
    private class StreamGobbler extends Thread {
        InputStream is;
        String type;

        StreamGobbler(InputStream is,String type) {
           this.is = is;
           this.type = type;
        }

        @Override
        public void run() {
           try {
               InputStreamReader isr = new InputStreamReader(is);
               BufferedReader br = new BufferedReader(isr);
               String line;

               // The loop reads until the stream ends, which keeps the process writing to it from
               // blocking on a full pipe. A type other than "OUTPUT" or "ERROR" is read and
               // discarded.
               while ((line = br.readLine()) != null) {

                  if (type.equals("OUTPUT")) {
                      // println already ends the line, so the added "\n" leaves a blank line after
                      // each line of output.
                      System.out.println(line + "\n");
                  }

                  if (type.equals("ERROR")) {
                      System.out.println("     ERROR>" + line + "\n");
                  }
               }
           } catch (Exception e) {
               e.printStackTrace();
               System.out.println("\n\nERROR!!!\n\n" + e.getMessage()+" in StreamGobbler");
           }
        }
    }
    
    //Grade helper: date/time formatting and grade string parsing

    private class grGradeAssistant {
        // Database handle
        private Statement stmt;

        // School setup
        private String year;
        private String district;
        private String school;
        private String showSemester;
        private String showFinal;

        // Date format
        private String lockedPwd="principal";
        private String dateformat="yyyy-MM-dd"; 
        /**
         * "hh" is the 12-hour clock with no AM/PM marker, so a morning and an afternoon hour print
         * the same.
         */
        private String timeformat="hh:mm:ss"; 
        private String currtime = null;
        private String currdate = null;
        private String CUP = "";    //current user password
        private SimpleDateFormat dateform = new SimpleDateFormat();
        private SimpleDateFormat timeform = new SimpleDateFormat();

        // DateTime handle
        private GregorianCalendar realDate = new GregorianCalendar();

        // Floor, ceiling, round
        private float floor;
        private float ceiling;
        private float round;
        private float course_credit;
        private boolean half = false;
        private boolean halfTerm = false;
        private boolean oneTerm = false;
        private boolean bothTerms = false;
        private boolean grade40 = false;
        private boolean honorCourse = false;
        private boolean advancedPlacement = false;
        private boolean alternate = false;
        private boolean waveExamFloor = false;
        private boolean autoPostAtnd = false;
        private String pdfFileName = null;
        private boolean calcAlpha = false;
        private boolean examRequired = false;
        private boolean comprehensiveExam = false;
        private boolean finalOnDetail = true;
        private String scheduleType = "6";
        private final DecimalFormat dFormat = new DecimalFormat("0.0000");

        // PCL connection
        private Connection con=null;

      /**
       * Each constructor sets only its own handle and leaves the other null. setEnvironment must
       * be called before year, district or school hold values.
       */
      public grGradeAssistant(Statement stmt) {
        this.stmt = stmt;
      }

      public grGradeAssistant(Connection con) {
         this.con=con;
      }

      public void setEnvironment(String year, String district, String school) {
        this.year = year;
        this.district = district;
        this.school = school;
      }

      // Returns the current date in the default format;
      // each call advances the held time by 3 seconds.
      public String getCurrentDate() {
        // realDate is set once when the object is made and is never reloaded, so after n calls to
        // any of the three time methods the value reads that moment plus 3n seconds, not the
        // clock.
        realDate.add(Calendar.SECOND,3);
        dateform.applyPattern(dateformat);
        currdate = dateform.format(realDate.getTime());
        return currdate;
      }
      // Returns the current date in the given format;
      // each call advances the held time by 3 seconds.
      public String getCurrentDate(String format) {
        realDate.add(Calendar.SECOND,3);
        dateform.applyPattern(format);
        currdate = dateform.format(realDate.getTime());
        return currdate;
      }

      // Returns the current time;
      // each call advances the held time by 3 seconds.
      public String getCurrentTime() {
        realDate.add(Calendar.SECOND,3);
        timeform.applyPattern(timeformat);
        currtime = timeform.format(realDate.getTime());
        return currtime;
      }
      // Returns the numeric part of a grade, the text before the first space
      // (i.e. "3.000 K5" returns "3.000"), or "0" if there is none
      public String getNumericGrade(String value) {
        try {
			// With no space or a null value indexOf or substring throws and "0" is returned, so a
			// bare "3.000" gives "0". A leading space gives "".
			value = value.substring(0, value.indexOf(" "));
		} catch (Exception e) {
			value="0";
		}
        return value;
      }
      // Returns the alpha part of a grade, the text after the first space
      // (i.e. "3.000 K5" returns "K5"), with '*', '@' and '#' removed
      public String getAlphaGrade(String value) {
        value = (value != null) ? value.trim() : " ";
        // With no space indexOf gives -1, so the whole trimmed text is kept. A null value becomes
        // " " and ends as "".
        value = value.substring(value.indexOf(" ")+1, value.length()).trim();
        // The markers become spaces, not removed characters, so one inside the text leaves a gap,
        // as "K*5" gives "K 5".
        value = value.replace('*',' ');
        value = value.replace('@',' ');
        value = value.replace('#',' ');      
        return value.trim();
      }
      // Returns the program initials, the user name and the current time together
      public String getUser(String programInitials) {
        // There is no separator between the initials and the user name. Each call also moves the
        // held time on by 3 seconds.
        return programInitials
              + System.getProperty("user.name")
              + "-"
              + getCurrentTime();
      }

    // Returns the current user password
    public String getCUP() {
      return CUP;
    }

      // Return the type of schedule used for PMS
      public String getSchedule() {
        return scheduleType;
      }

      // Return pdf file name
      public String getPDF() {
        return pdfFileName;
      }

      // is honor course?
      public boolean isHonorCourse() {
        return honorCourse;
      }

      // is advanced placement?
      public boolean isAPCourse() {
        return advancedPlacement;
      }
  }       // end private class grGradeAssistant

}
