/*
 * Exports student and staff account rows from the school database into two CSV files, one for each
 * group. makeCalls dispatches to startCron. startCron reads the district's 'adexport' web options,
 * settles the output folder and the schools to skip, fetches the current year and the sponsor
 * schools, and turns those schools into a quoted IN list. That list drives one sponsor query,
 * whose per-school OU and template values are shared by exportStudentInfo and exportTeacherInfo.
 * Each of those builds rows of strings in a fixed header order and hands them to exportVector,
 * which writes a header line and the rows to the export path joined with the file name.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no fields; every method gets its connection and settings as arguments, so one instance can
 * run several exports in turn.
 */
public class ADExportLogic
{
  public ADExportLogic()
  {
  }
  
  /**
   * Only a 'methodCall' value of "startCron", after trimming, starts the export. Any other value,
   * a missing key or a null value returns without doing anything.
   */
  public void makeCalls( HashMap param, PCLDataLink dlink ) throws Exception
  {
	System.out.println("INSIDE OF ADExportLogic - version:  02.13.17.1");

    String methodCallS = "";
    
    if ( param.containsKey( "methodCall" ) )
    {
      methodCallS = ( String )param.get( "methodCall" );
    }
    methodCallS          = ( methodCallS == null )  ? "" : methodCallS.trim();
    
    if ( methodCallS.equals( "startCron" ) )
    {
      startCron( param, dlink );
    }
  }

  /**
   * Runs the whole export for the district named in inHM. Errors are printed and swallowed at each
   * step, so the method returns normally on any Exception and callers cannot tell from it whether
   * files were written.
   */
  public void startCron( HashMap inHM, PCLDataLink indlink )
  {
    try
    {
      PCLDataLink dlink      = indlink;

      boolean debugBool      = false;

      Vector schoolsInfoV    = new Vector( 1, 1 );
      String yearS           = "";
      // Both values come from the caller's map and are scrubbed first; later checks compare them
      // with the empty string.
      String districtS       = StringUtil.scrub( ( String )inHM.get( "district" ) );
      String defpathS        = StringUtil.scrub( ( String )inHM.get( "defpath" ) );
      String deffolderS      = "activedir";
      String schinlistS      = "";
      String exportpathS     = "";
      String skipSchoolsS    = "";
      
      try
      {
        // A non-empty default path is made to end in a slash and to name the activedir folder. For
        // example, "/data" becomes "/data/activedir/", while "/data/activedir" only gains the
        // slash. The contains test matches anywhere in the path, not only in the last folder.
        if ( ! defpathS.equals( "" ) )
        {
          if ( !defpathS.endsWith( "/" ) )
          {
            defpathS = defpathS + "/";
          }
          if ( ! defpathS.contains(deffolderS ) )
          {
            defpathS = defpathS + deffolderS + "/";
          }
        }
	  }
      catch( Exception e )
      {
    	e.printStackTrace();
	  }
            
      // Fixed output names; exportVector places them directly after the chosen export path.
      String studentsFilenameS     = "Daily Import Students.csv";
      String teachersFilenameS     = "Daily Import Teachers.csv";

      // Options are read per district. Without at least one 'adexport' option row the method
      // returns below and no file is written, even if defpath was given.
      HashMap optsHM         = getWebOptionValues( districtS, indlink );
      
      if ( optsHM == null )
      {
        optsHM = new HashMap();
      }
      if ( optsHM.isEmpty() || optsHM.size() < 1 )
      {
        return;
      }
      try
      {
        if ( optsHM.containsKey( "exportpath" ) )
        {
          exportpathS = StringUtil.scrub( ( String )optsHM.get( "exportpath" ) );
        }
	  }
	  catch( Exception e )
	  {
		e.printStackTrace();
	  }
      // A non-empty exportpath option replaces the default path exactly as stored. exportVector
      // joins path and file name with no separator, so the option value needs its own trailing
      // slash, unlike defpath, which was normalized above.
      if ( exportpathS.equals( "" ) )
      {
    	exportpathS = defpathS;
      }
            
      try
      {
        // skipschools is reformatted by StringUtil.formatCSV. The membership test in the school
        // loop looks for each school wrapped in single quotes, so only quoted entries in this
        // string can ever match.
        if ( optsHM.containsKey( "skipschools" ) )
        {
          skipSchoolsS = StringUtil.formatCSV( StringUtil.scrub( ( String )optsHM.get( "skipschools" ) ) );
        }
	  }
	  catch( Exception e )
	  {
		e.printStackTrace();
	  }
	  // if there is some (a csv list) skipschools items, add a comma
	  if ( ! skipSchoolsS.equals( "" ) )
	  {
		skipSchoolsS = skipSchoolsS + ",";
	  }
	  // and then add 700 (the district level) to the list, we never export
	  // district level records
	  skipSchoolsS = skipSchoolsS + "'700'";
	  System.out.println( "*** AD Export:  skipping schools (CAN BE EMPTY):  (" + skipSchoolsS + ")" );

      // The year is bound into every query below. An empty year does not stop the method here; no
      // file is written and the run ends with the 'Year not set' message.
      yearS = StringUtil.scrub( getDate( dlink ) );

      System.out.println();
      System.out.println( "schoolYearS is:  " + yearS );
      System.out.println();
      
      // get list of schools from the sponsor table
      schoolsInfoV = getSchools( yearS, districtS, debugBool, dlink );

      // log if we don't find any schools
      if ( schoolsInfoV == null || schoolsInfoV.size() < 1 )
      {
        System.out.println( "" );
        System.out.println( "**********************************************" );
        System.out.println( "PROGRAM WAS UNABLE TO READ ANY SCHOOL FROM THE" );
        System.out.println( "SPONSOR FILE, UNABLE TO RUN THIS PROGRAM" );
        System.out.println( "**********************************************" );
        System.out.println( "" );
      }

      // build string of schools in search string format:  'xxx','yyy','zzz'
      try
      {
        // Each entry is cut at its first space, so a value such as "101 North" yields "101". It is
        // then kept unless it appears quoted in skipSchoolsS. With skipSchoolsS "'101','700'" and
        // schools 101 and 205, the list becomes "'205'".
        for ( int tI = 0; tI < schoolsInfoV.size(); tI++ )
        {
          String selschS            = StringUtil.scrub( schoolsInfoV.elementAt( tI ).toString() );

          if ( ! selschS.equals( "" ) )
          {
        	try
        	{
              int spclocI         = selschS.indexOf( " ", 0 );
        	  // have to make sure the value is valid, it might not
        	  // be valid if not found, don't alter value if not found
              if ( spclocI > -1 )
              {
                selschS           = selschS.substring( 0, spclocI );
              }
			}
          	catch( Exception extschnum )
          	{
              System.out.println( "" );
              System.out.println( "exception extschnum is:  " + extschnum.toString() );
	          System.out.println( "was trying to extract school num from description" );
              System.out.println( "" );
	        }
            selschS               = ( selschS == null ) ? "" : selschS.trim();

            // valid schools are NOT skipped in the file
            if ( ! selschS.equals( "" ) )
            {
              if ( ! skipSchoolsS.contains( "'" + selschS + "'" ) )
              {
                if ( ! schinlistS.equals( "" ) )
                {
                  schinlistS += ",'" + selschS + "'";
                }
                else
                {
                  schinlistS = "'" + selschS + "'";
                }
              }
            }
          }
        }
        System.out.println( "AD Export:  schinlistS is:  (" + schinlistS + ")" );

        // Fetched once, before both exports, so students and staff share the same per-school OU
        // and template lookup. It also runs when schinlistS is empty; any query error is caught
        // inside and an empty map comes back.
        HashMap sponsorHM      = getADSponsorInformation( dlink, yearS, districtS, schinlistS );

        // This if has no braces and guards the try block below, so files are written only when
        // year, district and school list are all set. Students are written first. Each export
        // method catches its own errors, so a failure in the student file does not keep the
        // teacher file from being written.
        if ( ! yearS.equals( "" ) && ! districtS.equals( "" ) && ! schinlistS.equals( "" ) )
        try
        {
          System.out.println( "processing the AD 'students' data...students.csv" );
          exportStudentInfo( studentsFilenameS, yearS, districtS, schinlistS, dlink, exportpathS, sponsorHM );

          System.out.println( "processing the AD 'teachers' data...teachers.csv" );
          exportTeacherInfo( teachersFilenameS, yearS, districtS, schinlistS, dlink, exportpathS, sponsorHM );
        }
        catch( Exception e )
        {
          e.printStackTrace();
        }
      }
      catch( Exception testschools )
      {
        System.out.println( "" );
        System.out.println( "PROBLEM TESTING FOR SELECTED SCHOOLS, exception testschools is:  " + testschools.toString() );
        testschools.printStackTrace();
        System.out.println( "" );
        return;
      }

      // if any of the values are not set, inform the user

      String errmsgS         = "";

      // Runs after any export attempt and only reports which input was missing, since the guard
      // above already skipped both files in that case.
      if ( yearS.equals( "" ) )
      {
        errmsgS += "\n- Year not set";
      }
      if ( districtS.equals( "" ) )
      {
        errmsgS += "\n- District not set";
      }
      if ( schinlistS.equals( "" ) )
      {
        errmsgS += "\n- No school(s) to process set";
      }
      if ( ! errmsgS.equals( "" ) )
      {
        System.out.println( "" );
        errmsgS              = "AD EXPORT:  INVALID INPUT FOUND SCREEN:\n" + errmsgS;

        errmsgS              = errmsgS + "\n\n" + "NO FILES CAN BE GENERATED\n";
        System.out.println( errmsgS );

        System.out.println( "" );

        return;
      }
    }
    catch( Exception startdayEx )
    {
      startdayEx.printStackTrace();
    }
  }

