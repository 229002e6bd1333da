package TalveLio.grades;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import resource.ResourceManager;

/**
 * Editor logic for rows of the TEST table. It inserts, updates and deletes records, and queues
 * tagged results for the client in rows.
 */
public class grTestScoreEditorLoaderLogic
{
   private SimpleDateFormat    sdf 			= new SimpleDateFormat("MM/dd/yyyy");
   private Connection          con;
   private HashMap	           param		= new HashMap   ();
   private String              Login	    	= "N/A";
   private String              Machine	    = "N/A";
   private String              Address      = "N/A";
   private String			   CurDate;
   private String			   schoolDistrictS = "";
   private String              schoolNumberS   = "";
   private SchoolCalendar	   sc;
   /**
    * Calendars cached by getCalendar, keyed by year, district, school and grade. Entries live as
    * long as this object.
    */
   private Map	               sCalendar       = new HashMap   ();
   private PamsData            Except          = new PamsData  ();
   /**
    * Each element is a two-element Vector: a tag ("messagePD" or "recordPD") followed by a one-row
    * PamsData.
    */
   private Vector              rows            = new Vector    (1,1);
   private ResourceManager     rm;
   private PCLDataLink         dLink;
   private isSped              sped			= null;
   private Date	               asofDate		= null;
   private Boolean		       checkSped    = true;
   
