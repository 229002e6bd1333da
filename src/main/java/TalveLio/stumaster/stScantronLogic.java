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

public class stScantronLogic
 {
   public stScantronLogic()
    {
     System.out.println("IN stScantronLogic version:  " + getVersion());
    }

    /**
     * Runs the whole setup and export at construction time. The PamsData result is not kept, and
     * any exception is only printed.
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
      PamsData ePD = null;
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
       boolean debugBool = true;
       boolean activeOnlyBool = true;
       boolean programmerTestBool = false;
       String schoolYearS = "";
       String schoolDistrictS = "";
       String schinlistS = "";

       String stugdFromS = "-1";
       String stugdToS = "99";
       String asofdateS = "";

       String terrebonneDistS = "055";

       Vector siteidmapV = new Vector(1,1);

       Vector schoolsV = new Vector(1,1);
       Vector invalidTGrpsV = new Vector(1,1);

       if(inHM.containsKey("siteidmapV") == true)
        {
         siteidmapV = (Vector) inHM.get("siteidmapV");
        }
       if(siteidmapV == null) { siteidmapV = new Vector(1,1); }
       // Marks the site-id map as read only when at least one entry came in.
       if(siteidmapV.size() > 0){ siteidfileReadBool = true; } 

       //.. get the input values
       if(inHM.containsKey("year") == true)
        {
         // A key that is present but maps to null throws on toString. The outer catch then handles
         // it and the method returns null.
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
         // When the key is absent, the defaults "-1" and "99" from the declarations stay in
         // effect.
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
       // A blank or missing path falls back to getExportPath(). The result is trimmed again
       // because that call may return null.
       if(exportpathS.equals("") == true){ exportpathS = this.getExportPath(); }
       if(exportpathS == null){ exportpathS = ""; }
       exportpathS = exportpathS.trim();
       

       if(inHM.containsKey("activeOnlyBool") == true)
        {
         // Boolean.valueOf gives true only for "true" in any letter case. Any other text turns the
         // active-only filter off.
         activeOnlyBool = Boolean.valueOf(inHM.get("activeOnlyBool").toString()).booleanValue();
        }

       //.. for active entries only, format the as-of date (given date or today)
       asofdateS = "";
       // With the active-only filter off, asofdateS stays "". Otherwise it holds a
       // month/day/four-digit-year string.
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
               gdate.printStackTrace();
               // If the given date cannot be formatted, the as-of date is left blank rather than
               // falling back to today.
               asofdateS = "";
              }
            }
           //.. get the date for today
           else
            {
             // "Today" is taken in the JVM's default time zone.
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
       // Every error return uses the same shape: head "error","data" and data holding a message
       // plus an empty Vector.
       if(dlink == null)
        {
         headV.addElement("error") ;
         headV.addElement("data") ;
         dataV.addElement("No connection is available to continue.") ;
         dataV.addElement(new Vector(1,1)) ;
         pd = new PamsData(headV,dataV) ;

         return pd;
        }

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

       // getSchools receives the raw schools input, before it is rebuilt into the quoted list.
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

       // Codes 1 to 6 select the layouts stored under the matching keys in eHM. Code 5 is the
       // student group and 6 is the class roster.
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

       tyrS = schoolYearS;
       tdistS = schoolDistrictS;
       // These fixed values only feed the "not set" checks below. The grade range actually handed
       // to the export is stugdFromS/stugdToS from the input.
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
       // Rebuilds the school list from schoolsV and discards the input string. For example,
       // entries "012 Main" and "034" become '012','034', a quoted comma list. Blank entries are
       // skipped and duplicates are kept.
       schinlistS = "";

       try
        {
         String selschS = "";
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
                 // Keeps only the text before the first space. An entry without a space is used
                 // whole.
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
       // Every failed check adds its own "\n- " line, so all problems are reported together in one
       // message.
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
       // Vector.clone is shallow, so the export gets its own list but shares the element objects.
       eHM.put("schoolsV",(Vector) schoolsV.clone());
       
       // The export's result becomes the method's return value. If it throws, the method returns
       // null.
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

     // The value is null when an exception was caught before or during the export.
     return ePD;
    }
 }
