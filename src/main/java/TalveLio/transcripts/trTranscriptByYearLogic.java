/*
 * Builds a per-semester high-school transcript report for a comma-separated list of student record
 * numbers, returning one PamsData row per student per semester. printMultiple drives the work: it
 * loads a course-credit map once, then for each student reads student and school data and asks
 * getHighSchoolYears (through getStuInfo and getSchoolName) which school years to include. It then
 * queries transcript rows ordered by year and semester and emits a row each time the semester or
 * year changes. getStudentGrade and getPrevSchoolYear supply each semester's grade, and getName
 * resolves the school name from the row just before the cursor. Every row follows the 51-column
 * layout of getMainReportHeader.
 */
package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls; all database access goes through the
 * PCLDataLink each method is handed.
 */
public class trTranscriptByYearLogic {

	/**
	 * Reads recnums, district and year from param and returns the filled report, even when errors
	 * cut it short; sa only seeds the district and is passed to the student lookup.
	 */
	public static PamsData printMultiple(Connection con, HashMap param, secAdd sa)
	{	
		PamsData reportPD = new PamsData( );
		// The header fixes the column order; every row added below must supply its 51 values in
		// exactly this order.
		reportPD.set_HEADER( getMainReportHeader() );
		PCLDataLink dlink = new PCLDataLink( con );
		StringUtil.formatCSV( (String)param.get("recnums") );
		studentUtility su = new studentUtility();
		String district = StringUtil.scrub( (String)param.get("district") );
		String recs = (String)param.get("recnums");
		String year = (String)param.get("year");
		Vector recV = new Vector();
		String sql;
		String sqlCourse;
		String guardian = "";
		String spaddress = "";
		String staddress = "";
		String spname = "";
		String spprince = "";
		HashMap tableMap = null;
		Vector reportDataV = new Vector();
		Vector reportRowV = null;
		// At most two decimals, rounding half up and dropping trailing zeros: 10/3 prints as 3.33
		// and 3.0 prints as 3.
		DecimalFormat df = new DecimalFormat("#.##");
		df.setRoundingMode(RoundingMode.HALF_UP);
		double qps = 0;
		double creditConv = 0;
		double semCredTotalEarned = 0;
		double semCredTotalPursued = 0;
		double creditTotalEarned = 0;
		double creditTotalPursued = 0;
		double qpConv = 0;
		double semQpTotal = 0;
		double qpTotal = 0;
		// Replaced by each found student's stdistrict; when a student is not found it keeps the
		// previous value. getName compares it with a transcript row's district to choose the name
		// lookup.
		String myDistrict = sa.getDistrict();

		// Record numbers are split on commas; StringTokenizer yields no empty tokens for adjacent
		// commas.
		StringTokenizer st = new StringTokenizer( recs,"," );
		while( st.hasMoreTokens( ) )
			recV.add( st.nextToken() );

//calculate credit earned courses
		ResultSet rsCor;
		String coDist;
		String coSchool;
		String coCOR;
		String coCred;
		String coSem;
		HashMap courseMap = new HashMap( );
		// Course credits for the requested district, used when a transcript row carries no credit
		// of its own.
		sqlCourse = "select cocorlocal,cocredit,cosemesters,codistrict,coschool from courses where codistrict = '" + district + "'";
		System.out.println( "sqlcor :" + sqlCourse );
		String grade = "";
		String name = "";
		String sidno = "";
		String school = "";
		String stgrade = "";
		String stname = "";
		String stmlname = "";
		String stflname = "";
		String stffname = "";
		String stbirthday = "";
		boolean noFinalZero = true;
		
		try
		{
			rsCor = dlink.executeQuery( sqlCourse );
			// first() tests for any row, then beforeFirst() rewinds so the while loop starts at
			// row one; both need a scrollable result set.
			if( rsCor.first() )
			{
				rsCor.beforeFirst();
				while( rsCor.next() )
				{
					coSchool = StringUtil.scrub( rsCor.getString( "coschool" ) );
					coDist = StringUtil.scrub( rsCor.getString( "codistrict" ) );
					coCOR = StringUtil.scrub( rsCor.getString( "cocorlocal" ) );
					coCred = StringUtil.scrub( rsCor.getString( "cocredit" ) );
					coSem = StringUtil.scrub( rsCor.getString( "cosemesters" ) );
					// Key is district + school + local course code and value is credit|semesters;
					// a later duplicate key overwrites an earlier one. Example: district 001,
					// school 040, course ENG1 with credit 1.0 over 2 semesters gives key
					// 001040ENG1 mapped to 1.0|2.
					courseMap.put( coDist + coSchool + coCOR, coCred + "|" + coSem );
				}
			}

			//build the report rows for each student
			for( int i = 0; i < recV.size(); i++ )
			{
				String rec = StringUtil.scrub( (String)recV.elementAt( i ) );
				// Each student has its own try, so one failure is printed and the loop moves on;
				// the cumulative totals are still reset after the catch.
				try
				{
				// Every per-student field is cleared first, so a student with no matching row
				// prints empty strings rather than the previous student's data.
				sidno = "";
				school = "";
				stgrade = "";
				String stglname = "";
				String stgfname = "";
				stmlname = "";
				String stmfname = "";
				stflname = "";
				stffname = "";
				stbirthday = "";
				stname = "";
				staddress = "";
				String stphone = "";
				spname = "";
				spaddress = "";
				String spphone = "";
				String spemail = "";
				spprince = "";
				String spfax = "";
				guardian = "";
				// Joins the student record to the sponsor row of the same year, school and
				// district; only the first matching row is read.
				String sidSql = "Select stschool, stsidno,stgrade,stglname,stgfname,stflname,stffname,stmlname,stmfname,stbirthdate,stlname,stfname,stmidname,staddress1,staddress2,stcity,ststate,stzip,sthphone,sthphone1,spname,sppaddress1,sppaddress2,sppcity,spstate,sppzip,spphone1,spphone2,spprincemail,spprinclname,spprincfname,spareafax,spfax,stdistrict from stu0001,sponsor where stu0001.recnum = '" + rec + "' and spyear = styear and spschool = stschool and spdistrict = stdistrict";
				System.out.println( "sidSql: " + sidSql );
				ResultSet rsStu = dlink.executeQuery( sidSql ); 
				if( rsStu.first() )
				{
					myDistrict = StringUtil.scrub( rsStu.getString("stdistrict") );
					sidno = StringUtil.scrub( rsStu.getString("stsidno") );
					school = StringUtil.scrub( rsStu.getString("stschool") );
					stgrade = StringUtil.scrub( rsStu.getString("stgrade") );
					stglname = StringUtil.scrub( rsStu.getString("stglname") );
					stgfname = StringUtil.scrub( rsStu.getString("stgfname") );
					// Guardian is the first pair among the stg, stf and stm names where both last
					// and first name are non-empty, written last,first; otherwise it stays empty.
					if( !stglname.equals("") && !stgfname.equals("") )
						guardian = stglname + "," + stgfname;
					if( guardian.equals( "" ) )
					{
						stflname = StringUtil.scrub( rsStu.getString("stflname") );
						stffname = StringUtil.scrub( rsStu.getString("stffname") );
						if( !stflname.equals("") && !stffname.equals("") )
							guardian = stflname + "," + stffname;
					}
					if( guardian.equals( "" ) )
					{
						stmlname = StringUtil.scrub( rsStu.getString("stmlname") );
						stmfname = StringUtil.scrub( rsStu.getString("stmfname") );
						if( !stmlname.equals("") && !stmfname.equals("") )
							guardian = stmlname + "," + stmfname;
					}
					stbirthday = StringUtil.scrub( rsStu.getString("stbirthdate") );
					stname = StringUtil.scrub( rsStu.getString("stlname") ) + "," + StringUtil.scrub( rsStu.getString("stfname")) + " " + StringUtil.scrub( rsStu.getString("stmidname") );
					staddress = StringUtil.scrub( rsStu.getString("staddress1") );
					// The second address line is added only when present; lines are separated by
					// newlines, ending with city,state zip.
					if( !StringUtil.scrub( rsStu.getString("staddress2") ).equals( "" ) )
						staddress += "\n" + StringUtil.scrub( rsStu.getString("staddress2") );
					staddress += "\n" + StringUtil.scrub( rsStu.getString("stcity") ) + "," + StringUtil.scrub( rsStu.getString("ststate") ) + " " + StringUtil.scrub( rsStu.getString("stzip") );	
					// The two phone columns are concatenated before formatting; string
					// concatenation turns a null column into the text null.
					stphone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone( rsStu.getString("sthphone") + rsStu.getString("sthphone1") );
					spname = StringUtil.scrub( rsStu.getString("spname") );
					spaddress = StringUtil.scrub( rsStu.getString("sppaddress1") );
					if( !StringUtil.scrub( rsStu.getString("sppaddress2") ).equals( "" ) )
						spaddress += "\n" + StringUtil.scrub( rsStu.getString("sppaddress2") );
					spaddress += "\n" + StringUtil.scrub( rsStu.getString("sppcity") ) + "," + StringUtil.scrub( rsStu.getString("spstate") ) + " " + StringUtil.scrub( rsStu.getString("sppzip") );	
					spphone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone( rsStu.getString("spphone1") + rsStu.getString("spphone2") );
					spemail = StringUtil.scrub( rsStu.getString("spprincemail") );
					spprince = StringUtil.scrub( rsStu.getString("spprinclname") ) + "," + StringUtil.scrub( rsStu.getString("spprincfname")); 
					spfax = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone( rsStu.getString("spareafax") + rsStu.getString("spfax") );
				}
									
				// Only sidno, year, district and stuSchool are passed, so getStuInfo takes its
				// defaults for printType, print and useSisSchool (false).
				HashMap hm = new HashMap();
				hm.put("sidno", sidno );
				hm.put("year", year );
				hm.put("district", district );
				hm.put("stuSchool", school );
				// The year range decides which school years the first branch of the transcript
				// query accepts.
				String[] yearRange = getHighSchoolYears(dlink, hm, sa );
				// Because AND binds tighter than OR, a row matches when any of three branches
				// holds, each limited to this district, this student and non-F record types. The
				// branches are a year in yearRange with trcomm free of O; trgrade null or 09 to
				// 12; or trcomm containing F or P, or the course matching a district or
				// districtless course with cogdfrom above 8 and cocomm containing F or P. Unfilled
				// yearRange slots are null and appear in the IN list as 'null'.
				sql = "SELECT *, substring(trschyear from 3 for 4) as year FROM transcpt WHERE trdistrict='"+district+"' " + 
				"and trsidno = '" + sidno + "' "  +
				"" + 
				"AND trschyear in ('"+yearRange[0]+"','"+yearRange[1]+"','"+yearRange[2]+"','"+yearRange[3]+"','"+yearRange[4]+"','"+yearRange[5]+"','"+yearRange[6]+"') " +
				"AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) " +
				"AND trrectype != 'F' or " + 
				"trdistrict='"+district+"' " +
				"AND trrectype != 'F' " +
				"and trsidno = '" + sidno + "' " +	
				"and (trgrade is null or to_number(trgrade,'99') >='09' " +
				"and to_number(trgrade,'99') <='12')" +
				" OR trdistrict ='"+district+"' " +
				"AND trrectype != 'F' " +	
				"and trsidno ='"+sidno+"' and " +
				"((trcomm LIKE '%F%' OR trcomm LIKE '%P%') " +
				"OR trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE " +
				"trcorlocal = cocorlocal AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) AND cogdfrom > 8 AND " +
				"(cocomm LIKE '%F%' OR cocomm LIKE '%P%') and (codistrict = '" + district + "' or codistrict is null or codistrict = '')))";
				// Ordering by year, then period, then course keeps each semester's rows together,
				// which the grouping loop below depends on.
				sql = sql + " ORDER BY trschyear,trrecperiod,trcorlocal asc";
				if( Debug() )
					System.out.println( "sql is: " + sql );
				ResultSet rs = dlink.executeQuery( sql );
				// When no non-F record exists, the same three branches are rerun for records whose
				// type is F.
				if( !rs.first() )
				{
					sql = "SELECT *, substring(trschyear from 3 for 4) as year FROM transcpt WHERE trdistrict='"+district+"' " + 
					"and trsidno = '" + sidno + "' "  +
					"" + 
					"AND trschyear in ('"+yearRange[0]+"','"+yearRange[1]+"','"+yearRange[2]+"','"+yearRange[3]+"','"+yearRange[4]+"','"+yearRange[5]+"','"+yearRange[6]+"') " +
					"AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) " +
					"AND trrectype = 'F' or " + 
					"trdistrict='"+district+"' " +
					"AND trrectype = 'F' " +
					"and trsidno = '" + sidno + "' " +	
					"and (trgrade is null or to_number(trgrade,'99') >='09' " +
					"and to_number(trgrade,'99') <='12')" +
					" OR trdistrict ='"+district+"' " +
					"AND trrectype = 'F' " +	
					"and trsidno ='"+sidno+"' and " +
					"((trcomm LIKE '%F%' OR trcomm LIKE '%P%') " +
					"OR trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE " +
					"trcorlocal = cocorlocal AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) AND cogdfrom > 8 AND " +
					"(cocomm LIKE '%F%' OR cocomm LIKE '%P%') and (codistrict = '" + district + "' or codistrict is null or codistrict = '')))";
					sql = sql + " ORDER BY trschyear,trrecperiod,trcorlocal asc";
					rs = dlink.executeQuery( sql );
				}

				// Semester and cumulative totals start from zero for each student.
				semCredTotalEarned = 0;
				semCredTotalPursued = 0;
				creditTotalEarned = 0;
				creditTotalPursued = 0;
				qps = 0;
				qpConv = 0;
				semQpTotal = 0;
				qpTotal = 0;
				String prevSem = "";
				String prevYear = "";
				String prevGrade = "";
				grade = "";
				Vector rowV = new Vector();
				String course;
				String mark;
				String PFearned;
				String PFpursued;
				String sem;
				String yearTr;
				String pursued;
				String earned;
				// With no transcript rows the student contributes no report row at all.
				if( rs.first() )
				{
					tableMap = new HashMap();
					name = "";
					tableMap.put("name", name);
					// The first row seeds prevYear and prevSem so the boundary test does not fire
					// on it; beforeFirst rewinds so the loop still counts that row.
					prevYear = StringUtil.scrub( rs.getString( "trschyear" ) );
					prevSem = StringUtil.scrub( rs.getString( "trrecperiod" ) );
					prevGrade = StringUtil.scrub( rs.getString( "trgrade" ) );
					tableMap.put("sem", prevSem );
					tableMap.put("year", prevYear );
					rs.beforeFirst();
					while( rs.next() )
					{
						yearTr = StringUtil.scrub( rs.getString( "trschyear" ) );
						sem = StringUtil.scrub( rs.getString( "trrecperiod" ) );
						// Grade for the first semester, computed once per student from the first
						// row's year.
						if( grade.isEmpty() )
						{
							grade = getStudentGrade( dlink, district, sidno, prevYear, year, stgrade );
							prevGrade = grade;
						}
						// A change of period or school year closes the previous semester: its row
						// is emitted before the current course is counted. Example: rows in year
						// 1415 with periods 1, 1, 2 emit the period-1 row when the third row is
						// reached.
						if( !prevSem.equals( sem ) || !prevYear.equals( yearTr ) )
						{
							grade = getStudentGrade( dlink, district, sidno, prevYear, year, stgrade );
							prevGrade = grade;
							tableMap.put("grade", grade );
							if( Debug() )
								System.out.println( "row: " + rowV );
							// getName steps the cursor back one row to read the school of the
							// semester just finished, then moves it forward again.
							reportRowV = new Vector();
							
							//look up the school name for the finished semester
							name = getName( rs, myDistrict, prevYear, dlink );

							//calculate credit earned
							creditTotalEarned += semCredTotalEarned;
							// Semester totals are folded into the cumulative totals before
							// printing, so totalCredits and gpa cover every semester up to and
							// including this one.
							creditTotalPursued += semCredTotalPursued;
							qpTotal += semQpTotal;
							// These 13 values fill header columns school through grade and repeat
							// on every row of the student.
							reportRowV.add( spname );
							reportRowV.add( spaddress );
							reportRowV.add( spphone );
							reportRowV.add( stname );
							reportRowV.add( staddress );
							reportRowV.add( stphone );
							reportRowV.add( spemail );
							reportRowV.add( spfax );
							reportRowV.add( spprince );
							reportRowV.add( stbirthday );
							reportRowV.add( sidno );
							reportRowV.add( guardian );
							reportRowV.add( stgrade );
							reportRowV.add( String.valueOf( creditTotalEarned ) );
							double overAllGPA;
							try{
								 // Double division does not throw: zero pursued credit yields NaN
								 // for 0/0 or Infinity otherwise, and that is what gets formatted.
								 // Example: 7.5 quality points over 2.5 credits gives 3.
								 overAllGPA = qpTotal/creditTotalPursued;
								reportRowV.add( df.format( overAllGPA ) );
								}catch(Exception e){
								reportRowV.add( df.format( qpTotal/creditTotalPursued ) );
								e.printStackTrace();
								}
							
							// Semester columns: period, school year, grade for that year and
							// school name.
							reportRowV.add( prevSem );
							reportRowV.add( prevYear );
							reportRowV.add( prevGrade );
							reportRowV.add( name );
							double finalGpa;
							try{
								 // Semester GPA uses only this semester's totals; an A and a C at
								 // 0.5 credit each give 3.0 over 1.0, which is 3.
								 finalGpa = semQpTotal/semCredTotalPursued;
								reportRowV.add( df.format( finalGpa ) );
								}catch(Exception e){
								finalGpa = semQpTotal/semCredTotalPursued;
								reportRowV.add( df.format( finalGpa ) );
								e.printStackTrace();
								}
							reportRowV.add( String.valueOf( semCredTotalEarned ) );
							int size;
							Vector v;
							// Exactly ten course slots of three columns each are written; missing
							// slots are filled with empty strings, and courses past the tenth are
							// not printed, though they still count in the totals.
							for( int j = 0; j < 10; j++ )
							{
								size = rowV.size();
								if( j < size )
								{
									v = (Vector)rowV.elementAt( j );
									for( int z = 0; z < v.size(); z++ )
										reportRowV.add( v.elementAt( z ).toString() );
								}
								else
								{
									reportRowV.add( "" );
									reportRowV.add( "" );
									reportRowV.add( "" );
								}
							}
							reportPD.addRow( reportRowV );
							// Semester accumulators restart for the next semester, while the
							// cumulative totals carry on.
							tableMap = new HashMap();
							rowV = new Vector();
							semCredTotalEarned = 0;
							semCredTotalPursued = 0;
							semQpTotal = 0;
						}
						course = StringUtil.scrub( rs.getString( "trcorlocal" ) );
						mark = StringUtil.scrub( rs.getString( "trmark" ) );
	
						// trtotgpmis holds the credit pursued when set; when it is empty the
						// course map supplies it.
						pursued = StringUtil.scrub( rs.getString( "trtotgpmis" ) );
						earned = StringUtil.scrub( rs.getString( "trtotxtrpts" ) );
						PFpursued = "0.0";
						PFearned = "0.0";
						if( DebugCourse() )
							System.out.println( "trtotxtrpts: " + StringUtil.scrub( rs.getString( "trtotxtrpts" ) ) );
						if( pursued.equals( "" ) )
						{
							//Search for this course in this school
							if( DebugCourse() )
								System.out.println( "dist school course: " + district + school + course + ": " + StringUtil.scrub( (String)courseMap.get( district + school + course  ) ) );
							// Looks for the course first in the student's own school, then in
							// school 700 of the district.
							pursued = StringUtil.scrub( (String)courseMap.get( district + school + course ) );
							if( pursued.equals( "" ) )
							{
								//Search for this course in school 700 of the district
								if( DebugCourse() )
									System.out.println( "700: " + district + "700" + course + ": " + StringUtil.scrub( (String)courseMap.get( district + "700" + course ) ) );
								pursued = StringUtil.scrub( (String)courseMap.get( district + "700" + course ) );
							}
							if( !pursued.equals( "" ) )
							{
								// Splits credit|semesters and spreads the credit over the
								// semesters, so 1.0|2 gives 0.5 per semester. A non-numeric part
								// throws NumberFormatException, which ends this student in the
								// per-student catch; zero semesters gives Infinity.
								String semCourse = pursued.substring( pursued.indexOf( "|" )+1 );
								pursued = pursued.substring( 0, pursued.indexOf( "|" ) );
								if( DebugCourse() )
									System.out.println( "sem: " + semCourse );
								if( DebugCourse() )
									System.out.println( "credit pursued: " + pursued );
								creditConv = Double.parseDouble( pursued )/Integer.parseInt( semCourse );
								pursued = String.valueOf( creditConv );
							}
						}
					if( pursued.equals( "" ) )
					{
						if( Debug() )
							System.out.println( "Cannot find credit value, using .5" );
						// Default credit when neither the row nor the course map gives one.
						pursued = "0.5";
					}
					// Earned starts equal to pursued; the mark below may zero one or both.
					earned = pursued;
					
						// Quality points are 4, 3, 2 and 1 times the credit for A through D,
						// compared case-insensitively; a B at 0.5 credit gives 1.5.
						if( mark.toUpperCase().equals( "A" ) )
							qpConv = 4*Double.parseDouble( pursued );
						else if( mark.toUpperCase().equals( "B" ) )
							qpConv = 3*Double.parseDouble( pursued );
						else if( mark.toUpperCase().equals( "C" ) )
							qpConv = 2*Double.parseDouble( pursued );
						else if( mark.toUpperCase().equals( "D" ) )
							qpConv = 1*Double.parseDouble( pursued );
						else if( mark.toUpperCase().contains( "F" ) )
						{
							// A mark containing F keeps its pursued credit, so it lowers the GPA,
							// but earns nothing; F is tested before P, so a mark with both counts
							// as F.
							qpConv = 0;
							earned = "0.0";
						}
						else if( mark.toUpperCase().contains( "P" ) )
						{
							// Pass marks move the credit into PFearned: it counts toward earned
							// credit, but with pursued set to 0 it leaves the GPA untouched.
							qpConv = 0;
							PFpursued = pursued;
							PFearned = earned;
							pursued = "0.0";
							earned = "0.0";
						}
						else
						{
							// Any other mark counts toward neither credit nor GPA.
							qpConv = 0;
							pursued = "0.0";
							earned = "0.0";
						}
						semCredTotalPursued += Double.parseDouble( pursued );
						semCredTotalEarned += Double.parseDouble( earned );
						// PFearned is non-zero only for pass marks, so each course adds to earned
						// credit only once.
						semCredTotalEarned += Double.parseDouble( PFearned );
						if( DebugCourse() )
							System.out.println( );
						semQpTotal += qpConv;
						if( DebugCourse() )
							System.out.println( "Sem,year,grade,Course: mark: QP: credit: semQpTotal: semCredTotal: " + sem + " | " + yearTr +
							" | " + grade + " | " + course + " | " + mark + " | " + qpConv +
							" | " + earned + " | " + semQpTotal + " | " + semCredTotalEarned );
						// One course slot holds the code, the uppercased mark and the credit
						// shown, which for pass marks is the credit moved to PFearned.
						Vector v = new Vector();
						v.add( course );
						v.add( mark.toUpperCase() );
						v.add(mark.toUpperCase().contains("P") ? PFearned : earned  );
						rowV.add( v );
						// Remembers this row's semester so the next row can detect the boundary.
						prevSem = sem;
						prevYear = yearTr;
						prevGrade = grade;
					}
					// After the loop the last semester has not been emitted yet, so this block
					// repeats the boundary work for it.
					grade = getStudentGrade( dlink, district, sidno, prevYear, year, stgrade );
					tableMap.put("grade", grade );
					if( Debug() )
						System.out.println( "row: " + rowV );
					reportRowV = new Vector();

					//look up the school name for the last semester
					try{
					// Moving past the last row makes getName's step back land on the last
					// transcript row; a failure here is ignored.
					rs.afterLast();
					}catch(Exception e){
						
					}
					name = getName( rs, myDistrict, prevYear, dlink );
			 
					//calculate credit earned
					creditTotalEarned += semCredTotalEarned;
					creditTotalPursued += semCredTotalPursued;
					qpTotal += semQpTotal;
					reportRowV.add( spname );
					reportRowV.add( spaddress );
					reportRowV.add( spphone );
					reportRowV.add( stname );
					reportRowV.add( staddress );
					reportRowV.add( stphone );
					reportRowV.add( spemail );
					reportRowV.add( spfax );
					reportRowV.add( spprince );
					reportRowV.add( stbirthday );
					reportRowV.add( sidno );
					reportRowV.add( guardian );
					reportRowV.add( stgrade );
					reportRowV.add( String.valueOf( creditTotalEarned ) );
					double overAllGPA;
					try{
						 overAllGPA = qpTotal/creditTotalPursued;
						reportRowV.add( df.format( overAllGPA ) );
						}catch(Exception e){
						reportRowV.add( df.format( qpTotal/creditTotalPursued ) );
						e.printStackTrace();
						}
					reportRowV.add( prevSem );
					reportRowV.add( prevYear );
					// Here grade and prevGrade would hold the same value, both from the call just
					// above.
					reportRowV.add( grade );
					reportRowV.add( name );
					double finalGpa;
					try{
						 finalGpa = semQpTotal/semCredTotalPursued;
						reportRowV.add( df.format( finalGpa ) );
						}catch(Exception e){
						finalGpa = semQpTotal/semCredTotalPursued;
						reportRowV.add( df.format( finalGpa ) );
						e.printStackTrace();
						}
					reportRowV.add( String.valueOf( semCredTotalEarned ) );
					int size;
					Vector v;
					for( int j = 0; j < 10; j++ )
					{
						size = rowV.size();
						if( j < size )
						{
							v = (Vector)rowV.elementAt( j );
							for( int z = 0; z < v.size(); z++ )
								reportRowV.add( v.elementAt( z ).toString() );
						}
						else
						{
							reportRowV.add( "" );
							reportRowV.add( "" );
							reportRowV.add( "" );
						}
					}
					reportPD.addRow( reportRowV );
					tableMap = new HashMap();
					rowV = new Vector();
					semCredTotalEarned = 0;
					semCredTotalPursued = 0;
					semQpTotal = 0;
				}
				if( Debug() )
				{
					for( int j = 0; j < reportDataV.size(); j++ )
						System.out.println( "Report Row: " + reportDataV.elementAt( i ).toString() );
				}
				}
				catch( Exception e )
				{
					System.out.println( "error printing record " + rec + ": " + e.toString() );
					e.printStackTrace();
				}

				//reset for next student
				creditTotalEarned = 0;
				creditTotalPursued = 0;
				qpTotal = 0;
			}
		}
		catch( Exception e )
		{
			// An error outside the per-student loop ends the run, but rows already added are still
			// returned.
			System.out.println( "error printing multiple: " + e.toString() );
			e.printStackTrace();
		}
		return reportPD;
	}

