package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers for this export. They build year lists, disability codes, per-student GPA values, rank
 * type groupings, school lists and semester counts. Each helper logs its errors with the user name
 * when SA is given and returns what it built instead of throwing.
 */
public class stDataWiseExportLogic
{
	/**
	 * Expands a start and end year code into every school year code between them, inclusive.
	 * Errors are logged and the entries added so far are returned.
	 */
	private Vector buildYearsToProc( String startyrS ,
									 String endyrS ,
									 secAdd SA )
  {	Vector rV = new Vector( 1 ,
							1 );

  	try
	  {
	  	startyrS = StringUtil.scrub( startyrS );
	  	endyrS = StringUtil.scrub( endyrS );

	    if ( startyrS.equals( "" ) )
	    {
	      startyrS = "0910";
	    }
	    
	    /** if the start and end are the same then there is only one year
	    	to return
	    */
	    if ( startyrS.equals( endyrS ) )
	    {
	    	rV.addElement( endyrS );
	    }
	    else
	    {
    	  // An end code shorter than two characters, including an empty one, throws here. The
    	  // catch logs it and an empty vector is returned. With both codes blank the start becomes
    	  // "0910" and the end stays "", so this case applies too.
    	  String syrS     = startyrS.substring( 0 ,
		                                        2 );
		      String eyrS     = endyrS.substring( 0 ,
                                              2 );
		          
		      // A reversed range is swapped, both the two-digit prefixes and the full codes, so
		      // the list always runs from the earlier year to the later one.
		      if ( Integer.parseInt( syrS ) > Integer.parseInt( eyrS ) )
		      {
		        String tyrS = eyrS;
		        eyrS = syrS;
		        syrS = tyrS;
		            
		        tyrS = endyrS;
		        endyrS = startyrS;
		        startyrS = tyrS;
		            
		        tyrS = null;
		      }
		          
		      // Year codes are two two-digit years, start then end. For "0910" to "1213": syrS 09,
		      // eyrS 12, ydiffI 3, giving "0910", "1011", "1112", "1213".
		      int ydiffI = ( Integer.parseInt( eyrS ) - Integer.parseInt( syrS ) );
		          
		      // The first entry is the start code exactly as passed. Only the later entries are
		      // rebuilt from the two-digit prefix.
		      String yrStr = startyrS;
		      rV.addElement( yrStr );
		          
		     for ( int y = 1 ; y <= ydiffI ; y ++ )
		     {
		     	String nyrS = String.valueOf( Integer.parseInt( syrS ) + y );
		        // nyrS is the first half and n2yrS the year after it, each padded to two digits.
		        // With syrS "08" and y 1 this gives "09" + "10" = "0910".
		        String n2yrS = String.valueOf( Integer.parseInt( syrS ) + ( y + 1 ) );
		        if ( nyrS.length() < 2 )
		        {
		       	  nyrS = ( "0" + nyrS );
		        }
		        if ( n2yrS.length() < 2 )
		        {
		          n2yrS = ( "0" + n2yrS );
		        }
		        nyrS = ( nyrS + n2yrS );
		            
		        rV.addElement( nyrS );
		        nyrS = null;
		        n2yrS = null;
		     }
	    }
	  }
	  catch( Exception e )
    {
    	e.printStackTrace();
    	if ( SA != null )
      {
      	miscLogFile.logStackTrace( SA.getUserName() ,
      							   "stDataWiseExportLogic class stStudentRecordExt.buildYearsToProc" ,
      							   e.getMessage() + "  Problem building the year to process" ,
      							   e.getStackTrace() );
      }
    }
    
    return rV;
  }
  
