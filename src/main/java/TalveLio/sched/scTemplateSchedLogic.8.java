package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scTemplateSchedLogic
{
  /**
   * Loads the template and the filtered student list for one year, district and school. The result
   * always holds one row of four entries in header order: error code (empty on success),
   * permission, student data, template data.
   */
  public static PamsData getLoaderStuTemplateData(HashMap inHM, PCLDataLink dlink, secAdd SA) throws java.lang.Exception
  {
        PamsData retPD = new PamsData();
        PamsData stuPD = new PamsData();
        PamsData templatePD = new PamsData();        
        PamsData bPD = null;
        PamsData stureadPD = null;
        String errorS = "";
        String permS = "";        
        
        Vector hV = new Vector(1, 1);
          hV.addElement("error");
          hV.addElement("permission");
          hV.addElement("stuPD");
          hV.addElement("templatePD");
        retPD.set_HEADER((Vector)hV.clone());  
        hV = null;

        Vector iV = null;
        
        
        String rerrorS = "";
        String newpermS = "";
        
        
        boolean debugBool = false;
        try 
        {
          if (inHM.containsKey("permissions")) permS = StringUtil.scrub((String)inHM.get("permissions"));
          // Only "RW" proceeds. A missing permissions entry scrubs to an empty string and is
          // rejected with m001911, returning both data sets empty.
          if (!permS.equals("RW"))
          {
            Vector errV = new Vector(1, 1);
              errV.addElement("m001911");
              errV.addElement(permS);
              errV.addElement(stuPD);
              errV.addElement(templatePD);
            try
            {
              retPD.set_ROWS((Vector)errV.clone());    
              errV = null;
              return retPD;
            }
            catch (Exception e) 
            { 
              e.printStackTrace(); 
              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getLoaderStuTemplateData()."); 
              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());  
              errV = null;
              return retPD;               
            } 
          }
          
          try
          {
            // A debugBool value that cannot be read is logged and left false, so the load goes on.
            if (inHM.containsKey("debugBool")) debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
          }
          catch (Exception e)
          {
            e.printStackTrace();
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getLoaderStuTemplateData().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
          }
          
          
          HashMap bHM = new HashMap();
            bHM.put("year", StringUtil.scrub((String)inHM.get("year")));  
            bHM.put("district", StringUtil.scrub((String)inHM.get("district")));  
            bHM.put("school", StringUtil.scrub((String)inHM.get("school")));  
            bHM.put("cat", StringUtil.scrub((String)inHM.get("cat")));  
            bHM.put("prog", StringUtil.scrub((String)inHM.get("prog")));  
          
            bHM.put("adddelcol", false); // show the delete column
            bHM.put("addsavecol", false); // show the save column
            bHM.put("debugBool", debugBool);
            
            // The template is read with the fixed id "skipid"; the optional row settings below are
            // copied only when the caller supplied them.
            bHM.put("templateid", "skipid");
            bHM.put("permissions", permS);
            if (inHM.containsKey("setupDefRowBool")) bHM.put("setupDefRowBool", inHM.get("setupDefRowBool")); 
            if (inHM.containsKey("setDefValuesBool")) bHM.put("setDefValuesBool", inHM.get("setDefValuesBool")); 
            if (inHM.containsKey("addBlankRowsBool")) bHM.put("addBlankRowsBool", inHM.get("addBlankRowsBool")); 
            if (inHM.containsKey("blankrowcnt")) bHM.put("blankrowcnt", inHM.get("blankrowcnt"));   
            if (inHM.containsKey("maxyrtaken")) bHM.put("maxyrtaken", inHM.get("maxyrtaken"));    
            if (inHM.containsKey("templatename")) bHM.put("templatename", StringUtil.scrub((String)inHM.get("templatename")));    
          
          bPD = readTemplateRecords(bHM, dlink, SA);  
          // readTemplateRecords returns its row in the order error, permission, template data.
          iV = bPD.get_ROWS();
          rerrorS = StringUtil.scrub(iV.elementAt(0).toString());
          newpermS = StringUtil.scrub(iV.elementAt(1).toString());
          templatePD = (PamsData)iV.elementAt(2);
          bHM = null;
          iV = null;
          bPD = null;
          
          // A template error stops here and returns the permission reported by that read, with the
          // student data still empty.
          if (!rerrorS.equals(""))
          {
            Vector errV = new Vector(1, 1);
              errV.addElement(rerrorS);
              errV.addElement(newpermS);
              errV.addElement(stuPD);
              errV.addElement(templatePD);
            try
            {
              retPD.set_ROWS((Vector)errV.clone());     
            }
            catch (Exception e) 
            { 
              e.printStackTrace(); 
              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getLoaderStuTemplateData()."); 
              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());  
            }
            errV = null;
            return retPD;          
          }

        } 
        catch (Exception e) 
        { 
          // An exception while reading the template is only logged. The student list is still
          // read, and the result carries no error code for it.
          e.printStackTrace(); 
          miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getLoaderStuTemplateData()."); 
          miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());  
        } 

