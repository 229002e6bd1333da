/*
 * Builds a dual-enrollment report for one student cohort and returns it as a PamsData table whose
 * header is the query's column names. getData hands off to getList, which reads the request
 * HashMap, loads site names and dual-enrollment course comments, and runs one parameterised query
 * over transcript rows, with an optional UNION over current grade rows. Each row then passes
 * special-ed, 504, program and spec filters, grade-sourced rows have their remark, school, hours
 * and comment columns filled from cached master schedule records, and repeated
 * student/course/period rows are dropped. All caches are local maps made per call, so calls share
 * no state.
 */
package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scMastSchedUtility;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class trCohortDualEnrollmentReportLogic
{
	/**
	 * Constant switch that gates every console trace in this class; while it returns false the
	 * traces never print.
	 */
	private static boolean DEBUG()
	{
		return false;
	}
	
	/**
	 * Public entry point; the result is exactly what getList builds, an empty PamsData when
	 * nothing matches or the query fails.
	 */
	public static PamsData getData(Connection con , HashMap param , secAdd sa )
	{
		return getList( con , param , sa );
	}// getData 
	
	
	/**
	 * Runs the whole report in one pass: parse filters, query, filter per row, patch grade rows,
	 * then remove duplicates. Any exception after the query starts is logged through
	 * handleException, and the rows gathered so far are still returned.
	 */
	private static PamsData getList( Connection con, HashMap param, secAdd sa )
	{
		HashMap masterSchedRecordMap = new HashMap();
		HashMap siteNameMap = new HashMap();
		
		PamsData pd = new PamsData();
		ResultSet rs = null;
		
		Vector noDups = new Vector();
		Vector<String> headerV = new Vector<String>(1,1);
		
		PCLDataLink dLink = new PCLDataLink(con);
		
		loadSiteNames(sa, dLink, siteNameMap);
		
		isSped sped = null;
		is504 my504 = null;
		isInCodeStore inPrograms = null;
		isInCodeStore inSpec = null;
		
		// Sentinel for the list filters below: formatCSV output is compared with it to decide
		// whether an "in (...)" clause is added at all.
		final String EMPTY = "''";
		
		String year = "";
		String cohort = "";
		String district = "";
		String school = EMPTY;
		String grade = EMPTY;
		String ethnic = EMPTY;
		String gender = EMPTY;
		String asOfDateS = EMPTY;
		String checkSpedS = "";
		String check504S = "";
		String checkLEP = "";
		String specList = EMPTY;
		String progList = EMPTY;

		boolean asOfDate = true;
		boolean checkSped = true;
		boolean check504 = true;
		boolean spec = true;
		boolean program = true;
		boolean useCurrentGrades = false;
		
		try
		{
			// A missing key makes param.get return null, so toString throws and the catch supplies
			// the default; every block below follows this pattern.
			year = param.get( "year" ).toString();
		}
		catch (Exception e)
		{
			year = "";
		}
		try
		{
			cohort = param.get( "cohort" ).toString();
		}
		catch (Exception e)
		{
			cohort = "";
		}
		
		try
		{
			district = param.get( "district" ).toString();
		}
		catch (Exception e)
		{
			district = "";
		}
		
		try
		{
			school = StringUtil.formatCSV( param.get( "school" ).toString() );
		}
		catch (Exception e)
		{
			school = EMPTY;
		}
		
		try
		{
			grade = StringUtil.formatCSV( param.get( "grade" ).toString() );
		}
		catch (Exception e)
		{	
			grade = EMPTY;
		}
		
		try
		{
			ethnic = StringUtil.formatCSV( param.get( "ethnic" ).toString() );
		}
		catch (Exception e)
		{
			ethnic = EMPTY;
		}
		
		try
		{
			gender = StringUtil.formatCSV( param.get( "gender" ).toString() );
		}
		catch (Exception e)
		{
			gender = EMPTY;
		}
		
		try
		{
			asOfDateS = param.get( "asOfDate" ).toString();
		}
		catch (Exception e)
		{
			// With no asOfDate, the enrollment-window clauses are skipped and the code-store, sped
			// and 504 checks below use today's date.
			asOfDate = false;
			asOfDateS = EMPTY;
		}
		
		try
		{
			// Only the presence of the key sets checkSped; the row filter later acts only on the
			// values "exclude" or "only", so any other value keeps every student.
			checkSpedS = param.get( "checkSped" ).toString();
		}
		catch (Exception e)
		{
			checkSped = false;
		}
		try
		{
			check504S  = param.get( "check504" ).toString();
		}
		catch (Exception e)
		{
			check504 = false;
		}
		
		try
		{
			specList = StringUtil.formatCSV( param.get( "spec" ).toString() );
		}
		catch (Exception e)
		{
			spec = false;
		}
		
		try
		{
			progList = StringUtil.formatCSV( param.get( "program" ).toString() );
		}
		catch (Exception e)
		{
			program = false;
		}
		
		try
		{
			// A non-String value throws ClassCastException and falls back to "", which adds no LEP
			// clause.
			checkLEP = (param.get("checkLEP") != null) ? (String) param.get("checkLEP") : "";
		}
		catch (Exception e)
		{
			checkLEP = "";
		}
		try
		{
			// A missing key unboxes null and throws, so grade rows are left out unless the flag is
			// explicitly true.
			useCurrentGrades = (Boolean) param.get("useCurrentGrades");
		}
		catch (Exception e)
		{
			useCurrentGrades = false;
		}
		
		// Maps each dual-enrollment course code to its cocomm text; used later to fill the comment
		// column of grade-sourced rows.
		HashMap courses = getDECourses(con, sa, district);
		
		Vector<String> sqlParams = new Vector<String>();
		// Every "?" in this statement is bound by position from sqlParams, so each placeholder
		// added to sql must be matched by an add to sqlParams in the same order, including in the
		// UNION half.
		String sql = "SELECT " +
					"trcorlocal as course," +
					"trsection as section," +
					"trschyear as year," +
					"trrectype||trrecperiod as period, " +
					"trrectype as tp, " +
					"trrecperiod as pd, " +
					"upper(trmark) as mark," +
					"trenrolldistrict," +
					"trenrollschool," +
					"trremark," +
					"trcollegehour," +
					"trcomm, " +
					"coalesce(stlname, ' ')||', '||coalesce(stfname, ' ')||' '||coalesce(stmidname,' ') as name, " +
					"stgender, " +
					"stethnic, " +
					"stgrade, " +
					"stdistrict, " +
					"stschool, " +
					"styear, " +
					"stsidno, " +
					"stu0001.recnum as recno, " +
					"stsisschool, " +
					"'T' as source " +
					"FROM transcpt, stu0001 WHERE " + 
					" stdistrict = ? and " +
					"trdistrict = stdistrict and " +
					"styear = ? and " +
					"stschool in (" + school + ") and " +
					"stcohortyear= ? ";
		sqlParams.add(district);
		sqlParams.add(year);
		sqlParams.add(cohort);
		if (!grade.equals(EMPTY))
		{
			sql += "and stgrade in (" + grade + ") ";
		}
		if (!ethnic.equals(EMPTY))
		{
			sql += "and stethnic in (" + ethnic + ") ";
		}
		if (!gender.equals(EMPTY))
		{
			sql += "and stgender in (" + gender + ") ";
		}
		if( asOfDate && !asOfDateS.equals(EMPTY))
		{
			sql += "and (stedate <= ? or stedate is null) and " + 
					"(stldate >= ? or stldate is null) ";
			sqlParams.add(asOfDateS);
			sqlParams.add(asOfDateS);
		}
        // "LEP Only" keeps English-proficiency code '02'; "Non LEP" keeps every other value, blank
        // or null; any other checkLEP value adds neither clause.
        if( checkLEP.equalsIgnoreCase("LEP Only"))
        {
                sql += "and stenglishprof = '02' ";
        }
        if(checkLEP.equalsIgnoreCase("Non LEP"))
        {
                sql += "and (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
        }
		// A transcript row counts as dual enrollment when its own trcomm matches 'D' under
		// PostgreSQL's regex operator, or its course is listed with a cocomm matching 'D'; only S
		// and F record types are kept.
		sql += "and trsidno = stsidno and trrectype in('S','F') and (trcomm ~ 'D' or trcorlocal in(select distinct cocorlocal from courses where trcorlocal = cocorlocal and cocomm ~'D')) ";

		//Adding this union for current Grade based Dual Enrollment records
		if(useCurrentGrades)
		{	
			// The grade half must give the same column count, order and aliases as the transcript
			// half for the UNION to work. trremark, trcollegehour and trcomm are placeholders that
			// the row loop overwrites, and the 'G' source tag marks these rows.
			sql += "UNION " +
			"SELECT " +
			"grcorlocal as course," +
			"grsection as section," +
			"grschyear as year," +
			"grrectype||grrecperiod as period, " +
			"grrectype as tp, " +
			"grrecperiod as pd, " +
			"upper(grmark) as mark," +
			"grdistrict as trenrolldistrict," +
			"grschool as trenrollschool," +
			"'' as trremark," +
			"0 as trcollegehour," +
			"'' as trcomm, "+
			"coalesce(stlname, ' ')||', '||coalesce(stfname, ' ')||' '||coalesce(stmidname,' ') as name, " +
			"stgender, " +
			"stethnic, " +
			"stgrade, " +
			"stdistrict, " +
			"stschool, " +
			"styear, " +
			"stsidno, " +
			"stu0001.recnum as recno, " +
			"stsisschool, " +
			"'G' as source " +
			"FROM grades, stu0001 WHERE "+
			" stdistrict = ? and " +
			"grdistrict = stdistrict and " +
			"styear = ? and " +
			"grschyear = styear and " +
			"stschool in (" + school + ") and " +
			"stcohortyear= ? ";
			sqlParams.add(district);
			sqlParams.add(year);
			sqlParams.add(cohort);
			if (!grade.equals(EMPTY))
			{
				sql += "and stgrade in (" + grade + ") ";
			}
			if (!ethnic.equals(EMPTY))
			{
				sql += "and stethnic in (" + ethnic + ") ";
			}
			if (!gender.equals(EMPTY))
			{
				sql += "and stgender in (" + gender + ") ";
			}
			if( asOfDate && !asOfDateS.equals(EMPTY))
			{
				sql += "and (stedate <= ? or stedate is null) and " + 
						"(stldate >= ? or stldate is null) ";
				sqlParams.add(asOfDateS);
				sqlParams.add(asOfDateS);
			}
	        if( checkLEP.equalsIgnoreCase("LEP Only"))
	        {
	                sql += "and stenglishprof = '02' ";
	        }
	        if(checkLEP.equalsIgnoreCase("Non LEP"))
	        {
	                sql += "and (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
	        }
			sql += "and grsidno = stsidno and grrectype in('S','F') and grcorlocal in(select distinct cocorlocal from courses where grcorlocal = cocorlocal and cocomm ~'D') ";
		}

	
		// Applies to the whole UNION; "tp desc" puts S records before F records within each
		// course.
		sql += "order by name, course, tp desc, pd";
		
		try
		{
			if( DEBUG() )
			{
				System.out.println("Transcript SQL: " + sql );
			}
			rs = prepareQuery( con, sql, sqlParams ).executeQuery();
			
			Date checkDate = new Date();
			// Dates are tried as MM/dd/yyyy first and then yyyy-MM-dd; if both fail the parse
			// exception reaches the outer catch and the report comes back with no rows.
			if( !asOfDateS.equals(EMPTY) )
			{
				SimpleDateFormat dateFormat = new SimpleDateFormat( "MM/dd/yyyy" );
				try
				{
					checkDate = dateFormat.parse( asOfDateS );
				}
				catch(Exception e)
				{
					dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
					checkDate = dateFormat.parse( asOfDateS );
				}
			}
			if( !specList.equals(EMPTY) && spec )
			{
				inSpec = new isInCodeStore(checkDate,con,district,"SPEC",specList);
			}
			if( !progList.equals(EMPTY) && program )
			{
				inPrograms = new isInCodeStore(checkDate,con,district,"PROGRAMS",progList);
			}
			 
			if( checkSped )
			{
				Date spedDate = new Date();
				if( !asOfDateS.equals(EMPTY) )
				{
					SimpleDateFormat dateFormat = new SimpleDateFormat( "MM/dd/yyyy" );
					try
					{
						spedDate = dateFormat.parse( asOfDateS );
					}
					catch(Exception e)
					{
						dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
						spedDate = dateFormat.parse( asOfDateS );
					}
				}
				sped = new isSped(spedDate,district,con);
			}
			
			if( check504 )
			{
				Date s504Date = new Date();
				if( !asOfDateS.equals(EMPTY) )
				{
					SimpleDateFormat dateFormat = new SimpleDateFormat( "MM/dd/yyyy" );
					try
					{
						s504Date = dateFormat.parse( asOfDateS );
					}
					catch(Exception e)
					{
						dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
						s504Date = dateFormat.parse( asOfDateS );
					}
				}
				my504 = new is504(s504Date,con,district);
			}
			
			// last() is false for an empty result, which skips both the header and the rows, so an
			// empty report has no header either.
			if( rs.last() )
			{
				// Header entries are the result column names, and later lookups such as
				// headerV.indexOf("trremark") depend on these aliases; renaming an alias in the
				// SQL without updating those lookups gives index -1 and throws.
				for (int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++)
				{	
					String col = rs.getMetaData().getColumnName( colIndex );
					col = (col == null) ? "" : col.trim();
					headerV.addElement(col);
				} 
				pd.set_HEADER( headerV );
			   
				// Rewinds after last(), which needs the scrollable result set that prepareQuery
				// asks for.
				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				
				while(rs.next())
				{
					String sidno = StringUtil.scrub( rs.getString( "stsidno" ) );

					if( DEBUG() )
					{
						System.out.print( "sidno: " + sidno );
					}
					
					// Each filter skips the row with continue, so a row is added only if it passes
					// every enabled check; sped and my504 are non-null here because they were
					// built under the same flags.
					if( checkSped )
					{
						if( checkSpedS.equals("exclude") & sped.isSpedStudent(sidno) )
						{
							if( DEBUG() )
							{
								System.out.println( " FAIL: 1");
							}
							continue;
						}
						if( checkSpedS.equals("only") & !sped.isSpedStudent(sidno) )
						{
							if( DEBUG() )
							{
								System.out.println( " FAIL: 2");
							}
							continue;
						}
					}
				
					if( check504 )
					{
						if( check504S.equals("exclude") & my504.is504(sidno) )
						{
							if( DEBUG() )
							{
								System.out.println( " FAIL: 3");
							}
							continue;
						}
						if( check504S.equals("only") & !my504.is504(sidno) )
						{
							if( DEBUG() )
							{
								System.out.println( " FAIL: 4");
							}
							continue;
						}
					}
					
					if( program && !progList.equals(EMPTY) )
					{
		        		if( !inPrograms.isInCodeStore( sidno ) )
		        		{
		        			if( DEBUG() )
		        			{
			        			System.out.println( " FAIL: 5");
		        			}
		        			continue;
		        		}
		        	}
		        	
					if( spec && !specList.equals(EMPTY) )
					{
		        		if( !inSpec.isInCodeStore( sidno ) )
		        		{	
		        			if( DEBUG() )
		        			{
			        			System.out.println( " FAIL: 6");
		        			}
		        			continue;
		        		}
					}
		        	if( DEBUG() )
		        	{
		        		System.out.println( " PASSED");
		        	}
						      
					Vector v = new Vector();
					
					// Copies every column as a trimmed string, with SQL nulls turned into "", so
					// positions in v match headerV.
					for (int i = 0; i < numCol; i++)
					{
						String st = rs.getString( i+1 );
						st = (st == null) ? "" : st.trim();
						v.add(st);
					}
					
					// If use current grades is checked, we can assume that it includes Dual Enrollment
					// records in 'Grades' that need to be properly formatted as well.
					if(useCurrentGrades)
					{
						String source = StringUtil.scrub(rs.getString("source"));
						if(source.equals("G"))
						{
							String tyear = StringUtil.scrub(rs.getString("year"));
							String tdistrict = StringUtil.scrub(rs.getString("trenrolldistrict"));
							String tschool = StringUtil.scrub(rs.getString("trenrollschool"));
							String tsisschool = StringUtil.scrub(rs.getString("stsisschool"));
							String tsection = StringUtil.scrub(rs.getString("section"));
							String tcourse = StringUtil.scrub(rs.getString("course"));
							
							// Looked up by year, enrolling district, school and section, and never
							// null: a section with no record gives a blank one.
							scMastSchedRecord mastSchedRecord = getMasterSchedRecord(sa, tyear, tdistrict, tschool, tsection, dLink, masterSchedRecordMap);
							
							// Site code is the district followed by the SIS school, or by the
							// enrolling school when the SIS school is blank (for example "01" and
							// school "123" give "01123"). A post-secondary site on the schedule
							// record replaces it, and the result is then turned into a display
							// name.
							String sitecode = tdistrict + (tsisschool.isEmpty() ? tschool : tsisschool);
							sitecode = (StringUtil.scrub(mastSchedRecord.getPostSecondarySite()).isEmpty()) ? sitecode : StringUtil.scrub(mastSchedRecord.getPostSecondarySite());
							sitecode = get_sitename_from_sitecodes(sitecode, siteNameMap);
							v.setElementAt(sitecode, headerV.indexOf("trremark"));
							
							if(!tsisschool.isEmpty())
							{
								v.setElementAt(tsisschool, headerV.indexOf("trenrollschool"));
							}
							
							String hours = StringUtil.scrub(mastSchedRecord.getCollegeHours());
							v.setElementAt(hours,headerV.indexOf("trcollegehour"));
							// The comment comes from the DE course map, keyed by the row's course
							// code.
							String honors = StringUtil.scrub((String) courses.get(tcourse));
							v.setElementAt(honors, headerV.indexOf("trcomm"));

						}							
					}
					
					pd.addRow(v);
										
				}
				
				if( DEBUG() )
				{
					System.out.println( "DE Records: " + pd.get_ROWS().toString());
				}
			}
						
			// Eliminate Duplicates
			for(int i=0; i<pd.getRowCount(); i++)
			{
				Vector v = pd.getRow(i);
				String dupKey = v.elementAt(headerV.indexOf("stsidno")).toString().trim() + 
								v.elementAt(headerV.indexOf("course")).toString().trim() + 
								v.elementAt(headerV.indexOf("period")).toString().trim();
								
				if(noDups.contains(dupKey))
				{
					pd.get_ROWS().remove(i);
					i--;
				}
				
				noDups.add(dupKey);
				
			}
		}
		catch ( Exception e )
		{
			handleException(sa, "getList()", e);
		}
		return pd;
	}// getList
	
	
	/**
	 * Collects every district course whose cocomm matches 'D'. If a course appears with two
	 * different comments, the last row read wins. On error the trace is printed and the map built
	 * so far is returned.
	 */
	private static HashMap getDECourses(Connection con, secAdd sa, String district)
	{
		HashMap courses = new HashMap();
		
		String sql = "SELECT DISTINCT cocorlocal, cocomm FROM courses WHERE cocomm ~ 'D' and codistrict = ?";
		Vector<String> sqlParams = new Vector<String>();
		sqlParams.add(district);
		PCLDataLink dLink = new PCLDataLink(con);
		if( DEBUG() )
		{
			System.out.println("Courses SQL: " + sql );
		}
		
		ResultSet rs = null;
		try
		{
			rs = prepareQuery( con, sql, sqlParams ).executeQuery();
			
			// first() only tests for any rows; beforeFirst() rewinds so the while loop sees the
			// first row too.
			if(rs.first())
			{	
				rs.beforeFirst();
				
				while(rs.next())
				{
					String key = StringUtil.scrub(rs.getString("cocorlocal"));
					String value = StringUtil.scrub(rs.getString("cocomm"));

					courses.put(key, value);
				}
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return courses;
		
	}// getDECourses
	
	
	/**
	 * Memoises schedule records by "year|district|school|section" so each section is loaded once
	 * per report.
	 */
	private static scMastSchedRecord getMasterSchedRecord(secAdd sa, String year, String district, String school, String section, PCLDataLink dlink, HashMap masterSchedRecordMap)
	{
		scMastSchedRecord mastSchedRecord = (scMastSchedRecord) masterSchedRecordMap.get(year + "|" + district + "|" + school + "|" + section);
					
		if(mastSchedRecord == null)
		{
			mastSchedRecord = getMasterSchedRecordMap(sa, year, district, school, section, dlink, masterSchedRecordMap);	
		}
		
		return mastSchedRecord;	  
		
	}// getMasterSchedRecord
	
	
	/**
	 * Tries the "resource" section record with the last argument false, then again with true. If
	 * both fail it returns an empty record that is not cached, so the same missing section is
	 * looked up again on every row that uses it.
	 */
	private static scMastSchedRecord getMasterSchedRecordMap(secAdd sa, String year, String district, String school, String section, PCLDataLink dlink, HashMap masterSchedRecordMap)
	{
			scMastSchedUtility mastSchedUtility = new scMastSchedUtility();
			
			scMastSchedRecord mastSchedRecord = mastSchedUtility.loadSectionRecord(year, district, school, section, dlink, "resource", false);
			
			if(mastSchedRecord == null)
			{
				mastSchedRecord = mastSchedUtility.loadSectionRecord(year, district, school, section, dlink, "resource", true);
			}
			
			if(mastSchedRecord == null)
			{
				System.out.println("No Resource Record Could Be Located For '" + section + "'.");
				mastSchedRecord = new scMastSchedRecord();
			}
			else
			{
				masterSchedRecordMap.put(year + "|" + district + "|" + school + "|" + section, mastSchedRecord);
			}
			
			return mastSchedRecord;	 
			
	}// getMasterSchedRecordMap
	
	
	/**
	 * Keys are site codes as stored by loadSiteNames; the stored value is already code plus name,
	 * and it is cut to 25 characters again here.
	 */
	private static String get_sitename_from_sitecodes(String sitecode, HashMap siteNameMap)
	{
		String site = StringUtil.scrub(sitecode);
		
		String siteName = (String) siteNameMap.get(site);
		
		return StringUtil.truncate(siteName, 25);	   
		
	}// get_sitename_from_sitecodes
	
	
	/**
	 * Reads every row of sitecodes with no district filter, mapping code to code-plus-name
	 * truncated to 25 characters. On an SQL error only the statement text is printed, so the map
	 * may be empty or partial, and both resources are closed in finally.
	 */
	private static void loadSiteNames(secAdd sa, PCLDataLink dlink, HashMap siteNameMap)
	{
		PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    String sql = "select school, schoolname from sitecodes";
	    
	    try 
	    {
	      pstmt = dlink.prepareStatement(sql, false);
	      
	      rs = pstmt.executeQuery();
	      
	      while(rs.next())
	      {
	 	    String name = StringUtil.scrub(rs.getString("schoolname"));
	 	    String site = StringUtil.scrub(rs.getString("school"));

	 	    siteNameMap.put(site, StringUtil.truncate(site + name, 25));
	      }
	    }
	    catch(SQLException sqle) 
	    {
	    	System.out.println("sql error: " + sql);
	    }
	    finally 
	    {
	    	if (rs != null) try{ rs.close(); rs = null; }catch(Exception ignore){ rs = null; }
	    	if (pstmt != null) try{ pstmt.close(); pstmt = null; }catch(Exception ignore){ pstmt = null; }
	    }
		
	}// loadSiteNames
	
	
	/**
	 * Scroll-insensitive, read-only, so getList can call last() and beforeFirst(). Each value is
	 * bound as Types.OTHER, which leaves the server to resolve the placeholder's type rather than
	 * forcing a string type.
	 */
	private static PreparedStatement prepareQuery( Connection con, String sql, Vector<String> params ) throws SQLException
	{
		PreparedStatement pstmt = con.prepareStatement( sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
		for (int i = 0; i < params.size(); i++)
		{
			pstmt.setObject( i + 1, params.elementAt(i), Types.OTHER );
		}
		return pstmt;
		
	}// prepareQuery
	
	
	/**
	 * Writes the stack trace to the log under the requesting user's name, tagged with this class
	 * and the failing method.
	 */
	private static void handleException( secAdd sa, String method, Exception e )
	{
		miscLogFile.logStackTrace( sa.getUserName(), "trCohortDualEnrollmentReportLogic" , method + " Exception" , e.getStackTrace() );
		
	}// handleException

}// class trCohortDualEnrollmentReportLogic
