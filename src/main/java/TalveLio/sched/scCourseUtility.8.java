package TalveLio.sched;
import TalveLio.misc.FindOne;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class scCourseUtility
{

// ------------------------------------------------------------
//	getCoPartAndElemGradeLevels
// 	this method gets the current co-participation values, the elementary grade levels
//      and the lowest high school grade level for the country (-2 if it cannot be found)
//	throws	Exception
// ------------------------------------------------------------
      public PamsData getCoPartAndElemGradeLevels(HashMap params, PCLDataLink dlink, secAdd SA)
                                throws Exception
      {
        PamsData partandgdlevelsPD = new PamsData();
        PamsData copartPD = new PamsData();
        PamsData gdlevelsPD = new PamsData();
        PamsData lowestHSgdlevelsPD = new PamsData();
        String errorS = "";
        try
        {
            // If this or the next call throws, the later steps are skipped. The lowest grade then
            // stays an empty PamsData rather than -2.
            copartPD = getCoursesCopartValues(SA);
            gdlevelsPD = getElemGradeLevelsByCountry(params, dlink, SA);
            try
            {
              scSchedMaintUtility sutil = new scSchedMaintUtility();
              HashMap cgdsHM = new HashMap();
              String countryS = StringUtil.scrub((String) params.get("country"));
              PamsData mapPD = sutil.mapSponsorGradeLevels(countryS);
              cgdsHM = (HashMap) mapPD.get_ROWS().elementAt(0);
              mapPD = null;
              // The country's lowest high school grade code is used as a key into the sponsor
              // grade map, and the first entry of that key's list is parsed. A missing key or a
              // non-numeric value throws into the catch below.
              int lowestHSgdI = Integer.parseInt( ( (Vector) cgdsHM.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).
                                                                            toString().trim())).elementAt(0).toString().trim());
              Vector leV = new Vector(1,1);
              leV.addElement(lowestHSgdI);
              lowestHSgdlevelsPD.set_ROWS( (Vector) leV.clone());
              leV = null;
            }
            catch(Exception e)
            {
              e.printStackTrace();
              Vector leV = new Vector(1,1);
              leV.addElement(-2);
              lowestHSgdlevelsPD.set_ROWS( (Vector) leV.clone());
              leV = null;
            }
        }
        catch(Exception e)
        {
          errorS = "e001419:  "+e.getMessage();
          e.printStackTrace();
          if (SA != null)
          {
            miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCoPartAndElemGradeLevels",e.getMessage()+"  e001419",e.getStackTrace());
          }
        }
        try
        {
          // Callers read the row by position: error text (empty on success), co-participation,
          // elementary grade levels, lowest high school grade.
          Vector rowV = new Vector(1,1);
          rowV.addElement(errorS);
          rowV.addElement(copartPD);
          rowV.addElement(gdlevelsPD);
          rowV.addElement(lowestHSgdlevelsPD);
          partandgdlevelsPD.set_ROWS((Vector) rowV.clone());
          rowV = null;
        }
        catch(Exception e)
        {
          e.printStackTrace();
          if (SA != null)
          {
            miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCoPartAndElemGradeLevels",e.getMessage()+"  e001419",e.getStackTrace());
          }
        }
        return partandgdlevelsPD;

      }

// ---------------------------------------------------------------------
//	convertGradeForCountry
//	this method converts a grade to an internal value
//	int grade	external grade level
//	String	country		country sponsor id
//	throws Exception
//	returns 	internal grade level
// ---------------------------------------------------------------------
      public int convertGradeForCountry(int grade, String countryS)
      		                  throws Exception
      {
      	int convertgdI = grade;
      	try
      	{
      	  countryS = StringUtil.scrub(countryS);
      	    // Single-digit grades are zero-padded because the lookup compares strings, so 5
      	    // becomes "05". A negative grade such as -1 is already two characters and is not
      	    // padded.
      	    String testgdS = String.valueOf(grade);
      	    if ((testgdS.equals("") == false) && (testgdS.length() < 2))
      	    {
      	      testgdS = "0"+testgdS;
      	    }
      	    scSchedMaintUtility sutil = new scSchedMaintUtility();
      	    HashMap cgdsHM = (HashMap) sutil.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0);
      	    Iterator cIT = cgdsHM.keySet().iterator();
      	    while (cIT.hasNext())
      	    {
      	      String gdS = StringUtil.scrub(cIT.next().toString());
      	      Vector gradesV = (Vector) cgdsHM.get(gdS);
      	      // The first key whose list holds the grade wins, in HashMap iteration order. If no
      	      // key matches or anything throws, the input grade is returned unchanged.
      	      if (gradesV.contains(testgdS))
      	      {
      	        convertgdI = Integer.parseInt(gdS);
      	        gradesV = null;
      	        break;
      	      }
      	      gradesV = null;
      	    }
      	    sutil = null;
      	    cgdsHM = null;
        }
      	catch(Exception e)
      	{
      	  e.printStackTrace();
      	}
      	return convertgdI;
      }

// ---------------------------------------------------------------------
//	getGradeTypeValues
//	this method gets the course grade scale types
//	secAdd SA	the current session containing user information
//	returns    grade type values
// ---------------------------------------------------------------------
      public PamsData getGradeTypeValues(HashMap param, PCLDataLink dlink, secAdd SA)
      {
      	PamsData gtypePD = new PamsData();
      	try
      	{
      		FindOne fone = new FindOne();
      	  // On any exception an empty PamsData is returned instead of throwing.
      	  gtypePD = FindOne.getCourseGradeScaleTypes(dlink,param,SA);
          fone = null;
      	}
      	catch (Exception e)
      	{
      	  e.printStackTrace();
      	}
      	return gtypePD;
      }

      public static String getCoreCourseCode()
      {
        return "01";
      }

      public static String getElecCourseCode()
      {
        return "02";
      }

      public String getVersion()
      {
        return "03.07.16.1 MLM";
      }
    }
