/*
 * Lists students with their weight screening rows, filtered by date range, BMI range and many
 * optional request filters, and returns a PamsData grid whose columns are named by the caller. The
 * constructor first calls heBaseListReport, which reads the request map into fields, appends
 * student filters to the shared SQL fragments and builds the header. It then adds the weight join
 * and the date and BMI filters. getMetaData runs a one-row probe to capture column metadata, and
 * getDBValues runs the full query, fills the shared stuRec map per row, adds derived fields, and
 * copies the chosen columns into rows. Failures do not throw; they replace result with a one-row
 * failed/message table.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * An instance does all its work in its constructor and leaves the outcome in the result field for
 * the caller to read.
 */
public class heWeightReport {
  
  private final String _VERSION     = "07.14.17";
  private final String _TITLE       = "Health Weight Report";

  /**
   * Used as the prefix of most error messages placed into result, so a message shows which report
   * produced it.
   */
  private final String  _CLASS      = "heWeightReport";
  
  /**
   * Default BMI bounds used when the frombmi or tobmi request value is absent or not a finite
   * number.
   */
  private String   bmiFrom = "0";
  private String   bmiTo = "100"; 
   // variables for storing input values
   protected String YEAR = null;
   protected String DISTRICT = null; 
   protected String SCHOOL = null;
   protected String GRADES = null;
   protected String RACE = null;
   protected String GENDER = null;
   /**
    * Filled from the activestatus request key; ALL, ACTIVE and INACTIVE are the values that
    * heBaseListReport acts on.
    */
   protected String INACTIVE = null;
   protected String FAILURES = null;
   protected String LEAVECODE = null;
   protected String REFERRED = null;
   protected String MEDICAID = null;
   protected String MODE = null;
   protected String EXEMPT = null;
   protected String COMPLETE = null;
   protected String PASTDUE = null;
   protected String ROSTERTYPE = null;
   protected String HOMEROOM = null;
   protected String VACCINE = null;
   protected String ORDER = null;
   protected String NURSE = null;
   protected String BIRTHMONTH = null;
   protected String SEMESTER = null;
   /**
    * After heBaseListReport these are not null: a missing or null request value becomes the
    * current time. They reach the SQL through string concatenation, so the literal is whatever
    * toString of the stored object gives (a java.sql.Date yields yyyy-mm-dd).
    */
   protected Date   FROMDATE   = null;
   protected Date   TODATE   = null;   
   /**
    * Comma-separated list of result column names with spaces removed; it becomes gridColumns and
    * the grid header in the same order.
    */
   protected String orderOfColumns = null;
   
   /**
    * Progress marker overwritten before each risky step, so the text put into result after an
    * exception tells which step was reached.
    */
   protected String ErrorMessage = null;
  
   protected String programName = null;   

   /**
    * Stays null when heBaseListReport returns early for a selection-list request; the constructor
    * uses that null to skip the weight query.
    */
   protected String[] gridColumns;
   
   protected String screeningNurse = "";
   protected String screeningDate = null;
   protected String gradeForDeterminingSemester = null;

   // variables creating the query that returns a resultset
   protected String   SQLSTATEMENT        = "SELECT ";
   /**
    * The student record number is also selected as strecnum so getDBValues can restore it under
    * "recnum" after weight.* and stu0001.* both supply a recnum column.
    */
   protected String   SQLFIELDSTOSELECT   = " stu0001.recnum as strecnum, stu0001.* ";
   protected String   SQLTABLESTOSELECTFROM  = " FROM stu0001 ";
   /**
    * Starting with an always-true condition lets every filter be appended as " AND ..." without
    * checking whether it is the first.
    */
   protected String   SQLWHERECLAUSE     = " WHERE 1 = 1 ";
   protected String   SQLGROUPBY         = " ";
   /**
    * Only a starting value; heBaseListReport replaces it whole, and the constructor then extends
    * it.
    */
   protected String   SQLORDERBY         = " ORDER BY stlname, stfname, stmidname";

   // variables to store the values for connecting to and access the database
   private Connection con;
   
   // variables to store the data results to be returned
   protected PamsData result       = new PamsData();
   protected secAdd sa  = new secAdd();
   
   protected Vector head = new Vector();;
   protected Vector data= new Vector();;
   /**
    * One map shared by getMetaData, getDBValues and the addMoreFieldsFor helpers across all rows;
    * each row overwrites the keys it sets, and a grid column reads whatever its key holds when the
    * row is built.
    */
   protected HashMap  stuRec = new HashMap();
   protected HashMap sidNos = new HashMap();
   /**
    * Position of a column named recnum within gridColumns, compared case-insensitively; it stays 0
    * when no such column is requested.
    */
   protected int indexOfRecnum; 
   
   /**
    * Set only when the probe in getMetaData returns a row; getDBValues retries the probe while it
    * is still null and walks these columns for every data row.
    */
   protected ResultSetMetaData metaData = null;
   /**
    * Table IDs passed to manReader lookups, which turn stored codes into descriptions.
    */
   protected final String HEALTHPASSFAIL = "healthpassfail";
   protected final String HEALTHYESNO = "healthyesno";
   protected final String HEALTHEYEWEAR = "health_eyewear";
   protected final String VISIONRESULTS = "visionresults";
   protected final String HEARINGRESULTS = "hearingresults";
   protected final String HEALTHMUSCLEBALANCE = "healthmusclebalance";
   protected final String VISIONSCREENINGTOOLS = "vision_screen_tools";
   protected final String ICDCODES = "medicaid_diagnosis_codes";
   protected final String UOCODES = "health_referral_codes";
   protected final String VACCINATIONS = "health_vaccines_meaning";
   protected final String SUSPECTEDCODES = "health_suspected_condition_codes";
  
   private HashMap param;
   