  /**
   * Returns the first two characters of the student's sped exceptionality value. It returns ""
   * when the id is blank, no isSped object is given, the student is not disabled, or the value is
   * shorter than two characters.
   */
  private String getDisabilityCode( String sidnoS ,
  									isSped tisSpedstu ,
  									secAdd SA )
  {
  	String discodeS = "";

  	try
  	{
  		sidnoS = StringUtil.scrub( sidnoS );

  		if ( sidnoS.equals( "" ) )
  		{
  			return "";
  		}

  		/** if there is a 'sped' object then use it now to get
  			the disability code for the student
  		*/
  		if ( ( tisSpedstu != null ) && ( tisSpedstu.isDisabled( sidnoS ) ) )
  		{
  			String exceptS = tisSpedstu.getSpedStudentExcept( sidnoS );
  			exceptS = StringUtil.scrub( exceptS );

  			if ( exceptS.length() >= 2 )
        {
          discodeS = exceptS.substring( 0 ,
                                        2 );
        }
      }
    }
    catch( Exception e )
    {
    	e.printStackTrace();
    	if ( SA != null )
      {
      	miscLogFile.logStackTrace( SA.getUserName() ,
      							   "stDataWiseExportLogic class stStudentRecordExt.getDisabilityCode" ,
      							   e.getMessage() + "  Problem getting the disability code" ,
      							   e.getStackTrace() );
      }
    }

    return discodeS;
  }
  
