/*
 * Builds the lines of one student's report card from SQL tables, as rows of 17 display strings.
 * The constructor stores the district, school, year, grade and student id, and every query binds
 * these keys through the getters. getGrades first reads display switches from SWITCHES, then reads
 * the student's grade records ordered by course. It merges consecutive records for one course into
 * a single row, placing each mark in a cell chosen by schedule type, record type and period. For
 * each new course it calls isOneSemester, which reads COURSES to decide whether that course's
 * later records go on a line of their own. Schedule "8" then runs a second grade query for
 * sections held only in semesters 3 and 4, and appends those rows to the same result.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Keeps the keys for one report card. A setter called between calls changes what the next
 * getGrades or isOneSemester call reads, because both methods read the keys through the getters
 * each time.
 */
public class grReportCard
{
    /**
     * Every statement in this class is prepared through this link. The constructor builds it from
     * the connection it is given.
     */
    private PCLDataLink dlink = null;
    private Connection con    = null;

    /**
     * The constructor stores these keys already scrubbed. The setters below store their argument
     * exactly as given.
     */
    private String district = "";
    private String school   = "";
    private String year     = "";
    private String grade    = "";
    private String sidno    = "";


// Constructor
    public grReportCard(Connection con, String district, String school, String year, String grade, String sidno)
    {
        // Scrubbing turns a null or the literal text "null" into an empty string, so the queries
        // bind "" rather than null.
        this.district = scrub(district);
        this.school   = scrub(school);
        this.year     = scrub(year);
        this.grade    = scrub(grade);
        this.sidno    = scrub(sidno);

        // The link wraps the con argument; the con field itself is not assigned here.
        dlink         = new PCLDataLink(con);

    }