   // Sets up the base query, adds the weight table and BMI range, then loads the rows.
   public heWeightReport(Connection con, HashMap param, secAdd sa) {
      
     // Must run first: it fills the input fields, resets head, appends the student filters and
     // resets SQLORDERBY, all of which the lines below extend.
     heBaseListReport(con, param, sa);
     if (gridColumns == null) {
       return; // selection list request: result already holds the list
     }
     // An inner join keeps only students with a weight row in the same district and yields one
     // output row per weight row, so a student with several screenings appears several times.
     SQLTABLESTOSELECTFROM = SQLTABLESTOSELECTFROM + " JOIN weight ON stsidno = wesidno AND stdistrict = wedistrict ";
     // Prepended so the numeric BMI, the weight record number and the weight columns come before
     // the student columns in the select list.
     SQLFIELDSTOSELECT = " cast(webmi as float) as webminumeric, weight.recnum as werecnum, weight.*, " + SQLFIELDSTOSELECT;
  
     Date myFromDate = FROMDATE;
     Date myToDate = TODATE;
     // Both ends of the screening date range are inclusive.
     SQLWHERECLAUSE = SQLWHERECLAUSE + " AND wescreendate >= '"+myFromDate+"' AND wescreendate <= '"+myToDate+"' " ;
     
     // Rows with a null or blank webmi are excluded, and both BMI bounds are inclusive. Example:
     // frombmi "18.5" and no tobmi give ">= 18.5 AND ... <= 100".
     SQLWHERECLAUSE = SQLWHERECLAUSE + " AND webmi is not null and btrim(webmi) != '' and cast(webmi as float) >= " + bmiBound(param.get("frombmi"), bmiFrom) + " AND cast(webmi as float) <= " + bmiBound(param.get("tobmi"), bmiTo) + " ";
     
     // Appended after the name ordering, so each student's screenings are listed by date.
     SQLORDERBY = SQLORDERBY + ", wescreendate " ; 

     
     // Runs the probe before the full query so metaData is ready for the per-row column loop in
     // getDBValues.
     getMetaData();
     getDBValues();
   } 

   /**
    * Turns a request value into a number string for the SQL text, or returns the fallback.
    * Example: " 25 " becomes "25.0"; null, "abc", "NaN" and "Infinity" all give the fallback, so
    * only a finite number is placed in the query.
    */
   private String bmiBound(Object value, String fallback) {
     if (null == value) return fallback;
     try {
       double d = Double.parseDouble(value.toString().trim());
       if (Double.isNaN(d) || Double.isInfinite(d)) return fallback;
       return String.valueOf(d);
     } catch (NumberFormatException e) {
       return fallback;
     }
   }

   /**
    * Doubles each single quote so the value can sit inside a quoted SQL string literal; a null
    * input stays null.
    */
   private static String quoteLiteral(String s) {
     return (null == s) ? null : s.replace("'", "''");
   }
   
    
   