////////////////////////////////////////
// get the student list

          try 
          {
            HashMap bHM = new HashMap();
              bHM.put("year", StringUtil.scrub((String)inHM.get("year")));  
              bHM.put("district", StringUtil.scrub((String)inHM.get("district")));  
              bHM.put("school", StringUtil.scrub((String)inHM.get("school")));  
              bHM.put("debugBool", debugBool);
              
              bHM.put("permissions", permS);
              bHM.put("gender", StringUtil.scrub((String)inHM.get("gender")));
              bHM.put("ethnics", StringUtil.scrub((String)inHM.get("ethnics")));
              bHM.put("grades", StringUtil.scrub((String)inHM.get("grades")));
              bHM.put("sports", StringUtil.scrub((String)inHM.get("sports")));
              bHM.put("clubs", StringUtil.scrub((String)inHM.get("clubs")));
              bHM.put("teams", StringUtil.scrub((String)inHM.get("teams")));
              bHM.put("specialCodes", StringUtil.scrub((String)inHM.get("specialCodes")));
              bHM.put("programCodes", StringUtil.scrub((String)inHM.get("programCodes")));
              // activeOnly must be present, unlike the other filters; without it toString throws
              // and the catch below reports m001929.
              bHM.put("activeOnly", StringUtil.scrub(inHM.get("activeOnly").toString()));  
              bHM.put("asOfDate", (Date)inHM.get("asOfDate"));  
              bHM.put("cat", StringUtil.scrub((String)inHM.get("cat")));  
              bHM.put("prog", StringUtil.scrub((String)inHM.get("prog")));  
              bHM.put("show", StringUtil.scrub((String)inHM.get("show")));  

            // getStudentList returns its row in the same error, permission, data order.
            stureadPD = getStudentList(bHM, dlink, SA);  
            iV = stureadPD.get_ROWS();
            rerrorS = StringUtil.scrub(iV.elementAt(0).toString());
            newpermS = StringUtil.scrub(iV.elementAt(1).toString());
            stuPD = (PamsData)iV.elementAt(2);
            bHM = null;
            iV = null;
            stureadPD = null;

            if (!rerrorS.equals(""))
            {
              Vector errV = new Vector(1, 1);
                errV.addElement(rerrorS);
                errV.addElement(newpermS);
                errV.addElement(stuPD);
                errV.addElement(templatePD);
              try
              {
                retPD.set_ROWS((Vector)errV.clone());     
              }
              catch (Exception e) 
              { 
                e.printStackTrace(); 
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getLoaderStuTemplateData()."); 
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());  
              }
              errV = null;
              return retPD;         
            }
            
          } 
          catch (Exception e) 
          { 
            e.printStackTrace(); 
            // Unlike the template step, a failed student read is reported in the result, with the
            // exception message after the code.
            errorS = "m001929  "+e.getMessage();            
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getLoaderStuTemplateData()."); 
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());  
          } 

////////////////////////////////////////
// now return the data

          try 
          {
            Vector rV = new Vector(1, 1);
              rV.addElement(errorS);
              // The returned permission is the caller's, not the one reported by either read.
              rV.addElement(permS);
              rV.addElement(stuPD);
              rV.addElement(templatePD);
            retPD.set_ROWS((Vector)rV.clone());    
            rV = null;
          } 
          catch (Exception e) 
          { 
            e.printStackTrace(); 
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getLoaderStuTemplateData()."); 
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());  
          } 

        return retPD;
  }

  /**
   * Left-pads a one-character value with a zero, so "5" becomes "05". Null becomes "", and empty
   * or longer values are returned unchanged.
   */
  private static String parseTwoCharsZero(String invalS) throws java.lang.Exception
  {
    String rvalS = invalS;
    try 
    {
      rvalS = (rvalS == null) ? "" : rvalS;
      if (!rvalS.equals(""))
      {
        if (rvalS.length() < 2) rvalS = "0"+rvalS;
      }
    } 
    catch (Exception e) 
    { 
      e.printStackTrace(); 
    }     
    return rvalS;
  }  
}
