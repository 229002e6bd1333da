package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class has the Logic for the Medication Administration System.
 */
public class heMedicationSystemLogic
{

   /**
    * Returns whether the current user may act as a nurse, together with the
    * administer codes table and the effective end date.
    */
   public static PamsData isUserANurse( Connection con, HashMap<String, Object> params, secAdd sa )
   {
      if ( getDebug() )
      {
         miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic" , getLogicClass() + " isUserANurse" + " - params = " + params.toString() );
      }

      // build table to hold the return of this query.
      PamsData pd = new PamsData();
      Vector<String> header = new Vector<String>();
      // set the header...
      header.addElement( "isUserANurse" );
      // Header order must match the order of the row elements added below.
      header.addElement( "medication_administer_codes" );
      header.addElement( "enddate" );
      pd.set_HEADER( header );

      // set the rows for the table.
      Vector data = new Vector();
      Vector row = new Vector();

      // get an instance of the data access link...
      PCLDataLink dlink = new PCLDataLink( con );

      String username = sa.getStaffID();
      String userid = sa.getStaffID();
      String teacherid = "";


      String schoolDistrictS = sa.getDistrict();
      boolean good = false;
      // Districts "009" and "031" never run the adminpass lookup. The else branch below always
      // marks them as nurses.
      if ( !(schoolDistrictS.equals("009")) && !(schoolDistrictS.equals("031"))  )
      {
         String sql = "SELECT adid FROM adminpass where adid = ? and  (adprofile = 'S9' or adprofile = 'D3')  " +
               "and adid != '' ";
         if ( !schoolDistrictS.equals( "" ) )
         {
            sql += " and addistrict = ? ";
         }
         sql += "and adid is not null LIMIT 1 ";
         miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.isUserANurse()", sql );
   
         try
         {
            // The bound values must follow whether the addistrict clause was appended. With an
            // empty district, only the user id is bound and the lookup spans every district.
            PreparedStatement ps = schoolDistrictS.equals( "" ) ? prepare( con, sql, userid ) : prepare( con, sql, userid, schoolDistrictS );
            ResultSet results = ps.executeQuery();
            if ( results.next() )
            {
               good = true;
            }
            else
            {
               good = false;
            }
            results.close();
            ps.close();
         }
         catch ( Exception e )
         {
            // A failed lookup leaves good false, so errors report the user as not a nurse instead
            // of failing the call.
            miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.isUserANurse()", e.getMessage(), e.getStackTrace() );
         }
      }
      else if ( schoolDistrictS.equals( "009" ) || schoolDistrictS.equals( "031" ) )
      {
         good = true;
      }

      // username and userid both come from getStaffID, so in district "900" this grants access
      // only when the staff ID is empty. It overrides a false result from the lookup above.
      if ( schoolDistrictS.equals( "900" ) && ( username.equals( "" ) && userid.equals( "" ) ) )
      {
         good = true;
      }
      // The row holds the flag as the text "true" or "false", then the codes table, then the end
      // date, matching the header.
      if ( good )
      {
         row.addElement( "true" );
      }
      else
      {
         row.addElement( "false" );
      }

      /*
       * Start building table of Administer codes to return to the calling
       * method.
       */
      manReader mr = new manReader( sa );
      // Get the 'Administer to' table from the cached [manual] tables.
      PamsData adminTable = mr.getPamsData( "medication_administer_codes" );
      // Add the Administer Codes to the data client wants back.
      row.addElement( adminTable );

      // get the 'effective end date'
      row.addElement( BuildEndData( con, params, sa ) );
      // END - Build table...

      // add all rows to table...
      data.addElement( row );

      // add rows to table...
      pd.set_ROWS( data );

      return pd;
   }