	/**
	 * Constant switches for console tracing; only general tracing is on, while site and course
	 * tracing are off.
	 */
	private static boolean Debug() { return true; }
	private static boolean DebugSite() { return false; }
	private static boolean DebugCourse() { return false; }
	private static boolean DebugCredit() { return false; }
	
	/**
	 * Returns the student's grade in school year prevYear: the stgrade of the latest stu0001 row
	 * for that year, ordered by stedate then stldate. When none is found, it estimates the grade
	 * by counting back from currentGrade in currentYear; the estimate is always two digits, with a
	 * leading zero below 10.
	 */
	private static String getStudentGrade(PCLDataLink dlink, String district, String sidno, String prevYear, String currentYear, String currentGrade)
	{
		String gradeSql;
		// Starting value used when currentGrade is not a number.
		int iGrade = 9;
		ResultSet rsGrade;
		String grade = "";
		
		try
		{
			gradeSql = "Select stgrade from stu0001 where stsidno = '" + sidno + "' and styear = '" + prevYear + "' and stdistrict = '" + district + "' order by stedate, stldate";
			if( Debug() )
				System.out.println( "*** gradeSql: " + gradeSql );
			rsGrade = dlink.executeQuery( gradeSql ); 
			// last() picks the final row of the date ordering.
			if( rsGrade.last() )
				grade = StringUtil.scrub( rsGrade.getString( "stgrade" ) );
		}
		catch( SQLException sqle )
		{
			sqle.printStackTrace();
		}
		
		//back up year by year from the current SY/grade
		if( grade.isEmpty() )
		{
			try
			{
				iGrade = Integer.parseInt( currentGrade );
			}
			catch ( NumberFormatException nfe )
			{
				nfe.printStackTrace();
			}
			// Each step back one year lowers the grade by one, stopping when the year reaches
			// prevYear or the grade reaches 9, for at most 12 steps. Example: grade 12 in 1718
			// with prevYear 1516 gives 11 at 1617 and 10 at 1516, so 10 is returned.
			String tmpYear = getPrevSchoolYear( currentYear );
			for( int i = 0; i < 12; i++ )
			{
				iGrade--;
				if( Debug() )
					System.out.println( iGrade + " tmpYear: " + tmpYear + "<>" + prevYear );
				if( tmpYear.equals( prevYear ) || iGrade == 9 )
					break;
				tmpYear = getPrevSchoolYear( tmpYear );
			}
	
	
			grade = iGrade < 10 ?  "0" + String.valueOf( iGrade ) : String.valueOf( iGrade );
		}
		if( Debug() )
			System.out.println( "Returning grade: " + grade);
		return grade;
	}

