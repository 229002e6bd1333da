package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.File;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Runs the chosen CSV exports (students, staff, courses, classes, rosters, student groups) and
 * gathers their rows and errors into one PamsData.
 */
public class stScantronLogic
{

//PUBLIC METHOD TO GET INFORMATION.........
  public PamsData exportInfo(HashMap inHM)
  {
    String allerrorsS = "";

    //THESE ARE RETURNED TO THE CALLER.........
    HashMap stussnHM = new HashMap();
    // Capacity 1, growing by one element at a time.
    Vector headV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    Vector studentsV = new Vector(1, 1);
    Vector staffV = new Vector(1, 1);
    Vector courseV = new Vector(1, 1);
    Vector classV = new Vector(1, 1);
    Vector stuclassV = new Vector(1, 1);
    Vector stugrpV = new Vector(1, 1);
    // Handed only to the Class Roster export.
    Vector schoolsV = (Vector) inHM.get("schoolsV");
    if (schoolsV == null) schoolsV = new Vector(1, 1);

    try
    {
      // Any text other than "true" (case ignored) gives false. The key must be present or the
      // outer catch ends the whole export.
      boolean siteidfileReadBool = Boolean.valueOf(inHM.get("siteidfileReadBool").toString()).booleanValue();
      // Starts empty. Personnel and Class each replace it with the map they return, and Class
      // receives whatever Personnel left.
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

      // Unlike the other text inputs, the school list is only trimmed.
      schinlistS = (schinlistS == null) ? "" : schinlistS.trim();

      //CREATE THE EXPORT DIRECTORY IF IT DOES NOT EXIST...................................
      try
      {
        // The mkdirs result is not checked. An existing or uncreatable directory both let the
        // export go on.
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

      // The database is consulted only when the caller sent no site map. Its first row replaces
      // the map, and the read flag turns true only when that row is non-empty. A failed lookup
      // leaves the empty map and the caller's flag.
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


      // Loaded once before the loop; only the Class Roster export uses it.
      Vector schedTypesV = getSchedTypes(schoolYearS, schoolDistrictS, dlink);
      if (schedTypesV == null) schedTypesV = new Vector(1, 1);


      // Read flags and result sets live outside the loop. Each pass hands them to readdatabases
      // and takes back the values it returns, so they carry from one selection to the next.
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

      // Replaced on every pass by the map readdatabases returns. Class and Class Roster get the
      // latest one.
      HashMap crsstcodeHM = new HashMap();

      Vector filesselV = (Vector) inHM.get("filesselV");
      if (filesselV == null) filesselV = new Vector(1, 1);

      Vector validSectionsV = new Vector(1, 1);


      // Selections run in list order and share state: Student fills stussnHM for Student Group,
      // Personnel fills empssnHM for Class, and Class fills validSectionsV for Class Roster.
      // Reordering the list changes what the later exports receive.
      for (int nrowI = 0; nrowI < filesselV.size(); nrowI++)
      {
        String fileselectedS = "";
        try
        {
          fileselectedS = filesselV.elementAt(nrowI).toString();
          fileselectedS = (fileselectedS == null) ? "" : fileselectedS;

          fileselectedS = fileselectedS.trim();


          // A fresh map per selection, so values from one pass reach the next only through the
          // variables reassigned below.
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

          // The reply is read by position: 0 error text, 1 crsstcodeHM, 2 to 6 the five read
          // flags, 7 to 11 the five result sets. Any failure while unpacking leaves readokBool
          // false and skips this selection's export. Error text already appended at that point is
          // kept.
          PamsData rPD = readdatabases(rHM);
          if ((rPD != null) && (rPD.getRowCount() > 0))
          {
            try
            {
              String errS = rPD.get_ROWS().elementAt(0).toString();
              errS = (errS == null) ? "" : errS;
              errS = errS.trim();
              if (!errS.equals(""))
              {
                // Messages are joined with a blank line between them, e.g. "A" then "B" gives
                // "A\n\nB". The first message gets no leading separator.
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

            // Names match exactly and case matters, after trimming. A name matching no branch
            // still reads the databases and prints the banner with an empty outfileS.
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
              outfileS = "scan_course_info.csv";
              HashMap dHM = new HashMap();
              dHM.put("coursesRS", coursesRS);
              dHM.put("courseRptinfoV", courseRptinfoV);
              dHM.put("schoolDistrictS", schoolDistrictS);
              // Course and Class pass the file name under "inoutfileS", the other exports under
              // "outfileS"; each callee reads its own key.
              dHM.put("inoutfileS", outfileS);
              dHM.put("exportpathS", exportpathS);

              PamsData dPD = displaycourseresults(dHM);
              try
              {
                try
                {
                  // coursesRS is closed as soon as the course export returns. A null set throws
                  // here, the catch prints it, and the result is still unpacked below.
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
                  // Class closes personalinfoRS and resourceRS here and nulls them. A later
                  // Personnel or Class selection then passes a null personalinfoRS while
                  // personalinforeadBool keeps the value last returned by readdatabases.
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
                  // Class replies by position: 0 error text, 1 valid sections, 2 the employee map,
                  // 3 the class rows.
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

                    // Only this branch fills validSectionsV, so a Class Roster run before Class
                    // gets the empty list.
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
              // The roster export also receives the whole read context built for this pass.
              dHM.put("rHM",rHM);


              PamsData iPD = displayclassrosterresults(dHM);
              try
              {
                try
                {
                  // Only this close checks for null first. The other closes rely on their catch
                  // blocks when the set was never opened.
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
                // Student Group closes stu0001RS and nulls it. A later Student selection hands the
                // null set on through readdatabases with the stu0001readBool it last returned. A
                // null set throws here, and the catch below only prints it.
                stu0001RS.close();
                stu0001RS = null;
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
              // Unlike the other branches, unpacking here has no catch of its own. A failure drops
              // to the per-selection catch and skips the banner.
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
// Printed for every selection whose read succeeded, whether or not its export reported an error.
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
          // A failure for one selection is printed but never added to allerrorsS. The loop goes on
          // with the next selection and the caller sees no error text for it.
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
      // A missing required key in inHM makes toString throw before the loop starts. The method
      // then still returns the headers with empty vectors and an empty error string.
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


    // Values go in the same order as the header names above. Index 0 is the joined error text,
    // empty when no step reported one.
    dataV.addElement(allerrorsS);
    dataV.addElement(stussnHM);
    dataV.addElement(studentsV);
    dataV.addElement(staffV);
    dataV.addElement(courseV);
    dataV.addElement(classV);
    dataV.addElement(stuclassV);
    dataV.addElement(stugrpV);


    // Vector.clone is shallow, so the caller shares the maps and vectors gathered above.
    return (new PamsData((Vector) headV.clone(), (Vector) dataV.clone()));


  }//END...public PamsData exportInfo(HashMap inHM){

}//END...public class stScantronLogic{