  /**
   * Loads per-student GPA values for one year, district and school from stugpa. The cumulative
   * columns are chosen by the school's rank type from switches. Errors are logged, not thrown, and
   * the returned object holds whatever rows were built.
   */
  private PamsData getStuGPAInformation( PCLDataLink dlink ,
  										  String yearS ,
  										  String districtS  ,
  										  String schoolS  ,
  										  secAdd SA )
  {
  	PamsData rPD = new PamsData();
  	HashMap gHM = new HashMap();
  	Vector headV = new Vector( 1 ,
  							   1 );
  	Vector dataV = new Vector( 1 ,
  							   1 );
    
    headV.addElement( "stugpaPD" ); 	

  	try
  	{
  		yearS = StringUtil.scrub( yearS );
  		districtS = StringUtil.scrub( districtS );
  		schoolS = StringUtil.scrub( schoolS );

  		// School numbers are left-padded with zeros to three characters, so "5" becomes "005".
  		// This matches the padding used for the switches and sponsor school lists, so the contains
  		// checks on those vectors compare like with like.
  		if ( !schoolS.equals( "" ) )
  		{
  			if ( schoolS.length() < 3 )
        {
        	while ( schoolS.length() < 3 )
          {
            schoolS = ( "0" + schoolS );
          }
        }
      }

      /** build the lists here ONCE to be used each time a student
      	record is processed...
      
      	1) from the 'manual' code table grab the 'included in GPA' rank types and
      	the 'replaced' by rank types
      
      	2) from the 'switches' records build the list of INCLUDED schools and
      	the list of REPLACED schools
    	   */
  		String includedListS = "";
      String replacedListS = "";

    	try
    	{
    		PamsData rankPD = this.getRankingTypesFromManual( SA );
    		if ( rankPD != null )
        {
          Vector rV = rankPD.get_ROWS();
          
          if ( rV == null )
          {
          	rV = new Vector( 1 ,
                             1 );
          }

          // Rows from getRankingTypesFromManual are [included list, replaced list] in that order.
          // An empty rows vector makes elementAt(0) throw; the inner catch swallows it and both
          // lists stay empty.
          includedListS = ( ( String )rV.elementAt( 0 ) );
          replacedListS = ( ( String )rV.elementAt( 1 ) );
          rV = null;
        }

        rankPD = null;
      }
      catch( Exception e )
      {
      	e.printStackTrace();
      }

      includedListS = StringUtil.scrub( includedListS );
      replacedListS = StringUtil.scrub( replacedListS );

      PamsData swPD = this.getRankTypesBySchoolFromSwitches( yearS ,
      														   districtS ,
      														   dlink ,
                                                               SA ,
                                                               includedListS ,
                                                               replacedListS );

      /** split the schools by their switches:swtrrankon rank type into the
      	schools whose cumulative 4.0 and 5.0 gpas are the "included" ones and
      	the schools where they are the "replaced" ones
    	   */
      Vector includedSchoolsV = new Vector( 1 ,
      										1 );
      Vector replacedSchoolsV = new Vector( 1 ,
											                  1 );

      try
      {
        if ( swPD != null )
        {
          Vector iV = swPD.get_ROWS();
                          
          if ( iV == null )
          {
            iV = new Vector( 1 ,
                             1 );
          }
                          
          if ( iV.size() > 0 )
          {
            // Rows from getRankTypesBySchoolFromSwitches are [included schools, replaced schools].
            // Index 1 is read without a size check because that method always stores both vectors.
            includedSchoolsV = ( ( Vector )iV.elementAt( 0 ) );
            replacedSchoolsV = ( ( Vector )iV.elementAt( 1 ) );
          }
        }
      }
      catch( Exception e )
      {
      	e.printStackTrace();
      }
      swPD = null;

      String sql = "select distinct gpsidno,gpcarnunitsp,gpcarnunitse,gpgpaalpcd," +
      			   "gpgpaadjalpcd,gpcumgpaalpui,gpcumgpaalpur,gpcumgpaalpli,gpcumgpaalplr " +
      			   "from stugpa where gpyear=? and gpdistrict=? and gpschool=? ";
    		
    		PreparedStatement gPS = dlink.prepareStatement( sql ,
                                        					false );
    		gPS.setString( 1 , yearS );
    		gPS.setString( 2 , districtS );
    		gPS.setString( 3 , schoolS );
    		ResultSet gRS = gPS.executeQuery();

    		if ( gRS != null )
    		{
      		gRS.beforeFirst();
      
      		while ( gRS.next() )
      		{
            String gsidnoS 				 = gRS.getString( "gpsidno" );
            String gunitsPersS 			 = gRS.getString( "gpcarnunitsp" );
            String gunitsEarnS 			 = gRS.getString( "gpcarnunitse" );
            String gpgpaalpcdS 			 = gRS.getString( "gpgpaalpcd" );
            String gpgpaadjalpcdS 		 = gRS.getString( "gpgpaadjalpcd" );
 
            String gpcumgpaalpuiS = gRS.getString( "gpcumgpaalpui" );
            String gpcumgpaalpurS = gRS.getString( "gpcumgpaalpur" );
            String gpcumgpaalpliS = gRS.getString( "gpcumgpaalpli" );
            String gpcumgpaalplrS = gRS.getString( "gpcumgpaalplr" );
            
            /** 	scrub all of the values here so they can simply be set
            	in the row later on...
            	*/
            gsidnoS = StringUtil.scrub( gsidnoS );
            gunitsPersS = StringUtil.scrub( gunitsPersS );
            gunitsEarnS = StringUtil.scrub( gunitsEarnS );
            gpgpaalpcdS = StringUtil.scrub( gpgpaalpcdS );
            gpgpaadjalpcdS = StringUtil.scrub( gpgpaadjalpcdS );
            gpcumgpaalpuiS = StringUtil.scrub( gpcumgpaalpuiS );
            gpcumgpaalpurS = StringUtil.scrub( gpcumgpaalpurS );
            gpcumgpaalpliS = StringUtil.scrub( gpcumgpaalpliS );    				
            gpcumgpaalplrS = StringUtil.scrub( gpcumgpaalplrS );
            
            String gpa4CummulativeS = "";
            String gpa4CurrentS = "";
            String gpa5CummulativeS = "";
            String gpa5CurrentS = "";
            
            try
            {
              gpa4CurrentS = gpgpaalpcdS;
              gpa5CurrentS = gpgpaadjalpcdS;
            }
            catch( Exception e )
            {
            	e.printStackTrace();
            	if ( SA != null )
              {
              	miscLogFile.logStackTrace( SA.getUserName() ,
              							   "stDataWiseExportLogic class stStudentRecordExt.getStuGPAInformation" ,
              							   e.getMessage() + "  Problem getting the 'current' 4.0 and 5.0 values" ,
              							   e.getStackTrace() );
              }
            }
            
            gpa4CurrentS = StringUtil.scrub( gpa4CurrentS );
            gpa5CurrentS = StringUtil.scrub( gpa5CurrentS );

            // A GPA of "0" is exported blank, so a missing GPA gives an empty field rather than
            // zero.
            if ( gpa4CurrentS.equals( "0" ) )
            {
            	gpa4CurrentS = "";
            }
            
            if ( gpa5CurrentS.equals( "0" ) )
            {
            	gpa5CurrentS = "";
            }

            try
            {
            	// The choice follows the school of this request, not the student, so every row
            	// uses the same column pair. Included is tested first, so a school in both lists
            	// takes the "i" columns. A school in neither list leaves both cumulative values
            	// empty.
            	if ( includedSchoolsV.contains( schoolS ) )
              {
                gpa4CummulativeS = gRS.getString( "gpcumgpaalpui" );
              }
              else if ( replacedSchoolsV.contains( schoolS ) )
              {
                gpa4CummulativeS = gRS.getString( "gpcumgpaalpur" );
              }

              /** the school's switches:swtrrankon rank type decides which
              	cumulative 5.0 value is used
            	   */
              if ( includedSchoolsV.contains( schoolS ) )
              {
                gpa5CummulativeS = gRS.getString( "gpcumgpaalpli" );
              }
              else if ( replacedSchoolsV.contains( schoolS ) )
              {
                gpa5CummulativeS = gRS.getString( "gpcumgpaalplr" );
              }
            }
            catch( Exception e )
            {
            	e.printStackTrace();
            	if ( SA != null )
              {
              	miscLogFile.logStackTrace( SA.getUserName() ,
              							   "stDataWiseExportLogic class stStudentRecordExt.getStuGPAInformation" ,
              							   e.getMessage() + "  Problem getting the 'current' 4.0 and 5.0 values" ,
              							   e.getStackTrace() );
              }
            }
            
            gpa4CummulativeS = StringUtil.scrub( gpa4CummulativeS );
            gpa5CummulativeS = StringUtil.scrub( gpa5CummulativeS );

            if ( gpa4CummulativeS.equals( "0" ) )
            {
            	gpa4CummulativeS = "";
            }
            
            if ( gpa5CummulativeS.equals( "0" ) )
            {
            	gpa5CummulativeS = "";
            }

            // The order of the six values is fixed: gpcarnunitsp, gpcarnunitse, cumulative 4.0,
            // current 4.0, cumulative 5.0, current 5.0. Readers of the map depend on this order.
            Vector gV = new Vector( 1 ,
            						1 );
            gV.addElement( gunitsPersS );
            gV.addElement( gunitsEarnS );
            gV.addElement( gpa4CummulativeS );
            gV.addElement( gpa4CurrentS );
            gV.addElement( gpa5CummulativeS );
            gV.addElement( gpa5CurrentS );
            
            // Keyed by the scrubbed student id, so a repeated id overwrites the earlier entry. The
            // clone gives each key its own vector.
            gHM.put( gsidnoS ,
            		 ( Vector )gV.clone() );
            gV = null;
            dataV.addElement( gHM );
          }
        }

        try
        {
          gPS.close();
          gPS = null;
          gRS.close();
          gRS = null;
        }
        catch( Exception e )
        {}
      }
      catch( Exception e )
    	{
        e.printStackTrace();
        if ( SA != null )
        {
        	miscLogFile.logStackTrace( SA.getUserName() ,
        							   "stDataWiseExportLogic class stStudentRecordExt.getStuGPAInformation" ,
        							   e.getMessage() + "  Problem getting the student gpa information" ,
        							   e.getStackTrace() );
        }
    	}

    	try
    	{
        rPD.set_ROWS( ( Vector )dataV.clone() );
    	}
    	catch( Exception e )
    	{
        e.printStackTrace();
        if ( SA != null )
        {
          miscLogFile.logStackTrace( SA.getUserName() ,
          							 "stDataWiseExportLogic class stStudentRecordExt.getStuGPAInformation" ,
                                     e.getMessage() + "  Problem storing the student gpa information in the pams data object " +
                                                      "returned." ,
                                     e.getStackTrace() );
        }
    	}
    
    	return rPD;
    }
  