  /**
   * Asks getCurrYear for the current year over the link's connection and returns it scrubbed. Any
   * failure is printed and yields "", which startCron treats as an unset year.
   */
  private String getDate( PCLDataLink dlink )
  {
    String year          = "";
    try
    {
      // retrieve the current year
      getCurrYear gy          = new getCurrYear( dlink.getConnection() );
      year = StringUtil.scrub( gy.getDate() );
      gy = null;
    }
    catch( Exception getcurryr )
    {
    	getcurryr.printStackTrace();
    }
    return year;
  }

  /**
   * Returns the distinct sponsor school numbers for the year and district, each left-padded with
   * zeros to three characters, in query order. The query leaves out rows whose school is null,
   * empty or '000'. Every failure path returns an empty vector rather than null, so the caller can
   * test the size alone.
   */
  private Vector getSchools( String schoolYearS, String schoolDistrictS, boolean debugBool, PCLDataLink dlink )
  {
    Vector schV          = new Vector( 1, 1 );

    try
    {
      // Null inputs become "", so setString binds an empty value instead of null.
      schoolYearS        = ( schoolYearS == null )       ? "" : schoolYearS.trim();
      schoolDistrictS    = ( schoolDistrictS == null )   ? "" : schoolDistrictS.trim();

      String queryS      = "SELECT DISTINCT spschool from sponsor WHERE spyear = ? " +
                           "AND spdistrict = ? AND (spschool IS NOT NULL AND spschool <> '' AND spschool <> '000') ORDER BY spschool";

      ResultSet sRS        = null;
      PreparedStatement sPS  = dlink.prepareStatement( queryS, false );

      sPS.setString( 1, schoolYearS );
      sPS.setString( 2, schoolDistrictS );
      
      try
      {
        if ( debugBool )
        {
          System.out.println( "query to get schools is:  " + sPS.toString() );
        }

        sRS              = sPS.executeQuery();
      }
      catch( Exception e )
      {
    	// On a query failure both handles are closed, each in its own empty catch so that one
    	// failure cannot skip the other, and the empty vector is returned.
    	e.printStackTrace();
    	
        try
        {
          sRS.close();
          sRS            = null;
        }
        catch( Exception e1 )
        {}
        
        try
        {
          sPS.close();
          sPS            = null;
        }
        catch( Exception e1 )
        {}
        return schV;
      }

      try
      {
        if ( sRS != null )
        {
          String schnoS    = "";

          // load all the schools into a vector
          while ( sRS.next() )
          {
            schnoS  = StringUtil.scrub( sRS.getString( "spschool" ) );

            if ( ! schnoS.equals( "" ) )
            {
              // add leading zeros to the school number
              while ( schnoS.length() < 3 )
              {
                schnoS      = "0" + schnoS;
              }
              if ( ! schV.contains( schnoS ) )
              {
                schV.addElement( schnoS );
              }
            }
          }
        }
        else
        {
          schV         = new Vector( 1,1 );
        }
      }
      catch( Exception e )
      {
    	e.printStackTrace();
        
        schV           = new Vector( 1,1 );
      }

      // Closing happens after the read whether or not it succeeded. Errors on close are ignored,
      // so the collected schools are still returned.
      try
      {
        sRS.close();
        sRS            = null;
      }
      catch( Exception e )
      {}

      try
      {
        sPS.close();
        sPS            = null;
      }
      catch( Exception e )
      {}
    }
    catch( Exception e )
    {
      e.printStackTrace();
      
      schV               = new Vector( 1,1 );
    }

    return schV;
  }

