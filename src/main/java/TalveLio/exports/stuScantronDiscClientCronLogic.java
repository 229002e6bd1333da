/*
 * Builds two comma-separated export files for one district and the current school year: one row
 * per kept student schedule row, and one row per teacher section. loadAll first reads the export
 * directory from a fixed config file. It then reads a district/school-to-site-id map from that
 * directory and loads the district's schools from the sponsor table. After that it runs the
 * student pass and then the staff pass. Both passes share employee, current-course and
 * obsolete-course result sets that are opened once and rewound with first() by the lookup helpers,
 * and both reuse one resource-table statement whose school parameter is rebound per school. Field
 * widths are capped by trimValue, and each file is written by createQuoteCommaFile.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.security.sePasswordGenerator;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stScantronLogic;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Declares no fields; all state lives in loadAll's locals and is passed to the private helpers as
 * arguments.
 */
public class stuScantronDiscClientCronLogic

	{


	/**
	 * Only prints a banner; no export work happens until loadAll is called.
	 */
	public stuScantronDiscClientCronLogic ( ) throws Exception
		{

		System.out.println ( "" );
		System.out.println ( "IN stuScantronDiscClientCronLogic - version is:  08.14.15.1" );
		System.out.println ( "NOTE:  if an employee in Lakeview is not getting their id added to the end of their user name, they probably do not have an  active contract (pesitpos) record." );
		System.out.println ( "" );

		}


	/**
	 * Runs the whole export for districtS. activeOnlyBool adds a filter that drops students whose
	 * stldate is on or before today. Failures are caught and printed rather than thrown. A missing
	 * export path, or a failed resource, employee or course query, ends the call early, so one or
	 * both files may not be written.
	 */
	public void loadAll ( PCLDataLink dlink, Connection con, boolean activeOnlyBool, String districtS ) 
		{

		isInCodeStore		inLunch					=	null;
		String				schoolYearS				=	"";
		// Used twice below: as a member of noschInIdV, and to select the initial-plus-last-name
		// staff id built in the staff pass.
		String				tangiDistS				=	"053";
		ResultSet			stuRS					=	null;
		ResultSet			schedRS					=	null;
		ResultSet			resourceRS				=	null;
		ResultSet			personalinfoRS			=	null;
		ResultSet			coursesRS				=	null;
		ResultSet			obscoursesRS			=	null;


		try
			{

			// schoolYearS binds the year parameter of the queries below; if this lookup throws, it
			// stays empty and the queries run with an empty year.
			getCurrYear gy = new getCurrYear ( con );
			schoolYearS = gy.getDate ( );
			gy = null;

			}
		catch ( Exception getyr ){getyr.printStackTrace ( );}

		if ( schoolYearS == null ) { schoolYearS = ""; }
		schoolYearS = schoolYearS.trim ( );

		Vector		data		=	new Vector ( 1,1 );
		Vector		rows		=	new Vector ( 1,1 );
		Vector		headersV	=	new Vector ( 1,1 );

		// The first line of this fixed file names the directory from which the site id map is read
		// and into which both CSV files are written.
		String			exporttopathS	=	"/usr/local/java/scantron_config.txt";
		String			exportpathS		=	"";



		try
			{

			FileReader tfr = new FileReader ( exporttopathS );

			BufferedReader tbr = new BufferedReader ( tfr );

			exportpathS = StringUtil.scrub ( tbr.readLine ( ) );

			tbr = null;
			tfr = null;

			}
		catch ( Exception e )

			{

			e.printStackTrace ( );

			System.out.println ( "path to read in output path (exporttopathS) is:  " + exporttopathS );
			exporttopathS = "";

			}



		// Without an export directory nothing can be read or written, so the method stops before
		// querying the database.
		if ( exportpathS.equals ( "" ) ) { return; }



		String fileName = exportpathS;
		// A trailing slash is added so file names can be appended, e.g. /data/out becomes
		// /data/out/ followed by the file name.
		if ( !fileName.endsWith ( "/" ) ) { fileName = fileName + "/"; }

		Vector siteidmapV = new Vector ( 1,1 );
		String line = "";

		try
			{

			// If this file is missing, siteidmapV stays empty, getSiteId then returns empty for
			// every school, and both passes skip every row.
			FileReader siteidfr = new FileReader ( fileName + "scantron_siteid_map" );

			BufferedReader siteidbr = new BufferedReader ( siteidfr );



			while ( ( line = siteidbr.readLine ( ) ) != null )

				{

				if ( line == null ) { line = ""; }
				line = line.trim ( );
				if ( !line.equals ( "" ) )

					{

					// line should contain district (first), school (next), and id at end separated by spaces


					try
						{

						// Splits only on the first two spaces, so the id keeps any later spaces.
						// For example, "055 004 77 1" gives district 055, school 004 and id "77
						// 1". A line with fewer than two spaces is ignored.
						int spcloc1I = line.indexOf ( " ", 0 );
						if ( spcloc1I > -1 )

							{

							int spcloc2I = line.indexOf ( " ", ( spcloc1I + 1 ) );
							if ( spcloc2I > -1 )

								{

								String dstS = line.substring ( 0, spcloc1I );
								String schS = line.substring ( ( spcloc1I + 1 ), spcloc2I );
								String eidS = line.substring ( ( spcloc2I + 1 ), line.length ( ) );

								if ( dstS == null ) { dstS = ""; }
								dstS = dstS.trim ( );

								if ( schS == null ) { schS = ""; }
								schS = schS.trim ( );

								if ( eidS == null ) { eidS = ""; }
								eidS = eidS.trim ( );

								// Only complete triples are stored, which lets getSiteId rely on
								// each entry having exactly three elements.
								if ( ( !dstS.equals ( "" ) )  &&  ( !schS.equals ( "" ) )  &&  ( !eidS.equals ( "" ) ) )

									{

									Vector tmpV = new Vector ( 1,1 );
									tmpV.addElement ( dstS );
									tmpV.addElement ( schS );
									tmpV.addElement ( eidS );
									siteidmapV.addElement ( tmpV );

									tmpV = null;

									}

								}

							}

						}
					catch ( Exception parseidline ) 

						{

						System.out.println ( "in method 'getSiteId', of stuScantronDiscClientCron, exception parseidline is:  " + parseidline.toString ( ) );
						System.out.println ( "was trying to extrapolate the site id lines for storage" );

						}

					}

				}

			}
		catch ( Exception getfr )

			{

			getfr.printStackTrace ( );

			}




		// get all types of schedules that are associated with the district passed in

		stScantronLogic slogic = new stScantronLogic ( );

		// Schedule types are fetched once and then passed to getCurrentSemester for every student
		// row.
		Vector	schedTypesV	=	slogic.getSchedTypes ( schoolYearS, districtS, dlink );
		if ( schedTypesV == null ) { schedTypesV = new Vector ( 1,1 ); }	



		fileName = fileName + "ScantronStudent.csv";

		// Both bounds are exclusive in the SQL below, so numeric grades -1 through 12 pass, along
		// with null or blank grades.
		String fromGrade = "-2";
		String toGrade	 = "13";

		// The left join keeps students with no qualifying schedule row; for them scsec, sccor,
		// scgrade and scgrdprd come back null. Schedule rows with a blank section, course or grade
		// are excluded in the join condition rather than in the WHERE clause.
		String SelectS =  "SELECT distinct stschool,stsidno,stlname,stfname,stgrade,stbirthdate,stgender,stmidname,stethnic,scsec,sccor,scgrade,scgrdprd"
							+ " FROM stu0001 AS A left outer join schedprd AS B ON (B.scyear=A.styear and B.scdistrict=A.stdistrict and B.scschool=A.stschool and B.scsidno = A.stsidno and "
							+ "((scsec is not null and scsec <> '') and (sccor is not null and sccor <> '') and (scgrade is not null and scgrade <> ''))) "
							+ "WHERE styear=? and stdistrict=? and stschool=? ";

		// Keeps students who have no leave date or whose leave date is after today.
		if ( activeOnlyBool ) { SelectS = SelectS + "and (stldate is null or stldate > current_date) "; }

		SelectS = SelectS
										  + "and (stgrade is null or stgrade = '' or "
										  + "(to_number(stgrade,'99') > '" + fromGrade + "' and to_number(stgrade,'99')  < '" + toGrade + "') )";


		PreparedStatement stuPS = null;
		try
			{

			// Parameters 1 and 2 are bound once here; parameter 3, the school, is rebound for each
			// school in the student pass.
			stuPS = dlink.prepareStatement ( SelectS, false );

			stuPS.setString ( 1, schoolYearS );
			stuPS.setString ( 2, districtS );

			}
		catch ( Exception e ){e.printStackTrace ( );}


		Vector descV = new Vector ( 1,1 );
		try
			{

			manReader mr = new manReader ( );
			// The groupcode lines are later matched by getCourseCategory against a course group
			// code to produce the course category text.
			descV = mr.getVector ( "groupcode" );
			mr = null;
			if ( descV == null ) { descV = new Vector ( 1,1 ); }

			}
		catch ( Exception getgrps ){getgrps.printStackTrace ( );}


		// Each entry is a two-element Vector of a padded school number and a school name. On
		// failure getSchools returns one entry of two empty strings instead of an empty Vector.
		Vector schoolsV = getSchools ( dlink, schoolYearS, districtS );
		if ( schoolsV == null || schoolsV.size ( ) < 1 )
		    {
		        System.out.println ( "" );
		        System.out.println ( "**********************************************" );
		        System.out.println ( "PROGRAM WAS UNABLE TO READ ANY SCHOOL FROM THE" );
		        System.out.println ( "SPONSOR FILE, UNABLE TO RUN THIS PROGRAM" );
		        System.out.println ( "**********************************************" );
		        System.out.println ( "" );

		        return;
		    }


		// **************************************************************************************

		// THE DISTRICTS IN noschInIdV DON'T GET THE SCHOOL NUMBER PREFIXED TO THE STAFF ID

		String			schinlistS			=	"";
		String			terrebonneDistS		=	"055";
		String			calcasieuDistS		=	"010";
		String			caddoDistS			=	"009";

		// Districts listed here get the bare staff id in the staff file; all other districts get
		// school number, underscore, staff id.
		Vector noschInIdV	=	new Vector ( 1,1 );
		noschInIdV.addElement ( terrebonneDistS );
		noschInIdV.addElement ( calcasieuDistS );
		noschInIdV.addElement ( tangiDistS );


		try

			{

			// loop through schools for district - collect the school numbers into a quoted list

			for ( int tI = 0; tI < schoolsV.size ( ); tI++ )

			    {

					Vector stV = new Vector ( 1,1 );

					stV = ( Vector ) schoolsV.elementAt ( tI );

					String selschS = stV.elementAt ( 0 ).toString ( );
					if ( selschS == null ) { selschS = ""; }
					selschS = selschS.trim ( );

					if ( !selschS.equals ( "" ) )

					    {

					        try
					            {

					                // remove the description from the school number

					                int spclocI = selschS.indexOf ( " ", 0 );
					                if ( spclocI > -1 )

					                    {

					                        selschS = selschS.substring ( 0, spclocI );

					                    }

					            }
					        catch ( Exception extschnum ){extschnum.printStackTrace ( ); System.out.println ( "was trying to extract school num from description" );}

					        
					        if ( selschS == null ) { selschS = ""; }
					        selschS = selschS.trim ( );

					        if ( !selschS.equals ( "" ) )

					            {

					        		if ( !schinlistS.equals ( "" ) ) { schinlistS = schinlistS + ",'" + selschS + "'"; }
					        		else							 { schinlistS = "'" + selschS + "'"; }

					                }

					        }

			    }


			}
		catch ( Exception testschools )
		    {

		        System.out.println ( "" );
		        System.out.println ( "PROBLEM TESTING FOR SELECTED SCHOOLS, exception testschools is:  " + testschools.toString ( ) );
		        testschools.printStackTrace ( );
		        System.out.println ( "" );

		        return;
		        
		    }

		if ( schinlistS == null ) { schinlistS = ""; }
		schinlistS = schinlistS.trim ( );


		PreparedStatement resoPS = null;
		// Reused by both passes. The student pass changes only the school parameter, while the
		// staff pass rebinds all three. Ordering by school and teacher keeps each teacher's
		// sections together in the staff file.
		String rselS = "select distinct reschool,restaffnum,recourse,resection,reteacher,regrade,reperiod,revocschool,revocdistrict from resource "
				+ "where reyear=? and redistrict=? and reschool=?  order by reschool,reteacher,restaffnum";
		try
			{

				resoPS = dlink.prepareStatement ( rselS );
				resoPS.setString ( 1, schoolYearS );
				resoPS.setString ( 2, districtS );

			}
		catch ( Exception e )
		    {

		        e.printStackTrace ( );

				return;
				
		    }



		try

			{

			// Joins each employee to their position rows through recnum = ref and keeps positions
			// that have not ended. An employee with several open positions can therefore appear on
			// several rows; the staff pass uses the first row whose pesid matches.
			String selS =
							"select distinct pesid,pefirstname,pelastname,peemailtype1,peemail1, peemailtype2,peemail2, peemailtype3,peemail3,pessn,obj from personalinfo, pesitpos where"
							+ " pedistrict=? "
			                + "and personalinfo.recnum = ref and "
			                + "(enddate is null or enddate > current_date)";

			System.out.println ( "query to get employee records:  " + selS );

			PreparedStatement personalinfoPS = dlink.prepareStatement ( selS );
			personalinfoPS.setString ( 1, districtS );
			// This result set stays open through both passes and is rescanned from first() for
			// every staff row, so it must be able to move backwards.
			personalinfoRS = personalinfoPS.executeQuery ( );

			}
		catch ( Exception readpersonalinfoerr )
			    {

					System.out.println ( "in method 'readdatabases', " + "exception 'readpersonalinfoerr' is:  " + readpersonalinfoerr.toString ( ) );
					readpersonalinfoerr.printStackTrace ( );

					return;
					
				}


		try

			{

			coursesRS = null;

			// Current courses are those whose cocomm is null or has no O. Course rows with a null
			// or blank codistrict are included along with the district's own.
			String selS =
			                 "select cogdfrom,cocorlocal,cocorcode,cogroup from courses where (codistrict is null or codistrict=? or codistrict='') "
			                 + "and (cocomm is null or cocomm not like '%O%') ";

			System.out.println ( "query to get course master records:  " + selS );

			PreparedStatement coursesPS = dlink.prepareStatement ( selS );
			coursesPS.setString ( 1, districtS );
			coursesRS = coursesPS.executeQuery ( );

			}
		catch ( Exception readcrserr )
			    {

					System.out.println ( "'readcrserr' is:  " + readcrserr.toString ( ) );
					readcrserr.printStackTrace ( );

					return;

				}



		try

			{

			obscoursesRS = null;

			// Selects the complementary set, courses whose cocomm contains O. getStateCode and
			// getGroupFromCourses search it only when no current course matches.
			String selS =
			                 "select cogdfrom,cocorlocal,cocorcode,cogroup from courses where (codistrict is null or codistrict=? or codistrict='') "
			                 + "and cocomm like '%O%' ";

			System.out.println ( "query to get course master records:  " + selS );

			PreparedStatement obscoursesPS = dlink.prepareStatement ( selS );
			obscoursesPS.setString ( 1, districtS );
			obscoursesRS = obscoursesPS.executeQuery ( );

			}
		catch ( Exception readcrserr )
			    {

					System.out.println ( "'readcrserr' is:  " + readcrserr.toString ( ) );
					readcrserr.printStackTrace ( );

					return;
					
				}




		try
			{

			// Today's date is formatted as MM/dd/yyyy and parsed back, which yields today at
			// midnight. That value is the as-of date for the special-education and lunch lookups,
			// and currdate is also passed to getCurrentSemester.
			SimpleDateFormat dateform = new SimpleDateFormat ( );
			String dateformat = "MM/dd/yyyy";
			GregorianCalendar realDate = new GregorianCalendar ( );
			dateform.applyPattern ( dateformat );
			String currdate = dateform.format ( realDate.getTime ( ) );
			if ( currdate == null ) { currdate = ""; }
			currdate = currdate.trim ( );

			Date asofdateD = new Date ( );
			SimpleDateFormat df = new SimpleDateFormat ( "MM/dd/yyyy" );
			try	{asofdateD = df.parse ( currdate );}catch ( Exception getad ) { getad.printStackTrace ( ); }
			df = null;

			System.out.println ( "ABOUT TO CALL CALL TO 'isSped'" );
			// Built once for the whole run; isDisabled is then called for each student id.
			isSped jsped = new isSped ( asofdateD, districtS, dlink.getConnection ( ) );
			System.out.println ( "JUST RETURNED FROM CALL TO 'isSped'" );


			String stuSchool			= "";
			String stuSid				= "";
			String stuGrade 			= "";
			String stuLName 			= "";
			String stuFName 			= "";
			String stuGender			= "";
			String stuBirthDate			= "";
			String stuMiddleName		= "";
			String ethnic				= "";
			String sped					= "";
			String siteidS				= "";
			String stuLunch				= "";
			String stuSection			= "";
			String stuCourse			= "";
			String stuCourseGd			= "";
			String term					= "";

	
			System.out.println ( "ABOUT TO LOOP THE records in resultset 'stuRS'" );
			try
				{

				// Lunch codes as of today, looked up for each student with getCode.
				inLunch = new isInCodeStore ( asofdateD, con, districtS, "LUNCH", "" );

				int reccntrI = 0;

				for ( int s = 0; s < schoolsV.size ( ); s++ )
					{

					String selschS = "";

					try
						{

						Vector stV = new Vector ( 1,1 );

						stV = ( Vector ) schoolsV.elementAt ( s );

						selschS = StringUtil.scrub ( stV.elementAt ( 0 ).toString ( ) );

						// Only the school parameter changes per iteration; year and district were
						// bound when the statement was prepared.
						stuPS.setString ( 3, selschS );
						stuRS = stuPS.executeQuery ( );

						}
					catch ( Exception getstus ){getstus.printStackTrace ( );}


					if ( stuRS != null )

						{
							
						// beforeFirst makes the next() loop below start at the first row.
						stuRS.beforeFirst ( );

						try
							{
												
							// This school's resource rows serve two lookups per student row:
							// testForRemoteSection and the course name and grade search further
							// down. Both rewind the result set with first().
							resoPS.setString ( 3, selschS );
							resourceRS = resoPS.executeQuery ( );
										
							}
						catch ( Exception e ){e.printStackTrace ( );}
									
									
						// Runs once per student schedule row, so a student enrolled in several
						// sections produces several output rows.
						while ( stuRS.next ( ) )


							{

							reccntrI ++;


							stuSchool			= "";
							stuSid				= "";
							stuGrade			= "";
							stuLName			= "";
							stuFName			= "";
							stuGender			= "";
							stuBirthDate		= "";
							stuMiddleName		= "";
							ethnic				= "";
							sped				= "";
							siteidS				= "";
							stuLunch			= "";
							stuSection			= "";
							stuCourse			= "";
							stuCourseGd			= "";


							// student id

							stuSid = getValue ( "stsidno", stuRS );
							if ( !stuSid.equals ( "" ) )

								{

								// test for school number

								stuSchool = getValue ( "stschool", stuRS );

								// get the site id for the stuSchool

								siteidS = getSiteId ( districtS, stuSchool, siteidmapV );

								if ( siteidS == null ) { siteidS = ""; }
								siteidS = siteidS.trim ( );
								// Students at schools with no site id in the map produce no rows.
								if ( siteidS.equals ( "" ) ) { continue; }


								// test for section - if it is a remote section, do not add to export

								stuSection = getValue ( "scsec", stuRS );

								if ( !stuSection.equals ( "" ) )

									{

									// A section whose resource row names another school or
									// district is left out of the export. A section not found
									// among the resource rows counts as local.
									boolean isremoteBool = testForRemoteSection ( resourceRS, districtS, stuSchool, stuSection );
									if ( isremoteBool )	{ continue; }

									}


								stuLName			= getValue ( "stlname", stuRS );
								stuFName			= getValue ( "stfname", stuRS );
								stuMiddleName		= getValue ( "stmidname", stuRS );
								stuSid				= getValue ( "stsidno", stuRS );
								stuGrade			= getValue ( "stgrade", stuRS );
								stuGender			= getValue ( "stgender", stuRS );
								stuBirthDate 		= getValue ( "stbirthdate", stuRS );
								// Expects the database to return a yyyy-mm-dd style value;
								// convertDateBack reorders it by position to MM/dd/yyyy.
								stuBirthDate 		= convertDateBack ( stuBirthDate );
								ethnic				= getValue ( "stethnic", stuRS );

								// stuLunch
								stuLunch = inLunch.getCode ( stuSid );

								stuCourse			= getValue ( "sccor", stuRS );
								stuCourseGd 		= getValue ( "scgrade", stuRS );
								term				= getValue ( "scgrdprd", stuRS );


								// skip the record unless its grading period is the current semester
										 

								try 
									{

			                        // Keeps only rows graded in the current semester, and a blank
			                        // result defaults to semester 1. A student with no schedule
			                        // row has an empty term, which never equals currsemeS, so such
			                        // students are dropped. If getCurrentSemester throws, the row
			                        // is kept.
			                        String currsemeS = slogic.getCurrentSemester ( schoolYearS, stuSchool, stuCourseGd, districtS, schedTypesV, dlink, currdate );
					                if ( currsemeS == null ) { currsemeS = ""; }
					                currsemeS = currsemeS.trim ( );
					                if ( currsemeS.equals ( "" ) ) { currsemeS = "1"; }

					                if ( !term.equals ( currsemeS ) ) { continue; }
									
									}
								catch ( Exception e ){e.printStackTrace ( );}



								String statecodeS = "";

								if ( ! stuCourse.equals ( "" ) )
									{

									statecodeS = getStateCode ( coursesRS, stuCourse, stuCourseGd, obscoursesRS );

									}


								try
									{

									// After upper-casing, any value other than F, including a
									// blank, is written as M.
									stuGender = stuGender.toUpperCase ( );
									if ( !stuGender.equals ( "F" ) ) { stuGender = "M"; }

									}
								catch ( Exception e ){}


								String mealassistS = "F";
								// Only the lunch codes LU1 and LU2 mark meal assistance.
								if ( stuLunch.equals ( "LU1" ) || stuLunch.equals ( "LU2" ) ) { mealassistS = "T"; }


								String hasdisabilityS = "F";
								try
									{

									if ( jsped.isDisabled ( stuSid ) ) { hasdisabilityS = "T"; }

									}
								catch ( Exception getdis ) { getdis.printStackTrace ( ); }


								try
									{

									if ( ! stuGrade.equals ( "" ) )
										{

										// Grade -1 is written as Pre and 0 as K; for example, "00"
										// parses to 0 and becomes K. Non-numeric grades throw, are
										// caught, and pass through unchanged.
										if ( Integer.parseInt ( stuGrade ) == -1 ) { stuGrade = "Pre"; }
										else
											{

											if ( Integer.parseInt ( stuGrade ) == 0 ) { stuGrade = "K"; }

											}
									}
								}
							catch ( Exception cgd ) { cgd.printStackTrace ( ); }


								// These caps set each column's width. trimValue also removes
								// commas so that a value cannot split into extra columns in the
								// unquoted output.
								siteidS				 = trimValue ( siteidS, 32 );

								stuSid				 = trimValue ( stuSid, 16 );
								stuFName			 = trimValue ( stuFName, 20 );
								stuLName			 = trimValue ( stuLName, 32 );
								stuBirthDate		 = trimValue ( stuBirthDate, 10 );
								stuGender			 = trimValue ( stuGender, 1 );
								stuGrade			 = trimValue ( stuGrade, 3 );

								stuSection			 = trimValue ( stuSection, 50 );

								// The one-character cap reduces the middle name to its initial.
								stuMiddleName		 = trimValue ( stuMiddleName, 1 );


								String coursenameS = "";
								String coursegdS = "";

								if ( stuSection.equals ( "" ) == false )

									{

									// get the course information pertaining to the section

									try
										{

										// Finds the resource row for this school and section to
										// get the course name and grade used for the group lookup
										// below; the first matching row wins.
										if ( resourceRS != null )

											{

											if ( resourceRS.first ( ) )

												{

												do

													{

													String rschS = resourceRS.getString ( "reschool" );
													if ( rschS == null ) { rschS = ""; }
													rschS = rschS.trim ( );

													if ( rschS.equals ( stuSchool ) )

														{

														String rsectionS = resourceRS.getString ( "resection" );
														if ( rsectionS == null ) { rsectionS = ""; }
														rsectionS = rsectionS.trim ( );

														if ( rsectionS.equals ( stuSection ) )

															{

															coursenameS = resourceRS.getString ( "recourse" );
															coursegdS	= resourceRS.getString ( "regrade" );

															if ( coursenameS == null ) { coursenameS = ""; }
															coursenameS = coursenameS.trim ( );

															if ( coursegdS == null ) 	{ coursegdS = ""; }
															coursegdS = coursegdS.trim ( );

															// if the grade has less than 2 digits add a leading zero

															if ( ( ! coursegdS.equals ( "" ) ) && coursegdS.length ( ) < 2 )
																{

																// Pads the grade to two digits, e.g. "9" becomes
																// "09"; an empty grade stays empty.
																coursegdS = "0" + coursegdS;

																}

															break;

															}

														}

													} while ( resourceRS.next ( ) );

												}

											}

										}
									catch ( Exception getcinfo ) { getcinfo.printStackTrace ( ); }

									}

								// also, add the course section to the statecode field
								
								
								if ( !stuSection.equals ( "" ) ) { statecodeS = statecodeS + "-" + stuSection; }
								// The state code and section are joined and then cut to 20
								// characters, e.g. state code 120301 with section 04 gives
								// 120301-04.
								statecodeS	=  trimValue ( statecodeS, 20 );
								
								// course name is used to lookup the course group


								String grpcodeS = getGroupFromCourses ( coursesRS, coursenameS, coursegdS, obscoursesRS );
								if ( grpcodeS == null ) { grpcodeS = ""; }
								grpcodeS = grpcodeS.trim ( );

								// get course description for course category

								String coursecatS = getCourseCategory ( grpcodeS, descV );
								if ( coursecatS == null ) { coursecatS = ""; }
								coursecatS = coursecatS.trim ( );
								// The course category is cut to 56 characters, the same cap used
								// in the staff file.
								coursecatS = trimValue ( coursecatS, 56 ); 


								// for these districts the student id is exported without leading zeroes

								String nidS = stuSid;

								// Parsing as an integer drops leading zeros, e.g. "000452" becomes
								// "452". If the id is not numeric, zeros are instead stripped one
								// character at a time.
								if ( districtS.equals ( terrebonneDistS ) || districtS.equals ( calcasieuDistS ) )

									{

									int nidI = 0;

									try { nidI = Integer.parseInt ( stuSid ); nidS = String.valueOf ( nidI ); nidS = nidS.trim ( ); }
									catch ( Exception sid )
										{

										sid.printStackTrace ( );

										while ( nidS.substring ( 0,1 ).equals ( "0" ) ) { nidS = nidS.substring ( 1 ); }

										nidS = nidS.trim ( );

										}

									}



								// Columns are added in the same order as the student header list
								// built below. The four blank strings fill Ethnicity, LEP, MEP and
								// IEP.
								data = new Vector ( 1,1 );

								data.addElement ( siteidS );
								data.addElement ( nidS );
								data.addElement ( stuFName );
								data.addElement ( stuLName );
								data.addElement ( stuBirthDate );
								data.addElement( stuGender );
								data.addElement ( stuGrade );

								// Ethnicity - and following 3 fields are blank

								data.addElement ( "" );
								data.addElement ( "" );
								data.addElement ( "" );
								data.addElement ( "" );


								// course category and course number

								data.addElement ( coursecatS );
								data.addElement ( statecodeS );

								// section

								data.addElement ( stuSection );


								// Status
								data.addElement("Active");

								// MiddleInitial	
								data.addElement(stuMiddleName);

								// ReceivesMealAssistance	
								data.addElement(mealassistS);

								// HasDisability	
								data.addElement(hasdisabilityS);


								rows.add ( (Vector) data.clone ( ) );

								data = null;


								// end if stuSid
								} 

							// end while stuRS.next ( )
							}

						// end if stuRS
						}  

					try
						{

						if ( resourceRS != null ) { resourceRS.close ( ); resourceRS = null; }
						
						}catch ( Exception e ){e.printStackTrace ( );}

					try { if ( stuRS != null )	  { stuRS.close ( );	stuRS = null; }	} catch ( Exception e ) { e.printStackTrace ( ); }
							
					// end for loop
					}  

				}
			catch ( OutOfMemoryError mem ) { mem.printStackTrace ( ); }
			catch ( Exception e ) { e.printStackTrace ( ); }


			}
		catch ( Exception sqle ) { sqle.printStackTrace ( ); }



		System.out.println ( "JUST FINISHED LOOP THE records in resultset 'stuRS'" );

		// Closes the last student result set in case the loop left it open.
		try { if ( stuRS != null )	  { stuRS.close ( );	stuRS = null; }	} catch ( SQLException e ) { }



		if ( rows == null ) { rows = new Vector ( 1,1 ); }


		headersV = new Vector ( 1,1 );

		// Nothing is written when there are no rows, so an existing student file from an earlier
		// run is left untouched.
		if ( rows.size ( ) > 0 )

			{

			headersV.addElement ( "DBN" );
			headersV.addElement ( "StudentID" );
			headersV.addElement ( "FirstName" );
			headersV.addElement ( "LastName" );
			headersV.addElement ( "DateofBirth" );
			headersV.addElement ( "Gender" );
			headersV.addElement ( "GradeLevel" );
			headersV.addElement ( "Ethnicity" );
			headersV.addElement ( "LEP" );
			headersV.addElement ( "MEP" );
			headersV.addElement ( "IEP" );
			headersV.addElement ( "CourseCategory" );
			headersV.addElement ( "CourseNumber" );
			headersV.addElement ( "Section" );

			// Status
			headersV.addElement("Status");

			// Middle Initial	
			headersV.addElement("MiddleInitial");
			
			// Gets Meal Asst	
			headersV.addElement("ReceivesMealAssistance");
			
			// has Disability	
			headersV.addElement("HasDisability");

			createQuoteCommaFile ( rows, fileName, headersV );

			}

		else 

			{

			System.out.println ( "" );
			System.out.println ( "NO STUDENT RECORDS WERE GENERATED TO EXPORT" );
			System.out.println ( ""  );

			}



		// build the staff export from the master schedule records

		data = new Vector ( 1,1 );
		// rows is replaced so the staff pass starts empty; the shared result sets, site id map and
		// school list carry over from the student pass.
		rows = new Vector ( 1,1 );



		System.out.println ( "ABOUT TO LOOP THE records in resultset 'resourceRS'" );

		try
			{

			for ( int s = 0; s < schoolsV.size ( ); s++ )
				{
	
	
				String selschS = "";
	
				try
					{
	
					Vector stV = new Vector ( 1,1 );
					stV = ( Vector ) schoolsV.elementAt ( s );
					selschS = StringUtil.scrub ( stV.elementAt ( 0 ).toString ( ) );
	
					// All three parameters are bound for the school being processed before the
					// query runs.
					resoPS.setString ( 1, schoolYearS );
					resoPS.setString ( 2, districtS );
					resoPS.setString ( 3, selschS );
	
					resourceRS = resoPS.executeQuery ( );
	
					}
				catch ( Exception getstus ) { getstus.printStackTrace ( ); }
	
	
				if ( resourceRS != null )
					{
	
					resourceRS.beforeFirst ( );
	
					// next() places the cursor on the first row, and the inner do-while then
					// handles that row and every later one, so this loop body runs at most once
					// per school. A continue inside the do-while jumps to its resourceRS.next()
					// test and moves on to the next resource row.
					while ( resourceRS.next ( ) )
						{

						String siteidS		= "";
						String rschS		= "";
						String remschS		= "";
						String remdistS		= "";
						String sectionS		= "";
						String tidS			= "";
						String tlnameS		= "";
						String tfnameS		= "";
						String emailS		= "";
						String email1S		= "";
						String emailtype1S	= "";
						String email2S		= "";
						String emailtype2S	= "";
						String email3S		= "";
						String emailtype3S	= "";
						String passwordS	= "";
						String securityposS	= "";
						String statecodeS	= "";
						String coursenameS	= "";
						String coursegdS	= "";
						String lowergdS		= "";
						String uppergdS		= "";
						String objS			= "";
						String grpcodeS		= "";
						String coursecatS	= "";
						String periodS		= "";
						String teanameS		= "";
						int reccntrI = 0;

						try
							{

							do
								{

								reccntrI ++;
	
								siteidS			= "";
	
								tidS			= "";
								tlnameS			= "";
								tfnameS			= "";
								emailS			= "";
						
								email1S			= "";
								emailtype1S		= "";
								email2S			= "";
								emailtype2S		= "";
								email3S			= "";
								emailtype3S		= "";
						
								passwordS		= "";
								securityposS	= "";
								statecodeS		= "";
	
								coursenameS		= "";
								coursegdS		= "";
								lowergdS		= "";
								uppergdS		= "";
	
								objS			= "";
	
								rschS			= "";
								remschS			= "";
								remdistS		= "";
	
								grpcodeS		= "";
								sectionS		= "";
	
								coursecatS		= "";
								periodS			= "";
								teanameS 		= "";

		
								rschS = getValue ( "reschool", resourceRS );
	
								// remote school and district of the section, empty when it is taught locally
	
								remschS = getValue ( "revocschool", resourceRS );
								remdistS = getValue ( "revocdistrict", resourceRS );
	
	
								teanameS = getValue("reteacher", resourceRS);
						
						
								// A blank remote school or district means the section is taught
								// locally, so each defaults to the row's own school or to the
								// passed district.
								if(remschS.equals("")) { remschS = rschS; }
								if(remdistS.equals("")) { remdistS = districtS; }
						
	
	
								// get the site id for the school
	
								siteidS = getSiteId ( districtS, rschS, siteidmapV );
								if ( siteidS == null ) { siteidS = ""; }
								siteidS = siteidS.trim ( );
	
	
								// if the site id can't be found - don't add a record for the teacher
	
								if ( siteidS.equals ( "" ) ) { continue; }
	
						
								// only export sections taught at their own school and district
						
								if ( remschS.equals(rschS) && remdistS.equals(districtS) )
								   {
	    						    
									sectionS		= getValue ( "resection", resourceRS );
		
									tidS			= getValue ( "restaffnum", resourceRS );
			    
									coursenameS		= getValue ( "recourse", resourceRS );
									coursegdS		= getValue ( "regrade",  resourceRS );
									periodS			= getValue ( "reperiod", resourceRS );
	
									// Uses the same course lookup as the student pass, keyed on
									// this resource row's course and its unpadded grade.
									statecodeS = getStateCode ( coursesRS, coursenameS, coursegdS, obscoursesRS );
			    
			    
									// compare coursegdS with upper range of 7 - if greater than 7
									//  assign 8 to lowergdS and 12 to uppergdS
	
									try
										{
	
										if ( !coursegdS.equals ( "" ) )
											{
	
											// Grades above 7 map to an 8–12 range, so 10 gives
											// lower 8 and upper 12, while 5 gives 5 and 5. A blank
											// or non-numeric grade leaves both empty.
											int gdI = Integer.parseInt ( coursegdS );
	
											if ( gdI > 7 ) { lowergdS = "8";  uppergdS = "12"; }
											else
											   {
												lowergdS = String.valueOf ( gdI );
												uppergdS = String.valueOf ( gdI );
											   }
	
											}
	
										} catch ( Exception e ) { }
			    
			    
	
									// email is collected if the employee's personalinfo record is found
									// below... then the objS is checked and if it is 111, the securityposS
									// is changed to AD from TX
			    
			    
									passwordS = "";
									// TX is the default and is kept when no employee record
									// matches.
									securityposS = "TX";
							
									boolean idfoundBool = false;
							
									String empssnS = "";
	
	
									// look for the tid in personalinfoRS
	
									try
										{

										// Scans every employee row for each resource row; the
										// first row whose pesid equals the staff number supplies
										// the name, email, password seed and obj.
										if ( personalinfoRS != null )
											{
	
											if ( personalinfoRS.first ( ) )
												{
	
												try
													{
	
													do
														{
	
														String pidS = getValue ( "pesid", personalinfoRS );
	
														if ( pidS.equals ( tidS ) )
	
															{
														
															idfoundBool = true;
	
															tlnameS		= getValue ( "pelastname",		personalinfoRS );
															tfnameS		= getValue ( "pefirstname",		personalinfoRS );

															email1S = getValue ( "peemail1", personalinfoRS );									
															emailtype1S	= getValue ( "peemailtype1",personalinfoRS );	
														
															email2S = getValue ( "peemail2", personalinfoRS );
															emailtype2S	= getValue ( "peemailtype2",personalinfoRS );
														
															email3S = getValue ( "peemail3", personalinfoRS );
															emailtype3S	= getValue ( "peemailtype3",personalinfoRS );
														
														
															// use the first email with a type of 02 (work)
														
															emailS = "";
															boolean isWorkEmailB = false;
														
															// Only the first slot with type 02 is used. If slot
															// 1 is type 02 but its email is blank, slots 2 and 3
															// are not checked and the email column stays empty.
															if ( emailtype1S.equals("02") )
																{
																emailS = email1S;
																if ( !emailS.equals ( "" ) ) { isWorkEmailB = true; }
																}
															else
																{
															
															    if ( emailtype2S.equals("02") ) 
																{
																emailS = email2S;
																if ( !emailS.equals ( "" ) ) { isWorkEmailB = true; }
																}
														    
															    else
															       {
																    if( emailtype3S.equals("02") )
																       {
																	emailS = email3S;
																	if ( !emailS.equals ( "" ) ) { isWorkEmailB = true; }
																	}
																}
																}
														
														
															// for this district, replace the part of the work email
															// after the @ with the district domain
														
															if ( isWorkEmailB )
															  { 
															    if ( districtS.equals ( caddoDistS ) )
															       {
														
															        try
															           {

															            if ( emailS.indexOf ( "@" ) > -1 )
															               {

															                // Keeps everything up to and including the @ and
															                // appends the fixed domain, so only the local part
															                // of the stored address survives.
															                emailS = emailS.substring ( 0, ( emailS.indexOf ( "@" ) + 1 ) ) + "district.example";

															               }

															           }
															        catch ( Exception e ) { e.printStackTrace ( ); }

															        }
															  }
														
														
															String pessnS = getValue ( "pessn", personalinfoRS );
	
															empssnS = pessnS;
	
															// password is the first letter of the last name and
															// 5 random letters or digits
	
															try
															   {
	
																// A password is built only when pessn has more than
																// 4 characters and the last name more than 1;
																// otherwise passwordS stays empty.
																if ( pessnS.length ( ) > 4 && tlnameS.length( ) > 1 )
																   {
	
																	// The last name's first letter is then prefixed to
																	// the string returned by sePasswordGenerator.
																	passwordS = sePasswordGenerator.generatePassword ( 5 );
	
																	passwordS = tlnameS.substring ( 0,1 ) + passwordS;
	
																   }
	
														   }
															catch ( Exception createemppwd ) 
																{
	
																	System.out.println ( "in staff export of stScantronExportCron, exception createemppwd is:  " + createemppwd.toString ( ) );
	
																}
	
															objS			= getValue ( "obj",				personalinfoRS );
	
															// object code 111 gets the AD security position, all others TX
	
															if ( ! objS.equals ( "111" ) ) { securityposS = "TX"; }
															else						   { securityposS = "AD"; }
	
															// Stops at the first matching row, so later position
															// rows for the same employee are ignored.
															break;
	
															}
	
													   }
													while ( personalinfoRS.next ( ) );
												
	
													}
												catch ( Exception gettinfo ) { gettinfo.printStackTrace ( ); }
	
	
												}
	
	
											}


										// use the group from the course master to get the course category

										grpcodeS = getGroupFromCourses ( coursesRS, coursenameS, coursegdS, obscoursesRS );
										// The group and category are looked up with the same
										// course name and grade as the state code.
										if ( grpcodeS == null ) { grpcodeS = ""; }
										grpcodeS = grpcodeS.trim ( );

										// get course description for course category
			    
										coursecatS = getCourseCategory ( grpcodeS, descV );
										if ( coursecatS == null ) { coursecatS = ""; }
										coursecatS = coursecatS.trim ( );


										}
									catch ( Exception getinfo ) { getinfo.printStackTrace ( ); }



									// Without an employee record, the name comes from reteacher,
									// read as last name first and then first name.
									if ( idfoundBool == false )

										{
							    
										    System.out.println ( "" );
											System.out.println ( "*** NO PERSONALINFO RECORD FOR TEACHER ID:  " + tidS + " for district " + districtS + ", using name and id from the master schedule record to build the name and password" );


											try {

													if ( !teanameS.equals("") )
													   {
											    
													    // For example, "Smith John A" gives last name Smith
													    // and first name John. A single word becomes the
													    // last name, and the first name stays empty.
													    if ( teanameS.indexOf(" ",0) > -1 )
													       {
														tlnameS = teanameS.substring(0,teanameS.indexOf(" ",0));
														teanameS = teanameS.substring(teanameS.indexOf(" ",0));
														teanameS = teanameS.trim();
														tfnameS = teanameS;
												
														if ( tfnameS.indexOf(" ",0) > -1 ) { tfnameS = tfnameS.substring(0,tfnameS.indexOf(" ",0)); }
														tfnameS = tfnameS.trim();
														}
													    else { tlnameS = teanameS; }


													// password is the first letter of the last name and the full staff id

													try

														{

													    // The resulting password is the last name's initial
													    // plus the whole staff number, so Smith and 12345
													    // give S12345. It is set only when the staff number
													    // is longer than 4 characters and the last name
													    // longer than 1.
													    if ( tidS.length ( ) > 4 && tlnameS.length( ) > 1 )
													       {
														passwordS = tidS.substring ( ( tidS.length ( ) - 5 ), tidS.length ( ) );
														passwordS = tlnameS.substring ( 0,1 ) + tidS;
														}

														}
													 catch ( Exception createemppwd ) 
														{

														System.out.println ( "in staff export of stScantronExportCron, exception createemppwd is:  " + createemppwd.toString ( ) );

														}
													} 
												}
											catch ( Exception ptea ) 
												{
									
												ptea.printStackTrace();
										
												}
											}
								

									// for this district the user id is the first initial and last name
									// (at most 16 characters) followed by the last four digits of the ssn
		                       
									if ( districtS.equals ( tangiDistS ) )

										{

										try
											{

											// For tangiDistS the staff number is replaced by the
											// first initial plus the last name; if the first name
											// is empty, the staff number itself stays at the
											// front.
											if ( ! tfnameS.equals ( "" ) )
												{

												tidS = tfnameS.substring ( 0,1 );

												}

											tidS = tidS.trim ( );

											tidS = tidS + tlnameS;

											tidS = tidS.trim ( );

											tidS = tidS.replaceAll ( " ", "" );

									        // The id is cut to 16 characters before the four pessn
									        // characters are added, so the result fits the
									        // 20-character cap below. For example, Ann and Lee Roy
									        // give ALeeRoy followed by the last four characters of
									        // pessn.
									        tidS = trimValue ( tidS, 16 );
									
									
											// add the last four digits of the empssnS
									
											if ( empssnS.length ( ) > 3 ) { tidS = tidS + empssnS.substring ( ( empssnS.length ( ) - 4 ) ); }
											tidS = tidS.trim ( );
											tidS = tidS.replaceAll ( " ", "" );

		
											}
										catch ( Exception bid ) {bid.printStackTrace ( );}


		
										} 
							
									siteidS				 = trimValue ( siteidS, 32 );
		
									tidS				 = trimValue ( tidS, 20 );
									tfnameS				 = trimValue ( tfnameS, 20 );
									tlnameS				 = trimValue ( tlnameS, 32 );
									emailS				 = trimValue ( emailS, 48 );
									passwordS			 = trimValue ( passwordS, 24 );
									securityposS		 = trimValue ( securityposS, 2 );

									coursenameS			 = trimValue ( coursenameS, 64 );
									coursecatS			 = trimValue ( coursecatS, 56 );
									// A blank section is written as 00, which also appears as the
									// CourseNumber suffix.
									if ( sectionS.equals ( "" ) ) { sectionS = "00"; }
									try
										{
	
										if ( ! lowergdS.equals ( "" ) )
											{
	
											// Applies the same Pre/K mapping as the student grade,
											// to both ends of the range.
											if ( Integer.parseInt ( lowergdS ) == -1 ) { lowergdS = "Pre"; }
											else
												{
	
												if ( Integer.parseInt ( lowergdS ) == 0 ) { lowergdS = "K"; }
	
												}
											}
										}
									catch ( Exception cgd ) { cgd.printStackTrace ( ); }
	
	
	
									try
										{
	
										if ( ! uppergdS.equals ( "" ) )
											{
	
											if ( Integer.parseInt ( uppergdS ) == -1 ) { uppergdS = "Pre"; }
											else
												{
	
												if ( Integer.parseInt ( uppergdS ) == 0 ) { uppergdS = "K"; }
	
												}
	
											}
										}
									catch ( Exception cgd ) { cgd.printStackTrace ( ); }
	

	
									sectionS			 = trimValue ( sectionS, 50 );
									lowergdS			 = trimValue ( lowergdS, 3 );
									uppergdS			 = trimValue ( uppergdS, 3 );
			
									periodS				 = trimValue ( periodS, 16 );

									// Unlike the student file, the section is always appended, so
									// a course with no state code yields just "-" plus the
									// section.
									statecodeS	=  statecodeS + "-" + sectionS;
									statecodeS	=  trimValue ( statecodeS, 20 );


									data = new Vector ( 1,1 );
							
									data.addElement ( siteidS );

									// the districts in noschInIdV don't get the school number in front of the staff id
									if ( ! noschInIdV.contains ( districtS ) )
									   {
									    // For example, school 012 and staff id 4567 give 012_4567.
									    data.addElement ( rschS + "_" + tidS );
									    }

									else 
									   {
									    data.addElement ( tidS );
									    }

									data.addElement ( tfnameS );
									data.addElement ( tlnameS );
						            data.addElement ( emailS );
									// this district gets a fixed password
				                    if ( ( ! districtS.equals ( caddoDistS ) ) ) 
				                       {
				                        data.addElement ( passwordS );
				                        }
									else
										{
						            	// For caddoDistS the password column holds this fixed
						            	// literal instead of passwordS.
						            	data.addElement ( "PASSWORD_PLACEHOLDER" );
										}
									data.addElement ( securityposS );		
									data.addElement ( statecodeS );		
									data.addElement ( coursenameS );
									data.addElement ( coursecatS );
						            data.addElement ( sectionS );
						            data.addElement ( lowergdS );
						            data.addElement ( uppergdS );		
							
									// StaffPMS
						            data.addElement ( tidS );
				            	
				                    // The StaffPMS column written just before this repeats tidS
				                    // without the school prefix, so for tangiDistS it carries the
				                    // built user id rather than the staff number.
				                    data.addElement ( "Active" );
						            data.addElement ( periodS );


						            rows.add ( (Vector) data.clone ( ) );

						            data = null;


						            }

								}
							while ( resourceRS.next ( ) );

							}
						catch ( OutOfMemoryError mem ) { mem.printStackTrace ( ); }
						catch ( Exception e ) { e.printStackTrace ( ); }

						// end while
						}   

					// end if resourceRS
					} 

				// end for loops
				}  

	
			slogic = null;

			try
				{

				// The employee result set is closed only now because every staff row rescans it.
				if	( personalinfoRS != null ) { personalinfoRS.close ( ); personalinfoRS	= null; }

				}  catch ( SQLException e )  {}



			// fileName was extended with the student file name earlier, so the path is rebuilt
			// from exportpathS.
			fileName = exportpathS;
			if ( !fileName.endsWith ( "/" ) ) { fileName = fileName + "/"; }

			fileName = fileName + "ScantronStaff.csv";

			if ( rows == null ) { rows = new Vector ( 1,1 ); }

			if ( rows.size ( ) > 0 )
			    {

			        headersV = new Vector ( 1,1 );

			        headersV.addElement ( "DBN" );
			        headersV.addElement ( "StaffID" );
			        headersV.addElement ( "FirstName" );
			        headersV.addElement ( "LastName" );
			        headersV.addElement ( "Email" );
			        headersV.addElement ( "Password" );
			        headersV.addElement ( "SecurityPosition" );
			        headersV.addElement ( "CourseNumber" );
			        headersV.addElement ( "CourseName" );
			        headersV.addElement ( "CourseCategory" );
			        headersV.addElement ( "Section" );
			        headersV.addElement ( "LowerGrade" );
			        headersV.addElement ( "UpperGrade" );

			        headersV.addElement ( "StaffPMS" );
			        headersV.addElement ( "Status" );

			        headersV.addElement ( "Period" );

			        System.out.println ( "ABOUT TO CALL 'createQuoteCommaFile' for filename:  (" + fileName + ")" );

			        createQuoteCommaFile ( rows, fileName, headersV );

			    	}
			else 
			    {
		        System.out.println ( "" );
			    System.out.println ( "NO TEACHER RECORDS WERE GENERATED TO EXPORT" );
			    System.out.println ( ""  );

			    }



			}
		catch ( Exception procteas ) { procteas.printStackTrace ( ); }


		// The shared resource statement is closed only after both passes, since both rebind and
		// execute it.
		try    { if ( resoPS   != null ) { resoPS.close ( );	  resoPS = null; } }		catch ( Exception e ) { e.printStackTrace ( ); }

		try    { if ( resourceRS   != null ) { resourceRS.close ( );  resourceRS = null; } }	catch ( Exception e ) { e.printStackTrace ( ); }

		}



	/**
	 * Returns the cogroup of the first current course whose cocorlocal equals coursenameS and
	 * whose cogdfrom equals coursegdS numerically, or where both grades are above 8. Obsolete
	 * courses are searched only when no current course matched, and the result is empty if neither
	 * list matches.
	 */
	private String getGroupFromCourses ( ResultSet coursesRS, String coursenameS, String coursegdS, ResultSet obscoursesRS )

		{
	
			String grpcodeS = "";
			boolean foundB = false;


			try
				{

				if ( coursesRS != null )
					{

					if ( coursesRS.first ( ) )
						{

						do

							{

							String crsnameS = getValue ( "cocorlocal", coursesRS );
							String cgdS = getValue ( "cogdfrom", coursesRS );
	
	
							// Grades are compared as numbers, so 9 matches 09. parseInt runs only
							// after the name matches; a blank or non-numeric coursegdS then
							// throws, which ends this scan with foundB still false and hands the
							// search to the obsolete list.
							if ( ! cgdS.equals ( "" )   &&	crsnameS.equals (coursenameS) && ( ( Integer.parseInt ( cgdS ) == Integer.parseInt ( coursegdS ) ) || ( ( Integer.parseInt ( coursegdS )  > 8 ) && ( Integer.parseInt ( cgdS ) > 8 ) ) ) )
								{
								
								
								grpcodeS = getValue ( "cogroup", coursesRS );
	
								foundB = true;

								break;

								}


							}
						while ( coursesRS.next ( ) );


						}

					}

				}
			catch ( Exception findgrp ) { findgrp.printStackTrace ( ); }


			// not found in the current courses - try the obsolete courses

			try

				{

				if ( foundB == false )

					{

					if ( obscoursesRS != null )

						{

						if ( obscoursesRS.first ( ) )

							{

							do

								{

								String crsnameS = getValue ( "cocorlocal", obscoursesRS );
								String cgdS = getValue ( "cogdfrom", obscoursesRS );


								if ( ( ! cgdS.equals ( "" ) )     &&  ( crsnameS.equals ( coursenameS) ) && ( ( Integer.parseInt ( cgdS ) == Integer. parseInt ( coursegdS ) ) || ( ( Integer.parseInt ( coursegdS ) > 8 ) && ( Integer.parseInt ( cgdS ) > 8 ) ) ) )
									{

									grpcodeS = getValue ( "cogroup", obscoursesRS );
									foundB = true;

									break;

									}

								}
							while ( obscoursesRS.next ( ) );

							}

						}

					}

				}
			catch ( Exception findgrp ) { findgrp.printStackTrace ( ); }
	
	
			return grpcodeS;
	
	
		}






	/**
	 * Returns the first groupcode line that starts with the group code, minus that line's first
	 * character. For example, the line "A Algebra" with group A gives " Algebra", which the caller
	 * trims. An empty group code or an empty list gives an empty result.
	 */
	private String getCourseCategory ( String ingrpcodeS, Vector indescV )

		{


			String coursecatS = "";


			try
				{

				if ( ! ingrpcodeS.equals ( "" ) )
				    {

				        if ( indescV != null && indescV.size ( ) > 0 )
				            {

				               for ( int dI = 0; dI < indescV.size ( ); dI++ )
				                  {

				                    String lineS = indescV.elementAt ( dI ).toString ( );

				                    if ( lineS == null ) { lineS = ""; }
				                    lineS = lineS.trim ( );

				                    if ( ! lineS.equals ( "" ) )
				                        {

				                            if ( lineS.startsWith ( ingrpcodeS ) )
				                                {

				                                    coursecatS = lineS.substring ( 1,lineS.length ( ) );

				                                    break;

				                                	}


				                        	}


				                	}


				            	}


					    }

				}
			catch ( Exception getgrpdesc ) { getgrpdesc.printStackTrace ( ); }



			return coursecatS;



		}




	/**
	 * Returns true when the first resource row with this section at this school names a
	 * revocschool or revocdistrict different from its own, with blanks counting as local. Rows
	 * with the same section at another school do not stop the scan, and a section that never
	 * matches returns false.
	 */
	private boolean testForRemoteSection ( ResultSet resourceRS, String districtS, String schnumS, String sectionS )

		{


			boolean isremoteBool = false;


			try

				{

				if ( resourceRS != null )

					{

					if ( resourceRS.first ( ) )

						{

						do

							{


							String sectS = getValue ( "resection", resourceRS );


							if ( sectS.equals ( sectionS ) )

								{

								// test for school number and dist num

								String rschS	= getValue ( "reschool", resourceRS );
								// The resource query already filters on districtS, so the row's
								// own district is taken to be the passed one.
								String rdistS	= districtS;
								String remoteschS = getValue ( "revocschool", resourceRS );
								String remotedistS = getValue ( "revocdistrict", resourceRS );

								if ( remoteschS.equals ( "" ) ) { remoteschS = rschS; }
								if ( remotedistS.equals ( "" ) ) { remotedistS = rdistS; }

								if ( rschS.equals ( schnumS ) )

									{

									if ( remoteschS.equals ( rschS ) && remotedistS.equals ( rdistS ) )

										{

										// do nothing - is good

										}

									else

										{

										isremoteBool = true;

										}




									break;

									}


								}

							}
						while ( resourceRS.next ( ) );

						}

					}  
				
				}
			catch ( Exception testrem ) { testrem.printStackTrace ( ); }


			return isremoteBool;



		}





	/**
	 * Applies the same matching rules as getGroupFromCourses but returns cocorcode. The result is
	 * empty when neither the current nor the obsolete courses match.
	 */
	private String getStateCode ( ResultSet coursesRS, String testcourseS, String testgdS, ResultSet obscoursesRS )

		{


			String stcodeS = "";
			boolean foundB = false;


			try

				{

				if ( coursesRS != null )

					{

					if ( coursesRS.first ( ) )

						{

						do

							{


							String ccorS = getValue ( "cocorlocal", coursesRS );
							String cgdS = getValue ( "cogdfrom", coursesRS );


							// For example, test grade 10 matches a course row with cogdfrom 09
							// because both are above 8, whereas grade 7 matches only cogdfrom 7 or
							// 07.
							if ( ( ! cgdS.equals ( "" ) ) && ( ccorS.equals ( testcourseS ) ) && ( ( Integer.parseInt ( cgdS ) == Integer.parseInt ( testgdS ) ) || ( ( Integer.parseInt ( testgdS )  > 8 ) && ( Integer.parseInt ( cgdS ) > 8 ) ) ) )

								{

								stcodeS = getValue ( "cocorcode", coursesRS );

								foundB = true;

								break;

								}


							}
						while ( coursesRS.next ( ) );

						}

					}

				}
			
			catch ( Exception getstcd ) { getstcd.printStackTrace ( ); }



			try

				{

				if ( foundB == false )

					{

					if ( obscoursesRS != null )

						{

						if ( obscoursesRS.first ( ) )

							{

							do

								{


								String ccorS = getValue ( "cocorlocal", obscoursesRS );
								String cgdS = getValue ( "cogdfrom", obscoursesRS );


								if ( ( ! cgdS.equals ( "" ) ) && ( ccorS.equals ( testcourseS ) ) && ( ( Integer.parseInt ( cgdS ) == Integer.parseInt ( testgdS ) ) || ( ( Integer.parseInt ( testgdS )  > 8 ) && ( Integer.parseInt ( cgdS ) > 8 ) ) ) )

									{

									stcodeS = getValue ( "cocorcode", obscoursesRS );
									foundB = true;

									break;

									}


								}
							while ( obscoursesRS.next ( ) );

							}

						}

					}

				}
			catch ( Exception getstcd ) { getstcd.printStackTrace ( ); }


			return stcodeS;



		}






	/**
	 * Writes a header line and then one line per row, overwriting outfileS. Fields are
	 * comma-separated and lines end with CRLF. Values are trimmed and written without quotes
	 * through DataOutputStream.writeBytes, which keeps only the low eight bits of each character.
	 */
	private void createQuoteCommaFile ( Vector rowsV, String outfileS, Vector headersV )

		{

    		try
    			{

    			DataOutputStream out = new DataOutputStream ( new FileOutputStream ( outfileS ) );

    			for ( int hI = 0; hI < headersV.size ( ); hI++ )

					{

					String headS = headersV.elementAt ( hI ).toString ( );

					// The last column ends the line instead of being followed by a comma.
					if ( hI != ( headersV.size ( ) - 1 ) ) { out.writeBytes ( headS  +  "," ); }
					else								   { out.writeBytes ( headS + "\r\n" ); }

					}


    			for ( int r = 0; r < rowsV.size ( ); r++ )

					{

					Vector cV = (Vector) rowsV.elementAt ( r );
					if ( cV == null ) { cV = new Vector ( 1,1 ); }

					for ( int c = 0; c < cV.size ( ); c++ )

						{

						String valS = cV.elementAt ( c ).toString ( );
						if ( valS == null ) { valS = ""; }
						valS = valS.trim ( );

						if ( c != ( cV.size ( ) - 1 ) )
							{

							out.writeBytes ( valS  +  "," );

							}

						else

							{

							out.writeBytes ( valS + "\r\n" );

							}



						}

					}



			    out.close ( );
			    out = null;

				System.out.println ( "" );
				System.out.println ( "SUCCESSFULLY CREATE COMMA DELIMITED FILE NAMED:  " + outfileS );
				System.out.println ( "" );


    			}
    		catch ( Exception quotcomma )
    			{

    			quotcomma.printStackTrace ( );

    			}


		}



	/**
	 * Returns the column as a trimmed string, or empty when it is null or the read fails, e.g. for
	 * a column absent from the result set. Callers can therefore compare the result with equals
	 * without null checks.
	 */
	private String getValue (String Field, ResultSet inQuery )
    	{

        	String temp = "";

        	
        	try
            	{

 				try
 					{
 					
                	temp = inQuery.getString ( Field );
                	if ( temp == null )	{ temp = ""; }
                    else				{ temp = temp.trim ( ); }

 					}
 				catch ( Exception e ) {}

            	}
        	catch ( Exception sqle ) { sqle.printStackTrace ( ); }


    		return temp;

        }


	/**
	 * Reads the sponsor table for the year and district, ordered by school, into two-element
	 * Vectors of school number and name. On a query or read failure, or when there are no rows, it
	 * returns a single entry of two empty strings instead.
	 */
	private Vector getSchools ( PCLDataLink dlink, String yrS, String districtS )

		{



		Vector schV = new Vector ( 1,1 );


		try
		    {

				String queryS = "select distinct spschool, spname from sponsor where spyear = ? and spdistrict=? "
							+ "order by spschool";
				
				ResultSet sponsorschRS = null;
				try
					{
			
					PreparedStatement sponsorPS = dlink.prepareStatement ( queryS );
					sponsorPS.setString ( 1, yrS );
					sponsorPS.setString ( 2, districtS );
					sponsorschRS = sponsorPS.executeQuery ( );
					
					}
				catch ( Exception rsEx )
					{

						rsEx.printStackTrace ( );

						try { sponsorschRS.close ( ); sponsorschRS = null; } catch ( Exception e ) { }

						schV = new Vector ( 1,1 );
						Vector colsV = new Vector ( 1, 1 );
						colsV.addElement ( "" );
						colsV.addElement ( "" );
						schV.addElement ( colsV );
						colsV = null;

						return schV;
						
					}
				
		
		
				String nextSchNumS = "";
				String nextSchNameS = "";
	
				try
				    {
	
				    // loop the records and collect school number and name
	
				    if ( sponsorschRS != null )
				        {
	
				            if ( sponsorschRS.first ( ) )
				                {
	
				                    do
				                        {
	
				                    	nextSchNumS = sponsorschRS.getString ( "spschool" );
				                    	if ( nextSchNumS == null ) { nextSchNumS = ""; }
				                    	nextSchNumS = nextSchNumS.trim ( );
	
				                    	// pad the school number to 3 digits with leading zeroes
	
				                    	if ( ! nextSchNumS.equals ( "" ) )
				                            {
	
				                    			// Pads the school number to three digits, e.g. 7
				                    			// becomes 007; longer numbers are left unchanged.
				                    			if ( nextSchNumS.length ( ) < 3 ) { do { nextSchNumS = "0" + nextSchNumS; } while ( nextSchNumS.length ( ) < 3 ); }
	
				                            }
	
	
	
				                    	nextSchNameS = sponsorschRS.getString ( "spname" );
				                        if ( nextSchNameS == null ) { nextSchNameS = ""; }
				                        nextSchNameS = nextSchNameS.trim ( );
	
	
				                        // Rows with a blank school number are dropped.
				                        if ( ! nextSchNumS.equals ( "" ) )
				                            {
	
				                        		Vector colsV = new Vector ( 1, 1 );
				                        		colsV.addElement ( nextSchNumS );
				                        		colsV.addElement ( nextSchNameS );
				                        		schV.addElement ( colsV );
				                        		colsV = null;
	
				                            }
	
	
	
				                        }
	
	
				                    while ( sponsorschRS.next ( ) );
				                	}
	
		
		
					            else
					            	{
	
					            	schV = new Vector ( 1,1 );
					            	Vector colsV = new Vector ( 1, 1 );
					            	colsV.addElement ( "" );
					            	colsV.addElement ( "" );
					            	schV.addElement ( colsV );
					            	colsV = null;
	
					            	}
	
	
					        }
	
	
					    }
					catch ( Exception processRSEx )
					    {
	
						processRSEx.printStackTrace ( );
	
						schV = new Vector ( 1,1 );
		            	Vector colsV = new Vector ( 1, 1 );
		            	colsV.addElement ( "" );
		            	colsV.addElement ( "" );
		            	schV.addElement ( colsV );
		            	colsV = null;
	
					    }
	
	
				// close result set and set equal to null 

				try { sponsorschRS.close ( );	sponsorschRS = null; } catch ( Exception e ) { }

		        }
			catch ( Exception e )
			    {
						
				e.printStackTrace ( );
	
				schV = new Vector ( 1,1 );
				Vector colsV = new Vector ( 1, 1 );
				colsV.addElement ( "" );
				colsV.addElement ( "" );
				schV.addElement ( colsV );
				colsV = null;	
			    }


		return schV;


		}



	/**
	 * Reorders the string by position, so YYYY-MM-DD becomes MM/DD/YYYY. Null, blank or inputs
	 * shorter than 10 characters give empty, and only the first 10 characters are read, so a
	 * trailing time is ignored.
	 */
	private String convertDateBack ( String aDate )

		{

		String anotherDate = aDate;

		String firstPart = "";
		String secondPart = "";
		String thirdPart = "";

		if ( anotherDate == null ) { return ""; }
		anotherDate = anotherDate.trim ( );
		if ( anotherDate.equals ( "" ) ) { return ""; }
		if ( anotherDate.length ( ) < 10 ) { return ""; }

		firstPart 	= anotherDate.substring ( 5,7 );
		secondPart 	= anotherDate.substring ( 8,10 );
		thirdPart 	= anotherDate.substring ( 0,4 );

		anotherDate = firstPart + "/" + secondPart + "/" + thirdPart;

		return anotherDate;

		}




	/**
	 * Searches the map linearly for the first entry whose district and school exactly equal the
	 * trimmed inputs and returns its id. School numbers are not padded here, so a map entry of 004
	 * does not match 4. Blank inputs or an empty map give empty.
	 */
	private String getSiteId ( String indistS, String inschnumS, Vector insiteidmapV )

		{

		if ( indistS == null ) { indistS = ""; }
		indistS = indistS.trim ( );

		if ( inschnumS == null ) { inschnumS = ""; }
		inschnumS = inschnumS.trim ( );



		if ( indistS.equals ( "" ) || inschnumS.equals ( "" ) ) { return ""; }



		try
			{


			if ( ( insiteidmapV == null )  ||  ( insiteidmapV.size() < 1 ) ) { return ""; }


			for ( int sI = 0; sI < insiteidmapV.size ( ); sI++ )

				{

				Vector tV = (Vector) insiteidmapV.elementAt ( sI );

				if ( tV != null && tV.size ( ) == 3 )

					{

					String mdstS = tV.elementAt ( 0 ).toString ( );
					if ( mdstS == null ) { mdstS = ""; }
					mdstS = mdstS.trim ( );

					if ( ! mdstS.equals ( "" ) )

						{

						if ( mdstS.equals ( indistS ) )

							{


							String mschS = tV.elementAt ( 1 ).toString ( );
							if ( mschS == null ) { mschS = ""; }
							mschS = mschS.trim ( );

							if ( ! mschS.equals ( "" ) )

								{

								if ( mschS.equals ( inschnumS ) )

									{

									// get eid and return it

									String midS = tV.elementAt ( 2 ).toString ( );
									if ( midS == null ) { midS = ""; }
									midS = midS.trim ( );

									return midS;


									}


								}


							}


						}


					}


				}


			}
		catch ( Exception findid ) { System.out.println ( "in method 'getSiteId', of stuScantronDiscClientCron, exception findid is:  " + findid.toString ( ) );	System.out.println ( "was trying to find the id in the vector" ); }




		return "";

		}



	/**
	 * Trims the value, removes every comma, and then cuts it to maxlenI characters; null becomes
	 * empty. Because commas go first, "Smith, Jr" with a cap of 5 becomes "Smith Jr" and then
	 * "Smith".
	 */
	private String trimValue ( String invalS, int maxlenI )
	
		{
		    
		String retS = invalS;
		try
		    {
		    
		    if	( retS == null ) { retS = ""; }
		    retS = retS.trim ( );
		    
		    if	( ! retS.equals ( "" ) ) 
		        {

		        retS = retS.replaceAll ( ",", "" );
		    
		    	if	( retS.length ( ) > maxlenI ) { retS = retS.substring ( 0,maxlenI ); }
  	    
		    	}
		    
		    }
		catch ( Exception setlen ){setlen.printStackTrace ( );}
	    
		return retS;
			
		}


		    

	}