  /**
   * Groups the district's schools for the year by the rank type in switches records of type 13.
   * The rows are always [included schools, replaced schools], even when the query fails, so
   * callers can read index 0 and 1.
   */
  private PamsData getRankTypesBySchoolFromSwitches( String yearS ,
  													 String districtS ,
  													 PCLDataLink dlink ,
  													 secAdd SA ,
  													 String includedListS ,
  													 String replacedListS )
  {
    PamsData rPD = new PamsData();
    Vector headV = new Vector( 1 ,
                               1 );
    Vector dataV = new Vector( 1 ,
                               1 );

    Vector includedSchoolsV = new Vector( 1 ,
                                          1 );
    Vector replacedSchoolsV = new Vector( 1 ,
                                          1 );

    headV.addElement( "includedSchoolV" );
    headV.addElement( "replacedSchoolV" );

    try
    {
      String selS = "select distinct swschool,swtrrankon from switches where " +
                    "swyear=? and swdistrict=? and swrectype = '13'";

      PreparedStatement rPS = dlink.prepareStatement( selS ,
                                                      false );
      rPS.setString( 1 , yearS );
      rPS.setString( 2 , districtS );

      ResultSet rRS = rPS.executeQuery();

      if ( rRS != null )
      {
        rRS.beforeFirst();

        while ( rRS.next() )
        {
          String schS = rRS.getString( "swschool" );
          String ranktypeS = rRS.getString( "swtrrankon" );
              
          schS = StringUtil.scrub( schS );
          ranktypeS = StringUtil.scrub( ranktypeS );

          if ( !schS.equals( "" ) )
          {
            if ( schS.length() < 3 )
            {
              while ( schS.length() < 3 )
              {
                schS = ( "0" + schS );
              }
            }
                
            // The included list is checked first. A rank type found in neither list leaves the
            // school out of both vectors. Repeated rows for the same school add it only once.
            if ( includedListS.contains( ranktypeS ) )
            {
              if ( !includedSchoolsV.contains( schS ) )
              {
                includedSchoolsV.addElement( schS );
              }
            }
            else if ( replacedListS.contains( ranktypeS ) )
            {
              if ( !replacedSchoolsV.contains( schS ) )
              {
                replacedSchoolsV.addElement( schS );
              }
            }
          }
        }
      }

      try
      {
        rPS.close();
        rPS = null;

        rRS.close();
        rRS = null;
      }
      catch( Exception e )
      {}
    }
    catch( Exception e )
    {
      e.printStackTrace();
      if ( SA != null )
      {
      	miscLogFile.logStackTrace( SA.getUserName() ,
      							   "stDataWiseExportLogic class stStudentRecordExt.getRankTypesBySchoolFromSwitches" ,
      							   e.getMessage() + "  Problem processing the 'switches' rank type elements" ,
      							   e.getStackTrace() );
      }
    }

    try
    {
      dataV.addElement( ( Vector )includedSchoolsV.clone() );
      dataV.addElement( ( Vector )replacedSchoolsV.clone() );
      
      rPD.set_HEADER( ( Vector )headV.clone() );
      rPD.set_ROWS( ( Vector )dataV.clone() );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      if ( SA != null )
      {
      	miscLogFile.logStackTrace( SA.getUserName() ,
      							   "stDataWiseExportLogic class stStudentRecordExt.getRankTypesBySchoolFromSwitches" ,
      							   e.getMessage() + "  Problem storing the student ranking types from switches" ,
      							   e.getStackTrace() );
      }
    }

    return rPD;
  }
  