	/**
	 * Takes a school year whose first two characters are its starting year and returns the year
	 * before it in the same four-character form: 1516 gives 1415, and 0001 wraps to 9900. A string
	 * shorter than two characters or non-numeric there throws.
	 */
	private static String getPrevSchoolYear(String year)
	{
		int lastyr = Integer.parseInt( year.substring( 0,2 ) );

		lastyr = lastyr+100;
		if( lastyr >= 100 )
			lastyr = lastyr - 100;
		// The new first half is one less, wrapping 00 to 99; the new second half is the old first
		// half, padded to two digits.
		String stuyear = Integer.toString( lastyr > 0 ? lastyr - 1 : 99 );
		int yearLen = stuyear.length();
		for ( int b = yearLen; b < 2; b++ )
				stuyear = "0" + stuyear; //place a zero at start of stuyear
		int nextyr = lastyr;
		if( nextyr >= 100 )
			nextyr = nextyr - 100;
		String stunyear = Integer.toString( nextyr );
		yearLen = stunyear.length();
		for ( int b = yearLen; b < 2; b++ )
				stunyear = "0" + stunyear; //place a zero at start of stunyear
		stuyear = stuyear + stunyear;
		if( Debug() )
			System.out.println( "Current Year: " + year + " Previous Year: " + stuyear );
		return stuyear;
	}

