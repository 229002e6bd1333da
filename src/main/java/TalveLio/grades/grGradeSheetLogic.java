/*
 * Builds the data for a term grade sheet in two stages, both driven by a shared parameter map.
 * BuildTableData reads filter options from the map, queries the resource and courses tables for
 * matching sections, and keeps only rows whose schedule type and term flags fit the 4x4 or 2x8
 * display choice, returning a table of sections. BuildGradeSheetPrintData takes a section table
 * from the map under "SelectedSections", runs SectionTermGrades for each section through one
 * reused GradeManager, and joins their rows into one print table while writing report header
 * values back into the same map. Helpers look up staff display names, Thai grade descriptions,
 * year and date formats, and a timestamp for the output file name.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.siSwitches;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class grGradeSheetLogic
{
  /**
   * Reads every option from the map and never throws. A failed cast or a missing Boolean is caught
   * and leaves that option at its default, so the query still runs with whatever values were read.
   */
  public static PamsData BuildTableData(Connection con, HashMap hash, secAdd sa){
    PamsData tableData = new PamsData();
    PCLDataLink dLink = new PCLDataLink(con);
    
    // GetDebug always returns true, so this entry is logged on every call.
    if(GetDebug()){
      miscLogFile.log(sa.getUserName(), "grGradeSheetLogic", "Inside the BuildTableData().");
    }
    
    // build the header
    Vector header = new Vector();
    // Header keys are in the same order as the values added to each row below. The course column
    // holds the long course name instead of the code when useLongName is set.
    header.addElement("reschool");
    header.addElement("reteacher");
    header.addElement("reperiod");
    header.addElement("reroom");
    header.addElement("recourse");
    header.addElement("regrade");
    header.addElement("resection");

    // initialize data structure
    Vector data = new Vector();

    String Year           = "";
    String District       = "";
    String School         = "";
    String SchoolList     = "";
    String CourseGrades   = "";
    String PeriodList       = "";
    String Display4x4     = "";
    String Display2x8    = "";
    Date   TestDate       = null;
    String version        = "";
    boolean remoteCourses = false;
    boolean useLongName   = false;

    // A missing flag unboxes null and throws a NullPointerException, which is caught and turns
    // into false.
    try {useLongName = (Boolean)hash.get("useLongName");}
    catch (Exception ex) { useLongName = false; }

    String userLang = StringUtil.scrub((String)hash.get("userLang"));
    if (userLang.isEmpty()) userLang = "en";

    String courseLang = StringUtil.scrub((String)hash.get("courseLang"));
    if (courseLang.isEmpty()) courseLang = "en";

    try{
      Year             = StringUtil.scrub((String)hash.get("year"));
      District         = StringUtil.scrub((String)hash.get("district"));
      School           = StringUtil.scrub((String)hash.get("school"));
      // SchoolList comes from the same "school" value and is split on commas below, so one entry
      // or several become an IN filter.
      SchoolList       = StringUtil.scrub((String)hash.get("school"));
      CourseGrades     = StringUtil.scrub((String)hash.get("courseGrade"));
      PeriodList         = StringUtil.scrub((String)hash.get("period"));
      Display4x4   = StringUtil.scrub((String)hash.get("Display4x4"));
      // "All" or empty means no term filter. Otherwise only the first character is kept, so "2nd"
      // becomes "2" and is compared against "1" to "4" further down.
      if(Display4x4.equalsIgnoreCase("All") || Display4x4.equals("")){Display4x4="";}else{Display4x4 = Display4x4.substring(0,1);}
      Display2x8   = StringUtil.scrub((String)hash.get("Display2x8"));
      // "Both" or empty means no term filter. Otherwise the first character is kept, and only "1"
      // and "2" can match rows later.
      if(Display2x8.equalsIgnoreCase("Both") || Display2x8.equals("")){Display2x8="";}else{Display2x8 = Display2x8.substring(0,1);}
      TestDate         = (Date)hash.get("asofDate");
      version          = StringUtil.scrub((String)hash.get("version"));
      try{remoteCourses  = (Boolean)hash.get("remoteCourses");}catch(Exception ex){remoteCourses = false;}
    } catch (Exception e) {
      // If a cast fails partway, the fields after it keep their empty defaults and the method
      // carries on with them.
      miscLogFile.logStackTrace(sa.getUserName(), "grGradeSheetLogic", "Error in the BuildTableData() getting the setup box options: ", e.getStackTrace());
    }

    // get human resource data for name by User Lang
    Map hrMap = getHumanResource(sa, dLink, District, userLang);

    // get the list of grade descriptions
    PamsData gradesPD = getGradeDescriptions(sa, dLink);

    try {
       // build the SQL string here based on the options
        Vector params = new Vector();
        // An empty list leaves out its IN clause entirely, so no schools selected means every
        // school in the district.
        Vector schoolValues = splitList(SchoolList);
        Vector gradeValues = splitList(CourseGrades);
        Vector periodValues = splitList(PeriodList);
        String querystrSQL="SELECT distinct redistrict, reschool, reteacher, restaffnum, reperiod, reroom, recourse, regrade, resection, resemester, resemester2, resemester3, resemester4 ";
        if(useLongName){querystrSQL+=", cnname ";}
        querystrSQL+=" from resource, courses ";
        // The language parameter is added before year and district because its placeholder sits in
        // the join, earlier in the SQL text than the WHERE clause. Parameters must be added in the
        // same order as their placeholders.
        if(useLongName){querystrSQL+="LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) "; params.addElement(courseLang);}
        querystrSQL+="WHERE reyear = ? " + "AND redistrict = ? ";
        params.addElement(Year);
        params.addElement(District);
        if(!schoolValues.isEmpty()){ querystrSQL+="and reschool in (" + placeholders(schoolValues.size()) + ") "; params.addAll(schoolValues); }
        if(!gradeValues.isEmpty()){  querystrSQL+="and regrade in (" + placeholders(gradeValues.size()) + ") "; params.addAll(gradeValues); }
        if(!periodValues.isEmpty()){ querystrSQL+="and reperiod in (" + placeholders(periodValues.size()) + ") "; params.addAll(periodValues); }
        // Unless remote courses are wanted, a section is kept only when its revoc district and
        // school are null or equal to its own.
        if(!remoteCourses)querystrSQL+="and (redistrict = revocdistrict or revocdistrict is null) and (reschool = revocschool or revocschool is null) ";
        // The SQL AND binds tighter than OR, so the grade test reads: numeric grade equals
        // cogdfrom, or both are 9 or more. For example, grade "10" matches a course whose cogdfrom
        // is 9 or 12. At least one REGP column must be positive.
        querystrSQL+="and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) ";
        querystrSQL+="ORDER BY reteacher, reperiod, resection";
      
        System.out.println("grGradeSheetLogic.BuildTableData()>>> "+querystrSQL);

      PreparedStatement pstmt = dLink.prepareStatement(querystrSQL, false);
      // Every parameter is bound as a string; JDBC indexes start at 1.
      for(int p = 0; p < params.size(); p++){
        pstmt.setString(p + 1, (String)params.elementAt(p));
      }
      ResultSet rs = pstmt.executeQuery();
      
      if(rs != null)
      {
        // Caches the schedule type per school plus displayed grade, so siSwitches is built once
        // per pair rather than once per row. Under country TH the key and the grade passed to
        // siSwitches are the converted description.
        HashMap SchedType = new HashMap();
        while(rs.next())
        {
          Vector row = new Vector();

          String reSchool = StringUtil.scrub(rs.getString("reschool"));
          row.addElement(reSchool);
          row.addElement(_formatName(hrMap, StringUtil.scrub(rs.getString("restaffnum")), StringUtil.scrub(rs.getString("reteacher"))));
          row.addElement(StringUtil.scrub(rs.getString("reperiod")));
          row.addElement(StringUtil.scrub(rs.getString("reroom")));
          if(useLongName){
            String longname = StringUtil.scrub(rs.getString("cnname"));
            if(longname.isEmpty())longname = StringUtil.scrub(rs.getString("recourse"));
            row.add(longname);
            }
          else row.add(StringUtil.scrub(rs.getString("recourse")));
          String tempGrd = StringUtil.scrub(rs.getString("regrade"));
          // For country TH, the grade code is replaced by its description in the user's language.
          tempGrd = (sa.getCountry().equalsIgnoreCase("TH"))?getGradeDesc(gradesPD,userLang,tempGrd):tempGrd;
          row.addElement(tempGrd);
          row.addElement(StringUtil.scrub(rs.getString("resection")));

          // get the section type to see if it matches the filter options
          String schedule = "";
          if(SchedType.containsKey(reSchool+tempGrd)){
            schedule = StringUtil.scrub((String)SchedType.get(reSchool+tempGrd));
          }else{
            siSwitches switches = new siSwitches(con, District, reSchool, Year, tempGrd);
            schedule = switches.getScheduleType();
            SchedType.put(reSchool+tempGrd,schedule);
          }

          // 4x4 checks
          if( (schedule.equals("4")|schedule.equals("8")) & (Display4x4.equals("")) )
          {
            // Schedule types "4" and "8" count as 4x4. With no term filter, every such row is
            // kept.
            data.addElement(row.clone());
          }
          else if( (schedule.equals("4")|schedule.equals("8")) & !(Display4x4.equals("")) )
          {
            // With a term filter, a row is kept only when the matching term column is "Y". For
            // example, filter "3" checks resemester3; any other character keeps nothing.
            if(     (Display4x4.equals("1") && StringUtil.scrub(rs.getString("resemester")).equalsIgnoreCase("Y")))  data.addElement(row.clone());
            else if((Display4x4.equals("2") && StringUtil.scrub(rs.getString("resemester2")).equalsIgnoreCase("Y"))) data.addElement(row.clone());
            else if((Display4x4.equals("3") && StringUtil.scrub(rs.getString("resemester3")).equalsIgnoreCase("Y"))) data.addElement(row.clone());
            else if((Display4x4.equals("4") && StringUtil.scrub(rs.getString("resemester4")).equalsIgnoreCase("Y"))) data.addElement(row.clone());
          }

          // 2x8 checks
          else if( !(schedule.equals("4")|schedule.equals("8")) & (Display2x8.equals("")) )
          {
            // Any other schedule type, including an empty one, is treated as 2x8. With no filter,
            // every such row is kept.
            data.addElement(row.clone());
          }
          else if( !(schedule.equals("4")|schedule.equals("8")) & !(Display2x8.equals("")) )
          {
            // Only terms 1 and 2 are checked, so a 2x8 filter of any other character drops every
            // such row.
            if( (Display2x8.equals("1") && StringUtil.scrub(rs.getString("resemester")).equalsIgnoreCase("Y")))       data.addElement(row.clone());
            else if((Display2x8.equals("2") && StringUtil.scrub(rs.getString("resemester2")).equalsIgnoreCase("Y"))) data.addElement(row.clone());
          }

        }// end while
        rs.close();
        pstmt.close();

      } // end if    

    }// end try block
    catch (Exception sqle)
    {
      // After a failure, the rows collected so far are still set and returned.
      miscLogFile.logStackTrace(sa.getUserName(), "grGradeSheetLogic", "Error in the BuildTableData() gathering the table data: ", sqle.getStackTrace());
    }

    tableData.set_HEADER(header);
    tableData.set_ROWS(data);
    tableData.sortData(1);
    return tableData;
    
  }// end method


  /**
   * Trims each comma-separated piece and drops blank ones. For example, "A, ,B" gives [A, B], and
   * an empty string gives an empty vector.
   */
  private static Vector splitList(String list){
    Vector values = new Vector();
    String[] parts = StringUtil.scrub(list).split(",");
    for(int i = 0; i < parts.length; i++){
      String value = parts[i].trim();
      if(!value.isEmpty()) values.addElement(value);
    }
    return values;
  }

  /**
   * For example, count 3 gives "?,?,?". Callers only call this with a non-empty list.
   */
  private static String placeholders(int count){
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < count; i++){
      if(i > 0) sb.append(",");
      sb.append("?");
    }
    return sb.toString();
  }

  /**
   * Loads the "sponsor_gds" list, names its columns Code and Comment, and inserts a blank row at
   * index 0. That row's code " " trims to empty, so an empty grade matches it and yields an empty
   * description.
   */
  private static PamsData getGradeDescriptions(secAdd sa, PCLDataLink con){
        PamsData pd=new PamsData();

        manReader mr = new manReader(sa,con);
        pd = mr.getPamsData("sponsor_gds");

        Vector headerV=new Vector(1,1);
        headerV.addElement("Code");
        headerV.addElement("Comment");
        pd.set_HEADER(headerV);
        Vector r=new Vector();
        r.addElement(" ");
        r.addElement("");
        pd.get_ROWS().insertElementAt(r,0);

        return pd;
  }

  // the grade comment holds the Thai description before the first "G"
  // and the English description from the "G" onwards
  private static String getGradeDesc(PamsData gradesPD, String userLang, String grade){
    // Returns the input grade only when the table cannot be positioned or has no rows. When rows
    // exist but none match, value is reset to "" after each miss, so the result is "".
    String value = grade;

	  try{
		  if(gradesPD.beforeFirst()){
			  while(gradesPD.next()){

				  value = (gradesPD.getString("Code")!=null)?gradesPD.getString("Code").trim():"";
				  if(value.equals(grade)){
					  value = (gradesPD.getString("Comment")!=null)?gradesPD.getString("Comment").trim():"";
					  // For a comment "xxG1", a TH user gets substring(0,2) = "xx" and anyone else
					  // gets "G1". With no "G", indexOf returns -1 and substring throws; value
					  // already holds the whole comment, which is then returned.
					  int index = (userLang.equalsIgnoreCase("TH"))?0:value.indexOf("G");
					  int end = (userLang.equalsIgnoreCase("TH"))?value.indexOf("G"):value.length();
					  value = value.substring(index, end);
				  return value;
				  }
          value = "";
			  }
		  }
	  }catch(Exception ex){
		  // On any error, whatever value held at that moment is returned.
		  ex.printStackTrace();
	  }

	  return value;

  }// end method

  /**
   * Falls back to the resource teacher name when the staff id is absent from the map or maps to an
   * empty name.
   */
  private static String _formatName(Map hrMap, String id, String name){
    String fname = name;

    fname = (String)hrMap.get(id);
    if(fname==null) fname = name;
    else if(fname.isEmpty()) fname = name;

    return fname;
  }

  /**
   * Builds a map from trimmed staff id to an upper-cased name. It covers district staff with no
   * leave date or a leave date after today.
   */
  private static HashMap getHumanResource(secAdd sa,PCLDataLink dLink, String district, String userLang){
    HashMap hrMap = new HashMap();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    manReader mr = new manReader(dLink);
    Vector codes = mr.getVector("title");

    try{
      pstmt = dLink.prepareStatement("SELECT DISTINCT pesid, petitle, pefirstname, pelastname, pealiastitle, pealiasfname, pealiaslname from personalinfo "+
                                      "where pedistrict = ? "+
                                      "and (peleavedate is null or peleavedate > (SELECT CURRENT_DATE))",false);
      pstmt.setString(1, district);
      rs = pstmt.executeQuery();

      while(rs.next()){
        String id = (rs.getString("pesid")!=null)?rs.getString("pesid").trim():"";
        String title = (rs.getString("petitle")!=null)?rs.getString("petitle").toUpperCase().trim():"";
        String fname = (rs.getString("pefirstname")!=null)?rs.getString("pefirstname").toUpperCase().trim():"";
        String lname = (rs.getString("pelastname")!=null)?rs.getString("pelastname").toUpperCase().trim():"";

        // For TH users, each alias field replaces its normal field only when the alias is not
        // null.
        if(userLang.equalsIgnoreCase("TH")){
          title = (rs.getString("pealiastitle")!=null)?rs.getString("pealiastitle").toUpperCase().trim():title;
          fname = (rs.getString("pealiasfname")!=null)?rs.getString("pealiasfname").toUpperCase().trim():fname;
          lname = (rs.getString("pealiaslname")!=null)?rs.getString("pealiaslname").toUpperCase().trim():lname;
        }

        if(sa.getCountry().equalsIgnoreCase("TH")){
          String description = "";
          for(int i=0;i<codes.size();i++){
            String code = StringUtil.scrub((String)codes.elementAt(i));

            if(code.indexOf(" ") >= 0) {
              description = code.substring(code.indexOf(" ")+1, code.length());
              code = code.substring(0, code.indexOf(" "));
            }

            code = code.trim();

            if(code.equals(title)) break;
            else description = "";
          }// end for

          title = (description.isEmpty())?title:description;

          // Country TH stores first name then last name.
          if(userLang.equalsIgnoreCase("TH")) hrMap.put(id, fname+" "+lname);
          else hrMap.put(id, fname+" "+lname);
        }else{ //other country
          // Other countries store last name first, for example "LNAME FNAME".
          hrMap.put(id, lname+" "+fname);
        }

      }// end while

      // On success both handles are closed and nulled, so the finally block skips them. It only
      // closes them after an exception.
      rs.close(); rs=null;
      pstmt.close(); pstmt=null;

    }catch(SQLException pe){
      pe.printStackTrace();
    }finally{
      if(rs!=null){
        try{rs.close(); rs=null;}catch(Exception ex1){}
      }
      if(pstmt!=null){
        try{pstmt.close(); pstmt=null;}catch(Exception ex2){}
      }
    }// end finally

    // After an SQL failure, the partly filled map is returned. Missing ids fall back to the
    // resource teacher name in _formatName.
    return hrMap;
  }// end method getHumanResource


  /**
   * Mutates the caller's map: header keys, file name, isSped and is504 objects, and the first
   * section's parameters are all written into it. Progress is tracked by the uuid value
   * throughout.
   */
  public static PamsData BuildGradeSheetPrintData(Connection con, HashMap hash, secAdd sa){

    PamsData PrintData = new PamsData();
    PrintData.set_ROWS(new Vector());
    String Year      = "";
    String District  = "";
    String version   = "";
    PamsData tableData = new PamsData();
    String userLang = StringUtil.scrub((String)hash.get("userLang"));
    if (userLang.isEmpty()) userLang = "en";

    String courseLang = StringUtil.scrub((String)hash.get("courseLang"));
    if (courseLang.isEmpty()) courseLang = "en";


    PCLDataLink dlink = new PCLDataLink(con);
    String uuid = (String) hash.get("uuid");

    ProgressLogic logic = new ProgressLogic();
    HashMap logicParam = new HashMap();

    String username = sa.getUserName();
    logicParam.put("username",username);
    logicParam.put("programname", "grGradeSheetLogic");
    logicParam.put("uuid", uuid);
    logicParam.put("status","Loading students");
    logicParam.put("year",(String)hash.get("year"));
    logicParam.put("district",(String)hash.get("district"));
    logicParam.put("school",(String)hash.get("school"));

    // Creates the progress entry that isCancelled, setCount and stop find later by the same uuid.
    logic.start(dlink, logicParam);

    int count = 0;

    try{
      Year        = StringUtil.scrub((String)hash.get("year"));
      District    = StringUtil.scrub((String)hash.get("district"));
      version     = StringUtil.scrub((String)hash.get("version"));
      // If SelectedSections is missing, tableData becomes null. tableData.first() then throws, the
      // outer catch logs it, and an empty print table is returned.
      tableData   = (PamsData)hash.get("SelectedSections");

    }catch(Exception e){
      miscLogFile.logStackTrace(sa.getUserName(), "grGradeSheetLogic", "Error in the BuildGradeSheetPrintDatas() getting the setup box options: ", e.getStackTrace());
    }

    // set the parameters to print the header of the grade sheet
    hash.put("Header.Title",userLang.equalsIgnoreCase("TH")?"ใบรายงานผลคะแนนรายวิชา":"Current Recorded Term Grades");
    // These defaults can be overwritten when the first section's parameters are merged in below.
    hash.put("Header.SubTitle", "All Courses");
    hash.put("Header.BottomLeft","All Teachers");
    hash.put("Header.MiddleRight","Period: All");
    hash.put("Header.BottomRight","Section: All");

    //record date will always be todays date
    getFormatRecordDate(hash, sa, userLang, Year);

    // The stamp makes each generated file name differ from earlier runs.
    hash.put("FileName", "TermGrades"+BuildStamp(con)+".pdf");

    // attach the isSped and is504 objects to the parameters
    SimpleDateFormat sqlDateFormatter = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss-SSS");
    miscLogFile.log(sa.getUserName(), "grGradeSheetLogic", "begin print data:"+sqlDateFormatter.format(new Date()));
    // Placed in the map that is handed to every SectionTermGrades below.
    isSped isSped = new isSped(new java.util.Date(),con,"");
    is504  is504  = new is504(new java.util.Date(),con,District);
    hash.put("isSped",isSped);
    hash.put("is504",is504);
    
    try{

      if(tableData.first()){
        int sectionCount = tableData.getRowCount();
        // One GradeManager is built from the first row's school and then re-pointed for each
        // section. beforeFirst is needed because first() already moved to row 1, and next() would
        // otherwise start at row 2.
        GradeManager gradeManager = new GradeManager(con,District,StringUtil.scrub(tableData.getString("reschool")),Year,sa.getUserName(),"(WG)",version);
        tableData.beforeFirst();
        boolean firstRow = true;
        while(tableData.next()){

          // report progress on the number of sections processed and stop if cancelled
          count++;
          // Cancellation is checked only on every tenth section. For 25 sections, checks happen at
          // 10 and 20, and a cancel stops the loop before that section is processed.
          if(count%10 == 0){ // this checks every ten runs
            if(logic.isCancelled(dlink, uuid)){break;}
            logic.setCount(dlink, "Processing section "+count+" out of " + sectionCount,
                           count, sectionCount, uuid);
          }
          String Site        = StringUtil.scrub(tableData.getString("reschool"));
          String section      = StringUtil.scrub(tableData.getString("resection"));
          String courseName   = StringUtil.scrub(tableData.getString("recourse"));
          String teacherName  = StringUtil.scrub(tableData.getString("reteacher"));
          gradeManager.setEnvironment(District,Site,Year);
          gradeManager.setSection(section);

          String schoolName = "";
          // TH users get a fixed Thai label after the district and site codes instead of the
          // school name from gradeManager.
          schoolName = (userLang.equalsIgnoreCase("TH"))?District+Site+" "+"สถานศึกษาตัวอย่าง ":District+Site+" "+gradeManager.getSchoolName();
          SectionTermGrades sp = new SectionTermGrades(con,sa, hash, gradeManager, teacherName, courseName,true);

          // Only the first section sets the top-left title, the merged parameters and the table
          // header. Later sections' rows are assumed to share that column layout.
          if(firstRow){
            // set title data
            hash.put("Header.TopLeft",schoolName);

            // merge the parameters from the section document into the parameter hash
            hash.putAll(sp.getParameters());

            if(sa.getCountry().equals("TH")){
              // Country TH gets column labels in the course language.
              hash.put("Column_20", (courseLang.equalsIgnoreCase("TH"))?"ระดับชั้น":"Grd");
              hash.put("Column_21", (courseLang.equalsIgnoreCase("TH"))?"เลขที่  ":"Roster ID");
            }
            // header for table 1
            PrintData.set_HEADER(sp.getHeaderVector());
            firstRow = false;

          }

          // apply subDoc table to this table
          Vector Rows = sp.getDataVector();
          int Size = Rows.size();
          for(int i=0; i < Size; i++)
          {
            Vector row = (Vector)Rows.get(i);
            // Replaces the school name column at the index reported by the section. Rows whose
            // column 1 is empty are not added.
            row.removeElementAt(sp.getSchoolNameIndex());
            row.add(sp.getSchoolNameIndex(), schoolName);
            if(!(StringUtil.scrub((String)row.elementAt(1))).equals("")){
               PrintData.addRow(row);
            }
          }// end for loop

          sp = null;

        }// end while


        gradeManager = null;

      }else{
        // Reached only when the selected table has no rows; the print table stays empty.
        miscLogFile.log(sa.getUserName(), "grGradeSheetLogic", "No selected rows - the program should never enter this state.");
      } // end if

    }// end try block

    catch (Exception sqle)
    {
      miscLogFile.logStackTrace(sa.getUserName(), "grGradeSheetLogic", "Error in the BuildGradeSheetPrintDatas() gathering the data to print: ", sqle.getStackTrace());
    }

      // clean up resources
      if(hash.containsKey("gradeManager")){
          hash.remove("gradeManager");
          hash.put("gradeManager", "");
      }

      // A cancelled run is not stopped again here.
      if(!logic.isCancelled(dlink, uuid)){
        logic.stop(dlink, uuid);
      }

    miscLogFile.log(sa.getUserName(), "grGradeSheetLogic", "return print data:"+sqlDateFormatter.format(new Date()));

    return PrintData;
  }// end method
  //-----------------------------------------------------------------------

  private static String getThaiYear(String userLang, String year){
    String yr = StringUtil.scrub(year);

    try{
      if(!(yr.isEmpty())){
        yr = yr.substring(0,2);
        int intYear  = Integer.parseInt(yr);

        if(userLang.equalsIgnoreCase("TH")){
          intYear = 2543+intYear;
          yr = String.valueOf(intYear);
        }else{
          intYear = 2000+intYear;
          yr = String.valueOf(intYear);
        }

      }// end if for checking empty year
    }catch(Exception ex){
    }

    return yr;
  }


  /**
   * Sets Header.TopRight to today's date and Header.MiddleLeft to the school year. The format
   * depends on country and user language; countries other than TH get the year as passed, with no
   * conversion.
   */
  public static void getFormatRecordDate(HashMap hash, secAdd sa, String userLang, String year){

    DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, new Locale("th","th")) ;
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm a");
    SimpleDateFormat sdfThai_EP = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat sdfThai_BP = new SimpleDateFormat("dd/MMMMM/yyyy");

    String bdate = "";

    if(sa.getCountry().equalsIgnoreCase("TH")){

      if(userLang.equalsIgnoreCase("TH")){
        try{
          // Formatting then parsing with a date-only pattern drops the time of day before the long
          // Thai-locale format is applied.
          Date birthdate = sdfThai_BP.parse(sdfThai_BP.format(new Date()));
          bdate = df.format(birthdate);
        }catch(Exception ex){
          miscLogFile.logStackTrace(sa.getUserName(), "grGradeSheetLogic", "getFormatRecordDate(): ", ex.getStackTrace());
        }

        hash.put("Header.MiddleLeft","ปีการศึกษา "+getThaiYear(userLang, year));
      }else{
        try{ bdate = sdfThai_EP.format(new Date()); }catch(Exception ex){ miscLogFile.logStackTrace(sa.getUserName(), "grGradeSheetLogic", "getFormatRecordDate(): ", ex.getStackTrace()); }

        hash.put("Header.MiddleLeft","Year: "+getThaiYear(userLang, year));
      }
    }else{
      try{ bdate = sdf.format(new Date()); }catch(Exception ex){ miscLogFile.logStackTrace(sa.getUserName(), "grGradeSheetLogic", "getFormatRecordDate(): ", ex.getStackTrace()); }

      hash.put("Header.MiddleLeft","Year: "+year);
    }

    hash.put("Header.TopRight", bdate);

  }// end method

// use for build file name to make them unique
  public static String BuildStamp(Connection con)
  {
    String TimeStamp="";

    try {
        SimpleDateFormat dateform = new SimpleDateFormat();
        String dateformat = "MMddyyyyhhmmss";

        GregorianCalendar realDate = new GregorianCalendar();
        // Uses a 12-hour "hh" with no AM/PM marker. For example, 14:15:07 plus three seconds gives
        // hour 02, minute 15 and second 10 in the stamp.
        realDate.add(Calendar.SECOND, +3); //+3 to make different

        dateform.applyPattern(dateformat);
        TimeStamp = dateform.format(realDate.getTime());
        dateform = null;
    }catch (Exception ex) {  //do nothing
    }

    return TimeStamp;
   }

  /**
   * Always returns true, so every debug-guarded log call runs.
   */
  private static boolean GetDebug()
  {
    boolean debug = true;
    return debug;
  }// end method

}
