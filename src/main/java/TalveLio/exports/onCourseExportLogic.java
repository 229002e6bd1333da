/*
 * Exports one district's student, school, staff and schedule data as four comma-separated files
 * into a directory configured per district. makeCalls reads the "methodCall" entry and runs
 * startCron only when it is "startCron". startCron looks up the current year and the district's
 * option values, then builds a school-code map from the "schoolmap" option. It then writes the
 * four files one after another: open a writer, print a header, run a query, print one line per
 * row, close. All four files share one writer variable and one line buffer, so each file must be
 * closed before the next is opened.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

public class onCourseExportLogic {

	/**
	 * Entry point that dispatches on the request map. Any exception, including one from building
	 * the PCLDataLink, is printed and, when sa is non-null, logged under the user name. A missing
	 * or unknown "methodCall" returns the PamsData created at the top, with nothing added to it.
	 */
	public PamsData makeCalls( HashMap inHM, Connection con, secAdd sa ) throws Exception{
	    PamsData pd = new PamsData();
	    String methodCallS = "";       
	    try{
	        PCLDataLink dlink = new PCLDataLink( con );
	    	System.out.println( "INSIDE OF onCourseExportLogic - version:  " + getVersion() );
	    	
	    	// A missing key leaves methodCallS as "", which matches no branch.
	    	if( inHM.containsKey( "methodCall" ) ){
	    		methodCallS = StringUtil.scrub( (String)inHM.get( "methodCall" ) );
	    	}
	    	
	    	if( methodCallS.equals( "startCron" ) ){
	    	    pd = startCron( inHM, dlink, sa );
	    	}
	    }catch( Exception e ){
	        e.printStackTrace();
			if(sa != null){
	   			miscLogFile.logStackTrace( sa.getUserName() , "onCourseExportLogic.startCron" , e.getMessage() + "  Problem making the logic method call" , e.getStackTrace() );
			}
	    }
	    return pd;
	}
	
	
    /**
     * Runs the whole export for the district named by inHM's "district" entry. Inner failures are
     * printed and the export moves on to the next step. The outer catches keep anything that
     * escapes from reaching the caller. The returned PamsData is the one created on the first
     * line; the shown code adds nothing to it.
     */
    public PamsData startCron( HashMap inHM, PCLDataLink dlink, secAdd SA ){
    	PamsData oncrsPD = new PamsData();
    	
    	try{

    		String schoolmapS = "";
    		String districtidsS = "";
    		String districtS = "";
    		String directoryS = "";
    		// Shared by every header and data line. Values go through removeCommas, which turns
    		// commas into spaces, so a value cannot add extra columns. removeCommas only strips
    		// commas, so it would have to change too if this delimiter changed.
    		String delimiterS = ",";
    		String yearS = "";
    		
    		try{  
	    		// One writer variable serves all four files in turn. Each file block sets it to
	    		// null after closing so the next block can open a fresh writer.
	    		PrintWriter FileOutput = null;
	    		
	    		districtS = StringUtil.scrub( (String)inHM.get( "district" ) );
	    		
	    		// If the year lookup fails, yearS stays "" and the export still runs. The student,
	    		// school and schedule queries then bind "" as the year.
	    		try{
	    			getCurrYear gy = new getCurrYear( dlink.getConnection() );
	    			yearS = StringUtil.scrub( gy.getDate() );
	    			gy = null;
	    		}catch( Exception e ){
	    			e.printStackTrace();
	    			if(SA != null){
	    	   			miscLogFile.logStackTrace( SA.getUserName() , "onCourseExportLogic.startCron" , e.getMessage() + "  Problem getting the year" , e.getStackTrace() );
	    			}
	    		}
	    		
	    		// getWebOptionValues returns an empty map when its query fails. In that case
	    		// neither "schoolmap" nor "exportlocation" is found, and no file is written.
	    		HashMap weboptsHM = getWebOptionValues( districtS, dlink, SA );
	    		
	    		if( weboptsHM.containsKey( "schoolmap" ) ){
	    			schoolmapS = StringUtil.scrub( (String)weboptsHM.get( "schoolmap" ) );
	    		}
	    		
	    		//parse the string into a hashmap to be used later
	    		HashMap schmapHM = new HashMap();
	    		if( !schoolmapS.equals( "" ) ){
	    			try{
	    				PCLPamsTokenizer ptok = new PCLPamsTokenizer( schoolmapS, "," );
	    				while( ptok.hasMoreTokens() ){
	    					String rowS = StringUtil.scrub( ptok.nextToken() );
	    					PCLPamsTokenizer rtok = new PCLPamsTokenizer( rowS, "^" );
	    					String jcampusschS = StringUtil.scrub( rtok.nextToken() );
	    					String oncourseschS = StringUtil.scrub( rtok.nextToken() );
	    					if( !jcampusschS.equals( "" ) && !oncourseschS.equals( "" ) ){
	    						schmapHM.put( jcampusschS, oncourseschS );
	    					}
	    					rtok = null;
	    				}
	    				ptok = null;
	    			}catch( Exception e ){
	    				e.printStackTrace();
	    			}
	    		}
	    		
	    		if( weboptsHM.containsKey( "exportlocation" ) ){
	    			directoryS = StringUtil.scrub( (String)weboptsHM.get( "exportlocation" ) );
	    		}
	    		
	    		// With no export location configured, the whole export is skipped. The directory
	    		// is joined to each file name with no separator. For example, "/exports/" gives
	    		// "/exports/student-stats-students.csv", so the configured value must end with a
	    		// path separator.
	    		if( !directoryS.equals( "" ) ){
	    			
	    			weboptsHM = null;
		    		
		    		File ExpFile = null;
		    			    		    		
		    		// These names are fixed. FileWriter is opened without append mode, so each run
		    		// overwrites the previous files.
		    		String stufilenameS = "student-stats-students.csv";
		    		
		    		String schoolfilenameS = "student-stats-school.csv";
		    		
		    		String stafffilenameS = "student-stats-staff.csv";
		    		
		    		String schedulefilenameS = "student-stats-schedule.csv";			    		
		    		
		    		
		    		// An open failure is printed, and the rest of this file's block still runs.
		    		try{
		    			
		    			ExpFile = new File( directoryS + stufilenameS );		    			
		    			FileOutput = new PrintWriter( new FileWriter( ExpFile ) );	
		    		}catch( Exception exception ){
		    			System.out.println( "Error building the onCourse STUDENT export file!" );
		    			exception.printStackTrace();
		    		}			    	    
		    		// One buffer is reused for every header and row. It is emptied with delete(0,
		    		// length) before each new line so that text from the previous line does not
		    		// carry over.
		    		StringBuffer line = new StringBuffer();  
		    					    	    
		    	    try{
		    		    line.append("Student_Id");
		    			line.append(delimiterS + "district");
		    			line.append(delimiterS + "school");
		    			line.append(delimiterS + "lastname");
		    			line.append(delimiterS + "firstname");
		    			line.append(delimiterS + "middlename");
		    			line.append(delimiterS + "grade");
		    			line.append(delimiterS + "gender");
		    			line.append(delimiterS + "ethnic");
		    			line.append(delimiterS + "ssn");
		    			line.append(delimiterS + "address");
		    			line.append(delimiterS + "city");
		    			line.append(delimiterS + "zip");
		    			line.append(delimiterS + "birthdate");
		    			line.append(delimiterS + "english_proficiency");
		    			line.append(delimiterS + "home_lang");
		    			line.append(delimiterS + "homeroom");
		    			line.append(delimiterS + "lunchcode");
		    			
		    	    	FileOutput.println( line.toString() );
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
		    		// Selects the students of the given year and district. Each alias is the same
		    		// text as the header column and as the label read back with getString, so a
		    		// renamed alias must be changed in all three places.
		    		String sqlS = "select stsidno as Student_Id, stdistrict as district, stschool as school, stlname as lastname, stfname as firstname, stmidname as middlename," +
		    			"stgrade as grade, stgender as gender, stethnic as ethnic, stssn as ssn, staddress1 as address, stcity as city, stzip as zip," +	
		    			"stbirthdate as birthdate, stenglishprof as english_proficiency, sthomelangcode as home_lang, " +
		    			"sthomeroom as homeroom, stlunch as lunchcode from stu0001 where styear=? and stdistrict=? ";
		    		
		    		PreparedStatement sPS = dlink.prepareStatement( sqlS , true );
		    		// The placeholder order here is year first, then district.
		    		sPS.setString( 1 , yearS );
		    		sPS.setString( 2 , districtS );
		    		ResultSet rs = sPS.executeQuery();
		    		
		    		try{
		    			if( rs != null ){		    
		    				//run through the result set here and output a record to the outbound file
		    				rs.beforeFirst();
		    				while( rs.next() ){
		    					line.delete( 0 , line.length() );
		    					line.append( removeCommas( StringUtil.scrub( rs.getString( "Student_Id" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "district" ) ) ) );
		    					
		    					// School codes are normalised before output. For example, "5"
		    					// becomes "005", and then becomes the mapped value if the
		    					// schoolmap has an entry for "005".
		    					String schS = StringUtil.scrub( rs.getString( "school" ) );
		    					schS = remapSchool( schS, schmapHM );
		    					line.append( delimiterS + removeCommas( schS ) );
		    					
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "lastname" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "firstname" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "middlename" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "grade" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "gender" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "ethnic" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "ssn" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "address" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "city" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "zip" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "birthdate" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "english_proficiency" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "home_lang" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "homeroom" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "lunchcode" ) ) ) );
		    					
		    					FileOutput.println( line.toString() );		    						
		    				}
		    			}
		    		}catch( Exception e ){
		    			e.printStackTrace();
		    		}
		    		
		    		//close out the first file
		    		try{
		    			// Flushing and closing here ensures the student file is complete on disk
		    			// before the writer variable is reused for the school file.
		    			if(FileOutput != null){
			    			FileOutput.flush();
			    			FileOutput.close();
			    			FileOutput = null;
		    			}
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
		    		ExpFile = null;
		    		
		    		//------------------------------------------------------------- FILE 2 -----------------------------------------------------------------			    			    		
		    		
		    		try{
		    			
		    			ExpFile = new File( directoryS + schoolfilenameS );	
		    			FileOutput = new PrintWriter( new FileWriter( ExpFile ) );
		    		}catch( Exception exception ){
		    			System.out.println( "Error building the onCourse SCHOOL export file!" );
		    			exception.printStackTrace();
		    		}
		    		
		    		// Selects the school rows for the year and district, with one enrolment column
		    		// per grade from pk through Twelve. Header and row order must match this
		    		// column list.
		    		sqlS = "select spyear as year, spdistrict as district, spschool as school, spname as schoolname," +
		    			"sppaddress1 as address1, sppcity as city, sppzip as zip, spgr20 as pk, spgr0 as K, spgr1 as First, spgr2 as Second, spgr3 as Third, spgr4 as Four, " +
		    			"spgr5 as Five, spgr6 as Six," +
		    			"spgr7 as Seven, spgr8 as Eight, spgr9 as Nine, spgr10 as Ten, spgr11 as Eleven, spgr12 as Twelve from sponsor where spyear=? and " +
		    			"spdistrict=?";		
		    		
		    		//insert header row representing the single school fields
		    		
		    		try{
		    			// The buffer still holds the last student line, so it must be cleared
		    			// before the school header is built.
		    			line.delete( 0 , line.length() );
			    		line.append("year");
		    			line.append( delimiterS + "district" );
		    			line.append( delimiterS + "school" );
		    			line.append( delimiterS + "schoolname" );
		    			line.append( delimiterS + "address1" );
		    			line.append( delimiterS + "city" );
		    			line.append( delimiterS + "zip" );
		    			line.append( delimiterS + "pk" );
		    			line.append( delimiterS + "K" );
		    			line.append( delimiterS + "First" );
		    			line.append( delimiterS + "Second" );
		    			line.append( delimiterS + "Third" );
		    			line.append( delimiterS + "Four" );
		    			line.append( delimiterS + "Five" );
		    			line.append( delimiterS + "Six" );
		    			line.append( delimiterS + "Seven" );
		    			line.append( delimiterS + "Eight" );
		    			line.append( delimiterS + "Nine" );
		    			line.append( delimiterS + "Ten" );
		    			line.append( delimiterS + "Eleven" );
		    			line.append( delimiterS + "Twelve" );
		    			
		    			FileOutput.println( line.toString() );
		    			
		    		}catch(Exception e){		    			
		    			e.printStackTrace();
		    		}
		    		
		    		// The same binding order is used as for the student query: year, then
		    		// district.
		    		sPS = dlink.prepareStatement( sqlS , true );
		    		sPS.setString( 1 , yearS );
		    		sPS.setString( 2 , districtS );
		    		rs = sPS.executeQuery();
		    		
		    		try{
		    			if( rs != null ){		    
		    				//run through the result set here and output a record to the outbound file
		    				rs.beforeFirst();
		    				while( rs.next() ){		    					
		    					
		    					line.delete( 0 , line.length() );
		    					line.append( removeCommas( StringUtil.scrub( rs.getString( "year" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "district" ) ) ) );
		    					
		    					// The school code goes through the same padding and remapping as
		    					// in the student file, so both files use matching codes.
		    					String schS = StringUtil.scrub( rs.getString( "school" ) );
		    					schS = remapSchool( schS, schmapHM );
		    					line.append( delimiterS + removeCommas( schS ) );
		    					
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "schoolname" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "address1" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "city" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "zip" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "pk" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "K" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "First" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "Second" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "Third" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "Four" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "Five" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "Six" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "Seven" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "Eight" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "Nine" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "Ten" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "Eleven" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "Twelve" ) ) ) );
		    					
		    					FileOutput.println( line.toString() );		    						
		    				}
		    			}
		    		}catch( Exception e ){
		    			e.printStackTrace();
		    		}
		    		
		    		//close out the second file
		    		try{
		    			// The school file is closed before the staff file reuses the writer.
		    			if(FileOutput != null){
			    			FileOutput.flush();
			    			FileOutput.close();
			    			FileOutput = null;
		    			}
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
		    		ExpFile = null;
		    		
		    		//------------------------------------------------------------- FILE 3 -----------------------------------------------------------------
		    		
		    		try{
		    			
		    			ExpFile = new File( directoryS + stafffilenameS );
		    			FileOutput = new PrintWriter( new FileWriter( ExpFile ) );
		    		}catch( Exception exception ){
		    			System.out.println( "Error building the onCourse STAFF export file!" );
		    			exception.printStackTrace();
		    		}
		    		
		    		// Staff rows are filtered by a four-digit school year derived from yearS
		    		// rather than by yearS itself.
		    		String schoolyrS = "";
		    		
		    		try{
		    			// The first two characters of yearS are prefixed with "20"; for example, a
		    			// yearS starting with "14" gives "2014". If yearS is shorter than two
		    			// characters, substring throws before the assignment, so schoolyrS stays
		    			// "".
		    			schoolyrS = "20" + yearS.substring( 0 , 2 );
		    			schoolyrS = schoolyrS.trim();
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
		    		
		    		// Joins personalinfo to pesitpos by recnum = ref and keeps only staff with no
		    		// leave date. It selects object code 112, plus object code 111 with function
		    		// 2410 or 2420. The case expression gives those 111 rows usertype 'A' and
		    		// every other row 'T'. Rows are ordered by site, last name and first name.
		    		sqlS = "select distinct schoolyr as schoolyear, site as schoolnumber, obj as objectcode, func as functioncode," +
		    			"pesid as Empid, pessn as ssn, pefirstname as firstname, pelastname as lastname, pemiddlename as middlename," +
		    			"pestreet1 as address1, pecity1 as city, pezipcode1 as zip, peethnicity as ethnic, perace1 as appethnic, pesex as gender," +
		    			"pebirthdate as birthdate, pemaritalstatus as maritalstatus, peemail1 as email, pehighestedu as degree, pecerttype as certtype, pecertno as certno," +
		    			"pehqarea1 as hq1, pehqarea2 as hq2, pehqarea3 as hq3, pehqarea4 as hq4, pehqarea5 as hq5, pehqarea6 as hq6, pehqarea7 as hq7," +
		    			"pehqarea8 as hq8, pehqarea9 as hq9, pehqarea10 as hq10, pehqarea11 as hq11, pehqarea12 as hq12, pehqarea13 as hq13," +
		    			"pehqarea14 as hq14, (case when (obj = '111' and func in ('2410','2420')) then 'A' else 'T' end ) as usertype " +
		    			"from personalinfo, pesitpos where pedistrict=? and personalinfo.recnum = pesitpos.ref and peleavedate is null and " +
		    			"schoolyr=? and (obj = '112' or (obj = '111' and func in ('2410', '2420'))) order by site, pelastname, pefirstname";		
		    		
		    		//insert header row representing the staff fields
		    		
		    		try{
		    			line.delete( 0 , line.length() );
			    		line.append("schoolyear");
		    			line.append( delimiterS + "schoolnumber" );
		    			line.append( delimiterS + "objectcode" );
		    			line.append( delimiterS + "functioncode" );
		    			line.append( delimiterS + "Empid" );
		    			line.append( delimiterS + "ssn" );
		    			line.append( delimiterS + "firstname" );
		    			line.append( delimiterS + "lastname" );
		    			line.append( delimiterS + "middlename" );
		    			line.append( delimiterS + "address1" );
		    			line.append( delimiterS + "city" );
		    			line.append( delimiterS + "zip" );
		    			line.append( delimiterS + "ethnic" );
		    			line.append( delimiterS + "appethnic" );
		    			line.append( delimiterS + "gender" );
		    			line.append( delimiterS + "birthdate" );
		    			line.append( delimiterS + "maritalstatus" );
		    			line.append( delimiterS + "email" );
		    			line.append( delimiterS + "degree" );
		    			line.append( delimiterS + "certtype" );
		    			line.append( delimiterS + "certno" );
		    			line.append( delimiterS + "hq1" );
		    			line.append( delimiterS + "hq2" );
		    			line.append( delimiterS + "hq3" );
		    			line.append( delimiterS + "hq4" );
		    			line.append( delimiterS + "hq5" );
		    			line.append( delimiterS + "hq6" );
		    			line.append( delimiterS + "hq7" );
		    			line.append( delimiterS + "hq8" );
		    			line.append( delimiterS + "hq9" );
		    			line.append( delimiterS + "hq10" );
		    			line.append( delimiterS + "hq11" );
		    			line.append( delimiterS + "hq12" );
		    			line.append( delimiterS + "hq13" );
		    			line.append( delimiterS + "hq14" );
		    			line.append( delimiterS + "usertype" );		    			
		    			
		    			FileOutput.println( line.toString() );
		    			
		    		}catch(Exception e){		    			
		    			e.printStackTrace();
		    		}
		    		
		    		sPS = dlink.prepareStatement( sqlS , true );
		    		// The placeholders here are bound in the opposite order to the other queries:
		    		// district first, then school year, matching this query's where clause.
		    		sPS.setString( 1 , districtS );
		    		sPS.setString( 2 , schoolyrS );
		    		rs = sPS.executeQuery();
		    		
		    		try{
		    			if( rs != null ){		    
		    				//run through the result set here and output a record to the outbound file
		    				rs.beforeFirst();
		    				while( rs.next() ){		    					
		    					
		    					line.delete( 0 , line.length() );
		    					line.append( removeCommas( StringUtil.scrub( rs.getString( "schoolyear" ) ) ) );
		    					
		    					//the site holds the district code followed by the school number
		    					String schS = StringUtil.scrub( rs.getString( "schoolnumber" ) );
		    					
		    					// The site is split using the length of the district code. For
		    					// example, district "12" and site "12005" give "12" and "005".
		    					// Only "005" is remapped, and the two parts are then joined again.
		    					// A site shorter than the district code makes substring throw,
		    					// which ends the staff rows at that point.
		    					String distS = schS.substring( 0, districtS.length() );
		    					String schnumS = schS.substring( districtS.length() );
		    					
		    					schnumS = remapSchool( schnumS, schmapHM );
		    					
		    					schS = distS + schnumS;
		    					
		    					line.append( delimiterS + removeCommas( schS ) );
		    					
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "objectcode" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "functioncode" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "Empid" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "ssn" ) ) ) );		    						
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "firstname" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "lastname" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "middlename" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "address1" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "city" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "zip" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "ethnic" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "appethnic" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "gender" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "birthdate" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "maritalstatus" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "email" )) ));
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "degree" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "certtype" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "certno" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "hq1" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "hq2" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "hq3" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "hq4" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "hq5" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "hq6" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "hq7" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "hq8" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "hq9" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "hq10" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "hq11" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "hq12" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "hq13" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "hq14" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "usertype" ) ) ) );
		    					
		    					FileOutput.println( line.toString() );		    						
		    				}
		    			}
		    		}catch( Exception e ){
		    			e.printStackTrace();
		    		}
		    		
		    		//close out the third file
		    		try{
		    			if(FileOutput != null){
			    			// The staff file is closed before the schedule file reuses the writer.
			    			FileOutput.flush();
			    			FileOutput.close();
			    			FileOutput = null;
		    			}
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
		    		ExpFile = null;
		    		
		    		//------------------------------------------------------------- FILE 4 -----------------------------------------------------------------
		    		
		    		try{
		    			
		    			ExpFile = new File( directoryS + schedulefilenameS);
		    			FileOutput = new PrintWriter( new FileWriter( ExpFile ) );
		    		}catch( Exception exception ){
		    			System.out.println( "Error building the onCourse SCHEDULE export file!" );
		    			exception.printStackTrace();
		    		}
		    			    		
		    		// Selects schedule rows for the year and district. It keeps only rows whose
		    		// scgrdprd is non-null, non-empty, and converts through to_number with format
		    		// '0' to a value above zero. distinct removes rows that repeat in every
		    		// selected column.
		    		sqlS = "SELECT distinct schedprd.scsidno as Student_id,schedprd.sclname as last_name,schedprd.scfsname as first_name," +
		    			"schedprd.scmidname as middle_name,schedprd.scgrdprd as semester_number,schedprd.scsec as section_number,schedprd.sccorcode as course_code," +
		    			"schedprd.sccor as course_name,schedprd.sctea as teacher,schedprd.scstaffnum as teacher_id,schedprd.scgrade as grade," +
		    			"schedprd.sccorcat as course_catagory,schedprd.scschool as school,schedprd.scdistrict as district FROM schedprd where " +
		    			"scyear=? and scdistrict=? and (scgrdprd is not null and scgrdprd<>'' and to_number(scgrdprd,'0')>0)";		

		    		
		    		//insert header row representing the schedule fields
		    		
		    		try{
		    			// Unlike the other files, the school and district columns come last here.
		    			// The row loop below appends them in that same order.
		    			line.delete( 0 , line.length() );
			    		line.append("Student_id");
		    			line.append( delimiterS + "last_name" );
		    			line.append( delimiterS + "first_name" );
		    			line.append( delimiterS + "middle_name" );
		    			line.append( delimiterS + "semester_number" );
		    			line.append( delimiterS + "section_number" );
		    			line.append( delimiterS + "course_code" );
		    			line.append( delimiterS + "course_name" );
		    			line.append( delimiterS + "teacher" );
		    			line.append( delimiterS + "teacher_id" );
		    			line.append( delimiterS + "grade" );
		    			line.append( delimiterS + "course_catagory" );
		    			line.append( delimiterS + "school" );
		    			line.append( delimiterS + "district" );			    			
		    			
		    			FileOutput.println( line.toString() );
		    			
		    		}catch(Exception e){		    			
		    			e.printStackTrace();
		    		}
		    		
		    		sPS = dlink.prepareStatement( sqlS , true );
		    		// The binding order is year, then district, as in the first two queries.
		    		sPS.setString( 1 , yearS );		    		
		    		sPS.setString( 2 , districtS );
		    		rs = sPS.executeQuery();
		    		
		    		try{
		    			if( rs != null ){		    
		    				//run through the result set here and output a record to the outbound file
		    				rs.beforeFirst();
		    				while( rs.next() ){		    					
		    					
		    					line.delete( 0 , line.length() );
		    					line.append( removeCommas( StringUtil.scrub( rs.getString( "Student_id" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "last_name" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "first_name" ) ) ) );		    						
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "middle_name" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "semester_number" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "section_number" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "course_code" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "course_name" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "teacher" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "teacher_id" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "grade" ) ) ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "course_catagory" ) ) ) );
		    					
		    					// The school code is remapped the same way as in the student and
		    					// school files, so the four files use consistent school codes.
		    					String schS = StringUtil.scrub( rs.getString( "school" ) );
		    					schS = remapSchool( schS, schmapHM );
		    					    						
		    					line.append( delimiterS + removeCommas( schS ) );
		    					line.append( delimiterS + removeCommas( StringUtil.scrub( rs.getString( "district" ) ) ) );
		    					
		    					FileOutput.println( line.toString() );		    						
		    				}
		    			}
		    		}catch( Exception e ){
		    			e.printStackTrace();
		    		}
		    		
		    		//close out the fourth file
		    		try{
		    			if(FileOutput != null){
			    			// Closing here completes the last of the four files.
			    			FileOutput.flush();
			    			FileOutput.close();
			    			FileOutput = null;
		    			}
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
		    		ExpFile = null;
		    		
		    		ExpFile = null;
	    		}
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		
    	}catch( Exception e ){
    		e.printStackTrace();
    	}
    	
    	return oncrsPD;
    	
    }
    
    /**
     * Replaces every comma in a value with a space. For example, "Smith, Jr" becomes "Smith  Jr",
     * with two spaces because the original space is kept. A null input is returned as null.
     * replaceAll treats "," as a regular expression, and in a regular expression it matches only a
     * literal comma.
     */
    private String removeCommas( String invalS ){
    	String retvalS = invalS;
    	try{
    		if( retvalS != null ){
    			retvalS = retvalS.replaceAll( "," , " " );
    		}
    	}catch(Exception e){}
    	return retvalS;
    }
    
    /**
     * Loads every parameter/value pair stored for application 'oncoursesexport' and the given
     * district into a map, scrubbing both key and value. If one parameter has several distinct
     * values, the one read last wins. The query has no ORDER BY, so which value that is depends on
     * the database. On failure the error is logged when SA is non-null, and the map collected so
     * far is returned.
     */
    private HashMap getWebOptionValues( String indistS, PCLDataLink dlink, secAdd SA ){
    	HashMap iHM = new HashMap();
    	
    	try{    		
    		String selS = "select distinct woparameter,wovalue from weboptions where woapplication='oncoursesexport' " +
    						"and wodistrict=?";
    		    		
    		// This call passes false where the export queries pass true. The result set is still
    		// rewound with beforeFirst below.
    		PreparedStatement sPS = dlink.prepareStatement( selS , false  );
        	
        	sPS.setString(1, indistS);        			
    		
    		ResultSet sRS = sPS.executeQuery();
 
    		if(sRS != null){
	   			sRS.beforeFirst();
    			while (sRS.next()) {    				
   					iHM.put( StringUtil.scrub( sRS.getString( "woparameter" ) ) , StringUtil.scrub( sRS.getString( "wovalue" ) ) );   					
    			}
    		}    		    		
    	}catch(Exception e){
    		e.printStackTrace();
    		if(SA != null){
	   			miscLogFile.logStackTrace( SA.getUserName() , "onCourseExportLogic " , e.getMessage() + "  Problem getting the weboptions " , e.getStackTrace() );
			}
    	}
    	return iHM;
    }
    
    /**
     * Left-pads a non-empty school code with zeros to at least three characters, then replaces it
     * with its schoolmap value if one exists. For example, "7" becomes "007", which returns "107"
     * when the map holds 007→107 and "007" otherwise. Codes of three or more characters are not
     * padded. An empty code stays empty, and the schoolmap parser never stores an empty key.
     */
    private String remapSchool( String schS, HashMap schmapHM ){
    	String retschS = schS;
    	//insure that retschS is three digits long before remapping it!
		if( !retschS.equals( "" ) ){
			// The padding happens before the lookup, so schoolmap keys must be written in the
			// padded three-digit form to match.
			while( retschS.length() < 3 ){
				retschS = "0" + retschS;
			}
		}
		
		if( schmapHM.containsKey( retschS ) ){
			try{
				retschS = StringUtil.scrub( (String)schmapHM.get( retschS ) );
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return retschS;
    }

	/**
	 * Returns a fixed version string, which makeCalls prints on every call.
	 */
	public String getVersion(){
		return "10.15.14.1";
   	}
}
