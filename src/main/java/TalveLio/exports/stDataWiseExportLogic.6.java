package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stDataWiseExportLogic 
{

	/**
	 * Returns the master schedule keyed by padded school + section, each entry holding course,
	 * grade, period, staff number and day letters in that order. If an error occurs, the entries
	 * read so far are returned; the result is never null.
	 */
	private HashMap getResource( PCLDataLink dlink , String yearS , String districtS , String schoollistS , secAdd SA )
	{
		HashMap rHM = new HashMap();
		
		String schS = "";
		String sectionS = "";
		String courseS = "";
		String gradeS = "";
		String cpS = "";
		String teaidS = "";
		String monS = "";
		String tueS = "";
		String wedS = "";
		String thuS = "";
		String friS = "";
		String satS = "";
		String dowS = "";

		Vector tV = new Vector( 1 , 1 );
		String selS = "";

		try
		{
			selS = "select distinct reschool,resection,recourse,regrade,reperiod,restaffnum,remon,retue,rewed,rethu,refri,resat from resource where reyear=? and redistrict=? ";
			Vector schoolV = new Vector( 1 , 1 );
			if ( !schoollistS.equals( "" ) )
			{
				//	the list may come in plain or with each school already quoted
				String[] schoolA = schoollistS.split( "," );
				StringBuffer inS = new StringBuffer();
				for ( int s = 0 ; s < schoolA.length ; s++ )
				{
					String oneS = schoolA[ s ].trim();
					// An already-quoted entry is unquoted and its doubled quotes collapsed, e.g.
					// "'A''B'" becomes "A'B". The values are bound as parameters, so they need no
					// quoting.
					if ( oneS.length() > 1 && oneS.startsWith( "'" ) && oneS.endsWith( "'" ) ) oneS = oneS.substring( 1 , oneS.length() - 1 ).replace( "''" , "'" );
					if ( inS.length() > 0 ) inS.append( "," );
					inS.append( "?" );
					schoolV.addElement( oneS );
				}//end for
				// The IN clause is added only when at least one placeholder exists. A list such as
				// "," splits to no entries, so no school filter is applied.
				if ( inS.length() > 0 ) selS += " and reschool in (" + inS + ") ";
			}//end if
			PreparedStatement rPS = dlink.prepareStatement( selS , false );
	
			rPS.setString( 1 , yearS );
			rPS.setString( 2 , districtS );
			// Placeholders 1 and 2 are year and district, so the schools start at index 3.
			for ( int s = 0 ; s < schoolV.size() ; s++ ) rPS.setString( 3 + s , ( String ) schoolV.elementAt( s ) );
	
			ResultSet rRS = rPS.executeQuery();
			
			if ( rRS != null )
			{
				rRS.beforeFirst();

				while ( rRS.next() )
				{
					schS =		StringUtil.scrub( rRS.getString( "reschool" ) );
					sectionS =	StringUtil.scrub( rRS.getString( "resection" ) );
					courseS =	StringUtil.scrub( rRS.getString( "recourse" ) );
					gradeS =	StringUtil.scrub( rRS.getString( "regrade" ) );
					cpS =		StringUtil.scrub( rRS.getString( "reperiod" ) );
					teaidS =	StringUtil.scrub( rRS.getString( "restaffnum" ) );
					monS =		StringUtil.scrub( rRS.getString( "remon" ) );
					tueS =		StringUtil.scrub( rRS.getString( "retue" ) );
					wedS =		StringUtil.scrub( rRS.getString( "rewed" ) );
					thuS =		StringUtil.scrub( rRS.getString( "rethu" ) );
					friS =		StringUtil.scrub( rRS.getString( "refri" ) );
					satS =		StringUtil.scrub( rRS.getString( "resat" ) );
					// dowS builds up with +=, so it must start empty for each row.
					dowS = "";
					
					//	create the day of week value
					if ( monS.equalsIgnoreCase( "Y" ) )  dowS += "M";
					// Thursday is R so each day has its own letter. Monday, Wednesday and Friday
					// flagged "Y" give "MWF".
					if ( tueS.equalsIgnoreCase( "Y" ) )  dowS += "T";
					if ( wedS.equalsIgnoreCase( "Y" ) )  dowS += "W";
					if ( thuS.equalsIgnoreCase( "Y" ) )  dowS += "R";
					if ( friS.equalsIgnoreCase( "Y" ) )  dowS += "F";
					if ( satS.equalsIgnoreCase( "Y" ) )  dowS += "S";
					
					
					if ( !schS.equals( "" ) )
					{
						// School ids are left-padded to three digits, e.g. "7" becomes "007", the
						// same way getCourseInfo pads coschool, so keys built from both match.
						if ( schS.length() < 3 )
						{
							while ( schS.length() < 3 ) schS = "0" + schS;
						}
					}//end if
					
					if ( !gradeS.equals( "" ) )
					{
						// Only one zero is added, so "9" becomes "09". An empty grade stays empty.
						if ( gradeS.length() < 2 ) gradeS = "0" + gradeS;
					}//end if
					
					tV = new Vector( 1 , 1 );
					tV.addElement( courseS );
					tV.addElement( gradeS );
					tV.addElement( cpS );
					tV.addElement( teaidS );
					tV.addElement( dowS );

					// The key is school and section joined with no separator. DISTINCT covers
					// every selected column, so one school and section can come back in several
					// rows, and the last row read overwrites the earlier ones.
					rHM.put( schS + sectionS , ( Vector ) tV.clone() );
					
					tV = null;

				}//end while
			}//end if

			try
			{
				rPS.close();
				rPS = null;
				rRS.close();
				rRS = null;
			}
			catch (Exception ignored) {}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.getResource" , e.getMessage() + "  Problem getting the master schedule records" , e.getStackTrace() );
		}

		if ( rHM == null ) rHM = new HashMap();
		
		return rHM;
	}//end getResource



	/**
	 * Returns the [state code, transcript group] vector stored by getCourseInfo, trying the most
	 * specific key first. It returns an empty vector when nothing matches. The vector returned is
	 * the one held in the map.
	 */
	private Vector getStateCodeTGrpFromCourses( HashMap coursesActiveBySchNameGdHM , HashMap coursesActiveByNameGdHM , HashMap coursesActiveByNameHM , HashMap coursesInActiveBySchNameGdHM , HashMap coursesInActiveByNameGdHM , HashMap coursesInActiveByNameHM , String schS, String courseS , String cgdS , secAdd SA , boolean testObsBool )
	{
		Vector rV = new Vector( 1 , 1 );
		
		try
		{
			//	look up by "school id + course name + grade"
			if ( coursesActiveBySchNameGdHM.containsKey( schS + courseS + cgdS ) )
			{
				rV  = ( Vector ) coursesActiveBySchNameGdHM.get( schS + courseS + cgdS );
			}
			else if ( testObsBool && coursesInActiveBySchNameGdHM.containsKey( schS + courseS + cgdS ) )
			{
				rV  = ( Vector ) coursesInActiveBySchNameGdHM.get( schS + courseS + cgdS );
			}
			//	check with the "700" school id
			else if ( coursesActiveBySchNameGdHM.containsKey( "700" + courseS + cgdS ) )
			{
				rV  = ( Vector ) coursesActiveBySchNameGdHM.get( "700" + courseS + cgdS );
			}
			else if ( coursesInActiveBySchNameGdHM.containsKey( "700" + courseS + cgdS ) )
			{
				rV  = ( Vector ) coursesInActiveBySchNameGdHM.get( "700" + courseS + cgdS );
			}
			//	look up by course name with the grade
			else if ( coursesActiveByNameGdHM.containsKey( courseS + cgdS ) )
			{
				rV  = ( Vector ) coursesActiveByNameGdHM.get( courseS + cgdS );
			}
			else if ( testObsBool && coursesInActiveByNameGdHM.containsKey( courseS + cgdS ) )
			{
				rV  = ( Vector ) coursesInActiveByNameGdHM.get( courseS + cgdS );
			}
			//	look up by course name only
			else if ( coursesActiveByNameHM.containsKey( courseS ) )
			{
				rV  = ( Vector ) coursesActiveByNameHM.get( courseS );
			}
			else if ( testObsBool && coursesInActiveByNameHM.containsKey( courseS ) )
			{
				rV  = ( Vector ) coursesInActiveByNameHM.get( courseS );
			}//end if
		}//end try
		catch ( Exception e )
		{
			e.printStackTrace();
			if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.getStateCodeTGrpFromCourses" , e.getMessage() + "  Problem getting the state code and transcipt group" , e.getStackTrace() );
		}
		
		if ( rV == null ) rV = new Vector( 1 , 1 );
		
		return rV;
	}//end getStateCodeTGrpFromCourses

	

	/**
	 * Builds six lookup maps from the course master. The header names and the map order in the
	 * rows match, and callers read them by position.
	 */
	private PamsData getCourseInfo( PCLDataLink dlink , String districtS , secAdd SA , boolean includeObsBool )
	{
		PamsData rPD = new PamsData();
		Vector headV = new Vector( 1 , 1 );
		Vector dataV = new Vector( 1 , 1 );
		
		headV.addElement( "coursesActiveBySchNameGdHM" );
		headV.addElement( "coursesActiveByNameGdHM" );
		headV.addElement( "coursesActiveByNameHM" );
		headV.addElement( "coursesInActiveBySchNameGdHM" );
		headV.addElement( "coursesInActiveByNameGdHM" );
		headV.addElement( "coursesInActiveByNameHM" );

		HashMap coursesActiveBySchNameGdHM = new HashMap();
		HashMap coursesActiveByNameGdHM = new HashMap();
		HashMap coursesActiveByNameHM = new HashMap();
		HashMap coursesInActiveBySchNameGdHM = new HashMap();
		HashMap coursesInActiveByNameGdHM = new HashMap();
		HashMap coursesInActiveByNameHM = new HashMap();

		String courseS = "";

		ResultSet coursesRS = null;
		PreparedStatement coursePS = null;

		try
		{
			// Courses with a null or empty district are shared by every district. Obsolete courses
			// are those whose cocomm contains "O".
			courseS = "select distinct cogdfrom,cocorlocal,coschool,cocorcode,cocomm,cogroup from courses where (codistrict=? or codistrict is null or codistrict='') ";
			//	leave out obsolete courses unless asked for
			if ( !includeObsBool ) courseS += " and (cocomm is null or cocomm not like '%O%') ";
			coursePS = dlink.prepareStatement( courseS , false );
					
			coursePS.setString( 1 , districtS );
					
			coursesRS = coursePS.executeQuery();
		}//end try
		catch ( Exception readcourseserr )
		{
			System.out.println( "exception readcourseserr is:  " + readcourseserr.toString() );
		}//end catch

		try
		{
			String schS = "";
			String nameS = "";
			String gdS = "";
			String honorS = "";
			String stcodeS = "";
			String tgroupS = "";
			
			// If the query failed, coursesRS is null and six empty maps are returned.
			if ( coursesRS != null )
			{
				coursesRS.beforeFirst();
	
				while ( coursesRS.next() )
				{
					schS = coursesRS.getString( "coschool" );
					nameS = coursesRS.getString( "cocorlocal" );
					gdS = coursesRS.getString( "cogdfrom" );
					honorS = coursesRS.getString( "cocomm" );
					stcodeS = coursesRS.getString( "cocorcode" );
					tgroupS = coursesRS.getString( "cogroup" );
					
					schS = StringUtil.scrub( schS );
					nameS = StringUtil.scrub( nameS );
					gdS = StringUtil.scrub( gdS );
					honorS = StringUtil.scrub( honorS );
					stcodeS = StringUtil.scrub( stcodeS );
					tgroupS = StringUtil.scrub( tgroupS );
					
					if ( !schS.equals( "" ) )
					{
						if ( schS.length() < 3 )
						{
							while ( schS.length() < 3 ) schS = "0" + schS;
						}
					}//end if
					
					if ( !gdS.equals( "" ) )
					{
						if ( gdS.length() < 2 ) gdS = "0" + gdS;
					}//end if

					// The order here, state code then transcript group, is what
					// getStateCodeTGrpFromCourses hands back.
					Vector infoV = new Vector( 1 , 1 );
					infoV.addElement( stcodeS );
					infoV.addElement( tgroupS );
					
					// The test is case-sensitive: only an upper-case "O" anywhere in cocomm marks
					// the course as inactive.
					if ( !honorS.contains( "O" ) )
					{
						coursesActiveBySchNameGdHM.put( schS + nameS + gdS , ( Vector ) infoV.clone() );
						coursesActiveByNameGdHM.put( nameS + gdS , ( Vector ) infoV.clone() );
						// The name-only key ignores school and grade, so the last matching row
						// read wins. The query has no ORDER BY, so which row that is can differ
						// from run to run.
						coursesActiveByNameHM.put( nameS , ( Vector ) infoV.clone() );
					}//end if
					else
					{
						coursesInActiveBySchNameGdHM.put( schS + nameS + gdS , ( Vector ) infoV.clone() );
						coursesInActiveByNameGdHM.put( nameS + gdS , ( Vector ) infoV.clone() );
						coursesInActiveByNameHM.put( nameS , ( Vector ) infoV.clone() );
					}//end else
					
					infoV = null;
				}//end while
				
				schS = null;
				nameS = null;
				gdS = null;
				honorS = null;
				stcodeS = null;
				tgroupS = null;
			}//end if
		}//end try
		catch ( Exception e )
		{
			e.printStackTrace();
			if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.getCourseInfo" , e.getMessage() + "  Problem testing for course master records" , e.getStackTrace() );
		}//end catch
		
		try
		{
			coursePS.close();
			coursePS = null;
			
			coursesRS.close();
			coursesRS = null;
		}
		catch ( Exception ex )
		{
		}
		
		//	set the return value
		try
		{
			rPD.set_HEADER( ( Vector ) headV.clone() );
			
			// This order must match headV above.
			dataV.addElement( coursesActiveBySchNameGdHM );
			dataV.addElement( coursesActiveByNameGdHM );
			dataV.addElement( coursesActiveByNameHM );
			dataV.addElement( coursesInActiveBySchNameGdHM );
			dataV.addElement( coursesInActiveByNameGdHM );
			dataV.addElement( coursesInActiveByNameHM );
			
			rPD.set_ROWS( ( Vector ) dataV.clone() );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.getCourseInfo" , e.getMessage() + "  Problem setting the course data in the return pams data object" , e.getStackTrace() );
		}
		
		coursesActiveBySchNameGdHM = null;
		coursesActiveByNameGdHM = null;
		coursesActiveByNameHM = null;
		coursesInActiveBySchNameGdHM = null;
		coursesInActiveByNameGdHM = null;
		coursesInActiveByNameHM = null;

		return rPD;
	}//end getCourseInfo

	

	/**
	 * Writes a tab-delimited file with one header line and then one line per row of indataV. Empty
	 * name, empty path and missing headers each return an error result before any file is opened.
	 */
	private PamsData exportVector( String fileName , Vector indataV , Vector inheadV , String exportpathS , secAdd SA )
	{
		Vector headV = new Vector( 1 , 1 );
		Vector dataV = new Vector( 1 , 1 );
		
		try
		{
			fileName = StringUtil.scrub(  fileName );
			exportpathS = StringUtil.scrub(  exportpathS );
			
			if ( fileName.equals( "" ) )
			{
				System.out.println( "stDataWiseExportLogic->exportVector ::: No 'file name' was found...can not continue to export data" );
				headV.addElement( "error" );
				dataV.addElement( "Unable to export the data.  Export filename is missing." );
				return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
			}//end if
			
			if ( exportpathS.equals( "" ) )
			{
				System.out.println( "stDataWiseExportLogic->exportVector ::: No export path was found...can not continue to export data to (" + fileName + ")" );
				headV.addElement( "error" );
				dataV.addElement( "No export path was found for the export file (" + fileName + ")" );
				return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
			}//end if
			
			if ( inheadV == null || inheadV.size() < 1 )
			{
				System.out.println( "stDataWiseExportLogic->exportVector ::: Unable to export the data to:  (" + exportpathS + fileName + ").  No valid 'headers' found." );
				headV.addElement( "error" );
				dataV.addElement( "Unable to export the data to:  (" + exportpathS + fileName + ").  No valid 'headers' found." );
				return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
			}//end if
			
			//	preprend the path to the filename
			fileName = exportpathS + fileName;

			if ( fileName == null ) fileName = "";
			fileName = fileName.trim();
			
			//	open the writer for the export file
			FileWriter myFile = null;
			
			try
			{
				myFile = new FileWriter( fileName );
			}
			catch ( Exception e )
			{
				e.printStackTrace();
				if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Problem creating the file to export to" , e.getStackTrace() );
				
				//	check for no directory error
				if ( e.toString().contains( "No such file or directory" ) )
				{
					//	create directory
					try
					{
						boolean success = ( new File( exportpathS ) ).mkdirs();
						if ( !success )
						{
							System.out.println( "stDataWiseExportLogic->exportVector ::: NO SUCCESS - Problem creating export file location 'exportpathS':  " + exportpathS );
							headV.addElement( "error" );
							dataV.addElement( "NO SUCCESS - Problem creating export file location 'exportpathS':  " + exportpathS );
							return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
						}//end if
					}//end try
					catch ( Exception cdir )
					{
						cdir.printStackTrace();
						if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Problem creating export file location 'exportpathS':  " + exportpathS , e.getStackTrace() );
						System.out.println( cdir.getMessage() + "  stDataWiseExportLogic->exportVector ::: " + "Problem creating export file location 'exportpathS':  " + exportpathS );
						headV.addElement( "error" );
						dataV.addElement( "  Problem creating export file location 'exportpathS':  " + exportpathS );
						return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
					}
				}
				else
				{
					System.out.println( e.toString() + "  stDataWiseExportLogic->exportVector :::  " + " Problem creating export file location 'fileName':  " + fileName );
					headV.addElement( "error" );
					dataV.addElement( e.getLocalizedMessage() + " Problem creating export file location 'fileName':  " + fileName );
					return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
				}//end else
				
				//	try file name again now that the directory exists
				myFile = new FileWriter( fileName );
			}//end catch
			
			
			File outPut = new File( fileName );
			// FileWriter has already created or truncated the file, so createNewFile usually
			// returns false; its result is ignored and isFile below is the real test.
			outPut.createNewFile();

			if ( !outPut.isFile() )
			{
				System.out.println( "stDataWiseExportLogic->exportVector ::: Unable to export the data.  Unable to create outputfile (" + fileName + ")" );
				headV.addElement( "error" );
				dataV.addElement( "Unable to export the data.  Unable to create outputfile (" + fileName + ")" );
				return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
			}//end if
			
			//	CREATE the print writer for output
			PrintWriter pw;
			String TAB;
			try
			{
				pw = new PrintWriter( myFile );
				TAB = "\t";
			}
			catch ( Exception e )
			{
				e.printStackTrace();
				if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Unable to export the data.  Unable to write to outputfile " + fileName , e.getStackTrace() );
				System.out.println( "stDataWiseExportLogic->exportVector ::: Unable to export the data.  Unable to write to outputfile " + fileName );
				headV.addElement( "error" );
				dataV.addElement( "Unable to export the data.  Unable to write to outputfile " + fileName );
				return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
			}//end catch
			
			//	write out the header information
			try
			{
				StringBuffer outS = new StringBuffer();
				String headS = "";
				
				for ( int col = 0 ; col < inheadV.size() ; col++ )
				{
					//	get header 'col' value
					headS = "";
					try
					{
						headS = inheadV.elementAt( col ).toString();
					}//end try
					catch ( Exception e )
					{
						e.printStackTrace();
						if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Problem getting the header value at col (" + col + ") " , e.getStackTrace() );
					}//end catch
					
					if ( headS == null ) headS = "";
					headS = headS.trim();
					
					//	build the output
					if ( col > 0 )
					{
						//	'n' columns after first column
						outS.append( TAB + headS );
					}//end if
					else
					{
						//	first column
						outS.append( headS );
					}//end else
				}//end for ( col )
				// Each line ends in "\r" and then the line separator added by println, so where
				// that separator is "\n" every line ends in CRLF.
				outS.append( "\r" );
				pw.println( outS );
				outS = null;
			}//end try
			catch ( Exception e )
			{
				e.printStackTrace();
				System.out.println( "Problem writing out the header for file:  " + fileName );				
				if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Problem writing out the header for file:  " + fileName , e.getStackTrace() );
			}//end catch
			
			// A null indataV fails here and goes to the outer catch, which returns an error
			// result.
			int rowcntI = indataV.size();
			String valS = "";		
			Vector tV = new Vector( 1 , 1 );
			boolean emptyBool = true;
			StringBuffer outS = new StringBuffer();
			
			for ( int i = 0 ; i < rowcntI ; i++ )
			{
				//	prepare to start to write out data row
				outS = new StringBuffer();
				// This marks the first cell so no tab goes before it. An empty value still counts
				// as a cell, so the values a, "", c are written as "a\t\tc".
				emptyBool = true;
				
				//	get the vector
				tV = new Vector( 1 , 1 );
				try
				{
					// If the row is not a Vector, tV stays the empty vector above. If it is null,
					// every cell read fails. Either way the row is written as header-count empty
					// fields.
					tV = ( Vector ) indataV.elementAt( i );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
					if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Problem getting the vector from the data passed in" , e.getStackTrace() );
				}

				//	write out each column
				for ( int col = 0 ; col < inheadV.size() ; col++ )
				{
					//	get value
					valS = "";
					try
					{
						valS = tV.elementAt( col ).toString();
					}
					catch ( Exception e )
					{
						e.printStackTrace();
						if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Problem getting the value from the vector at 'col':  (" + col + ") " , e.getStackTrace() );
					}//end catch

					//	scrub data
					if ( valS == null ) valS = "";
					valS = valS.trim();
					// Line breaks and tabs inside a value would split the row or shift the
					// columns, so they become spaces. Single quotes become backticks, e.g.
					// "it's\tok" becomes "it`s ok".
					valS = removereplaceCharacters( valS , SA );
					//	check again
					if ( valS == null ) valS = "";
					valS = valS.trim();
					
					//	write out value
					if ( !emptyBool )
					{
						outS.append( TAB + valS );
					}//end if
					else
					{
					//	first column
						emptyBool = false;
						outS.append( valS );
					}//end else
					
				}//end for ( col )
				outS.append( "\r" );
				
				pw.println( outS );
				outS = null;
				
			}//end for ( i )
			
			//	clean up
			outS = null;
			
			//	handle pw
			try
			{
				pw.flush();
				pw.close();
				pw = null;
			}//end try
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}//end catch
			
			//	handle myFile
			try
			{
				myFile.close();
				myFile = null;
			}//end try
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}//end catch
			
			//	clean up
			try
			{
				outPut = null;
			}//end try
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}//end catch
			
			System.out.println( "stDataWiseExportLogic->exportVector ::: FINISHED EXPORTING DATA TO 'fileName':  (" + fileName + ")" );

			System.out.println("stDataWiseExportLogic ->  JUST RAN VERSION "+getVersion());
		}//end try
		catch ( Exception e )
		{
			e.printStackTrace();
			System.out.println( "stDataWiseExportLogic->exportVector ::: Unable to create the export file:  " + fileName );
			if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Unable to create the export file:  " + fileName , e.getStackTrace() );
			headV.addElement( "error" );
			dataV.addElement( e.getLocalizedMessage() + "  Problem creating export file " + fileName );
			return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
		}//end catch
		
		// Success is reported the same way as failure, under an "error" header; an empty message
		// means the file was written.
		headV.addElement( "error" );
		dataV.addElement( "" );
		
		return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
	}//end exportVector

	

	/**
	* removes characters from a string and replaces them wit a new character (possible not to be replaced)
	*
	*@param changevalS - The string from wich the characters are beeing removed and replaced
	*@return - String Representation that has the chars removed and replaced
	*/
	private String removereplaceCharacters( String changevalS , secAdd SA )
	{
		// Null or blank input returns "", so callers always get a non-null string.
		if ( changevalS == null ) changevalS = "";
		changevalS = changevalS.trim();
		if ( changevalS.equals( "" ) ) return "";

		String newstrS = changevalS;
	
		try
		{
			//	remomving unwanted pieces of the string
			newstrS = newstrS.replace('\n', ' ');
			newstrS = newstrS.replace('\r', ' ');
			newstrS = newstrS.replace('\t', ' ');
			
			//	removing quotes
			newstrS = newstrS.replace( '\'' , '`' );
		}//end try
		catch ( Exception e )
		{
			e.printStackTrace();
			if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.removereplaceCharacters" , e.getMessage() + "  Problem replacing the values " , e.getStackTrace() );
			System.out.println( "in method 'removereplaceCharacters', exception 'replacechar' is:  " + e.toString() );
		}//end catch

		return newstrS;
	}//end removereplaceCharacters

	
}//end class
