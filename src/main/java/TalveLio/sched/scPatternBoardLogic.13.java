package TalveLio.sched;
import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Server-side logic behind the pattern board's schedule actions. Every method catches its own
 * exceptions and prints them, so callers get an empty or partial result rather than an exception.
 */
public class scPatternBoardLogic {


  /**
   * PURPOSE:      To get all of the course and semester for one schedule
   * METHOD:       user will pass in the recno
   * SYNTAX:       getStuSchedByRecno(inrecno, dlink)
   * WHERE:        inrecno =     record number
   *               dlink =       reference to database connection
   * RETURNS:      Vector of Vector objects, each holding a String representing a section
   *                                        and a String representing a semester
   *
   */

  private Vector getStuSchedByRecno(String inrecnoS, PCLDataLink dlink) {
    Vector retVector = new Vector(1,1);
    try {
      if (inrecnoS == null)  {
        inrecnoS = "";
      }
      inrecnoS = inrecnoS.trim();
      if (inrecnoS.equals(""))  {
        return retVector;
      }
      String sselS = "select scsec, scgrdprd from schedprd where recnum=?";
      PreparedStatement sPS = dlink.prepareStatement(sselS, false);
      // A non-numeric value throws here and is caught below, so the empty retVector is returned.
      sPS.setInt(1, Integer.parseInt(inrecnoS));
      ResultSet sRS = sPS.executeQuery();
      if (sRS != null && sRS.first())  {
        String sectS = sRS.getString("scsec");
        String semeS = sRS.getString("scgrdprd");
        if (sectS == null)  {
          sectS = "";
        }
        sectS = sectS.trim();
        if (semeS == null)  {
          semeS = "";
        }
        semeS = semeS.trim();
        Vector tV = new Vector(1,1);
        tV.addElement(sectS);
        tV.addElement(semeS);
        retVector.addElement(tV);
        tV = null;
      } //end of if first section
      if (sPS != null)  {
        sPS.close();
      }
      if (sRS != null)  {
        sRS.close();
      }
    }catch (Exception e)  {
      e.printStackTrace();
    }
    return retVector;
  } // end of getStuSchedByRecno