   /* is user a Nurse (RN) */
   public static boolean isUserANurseRN( PCLDataLink dlink, String year, String district, secAdd sa )
   {
      boolean isRNNurse = false;

      try
      {
         // Parts of year used for obtaining 'SY String' used for building of SQL
         String yearStart = StringUtil.scrub( year.substring( 0, 2 ) );
         // build the 'SY String' used for building of SQL
         String currentHRYear = "20" + yearStart;

         sa.getStaffID();
         // This staff ID is the key into personalinfo.pesid.
         String userid = sa.getStaffID();

         // build the SQL string for looking up the record...
         String query = "select obj, func, ref from pesitpos where schoolyr = ? and obj = '118' and func = '2134' and " +
               "ref = (select recnum from personalinfo where pesid = ?";
         // With an empty district, the personalinfo subquery is not limited by district. Because
         // it is compared with "=", more than one matching recnum makes the query fail, and the
         // method returns false.
         if ( !district.equals( "" ) )
         {
            // The appended condition belongs inside the subquery, which is closed on the next
            // step.
            query += " and pedistrict = ?";
         }
         query += ")";
         PreparedStatement ps = district.equals( "" )
               ? prepare( dlink.getConnection(), query, currentHRYear, userid )
               : prepare( dlink.getConnection(), query, currentHRYear, userid, district );
         ResultSet rs = ps.executeQuery();

         if ( rs.next() )
         {
            String object = StringUtil.scrub( rs.getString( "obj" ) );
            if ( !( object.equals( "" ) ) )
            {
               isRNNurse = true;
            }
         }
      }
      catch ( Exception e )
      {
         miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.isUserANurseRN()", "Error loading the administration schedule." );
         miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.isUserANurseRN()", e.getMessage(), e.getStackTrace() );
      }

      return isRNNurse;
   }
   /* is user a Nurse (RN) */

   /* Does student have current active IEP */
   public static boolean StudentHasActiveIEP( PCLDataLink dlink, String district, String sidno, Date selectedDate, secAdd sa )
   {
      boolean hasActiveIEP = false;

      try
      {
         // Student IEP
         isSped checkIEP = new isSped( selectedDate, dlink.getConnection(), sidno );
         // Any exception, including one from building isSped, is logged and reported as no active
         // IEP.
         hasActiveIEP = checkIEP.isIEPCurrent( sidno );
      }
      catch ( Exception e )
      {
         miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.StudentHasActiveIEP()", "Error loading the administration schedule." );
         miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.StudentHasActiveIEP()", e.getMessage(), e.getStackTrace() );
      }

      return hasActiveIEP;
   }
   /* Does student have current active IEP */   
   
   /**
    * Flags a consultation as needed when the user is an RN nurse and the
    * student has a current IEP on the selected date.
    */
   public static PamsData checkForNeededConsultation( Connection con, HashMap<String, Object> params, secAdd sa )
   {
      // build table to hold the return of this query.
      PamsData result = new PamsData();
      Vector<String> header = new Vector<String>();
      // set the header...
      header.addElement( "result" );
      header.addElement( "message" );
      result.set_HEADER( header );

      // set the rows for the table.
      Vector data = new Vector();

      String AutoSelectConsult = "";
      String ErrorString = "";
      
      SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );      
      