   /***Insert a new record********************************************************************************/
   private String insertRecord      (int row, stStudentRecord student, String test)
   {
      String		record;
      String        district = "";
      String        school   = "";
      
      record      = "";
      
      district = (String)param.get("district");
      school   = (String)param.get("school");

      try
      {
         // The creation audit columns (TSLOGIN..TSPROGRAM) and the last-change columns
         // (TSLOGIN2..TSPROGRAM2) start with identical values.
         PreparedStatement pstmt = dLink.prepareStatement("INSERT INTO TEST (TSDISTRICT, TSSCHOOL, TSYEAR, TSFNAME, TSMNAME, TSLNAME, TSSIDNO, TSSSN, TSDOB, TSTESTTYPE, TSLOGIN, TSMACHINE, TSIPADDRESS, TSRECDATE, TSPROGRAM, TSLOGIN2, TSMACHINE2, TSIPADDRESS2, TSRECDATE2, TSPROGRAM2, TSTESTDISTRICT, TSTESTSCHOOL) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", true);
     
         // TSDISTRICT and TSSCHOOL come from the student here. The two updateRecord methods later
         // overwrite them with the editor's district and school.
         pstmt.setString    (1, student.getDistrict());
         pstmt.setString    (2, student.getSchool());
         pstmt.setString    (3, student.getYear());
         pstmt.setString    (4, student.getFirstName());
         pstmt.setString    (5, student.getMiddleName());
         pstmt.setString    (6, student.getLastName());
         pstmt.setString    (7, student.getSidno());
         pstmt.setString    (8, student.getSSAN());
         pstmt.setString    (9, formatStringDate(student.getBirthdate()));
         pstmt.setString    (10, test);
         pstmt.setString    (11, Login);
         pstmt.setString    (12, Machine);
         pstmt.setString    (13, Address);
         // CurDate must be in yyyy-MM-dd form, which is the form currentSystemDate produces.
         pstmt.setDate      (14, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
         pstmt.setString    (15, "Test Scores Editor");
         pstmt.setString    (16, Login);
         pstmt.setString    (17, Machine);
         pstmt.setString    (18, Address);
         pstmt.setDate      (19, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
         pstmt.setString    (20, "Test Scores Editor");
         pstmt.setString    (21, district);
         pstmt.setString    (22, school);

         pstmt.executeUpdate();

         try
         {
            // A second query finds the new RECNUM. The loop keeps the last row and RECNUM is
            // ascending, so the highest matching RECNUM is returned. If the insert or lookup
            // fails, the result is "".
            pstmt = dLink.prepareStatement("SELECT RECNUM FROM TEST WHERE TSFNAME = ? AND TSMNAME = ? AND TSLNAME = ? AND TSSIDNO = ? AND TSSSN = ? AND TSDOB = ? and tsdistrict = ? " +"ORDER BY RECNUM", true);

            pstmt.setString   (1, student.getFirstName());
            pstmt.setString   (2, student.getMiddleName());
            pstmt.setString   (3, student.getLastName());
            pstmt.setString   (4, student.getSidno());
            pstmt.setString   (5, student.getSSAN());
            pstmt.setString   (6, formatStringDate(student.getBirthdate()));
            pstmt.setString   (7, district);

            ResultSet rs = pstmt.executeQuery();

            while (rs.next())
            {
               record = (String)rs.getString("RECNUM");
            }

            rs.close();
            rs          = null;
         }
         catch (SQLException sqle2)
         {
            sqle2.printStackTrace();
         }

         pstmt.close();
         pstmt          = null;
      }
      catch (SQLException sqle)
      {
         sqle.printStackTrace();
      }

      return record;
   }

   /***Update an existing record**************************************************************************/
   private void updateRecord        (int row, String rec, String data, String value)
   {
      String        district = "";
      String        school   = "";
      
      district = (String)param.get("district");
      school   = (String)param.get("school");

      try
      {
         // A column name cannot be bound as a parameter, so only a plain identifier is let into
         // the SQL text. For example, TSSCORE passes but "TS SCORE" does not. A rejected name
         // throws and is caught below, so no row is changed.
         if (data == null || !data.matches("[A-Za-z_][A-Za-z0-9_]*"))
            throw new SQLException("Invalid column name: " + data);

         PreparedStatement pstmt = dLink.prepareStatement("UPDATE TEST SET " + data + " = ?, " + "TSLOGIN2 = ?, " + "TSMACHINE2 = ?, " + "TSIPADDRESS2 = ?, " + "TSRECDATE2 = ?, " + "TSPROGRAM2 = ?, " + "TSTESTDISTRICT = ?, " + "TSTESTSCHOOL = ?, " + "TSDISTRICT = ?, " + "TSSCHOOL = ? WHERE RECNUM = ?", true);

         pstmt.setString    (1, value);
         pstmt.setString    (2, Login);
         pstmt.setString    (3, Machine);
         pstmt.setString    (4, Address);
         pstmt.setDate      (5, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
         pstmt.setString    (6, "Test Scores Editor");
         // Parameters 7-10 write the editor's district and school to both the TSTEST* and the TS*
         // columns.
         pstmt.setString    (7, district);
         pstmt.setString    (8, school);
         pstmt.setString    (9, district);
         pstmt.setString    (10, school);
         pstmt.setString    (11, rec);

         pstmt.executeUpdate();

         pstmt.close();
         pstmt = null;
      }
      catch (SQLException sqle)
      {
         sqle.printStackTrace();
      }
   }

   /***Update an existing record for only personal Information*******************************************/
   private void updateRecord        (int row, String rec, stStudentRecord student, String test)
   {
      try
      {
         String        district = "";
         String        school   = "";

         district = (String)param.get("district");
         school   = (String)param.get("school");

         PreparedStatement pstmt = dLink.prepareStatement("UPDATE TEST SET TSFNAME = ?, TSMNAME = ?, TSLNAME = ?, TSSIDNO = ?, TSSSN = ?, TSDOB = ?, TSTESTTYPE = ?, TSLOGIN2 = ?, TSMACHINE2 = ?, TSIPADDRESS2 = ?, TSRECDATE2 = ?, TSPROGRAM2 = ?, TSTESTDISTRICT = ?, TSTESTSCHOOL = ?, TSDISTRICT = ?, TSSCHOOL = ? WHERE RECNUM = ?", true);

         pstmt.setString   (1, student.getFirstName());
         pstmt.setString	(2, student.getMiddleName());
         pstmt.setString	(3, student.getLastName());
         pstmt.setString	(4, student.getSidno());
         pstmt.setString	(5, student.getSSAN());
         pstmt.setString	(6, formatStringDate(student.getBirthdate()));
         pstmt.setString	(7, test);
         pstmt.setString    (8, Login);
         pstmt.setString    (9, Machine);
         pstmt.setString    (10, Address);
         pstmt.setDate      (11, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
         pstmt.setString    (12, "Test Scores Editor");
         pstmt.setString    (13, district);
         pstmt.setString    (14, school);
         pstmt.setString    (15, district);
         pstmt.setString    (16, school);
         pstmt.setString    (17, rec);

         pstmt.executeUpdate();

         pstmt.close();
         pstmt           = null;
      }
      catch (SQLException sqle)
      {
         sqle.printStackTrace();
      }
   }

   /***Delete a record************************************************************************************/
   private void deleteRecord        (String rec)
   {
      try
      {
         PreparedStatement pstmt = dLink.prepareStatement("DELETE FROM TEST WHERE RECNUM = ?", true);
         pstmt.setString(1, rec);
         if (debug())
            System.out.println(pstmt.toString());
         System.out.println(pstmt.toString());
         pstmt.executeUpdate();

         pstmt.close();
         pstmt = null;
      }
      catch (SQLException sqle)
      {
         sqle.printStackTrace();
         // The text is HTML because it is queued for the client through rows and is not thrown.
         returnMessage("<NOBR>An error occurred while trying to delete record: <br>" + sqle.getMessage() + "</NOBR>");
      }
   }

   /***Return a message to the client*********************************************************************/
   private void returnMessage       (String messageS)
   {
      PamsData  messagePD = new PamsData      ();
      Vector    messageV  = new Vector        ();

      messageV.addElement       (messageS);

      try
      {
         messagePD.addRow       (messageV);

         Vector data = new Vector();
         data.addElement("messagePD");
         data.addElement(messagePD);

         rows.addElement(data);
      }
      catch (Exception e)
      {
      }
   }

   /***Return a record to the client**********************************************************************/
   private void returnRecord        (String recordS)
   {
      PamsData  recordPD  = new PamsData      ();
      Vector    recordV   = new Vector        ();

      recordV.addElement        (recordS);

      try
      {
         recordPD.addRow        (recordV);

         Vector data = new Vector();
         data.addElement("recordPD");
         data.addElement(recordPD);

         rows.addElement(data);
      }
      catch (Exception e)
      {
      }
   }
   
   /***Returns the current system date, three seconds ahead*******************************************/
   private String currentSystemDate ()
   {
      SimpleDateFormat dateform   = new SimpleDateFormat ();
      String           dateformat = "yyyy-MM-dd";
      String           currdate   = null;
      GregorianCalendar
                       realDate   = new GregorianCalendar ();

      // Three seconds are added before only the date part is kept. So 23:59:58 already yields the
      // next day.
      realDate.add    (Calendar.SECOND, 3);

      dateform.applyPattern      (dateformat);

      currdate      = dateform.format (realDate.getTime());

      return currdate;
   }
   
   /***Display text for a reading level code***********************************************************/
   private String readingType (String type)
   {
	   String readingType = "   ";
	   
	   if(type.equals(""))
		   readingType = "   ";
	   if(type.equals("ABV"))
		   readingType = "ABV";
	   if(type.equals("BAS"))
		   readingType = "BAS";
	   if(type.equals("BLW"))
		   readingType = "BLW";	   	   
	   
	   return readingType;
   }
   
   /***Display text for an achievement level code******************************************************/
   private String achievementType (String type)
   {
	   String achievementType = "   ";
	   
	   if(type.equals(""))
		   achievementType = "   ";
	   if(type.equals("A"))
		   achievementType = "ADV";
	   if(type.equals("M"))
		   achievementType = "MAS";
	   if(type.equals("B"))
		   achievementType = "BAS";
	   if(type.equals("AB"))
		   achievementType = "APP";
	   if(type.equals("U"))
		   achievementType = "UNS";
	   if(type.equals("I"))
		   achievementType = "INC";
	   if(type.equals("E"))
		   achievementType = "EXE";
	   if(type.equals("F"))
		   achievementType = "FND";
	   if(type.equals("PF"))
		   achievementType = "PRE";
	   if(type.equals("ES"))
		   achievementType = "EXC";
	   if(type.equals("MS"))
		   achievementType = "STD";
	   if(type.equals("WS"))
		   achievementType = "WTS";
	   
	   return achievementType;
   }
   
   /***Attendance**************************************************************************************/
   private String getAttendance      (stStudentRecord student, String year)
   {
      DecimalFormat     df          = new DecimalFormat ("0.0");
      String            AYTD        = "";
      double            newAYTDWhole= 0.0;
      double            newAYTDHalf = 0.0;
      double            allAYTD     = 0.0;
      Vector            myGrayBoxVector = null;
   
      // Day codes listed in skipV ("P") are passed to AttendanceByDay for it to skip.
      Vector<String>         skipV  = new Vector<String>();
      skipV.addElement("P");
      
      sc              = getCalendar(con, year, schoolDistrictS, schoolNumberS, student.getGrade());
      String  dateFrom= sc.getSchoolStartDate("yyyy-MM-dd");
      String  dateThru= sc.getSchoolEndDate("yyyy-MM-dd");
      
      AttendanceByDay abd = new AttendanceByDay(dLink.getConnection(), schoolDistrictS, schoolNumberS, year, student.getSidno(), dateFrom, dateThru, skipV);
            
      myGrayBoxVector = abd.getSummaryDataRows();

      if(!myGrayBoxVector.isEmpty())
      {
    	  try
    	  {	    	  
    	      // Summary index 2 holds whole days and index 3 holds half days, each half counting
    	      // 0.5. For example, 4 whole and 3 half give 4 + 1.5 = 5.5, shown as "5.5".
    	      newAYTDWhole= Double.parseDouble(myGrayBoxVector.get(2).toString());
    	      newAYTDHalf = Double.parseDouble(myGrayBoxVector.get(3).toString());
    	      newAYTDHalf*= 0.50d;
    	      allAYTD   	= newAYTDWhole + newAYTDHalf;
    	      
    	      if (debug()) 
    	    	  System.out.println(student.getLegalName() + " Full:" + newAYTDWhole + " Half:" + newAYTDHalf + " = " + allAYTD);
    	      
    	      // NaN or infinity becomes 0.0 so the blanking below turns it into "".
    	      if(Double.isNaN(allAYTD))
    	    	  allAYTD = 0.0;
    	      
    	      if(Double.isInfinite(allAYTD))
    	    	  allAYTD = 0.0;
    	      
    	      AYTD      = df.format(allAYTD);
    	  } 
    	  catch (Exception exc)      
    	  {
    	      exc.printStackTrace   ();
   		      System.out.println("Error calculating AYTD!");
   	      }
      }
      if (debug()) System.out.println("AYTD=" + AYTD);

      if(AYTD.equals("0.0"))
    	  AYTD = "";
      
      return AYTD;
   }

   /***Referrals**************************************************************************************/
   private String getDiscipline     (stStudentRecord student, String year)
   {
      String            REF         = "";
      String            queryS      = "";
      
      sc              = getCalendar(con, year, schoolDistrictS, schoolNumberS, student.getGrade());
      String  dateFrom= sc.getSchoolStartDate("yyyy-MM-dd");
      String  dateThru= sc.getSchoolEndDate("yyyy-MM-dd");
      
      // Both '' and NULL count as empty, so each column needs both tests.
      queryS  += "select count(1) from discipline "
              // ***** Create the where clause *****
              +  "where didistrict = ? "
              +  "and disidno = ? "
              +  "and dirdate >= ? and dirdate <= ? "
              +  "and ("
              +  "(disisaction != '' and disisaction is not null) "
              +  "or (diadact1 != '' and diadact1 is not null) "
              +  "or (diadact2 != '' and diadact2 is not null) " 
              +  "or (diadact3 != '' and diadact3 is not null) "
              +  "or (diadact4 != '' and diadact4 is not null) "
              +  "or ditacode1 = '06' "
              +  "or ditacode2 = '06' "
              +  "or ditacode3 = '06' "
              +  "or ditacode4 = '06'"
              +  ")";
      try
      {
         PreparedStatement pstmt = dLink.prepareStatement(queryS, true);
         pstmt.setString(1, schoolDistrictS);
         pstmt.setString(2, student.getSidno());
         pstmt.setString(3, dateFrom);
         pstmt.setString(4, dateThru);
         
         if (debug())
           System.out.println(pstmt.toString());
		   
         ResultSet         rs    = pstmt.executeQuery();

         // count(1) returns a single row; last() positions on it. If the query fails, REF stays
         // "".
         if (rs.last())
        	 REF  = rs.getString(1);
      }
      catch (SQLException sqle)
      {
         sqle.printStackTrace();
      }
      if (debug())
    	  System.out.println("REF=" + REF);

      if(REF.equals("0"))
    	  REF = "";
      
      return REF;
   }
   
   /****School calendar, cached by year, district, school and grade**********************************/
   private SchoolCalendar getCalendar(Connection con, String year, String district, String school, String grade)
   {
       SchoolCalendar  cal;
       String		   myKey;
       
       cal      = null;
       myKey	= year + district + school + grade;
       cal      = (SchoolCalendar)sCalendar.get(myKey);

       if (cal == null)
       {
    	   cal  = new SchoolCalendar  (con, district, school, year, grade);
    	   sCalendar.put(myKey, cal);
       }

       return cal;
   }
   
   
   /**
    * Looks Code up in ManEntry's "code" column and returns the scrubbed "descrip". An unmatched
    * code returns the code itself. An empty Code, or an empty ManEntry, returns "".
    */
   private String findDescription(String Code, PamsData ManEntry, secAdd add)
   {
	   String descrip = "";
	  
	   if(!Code.equals(""))
	   {
		   try
		   {
			   if(ManEntry.first())
			   {
				   // first() only tests for rows; beforeFirst() then lets the while loop start at
				   // the first row.
				   ManEntry.beforeFirst();
				   while(ManEntry.next())
				   {
					   String Tcode = StringUtil.scrub(ManEntry.getString("code"));
					   
					   if(Tcode.equals(Code))
					   {
						   descrip = StringUtil.scrub(ManEntry.getString("descrip"));
						   // Moving to the last row makes next() return false, which ends the loop
						   // at the first match.
						   ManEntry.last();
					   }
				   }
				   
				   if(descrip.equals(""))
				   {
					   descrip = Code;
				   }
			   }
		   }
		   catch(Exception exception)
		   {
			   exception.printStackTrace();
			   miscLogFile.log			(" ", "stTestingListLogic", " Couldn't find the manual entry description for code: " + Code);
		       miscLogFile.logStackTrace(" ", "stTestingListLogic", exception.getMessage(), exception.getStackTrace());
			   
			   descrip = Code;
		   }
	   } 
	   
	   return StringUtil.scrub(descrip);
   }
   
   /**
    * Strips semicolons and anything from the first "(" on, then scrubs. For example, "AB(x);"
    * becomes "AB". Empty input gives "".
    */
   private String returnCode(String Code)
   {
	   String temp = "";
	   
	   Code = StringUtil.scrub(Code);
	   
	   if(!Code.equals(""))
	   {
		   if(Code.contains(";"))
			   Code = Code.replaceAll(";", "");
	       
	       if(Code.contains("("))
	       {
	           int	stop    = Code.indexOf("(");
	           temp		    = Code.substring(0, stop);      
	       }
	       else
	           temp = Code;
	   }
		
	   temp = StringUtil.scrub(temp);
	   
	   return temp;
   }
   
   /****************************************************************/
   /**Return a vector of the headers for the type of data selected**/
   /**Return version 1: Just name, Version 2: name, description****/
   /****************************************************************/
   
   public Vector createDataHeaders(Vector head, String ManH, boolean descrip, secAdd add)
   {
       manReader mr 	= new manReader();
       Vector    temp;
       // Names containing "except" or "sped_" are read from /text/spedManual.txt, with the "sped_"
       // prefix removed first. Other names go through manReader's default source.
       if(!ManH.contains("except") && !ManH.contains("sped_"))
    	   temp	= mr.getVector(ManH);
       else
       {
    	   if(ManH.contains("sped_"))
    		   ManH = ManH.replace("sped_", "");
    	   
    	   ResourceManager rm = new ResourceManager();
    	   InputStream infile = rm.getClass().getResourceAsStream("/text/spedManual.txt");
    	   temp				= mr.getVector(ManH, infile);
    	   try
    	   {
    		   infile.close();
    	   }
    	   catch(Exception e)
    	   {
    		   e.printStackTrace();
    	   }
    	   
       }
       if(!descrip)
       {
           for(int x=0; x < temp.size(); x++)
           {
    	       String value = StringUtil.scrub((String)temp.elementAt(x));
              
    	       if(!value.equals("") && value.contains(" "))    	       
    	       {
    	    	   String  partA = value.substring(0, value.indexOf(" ")).trim();
    	       
                   head.addElement(partA);
    	       }
           }
       }
       else
       {
           try
           {
               for(int x=0; x < temp.size(); x++)
               {
            	   Vector row = new Vector();
            	   
                   String value = StringUtil.scrub((String)temp.elementAt(x));
                   
                   if(!value.equals("") && value.contains(" "))        	       
         	       {
         	    	   // The split is at the first space only. "A Advanced level" gives "A" and
         	    	   // "Advanced level".
         	    	   String partA	= value.substring(0, value.indexOf(" ")).trim();
         	    	   String partB	= value.substring(value.indexOf(" ")+1).trim();
         	    	   
         	    	   row.addElement(partA);
                       row.addElement(partB);
                       
                       head.addElement(row);
                   }
               }
           }
           catch(Exception e)
           {
                e.printStackTrace();
                miscLogFile.logStackTrace(" ", "stTestingListLogic", e.getMessage(), e.getStackTrace());
           }
       }
      
       return head;
   }
   
   /**
    * Fills Except from the "exception" manual. The header order must match the [code, descrip]
    * order of each row, because findDescription reads both columns by name.
    */
   private void createExceptPD(secAdd sa)
   {
	   Vector Edata	= new Vector();
	   Edata       	= createDataHeaders(Edata, "exception", true, sa);
	   Vector Ehead	= new Vector();
	   Ehead.addElement("code");
	   Ehead.addElement("descrip");
	   Except.set_HEADER(Ehead);
	   Except.set_ROWS(Edata);
   }
   
   private void setSped(Connection con, HashMap param, secAdd sa)
   {
	   try
	   {
		   // A value that is not a Date throws a ClassCastException here, and today is used
		   // instead.
		   asofDate = (Date)param.get("asofDate");
	   }
	   catch(Exception e){asofDate = new Date();}
	   
	   if(asofDate == null)
		   asofDate = new Date();
	   
	   // Formatting to MM/dd/yyyy and parsing back gives spedDate at midnight with the time of day
	   // dropped.
	   String asOfDateS		= sdf.format(asofDate);
	   String checkSpedS	= "";
	   
	   try
	   {
		   // With no checkSped entry, toString() on null throws, which turns the special education
		   // check off.
		   checkSpedS	= param.get("checkSped").toString();   
	   }
	   catch(Exception e)
	   {
		   checkSped	= false;
	   }
	   
       
       if(checkSped)
       {
    	   Date spedDate = new Date();
    	   if(!asOfDateS.equals("") && !asOfDateS.equals("''"))
           {
               SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

               try
               {
                   spedDate = (Date)dateFormat.parse(asOfDateS);
               }
               catch(Exception e)
               {
                   // This fallback is reached only if the MM/dd/yyyy parse fails. If it fails too,
                   // spedDate keeps the current date and time.
                   dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                   try
                   {
                       spedDate = (Date)dateFormat.parse(asOfDateS);
                   }
                   catch (ParseException ex)
                   {
                       Logger.getLogger(grTestScoreEditorLoaderLogic.class.getName()).log(Level.SEVERE, null, ex);
                   }
               }
           }
    	   
    	   // sped is built only while checkSped is true; otherwise it keeps its earlier value,
    	   // null at first.
    	   sped = new isSped(spedDate, schoolDistrictS, con);
       }
   }
   
   private String _Class            ()
   {
      return "grTestScoreEditorLoaderLogic";
   }
}