  /**
   * Returns the trimmed value of the column inelemS for one section's resource row, or "" when the
   * name is rejected, no row matches or any step fails.
   */
  private String getResourceElementBySection(String inyrS, String indistS, String inschS, String insectS, String inelemS, PCLDataLink dlink) {
    String retS = "";
    try  {
      inyrS       =   TalveLio.misc.StringUtil.scrub(inyrS);
      indistS     =   TalveLio.misc.StringUtil.scrub(indistS);
      inschS      =   TalveLio.misc.StringUtil.scrub(inschS);
      insectS     =   TalveLio.misc.StringUtil.scrub(insectS);
      inelemS     =   (inelemS == null)  ?  ""  :  inelemS.trim();
      // the element is a column name placed into the query text, so only plain identifiers are accepted
      if (!inelemS.matches("[A-Za-z_][A-Za-z0-9_]*"))  {
        return retS;
      }
      String sqlS =  "select " + inelemS + " from resource " +
                     "where reyear=? and redistrict=? and reschool=? and resection=?";
      PreparedStatement rPS = dlink.prepareStatement(sqlS, false);
      rPS.setString(1, inyrS);
      rPS.setString(2, indistS);
      rPS.setString(3, inschS);
      rPS.setString(4, insectS);
      ResultSet rRS = rPS.executeQuery();
      if (rRS != null && rRS.first())  {
        // The column is read back by the same name that was placed into the select list.
        retS = TalveLio.misc.StringUtil.scrub(rRS.getString(inelemS));
      }
      rRS.close();
      rPS.close();
    }catch(Exception e)  {
      e.printStackTrace();
    }
    return retS;
  } // end of getResourceElementBySection(String inyrS, String indistS, String inschS, String insectS, String inelemS, PCLDataLink dlink)



/**
 * removeSchedRecFromVector
 * @param inschedV Vector
 * @param recNumToRemoveS String
 * @return Vector
 */
  private Vector removeSchedRecFromVector(Vector inschedV, String recNumToRemoveS)  {
    try {
      if (inschedV == null || inschedV.size() < 1)  {
        return inschedV;
      }
      if (recNumToRemoveS == null)  {
        recNumToRemoveS = "";
      }
      recNumToRemoveS = recNumToRemoveS.trim();
      if (recNumToRemoveS.equals(""))  {
        return inschedV;
      }
      // A cast failure stops the loop, and the Vector is returned with any removals already made.
      for (int vI=0; vI < inschedV.size(); vI++)  {
        String[] mrecs = (String[]) inschedV.elementAt(vI);
        String testrecnoS = mrecs[0];
        if (testrecnoS == null)  {
          testrecnoS = "";
        }
        testrecnoS = testrecnoS.trim();
        if (testrecnoS.equals(recNumToRemoveS))  {
          inschedV.removeElementAt(vI);
          vI--;  //  vector has been shortened by one
        }
      } // end of schedV loop
    }catch (Exception e)  {
      e.printStackTrace();
    }
    return inschedV;
  } // end of removeSchedRecFromVector(Vector inschedV, String recNumToRemoveS)


/**
 * Same contract as removeSchedRecFromVector, but matching on index 3 of each String[], the
 * section.
 */
private Vector removeSchedRecFromVectorBySection(Vector inschedV, String removesectS)  {
    try {
      if (inschedV == null || inschedV.size() < 1)  {
        return inschedV;
      }
      if (removesectS == null)  {
        removesectS = "";
      }
      removesectS = removesectS.trim();
      if (removesectS.equals(""))  {
        return inschedV;
      }
      for (int vI=0; vI < inschedV.size(); vI++)  {
        String[] mrecs = (String[]) inschedV.elementAt(vI);
        String testsectionS = mrecs[3];
        if (testsectionS == null)  {
          testsectionS = "";
        }
        testsectionS = testsectionS.trim();
        if (testsectionS.equals(removesectS))  {
          inschedV.removeElementAt(vI);
          // Steps back so the element that shifted into this index is tested next. Without it, a
          // second match sitting right after a removed one would be skipped.
          vI--;
        }
      } // end of schedV loop
    }catch (Exception e)  {
      e.printStackTrace();
    }
    return inschedV;
  } // end of removeSchedRecFromVectorBySection(Vector inschedV, String removesectS)