  /**
   * Reads the "spranking" code table from the manual and splits the codes into two comma lists.
   * Lines containing "Inc" go to the included list and all other lines go to the replaced list.
   * The rows returned are [included string, replaced string].
   */
  private PamsData getRankingTypesFromManual( secAdd SA )
  {
    PamsData rPD = new PamsData();
    Vector headV = new Vector( 1 ,
                               1 );
    Vector dataV = new Vector( 1 ,
                               1 );

    headV.addElement( "includedListStr" );
    headV.addElement( "replacedListStr" );

    String includedListS = "";
    String replacedListS = "";

    try
    {
      manReader mr = new manReader();
      Vector codesV = mr.getVector( "spranking" );
      
      if ( codesV == null )
      {
        codesV = new Vector( 1 ,
                             1 );
      }
          
      if ( !codesV.isEmpty() )
      {
        StringTokenizer stok = null;
        
        String lineS = "";
        String codeS = "";
        
        for ( int c = 0 ; c < codesV.size() ; c ++ )
        {
          lineS = ( ( Object )codesV.elementAt( c ) ).toString();
          
          if ( lineS == null )
          {
            lineS = "";
          }
          
          lineS = lineS.trim();
          
          if ( !lineS.equals( "" ) )
          {
            stok = new StringTokenizer( lineS ,
                                        " " );
            // The code is the first space-separated token. The line was trimmed and checked
            // non-empty, so a token always exists.
            codeS = stok.nextToken();

            try
            {
              // This is a case-sensitive substring test on the whole line, including the code
              // token itself.
              if ( lineS.contains( "Inc" ) )
              {
                if ( !includedListS.equals( "" ) )
                {
                  includedListS = ( includedListS + "," );
                }
                
                if ( !includedListS.contains( codeS ) )
                {
                  includedListS = ( includedListS + codeS );
                }
              }
              else
              {
                if ( !replacedListS.equals( "" ) )
                {
                  replacedListS = ( replacedListS + "," );
                }
                
                if ( !replacedListS.contains( codeS ) )
                {
                  replacedListS = ( replacedListS + codeS );
                }
              }
            }
            catch( Exception e )
            {
            	if ( SA != null )
              {
              	miscLogFile.logStackTrace( SA.getUserName() ,
              							   "stDataWiseExportLogic.getRankingTypesFromManual" ,
              							   e.getMessage() + "  Problem processing the 'Manual' entries returned for Title VII " ,
              							   e.getStackTrace() );
              }
            }
          }
        }
        
        lineS = null;
        codeS = null;
      }
      
      codesV = null;
      mr = null;
    }
    catch( Exception e )
    {
      e.printStackTrace();
      if ( SA != null )
      {
      	miscLogFile.logStackTrace( SA.getUserName() ,
      							   "stDataWiseExportLogic.getTitleVIIValue" ,
                                   e.getMessage() + "  Problem getting the value for Title VII " ,
                                   e.getStackTrace() );
      }
    }

    try
    {
      // formatCSV runs only on non-empty lists; an empty list is stored as "".
      if ( !includedListS.equals( "" ) )
      {
        includedListS = StringUtil.formatCSV( includedListS ,
                                              false );
      }
            
      if ( !replacedListS.equals( "" ) )
      {
        replacedListS = StringUtil.formatCSV( replacedListS ,
                                              false );
      }
          
      dataV.addElement( includedListS );
      dataV.addElement( replacedListS );
    
      rPD.set_HEADER( ( Vector )headV.clone() );
      rPD.set_ROWS( ( Vector )dataV.clone() );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      if ( SA != null )
      {
        miscLogFile.logStackTrace( SA.getUserName() ,
        						   "stDataWiseExportLogic class stStudentRecordExt.getRankingTypesFromManual" ,
                                   e.getMessage() + "  Problem storing the student ranking types in the pams data object " +
                                           		    "returned." ,
                                   e.getStackTrace() );
      }
    }

    return rPD;
  }
  