      try
      {
         // get an instance of the data access link...
         PCLDataLink dlink = new PCLDataLink( con );

         String Year = StringUtil.scrub((String) params.get( "Year" ));
         String District = StringUtil.scrub((String) params.get( "District" ));
         String Sidno = StringUtil.scrub((String) params.get( "Sidno" ));
         String selectedDate = StringUtil.scrub((String) params.get( "SelectedDate" ));
         
         boolean RNNurseUser = isUserANurseRN( dlink, Year, District, sa );
         Date testIEPDate = new Date();
         try
         {
            // An unparsable SelectedDate falls back to today. The default lenient parsing rolls
            // out-of-range fields over instead of failing.
            testIEPDate = sdf.parse( selectedDate );
         }
         catch ( Exception e )
         {
            testIEPDate = new Date();
         }
         boolean hasActiveIEP = StudentHasActiveIEP( dlink, District, Sidno, testIEPDate, sa );
         // A consultation is flagged only when both checks pass. Any failure inside either check
         // counts as false.
         if ( RNNurseUser && hasActiveIEP )
         {
            AutoSelectConsult = "true";
         }
         else
         {
            miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.checkForNeededConsultation()", 
                  " not current iep   RNNurseUser: " + RNNurseUser + "   hasActiveIEP: " + hasActiveIEP );
         }
      }
      catch ( Exception e )
      {
         ErrorString = "e002587 " + e.getMessage();
         miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.checkForNeededConsultation()", "Error thrown during the check for needed consultation." );
         miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.checkForNeededConsultation()", e.getMessage(), e.getStackTrace() );
      }

      Vector row = new Vector();

      // The first column is "needed" or empty, never "false". The second column is empty unless an
      // exception was caught.
      if ( AutoSelectConsult.equals( "" ) )
      {
         row.addElement( "" );
      }
      else
      {
         row.addElement( "needed" );
      }
      row.addElement( ErrorString );

      data.addElement( row );

      // add rows to table...
      result.set_ROWS( data );

      return result;
   }
   
   public static PamsData FinishBuildingPrescriptionReceipt( Connection con, HashMap< String, Object > params, secAdd sa )
   {
      PamsData result = new PamsData();
      // Each row always gets exactly two entries, the formatted date and then the homeroom text.
      Vector<String> header = new Vector<String>();
      header.addElement("TodaysDate");
      header.addElement("Homeroom");
      
      result.set_HEADER( header );

      // set the rows for the table.
      Vector data = new Vector();
      
      SimpleDateFormat sdf = new SimpleDateFormat();
      // Month names follow the default locale.
      String dateformat = "MMM dd, yyyy";    
      sdf.applyPattern(dateformat);
      
      GregorianCalendar today = new GregorianCalendar();
      today.setTime( new Date() );
      String todaysDate = sdf.format( today.getTime() );
      
      Vector row = new Vector();
      row.addElement( todaysDate );
      
      String Year = StringUtil.scrub( (String) params.get( "Year" ) );
      String District = StringUtil.scrub( (String) params.get( "District" ) );
      String sidno = StringUtil.scrub( (String) params.get( "Sidno" ) );

      try
      {
         String homeroom = "Not Assigned";
         PCLDataLink dlink = new PCLDataLink( con );
           
         // Only rows with no stldate count. If several match, only the first row's homeroom is
         // used.
         String sql = 
            " SELECT stlname, stfname, stmidname, sthomeroom, stgrade, stschool FROM stu0001 WHERE styear = ? " +
               "and stdistrict = ? AND stsidno = ? " +
               "AND stldate is null ";
         PreparedStatement ps = prepare( con, sql, Year, District, sidno );
         ResultSet rs = ps.executeQuery();
         if ( rs.next() )
         {
            // Get homeroom For 1st Student Found for us to use...
            homeroom = StringUtil.scrub( rs.getString( "sthomeroom" ) );

            // A blank homeroom or the literal text "null" is shown as "Not Assigned".
            if ( ( homeroom == null ) || homeroom.equals("") || homeroom.equals( "null" ) )
            {
               homeroom = "Not Assigned";
            }
            
            row.addElement( homeroom );
         }
         else
         {
            // If nothing was found, set homeroom to 'Not Assigned'
            row.addElement( homeroom );
         }
      }
      catch( Exception e )
      {
         // On a database error, the homeroom column becomes "N/A", so the row always has two
         // entries to match the header.
         row.addElement( "N/A" );
         miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.FinishBuildingPrescriptionReceipt()", "Error trying to build Medication System's main table." );
         miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.FinishBuildingPrescriptionReceipt()", e.getMessage(), e.getStackTrace() );
      }

 
      data.addElement( row );
      
      result.set_ROWS( data );

 
      return result;
   }

   private static PamsData SaveNewOTCMed(Connection con, HashMap<String, Object> params, secAdd sa)
   {
      // build table to hold the return of this query.
      PamsData result = new PamsData();
      Vector<String> header = new Vector<String>();
      // set the header...
      header.addElement("result");
      header.addElement("message");
      result.set_HEADER(header);

      String ErrorString = "";

      // set the rows for the table.
      Vector data = new Vector();

      try
      {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date());

        // get an instance of the data access link...
        PCLDataLink dlink = new PCLDataLink(con);

        String NurseName = StringUtil.scrub(sa.getLastName()) + ", " + StringUtil.scrub(sa.getFirstName());
        String NurseID = StringUtil.scrub(sa.getStaffID());        
        String District = StringUtil.scrub((String) params.get("District"));
        String medicationName = StringUtil.scrub((String) params.get("NewOTCMed"));

        String query = 
          "insert into prescription (prdistrict, prname, prdateprescribed, prmedexpirationdate, prreceiveddate, prbegindate, prexpirationdate, prloggingnurse, prwitnessedbynurse, prreceivingnurse, prcreatedate, prcreatewho) " +
          "values (?, ?, " +
          "?, ?, ?, ?, ?, " +
          "?, ?, ?, " +
          "?, ?)";
        // Twelve values in column order. All five date columns get today as yyyy-MM-dd. The same
        // nurse name fills the logging, witnessing and receiving nurse. prcreatedate is written in
        // Date.toString() form.
        PreparedStatement ps = prepare(con, query, District, medicationName,
          today, today, today, today, today,
          NurseName, NurseName, NurseName,
          new Date().toString(), NurseID);
        ps.executeUpdate();
        ps.close();
      }
      catch (Exception e)
      {
        ErrorString = "Error thrown during the New OTC Medication save: " + e.getMessage();
        miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.SaveNewOTCMed()", e.getMessage(), e.getStackTrace());
      }

      Vector row = new Vector();

      // Any caught exception gives "failed" and its message. Otherwise "success" with an empty
      // message.
      if (!ErrorString.equals(""))
      {

        row.addElement("failed");
      }
      else
      {
        row.addElement("success");
      }
      row.addElement(ErrorString);

      data.addElement(row);

      // add rows to table...
      result.set_ROWS(data);

      return result;
   }
   
   private static PamsData AddMoreToActiveAction(Connection con, HashMap<String, Object> params, secAdd sa)
   {
     // build table to hold the return of this query.
     PamsData result = new PamsData();
     Vector<String> header = new Vector<String>();
     // set the header...
     header.addElement("result");
     header.addElement("message");
     result.set_HEADER(header);

     String ErrorString = "";

     // set the rows for the table.
     Vector data = new Vector();     
     
    try
    {
     // get an instance of the data access link...
     PCLDataLink dlink = new PCLDataLink(con);
       
     String prRecnum = StringUtil.scrub((String) params.get("prrecnum"));
     String toAddQty = StringUtil.scrub((String) params.get("QtyToAddMoreToActive"));      

     String query =
       "select prname, prqtyreceived from prescription where recnum = ?";

     PreparedStatement ps = prepare( con, query, prRecnum );
     ResultSet rs = ps.executeQuery();
     if ( rs.next() )
     {   
       String prqtyreceived = StringUtil.scrub(rs.getString( "prqtyreceived" ));
       double received = 0.0;
       // An empty or "0" stored quantity is taken as 0 without parsing.
       if ( !prqtyreceived.equals("0") && !prqtyreceived.equals("") )
       {
         received = Double.parseDouble(prqtyreceived);
       }
       if( toAddQty.equals("") )
       {
         toAddQty = "0";
       }
       // A non-numeric quantity throws here and is reported as e002589. An empty one was turned
       // into 0 above.
       double addition = Double.parseDouble(toAddQty);
       double total = received + addition;
       
       String updateQ =  
         "update prescription set prqtyreceived = ? where recnum = ?";
       // The total is written back in double form, so a received "5" plus an addition of "3" is
       // stored as "8.0".
       PreparedStatement ups = prepare(con, updateQ, String.valueOf(total), prRecnum);
       ups.executeUpdate();
       ups.close();
     }
     else
     {
       // No prescription with that recnum means nothing is updated.
       ErrorString = "e002588";
     }
   }
   catch (Exception e)
   {
     ErrorString = "e002589 " + e.getMessage();
     miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.SavePrescriptionRecord()", e.getMessage(), e.getStackTrace());
   }

   Vector row = new Vector();

   if (!ErrorString.equals(""))
   {

     row.addElement("failed");
   }
   else
   {
     row.addElement("success");
   }
   row.addElement(ErrorString);

   data.addElement(row);

   // add rows to table...
   result.set_ROWS(data);

   return result;
 }   
      
 /**
  * Returns the quantity received minus the quantity administered for the
  * matching prescriptions within the given school year.
  */
 public static String getQtyRemaining(PCLDataLink dlink, secAdd sa, String Year, String District, String prSidno, String prName, String adminQty, String Dosage, String Route, String DrugType)
 {
   if (getDebug())
   {
     miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " getQtyRemaining");
   }

   double startqty = 0.0;
   double usedqty = 0.0;

   Vector temp = BuildYearStartEndDates(Year);
   // Element 0 is used as the start bound and element 1 as the end bound on prbegindate and
   // pladministered.
   String StartDate = StringUtil.scrub( (String) temp.elementAt( 0 ) );
   String EndDate = StringUtil.scrub( (String) temp.elementAt( 1 ) );

   String sql =  
     " SELECT sum(prqtyreceived) as startqty " + " FROM prescription " + "WHERE prsidno = ? " +
       "AND prname = ? and prdistrict = ? AND (prbegindate >= ? " +
       "AND prbegindate <= ?) " + "and prdosage = ? and prdosageqty = ? " +
       "and prroute = ? and prdrugtype = ? ";
   
   if ( getDebug() )
   {
     miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic", sql );
   }

   try
   {
     PreparedStatement ps = prepare( dlink.getConnection(), sql, prSidno, prName, District, StartDate, EndDate,
       adminQty, Dosage, Route, DrugType );
     ResultSet rs = ps.executeQuery();
     if ( rs.next() )
     {
       String line = rs.getString( "startqty" );
       // sum() yields null when no prescription matches, which is treated as 0 received.
       if ( ( line == null ) || ( line.equals( "" ) ) )
       {
         line = "0";
       }

       startqty = Double.parseDouble( line );
     }
   }
   catch ( Exception e )
   {
     miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", "error at getQtyRemaining(" + sql + ") " + e.toString() );
     miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", e.getMessage(), e.getStackTrace() );
   }

   sql = 
     " SELECT sum(pldosage) as usedqty " + " FROM prescriptionlog " +
       " WHERE plprescriptionid in (SELECT prprescriptionID FROM prescription WHERE prsidno = ? " +
       "AND prname = ? and prdistrict = ? AND (prbegindate >= ? " +
       "AND prbegindate <= ?) " + "and prdosage = ? and prdosageqty = ? " + 
       "and prroute = ? and prdrugtype = ?) and plsidno = ? " + 
       "AND (pladministered >= ? AND pladministered <= ?) " +
       "and pldistrict = ?";

   if ( getDebug() )
   {
     miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic", sql );
   }

   try
   {
     // Thirteen values in placeholder order. prSidno, StartDate, EndDate and District are bound
     // twice, once in the subquery and once on the log rows. Both queries must filter
     // prescriptions the same way, or the used quantity will not match the received one.
     PreparedStatement ps = prepare( dlink.getConnection(), sql, prSidno, prName, District, StartDate, EndDate,
       adminQty, Dosage, Route, DrugType, prSidno, StartDate, EndDate, District );
     ResultSet rs = ps.executeQuery();
     if ( rs.next() )
     {
       String line = rs.getString("usedqty");
       // No matching log rows gives a null sum, treated as 0 used.
       if ((line == null) || (line.equals("")))
       {
         line = "0";
       }
       usedqty = Double.parseDouble(line);
     }
   }
   catch ( SQLException sqle )
   {
    miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", "error at getQtyRemaining(" + sql + ") " + sqle.toString() );
     miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", sqle.getMessage(), sqle.getStackTrace() );
   }
   catch (Exception e)
   {
     // do nothing...
   }

   if (getDebug())
   {
     miscLogFile.log( sa.getUserName(), "heMedicationSystemLogic", " this is the total on hand: " + startqty + " - " + usedqty + " = " + (startqty - usedqty) );
   }

   // Nothing clamps the result, so it goes negative when more was logged than received. For
   // example, 30 received and 12 logged returns "18.0".
   return String.valueOf(startqty - usedqty);
 }
 /**
  * Returns the quantity received minus the quantity administered for the
  * prescription with the given script UUID.
  */
 public static String getQtyRemaining(PCLDataLink dlink, secAdd sa, String Year, String District, String prSidno, String ScriptUUID )
 {
   double startqty = 0.0;
   double usedqty = 0.0;
   
   // Declared outside the try so the catch can log whichever query failed.
   String sql = "";
    
   try
   {
     sql = 
       "SELECT sum(prqtyreceived) as startqty FROM prescription WHERE prdistrict = ? and prsidno = ? and prscriptuuid = ?";
     
     // Matches by script UUID alone, with no school-year range. A failure in either query leaves
     // that side at 0.
     PreparedStatement ps = prepare( dlink.getConnection(), sql, District, prSidno, ScriptUUID );
     ResultSet rs = ps.executeQuery();
     if ( rs.next() )
     {       
       String line = rs.getString( "startqty" );
       if ( ( line == null ) || ( line.equals( "" ) ) )
       {
         line = "0";
       }
       
       startqty = Double.parseDouble( line );
     }
   }
   catch ( Exception e )
   {
     miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", "error at getQtyRemaining(" + sql + ")" );
     miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", e.getMessage(), e.getStackTrace() );
   }  
  
   try
   {
     sql = 
       " SELECT sum(pldosage) as usedqty FROM prescriptionlog WHERE pldistrict = ? and plsidno = ? and plscriptuuid = ?";
  
     PreparedStatement ps = prepare( dlink.getConnection(), sql, District, prSidno, ScriptUUID );
     ResultSet rs = ps.executeQuery();
     if ( rs.next() )
     {
       String line = rs.getString("usedqty");
       if ((line == null) || (line.equals("")))
       {
         line = "0";
       }
       usedqty = Double.parseDouble(line);
     }
   }
   catch ( Exception e )
   {
     miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", "error at getQtyRemaining(" + sql + ")" );
     miscLogFile.logStackTrace( sa.getUserName(), "heMedicationSystemLogic.getQtyRemaining()", e.getMessage(), e.getStackTrace() );
   }
   
   return String.valueOf(startqty - usedqty);
   
  }

  /**
   * Binds every value as a string, in order, to the placeholders 1 to n. The caller must pass
   * exactly as many values as the finished SQL has "?" marks, and must close the statement.
   */
  private static PreparedStatement prepare( Connection con, String sql, String... values ) throws SQLException
  {
    PreparedStatement ps = con.prepareStatement( sql );
    for ( int i = 0; i < values.length; i++ )
    {
      // JDBC parameter indexes start at 1.
      ps.setString( i + 1, values[i] );
    }
    return ps;
  }


}