   ///this validates all the parameters and sets up the sql query
   protected void heBaseListReport(Connection conin, HashMap param, secAdd sa) {
      
      // Prints the whole request map to standard output on each call.
      System.out.println("heBaseListReport" + param.toString());
      
      con = conin;
      this.sa  = sa;
      head       = new Vector();
      try {
        // Each key below follows one pattern: if present, it is cast to String and scrubbed; if
        // absent, the field becomes "" and result is replaced with an error code, and processing
        // continues, so the last missing key's code is the one left in result.
        if ( param.containsKey("heListReport") )
           programName = StringUtil.scrub((String) param.get("heListReport"));
        else {
          programName = "";
          ErrorMessage = "e002699";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        if ( param.containsKey("year") )
           YEAR = StringUtil.scrub((String) param.get("year"));
        else {
          YEAR = "";
          ErrorMessage = "e002700";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        if ( param.containsKey("district") )
           DISTRICT = StringUtil.scrub((String) param.get("district"));
        else {
          DISTRICT = "";
          ErrorMessage = "e002701";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        
        if ( param.containsKey("school") )
           SCHOOL = StringUtil.scrub((String) param.get("school"));
        else {
          SCHOOL = "";
          ErrorMessage = "e002702";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        
        if ( param.containsKey("race") )
           RACE  = StringUtil.scrub((String) param.get("race"));
        else {
          RACE = "";
          ErrorMessage = "e002703";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        if ( param.containsKey("gender") )
           GENDER = StringUtil.scrub((String) param.get("gender"));
        else {
          GENDER = "";
          ErrorMessage = "e002704";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
        
        if ( param.containsKey("activestatus") )
           INACTIVE  = StringUtil.scrub((String) param.get("activestatus"));
        else {
          INACTIVE = "";
          ErrorMessage = "e002705";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        if ( param.containsKey("failures") )
           FAILURES  = StringUtil.scrub((String) param.get("failures"));
        else {
          FAILURES = "";
          ErrorMessage = "e002706";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        
        if ( param.containsKey("referred") )
           REFERRED  = StringUtil.scrub((String) param.get("referred"));
        else {
          REFERRED = "";
          ErrorMessage = "e002707";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        
        if ( param.containsKey("medicaid") )
           MEDICAID  = StringUtil.scrub((String) param.get("medicaid"));
        else {
          MEDICAID = "";
          ErrorMessage = "e002708";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
     
        if ( param.containsKey("exempt") )
           EXEMPT  = StringUtil.scrub((String) param.get("exempt"));
        else {
          EXEMPT = "";
          ErrorMessage = "e002709";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
    
        if ( param.containsKey("complete") )
           COMPLETE  = StringUtil.scrub((String) param.get("complete"));
        else {
          COMPLETE = "";
          ErrorMessage = "e002710";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
            
        if ( param.containsKey("pastdue") )
           PASTDUE  = StringUtil.scrub((String) param.get("pastdue"));
        else {
          PASTDUE = "";
          ErrorMessage = "e002711";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        if ( param.containsKey("rostertype") )
           ROSTERTYPE = StringUtil.scrub((String) param.get("rostertype"));
         else {
           ROSTERTYPE = "";
           ErrorMessage = "e002712";
           result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
         }
       
        if ( param.containsKey("grade") )
           GRADES = StringUtil.scrub(StringUtil.scrub((String) param.get("grade")));
        else {
          GRADES = "";
          ErrorMessage = "e002713";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        if ( param.containsKey("homeroom") )
           HOMEROOM = StringUtil.scrub((String) param.get("homeroom"));
        else {
          HOMEROOM = "";
          ErrorMessage = "e002714";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        if ( param.containsKey("vaccine") )
           VACCINE  = StringUtil.scrub((String) param.get("vaccine"));
        else {
          VACCINE = "";
          ErrorMessage = "e002715";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
     
        if ( param.containsKey("nurse") )
           NURSE = StringUtil.scrub((String) param.get("nurse"));
        else {
          NURSE = "";
          ErrorMessage = "e002716";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
                 
        if ( param.containsKey("order") )
           ORDER  = StringUtil.scrub((String) param.get("order"));
        else {
          ORDER = "";
          ErrorMessage = "e002717";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        
        // The fromdate value must be a java.util.Date; a present but null value becomes the
        // current time, like a missing one but without the error.
        if ( param.containsKey("fromdate") ) {
          FROMDATE = (Date) param.get("fromdate");
          if (FROMDATE == null) FROMDATE = new Date();
        }
        else {
          FROMDATE = new Date();
          ErrorMessage = "e002718";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        if ( param.containsKey("todate") ) {
          TODATE = (Date) param.get("todate");
          if (TODATE == null) TODATE = new Date();
        }
        else {
          TODATE = new Date();
          ErrorMessage = "e002719";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        if ( param.containsKey("mode") )
           MODE  = StringUtil.scrub((String) param.get("mode"));
        else {
          MODE = "";
          ErrorMessage = "e002720";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
  
        if ( param.containsKey("birthmonth") )      
           BIRTHMONTH  = StringUtil.scrub((String) param.get("birthmonth"));
        else {
          BIRTHMONTH = "";
          ErrorMessage = "e002721";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        // toString is used instead of a cast, and all spaces are removed, so "a, b" splits cleanly
        // into "a" and "b".
        if ( param.containsKey("orderOfColumns") )
           orderOfColumns = StringUtil.scrub(param.get("orderOfColumns").toString().replace(" ", ""));
        else {
          orderOfColumns = "";
          ErrorMessage = "e002722";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        if ( param.containsKey("screeningDate") )
           screeningDate  = StringUtil.scrub((String) param.get("screeningDate"));
        else {
          screeningDate = "";
          ErrorMessage = "e002723";
          result = returnErrorMessage (_CLASS + " " +ErrorMessage )   ;
        }
       
        // Reached only if every key was read without an exception; error codes already placed in
        // result for missing keys stay there.
        ErrorMessage = "";
      } catch (Exception e) {          
          // An exception here, such as a non-String value failing its cast, leaves every field
          // after the failing one with its previous value.
          result = returnErrorMessage(_CLASS+ " " + ErrorMessage + " " + e.getMessage() );
      }             
      
      // A vaccine value of "getselection" (any case) asks for a list of distinct vaccine types in
      // the district instead of the report; the method returns before gridColumns is set.
      if ( param.containsKey("vaccine") &&  StringUtil.scrub((String) param.get("vaccine")).equalsIgnoreCase("getselection") ) {
          String sqlstmt = "Select DISTINCT imvaccinetype AS Vaccine FROM immunizations WHERE imdistrict = '" + quoteLiteral(DISTRICT) + "' ORDER BY imvaccinetype  " ;
          // The two-argument overload takes values from the Vaccine column and leaves every
          // description empty.
          result = GetValuesForSetupBox(sqlstmt,"Vaccine");
          return;
      }
      
        
      
      if ( null==this.INACTIVE ) {
        //nothing
      } else {
         // ALL, an empty value or any other unrecognised value adds no status filter.
         if (!INACTIVE.equalsIgnoreCase("ALL") && !StringUtil.scrub(INACTIVE).equalsIgnoreCase("")) {                         
             if (INACTIVE.equalsIgnoreCase("ACTIVE")) { 
                 this.SQLWHERECLAUSE = this.SQLWHERECLAUSE + " AND stold != 'Y'  "; 
                 if ( FROMDATE == null ) FROMDATE = new Date();
                 // Active means not flagged old and either no leave date or a leave date on or
                 // after the start of the report range.
                 this.SQLWHERECLAUSE = this.SQLWHERECLAUSE + " AND (stldate is null or stldate >= '" + FROMDATE + "') "; 
             } else if (INACTIVE.equalsIgnoreCase("INACTIVE")) { this.SQLWHERECLAUSE = this.SQLWHERECLAUSE + " AND stldate is not null "; }
         }
      }                                     
      
      // The filters below share one rule: null, empty or ALL adds nothing; any other value is
      // formatted by formatCSV into an IN list. Gender also treats BOTH as no filter.
      if ( null==this.YEAR || this.YEAR.equals("") || this.YEAR.equalsIgnoreCase("ALL") ) {
        //nothing
      } else {
        this.SQLWHERECLAUSE=this.SQLWHERECLAUSE + " AND styear IN (" + StringUtil.formatCSV(StringUtil.scrub(YEAR))+ ")  ";
      }
      
      if ( null==this.DISTRICT || this.DISTRICT.equals("") || this.DISTRICT.equalsIgnoreCase("ALL") ) {
        //nothing
      } else {
        this.SQLWHERECLAUSE=this.SQLWHERECLAUSE + " AND stdistrict IN (" + StringUtil.formatCSV(StringUtil.scrub(DISTRICT))+ ")  ";
      }
            
      
      if ( null==this.SCHOOL || this.SCHOOL.equals("") || this.SCHOOL.equalsIgnoreCase("ALL") ) {
        //nothing
      } else {
        this.SQLWHERECLAUSE=this.SQLWHERECLAUSE + " AND stschool IN (" + StringUtil.formatCSV(StringUtil.scrub(SCHOOL)) + ") ";
      }

      if ( null==this.RACE || this.RACE.equals("") || this.RACE.equalsIgnoreCase("ALL") ) {
        //nothing
      } else {
        this.SQLWHERECLAUSE=this.SQLWHERECLAUSE + " AND stethnic IN (" + StringUtil.formatCSV(StringUtil.scrub(RACE))+ ") ";
      }
      
      if ( null==this.GENDER || this.GENDER.equals("") || this.GENDER.equalsIgnoreCase("ALL") || this.GENDER.equalsIgnoreCase("BOTH") ) {
        //nothing
      } else {
          this.SQLWHERECLAUSE=this.SQLWHERECLAUSE + " AND stgender IN (" + StringUtil.formatCSV(StringUtil.scrub(GENDER))+ ")  ";
      }
      
      
      if ( null==this.BIRTHMONTH || this.BIRTHMONTH.equals("") || this.BIRTHMONTH.equalsIgnoreCase("ALL") ) {
        //nothing
      } else {
          // date_part extracts the birth month as a number, so BIRTHMONTH is matched as month
          // numbers.
          this.SQLWHERECLAUSE=this.SQLWHERECLAUSE + " AND date_part('month', stbirthdate) IN (" + StringUtil.formatCSV(StringUtil.scrub(BIRTHMONTH))+ ")  ";
      }
      
      if ( null==this.GRADES || this.GRADES.equals("") || this.GRADES.equalsIgnoreCase("ALL") ) {
        //nothing
      } else {
        this.SQLWHERECLAUSE=this.SQLWHERECLAUSE + " AND stgrade IN (" + StringUtil.formatCSV(StringUtil.scrub(GRADES)) +") ";
      }
      
      // The homeroom filter applies only for the HOMEROOM or ALL roster type with a homeroom
      // given. When the formatted list contains two adjacent single quotes, students with no
      // homeroom are also included.
      if( (this.ROSTERTYPE.equalsIgnoreCase("HOMEROOM") || this.ROSTERTYPE.equalsIgnoreCase("ALL")) && null!=this.HOMEROOM && !this.HOMEROOM.equalsIgnoreCase("ALL") && !StringUtil.scrub(this.HOMEROOM).equals("")) {
       if (StringUtil.formatCSV(this.HOMEROOM).contains("''")) {
        this.SQLWHERECLAUSE = this.SQLWHERECLAUSE + " AND (sthomeroom in (" + StringUtil.formatCSV(this.HOMEROOM,false) + ") OR sthomeroom is null) ";
       } else {
        this.SQLWHERECLAUSE=this.SQLWHERECLAUSE + " AND sthomeroom in (" + StringUtil.formatCSV(this.HOMEROOM,false) +") ";
       }
      } 
      
      // For roster types starting with CLASS (case-sensitive), HOMEROOM is used as the section
      // code, and students are limited to those scheduled in that section for the chosen district,
      // year and school.
      if (this.ROSTERTYPE.startsWith("CLASS")) {
             this.SQLWHERECLAUSE=this.SQLWHERECLAUSE + " AND stsidno in (select distinct scsidno from schedprd where scdistrict = '"+quoteLiteral(this.DISTRICT)+"' AND scyear = '"+quoteLiteral(this.YEAR)+"' AND scschool = '"+quoteLiteral(this.SCHOOL)+"' AND scsec = '"+quoteLiteral(this.HOMEROOM)+"') ";             
      }
 
      
 
      
      // Replaces any earlier ordering; with ORDER set to HOMEROOM, rows are grouped by homeroom
      // before the name sort.
      this.SQLORDERBY = " ORDER BY ";
      if ( this.ORDER.equalsIgnoreCase("HOMEROOM")) {
        this.SQLORDERBY=this.SQLORDERBY + " sthomeroom, ";
      } 
      this.SQLORDERBY =  this.SQLORDERBY + "  stlname, stfname, stmidname ";

    
      // An empty orderOfColumns splits into one empty name, giving a single blank column rather
      // than none.
      gridColumns = this.orderOfColumns.split(",");
      
      for (int i=0; i< gridColumns.length;i++) {

        head.add(gridColumns[i]);
        
        // If recnum is listed more than once, the last position wins.
        if (gridColumns[i].equalsIgnoreCase("recnum") ) indexOfRecnum = i;          
      }   
      result.set_HEADER(head);         

  }
   
   protected void getMetaData() {
       // The probe has no WHERE or ORDER BY and is limited to one row, since only column metadata
       // and a sample row are needed; if the joined tables are empty, metaData stays null.
       String sqlstmt = this.SQLSTATEMENT + this.SQLFIELDSTOSELECT + this.SQLTABLESTOSELECTFROM +this.SQLGROUPBY +"LIMIT 1 ";
       try {
         PCLDataLink dlink = new PCLDataLink(con);
         ResultSet rs = dlink.executeQuery(sqlstmt);
         ErrorMessage = "m002067";
         if (rs.first()) {
           ErrorMessage = "m002068";
         } else {
           ErrorMessage = "m002069";
         }
         // first() is only used to set the status code; rewinding makes the loop below see the
         // same row again.
         rs.beforeFirst();
         while (rs.next()) {
           
           this.metaData = null;
           ErrorMessage = " m002070 ";
           try {
             metaData = rs.getMetaData();
             for (int i = 0; i < metaData.getColumnCount(); i++) {
               // JDBC columns are numbered from 1, hence i+1.
               stuRec.put(metaData.getColumnName(i+1),rs.getString(i+1));
             }  

           } catch( SQLException e ) {
             
             result = returnErrorMessage(_CLASS+ " " + ErrorMessage + e.getMessage());
             e.printStackTrace();
           }
             
         }
         
       } catch (Exception e) {
         result = returnErrorMessage(_CLASS+ " " + ErrorMessage + e.getMessage());
         e.printStackTrace();
       }     
   }

   protected PamsData getManualValues(String manualTitle) {
         PamsData manval = new PamsData();
         manReader mr = new manReader();
        // Returns the PamsData that manReader provides for the given manual title.
        manval = mr.getPamsData(manualTitle);

        return manval;
   }
   
   protected ResultSet getDBValues() {
     if (null == metaData) getMetaData();
     // The full query adds the filters and ordering that the probe left out.
     String sqlstmt = this.SQLSTATEMENT + this.SQLFIELDSTOSELECT + this.SQLTABLESTOSELECTFROM + this.SQLWHERECLAUSE +this.SQLGROUPBY + this.SQLORDERBY;
     
     data       = new Vector();
     HashMap    row     = new HashMap();
     ResultSet rs = null;
     try {
       System.out.println(_CLASS+ " " + sqlstmt);
       
        PCLDataLink dlink = new PCLDataLink(con);
     rs = dlink.executeQuery(sqlstmt);

    ErrorMessage = "m002067";
    if (rs.first()) {
      ErrorMessage = "m002071";
    } else {
      ErrorMessage = "m002069";
    }
    rs.beforeFirst();
    while (rs.next()) {          
      // The marker collects every column value of the current row, so a failure partway through a
      // row reports the values read so far.
      ErrorMessage = "m002072 |" + metaData.getColumnCount() + " | ";
       
           for( int i=1; i<=metaData.getColumnCount(); i++) {
              ErrorMessage = ErrorMessage + rs.getString(metaData.getColumnName(i).toString()) +" | ";
              // Columns are read by name, and JDBC gives the first matching column for a name, so
              // "recnum" holds the weight record number here because weight.* comes before
              // stu0001.* in the select list.
              stuRec.put(metaData.getColumnName(i).toString(), rs.getString(metaData.getColumnName(i).toString()));    
           }

       // Restores the student record number under "recnum", so a recnum grid column shows the
       // student's number.
       if ( stuRec.containsKey("strecnum") ) stuRec.put("recnum",stuRec.get("strecnum"));

       ErrorMessage = ErrorMessage + "stu0001|";
       
        // Each helper runs only when its table name, with a space on both sides, appears in the
        // FROM text. Here " FROM stu0001 " and " JOIN weight ON " match, so only the stu0001 and
        // weight helpers run, and the health, vision and other helpers do not.
        if (this.SQLTABLESTOSELECTFROM.contains(" stu0001 ")) {
         addMoreFieldsForStu0001Table(rs);
        }
       
         ErrorMessage = ErrorMessage + "health|";  
        if (this.SQLTABLESTOSELECTFROM.contains(" health ")) {
         addMoreFieldsForHealthTable(rs);
        }

         ErrorMessage = ErrorMessage + "healthform|";  
        if (this.SQLTABLESTOSELECTFROM.contains(" healthform ")) {
           addMoreFieldsForHealthFormTable(rs);
          }              
        
        ErrorMessage = ErrorMessage + "healthplan|";   
        if (this.SQLTABLESTOSELECTFROM.contains(" healthplan ")) {
          addMoreFieldsForHealthPlanTable(rs);
        }
     
        ErrorMessage = ErrorMessage + "prescription|";  
        if (this.SQLTABLESTOSELECTFROM.contains(" prescription ")) {
          addMoreFieldsForPrescriptionTable(rs);
        }
         
         ErrorMessage = ErrorMessage + "emergency|";  
         if (this.SQLTABLESTOSELECTFROM.contains(" emergency ")) {
           addMoreFieldsForEmergencyTable(rs);
         }
        
         ErrorMessage = ErrorMessage + "prescriptionlog|";  
         if (this.SQLTABLESTOSELECTFROM.contains(" prescriptionlog ")) {
           addMoreFieldsForPrescriptionLogTable(rs);
         }
                
         ErrorMessage = ErrorMessage + "immunizations|";   
         if (this.SQLTABLESTOSELECTFROM.contains(" immunizations ")) {
           addMoreFieldsForImmunizationTable(rs);
         }
          
         
         ErrorMessage = ErrorMessage + "scoliosis|";      
         if (this.SQLTABLESTOSELECTFROM.contains(" scoliosis ")) {
           addMoreFieldsForScoliosisTable(rs);
         }
         
         ErrorMessage = ErrorMessage + "weight|";
         if (this.SQLTABLESTOSELECTFROM.contains(" weight ")) {
           addMoreFieldsForWeightTable(rs);
         }
         
         ErrorMessage = ErrorMessage + "hearing|";
         if (this.SQLTABLESTOSELECTFROM.contains(" hearing ")) {
          addMoreFieldsForHearingTable(rs);
         } 
         
         ErrorMessage = ErrorMessage + "vision|";  
         if (this.SQLTABLESTOSELECTFROM.contains(" vision ")) {
           addMoreFieldsForVisionTable(rs);
         }

         ErrorMessage = ErrorMessage + "dental|";
         if (this.SQLTABLESTOSELECTFROM.contains(" dental ")) {
           addMoreFieldsForDentalTable(rs);
         }
         
         ErrorMessage = ErrorMessage + "consultation|";         
         if (this.SQLTABLESTOSELECTFROM.contains(" consultation ")) {
           addMoreFieldsForConsultationTable(rs);
         }
         ErrorMessage = ErrorMessage + "grid|";
       
       
       // Cells follow gridColumns order; a name with no key in stuRec gives a null cell.
       Vector   row1    = new Vector();         
       ErrorMessage = "m002073 -";
        for (int i=0; i< this.gridColumns.length;i++) {
          ErrorMessage = ErrorMessage + "|" + this.gridColumns[i].toString() + "|"  ;
          row1.add(stuRec.get(this.gridColumns[i]));
        }   
      
       data.add(row1);
       
       ErrorMessage = "m002074 ";  

      } 
           // Rows are attached only after the loop finishes; an exception sends control to the
           // catch, which replaces result, so the collected rows are not returned.
           result.set_ROWS(data);


     } catch (Exception e) {
       result = returnErrorMessage(_CLASS + ErrorMessage + e.getMessage());
       e.printStackTrace();
     } 
    
     // The result set is returned positioned after its last row, or null if the query failed
     // before it was assigned.
     return rs;
   }
   
   
   protected void addMoreFieldsForStu0001Table(ResultSet rs) {
       try {
           ErrorMessage = "adding table specific recnum";


           ErrorMessage = " adding fieldnames that are a result of field concatenation";
           // Builds "last, first middle" display names from the scrubbed name parts.
           stuRec.put("stname",StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname")));
           stuRec.put("stgaddress",StringUtil.scrub(rs.getString("stgaddress1")) + " " + StringUtil.scrub(rs.getString("stgaddress2")));
           stuRec.put("stguardian",StringUtil.scrub(rs.getString("stglname")) + ", " + StringUtil.scrub(rs.getString("stgfname")+StringUtil.scrub(rs.getString("stgmidname"))));
           // A trimmed guardian value of ", null" is replaced by a single space.
           if (stuRec.get("stguardian").toString().trim().equals(", null") ) stuRec.put("stguardian"," ");
           stuRec.put("stgphone", "(" + StringUtil.scrub(rs.getString("stghomeph")) + ")" + StringUtil.scrub(rs.getString("stghomeph1")));
           // "()" means both phone parts were empty, so the phone is blanked.
           if (stuRec.get("stgphone").equals("()") ) stuRec.put("stgphone", " ");     
           stuRec.put("stgcitystate",StringUtil.scrub(rs.getString("stgcity")) + ", " + StringUtil.scrub(rs.getString("stgstate")));
           // A value that starts with a comma has no city, so the whole city/state is blanked.
           if (stuRec.get("stgcitystate").toString().trim().substring(0,1).equals(",") ) stuRec.put("stgcitystate", " ");   

     
       } catch (Exception e) {
         result = returnErrorMessage("heWeightReportError processing stu0001 recnum = " + ErrorMessage   );    
       }      
   }
   
   protected void addMoreFieldsForHealthTable(ResultSet rs) { 
       try {
           String newValue;
           ErrorMessage = "translating asthma severity ";
           newValue = "None";
                  
           // The checks run from mild to severe and each one overwrites the last, so the most
           // severe flag wins: mild and severe both Y gives SEVERE. INFO1 is used only when no
           // severity is flagged but the general asthma flag is Y.
           if (StringUtil.scrub(rs.getString("heasthmamild")).equals("Y")) newValue = "MILD";
           if (StringUtil.scrub(rs.getString("heasthmamoderate")).equals("Y")) newValue = "MODERATE";
           if (StringUtil.scrub(rs.getString("heasthmasevere")).equals("Y")) newValue = "SEVERE";
           if (newValue.equalsIgnoreCase("None") ) {
             if (StringUtil.scrub(rs.getString("heasthma")).equals("Y")) newValue = "INFO1";
           }       
           stuRec.put("heasthmaseverity", newValue);
           
           ErrorMessage = "translating allergies ";
           // Each flagged category adds a keyword followed by a space, so the text keeps a
           // trailing space and is "" when nothing is flagged.
           newValue = "";
           if (StringUtil.scrub(rs.getString("heallergiesinsect")).equals("Y"))  newValue = newValue + "INSECTS ";
           if (StringUtil.scrub(rs.getString("heallergiesdrugs")).equals("Y"))  newValue = newValue + "DRUGS ";
           if (StringUtil.scrub(rs.getString("heallergiesfoods")).equals("Y"))  newValue = newValue + "FOOD ";
           if (StringUtil.scrub(rs.getString("heallergiesplants")).equals("Y"))  newValue = newValue + "PLANTS ";
           if (StringUtil.scrub(rs.getString("heallergiesanimals")).equals("Y"))  newValue = newValue + "ANIMALS ";
           if (StringUtil.scrub(rs.getString("heallergiesother")).equals("Y"))  newValue = newValue + "OTHER ";
           stuRec.put("heallergicto", newValue);
           
           newValue = "";
           newValue = StringUtil.scrub(rs.getString("heallergiesdescription"));  
           if (!StringUtil.scrub(rs.getString("heallergiesotherdesc") ).equalsIgnoreCase("")) newValue =  newValue + " Other: " + StringUtil.scrub(rs.getString("heallergiesotherdesc"));          
           stuRec.put("heallergiesdescriptionall",newValue );  
           
           ErrorMessage = "adding generic hecondition field";
           newValue = "";
           // Same pattern for conditions; any exception in this method is swallowed, leaving the
           // fields set before the failure and the earlier row's values for the others.
           if (StringUtil.scrub(rs.getString("headdadhd")).equals("Y"))  newValue = newValue + "ADD/ADHD ";
           if (StringUtil.scrub(rs.getString("heasthma")).equals("Y"))  newValue = newValue + "ASTHMA ";
           if (StringUtil.scrub(rs.getString("hebonedisease")).equals("Y"))  newValue = newValue + "BONE DISEASE ";
           if (StringUtil.scrub(rs.getString("hebreathprob")).equals("Y"))  newValue = newValue + "BREATHING PROBLEMS ";
           if (StringUtil.scrub(rs.getString("hechickenpox")).equals("Y"))  newValue = newValue + "CHICKEN POX ";
           if (StringUtil.scrub(rs.getString("heclumsiness")).equals("Y"))  newValue = newValue + "CLUMSINESS ";
           if (StringUtil.scrub(rs.getString("hecmv")).equals("Y"))  newValue = newValue + "CMV ";
           if (StringUtil.scrub(rs.getString("hecolorblind")).equals("Y"))  newValue = newValue + "COLOR BLINDNESS ";
           if (StringUtil.scrub(rs.getString("heconvulsions")).equals("Y"))  newValue = newValue + "CONVULSIONS ";
           if (StringUtil.scrub(rs.getString("hedentalprob")).equals("Y"))  newValue = newValue + "DENTAL PROBLEMS ";
           if (StringUtil.scrub(rs.getString("hediabetes")).equals("Y"))  newValue = newValue + "DIABETES ";
           if (StringUtil.scrub(rs.getString("heeczema")).equals("Y"))  newValue = newValue + "ECZEMA ";
           if (StringUtil.scrub(rs.getString("hefainting")).equals("Y"))  newValue = newValue + "FAINTNG ";
           if (StringUtil.scrub(rs.getString("hefreqcolds")).equals("Y"))  newValue = newValue + "FREQ COLDS ";
           if (StringUtil.scrub(rs.getString("hefreqear")).equals("Y"))  newValue = newValue + "FREQ EARACHES ";
           if (StringUtil.scrub(rs.getString("hefreqhead")).equals("Y"))  newValue = newValue + "FREQ HEADACHES ";
           if (StringUtil.scrub(rs.getString("hefreqnose")).equals("Y"))  newValue = newValue + "FREQ NOSE BLEEDS ";
           if (StringUtil.scrub(rs.getString("hefreqthroat")).equals("Y"))  newValue = newValue + "FREQ SORE THROAT ";
           if (StringUtil.scrub(rs.getString("hefrequrination")).equals("Y"))  newValue = newValue + "FREQ URINATION ";
           if (StringUtil.scrub(rs.getString("hehayfever")).equals("Y"))  newValue = newValue + "HAY FEVER ";
           if (StringUtil.scrub(rs.getString("hehearingproblems")).equals("Y"))  newValue = newValue + "HEARING PROBLEMS ";
           if (StringUtil.scrub(rs.getString("heheartdisease")).equals("Y"))  newValue = newValue + "HEART DISEASE ";
           if (StringUtil.scrub(rs.getString("hehemophilia")).equals("Y"))  newValue = newValue + "HEMOPHILIA ";
           if (StringUtil.scrub(rs.getString("hemeningitis")).equals("Y"))  newValue = newValue + "MENINGITIS ";
           if (StringUtil.scrub(rs.getString("hemouthbreather")).equals("Y"))  newValue = newValue + "MOUTH BREATHER ";
           if (StringUtil.scrub(rs.getString("hepneumonia")).equals("Y"))  newValue = newValue + "PNEUMONIA ";
           if (StringUtil.scrub(rs.getString("hepoorappetite")).equals("Y"))  newValue = newValue + "POOR APPETITE ";
           if (StringUtil.scrub(rs.getString("hetuberculosis")).equals("Y"))  newValue = newValue + "TUBERCULOSIS ";
           if (StringUtil.scrub(rs.getString("hepregnant")).equals("Y"))  newValue = newValue + "PREGNANT ";
           if (StringUtil.scrub(rs.getString("herheumaticfever")).equals("Y"))  newValue = newValue + "RHEUMATIC FEVER ";
           if (StringUtil.scrub(rs.getString("heseizures")).equals("Y"))  newValue = newValue + "SEIZURES ";
           if (StringUtil.scrub(rs.getString("heskinproblems")).equals("Y"))  newValue = newValue + "SKIN PROBLEMS ";
           if (StringUtil.scrub(rs.getString("hetireseasily")).equals("Y"))  newValue = newValue + "TIRES EASILY ";
           if (StringUtil.scrub(rs.getString("hetonsillitis")).equals("Y"))  newValue = newValue + "TONSILITIS ";
           if (StringUtil.scrub(rs.getString("hetubesinears")).equals("Y"))  newValue = newValue + "TUBES IN EARS ";
           if (StringUtil.scrub(rs.getString("hevisionproblems")).equals("Y"))  newValue = newValue + "VISION PROBLEMS ";
           
           if (StringUtil.scrub(rs.getString("hecochlear")).equals("Y"))  newValue = newValue + "COCHLEAR IMPLANT ";
           if (StringUtil.scrub(rs.getString("heprostheticeye")).equals("Y"))  newValue = newValue + "PROSTHETIC EYE ";
           if (StringUtil.scrub(rs.getString("heshunt")).equals("Y"))  newValue = newValue + "SHUNT ";
           if (StringUtil.scrub(rs.getString("heushers")).equals("Y"))  newValue = newValue + "USHER'S ";

           if (StringUtil.scrub(rs.getString("hefeedingtube")).equals("Y"))  newValue = newValue + "FEEDING TUBE ";
           if (StringUtil.scrub(rs.getString("hetracheostomy")).equals("Y"))  newValue = newValue + "TRACHEOSTOMY ";
           
           if (StringUtil.scrub(rs.getString("heother")).equals("Y"))  newValue = newValue + "OTHER ";
           
           stuRec.put("hecondition",newValue);

       } catch (Exception e) {
       }
   }
   
   protected void addMoreFieldsForHealthFormTable(ResultSet rs) {
    try {
//not adding anything
    } catch (Exception e) {
    }
   }
   
   protected void addMoreFieldsForHealthPlanTable(ResultSet rs) {
    try {
//not adding anything
    } catch (Exception e) {
    }  
   } 
   
   protected void addMoreFieldsForEmergencyTable(ResultSet rs) {
   try {
//not adding anything
   } catch (Exception e) {
   }   
   } 
   
   protected void addMoreFieldsForVisionTable(ResultSet rs) {
    // Runs outside the try, so a malformed date here reaches the catch in getDBValues instead of
    // the one below.
    reformatDate(rs, "viscreendate");
    String errmsg = "looking up descriptions";
    try {    
     // Each call passes the scrubbed column value, not the column name, as lookupValue's fieldName
     // argument.
     lookupValue(HEALTHPASSFAIL,rs,StringUtil.scrub(rs.getString("vimf")));
     lookupValue(HEALTHPASSFAIL,rs,StringUtil.scrub(rs.getString("vicv")));
     lookupValue(HEALTHPASSFAIL,rs,StringUtil.scrub(rs.getString("vipl")));
     lookupValue(HEALTHYESNO,rs,StringUtil.scrub(rs.getString("viglasses")));
     lookupValue(HEALTHYESNO,rs,StringUtil.scrub(rs.getString("visc")));
     lookupValue(HEALTHYESNO,rs,StringUtil.scrub(rs.getString("viprescrip")));  
     lookupValue(HEALTHYESNO,rs,StringUtil.scrub(rs.getString("virf")));       
     lookupValue(HEALTHMUSCLEBALANCE,rs,StringUtil.scrub(rs.getString("vimb")));
     lookupValue(VISIONRESULTS,rs,StringUtil.scrub(rs.getString("viacl")));            
     lookupValue(VISIONRESULTS,rs,StringUtil.scrub(rs.getString("viacr")));           
     lookupValue(VISIONRESULTS,rs,StringUtil.scrub(rs.getString("vinearright")));     
     lookupValue(VISIONRESULTS,rs,StringUtil.scrub(rs.getString("vinearleft")));      
     
     
    } catch (Exception e) {
      result = returnErrorMessage("heWeightReport Error processing vision recnum = " + errmsg ); 
    }    
   }

  protected void addMoreFieldsForHearingTable(ResultSet rs) {
   
    reformatDate(rs, "hrscreendate");
    String errmsg = "looking up descriptions";
    try {       
     // Each call passes the scrubbed hearing column value to lookupValue, the same way the vision
     // helper does.
     lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrl1")));
     lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrr1")));
     lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrl2")));
     lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrr2")));
     lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrl4")));
     lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrr4")));
     lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrl500")));
     lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrr500")));
     lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrleft")));
     lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrright")));
     lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrimpedl")));
     lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrimpedr")));
    } catch (Exception e) {
     result = returnErrorMessage("heWeightReportError processing hearing recnum = " + errmsg ); 

    } 

  }
  
  protected void addMoreFieldsForWeightTable(ResultSet rs) {
    int newValue = 0;
    try {
//add age field    
      ErrorMessage = "error obtaining age ";
      java.util.Date today = new java.util.Date();
      long diff = today.getTime() - rs.getDate("stbirthdate").getTime();
      // Age in whole years: elapsed milliseconds divided by an average year of 365.25 days
      // (31,557,600,000 ms), truncated by the cast. Example: 10.9 years elapsed gives 10. A null
      // birthdate throws, which is swallowed, and weage is not set for that row.
      newValue = (int) (diff / (365.25 * 24 * 60 * 60 * 1000));
      stuRec.put("weage",newValue);
   } catch (Exception e) {
   }   
    
  }

  protected void addMoreFieldsForDentalTable(ResultSet rs) {
    try {
//not adding anything
    } catch (Exception e) {
    }   
  }
  protected void addMoreFieldsForConsultationTable(ResultSet rs) {
    try {
//coname field    
      ErrorMessage = " adding fieldnames that are a result of field concatenation";
      // Same "last, first middle" form as stname, built from the consultation name parts.
      stuRec.put("coname",StringUtil.scrub(rs.getString("colname")) + ", " + StringUtil.scrub(rs.getString("cofname")) + " " + StringUtil.scrub(rs.getString("comidname")));
 } catch (Exception e) {
 }    
  }
  
  protected void addMoreFieldsForScoliosisTable(ResultSet rs) {
    try {
//not adding anything 
    } catch (Exception e) {
    }  
  }
  
  
  protected void addMoreFieldsForImmunizationTable(ResultSet rs) {
    try {
//not adding anything 
    } catch (Exception e) {
    } 
  }
  
  protected void addMoreFieldsForPrescriptionTable(ResultSet rs) {
    try {
     String newValue;
     ErrorMessage = "error obtaining qty on hand ";
     newValue = "unknown";
     
     // Placeholder that stays in place if reading the quantities below fails.
     stuRec.put("prcurrentamount",newValue);
        
      ErrorMessage = " adding fieldnames that are a result of field concatenation";
      stuRec.put("prdrname",StringUtil.scrub(rs.getString("prdrfname")) + " " + StringUtil.scrub(rs.getString("prdrlname")));
      stuRec.put("prdispenseqty",StringUtil.scrub(rs.getString("prdosage")) + " " + StringUtil.scrub(rs.getString("prdrugtype")));
      double startqty=0;
      try {
        // getDouble returns 0 for SQL NULL, and a missing column is caught here and leaves 0.
        startqty = rs.getDouble("prqtyreceived");
      } catch (Exception e) {
        e.printStackTrace();
      }
      
      double usedqty=0;
      try {
        usedqty = rs.getDouble("usedqty");
      } catch (Exception e) {
        e.printStackTrace();
      }
     
      // Quantity on hand is received minus used, stored as text. Example: 30 received and 12 used
      // give "18.0".
      String TotalQtyOnHand = String.valueOf(startqty-usedqty);
      stuRec.put("prcurrentamount",  TotalQtyOnHand );
      stuRec.put("prspecialinstructionsoutcomes",StringUtil.scrub(rs.getString("prspecialinstructions")) + " " + StringUtil.scrub(rs.getString("prdesiredeffect")));
    } catch (Exception e) {
     result = returnErrorMessage(_CLASS+ " " + ErrorMessage + e.getMessage());
     e.printStackTrace();
    }     
  }
  protected void addMoreFieldsForPrescriptionLogTable(ResultSet rs) {
    try {
     String newValue;
     ErrorMessage = "error obtaining qty on hand ";
     newValue = "unknown";
    
     stuRec.put("prcurrentamount",newValue);
        
      ErrorMessage = " adding fieldnames that are a result of field concatenation";
      stuRec.put("prdrname",StringUtil.scrub(rs.getString("prdrfname")) + " " + StringUtil.scrub(rs.getString("prdrlname")));
      stuRec.put("prdispenseqty",StringUtil.scrub(rs.getString("prdosage")) + " " + StringUtil.scrub(rs.getString("prdrugtype")));
      // Unlike the prescription helper, this stores the difference as a boxed Double and subtracts
      // the prdispenseqty column.
      stuRec.put("prcurrentamount",  (rs.getDouble("prqtyreceived") - rs.getDouble("prdispenseqty"))  );
    } catch (Exception e) {
     result = returnErrorMessage(_CLASS+ " " + ErrorMessage + e.getMessage());
    }
  }
    
  protected PamsData GetValuesForSetupBox(String sqlStatement, String nameOfDescriptionField) {
    // "None" is passed as the description field, so every row gets an empty description and the
    // given name is used as the value column.
    PamsData mypd = GetValuesForSetupBox(sqlStatement,nameOfDescriptionField,"None" );
    return mypd;
  }
 
 /**
  * Builds a two-column value/descr table from any query and logs the SQL with the session user's
  * name before running it.
  */
 protected PamsData GetValuesForSetupBox(String sqlStatement,String nameOfValueField, String nameOfDescriptionField) {
   
   Vector head = new Vector();
   head.addElement("value");
   head.addElement("descr");

   Vector data = new Vector();

   PamsData somePamsData = new PamsData(head, data);
   miscLogFile.log(sa.getUserName(), programName, sqlStatement);
   
   try {
         PCLDataLink dlink = new PCLDataLink(con);
         ResultSet rs = dlink.executeQuery(sqlStatement, false);
         rs.beforeFirst();
   
         while (rs.next()) {
           Vector row = new Vector();

           row.addElement(rs.getString(nameOfValueField));
           
           if (nameOfDescriptionField.equals("None")) row.addElement("");
           else row.addElement(rs.getString(nameOfDescriptionField));

           data.add(row);
         }
         
         somePamsData.set_HEADER(head);
         somePamsData.set_ROWS(data);
     } catch (Exception e) {
         // On failure, the result field is set to an error table, while the caller still receives
         // somePamsData.
         result = returnErrorMessage(_CLASS+ " error getting " + sqlStatement + e.getMessage() );
     }
     return somePamsData;
   }
 
 
   /**
    * Returns "" for null, for the literal text "null" and for blank input; otherwise returns the
    * trimmed text.
    */
   protected String scrub(String s) { 
    String newString = "";
    if ( null==s || s.equals("null") || s.trim().equals("") )
      return newString;  
    else return s.trim();
  }  
   
   private void reformatDate(ResultSet rs, String datename) {
    String dateS = null;   
    String dtS = null; 
    try {     
       dtS = StringUtil.scrub(rs.getString(datename));  
    } catch (Exception e) {
         result = returnErrorMessage(_CLASS+ " invalid date " );
    }   
     
    if ( null==dtS || dtS.equals("") ) {
      stuRec.put(datename,"");     
    } 
    else {   
        // Expects text that starts with year-month-day, as in YYYY-MM-DD, and rearranges it to
        // MM/DD/YYYY. Non-empty text shorter than ten characters throws
        // StringIndexOutOfBoundsException, which this method does not catch.
        dateS = dtS.substring(5, 7) + "/" + dtS.substring(8, 10) + "/" + dtS.substring(0, 4);
        stuRec.put(datename,dateS);
    }
  } 
   
   private void lookupValue(String tableID, ResultSet rs, String fieldName) {     
      manReader mr = new manReader(sa);
      String x = "";
      try {
        // If the description lookup throws, the fallback reads a result column named by the
        // fieldName argument, and an empty string is used if that read also fails.
        x =  mr.getDescription(tableID,StringUtil.scrub(fieldName));                         
      } catch (Exception  e) {
        try { x = rs.getString(fieldName); } catch (Exception  ee) { x = ""; }  
      }
      if (null == x) {
        x = " ";
      }
      try {              
        // Padding makes indexOf(" ") always find a space, so substring cannot fail. Example: "A B"
        // becomes "A B   "; the text after the first space, trimmed, is "B". A missing description
        // " " yields "".
        x = x + "   ";  
        stuRec.put(fieldName + "_code", x.substring(x.indexOf(" ")).trim());
    
      } catch (Exception e) {    
        result = returnErrorMessage( _CLASS + " Error processing hearing recnum =  |"   + stuRec.toString()  );    
      } 
   }
   
   /**
    * Static so it can be called from any error path; it returns a new one-row table (result,
    * message) = ("failed", message) without changing the result field itself.
    */
   protected static PamsData returnErrorMessage(String message) {
    PamsData result = new PamsData();
    
    Vector head = new Vector();
    head.addElement("result");
    head.addElement("message");

    Vector data = new Vector();  
    Vector row = new Vector();
    row.addElement("failed");
    row.addElement(message);
    data.addElement(  row.clone() );
    result.set_HEADER(head);
    result.set_ROWS(data) ;  
    return result;
  }
}