  /**
   * setManualOrAutoAll
   *
   *
   * PURPOSE:     The user has right clicked on a student, to bring up the popup, and has selected
   *              to set the whole student schedule to Manual or to Auto.
   *              Doing this for all periods and semesters of the given sections.
   *
   * RETURNS:     PamsData object
   *                PamsData headers:    error, newperm, prefetchData
   *                              :    rows 0 = error message
   *                              :    rows 1 = permissions
   *                              :    rows 2 = PamsData
   *
   * SYNTAX:      setManualOrAutoAll(inHashMap, dlink, secadd)
   *
   * WHERE:       inHashMap =        HashMap, generic Hashmap for parameters passed in
   *              dlink     =        PCLDataLInk,  database connection reference object
   *              secadd    =        secAdd, calling object
   *
   *              {objects expected}  HashMap keys
   *              year                     =    String,  year as yyyy or empty String
   *              district                 =    String,  district number
   *              school                   =    String,  school number
   *              sidno                    =    String,  student unique id
   *              numperiods               =    String, number of periods for this school
   *              numsemesters             =    String, number of semesters for this school
   *              permissions              =    String, must be RW
   *              settype                  =    String, AUTOALL sets to auto, otherwise manual
   *              sections                 =    String, sections to set
   *              headers                  =    Vector of String, headers
   *              coursesHM                =    HashMap, key is course code, value is string[4], hours, pers required, desc
   *              mschedHM                 =    HashMap, key is section, value is Vector, of Vector of String sid sched recnos
   *              mschedBySemCpCourseNONRemoteHM
   *                                       =    HashMap, key is semester+classperiod+course, value is number of remotes in that sem+period
   *              colorCellsBool           =    boolean, coloring of cells
   *              level1value              =    Float, dividing the green and yellow
   *              level2value              =    Float, dividing the yellow and red
   *              level3value              =    Float, dividing the red and black
   *              country                  =    String
   *              state                    =    String
   *              languagecode             =    String
   *              logname                  =    String,  user's logname
   *              readForPBoard            =    String,  get pattern board data
   *
   */
  public PamsData setManualOrAutoAll(HashMap inHM, PCLDataLink dlink,  secAdd secadd) throws Exception {

    HashMap pHM                         =     new HashMap();
    PamsData screenDataPD               =     new PamsData();
    boolean readForPBoard               =     false;

    // we will need to get some information to pass in hash useful to P.Board.
    try  {
      pHM.put("headers", (Vector) inHM.get("headers"));
      pHM.put("year", (String) inHM.get("year"));
      pHM.put("district", (String) inHM.get("district"));
      pHM.put("school", (String) inHM.get("school"));
      pHM.put("sidno", (String) inHM.get("sidno"));
      pHM.put("stugrade", (String) inHM.get("stugrade"));
      pHM.put("numperiods",         (String) inHM.get("numperiods"));
      pHM.put("numsemesters",       (String) inHM.get("numsemesters"));
      // A missing or non-Boolean value here throws inside the outer try below. Every key after it
      // is then left out of pHM, and only a stack trace is printed.
      pHM.put("limitMSchedbyStugrade", ((Boolean) inHM.get("limitMSchedbyStugrade")).booleanValue());
      pHM.put("coursesHM",          (HashMap) inHM.get("coursesHM"));
      pHM.put("mschedHM",           (HashMap) inHM.get("mschedHM"));
      pHM.put("mschedBySemCpCourseNONRemoteHM",    (HashMap) inHM.get("mschedBySemCpCourseNONRemoteHM"));
      pHM.put("colorCellsBool",    ((Boolean) inHM.get("colorCellsBool")).booleanValue());
      pHM.put("level1value",    (Float) inHM.get("level1value"));
      pHM.put("level2value",    (Float) inHM.get("level2value"));
      pHM.put("level3value",    (Float) inHM.get("level3value"));
      try  {
        pHM.put("country",    (String) inHM.get("country"));
        pHM.put("state",    (String) inHM.get("state"));
        pHM.put("languagecode",    (String) inHM.get("languagecode"));
        // country, state and languagecode are put before this unboxing, so a missing
        // showLongnameBool leaves them in pHM.
        pHM.put("showLongnameBool",    ((Boolean) inHM.get("showLongnameBool")).booleanValue());
      }catch (Exception e)  {
        // optional values, left out if missing
      }
      try  {
        // to show if course is still active for this snapshot
        pHM.put("asofdateS", TalveLio.misc.StringUtil.scrub((String) inHM.get("asofdateS")));
        pHM.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
      }catch (Exception e)  {
        // we will only put these in the hash if they are passable
      }
    }catch (Exception cmap)	{
      cmap.printStackTrace();
    }
    try  {
      if (inHM.containsKey("readForPBoard"))  {
        String repbrds = (String) inHM.get("readForPBoard");
        // Boolean.valueOf gives true only for "true" in any letter case. Any other text, or null,
        // leaves the prefetch off.
        readForPBoard =  Boolean.valueOf(repbrds).booleanValue();
      }
    }catch(Exception gbp)  {
      gbp.printStackTrace();
    }



    Vector dataV                        =     null;
    Vector headV                        =     null;
    headV                               =     new Vector(1,1);
    dataV                               =     new Vector(1,1);

    headV.addElement("error");
    headV.addElement("newperm");
    headV.addElement("prefetchData");

    String errorS                       =     "";
    try  {
      String permS                          =      "NA";

      if (inHM.containsKey("permissions"))  {
        permS = (String) inHM.get("permissions");
      }
      permS = TalveLio.misc.StringUtil.scrub(permS);
      // When permission is refused, the error code goes in the error column and the permission
      // value actually received goes back in newperm.
      if (!permS.equals("RW"))  {
        dataV.addElement("e001031");                // permissions error
        dataV.addElement(permS);
        dataV.addElement(new PamsData(new Vector(1,1), new Vector(1,1)));
        return (new PamsData(headV, dataV));
      }
      boolean setToManualBool = true;
      if (inHM.containsKey("settype"))  {
        try  {
          String types = TalveLio.misc.StringUtil.scrub((String) inHM.get("settype"));
          // Only an exact "AUTOALL" after scrubbing switches to auto. A missing or unreadable
          // settype means manual.
          if (types.equals("AUTOALL"))  {
            setToManualBool = false;
          }
        }catch (Exception gtype)  {
          gtype.printStackTrace();
        }
      }

      // we need the number of periods and semesters, the year, district, school, sidno
      // all of which should have been passed in

      String numperiodsS                 =   TalveLio.misc.StringUtil.scrub((String) inHM.get("numperiods"));
      String numsemestersS               =   TalveLio.misc.StringUtil.scrub((String) inHM.get("numsemesters"));
      String yearS                       =   TalveLio.misc.StringUtil.scrub((String) inHM.get("year"));
      String districtS                   =   TalveLio.misc.StringUtil.scrub((String) inHM.get("district"));
      String schoolS                     =   TalveLio.misc.StringUtil.scrub((String) inHM.get("school"));
      String sidnoS                      =   TalveLio.misc.StringUtil.scrub((String) inHM.get("sidno"));
      TalveLio.misc.StringUtil.scrub((String) inHM.get("logname"));
      String sectionsS                   =   TalveLio.misc.StringUtil.scrub((String) inHM.get("sections"));

      if (numperiodsS.equals(""))  {
        numperiodsS = "0";
      }
      if (numsemestersS.equals(""))  {
        numsemestersS = "0";
      }
      int numpdsI    =   0;
      int numsemI    =   0;
      // A non-numeric count leaves the value at 0, which then fails the check below.
      try  {
        numpdsI = Integer.parseInt(numperiodsS);
      }catch (Exception cvals)  {
        cvals.printStackTrace();
      }
      try  {
        numsemI = Integer.parseInt(numsemestersS);
      }catch (Exception cvals)  {
        cvals.printStackTrace();
      }
      // Any failed check returns at once. The prefetch column is then empty even when
      // readForPBoard is set.
      if ((numpdsI < 1) || (numsemI < 1) || (yearS.equals("")) || (districtS.equals("")) || (schoolS.equals("")) || (sidnoS.equals("")) )  {
        String errS = "";
        // Each later test overwrites errS, so only the last failing field is named. If both the
        // period count and the sidno are bad, the message says "sidno".
        if (numpdsI < 1)    {
          errS = "number periods";
        }
        if (numsemI < 1)    {
          errS = "number semesters";
        }
        if (yearS.equals(""))  {
          errS = "year";
        }
        if (districtS.equals(""))  {
          errS = "district";
        }
        if (schoolS.equals(""))  {
          errS = "school";
        }
        if (sidnoS.equals(""))    {
          errS = "sidno";
        }
        dataV.addElement("e001079 " + errS +  " is invalid.");
        dataV.addElement("");
        dataV.addElement(new PamsData(new Vector(1,1), new Vector(1,1)));
        return (new PamsData((Vector) headV.clone(), (Vector) dataV.clone()));
      }


      // build the strings as follow:
      //  1,2,3,4  -- separated by commas
      String periodslistS              =      "";
      String tpdS                      =      "";
      String semesterslistS            =      "";
      String tsemS                     =      "";
      try  {
        // Periods are zero-padded to two digits and semesters are not. For 3 periods and 2
        // semesters the lists are "01,02,03" and "1,2". From period 10 on, no padding is added.
        for (int p=1; p<=numpdsI; p++)  {
          tpdS = String.valueOf(p);
          if (tpdS.length() < 2)  {
            tpdS = "0" + tpdS;
          }
          if (!periodslistS.equals(""))  {
            periodslistS = periodslistS + ",";
          }
          periodslistS = periodslistS + tpdS;
        }
      }catch (Exception e)  {
        e.printStackTrace();
        errorS = "e001085 ERROR:  " + e.toString();
      }

      if (errorS.equals(""))  {
        try  {
          for (int s=1; s<= numsemI; s++)  {
            tsemS = String.valueOf(s);
            if (!semesterslistS.equals(""))  {
              semesterslistS = semesterslistS + ",";
            }
            semesterslistS = semesterslistS + tsemS;
          }
        }catch (Exception e)  {
          e.printStackTrace();
          errorS = "e001086 ERROR:  " + e.toString();
        }
      } // end of if errorS is still blank

      if (errorS.equals(""))  {
        // call the schedule code
        try  {
          scSchedMaintUtility sutil   =   new scSchedMaintUtility();
          HashMap sHM                 =   new HashMap();
          PamsData sPD                =   null;
          String typeS = "manual";
          if (!setToManualBool)  {
            typeS = "auto";
          }
          sHM.put("setScheduleToManualOrAuto", "");   // a delimeter to show what is going on
          sHM.put("settype", typeS);
          sHM.put("year", yearS);
          sHM.put("district", districtS);
          sHM.put("school", schoolS);
          sHM.put("sidno", sidnoS);
          sHM.put("classperiodlist", periodslistS);
          sHM.put("semesterlist", semesterslistS);
          // Limits the change to the given sections. The period and semester lists span every
          // period and semester of the school.
          sHM.put("section", sectionsS);   // to limit which sections to have set to manual or auto

          // The call gets the raw connection from dlink, not the PCLDataLink wrapper.
          sPD = sutil.makeCalls(sHM, dlink.getConnection());
          if (sPD == null)  {
            sPD = new PamsData();
          }
          // The first element of the returned rows is taken as the error text. A blank value
          // counts as success.
          if (sPD.getRowCount() > 0)  {
            Vector sV = sPD.get_ROWS();
            if (sV == null)  {
              sV = new Vector(1,1);
            }
            if (sV.size() > 0)  {
              String terrorS = (String) sV.elementAt(0);
              if (terrorS == null)  {
                terrorS = "";
              }
              terrorS = terrorS.trim();
              if (!terrorS.equals(""))  {
                errorS = terrorS;
              }
            }
          }
        }catch (Exception e)  {
          e.printStackTrace();
          // The wording differs from typeS above: "manually" and "auto".
          String typeS = "manually";
          if (!setToManualBool)  {
            typeS = "auto";
          }
          errorS = "e001087 " + typeS + " scheduled...ERROR:  " + e.toString();
        }
      } // end of if errorS is still blank

    }catch (Exception e) {
      e.printStackTrace();
      // This catch covers the whole setting step, so the error and empty newperm columns below are
      // still added.
      errorS   =     "e001089  ERROR:  " + e.toString();
    }
    dataV.addElement(errorS);
    dataV.addElement("");

    // pre-fetch after the setting code is done
    if (readForPBoard)  {
      // The prefetch runs even when errorS is set, so the screen shows whatever state the schedule
      // is now in, next to the error.
      screenDataPD = getStuSchedForScreen(pHM, dlink);
      dataV.addElement(screenDataPD);
    } else  {
      dataV.addElement(new PamsData(new Vector(1,1), new Vector(1,1)));
    }
    return (new PamsData((Vector) headV.clone(), (Vector) dataV.clone()));

  } // end of setManualOrAutoAll(HashMap inHM, PCLDataLink dlink,  secAdd secadd)


}
