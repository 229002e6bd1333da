/*
 * Builds a gradebook roster as a PamsData table whose rows each hold a studentRecord followed by a
 * status string, "ACTIVE" or "DROPPED". getStudentRoster picks one of three builders by the "mode"
 * parameter: a homeroom list, one course section (optionally with dropped students), or every
 * student of the section's teacher in the section's class period. Each builder runs JDBC queries
 * and turns the result set into studentRecord objects through getStudentRecords, which also
 * appends a computed age. The section and all-periods builders then fill in SPED type, 504 status
 * and health condition for each row, reusing isSped, is504 and GradeManager objects passed in the
 * parameter map when present.
 */
package TalveLio.grades;

import TalveLio.health.heHealthDetailDataLogic;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.is504;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grStudentRoster 
{

	/**
	 * Dispatches on param "mode": "homeroomRoster" and "showAllPeriods" pick their builders, and
	 * any other value, including a missing mode (formatData turns null into ""), falls through to
	 * the section roster. Errors inside the builders are logged there, so the caller always gets a
	 * PamsData, possibly with no rows.
	 */
	public static PamsData getStudentRoster(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		String mode = formatData(param.get("mode"),"");
		if(mode.equals("homeroomRoster"))
		{
			pd = getHomeroomPamsData(con,param,sa);
		}
		else if( mode.equals("showAllPeriods"))
		{
			pd = getAllStudentPamsData(con,param,sa);
		}
		else
		{
			pd = getStudentPamsData(con, param, sa);
		}
		return pd;
	}

	/**
	 * Lists students whose homeroom matches the teacher, all marked "ACTIVE". Unlike the other two
	 * builders it adds no SPED, 504 or health data to the records.
	 */
	private static PamsData getHomeroomPamsData(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector( Arrays.asList(new String[] {"Student Name"})));
		PCLDataLink dlink = new PCLDataLink(con);
		PreparedStatement pstmt = null;	
		ResultSet rs = null;
		String qStr = "";		
		
		// Each filter falls back to the logged-in user's own district, school, year, name or staff
		// ID when the parameter map lacks it.
		String year = formatData(param.get("year"),sa.getCurrentYear());
		String district = formatData(param.get("district"),sa.getDistrict());
		String school = formatData(param.get("school"),sa.getSchool());
		// The default teacher value is "LastName FirstName" with a single space, and it is
		// compared directly against STHOMEROOM.
		String teacher = formatData(param.get("teacher"),sa.getLastName()+" "+sa.getFirstName());
		String teacherid = formatData(param.get("teacherid"),sa.getStaffID());	

		try
		{
			qStr = qStr + "SELECT DISTINCT STU0001.* FROM STU0001 " + 
					"WHERE STDISTRICT = ? AND STSCHOOL = ? AND STYEAR = ? ";  
			
			// The fifth placeholder exists only when a teacher ID is known, so this branch and the
			// binding below must stay in step or the statement gets a missing or extra parameter.
			if(teacherid.equals("")) 
			{
				qStr = qStr + "AND STHOMEROOM = ? ";
			}
			else 
			{
				qStr = qStr + "AND (STHOMEROOM = ? or STHOMEROOMSID = ?) ";
			}
			
			// Only students whose leave date is still in the future or unset are counted as
			// enrolled.
			qStr = qStr + " AND (stldate > (SELECT CURRENT_DATE) or stldate is null) ";

			// Country code "TH" sorts by roster number and gender, and every other country sorts
			// alphabetically by name; the trailing STEDATE DESC puts the newest entry first for a
			// repeated student.
			if(sa.getCountry().equalsIgnoreCase("TH")){
				qStr = qStr + "ORDER BY STROSTERID, STGENDER DESC, STSIDNO, STEDATE DESC";
			}else{
				qStr = qStr + "ORDER BY STLNAME, STFNAME, STSUFFIX, STMIDNAME, STEDATE DESC";
			}
			
			pstmt = dlink.prepareStatement(qStr, false);
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, teacher);
			if(!teacherid.equals(""))
			{
				pstmt.setString(5, teacherid);
			}
		
			rs = pstmt.executeQuery();
			// last() returns false on an empty result, so no rows are added; beforeFirst() rewinds
			// the cursor so the next() loop in getStudentRecords sees the first row. Both calls
			// need a scrollable result set.
			if( rs.last() ) 
			{
				rs.beforeFirst();
				studentRecord[] students = getStudentRecords(sa, rs);
				for( int index=0; index < students.length; index++ )
				{
					// Row layout shared by all builders: element 0 is the studentRecord and
					// element 1 the status string. The enrichment loops further down read element
					// 0 back by position.
					Vector data1 = new Vector (1,1) ;					
					data1.addElement(students[index]);		
					data1.addElement("ACTIVE");
					pd.addRow(data1);
				}
			}
		} 
		catch( SQLException e )
		{
			// SQL and other errors are only logged, and whatever rows were added before the
			// failure are still returned.
			miscLogFile.logStackTrace(sa.getUserName(), "grStudentRoster", e.getMessage(), e.getStackTrace());
		}
		catch( Exception ex )
		{
			miscLogFile.logStackTrace(sa.getUserName(), "grStudentRoster", ex.getMessage(), ex.getStackTrace());
		}
		return pd;
	}

	/**
	 * Section roster: active students scheduled into the section for the given term, then, unless
	 * activeOnly is true, students found in schedule-change or schedule rows for the section who
	 * are not already listed, marked "DROPPED". sidnoHashmap holds every listed student ID so no
	 * student is added twice.
	 */
	private static PamsData getStudentPamsData(Connection con, HashMap param, secAdd sa)
	{
		HashMap sidnoHashmap = new HashMap();
		PreparedStatement schedStmt = null;
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector( Arrays.asList(new String[] {"Student Name"})));
		PCLDataLink dlink = new PCLDataLink(con);
		PreparedStatement pstmt = null;	
		ResultSet rs = null;
		String qStr = "";		
		String sem1 = "1";
		String sem2 = "1";
		String column = "P1";

		String version = formatData(param.get("version"),"");		
		String year = formatData(param.get("year"),sa.getCurrentYear());
		String district = formatData(param.get("district"),sa.getDistrict());
		String school = formatData(param.get("school"),sa.getSchool());
		String section = formatData(param.get("section"),"");	
		String term = formatData(param.get("term"),"");

		// A term code splits into a two-character marking column and a one-character semester,
		// e.g. "E226" gives column "E2" and semester "2". A code shorter than three characters
		// throws, and the catch resets everything to "P111". An empty term skips this and also
		// drops the grading-period filter from the query.
		if(!term.isEmpty()){
			try
			{
				column = term.substring(0,2);
				sem1 = term.substring(2,3);
				sem2 = sem1;
			}
			catch(Exception e)
			{
				term = "P111";
				column = "P1";
				sem1 = "1";
				sem2 = sem1;
			}
		}		
		
		boolean activeOnly = true;
		try
		{
			// Unboxing a missing (null) entry throws NullPointerException, as does a value of
			// another type, so activeOnly ends up false and dropped students are included unless
			// the caller passes Boolean.TRUE.
			activeOnly = (Boolean)param.get("activeOnly");
		}
		catch(Exception e)
		{	//default value
			activeOnly = false; 
		}
		
		// A caller-supplied GradeManager is used as is; a new one is only given the section when
		// it is built here.
		GradeManager gradeManager = (GradeManager)param.get("gradeManager");
		if( gradeManager == null) 
		{
			gradeManager = new GradeManager(con,district,school,year,sa.getUserName(),"(WGB)",version);
			gradeManager.setSection(section);
		}
		// For this grade-manager setting the marking columns shift down by one: P4 becomes P3 and
		// P5 becomes P4. column is only used later for the dropped-student date lookup.
		if(gradeManager.isNine())
		{
			if( column.equals("P4"))
				column = "P3";
			if( column.equals("P5"))
				column = "P4";
		}
		
		try
		{
			// DISTINCT ON includes stu0001.recnum, so one row is kept per student record even when
			// several SCHEDPRD rows join to it. PostgreSQL requires the DISTINCT ON list to match
			// the leading ORDER BY columns, so the ORDER BY chosen below must change along with
			// it.
			if(sa.getCountry().equalsIgnoreCase("TH")){
				qStr = "SELECT DISTINCT ON (STGRADE, BLROOM, ROSTERID, STGENDER, STSIDNO, STEDATE, stu0001.recnum) STU0001.*, BLROOM, ";
			}else{
				qStr = "SELECT DISTINCT ON (STLNAME, STFNAME, STSUFFIX, STMIDNAME, STEDATE, STSIDNO, stu0001.recnum) STU0001.*,";
			}
			// Three computed columns are added: rosterid, where a null or empty roster number
			// becomes 9999 and is cast to integer for numeric sorting; isnew, which is "NEW" when
			// the schedule change started less than 14 days ago; and stalt, "true" when the
			// alternative-placement subquery finds the student. The blocks join takes the text of
			// stfloat8 from its fourth character on as the block number, e.g. 1234 gives 4.
			qStr = qStr+" CASE WHEN(strosterid is null or strosterid = '') THEN '9999' ELSE strosterid END::int4 AS rosterid , "+
					"CASE WHEN current_date - 14 < scchangestartdate THEN 'NEW' ELSE '' END as isnew, "+
					"CASE WHEN (stsidno IN (" + getAlternativePlacementQuery()  +")) THEN 'true' ELSE 'false' END AS stalt " +
					"FROM SCHEDPRD, RESOURCE, STU0001 LEFT OUTER JOIN blocks on bldistrict = stdistrict and blschool = stschool and blyear = styear and blno = substring(stfloat8::text from 4 for char_length(stfloat8::text))::int and blroom != '' WHERE REDISTRICT = ? AND STDISTRICT = REDISTRICT AND SCDISTRICT = REDISTRICT " + 
					"AND RESCHOOL = ? AND (STSCHOOL = RESCHOOL OR (REISREMOTE = 'true' and REVOCSCHOOL = RESCHOOL)) AND SCSCHOOL = STSCHOOL " + 
					"AND REYEAR = ? AND STYEAR = REYEAR AND SCYEAR = REYEAR " + 
					"AND STSIDNO = SCSIDNO AND (stldate > (SELECT CURRENT_DATE) or stldate is null) " + 
					"AND RESECTION = ? AND SCSEC = RESECTION " + 
					"AND RESTAFFNUM = SCSTAFFNUM ";
			// Two placeholders let a term cover either one semester (same value twice) or a range
			// of two.
			if (!term.isEmpty()){
				qStr = qStr + "AND (SCGRDPRD = ? OR SCGRDPRD = ?) ";
			}
			if(sa.getCountry().equalsIgnoreCase("TH")){
				qStr = qStr + "ORDER BY STGRADE, BLROOM, ROSTERID ASC, STGENDER DESC, STSIDNO, STEDATE DESC";
			}else{
				qStr = qStr + "ORDER BY STLNAME, STFNAME, STSUFFIX, STMIDNAME, STEDATE DESC";
			}

			pstmt = dlink.prepareStatement(qStr, false);
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, section);
			if (!term.isEmpty()){
				// Some term codes override the parsed semester pair, e.g. "E113" becomes semesters
				// 1 and 2 and "E226" becomes 3 and 4. Unlisted codes keep the single parsed
				// semester. sem1 and sem2 keep these values, and the dropped-student query reuses
				// them.
				if(gradeManager.isBothTerms() == true){
				  if (term.equals("P111")){
				    sem1 = "1";
				    sem2 = "1";
				  }
				  else if (term.equals("P212")){
				    sem1 = "2";
				    sem2 = "2";
				  }
				  else if (term.equals("P424")){
				    sem1 = "3";
				    sem2 = "3";
				  }
				  else if (term.equals("P525")){
				    sem1 = "4";
				    sem2 = "4";
				  }
				  else if (term.equals("E113")){
				    sem1 = "1";
				    sem2 = "2";
				  }
				  else if (term.equals("E226")){
				    sem1 = "3";
				    sem2 = "4";
				  }
				  pstmt.setString(5, sem1);
				  pstmt.setString(6, sem2);
				}
				else if(gradeManager.isOneSemester() == true && gradeManager.isEOC() == true){
				  if (term.equals("E222") || term.equals("E226")){
				    sem1 = "1";
				    sem2 = "2";
				    pstmt.setString(5, "1");
				    pstmt.setString(6, "2");				
				  }
				  else if (term.equals("E444")){
				    sem1 = "3";
				    sem2 = "4";
				    pstmt.setString(5, "3");
				    pstmt.setString(6, "4");				
				  }
				  else{
				    pstmt.setString(5, sem1);
				    pstmt.setString(6, sem2);
				  }
				}
				else{
				  pstmt.setString(5, sem1);
				  pstmt.setString(6, sem2);
				}

			}
			miscLogFile.log(sa.getUserName(), "getStudentRoster", "getStudentPamsData get Roster " + pstmt.toString());
			rs = pstmt.executeQuery();
			if( rs.last() ) 
			{
				rs.beforeFirst();
				studentRecord[] students = getStudentRecords(sa, rs);
				for( int index=0; index < students.length; index++ )
				{
					String sidnoH  = formatData(students[index].getStsidno(),"");
					// Every active student ID is recorded so the dropped-student pass can tell
					// scheduled-and-active students apart from those who only appear in schedule
					// history.
					sidnoHashmap.put(sidnoH, sidnoH );
					Vector data1 = new Vector (1,1) ;					
					data1.addElement(students[index]);		
					data1.addElement("ACTIVE");
					pd.addRow(data1);
				}
			}
			// The first result set and statement are closed here because both variables are
			// reassigned to the dropped-candidate query.
			if(activeOnly == false) {
				// look for dropped students
				rs.close();
				pstmt.close();
				if (!term.isEmpty()){				
					// Union of section members from schedule-change history and from current
					// schedules, restricted to the same two semesters as the active query. UNION
					// with DISTINCT gives one row per ID and name combination. The twelve
					// placeholders repeat the same six values, once for each half.
					qStr = "select distinct btrim(scsidno) as scsidno, "+
							"btrim(sclname) as sclname, "+
							"btrim(scfsname) as scfsname from schedulechange,resource where redistrict= ? and "+
							"scdistrict = redistrict and reschool = ? and "+
							"(reschool = scschool or (reisremote = true and reschool = revocschool)) and "+
							"reyear= ? and reyear = scyear and "+
							"resection = ? and scsec = resection "+
							"AND (SCGRDPRD = ? OR SCGRDPRD = ?) "+
							"union "+
							"select distinct btrim(scsidno) as scsidno, "+
							"btrim(sclname) as sclname, "+
							"btrim(scfsname) as scfsname from schedprd,resource where redistrict= ? and "+ 
							"scdistrict = redistrict and reschool = ? and "+
							"(reschool = scschool or (reisremote = true and reschool = revocschool)) and "+
							"reyear= ? and reyear = scyear and "+
							"resection = ? and scsec = resection "+
							"AND (SCGRDPRD = ? OR SCGRDPRD = ?) "+
							"order by sclname, scfsname";
				
					pstmt = dlink.prepareStatement(qStr, false);
					pstmt.setString(1, district);
					pstmt.setString(2, school);
					pstmt.setString(3, year);
					pstmt.setString(4, section);
					pstmt.setString(5, sem1);
					pstmt.setString(6, sem2);
					pstmt.setString(7, district);
					pstmt.setString(8, school);
					pstmt.setString(9, year);
					pstmt.setString(10, section);
					pstmt.setString(11, sem1);
					pstmt.setString(12, sem2);
					
					rs = pstmt.executeQuery();
				}
				else {
					// Same candidate query without the grading-period filter, used when no term
					// was given; eight placeholders instead of twelve.
					qStr = "select distinct btrim(scsidno) as scsidno, "+
							"btrim(sclname) as sclname, "+
							"btrim(scfsname) as scfsname from schedulechange,resource where redistrict= ? and "+
							"scdistrict = redistrict and reschool = ? and "+
							"(reschool = scschool or (reisremote = true and reschool = revocschool)) and "+
							"reyear= ? and reyear = scyear and "+
							"resection = ? and scsec = resection "+
							"union "+
							"select distinct btrim(scsidno) as scsidno, "+
							"btrim(sclname) as sclname, "+
							"btrim(scfsname) as scfsname from schedprd,resource where redistrict= ? and "+ 
							"scdistrict = redistrict and reschool = ? and "+
							"(reschool = scschool or (reisremote = true and reschool = revocschool)) and "+
							"reyear= ? and reyear = scyear and "+
							"resection = ? and scsec = resection "+
												
							"order by sclname, scfsname";				
				
					pstmt = dlink.prepareStatement(qStr, false);
					pstmt.setString(1, district);
					pstmt.setString(2, school);
					pstmt.setString(3, year);
					pstmt.setString(4, section);
					
					pstmt.setString(5, district);
					pstmt.setString(6, school);
					pstmt.setString(7, year);
					pstmt.setString(8, section);															
					
					rs = pstmt.executeQuery();
				}
							
				if( rs.last() ) 
				{
					rs.beforeFirst();
					// The candidate statement is kept in schedStmt because closing a JDBC
					// statement also closes its result set. The per-student lookups below must
					// never close it while rs is still being read.
					schedStmt = pstmt;
					while(rs.next())
					{	
						String tSidno = formatData(rs.getString("scsidno"),"");
						boolean isDropped = true;
						try
						{
							// A candidate is treated as dropped only when its ID is not already in
							// the map.
							String tSidnoH = (String)sidnoHashmap.get(tSidno);
							if( tSidnoH == null) 
								isDropped = true;
							else
								isDropped = false;
							
						}
						catch(Exception es) 
						{ 
							isDropped = true;
						}
						miscLogFile.log(sa.getUserName(), "grStudentRoster", "isDropped:"+ isDropped);
						if(isDropped)
						{
						
							// For one dropped candidate, fetches the student row in this section's
							// district, school and year whose leave date is unset or on or after
							// the marking-period date, taking the earliest leave date because of
							// LIMIT 1. No row means the candidate is skipped.
							String qStr2 = "SELECT STU0001.*, BLROOM FROM RESOURCE, STU0001 "+
									"LEFT OUTER JOIN blocks on bldistrict = stdistrict and blschool = stschool and blyear = styear " +
									"and blno = substring(stfloat8::text from 4 for char_length(stfloat8::text))::int and blroom != '' "+ 
									"WHERE STDISTRICT = ? AND " + 
									"REDISTRICT = STDISTRICT AND RESCHOOL = ? " + 
									"AND (STSCHOOL = RESCHOOL OR REVOCSCHOOL = RESCHOOL) AND STYEAR = ? " + 
									"AND REYEAR = STYEAR AND RESECTION = ? AND STSIDNO = ? " +
									"AND (stldate is null or stldate >= to_date(?,'MM/DD/YYYY') ) " + 
									"ORDER BY STLDATE LIMIT 1";
							// Closes the previous per-student statement, which also releases its
							// rs2, but never the candidate statement that rs still depends on.
							if (pstmt != schedStmt) pstmt.close();
							pstmt = dlink.prepareStatement(qStr2, false);
							pstmt.setString(1, district);
							pstmt.setString(2, school);
							pstmt.setString(3, year);
							pstmt.setString(4, section);
							pstmt.setString(5, tSidno);
							// The date must come back in MM/DD/YYYY form to match the to_date
							// pattern. column has already been through the P4/P5 remapping above.
							pstmt.setString(6, gradeManager.getMarkingPeriodFromDate(column) );
							miscLogFile.log(sa.getUserName(), "getStudentRoster", "getStudentPamsData isDropped " + pstmt.toString());
							
							ResultSet rs2 = pstmt.executeQuery();
							if( rs2.last() ) 
							{
								rs2.beforeFirst();
								studentRecord[] students = getStudentRecords(sa, rs2);
								
								for( int index=0; index < students.length; index++ )
								{
									String sidnoH  = formatData(students[index].getStsidno(),"");
									// Adding the ID here keeps the student from being added again
									// when the union returns the same ID with a different name
									// spelling.
									sidnoHashmap.put(sidnoH, sidnoH );
									Vector data1 = new Vector (1,1) ;					
									data1.addElement(students[index]);		
									data1.addElement("DROPPED");
									pd.addRow(data1);
								}
							}
			
						}
					}
				}
			}
		} 
		catch( SQLException e )
		{
			miscLogFile.logStackTrace(sa.getUserName(), "grStudentRoster", e.getMessage(), e.getStackTrace());
		}
		catch( Exception ex )
		{
			miscLogFile.logStackTrace(sa.getUserName(), "grStudentRoster", ex.getMessage(), ex.getStackTrace());
		}
		
		finally
		{
			// Closes whichever statements are still open. When pstmt and schedStmt refer to the
			// same statement, the second close has no further effect under JDBC.
			try { if (rs != null) rs.close(); } catch (SQLException e) { }
			try { if (schedStmt != null) schedStmt.close(); } catch (SQLException e) { }
			try { if (pstmt != null) pstmt.close(); } catch (SQLException e) { }
		}

		// check if student has an active sped record
		isSped spedChecker = (isSped) param.get("isSped");
		// Without a supplied isSped, one checker is built for the whole roster from a
		// comma-separated list of every row's student ID, including dropped rows.
		if (spedChecker == null) 
		{
			StringBuffer sidnoList = new StringBuffer();
			try 
			{
				pd.beforeFirst();
				while(pd.next()) 
				{
					Vector vec = pd.getRow();
					studentRecord student = (studentRecord) vec.elementAt(0);
					sidnoList.append((sidnoList.length() > 0) ? ("," + student.getStsidno()) : student.getStsidno() );
				}
				
			}
			catch (Exception ex) 
			{
				miscLogFile.logStackTrace(sa.getUserName(), "grStudentRoster", ex.getMessage(), ex.getStackTrace());
			}
			spedChecker = new isSped(new Date(), con, sidnoList.toString());
		} // end if spedChecker == null
		
		// check if student has an active 504 record
		boolean has504 = false;
		is504 is504Checker = (is504) param.get("is504"); // if an instance of is504 is provided we use it
		// A supplied is504 checker is shared by every student. Otherwise the loop below builds a
		// new checker for each student.
		if (is504Checker != null) has504 = true;
		
		// add SPED type, 504 status and health condition to studentRecord for each student in pamsdata
		try 
		{
			pd.beforeFirst();
			while(pd.next()) 
			{
				Vector vec = pd.getRow();
				studentRecord student = (studentRecord) vec.elementAt(0);
				student.setSpedType(checkSped(spedChecker, student.getStsidno() ));
				if (!has504) is504Checker = new is504(new Date(), con, student.getStsidno(), district); // create new instance each iteration
				student.setSt504Status(is504Checker.is504(student.getStsidno()));
				// Health condition is looked up with one call per student, so roster size directly
				// sets the number of extra queries. An exception here stops the loop, and later
				// students keep their default values.
				boolean healthCondition = heHealthDetailDataLogic.hasHealthCondition(con, district, student.getStsidno(),sa);
				student.setSthealthcondition(healthCondition);
			}
		}
		catch (Exception ex) 
		{
			miscLogFile.logStackTrace(sa.getUserName(), "grStudentRoster", ex.getMessage(), ex.getStackTrace());
		}
		
		// Returned even after a logged failure, so callers may receive partly enriched or empty
		// rosters.
		return pd;
	}

	// Active students of the teacher for the class period and terms, used by the showAllPeriods mode.
	private static PamsData getAllStudentPamsData(Connection con, HashMap param, secAdd sa)
	{
		Vector sidnoVector = new Vector (1,1) ;
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector( Arrays.asList(new String[] {"Student Name"})));
		PCLDataLink dlink = new PCLDataLink(con);
		PreparedStatement pstmt = null;	
		ResultSet rs = null;
		String qStr = "";		
		String sem1 = "1";
		String sem2 = "1";
		String column = "P1";

		String version = formatData(param.get("version"),"");		
		String year = formatData(param.get("year"),sa.getCurrentYear());
		String district = formatData(param.get("district"),sa.getDistrict());
		String school = formatData(param.get("school"),sa.getSchool());
		String section = formatData(param.get("section"),"");	
		// Here the term defaults to "P111" instead of empty, so the grading-period filter is
		// always applied.
		String term = formatData(param.get("term"),"P111");
		String teacherid = "";
		String period = "";

		String loginLanguage = "";
		// Thai ordering below is chosen when either the account's country or this login language
		// is "TH".
		if(param.containsKey("loginlanguage")){
			loginLanguage = StringUtil.scrub((String)param.get("loginlanguage"));
		}

		try
		{
			column = term.substring(0,2);
			sem1 = term.substring(2,3);
			sem2 = sem1;
		}
		catch(Exception e)
		{
			term = "P111";
			column = "P1";
			sem1 = "1";
			sem2 = sem1;
		}

		GradeManager gradeManager = (GradeManager)param.get("gradeManager");
		if( gradeManager == null) 
		{
			gradeManager = new GradeManager(con,district,school,year,sa.getUserName(),"(WGB)",version);
			gradeManager.setSection(section);
		}
		// The teacher and class period come from the GradeManager rather than the parameter map,
		// so a supplied manager decides whose students are listed.
		teacherid = gradeManager.getTeacherID();
		period = gradeManager.getClassPeriod();

		if(gradeManager.isNine())
		{
			if( column.equals("P4"))
				column = "P3";
			if( column.equals("P5"))
				column = "P4";
		}
		try
		{
			// Matches every section the teacher teaches in the same class period (SCCLSPRD) for
			// the chosen semesters, not just the one section. SELECT DISTINCT over STU0001.* folds
			// duplicate schedule rows into one.
			qStr = "SELECT DISTINCT STU0001.* FROM STU0001, SCHEDPRD, RESOURCE " +
					"WHERE REDISTRICT = ? AND STDISTRICT = REDISTRICT AND SCDISTRICT = REDISTRICT " + 
					"AND RESCHOOL = ? AND (STSCHOOL = RESCHOOL OR (REISREMOTE = 'true' and REVOCSCHOOL = RESCHOOL)) AND SCSCHOOL = STSCHOOL " + 
					"AND REYEAR = ? AND STYEAR = REYEAR AND SCYEAR = REYEAR " + 
					"AND STSIDNO = SCSIDNO AND (stldate > (SELECT CURRENT_DATE) or stldate is null) " + 
					"AND RESTAFFNUM = ? AND RESTAFFNUM = SCSTAFFNUM " + 
					"AND SCSEC = RESECTION AND (SCGRDPRD = ? OR SCGRDPRD = ?) " + 
					"AND SCCLSPRD = ? ";
			if(sa.getCountry().equalsIgnoreCase("TH") || StringUtil.scrub(loginLanguage).equalsIgnoreCase("TH")){
				qStr = qStr + "ORDER BY STROSTERID, STGENDER DESC, STSIDNO, STEDATE DESC";
			}else{
				qStr = qStr + "ORDER BY STLNAME, STFNAME, STSUFFIX, STMIDNAME, STEDATE DESC";
			}
			pstmt = dlink.prepareStatement(qStr, false);
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, teacherid);
			// Same term-to-semester mapping as the section roster. In the EOC branch only the
			// bound values change, because sem1 and sem2 are not used again in this method.
			if(gradeManager.isBothTerms() == true){
				if (term.equals("P111")){
					sem1 = "1";
					sem2 = "1";
				}
				else if (term.equals("P212")){
					sem1 = "2";
					sem2 = "2";
				}
				else if (term.equals("P424")){
					sem1 = "3";
					sem2 = "3";
				}
				else if (term.equals("P525")){
					sem1 = "4";
					sem2 = "4";
				}
				else if (term.equals("E113")){
					sem1 = "1";
					sem2 = "2";
				}
				else if (term.equals("E226")){
					sem1 = "3";
					sem2 = "4";
				}
				pstmt.setString(5, sem1);
				pstmt.setString(6, sem2);
			}
			else if(gradeManager.isOneSemester() == true && gradeManager.isEOC() == true){
				if (term.equals("E222") || term.equals("E226")){
					pstmt.setString(5, "1");
					pstmt.setString(6, "2");				
				}
				else if (term.equals("E444")){
					pstmt.setString(5, "3");
					pstmt.setString(6, "4");				
				}
				else{
					pstmt.setString(5, sem1);
					pstmt.setString(6, sem2);
				}
			}
			else{
				pstmt.setString(5, sem1);
				pstmt.setString(6, sem2);
			}

			// Placeholder 7 is the class period, bound after the semester pair in order.
			pstmt.setString(7, period);

			rs = pstmt.executeQuery();
			if( rs.last() ) 
			{
				rs.beforeFirst();
				studentRecord[] students = getStudentRecords(sa, rs);
				for( int index=0; index < students.length; index++ )
				{
					sidnoVector.addElement(formatData(students[index].getStsidno(),""));
					Vector data1 = new Vector (1,1) ;					
					data1.addElement(students[index]);		
					data1.addElement("ACTIVE");
					pd.addRow(data1);
				}
			}
		} 
		catch( SQLException e )
		{
			miscLogFile.logStackTrace(sa.getUserName(), "grStudentRoster", e.getMessage(), e.getStackTrace());
		}
		catch( Exception ex )
		{
			miscLogFile.logStackTrace(sa.getUserName(), "grStudentRoster", ex.getMessage(), ex.getStackTrace());
		}

		// check if student has an active sped record
		StringBuffer sidnoList = new StringBuffer();
		try 
		{
			pd.beforeFirst();
			while(pd.next()) 
			{
				Vector vec = pd.getRow();
				studentRecord student = (studentRecord) vec.elementAt(0);
				sidnoList.append((sidnoList.length() > 0) ? ("," + student.getStsidno()) : student.getStsidno() );
			}

		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), "grStudentRoster", ex.getMessage(), ex.getStackTrace());
		}

		isSped spedChecker = (isSped) param.get("isSped");
		// Unlike the section roster, the ID list is always built, even when a checker is supplied
		// and the list goes unused.
		if (spedChecker == null) spedChecker = new isSped(new Date(), con, sidnoList.toString());

		// check if student has an active 504 record
		boolean has504 = false;
		is504 is504Checker = (is504) param.get("is504"); // if an instance of is504 is provided we use it
		if (is504Checker != null) has504 = true;

		// add SPED type, 504 status and health condition to studentRecord for each student in pamsdata
		try 
		{
			pd.beforeFirst();
			while(pd.next()) 
			{
				Vector vec = pd.getRow();
				studentRecord student = (studentRecord) vec.elementAt(0);
				student.setSpedType(checkSped(spedChecker, student.getStsidno() ));
				if (!has504) is504Checker = new is504(new Date(), con, student.getStsidno(), district); // create new instance each iteration
				student.setSt504Status(is504Checker.is504(student.getStsidno()));
				boolean healthCondition = heHealthDetailDataLogic.hasHealthCondition(con, district, student.getStsidno(),sa);
				student.setSthealthcondition(healthCondition);
			}
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), "grStudentRoster", ex.getMessage(), ex.getStackTrace());
		}	


		return pd;
	}

	/**
	 * Correlated subquery on the outer stu0001 row, used inside a CASE in the section query. It
	 * matches a same-district discipline row that either has one of the listed disisaction codes
	 * with today on or after diexphdate and before diexprdate, or has a from/to or o-from/o-to
	 * range covering today together with code '11' in any of the four diadact columns.
	 */
	private static String getAlternativePlacementQuery() {
		String altQuery =  "SELECT DISTINCT disidno FROM discipline WHERE discipline.disidno = stu0001.stsidno " + 
				"AND (( disisaction IN ('4', '5', '6', '7') AND disisaction IS NOT NULL " + 
				"AND diexphdate <= current_date AND diexprdate > current_date " + 
				") OR (((difromdate IS NOT NULL AND difromdate <= current_date AND ditodate > current_date) " + 
				"OR (diofromdate IS NOT NULL AND diofromdate <= current_date AND diotodate > current_date)) " +
				"AND (diadact1 = '11' OR diadact2 = '11' OR diadact3 = '11' OR diadact4 = '11') )) " +
				"AND didistrict = stdistrict "; 
		return altQuery;

	}

	// "SPED" when the student is active disabled, otherwise empty
	private static String checkSped(isSped spedChecker, String sidno) 
	{
		String spedType = "";
		if (spedChecker.isActiveDisabled(sidno)) spedType = "SPED";

		return spedType;
	}

	/**
	 * Returns the trimmed string of object, or of sub when object is null, after StringUtil.scrub.
	 * sub must be non-null whenever object can be null, otherwise toString throws.
	 */
	private static String formatData(Object object, Object sub)
	{
		String value = (object != null) ? object.toString().trim() : sub.toString().trim();
		return StringUtil.scrub(value);
	}

	/**
	 * Copies every remaining row of rs into a PamsData keyed by column name, then converts it with
	 * studentUtility. A failure part way through is logged, and the rows read so far are still
	 * converted.
	 */
	private static studentRecord[] getStudentRecords(secAdd sa, ResultSet rs)
	{
		PamsData pd = new PamsData();
		try
		{
			while( rs.next() ) 
			{
				int columnIndex = 1;
				Vector rowV = new Vector (1,1);
				Vector headerV = new Vector(1,1);
				// Column metadata is read for each row and column, and the header vector is
				// rebuilt on every row.
				for(; columnIndex <= rs.getMetaData().getColumnCount(); columnIndex++)
				{
					headerV.addElement(rs.getMetaData().getColumnName(columnIndex));	
					// The value of stcgrade is replaced with the blocks room when the query
					// selected blroom. Otherwise getString("blroom") throws, and the catch keeps
					// the real column value, as in the homeroom and all-periods queries.
					if( rs.getMetaData().getColumnName(columnIndex).equalsIgnoreCase("stcgrade") ) 
					{
						try
						{
							rowV.addElement(rs.getString("blroom"));
						}
						catch( Exception e )
						{
							rowV.addElement(rs.getString(columnIndex));
						}
					}
					else if( rs.getMetaData().getColumnName(columnIndex).equalsIgnoreCase("stchar0") ) 
					{    	
						// stchar0 carries the computed "NEW" flag when the query has an isnew
						// column, so the record exposes it without a separate field.
						try
						{
							rowV.addElement(rs.getString("isnew"));
						}
						catch( Exception e )
						{
							rowV.addElement(rs.getString(columnIndex));
						}				
					}
					else if( rs.getMetaData().getColumnName(columnIndex).equalsIgnoreCase("stchar1") ) 
					{    	
						// stchar1 likewise carries the stalt alternative-placement flag, which
						// only the section query computes.
						try
						{
							rowV.addElement(rs.getString("stalt"));
						}
						catch( Exception e )
						{
							rowV.addElement(rs.getString(columnIndex));
						}				
					}
					else
						rowV.addElement(rs.getString(columnIndex));
				}
				// add an age column and value to the pam data for this pamsdata object
				Date bdate = rs.getDate("stbirthdate");
				// An extra "stage" column holds the age computed from stbirthdate by PCLAgeCalc.
				// It is appended after all query columns so existing column positions do not move.
				headerV.addElement("stage");
				PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
				rowV.addElement(Integer.toString(ageCalc.getAge()));
				// Every row sets the same header again; the last row's header is the one kept.
				pd.set_HEADER(headerV);
				pd.addRow(rowV);
				pd.first();
			} 
		}
		catch( Exception e )
		{
			miscLogFile.logStackTrace(sa.getUserName(), "grStudentRoster", e.getMessage(), e.getStackTrace());
		}
		// studentUtility maps the header names to studentRecord fields, so the column names above,
		// including the substituted and added ones, must match what it expects.
		studentUtility su = new studentUtility();
		su.setPamsData(pd);
		return su.getStudentRecordArray();
	}
}