  /**
   * Returns the school numbers from the first column of each row SetupValue.getAllSchools gives
   * for the year and district, zero-padded to three characters. Blank numbers are skipped, and a
   * failure returns the list built so far.
   */
  private Vector getSponsorSchools( PCLDataLink dlink ,
                                    secAdd SA ,
                                    String yearS ,
                                    String districtS )
  {
    Vector sponsorSchsV = new Vector( 1 ,
                                      1 );

    try
    {
      SetupValue sval = new SetupValue();
      PamsData schPD = SetupValue.getAllSchools( dlink ,
                                                 null ,
                                                 yearS ,
                                                 districtS ,
                                                 "" ,
                                                 false );
    
      if ( ( schPD != null ) && ( schPD.getRowCount() > 0 ) )
      {
        Vector schsV = schPD.get_ROWS();
        
        for ( int v = 0 ; v < schsV.size() ; v ++ )
        {
          Vector siV = ( Vector )schsV.elementAt( v );
          
          if ( siV == null )
          {
            siV = new Vector( 1 ,
                              1 );
          }
          
          if ( !siV.isEmpty() )
          {
            String schnumS = siV.elementAt( 0 ).toString();
            schnumS = StringUtil.scrub( schnumS );

            if ( schnumS == null )
            {
              schnumS = "";
            }
            
            schnumS = schnumS.trim();

            if ( !schnumS.equals( "" ) )
            {
              if ( schnumS.length() < 3 )
              {
                while ( schnumS.length() < 3 )
                {
                  schnumS = ( "0" + schnumS );
                }
              }
              
              sponsorSchsV.addElement( schnumS );
            }
          }
        }
        
        schsV = null;
      }

      sval = null;
      schPD = null;
    }
    catch( Exception e )
    {
      e.printStackTrace();
      if ( SA != null )
      {
      	miscLogFile.logStackTrace( SA.getUserName() ,
      							   "stDataWiseExportLogic.getSponsorSchools" ,
                                   e.getMessage() + "  Problem getting the schools from 'SetupValue'" ,
                                   e.getStackTrace() );
      }
    }

    return sponsorSchsV;
  }
  