  /**
   * Maps each scrubbed spschool value to a four-element vector: student OU, student template,
   * staff OU and staff template, at indexes 0 to 3, which the export methods read by position. The
   * school list is placed into the query text itself, while year and district are bound. A school
   * found in several sponsor rows keeps the values of the last row returned. Failures are printed
   * and leave whatever was gathered so far.
   */
  private HashMap getADSponsorInformation( PCLDataLink dlink, String inyrS, String indistS, String inschlistS )
  {
    HashMap schHM        = new HashMap();
    try
    {
      PreparedStatement ps   = null;
      ResultSet sprs       = null;
      String queryS        = "SELECT DISTINCT spschool,spstudentadou,spstudentadtemplate," +
                             "spstaffadou, spstaffadtemplate FROM sponsor " +
                             "WHERE spyear = ? AND spdistrict = ? " +
                             "AND spschool IN (" + inschlistS + ") ORDER BY spschool";

      ps                   = dlink.prepareStatement( queryS, false );
      ps.setString( 1, inyrS );
      ps.setString( 2, indistS );
      System.out.println( "query to get sponsor information:  " + ps.toString() );

      sprs                 = ps.executeQuery();

      if ( sprs != null )
      {
        while ( sprs.next() )
        {
          String schS               = StringUtil.scrub( sprs.getString( "spschool" ) );
            String stuouS = StringUtil.scrub(sprs.getString("spstudentadou"));
            String stutemplateS = StringUtil.scrub(sprs.getString("spstudentadtemplate"));
            String teaouS = StringUtil.scrub(sprs.getString("spstaffadou"));
            String teatemplateS = StringUtil.scrub(sprs.getString("spstaffadtemplate"));

            Vector infoV = new Vector(1, 1);
            infoV.addElement(stuouS);
            infoV.addElement(stutemplateS);
            infoV.addElement(teaouS);
            infoV.addElement(teatemplateS);

            // Storing a clone keeps each map entry apart from infoV, which is dropped right after.
            schHM.put(schS, (Vector) infoV.clone());

            infoV = null;
        }
      }
      else
      {
        System.out.println( "in method 'getADSponsorInformation'" );
        System.out.println( "Unable to access the sponsor records" );
      }

      try
      {
        sprs.close();
        sprs = null;
      }
      catch( Exception e){}

      try
      {
        ps.close();
        ps = null;
      }
      catch( Exception e ){}
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
    return schHM;
  }

  /**
   * Builds the student CSV rows for the selected schools and writes them through exportVector. The
   * query keeps students whose grade is not '-1' and whose leave date is null or later than the
   * later of today and the clstart of a cltype '10' calendar row for that school or for school
   * '700'. Rows are ordered by school, then student number, then newest entry and leave dates
   * first. Both the per-school sponsor caching and the first-row-per-student rule depend on that
   * order.
   */
  private void exportStudentInfo( String inoutfileS, String yearS, String distS, String schlistS, PCLDataLink dlink, String pathS, HashMap sponsorHM )
  {
    try
    {
      Vector stusV      = new Vector( 1, 1 );
      getDistNum( "sampledistrict" );

      try
      {
        String selS        = "SELECT distinct stschool,stdistrict, stsidno, stfname,stmidname, " +
                             "stlname,stedate,stldate,stbirthdate FROM stu0001 WHERE styear = ? AND stdistrict = ? ";
        // schlistS is spliced into the SQL as an IN list, so it must already hold quoted values
        // such as "'101','205'". Year and district are the only bound parameters, at positions 1
        // and 2.
        if ( ! schlistS.equals("") )
        {
          selS += " AND stschool in (" + schlistS + ") ";
        }
        selS+="and stgrade <> '-1'  and (stldate is null or stldate > case when current_date >= (select clstart  from calendar where clyear=styear and " +
        		"cldistrict=stdistrict  and (clschool=stschool or clschool='700')  and cltype='10' limit 1) then current_date else (select clstart from calendar  " +
        		"where clyear=styear and cldistrict=stdistrict and (clschool=stschool or clschool='700') and cltype='10' limit 1) end) order by stschool,stsidno,stedate desc, stldate desc";
        PreparedStatement sPS = dlink.prepareStatement( selS );
        sPS.setString( 1, yearS );
        sPS.setString( 2, distS );

        System.out.println( "AD EXPORT==>QUERY TO GET STUDENT INFO...is:  " + sPS.toString() );

        String lastschS      = "";
        Vector usedV         = new Vector( 1, 1 );
        String schstuOuS     = "";
        String schstuTemplateS     = "";


        // Header order fixes the column order. The loop below adds one value per header in this
        // sequence, and exportVector reads row values by header index, so a new header needs a
        // matching branch.
        String[] headers     = { "givenName","Initials", "sn", "samAccountName", "userPrincipalName",
        		                 "password", "mailNickName", "department", "employeeid"
        		 , "OUName","templateName"};

        // generate a vector of columns that require double quotes around the value in the
        // exported CSV file, start with a '0' base
        Vector dblquotecolsV       = new Vector( 1, 1 );
        // Here indexes 8 and 9 are employeeid and OUName. Those values are wrapped in double
        // quotes and keep their commas; all other columns have their commas removed.
        dblquotecolsV.addElement( 8 );
        dblquotecolsV.addElement( 9 );
       	// Used only for the district '049' password; for example, a birth date of 3 January 2010
       	// gives "01032010".
       	SimpleDateFormat sdf= new SimpleDateFormat("MMddyyyy");

        ResultSet rs       = sPS.executeQuery();

        while ( rs.next() )
        {
          String schS      = StringUtil.scrub( rs.getString( "stschool" ) );

          // build the template name and ou from the sponsor information
          // for this school, only when the school changed
          try
          {
            // Sponsor values are looked up only when the school changes, which relies on the query
            // ordering rows by school.
            if ( ! schS.equals( lastschS ) )
            {
              Vector schinfoV = ( Vector )sponsorHM.get( schS );
              schstuOuS = schinfoV.elementAt( 0 ).toString();
              schstuTemplateS = schinfoV.elementAt( 1 ).toString();
              schinfoV = null;
            }
          }
          catch( Exception e )
          {
        	e.printStackTrace();
		  }

          lastschS       = schS;

          String sidnoS  = StringUtil.scrub( rs.getString( "stsidno" ) );
          // Numeric student numbers are reduced to their integer form, so "00012345" becomes
          // "12345". Values that do not parse, or are too long for an int, stay as they are. This
          // value feeds the duplicate check, the account names, the password and employeeid.
          if(sidnoS.length()>0) {
        	  try {
        		  int tempSidno = Integer.parseInt(sidnoS);
        		  sidnoS=tempSidno+"";
        	  }
        	  catch( Exception e ){}
          }
          // the query can return more than one row per student,
          // only the first one is exported
          if ( usedV.contains( sidnoS ) )
          {
            continue;
          }

          // usedV spans all schools, so a student listed at two schools is exported once, under
          // the school that sorts first.
          usedV.addElement( sidnoS );
          Vector colsV   = new Vector( 1, 1 );

          String lnameS  = StringUtil.scrub( rs.getString( "stlname" ) );
          String fnameS  = StringUtil.scrub( rs.getString( "stfname" ) );
          String mnameS  = StringUtil.scrub( rs.getString( "stmidname" ) );

          
          for ( int h = 0; h < headers.length; h++ )
          {
            String hS= headers[h];
            
            if ( hS.equals( "givenName" ) )
            {
              colsV.addElement( fnameS );
            }
            else if ( hS.equals( "Initials" ) )
            {
          	  String midnameS = mnameS;
          	  try
          	  {
          	    if ( ! midnameS.equals("") )
          	    {
          	      midnameS = midnameS.substring( 0, 1 );
          	    }
          	  }
          	  catch( Exception e )
          	  {
        		e.printStackTrace();
          	  }
              colsV.addElement( midnameS );
            }
            else if ( hS.equals( "sn" ) )
            {
              colsV.addElement( lnameS );
            }
            else if ( hS.equals( "samAccountName" ) )
            {
          	  // The account name is the first letters of the first, middle and last names followed
          	  // by the last four characters of the student number. For example, first "Ab", middle
          	  // "Cd", last "Ef" and number "123456" give "ACE3456". An empty part is skipped, and
          	  // a number shorter than four characters is used whole.
          	  String accntnameS = "";
          	  try
          	  {
          	    if ( ! fnameS.equals("") )
          	    {
          	      accntnameS += fnameS.substring( 0, 1 );
          	    }
          	    if ( ! mnameS.equals("") )
          	    {
          	      accntnameS += mnameS.substring( 0, 1 );
          	    }
          	    if ( ! lnameS.equals( "" ) )
          	    {
          	      accntnameS += lnameS.substring( 0, 1 );
          	    }
          	    if ( ! sidnoS.equals( "" ) )
          	    {
            	  accntnameS += sidnoS.substring( Math.max( 0, sidnoS.length() - 4 ), sidnoS.length() );
          	    }
          	  }
          	  catch( Exception e )
          	  {
          		e.printStackTrace();
          	  }
              colsV.addElement( accntnameS );
            }
            else if ( hS.equals( "userPrincipalName" ) )
            {
          	  // Built the same way as samAccountName, so both columns hold the same value; no
          	  // domain suffix is added.
          	  String princnameS = "";
          	  try
          	  {
          	    if ( ! fnameS.equals("") )
          	    {
          	      princnameS += fnameS.substring( 0, 1 );
          	    }
          	    if ( ! mnameS.equals("") )
          	    {
          	      princnameS += mnameS.substring( 0, 1 );
          	    }
          	    if ( ! lnameS.equals( "" ) )
          	    {
          	      princnameS += lnameS.substring( 0, 1 );
          	    }
          	    if ( ! sidnoS.equals( "" ) )
          	    {
            	  princnameS += sidnoS.substring( Math.max( 0, sidnoS.length() - 4 ), sidnoS.length() );
          	    }
          	  }
          	  catch( Exception e )
          	  {
            	e.printStackTrace();
          	  }
              colsV.addElement( princnameS );
            }
            else if ( hS.equals( "mailNickName" ) )
            {
          	  // The same initials-plus-digits value again, so a change to the account name rule
          	  // must be made in all three branches.
          	  String mailS = "";
          	  try
          	  {
          	    if ( ! fnameS.equals("") )
          	    {
          	      mailS += fnameS.substring( 0, 1 );
          	    }
          	    if ( ! mnameS.equals("") )
          	    {
          	      mailS += mnameS.substring( 0, 1 );
          	    }
          	    if ( ! lnameS.equals( "" ) )
          	    {
          	      mailS += lnameS.substring( 0, 1 );
          	    }
          	    if ( ! sidnoS.equals( "" ) )
          	    {
            	  mailS += sidnoS.substring( Math.max( 0, sidnoS.length() - 4 ), sidnoS.length() );
          	    }
          	  }
          	  catch( Exception e )
          	  {
            	e.printStackTrace();
          	  }
              colsV.addElement( mailS );
            }
            else if ( hS.equals( "password" ) )
          	{
          	// District '049' uses the birth date as MMddyyyy and falls back to the student number
          	// when the date is null; every other district gets the student number.
          	if(distS.equals("049")){
          		Date dob = rs.getDate("stbirthdate");
          		colsV.addElement( dob == null ? sidnoS : sdf.format(dob) );
          	}else{
                colsV.addElement( sidnoS );
            }}
            else if ( hS.equals( "department" ) )
            {
              // School number without leading zeros, so "012" gives "12". A non-numeric school
              // prints the error and writes "0".
              try
              {
                colsV.addElement( String.valueOf( Integer.parseInt( schS ) ) );
              }
              catch( Exception e )
              {
            	e.printStackTrace();
                colsV.addElement( "0" );
              }
            }
            else if ( hS.equals( "employeeid" ) )
            {
                colsV.addElement( sidnoS );
            }
            else if ( hS.equals( "OUName" ) )
            {
              colsV.addElement( schstuOuS );
            }
            else if ( hS.equals( "templateName" ) )
            {
              colsV.addElement( schstuTemplateS );
            }
          }
          stusV.addElement( ( Vector )colsV.clone() );

          colsV          = null;
        }
        try
        {
          rs.close();
          rs = null;
        }
        catch( Exception e )
        {
          e.printStackTrace();
        }

        try
        {
          sPS.close();
          sPS        = null;
        }
        catch( Exception e )
        {
          e.printStackTrace();
        }

        // if no student record(s) found, add an empty line for them

        // first check for a null or a empty count of the input vector
        if ( stusV == null || stusV.size() < 1 )
        {
          // generate a vector of empty columns
          Vector colsV   = new Vector( 1, 1 );

          // The blank row has one entry per header, so exportVector can read every column and the
          // file still gets the header plus one empty record.
          for ( int nI = 0; nI < headers.length; nI++ )
          {
            // add a single empty string/column to the final output vector
            colsV.addElement("");
          }
          // add the empty line to the output
          stusV.addElement( colsV );
          colsV = null;
        }

        // export the student data set
        try
        {
          // call the method to save the data to the file
          exportVector( inoutfileS, stusV, headers, pathS, dblquotecolsV );
        }
        catch( Exception disptblerr )
        {
          System.out.println( "AD Export in method 'exportStudentInfo', exception 'disptblerr' is:  " + disptblerr.toString() );
          disptblerr.printStackTrace();
        }
      }
      catch( Exception teststurserr )
      {
        System.out.println( "AD Export in method 'exportStudentInfo', exception 'teststurserr' is:  " + teststurserr.toString() );
        teststurserr.printStackTrace();
      }
    }
    catch( Exception e )
    {
      System.out.println( "AD Export in method 'exportStudentInfo', exception 'e' is:  " + e.toString() );
      e.printStackTrace();
    }
  }
  /**
   * Builds staff rows from resource records joined to personalinfo on district and staff number,
   * ordered by school then staff number, and writes them through exportVector. A user name from
   * the district's adminpass map is used when one exists for that staff number and school.
   * Otherwise the name is built from initials and the last four characters of pessn.
   */
  private void exportTeacherInfo( String inoutfileS, String yearS, String distS, String schlistS, PCLDataLink dlink, String pathS, HashMap sponsorHM )
  {
    try
    {
      Vector teasV      = new Vector( 1, 1 );
      getDistNum( "sampledistrict" );

      try
      {
        String lastschS      = "";
        Vector usedV         = new Vector( 1, 1 );
        String schteaOuS     = "";
        String schteaTemplateS     = "";
        // Loaded once per export and keyed by staff id joined directly to school number, which
        // matches the sidnoS + schS key used below.
        HashMap empadminpassHM=buildUserNameFromAdminpass(distS,dlink);

        String selS = "SELECT distinct reschool,restaffnum,pessn,pelastname,pefirstname,pemiddlename "
               +"FROM resource join personalinfo on (pedistrict=redistrict and pesid=restaffnum) WHERE reyear=? AND redistrict=?";
        if ( ! schlistS.equals("") )
        {
          selS += " AND reschool in (" + schlistS + ") ";
        }
        selS+=" order by reschool,restaffnum";
        PreparedStatement sPS = dlink.prepareStatement( selS );
        sPS.setString( 1, yearS );
        sPS.setString( 2, distS );

        System.out.println( "AD EXPORT==>QUERY TO GET TEACHER INFO...is:  " + sPS.toString() );

        ResultSet rs       = sPS.executeQuery();

        // The staff file starts with an info column holding the staff number and puts department
        // last; header order again fixes column order.
        String[] headers     = {"info", "givenName","Initials", "sn", "sAMAccountName", "userPrincipalName",
            "password", "mailNickName", "OUName", "templateName", "department" };

        // generate a vector of columns that require double quotes around the value in the
        // exported CSV file, start with a '0' base
        Vector dblquotecolsV       = new Vector( 1, 1 );
        // For this header list, indexes 8 and 9 are OUName and templateName, so those two are
        // quoted and keep their commas.
        dblquotecolsV.addElement( 8 );
        dblquotecolsV.addElement( 9 );

        while ( rs.next() )
        {
          String schS      = StringUtil.scrub( rs.getString( "reschool" ) );

          try
          {
            // Reads indexes 2 and 3 of the sponsor vector, the staff OU and template, and reloads
            // them only when the school changes.
            if ( ! schS.equals( lastschS ) )
            {
              Vector schinfoV = ( Vector )sponsorHM.get( schS );
              schteaOuS = schinfoV.elementAt( 2 ).toString();
              schteaTemplateS = schinfoV.elementAt( 3 ).toString();
              schinfoV = null;
            }
          }
          catch( Exception e )
          {
        	e.printStackTrace();
		  }

          lastschS       = schS;

          String sidnoS  = StringUtil.scrub( rs.getString( "restaffnum" ) );
          // only the first row per staff member and school is exported
          if ( usedV.contains( sidnoS + schS ) )
          {
            continue;
          }

          // Because the key includes the school, a staff member at two schools gets a row for
          // each. The staff number is not reduced to an integer the way the student number is.
          usedV.addElement( sidnoS + schS );

          String lnameS  = StringUtil.scrub( rs.getString( "pelastname" ) );
          String fnameS  = StringUtil.scrub( rs.getString( "pefirstname" ) );
          String mnameS  = StringUtil.scrub( rs.getString( "pemiddlename" ) );
          String pessn = StringUtil.scrub( rs.getString( "pessn" ) );
          String usernameS ="";
          try
          {
        	  // An adminpass user name is used when one exists for this staff number and school.
        	  // Otherwise, names "Ab", "Cd", "Ef" with pessn "123456789" give "ACE6789". A pessn
        	  // shorter than four characters makes the substring throw; the error is printed and
        	  // the initials alone are kept.
        	  if(empadminpassHM.containsKey(sidnoS + schS)){
        		  usernameS=(String)empadminpassHM.get(sidnoS + schS);
        	  }
        	  if(usernameS.equals("")){
        	    try
        	    {
	      	      if ( ! fnameS.equals("") )
	      	      {
	      	        usernameS += fnameS.substring( 0, 1 );
	      	      }
	      	      if ( ! mnameS.equals("") )
	      	      {
	      	        usernameS += mnameS.substring( 0, 1 );
	      	      }
	      	      if ( ! lnameS.equals( "" ) )
	      	      {
	            	  usernameS += lnameS.substring( 0, 1 );
	      	      }
	              if ( ! pessn.equals( "" ) )
	      	      {
	            	  usernameS += pessn.substring( pessn.length() - 4, pessn.length() );
	      	      }
        	    }
        	    catch( Exception e )
        	    {
        	      e.printStackTrace();
        	    }
	            usernameS=usernameS.trim();
        	  }
      	  }
      	  catch( Exception e )
      	  {
        	e.printStackTrace();
      	  }



          Vector colsV   = new Vector( 1, 1 );

          for ( int nI = 0; nI < headers.length; nI++ )
          {
            String hS= headers[nI];

            if ( hS.equals( "info" ) )
            {
              colsV.addElement( sidnoS );
            }
            else if ( hS.equals( "givenName" ) )
            {
              colsV.addElement( fnameS );
            }
            else if ( hS.equals( "Initials" ) )
            {
          	  String midnameS = mnameS;
          	  try
          	  {
          	    if ( ! midnameS.equals("") )
          	    {
          	      midnameS = midnameS.substring( 0, 1 );
          	    }
          	  }
          	  catch( Exception e )
          	  {
        		e.printStackTrace();
          	  }
              colsV.addElement( midnameS );
            }
            else if ( hS.equals( "sn" ) )
            {
              colsV.addElement( lnameS );
            }
            else if ( hS.equals( "sAMAccountName" ) )
            {
              // sAMAccountName, userPrincipalName and mailNickName all carry the same username.
              colsV.addElement( usernameS );
            }
            else if ( hS.equals( "userPrincipalName" ) )
            {
              colsV.addElement( usernameS );
            }
            else if ( hS.equals( "password" ) )
            {
          	  // District '049' writes the same fixed literal as every staff password; other
          	  // districts reuse the username as the password.
          	  if(distS.equals("049")){
                  colsV.addElement( "DEFAULT_PASSWORD_PLACEHOLDER" );
          	  }else{
                  colsV.addElement( usernameS );
          	  }
            }
            else if ( hS.equals( "mailNickName" ) )
            {
              colsV.addElement( usernameS );
            }
            else if ( hS.equals( "OUName" ) )
            {
              colsV.addElement( schteaOuS );
            }
            else if ( hS.equals( "templateName" ) )
            {
              colsV.addElement( schteaTemplateS );
            }
            else if ( hS.equals( "department" ) )
            {
              try
              {
                colsV.addElement( String.valueOf( Integer.parseInt( schS ) ) );
              }
              catch( Exception e )
              {
            	e.printStackTrace();
                colsV.addElement( "0" );
              }
            }

          }
          // add the record to the output vector
          teasV.addElement( ( Vector )colsV.clone() );

          colsV          = null;
        }
        try
        {
          rs.close();
          rs = null;
        }
        catch( Exception e )
        {
          e.printStackTrace();
        }

        try
        {
          sPS.close();
          sPS        = null;
        }
        catch( Exception e )
        {
          e.printStackTrace();
        }

        // if no teacher record(s) found, add an empty line for them

        // first check for a null or a empty count of the input vector
        if ( teasV == null || teasV.size() < 1 )
        {
          // generate a vector of empty columns
          Vector colsV   = new Vector( 1, 1 );

          for ( int nI = 0; nI < headers.length; nI++ )
          {
            // add a single empty string/column to the final output vector
            colsV.addElement("");
          }
          // add the empty line to the output
          teasV.addElement( colsV );
          colsV = null;
        }

        // export the teacher data set
        try
        {
          // call the method to save the data to the file
          exportVector( inoutfileS, teasV, headers, pathS, dblquotecolsV );
        }
        catch( Exception disptblerr )
        {
          System.out.println( "AD Export in method 'exportTeacherInfo', exception 'disptblerr' is:  " + disptblerr.toString() );
          disptblerr.printStackTrace();
        }
      }
      catch( Exception teststurserr )
      {
        System.out.println( "AD Export in method 'exportTeacherInfo', exception 'teststurserr' is:  " + teststurserr.toString() );
        teststurserr.printStackTrace();
      }
    }
    catch( Exception e )
    {
      System.out.println( "AD Export in method 'exportTeacherInfo', exception 'e' is:  " + e.toString() );
      e.printStackTrace();
    }
  }

  /**
   * Reads adminpass for the district and maps adid followed directly by adschool to aduser; for
   * example, adid "55" and school "101" give the key "55101". Rows missing any of the three values
   * are skipped, and a later row with the same key replaces an earlier one. Errors leave the map
   * as far as it was filled.
   */
  private HashMap buildUserNameFromAdminpass(String indistrictS,PCLDataLink dlink) {

	  HashMap usernamesHM = new HashMap();
	  try
	  {
	  String districtS=StringUtil.scrub(indistrictS);
	  String selS="select distinct aduser,adid,adschool from adminpass where addistrict=?";
      PreparedStatement userPS = dlink.prepareStatement( selS );
      userPS.setString( 1, districtS );
      ResultSet userRS = userPS.executeQuery();

      if ( userRS != null )
      {
    	  // Moves the cursor before the first row, so the loop reads from the start of the result.
    	  userRS.beforeFirst();
    	  while(userRS.next()){
    		  String aduserS=StringUtil.scrub(userRS.getString("aduser"));
    		  String adschoolS=StringUtil.scrub(userRS.getString("adschool"));
    		  String adidS=StringUtil.scrub(userRS.getString("adid"));
    		  if(!aduserS.equals("") && !adschoolS.equals("") && !adidS.equals("")){
    			  usernamesHM.put(adidS+adschoolS, aduserS);
    		  }
    	  }
      }
	  }
	  catch( Exception e )
	  {
		e.printStackTrace();
	  }
	return usernamesHM;
  }

  /**
   * Writes one CSV file at exportpathS plus fileName: a header line from inheadV, then one line
   * per row vector in indataV. Row values are read by position, one per header. Values are trimmed
   * and lose their double quotes; columns listed in dblquotecolsV are wrapped in quotes, and the
   * others lose their commas. Each line ends with a lone carriage return. Any error is printed
   * with the file name, and the method returns normally.
   */
  private void exportVector( String fileName, Vector indataV, String[] inheadV, String exportpathS, Vector dblquotecolsV )
  {
    try
    {
      // can't create a file without a file name
      if ( ( fileName == null ) || ( ( fileName = fileName.trim() ) ).equals( "" ) )
      {
        System.out.println( "**************************************************" );
        System.out.println( " AD EXPORT UNABLE TO EXPORT THE DATA, INVALID EXPORT FILE 'NAME'" );
        System.out.println( "**************************************************" );
        return;
      }

      System.out.println( "**************************************************" );
      System.out.println( "AD EXPORT GOING TO EXPORT FILENAME:  " + fileName );

      System.out.println( "**************************************************" );

      // check to see if we have valid input headers
      if ( ( inheadV == null ) || ( inheadV.length < 1 ) )
      {
        System.out.println( "**************************************************" );
        System.out.println( "AD EXPORT UNABLE TO EXPORT THE DATA, INVALID HEADERS FOUND" );
        System.out.println( "FILENAME WAS:  " + fileName );
        System.out.println( "**************************************************" );
        return;
      }
      // generate the output stream class
      fileName=exportpathS+fileName;
      FileWriter myFile  = null;
      // open the file in 'myfile'
      try
      {
        // When the folder is missing, FileWriter throws FileNotFoundException. The handler then
        // creates exportpathS with mkdir, which adds only the last folder level, and tries once
        // more.
        myFile = new FileWriter( fileName );
      }
      catch ( FileNotFoundException e )
      {
        try {
          new File( exportpathS ).mkdir();
          myFile = new FileWriter( fileName );
        }
        catch( Exception e2 )
        {
    	  myFile = null;
          e2.printStackTrace();
        }
      }
      catch( Exception e )
      {
    	myFile = null;
        e.printStackTrace();
      }


      // A null writer means both attempts failed; the message is printed and nothing is written.
      if ( myFile == null )
      {
        System.out.println("ADExportLogic Unable to create the files...export folder probably not created");
      }
      else
      {
        File outPut        = new File( fileName );

        // FileWriter has already created the file, so createNewFile normally returns false; the
        // isFile check below is what confirms that a regular file exists.
        outPut.createNewFile();

        // check to see if newly created file exists and can be written
        if ( ! outPut.isFile() )
        {
          System.out.println( "**************************************************" );
          System.out.println( "AD EXPORT UNABLE TO EXPORT THE DATA, UNABLE TO CREATE OUTPUTFILE" );
          System.out.println( "FILENAME WAS:  " + fileName );
          System.out.println( "**************************************************" );
          return;
        }

        // check that a print writer can be attached to the output file
        PrintWriter pw     = null;

        try
        {
          // The PrintWriter wraps the open FileWriter, so all output goes through myFile.
          pw               = new PrintWriter( myFile );
        }
        catch( Exception printWREx )
        {
          System.out.println( "**************************************************" );
          System.out.println( "AD EXPORT UNABLE TO EXPORT THE DATA, UNABLE TO WRITE TO OUTPUTFILE" );
          System.out.println( "FILENAME WAS:  " + fileName );
          System.out.println( "**************************************************" );
          return;
        }

        // fetch the number of records in the indataV input vector
        int rowcntI    = indataV.size();

        // build the header string
        StringBuffer houtS = new StringBuffer();

        // first, output the header line
        for ( int col = 0; col < inheadV.length; col++ )
        {
          // make sure the output value is blank or valid
          String valS    = inheadV[col].trim();
          // remove embedded quotes in the field, they ruin the csv format
          valS           = valS.replaceAll( "\"", "" );

          // if not 1st column, then add a comma to separate columns
          if ( col > 0 )
          {
            houtS.append( "," );
          }

          // some fields require a double quote around the csv field
          if ( ! dblquotecolsV.contains( col ) )
          {
            // Headers follow the same quoting rule as data, so a quoted column also has a quoted
            // title; for example, the staff header reads
            // ...,mailNickName,"OUName","templateName",department.
            houtS.append( valS );
          }
          else
          {
            houtS.append( "\"" + valS + "\"" );
          }
        }
        // finally, add a return character to terminate the record
        houtS.append( "\r" );

        // write the prepared output string to the file
        pw.print( houtS );

        houtS              = null;

        Vector tV          = new Vector( 1, 1 );

        // Rows are written in the order of indataV, which is the query order built by the export
        // methods.
        for ( int i = 0; i < rowcntI; i++ )
        {
          StringBuffer outS = new StringBuffer();
          tV               = new Vector( 1, 1 );

          try
          {
            // fetch the data vector record
            tV             = ( ( Vector )indataV.elementAt( i ) );

          }
          catch( Exception getfirstvecrecerr2 )
          {
            System.out.println( "AD EXPORT exportVector exception getfirstvecrecerr2 is:  " + getfirstvecrecerr2.toString() );
          }

          for ( int col=0; col<inheadV.length; col++ )
          {
            String valS  = tV.elementAt( col ).toString();

            // make sure the output value is blank or valid
            valS         = ( valS == null ) ? "" : valS.trim();
            // remove embedded quotes in the field, they ruin the csv format
            valS         = valS.replaceAll( "\"", "" );

            // if not 1st column, then add a comma to separate columns
            if ( col > 0 )
            {
              outS.append(",");
            }
            // some fields require a double quote around the csv field
            if ( ! dblquotecolsV.contains( col ) )
            {
              // remove any commas before write
              valS=valS.replaceAll(",", "");

              // Only unquoted columns lose their commas: "Smith, Jr" becomes "Smith Jr", while a
              // quoted OUName keeps its commas inside the quotes.
              outS.append( valS );
            }
            else
            {
              outS.append( "\"" + valS + "\"" );
            }
          }
          // add the carriage return to the end of the record
          outS.append( "\r" );
          // write the record to the export file
          pw.print( outS );

          outS         = null;

          tV           = null;
        }

        try
        {
          // write out any remaining data in the buffer
          pw.flush();
          // Closing the PrintWriter also closes the FileWriter under it, so the later myFile.close
          // has nothing left to flush.
          pw.close();
          pw             = null;
        }
        catch( Exception closeoldpw )
        {
          System.out.println( "AD EXPORT in method 'exportTable()', exception closeoldpw is:  " + closeoldpw.toString() );
          closeoldpw.printStackTrace();
        }

        try
        {
          outPut         = null;
        }
        catch( Exception closeoldoutPut )
        {
          System.out.println( "AD EXPORT in method 'exportTable()', exception closeoldoutPut is:  " + closeoldoutPut.toString() );
          closeoldoutPut.printStackTrace();
        }

        System.out.println( "**************************************************" );
        System.out.println( "AD EXPORT SUCCESSFULY CREATED OUTPUT FILE WITH FOLLOWING NAME:" );
        System.out.println( "FILENAME WAS:  " + fileName );
        System.out.println( "**************************************************" );

        fileName   = null;
      }
      try
      {
        if ( myFile != null )
        {
          myFile.close();
          myFile        = null;
        }
      }
      catch( Exception closeoldmyFile )
      {
        System.out.println( "AD EXPORT in method 'exportTable()', exception closeoldmyFile is:  " + closeoldmyFile.toString() );
        closeoldmyFile.printStackTrace();
      }
    }
    catch( Exception allEx )
    {
      System.out.println( "AD EXPORT in 'exportTable()', exception allEx is:  " + allEx.toString() );
      System.out.println( "unable to create the export file" );
      System.out.println( "**************************************************" );
      System.out.println( "PROBLEM CREATING ONE OF THE EXPORT FILES..." );

      try
      {
        System.out.println( "AD EXPORT FILENAME WAS:  " + fileName );
      }
      catch( Exception dispexpfnameerr )
      {
        System.out.println( "in 'exportTable()', exception dispexpfnameerr is:  " + dispexpfnameerr.toString() );
      }
      System.out.println( "**************************************************" );
    }
  }

  /**
   * Maps each scrubbed woparameter to its scrubbed wovalue for the 'adexport' application and the
   * given district; a later row with the same parameter replaces an earlier one. Any failure
   * returns what was read so far, often an empty map, which makes startCron stop without
   * exporting.
   */
  private HashMap getWebOptionValues( String indistS, PCLDataLink dlink )
  {
    HashMap iHM = new HashMap();

    try
    {
      String selS = "SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'adexport' AND wodistrict = ?";
      PreparedStatement sPS = dlink.prepareStatement( selS, false );

      sPS.setString( 1, indistS );

      ResultSet sRS = sPS.executeQuery();

      if ( sRS != null )
      {
        sRS.beforeFirst();

        while ( sRS.next() )
        {
          iHM.put( StringUtil.scrub( sRS.getString( "woparameter" ) ), StringUtil.scrub( sRS.getString( "wovalue" ) ) );
        }
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
    return iHM;
  }

  /**
   * Returns "049" only for the exact name "sampledistrict" and "" for any other name; a null name
   * throws.
   */
  private String getDistNum( String distnameS )
  {
    String distNumS    = "";
    if( distnameS.equals( "sampledistrict" ) )
    	distNumS = "049";

    return distNumS;
  }
}