	/**
	 * Returns a display name for the school of the transcript row before the cursor, or of the
	 * current row when the cursor is on the first row, and leaves the cursor where it found it.
	 * District and school come from trenrolldistrict and trenrollschool, else from trsitecode
	 * split after three characters. Failing that, trremark is used as the name itself, else
	 * trschool split the same way when it has six or more characters, else trdistrict and
	 * trschool.
	 */
	public static String getName( ResultSet rs, String myDistrict, String year, PCLDataLink dlink )
	{
		String name = "";
		String dist = "";
		String school = "";
	    String sql = "";
	    boolean updateRow = false;
		try
		{
			// Callers call this after advancing to the first row of the next semester, so the row
			// before holds the semester being named; updateRow records that the cursor must be
			// moved forward again.
			if( !rs.isFirst() )
			{
				updateRow = true;
				rs.previous();
			}
			dist = StringUtil.scrub( rs.getString( "trenrolldistrict" ) );
			school = StringUtil.scrub( rs.getString( "trenrollschool" ) );
			if( DebugSite() )
				System.out.println( "Enroll dist::school from trenrolldistrict::trenrollschool: " + dist + " :: " + school );
			if( dist.equals( "" ) || school.equals( "" ) )
			{
				name = StringUtil.scrub( rs.getString( "trsitecode" ) );
				if( !name.equals( "" ) )
				{
					// A trsitecode shorter than three characters makes substring throw, which
					// lands in the catch and returns the trsitecode text as the name.
					dist = name.substring(0, 3 );
					school = name.substring( 3 );
					if( DebugSite() )
						System.out.println( "Got distschool from trsitecode: " + dist + " :: " + school + "  trsitecode: " + name );
					name = "";
				}
			}
			if( dist.equals( "" ) || school.equals( "" ) )
			{
				name = StringUtil.scrub( rs.getString( "trremark" ) );
				if( !name.equals( "" ) )
					System.out.println( "Got name from trremark: " + name );
				if( name.equals( "" ) )
				{
					String temp = StringUtil.scrub( rs.getString( "trschool" ) );
					if( temp.length() >= 6 )
					{
						dist = temp.substring( 0,3 );
						school = temp.substring( 3 );
						if( DebugSite() )
							System.out.println( "Got distschool from trschool: " + dist + " :: " + school );
					}
					else
					{
						dist = StringUtil.scrub( rs.getString( "trdistrict" ) );
						school = StringUtil.scrub( rs.getString( "trschool" ) );
						if( DebugSite() )
							System.out.println( "Got distschool from trdistrict :: trschool: " + dist + " :: " + school + " since the trschool: " + temp );
					}
				}
			}	
		}
		catch( Exception e )
		{
			System.out.println( "name error:" +e.toString() );
			e.printStackTrace();
			// On any read error the cursor is restored and whatever name was gathered so far is
			// returned, possibly empty.
			if( updateRow )
			{
				try
				{
					rs.next();
				}
				catch( SQLException e1 )
				{
				}
			}
			return name;
		}
		ResultSet nameRs = null;
		if( name.equals( "" ) )
		{
			// For the caller's own district the sponsor table for that year is tried first, then
			// sitecodes keyed by district plus school; other districts go straight to sitecodes.
			if( dist.equals( myDistrict ) )
			{	
				sql = "select spname from sponsor where spyear = '" + year + "' and spdistrict = '" + dist + "' and spschool = '" + school + "'";
				try
				{
					if( DebugSite() )
						System.out.println( "name query within dist: " + sql );
					nameRs = dlink.executeQuery( sql );
					if( nameRs.first() ) 
						name = StringUtil.scrub( nameRs.getString( "spname" ) );
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
				if( name.equals( "" ) )
				{
					sql = "select schoolname from sitecodes where school = '" + dist + school + "'";
					if( DebugSite() )
						System.out.println( "name query outside dist: " + sql );
					try
					{
						nameRs = dlink.executeQuery( sql );
						if( nameRs.first() ) 
							name = StringUtil.scrub( nameRs.getString( "schoolname" ) );
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				sql = "select schoolname from sitecodes where school = '" + dist + school + "'";
				if( DebugSite() )
					System.out.println( "name query outside dist: " + sql );
				try
				{
					nameRs = dlink.executeQuery( sql );
					if( nameRs.first() ) 
						name = StringUtil.scrub( nameRs.getString( "schoolname" ) );
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
		}
		// The last resort is the district and school codes joined, so district 001 with school 040
		// gives 001040.
		if( name.equals( "" ) )
			name = dist + school;
		if( updateRow )
		{
			try
			{
				rs.next();
			}
			catch( SQLException e )
			{
				
			}
		}
		return name;
	}

	/**
	 * Returns up to seven school-year strings, newest first and starting at hm's year, covering
	 * the student's high-school years; unused slots stay null. Student data comes from the first
	 * row of getStuInfo, or from an empty studentRecord when that fails.
	 */
	public static String[] getHighSchoolYears(PCLDataLink dlink, HashMap hm, secAdd sa)
	{
		String[] arrayYears = {null,null,null,null,null,null,null};
		studentRecord stuRec;
		try
		{
			stuRec = (studentRecord)getStuInfo(hm, dlink, sa).getRow(0).elementAt(0);
		}
		catch(Exception e)
		{
			stuRec = new studentRecord();
		}
		String entered = stuRec.getStentryyear();
		String stgrade = stuRec.getStgrade();
		String year = hm.get("year").toString();
		String front = "00";
		String back = "00";
		int frontInt = 0;
		int backInt = 0;
		int gradeInt = 1;

		try
		{
			gradeInt = Integer.parseInt(stgrade);
			// Grade 9 gives one year and grade 11 gives three; a grade below 9 or one that cannot
			// be parsed gives one.
			gradeInt = gradeInt >= 9 ? (gradeInt - 8) : 1; //number of high school years so far
			frontInt = Integer.parseInt(year.substring(0,2));
			// The second half is the first plus one, wrapping 99 to 00.
			backInt = frontInt == 99 ? 0 : frontInt + 1;
		}
		catch( NumberFormatException nfe )
		{
			System.out.println( "getHighSchoolYears:" + nfe );
			gradeInt = 1;
		}
		// With an entry year, years are listed back until the one whose first half equals the
		// third and fourth characters of the entry year, at most six, so entered must then have at
		// least four characters.
		if( !entered.equalsIgnoreCase("") )
		{
			String eYear = entered.substring(2,4);
			for( int i = 0; i < 6; i++ )
			{
				front = frontInt < 10 ? "0" + frontInt : "" + frontInt;
				back = backInt < 10 ? "0" + backInt : "" + backInt;
				arrayYears[i] = front + back;
				// Both halves step back by one, wrapping 00 to 99, so 0001 is followed by 9900.
				frontInt = frontInt == 0 ? 99 : frontInt - 1;
				backInt = backInt == 0 ? 99 : backInt - 1;
				if( front.equals(eYear) )
					break;
			}
		}
		else
		{
			// Without an entry year, one year is listed per high-school grade so far: year 1718
			// with grade 11 gives 1718, 1617 and 1516.
			for( int i = 0; i < gradeInt; i++ )
			{
				front = frontInt < 10 ? "0" + frontInt : "" + frontInt;
				back = backInt < 10 ? "0" + backInt : "" + backInt;
				arrayYears[i] = front + back;
				frontInt = frontInt == 0 ? 99 : frontInt - 1;
				backInt = backInt == 0 ? 99 : backInt - 1;
			}
		}
		return arrayYears;
	}

	/**
	 * Loads the stu0001 rows for param's year, district, stuSchool and sidno. Returns a PamsData
	 * whose first row holds one studentRecord built from them, and whose second row holds
	 * getSchoolName's vector when useSisSchool is true, else an empty vector. Missing optional
	 * keys fall back to empty strings or false; errors are logged and the partly built result is
	 * returned, so callers must cope with missing rows.
	 */
	private static PamsData getStuInfo(HashMap param, PCLDataLink dlink, secAdd sa)
	{	
		HashMap hm = null;
		
		PamsData stuInfo = new PamsData( );
		PamsData tempPD = new PamsData();
		Vector v;
		int i;
		int numCol;
		studentUtility su;
		Vector row;
		String sisSchool = "";
		
		try
		{
			hm = new HashMap();
	        hm.put( "sidno", param.get("sidno").toString() );
	        hm.put( "district", param.get("district").toString() );
	        hm.put( "school", param.get("stuSchool").toString() );
	        hm.put( "year", param.get("year").toString() );

		}
		catch( Exception e )
		{
			miscLogFile.logStackTrace( sa.getUserName(), "<trTranscriptWorkstation>", "Error: getStuInfo()", e.getStackTrace() );
		}
		

		String printType;
		try
		{
			printType = param.get("printType").toString();
		}
		catch( Exception e )
		{
			printType = "";
		}
		String print;
		try
		{
			print = param.get("print").toString();
		}
		catch( Exception e )
		{
			print = "";
		}
		String year;
		try
		{
			year = StringUtil.scrub( param.get("year").toString() );
		}
		catch( Exception e )
		{
			year = "";
		}
		String school;
		try
		{
			school = param.get("stuSchool").toString();
		}
		catch( Exception e )
		{
			school = "";
		}
		String district;
		try
		{
			district = StringUtil.scrub( param.get("district").toString() );
		}
		catch( Exception e )
		{
			district = "";
		}
		boolean useSisSchool;
		try
		{
			useSisSchool = Boolean.valueOf( param.get("useSisSchool").toString() );
		}
		catch( Exception e )
		{
			useSisSchool = false;
		}
		System.out.println( "useSisSchool: " + useSisSchool );
        // Required keys are read again directly here; a missing one throws before the query and
        // propagates to the caller.
        String sql = "select * from stu0001 where styear='"+StringUtil.scrub( param.get("year").toString() )+"' and stdistrict='"+StringUtil.scrub( param.get("district").toString() )+"' " + 
			"and stschool='"+StringUtil.scrub( param.get("stuSchool").toString() )+"' and stsidno='"+StringUtil.scrub( param.get("sidno").toString() )+"'";
        miscLogFile.log( sa.getUserName(), "<trTranscriptWorkstation>", "STUINFO QUERY: " + sql );
        ResultSet rs = null;
        try
        {
       	 rs = dlink.executeQuery( sql, false );
       	 // last() only tests for a row; the header is then built from column names, and
       	 // beforeFirst rewinds to copy every row, trimming values and turning nulls into empty
       	 // strings.
       	 if( rs.last() )
       	 {
        	Vector headerV = new Vector( 1,1 );
        	String col;
        	for ( int a = 1; a <= rs.getMetaData().getColumnCount(); a++ )
    		{
        		col = rs.getMetaData().getColumnName( a );
        		col = col == null ? "" : col.trim();
        		headerV.addElement( col );
    		}	
        	tempPD.set_HEADER( headerV );
            rs.beforeFirst();
            numCol = rs.getMetaData().getColumnCount();
            String st;
            v = null;
           while ( rs.next() )
           {
        	v = new Vector();
        	for( i = 0; i < numCol; i++ )
        	{
        		st = rs.getString( i+1 );
				st = st == null ? "" : st.trim();
				// Keeps the stsisschool value of the last row read for the school lookup below.
				if( i == headerV.indexOf( "stsisschool" ) )
					sisSchool = st;
				v.add( st );
        	}
			tempPD.addRow( v );
           }
       	 }
        }
        catch( Exception e )
        {
			miscLogFile.logStackTrace( sa.getUserName(), "<trTranscriptWorkstation>", "Error: getStuInfo()", e.getStackTrace() );
        }
        System.out.println( "SISSCHOOL: " + sisSchool );
        hm.put( "sisSchoolNum", sisSchool );
        try
		{
			// If the query failed, rs is null, close throws, and the catch leaves stuInfo without
			// rows.
			rs.close();
			su = new studentUtility();
			su.setPamsData( tempPD );
			row = new Vector();
			row.add( su.getStudentRecord() );
			stuInfo.addRow( row );
			if(useSisSchool)
			{
				Vector sisSchoolInfo = getSchoolName(sa, dlink, district, sisSchool, year);
				try
				{
					hm.put( "sisSchoolName", (String)sisSchoolInfo.elementAt(0) );
				}
				catch( Exception e )
				{
					hm.put( "sisSchoolName", "" );
				}
				System.out.println( "sisSChool Vector: " + sisSchoolInfo.toString() );
				stuInfo.addRow( sisSchoolInfo );
			}
			else
				stuInfo.addRow( new Vector() );
		}
		catch( Exception e )
		{
			miscLogFile.logStackTrace( sa.getUserName(), "<trTranscriptWorkstation>", "Error: getStuInfo()", e.getStackTrace() );
		}
		return stuInfo;
	}

	/**
	 * Returns the school's sponsor details for the year, then the name on the same district's
	 * school 700 row: spname, city, state, zip, first mailing address, the two phone parts and
	 * distName, in that order; callers read index 0 as the school name. Each field is read in its
	 * own try, so when no row is found the vector comes back shorter or empty rather than
	 * throwing.
	 */
	private static Vector getSchoolName(secAdd sa, PCLDataLink dlink, String district, String stschool, String year) 
	{
		String sql;
		Vector items;
		ResultSet rs;
		
		items = new Vector();
		
		// Getting the student school name
		sql = "select distinct s2.spname as distName, s1.spname, s1.sppcity, s1.spstate, s1.sppzip, s1.spmaddress1, s1.spphone1, s1.spphone2  from sponsor s1, sponsor s2 where " +
			"s1.spdistrict = '" + district.trim() + "' and s1.spdistrict = s2.spdistrict and s1.spschool='" + stschool.trim() + "' and s1.spyear='" + year + "' and s1.spyear = s2.spyear and s2.spschool='700'";
		try
		{
			miscLogFile.log( sa.getUserName(), "<trTranscriptWorkstation>", "<SPONSOR QUERY>" + sql );
			rs = dlink.executeQuery( sql );
			rs.first();
			try { items.add( rs.getString( "spname" ).trim() ); } catch ( Exception e ) { e.printStackTrace(); }
			try { items.add( rs.getString( "sppcity" ) ); } catch ( Exception e ) { e.printStackTrace(); }
			try { items.add( rs.getString( "spstate" ) ); } catch ( Exception e ) { e.printStackTrace(); }
			try { items.add( rs.getString( "sppzip" ) ); } catch ( Exception e ) { e.printStackTrace(); }
			try { items.add( rs.getString( "spmaddress1" ) ); } catch ( Exception e ) { e.printStackTrace(); }
			try { items.add( rs.getString( "spphone1" ) ); } catch ( Exception e ) { e.printStackTrace(); }
			try { items.add( rs.getString( "spphone2" ) ); } catch ( Exception e ) { e.printStackTrace(); }
			try { items.add( rs.getString( "distName" ) ); } catch ( Exception e ) { e.printStackTrace(); }
			return items;
		}
		catch( Exception e )
		{
			miscLogFile.logStackTrace( sa.getUserName(), "<trTranscriptWorkstation>", "Error: getSchoolName()", e.getStackTrace() );
			return items;
		}
	}

	/**
	 * The numbered comments mark the zero-based index of the next column: 0 to 14 hold student and
	 * school data, 15 to 20 semester data, then ten course triples run from 21 to 50, for 51
	 * columns in all.
	 */
	private static Vector getMainReportHeader()
	{
		Vector v = new Vector();	//list to return
		//0
		v.add( "school" );
		v.add( "schAdd" );
		v.add( "schPhone" );
		v.add( "name" );
		v.add( "stuAdd" );
		v.add( "stuPhone" );
		v.add( "email" );
		v.add( "fax" );
		v.add( "prince" );
		v.add( "dob" );
		v.add( "sid" );
		//11
		v.add( "guard" );
		v.add( "grade" );
		v.add( "totalCredits" );
		v.add( "gpa" );
		//15
		v.add( "sem" );
		v.add( "year" );
		v.add( "semgrade" );
		v.add( "semschool" );
		v.add( "semgpa" );
		v.add( "semcredit" );
		//21
		v.add( "course1" );
		v.add( "mark1" );
		v.add( "credit1" );
		//24
		v.add( "course2" );
		v.add( "mark2" );
		v.add( "credit2" );
		//27
		v.add( "course3" );
		v.add( "mark3" );
		v.add( "credit3" );
		//30
		v.add( "course4" );
		v.add( "mark4" );
		v.add( "credit4" );
		//33
		v.add( "course5" );
		v.add( "mark5" );
		v.add( "credit5" );
		//36
		v.add( "course6" );
		v.add( "mark6" );
		v.add( "credit6" );
		//39
		v.add( "course7" );
		v.add( "mark7" );
		v.add( "credit7" );
		//42
		v.add( "course8" );
		v.add( "mark8" );
		v.add( "credit8" );
		//45
		v.add( "course9" );
		v.add( "mark9" );
		v.add( "credit9" );
		//48
		v.add( "course10" );
		v.add( "mark10" );
		v.add( "credit10" );
		//51
		return v;
	}

}