    /**
     * Trims the value after mapping null and "null" to an empty string. For example, " 05 "
     * becomes "05" and "null" becomes "".
     */
    private String scrub(String s)
    {

        if(s==null || s.equals("null")) s="";

        return s.trim();

    }
 // GET GRADE ROWS BY district / year / schedule / student_id
    public Vector getGrades(String schedType)
    {


        // Returns one String[17] per report card line. Cell 0 is the period, cell 1 the course,
        // and the teacher goes to 13 for schedule "6", 11 for "8" and "9", and 16 for "4". Blank
        // cells hold "&nbsp". Any schedType other than these four yields lines with only period
        // and course.
        Connection conn            = null;
        PreparedStatement pstmt    = null;
        ResultSet rs               = null;
        // Rows are appended in reading order. All first-pass rows come before any rows from the
        // schedule "8" second pass.
        Vector grades         = new Vector(1,1);
        // Holds the row currently being built. It is replaced with a new array every time a
        // finished row is handed to the vector.
        String[] rowData         = new String[17];
        boolean attendViolation  = false;
        boolean districtViolation= false;
        boolean examViolation    = false;
        // These defaults stay in place when no '04' switch row matches. Only slots 1 and 2 steer
        // the output below: slot 1 set to "N" hides semester marks, and slot 2 set to anything but
        // "Y" blanks final marks. Slot 10 receives the exam-required switch.
        String[] gradeDisplay  = {"B","Y","Y","B","","S","F","N","Y","S","S"};

        try
        {

            // get switches to determine which grades should be displayed
            pstmt = dlink.prepareStatement("SELECT swrcgradedisplay,swrcdispsem,swrcdispfin,swrcshowpromoted,swrcgpatype,swrcsemestergpa,"
            + "swrcfinalgpa,swrcdisplaycredit,swrcpartialcredit, swrcmovehalf FROM SWITCHES WHERE swrectype = '04' AND swyear = ? AND "
            + "swschool = ? AND swdistrict = ? AND to_number(swrcgdfrom,'00') <= to_number(?, '00') AND to_number(swrcgdthru,'00') >= "
            + "to_number(?, '00') ",true);
            // The grade is bound twice, once for the lower bound and once for the upper bound.
            pstmt.setString(1,getYear());
            pstmt.setString(2,getSchool());
            pstmt.setString(3,getDistrict());
            pstmt.setString(4,getGrade());
            pstmt.setString(5,getGrade());

            rs = pstmt.executeQuery();
            rs.last();
            // If several switch rows match, the last one supplies the values. Columns 1 to 10 go
            // to slots 0 to 9, and a null column becomes "".
            if (rs.last())
            {
                for(int i=0;i<10;i++)
                {
                    gradeDisplay[i] = rs.getString(i+1);
                    gradeDisplay[i] = (gradeDisplay[i] != null)?gradeDisplay[i].trim():"";
                }
            }
            if(rs != null)  { rs.close(); rs = null; }
            if(pstmt != null) { pstmt.close(); pstmt = null; }

        }
       catch (Exception  e) {e.printStackTrace();}
       finally
          {
            // A failed switch read only leaves the defaults in place, because the exception is
            // printed and the method goes on to the next query.
            if(rs != null)     try { rs.close(); rs = null; } catch(Exception ex) {}
            if(pstmt != null)  try {  pstmt.close(); pstmt = null; } catch(Exception ex) {}
         }
        // get the exam required switch
        try
        {

            // The exam switch comes from record type '07', which has its own grade range columns.
            // The last matching row fills slot 10.
            pstmt = dlink.prepareStatement("SELECT swpgexamrequired FROM SWITCHES WHERE swrectype = '07' AND swyear = ? AND "
            + "swschool = ? AND swdistrict = ? AND to_number(swpggdfrom,'00') <= to_number(?, '00') AND to_number(swpggdthru,'00') >= "
            + "to_number(?, '00') ",true);
            pstmt.setString(1,getYear());
            pstmt.setString(2,getSchool());
            pstmt.setString(3,getDistrict());
            pstmt.setString(4,getGrade());
            pstmt.setString(5,getGrade());

            rs = pstmt.executeQuery();
            rs.last();
            if (rs.last())
            {
                    gradeDisplay[10] = rs.getString(1);
                    gradeDisplay[10] = (gradeDisplay[10] != null)?gradeDisplay[10].trim():"";
            }
            if(rs != null)  { rs.close(); rs = null; }
            if(pstmt != null) { pstmt.close(); pstmt = null; }

        }
       catch (Exception  e) {e.printStackTrace();}
       finally
          {
            if(rs != null)     try { rs.close(); rs = null; } catch(Exception ex) {}
            if(pstmt != null)  try {  pstmt.close(); pstmt = null; } catch(Exception ex) {}
         }

        try
        {
            String schedEight = "";
            // For schedule "8", this pass keeps records whose gpny is below 3, plus the listed
            // type, period and gpny pairs. For example, a 'P' record with recperiod 4 passes only
            // when its gpny is 4.
            if (schedType.equals("8"))
              schedEight = "and (to_number(grgpny,'9') < 3 OR "
              + "(grrectype = 'E' AND to_number(grrecperiod,'9') = 1 AND to_number(grgpny,'9') = 3) OR "
              + "(grrectype = 'E' AND to_number(grrecperiod,'9') = 2 AND to_number(grgpny,'9') = 6) OR "
              + "(grrectype = 'P' AND to_number(grrecperiod,'9') = 4 AND to_number(grgpny,'9') = 4) OR "
              + "(grrectype = 'P' AND to_number(grrecperiod,'9') = 5 AND to_number(grgpny,'9') = 5) OR "
              + "(grrectype = 'F' AND to_number(grrecperiod,'9') = 1 AND to_number(grgpny,'9') = 6)) ";
            else schedEight = "";
            // Sorting by course first lets the loop detect where one line ends, because that is
            // where the course value changes. Within a course, records follow gpny, then period,
            // then record type in descending order, so 'S' comes before 'P', 'F' and 'E'.
            pstmt = dlink.prepareStatement("SELECT grcorlocal, grrectype,grrecperiod,grteacher,grtotgp, "
            + "grmark, grperiod, grgpny FROM grades WHERE grdistrict = ? AND grschyear = ? AND grsidno = ? " + schedEight
            + "ORDER BY grcorlocal asc, grgpny, grperiod, grrectype desc, grrecperiod",true);

            // Only district, year and student id are bound; the schedule "8" filter adds no
            // parameters.
            pstmt.setString(1,getDistrict());
            pstmt.setString(2,getYear());
            pstmt.setString(3,getSidno());

            //Execute the query
            rs = pstmt.executeQuery();


// loop though the result using next()
            String period      = null;
            String course      = null;
            String alpha       = null;
            String numeric     = null;
            String teacher     = null;
            String recType     = null;
            String recPeriod   = null;
            int    tmpRecPeriod= 0;
            String gpny   = null;
            String tmpPeriod   = "&nbsp";
            // "&nbsp" here means no course row has been started yet
            String tmpCourse   = "&nbsp";
            String tmpTeacher  = "&nbsp";
            String tmpGpny     = "&nbsp";
            int    intGpny     = 0;
            boolean isOneSemester = false;
            boolean breakLine     = false;
            String  markAdjusted;
            int col = 0;
            // Moves the cursor before the first row so that next() starts at the first record.
            rs.beforeFirst();
          while (rs.next())
             {
               try
               {
                 period      = rs.getString("grperiod");
                 course      = rs.getString("grcorlocal");
                 numeric     = rs.getString("grtotgp");

                 alpha       = rs.getString("grmark");
                 teacher     = rs.getString("grteacher");

                 recType     = rs.getString("grrectype");
                 recPeriod   = rs.getString("grrecperiod");
                 tmpRecPeriod= rs.getInt("grrecperiod");
                 // When grgpny is null, the trim throws NullPointerException. The catch below then
                 // skips that whole record, so a record with no gpny never reaches a row.
                 gpny        = rs.getString("grgpny").trim();
               }
               catch(NullPointerException e){continue;}

              // Nulls become "", and mark and teacher are upper-cased. The "SNUWRIP" test and the
              // marker checks therefore also match lower-case marks.
              course = (course != null)?course.trim():"";
              numeric = (numeric != null)?numeric.trim():"";
              alpha   = (alpha != null)?alpha.toUpperCase().trim():"";
              teacher = (teacher != null)?teacher.toUpperCase().trim():"";
              recPeriod = (recPeriod != null)?recPeriod:"";
              // shorten the teacher name to the surname plus initial
              teacher = (teacher.indexOf(" ") > -1)?teacher.substring(0,teacher.indexOf(" ")+2)+".":teacher;
              markAdjusted = "";
              if( alpha.indexOf("*") > -1) attendViolation = true;
              if( alpha.indexOf("#") > -1) districtViolation = true;
              if( alpha.indexOf("@") > -1) examViolation = true;


              // The mark is numeric then alpha, padded two spaces at a time until it is at least 4
              // long, so it ends at 4 or 5 characters. For example, "85B" becomes "  85B", "92"
              // becomes "  92", and an empty mark becomes "    ".
              markAdjusted = numeric+alpha;
              while(markAdjusted.length() < 4)
                markAdjusted = "  " + markAdjusted;

                  // A letter-only mark replaces the combined mark when it occurs inside "SNUWRIP"
                  // and the district is not "001". It is padded one space at a time to exactly 4
                  // characters, so "P" becomes "   P". A substring such as "NU" also passes this
                  // test.
                  if(alpha.length() > 0 && "SNUWRIP".indexOf(alpha) > -1 && !getDistrict().trim().equals("001"))
                  {
                      markAdjusted = alpha;
                      while(markAdjusted.length() < 4)
                      markAdjusted = " " + markAdjusted;
                  }

             // The sentinel course means this is the first record read, so a row is started
             // without flushing anything.
             if(tmpCourse.equalsIgnoreCase("&nbsp"))
             {
               // Each new course queries COURSES once through isOneSemester.
               isOneSemester = isOneSemester(getGrade(),course);
               // Every new line starts with all 17 cells set to "&nbsp", so columns with no record
               // still render as blank.
               rowData = new String[17];
               for(int i=0; i < 17; i++)
                {rowData[i] ="&nbsp";}
               tmpCourse  = course;
               tmpGpny    = gpny;
               // A one-semester course starts with breakLine true, except when the schedule is not
               // "4" and its first gpny is above 3. For example, on schedule "6" a first gpny of
               // "2" gives true and "4" gives false. A gpny that does not parse counts as 0, which
               // gives true.
               if (isOneSemester)
               {
                  try{intGpny = Integer.parseInt(gpny);}
                  catch(NumberFormatException nfe){intGpny = 0;}
                  if (!schedType.equals("4") & intGpny > 3)
                      breakLine  = false;
                  else
                      breakLine  = true;

               }
               else
                  breakLine  = false;
             }
             else if (!course.equalsIgnoreCase(tmpCourse))
             {
                 // The course changed, so the held row is completed with the held period, course
                 // and teacher and then stored. isOneSemester is evaluated here for the new
                 // course, not the one being flushed.
                 isOneSemester = isOneSemester(getGrade(),course);
                 rowData[0] =tmpPeriod;
                 rowData[1] =tmpCourse;
                 if (schedType.equals("6"))
                  rowData[13] =tmpTeacher;
                 else if (schedType.equals("9"))
                  rowData[11] =tmpTeacher;
                 else if (schedType.equals("8"))
                  rowData[11] =tmpTeacher;
                 else if (schedType.equals("4"))
                  rowData[16] =tmpTeacher;
                 // The vector keeps a reference to this array, so a fresh array is needed for the
                 // next line; filling the same array would overwrite the row just stored.
                 grades.addElement(rowData);
                 rowData = new String[17];
                 for(int i=0; i < 17; i++)
                  rowData[i] ="&nbsp";
                 tmpCourse  = course;
                 tmpGpny    = gpny;
                 if (isOneSemester)
                 {
                  try{intGpny = Integer.parseInt(gpny);}
                  catch(NumberFormatException nfe){intGpny = 0;}
                  if (!schedType.equals("4") & intGpny > 3)
                      breakLine  = false;
                  else
                      breakLine  = true;
                 }
                 else
                  breakLine  = false;
               }
               else if(isOneSemester & breakLine)
               {
                  // Same course, one-semester, and no split yet. If the schedule is not "4", the
                  // first record with gpny above 3 closes the line and opens another for the same
                  // course. For example, gpny 1 and 2 share one line and gpny 4 starts the next.
                  // Setting breakLine to false prevents any further split for this course.
                  try{intGpny = Integer.parseInt(gpny);}
                  catch(NumberFormatException nfe){intGpny = 0;}
                  if (!schedType.equals("4") & intGpny > 3)
                  {
                     rowData[0] =tmpPeriod;
                     rowData[1] =tmpCourse;
                     if (schedType.equals("6"))
                      rowData[13] =tmpTeacher;
                     else if (schedType.equals("9"))
                      rowData[11] =tmpTeacher;
                     grades.addElement(rowData);
                     rowData = new String[17];
                     for(int i=0; i < 17; i++)
                      rowData[i] ="&nbsp";
                     tmpCourse  = course;
                     breakLine  = false;
                  }
                  else if(schedType.equals("4")&!gpny.equals(tmpGpny))
                  {
                     // Schedule "4" instead splits on the first gpny that differs from the gpny
                     // held when the course's line began, with the teacher in cell 16.
                     rowData[0] =tmpPeriod;
                     rowData[1] =tmpCourse;
                     rowData[16] =tmpTeacher;
                     grades.addElement(rowData);
                     rowData = new String[17];
                     for(int i=0; i < 17; i++)
                      rowData[i] ="&nbsp";
                     tmpCourse  = course;
                     breakLine  = false;
                  }
               }
             // Exam records do not replace the held period and teacher. This runs after the flush
             // checks, so a flushed line carries the previous course's period and teacher, not the
             // current record's.
             if(!recType.equals("E"))
             {
               tmpTeacher = teacher;
               tmpPeriod  = period;
             }

              // pick the report card column from record type and period
              col = 0;
              if(schedType.equals("8"))
              {
                // Schedule "8" maps type and recperiod to cells: P1 to 2, P2 to 3, E1 to 4, S1 to
                // 5, P3 to 6, P4 to 7, E2 to 8, S2 to 9, F1 to 10.
                if (recType.equals("P") & recPeriod.equals("1"))
                  col = 2;
                else if(recType.equals("P") & recPeriod.equals("2"))
                  col = 3;
                else if(recType.equals("E") & recPeriod.equals("1"))
                  col = 4;
                else if(recType.equals("S") & recPeriod.equals("1"))
                {
                    // With the semester switch "N", the semester mark is hidden, except that a
                    // mark containing "#" shows as "   #". "B", "Y" and any other value leave the
                    // mark as it is.
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = markAdjusted.indexOf("#") > -1? "   #":"&nbsp;";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                  col = 5;
                }
                else if(recType.equals("P") & recPeriod.equals("3"))
                  col = 6;
                else if(recType.equals("P") & recPeriod.equals("4"))
                  col = 7;
                else if(recType.equals("E")&recPeriod.equals("2"))
                  col = 8;
                else if(recType.equals("S") & recPeriod.equals("2"))
                {
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = markAdjusted.indexOf("#") > -1? "   #":"&nbsp;";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                  col = 9;
                }
                else if(recType.equals("F") & recPeriod.equals("1"))
                {
                     // Unless the final switch is "Y", the final mark is blanked before it is
                     // written to cell 10.
                     switch (gradeDisplay[2])
                    {
                    case "Y":
                      break;
                    default:
                      markAdjusted = "";
                      break;
                    }
                  col = 10;
                }

              }
              else if(schedType.equals("6"))
              {
                // Schedule "6" maps: P1 to 2, P2 to 3, P3 to 4, E1 to 5, S1 to 6, P4 to 7, P5 to
                // 8, P6 to 9, E2 to 10, S2 to 11, F1 to 12. Cell 13 takes the teacher at flush.
                if (recType.equals("P") & recPeriod.equals("1"))
                  col = 2;
                else if(recType.equals("P") & recPeriod.equals("2"))
                  col = 3;
                else if(recType.equals("P") & recPeriod.equals("3"))
                  col = 4;
                else if(recType.equals("E") & recPeriod.equals("1"))
                  col = 5;
                else if(recType.equals("S") & recPeriod.equals("1"))
                {
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = markAdjusted.indexOf("#") > -1? "   #":"&nbsp";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                  col = 6;
                }
                else if(recType.equals("P") & recPeriod.equals("4"))
                  col = 7;
                else if(recType.equals("P") & recPeriod.equals("5"))
                  col = 8;
                else if(recType.equals("P") & recPeriod.equals("6"))
                  col = 9;
                else if(recType.equals("E")&recPeriod.equals("2"))
                  col = 10;
                else if(recType.equals("S") & recPeriod.equals("2"))
                {
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = markAdjusted.indexOf("#") > -1? "   #":"&nbsp";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                  col = 11;
                }
                else if(recType.equals("F") & recPeriod.equals("1"))
                {
                     // Here a hidden final mark shows as the "&nbsp" placeholder rather than an
                     // empty string.
                     switch (gradeDisplay[2])
                    {
                    case "Y":
                      break;
                    default:
                      markAdjusted = "&nbsp";
                      break;
                    }
                  col = 12;
                }
              }
              else if(schedType.equals("9"))
              {
                // Schedule "9" maps: P1 to 2, P2 to 3, E1 to 4, S1 to 5, P4 to 6, P5 to 7, E2 to
                // 8, S2 to 9, F1 to 10. A P3 record matches nothing and falls to cell 0.
                if (recType.equals("P") & recPeriod.equals("1"))
                  col = 2;
                else if(recType.equals("P") & recPeriod.equals("2"))
                  col = 3;
                else if(recType.equals("E") & recPeriod.equals("1"))
                  col = 4;
                else if(recType.equals("S") & recPeriod.equals("1"))
                {
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = markAdjusted.indexOf("#") > -1? "   #":"&nbsp";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                  col = 5;
                }
                else if(recType.equals("P") & recPeriod.equals("4"))
                  col = 6;
                else if(recType.equals("P") & recPeriod.equals("5"))
                  col = 7;
                else if(recType.equals("E")&recPeriod.equals("2"))
                  col = 8;
                else if(recType.equals("S") & recPeriod.equals("2"))
                {
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = markAdjusted.indexOf("#") > -1? "   #":"&nbsp";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                  col = 9;
                }
                else if(recType.equals("F") & recPeriod.equals("1"))
                {
                     switch (gradeDisplay[2])
                    {
                    case "Y":
                      break;
                    default:
                      markAdjusted = "";
                      break;
                    }
                  col = 10;
                }
              }
              else if(schedType.equals("4"))
              {
                // Schedule "4" places progress and exam marks by recperiod, but semester and final
                // marks by gpny. For example, an 'S' record with gpny 2 goes to cell 7 whatever
                // its recperiod.
                if (recType.equals("P") & recPeriod.equals("1"))
                  col = 2;
                else if(recType.equals("P") & recPeriod.equals("2"))
                  col = 3;
                else if(recType.equals("E") & recPeriod.equals("1"))
                  col = 4;
                else if(recType.equals("E") & recPeriod.equals("2"))
                  col = 5;
                else if(recType.equals("S") & gpny.equals("1"))
                {
                    // The same semester switch rule applies here: "N" hides the mark unless it
                    // contains "#".
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = markAdjusted.indexOf("#") > -1? "   #":"&nbsp";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                  col = 6;
                }
                else if(recType.equals("S") & gpny.equals("2"))
                {
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = markAdjusted.indexOf("#") > -1? "   #":"&nbsp";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                  col = 7;
                }
                else if(recType.equals("F") & gpny.equals("1"))
                {
                     // Final marks for gpny 1 go to cell 8. Gpny 2, 3, 4 and 6 all share cell 15,
                     // so on one line the record read last wins.
                     switch (gradeDisplay[2])
                    {
                    case "Y":
                      break;
                    default:
                      markAdjusted = "&nbsp";
                      break;
                    }
                  col = 8;
                }
                else if(recType.equals("F") & gpny.equals("2"))
                {
                     switch (gradeDisplay[2])
                    {
                    case "Y":
                      break;
                    default:
                      markAdjusted = "&nbsp";
                      break;
                    }
                  col = 15;
                }
                else if(recType.equals("P") & recPeriod.equals("3"))
                  col = 9;
                else if(recType.equals("P") & recPeriod.equals("4"))
                  col = 10;
                else if(recType.equals("P") & recPeriod.equals("5"))
                  col = 10;
                else if(recType.equals("E") & recPeriod.equals("3"))
                  col = 11;
                else if(recType.equals("E")&recPeriod.equals("4"))
                  col = 12;
                else if(recType.equals("S") & gpny.equals("3"))
                {
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = markAdjusted.indexOf("#") > -1? "   #":"&nbsp";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                  col = 13;
                }
                else if(recType.equals("S")&gpny.equals("4"))
                {
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = markAdjusted.indexOf("#") > -1? "   #":"&nbsp";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                  col = 14;
                }
                else if(recType.equals("S") & gpny.equals("6"))
                {
                    // A gpny-6 semester record always leaves "&nbsp" in cell 14, because every
                    // switch path keeps the blank. It also writes "  ***" into cell 13. Records
                    // are sorted by gpny, so a gpny-3 semester mark on the same line is written
                    // first and then replaced.
                    markAdjusted = "&nbsp";
                    col = 14;
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = "&nbsp";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                    rowData[13] = "  ***";
                }
                else if(recType.equals("F") & gpny.equals("3"))
                {
                     switch (gradeDisplay[2])
                    {
                    case "Y":
                      break;
                    default:
                      markAdjusted = "&nbsp";
                      break;
                    }
                  col = 15;
                }
                else if(recType.equals("F") & gpny.equals("4"))
                {
                     switch (gradeDisplay[2])
                    {
                    case "Y":
                      break;
                    default:
                      markAdjusted = "&nbsp";
                      break;
                    }
                  col = 15;
                }
                else if(recType.equals("F") & gpny.equals("6"))
                {
                     switch (gradeDisplay[2])
                    {
                    case "Y":
                      break;
                    default:
                      markAdjusted = "&nbsp";
                      break;
                    }
                  col = 15;
                }
              }

              // For district "058", any mark containing "*" shrinks to just "*" after the switch
              // rules above have run. For example, "  85*" becomes "*". The district is compared
              // without trimming.
              if( getDistrict().equals("058") && (markAdjusted.indexOf("*") > -1) )
                markAdjusted = "*";


              // When two records on one line map to the same cell, the later record's mark
              // replaces the earlier one.
              rowData[col] =markAdjusted;
               numeric=null;
               alpha=null;
               period=null;
               course=null;
               teacher=null;
               recType=null;
               recPeriod=null;
               gpny=null;

        }
             // The last line is completed after the loop. It is added only when the result set has
             // at least one row, so a student with no records gets no line from this pass.
             rowData[0] =tmpPeriod;
             rowData[1] =tmpCourse;
             if (schedType.equals("6"))
              rowData[13] =tmpTeacher;
             else if (schedType.equals("9"))
              rowData[11] =tmpTeacher;
             else if (schedType.equals("8"))
              rowData[11] =tmpTeacher;
             else if (schedType.equals("4"))
              rowData[16] =tmpTeacher;
         if (rs.last()) grades.addElement(rowData);
        if(rs != null)  { rs.close(); rs = null; }
        if(pstmt != null) { pstmt.close(); pstmt = null; }
        // second pass for sections held only in semesters 3 and 4
        if (schedType.equals("8"))
        {
              // The subquery keeps sections whose resource row has semester 3 or 4 set to 'Y' and
              // neither resemester nor resemester2 set to 'Y'. It adds two parameters.
              schedEight = "";
              if (schedType.equals("8"))
                schedEight = " and grsection in (select distinct resection from resource where reyear = ? and "
                +"redistrict = ? and (resemester3 = 'Y' or resemester4 = 'Y') and (resemester != 'Y' AND "
                +"resemester2 != 'Y')) ";
              else schedEight = "";
            // Unlike the first pass, this query orders by period before gpny within a course.
            pstmt = dlink.prepareStatement("SELECT grcorlocal, grrectype,grrecperiod,grteacher,grtotgp, "
            + "grmark, grperiod, grgpny FROM grades WHERE grdistrict = ? AND grschyear = ? AND grsidno = ? " + schedEight
            + "ORDER BY grcorlocal asc, grperiod, grgpny, grrectype desc, grrecperiod",true);

            // Parameters 4 and 5 feed the subquery's reyear and redistrict.
            pstmt.setString(1,getDistrict());
            pstmt.setString(2,getYear());
            pstmt.setString(3,getSidno());
            pstmt.setString(4,getYear());
            pstmt.setString(5,getDistrict());

            //Execute the query
            rs = pstmt.executeQuery();


// loop though the result using next()
            period    = null;
            course    = null;
            alpha     = null;
            numeric   = null;
            teacher   = null;
            recType   = null;
            recPeriod = null;
            tmpRecPeriod= 0;
            gpny = null;
            tmpPeriod = "&nbsp";
            tmpCourse = "&nbsp";
            tmpTeacher = "&nbsp";
            tmpGpny = "&nbsp";
            intGpny = 0;
            isOneSemester = false;
            breakLine = false;
            rowData   =null;
            markAdjusted="";
            col = 0;
rowData = new String[17];
                   for(int i=0; i < 17; i++)
                  rowData[i] ="&nbsp";
            rs.beforeFirst();
          while (rs.next())
             {
               try
               {
                 period      = rs.getString("grperiod");
                 course      = rs.getString("grcorlocal");
                 numeric     = rs.getString("grtotgp");

                 alpha       = rs.getString("grmark");
                 teacher     = rs.getString("grteacher");

                 recType     = rs.getString("grrectype");
                 recPeriod   = rs.getString("grrecperiod");
                 tmpRecPeriod= rs.getInt("grrecperiod");
                 gpny        = rs.getString("grgpny").trim();
               }
               catch(NullPointerException e){continue;}

              course = (course != null)?course.trim():"";
              numeric = (numeric != null)?numeric.trim():"";
              alpha   = (alpha != null)?alpha.toUpperCase().trim():"";
              teacher = (teacher != null)?teacher.toUpperCase().trim():"";
              recPeriod = (recPeriod != null)?recPeriod:"";
              teacher = (teacher.indexOf(" ") > -1)?teacher.substring(0,teacher.indexOf(" ")+2)+".":teacher;
              markAdjusted = "";
              if( alpha.indexOf("*") > -1) attendViolation = true;
              if( alpha.indexOf("#") > -1) districtViolation = true;
              if( alpha.indexOf("@") > -1) examViolation = true;


              markAdjusted = numeric+alpha;
              while(markAdjusted.length() < 4)
                markAdjusted = "  " + markAdjusted;

                  // Same mark building and padding as the first pass, for example "P" becomes "
                  // P" outside district "001".
                  if(alpha.length() > 0 && "SNUWRIP".indexOf(alpha) > -1  && !getDistrict().trim().equals("001"))
                  {
                      markAdjusted = alpha;
                      while(markAdjusted.length() < 4)
                      markAdjusted = " " + markAdjusted;
                  }

             if(tmpCourse.equalsIgnoreCase("&nbsp"))
             {
               isOneSemester = isOneSemester(getGrade(),course);
               rowData = new String[17];
               for(int i=0; i < 17; i++)
                {rowData[i] ="&nbsp";}
               tmpCourse  = course;
               tmpGpny    = gpny;
               if (isOneSemester)
               {
                  try{intGpny = Integer.parseInt(gpny);}
                  catch(NumberFormatException nfe){intGpny = 0;}
                  if (!schedType.equals("4") & intGpny > 3)
                      breakLine  = false;
                  else
                      breakLine  = true;

               }
               else
                  breakLine  = false;
             }
             else if (!course.equalsIgnoreCase(tmpCourse))
             {
                 // When the course changes in this pass, the held teacher goes to cell 11, since
                 // this block only runs for schedule "8".
                 isOneSemester = isOneSemester(getGrade(),course);
                 rowData[0] =tmpPeriod;
                 rowData[1] =tmpCourse;
                 if (schedType.equals("9"))
                  rowData[11] =tmpTeacher;
                 else if (schedType.equals("8"))
                  rowData[11] =tmpTeacher;
                 grades.addElement(rowData);
                 rowData = new String[17];
                 for(int i=0; i < 17; i++)
                  rowData[i] ="&nbsp";
                 tmpCourse  = course;
                 tmpGpny    = gpny;
                 if (isOneSemester)
                 {
                  try{intGpny = Integer.parseInt(gpny);}
                  catch(NumberFormatException nfe){intGpny = 0;}
                  if (!schedType.equals("4") & intGpny > 3)
                      breakLine  = false;
                  else
                      breakLine  = true;
                 }
                 else
                  breakLine  = false;
               }
               else if(isOneSemester & breakLine)
               {
                  try{intGpny = Integer.parseInt(gpny);}
                  catch(NumberFormatException nfe){intGpny = 0;}
                  // Same splitting rule as the first pass: for a one-semester course, the first
                  // record with gpny above 3 moves to a new line.
                  if (!schedType.equals("4") & intGpny > 3)
                  {
                     rowData[0] =tmpPeriod;
                     rowData[1] =tmpCourse;
                     if (schedType.equals("6"))
                      rowData[13] =tmpTeacher;
                     else if (schedType.equals("9"))
                      rowData[11] =tmpTeacher;
                     grades.addElement(rowData);
                     rowData = new String[17];
                     for(int i=0; i < 17; i++)
                      rowData[i] ="&nbsp";
                     tmpCourse  = course;
                     breakLine  = false;
                  }
                  else if(schedType.equals("4")&!gpny.equals(tmpGpny))
                  {
                     rowData[0] =tmpPeriod;
                     rowData[1] =tmpCourse;
                     rowData[16] =tmpTeacher;
                     grades.addElement(rowData);
                     rowData = new String[17];
                     for(int i=0; i < 17; i++)
                      rowData[i] ="&nbsp";
                     tmpCourse  = course;
                     breakLine  = false;
                  }
               }
             // As in the first pass, exam records do not change the held period or teacher.
             if(!recType.equals("E"))
             {
               tmpTeacher = teacher;
               tmpPeriod  = period;
             }

              col = 0;
              // Semesters 3 and 4 reuse the first-pass cells on separate lines: P5 to 2, P6 to 3,
              // E3 to 4, S1 to 5, P7 to 6, P8 to 7, E4 to 8, S2 to 9, F1 to 10. Any other record
              // falls to cell 0.
              if(schedType.equals("8"))
              {
                if (recType.equals("P") & recPeriod.equals("5"))
                  col = 2;
                else if(recType.equals("P") & recPeriod.equals("6"))
                  col = 3;
                else if(recType.equals("E") & recPeriod.equals("3"))
                  col = 4;
                else if(recType.equals("S") & recPeriod.equals("1"))
                {
                    // The semester switch works as in the first pass: "N" hides the mark unless it
                    // contains "#".
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = markAdjusted.indexOf("#") > -1? "   #":"&nbsp;";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                  col = 5;
                }
                else if(recType.equals("P") & recPeriod.equals("7"))
                  col = 6;
                else if(recType.equals("P") & recPeriod.equals("8"))
                  col = 7;
                else if(recType.equals("E")&recPeriod.equals("4"))
                  col = 8;
                else if(recType.equals("S") & recPeriod.equals("2"))
                {
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = markAdjusted.indexOf("#") > -1? "   #":"&nbsp;";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                  col = 9;
                }
                else if(recType.equals("F") & recPeriod.equals("1"))
                {
                     // Final marks are blanked unless the final switch is "Y".
                     switch (gradeDisplay[2])
                    {
                    case "Y":
                      break;
                    default:
                      markAdjusted = "";
                      break;
                    }
                  col = 10;
                }

              }
             else if(schedType.equals("9"))
              {
                if (recType.equals("P") & recPeriod.equals("1"))
                  col = 2;
                else if(recType.equals("P") & recPeriod.equals("2"))
                  col = 3;
                else if(recType.equals("E") & recPeriod.equals("1"))
                  col = 4;
                else if(recType.equals("S") & recPeriod.equals("1"))
                {
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = markAdjusted.indexOf("#") > -1? "   #":"&nbsp";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                  col = 5;
                }
                else if(recType.equals("P") & recPeriod.equals("4"))
                  col = 6;
                else if(recType.equals("P") & recPeriod.equals("5"))
                  col = 7;
                else if(recType.equals("E")&recPeriod.equals("2"))
                  col = 8;
                else if(recType.equals("S") & recPeriod.equals("2"))
                {
                    switch (gradeDisplay[1])
                    {
                    case "B":
                      break;
                    case "N":
                      markAdjusted = markAdjusted.indexOf("#") > -1? "   #":"&nbsp";
                      break;
                    case "Y":
                    default:
                      break;
                    }
                  col = 9;
                }
                else if(recType.equals("F") & recPeriod.equals("1"))
                {
                     switch (gradeDisplay[2])
                    {
                    case "Y":
                      break;
                    default:
                      markAdjusted = "";
                      break;
                    }
                  col = 10;
                }
              }

              // Same district "058" rule as the first pass, applied before the mark is written.
              if( getDistrict().equals("058") && (markAdjusted.indexOf("*") > -1) )
                markAdjusted = "*";


              rowData[col] =markAdjusted;
               numeric=null;
               alpha=null;
               period=null;
               course=null;
               teacher=null;
               recType=null;
               recPeriod=null;
               gpny=null;

        }
             rowData[0] =tmpPeriod;
             rowData[1] =tmpCourse;
             if (schedType.equals("9"))
              rowData[11] =tmpTeacher;
             else if (schedType.equals("8"))
              rowData[11] =tmpTeacher;
         // This line is stored only when the second query returned rows.
         if (rs.last()) grades.addElement(rowData);
        if(rs != null)  { rs.close(); rs = null; }
        if(pstmt != null) { pstmt.close(); pstmt = null; }
        }
      }
      catch (Exception  e)
      {
        // Any failure in the grade queries is printed, and the method returns the rows stored so
        // far. For example, a null schedType throws at its first equals and yields an empty
        // vector.
        e.printStackTrace();
      }
      finally
      {
        if(rs != null)  try { rs.close(); rs = null; } catch(Exception ex) {}
        if(pstmt != null) try { pstmt.close(); pstmt = null; } catch(Exception ex) {}
      }

      // Callers get a Vector of String[17] rows, possibly empty; this method never returns null.
      return grades;
  }
   /**
    * Returns true only when the first matching COURSES row has cosemesters equal to "1", in any
    * case. No row, a null column, or any exception gives false.
    */
   public boolean isOneSemester(String gradeLevel, String course)
  {

    Connection conn            = null;
    PreparedStatement pstmt    = null;
    ResultSet creditRs         = null;
    boolean oneSemester = false;
    int grd = 0;
    // A grade that does not parse counts as 0, which sends it to the exact-grade query below.
    try{grd=Integer.parseInt(gradeLevel.trim());} catch(NumberFormatException e){}
    try
    {
        // By default the lookup reads high school entries, matching rows whose district equals the
        // key, is null, or is empty.
        pstmt = dlink.prepareStatement("SELECT cocredit,cosemesters,cocomm,copdf FROM COURSES WHERE (codistrict=?"
                        + " or codistrict is null or codistrict='') and cocorlocal = ? AND cogdfrom >= '09'",true);
        pstmt.setString(1,getDistrict());
        pstmt.setString(2,course);
      // Below grade 9, the default statement is replaced by one that requires cogdfrom to equal
      // the grade. For example, grade "07" matches cogdfrom 7.
      if(grd < 9)
      {

           pstmt = dlink.prepareStatement("SELECT cocredit,cosemesters,cocomm,copdf FROM COURSES WHERE (codistrict=?"
                        + " or codistrict is null or codistrict='') and cocorlocal = ? AND cogdfrom = to_number(?, '00') ",true);
        pstmt.setString(1,getDistrict());
        pstmt.setString(2,course);
        pstmt.setString(3,gradeLevel);
      }

        // Runs whichever statement was prepared last.
        creditRs = pstmt.executeQuery();
      // grade 8 falls back to the high school course entries
      if(!creditRs.first() && grd == 8)
      {

           pstmt = dlink.prepareStatement("SELECT cocredit,cosemesters,cocomm,copdf FROM COURSES WHERE (codistrict=?"
                        + " or codistrict is null or codistrict='') and cocorlocal = ? AND cogdfrom >= '09'",true);
        pstmt.setString(1,getDistrict());
        pstmt.setString(2,course);
        creditRs = pstmt.executeQuery();
      }

      // Only the first row decides. The query has no ORDER BY, so when a district row and a
      // district-blank row both match, either one may be first.
      if (creditRs.first())
      {
        String semesters = creditRs.getString("cosemesters");
        semesters = (semesters == null)?"":semesters;
        if(semesters.equalsIgnoreCase("1")) oneSemester=true;
      }
        if(creditRs != null)  { creditRs.close(); creditRs = null; }
        if(pstmt != null) { pstmt.close(); pstmt = null; }
    }
    catch (Exception  e)
    {
    }
    finally
    {
      // Closes whatever the try block left open, including after a swallowed exception.
      if(creditRs != null)  try { creditRs.close(); creditRs = null; } catch(Exception ex) {}
      if(pstmt != null) try { pstmt.close(); pstmt = null; } catch(Exception ex) {}
    }

    return oneSemester;

 }

  public String getDistrict()
  {
    return district;
  }

  /**
   * Unlike the constructor, the setters do not scrub. For example, setDistrict(" 058") makes the
   * untrimmed "058" check in getGrades fail.
   */
  public void setDistrict(String district)
  {
    this.district = district;
  }

  public String getGrade()
  {
    return grade;
  }

  public void setGrade(String grade)
  {
    // The grade set here feeds both the switch range queries and isOneSemester's grade parsing.
    this.grade = grade;
  }

  public String getSchool()
  {
    return school;
  }

  public void setSchool(String school)
  {
    this.school = school;
  }

  public String getYear()
  {
    return year;
  }

  public void setYear(String year)
  {
    this.year = year;
  }

  public String getSidno()
  {
    return sidno;
  }

  public void setSidno(String sidno)
  {
    // The student id set here is what the grade queries in getGrades bind.
    this.sidno = sidno;
  }


}
