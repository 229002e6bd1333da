/*
 * Writes six comma-separated export files (students, staff, courses, classes, class rosters and
 * student groups) for one district, school year and school list. setupProgram normalises the
 * options from a HashMap, resolves the year and the schools, and hands a second HashMap to
 * exportInfo, which walks the selected file names in order. For each name it calls readdatabases
 * to run or reuse the needed queries. It then calls a display…results method that turns result
 * rows into column vectors shaped by buildtablevectors and writes them through exportVector.
 * Result sets, read flags, the course code map, staff ids and valid sections pass between steps at
 * fixed vector positions, so the file order matters.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;
import TalveLio.misc.StringUtil;
import java.io.File;
import java.sql.ResultSet;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.sql.PreparedStatement;
import TalveLio.misc.isInCodeStore;
import java.text.ParseException;
import TalveLio.misc.manReader;

/**
 * Keeps no fields: every run's settings, connection and intermediate results travel through
 * HashMaps and PamsData vectors, so one instance can serve several runs and each method depends
 * only on what it is handed.
 */
public class stScantronLogic
 {
   /**
    * Only logs the version; no export happens until setupProgram or exportInfo is called on the
    * instance.
    */
   public stScantronLogic()
    {
     System.out.println("IN stScantronLogic version:  " + getVersion());
    }

    /**
     * Runs the whole export during construction, but the PamsData from setupProgram is dropped, so
     * callers that need the error text or the exported rows must use the no-argument constructor
     * and call setupProgram themselves.
     */
    public stScantronLogic(HashMap inHM)
    {
     try
      {
       System.out.println("IN stScantronLogic version:  " + getVersion());
       setupProgram(inHM);
      }
     catch(Exception sconst)
      {
       sconst.printStackTrace();
      }
    }

    /**
     * Collects the run options, resolves the school year and the school list,
     * and hands the assembled settings to the export step.
     */
    public PamsData setupProgram(HashMap inHM)
    {
      // Stays null when an exception escapes before exportInfo returns, so callers of setupProgram
      // must handle a null result as well as an error PamsData.
      PamsData ePD = null;
      // These two vectors only ever hold an "error"/"data" pair for the early returns below; a
      // successful run returns the PamsData built by exportInfo instead.
      Vector headV = new Vector(1,1) ;
      Vector dataV = new Vector(1,1) ;

     try
      {
       PamsData pd = null;
       Vector filesselV = new Vector(1,1);
       Vector stuRptinfoV = new Vector(1,1);
       Vector staffRptinfoV = new Vector(1,1);
       Vector courseRptinfoV = new Vector(1,1);
       Vector classRptinfoV = new Vector(1,1);
       Vector stuClassRptinfoV = new Vector(1,1);
       Vector stuGrpRptinfoV = new Vector(1,1);
       Vector semRptinfoV = new Vector(1,1);
       PCLDataLink dlink = null;

       Date asofdateD = null;

       HashMap schnamesHM = new HashMap();
       boolean siteidfileReadBool = false;
       // debugBool is fixed true, so getSchools, getDistSchoolNames and readdatabases always print
       // their queries to the console.
       boolean debugBool = true;
       boolean activeOnlyBool = true;
       // With programmerTestBool fixed false, the branch at 141 always takes the export path from
       // inHM rather than the fixed test directory.
       boolean programmerTestBool = false;
       String schoolYearS = "";
       String schoolDistrictS = "";
       String schinlistS = "";

       // These grade bounds reach readdatabases unchanged; there a blank becomes -1 or 12, and any
       // other value is parsed with Integer.parseInt, so a non-numeric bound makes the student and
       // schedule queries end in an error reply.
       String stugdFromS = "-1";
       String stugdToS = "99";
       String asofdateS = "";

       // District code compared with each row's three-digit district; rows that match get leading
       // zeros removed from the exported student id through stripSidnoLeadZeros.
       String terrebonneDistS = "055";

       Vector siteidmapV = new Vector(1,1);

       Vector schoolsV = new Vector(1,1);
       Vector invalidTGrpsV = new Vector(1,1);

       // A non-empty map from the caller marks the site id mapping as already loaded, which stops
       // getSiteId from reading it again from the weboptions table.
       if(inHM.containsKey("siteidmapV") == true)
        {
         siteidmapV = (Vector) inHM.get("siteidmapV");
        }
       if(siteidmapV == null) { siteidmapV = new Vector(1,1); }
       if(siteidmapV.size() > 0){ siteidfileReadBool = true; } 

       //.. get the input values
       if(inHM.containsKey("year") == true)
        {
         // Each option is read with toString only when its key is present; absent keys keep the
         // defaults set above, and every value is trimmed before use.
         schoolYearS = inHM.get("year").toString();
        }
       if(schoolYearS == null) { schoolYearS = ""; }
       schoolYearS = schoolYearS.trim();

       if(inHM.containsKey("district") == true)
        {
         schoolDistrictS = inHM.get("district").toString();
        }
       if(schoolDistrictS == null) { schoolDistrictS = ""; }
       schoolDistrictS = schoolDistrictS.trim();

       if(inHM.containsKey("schools") == true)
        {
         schinlistS = inHM.get("schools").toString();
        }
       if(schinlistS == null) { schinlistS = ""; }
       schinlistS = schinlistS.trim();

       if(inHM.containsKey("stulowgd") == true)
        {
         stugdFromS = inHM.get("stulowgd").toString();
        }
       if(stugdFromS == null) { stugdFromS = ""; }
       stugdFromS = stugdFromS.trim();

       if(inHM.containsKey("stuhighgd") == true)
        {
         stugdToS = inHM.get("stuhighgd").toString();
        }
       if(stugdToS == null) { stugdToS = ""; }
       stugdToS = stugdToS.trim();

       if(inHM.containsKey("asofdateD") == true)
        {
         // The cast requires a java.util.Date; any other type throws, and the outer catch at 448
         // then makes this method return null.
         asofdateD = (Date) inHM.get("asofdateD");
        }
        
       //.. set the export path
       String exportpathS = "";
       
       if(programmerTestBool != true)
        {
         if(inHM.containsKey("exportpath") == true)
          {
           exportpathS = inHM.get("exportpath").toString();
          }
        }
       //.. programmer test
       else
        {
         exportpathS = "/tmp/";
        }
       if(exportpathS == null){ exportpathS = ""; }
       exportpathS = exportpathS.trim();
       // A blank path falls back to getExportPath, which returns an empty string, so without an
       // "exportpath" entry the path stays blank and exportVector writes no files at all.
       if(exportpathS.equals("") == true){ exportpathS = this.getExportPath(); }
       if(exportpathS == null){ exportpathS = ""; }
       exportpathS = exportpathS.trim();
       

       if(inHM.containsKey("activeOnlyBool") == true)
        {
         // Boolean.valueOf yields true only for the text "true" in any letter case; anything else,
         // including "yes" or "1", turns active-only filtering off.
         activeOnlyBool = Boolean.valueOf(inHM.get("activeOnlyBool").toString()).booleanValue();
        }

       //.. for active entries only, format the as-of date (given date or today)
       asofdateS = "";
       // The as-of date is only set for active-only runs; when it stays blank readdatabases has no
       // parsed date and leaves out the leave-date and end-date conditions. The MM/dd/yyyy pattern
       // must match the one readdatabases and getCurrentSemester parse with.
       if(activeOnlyBool == true)
        {
         try
          {
           if(asofdateD != null)
            {
             try
              {
               SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

               asofdateS = sdf.format(asofdateD);
               if(asofdateS == null) { asofdateS = ""; }
               asofdateS = asofdateS.trim();

               sdf = null;
              }
             catch(Exception gdate)
              {
               // A formatting failure leaves the date blank, which disables the date conditions
               // rather than stopping the run.
               gdate.printStackTrace();
               asofdateS = "";
              }
            }
           //.. get the date for today
           else
            {
             // Without a supplied date, today's date in the JVM's default time zone is used,
             // formatted the same way.
             Calendar cal = Calendar.getInstance(TimeZone.getDefault());
             SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
             sdf.setTimeZone(TimeZone.getDefault());
             asofdateS = sdf.format(cal.getTime());
             asofdateS = asofdateS.trim();
            }
          }
          catch(Exception cdate)
           {
            cdate.printStackTrace();
           }
        }
         
       System.out.println("PROCESSING SCANTRON JPAMSCRON FOR schoolDistrictS:  " + schoolDistrictS); 

       //.. get the connection
       if(inHM.containsKey("dlink") == true)
        {
         dlink = (PCLDataLink) inHM.get("dlink");
        }
       // A missing connection ends the run before any query; the message is returned in the
       // "error" column with an empty "data" vector.
       if(dlink == null)
        {
         headV.addElement("error") ;
         headV.addElement("data") ;
         dataV.addElement("No connection is available to continue.") ;
         dataV.addElement(new Vector(1,1)) ;
         pd = new PamsData(headV,dataV) ;

         return pd;
        }

       // Group codes listed here are bound into the course query's "cogroup not in" list, so
       // courses in these groups never reach the course map or the course, class and roster files.
       invalidTGrpsV = new Vector(1,1);
       invalidTGrpsV.addElement("6");
       invalidTGrpsV.addElement("8");
       
       //.. make sure the year is set
       if(schoolYearS.equals("") == true)
        {
         try
          {
           getCurrYear gy = new getCurrYear(dlink.getConnection());
           schoolYearS = gy.getDate();
           gy = null;
          }
         catch(Exception gyr)
          {
           gyr.printStackTrace();
          }
        }

       if(schoolYearS == null) { schoolYearS = ""; }
       schoolYearS = schoolYearS.trim();
       System.out.println();
       System.out.println("in SCANTRON LOGIC - schoolYearS is:  " + schoolYearS);
       System.out.println();

       //.. when schools are not set, set the school
       schoolsV = this.getSchools(schinlistS,schoolYearS,schoolDistrictS,debugBool,dlink);

       // No schools means nothing can be exported, so the run stops here with an error reply.
       if((schoolsV == null) || (schoolsV.size() < 1))
        {
         System.out.println("");
         System.out.println("**********************************************");
         System.out.println("INSIDE OF THE SCANTRON LOGIC CLASS");
         System.out.println("PROGRAM WAS UNABLE TO READ ANY SCHOOL FROM THE");
         System.out.println("SPONSOR FILE, UNABLE TO RUN THIS PROGRAM");
         System.out.println("**********************************************");
         System.out.println("");

         headV.addElement("error");
         headV.addElement("data");
         dataV.addElement("Problem reading the schools from the sponsor file");
         dataV.addElement(new Vector(1,1));
         return new PamsData(headV,dataV);
        }

       //.. school names for the district
       schnamesHM = this.getDistSchoolNames(schoolYearS,schoolDistrictS,debugBool,dlink);

       // The numbers pick layouts in buildtablevectors: 1 student, 2 staff, 3 course, 4 class, 5
       // student group and 6 roster. Each layout's header names are what the matching display
       // method compares against when it fills a row's columns.
       stuRptinfoV = this.buildtablevectors(1);

       staffRptinfoV = this.buildtablevectors(2);

       courseRptinfoV = this.buildtablevectors(3);

       classRptinfoV = this.buildtablevectors(4);

       stuGrpRptinfoV = this.buildtablevectors(5);

       stuClassRptinfoV = this.buildtablevectors(6);

       //.. the files selected for export
       filesselV = new Vector(1,1);
       filesselV.addElement("Student");
       filesselV.addElement("Personnel");
       filesselV.addElement("Course");
       filesselV.addElement("Class");
       filesselV.addElement("Class Roster");
       filesselV.addElement("Student Group");

       //.. run constraints
       String tyrS = "";
       String tdistS = "";
       String gdfS = "";
       String gdtS = "";

       // gdfS and gdtS are fixed at -1 and 12 and only take part in the blank checks below; the
       // grade filter on the student and schedule queries uses stugdFromS and stugdToS.
       tyrS = schoolYearS;
       tdistS = schoolDistrictS;
       gdfS = "-1";
       gdtS = "12";

       if(tyrS == null) { tyrS = ""; }
       tyrS = tyrS.trim();
       if(tdistS == null) { tdistS = ""; }
       tdistS = tdistS.trim();
       if(gdfS == null) { gdfS = ""; }
       gdfS = gdfS.trim();
       if(gdtS == null) { gdtS = ""; }
       gdtS = gdtS.trim();

       //.. setup the schools
       String oldschlistS = schinlistS;
       schinlistS = "";

       try
        {
         String selschS = "";
         // Rebuilds schinlistS as a quoted, comma-separated list from schoolsV, keeping only the
         // text before the first space of each entry; for example entries "001 North" and "002"
         // give '001','002'.
         for(int tI = 0; tI < schoolsV.size(); tI++)
          {
           selschS = schoolsV.elementAt(tI).toString();

           if(selschS == null) { selschS = ""; }
           selschS = selschS.trim();

           if(selschS.equals("") == false)
            {
             //.. keep only the school number in front of the description
             try
              {
               if(selschS.indexOf(" ",0) > -1)
                {
                 selschS = selschS.substring(0,selschS.indexOf(" ",0));
                }
              }
             catch(Exception extschnum)
              {
               System.out.println("");
               System.out.println("exception extschnum is:  " + extschnum.toString());
               System.out.println("was trying to extract school num from description");
               System.out.println("");
              }

             if(selschS == null) { selschS = ""; }
             selschS = selschS.trim();

             if(selschS.equals("") == false)
              {
               if(schinlistS.equals("") == false)
                {
                 schinlistS = schinlistS + ",'" + selschS + "'";
                }
               else
                {
                 schinlistS = "'" + selschS + "'";
                }
              }
            }
          }
        }
       catch(Exception testschools)
        {
         System.out.println("");
         System.out.println("PROBLEM TESTING FOR SELECTED SCHOOLS, exception testschools is:  " + testschools.toString());
         testschools.printStackTrace();
         System.out.println("");

         headV.addElement("error") ;
         headV.addElement("data") ;
         dataV.addElement("PROBLEM TESTING FOR SELECTED SCHOOLS, exception testschools is:  " + testschools.toString()) ;
         dataV.addElement(new Vector(1,1)) ;
        }

       if(schinlistS == null) { schinlistS = ""; }
       schinlistS = schinlistS.trim();


       //.. return any validation errors
       String errmsgS = "";
       // All missing settings are reported together, one per line, instead of stopping at the
       // first one found.
       if(tyrS.equals(""))
        {
         errmsgS = errmsgS + "\n- Year not set" ;
        }
       if(tdistS.equals(""))
        {
         errmsgS = errmsgS + "\n- District not set" ;
        }
       if(gdfS.equals(""))
        {
         errmsgS = errmsgS + "\n- Grade from not set" ;
        }
       if(gdtS.equals(""))
        {
         errmsgS = errmsgS + "\n- Grade to not set" ;
        }
       if(schinlistS.equals(""))
        {
         errmsgS = errmsgS + "\n- No school to process set" ;
        }
       if(errmsgS.equals("") == false)
        {
         headV.addElement("error") ;
         headV.addElement("data") ;
         dataV.addElement(errmsgS) ;
         dataV.addElement(new Vector(1,1)) ;
         pd = new PamsData(headV,dataV) ;

          return pd;
        }

       schoolYearS = tyrS;
       schoolDistrictS =  tdistS;

       // Every key put here is read by exportInfo with get(...).toString(), so removing one makes
       // that call throw and exportInfo skips the whole export loop.
       HashMap eHM = new HashMap();
       eHM.put("siteidmapV",siteidmapV);
       eHM.put("schnamesHM",schnamesHM);
       eHM.put("stuRptinfoV",stuRptinfoV);
       eHM.put("staffRptinfoV",staffRptinfoV);
       eHM.put("courseRptinfoV",courseRptinfoV);       
       eHM.put("classRptinfoV",classRptinfoV);
       eHM.put("stuGrpRptinfoV",stuGrpRptinfoV);
       eHM.put("stuClassRptinfoV",stuClassRptinfoV);
       eHM.put("activeOnlyBool",activeOnlyBool);
       eHM.put("debugBool",debugBool);
       eHM.put("dlink",dlink);
       eHM.put("invalidTGrpsV",invalidTGrpsV);
       eHM.put("asofdateS",asofdateS);
       eHM.put("schinlistS",schinlistS);
       eHM.put("schoolDistrictS",schoolDistrictS);
       eHM.put("schoolYearS",schoolYearS);
       eHM.put("filesselV",filesselV);
       eHM.put("exportpathS",exportpathS);
       eHM.put("siteidfileReadBool",siteidfileReadBool);
       eHM.put("stugdFromS",stugdFromS);
       eHM.put("stugdToS",stugdToS);
       eHM.put("terrebonneDistS",terrebonneDistS);
       // A shallow copy of the school list goes to exportInfo, which hands it on to the class
       // roster step.
       eHM.put("schoolsV",(Vector) schoolsV.clone());
       
       try
        {
         ePD = exportInfo(eHM) ;
        }
       catch(Exception sconst)
        {
         sconst.printStackTrace();
        }
      }
     catch(Exception initEx)
      {
       initEx.printStackTrace();
       System.out.println("in setupProgram(), exception 'initEx' is:  " + initEx);
      }

     return ePD;
    }

//PUBLIC METHOD TO GET INFORMATION.........
  public PamsData exportInfo(HashMap inHM)
  {
    // Messages from each step are appended here, separated by a blank line, and returned in the
    // "error" column together with the ssn map and the row vectors of all six files; steps that
    // did not run leave their vectors empty.
    String allerrorsS = "";

    //THESE ARE RETURNED TO THE CALLER.........
    HashMap stussnHM = new HashMap();
    Vector headV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    Vector studentsV = new Vector(1, 1);
    Vector staffV = new Vector(1, 1);
    Vector courseV = new Vector(1, 1);
    Vector classV = new Vector(1, 1);
    Vector stuclassV = new Vector(1, 1);
    Vector stugrpV = new Vector(1, 1);
    // The school list is only needed by the Class Roster step, which reads schedules one school at
    // a time.
    Vector schoolsV = (Vector) inHM.get("schoolsV");
    if (schoolsV == null) schoolsV = new Vector(1, 1);

    try
    {
      // Each value below is read with toString, so a missing key throws and the outer catch at
      // 1027 skips every export while still returning the headed result.
      boolean siteidfileReadBool = Boolean.valueOf(inHM.get("siteidfileReadBool").toString()).booleanValue();
      HashMap empssnHM = new HashMap();

      HashMap schnamesHM = (HashMap) inHM.get("schnamesHM");
      Vector stuRptinfoV = (Vector) inHM.get("stuRptinfoV");
      if (stuRptinfoV == null) stuRptinfoV = new Vector(1, 1);
      Vector staffRptinfoV = (Vector) inHM.get("staffRptinfoV");
      if (staffRptinfoV == null) staffRptinfoV = new Vector(1, 1);
      Vector courseRptinfoV = (Vector) inHM.get("courseRptinfoV");
      if (courseRptinfoV == null) courseRptinfoV = new Vector(1, 1);
      Vector classRptinfoV = (Vector) inHM.get("classRptinfoV");
      if (classRptinfoV == null) classRptinfoV = new Vector(1, 1);
      Vector stuGrpRptinfoV = (Vector) inHM.get("stuGrpRptinfoV");
      if (stuGrpRptinfoV == null) stuGrpRptinfoV = new Vector(1, 1);
      Vector stuClassRptinfoV = (Vector) inHM.get("stuClassRptinfoV");
      if (stuClassRptinfoV == null) stuClassRptinfoV = new Vector(1, 1);


      boolean activeOnlyBool = Boolean.valueOf(inHM.get("activeOnlyBool").toString()).booleanValue();
      boolean debugBool = Boolean.valueOf(inHM.get("debugBool").toString()).booleanValue();


      PCLDataLink dlink = (PCLDataLink) inHM.get("dlink");
      Vector invalidTGrpsV = (Vector) inHM.get("invalidTGrpsV");
      if (invalidTGrpsV == null)
      invalidTGrpsV = new Vector(1, 1);

      String asofdateS = StringUtil.scrub(inHM.get("asofdateS").toString());
      String schinlistS = inHM.get("schinlistS").toString();
      String schoolDistrictS = StringUtil.scrub(inHM.get("schoolDistrictS").toString());
      String schoolYearS = StringUtil.scrub(inHM.get("schoolYearS").toString());
      String exportpathS = StringUtil.scrub(inHM.get("exportpathS").toString());

      String stugdFromS = StringUtil.scrub(inHM.get("stugdFromS").toString());
      String stugdToS = StringUtil.scrub(inHM.get("stugdToS").toString());
      String terrebonneDistS = StringUtil.scrub(inHM.get("terrebonneDistS").toString());

      schinlistS = (schinlistS == null) ? "" : schinlistS.trim();

      //CREATE THE EXPORT DIRECTORY IF IT DOES NOT EXIST...................................
      try
      {
        // mkdirs creates any missing parent directories; exportVector also tries directory
        // creation again if opening a file fails.
        if (!exportpathS.equals(""))
        {
          System.out.println("GOING TO TRY TO CREATE new File(exportpathS) where exportpathS is:  " + exportpathS);
          (new File(exportpathS)).mkdirs();
        }
      }
      catch (Exception createdir)
      {
        createdir.printStackTrace();
      }


      Vector siteidmapV = (Vector) inHM.get("siteidmapV");
      if (siteidmapV == null) siteidmapV = new Vector(1, 1);

      // With no map supplied, getSiteId is called with a blank school number purely to load the
      // weboptions mapping; a blank school always gets a blank id, and loaded entries are appended
      // to the vector passed in, then row 0 of the reply is taken as the map.
      if (siteidmapV.isEmpty()) //GET SITE ID INFO FROM DATABASE
      {
        try
        {
          PamsData sPD = getSiteId(schoolDistrictS,"",false,dlink,siteidmapV);

          if ((sPD != null) && (sPD.getRowCount() > 0))
          {
            siteidmapV = sPD.getRow(0);
            if (siteidmapV == null) siteidmapV = new Vector(1, 1);
            if (siteidmapV.size() > 0) siteidfileReadBool = true;
          }

        }//END...try{
        catch (Exception gids)
        {
          gids.printStackTrace();
        }

      }


      // Schedule type rows for the year and district, used by the roster step to decide which
      // grading term is current on the as-of date.
      Vector schedTypesV = getSchedTypes(schoolYearS, schoolDistrictS, dlink);
      if (schedTypesV == null) schedTypesV = new Vector(1, 1);


      // Read flags and result sets live across loop iterations so a query made for one file is
      // reused by a later one; readdatabases runs a query again only when its flag is false or its
      // result set is null, which is why steps set a result set to null after closing it.
      boolean stu0001readBool = false,
              coursesreadBool = false,
              resourcereadBool = false,
              schedprdreadBool = false,
              personalinforeadBool = false;

      ResultSet stu0001RS = null,
              coursesRS = null,
              resourceRS = null,
              schedprdRS = null,
              personalinfoRS = null;

      // Course name plus two-digit grade mapped to the course code; readdatabases fills it
      // whenever it reads the course table, and the class and roster steps check courses against
      // it through hasValidTGrp.
      HashMap crsstcodeHM = new HashMap();

      Vector filesselV = (Vector) inHM.get("filesselV");
      if (filesselV == null) filesselV = new Vector(1, 1);

      // District+school+section keys collected by the Class step; the Class Roster step writes
      // only schedule rows whose key appears here, so it yields no rows unless Class ran first.
      Vector validSectionsV = new Vector(1, 1);


      for (int nrowI = 0; nrowI < filesselV.size(); nrowI++)
      {
        String fileselectedS = "";
        try
        {
          fileselectedS = filesselV.elementAt(nrowI).toString();
          fileselectedS = (fileselectedS == null) ? "" : fileselectedS;

          fileselectedS = fileselectedS.trim();


          // A fresh input map per file, built from the current flags and result sets so
          // readdatabases can see what earlier iterations already read.
          HashMap rHM = new HashMap();
          rHM.put("crsstcodeHM", crsstcodeHM);
          rHM.put("dlink", dlink);
          rHM.put("invalidTGrpsV", invalidTGrpsV);
          rHM.put("asofdateS", asofdateS);
          rHM.put("fileselectedS", fileselectedS);
          rHM.put("schinlistS", schinlistS);
          rHM.put("schoolDistrictS", schoolDistrictS);
          rHM.put("schoolYearS", schoolYearS);
          rHM.put("activeOnlyBool", activeOnlyBool);

          rHM.put("stu0001readBool", stu0001readBool);
          rHM.put("debugBool", debugBool);
          rHM.put("coursesreadBool", coursesreadBool);
          rHM.put("resourcereadBool", resourcereadBool);
          rHM.put("schedprdreadBool", schedprdreadBool);
          rHM.put("personalinforeadBool", personalinforeadBool);

          rHM.put("stu0001RS", stu0001RS);
          rHM.put("coursesRS", coursesRS);
          rHM.put("resourceRS", resourceRS);
          rHM.put("schedprdRS", schedprdRS);
          rHM.put("personalinfoRS", personalinfoRS);

          rHM.put("stugdFromS", stugdFromS);
          rHM.put("stugdToS", stugdToS);


//ACTUAL READING OF ALL OF THE DATABASES HAPPENING HERE............................
          boolean readokBool = false;

          // readdatabases answers with twelve values at fixed positions: 0 error text, 1 course
          // map, 2 to 6 the five read flags, 7 to 11 the five result sets; the indexes used below
          // must stay in step with that order.
          PamsData rPD = readdatabases(rHM);
          // Error replies from readdatabases carry the same twelve values, so a read problem still
          // sets readokBool and the file step runs with whatever result sets exist; the display
          // methods then write a single blank row.
          if ((rPD != null) && (rPD.getRowCount() > 0))
          {
            try
            {
              String errS = rPD.get_ROWS().elementAt(0).toString();
              errS = (errS == null) ? "" : errS;
              errS = errS.trim();
              if (!errS.equals(""))
              {
                if (!allerrorsS.equals("")) allerrorsS += "\n\n";
                allerrorsS += errS;
              }

              //ASSIGN BACK VALUES................
              crsstcodeHM = (HashMap) rPD.get_ROWS().elementAt(1);
              stu0001readBool = Boolean.valueOf(rPD.get_ROWS().elementAt(2).toString()).booleanValue();
              coursesreadBool = Boolean.valueOf(rPD.get_ROWS().elementAt(3).toString()).booleanValue();
              resourcereadBool = Boolean.valueOf(rPD.get_ROWS().elementAt(4).toString()).booleanValue();
              schedprdreadBool = Boolean.valueOf(rPD.get_ROWS().elementAt(5).toString()).booleanValue();
              personalinforeadBool = Boolean.valueOf(rPD.get_ROWS().elementAt(6).toString()).booleanValue();
              stu0001RS = (ResultSet) rPD.get_ROWS().elementAt(7);
              coursesRS = (ResultSet) rPD.get_ROWS().elementAt(8);
              resourceRS = (ResultSet) rPD.get_ROWS().elementAt(9);
              schedprdRS = (ResultSet) rPD.get_ROWS().elementAt(10);
              personalinfoRS = (ResultSet) rPD.get_ROWS().elementAt(11);
              // readokBool stays false only when unpacking the reply throws, in which case this
              // file is skipped and the loop moves to the next name.
              readokBool = true;

            }
            catch (Exception ginfo)
            {
              ginfo.printStackTrace();
            }
          }//END...if ((rPD != null)...

//DONE WITH THAT READING OF ALL OF THE FILES................
          if (readokBool)
          {


            String outfileS = "";

            // Each branch picks the output file name and passes the display method only the keys
            // it reads; those key names must match the ones the method fetches.
            if (fileselectedS.equals("Student"))
            {
              outfileS = "scan_stu_info.csv";
              HashMap dHM = new HashMap();
              dHM.put("stussnHM", stussnHM);
              dHM.put("outfileS", outfileS);
              dHM.put("stuRptinfoV", stuRptinfoV);
              dHM.put("stu0001RS", stu0001RS);
              dHM.put("dlink", dlink);
              dHM.put("siteidmapV", siteidmapV);
              dHM.put("year", schoolYearS);
              dHM.put("schoolDistrictS", schoolDistrictS);
              dHM.put("asofdateS", asofdateS);
              dHM.put("exportpathS",exportpathS);
              dHM.put("siteidfileReadBool",siteidfileReadBool);
              dHM.put("terrebonneDistS",terrebonneDistS);

              System.out.println();
              System.out.println("IN SCANTRON LOGIC...GOING TO RUN displaystudentresults !!!");
              System.out.println();

              PamsData dPD = displaystudentresults(dHM);
              try
              {
                if ((dPD != null) && (dPD.getRowCount() > 0))
                {
                  String errS = dPD.get_ROWS().elementAt(0).toString();
                  errS = (errS == null) ? "" : errS;
                  errS = errS.trim();
                  if (!errS.equals(""))
                  {
                    System.out.println("ERROR returned from method 'displaystudentresults'");
                    if (!allerrorsS.equals("")) allerrorsS += "\n\n";
                    allerrorsS += errS;
                  }
                  // The display method returns the error at 0, the updated ssn map at 1 and the
                  // rows at 2; a null map or row vector is replaced with an empty one.
                  stussnHM = (HashMap) dPD.get_ROWS().elementAt(1);
                  stussnHM = (stussnHM == null) ? new HashMap() : stussnHM;

                  studentsV = (Vector) dPD.get_ROWS().elementAt(2);
                  studentsV = (studentsV == null) ? new Vector(1, 1) : studentsV;

                    System.out.println();
                    System.out.println("IN SCANTRON LOGIC...RETURNED FROM RUN FOR displaystudentresults !!! "
                                   + "studentsV size:  " + studentsV.size());
                    System.out.println();

                }
              }
              catch (Exception getd)
              {
                getd.printStackTrace();
              }
              dPD = null;

            }//END...if (fileselectedS.equals("Student"))

            else if (fileselectedS.equals("Personnel"))
            {
              // Personnel receives the empty staff map created above and returns it filled, and
              // the Class step later reuses it to give each class the same staff id as this file.
              outfileS = "scan_staff_info.csv";
              HashMap dHM = new HashMap();
              dHM.put("empssnHM", empssnHM);
              dHM.put("outfileS", outfileS);
              dHM.put("staffRptinfoV", staffRptinfoV);
              dHM.put("schoolDistrictS", schoolDistrictS);
              dHM.put("siteidmapV", siteidmapV);
              dHM.put("dlink", dlink);
              dHM.put("exportpathS", exportpathS);
              dHM.put("siteidfileReadBool",siteidfileReadBool);
              dHM.put("personalinfoRS",personalinfoRS);

              PamsData dPD = displaypersonnelresults(dHM);
              try
              {
                if ((dPD != null) && (dPD.getRowCount() > 0))
                {
                  String errS = dPD.get_ROWS().elementAt(0).toString();
                  errS = (errS == null) ? "" : errS;
                  errS = errS.trim();
                  if (!errS.equals(""))
                  {
                    System.out.println("ERROR returned from method 'displaypersonnelresults'");
                    if (!allerrorsS.equals("")) allerrorsS += "\n\n";
                    allerrorsS += errS;
                  }

                  empssnHM = (HashMap) dPD.get_ROWS().elementAt(1);
                  empssnHM = (empssnHM == null) ? new HashMap() : empssnHM;

                  staffV = (Vector) dPD.get_ROWS().elementAt(2);
                  staffV = (staffV == null) ? new Vector(1, 1) : staffV;
                }
              }
              catch (Exception getd)
              {
                getd.printStackTrace();
              }
              dPD = null;

            }//END...else if (fileselectedS.equals("Personnel"))

            else if (fileselectedS.equals("Course"))
            {
              // displaycourseresults reads its file name from "inoutfileS", not "outfileS", so the
              // key here must stay as written.
              outfileS = "scan_course_info.csv";
              HashMap dHM = new HashMap();
              dHM.put("coursesRS", coursesRS);
              dHM.put("courseRptinfoV", courseRptinfoV);
              dHM.put("schoolDistrictS", schoolDistrictS);
              dHM.put("inoutfileS", outfileS);
              dHM.put("exportpathS", exportpathS);

              PamsData dPD = displaycourseresults(dHM);
              try
              {
                try
                {
                  // The course result set is closed once the course file is written; because
                  // readdatabases re-queries whenever the set is null, the later Class and Class
                  // Roster steps read courses again and refill the course map.
                  coursesRS.close();
                  coursesRS = null;
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
              if ((dPD != null) && (dPD.getRowCount() > 0))
                {
                  String errS = dPD.get_ROWS().elementAt(0).toString();
                  errS = (errS == null) ? "" : errS;
                  errS = errS.trim();
                  if (!errS.equals(""))
                  {
                  System.out.println("ERROR returned from method 'displaycourseresults'");
                    if (!allerrorsS.equals("")) allerrorsS += "\n\n";
                    allerrorsS += errS;
                  }

                  courseV = (Vector) dPD.get_ROWS().elementAt(1);
                  courseV = (courseV == null) ? new Vector(1, 1) : courseV;

                }

              }
              catch (Exception getd)
              {
                getd.printStackTrace();
              }

              dPD = null;
            }//END...else if (fileselectedS.equals("Course"))

            else if (fileselectedS.equals("Class"))
            {
              // Uses the staff result set and staff map left by the Personnel step to fill each
              // class's primary staff id, then closes the staff and resource result sets.
              outfileS = "scan_class_info.csv";

              try
              {
                HashMap dHM = new HashMap();
                dHM.put("empssnHM", empssnHM);
                dHM.put("classRptinfoV", classRptinfoV);
                dHM.put("resourceRS", resourceRS);
                dHM.put("personalinfoRS", personalinfoRS);
                dHM.put("inoutfileS", outfileS);
                dHM.put("siteidmapV", siteidmapV);
                dHM.put("dlink", dlink);
                dHM.put("crsstcodeHM", crsstcodeHM);
                dHM.put("exportpathS", exportpathS);
                dHM.put("siteidfileReadBool",siteidfileReadBool);


                PamsData iPD = displayclassresults(dHM);
                //CLOSE THE RESULT SETS NO LONGER NEEDED...............
                try
                {
                  personalinfoRS.close();
                  personalinfoRS = null;
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
                try
                {
                  resourceRS.close();
                  resourceRS = null;
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }


                try
                {
                  if ((iPD != null) && (iPD.getRowCount() > 0))
                  {
                    String errS = iPD.get_ROWS().elementAt(0).toString();
                    errS = (errS == null) ? "" : errS;
                    errS = errS.trim();
                    if (!errS.equals(""))
                    {
                      System.out.println("ERROR returned from method 'displayclassresults'");
                      if (!allerrorsS.equals("")) allerrorsS += "\n\n";
                      allerrorsS += errS;
                    }

                    // displayclassresults returns the error at 0, the valid section keys at 1, the
                    // staff ssn map at 2 and the class rows at 3.
                    validSectionsV = (Vector) iPD.get_ROWS().elementAt(1);
                    validSectionsV = (validSectionsV == null) ? new Vector(1, 1) : validSectionsV;

                    empssnHM = (HashMap) iPD.get_ROWS().elementAt(2);
                    empssnHM = (empssnHM == null) ? new HashMap() : empssnHM;

                    classV = (Vector) iPD.get_ROWS().elementAt(3);
                    classV = (classV == null) ? new Vector(1, 1) : classV;

                  }
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }

                iPD = null;
              }
              catch (Exception dispclass)
              {
                dispclass.printStackTrace();
              }


            }//END...else if (fileselectedS.equals("Class"))

            else if (fileselectedS.equals("Class Roster"))
            {
              // Passes rHM through so the roster method can call readdatabases again for each
              // school with its own file selection.
              outfileS = "scan_stu_class_info.csv";

              HashMap dHM = new HashMap();
              dHM.put("schedTypesV", schedTypesV);
              dHM.put("stuClassRptinfoV", stuClassRptinfoV);
              dHM.put("schoolYearS", schoolYearS);
              dHM.put("schoolDistrictS", schoolDistrictS);
              dHM.put("outfileS", outfileS);
              dHM.put("asofdateS", asofdateS);
              dHM.put("validSectionsV", validSectionsV);
              dHM.put("dlink", dlink);
              dHM.put("siteidmapV", siteidmapV);
              dHM.put("crsstcodeHM", crsstcodeHM);
              dHM.put("exportpathS", exportpathS);
              dHM.put("siteidfileReadBool",siteidfileReadBool);
              dHM.put("terrebonneDistS",terrebonneDistS);
              dHM.put("schoolsV",schoolsV);
              dHM.put("rHM",rHM);


              PamsData iPD = displayclassrosterresults(dHM);
              try
              {
                try
                {
                  // Closes the schedule result set held in this loop, if any; the roster method
                  // opens and closes its own per-school sets.
                  if (schedprdRS != null)
                  {
                    schedprdRS.close();
                    schedprdRS = null;
                  }
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
                if ((iPD != null) && (iPD.getRowCount() > 0))
                {
                  String errS = iPD.get_ROWS().elementAt(0).toString();
                  errS = (errS == null) ? "" : errS;
                  errS = errS.trim();
                  if (!errS.equals(""))
                  {
                    System.out.println("ERROR returned from method 'displayclassresults'");
                    if (!allerrorsS.equals("")) allerrorsS += "\n\n";
                    allerrorsS += errS;
                  }

                  stuclassV = (Vector) iPD.get_ROWS().elementAt(1);
                  stuclassV = (stuclassV == null) ? new Vector(1, 1) : stuclassV;

                }
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }



            }//END...else if (fileselectedS.equals("Class Roster"))

            else if (fileselectedS.equals("Student Group"))
            {
              // Relies on the student result set read for the Student step and closes it
              // afterwards, so it must come after Student in filesselV.
              outfileS = "scan_stu_grp_info.csv";

              HashMap dHM = new HashMap();
              dHM.put("stuGrpRptinfoV", stuGrpRptinfoV);
              dHM.put("stussnHM", stussnHM);
              dHM.put("schnamesHM", schnamesHM);
              dHM.put("outfileS", outfileS);
              dHM.put("stu0001RS", stu0001RS);
              dHM.put("siteidmapV", siteidmapV);
              dHM.put("dlink", dlink);
              dHM.put("exportpathS", exportpathS);
              dHM.put("siteidfileReadBool",siteidfileReadBool);
              dHM.put("terrebonneDistS",terrebonneDistS);


              PamsData iPD = displaystudentgroupresults(dHM);
              try
              {
                stu0001RS.close();
                stu0001RS = null;
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
              if ((iPD != null) && (iPD.getRowCount() > 0))
              {
                String errS = iPD.get_ROWS().elementAt(0).toString();
                errS = (errS == null) ? "" : errS;
                errS = errS.trim();
                if (!errS.equals(""))
                {
                  System.out.println("ERROR returned from method 'displaystudentgroupresults'");
                  if (!allerrorsS.equals("")) allerrorsS += "\n\n";
                  allerrorsS += errS;
                }

                stussnHM = (HashMap) iPD.get_ROWS().elementAt(1);
                stussnHM = (stussnHM == null) ? new HashMap() : stussnHM;

                stugrpV = (Vector) iPD.get_ROWS().elementAt(2);
                stugrpV = (stugrpV == null) ? new Vector(1, 1) : stugrpV;

              }

            }//END...else if (fileselectedS.equals("Student Group"))
System.out.println();
System.out.println("*********************************************");
System.out.println("JUST EXPORTED TABLE 'outfileS':  " + outfileS);
System.out.println("*********************************************");
System.out.println();
            outfileS = null;

          }//END...if (readokBool)

        }//END...try{//FOR EXPORTING THE PARTICULAR FILE //SELECTED
        catch (Exception exportactionerr)
        {
          System.out.println("");
          System.out.println("in program 'stScantronExport, exception exportactionerr is:  " + exportactionerr.toString());
          System.out.println("WAS ATTEMPTING TO EXPORT A FILE");
          System.out.println("");
          exportactionerr.printStackTrace();
          System.out.println("");
        }

      }//END...for (int nrowI = 0; nrowI < filesselV.size(); nrowI++){

    }//END...try
    catch (Exception exportactionerr)
    {
      System.out.println("");
      System.out.println("in program 'stScantronExport, exception exportactionerr is:  " + exportactionerr.toString());
      exportactionerr.printStackTrace();
    }


    System.out.println();
    System.out.println("***************************************");
    System.out.println("FINISHED EXPORTING THE SCANTRON DATA");
    System.out.println("***************************************");
    System.out.println();

    //PUT IN HEADERS FOR THE RETURN VECTORS
    headV.addElement("error");
    headV.addElement("stussnHM");
    headV.addElement("studentsV");
    headV.addElement("staffV");
    headV.addElement("courseV");
    headV.addElement("classV");
    headV.addElement("stuclassV");
    headV.addElement("stugrpV");


    dataV.addElement(allerrorsS);
    dataV.addElement(stussnHM);
    dataV.addElement(studentsV);
    dataV.addElement(staffV);
    dataV.addElement(courseV);
    dataV.addElement(classV);
    dataV.addElement(stuclassV);
    dataV.addElement(stugrpV);


    // Hands back copies of the header and data vectors; the maps and row vectors inside them are
    // shared with this method's locals.
    return (new PamsData((Vector) headV.clone(), (Vector) dataV.clone()));


  }

	/**
	 * Returns distinct three-digit school numbers: from the sponsor table for the year and
	 * district when schinlistS is blank, otherwise parsed from schinlistS. Any failure yields an
	 * empty vector, which setupProgram treats as fatal.
	 */
	public Vector getSchools(String schinlistS, String schoolYearS, String schoolDistrictS, boolean debugBool, PCLDataLink derby) {
	    Vector schV = new Vector(1,1);
	    try {	
		    if (schinlistS.equals("")) {
		    	// get schools from db; quotes in the values are doubled so they stay inside the SQL literals
		    	String yearSqlS = (schoolYearS == null) ? null : schoolYearS.replace("'", "''");
		    	String districtSqlS = (schoolDistrictS == null) ? null : schoolDistrictS.replace("'", "''");
			    // Single quotes in the year and district were doubled above so they cannot end the
			    // SQL literals; a null year or district becomes the text null in the query.
			    String queryS = "select distinct spschool from sponsor where spyear = '" + yearSqlS + "' and spdistrict='" + districtSqlS + "' " +
								"order by spschool";
			    ResultSet sponsorschRS = null;
			    String schnoS = "";
			    try {
				    if (debugBool) {
				    	System.out.println("query to get schools for schoolcombo is:  " + queryS);
				    }
					// On a query failure the method returns the empty list at once; the close on a
					// null result set throws and is ignored.
					sponsorschRS = derby.executeQuery(queryS);
			    } catch (Exception rsEx) {
					System.out.println("rsEx is: " + rsEx + " - in 'getSchools'");
					System.out.println("queryS is: " + queryS);
					try {
					    sponsorschRS.close(); sponsorschRS = null;
					} catch (Exception e) {}
					return schV;
			    }
				try {
					// first() positions on the first row and needs a scrollable result set; an
					// empty result leaves the list empty.
					if ((sponsorschRS != null) && (sponsorschRS.first())) {
					    do {
							schnoS = sponsorschRS.getString("spschool");
							if (schnoS == null) {schnoS = "";}
							schnoS = schnoS.trim();
							if (!schnoS.equals("")) {
							    // Short numbers are left-padded with zeros to three digits, for
							    // example "7" becomes "007", so they match the padded numbers the
							    // export methods build.
							    if (schnoS.length() < 3) {
							    	do {
										schnoS = "0" + schnoS;
							    	} while (schnoS.length() < 3);
						        }
						    }
						    // Blank and repeated school numbers are skipped, and the query's order
						    // by keeps the list sorted.
						    if ((!schnoS.equals("")) && (!schV.contains(schnoS))) {schV.addElement(schnoS);}
						} while (sponsorschRS.next());
					} else {
					    schV = new Vector(1,1);
					}
			    } catch (Exception processRSEx) {
					System.out.println("processRSEx is: " + processRSEx + " - in 'getSchools'");
					schV = new Vector(1,1);
				}
				try {
				    sponsorschRS.close(); sponsorschRS = null;
				} catch (Exception e) {}
			} else {
			    // get schools from schinlistS
				java.util.StringTokenizer stok = new java.util.StringTokenizer(schinlistS,",");
				// Tokens are split on commas, stripped of single quotes and backticks, then
				// padded, so "'7', 12" gives "007" and "012". Unlike the database branch this one
				// keeps duplicates.
				while (stok.hasMoreTokens()) {
				    String schnoS = stok.nextToken();
					if (schnoS == null) {schnoS = "";}
					schnoS = schnoS.trim();
					if (!schnoS.equals("")) {
						schnoS = schnoS.replaceAll("'", "");
						schnoS = schnoS.replaceAll("`", "");
						if (schnoS.length() < 3) {
							do {
								schnoS = "0" + schnoS;
							} while (schnoS.length() < 3);
						}
					    schV.addElement(schnoS);
				    }
				}
			}
		} catch (Exception e) {
		    System.out.println("Exception e is: " + e + " in - getSchools");
		    schV = new Vector(1,1);
		}
	    
	    return schV;
	}

	/**
	 * Maps district plus padded school number to the school name from the sponsor table, for
	 * example district "055" and school "7" give the key "055007". The district part is used
	 * exactly as given and is not padded.
	 */
	public HashMap getDistSchoolNames(String schoolYearS, String schoolDistrictS, boolean debugBool, PCLDataLink derby) {
		HashMap snamesHM = new HashMap();
			
		try {// build hashmap of school names; quotes in the values are doubled so they stay inside the SQL literals
			String yearSqlS = (schoolYearS == null) ? null : schoolYearS.replace("'", "''");
			String districtSqlS = (schoolDistrictS == null) ? null : schoolDistrictS.replace("'", "''");
		    String queryS = "select distinct spschool,spname from sponsor where spyear='" + yearSqlS + "' and spdistrict='" + districtSqlS + "' " +
		    				"order by spschool";
		    ResultSet sponsorschRS = null;
		    String sschnumS = "";
		    String sschnameS = "";
		    try {
			    if (debugBool) {
			    	System.out.println("query to get school names is:  " + queryS);
			    }
				sponsorschRS = derby.executeQuery(queryS);
		    } catch (Exception rsEx) {
				System.out.println("rsEx is: " + rsEx + " - in 'getDistSchoolNames'");
				System.out.println("queryS is: " + queryS);
				// A failed query returns an empty map, so the group export then writes blank group
				// names.
				return snamesHM;
		    }
			try {
				if ((sponsorschRS != null) && (sponsorschRS.first())) {
				    do {
						sschnumS = sponsorschRS.getString("spschool");
						if (sschnumS == null) {sschnumS = "";}
						sschnumS = sschnumS.trim();
						if (!sschnumS.equals("")) {
						    if (sschnumS.length() < 3) {
						    	do {
						    		sschnumS = "0" + sschnumS;
						    	} while (sschnumS.length() < 3);
					        }
					    }
						sschnameS = sponsorschRS.getString("spname");
						if (sschnameS == null) {sschnameS = "";}
						sschnameS = sschnameS.trim();
					    // The query selects distinct school and name pairs, so one school with two
					    // names yields two rows and the name read last wins.
					    snamesHM.put(schoolDistrictS + sschnumS, sschnameS);
					} while (sponsorschRS.next());
				}
		    } catch (Exception processRSEx) {
				System.out.println("processRSEx is: " + processRSEx + " - in 'getDistSchoolNames'");
			}
			try {
			    sponsorschRS.close(); sponsorschRS = null;
			} catch (Exception e) {}
		} catch (Exception bldschnamehm) {
		    bldschnamehm.printStackTrace();
		    System.out.println("in method getDistSchoolNames, exception 'bldschnamehm' is:  " + bldschnamehm.toString());
		}
		
		return snamesHM;
	}

	/**
	 * Returns the column layout for one export as a list of two-element vectors, header name then
	 * width text. The display methods fill columns by comparing each header name, and exportVector
	 * writes one value per entry but no header line and ignores the widths. An unknown vecnumI
	 * returns an empty layout.
	 */
	public Vector buildtablevectors(int vecnumI) {
		Vector returnV = new Vector(1,1);
		try {
			String titleS = "";
			//buildtab=1, students
			//buildtab=2, staff
			//buildtab=3, course
			//buildtab=4, classes
			//buildtab=5, student groups
			//buildtab=6, enrolment
		
			switch (vecnumI) {
				case 1:
					titleS = "STUDENT REPORT";
					// The loop bound must equal the number of cases; an index without a case would
					// add an entry with a blank header that no display method fills.
					for (int ncolI = 0; ncolI < 25; ncolI++) {
						String headS = "";
						String widthS = "";
						switch (ncolI) {
							case 0:
								headS = "SITEID"; widthS = "40"; break;
							case 1:
								headS = "STUDENTID"; widthS = "80"; break;
							case 2:
								headS = "FIRSTNAME"; widthS = "80"; break;
							case 3:
								headS = "LASTNAME"; widthS = "80"; break;
							case 4:
								headS = "MIDDLEINITIAL"; widthS = "80"; break;
							case 5:
								headS = "DATEOFBIRTH"; widthS = "80"; break;
							case 6:
								headS = "GENDER"; widthS = "80"; break;
							case 7:
								headS = "GRADE"; widthS = "80"; break;
							case 8:
								headS = "ETHNICITY"; widthS = "80"; break;
							case 9:
								headS = "CITIZENSHIP"; widthS = "80"; break;
							case 10:
								headS = "LEP"; widthS = "80"; break;
							case 11:
								headS = "MIGRATORYCHILD"; widthS = "80"; break;
							case 12:
								headS = "MEP"; widthS = "80"; break;
							case 13:
								headS = "SMEP"; widthS = "80"; break;
							case 14:
								headS = "STUDENTWITHDISABILITY"; widthS = "80"; break;
							case 15:
								headS = "TITLE1"; widthS = "80"; break;
							case 16:
								headS = "MEALASSISTANCE"; widthS = "80"; break;
							case 17:
								headS = "IEP"; widthS = "80"; break;
							case 18:
								headS = "TESTPASSWORD"; widthS = "80"; break;
							case 19:
								headS = "READINGSTART"; widthS = "80"; break;
							case 20:
								headS = "MATHSTART"; widthS = "80"; break;
							case 21:
								headS = "SCIENCESTART"; widthS = "80"; break;
							case 22:
								headS = "LANGUAGESTART"; widthS = "80"; break;
							case 23:
								headS = "ENROLLMENTDATE"; widthS = "80"; break;
							case 24:
								headS = "ALGEBRASTART"; widthS = "80"; break;
						}
						Vector tV = new Vector(1,1);
						tV.addElement(headS);
						tV.addElement(widthS);
						returnV.addElement(tV);
						tV = null; widthS = null; headS = null;
					}
					break;
				// Staff layout, eight columns, used by displaypersonnelresults.
				case 2:
					titleS = "PERSONNEL REPORT";
					for (int ncolI = 0; ncolI < 8; ncolI++) {
						String headS = "";
						String widthS = "";
						switch (ncolI) {
							case 0:
								headS = "SITEID"; widthS = "80"; break;
							case 1:
								headS = "STAFFID"; widthS = "80"; break;
							case 2:
								headS = "FNAME"; widthS = "80"; break;
							case 3:
								headS = "MNAME"; widthS = "80"; break;
							case 4:
								headS = "LNAME"; widthS = "80"; break;
							case 5:
								headS = "EMAIL"; widthS = "80"; break;
							case 6:
								headS = "PASSWORD"; widthS = "80"; break;
							case 7:
								headS = "SECURITYPOSITION"; widthS = "80"; break;
						}
						Vector tV = new Vector(1,1);
						tV.addElement(headS);
						tV.addElement(widthS);
						returnV.addElement(tV);
						tV = null; widthS = null; headS = null;
					}
					break;
				// Course layout, five columns, used by displaycourseresults.
				case 3:
					titleS = "COURSE REPORT";
					for (int ncolI = 0; ncolI < 5; ncolI++) {
						String headS = "";
						String widthS = "";
						switch (ncolI) {
							case 0:
								headS = "COURSENUMBER"; widthS = "80"; break;
							case 1:
								headS = "COURSENAME"; widthS = "80"; break;
							case 2:
								headS = "COURSECATEGORY"; widthS = "80"; break;
							case 3:
								headS = "LOWERGRADE"; widthS = "80"; break;
							case 4:
								headS = "UPPERGRADE"; widthS = "80"; break;
						}
						Vector tV = new Vector(1,1);
						tV.addElement(headS);
						tV.addElement(widthS);
						returnV.addElement(tV);
						tV = null; widthS = null; headS = null;
					}
					break;
				// Class layout, twelve columns; displayclassresults always writes STAFFID2 to
				// STAFFID6 blank.
				case 4:
					titleS = "CLASS REPORT";
					for (int ncolI = 0; ncolI < 12; ncolI++) {
						String headS = "";
						String widthS = "";
						switch (ncolI) {
							case 0:
								headS = "SITEID"; widthS = "80"; break;
							case 1:
								headS = "COURSENUMBER"; widthS = "80"; break;
							case 2:
								headS = "SECTIONNUMBER"; widthS = "80"; break;
							case 3:
								headS = "LOWERGRADE"; widthS = "80"; break;
							case 4:
								headS = "UPPERGRADE"; widthS = "80"; break;
							case 5:
								headS = "PERIOD/BLOCK"; widthS = "80"; break;
							case 6:
								headS = "PRIMARYSTAFFID"; widthS = "80"; break;
							case 7:
								headS = "STAFFID2"; widthS = "80"; break;
							case 8:
								headS = "STAFFID3"; widthS = "80"; break;
							case 9:
								headS = "STAFFID4"; widthS = "80"; break;
							case 10:
								headS = "STAFFID5"; widthS = "80"; break;
							case 11:
								headS = "STAFFID6"; widthS = "80"; break;
						}
						Vector tV = new Vector(1,1);
						tV.addElement(headS);
						tV.addElement(widthS);
						returnV.addElement(tV);
						tV = null; widthS = null; headS = null;
					}
					break;
				// Student group layout, three columns, used by displaystudentgroupresults.
				case 5:
					titleS = "STUDENT GROUP REPORT";
					for (int ncolI = 0; ncolI < 3; ncolI++) {
						String headS = "";
						String widthS = "";
						switch (ncolI) {
							case 0:
								headS = "SITEID"; widthS = "80"; break;
							case 1:
								headS = "STUDENTID"; widthS = "80"; break;
							case 2:
								headS = "GROUPNAME"; widthS = "80"; break;
						}
						Vector tV = new Vector(1,1);
						tV.addElement(headS);
						tV.addElement(widthS);
						returnV.addElement(tV);
						tV = null; widthS = null; headS = null;
					}
					break;
				// Roster layout, four columns, used by displayclassrosterresults.
				case 6:
					titleS = "STUDENT CLASS ASSIGNMENTS";
					for (int ncolI = 0; ncolI < 4; ncolI++) {
						String headS = "";
						String widthS = "";
						switch (ncolI) {
							case 0:
								headS = "SITEID"; widthS = "80"; break;
							case 1:
								headS = "STUDENTID"; widthS = "80"; break;
							case 2:
								headS = "COURSENUMBER"; widthS = "80"; break;
							case 3:
								headS = "SECTIONNUMBER"; widthS = "80"; break;
						}
						Vector tV = new Vector(1,1);
						tV.addElement(headS);
						tV.addElement(widthS);
						returnV.addElement(tV);
						tV = null; widthS = null; headS = null;
					}
					break;
			}
			
			titleS = null;
		} catch (Exception buildtblvector) {
			System.out.println("in method 'buildtablevectors', exception buildtblvector is:  " + buildtblvector.toString());
			buildtblvector.printStackTrace();
			returnV = new Vector(1,1);
		}
				
		return returnV;
	}

	/**
	 * Writes indataV as comma-separated lines to exportpathS plus fileName, one value per header
	 * entry, and reports the outcome in an "error"/"data" PamsData whose error text is blank on
	 * success.
	 */
	public PamsData exportVector(String fileName, Vector indataV, Vector inheadV, String exportpathS) {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		// A blank path returns a blank error, so callers see success although no file is written;
		// this is the result whenever no export path was supplied.
		if (exportpathS.equals("")) {
			System.out.println("**************************************************");
			System.out.println("NO DIRECTORY WAS FOUND TO EXPORT THE FILE:  " + fileName);
			System.out.println("WAS PROBABLY CALLED FROM THE INTERFACE VERSION");
			System.out.println("**************************************************");
			headV.addElement("error"); headV.addElement("data");
			dataV.addElement(""); dataV.addElement(new Vector(1,1));
			return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
		}
		
		try {
			System.out.println();
			System.out.println("IN SCANTRON LOGIC exportVector...fileName:  " + fileName + ", " +
								"vector's size:  " + indataV.size() + ", " +
								"header size:  " + inheadV.size() + ", " +
								"exportpathS:  " + exportpathS);
			System.out.println();
			
			if (exportpathS == null) {exportpathS = "";} exportpathS = exportpathS.trim();
			if (fileName == null) {fileName = "";} fileName = fileName.trim();
			// A blank file name is reported as an error without touching the disk.
			if (fileName.equals("")) {
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, INVALID EXPORT FILE 'NAME'");
				System.out.println("**************************************************");
				headV.addElement("error"); headV.addElement("data");
				dataV.addElement("Unable to export the data.  Export filename is missing."); dataV.addElement(new Vector(1,1));
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			System.out.println("**************************************************");
			System.out.println("GOING TO EXPORT FILENAME:  " + fileName);
			System.out.println("**************************************************");
			// Without a header layout there is no column count, so nothing is written.
			if ((inheadV == null) || (inheadV.size() < 1)) {
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, INVALID HEADERS FOUND");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("**************************************************");
				headV.addElement("error"); headV.addElement("data");
				dataV.addElement("Unable to export the data.  No valid 'headers' found."); dataV.addElement(new Vector(1,1));
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			
			String fileS = fileName;
			// The path and name are joined with no separator added, so exportpathS must end with
			// one, as in /tmp/ plus scan_stu_info.csv.
			fileName = exportpathS + fileName;

			if (fileName == null) {fileName = "";} fileName = fileName.trim();
			FileWriter myFile = null;
			try {
				// FileWriter creates or truncates the file. When the directory is missing, the
				// handler below only creates the directory; myFile stays null, so the PrintWriter
				// step that follows throws and this file reports the write error.
				myFile = new FileWriter(fileName);
			} catch (Exception gfile) {
				gfile.printStackTrace();
				if (gfile.toString().contains("No such file or directory")) {
					try {
						// create directory path, then attempt to create the file
						File newdir = new File(exportpathS);
						// mkdirs returns false when the directory already exists as well as when
						// creation fails, so the message alone does not tell the two apart.
						boolean success = newdir.mkdirs();
						if (!success) {
							System.out.println("Unable to create directory:  " + exportpathS + " to export file " + fileS);
						} else {
							System.out.println("SUCCESSFULLY CREATED FOLLOWING DIRECTORY/FILE " +
							                   "AFTER FILEWRITER ERROR:  " + exportpathS);
						}
					} catch (Exception cdir) {
						cdir.printStackTrace();
					}
				}
			}
			File outPut = new File(fileName);
			// createNewFile does nothing if the file exists; the isFile check then confirms a
			// regular file is in place before writing.
			outPut.createNewFile();
			if (!outPut.isFile()) {
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("**************************************************");
				headV.addElement("error"); headV.addElement("data");
				dataV.addElement("Unable to export the data.  Unable to create outputfile " + fileName); dataV.addElement(new Vector(1,1));
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}

			PrintWriter pw = null;
			try {
				// Built on the FileWriter opened at 1470; when that open failed the constructor
				// throws and the method returns the write error.
				pw = new PrintWriter(myFile);
			} catch (Exception printWREx) {
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, UNABLE TO WRITE TO OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("**************************************************");
				headV.addElement("error"); headV.addElement("data");
				dataV.addElement("Unable to export the data.  Unable to write to outputfile " + fileName); dataV.addElement(new Vector(1,1));
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}

			int rowcntI = indataV.size();
			String valS = ""; String outS = "";
			Vector tV = new Vector(1,1);
			boolean emptyBool = true;
			// Rows are written in vector order; a row that is not a Vector leaves tV empty and
			// every column of that line comes out blank.
			for (int i = 0; i < rowcntI; i++) {
				outS = ""; emptyBool = true;
				tV = new Vector(1,1);
				try {
				   tV = (Vector)indataV.elementAt(i);
				} catch (Exception getfirstvecrecerr2) {
					System.out.println("exception getfirstvecrecerr2 is:  " + getfirstvecrecerr2.toString());
				}
				// Exactly inheadV.size() values are written per line: missing values become blank
				// and extra values in the row are ignored.
				for (int col = 0; col < inheadV.size(); col++) {
					valS = "";
					try {
						valS = tV.elementAt(col).toString();
					} catch (Exception getvecval) {
						System.out.println("in method 'exportTable()', exception getvecval is:  " + getvecval.toString());
						System.out.println("was trying to get a value for col:  " + col + ", for filename:  " + fileName);
						getvecval.printStackTrace();
					}
					if (valS == null) {valS = "";} valS = valS.trim();
					// Values are not quoted, so commas are removed to keep the columns aligned;
					// for example "Lee, Jr" is written as "Lee Jr".
					valS = removereplaceCharacters(valS, ",", "");
					if (valS == null) {valS = "";} valS = valS.trim();
					if (!emptyBool) {outS += ("," + valS);} else {emptyBool = false; outS += (valS);}
				}
				// Each line ends with a carriage return only, with no line feed.
				outS += "\r";
				pw.print(outS);
				outS = null;
			}
			
			try {
				// Closing the PrintWriter also closes the FileWriter under it; closing that again
				// at 1553 then has no effect.
				pw.flush();
				pw.close();	pw = null;	
			} catch(Exception closeoldpw) {
				System.out.println("in method 'exportTable()', exception closeoldpw is:  " + closeoldpw.toString());
				closeoldpw.printStackTrace();
			}
			try {
				myFile.close(); myFile = null;
			} catch(Exception closeoldmyFile) {
				System.out.println("in method 'exportTable()', exception closeoldmyFile is:  " + closeoldmyFile.toString());
				closeoldmyFile.printStackTrace();
			}
			try {
				outPut = null;
			} catch(Exception closeoldoutPut) {
				System.out.println("in method 'exportTable()', exception closeoldoutPut is:  " + closeoldoutPut.toString());
				closeoldoutPut.printStackTrace();
			}
			System.out.println("**************************************************");
			System.out.println("SUCCESSFULY CREATED OUTPUT FILE WITH FOLLOWING NAME:");
			System.out.println("FILENAME WAS:  " + fileName);
			System.out.println("**************************************************");
			
			valS = null; outS = null; fileName = null;
			tV = null;
		} catch (Exception allEx) {
			// Any other failure reports a problem for this file; lines written before the failure
			// may remain in it.
			System.out.println("in 'exportTable()', exception allEx is:  " + allEx.toString());
			System.out.println("unable to create the export file");
			System.out.println("**************************************************");
			System.out.println("PROBLEM CREATING ONE OF THE EXPORT FILES...");
			try {
				System.out.println("FILENAME WAS:  " + fileName);
			} catch(Exception dispexpfnameerr) {
				System.out.println("in 'exportTable()', exception dispexpfnameerr is:  " + dispexpfnameerr.toString());
			}
			System.out.println("**************************************************");
			headV.addElement("error"); headV.addElement("data");
			dataV.addElement("Problem creating export file " + fileName); dataV.addElement(new Vector(1,1));
			return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
		}
		
		headV.addElement("error"); headV.addElement("data");
		dataV.addElement(""); dataV.addElement(new Vector(1,1));
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}

  //read all the databases
  public PamsData readdatabases(HashMap inHM){
    // Runs only the queries the selected file needs and returns twelve values in fixed order:
    // error text, the course map, five read flags and five result sets. A query is skipped when
    // its flag is set and its result set is non-null, so callers pass back the previous reply's
    // values to reuse them. Every return, including each error reply, has the same layout.
    Vector headV=new Vector(1,1);
    Vector dataV=new Vector(1,1);

    //get the hashmap of course name, grade to short type code
    HashMap crsstcodeHM=(HashMap)inHM.get("crsstcodeHM");

    //get the database connection
    PCLDataLink dlink=(PCLDataLink)inHM.get("dlink");

    // The group codes to exclude from the course query; a null list is treated as empty.
    Vector invalidTGrpsV=(Vector)inHM.get("invalidTGrpsV");
    if (invalidTGrpsV==null) invalidTGrpsV=new Vector(1,1);

    //get the inputs
    String asofdateS=inHM.get("asofdateS").toString();
    // Each value is read with toString, so every one of these keys must be present in inHM.
    String fileselectedS=inHM.get("fileselectedS").toString();
    String schinlistS=inHM.get("schinlistS").toString();
    String schoolDistrictS=inHM.get("schoolDistrictS").toString();
    String schoolYearS=inHM.get("schoolYearS").toString();
    String stugdFromS=inHM.get("stugdFromS").toString();
    String stugdToS=inHM.get("stugdToS").toString();

    //if grade left blank default to -1 for grade from, and 12 for grade to
    if (stugdFromS==null) stugdFromS="";
    stugdFromS=stugdFromS.trim();
    if (stugdToS==null) stugdToS="";
    stugdToS=stugdToS.trim();
    // Blank grade bounds default to -1 and 12; they are later bound as integers, so they must be
    // numeric text.
    if (stugdFromS.equals("")) stugdFromS="-1";
    if (stugdToS.equals("")) stugdToS="12";

    //scrub the inputs
    asofdateS=StringUtil.scrub(asofdateS);
    fileselectedS=StringUtil.scrub(fileselectedS);
    schinlistS=StringUtil.scrub(schinlistS);
    schoolDistrictS=StringUtil.scrub(schoolDistrictS);
    schoolYearS=StringUtil.scrub(schoolYearS);

    //make sure the schools are in quoted comma delimited format
    Vector schoolsV=new Vector(1,1);
    // Quotes are stripped and the schools split into schoolsV, whose values are bound one per
    // placeholder; schinlistS itself is only used in messages after this. For example '001','002'
    // gives schoolsV 001 and 002.
    if (schinlistS.contains(",")) {
      schinlistS=schinlistS.replaceAll("'","");
      schinlistS=schinlistS.replaceAll("`","");
      String[] schA=schinlistS.split(",");
      for (int i=0;i<schA.length;i++){
        String schS=schA[i].trim();
        if (!schS.equals("")) schoolsV.addElement(schS);
      }//end for each school
      schinlistS=StringUtil.formatCSV(schinlistS,false);
    }//end if comma found in schools
    else{
      schinlistS=schinlistS.replaceAll("'","");
      schinlistS=schinlistS.replaceAll("`","");
      schoolsV.addElement(schinlistS);
      schinlistS="'"+schinlistS+"'";
    }//end else no comma found in schools
    // One question mark per school, so three schools give ?,?,? in the "in" clauses of the
    // student, resource and schedule queries.
    String schinparmsS=sqlPlaceholders(schoolsV.size());

    //get the booleans - has data already been collected?
    boolean activeOnlyBool=Boolean.valueOf(inHM.get("activeOnlyBool").toString()).booleanValue();
    // Read through the text form, so these keys may hold Boolean objects or strings.
    boolean stu0001readBool=Boolean.valueOf(inHM.get("stu0001readBool").toString()).booleanValue();
    boolean debugBool=Boolean.valueOf(inHM.get("debugBool").toString()).booleanValue();
    boolean coursesreadBool=Boolean.valueOf(inHM.get("coursesreadBool").toString()).booleanValue();
    boolean resourcereadBool=Boolean.valueOf(inHM.get("resourcereadBool").toString()).booleanValue();
    boolean schedprdreadBool=Boolean.valueOf(inHM.get("schedprdreadBool").toString()).booleanValue();
    boolean personalinforeadBool=Boolean.valueOf(inHM.get("personalinforeadBool").toString()).booleanValue();

    //get the data if it has been collected already
    ResultSet stu0001RS=(ResultSet)inHM.get("stu0001RS");
    // Result sets from earlier calls; each is reused as long as its matching read flag is true and
    // it is not null.
    ResultSet coursesRS=(ResultSet)inHM.get("coursesRS");
    ResultSet resourceRS=(ResultSet)inHM.get("resourceRS");
    ResultSet schedprdRS=(ResultSet)inHM.get("schedprdRS");
    ResultSet personalinfoRS=(ResultSet)inHM.get("personalinfoRS");

    try{
      //these booleans will qualify what data will be queried for
      boolean stu0001Bool=false;
      boolean coursesBool=false;
      boolean resourceBool=false;
      boolean schedprdBool=false;
      boolean personalinfoBool=false;

      //add the type codes you want to skip here if applicable
      Vector skiptgrpsV=new Vector(1,1);
      // Codes are copied as trimmed text and bound one per placeholder in the course query's "not
      // in" list.
      if (invalidTGrpsV!=null && invalidTGrpsV.size()>0){
        for (int i=0;i<invalidTGrpsV.size();i++){
          String grpS=invalidTGrpsV.elementAt(i).toString();
          if (grpS==null) grpS="";
          grpS=grpS.trim();
          skiptgrpsV.addElement(grpS);
        }//end for each type code to skip
      }//end if type codes to skip found
      String skiptgrpsS=sqlPlaceholders(skiptgrpsV.size());

      //get the as of date string and fix up
      if (asofdateS==null) asofdateS="";
      asofdateS=asofdateS.trim();

      //set booleans based on file being created
      if (fileselectedS.equals("Student") || fileselectedS.equals("Student Group")) stu0001Bool=true;
      else if (fileselectedS.equals("Personnel")) personalinfoBool=true;
      else if (fileselectedS.equals("Course")) coursesBool=true;
      else if (fileselectedS.equals("Class")){
        // File names map to queries: Student and Student Group read students, Personnel reads
        // staff, Course reads courses, Class reads resources and courses, Class Roster reads
        // courses only for the course map, and Class Roster schedprd, set by
        // displayclassrosterresults, reads schedules. Any other name runs no query and returns a
        // blank error.
        resourceBool=true;
        coursesBool=true;
      }
      else if (fileselectedS.equals("Class Roster")) coursesBool=true;
      else if (fileselectedS.equals("Class Roster schedprd")) schedprdBool=true;

      //**************** DataBase connection
      //create a prepared statement, result set, and statement string to be used by each database read
      //from here until the end of the method, you will probably only have to edit the query string
      PreparedStatement genPS=null;
      String selS="";

      //parse the java date string to be used in the query string
      java.sql.Date asofdateSQD=null;
      // The as-of date is parsed only when given; a parse failure leaves it null, which drops the
      // date conditions from the queries.
      if (!asofdateS.equals("")){
        try{
          asofdateSQD=StringUtil.parseSqlDate(asofdateS,"MM/dd/yyyy");
        }
        catch(Exception pdate){
          pdate.printStackTrace();
        }
      }//end if as of date given

      //------------------------- student file
      if (stu0001Bool){
        //only do inputs again for empty rs (in case it is reran)
        if (stu0001readBool==false || stu0001RS==null){
          // The student query runs when it has not been read yet or when its result set was closed
          // and set to null.
          try{
            //build the query
            stu0001RS=null;
            // Students of the year and district in the selected schools, ordered by school and
            // ssn.
            selS="select stdistrict,stschool,stssn,stsidno,stfname,stmidname,stlname,stgender,stgrade,stlunch,stbirthdate,stethnic,stcitzncountry,stenglishprof,stmigstatus,stedate,stteam from stu0001 where styear=? and stdistrict=? ";
            selS+=" and stschool in ("+schinparmsS+") ";

            //use active only if as of date given
            if (activeOnlyBool && asofdateSQD!=null) selS+=" and (stldate is null or stldate>?) ";
            // Grades are compared as numbers through to_number, with both bounds inclusive; the
            // active-only condition above keeps students whose leave date is empty or after the
            // as-of date.
            selS+="and (to_number(stgrade,'00')>=? and  to_number(stgrade,'00')<=?)";
            selS+=" order by stschool,stssn";

            //prepare the statement with parameterized query string
            genPS=dlink.prepareStatement(selS);
            // Values are bound in the order the placeholders appear: year, district, each school,
            // the as-of date only when that condition was added, then the two grade bounds. Adding
            // a condition means adding its bind at the same position. A non-numeric grade bound
            // throws from Integer.parseInt and ends in the error reply below.
            int ndxI=1;

            //set the values for each parameterized '?' sequentially
            genPS.setString(ndxI,schoolYearS);
            ndxI++;
            genPS.setString(ndxI,schoolDistrictS);
            ndxI++;
            for (int j=0;j<schoolsV.size();j++){
              genPS.setString(ndxI,schoolsV.elementAt(j).toString());
              ndxI++;
            }

            //use active only if as of date given
            if (activeOnlyBool && asofdateSQD!=null){
              genPS.setDate(ndxI,asofdateSQD);
              ndxI++;
            }
            //set minimum student grade level
            genPS.setInt(ndxI,Integer.parseInt(stugdFromS));
            ndxI++;
            //set maximum student grade level
            genPS.setInt(ndxI,Integer.parseInt(stugdToS));
            ndxI++;

            //debug
            if (debugBool) System.out.println("query to get stu0001 records:  "+genPS.toString());

            //execute the query
            stu0001RS=genPS.executeQuery();
            // Marks the student query as done so later files reuse this result set instead of
            // querying again.
            stu0001readBool=true;
          }
          catch(Exception readstu0001err){
            System.out.println("in method 'readdatabases', exception 'readstu0001err' is:  "+readstu0001err.toString());
            readstu0001err.printStackTrace();

            //send error response
            headV.addElement("error");
            // Error replies keep the twelve-value layout so exportInfo can unpack them like any
            // other reply.
            headV.addElement("crsstcodeHM");
            headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
            headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
            headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
            String emsgS="Problem reading student records.";
            // The message is only reported for the Student file; a Student Group run gets a blank
            // error and writes a blank row.
            if (!fileselectedS.equals("Student")) emsgS="";
            dataV.addElement(emsgS);
            dataV.addElement(crsstcodeHM);
            dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool));dataV.addElement(Boolean.valueOf(resourcereadBool));
            dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
            dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
            PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
            return pd;
          }//end catch problem querying student file
        }//end if stu0001readBool==false or RS is empty

        //if no records in result set, send error response
        if (stu0001RS==null || stu0001RS.first()==false){
          // first() needs a scrollable result set and leaves the cursor on the first row; the
          // display methods call first() again before reading, so the position here does not
          // matter.
          String msgS="No student records were found for:\n\nYear:  "+schoolYearS+"\nSchool(s):  "+schinlistS+"\nActive only date:  "+asofdateS;
          System.out.println("**************************************************");
          System.out.println(msgS);
          System.out.println("**************************************************");

          //send error response
          headV.addElement("error");
          headV.addElement("crsstcodeHM");
          headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
          headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
          headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
          String emsgS="No student records were found "+schoolYearS+", school(s):  "+schinlistS+", as of:  "+asofdateS;
          if (!fileselectedS.equals("Student")) emsgS="";
          dataV.addElement(emsgS);
          dataV.addElement(crsstcodeHM);
          dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
          dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
          dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
          PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
          return pd;
        }//end if no records in result set
      }//end if stu0001Bool==true - student file is needed

      //------------------------------------- course master file
      selS="";
      if (coursesBool){
        //only do inputs again for empty rs
        if (coursesreadBool==false || coursesRS==null){
          try{
            //build the query
            coursesRS=null;
          // Courses whose cocomm has no O are always kept; courses with O are kept only if their
          // course and grade appear in this year's schedules or in an active resource row. Courses
          // in the excluded groups are dropped, and rows for this district or with no district are
          // kept.
          selS="select distinct cogdfrom,cocorlocal,cocorlocalnum,cocorcode, cogroup from courses where ((cocomm is null or cocomm not like '%O%') OR "+
            "(cocomm like '%O%' and (cocorlocal || cogdfrom in (select distinct sccor || to_number(scgrade,'00') from schedprd where scyear=? and scdistrict=?)) "+
            "or (cocorlocal || cogdfrom in (select distinct recourse || to_number(regrade,'00') from resource where reyear=? and redistrict=? and (regp1>0 or regp2>0 or regp3>0 or regp4>0))))) "+
            "and cogroup not in ("+skiptgrpsS+") and (codistrict=? or codistrict is null or codistrict='') "+
            "order by cocorlocal,cogdfrom";

            //prepare the statement with parameterized query string
            genPS=dlink.prepareStatement(selS);

            //bind the parameterized query '?' values
            int ndxI=1;
            // Bind order: year and district for the schedule subquery, year and district for the
            // resource subquery, each excluded group, then the district for the course filter.
            genPS.setString(ndxI++,schoolYearS);
            genPS.setString(ndxI++,schoolDistrictS);
            genPS.setString(ndxI++,schoolYearS);
            genPS.setString(ndxI++,schoolDistrictS);
            for (int j=0;j<skiptgrpsV.size();j++){
              genPS.setString(ndxI++,skiptgrpsV.elementAt(j).toString());
            }
            genPS.setString(ndxI++,schoolDistrictS);

            //debug
            if (debugBool) System.out.println("query to get course master records:  "+genPS.toString());

            //execute the query
            coursesRS=genPS.executeQuery();
            coursesreadBool=true;
          }
          catch(Exception readcrserr){
            System.out.println("in method 'readdatabases', exception 'readcrserr' is:  "+readcrserr.toString());
            readcrserr.printStackTrace();

            //send error response
            headV.addElement("error");
            headV.addElement("crsstcodeHM");
            headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
            headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
            headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
            String emsgS="Problem reading course records.";
            // Reported only for the Course file; other files that need courses get a blank error.
            if (!fileselectedS.equals("Course")) emsgS="";
            dataV.addElement(emsgS);
            dataV.addElement(crsstcodeHM);
            dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool));dataV.addElement(Boolean.valueOf(resourcereadBool));
            dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
            dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
            PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
            return pd;
          }//end catch problem querying course file
        }//end if course master file not read already


        // An empty course table ends the call here, so the resource query for a Class run never
        // runs.
        if (coursesRS==null || coursesRS.first()==false){
          String msgS="No course master records were found.\n\n";
          System.out.println("**************************************************");
          System.out.println(msgS);
          System.out.println("**************************************************");

          //send error response
          headV.addElement("error");
          headV.addElement("crsstcodeHM");
          headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
          headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
          headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
          String emsgS="No ACTIVE course records were found.";
          if (!fileselectedS.equals("Course")) emsgS="";
          dataV.addElement(emsgS);
          dataV.addElement(crsstcodeHM);
          dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
          dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
          dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
          PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
          return pd;
        }//end if no course master records found

        //***************** place data queried in the appropriate hashmap,vectors,etc.
        //if using a hashmap, loop through result set, add data, and move to next record
        do{
          // Every course row goes into the course map under its name (trimmed, with commas,
          // semicolons and colons removed) plus a two-digit grade, for example ENG and 9 give
          // ENG09; a later row with the same key replaces the earlier code.
          String cnameS=coursesRS.getString("cocorlocal");
          String cgdS=coursesRS.getString("cogdfrom");
          String stcodeS=coursesRS.getString("cocorcode");

          if (cnameS==null) cnameS="";
          cnameS=cnameS.trim();
          cnameS=cnameS.replaceAll(",","");
          cnameS=cnameS.replaceAll(";","");
          cnameS=cnameS.replaceAll(":","");
          if (cgdS==null) cgdS="";
          cgdS=cgdS.trim();
          if (stcodeS==null) stcodeS="";
          stcodeS=stcodeS.trim();

          //pad grade level to 2 digits
          if (!cgdS.equals("") && cgdS.length()<2) cgdS="0"+cgdS;

          //put the type code in a hashmap with a composite key of course or section name, plus grade level
          crsstcodeHM.put(cnameS+cgdS,stcodeS);
        }while(coursesRS.next()); //continue looping through result set until reach end
      }//end if course data needed

      //--------------- resource file
      selS="";
      if (resourceBool){
        //only do inputs again for empty rs (in case it is reran)
        if (resourcereadBool==false || resourceRS==null){
          try{
            //build the query
            resourceRS=null;
            // Resource rows of the selected schools with a positive count in at least one of regp1
            // to regp4, ordered by school, teacher and staff number.
            selS="select redistrict,reschool,restaffnum,recourse,resection,reteacher,regrade,reperiod,revocschool,revocdistrict from resource where reyear=? and redistrict=? ";
            selS+=" and reschool in ("+schinparmsS+") ";
            selS+=" and (regp1>0 or regp2>0 or regp3>0 or regp4>0) ";
            selS+=" order by reschool,reteacher,restaffnum";

            //prepare the statement with parameterized query string
            genPS=dlink.prepareStatement(selS);
            int ndxI=1;

            //set the values for each parameterized '?' sequentially
            genPS.setString(ndxI,schoolYearS);
            ndxI++;
            // Same bind order as the student query without the date and grades: year, district,
            // then each school.
            genPS.setString(ndxI,schoolDistrictS);
            ndxI++;
            for (int j=0;j<schoolsV.size();j++){
              genPS.setString(ndxI,schoolsV.elementAt(j).toString());
              ndxI++;
            }

            //debug
            if (debugBool) System.out.println("query to get resource records:  "+genPS.toString());

            //execute the query
            resourceRS=genPS.executeQuery();
            resourcereadBool=true;
          }
          catch(Exception readresourceerr){
            System.out.println("in method 'readdatabases', exception 'readresourceerr' is:  "+readresourceerr.toString());
            readresourceerr.printStackTrace();

            //send error response
            headV.addElement("error");
            headV.addElement("crsstcodeHM");
            headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
            headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
            headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
            dataV.addElement("Problem reading the master schedule.");
            dataV.addElement(crsstcodeHM);

            dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
            dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
            dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
            PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
            return pd;
          }//end catch problem querying resource file
        }//end if resource file not read already

        //if no records in result set, send error response
        if (resourceRS==null || resourceRS.first()==false){
          String msgS="No master schedule records were found for:\n\nYear:  "+schoolYearS+"\nSchool(s):  "+schinlistS+"\n";
          System.out.println("**************************************************");
          System.out.println(msgS);
          System.out.println("**************************************************");

          //send error response
          headV.addElement("error");
          headV.addElement("crsstcodeHM");
          headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
          headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
          headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
          dataV.addElement("No master schedule records were found for "+schoolYearS+" and school(s):  "+schinlistS);
          dataV.addElement(crsstcodeHM);
          dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
          dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
          dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
          PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
          return pd;
        }//end if no records in result set
      }//end if resourceBool==true - resource file is needed

      //--------------- schedprd file
      selS="";
      if (schedprdBool){
        //only do inputs again for empty rs (in case it is reran)
        if (schedprdreadBool==false || schedprdRS==null){
          try{
            //build the query
            schedprdRS=null;
            // Schedule rows joined to the matching student of the same school and year, restricted
            // to rows with a section; the student's grade and, for an active-only run with a date,
            // the leave date filter the rows as in the student query.
            selS="select distinct scdistrict,scschool,scsec,scsidno,sccor,scgrade,stssn,stsidno,stlname,stfname,scgrdprd from schedprd,stu0001 where scyear=? and scdistrict=? and scschool in ("+schinparmsS+") ";
            selS+=" and (scsec is not null and scsec <> '') and ";
            selS+="styear=? and stdistrict=? and stschool=scschool and stsidno=scsidno ";

            //use active only if date given
            if (activeOnlyBool && asofdateSQD!=null) selS+="and (stldate is null or stldate>?) ";
            selS+="and (to_number(stgrade,'00')>=? and  to_number(stgrade,'00')<=?)";
            selS+="order by scschool,scsidno,scsec";

            //prepare the statement with parameterized query string
            genPS=dlink.prepareStatement(selS);
            int ndxI=1;

            //set the values for each parameterized '?' sequentially
            genPS.setString(ndxI,schoolYearS);
            ndxI++;
            genPS.setString(ndxI,schoolDistrictS);
            ndxI++;
            for (int j=0;j<schoolsV.size();j++){
              genPS.setString(ndxI,schoolsV.elementAt(j).toString());
              ndxI++;
            }
            // The second year and district pair binds the student side of the join.
            genPS.setString(ndxI,schoolYearS);
            ndxI++;
            genPS.setString(ndxI,schoolDistrictS);
            ndxI++;

            //use active only if date given
            if (activeOnlyBool && asofdateSQD!=null){
              genPS.setDate(ndxI,asofdateSQD);
              ndxI++;
            }

            //add minimum grade level
            genPS.setInt(ndxI,Integer.parseInt(stugdFromS));
            ndxI++;

            //add maximum grade level
            genPS.setInt(ndxI,Integer.parseInt(stugdToS));
            ndxI++;

            //debug
            if (debugBool) System.out.println("query to get schedprd records:  "+genPS.toString());

            //execute the query
            schedprdRS=genPS.executeQuery();
            schedprdreadBool=true;
          }
          catch(Exception readschedprdeerr){
            System.out.println("in method 'readdatabases', exception 'readschedprdeerr' is:  "+readschedprdeerr.toString());
            readschedprdeerr.printStackTrace();

            //send error response
            headV.addElement("error");
            headV.addElement("crsstcodeHM");
            headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
            headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
            headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
            dataV.addElement("Problem reading the student schedule records");
            dataV.addElement(crsstcodeHM);

            dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
            dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
            dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
            PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
            return pd;
          }//end catch problem querying schedprd file
        }//end if schedprdreadBool==false || schedprdRS==null - need to query database

        //if no records in result set, send error response
        if (schedprdRS==null || schedprdRS.first()==false){
          String msgS="No student schedule records were found for:\n\nYear:  "+schoolYearS+"\nSchool(s):  "+schinlistS+"\n";
          System.out.println("**************************************************");
          System.out.println(msgS);
          System.out.println("**************************************************");

          //send error response
          headV.addElement("error");
          headV.addElement("crsstcodeHM");
          headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
          headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
          headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
          dataV.addElement("No student schedule records were found for "+schoolYearS+" and school(s):  "+schinlistS);
          dataV.addElement(crsstcodeHM);
          dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
          dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
          dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
          PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
          return pd;
        }//end if no records in result set
      }//end if schedprdBool

      //--------------- personalinfo file
      if (personalinfoBool){
        //only do inputs again for empty rs (in case it is reran)
        if (personalinforeadBool==false || personalinfoRS==null){
          try{
            //only include these object codes
            String objIncludeListS="('111','112')";

            //select district staff
            personalinfoRS=null;
            // Staff joined to their site positions for the district, limited to the object codes
            // written into the query text; the end-date condition is added whenever an as-of date
            // exists, whatever activeOnlyBool is.
            selS="select distinct site,pesid,pefirstname,pemiddlename,pelastname,peemailtype1,peemail1, ";
            selS+="peemailtype2,peemail2, peemailtype3,peemail3,pessn,obj from personalinfo,pesitpos ";
            selS+="where pedistrict=? and personalinfo.recnum = ref ";
            if (asofdateSQD!=null) selS+="and (enddate is null or enddate > ?) ";
            selS+="and obj in "+objIncludeListS;

            //prepare the statement with parameterized query string
            genPS=dlink.prepareStatement(selS);
            int ndxI=1;

            //set the values for each parameterized '?' sequentially
            genPS.setString(ndxI,schoolDistrictS);
            ndxI++;

            //set the as of date if given
            if (asofdateSQD!=null){
              genPS.setDate(ndxI,asofdateSQD);
              ndxI++;
            }

            //debug
            if (debugBool) System.out.println("query to get employee records:  "+genPS.toString());

            //execute the query
            personalinfoRS=genPS.executeQuery();
            personalinforeadBool=true;
          }
          catch(Exception readpersonalinfoerr){
            System.out.println("in method 'readdatabases', exception 'readpersonalinfoerr' is:  "+readpersonalinfoerr.toString());
            readpersonalinfoerr.printStackTrace();

            //send error response
            headV.addElement("error");
            headV.addElement("crsstcodeHM");
            headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
            headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
            headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
            dataV.addElement("No student schedule records were found for "+schoolYearS+" and school(s):  "+schinlistS);
            dataV.addElement(crsstcodeHM);
            dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
            dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
            dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
            PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
            return pd;
          }//end catch problem querying personalinfo file
        }//end if personalinforeadBool==false || personalinfoRS==null - need to query database

        // No staff rows ends the Personnel read with this message.
        if (personalinfoRS==null || personalinfoRS.first()==false){
          String msgS="No active personalinfo records were found.\n";
          System.out.println("**************************************************");
          System.out.println(msgS);
          System.out.println("**************************************************");

          //send error response
          headV.addElement("error");
          headV.addElement("crsstcodeHM");
          headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
          headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
          headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
          dataV.addElement("No active personalinfo records were found.");
          dataV.addElement(crsstcodeHM);
          dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
          dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
          dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
          PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
          return pd;
        }//end if no records in result set
      }//end if personalinfobool
    }
    catch(Exception readdbases){
      System.out.println("in method 'readdatabases', exception 'readdbases' is:  "+readdbases.toString());
      readdbases.printStackTrace();

      System.out.println("**************************************************");
      System.out.println("PROBLEM FOUND WHILE READING DATA FROM THE DATABASES");
      System.out.println("EXCEPTION 'readdbases' is:  "+readdbases.toString());
      System.out.println("**************************************************");

      //send error response
      headV.addElement("error");
      headV.addElement("crsstcodeHM");
      headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
      headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
      headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
      dataV.addElement("PROBLEM FOUND WHILE READING DATA FROM THE DATABASES");
      dataV.addElement(crsstcodeHM);
      dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
      dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
      dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
      PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
      return pd;
    }//end catch problem reading database files



    // Successful reply: a blank error plus the current course map, read flags and result sets.
    headV.addElement("error");
    headV.addElement("crsstcodeHM");
    headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
    headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
    headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
    dataV.addElement("");
    dataV.addElement(crsstcodeHM);
    dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
    dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
    dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
    PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
    return pd;
  }

//end readdatabases method

  //build a comma delimited list of '?' parameter markers
  private static String sqlPlaceholders(int countI){
    // Builds countI comma-separated question marks; zero gives an empty string.
    StringBuilder sb=new StringBuilder();
    for (int i=0;i<countI;i++){
      if (i>0) sb.append(",");
      sb.append("?");
    }
    return sb.toString();
  }

	/**
	 * Turns the student result set into student rows, skipping students whose school has no site
	 * id, records each student's ssn to student id in stussnHM, and writes the rows with
	 * exportVector. Returns a blank error, the map and the rows.
	 */
	public PamsData displaystudentresults(HashMap inHM){
		
		System.out.println();
		System.out.println("IN SCANTRON LOGIC...IN METHOD displaystudentresults !!!");
		System.out.println();
		
		Vector headV=new Vector(1,1);
		Vector dataV=new Vector(1,1);

		//build stussnHM (HashMap): ssnS is key, sidnoS is value
		Vector stusV=new Vector(1,1);
		
		HashMap stussnHM=new HashMap();
		// The caller's map is updated in place and also returned in the reply.
		if (inHM.containsKey("stussnHM")) {
			stussnHM=(HashMap)inHM.get("stussnHM");
		}
		if (stussnHM==null) {
			stussnHM=new HashMap();
		}		

		String schoolDistrictS = StringUtil.scrub((String)inHM.get("schoolDistrictS"));
			
		String asofdateS=StringUtil.scrub((String)inHM.get("asofdateS"));
		SimpleDateFormat sdf2=new SimpleDateFormat("MM/dd/yyyy");
		// The as-of date for the program lookup defaults to now; an unparsable date keeps that
		// default.
		Date AsOfDateD=new Date();//PARSE DATE, USED FOR THE PROGRAM LOOKUP
		try{
			if (!asofdateS.equals("")){
				AsOfDateD=sdf2.parse(asofdateS);
			}
		}catch(ParseException p){}		
		
		try{
		
			boolean siteidfileReadBool=Boolean.valueOf(inHM.get("siteidfileReadBool").toString()).booleanValue();
			String exportpathS=inHM.get("exportpathS").toString();
			String terrebonneDistS=StringUtil.scrub(inHM.get("terrebonneDistS").toString());
		
			//GET EXPORT PATH, IF NOT ALREADY DETERMINED
			if (exportpathS==null){exportpathS="";}
			exportpathS=exportpathS.toString().trim();
			// A blank path falls back to getExportPath; with a blank result exportVector writes
			// nothing.
			if (exportpathS.equals("")) {
				exportpathS=this.getExportPath();
				if (exportpathS==null){exportpathS="";}
				exportpathS=exportpathS.toString().trim();
			}

			//get db connection
			PCLDataLink dlink=(PCLDataLink)inHM.get("dlink");

			Vector siteidmapV=(Vector)inHM.get("siteidmapV");
			if (siteidmapV==null){
				siteidmapV=new Vector(1,1);
			}

			PamsData sPD=null;

			// Both keys are read with toString, so they must be present; the year is only used for
			// the IEP query.
			String inoutfileS=inHM.get("outfileS").toString();
			String yearS=inHM.get("year").toString();
				
			if (inoutfileS==null){inoutfileS="";}
			inoutfileS=inoutfileS.trim();
				
			if (yearS==null){yearS="";}
			yearS=yearS.trim();
				
			Vector stuRptinfoV=(Vector)inHM.get("stuRptinfoV");
			if (stuRptinfoV==null){

				stuRptinfoV=new Vector(1,1);        

			}

			ResultSet stu0001RS=(ResultSet)inHM.get("stu0001RS");
	    
			try{        
			
				if (stu0001RS!=null){
				
					if (stu0001RS.first()){
              
						// Built once for the run with the as-of date, the district and the program
						// code text '94', then asked about each student id in the loop.
						isInCodeStore inProgram=new isInCodeStore(AsOfDateD, dlink.getConnection(), schoolDistrictS, "PROGRAMS", "'94'");

						do{

							String distS=stu0001RS.getString("stdistrict");
							String schS=stu0001RS.getString("stschool");
							
							String ssnS=stu0001RS.getString("stssn");

							String stusidnoS=stu0001RS.getString("stsidno");
							String fnameS=stu0001RS.getString("stfname");
							String lnameS=stu0001RS.getString("stlname");
							String mnameS=stu0001RS.getString("stmidname");
							String dobS=stu0001RS.getString("stbirthdate");
							String gendS=stu0001RS.getString("stgender");
							String stugdS=stu0001RS.getString("stgrade");
							String ethnicS=stu0001RS.getString("stethnic");
							String citizenshipS=stu0001RS.getString("stcitzncountry");
							String lepS=stu0001RS.getString("stenglishprof");
							String migratoryS=stu0001RS.getString("stmigstatus");
							String lunchS=stu0001RS.getString("stlunch");
							String edateS=stu0001RS.getString("stedate");

							// District and school are left-padded to three digits so they match
							// the site id map and terrebonneDistS.
							if (distS==null){distS="";}
							distS=distS.trim();
							if (!distS.equals("")){
								if (distS.length() < 3){
									do {
										distS="0"+distS;
									}while(distS.length() < 3);
								}
							}
							
							if (schS==null){schS="";}
							schS=schS.trim();
							if (!schS.equals("")){
								if (schS.length() < 3){
									do {
										schS="0"+schS;
									}while(schS.length() < 3);
								}
							}
							
							//GET siteid from getSiteId method and siteidmapV
							String siteidS="";
							// The lookup can load the map on first use; the map from the reply
							// replaces the local one, and siteidfileReadBool is then set so later
							// rows never reload it.
							sPD=getSiteId(distS,schS,siteidfileReadBool,dlink,siteidmapV);
							
							try{
								if (sPD!=null && sPD.getRowCount() > 0){
									siteidmapV=sPD.getRow(0);
									siteidS=sPD.get_ROWS().elementAt(1).toString();
								}//end if a siteid was found
							}catch(Exception gsite){gsite.printStackTrace();}
							
							if (siteidS==null){siteidS="";}
							siteidS=siteidS.trim();
							siteidfileReadBool=true;
							// Students whose school has no site id are skipped: they get no row
							// and no entry in stussnHM.
							if (!siteidS.equals("")){
							
								//TRUNCATE VALUES
								
								//FNAME
								if (fnameS==null){fnameS="";}
								fnameS=fnameS.trim();
								// Lengths are capped: first name 20, last name 32, middle name one
								// letter, student id 16.
								fnameS=this.truncvals(fnameS,20);
								
								//LNAME
								if (lnameS==null){lnameS="";}
								lnameS=lnameS.trim();
								lnameS=this.truncvals(lnameS,32);
								
								//MIDDLE NAME
								if (mnameS==null){mnameS="";}
								mnameS=mnameS.trim();
								try{
									if (!mnameS.equals("")){
										mnameS=mnameS.substring(0,1);
									}
								}catch(Exception e){}
															
								//STUSIDNO
								if (stusidnoS==null){stusidnoS="";}
								stusidnoS=stusidnoS.trim();
								String sidnoS=stusidnoS;
								sidnoS=this.truncvals(sidnoS,16);
								
								if (sidnoS==null){sidnoS="";}
								sidnoS=sidnoS.trim();

								//add mapping of ssn (key) and sidno (value) to stussnHM	
								stussnHM.put(ssnS,sidnoS);		
								
								// stussnHM is filled before zeros are stripped, so it keeps the id
								// as stored, while the file gets the stripped form for
								// terrebonneDistS, for example 000123 becomes 123.
								if (distS.equals(terrebonneDistS)){
									sidnoS=this.stripSidnoLeadZeros(sidnoS);
									if (sidnoS==null){sidnoS="";}
									sidnoS=sidnoS.trim();
								}//strip lead zeros from this district's student id nos
								
								//get other values, format them if necessary, and set them to "" if null
								if (dobS==null){dobS="";}
								dobS=dobS.trim();
								
								if (gendS==null){gendS="";}
								gendS=gendS.trim();
								
								if (stugdS==null){stugdS="";}
								stugdS=stugdS.trim();
								
								if (ethnicS==null){ethnicS="";}
								ethnicS=ethnicS.trim();
								
								// Ethnic codes 0, 2 and 4 become 5, 6 and 7; a blank code becomes
								// 10 and any other code is written as it is.
								try{
									if (!ethnicS.equals("")){
										if (ethnicS.equals("0")){
											ethnicS="5";
										}else
										if (ethnicS.equals("2")){
											ethnicS="6";
										}else
										if (ethnicS.equals("4")){
											ethnicS="7";
										}
									} else {
										ethnicS="10";//DEFAULT WHEN MISSING
									}
								}catch(Exception e){}
								
								if (citizenshipS==null){citizenshipS="";}
								citizenshipS=citizenshipS.trim();
								try{
									// US or blank citizenship gives 1, any other country gives 3.
									if (!citizenshipS.equals("US") && !citizenshipS.equals("")) {
										//STUDENTS WITH A NON-US CITIZENSHIP COUNTRY
										citizenshipS="3";
									} else {citizenshipS="1";}
								}catch(Exception e){}
							
								if (lepS==null){lepS="";}
								lepS=lepS.trim();
								// Any non-blank proficiency value counts as LEP; likewise any
								// non-blank migrant status below counts as migratory.
								if (!lepS.equals("")){lepS="Y";}
								else{lepS="N";}
							
								if (migratoryS==null){migratoryS="";}
								migratoryS=migratoryS.trim();
								if (!migratoryS.equals("")){migratoryS="Y";}
								else{migratoryS="N";}
								
								if (lunchS==null){lunchS="";}
								lunchS=lunchS.trim();
								// Only the lunch codes LU1 and LU2 mark meal assistance; every
								// other value, including blank, gives N.
								if (lunchS.equals("LU1")||lunchS.equals("LU2")){lunchS="Y";}
								else{lunchS="N";}
								
								if (edateS==null){edateS="";}
								edateS=edateS.trim();
								
								/*FORMAT DATES*/
								try{
									// Both dates go from yyyy-mm-dd text to mm/dd/yyyy; text too
									// short to split becomes blank.
									dobS=formatDateForOutput(dobS);
								}catch(Exception formatdob){
									System.out.println("in method 'displaystudentresults', exception 'formatdob' is:  " + formatdob.toString());
									formatdob.printStackTrace();
								}
							
								try{
									edateS=formatDateForOutput(edateS);
								}catch(Exception formatedate){
									System.out.println("in method 'displaystudentresults', exception 'formatedate' is:  " + formatedate.toString());
									formatedate.printStackTrace();
								}
									
								// The IEP check runs one query per student, using the untruncated
								// student id.
								String iepS="N";
								if (studentIsIEPstudent(stusidnoS,schS,distS,yearS,dlink)){
									iepS="Y";
								}
							
								//FORMAT STUDENT GRADE (DROP LEAD ZERO FOR SINGLE-DIGIT GRADES)
								try{if (!stugdS.equals("")){
										// Single-digit grades lose their leading zero, so 05
										// becomes 5; grades of 10 and above, negative grades and
										// non-numeric grades are written unchanged.
										int gdI=Integer.valueOf(stugdS).intValue();
										if (gdI > -1 && gdI < 10){stugdS=String.valueOf(gdI);}
									}
								}catch(Exception e){}
							
								String title1readingS="N";//GET IT FROM PROGRAMS IN CODESTORE... PROGRAM FOR TITLE 1 READING IS 94
								// Marks TITLE1 when the program lookup built before the loop finds
								// this student id.
								if (inProgram.isInCodeStore(stusidnoS)){
									title1readingS="Y";
								}
							
								if (ssnS==null){ssnS="";}
								ssnS=ssnS.trim();
								String stupasswdS="";
									
								//Student password: last five characters of the ssn, except for district 009
								if (!distS.equals("009")){
									// The test password is the last five characters of the ssn, so
									// 123456789 gives 56789; an ssn of four characters or fewer,
									// or district 009, gives a blank password.
									try {
										if (ssnS.length() > 4){
											stupasswdS=ssnS.substring((ssnS.length() -5),ssnS.length());
										}
									}catch(Exception getstupasswd) {
										System.out.println("in student export of stScantronExport, exception getstupasswd is:  " + getstupasswd.toString());
									}
								}

								Vector colsV=new Vector(1,1);

								//FILL COLS VECTOR
								for (int nI=0;nI < stuRptinfoV.size();nI++){
									
									// Columns are filled in layout order by header name; a header
									// with no branch here adds nothing and would shift every later
									// column.
									Vector infoV=(Vector)stuRptinfoV.elementAt(nI);
									String hS=infoV.elementAt(0).toString();
									
									if (hS==null){hS="";}
									hS=hS.trim();
									
									if (hS.equals("SITEID")){
										colsV.addElement(siteidS);
										
									}else
									if (hS.equals("STUDENTID")){
										colsV.addElement(sidnoS);
										
									}else
									if (hS.equals("FIRSTNAME")){
										colsV.addElement(fnameS);
										
									}else
									if (hS.equals("LASTNAME")){
										colsV.addElement(lnameS);
										
									}else
									if (hS.equals("MIDDLEINITIAL")){
										colsV.addElement(mnameS);
										
									}else
									if (hS.equals("DATEOFBIRTH")){
										colsV.addElement(dobS);
										
									}else
									if (hS.equals("GENDER")){
										colsV.addElement(gendS);
										
									}else
									if (hS.equals("GRADE")){
										colsV.addElement(stugdS);
										
									}else
									if (hS.equals("ETHNICITY")){
										colsV.addElement(ethnicS);
										
									}else
									if (hS.equals("CITIZENSHIP")){
										colsV.addElement(citizenshipS);
										
									}else
									if (hS.equals("LEP")){
										colsV.addElement(lepS);
										
									}else
									if (hS.equals("MIGRATORYCHILD")){
										colsV.addElement(migratoryS);
										
									}else
									if (hS.equals("MEP")){
										colsV.addElement("");
										
									}else
									if (hS.equals("SMEP")){
										colsV.addElement("");
										
									}else
									if (hS.equals("STUDENTWITHDISABILITY")){
										colsV.addElement("");
										
									}else
									if (hS.equals("TITLE1")){
										colsV.addElement(title1readingS);
										
									}else
									if (hS.equals("MEALASSISTANCE")){
										colsV.addElement(lunchS);
										
									}else
									if (hS.equals("IEP")){
										colsV.addElement(iepS);
										
									}else
									if (hS.equals("TESTPASSWORD")){
										colsV.addElement(stupasswdS);
										
									}else
									if (hS.equals("READINGSTART")){
										colsV.addElement("");
										
									}else
									if (hS.equals("MATHSTART")){
										colsV.addElement("");
										
									}else
									if (hS.equals("SCIENCESTART")){
										colsV.addElement("");
										
									}else
									if (hS.equals("LANGUAGESTART")){
										colsV.addElement("");
										
									}else
									if (hS.equals("ENROLLMENTDATE")){
										colsV.addElement(edateS);
										
									}else
									if (hS.equals("ALGEBRASTART")){
										colsV.addElement("");
									
									}//end choose set cols element
								
								}//end loop through stuRptinfoV
								
								//ADD COLS VECTOR TO STUSV
								stusV.addElement(colsV);
								colsV=null;//reset colsV
											
							}//end if siteid is present							

						}while(stu0001RS.next());

					}//end if any students exist

				}//end if student result set is present
				 
				// With no exported students a single blank row is written, so the file is still
				// created.
				if (stusV==null || stusV.size() < 1){

					Vector colsV=new Vector(1,1);
					
					for (int nI=0;nI < stuRptinfoV.size();nI++){
					
						colsV.addElement("");
						
					}
					
					stusV.addElement(colsV);
					colsV=null;
					
				}				
	    
				//try to export data
				try{
					System.out.println();
					System.out.println("IN SCANTRON LOGIC...IN METHOD displaystudentresults...CALLING METHOD exportVector...inoutfileS:  " + inoutfileS + ", stusV size:  " + stusV.size() + ", exportpathS:  " + exportpathS);
					System.out.println();
					
					// The export result is not checked, so a write failure shows only in the
					// console, not in the returned error.
					exportVector(inoutfileS, stusV, stuRptinfoV, exportpathS);
					
				}catch(Exception disptblerr){
					System.out.println("in method 'displaystudentresults', exception 'disptblerr' is:  " + disptblerr.toString());
					disptblerr.printStackTrace();
				}
			  
			}catch(Exception teststurserr){
				System.out.println("in method 'displaystudentresults', exception 'teststurserr' is:  " + teststurserr.toString());
				teststurserr.printStackTrace();
			}
		
		}catch(Exception displaystudentresultserr){
			System.out.println("in method 'displaystudentresults', exception 'displaystudentresultserr' is:  " + displaystudentresultserr.toString());
			displaystudentresultserr.printStackTrace();       
		}

		headV.addElement("error");
		headV.addElement("stussnHM");
		headV.addElement("stuinfoV");
		
		dataV.addElement("");
		dataV.addElement(stussnHM);
		dataV.addElement(stusV);
			
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());

	}

//end displaystudentresults

	

	//MAKE UNIQUE SIDNO FOR STUDENT; GIVEN AS PARAMETERS, SIDNO MAX. LENGTH, FIRST NAME, LAST NAME (WHICH MAKE UP PRELIMINARY SIDNO), SSN (IN CASE SIDNO MUST BE ADJUSTED TO BE UNIQUE)
	public String makeUniqueSidno(Vector usedSidnosV,String inssnS,String infnameS,String inlnameS,int maxlenI){
		
		// Builds an id from the first initial and last name with spaces removed, cut to maxlenI
		// minus four, then adds the last four ssn characters: Ann Lee with an ssn ending 6789 and
		// maxlenI 16 gives ALee6789. If usedSidnosV already holds it, the last character is
		// replaced by a counter 1, 2 and so on until unused, giving ALee6781, ALee6782.
		String newsidnoS="";
	
		try{
			
			if (!infnameS.equals("")){
				newsidnoS=infnameS.substring(0,1);
			}

			newsidnoS=newsidnoS.trim();
			newsidnoS=newsidnoS + inlnameS;
			newsidnoS=newsidnoS.trim();
			newsidnoS=newsidnoS.replaceAll(" ","");

			//concatenate sidno with last four vals of incoming ssn
			if (inssnS.length() > 3){
				// The name part is cut first so that the four ssn characters always fit within
				// maxlenI.
				newsidnoS=this.truncvals(newsidnoS,(maxlenI - 4));
				newsidnoS=newsidnoS + inssnS.substring((inssnS.length() - 4),inssnS.length());
			}

			newsidnoS=newsidnoS.trim();
			newsidnoS=newsidnoS.replaceAll(" ","");
			newsidnoS=this.truncvals(newsidnoS,maxlenI);
			
			//check that this fname, lname, ssn combination is not already in use (by other student)
			if (usedSidnosV!=null && usedSidnosV.contains(newsidnoS)){
				//modify sidno by replacing the final character with a counter and try again
				int incnumI=0;
				// Each pass drops the last character of the current id before adding the counter;
				// from 10 on the counter has two digits, so the id grows by one character per pass
				// until truncvals caps it at maxlenI.
				boolean sidfoundBool=true;
				do{
					incnumI++;
					System.out.println("in 'sidno unique' loop  loop (incnumI):  " + String.valueOf(incnumI));
					newsidnoS=newsidnoS.substring(0,(newsidnoS.length()-1));
					newsidnoS=newsidnoS + String.valueOf(incnumI);
					newsidnoS=newsidnoS.replaceAll(" ","");
					newsidnoS=this.truncvals(newsidnoS,maxlenI);
					if (!usedSidnosV.contains(newsidnoS)){sidfoundBool=false;}
				}while(sidfoundBool);
			}//end if sidno already in use

		}catch(Exception testsiduniq){
			testsiduniq.printStackTrace();
			System.out.println("in method 'makeUniqueSidno', exception testsiduniq is:  " + testsiduniq.toString());
		}//end check for duplicate and make sidno unique
		
		return newsidnoS;
		
	}

	/**
	 * Turns the staff result set into staff rows, skipping staff whose site has no site id,
	 * records each ssn's staff id in empssnHM for the Class step, and writes the rows with
	 * exportVector. Returns a blank error, the map and the rows.
	 */
	public PamsData displaypersonnelresults(HashMap inHM)
	{
		String outfileS = "";
		String schoolDistrictS = "";
		HashMap empssnHM = new HashMap();
		String exportpathS = "";
		PCLDataLink dlink = null;
		Vector siteidmapV = null;
		String siteidS = "";
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		boolean siteidfileReadBool = false;
		Vector staffRptinfoV = new Vector(1,1);
		Vector tschoolV = new Vector(1,1);

		try
		{
			exportpathS = inHM.get("exportpathS").toString();

			if(exportpathS == null) exportpathS = "";
			exportpathS = exportpathS.trim();

			if(exportpathS.equals(""))
			{
				exportpathS = this.getExportPath();
				if(exportpathS == null) exportpathS = "";
				exportpathS = exportpathS.trim();
			}

			siteidfileReadBool = Boolean.valueOf(inHM.get("siteidfileReadBool").toString()).booleanValue();
			dlink = (PCLDataLink)inHM.get("dlink");
			siteidmapV = (Vector)inHM.get("siteidmapV");
			if(siteidmapV == null) siteidmapV = new Vector(1,1);
			// The staff result set stays open after this method because the Class step reads it
			// again to find each class's staff.
			ResultSet personalinfoRS = (ResultSet)inHM.get("personalinfoRS");
			staffRptinfoV = (Vector)inHM.get("staffRptinfoV");
			if(staffRptinfoV == null) staffRptinfoV = new Vector(1,1);
			empssnHM = (HashMap)inHM.get("empssnHM");
			if(empssnHM == null) empssnHM = new HashMap();
			schoolDistrictS = inHM.get("schoolDistrictS").toString();

			if(schoolDistrictS == null) schoolDistrictS = "";
			schoolDistrictS = schoolDistrictS.trim();

			outfileS = inHM.get("outfileS").toString();

			if(outfileS == null) outfileS = "";
			outfileS = outfileS.trim();
			try
			{
				if(outfileS == null) outfileS = "";
				outfileS = outfileS.trim();

				if(personalinfoRS != null && personalinfoRS.first())
				{
					String siteS = "";
					String objS = "";
					String essnS = "";
					String distS = "";
					String schS = "";
					String fnameS = "";
					String mnameS = "";
					String lnameS = "";
					String pwordS = "";
					String idS = "";
					String emailS = "";
					boolean isWorkEmailB = false;

					do
					{
						siteS = personalinfoRS.getString("site");
						if(siteS == null) siteS = "";
						siteS = siteS.trim();
						objS = personalinfoRS.getString("obj");
						if(objS == null) objS = "";
						objS = objS.trim();
						distS = "";
						schS = "";

						try
						{
							//-the site is the district number followed by the school number
							if(siteS.length() > schoolDistrictS.length())
							{
								// site is split after as many characters as the district code has:
								// with district 055, site 055012 gives district 055 and school
								// 012. A site no longer than the district code leaves both blank,
								// so getSiteId finds no id and the person is skipped.
								distS = siteS.substring(0,schoolDistrictS.length());
								schS = siteS.substring(schoolDistrictS.length());

								if(distS == null) distS = "";
								distS = distS.trim();
								if(schS == null) schS = "";
								schS = schS.trim();
							}
						}
						catch(Exception getid)
						{
							System.out.println("in staff export of stScantronExport, exception getid is:  " + getid.toString());
						}

						siteidS = "";

						//-get the id from the map
						PamsData sPD = this.getSiteId(distS,schS,siteidfileReadBool,dlink,siteidmapV);

						try
						{
							// Same map handling as in displaystudentresults: the reply's row 0
							// replaces the local map and element 1 is the id.
							if(sPD != null && sPD.getRowCount() > 0)
							{
								siteidmapV = sPD.getRow(0);
								siteidS = sPD.get_ROWS().elementAt(1).toString();
							}
						}
						catch(Exception gsite)
						{
							gsite.printStackTrace();
						}

						if(siteidS == null) siteidS = "";
						siteidS = siteidS.trim();

						siteidfileReadBool = true;

						// Only staff at a mapped site are exported and added to empssnHM.
						if(!siteidS.equals(""))
						{
							fnameS = personalinfoRS.getString("pefirstname");
							if(fnameS == null) fnameS = "";
							fnameS = fnameS.trim();
							fnameS = truncvals(fnameS,20);

							lnameS = personalinfoRS.getString("pelastname");
							if(lnameS == null) lnameS = "";
							lnameS = lnameS.trim();
							lnameS = truncvals(lnameS,32);

							mnameS = personalinfoRS.getString("pemiddlename");
							if(mnameS == null) mnameS = "";
							mnameS = mnameS.trim();
							// The middle name is reduced to its first character.
							mnameS = truncvals(mnameS,1);

							essnS = personalinfoRS.getString("pessn");
							if(essnS == null) essnS = "";
							essnS = essnS.trim();

							idS = "";

							// Outside district 065 the staff id is first initial, last name and
							// last four ssn characters, with spaces removed and the name part cut
							// to 12; Ann Lee with an ssn ending 6789 gives ALee6789, the same form
							// makeUniqueSidno builds for length 16. District 065 uses pesid cut to
							// 16.
							if(!distS.equals("065"))
							{
								//-staff id is the first initial and last name, followed by the last four of the ssn
								try
								{
									if(!fnameS.equals(""))
									{
										idS = fnameS.substring(0,1);
									}
									idS = idS.trim();
									idS += lnameS;
									idS = idS.trim();
									idS = idS.replaceAll(" ","");
									idS = truncvals(idS,12);
									if(essnS.length() > 3)
									{
										idS += essnS.substring(essnS.length() - 4);
									}

									idS = idS.trim();
									idS = idS.replaceAll(" ","");
								}
								catch(Exception bid)
								{
									bid.printStackTrace();
								}
							}
							else
							{
								try
								{
									idS = personalinfoRS.getString("pesid");
									if(idS == null) idS = "";
									idS = idS.trim();
									idS = truncvals(idS,16);
								}
								catch(Exception bid)
								{
									bid.printStackTrace();
								}
							}

							// The Class step looks staff up here by ssn, so its PRIMARYSTAFFID
							// matches this file's STAFFID; a second row for the same ssn replaces
							// the earlier id.
							empssnHM.put(essnS,idS);

							emailS = "";

							try
							{
								// A type 01 address wins, and a later slot with type 01 overrides
								// an earlier one. With none, the first non-blank address is used,
								// and isWorkEmailB is set only when that fallback address has type
								// 02.
								String etype1S = personalinfoRS.getString("peemailtype1");
								String etype2S = personalinfoRS.getString("peemailtype2");
								String etype3S = personalinfoRS.getString("peemailtype3");
								String email1S = personalinfoRS.getString("peemail1");
								String email2S = personalinfoRS.getString("peemail2");
								String email3S = personalinfoRS.getString("peemail3");

								if(etype1S == null) etype1S = "";
								etype1S = etype1S.trim();
								if(etype2S == null) etype2S = "";
								etype2S = etype2S.trim();
								if(etype3S == null) etype3S = "";
								etype3S = etype3S.trim();

								if(email1S == null) email1S = "";
								email1S = email1S.trim();
								if(email2S == null) email2S = "";
								email2S = email2S.trim();
								if(email3S == null) email3S = "";
								email3S = email3S.trim();

								//-an email of type 01 is preferred, otherwise the first non-empty one is used
								if(etype1S.equals("01")) emailS = email1S;
								if(etype2S.equals("01")) emailS = email2S;
								if(etype3S.equals("01")) emailS = email3S;

								isWorkEmailB = false;

								if(emailS.equals(""))
								{
									if(!email1S.equals(""))
									{
										emailS = email1S;
										if(etype1S.equals("02")) isWorkEmailB = true;
									}
									else if(!email2S.equals(""))
									{
										emailS = email2S;
										if(etype2S.equals("02")) isWorkEmailB = true;
									}
									else if(!email3S.equals(""))
									{
										emailS = email3S;
										if(etype3S.equals("02")) isWorkEmailB = true;
									}
								}

								if(isWorkEmailB)
								{
									// For district 009 a work address keeps its local part and the
									// @ and gets a fixed domain in place of its own.
									if(distS.equals("009"))
									{
										try
										{
											if(emailS.indexOf("@") > -1)
											{
												emailS = emailS.substring(0,(emailS.indexOf("@") + 1)) + "schools.example";
											}
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}
									}
								}
							}
							catch(Exception e) { };

							pwordS = "";

							if(!distS.equals("009"))
							{
								try
								{
									// The password is the first letter of the last name plus the
									// last five ssn characters, so Lee with ssn 123456789 gives
									// L56789; it stays blank when the ssn has fewer than five
									// characters or the last name fewer than two. District 009
									// gets a fixed text instead.
									if(essnS.length() > 4 && lnameS.length() > 1)
									{
										pwordS = essnS.substring(essnS.length() - 5,essnS.length());
										pwordS = lnameS.substring(0,1) + pwordS;
									}
								}
								catch(Exception createemppwd)
								{
									System.out.println("in staff export of stScantronExport, exception createemppwd is:  " + createemppwd.toString());
								}
							}
							else
							{
								pwordS = "PASSWORD_PLACEHOLDER";
							}

							Vector infoV = null;
							String hS = "";
							Vector colsV = new Vector(1,1);
							//-now that we are done building the values to output, use them to add a row to the staff vector
							for(int nI = 0; nI < staffRptinfoV.size(); nI++)
							{
								infoV = (Vector)staffRptinfoV.elementAt(nI);
								hS = infoV.elementAt(0).toString();
								if(hS == null) hS = "";
								hS = hS.trim();
								if(hS.equals("SITEID") )
								{
									colsV.addElement(siteidS);
								}
								else if(hS.equals("STAFFID"))
								{
									colsV.addElement(idS);
								}
								else if(hS.equals("FNAME"))
								{
									colsV.addElement(fnameS);
								}
								else if(hS.equals("MNAME"))
								{
									colsV.addElement(mnameS);
								}
								else if(hS.equals("LNAME"))
								{
									colsV.addElement(lnameS);
								}
								else if(hS.equals("EMAIL"))
								{
									colsV.addElement(emailS);
								}
								else if(hS.equals("PASSWORD"))
								{
									colsV.addElement(pwordS);
								}
								else if(hS.equals("SECURITYPOSITION"))
								{
									// obj 111 gives AD and every other value, which the staff
									// query limits to 112, gives TX.
									if(!objS.equals("111"))
									{
										colsV.addElement("TX");
									}
									else
									{
										colsV.addElement("AD");
									}
								}
							}

							tschoolV.addElement(colsV);
							colsV = null;
						}

					}while(personalinfoRS.next());
				}

				// With no exported staff a single blank row is written, so the file is still
				// created.
				if(tschoolV == null || tschoolV.size() < 1)
				{
					Vector colsV = new Vector(1,1);
					//-no staff were found, so export a single empty row
					for(int nI = 0; nI < staffRptinfoV.size(); nI++) colsV.addElement("");
					tschoolV.addElement(colsV);
					colsV = null;
				}

				try
				{
					exportVector(outfileS,tschoolV,staffRptinfoV,exportpathS);
				}
				catch(Exception disptblerr)
				{
					System.out.println("in method 'displaypersonnelresults', exception 'disptblerr' is:  " + disptblerr.toString());
					disptblerr.printStackTrace();
				}
			}
			catch(Exception testresorserr)
			{
				System.out.println("in method 'displaypersonnelresults', exception 'testresorserr' is:  " + testresorserr.toString());
				testresorserr.printStackTrace();
			}
		}
		catch(Exception displayclassresultserr)
		{
			System.out.println("in method 'displaypersonnelresults', exception 'displayclassresultserr' is:  " + displayclassresultserr.toString());
			displayclassresultserr.printStackTrace();
		}

		headV.addElement("error");
		headV.addElement("empssnHM");
		headV.addElement("staffv");
		dataV.addElement("");
		dataV.addElement(empssnHM);
		dataV.addElement(tschoolV);
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}

	/**
	 * Turns the course result set into course rows, one per distinct course number, adds a
	 * category from the group code descriptions and a grade range from the starting grade, and
	 * writes them with exportVector. Returns a blank error and the rows.
	 */
	public PamsData displaycourseresults(HashMap inHM)
	{
		String inoutfileS = "";
		Vector courseRptinfoV = new Vector(1,1);
		String exportpathS = "";
		String uppergdS = "";
		String lowergdS = "";
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector tschoolV = new Vector(1,1);

		try
		{
			exportpathS = inHM.get("exportpathS").toString();

			if(exportpathS == null) exportpathS = "";
			exportpathS = exportpathS.trim();

			if(exportpathS.equals(""))
			{
				exportpathS = this.getExportPath();
				if(exportpathS == null) exportpathS = "";
				exportpathS = exportpathS.trim();
			}

			// readdatabases already walked this result set to fill the course map; first() below
			// rewinds it before the rows are read again.
			ResultSet coursesRS = (ResultSet)inHM.get("coursesRS");
			courseRptinfoV = (Vector)inHM.get("courseRptinfoV");
			if(courseRptinfoV == null) courseRptinfoV = new Vector(1,1);
			String schoolDistrictS = inHM.get("schoolDistrictS").toString();

			if(schoolDistrictS == null) schoolDistrictS = "";
			schoolDistrictS = schoolDistrictS.trim();

			inoutfileS = inHM.get("inoutfileS").toString();

			if(inoutfileS == null) inoutfileS = "";
			inoutfileS = inoutfileS.trim();

			//-get a list of the transcript group codes
			String line = "";
			manReader mr = new manReader();
			// descV holds the description lines fetched under "groupcode"; each course's group
			// code is matched against them below.
			Vector descV = mr.getVector("groupcode");
			mr = null;

			if(inoutfileS == null) inoutfileS = "";
			inoutfileS = inoutfileS.trim();
			if(coursesRS != null && coursesRS.first())
			{
				Vector infoV = null;
				String hS = "";

				//-the 'usedcrsnamesV' variable is used for making sure the course number
				//-is going to be unique for all exported courses.
				Vector usedcrsnamesV = new Vector(1,1);

				String crsnameS = "";
				String gdS = "";
				String statecodeS = "";
				String grpcodeS = "";
				String coursecatS = "";
				String coursenumberS = "";

				do
				{
					crsnameS = coursesRS.getString("cocorlocal");
					if(crsnameS == null) crsnameS = "";
					crsnameS = crsnameS.trim();
					crsnameS = crsnameS.replaceAll(",","");
					crsnameS = crsnameS.replaceAll(";","");
					crsnameS = crsnameS.replaceAll(":","");
					crsnameS = this.truncvals(crsnameS,64);

					gdS = coursesRS.getString("cogdfrom");
					if(gdS == null) gdS = "";
					gdS = gdS.trim();
					statecodeS = coursesRS.getString("cocorcode");

					if(statecodeS == null) statecodeS = "";
					statecodeS = statecodeS.trim();

					// Rows with code 999999 are left out of the file and out of the duplicate
					// check.
					if(!statecodeS.equals("999999"))
					{
						statecodeS = this.truncvals(statecodeS,64);
						grpcodeS = coursesRS.getString("cogroup");
						if(grpcodeS == null) grpcodeS = "";
						grpcodeS = grpcodeS.trim();

						coursecatS = "";

						try
						{
							if(!grpcodeS.equals(""))
							{
								if(descV != null && descV.size() > 0)
								{
									for(int dI = 0; dI < descV.size(); dI++)
									{
										line = descV.elementAt(dI).toString();
										if(line == null) line = "";
										line = line.trim();
										if(!line.equals(""))
										{
											if(line.startsWith(grpcodeS))
											{
												coursecatS = line.substring(1,line.length());
												break;
											}
										}
									}
								}
							}
						}
						catch(Exception getgrpdesc)
						{
							System.out.println("in course file export, exception getgprdesc is:  " + getgrpdesc.toString());
							System.out.println("was trying to get the transcript group code description for group code:  " + grpcodeS);
						}

						if(coursecatS == null) coursecatS = "";
						coursecatS = coursecatS.trim();
						coursecatS = this.truncvals(coursecatS,64);

						if(!gdS.equals(""))
						{
							if(gdS.length() < 2) gdS = "0" + gdS;
						}

						//-the course number is the course name followed by the grade
						coursenumberS = crsnameS;

						// The course number is the name plus a space and the grade as a number, so
						// ENG with grade 09 gives ENG 9, then cut to 20 characters; the class and
						// roster files build the same name-space-grade form so the numbers line
						// up.
						if(!gdS.equals(""))
						{
							try
							{

								int gdI = Integer.parseInt(gdS);
								coursenumberS += " " + String.valueOf(gdI);
							}
							catch(Exception eai)
							{
							}
						}

						if(coursenumberS == null) coursenumberS = "";
						coursenumberS = coursenumberS.trim();
						coursenumberS = this.truncvals(coursenumberS,20);

						lowergdS = "";
						uppergdS = "";
						int gdI = -1;

						try
						{
							if(!gdS.equals(""))
							{
								gdI = Integer.parseInt(gdS);
								// Grades above 7 get the range 8 to 12; lower grades give a
								// one-grade range such as 5 to 5. A blank or non-numeric grade
								// leaves both blank.
								if(gdI > 7)
								{
									lowergdS = "8";
									uppergdS = "12";
								}
								else
								{
									lowergdS = String.valueOf(gdI);
									uppergdS = String.valueOf(gdI);
								}
							}
						}
						catch(Exception egi)
						{
						}

						// Rows that produce a course number already written, such as the same
						// course and grade with another code or group, are skipped, so the first
						// row for each number wins.
						if(!usedcrsnamesV.contains(coursenumberS))
						{ 
							Vector colsV = new Vector(1,1);
							//-now that we are done building the values to output, use them to add a row to the course vector
							for(int nI = 0; nI < courseRptinfoV.size(); nI++)
							{
								infoV = (Vector)courseRptinfoV.elementAt(nI);
									hS = infoV.elementAt(0).toString();
									if(hS == null) hS = "";
									hS = hS.trim();
									if(hS.equals("COURSENUMBER"))
									{
										colsV.addElement(coursenumberS);
									}
									else if(hS.equals("COURSENAME"))
									{
										colsV.addElement(crsnameS);
									}
									else if(hS.equals("COURSECATEGORY"))
									{
										colsV.addElement(coursecatS);
									}
									else if(hS.equals("LOWERGRADE"))
									{
										colsV.addElement(lowergdS);
									}
									else if(hS.equals("UPPERGRADE"))
									{
										colsV.addElement(uppergdS);
									}
							}

							tschoolV.addElement(colsV);
							colsV = null;
						}

						usedcrsnamesV.addElement(coursenumberS);

					}
				}while(coursesRS.next());
			}

			if(tschoolV == null || tschoolV.size() < 1)
			{
				Vector colsV = new Vector(1,1);
				//-no courses were found, so export a single empty row
				for(int nI = 0; nI < courseRptinfoV.size(); nI++) colsV.addElement("");
				tschoolV.addElement(colsV);
				colsV = null;
			}

			try
			{
				exportVector(inoutfileS,tschoolV,courseRptinfoV,exportpathS);
			}
			catch(Exception disptblerr)
			{
				System.out.println("in method 'displaycourseresults', exception 'disptblerr' is:  " + disptblerr.toString());
				disptblerr.printStackTrace();
			}
		}
		catch(Exception displaycourseresultserr)
		{
			System.out.println("in method 'displaycourseresults', exception 'displaycourseresultserr' is:  " + displaycourseresultserr.toString());
			displaycourseresultserr.printStackTrace();
		}

		headV.addElement("error");
		headV.addElement("coursesV");
		dataV.addElement("");
		dataV.addElement(tschoolV);
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}

    /**
      <input><dlink>PCLDataLink</dlink><exportpathS>String</exportpathS><inoutfileS>String</inoutfileS>
      <crsstcodeHM>HashMap</crsstcodeHM><empssnHM>HashMap</empssnHM>
      <siteidfileReadBool>Boolean</siteidfileReadBool><siteidmapV>Vector</siteidmapV>
      <classRptinfoV>Vector</classRptinfoV><resourceRS>ResultSet</resourceRS>
      <personalinfoRS>ResultSet</personalinfoRS></input>
    */
    public PamsData displayclassresults(HashMap inHM)
    {
        // Turns active resource rows into class rows for schools with a site id, keeps only
        // courses found in the course map with a code other than 999999, finds each class's staff
        // id in the staff result set, and records each exported district+school+section key for
        // the roster step. Returns a blank error, the section keys, the staff map and the rows.
        Vector tschoolV=new Vector(1,1);
        // Ids made in this call by makeUniqueSidno, so two staff without an entry in empssnHM
        // never receive the same id.
        Vector usedStaffidsV=new Vector(1,1);
        Vector validSectionsV=new Vector(1,1);
        Vector classRptinfoV=new Vector(1,1);
        String inoutfileS="";
        HashMap empssnHM=new HashMap();
        HashMap crsstcodeHM=new HashMap();

        try {
            boolean siteidfileReadBool = Boolean.valueOf(inHM.get("siteidfileReadBool").toString());
            String exportpathS = inHM.get("exportpathS").toString();
            if (exportpathS==null) exportpathS="";
            exportpathS=exportpathS.trim();
            if (exportpathS.equals("")) {
              exportpathS = getExportPath();
              if (exportpathS==null) exportpathS="";
              exportpathS=exportpathS.trim();
            }

            PCLDataLink dlink = (PCLDataLink) inHM.get("dlink");
            Vector siteidmapV = (Vector) inHM.get("siteidmapV");
            if (siteidmapV==null) siteidmapV=new Vector(1,1);
            crsstcodeHM = (HashMap) inHM.get("crsstcodeHM");
            if (crsstcodeHM==null) crsstcodeHM=new HashMap();
            empssnHM = (HashMap) inHM.get("empssnHM");
            if (empssnHM==null) empssnHM=new HashMap();
            classRptinfoV = (Vector) inHM.get("classRptinfoV");
            if (classRptinfoV==null) classRptinfoV=new Vector(1,1);

            ResultSet resourceRS = (ResultSet) inHM.get("resourceRS");
            ResultSet personalinfoRS = (ResultSet) inHM.get("personalinfoRS");

            try {
                inoutfileS = inHM.get("inoutfileS").toString();
                if (inoutfileS==null) inoutfileS="";
                inoutfileS=inoutfileS.trim();

                if (resourceRS!=null) {
                if (resourceRS.first()) {
                do {
                String distS = resourceRS.getString("redistrict");
                if (distS==null) distS="";
                distS=distS.trim();
                // District and school are padded to three digits, as in the other exports, before
                // the site id lookup and the section key.
                if (!(distS.equals("")) && distS.length()<3) {
                    do {
                    distS = "0" + distS;
                    } while (distS.length()<3);
                }
                String schS = resourceRS.getString("reschool");
                if (schS==null) schS="";
                schS=schS.trim();
                if (!(schS.equals("")) && schS.length()<3) {
                    do {
                    schS = "0" + schS;
                    } while (schS.length()<3);
                }
                String vocdistS = resourceRS.getString("revocdistrict");
                if (vocdistS==null) vocdistS="";
                vocdistS=vocdistS.trim();
                // A blank vocational district and school fall back to the row's own; rows whose
                // vocational site differs from the home site are skipped.
                if (vocdistS.equals("")) vocdistS=distS;
                if (!(vocdistS.equals("")) && vocdistS.length()<3) {
                    do {
                    vocdistS = "0" + vocdistS;
                    } while (vocdistS.length()<3);
                }
                String vocschS = resourceRS.getString("revocschool");
                if (vocschS==null) vocschS="";
                vocschS=vocschS.trim();
                if (vocschS.equals("")) vocschS=schS;
                if (!(vocschS.equals("")) && vocschS.length()<3) {
                    do {
                    vocschS = "0" + vocschS;
                    } while (vocschS.length()<3);
                }

                if (vocschS.equals(schS) && vocdistS.equals(distS)) {
                String siteidS = "";
                PamsData sPD = getSiteId(distS,schS,siteidfileReadBool,dlink,siteidmapV);
                try {
                 if (sPD!=null) {
                   if (sPD.getRowCount()>0) {
                     siteidmapV = sPD.getRow(0);
                     siteidS = sPD.get_ROWS().elementAt(1).toString();
                   }
                 }
                } catch (Exception gsite) {
                    gsite.printStackTrace();
                }
                if (siteidS==null) siteidS="";
                siteidS = siteidS.trim();
                siteidfileReadBool = true;
                if (!siteidS.equals("")) {
                String crsnameS = resourceRS.getString("recourse");
                if (crsnameS==null) crsnameS="";
                crsnameS=crsnameS.trim();
                crsnameS = crsnameS.replace(",","");
                crsnameS = crsnameS.replace(";","");
                crsnameS = crsnameS.replaceAll(":","");

                String gdS = resourceRS.getString("regrade");
                if (gdS==null) gdS="";
                gdS=gdS.trim();
                if (!(gdS.equals("")) && gdS.length()<2) {
                    gdS = "0"+gdS;
                }

                //---Is it a valid course and is it taught at the right grade level?
                Vector validV = hasValidTGrp(crsnameS,gdS,crsstcodeHM);
                // hasValidTGrp returns the valid flag, the grade actually matched and the course
                // code; for grades above 8 it may switch to another grade from 9 to 12 found in
                // the map, and gdS takes that grade.
                if (validV==null) validV=new Vector(1,1);

                boolean validBool = true;
                String stcodeS = "";
                try {
                    // If reading the reply throws before element 0 is read, validBool stays true
                    // and the row is still exported.
                    validBool = Boolean.valueOf(String.valueOf(validV.elementAt(0)));
                    gdS = (String) validV.elementAt(1);
                    stcodeS = (String) validV.elementAt(2);
                } catch (Exception valgrp) {
                    valgrp.printStackTrace();
                }

                if (validBool) {
                if (stcodeS==null) stcodeS="";
                stcodeS=stcodeS.trim();
                if (!(stcodeS.equals("999999"))) {
                String coursenumberS = crsnameS;
                if (coursenumberS==null) coursenumberS="";
                coursenumberS=coursenumberS.trim();
                // The name is cut to 20 before the grade suffix is added below, so a 20-character
                // name with grade 10 gives a 23-character course number.
                coursenumberS = truncvals(coursenumberS,20);

                String sectionS = resourceRS.getString("resection");
                if (sectionS==null) sectionS="";
                sectionS=sectionS.trim();
                sectionS = truncvals(sectionS,50);

                String lowergdS = "";
                String uppergdS = "";
                try {
                if (!(gdS.equals(""))) {
                    int gdI = Integer.parseInt(gdS);
                    // The grade range follows the course rule: above 7 gives 8 to 12, otherwise
                    // the grade alone.
                    coursenumberS = coursenumberS + " " + String.valueOf(gdI);
                    if (gdI > 7) {
                      lowergdS="8";
                      uppergdS="12";
                    }
                    else {
                      lowergdS=String.valueOf(gdI);
                      uppergdS=String.valueOf(gdI);
                    }
                }
                } catch (Exception e) {}

                String pdS = resourceRS.getString("reperiod");
                if (pdS==null) pdS="";
                pdS=pdS.trim();
                try {
                if (!(pdS.equals(""))) {
                    int pdI = Integer.parseInt(pdS);
                    // Periods above 10 are written blank; others lose leading zeros, so 03 becomes
                    // 3; non-numeric periods are written as read.
                    if (pdI > 10) pdS="";
                    else pdS=String.valueOf(pdI);
                }
                } catch (Exception e) {}

                String ridS = resourceRS.getString("restaffnum");
                if (ridS==null) ridS="";
                ridS=ridS.trim();

                //---find the staff id by association----
                String tidS = "";
                String idS = "";
                try {
                 if (personalinfoRS!=null) {
                   // The whole staff result set is scanned from the start for every class,
                   // stopping at the first pesid equal to restaffnum; with no match the staff id
                   // stays blank.
                   if (personalinfoRS.first()) {
                     do {
                        tidS = personalinfoRS.getString("pesid");
                        if (tidS==null) tidS="";
                        tidS=tidS.trim();
                        if (tidS.equals(ridS)) {
                            //-district 065 uses the staff id itself
                            if (distS.equals("065")) {
                                idS = personalinfoRS.getString("pesid");
                                if (idS==null) idS="";
                                idS=idS.trim();
                                idS = truncvals(idS,16);
                            }
                            else {
                            String lnameS = personalinfoRS.getString("pelastname");
                            String fnameS = personalinfoRS.getString("pefirstname");
                            String essnS = personalinfoRS.getString("pessn");
                            if (lnameS==null) lnameS="";
                            lnameS=lnameS.trim();
                            if (fnameS==null) fnameS="";
                            fnameS=fnameS.trim();
                            if (essnS==null) essnS="";
                            essnS=essnS.trim();

                            //--is this ssn in the map?
                            if (!(empssnHM.containsKey(essnS))) {
                                // A staff member already in empssnHM keeps the Personnel file's
                                // id; otherwise a new id is made, checked against the ids made in
                                // this call, and recorded in both.
                                idS = makeUniqueSidno(usedStaffidsV,essnS,fnameS,lnameS,16);
                                if (idS==null) idS="";
                                idS=idS.trim();
                                usedStaffidsV.add(idS);
                                empssnHM.put(essnS,idS);
                            }
                            else {
                                idS = empssnHM.get(essnS).toString();
                            }
                        }

                        break;
                        }
                     } while (personalinfoRS.next());
                   }
                 }
                } catch (Exception buildstaffid) {
                System.out.println("exception buildstaffid in staff export is:  "+buildstaffid.toString());
                }

                //---Add the data vector to the final vector---
                Vector colsV = new Vector(1,1);

                for (int nI=0;nI<classRptinfoV.size();nI++) {
                  Vector infoV = (Vector) classRptinfoV.elementAt(nI);
                  String hS = infoV.elementAt(0).toString();
                  if (hS==null) hS="";
                  hS=hS.trim();

                  if (hS.equals("SITEID")){
                   colsV.addElement(siteidS);
                   }

                   else if (hS.equals("COURSENUMBER")) {
                     colsV.addElement(coursenumberS);
                   }

                   else if (hS.equals("SECTIONNUMBER")) {
                     colsV.addElement(sectionS);
                  }

                  else if (hS.equals("LOWERGRADE")) {
                     colsV.addElement(lowergdS);
                  }

                  else if (hS.equals("UPPERGRADE")) {
                     colsV.addElement(uppergdS);
                  }

                  else if (hS.equals("PERIOD/BLOCK")) {
                     colsV.addElement(pdS);
                  }

                  else if (hS.equals("PRIMARYSTAFFID")) {
                     colsV.addElement(idS);
                  }

                  else if (hS.equals("STAFFID2")) {
                     colsV.addElement("");
                  }

                  else if (hS.equals("STAFFID3")) {
                     colsV.addElement("");
                  }

                  else if (hS.equals("STAFFID4")) {
                     colsV.addElement("");
                  }

                  else if (hS.equals("STAFFID5")) {
                     colsV.addElement("");
                  }

                  else if (hS.equals("STAFFID6")) {
                     colsV.addElement("");
                  }

                }

                // Each exported class adds its district+school+section key, so district 055,
                // school 012 and section A1 give 055012A1; the roster step keeps only schedule
                // rows whose key is listed.
                tschoolV.addElement(colsV);
                colsV=null;

                //--for section data--
                if (!(validSectionsV.contains(distS+schS+sectionS)))
                  validSectionsV.addElement(distS+schS+sectionS);

                //---end if valid grp---
                }
                }
                //---end if valid course---

                }
                }
                }
                while (resourceRS.next());
                }
                }
                // With no exported classes a single blank row is written, so the file is still
                // created.
                if (tschoolV==null || tschoolV.size()<1) {
                  Vector colsV = new Vector(1,1);
                  for (int nI=0;nI<classRptinfoV.size();nI++) {
                    colsV.addElement("");
                  }
                  tschoolV.addElement(colsV);
                  colsV=null;
                }
                try {
                exportVector(inoutfileS,tschoolV,classRptinfoV,exportpathS);
                } catch (Exception disptblerr) {
                 System.out.println("in method 'displayclassresults', exception 'disptblerr' is:  "+disptblerr.toString());
                 disptblerr.printStackTrace();
                }
            }
            catch (Exception testresorserr) {
            System.out.println("in method 'displayclassresults', exception 'testresorserr' is:  "+testresorserr.toString());
            testresorserr.printStackTrace();
            }
        }
        catch (Exception displayclassresultserr) {
        System.out.println("in method 'displayclassresults', exception 'displayclassresultserr' is:  "+displayclassresultserr.toString());
        displayclassresultserr.printStackTrace();
        }

        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);

        headV.addElement("error");
        headV.addElement("validsections");
        headV.addElement("empssnHM");
        headV.addElement("coursev");

        dataV.addElement("");
        dataV.addElement(validSectionsV);
        dataV.addElement(empssnHM);
        dataV.addElement(tschoolV);

        return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
    }

//GET CURRENT CLASS ROSTER RECORDS
// ********************************
// This method reads the student schedule records of the selected schools and exports selected information to a csv file
// Inputs:  HashMap containing the following info:  boolean siteidfileReadBool = whether or not the siteid file was successfully read, String terrebonneDistS = district code for Terrebonne parish district, Vector schoolsV = list of schools selected, HashMap rHM = runtime hash symbol table for reading databases, String exportpathS = path to export file, HashMap crsstcodeHM = course symbol table for filling in student teacher group codes, PCLDataLink dlink = current database link, Vector siteidmapV = resultset/vector from siteid file data (containing mapping of district/school code to siteid), Vector validSectionsV = list of sections to report, Vector schedTypesV = list of valid schedule types (used for picking current semester), Vector stuClassRptinfoV = list of information to report, String schoolYearS = current school year, String schoolDistrictS = district of school doing the export, String outfileS = filename for export, String asofdateS = date as of which export data is to be collected (for picking current semester)
public PamsData displayclassrosterresults(HashMap inHM)
{
	// Holds one school's schedule rows at a time; it is reset before each school is read.
	ResultSet schedprdRS= null;
	String inoutfileS= "";
	String inasofdateS= "";
	Vector validSectionsV= new Vector(1,1);
	Vector tschoolV= new Vector(1,1);
	Vector stuClassRptinfoV= null;
	Vector schedTypesV= null;
	Vector siteidmapV= null;
	PCLDataLink dlink= null;
	HashMap crsstcodeHM= null;
	String exportpathS= "";
	String hS= "";
	HashMap rHM= null;
	Vector schoolsV= null;
	String schoolYearS = "";
	String schoolDistrictS = "";
	boolean siteidfileReadBool= false;
	String terrebonneDistS= "";
	String errS= "";
	Vector headV= new Vector(1,1);
	Vector dataV= new Vector(1,1);
	PamsData rPD= null;
	
	try
	{
		//Collect the inputs
		siteidfileReadBool= (Boolean.valueOf(inHM.get("siteidfileReadBool").toString())).booleanValue();

		// The flag tells getSiteId whether the map still needs loading and is set true after the
		// first lookup below.
		terrebonneDistS= StringUtil.scrub(inHM.get("terrebonneDistS").toString());

		schoolsV= (Vector)inHM.get("schoolsV");

		rHM= (HashMap)inHM.get("rHM");

		if (rHM== null)
		{
			rHM= new HashMap();
		}

		exportpathS= inHM.get("exportpathS").toString();

		if (exportpathS== null)
		{
			exportpathS= "";
		}

		exportpathS= exportpathS.trim();

		if (exportpathS.equals(""))
		{
			exportpathS= getExportPath();

			if (exportpathS == null)
			{
				exportpathS = "";
			}

			exportpathS= exportpathS.trim();
		}

		crsstcodeHM= (HashMap)inHM.get("crsstcodeHM");

		if (crsstcodeHM== null)
		{
			crsstcodeHM= new HashMap();
		}

		dlink= (PCLDataLink)inHM.get("dlink");

		siteidmapV= (Vector)inHM.get("siteidmapV");

		if (siteidmapV == null)
		{
			siteidmapV= new Vector(1,1);
		}

		validSectionsV= (Vector)inHM.get("validSectionsV");

		schedTypesV= (Vector)inHM.get("schedTypesV");

		stuClassRptinfoV= (Vector)inHM.get("stuClassRptinfoV");

		if (validSectionsV == null)
		{
			validSectionsV= new Vector(1,1);
		}

		if (schedTypesV == null)
		{
			schedTypesV= new Vector(1,1);
		}

		if (stuClassRptinfoV == null)
		{
			stuClassRptinfoV= new Vector(1,1);
		}

		schoolYearS= inHM.get("schoolYearS").toString();

		schoolDistrictS= inHM.get("schoolDistrictS").toString();

		if (schoolYearS== null)
		{
			schoolYearS= "";
		}

		schoolYearS= schoolYearS.trim();

		if (schoolDistrictS== null)
		{
			schoolDistrictS= "";
		}

		schoolDistrictS= schoolDistrictS.trim();

		inoutfileS= inHM.get("outfileS").toString();

		if (inoutfileS == null)
		{
			inoutfileS = "";
		}

		inoutfileS = inoutfileS.trim();

		inasofdateS= inHM.get("asofdateS").toString();

		if (inasofdateS== null)
		{
			inasofdateS= "";
		}

		inasofdateS= inasofdateS.trim();

		if (inoutfileS== null)
		{
			inoutfileS= "";
		}

		inoutfileS= inoutfileS.trim();

		if (inasofdateS== null)
		{
			inasofdateS= "";
		}

		inasofdateS= inasofdateS.trim();
    	
    	try
    	{
    		// This selection makes readdatabases run only the schedule query; the query is
    		// repeated for each school by changing schinlistS.
    		rHM.put("fileselectedS", "Class Roster schedprd");  	
			for (int tI= 0; tI< schoolsV.size(); tI++)
			{
				String selschS= schoolsV.elementAt(tI).toString();
				
				if (selschS == null)
				{
					selschS= "";
				}
				
				selschS= selschS.trim();

				if (!selschS.equals(""))
				{
					schedprdRS= null;
	    			rHM.put("schinlistS", "'" + selschS + "'");
	    			
	    			// Clearing the flag forces a fresh schedule query for this school instead of
	    			// reusing the previous school's closed result set.
	    			rHM.put("schedprdreadBool", false);
	    			
	    			//Fetch the schedule records for the given school
	    			rPD= readdatabases(rHM);
	    			
	    			// Read errors are only printed; the error this method returns stays blank.
	    			if (rPD != null && rPD.getRowCount() > 0)
	    			{
	    				//Check the read error and get the schedule ResultSet
	    				try
	    				{
	    					errS= rPD.get_ROWS().elementAt(0).toString();

	    					if (errS == null)
	    					{
	    						errS= "";
	    					}

	    					errS= errS.trim();

	    					if (!errS.equals(""))
	    					{
	    						System.out.println("ERROR FOUND WHILE READING THE SCHEDULES FOR SCHOOL ("+selschS+")");
	    					}

	    					// Position 10 of the readdatabases reply is the schedule result set.
	    					schedprdRS= (ResultSet)rPD.get_ROWS().elementAt(10);
	    				}
	    				catch (Exception ginfo)
	    				{
	    					ginfo.printStackTrace();
	    				}
	    			}

	    			if (schedprdRS != null && schedprdRS.first())
	    			{
	    				int cntrI= 0;

	    				System.out.println();
	    				System.out.println("PROCESSING THE SELECTED STUDENT SCHEDULE RECORDS...school:  "+selschS);

	    				do
	    				{
	    					cntrI++;

	    					// Prints a dot every 100 records and a count line every 1000 as
	    					// progress.
	    					if (cntrI%100== 0)
	    					{
	    						System.out.print(".");
	    					}

	    					if (cntrI%1000== 0)
	    					{
	    						System.out.println("Current schedule record count:  "+cntrI);
	    					}

	    					String crsS= schedprdRS.getString("sccor");

	    					if (crsS== null)
	    					{
	    						crsS= "";
	    					}

	    					crsS= crsS.trim();

	    					//Exclude certain characters from course numbers
	    					crsS= crsS.replace(",", "");
	    					crsS= crsS.replace(";", "");
	    					crsS= crsS.replaceAll(":", "");

	    					String tempsectS= schedprdRS.getString("scsec");

	    					if (tempsectS== null)
	    					{
	    						tempsectS= "";
	    					}

	    					tempsectS= tempsectS.trim();

	    					String gdS= schedprdRS.getString("scgrade");

	    					if (gdS== null)
	    					{
	    						gdS= "";
	    					}

	    					gdS= gdS.trim();

	    					//Pad grade levels with leading 0 if single digit
	    					if (!gdS.equals(""))
	    					{
	    						if (gdS.length()< 2)
	    						{
	    							gdS= "0"+gdS;
	    						}
	    					}

	    					//Ensure the course/grade is valid, and get appropriate course values
	    					Vector validV= hasValidTGrp(crsS, gdS, crsstcodeHM);

	    					// As in the class export, an unknown course and grade or the code
	    					// 999999 drops the row, and gdS may change to the grade that matched.
	    					if (validV== null)
	    					{
	    						validV= new Vector(1,1);
	    					}

	    					boolean validBool= true;
	    					String stcodeS= "";

	    					try
	    					{
	    						validBool= (Boolean.valueOf(String.valueOf(validV.elementAt(0)))).booleanValue();
	    						gdS= (String)validV.elementAt(1);
	    						stcodeS= (String)validV.elementAt(2);
	    					}
	    					catch (Exception valgrp)
	    					{
	    						valgrp.printStackTrace();
	    					}

	    					if (validBool)
	    					{
	    						if (stcodeS== null)
	    						{
	    							stcodeS= "";
	    						}

	    						stcodeS= stcodeS.trim();

	    						if (!stcodeS.equals("999999"))
	    						{
	    							//Get the district code
	    							String distS= schedprdRS.getString("scdistrict");

	    							if (distS== null)
	    							{
	    								distS= "";
	    							}

	    							distS= distS.trim();

	    							if (!distS.equals(""))
	    							{
	    								if (distS.length()< 3)
	    								{
	    									while (distS.length()< 3)
	    									{
	    										distS= "0"+distS;
	    									}
	    								}
	    							}

	    							//Get the school code
	    							String schS= schedprdRS.getString("scschool");

	    							if (schS== null)
	    							{
	    								schS= "";
	    							}

	    							schS= schS.trim();

	    							if (!schS.equals(""))
	    							{
	    								if (schS.length()< 3)
	    								{
	    									while (schS.length()< 3)
	    									{
	    										schS= "0"+schS;
	    									}
	    								}
	    							}

	    							//Retrieve the Section from the current schedule record
	    							String sectionS= schedprdRS.getString("scsec");

	    							if (sectionS== null)
	    							{
	    								sectionS= "";
	    							}

	    							sectionS= sectionS.trim();

	    							// Cut to 20 before the lookup; the class export cuts sections
	    							// to 50, so only sections of 20 characters or fewer can match
	    							// its keys.
	    							sectionS= truncvals(sectionS, 20);

	    							if (validSectionsV.contains(distS+schS+sectionS))
	    							{
	    								//Get the term/grading period
	    								String term = schedprdRS.getString("scgrdprd");

	    								// scgrdprd must equal the term text exactly, so a stored
	    								// 01 does not match 1.
	    								if (term == null)
	    								{
	    									term = "";
	    								}

	    								term = term.trim();

	    								//Get the current semester as of the export date
	    								String currsemeS= getCurrentSemester(schoolYearS, schS, gdS, schoolDistrictS, schedTypesV, dlink, inasofdateS);

	    								// getCurrentSemester runs for every record; a blank answer
	    								// counts as term 1.
	    								if (currsemeS== null)
	    								{
	    									currsemeS= "";
	    								}

	    								currsemeS= currsemeS.trim();

	    								if (currsemeS.equals(""))
	    								{
	    									currsemeS= "1";
	    								}

	    								//Ensure this record matches the current semester
	    								if (term.equals(currsemeS))
	    								{
	    									//Get site ID from the siteid file
	    									String siteidS= "";

	    									//Fetch associated siteid for this school/record/siteid map
	    									PamsData sPD= getSiteId(distS, schS, siteidfileReadBool, dlink, siteidmapV);

	        								// Same site id lookup as the other exports; rows
	        								// without a site id are skipped.
	        								try
	        								{
	        									if (sPD != null && sPD.getRowCount() > 0)
	        									{
	        										//Get the siteidmap vector for this school
	        										siteidmapV= sPD.getRow(0);

	        										//Get the siteid
	        										siteidS= sPD.get_ROWS().elementAt(1).toString();
	        									}

	        								}
	        								catch (Exception gsite)
	        								{
	        									gsite.printStackTrace();
	        								}

	    									if (siteidS== null)
	    									{
	    										siteidS= "";
	    									}

	    									siteidS= siteidS.trim();

	    									//Mark the siteid file as read
	    									siteidfileReadBool= true;

	    									//Only export records that have a siteid
	    									if (!siteidS.equals(""))
	    									{
	    										//Get sidno
	    										String schedsidnoS= schedprdRS.getString("scsidno");

	    										if (schedsidnoS== null)
	    										{
	    											schedsidnoS= "";
	    										}

	    										schedsidnoS= schedsidnoS.trim();

	    										//Get other student/schedule data
	    										String ssnS= schedprdRS.getString("stssn");

	    										if (ssnS== null)
	    										{
	    											ssnS= "";
	    										}

	    										ssnS= ssnS.trim();

	    										String fnameS= schedprdRS.getString("stfname");

	    										if (fnameS== null)
	    										{
	    											fnameS= "";
	    										}

	    										fnameS= fnameS.trim();

	    										String lnameS= schedprdRS.getString("stlname");

	    										if (lnameS== null)
	    										{
	    											lnameS= "";
	    										}

	    										lnameS= lnameS.trim();

	    										String sidnoS= schedsidnoS;

	    										if (sidnoS== null)
	    										{
	    											sidnoS= "";
	    										}

	    										sidnoS= sidnoS.trim();

	    										//Validate length
	    										sidnoS= truncvals(sidnoS, 16);

	    										//Strip leading zeroes from the student id number if Terrebonne district
	    										if (distS.equals(terrebonneDistS))
	    										{
	    											// Unlike the student export no ssn map is kept here;
	    											// only the value written to the file is stripped.
	    											sidnoS= stripSidnoLeadZeros(sidnoS);

	    											if (sidnoS== null)
	    											{
	    												sidnoS= "";
	    											}

	    											sidnoS= sidnoS.trim();
	    										}

	    										//Create course number+grade level content
	    										String coursenumberS= crsS;

	    										// Course number built as in the course export:
	    										// course, a space and the numeric grade, then cut to
	    										// 20.
	    										if (!gdS.equals(""))
	    										{
	    											try
	    											{
	    												int gdI= Integer.parseInt(gdS);
	    												coursenumberS+= " "+String.valueOf(gdI);
	    											}
	    											catch (Exception ee){}
	    										}

	    										//Validate length
	    										if (coursenumberS== null)
	    										{
	    											coursenumberS= "";
	    										}

	    										coursenumberS= coursenumberS.trim();
	    										coursenumberS= truncvals(coursenumberS, 20);

	    										//Create the array for this student
	    										Vector colsV= new Vector(1,1);

	        									// Columns are filled in layout order by header name;
	        									// a header with no branch here would shift later
	        									// columns.
	        									for (int nI= 0; nI< stuClassRptinfoV.size(); nI++)
	        									{
	        										Vector infoV= (Vector)stuClassRptinfoV.elementAt(nI);

	        										hS= infoV.elementAt(0).toString();

	        										if (hS== null)
	        										{
	        											hS= "";
	        										}

	        										hS= hS.trim();

	        										if (hS.equals("SITEID"))
	        										{
	        											colsV.addElement(siteidS);
	        										}
	        										else if (hS.equals("STUDENTID"))
	        										{
	        											colsV.addElement(sidnoS);
	        										}
	        										else if (hS.equals("COURSENUMBER"))
	        										{
	        											colsV.addElement(coursenumberS);
	        										}
	        										else if (hS.equals("SECTIONNUMBER"))
	        										{
	        											colsV.addElement(sectionS);
	        										}
	        									}

	        									//Add this student's row to the export rows
	        									tschoolV.addElement(colsV);
	        									colsV= null;
	    									}//If there is a siteid entry
	    								}//If the current and record terms are equal
	    							}//If the record section is valid
	    						}//If this is not the filler course 999999
	    					}//If the record grade level passed validation
	    				}
	    				while (schedprdRS.next());
	    			}//Records found matching the criteria passed

					// Each school's result set is closed before the next is read; with no result
					// set the close throws and is ignored.
					try
					{
						//Release the ResultSet variable
						schedprdRS.close();
						schedprdRS= null;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}//If a school number is given
			}//While there are additional schools being requested

			// With no roster rows a single blank row is written, so the file is still created.
			if (tschoolV== null || tschoolV.size()< 1)
			{
				Vector colsV= new Vector(1,1);

	    		for (int nI= 0; nI< stuClassRptinfoV.size(); nI++)
				{
					colsV.addElement("");
				}

	    		tschoolV.addElement(colsV);
	    		colsV= null;
			}

    		//Write the export file
			try
			{
				exportVector(inoutfileS, tschoolV, stuClassRptinfoV, exportpathS);
			}
			catch (Exception disptblerr)
			{
				System.out.println("in method 'displayclassrosterresults', exception 'disptblerr' is:  "+disptblerr.toString());
				disptblerr.printStackTrace();
			}
    	}//Try
    	catch(Exception testresorostrserr)
    	{
    		System.out.println("in method 'displayclassrosterresults', exception 'testresorostrserr' is:  "+testresorostrserr.toString());
    		testresorostrserr.printStackTrace();
    	}
	}//Try
	catch (Exception displayclassrosterresultserr)
	{
		System.out.println("in method 'displayclassrosterresults', exception 'displayschoolresultserr' is:  "+displayclassrosterresultserr.toString());
		displayclassrosterresultserr.printStackTrace();
	}

	headV.addElement("error");
	headV.addElement("stuclassV");
	dataV.addElement("");
	dataV.addElement(tschoolV);

	return (new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
}

//End of displayclassrosterresults


//GET STUDENT GROUP RECORDS
/*******************************/
//NOTE:  Collect student group rows from the given student records and export them
//Inputs:  HashMap containing all inputs
public PamsData displaystudentgroupresults(HashMap inHM)
{
	// Writes one group row per student with a site id, using the school name as group name, and
	// refreshes stussnHM with each ssn's student id. Reads the student result set the Student step
	// left open.
	Vector stuGrpRptinfoV= null;
	HashMap stussnHM= new HashMap();
	HashMap schnamesHM= new HashMap();
	ResultSet stu0001RS= null;
	PCLDataLink dlink= null;
	Vector siteidmapV= null;
	String exportpathS= "";
	boolean siteidfileReadBool= false;
	String terrebonneDistS= "";
	String inoutfileS= "";
	Vector stusV= new Vector(1,1);

	try
	{
		//Collect the inputs
		siteidfileReadBool= (Boolean.valueOf(inHM.get("siteidfileReadBool").toString())).booleanValue();

		terrebonneDistS= StringUtil.scrub(inHM.get("terrebonneDistS").toString());

		exportpathS= inHM.get("exportpathS").toString();

		if (exportpathS== null)
		{
			exportpathS= "";
		}

		exportpathS= exportpathS.trim();

		if (exportpathS.equals(""))
		{
			exportpathS= getExportPath();

			if (exportpathS == null)
			{
				exportpathS = "";
			}

			exportpathS= exportpathS.trim();
		}

		dlink= (PCLDataLink)inHM.get("dlink");

		siteidmapV= (Vector)inHM.get("siteidmapV");

		if (siteidmapV == null)
		{
			siteidmapV= new Vector(1,1);
		}

		stuGrpRptinfoV= (Vector)inHM.get("stuGrpRptinfoV");

		if (stuGrpRptinfoV == null)
		{
			stuGrpRptinfoV= new Vector(1,1);
		}

		stussnHM= (HashMap)inHM.get("stussnHM");

		if (stussnHM== null)
		{
			stussnHM= new HashMap();
		}

		schnamesHM= (HashMap)inHM.get("schnamesHM");

		if (schnamesHM== null)
		{
			schnamesHM= new HashMap();
		}

		inoutfileS= inHM.get("outfileS").toString();

		if (inoutfileS == null)
		{
			inoutfileS = "";
		}

		inoutfileS = inoutfileS.trim();

		if (inoutfileS== null)
		{
			inoutfileS= "";
		}

		inoutfileS= inoutfileS.trim();

    	try
    	{
			// Reuses exportInfo's student result set; first() rewinds it after the Student export
			// read it to the end.
			stu0001RS= (ResultSet)inHM.get("stu0001RS");

			//Get the current student groups
			if (stu0001RS != null && stu0001RS.first())
			{
				do
				{
					//Get the district
					String distS= stu0001RS.getString("stdistrict");

					if (distS== null)
					{
						distS= "";
					}

					distS= distS.trim();

					// District and school are padded to three digits so they match the site id map
					// and the school name keys.
					if (!distS.equals(""))
					{
						if (distS.length()< 3)
						{
							while (distS.length()< 3)
							{
								distS= "0"+distS;
							}
						}
					}

					//Retrieve the school code
					String schS= stu0001RS.getString("stschool");

					if (schS== null)
					{
						schS= "";
					}

					schS= schS.trim();

					if (!schS.equals(""))
					{
						if (schS.length()< 3)
						{
							while (schS.length()< 3)
							{
								schS= "0"+schS;
							}
						}
					}

					//Get site ID from the siteid file
					String siteidS= "";

					//Fetch associated siteid for this school/record/siteid map
					PamsData sPD= getSiteId(distS, schS, siteidfileReadBool, dlink, siteidmapV);

					try
					{
						if (sPD != null && sPD.getRowCount() > 0)
						{
							//Get the siteidmap vector for this school
							siteidmapV= sPD.getRow(0);

							//Get the siteid
							siteidS= sPD.get_ROWS().elementAt(1).toString();
						}

					}
					catch (Exception gsite)
					{
						gsite.printStackTrace();
					}

					if (siteidS== null)
					{
						siteidS= "";
					}

					siteidS= siteidS.trim();

					//Mark the siteid file as read
					siteidfileReadBool= true;

					//Only export students that have a siteid
					if (!siteidS.equals(""))
					{
						//Extract student fields
						String stusidnoS= stu0001RS.getString("stsidno");

						if (stusidnoS== null)
						{
							stusidnoS= "";
						}

						stusidnoS= stusidnoS.trim();

						//Validate length
						stusidnoS= truncvals(stusidnoS, 16);

						String fnameS= stu0001RS.getString("stfname");

						if (fnameS== null)
						{
							fnameS= "";
						}

						fnameS= fnameS.trim();

						String lnameS= stu0001RS.getString("stlname");

						if (lnameS== null)
						{
							lnameS= "";
						}

						lnameS= lnameS.trim();

						String ssnS= stu0001RS.getString("stssn");

						if (ssnS== null)
						{
							ssnS= "";
						}

						ssnS= ssnS.trim();

						String sidnoS= stusidnoS;

						if (sidnoS== null)
						{
							sidnoS= "";
						}

						sidnoS= sidnoS.trim();

						//Validate length
						sidnoS= truncvals(sidnoS, 16);

						//Map the ssn to the student id number
						stussnHM.put(ssnS, sidnoS);

						//Strip leading zeroes from the student id number if Terrebonne district
						if (distS.equals(terrebonneDistS))
						{
							// The map gets the unstripped id, as in displaystudentresults; only
							// the exported value loses its zeros for terrebonneDistS.
							sidnoS= stripSidnoLeadZeros(sidnoS);

							if (sidnoS== null)
							{
								sidnoS= "";
							}

							sidnoS= sidnoS.trim();
						}

						//Determine school name
						String schnameS= "";

						if (schnamesHM != null)
						{
							// Keys must match getDistSchoolNames, which builds them from the
							// district exactly as given; a missing key gives a blank group name.
							Object schnameO= schnamesHM.get(distS+schS);
							schnameS= schnameO == null ? "" : schnameO.toString();
						}

						//Assign value to School Name field
						if (schnameS== null)
						{
							schnameS= "";
						}

						schnameS= schnameS.trim();
						// Group names are capped at 50 characters.
						schnameS= truncvals(schnameS, 50);

						//Create the array for this student
						Vector colsV= new Vector(1,1);

        				for (int nI= 0; nI< stuGrpRptinfoV.size(); nI++)
        				{
        					Vector infoV= (Vector)stuGrpRptinfoV.elementAt(nI);

        					String hS= infoV.elementAt(0).toString();

        					if (hS== null)
        					{
        						hS= "";
        					}

        					hS= hS.trim();

        					if (hS.equals("SITEID"))
        					{
        						colsV.addElement(siteidS);
        					}
        					else if (hS.equals("STUDENTID"))
        					{
        						colsV.addElement(sidnoS);
        					}
        					else if (hS.equals("GROUPNAME"))
        					{
        						colsV.addElement(schnameS);
        					}
        				}

        				//Add this student's row to the export rows
        				stusV.addElement(colsV);
        				colsV= null;
					}//If there is a siteid entry
				}
				while (stu0001RS.next());
			}

			// With no exported students a single blank row is written, so the file is still
			// created.
			if (stusV== null || stusV.size()< 1)
			{
				Vector colsV= new Vector(1,1);

				for (int nI= 0; nI< stuGrpRptinfoV.size(); nI++)
				{
					colsV.addElement("");
				}

				stusV.addElement(colsV);
				colsV= null;
			}

			//Write the export file
			try
			{
				exportVector(inoutfileS, stusV, stuGrpRptinfoV, exportpathS);
			}
			catch (Exception disptblerr)
			{
				System.out.println("in method 'displaystudentgroupresults', exception 'disptblerr' is:  "+disptblerr.toString());
				disptblerr.printStackTrace();
			}
    	}//Try
    	catch(Exception teststurserr)
    	{
    		System.out.println("in method 'displaystudentgroupresults', exception 'teststurserr' is:  "+teststurserr.toString());
    		teststurserr.printStackTrace();
    	}
	}//Try
	catch (Exception displaystudentresultserr)
	{
		System.out.println("in method 'displaystudentgroupresults', exception 'displaystudentresultserr' is:  "+displaystudentresultserr.toString());
		displaystudentresultserr.printStackTrace();
	}

	Vector headV= new Vector(1,1);
	Vector dataV= new Vector(1,1);
	headV.addElement("error");
	headV.addElement("stussnHM");
	headV.addElement("stusV");
	dataV.addElement("");
	dataV.addElement(stussnHM);
	dataV.addElement(stusV);

	return(new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
}

    /**
     * Finds the site id mapped to a school number. When the map is empty and not yet read, it
     * first loads it from the district's weboptions row. Returns the map at position 0 and the id,
     * or blank, at position 1.
     */
    public PamsData getSiteId(String indistS, String inschnumS, boolean siteidfileReadBool, PCLDataLink dlink, Vector siteidmapV) {

        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        String schnumS = "";

        String sqlS = "";
        String mapS = "";
        String mapschS = "";
        String mschS = "";
        String mapvalS = "";
        String midS = "";
        int sI = 0;
        ResultSet mRS = null;
        PreparedStatement mPS = null;

        // Loading happens only when siteidfileReadBool is false and the map is empty; callers set
        // the flag after their first call, so a district with no mapping is looked up once per
        // export step.
        if (!siteidfileReadBool && (siteidmapV == null || siteidmapV.isEmpty())) {    //if the siteid map vector has no records, read in from database and populate it
            try {   //get siteid mapping
                sqlS = "select wovalue from weboptions where wodistrict=? and woschool='700' and woapplication='stScantronExportjpcron' and woparameter='schoolnummap' ";

                mPS = dlink.prepareStatement(sqlS, false);
                mPS.setString(1, indistS);
                mRS = mPS.executeQuery();

                if (mRS != null && mRS.first()) {  //found records, so get schoolnumber map values
                    mapS = mRS.getString("wovalue");
                    if (mapS == null) {
                        mapS = "";
                    }
                    mapS = mapS.trim();
                    // wovalue holds entries separated by ] and each entry is a school number and a
                    // mapped id separated by a space: 001 A]002 B gives [district, 001, A] and
                    // [district, 002, B]. Entries are appended to the caller's vector.
                    StringTokenizer stok = new StringTokenizer(mapS, "]");
                    while (stok.hasMoreTokens()) {
                        mapvalS = stok.nextElement().toString();
                        if (mapvalS == null) {
                            mapvalS = "";
                        }
                        mapvalS = mapvalS.trim();
                        if (!mapvalS.equals("")) {
                            // An entry with a single token makes the second nextToken throw; the
                            // catch below then stops parsing, keeping the entries added so far.
                            StringTokenizer stok2 = new StringTokenizer(mapvalS, " ");
                            schnumS = stok2.nextToken();
                            mapschS = stok2.nextToken();
                            if (schnumS == null) {
                                schnumS = "";
                            }
                            schnumS = schnumS.trim();
                            if (mapschS == null) {
                                mapschS = "";
                            }
                            mapschS = mapschS.trim();
                            if (schnumS.equals("") || mapschS.equals("")) {
                                continue;
                            }

                            Vector tmpV = new Vector(1, 1);
                            tmpV.addElement(indistS);   //district number
                            tmpV.addElement(schnumS);   //school number
                            tmpV.addElement(mapschS);   //mapped school number
                            siteidmapV.addElement(tmpV);
                            tmpV = null;
                        }
                    } //end while there are schoolnumber maps from weboptions to parse


                } else {    //missing required school number mapping record
                    // Without the weboptions row the map stays empty, so every lookup returns a
                    // blank id and the export steps skip all rows.
                    System.out.println("NO RECORDS WERE FOUND IN WEBOPTIONS FOR THE SCHOOL MAPPING...PLEASE SETUP THE REQUIRED RECORD IN WEBOPTIONS FOR THIS DISTRICT:  " + indistS);
                }

            } catch (Exception gopts) {
                gopts.printStackTrace();
                System.out.println("SEE PROBLEM ABOVE, FOUND WHILE READING IN THE SCHOOL NUMBER MAPPING SCHEME FROM WEBOPTIONS FOR THE SCANTRON JPAMSCRONS PROGRAM");
            }
        }
        //district and school number are required to find the site id in the map vector
        if (indistS == null) {
            indistS = "";
        }
        indistS = indistS.trim();
        if (inschnumS == null) {
            inschnumS = "";
        }
        inschnumS = inschnumS.trim();

        // A blank district or school returns the map with a blank id.
        if (indistS.equals("") || inschnumS.equals("")) {   //required data missing, return an empty siteid
            headV.addElement("siteidsVector");
            headV.addElement("siteid");
            dataV.addElement(siteidmapV);    //if read, vector of school data values
            dataV.addElement("");   //found id
            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());

        } else {
            try {   //get the scantron siteid mapped to the stu school number
                if (siteidmapV != null && siteidmapV.size() > 0) {
                    mschS = "";
                    for (sI = 0; sI < siteidmapV.size(); sI++) {
                        Vector tV = (Vector) siteidmapV.elementAt(sI);
                        // Only three-element entries are checked, and only the school number at
                        // index 1 is compared, exactly and regardless of district, so stored
                        // numbers must use the same three-digit form the callers build.
                        if (tV != null && tV.size() == 3) {
                            mschS = tV.elementAt(1).toString();     //mapped school number
                            if (mschS == null) {
                                mschS = "";
                            }
                            mschS = mschS.trim();

                            if (!mschS.equals("")) {
                                // The first matching entry wins, so a repeated school number uses
                                // its earliest id.
                                if (mschS.equals(inschnumS)) {  //found it, get info a return
                                    midS = tV.elementAt(2).toString();     //get id mapped to school number
                                    if (midS == null) {
                                        midS = "";
                                    }
                                    midS = midS.trim();

                                    headV.addElement("siteidsVector");
                                    headV.addElement("siteid");
                                    dataV.addElement(siteidmapV);   //if read, vector of school data values
                                    dataV.addElement(midS);   //found id
                                    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                                }
                            }
                        }
                    }

                }

            } catch (Exception findid) {
                System.out.println("in method 'getSiteId', of stScantronExport, exception findid is:  " + findid.toString());
                System.out.println("was trying to find the id in the vector");
            }

            headV.addElement("siteidsVector");
            headV.addElement("siteid");
            dataV.addElement(siteidmapV);   //if read, vector of school data values
            dataV.addElement("");   //find the id attempt didn't find the data, return missing data in siteid
            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());

        }
    }

    /**
     * Rearranges yyyy-mm-dd text into mm/dd/yyyy: characters 0 to 3 are the year, 5 and 6 the
     * month and everything from 8 the day, so a trailing time part would stay with the day. Blank
     * or too-short input returns blank.
     */
    String formatDateForOutput(String tempDateS) {
        String returnDateS = "";
        try {
            if (tempDateS == null) {
                tempDateS = "";
            }
            if (tempDateS.equals("")) {
                return "";
            }

            //from yyyy-mm-dd to mm/dd/yyyy
            try {
                String yrS = tempDateS.substring(0, 4);
                String monthS = tempDateS.substring(5, 7);
                String dayS = tempDateS.substring(8, tempDateS.length());
                returnDateS = monthS + "/" + dayS + "/" + yrS;

            } catch (Exception formdob) {
                System.out.println("in method getStusResults, exception 'formdob' is:  " + formdob.toString());
            }
        } catch (Exception e) {
            System.out.println("unable to format the date for output..." + e);
        }

        if (returnDateS == null) {
            returnDateS = "";
        }
        returnDateS = returnDateS.trim();

        return returnDateS;
    }

    /**
     * Trims and returns at most inlenI characters, so Jonathan with 4 gives Jona; null, blank or a
     * length below 1 give blank.
     */
    String truncvals(String instrS, int inlenI) {

        try {
            if (instrS == null) {
                instrS = "";
            }
            instrS = instrS.trim();
            if (instrS.equals("")) {
                return "";
            }

            if (inlenI < 1) {
                return "";
            }

            if (instrS.length() <= inlenI) {
                return instrS;

            } else if (instrS.length() > inlenI) {
                instrS = instrS.substring(0, inlenI);
            }

        } catch (Exception truncstrerr) {
            System.out.println("in method 'truncvlas' exception truncstrerr is:  " + truncstrerr.toString());
            truncstrerr.printStackTrace();
        }
        return instrS;

    }

    /**
     * True only when the special education query finds a record for the student id, district and
     * school and the first row's service plan date is blank; blank inputs or any failure give
     * false.
     */
    boolean studentIsIEPstudent(String mysidnoS, String stuschnumS, String district, String schoolYearS, PCLDataLink dlink) {
        boolean isIEPBool = false;
        String sidquery = "";
        ResultSet rs = null;
        PreparedStatement ps = null;

        try {

            if (mysidnoS == null) {
                mysidnoS = "";
            }
            mysidnoS = mysidnoS.trim();

            if (stuschnumS == null) {
                stuschnumS = "";
            }
            stuschnumS = stuschnumS.trim();

            if (schoolYearS == null) {
                schoolYearS = "";
            }
            schoolYearS = schoolYearS.trim();

            if (mysidnoS.equals("") || stuschnumS.equals("")) {
                return false;
            }
            if (district == null) {
                district = "";
            }
            district = district.trim();

            // The year must have at least two characters, otherwise this substring throws and the
            // method returns false.
            String ccyy = "20" + schoolYearS.substring(0, 2);
            // The school parameter is compared with characters 4 to 9 of the trimmed seschool
            // value; the date condition keeps records whose secomprptdisspvdate is null or falls
            // within three calendar years of today.
            sidquery = "select specialed.sesidno, specialediep.seservplandate from specialed,specialediep,specialedservices where "
                    + "sedatabase='CURRENT' and specialed.sesidno=? and ssdistrict = specialed.sedistrict and sidistrict = specialed.sedistrict "
                    + "and specialed.sedistrict = ? "
                    + "and substr(btrim(specialed.seschool),4,6)=? and "
                    + "specialed.sestateidnum = specialediep.sestateidnum and "
                    + "specialed.sestateidnum = specialedservices.sestateidnum and "
                    + "(specialed.secomprptdisspvdate is null OR "
                    + "(date_part('year', CURRENT_DATE)-date_part('year', "
                    + "specialed.secomprptdisspvdate)<=3)) ";

            try {
                ps = dlink.prepareStatement(sidquery);
                ps.setString(1, mysidnoS);
                ps.setString(2, district);
                ps.setString(3, stuschnumS);
                rs = ps.executeQuery();

            } catch (Exception readiepqueryerr) {
                System.out.println();
                System.out.println("in stScantronExport.java, method 'studentIsIEPstudent', was trying to read special education records.");
                System.out.println("exception 'readiepqueryerr' is:  " + readiepqueryerr.toString());
                System.out.println("sidquery is:  " + sidquery);
                System.out.println();

            }

            // A failed query leaves rs null and the answer false.
            if (rs != null && rs.first()) {    //see if iep service plandate is valid or not

                String iepservplandateS = rs.getString("seservplandate");
                if (iepservplandateS == null) {
                    iepservplandateS = "";
                }
                iepservplandateS = iepservplandateS.trim();
                if (iepservplandateS.equals("")) {    //no service plan date, student is counted as an iep student
                    isIEPBool = true;
                }

            }

        } catch (Exception iepallerr) {
            System.out.println("in stScantronExport.java, method 'studentIsIEPstudent', exception iepallerr is:  " + iepallerr.toString());
        }
        return isIEPBool;
    }

    /**
     * True when the first programs row for the year, district, school and student id has code 94
     * in any of prprograms0 to prprograms13; blank inputs, no row or any failure give false.
     */
    public boolean studentIsTITLE1Readingstudent(String indistS, String inschoolS, String insidnoS, String inyearS, PCLDataLink dlink) {
        try {
            if (inschoolS == null) {
                inschoolS = "";
            }
            inschoolS = inschoolS.trim();

            if (indistS == null) {
                indistS = "";
            }
            indistS = indistS.trim();

            if (insidnoS == null) {
                insidnoS = "";
            }
            insidnoS = insidnoS.trim();

            if (inyearS == null) {
                inyearS = "";
            }
            inyearS = inyearS.trim();

            if (insidnoS.equals("") || inyearS.equals("") || indistS.equals("") || inschoolS.equals("")) {
                return false;
            }

            String sidquery = "select prprograms0,"
                    + "prprograms1,"
                    + "prprograms2,"
                    + "prprograms3,"
                    + "prprograms4, "
                    + "prprograms5,"
                    + "prprograms6,"
                    + "prprograms7,"
                    + "prprograms8,"
                    + "prprograms9,"
                    + "prprograms10,"
                    + "prprograms11,"
                    + "prprograms12, "
                    + "prprograms13 "
                    + "from programs where pryear=? and prdistrict=? and prschool=? and prsidno=?";

            ResultSet rs = null;
            PreparedStatement ps = null;
            String titleS = "";

            try {
                ps = dlink.prepareStatement(sidquery);
                ps.setString(1, inyearS);
                ps.setString(2, indistS);
                ps.setString(3, inschoolS);
                ps.setString(4, insidnoS);
                rs = ps.executeQuery();

            } catch (Exception readtitleerr) {
                System.out.println();
                System.out.println("in stScantronExport.java, method 'studentIsTITLE1Readingstudent', was trying to read programs record for sidno:  " + insidnoS + " to get Title1 Reading (code 94) record for this student");
                System.out.println("exception 'readtitleerr' is:  " + readtitleerr.toString());
                System.out.println("sidquery is:  " + sidquery);
                System.out.println();
            }

            // Columns are checked in order 0 to 13 and the first 94 found returns true.
            if (rs != null && rs.first()) {    //see if student has programs record for Title1 reading (code='94')
                titleS = rs.getString("prprograms0");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms1");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms2");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms3");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms4");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms5");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms6");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms7");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms8");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms9");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms10");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms11");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms12");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms13");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                } else {
                    return false;
                }

            }

        } catch (Exception iepallerr) {
            System.out.println("in stScantronExport.java, method 'studentIsTITLE1Readingstudent', exception iepallerr is:  " + iepallerr.toString());
        }
        return false;
    }

    /**
     * Trims the value and replaces every occurrence of removecharS with replacecharS, so a,b,c
     * with a comma and blank gives abc; a blank value returns blank and a blank removecharS
     * returns the trimmed value.
     */
    String removereplaceCharacters(String changevalS, String removecharS, String replacecharS) {
        if (changevalS == null) {
            changevalS = "";
        }
        changevalS = changevalS.trim();
        if (changevalS.equals("")) {
            return "";
        }

        if (removecharS == null) {
            removecharS = "";
        }
        if (replacecharS == null) {
            replacecharS = "";
        }
        String newstrS = changevalS;
        int remcharlenI = removecharS.length();
        if (remcharlenI == 0) {    //nothing to remove or replace
            return newstrS;
        }

        try {
            if (changevalS == null) {
                changevalS = "";
            }
            changevalS = changevalS.trim();
            if (changevalS.indexOf(removecharS, 0) > -1) {
                String fpartS = "";
                String lpartS = "";
                // Each pass rebuilds the string around the first occurrence until none is left.
                while (changevalS.indexOf(removecharS, 0) > -1) {   //loop while found characters to replace or remove
                    fpartS = "";
                    lpartS = "";
                    fpartS = changevalS.substring(0, changevalS.indexOf(removecharS, 0));
                    lpartS = changevalS.substring(changevalS.indexOf(removecharS, 0) + remcharlenI, changevalS.length());
                    changevalS = fpartS + replacecharS + lpartS;    //replace or remove character
                }
                newstrS = changevalS;
            }

        } catch (Exception replacechar) {
            System.out.println("in method 'removereplaceCharacters', exception 'replacechar' is:  " + replacechar.toString());
        }
        return newstrS;
    }

    /**
     * Checks whether course plus two-digit grade is in the course map and returns valid, the grade
     * used and the course code. For grades above 8 without a direct match it tries 09 to 12 in
     * order: course ALG grade 10 with only ALG09 in the map gives true, 09 and its code. Blank or
     * non-numeric input gives valid false.
     */
    public Vector hasValidTGrp(String crsS, String gdS, HashMap crsstcodeHM) {

        Vector retV = new Vector(1, 1);
        String stcdS = "";
        if (crsS == null) {
            crsS = "";
        }
        crsS = crsS.trim();
        if (gdS == null) {
            gdS = "";
        }
        gdS = gdS.trim();
        // A one-digit grade is padded, so 9 and 09 look up the same key.
        if (!gdS.equals("") && gdS.length() < 2) {
            gdS = "0" + gdS;
        }
        String usegradeS = gdS;
        boolean validBool = false;

        try {   //look up the code for the course and grade
            if (crsS.equals("") || gdS.equals("")) {
                retV.addElement(validBool);
                retV.addElement(gdS);
                retV.addElement("");
                return retV;
            }

            // A non-numeric grade throws here; the catch then returns valid false with the grade
            // unchanged.
            int gdI = Integer.parseInt(gdS);
            if (crsstcodeHM.containsKey(crsS + gdS)) {
                validBool = true;
                stcdS = (String) crsstcodeHM.get(crsS + gdS);

            } else {    //try another grade level from 9 to 12 for grades above 8

                if (gdI > 8) {
                    for (int gI = 9; gI < 13; gI++) {
                        if (gI != gdI) {
                            String tgdS = String.valueOf(gI);
                            if (tgdS.length() < 2) {
                                tgdS = "0" + tgdS;
                            }
                            if (crsstcodeHM.containsKey(crsS + tgdS)) {
                                usegradeS = tgdS;
                                validBool = true;
                                stcdS = (String) crsstcodeHM.get(crsS + tgdS);
                                break;
                            }
                        }
                    }
                }
            }
            if (stcdS == null) {
                stcdS = "";
            }
            stcdS = stcdS.trim();

        } catch (Exception testvalidcrs) {
            testvalidcrs.printStackTrace();
            System.out.println("exception 'testvalidcrs' is:  " + testvalidcrs.toString());

        }
        if (!usegradeS.equals("") && usegradeS.length() < 2) {
            usegradeS = "0" + usegradeS;
        }

        // Element 0 is a Boolean; callers read it back through String.valueOf.
        retV.addElement(validBool);
        retV.addElement(usegradeS);
        retV.addElement(stcdS);

        return retV;

    }

    /**
     * Returns one row of school, grade from, grade thru, schedule type and district per switches
     * record of type 03 for the year and district, ordered by district, school and grade range.
     * Every row is added, including repeats of a key already in addedV. Failures give an empty
     * list.
     */
    public Vector getSchedTypes(String inyrS, String schoolDistrictS, PCLDataLink dlink) {
        //this routine requires a valid district

        Vector stypesV = new Vector(1, 1);

        try {
            if (inyrS == null) {
                inyrS = "";
            }
            inyrS = inyrS.trim();
            if (schoolDistrictS == null) {
                schoolDistrictS = "";
            }
            schoolDistrictS = schoolDistrictS.trim();

            String sdistS = "";
            String swschS = "";
            String gfromS = "";
            String gtoS = "";
            String typeS = "";

            Vector addedV = new Vector(1, 1);
            String schedtypesqlS = "SELECT distinct swdistrict, swschool, swgpschedtype, swgpgdfrom, swgpgdthru FROM SWITCHES WHERE swyear=? and swdistrict=? AND swrectype='03' order by swdistrict, swschool,swgpgdfrom, swgpgdthru";
            ResultSet sRS = null;
            PreparedStatement sPS = dlink.prepareStatement(schedtypesqlS);
            sPS.setString(1, inyrS);
            sPS.setString(2, schoolDistrictS);
            sRS = sPS.executeQuery();

            if (sRS != null) {

                if (sRS.first()) {

                    do {
                        sdistS = sRS.getString("swdistrict");
                        if (sdistS == null) {
                            sdistS = "";
                        }
                        sdistS = sdistS.trim();

                        swschS = sRS.getString("swschool");
                        if (swschS == null) {
                            swschS = "";
                        }
                        swschS = swschS.trim();

                        gfromS = sRS.getString("swgpgdfrom");
                        if (gfromS == null) {
                            gfromS = "";
                        }
                        gfromS = gfromS.trim();

                        gtoS = sRS.getString("swgpgdthru");
                        if (gtoS == null) {
                            gtoS = "";
                        }
                        gtoS = gtoS.trim();

                        typeS = sRS.getString("swgpschedtype");
                        if (typeS == null) {
                            typeS = "";
                        }
                        typeS = typeS.trim();

                        if (!addedV.contains(swschS + gfromS + gtoS + typeS + sdistS)) {
                            addedV.addElement(swschS + gfromS + gtoS + typeS + sdistS);
                        }

                        Vector colsV = new Vector(1, 1);
                        colsV.addElement(swschS);
                        colsV.addElement(gfromS);
                        colsV.addElement(gtoS);
                        colsV.addElement(typeS);
                        colsV.addElement(sdistS);
                        stypesV.addElement(colsV);
                        colsV = null;

                    } while (sRS.next());

                }

            }

            try {

                // Closing a null result set after a failed query throws and is ignored.
                sRS.close();
                sRS = null;

            } catch (Exception e) {
            }

        } catch (Exception getschedtypes) {
            System.out.println("in method 'getSchedTypes', exception getschedtypes is:  " + getschedtypes.toString());
        }

        if (stypesV == null) {
            stypesV = new Vector(1, 1);
        }
        System.out.println("");
        System.out.println("sched types vector in 'getSchedTypes' is:  " + stypesV);
        System.out.println("");

        return stypesV;

    }

  /**
   * Picks the grading term that contains currDateS for a school and grade, using the schedTypesV
   * rows of the district and school whose grade range holds the grade. Each matching row in order
   * is tested against the period dates in switches; 1 is returned whenever nothing decides.
   */
  public String getCurrentSemester(String inyrS, String inschnumS, String ingdS, String distS, Vector schedTypesV, PCLDataLink dlink, String currDateS) {
    try {
      inyrS = inyrS == null ? "" : inyrS.trim();
      distS = distS == null ? "" : distS.trim();
      inschnumS = inschnumS == null ? "" : inschnumS.trim();
      ingdS = ingdS == null ? "" : ingdS.trim();

      if (!inyrS.equals("") && !inschnumS.equals("") && !ingdS.equals("")) {

        // -22 is kept when the grade is not numeric and is then compared against the ranges like
        // any other grade.
        int stugdI = -22;
        try {
          stugdI = Integer.parseInt(ingdS);
        }
        catch (Exception convstugdseme) {
          System.out.println("in method 'getCurrentSemester', exception convstugdseme is:  " + convstugdseme.toString());
        }

        if (schedTypesV != null && schedTypesV.size() >= 1) {
          for (int tI = 0; tI < schedTypesV.size(); tI++) {
            Vector tcolsV = (Vector) schedTypesV.elementAt(tI);
            String tdistS = tcolsV.elementAt(4).toString();
            tdistS = tdistS == null ? "" : tdistS.trim();

            // District and school are compared exactly with the switches values, so the caller's
            // padding must match how they are stored.
            if (tdistS.equals(distS)) {

              String tschS = tcolsV.elementAt(0).toString();
              tschS = tschS == null ? "" : tschS.trim();

              if (tschS.equals(inschnumS)) {
                String tgdfromS = tcolsV.elementAt(1).toString();
                String tgdtoS = tcolsV.elementAt(2).toString();
                tgdfromS = tgdfromS == null ? "" : tgdfromS.trim();
                tgdtoS = tgdtoS == null ? "" : tgdtoS.trim();

                try {
                  int tgdfI = Integer.parseInt(tgdfromS);
                  int tgdtI = Integer.parseInt(tgdtoS);

                  if (stugdI >= tgdfI && stugdI <= tgdtI) {
                    String ttypeS = tcolsV.elementAt(3).toString();
                    ttypeS = ttypeS == null ? "" : ttypeS.trim();

                    if (!ttypeS.equals("")) {
                      String fromDateS = "";
                      String toDateS = "";

                      // Types 6 and 9 are split into two halves: for 6, periods 1 to 3 and 4 to 6;
                      // for 9, periods 1 to 2 and 3 to 4. A date inside the first half gives 1,
                      // inside the second gives 2, otherwise 1.
                      if (ttypeS.equals("6") || ttypeS.equals("9")) {
                        try {
                          if (ttypeS.equals("6")) {
                            fromDateS = "swgp1fromdate";
                            toDateS = "swgp3thrudate";
                          }
                          else {
                            fromDateS = "swgp1fromdate";
                            toDateS = "swgp2thrudate";
                          }

                          PreparedStatement sPS = null;
                          ResultSet sRS = null;

                          // Only the column names come from code; the year, district, school, the
                          // date twice and the grade twice are bound, and the date must be
                          // MM/dd/yyyy text for to_date.
                          String semtestS = "select recnum from switches where swyear=? and swdistrict=? and swschool=? and (" + fromDateS + " <= to_date(?,'MM/dd/yyyy') and " +
                                  toDateS + " >= to_date(?,'MM/dd/yyyy')) " +
                                  "and (to_number(swgpgdfrom, '00') <= ? and " +
                                  "to_number(swgpgdthru, '00') >= ?) and " +
                                  "swrectype = '03' ";

                          sPS = dlink.prepareStatement(semtestS);
                          sPS.setString(1, inyrS);
                          sPS.setString(2, distS);
                          sPS.setString(3, inschnumS);
                          sPS.setString(4, currDateS);
                          sPS.setString(5, currDateS);
                          sPS.setInt(6, stugdI);
                          sPS.setInt(7, stugdI);

                          sRS = sPS.executeQuery();

                          // Any row means the date lies in the first half.
                          if (sRS != null && sRS.first()) {
                            return "1";
                          }

                          if (ttypeS.equals("6")) {
                            fromDateS = "swgp4fromdate";
                            toDateS = "swgp6thrudate";
                          }
                          else {
                            fromDateS = "swgp3fromdate";
                            toDateS = "swgp4thrudate";
                          }

                          sRS = null;

                          semtestS = "select recnum from switches where swyear=? and swdistrict=? and swschool=? and (" + fromDateS + " <= to_date(?,'MM/dd/yyyy') and " +
                                  toDateS + " >= to_date(?,'MM/dd/yyyy')) " +
                                  "and (to_number(swgpgdfrom, '00') <= ? and " +
                                  "to_number(swgpgdthru, '00') >= ?) and " +
                                  "swrectype = '03' ";

                          sPS = dlink.prepareStatement(semtestS);
                          sPS.setString(1, inyrS);
                          sPS.setString(2, distS);
                          sPS.setString(3, inschnumS);
                          sPS.setString(4, currDateS);
                          sPS.setString(5, currDateS);
                          sPS.setInt(6, stugdI);
                          sPS.setInt(7, stugdI);

                          sRS = sPS.executeQuery();

                          if (sRS != null && sRS.first()) {
                            try {
                              sRS.close();
                              sRS = null;
                            }
                            catch (Exception cp2) {
                            }
                            return "2";
                          }

                          try {
                            sRS.close();
                            sRS = null;
                          }
                          catch (Exception cp2b) {
                          }

                          return "1";

                        }
                        catch (Exception testsem1) {
                          System.out.println("exception testsem1 is:  " + testsem1.toString());
                        }
                      }

                      else {
                        PreparedStatement sPS = null;
                        ResultSet sRS = null;

                        // Other types check single periods in order, 1 to 4, or 1 to 8 for type 8,
                        // and return the first period whose dates contain the date.
                        int maxloopI = 5;
                        if (ttypeS.equals("8")) {
                          maxloopI = 9;
                        }

                        for (int nI = 1; nI < maxloopI; nI++) {

                          if (nI == 1) {
                            fromDateS = "swgp1fromdate";
                            toDateS = "swgp1thrudate";
                          }
                          else if (nI == 2) {
                            fromDateS = "swgp2fromdate";
                            toDateS = "swgp2thrudate";
                          }
                          else if (nI == 3) {
                            fromDateS = "swgp3fromdate";
                            toDateS = "swgp3thrudate";
                          }
                          else if (nI == 4) {
                            fromDateS = "swgp4fromdate";
                            toDateS = "swgp4thrudate";
                          }
                          else if (nI == 5) {
                            fromDateS = "swgp5fromdate";
                            toDateS = "swgp5thrudate";
                          }
                          else if (nI == 6) {
                            fromDateS = "swgp6fromdate";
                            toDateS = "swgp6thrudate";
                          }
                          else if (nI == 7) {
                            fromDateS = "swgp7fromdate";
                            toDateS = "swgp7thrudate";
                          }
                          else if (nI == 8) {
                            fromDateS = "swgp8fromdate";
                            toDateS = "swgp8thrudate";
                          }

                          String semtestS = "select recnum from switches where swyear=? and swdistrict=? and swschool=? and (" + fromDateS + " <= to_date(?,'MM/dd/yyyy') and " +
                                  toDateS + " >= to_date(?,'MM/dd/yyyy')) " +
                                  "and (to_number(swgpgdfrom, '00') <= ? and " +
                                  "to_number(swgpgdthru, '00') >= ?) and " +
                                  "swrectype = '03' ";

                          sPS = dlink.prepareStatement(semtestS);
                          sPS.setString(1, inyrS);
                          sPS.setString(2, distS);
                          sPS.setString(3, inschnumS);
                          sPS.setString(4, currDateS);
                          sPS.setString(5, currDateS);
                          sPS.setInt(6, stugdI);
                          sPS.setInt(7, stugdI);

                          sRS = sPS.executeQuery();
                          String currsemS = "";
                          currsemS += nI;

                          if (sRS != null && sRS.first()) {
                            try {
                              sRS.close();
                              sRS = null;
                            }
                            catch (Exception gc) {
                            }

                            // type 8 has eight grading periods, two per returned term
                            if (ttypeS.equals("8")) {
                              // For example, a date in period 5 returns 3.
                              if (nI == 1 || nI == 2) {
                                currsemS = "1";
                              }
                              else if (nI == 3 || nI == 4) {
                                currsemS = "2";
                              }
                              else if (nI == 5 || nI == 6) {
                                currsemS = "3";
                              }
                              else if (nI == 7 || nI == 8) {
                                currsemS = "4";
                              }
                            }

                            return currsemS;
                          }
                        }
                      }
                    }
                  }
                }
                catch (Exception gettypegds) {
                  System.out.println("in method 'getCurrentSemester', exception gettypegds is:  " + gettypegds.toString());
                }
              }
            }

          }
          // No matching row, or matching rows whose periods do not contain the date, give 1.
          return "1";
        }
        return "1";
      }
      return "1";
    }
    catch (Exception getcurrsem) {
      System.out.println("in method 'getCurrentSemester', exception getcurrsem is:  " + getcurrsem.toString());
    }
    return "1";
  }

  /**
   * Joins the map's entries back into the wovalue form getSiteId parses, school number and id
   * separated by a space and entries by ], then updates the district's weboptions row or inserts
   * one. Returns a single "error" column, blank on success.
   */
  public PamsData saveSiteId(String indistS, PCLDataLink dlink, Vector siteidmapV) {
    Vector headV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);

    try {
      if (siteidmapV == null) {
        siteidmapV = new Vector(1, 1);
      }

      indistS = indistS == null ? "" : indistS.trim();
      String mapidsS = "";

      try {
        // Entries that are not three elements or have a blank school or id are left out; entries
        // [055, 001, A] and [055, 002, B] give 001 A]002 B.
        if (siteidmapV.size() > 0) {
          for (int sI = 0; sI < siteidmapV.size(); sI++) {
            Vector tV = (Vector) siteidmapV.elementAt(sI);
            if (tV != null) {
              if (tV.size() == 3) {
                String mschS = tV.elementAt(1).toString();
                String mapidS = tV.elementAt(2).toString();
                mschS = mschS == null ? "" : mschS.trim();
                mapidS = mapidS == null ? "" : mapidS.trim();

                if (!mschS.equals("") && !mapidS.equals("")) {
                  if (!mapidsS.equals("")) {
                    mapidsS += "]";
                  }
                  mapidsS += (mschS + " " + mapidS);
                }
              }

            }
          }
        }
      }
      catch (Exception gids) {
        gids.printStackTrace();
      }

      // An empty result is not saved, so an existing mapping is never cleared through this method.
      if (mapidsS.equals("")) {
        System.out.println("NO MAPPED IDS WERE GENERATED FOR SAVING");
        headV.addElement("error");
        dataV.addElement("NO MAPPED IDS WERE GENERATED FOR SAVING");
        return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
      }

      String sqlS = "select recnum from weboptions where wodistrict=? and woschool='700' and woapplication='stScantronExportjpcron' and woparameter='schoolnummap' ";
      PreparedStatement mPS = dlink.prepareStatement(sqlS, false);
      mPS.setString(1, indistS);
      ResultSet mRS = mPS.executeQuery();

      // An existing row is updated by its recnum; otherwise a new row is inserted with the same
      // fixed school, application and parameter values that getSiteId reads.
      if (mRS != null && mRS.first()) {
        try {
          String recnumS = mRS.getString("recnum");
          recnumS = recnumS == null ? "" : recnumS.trim();

          String upS = "update weboptions set wovalue=? where wodistrict=? and woschool='700' and woapplication='stScantronExportjpcron' and recnum=?";
          PreparedStatement uPS = dlink.prepareStatement(upS);
          uPS.setString(1, mapidsS);
          uPS.setString(2, indistS);
          uPS.setString(3, recnumS);
          uPS.executeUpdate();

        }
        catch (Exception uopt) {
          uopt.printStackTrace();
          headV.addElement("error");
          dataV.addElement("Problem updating the ids.\n\nERROR:\n\n" + uopt.toString());
          return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        }
      }
      else {
        try {
          String insS = "insert into weboptions (wodistrict,woschool,woapplication,woparameter,wovalue) values (?,'700','stScantronExportjpcron','schoolnummap',?) ";
          PreparedStatement iPS = dlink.prepareStatement(insS);
          iPS.setString(1, indistS);
          iPS.setString(2, mapidsS);
          iPS.executeUpdate();

        }
        catch (Exception insopt) {
          insopt.printStackTrace();
          headV.addElement("error");
          dataV.addElement("Problem inserting the ids.\n\nERROR:\n\n" + insopt.toString());
          return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        }
      }
    }
    catch (Exception gopts) {
      gopts.printStackTrace();
      headV.addElement("error");
      dataV.addElement("Problem saving the ids.\n\nERROR:\n\n" + gopts.toString());
      return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
    }

    headV.addElement("error");
    dataV.addElement("");
    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
  }

  /**
   * Returns an empty string, so every fallback to this method leaves the export path blank and
   * exportVector then writes no file.
   */
  public String getExportPath() {
    String exportpathS = "";

    return exportpathS;
  }

  /**
   * Version text printed by both constructors.
   */
  String getVersion() {
    return ("v11.26.14.1 MLM");
  }

  /**
   * Removes leading zeros from a student id. A numeric id is parsed and printed back, so 000123
   * gives 123 and 0000 gives 0; a non-numeric or out-of-int-range id falls back to dropping
   * leading 0 characters, so 00A12 gives A12.
   */
  public String stripSidnoLeadZeros(String insidnoS) {
    String nidS = insidnoS;
    int nidI = 0;

    try {
      insidnoS = (insidnoS == null ? "" : insidnoS.trim());
      nidI = Integer.parseInt(insidnoS);
      nidS = String.valueOf(nidI);
      nidS = nidS.trim();
    }
    catch (Exception sid) {
      sid.printStackTrace();

      // The loop works on the text as passed in, before trimming, so a leading space stops it.
      while (nidS.length() > 0 && nidS.substring(0, 1).equals("0")) {
        nidS = nidS.substring(1);
      }
      nidS = nidS.trim();
    }

    return nidS;
  }
 }