  /** reads the number of semesters of each school from the calendar for
   * every year listed in param "runByTermYearsS" and the district in
   * param "district"
   * 
   * @return year -> ( school -> number of semesters )
   **/
  private HashMap getSchoolsSchedTypes( HashMap param ,
                                        PCLDataLink dlink )
  {
    HashMap rHM = new HashMap();
    
    try
    {
      String runByTermYearsS = ( String )param.get( "runByTermYearsS" );
      String districtS = ( String )param.get( "district" );
      
      if ( runByTermYearsS == null )
      {
        runByTermYearsS = "";
      }
      
      runByTermYearsS = runByTermYearsS.trim();
      
      if ( districtS == null )
      {
        districtS = "";
      }
      
      districtS = districtS.trim();
      
      StringTokenizer stok = new StringTokenizer( runByTermYearsS ,
                                                  "," );
      while ( stok.hasMoreTokens() )
      {
        // Blank entries in the comma list are skipped, and each remaining year runs its own query.
        String tyrS = stok.nextToken();
        
        if ( tyrS == null )
        {
          tyrS = "";
        }
        
        tyrS = tyrS.trim();
        
        if ( !tyrS.equals( "" ) )
        {
          String selS = "select distinct clschool,clsemesters from calendar where cltype='10' and " +
                        "clyear=? " +
                        "and cldistrict=? ";
          
          PreparedStatement cPS = dlink.prepareStatement( selS ,
                                                          false );
          cPS.setString( 1 , tyrS );
          cPS.setString( 2 , districtS );
          ResultSet cRS = cPS.executeQuery();
          if ( cRS != null )
          {
            cRS.beforeFirst();
            HashMap schtypesHM = new HashMap();
            
            while ( cRS.next() )
            {
              String schS = cRS.getString( "clschool" );
              String numsemsS = cRS.getString( "clsemesters" );

              if ( schS == null )
              {
                schS = "";
              }
              
              schS = schS.trim();
              
              if ( numsemsS == null )
              {
                numsemsS = "";
              }
              
              numsemsS = numsemsS.trim();
              
              // These keys are trimmed only, not zero-padded like the other school lists. A school
              // read twice keeps the last semester count.
              schtypesHM.put( schS ,
                              numsemsS );
            }
            
            // A year whose calendar query returns no rows still gets an empty map.
            rHM.put( tyrS ,
                     schtypesHM );
          }
          
          try
          {
            cPS.close();
          }
          catch( Exception e )
          {}
          cPS = null;
          cRS = null;
        }
      }
    }
    catch( Exception e )
    {
      // Any failure stops the loop, and years already read stay in the returned map.
      e.printStackTrace();
    }
    
    return rHM;
  }
}
